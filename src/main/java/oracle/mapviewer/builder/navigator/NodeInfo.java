package oracle.mapviewer.builder.navigator;

/**
 * User object of a navigator tree node: the shown value, the kind of entry it is, and the
 * connection and database user it belongs to.
 */
public class NodeInfo
{
  private String value = null;
  private String leafKind = null;
  private String connection = null;
  private String user = null;

  public NodeInfo(String value, String leafKind, String connection, String user)
  {
    this.value = value;
    this.leafKind = leafKind;
    this.connection = connection;
    this.user = user;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String toString()
  {
    return value;
  }
}
