package oracle.lbs.webmapserver.dtdelements;

import oracle.xml.classgen.CGNode;
import oracle.xml.classgen.InvalidContentException;
import oracle.xml.parser.v2.DTD;

/**
 * One exception of a service exception report; the message goes in as text or a CDATA section.
 */
public class ServiceException extends CGNode
{
  public ServiceException()
    {
      super("ServiceException");
      this.isValidating = true;
    }

  public ServiceException(String theData) throws InvalidContentException
    {
      this();
      super.addData(theData);
    }

  public void setCode(String theData)
    {
      setAttribute("code", theData);
    }

  public DTD getDTDNode()
    {
      return ServiceExceptionReport.globalDTD;
    }
}
