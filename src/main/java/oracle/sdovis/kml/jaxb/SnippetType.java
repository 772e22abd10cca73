/*
 * JAXB binding for an element whose text content is a string and which carries an optional
 * maxLines attribute with a fallback of 2.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SnippetType", propOrder = {
        "value"
})
public class SnippetType {

    // @XmlValue maps this field to the element's text content, not to a child element.
    @XmlValue
    protected String value;
    @XmlAttribute
    protected Integer maxLines;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Returns 2 when the attribute is absent. Because it returns an int, an absent attribute and
    // an explicit 2 look the same to callers; read the field directly if that difference matters.
    public int getMaxLines() {
        if (maxLines == null) {
            return 2;
        } else {
            return maxLines;
        }
    }

    public void setMaxLines(Integer value) {
        this.maxLines = value;
    }
}
