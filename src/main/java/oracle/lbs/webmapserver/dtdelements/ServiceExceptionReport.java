/*
 * Root document of a WMS 1.1.1 exception report: the constructor names the root and sets version
 * 1.1.1, and ServiceException nodes are added through setServiceException.
 */
package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGDocument;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * Root of a WMS 1.1.1 service exception report.
 */
public class ServiceExceptionReport extends CGDocument
{
  /** The WMS 1.1.1 service exception DTD. */
  public static final DTD globalDTD = new DTD(ServiceExceptionReport.class.getResource("exception_1_1_1.dtd"));

  public ServiceExceptionReport()
    {
      super("ServiceExceptionReport");
      setAttribute("version", "1.1.1");
      this.isValidating = true;
    }

  public void setServiceException(ServiceException nd) throws InvalidContentException
    {
      super.addNode(nd);
    }

  /**
   * ServiceException returns this same DTD, not the capabilities one.
   */
  public DTD getDTDNode()
    {
      return globalDTD;
    }
}
