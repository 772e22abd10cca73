/*
 * Refreshes the save icons of the main application, cast to MapBuilder, on each change event from
 * the CustomTabbedPane it was built with; with a null pane it does nothing.
 */
package oracle.mapviewer.builder.control;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.MapBuilder;

public class EditorChangeListener implements ChangeListener
{
  CustomTabbedPane pane = null;
  
  public EditorChangeListener(CustomTabbedPane tabPane)
  {
    pane = tabPane;
  }
  
  public void stateChanged(ChangeEvent e)
  {
    if (pane == null)
    {
      return;
    }
    
    ((MapBuilder)GlobalContext.getMainApplication()).updateSaveIcons();
  }
  
}
