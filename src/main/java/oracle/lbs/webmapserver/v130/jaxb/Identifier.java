/*
 * Binds an authority attribute and the element's text content. With @XmlValue the identifier
 * string is the element's text rather than a child element, so propOrder is empty because there
 * are no child elements.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Identifier: a layer's identifier given by an authority.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class Identifier implements Serializable
{
  // Names the authority that issued the identifier; null omits the attribute.
  @XmlAttribute(name = "authority")
  protected String authority;
  @XmlValue
  protected String value;

  public void setAuthority(String value) { this.authority = value; }

  public void setValue(String value) { this.value = value; }
}
