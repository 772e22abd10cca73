/* Stand-in for the JDBC driver's oracle.jdbc.OracleTypes: SQL type codes (java.sql.Types values, plus the driver's own). */
package oracle.jdbc;

import java.sql.Types;

/**
 * Defines only a few codes, unlike the driver's class, which also has CURSOR and many more.
 */
public class OracleTypes
{
  public static final int BIT = Types.BIT;
  public static final int INTEGER = Types.INTEGER;
  public static final int NUMERIC = Types.NUMERIC;
  public static final int NUMBER = Types.NUMERIC;
  public static final int VARCHAR = Types.VARCHAR;
  public static final int DATE = Types.DATE;
  public static final int TIMESTAMP = Types.TIMESTAMP;
  public static final int BINARY = Types.BINARY;
  public static final int RAW = Types.BINARY;
  public static final int BLOB = Types.BLOB;
  public static final int CLOB = Types.CLOB;
  public static final int STRUCT = Types.STRUCT;
  public static final int ARRAY = Types.ARRAY;
  public static final int REF = Types.REF;
  public static final int BFILE = -13;
}
