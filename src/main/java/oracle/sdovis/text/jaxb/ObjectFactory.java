package oracle.sdovis.text.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB registry for this package; AnnotationText builds its context from the package name, which
 * finds the classes through this factory.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Empty namespace, so the root element is an unqualified textAttributes.
     */
    private final static QName _TextAttributes_QNAME = new QName("", "textAttributes");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: oracle.sdovis.text.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TextAttributesType }
     * 
     */
    public TextAttributesType createTextAttributesType() {
        return new TextAttributesType();
    }

    /**
     * Create an instance of {@link TextStyle }
     * 
     */
    public TextStyle createTextStyle() {
        return new TextStyle();
    }

    /**
     * Create an instance of {@link Textlayout }
     * 
     */
    public Textlayout createTextlayout() {
        return new Textlayout();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TextAttributesType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "textAttributes")
    public JAXBElement<TextAttributesType> createTextAttributes(TextAttributesType value) {
        // The null scope makes this a global element, the form AnnotationText expects when it
        // reads je.getValue().
        return new JAXBElement<TextAttributesType>(_TextAttributes_QNAME, TextAttributesType.class, null, value);
    }

}
