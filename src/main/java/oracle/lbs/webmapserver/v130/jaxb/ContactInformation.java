/*
 * JAXB bean for ContactInformation: field access writes up to six child elements in the order
 * propOrder gives, whatever order the setters are called in. Only setters exist.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ContactInformation: who to contact about the service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"contactPersonPrimary", "contactPosition", "contactAddress", "contactVoiceTelephone", "contactFacsimileTelephone", "contactElectronicMailAddress"})
public class ContactInformation implements Serializable
{
  // ContactPersonPrimary and ContactAddress are nested beans with children of their own; the other
  // four fields are plain text elements.
  @XmlElement(name = "ContactPersonPrimary")
  protected ContactPersonPrimary contactPersonPrimary;
  // Position, telephone, fax and e-mail are plain strings here, whereas the capabilities node
  // classes of the same names wrap each in its own element class.
  @XmlElement(name = "ContactPosition")
  protected String contactPosition;
  @XmlElement(name = "ContactAddress")
  protected ContactAddress contactAddress;
  @XmlElement(name = "ContactVoiceTelephone")
  protected String contactVoiceTelephone;
  @XmlElement(name = "ContactFacsimileTelephone")
  protected String contactFacsimileTelephone;
  // A null field is left out, so an unset e-mail writes no ContactElectronicMailAddress element.
  @XmlElement(name = "ContactElectronicMailAddress")
  protected String contactElectronicMailAddress;

  public void setContactPersonPrimary(ContactPersonPrimary value) { this.contactPersonPrimary = value; }

  public void setContactPosition(String value) { this.contactPosition = value; }

  public void setContactAddress(ContactAddress value) { this.contactAddress = value; }

  public void setContactVoiceTelephone(String value) { this.contactVoiceTelephone = value; }

  public void setContactFacsimileTelephone(String value) { this.contactFacsimileTelephone = value; }

  public void setContactElectronicMailAddress(String value) { this.contactElectronicMailAddress = value; }
}
