/*
 * Describes one tile layer: an OWS title and identifier, then its styles, formats, dimensions,
 * tile matrix set links and resource URL templates as lists. ContentsType holds these layers
 * wrapped as JAXBElement values. Single values have setters and the identifier also a getter,
 * while the lists are filled through live getters.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:Layer: title, identifier, styles, formats, dimensions, tile matrix set links and resource
 * URL templates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LayerType implements Serializable
{
  /**
   * Title and Identifier are bound in the OWS 1.1 namespace, while the other elements have no
   * namespace in their annotations.
   */
  @XmlElement(name = "Title", namespace = "http://www.opengis.net/ows/1.1")
  protected String title;
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;
  @XmlElement(name = "Style")
  protected List<Style> style = new ArrayList<Style>();
  @XmlElement(name = "Format")
  protected List<String> format = new ArrayList<String>();
  @XmlElement(name = "Dimension")
  protected List<Dimension> dimension = new ArrayList<Dimension>();
  @XmlElement(name = "TileMatrixSetLink")
  protected List<TileMatrixSetLink> tileMatrixSetLink = new ArrayList<TileMatrixSetLink>();
  /**
   * Each entry becomes one ResourceURL element, and list order is kept.
   */
  @XmlElement(name = "ResourceURL")
  protected List<URLTemplateType> resourceURL = new ArrayList<URLTemplateType>();

  public void setTitle(String value) { this.title = value; }

  /**
   * The identifier is a CodeType, so its text is read with getIdentifier().getValue(), which
   * throws NullPointerException when no identifier is set.
   */
  public CodeType getIdentifier() { return identifier; }

  public void setIdentifier(CodeType value) { this.identifier = value; }

  public List<Style> getStyle() { return style; }

  public List<String> getFormat() { return format; }

  public List<Dimension> getDimension() { return dimension; }

  public List<TileMatrixSetLink> getTileMatrixSetLink() { return tileMatrixSetLink; }

  public List<URLTemplateType> getResourceURL() { return resourceURL; }
}
