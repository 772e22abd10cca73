/*
 * JAXB binding that adds a rotation element after the elements of AbstractLatLonBoxType.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LatLonBoxType", propOrder = {
        "rotation"
})
public class LatLonBoxType
        extends AbstractLatLonBoxType {

    // Boxed Double, so an unset rotation (null) stays distinct from an explicit 0.0; the getter
    // does not apply the default.
    @XmlElement(defaultValue = "0.0")
    protected Double rotation;

    public Double getRotation() {
        return rotation;
    }

    public void setRotation(Double value) {
        this.rotation = value;
    }
}
