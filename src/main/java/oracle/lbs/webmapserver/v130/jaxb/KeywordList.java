/*
 * Collects the Keyword entries of a service or layer, and each list item becomes one Keyword
 * element in list order.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * KeywordList: the keywords of the service or a layer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"keyword"})
public class KeywordList implements Serializable
{
  @XmlElement(name = "Keyword")
  protected List<Keyword> keyword = new ArrayList<Keyword>();

  // Returns the live list, so keywords are added through it; an empty list still writes an empty
  // KeywordList element while this object is set.
  public List<Keyword> getKeyword() { return keyword; }
}
