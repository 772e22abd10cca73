/*
 * JAXB bean for a layer's Attribution: field access maps the title text and the OnlineResource and
 * LogoURL objects to child elements, written in propOrder order.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Attribution: the provider of a layer, with its logo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"title", "onlineResource", "logoURL"})
public class Attribution implements Serializable
{
  @XmlElement(name = "Title")
  protected String title;
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;
  @XmlElement(name = "LogoURL")
  protected LogoURL logoURL;

  // Only setters exist; a field left null is left out of the marshalled XML.
  public void setTitle(String value) { this.title = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }

  public void setLogoURL(LogoURL value) { this.logoURL = value; }
}
