/*
 * Empty abstract JAXB type bound to AbstractContainerType; FolderType extends it to hold child
 * features.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractContainerType")
public abstract class AbstractContainerType extends AbstractFeatureType {
}
