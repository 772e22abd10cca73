package oracle.sdovis.text.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Style attributes of a text element. Optional attributes are kept as null when absent, and the
 * getters substitute defaults, so an unset attribute is still left out when the object is written
 * back to XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "textStyle")
public class TextStyle {

    @XmlAttribute(required = true)
    protected String fontFamily;
    /**
     * Primitive float, so a missing fontSize reads as 0 rather than null.
     */
    @XmlAttribute(required = true)
    protected float fontSize;
    @XmlAttribute
    protected String fontWeight;
    @XmlAttribute
    protected FontStyle fontStyle;
    @XmlAttribute
    protected TextDecoration textDecoration;
    @XmlAttribute
    protected String letterSpacing;
    @XmlAttribute
    protected String wordSpacing;
    @XmlAttribute
    protected String fill;
    /**
     * The XML names fill-opacity and stroke-opacity are hyphenated, unlike the field names.
     */
    @XmlAttribute(name = "fill-opacity")
    protected Float fillOpacity;
    @XmlAttribute
    protected String stroke;
    /**
     * strokeWidth carries no explicit name, so its XML attribute is strokeWidth.
     */
    @XmlAttribute
    protected Float strokeWidth;
    @XmlAttribute(name = "stroke-opacity")
    protected Float strokeOpacity;

    /**
     * Gets the value of the fontFamily property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Sets the value of the fontFamily property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    /**
     * Gets the value of the fontSize property.
     * 
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Sets the value of the fontSize property.
     * 
     */
    public void setFontSize(float value) {
        this.fontSize = value;
    }

    /**
     * Gets the value of the fontWeight property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFontWeight() {
        // Defaults to Normal when the attribute is absent.
        if (fontWeight == null) {
            return "Normal";
        } else {
            return fontWeight;
        }
    }

    /**
     * Sets the value of the fontWeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFontWeight(String value) {
        this.fontWeight = value;
    }

    /**
     * Gets the value of the fontStyle property.
     * 
     * @return
     *     possible object is
     *     {@link FontStyle }
     *     
     */
    public FontStyle getFontStyle() {
        // Defaults to NORMAL when the attribute is absent.
        if (fontStyle == null) {
            return FontStyle.NORMAL;
        } else {
            return fontStyle;
        }
    }

    /**
     * Sets the value of the fontStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link FontStyle }
     *     
     */
    public void setFontStyle(FontStyle value) {
        this.fontStyle = value;
    }

    /**
     * Gets the value of the textDecoration property.
     * 
     * @return
     *     possible object is
     *     {@link TextDecoration }
     *     
     */
    public TextDecoration getTextDecoration() {
        // Defaults to NONE when the attribute is absent.
        if (textDecoration == null) {
            return TextDecoration.NONE;
        } else {
            return textDecoration;
        }
    }

    /**
     * Sets the value of the textDecoration property.
     * 
     * @param value
     *     allowed object is
     *     {@link TextDecoration }
     *     
     */
    public void setTextDecoration(TextDecoration value) {
        this.textDecoration = value;
    }

    /**
     * Gets the value of the letterSpacing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLetterSpacing() {
        // Defaults to Normal when the attribute is absent.
        if (letterSpacing == null) {
            return "Normal";
        } else {
            return letterSpacing;
        }
    }

    /**
     * Sets the value of the letterSpacing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLetterSpacing(String value) {
        this.letterSpacing = value;
    }

    /**
     * Gets the value of the wordSpacing property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWordSpacing() {
        // Defaults to Normal when the attribute is absent.
        if (wordSpacing == null) {
            return "Normal";
        } else {
            return wordSpacing;
        }
    }

    /**
     * Sets the value of the wordSpacing property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWordSpacing(String value) {
        this.wordSpacing = value;
    }

    /**
     * Gets the value of the fill property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFill() {
        // Defaults to black when the attribute is absent.
        if (fill == null) {
            return "black";
        } else {
            return fill;
        }
    }

    /**
     * Sets the value of the fill property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFill(String value) {
        this.fill = value;
    }

    /**
     * Gets the value of the fillOpacity property.
     * 
     */
    public float getFillOpacity() {
        // Defaults to fully opaque, 1.0, when the attribute is absent.
        if (fillOpacity == null) {
            return  1.0F;
        } else {
            return fillOpacity;
        }
    }

    /**
     * Sets the value of the fillOpacity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setFillOpacity(Float value) {
        this.fillOpacity = value;
    }

    /**
     * Gets the value of the stroke property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStroke() {
        // Defaults to black when the attribute is absent.
        if (stroke == null) {
            return "black";
        } else {
            return stroke;
        }
    }

    /**
     * Sets the value of the stroke property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStroke(String value) {
        this.stroke = value;
    }

    /**
     * Gets the value of the strokeWidth property.
     * 
     */
    public float getStrokeWidth() {
        // Defaults to a width of 1.0 when the attribute is absent.
        if (strokeWidth == null) {
            return  1.0F;
        } else {
            return strokeWidth;
        }
    }

    /**
     * Sets the value of the strokeWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setStrokeWidth(Float value) {
        this.strokeWidth = value;
    }

    /**
     * Gets the value of the strokeOpacity property.
     * 
     */
    public float getStrokeOpacity() {
        // Defaults to fully opaque, 1.0, when the attribute is absent.
        if (strokeOpacity == null) {
            return  1.0F;
        } else {
            return strokeOpacity;
        }
    }

    /**
     * Sets the value of the strokeOpacity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setStrokeOpacity(Float value) {
        this.strokeOpacity = value;
    }

}
