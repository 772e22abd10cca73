/*
 * Registers with JAXB the element names that have no class of their own. Capabilities is created
 * directly, while LayerType and RequestMethodType values are wrapped in JAXBElements that carry
 * their qualified names. A wmts:Layer is declared as a substitute for
 * ows:DatasetDescriptionSummary, so either name unmarshals to a LayerType. Both ows:Get and
 * ows:Post are declared only inside HTTP; they bind the same RequestMethodType and differ only by
 * element name.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element declarations of the binding: the layer as a member of the
 * DatasetDescriptionSummary substitution group, and the HTTP Get/Post endpoints.
 */
@XmlRegistry
public class ObjectFactory
{
  private static final String WMTS = "http://www.opengis.net/wmts/1.0";
  private static final String OWS = "http://www.opengis.net/ows/1.1";

  public Capabilities createCapabilities() { return new Capabilities(); }

  @XmlElementDecl(namespace = OWS, name = "DatasetDescriptionSummary")
  public JAXBElement<LayerType> createDatasetDescriptionSummary(LayerType value)
  {
    // Marshalling this wrapper writes the summary name; createLayer wraps the same kind of value
    // as wmts:Layer.
    return new JAXBElement<LayerType>(new QName(OWS, "DatasetDescriptionSummary"), LayerType.class, value);
  }

  @XmlElementDecl(namespace = WMTS, name = "Layer", substitutionHeadNamespace = OWS,
                  substitutionHeadName = "DatasetDescriptionSummary")
  public JAXBElement<LayerType> createLayer(LayerType value)
  {
    return new JAXBElement<LayerType>(new QName(WMTS, "Layer"), LayerType.class, value);
  }

  @XmlElementDecl(namespace = OWS, name = "Get", scope = HTTP.class)
  public JAXBElement<RequestMethodType> createHTTPGet(RequestMethodType value)
  {
    // The HTTP scope passed here matches the scope in the declaration, so this Get binding applies
    // only to children of HTTP.
    return new JAXBElement<RequestMethodType>(new QName(OWS, "Get"), RequestMethodType.class, HTTP.class, value);
  }

  @XmlElementDecl(namespace = OWS, name = "Post", scope = HTTP.class)
  public JAXBElement<RequestMethodType> createHTTPPost(RequestMethodType value)
  {
    return new JAXBElement<RequestMethodType>(new QName(OWS, "Post"), RequestMethodType.class, HTTP.class, value);
  }
}
