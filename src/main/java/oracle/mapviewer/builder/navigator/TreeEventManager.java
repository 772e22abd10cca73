/*
 * Base for handlers of the mouse events that SpatialTablesNavigator forwards. Every process method
 * is an empty default, so subclasses override only the events they need, and getTree returns the
 * tree given at construction.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public abstract class TreeEventManager
{
  private JTree tree = null;

  public TreeEventManager(JTree tree)
  {
    this.tree = tree;
  }
  
  public JTree getTree()
  {
    return tree;
  }
  
  public void processMouseMoved(MouseEvent e)
  {
  }

  public void processMouseDragged(MouseEvent e)
  {
  }

  public void processMouseEntered(MouseEvent e)
  {
  }
  
  public void processMouseExited(MouseEvent e)
  {
  }
  
  public void processMousePressed(MouseEvent e)
  {
  }
  
  public void processMouseReleased(MouseEvent e)
  {
  }
  
  public void processMouseClicked(MouseEvent e)
  {
  }
}
