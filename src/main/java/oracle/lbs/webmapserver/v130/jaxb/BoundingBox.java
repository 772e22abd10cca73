/*
 * JAXB bean for BoundingBox: every field is an XML attribute, so propOrder is empty. The getters
 * and setters read and write the fields directly.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * BoundingBox: a layer's extent in one of its coordinate systems, with the resolution.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {})
public class BoundingBox implements Serializable
{
  @XmlAttribute(name = "CRS")
  protected String crs;
  // The four bounds are primitive doubles, so they are always written, as 0.0 if never set; e.g. a
  // box given only a CRS comes out with minx, miny, maxx and maxy all 0.0.
  @XmlAttribute(name = "minx")
  protected double minx;
  @XmlAttribute(name = "miny")
  protected double miny;
  @XmlAttribute(name = "maxx")
  protected double maxx;
  @XmlAttribute(name = "maxy")
  protected double maxy;
  // The resolutions are Double objects, so leaving them null drops the resx and resy attributes.
  @XmlAttribute(name = "resx")
  protected Double resx;
  @XmlAttribute(name = "resy")
  protected Double resy;

  public String getCRS() { return crs; }

  public void setCRS(String value) { this.crs = value; }

  public double getMinx() { return minx; }

  public void setMinx(double value) { this.minx = value; }

  public double getMiny() { return miny; }

  public void setMiny(double value) { this.miny = value; }

  public double getMaxx() { return maxx; }

  public void setMaxx(double value) { this.maxx = value; }

  public double getMaxy() { return maxy; }

  public void setMaxy(double value) { this.maxy = value; }

  public Double getResx() { return resx; }

  public void setResx(Double value) { this.resx = value; }

  public Double getResy() { return resy; }

  public void setResy(Double value) { this.resy = value; }
}
