package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleButtonEditor;
import oracle.mapviewer.builder.style.StyleButtonRenderer;
import oracle.mapviewer.builder.style.StyleManager;

/**
 * Third page of the collection bucket wizard: one row per bucket of the values picked on page
 * two, with the feature and label style of each bucket, and the default style used for values in
 * no bucket.
 */
public class CBPanelThree extends JPanel implements WizardValidateListener
{
  private CollectionBucketTableModel tableModel = new CollectionBucketTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private StyleNamePanel defaultPanel = new StyleNamePanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public CBPanelThree(String dataSrc, StyleManager stymgr, String user)
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    setStyleEditorParameters(stymgr, user);
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(400, 300));
    defaultPanel.setLabelText(MessagesBundle.getMessage("Label_default_style"));
    defaultPanel.setStyleName("");
    jTable1.setRowHeight(22);
    this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(10, 10, 0, 10), 0, 0));
    this.add(defaultPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * The feature style column (2) offers colour, line, area and marker styles; the label style
   * column (3) text and marker styles; the default style any of the feature kinds.
   */
  public void setStyleEditorParameters(StyleManager stymgr, String user)
  {
    defaultPanel.setStyleManager(stymgr);
    defaultPanel.setUserName(user);
    defaultPanel.setStyleFilters(new String[] { "COLOR", "LINE", "AREA", "MARKER" });
    if (stymgr == null)
      return;
    TableColumn col = jTable1.getColumnModel().getColumn(2);
    col.setCellEditor(new StyleButtonEditor(stymgr, user,
                                            new String[] { "COLOR", "LINE", "AREA", "MARKER" }));
    col.setCellRenderer(new StyleButtonRenderer());
    col = jTable1.getColumnModel().getColumn(3);
    col.setCellEditor(new StyleButtonEditor(stymgr, user, new String[] { "TEXT", "MARKER" }));
    col.setCellRenderer(new StyleButtonRenderer());
  }

  public CollectionBucketTableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * Replaces the rows by one bucket per item, labelled with the item's value.
   */
  public void setBucketItems(Object[] items)
  {
    forceTableEndEditing();
    tableModel.clearData();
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
    if (name == null || name.trim().length() == 0)
      return null;
    return name.trim();
  }

  public void wizardValidatePage(WizardEvent event)
  {
    forceTableEndEditing();
  }
}
