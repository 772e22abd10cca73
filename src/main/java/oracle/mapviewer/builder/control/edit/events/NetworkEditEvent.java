package oracle.mapviewer.builder.control.edit.events;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.mapviewer.share.Field;
import oracle.spatial.edit.index.AbstractIndexedDataSet;
import oracle.spatial.edit.index.geometry.IndexedGeometrySet;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.network.NetworkModel;
import oracle.spatial.edit.util.JGeometrySegment;
import oracle.spatial.edit.util.JGeometrySegmentPoint;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.edit.util.RubberPoint;
import oracle.spatial.geometry.JGeometry;

/**
 * Handles mouse events, management of geometry of feature of a theme
 * being edited and management of temporary XOR drawing on window.
 */
public class NetworkEditEvent extends AbstractEditEvent
{
  /*------- Class Secific Data Members------- */
  public static String ADD_NODE = "add_node";
  public static String ADD_LINK = "add_link";
  public static String ADD_VERTEX = "add_vertex";
  public static String REMOVE_VERTEX = "remove_vertex";
  public static String MOVE_VERTEX = "move_vertex";

  private NetworkModel netModel = null;
  private AbstractIndexedDataSet nodeindexedSet = null;
  private String identifySet = "link";
  private String selectedFeatureType = null;

  protected Point2D dragPoint = null;
  protected Point2D[] rubberPoints = null;

  protected Point lastDrag = null;
  protected Point[] lastFeatDrag = null;
  protected Point[] rubberDrag = null;
  protected RubberPoint rbPoint = null;

  protected Point lastPoint = null;
  protected Point2D lastPointWC = null;
  protected Point lastMove = null;

  protected Point snapPoint = null;
  protected Point2D snapPointWC = null;
  protected JGeometrySegmentPoint snapInterPoint = null;

  protected int lastRatio = 0;
  protected int lastInsetLeft = 0;
  protected int lastInsetTop = 0;

  /**
   * Sets the network model
   * @param net network model of the network being edited
   */
  public void setNetworkModel(NetworkModel net )
  {
    netModel = net;
  }
  /**
   * Sets the indexed set for indexed node
   * @param set indexed node set
   */
  public void setNodeIndexedSet(AbstractIndexedDataSet set)
  {
    nodeindexedSet = set;
  }
  /**
   * Processes all mouse click events.
   * Based on the editOperation or featureOperation defined this method checks
   * for the currently done operation and process accordingly.
   * @param e user action
   */
  @Override
  public void processMouseClicked(MouseEvent e)
  {
    if(e == null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    // For the identify feature operation call identify()
    if(featureOperation != null &&
       featureOperation.equalsIgnoreCase(IDENTIFY_FEATURE))
    {
      Insets is = ((JPanel)e.getComponent()).getInsets();
      int x = e.getX()-is.left;
      int y = e.getY()-is.top;
      identify(x,y);
    }
    else // clicks on other than identify feature
    {
      if(editOperation != null)
      {
        if(editOperation.equalsIgnoreCase(ADD_NODE))
           processMouseClickedForAddNode(e);
        else  if(editOperation.equalsIgnoreCase(ADD_LINK))
           processMouseClickedForArrayOfPoints(e, editOperation);
        else if(editOperation.equalsIgnoreCase(ADD_VERTEX)||
                editOperation.equalsIgnoreCase(REMOVE_VERTEX))
          processMouseClickedForAddOrRemoveVertex(e, editOperation);
      }
    }
  }

  @Override
  public void processMouseDragged(MouseEvent e)
  {
    if(e == null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    if(featureOperation != null &&
       featureOperation.equalsIgnoreCase(MOVE_FEATURE))
      processMouseDraggedForMoveFeature(e);
    else
      if(editOperation!=null && editOperation.equalsIgnoreCase(MOVE_VERTEX))
      {
        // A vertex drag only runs once a mouse move has found a draggable vertex in rbPoint.
        if(rbPoint != null)
          processMouseDraggedForMoveVertex(e);
      }
  }

  @Override
  public void processMouseExited(MouseEvent e)
  {
    if(e == null )
      return;
    if(editOperation == null || drawPanel == null ||
       indexedSet == null)
      return;

    if(editOperation!=null && editOperation.equalsIgnoreCase(ADD_LINK))
    {
      // Erase the trailing rubber line by drawing it once more in XOR mode; otherwise it stays on
      // screen when the pointer leaves the panel.
      Graphics g = (e.getComponent()).getGraphics();
      g.setXORMode(mapper.getBackgroundColor());
      // remove existing last part of line
      g.setColor(lineColor);
      if(lastMove != null && lastPoint != null)
        g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
      // Cleared so the next move does not try to erase a line that is already gone.
      lastMove = null;
      g.dispose();
    }
  }
  /**
   * Processes all mouse moved events.
   * Based on the editOperation or featureOperation defined this method checks
   * for the currently done operation and process accordingly.
   * @param e user action
   */
  @Override
  public void processMouseMoved(MouseEvent e)
  {
    if(e== null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    if(featureOperation != null &&
       featureOperation.equalsIgnoreCase(MOVE_FEATURE) && selectedFeature!=null)
    {
      processMouseMovedForVertex(e, featureOperation);
    }
    else if(editOperation != null && (editOperation.equalsIgnoreCase(ADD_VERTEX) ||
            editOperation.equalsIgnoreCase(REMOVE_VERTEX) ||
            editOperation.equalsIgnoreCase(MOVE_VERTEX) ||
            (editOperation.equalsIgnoreCase(ADD_NODE) &&
             selectedFeatureType!=null && selectedFeatureType.equalsIgnoreCase("link") && selectedFeature!=null)))
    {
      processMouseMovedForVertex(e, editOperation);
    }
    else
    if(editOperation !=null && editOperation.equalsIgnoreCase(ADD_LINK))
      processMouseMovedForArrayOfPoints(e);
  }

  @Override
  public void processMouseReleased(MouseEvent e)
  {
    if(e == null)
      return;
    // Release also proceeds when only the node set is present.
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       (indexedSet == null && nodeindexedSet==null))
      return;
    if(featureOperation != null &&
       featureOperation.equalsIgnoreCase(MOVE_FEATURE))
      processMouseReleasedForMoveFeature(e);
    else
    if(editOperation!=null && editOperation.equalsIgnoreCase(MOVE_VERTEX))
      processMouseReleasedForMoveVertex(e);
  }

  protected void processMouseClickedForAddOrRemoveVertex(MouseEvent e,
                                                         String geomAction)
  {
    if(snapPoint == null || selectedFeature == null || snapInterPoint == null)
      return;
    String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();


    if(geomAction.equalsIgnoreCase(ADD_VERTEX))
    {
      ((IndexedGeometrySet)indexedSet).addVertex(key,snapInterPoint );
      drawPanel.getEditPanel().setSelectedFeature(selectedFeature);
    }
    else
    if(geomAction.equalsIgnoreCase(REMOVE_VERTEX))
    {
      Point2D pt = snapInterPoint.getPoint();
      // The removed vertex forms a zero-size bounding box, minx=maxx and miny=maxy, so the area
      // around it is redrawn.
      double[] oldMbr = new double[4];
      oldMbr[0] = pt.getX();
      oldMbr[1] = pt.getY();
      oldMbr[2] = pt.getX();
      oldMbr[3] = pt.getY();
      ((IndexedGeometrySet)indexedSet).removeVertex(key, snapInterPoint );
      drawPanel.refreshEditArea(selectedFeature, oldMbr);
      drawPanel.getEditPanel().setSelectedFeature(selectedFeature);
    }
    snapInterPoint = null;
    snapPoint = null;

    updateUndoStatus();
    repaint();
  }
  /**
   * Processes the mouse click events for the Add Node operation.
   */
  protected void processMouseClickedForAddNode(MouseEvent e)
  {
    if(e== null)
      return;

    int button = e.getButton();
    if(button == MouseEvent.BUTTON3) //Right click
      return;

    Insets is = ((JPanel)e.getComponent()).getInsets();
    int[] dc = new int[2];
    dc[0] = e.getX()-is.left;
    dc[1] = e.getY()-is.top;
    double[] dataC = new double[2];
    mapper.inverse(dc,dataC); // inverse transform to get corresponding point
    // in world coordinate

    if(!isValidPoint(new Point2D.Double(dataC[0], dataC[1])))
    {
      JOptionPane.showMessageDialog(null,"Point out of edit area.","Warning",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    int geomDim = ((IndexedGeometrySet)indexedSet).getGeometrySet().getGeometryDimensions();
    // A dimension of -1 is treated as 2D.
    if(geomDim == -1)
      geomDim = 2;
    // Only x and y are filled; any further ordinate stays 0.
    double[] oords = new double[geomDim];
    oords[0] = dataC[0];
    oords[1] = dataC[1];

    JGeometry geom = JGeometry.createPoint(oords, geomDim,
                                           mapper.getTheme(0).getSRID());

    GeometryFeature gfeat = null;
    // With no selected feature a new point feature is created; otherwise the point is added to the
    // selected feature by its key.
    if(selectedFeature == null)
    {
      // When no non null attributes can be set the new feature is discarded.
      Field[] fields =
        getNonNullAttrsForNewFeature( ((IndexedGeometrySet)indexedSet).getGeometrySet() );
      if(fields != null && fields.length != 0)
      {
        gfeat = new GeometryFeature();
        gfeat.setGeometry(geom);
        gfeat.setAttributes(fields);
        ((IndexedGeometrySet)indexedSet).addFeature(gfeat);
        selectedFeature = gfeat;
      }
      else
      {
        System.out.println("Unable to set non null attributes. Feature is discarded.");
      }
    }
    else //when user clicks for ADD_NODE after identify operation is performed
    {
      gfeat = (GeometryFeature)selectedFeature;
      String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
      String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
      ((IndexedGeometrySet)indexedSet).addPoint(key,geom);
    }
    updateUndoStatus();
    drawPanel.refreshEditArea(gfeat, null);
    drawPanel.getEditPanel().setSelectedFeature(gfeat);
    repaint();
  }
  /**
   * Proccess the mouse click for adding point array to the
   *  <code>newPointsArray</code>. This method is used for line manipulation.
   * @param e user action
   * @param geomAction it represents type of the geometry operation taking place
   */
  protected void processMouseClickedForArrayOfPoints(MouseEvent e, String geomAction)
  {
    if(e == null || geomAction == null)
      return;
    if(!geomAction.equalsIgnoreCase(ADD_LINK))
      return;

    Insets is = ((JPanel)e.getComponent()).getInsets();
    lastInsetLeft = is.left;
    lastInsetTop = is.top;

    Graphics g = (e.getComponent()).getGraphics();
    int button = e.getButton();

    // A right click finishes the link: it erases the rubber line and snap marker, then builds the
    // geometry from the collected points or rejects them.
    if(button == MouseEvent.BUTTON3) //Right click
    {
      if(newPointsArray == null)
      {
        g.dispose();
        return;
      }
      // remove last line made
      g.setXORMode(mapper.getBackgroundColor());
      g.setColor(lineColor);
      if(lastMove != null && lastPoint != null)
        g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
      // remove last snap-point
      if (snapPoint != null)
      {
        g.setColor(snapColor);
        g.drawRect(snapPoint.x-markerSize/2, snapPoint.y-markerSize/2,
                   markerSize,markerSize);
      }

      // A link needs at least two points; with fewer, the collected points are still discarded
      // below.
      if( (geomAction.equalsIgnoreCase(ADD_LINK) && newPointsArray.size()<2))
      {
        JOptionPane.showMessageDialog(null,"Not enough points (link: 2 or more","Warning",
                                      JOptionPane.WARNING_MESSAGE);
        repaint();
      }
      else // at least 2 points are available for a line
      {
        //add new geometry to feature and update database
        int geomDim = ((IndexedGeometrySet)indexedSet).getGeometrySet().getGeometryDimensions();
        if(geomDim == -1)
          geomDim = 2;
        // Points are packed one after another, geomDim ordinates each; with geomDim 3 only x and y
        // are set and the third ordinate stays 0.
        double[] oords = new double[newPointsArray.size()*geomDim];
        JGeometry geom = null;
        for(int i = 0; i< newPointsArray.size(); i++)
        {
          Point2D pt = newPointsArray.get(i);
          oords[i*geomDim] = pt.getX();
          oords[i*geomDim + 1] = pt.getY();
        }

        geom = JGeometry.createLinearLineString(oords, geomDim,
                                                mapper.getTheme(0).getSRID());

        GeometryFeature gfeat = null;
        double[] oldmbr = null;
        if(selectedFeature == null) // User directly clicks on edit area (no identify performed)
        {
          // When no non null attributes can be set the new feature is discarded.
          Field[] fields = getNonNullAttrsForNewFeature( ((IndexedGeometrySet)indexedSet).getGeometrySet() );
          if(fields != null && fields.length != 0)
          {
            gfeat = new GeometryFeature();
            gfeat.setGeometry(geom);
            gfeat.setAttributes(fields);
            indexedSet.addFeature(gfeat);
            selectedFeature = gfeat;
          }
          else
          {
            System.out.println("Non null attributes have not been defined. Feature is discarded.");
          }
        }
        else // add geometry to the existing feature
        {
          gfeat = (GeometryFeature)selectedFeature;
          // The old bounds are kept so the area the feature covered before the line is added is
          // also refreshed.
          oldmbr = gfeat.getGeometry().getMBR();
          //get existing geometry and add
          String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
          String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
          ((IndexedGeometrySet)indexedSet).addLine(key, geom);
        }
        updateUndoStatus();
        if(gfeat != null)
          drawPanel.getEditPanel().setSelectedFeature(gfeat);
        drawPanel.refreshEditArea(gfeat, oldmbr);
        repaint();
      }
      // Collection state is cleared whether or not a link was created, so the next left click
      // starts a new link.
      newPointsArray = null;
      lastMove = null;
      lastPoint = null;
      lastPointWC = null;

      // Tool actions are enabled again once the link is finished or abandoned.
      drawPanel.getToolPanel().enableActions(true);
    }
    else // single click
    {
       int[] dc = new int[2];
       dc[0] = e.getX()-is.left;
       dc[1] = e.getY()-is.top;
       double[] dataC = new double[2];
       mapper.inverse(dc,dataC); // inverse transform to get corresponding point
       // in world coordinate

       if(!isValidPoint(new Point2D.Double(dataC[0], dataC[1])))
       {
         JOptionPane.showMessageDialog(null,"Point out of edit area.","Warning",
                                       JOptionPane.WARNING_MESSAGE);
         g.dispose();
         return;
       }
       int xmin = e.getX()-markerSize/2;
       int ymin = e.getY()-markerSize/2;
         if(snapPoint != null)
         {
           xmin = snapPoint.x - markerSize/2;
           ymin = snapPoint.y - markerSize/2;
         }
         g.setColor(lineColor);
         // The first click of a link starts a new point list and draws no line; later clicks draw
         // a segment from the previous point.
         if(newPointsArray == null || newPointsArray.size() == 0)
           newPointsArray = new ArrayList<Point2D>();
         else
         if(lastPoint != null)//draw line
           g.drawLine(lastPoint.x, lastPoint.y, e.getX(), e.getY());
         g.setColor(markerColor);

         g.drawRect(xmin, ymin, markerSize, markerSize);
         // When a snap point is shown, the vertex is taken from it rather than from the raw click,
         // so the link joins the snapped geometry exactly.
         if(snapPoint == null)
         {
           //get in dataworld
           lastPoint = new Point(e.getX(), e.getY());
           lastPointWC = new Point2D.Double(dataC[0],dataC[1]);
         }
         else
         {
           lastPoint = new Point(snapPoint.x, snapPoint.y);
           lastPointWC = new Point2D.Double(snapPointWC.getX(), snapPointWC.getY());
         }
         //add to array
         newPointsArray.add(lastPointWC);
         lastMove = null;
         // The snap marker is left drawn as the vertex marker; clearing snapPoint stops the next
         // move from XOR-erasing it.
         snapPoint = null; //reset snap point to display
         snapPointWC = null;
     }
     g.dispose();
  }

  /**
   * This method performs the move feature operation.
   * Once user has used left click to indicate a feature to move the operation
   * for the selected feature is enabled.
   * User can move the mouse to the point where it is to be moved and finally
   * release. During this movement the display shows a rubberband.
   */
  protected void processMouseDraggedForMoveFeature(MouseEvent e)
  {
    if(e== null || selectedFeature == null || mapper == null || snapInterPoint==null)
      return;

    Graphics g = (e.getComponent()).getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();

    int x = e.getX();
    int y = e.getY();
    g.setXORMode(mapper.getBackgroundColor());

    //remove rubberpoints
    if(lastDrag == null) // first mouse dragged event after mousepressed
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform( snapInterPoint.getPoint(), xy );
      //Save Last Drag Point to Screen
      lastDrag = new Point( (int) (xy.getX()+precision) + is.left,
                      (int) (xy.getY()+precision) + is.top);

      Point2D[] featPts = selectedFeature.getSpatialJavaPoints();
      lastFeatDrag = new Point[featPts.length];
      for(int i = 0;i<featPts.length; i++)
      {
        mapper.getVisContext().getAffineXF().transform( featPts[i], xy );
        lastFeatDrag[i] = new Point( (int) (xy.getX()+precision) + is.left,
                          (int) (xy.getY()+precision) + is.top);

      }

    }
    g.setColor(markerColor);
    //remove old rubber-markers - re-draw at new position
    int xmin = 0;
    int ymin = 0;
    // Draw the markers at their old positions to XOR-erase them before drawing at the new ones.
    for(int i=0;i<lastFeatDrag.length;i++)
    {
      xmin = lastFeatDrag[i].x - markerSize/2;
      ymin = lastFeatDrag[i].y - markerSize/2;
      g.drawRect(xmin, ymin, markerSize, markerSize);
    }
    int offsetX = 0;
    int offsetY = 0;

    // The delta is in component pixels; lastDrag includes insets, as e.getX() does.
    offsetX = x - lastDrag.x;
    offsetY = y - lastDrag.y;
    for(int i=0;i<lastFeatDrag.length;i++)
    {
      lastFeatDrag[i].x = lastFeatDrag[i].x + offsetX;
      lastFeatDrag[i].y = lastFeatDrag[i].y + offsetY;
      xmin = lastFeatDrag[i].x - markerSize/2;
      ymin = lastFeatDrag[i].y - markerSize/2;
      g.setColor(markerColor);
      g.drawRect(xmin, ymin, markerSize, markerSize);
    }
    lastDrag.x = x;
    lastDrag.y = y;
    int[] dc = new int[2];
    dc[0] = x-is.left;
    dc[1] = y-is.top;
    double[] dataC = new double[2];
    mapper.inverse(dc,dataC); // inverse transform to get corresponding point
    // in world coordinate
    dragPoint = new Point2D.Double(dataC[0],
                                   dataC[1]);

    g.dispose();
  }
  /**
   * This method moves the selected vertex
   */
  protected void processMouseDraggedForMoveVertex(MouseEvent e)
  {
    if(e== null)
      return;
    Graphics g = (e.getComponent()).getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();

    int x = e.getX();
    int y = e.getY();
    g.setXORMode(mapper.getBackgroundColor());

    // On the first drag event the start is the dragged vertex in screen coordinates, with
    // precision added before truncation and insets added.
    if(lastDrag == null) // first mouse dragged event after mousepressed
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform( rbPoint.getDragPoint().getPoint(), xy );
      //Save Last Drag Point to Screen
      lastDrag = new Point( (int) (xy.getX()+precision) + is.left,
                            (int) (xy.getY()+precision) + is.top);
    }
    // The fixed neighbour vertices are converted to screen once per drag and reused until release
    // clears rubberDrag.
    if(rubberDrag == null && rbPoint.getFixedPoints() != null)//save it only once
    {
      rubberDrag = new Point[rbPoint.getFixedPoints().length];
      for(int k=0;k<rbPoint.getFixedPoints().length; k++ )
      {
        Point2D xy = new Point2D.Double();
        mapper.getVisContext().getAffineXF().transform(rbPoint.getFixedPoints()[k],xy);
        //Save Rubbor band point to screen
        rubberDrag[k] =  new Point( (int) (xy.getX()+precision) + is.left,
                            (int) (xy.getY()+precision) + is.top);

      }
    }

    // The previous rubber lines and marker are drawn again to erase them in XOR mode, then drawn
    // at the new position.
    if(rbPoint.getFixedPoints() != null && rubberDrag != null)
    {
      g.setColor(lineColor);
      for(int k=0;k<rbPoint.getFixedPoints().length; k++ )
      {
         g.drawLine(lastDrag.x, lastDrag.y, rubberDrag[k].x, rubberDrag[k].y);
      }
    }

    int xmin = lastDrag.x - markerSize/2;
    int ymin = lastDrag.y - markerSize/2;
    g.setColor(Color.red);
    g.drawRect(xmin, ymin, markerSize, markerSize);

    if(rbPoint.getFixedPoints() != null && rubberDrag != null)
    {
      g.setColor(lineColor);
      for(int k=0;k<rbPoint.getFixedPoints().length; k++ )
      {
         g.drawLine(x, y, rubberDrag[k].x, rubberDrag[k].y);
      }
    }
    xmin = x - markerSize/2;
    ymin = y - markerSize/2;
    g.setColor(markerColor);
    g.drawRect(xmin, ymin, markerSize, markerSize);

    lastDrag.x = x;
    lastDrag.y = y;
    int[] dc = new int[2];
    dc[0] = x-is.left;
    dc[1] = y-is.top;
    double[] dataC = new double[2];
    mapper.inverse(dc,dataC); // inverse transform to get corresponding point
    // in world coordinate
    dragPoint = new Point2D.Double(dataC[0],
                                   dataC[1]);
    g.dispose();
  }
  /**
   * Applies the vertex move to the selected feature when the mouse is released.
   */
  protected void processMouseReleasedForMoveVertex(MouseEvent e)
  {
    if(e== null || lastDrag == null)
      return;
    if(selectedFeature == null)
      return;
    if(!isValidPoint(dragPoint))
    {
      JOptionPane.showMessageDialog(null,"Point out of edit area.","Warning",
                                    JOptionPane.WARNING_MESSAGE);
    }
    else
    {
      String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
      String key = selectedFeature.getAttribute(keyColumn).getValue().toString();
      Point2D pt = rbPoint.getDragPoint().getPoint();
      // The original vertex position as a zero-size box, so the area the vertex leaves is
      // refreshed.
      double[] oldMbr = new double[4];
      oldMbr[0] = pt.getX();
      oldMbr[1] = pt.getY();
      oldMbr[2] = pt.getX();
      oldMbr[3] = pt.getY();
      ((IndexedGeometrySet)indexedSet).moveVertex(key,rbPoint.getDragPoint(),dragPoint);
      updateUndoStatus();

      drawPanel.refreshEditArea(selectedFeature, oldMbr);
      drawPanel.getEditPanel().setSelectedFeature(selectedFeature);
    }
    // Drag state is cleared even when the drop point was rejected, so the next drag starts fresh.
    dragPoint = null;
    rubberPoints = null; //make array again
    lastDrag = null ;
    rubberDrag = null;
    rbPoint = null;
    snapPoint = null;

    repaint();
  }
  /**
   * Moves the selected feature to the drop position when the mouse is released.
   */
  protected void processMouseReleasedForMoveFeature(MouseEvent e)
  {
    if(e== null || lastDrag == null || selectedFeature == null)
      return;

    // offset from the selection point to the drop point
    double offsetX = dragPoint.getX() - snapInterPoint.getPoint().getX();
    double offsetY = dragPoint.getY() - snapInterPoint.getPoint().getY();

    boolean validPoints = true;

    Point2D[] points = selectedFeature.getSpatialJavaPoints();

    if(points != null)
    {
      // Every shifted vertex must lie inside the edit area; one outside cancels the whole move, so
      // nothing is partly moved.
      for(int i =0; i< points.length;i++)
      {
        Point2D pt = new Point2D.Double(  points[i].getX()+ offsetX,
                                          points[i].getY()+ offsetY);
        if(!isValidPoint(pt))
        {
          JOptionPane.showMessageDialog(null,"One or more points out of edit area.",
                                        "Warning",JOptionPane.WARNING_MESSAGE);
          validPoints = false;
          break;
        }
      }
    }

    if(validPoints)
    {

      String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
      String key = selectedFeature.getAttribute(keyColumn).getValue().toString();

      // The old bounds are captured before the update so the area the feature leaves is refreshed.
      Rectangle2D mbr = selectedFeature.getMBR();
      double[] oldMbr = null;
      if (mbr != null) {
        oldMbr = new double[4];
        oldMbr[0] = mbr.getMinX();
        oldMbr[1] = mbr.getMinY();
        oldMbr[2] = mbr.getMaxX();
        oldMbr[3] = mbr.getMaxY();
      }

      JGeometry geom = (JGeometry)selectedFeature.getSpatialAttribute();
      JGeometry movegeom = JGeometryUtil.moveGeometry(geom,offsetX, offsetY);

      ((IndexedGeometrySet)indexedSet).updateFeatureGeometry(key,
                                                             (GeometryFeature)selectedFeature,
                                                             movegeom);

      updateUndoStatus();

      drawPanel.refreshEditArea(selectedFeature, oldMbr);
      drawPanel.getEditPanel().setSelectedFeature(selectedFeature);
    }

    // Drag and snap state is cleared whether or not the move was applied.
    dragPoint = null;
    rubberPoints = null; //make array again
    lastDrag = null ;
    rubberDrag = null;
    rbPoint = null;
    snapPoint = null;
    snapInterPoint = null;
    lastFeatDrag = null;
    repaint();
  }

  /**
   * This method performs the move feature/vertex opertion.
   * Once user has used left click to indicate a feature to move  or a vertex in case of move vertex
   * operation the operation for the selected feature is enabled.
   * User can move the mouse to the point where it is to be moved and finally
   * release. During this movement the display shows a rubberband.
   */
  protected void processMouseMovedForVertex(MouseEvent e, String action)
  {

    if(e== null || action ==null || selectedFeature == null)
      return;
    Graphics g = ((JPanel)e.getComponent()).getGraphics();
    // In XOR mode drawing the same shape twice restores the background, so redrawing the previous
    // snap marker erases it before a new one is drawn.
    g.setXORMode(mapper.getBackgroundColor());
    //rubber band
    if(snapPoint != null)
    {
      g.setColor(snapColor);
      g.drawRect(snapPoint.x - markerSize/2, snapPoint.y - markerSize/2,
                 markerSize, markerSize);
    }
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX()-is.left;
    int y = e.getY()-is.top;
    double[] data = new double[2];
    mapper.inverse(new int[]{x,y} , data);
    double[] UL = new double[2];
    mapper.inverse(new int[]{x-searchTolerance, y-searchTolerance} , UL);
    // tolerance in world coordinate
    double dx = data[0] - UL[0];
    // Reversed against dx because screen y grows downward while world y grows upward, which keeps
    // dy positive.
    double dy = UL[1] - data[1];
    double tolerance = Math.sqrt(dx * dx + dy * dy);

    //Search for the nearest point on the selected feature
    Point2D interPoint = null;
    String keyColumn = ((IndexedGeometrySet)indexedSet).getGeometrySet().getKeyColumn();
    String key = selectedFeature.getAttribute(keyColumn).getValue().toString();

    if(action.equalsIgnoreCase(MOVE_VERTEX))
    {
      snapPoint = null;
      rbPoint = ((IndexedGeometrySet)indexedSet).
          getRubberPoint(key, new Point2D.Double(data[0],data[1]),tolerance);
      if(rbPoint == null)
      {
        dragPoint = null;
        rubberPoints = null; //make array again
        g.dispose();
        return;
      }
      else
      {
         // check if this point is start or end point of the feature
         JGeometry geom = (JGeometry)selectedFeature.getSpatialAttribute();
         JGeometrySegmentPoint jgsegpt = rbPoint.getDragPoint();
         JGeometrySegment jgseg = jgsegpt.getSegment();
         // The number of segments is the vertex count minus one; a 2D line of 4 vertices has 8
         // ordinates, so 8/2-1 = 3 segments, indexed 0 to 2.
         int nseg = geom.getOrdinatesArray().length/geom.getDimensions()-1;
         // The first vertex (location 0 of segment 0) and the last vertex (location 1 of the last
         // segment) cannot be dragged, so the link keeps its end points.
         if((jgseg.getSegmentIndex()==0 && jgsegpt.getPointLocation()==0) ||
            (jgseg.getSegmentIndex() == nseg-1 && jgsegpt.getPointLocation()==1))
         {
             dragPoint = null;
             rubberPoints = null; //make array again
             rbPoint = null;
             g.dispose();
             return;
         }
      }
      interPoint = rbPoint.getDragPoint().getPoint();

    }
    else
    {
      if(action.equalsIgnoreCase(MOVE_FEATURE))
      {
        snapInterPoint = ((IndexedGeometrySet)indexedSet).getSegmentPoint( key,
                                                new Point2D.Double(data[0],data[1]), tolerance, true, true, true,true);
        // A location of 2 is rejected, so a feature can only be grabbed by a snap at location 0 or
        // 1.
        if((snapInterPoint == null) || (snapInterPoint.getPointLocation() == 2))
        {
          snapInterPoint = null;
          snapPoint = null;
          g.dispose();
          return;
        }
        interPoint = snapInterPoint.getPoint();
      }
      else if(action.equalsIgnoreCase(ADD_VERTEX))
      {
        snapInterPoint = ((IndexedGeometrySet)indexedSet).getSegmentPoint( key,
                                                new Point2D.Double(data[0],data[1]), tolerance, false,false, false, false);
        // Adding a vertex only accepts a snap with location 2, never one that lands on an existing
        // vertex at location 0 or 1.
        if((snapInterPoint == null) || (snapInterPoint.getPointLocation() != 2))
        {
          snapInterPoint = null;
          snapPoint = null;
          g.dispose();
          return;
        }
        interPoint = snapInterPoint.getPoint();
      }
      else if(action.equalsIgnoreCase(REMOVE_VERTEX) || action.equalsIgnoreCase(ADD_NODE))
      {
        snapInterPoint = ((IndexedGeometrySet)indexedSet).getSegmentPoint( key,
                                                new Point2D.Double(data[0],data[1]), tolerance,false,false, false, false);
        // For removal the snap must land on an existing vertex; a location of 2 is rejected here,
        // while adding a node accepts it.
        if((snapInterPoint == null) || ((snapInterPoint.getPointLocation() == 2) && action.equalsIgnoreCase(REMOVE_VERTEX)))
        {
          snapInterPoint = null;
          snapPoint = null;
          g.dispose();
          return;
        }
        JGeometry geom = (JGeometry)selectedFeature.getSpatialAttribute();
        JGeometrySegment jgseg = snapInterPoint.getSegment();
        // Same end-point test as for moving a vertex: the first and last vertex of the link are
        // never offered for removal or node placement.
        int nseg = geom.getOrdinatesArray().length/geom.getDimensions()-1;
        if((jgseg.getSegmentIndex()==0 && snapInterPoint.getPointLocation()==0) ||
           (jgseg.getSegmentIndex() == nseg-1 && snapInterPoint.getPointLocation()==1))
        {
          snapInterPoint = null;
          snapPoint = null;
          g.dispose();
          return;
        }
        interPoint = snapInterPoint.getPoint();
      }
    }
    if(interPoint != null)
    {
       Point2D xy = new Point2D.Double();
       mapper.getVisContext().getAffineXF().transform(interPoint, xy);
       //Get rubberband left,top point on screen
       int xmin = (int) (xy.getX()+precision) - markerSize/2+ is.left;
       int ymin = (int) (xy.getY()+precision) -  markerSize/2+ is.top;
       g.setColor(snapColor);
       g.drawRect(xmin, ymin, markerSize, markerSize);
       snapPoint = new Point((int) (xy.getX()+precision)+ is.left,
                                (int) (xy.getY()+precision) + is.top);
    }
    g.dispose();
  }
  /**
   * Performs the operation of drawing line for ADD_LINK during mouse move.
   * It will draw line from last vertex to current mouse position during an adjacent
   * MouseMoved event.
   * @param e user action.
   */

  protected void processMouseMovedForArrayOfPoints(MouseEvent e)
  {
    if(e == null)
      return;
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX()-is.left;
    int y = e.getY()-is.top;
    Graphics g = (e.getComponent()).getGraphics();
    // XOR mode: the old rubber line and snap marker are erased by drawing them again in the same
    // place, so the erase must come before lastMove and snapPoint are replaced.
    g.setXORMode(mapper.getBackgroundColor());
    // remove existing line
    g.setColor(lineColor);
    if(lastMove != null && lastPoint != null)
      g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
    // remove existing snap marker
    if(snapPoint != null)
    {
      g.setColor(snapColor);
      g.drawRect(snapPoint.x - markerSize/2, snapPoint.y - markerSize/2,
                 markerSize, markerSize);
    }
    g.setColor(lineColor);
    // lastMove is kept in component coordinates including insets so the next move or exit can
    // erase exactly this line.
    lastMove = new Point(e.getX(), e.getY());
    // draw line
    if (lastPoint != null)
      g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
    double[] data = new double[2];
    mapper.inverse(new int[]{x,y} , data);
    // check for snapping
    double[] UL = new double[2];
    mapper.inverse(new int[]{x-searchTolerance, y-searchTolerance} , UL);
    // tolerance in world coordinate
    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];
    double tol = Math.sqrt(dx * dx + dy * dy);

    snapPointWC = null;
    //Search for the point on the nearest Snap Theme. The snap theme can
    // be a different theme other than the one being edited.
    JGeometrySegmentPoint segPt = null;
    if (snapSet != null) {
      segPt = ((IndexedGeometrySet)snapSet).getSegmentPoint(
          new Point2D.Double(data[0], data[1]), tol, true, true, true, true);
    }
    if (segPt != null)
      snapPointWC = segPt.getPoint();

    if(snapPointWC == null)
    {
      snapPoint = null;
    }
    else
    {
      Point2D xy = new Point2D.Double();
      mapper.getVisContext().getAffineXF().transform(snapPointWC, xy);
      //Get rubberband left,top point on screen
      int xmin = (int) (xy.getX()+precision) - markerSize/2 +is.left;
      int ymin = (int) (xy.getY()+precision) -  markerSize/2 + is.top;
      g.setColor(snapColor);
      g.drawRect(xmin, ymin, markerSize, markerSize);
      snapPoint = new Point((int) (xy.getX()+precision) + is.left,
                            (int) (xy.getY()+precision) +  is.top);
    }
    g.dispose();
  }

   /**
   * Resets the variables after reset button is pressed.
   */
  @Override
  public void reset()
  {
    // Clears the operation and all drag, snap and line-drawing state.
    selectedFeature = null;
    editOperation = null;
    featureOperation = null;

    dragPoint = null;
    rubberPoints = null;
    lastDrag = null ;
    rubberDrag = null;
    rbPoint = null;

    newPointsArray = null;
    lastPoint = null;
    lastPointWC = null;
    lastMove = null;
    snapPoint = null;
    snapPointWC = null;
    lastRatio = 0;
  }

  /**
   * Identifies the feature under the given coordinate within the search
   * tolerance and makes it the selected feature.
   * @param x x co-ordinate of the point to be searched
   * @param y y co-ordinate of the point to be searched
   */
  private void identify(int x, int y)
  {
    // Cleared first so a failed or empty identify leaves no stale type.
    selectedFeatureType = null;
    AbstractIndexedDataSet set = getTargetIndexedDataSet();
    if(mapper == null || drawPanel == null || set == null)
      return;

    int[] dc = new int[2];
    dc[0] = x;
    dc[1] = y;
    double[] dataC = new double[2];

    int[] dcUL = new int[2];
    // Screen y grows downward while world y grows upward, so the upper-left corner sits
    // searchTolerance pixels up and left of the click.
    dcUL[0] = x - searchTolerance;
    dcUL[1] = y - searchTolerance;
    double[] dataUL = new double[2];
    try
    {
      mapper.inverse(dc,dataC); // inverse transform to get corresponding point in world coordinate
      mapper.inverse(dcUL,dataUL);
      // Unlike the mouse-move searches, the tolerance here is the larger of the two axis
      // distances, not the diagonal; at 2 world units per pixel and a searchTolerance of 5 it is
      // 10 rather than about 14.1.
      double tolerance = Math.max((dataC[0] - dataUL[0]), (dataUL[1] - dataC[1]) );
      // identify from the spatial indexed data

      selectedFeature = ((IndexedGeometrySet)set).identify(new Point2D.Double(dataC[0],
          dataC[1]),tolerance);
    }
    catch(Exception e)
    {
      selectedFeature = null;
    }
    if(selectedFeature != null)   // user has clicked on the screen
    {
      selectedFeatureType = identifySet;
    }
    if(drawPanel.getEditPanel() != null)
      drawPanel.getEditPanel().setSelectedFeature(selectedFeature);
    repaint();
  }

  @Override
  public boolean isEditing()
  {
    // Only an add-link operation with at least one collected point counts as editing in progress.
    if(editOperation == null)
      return false;
    else
      if(editOperation.equalsIgnoreCase(ADD_LINK) &&
        (newPointsArray != null && newPointsArray.size()>0))
        return true;
      else
        return false;
  }
  
  public void setTargetIndexedSetType(String set)
  {
    identifySet = set;
  }
  
  @Override
  public AbstractIndexedDataSet getTargetIndexedDataSet() 
  {
    // The "node" type searches the node set; any other value, or null, uses the link set.
    if( (identifySet!=null) && identifySet.equalsIgnoreCase("node"))
      return nodeindexedSet;
    else
      return indexedSet;
 }
  
  @Override
  public EditChangeEvent undo()
    {
        return null;
    }
  
    @Override
    public void updateUndoStatus()
    {
    }

  public String getSelectedFeatureType()
  {
    return selectedFeatureType;
  }

}
