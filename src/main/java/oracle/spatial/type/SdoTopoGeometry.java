/*
 * Maps the four-number database object type MDSYS.SDO_TOPO_GEOMETRY to a Java object that the
 * Oracle JDBC driver can read and write. It also calls the type's database functions and
 * constructors through PL/SQL blocks. Attribute values live in one MutableStruct, filled either by
 * the setters or by the static factory when the driver hands back a STRUCT. Each database method
 * gets a connection context, prepares a keyed call, binds inputs, executes, reads the single OUT
 * value through a type factory and closes the call in a finally block. The two connection fields
 * are shared by all these paths, and release() runs before either is replaced.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

/**
 * Each instance carries one value; the shared static instance also serves as the factory the
 * driver uses to turn fetched STRUCT datums into new instances.
 */
public class SdoTopoGeometry implements ORAData,ORADataFactory
{
  /**
   * Type name passed to toDatum when building the STRUCT and to setNull when binding a null of
   * this type.
   */
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_GEOMETRY";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
/**
 * Connection context for database calls; when it is null, getConnectionContext builds one on
 * demand and caches it here.
 */
protected DefaultContext __tx = null;
/**
 * JDBC connection recorded by the Connection constructor, by toDatum and by create; when set,
 * lazily built contexts wrap it, and release() closes the context while leaving this connection
 * open.
 */
protected Connection __onn = null;
/**
 * Runs release() before storing the new context, so a context that wraps __onn is closed and __onn
 * is cleared; afterwards getConnection falls back to c's connection.
 */
public void setConnectionContext(DefaultContext c) throws SQLException
{
   release();
   __tx = c;
}



 
/**
 * Resolves the context lazily and caches it in __tx: an existing context wins, then a new
 * DefaultContext over __onn, then the default context. The database methods still check the result
 * for null.
 */
public DefaultContext getConnectionContext() throws SQLException
{
   if (__tx==null)
     {
       // A stored connection takes priority over the process default when a new context has to be
       // built.
       if (__onn == null)  
            __tx = DefaultContext.getDefaultContext(); 
       else  
            __tx = new DefaultContext( __onn );
     }
   return __tx;
}  

/**
 * Prefers the stored JDBC connection, then the context's connection, and returns null when neither
 * field is set; unlike getConnectionContext it creates nothing.
 */
public Connection getConnection() throws SQLException
{
   if (__onn == null)
   {
     return __tx==null? null:__tx.getConnection();
   }
   else return __onn;
}


/**
 * The context is closed only when a stored connection exists. A context set without __onn, such as
 * the default one from the no-argument constructor, is just dropped, not closed.
 */
public void release() throws SQLException
{
   if (__tx != null)
   {
         if (__onn != null)
         {
               // keep the underlying JDBC connection open
               __tx.close(false);
         }
  }
  // Both fields are cleared even when nothing was closed, so the next database call resolves a
  // context again.
  __onn = null;
  __tx = null;
}




  
/**
 * Holds the four attribute values in positions 0 to 3; setValueFrom can make two objects share the
 * same instance.
 */
protected  MutableStruct _struct;

 

/**
 * One SQL type code per struct position, four in all, matching the four NUMBER accessors.
 */
private static int[] _sqlType =  { 2,2,2,2 };
 
/**
 * Per-position factories for nested object attributes; nothing in this class fills the array, so
 * all four slots stay null.
 */
private static ORADataFactory[] _factory = new ORADataFactory[4];
/**
 * Must stay declared after _sqlType and _factory: static fields are initialized in textual order,
 * and this constructor call runs _init_struct, which reads both arrays.
 */
protected static final SdoTopoGeometry _SdoTopoGeometryFactory = new SdoTopoGeometry();

 /**
  * Returns the shared instance; the constructor-style methods below pass it to getORAData to turn
  * the returned STRUCT into an SdoTopoGeometry.
  */
 public static ORADataFactory getORADataFactory()
 { return _SdoTopoGeometryFactory; }

 
/**
 * Every call in this class passes true; with false, _struct would be left as it is.
 */
protected void _init_struct(boolean init)
{
  if(init)
    _struct = new MutableStruct(new Object[4],_sqlType,_factory);
}




/**
 * Starts with all four attributes null and binds the process default context, with no stored
 * connection.
 */
public SdoTopoGeometry()
{
  _init_struct(true);
    this.__tx =DefaultContext.getDefaultContext();
  
}

/**
 * Uses the given context for later database calls; __onn stays null, so release() will not close
 * this context.
 */
public SdoTopoGeometry(DefaultContext c)
{
  _init_struct(true);
    this.__tx =c;
  
}

/**
 * Stores only the connection; the first database call wraps it in a new DefaultContext through
 * getConnectionContext.
 */
public SdoTopoGeometry(java.sql.Connection c)
{
  _init_struct(true);
    this.__onn =c;
}

/**
 * Sets the four attributes in struct order 0 to 3 and leaves both connection fields null, so
 * database calls fall back to the default context.
 */
public SdoTopoGeometry(NUMBER sqlTgType,NUMBER sqlTgId,NUMBER sqlTgLayerId,NUMBER sqlTopologyId)
throws java.sql.SQLException
{
  _init_struct(true);
  setTgType(sqlTgType);
  setTgId(sqlTgId);
  setTgLayerId(sqlTgLayerId);
  setTopologyId(sqlTopologyId);
  
}



// Return the database value corresponding to this object
public Datum toDatum(Connection c) throws SQLException
{ 
  // A context is released when the driver binds this object on a different connection; with the
  // same connection the cached context is kept. Example: built with context A, then bound on
  // connection B, __tx is cleared and the next call builds a context over B.
  if (__tx != null  &&   __onn != c)  release();
  __onn = c;
  // The type name lets the driver build an MDSYS.SDO_TOPO_GEOMETRY STRUCT from the four struct
  // slots on connection c.
  return _struct.toDatum(c,_SQL_NAME);
}
  
/**
 * Driver entry point: a null datum maps to a null object, otherwise a fresh instance is built;
 * sqlType is passed on but the three-argument create does not read it.
 */
public ORAData create(Datum d, int sqlType) throws SQLException
  { return d==null ? null: create(null, d, sqlType); }
  
/**
 * Copies the connection fields before the struct; setContextFrom releases this object's current
 * context first.
 */
public void setFrom(SdoTopoGeometry c) throws SQLException {
   setContextFrom(c);
   setValueFrom(c);
}

protected void setContextFrom(SdoTopoGeometry c) throws SQLException {
   release();
   __tx = c.__tx;
   __onn = c.__onn;
}

/**
 * Assigns the reference, so both objects then share one MutableStruct and a setter on either
 * changes both.
 */
protected void setValueFrom(SdoTopoGeometry o) {
   this._struct = o._struct;
}


/**
 * Refills the given object o or, when o is null, makes a new one; a null datum releases o's
 * connection context and yields null.
 */
protected ORAData create(SdoTopoGeometry o, Datum d, int sqlType) throws java.sql.SQLException
{
  if (d == null) { if (o!=null) o.release(); return null; }
  if (o == null) o = new SdoTopoGeometry();
  // The cast means d must be an oracle.sql.STRUCT; any other Datum throws ClassCastException here.
  o._struct = new MutableStruct((oracle.sql.STRUCT) d,_sqlType,_factory);
  // Records the STRUCT's connection for getConnection and release. __tx keeps the value already
  // held by o or set by the no-argument constructor, and getConnectionContext returns that context
  // first.
  o.__onn = ((STRUCT) d).getJavaSqlConnection();
  return o;
}
  
  
 // Relational Attributes
 
public NUMBER getTgType() throws java.sql.SQLException
{
  // Position 0 of the struct; the cast assumes the slot holds a NUMBER, which is what the matching
  // setter stores.
  return (NUMBER) _struct.getOracleAttribute(0);
}

public void setTgType(NUMBER tgType) throws java.sql.SQLException
{
  _struct.setOracleAttribute(0,tgType);
}

public NUMBER getTgId() throws java.sql.SQLException
{
  // Position 1; each accessor pair reads and writes the same fixed index, and toString and the
  // four-argument constructor use the same order.
  return (NUMBER) _struct.getOracleAttribute(1);
}

public void setTgId(NUMBER tgId) throws java.sql.SQLException
{
  _struct.setOracleAttribute(1,tgId);
}

public NUMBER getTgLayerId() throws java.sql.SQLException
{
  return (NUMBER) _struct.getOracleAttribute(2);
}

public void setTgLayerId(NUMBER tgLayerId) throws java.sql.SQLException
{
  _struct.setOracleAttribute(2,tgLayerId);
}

public NUMBER getTopologyId() throws java.sql.SQLException
{
  return (NUMBER) _struct.getOracleAttribute(3);
}

public void setTopologyId(NUMBER topologyId) throws java.sql.SQLException
{
  _struct.setOracleAttribute(3,topologyId);
}

public String toString() {
  try {
    // Each getter runs twice, once for the null test and once for the value. With all attributes
    // null this yields MDSYS.SDO_TOPO_GEOMETRY(null,null,null,null).
    return (("MDSYS.SDO_TOPO_GEOMETRY(" + (getTgType()==null? "null":getTgType().stringValue())) + "," + (getTgId()==null? "null":getTgId().stringValue()) + "," + (getTgLayerId()==null? "null":getTgLayerId().stringValue()) + "," + (getTopologyId()==null? "null":getTopologyId().stringValue()) + (")"));
  } catch (Exception t) {
    // Any failure, including an SQLException from the struct, becomes the returned text instead of
    // being thrown.
    return t.toString();
  }
}

/**
 * Runs the type's GET_GEOMETRY member function in the database on this object's current values and
 * returns the result as SdoGeometry, throwing SQLException on failure.
 */
public SdoGeometry getGeometry() throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoGeometry           __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   // May create and cache a context in the field __tx; the local of the same name shadows the
   // field for the rest of the method.
   __tx  = getConnectionContext();               
        // Raises an SQLJ runtime error when no context is available, before any statement is
        // prepared.
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        // The Oracle execution context prepares, caches, runs and closes the statement for this
        // call.
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   // The key string differs for every method in this class, so each PL/SQL block gets its own
   // cached statement.
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "0oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  :=  :2 .GET_GEOMETRY();\n      END;"); 
 
   // The OUT parameter is registered only on a newly prepared statement; a statement reused from
   // the cache keeps its earlier registration.
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY"); 
   }
   if (__self == null) 
        __sqljCstmt.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 

   else   __sqljCstmt.setORAData(2, __self); 
 
   // Executes the block; an error here skips the read below and goes straight to the finally
   // clause.
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoGeometry) 
     __sqljCstmt.getORAData(1, oracle.spatial.type.SdoGeometry.getORADataFactory()); 
 
    } 
    finally { 
        // Closes the call in every case, so nothing is left open after a failed execute or a
        // failed read.
        __cOraCtx.oracleClose();     
    } 
   return __result; 

 } 

/**
 * Same call sequence as getGeometry, but runs GET_TGL_OBJECTS and reads the result as an
 * SdoTglObjectArray.
 */
public SdoTglObjectArray getTglObjects() throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTglObjectArray     __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "1oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  :=  :2 .GET_TGL_OBJECTS();\n      END;"); 
 
   // The result is a collection, so it is registered as ARRAY with the collection type name rather
   // than as STRUCT.
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 
   }
   if (__self == null) 
        __sqljCstmt.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 

   else   __sqljCstmt.setORAData(2, __self); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTglObjectArray) 
     __sqljCstmt.getORAData(1, oracle.spatial.type.SdoTglObjectArray.getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   return __result; 

 } 

/**
 * Runs GET_TOPO_ELEMENTS on this object and returns an SdoTopoObjectArray, with the same prepare,
 * bind, execute and close steps as getGeometry.
 */
public SdoTopoObjectArray getTopoElements() throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoObjectArray    __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "2oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  :=  :2 .GET_TOPO_ELEMENTS();\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 
   }
   if (__self == null) 
        __sqljCstmt.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 

   else   __sqljCstmt.setORAData(2, __self); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoObjectArray) 
     __sqljCstmt.getORAData(1, oracle.spatial.type.SdoTopoObjectArray.getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   return __result; 

 } 

/**
 * Calls the database constructor SDO_TOPO_GEOMETRY with four NUMBER values and returns the new
 * object. This object supplies only the connection context and is not bound, so its own attribute
 * values play no part.
 */
public SdoTopoGeometry sdoTopoGeometry(      NUMBER tgType,   NUMBER tgId,   NUMBER tgLayerId,   NUMBER topologyId,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "3oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   // Arguments are bound in the order of placeholders :2 to :5; changing this order changes which
   // value the database treats as which attribute.
   __sqljCstmt.setNUMBER(2, tgType); 
 
   __sqljCstmt.setNUMBER(3, tgId); 
 
   __sqljCstmt.setNUMBER(4, tgLayerId); 
 
   __sqljCstmt.setNUMBER(5, topologyId); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   // The shared factory turns the STRUCT result into a new SdoTopoGeometry and records the
   // STRUCT's connection in it.
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   // Reached only after a successful call; the array must have at least one slot, and slot 0
   // receives this object, not the result.
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Constructor variant taking a topology name as CHAR, two NUMBERs and a topology object array,
 * bound to :2 through :5.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   NUMBER tgType,   NUMBER tgId,   oracle.spatial.type.SdoTopoObjectArray topoObjects,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "4oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setNUMBER(3, tgType); 
 
   __sqljCstmt.setNUMBER(4, tgId); 
 
   // A null array is sent as a typed SQL NULL of MDSYS.SDO_TOPO_OBJECT_ARRAY, since setORAData
   // needs an object to convert.
   if (topoObjects == null) 
        __sqljCstmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(5, topoObjects); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Like the variant above, with a second topology object array bound to :6; each array is
 * null-checked on its own.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   NUMBER tgType,   NUMBER tgId,   oracle.spatial.type.SdoTopoObjectArray topoObjects2,   oracle.spatial.type.SdoTopoObjectArray topoObjects5,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "5oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setNUMBER(3, tgType); 
 
   __sqljCstmt.setNUMBER(4, tgId); 
 
   if (topoObjects2 == null) 
        __sqljCstmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(5, topoObjects2); 
 
   if (topoObjects5 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, topoObjects5); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Variant where type and id are passed as CHAR and the layer id as NUMBER, followed by one
 * topology object array at :6.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   CHAR tgType,   CHAR tgId,   NUMBER tgLayerId,   oracle.spatial.type.SdoTopoObjectArray topoObjects2,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "6oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   // tgType and tgId are bound with setCHAR here, unlike the NUMBER forms above.
   __sqljCstmt.setCHAR(3, tgType); 
 
   __sqljCstmt.setCHAR(4, tgId); 
 
   __sqljCstmt.setNUMBER(5, tgLayerId); 
 
   if (topoObjects2 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, topoObjects2); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Seven-placeholder variant: the CHAR type and id form with two topology object arrays at :6 and
 * :7.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   CHAR tgType,   CHAR tgId,   NUMBER tgLayerId,   oracle.spatial.type.SdoTopoObjectArray topoObjects2,   oracle.spatial.type.SdoTopoObjectArray topoObjects5,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "7oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 ,\n       :7 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setCHAR(3, tgType); 
 
   __sqljCstmt.setCHAR(4, tgId); 
 
   __sqljCstmt.setNUMBER(5, tgLayerId); 
 
   if (topoObjects2 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, topoObjects2); 
 
   // The second array is bound independently, so either, both or neither may go as a typed NULL.
   if (topoObjects5 == null) 
        __sqljCstmt.setNull(7, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(7, topoObjects5); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Same shape as the CHAR-topology variant with one array, but the array is an SdoTglObjectArray
 * bound as MDSYS.SDO_TGL_OBJECT_ARRAY.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   NUMBER tgType,   NUMBER tgId,   oracle.spatial.type.SdoTglObjectArray tglObjects,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "8oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setNUMBER(3, tgType); 
 
   __sqljCstmt.setNUMBER(4, tgId); 
 
   // The NULL is typed with the TGL collection name so it matches this parameter's collection
   // type.
   if (tglObjects == null) 
        __sqljCstmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(5, tglObjects); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * CHAR type and id with a NUMBER layer id and one TGL object array at :6.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   CHAR tgType,   CHAR tgId,   NUMBER tgLayerId,   oracle.spatial.type.SdoTglObjectArray tglObjects2,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "9oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setCHAR(3, tgType); 
 
   __sqljCstmt.setCHAR(4, tgId); 
 
   __sqljCstmt.setNUMBER(5, tgLayerId); 
 
   if (tglObjects2 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, tglObjects2); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * NUMBER type and id with two TGL object arrays at :5 and :6.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   NUMBER tgType,   NUMBER tgId,   oracle.spatial.type.SdoTglObjectArray tglObjects2,   oracle.spatial.type.SdoTglObjectArray tglObjects5,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "10oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setNUMBER(3, tgType); 
 
   __sqljCstmt.setNUMBER(4, tgId); 
 
   if (tglObjects2 == null) 
        __sqljCstmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(5, tglObjects2); 
 
   if (tglObjects5 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, tglObjects5); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 

/**
 * Widest form: CHAR type and id, NUMBER layer id and two TGL object arrays, seven placeholders in
 * all.
 */
public SdoTopoGeometry sdoTopoGeometry(      CHAR topology,   CHAR tgType,   CHAR tgId,   NUMBER tgLayerId,   oracle.spatial.type.SdoTglObjectArray tglObjects2,   oracle.spatial.type.SdoTglObjectArray tglObjects5,   oracle.spatial.type.SdoTopoGeometry[] sdoTopoGeometry_out  ) throws java.sql.SQLException
 {               oracle.spatial.type.SdoTopoGeometry __self       = this;             
                 SdoTopoGeometry       __result;                            DefaultContext __tx = null;               
                 OracleCallableStatement __sqljCstmt=null;                  
                ExecutionContext.OracleContext    __cOraCtx;      
 
   __tx  = getConnectionContext();               
        if ( __tx == null)  RuntimeRefErrors.raise_NULL_CONN_CTX();      
 __cOraCtx =  null;                                           
        if (__tx.getExecutionContext() == null) 
         ExecutionContext.raiseNullExecCtx();                                
        __cOraCtx = __tx.getExecutionContext().getOracleContext();  
 
 
    try { 
 
 
   __sqljCstmt =
          __cOraCtx.prepareOracleCall(__tx, "11oracle.spatial.type.SdoTopoGeometry", 
          "BEGIN\n       :1  := SDO_TOPO_GEOMETRY(\n       :2 ,\n       :3 ,\n       :4 ,\n       :5 ,\n       :6 ,\n       :7 );\n      END;"); 
 
   if (__cOraCtx.isNew()) {
     __sqljCstmt.registerOutParameter(1, 
      _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY"); 
   }
   __sqljCstmt.setCHAR(2, topology); 
 
   __sqljCstmt.setCHAR(3, tgType); 
 
   __sqljCstmt.setCHAR(4, tgId); 
 
   __sqljCstmt.setNUMBER(5, tgLayerId); 
 
   if (tglObjects2 == null) 
        __sqljCstmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(6, tglObjects2); 
 
   if (tglObjects5 == null) 
        __sqljCstmt.setNull(7, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY"); 

   else   __sqljCstmt.setORAData(7, tglObjects5); 
 
   __cOraCtx.oracleExecuteUpdate(); 
   __result = 
     (SdoTopoGeometry) 
     __sqljCstmt.getORAData(1, getORADataFactory()); 
 
    } 
    finally { 
        // As in every method here, the call is closed before slot 0 of the out array is written,
        // so a failed call leaves the array unchanged.
        __cOraCtx.oracleClose();     
    } 
   sdoTopoGeometry_out[0] =  __self;
   return __result; 

 } 



}
