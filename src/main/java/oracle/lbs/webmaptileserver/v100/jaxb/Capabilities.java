/*
 * Serves as the root element of the tile service capabilities document, holding a version
 * attribute, the OWS OperationsMetadata section and the Contents section. Every field has both a
 * getter and a setter, so the object can be read after unmarshalling as well as built for output.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The Capabilities document element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Capabilities")
public class Capabilities implements Serializable
{
  /**
   * Null omits the version attribute.
   */
  @XmlAttribute(name = "version")
  protected String version;
  /**
   * OperationsMetadata is bound in the OWS 1.1 namespace, while Contents has no namespace in its
   * annotation.
   */
  @XmlElement(name = "OperationsMetadata", namespace = "http://www.opengis.net/ows/1.1")
  protected OperationsMetadata operationsMetadata;
  @XmlElement(name = "Contents")
  protected ContentsType contents;

  public String getVersion() { return version; }

  public OperationsMetadata getOperationsMetadata() { return operationsMetadata; }

  public ContentsType getContents() { return contents; }

  public void setVersion(String value) { this.version = value; }

  public void setOperationsMetadata(OperationsMetadata value) { this.operationsMetadata = value; }

  public void setContents(ContentsType value) { this.contents = value; }
}
