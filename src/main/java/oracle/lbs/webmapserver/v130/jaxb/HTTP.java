/*
 * Groups the GET and POST endpoints of one operation, written as Get and then Post in the order
 * propOrder gives.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * HTTP: the Get and Post endpoints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"get", "post"})
public class HTTP implements Serializable
{
  // Either field may be null, and a null field's element is left out.
  @XmlElement(name = "Get")
  protected Get get;
  @XmlElement(name = "Post")
  protected Post post;

  public void setGet(Get value) { this.get = value; }

  public void setPost(Post value) { this.post = value; }
}
