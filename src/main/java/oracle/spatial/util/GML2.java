/*
 * Converts spatial geometries (JGeometry, or SDO_GEOMETRY STRUCTs loaded into JGeometry) into GML
 * 2 XML text, either as a String or written into a temporary CLOB. The public static entry points
 * store the connection, SRS namespace and alias in static fields, then call
 * to_GMLGeometry(JGeometry). That method creates an instance and runs toGML, which rejects
 * unsupported geometries, picks a GML element from the geometry type and writes the opening tag
 * with an srsName. It then emits coordinate lists through the rectangle and coordinate helpers.
 * Collections are split with a database call and converted recursively, so a connection must be
 * set before any conversion.
 */
package oracle.spatial.util;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.DataException;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;

public class GML2
{

  /**
   * Connection shared by every conversion; it is used for the SRS name lookup, the extract calls
   * on collections and temporary CLOB creation, and is filled on first use by the entry points.
   */
  protected static Connection _conn =null;
  /**
   * When null, no SRS lookup is done and srsName is written as "SDO:" followed by the SRID.
   */
  protected static String  _srsNameSpace=null;  
  /**
   * Used as the XML prefix in srsName and in the xmlns declaration that binds the namespace when a
   * namespace is set.
   */
  protected static String  _srsAlias="Non-SDO";  

  public static void setConnection(Connection conn)
  {
	_conn=conn;
  }

  public static void setsrsNameSpace(String  srsNameSpace)
  {
	_srsNameSpace=srsNameSpace;
  }

  public static void setsrsAlias(String srsAlias)
  {
	_srsAlias=srsAlias;
  }

  /**
   * Expands a two-corner rectangle (lower-left, upper-right) into a closed five-point ring running
   * counterclockwise, e.g. corners 0,0 and 2,1 give "0.0,0.0 2.0,0.0 2.0,1.0 0.0,1.0 0.0,0.0 ". In
   * 3-D every vertex takes the first corner's z. Any other dim appends nothing.
   */
  protected void CCWOutputRectangle( int dim, 
				      double[]ordinates, int start,
				      StringBuffer buffer)
     throws IOException
  {
	double x1=0;
	double y1=0;
	double x2=0;
	double y2=0;
	double z1=0;
	double z2=0;

	if (dim == 2)
	{
      		x1=ordinates[start];
      		y1=ordinates[start + 1];
      		x2=ordinates[start + 2];
      		y2=ordinates[start + 3];
      		buffer.append(  x1 + "," + y1 + " "
		 + x2 + "," + y1 + " " 
		 + x2 + "," + y2 + " " 
		 + x1 + "," + y2 + " " 
		 + x1 + "," + y1 + " ");
	}
       else if  (dim == 3)
	{
      		x1=ordinates[start];
      		y1=ordinates[start + 1];
      		z1=ordinates[start + 2];
      		x2=ordinates[start + 3];
      		y2=ordinates[start + 4];
      		z2=ordinates[start + 5];
      		buffer.append(  x1 + "," + y1 + "," + z1  + " "
		 + x2 + "," + y1 + "," + z1  + " "
		 + x2 + "," + y2 + "," + z1 + " "
		 + x1 + "," + y2 + "," + z1 + " "
		 + x1 + "," + y1 + "," + z1 + " ");
	}
  }

  /**
   * Same expansion as CCWOutputRectangle but clockwise (x1,y1 then x1,y2, x2,y2, x2,y1), the order
   * used for inner rings.
   */
  protected void CWOutputRectangle(  int dim,
				      double[]ordinates, int start,
				      StringBuffer buffer)
     throws IOException
  {
	double x1=0;
	double y1=0;
	double x2=0;
	double y2=0;
	double z1=0;
	double z2=0;

	if (dim == 2)
	{
      		x1=ordinates[start];
      		y1=ordinates[start + 1];
      		x2=ordinates[start + 2];
      		y2=ordinates[start + 3];
      		buffer.append(  x1 + "," + y1 + " "
		 + x1 + "," + y2 + " " 
		 + x2 + "," + y2 + " " 
		 + x2 + "," + y1 + " " 
		 + x1 + "," + y1 + " ");
	}
       else if (dim == 3)
	{
      		x1=ordinates[start];
      		y1=ordinates[start + 1];
      		z1=ordinates[start + 2];
      		x2=ordinates[start + 3];
      		y2=ordinates[start + 4];
      		z2=ordinates[start + 5];
      		buffer.append(  x1 + "," + y1 + "," + z1  + " "
		 + x1 + "," + y2 + "," + z1  + " "
		 + x2 + "," + y2 + "," + z1 + " "
		 + x2 + "," + y1 + "," + z1 + " "
		 + x1 + "," + y1 + "," + z1 + " ");
	}
  }
/**
 * Writes numPoints tuples read from the flat ordinate array starting at index start, stepping by
 * dim. For example dim 2, numPoints 2, start 4 reads indices 4,5 and 6,7. Only the first three
 * ordinates of a tuple are written, and each tuple is followed by a space.
 */
protected void outputCoordinates( int dim, int numPoints ,
				    double[]ordinates, int start, 
				    StringBuffer buffer)
  	throws IOException
  {
	 int offset=start;

      	 for (int i = 1; i <= numPoints; i++)
	 {
	        buffer.append(ordinates[offset +((i - 1) * dim) ] + "," +
        		ordinates[(offset +((i - 1) * dim)) + 1] );
     			if (dim == 3)
	        		buffer.append(  "," +ordinates[(offset +((i - 1) * dim)) + 2]   );
	        buffer.append(" ");
	}
  }

  /**
   * Scans the elem_info triplets (offset, etype, interpretation) and stops at the first one that
   * describes a curve. For example (1,2,2) matches, while (1,1003,1) does not.
   */
  public boolean geometryHasArcs( JGeometry jg )
  {
	int []elem_info=jg.getElemInfo();

	if (jg.getElemInfo() == null ||
	   jg.getOrdinatesArray() == null)
	  	return false;

	boolean  hasarcs=false;
	int numElements=jg.getElemInfo().length/3;

	for (int i = 0; !hasarcs && i < numElements; i++)
	{

	    // Interpretation 2 on a line or polygon etype means circular arcs, polygon etype with
	    // interpretation 4 is a circle, and any etype whose last digit is above 3 (compound and
	    // other types) is treated the same way.
	    if (elem_info[(3 * i) + 2] == 2 &&  elem_info[( 3*i) +1] %10 >1 )
			hasarcs=true;
	    else if (elem_info[( 3*i) + 1] % 10 ==3 && elem_info[(3 * i) + 2] == 4)
			hasarcs=true; // circle
	    else if (elem_info[( 3*i) + 1] %10 >3 )// handle Text and extensions
			hasarcs=true; 	
	}
	return  hasarcs;
  }

  /**
   * True when any triplet's etype ends in 0, e.g. 0 or 1000, so toGML can refuse it.
   */
  protected boolean geometryHasEtypeZero( JGeometry jg )
  {
	int []elem_info=jg.getElemInfo();

	if (jg.getElemInfo() == null ||
	   jg.getOrdinatesArray() == null)
	  	return false;

	boolean  hasEtypeZero=false;
	int numElements=jg.getElemInfo().length/3;

	for (int i = 0; !hasEtypeZero && i < numElements; i++)
	{
	    if (elem_info[( 3*i) + 1] %10 ==0 ) 
			hasEtypeZero=true; 	
	}
	return  hasEtypeZero;
  }

/**
 * Appends the GML for one geometry to buffer. It throws DataException for a null geometry, arcs,
 * etype 0, LRS, or an SRS namespace that cannot be resolved. The gtype value chooses both the
 * element name and which branch below writes the body.
 */
protected void toGML(  JGeometry  jg, StringBuffer buffer )  
	throws SQLException, IOException, DataException
{

	int gtype=0;
	int srid=0;
	int dim=0;
	double[] pt_array=null;

	String gmltype="Unknown";
	int numElements=0;

	int numPoints=0;


	// Declares "." as the decimal mark, "," between ordinates and a space between tuples, matching
	// what outputCoordinates and the rectangle helpers write.
	String gmlCoord_s="<gml:coordinates decimal=\".\" cs=\",\" ts=\" \">";

	String gmlCoord_e="</gml:coordinates>";

	String gmlGeomMemb_s="<gml:geometryMember>";

	String gmlGeomMemb_e="</gml:geometryMember>";

	String gmlPointMemb_s="<gml:pointMember>";

	String gmlPointMemb_e="</gml:pointMember>";

	String gmlLineStringMemb_s="<gml:lineStringMember>";

	String gmlLineStringMemb_e="</gml:lineStringMember>";

	String gmlPolygonMemb_s="<gml:polygonMember>";

	String gmlPolygonMemb_e="</gml:polygonMember>";

	String gmlOuterBdryIs_s="<gml:outerBoundaryIs>";

	String gmlOuterBdryIs_e="</gml:outerBoundaryIs>";

	String gmlInnerBdryIs_s="<gml:innerBoundaryIs>";

	String gmlInnerBdryIs_e="</gml:innerBoundaryIs>";

	String gmlLinearRing_s="<gml:LinearRing>";

	String gmlLinearRing_e="</gml:LinearRing>";

	String gmlLinearRing_start="";
	String gmlLinearRing_end="";

	if (jg == null)
				throw new DataException("NULL Geometry ");

	if (geometryHasArcs(jg))
				throw new DataException("Arcs are  not supported in GML");

	if (geometryHasEtypeZero(jg))
				throw new DataException("Etype zero not supported in GML");

	if ( jg.isLRSGeometry())
				throw new DataException("LRS  not supported in GML");

	gtype =jg.getType();
	srid=jg.getSRID();
	dim=jg.getDimensions();
	// A dimension of 0 is taken as 2 so the divisions by dim below never divide by zero.
	dim =(dim == 0 ? 2 :dim);
	int[] elem_info=jg.getElemInfo();

	if (elem_info != null)
		numElements=elem_info.length/3;
	double[] ordinates=jg.getOrdinatesArray();
	if (ordinates != null)
		numPoints=ordinates.length/dim;

	if (gtype ==1)
		{
		gmltype="Point";

		// A single point element whose interpretation is above 1 is a point cluster, so it is
		// handled by the MultiPoint branch.
		if (elem_info != null  && elem_info[2] > 1)
		{
				gmltype="MultiPoint";
				gtype=5;
		}
	}
	else  if (gtype ==2)
		gmltype="LineString";
	else if (gtype ==3)
        {

		gmltype="Polygon";
		if (numElements == 1)
		{
			// A single polygon element with interpretation 3 is an optimized rectangle and becomes
			// gml:Box. Its two corner tuples are written directly, since the LinearRing wrappers
			// stay empty.
			if (elem_info != null && elem_info[1]%10==3 && (elem_info[2]==3))
				gmltype="Box";
			else
			{
				gmlLinearRing_start=gmlOuterBdryIs_s+gmlLinearRing_s;
				gmlLinearRing_end=gmlLinearRing_e+gmlOuterBdryIs_e;
			}
		}
	}
	else if (gtype==4)
		gmltype="MultiGeometry";
		else if (gtype ==5)
		gmltype="MultiPoint";
		else if (gtype ==6)
		gmltype="MultiLineString";
		else if (gtype ==7)
				gmltype="MultiPolygon";


	// srsName is empty for SRID 0, "SDO:<srid>" without a namespace, and otherwise a name looked
	// up for the namespace and SRID.
	if (srid == 0)
	   	buffer.append("<gml:"+gmltype+" srsName=\"SDO:\""+" xmlns:gml=\"http://www.opengis.net/gml\">");
	else if (_srsNameSpace == null)
		buffer.append("<gml:"+gmltype+" srsName=\"SDO:"+srid+"\"" +
		" xmlns:gml=\"http://www.opengis.net/gml\">");
	else
	{
		if ( _conn == null )
			throw new DataException("GML Converter needs a valid"+
		 " connection and SrsNameSpace" );

 	        // The statement is closed in the finally block whether or not a row is found; a
 	        // missing row aborts the conversion with DataException.
 	        PreparedStatement pstmt =
			_conn.prepareStatement(
				    " select srsname   from MDSYS.SrsNameSpace_Table " +
					" where  SrsNameSpace = ?" +
					" and sdo_srid = ? ");

		String srsName_s="";
		try
		{
        	pstmt.setString(1,_srsNameSpace);
        	pstmt.setInt(2,srid);
        	ResultSet rs=pstmt.executeQuery();
		if (rs.next())
		{
			srsName_s=rs.getString("srsname"); 	
		}
		else
			throw new DataException("GML has unregistered SrsNameSpace/SrsName");
		}
		finally
		{
			pstmt.close();
		}

        	// The alias prefixes the looked-up name and is also bound to the namespace URI in an
        	// xmlns attribute.
        	buffer.append("<gml:"+gmltype+
			" srsName='"+_srsAlias+":"+srsName_s+"'" +
		        " xmlns:gml=\"http://www.opengis.net/gml"  +
		        "\""+
			" xmlns:"+_srsAlias+"=\""+
			_srsNameSpace+
			"\" >");
	}
	// Point coordinates come from the point array rather than the ordinates, and that array's
	// length is used as the dimension for its single tuple.
	if (gtype ==1)
	{
		pt_array=jg.getPoint();
		if (pt_array != null)
		{
			int len=pt_array.length; 
			buffer.append (gmlCoord_s);
			this.outputCoordinates(len,1,pt_array,0,buffer);
			buffer.append (gmlCoord_e+"</gml:"+gmltype+">");
		}
	}
	else if (gtype < 3 && ordinates != null) {
      		// Line strings, and any type code below 3 other than 1, write every ordinate as one
      		// coordinate list.
      		buffer.append (gmlCoord_s);
		this.outputCoordinates(dim, numPoints, ordinates ,0,buffer);
      		buffer.append (gmlCoord_e+"</gml:"+gmltype+">");
    	} 
	else if (gtype == 3 && numElements == 1) {

      		// A single-ring polygon writes all ordinates inside the outer boundary wrappers set
      		// above; a Box writes them without wrappers.
      		buffer.append (gmlLinearRing_start+gmlCoord_s);
		this.outputCoordinates(dim, numPoints, ordinates , 0, buffer);
      		buffer.append (gmlCoord_e+gmlLinearRing_end+"</gml:"+gmltype+">");

    	} else if (gtype == 3 && numElements > 1) {
      		int start = 0;
      		// Offsets in elem_info are 1-based, so with elem_info {1,1003,1, 11,2003,1} and dim 2
      		// the outer ring has (11-1)/2 = 5 points.
      		int outerPoints = (elem_info[3 + 0] - elem_info[0]) / dim;

      		buffer.append (gmlOuterBdryIs_s+gmlLinearRing_s);
		buffer.append(gmlCoord_s);

      		// Rectangle outer rings are expanded counterclockwise here and inner ones clockwise
      		// below.
      		if (elem_info[2] == 3)
        		this.CCWOutputRectangle( dim, ordinates, start, buffer);
    		else
       		 	this.outputCoordinates(dim, outerPoints, ordinates,start,buffer);

      		buffer.append (gmlCoord_e+gmlLinearRing_e+gmlOuterBdryIs_e);

      		for (int i = 2; i <= numElements; i++) {

        		buffer.append (gmlInnerBdryIs_s+gmlLinearRing_s+gmlCoord_s);

        		int numPolygonPts=0;
        		if (i == numElements) {
         			 // The last ring runs to the end of the ordinates. With 20 ordinates and
         			 // offset 11 that is (20-11+1)/2 = 5 points, starting at index 10.
         			 numPolygonPts = (ordinates.length - elem_info[3 * (i - 1) + 0] + 1) / dim;
        		} else 
         			 numPolygonPts = (elem_info[3 * i + 0] - elem_info[3 * (i - 1) + 0]) / dim;

       		 	start = elem_info[3 * (i - 1) + 0] -1;

        		if (elem_info[3 * (i - 1) + 2] == 3)
				this.CWOutputRectangle( dim, ordinates, start, buffer);
        		else
				this.outputCoordinates(dim, numPolygonPts,ordinates,start, buffer);
        	
			buffer.append (gmlCoord_e+gmlLinearRing_e+gmlInnerBdryIs_e);
      		}

		buffer.append("</gml:"+gmltype+">");

    	} else if (gtype == 4) {
      		// Multi Geom

                int lastElement=0;
                 // Count the total number of geoms
                for (int i = 0; i < numElements; i++) {
                        int eti = elem_info[(3 * i) + 1];
                        // Only element starts (outer polygon ring, point, line) are counted, so a
                        // polygon with holes counts once; this count is the number of parts
                        // extracted below.
                        if (eti==1003 || eti==1 || eti== 2 ) {
                            lastElement++;;
                        }
                    }
  	   if (lastElement > 0)
   	{
   		for (int k=1;k<=lastElement;k++)
   		{
			buffer.append (gmlGeomMemb_s);
	   		// For each part k the whole geometry is stored back to the database and
	   		// sdo_util.extract returns part k as an SDO_GEOMETRY. This requires _conn to be set.
	   		CallableStatement cs =
				_conn.prepareCall(
					"{ ? = call mdsys.sdo_util.extract(?, ?)}");

	                cs.registerOutParameter(1, java.sql.Types.STRUCT,"MDSYS.SDO_GEOMETRY");
			cs.setObject(2,JGeometry.store(jg,_conn));
			cs.setInt(3,k);
			cs.execute();
			JGeometry g_tmp=JGeometry.load((STRUCT)cs.getObject(1));
			// The recursive call writes a complete element for the part, including its own srsName
			// and xmlns attributes, inside the geometryMember.
			toGML(g_tmp,buffer);
			cs.close();
			buffer.append (gmlGeomMemb_e);
		}
      	}
		buffer.append("</gml:"+gmltype+">");

    	} else if (gtype == 5) {
      		// Multi Point
      		int pointOffset = 0;
      		// number of points in the sdo_geometry
      		int pointCount = numPoints;

      		// The point count is the cluster size for a single cluster element, the element count
      		// when there are several elements, and otherwise every tuple in the ordinates.
      		if ( numElements==1 && (elem_info[2] > 1))
			pointCount=elem_info[2];
      		else if (numElements > 1)
			pointCount=numElements;
      		for (int i = 1; i <= pointCount; i++) {
			// Offsets step by dim through the ordinates, e.g. the third point of a 2-D set starts
			// at index 4. The point's own triplet in elem_info is checked, where an interpretation
			// of 0 skips that point.
			pointOffset=(i - 1) * dim;
      			if (elem_info.length > 3 * (i - 1) + 2 &&
          			elem_info[3 * (i - 1) + 2] == 0)
       			 {
			 }
        		else
          		{
				buffer.append (
				  	gmlPointMemb_s+"<gml:Point>"+gmlCoord_s );

				this.outputCoordinates(dim, 1,ordinates, pointOffset,buffer);
		        	buffer.append (gmlCoord_e+"</gml:Point>"+gmlPointMemb_e);
       		 	}
      		}
		buffer.append("</gml:"+gmltype+">");

    	} else if (gtype == 6) {
      		// Multi Line String

      		for (int i = 1; i <= numElements; i++)
		{
        			buffer.append (gmlLineStringMemb_s+"<gml:LineString>"+gmlCoord_s);
        			// Each element's point count is the distance to the next offset, or to the
        			// array end for the last one. For example elem_info {1,2,1, 7,2,1} with 10
        			// ordinates gives 3 and 2 points.
        			int numPolyLinePts=0;
        			if (i == numElements)
           				 numPolyLinePts = (ordinates.length - elem_info[3 * (i - 1) + 0] + 1) / dim;
        			else
           			 	numPolyLinePts = (elem_info[3 * i + 0] - elem_info[3 * (i - 1) + 0]) / dim;

        			int start = elem_info[3 * (i - 1) + 0] -1;
				this.outputCoordinates(dim, numPolyLinePts,ordinates,start,buffer);
        			buffer.append (gmlCoord_e+"</gml:LineString>"+gmlLineStringMemb_e);
      		}
		buffer.append("</gml:"+gmltype+">");

    	} else if (gtype == 7) {
      		// k is 0 when the next element opens a new Polygon with an outer boundary, and 1 while
      		// inner rings of the current polygon are being written.
      		int k = 0;
      		for (int i = 1; i <= numElements; i++) {

        		int numPolygonPts=0;
        		if (i == numElements)
           		 	numPolygonPts = (ordinates.length - elem_info[3 * (i - 1) + 0] + 1) / dim;
        		else
			        numPolygonPts = (elem_info[3 * i + 0] - elem_info[3 * (i - 1) + 0]) / dim;

        		int start = elem_info[3 * (i - 1) + 0] -1;
        		boolean isRectangle = false;


        		if (elem_info[3 * (i - 1) + 2] == 3)
          			isRectangle = true;
        		if (k == 0)
        		{
           			buffer.append (gmlPolygonMemb_s+"<gml:Polygon>"+
				gmlOuterBdryIs_s+gmlLinearRing_s+gmlCoord_s);

           	 		if (isRectangle)
				{
					this.CCWOutputRectangle( dim,ordinates,start,buffer);
				}
				else {
						this.outputCoordinates( dim, numPolygonPts,ordinates,start,buffer);
           			}
           			buffer.append (gmlCoord_e+gmlLinearRing_e+gmlOuterBdryIs_e);
        		} else {
           			buffer.append (
				gmlInnerBdryIs_s+gmlLinearRing_s+gmlCoord_s);


           			if (isRectangle)
				{
					this.CWOutputRectangle( dim,ordinates,start,buffer);
				}
				else
           				this.outputCoordinates(dim, numPolygonPts,ordinates,start,buffer);


           			buffer.append (gmlCoord_e+gmlLinearRing_e+gmlInnerBdryIs_e);
        		}
			// The current polygon stays open only when the next element is a 2003 inner ring. For
			// example {1,1003,1, 11,2003,1, 21,1003,3} yields one polygon with a hole, then a
			// rectangle polygon written counterclockwise and closed as the last element.
			if (i == numElements)
				buffer.append("</gml:Polygon>"+gmlPolygonMemb_e);
			else
        			if (elem_info[3*i + 1] == 2003)
				{
           				 k = 1;
        			}
        			else
				{
					k = 0;
					buffer.append("</gml:Polygon>"+gmlPolygonMemb_e);
				}
      		}
		buffer.append("</gml:"+gmltype+">");

    	}
  }


//---------------------------------------------------------------------------

public static CLOB to_GMLGeometryCLOB (
                     STRUCT obj
                   , String srsNameSpace
                   , String srsAlias)
   throws SQLException, IOException, Exception
{


        // Sets the namespace and alias for this call, converts the STRUCT, and returns the text in
        // a temporary CLOB, or null when conversion yields null.
        CLOB clob=null;;
	GML2.setsrsNameSpace(srsNameSpace);
	GML2.setsrsAlias(srsAlias);
        String ret_val=null;

        if (GML2._conn == null)
        {

                try
                {
                        // Without a connection, the default in-session JDBC connection is opened
                        // and kept in the static field for later calls.
                        GML2.setConnection( DriverManager
                   .getConnection("jdbc:default:connection:") );

                }
                catch (Exception e)
                {
                        throw e;
                }

        }
        // The temporary CLOB is cached and lives for the session unless freed, as done below when
        // there is no result.
        clob =
	CLOB.createTemporary( (OracleConnection)
				 _conn, true, CLOB.DURATION_SESSION);
        clob.open(CLOB.MODE_READWRITE);

        ret_val=to_GMLGeometry(obj);
        // CLOB positions are 1-based, so the text is written from the start.
        if (ret_val != null)
                clob.setString( 1 , ret_val);

        clob.close();
        if (ret_val == null)
        {
                clob.freeTemporary();
                clob=null;
        }

	// The namespace and alias are set back to null after the conversion, so a later call without
	// them writes "SDO:" names.
	GML2.setsrsNameSpace(null);
	GML2.setsrsAlias(null);

        return clob;

}
//---------------------------------------------------------------------------
public static String to_GMLGeometry (
                     STRUCT obj
                   , String srsNameSpace
                   , String srsAlias)
	           throws SQLException, IOException, Exception
{

        // Same as the CLOB variant but returns the GML String, and likewise resets the namespace
        // and alias afterwards.
        String ret_val=null;
	GML2.setsrsNameSpace(srsNameSpace);
	GML2.setsrsAlias(srsAlias);
        if (GML2._conn == null)
        {

                try
                {
                        GML2.setConnection( DriverManager
                   .getConnection("jdbc:default:connection:") );

                }
                catch (Exception e)
                {
                        throw e;
                }

        }

	ret_val=to_GMLGeometry(obj);
	GML2.setsrsNameSpace(null);
	GML2.setsrsAlias(null);
	return ret_val;

}

//---------------------------------------------------------------------------
public static String to_GMLGeometry (
                     STRUCT obj )
	       throws SQLException, IOException
{

	// A null STRUCT gives a null result without touching the connection.
	if (obj == null)
		return null;

	if (GML2._conn == null)
        {
		throw new RuntimeException("database connection is null.");
        }

	// Loading needs no connection, but conversion may use it for the SRS lookup or for
	// collections.
	JGeometry jg = JGeometry.load(obj);
	return to_GMLGeometry(jg);
}
//---------------------------------------------------------------------------
public static CLOB to_GMLGeometryCLOB (
                     STRUCT obj )
   throws SQLException, IOException, Exception
{
	// Converts with whatever namespace and alias are currently in the static fields.
	CLOB clob=null;;

        if (GML2._conn == null )
        {

                try
                {
                        GML2.setConnection( DriverManager
				 .getConnection("jdbc:default:connection:") );

                }
                catch (Exception e)
                {
                        throw e;
                }

        }

        clob =
	CLOB.createTemporary( (OracleConnection)
				 _conn, true, CLOB.DURATION_SESSION);
        clob.open(CLOB.MODE_READWRITE);
	String gml=to_GMLGeometry(obj);
	if (gml != null)
        {

      		// An open temporary CLOB is closed both when text is written and when it is freed for
      		// a null result.
      		clob.setString( 1 , gml.toString());
      		clob.close();
        }
	else
	{
      		clob.close();
      		clob.freeTemporary();
        	return null;
	}
  	return clob;


}
//---------------------------------------------------------------------------
    public static String to_GMLGeometry( JGeometry obj )
       throws SQLException, IOException
{
	// toGML is an instance method, so a throwaway instance is used; the only state it reads is
	// static.
	GML2 g=new GML2();

	try
	{

		StringBuffer buf=new StringBuffer();
		g.toGML(obj,buf);
	 	return buf.toString();
	}
	catch(Exception e)
	{
		// Any failure, including DataException for arcs, etype 0, LRS or an unregistered SRS, is
		// printed and turned into a null result for every caller.
		e.printStackTrace();
		return null;
	}
}
}
