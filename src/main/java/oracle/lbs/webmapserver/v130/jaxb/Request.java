/*
 * Groups the operations the service offers, each as an OperationType, written in the order
 * GetCapabilities, GetMap, GetFeatureInfo.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request: the GetCapabilities, GetMap and GetFeatureInfo operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"getCapabilities", "getMap", "getFeatureInfo"})
public class Request implements Serializable
{
  // Any of the three may be null, and its element is then omitted. The same OperationType instance
  // can be set on more than one field, and it is then written out under each name.
  @XmlElement(name = "GetCapabilities")
  protected OperationType getCapabilities;
  @XmlElement(name = "GetMap")
  protected OperationType getMap;
  @XmlElement(name = "GetFeatureInfo")
  protected OperationType getFeatureInfo;

  public void setGetCapabilities(OperationType value) { this.getCapabilities = value; }

  public void setGetMap(OperationType value) { this.getMap = value; }

  public void setGetFeatureInfo(OperationType value) { this.getFeatureInfo = value; }
}
