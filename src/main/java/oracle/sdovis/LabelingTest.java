package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JFrame;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.svg.SVGUtil;
import oracle.sdovis.util.RectArray;
import oracle.sql.STRUCT;

/**
 * Test frame for line labeling. Point coords x,y are kept as int by multiplying them with FLOAT_FACTOR;
 * the result of a label search contains x, y and the rotation angle;
 * label points are limited to the rectangle starting at (1, 21).
 */
public class LabelingTest extends JFrame{

	private static final int FLOAT_FACTOR=10;//used to convert float to int for point coordinates
	private static final String ds="sdovis_ds";
	static Image img=null;
	static final int mapWidth=640;
	static final int mapHeight=400;
	/**
	 * This rectangle is the device area in which label base lines may lie; path points outside it
	 * are clipped away.
	 */
	static final Rectangle2D r2d=new Rectangle2D.Double(1,21, 638, 378);
	private static StyleText sty= new StyleText(new java.awt.Font("Sans Serif", Font.BOLD, 14), java.awt.Color.red);
  /**
   * One RectArray per group holds the label rectangles already placed; paint draws them and
   * findTextLabelPoint tests new labels against them.
   */
  private static RectArray[] limitRects=new RectArray[FLOAT_FACTOR];
  private static Shape[] shapes=null;
static{  
	 for(int i=0; i< limitRects.length; i++){
		 limitRects[i]=new RectArray(25);
	 }
     
  shapes=getShape("select geometry from map_rivers_us where rowid = 'AAASSTAAUAABmnTAAF' ");
}
  
	public LabelingTest(){
		super();
		setSize(mapWidth, mapHeight);
		setVisible(true);
		addWindowListener(
            new WindowAdapter(){
                public void windowClosing(
                    WindowEvent e){
                    System.exit(0);
                }
            }
        );
	}

	public void paint(Graphics g){
		Graphics2D g2=(Graphics2D)g;
		super.paint(g);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		g2.setColor(Color.white);
		g2.fillRect(0,0, 1200,1200);
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,0, new float[]{2,2},0));
		
		for(int i=0; i< limitRects.length;i++){
			for(int k=0; k< limitRects[i].size(); k++){
				Rectangle2D r2=limitRects[i].elementAt(k);
				if(r2!=null){
			    g2.draw(r2);	
				}
		  }
		}
		
		g2.setStroke(new BasicStroke(1));
		g2.setColor(Color.blue);
		
		Random rand=new Random();
		if(shapes!=null)
		{
		  for(int i=0; i< shapes.length; i++){
		  	// The modulo gives each channel a value from 0 to 254, so the colour constructor
		  	// always accepts it.
		  	g2.setColor(new Color(Math.abs(rand.nextInt())%(255), Math.abs(rand.nextInt())%(255), Math.abs(rand.nextInt())%(255)));
			  g2.draw(shapes[i]);
		  }
		 
		  for(int i=0; i< limitRects.length; i++){
		  	limitRects[i]=new RectArray(25);
		  }
		  for(int i=0; i< shapes.length; i++){
		  	Shape shp=shapes[i];
		  	float[] coords=new float[4];
		  	float[] res=null;
		  
        res=findTextLabelPoint(shp, coords,sty, "Nashua River", true, limitRects, 1, r2d);
		if(res!=null){
			try{
				sty.drawString(g2, (int)res[0], (int)res[1],res[2], "Nashua River",null);		
		  }
		  catch(Exception ex){
		  	ex.printStackTrace();
		  }
		
		  System.out.println("x:"+res[0]+", y:"+res[1]+", rotation:"+res[2]);
		 }
		}
	 }
	}
	
	static public void drawStuff(Graphics2D g2) throws Exception{	
	}
   
  public static Shape[] getShape(String query){
	 ArrayList al=new ArrayList();
	 double[] mbr=null;
	 Connection conn=null;
   ResultSet rs=null;
   Statement stmt=null;
int i=0; 
	try{
	 DSManager.registerOracleJdbcDS("sdovis_ds",
					   System.getProperty("labeling.host", "localhost"),
					   System.getProperty("labeling.port", "1521"),
					   System.getProperty("labeling.sid", "orcl"),
					   System.getProperty("labeling.user", "mvdemo"), System.getProperty("labeling.password", "mvdemo"),
					   "thin", 1);

	  conn = ((AbstractDBDataSource) DSManager.get(ds)).getConnection();
	  stmt=conn.createStatement();
	  rs=stmt.executeQuery(query);
	  STRUCT obj;
	  while(rs.next()){
	  	obj=(STRUCT)rs.getObject(1);
    	JSDOGeometry geom=JSDOGeometry.loadFromDB(obj);
    	al.add(geom.createShape());
    	double[] gmbr=geom.getMBR();
    	// The first geometry seeds the combined bounding box; later ones only enlarge it.
    	if(mbr==null){
    		mbr=new double[4];
    		mbr[0]=gmbr[0];
    		mbr[1]=gmbr[1];
    		mbr[2]=gmbr[2];
    		mbr[3]=gmbr[3];
    	}
    	else{
    		expandMBR(mbr,gmbr[0],gmbr[1], gmbr[2], gmbr[3]);
    	}
    }
    // The data view is fitted to the combined bounding box so all shapes are mapped into the
    // device area of the frame.
    XFViewPort view=new XFViewPort();
    view.setDeviceView(1,1,639,399);
    view.setDataView(mbr[0],mbr[1],mbr[2],mbr[3]);
    AffineTransform xfm=view.getAffineTransform();
    Shape[] res=new Shape[al.size()];
    for(i=0; i<res.length;i++){
    	res[i]=xfm.createTransformedShape((Shape)al.get(i));
    }
    return res;
	}
	catch(Exception e){
	  return null;
	}
	finally{
	  try{
	    if(rs!=null) rs.close();
	    if(stmt!=null) stmt.close();
			if(conn!=null) conn.close();
	  }
	  catch(Exception e){}
	}
  }
	
	private static void expandMBR(double[] mbr, double x1, double y1,
			double x2, double y2) {
		// The mbr array is minX, minY, maxX, maxY and only grows to cover the given box.
		if(mbr[0] > x1)
			mbr[0] = x1;
		
		if(mbr[1] > y1)
			mbr[1] = y1;
		
		if(mbr[2] < x2)
			mbr[2] = x2;
		
		if(mbr[3] < y2)
			mbr[3] = y2;
		
	}
	
	public static void main(String[] args){
		LabelingTest f=new LabelingTest();
	}
	
 
	/************************ Get labeling point *********************/
/**
  * This method finds the label point for the given shape. The form of the label
  * points is x, y, and rotation angle. The method returns null if no space is
  * available
  *  
  * @param shp, the shape (in device coordinate system) for which to get the label point
  * @param coords, the result array for labeling coordinates
  * @param stx, StyleText tuple determines text labels properties 
  * @param label, the text label to be inserted 
  * @param forcedLabeling, not used by this method
  *
  * @param limitRects, the list of rectangles grouped by their lengths
  * @param scale, the scale level of the layer to be labeled 
  *
  * @param r2d, the boundary of label points
  * @return the coordinates of label point in the form of x, y, and rotation angle.
  * 
  * The algorithm walks over the possible base lines of the shape:
  * 1) finds a base line long enough for the text label
  * 
  * 2) shifts it with the "shiftBaseLine" method and rejects it if it does not
  *    follow the curve of the original line closely enough
  * 
  * 3) tries to place the label centered on the base line, and if that conflicts
  *    with already placed labels and the base line is long enough, in its first
  *    or second half
  */ 
public static float[] findTextLabelPoint(Shape shp, float[] coords, StyleText stx, String label, boolean forcedLabeling, RectArray[] limitRects, double scale, Rectangle2D r2d){
    if(shp==null) return null;
    //get the rectangle for the text label
   
    Rectangle2D textRect=stx.getVisualBounds(label, null);
    Rectangle2D bounds=shp.getBounds();
    // Text bounds are divided by the layer scale so the label size is compared in the same units
    // as the shape.
    float tx=(float)(textRect.getMinX()/scale);
    float ty=(float)(textRect.getMinY()/scale);
    float tw=(float)(textRect.getWidth()/scale);
    float th=(float)(textRect.getHeight()/scale);
    // for debugging
    if("COLISEUM AVE".equals(label)){
    	
    }

    float[] segcoords=new float[4];
    PathIterator pi=shp.getPathIterator(null);
    //get the number of coordinates and segments
    int coordNum=getCoordinatesNumber(pi);
    pi=shp.getPathIterator(null);
    // The arrays are sized at twice the segment count because clipping can add up to two points
    // for a single segment.
    int[] x=new int[coordNum*2];
    int[] y=new int[coordNum*2];
    int[] type=new int[coordNum*2];
    int[] segLength=new int[coordNum*2];
    
    //get all coordinates
    coordNum=getCoordinates(pi, x, y, type, segLength, r2d);
    
    if(coordNum<2) return null;
    
    int[] pointIndex=new int[2];
    float[] resultCoords=new float[4];
    float dist=0;
    
    int startIdx=0;
    while(startIdx<coordNum){
    //1-find out if we can place a text label of length "tw" on some 
   	//baseline 
  	if(!findBaseLinePoints(pointIndex, tw, x, y, coordNum, type, startIdx)){
  		return null;
  	}
  	//calculate the distance and new coordinates
  	dist=shiftBaseLine(pointIndex[0], pointIndex[1], x, y, (float)(th/3.0), resultCoords);
  	
  	if(label.equals("COLISEUM AVE")){
  	System.out.println("<path stroke=\"green\" fill=\"none\" d=\"M"+resultCoords[0]+","+resultCoords[1]
  				    +" L"+resultCoords[2]+","+resultCoords[3] +"\"/>\n");
    }
    
  	// The returned value is the mean deviation of the curve from the shifted base line; above two
  	// thirds of the text height the curve bends too much under the label, so the base line is
  	// rejected.
  	if(dist>2.0*th/3){
  		//find out the next start point
  		startIdx=findNextStartPoint(startIdx, (int)tw, segLength, coordNum);
  		
  	}
  	else{
  		//there is an acceptable distance from baseline to ground level
  		//we should have a right text label position 
  		float x1=resultCoords[0];
  		float y1=resultCoords[1];
  		float x2=resultCoords[2];
  		float y2=resultCoords[3];
  		boolean rotationComputed=false;
  		float len=(float)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
  		
  		//first we need to make a baseline shorter for text labels
  		float factor=(len-tw)/(2*len);
  		
   		
  		float startX=x1+(x2-x1)*factor;
		  float startY=y1+(y2-y1)*factor;
		  float endX=x2-(x2-x1)*factor;
		  float endY=y2-(y2-y1)*factor;
		  float ratio=(y2-y1)/(x2-x1);
		  
		//do we have room for a label centered on the baseline?
		ArrayList rects=LabelHelper.getBoundingRectsWithoutConflicts(limitRects, startX, startY, endX, 
		 endY, th);
		if(rects==null){
		  if(len>2*tw){
		    //try the first and then the second half of the baseline
     	factor=((len/2)-tw)/(2.0f*len);
  		startX=x1+factor*(x2-x1);
		  startY=y1+factor*(y2-y1);
		  endX=(x1+x2)/2-factor*(x2-x1);
		  endY=(y1+y2)/2-factor*(y2-y1);
		  rects=LabelHelper.getBoundingRectsWithoutConflicts(limitRects, startX, startY, endX, 
		  endY, th);
		  if(rects==null){
		    startX=(x1+x2)/2+factor*(x2-x1);
		    startY=(y1+y2)/2+factor*(y2-y1);
		    endX=x2-factor*(x2-x1);
		    endY=y2-factor*(y2-y1);
		    rects=LabelHelper.getBoundingRectsWithoutConflicts(limitRects, startX, startY, endX, 
		      endY, th);
		  }
		 }
		}
		
		// Accepted label rectangles are recorded in limitRects so later labels are checked against
		// them.
		if(rects!=null){
			
			for(int i=0; i<rects.size(); i++){
			  LabelHelper.insertRectIntoRectArrays(limitRects, (Rectangle2D)rects.get(i));
			}
      	coords[0]= startX;
       	coords[1]= startY;
       	// The rotation is the base line slope as an angle in radians; atan keeps it within -90 to
       	// 90 degrees, so text never reads upside down.
       	coords[2]=(float)java.lang.Math.atan((y2-y1)/(x2-x1));
      	return coords;
		}
  		//this baseline does not work lets try the next one
  		startIdx=findNextStartPoint(startIdx, (int)tw, segLength, coordNum);
  	}
  }
  return null;
	
}


/**
 * find next possible start point starting from startIdx
 *  
 * */
private static int findNextStartPoint(int startIdx, int textLength, int[] segLengths, int coordNum){
	//find out the next start point
	int sLength=0;
	int i;
	// The search walks forward and sums segment lengths, restarting at each gap (length 0), until
	// more than a third of the text length has been passed; it returns coordNum when the end is
	// reached, which ends the caller's loop.
	for( i=startIdx+1; i< coordNum;i++){
		if(segLengths[i]==0){
			sLength=0;
		}
		else{
		  sLength+=segLengths[i];
		}
	  if(sLength> (textLength/3)){
	  	//this is current start point
	  	break;
	  }
  }
	return i;
}

/**
 * counts the segments of the path
 * 
 * */ 
private static int  getCoordinatesNumber(PathIterator pi){
	
	if(pi.isDone()) return 0;
	int count=0;
 
	while(!pi.isDone()){	
		pi.next();
		count++;
	}
	return count;
}


private static int getCoordinates(PathIterator pi, int[] x, int[] y, int[] type, int[] segLength,
  Rectangle2D r2d){
  
  float[] segcoords=new float[4];
  int x1=(int)(r2d.getMinX()*FLOAT_FACTOR);
  int x2=(int)(r2d.getMaxX()*FLOAT_FACTOR);
  int y1=(int)(r2d.getMinY()*FLOAT_FACTOR);
  int y2=(int)(r2d.getMaxY()*FLOAT_FACTOR);
  
  if(pi.isDone()) return 0;
  int ltype=pi.currentSegment(segcoords);	
  int lx=(int)(segcoords[0]*FLOAT_FACTOR);
  int ly=(int)(segcoords[1]*FLOAT_FACTOR);;
  pi.next();
  int count=0;
  // Each iteration looks at the segment from the previous point (lx,ly) to the current one
  // (cx,cy); only the part inside the limit rectangle is stored, so the arrays hold clipped
  // polylines.
  while(!pi.isDone()){
  	int ctype=pi.currentSegment(segcoords);
  	int cx=(int)(segcoords[0]*FLOAT_FACTOR);
  	int cy=(int)(segcoords[1]*FLOAT_FACTOR);
  	//logic: first check if the point is inside acceptable rectangle
  	//if yes - add it to array
  	if(pointInsideRectangle(x1, y1, x2, y2, lx, ly)){
  		//first add last point
  		x[count]=lx;
  	 	y[count]=ly;
   		type[count]=ltype;
  	 	if(pointInsideRectangle(x1, y1, x2, y2, cx, cy)){
  	 		count++;
  	 		x[count]=cx;
    	  y[count]=cy;
    	  type[count]=ctype;
    	}
  	 	else{
  	 		//the segment leaves the rectangle: cut it at the boundary
  	 		if(ctype==PathIterator.SEG_LINETO){
  	 			ArrayList intersections=SVGUtil.getIntersectionPoints(x1, y1, x2, y2, lx,ly, cx, cy);
  	 			if(intersections.size()>0){
  	 				Point2D p=(Point2D)intersections.get(0);
  	 				count++;
  	 				x[count]=(int)p.getX();
  	  			y[count]=(int)p.getY();
  	  			type[count]=PathIterator.SEG_LINETO;
  	  		}
  	  	}
  	 	}
  	}
  	else{
  		//does the segment intersect with the rectangle?
  		if(ctype==PathIterator.SEG_LINETO){
  		  ArrayList intersections=SVGUtil.getIntersectionPoints(x1, y1, x2, y2, lx,ly, cx, cy);
  		  if(intersections!=null && intersections.size()>0){
  		  	Point2D p=(Point2D)intersections.get(0);
  		  	// An outside start that enters the rectangle opens a new piece: the entry point is
  		  	// stored as SEG_MOVETO so later steps never join it to the previous piece.
  		  	if(count>0) count++;
  		  	x[count]=(int)p.getX();
  		  	y[count]=(int)p.getY();
  		  	type[count]=PathIterator.SEG_MOVETO;
  		  	count++;
  		  	// With one intersection the segment ends inside, so its end point is kept; with two it
  		  	// crosses the rectangle and the exit point is kept instead.
  		  	if(intersections.size()==1){
  		  	  x[count]=cx;
  		  	  y[count]=cy;
  		  	}
  		  	else{
  		  		p=(Point2D)intersections.get(1);
  		  		x[count]=(int)p.getX();
  		  	  y[count]=(int)p.getY();
  		  	}
  		  	type[count]=PathIterator.SEG_LINETO;
  		  }
    	}
  	}
  	lx=cx;
  	ly=cy;
  	ltype=ctype;
  	pi.next();
  }
  //calculate segment lengths
  segLength[0]=0;//first point has 0 as segment length
  // Lengths are computed in the scaled int space and divided by FLOAT_FACTOR, so segLength is in
  // device units; a MOVETO starts a new piece and gets length 0.
  for(int i=1; i<=count;i++){
  	if(type[i]==PathIterator.SEG_MOVETO){
  	 segLength[i]=0;
  	}
  	else{
  		segLength[i]=(int)(java.lang.Math.sqrt((x[i]-x[i-1])*(x[i]-x[i-1])+(y[i]-y[i-1])*(y[i]-y[i-1]))/FLOAT_FACTOR);
  	}
  }
  // count is the index of the last stored point, so the number of points is count+1; a path with
  // one point yields 1 and findTextLabelPoint then returns null.
  return count+1;
}

private static boolean pointInsideRectangle(float x1, float y1, float x2, float y2,
  float x, float y){
  if(x<x1||x>x2||y<y1||y>y2){ 
  	return false;
  }
	return true;
}


/**This method returns indexes of the base line points for label with the given length	
 * @param pointsIndex -- result coordinates
 * @param labelLength - allowed label length
 * @param x x coordinates of the polygon
 * @param y y coordinates of the polygon
 * @param coordNum number of coordinates for the polyline
 * @param type the type of points (LINETO, or move TO)
 * @param startIdx starting index for baseline search
 * @return true if the base line is found; its indexes are then in pointsIndex
 */
public static boolean findBaseLinePoints(int[] pointsIndex, float labelLength, int[] x, int[] y, int coordNum,
	int[] type, int startIdx){
	   
  // Point coordinates are scaled by FLOAT_FACTOR, so the squared label length is scaled by
  // FLOAT_FACTOR squared before it is compared; a label of 12 units needs a squared distance of at
  // least 14400.
  float labelLengthSQR=labelLength*labelLength*FLOAT_FACTOR*FLOAT_FACTOR;
  int lengthSQR;
	for(int i=startIdx; i<coordNum; i++){
		  // A MOVETO starts a new piece; the base line start moves there so a base line never
		  // spans two disconnected pieces.
		  if(type[i]==PathIterator.SEG_MOVETO){
		  	startIdx=i;
		  	continue;
		  }
		  lengthSQR=(x[i]-x[startIdx])*(x[i]-x[startIdx])+(y[i]-y[startIdx])*(y[i]-y[startIdx]);
		  if(labelLengthSQR<=lengthSQR){
		  		pointsIndex[0]=startIdx;
		  		pointsIndex[1]=i;
		  		return true;
		  }
	 }
	return false;
}

/**This method shifts baseline vertically or horizontally 
 * @param startIdx -- index of the first point of the base line 
 * @param endIdx -- index of the last point of the base line
 * @param x x coordinates of the base line
 * @param y y coordinates of the base line
 * @param offset by how much to shift the baseline
 * @param resultCoords resulting coordinates for the baseline
 * @return the area between the new baseline and the curve, divided by the covered length
*/
public static float shiftBaseLine(int startIdx, int endIdx, int[] x, int[] y, float offset, float[] resultCoords){
	boolean isVertical=false;
	
	//lets convert from integer to float with some precision
	float x1=(float)(1.0*x[startIdx]/FLOAT_FACTOR);
	float x2=(float)(1.0*x[endIdx]/FLOAT_FACTOR);
	float y1=(float)(1.0*y[startIdx]/FLOAT_FACTOR);
	float y2=(float)(1.0*y[endIdx]/FLOAT_FACTOR);
	  
	float ox1=x1;
	float oy1=y1;
	float ox2=x2;
	float oy2=y2;
	float a=0f;
	float b=0f;
	  
	//this is the special case of vertical baseline
	if(x1==x2)
	  a=x2;
	else{
		a=(y1-y2)/(x1-x2);
	  b=(x1*y2-x2*y1)/(x1-x2);
	}
	  
	//we start contracting the baseline 
	float area=0;
	float lx=x1;
	float ly=y1;
	float offsetLength=0;
	float segLength;
	float lineDist;
	float lengthSQR=(x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);//the square of baseline length
	float xOffset=0;//how much base line should be pushed along X axe
	float yOffset=0;//how much baseline should be pushed alone Y axe
	
  float tmpY;
  int dist1, dist2;
  float newOffsetLength;
  
  for(int i=startIdx+1; i<=endIdx; i++){  
  	//calculate the area of the trapezia, between previous  and current point
  	//with the legs orthogonal to the baseline and current coordinate points
  	float px=(float)(1.0*x[i]/FLOAT_FACTOR);
  	float  py=(float)(1.0*y[i]/FLOAT_FACTOR);
  	
  	//new area elements calculation
  	 lineDist=0f;//how far is the point from the baseline
     dist1=0;
     dist2=0;
	//first check if the baseline is vertical
  	if(x1==x2){
  	  //calculate the line distance to base line
  	  if(px<x1){
  	    lineDist=java.lang.Math.abs(x1-px);
  	    x1=px;
  	    x2=px;
  	 	}
  	  dist1=(int)java.lang.Math.abs(x1-lx);  
  	  dist2=(int)java.lang.Math.abs(x1-px);
  	  newOffsetLength=java.lang.Math.abs(y1-py);
  	  segLength=java.lang.Math.abs(py-ly);
  	}
  	else{
  	  if(y1==y2){
  	  	if(py<y1){
  	  		lineDist=java.lang.Math.abs(y1-py);
  	  	  y1=py;
  	  	  y2=py;
  	  	}
  	  	//find distances from current and the last point 
  	  	//to the baseline
  	  	dist1=(int)java.lang.Math.abs(y1-ly);
  	  	dist2=(int)java.lang.Math.abs(y1-py);
  	  	newOffsetLength=java.lang.Math.abs(x1-px);
  	  	segLength=java.lang.Math.abs(px-lx);
  	  }
  	  else{
  	    tmpY=(a*px+b);	
  	 	  segLength=(float)java.lang.Math.sqrt((px-lx)*(px-lx)+(py-ly)*(py-ly));
  	 	  //normalized factor
  	 	  float factor=(float)java.lang.Math.sqrt(a*a+1);
  	 	 
  	    //do we need to shift the baseline? 
  	    if(tmpY>py){
  	      lineDist=java.lang.Math.abs(a*px-py+b)/factor;
  	      b=b+(py-tmpY);
  	      //recalculate offsets
  	      xOffset=(x2-x1)*(y2-y1)*(py-tmpY)/lengthSQR;
  	      yOffset=py-tmpY-((y2-y1)*(y2-y1)*(py-tmpY))/lengthSQR;
  	      x1=x1-xOffset;
  	      y1=y1+yOffset;
  	      x2=x2-xOffset;
  	      y2=y2+yOffset;
  	      dist1=(int)(java.lang.Math.abs(a*lx-ly+b)/factor);
  	      dist2=0;//it is an end point of the baseline
  	    }
  	    else{
  	    	//find out the distance to the basel line
  	    	dist1=(int)(java.lang.Math.abs(a*lx-ly+b)/factor);
  	    	dist2=(int)(java.lang.Math.abs(a*px-py+b)/factor);
  	    }
  	    newOffsetLength=offsetLength+segLength;
      }
    }
  	//now calculate the area of the trapezia 
  	area=area+(dist1+dist2)*segLength/2+offsetLength*lineDist;
  	offsetLength=newOffsetLength;
  	lx=px;
  	ly=py;
  }
  // The end points are ordered left to right, or top to bottom when vertical, so the text runs in
  // reading direction.
  if(x1<x2||(x1==x2&&y1<y2)){
  	resultCoords[0]=x1;
  	resultCoords[1]=y1;
  	resultCoords[2]=x2;
  	resultCoords[3]=y2;
  }
  else{
  	resultCoords[0]=x2;
  	resultCoords[1]=y2;
  	resultCoords[2]=x1;
  	resultCoords[3]=y1;
  }
	// The offset moves the base line a third of the text height away from the curve, perpendicular
	// to it, so the label sits beside the line rather than on it.
	if(x1==x2){
	//vertical case
	  resultCoords[0]=resultCoords[0]+offset;
	  resultCoords[2]=resultCoords[0];
	}
	else if(y1==y2){
	  //horizontal case
	  resultCoords[1]=resultCoords[1]-offset;
	  resultCoords[3]=resultCoords[1];
	}
	else{
		//calculate the angle alpha
		float length=(float)java.lang.Math.sqrt(lengthSQR);
		float xoffset=offset*java.lang.Math.abs(oy2-oy1)/length;
		float yoffset=offset*java.lang.Math.abs(ox2-ox1)/length;
		//shift x coordinate
		if(resultCoords[3]>resultCoords[1]){
			resultCoords[0]+=xoffset;
		  resultCoords[2]+=xoffset;
		}
		else{
			resultCoords[0]+=(-1)*xoffset;
		  resultCoords[2]+=(-1)*xoffset;
		}
		//shift y coordinate
		resultCoords[1]-=yoffset;
		resultCoords[3]-=yoffset;
  }
  // If the loop never updates offsetLength, such as for vertical or horizontal base lines, this
  // divides by zero and gives infinity or NaN for float values.
  return (area/offsetLength);
  }//end method
}//end of class
