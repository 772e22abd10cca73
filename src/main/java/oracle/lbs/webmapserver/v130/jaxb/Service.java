/*
 * Holds the service-level metadata of the capabilities document: text fields, a keyword list, a
 * link and contact details. These are written in the fixed propOrder sequence from Name to
 * AccessConstraints. Every part is set through a setter, and none has a getter.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Service: the service's name, title, keywords, address and contact, fees and access constraints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "title", "_abstract", "keywordList", "onlineResource", "contactInformation", "fees", "accessConstraints"})
public class Service implements Serializable
{
  @XmlElement(name = "Name")
  protected String name;
  @XmlElement(name = "Title")
  protected String title;
  // Named _abstract because abstract is reserved in Java; propOrder refers to the field name and
  // the setter is setAbstract.
  @XmlElement(name = "Abstract")
  protected String _abstract;
  @XmlElement(name = "KeywordList")
  protected KeywordList keywordList;
  // Holds the service's own link, written as an OnlineResource element with xlink attributes.
  @XmlElement(name = "OnlineResource")
  protected OnlineResource onlineResource;
  @XmlElement(name = "ContactInformation")
  protected ContactInformation contactInformation;
  // Fees and AccessConstraints are free text, and null omits each element.
  @XmlElement(name = "Fees")
  protected String fees;
  @XmlElement(name = "AccessConstraints")
  protected String accessConstraints;

  public void setName(String value) { this.name = value; }

  public void setTitle(String value) { this.title = value; }

  public void setAbstract(String value) { this._abstract = value; }

  public void setKeywordList(KeywordList value) { this.keywordList = value; }

  public void setOnlineResource(OnlineResource value) { this.onlineResource = value; }

  public void setContactInformation(ContactInformation value) { this.contactInformation = value; }

  public void setFees(String value) { this.fees = value; }

  public void setAccessConstraints(String value) { this.accessConstraints = value; }
}
