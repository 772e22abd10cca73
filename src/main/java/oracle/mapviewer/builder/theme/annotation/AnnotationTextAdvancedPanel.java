/*
 * Edits the advanced settings of an annotation text theme: a read-only two-column table of info
 * columns with their display names, and a fetch size field. The table changes only through
 * editInfoColumns, which copies the rows into a HiddenInfoPanel shown in an OlafDialog and writes
 * the result back. setInfoColumns and getInfoColumns convert between the table model and arrays of
 * column and name pairs. The dialog offers the columns given to setAttributeColumns. The modified
 * flag is set by typing in the fetch size field or by a changed dialog, and only setModified
 * clears it.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * Advanced settings of an annotation text theme: the info columns (column
 * and display name pairs, edited in a HiddenInfoPanel dialog) and the fetch
 * size.
 */
public class AnnotationTextAdvancedPanel extends ParameterPanel
{
  /**
   * Choices offered by the info column dialog; this is null until setAttributeColumns is called
   * and is passed as is to HiddenInfoPanel.
   */
  private String[] attrColumns = null;
  private boolean modified = false;
  private DefaultTableModel model = new DefaultTableModel(
      new Object[] { MessagesBundle.getMessage("Table_column"), MessagesBundle.getMessage("Table_name") }, 0)
  {
    // Cells can't be edited in place, so the dialog is the only way the rows change.
    public boolean isCellEditable(int row, int col) { return false; }
  };
  private JTable table = new JTable(model);
  private JButton editButton = new JButton();
  /**
   * Starts at 100, the same value getFetchSize falls back on.
   */
  private JTextField fetchSizeTxt = new JTextField("100");

  public AnnotationTextAdvancedPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(300, 250));
    editButton.setText(MessagesBundle.getMessage("Edit_info_columns"));
    editButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        editInfoColumns();
      }
    });
    fetchSizeTxt.addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        // Any typed key in the field counts as an edit.
        modified = true;
        fireStateChanged();
      }
    });
    this.add(new JLabel(MessagesBundle.getMessage("Label_info_columns")), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(new JScrollPane(table), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(editButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(new JLabel(MessagesBundle.getMessage("Label_fetch_size")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    this.add(fetchSizeTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Opens the info column editor; the table is replaced unless the dialog is cancelled.
   */
  private void editInfoColumns()
  {
    // The current rows are split into parallel column and name arrays for HiddenInfoPanel, and
    // with no rows both stay null. For example, rows {NAME, Name} and {POP, Population} give
    // columns {NAME, POP} and names {Name, Population}.
    String[][] info = getInfoColumns();
    String[] columns = null;
    String[] names = null;
    if (info != null)
    {
      columns = new String[info.length];
      names = new String[info.length];
      for (int i = 0; i < info.length; i++)
      {
        columns[i] = info[i][0];
        names[i] = info[i][1];
      }
    }
    HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns, columns, names);
    hiddenPanel.setColumnComboBoxEditable(false);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"), hiddenPanel);
    editDialog.setSize(400, 300);
    editDialog.show();
    if (!editDialog.isCancelled())
    {
      hiddenPanel.forceTableEndEditing();
      columns = hiddenPanel.getColumnNames();
      names = hiddenPanel.getAttributeNames();
      // The table is rewritten even when the dialog reports no change, but the flag and the
      // listeners are touched only when it does report one.
      if (hiddenPanel.isModified())
      {
        modified = true;
        fireStateChanged();
      }
      String[][] rows = null;
      // Pairs are rebuilt by index, so names needs at least as many entries as columns. A null
      // column array leaves rows null, which clears the table in setInfoColumns.
      if (columns != null)
      {
        rows = new String[columns.length][];
        for (int i = 0; i < columns.length; i++)
          rows[i] = new String[] { columns[i], names[i] };
      }
      setInfoColumns(rows);
    }
    // The dialog is disposed whether or not it was cancelled.
    editDialog.dispose();
  }

  /** The info columns are picked from the attribute columns given, so the data source is not kept. */
  public void setDataSource(String dsrc) { }

  public void setAttributeColumns(String[] columns) { attrColumns = columns; }

  /**
   * Rows of column and display name; null or empty clears the table.
   */
  public void setInfoColumns(String[][] infoCols)
  {
    // Old rows are removed first, so the call replaces the rows rather than appending to them.
    model.setRowCount(0);
    for (int i = 0; infoCols != null && i < infoCols.length; i++)
      model.addRow(infoCols[i]);
  }

  /**
   * The info columns as rows of column and display name, null when there are none.
   */
  public String[][] getInfoColumns()
  {
    int n = model.getRowCount();
    if (n == 0)
      return null;
    // Values are cast to String; rows enter the model only as the String arrays given to
    // setInfoColumns.
    String[][] rows = new String[n][2];
    for (int i = 0; i < n; i++)
    {
      rows[i][0] = (String) model.getValueAt(i, 0);
      rows[i][1] = (String) model.getValueAt(i, 1);
    }
    return rows;
  }

  public void setFetchSize(int size) { fetchSizeTxt.setText(String.valueOf(size)); }

  /**
   * A blank or invalid value gives the default of 100.
   */
  public int getFetchSize()
  {
    try {
      // Trimming first lets " 250 " give 250, while text that parseInt rejects, such as "1.5",
      // falls to the default.
      return Integer.parseInt(fetchSizeTxt.getText().trim());
    } catch (NumberFormatException e) {
      return 100;
    }
  }

  public boolean isModified() { return modified; }

  public void setModified(boolean value) { modified = value; }
}
