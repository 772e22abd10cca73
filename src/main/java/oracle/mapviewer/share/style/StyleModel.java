package oracle.mapviewer.share.style;

/**
 * The data model of a style: its name, description, type code and its XML
 * definition.
 */
public interface StyleModel extends Cloneable, java.io.Serializable
{
  public String getName();

  public void setName(String name);

  public String getDescription();

  public void setDescription(String description);

  /** the type code (1 color, 2 marker, 3 line, 4 area, 5 text, 9 advanced) */
  public int getType();

  /** the type name as stored in the style tables, e.g. "COLOR" */
  public String getTypeName();

  /** the style's XML definition */
  public String toXMLString();

  public Object clone();
}
