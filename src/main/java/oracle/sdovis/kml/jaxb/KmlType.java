/*
 * JAXB binding for the KML document content: an optional NetworkLinkControl, then one feature
 * element, plus a hint attribute. It holds a single feature, so several top-level features have to
 * go inside a container such as FolderType. The propOrder puts NetworkLinkControl first on output.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KmlType", propOrder = {
        "networkLinkControl",
        "abstractFeatureGroup"
})
public class KmlType {

    @XmlElement(name = "NetworkLinkControl")
    protected NetworkLinkControlType networkLinkControl;
    // Holds exactly one element from the AbstractFeatureGroup substitution group; the
    // JAXBElement's QName decides which element name is written.
    @XmlElementRef(name = "AbstractFeatureGroup", namespace = "http://earth.google.com/kml/2.2", type = JAXBElement.class)
    protected JAXBElement<? extends AbstractFeatureType> abstractFeatureGroup;
    // Plain string attribute with no default; null leaves it out of the output.
    @XmlAttribute
    protected String hint;

    public NetworkLinkControlType getNetworkLinkControl() {
        return networkLinkControl;
    }

    public void setNetworkLinkControl(NetworkLinkControlType value) {
        this.networkLinkControl = value;
    }

    public JAXBElement<? extends AbstractFeatureType> getAbstractFeatureGroup() {
        return abstractFeatureGroup;
    }

    public void setAbstractFeatureGroup(JAXBElement<? extends AbstractFeatureType> value) {
        this.abstractFeatureGroup = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String value) {
        this.hint = value;
    }
}
