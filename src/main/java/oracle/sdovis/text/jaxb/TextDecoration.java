/*
 * A JAXB enumeration mapping the textDecoration attribute's XML strings None, Underline,
 * LineThrough and Overline to constants.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "textDecoration")
@XmlEnum
public enum TextDecoration {

    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Underline")
    UNDERLINE("Underline"),
    @XmlEnumValue("LineThrough")
    LINE_THROUGH("LineThrough"),
    @XmlEnumValue("Overline")
    OVERLINE("Overline");
    private final String value;

    TextDecoration(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, so "Line-through" or null throws
     * IllegalArgumentException; TextStyle treats an absent decoration as NONE.
     */
    public static TextDecoration fromValue(String v) {
        for (TextDecoration c: TextDecoration.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
