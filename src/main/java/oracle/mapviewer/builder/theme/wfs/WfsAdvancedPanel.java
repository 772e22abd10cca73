/*
 * Builds the advanced-options panel for a WFS theme. A pair of radio buttons chooses between a
 * free-text query condition and a comma-separated list of feature ids, and updateItems enables
 * only the editor that matches the choice. A two-column table, backed by the nested model, lists
 * info columns as column/name pairs. The edit button seeds a dialog from that table and writes the
 * edited pairs back unless the dialog is cancelled. Typing, toggling the radio buttons or a
 * changed dialog sets the shared modified flag and calls fireStateChanged; the programmatic
 * setters raise no key or action events, so they leave the flag alone.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;

public class WfsAdvancedPanel extends ParameterPanel
{
  /**
   * Set by user edits and read through isModified; nothing in this class clears it except
   * setModified.
   */
  private boolean modified = false;
  private JTextArea condTxt = new JTextArea();
  private JTextField fidTxt = new JTextField();
  private JScrollPane scrollPane = new JScrollPane(condTxt);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JRadioButton qcRadioButton = new JRadioButton();
  private JRadioButton fidRadioButton = new JRadioButton();
  private ButtonGroup selButtons = new ButtonGroup();
  /**
   * Static, so the icon is loaded once when the class initialises and every instance shares it.
   */
  private static ImageIcon icon = Icons.getIcon("edit16.png");
  private JButton jButton_edit = new JButton(icon);
  /**
   * Starts with null data, so the table shows zero rows until setInfoColumns or the edit dialog
   * fills it.
   */
  private MyTableModel model = new MyTableModel((String[][])null);
  private JTable jTable1 = new JTable(model);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel hiddenLabel = new JLabel();
  /**
   * Attribute names offered by the edit dialog; stays null until setAttributeColumns is called.
   */
  private String[] attrColumns = null;

  public WfsAdvancedPanel()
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
    this.setSize(new Dimension(259, 167));
    this.setPreferredSize(new Dimension(260, 170));
    this.setMaximumSize(new Dimension(320, 300));
    this.setBorder(javax.swing.BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
    qcRadioButton.setText(MessagesBundle.getMessage("Label_query_condition"));
    qcRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        qcRadioButton_actionPerformed(e);
      }
    });
    fidRadioButton.setText(MessagesBundle.getMessage("Label_feature_ids"));
    fidRadioButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fidRadioButton_actionPerformed(e);
      }
    });
    jButton_edit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_edit_actionPerformed(e);
      }
    });

    selButtons.add(qcRadioButton);
    selButtons.add(fidRadioButton);
    // The query condition is the default choice; the updateItems call at the end of jbInit enables
    // its editor to match.
    qcRadioButton.setSelected(true);
    hiddenLabel.setText(MessagesBundle.getMessage("Label_info_columns"));
    fidTxt.setToolTipText(MessagesBundle.getMessage("Textfield_splitby_comma"));


    this.add(qcRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    // The condition area spans both columns, and ipady 30 gives it extra height so that several
    // lines show.
    this.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 5), 0, 30));
    // The feature-id field sits in column 1 of the radio button's row; the -30 left inset pulls it
    // back toward the button.
    this.add(fidTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, -30, 10, 5), 0, 0));
    this.add(fidRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
    this.add(hiddenLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton_edit,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 10, 35), 0, 0));
    // The table spans rows 3 and 4 and takes all spare space (weights 1.0); it uses the same -30
    // left inset as the feature-id field so the two line up.
    this.add(jScrollPane1,new GridBagConstraints(1, 3, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, -30, 10, 5), 0, 0));

    condTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });

    fidTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
    updateItems();
  }
  public String getQueryCondition()
  {
    return condTxt.getText();
  }

  public void setQueryCondition(String queryCond)
  {
    // setting the text programmatically does not count as a user modification
    boolean oldvalue = modified;
    if (queryCond != null)
    {
      condTxt.setText(queryCond);
    }
    else
      condTxt.setText("");
    modified = oldvalue;
  }

  public String getFeatureIds()
  {
    // Trimmed, unlike getQueryCondition, which is returned as typed; for example " 1,2 " gives
    // "1,2".
    return fidTxt.getText().trim();
  }

  public void setFeatureIds(String fids)
  {
    // Null is shown as empty text, and the modified flag is unchanged because setText raises no
    // key event.
    if (fids == null)
      fidTxt.setText("");
    else
      fidTxt.setText(fids);
  }

  /**
   * Exactly one of the two editors is enabled, following the query-condition radio button, so
   * callers must invoke this after any change of selection.
   */
  public void updateItems()
  {
    if (isQueryCondition())
    {
      condTxt.setEnabled(true);
      fidTxt.setEnabled(false);
    }
    else
    {
      condTxt.setEnabled(false);
      fidTxt.setEnabled(true);
    }
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  private void qcRadioButton_actionPerformed(ActionEvent e)
  {
    // A click on the button that is already selected also lands here and marks the panel modified.
    modified = true;
    fireStateChanged();
    updateItems();
  }

  private void fidRadioButton_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
    updateItems();
  }

  public boolean isQueryCondition()
  {
    return qcRadioButton.isSelected();
  }

  public boolean isFeatureIds()
  {
    return fidRadioButton.isSelected();
  }

  public void setAsQueryCondition()
  {
    // Programmatic selection fires no action event, so modified is left alone and updateItems must
    // be called here to sync the editors.
    qcRadioButton.setSelected(true);
    updateItems();
  }

  public void setAsFeatureIds()
  {
    fidRadioButton.setSelected(true);
    updateItems();
  }

  public void setAttributeColumns(String[] columns)
  {
    // Only stored here; it is read when the edit dialog opens.
    attrColumns = columns;
  }

  public void setInfoColumns(String[][] infoCols)
  {
    // Null clears the table.
    model.setData(infoCols);
  }


  public String[][] getInfoColumns()
  {
    // Returns the model's own array, not a copy.
    return model.data;
  }

  private void jButton_edit_actionPerformed(ActionEvent e)
  {
    // Both getters return null when the table is empty, so the dialog is then seeded with null
    // arrays.
    String[] columns = model.getColumns();
    String[] names = model.getNames();
    HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns,columns,names);
    hiddenPanel.setColumnComboBoxEditable(false);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"), hiddenPanel);
    editDialog.setSize(400,300);
    editDialog.show();
    if (!editDialog.isCancelled())
    {
      hiddenPanel.forceTableEndEditing();
      columns = hiddenPanel.getColumnNames();
      names = hiddenPanel.getAttributeNames();
      // The flag follows the dialog's own report, but the table data is replaced on every
      // non-cancelled close.
      if (hiddenPanel.isModified())
      {
        modified = true;
        fireStateChanged();
      }
      editDialog.dispose();

      // Null or empty columns clear the table.
      model.setData(columns,names);
    }
    else
    {
      editDialog.dispose();
    }
  }


  /**
   * Read-only two-column table model over rows of {column, name}; null data means no rows.
   */
  static class MyTableModel extends AbstractTableModel
  {
    String[][] data = null;

    public MyTableModel(String[][] data)
    {
      this.data = data;
    }

    public int getColumnCount()
    {
      // Fixed at two, so every row array needs at least two entries or getValueAt fails.
      return 2;
    }

    public String getColumnName(int column)
    {
      return column == 0 ? MessagesBundle.getMessage("Table_column") :
              MessagesBundle.getMessage("Table_name");
    }

    public int getRowCount()
    {
      return data == null ? 0 : data.length;
    }

    public Object getValueAt(int row, int col)
    {
      // Has no bounds check and relies on JTable asking only for rows below getRowCount.
      return data[row][col];
    }

    public void setData(String[][] data)
    {
      // The old length is captured before replacement so that deleted rows can be reported.
      int oldlen = 0;
      if (this.data != null)
        oldlen = this.data.length;
      this.data = data;
      // New data triggers a full refresh. Null reports rows 0 to oldlen-1 as deleted, so three old
      // rows give 0..2, and Math.max keeps the end index at 0 when there were none.
      if (data != null)
        fireTableDataChanged();
      else
        fireTableRowsDeleted(0, Math.max(0, oldlen - 1));
    }

    public void setData(String[] cols, String[] names)
    {
      // Pairs cols[i] with names[i], so names needs at least cols.length entries and extra names
      // are ignored; for example {"A","B"} and {"x","y"} give {{"A","x"},{"B","y"}}.
      if( cols == null || cols.length == 0 )
        setData((String[][])null);
      else
      {
        String[][] nd = new String[cols.length][];
        for(int i=0;i< cols.length;i++)
          nd[i] = new String[]{cols[i],names[i]};
        setData(nd);
      }
    }

    public String[][] getData()
    {
      return data;
    }

    public String[] getNames()
    {
      // Null rather than an empty array when there are no rows, matching getColumns.
      if( data == null || data.length == 0 )
        return null;
      else
      {
        String[] names = new String[data.length];
        for(int i=0;i< data.length;i++)
          names[i] = data[i][1];
        return names;
      }
    }

    public String[] getColumns()
    {
      if( data == null || data.length == 0 )
        return null;
      else
      {
        String[] cols = new String[data.length];
        for(int i=0;i< data.length;i++)
          cols[i] = data[i][0];
        return cols;
      }
    }
  }

}
