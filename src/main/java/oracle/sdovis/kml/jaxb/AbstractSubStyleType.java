/*
 * Empty abstract JAXB type bound to AbstractSubStyleType, inheriting only the id and targetId
 * attributes.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractSubStyleType")
public abstract class AbstractSubStyleType extends AbstractObjectType {
}
