package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Body of the textAttributes element: textStyle then textlayout, in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textAttributesType", propOrder = {
    "textStyle",
    "textlayout"
})
public class TextAttributesType {

    // Both children are required in the schema, but nothing here checks that they are set before
    // marshalling.
    @XmlElement(required = true)
    protected TextStyle textStyle;
    @XmlElement(required = true)
    protected Textlayout textlayout;

    /**
     * Gets the value of the textStyle property.
     * 
     * @return
     *     possible object is
     *     {@link TextStyle }
     *     
     */
    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Sets the value of the textStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link TextStyle }
     *     
     */
    public void setTextStyle(TextStyle value) {
        this.textStyle = value;
    }

    /**
     * Gets the value of the textlayout property.
     * 
     * @return
     *     possible object is
     *     {@link Textlayout }
     *     
     */
    public Textlayout getTextlayout() {
        return textlayout;
    }

    /**
     * Sets the value of the textlayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link Textlayout }
     *     
     */
    public void setTextlayout(Textlayout value) {
        this.textlayout = value;
    }

}
