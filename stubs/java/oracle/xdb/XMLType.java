/* Stand-in for the XML database's oracle.xdb.XMLType: an XML value read from the database, kept as
   its text. */
package oracle.xdb;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class XMLType implements ORAData
{
  private static final ORADataFactory FACTORY = new ORADataFactory() {
    public ORAData create(Datum d, int sqlType) throws SQLException
    {
      return d == null ? null : new XMLType(d.stringValue());
    }
  };

  private final String xml;

  private XMLType(String xml)
  {
    this.xml = xml;
  }

  public static ORADataFactory getORADataFactory()
  {
    return FACTORY;
  }

  public Datum toDatum(Connection conn)
  {
    return new CHAR(xml, null);
  }
}
