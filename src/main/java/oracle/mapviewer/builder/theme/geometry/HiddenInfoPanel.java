/*
 * Lets the user edit a list of info columns, each pairing a database column with a display name,
 * in a table whose first column is edited through a combo box of the given attribute columns. Row
 * changes go through HiddenInfoTableModel. The buttons panel calls back into it for add, delete
 * and the four moves, and the table's selection tells the buttons which row is chosen. Any model
 * change after construction marks the panel as modified; callers read the result through
 * getColumnNames and getAttributeNames.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;

/**
 * Editor of a theme's identifiable (info) columns: a table of column and
 * display name pairs, the column picked from the table's attributes, with
 * buttons to add, delete and reorder rows.
 */
public class HiddenInfoPanel extends JPanel
{
  private HiddenInfoTableModel model = new HiddenInfoTableModel();
  private JTable table = new JTable(model);
  private JComboBox columnCombo = new JComboBox();
  private TableRowControlButtonsPanel buttons = new TableRowControlButtonsPanel();
  private String[] attributes = null;
  /**
   * Becomes true on the first model change after construction and is never reset in this class.
   */
  private boolean modified = false;

  /**
   * @param attrColumns the attribute columns offered for a row
   * @param columns the current info columns, may be null
   * @param names the display names of the current info columns
   */
  public HiddenInfoPanel(String[] attrColumns, String[] columns, String[] names)
  {
    super(new BorderLayout());
    attributes = attrColumns;
    for (int i = 0; attrColumns != null && i < attrColumns.length; i++)
      columnCombo.addItem(attrColumns[i]);
    for (int i = 0; columns != null && i < columns.length; i++)
      model.addNewRow(-1, columns[i], (names != null && i < names.length) ? names[i] : null);
    // Editable, so a column that is not among the attributes can be typed in.
    columnCombo.setEditable(true);
    table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(columnCombo));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setRowHeight(20);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // getSelectedRow gives -1 when nothing is selected, and the buttons receive that value as
        // well.
        buttons.setSelectedRow(table.getSelectedRow());
      }
    });
    // Added after the initial rows, so loading the current columns does not count as a change.
    model.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        modified = true;
      }
    });
    buttons.addActionListener("add", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Any cell still being edited is committed first, so its value is stored before rows are
        // added.
        forceTableEndEditing();
        // The new row takes the first attribute as both its column and its display name, or empty
        // text when there are no attributes; -1 is passed as the position when no row is selected.
        String column = (attributes != null && attributes.length > 0) ? attributes[0] : "";
        model.addNewRow(table.getSelectedRow(), column, column);
      }
    });
    buttons.addActionListener("del", new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        forceTableEndEditing();
        int row = table.getSelectedRow();
        // Nothing happens when no row is selected.
        if (row >= 0)
          model.deleteRow(row);
      }
    });
    addMove("top", true, -1);
    addMove("up", false, -1);
    addMove("down", false, 1);
    addMove("bottom", true, 1);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(buttons, BorderLayout.NORTH);
    setPreferredSize(new Dimension(380, 250));
  }

  /**
   * Wires one move button: topBottom and offset go to moveRow unchanged, with top and bottom
   * passing true, up and down passing false, -1 for the upward moves and 1 for the downward ones.
   */
  private void addMove(String key, final boolean topBottom, final int offset)
  {
    buttons.addActionListener(key, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        forceTableEndEditing();
        int row = table.getSelectedRow();
        if (row >= 0)
          model.moveRow(row, topBottom, offset);
      }
    });
  }

  /**
   * Commits a cell still being edited, so the getters see its value.
   */
  public void forceTableEndEditing()
  {
    // Does nothing when no cell is open.
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  public void setColumnComboBoxEditable(boolean editable)
  {
    columnCombo.setEditable(editable);
  }

  /**
   * Reads the model as it stands; call forceTableEndEditing first if a cell may still be open.
   */
  public String[] getColumnNames() { return model.getColumnNames(); }

  public String[] getAttributeNames() { return model.getAttributeNames(); }

  public boolean isModified() { return modified; }
}
