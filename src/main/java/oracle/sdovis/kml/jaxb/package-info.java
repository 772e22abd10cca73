/**
 * Puts every bound type here in the KML 2.2 namespace, with child elements namespace-qualified.
 */
@XmlSchema(namespace = "http://earth.google.com/kml/2.2", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.sdovis.kml.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
