/*
 * Binds ows:Value by mapping the element's text content to one string through XmlValue, so this
 * binding gives the element no attributes or children.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:Value: one allowed value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ValueType implements Serializable
{
  @XmlValue
  protected String value;

  public String getValue() { return value; }

  public void setValue(String value) { this.value = value; }
}
