package oracle.mapviewer.builder.control;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.MapBuilder;

/**
 * MouseMotionListener that refreshes the save icons of the main
 * application when the mouse moves.
 */
public class EditorMouseMotionListener implements MouseMotionListener
{
  /**
   * when the mouse is moved, update the save icons of the main
   * application, if there is one
   * @param e the mouse event
   */
  public void mouseMoved(MouseEvent e)
  {
    // The main application may be absent, for example before it has been created, so the icons are
    // only updated when it is set.
    if (GlobalContext.getMainApplication() != null)
    {
      ((MapBuilder)GlobalContext.getMainApplication()).updateSaveIcons();
    }
  }

  /**
   * Dragging does not refresh the save icons.
   */
  public void mouseDragged(MouseEvent e)
  {
  }
}
