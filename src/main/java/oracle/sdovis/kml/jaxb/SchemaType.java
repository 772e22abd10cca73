/*
 * JAXB binding for a schema definition: an ordered list of SimpleField elements, a name attribute
 * and an id attribute. It does not extend AbstractObjectType, so it declares its own id with the
 * same whitespace collapsing and XML ID rules, and it has no targetId.
 */
package oracle.sdovis.kml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SchemaType", propOrder = {
        "simpleField"
})
public class SchemaType {

    // Repeated SimpleField elements, in document order.
    @XmlElement(name = "SimpleField")
    protected List<SimpleFieldType> simpleField;
    // Trimmed and whitespace-collapsed on read; as an @XmlID it must be unique in the document
    // alongside the ids of AbstractObjectType subclasses.
    @XmlAttribute
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    protected String id;
    // Unlike id, this is not whitespace-collapsed, so it is kept exactly as read.
    @XmlAttribute
    protected String name;

    // Lazily creates and returns the live list; add fields to the returned list, since there is no
    // setter.
    public List<SimpleFieldType> getSimpleField() {
        if (simpleField == null) {
            simpleField = new ArrayList<SimpleFieldType>();
        }
        return this.simpleField;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
