/*
 * JAXB binding for a style selector made of a list of Pair elements.
 */
package oracle.sdovis.kml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StyleMapType", propOrder = {
        "pair"
})
public class StyleMapType
        extends AbstractStyleSelectorType {

    @XmlElement(name = "Pair")
    protected List<PairType> pair;

    // Creates the list empty on first call and returns it live; there is no setter.
    public List<PairType> getPair() {
        if (pair == null) {
            pair = new ArrayList<PairType>();
        }
        return this.pair;
    }
}
