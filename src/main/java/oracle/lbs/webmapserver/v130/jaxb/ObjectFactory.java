package oracle.lbs.webmapserver.v130.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The document types of the binding: the capabilities document and the
 * service exception report.
 */
@XmlRegistry
public class ObjectFactory
{
  public WMSCapabilities createWMSCapabilities() { return new WMSCapabilities(); }

  public ServiceExceptionReport createServiceExceptionReport() { return new ServiceExceptionReport(); }
}
