/*
 * JAXB binding for a line style that adds only a width to the elements of AbstractColorStyleType.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineStyleType", propOrder = {
        "width"
})
public class LineStyleType
        extends AbstractColorStyleType {

    // An unset width reads as null; the recorded 1.0 default is not applied here.
    @XmlElement(defaultValue = "1.0")
    protected Double width;

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double value) {
        this.width = value;
    }
}
