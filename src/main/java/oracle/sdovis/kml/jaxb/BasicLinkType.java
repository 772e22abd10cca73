/*
 * JAXB binding holding a single href element, which IconStyleType uses for its Icon element.
 */
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicLinkType", propOrder = {
        "href"
})
public class BasicLinkType
        extends AbstractObjectType {

    // Kept as the raw string; no URI parsing or checking happens here.
    protected String href;

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        this.href = value;
    }
}
