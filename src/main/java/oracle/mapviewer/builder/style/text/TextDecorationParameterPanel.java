/*
 * Lets the user pick a text decoration from four fixed upper-case names in a combo box. Each
 * action event from the combo sets the panel's own modified flag and then calls fireStateChanged,
 * which notifies the listeners registered through ParameterPanel. isModified reads that flag and
 * setModified resets it, for example after the caller has saved the value.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Panel, which allows to select text decoration
 */
public class TextDecorationParameterPanel extends ParameterPanel
{
  private boolean modified = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JLabel textdecorLabel = new JLabel();
  private JComboBox textdecorCombo = new JComboBox();
  /**
   * Loaded once per panel and shown beside the combo by iconLabel.
   */
  private ImageIcon icon = Icons.getIcon("textdecor.gif");
  private JLabel iconLabel = new JLabel();

  public TextDecorationParameterPanel()
  {
    try
    {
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
    this.setSize(new Dimension(297, 199));
    this.setPreferredSize(new Dimension(275, 335));
    textdecorLabel.setText(MessagesBundle.getMessage("Label_decoration"));
    textdecorCombo.setToolTipText(MessagesBundle.getMessage("Combobox_textdecoration_tooltip"));
    // The listener is attached before the items are added, so the first addItem, which makes
    // "NONE" the selection of the empty combo, already runs the handler and sets the flag.
    textdecorCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        textdecorCombo_actionPerformed(e);
      }
    });
    textdecorCombo.addItem("NONE");
    textdecorCombo.addItem("UNDERLINE");
    textdecorCombo.addItem("LINETHROUGH");
    textdecorCombo.addItem("OVERLINE");
    iconLabel.setText("");
    iconLabel.setIcon(icon);
    this.add(textdecorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(textdecorCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 80, 0));
    this.add(iconLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Checks whether the parameter panel was modified by user
   * @return true - user has modified parameters
   */
  public boolean isModified()
  {
    // Only the flag set by the combo handler or by setModified counts; this panel has no
    // sub-panels to ask.
    if (modified == true)
    {
      return true;
    }
    return false;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Returns selected text decoration
   * @return selected text decoration
   */
  public String getTextDecoration()
  {
    // The items are Strings, so this returns the chosen name itself, such as "UNDERLINE".
    return textdecorCombo.getSelectedItem().toString();
  }

  /**
   * Selects text decoration
   * @param decoration decoration name
   */
  public void setTextDecoration(String decoration)
  {
    if (decoration == null)
    {
      return;
    }
    // Upper-casing lets "underline" match the item "UNDERLINE"; with a non-editable combo, a name
    // not in the list leaves the current selection as it is.
    textdecorCombo.setSelectedItem(decoration.toUpperCase());
  }

  private void textdecorCombo_actionPerformed(ActionEvent e)
  {
    // The flag is set before listeners run, so a listener that calls isModified already sees true.
    modified = true;
    fireStateChanged();
  }

  /**
   * Enables text decoration combobox
   */
  public void enableTextDecoration()
  {
    // Only the combo is affected; the label and icon stay as they are.
    textdecorCombo.setEnabled(true);
  }

  /**
   * Disables text decoration combobox
   */
  public void disableTextDecoration()
  {
    textdecorCombo.setEnabled(false);
  }
}
