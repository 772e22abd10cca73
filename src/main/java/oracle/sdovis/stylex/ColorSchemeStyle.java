package oracle.sdovis.stylex;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleException;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A bucket style whose buckets without a style of their own are filled with
 * shades of one base color: the first bucket lightest, the last one the base
 * color, all outlined with the stroke color.
 */
public class ColorSchemeStyle extends BucketStyle {

  public ColorSchemeStyle() {
    bean = new ColorSchemeStyleModel();
  }

  public ColorSchemeStyle( BucketSeries bs, Color baseColor, Color strokeColor,
                           float strokeWidth ) {
    ColorSchemeStyleModel m = new ColorSchemeStyleModel( bs );
    m.setBaseColor( baseColor );
    m.setStrokeColor( strokeColor );
    m.setStrokeWidth( strokeWidth );
    bean = m;
  }

  /**
   * Reads the ColorSchemeStyle element of an advanced style definition: its
   * basecolor, strokecolor (each with an optional _opacity), strokewidth and
   * Buckets.
   */
  public ColorSchemeStyle( Document doc ) throws StyleException {
    ColorSchemeStyleModel m = new ColorSchemeStyleModel();
    bean = m;
    try {
      Node rootNode = XMLDOMParser.getSubElement( doc, "AdvancedStyle" );
      Node csNode = XMLDOMParser.getSubElement( rootNode, "ColorSchemeStyle" );
      m.setBaseColor( readColor( csNode, "basecolor" ) );
      m.setStrokeColor( readColor( csNode, "strokecolor" ) );
      String w = XMLDOMParser.getAttribute( csNode, "strokewidth" );
      if ( w != null && w.length() > 0 )
        m.setStrokeWidth( Float.parseFloat( w ) );
      Node bsNode = XMLDOMParser.getSubElement( csNode, "Buckets" );
      fetchBuckets( bsNode, m.getBucketSeries() );
    }
    catch ( Exception e ) {
      throw new StyleException( "Invalid color scheme style definition." );
    }
  }

  private static Color readColor( Node node, String name ) {
    Color c = StyleUtils.getColor( XMLDOMParser.getAttribute( node, name ) );
    String op = XMLDOMParser.getAttribute( node, name + "_opacity" );
    if ( c != null && op != null && op.length() > 0 )
      c = new Color( c.getRed(), c.getGreen(), c.getBlue(), Integer.parseInt( op ) );
    return c;
  }

  public void setModel( StyleModel model ) {
    if ( ! ( model instanceof ColorSchemeStyleModel ) ) {
      throw new IllegalArgumentException( "Not a ColorSchemeStyleModel instance." );
    }
    this.bean = (ColorSchemeStyleModel )model;
  }

  public Color getBaseColor() {
    return ( (ColorSchemeStyleModel )bean ).getBaseColor();
  }

  public void setBaseColor( Color c ) {
    ( (ColorSchemeStyleModel )bean ).setBaseColor( c );
  }

  public Color getStrokeColor() {
    return ( (ColorSchemeStyleModel )bean ).getStrokeColor();
  }

  public void setStrokeColor( Color c ) {
    ( (ColorSchemeStyleModel )bean ).setStrokeColor( c );
  }

  /**
   * Resolves the named bucket styles, then gives each bucket left without a
   * style its shade of the base color.
   */
  public boolean resolveStyles( StyleCache cache, Hashtable lookup ) {
    boolean resolved = super.resolveStyles( cache, lookup );
    ColorSchemeStyleModel m = (ColorSchemeStyleModel )bean;
    Color base = m.getBaseColor() == null ? Color.black : m.getBaseColor();
    ArrayList buckets = m.getBucketSeries().getBuckets();
    int n = buckets.size();
    for ( int i = 0; i < n; i++ ) {
      Bucket bk = (Bucket )buckets.get( i );
      if ( bk.getRenderStyleName() != null || bk.getRenderStyle() != null )
        continue;
      float f = ( i + 1 ) / (float )n;
      Color shade = new Color( mix( base.getRed(), f ), mix( base.getGreen(), f ),
                               mix( base.getBlue(), f ), base.getAlpha() );
      StyleColor sc = new StyleColor( shade, m.getStrokeColor() );
      ( (oracle.mapviewer.share.style.ColorStyleModel )sc.getModel() ).setStrokeWidth( m.getStrokeWidth() );
      bk.setRenderStyle( sc );
    }
    return resolved;
  }

  /** The channel value a fraction f of the way from white to the base value. */
  private static int mix( int base, float f ) {
    return Math.round( 255 + ( base - 255 ) * f );
  }
}
