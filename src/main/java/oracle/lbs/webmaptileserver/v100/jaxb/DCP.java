/*
 * Wraps the HTTP endpoints of an operation in the OWS 1.1 namespace: at most one HTTP element,
 * omitted when null.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:DCP: the HTTP endpoints of an operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DCP implements Serializable
{
  @XmlElement(name = "HTTP", namespace = "http://www.opengis.net/ows/1.1")
  protected HTTP http;

  /**
   * Stays null until set or read from a document.
   */
  public HTTP getHTTP() { return http; }

  public void setHTTP(HTTP value) { this.http = value; }
}
