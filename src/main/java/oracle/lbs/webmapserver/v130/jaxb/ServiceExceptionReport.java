/*
 * Carries the list of exceptions that ended a request, with a version attribute preset to 1.3.0.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ServiceExceptionReport: the exceptions a request ended with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"serviceException"})
public class ServiceExceptionReport implements Serializable
{
  // No setter exists, so a report built in code keeps this value; unmarshalling a document
  // replaces it with the document's attribute.
  @XmlAttribute(name = "version")
  protected String version = "1.3.0";
  @XmlElement(name = "ServiceException")
  protected List<ServiceExceptionType> serviceException = new ArrayList<ServiceExceptionType>();

  // Returns the live list, and each entry becomes one ServiceException element.
  public List<ServiceExceptionType> getServiceException() { return serviceException; }
}
