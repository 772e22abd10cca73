/*
 * JAXB binding for icon style settings: scale, heading, the icon link and its hot spot. These are
 * written in propOrder order after any elements of AbstractColorStyleType. The Double fields use
 * null to mean the element is absent.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IconStyleType", propOrder = {
        "scaleSimple",
        "heading",
        "icon",
        "hotSpot"
})
public class IconStyleType
        extends AbstractColorStyleType {

    // defaultValue only records the schema default; the getter returns null, not 1.0, when the
    // value is unset.
    @XmlElement(defaultValue = "1.0")
    protected Double scaleSimple;
    // As with scale, an unset heading reads as null rather than the recorded 0.0.
    @XmlElement(defaultValue = "0.0")
    protected Double heading;
    // Written as an Icon element whose content is a BasicLinkType href.
    @XmlElement(name = "Icon")
    protected BasicLinkType icon;
    // Null when absent; when present, Vec2Type supplies its own defaults for any unset x, y or
    // units.
    protected Vec2Type hotSpot;

    public Double getScaleSimple() {
        return scaleSimple;
    }

    public void setScaleSimple(Double value) {
        this.scaleSimple = value;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double value) {
        this.heading = value;
    }

    public BasicLinkType getIcon() {
        return icon;
    }

    public void setIcon(BasicLinkType value) {
        this.icon = value;
    }

    public Vec2Type getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(Vec2Type value) {
        this.hotSpot = value;
    }
}
