/*
 * JAXB binding for typed data values: a list of SimpleData elements plus a schemaUrl attribute.
 * The schemaUrl attribute is kept as a plain string and is not resolved here. Entries are changed
 * through the live list returned by getSimpleData.
 */
package oracle.sdovis.kml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchemaDataType", propOrder = {
        "simpleData"
})
public class SchemaDataType
        extends AbstractObjectType {

    // Repeated SimpleData elements, kept in document order.
    @XmlElement(name = "SimpleData")
    protected List<SimpleDataType> simpleData;
    @XmlAttribute
    protected String schemaUrl;

    // Creates the list empty on first call, so it never returns null.
    public List<SimpleDataType> getSimpleData() {
        if (simpleData == null) {
            simpleData = new ArrayList<SimpleDataType>();
        }
        return this.simpleData;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }

    public void setSchemaUrl(String value) {
        this.schemaUrl = value;
    }
}
