/*
 * Holds a link as xlink:type and xlink:href attributes with no element content, which is why
 * propOrder is empty.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * OnlineResource: a link, as an xlink:href.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class OnlineResource implements Serializable
{
  // Both attributes are in the XLink namespace, so the marshaller declares that namespace and
  // writes them with a prefix; null omits either one.
  @XmlAttribute(name = "type", namespace = "http://www.w3.org/1999/xlink")
  protected String type;
  @XmlAttribute(name = "href", namespace = "http://www.w3.org/1999/xlink")
  protected String href;

  public void setType(String value) { this.type = value; }

  public void setHref(String value) { this.href = value; }
}
