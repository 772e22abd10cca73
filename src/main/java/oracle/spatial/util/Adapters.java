package oracle.spatial.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import oracle.spatial.geometry.DataException;
import oracle.spatial.geometry.J3D_Geometry;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.type.SdoNumberArray;
import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.xml.parser.v2.DOMParser;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Adapters class provides Translation of Well-Known Binary (WKB),
 Well-Known Text (WKT), GML, KML and SDO_GEOMETRY, UTIL package funcs,
 simple geom validators, etc.
 */
public class Adapters {
	/**
	 * The default server-side connection is looked up once at class load. If the lookup fails it
	 * stays null, and every overload that passes m_conn then works without a connection.
	 */
	protected static final Connection m_conn;
	protected static final WKB m_wkbAdapter = new WKB();
	protected static final WKT m_wktAdapter = new WKT();
	static{
		Connection tmpConn = null;
		try
		{
			// This URL yields the session connection when the code runs inside the database JVM.
			// Outside the database it throws, and that failure is swallowed here.
			tmpConn = DriverManager.getConnection("jdbc:default:connection:");
		}
		catch(Exception e)
		{
		}
		m_conn = tmpConn;
	}

	/* checks a schema object name with DBMS_ASSERT and returns it for use in a statement */
	private static String qualifiedSqlName(Connection conn, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT DBMS_ASSERT.QUALIFIED_SQL_NAME(?) FROM DUAL");
		try {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			// For a valid name the query always returns one row. An invalid name fails in
			// executeQuery before this point.
			rs.next();
			return rs.getString(1);
		} finally {
			ps.close();
		}
	}

	/* resolves every external entity to empty input so parsed documents cannot load external resources */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * converts WKB value in BLOB to STRUCT.
	 * @param wkb        WKB value in BLOB
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wkbToSTRUCT(BLOB wkb) throws SQLException{
		return wkbToSTRUCT(wkb, m_conn);		
	}

	/**
	 * converts WKB value in BLOB to STRUCT.
	 * @param wkb        WKB value in BLOB
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wkbToSTRUCT(BLOB wkb, Connection conn) throws SQLException{
		try
		{
			return wkbToSTRUCT2(wkb, conn);
		}
		catch(GeometryExceptionWithContext e)
		{
			// The unchecked wrapper keeps the public signature at SQLException, while the message
			// still carries the geometry error details.
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	}

	protected static STRUCT wkbToSTRUCT2(BLOB wkb, Connection conn) throws SQLException, GeometryExceptionWithContext{
		// The BLOB is read whole into memory. The int cast limits this to values shorter than 2^31
		// bytes.
		wkb.open(BLOB.MODE_READONLY);
		byte[] buf = wkb.getBytes(1, (int)wkb.length());
		wkb.close();
		return m_wkbAdapter.toSTRUCT(buf, conn);
	}

	/**
	 * converts WKT value in CLOB to STRUCT.
	 * @param wkt        WKT value in CLOB
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wktToSTRUCT(CLOB wkt) throws SQLException{
		return wktToSTRUCT(wkt, m_conn);		
	}

	/**
	 * converts WKT value in CLOB to STRUCT.
	 * @param wkt        WKT value in CLOB
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wktToSTRUCT(CLOB wkt, Connection conn) throws SQLException{
		try
		{
			return wktToSTRUCT2(wkt, conn);
		}
		catch(GeometryExceptionWithContext e)
		{
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	}

	protected static STRUCT wktToSTRUCT2(CLOB wkt, Connection conn) throws SQLException, GeometryExceptionWithContext{
		wkt.open(CLOB.MODE_READONLY);
		byte[] buf = null;
		// getBytes() uses the platform default charset, so the bytes handed to the WKT parser
		// depend on the JVM encoding.
		buf = wkt.getSubString(1, (int)wkt.length()).getBytes();
		wkt.close();
		return m_wktAdapter.toSTRUCT(buf, conn);
	}

	/**
	 * converts WKT string to STRUCT.
	 * @param wkt        WKT value in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wktToSTRUCT(String wkt) throws SQLException{
		try
		{
			return wktToSTRUCT(wkt, m_conn);		
		}
		catch(Exception e)
		{
			// Any failure, including the RuntimeException raised by the two-argument overload,
			// reaches the caller as a SQLException that carries only the message.
			throw new SQLException(e.getMessage());	    	
		}
	}

	/**
	 * converts WKT string to STRUCT.
	 * @param wkt        WKT value in String
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT wktToSTRUCT(String wkt, Connection conn) throws SQLException{
		try
		{
			return wktToSTRUCT2(wkt, conn);
		}
		catch(GeometryExceptionWithContext e)
		{
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	}

	protected static STRUCT wktToSTRUCT2(String wkt, Connection conn) throws SQLException, GeometryExceptionWithContext{
		byte[] buf = wkt.getBytes();
		return m_wktAdapter.toSTRUCT(buf, conn);
	}

	/**
	 * converts GML string to STRUCT.
	 * @param gml        GML in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gmlToSTRUCT(String gml) throws SQLException{
		return gmlToSTRUCT(gml, m_conn);
	}

	/**
	 * converts GML string to STRUCT with conn.
	 * @param gml        GML in String
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gmlToSTRUCT(String gml, Connection conn) throws SQLException{
		DOMParser parser = new DOMParser();
		// Entity resolution must be switched off before parse is called. Setting it afterwards
		// would have no effect on this document.
		parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
		java.io.StringReader sReader = new java.io.StringReader(gml);
		JGeometry geom = null;
		try {
			parser.parse(sReader);
			// Only the first child of the document is converted, so the geometry element must be
			// the root node.
			geom = GML.fromNodeToGeometry(parser.getDocument().getFirstChild());
			return JGeometry.store(geom, conn);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	} 

	/**
	 * converts GML string to STRUCT with srs_name space
	 * @param gml        GML in String
	 * @param srsNameSpace    spatial reference namespace in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gmlToSTRUCT(String gml, String srsNameSpace) throws SQLException{
		STRUCT ret = null;
		// GML keeps the namespace and connection in static state. They are set just for this call
		// and reset to null afterwards, so later calls do not inherit them. If gmlToSTRUCT throws,
		// the reset is skipped.
		GML.setsrsNameSpace(srsNameSpace);
		GML.setConnection(m_conn);
		ret = gmlToSTRUCT(gml,m_conn);
		GML.setsrsNameSpace(null);
		GML.setConnection(null);
		return ret;
	}

	/**
	 * converts GML string to STRUCT.(with namespace)
	 * @param gml        GML in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gml311ToSTRUCT(String gml) throws SQLException{
		return gml311ToSTRUCT(gml, m_conn);
	}

	/**
	 * converts GML string to STRUCT with conn. (with namespace)
	 * @param gml        GML in String
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gml311ToSTRUCT(String gml, Connection conn) throws SQLException{
		DOMParser parser = new DOMParser();
		parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
		java.io.StringReader sReader = new java.io.StringReader(gml);
		JGeometry geom = null;
		try {
			parser.parse(sReader);
			geom = GML3g.fromNodeToGeometry(parser.getDocument().getFirstChild());
			return JGeometry.store(geom, conn);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}

	}

	/**
	 * converts GML string to STRUCT with srs_name space (with namespace)
	 * @param gml        GML in String
	 * @param srsNameSpace    spatial reference namespace in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gml311ToSTRUCT(String gml, String srsNameSpace) throws SQLException{
		STRUCT ret = null;
		// This mirrors the GML reset above, for GML3g's static namespace and connection.
		GML3g.setsrsNameSpace(srsNameSpace);
		GML3g.setConnection(m_conn);
		ret = gml311ToSTRUCT(gml,m_conn);
		GML3g.setsrsNameSpace(null);
		GML3g.setConnection(null);
		return ret;
	}

	/**
	 * converts KML string to STRUCT.
	 * @param kml        KML in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT kmlToSTRUCT(String kml) throws SQLException{
		return kmlToSTRUCT(kml, m_conn);
	}

	/**
	 * converts KML string to STRUCT with conn.
	 * @param kml        KML in String
	 * @param conn       OracleConnection
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT kmlToSTRUCT(String kml, Connection conn) throws SQLException  {
		DOMParser parser = new DOMParser();
		parser.setEntityResolver(NO_EXTERNAL_ENTITIES);
		java.io.StringReader sReader = new java.io.StringReader(kml);
		JGeometry geom = null;
		try {
			parser.parse(sReader);
			geom = KML.fromNodeToGeometry(parser.getDocument().getFirstChild());
			return JGeometry.store(geom, conn);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * converts KML to STRUCT with CLOB.
	 * @param kml        KML in CLOB
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT kmlToSTRUCT(CLOB kml) throws SQLException{
		// The CLOB is opened read-only and read in full before parsing. A length beyond the int
		// range cannot be handled.
		kml.open(CLOB.MODE_READONLY);
		String buf = kml.getSubString(1, (int)kml.length());
		kml.close();
		return kmlToSTRUCT(buf, m_conn);
	}

	/**
	 * converts GML to STRUCT with CLOB.
	 * @param gml        GML in CLOB
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gmlToSTRUCT(CLOB gml) throws SQLException{
		gml.open(CLOB.MODE_READONLY);
		String buf = gml.getSubString(1, (int)gml.length());
		gml.close();
		return gmlToSTRUCT(buf, m_conn);
	}  

	/**
	 * converts GML to STRUCT with CLOB and namespace 
	 * @param gml        GML in CLOB
	 * @param srsNameSpace    spatial reference namespace in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gmlToSTRUCT(CLOB gml, String srsNameSpace) throws SQLException{
		gml.open(CLOB.MODE_READONLY);
		String buf = gml.getSubString(1, (int)gml.length());
		gml.close();
		return gmlToSTRUCT(buf, srsNameSpace);
	} 

	/**
	 * converts GML to STRUCT with CLOB. (with namespace) 
	 * @param gml        GML in CLOB
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gml311ToSTRUCT(CLOB gml) throws SQLException{
		gml.open(CLOB.MODE_READONLY);
		String buf = gml.getSubString(1, (int)gml.length());
		gml.close();
		return gml311ToSTRUCT(buf, m_conn);
	}  

	/**
	 * converts GML to STRUCT with CLOB and record namespace (with namespace) 
	 * @param gml        GML in CLOB
	 * @param srsNameSpace    spatial reference namespace in String
	 * @return an STRUCT instance
	 * @throws SQLException
	 */
	public static STRUCT gml311ToSTRUCT(CLOB gml, String srsNameSpace) throws SQLException{
		gml.open(CLOB.MODE_READONLY);
		String buf = gml.getSubString(1, (int)gml.length());
		gml.close();
		return gml311ToSTRUCT(buf, srsNameSpace);
	} 

	/**
	 * convert sdo_geometry type to WKB blob type
	 * @param geom        sdo_geometry object is given.
	 * @return a BLOB instance
	 * @throws SQLException
	 */
	public static BLOB structToWkb(STRUCT geom) throws SQLException{
		return structToWkb(geom, m_conn);
	} 

	/**
	 * convert sdo_geometry type to WKB blob type
	 *  using conn.
	 * @param geom        sdo_geometry object is given.
	 * @param conn        OracleConnection
	 * @return a BLOB instance
	 * @throws SQLException
	 */
	public static BLOB structToWkb(STRUCT geom, Connection conn) throws SQLException{
		try {
			return structToWkb2(geom, conn);
		} catch(GeometryExceptionWithContext e)
		{
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	} 

	protected static BLOB structToWkb2(STRUCT geom, Connection conn) throws SQLException, GeometryExceptionWithContext{
		// A null geometry maps to a null BLOB instead of an empty one.
		if(geom == null)
			return null;
		// A temporary LOB cannot be created without a connection, so a missing connection fails
		// here rather than deep inside createTemporary.
		if(conn == null)
			throw new RuntimeException("conn is null.");
		try
		{
			byte[] buf = m_wkbAdapter.fromSTRUCT(geom);
			// The session-duration temporary BLOB lives until the session ends unless it is freed,
			// so the caller owns its lifetime.
			BLOB b = BLOB.createTemporary(conn, true, BLOB.DURATION_SESSION);
			b.open(BLOB.MODE_READWRITE);
			// The binary stream must be closed before b.close() so that all bytes are in the LOB
			// when it is returned.
			OutputStream os = b.getBinaryOutputStream();
			os.write(buf);
			os.flush();
			os.close();
			b.close();
			return b;
		}
		catch(IOException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * convert sdo_geometry type to WKT clob type
	 * @param geom        sdo_geometry object is given.
	 * @return a CLOB instance
	 * @throws SQLException
	 */
	public static CLOB structToWkt(STRUCT geom) throws SQLException{
		return structToWkt(geom, m_conn);
	} 

	/**
	 * convert sdo_geometry type to WKT string type
	 * @param geom        sdo_geometry Object
	 * @return a String instance
	 * @throws SQLException
	 */
	public static String structToWktString(STRUCT geom) throws SQLException{
		try {
			return structToWktString2(geom);
		} catch(GeometryExceptionWithContext e)
		{
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	} 

	/**
	 * convert sdo_geometry type to WKT clob type
	 *  using conn.
	 * @param geom        sdo_geometry object is given.
	 * @param conn        OracleConnection
	 * @return a CLOB instance
	 * @throws SQLException
	 */
	public static CLOB structToWkt(STRUCT geom, Connection conn) throws SQLException{
		try {
			return structToWkt2(geom, conn);
		} catch(GeometryExceptionWithContext e)
		{
			throw new RuntimeException(e.toString()+": "+e.getSpecifics());
		}
	} 

	protected static CLOB structToWkt2(STRUCT geom, Connection conn) throws SQLException, GeometryExceptionWithContext{
		if(geom == null)
			return null;
		if(conn == null)
			throw new RuntimeException("conn is null.");
		try
		{
			byte[] buf = m_wktAdapter.fromSTRUCT(geom);
			CLOB c = CLOB.createTemporary(conn, true, CLOB.DURATION_SESSION);
			c.open(CLOB.MODE_READWRITE);
			// An ASCII stream is used because WKT text is plain characters, and the bytes are
			// written unchanged.
			OutputStream os = c.getAsciiOutputStream();
			os.write(buf);
			os.flush();
			os.close();
			c.close();
			return c;
		}
		catch(IOException e)
		{
			throw new RuntimeException(e.toString());
		}	
	} 

	protected static String structToWktString2(STRUCT geom) throws SQLException, GeometryExceptionWithContext{
		if(geom == null)
			return null;
		byte[] buf = m_wktAdapter.fromSTRUCT(geom);
		// The text is cut to 4000 bytes, which is the VARCHAR2 limit for a value returned to SQL.
		// For example, a 4500-byte WKT returns only its first 4000 bytes, so the result can be cut
		// off in the middle of a coordinate.
		if (buf.length > 4000)
			return new String(buf, 0, 4000);
		else
			return new String(buf);
	}

	/**
	 * Validation check for WKT in CLOB.
	 * @param wkt        WKT value in CLOB
	 * @return String instance
	 */
	public static String validateWkt(CLOB wkt){
		return validateWkt(wkt, m_conn);
	}

	/**
	 * Validation check for WKT in CLOB.
	 * @param wkt        WKT value in CLOB
	 * @param conn        OracleConnection
	 * @return String instance
	 */
	public static String validateWkt(CLOB wkt, Connection conn){
		STRUCT struct;
		try
		{
			// Only the outcome matters. The built STRUCT is discarded.
			struct = wktToSTRUCT2(wkt,conn);
			return "TRUE";
		}
		catch(GeometryExceptionWithContext e)
		{
			// A geometry error returns the database message and the error position, so the caller
			// can tell "invalid WKT at this position" apart from a plain FALSE.
			return e.getOracleErrorMessage()+' '+e.getContext();
		}
		catch(Exception e)
		{
			// Any other failure, such as I/O or null input, collapses to the literal FALSE with no
			// details.
			return "FALSE";
		}
	}	

	/**
	 * Validation check for WKT in String.
	 * @param wkt        WKT value in String
	 * @return String instance
	 */	
	public static String validateWkt(String wkt){
		return validateWkt(wkt, m_conn);
	}

	/**
	 * Validation check for WKT in String.
	 * @param wkt        WKT value in String
	 * @param conn        OracleConnection
	 * @return String instance
	 */	
	public static String validateWkt(String wkt, Connection conn){
		STRUCT struct;
		try
		{
			struct = wktToSTRUCT2(wkt, conn);
			return "TRUE";
		}
		catch(GeometryExceptionWithContext e)
		{
			return e.getOracleErrorMessage()+' '+e.getContext();
		}
		catch(Exception e)
		{
			return "FALSE";
		}
	}	

	/**
	 * Validation check for WKB in BLOB.
	 * @param wkb        WKB value in BLOB
	 * @return String instance
	 */	
	public static String validateWkb(BLOB wkb){
		return validateWkb(wkb, m_conn);
	}

	/**
	 * Validation check for WKB in BLOB.
	 * @param wkb        WKB value in BLOB
	 * @param conn        OracleConnection
	 * @return String instance
	 */	
	public static String validateWkb(BLOB wkb, Connection conn){
		STRUCT struct;
		try
		{
			struct = wkbToSTRUCT2(wkb, conn);
			return "TRUE";
		}
		catch(GeometryExceptionWithContext e)
		{
			return e.getOracleErrorMessage()+' '+e.getContext();
		}
		catch(Exception e)
		{
			return "FALSE";
		}
	}	

	/**
	 * Validates every geometry of a table column and writes the invalid ones
	 * with their diagnostics into diag_table, committing every nrows rows.
	 * @return the number of rows processed
	 */
	public static NUMBER validate_layer_with_context_3D(String source_table, String geometry_column, 
			String diag_table, NUMBER nrows, String use_long_lat, 
			NUMBER dims, NUMBER tolerance) throws
			java.sql.SQLException, Exception{
		ResultSet rset = null;
		Statement stmt = null;
		STRUCT struct = null;
		Statement stmtT = null;
		PreparedStatement pstmt = null;
		String rowid = null;
		String diags = null;
		String query = null;
		int nok_recs = 0;
		int npts = 0;
		// The commit interval comes from nrows. A value of 0 or less never equals the counter, so
		// commits then happen only at the end.
		int ncommitdiag = nrows.intValue();
		Connection conn;

		try{
			// This uses its own session connection, which is closed in the finally block,
			// independent of m_conn.
			conn = DriverManager.getConnection("jdbc:default:connection:");
		}
		catch (Exception e){
			throw e;
		}
		try
		{
			// Autocommit is turned off so that diagnostics are committed in batches of ncommitdiag
			// rows.
			conn.setAutoCommit(false);
			// All three names are checked by DBMS_ASSERT before they are concatenated into SQL.
			String geometryColumnName = qualifiedSqlName(conn, geometry_column);
			String sourceTableName = qualifiedSqlName(conn, source_table);
			String diagTableName = qualifiedSqlName(conn, diag_table);
			stmt = conn.createStatement();
			query = new String();
			query = "SELECT rowid, "+geometryColumnName+" "+" FROM "+sourceTableName;

			rset = stmt.executeQuery(query);
			query = new String();
			query = "INSERT INTO "+diagTableName+" VALUES (CHARTOROWID(?),?)";

			pstmt = conn.prepareStatement(query);
			while (rset.next()) {
				rowid = rset.getString(1);
				struct = null;
				// A row with a NULL geometry is recorded as the diagnostic "NULL" and is not
				// validated.
				Object o = rset.getObject(2);
				npts ++;
				diags = null;

				if (o != null)
				{
					diags = validateGeom((STRUCT) o, use_long_lat, dims, tolerance);
				}
				else
					diags = new String("NULL");

				// Only results that do not start with TRUE are stored. Every diagnostic has at
				// least 4 characters, because validateGeom returns TRUE or a 5-character code
				// followed by the element list.
				if (!(diags.substring(0,4).equals("TRUE")) )
				{
					pstmt.setString(1, rowid);                    
					pstmt.setString(2, diags);
					pstmt.executeUpdate();
				}

				// The counter counts every processed row, valid or not, so commits follow the rows
				// read and not the rows inserted.
				nok_recs ++;
				if(nok_recs == ncommitdiag)
				{
					conn.commit();
					nok_recs = 0;
				}
			}
			stmtT = conn.createStatement();
			query = new String();
			// The summary row has a NULL rowid, which keeps it apart from the per-geometry rows.
			// npts is a plain integer, so the literal carries no quoting risk.
			query = "INSERT INTO "+diagTableName+" VALUES (NULL, 'Rows Processed "+String.valueOf(npts)+"')";
			stmtT.executeUpdate(query);
			conn.commit();
		}
		catch(SQLException e){
			throw e;
		}
		finally{
			try { 
				if (rset != null){
					rset.close();
					rset = null;
				}

				if (stmtT != null) {
					stmtT.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}

				if (stmt != null) {
					stmt.close();
				}
				// The connection is closed even when the query failed. Errors during cleanup are
				// only printed, so the original exception keeps propagating.
				conn.close();
			} catch (SQLException e) 
			{
				System.out.println(e.getMessage());
			}
		}
		return new NUMBER(npts);
	}
	/**
	 * Given a geometry it returns the centroid
	 * @param structGeom1 Geometry value in a STRUCT
	 * @param defTol Default tolerance
	 * @return a STRUCT 3D centroid geometry of the geom
	 */

	public static STRUCT centroid_3d(STRUCT structGeom1, NUMBER defTol) throws Exception , SQLException {
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(structGeom1);
		J3D_Geometry jGeom1;
		// A geometry without element info is a point stored in SDO_POINT, so its x, y and z are
		// passed separately. Every J3D conversion below follows the same rule.
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		J3D_Geometry jGeomCentroid = null;
		try {
			jGeomCentroid = jGeom1.centroid3d(defTol.doubleValue());
		} catch (Exception e) {
			throw e;
		}
		// A null centroid is returned as a SQL NULL instead of a point.
		if (jGeomCentroid == null) return null;
		JGeometry centroid = new JGeometry(jGeomCentroid.getOrdinatesArray()[0], jGeomCentroid.getOrdinatesArray()[1],
				jGeomCentroid.getOrdinatesArray()[2],jGeomCentroid.getSRID());
		return JGeometry.store(centroid,conn);
	}

	/**
	 * Extrudes a polygon face into a 3D geometry
	 * @param structFace2plot Geometry value representing the 2D shape to extrude
	 * @param parmHeights height values for the extrusion
	 * @param parmOffsets offset values for the extrusion
	 * @param elem_index element index passed to the extrusion, 0 when null
	 * @param defTol Default tolerance
	 * @return a STRUCT 3D geometry; on failure a geometry whose type is the error code
	 */

	public static STRUCT extrusion2(STRUCT structFace2plot, SdoNumberArray parmHeights,SdoNumberArray parmOffsets,NUMBER defTol, NUMBER elem_index  ) 
	throws Exception , SQLException {
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry Face2Plot = JGeometry.load(structFace2plot);

		JGeometry extr2plot = null;
		double[] heights = new double[parmHeights.length()];
		double[] offsets = new double[parmOffsets.length()];
		try {
			int elem;
			// A null elem_index defaults to element 0.
			if  (elem_index == null)
				elem = 0;
			else 
				elem = elem_index.intValue();
			// With a single height, the scalar extrusion is used and only the first offset is
			// read.
			if (parmHeights.length() == 1)
				extr2plot = J3D_Geometry.extrusion(Face2Plot,parmHeights.getArray()[0].doubleValue(), parmOffsets.getArray()[0].doubleValue(), 
						conn, defTol.doubleValue(), elem);
			else {
				for (int i=0;i < parmHeights.length(); i++)
					heights[i] = parmHeights.getArray()[i].doubleValue();
				for (int i=0;i < parmOffsets.length(); i++)
					offsets[i] = parmOffsets.getArray()[i].doubleValue();
				extr2plot = J3D_Geometry.extrusion(Face2Plot,heights, offsets, 
						conn, defTol.doubleValue(), elem);
			}
		} catch (Exception e) {
			// The error code is taken from the exception text. The class name before the first
			// space is removed and 5 digits are read. For "DataException 13349 ..." this gives
			// 13349, and for text left with exactly 5 characters the part after its space is
			// parsed instead.
			String str = e.toString();
			String strout = str.substring(str.indexOf(" ")+1);
			int errcode =0;
			if (strout.length() == 5) 
				errcode = Integer.valueOf(strout.substring(strout.indexOf(" ")+1)).intValue();
			else
				errcode = Integer.valueOf(strout.substring(0,5)).intValue();
			// Failure is reported as a geometry whose type field holds the error code, with one
			// dummy element at the origin. Callers must check the type rather than expect an
			// exception.
			return JGeometry.store(new JGeometry(errcode,0,new int[]{1,1,1},new double[]{0,0,0}),conn);
		}

		return JGeometry.store(extr2plot,conn);
	}


	/**
	 * Builds an approximate union of the rings of a geometry
	 * @param structGeom1 Geometry value as input
	 * @param defTol Default tolerance
	 * @return a STRUCT polygon geometry
	 */

	public static STRUCT ringUnionApprox(STRUCT structGeom1, NUMBER defTol) throws Exception , SQLException {
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(structGeom1);
		JGeometry jGeomUnion = null;
		try {
			jGeomUnion = ringUnion(Geom1, defTol.doubleValue());
		} catch (Exception e) {
			throw e;
		}
		return JGeometry.store(jGeomUnion,conn);
	}

	/**
	 * Reads the ring as interleaved x,y pairs and skips the last pair, which repeats the first in
	 * a closed ring. Among points within tol of the minimum x it keeps the lowest y; among points
	 * within tol of the maximum x it keeps the highest y.
	 */
	private static void compStarts(double[] eA, int[] piA, int[] pfA,
			int n, double tol) {
		int j;
		int npt;
		double x, y, xmin = 0., ymax = 0., xmax = 0., ymax2 = 0.;
		npt = eA.length/2;
		// npt-1 leaves out the closing vertex. A ring of 5 pairs therefore examines indices 0 to
		// 3.
		for (j = 0; j < npt-1; j++) {
			x = eA[2*j];
			y = eA[2*j+1];
			// A point counts as a new minimum when its x is no more than tol to the right of the
			// current minimum, so near-ties are settled by y below.
			if ((j == 0) || (x <= xmin+tol) ) {
				if ((j > 0) && (Math.abs(x-xmin) < tol) && (y > ymax)) {
					/* same x as the current start but higher: skip this point */
					continue;
				} else {
					xmin = x;
					ymax = y;
					piA[n] = j;
				}
			}
			// The maximum side mirrors the minimum side: near-ties on x are settled in favour of
			// the larger y.
			if ((j == 0) || (x >= xmax-tol) ) {
				if ((j > 0) && (Math.abs(x-xmax) < tol) && (y < ymax2)) {
					/* it is more to the right but it is not the bottom */
				} else {
					xmax = x;
					ymax2 = y;
					pfA[n] = j;
				}
			}
		}
	}

	/**
	 * Works out which vertex follows in_out_idx when the walk is tangent at a ring extreme. It
	 * scans forward and then backward along vertices that share the same x within tol, and returns
	 * the index to continue from.
	 */
	private static int getNextIdx(
			double[] eA, int in_idx,
			double prev_ptx, double prev_pty, double tol) {
		int n;
		int k;
		int prv_idx;
		int idx, f_idx, b_idx;
		double dx, d0, d1;
		n = eA.length/2;
		prv_idx = in_idx;
		// If the starting vertex coincides with the previous output point, the vertex is
		// degenerate. Stepping one index, wrapping modulo the point count, avoids returning a
		// zero-length step.
		if (samePt(eA[2*prv_idx], eA[2*prv_idx+1], prev_pty, prev_ptx, tol)) {
			/* advance because degenerated */
			prv_idx = ((prv_idx+1)%(eA.length/2));
		}
		idx = f_idx = prv_idx;
		dx = eA[2*prv_idx];
		d0 = Math.abs(eA[2*prv_idx+1] - prev_ptx);
		// The forward scan stops at the first vertex whose x moves more than tol, or whose y
		// distance to the reference is not smaller than at the start.
		for (k = 1; k < n; k++) {
			f_idx = (f_idx+1) % n;
			d1 = eA[2*f_idx] - dx;
			if  ((d1<0.?-d1:d1)>tol) break;
			d1 = prev_ptx - eA[2*f_idx+1];
			if  ((d1<0.?-d1:d1)>=d0) break;
			idx = f_idx;
		}
		b_idx = idx;
		for (k = 1; k < n; k++) {
			b_idx = (b_idx-1+n) % n;
			d1 = eA[2*b_idx]-dx;
			if  ((d1<0.?-d1:d1)>tol) break;
			d1 = prev_ptx - eA[2*b_idx+1];
			if  ((d1<0.?-d1:d1)>=d0) break;
			idx = prv_idx;
		}
		return idx;
	}

	/**
	 * Chooses, across all np rings, the extreme vertex named by inits_ends_idx_: the smallest x
	 * when left_bottom_most is set, otherwise the largest x. Its coordinates go to x_f/y_f and its
	 * ring number to got_idx[0]. The one-element arrays act as out-parameters.
	 */
	private static void getFirstPt(double[][] extends_, int[] inits_ends_idx_,
			int np, boolean left_bottom_most, int[] got_idx,
			double[] x_f, double y_f[]) {
		int i, pt_idx ;
		double curr_x = 0., curr_y = 0.;
		if (left_bottom_most) {
			for(i = 0; i < np; i++) {
				pt_idx = inits_ends_idx_[i];
				// A strict comparison means the first ring reached wins ties on x.
				if ((i == 0) || (extends_[i][2*pt_idx] < curr_x)) {
					curr_x = extends_[i][2*pt_idx];
					curr_y = extends_[i][2*pt_idx+1];
					got_idx[0] = i;
				}
			}
		}
		else {
			for(i = 0; i < np; i++) {
				pt_idx = inits_ends_idx_[i];
				if ((i == 0) || (extends_[i][2*pt_idx] > curr_x)) {
					curr_x = extends_[i][2*pt_idx];
					curr_y = extends_[i][2*pt_idx+1];
					got_idx[0] = i;
				}
			}
		}
		x_f[0] = curr_x;
		y_f[0] = curr_y;
		return;
	}

	/**
	 * Decides whether candidate step (a, b, slope m) beats the best step found so far (a_mej,
	 * b_mej, m_mej). a is the forward x distance, so a negative a means moving backwards and is
	 * never accepted.
	 */
	private static boolean betterCand(
			double a, double b, double m, double a_mej, double b_mej,
			double m_mej, double tol) {
		if (a < 0.)
			return false;
		else if (Math.abs(a - a_mej) < tol) {
			if (Math.abs(a) < tol) {
				if (((b>0.) && (b_mej>0.)) || ((b<0.) && (b_mej<0.)))
					return Math.abs(b)<Math.abs(b_mej);
				else
					return b_mej<0.;
			}
			else {
				// A candidate with no vertical offset wins over any best step that has one.
				if (Math.abs(b) < tol) {
					return true;
				} else {
					if (Math.abs(b_mej) < tol) {
						return false;
					}
					else {
						if (((b>0.) && (b_mej>0.)) || ((b<0.) && (b_mej<0.)))
							return Math.abs(b)<Math.abs(b_mej);
						else
							return b_mej<0.;
					}
				}
			}
		}
		else {
			// With different x advances, a flat step that is shorter than the best one wins.
			// Otherwise the larger slope wins, so the outline keeps to the outermost turn.
			if ((Math.abs(b) < tol) && (a < a_mej))
				return true;
			return m > m_mej;
		}
	}

	/**
	 * Advances the walk by one vertex. Every live ring proposes the next vertex at or beyond
	 * curr_x in the walk direction, and betterCand picks the winner. On success x_0/y_0 receive
	 * the chosen point and the owning ring's cursor moves on. The return value is false when no
	 * ring can offer a point.
	 */
	private static boolean getNextPt(
			double[][] extends_, int[] inits_ends_idx_,
			int[] ends_init_idx_, int[] in_out_idx_,
			int np, boolean lft_bott_mst, double tol,
			double[] x_0, double[] y_0) {
		int i;
		int next_i;
		int nn;
		double x_a, y_a, x_b, y_b;
		double best_x = 0., best_y = 0.;
		double curr_x =  x_0[0], curr_y = y_0[0];
		double a_mej = -1., b_mej = -1., m_mej = 0.;
		double m;
		int min_i = -1;
		int min_next_idx = 0;
		if (lft_bott_mst) {
			for (i = 0; i < np; i++) {
				// A cursor of -1 marks a ring that is used up on this chain, because its chosen
				// vertex was the chain's end index.
				if (in_out_idx_[i] == -1) continue;
				nn = extends_[i].length/2;
				// Vertices behind the current x are skipped, but the scan never passes the ring's
				// end index, so the while loop always terminates.
				while ((! samePt(extends_[i], in_out_idx_[i], ends_init_idx_[i], tol)) &&
						(extends_[i][2*in_out_idx_[i]] < curr_x)) {
					in_out_idx_[i] = ((1+in_out_idx_[i])%nn);
				}
				/* check if tangent */
				if (in_out_idx_[i] != inits_ends_idx_[i]) {
					next_i = in_out_idx_[i];
				} else
					next_i = getNextIdx(extends_[i], in_out_idx_[i],
							curr_y, curr_x, tol);
				x_b = extends_[i][2*next_i];
				y_b = extends_[i][2*next_i+1];
				if (x_b < curr_x)
					continue; /* it is minor */
				x_a = x_b-x_0[0];
				y_a = y_0[0]-y_b;
				// The slope is forced to 0 for flat steps and to a signed infinity for vertical
				// steps. This avoids dividing by a near-zero x distance.
				if (Math.abs(y_a)<tol) m = 0;
				else {
					if (Math.abs(x_a)<tol)
						m = y_a>0?Double.POSITIVE_INFINITY:Double.NEGATIVE_INFINITY;
					else
						m = y_a/x_a;
				}
				if ((min_i != -1) &&
						!betterCand(x_a, y_a, m, a_mej, b_mej, m_mej, tol))
					continue;
				min_i = i;
				best_x = x_b;
				best_y = y_b;
				a_mej  = x_a;
				b_mej  = y_a;
				m_mej  = m;
				// Once a ring yields its terminal vertex it is retired with -1. Otherwise its
				// cursor wraps to the next vertex modulo nn.
				if (samePt(extends_[min_i], next_i,
						ends_init_idx_[min_i], tol))
					min_next_idx = -1;
				else
					min_next_idx = (next_i+1)%nn;
			}
		}
		else {
			for (i = 0; i < np; i++) {
				if (in_out_idx_[i] == -1) continue;
				nn = extends_[i].length/2;
				while (!samePt(extends_[i], in_out_idx_[i], inits_ends_idx_[i], tol)) {
					if (extends_[i][2*in_out_idx_[i]] > curr_x) {
						in_out_idx_[i] = ((1+in_out_idx_[i])%nn);
						continue;
					}
					break;
				}
				/* extends_[i][2*in_out_idx_[i]] may be == curr_x which is fine */
				/* check if tangent */
				if (in_out_idx_[i] != ends_init_idx_[i]) next_i = in_out_idx_[i];
				else next_i = getNextIdx(extends_[i], in_out_idx_[i],
						curr_y, curr_x, tol);
				x_b = extends_[i][2*next_i];
				y_b = extends_[i][2*next_i+1];
				if (x_b > curr_x)
					continue; /* it is bigger */
				// The right-to-left walk measures distance and rise in the opposite sense, so
				// betterCand can use the same "positive a moves forward" rule for both directions.
				x_a = x_0[0]-x_b;
				y_a = y_b-y_0[0];
				if (Math.abs(y_a)<tol) m = 0;
				else {
					if (Math.abs(x_a)<tol)
						m = y_a>0?Double.POSITIVE_INFINITY:Double.NEGATIVE_INFINITY;
					else
						m = y_a/x_a;
				}
				if ((min_i != -1) &&
						!betterCand(x_a, y_a, m, a_mej, b_mej, m_mej, tol))
					continue;
				min_i = i;
				best_x = x_b;
				best_y = y_b;
				a_mej  = x_a;
				b_mej  = y_a;
				m_mej  = m;
				if (samePt(extends_[min_i], next_i,
						inits_ends_idx_[min_i], tol))
					min_next_idx = -1;
				else
					min_next_idx = ((next_i+1)%nn);
			}
		}
		if (min_i != -1) {
			in_out_idx_[min_i] = min_next_idx;
			x_0[0] = best_x;
			y_0[0] = best_y;
		}
		return min_i != -1;
	}

	/**
	 * The coordinates count as equal only when both the x and y differences are below tol in
	 * absolute value. The y check comes first.
	 */
	private static boolean samePt(
			double xa, double ya, double xb, double yb, double tol) {
		double t;
		t = ya - yb;
		if ((( t < 0.?-t:t)) < tol) {
			t = xa - xb;
			return (( t < 0.?-t:t)) < tol;
		}
		return false;
	}


	/**
	 * Index form of samePt. i0 and i1 are vertex numbers, not ordinate offsets, so vertex 3 reads
	 * eA[6] and eA[7].
	 */
	private static boolean samePt(double[] eA,int i0, int i1, double tol) {
		return samePt(eA[2*i0], eA[2*i0+1], eA[2*i1], eA[2*i1+1], tol);
	}

	/**
	 * Creates a JGeometry that is a ring unions approximation of the rings
	 * in a JGeometry.
	 * @param polyRings a JGeom whose elements are the rings to join
	 * @param tol is the default tolerance of the layer
	 * @return JGeom Union polygon
	 */

	protected static JGeometry ringUnion(JGeometry polyRings, double tol) {
		int np;
		int i,j;
		JGeometry polyRings2plot = polyRings;
		// Each element of the input geometry is handled as one ring, so np is the number of
		// elements.
		JGeometry [] p_ringGeom = polyRings2plot.getElements();

		np = p_ringGeom.length;
		int [] inits_ends_idx_ = new int[np];
		int [] ends_init_idx_  = new int[np];
		int [] in_out_idx_     = new int[np];
		double[] curr_x_a = new double[1];
		double[] curr_y_a = new double[1];
		double[] curr_x_b = new double[1];
		double[] curr_y_b = new double[1];
		double[] curr_x_c = new double[1];
		double[] curr_y_c = new double[1];
		int[] end_idx_ = new int[1];
		int[] init_idx_ = new int[1];
		double[][] extends_ = new double[np][];
		for (i = 0; i < np; i++) {
			extends_[i] = p_ringGeom[i].getOrdinatesArray();
		}

		// For each ring, compStarts records the index of its leftmost vertex in inits_ends_idx_
		// and of its rightmost vertex in ends_init_idx_.
		for (i = 0; i < np; i++)
			compStarts(extends_[i], inits_ends_idx_, 
					ends_init_idx_, i, tol);

		// The scratch buffer is sized by the total ordinate count of all input rings, because the
		// union outline cannot hold more vertices than the rings together.
		double[] new_ptsA = new double[polyRings.getOrdinatesArray().length];
		// Element info for one exterior polygon ring whose ordinates start at offset 1, which
		// matches the single 2003 geometry built below.
		int[] infoA = new int[]{1, 1003, 1};


		// The leftmost start over all rings becomes the first vertex of the output
		// (curr_x_b/curr_y_b), and init_idx_ records which ring owns it.
		getFirstPt(extends_, inits_ends_idx_, np, true, init_idx_, curr_x_b, curr_y_b);
		// The rightmost end over all rings is where the lower chain turns back, and end_idx_
		// records which ring owns it.
		getFirstPt(extends_, ends_init_idx_, np, false, end_idx_, curr_x_c, curr_y_c);

		// Every ring cursor starts at that ring's leftmost vertex for the left-to-right walk.
		for (j = 0; j < np; j++)
			in_out_idx_[j] = inits_ends_idx_[j];

		i = 0;
		curr_x_a[0] = curr_x_b[0];
		curr_y_a[0] = curr_y_b[0];

		boolean new_pt_2seq;
		// Each pass stores the current point at slot i but only advances i when the point differs
		// from the previous one within tol, so repeated points overwrite one another instead of
		// piling up.
		while (i < new_ptsA.length) {
			new_pt_2seq = true;
			new_ptsA[2*i+0] = curr_x_a[0];
			new_ptsA[2*i+1] = curr_y_a[0];
			if (i > 0)
				new_pt_2seq = !samePt(new_ptsA, i, i-1, tol);
			// The lower-chain walk stops once it reaches the rightmost start point, or when no
			// ring offers a further candidate.
			if  (samePt(curr_x_a[0], curr_y_a[0], curr_x_c[0],
					curr_y_c[0], tol) ||
					(! getNextPt(extends_, inits_ends_idx_,
							ends_init_idx_, in_out_idx_,
							np, true,
							tol, curr_x_a, curr_y_a)))
				break;
			if (new_pt_2seq)
				i++;
		}

		// The second walk restarts every ring cursor from its rightmost index and traces the
		// return chain from right to left.
		for(j = 0; j < np; j++)
			in_out_idx_[j] = ends_init_idx_[j];
		// The ring that owns the rightmost point is stepped one vertex past it, so the walk does
		// not pick that same point again as its first candidate.
		in_out_idx_[end_idx_[0]] = (1+in_out_idx_[end_idx_[0]])%
		(extends_[end_idx_[0]].length/2);
		curr_x_a[0] = curr_x_c[0];
		curr_y_a[0] = curr_y_c[0];

		while (i < new_ptsA.length) {
			new_pt_2seq = true;
			new_ptsA[2*i+0] = curr_x_a[0];
			new_ptsA[2*i+1] = curr_y_a[0];
			if (i > 0)
				new_pt_2seq = !samePt(new_ptsA, i, i-1, tol);
			// The return walk ends when it gets back to the leftmost point where the first walk
			// began, which joins the two chains.
			if  (samePt(curr_x_a[0], curr_y_a[0], curr_x_b[0],
					curr_y_b[0], tol) ||
					(! getNextPt(extends_, inits_ends_idx_,
							ends_init_idx_, in_out_idx_,
							np, false,
							tol, curr_x_a, curr_y_a)))
				break;
			if (new_pt_2seq)
				i++;
		}
		// The polygon ring must end on its first vertex. It is closed by hand only when the last
		// stored point is not already within tol of the first.
		if (! samePt(new_ptsA, i-1, 0, tol)) { /* close the ring */
			new_ptsA[2*i+0] = new_ptsA[0];
			new_ptsA[2*i+1] = new_ptsA[1];
			i++;
		}
		// The output is trimmed to the 2*i ordinates actually written. For example, 5 stored
		// vertices give a 10-value array.
		double[] new_ptsB=new double[2*i];
		for (j=0; j < 2*i; j++)
			new_ptsB[j] = new_ptsA[j];
		return new JGeometry(
				2003, polyRings.getSRID(),
				infoA, new_ptsB);
	}
	/**
	 * extracts the element with the given label from a 3D geometry
	 * @param J3D_Geom 3D geometry in STRUCT
	 * @param strElement label of the element to extract
	 * @return STRUCT type
	 */
	public static STRUCT extract3d(STRUCT J3D_Geom, String strElement) throws Exception{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry geom1;
		if (J3D_Geom == null)
			geom1 = null;
		else
			geom1 = JGeometry.load(J3D_Geom);

		J3D_Geometry jGeom1;
		if (geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getPoint()[0],geom1.getPoint()[1],geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getElemInfo(),geom1.getOrdinatesArray());

		J3D_Geometry jGeomExtracted = null;

		try {
			jGeomExtracted = jGeom1.getElementByLabel(strElement);
		} catch (Exception e) {
			throw e;
		}
		return JGeometry.store(jGeomExtracted,conn);
	}

	/**
	 * gets label of elements embedded in a 3D geometry
	 * @param J3D_Geom1 3D geometry in STRUCT
	 * @param J3D_Geom2 element to look up in STRUCT
	 * @param defTol is the tolerance value
	 * @return label of the element
	 */
	public static String getlabelbyelement(STRUCT J3D_Geom1, STRUCT J3D_Geom2, NUMBER defTol) throws Exception{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry geom1;
		if (J3D_Geom1 == null)
			geom1 = null;
		else
			geom1 = JGeometry.load(J3D_Geom1);

		JGeometry geom2;
		if (J3D_Geom2 == null)
			geom2 = null;
		else
			geom2 = JGeometry.load(J3D_Geom2);
		J3D_Geometry jGeom1;
		if (geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getPoint()[0],geom1.getPoint()[1],geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getElemInfo(),geom1.getOrdinatesArray());

		J3D_Geometry jGeom2;
		if (geom2.getElemInfo() == null)
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getPoint()[0],geom2.getPoint()[1],geom2.getPoint()[2]);
		else
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getElemInfo(),geom2.getOrdinatesArray());

		String label="";
		try {	
			label = jGeom1.getLabelByElement(jGeom2, defTol.doubleValue());
		} catch (Exception e) {
			throw e;
		}
		return label;
	}

	/**
	 * Returns 'TRUE' if the first geometry is inside the second one
	 * @param J3D_Geom1 Source Geometry to test
	 * @param J3D_Geom2 Target Geometry to test
	 * @param use_spatial_ref if TRUE the geometries are projected from longitude/latitude
	 * @param defTol is the tolerance value, at least 0.05 when use_spatial_ref is TRUE
	 * @return STRING type (TRUE or FALSE)
	 */

	public static String inside3d(STRUCT J3D_Geom1, STRUCT J3D_Geom2, String use_spatial_ref, NUMBER defTol) throws Exception{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry geom1 = JGeometry.load(J3D_Geom1);
		JGeometry geom2 = JGeometry.load(J3D_Geom2);

		if (use_spatial_ref.equals("TRUE"))
		{
			// Projected comparisons raise the tolerance to at least 0.05.
			if (defTol.doubleValue()<0.05)
			{
				defTol=new NUMBER(0.05);
			}
			double[] geom1MBR=geom1.getMBR();
			double[] geom2MBR=geom2.getMBR();
			if (geom1MBR.length != geom2MBR.length)
			{
				// A mismatch in MBR length means the two geometries have different dimension
				// counts. The projection below needs matching axes.
				throw new DataException("13355: SDO_ORDINATE_ARRAY not grouped by number of dimensions specified");
			}
			else
			{
				double[] MBROut = new double[geom1MBR.length];
				for (int i=0; i<geom1MBR.length;i++)
				{
					MBROut[i] = 0.;
				}
				// The MBR is laid out as all minima followed by all maxima. This averages the two
				// boxes per axis. For 3D boxes of length 6, index j holds the minimum and j+3 the
				// maximum.
				for (int j=0; j<geom1MBR.length/2; j++)
				{
					for (int k=0;k<2;k++)
					{
						MBROut[(geom1MBR.length/2)*k+j]=((geom1MBR[(geom1MBR.length/2)*k+j]+geom2MBR[(geom2MBR.length/2)*k+j])/2);
					}
				}
				double[] centreMBR = new double[MBROut.length/2];
				for (int m=0; m<MBROut.length/2; m++) 
				{
					// The centre of the averaged box is taken per axis. Its x and y, converted
					// from degrees to radians, become the projection centre shared by both
					// geometries.
					centreMBR[m]=(MBROut[m+MBROut.length/2]+MBROut[m])/2;
				}
				double unrotatedLong = (Math.PI/180d)*centreMBR[0];
				double unrotatedLat = (Math.PI/180d)*centreMBR[1];
				geom1=geom1.projectToGNM_longLat(unrotatedLong,unrotatedLat);
				geom2=geom2.projectToGNM_longLat(unrotatedLong,unrotatedLat);
			}
		}

		J3D_Geometry jGeom1;
		if (geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getPoint()[0],geom1.getPoint()[1],geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getElemInfo(),geom1.getOrdinatesArray());
		J3D_Geometry jGeom2;
		if (geom2.getElemInfo() == null)
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getPoint()[0],geom2.getPoint()[1],geom2.getPoint()[2]);
		else
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getElemInfo(),geom2.getOrdinatesArray());


		boolean resBool = false;
		try {
			resBool = jGeom1.inside3d(jGeom2, defTol.doubleValue());
		} catch (Exception e) {
			throw e;
		}
		if (resBool)
			return "TRUE";
		else
			return "FALSE";
	}


	static class Ptclass{
		protected double[] ords;
		protected int ptn_id;
		protected int pt_id;
		Ptclass(double[] d, int numdims, int p_nid, int p_id)
		{
			int i;
			ords = new double[numdims];
			for(i = 0; i < numdims; i++)
			{
				ords[i]=d[i];
			}
			ptn_id = p_nid;
			pt_id = p_id;
		}
	}

	/**
	 * Each record is numdims doubles followed by two big-endian ints. With numdims 3 that is
	 * 3*8+4+4 = 32 bytes per point. The stream must hold at least numpts records, or readDouble
	 * hits end of file.
	 */
	public static void readpts(BLOB pclb, int numpts, int numdims, Ptclass[] s_pcl) throws SQLException, IOException
	{
		int i;
		int j;
		DataInputStream dis = new DataInputStream(pclb.getBinaryStream());
		// The same buffer d is reused for every point. This works only because the Ptclass
		// constructor copies the values into its own array.
		double[] d = new double[numdims];
		for(i = 0; i < numpts; i++)
		{
			for(j = 0; j < numdims; j++)
				d[j] = dis.readDouble();
			int ptn_id = dis.readInt();
			int pt_id = dis.readInt();
			s_pcl[i]=new Ptclass(d, numdims, ptn_id, pt_id);
		}
	}


	public static void writepts(BLOB pclb, int numpts, int numdims, Ptclass[] s_pcl) throws SQLException, IOException
	{
		int i;
		int j;
		// Writing starts at offset 1 with the same record layout that readpts expects, so the
		// output can be read back with the same numdims.
		DataOutputStream dos = new DataOutputStream(pclb.setBinaryStream(1L));
		for(i = 0; i < numpts; i++)
		{
			for(j = 0; j < numdims; j++)
				dos.writeDouble(s_pcl[i].ords[j]);
			dos.writeInt(s_pcl[i].ptn_id);
			dos.writeInt(s_pcl[i].pt_id);
		}
		dos.close();
	}

	/**
	 * Keeps the points of a point cloud that lie within the attribute ranges
	 * and interact with the given geometry, and writes them to a new BLOB.
	 */
	public static BLOB pctrclip(STRUCT J3D_Geom1, 
			STRUCT attributes, BLOB pcl, NUMBER N ,NUMBER dimens, 
			BLOB newpcl, NUMBER threads, NUMBER defTol) 
	throws SQLException , IOException ,Exception{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		// The result is always a new temporary BLOB. When no point passes, it is returned empty.
		// The newpcl and threads arguments are not read.
		BLOB ret = BLOB.createTemporary(conn, true, BLOB.DURATION_SESSION);

		int numdims = dimens.intValue();
		double tol = defTol.doubleValue();
		STRUCT geom1 = attributes;
		int numpts = N.intValue() ;
		int i;
		int plen = numpts;
		Ptclass[] s_pcl = new Ptclass[plen];
		Ptclass[] d_pcl = new Ptclass[plen];
		int d_index = 0;
		readpts(pcl, numpts, numdims, s_pcl);

		JGeometry geom = JGeometry.load(J3D_Geom1);
		J3D_Geometry jGeom;

		if (geom.getElemInfo() == null)
			jGeom = new J3D_Geometry(geom.getType(),geom.getSRID(),geom.getPoint()[0],geom.getPoint()[1],geom.getPoint()[2]);
		else
			jGeom = new J3D_Geometry(geom.getType(),geom.getSRID(),geom.getElemInfo(),geom.getOrdinatesArray());

		double[] min = null ;
		double[] max = null ; 
		int num = 0;
		if (attributes != null)
		{
			Datum[] oraAttribs = attributes.getOracleAttributes();
			// The first two attributes of the struct are taken as the per-dimension lower and
			// upper bounds.
			min = (((ARRAY)oraAttribs[0]).getDoubleArray());
			max = (((ARRAY)oraAttribs[1]).getDoubleArray());
			if ((min != null) && (max != null))
				num = min.length < max.length ? min.length : max.length ;
			// The ordinates after x, y and z are the ones filtered, so at most dimens-3 ranges
			// apply. For dimens 5 with 4 ranges given, only 2 are checked.
			if (num > dimens.intValue() - 3)
				num = dimens.intValue() - 3;
		}
		for(i = 0; i<numpts; i++){
			boolean in = true;
			if (num > 0)
			{
				for (int k = 0; k < num; k++)
				{
					// Each bound is widened by tol, so a value within tol outside the range still
					// counts as inside.
					if ((min[k] > s_pcl[i].ords[k+3] + tol) ||
							(max[k] + tol < s_pcl[i].ords[k+3]))
					{
						in = false;
						break;
					}
				}
			}
			if (in)
				in = jGeom.anyInteract(new J3D_Geometry(3001, jGeom.getSRID(), s_pcl[i].ords[0],s_pcl[i].ords[1], s_pcl[i].ords[2]), tol);
			if (in)
			{
				d_pcl[d_index++] = new Ptclass(s_pcl[i].ords, numdims, s_pcl[i].ptn_id, s_pcl[i].pt_id);
			}
		}
		if (d_index > 0)
		{
			writepts(ret, d_index, numdims, d_pcl);
		}
		return ret;
	}

	/**
	 * expands a G3D geometry
	 * @param tin2expand geometry to expand in STRUCT
	 * @return STRUCT type
	 */

	public static STRUCT expandG3Dgeoms(STRUCT tin2expand) throws Exception{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry geom = null;
		if (tin2expand == null)
			geom = null;
		else
			geom = JGeometry.load(tin2expand);
		J3D_Geometry jGeom1=null;
		if (geom.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(geom.getType(),geom.getSRID(),geom.getPoint()[0],geom.getPoint()[1],geom.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(geom.getType(),geom.getSRID(),geom.getElemInfo(),geom.getOrdinatesArray());

		J3D_Geometry jGeomUnv = null;
		try {
			jGeomUnv = J3D_Geometry.expandGeom(jGeom1);
		} catch (Exception e) {
			throw e;
		}
		return JGeometry.store(jGeomUnv,conn);
	}

	public static void dropPCPyramid(STRUCT pc_struct) throws SQLException {
		PCPyramid.dropPyramid(new PC(pc_struct));
	}

	public static void createPCPyramid(STRUCT pc_struct) throws
	SQLException, IOException {
		PCPyramid.buildPyramid(new PC(pc_struct));
	}

	/**
	 * Returns 'TRUE' if the source geometry interacts with the target
	 * @param J3D_Geom1 Source Geometry to test
	 * @param J3D_Geom2 Target Geometry to test
	 * @param use_spatial_ref if TRUE the geometries are projected from longitude/latitude
	 * @param defTol is the tolerance value, at least 0.05 when use_spatial_ref is TRUE
	 * @return STRING type (TRUE or FALSE)
	 */

	public static String anyInteract(STRUCT J3D_Geom1, STRUCT J3D_Geom2, String use_spatial_ref, NUMBER defTol) throws Exception{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry geom1 = JGeometry.load(J3D_Geom1);
		JGeometry geom2 = JGeometry.load(J3D_Geom2);

		if (use_spatial_ref.equals("TRUE"))
		{
			if (defTol.doubleValue()<0.05)
			{
				defTol=new NUMBER(0.05);
			}
			double[] geom1MBR=geom1.getMBR();
			double[] geom2MBR=geom2.getMBR();
			if (geom1MBR.length != geom2MBR.length)
			{
				throw new DataException("13355: SDO_ORDINATE_ARRAY not grouped by number of dimensions specified");
			}
			else
			{
				double[] MBROut = new double[geom1MBR.length];
				for (int i=0; i<geom1MBR.length;i++)
				{
					MBROut[i] = 0.;
				}
				for (int j=0; j<geom1MBR.length/2; j++)
				{
					for (int k=0;k<2;k++)
					{
						MBROut[(geom1MBR.length/2)*k+j]=((geom1MBR[(geom1MBR.length/2)*k+j]+geom2MBR[(geom2MBR.length/2)*k+j])/2);
					}
				}
				double[] centreMBR = new double[MBROut.length/2];
				for (int m=0; m<MBROut.length/2; m++) 
				{
					centreMBR[m]=(MBROut[m+MBROut.length/2]+MBROut[m])/2;
				}
				double unrotatedLong = (Math.PI/180d)*centreMBR[0];
				double unrotatedLat = (Math.PI/180d)*centreMBR[1];
				geom1=geom1.projectToGNM_longLat(unrotatedLong,unrotatedLat);
				geom2=geom2.projectToGNM_longLat(unrotatedLong,unrotatedLat);
			}
		}

		J3D_Geometry jGeom1;
		if (geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getPoint()[0],geom1.getPoint()[1],geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(geom1.getType(),geom1.getSRID(),geom1.getElemInfo(),geom1.getOrdinatesArray());
		J3D_Geometry jGeom2;
		if (geom2.getElemInfo() == null)
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getPoint()[0],geom2.getPoint()[1],geom2.getPoint()[2]);
		else
			jGeom2 = new J3D_Geometry(geom2.getType(),geom2.getSRID(),geom2.getElemInfo(),geom2.getOrdinatesArray());


		boolean resBool = false;
		try {
			resBool = jGeom1.anyInteract(jGeom2, defTol.doubleValue());
		} catch (Exception e) {
			throw e;
		}
		if (resBool)
			return "TRUE";
		else
			return "FALSE";
	}

	/**
	 * Rebuilds a geometry from a buffer value
	 * @param geom1 Source Geometry 
	 * @param distance buffer distance
	 * @param defTol tolerance of the geometry
	 * @param arcTol is the arc tolerance value
	 * @param numQuadSegs fourth value passed to the buffer computation
	 * @return STRUCT type
	 */

	public static STRUCT buffer(STRUCT geom1, NUMBER distance, NUMBER defTol,
			NUMBER arcTol,NUMBER numQuadSegs) throws SQLException, Exception 
	{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) {
			throw e ;
		}

		JGeometry jGeom1 = JGeometry.load(geom1);

		JGeometry jGeomNew = null;
		try {
			jGeomNew = jGeom1.buffer(distance.doubleValue(), defTol.doubleValue(), arcTol.doubleValue(),numQuadSegs.doubleValue());
		} catch (Exception e) {
			throw e;
		}

		return JGeometry.store(jGeomNew,conn);
	}

	/**
	 * Returns Distance between 2 geoms
	 * @param geom1 First Geometry 
	 * @param geom2 Second Geometry 
	 * @param defTol is the distance tolerance value
	 * @return NUMBER value 
	 */

	public static NUMBER distance(STRUCT geom1, STRUCT geom2, NUMBER defTol) 
	throws Exception 
	{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);
		JGeometry Geom2 = JGeometry.load(geom2);

		J3D_Geometry jGeom1;
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		J3D_Geometry jGeom2;
		if (Geom2.getElemInfo() == null)
			jGeom2 = new J3D_Geometry(Geom2.getType(),Geom2.getSRID(),Geom2.getPoint()[0],Geom2.getPoint()[1],Geom2.getPoint()[2]);
		else
			jGeom2 = new J3D_Geometry(Geom2.getType(),Geom2.getSRID(),Geom2.getElemInfo(),Geom2.getOrdinatesArray());

		try {
			return new NUMBER(jGeom1.distance(jGeom2, defTol.doubleValue()));
		} catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * length of a Geometry
	 * @param geom1 Geometry 
	 * @param Dimension dimension passed to the length computation
	 * @param defTol is the tolerance value
	 * @return NUMBER value (in linear units) 
	 */

	public static NUMBER length(STRUCT geom1, NUMBER Dimension, NUMBER defTol) 
	throws Exception 
	{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);

		J3D_Geometry jGeom1;
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		try 
		{
			return new NUMBER(jGeom1.length(Dimension.intValue(), defTol.doubleValue()));
		} catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * area of a Geometry
	 * @param geom1 Geometry 
	 * @param defTol is the distance tolerance value
	 * @return NUMBER value (in square linear units) 
	 */

	public static NUMBER area(STRUCT geom1, NUMBER defTol) 
	throws Exception 
	{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);

		J3D_Geometry jGeom1;
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		try 
		{
			return new NUMBER(jGeom1.area(defTol.doubleValue()));
		} catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * Volume for a solid
	 * @param geom1 Geometry 
	 * @param defTol is the distance tolerance value
	 * @return NUMBER value (in cubic linear units) 
	 */

	public static NUMBER volume(STRUCT geom1, NUMBER defTol) 
	throws Exception 
	{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);

		J3D_Geometry jGeom1;
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		try 
		{
			return new NUMBER(jGeom1.volume(defTol.doubleValue()));
		} catch (Exception e) 
		{
			throw e;
		}
	}

	/**
	 * Validates a geometry. Returns TRUE, or the five character error code
	 * followed by the positions of the failing elements
	 * (Point, Edge, Ring, Polygon, Comp-Surf, Solid, Multi).
	 * @param geom1 Geometry 
	 * @param use_spatial_ref passed as the geodetic flag of the validation
	 * @param dimension if positive the geometry is projected from longitude/latitude first
	 * @param defTol is the distance tolerance value
	 * @return the validation result
	 */

	public static String validateGeom(STRUCT geom1, String use_spatial_ref, NUMBER dimension, NUMBER defTol) 
	throws Exception{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);
		// A positive dimension triggers projection. Only 3D MBRs (6 values) are accepted.
		if (dimension.intValue() > 0)
		{
			if (defTol.doubleValue()<0.05)
			{
				defTol=new NUMBER(0.05);
			}
			double[] geom1MBR=Geom1.getMBR();
			if (geom1MBR.length==6)
			{
				Geom1=Geom1.projectToGNM_longLat();
			}
			else
			{
				throw new DataException("13355: SDO_ORDINATE_ARRAY not grouped by number of dimensions specified");
			}

		}

		String res="";
		// The trailing zeros follow the same "code;list" layout as validator output, so the parse
		// below handles this case too.
		if (Geom1 == null) 
			res = "13032: Invalid NULL  SDO_GEOMETRY object;,0,0,0,0,0,0,0";
		else 
		{
			try
			{
				J3D_Geometry jGeom1;
				if (Geom1.getElemInfo() == null) 
					jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
				else
					jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());
				boolean geodetic = false;
				if (use_spatial_ref.equals("TRUE"))                                  
					geodetic = true;
				else
					geodetic = false;
				res = jGeom1.validate(geodetic, defTol.doubleValue());
			} 
			catch (Exception e)
			{
				throw e;
			}
		}

		if (res.substring(0,4).equals("TRUE")) 
			return "TRUE";

		else
		{
			String final_res="";
			// The result is the 5-character error code, then the comma-separated element positions
			// after the semicolon, each labelled by its place. For example "13349;,1,2,0" becomes
			// "13349 Point:1,Edge:2,Ring:0,".
			String first_part=res.substring(0,5);
			res = res.substring(res.indexOf(";")+1);

			String msg = "";
			String second = "";
			int err_elem;
			int i_err = 0;
			int j = 0;
			while(res.indexOf(",")!=-1)
			{
				j = i_err + 1;
				res = res.substring(res.indexOf(",")+1);
				if (res.indexOf(",")==-1)
				{
					err_elem = new Integer(res).intValue();
				}
				else
				{
					err_elem = new Integer(res.substring(0,res.indexOf(","))).intValue();
					// The leading comma is kept, so the next pass of the loop strips it when it
					// moves to the following value.
					res = res.substring(res.indexOf(","));
				}
				switch (j)
				{
				case 1:
					msg=msg.concat("Point:");
					break;
				case 2:
					msg=msg.concat("Edge:");
					break;
				case 3:
					msg=msg.concat("Ring:");
					break;
				case 4:
					msg=msg.concat("Polygon:");
					break;
				case 5:
					msg=msg.concat("Comp-Surf:");
					break;
				case 6:
					msg=msg.concat("Solid:");
					break;
				case 7:
					msg=msg.concat("Multi:");
					break;
				}
				msg=msg.concat(String.valueOf(err_elem)).concat(",");
				i_err++;

			}
			msg=msg.concat(second);
			final_res = first_part.concat(" ").concat(msg);
			return final_res;
		}
	}


	/**
	 * returns the closest points of 2 geoms
	 * @param geom1 First Geometry 
	 * @param geom2 Second Geometry 
	 * @param defTol is the distance tolerance value
	 * @return geom type holding both points, or null
	 */
	public static STRUCT closestPoints(STRUCT geom1, STRUCT geom2, NUMBER defTol) 
	throws Exception 
	{
		Connection conn = null ;
		try {
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(geom1);
		JGeometry Geom2 = JGeometry.load(geom2);

		J3D_Geometry jGeom1;
		if (Geom1.getElemInfo() == null)
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getPoint()[0],Geom1.getPoint()[1],Geom1.getPoint()[2]);
		else
			jGeom1 = new J3D_Geometry(Geom1.getType(),Geom1.getSRID(),Geom1.getElemInfo(),Geom1.getOrdinatesArray());

		J3D_Geometry jGeom2;
		if (Geom2.getElemInfo() == null)
			jGeom2 = new J3D_Geometry(Geom2.getType(),Geom2.getSRID(),Geom2.getPoint()[0],Geom2.getPoint()[1],Geom2.getPoint()[2]);
		else
			jGeom2 = new J3D_Geometry(Geom2.getType(),Geom2.getSRID(),Geom2.getElemInfo(),Geom2.getOrdinatesArray());

		ArrayList arrGeom = new ArrayList();

		J3D_Geometry jGeomOut = null;
		try {
			arrGeom= jGeom1.closestPoints(jGeom2, defTol.doubleValue());
			// A null from closestPoints is passed on as SQL NULL.
			if (arrGeom == null) return null;
			J3D_Geometry closestPoint1 = (J3D_Geometry)arrGeom.get(0);
			J3D_Geometry closestPoint2 = (J3D_Geometry)arrGeom.get(1);

			double[] p_ordA = new double[6];
			int[] p_eleminfoA = new int[3];

			p_ordA[0] = closestPoint1.getOrdinatesArray()[0];
			p_ordA[1] = closestPoint1.getOrdinatesArray()[1];
			p_ordA[2] = closestPoint1.getOrdinatesArray()[2];

			p_ordA[3] = closestPoint2.getOrdinatesArray()[0];
			p_ordA[4] = closestPoint2.getOrdinatesArray()[1];
			p_ordA[5] = closestPoint2.getOrdinatesArray()[2];

			// The element info (1,1,2) gives a single point cluster of two points, here the
			// closest point on each geometry in that order.
			p_eleminfoA[0] = 1;
			p_eleminfoA[1] = 1;
			p_eleminfoA[2] = 2;

			/* one element holding both closest points */
			jGeomOut = new J3D_Geometry(5, closestPoint1.getSRID(), p_eleminfoA, p_ordA);
		} catch (Exception e) {
			throw e;
		}
		return JGeometry.store(jGeomOut,m_conn);

	}

	/**
	 * applies the requested affine transformations to a geometry;
	 * each step is enabled by its flag being TRUE
	 * @param J3D_Geom1 Geometry to Transform
	 * @param sz third scale value, 0 when null
	 * @param plane_normal three values used for the plane step
	 * @param plane_offset one value used for the plane step
	 * @return STRUCT of the transformed geometry
	 */
	public static STRUCT affineTransforms(STRUCT J3D_Geom1, 
			String use_translation, NUMBER tx, NUMBER ty, NUMBER tz, 
			String use_scaling, STRUCT scale_geom, NUMBER sx, NUMBER sy, NUMBER sz, 
			String use_rotation, STRUCT rotation_geom, STRUCT rotation_line, 
			NUMBER angle, NUMBER rotation_dir, 
			String use_shearing, NUMBER shxy, NUMBER shyx, NUMBER shxz, 
			NUMBER shzx, NUMBER shyz, NUMBER shzy, 
			String use_reflection, STRUCT reflection_geom, STRUCT reflection_point, 
			NUMBER reflection_dir, String use_plane_reflection,
			SdoNumberArray plane_normal, SdoNumberArray plane_offset) 
	throws Exception 
	{
		Connection conn = null ;
		try 
		{
			conn = DriverManager.getConnection("jdbc:default:connection:");
		} catch (Exception e) 
		{
			throw e ;
		}

		JGeometry Geom1 = JGeometry.load(J3D_Geom1);
		JGeometry scaleGeom = null;
		if (scale_geom == null) scaleGeom = null;
		else scaleGeom = JGeometry.load(scale_geom);
		JGeometry rotationGeom = null;
		if (rotation_geom == null) rotationGeom = null;
		else rotationGeom = JGeometry.load(rotation_geom);
		JGeometry rotationLine = null; 
		if (rotation_line == null) rotationLine = null;
		else rotationLine = JGeometry.load(rotation_line);
		JGeometry reflectionGeom = null; 
		if (reflection_geom == null) reflectionGeom = null;
		else reflectionGeom = JGeometry.load(reflection_geom);
		JGeometry reflectionPoint = null; 
		if (reflection_point == null) reflectionPoint = null;
		else reflectionPoint = JGeometry.load(reflection_point);

		boolean translation = false;
		boolean scaling = false;
		boolean rotation = false;
		boolean shearing = false;
		boolean reflection = false;
		boolean planeReflection = false;
		// Only the exact string "TRUE" switches a step on. Any other value, including "true",
		// leaves it off.
		if (use_translation.equals("TRUE"))                                  
			translation = true;

		if (use_scaling.equals("TRUE"))                                  
			scaling = true;

		if (use_rotation.equals("TRUE"))                                  
			rotation = true;

		if (use_shearing.equals("TRUE"))                                  
			shearing = true;

		if (use_reflection.equals("TRUE"))                                  
			reflection = true;

		if (use_plane_reflection.equals("TRUE"))                                  
			planeReflection = true;

		double[] offset_array = new double[1];
		double[] normal_array = new double[3];
		// The plane step gets its arrays only when both are supplied. Otherwise nulls are passed
		// through.
		if ((plane_offset != null) && (plane_normal != null))
		{
			offset_array[0] = plane_offset.getArray()[0].doubleValue();
			// normal_array holds 3 values, so a plane_normal with more than 3 entries fails here.
			for (int i=0; i<plane_normal.length(); i++)
				normal_array[i] = plane_normal.getArray()[i].doubleValue();

		}
		else
		{
			offset_array = null;
			normal_array = null;
		}

		JGeometry jGeomNew = null;
		try {
			jGeomNew = Geom1.affineTransforms(translation,
					tx.doubleValue(), ty.doubleValue(), tz.doubleValue(), 
					scaling, scaleGeom, sx.doubleValue(), sy.doubleValue(),
					sz == null ? 0. : sz.doubleValue(),
					rotation, rotationGeom, rotationLine, angle.doubleValue(),
					rotation_dir.intValue(),
					shearing, shxy.doubleValue(), shyx.doubleValue(), shxz.doubleValue(),
					shzx.doubleValue(), shyz.doubleValue(), shzy.doubleValue(),
					reflection, reflectionGeom, reflectionPoint,
					reflection_dir.intValue(), planeReflection, normal_array, offset_array);
		} catch (Exception e) {
			throw e;
		}
		return JGeometry.store(jGeomNew,conn);
	}
}
