/*
 * Turns mouse events on the map panel into edits of the indexed geometry set. The public
 * processMouse handlers dispatch on featureOperation or editOperation to one helper each. Mouse
 * moves draw XOR snap markers or rubber lines, clicks collect points or act on the snapped
 * element, and drags preview a move that the release then commits. Screen state such as lastPoint,
 * lastMove, snapPoint and lastDrag persists between events so that each XOR figure can be drawn
 * again to erase it; reset clears all of it. After each change the handlers update the undo
 * button, refresh the edit area and pass the selection to the edit panel.
 */
package oracle.mapviewer.builder.control.edit.events;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.spatial.edit.index.AbstractIndexedDataSet;
import oracle.spatial.edit.index.geometry.IndexedGeometrySet;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.util.GeometryUtil;
import oracle.spatial.edit.util.JGeometrySegment;
import oracle.spatial.edit.util.JGeometrySegmentPoint;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.edit.util.RubberPoint;
import oracle.spatial.geometry.JGeometry;

/**
 * Handles mouse events, management of geometry of feature of a geometry theme
 * being edited and management of temporary XOR drawing on window.
 */
public class GeometryEditEvent extends AbstractEditEvent
{
  /**
   * Operation names, matched case-insensitively by is(), so "ADD_POINT" selects the same handler
   * as "add_point".
   */
  public static String ADD_POINT = "add_point";
  public static String REMOVE_POINT = "remove_point";
  public static String MOVE_POINT = "move_point";
  public static String ADD_LINE = "add_line";
  public static String REMOVE_LINE = "remove_line";
  public static String ADD_POLYGON = "add_polygon";
  public static String REMOVE_POLYGON = "remove_polygon";
  public static String ADD_VOID_POLYGON = "add_void_polygon";
  public static String REMOVE_VOID_POLYGON = "remove_void_polygon";
  public static String ADD_VERTEX = "add_vertex";
  public static String REMOVE_VERTEX = "remove_vertex";
  public static String MOVE_VERTEX = "move_vertex";

  /**
   * World coordinate of the latest drag position, set by both drag handlers; the release handlers
   * do nothing while it is null.
   */
  protected Point2D dragPoint = null;
  /**
   * Screen position of the dragged marker. It is null until the first drag event after a press,
   * which tells the drag handlers to set up the starting figure.
   */
  protected Point lastDrag = null;
  /**
   * Screen positions of every point of the selected feature during a feature move, translated in
   * place on each drag.
   */
  protected Point[] lastFeatDrag = null;
  /**
   * Screen positions of the fixed neighbour points of a vertex being moved; a rubber line runs
   * from the dragged marker to each of them.
   */
  protected Point[] rubberDrag = null;
  /**
   * Set by the snap handler only for MOVE_VERTEX and cleared for other operations, so a point move
   * falls back to snapInterPoint.
   */
  protected RubberPoint rbPoint = null;

  /**
   * Component position and world coordinate of the last collected point of a shape being drawn.
   */
  protected Point lastPoint = null;
  protected Point2D lastPointWC = null;
  /**
   * Far end of the rubber line currently drawn in XOR, or null when none is on screen.
   */
  protected Point lastMove = null;

  /**
   * Position of the snap marker currently on screen, kept so the next event can XOR it away.
   */
  protected Point snapPoint = null;
  /**
   * World point snapped to in the snap set while collecting points.
   */
  protected Point2D snapPointWC = null;
  /**
   * Point found on the selected feature by the last mouse move, which a click or drag then acts
   * on.
   */
  protected JGeometrySegmentPoint snapInterPoint = null;

  // polygon element of the selected feature that gets the void being drawn
  protected int polygonIndex = -1;

  private boolean is(String op, String value)
  {
    // A null operation matches nothing.
    return op != null && op.equalsIgnoreCase(value);
  }

  private boolean isArrayOperation(String op)
  {
    // Operations that collect clicked points before building one geometry.
    return is(op, ADD_LINE) || is(op, ADD_POLYGON) || is(op, ADD_VOID_POLYGON);
  }

  private IndexedGeometrySet geometrySet()
  {
    // Precondition: indexedSet holds an IndexedGeometrySet, or this cast throws
    // ClassCastException.
    return (IndexedGeometrySet)indexedSet;
  }

  private String selectedKey()
  {
    // The value of the set's key column, as a string, identifies the selected feature in every
    // geometry set call; a selected feature is required.
    String keyColumn = geometrySet().getGeometrySet().getKeyColumn();
    return selectedFeature.getAttribute(keyColumn).getValue().toString();
  }

  /**
   * Callers fill only the first two ordinates of each point, so in a 3D set the rest stay 0.0.
   */
  private int geometryDimensions()
  {
    int geomDim = geometrySet().getGeometrySet().getGeometryDimensions();
    // A dimension of -1 is treated as 2D.
    return geomDim == -1 ? 2 : geomDim;
  }

  /**
   * The world distance of searchTolerance pixels (diagonal) around a device point.
   */
  private double tolerance(int x, int y)
  {
    // Maps the point, and the point searchTolerance pixels up and to the left, to world
    // coordinates and returns the distance between them. With 5 pixels at 2 world units per pixel,
    // dx = dy = 10 and the result is about 14.14.
    double[] data = new double[2];
    mapper.inverse(new int[]{x,y}, data);
    double[] UL = new double[2];
    mapper.inverse(new int[]{x-searchTolerance, y-searchTolerance}, UL);
    double dx = data[0] - UL[0];
    double dy = UL[1] - data[1];
    return Math.sqrt(dx * dx + dy * dy);
  }

  private Point toScreen(Point2D wc, Insets is)
  {
    Point2D xy = new Point2D.Double();
    mapper.getVisContext().getAffineXF().transform(wc, xy);
    // Applies the view's affine transform, adds precision before the int cast, then shifts by the
    // insets into component coordinates. With a precision of 0.5, an x of 10.7 becomes 11.
    return new Point((int)(xy.getX()+precision) + is.left, (int)(xy.getY()+precision) + is.top);
  }

  private void drawMarker(Graphics g, Point p)
  {
    // Drawing the same square twice in XOR mode erases it, which all the marker handling here
    // relies on.
    g.drawRect(p.x - markerSize/2, p.y - markerSize/2, markerSize, markerSize);
  }

  private void selected(AbstractFeature feat)
  {
    // The feature may be null, which clears the panel's selection.
    if(drawPanel.getEditPanel() != null)
      drawPanel.getEditPanel().setSelectedFeature(feat);
  }

  private static double[] pointMbr(Point2D pt)
  {
    // A zero-area box {minX, minY, maxX, maxY}, passed as the prior extent when a single vertex or
    // point changes.
    return new double[]{pt.getX(), pt.getY(), pt.getX(), pt.getY()};
  }

  @Override
  public void processMouseClicked(MouseEvent e)
  {
    if(e == null)
      return;
    // Nothing happens until there is an operation, a draw panel and an indexed set.
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    // IDENTIFY_FEATURE wins over any edit operation. MOVE_VERTEX, MOVE_POINT and unknown names do
    // nothing on a click.
    if(is(featureOperation, IDENTIFY_FEATURE))
    {
      // Identification works inside the panel's insets, as the mapper does.
      Insets is = ((JPanel)e.getComponent()).getInsets();
      identify(e.getX()-is.left, e.getY()-is.top);
    }
    else if(is(editOperation, ADD_POINT))
      processMouseClickedForAddPoint(e);
    else if(isArrayOperation(editOperation))
      processMouseClickedForArrayOfPoints(e, editOperation);
    else if(is(editOperation, ADD_VERTEX) || is(editOperation, REMOVE_VERTEX))
      processMouseClickedForAddOrRemoveVertex(e, editOperation);
    else if(is(editOperation, REMOVE_POINT) || is(editOperation, REMOVE_LINE) ||
            is(editOperation, REMOVE_POLYGON) || is(editOperation, REMOVE_VOID_POLYGON))
      processMouseClickedForRemoveElement(e, editOperation);
  }

  @Override
  public void processMouseDragged(MouseEvent e)
  {
    if(e == null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    // A point move acts only once the snap handler has found a target: rbPoint for a vertex,
    // snapInterPoint for a point element. MOVE_FEATURE checks its own target.
    if(is(featureOperation, MOVE_FEATURE))
      processMouseDraggedForMoveFeature(e);
    else if((is(editOperation, MOVE_VERTEX) && rbPoint != null) ||
            (is(editOperation, MOVE_POINT) && snapInterPoint != null))
      processMouseDraggedForMovePoint(e);
  }

  @Override
  public void processMouseExited(MouseEvent e)
  {
    // Only edit operations draw here. Clearing lastMove stops the next move from XOR-drawing a
    // line that is no longer on screen.
    if(e == null || editOperation == null || drawPanel == null || indexedSet == null)
      return;
    if(isArrayOperation(editOperation))
    {
      // Erase the trailing rubber line by drawing it once more in XOR mode.
      Graphics g = e.getComponent().getGraphics();
      g.setXORMode(mapper.getBackgroundColor());
      g.setColor(lineColor);
      if(lastMove != null && lastPoint != null)
        g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
      lastMove = null;
      g.dispose();
    }
  }

  @Override
  public void processMouseMoved(MouseEvent e)
  {
    if(e == null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    // Snap markers need a selected feature to search on. Drawing a line or polygon shows the
    // rubber line instead.
    if(is(featureOperation, MOVE_FEATURE) && selectedFeature != null)
      processMouseMovedForSnap(e, featureOperation);
    else if((is(editOperation, ADD_VERTEX) || is(editOperation, REMOVE_VERTEX) ||
             is(editOperation, MOVE_VERTEX) || is(editOperation, MOVE_POINT)) &&
            selectedFeature != null)
      processMouseMovedForSnap(e, editOperation);
    else if(isArrayOperation(editOperation))
      processMouseMovedForArrayOfPoints(e);
  }

  @Override
  public void processMouseReleased(MouseEvent e)
  {
    if(e == null)
      return;
    if((editOperation == null && featureOperation == null) || drawPanel == null ||
       indexedSet == null)
      return;
    // Both release handlers return early when no drag set lastDrag, so a plain press and release
    // changes nothing.
    if(is(featureOperation, MOVE_FEATURE))
      processMouseReleasedForMoveFeature(e);
    else if(is(editOperation, MOVE_VERTEX) || is(editOperation, MOVE_POINT))
      processMouseReleasedForMovePoint(e);
  }

  /**
   * Adds a point: a new point feature when none is selected, else a point element of the
   * selected feature.
   */
  protected void processMouseClickedForAddPoint(MouseEvent e)
  {
    if(e.getButton() == MouseEvent.BUTTON3) //Right click
      return;
    Insets is = ((JPanel)e.getComponent()).getInsets();
    double[] dataC = new double[2];
    // The mapper works inside the insets, so they are subtracted before conversion to world
    // coordinates.
    mapper.inverse(new int[]{e.getX()-is.left, e.getY()-is.top}, dataC);
    if(!isValidPoint(new Point2D.Double(dataC[0], dataC[1])))
    {
      JOptionPane.showMessageDialog(null,MessagesBundle.getMessage("Point_out_of_edit_area"),MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Builds a point with geomDim ordinates and the SRID of the first theme.
    int geomDim = geometryDimensions();
    double[] oords = new double[geomDim];
    oords[0] = dataC[0];
    oords[1] = dataC[1];
    JGeometry geom = JGeometry.createPoint(oords, geomDim, mapper.getTheme(0).getSRID());

    GeometryFeature gfeat = null;
    if(selectedFeature == null)
      gfeat = addNewFeature(geom);
    else
    {
      gfeat = (GeometryFeature)selectedFeature;
      geometrySet().addPoint(selectedKey(), geom);
    }
    updateUndoStatus();
    drawPanel.refreshEditArea(gfeat, null);
    selected(gfeat);
    repaint();
  }

  /**
   * A new feature of the geometry with the non null attributes the user gives; null (and nothing
   * added) when they are not given.
   */
  private GeometryFeature addNewFeature(JGeometry geom)
  {
    // An empty or null answer from getNonNullAttrsForNewFeature leaves the set unchanged.
    Field[] fields = getNonNullAttrsForNewFeature(geometrySet().getGeometrySet());
    if(fields == null || fields.length == 0)
    {
      System.out.println("Unable to set non null attributes. Feature is discarded.");
      return null;
    }
    GeometryFeature gfeat = new GeometryFeature();
    gfeat.setGeometry(geom);
    gfeat.setAttributes(fields);
    indexedSet.addFeature(gfeat);
    // Selecting the new feature makes later shapes go into it instead of creating more features.
    selectedFeature = gfeat;
    return gfeat;
  }

  /**
   * Collects the points of a line, polygon or void with left clicks; a right click ends it and
   * adds it to the selected feature or as a new feature.
   */
  protected void processMouseClickedForArrayOfPoints(MouseEvent e, String geomAction)
  {
    Insets is = ((JPanel)e.getComponent()).getInsets();
    Graphics g = e.getComponent().getGraphics();
    // ADD_POLYGON and ADD_VOID_POLYGON both build a closed ring; only ADD_LINE builds an open one.
    boolean polygon = !is(geomAction, ADD_LINE);

    if(e.getButton() == MouseEvent.BUTTON3) //Right click
    {
      // A right click before any point is collected only releases the graphics.
      if(newPointsArray == null)
      {
        g.dispose();
        return;
      }
      // remove last line and snap marker
      g.setXORMode(mapper.getBackgroundColor());
      g.setColor(lineColor);
      if(lastMove != null && lastPoint != null)
        g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
      if(snapPoint != null)
      {
        g.setColor(snapColor);
        drawMarker(g, snapPoint);
      }
      // for a polygon, close the ring
      if(polygon && newPointsArray.size() > 1)
      {
        Point2D first = newPointsArray.get(0);
        Point2D last = newPointsArray.get(newPointsArray.size()-1);
        // The first point is appended only when the last click is not already on it, so clicks A,
        // B, C give A, B, C, A.
        if(first.getX() != last.getX() || first.getY() != last.getY())
          newPointsArray.add(new Point2D.Double(first.getX(), first.getY()));
      }
      // A ring needs four points including the closing one, which means three distinct clicks; a
      // line needs two. Clicks A, B become A, B, A and are rejected.
      if((polygon && newPointsArray.size() < 4) || (!polygon && newPointsArray.size() < 2))
      {
        JOptionPane.showMessageDialog(null,MessagesBundle.getMessage("Not_enough_edit_points"),MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        repaint();
      }
      else
      {
        int geomDim = geometryDimensions();
        // Ordinates are interleaved geomDim apart: in 2D, points (1,2) and (3,4) give {1, 2, 3,
        // 4}.
        double[] oords = new double[newPointsArray.size()*geomDim];
        for(int i = 0; i < newPointsArray.size(); i++)
        {
          Point2D pt = newPointsArray.get(i);
          oords[i*geomDim] = pt.getX();
          oords[i*geomDim + 1] = pt.getY();
        }
        int srid = mapper.getTheme(0).getSRID();
        JGeometry geom = null;
        if(polygon)
        {
          // Rings are passed on counter-clockwise.
          if(GeometryUtil.isClockwise(oords))
            oords = GeometryUtil.reverseCoordinates(oords, geomDim);
          geom = JGeometry.createLinearPolygon(oords, geomDim, srid);
        }
        else
          geom = JGeometry.createLinearLineString(oords, geomDim, srid);

        GeometryFeature gfeat = null;
        double[] oldmbr = null;
        if(selectedFeature == null)
        {
          // With nothing selected a void has no polygon to go into, so nothing is added. A line or
          // polygon becomes a new feature instead.
          if(!is(geomAction, ADD_VOID_POLYGON))
            gfeat = addNewFeature(geom);
        }
        else
        {
          gfeat = (GeometryFeature)selectedFeature;
          // Read before the set changes the geometry, so the refresh receives the extent from
          // before the edit.
          oldmbr = gfeat.getGeometry().getMBR();
          if(is(geomAction, ADD_VOID_POLYGON))
            geometrySet().addVoidPolygon(selectedKey(), polygonIndex, geom);
          else if(polygon)
            geometrySet().addPolygon(selectedKey(), geom);
          else
            geometrySet().addLine(selectedKey(), geom);
        }
        updateUndoStatus();
        if(gfeat != null)
        {
          selected(gfeat);
          drawPanel.refreshEditArea(gfeat, oldmbr);
        }
        repaint();
      }
      // The shape state is cleared whether the shape was added or rejected, so the next left click
      // starts a new shape.
      newPointsArray = null;
      lastMove = null;
      lastPoint = null;
      lastPointWC = null;
      snapPoint = null;
      snapPointWC = null;
      drawPanel.getToolPanel().enableActions(true);
    }
    else // single click
    {
      double[] dataC = new double[2];
      mapper.inverse(new int[]{e.getX()-is.left, e.getY()-is.top}, dataC);
      if(!isValidPoint(new Point2D.Double(dataC[0], dataC[1])))
      {
        JOptionPane.showMessageDialog(null,MessagesBundle.getMessage("Point_out_of_edit_area"),MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        g.dispose();
        return;
      }
      // polygonIndex is found once per shape. A -1 result, which always happens with no selected
      // feature, rejects the click.
      if(newPointsArray == null || newPointsArray.size() == 0)
      {
        // a void must start inside a polygon of the selected feature
        if(is(geomAction, ADD_VOID_POLYGON))
        {
          polygonIndex = selectedFeature == null ? -1 :
            JGeometryUtil.identifyPolygonElement(((GeometryFeature)selectedFeature).getGeometry(),
                                                 new Point2D.Double(dataC[0], dataC[1]));
          if(polygonIndex == -1)
          {
            System.out.println("Unable to find polygon for selected feature.");
            g.dispose();
            return;
          }
        }
        newPointsArray = new ArrayList<Point2D>();
      }
      else if(lastPoint != null)
      {
        // Later clicks draw the segment in paint mode rather than XOR, so erasing the rubber line
        // later leaves it on screen.
        g.setColor(lineColor);
        g.drawLine(lastPoint.x, lastPoint.y, e.getX(), e.getY());
      }
      // A visible snap marker replaces the click: the point is stored at the snapped world
      // coordinate, so a shared vertex matches exactly.
      if(snapPoint == null)
      {
        lastPoint = new Point(e.getX(), e.getY());
        lastPointWC = new Point2D.Double(dataC[0], dataC[1]);
      }
      else
      {
        lastPoint = new Point(snapPoint.x, snapPoint.y);
        lastPointWC = new Point2D.Double(snapPointWC.getX(), snapPointWC.getY());
      }
      g.setColor(markerColor);
      drawMarker(g, lastPoint);
      newPointsArray.add(lastPointWC);
      // This click's segment replaces the rubber line, so lastMove and the snap are cleared and
      // the next move starts a new line.
      lastMove = null;
      snapPoint = null;
      snapPointWC = null;
    }
    g.dispose();
  }

  protected void processMouseClickedForAddOrRemoveVertex(MouseEvent e, String geomAction)
  {
    // Acts only on the target of the last mouse move. The snap is cleared afterwards, so a second
    // click without moving does nothing.
    if(snapPoint == null || selectedFeature == null || snapInterPoint == null)
      return;
    if(is(geomAction, ADD_VERTEX))
    {
      geometrySet().addVertex(selectedKey(), snapInterPoint);
      drawPanel.refreshEditArea(selectedFeature, null);
    }
    else
    {
      // For a removal the prior extent is the removed vertex's point box; adding passes null.
      double[] oldMbr = pointMbr(snapInterPoint.getPoint());
      geometrySet().removeVertex(selectedKey(), snapInterPoint);
      drawPanel.refreshEditArea(selectedFeature, oldMbr);
    }
    selected(selectedFeature);
    snapInterPoint = null;
    snapPoint = null;
    updateUndoStatus();
    repaint();
  }

  /**
   * Removes the point, line, polygon or void element of the selected feature under the click.
   */
  protected void processMouseClickedForRemoveElement(MouseEvent e, String geomAction)
  {
    if(selectedFeature == null)
      return;
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX() - is.left;
    int y = e.getY() - is.top;
    double[] data = new double[2];
    mapper.inverse(new int[]{x,y}, data);
    // tol is used only for point and line hits; polygons and voids are found by the element that
    // contains the click.
    double tol = tolerance(x, y);
    Point2D point = new Point2D.Double(data[0], data[1]);
    JGeometry geom = ((GeometryFeature)selectedFeature).getGeometry();
    // The extent and key are read before the geometry changes. A failed search returns before the
    // undo state is touched.
    double[] oldmbr = geom.getMBR();
    String key = selectedKey();

    if(is(geomAction, REMOVE_VOID_POLYGON))
    {
      int[] polyvoid = JGeometryUtil.identifyPolygonElementAndVoidIndex(geom, point);
      if(polyvoid == null || polyvoid.length < 2)
      {
        System.out.println("Polygon element and void not found.");
        return;
      }
      geometrySet().removeVoidPolygon(key, polyvoid[0], polyvoid[1]);
    }
    else
    {
      int elemIndex = -1;
      if(is(geomAction, REMOVE_POINT))
        elemIndex = JGeometryUtil.identifyPointElement(geom, point, tol);
      else if(is(geomAction, REMOVE_LINE))
        elemIndex = JGeometryUtil.identifyLineElement(geom, point, tol);
      else
        elemIndex = JGeometryUtil.identifyPolygonElement(geom, point);
      if(elemIndex < 0)
      {
        System.out.println("Geometry element not found.");
        return;
      }
      if(is(geomAction, REMOVE_POINT))
        geometrySet().removePoint(key, elemIndex);
      else if(is(geomAction, REMOVE_LINE))
        geometrySet().removeLine(key, elemIndex);
      else
        geometrySet().removePolygon(key, elemIndex);
    }
    updateUndoStatus();
    drawPanel.refreshEditArea(selectedFeature, oldmbr);
    selected(selectedFeature);
    repaint();
  }

  /**
   * Shows the snap marker of the point the operation would act on: the vertex to move, the
   * segment point to add, the vertex to remove, the point element to move, or the point by which
   * the feature is moved.
   */
  protected void processMouseMovedForSnap(MouseEvent e, String action)
  {
    Graphics g = e.getComponent().getGraphics();
    g.setXORMode(mapper.getBackgroundColor());
    // erase the previous snap marker
    if(snapPoint != null)
    {
      g.setColor(snapColor);
      drawMarker(g, snapPoint);
    }
    snapPoint = null;
    Insets is = ((JPanel)e.getComponent()).getInsets();
    int x = e.getX()-is.left;
    int y = e.getY()-is.top;
    double[] data = new double[2];
    mapper.inverse(new int[]{x,y}, data);
    Point2D pt = new Point2D.Double(data[0], data[1]);
    double tolerance = tolerance(x, y);
    String key = selectedKey();

    Point2D interPoint = null;
    if(is(action, MOVE_VERTEX))
    {
      // The rubber point carries the vertex and its fixed neighbours, which the drag later draws
      // rubber lines to.
      rbPoint = geometrySet().getRubberPoint(key, pt, tolerance);
      if(rbPoint != null)
        interPoint = rbPoint.getDragPoint().getPoint();
    }
    else
    {
      rbPoint = null;
      // MOVE_FEATURE sets all four search flags, MOVE_POINT only the first, and ADD_VERTEX or
      // REMOVE_VERTEX none. For example, REMOVE_VERTEX drops a hit inside a segment, while
      // ADD_VERTEX keeps only such a hit.
      boolean any = is(action, MOVE_FEATURE);
      snapInterPoint = geometrySet().getSegmentPoint(key, pt, tolerance,
                                                     any || is(action, MOVE_POINT), any, any, any);
      // Adding a vertex takes a point inside a segment (location 2); the others need a vertex.
      if(snapInterPoint != null &&
         ((snapInterPoint.getPointLocation() == 2) != is(action, ADD_VERTEX) ||
          (is(action, MOVE_POINT) &&
           snapInterPoint.getSegment().getSegmentType() != JGeometrySegment.POINT_TYPE)))
        snapInterPoint = null;
      if(snapInterPoint != null)
        interPoint = snapInterPoint.getPoint();
    }
    if(interPoint != null)
    {
      snapPoint = toScreen(interPoint, is);
      g.setColor(snapColor);
      drawMarker(g, snapPoint);
    }
    g.dispose();
  }

  /**
   * Draws the rubber line from the last point to the mouse, and the marker of the point of the
   * snap set it would snap to.
   */
  protected void processMouseMovedForArrayOfPoints(MouseEvent e)
  {
    Insets is = ((JPanel)e.getComponent()).getInsets();
    // x and y lie inside the insets for the mapper, while drawing uses raw component coordinates.
    int x = e.getX()-is.left;
    int y = e.getY()-is.top;
    Graphics g = e.getComponent().getGraphics();
    g.setXORMode(mapper.getBackgroundColor());
    // erase the previous line and snap marker
    g.setColor(lineColor);
    // XOR-drawing the previous rubber line and marker again removes them before the new ones are
    // drawn.
    if(lastMove != null && lastPoint != null)
      g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);
    if(snapPoint != null)
    {
      g.setColor(snapColor);
      drawMarker(g, snapPoint);
    }
    g.setColor(lineColor);
    lastMove = new Point(e.getX(), e.getY());
    if(lastPoint != null)
      g.drawLine(lastPoint.x, lastPoint.y, lastMove.x, lastMove.y);

    double[] data = new double[2];
    mapper.inverse(new int[]{x,y}, data);
    snapPointWC = null;
    snapPoint = null;
    // The snap set, which must be an IndexedGeometrySet, is searched with all four flags on; with
    // no snap set a point never snaps.
    if(snapSet != null)
    {
      JGeometrySegmentPoint segPt = ((IndexedGeometrySet)snapSet).getSegmentPoint(
          new Point2D.Double(data[0], data[1]), tolerance(x, y), true, true, true, true);
      if(segPt != null)
        snapPointWC = segPt.getPoint();
    }
    if(snapPointWC != null)
    {
      snapPoint = toScreen(snapPointWC, is);
      g.setColor(snapColor);
      drawMarker(g, snapPoint);
    }
    g.dispose();
  }

  /**
   * Drags the marker of the vertex or point element being moved, with rubber lines to the fixed
   * neighbour vertices.
   */
  protected void processMouseDraggedForMovePoint(MouseEvent e)
  {
    Graphics g = e.getComponent().getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();
    g.setXORMode(mapper.getBackgroundColor());
    // Only a vertex move has fixed points; a point element moves as a lone marker.
    Point2D[] fixed = rbPoint == null ? null : rbPoint.getFixedPoints();
    if(lastDrag == null) // first mouse dragged event after mousepressed
    {
      // The drag starts at the snapped target rather than the press position, so the first marker
      // sits on the vertex.
      lastDrag = toScreen(rbPoint != null ? rbPoint.getDragPoint().getPoint() :
                          snapInterPoint.getPoint(), is);
      if(fixed != null)
      {
        rubberDrag = new Point[fixed.length];
        for(int k = 0; k < fixed.length; k++)
          rubberDrag[k] = toScreen(fixed[k], is);
      }
    }
    // erase at the old position, then draw at the new one
    for(int pass = 0; pass < 2; pass++)
    {
      if(pass == 1)
        lastDrag = new Point(e.getX(), e.getY());
      g.setColor(lineColor);
      for(int k = 0; rubberDrag != null && k < rubberDrag.length; k++)
        g.drawLine(lastDrag.x, lastDrag.y, rubberDrag[k].x, rubberDrag[k].y);
      g.setColor(markerColor);
      drawMarker(g, lastDrag);
    }
    double[] dataC = new double[2];
    mapper.inverse(new int[]{e.getX()-is.left, e.getY()-is.top}, dataC);
    // The world position of the latest drag, which the release commits.
    dragPoint = new Point2D.Double(dataC[0], dataC[1]);
    g.dispose();
  }

  protected void processMouseReleasedForMovePoint(MouseEvent e)
  {
    if(lastDrag == null || selectedFeature == null || dragPoint == null)
      return;
    // An invalid target only shows a warning; the drag state is still cleared below and a repaint
    // is requested.
    if(!isValidPoint(dragPoint))
      JOptionPane.showMessageDialog(null,MessagesBundle.getMessage("Point_out_of_edit_area"),MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
    else
    {
      double[] oldMbr = null;
      if(rbPoint != null)
      {
        // The prior extent is the box of the point's original position.
        oldMbr = pointMbr(rbPoint.getDragPoint().getPoint());
        geometrySet().moveVertex(selectedKey(), rbPoint.getDragPoint(), dragPoint);
      }
      else
      {
        oldMbr = pointMbr(snapInterPoint.getPoint());
        geometrySet().movePoint(selectedKey(), snapInterPoint, dragPoint);
      }
      updateUndoStatus();
      drawPanel.refreshEditArea(selectedFeature, oldMbr);
      selected(selectedFeature);
    }
    dragPoint = null;
    lastDrag = null;
    rubberDrag = null;
    rbPoint = null;
    snapPoint = null;
    snapInterPoint = null;
    repaint();
  }

  /**
   * Drags the markers of all vertices of the selected feature.
   */
  protected void processMouseDraggedForMoveFeature(MouseEvent e)
  {
    // Needs the snap target found by the last mouse move.
    if(selectedFeature == null || snapInterPoint == null)
      return;
    Graphics g = e.getComponent().getGraphics();
    Insets is = ((JPanel)e.getComponent()).getInsets();
    g.setXORMode(mapper.getBackgroundColor());
    g.setColor(markerColor);
    if(lastDrag == null) // first mouse dragged event after mousepressed
    {
      // The first drag only computes markers at the feature's points; later drags first erase the
      // old ones in XOR.
      lastDrag = toScreen(snapInterPoint.getPoint(), is);
      Point2D[] featPts = selectedFeature.getSpatialJavaPoints();
      lastFeatDrag = new Point[featPts.length];
      for(int i = 0; i < featPts.length; i++)
        lastFeatDrag[i] = toScreen(featPts[i], is);
    }
    else
    {
      for(int i = 0; i < lastFeatDrag.length; i++)
        drawMarker(g, lastFeatDrag[i]);
    }
    // The offset is in pixels since the previous drag event: from (100,100) to (104,97), every
    // marker moves by (4,-3).
    int offsetX = e.getX() - lastDrag.x;
    int offsetY = e.getY() - lastDrag.y;
    for(int i = 0; i < lastFeatDrag.length; i++)
    {
      lastFeatDrag[i].translate(offsetX, offsetY);
      drawMarker(g, lastFeatDrag[i]);
    }
    lastDrag.setLocation(e.getX(), e.getY());
    double[] dataC = new double[2];
    mapper.inverse(new int[]{e.getX()-is.left, e.getY()-is.top}, dataC);
    dragPoint = new Point2D.Double(dataC[0], dataC[1]);
    g.dispose();
  }

  protected void processMouseReleasedForMoveFeature(MouseEvent e)
  {
    if(lastDrag == null || selectedFeature == null || dragPoint == null)
      return;
    // The world offset runs from the snapped point to the release: a snap at (10,20) and a release
    // at (13,18) shift every point by (3,-2).
    double offsetX = dragPoint.getX() - snapInterPoint.getPoint().getX();
    double offsetY = dragPoint.getY() - snapInterPoint.getPoint().getY();
    boolean validPoints = true;
    Point2D[] points = selectedFeature.getSpatialJavaPoints();
    // Every shifted point must pass isValidPoint. The first failure warns once and cancels the
    // whole move.
    for(int i = 0; points != null && i < points.length; i++)
    {
      if(!isValidPoint(new Point2D.Double(points[i].getX()+offsetX, points[i].getY()+offsetY)))
      {
        JOptionPane.showMessageDialog(null,MessagesBundle.getMessage("Points_out_of_edit_area"),
                                      MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
        validPoints = false;
        break;
      }
    }
    if(validPoints)
    {
      // The old extent is taken before the geometry is replaced.
      Rectangle2D mbr = selectedFeature.getMBR();
      double[] oldMbr = mbr == null ? null :
        new double[]{mbr.getMinX(), mbr.getMinY(), mbr.getMaxX(), mbr.getMaxY()};
      JGeometry movegeom = JGeometryUtil.moveGeometry((JGeometry)selectedFeature.getSpatialAttribute(),
                                                      offsetX, offsetY);
      geometrySet().updateFeatureGeometry(selectedKey(), (GeometryFeature)selectedFeature, movegeom);
      updateUndoStatus();
      drawPanel.refreshEditArea(selectedFeature, oldMbr);
      selected(selectedFeature);
    }
    // Drag state is cleared whether or not the move was applied.
    dragPoint = null;
    lastDrag = null;
    lastFeatDrag = null;
    snapPoint = null;
    snapInterPoint = null;
    repaint();
  }

  /**
   * Identifies the feature under the given device coordinate within the search tolerance and
   * makes it the selected feature.
   */
  private void identify(int x, int y)
  {
    double[] dataC = new double[2];
    double[] dataUL = new double[2];
    try
    {
      mapper.inverse(new int[]{x,y}, dataC);
      mapper.inverse(new int[]{x-searchTolerance, y-searchTolerance}, dataUL);
      // Unlike tolerance(), this takes the larger axis distance, not the diagonal: 10 and 10 world
      // units give 10, not 14.14.
      double tolerance = Math.max((dataC[0] - dataUL[0]), (dataUL[1] - dataC[1]));
      selectedFeature = geometrySet().identify(new Point2D.Double(dataC[0], dataC[1]), tolerance);
    }
    catch(Exception e)
    {
      // Any failure in mapping or searching leaves nothing selected instead of passing the
      // exception on.
      selectedFeature = null;
    }
    selected(selectedFeature);
    repaint();
  }

  @Override
  public void reset()
  {
    // Clears the selection, both operations and all drawing state, but keeps the mapper, draw
    // panel and data sets.
    selectedFeature = null;
    editOperation = null;
    featureOperation = null;
    dragPoint = null;
    lastDrag = null;
    lastFeatDrag = null;
    rubberDrag = null;
    rbPoint = null;
    newPointsArray = null;
    lastPoint = null;
    lastPointWC = null;
    lastMove = null;
    snapPoint = null;
    snapPointWC = null;
    snapInterPoint = null;
    polygonIndex = -1;
  }

  @Override
  public boolean isEditing()
  {
    // A line, polygon or void with at least one collected point is being drawn.
    return isArrayOperation(editOperation) && newPointsArray != null && newPointsArray.size() > 0;
  }

  @Override
  public AbstractIndexedDataSet getTargetIndexedDataSet()
  {
    return indexedSet;
  }

  @Override
  public EditChangeEvent undo()
  {
    // With no set attached there is nothing to undo, so null is returned.
    if(indexedSet == null)
      return null;
    return indexedSet.undo();
  }

  /**
   * Undo is offered while the edited set holds changes.
   */
  @Override
  public void updateUndoStatus()
  {
    if(drawPanel == null || drawPanel.getEditPanel() == null || indexedSet == null)
      return;
    // The handlers above call this after their changes; Undo is enabled exactly while the data set
    // reports itself modified.
    drawPanel.getEditPanel().enableUndoButton(indexedSet.getDataSet().isModified());
  }
}
