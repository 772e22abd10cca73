/*
 * JAXB bean for DCPType: its one field writes an HTTP child element holding the operation's
 * endpoints, and null leaves it out.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * DCPType: the HTTP endpoints of an operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"http"})
public class DCPType implements Serializable
{
  @XmlElement(name = "HTTP")
  protected HTTP http;

  public void setHTTP(HTTP value) { this.http = value; }
}
