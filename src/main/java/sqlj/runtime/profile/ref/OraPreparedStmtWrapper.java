/*
 * Lets several holders share one driver prepared statement, closing it only when none of them
 * still count on it. Each OraclePreparedStatement method is forwarded unchanged to the single
 * wrapped statement: the arguments go through, and its result or SQLException comes back. The
 * wrapper therefore holds no bind, batch or result state of its own. The only state it adds is a
 * reference counter that holders raise and lower through incRefCount and decRefCount, and close
 * and closeWithKey reach the wrapped statement only when that counter reads exactly zero. A holder
 * must decrement before calling close, and every other call, cancel and clearParameters included,
 * acts on the shared statement whatever the count.
 */
package sqlj.runtime.profile.ref;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import oracle.jdbc.OracleParameterMetaData;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSetCache;
import oracle.jdbc.dcn.DatabaseChangeRegistration;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BINARY_DOUBLE;
import oracle.sql.BINARY_FLOAT;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.ORAData;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * Implementing the whole OraclePreparedStatement interface lets the wrapper stand wherever a
 * driver statement is expected. Callers can tell it apart only through the gated close calls and
 * the two counter methods.
 */
public class OraPreparedStmtWrapper implements OraclePreparedStatement
{
  /**
   * Target of every forwarded call. It is package-private and not final, so code in this package
   * may read or replace it, and a replacement changes what all later calls and the gated close act
   * on.
   */
  OraclePreparedStatement m_stmt;
  /**
   * Number of outstanding holders, counted as incRefCount calls minus decRefCount calls. It starts
   * at zero, so a freshly built wrapper closes its statement on the first close call. Nothing
   * bounds it, and the gate tests for exactly zero, so a count driven below zero keeps close from
   * reaching the statement just as a positive one does.
   */
  int m_refcount = 0;

  /**
   * Call once per extra holder before handing the wrapper out. For example, after two calls the
   * count is 2, and close does nothing until two matching decRefCount calls bring it back to 0.
   */
  public void incRefCount ( )
  { m_refcount++; }

  /**
   * Only lowers the counter and never closes the statement itself, so the last holder still has to
   * call close or closeWithKey after its decrement reaches zero.
   */
  public void decRefCount ( )
  { m_refcount--; }

  /**
   * Leaves m_stmt null, so every forwarding method throws NullPointerException until the field is
   * assigned from within the package. The counter methods still work because they touch only
   * m_refcount.
   */
  public OraPreparedStmtWrapper ( ) { }

  /**
   * Stores the given statement without copying or checking it. A null argument gives the same
   * NullPointerException behaviour as the no-argument constructor.
   */
  public OraPreparedStmtWrapper (OraclePreparedStatement pStmt )
  {
    m_stmt = pStmt;
  }

  /**
   * The parameter definition calls here pass index, size and form-of-use values straight through.
   * The wrapper checks no ranges, so an out-of-range index fails only if the wrapped statement
   * rejects it.
   */
  public void defineParameterTypeBytes(int paramIndex, int maxLength, int formOfUse)
    throws SQLException
  {
    m_stmt.defineParameterTypeBytes ( paramIndex, maxLength, formOfUse );
  }

  public void defineParameterTypeChars(int paramIndex, int maxLength, int formOfUse)
    throws SQLException
  {
    m_stmt.defineParameterTypeChars ( paramIndex, maxLength, formOfUse );
  }

  public void defineParameterType(int paramIndex, int sqlType, int maxLength) 
    throws SQLException
  {
    m_stmt.defineParameterType ( paramIndex, sqlType, maxLength );
  }

  /**
   * Reads the batch value from the shared statement, so a value set by one holder through
   * setExecuteBatch is what every other holder sees here.
   */
  public int getExecuteBatch() 
  {
    return m_stmt.getExecuteBatch();
  }

  /**
   * Returns exactly the count the wrapped statement reports, and whatever it sends belongs to the
   * one statement all holders share.
   */
  public int sendBatch() throws SQLException
  {
    return m_stmt.sendBatch();
  }


  /**
   * Each index-based Oracle type setter from here on binds its value on the shared statement. A
   * parameter bound by one holder stays bound for the next holder until it is overwritten or
   * clearParameters runs.
   */
  public void setARRAY(int i, ARRAY x)
    throws SQLException
  {
    m_stmt.setARRAY ( i , x );
  }

  /**
   * setBfile and setBFILE are forwarded separately to their own counterparts rather than one
   * calling the other, so each keeps whatever behaviour the wrapped statement gives that name.
   */
  public void setBfile(int parameterIndex, BFILE x)
    throws SQLException
  {
    m_stmt.setBfile ( parameterIndex, x );
  }

  public void setBFILE(int i, BFILE x)
    throws SQLException
  {
    m_stmt.setBFILE ( i, x );
  }

  public void setBLOB(int i, BLOB x)
    throws SQLException
  {
    m_stmt.setBLOB ( i, x );
  }

  public void setCHAR(int i, CHAR x)
    throws SQLException
  {
    m_stmt.setCHAR ( i, x );
  }

  public void setCLOB(int i, CLOB x)
    throws SQLException
  {
    m_stmt.setCLOB ( i, x );
  }

  /**
   * The ResultSet is passed through untouched. The wrapper neither wraps nor tracks it, so closing
   * it is left to whoever owns it.
   */
  public void setCursor(int parmIdx, ResultSet value)
    throws SQLException
  {
    m_stmt.setCursor ( parmIdx, value );
  }

  public void setCustomDatum(int index, CustomDatum value)
    throws SQLException
  {
    m_stmt.setCustomDatum ( index, value );
  }

  public void setORAData(int index, ORAData value)
    throws SQLException
  {
    m_stmt.setORAData ( index, value );
  }

  public void setDATE(int i, DATE x)
    throws SQLException
  {
    m_stmt.setDATE ( i, x );
  }

  /**
   * Changes a setting of the shared statement, not of this wrapper, so it affects batching for
   * every holder counted in m_refcount.
   */
  public void setExecuteBatch(int value)
    throws SQLException
  {
    m_stmt.setExecuteBatch ( value );
  }

  public void setFixedCHAR(int i, String x)
    throws SQLException
  {
    m_stmt.setFixedCHAR ( i, x );
  }

  public void setNUMBER(int i, NUMBER x)
    throws SQLException
  {
    m_stmt.setNUMBER ( i, x );
  }

  /**
   * Java resolves between the two setBinaryFloat overloads, and between the two setBinaryDouble
   * overloads below, at compile time from the argument type. Each overload forwards to its
   * matching overload on the wrapped statement.
   */
  public void setBinaryFloat(int paramIndex, float value) 
    throws SQLException
  {
    m_stmt.setBinaryFloat ( paramIndex, value );
  }

  public void setBinaryFloat(int paramIndex, BINARY_FLOAT value) 
    throws SQLException
  {
    m_stmt.setBinaryFloat ( paramIndex, value );
  }

  public void setBinaryDouble(int paramIndex, double value) 
    throws SQLException
  {
    m_stmt.setBinaryDouble ( paramIndex, value );
  }

  public void setBinaryDouble(int paramIndex, BINARY_DOUBLE value) 
    throws SQLException
  {
    m_stmt.setBinaryDouble ( paramIndex, value );
  }

  public void setOPAQUE(int index, OPAQUE value)
    throws SQLException
  {
    m_stmt.setOPAQUE ( index, value );
  }

  /**
   * Accepts any Datum subclass and leaves the choice of how to bind it entirely to the wrapped
   * statement.
   */
  public void setOracleObject(int index, Datum value)
    throws SQLException
  {
    m_stmt.setOracleObject ( index, value );
  }

  public void setStructDescriptor(int paramIndex, 
                                  StructDescriptor value)
    throws SQLException
  {
    m_stmt.setStructDescriptor ( paramIndex, value );
  }

  public void setRAW(int i, RAW x)
    throws SQLException
  {
    m_stmt.setRAW ( i, x );
  }

  public void setREF(int i, REF x)
    throws SQLException
  {
    m_stmt.setREF ( i, x );
  }

  public void setRefType(int i, REF x)
    throws SQLException
  {
    m_stmt.setRefType ( i, x );
  }

  public void setROWID(int i, ROWID x) 
    throws SQLException
  {
    m_stmt.setROWID ( i, x );
  }

  public void setSTRUCT(int i, STRUCT x)
    throws SQLException
  {
    m_stmt.setSTRUCT ( i, x );
  }

  public void setTIMESTAMP(int i, TIMESTAMP x)
    throws SQLException
  {
    m_stmt.setTIMESTAMP ( i, x );
  }

  public void setTIMESTAMPTZ(int i, TIMESTAMPTZ x)
    throws SQLException
  {
    m_stmt.setTIMESTAMPTZ ( i, x );
  }

  public void setTIMESTAMPLTZ(int i, TIMESTAMPLTZ x)
    throws SQLException
  {
    m_stmt.setTIMESTAMPLTZ ( i, x );
  }

  public void setINTERVALYM(int i, INTERVALYM x)
    throws SQLException
  {
    m_stmt.setINTERVALYM ( i, x );
 }

  public void setINTERVALDS(int i, INTERVALDS x)
    throws SQLException
  {
    m_stmt.setINTERVALDS ( i, x );
  }

  /**
   * The AtName family binds by parameter name instead of by position. Each method forwards the
   * name unchanged, so matching rules and errors for unknown names come only from the wrapped
   * statement.
   */
  public void setNullAtName(String parameterName, int sqlType, String pname)
    throws SQLException
  {
    m_stmt.setNullAtName ( parameterName, sqlType, pname );
  }

  public void setNullAtName(String parameterName, int sqlType) 
    throws SQLException
  {
    m_stmt.setNullAtName ( parameterName, sqlType );
  }

  public void setBooleanAtName(String parameterName, boolean x) 
    throws SQLException
  {
    m_stmt.setBooleanAtName ( parameterName, x );
  }

  public void setByteAtName(String parameterName, byte x) 
    throws SQLException
  {
    m_stmt.setByteAtName ( parameterName, x );
  }

  public void setShortAtName(String parameterName, short x) 
    throws SQLException
  {
    m_stmt.setShortAtName ( parameterName, x );
  }

  public void setIntAtName(String parameterName, int x) 
    throws SQLException
  {
    m_stmt.setIntAtName ( parameterName, x );
  }

  public void setLongAtName(String parameterName, long x) 
    throws SQLException
  {
    m_stmt.setLongAtName ( parameterName, x );
  }

  public void setFloatAtName(String parameterName, float x) 
    throws SQLException
  {
    m_stmt.setFloatAtName ( parameterName, x );
  }

  public void setDoubleAtName(String parameterName, double x) 
    throws SQLException
  {
    m_stmt.setDoubleAtName ( parameterName, x );
  }

  public void setBinaryFloatAtName(String parameterName, 
                                   float x) 
    throws SQLException
  {
    m_stmt.setBinaryFloatAtName ( parameterName, x );
  }

  public void setBinaryFloatAtName(String parameterName, 
                                   BINARY_FLOAT x) 
    throws SQLException
  {
    m_stmt.setBinaryFloatAtName ( parameterName, x );
  }

  public void setBinaryDoubleAtName(String parameterName, 
                                    double x)
    throws SQLException
  {
    m_stmt.setBinaryDoubleAtName ( parameterName, x );
  }

  public void setBinaryDoubleAtName(String parameterName, 
                                    BINARY_DOUBLE x)
    throws SQLException
  {
    m_stmt.setBinaryDoubleAtName ( parameterName, x );
  }

  public void setBigDecimalAtName(String parameterName, 
                                  BigDecimal x)
    throws SQLException
  {
    m_stmt.setBigDecimalAtName ( parameterName, x );
  }

  public void setStringAtName(String parameterName, String x)
    throws SQLException
  {
    m_stmt.setStringAtName ( parameterName, x );
  }

  /**
   * Like setBytesForBlob further down, the value is handed over as a plain Java object, and any
   * conversion to a large-object bind happens in the wrapped statement.
   */
  public void setStringForClob(int paramIndex, String value) 
    throws SQLException
  {
    m_stmt.setStringForClob ( paramIndex, value );
  }

  public void setStringForClobAtName(String parameterName, 
                                     String value) throws SQLException
  {
    m_stmt.setStringForClobAtName ( parameterName, value );
  }

  public void setFixedCHARAtName(String parameterName, 
                                 String x)
    throws SQLException
  {
    m_stmt.setFixedCHARAtName ( parameterName, x );
  }

  public void setCursorAtName(String parameterName, 
                              ResultSet value)
    throws SQLException
  {
    m_stmt.setCursorAtName ( parameterName, value );
  }

  public void setROWIDAtName(String parameterName, ROWID x) 
    throws SQLException
  {
    m_stmt.setROWIDAtName(parameterName, x);
  }

  public void setArrayAtName(String parameterName, Array x) 
    throws SQLException
  {
    m_stmt.setArrayAtName(parameterName, x);
  }

  public void setARRAYAtName(String parameterName, ARRAY x) 
    throws SQLException
  {
    m_stmt.setARRAYAtName(parameterName, x);
  }

  public void setOPAQUEAtName(String parameterName, OPAQUE x) 
    throws SQLException
  {
    m_stmt.setOPAQUEAtName(parameterName, x);
  }

  public void setStructDescriptorAtName(String parameterName, 
                                        StructDescriptor x) 
    throws SQLException
  {
    m_stmt.setStructDescriptorAtName(parameterName, x);
  }

  public void setSTRUCTAtName(String parameterName, STRUCT x) 
    throws SQLException
  {
    m_stmt.setSTRUCTAtName(parameterName, x);
  }

  public void setRAWAtName(String parameterName, RAW x) 
    throws SQLException
  {
    m_stmt.setRAWAtName(parameterName, x);
  }

  public void setCHARAtName(String parameterName, CHAR x) 
    throws SQLException
  {
    m_stmt.setCHARAtName(parameterName, x);
  }

  public void setDATEAtName(String parameterName, DATE x) 
    throws SQLException
  {
    m_stmt.setDATEAtName(parameterName, x);
  }

  public void setNUMBERAtName(String parameterName, NUMBER x) 
    throws SQLException
  {
    m_stmt.setNUMBERAtName(parameterName, x);
  }

  public void setBLOBAtName(String parameterName, BLOB x) 
    throws SQLException
  {
    m_stmt.setBLOBAtName(parameterName, x);
  }

  public void setBlobAtName(String parameterName, Blob x) 
    throws SQLException
  {
    m_stmt.setBlobAtName(parameterName, x);
  }

  public void setCLOBAtName(String parameterName, CLOB x) 
    throws SQLException
  {
    m_stmt.setCLOBAtName(parameterName, x);
  }

  public void setClobAtName(String parameterName, Clob x) 
    throws SQLException
  {
    m_stmt.setClobAtName(parameterName, x);
  }

  public void setBFILEAtName(String parameterName, BFILE x) 
    throws SQLException
  {
    m_stmt.setBFILEAtName(parameterName, x);
  }

  public void setBfileAtName(String parameterName, BFILE x) 
    throws SQLException
  {
    m_stmt.setBfileAtName(parameterName, x);
  }

  public void setBytesAtName(String parameterName, byte[] x) 
    throws SQLException
  {
    m_stmt.setBytesAtName(parameterName, x);
  }

  public void setBytesForBlob(int paramIndex, byte[] value) 
    throws SQLException
  {
    m_stmt.setBytesForBlob(paramIndex, value);
  }

  public void setBytesForBlobAtName(String parameterName, 
                                    byte[] value) 
    throws SQLException
  {
    m_stmt.setBytesForBlobAtName(parameterName, value);
  }

  public void setDateAtName(String parameterName, Date x) 
    throws SQLException
  {
    m_stmt.setDateAtName(parameterName, x);
  }

  public void setDateAtName(String parameterName, Date x, 
                            Calendar cal) throws SQLException
  {
    m_stmt.setDateAtName(parameterName, x, cal);
  }

  public void setTimeAtName(String parameterName, Time x) 
    throws SQLException
  {
    m_stmt.setTimeAtName(parameterName, x);
  }

  public void setTimeAtName(String parameterName, Time x, 
                            Calendar cal) throws SQLException
  {
    m_stmt.setTimeAtName(parameterName, x, cal);
  }

  public void setTimestampAtName(String parameterName, 
                                 Timestamp x) 
    throws SQLException
  {
    m_stmt.setTimestampAtName(parameterName, x);
  }

  public void setTimestampAtName(String parameterName, 
                                 Timestamp x, Calendar cal) 
    throws SQLException
  {
    m_stmt.setTimestampAtName(parameterName, x, cal);
  }

  public void setINTERVALYMAtName(String parameterName, 
                                  INTERVALYM x) throws SQLException
  {
    m_stmt.setINTERVALYMAtName(parameterName, x);
  }

  public void setINTERVALDSAtName(String parameterName, 
                                  INTERVALDS x) throws SQLException
  {
    m_stmt.setINTERVALDSAtName(parameterName, x);
  }

  public void setTIMESTAMPAtName(String parameterName, 
                                 TIMESTAMP x) throws SQLException
  {
    m_stmt.setTIMESTAMPAtName(parameterName, x);
  }

  public void setTIMESTAMPTZAtName(String parameterName, 
                                   TIMESTAMPTZ x) throws SQLException
  {
    m_stmt.setTIMESTAMPTZAtName(parameterName, x);
  }

  public void setTIMESTAMPLTZAtName(String parameterName, 
                                    TIMESTAMPLTZ x) throws SQLException
  {
    m_stmt.setTIMESTAMPLTZAtName(parameterName, x);
  }

  /**
   * The stream and its length go through as given, and the wrapper does not read, buffer or close
   * the stream. The caller keeps ownership of it.
   */
  public void setAsciiStreamAtName(String parameterName, 
                                   java.io.InputStream x, 
                                   int length) throws SQLException
  {
    m_stmt.setAsciiStreamAtName(parameterName, x, length);
  }

  public void setBinaryStreamAtName(String parameterName, 
                                    java.io.InputStream x,
                                    int length) throws SQLException
  {
    m_stmt.setBinaryStreamAtName(parameterName, x, length);
  }

  public void setUnicodeStreamAtName(String parameterName, 
                                     java.io.InputStream x, 
                                     int length) throws SQLException
  {
    m_stmt.setUnicodeStreamAtName(parameterName, x, length);
  }

  public void setCustomDatumAtName(String parameterName, 
                                   CustomDatum x) 
    throws SQLException
  {
    m_stmt.setCustomDatumAtName(parameterName, x);
  }

  public void setORADataAtName(String parameterName, ORAData x) 
    throws SQLException
  {
    m_stmt.setORADataAtName(parameterName, x);
  }

  /**
   * These three overloads mirror the index-based setObject methods. Java picks one by argument
   * count, and each forwards the optional target type and scale without checking them.
   */
  public void setObjectAtName(String parameterName, 
                              Object x, 
                              int targetSqlType, 
                              int scale)
    throws SQLException
  {
    m_stmt.setObjectAtName(parameterName, x, targetSqlType, scale);
  }

  public void setObjectAtName(String parameterName, Object x, 
                              int targetSqlType)
    throws SQLException
  {
    m_stmt.setObjectAtName(parameterName, x, targetSqlType);
  }

  public void setObjectAtName(String parameterName, Object x) 
    throws SQLException
  {
    m_stmt.setObjectAtName(parameterName, x);
  }

  public void setRefTypeAtName(String parameterName, REF x)  
    throws SQLException
  {
    m_stmt.setRefTypeAtName(parameterName, x);
  }

  public void setRefAtName(String parameterName, Ref x)  
    throws SQLException
  {
    m_stmt.setRefAtName(parameterName, x);
  }

  public void setREFAtName(String parameterName, REF x)  
    throws SQLException
  {
    m_stmt.setREFAtName(parameterName, x);
  }

  public void setOracleObjectAtName(String parameterName, 
                                    Datum x) throws SQLException
  {
    m_stmt.setOracleObjectAtName(parameterName, x);
  }

  public void setURLAtName(String parameterName, URL x) 
    throws SQLException
  {
    m_stmt.setURLAtName(parameterName, x);
  } 

  /**
   * Declares no SQLException, matching the interface, so any failure here could only surface as an
   * unchecked exception from the wrapped statement.
   */
  public void setCheckBindTypes(boolean mode)
  {
    m_stmt.setCheckBindTypes(mode);
  }

  /**
   * All six arguments go through unchanged. The element array is passed as the same reference and
   * is not copied by this wrapper.
   */
  public void setPlsqlIndexTable(int paramIndex, 
                                 Object elemArray, 
                                 int maxLen, 
                                 int curLen,
                                 int elemSqlType, 
                                 int elemMaxLen)
    throws SQLException
  {
    m_stmt.setPlsqlIndexTable(paramIndex, elemArray, maxLen, curLen,
                              elemSqlType, elemMaxLen);
  }

  /**
   * Like setCheckBindTypes, this declares no checked exception, and the form-of-use value reaches
   * the wrapped statement unvalidated.
   */
  public void setFormOfUse(int paramIndex, short formOfUse)
  {
    m_stmt.setFormOfUse(paramIndex, formOfUse);
  }

  /**
   * Forwards the flag to the shared statement; the wrapper keeps no copy of it.
   */
  public void setDisableStmtCaching(boolean v)
  { 
    m_stmt.setDisableStmtCaching(v); 
  }

  /**
   * Returns the wrapped statement's parameter metadata object as is, without wrapping or caching
   * it.
   */
  public OracleParameterMetaData OracleGetParameterMetaData() 
    throws SQLException
  { 
    return m_stmt.OracleGetParameterMetaData(); 
  }

  /**
   * The three registerReturnParameter overloads differ only in whether a maximum length or a type
   * name accompanies the type code. Each goes to its same-signature counterpart.
   */
  public void registerReturnParameter(int paramIndex, int type)
    throws SQLException
  { 
    m_stmt.registerReturnParameter(paramIndex, type); 
  }

  public void registerReturnParameter(int paramIndex, int type, 
                                      int maxLen)
    throws SQLException
  { 
    m_stmt.registerReturnParameter(paramIndex, type, maxLen); 
  }

  public void registerReturnParameter(int paramIndex, int type, 
                                      String typeName)
    throws SQLException
  { 
    m_stmt.registerReturnParameter(paramIndex, type, typeName); 
  }

  /**
   * Pairs with registerReturnParameter. The result set comes from the wrapped statement and is not
   * wrapped or counted here.
   */
  public ResultSet getReturnResultSet() throws SQLException
  { 
    return m_stmt.getReturnResultSet(); 
  }

  /**
   * Clears definitions on the shared statement, which undoes defineColumnType calls made by any
   * holder, not only this caller.
   */
  public void clearDefines() throws SQLException
  { 
    m_stmt.clearDefines(); 
  }

  /**
   * The four defineColumnType overloads and the Bytes and Chars variants below each forward to the
   * identically shaped method. Nothing is recorded in the wrapper, so clearDefines has nothing
   * local to reset.
   */
  public void defineColumnType(int colIndex, int type)
    throws SQLException
  { 
    m_stmt.defineColumnType(colIndex, type); 
  }

  public void defineColumnType(int colIndex, int type, int maxLength)
    throws SQLException
  { 
    m_stmt.defineColumnType(colIndex, type, maxLength); 
  }

  public void defineColumnType(int colIndex, int type, int maxLength,
                               short formOfUse)
    throws SQLException
  { 
    m_stmt.defineColumnType(colIndex, type, maxLength, formOfUse); 
  }

  public void defineColumnType(int colIndex, int type, String typeName)
    throws SQLException
  { 
    m_stmt.defineColumnType(colIndex, type, typeName); 
  }

  public void defineColumnTypeBytes(int colIndex, int type, int maxLength)
    throws SQLException
  { 
    m_stmt.defineColumnTypeBytes(colIndex, type, maxLength); 
  }

  public void defineColumnTypeChars(int colIndex, int type, int maxLength)
    throws SQLException
  { 
    m_stmt.defineColumnTypeChars(colIndex, type, maxLength);
  }

  /**
   * Reports the prefetch value of the shared statement, as last set by any holder.
   */
  public int getRowPrefetch() 
  {
    return m_stmt.getRowPrefetch();
  }

  /**
   * The cache object is passed by reference; this wrapper neither stores nor releases it.
   */
  public void setResultSetCache(OracleResultSetCache cache) throws SQLException
  {
    m_stmt.setResultSetCache(cache);
  }

  public void setRowPrefetch(int value)
    throws SQLException
  {
    m_stmt.setRowPrefetch ( value );
  }

  /**
   * Uses the same gate as close. With any count other than zero the call returns quietly and the
   * key goes unused, so the statement is neither closed nor keyed.
   */
  public void closeWithKey(String v)
    throws SQLException
  {
    // For example, with two holders counted, the first closeWithKey call is ignored. The statement
    // is closed under the key only when the counter is 0 at the moment of the call.
    if ( m_refcount == 0 )
      m_stmt.closeWithKey ( v );
  }

  /**
   * Returns whatever state value the wrapped statement reports; the wrapper does not interpret it.
   */
  public int creationState() 
  {
    return m_stmt.creationState();
  }

  public boolean isNCHAR(int param) 
    throws SQLException
  {
    return m_stmt.isNCHAR(param);
  }

  /**
   * The registration is attached to the shared statement, so getRegisteredTableNames and
   * getRegisteredQueryId report on it for every holder.
   */
  public void setDatabaseChangeRegistration(DatabaseChangeRegistration dcr) 
      throws SQLException
  {
    m_stmt.setDatabaseChangeRegistration(dcr);
  }

  public String[] getRegisteredTableNames()
          throws SQLException
  {
    return m_stmt.getRegisteredTableNames();
  }

  public long getRegisteredQueryId()
          throws SQLException
  {
    return m_stmt.getRegisteredQueryId();
  }



  // The wrapped statement is only closed once no references to it remain.
  public void close() 
    throws SQLException
  {
    // Returning silently on a nonzero count lets each holder call close on its own. With a count
    // of 1 nothing happens, and only after decRefCount brings the count to 0 does a close call
    // reach the statement. No closed flag is kept, so a repeat close at zero is forwarded again.
    if ( m_refcount == 0 )
      m_stmt.close ( );
  }

  /**
   * The Statement methods that take SQL text are forwarded too, and they run the given string on
   * the shared statement rather than its prepared SQL. The wrapper adds no check to separate the
   * two forms.
   */
  public boolean execute(String sql) 
    throws SQLException
  {
    return m_stmt.execute ( sql );
  }

  public boolean execute(String sql, int autoGeneratedKeys) 
    throws SQLException
  {
    return m_stmt.execute ( sql, autoGeneratedKeys );
  }

  public boolean execute(String sql, int[] columnIndexes) 
    throws SQLException
  {
    return m_stmt.execute ( sql, columnIndexes );
  }

  public boolean execute(String sql, String[] columnNames) 
    throws SQLException
  {
    return m_stmt.execute ( sql, columnNames );
  }

  /**
   * Adds the text to the shared statement's batch, so entries added by every holder end up in the
   * same batch that executeBatch runs.
   */
  public void addBatch(String sql) 
    throws SQLException
  {
    m_stmt.addBatch ( sql );
  }

  public ResultSet executeQuery(String sql)
    throws SQLException
  {
    return m_stmt.executeQuery ( sql );
  }

  public int executeUpdate(String sql) 
    throws SQLException
  {
    return m_stmt.executeUpdate ( sql );
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) 
    throws SQLException
  {
    return m_stmt.executeUpdate ( sql, autoGeneratedKeys );
  }

  public int executeUpdate(String sql, int[] columnIndexes) 
    throws SQLException
  {
    return m_stmt.executeUpdate ( sql, columnIndexes );
  }

  public int executeUpdate(String sql, String[] columnNames) 
    throws SQLException
  {
    return m_stmt.executeUpdate ( sql, columnNames );
  }

  /**
   * Not gated by the counter, so it cancels work on the shared statement even while other holders
   * count on it.
   */
  public void cancel() 
    throws SQLException
  {
    m_stmt.cancel();
  }

  public void clearBatch() 
    throws SQLException
  {
    m_stmt.clearBatch();
  }

  public void clearWarnings() 
    throws SQLException
  {
    m_stmt.clearWarnings();
  }

  /**
   * Returns the wrapped statement's array of counts as is. Entries queued by any holder are part
   * of that result.
   */
  public int[] executeBatch() 
    throws SQLException
  {
    return m_stmt.executeBatch();
  }

  /**
   * Returns the wrapped statement's connection, since the wrapper has no connection of its own.
   */
  public Connection getConnection() 
    throws SQLException
  {
    return m_stmt.getConnection();
  }

  public int getFetchDirection() 
    throws SQLException
  {
    return m_stmt.getFetchDirection();
  }

  public int getFetchSize() 
    throws SQLException
  {
    return m_stmt.getFetchSize();
  }

  public ResultSet getGeneratedKeys() 
    throws SQLException
  {
    return m_stmt.getGeneratedKeys();
  }

  public int getMaxFieldSize() 
    throws SQLException
  {
    return m_stmt.getMaxFieldSize();
  }

  public int getMaxRows() 
    throws SQLException
  {
    return m_stmt.getMaxRows();
  }

  /**
   * The current result set and update count live in the wrapped statement, so holders that
   * interleave executions share the same current result.
   */
  public boolean getMoreResults() 
    throws SQLException
  {
    return m_stmt.getMoreResults();
  }

  public boolean getMoreResults(int current) 
    throws SQLException
  {
    return m_stmt.getMoreResults(current);
  }

  public int getQueryTimeout() 
    throws SQLException
  {
    return m_stmt.getQueryTimeout();
  }

  public ResultSet getResultSet() 
    throws SQLException
  {
    return m_stmt.getResultSet();
  }

  public int getResultSetConcurrency() 
    throws SQLException
  {
    return m_stmt.getResultSetConcurrency();
  }

  public int getResultSetHoldability() 
    throws SQLException
  {
    return m_stmt.getResultSetHoldability();
  }

  public int getResultSetType() 
    throws SQLException
  {
    return m_stmt.getResultSetType();
  }

  public int getUpdateCount() 
    throws SQLException
  {
    return m_stmt.getUpdateCount();
  }

  public SQLWarning getWarnings() 
    throws SQLException
  {
    return m_stmt.getWarnings();
  }

  /**
   * The setters below, for cursor name, escape processing, fetch direction and size, limits and
   * timeout, change the shared statement for all holders. The wrapper stores none of these values.
   */
  public void setCursorName(String name) 
    throws SQLException
  {
    m_stmt.setCursorName(name);
  }

  public void setEscapeProcessing(boolean enable) 
    throws SQLException
  {
    m_stmt.setEscapeProcessing(enable);
  }

  public void setFetchDirection(int direction) 
    throws SQLException
  {
    m_stmt.setFetchDirection(direction);
  }

  public void setFetchSize(int rows) 
    throws SQLException
  {
    m_stmt.setFetchSize(rows);
  }

  public void setMaxFieldSize(int max) 
    throws SQLException
  {
    m_stmt.setMaxFieldSize(max);
  }

  public void setMaxRows(int max) 
    throws SQLException
  {
    m_stmt.setMaxRows(max);
  }

  public void setQueryTimeout(int seconds) 
    throws SQLException
  {
    m_stmt.setQueryTimeout(seconds);
  }

  /**
   * The standard index-based setters start here. They bind on the shared statement exactly as the
   * Oracle type setters above do.
   */
  public void setBoolean(int parameterIndex, boolean x) 
    throws SQLException
  {
    m_stmt.setBoolean(parameterIndex, x);
  }

  public void setByte(int parameterIndex, byte x) 
    throws SQLException
  {
    m_stmt.setByte(parameterIndex, x);
  }

  public void setDouble(int parameterIndex, double x) 
    throws SQLException
  {
    m_stmt.setDouble(parameterIndex, x);
  }

  public void setFloat(int parameterIndex, float x) 
    throws SQLException
  {
    m_stmt.setFloat(parameterIndex, x);
  }

  public void setInt(int parameterIndex, int x) 
    throws SQLException
  {
    m_stmt.setInt(parameterIndex, x);
  }

  public void setLong(int parameterIndex, long x) 
    throws SQLException
  {
    m_stmt.setLong(parameterIndex, x);
  }

  public void setShort(int parameterIndex, short x) 
    throws SQLException
  {
    m_stmt.setShort(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) 
    throws SQLException
  {
    m_stmt.setTimestamp(parameterIndex, x);
  }

  /**
   * The Calendar overloads pass the Calendar by reference, and the wrapped statement decides how
   * it is used to build the value.
   */
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
    throws SQLException
  {
    m_stmt.setTimestamp(parameterIndex, x, cal);
  }

  public void setURL(int parameterIndex, URL x)
    throws SQLException
  {
    m_stmt.setURL(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x)
    throws SQLException
  {
    m_stmt.setTime(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal)
    throws SQLException
  {
    m_stmt.setTime(parameterIndex, x, cal);
  }

  /**
   * Runs the prepared SQL with whatever parameters are currently bound on the shared statement,
   * including any left by other holders.
   */
  public boolean execute()
    throws SQLException
  {
    return m_stmt.execute();
  }

  public void addBatch()
    throws SQLException
  {
    m_stmt.addBatch();
  }

  /**
   * Clears bindings on the shared statement for every holder, not only for the caller.
   */
  public void clearParameters()
    throws SQLException
  {
    m_stmt.clearParameters();
  }

  public ResultSet executeQuery()
    throws SQLException
  {
    return m_stmt.executeQuery();
  }

  public int executeUpdate()
    throws SQLException
  {
    return m_stmt.executeUpdate();
  }

  /**
   * Metadata objects come straight from the wrapped statement and are not cached here, so each
   * call asks it again.
   */
  public ResultSetMetaData getMetaData()
    throws SQLException
  {
    return m_stmt.getMetaData();
  }

  public ParameterMetaData getParameterMetaData()
    throws SQLException
  {
    return m_stmt.getParameterMetaData();
  }

  public void setArray(int parameterIndex, java.sql.Array x)
    throws SQLException
  {
    m_stmt.setArray(parameterIndex, x);
  }

  /**
   * As with the AtName stream setters, the stream is neither read nor closed by the wrapper, and
   * the length goes through unchecked.
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    m_stmt.setAsciiStream(parameterIndex, x, length);
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x)
    throws SQLException
  {
    m_stmt.setBigDecimal(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    m_stmt.setBinaryStream(parameterIndex, x, length);
  }

  public void setBlob(int parameterIndex, Blob x)
    throws SQLException
  {
    m_stmt.setBlob(parameterIndex, x);
  }

  public void setBytes(int parameterIndex, byte[] x)
    throws SQLException
  {
    m_stmt.setBytes(parameterIndex, x);
  }

  public void setCharacterStream(int parameterIndex, Reader x, int length)
    throws SQLException
  {
    m_stmt.setCharacterStream(parameterIndex, x, length);
  }

  public void setClob(int parameterIndex, java.sql.Clob x)
    throws SQLException
  {
    m_stmt.setClob(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x)
    throws SQLException
  {
    m_stmt.setDate(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x, Calendar cal)
    throws SQLException
  {
    m_stmt.setDate(parameterIndex, x, cal);
  }

  /**
   * The second overload adds a type name, and each overload goes to its same-signature
   * counterpart.
   */
  public void setNull(int parameterIndex, int sqlType)
    throws SQLException
  {
    m_stmt.setNull(parameterIndex, sqlType);
  }

  public void setNull(int parameterIndex, int sqlType, String typeName)
    throws SQLException
  {
    m_stmt.setNull(parameterIndex, sqlType, typeName);
  }

  /**
   * The last argument, scaleOrLength, is handed on unchanged. Java overload resolution picks among
   * the three setObject forms by argument count.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
    throws SQLException
  {
    m_stmt.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType)
    throws SQLException
  {
    m_stmt.setObject(parameterIndex, x, targetSqlType);
  }

  public void setObject(int parameterIndex, Object x)
    throws SQLException
  {
    m_stmt.setObject(parameterIndex, x);
  }

  public void setRef(int parameterIndex, java.sql.Ref x)
    throws SQLException
  {
    m_stmt.setRef(parameterIndex, x);
  }

  public void setString(int parameterIndex, String x)
    throws SQLException
  {
    m_stmt.setString(parameterIndex, x);
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
    throws SQLException
  {
    m_stmt.setUnicodeStream(parameterIndex, x, length);
  }

  /**
   * Reads the shared statement's LOB prefetch setting. Unlike the setter, it declares no
   * SQLException.
   */
  public int getLobPrefetchSize() {
      return m_stmt.getLobPrefetchSize();
  }

  /**
   * Sets the value on the shared statement, so it applies to every holder. An exception for an
   * unacceptable value comes straight from the wrapped statement.
   */
  public void setLobPrefetchSize( int value ) throws SQLException {
      m_stmt.setLobPrefetchSize( value );
  }
}
