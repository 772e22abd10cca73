/*
 * Edits a set of attribute-value text pairs, shown as rows of a two-column table and mirrored in a
 * Hashtable that callers read back through getCustomTags. Callers load pairs with setCustomTags;
 * after that, the Add, Remove, Update and Clear All buttons and in-place cell edits change the
 * table model, and each handler keeps tagsInfo, selectedRow and the button states in step.
 * selectedRow follows the table's single selection and fills the attribute and value fields above
 * the table. A model listener sets the modified flag and calls fireStateChanged on every table
 * model event, while setCustomTags restores the flag so that loading does not count as an edit.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeValueTableModel;

/**
 * CustomTagsParameterPanel
 * A panel for setting custom tags as attribute-value pairs.
 *
 */
public class CustomTagsParameterPanel extends ParameterPanel
{

    /**
     * Set by the model listener on any table event; read and reset by callers through isModified
     * and setModified.
     */
    private boolean modified = false;

    private JButton addButton = new JButton();
    private JButton delButton = new JButton();
    private JButton updateButton = new JButton();

    private AttributeValueTableModel hmodel = new AttributeValueTableModel();
    private JTable jTable1 = new JTable(hmodel);
    private JScrollPane jScroll1 = new JScrollPane(jTable1);

    /**
     * Index of the single selected row, or -1 when none; Remove and Update act on this row, and
     * each handler that changes rows resets it so it stays below the row count.
     */
    private int selectedRow = -1;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton jButton_clear = new JButton();
    /**
     * Kept in step with the table rows; getCustomTags hands out this same object, so a caller
     * holding it sees later edits until setCustomTags(null) swaps in a new map.
     */
    private Hashtable tagsInfo = new Hashtable();//attr-value pairs
    private JLabel attrLabel = new JLabel();
    private JLabel valueLabel = new JLabel();
    private JTextField attrTxt = new JTextField();
    private JTextArea valueTxt = new JTextArea();
    private JScrollPane valuePane = new JScrollPane(valueTxt);

  public CustomTagsParameterPanel()
  {
    // Widgets are built and laid out first; a failure is only printed, and construction goes on
    // with a partly built panel.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // Single selection lets selectedRow stand for the one chosen row.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(
                     new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
            jTable1_valueChanged(e);
        }
      });

    jTable1.getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        // For a cell edit the event names one row and one column: the row's attribute and that
        // column's value go into tagsInfo and the text fields are refreshed from the selected row,
        // so editing row 2's value cell to "red" stores "red" under row 2's attribute.
        int firstRow = e.getFirstRow();
        int lastRow = e.getLastRow();
        int column = e.getColumn();
        switch (e.getType())
        {
           case TableModelEvent.INSERT:
              break;
           case TableModelEvent.UPDATE:
            // A first row of -1 marks a header or structure change, which has no row to copy.
            if ( firstRow == -1 )
              break;
            for (int r = firstRow; r <= lastRow; r++)
            {
              // Column -1 means all columns, as in a rows-updated event, so no single value is
              // copied.
              if ( column != -1)
              {
                String attr = (String)hmodel.getValueAt(firstRow, 0);
                String value = (String)hmodel.getValueAt(firstRow, column);
                tagsInfo.put(attr, value);
                updateFieldValues();
              }
            }
           case TableModelEvent.DELETE:
              break;
        }
        // Reached for every event type, inserts and deletes included, so any model change sets the
        // flag and calls fireStateChanged.
        modified = true;
        fireStateChanged();
      }
    });
    // Remove and Update start disabled because no row is selected yet.
    updateButtonsState();
  }

  private void jbInit() throws Exception
  {
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Custom_tags")));
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(327, 240));
    this.setPreferredSize(new Dimension(270, 220));
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addButton_actionPerformed(e);
        }
      });
    delButton.setText(MessagesBundle.getMessage("Button_remove"));
    delButton.addActionListener(new java.awt.event.ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           delButton_actionPerformed(e);
         }
       });
    jTable1.setBounds(new Rectangle(15, 70, 205, 75));
    jTable1.setRowHeight(25);
    jButton_clear.setText(MessagesBundle.getMessage("Button_clear_all"));
    jButton_clear.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        jButton_clear_actionPerformed(e);
      }
    });
    updateButton.setText(MessagesBundle.getMessage("Button_update"));
    updateButton.addActionListener(new java.awt.event.ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        updateButton_actionPerformed(e);
      }
    });
    attrLabel.setText(MessagesBundle.getMessage("Label_attribute1"));
    valueLabel.setText(MessagesBundle.getMessage("Label_value"));

    attrTxt.setText("");
    valueTxt.setText("");
    // Grid: row 0 holds the attribute label, field and Add; rows 1 and 2 the value area, with
    // Update at column 2 of row 2; row 3 the table across three columns; row 4 Remove and Clear
    // All.
    this.add(jScroll1, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(delButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    this.add(addButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    this.add(updateButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    this.add(jButton_clear, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    this.add(attrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(valueLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(attrTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    this.add(valuePane, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
  }

 /**
  * setCustomTags
  * set the tags to be displayed 
  *
  * @param tags Hashtable
  */
public void setCustomTags(Hashtable tags)
  {
    // Adding rows may fire model events that set modified; the saved value is put back at the end
    // so that a load is not taken as a user edit.
    boolean oldValue = this.modified;
    hmodel.clearData();
    if ( tags == null)
    {
      // A null argument leaves an empty table and a new empty map, so callers holding the old map
      // no longer see this panel's changes.
      tagsInfo = new Hashtable();
      this.modified = oldValue;
      updateButtonsState();
      return;
    }

    // The argument is copied into the panel's own map rather than kept; callers must not pass the
    // object getCustomTags returned, because it is emptied here before being read.
    tagsInfo.clear();
    if ( tagsInfo != null && tags.size() > 0 )
    {
      // Keys and values go into parallel arrays; pairing them by index relies on Hashtable's
      // keys() and elements() walking the table in the same order, and both casts require String
      // keys and values.
      String[] tagkeys = new String[tags.size()];
      String[] tagvalues = new String[tags.size()];
      int i = 0;
      Enumeration keyEnum = tags.keys();
      while(keyEnum.hasMoreElements())
      {
        tagkeys[i] = (String)keyEnum.nextElement();
        i ++;
      }

      i = 0;
      Enumeration valueEnum = tags.elements();
      while(valueEnum.hasMoreElements())
      {
        tagvalues[i] = (String)valueEnum.nextElement();
        i ++;
      }

      for (i = 0; i< tags.size(); i++)
      {
        hmodel.addNewRecord(tagkeys[i], tagvalues[i], true);
        tagsInfo.put(tagkeys[i], tagvalues[i]);
      }

      // Selecting the first row fires the selection listener, which also sets selectedRow and
      // fills the text fields.
      selectedRow = 0;
      jTable1.setRowSelectionInterval(selectedRow, selectedRow);
      updateFieldValues();
    }
    this.modified = oldValue;
    updateButtonsState();
  }

 /**
  * getCustomTags
  * get the tags 
  *
  * @return Hashtable
  */
public Hashtable getCustomTags()
  {
    // Returns the live map, not a copy.
    return tagsInfo;
  }

  /**
   * Adds the trimmed attribute and value as a new last row and selects it; a blank attribute, an
   * attribute already in the map or a blank value shows a warning and adds nothing. The duplicate
   * check is exact and case-sensitive: " Color " is refused after "Color", but "color" is
   * accepted.
   */
  private void addButton_actionPerformed(ActionEvent e)
  {
    String attr = attrTxt.getText();
    if ( attr == null || attr.trim().length() == 0 )
    {
      JOptionPane.showMessageDialog(this,
                                  MessagesBundle.getMessage("Null_attribute"),
                                  "Warning",
                                  JOptionPane.WARNING_MESSAGE);
      return;
    }

    if (tagsInfo!= null && tagsInfo.get(attr.trim()) != null)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Attribute_exists"),
                                    "Warning",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    String value = valueTxt.getText();
    if ( value == null || value.trim().length() == 0 )
    {
       JOptionPane.showMessageDialog(this,
                                   MessagesBundle.getMessage("Null_value"),
                                   "Warning",
                                   JOptionPane.WARNING_MESSAGE);
       return;
    }

    hmodel.addNewRecord(attr.trim(), value.trim(), true);
    if (tagsInfo != null)
      tagsInfo.put(attr.trim(), value.trim());

    // The new row is last, so with three rows it becomes row 2; selecting it refreshes the fields
    // through the selection listener.
    selectedRow = hmodel.getRowCount() - 1;
    if ( selectedRow != -1)
       jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    updateButtonsState();
  }

  /**
   * Removes the selected row and its map entry, then selects the row that slid into its place or,
   * if the last row went, the new last row: deleting row 2 of 3 leaves 2 rows and selects row 1,
   * while deleting row 0 of 3 selects the new row 0.
   */
  private void delButton_actionPerformed(ActionEvent e)
  {
    if ( selectedRow < 0)
      return;

     int selRow = selectedRow;
     // The attribute is read before removal, because afterwards the index refers to a different
     // row.
     String attr = (String)hmodel.getValueAt(selRow, 0);
     hmodel.removeRecord(selectedRow);
     if (tagsInfo != null)
      tagsInfo.remove(attr);
     if ( hmodel.getRowCount() > 0)
     {
       hmodel.fireTableRowsUpdated(selRow, selRow);
       if (selRow == hmodel.getRowCount())
         selectedRow = selRow -1;
       else
         selectedRow = selRow;
     }
     else
       selectedRow = -1;

     if (selectedRow != -1)
       jTable1.setRowSelectionInterval(selectedRow, selectedRow);
     updateButtonsState();
  }

  /**
   * Replaces the selected row's value with the value area's text, but only when the attribute
   * field still names that row, compared ignoring case and without trimming, so this cannot rename
   * an attribute.
   */
  private void updateButton_actionPerformed(ActionEvent e)
  {
    if ( selectedRow == -1 )
      return;

    String id = (String)hmodel.getValueAt(selectedRow, 0);
    String value = (String)hmodel.getValueAt(selectedRow, 1);
    String idtxt = attrTxt.getText();

    if ( !idtxt.equalsIgnoreCase(id) )
    {
      JOptionPane.showMessageDialog(this,
                        MessagesBundle.getMessage("Table_attribute_mismatch"),
                        "Warning",
                        JOptionPane.WARNING_MESSAGE);
      return;
    }
    // The change reaches tagsInfo only through a column-specific model event; the rows-updated
    // event after it marks the panel modified, and if it reports column -1, as
    // AbstractTableModel's does, no value is copied from it.
    hmodel.setValueAt(valueTxt.getText(), selectedRow, 1);
    hmodel.fireTableRowsUpdated(selectedRow, selectedRow);
  }

  /**
   * With no selection the text fields keep whatever they last held.
   */
  private void updateFieldValues()
  {
    if ( selectedRow > -1)
    {
      String id = (String)hmodel.getValueAt(selectedRow,0);
      String value = (String)hmodel.getValueAt(selectedRow,1);
      attrTxt.setText(id);
      valueTxt.setText(value);

    }
  }

  private void jTable1_valueChanged(ListSelectionEvent e)
  {
    // The table's selection is the source for selectedRow; getSelectedRow gives -1 once the
    // selection is cleared.
    selectedRow = jTable1.getSelectedRow();
    updateFieldValues();
    updateButtonsState();
  }

  /**
   * Add is always enabled; Remove and Update need a selected row, and Clear All needs at least one
   * row.
   */
  private void updateButtonsState()
  {
    addButton.setEnabled(true);

    if ( selectedRow != -1 )
    {
      delButton.setEnabled(true);
      updateButton.setEnabled(true);
    }
    else
    {
      delButton.setEnabled(false);
      updateButton.setEnabled(false);
    }

    if ( hmodel.getRowCount() > 0)
    {
       jButton_clear.setEnabled(true);
    }
    else
    {
       jButton_clear.setEnabled(false);
    }
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean flag)
  {
    this.modified = flag;
  }

  private void jButton_clear_actionPerformed(ActionEvent e)
  {
    hmodel.clearData();
    if (tagsInfo != null)
      tagsInfo.clear();

    // Drops the selection, since no rows remain for an index to point at.
    selectedRow = -1;
    updateButtonsState();
  }

  public void forceTableEndEditing()
  {
    // JTable.editCellAt first stops any active cell editor, committing its text to the model, then
    // returns false for the invalid cell -1,-1, so calling this before getCustomTags stores a cell
    // still being typed in.
    jTable1.editCellAt(-1, -1);
  }

}
