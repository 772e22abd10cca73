/*
 * Builds a form of five label and control rows for edit settings, each added through addRow into a
 * two-column grid. Each color lives only in the background of its swatch button: clicking the
 * button opens a color chooser, and the getter reads that background back. Marker size and opacity
 * are read from a spinner and a slider. With no setters, every instance starts from the same
 * defaults.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Edit preferences: the colors of new segments, selection markers and snap points, the marker
 * size, and the opacity of the map image under the edits.
 */
public class EditPreferences extends JPanel
{
  /**
   * The default colors are red for segments, blue for markers and green for snap points.
   */
  private JButton segmentColor = colorButton(new Color(255, 0, 0));
  private JButton markerColor = colorButton(new Color(0, 0, 255));
  private JButton snapColor = colorButton(new Color(0, 255, 0));
  /**
   * The marker size starts at 4 and is bounded from 1 to 20.
   */
  private JSpinner markerSize = new JSpinner(new SpinnerNumberModel(4, 1, 20, 1));
  /**
   * Opacity is a percentage from 0 to 100 that starts at 100, fully opaque.
   */
  private JSlider opacity = new JSlider(0, 100, 100);

  public EditPreferences()
  {
    this.setLayout(new GridBagLayout());
    addRow(0, MessagesBundle.getMessage("Label_segment_color"), segmentColor);
    addRow(1, MessagesBundle.getMessage("Label_selection_marker_color"), markerColor);
    addRow(2, MessagesBundle.getMessage("Label_selection_marker_size"), markerSize);
    addRow(3, MessagesBundle.getMessage("Label_snap_point_color"), snapColor);
    addRow(4, MessagesBundle.getMessage("Label_image_opacity"), opacity);
    opacity.setMajorTickSpacing(25);
    opacity.setPaintLabels(true);
  }

  private void addRow(int row, String label, java.awt.Component comp)
  {
    this.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(comp, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
  }

  private JButton colorButton(Color c)
  {
    // The button shows only a space; its background color is the value the getters return.
    final JButton b = new JButton(" ");
    b.setBackground(c);
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A cancelled chooser returns null, so the previous color is kept.
        Color nc = JColorChooser.showDialog(EditPreferences.this, null, b.getBackground());
        if (nc != null)
          b.setBackground(nc);
      }
    });
    return b;
  }

  public Color getSegmentColor()
  {
    return segmentColor.getBackground();
  }

  public Color getSelectionMarkerColor()
  {
    return markerColor.getBackground();
  }

  public int getSelectionMarkerSize()
  {
    return ((Number)markerSize.getValue()).intValue();
  }

  public Color getSnapPointColor()
  {
    return snapColor.getBackground();
  }

  /**
   * The opacity from 0 (transparent) to 1 (opaque).
   */
  public float getImageOpacity()
  {
    // Dividing by 100f gives float division, so a slider value of 75 yields 0.75 instead of
    // integer 0.
    return opacity.getValue() / 100f;
  }
}
