/*
 * Holds one keyword as the plain text content of a Keyword element, with no attributes or
 * children; KeywordList collects these in order.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Keyword: one keyword.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class Keyword implements Serializable
{
  @XmlValue
  protected String value;

  public void setValue(String value) { this.value = value; }
}
