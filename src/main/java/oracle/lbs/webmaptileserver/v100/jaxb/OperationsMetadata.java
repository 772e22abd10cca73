/*
 * Binds ows:OperationsMetadata as a list of Operation entries, one per ows:Operation child, in
 * document order. getOperation returns the live list, which starts empty and is the only way to
 * add entries.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * ows:OperationsMetadata: the operations the service offers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OperationsMetadata implements Serializable
{
  @XmlElement(name = "Operation", namespace = "http://www.opengis.net/ows/1.1")
  protected List<Operation> operation = new ArrayList<Operation>();

  public List<Operation> getOperation() { return operation; }
}
