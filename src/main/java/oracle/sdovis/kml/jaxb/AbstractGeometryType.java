/*
 * Empty abstract JAXB type bound to AbstractGeometryType, adding nothing to the id and targetId
 * attributes it inherits.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractGeometryType")
public abstract class AbstractGeometryType extends AbstractObjectType {
}
