/*
 * Links a style to its style sheet through a Format string and an OnlineResource, written in that
 * order.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * StyleSheetURL: the style sheet of a style.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"format", "onlineResource"})
public class StyleSheetURL implements Serializable
{
  // Either field may be null, and a null field writes no element.
  @XmlElement(name = "Format")
  protected String format;
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;

  public void setFormat(String value) { this.format = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }
}
