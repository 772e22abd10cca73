/*
 * Binds the body shared by ows:Get and ows:Post, which ObjectFactory wraps with the element name.
 * The endpoint URL is carried in the xlink:href attribute, not in the OWS namespace. Constraints
 * are ows:Constraint children bound as DomainType; they are read and added through the live list
 * from getConstraint, which starts empty.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:Get / ows:Post: an endpoint URL and its constraints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RequestMethodType implements Serializable
{
  @XmlAttribute(name = "href", namespace = "http://www.w3.org/1999/xlink")
  protected String href;
  @XmlElement(name = "Constraint", namespace = "http://www.opengis.net/ows/1.1")
  protected List<DomainType> constraint = new ArrayList<DomainType>();

  public String getHref() { return href; }

  public List<DomainType> getConstraint() { return constraint; }

  public void setHref(String value) { this.href = value; }
}
