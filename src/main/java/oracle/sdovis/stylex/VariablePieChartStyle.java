package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Style that implements a bucketized pie chart style. A series of pie chart styles whose radiuses
 * increase with the increasing value.
 * 
 */
public class VariablePieChartStyle extends BucketStyle
{
  /** logger */
  private static Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.SDOVIS);

  /**
   * Creates an empty variable pie chart style.
   */
  public VariablePieChartStyle ()
  {
    bean = new VariablePieChartStyleModel ();
  }

  /**
   * Takes over the given model; anything that is not a VariablePieChartStyleModel is rejected by
   * setModel.
   */
  public VariablePieChartStyle (StyleModel styleModel)
  {
    setModel (styleModel);
  }

  /**
   * Creates a variable pie chart style from its XML definition.
   * 
   * @param properties
   *          Document
   * @exception StyleException
   */
  public VariablePieChartStyle (Document properties) throws StyleException
  {
    bean = new VariablePieChartStyleModel ();

    try
    {
      Node root = XMLDOMParser.getSubElement (properties, "AdvancedStyle");
      Node n = XMLDOMParser.getSubElement (root, "VariablePieChartStyle");

      // Both startradius and increment attributes are parsed together. A null result means the
      // pair could not be read, and the style is rejected.
      SizeDefinition2D sizes = SizeDefinition2D.parse (XMLDOMParser.getAttribute (n, "startradius"), XMLDOMParser.getAttribute (n,
          "increment"));
      if (sizes == null)
        throw new StyleException ("Invalid sizes in VariablePieChart style definition.");
      ((VariablePieChartStyleModel) bean).setSizes (sizes);

      ArrayList prnodes = XMLDOMParser.getSubElements (n, "PieSlice");

      ((VariablePieChartStyleModel) bean).setNumSlices (prnodes.size ());
      PieSliceInfo[] pieslices = new PieSliceInfo[prnodes.size ()];
      for (int j = 0; j < prnodes.size (); j++)
      {
        Node en = (Node) prnodes.get (j);

        PieSliceInfo ops = new PieSliceInfo ();
        ops.setName (XMLDOMParser.getAttribute (en, "name"));
        java.awt.Color cl = null;
        try
        {
          // A missing or unreadable slice colour does not fail the whole definition; that slice
          // keeps a null colour.
          cl = StyleUtils.getColor (XMLDOMParser.getAttribute (en, "color"));
          ops.setColor (cl);
        }
        catch (Exception ccx)
        {
          ops.setColor (null);
        }

        pieslices[j] = ops;
      }

      ((VariablePieChartStyleModel) bean).setPieSlices (pieslices);

      Node bkroot = XMLDOMParser.getSubElement (n, "Buckets");

      // fetch the buckets ...
      fetchBuckets (bkroot, bean.getBucketSeries ());

    }
    catch (Exception cx)
    {
      // Any parse failure, including the sizes check above, is reported with this one generic
      // message. The original cause is dropped.
      throw new StyleException ("Invalid VariablePieChartStyle style definition.");
    }

  }

  /**
   * Creates a variable pie chart style from a bucket series and pie slices.
   * 
   * @param bkseries
   *          BucketSeries
   * @param pieslices
   *          PieSliceInfo[]
   * @param startRadius
   *          int
   * @param increment
   *          int
   */
  public VariablePieChartStyle (BucketSeries bkseries, PieSliceInfo[] pieslices, int startRadius, int increment)
  {
    bean = new VariablePieChartStyleModel (bkseries);

    ((VariablePieChartStyleModel) bean).setStartRadius (startRadius);
    ((VariablePieChartStyleModel) bean).setIncrement (increment);
    ((VariablePieChartStyleModel) bean).setPieSlices (pieslices);
    if (pieslices != null)
      ((VariablePieChartStyleModel) bean).setNumSlices (pieslices.length);
    // Pie styles are created right away so that buckets are ready for rendering without a separate
    // resolve step.
    reset ();

  }

  /** Clones this style */
  public Object clone ()
  {
    VariablePieChartStyle v = (VariablePieChartStyle) super.clone ();
    // The model is cloned so the copy can be reset or edited without changing this style's
    // buckets.
    v.setModel ((StyleModel) bean.clone ());
    return v;
  }

  /**
   * Returns the style model.
   * 
   * @return StyleModel
   */
  public StyleModel getModel ()
  {
    return (bean);
  }

  public void setModel (StyleModel model)
  {
    // Every cast of bean in this class relies on this check.
    if (!(model instanceof VariablePieChartStyleModel))
      throw new IllegalArgumentException ("Not a VariablePieChartStyleModel instance.");
    bean = (VariablePieChartStyleModel) model;
  }

  /**
   * getDefinition Returns the XML definition of the style.
   * 
   * @return String
   */
  public String getDefinition ()
  {
    return (bean.toXMLString ());
  }

  /**
   * reset Resets the style. Creates a pie chart style, with a growing radius, for every bucket that
   * has no render style yet.
   */
  public void reset ()
  {
    // Radii are handed out in bucket order: the first bucket without a style gets startRadius, and
    // each later one gets increment more. Buckets that already have a style, or only a style name,
    // are skipped and do not use up a step. Example: start 10, increment 5, with bucket 1 already
    // styled, gives buckets 0, 2 and 3 radii of 10, 15 and 20.
    double accRadius = ((VariablePieChartStyleModel) bean).getDoubleStartRadius ();

    BucketSeries bseries = bean.getBucketSeries ();
    if (bseries != null)
    {
      for (int i = 0; i < bseries.size (); i++)
      {
        Bucket b = bseries.getBucket (i);
        if (b.getRenderStyle () == null && b.getRenderStyleName () == null)
        {
          // The int cast is only used to build the style; setPieRadius then sets the exact double
          // radius.
          PieChartStyle pieStyle = new PieChartStyle ((int) accRadius, ((VariablePieChartStyleModel) bean).getPieSlices ());
          pieStyle.setPieRadius (accRadius);
          pieStyle.setPieRadiusUnit (((VariablePieChartStyleModel) bean).getRadiusUnit ());
          b.setRenderStyle (pieStyle);
          accRadius += ((VariablePieChartStyleModel) bean).getDoubleIncrement ();
        }
      }
    }

  }


  public boolean resolveStyles (StyleCache cache, Hashtable props)
  {
    // Each resolve fills in buckets still lacking a style. Buckets styled by an earlier reset keep
    // their pies.
    reset ();
    return (true);
  }


  /** gets the maximum length (in pixels) that a label can take on the legend display. */
  public int getMaxLegendWidth (Graphics2D ctx, int ylabelwidth)
  {
    return super.getMaxLegendWidth (ctx, ylabelwidth);
  }

  /**
   * Applies a style to a point. Not supported by this style.
   * 
   * @param ctx
   *          default null
   * @param img
   *          default: null
   * @param x
   *          Location of the anchor.
   * @param y
   *          Location of the anchor.
   * @param renderModifiers
   */
  public void apply (VisContext ctx, Graphics2D img, float x, float y, StyleModifiers renderModifiers)
      throws StyleNotApplicableException
  {
    throw new StyleNotApplicableException ("Cannot apply VariablePieChartStyle to a point without attribute.");

  }

  /**
   * Applies a style to a rectangle. Does't use any attribute information. This is called by other
   * drawing functions whenever a rectangle needs to be filled with a style.
   * 
   * @param ctx
   * @param img
   *          Default: null (no rendered output)
   * @param rect2d
   *          Rectangle to fill.
   * @param renderModifiers
   */

  public void apply (VisContext ctx, Graphics2D img, Rectangle2D rect2d, StyleModifiers renderModifiers)
      throws StyleNotApplicableException
  {
    double x = rect2d.getWidth ();
    double y = rect2d.getHeight ();
    BucketSeries bucketSet = bean.getBucketSeries ();
    int numBuckets = bucketSet.size ();

    try
    {

      // Legend sizing reads the pie radius of the last and first buckets and takes the larger, so
      // the code works whether radii grow or shrink along the series. Every bucket must hold a
      // PieChartStyle by now; an empty series or a bucket with any other render style lands in the
      // catch below and draws the error text.
      int biggestPieRadius_max = 2 * ((PieChartStyle) bucketSet.getBucket (numBuckets - 1).getRenderStyle ()).getPieRadius ();
      int biggestPieRadius_min = 2 * ((PieChartStyle) bucketSet.getBucket (0).getRenderStyle ()).getPieRadius ();

      if (renderModifiers != null && renderModifiers instanceof AdvancedStyleModifiers)
      {
        // A key of "PIECHART_" plus the bucket index lets the caller override that bucket's
        // radius. The legend width is then recomputed from the overridden first and last buckets.
        StyleModifiers mod = ((AdvancedStyleModifiers) renderModifiers).getStyleModifiers ("PIECHART_" + (numBuckets - 1));
        if (mod != null && mod instanceof PieChartStyleModifiers)
        {
          biggestPieRadius_max = 2 * ((PieChartStyleModifiers) mod).getPieRadius ();
        }

        mod = ((AdvancedStyleModifiers) renderModifiers).getStyleModifiers ("PIECHART_" + 0);
        if (mod != null && mod instanceof PieChartStyleModifiers)
        {
          biggestPieRadius_min = 2 * ((PieChartStyleModifiers) mod).getPieRadius ();
        }

      }

      int biggestPieRadius = Math.max (biggestPieRadius_max, biggestPieRadius_min);

      double ax = rect2d.getMinX ();
      double ay = rect2d.getMinY () + 2;

      // Pixel gap between the legend rows
      int pixels = 1;
      Rectangle2D rect = new Rectangle2D.Float ();

      for (int i = 0; i < numBuckets; i++)
      {
        StyleModifiers currentStyleModifiers = null;

        Bucket currentBucket = bucketSet.getBucket (i);

        PieChartStyle pieStyle = (PieChartStyle) currentBucket.getRenderStyle ();
        boolean ignoreSliceDescriptionName = pieStyle.ignoreSliceDescriptionName ();
        // Slice names are hidden while legend rows are drawn, and the saved setting is put back
        // after drawing. If drawBucketWithLabel throws, the loop jumps to the catch, so the flag
        // is not restored for that bucket.
        pieStyle.ignoreSliceDescriptionName (true);

        int currentPieRadius_w = 2 * pieStyle.getPieRadius ();
        int currentPieRadius_h = 2 * pieStyle.getPieRadius ();

        if (renderModifiers != null && renderModifiers instanceof AdvancedStyleModifiers)
        {
          currentStyleModifiers = ((AdvancedStyleModifiers) renderModifiers).getStyleModifiers ("PIECHART_" + i);
          if (currentStyleModifiers != null && currentStyleModifiers instanceof PieChartStyleModifiers)
          {
            currentPieRadius_w = 2 * ((PieChartStyleModifiers) currentStyleModifiers).getPieRadius ();
            currentPieRadius_h = 2 * ((PieChartStyleModifiers) currentStyleModifiers).getPieRadius ();
          }
        }

        // Each pie is centred horizontally in a column as wide as the biggest pie. Example: with a
        // biggest diameter of 40 and a current diameter of 20, the pie is shifted right by (40 -
        // 20) / 2 = 10 pixels from the left edge.
        rect.setRect (ax + (biggestPieRadius - currentPieRadius_w) / 2.0, ay, x, currentPieRadius_h);

        // The ratio passed here is the pie diameter divided by the full rectangle width, so the
        // label is placed just past the pie. Example: a 20-pixel pie in a 100-pixel-wide legend
        // gives 0.2.
        drawBucketWithLabel (img, currentBucket, rect, (float) (currentPieRadius_w / x), 0, currentStyleModifiers);

        // Rows stack downward by each pie's own diameter plus a 2-pixel gap (2 * pixels), so a row
        // of small pies takes less height than a row of large ones.
        ay += currentPieRadius_h + 2 * pixels;

        pieStyle.ignoreSliceDescriptionName (ignoreSliceDescriptionName);
      }
    }
    catch (Exception cs)
    {
      img.drawString (" * bad style *", 10, 10);
    }

  }


  /**
   * 
   * @param ctx
   *          VisContext
   * @param g
   *          Graphics2D
   * @param worldShape
   *          Shape
   * @param shapeId
   *          int
   * @param renderModifiers
   *          StyleModifiers
   * @throws StyleNotApplicableException
   */
  public void apply (VisContext ctx, Graphics2D g, Shape worldShape, int shapeId, StyleModifiers renderModifiers)
      throws StyleNotApplicableException
  {

    if (worldShape instanceof Rectangle2D)
    {
      // Rectangles are treated as legend cells. Any other shape needs attribute values to choose a
      // bucket.
      apply (null, g, (Rectangle2D) worldShape, renderModifiers);
    }

    else
    {

      throw new StyleNotApplicableException ("VariablePieChartStyle not applicable without an attr value.");
    }
  }

  /**
   * Applies a style to a shape and attributes. The pie chart is chosen by the sum of the attribute
   * values.
   * 
   * @param ctx
   *          The geographic context .
   * @param img
   *          Default: null (no rendered output)
   * @param shape2D
   *          Shape
   * @param shape
   *          int
   * @param attrName
   *          String
   * @param geometryCache
   *          Point2D
   * @param cr
   *          ConflictResolver
   * @param attr1
   *          Field[]
   * @param renderModifiers
   *          StyleModifiers
   */
  public void apply (VisContext ctx, Graphics2D img, Shape shape2D, int shape, String attrName, Point2D geometryCache, ConflictResolver cr,
      Field[] attr1, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {
    if (attr1 == null)
      throw new StyleNotApplicableException ("VariablePieChartStyle not applicable without an attr value.");

    else
    {

      // The bucket is chosen by the sum of all attribute values, not by any single one. Example:
      // slices of 3, 4 and 5 pick the bucket containing 12. String fields are parsed as doubles;
      // one unparsable value makes the whole shape fail rather than being skipped.
      double totalAmount = 0;
      for (int i = 0; i < attr1.length; i++)
      {
        if (attr1[i].getShortJavaTypeName ().equalsIgnoreCase ("string"))
          try
          {
            totalAmount += Double.parseDouble (attr1[i].getString ());
          }
          catch (Exception ddx)
          {
            throw new StyleNotApplicableException ("VariablePieChartStyle needs numeric attributes.");
          }
        else
          totalAmount += attr1[i].getDouble ();
      }

      // The chosen pie chart is drawn with the original per-slice attributes, so the slices still
      // show the individual values while the size follows the total. When no bucket matches,
      // nothing is drawn.
      BucketDescription descr = chooseRenderStyle (new Field (totalAmount), renderModifiers);
      if (descr.style != null)
        descr.style.apply (null, img, shape2D, shape, attrName, geometryCache, cr, attr1, descr.styleMods);
      else

        System.out.println ("Pie chart style not found for value: " + totalAmount);

    }
  }

  /**
   * Applies a style to a shape and the attributes named by the style columns.
   * 
   * @param ctx
   *          The geographic context .
   * @param img
   *          Default: null (no rendered output)
   * @param shape2D
   *          Shape
   * @param shape
   *          int
   * @param attrName
   *          String
   * @param geometryCache
   *          Point2D
   * @param cr
   *          ConflictResolver
   * @param newAttr
   *          Field[]
   * @param attr2
   *          String[]
   * @param renderModifiers
   *          StyleModifiers
   */
  public void apply (VisContext ctx, Graphics2D img, Shape shape2D, int shape, String attrName, Point2D geometryCache, ConflictResolver cr,
      Field[] newAttr, String[] attr2, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {
    if (newAttr == null)
      throw new StyleNotApplicableException ("PieChartStyle not applicable without attribute values.");

    int numSlices = ((VariablePieChartStyleModel) bean).getNumSlices ();

    if (attr2 == null)
      apply (null, img, shape2D, shape, attrName, geometryCache, cr, newAttr, renderModifiers);

    else
    {
      // Each of the first numSlices column names must resolve to a field. Extra columns beyond
      // numSlices are ignored, and fewer columns than slices is rejected.
      if (numSlices < 1)
        throw new StyleNotApplicableException ("VariablePieChartStyle must have at least one slice.");

      else if (attr2.length < numSlices)
        throw new StyleNotApplicableException ("Not enough style columns for VariablePieChartStyle.");

      else
      {
        // Fields are reordered to match slice order, so slice i takes the value of column i
        // whatever order the fields arrived in.
        Field[] attrs = new Field[numSlices];
        for (int i = 0; i < numSlices; i++)
        {
          attrs[i] = null;

          String attr_l = attr2[i];
          attrs[i] = Util.getField (attr_l, newAttr);

          if (attrs[i] == null)
            throw new StyleNotApplicableException ("Unable to find attribute " + attr_l + " for VariablePieChartStyle.");
        }

        apply (null, img, shape2D, shape, attrName, geometryCache, cr, attrs, renderModifiers);
      }
    }
  }

  /**
   * Applies a style to a shape and attributes. Delegates to the variant without the extra style.
   * 
   * @param ctx
   *          The geographic context .
   * @param img
   *          Default: null (no rendered output)
   * @param shape2D
   *          Shape
   * @param shape
   *          int
   * @param attrName
   *          String
   * @param geometryCache
   *          Point2D
   * @param cr
   *          ConflictResolver
   * @param newAttr
   *          Field[]
   * @param attr2
   *          String[]
   * @param p
   *          Style
   * @param attr3
   *          String[]
   * @param NullValues
   *          String
   * @param renderModifiers
   *          StyleModifiers
   */
  public void apply (VisContext ctx, Graphics2D img, Shape shape2D, int shape, String attrName, Point2D geometryCache, ConflictResolver cr,
      Field[] newAttr, String[] attr2, Style p, String[] attr3, String NullValues, StyleModifiers renderModifiers)
      throws StyleNotApplicableException
  {
    apply (null, img, shape2D, shape, attrName, geometryCache, cr, newAttr, attr2, renderModifiers);
  }

  /**
   * Applies the style to a point using an SVGMap instance. Not supported by this style.
   * 
   * @param map
   *          SVGMap
   * @param x
   *          float
   * @param y
   *          float
   * @param renderModifiers
   *          StyleModifiers
   */
  public void apply (VisContext ctx, SVGMap map, float x, float y, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {

    throw new StyleNotApplicableException ("Cannot apply VariablePieChartStyle to a point without attribute.");

  }

  public void apply (VisContext ctx, SVGMap map, Rectangle2D rect2d, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {
    int centerX = (int) rect2d.getCenterX ();
    int centerY = (int) rect2d.getCenterY ();
    int w = (int) rect2d.getWidth ();
    int h = (int) rect2d.getHeight ();

    BucketSeries bseries = bean.getBucketSeries ();
    int numBuckets = bseries.size ();
    try
    {

      // In SVG legends the pie column starts a quarter of the width left of centre, and rows begin
      // at the top edge of the rectangle.
      int cx = centerX - w / 4;
      int cy = centerY - h / 2;
      int y_max = cy;
      int sx = 0;

      int labelOffset = 2;

      int biggestPieRadius_max = 2 * ((PieChartStyle) bseries.getBucket (numBuckets - 1).getRenderStyle ()).getPieRadius ();

      Rectangle2D rect = new Rectangle2D.Float ();

      for (int i = 0; i < numBuckets; i++)
      {
        Bucket currentBucket = bseries.getBucket (i);

        PieChartStyle pieStyle = (PieChartStyle) currentBucket.getRenderStyle ();

        int currentPieRadius_w = 2 * pieStyle.getPieRadius ();
        int currentPieRadius_h = 2 * pieStyle.getPieRadius ();

        int px = cx;
        int py = cy + sx + currentPieRadius_h / 2;

        // Every legend pie is drawn into a fixed 9 by 9 box whatever its real radius; only the row
        // spacing and label position use the real size.
        rect.setRect (cx, cy + sx, 9.0, 9.0);

        if (pieStyle != null)
        {
          pieStyle.apply (null, map, rect, null);
        }

        // The conditional binds as (radius < 10) ? 10 : (radius + 3). Rows for pies under 10
        // pixels advance exactly 10; larger ones advance by their diameter plus 3. Example: a
        // diameter of 8 advances 10, and a diameter of 20 advances 23.
        sx += currentPieRadius_h < 10 ? 10 : currentPieRadius_h + 3;
        String currentLabel = currentBucket.getBucketLabel ();

        if (currentLabel != null)
        {
          // Labels sit to the right of the largest pie, taken from the last bucket, and on the
          // baseline just above the next row.
          map.drawText (currentLabel, cx + biggestPieRadius_max / 2 + labelOffset, cy + sx - 3, 0.0, new Font ("Dialog", Font.PLAIN, 10),
              Color.black);
        }

      }
    }
    catch (Exception cs)
    {
      map.drawText (" * bad style *", 10.0, 10.0, 0.0, new Font ("Dialog", Font.PLAIN, 10), Color.black);
    }
  }

  public void apply (VisContext ctx, SVGMap map, Shape shape2D, int shape, String attrName, Point2D geometryCache, ConflictResolver cr,
      Field[] newAttr, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {
    // With neither an anchor point nor a shape there is nothing to place the pie on, so the call
    // is silently ignored.
    if ((geometryCache == null) && (shape2D == null))
      return;

    if (geometryCache == null)
    {
      Rectangle2D shape2DRect = shape2D.getBounds2D ();
      // Without a cached anchor, the pie is centred on the shape's bounding-box centre.
      geometryCache = new Point2D.Double (shape2DRect.getCenterX (), shape2DRect.getCenterY ());
    }

    if (newAttr == null)
      return;

    int x = (int) geometryCache.getX ();
    int y = (int) geometryCache.getY ();

    double totalAmount = 0;
    for (int i = 0; i < newAttr.length; i++)
    {
      if (newAttr[i].getShortJavaTypeName ().equalsIgnoreCase ("string"))
        try
        {
          totalAmount += Double.parseDouble (newAttr[i].getString ());
        }
        catch (Exception ddx)
        {
          throw new StyleNotApplicableException ("VariablePieChartStyle needs numeric attributes.");
        }
      else
        totalAmount += newAttr[i].getDouble ();
    }

    // This path uses chooseStyle and so ignores renderModifiers; radius overrides apply only to
    // Graphics2D rendering.
    PieChartStyle ps = (PieChartStyle) chooseStyle (new Field (totalAmount));
    if (ps == null)
    {

      System.out.println ("cannot find a suitable variable pie chart style based on your values [" + newAttr[0] + "].");
    }
    else
    {
      // The chosen pie is drawn at the anchor with the per-slice attribute values, so the slices
      // show the individual values while the size follows the total.
      ps.apply (null, map, shape2D, shape, attrName, geometryCache, cr, newAttr, null);
    }
  }

  /**
   * @param ctx
   *          VisContext
   * @param map
   *          SVGMap
   * @param shape
   *          Shape
   * @param shapeIndex
   *          int
   * @param attrName
   *          String
   * @param geometryCache
   *          Point2D
   * @param cr
   *          ConflictResolver
   * @param newAttr
   *          Field[]
   * @param columns
   *          String[]
   * @param renderModifiers
   *          StyleModifiers
   * @throws StyleNotApplicableException
   */
  public void apply (VisContext ctx, SVGMap map, Shape shape, int shapeIndex, String attrName, Point2D geometryCache, ConflictResolver cr,
      Field[] newAttr, String[] columns, StyleModifiers renderModifiers) throws StyleNotApplicableException
  {
    if (newAttr == null)
      throw new StyleNotApplicableException ("VariablePieChartStyle not applicable without an attribute value.");
    if (columns == null)
      apply (null, map, shape, shapeIndex, attrName, geometryCache, cr, newAttr, renderModifiers);
    else
    {
      // Only the first column is looked up here, so the pie is sized by that single field. This
      // differs from the Graphics2D path, which uses numSlices columns.
      Field[] attrs = new Field[1];
      attrs[0] = null;
      String attr_l = columns[0];
      attrs[0] = Util.getField (attr_l, newAttr);

      if (attrs[0] == null)
        throw new StyleNotApplicableException ("Unable to find column " + attr_l + " for VariablePieChartStyle.");

      apply (null, map, shape, shapeIndex, attrName, geometryCache, cr, attrs, renderModifiers);
    }

  }

  /**
   * @param ctx
   *          VisContext
   * @param mgr
   *          SVGMap
   * @param shape
   *          Shape
   * @param id
   *          int
   * @param fields
   *          Field[]
   * @param bounds
   *          Rectangle2D
   * @param label
   *          String
   * @param subStyle
   *          Style
   * @param changeProperty
   *          String
   * @param svgScaleFactor
   *          double
   * @param bRenderVector
   *          boolean
   * @param symbolResourcesURLPrefix
   *          String
   * @param modifiers
   *          StyleModifiers
   * @throws StyleNotApplicableException
   * @return String
   */
  public String applyToSVG (VisContext ctx, SVGMap mgr, Shape shape, int id, Field[] fields, Rectangle2D bounds, String label, Style subStyle,
      String changeProperty, double svgScaleFactor, boolean bRenderVector, String symbolResourcesURLPrefix, StyleModifiers modifiers) throws StyleNotApplicableException
  {
    // The SVG output is written to mgr as a side effect and no string is returned. The anchor and
    // conflict resolver are passed as null, so the shape's bounds centre is always used.
    apply (null, mgr, shape, id, label, null, null, fields, modifiers);
    return (null);
  }


  /**
   * @param ctx
   *          VisContext
   * @param mgr
   *          SVGMap
   * @param shape
   *          Shape
   * @param id
   *          int
   * @param fields
   *          Field[]
   * @param rect
   *          Rectangle2D
   * @param label
   *          String
   * @param subStyle
   *          Style
   * @param changeProperty
   *          String
   * @param svgScaleFactor
   *          double
   * @param bRenderVector
   *          boolean
   * @param symbolResourcesURLPrefix
   *          String
   * @param columns
   *          String[]
   * @param subStyleTemp
   *          Style
   * @param subColumnNames
   *          String[]
   * @param changeProperty1
   *          String
   * @param modifiers
   *          StyleModifiers
   * @throws StyleNotApplicableException
   * @return String
   */
  public String applyToSVG (VisContext ctx, SVGMap mgr, Shape shape, int id, Field[] fields, Rectangle2D rect, String label, Style subStyle,
      String changeProperty, double svgScaleFactor, boolean bRenderVector, String symbolResourcesURLPrefix, String[] columns, Style subStyleTemp, String[] subColumnNames, String changeProperty1,
      StyleModifiers modifiers) throws StyleNotApplicableException
  {
    return (applyToSVG (null, mgr, shape, id, fields, rect, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, columns, modifiers));
  }

  /**
   * @param ctx
   *          VisContext
   * @param mgr
   *          SVGMap
   * @param shape
   *          Shape
   * @param id
   *          int
   * @param fields
   *          Field[]
   * @param rect
   *          Rectangle2D
   * @param label
   *          String
   * @param subStyle
   *          Style
   * @param changeProperty
   *          String
   * @param svgScaleFactor
   *          double
   * @param bRenderVector
   *          boolean
   * @param symbolResourcesURLPrefix
   *          String
   * @param columns
   *          String[]
   * @param modifiers
   *          StyleModifiers
   * @throws StyleNotApplicableException
   * @return String
   */
  public String applyToSVG (VisContext ctx, SVGMap mgr, Shape shape, int id, Field[] fields, Rectangle2D rect, String label, Style subStyle,
      String changeProperty, double svgScaleFactor, boolean bRenderVector, String symbolResourcesURLPrefix, String[] columns, StyleModifiers modifiers)
      throws StyleNotApplicableException
  {
    if (fields == null)
      throw new StyleNotApplicableException ("PieChartStyle not applicable without attribute values.");

    int numSlices = ((VariablePieChartStyleModel) bean).getNumSlices ();

    if (columns == null)
      return (applyToSVG (null, mgr, shape, id, fields, rect, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, modifiers));
    else
    {
      if (numSlices < 1)
        throw new StyleNotApplicableException ("VariablePieChartStyle must have at least one slice.");

      else if (columns.length < numSlices)
        throw new StyleNotApplicableException ("Not enough style columns for VariablePieChartStyle.");

      else
      {
        Field[] attrs = new Field[numSlices];
        for (int i = 0; i < numSlices; i++)
        {
          attrs[i] = null;
          String attr_l = columns[i];
          attrs[i] = Util.getField (attr_l, fields);

          if (attrs[i] == null)
            throw new StyleNotApplicableException ("Unable to find attribute " + attr_l + " for VariablePieChartStyle.");
        }

        return (applyToSVG (null, mgr, shape, id, attrs, rect, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, modifiers));
      }
    }

  }

  /**
   * Returns a property value for the property with the specified name. This style has no
   * properties.
   * 
   * @param property
   *          Name of the property.
   * @return Always null.
   */
  public Object getPropertyValue (String property)
  {
    return (null);
  }
}
