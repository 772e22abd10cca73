/*
 * Records, for one user, which type each theme name has, as a table from theme name to type
 * string. addThemeType refuses null names or types, and a repeated name overwrites the earlier
 * type.
 */
package oracle.mapviewer.builder.util;

import java.util.Hashtable;

public class UserThemes   
{
  private String userName = null;
  private Hashtable themeTypes = new Hashtable(5);
  
  public UserThemes(String username)
  {
    this.userName = username;
  }

  public String getUserName()
  {
    return this.userName; 
  }
  
  public Hashtable getThemeTypes()
  {
    return this.themeTypes;    
  }
  
  public String getThemeType(String themeName)
  {
    if (themeName == null )
      return null;   
    return (String) themeTypes.get(themeName);
  }
  
  public boolean addThemeType(String themeName, String type)
  {
    if (themeName == null || type == null)
      return false;   
    themeTypes.put(themeName, type);
    return true;
  }
  
  
}
