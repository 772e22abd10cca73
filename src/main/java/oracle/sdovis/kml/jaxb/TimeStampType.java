/*
 * JAXB binding that adds a single when element to AbstractTimePrimitiveType.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampType", propOrder = {
        "when"
})
public class TimeStampType
        extends AbstractTimePrimitiveType {

    // Held as raw text; no date parsing or format check happens here.
    protected String when;

    public String getWhen() {
        return when;
    }

    public void setWhen(String value) {
        this.when = value;
    }
}
