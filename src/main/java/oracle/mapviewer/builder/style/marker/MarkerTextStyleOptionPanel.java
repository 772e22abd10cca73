/*
 * Defines the "Marker text" option entry for a marker's label settings. The shared
 * TextParameterPanel has offsets enabled and decoration and letter spacing turned off. The same
 * panel instance is returned as the parameter panel and through getFontParamPanel, so MarkerEditor
 * edits exactly what is on screen.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.text.TextParameterPanel;

public class MarkerTextStyleOptionPanel extends OptionPanel {

  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private TextParameterPanel textParamPanel = new TextParameterPanel();

  public MarkerTextStyleOptionPanel(String name) {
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
    jLabel1.setText(MessagesBundle.getMessage("Marker_text"));

    this.add(jLabel1,
             new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(5,
        10, 0, 0), 0, 0));

    //enable offsets, disable anything unnecessary for text marker
    textParamPanel.enableOffsets();
    textParamPanel.disableTextDecoration();
    textParamPanel.disableLetterSpacing();
  }

  @Override
  public JPanel getParameterPanel() {
    // Unlike the size option, no wrapper or titled border is added; the text panel itself is
    // shown.
    return textParamPanel;
  }

  public TextParameterPanel getFontParamPanel() {
    return textParamPanel;
  }
}
