/*
 * JAXB binding for a container feature holding any number of child feature elements. Because it
 * extends AbstractContainerType, it can itself be the content of CreateType or nested as a
 * feature.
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
@XmlType(name = "FolderType", propOrder = {
        "abstractFeatureGroup"
})
public class FolderType
        extends AbstractContainerType {

    @XmlElementRef(name = "AbstractFeatureGroup", namespace = "http://earth.google.com/kml/2.2", type = JAXBElement.class)
    protected List<JAXBElement<? extends AbstractFeatureType>> abstractFeatureGroup;

    // Returns the live list, creating it empty on first call; changes made to the returned list
    // are what gets written out.
    public List<JAXBElement<? extends AbstractFeatureType>> getAbstractFeatureGroup() {
        if (abstractFeatureGroup == null) {
            abstractFeatureGroup = new ArrayList<JAXBElement<? extends AbstractFeatureType>>();
        }
        return this.abstractFeatureGroup;
    }
}
