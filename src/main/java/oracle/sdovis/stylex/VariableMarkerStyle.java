package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.MarkerStyleModifiers;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A style that applies variable sized marker, chosen dynamically according
 * to the values it may render.
 */
public class VariableMarkerStyle extends BucketStyle
{
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

	StyleMarker baseMarker = null;

	/**
	 * Default Constructor.
	 */
	public VariableMarkerStyle()
	{
	    this.bean = new VariableMarkerStyleModel();
	}
	
	public VariableMarkerStyle(StyleModel model)
	{
		this.setModel(model);
	}

	/**
	 * Construct a VariableMarker from an XML style definition.
	 * @param def Style definition document.
	 * @exception StyleException  If the definition is invalid.
	 */
	public VariableMarkerStyle(Document def) throws StyleException
	{
	    this.bean = new VariableMarkerStyleModel();
		try {
			Node main = XMLDOMParser.getSubElement(def,
				"AdvancedStyle");
			Node vms = XMLDOMParser.getSubElement(main,
				"VariableMarkerStyle");

			
            Node temp = XMLDOMParser.getSubElement(vms, "Buckets");
            BucketStyle.fetchBuckets(temp, this.bean.getBucketSeries());
			
            ((VariableMarkerStyleModel)this.bean).setBaseMarkerName(XMLDOMParser.getAttribute(vms, "basemarker"));

            SizeDefinition2D sd = SizeDefinition2D.parse( 
            		XMLDOMParser.getAttribute(vms, "startsize") ,
            		XMLDOMParser.getAttribute(vms, "increment"));
            
            // SizeDefinition2D.parse returns null for start size or increment values it cannot
            // read.
            if (sd == null) {
            	throw new StyleException("Invalid sizes in VariableMarker style definition.");
            }
            
            ((VariableMarkerStyleModel)bean).setSizes(sd);

		}
		catch (Exception e) {
			throw new StyleException("Invalid VariableMarker style definition.");
		}
	}

	/**
	 * Construct a VariableMarker Style.
	 * @param bs A bucket series designating the ranges of the style instances.
	 * @param baseMarker  The base marker of to use as a template of the
	 *                    Marker Style that will be used for buckets.
         * @param startSize   The start size of the first symbol.
         * @param increment   the size difference between 2 successive symbols.
	 */
	public VariableMarkerStyle(BucketSeries bs, StyleMarker baseMarker,
		int startSize, int increment)
	{
		this.bean = new VariableMarkerStyleModel(bs);
		this.baseMarker = baseMarker;
		
        ((VariableMarkerStyleModel)this.bean).setStartSize(startSize);
        ((VariableMarkerStyleModel)this.bean).setIncrement(increment);

		// Generated bucket markers exist right after construction only through this constructor.
		// The Document and model constructors leave them unset until resolveStyles finds the base
		// marker.
		reset();
	}


	/**
	 * Clone method
	 */
	public Object clone()
	{
		VariableMarkerStyle obj = (VariableMarkerStyle) super.clone();
		// The model is cloned so the copy's buckets and sizes can be changed without touching this
		// instance. baseMarker is carried over by super.clone().
		obj.setModel((StyleModel)this.bean.clone());
		return obj;
	}
	
	
	public StyleModel getModel()
	{
		return this.bean;
	}
	
	public void setModel(StyleModel model)
	{
		// Only a VariableMarkerStyleModel is accepted, because the accessors of this class cast
		// bean to that type.
		if (model instanceof VariableMarkerStyleModel) {
		    this.bean = (VariableMarkerStyleModel)model;
		} else {
			throw new IllegalArgumentException("Not a VariableMarkerStyleModel instance.");
		}
	}
	
	public String getBaseMarkerName()
	{
		return ((VariableMarkerStyleModel)this.bean).getBaseMarkerName();
	}

	public void setBaseMarkerName(String name)
	{
		((VariableMarkerStyleModel)this.bean).setBaseMarkerName(name);
	}
	
	public StyleMarker getBaseMakerStyle()
	{
		return baseMarker;
	}
	
	public void setBaseMarkerStyle(StyleMarker markerStyle) {
	    this.baseMarker = markerStyle;
	}
	
	
	
	/**
	 * get the definition of the style
	 */
	public String getDefinition()
	{
		return this.bean.toXMLString();
	}

	/**
	 * Build the render styles of the buckets without a user specified style
	 * from the base marker, with growing sizes.
	 */
	public void reset()
	{
		// baseMarker must be set before this runs, or the clone below throws a
		// NullPointerException as soon as a bucket lacks a style. resolveStyles only calls this
		// after baseMarker has been found.
		double curSize = ((VariableMarkerStyleModel)this.bean).getDoubleStartSize();
		BucketSeries buckets = this.bean.getBucketSeries();
		for (int i = 0; i < buckets.size(); i++) {
			Bucket bucket = buckets.getBucket(i);

			// if user didn't actually specifiy style name or style object
			if (bucket.getRenderStyle() == null && bucket.getRenderStyleName() == null) {
				// Each bucket without a user style gets its own clone of the base marker, so
				// resizing one bucket's marker never changes another's or the base marker itself.
				StyleMarker marker= (StyleMarker)baseMarker.clone();

			    marker.setDesiredWidth(curSize);
			    marker.setDesiredHeight(curSize);
			    marker.setDesiredUnit(((VariableMarkerStyleModel)this.bean).getSizesUnit());

			    bucket.setRenderStyle(marker);
			    // The size grows only when a marker was generated here. Buckets that carry a user
			    // style do not use up a size step, so generated sizes stay consecutive. For
			    // example, with start 10 and increment 4, and the second bucket user styled, the
			    // three generated markers get 10, 14 and 18.
			    curSize += ((VariableMarkerStyleModel)this.bean).getDoubleIncrement();
			}
            else
            {
                log.finest("using user specified style.");
            }
		}
	}


	/**
	 * Resolve the styles used in the definition (default style and base
	 * marker).
	 *
	 * @param cache The stylecache where the style should be looked for.
 	 * @param temp  A temporary hashtable so a "shared" style does not need to
	 *              be instantiated twice.
	 * @return false if the base marker could not be found.
	 */
	public boolean resolveStyles(StyleCache cache, Hashtable temp)
	{
		String styleName = this.bean.getBucketSeries().getDefaultRenderStyleName();
		Style  defaultStyle = (Style)this.bean.getBucketSeries().getDefaultRenderStyle();
		// The default style is looked up by name only when no style object is already attached, so
		// an explicit object wins over its name.
		if (styleName != null && defaultStyle == null) {
			defaultStyle = Util.getStyle(styleName, cache, temp);
		    this.bean.getBucketSeries().setDefaultRenderStyle(defaultStyle);
		}
		// Advanced default styles are not resolved here. Only plain styles get their nested styles
		// resolved.
		if (defaultStyle != null && !(defaultStyle instanceof AdvancedStyle)) {
			defaultStyle.resolveStyles(cache, temp);
		}

		String baseMarkerName = ((VariableMarkerStyleModel)this.bean).getBaseMarkerName();
		// The base marker is looked up only once. A marker already set, whether by the constructor
		// or by setBaseMarkerStyle, is kept, and reset is not run again.
		if (baseMarkerName != null && baseMarker == null) {
			baseMarker = (StyleMarker)Util.getStyle(baseMarkerName, cache, temp);

			if (baseMarker != null) {
				this.reset();
				return true;
			}
			// Returning false leaves the bucket render styles unset. Callers should not render
			// with this style in that case.
			return false;
		}
		return true;
	}


	/**
	 * Return the maximum width for a legend.
	 */
	public int getMaxLegendWidth(Graphics2D g2, int height)
	{
		return super.getMaxLegendWidth(g2, height);
	}



        /**
         * Apply the style to a point (in graphics mode).
         *
         * Overriden method. It throws a StyleNotApplicableException.
         * This style cannot be applied to a point without a corresponding
         * value of the requested attribute.
         * @param g2  The graphics. May be null.
         * @param x   The point on which the style will be applied (the x pos).
         * @param y   The point on which the style will be applied (the y pos).
         * @param modifiers    Persistently overriden styles.
         * @exception StyleNotApplicableException  The style is not applicable\
         *	to this point with this attribute.
         */
        public void apply(VisContext visContext, Graphics2D g2, float x,
                          float y, StyleModifiers modifiers)
                    throws StyleNotApplicableException
        {
                throw new StyleNotApplicableException("Cannot apply VariableMarkerStyle to a point without attribute.");
        }

	/**
	 * Draws the legend of this style (one marker and label per bucket)
	 * into the rectangle.
	 * @param g2   The graphics into which the style should be applied.
	 * @param r2d  The rectangle on which the style will be applied.
         * @param modifiers        Persistently overriden styles.
 	 * @exception StyleNotApplicableException The style could not be applied.
    	 */
	public void apply(VisContext visContext, Graphics2D g2, Rectangle2D r2d, StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		double x = r2d.getMinX();
		double y = r2d.getMinY();
		double w = r2d.getWidth();

		BucketSeries buckets = this.bean.getBucketSeries();

		int numBuckets = buckets.size();

		// lets do a dynamic / 2d legend
		try {
			int maxBucketWidth;
			double tempX;
			double tempY;
			
			// The first and last buckets are taken as the smallest and largest markers. This
			// relies on reset having given sizes that grow with the bucket index. An empty series
			// or a null render style throws here, and the catch below draws the error text
			// instead.
			int maxWidth = ((StyleMarker)buckets.getBucket(numBuckets - 1).getRenderStyle()).getDesiredWidth();
			int minWidth = ((StyleMarker)buckets.getBucket(0).getRenderStyle()).getDesiredWidth();
			
	         if ( modifiers != null && modifiers instanceof AdvancedStyleModifiers && getBaseMarkerName() != null)
	         {
	         	// Legend modifiers are looked up by the upper-cased base marker name, an
	         	// underscore and the bucket index, for example MARKER_0 for the first bucket.
	         	StyleModifiers sm = ((AdvancedStyleModifiers)modifiers).getStyleModifiers (getBaseMarkerName().toUpperCase() + "_" + (numBuckets-1));
	         	if (sm != null && sm instanceof MarkerStyleModifiers)
	         	{
	         		maxWidth = ((MarkerStyleModifiers)sm).getWidth();
	         	}

	         	sm = ((AdvancedStyleModifiers)modifiers).getStyleModifiers (getBaseMarkerName().toUpperCase() + "_0" );
	         	if (sm != null && sm instanceof MarkerStyleModifiers)
	         	{
	         		minWidth = ((MarkerStyleModifiers)sm).getWidth();
	         	}
	         }
	         
	       // The widest of the two end markers sets the column width, so markers of different
	       // widths share a common center line.
	       maxBucketWidth = Math.max(maxWidth,minWidth);

			double   dx       = x;
			double   dy       = y    + 2.0;	// 2 = margin.

			Rectangle2D   tr   = new Rectangle2D.Float();
			StyleModifiers sm;
			for(int i=0; i < numBuckets; i++)
			{
				sm = null;

					Bucket buc = buckets.getBucket(i);
	
				StyleMarker marker = (StyleMarker)buc.getRenderStyle();
		
				int aw = marker.getDesiredWidth();
				int ah = marker.getDesiredHeight();
				
	         if ( modifiers != null && modifiers instanceof AdvancedStyleModifiers && getBaseMarkerName() != null)
	         {
	         	sm = ((AdvancedStyleModifiers)modifiers).getStyleModifiers (getBaseMarkerName().toUpperCase() + "_" + i);
	         	if (sm != null && sm instanceof MarkerStyleModifiers)
	         	{
	         		aw = ((MarkerStyleModifiers)sm).getWidth();
	         		ah = ((MarkerStyleModifiers)sm).getHeight();
	         	}
	         }			


				// Each marker is shifted right by half of its width deficit to center it. For
				// example, with a column width of 20 and a marker width of 10, the marker moves
				// right by 5.
				tempX = dx + ((double)(maxBucketWidth-aw))/2.0;
				tempY = dy;
	            
				tr.setRect(tempX, tempY, w, ah);
	
	 
				// The fraction of the rectangle width taken by the marker is passed on, so the
				// label can be placed after it. The integer width is cast to double before the
				// division, so the fraction is not truncated to zero.
				drawBucketWithLabel( g2, buc, tr, (float)(aw/w), 0, sm);

				// Rows stack downward, each taking the marker height plus a 2 pixel gap, matching
				// the top margin.
				dy += ah + 2;
			}
			return;

		} catch (Exception e) {
		}
		// simple case.
		g2.drawString(" * bad style *", 10, 10);
	}
	
	
	/**
	 * Draws the legend if the shape is a rectangle.
	 * @param g2   The graphics into which the style should be applied.
	 * @param shape The shape on which the style will be applied.
         * @param ih   An index that contains a handle to this object.
         *		This gives the possibility to store the  object everywhere
         *		and never to recreate it.
         * @param modifiers        Persistently overriden styles.
 	 * @exception StyleNotApplicableException The shape is not a rectangle.
	 */
	public void apply(VisContext visContext, Graphics2D g2, Shape shape, int ih,
		StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		if ( (shape instanceof Rectangle2D) )
		{
			// The visContext is not passed on. A rectangle shape is treated as a legend area.
			apply(null, g2, (Rectangle2D)shape, modifiers);
						return;
		}
		throw new StyleNotApplicableException("VariableMarkerStyle not applicable without an attr value.");
	}


	/**
	 * Applies the style according to the attribute value, as done by
	 * the bucket style.
		 * @param g2   The graphics into which the style should be applied.
	 * @param shape The shape on which the style will be applied.
	 * @param ih   An index that contains a handle to this object.
	 *		This gives the possibility to store the  object everywhere
	 *		and never to recreate it.
	 * @param attrValue The attribute value.
	 * @param resolver The conflict resolver. May be used to for non-display
	 *			tasks (such as filling the legend).
	 * @param modifiers Persistently overriden styles.
	 * @exception StyleNotApplicableException The style could not be applied.
	 */
	public void apply(VisContext visContext, Graphics2D g2, Shape shape, int ih,
		String attrValue, Point2D point, ConflictResolver resolver, 
		Field[] fields, StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		super.apply(visContext, g2, shape, ih, attrValue, point, resolver, fields, modifiers);
	}
	
        /**
	 * Applies the style according to the attribute value, as done by
	 * the bucket style.
         * @param g2   The graphics into which the style should be applied.
         * @param shape The shape on which the style will be applied.
         * @param ih   An index that contains a handle to this object.
         *		This gives the possibility to store the  object everywhere
         *		and never to recreate it.
         * @param attrValue The attribute value.
         * @param resolver The conflict resolver. May be used to for non-display
         *			tasks (such as filling the legend).
         * @param fields        Attribute names and values for this object.
         * @param modifiers    Persistently overriden styles.
 	 * @exception StyleNotApplicableException The style could not be applied.
         */
        public void apply(VisContext visContext, Graphics2D g2, Shape shape, int ih,
                String attrValue, Point2D point, ConflictResolver resolver,
                Field[] fields, String[] auxValues,  StyleModifiers modifiers)
	throws StyleNotApplicableException
        {
                super.apply(visContext, g2, shape, ih, attrValue, point, resolver, fields,
			auxValues, modifiers);
        }
        
        /**
	 * Applies the style according to the attribute value, as done by
	 * the bucket style.
         * @param g2   The graphics into which the style should be applied.
         * @param shape The shape on which the style will be applied.
         * @param ih   An index that contains a handle to this object.
         *		This gives the possibility to store the  object everywhere
         *		and never to recreate it.
         * @param attrValue The attribute value.
         * @param resolver The conflict resolver. May be used to for non-display
         *			tasks (such as filling the legend).
         * @param fields        Attribute names and values for this object.
         * @param modifiers    Persistently overriden styles.
 	 * @exception StyleNotApplicableException The style could not be applied.
         */ 
	public void apply(VisContext visContext, Graphics2D g2, Shape shape, int ih,
		String attrValue, Point2D point, ConflictResolver resolver,
		Field[] fields, String[] auxValues, Style baseStyle, String[] baseAuxValues,
		String additionalCSS, StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		super.apply(visContext, g2, shape, ih, attrValue, point, resolver, fields,
                        auxValues, baseStyle, baseAuxValues, additionalCSS, modifiers);
	}

	

         /**
         * Apply the style to a point (in SVG mode).
         *
         * Overriden method. It throws a StyleNotApplicableException.
         * This style cannot be applied to a point without a corresponding
         * value of the requested attribute.
         * @param map  The SVG map.
         * @param x   The point on which the style will be applied (the x pos).
         * @param y   The point on which the style will be applied (the y pos).
         * @param modifiers    Persistently overriden styles.
         * @exception StyleNotApplicableException  The style is not applicable\
         *      to this point with this attribute.
         */
        public void apply(VisContext visContext, SVGMap map, float x, float y, StyleModifiers modifiers)
                    throws StyleNotApplicableException
        {
                throw new StyleNotApplicableException("Cannot apply ColorSchemeStyle to a point without attribute.");
        }


	/**
         * Draws the legend of this style into a rectangular area on a SVG map.
 	 * @param rect The rectangle to be painted.
         * @param modifiers       Persistently overriden styles.
         * @exception StyleNotApplicableException  The style is not applicable
         */
        public void apply(VisContext visContext, SVGMap map, Rectangle2D rect, StyleModifiers modifiers)
	throws StyleNotApplicableException
        {

		// do the drawing
		int x = (int)rect.getCenterX();
		int y = (int)rect.getCenterY();
		int w = (int)rect.getWidth();
		int h = (int)rect.getHeight();

		Font serif = new Font("Dialog", Font.PLAIN, 10);
 		BucketSeries buckets = bean.getBucketSeries();

		int numBuckets = buckets.size();
		try {
			Rectangle2D tr;
			int tempX;
			int tempY;
			int tempW;
			int tempH;
			// The legend starts a quarter of the width left of the center and at the top edge of
			// the rectangle.
			x = x-(w/4);
			y = y-(h/2);
			
			int tempy2 = y;
			int h2 = 0;
			
			Bucket buc0 = buckets.getBucket(numBuckets - 1);
			StyleMarker marker0 = (StyleMarker)buc0.getRenderStyle();
			
			// The last bucket's width sets the label column for every row, which assumes that
			// bucket holds the largest marker.
			int maxWidth = marker0.getDesiredWidth();
			 
			String label;
			
			tr = new Rectangle2D.Float();
			for(int i=0; i < numBuckets; i++)
			{
				Bucket buc = buckets.getBucket(i);
	
				StyleMarker marker = (StyleMarker)buc.getRenderStyle();
		
				int aw = marker.getDesiredWidth();
				int ah = marker.getDesiredHeight();

				tempX = x;
				tempY = tempy2 + h2 + (ah/2);
				tempW = (int)9.0;
				tempH = (int)9.0;
				// Every SVG legend marker is drawn in a fixed 9 by 9 box whatever its size. Only
				// the row spacing follows the real marker height.
				tr.setRect(tempX, tempy2+h2,tempW,tempH);
				
				if (marker != null)
				{
					marker.apply(null, map, tr , null);
				}
				
				// Rows are at least 10 units tall. Taller markers get their height plus 3. For
				// example, a height of 6 gives 10, and a height of 12 gives 15.
				h2 += (ah < 10) ? (10) : (ah+3);
				label = buc.getBucketLabel();
				
				if (label!=null)
				{
					// The label baseline sits 3 units above the bottom of the row just added, to
					// the right of the widest marker.
					map.drawText(label, x+maxWidth/2+2, tempy2+h2-3
						, 0.0, serif, Color.black);
				}
				
			}
			return;

		} catch (Exception e) {}
		// or simple case.
		map.drawText(" * bad style *", 10.0, 10.0, 0.0, serif, Color.black);
         }

        
         /**
	 * Draws the marker chosen for the first field's value, centered on
	 * the point (or on the center of the shape when no point is given).
         * @param map   The SVG map into which the style should be applied.
         * @param shape The shape on which the style will be applied.
         * @param ih   An index that contains a handle to this object.
         *		This gives the possibility to store the  object everywhere
         *		and never to recreate it.
         * @param attrValue The attribute value.
         * @param resolver The conflict resolver. May be used to for non-display
         *			tasks (such as filling the legend).
         * @param fields        Attribute names and values for this object.
         * @param modifiers    Persistently overriden styles.
 	 * @exception StyleNotApplicableException The style could not be applied.
         */
	public void apply(VisContext visContext, SVGMap map, Shape shape, int ih,
		String attrValue, Point2D pointHandle, ConflictResolver resolver,
		Field[] fields, StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		// With neither a point nor a shape there is no position to draw at, so nothing is drawn.
		if (pointHandle == null && shape == null) return;

		if (pointHandle == null )
		{
			Rectangle2D rect = shape.getBounds2D();
			pointHandle = new Point2D.Double(rect.getCenterX(), rect.getCenterY());
		}

		// Only the first field picks the marker. An empty fields array throws
		// ArrayIndexOutOfBoundsException here.
		if (fields[0] == null) return;

		int x = (int) pointHandle.getX();
		int y = (int) pointHandle.getY();

		StyleMarker marker = (StyleMarker)chooseStyle(fields[0]);

		if (marker==null)
		{
			System.out.println("cannot find a suitable variable marker style "
				+"based on your values ["+fields[0]+"].");
			return;
		}

		int w = marker.getDesiredWidth();
		int h = marker.getDesiredHeight();

		// The marker box is centered on the point. Integer division truncates odd sizes. For
		// example, w = 7 at x = 100 starts at 97.
		marker.apply(null, map, new Rectangle2D.Float(x-w/2, y-h/2, w, h), null);

	}

         /**
	 * Applies the style according to the attribute named by the first
	 * auxiliary value, or to the given fields if there is none.
         * @param map   The SVG map into which the style should be applied.
         * @param shape The shape on which the style will be applied.
         * @param ih   An index that contains a handle to this object.
         *		This gives the possibility to store the  object everywhere
         *		and never to recreate it.
         * @param attrValue The main attribute value (all could be tested).
         * @param resolver The conflict resolver. May be used to for non-display
         *			tasks (such as filling the legend).
         * @param fields        The attribute fields for this object.
         * @param auxValues    The auxilliary attributes that can be used for
         * 			scaling.
         * @param modifiers    Persistently overriden styles.
 	 * @exception StyleNotApplicableException The style could not be applied.
         */
        public void apply(VisContext visContext, SVGMap map, Shape shape, int ih,
                String attrValue, Point2D pointHandle, ConflictResolver resolver,
                Field[] fields, String[] auxValues, StyleModifiers modifiers)
        throws StyleNotApplicableException
        {
                // A null fields array fails here, before the delegate method would index into it.
                if (fields == null)
                        throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

                Field[] newFields;
                if (auxValues == null)
                {
                        apply(null, map, shape, ih, attrValue, pointHandle, resolver,
                                fields, modifiers);
                }
                else
                {
                        newFields = new Field[1];
                        newFields[0] = null;
                        // Only the first auxiliary name is used. The value is read from a single
                        // field found by that name, and an unknown name is rejected.
                        String name = auxValues[0];

                        newFields[0] = Util.getField(name, fields);

                        if (newFields[0] == null)
                                throw new StyleNotApplicableException("Unable to find column "+name+" for BucketStyle.");

                        apply(null, map, shape, ih, attrValue, pointHandle, resolver,
                                newFields, modifiers);
                }
        }



        
	/**
	 * SVG implementation of applyToSVG: draws the marker chosen for the
	 * fields' values.
 	 * @param visContext The visualization context.
	 * @param map The SVGMap that contains output variables.
	 * @param shape The shape on which the style will be applied.
	 * @param ih   An index that contains a handle to this object.
	 * 		This gives the possibility to store the  object everywhere
	 * 		and never to recreate it.
	 * @param fields The attributes used.
	 * @param r2d  The rectangle on which the style will be applied.
	 * @param attrValue   The main attribute value.
	 * @param auxStyle	The optional aux style definition.
	 * @param fieldName	The primary field name (candidate for auxField
	 *			substitution).
	 * @param tileSize The size (in pixels) of one unit of the pattern.
	 * @param fetchStyle If true, the aux style was actually fetched.
	 * @param auxN	The auxilliary attribute name. May be used for scaling.
 	 * @param modifiers  Persistently overriden styles.
	 * @exception StyleNotApplicableException The style could not be applied.
	 *
	 * @return always null.
	 *
	 */
	public String applyToSVG(VisContext visContext, SVGMap map, Shape shape, int ih,
		Field[] fields, Rectangle2D r2d,
		String attrValue, Style auxStyle, String fieldName,
		double tileSize, boolean fetchStyle, String auxN,
		 StyleModifiers modifiers)
	throws StyleNotApplicableException
	{
		// The point and resolver are always passed as null, so the marker is centered on the
		// shape's bounds.
		apply(null, map, shape, ih, attrValue, null, null, fields, modifiers);
		return null;
	}
	
        
        /**
         * Delegates to the bucket style implementation.
         */
        public String applyToSVG(VisContext visContext, SVGMap map, Shape shape, int ih,
                Field[] fields, Rectangle2D r2d,
                String attrValue, Style auxStyle, String fieldName,
                double tileSize, boolean fetchStyle, String auxN,
                String[] auxNames, StyleModifiers modifiers)
        throws StyleNotApplicableException
        {
        	return super.applyToSVG(visContext, map, shape, ih, fields, r2d, attrValue, 
        			auxStyle, fieldName, tileSize, fetchStyle, auxN, auxNames, modifiers);
        }
        
        
	public String applyToSVG(VisContext visContext, SVGMap map, Shape shape, int ih,
			Field[] fields, Rectangle2D r2d,
			String attrValue, Style auxStyle, String fieldName,
			double tileSize, boolean fetchStyle, String auxN, String[] auxNames,
			Style baseStyle, String[] auxValues, String additionalCSS, StyleModifiers modifiers)
			throws StyleNotApplicableException {
        	return super.applyToSVG(visContext, map, shape, ih, fields, r2d, attrValue, 
                    auxStyle, fieldName, tileSize, fetchStyle, auxN, auxNames, baseStyle, auxValues, additionalCSS, modifiers);
        }

	public Object getPropertyValue(String propName)
	{
		// No property is exposed. Every name yields null.
		return null;
	}

}
