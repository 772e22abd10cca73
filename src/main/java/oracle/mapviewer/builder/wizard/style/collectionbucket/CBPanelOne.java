/*
 * Sets up the first page of the collection bucket wizards: the style name, its description, a
 * read-only base table, and a base column combo. jbInit lays out four label and field rows plus a
 * filler. The wizard then fills the base table and the column choices through setBaseTable and
 * setBaseColumns. wizardValidatePage requires a name, rejects a name already in the existing
 * styles regardless of case, and requires a selected column. Each failure warns and stops the page
 * change.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * First page of the collection bucket wizards: the new style's name and description, and the
 * column of the base table whose values the buckets collect.
 */
public class CBPanelOne extends JPanel implements WizardValidateListener
{
  /**
   * Null turns off the duplicate-name check. Any array given must hold no null entries, because
   * each entry is called with equalsIgnoreCase.
   */
  private String[] styleNames = null;
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JTextField basetableTxt = new JTextField();
  private JComboBox basecolComboBox = new JComboBox();
  private JLabel jLabel_filler = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CBPanelOne(String dataSrc, String baseTable, String[] existingStyles)
  {
    this.styleNames = existingStyles;
    try
    {
      // A layout failure is only printed, so the panel may be left partly built.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(324, 148));
    jLabel1.setText(MessagesBundle.getMessage("Label_style_name"));
    jLabel2.setText(MessagesBundle.getMessage("Label_description"));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_base_column"));
    // Read-only, so the base table changes only through setBaseTable.
    basetableTxt.setEditable(false);
    // These are parallel arrays: labels[i] and fields[i] share grid row i, so both must keep the
    // same length and order.
    JLabel[] labels = { jLabel1, jLabel2, jLabel3, jLabel4 };
    java.awt.Component[] fields = { nameTxt, descTxt, basetableTxt, basecolComboBox };
    for (int i = 0; i < labels.length; i++)
    {
      // The first row gets a 10-pixel top inset and the others get 5, which sets the top margin of
      // the form.
      int top = i == 0 ? 10 : 5;
      this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(top, 10, 0, 0), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(top, 5, 0, 10), 0, 0));
    }
    // The filler in row 4 spans both columns with weighty 1.0, so it takes the spare height and
    // keeps the form at the top.
    this.add(jLabel_filler, new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Checks, in order: a style name is given, no existing style has it (ignoring case), and a
   * base column is selected. The first failure warns and cancels the page change.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // Trimmed, so a name of only spaces counts as missing.
    String name = nameTxt.getText().trim();
    if (name.length() < 1)
    {
      warn(MessagesBundle.getMessage("Undefined_style_name"), event);
      return;
    }
    if (styleNames != null)
    {
      for (int i = 0; i < styleNames.length; i++)
      {
        // A new name of "Roads" is rejected when "ROADS" already exists.
        if (styleNames[i].equalsIgnoreCase(name))
        {
          warn(MessagesBundle.getFormattedMessage("format_Style_exists", name), event);
          return;
        }
      }
    }
    // Once setBaseColumns has added at least one column, the combo selects the first one. This
    // warning therefore fires only when no columns were given.
    if (basecolComboBox.getSelectedItem() == null)
    {
      warn(MessagesBundle.getMessage("Select_base_column"), event);
    }
  }

  private void warn(String message, WizardEvent event)
  {
    // The cast requires the event to implement Cancelable, and cancelling keeps the wizard on this
    // page.
    JOptionPane.showMessageDialog(this, message, MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
    ((Cancelable) event).cancel();
  }

  public void setStyleName(String name)
  {
    nameTxt.setText(name);
  }

  public String getStyleName()
  {
    return nameTxt.getText().trim();
  }

  public String getDescription()
  {
    // Unlike the style name, the description is returned untrimmed.
    return descTxt.getText();
  }

  public void setBaseTable(String name)
  {
    basetableTxt.setText(name);
  }

  public String getBaseTable()
  {
    return basetableTxt.getText().trim();
  }

  /**
   * Replaces the selectable columns; null leaves none.
   */
  public void setBaseColumns(String[] columns)
  {
    // Clearing also drops the selection. The first addItem then selects its column again.
    basecolComboBox.removeAllItems();
    if (columns == null)
      return;
    for (int i = 0; i < columns.length; i++)
      basecolComboBox.addItem(columns[i]);
  }

  public String getBaseColumn()
  {
    return (String) basecolComboBox.getSelectedItem();
  }
}
