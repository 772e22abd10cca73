package oracle.mapviewer.share;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A named, typed attribute value of a feature or of a non-spatial data row.
 */
public class Field implements Comparable, Cloneable, Serializable
{
  private String name;
  private String displayName;
  private Object value;
  private Class javaType = void.class;
  private int sqlType = Types.NULL;
  private boolean key = false;
  private boolean labelText = false;
  private boolean noData = false;
  private String[] contexts;

  /** an empty field: no value and no type */
  public Field()
  {
  }

  public Field(String value)
  {
    setValue(value, String.class);
  }

  /** a named field with a string value */
  public Field(String name, String value)
  {
    this.name = name;
    setValue(value, String.class);
  }

  /** a named field with a number value */
  public Field(String name, double value)
  {
    this.name = name;
    setValue(Double.valueOf(value), Double.class);
  }

  public Field(int value)
  {
    setValue(Integer.valueOf(value), Integer.class);
  }

  public Field(double value)
  {
    setValue(Double.valueOf(value), Double.class);
  }

  public Field(float value)
  {
    setValue(Float.valueOf(value), Float.class);
  }

  public Field(long value)
  {
    setValue(Long.valueOf(value), Long.class);
  }

  public Field(short value)
  {
    setValue(Short.valueOf(value), Short.class);
  }

  public Field(boolean value)
  {
    setValue(Boolean.valueOf(value), Boolean.class);
  }

  public Field(Date value)
  {
    setValue(value, Date.class);
  }

  public Field(Time value)
  {
    setValue(value, Time.class);
  }

  public Field(Timestamp value)
  {
    setValue(value, Timestamp.class);
  }

  public Field(byte[] value)
  {
    setValue(value, byte[].class);
  }

  public Field(Object value)
  {
    setValue(value, value == null ? void.class : value.getClass());
  }

  private void setValue(Object value, Class type)
  {
    this.value = value;
    this.javaType = type;
    this.noData = (value == null);
  }

  /**
   * Creates a field of the given short type name ("string", "integer",
   * "int", "double", "float", "long", "short", "boolean", "char", "date",
   * "time", "timestamp") from its string form.
   */
  public static Field createField(String value, String type)
  {
    String t = (type == null) ? "string" : type.trim().toLowerCase();
    if (value == null)
    {
      Field f = new Field();
      f.setNoData();
      return f;
    }
    String v = value.trim();
    if (t.equals("integer") || t.equals("int"))
      return new Field(Integer.parseInt(v));
    if (t.equals("double") || t.equals("number"))
      return new Field(Double.parseDouble(v));
    if (t.equals("float"))
      return new Field(Float.parseFloat(v));
    if (t.equals("long"))
      return new Field(Long.parseLong(v));
    if (t.equals("short"))
      return new Field(Short.parseShort(v));
    if (t.equals("boolean"))
      return new Field(Boolean.parseBoolean(v));
    if (t.equals("date"))
      return new Field(Date.valueOf(v));
    if (t.equals("time"))
      return new Field(Time.valueOf(v));
    if (t.equals("timestamp"))
      return new Field(Timestamp.valueOf(v));
    return new Field(value);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  /** sets the name, the key flag and the display name at once */
  public void setNameAndKey(String name, boolean key, String displayName)
  {
    this.name = name;
    this.key = key;
    this.displayName = displayName;
  }

  public Object getValue()
  {
    return value;
  }

  public String getString()
  {
    return value == null ? null : value.toString();
  }

  public double getDouble()
  {
    if (value instanceof Number)
      return ((Number) value).doubleValue();
    return Double.parseDouble(getString());
  }

  public float getFloat()
  {
    if (value instanceof Number)
      return ((Number) value).floatValue();
    return Float.parseFloat(getString());
  }

  public int getInt()
  {
    if (value instanceof Number)
      return ((Number) value).intValue();
    return Integer.parseInt(getString());
  }

  public long getLong()
  {
    if (value instanceof Number)
      return ((Number) value).longValue();
    return Long.parseLong(getString());
  }

  public Date getDate()
  {
    if (value == null || value instanceof Date)
      return (Date) value;
    return new Date(((java.util.Date) value).getTime());
  }

  public boolean isKey()
  {
    return key;
  }

  public void setKey(boolean key)
  {
    this.key = key;
  }

  public boolean isLabelText()
  {
    return labelText;
  }

  public boolean isNoData()
  {
    return noData;
  }

  public void setNoData()
  {
    this.noData = true;
    this.value = null;
  }

  public void setSqlType(int sqlType)
  {
    this.sqlType = sqlType;
  }

  public Class getJavaType()
  {
    return javaType;
  }

  public void setJavaType(Class javaType)
  {
    this.javaType = javaType;
  }

  /**
   * The type as a short lower-case name ("string", "integer", "double",
   * "float", "long", "short", "boolean", "date", "time", "timestamp",
   * "binary"), the names createField takes but "binary", which has no string
   * form here; "void" when the type is unknown.
   */
  public String getShortJavaTypeName()
  {
    if (javaType == String.class)
      return "string";
    if (javaType == Integer.class)
      return "integer";
    if (javaType == byte[].class)
      return "binary";
    if (javaType == null || javaType == void.class)
      return "void";
    return javaType.getSimpleName().toLowerCase();
  }

  /** the XML attributes of the cell this value came from, as name/value pairs */
  public void setContexts(String[] contexts)
  {
    this.contexts = contexts;
  }

  /**
   * Compares the values; throws ClassCastException when the two values are
   * of types that cannot be compared with each other.
   */
  public int compareTo(Object o)
  {
    Object other = ((Field) o).value;
    if (value == null)
      return other == null ? 0 : -1;
    if (other == null)
      return 1;
    return ((Comparable) value).compareTo(other);
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof Field))
      return false;
    Object other = ((Field) o).value;
    return value == null ? other == null : value.equals(other);
  }

  public int hashCode()
  {
    return value == null ? 0 : value.hashCode();
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }

  public String toString()
  {
    return value == null ? "" : value.toString();
  }
}
