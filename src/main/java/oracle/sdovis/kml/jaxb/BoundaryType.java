/*
 * JAXB wrapper around one LinearRing child element. It does not extend AbstractObjectType, so it
 * has no id or targetId attributes.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BoundaryType", propOrder = {
        "linearRing"
})
public class BoundaryType {

    // Bound to the capitalised element name LinearRing; a null value means the element is left out
    // on output.
    @XmlElement(name = "LinearRing")
    protected LinearRingType linearRing;

    public LinearRingType getLinearRing() {
        return linearRing;
    }

    public void setLinearRing(LinearRingType value) {
        this.linearRing = value;
    }
}
