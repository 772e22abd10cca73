package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:Layer: identifier, dimensions, tile matrix set links and resource URL templates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LayerType implements Serializable
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;
  @XmlElement(name = "Dimension")
  protected List<Dimension> dimension = new ArrayList<Dimension>();
  @XmlElement(name = "TileMatrixSetLink")
  protected List<TileMatrixSetLink> tileMatrixSetLink = new ArrayList<TileMatrixSetLink>();
  @XmlElement(name = "ResourceURL")
  protected List<URLTemplateType> resourceURL = new ArrayList<URLTemplateType>();

  public CodeType getIdentifier() { return identifier; }

  public List<Dimension> getDimension() { return dimension; }

  public List<TileMatrixSetLink> getTileMatrixSetLink() { return tileMatrixSetLink; }

  public List<URLTemplateType> getResourceURL() { return resourceURL; }
}
