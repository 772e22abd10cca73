/*
 * Binds a wmts:ResourceURL element whose whole content is carried in three unqualified attributes:
 * format, resource type and URL template. Each stays null until it is set or read from a document,
 * and a null attribute is omitted on marshalling.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:ResourceURL: a RESTful URL template.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class URLTemplateType implements Serializable
{
  @XmlAttribute(name = "format")
  protected String format;
  @XmlAttribute(name = "resourceType")
  protected String resourceType;
  @XmlAttribute(name = "template")
  protected String template;

  public String getFormat() { return format; }

  public String getResourceType() { return resourceType; }

  public String getTemplate() { return template; }

  public void setFormat(String value) { this.format = value; }

  public void setResourceType(String value) { this.resourceType = value; }

  public void setTemplate(String value) { this.template = value; }
}
