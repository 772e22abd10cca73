package oracle.mapviewer.builder.util;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A two-column table of items with a check box each: column 0 is the check box (Boolean,
 * editable), column 1 the item name under a settable heading.
 */
public class SelectItemTableModel extends AbstractTableModel {
  private Vector selected = new Vector();
  private Vector items = new Vector();
  private String itemColumnName = "Item";

  public SelectItemTableModel() {
  }

  public void setItemColumnName(String name) {
    itemColumnName = name;
    fireTableStructureChanged();
  }

  public int getRowCount() {
    return items.size();
  }

  public int getColumnCount() {
    return 2;
  }

  public String getColumnName(int col) {
    return col == 0 ? "" : itemColumnName;
  }

  public Class getColumnClass(int col) {
    return col == 0 ? Boolean.class : String.class;
  }

  public boolean isCellEditable(int row, int col) {
    return col == 0;
  }

  public Object getValueAt(int row, int col) {
    return col == 0 ? selected.get(row) : items.get(row);
  }

  public void setValueAt(Object value, int row, int col) {
    if (col == 0)
      selected.set(row, value);
    else
      items.set(row, value);
    fireTableCellUpdated(row, col);
  }

  public void addRecord(Boolean select, String item) {
    selected.add(select);
    items.add(item);
    fireTableRowsInserted(items.size() - 1, items.size() - 1);
  }

  public void clearData() {
    selected.clear();
    items.clear();
    fireTableDataChanged();
  }

  /**
   * The names of the checked items, in table order (empty when none).
   */
  public String[] getSelectedItems() {
    Vector v = new Vector();
    for (int i = 0; i < items.size(); i++)
      if (Boolean.TRUE.equals(selected.get(i)))
        v.add(items.get(i));
    return (String[])v.toArray(new String[v.size()]);
  }

  public void unselectAllItems() {
    for (int i = 0; i < selected.size(); i++)
      selected.set(i, Boolean.FALSE);
    fireTableDataChanged();
  }
}
