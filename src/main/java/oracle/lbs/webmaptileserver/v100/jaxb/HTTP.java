/*
 * Holds an operation's endpoints as one list in which each entry is a Get or a Post element.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:HTTP: the Get and Post endpoints in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HTTP implements Serializable
{
  /**
   * Each JAXBElement carries the element name that picks Get or Post, plus a RequestMethodType
   * value. The two kinds can therefore be interleaved and their document order is kept, which
   * separate get and post fields could not do.
   */
  @XmlElementRefs({
    @XmlElementRef(name = "Get", namespace = "http://www.opengis.net/ows/1.1", type = JAXBElement.class),
    @XmlElementRef(name = "Post", namespace = "http://www.opengis.net/ows/1.1", type = JAXBElement.class)
  })
  protected List<JAXBElement<RequestMethodType>> getOrPost = new ArrayList<JAXBElement<RequestMethodType>>();

  public List<JAXBElement<RequestMethodType>> getGetOrPost() { return getOrPost; }
}
