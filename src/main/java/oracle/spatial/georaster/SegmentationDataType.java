package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Segment count, first segment index and value extent for one named element; null fields make
 * getXMLString and validate throw.
 */
class SegmentationDataType 
{
  
 /*******************************************************************
  * Get number of total tiling segments existing
  *
  *@return number of total tiling segments
  *******************************************************************/
  public Integer getTotalSegNumber()
  {
    return m_totalSegNumber;
  }
  
 /*******************************************************************
  * Set number of total tiling segments existing
  *
  *@param no number of total tiling segments
  *******************************************************************/
  public void setTotalSegNumber(Integer no)
  {
    m_totalSegNumber = no;
  }
  
 /*******************************************************************
  * Get first tiling segment index
  *
  *@return first tiling segment index
  *******************************************************************/
  public Integer getFirstSegNumber()
  {
    return m_firstSegNumber;
  }
  
 /*******************************************************************
  * Set first tiling segment index
  *
  *@param no first tiling segment index
  *******************************************************************/
  public void setfirstSegNumber(Integer no)
  {
    m_firstSegNumber = no;
  }
  
 /*******************************************************************
  * Get the min value of extent
  *
  *return the min value of extent
  *******************************************************************/
  public Double getExtent_Min()
  {
    if (m_extent != null)
      return m_extent.m_min;
    else
      return null;
  }
  
 /*******************************************************************
  * Set the min value of extent
  *
  *@param min the min value of extent
  *******************************************************************/
  public void setExtent_Min(Double min)
  {
    // The constructor always creates m_extent and no shown code clears it, so this dereference
    // relies on that.
    m_extent.m_min = min;
  }
  
 /*******************************************************************
  * Get the max value of extent
  *
  *return the max value of extent
  *******************************************************************/
  public Double getExtent_Max()
  {
    if (m_extent != null)
      return m_extent.m_max;
    else
      return null;
  }
  
 /*******************************************************************
  * Set the max value of extent
  *
  *@param max the max value of extent
  *******************************************************************/
  public void setExtent_Max(Double max)
  {
    m_extent.m_max = max;
  }
  
  // Attributes
  Integer  m_totalSegNumber     = null;
  boolean  m_totalSegNumberDefault = false;
  Integer  m_firstSegNumber     = null;
  boolean  m_firstSegNumberDefault = false;
  ExtentType m_extent  = null;
  String     m_name    = null;
  
  protected SegmentationDataType(String name)
  {
    m_name = name;
    // Created up front so extent children can be parsed into it and the extent setters need no
    // null check.
    m_extent   = new ExtentType("extent");
  }
  
  protected void populateMetadata(Node metadata)
    throws GeoRasterException
  {
    NodeList propertyList = ((Element)metadata).getChildNodes();
    for (int iProperty = 0;  
         iProperty < propertyList.getLength(); iProperty ++)
    {
      if (propertyList.item(iProperty) instanceof Element)
      {
        Element property = (Element)propertyList.item(iProperty);
        String propertyName = property.getNodeName();
        String propertyValue = 
          (property.getFirstChild() == null) ? null : 
            property.getFirstChild().getNodeValue();
        try
        {
          if (propertyName.equalsIgnoreCase("totalSegNumber"))
          {
            if (propertyValue == null)
            {
              // An empty element is read as 1 and flagged as a default.
              m_totalSegNumber = new Integer(1);
              m_totalSegNumberDefault = true;
            }
            else
              m_totalSegNumber = new Integer(propertyValue);
          }
          else if (propertyName.equalsIgnoreCase("firstSegNumber"))
          {
            if (propertyValue == null)
            {
              m_firstSegNumber = new Integer(1);
              m_firstSegNumberDefault = true;
            }
            else
              m_firstSegNumber = new Integer(propertyValue);
          }
          else if (propertyName.equalsIgnoreCase("extent"))
            m_extent.populateMetadata(property);
        }
        catch (Exception e)
        {
          // Errors are swallowed so the remaining properties still load; they are printed only in
          // debug mode.
          if (JGeoRaster.m_debug)
            e.printStackTrace();
        }
      }
    }
  }
  
  String getXMLString(String offset)
    throws GeoRasterException
  {
    String structureString = offset + "<" + m_name + ">\n";
    
    if (m_totalSegNumber == null)
      throw new GeoRasterException("Invalid metadata::" + 
        m_name + "::" + "totalSegNumber");
    
    // An empty element is written back only when the value is 1 and flagged as a default. Parsing
    // stores 1 for a default, so a parsed default writes an empty element here.
    if ((m_totalSegNumber.longValue() == 1) && m_totalSegNumberDefault)
      structureString += offset + "  " + "<totalSegNumber></totalSegNumber>\n";
    else
      structureString += offset + "  " + "<totalSegNumber>" + 
            m_totalSegNumber.longValue() + "</totalSegNumber>\n";

    if (m_firstSegNumber == null)
      throw new GeoRasterException("Invalid metadata::" + 
        m_name + "::" + "firstSegNumber");

    if ((m_firstSegNumber.longValue() == 1) && m_firstSegNumberDefault)
      structureString += offset + "  " + "<firstSegNumber></firstSegNumber>\n";
    else
      structureString += offset + "  " + "<firstSegNumber>" + 
            m_firstSegNumber.longValue() + "</firstSegNumber>\n";

    // The extent is nested two spaces deeper than this element.
    structureString += m_extent.getXMLString(offset + "  ");
    
    structureString += offset + "</" + m_name + ">\n";
    return structureString;
  }

  boolean validate()
    throws GeoRasterException
  {
    if (m_totalSegNumber == null)
      throw new GeoRasterException("Invalid metadata::" + 
        m_name + "::" + "totalSegNumber");
    if (m_firstSegNumber == null)
      throw new GeoRasterException("Invalid metadata::" + 
        m_name + "::" + "firstSegNumber");
     if (m_extent == null)
      throw new GeoRasterException("Invalid metadata::" + 
        m_name + "::" + "extent");

    // This object's own checks pass, so the result is the extent's validation.
    return m_extent.validate();
  }
}
