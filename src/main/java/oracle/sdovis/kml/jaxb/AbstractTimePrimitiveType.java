/*
 * Empty abstract JAXB type bound to AbstractTimePrimitiveType; TimeStampType extends it with a
 * when value.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractTimePrimitiveType")
public abstract class AbstractTimePrimitiveType extends AbstractObjectType {
}
