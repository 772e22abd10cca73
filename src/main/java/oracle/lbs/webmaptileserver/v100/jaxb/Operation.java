/*
 * Binds one ows:Operation element: the name attribute and the repeated ows:DCP children, which
 * JAXB adds to the list returned by getDCP. The list has no setter, so callers add to the live
 * list, which starts empty rather than null.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:Operation: one operation and its distributed computing platforms.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Operation implements Serializable
{
  @XmlAttribute(name = "name")
  protected String name;
  @XmlElement(name = "DCP", namespace = "http://www.opengis.net/ows/1.1")
  protected List<DCP> dcp = new ArrayList<DCP>();

  public String getName() { return name; }

  public List<DCP> getDCP() { return dcp; }

  public void setName(String value) { this.name = value; }
}
