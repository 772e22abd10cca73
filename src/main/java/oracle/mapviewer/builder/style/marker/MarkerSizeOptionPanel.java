/*
 * Defines the "Marker size" option entry, whose parameter panel holds a Size2DPanel inside a
 * titled border. The option row itself shows only a label. MarkerEditor reads and writes the
 * width, height and unit through getSizeParamPanel, so the panel it edits is the same instance
 * that getParameterPanel shows.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MarkerSizeOptionPanel extends OptionPanel {

  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ParameterPanel paramPanel = new ParameterPanel();
  private Size2DPanel sizeParamPanel = new Size2DPanel();

  public MarkerSizeOptionPanel(String name) {
    super(name);

    // Registers the panel as its own mouse listener, so clicks on this option reach OptionPanel's
    // own handling.
    super.addMouseListener(this);

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {

    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(140, 30));
    this.setPreferredSize(new Dimension(120, 30));
    this.setMaximumSize(new Dimension(180, 40));
    this.setMinimumSize(new Dimension(120, 25));
    jLabel1.setText(MessagesBundle.getMessage("Marker_size"));

    this.add(jLabel1,
             new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(5,
        10, 0, 0), 0, 0));

    paramPanel.setLayout(new GridBagLayout());

    // The size panel sits inside paramPanel rather than this panel, so it appears only where the
    // caller places getParameterPanel.
    paramPanel.add(sizeParamPanel,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                          GridBagConstraints.BOTH, new Insets(10,
        10, 0, 0), 0, 0));

    paramPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Marker_size")));
  }

  @Override
  public JPanel getParameterPanel() {
    return paramPanel;
  }

  public Size2DPanel getSizeParamPanel() {
    return sizeParamPanel;
  }
}
