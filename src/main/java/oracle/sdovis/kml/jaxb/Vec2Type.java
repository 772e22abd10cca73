/*
 * JAXB binding for a 2-D point given by x and y attributes, each with its own units. Unset values
 * are stored as null, but the getters replace them with defaults: 1.0 for coordinates and FRACTION
 * for units.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vec2Type")
public class Vec2Type {

    /**
     * Boxed so that an absent attribute stays null and is left out on output, even though getX
     * reports 1.0.
     */
    @XmlAttribute
    protected Double x;
    @XmlAttribute
    protected UnitsEnumType xunits;
    @XmlAttribute
    protected Double y;
    @XmlAttribute
    protected UnitsEnumType yunits;

    /**
     * Unboxes with a fallback: with no attributes set, getX and getY both return 1.0 and both
     * units read as FRACTION. setX(null) brings the default back.
     */
    public double getX() {
        if (x == null) {
            return 1.0D;
        } else {
            return x;
        }
    }

    public void setX(Double value) {
        this.x = value;
    }

    /**
     * Returns FRACTION whenever the attribute is unset; a null is never returned.
     */
    public UnitsEnumType getXunits() {
        if (xunits == null) {
            return UnitsEnumType.FRACTION;
        } else {
            return xunits;
        }
    }

    public void setXunits(UnitsEnumType value) {
        this.xunits = value;
    }

    public double getY() {
        if (y == null) {
            return 1.0D;
        } else {
            return y;
        }
    }

    public void setY(Double value) {
        this.y = value;
    }

    public UnitsEnumType getYunits() {
        if (yunits == null) {
            return UnitsEnumType.FRACTION;
        } else {
            return yunits;
        }
    }

    public void setYunits(UnitsEnumType value) {
        this.yunits = value;
    }
}
