/*
 * A JAXB enumeration mapping the fontStyle attribute's XML strings Normal, Italics and Oblique to
 * constants.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "fontStyle")
@XmlEnum
public enum FontStyle {

    @XmlEnumValue("Normal")
    NORMAL("Normal"),
    @XmlEnumValue("Italics")
    ITALICS("Italics"),
    @XmlEnumValue("Oblique")
    OBLIQUE("Oblique");
    private final String value;

    FontStyle(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "normal" or null throws IllegalArgumentException.
     */
    public static FontStyle fromValue(String v) {
        for (FontStyle c: FontStyle.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
