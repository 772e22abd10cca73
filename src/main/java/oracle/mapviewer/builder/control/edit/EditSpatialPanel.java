package oracle.mapviewer.builder.control.edit;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import oracle.mapviewer.builder.control.edit.events.AbstractEditEvent;
import oracle.spatial.edit.model.AbstractFeature;

/**
 * Base of the panels whose toggle buttons choose the spatial edit operation (geometry or network)
 * passed on to the edit event.
 */
public abstract class EditSpatialPanel extends JPanel {
  protected AbstractEditEvent editEvent = null;

  public void setEditEvent(AbstractEditEvent event) {
    editEvent = event;
  }

  public abstract String getCurrentAction();

  public abstract void addActionListener4Button(String button, ActionListener al);

  public abstract void addActionListenerToAllButtons(ActionListener al);

  public abstract void setButtonEnabled(String button, boolean enable);

  public abstract void clearToggleButtons();

  public abstract void setButtonsEnabled(boolean v);

  public abstract void resetButtons();

  public abstract void setButtonsForSelectedFeature(AbstractFeature feat);

  public abstract void setButtonsForNewOperation();
}
