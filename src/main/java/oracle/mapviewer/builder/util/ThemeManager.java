/*
 * Keeps, for one named connection, a table from user name to that user's UserThemes. Lookups and
 * additions reject null keys, and adding a second entry for the same user replaces the first.
 */
package oracle.mapviewer.builder.util;

import java.util.Hashtable;

public class ThemeManager   
{
  private String connName = null;
  private Hashtable userThemes = new Hashtable(10);
  
  public ThemeManager(String connectionName)
  {
    this.connName = connectionName;
  }
  
  public String getConnectionName()
  {
    return connName;
  }
  
  /**
   * Returns the live table, so changes made through it alter this manager's contents.
   */
  public Hashtable getUserThemes()
  {
    return userThemes;
  }
  
  public UserThemes getUserThemes(String userName)
  {
    if (userName == null ) return null; 
    return (UserThemes) userThemes.get(userName);
  }
  
  public boolean addUserThemes(String user, UserThemes themes)
  {
    if (user == null || themes == null ) return false;
    userThemes.put(user, themes);
    return true; 
  }


}
