/*
 * Describes a layer dimension: an OWS identifier, a default value and the list of allowed values.
 * There are getters only, so it is filled by unmarshalling or through the live value list.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:Dimension: a layer dimension, its default and its values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Dimension implements Serializable
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;
  /**
   * Named _default because default is a Java keyword; the getter is getDefault.
   */
  @XmlElement(name = "Default")
  protected String _default;
  @XmlElement(name = "Value")
  protected List<String> value = new ArrayList<String>();

  public CodeType getIdentifier() { return identifier; }

  public String getDefault() { return _default; }

  public List<String> getValue() { return value; }
}
