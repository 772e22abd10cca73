/*
 * Holds the allowed values of an OWS constraint as a list of objects, bound through @XmlElements.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:AllowedValues: the allowed values of a constraint.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AllowedValues implements Serializable
{
  /**
   * Only ValueType is mapped, so each ValueType in the list is written as a Value element in the
   * OWS 1.1 namespace. The list is typed Object, so the compiler accepts any item.
   */
  @XmlElements({
    @XmlElement(name = "Value", namespace = "http://www.opengis.net/ows/1.1", type = ValueType.class)
  })
  protected List<Object> valueOrRange = new ArrayList<Object>();

  public List<Object> getValueOrRange() { return valueOrRange; }
}
