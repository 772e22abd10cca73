/**
 * JAXB binding of the parts of a WMTS 1.0 GetCapabilities document that the
 * WMTS theme reads and the map server's WMTS front writes: service version,
 * operation encodings, layers with their title, styles, formats, dimensions,
 * resource URL templates and tile matrix set links, and the tile matrix sets.
 */
@XmlSchema(namespace = "http://www.opengis.net/wmts/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.lbs.webmaptileserver.v100.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
