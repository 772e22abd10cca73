/*
 * JAXB binding collecting Alias entries, each an AliasType pairing a target and a source href.
 */
package oracle.sdovis.kml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceMapType", propOrder = {
        "alias"
})
public class ResourceMapType
        extends AbstractObjectType {

    @XmlElement(name = "Alias")
    protected List<AliasType> alias;

    // Creates the list on first call and returns it live; there is no setter, so entries are added
    // through the returned list.
    public List<AliasType> getAlias() {
        if (alias == null) {
            alias = new ArrayList<AliasType>();
        }
        return this.alias;
    }
}
