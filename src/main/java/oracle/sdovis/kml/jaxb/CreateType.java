/*
 * JAXB binding holding one element from the AbstractContainerGroup substitution group. The element
 * is kept as a JAXBElement so that both its element name and its concrete container type survive a
 * read and write.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateType", propOrder = {
        "abstractContainerGroup"
})
public class CreateType {

    // @XmlElementRef with JAXBElement lets any element referring to this group in the KML 2.2
    // namespace land here, and the wrapper's QName decides the element name written back out.
    @XmlElementRef(name = "AbstractContainerGroup", namespace = "http://earth.google.com/kml/2.2", type = JAXBElement.class)
    protected JAXBElement<? extends AbstractContainerType> abstractContainerGroup;

    public JAXBElement<? extends AbstractContainerType> getAbstractContainerGroup() {
        return abstractContainerGroup;
    }

    public void setAbstractContainerGroup(JAXBElement<? extends AbstractContainerType> value) {
        this.abstractContainerGroup = value;
    }
}
