/*
 * Links a style's legend image through width and height attributes, then Format and OnlineResource
 * elements in propOrder order.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * LegendURL: a legend image of a style.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"format", "onlineResource"})
public class LegendURL implements Serializable
{
  // Width and height are BigInteger attributes; null omits them, and no range is checked.
  @XmlAttribute(name = "width")
  protected BigInteger width;
  @XmlAttribute(name = "height")
  protected BigInteger height;
  // Format is a plain string and OnlineResource holds the link; either is omitted when null.
  @XmlElement(name = "Format")
  protected String format;
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;

  public void setWidth(BigInteger value) { this.width = value; }

  public void setHeight(BigInteger value) { this.height = value; }

  public void setFormat(String value) { this.format = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }
}
