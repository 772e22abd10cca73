/*
 * JAXB bean for AuthorityURL: field access writes name as an attribute and OnlineResource as the
 * only child element, so propOrder lists just that one.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * AuthorityURL: the authority that defines a layer's identifiers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"onlineResource"})
public class AuthorityURL implements Serializable
{
  @XmlAttribute(name = "name")
  protected String name;
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;

  // A null name leaves the attribute out.
  public void setName(String value) { this.name = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }
}
