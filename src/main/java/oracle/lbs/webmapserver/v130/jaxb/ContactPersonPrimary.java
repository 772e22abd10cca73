/*
 * JAXB bean for ContactPersonPrimary: field access writes the person and organization strings as
 * ContactPerson then ContactOrganization, as propOrder fixes; only setters exist and null fields
 * are left out.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ContactPersonPrimary: the contact person and organization.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"contactPerson", "contactOrganization"})
public class ContactPersonPrimary implements Serializable
{
  @XmlElement(name = "ContactPerson")
  protected String contactPerson;
  @XmlElement(name = "ContactOrganization")
  protected String contactOrganization;

  public void setContactPerson(String value) { this.contactPerson = value; }

  public void setContactOrganization(String value) { this.contactOrganization = value; }
}
