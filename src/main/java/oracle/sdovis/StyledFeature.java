package oracle.sdovis;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.util.DoubleGeneralPath;
import oracle.sdovis.util.ShapeUtil;

/**
 * StyledFeature represents a geographical feature that may be rendered on a
 * Bitmap image or into a SVG document.
 * 
 */

public class StyledFeature implements Cloneable, Serializable
{
    private static Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    public static final int ATYPE_LONG = 1;
    public static final int ATYPE_DOUBLE = 2;
    public static final int ATYPE_STRING = 3;
    public static final int ATYPE_DATE = 4;

    int gType = 0;

    Shape shape = null;
    Point2D point = null;

    String label = null;
    String translatedLabel =
        null; // Support for schema-analysis driven translated labels.
    String id = null;
    String dataSource = null;
    Object appData = null;

    Style featureStyle = null;
    String featureStyleName = null;
    String labelStyleName = null;
    Style labelStyle = null;
    boolean forceLabel = false;
    boolean fixedSVGLabel = false;
    int markerStyleSize = 0;
    double markerStyleOrientation = 0.0d;
    double radius[] = null;
    double originalRadii[] = null;
    double customField1 = 0;

    Field[] renderableValues = null; // attributes worth rendering
    Field[] identifiableValues = null; // all attributes, even those not to
    // render
    Point2D lblPoint = null; // Label anchor point.

    transient Rectangle2D shpMBR =
        null; // Optional screen shape MBR.
    Rectangle2D[] mtptShpMBRs =
        null; // In case of multipoint shapes, component point MBRs.

    String infoStr = null; // Optionally specified info string.

    /** The ID to be used in SVG for this feature */
    String svgId = null;

    /** Geometry of this feature */
    JSDOGeometry geom = null;

    /** Indicates whether features in this gadget is selectable. */
    boolean selectableInSVG = false;

    /** JavaScript code to call when a SVGElement is clicked on. */
    String onClick = null;

    /** JavaScript code to call when mouse is moving inside a SVGElement. */
    String onMouseMove = null;

    /** JavaScript code to call when mouse is over a SVGElement. */
    String onMouseOver = null;

    /** JavaScript code to call when mouse is moved off a SVGElement. */
    String onMouseOut = null;

    /**
     * Whether shape is simplified down to pixel before creatingShape is created.
     */
    boolean shapeSimplified = true;

    /**
     * An array of rendering rules defining different styles or sub-styles to
     * render the feature with.
     */
    RenderingRule renderRules[] = null;

    /**
     * The feature meta-info in the NSDP internal string format.
     */
    String nsdpMetaInfo = null;

    /**
     * If true, the point feature without any marker style will be rendered
     * as-is--typically as a 1-pixel dot; if false, it will not be rendered at
     * all.
     */
    boolean allowNakedPoints = true;

    /**
     * The position in the source result set this feature was instantiated from.
     */
    int resultSetPosition = -1;

    /**
     * 0-based position of this feature in its granule (master-detail mode)
     * during rendering.
     */
    int elementPosition = 0;

    /**
     * Whether label should be rendered as an oriented point; in this case, use
     * <code>typeStyle<code> property to specify how it is rendered.
     */
    boolean labelAsOPoint = false;

    /**
     * The name of the theme this feature belongs to (when there were multiple
     * themes).
     */
    String themeName = null;

    /**
     * Shared fields stay shared after super.clone(): style objects, appData, the attribute arrays'
     * contents are replaced, but shape, point, mtptShpMBRs and all strings are the same references
     * in both copies. Changing the shape of the clone in place therefore changes the original.
     */
    public Object clone()
    {
        try
        {
            // shallow clone
            StyledFeature sf = (StyledFeature) super.clone();

            // deep clone on selected members
            if (geom != null)
                sf.geom = (JSDOGeometry)geom.clone();
            if (shpMBR != null)
                sf.shpMBR = (Rectangle2D)shpMBR.clone();
            if (lblPoint != null)
                sf.lblPoint = (Point2D)lblPoint.clone();
            if (radius != null)
            {
                sf.radius = new double[radius.length];
                for( int i=0; i < radius.length; i++)
                {
                    sf.radius[i] = radius[i];
                }
            }
            if (originalRadii != null)
            {
                sf.originalRadii = new double[originalRadii.length];
                for( int i=0; i < originalRadii.length; i++)
                {
                    sf.originalRadii[i] = originalRadii[i];
                }
            }
            if (renderableValues != null)
            {
                sf.renderableValues = new Field[renderableValues.length];
                // Each Field is cloned, so a null element in the array would throw
                // NullPointerException here.
                for( int i=0; i < renderableValues.length; i++)
                    sf.renderableValues[i] = (Field)renderableValues[i].clone();
            }
            if (identifiableValues != null)
            {
                sf.identifiableValues = new Field[identifiableValues.length];
                for( int i=0; i < identifiableValues.length; i++)
                    sf.identifiableValues[i] =
                        (Field)identifiableValues[i].clone();
            }

            // Note: shape and point are not deep-cloned; they are shared with
            // the original.

            if (renderRules != null)
            {
                sf.renderRules = new RenderingRule[renderRules.length];
                for (int i = 0; i < renderRules.length; i++)
                {
                    // Rules are rebuilt field by field rather than cloned; only style columns,
                    // style name, sub-style change property, sub-style columns and sub-style name
                    // carry over, so any other rule state does not reach the copy.
                    sf.renderRules[i] = new RenderingRule();
                    sf.renderRules[i]
                        .setStyleColumns(renderRules[i].getStyleColumns());
                    sf.renderRules[i]
                        .setStyleName(renderRules[i].getStyleName());
                    sf.renderRules[i]
                        .setSubStyleChangeProperty(renderRules[i]
                            .getSubStyleChangeProperty());
                    sf.renderRules[i]
                        .setSubStyleColumns(renderRules[i].getSubStyleColumns());
                    sf.renderRules[i]
                        .setSubStyleName(renderRules[i].getSubStyleName());
                }
            }

            return sf;
        }
        catch (CloneNotSupportedException e)
        {
            // This should never happen since we are Cloneable.
            throw new InternalError(e.toString());
        }
    }


    public Shape getShape()
    {
        return shape;
    }

    public void setShape(Shape s)
    {
        shape = s;
        return;
    }

    public Point2D getPoint()
    {
        return point;
    }

    public void setPoint(Point2D pt)
    {
        point = pt;
        // Setting a point clears the shape and forces gType to 1, so a feature holds either a
        // point or a shape as its renderable form. setShape does not do the reverse and leaves
        // point and gType as they are.
        shape = null;
        gType = 1; // point
    }

    public Point2D getLabelPoint()
    {
        return lblPoint;
    }

    public void setLabelPoint(Point2D pt)
    {
        lblPoint = pt;
    }

    /**
     * A point takes precedence over the shape. With neither set, shape is null and this throws
     * NullPointerException. getBounds() rounds to an integer rectangle, so the centre is of the
     * enclosing pixel box, e.g. bounds 0.2..3.7 become 0..4 with centre 2.0.
     */
    public double getCenterX()
    {
        if (point != null)
            return point.getX();
        else
            return shape.getBounds().getCenterX();
    }

    public double getX()
    {
        return getCenterX();
    }

    public double getCenterY()
    {
        if (point != null)
            return point.getY();
        else
            return shape.getBounds().getCenterY();
    }

    public double getY()
    {
        return getCenterY();
    }

    /**
     * Custom serialized form; readObject must read these values back in exactly this order and
     * with the same types, so any field added, removed or moved here needs the same change there.
     * Fields not written here (shpMBR, lblPoint, styles, translatedLabel, svgId, the SVG event
     * handlers, themeName, dataSource and the others) come back with Java's default value for
     * their type, not the initializer in this class: allowNakedPoints and shapeSimplified read
     * back as false and resultSetPosition as 0.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(gType);
        out.writeObject(label);
        out.writeObject(id);
        out.writeObject(appData);
        out.writeObject(featureStyleName);
        out.writeObject(labelStyleName);
        out.writeBoolean(forceLabel);
        out.writeBoolean(fixedSVGLabel); 
        out.writeInt(markerStyleSize);
        out.writeDouble(customField1);
        out.writeObject(radius);
        out.writeObject(originalRadii);
        out.writeObject(renderableValues);
        out.writeObject(identifiableValues);
        out.writeObject(renderRules);
        out.writeObject(geom);
        writeShapeOrPoint(out);
    }

    /**
     * Mirror of writeObject: each read must match the write at the same position in that method.
     * Because the defaultReadObject path is not used, field initializers do not run, so fields
     * outside the written list are left at zero, false or null.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        Object o = null;

        gType = in.readInt();

        if ((o = in.readObject()) != null)
            label = (String) o;
        id = (String) in.readObject();
        appData = in.readObject();
        if ((o = in.readObject()) != null)
            featureStyleName = (String) o;
        if ((o = in.readObject()) != null)
            labelStyleName = (String) o;
        forceLabel = in.readBoolean();
        fixedSVGLabel = in.readBoolean();
        markerStyleSize = in.readInt();
        customField1 = in.readDouble();

        if ((o = in.readObject()) != null)
            radius = (double[]) o;

        if ((o = in.readObject()) != null)
            originalRadii = (double[]) o;

        if ((o = in.readObject()) != null)
            renderableValues = (Field[]) o;

        if ((o = in.readObject()) != null)
            identifiableValues = (Field[]) o;

        if ((o = in.readObject()) != null)
            renderRules = (RenderingRule[]) o;

        geom = (JSDOGeometry) in.readObject();

        readShapeOrPoint(in);
    }

    /**
     * Format is a boolean hasPoint, then either two doubles (x, y) or a second boolean hasShape
     * followed by the shape data written by ShapeUtil. A point takes precedence, so if both point
     * and shape are set only the point is written and the shape is lost.
     */
    private void writeShapeOrPoint(ObjectOutputStream out) throws IOException
    {
        boolean hasPoint = (point != null);
        out.writeBoolean(hasPoint);
        if (hasPoint)
        {
            // write out Point
            out.writeDouble(point.getX());
            out.writeDouble(point.getY());
        }
        else
        {
            // write out Shape

            boolean hasShape = (shape != null);
            out.writeBoolean(hasShape);

            if (hasShape)
            {
                ShapeUtil.store(shape, out);
            }
        }
    }

    /**
     * Must consume exactly what writeShapeOrPoint produced, in the same order. When a point is
     * read, shape is left at its default of null.
     */
    private void readShapeOrPoint(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        boolean hasPoint = in.readBoolean();

        if (hasPoint)
        {
            double ptx = in.readDouble();
            double pty = in.readDouble();
            point = new Point2D.Double(ptx, pty);
        } else // got a shape
        {
            boolean hasShape = in.readBoolean();

            if (hasShape)
            {
                // read in shape
                shape = ShapeUtil.load(in);
            }
            else
            {
                shape = null;
            }
        }

        return;
    }


    public JSDOGeometry getGeometry()
    {
        return geom;
    }

    public boolean hasRenderableShape()
    {
        return (point != null || shape != null);
    }

    public void resetRenderableShape()
    {
        point = null;
        shape = null;
    }

    /**
     * geom must not be null. The geometry type is copied into gType.
     */
    public void setGeometry(JSDOGeometry geom)
    {
        this.geom = geom;
        setGeomType(geom.getType());
        if (geom.isOrientedPoint() || geom.isOrientedMultiPoint())
        {
            // For oriented points the orientation vector is read from the ordinates right after
            // the first point, at positions dim and dim+1; e.g. with dim 2 and ordinates {x, y, 1,
            // 0} the orientation is atan2(-0, 1) = 0.
            double ordinates[] = geom.getOrdinatesArray();
            int dim = geom.getDimensions();

            if (ordinates != null)
            {
                setMarkerStyleOrientation(ordinates[dim], ordinates[dim + 1],
                    0.0d);
            }
        }
    }

    /**
     * Create a shape or a point from the geometry field and the input affine
     * transform, without rounding ordinate values.
     *
     * @param af the coordinate transform to apply to geometry; may be null.
     */
    public void buildDoubleShapeFromGeometry(AffineTransform af)
    {
        // No geometry leaves any existing shape or point unchanged.
        if (geom == null)
            return;

        int gtype = geom.getType();

        if (gtype == 1) // point
        {
            Point2D pt = geom.getJavaPoint();
            Point2D bi_pt = null;

            if (af != null)
            {
                // The transform writes into a copy so the point held by the geometry is not
                // changed.
                bi_pt = (Point2D)(pt.clone());
                af.transform(pt, bi_pt);
                setPoint(bi_pt);
            }
            else
            {
                setPoint(pt);
            }
        }
        else if (gtype == 5) // multipoint
        {
            Point2D mtPoints[] = geom.getJavaPoints();

            if (mtPoints != null)
            {
                if (af != null)
                {
                    // The multipoint array is transformed in place. Whether that also changes the
                    // geometry depends on getJavaPoints returning its own array.
                    af.transform(mtPoints, 0, mtPoints, 0, mtPoints.length);
                }
                // The component points are joined with lineTo into one path so the shape covers
                // every point; the path is used as a carrier of the points, not as drawn lines.
                DoubleGeneralPath path = new DoubleGeneralPath();
                if (mtPoints.length > 0)
                {
                    path.moveTo(mtPoints[0].getX(), mtPoints[0].getY());
                    for (int i = 1; i < mtPoints.length; i++)
                    {
                        path.lineTo(mtPoints[i].getX(), mtPoints[i].getY());
                    }
                }
                setShape(path);

                // Label point is only taken from the geometry when it has one; otherwise an
                // earlier label point is kept.
                if (geom.getLabelPoint() != null)
                    this.lblPoint = geom.getLabelPoint();
            }
            else
            {
                // empty multi point
                log.severe("empty multipoint encountered.");
            }
        }
        else
        {
            setShape(geom.createDoubleShape(af));
            if (geom.getLabelPoint() != null)
                this.lblPoint = geom.getLabelPoint();
        }
    }

    /**
     * Create a shape or a point from the geometry field and the input affine
     * transform. A point geometry sets the point of this feature; a multipoint
     * geometry becomes a path through its points; any other geometry becomes
     * a shape, simplified if shapeSimplified is set.
     *
     * @param af the coordinate transform to apply to geometry; may be null.
     */
    public void buildShapeFromGeometry(AffineTransform af)
    {
        // Same as buildDoubleShapeFromGeometry but builds float paths, so ordinates lose precision
        // beyond about 7 significant digits, and other geometries honour shapeSimplified.
        if (geom == null)
            return;

        int gtype = geom.getType();

        if (gtype == 1) // point
        {
            Point2D pt = geom.getJavaPoint();
            Point2D bi_pt = null;

            if (af != null)
            {
                bi_pt = (Point2D)(pt.clone());
                af.transform(pt, bi_pt);
                setPoint(bi_pt);
            }
            else
            {
                setPoint(pt);
            }
        }
        else if (gtype == 5) // multipoint
        {
            Point2D mtPoints[] = geom.getJavaPoints();

            if (mtPoints != null)
            {
                if (af != null)
                {
                    af.transform(mtPoints, 0, mtPoints, 0, mtPoints.length);
                }
                GeneralPath path = new GeneralPath();
                if (mtPoints.length > 0)
                {
                    // GeneralPath stores floats, hence the casts.
                    path.moveTo((float)mtPoints[0].getX(),
                        (float)mtPoints[0].getY());
                    for (int i = 1; i < mtPoints.length; i++)
                    {
                        path.lineTo((float)mtPoints[i].getX(),
                            (float)mtPoints[i].getY());
                    }
                }
                setShape(path);

                if (geom.getLabelPoint() != null)
                    this.lblPoint = geom.getLabelPoint();
            }
            else
            {
                // empty multi point
                log.severe("empty multipoint encountered.");
            }
        }
        else
        {
            setShape(geom.createShape(af, shapeSimplified));
            if (geom.getLabelPoint() != null)
                this.lblPoint = geom.getLabelPoint();
        }
    }


    public int getGeomType()
    {
        return gType;
    }

    public void setGeomType(int gt)
    {
        gType = gt;
    }

    public void setForceLabel(boolean f)
    {
        forceLabel = f;
    }

    public boolean getForceLabel()
    {
        return forceLabel;
    }
    
    public void setFixedSVGLabel(boolean f) 
    { 
      fixedSVGLabel = f; 
    } 
     
    public boolean getFixedSVGLabel() 
    { 
      return fixedSVGLabel; 
    }

    public String getLabel()
    {
        // A non-empty translated label always wins over the plain label; an empty translation
        // falls back to the label.
        if( translatedLabel != null && translatedLabel.length()>0 ) return translatedLabel;
        return label;
    }

    public void setLabel(String lbl)
    {
        label = lbl;
    }

    public Style getFeatureStyle()
    {
        return featureStyle;
    }

    public String getFeatureStyleName()
    {
        return featureStyleName;
    }

    public void setFeatureStyle(Style sty)
    {
        featureStyle = sty;
    }

    public void setFeatureStyleName(String fsn)
    {
        if (fsn != null)
        {
            fsn = fsn.trim();
            // Blank values and the literal text "null" in any case are treated as no style name,
            // e.g. " NULL " gives null.
            if (fsn.length() != 0 && !fsn.equalsIgnoreCase("null"))
            {
                featureStyleName = fsn;
                return;
            }
        }

        featureStyleName = null;
    }

    public Style getLabelStyle()
    {
        return labelStyle;
    }

    public String getLabelStyleName()
    {
        return labelStyleName;
    }

    public void setLabelStyle(Style sty)
    {
        labelStyle = sty;
    }

    public void setLabelStyleName(String lsn)
    {
        if (lsn != null)
        {
            lsn = lsn.trim();
            if (lsn.length() != 0 && !lsn.equalsIgnoreCase("null"))
            {
                labelStyleName = lsn;
                return;
            }
        }

        labelStyleName = null;
    }

    public String getID()
    {
        return id;
    }

    public void setID(String id)
    {
        this.id = id;
    }

    public String getDataSource()
    {
        return dataSource;
    }

    /*
     * Name of the logical theme this feature belongs to.
     */
    public String getThemeName()
    {
        return themeName;
    }

    public void setDataSource(String ds)
    {
        dataSource = ds;
    }

    public void setThemeName(String tn)
    {
        themeName = tn;
    }

    public Object getCustomData()
    {
        return appData;
    }

    public void setCustomData(Object obj)
    {
        appData = obj;
    }

    public void setMarkerStyleSize(int mss)
    {
        // Negative sizes are clamped to 0.
        markerStyleSize = (mss > 0) ? (mss) : 0;
    }

    public int getMarkerStyleSize()
    {
        return markerStyleSize;
    }

    /**
     * Get marker orientation.
     */
    public double getMarkerStyleOrientation()
    {
        return markerStyleOrientation;
    }

    /**
     * Set marker orientation.
     */
    public void setMarkerStyleOrientation(double markerStyleOrientation)
    {
        this.markerStyleOrientation = markerStyleOrientation;
    }

    /**
     * Set marker orientation, in radians, from an orientation vector; the y
     * component is negated and the z component is ignored.
     */
    public void setMarkerStyleOrientation(double x, double y, double z)
    {
        // y is negated because screen y grows downward; e.g. vector (0, 1) gives -PI/2. The result
        // is in radians within -PI..PI.
        markerStyleOrientation = Math.atan2(-y, x);
        return;
    }

    /*
     * Shape accessor functions.
     */

    /**
     * Return a double[4] containing the MBR: minx, miny, maxx, maxy.
     */
    public double[] getGeomMBR()
    {
        if (geom != null)
        {
            // multipoint MBR is computed from the component points
            if (geom.getType() == 5)
            {
                double minX, minY, maxX, maxY;
                Point2D PointList[] = geom.getJavaPoints();
                // An empty multipoint gives null, as does a feature with neither geometry nor
                // point.
                if (PointList == null || (PointList.length <= 0))
                    return null;
                minX = PointList[0].getX();
                minY = PointList[0].getY();
                maxX = PointList[0].getX();
                maxY = PointList[0].getY();
                for (int i = 1; i < PointList.length; i++)
                {
                    minX = Math.min(minX, PointList[i].getX());
                    minY = Math.min(minY, PointList[i].getY());
                    maxX = Math.max(maxX, PointList[i].getX());
                    maxY = Math.max(maxY, PointList[i].getY());
                }
                return (new double[] { minX, minY, maxX, maxY });
            }
            else
                return (geom.getMBR());
        }
        else if (point != null)
            return new double[] { point.getX(), point.getY(), point.getX(),
                point.getY() };
        else
            return null; // no shape, no point
    }

    /**
     * Fill viewbounds with the MBR of the shape or point: minx, miny, maxx,
     * maxy. Left unchanged if there is neither.
     */
    public void getShapeMBR(double[] viewbounds)
    {
        // viewbounds must have at least 4 elements. Shape takes precedence over point, the reverse
        // of getCenterX.
        if ( shape != null)
        {
            Rectangle2D rect = shape.getBounds2D();
            viewbounds[0] = rect.getMinX();
            viewbounds[1] = rect.getMinY();
            viewbounds[2] = rect.getMaxX();
            viewbounds[3] = rect.getMaxY();
        }
        else if (point != null)
        {
            viewbounds[0] = point.getX();
            viewbounds[1] = point.getY();
            viewbounds[2] = point.getX();
            viewbounds[3] = point.getY();
        }  
    }

    public void setRadius(double[] radius)
    {
        this.radius = radius;
    }

    public double[] getRadius()
    {
        return radius;
    }

    public void setOriginalRadius(double[] radius)
    {
        originalRadii = radius;
    }

    public double[] getOriginalRadius()
    {
        return originalRadii;
    }

    public void setCustomField1(double cf)
    {
        customField1 = cf;
    }

    public double getCustomField1()
    {
        return customField1;
    }

    /**
     * Get the total number of attributes attached to this feature.
     *
     * @return int the number of attributes
     */
    public int getNumAttributes()
    {
        // The sum counts both arrays, so a Field present in both is counted twice.
        return (identifiableValues != null ? identifiableValues.length : 0) +
            (renderableValues != null ? renderableValues.length : 0);
    }

    /**
     * Get the total number of Identifiable attributes attached to this
     * feature.
     *
     * @return int the number of attributes
     */
    public int getNumIdentifiableAttributes()
    {
        return (identifiableValues != null ? identifiableValues.length : 0);
    }

    /**
     * Get the total number of Renderable attributes attached to this
     * feature.
     *
     * @return int the number of attributes
     */
    public int getNumRenderableAttributes()
    {
        return (renderableValues != null ? renderableValues.length : 0);
    }

    /**
     * Get the requested identifiable attribute attached to this feature;
     * use Field.getValue() for the value.
     *
     * @return Field the requested attribute.
     */
    public Field getIdentifiableAttribute(int n)
    {
        // n must be a valid index; out-of-range values throw ArrayIndexOutOfBoundsException.
        return (identifiableValues != null ? identifiableValues[n] : null);
    }

    /**
     * Get the requested renderable attribute attached to this feature;
     * use Field.getValue() for the value.
     *
     * @return Field the requested attribute.
     */
    public Field getRenderableAttribute(int n)
    {
        return (renderableValues != null ? renderableValues[n] : null);
    }

    /**
     * Get the Renderable attributes of this feature.
     *
     * @return Field[] the renderable attributes.
     */
    public Field[] getRenderableAttributes()
    {
        return renderableValues;
    }

    /**
     * Set the Identifiable attributes of this feature.
     *
     * @param attributes the identifiable attributes.
     */
    public void setIdentifiableAttributes(Field[] attributes)
    {
        identifiableValues = attributes;
    }

    /**
     * Get the Identifiable attributes of this feature.
     *
     * @return Field[] the identifiable attributes.
     */
    public Field[] getIdentifiableAttributes()
    {
        return identifiableValues;
    }

    /**
     * Set the Renderable attributes of this feature.
     *
     * @param attributes the renderable attributes.
     */
    public void setRenderableAttributes(Field[] attributes)
    {
        renderableValues = attributes;
    }

    /**
     * Get an array containing the values of all the Renderable attributes of
     * this feature.
     *
     * @return Object[] the values, or null if there are none.
     */
    public Object[] getRenderableValues()
    {
        // An empty array is reported as null, not as a zero-length array. A null element throws
        // NullPointerException.
        if (renderableValues == null || renderableValues.length == 0)
            return null;

        Object[] values = new Object[renderableValues.length];

        for (int i = 0; i < values.length; i++)
        {
            values[i] = renderableValues[i].getValue();
        }

        return values;
    }

    public void setInfoStr(String iStr)
    {
        infoStr = iStr;
    }

    /**
     * Get the window info string; if not set, it is built from the
     * identifiable attributes (display name and value only).
     *
     * @return String the info string.
     */
    public String getInfoStr()
    {
        if (infoStr != null)
        {
            return infoStr;
        }

        if (identifiableValues == null)
        {
            return null;
        }

        StringBuffer temp = new StringBuffer(100);

        for (int i = 0; i < identifiableValues.length; ++i)
        {
            Field d = identifiableValues[i];

            if (d == null)
                continue;

            Object value = d.getValue();

            //Cut off trailing zeros on Double or Float values.
            if (value instanceof Double)
            {
                Double dval = (Double) value;

                // Whole numbers print without a fraction, e.g. 3.0 prints as 3 while 3.5 stays.
                // Values outside the int range saturate on the cast, so they do not compare equal
                // and keep their Double form.
                if (dval.doubleValue() == ((int) dval.doubleValue()))
                {
                    value = new Integer((int) dval.doubleValue());
                }
            }
            else if (value instanceof Float)
            {
                Float fval = (Float) value;

                if (fval.floatValue() == ((int) fval.floatValue()))
                {
                    value = new Integer((int) fval.floatValue());
                }
            }

            // The separator is the two characters backslash and n, not a newline, as the consumer
            // of this string expects an escaped sequence.
            temp.append(d.getDisplayName() + ": " + value + "\\n");
        }

        return temp.toString();
    }

    /**
     * Returns all attributes: identifiable ones first, then renderable ones.
     * 
     * @return Field[]
     */
    public Field[] getAttributes()
    {
        int n =
            (identifiableValues == null ? 0 : identifiableValues.length) +
            (renderableValues == null ? 0 : renderableValues.length);

        if (n == 0)
        {
            return null;
        }

        Field[] attrs = new Field[n];

        // n is reused as the write index; identifiable attributes fill the front, renderable ones
        // follow. Null elements are copied as they are.
        n = 0;

        if (identifiableValues != null)
        {
            for (int i = 0; i < identifiableValues.length; i++)
            {
                attrs[n++] = identifiableValues[i];
            }
        }

        if (renderableValues != null)
        {
            for (int i = 0; i < renderableValues.length; i++)
            {
                attrs[n++] = renderableValues[i];
            }
        }

        return attrs;
    }

    /**
     * get the attribute list as a string of name="value" pairs. Identifiable
     * attributes are preferred; renderable attributes are only used if no
     * identifiable attributes exist.
     *
     * @return String the attribute list.
     */
    public String getAttributeListStr()
    {
        Field[] ffields = null;

        // pref identifiables over visuals
        //
        if (identifiableValues != null)
            ffields = identifiableValues;
        else if (renderableValues != null)
            ffields = renderableValues;
        else
            return ""; // no fields at all

        StringBuffer temp = new StringBuffer(100);

        for (int i = 0; i < ffields.length; ++i)
        {
            Field d = ffields[i];
            if (d == null)
                continue;

            Object value = d.getValue();

            //Cut off trailing zeros on Double or Float values.
            if (value instanceof Double)
            {
                Double dval = (Double) value;

                if (dval.doubleValue() == ((int)dval.doubleValue()))
                    value = new Integer((int)dval.doubleValue());
            }
            else if (value instanceof Float)
            {
                Float fval = (Float) value;
                if (fval.floatValue() == ((int)fval.floatValue()))
                    value = new Integer((int) fval.floatValue());
            }
            else if (value instanceof String)
            {
                // Escape quotes.
                //
                value = escapeQuote((String)value);
            }
            // Skipped null fields still count toward i, so if the first field is null the result
            // starts with a space.
            if (i > 0)
                temp.append(" ");
            // The display name is used when present, else the field name.
            temp.append((d.getDisplayName() != null ? d.getDisplayName() :
                d.getName()) + "=\"" + value + "\"");
        }
        return temp.toString();
    }

    /*
     * Escapes quote for string
     */
    private String escapeQuote(String str)
    {
        if (str == null)
        {
            return str;
        }
        StringBuffer sb = new StringBuffer(str.length() * 1 + 5);
        for (int pos = 0; pos < str.length(); pos++)
        {
            // A quote gets a backslash unless it already follows one, e.g. a"b becomes a\"b and
            // a\"b is left as it is.
            if (str.charAt(pos) == '"'
                && (pos == 0 || str.charAt(pos - 1) != '\\'))
            {
                sb.append('\\');
            }
            sb.append(str.charAt(pos));
        }
        return sb.toString();
    }


    //==============================
    //
    //  SVG-specific additional methods
    //
    //==============================

    /**
     * Get the SVG ID used to access this StyledFeature in the SVG document.
     */
    public String getSVGId()
    {
        return svgId;
    }

    /**
     * Set the SVG ID used to access this StyledFeature in the SVG document.
     */
    public void setSVGId(String sid)
    {
        svgId = sid;
    }

    /**
     * Return MBR of the screen shape (after scaling and map-transformation).
     */
    public Rectangle2D getMBR()
    {
        return shpMBR;
    }

    /**
     * Set screen shape MBR.
     */
    public void setMBR(Rectangle2D mbr)
    {
        shpMBR = mbr;
    }

    /**
     * Return MBRs of individual multipoint shape components (screen). To be
     * used by filters
     */
    public Rectangle2D[] getMultiPointShapeMBRs()
    {
        return mtptShpMBRs;
    }

    /**
     * Set multipoint screen shape MBRs (one rectangle per multipoint component).
     */
    public void setMultiPointShapeMBRs(Rectangle2D[] mbrs)
    {
        mtptShpMBRs = mbrs;
    }

    /**
     * Set shape to null.
     */
    public void setShapeToNull()
    {
        // Clears both renderable forms; gType and geom are kept, so the shape can be rebuilt from
        // the geometry.
        shape = null;
        point = null;
    }

    /**
     * Set selectableInSVG property.
     */
    public void setSelectableInSVG(boolean selectable)
    {
        this.selectableInSVG = selectable;
    }

    /**
     * Return selectableInSVG property.
     */
    public boolean selectableInSVG()
    {
        return selectableInSVG;
    }

    /**
     * Set onClick property.
     */
    public void setOnClick(String es)
    {
        onClick = es;
    }

    /**
     * Return onClick property.
     */
    public String getOnClick()
    {
        return onClick;
    }

    /**
     * Set onMouseMove property.
     */
    public void setOnMouseMove(String es)
    {
        onMouseMove = es;
    }

    /**
     * Return onMouseMove property.
     */
    public String getOnMouseMove()
    {
        return onMouseMove;
    }

    /**
     * Set onMouseOver property.
     */
    public void setOnMouseOver(String es)
    {
        onMouseOver = es;
    }

    /**
     * Return onMouseOver property.
     */
    public String getOnMouseOver()
    {
        return onMouseOver;
    }

    /**
     * Set onMouseOut property.
     */
    public void setOnMouseOut(String es)
    {
        onMouseOut = es;
    }

    /**
     * Return onMouseOut property.
     */
    public String getOnMouseOut()
    {
        return onMouseOut;
    }

    /**
     * Set whether shape is simplified in down to pixel level before shape is
     * created.
     */
    public void setShapeSimplified(boolean shapeSimplified)
    {
        this.shapeSimplified = shapeSimplified;
    }

    /**
     * Get whether shape is simplified down to pixel level before shape is
     * created.
     */
    public boolean isShapeSimplified()
    {
        return shapeSimplified;
    }

    /**
     * Sets the array of rendering rules.
     */
    public void setRenderingRules(RenderingRule rules[])
    {
        this.renderRules = rules;
    }

    /**
     * Gets the array of rendering rules.
     */
    public RenderingRule[] getRenderingRules()
    {
        return this.renderRules;
    }

    /**
     * Sets the NSDP meta-info string in the internal NSDP format.
     */
    public void setNsdpMetaInfo(String str)
    {
        this.nsdpMetaInfo = str;
    }

    /**
     * Gets the NSDP meta-info string in the internal NSDP format, or a
     * null if not set.
     */
    public String getNsdpMetaInfo()
    {
        return this.nsdpMetaInfo;
    }

    /**
     * Set to false if features of type point that don't have a customer-defined
     * marker style must not be rendered.
     */
    public void setAllowNakedPoints(boolean b)
    {
        this.allowNakedPoints = b;
    }

    /**
     * Return the value of allowNakedPoints: true if features of type point that
     * don't have a customer-defined marker style must be rendered as default
     * blobs.
     */
    public boolean isAllowNakedPoints()
    {
        return this.allowNakedPoints;
    }

    /**
     * Sets the 0-based position of the StyledFeature in the source query result
     * set this feature was instantiated from.
     */
    public void setResultSetPosition(int pos)
    {
        this.resultSetPosition = pos;
    }

    /**
     * Returns the 0-based position of the StyledFeature in the source query
     * result set this feature was instantiated from.
     */
    public int getResultSetPosition()
    {
        return this.resultSetPosition;
    }

    public int getElementPosition()
    {
        return this.elementPosition;
    }

    public void setElementPosition(int pos)
    {
        this.elementPosition = pos;
    }

    /**
     * Returns true if label is to be rendered as an oriented point.
     */
    public boolean labelAsOrientedPoint()
    {
        return labelAsOPoint;
    }

    /**
     * Sets whether label is to be rendered as an oriented point; in this case,
     * use 'font-orientation' property in typeStyle to specify how it is
     * rendered.
     */
    public void setLabelAsOrientedPoint(boolean labelAsOPoint)
    {
        this.labelAsOPoint = labelAsOPoint;
    }

  public void setTranslatedLabel(String translatedLabel)
  {
    this.translatedLabel = translatedLabel;
  }

  public String getTranslatedLabel()
  {
    return this.translatedLabel;
  }
}
