/*
 * Maps one attribute value of a feature to a bucket in an ordered series and renders the feature
 * with that bucket's style, or with the series default when no bucket matches. A bucket series is
 * built from XML by fetchBuckets, either as explicit ranged or collection buckets or as equal
 * ranges, and is held in the style model. resolveStyles must run before drawing: it turns each
 * bucket's style names into Style objects, and the choose methods and every apply path return or
 * draw those objects. convertToPixelSize builds modifiers keyed as upper-case style name plus "_"
 * plus bucket index, and chooseRenderStyle and the legend code look them up by the same key. The
 * sub-style paths briefly change the colour of the chosen style, draw with it, and then set the
 * colour back.
 */
package oracle.sdovis.stylex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.VisContext;
import oracle.sdovis.style.MarkerStyleModifiers;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.style.StyleNotApplicableException;
import oracle.sdovis.style.StyleTable;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BucketStyle implements AdvancedStyle {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  
  public static final int EQUALRANGED     = 1;
  public static final int RANGEDBUCKET    = 2;
  public static final int COLLECTIONBUCKET = 3;

  /**
   * Shared by all instances and used to measure legend labels when no Graphics2D is given. It has
   * no transform, anti-aliasing on and fractional metrics off.
   */
  private static FontRenderContext fontRenderContext = 
    new FontRenderContext( null, true, false );

  /**
   * Holds the bucket series and its defaults. setModel only accepts a BucketStyleModel, so casts
   * to that type elsewhere rely on that check.
   */
  protected AbstractBucketStyleModel bean;


  double equalRangeMin = 0.0;
  double equalRangeMax = 0.0;
  
  // True if the style has any cased line style.
  // This variable is set in resolveStyles.
  private boolean hasCasedLineStyles = false;

  /**
   * Create an empty BucketStyle
   */
  public BucketStyle() {
    // Starts with an empty bucket series, so getNumBuckets is zero until buckets are added or
    // parsed.
    bean = new BucketStyleModel();
  }

  /**
   * Create a BucketStyle with the input BucketSeries.
   *
   * @param bs input bucket series.
   */
  public BucketStyle( BucketSeries bs ) {
      // Wraps the given series in a new model. Later changes to the series through this style act
      // on that same series object.
      bean = new BucketStyleModel(bs);
  }


  /**
   * Create a BucketStyle from a style model.
   * @param model StyleModel instance, must be BucketStyleModel instance.
   */
  public BucketStyle( StyleModel model ) {
      // Goes through setModel, so any model other than a BucketStyleModel fails here with
      // IllegalArgumentException.
      setModel( model );
  }

  /**
   * Create a BucketStyle from a Document object;
   * This object realy represents an XML bucket style definition
   */
  public BucketStyle( Document doc ) throws StyleException {
    // Gives the model a series first so that fetchBuckets can fill it in place instead of making a
    // new one.
    bean = new BucketStyleModel();

    try {
      // Walks AdvancedStyle, then BucketStyle, then Buckets. The bucket definitions must sit
      // exactly on that path under the document.
      Node rootNode = XMLDOMParser.getSubElement( doc, "AdvancedStyle" );
      Node asNode = XMLDOMParser.getSubElement( rootNode,
                               "BucketStyle" );
      Node bsNode = XMLDOMParser.getSubElement( asNode,
                               "Buckets" );

      fetchBuckets( bsNode, bean.getBucketSeries() );
    }
    catch (Exception e) {
      // Any failure in the walk or the parse, such as a missing element or a number that won't
      // parse, ends up as this one StyleException and the cause is dropped.
      throw new StyleException("Invalid Bucket style definition.");
    }

  }

  public Object clone() {

    try {
      BucketStyle bs = (BucketStyle) super.clone();
      // Replaces the model of the shallow copy with a clone of this model, so that changing
      // buckets on the copy goes through a different model object.
      bs.setModel(  (StyleModel) this.bean.clone()  );
      return bs;
    }
    catch( java.lang.CloneNotSupportedException e ) {
      throw new InternalError( e.toString() );
    }
  }



  public String getDefinition() {

    return bean.toXMLString();
  }


  public void setDefaultStyleName( String styleName ) {
    // Clears the resolved default style as well. resolveStyles only looks a default name up when
    // no default style object is set, so a stale object would otherwise hide the new name.
    bean.getBucketSeries().setDefaultRenderStyleName( styleName );
    bean.getBucketSeries().setDefaultRenderStyle( null );
  }

  /**
   * Clears the name when it sets the object. convertToPixelSize then skips the default style's
   * modifiers and logs a warning, because it keys them by this name.
   */
  public void setDefaultStyle( Style style ) {
    // consistently set both same time
    bean.getBucketSeries().setDefaultRenderStyleName( null );
    bean.getBucketSeries().setDefaultRenderStyle( style );
  }

  public Style getDefaultStyle() {
    // Returns only a resolved or directly set style. A default known only by name stays null here
    // until resolveStyles has found it.
    return (Style )bean.getBucketSeries().getDefaultRenderStyle();
  }

  public String getDefaultStyleName() {
    return bean.getBucketSeries().getDefaultRenderStyleName();
  }

  /**
   * Fetch bucket series info from a DOM element;
   * <Buckets>
   * <RangedBucket low="-20" high="-19" style="A25" .../>
   * <RangedBucket low="19" high="20" style="B45" .../>
   * </Buckets>
   *
   * OR
   *
   * <Buckets nbuckets="25" low="2" high="8" styles="a,b,c" .../>
   *
   * @param rootNode rootNode that contains the bucket series info
   * @param bs bucket series instance, can be null.
   * @return the created bucket series.
   */
  public static BucketSeries fetchBuckets( Node rootNode, BucketSeries bs ) {
    // Switches to the equal-ranged form when the Buckets element has no child elements. In that
    // form the bucket count comes from its attributes.
    boolean isEqualRanged = false;
    ArrayList<?> children = XMLDOMParser.getRealChildNodes( rootNode );
    int     nChildren = 0;


    // A null child list counts the same as an empty one.
    if( children != null )
      nChildren = children.size();
    // bucket definition is not there
    if( nChildren == 0 ) {
      isEqualRanged = true;
      // Reuses nChildren as the bucket count. If the nbuckets attribute is missing or not an
      // integer, Integer.parseInt throws, and the Document constructor turns that into a
      // StyleException.
      nChildren = Integer.parseInt(XMLDOMParser.getAttribute( rootNode, "nbuckets" ));
    }
    Node eachBucket = null;

    // A series passed in is emptied and refilled, so the caller's object becomes the result. A
    // null series gets a new one.
    if ( bs == null ) {
      bs = new BucketSeries();
    }
    else {
      bs.removeAll();
    }

    // An empty or missing default_style leaves any default name already on the series untouched.
    String defStyleName = XMLDOMParser.getAttribute( rootNode,
                             "default_style" );

    if ( defStyleName != null && defStyleName.length() > 0 ) {
      bs.setDefaultRenderStyleName( defStyleName );
    }

    if ( isEqualRanged ) {
      // low and high are required in the equal-ranged form. A missing value makes parseDouble
      // throw.
      double low = Double.parseDouble(XMLDOMParser.getAttribute( rootNode,"low"  ));
      double high = Double.parseDouble(XMLDOMParser.getAttribute( rootNode,"high" ));
      String attrStyle;
      String[] styles;

      // Builds nChildren buckets between low and high. The id lookups below expect their ids to be
      // "0", "1" and so on, in order.
      bs.setupEqualRangedBuckets( low,high,nChildren );

      attrStyle = XMLDOMParser.getAttribute( rootNode,"styles" );
      if(  attrStyle != null && attrStyle.length() > 0) {
        // The limit of -1 keeps trailing empty entries. For example, styles="a,,c" with nbuckets=4
        // gives bucket 0 style a, bucket 1 a null name, bucket 2 style c, and leaves bucket 3
        // alone.
        styles = attrStyle.split( ",", -1 );
        // The bucket ids are "0", "1", ... in the order they were set up. Styles listed beyond
        // nbuckets are ignored.
        for ( int i = 0; i < styles.length && i < nChildren; i++ ) {
          bs.getBucketById("" + i).setRenderStyleName( styles[ i ].length() > 0 ? styles[ i ] : null );
        }
      }

      // Also set the label style names from tag "label_styles"
      attrStyle = XMLDOMParser.getAttribute( rootNode,"label_styles" );
      if(  attrStyle != null && attrStyle.length() > 0) {
        // Follows the same rules as the styles list: empty entries become null names and entries
        // beyond nbuckets are ignored.
        styles = attrStyle.split( ",", -1 );
        for ( int i = 0; i < styles.length && i < nChildren; i++ ) {
          bs.getBucketById("" + i).setLabelStyleName( styles[ i ].length() > 0 ? styles[ i ] : null );
        }
      }

      // Records which form the series came from: 2 for the equal-ranged form here, 1 for the
      // explicit list below.
      bs.setScheme( 2 );
    }
    else {
      bs.setScheme( 1 );

      // The loop runs over every real child, but only RangedBucket and CollectionBucket children,
      // matched without regard to case, make buckets. Other elements are skipped.
      for ( int i = 0; i < nChildren; i++ ) {
        String             label = null;
        
        // Each bucket id is the child's position among all real children. A skipped element
        // therefore leaves a gap, so ids can go "0", "2" with no "1".
        eachBucket = (Node )children.get( i );
        if ( eachBucket.getNodeName().equalsIgnoreCase("RangedBucket") ) {
          
          label = XMLDOMParser.getAttribute( eachBucket, "label" );
          Field low = null;
          Field high = null;
          String attrLow = XMLDOMParser.getAttribute( eachBucket, "low" );
          // A missing or empty low or high leaves that bound null, so the bucket keeps only the
          // bounds that are given.
          if ( attrLow!= null && attrLow.length() > 0) {
            low = new Field(Double.parseDouble( attrLow ));
          }

          String attrHigh = XMLDOMParser.getAttribute( eachBucket, "high" );
          if ( attrHigh!= null && attrHigh.length() > 0) {
            high = new Field(Double.parseDouble( attrHigh ));
          }

          RangedBucket rb = new RangedBucket( "" + i, low, high );

          if( label != null && label.length() > 0)
            rb.setBucketLabel( label );

          // The bucket is added before its style names are set. The names are set on the same
          // object, so the bucket in the series carries them.
          bs.add( rb );

          String renderStyleName = XMLDOMParser.getAttribute( eachBucket, "style" );
          if ( renderStyleName != null && renderStyleName.length() > 0 ) {
            rb.setRenderStyleName(  renderStyleName );
          }

          String labelStyleName = XMLDOMParser.getAttribute( eachBucket, "label_style" );
          if ( labelStyleName != null && labelStyleName.length() > 0 ) {
            rb.setLabelStyleName( labelStyleName );
          }

        }
        else if( eachBucket.getNodeName().equalsIgnoreCase("CollectionBucket")) {
   
          label = XMLDOMParser.getAttribute( eachBucket, "label" );
          String delimiterName = XMLDOMParser.getAttribute( eachBucket, "delimiter" );
          String typeName = XMLDOMParser.getAttribute( eachBucket, "type" );
          // Only the text "TRUE", in any case, turns whitespace keeping on. Anything else keeps
          // the default of trimming.
          boolean keepWhiteSpace = false;
          String attrKeepWhiteSpace =
            XMLDOMParser.getAttribute( eachBucket,
                                       "keep_white_space" );
          if ( attrKeepWhiteSpace!= null && attrKeepWhiteSpace.length() > 0 ) {
            if ( "TRUE".equalsIgnoreCase( attrKeepWhiteSpace ) ) {
              keepWhiteSpace = true;
            }
          }

          // When no delimiter is given, values are split on commas. That default is also stored on
          // the bucket by setDelimiter below.
          if ( delimiterName == null || delimiterName.length() == 0 ) {
            delimiterName = ",";
          }
          
          // The value list is read from the element's first child node. An element with no child
          // leaves subNode null, so the getNodeValue call throws, and the Document constructor
          // reports that as an invalid definition.
          Node subNode = 
            eachBucket.getFirstChild(); //bucket's readData node 
          String readData;
          if ( keepWhiteSpace ) {
            readData = subNode.getNodeValue();
          }
          else {
            readData = subNode.getNodeValue().trim();
          }
          // When whitespace is not kept, the whole text is trimmed first, and then each token is
          // trimmed after splitting.
          ArrayList<?> tokens = Util.splitBy( readData, delimiterName );
          ArrayList<Field> values = new ArrayList<Field>( tokens.size() );
          
          // When the split returns no tokens, the whole text is used as one value.
          if ( tokens.size() > 0 ) {
            for ( int j = 0; j < tokens.size(); j++ ) {
              String token = null;
              if ( keepWhiteSpace ) {
                token = (String )tokens.get( j );
              }
              else {
                token = ((String )tokens.get( j )).trim();
              }
              // Any token that starts with #DEFAULT#, in any case, is reduced to exactly
              // "#DEFAULT#". For example, "#default# other" becomes "#DEFAULT#".
              if ( token.toUpperCase().indexOf( "#DEFAULT#" ) ==
                    0 ) {
                token = "#DEFAULT#";
              }
              // The type attribute, which may be null, is passed on unchanged for
              // Field.createField to read.
              values.add( Field.createField ( token, typeName) );
            }
          }
          else {
            String token = readData;
            if ( token.toUpperCase().indexOf( "#DEFAULT#" ) == 0 ) {
              token = "#DEFAULT#";
            }
            values.add( Field.createField ( token, typeName) );
          }

          // The id here is the same child-position id as for ranged buckets.
          CollectionBucket cb = new CollectionBucket( "" + i, values );
          if( label != null && label.length() > 0)
            cb.setBucketLabel( label );

          bs.add( cb );

          String renderStyleName = XMLDOMParser.getAttribute( eachBucket, "style" );
          if ( renderStyleName != null && renderStyleName.length() > 0 ) {
            cb.setRenderStyleName(  renderStyleName );
          }

          String labelStyleName = XMLDOMParser.getAttribute( eachBucket, "label_style" );
          if ( labelStyleName != null && labelStyleName.length() > 0 ) {
            cb.setLabelStyleName( labelStyleName );
          }

          // Stores the parse settings on the bucket next to its values, including the comma
          // default.
          cb.setDelimiter( delimiterName );
          cb.setType( typeName );
          cb.setKeepWhiteSpace( keepWhiteSpace );
        }
      }
    }

    return bs;
  }

  public double getEqualRangeMinValue() { return equalRangeMin; }
  public double getEqualRangeMaxValue() { return equalRangeMax; }

  public void addBucket(Bucket b) {
    bean.getBucketSeries().add(b);
  }

  public void linkStyleToBucket(Style style, String bid) {
    // An unknown id is ignored without notice. The same holds for linkLabelStyleToBucket.
    Bucket b = bean.getBucketSeries().getBucketById(bid);

    if( b != null )  b.setRenderStyle( style );
  }

  public void linkLabelStyleToBucket(Style style, String bid) {
    Bucket b = bean.getBucketSeries().getBucketById(bid);

    if( b != null )  b.setLabelStyle( style );
  }

  // get the number of buckets inside the bucketSeries
  public int getNumBuckets() {
    return bean.getBucketSeries().size();
  }


  // get the buckets with the input id.
  public Bucket getBucketById(String id) {
    // Returns null when no bucket has that id.
    return bean.getBucketSeries().getBucketById( id );
  }

  // get the bucket with the index
  public Bucket getBucket(int index) {
    return bean.getBucketSeries().getBucket( index );
  }

  // get the bucket index that the field into.
  public int getBucketIndex(Field fld) {
    return bean.getBucketSeries().getBucketIndex( fld );
  }

  /**
   * Falls back to the series default render style only when no bucket matches. A bucket that
   * matches but has no resolved style gives null. Results depend on resolveStyles having run.
   */
  public Style chooseStyle(Field fld) {
    Bucket b = pickBucket( fld );

    // can choose null
    if( b == null )
      return (Style) bean.getBucketSeries().getDefaultRenderStyle();

    return (Style) b.getRenderStyle();
   }

  /**
   * Works like chooseStyle but falls back to the default label style, which may be null.
   */
  public Style chooseLabelStyle(Field fld) {
    Bucket b = pickBucket( fld );

    if( b == null )
      return (Style) bean.getBucketSeries().getDefaultLabelStyle();

    return (Style) b.getLabelStyle();
  }


  public boolean hasCasedLineStyles() {
    return hasCasedLineStyles;
  }
  /**
   *  resolve all styles found in the series. If that is a AdvancedStyle,
   *  continue to resolve them.
   */
  public boolean resolveStyles( StyleCache cache, Hashtable lookup ) {
    // recomputed from the resolved bucket render styles
    hasCasedLineStyles = false;

    java.util.ArrayList bukArray;
    Bucket bk;
    Style s;
    int i;
    String renderStyleName;
    String labelStyleName;
    String defRenderStyleName;
    String defLabelStyleName;
        // Becomes false only when a bucket's render or label style name cannot be found. A default
        // style that fails to resolve does not change the result.
        boolean allStylesResolved = true;

    // An empty series reports success at once and leaves the defaults unresolved.
    if( getNumBuckets() == 0)
      return allStylesResolved;

    bukArray = bean.getBucketSeries().getBuckets();
    for ( i = 0; i < bukArray.size(); i++ ) {
      bk = (Bucket) bukArray.get(i);
      renderStyleName = bk.getRenderStyleName();

      // unresolved style name exist
      if( renderStyleName != null ) {

        // A style that can't be found leaves the bucket's earlier render style, if any, in place,
        // and only marks the result false.
        s = Util.getStyle( renderStyleName, cache, lookup );

        if( s != null ) {     // style found in lookup for that instance.
          // resolved
          bk.setRenderStyle( s );
          // unresolved styles inside it
          if ( ! ( s instanceof AdvancedStyle ) ) {
            // Only plain styles are asked to resolve their own inner styles here. Advanced styles
            // are not recursed into from this method.
            s.resolveStyles( cache, lookup );
          }

          // Only a bucket render style that resolves here and supports cased lines sets the flag.
          // Label styles and default styles never set it.
          if(s instanceof StyleLine &&
             (((StyleLine)s).supportCasedLine()))
          {
            hasCasedLineStyles = true;
          }
        }
        else allStylesResolved = false;

      }   // renderStyleName != null

      labelStyleName = bk.getLabelStyleName();

      if( labelStyleName != null ) {
        s = Util.getStyle( labelStyleName, cache, lookup );
        if( s != null ){    // style found in lookup for that instance.
          // resolved
          bk.setLabelStyle( s );

          // unresolved styles inside it
          if ( ! ( s instanceof AdvancedStyle ) ) {
            s.resolveStyles( cache, lookup );
          }
        }
        else allStylesResolved = false;
      }
    }

    // The default render style is looked up by name only when no object is set yet.
    // setDefaultStyleName clears the object for this reason.
    defRenderStyleName = bean.getBucketSeries().getDefaultRenderStyleName();
    s = (Style )bean.getBucketSeries().getDefaultRenderStyle();

    if ( defRenderStyleName != null && s == null ) {
      s = Util.getStyle( defRenderStyleName, cache, lookup );
      // Stores the lookup result even when it is null, so a name that can't be found leaves the
      // default style unset.
      bean.getBucketSeries().setDefaultRenderStyle( s );
    }

    // The default style's inner styles are resolved whether it was looked up just now or set
    // directly.
    if ( s != null ) {
      if ( !( s instanceof AdvancedStyle ) ) {
        s.resolveStyles( cache, lookup );
      }
    }

    defLabelStyleName = bean.getBucketSeries().getDefaultLabelStyleName();
    s = (Style )bean.getBucketSeries().getDefaultLabelStyle();

    // Uses the same lookup-only-when-unset rule as the default render style.
    if ( defLabelStyleName != null && s == null ) {
      s = Util.getStyle( defLabelStyleName, cache, lookup );
      bean.getBucketSeries().setDefaultLabelStyle( s );
    }

    if ( s != null ) {
      if ( !( s instanceof AdvancedStyle ) ) {
        s.resolveStyles( cache, lookup );
      }
    }

    return allStylesResolved;
  }


  /** choose the bucket which the input field inside.
   *  @param f input field value
   *  @return Bucket
   */
  public Bucket pickBucket(Field f) {
    // The series does the matching. It may return null, and then callers use the series default.
    return bean.getBucketSeries().getBucket( f );
  }

  // get the render style of the bucket with the input id
  public Style getStyle( String bucketID ) {
    // Returns null both for an unknown id and for a bucket whose render style is not resolved.
    Bucket b = bean.getBucketSeries().getBucketById( bucketID );
    if (b!=null) return (Style) b.getRenderStyle();
    return null;
  }

  public Style getLabelStyle( String bucketID ) {
    Bucket b = bean.getBucketSeries().getBucketById( bucketID );
    if (b!=null) return (Style) b.getLabelStyle();
    return null;
  }

  /*
   *Find the maximum width of the objects contained in the legend
   *The width is the maximum length between the labels and the style width
   @param g - Graphics2D instance used to compute the string size
        @param fontSize - font size used in the string size computation
   @return width
   */
  public int getMaxLegendWidth(Graphics2D g, int fontSize)
  {
    // The legend width is split 80% for labels and 20% for the style swatch. These two ratios set
    // the minimum swatch column computed at the end.
    int numBuckets = 0;
    int maxLegendStyleWidth = 0;
    int maxLegendLabelWidth = 0;
    double percentLegendLabel = 0.8;
    double percentLegendStyle = 0.2;

    // This font is used for any label that has no StyleText label style.
    Font font = new Font("Serif", Font.PLAIN, fontSize);
    Font legendFont = font;

    Style legendLabelStyle = null;

    int i=0; //bucket index
    int tempStyleWidth=0;
    int tempLabelWidth=0;

    //Determine number of buckets
    numBuckets = getNumBuckets();

    //Get non variable style or create on the fly one for the variable
    StyleModifiers samps = convertToPixelSize( null );

    //Use the modifiers if available otherwise use non variable style size
    for(i=0;i<numBuckets; i++)
    {
      // Only buckets with a resolved render style add to the style width. A bucket with a label
      // but no style still adds to the label width.
      Bucket b = bean.getBucketSeries().getBucket(i);
      Style label_style = (Style) b.getRenderStyle();

      // For a variable marker style the modifiers key is the base marker name plus "_" plus the
      // index, the same key convertToPixelSize stores. The bucket's render style is cast to
      // StyleMarker here.
      if(    label_style != null
          && this instanceof VariableMarkerStyle
          && samps != null)
      {

        tempStyleWidth =
          ((StyleMarker )label_style).getDesiredWidth();

        String baseName =
          ((VariableMarkerStyle )this).
             getBaseMarkerName();

        // With no base marker name no modifiers are looked up, and the style's own desired width
        // is kept.
        StyleModifiers tempSamp = baseName == null ? null :
          ((AdvancedStyleModifiers) samps).getStyleModifiers(
           baseName.toUpperCase() + "_" + i);

        if(tempSamp!= null && tempSamp instanceof MarkerStyleModifiers)
          tempStyleWidth = ((MarkerStyleModifiers)tempSamp).getWidth();


        if(    maxLegendStyleWidth < tempStyleWidth )
          maxLegendStyleWidth = tempStyleWidth;
      }
      else if(   label_style != null
              && this instanceof VariablePieChartStyle
              && samps != null)
      {

        // For pie charts the width is the diameter, twice the radius. The modifiers key is
        // "PIECHART_" plus the bucket index.
        tempStyleWidth = (((PieChartStyle)label_style).getPieRadius()*2 );
        StyleModifiers tempSamp = ((AdvancedStyleModifiers)samps).getStyleModifiers("PIECHART_" + i );
        if(tempSamp!= null && tempSamp instanceof PieChartStyleModifiers)
          tempStyleWidth = ((PieChartStyleModifiers)tempSamp).getPieRadius()*2;
        if(    maxLegendStyleWidth < tempStyleWidth )
          maxLegendStyleWidth = tempStyleWidth;

      }
      else  if(    label_style != null
                && label_style instanceof StyleMarker)
      {
        // For a plain marker bucket the modifiers are keyed by the bucket's render style name in
        // upper case plus "_" plus the index.
        tempStyleWidth = ((StyleMarker)label_style).getDesiredWidth();

        if(  samps != null && samps instanceof AdvancedStyleModifiers )
        {
          StyleModifiers tempSamp =
            ((AdvancedStyleModifiers)samps).
              getStyleModifiers(
            bean.getBucketSeries().getBucket(i).getRenderStyleName()
            .
            toUpperCase() + "_" + i);

          if(    tempSamp != null
              && tempSamp instanceof MarkerStyleModifiers )
            tempStyleWidth = ((MarkerStyleModifiers )tempSamp).getWidth();
        }
        if(    maxLegendStyleWidth < tempStyleWidth )
          maxLegendStyleWidth = tempStyleWidth;
      }

      //Find out the maximum width of the label string
      String label = b.getBucketLabel();

      // Buckets with a null or empty label add nothing to the label width.
      if(label!=null && label.length()!=0)
      {
        legendLabelStyle = (Style)b.getLabelStyle();
        if(legendLabelStyle!=null && legendLabelStyle instanceof StyleText)
        {
          legendFont = ((StyleText)legendLabelStyle).getFont();
        }
        else legendFont = font;


        // The trailing space adds one space width of gap to the measured label.
        label = label + " ";
        // Uses the caller's render context when there is one. Otherwise it uses the shared static
        // context, so widths can differ slightly between the two cases.
        if ( g != null )
          tempLabelWidth = (int)(legendFont.getStringBounds(label,
                                           g.getFontRenderContext() ).
                                 getWidth() );
        else
        {
          tempLabelWidth = (int)(legendFont.getStringBounds(label,
                                                     fontRenderContext).
                                 getWidth() );
        }

        if(    maxLegendLabelWidth < tempLabelWidth )
          maxLegendLabelWidth = tempLabelWidth;
      }
    }
    //Based on the percentage rates between labels and styles
    //calculate the width of the legend image wich is the maximum between the
    //two values (labels, styles)
    double calcStyleWidth =
      maxLegendLabelWidth/percentLegendLabel*percentLegendStyle + 3;

    int result = 0;

    // Continuing the example: a widest style of 30 beats 23, so the result is 80 + 30 + 3 = 113. A
    // widest style of 20 gives 80 + 23 = 103.
    if(maxLegendStyleWidth>calcStyleWidth)
      result = maxLegendLabelWidth + (maxLegendStyleWidth + 3);
    else
      result = (int)(maxLegendLabelWidth + calcStyleWidth);

    return result;
  }

  //debuging practice
  public void print() {
    int       i;
    int       len;
    String    styleID="";
    String    label="";

    String [] bs = { "UNDEFINEDBUCKET", "EQUALRANGED","RANGEDBUCKET", "COLLECTIONBUCKET" };

    len = bean.getBucketSeries().size();

    System.out.println("Bucket contents:");
    System.out.println("#buckets: "+len);
    for (i=0; i<len; i++) {
      Bucket b = bean.getBucketSeries().getBucket(i);

      if(b.getBucketLabel() != null)
        label = b.getBucketLabel();
      else
        label = "";

      styleID = b.getRenderStyleName();
      System.out.println("  "+i+" - label: "+label+
                         "  style: "+styleID+"\n");
    }
  }


  public static AdvancedStyle create( Document definition,
                                      StyleCache styles,
                                      Hashtable lookup )
    throws DataException {
    return null;
  }


  public static AdvancedStyle create(Document definition, StyleTable st)
    throws DataException {
    return null;
  }

  public static String [] getStyleNames(Document doc) throws DataException {
    return  new String[0];
  }


  public StyleModel getModel() {
    return bean;
  }

  /**
   * set the StyleModel instance.
   * @param model StyleModel instance, must be BucketStyleModel instance.
   */
  public void setModel( StyleModel model ) {
    if ( ! ( model instanceof BucketStyleModel ) ) {
      throw new IllegalArgumentException( "Not a BucketStyleModel instance." );
    }
    this.bean = (BucketStyleModel )model;
  }



  /*
   *Draw a bucket delimited by bounds: the render style of the bucket in
   *the style part of the rect, then the bucket label next to it, using
   *the bucket label style or a default font.
   *@param g - Graphics context
   *@param b - the bucket which contains the style and the label
   *@param bounds - the rect delimits the area where to apply the style
   *and draw the label
   *@param percentStyle - indicates the ratio between style and label in
   *the rect
   *@param percentLabel - ratio of the label part of the rect
   *@param samps - modifiers for the render style
   */
  protected void drawBucketWithLabel(Graphics2D g, Bucket b,
                                     Rectangle2D bounds,
                                     float percentStyle,
                                     float percentLabel,
                                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // The rectangle is split from the left: the swatch gets width × percentStyle, and the label
    // starts after it.
    Style legendStyle = null;
    double boundsHeight = bounds.getHeight();
    double boundsWidth = bounds.getWidth();
    String label="";
    Font legendLabelFont = null;
    Style legendLabelStyle = null;
    int strHeight=0;
    int fontAscent=0;
    int posX=0;
    int posY=0;

    //Determine the render style of the bucket
    legendStyle = (Style) b.getRenderStyle();


    if(legendStyle != null)
    {
      // The style is drawn in a box as tall as the row and percentStyle of its width, with the
      // given modifiers and no view context.
      legendStyle.apply( null,
                         g,
                         new Rectangle2D.Double( bounds.getMinX() ,
                                                 bounds.getMinY() ,
                                                 boundsWidth*percentStyle,
                                                 boundsHeight ),
                         samps);
    }

    // A bucket with a null label draws only its swatch. An empty label still goes through the text
    // drawing below.
    label = b.getBucketLabel();

    //Retrieve the label style of the bucket if not draw with default
    //style
    if(label == null) return;

    legendLabelStyle = (Style)b.getLabelStyle();
    legendLabelFont = null;
    posX=0;
    posY=0;
    strHeight=0;

    // A StyleText label style is drawn through its own apply, so its colour and halo are used. Any
    // other label style falls through to plain black text.
    if(legendLabelStyle!=null && legendLabelStyle instanceof StyleText) {
      Font labelFont = ((StyleText)legendLabelStyle).getFont();

      // When the row is no taller than the font, a StyleText is built with a font as tall as the
      // row, in the same face and style and with the same colour and halo. The bucket's own style
      // is left unchanged.
      if(   boundsHeight <= labelFont.getSize())
      {
        StyleText textStyle = (StyleText)legendLabelStyle;
        // The row height is cut to an int, so a row 9.7 pixels high gives a 9-point font.
        legendLabelFont = new Font(labelFont.getName(),
                                   labelFont.getStyle(),
                                   ((int)boundsHeight ) );
        legendLabelStyle = new StyleText(
           legendLabelFont,
           textStyle.getColor(),
           ((TextStyleModel)textStyle.getModel()).getHaloWidth()
                            );
      }
      else
        legendLabelFont = labelFont;

      // The graphics font stays changed after this method returns, so callers should not expect
      // their font back.
      g.setFont( legendLabelFont );

      // A positive label share places the label that far in from the right edge. Otherwise it
      // follows the swatch. For x=0, width=100, percentStyle=0.2, percentLabel=0.8, both give 23.
      if(percentLabel <= 0)
        posX = (int)(bounds.getMinX() + boundsWidth * percentStyle + 3);
      else
        posX = (int)(bounds.getMaxX() - boundsWidth * percentLabel + 3);
      // The anchor is the vertical middle of the row. Vertical placement is left to the text
      // style's apply.
      posY = (int)(bounds.getMinY() + bounds.getHeight() / 2); 

      ((StyleText)legendLabelStyle).apply( g,
                                           posX , //x
                                           posY,           //y
                                           LabelingHints.VALUE_OPOINT_HALIGN_START, 
                                           0.0, 
                                           0, //char clipping
                                           label, //text
                                           null // clipping, 
                                           );
    }
    else {
      Font f = null;
      // Rows under 10 pixels use a 9-point fallback font, other rows use 10-point.
      if ( boundsHeight < 10 ) {
        f = new Font( "Serif", Font.PLAIN, 9 );
      }
      else {
        f = new Font( "Serif", Font.PLAIN, 10 );
      }

      g.setFont( f );

      // Measures with the graphics render context so that the ascent and height match what
      // drawString will draw.
      LineMetrics lm =
        f.getLineMetrics(
          label,
          g.getFontRenderContext() );

      fontAscent = (int)(lm.getAscent() );
      strHeight = (int) lm.getHeight();

      g.setColor( Color.black );

      if(percentLabel<=0)
        posX = (int)(bounds.getMinX() + boundsWidth * percentStyle + 3);
      else
        posX = (int)(bounds.getMaxX() - boundsWidth * percentLabel + 3);

      // Centres the text by placing its baseline at ascent plus half the spare height. For
      // example, a height of 20, a string height of 12 and an ascent of 9 give an offset of 4 and
      // a baseline at minY + 13. When the text is taller than the row it is pinned to the top.
      int y_offset = (int)( boundsHeight - strHeight ) / 2;
      if ( y_offset < 0 ) y_offset = 0;
      g.drawString(
         label,
         posX, 
         (int)(bounds.getMinY() + 
         fontAscent  +
         y_offset) );
    }
  }

  /**
   * A bucket needs an attribute value to pick a style, so a bare point always throws.
   */
  public void apply(  VisContext vc,
                      Graphics2D g,
                      float lon,
                      float lat,
                      StyleModifiers modifiers)
    throws StyleNotApplicableException
  {
    // need value too
    throw new StyleNotApplicableException("Cannot apply BucketStyle to a point.");
  }

  /**
   * Draws the legend: one row per bucket, stacked down the rectangle. Each row holds the bucket
   * swatch and its label.
   */
  public void apply(  VisContext vc,
                      Graphics2D g,
                      Rectangle2D bounds,
                      StyleModifiers modifiers)
    throws StyleNotApplicableException
  {
    int nb = bean.getBucketSeries().size();

    try{
      double x = bounds.getMinX();
      double y = bounds.getMinY();

      // Leaves a 4-pixel margin and gives each bucket an equal share. For example, a height of 104
      // and 5 buckets give 20-pixel rows.
      double newHeight = (bounds.getHeight()-4)/nb;
      int    max_width = 0;

      Style sb = null;
      // The first pass only measures. It finds the widest marker or pie among the buckets so the
      // swatch column can be widened to fit.
      for(int i = 0; i < nb; i++){
        sb =
          ((Style) bean.getBucketSeries().getBucket(i).
                   getRenderStyle());
        int width = 0;
        // The modifiers key is the render style name in upper case plus "_" plus the index, the
        // key convertToPixelSize uses for plain bucket styles.
        if( sb != null && sb instanceof StyleMarker )
        {
          width = ((StyleMarker )sb).getDesiredWidth();
          if( modifiers != null && modifiers instanceof AdvancedStyleModifiers )
          {
            StyleModifiers tempSamps =
              ((AdvancedStyleModifiers )modifiers).
                 getStyleModifiers(bean.getBucketSeries().getBucket(i).
                                   getRenderStyleName().toUpperCase() +"_"+ i);
            if(   tempSamps != null
               && tempSamps instanceof MarkerStyleModifiers )
            {
              width = ((MarkerStyleModifiers )tempSamps).getWidth();
            }
          }
          if ( max_width < width) max_width = width;
          // A marker is never also a pie chart, so the pie check is skipped.
          continue;
        }

        // A pie chart's width is its diameter, twice its radius, whether taken from the style or
        // from its modifiers.
        if ( sb != null && sb instanceof PieChartStyle )
        {
          width = ( (PieChartStyle)sb ).getPieRadius()*2;
          if(   modifiers != null
             && modifiers instanceof AdvancedStyleModifiers )
          {
            StyleModifiers tempSamps =
              ((AdvancedStyleModifiers )modifiers).
                getStyleModifiers(bean.getBucketSeries().getBucket(i).
                                  getRenderStyleName().toUpperCase() + "_" + i);

            if(   tempSamps != null
               && tempSamps instanceof PieChartStyleModifiers )
              width = ((PieChartStyleModifiers)tempSamps).getPieRadius()*2;
          }
          if ( max_width < width ) max_width = width;
          continue;
        }

      }

      // The swatch column starts at 20% of the width and grows to the widest swatch when that
      // doesn't fit. For example, a width of 100 and a widest swatch of 30 give 0.3.
      float percentStyle = (float) 0.2;
      if( ( ( (bounds.getWidth() * (double) percentStyle) < max_width ) ) ) {
        percentStyle = (float) ( max_width / bounds.getWidth() );
      }

      Rectangle2D  bucketBounds = new Rectangle2D.Float();
      Bucket     bucket;
      for(int i = 0; i < nb; i++)
      {
        StyleModifiers tempSamps=null;
        // Buckets with no render style name get no modifiers here, so the upper-case key is never
        // built from a null name.
        if(    modifiers != null
            && modifiers instanceof AdvancedStyleModifiers
            && bean.getBucketSeries().getBucket(i).getRenderStyleName() != null)
          tempSamps = ((AdvancedStyleModifiers )modifiers).
                         getStyleModifiers(
           bean.getBucketSeries().getBucket(i).
                                  getRenderStyleName().toUpperCase() + "_" + i);

        bucket = bean.getBucketSeries().getBucket(i);
        // draw the bucket style, if rect contains enough space.
        bucketBounds.setRect(
               x,
               y+i*newHeight,
               bounds.getWidth(),
               newHeight);

        // The label share is always the rest of the width, so drawBucketWithLabel takes the branch
        // that measures from the right edge.
        drawBucketWithLabel(g,
                            bucket,
                            bucketBounds,
                            percentStyle,
                            1-percentStyle,
                            tempSamps);
      }
    }
    catch(Exception e){
      // Any failure while measuring or drawing replaces the legend with a fixed marker text near
      // the top-left corner of the graphics.
      g.drawString(" * bad style *", 10, 10);
    }
  }

  // shape-value
  public void apply(  VisContext vc,
                      Graphics2D g,
                      Shape s,
                      int globalMeasure,
                      StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // Only a rectangle can be drawn without an attribute value, and it is drawn as a legend. Any
    // other shape throws.
    Rectangle2D r;
    if (s instanceof Rectangle2D) r = (Rectangle2D)s;
    else throw new StyleNotApplicableException("BucketStyle not applicable without an attr value.");

    apply(null, g, r, samps);

  }

  // shape-value
  public void apply( VisContext vc,
                     Graphics2D g,
                     Shape s,
                     int globalMeasure,
                     String label,
                     Point2D localAnchor,
                     ConflictResolver cr,
                     Field [] values,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    Style style;

    // A null value array throws. An empty array fails on values[0] with an index exception
    // instead.
    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // by default choose it on first attribute
    BucketDescription bd = chooseRenderStyle( values[ 0 ], samps );
    // The bucket is chosen on the first value, so callers that want another column must pass it
    // first. The column-name overloads do this.
    style = bd.style;

    if (style != null)
    {
      // markers whose modifiers shrink them below one pixel are not drawn
      if (    style instanceof StyleMarker
           && bd.styleMods != null
           && bd.styleMods instanceof MarkerStyleModifiers )
      {
        // A marker whose modifiers have shrunk it below one pixel in either direction is not drawn
        // at all.
        if(   ( ( MarkerStyleModifiers ) bd.styleMods ).getWidth() < 1
           || (( MarkerStyleModifiers ) bd.styleMods ).getHeight() < 1 )
          return;
      }

      // The bucket's modifiers are used, not the caller's samps, which chooseRenderStyle only used
      // as a lookup table.
      style.apply( null, g, s,
                   globalMeasure,
                   label,
                   localAnchor,
                   cr,
                   values, bd.styleMods );
    }
  }

  // shape-value set
  public void apply( VisContext vc,
                     Graphics2D g,
                     Shape s,
                     int globalMeasure,
                     String label,
                     Point2D localAnchor,
                     ConflictResolver cr,
                     Field [] values,
                     String [] columnNames,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // With no column names the first value picks the bucket. Otherwise only the first named column
    // counts and the rest are ignored.
    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // now look at the attrSet
    if( columnNames == null )
      apply(null, g, s, globalMeasure, label, localAnchor, cr, values, samps );
    else {
      // The chosen style gets a one-element array holding just the named column's value, not the
      // full value list.
      Field [] v = new Field[1];
      v[ 0 ] = null;
      String attrName = columnNames[0];
      v[0] = Util.getField(attrName, values);
      if( v[0] == null )
        throw new StyleNotApplicableException("Unable to find column "+
                                              attrName + " for BucketStyle.");
      apply( null, g, s, globalMeasure, label, localAnchor, cr, v, samps );
    }
  }

  // change property
  public void apply( VisContext context, Graphics2D g, Shape s,
                     int globalMeasure, String label, Point2D localAnchor, ConflictResolver cr,
                     Field [] values, String[] columnNames, Style subStyle,
                     String[] subColumnNames, String changeProperty, StyleModifiers samps ) throws StyleNotApplicableException {
    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // Takes the sub-style path when either a sub style or sub columns are given. Without both, it
    // is the plain column-selected drawing.
    if ( subStyle != null || ( subColumnNames != null && subColumnNames.length > 0 ) ) {
      applySubStyle( g, s, globalMeasure, label, localAnchor, cr, values, columnNames,
                             subStyle, subColumnNames, changeProperty, samps, false, null, null );
    }
    else {
      // No context or feature is passed, and cased-line deferral is off, so this path always draws
      // at once.
      apply( null, g, s, globalMeasure, label, localAnchor, cr, values, columnNames, samps );
    }
  }

  // apply sub style if it exist, based on the bucket style result.
  // e.g. Bucket Style A, Bucket Style B
  //      Bucket Style A is associated with vector type e.g. World Regions
  //      Bucket Style B is markers style which should be applied inside A
  //      e.g. PieChart ont A.
  // sub style has a substyle only in case of marker in case it is vector
  //    Bucket, Pie, marker.
  private void applySubStyle( Graphics2D g, Shape s,
                              int globalMeasure, String label, Point2D localAnchor, ConflictResolver cr,
                              Field [] values, String[] columnNames, Style subStyle,
                              String[] subColumnNames, String changeProperty, StyleModifiers samps, boolean casedLine, VisContext context, StyledFeature styledFeature ) throws StyleNotApplicableException {
    // Has two modes. With no sub style, the sub column holds a marker size scale factor. With a
    // BucketStyle sub style, the sub column picks a colour that recolours the main bucket's style.
    if ( subStyle == null && ( subColumnNames == null || subColumnNames.length == 0 ) ) {
      return;
    }
    if ( subStyle == null ) {
      // MARKER_SIZE_SCALE_FACTOR_CHANGE is the only change property accepted when there is no sub
      // style. Any other throws below.
      if ( changeProperty != null && changeProperty.equalsIgnoreCase( RenderingRule.MARKER_SIZE_SCALE_FACTOR_CHANGE ) )
         {
           String attrName = subColumnNames[0];
           Field attr = Util.getField( attrName, values );
           if( attr == null )
             throw new StyleNotApplicableException("Unable to find attribute "+
                                                   attrName + " for Sub style column." );
           double scaleFactor = Double.NaN;
           try  {
             // The factor is read from the attribute's text and must be positive. For example, "0"
             // or "abc" both give the same not-a-valid-scale-factor exception.
             scaleFactor = Double.parseDouble( attr.toString() );
             if ( scaleFactor <= 0 )
               {
                 throw new Exception( "size out of range." );
               }
           }
           catch ( Exception  exp ) {
             throw new StyleNotApplicableException( "Size [" +
                                                    attr.toString() + "] is not a valid scale factor" );
           }
           // by default choose it on first attribute
           Field markerAttn = null;
           BucketDescription bktDescManager = null;
           // The main bucket is chosen from the first value unless a column name is given. That
           // column must then exist among the values.
           markerAttn = values[ 0 ];
           if ( columnNames != null ) {
             markerAttn = Util.getField( columnNames[ 0 ], values );              
             if( markerAttn == null )
               throw new StyleNotApplicableException("Unable to find attribute "+
                                                     columnNames[0] + " for Bucket Style." );
           }

           bktDescManager = chooseRenderStyle( markerAttn, samps );

           Style markerStyle = bktDescManager.style;

           // No style for the value is a warning, not an error, and the feature is skipped.
           if ( markerStyle == null ) {
             log.warning(
                         "Cannot find a suitable style based on your values [" + markerAttn + "]." );
             return;
           }

           if ( !( markerStyle instanceof StyleMarker ) ) {
             throw new StyleNotApplicableException( RenderingRule.MARKER_SIZE_SCALE_FACTOR_CHANGE +
                                                    " change property can just be applied in marker styles" );
           }

           StyleModifiers orgModifiers = bktDescManager.styleMods;
           // When the bucket has no marker modifiers, they are built from the marker model's own
           // width, height, label font size (12 when there is no font), label offsets and
           // orientation.
           if ( orgModifiers == null || !( orgModifiers instanceof MarkerStyleModifiers ) ) {
             orgModifiers = new MarkerStyleModifiers();
             ( (MarkerStyleModifiers)orgModifiers ).setWidth( ( int )( ( ( MarkerStyleModel )markerStyle.getModel() ).getMarkerWidth() ) );
             ( (MarkerStyleModifiers)orgModifiers ).setHeight( ( int )( ( ( MarkerStyleModel )markerStyle.getModel() ).getMarkerHeight() ) );
             if ( ( ( MarkerStyleModel )markerStyle.getModel() ).getLabelFont() != null ) {
               ( (MarkerStyleModifiers)orgModifiers ).setFontSize( ( ( ( MarkerStyleModel )markerStyle.getModel() ).getLabelFont() ).getSize() );
             }
             else {
               ( (MarkerStyleModifiers)orgModifiers ).setFontSize( 12 );
             }
             ( (MarkerStyleModifiers)orgModifiers ).setLabelOffsetX( ( int )( ( ( MarkerStyleModel )markerStyle.getModel() ).getLabelOffsetSizeX() ) );
             ( (MarkerStyleModifiers)orgModifiers ).setLabelOffsetY( ( int )( ( ( MarkerStyleModel )markerStyle.getModel() ).getLabelOffsetSizeY() ) );
             ( (MarkerStyleModifiers)orgModifiers ).setOrientationAngle( ( ( StyleMarker )markerStyle ).getOrientation() );
           }
           // Keeps the unscaled size so it can be put back after drawing. The modifiers may be the
           // shared object from samps, and without the restore the scale would build up from
           // feature to feature.
           int width = ( (MarkerStyleModifiers)orgModifiers ).getWidth();
           int height = ( (MarkerStyleModifiers)orgModifiers ).getHeight();

           ( (MarkerStyleModifiers)orgModifiers ).setWidth( ( int )( ( (MarkerStyleModifiers)orgModifiers ).getWidth()*scaleFactor ) );
           ( (MarkerStyleModifiers)orgModifiers ).setHeight( ( int )( ( (MarkerStyleModifiers)orgModifiers ).getHeight()*scaleFactor ) );
           // Draws with the scaled size, cut to int. For example, 10 × 8 at factor 1.5 draws 15 ×
           // 12, and the size then goes back to 10 × 8.
           markerStyle.apply( null, g, s, globalMeasure, label, localAnchor, cr, values, orgModifiers );
           ( (MarkerStyleModifiers)orgModifiers ).setWidth( width );
           ( (MarkerStyleModifiers)orgModifiers ).setHeight( height );
         }
         else {
           throw new StyleNotApplicableException( "Currently just " + RenderingRule.MARKER_SIZE_SCALE_FACTOR_CHANGE +
                                                  " change property is supported for null sub style" );
         }
         // The scale-factor mode never goes on to the sub-style colouring below.
         return;
       }
       if ( !( subStyle instanceof AdvancedStyle ) ) {
         throw new StyleNotApplicableException( "Just Bucket Styles are accepted as sub-styles" );
       }
       if ( subColumnNames == null ) {
         throw new StyleNotApplicableException( "Sub style column must be defined." );
       }
       // The earlier AdvancedStyle check gives its own message, but only a BucketStyle can pick a
       // sub style by value.
       if ( ! ( subStyle instanceof BucketStyle ) ) {
         throw new StyleNotApplicableException( "Can not use Advanced Style " +
                                                 subStyle.getModel().getName() +  " as sub-style" );
       }

       // Only the first sub column is used to choose the sub bucket.
       String attrName = subColumnNames[0];
       Field attr = Util.getField( attrName, values );
       if( attr == null )
         throw new StyleNotApplicableException("Unable to find attribute "+
                                               attrName + " for Sub style." );

       Style subStyleTemp = null;

       // Uses chooseStyle, so a value outside every sub bucket falls back to the sub style's
       // default render style.
       subStyleTemp = ( ( BucketStyle )subStyle ).
                          chooseStyle( attr );

       if ( subStyleTemp == null ) {
         log.warning(
                     "cannot find a suitable sub style based on your values [" + attr + "]." );
         return;
       }

       // by default choose it on first attribute
       Field markerAttn = null;
       BucketDescription bkDesc = null;
       markerAttn = values[ 0 ];
       if ( columnNames != null ) {
         markerAttn = Util.getField( columnNames[ 0 ], values );
         if( markerAttn == null )
           throw new StyleNotApplicableException("Unable to find attribute "+
                                                 columnNames[0] + " for Bucket Style." );
       }

       // The main style is chosen with modifiers, unlike the SVG sub-style path, which chooses
       // without them.
       bkDesc = chooseRenderStyle( markerAttn, samps );
       Style markerStyle = bkDesc.style;

       if ( markerStyle == null ) {
         log.warning(
                     "cannot find a suitable style based on your values [" + markerAttn + "]." );
         return;
       }

       Color subStyleColor = null;
       // Only the fill colour is taken from the sub style. For a marker it comes from the marker's
       // colour style.
       if ( subStyleTemp instanceof StyleColor ) {
         subStyleColor = ( ( StyleColor )subStyleTemp ).
                             getFillColor();
       }
       else
         if ( subStyleTemp instanceof StyleLine ) {
           subStyleColor = ( ( LineStyleModel )subStyleTemp.getModel() ).getFillColor();
         }
         else
           if ( subStyleTemp instanceof StyleMarker ) {
             int markerType = ( ( MarkerStyleModel )( ( StyleMarker )subStyleTemp ).getModel() ).getMarkerType();
             // marker types 5 and 6 are not vector markers
             if ( markerType == 5 || markerType == 6 ) {
               throw new StyleNotApplicableException( "Substyle marker type must be of vector type." );
             }
             subStyleColor = ( ( StyleMarker )subStyleTemp ).getColorStyle().getFillColor();
           }
           else {
             throw new StyleNotApplicableException( "Invalid bucket style type of substyle." );
           }

       // When the sub style has no fill colour, nothing is drawn for this feature and no error is
       // raised.
       if ( subStyleColor != null ) {
         Color mainStyleColor = null;
         // Each branch swaps the sub colour into the main style, draws, and then restores the main
         // colour. The bucket style object is shared, so skipping the restore would recolour every
         // later feature.
         if ( markerStyle instanceof StyleColor ) {
           mainStyleColor = ( ( StyleColor )markerStyle ).
                                getFillColor();
           ( ( StyleColor )markerStyle ).setFillColor( subStyleColor );

           // Area styles are drawn with null modifiers, so the bucket's modifiers are not used for
           // them.
           markerStyle.apply( null, g, s, globalMeasure, label, localAnchor, cr, values, null );

           ( ( StyleColor )markerStyle ).setFillColor( mainStyleColor );
         }
         else
           if ( markerStyle instanceof StyleLine ) {
             // For lines the colour is set on the line's model rather than through the style.
             mainStyleColor = ( ( LineStyleModel )
                                markerStyle.getModel() ).
                                  getFillColor();
             ( ( LineStyleModel )markerStyle.getModel() ).
               setFillColor( subStyleColor );

             // cased lines (measure 2 or 6) are deferred
             if(   casedLine
                   && ((StyleLine) markerStyle).supportCasedLine()
                   && (globalMeasure == 2 ||
                       globalMeasure == 6))
             {
               // The clone is queued while the sub colour is still set. The colour restore that
               // follows then only acts on the shared bucket style.
               StyleLine style = (StyleLine) ((StyleLine)markerStyle).clone();
                            
               context.getCasedLines().addStyledFeature(
                                            styledFeature,
                                            s,
                                            style);
             }
             else {
               // Lines that are not deferred are drawn at once with the bucket's modifiers.
               markerStyle.apply( null, g, s, globalMeasure, label, localAnchor, cr, values, bkDesc.styleMods );
             }
                            
             ( ( LineStyleModel )markerStyle.getModel() ).setFillColor( mainStyleColor );
           }
           else
             if ( markerStyle instanceof StyleMarker ) {
               // A marker keeps its stroke colour. Its colour style is replaced by one built from
               // the sub fill and that stroke, then the saved colour style is put back.
               mainStyleColor = ( ( StyleMarker )markerStyle ).getColorStyle().getStrokeColor();
               StyleColor sc = ( ( StyleMarker )markerStyle ).getColorStyle();
               StyleColor nuevoStyle = new StyleColor( subStyleColor, mainStyleColor );
               ( ( StyleMarker )markerStyle ).setColorStyle( nuevoStyle );

               markerStyle.apply( null, g, s, globalMeasure, label, localAnchor, cr, values, bkDesc.styleMods );

               ( ( StyleMarker )markerStyle ).setColorStyle( sc );
             }
             else {
               throw new StyleNotApplicableException( "Invalid bucket style type of base style." );
             }
       }
     }

  // base style marker only
  public void apply( VisContext vc,
                     SVGMap m,
                     float latitude,
                     float longitude,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    //SVG - Unsupported
    throw new StyleNotApplicableException("Cannot apply BucketStyle to a point.");
  }

  public void apply( VisContext vc,
                     SVGMap m,
                     Rectangle2D bounds,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // Uses the same row layout as the raster legend, but with int pixel values and no 4-pixel
    // margin.
    int midPointX = (int)bounds.getCenterX();
    int midPointY = (int)bounds.getCenterY();
    int boundsWidth = (int)(bounds.getWidth());
    int boundsHeight = (int)(bounds.getHeight());
    int nb = bean.getBucketSeries().size();

    try
    {
      // These are the top-left corner of the bounds, found from the centre minus half the size.
      int openLat = midPointX - boundsWidth / 2;
      int openLong = midPointY - boundsHeight / 2;
      int incY = 0;
      // Integer division: the remainder of the height goes unused. With no buckets this divides by
      // zero, and the catch below draws the marker text.
      int newHeight = boundsHeight / nb;
      Style style = null;
      Bucket bucket = null;

      Rectangle2D.Float  bucketBounds = new Rectangle2D.Float();

      //In each step , get the bucket with his render style
      for(int iterator = 0; iterator < nb; iterator++)
      {

        bucket = bean.getBucketSeries().getBucket(iterator);
        style = (Style)bucket.getRenderStyle();

        //draw the render style of the bucket if polygon style
        bucketBounds.setRect( openLat,
                              openLong + incY,
                              (int)(boundsWidth * 0.2),
                              newHeight );

        int point1 = (int)(openLat + boundsWidth * 0.1);
        int point2 = openLong + incY + newHeight / 2;

        // Each swatch is 20% of the width wide and one row high, drawn with no modifiers.
        if(style != null)
          style.apply( null,
                       m,
                       bucketBounds,
                       null);

        String label = bucket.getBucketLabel();
        //draw the bucket label
        if(label != null)
        {
          // The label is placed 3 pixels right of the swatch, with its y 3 pixels above the bottom
          // of its row, in 10-point Dialog black.
          m.drawText( label,
                      (int)(openLat + boundsWidth*0.2+3),
                      openLong + newHeight *iterator + newHeight - 3,
                      0,
                      new Font("Dialog", Font.PLAIN, 10),
                      Color.black );

        }

        // The swatch row offset builds up here, while the label's y is computed from the index, so
        // both land on the same row.
        incY += newHeight;
      }
    }
    catch(Exception e) {
      // Any failure draws a fixed marker text at (10, 10) in the SVG output.
      m.drawText(" * bad style *", 10, 10 , 0,
                 new Font("Dialog", Font.PLAIN, 10), Color.black);
    }
  }

  // shape-value
  public void apply( VisContext vc,
                     SVGMap m,
                     Shape s,
                     int globalMeasure,
                     String label,
                     Point2D localAnchor,
                     ConflictResolver cr,
                     Field [] values,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // Chooses by the first value through chooseStyle, without bucket modifiers. The caller's samps
    // go straight to the chosen style.
    Style style = chooseStyle(values[0]);
    if (style != null)
      style.apply( null, m, s, globalMeasure, label, localAnchor, cr, values, samps );
    else
      log.warning("cannot find a suitable style based on your values [" + values[0] + "].");
  }

  // shape-value set
  public void apply( VisContext vc,
                     SVGMap m,
                     Shape s,
                     int globalMeasure,
                     String label,
                     Point2D localAnchor,
                     ConflictResolver cr,
                     Field [] values,
                     String [] columnNames,
                     StyleModifiers samps)
    throws StyleNotApplicableException
  {
    // The column selection works the same way as the raster overload: only the first named column
    // is passed on, as a one-element array.
    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // now look at the attrSet
    if( columnNames == null )
      apply(null, m, s, globalMeasure, label, localAnchor, cr, values, samps );
    else {
      Field [] v = new Field[1];
      v[ 0 ] = null;
      String attrName = columnNames[0];
      v[0] = Util.getField(attrName, values);
      if( v[0] == null )
        throw new StyleNotApplicableException("Unable to find column "+
                                              attrName + " for BucketStyle.");
      apply( null, m, s, globalMeasure, label, localAnchor, cr, v, samps );
    }
  }


  // change property
  public String applyToSVG( VisContext vc,
                            SVGMap m,
                            Shape s,
                            int globalMeasure,
                            Field [] values,
                            Rectangle2D bounds,
                            String label,
                            Style subStyle,
                            String changeProperty,
                            double svgScaleFactor,
                            boolean bRenderVector,
                            String symbolResourcesURLPrefix,
                            StyleModifiers samps)
    throws StyleNotApplicableException
  {

    // The chosen style is asked for its SVG with null modifiers. When no style matches, the result
    // is null after a warning.
    Style style = chooseStyle(values[0]);
    if (style != null)
      return style.applyToSVG( null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, null );
    else {
      log.warning("cannot find a suitable style based on your values [" + values[0] + "].");
      return null;
    }
  }

  // change property
  public String applyToSVG( VisContext vc,
                            SVGMap m,
                            Shape s,
                            int globalMeasure,
                            Field [] values,
                            Rectangle2D bounds,
                            String label,
                            Style subStyle,
                            String changeProperty,
                            double svgScaleFactor,
                            boolean bRenderVector,
                            String symbolResourcesURLPrefix,
                            String [] columnNames,
                            StyleModifiers samps)
    throws StyleNotApplicableException
  {

    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // With no column names the first value picks the style. Otherwise the named column alone is
    // passed on.
    if( columnNames == null )
      return applyToSVG( null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, samps );

    Field [] v = new Field[1];
    v[ 0 ] = null;
    String attrName = columnNames[0];
    v[0] = Util.getField(attrName, values);
    if( v[0] == null )
      throw new StyleNotApplicableException("Unable to find column "+
                                            attrName + " for BucketStyle.");
    return applyToSVG( null, m, s, globalMeasure, v, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, samps);
  }

  // change property
  public String applyToSVG( VisContext vc,
                            SVGMap m,
                            Shape s,
                            int globalMeasure,
                            Field [] values,
                            Rectangle2D bounds,
                            String label,
                            Style subStyle,
                            String changeProperty,
                            double svgScaleFactor,
                            boolean bRenderVector,
                            String symbolResourcesURLPrefix,
                            String[] columnNames,
                            Style subStyleTemp,
                            String[] subColumnNames,
                            String changeProperty1,
                            StyleModifiers samps)
    throws StyleNotApplicableException {
    // Stays null when the sub style has no usable colour style branch. The branches below throw in
    // those cases instead.
    String svg = null;

    if( values == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // Without a sub style this is the plain column-selected SVG output. subStyle and
    // changeProperty are passed on to the chosen style as they are.
    if ( subStyleTemp == null ) {
      return applyToSVG( null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, columnNames, samps);
    }
    else {
      if ( ! ( subStyleTemp instanceof AdvancedStyle ) ) {
        throw new StyleNotApplicableException( "Just Bucket Styles are accepted as sub-styles" );
      }
      if ( subColumnNames == null ) {
        throw new StyleNotApplicableException( "Sub style column must be defined." );
      }
      if ( ! ( subStyleTemp instanceof BucketStyle ) ) {
        throw new StyleNotApplicableException( "Can not use Advanced Style " +
                                                subStyleTemp.getModel().getName() + " as sub-style" );
      }

      String attrName = subColumnNames[0];
      Field attr = Util.getField( attrName, values );
      if( attr == null )
        throw new StyleNotApplicableException("Unable to find attribute "+
                                              attrName + " for Sub style." );

      Style subStyleInner = null;

      // The sub bucket picks the colour through chooseStyle, falling back to the sub style's
      // default.
      subStyleInner = ( ( BucketStyle )subStyleTemp ).
                          chooseStyle( attr );

      if ( subStyleInner == null ) {
        log.warning(
                    "cannot find a suitable sub style based on your values [" + attr + "]." );
        return null;
      }

      // by default choose it on first attribute
      Field markerAttn = null;
      markerAttn = values[ 0 ];
      if ( columnNames != null ) {
        markerAttn = Util.getField( columnNames[ 0 ], values );              
        if( markerAttn == null )
          throw new StyleNotApplicableException("Unable to find attribute "+
                                                columnNames[0] + " for Bucket Style." );
      }

      // Unlike the raster path, the main style here is chosen without modifiers, and all three
      // branches pass null modifiers.
      Style markerStyle = chooseStyle( markerAttn );

      if ( markerStyle == null ) {
        log.warning(
                    "cannot find a suitable style based on your values [" + markerAttn + "]." );
        return null;
      }

      // Reads the sub colour with the same type rules as the raster sub-style path, including
      // rejecting marker types 5 and 6.
      Color subStyleColor = null;
      if ( subStyleInner instanceof StyleColor ) {
        subStyleColor = ( ( StyleColor )subStyleInner ).
                            getFillColor();
      }
      else
        if ( subStyleInner instanceof StyleLine ) {
          subStyleColor = ( ( LineStyleModel )subStyleInner.getModel() ).getFillColor();
        }
        else
          if ( subStyleInner instanceof StyleMarker ) {
            int markerType = ( ( MarkerStyleModel )( ( StyleMarker )subStyleInner ).getModel() ).getMarkerType();
            // marker types 5 and 6 are not vector markers
            if ( markerType == 5 || markerType == 6 ) {
              throw new StyleNotApplicableException( "Substyle marker type must be of vector type." );
            }
            subStyleColor = ( ( StyleMarker )subStyleInner ).getColorStyle().getFillColor();
          }
          else {
            throw new StyleNotApplicableException( "Invalid bucket style type of substyle." );
          }

      // Each branch sets the sub colour, renders the SVG, and then puts the main colour back on
      // the shared bucket style.
      if ( subStyleColor != null ) {
        Color mainStyleColor = null;
        if ( markerStyle instanceof StyleColor ) {
          mainStyleColor = ( ( StyleColor )markerStyle ).
                                getFillColor();
          ( ( StyleColor )markerStyle ).setFillColor( subStyleColor );

          svg = markerStyle.applyToSVG(  null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, null );

          ( ( StyleColor )markerStyle ).setFillColor( mainStyleColor );
        }
        else
          if ( markerStyle instanceof StyleLine ) {
            mainStyleColor = ( ( LineStyleModel )
                               markerStyle.getModel() ).
                                 getFillColor();
            ( ( LineStyleModel )markerStyle.getModel() ).
              setFillColor( subStyleColor );

            svg = markerStyle.applyToSVG( null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, null );

            ( ( LineStyleModel )markerStyle.getModel() ).setFillColor( mainStyleColor );
          }
          else
            if ( markerStyle instanceof StyleMarker ) {
              // The marker keeps its stroke colour, and only the fill comes from the sub bucket.
              mainStyleColor = ( ( StyleMarker )markerStyle ).getColorStyle().getStrokeColor();
              StyleColor sc = ( ( StyleMarker )markerStyle ).getColorStyle();
              StyleColor mark = new StyleColor( subStyleColor, mainStyleColor );
              ( ( StyleMarker )markerStyle ).setColorStyle( mark );

              svg = markerStyle.applyToSVG(  null, m, s, globalMeasure, values, bounds, label, subStyle, changeProperty, svgScaleFactor, bRenderVector, symbolResourcesURLPrefix, null );

              ( ( StyleMarker )markerStyle ).setColorStyle( sc );
            }
            else {
              throw new StyleNotApplicableException( "Invalid bucket style type of base style." );
            }
      }
      else {
        // Unlike the raster path, which skips a feature quietly, a missing sub colour here throws.
        throw new StyleNotApplicableException( "Unable to get substyle color." );
      }
    }
    // Returns whatever SVG the recoloured main style produced.
    return svg;

  }


  // return non-null only if a property name is supported
  public Object getPropertyValue(String propertyName) {
    return null;
  }

  /**
   *Returns a pixel size StyleModifier for this style.
   *The pixel sizes are based on all possible values of the underlying
   *view of contexts.
   *@return AdvancedStyleModifiers Pixel size styling information, or null
   *if no style has modifiers
   **/
  public StyleModifiers convertToPixelSize( VisContext dc ) {
    boolean atFullExtents = false;
    // A null context, a full-extent query window or a zero-size window all count as full extents.
    // Only then are unsized markers and pies given legend sizes.
    if(   dc == null
       || Util.isFullExtent(dc.getQueryWindow().getMinX(),
                            dc.getQueryWindow().getMinY(),
                            dc.getQueryWindow().getMaxX(),
                            dc.getQueryWindow().getMaxY())
       || (   dc.getQueryWindow().getWidth() == 0.0
           && dc.getQueryWindow().getHeight() == 0.0))
    {
      atFullExtents = true;
    }

    // Unsized markers and pies at full extents get sizes 7, 11, 15 and so on, in bucket order. The
    // counter only moves for buckets that receive a size.
    int nextPixSize = 7;
    int nextSpace = 4;

    // The map is keyed by upper-case style name, with "_" plus the bucket index added for bucket
    // styles. chooseRenderStyle, the legend apply and getMaxLegendWidth use the same keys.
    StyleModifiers samp = new AdvancedStyleModifiers();
    Style         defStyle;

    // default style is not null
    defStyle = getDefaultStyle();

    // The default style's modifiers are keyed by its name with no index suffix.
    if( defStyle != null) {
      StyleModifiers tempSamp = defStyle.convertToPixelSize(dc);
      if(tempSamp!=null) {
        if (getDefaultStyleName() != null) {
        ((AdvancedStyleModifiers)samp).addStyleModifiers(
         getDefaultStyleName().toUpperCase(), tempSamp);
        }
        else {
          log.warning(
            "Default style name is null. Not added to style modifiers list.");
        }
      }
    }

    int numBuckets = getNumBuckets();
    for(int iterator = 0; iterator < numBuckets; iterator++)
    {
      // Only resolved render styles give modifiers. A bucket known only by name is skipped.
      Style legendStyle =
        (Style)getBucket(iterator).getRenderStyle();

      if(legendStyle!= null)
      {
        StyleModifiers tempSamp = legendStyle.convertToPixelSize(dc);
        if(tempSamp!=null)
        {
          String modName = getBucket(iterator).getRenderStyleName();
          // Variable marker and pie styles replace the render style name in the key, with the base
          // marker name or "PIECHART". This matches the keys chooseRenderStyle builds for them.
          if(this instanceof VariableMarkerStyle)
          {
            modName = ((VariableMarkerStyle)this).getBaseMarkerName();
            // Set width and height for non-defined marker size.
            if(atFullExtents && ((MarkerStyleModel)legendStyle.getModel()).getMarkerSize().isPixelUnit() == false)
            {
              ((MarkerStyleModifiers)tempSamp).setWidth( nextPixSize );
              ((MarkerStyleModifiers)tempSamp).setHeight( nextPixSize );
              // For example, three unsized marker buckets at full extents get 7, 11 and 15 pixels.
              // This is why a legend of a variable marker style shows growing symbols.
              nextPixSize += nextSpace;
            }
          }
          else  if(this instanceof VariablePieChartStyle)
          {
            // The model is cast to PieChartStyleModel, so every bucket style of a variable pie
            // style must be a pie chart.
            modName = "PIECHART";
            // Set the radius for non-defined pie size.
            if(atFullExtents && ((PieChartStyleModel)legendStyle.getModel()).getPieRadiusSize().isPixelUnit() == false)
            {
               ((PieChartStyleModifiers)tempSamp).setPieRadius( nextPixSize );
               nextPixSize += nextSpace;
            }
          }

          // add non-null modifier into styleModifiers.
          if( modName != null ) {
            ((AdvancedStyleModifiers)
              samp).addStyleModifiers(modName.toUpperCase() +
                                     "_" + iterator, tempSamp);
          }
          else {
            log.warning(
              "Bucket " + iterator + " render style name is null. Not added to style modifiers list.");
          }
        }
      }

      // Label style modifiers are keyed by the label style name plus "_" plus the index, and are
      // added after the render style's entry.
      Style tempStyle =
        (Style)getBucket(iterator).getLabelStyle();

      if( tempStyle!= null )
      {
        StyleModifiers tempSamp =
          tempStyle.convertToPixelSize(dc);

        // add non-null modifier into styleModifiers.
        if(tempSamp!=null){

          if (getBucket(iterator).getLabelStyleName() != null) {
            ((AdvancedStyleModifiers)
              samp).addStyleModifiers(getBucket(iterator).getLabelStyleName().
                                       toUpperCase() + "_" + iterator, tempSamp);
          }
          else {
             log.warning(
               "Bucket " + iterator + " label style name is null. Not added to style modifiers list.");
          }
        }
      }
    }

    // Returns null rather than an empty map, so callers can tell that no style has modifiers.
    if(( ( AdvancedStyleModifiers )samp).
         getStyleModifiers().size() == 0)
      return null;
    else
      return samp;
  }

// Find the style that would render the value, and its style modifiers.

  public BucketDescription chooseRenderStyle( Field v, StyleModifiers samps ) {
    Style s = null;
    StyleModifiers mods = null;

    // A null value gives an empty description: no style, no modifiers and index -1.
    BucketDescription bd = new BucketDescription();
    // default value is null;
    if ( v == null ) {
      return bd;
    }

    // The index is returned even when no bucket matches. A negative index means the default render
    // style is used.
    int bucketIndex = bean.getBucketSeries().getBucketIndex( v );
    // remember the index of the chosen bucket
    bd.bucketIndex = bucketIndex;
    if ( bucketIndex < 0 ) {
      s = (Style )bean.getBucketSeries().getDefaultRenderStyle();
    }
    else {
      s = (Style )bean.getBucketSeries().getBucket( bucketIndex ).getRenderStyle();
    }

    if ( s != null ) {
      // Modifiers are only looked up for a matched bucket. The default style never gets them here,
      // even though convertToPixelSize stores an entry for it.
      if ( bucketIndex > -1 &&
           samps != null &&
           samps instanceof AdvancedStyleModifiers ) {
        String styleName =
          bean.getBucketSeries().getBucket( bucketIndex ).
               getRenderStyleName();
        // Builds the same key as convertToPixelSize: the base marker name for variable markers,
        // "PIECHART" for variable pies, or else the bucket's render style name. For example,
        // bucket 2 of a pie style uses "PIECHART_2".
        if ( this instanceof VariableMarkerStyle ) {
          styleName = ( (VariableMarkerStyle)this ).getBaseMarkerName();
        }
        else if ( this instanceof VariablePieChartStyle ) {
          styleName = "PIECHART";
        }
        mods = ( (AdvancedStyleModifiers)samps ).
                getStyleModifiers( styleName.toUpperCase() + "_" + bucketIndex );
      }
    }

    // The style may be null when the matched bucket has no resolved render style, and callers then
    // draw nothing.
    bd.style = s;
    bd.styleMods = mods;

    return bd;
  }


  /**
   * Draws like the value-based apply, except that lines supporting cased lines are not drawn. They
   * are queued on the context's cased-line list for later drawing.
   */
  public void applyDeferringCasedLines
    ( Graphics2D g,
      Shape s,
      int mt,
      String labelFields,
      Point2D anchorPos,
      ConflictResolver cr,
      Field [] featureAttributeFields,
      StyleModifiers modifiers,
      VisContext context,
      StyledFeature styledFeature) throws StyleNotApplicableException
  {
    if( featureAttributeFields == null)
    {
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");
    }

    // by default choose it on first attribute
    BucketDescription bd = chooseRenderStyle(featureAttributeFields[0],
                                             modifiers);
    // The bucket is chosen on the first attribute, as in the other value-based paths.
    Style style = bd.style;

    if (style != null)
    {
      // markers whose modifiers shrink them below one pixel are not drawn
      if (    style instanceof StyleMarker
           && bd.styleMods != null
           && bd.styleMods instanceof MarkerStyleModifiers )
      {
        if(   ( ( MarkerStyleModifiers ) bd.styleMods ).getWidth() < 1
           || (( MarkerStyleModifiers ) bd.styleMods ).getHeight() < 1 )
          return;
      }
      // cased lines (measure 2 or 6) are deferred
      if(    ( mt == 2 || mt == 6 )
          && style instanceof StyleLine
          && (((StyleLine)style).supportCasedLine()) )
      {
        // The context must be non-null when a cased line is deferred.
        context.getCasedLines().addStyledFeature(styledFeature,
                                                 s,
                                                 style);
      }
      else
      {
        style.apply( null,
                     g,
                     s,
                     mt,
                     labelFields,
                     anchorPos,
                     cr,
                     featureAttributeFields,
                     bd.styleMods
                     );
      }
    }
  }

  /**
   * Routes in the same way as the change-property apply, but passes the context and feature
   * through so that cased lines can be deferred on every path.
   */
  public void applyDeferringCasedLines
    ( Graphics2D g,
      Shape s,
      int mt,
      String labelFields,
      Point2D anchorPos,
      ConflictResolver cr,
      Field [] featureAttributeFields,
      String [] attributes,
      Style partialMultiplyStyle,
      String [] multiplyStyleAttributes,
      String multiplyStyleParameter,
      StyleModifiers modifiers,
                  VisContext context,
                  StyledFeature styledFeature) throws StyleNotApplicableException
  {
    if( featureAttributeFields == null )
      throw new StyleNotApplicableException("BucketStyle not applicable without an attribute value.");

    // now look at the attribute Set
    if ( ( partialMultiplyStyle == null ) &&
         ( multiplyStyleAttributes == null ||
           multiplyStyleAttributes.length == 0 ) ) {
      // With no sub style and no sub columns, the first attribute column, or the first value,
      // picks the bucket.
      if( attributes == null )
      {
        applyDeferringCasedLines( g, s, mt, labelFields, anchorPos, cr,
                                  featureAttributeFields, modifiers, context, styledFeature );
      }
      else
      {
        // Only the named column's value is passed on, as a one-element array.
        Field [] v = new Field[1];
        v[ 0 ] = null;
        String attrName = attributes[0];
        v[0] = Util.getField(attrName, featureAttributeFields);
        if( v[0] == null )
          throw new StyleNotApplicableException("Unable to find column "+
                                                attrName + " for BucketStyle.");
        applyDeferringCasedLines( g, s, mt, labelFields, anchorPos, cr, v, modifiers, context, styledFeature );
      }
    }
    else
    {
      // Cased-line deferral is turned on for the sub-style path, and the context and feature are
      // passed so the recoloured line can be queued.
      applySubStyle( g, s, mt, labelFields, anchorPos, cr, featureAttributeFields,
                     attributes, partialMultiplyStyle, multiplyStyleAttributes, multiplyStyleParameter, modifiers,
                     true, context, styledFeature );
    }
  }

  public boolean hasMarkerWithURLColumn()
  {
    // Checks the default style first and then each bucket render style. Any marker of type 5 that
    // has a URL column ends the search.
    boolean result = false;

    // marker type 5 is the one that can take its image from a URL column
    Style tempStyle = getDefaultStyle();
    if ( tempStyle != null && tempStyle instanceof StyleMarker )
    {
      MarkerStyleModel msm = ( MarkerStyleModel ) ((StyleMarker)tempStyle).getModel();
      if ( msm.getMarkerType() == 5 && msm.getUrlColumn() != null )
        return true;
    }
    int numBuckets = getNumBuckets();
    for( int iterator = 0; iterator < numBuckets; iterator++)
    {
      // Only resolved render styles are checked. Label styles and styles known only by name are
      // never looked at.
      Style legendStyle = (Style)getBucket(iterator).getRenderStyle();

      if ( legendStyle != null && legendStyle instanceof StyleMarker )
      {
        MarkerStyleModel msm = ( MarkerStyleModel ) ((StyleMarker) legendStyle).getModel();
        if ( msm.getMarkerType() == 5 && msm.getUrlColumn() != null )
        {
          return true;
        }
      }
    }
    return result;
  }

  /**
   * An inner, non-static class, so it can only be created from an instance. chooseRenderStyle
   * fills it with the chosen style, that bucket's modifiers and the bucket index.
   */
  public class BucketDescription {
    public Style style = null;
    public StyleModifiers styleMods = null;
    /**
     * Stays -1 when the value was null. It is negative when no bucket matched and the default
     * style was used.
     */
    public int bucketIndex = -1;
  }

}
