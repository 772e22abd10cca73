/*
 * JAXB bean for ContactAddress, whose six fields are plain strings; field access writes them as
 * child elements in the propOrder sequence AddressType, Address, City, StateOrProvince, PostCode,
 * Country, whatever order the setters ran in.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ContactAddress: the contact's address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"addressType", "address", "city", "stateOrProvince", "postCode", "country"})
public class ContactAddress implements Serializable
{
  // Each child appears only when its field is non-null; e.g. with only City and Country set, the
  // output has just those two elements, City first.
  @XmlElement(name = "AddressType")
  protected String addressType;
  @XmlElement(name = "Address")
  protected String address;
  @XmlElement(name = "City")
  protected String city;
  @XmlElement(name = "StateOrProvince")
  protected String stateOrProvince;
  @XmlElement(name = "PostCode")
  protected String postCode;
  @XmlElement(name = "Country")
  protected String country;

  public void setAddressType(String value) { this.addressType = value; }

  public void setAddress(String value) { this.address = value; }

  public void setCity(String value) { this.city = value; }

  public void setStateOrProvince(String value) { this.stateOrProvince = value; }

  public void setPostCode(String value) { this.postCode = value; }

  public void setCountry(String value) { this.country = value; }
}
