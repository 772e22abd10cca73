/*
 * Binds one wmts:Style by its ows:Identifier and an optional isDefault attribute. The Boolean
 * stays null, and the attribute is left out on marshalling, unless setIsDefault is called. The
 * class has only setters, so it serves writing a document.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:Style: a style of a layer, by identifier; one is the default.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Style implements Serializable
{
  @XmlAttribute(name = "isDefault")
  protected Boolean isDefault;
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;

  public void setIsDefault(Boolean value) { this.isDefault = value; }

  public void setIdentifier(CodeType value) { this.identifier = value; }
}
