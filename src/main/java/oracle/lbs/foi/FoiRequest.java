package oracle.lbs.foi;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A features-of-interest request for a theme: the theme (a name, or a
 * theme element), its data source, the values bound to its query and the
 * styles defined in the request. HTTP parameters: theme, datasource,
 * params (values separated by commas) and dstyles (a styles element whose
 * style children each carry a name and the style's definition).
 */
public class FoiRequest
{
  public String theme;
  public String dataSource;
  public Object[] parameters;
  /** the request's own styles: name to definition XML */
  public Hashtable dynamicStyles;
  /** the styles element the request's own styles came in */
  public String dynamicStylesXML;

  public FoiRequest(HttpServletRequest req) throws OMSException
  {
    theme = req.getParameter("theme");
    dataSource = req.getParameter("datasource");
    String params = req.getParameter("params");
    if (params != null && params.length() > 0)
      parameters = params.split(",");
    dynamicStylesXML = req.getParameter("dstyles");
    if (dynamicStylesXML != null && dynamicStylesXML.trim().length() > 0)
    {
      dynamicStyles = new Hashtable();
      NodeList styles = foiUtil.parseXML(dynamicStylesXML).getElementsByTagName("style");
      for (int i = 0; i < styles.getLength(); i++)
      {
        Element s = (Element) styles.item(i);
        NodeList children = s.getChildNodes();
        for (int j = 0; j < children.getLength(); j++)
          if (children.item(j) instanceof Element)
          {
            dynamicStyles.put(s.getAttribute("name"),
                              toXML((Element) children.item(j)));
            break;
          }
      }
    }
  }

  private static String toXML(Element e) throws OMSException
  {
    try
    {
      javax.xml.transform.Transformer t =
        javax.xml.transform.TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
      java.io.StringWriter sw = new java.io.StringWriter();
      t.transform(new javax.xml.transform.dom.DOMSource(e), new javax.xml.transform.stream.StreamResult(sw));
      return sw.toString();
    }
    catch (javax.xml.transform.TransformerException ex)
    {
      throw new OMSException(ex.getMessage(), ex);
    }
  }

  /** the theme as a theme element */
  public String getThemeXML()
  {
    if (theme == null)
      return null;
    if (theme.trim().startsWith("<"))
      return theme;
    return "<theme name=\"" + XMLUtil.replaceXMLEntities(theme) + "\"/>";
  }
}
