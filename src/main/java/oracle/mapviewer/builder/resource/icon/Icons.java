/*
 * Loads an ImageIcon from a resource path resolved relative to this class's package.
 */
package oracle.mapviewer.builder.resource.icon;

import javax.swing.ImageIcon;

public class Icons 
{

  public static ImageIcon getIcon (String name)
  {
    return new ImageIcon (Icons.class.getResource (name));
  } 
}
