/*
 * Adds an image theme's image column, format, resolution and resolution unit to the shared
 * styling_rules definition, reading them from the root element's attributes in setDefinition and
 * writing them back in getAttributes.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * This class represents the abstraction of an image theme: the common
 * styling_rules XML plus the image column, format and resolution.
 */
public class ImageThemeDefinition extends RulesThemeDefinition
{
  private String imageColumn = null;
  private String imageFormat = null;
  private String imageResolution = null;
  private String imageUnit = null;

  /**
   * The only constructor, so an image theme always starts from a table name and a column name.
   */
  public ImageThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName, IMAGE_TYPE, "image");
  }

  /**
   * Sets the definition of a theme, reading the image attributes as well.
   */
  public boolean setDefinition(String definition)
  {
    Node topNode = setCommonDefinition(definition);
    // When the shared part cannot be read, false is returned and the image fields keep their
    // earlier values.
    if (topNode == null)
      return false;
    // Blank or missing attributes become null through nonBlank; any other value is trimmed.
    imageColumn = nonBlank(XMLDOMParser.getAttribute(topNode, "image_column"));
    imageFormat = nonBlank(XMLDOMParser.getAttribute(topNode, "image_format"));
    imageUnit = nonBlank(XMLDOMParser.getAttribute(topNode, "image_unit"));
    imageResolution = nonBlank(XMLDOMParser.getAttribute(topNode, "image_resolution"));
    return true;
  }

  /**
   * Gets the XML version of an image theme's own attributes.
   */
  public String getAttributes()
  {
    String attr = "";
    if (imageColumn != null)
      attr += " image_column=\"" + XMLUtil.replaceXMLEntities(imageColumn) + "\"";
    if (imageFormat != null)
      attr += " image_format=\"" + XMLUtil.replaceXMLEntities(imageFormat) + "\"";
    // Resolution and unit are written only as a pair: with resolution 0.5 but no unit, neither
    // attribute appears, so the next read gets null for both.
    if (imageResolution != null && imageUnit != null)
    {
      attr += " image_resolution=\"" + XMLUtil.replaceXMLEntities(imageResolution) + "\"";
      attr += " image_unit=\"" + XMLUtil.replaceXMLEntities(imageUnit) + "\"";
    }
    return attr;
  }

  public String getImageColumn() { return imageColumn; }

  public void setImageColumn(String column) { imageColumn = column; }

  public String getImageFormat() { return imageFormat; }

  public void setImageFormat(String format) { imageFormat = format; }

  public String getImageResolution() { return imageResolution; }

  public void setImageResolution(String resolution) { imageResolution = resolution; }

  public String getImageResolutionUnit() { return imageUnit; }

  public void setImageResolutionUnit(String unit) { imageUnit = unit; }
}
