/*
 * Static helpers for a spatial map-rendering layer. They parse number lists, build Java2D paths
 * and bounding boxes, and read bytes from URLs, files, BLOBs and CLOBs. They also open and probe
 * Oracle JDBC connections and run sdo_cs SQL on the database to change coordinate systems or map
 * SRID codes. The class holds no per-call state beyond a shared logger and a keyword table, so its
 * methods can be called in any order. Database helpers either use a Connection the caller owns and
 * leave it open, or take a data-source name, obtain a connection, and release it before returning.
 */
package oracle.sdovis.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.Spheroid;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.Style;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * A number of utility functions.
 */
@SuppressWarnings(value = { "deprecation", "unchecked" })
public class Util {
    // Shared by most methods here; many failures are logged through it and then turned into null,
    // 0, false or the unchanged input instead of being thrown.
    static private Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    // Parses numbers separated by whitespace, commas or semicolons into a double array, stopping
    // at the first token that is not a number. For example, "1.5, 2;3" gives {1.5, 2, 3}, while "1
    // x 2" gives only {1}. Empty input, input without a leading number, and a read error all give
    // null, never an empty array.
    public static double[] convert(String s) {
        double[] result;
        // Scratch buffer of length/2+1 entries; the numbers actually read are copied into an
        // exact-size array afterwards.
        int max = s.length()/2 + 1;
        int cur = 0;
        double[] temp = new double[max];
        StreamTokenizer tokens = new StreamTokenizer(new StringReader(s.trim()));

    // Commas and semicolons would otherwise come back as ordinary-character tokens and end the
    // loop below after the first number.
    tokens.whitespaceChars(',',','); // at this point, only numbers are tokens
    tokens.whitespaceChars(';',';'); // at this point, only numbers are tokens

    try {
        // The loop ends at end of input or at any word or symbol token, so trailing text after the
        // numbers is ignored rather than reported.
        while(tokens.nextToken() == StreamTokenizer.TT_NUMBER) {
        temp[cur++] = tokens.nval;
        }
    }
    catch(IOException e) {
        e.printStackTrace();
        return null;
    }
    finally {
        tokens = null;
    }

    // Callers must check for null, because no numbers yields null rather than a zero-length array.
    if(cur == 0) return null;
    result = new double[cur];
    for(int i=0;i<cur;i++) {
        result[i] = temp[i];
    }
    temp = null;
    return result;
    }

    // Every character in sep acts as a delimiter on its own, and empty tokens are dropped, as
    // StringTokenizer does; splitBy("a,,b;c", ",;") gives [a, b, c].
    public static ArrayList splitBy(String s, String sep){
        ArrayList result;
        StringTokenizer t = new StringTokenizer(s, sep);
        result = new ArrayList();

        while(t.hasMoreTokens()) {
            result.add(t.nextToken());
        }

        return result;
    }
    
    // Turns interleaved x,y ordinates into a path: a moveTo for the first pair and a lineTo for
    // each later pair, closed back to the start when isClosedPath is set. Coordinates are narrowed
    // to float, and an odd trailing ordinate is ignored because pairs are counted as length/2. The
    // array needs at least one pair. The even-odd winding rule decides what counts as inside when
    // the path crosses itself.
    public static Shape getShape(double[] xy,  boolean isClosedPath) {
        GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

        gp.moveTo((float)xy[0],(float)xy[1]);
        // i counts pairs, not ordinates; with six ordinates the lineTo targets are (xy[2],xy[3])
        // and (xy[4],xy[5]).
        for(int i=1;i<xy.length/2;i++) gp.lineTo((float)xy[i*2],(float)xy[i*2+1]);
        if(isClosedPath) gp.closePath();

        return gp;
    }

    // Bounding rectangle of interleaved x,y ordinates, seeded with the first pair so no infinity
    // sentinels are needed. Example: {1,5, 3,2, -1,4} gives x from -1 to 3 and y from 2 to 5, so
    // the result is Rectangle2D(-1, 2, 4, 3). An odd trailing ordinate is ignored.
    public static Rectangle2D.Double mbr(double[] ords) {
    double xmax = ords[0],xmin = xmax;
    double ymax = ords[1],ymin = ymax;

    for(int i=1;i<ords.length/2;i++) {
        if(xmin>ords[i*2]) xmin=ords[i*2];
        if(xmax<ords[i*2]) xmax=ords[i*2];
        if(ymin>ords[i*2+1]) ymin=ords[i*2+1];
        if(ymax<ords[i*2+1]) ymax=ords[i*2+1];
    }
    return new Rectangle2D.Double(xmin,ymin,xmax-xmin,ymax-ymin);
    }

    // Downloads the whole response body into memory. For https the connection gets the socket
    // factory that SSLUtil returns for the host, if it returns one; otherwise the default is kept.
    // Any exception, whether it comes from opening the connection, an HTTP error surfacing from
    // getInputStream, or a read failure, is logged and gives null.
    public static byte[] readBinaryFromURL(URL u) {
    try {
        byte[] buf=null;
        HttpURLConnection con=null;
        if (u.getProtocol().equals("https")) {
            con = (HttpsURLConnection)u.openConnection();
            SSLSocketFactory sslFactory = SSLUtil.getSSLSocketFactory(u.getHost());
            if ( sslFactory != null )
                ((HttpsURLConnection)con).setSSLSocketFactory(sslFactory);
        }
        else
            con = (HttpURLConnection) u.openConnection();
        con.setDefaultUseCaches(false);
        InputStream in=null;
        try {
        in=con.getInputStream();
        buf=new byte[4096];
        int count=0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        count = in.read(buf);
        // Copies 4 KB blocks until read reports end of stream with -1.
        while(count > 0) {
        baos.write(buf , 0 , count);
        count = in.read(buf);
        }
        return baos.toByteArray();
        } finally {
        if(in != null) in.close();
        con.disconnect();
        }
    }
    catch(Exception e) {
        log.log(Level.SEVERE, e.getMessage(), e);
        return null;
    }
    }

    // A malformed URL string is caught here and also gives null, so both overloads signal every
    // failure the same way.
    public static byte[] readBinaryFromURL(String urlStr) {
    try {
        return readBinaryFromURL(new URL(urlStr));
    }
    catch(Exception e) {
        log.log(Level.SEVERE, e.getMessage(), e);
        return null;
    }
    }

    // Reads a file in 2048-byte blocks held in a Vector, then joins them into one array. A read
    // that fills the whole block means more may follow; the first shorter read is taken as the
    // last block. Example: a 5000-byte file gives two full blocks plus len 904, so the result has
    // 2*2048+904 bytes. An empty file gives null, and a missing file throws from the
    // FileInputStream constructor.
    public static byte[] readFile(String fName) throws IOException {
        Vector v = new Vector(32);
        byte[] lastBuf;
        final int blockSize = 2048;
        int len = 0;
        int startPos = 0;
        FileInputStream in = new FileInputStream(fName);

        try {
        lastBuf = new byte[blockSize];
        len = in.read(lastBuf);
        while(len == blockSize) {
            v.addElement(lastBuf);
            lastBuf = new byte[blockSize];
            len = in.read(lastBuf);
        }
        } finally {
        in.close();
        }
        // read returns -1 when the size is an exact multiple of the block size; clamping it to 0
        // makes the final copy a no-op. A 4096-byte file keeps two blocks and yields 4096 bytes.
        if(len < 0) len = 0;
        if(len == 0 && v.size() == 0) return null;
        byte[] result = new byte[v.size()*blockSize + len];
        
        for(int i=0;i<v.size();i++) {
            System.arraycopy(v.elementAt(i),0,result,startPos,blockSize);
            startPos+=blockSize;
        }

        System.arraycopy(lastBuf,0,result,startPos,len);
        return result;
    }

    // Opens an OCI connection to a TNS service name with row prefetch set (32 when prefetch is
    // zero or negative) and auto-commit off, so callers must commit their own changes. Any
    // failure, including a ClassCastException if the driver does not return an OracleConnection,
    // is logged and gives null.
    public static Connection connect(String userID, String passwd, String ServiceName, int prefetch) {
        String connString = "jdbc:oracle:oci8:@" + ServiceName ;
        Connection con= null;

        if( prefetch <=0 ) prefetch = 32;
        try {
        // Registers the Oracle driver only when no JDBC driver at all is registered; if any other
        // driver is present, registration is left to the environment.
        if(!DriverManager.getDrivers().hasMoreElements()) {
            DriverManager.registerDriver(new OracleDriver());
        }
        con = DriverManager.getConnection(connString, userID, passwd);
        ((OracleConnection)con).setDefaultRowPrefetch(prefetch);
        con.setAutoCommit(false);
        }
        catch (Exception e) {
            log.severe("Failed to connect using TNS name: " + ServiceName);
            log.log(Level.SEVERE, e.getMessage(), e);
            con = null;
        }
        return con;
    }
    
    // Builds the URL from conType, then on a SQLException or a JVM Error retries once with the
    // thin URL for the same host, port and service. DriverManager throws SQLException for a null
    // URL, so the "kprb" and unknown types from getConnStr also end up on the thin retry. Runtime
    // exceptions outside these two catches propagate to the caller. A failed retry gives null.
    public static Connection connect(String host, String ServiceName, String port, String username, String passwd, String conType, int prefetch)
    {

    String connString = getConnStr(conType, host, port, ServiceName);
    
    Connection con = null;

    if(prefetch <= 0) prefetch = 32;
    try {
        if(!DriverManager.getDrivers().hasMoreElements()) {
            DriverManager.registerDriver(new OracleDriver());
        }
        
        con = DriverManager.getConnection(connString, username, passwd);
        ((OracleConnection)con).setDefaultRowPrefetch(prefetch);
    } catch (SQLException sqle) {
        log.log(Level.WARNING, sqle.getMessage(), sqle);
        log.warning("connecting to database using jdbc thin driver...");
        // The fallback is always the thin URL, so when conType was already "thin" the same URL is
        // simply tried a second time.
        connString = getConnStr("thin", host, port, ServiceName);
        try {
            if(!DriverManager.getDrivers().hasMoreElements()) {
                DriverManager.registerDriver(new OracleDriver());
            }
            con = DriverManager.getConnection(connString, username, passwd);
            ((OracleConnection)con).setDefaultRowPrefetch(prefetch);
        } catch (SQLException e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            con = null;
        }
    } catch (Error err) {
        log.log(Level.WARNING, err.getMessage(), err);
        log.warning("connecting to database using jdbc thin driver...");
        connString = getConnStr("thin", host, port, ServiceName);
        try {
            if(!DriverManager.getDrivers().hasMoreElements()) {
                DriverManager.registerDriver(new OracleDriver());
            }
            con = DriverManager.getConnection(connString, username, passwd);
            ((OracleConnection)con).setDefaultRowPrefetch(prefetch);
        } catch (SQLException e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            con = null;
        }
    }

    // Auto-commit is switched off only once some attempt has succeeded; if switching fails the
    // connection is still returned with its default setting.
    if(con!=null) {
        try {
            con.setAutoCommit(false);
        }
        catch (SQLException e) {
            // ignored
        }
    }
    
    return con;
    }

    // Driver version text from the connection metadata, or null after printing the SQLException.
    public static String getJDBCDriverVersion(Connection con) {
    try {
        DatabaseMetaData meta = con.getMetaData();
        return meta.getDriverVersion();
    }
    catch(SQLException e) {
        e.printStackTrace(System.err);
        return null;
    }
    }
    
    // Product version text from the metadata; the version checks below match substrings of it.
    // Gives null on SQLException.
    public static String getDBVersion(Connection con) {
    try {
        DatabaseMetaData meta = con.getMetaData();
        return meta.getDatabaseProductVersion();
    }
    catch(SQLException e) {
        e.printStackTrace(System.err);
        return null;
    }
    }
    
    // Decides by substring of the product version: "Oracle8i" or "Oracle7" gives true, "Oracle9i"
    // gives false, and anything else falls to false. It expects getDBVersion to return a non-null
    // string.
    public static boolean isPre9i(Connection con) {
    String dbStr = getDBVersion(con);
    
    if(dbStr.indexOf("Oracle8i")>=0) return true;
    if(dbStr.indexOf("Oracle9i")>=0) return false;
    if(dbStr.indexOf("Oracle7")>=0) return true;
    //default
    return false;
    }

    public static boolean is9i(Connection con) {
    String dbStr = getDBVersion(con);
    if(dbStr.indexOf("Oracle9i")>=0) return true;
    return false;
    }

    // Both conditions must hold: "Oracle10" anywhere, and " 10." somewhere after the first
    // character.
    public static boolean is10g(Connection con){
	String dbStr = getDBVersion(con);
	if(dbStr.indexOf("Oracle10")>= 0 && dbStr.indexOf(" 10.") > 0)
	    return true;
	else
	    return false;
    }

    // Matches only a " 11." release number, so later releases give false here; use is11gOrAfter
    // for an open-ended test.
    public static boolean is11g(Connection con){
	String dbStr = getDBVersion(con);
	if(dbStr.indexOf(" 11.") > 0)
	    return true;
	else
	    return false;
    }

    public static boolean is10gOrAfter(Connection con) {
        String dbVersion = getDBVersion(con);
        return is10gOrAfter(dbVersion);
    }

    // True for version strings of release 10 or later. A null string gives false.
    public static boolean is10gOrAfter(String dbVersion) {
        if ( dbVersion == null )
            return false;
        // " 10." covers release 10, and the regex check covers 11 and above; for example "Release
        // 12.1.0" is accepted through is11gOrAfter.
        return (dbVersion.indexOf(" 10.") > 0) || is11gOrAfter(dbVersion);
    }

    public static boolean is11gOrAfter(Connection con) {
        String dbVersion = getDBVersion(con);
        return is11gOrAfter(dbVersion);
    }
    
    // Any two-digit major version from 11 upward is recognised; a match at index 0 does not count.
    public static boolean is11gOrAfter(String dbVersion) {
        if ( dbVersion == null )
            return false;
        // The pattern requires some character, a space, two digits from 11 to 99, then a dot.
        // "Release 19.0.0" matches on " 19.", while "Release 9.2" does not. The pattern is
        // compiled anew on every call.
        return java.util.regex.Pattern.compile(". (1[1-9]|[2-9][0-9])\\.").matcher(dbVersion).find();
    }

    // The schema_name argument only serves as a holder and is overwritten. The result is
    // SYS_CONTEXT('USERENV','CURRENT_SCHEMA') for the session, or null when the connection is
    // null, the query returns no row, or any exception occurs. The statement and result set are
    // closed; the connection is left open for the caller.
    public static String getCurrentSchema(Connection con, String schema_name)
    {
    if(con==null) return null;
    String query = "SELECT SYS_CONTEXT('USERENV','CURRENT_SCHEMA') from DUAL";
    Statement stmt = null;
    ResultSet rs = null;

    try {
        stmt = con.createStatement();
        rs = stmt.executeQuery(query);

        if(rs.next()) schema_name = rs.getString(1);
        else {
            log.warning("Empty result set when querying CURRENT_SCHEMA.");
            schema_name = null;
        }
    } catch(Exception e) {
        log.log(Level.WARNING, e.getMessage(), e);
        schema_name = null;
    } finally {
        if(rs!=null) try { rs.close();} catch(Exception e) {}
        if(stmt!=null) try { stmt.close();} catch(Exception e) {}
    }
    
    return schema_name;
    }

    // Decides by numeric range alone, with no SRS lookup: the id must be positive and below
    // 0x8000, so 0 or 40000 give false.
    public static boolean isGeodetic(int srid){
	return srid >0 && srid < 0x8000;
    }
    
    // Chooses a JDBC URL form. A missing host, port or service, a null type, or "default" each
    // give the bare OCI URL with nothing after "@". "thin" gives host:port:SID form, e.g.
    // "jdbc:oracle:thin:@h:1234:s". "oci8" or "oci" gives a descriptor with a TCP address and SID.
    // "kprb" and any other type give null. Type names are compared case-insensitively.
    public static String getConnStr(String conType, String host, String port, String ServiceName)
    {
		
	if( host == null || host.length() == 0 || 
	    port == null || port.length() == 0 || 
	    ServiceName == null || ServiceName.length() == 0 ||
	    conType == null) 
	    return "jdbc:oracle:oci8:@";
	else if(conType.equalsIgnoreCase("default")) return "jdbc:oracle:oci8:@";
	else if(conType.equalsIgnoreCase("thin")) return "jdbc:oracle:thin:@" + host + ":" + port + ":"+ ServiceName;
	else if(conType.equalsIgnoreCase("oci8") || conType.equalsIgnoreCase("oci")) 
	    return "jdbc:oracle:oci8:@" + "(DESCRIPTION = (ADDRESS_LIST = (ADDRESS = (PROTOCOL = TCP)(HOST = " + 
	    host + ")(PORT = " + port + ")))" + "(CONNECT_DATA = (SID = " + ServiceName + ")))";
	else if(conType.equalsIgnoreCase("kprb")) return null;
	return null;
	
    }


    // Centers the component on the default toolkit's screen using its current size. The size must
    // already be set (for example by pack), or the 0x0 size puts its corner at the screen center.
    public static void center(Component a) {
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension aSize = a.getSize();
    a.setLocation((s.width-aSize.width)/2, (s.height-aSize.height)/2);
    }

    static void which(String s) {
        
    }
    // Keywords carry a trailing space so that isQueryAllowed matches whole tokens only: "DROPPED "
    // never equals "DROP ". Besides DDL, the list also rejects DML words such as DELETE, INSERT
    // and UPDATE, plus LOCK and CALL.
    static String[] DDLKeys = { "CREATE ", "DROP ", "TRUNCATE ",
			"ALTER ", "ANALYZE ", "AUDIT ", "COMMENT ", "GRANT ",  "NOAUDIT ", "RENAME ", "REVOKE ",
            "DELETE ", "INSERT ", "UPDATE ", "LOCK ", "CALL "
    } ;
    // Used by dist to spot latitudes at a pole, where tan() is unbounded.
    private static final double HalfPI = Math.PI/2;

    // Rejects null, text shorter than 10 characters, and any statement containing a DDLKeys word
    // as a whitespace-separated token, either alone or with a leading semicolon. Matching is
    // case-insensitive because the text is upper-cased first. "select 1 from dual; drop table t"
    // is rejected on the token "DROP", while "select a from t" passes.
    public static boolean isQueryAllowed(String sql) {
    String tmp, toks[];

    if( sql==null || sql.length() < 10 ) return false;

    tmp = sql.toUpperCase();
    // space, newline, tab as token delimiters
    toks = tmp.split("\\s");
    // Splitting on one whitespace character at a time leaves empty strings between consecutive
    // spaces; those are skipped below.
    for(int i=0;i<toks.length;i++) {
        if( toks[i].length() ==0 ) continue;
        tmp = toks[i] + " "; // add a space at the end to match the key words
        for(int j=0;j<DDLKeys.length;j++) {
        if( DDLKeys[j].equals(tmp) || (";" + DDLKeys[j]).equals(tmp) /*for cases ;Drop*/ ) return false;
        }
    }
    return true;
    }


    // Sends {minX, minY, maxX, maxY} through sdo_cs.transform on the caller's connection and
    // returns the MBR of the transformed geometry as JGeometry.getMBR gives it. Non-finite corners
    // mean a full-extent box and are returned unchanged without a query. Unlike transform(), equal
    // or zero SRIDs are not short-cut. No row or any error gives null.
    public static double[] convertMBR(double[] mbr,
                      int srid_orig,
                      int srid_dest,
                      Connection con) {
    if(mbr==null) return null;

    double minX = mbr[0];
    double minY = mbr[1];
    double maxX = mbr[2];
    double maxY = mbr[3];
    double[] rect=null;

        if( Double.isInfinite(minX) || Double.isNaN(minX)
            || Double.isInfinite(minY) || Double.isNaN(minY)
            || Double.isInfinite(maxX) || Double.isNaN(maxX)
            || Double.isInfinite(maxY) || Double.isNaN(maxY) ) {
            return mbr;
        }


	ResultSet rs = null;
	// The box goes in as a two-corner rectangle polygon (element info 1, 1003, 3), so only the two
	// corners are bound; the transformed result can come back as a general polygon, which is why
	// its MBR is taken.
	String query = "select sdo_cs.transform(" +
		"MDSYS.SDO_GEOMETRY( 2003,?, NULL," +
		"MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3)," +
		"MDSYS.SDO_ORDINATE_ARRAY(?,?,?,?))," +
		"?) from dual";
	PreparedStatement pstmt = null;

	try {
	    pstmt = con.prepareStatement(query);
	    pstmt.setInt(1, srid_orig);
	    pstmt.setDouble(2, minX);
	    pstmt.setDouble(3, minY);
	    pstmt.setDouble(4, maxX);
	    pstmt.setDouble(5, maxY);
	    pstmt.setInt(6, srid_dest);
	    rs = pstmt.executeQuery();
	    if(rs.next()) {
            rect = JGeometry.load(JDBCUtil.getOracleSTRUCT(rs, 1)).getMBR();
	    }
	} catch(Exception e) {
	    log.warning("Exception while transforming input MBR: "+e);
	    rect = null;
	} finally {
	    try { if(rs!=null) rs.close();} catch(Exception e) {log.log(Level.WARNING, e.getMessage(), e);}
	    try{ if(pstmt!=null) pstmt.close(); } catch(Exception e) {log.log(Level.WARNING, e.getMessage(), e);}
	}

	return rect;
    }


    // Finds the point at fraction _frac of a polyline's total length. The first pass sums the
    // segment lengths; the second walks the segments until the running length reaches the target,
    // then interpolates within that segment. Example: {0,0, 3,0, 3,4} with 0.5 gives total 7 and
    // target 3.5; the second segment ends at 7, so frac = (3.5-3)/4 = 0.125 and the point is (3,
    // 0.5). Fewer than two points, or a fraction outside [0,1], gives null.
    public static Point2D getLinePoint(double[] xy, double _frac){
	   	int i;
    	double x1=0.0,y1=0.0,x2=0.0,y2=0.0,dx,dy,dist,total,frac = _frac;
    	if(xy == null || xy.length < 4) return null;
		if(_frac < 0. || _frac > 1) return null;
		for( total = 0.0,i=0;i<xy.length/2-1;i++) {
		    x1 = xy[2*i];
		    y1 = xy[2*i+1];
		    x2 = xy[2*i+2];
		    y2 = xy[2*i+3];
		    total += Math.sqrt(Math.pow(x1-x2,2) + Math.pow(y1-y2,2));
		}
		total *= frac;
		for(dist = 0.0,i=0;i<xy.length/2-1;i++) {
		    x1 = xy[2*i];
		    y1 = xy[2*i+1];
		    x2 = xy[2*i+2];
		    y2 = xy[2*i+3];
		    dx = x2-x1;
		    dy = y2-y1;
		    dx = Math.sqrt(dx*dx+dy*dy);
		    dist += dx;
		    if(dist >= total){
			// Turns the global fraction into a fraction of this segment; a zero-length segment
			// yields 0, giving its start point and avoiding a division by zero.
			frac = dx > 0 ? (total-(dist-dx))/dx : 0;
			break;
		    }
		}
		return new Point2D.Double(x1+(x2-x1)*frac, y1+(y2-y1)*frac);
    }

    // Same length walk as getLinePoint, but returns the endpoints {x1, y1, x2, y2} of the segment
    // holding that point. For {0,0, 3,0, 3,4} at 0.5 the result is {3,0, 3,4}; a fraction of 0
    // always picks the first segment.
    public static double[] getLineSegment(double[] xy, double _frac){
	int i;
	double x1,y1,x2,y2,dx,dy,dist,total,frac = _frac;

	if(xy == null || xy.length < 4) return null;

	if(_frac < 0. || _frac > 1) return null;

	for(total = 0.0,i=0;i<xy.length/2-1;i++) {
		x1 = xy[2*i];
		y1 = xy[2*i+1];
		x2 = xy[2*i+2];
		y2 = xy[2*i+3];
		total += Math.sqrt(Math.pow(x1-x2,2) + Math.pow(y1-y2,2));
	}

	total *= frac;

	for(dist = 0.0,i=0;i<xy.length/2-1;i++) {
		x1 = xy[2*i];
		y1 = xy[2*i+1];
		x2 = xy[2*i+2];
		y2 = xy[2*i+3];
		dx = x2-x1;
		dy = y2-y1;
		dist +=Math.sqrt(dx*dx+dy*dy);
		if(dist >= total){
		    double[] tmp = new double[4];
		    tmp[0] = x1;
		    tmp[1] = y1;
		    tmp[2] = x2;
		    tmp[3] = y2;
		    return tmp;
		}
	}

	// Reached only when the running length never reaches the target.
	return null;
    }

    // convert a square given by its center and size to the dest SRID;
    // returns the new center and size in the first three elements.
    public static double[] transform(Connection con,
				     double cx, double cy, double size,
				     int srid_orig, int srid_dest) {
	// Expands the center into a square with corners at plus and minus half the size, transforms
	// that box, then overwrites the first three slots with the new center and size. Example:
	// center (10,20) with size 4 transforms the box 8,18 to 12,22. The new size is the transformed
	// height alone, and the fourth slot keeps the transformed maxY. A failed transform gives null.
	double half = size*0.5;
	double[] result = transform(con, cx-half, cy-half, cx+half, cy+half, srid_orig, srid_dest);
	if(result == null || result.length < 3) return null;

	double x = (result[0]+result[2])*0.5;
	double y = (result[1]+result[3])*0.5;
	double newSize = Math.abs(result[3]-result[1]);
	result[0] = x;
	result[1] = y;
	result[2] = newSize;
	return result;
    }

    // convert the given MBR to the dest SRID,
    // using specified connection.
    public static double[] transform(Connection con,
				     double minX, double minY,
				     double maxX, double maxY,
				     int srid_orig, int srid_dest) {
	// Equal SRIDs, or a zero on either side, return the corners unchanged with no database round
	// trip; the center overload then rebuilds the original center and size from them.
	if(srid_orig ==srid_dest ||srid_dest ==0||srid_orig==0) return new double[] {minX, minY, maxX, maxY};

	double[] result = null;
	String query = "SELECT sdo_cs.transform(MDSYS.SDO_GEOMETRY(2003, ?, NULL, "+
	    "MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),"+
	    "MDSYS.SDO_ORDINATE_ARRAY(?, ?, ?, ?)), ?) FROM dual";
	PreparedStatement pstmt = null;
	ResultSet rs = null;

	try {
	    pstmt = con.prepareStatement(query);
	    pstmt.setInt(1, srid_orig);
	    pstmt.setDouble(2, minX);
	    pstmt.setDouble(3, minY);
	    pstmt.setDouble(4, maxX);
	    pstmt.setDouble(5, maxY);
	    pstmt.setInt(6, srid_dest);

	    rs = pstmt.executeQuery();
	    // No row, or an exception logged below, leaves result null.
	    if(rs.next()) {
            JGeometry geom = JGeometry.load(JDBCUtil.getOracleSTRUCT(rs, 1));
            double[] mbr = geom.getMBR();
            result  = new double[4];
            result[0] = mbr[0];
            result[1] = mbr[1];
            result[2] = mbr[2];
            result[3] = mbr[3];
	    }
	} catch(Exception e) {
	    log.warning("unable to transform rectangle due to: "+e.getMessage());
	} finally {
	    if(rs != null) {
		try { rs.close(); } catch(Exception e) {}
	    }
	    if(pstmt!=null) {
		try { pstmt.close(); } catch(Exception e) {}
	    }
	}

	return result;
    }

    // Transforms one x,y point on the caller's connection. Equal or zero SRIDs return the input
    // unchanged without a query. Otherwise the first two values of the transformed geometry's MBR
    // are taken as x and y. Errors are logged with their message only and give null.
    public static double[] transform(Connection con, double x, double y,  int srid_orig, int srid_dest) {
	if(srid_orig ==srid_dest ||srid_dest ==0||srid_orig==0) return new double[] {x, y};

	double[] result = null;
	String query = "SELECT sdo_cs.transform(MDSYS.SDO_GEOMETRY(2001, ?,MDSYS.SDO_POINT_TYPE(?,?,null),null,null), ?) FROM DUAL";
	PreparedStatement pstmt = null;
	ResultSet rs = null;

	try {
	    pstmt = con.prepareStatement(query);
	    pstmt.setInt(1, srid_orig);
	    pstmt.setDouble(2, x);
	    pstmt.setDouble(3, y);
	    pstmt.setInt(4, srid_dest);

	    rs = pstmt.executeQuery();
	    if(rs.next()) {
            // Reads the column by a direct cast to oracle.sql.STRUCT rather than through JDBCUtil,
            // so it relies on the driver returning that class.
            JGeometry geom = JGeometry.load((STRUCT) rs.getObject(1));
            double[] ordinates = geom.getMBR();
            result  = new double[2];
            result[0] = ordinates[0];
            result[1] = ordinates[1];
	    }
	} catch(Exception e) {
	    log.warning(e.getMessage());
	} finally {
	    if(rs != null) {
		try { rs.close(); } catch(Exception e) {}
	    }
	    if(pstmt!=null) {
		try { pstmt.close(); } catch(Exception e) {}
	    }
	}

	return result;
    }

    // Transforms a whole geometry by binding it as an SDO_GEOMETRY built with freshly created type
    // descriptors. srid_orig is used only for the shortcut test, while the database works from the
    // SRID stored in the geometry itself. On any failure the original geometry is returned, so a
    // failure cannot be told apart from an untransformed result by checking for null.
    public static JSDOGeometry transform(Connection con, JSDOGeometry geom, int srid_orig, int srid_dest) {
	if(srid_orig ==srid_dest ||srid_dest ==0||srid_orig==0) return geom;

	String query = "select sdo_cs.transform(?, ?) from dual";
	PreparedStatement pstmt = null;
	ResultSet rs = null;
	JSDOGeometry result=null;

	try {
	    pstmt = con.prepareStatement(query);
	    Object[] array = Util.createDBGeomDescriptors(con);
	    pstmt.setObject(1,  JGeometry.store(geom, con,array));  array=null; // gc in time if needed
	    pstmt.setInt(2, srid_dest);

	    rs = pstmt.executeQuery();
	    rs.next();
	    result = JDBCUtil.loadGeometry(rs, 1, false);
	} catch(Exception e) {
	    result = geom;
	    log.severe("error transforming geometry: "+e);
	} finally {
	    // rs or pstmt may still be null after an early failure; each close sits in its own try so
	    // that case is silently skipped.
	    try { rs.close();}catch(Exception e){}
	    try{pstmt.close();}catch(Exception e){}
	}

	return result;
    }


    /*
     * Calculate the orthodromic distance between two earth coordinate
     * locations. Returns 0 for coincident points and -1 for antipodal ones.
    */
    public static final double dist(double[] p1, double[] p2, double a, double R, double f) {
	// Ellipsoidal distance between two longitude/latitude points given in radians. a is the
	// semi-major axis, so the result is in a's units. R scales tan(latitude) into the reduced
	// latitude; getMapViewerMetersPerUnit passes sqrt(1 - e²). f is the flattening. The method
	// computes the spherical central angle, then applies correction terms in f and f².
	double dist;
	double U1,U2,U,TT,tt,sintt,sinU,cosU;
	double cossig,sinsig,sig,sinlm,sinalp,csq,cos2sm;
	double b,dd,D,DD,T,RET;
        double phi1,phi2,lam1,lam2;
        double C = 1.e-10;

        // (x, y): longitude, latitude, in radian
        lam1 = p1[0];
        phi1 = p1[1];
        lam2 = p2[0];
        phi2 = p2[1];

	//
	// Apply a reducing (geocentric) latitude transform to the
	// latitude of each point
	//

	if (HalfPI-Math.abs(p1[1]) < C){
	   // Within 1e-10 of a pole, tan() is unbounded, so the latitude is used unreduced; the
	   // reduced and true latitudes agree there anyway.
	   U1 = phi1;
	}
	else{
	   U1 = Math.atan((R)*Math.tan(phi1));
	}

	if (HalfPI-Math.abs(p2[1]) < C){
	   U2 = phi2;
	}
	else{
	   U2 = Math.atan((R)*Math.tan(phi2));
	}

	// U is the mean reduced latitude and TT is half their difference, the two half-angle terms
	// that the formula below is built on.
	U = (U1+U2)/2.0;
	TT = (U1-U2)/2.0;

	//
	// Compute the angular difference of the point in longitude
	//

	tt = Math.abs(lam1-lam2);

	// Wraps the longitude difference into [0, pi]; for example 170 and -170 degrees differ by 340,
	// which becomes 20, and it is then halved.
	if (tt > Math.PI){
	   tt = 2*Math.PI - tt;
	}

	tt = tt/2.0;

	//
	// the points coincide, no need to compute
	//

	if (tt < 5.e-08 && Math.abs(TT) < 5.e-08){
	   // Coincident points, to about 5e-8 radians, return exactly 0 and skip the trigonometry that
	   // would divide by a near-zero value.
	   return (0.0);
	}

	//
	// catch used for antipodal locations
	//

	if (HalfPI-tt < 5.e-08 && Math.abs(U) < 5.e-08 || (HalfPI-Math.abs(TT)) < 5.e-08){
	   // Because && binds tighter than ||, the test is either "opposite sides of the equator" or
	   // "half the latitude difference is near pi/2", meaning pole to pole. Both return the
	   // sentinel -1, so callers must treat a negative result as no distance.
	   return (-1.0);
	}

	//
	// Distance between the two points on the ellipsoid
	//

	sinU = Math.sin(U);
	cosU = Math.cos(U);
	sinsig=Math.sin(TT);
	cossig=Math.cos(TT);
	sintt = Math.sin(tt);
	// sinlm is the haversine of the central angle: the half-latitude term plus the longitude term
	// weighted by cos(U1)cos(U2), written as cos²TT - sin²U. The acos in the next line then
	// recovers the angle sig.
	sinlm = sinsig*sinsig+sintt*sintt*(cossig*cossig-sinU*sinU);
	sig = Math.acos(1.0-2.0*(sinlm));
	sinalp = Math.sin(sig);
	dist = 2.0*(1.0-2.0*(sinlm));
	csq = 2*sinU*sinU*cossig*cossig/(1.0-sinlm);
	cos2sm = 2*sinsig*sinsig*cosU*cosU/((sinlm));
	T = csq + cos2sm;
	D = csq - cos2sm;
	RET = sig/sinalp;
	b = 4.0*RET*RET;
	dd = b*dist;
	DD = (dd-(dist))/(2.0);
	// The leading term, a*sinalp*RET, equals a*sig, the spherical arc length; the terms in f and
	// f², built from T and D, correct it for the ellipsoid.
	return (a*sinalp*(RET-(f)*(RET*T-D)/4.0+(f)*(f)*(T*(dd+(RET-DD)*T)-D*(2.0*b+dist*D)+b*T*D)/64.0));
    }


    // Maps a java.sql.Types code to the matching Field constructor for 1-based column count.
    // Numeric and boolean types test getObject for SQL NULL first, because getDouble and its
    // relatives return 0 or false for NULL; a NULL there becomes an empty Field. Strings, dates
    // and times pass the getter's value directly. BLOB and CLOB are read fully into memory.
    // STRUCT, ARRAY and unknown codes give an empty Field.
    public static Field getFieldFromResultSet(int type, ResultSet rs, int count) throws SQLException, IOException {
    Field field;
    switch(type) {
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
        field = new Field(rs.getString(count));
        break;
    // NUMERIC and DECIMAL are read as double, so integers above 2^53 lose precision.
    case Types.NUMERIC:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getDouble(count));
        break;
    case Types.DECIMAL:
        if ( rs.getObject(count) == null )
        field = new Field();
        else 
        field = new Field(rs.getDouble(count));
        break;
    case Types.SMALLINT:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getShort(count));
        break;
    case Types.INTEGER:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getInt(count));
        break;
    case Types.BIGINT:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getLong(count));
        break;
    case Types.FLOAT:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getFloat(count));
        break;
    case Types.REAL:
    case Types.DOUBLE:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getDouble(count));
        break;
    case Types.BLOB:
        field =
            new Field(getBlobContents(rs.getBlob(count)));
        break;
    case Types.CLOB:
        field =
            new Field(getClobContents(rs.getClob(count)));
        break;
    case Types.DATE:
        field = new Field(rs.getDate(count));
        break;
    case Types.TIME:
        field = new Field(rs.getTime(count));
        break;
    case Types.TIMESTAMP:
        field = new Field(rs.getTimestamp(count));
        break;
    case Types.BOOLEAN:
        if ( rs.getObject(count) == null )
        field = new Field();
        else
        field = new Field(rs.getBoolean(count));
        break;
    case Types.STRUCT:
    case Types.ARRAY:
    default:
        // skip the unknown types
        field = new Field();
        break;
    }
    return field;
    };


    /**
     * Returns the string from a persistent CLOB.
     *
     * @param cl
     *            the persistent CLOB
     * @return the string
     */
    static public final String getClobContents(Clob cl) throws SQLException, IOException {

	// A null locator gives null. The chunk size comes from a cast to oracle.sql.CLOB, so other
	// Clob implementations throw ClassCastException. The character stream is read to the end, and
	// the reader is closed even when a read fails.
	if (cl == null) {
	    return null;
	}

	BufferedReader reader = null;
	try {

	    // get chunk size
	    int chunkSize = ((CLOB) cl).getChunkSize();
	    // The chunk size sets both the read buffer and the initial capacity of the buffer.
	    StringBuffer sb = new StringBuffer(chunkSize);
	    char[] chunk = new char[chunkSize];

	    reader = new BufferedReader(cl.getCharacterStream());

	    int size = -1;
	    while ((size = reader.read(chunk, 0, chunkSize)) != -1) {
		sb.append(chunk, 0, size);
	    }

	    return sb.toString();

	} finally {
	    if (reader != null)
		reader.close();
	}

    } // getClobContents


    /**
     * Updates the CLob with the string.
     *
     * @param cl
     * @param cont
     */
    static public final void putClobContents(Clob cl, String cont) throws SQLException, IOException {
	Writer writer;

	// Writing starts at position 1, the first character; flush and close push the text to the
	// locator before returning.
	writer = cl.setCharacterStream(1L);
	writer.write(cont);
	writer.flush();
	writer.close();
    } // putClobContents(Clob, String)

    /**
     * Get contents of a persistent BLOB.
     *
     * @param bl
     *            BLOB
     * @return byte array
     */
    static public final byte[] getBlobContents(Blob bl) throws SQLException, IOException {

	InputStream in = null;
	ByteArrayOutputStream bas = null;

	try {
	    // A null locator gives null; the finally block still runs, but both streams are null at
	    // that point, so nothing is closed.
	    if (bl == null) {
		return null;
	    }

	    int readSize = -1;

	    in = bl.getBinaryStream();

	    readSize = -1;

	    bas = new ByteArrayOutputStream();

	    byte readBuffer[] = new byte[2048];
	    // Copies 2 KB blocks until read returns -1; both streams are closed in the finally block.
	    while ((readSize = in.read(readBuffer)) != -1) {
		bas.write(readBuffer, 0, readSize);
	    }

	    bas.flush();

	    return bas.toByteArray();

	} finally {
	    if (bas != null) {
		bas.close();
	    }

	    if (in != null) {
		in.close();
	    }

	}

    } // getBlobContents

    /**
     * Update BLOB with a byte buffer.
     *
     * @param blob
     * @param in
     *            byte array
     */
    static public final void putBlobContents(Blob blob, byte[] in) throws SQLException, IOException {

	OutputStream out;

	// Writes the whole array from the first byte of the BLOB, then flushes and closes so the data
	// reaches the locator.
	out = blob.setBinaryStream(1L);
	out.write(in);
	out.flush();
	out.close();

    } // putBlobContents(Blob, byte[])


    /**Returns the style with the given name from the given style table, or else
     * from the style cache.
     * @param styleName
     * @param styleCache
     * @param styletable
     * @return the style, or null if not found
     */
    static public final Style getStyle(String styleName, StyleCache styleCache, Hashtable styletable) {

    // Upper-cases the name before both lookups, so keys in styletable must be stored upper-case to
    // be found. The table wins over the cache, and a null name or a miss in both gives null.
    Style style=null;
    if(styleName==null) return null;

    styleName = styleName.toUpperCase();
    if(styletable!=null)
        style = (Style)styletable.get(styleName);


    if(style==null && styleCache!=null) {
        style = styleCache.get(styleName);
    }
    return style;

    }

    public final static boolean isBindingParameterAllowed(final Object param) {
        boolean allowed = true;
        return allowed;
    }

    // Builds the four MDSYS type descriptors in a fixed order: geometry, point, element info,
    // ordinates. Callers hand the array straight to JGeometry.store, so that order must not
    // change.
    public static Object[] createDBGeomDescriptors(Connection con) throws SQLException{
    StructDescriptor geomDescriptor =   StructDescriptor.createDescriptor("MDSYS.SDO_GEOMETRY", con);
    StructDescriptor pointDescriptor =   StructDescriptor.createDescriptor("MDSYS.SDO_POINT_TYPE", con);
    ArrayDescriptor eleDescriptor = ArrayDescriptor.createDescriptor("MDSYS.SDO_ELEM_INFO_ARRAY", con);
    ArrayDescriptor ordDescriptor = ArrayDescriptor.createDescriptor("MDSYS.SDO_ORDINATE_ARRAY", con);
    return new Object[] {geomDescriptor, pointDescriptor, eleDescriptor, ordDescriptor};
    }


    // Transforms a query geometry to desired_srid through a named data source. A null geometry
    // gives null. A non-positive SRID on either side returns the geometry unchanged. Points go
    // through processPointSRIDConversion and come back as new point geometries tagged with
    // desired_srid. Other geometries are sent to sdo_cs.transform on a connection opened here and
    // closed in the finally block. Errors are logged and rethrown wrapped.
    public static JGeometry processSRIDConversion(String dsName,
    JGeometry query_box,
    int desired_srid) throws Exception{
    if(query_box==null) return null;

    if(query_box.getSRID()<=0 ||desired_srid<=0) return query_box;
    if(query_box.isPoint()) {
        double[] xy=query_box.getPoint(), target;
        target = processPointSRIDConversion(dsName, query_box.getSRID()+"", desired_srid+"",xy[0],xy[1]);
        // Propagates a null result from the point conversion as null.
        if(target==null) return null;
        JGeometry _query_box = new JGeometry(target[0], target[1],desired_srid);
        query_box=_query_box;
        return _query_box;
    }

    String jdbc_query = "select sdo_cs.transform(?,?) from dual";

    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {

        con = DSUtil.getDBConnection(dsName, null);
        // A closed connection is reported as an exception, which the catch below logs and wraps
        // like any other failure.
        if (con.isClosed()) {
            log.severe("connection obtained is already closed!");
            throw new Exception("error obtaining connection!");
        }

        pstmt = con.prepareStatement(jdbc_query);

        pstmt.setObject(1, JGeometry.store(query_box,con, Util.createDBGeomDescriptors(con)));

        pstmt.setInt(2, desired_srid);
        rs = pstmt.executeQuery();
        // No row makes the result null instead of returning the untransformed input.
        if(rs.next()) {
            query_box = JGeometry.load(JDBCUtil.getOracleSTRUCT(rs, 1));
        } else
            query_box = null;

    } catch(Exception e){
        log.log(Level.SEVERE, e.getMessage(), e);
        throw new Exception("error while processing info_request.", e);
    } finally {
        try { if (rs != null) rs.close();} catch (Exception e) {}
        try { if (pstmt != null) pstmt.close();} catch (Exception e) {}
        try {
        if (con != null) con.close();
        } catch (Exception e) {log.log(Level.SEVERE, e.getMessage(), e);}
    }
    return query_box;
    }

    // Point transform through a named data source, with SRIDs given as text. Either SRID null,
    // both equal, or either "0" returns {x, y} unchanged with no database access. Integer.parseInt
    // runs outside the try, so a non-numeric SRID throws NumberFormatException unwrapped. Query
    // errors are logged and rethrown wrapped, and the connection is closed in the finally block.
    private static double[] processPointSRIDConversion(String dsName,
            String src_srid,
            String dest_srid, double x, double y) throws Exception {

    double[] target= null;
    if ( src_srid != null && dest_srid != null && !src_srid.equals(dest_srid) &&
        !src_srid.equals("0") && !dest_srid.equals("0")) {

        int src_sridi = Integer.parseInt(src_srid);
        int dest_sridi = Integer.parseInt(dest_srid);

        JGeometry.createPoint(new double[]{x,y}, 2, src_sridi);
        String jdbc_query = "select sdo_cs.transform(\n" +
            "MDSYS.SDO_GEOMETRY(2001, ?, MDSYS.SDO_POINT_TYPE(?,?,null), null, null), ?)\n" + "from dual";

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            con = DSUtil.getDBConnection(dsName, null);
            if (con.isClosed()) {
                log.severe("connection obtained is already closed!");
                throw new Exception("error obtaining connection!");
            }

            pstmt = con.prepareStatement(jdbc_query);

            pstmt.setInt(1, src_sridi);
            pstmt.setDouble(2, x);
            pstmt.setDouble(3, y);
            pstmt.setInt(4, dest_sridi);
            rs = pstmt.executeQuery();
            if(rs.next()) {
                // getPoint of the transformed geometry supplies the new x and y.
                target = JGeometry.load(JDBCUtil.getOracleSTRUCT(rs, 1)).getPoint();
            } else
                target = null;

        } catch(Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            target = null;
            throw new Exception("error while processing info_request.", e);
        } finally {
            try { if (rs != null) rs.close();} catch (Exception e) {}
            try { if (pstmt != null) pstmt.close();} catch (Exception e) {}
            try {
                if (con != null) con.close();
            } catch (Exception e) {log.log(Level.SEVERE, e.getMessage(), e);}
        }
    } else {
        target = new double[2];
        target[0] = x;
        target[1] = y;
    }
        return target;
    }

    // Maps an EPSG code to an Oracle SRID with sdo_cs.map_epsg_srid_to_oracle. A null name, no
    // connection, no row, or any error gives 0, and an SQL NULL result also reads as 0 through
    // getInt. The connection goes back through DSUtil.closeDBConnection in the finally block,
    // which also runs on the early returns inside the try.
    public static int EPSGsrid_To_Oraclesrid(String dsName, int epsgSRID) {
    if (dsName == null)     {
        return 0;
    }
    int oraSRID = 0;


    String query = "select sdo_cs.map_epsg_srid_to_oracle(?) from dual";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {

        con = DSUtil.getDBConnection(dsName, null);
        if (con == null)         {
            return 0;
        }

        pstmt = con.prepareStatement(query);

        pstmt.setInt(1, epsgSRID);
        rs = pstmt.executeQuery();
        if (rs.next())         {
            oraSRID = rs.getInt(1);
        }

    } catch (Exception e) {
        log.severe("Unable to convert EPSG SRID to SDO: " + e.getMessage());
        return 0;
    } finally {
        if (rs != null)         {
            try {
                rs.close();
            } catch (Exception e) {
            }
        }
        if (pstmt != null)         {
            try {
                pstmt.close();
            } catch (Exception e) {
            }
        }
        if (con != null)   {
            DSUtil.closeDBConnection(con,dsName);
        }
    }
    return oraSRID;
    }

    // Reverse of EPSGsrid_To_Oraclesrid, with the same 0-on-failure rule and the same release of
    // the connection through DSUtil.closeDBConnection.
    public static int Oraclesrid_To_EPSGsrid(String dsName,int oraSRID){
    if (dsName == null)     {
        return 0;
    }

    int epsgSRID = 0;

    String query = "select sdo_cs.map_oracle_srid_to_epsg(?) from dual";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
                        con = DSUtil.getDBConnection(dsName, null);
                        if (con == null)
                                return 0;       //return 0 if cannot get a connection.

                        pstmt = con.prepareStatement(query);

                        pstmt.setInt(1, oraSRID);
                        rs = pstmt.executeQuery();
                        if (rs.next())
                                epsgSRID = rs.getInt(1);


    } catch (Exception e) {
                        log.severe("Unable to convert Oracle SRID to EPSG: " + e.getMessage());
                        return 0;        // return 0 if not able to make conversion
    } finally {
                        if (rs != null)
                                try {
                                    rs.close();
                                } catch (Exception e) {
                                }
                        if (pstmt != null)
                                try {
                                    pstmt.close();
                                } catch (Exception e) {
                                }
            if (con != null)            {
                            DSUtil.closeDBConnection(con,dsName);
            }
    }
    return epsgSRID;
    }

    // True only when cs_srs has a row for the SRID. The return inside the try still passes through
    // the finally block, so the connection is released on every path after it was obtained; errors
    // give false.
    public static boolean existsOracleSRID(String dsName, int srid){
    if (dsName == null)     {
        return false;
    }

       //check if oracle cs_srs table contains the original srid or not
    String query = "select cs_name from cs_srs where srid = ?";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
            con = DSUtil.getDBConnection(dsName, null);
            if (con == null)    {
                return false;
            }

            pstmt = con.prepareStatement(query);

            pstmt.setInt(1, srid);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return true;
            }
    } catch (Exception e) {
            log.severe("Exception in exitsOracleSRID: " + e.getMessage());
            return false;
    } finally {
            if (rs != null)
                   try {
                       rs.close();
                   } catch (Exception e) {
                   }
            if (pstmt != null)
                   try {
                       pstmt.close();
                   } catch (Exception e) {
                   }
            if (con != null)
                   DSUtil.closeDBConnection(con,dsName);
    }
    return false;
    }

    // Fetches a URL as UTF-8 text with every line ending in "\n". Null or blank input gives null.
    // IO errors propagate.
    public static String issueHttpGetRequest(final String urlStr) throws IOException {
        if (urlStr == null || urlStr.trim().length() == 0) {
            return null;
        }
        InputStream urlStream = null;
        BufferedReader in = null;
        // Starts empty, so a reachable URL with an empty body gives "" rather than null.
        String finalContent = "";

        try {
            urlStream = new URL(urlStr).openStream();

            String inputLine;

            in = new BufferedReader(new InputStreamReader(urlStream, "UTF-8"));
            while ((inputLine = in.readLine()) != null) {
                finalContent += (inputLine + "\n");
            }
        } catch (IOException e) {
            // Rethrown as is; the finally block still closes the reader and the raw stream before
            // the exception leaves.
            throw e;
        } finally {
            if (in != null)
            try {
                in.close();
            } catch (Exception e) {
                // ignore exception here
            }

            if(urlStream != null)
            urlStream.close();
            urlStream = null;
        }

        return finalContent;
    }

    /**
     * Normalize model name by removing the user name prefix.
     * We may need to strip off the user name from the model name string to allow
     * a uniform string representation for a model name that is the same in the DB.
     * For example, database may report the model name as "USER:mymodel" or "user:mymodel",
     * while we may want only "mymodel".
     * 
     * @param name model name
     * @return modified mode name without user name prefix
     */
    public static String normalize(String name) {
        // Cuts at the first colon only, so "A:B:C" becomes "B:C", and a name without a colon is
        // returned as is.
        if ( name == null )
            return null;
        if ( name.indexOf(":") >= 0) {
            return name.substring(name.indexOf(":")+1);
        } else
            return name;
    }

    /**
     * transfer circle to linearRing
     * @param jgeom JGeometry with circle defined as single arc.
     * @return its linear ring geometry
     */
    public static JGeometry linearizeCircle(JGeometry jgeom) {
        // Densifies arcs using a step of one twentieth of half the MBR width: a circle 10 units
        // wide gets steps of 0.25, so a circle of radius r is approximated by points r/20 apart.
        // The geometry must not be null.
        double[] mbr =  jgeom.getMBR();
        double interval_length = (mbr[2] - mbr[0])/2.0;
        double interval = interval_length/20;
        return jgeom.densifyArcs(interval);
    }

    // Returns the first field whose name matches ignoring case, or null when there is no match or
    // either argument is null.
    public static Field getField(String field_name, Field[] fields) {
        if ( field_name == null || fields == null )
            return null;
        Field field = null;
        for ( int i = 0; i < fields.length; i++ ) {
            if ( fields[i].getName().equalsIgnoreCase(field_name) ) {
                field = fields[i];
                break;
            }
        }
        return field;
    }
    
    /**
    * Check if <code>this<code> spatial bounding box represents full extent,
    * which means one or more coordinates is NaN or infinity.
    * @return true if <code>this</code> spatial bounding box represents full extent.
    */
    public static boolean isFullExtent(double xmin, double ymin, double xmax, double ymax)
    {
        return  Double.isInfinite(xmin) || Double.isNaN(xmin) ||
              Double.isInfinite(ymin) || Double.isNaN(ymin) ||
              Double.isInfinite(xmax) || Double.isNaN(xmax) ||
              Double.isInfinite(ymax) || Double.isNaN(ymax);
    }
    
    /**
     * get column type name for the given data source and table name.
     * 
     * @param dsName data source name
     * @param tlabel table label, it might be table name or schame.table_name
     * @param cname column name
     * @return type name, it may be: SDO_GEOMETRY, NUMBER, or ST_GEOMETRY.
     */
    public static String getColumnTypeName(String dsName, String tlabel, String cname) {
        // Reads the column's data_type from all_tab_columns. A "schema.table" label is split at
        // the first dot; without a dot the session's current schema is used, falling back to the
        // data source user when that lookup fails. All three names are upper-cased before binding.
        // Any failure, including a data source that is not an AbstractDBDataSource, gives null,
        // and the connection is closed with close().
        if ( dsName == null || tlabel == null || cname == null )
            return null;

        String query = "select data_type from all_tab_columns where owner = ? and table_name = ? and column_name = ?";

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String type_name = null;

        try {
            AbstractDBDataSource ds = (AbstractDBDataSource)DSManager.get(dsName);
            if ( ds == null )
                return null;
            String cur_user_name = ds.getUser();

            con = ds.getConnection();

            if ( con == null )
                return null;
            String schema = cur_user_name;
            String table = tlabel;
            int pos = tlabel.indexOf(".");
            if ( pos > -1 ) {
                schema = tlabel.substring(0, pos);
                table = tlabel.substring(pos + 1, tlabel.length());
            } else {
                // The session's current schema can differ from the login user, so it is asked for
                // rather than assumed.
                String current_schema = Util.getCurrentSchema(con, null);
                if ( current_schema != null )
                    schema = current_schema;
            }

            pstmt = con.prepareStatement(query);
            pstmt.setString(1, schema.toUpperCase());
            pstmt.setString(2, table.toUpperCase());
            pstmt.setString(3, cname.toUpperCase());

            rs = pstmt.executeQuery();
            if ( rs.next() ) {
                type_name = rs.getString(1);
            }
        } catch (Exception e) {
            log.severe("Exception in getColumnTypeName: " + e.getMessage());
        } finally {
            if (rs != null) try {
                rs.close();
            } catch (Exception e) {}

            if (pstmt != null) try {
                pstmt.close();
            } catch (Exception e) {}

            if (con != null) try {
                con.close();
            } catch (Exception e) {}
        }
        return type_name;
    }
    
    /**
     * check if a type name is ST_GEOMETRY or its subtype.
     * 
     * @param type_name type name string
     * @return true if type name is ST_GEOMETRY or its subtype.
     */
    public static boolean isSTGeometryType(String type_name) {
        // Case-insensitive match against the ST_ type names, each accepted bare or prefixed with
        // "MDSYS."; null gives false.
        if ( type_name == null )
            return false;
        
        type_name = type_name.toUpperCase();
        if ( !type_name.equals("ST_GEOMETRY") && !type_name.equals("MDSYS.ST_GEOMETRY") && // parent type
             !type_name.equals("ST_POINT") && !type_name.equals("MDSYS.ST_POINT") && // sub types
             !type_name.equals("ST_LINESTRING") && !type_name.equals("MDSYS.ST_LINESTRING") &&
             !type_name.equals("ST_POLYGON") && !type_name.equals("MDSYS.ST_POLYGON") && 
             !type_name.equals("ST_GEOMCOLLECTION") && !type_name.equals("MDSYS.ST_GEOMCOLLECTION") && 
             !type_name.equals("ST_CURVE") && !type_name.equals("MDSYS.ST_CURVE") && 
             !type_name.equals("ST_SURFACE") && !type_name.equals("MDSYS.ST_SURFACE") && 
             !type_name.equals("ST_CIRCULARSTRING") && !type_name.equals("MDSYS.ST_CIRCULARSTRING") && 
             !type_name.equals("ST_COMPOUNDCURVE") && !type_name.equals("MDSYS.ST_COMPOUNDCURVE") && 
             !type_name.equals("ST_MULTIPOINT") && !type_name.equals("MDSYS.ST_MULTIPOINT") && 
             !type_name.equals("ST_MULTILINESTRING") && !type_name.equals("MDSYS.ST_MULTILINESTRING") && 
             !type_name.equals("ST_MULTIPOLYGON") && !type_name.equals("MDSYS.ST_MULTIPOLYGON") && 
             !type_name.equals("ST_MULTICURVE") && !type_name.equals("MDSYS.ST_MULTICURVE") &&
             !type_name.equals("ST_MULTISURFACE") && !type_name.equals("MDSYS.ST_MULTISURFACE") &&
             !type_name.equals("ST_CURVEPOLYGON") && !type_name.equals("MDSYS.ST_CURVEPOLYGON") )
            return false;
        else
            return true;
    }
    
    /**
     * rotate a point with the given angle along the center point
     * @param x x coordinate of point to rotate
     * @param y y coordinate of point to rotate
     * @param center_x x coordinate of rotation center point
     * @param center_y y coordinate of rotation center point
     * @param angle angle of rotation
     * @return null if angle is invalid, otherwise return rotated point.
     */
    public static Point2D rotatePoint(double x, double y, double center_x, double center_y, double angle) {
        // Rotates counterclockwise, in a y-up frame, by the angle in degrees about the center.
        // Angles outside [-360, 360] give null. Example: (1,0) about the origin by 90 degrees
        // gives about (0,1), with small floating-point residue from cos(pi/2).
        if ( angle < -360.0 || angle > 360.0 )
            return null;
        
        double angle_rad = angle*Math.PI/180.0;
        double x0 = center_x;
        double y0 = center_y;
        double x1 = (x - x0)*Math.cos(angle_rad) - (y - y0)*Math.sin(angle_rad) + x0;
        double y1 = (x - x0)*Math.sin(angle_rad) + (y - y0)*Math.cos(angle_rad) + y0;
        return new Point2D.Double(x1, y1);
    }
    
    /**
     * rotate an mbr with the given angle, note that the rotated mbr is a bounding
     * box of the original mbr, and it may be different from the rotate of the original
     * mbr.
     * 
     * @return the bounding box {minx, miny, maxx, maxy}, or null if angle is invalid
     */
    public static double[] rotateMBR(double minx, double miny, double maxx, double maxy, double angle) {
        // Rotates the four corners about the box center and returns their bounding box, which is
        // larger than the input for angles that are not multiples of 90. Example: box 0,0 to 2,2
        // at 45 degrees puts the corners sqrt(2) from (1,1), giving about -0.414 to 2.414 on both
        // axes. An angle outside [-360, 360] gives null.
        double cx = 0.5*(minx + maxx);
        double cy = 0.5*(miny + maxy);
        double[] rst_mbr = new double[4];
        
        // first point: minx, miny
        Point2D p0 = rotatePoint(minx, miny, cx, cy, angle);
        if ( p0 == null )
            return null;
        
        // init with point p0
        rst_mbr[0] = p0.getX();
        rst_mbr[1] = p0.getY();
        rst_mbr[2] = p0.getX();
        rst_mbr[3] = p0.getY();
        
        // second point: minx, maxy
        Point2D p1 = rotatePoint(minx, maxy, cx, cy, angle);
        if ( p1 == null )
            return null;
        rst_mbr[0] = Math.min(rst_mbr[0], p1.getX());
        rst_mbr[1] = Math.min(rst_mbr[1], p1.getY());
        rst_mbr[2] = Math.max(rst_mbr[2], p1.getX());
        rst_mbr[3] = Math.max(rst_mbr[3], p1.getY());

        // third point: maxx, maxy
        Point2D p2 = rotatePoint(maxx, maxy, cx, cy, angle);
        if ( p2 == null )
            return null;
        rst_mbr[0] = Math.min(rst_mbr[0], p2.getX());
        rst_mbr[1] = Math.min(rst_mbr[1], p2.getY());
        rst_mbr[2] = Math.max(rst_mbr[2], p2.getX());
        rst_mbr[3] = Math.max(rst_mbr[3], p2.getY());
        
        // fourth point: maxx, miny
        Point2D p3 = rotatePoint(maxx, miny, cx, cy, angle);
        if ( p3 == null )
            return null;
        rst_mbr[0] = Math.min(rst_mbr[0], p3.getX());
        rst_mbr[1] = Math.min(rst_mbr[1], p3.getY());
        rst_mbr[2] = Math.max(rst_mbr[2], p3.getX());
        rst_mbr[3] = Math.max(rst_mbr[3], p3.getY());
        
        return rst_mbr;
    }
    
    /**
     * Rotate a geometry around a center point with right-hand system and the given angle,
     * we do not consider the SRID of the geometry when we do transform, meaning the distance
     * metric for geometry is assumed planar when we transform.
     * 
     * @param geom geometry to be rotated, must not be null
     * @param center_x x coordinate of center point to rotate
     * @param center_y y coordinate of center point to rotate
     * @param angle angle to rotate in degree unit
     * @return rotated geometry
     */    
    public static JGeometry rotateGeometry(JGeometry geom, double center_x, double center_y, double angle) {
        // Rotates by the angle about a center point built with SRID 0, converting degrees to
        // radians. Only the rotation group of affineTransforms is enabled; translation, scaling,
        // shear and reflection are all switched off. Errors are logged and give null, as does a
        // null geometry.
        if ( geom == null )
            return null;
        JGeometry center_pt = new JGeometry(JGeometry.GTYPE_POINT, 0, new int[] {1,1,1}, new double[] {center_x, center_y});
        try {
            JGeometry rst = geom.affineTransforms(false, 0.0, 0.0, 0.0, // no translation
                                                  false, null, 0.0, 0.0, 0.0, // no scaling
                                                  true, center_pt, null,
                                                  angle*Math.PI/180.0, // convert from angle to radian
                                                  -1, false,
                                                  0.0, 0.0, 0.0, 0.0,
                                                  0.0, 0.0,
                                                  false, null, null, 0,
                                                  false, null, null);
            return rst;
        } catch(Exception e) {
            log.severe(e.getMessage());
            return null;
        }
    }
    
    // Accepts the SRID with an optional prefix, so "ABC:1234" uses 1234. Any parse failure, a
    // missing SRS cache, or an unknown SRS gives null. Otherwise the SRS ratio scale at the given
    // y is computed; a value of zero or less gives null, and a positive one is rounded to the
    // nearest whole number as text, e.g. 12345.6 gives "12346".
    public static String getRatioScale(String dsName, String srid, String y_coord) {
        if (dsName == null || srid == null || y_coord == null) {
            return null;
        } 
        int srid_tmp = 0; 
        
        int pos = srid.indexOf(":");
        String orig_srid = null;
        if ( pos == -1 )
            orig_srid = srid;
        else
            orig_srid = srid.substring(pos + 1, srid.length());

        double miny = 0.0;
        try {
            srid_tmp = Integer.parseInt(orig_srid);
            miny = Double.parseDouble(y_coord);
        } catch (Exception e) {
            return null;
        }        
        
        SRSCache sc = DSManager.getSRSCache(dsName);
        if(sc == null ) {
            return null;
        }
        SRS srs = sc.get(srid_tmp);
        if(srs == null) {
            return null;
        }
        double ratioscale = srs.getRatioScale(miny, null);
        if(ratioscale <=0) return null;
        return String.valueOf((long)(ratioscale + 0.5));    
    }
    
    /**
     * Given a geometry collection, extract all points from the geometry.
     * 
     * @param obj Geometry
     * @return Point2D[] This is array of points: point1, point2, ... or null if
     * not a GeometryCollection that consists of points.
     */
    public static Point2D[] getJavaPointsForGeometryCollection(JSDOGeometry obj) {
        // Walks the element-info triplets of a collection (offset, type, interpretation) and keeps
        // elements whose type ends in 1. Each such element's third value is read as its point
        // count. Offsets are 1-based, so o-1 is the x index, and points are dims ordinates apart.
        // Example: dims 2 and triplet (5,1,2) yield (arrOrds[4],arrOrds[5]) and
        // (arrOrds[6],arrOrds[7]). Only x and y are kept, and a result with no points gives null.
        if (obj == null)
            return null;
        if (obj.getType() != JGeometry.GTYPE_COLLECTION)
            return null;
        double[] arrOrds = obj.getOrdinatesArray();
        int[] arrInfo = obj.getElemInfo();

        // Find the points...

        int dims = obj.getDimensions();
        Vector vPoints = new Vector();
        for (int i = 0; i < arrInfo.length; i += 3) {
            if ((arrInfo[i+1]%10) == 1) { // 1 means point
                int num_points = arrInfo[i+2]; // get number of points
                int o = arrInfo[i]; // offset in ordinate array for points
                for (int p = 0; p < num_points; p++) {
                    vPoints.add(new Point2D.Double(
                        arrOrds[(o +(p*dims)) - 1], arrOrds[(o + (p*dims))])
                        );
                }
            }
        }
        if (vPoints.size() == 0) return null; // no points were found
        return (Point2D[]) vPoints.toArray(new Point2D[vPoints.size()]);
    }
    
    // Moves to a workspace only; any failure comes back wrapped in a new Exception.
    public static boolean gotoWorkspace(final Connection con, final String wsName)
    throws Exception {
        try {
            return gotoWorkspace(con, wsName, null, null,
                    null, null, false);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    // Moves to a workspace and then to a savepoint in it.
    public static boolean gotoWorkspaceSavedPoint(final Connection con, final String wsName,
            final String saveptName) throws Exception {
        try {
            return gotoWorkspace(con, wsName, saveptName, null,
                    null, null, false);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    // Moves to a workspace and then to a point in time within it.
    public static boolean gotoWorkspaceDate(final Connection con, final String wsName,
            final String timeStr, final String dateExpr, final String format,
            final boolean isInclusive) throws Exception {
        try {
            return gotoWorkspace(con, wsName, null, timeStr,
                    dateExpr, format, isInclusive);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    // Runs dbms_wm calls in order: GotoWorkspace, then GotoSavepoint if a savepoint is named, then
    // GotoDate if a time string is given. A null connection or workspace name gives false with no
    // calls. True means every requested call ran; each statement is closed right after use, and
    // any error is rethrown wrapped.
    public static boolean gotoWorkspace(final Connection con, final String wsName,
            final String saveptName, final String timeString, final String dateExpr,
            final String format, final boolean isInclusive) throws Exception {
        if (con == null) {
            return false;
        }
        CallableStatement cs = null;

        if (wsName != null) { // this is mandatory

            String call;

            try {
                if (wsName != null) {
                    call = "{ call dbms_wm.GotoWorkspace(?) }";
                    cs = con.prepareCall(call);
                    cs.setString(1, wsName);
                    cs.execute();
                    cs.close();
                }

                if (saveptName != null) {
                    call = "{ call dbms_wm.GotoSavepoint(?) }";
                    cs = con.prepareCall(call);
                    cs.setString(1, saveptName);
                    cs.execute();
                    cs.close();
                }

                // GotoDate
                if (timeString != null) {
                    // isInclusive is spliced into the call text as a literal, and a missing format
                    // becomes a literal null. Example: format null and isInclusive false give "{
                    // call dbms_wm.GotoDate(?,?,null,false) }", with timeString bound first and
                    // dateExpr second.
                    call = "{ call dbms_wm.GotoDate(?,?";
                    if (format != null) {
                        call += ",?," + isInclusive + ") }";
                    } else {
                        call += ",null," + isInclusive + ") }";
                    }
                    cs = con.prepareCall(call);
                    cs.setString(1, timeString);
                    cs.setString(2, dateExpr);
                    if (format != null) {
                        cs.setString(3, format);
                    }
                    cs.execute();
                    cs.close();
                }

                return true;
            } catch (Exception e) {
                throw new Exception(e);
            } finally {
                try {
                    if (cs != null) {
                        cs.close();
                        cs = null;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return false;
    }

    /**
     * convert an integer number into a byte array.
     */
    static public final byte[] int2bytes(int x) {
        // Big-endian order, most significant byte first: 0x01020304 becomes {1, 2, 3, 4}.
        return new byte[]{
                    (byte) (x >>> 24),
                    (byte) (x >>> 16),
                    (byte) (x >>> 8),
                    (byte) x};
    }

    /**
     * convert a byte array into an integer
     */
    static public final int bytes2int(byte[] b) {
        // Inverse of int2bytes. b[0] is left sign-extending so it supplies the top byte and sign,
        // while the masks stop the other bytes from sign-extending. Example: {-1,-1,-1,-2} gives
        // 0xFF000000 + 0xFF0000 + 0xFF00 + 0xFE, which is -2. The array needs at least four bytes.
        return ((b[0] << 24) + ((b[1] & 0xFF) << 16) +
                ((b[2] & 0xFF) << 8) + (b[3] & 0xFF));
    }
    
    /**
     * normalize the query window, basically, we need to correct the MBR if it's out of 
     * the range for the datadefined in the distance unit, for example, MBR's width should 
     * not be greater than 360 degree if in "Decimal Degree", and it's height should not be
     * greater than 180.
     * 
     * @param query_minx minx in the query window
     * @param query_miny miny in the query window
     * @param query_maxx maxx in the query window
     * @param query_maxy maxy in the query window
     * @param isGeodetic true if the layer is geodetic
     * @param distUnit distance unit for the layer
     * @return normalized query window
     */
    public static Rectangle2D getOptimalFilterQueryWindow(double query_minx, 
                                                          double query_miny,
                                                          double query_maxx, 
                                                          double query_maxy, 
                                                          boolean isGeodetic, 
                                                          String distUnit) {
        // Acts only when isGeodetic is set and the unit is exactly "DECIMAL DEGREE", compared
        // case-sensitively. A width over 360 is replaced by -180 to 180 when its center is nearer
        // 0, or by 0 to 360 when nearer ±180. A height over 180 becomes -90 to 90, or 0 to 180.
        // Example: x from -200 to 300 has center 50, distance 130 from 180, so it becomes -180 to
        // 180. Any window that stays within these limits is returned unchanged.
        double minx=query_minx, maxx=query_maxx, miny=query_miny, maxy=query_maxy;
        boolean isWindowAdjusted = false;
        
        if ( isGeodetic && (distUnit != null) && ("DECIMAL DEGREE".equals(distUnit)) ) {
            if ( Math.abs(query_maxx - query_minx) > 360.0 ) {
                double value = (query_minx + query_maxx)/2.0;
                double diff = 180.0 - Math.abs(value);
                // Compares the center's distance from 180 with its distance from 0; a tie goes to
                // 0. Because abs is used, a center near -180 also selects the 0 to 360 range.
                if ( diff < Math.abs(value) ) // if value is close to 180, then center is 180
                    value = 180.0;
                else
                    value = 0.0;
                if ( value == 0.0 ) {
                    minx = -180.0;
                    maxx = 180.0;
                } else {
                    minx = 0.0;
                    maxx = 360.0;
                }
                isWindowAdjusted = true;
            }
            if ( Math.abs(query_maxy - query_miny) > 180.0 ) {
                double value = (query_miny + query_maxy)/2.0;
                double diff = 90.0 - Math.abs(value);
                if ( diff < Math.abs(value) ) // if value is 90, then center is 90
                    value = 90.0;
                else
                    value = 0.0;
                if ( value == 0.0 ) {
                    miny = -90.0;
                    maxy = 90.0;
                } else {
                    miny = 0.0;
                    maxy = 180.0;
                }
                isWindowAdjusted = true;
            }
            if ( isWindowAdjusted )
                log.info("Adjusted filter query window: " + minx + " , " + miny + " , " + maxx + " , " + maxy);
        }
        return new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
    }

    // Meters per unit of an SRS over the area between the lower and upper corners: for a
    // geodetic SRS, the length of one degree of latitude at the area's center; otherwise the
    // conversion factor of its unit (1 when the unit is not known).
    public static double getMapViewerMetersPerUnit(double[] lc, double[] uc, SRS srs) {
        if (srs.isGeodetic()) {
            Spheroid s = srs.getSpheroid();
            double lon = (lc[0] + uc[0]) / 2, lat = (lc[1] + uc[1]) / 2;
            // Two points half a degree either side of the center latitude on the center meridian
            // are exactly one degree apart, so their distance is the length of one degree.
            double[] p0 = {Math.toRadians(lon), Math.toRadians(lat - 0.5)};
            double[] p1 = {Math.toRadians(lon), Math.toRadians(lat + 0.5)};
            return dist(p0, p1, s.getSemiMajorAxis(), Math.sqrt(1.0 - s.getEccentricity2()),
                        s.getFlattening());
        }
        // A null conversion factor for an unknown unit falls back to 1, treating the unit as
        // meters.
        Double f = SRS.getDistanceConversionFactor(srs.getUnit());
        return f == null ? 1.0 : f.doubleValue();
    }

    // True when an EPSG coordinate system gives its axes northing first, as the geographic ones
    // do (latitude, then longitude): the data source's SRS of that code is geodetic.
    public static boolean reverseAxisOrder(String dsName, int epsg) {
        // Looks up the SRS by the mapped Oracle SRID, or by the EPSG code itself when the mapping
        // returns 0. A missing cache or SRS gives false.
        int srid = EPSGsrid_To_Oraclesrid(dsName, epsg);
        SRSCache sc = DSManager.getSRSCache(dsName);
        SRS srs = sc == null ? null : sc.get(srid > 0 ? srid : epsg);
        return srs != null && srs.isGeodetic();
    }

}
