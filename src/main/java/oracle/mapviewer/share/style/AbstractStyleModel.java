package oracle.mapviewer.share.style;

/**
 * Base of the style models: the name, the description and the type code
 * that the subclasses set.
 */
public abstract class AbstractStyleModel implements StyleModel
{
  protected int type = 0;
  protected String name = null;
  protected String description = null;

  public AbstractStyleModel()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public int getType()
  {
    return type;
  }

  public abstract String getTypeName();

  public abstract String toXMLString();

  /**
   * A shallow copy; subclasses copy what they must not share.
   */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
