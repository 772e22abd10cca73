/*
 * JAXB binding for a list of feature elements from the AbstractFeatureGroup substitution group.
 * Each entry is a JAXBElement, so the concrete feature type and its element name are both kept.
 */
package oracle.sdovis.kml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteType", propOrder = {
        "abstractFeatureGroup"
})
public class DeleteType {

    @XmlElementRef(name = "AbstractFeatureGroup", namespace = "http://earth.google.com/kml/2.2", type = JAXBElement.class)
    protected List<JAXBElement<? extends AbstractFeatureType>> abstractFeatureGroup;

    // Creates the list empty on first call and returns that live list. There is no setter, so
    // callers add or remove entries on the returned list itself.
    public List<JAXBElement<? extends AbstractFeatureType>> getAbstractFeatureGroup() {
        if (abstractFeatureGroup == null) {
            abstractFeatureGroup = new ArrayList<JAXBElement<? extends AbstractFeatureType>>();
        }
        return this.abstractFeatureGroup;
    }
}
