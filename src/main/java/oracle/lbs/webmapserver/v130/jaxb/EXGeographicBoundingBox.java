/*
 * JAXB bean for the geographic bounding box of a layer: the four limits are child elements, not
 * attributes as in BoundingBox, written west, east, south, north as propOrder fixes.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * EX_GeographicBoundingBox: a layer's extent in longitude and latitude.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"westBoundLongitude", "eastBoundLongitude", "southBoundLatitude", "northBoundLatitude"})
public class EXGeographicBoundingBox implements Serializable
{
  // These are primitive doubles, so each is always written, as 0.0 when never set; e.g. setting
  // only west to -10 gives -10.0, 0.0, 0.0, 0.0 in that order.
  @XmlElement(name = "westBoundLongitude")
  protected double westBoundLongitude;
  @XmlElement(name = "eastBoundLongitude")
  protected double eastBoundLongitude;
  @XmlElement(name = "southBoundLatitude")
  protected double southBoundLatitude;
  @XmlElement(name = "northBoundLatitude")
  protected double northBoundLatitude;

  public void setWestBoundLongitude(double value) { this.westBoundLongitude = value; }

  public void setEastBoundLongitude(double value) { this.eastBoundLongitude = value; }

  public void setSouthBoundLatitude(double value) { this.southBoundLatitude = value; }

  public void setNorthBoundLatitude(double value) { this.northBoundLatitude = value; }
}
