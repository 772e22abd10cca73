/*
 * Fetches the features of a Web Feature Service for the window being drawn and hands them to a
 * local data producer to render. prepareData builds a GetFeature URL, reads the reply, parses it
 * as XML and walks every element, keeping those whose local name matches the feature type. Each
 * feature's geometry and optional label come from child property elements, matched by local name
 * through the localName and property helpers. A failure or an empty reply leaves the producer with
 * an empty feature list.
 */
package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.georss.GMLParser;
import oracle.sdovis.theme.LocalThemeDataProducer;
import oracle.sdovis.theme.WFSThemeDefinition;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Theme over the features of an OGC Web Feature Service: for each window drawn, a GetFeature
 * request (WFS 1.1.0, GML 3 in latitude and longitude order) for the theme's feature type in the
 * window, whose features are drawn with the render style and labelled with the label column of
 * the theme's styling rule.
 */
public class WFSTheme extends Theme
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  public WFSTheme(WFSThemeDefinition definition)
  {
    setDefinition(definition);
    setProducer(new LocalThemeDataProducer(this));
  }

  /**
   * Returns 0 when the fetch fails or there is no reply; otherwise the count comes from the
   * producer's own prepareData over the parsed features.
   */
  public int prepareData(Rectangle2D window, VisContext vc)
    throws DataException
  {
    WFSThemeDefinition def = (WFSThemeDefinition)definition;
    ArrayList features = new ArrayList();
    // a refused or failed fetch draws none of the features of the last one
    ((LocalThemeDataProducer)producer).setStyledFeatures(features);
    try
    {
      // Joins with '&' when the stored URL already has a query string, so its existing parameters
      // are kept.
      String url = def.getURL() + (def.getURL().indexOf('?') < 0 ? "?" : "&") +
        "SERVICE=WFS&VERSION=1.1.0&REQUEST=GetFeature&TYPENAME=" +
        URLEncoder.encode(def.getFeatureName(), "UTF-8");
      if (def.getSRS() != null)
        url += "&SRSNAME=" + URLEncoder.encode(def.getSRS(), "UTF-8");
      // An unbounded window sends no BBOX, so every feature is requested; the corners put Y before
      // X, following the latitude-longitude order of the request.
      if (!MapMaker.isSpecial(window.getMinX(), window.getMinY(), window.getMaxX(), window.getMaxY()))
        url += "&BBOX=" + window.getMinY() + "," + window.getMinX() + "," + window.getMaxY() + "," +
          window.getMaxX();
      log.finest("WFS feature url: " + url);
      byte[] reply = Util.readBinaryFromURL(new URL(url));
      if (reply == null)
        return 0;
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Collects every element of the reply in document order at any depth, so features are found
      // however deeply they are nested.
      NodeList nl = dbf.newDocumentBuilder()
        .parse(new ByteArrayInputStream(reply))
        .getElementsByTagName("*");
      for (int i = 0; i < nl.getLength(); i++)
      {
        Element feature = (Element)nl.item(i);
        // Prefixes are dropped on both sides, so gml:Road and Road match; this comparison is
        // case-sensitive, unlike the property lookup.
        if (!localName(feature).equals(localName(def.getFeatureName())))
          continue;
        // The first real child of the geometry property is taken as the GML geometry element.
        Node geom = XMLDOMParser.getFirstRealChildNode(property(feature, def.getSpatialColumn()));
        JGeometry g = geom == null ? null : GMLParser.getGeometry(geom);
        // Features without a readable geometry are skipped instead of failing the whole fetch.
        if (g == null)
          continue;
        StyledFeature sf = new StyledFeature();
        sf.setGeometry(JSDOGeometry.recast(g));
        sf.setDataSource(def.getDataSourceName());
        sf.setThemeName(getName());
        sf.setFeatureStyleName(def.getRenderStyle());
        Element label = def.getLabelColumn() == null ? null : property(feature, def.getLabelColumn());
        if (label != null)
        {
          sf.setLabel(label.getTextContent().trim());
          sf.setLabelStyleName(def.getLabelStyle());
        }
        features.add(sf);
      }
    }
    catch (Exception e)
    {
      // The error is logged and kept as the request's data exception if it is the first; features
      // already parsed are dropped.
      vc.processDataError(e, log, "Exception loading WFS features of theme " + getName());
      return 0;
    }
    ((LocalThemeDataProducer)producer).setStyledFeatures(features);
    return producer.prepareData(window, vc);
  }

  private static String localName(Node n)
  {
    return localName(n.getNodeName());
  }

  private static String localName(String name)
  {
    // With no colon, indexOf gives -1, so the whole name is kept; 'wfs:Roads' gives 'Roads'.
    return name.substring(name.indexOf(':') + 1);
  }

  private static Element property(Element feature, String name)
  {
    // Only direct children are searched, and names match ignoring both prefix and case.
    for (Node c = feature.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element && localName(c).equalsIgnoreCase(localName(name)))
        return (Element)c;
    return null;
  }
}
