/*
 * JAXB bean for the Capability section: field access writes the Request, Exception and Layer
 * children in that order, as propOrder fixes, whatever order the setters ran in.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Capability: the operations, the exception formats and the root layer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"request", "exception", "layer"})
public class Capability implements Serializable
{
  @XmlElement(name = "Request")
  protected Request request;
  @XmlElement(name = "Exception")
  protected Exception exception;
  // A single root Layer; null fields are left out of the XML.
  @XmlElement(name = "Layer")
  protected Layer layer;

  public void setRequest(Request value) { this.request = value; }

  public void setException(Exception value) { this.exception = value; }

  public void setLayer(Layer value) { this.layer = value; }
}
