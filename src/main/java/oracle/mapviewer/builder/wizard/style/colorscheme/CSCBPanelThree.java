/*
 * A wizard page where the user edits a table of buckets, picks a base colour and a stroke colour
 * (preset to blue and black), and picks an optional default style limited to colour, line, area
 * and marker styles. The caller fills the rows with setBucketItems, then reads the model, colours
 * and default style name back through the getters. Any cell edit still open is committed before
 * the rows are replaced and whenever the wizard validates the page, so a typed value is not lost.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;

/**
 * Third page of the colour-scheme collection wizard: one row per bucket of the values picked on
 * page two, the base and stroke colours the scheme is derived from, and the default style used
 * for values in no bucket.
 */
public class CSCBPanelThree extends JPanel implements WizardValidateListener
{
  private ColorSchemeCBTableModel tableModel = new ColorSchemeCBTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private ColorPanel basePanel = new ColorPanel();
  private ColorPanel strokePanel = new ColorPanel();
  private StyleNamePanel defaultPanel;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CSCBPanelThree(String dataSrc, StyleManager stymgr, String user)
  {
    // Built before jbInit because jbInit sets its label and adds it to the layout; reversed,
    // jbInit would hit a NullPointerException, which the catch below only prints, and the page
    // would be left half laid out.
    defaultPanel = new StyleNamePanel(stymgr, user,
                                      new String[] { "COLOR", "LINE", "AREA", "MARKER" });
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
    this.setSize(new Dimension(400, 340));
    basePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Base_color")));
    basePanel.setColor(Color.blue);
    strokePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Stroke_color")));
    strokePanel.setColor(Color.black);
    defaultPanel.setLabelText(MessagesBundle.getMessage("Label_default_style"));
    defaultPanel.setStyleName("");
    // The table spans both grid columns and takes all extra height; the two colour panels share
    // row 1 with weightx 0.5 each, so extra width is split evenly, and the default panel spans
    // both columns in row 2.
    this.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(10, 10, 0, 10), 0, 0));
    this.add(basePanel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(10, 10, 0, 5), 0, 0));
    this.add(strokePanel, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 5, 0, 10), 0, 0));
    this.add(defaultPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 10, 10, 10), 0, 0));
  }

  public ColorSchemeCBTableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * Replaces the rows by one bucket per item, labelled with the item's value.
   */
  public void setBucketItems(Object[] items)
  {
    // Committed first, so an editor still open writes its value into the old rows rather than into
    // the model after clearData has emptied it.
    forceTableEndEditing();
    tableModel.clearData();
    // A null array leaves the table empty; each item's toString is passed as both arguments of
    // addBucket, so a null element would throw.
    if (items == null)
      return;
    for (int i = 0; i < items.length; i++)
    {
      String value = items[i].toString();
      tableModel.addBucket(value, value);
    }
  }

  /**
   * Commits a cell still being edited, so its value reaches the model.
   */
  public void forceTableEndEditing()
  {
    if (jTable1.isEditing())
      jTable1.getCellEditor().stopCellEditing();
  }

  /**
   * The default style's name, or null when none is given.
   */
  public String getDefaultStyleName()
  {
    String name = defaultPanel.getStyleName();
    // A blank or whitespace-only name counts as none; for example "  MYSTYLE " gives "MYSTYLE".
    if (name == null || name.trim().length() == 0)
      return null;
    return name.trim();
  }

  public Color getBaseColor()
  {
    return basePanel.getColorWithOpacity();
  }

  public Color getStrokeColor()
  {
    return strokePanel.getColorWithOpacity();
  }

  public void wizardValidatePage(WizardEvent event)
  {
    // Only commits pending edits and never cancels, so this page can always be left.
    forceTableEndEditing();
  }
}
