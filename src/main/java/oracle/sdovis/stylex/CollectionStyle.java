package oracle.sdovis.stylex;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Geometry type codes used by the shape-based apply methods:
 * 1/5 point, 2/6 line, 3/7 polygon, 4 collection.
 */
public class CollectionStyle implements AdvancedStyle
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  private CollectionStyleModel bean =  null;
  /**
   * Constructor for creating an empty Collection style. 
   */
  public CollectionStyle()
  {
    bean = new CollectionStyleModel();

  }

  public CollectionStyle(CollectionStyleModel bean)
  { 
    setModel(bean);
  }
  public void setModel(CollectionStyleModel bean)
  {
    // Rejects a null model, since instanceof is false for null.
    if( bean instanceof CollectionStyleModel )
      this.bean = bean;
    else
      throw new IllegalArgumentException("Not a CollectionStyleModel instance.");

  }

  public StyleModel getModel()
  {
    return bean;
  }

  public void setModel(StyleModel bean)
  { 
    if( bean instanceof CollectionStyleModel )
      this.bean = (CollectionStyleModel)bean;
    else
      throw new IllegalArgumentException("Not a CollectionStyleModel instance.");

  }

  /**
   * Constructor for creating a Collection style from its XML elements definition.
   *
   * @param xmlDoc   well formatted xml that defines the style, cannot be null, can be empty
   * @exception StyleException if the xml document is not an AdvancedStyle definition or cannot be used to generate the attributes
   */
  public CollectionStyle(Document xmlDoc) throws StyleException
  {
    bean = new CollectionStyleModel();
    try
    {
      Node styleElement = XMLDOMParser.getSubElement( xmlDoc, "AdvancedStyle");
      styleElement = XMLDOMParser.getSubElement( styleElement, "CollectionStyle" );

      // An element with no children produces an empty collection, not an error.
      ArrayList childList = XMLDOMParser.getRealChildNodes(styleElement);
      if( childList == null || childList.size() <= 0 )
        return;

      for( int i=0; i<childList.size(); i++ )
      {
        Node childNode = (Node)childList.get(i);

        String nodeName = childNode.getNodeName();
        if( nodeName.equalsIgnoreCase("style") )
        {
          String styleName = XMLDOMParser.getAttribute(childNode, "name");

          // Entries without a name are logged and skipped, and the rest are still read.
          if( styleName == null || styleName.trim().length() < 1 )
          {
            log.info("Style name (index "+i+") must be defined.");
            continue;
          }

          String shape = XMLDOMParser.getAttribute(childNode, "shape");
          // A blank shape is stored as null. The apply methods then select the style by its type
          // instead of by shape.
          if( shape == null || shape.trim().length() < 1 )
            shape = null;
          // The style object is left null here; resolveStyles fills it in later from the style
          // name.
          bean.addStyle(styleName, null, shape);

        }
      }
    }
    catch( Exception ex )
    {
      throw new StyleException("Invalid Collection style definition.");

    }
  }

  public String getDefinition()
  {
    return bean.toXMLString();
  }

  public boolean resolveStyles(StyleCache styleCache,Hashtable styleTable)
  {
    if( bean == null )
      return false;

    // Member styles are visited in definition order, which is also the drawing order. Later styles
    // paint over earlier ones.
    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      String key = bean.getStyleName(i);
    
      Style referencedStyle = Util.getStyle(key, styleCache, styleTable);
      if( referencedStyle != null )
      {     
        // Each name is replaced by the resolved Style instance. Unresolvable names keep a null
        // style, which the apply loops skip.
        bean.setStyle(key, referencedStyle);

        // Nested styles are resolved too, so collections inside collections become usable.
        referencedStyle.resolveStyles(styleCache,styleTable);
      }
      

    }

    // Returns true even if some names did not resolve; it returns false only when there is no
    // model.
    return true;
  }

  /**
   * Applies the style to the given point. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param x the X coordinate of the point
   * @param y the Y coordinate of the point
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel
   */
  public void apply(VisContext vc,
      Graphics2D g2, 
      float x, float y, 
      StyleModifiers sm) 
  throws StyleNotApplicableException
  {
    if( bean == null )
      return;     

    // Points draw only styles declared with the point shape, or marker and color styles that have
    // no declared shape.
    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        // Modifiers are looked up by the upper-cased style name. This matches the keys written by
        // convertToPixelSize, so names that differ only in case share one entry.
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
        {
          // Nested AdvancedStyle members are skipped so a collection that refers to another
          // collection does not recurse.
          if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
            style.apply(null, g2, x, y, currentModifiers);
        }

      }
      else if( style instanceof StyleMarker || style instanceof StyleColor )
      {
        //vc is declared null as style is being bypassed
        style.apply(null, g2, x, y, currentModifiers);
      }


    }


  }

  /**
   * Applies the style to a rectangular region. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param r the rectangle in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel
   */

  public void apply(VisContext vc,
      Graphics2D g2, 
      Rectangle2D r, //in device coord
      StyleModifiers sm)      
  throws StyleNotApplicableException
  {
    if( bean == null )
      return;    
    // split the rectangle horizontally into one slice per style
    double len = r.getWidth()/bean.getNumberOfStyles();
    // Each member style gets an equal horizontal slice of the rectangle, in list order. For
    // example, a width of 90 with 3 styles gives slices 30 wide starting at offsets 0, 30 and 60
    // from r's left edge. The original modifiers sm are passed through unchanged here, not the
    // per-style modifiers used by the other apply methods.
    double startx =0;
    for(int i=0; i< bean.getNumberOfStyles(); i++)
    {
      Style style = bean.getStyle(i);
      Rectangle2D.Double rectangle =new Rectangle2D.Double();
      rectangle.setRect(r.getMinX()+startx, r.getMinY(), len, r.getHeight());
      if( style != null )
        style.apply(null, g2, rectangle, sm);
      startx +=len;

    }
  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
      Graphics2D g2, 
      Shape s,
      int geoType,
      StyleModifiers sm)
  throws StyleNotApplicableException
  {
    if( bean == null )
      return;     
    if( s == null )
      return;

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }
      
      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
    	  // A declared shape limits the style to matching geometry. Codes 1/5, 2/6 and 3/7 pair
    	  // each point, line and polygon type with its second code.
    	  switch(geoType)
    	  {
    	  case 1:
    	  case 5:
          if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
          {
            if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
              style.apply(null, g2, s, geoType, currentModifiers);
          }
          break;        		  
    	  case 2:
        case 6:
    		  if( curShape.equalsIgnoreCase(bean.LINE_SHAPE) )
          {
            if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
              style.apply(null, g2, s, geoType, currentModifiers);
          }    		  
    		  break;
    	  case 3:
    	  case 7:
    		  if( curShape.equalsIgnoreCase(bean.POLYGON_SHAPE) )
    		  {
            if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
              style.apply(null, g2, s, geoType, currentModifiers);
    		  }
    		  break;
    	  // Collection geometry (type 4) passes every member style through, whatever shape it
    	  // declares. Even AdvancedStyle members are called here, so the recursion guard used by
    	  // the other cases does not apply.
    	  case 4:
           style.apply(null, g2, s, geoType, currentModifiers);
           break;
    	  default:
    		  break;    		  
    	  }        	
      }
      else
      {
    	  // With no declared shape, only styles suited to the geometry are drawn: markers for
    	  // points, lines for lines, and area, line or color styles for polygons. AdvancedStyle
    	  // members are never drawn on this path.
    	  switch(geoType)
      	{
      	case 1:
      	case 5:
          if( style instanceof StyleMarker || style instanceof StyleColor )
          {
        	  style.apply(null, g2, s, geoType, currentModifiers);
          }
        	break;	      	
      	case 2:
        case 6:
          if( style instanceof StyleLine || style instanceof StyleColor )
          {
            style.apply(null, g2, s, geoType, currentModifiers);
          }    		  
          break;
      	case 3:
      	case 7:
            if( style instanceof StyleArea || style instanceof StyleColor || style instanceof StyleLine )
            {
              style.apply(null, g2, s, geoType, currentModifiers);
            }
      		break;
      	case 4: //in this case, shape can be anything
        	style.apply(null, g2, s, geoType, currentModifiers);
        	break;
      	default:
      		break;
      	}        	
      }
      
      
    }
  }
  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * This call is used by stylex layers with label styles. It calls the ConflictResolver to resolve label conflict.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param labelStr Label to apply at the shape. 
   * @param labelAnchor The anchor on the label for positioning.
   * @param resolver ConflictResolver to resolve label conflict.
   * @param labelFields Fields that contains label text.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
                    Graphics2D g2,
                    Shape s,
                    int geoType,
                    String labelStr,
                    Point2D labelAnchor,
                    ConflictResolver resolver,
                    Field[] labelFields,
                    StyleModifiers sm)
      throws StyleNotApplicableException
  {
    if( bean == null )
      return;
    if( s == null )
      return;

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        switch(geoType)
        {
          case 1:
          case 5:
            if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
            {
              // Shaped styles are called with the label arguments even when they are AdvancedStyle
              // members, with no recursion guard.
              style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 2:
          case 6:
            if( curShape.equalsIgnoreCase(bean.LINE_SHAPE) )
            {
              style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( curShape.equalsIgnoreCase(bean.POLYGON_SHAPE) )
            {
              style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 4:
            style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          default:
            break;
        }
      }
      else
      {
        // With no declared shape, a style is chosen by its type. Unlike the plain shape apply
        // method, nested AdvancedStyle members are allowed here, so labels reach styles nested
        // inside them.
        switch(geoType)
        {
          case 1:
          case 5:
            if( style instanceof StyleMarker || style instanceof StyleColor || style instanceof AdvancedStyle)
                style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          case 2:
          case 6:
            if( style instanceof StyleLine || style instanceof StyleColor || style instanceof AdvancedStyle)
            {
              style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( style instanceof StyleArea || style instanceof StyleColor || style instanceof StyleLine || style instanceof AdvancedStyle )
            {
              style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 4: //in this case, shape can be anything
            style.apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          default:
            break;
        }
      }

    }

  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * Direction fields are ignored by CollectionStyle.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param labelStr Label to apply at the shape. 
   * @param labelAnchor The anchor on the label for positioning.
   * @param resolver ConflictResolver to resolve label conflict.
   * @param labelFields Fields that contains label text.
   * @param dirFields Fields list that contain direction of start and end.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
                    Graphics2D g2,
                    Shape s,
                    int geoType,
                    String labelStr,
                    Point2D labelAnchor,
                    ConflictResolver resolver,
                    Field[] labelFields,
                    String[] dirFields,
                    StyleModifiers sm)
      throws StyleNotApplicableException
  {
    // Direction fields are dropped and the plain label variant is used.
    apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, sm);
  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * Direction fields and styles are ignored by CollectionStyle.
   * @param vc the visualization context that this drawing operation is performed in
   * @param g2 The graphics context that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param labelStr Label to apply at the shape.
   * @param labelAnchor The anchor on the label for positioning.
   * @param resolver ConflictResolver to resolve label conflict.
   * @param labelFields Fields that contains label text.
   * @param dirFields Fields list that contain direction of start and end.
   * @param dirLineStyle Style for direction line
   * @param arrowDirFields Fields list for arrow direction.
   * @param dirFormat Direction format: azimuth, or clock angle (regardless direction in degree, or hour).
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
                    Graphics2D g2,
                    Shape s,
                    int geoType,
                    String labelStr,
                    Point2D labelAnchor,
                    ConflictResolver resolver,
                    Field[] labelFields,
                    String[] dirFields,
                    Style dirLineStyle,
                    String[] arrowDirFields,
                    String dirFormat,
                    StyleModifiers sm)
      throws StyleNotApplicableException
  {
    // Direction fields, the direction style and the format are dropped, and the plain label
    // variant is used.
    apply(null, g2, s, geoType, labelStr, labelAnchor, resolver, labelFields, sm);
  }

  /**
   * Applies the style to the given point. The SVGMap handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map The SVGMap that this drawing operation is performed in
   * @param x the X coordinate of the point
   * @param y the Y coordinate of the point
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel
   */
  public void apply(VisContext vc,
      SVGMap map, 
      float x, float y, 
      StyleModifiers sm) 
  throws StyleNotApplicableException
  {
    if( bean == null )
      return;     

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
        {
          if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
            style.apply(null, map, x, y, currentModifiers);
        }

      }
      else if( style instanceof StyleMarker || style instanceof StyleColor )
      {
        //vc is declared null as style is being bypassed
        style.apply(null, map, x, y, currentModifiers);
      }


    }

  }

  /**
   * Applies the style to a rectangular region. The VisContext handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param r the rectangle in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel
   */
  public void apply(VisContext vc,
      SVGMap map, 
      Rectangle2D r, //in device coord
      StyleModifiers sm)      
  throws StyleNotApplicableException
  {
    if( bean == null )
      return;     

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        // For rectangles, any declared shape except point is drawn, so line and polygon styles
        // both fill the region.
        if( !curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
        {
          if( !(style instanceof AdvancedStyle) ) //prevent recursive behavior
            style.apply(null, map, r, currentModifiers);
        }

      }
      else if( style instanceof StyleArea || style instanceof StyleColor || style instanceof StyleLine)
      {
        //vc is declared null as style is being bypassed
        style.apply(null, map, r, currentModifiers);
      }


    }

  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The VisContext handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * This call is used by stylex layers with label styles. It calls the ConflictResolver to resolve label conflict.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param labelStr Label to apply at the shape.
   * @param labelAnchor The anchor on the label for positioning.
   * @param resolver ConflictResolver to resolve label conflict.
   * @param labelFields Fields that contains label text.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
                    SVGMap map,
                    Shape s,
                    int geoType,
                    String labelStr,
                    Point2D labelAnchor,
                    ConflictResolver resolver,
                    Field[] labelFields,
                    StyleModifiers sm)
      throws StyleNotApplicableException
  {
    if( bean == null )
      return;
    if( s == null )
      return;

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        switch(geoType)
        {
          case 1:
          case 5:
            if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
            {
              style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 2:
          case 6:
            if( curShape.equalsIgnoreCase(bean.LINE_SHAPE) )
            {
              style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( curShape.equalsIgnoreCase(bean.POLYGON_SHAPE) )
            {
              style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 4:
            style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          default:
            break;
        }
      }
      else
      {
        switch(geoType)
        {
          case 1:
          case 5:
            if( style instanceof StyleMarker || style instanceof StyleColor || style instanceof AdvancedStyle)
                style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          case 2:
          case 6:
            if( style instanceof StyleLine || style instanceof StyleColor || style instanceof AdvancedStyle)
            {
              style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( style instanceof StyleArea || style instanceof StyleColor || style instanceof StyleLine ||  style instanceof AdvancedStyle)
            {
              style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            }
            break;
          case 4: //in this case, shape can be anything
            style.apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, currentModifiers);
            break;
          default:
            break;
        }
      }

    }

  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The VisContext handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * Direction fields are ignored by CollectionStyle.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param labelStr Label to apply at the shape.
   * @param labelAnchor The anchor on the label for positioning.
   * @param resolver ConflictResolver to resolve label conflict.
   * @param labelFields Fields that contains label text.
   * @param dirFields Fields list that contain direction of start and end.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public void apply(VisContext vc,
                    SVGMap map,
                    Shape s,
                    int geoType,
                    String labelStr,
                    Point2D labelAnchor,
                    ConflictResolver resolver,
                    Field[] labelFields,
                    String[] dirFields,
                    StyleModifiers sm)
      throws StyleNotApplicableException
  {
    apply(null, map, s, geoType, labelStr, labelAnchor, resolver, labelFields, sm);
  }

  
  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The visualization context handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system 
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param flds Fields that contains label text.
   * @param r Rectangle bounding box
   * @param labelStr Optional label
   * @param labelStyle Optional label style
   * @param strFormat Format attribute for label style.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public String applyToSVG(VisContext vc,
                       SVGMap map,
                       Shape s,
                       int geoType,
                       Field flds[],
                       Rectangle2D r,
                       String labelStr,
                       Style labelStyle,
                       String strFormat,
                       double size,
                       boolean bEnabled,
                       String gId,
                       StyleModifiers sm)
  throws StyleNotApplicableException
  {
    if( bean == null )
      return null;
    if( s == null )
      return null;

    for( int i=0; i<bean.getNumberOfStyles(); i++ )
    {
      Style style = bean.getStyle(i);
      if( style == null )
        continue;
      StyleModifiers currentModifiers = null;
      if( sm != null && (sm instanceof AdvancedStyleModifiers) )
      {
        currentModifiers = ((AdvancedStyleModifiers)sm).getStyleModifiers(bean.getStyleName(i).toUpperCase());
      }

      String curShape = bean.getStyleShape(i);
      if( curShape != null )
      {
        switch(geoType)
        {
          case 1:
          case 5:
            if( curShape.equalsIgnoreCase(bean.POINT_SHAPE) )
            {
              // Only the first member style that matches the geometry type produces SVG. The
              // method returns its output right away, so later matching styles are never rendered
              // into the SVG string.
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 2:
          case 6:
            if( curShape.equalsIgnoreCase(bean.LINE_SHAPE) )
            {
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( curShape.equalsIgnoreCase(bean.POLYGON_SHAPE) )
            {
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 4:
            return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
          default:
            break;
        }
      }
      else 
      {
        switch(geoType)
        {
          case 1:
          case 5:
            if( style instanceof StyleMarker || style instanceof StyleColor || style instanceof AdvancedStyle)
            {
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 2:
          case 6:
            if( style instanceof StyleLine || style instanceof StyleColor || style instanceof AdvancedStyle)
            {
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 3:
          case 7:
            if( style instanceof StyleArea || style instanceof StyleColor || style instanceof StyleLine || style instanceof AdvancedStyle )
            {
              return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
            }
            break;
          case 4: //in this case, shape can be anything
            return style.applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, currentModifiers);
          default:
            break;
        }
      }

    }
    // Reached when no member style matched the geometry type, when geoType is outside 1 to 7, or
    // when every style was unresolved.
    return null;
  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The VisContext handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * Direction fields are ignored by CollectionStyle.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param flds Fields that contains label text.
   * @param r Rectangle bounding box
   * @param labelStr Optional label
   * @param labelStyle Optional label style
   * @param strFormat Format attribute for label style.
   * @param dirFields Fields list that contain direction of start and end.
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public String applyToSVG(VisContext vc,
                           SVGMap map,
                           Shape s,
                           int geoType,
                           Field flds[],
                           Rectangle2D r,
                           String labelStr,
                           Style labelStyle,
                           String strFormat,
                           double size,
                           boolean bEnabled,
                           String gId,
                           String[] dirFields,
                           StyleModifiers sm)
      throws StyleNotApplicableException
  {
    // Direction fields are dropped, so the result is the same as the basic SVG variant.
    return applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, sm);
  }

  /**
   * Applies the style to a Shape, either line, polygon or rectangle outlines. The VisContext handles the coordinate transformation from spatial coordinate system
   * to the device coordinate system. The shape coordinate is in device coordinate system. In case of a line, only line style is applied, polygon styles are not applied.
   * Direction fields and styles are ignored by CollectionStyle.
   * @param vc the visualization context that this drawing operation is performed in
   * @param map the SVGMap that this drawing operation is performed in
   * @param s the shape in device coordinates, i.e. converted from spatial coordinate system to the device coordinate system
   * @param geoType The geometrical type of the shape, line or polygon. This determines which style to apply.
   * @param flds Fields that contains label text.
   * @param r Rectangle bounding box
   * @param labelStr Optional label
   * @param labelStyle Optional label style
   * @param strFormat Format attribute for label style.
   * @param dirFields Fields list that contain direction of start and end.
   * @param dirStyle Style for direction line
   * @param directionLabelFields Fields list for direction labels.
   * @param dirFormat Direction format: azimuth, or clock angle (regardless direction in degree, or hour).
   * @param sm modifier attributes to apply for this drawing operation
   * @exception StyleNotApplicableException if the style is not applicable e.g. marker size is smaller than a pixel,
   * line is shorter than a pixel.
   */
  public String applyToSVG(VisContext vc,
                           SVGMap map,
                           Shape s,
                           int geoType,
                           Field flds[],
                           Rectangle2D r,
                           String labelStr,
                           Style labelStyle,
                           String strFormat,
                           double size,
                           boolean bEnabled,
                           String gId,
                           String[] dirFields,
                           Style dirStyle,
                           String[] directionLabelFields,
                           String dirFormat,
                           StyleModifiers sm)
     throws StyleNotApplicableException
  {
    // All direction arguments are dropped, so the result is the same as the basic SVG variant.
    return applyToSVG(null, map, s, geoType, flds, r, labelStr, labelStyle, strFormat, size, bEnabled, gId, sm);
  }

  /**
   * Returns the maximum width of legend text in pixels. Always 0 for CollectionStyle.
   * @param g the graphics context
   * @param maxlen Max length of the legend text
   * @return width of the legend text
   */
  public int getMaxLegendWidth(Graphics2D g, 
      int maxlen)
  {
    // A collection has no legend text of its own, so the width is always 0.
    return 0;
  }



  /**
   * Gets a style property. For AdvancedStyle, this method is not implemented. It returns null.
   * @param propName name of the property
   * @return property value 
   */
  public Object getPropertyValue(String propName)
  {
    // Collections expose no properties, so this always returns null.
    return null;
  }
  
  /**
   * Converts the size of each member style to pixels according to the visualization context.
   * @param vc visualization context to use for conversion of size to pixels
   * @return modifiers keyed by upper-case style name, or null if no member style produced any
   */
  public StyleModifiers convertToPixelSize(VisContext vc)
  {
	// Keys are upper-cased style names so that the apply methods can find each style's modifiers
	// in the same case-insensitive way.
	AdvancedStyleModifiers sMods = new AdvancedStyleModifiers();
	
	for(int i=0; i< bean.getNumberOfStyles(); i++)
	{
		Style style = bean.getStyle(i);
		if(style == null )
			continue;
		
		StyleModifiers styleModifier = style.convertToPixelSize(vc);
		if( styleModifier != null )
			sMods.addStyleModifiers(bean.getStyleName(i).toUpperCase(), styleModifier);
	}
	
	// Returning null when no member produced modifiers lets the apply methods fall back to null
	// modifiers for every style.
	if( sMods.getStyleModifiers().size() == 0 )
		return null;
	
	return sMods;
  }  
}
