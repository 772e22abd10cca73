/* Stand-in helper of the oracle.jdbc stand-in: makes H2's JDBC objects answer as the driver's types (OracleConnection,
   OraclePreparedStatement, OracleCallableStatement, OracleResultSet). Binds (:1, :name) become ?, driver
   values (NUMBER, STRUCT, ARRAY ...) are bound as JDBC values, and LOBs, arrays and geometries read back as the
   driver's values. A geometry (MDSYS.SDO_GEOMETRY) is kept in H2 as a serialized JGeometry in a JAVA_OBJECT column. */
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.sdodb.SdoFunctions;

final class OracleWrap implements InvocationHandler
{
  /** The type name of geometry values; the database stand-in keeps its geometry columns as JAVA_OBJECT. */
  static final String GEOMETRY = "MDSYS.SDO_GEOMETRY";

  /** The release the database metadata reports; the programs' version checks look for " 11." after other text. */
  static final String VERSION = "Release 11.2.0.1.0";

  private final Object target;
  private final OracleWrap conn;
  private Object self;
  /* connection state */
  private final Map<String, Object> descriptors = new HashMap<String, Object>();
  private int prefetch;
  private String proxyUser;
  /* statement and result set state: the table of a single-table SELECT ... FOR UPDATE, whose LOBs are locators */
  private String lockedTable;
  /* statement state */
  private List<String> binds;
  private int batchRows, queued;
  /* a begin insert ... returning ... into ?; end; block: its out parameter and the row the insert returned */
  private int returnParameter;
  private ResultSet returned;
  /* result set state: the rows it deleted, by H2's row number; H2 keeps them in the result, the driver leaves them out */
  private final TreeSet<Integer> deleted = new TreeSet<Integer>();

  private OracleWrap(Object target, OracleWrap conn)
  {
    this.target = target;
    this.conn = conn == null ? this : conn;
  }

  private static Object make(Object target, OracleWrap conn, Class<?> type)
  {
    OracleWrap h = new OracleWrap(target, conn);
    h.self = Proxy.newProxyInstance(OracleWrap.class.getClassLoader(), new Class<?>[] { type }, h);
    return h.self;
  }

  static oracle.jdbc.driver.OracleConnection connection(Connection c)
  {
    return (oracle.jdbc.driver.OracleConnection) make(c, null, oracle.jdbc.driver.OracleConnection.class);
  }

  private static final Pattern SYS_ASSERT = Pattern.compile("(?i)\\b(?:sys|mdsys)\\.((?:dbms_assert|sdo_migrate)\\.)");
  private static final Pattern SELECT_UNIQUE = Pattern.compile("(?i)\\bselect\\s+unique\\b");
  private static final Pattern SPATIAL_INDEX =
    Pattern.compile("(?is)\\s+indextype\\s+is\\s+mdsys\\.spatial_index\\b(?:\\s*parameters\\s*\\(.*?\\))?");
  /* the text of a number with trailing zeros or an exponent */
  private static final Pattern NUMBER_TEXT = Pattern.compile("-?\\d*\\.\\d*0|-?[\\d.]+E[+-]?\\d+");
  private static final Pattern RETURNING =
    Pattern.compile("(?is)\\s*begin\\s+(insert\\s.+?)\\s+returning\\s+([\\w$#]+)\\s+into\\s+\\?\\s*;\\s*end\\s*;?\\s*");
  private static final Pattern NO_ROWID = Pattern.compile("(?i)Column \"(?:[\\w$#]+\\.)*ROWID\" not found");

  /** Rewrites :1 / :name binds outside literals and comments to ?, noting the names in order; sys.dbms_assert.x and
      mdsys.sdo_migrate.x become dbms_assert.x and sdo_migrate.x (the schema.sql aliases), as H2 reads a three-part name
      as database.schema.name; select unique becomes select distinct; a spatial index (indextype is mdsys.spatial_index)
      becomes a plain index, which USER_SDO_INDEX_INFO lists. With rowid, the word ROWID becomes H2's row id _ROWID_. */
  static String rewrite(String sql, List<String> names, boolean rowid)
  {
    sql = SELECT_UNIQUE.matcher(SYS_ASSERT.matcher(sql).replaceAll("$1")).replaceAll("select distinct");
    sql = SPATIAL_INDEX.matcher(sql).replaceAll("");
    StringBuilder b = new StringBuilder(sql.length());
    int n = sql.length();
    for (int i = 0; i < n; i++)
    {
      char c = sql.charAt(i);
      if (c == '\'' || c == '"')
      {
        int j = sql.indexOf(c, i + 1);
        j = j < 0 ? n - 1 : j;
        b.append(sql, i, j + 1);
        i = j;
      }
      else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
      {
        int j = sql.indexOf('\n', i);
        j = j < 0 ? n - 1 : j;
        b.append(sql, i, j + 1);
        i = j;
      }
      else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
      {
        int j = sql.indexOf("*/", i + 2);
        j = j < 0 ? n - 1 : j + 1;
        b.append(sql, i, j + 1);
        i = j;
      }
      else if (c == ':' && i + 1 < n && Character.isJavaIdentifierPart(sql.charAt(i + 1))
               && (i == 0 || sql.charAt(i - 1) != ':'))
      {
        int j = i + 1;
        while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
          j++;
        names.add(sql.substring(i + 1, j).toUpperCase());
        b.append('?');
        i = j - 1;
      }
      else if (rowid && Character.isJavaIdentifierStart(c) && (i == 0 || !Character.isJavaIdentifierPart(sql.charAt(i - 1))))
      {
        int j = i + 1;
        while (j < n && Character.isJavaIdentifierPart(sql.charAt(j)))
          j++;
        b.append(sql.substring(i, j).equalsIgnoreCase("ROWID") ? "_ROWID_" : sql.substring(i, j));
        i = j - 1;
      }
      else
        b.append(c);
    }
    return b.toString();
  }

  private static final Pattern FOR_UPDATE =
    Pattern.compile("(?is)(\\s*select\\s.+?)(\\s+from\\s+)([\\w.$\"]+)((?:\\s+\\w+)?(?:\\s+where\\s.*?)?\\s+for\\s+update\\b.*)");

  /** A single-table SELECT ... FOR UPDATE also selects the row id (last), so that the LOBs read are locators of the row. */
  private String lock(String sql)
  {
    Matcher m = FOR_UPDATE.matcher(sql);
    if (!m.matches() || m.group(3).equalsIgnoreCase("dual"))
      return sql;
    lockedTable = m.group(3);
    return m.group(1) + ", _ROWID_" + m.group(2) + m.group(3) + m.group(4);
  }

  /** The LOB of column col of the current row of a locked result set: writes go to the row. */
  private CLOB.Locator locator(Object col) throws SQLException
  {
    if (lockedTable == null)
      return null;
    final ResultSet rs = (ResultSet) target;
    final String column = col instanceof Integer ? rs.getMetaData().getColumnName((Integer) col) : (String) col;
    final Object rowid = rs.getObject(rs.getMetaData().getColumnCount());
    final Connection c = rs.getStatement().getConnection();
    return v -> {
      try (PreparedStatement ps = c.prepareStatement("UPDATE " + lockedTable + " SET " + column + " = ? WHERE _ROWID_ = ?"))
      {
        ps.setObject(1, v);
        ps.setObject(2, rowid);
        ps.executeUpdate();
      }
    };
  }

  /** The driver's form of a value read from H2. */
  static Datum datum(Object o) throws SQLException
  {
    if (o == null || o instanceof Datum)
      return (Datum) o;
    if (o instanceof Number)
      return new NUMBER(o);
    if (o instanceof String)
      return new CHAR((String) o, null);
    throw new SQLException("no SQL type for " + o.getClass().getName());
  }

  static int typeOf(Object o)
  {
    return o instanceof STRUCT ? OracleTypes.STRUCT : o instanceof ARRAY ? OracleTypes.ARRAY
      : o instanceof Number ? OracleTypes.NUMBER : o instanceof BLOB ? OracleTypes.BLOB
      : o instanceof CLOB ? OracleTypes.CLOB : OracleTypes.VARCHAR;
  }

  /** A value to bind: driver values become JDBC values H2 stores. */
  private Object bind(Object o) throws SQLException
  {
    if (o instanceof STRUCT)
    {
      if (!((STRUCT) o).getSQLTypeName().endsWith("SDO_GEOMETRY"))
        throw new SQLException("object type not in the database: " + ((STRUCT) o).getSQLTypeName());
      return JGeometry.load((STRUCT) o);
    }
    if (o instanceof Datum)
      return ((Datum) o).toJdbc();
    return o;
  }

  /** A value read from H2 (from column col of a result set), in the driver's form. */
  private Object read(Object o, Object col) throws SQLException
  {
    if (o instanceof Datum)
      return o;
    if (o instanceof JGeometry)
      return JGeometry.store((JGeometry) o, (Connection) conn.self);
    if (o instanceof Blob)
      return new BLOB((Blob) o, locator(col));
    if (o instanceof Clob)
      return new CLOB((Clob) o, locator(col));
    if (o instanceof Array)
      return new ARRAY(null, (Connection) conn.self, ((Array) o).getArray());
    return o;
  }

  private static int sqlType(int t)
  {
    return t == Types.STRUCT ? Types.JAVA_OBJECT : t == OracleTypes.BFILE ? Types.BLOB : t;
  }

  public Object invoke(Object proxy, Method m, Object[] a) throws Throwable
  {
    if (m.isDefault())
      return InvocationHandler.invokeDefault(proxy, m, a);
    String n = m.getName();
    Class<?>[] pt = m.getParameterTypes();
    if (returnParameter > 0)
    {
      if (n.equals("registerOutParameter"))
        return null;
      if ((n.equals("execute") || n.equals("executeUpdate")) && pt.length == 0)
      {
        int rows = ((PreparedStatement) target).executeUpdate();
        returned = ((PreparedStatement) target).getGeneratedKeys();
        returned.next();
        return n.equals("execute") ? (Object) false : rows;
      }
      if (n.startsWith("get") && pt.length == 1 && pt[0] == int.class && a[0].equals(returnParameter))
      {
        Object r = new OracleWrap(returned, conn).call(ResultSet.class.getMethod(n, int.class), new Object[] { 1 });
        return n.equals("getObject") && r instanceof Number ? number(returned, r, 1) : r;
      }
    }
    switch (n)
    {
      case "equals":
        return proxy == a[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      case "getDescriptor":
        return descriptors.get(((String) a[0]).toUpperCase());
      case "putDescriptor":
        descriptors.put(((String) a[0]).toUpperCase(), a[1]);
        return null;
      case "setDefaultRowPrefetch":
        prefetch = (Integer) a[0];
        return null;
      case "openProxySession":
        Properties p = (Properties) a[1];
        proxyUser = p.getProperty("PROXY_USER_NAME", p.getProperty("PROXY_DISTINGUISHED_NAME"));
        if (proxyUser == null)
          throw new SQLException("no proxy user given");
        return null;
      case "isProxySession":
        return proxyUser != null;
      case "setExecuteBatch":
        batchRows = (Integer) a[0];
        return null;
      case "sendBatch":
        return send();
      case "executeUpdate":
        if (pt.length == 0 && batchRows > 1)
        {
          ((PreparedStatement) target).addBatch();
          return ++queued >= batchRows ? send() : 0;
        }
        break;
      case "close":
        if (pt.length == 1)
        {
          if ((Integer) a[0] == OracleConnection.PROXY_SESSION)
          {
            proxyUser = null;
            return null;
          }
          return invoke(proxy, Connection.class.getMethod("close"), null);
        }
        if (target instanceof Statement && queued > 0)
          send();
        // as the driver does, closing with auto-commit off commits the open work
        if (target instanceof Connection && !((Connection) target).isClosed() && !((Connection) target).getAutoCommit())
          ((Connection) target).commit();
        break;
      case "getConnection":
        if (target instanceof Statement || target instanceof DatabaseMetaData)
          return conn.self;
        break;
      case "getDatabaseProductName":
        return "Oracle";
      case "getDatabaseProductVersion":
        return VERSION;
      case "getDatabaseMajorVersion":
        return 11;
      case "getDatabaseMinorVersion":
        return 2;
      case "unwrap":
        if (((Class<?>) a[0]).isInstance(proxy))
          return proxy;
        break;
      case "setNull":
      case "registerOutParameter":
        a = a.clone();
        a[1] = sqlType((Integer) a[1]);
        break;
      default:
        if (n.endsWith("AtName"))
        {
          Class<?>[] t = pt.clone();
          t[0] = int.class;
          Method pos = proxy.getClass().getMethod(n.substring(0, n.length() - 6), t);
          Object[] args = a.clone();
          boolean found = false;
          for (int i = 0; binds != null && i < binds.size(); i++)
            if (binds.get(i).equalsIgnoreCase((String) a[0]))
            {
              args[0] = i + 1;
              pos.invoke(proxy, args);
              found = true;
            }
          if (!found)
            throw new SQLException("no bind named :" + a[0]);
          return null;
        }
    }
    if (n.startsWith("set") && pt.length >= 2 && pt[0] == int.class && target instanceof PreparedStatement)
    {
      a = a.clone();
      a[1] = bind(a[1]);
    }
    List<String> names = null;
    String locked = null;
    if ((n.equals("prepareStatement") || n.equals("prepareCall")) && target instanceof Connection)
    {
      a = a.clone();
      names = new ArrayList<String>();
      OracleWrap w = new OracleWrap(null, null);
      a[0] = w.lock(rewrite((String) a[0], names, false));
      locked = w.lockedTable;
      Matcher ret = RETURNING.matcher((String) a[0]);
      if (n.equals("prepareCall") && ret.matches())
        return returning(ret.group(1), ret.group(2), names);
    }
    else if (n.equals("executeQuery") && pt.length == 1 && target instanceof Statement)
    {
      a = a.clone();
      lockedTable = null;
      a[0] = lock((String) a[0]);
    }
    if (target instanceof ResultSetMetaData && n.equals("getColumnCount") && lockedTable != null)
      return ((ResultSetMetaData) target).getColumnCount() - 1;
    if (target instanceof ResultSetMetaData && n.startsWith("getColumnType"))
      return columnType((ResultSetMetaData) target, (Integer) a[0], n.equals("getColumnType"));
    if (target instanceof ResultSet && (n.equals("deleteRow") || !deleted.isEmpty()) && pt.length <= 1
        && Arrays.asList("deleteRow", "getRow", "absolute", "next", "previous", "first", "last").contains(n))
      return cursor(n, a);
    Object r = call(m, a);
    if (n.equals("getObject") && pt.length == 1 && target instanceof ResultSet && r instanceof Number)
      r = number((ResultSet) target, r, a[0]);
    else if (n.equals("getBigDecimal") && r != null)
      r = plain((BigDecimal) r);
    else if (n.equals("getString") && pt.length == 1 && target instanceof ResultSet && r != null
             && NUMBER_TEXT.matcher((String) r).matches() && decimal((ResultSet) target, a[0]))
      r = plain(new BigDecimal((String) r)).toPlainString();
    return wrap(r, names, locked == null ? lockedTable : locked, a != null && a.length > 0 ? a[0] : null);
  }

  /** A cursor move or row number of a result set that deleted rows: the deleted rows are skipped and not counted. */
  private Object cursor(String n, Object[] a) throws SQLException
  {
    ResultSet rs = (ResultSet) target;
    switch (n)
    {
      case "deleteRow":
        deleted.add(rs.getRow());
        rs.deleteRow();
        return null;
      case "getRow":
        return rs.getRow() - deleted.headSet(rs.getRow()).size();
      case "absolute":
        int row = (Integer) a[0];
        for (int d : deleted)
          if (row > 0 && d <= row)
            row++;
        return rs.absolute(row);
    }
    boolean on = n.equals("next") ? rs.next() : n.equals("previous") ? rs.previous() : n.equals("first") ? rs.first() : rs.last();
    while (on && deleted.contains(rs.getRow()))
      on = n.equals("next") || n.equals("first") ? rs.next() : rs.previous();
    return on;
  }

  /** The block begin insert ... returning column into ?; end; as a call: the insert, whose out parameter (after its
      own) answers the column of the inserted row. */
  private Object returning(String insert, String column, List<String> names) throws SQLException
  {
    PreparedStatement ps = ((Connection) target).prepareStatement(insert, new String[] { column });
    Object s = make(ps, conn, OracleCallableStatement.class);
    OracleWrap w = (OracleWrap) Proxy.getInvocationHandler(s);
    w.binds = names;
    w.returnParameter = ps.getParameterMetaData().getParameterCount() + 1;
    return s;
  }

  /** The driver's type code (or name) of column i: ROWID for H2's row id, the geometry type for JAVA_OBJECT, NUMBER
      for H2's exact numbers and the database's names of the others. */
  private static Object columnType(ResultSetMetaData md, int i, boolean code) throws SQLException
  {
    int t = md.getColumnType(i);
    String name = md.getColumnName(i).equals("_ROWID_") ? "ROWID" : t == Types.JAVA_OBJECT ? GEOMETRY
      : SdoFunctions.dataType(md.getColumnTypeName(i));
    if (!code)
      return name;
    return name.equals("ROWID") ? Types.ROWID : t == Types.JAVA_OBJECT ? Types.STRUCT
      : name.equals("NUMBER") ? Types.NUMERIC : t;
  }

  /** getObject's number of column col as the driver gives it: a ROWID for H2's row id, BigDecimal for a NUMBER. */
  private static Object number(ResultSet rs, Object o, Object col) throws SQLException
  {
    if (o instanceof Double || o instanceof Float)
      return o;
    boolean rowid = o instanceof Long && (col instanceof String
      ? ((String) col).equalsIgnoreCase("ROWID") || ((String) col).equalsIgnoreCase("_ROWID_")
      : rs.getMetaData().getColumnName((Integer) col).equals("_ROWID_"));
    return rowid ? new ROWID(o.toString()) : plain(new BigDecimal(o.toString()));
  }

  /** A NUMBER in the form the database keeps it: no trailing zeros, no exponent (H2's NUMBER gives 30 as 3E+1). */
  private static BigDecimal plain(BigDecimal d)
  {
    d = d.stripTrailingZeros();
    return d.scale() < 0 ? d.setScale(0) : d;
  }

  /** Whether column col holds exact decimal numbers (NUMBER). */
  private static boolean decimal(ResultSet rs, Object col) throws SQLException
  {
    int t = rs.getMetaData().getColumnType(col instanceof Integer ? (Integer) col : rs.findColumn((String) col));
    return t == Types.NUMERIC || t == Types.DECIMAL;
  }

  /** Runs m on the target. Where H2 finds no ROWID column that the SQL text (or the column label) names, runs it again
      on H2's row id, as the database answers ROWID for every table. */
  private Object call(Method m, Object[] a) throws Throwable
  {
    try
    {
      return m.invoke(target, a);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (!(t instanceof SQLException) || ((SQLException) t).getErrorCode() != 42122 || a == null
          || !(a[0] instanceof String) || !NO_ROWID.matcher(t.getMessage()).find())
        throw t;
      a = a.clone();
      a[0] = rewrite((String) a[0], new ArrayList<String>(), true);
      try
      {
        return m.invoke(target, a);
      }
      catch (InvocationTargetException again)
      {
        throw again.getCause();
      }
    }
  }

  private int send() throws SQLException
  {
    int rows = 0;
    if (queued > 0)
      for (int c : ((Statement) target).executeBatch())
        rows += Math.max(c, 0);
    queued = 0;
    return rows;
  }

  private Object wrap(Object r, List<String> names, String locked, Object col) throws SQLException
  {
    if (r == null || Proxy.isProxyClass(r.getClass()))
      return r;
    if (r instanceof DatabaseMetaData)
      return make(r, conn, DatabaseMetaData.class);
    if (r instanceof ResultSet || r instanceof ResultSetMetaData)
    {
      Object w = make(r, conn, r instanceof ResultSet ? OracleResultSet.class : ResultSetMetaData.class);
      ((OracleWrap) Proxy.getInvocationHandler(w)).lockedTable = locked;
      return w;
    }
    if (r instanceof Statement)
    {
      if (conn.prefetch > 0)
        ((Statement) r).setFetchSize(conn.prefetch);
      Object s = make(r, conn, r instanceof CallableStatement ? OracleCallableStatement.class
                                : r instanceof PreparedStatement ? oracle.jdbc.driver.OraclePreparedStatement.class
                                : Statement.class);
      ((OracleWrap) Proxy.getInvocationHandler(s)).binds = names;
      ((OracleWrap) Proxy.getInvocationHandler(s)).lockedTable = locked;
      return s;
    }
    if (r == target)
      return self;
    if (target instanceof ResultSetMetaData)
      return "_ROWID_".equals(r) ? "ROWID" : r;
    return read(r, col);
  }
}
