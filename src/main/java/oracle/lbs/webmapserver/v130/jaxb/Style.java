/*
 * Describes one way a layer can be drawn: name, title and abstract text, any number of LegendURL
 * entries, then an optional style sheet link and style link, written in the propOrder sequence.
 * Single parts have setters, and the legend list is reached through its getter.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Style: a style a layer can be drawn in, with its legend and style sheet links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "title", "_abstract", "legendURL", "styleSheetURL", "styleURL"})
public class Style implements Serializable
{
  @XmlElement(name = "Name")
  protected String name;
  @XmlElement(name = "Title")
  protected String title;
  // Called _abstract because abstract is a Java keyword; the setter is setAbstract.
  @XmlElement(name = "Abstract")
  protected String _abstract;
  @XmlElement(name = "LegendURL")
  protected List<LegendURL> legendURL = new ArrayList<LegendURL>();
  @XmlElement(name = "StyleSheetURL")
  protected StyleSheetURL styleSheetURL;
  @XmlElement(name = "StyleURL")
  protected StyleURL styleURL;

  public void setName(String value) { this.name = value; }

  public void setTitle(String value) { this.title = value; }

  public void setAbstract(String value) { this._abstract = value; }

  // Returns the live list, so legends are added here and written in list order; an empty list
  // writes none.
  public List<LegendURL> getLegendURL() { return legendURL; }

  public void setStyleSheetURL(StyleSheetURL value) { this.styleSheetURL = value; }

  public void setStyleURL(StyleURL value) { this.styleURL = value; }
}
