package oracle.mapviewer.builder.control;

import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.sdovis.style.Style;

/**
 * Base of the editing panels: keeps the modified flag and the change listeners, which are told of
 * each edit through fireStateChanged. Subclasses override setStyle to show a style's values.
 */
public class ParameterPanel extends JPanel {
  private boolean modified = false;

  public ParameterPanel() {
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * Shows the values of the given style; this base panel has none to show.
   */
  public void setStyle(Style style) {
  }

  public void addChangeListener(ChangeListener c) {
    if (c != null) {
      listenerList.add(ChangeListener.class, c);
    }
  }

  public void removeChangeListeners() {
    ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listenerList.remove(ChangeListener.class, listeners[i]);
    }
  }

  protected void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].stateChanged(e);
    }
  }

  public void checkMouseMotionListeners() {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    for (int i = 0; i < mmotion.length; i++) {
      if (mmotion[i] instanceof EditorMouseMotionListener) {
        mmotion[i].mouseMoved(null);
      }
    }
  }
}
