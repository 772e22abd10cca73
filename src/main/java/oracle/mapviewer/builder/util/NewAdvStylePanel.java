/*
 * Builds a titled group of nine mutually exclusive radio buttons, with the first selected at
 * start, and a bucket-type combo below it. Choosing any button re-checks whether the combo is
 * enabled, which holds only for the Bucket and ColorScheme types. Both getters map the selection
 * back by position: the selected button's index picks from TYPES and the combo's index from
 * BUCKETS. The user therefore sees localized text, while the getters return fixed strings.
 */
package oracle.mapviewer.builder.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Lets the user pick the kind of advanced style to create and, for bucket and color scheme
 * styles, the kind of buckets. getStyleType gives one of "Bucket", "ColorScheme",
 * "VariableMarker", "PieChart", "VariablePieChart", "BarChart", "DotDensity", "Collection" and
 * "HeatMap"; getBucketType one of "Equal Ranged Bucket", "Variable Ranged Bucket" and
 * "Collection Bucket".
 */
public class NewAdvStylePanel extends JPanel {
  /**
   * TYPES and LABELS run in parallel: LABELS[i] is the message key for TYPES[i], and the two must
   * have the same length because the button loop reads both.
   */
  private static final String[] TYPES = { "Bucket", "ColorScheme", "VariableMarker", "PieChart",
    "VariablePieChart", "BarChart", "DotDensity", "Collection", "HeatMap" };
  private static final String[] LABELS = { "Table_bucket", "Style_colorscheme",
    "Style_variablemarker", "Style_piechart", "Style_variablepiechart", "Style_barchart",
    "Style_dotdensity", "Label_collection", "Style_heatmap" };
  /**
   * Parallel to BUCKET_LABELS; combo items are added in this order, so the combo's selected index
   * maps straight into BUCKETS.
   */
  private static final String[] BUCKETS = { "Equal Ranged Bucket", "Variable Ranged Bucket",
    "Collection Bucket" };
  private static final String[] BUCKET_LABELS = { "Bucket_equalranged", "Bucket_variableranged",
    "Bucket_collection" };

  private JRadioButton[] typeButtons = new JRadioButton[TYPES.length];
  private JComboBox bucketCombo = new JComboBox();

  public NewAdvStylePanel() {
    setLayout(new GridBagLayout());
    JPanel typePanel = new JPanel(new GridBagLayout());
    typePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Style_type")));
    // The group lets only one button stay selected.
    ButtonGroup group = new ButtonGroup();
    ActionListener update = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          updateBucketCombo();
        }
      };
    for (int i = 0; i < TYPES.length; i++) {
      // i == 0 selects Bucket at start.
      typeButtons[i] = new JRadioButton(MessagesBundle.getMessage(LABELS[i]), i == 0);
      typeButtons[i].addActionListener(update);
      group.add(typeButtons[i]);
      typePanel.add(typeButtons[i], new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 10), 0, 0));
    }
    add(typePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
    for (int i = 0; i < BUCKETS.length; i++)
      bucketCombo.addItem(MessagesBundle.getMessage(BUCKET_LABELS[i]));
    bucketCombo.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Bucket_type")));
    add(bucketCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
    // Called once so the combo's enabled state matches the initial selection; with Bucket
    // selected, the combo is enabled.
    updateBucketCombo();
  }

  private void updateBucketCombo() {
    String type = getStyleType();
    // A disabled combo keeps its selection, and getBucketType still returns it whatever the style
    // type.
    bucketCombo.setEnabled(type.equals("Bucket") || type.equals("ColorScheme"));
  }

  public String getStyleType() {
    for (int i = 0; i < TYPES.length; i++)
      if (typeButtons[i].isSelected())
        return TYPES[i];
    // Fallback, reached only when no button is selected.
    return TYPES[0];
  }

  public String getBucketType() {
    // Adding the first item selects it, so without user action this gives "Equal Ranged Bucket".
    return BUCKETS[bucketCombo.getSelectedIndex()];
  }
}
