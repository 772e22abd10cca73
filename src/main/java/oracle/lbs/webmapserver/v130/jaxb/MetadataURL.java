/*
 * Links a layer to its metadata through a type attribute plus Format and OnlineResource elements.
 * Layer keeps a list of these, so one layer can point to several metadata records.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * MetadataURL: a layer's metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"format", "onlineResource"})
public class MetadataURL implements Serializable
{
  // The type is an attribute, so it is outside propOrder, which lists only child elements.
  @XmlAttribute(name = "type")
  protected String type;
  @XmlElement(name = "Format")
  protected String format;
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;

  public void setType(String value) { this.type = value; }

  public void setFormat(String value) { this.format = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }
}
