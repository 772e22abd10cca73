/*
 * Wraps a GeoRasterParamPanel in a titled, padded container and passes modification state and
 * change listeners through to it. Callers can treat the wrapper as the inner panel, and
 * getGeoRasterAdvancedPanel exposes that panel for direct access.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterAdvancedParameterPanel extends ParameterPanel {
  private GeoRasterParamPanel jPanel1 = new GeoRasterParamPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  public GeoRasterAdvancedParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(312, 320));
    this.setPreferredSize(new Dimension(320, 320));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_parameters")));
    jPanel1.setBorder(BorderFactory.createEmptyBorder());
    // The inner panel fills all space (weight 1.0 both ways, fill BOTH) inside a 10-pixel margin
    // on every side.
    this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  public GeoRasterParamPanel getGeoRasterAdvancedPanel() {
    return jPanel1;
  }

  public boolean isModified() {
    return jPanel1.isModified();
  }

  public void setModified(boolean value) {
    jPanel1.setModified(value);
  }

  /**
   * A listener is registered on both the inner panel and this panel, so it hears events fired by
   * either one; null is ignored.
   */
  public void addChangeListener( ChangeListener c ) {
    if (c == null)
      return;
    jPanel1.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Clears listeners on both panels, matching the double registration in addChangeListener.
   */
  public void removeChangeListeners() {
    jPanel1.removeChangeListeners();
    super.removeChangeListeners();
  }
}
