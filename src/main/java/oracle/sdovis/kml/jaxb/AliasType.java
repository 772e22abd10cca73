/*
 * JAXB binding for one alias entry. It holds two hrefs as plain strings on top of the inherited id
 * attributes, and ResourceMapType collects these entries in a list.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order: targetHref is written before sourceHref.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AliasType", propOrder = {
        "targetHref",
        "sourceHref"
})
public class AliasType
        extends AbstractObjectType {

    protected String targetHref;
    protected String sourceHref;

    public String getTargetHref() {
        return targetHref;
    }

    public void setTargetHref(String value) {
        this.targetHref = value;
    }

    public String getSourceHref() {
        return sourceHref;
    }

    public void setSourceHref(String value) {
        this.sourceHref = value;
    }
}
