/* Stand-in for the database's MDSYS.SDO_DIM_ELEMENT object type (name, lower bound, upper bound, tolerance): H2 keeps
   it as a serialized Java object, and JDBC reads it as a java.sql.Struct. */
package oracle.spatial.sdodb;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Struct;
import java.util.Map;

public class DimElement implements Struct, Serializable
{
  private static final long serialVersionUID = 1L;

  private final String name;
  private final Double lb, ub, tolerance;

  public DimElement(String name, Double lb, Double ub, Double tolerance)
  {
    this.name = name;
    this.lb = lb;
    this.ub = ub;
    this.tolerance = tolerance;
  }

  /** SDO_DIM_ELEMENT(name, lb, ub, tolerance) */
  public static DimElement sdoDimElement(String name, Double lb, Double ub, Double tolerance)
  {
    return new DimElement(name, lb, ub, tolerance);
  }

  /** SDO_DIM_ARRAY(element, ...) */
  public static DimElement[] sdoDimArray(DimElement... elements)
  {
    return elements;
  }

  public String getSQLTypeName()
  {
    return "MDSYS.SDO_DIM_ELEMENT";
  }

  public Object[] getAttributes()
  {
    return new Object[] {name, number(lb), number(ub), number(tolerance)};
  }

  public Object[] getAttributes(Map<String, Class<?>> map)
  {
    return getAttributes();
  }

  private static BigDecimal number(Double d)
  {
    return d == null ? null : new BigDecimal(d.toString());
  }
}
