/*
 * Lists the formats in which service exceptions can be reported, and each string becomes one
 * Format element. Inside this package the name hides java.lang.Exception, so an unqualified
 * Exception here means this class.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Exception: the formats service exceptions are reported in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"format"})
public class Exception implements Serializable
{
  @XmlElement(name = "Format")
  protected List<String> format = new ArrayList<String>();

  // Returns the live list itself, so callers add formats through it; there is no setter.
  public List<String> getFormat() { return format; }
}
