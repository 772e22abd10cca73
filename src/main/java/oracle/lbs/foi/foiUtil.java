/*
 * Static helpers used by the features-of-interest servlet and request parser.
 * encodeStringAttribute escapes text for a double-quoted JavaScript string, and getJSWrapper uses
 * it to embed a whole response in a callback call. geometryToString writes a JGeometry as
 * SDO_GEOMETRY constructor text. stringToGeometry reads that text back through the GEOM pattern,
 * returning null rather than throwing. parseXML builds a DOM document with external entities
 * replaced by empty input.
 */
package oracle.lbs.foi;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.mapviewer.share.OMSException;
import oracle.spatial.geometry.JGeometry;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Helpers of the features-of-interest service: JSONP wrapping, string
 * escaping, geometries as text and XML parsing.
 */
public class foiUtil
{
  /**
   * Wraps a response for a JSONP callback: a call of the callback with the
   * content as a string and the part number.
   */
  public static String getJSWrapper(String content, String callbackId, int partNumber)
  {
    if (callbackId == null)
      return content;
    // With callback cb, content {"a":1} and part -1, this gives cb("{\"a\":1}",-1);
    return callbackId + "(\"" + encodeStringAttribute(content) + "\"," + partNumber + ");";
  }

  /** escapes a string for use inside a double-quoted JavaScript/JSON string */
  public static String encodeStringAttribute(String s)
  {
    if (s == null)
      return "";
    StringBuffer sb = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '<': sb.append("\\u003c"); break;
        case '>': sb.append("\\u003e"); break;
        default:
          if (c < 0x20)
            sb.append(String.format("\\u%04x", (int) c));
          else
            sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * A geometry in the SDO_GEOMETRY constructor form, e.g.
   * SDO_GEOMETRY(2001, 8307, SDO_POINT_TYPE(1.0, 2.0, NULL), NULL, NULL).
   */
  public static String geometryToString(JGeometry g)
  {
    if (g == null)
      return null;
    // Two dimensions and type 1 give 2001.
    int gtype = g.getDimensions() * 1000 + g.getType();
    StringBuffer sb = new StringBuffer("SDO_GEOMETRY(" + gtype + ", "
                                       + (g.getSRID() == 0 ? "NULL" : String.valueOf(g.getSRID())) + ", ");
    double[] p = g.getPoint();
    if (p == null)
      sb.append("NULL, ");
    else
      sb.append("SDO_POINT_TYPE(" + p[0] + ", " + p[1] + ", "
                + (p.length > 2 ? String.valueOf(p[2]) : "NULL") + "), ");
    int[] ei = g.getElemInfo();
    double[] ords = g.getOrdinatesArray();
    // Without element info, both arrays are written as NULL, whatever the ordinates hold.
    if (ei == null || ei.length == 0)
      sb.append("NULL, NULL)");
    else
    {
      sb.append("SDO_ELEM_INFO_ARRAY(");
      for (int i = 0; i < ei.length; i++)
        sb.append(i > 0 ? ", " : "").append(ei[i]);
      sb.append("), SDO_ORDINATE_ARRAY(");
      for (int i = 0; ords != null && i < ords.length; i++)
        sb.append(i > 0 ? ", " : "").append(ords[i]);
      sb.append("))");
    }
    return sb.toString();
  }

  /**
   * Groups 1 and 2 hold the type and SRID; groups 4, 6 and 8 hold the contents of the point,
   * element info and ordinate lists, and are null when the text says NULL. The lists may not
   * contain a closing parenthesis, and keywords match in any case.
   */
  private static final Pattern GEOM = Pattern.compile(
    "\\s*SDO_GEOMETRY\\s*\\(\\s*(\\d+)\\s*,\\s*(NULL|\\d+)\\s*,\\s*"
    + "(NULL|SDO_POINT_TYPE\\s*\\(([^)]*)\\))\\s*,\\s*"
    + "(NULL|SDO_ELEM_INFO_ARRAY\\s*\\(([^)]*)\\))\\s*,\\s*"
    + "(NULL|SDO_ORDINATE_ARRAY\\s*\\(([^)]*)\\))\\s*\\)\\s*",
    Pattern.CASE_INSENSITIVE);

  /**
   * Reads a geometry written by geometryToString; null if the text is not
   * such a geometry.
   */
  public static JGeometry stringToGeometry(String s)
  {
    if (s == null)
      return null;
    Matcher m = GEOM.matcher(s);
    if (!m.matches())
      return null;
    try
    {
      int gtype = Integer.parseInt(m.group(1));
      int srid = m.group(2).equalsIgnoreCase("NULL") ? 0 : Integer.parseInt(m.group(2));
      double x = Double.NaN, y = Double.NaN, z = Double.NaN;
      if (m.group(4) != null)
      {
        String[] v = m.group(4).split(",");
        x = Double.parseDouble(v[0].trim());
        y = Double.parseDouble(v[1].trim());
        // A missing or NULL third value leaves z as NaN, just as x and y stay NaN when the point
        // is NULL.
        if (v.length > 2 && !v[2].trim().equalsIgnoreCase("NULL"))
          z = Double.parseDouble(v[2].trim());
      }
      int[] ei = null;
      double[] ords = null;
      if (m.group(6) != null)
      {
        String[] v = m.group(6).split(",");
        ei = new int[v.length];
        for (int i = 0; i < v.length; i++)
          ei[i] = Integer.parseInt(v[i].trim());
      }
      if (m.group(8) != null)
      {
        String[] v = m.group(8).split(",");
        ords = new double[v.length];
        for (int i = 0; i < v.length; i++)
          ords[i] = Double.parseDouble(v[i].trim());
      }
      return new JGeometry(gtype, srid, x, y, z, ei, ords);
    }
    catch (RuntimeException e)
    {
      // Numbers that match the pattern but do not parse, or a point with one value, end here, just
      // as a mismatch does.
      return null;
    }
  }

  /** parses an XML document */
  public static XMLDocument parseXML(String xml) throws OMSException
  {
    try
    {
      DOMParser parser = new DOMParser();
      parser.setEntityResolver(new EntityResolver()
      {
        public InputSource resolveEntity(String publicId, String systemId)
        {
          // Every external entity or DTD the parser asks for resolves to empty input instead of
          // the file or URL it names.
          return new InputSource(new StringReader(""));
        }
      });
      parser.parse(new StringReader(xml));
      return parser.getDocument();
    }
    catch (Exception e)
    {
      throw new OMSException("cannot parse XML: " + e.getMessage(), e);
    }
  }
}
