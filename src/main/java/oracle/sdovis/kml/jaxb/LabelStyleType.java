/*
 * JAXB binding for a label style that adds only a scale to the elements of AbstractColorStyleType.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LabelStyleType", propOrder = {
        "scaleSimple"
})
public class LabelStyleType
        extends AbstractColorStyleType {

    // The recorded default of 1.0 is not applied by the getter; an unset scale reads as null.
    @XmlElement(defaultValue = "1.0")
    protected Double scaleSimple;

    public Double getScaleSimple() {
        return scaleSimple;
    }

    public void setScaleSimple(Double value) {
        this.scaleSimple = value;
    }
}
