/*
 * Forms the top of the WMS capabilities tree: a version attribute and the Service and Capability
 * sections, with Service written first as propOrder sets. ObjectFactory creates instances of this
 * class.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The WMS_Capabilities document element: the version, the Service and the Capability sections.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"service", "capability"})
public class WMSCapabilities implements Serializable
{
  // Unlike ServiceExceptionReport, no default is set here. Leaving it null omits the version
  // attribute, so callers that want the attribute must set it.
  @XmlAttribute(name = "version")
  protected String version;
  @XmlElement(name = "Service")
  protected Service service;
  @XmlElement(name = "Capability")
  protected Capability capability;

  public void setVersion(String value) { this.version = value; }

  public void setService(Service value) { this.service = value; }

  public void setCapability(Capability value) { this.capability = value; }
}
