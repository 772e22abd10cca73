/*
 * Renders a pie-chart marker style, either through Java2D onto a Graphics2D or into an SVGMap,
 * from a PieChartStyleModel that holds the radius, the radius unit, the slice count and the
 * per-slice name and color. The model comes from a default, an int radius plus slices, an existing
 * model, or an XML element tree. The attribute-styling overloads that take valueFields pick one
 * Field per slice by column name, in slice order, and pass them to the overload that takes Field[]
 * directly. That overload turns each field into a double slice weight and draws one pie per
 * feature. The pie size comes from the model radius, or from the pixel radius in a
 * PieChartStyleModifiers built by convertToPixelSize. The rectangle overloads draw a sample
 * instead: Java2D draws an equal-weight pie with slice names, and SVG draws colored swatch rows
 * with their names.
 */
package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.LabelHelper;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.charts.piechart.PieChart;
import oracle.sdovis.charts.types.PieSliceDesc;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.RectArray;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An <CODE>AdvancedStyle</CODE> implementation for pie chart style for
 * markers.
 */
public class PieChartStyle implements AdvancedStyle
{
  /**
   * One static logger shared by all instances; it receives the warnings from the Java2D rendering
   * paths.
   */
  private static Logger log = LogFactory.getLogger(
      LogFactory.LoggerEnum.SDOVIS);
  /**
   * Every getter and setter delegates to this model. The slice count is stored apart from the
   * slice array, and the loops below index pieSlices up to getNumSlices(), so the two must agree.
   */
  private PieChartStyleModel bean;
  
  // If this is set to true, then the slice description names
  // are ignored (this is to avoid label conflicts in map display).
  // Note: keep names even if this flag is true to support attribute
  // styling.
  private boolean ignoreSliceDescName = false;

  /**
   * Constructs a <CODE>PieChartStyle</CODE>
   */
  public PieChartStyle()
  {
    // A default model whose radius, unit and slices are whatever PieChartStyleModel starts with.
    bean = new PieChartStyleModel();  
  }
  
  public PieChartStyle(StyleModel model)
  {
    // Goes through setModel, so anything other than a PieChartStyleModel is rejected with
    // IllegalArgumentException.
    setModel(model);
  }

  /**
   * Constructs a <CODE>PieChartStyle</CODE> with pie radius and slice definitions.
   */
  public PieChartStyle(int pieRadius, PieSliceInfo[] pieSlices)
  {
    bean = new PieChartStyleModel(pieRadius, pieSlices);
  }

  /**
   * Constructs a <CODE>PieChartStyle</CODE> from XML definition
   */
  public PieChartStyle(Document definition) throws StyleException
  {
    // The model is created first and then filled from the XML, so any parse failure leaves this
    // object unfinished and the constructor throws.
    bean = new PieChartStyleModel();
    try
    {
      // Expects an AdvancedStyle element holding a PieChartStyle element, with a pieradius
      // attribute and one PieSlice child, carrying name and color attributes, for each slice.
      Node root = XMLDOMParser.getSubElement(definition, "AdvancedStyle");
      Node detail = XMLDOMParser.getSubElement(root, "PieChartStyle");
      
      SizeDefinition pieRadius =
        SizeDefinition.parse(XMLDOMParser.getAttribute(detail, "pieradius"));
      // This StyleException is thrown inside the try, so the outer catch replaces it with the
      // generic "Invalid PieChartStyle definition." message.
      if(pieRadius == null)
      {
        throw new StyleException("Invalid pie radius size in PieChartStyle definition.");
      }
      bean.setPieRadiusSize(pieRadius);
      // The unit is kept apart from the size because convertToPixelSize and isPixelUnit decide
      // from it whether the radius must be scaled to pixels.
      bean.setPieRadiusUnit(pieRadius.getUnit());

      ArrayList sliceNodes = XMLDOMParser.getSubElements(detail, "PieSlice");

      // The slice count is taken from the number of PieSlice elements, so it matches the length of
      // the array built below.
      bean.setNumSlices(sliceNodes.size());

      PieSliceInfo[] pieSlices = new PieSliceInfo[sliceNodes.size()];
      for(int i=0; i<sliceNodes.size(); i++)
      {
        Node pieSlice = (Node)sliceNodes.get(i);
    
        PieSliceInfo sliceObj = new PieSliceInfo();
        sliceObj.setName(XMLDOMParser.getAttribute(pieSlice, "name"));

        // A missing or unparsable color does not fail the definition: the slice keeps a null
        // color.
        try
        {
          Color color = StyleUtils.getColor(
              XMLDOMParser.getAttribute(pieSlice, "color"));
          sliceObj.setColor(color);
        }
        catch(Exception e)
        {
          sliceObj.setColor(null);
        }
        
        pieSlices[i] = sliceObj;
      }
      bean.setPieSlices(pieSlices);
    }
    catch(Exception e)
    {
      // Every failure, including a missing element or the radius check above, ends here with the
      // same message, and the original exception is not attached.
      throw new StyleException("Invalid PieChartStyle definition.");
    }
  }

  public Object clone()
  {
    try
    {
      // super.clone copies the fields shallowly, including ignoreSliceDescName. The model is then
      // replaced with its own clone, so the copy and the original do not share the slice and
      // radius state.
      PieChartStyle _this = (PieChartStyle)super.clone();
      _this.setModel((StyleModel)bean.clone());
      return _this;
    }
    catch(CloneNotSupportedException e)
    {
      // Turns the checked clone failure into an unchecked error, so callers of clone need not
      // handle it.
      throw new InternalError(e.toString());
    }
  }

  /**
   * Returns a string in SVG-Configuration XML format.
   */
  public String getDefinition()
  {
    // The XML comes straight from the model, so it reflects the model's current radius, unit and
    // slices.
    return bean.toXMLString();
  }

  /**
   * Returns the pie chart radius
   */
  public int getPieRadius()
  {
    return bean.getPieRadius();
  }

  public double getDoublePieRadius()
  {
    // The fractional radius; getPieRadius gives the integer form that the Java2D and SVG drawing
    // paths size the pie with.
    return bean.getDoublePieRadius();
  }

  /**
   * Sets the pie chart radius in integer
   */
  public void setPieRadius(int pieRadius)
  {
    bean.setPieRadius(pieRadius);
  }
  /**
   * Sets the pie chart radius in double
   */
  public void setPieRadius(double pieRadius)
  {
    bean.setPieRadius(pieRadius);
  }
  /**
   * The unit string decides in convertToPixelSize whether the radius is already in pixels: null,
   * "px" or "pt" count as pixels.
   */
  public void setPieRadiusUnit(String pieRadiusUnit)
  {
    bean.setPieRadiusUnit(pieRadiusUnit);
  }
  public String getPieRadiusUnit()
  {
    return bean.getPieRadiusUnit();
  }
  /**
   * Returns the number of slices
   */
  public int getNumSlices()
  {
   return bean.getNumSlices();
  }

  /**
   * Sets the number of slices
   */
  public void setNumSlices(int numSlices)
  {
    bean.setNumSlices(numSlices);
  }

  /**
   * Returns max width of the legend portion, given the 
   * graphics context and (pixel-size) font size
   */
  public int getMaxLegendWidth(Graphics2D g, int fontSize)
  {
    // Stays 0 when no slice has a non-empty name.
    int maxWidth = 0;
    // The fontSize argument is used directly as the point size of a plain Serif font, and the text
    // is measured with it.
    Font f = new Font("Serif", Font.PLAIN, fontSize);
    Shape rect = null;

    PieSliceInfo[] pieSlices = bean.getPieSlices();
  
    // Without a Graphics2D, measuring uses an identity-transform context with anti-aliasing on and
    // fractional metrics off.
    FontRenderContext frc =
      (g != null)? g.getFontRenderContext() :
                   new FontRenderContext(null, true, false);

    // Takes the widest slice name; null and empty names are skipped. For example, names measuring
    // 30.7 and 42.2 give 42, because each width is truncated to int before comparing.
    for(int i=0; i<getNumSlices(); i++)
    {
      String desc = pieSlices[i].getName();

      if(desc != null && desc.length() != 0)
      {
        int width = (int)f.getStringBounds(desc, frc).getWidth();
        if(width > maxWidth)
          maxWidth = width;
      }
    }
    return maxWidth;
  }

  // --------------------
  // Style Implementation
  // --------------------

  public boolean resolveStyles(StyleCache styleCache, Hashtable styles)
  {
    // This style references no other styles, so resolving always succeeds.
    return true; // nothing to do.
  }
  
  public StyleModel getModel()
  {
    return bean;
  }
  
  public void setModel(StyleModel bean)
  {
    // instanceof is false for null as well, so a null model is also rejected.
    if (!(bean instanceof PieChartStyleModel))
      throw new IllegalArgumentException("Not a PieChartStyleModel instance.");
      
    this.bean = (PieChartStyleModel)bean;
  }

  /**
   * Pie charts need a box or per-feature values, so drawing at a bare point always throws.
   */
  public void apply(VisContext context, Graphics2D g, float x, float y, StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // override -- not applicable to a point
    throw new StyleNotApplicableException(
      "PieChartStyle not applicable to a point.");

  }
  
  public void apply(VisContext context, Graphics2D g, Rectangle2D r, StyleModifiers modifier)
                   throws StyleNotApplicableException
  {
    // The transform is saved before the translate below and restored after the catch, so the
    // caller's Graphics2D is left unchanged even when drawing fails.
    AffineTransform af = g.getTransform();
    try
    {
      // The rectangle's corner is truncated to int pixels; the chart is drawn relative to it.
      int x = (int)r.getMinX();
      int y = (int)r.getMinY();

      int numSlices = bean.getNumSlices();
      
      PieSliceInfo[] pieSlices = bean.getPieSlices();

        
      // Draws a sample, not data: every slice gets the same weight of 25, so with 4 slices each
      // takes a quarter of the pie. Names are shown unless ignoreSliceDescName is set.
      PieSliceDesc[] series = new PieSliceDesc[numSlices];
      for(int i=0; i<numSlices; i++)
      {
        if(!ignoreSliceDescName)
          series[i] = new PieSliceDesc(pieSlices[i].getName(), 25);
        else
          series[i] = new PieSliceDesc(null, 25);

        series[i].setBackground(pieSlices[i].getColor());
      }

      PieChart pieChart = new PieChart();
      // The chart is sized to the whole rectangle, truncated to int.
      pieChart.setSize((int)r.getWidth(), (int)r.getHeight());

      // use transparent background
      pieChart.setBackground(null);
      // The background is turned off, so only the slices and legend are painted over the map.
      pieChart.setBackgroundRectOff();

      pieChart.setSeries(series);

      // Only matters when names are drawn; with names ignored there is no legend text to wrap.
      if(!ignoreSliceDescName)
        // this is needed for more visually pleasing layout of
        // pie chart with legend description
        pieChart.setLastWordNewline();

      // Zero borders let the chart use the full rectangle.
      pieChart.setBorderLeft(0);
      pieChart.setBorderRight(0);
      pieChart.setBorderTop(0);
      pieChart.setBorderBottom(0);

      // PieChart draws from its own origin, so the Graphics2D is moved to the rectangle's top-left
      // corner first.
      g.translate(x, y);
      pieChart.drawBuffer(g);
    }
    catch(Exception e)
    {
      // Failures are logged, not thrown, so one bad style does not stop the rest of the map from
      // rendering.
      log.log(Level.WARNING, e.getMessage(), e);
    }

    // restore transform matrix
    g.setTransform(af);
  }
 
  public void apply(VisContext context, Graphics2D g, Shape shape, int which, StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // Only a rectangle can be drawn without attribute values: it is drawn as the equal-slice
    // sample, with a null context.
    if(shape instanceof Rectangle2D)
    {
      Rectangle2D r = (Rectangle2D)shape;
      apply(null, g, r, modifier);
    }
    else // not available
    {
      throw new StyleNotApplicableException(
       "PieChartStyle not applicable without values.");
    }
  }
  
  public void apply(VisContext context, 
                    Graphics2D g, 
                    Shape shape, 
                    int geomtype, 
                    String label, 
                    Point2D locPoint,
                    ConflictResolver resolver,
                    Field[] fields, 
                    StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // The pie is square, with a side of twice the radius. A PieChartStyleModifiers, which carries
    // a pixel radius from convertToPixelSize, overrides the model radius: radius 10 gives a 20x20
    // box.
    int w = bean.getPieRadius() * 2;
    if (modifier != null && modifier instanceof PieChartStyleModifiers)
    {
      PieChartStyleModifiers pieChartStyleModifiers  = (PieChartStyleModifiers) modifier;
      w = pieChartStyleModifiers.getPieRadius() * 2;
    }
    // A zero or negative size draws nothing and reserves no space in the resolver.
    if (w < 1) return;
    int h = w;
    
    if (locPoint == null)
    {
      // without a given location, the pie chart is placed inside
      // the shape, for geometry types 3 and 7 only

      if (geomtype != 3
          && geomtype != 7) return;

      // Searches for room for a small 5x5 box inside the polygon. The resolver is cast to
      // RectArray here, so on this path it must be a RectArray or null. With no room found,
      // locPoint stays null and the pie is not drawn.
      float[] loc = LabelHelper.findLoc4RectInPolygon(shape, 5, 5, (RectArray)resolver, true, false, null);
      if (loc != null)
      {
        locPoint = new Point2D.Float(loc[0], loc[1]);
      }
    }
    if (locPoint != null && resolver != null)
    {
      // Reserves the pie's box centred on the location so later labels avoid it. For location
      // (100, 50) and w = 20 the box is (90, 40, 20, 20). This happens before the values are
      // checked, so the space stays reserved even if drawing returns early below.
      resolver.insert(locPoint.getX() - w/2, locPoint.getY() - h/2, w, h);
    }

    int numSlices = bean.getNumSlices();
    // Needs at least one field per slice, taken in order; any extra fields are ignored.
    if (fields == null || (fields.length < numSlices))
    {
      log.warning("Insufficient attribute fields for the given pie chart style.");
      return;
    }
    
    double[] values = new double[numSlices];
    try
    {
      for(int i=0; i<numSlices; i++)
      {
        Field field = fields[i];

        // String fields are parsed as numbers, so "12.5" becomes 12.5. A non-numeric string or a
        // null field ends in the catch below, and the whole chart is skipped with a warning.
        if(field.getShortJavaTypeName().equalsIgnoreCase("string"))
        {
          values[i] = Double.parseDouble(field.getString());
        }
        else    
        {
          values[i] = field.getDouble();
        }
      }
    }
    catch(Exception e)
    {
      log.warning("invalid (type of) values for PieChartStyle.");
      return;
    }
    
    // The values are validated even without a location, but only a located pie is drawn.
    if (locPoint == null) return;

    int x = (int)locPoint.getX();
    int y = (int)locPoint.getY();

    PieSliceInfo[] pieSlices = bean.getPieSlices();
    PieSliceDesc[] series = new PieSliceDesc[numSlices];
    for(int i=0; i<numSlices; i++)
    {
      // The raw values are the slice weights, and no names are given because no legend is drawn on
      // this path.
      series[i] = new PieSliceDesc(null, values[i]);
      series[i].setBackground(pieSlices[i].getColor());
    }

    PieChart pieChart = new PieChart();
    // It is necessary that pieSize is an integer.
    int pieSize = bean.getPieRadius() * 2;
    if (modifier != null && modifier instanceof PieChartStyleModifiers)
    {
      PieChartStyleModifiers pieChartStyleModifiers  = (PieChartStyleModifiers) modifier;
      pieSize = pieChartStyleModifiers.getPieRadius() * 2;
    }
    // The size is recomputed the same way as w above, so the drawn pie matches the reserved box.
    pieChart.setSize(pieSize, pieSize);

    // use "transparent" background
    pieChart.setBackground(null);
    pieChart.setBackgroundRectOff();

    // no border.
    pieChart.setBorderLeft(0);
    pieChart.setBorderRight(0);
    pieChart.setBorderTop(0);
    pieChart.setBorderBottom(0);
    
    // does not support legend currently in this
    // advanced map style

    // reset for further drawing
    AffineTransform af = g.getTransform();
    try
    {
      // draw the pie
      pieChart.setSeries(series);
      // Centres the pie on the location: x = 100 with pieSize 20 puts the top-left corner at 90.
      g.translate(x - pieSize/2, y - pieSize/2);
      pieChart.drawBuffer(g);
    }
    catch(Exception e)
    {
      // Drawing errors go to standard error, not to the logger; the transform is still restored
      // below.
      e.printStackTrace(System.err);
    }

    // restore transformation matrix
    g.setTransform(af);
  }

  public void apply(VisContext context, 
                    Graphics2D g, 
                    Shape shape, 
                    int geomtype, 
                    String label,
                    Point2D locPoint,
                    ConflictResolver resolver, 
                    Field[] fields, 
                    String[] valueFields, 
                    StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // Attribute values are required on this path even when no value columns are named.
    if (fields == null)
    {
      throw new StyleNotApplicableException(
       "PieChartStyle not applicable without attribute values.");
    }
    int numSlices = bean.getNumSlices();
    // With no column names, the fields are used in their given order, one per slice.
    if (valueFields == null)
    {
      apply(null, g, shape, geomtype, label, locPoint, resolver, fields, modifier);
    }
    else
    {
      if(numSlices < 1)
        throw new StyleNotApplicableException(
                 "PieChartStyle must have at least one slice.");      

      // Every slice needs its own column name; extra names past the slice count are ignored.
      if(valueFields.length < numSlices)
        throw new StyleNotApplicableException(
                 "Not enough style columns for PieChartStyle.");
      // Picks the field for each slice by column name, in slice order. For valueFields {"A", "B"},
      // slice 0 gets the field named A and slice 1 the field named B, whatever their positions in
      // fields.
      Field[] values = new Field[numSlices];
      for (int i=0; i<numSlices; i++)
      {
        values[i] = null;

        String columnName = valueFields[i];

        values[i] = Util.getField(columnName, fields);
        // A column missing from the fields stops the whole feature with an exception rather than
        // drawing a partial pie.
        if (values[i] == null)
          throw new StyleNotApplicableException(
          "Unable to find attribute " + columnName +
          " for PieChartStyle.");
      }      
      apply(null, g, shape, geomtype, label, locPoint, resolver, values, modifier);
    }
  }

  public void apply(VisContext context, 
                    Graphics2D g, 
                    Shape shape, 
                    int geomtype, 
                    String label,
                    Point2D locPoint,
                    ConflictResolver resolver,
                    Field[] fields, 
                    String[] valueFields, 
                    Style backgroundStyle, 
                    String[] advStyleBackgroundName, 
                    String basicStyleBackgroundName, 
                    StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // The background style and background names are not used; only the presence of valueFields
    // decides whether the fields are used positionally or picked by column name.
    if(valueFields == null)
    {
      // no attribute styling, use normal styling
      apply(null, g, shape, geomtype, label, locPoint, resolver, fields, modifier);
    }
    else
    {
      // attribute styling
      apply(null, g, shape, geomtype, label, locPoint, resolver, fields,
            valueFields, modifier);
    }
  }

  /**
   * Unlike the Java2D point overload, this one silently draws nothing instead of throwing.
   */
  public void apply(VisContext context, SVGMap svgMap, float locX, float locY, StyleModifiers modifier)
                   throws StyleNotApplicableException
  {
    // override -- not applicable to a point
  }
  
  public void apply(VisContext context, SVGMap svgMap, 
                    Rectangle2D r, StyleModifiers modifier)
                   throws StyleNotApplicableException
  {
    try
    {
      // Draws a legend made of one row per slice inside the rectangle, not a pie.
      int x = (int)r.getMinX();
      int y = (int)r.getMinY();

      int numSlices = bean.getNumSlices();
      
      int w = (int)r.getWidth();      
      int h = (int)r.getHeight();

      // The rectangle height is split evenly with integer division: h = 40 and 4 slices give rows
      // 10 high. With zero slices this divides by zero and the catch below draws the error text.
      int cellHeight = h/numSlices;

      PieSliceInfo[] pieSlices = bean.getPieSlices();
        
      // pie chart with legend description
      Rectangle2D rect = new Rectangle2D.Float();
      for(int i=0; i<numSlices; i++)
      {
        Color desiredColor = pieSlices[i].getColor();
        // Each swatch is a StyleColor built from the slice color and black.
        StyleColor color = new StyleColor(desiredColor, Color.BLACK);

        // The swatch takes 20% of the width: w = 100 gives a 20-pixel swatch starting at x in row
        // i.
        rect.setRect(x, y+i*cellHeight,
                     ((int)(w*0.2)), cellHeight);
        color.apply(null, svgMap, rect, null);

        String desc = pieSlices[i].getName();
        // Slices with null names get a swatch but no text. The text starts 3 pixels right of the
        // swatch, and its baseline sits 3 pixels above the bottom of the row.
        if(desc != null)
        {
          svgMap.drawText(desc,
                          (int)(x + 3 + w*0.2),
                          y + (cellHeight*i) + cellHeight - 3,
                          0.0, new Font("Dialog", Font.PLAIN, 10), Color.black);
        }
      }
    }
    catch(Exception e)
    {
      // something is wrong
      svgMap.drawText(" * bad style *", 10., 10., 0., new Font("Dialog", Font.PLAIN, 10), Color.black);
    }
  }
  
  public void apply(VisContext context, 
                    SVGMap svgMap, 
                    Shape shape, 
                    int geomtype, 
                    String label,
                    Point2D locPoint,
                    ConflictResolver resolver,
                    Field[] fields, 
                    StyleModifiers modifier)
                   throws StyleNotApplicableException
  {

    // The pie is centred on the given location, or, when there is none, on the centre of the
    // shape's bounding box.
    int x = 0;
	int y = 0;
	if (locPoint != null) {
      x = (int)locPoint.getX();
      y = (int)locPoint.getY();
    } else {
	  x = (int)shape.getBounds().getCenterX();
      y = (int)shape.getBounds().getCenterY();
	}
	
    int numSlices = bean.getNumSlices();
    PieSliceInfo[] pieSlices = bean.getPieSlices();

    double[] values = new double[numSlices];
    Color[] colors = new Color[numSlices];
    String[] descs = new String[numSlices];

    try
    {
      // Each slice takes its value from the field at the same index. If fields is null or shorter
      // than the slice count, the exception lands in the catch below and no chart is drawn.
      for(int i=0; i<values.length && i<numSlices; i++)
      {
        Field field = fields[i];

        if(field.getShortJavaTypeName().equalsIgnoreCase("string"))
        {
         values[i] = Double.parseDouble(field.getString());
        }
        else
        {
          values[i] = field.getDouble();
        }

        colors[i] = pieSlices[i].getColor();
        // Blank or empty slice names are turned into null before being passed to drawPieChart.
        descs[i] = pieSlices[i].getName();
        if(descs[i].trim().length() == 0)
          descs[i] = null;
      }
    }
    catch(Exception e)
    {
      log.warning("invalid (type of) values for PieChartStyle.");
      return;
    }
    // Here the radius itself, not a diameter, is handed to drawPieChart, again overridden by a
    // PieChartStyleModifiers radius. The ignoreSliceDescName flag is not read on this path.
    int pieRadius = bean.getPieRadius();
    if(modifier != null && modifier instanceof PieChartStyleModifiers)
    {
      PieChartStyleModifiers pieChartStyleModifiers  = (PieChartStyleModifiers) modifier;
      pieRadius = pieChartStyleModifiers.getPieRadius();
    }
      svgMap.drawPieChart(x, y, pieRadius, values, colors, descs);
  }

  public void apply(VisContext context, 
                    SVGMap svgMap, 
                    Shape shape, 
                    int geomtype, 
                    String label, 
                    Point2D locPoint,
                    ConflictResolver resolver, 
                    Field[] fields, 
                    String[] valueFields, 
                    StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // Same column-by-name selection as the Java2D overload with valueFields, but it ends in the
    // SVG drawing overload.
    if (fields == null)
    {
      throw new StyleNotApplicableException(
       "PieChartStyle not applicable without attribute values.");
    }
    int numSlices = bean.getNumSlices();
    if (valueFields == null) {
      apply(null, svgMap, shape, geomtype, label, locPoint, resolver, fields, modifier);
    }
    else 
    {
      if(numSlices < 1)
        throw new StyleNotApplicableException(
                 "PieChartStyle must have at least one slice.");      

      // Every slice needs a column name; names past the slice count are ignored.
      if(valueFields.length < numSlices)
        throw new StyleNotApplicableException(
                 "Not enough style columns for PieChartStyle.");
      Field[] values = new Field[numSlices];
      for (int i=0; i<numSlices; i++)
      {
        values[i] = null;

        String columnName = valueFields[i];

        // The field is looked up by name among all the given fields; a null result counts as
        // missing and throws.
        values[i] = Util.getField(columnName, fields);
        if (values[i] == null)
          throw new StyleNotApplicableException(
          "Unable to find attribute " + columnName +
          " for PieChartStyle.");
      }      
      apply(null, svgMap, shape, geomtype, label, locPoint, resolver, values, modifier);
    }
  }
  
  public String applyToSVG(VisContext context, SVGMap svgMap,
                           Shape shape, int geometryType, Field[] values,
                           Rectangle2D bboxWin, String file, Style simpleStyle,
                           String zIndexCol, double width, boolean isConstWidth,
                           String label, StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // No location and no resolver are passed, so the pie is centred on the shape's bounding box.
    // The file argument lands in the label slot, which that overload does not read. The null
    // return means no string result.
    apply(null, svgMap, shape, geometryType, file,
          null, null, values, modifier);
    return null;
  }

  public String applyToSVG(VisContext context, SVGMap svgMap,
                           Shape shape, int geometryType, Field[] values,
                           Rectangle2D bboxWin, String file, Style simpleStyle,
                           String zIndexCol, double width, boolean isConstWidth,
                           String label, String[] valueFields, StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // Values are required even when no value columns are named.
    if (values == null)
    {
      throw new StyleNotApplicableException(
       "PieChartStyle not applicable without attribute values.");
    }
    int numSlices = bean.getNumSlices();
    if (valueFields == null) {
      return applyToSVG(null, svgMap, shape, geometryType, values, bboxWin, file,
                 simpleStyle, zIndexCol, width, isConstWidth, label, modifier);
    }
    else 
    {
      if(numSlices < 1)
        throw new StyleNotApplicableException(
                 "PieChartStyle must have at least one slice.");      

      if(valueFields.length < numSlices)
        throw new StyleNotApplicableException(
                 "Not enough style columns for PieChartStyle.");
      // Reorders the given values into slice order by column name before delegating to the SVG
      // overload without value columns.
      Field[] newValues = new Field[numSlices];
      for (int i=0; i<numSlices; i++)
      {
        newValues[i] = null;

        String columnName = valueFields[i];

        newValues[i] = Util.getField(columnName, values);
        if (newValues[i] == null)
          throw new StyleNotApplicableException(
          "Unable to find attribute " + columnName +
          " for PieChartStyle.");
      }      
      return applyToSVG(null, svgMap, shape, geometryType, newValues, bboxWin, file,
                 simpleStyle, zIndexCol, width, isConstWidth, label, modifier);
    }
  }
  
  public String applyToSVG(VisContext context, SVGMap svgMap,
                           Shape shape, int geomtype, Field[] fields, 
                           Rectangle2D bboxWin, 
                           String file, 
                           Style backgroundStyle, 
                           String advStyleBackgroundName, 
                           double minVal, boolean isLinear, 
                           String label,
                           String[] styleColumns, 
                           Style simpleStyle, 
                           String[] valueFields, 
                           String zIndexCol, 
                           StyleModifiers modifier)
    throws StyleNotApplicableException
  {
    // The arguments are matched to the overload above by position: backgroundStyle fills the
    // simpleStyle slot, advStyleBackgroundName the zIndexCol slot, minVal the width slot and
    // isLinear the isConstWidth slot. styleColumns and simpleStyle are dropped, and none of these
    // reach the drawing code.
    return applyToSVG(null, svgMap, shape, geomtype, fields, bboxWin, file, backgroundStyle, advStyleBackgroundName, minVal, isLinear, label, valueFields, modifier);
  }
 
  /**
   * Returns the property value with the given <CODE>propertyName</CODE> 
   * for this style.
   */
  public Object getPropertyValue(String propertyName)
  {
    // no property yet
    return null;
  }  
  
  

  /**
   * Returns a flag indicating whether slice descriptions are ignored.
   * This is a mechanism to avoid visual conflicts between the pie chart
   * and labels.
   */  
  public boolean ignoreSliceDescriptionName()
  {
    // Only the Java2D rectangle apply reads this flag; the per-feature pie paths never draw names.
    return this.ignoreSliceDescName;
  }

  /**
   * Sets the flag indicating whether slice descriptions are ignored.
   * This is a mechanism to avoid visual conflicts between the pie chart
   * and labels.
   */  
  public void ignoreSliceDescriptionName(boolean value)
  {
    // Set before drawing; it takes effect on the next Java2D rectangle apply.
    this.ignoreSliceDescName = value;
  }

  public StyleModifiers convertToPixelSize(VisContext visContext)
  {
    // A radius already in pixels needs no modifier, and the null return makes the apply methods
    // fall back to the model radius.
    if (isPixelUnit(bean.getPieRadiusUnit()))
      return null;
    
    PieChartStyleModifiers pieChartStyleModifiers = new PieChartStyleModifiers();

    // With no context, a full-extent window or an empty window there is no scale to use. Pixel
    // units have already returned above, so the check inside is false and the modifier keeps its
    // default radius of 5.
    if (visContext == null || (Util.isFullExtent(visContext.getQueryWindow().getMinX(),
          visContext.getQueryWindow().getMinY(), visContext.getQueryWindow().getMaxX(), 
        visContext.getQueryWindow().getMaxY()) ||
        (visContext.getQueryWindow().getWidth() == 0 && visContext.getQueryWindow().getHeight() == 0)))
    {
        if (isPixelUnit(bean.getPieRadiusUnit()))
          pieChartStyleModifiers.setPieRadius(bean.getPieRadius());
    }
    else
    {
      Rectangle2D deviceWindow = visContext.getDeviceWindow();
      Rectangle2D dataWindow = visContext.getQueryWindow();

      // Data units per pixel along each axis; only the vertical factor is used to scale the radius
      // below.
      double factorX = dataWindow.getWidth() / deviceWindow.getWidth();     
      double factorY = dataWindow.getHeight() / deviceWindow.getHeight();

      Double lengthFactor = null;

      // An unknown unit leaves lengthFactor null, and the modifier then keeps its default radius
      // of 5.
      if (bean.getPieRadiusUnit() != null)
        lengthFactor = SRS.getDistanceConversionFactor(bean.getPieRadiusUnit());
      if (isPixelUnit(bean.getPieRadiusUnit()))
        pieChartStyleModifiers.setPieRadius(bean.getPieRadius());
      else if (lengthFactor != null)
      {
        // The radius is first converted with the unit's distance factor into the factor's target
        // unit.
        double radius = bean.getDoublePieRadius() * lengthFactor;
        if (visContext.getSrs() != null && visContext.getSrs().isGeodetic())
        {
          // For a geodetic SRS the converted radius is first passed through SphereCG.convertRadius
          // at (0, 0). It is then divided by the data units per pixel and rounded half up. For
          // example, 560 units at 100 units per pixel gives 5.6, which rounds to 6.
          radius = SphereCG.convertRadius(0, 0, radius);
          radius = radius / factorY;
          pieChartStyleModifiers.setPieRadius((int)(radius + 0.5));
        }
        else
        {
          // Projected case: for example, radius 250 at 100 units per pixel gives 2.5 + 0.5, stored
          // as 3 pixels.
          pieChartStyleModifiers.setPieRadius((int)(radius / factorY + 0.5));
        }
      }
    }
    return pieChartStyleModifiers;
  }
  
  private boolean isPixelUnit(String unit)
  {
    // A null unit counts as pixels, so a radius without a unit is never rescaled.
    return (unit == null || unit.equalsIgnoreCase("px") || unit.equalsIgnoreCase("pt"));
  }
}
