package oracle.spatial.georaster;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The layerInfo part of GeoRaster metadata: the object layer (the whole raster) and its
 * sub-layers (bands), numbered from 1.
 */
public class LayerInfo
{
  private String m_layerDimension = null;
  private SubLayerInfo m_objectLayer = null;
  private Vector m_subLayers = new Vector();

  protected LayerInfo()
  {
  }

  public String getLayerDimension()
  {
    return m_layerDimension;
  }

  public SubLayerInfo getObjectLayer()
  {
    return m_objectLayer;
  }

  /** The sub-layers (SubLayerInfo), in metadata order. */
  public Vector getSubLayers()
  {
    return m_subLayers;
  }

  /** The sub-layer with the given layer number, or null if there is none. */
  public SubLayerInfo getSubLayer(int layerNumber)
  {
    for (int i = 0; i < m_subLayers.size(); i++)
    {
      SubLayerInfo s = (SubLayerInfo) m_subLayers.elementAt(i);
      if (s.getLayerNumber() != null && s.getLayerNumber().intValue() == layerNumber)
        return s;
    }
    return null;
  }

  protected void populateMetadata(Node node)
  {
    m_objectLayer = null;
    m_subLayers.clear();
    if (node == null)
      return;
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      if (!(list.item(i) instanceof Element))
        continue;
      Element e = (Element) list.item(i);
      String name = e.getNodeName();
      if (name.equalsIgnoreCase("layerDimension"))
        m_layerDimension = e.getTextContent().trim();
      else if (name.equalsIgnoreCase("objectLayer"))
      {
        m_objectLayer = new SubLayerInfo("objectLayer");
        m_objectLayer.populateMetadata(e);
      }
      else if (name.equalsIgnoreCase("subLayer"))
      {
        SubLayerInfo s = new SubLayerInfo("subLayer");
        s.populateMetadata(e);
        m_subLayers.add(s);
      }
    }
  }
}
