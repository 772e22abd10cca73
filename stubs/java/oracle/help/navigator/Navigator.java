/* Stand-in for the help system's oracle.help.navigator.Navigator: one way into the help topics (contents, index or search), shown as a tab of the help window. */
package oracle.help.navigator;

public class Navigator
{
  public static final int CONTENTS = 0;
  public static final int INDEX = 1;
  public static final int SEARCH = 2;

  private final int _kind;
  private final String _label;

  public Navigator(int kind, String label)
  {
    _kind = kind;
    _label = label;
  }

  public int getKind()
  {
    return _kind;
  }

  public String getLabel()
  {
    return _label;
  }
}
