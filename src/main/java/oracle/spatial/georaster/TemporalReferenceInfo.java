/*
 * Holds the temporal part of raster metadata: whether the raster is temporally referenced, a list
 * of description strings, begin and end timestamps, and a resolution description. populateMetadata
 * first clears every field through initialize and then fills the fields from a DOM node's child
 * elements. The public getters and setters read and change the same fields. validate and
 * getXMLString both require isReferenced to be set, and getXMLString writes the fields back as
 * indented XML text. m_isReferencedDefault lets an empty isReferenced element that was read in be
 * written back empty.
 */
package oracle.spatial.georaster;

import java.util.Vector;

import oracle.sql.TIMESTAMP;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemporalReferenceInfo 
{
  private JGeoRasterMeta m_geoRasterMeta = null;
  
  private TemporalReferenceInfo()
  {}
  
  protected TemporalReferenceInfo(JGeoRasterMeta metaData)
  {
    m_geoRasterMeta = metaData;
    // initialize sets m_description to null, replacing the Vector from its field initializer.
    // getDescription therefore returns null until setDescription or a parsed description element
    // supplies a list.
    initialize();
  }
  
  // Attributes
  private Boolean    m_isReferenced         = null;
  /**
   * True only when isReferenced was parsed from an empty element and defaulted to false.
   * getXMLString then writes that element empty.
   */
  private boolean    m_isReferencedDefault  = false;
  private Vector     m_description          = new Vector();
  private TIMESTAMP  m_beginDateTime        = null;
  private TIMESTAMP  m_endDateTime          = null;
  private String     m_temporalResolutionDescription = null;
  
 /*******************************************************************
  * Get temporal acquisition flag
  *
  *@return temporal acquisition flag
  *******************************************************************/
  public Boolean isReferenced()
  {
    return m_isReferenced;
  }
  
 /*******************************************************************
  * Set temporal acquisition flag
  *
  *@param isReferenced temporal acquisition flag
  *******************************************************************/
  public void setReferenced(Boolean isReferenced)
  {
    m_isReferenced = isReferenced;
  }
   
 /*******************************************************************
  * Get temporal information list
  *
  *@return temporal information list
  *******************************************************************/
  public String[] getDescription()
  {
    if (m_description == null)
      return null;
    // Returns a new array, so changing the array does not change the stored list. Entries read
    // from empty description elements come back as null.
    String[] value = new String[m_description.size()];
    for (int i = 0; i < m_description.size(); i++)
	  value[i] = (String) m_description.elementAt(i);
    return value;
  }
  
 /*******************************************************************
  * Set temporal information list
  *
  *@param value temporal information list 
  *******************************************************************/
  public void setDescription(String[] value)
  {
    // A null argument is ignored and leaves the current list in place. Otherwise the list is
    // replaced: setting {"a","b"} over {"x"} leaves exactly a and b.
    if (value == null)
      return;
    if (m_description == null)
      m_description = new Vector();
    else
      m_description.removeAllElements();
    for (int i = 0; i < value.length; i++)
      m_description.add(value[i]);
  }
  
 /*******************************************************************
  * Get the begin time associated with the acquisition of raster data
  *******************************************************************/
  public TIMESTAMP getBeginDateTime()
  {
    return m_beginDateTime;
  }
  
 /*******************************************************************
  * Set the begin time associated with the acquisition of raster data
  *******************************************************************/
  public void setBeginDateTime(TIMESTAMP date)
  {
    m_beginDateTime = date;
  }
  
 /*******************************************************************
  * Get the end time associated with the acquisition of raster data
  *******************************************************************/
  public TIMESTAMP getEndDateTime()
  {
    return m_endDateTime;
  }
  
 /*******************************************************************
  * Set the end time associated with the acquisition of raster data
  *******************************************************************/
  public void setEndDateTime(TIMESTAMP date)
  {
    m_endDateTime = date;
  }
  
 /*******************************************************************
  * Get temporal resolution description
  *******************************************************************/
  public String getTemporalResolutionDescription()
  {
    return m_temporalResolutionDescription;
  }
  
 /*******************************************************************
  * Set temporal resolution description
  *******************************************************************/
  public void setTemporalResolutionDescription(String input)
  {
    m_temporalResolutionDescription = input;
  }
  
  protected void initialize()
  {
    // Called by the constructor and at the start of every populateMetadata, so a second parse
    // never keeps values from the first.
    m_isReferenced = null;
    m_isReferencedDefault = false;
    m_description = null;
    m_beginDateTime = null;
    m_endDateTime = null;
    m_temporalResolutionDescription = null;
  }
  
  boolean validate()
    throws GeoRasterException
  {
    // isReferenced is the only required field here. Every other field may be null.
    if (m_isReferenced == null)
      throw new GeoRasterException("Invalid metadata::" + 
        "temporalReferenceInfo" + "::" + "isReferenced");
    
    return true;
  }
  
  protected String getXMLString(String offset)
    throws GeoRasterException
  {
    String metadataString = 
      offset + "<" + "temporalReferenceInfo" + ">\n";
    
    if (m_isReferenced == null)
      throw new GeoRasterException("Invalid metadata::" + 
        "temporalReferenceInfo" + "::" + "isReferenced");
    
    // A false that came from an empty element is written back as an empty element. An explicit
    // false, or any true, is written as its value.
    if (!m_isReferenced.booleanValue() && m_isReferencedDefault)
      metadataString += offset + "  " + "<" + 
      "isReferenced" + "></" + 
        "isReferenced" +  ">\n";
    else
      metadataString += offset + "  " + "<" + 
      "isReferenced" + ">" +
      m_isReferenced.booleanValue() + "</" + 
        "isReferenced" +  ">\n";
        
    // Each description is written as its own element; a null entry is written as an empty element.
    if (m_description != null)
      for (int i = 0; i < m_description.size(); i++)
        metadataString += offset + "  " + "<" + 
        "description" + ">" +
        StringEscapeUtils.escapeXml(StringUtils.defaultString((String) m_description.elementAt(i))) + "</" + 
          "description" +  ">\n";
        
    // Timestamps are written with TIMESTAMP.toString. Each optional element is left out when its
    // field is null.
    if (m_beginDateTime != null)
      metadataString += offset + "  " + "<" + 
      "beginDateTime" + ">" +
      m_beginDateTime.toString() + "</" + 
        "beginDateTime" +  ">\n";
        
    if (m_endDateTime != null)
      metadataString += offset + "  " + "<" + 
      "endDateTime" + ">" +
      m_endDateTime.toString() + "</" + 
        "endDateTime" +  ">\n";
        
    if (m_temporalResolutionDescription != null)
      metadataString += offset + "  " + "<" + 
      "temporalResolutionDescription" +
        ">" + StringEscapeUtils.escapeXml(m_temporalResolutionDescription) + "</" + 
      "temporalResolutionDescription" + 
      ">\n";

    metadataString += offset + 
      "</" + "temporalReferenceInfo" + ">\n";
    
    return metadataString;
  }

  protected void populateMetadata(Node metadata)
  {
    initialize();
    // A null node leaves every field at its reset value, so validate and getXMLString will then
    // throw on isReferenced.
    if (metadata == null)
      return;
    NodeList propertyList = metadata.getChildNodes();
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
        // If a TIMESTAMP constructor throws on its text, the exception is caught below. That field
        // stays null and the remaining elements are still read.
        try
        {
          // Names are matched ignoring case, and unknown element names are skipped. new
          // Boolean(text) gives true only for text equal to true in any case, so any other text
          // becomes false without an error.
          if (propertyName.equalsIgnoreCase("isReferenced"))
          {
            if (propertyValue == null)
            {
              m_isReferenced = new Boolean(false);
              m_isReferencedDefault = true;
            }
            else
              m_isReferenced = new Boolean(propertyValue);
          }
          else if (propertyName.equalsIgnoreCase("description"))
          {
            // Descriptions accumulate in document order. An empty description element adds a null
            // entry.
            if (m_description == null)
              m_description = new Vector();
            m_description.add(propertyValue);
          }
          else if (propertyName.equalsIgnoreCase("beginDateTime"))
            m_beginDateTime = new TIMESTAMP(propertyValue);
          else if (propertyName.equalsIgnoreCase("endDateTime"))
            m_endDateTime = new TIMESTAMP(propertyValue);
          else if (propertyName.equalsIgnoreCase("temporalResolutionDescription"))
            m_temporalResolutionDescription = propertyValue;
        }
        catch (Exception e)
        {
          if (JGeoRaster.m_debug)
            e.printStackTrace();
        }
      }
    }
  }
}
