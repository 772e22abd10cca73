/*
 * Empty abstract JAXB type bound to AbstractStyleSelectorType; StyleMapType extends it and adds
 * style pairs.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractStyleSelectorType")
public abstract class AbstractStyleSelectorType extends AbstractObjectType {
}
