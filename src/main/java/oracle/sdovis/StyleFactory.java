package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.BarChartStyle;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Builds style objects from their stored form (type code, XML definition,
 * image) and gives the default styles of each geometry type.
 */
public class StyleFactory
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * A style from its type code (1 COLOR, 2 MARKER, 3 LINE, 4 AREA, 5 TEXT,
   * 9 ADVANCED), XML definition and image (marker image or area pattern).
   * @return the style, or null when the definition cannot be read.
   */
  public static Style createStyleObject(int type, String xmlDef, byte[] image)
  {
    try {
      switch (type) {
        case 1:
          return new StyleColor(xmlDef);
        case 2:
          if (image != null && image.length > 0)
            return new StyleMarker(imageType(image), image, xmlDef);
          return new StyleMarker(xmlDef);
        case 3:
          return new StyleLine(xmlDef);
        case 4:
          return new StyleArea(xmlDef, image);
        case 5:
          return new StyleText(xmlDef);
        case 9:
          return createAdvancedStyle(xmlDef);
        default:
          log.warning("unsupported style type: " + type);
          return null;
      }
    } catch (Exception e) {
      log.log(Level.WARNING, "cannot create style of type " + type + ": " + e.getMessage(), e);
      return null;
    }
  }

  /** The marker image type code of the image data: 0 GIF, 1 JPEG, 2 PNG. */
  private static int imageType(byte[] b)
  {
    if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
      return 0;
    if (b.length > 1 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8)
      return 1;
    return 2;
  }

  /**
   * An advanced style, chosen by the element inside AdvancedStyle.
   */
  private static Style createAdvancedStyle(String xmlDef) throws Exception
  {
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xmlDef))
      throw new Exception("cannot parse advanced style definition.");
    Document doc = parser.getDocument();
    Node root = XMLDOMParser.getSubElement(doc, "AdvancedStyle");
    Node kind = XMLDOMParser.getFirstRealChildNode(root);
    String name = kind == null ? null : kind.getNodeName();
    if ("BucketStyle".equals(name))
      return new BucketStyle(doc);
    if ("ColorSchemeStyle".equals(name))
      return new ColorSchemeStyle(doc);
    if ("VariableMarkerStyle".equals(name))
      return new VariableMarkerStyle(doc);
    if ("CollectionStyle".equals(name))
      return new CollectionStyle(doc);
    if ("BarChartStyle".equals(name))
      return new BarChartStyle(doc);
    if ("PieChartStyle".equals(name))
      return new PieChartStyle(doc);
    if ("DotDensityStyle".equals(name))
      return new DotDensityStyle(doc);
    if ("HeatMapStyle".equals(name))
      return new HeatMapStyle(doc);
    if ("VariablePieChartStyle".equals(name))
      return new VariablePieChartStyle(doc);
    throw new Exception("unknown advanced style: " + name);
  }

  /**
   * The style used for a feature of a geometry type (1/5 point, 2/6 line,
   * 3/7 polygon) that has none: a small red circle, a thin black line or a
   * grey area outlined in black.
   */
  public static Style getDefaultStyle(int geomType)
  {
    switch (geomType % 10) {
      case 1:
      case 5:
        MarkerStyleModel m = new MarkerStyleModel();
        m.setMarkerType(3);
        m.setVector(new double[] { 0, 0, 8, 8 });
        m.setMarkerWidth(8);
        m.setMarkerHeight(8);
        m.setVectorFillColor(Color.red);
        m.setVectorStrokeColor(Color.black);
        return new StyleMarker(m);
      case 2:
      case 6:
        LineStyleModel l = new LineStyleModel();
        l.setOverallStyle(Color.black, 1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        return new StyleLine(l);
      default:
        return new StyleColor(Color.lightGray, Color.black);
    }
  }

  /** Black 12 point Dialog text. */
  public static Style getDefaultTextStyle()
  {
    return new StyleText(new Font("Dialog", Font.PLAIN, 12), Color.black);
  }
}
