/*
 * Describes one operation as a list of output format strings followed by a list of DCPType
 * entries. Request holds three of these, for GetCapabilities, GetMap and GetFeatureInfo.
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
 * An operation: its output formats and where it is reached.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"format", "dcpType"})
public class OperationType implements Serializable
{
  @XmlElement(name = "Format")
  protected List<String> format = new ArrayList<String>();
  @XmlElement(name = "DCPType")
  protected List<DCPType> dcpType = new ArrayList<DCPType>();

  // Both getters return the live lists. Items are written in list order, and an empty list writes
  // no elements.
  public List<String> getFormat() { return format; }

  public List<DCPType> getDCPType() { return dcpType; }
}
