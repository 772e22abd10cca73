/*
 * Wraps the OnlineResource link for the HTTP POST endpoint, the counterpart of Get, held in
 * HTTP.post.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Post: the HTTP POST endpoint.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"onlineResource"})
public class Post implements Serializable
{
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;

  // Null drops the OnlineResource element, which leaves an empty Post element if the Post itself
  // is still set.
  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }
}
