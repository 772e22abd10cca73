package oracle.spatial.georaster;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The metadata of a GeoRaster object (its georasterMetadata XML document), split into its
 * parts: object, raster, spatial reference, temporal reference and layer information.
 */
public class JGeoRasterMeta
{
  /** The GeoRaster object this metadata belongs to. */
  JGeoRaster m_jGeoRaster;

  private ObjectInfo m_objectInfo = new ObjectInfo();
  private RasterInfo m_rasterInfo;
  private SpatialReferenceInfo m_spatialReferenceInfo;
  private TemporalReferenceInfo m_temporalReferenceInfo;
  private LayerInfo m_layerInfo = new LayerInfo();

  protected JGeoRasterMeta(JGeoRaster geoRaster, String xml) throws GeoRasterException
  {
    m_jGeoRaster = geoRaster;
    m_rasterInfo = new RasterInfo(this);
    m_spatialReferenceInfo = new SpatialReferenceInfo(this);
    m_temporalReferenceInfo = new TemporalReferenceInfo(this);
    if (xml == null)
      return;
    Document doc;
    try
    {
      DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // Parse errors come back as the exception only, without being printed.
      b.setErrorHandler(new DefaultHandler()
      {
        public void fatalError(SAXParseException e) throws SAXException
        {
          throw e;
        }
      });
      doc = b.parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new GeoRasterException("Invalid GeoRaster metadata: " + e.getMessage());
    }
    NodeList list = doc.getDocumentElement().getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
    {
      if (!(list.item(i) instanceof Element))
        continue;
      Node n = list.item(i);
      String name = n.getNodeName();
      if (name.equalsIgnoreCase("objectInfo"))
        m_objectInfo.populateMetadata(n);
      else if (name.equalsIgnoreCase("rasterInfo"))
        m_rasterInfo.populateMetadata(n);
      else if (name.equalsIgnoreCase("spatialReferenceInfo"))
        m_spatialReferenceInfo.populateMetadata(n);
      else if (name.equalsIgnoreCase("temporalReferenceInfo"))
        m_temporalReferenceInfo.populateMetadata(n);
      else if (name.equalsIgnoreCase("layerInfo"))
        m_layerInfo.populateMetadata(n);
    }
  }

  public ObjectInfo getObjectInfo()
  {
    return m_objectInfo;
  }

  public RasterInfo getRasterInfo()
  {
    return m_rasterInfo;
  }

  public SpatialReferenceInfo getSpatialReferenceInfo()
  {
    return m_spatialReferenceInfo;
  }

  public TemporalReferenceInfo getTemporalReferenceInfo()
  {
    return m_temporalReferenceInfo;
  }

  public LayerInfo getLayerInfo()
  {
    return m_layerInfo;
  }

  /** Resets the spatial reference information to its initial (not georeferenced) state. */
  public void initSpatialReferenceInfo()
  {
    m_spatialReferenceInfo = new SpatialReferenceInfo(this);
  }

  /** Whether the layer (0 for the object layer, else the layer number) has a bitmap mask. */
  public boolean hasBitmapMask(int layerNumber)
  {
    SubLayerInfo layer = layerNumber == 0 ? m_layerInfo.getObjectLayer()
      : m_layerInfo.getSubLayer(layerNumber);
    return layer != null && layer.hasBitmapMask() != null && layer.hasBitmapMask().booleanValue();
  }
}
