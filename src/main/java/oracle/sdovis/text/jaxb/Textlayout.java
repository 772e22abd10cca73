package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Layout attributes of a text element; all are optional, and unset ones stay null so they are not
 * written back, while the getters supply defaults.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "textlayout")
public class Textlayout {

    @XmlAttribute
    protected String horizontalAlignment;
    @XmlAttribute
    protected String verticalAlignment;
    @XmlAttribute
    protected String multilineJustification;
    @XmlAttribute
    protected Float multilineSpacing;

    /**
     * Gets the value of the horizontalAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHorizontalAlignment() {
        // Defaults to start when the attribute is absent.
        if (horizontalAlignment == null) {
            return "start";
        } else {
            return horizontalAlignment;
        }
    }

    /**
     * Sets the value of the horizontalAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHorizontalAlignment(String value) {
        this.horizontalAlignment = value;
    }

    /**
     * Gets the value of the verticalAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVerticalAlignment() {
        // Defaults to top when the attribute is absent.
        if (verticalAlignment == null) {
            return "top";
        } else {
            return verticalAlignment;
        }
    }

    /**
     * Sets the value of the verticalAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVerticalAlignment(String value) {
        this.verticalAlignment = value;
    }

    /**
     * Gets the value of the multilineJustification property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMultilineJustification() {
        // Defaults to left when the attribute is absent.
        if (multilineJustification == null) {
            return "left";
        } else {
            return multilineJustification;
        }
    }

    /**
     * Sets the value of the multilineJustification property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMultilineJustification(String value) {
        this.multilineJustification = value;
    }

    /**
     * Gets the value of the multilineSpacing property.
     * 
     */
    public float getMultilineSpacing() {
        // Defaults to 0.0, no extra line spacing, when the attribute is absent.
        if (multilineSpacing == null) {
            return 0.0F;
        } else {
            return multilineSpacing;
        }
    }

    /**
     * Sets the value of the multilineSpacing property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMultilineSpacing(Float value) {
        this.multilineSpacing = value;
    }

}
