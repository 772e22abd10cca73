/*
 * Holds one exception message as element text, with optional code and locator attributes.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * ServiceException: the message, with an optional code and locator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class ServiceExceptionType implements Serializable
{
  // The code and locator attributes are written only when non-null.
  @XmlAttribute(name = "code")
  protected String code;
  @XmlAttribute(name = "locator")
  protected String locator;
  // The message is the element's text, so it is escaped as XML text rather than nested as markup.
  @XmlValue
  protected String value;

  public void setCode(String value) { this.code = value; }

  public void setLocator(String value) { this.locator = value; }

  public void setValue(String value) { this.value = value; }
}
