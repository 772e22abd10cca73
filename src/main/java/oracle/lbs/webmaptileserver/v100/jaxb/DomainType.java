/*
 * Names one constraint through its name attribute and holds its allowed values in an OWS
 * AllowedValues element; both fields have getters and setters.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:Constraint: a named constraint and its allowed values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DomainType implements Serializable
{
  /**
   * The name is an attribute, so null omits it; AllowedValues is a child element, and null omits
   * it too.
   */
  @XmlAttribute(name = "name")
  protected String name;
  @XmlElement(name = "AllowedValues", namespace = "http://www.opengis.net/ows/1.1")
  protected AllowedValues allowedValues;

  public String getName() { return name; }

  public AllowedValues getAllowedValues() { return allowedValues; }

  public void setName(String value) { this.name = value; }

  public void setAllowedValues(AllowedValues value) { this.allowedValues = value; }
}
