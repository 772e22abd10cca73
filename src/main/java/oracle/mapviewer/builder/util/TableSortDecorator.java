/*
 * Wraps a table model and keeps an array that maps each view row to a model row. The array is
 * rebuilt after every change event from the wrapped model, and then a full-table change is fired.
 * Reads, edits and editability checks go through that mapping, while column details pass straight
 * through.
 */
package oracle.mapviewer.builder.util;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by the text of their first column (case ignored). View
 * rows are mapped back to model rows through getRealIndex.
 */
public class TableSortDecorator extends AbstractTableModel implements TableModelListener {
  private TableModel model;
  /**
   * indexes[viewRow] is the model row; for column 0 values "b", "A", "c" it becomes {1, 0, 2}.
   */
  private Integer[] indexes = new Integer[0];

  public TableSortDecorator(TableModel model) {
    this.model = model;
    model.addTableModelListener(this);
    sort();
  }

  private void sort() {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = Integer.valueOf(i);
    Arrays.sort(indexes, new Comparator() {
        public int compare(Object a, Object b) {
          // String.valueOf turns a null cell into the text "null" instead of failing.
          return String.valueOf(model.getValueAt(((Integer)a).intValue(), 0)).compareToIgnoreCase(
                 String.valueOf(model.getValueAt(((Integer)b).intValue(), 0)));
        }
      });
  }

  public void tableChanged(TableModelEvent e) {
    sort();
    // A plain event on this model tells listeners that all rows may have moved.
    fireTableChanged(new TableModelEvent(this));
  }

  public int getRealIndex(int row) {
    return indexes[row].intValue();
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int col) {
    return model.getColumnName(col);
  }

  public Class getColumnClass(int col) {
    return model.getColumnClass(col);
  }

  public Object getValueAt(int row, int col) {
    return model.getValueAt(getRealIndex(row), col);
  }

  public boolean isCellEditable(int row, int col) {
    return model.isCellEditable(getRealIndex(row), col);
  }

  public void setValueAt(Object value, int row, int col) {
    // The model's own change event then re-sorts, so the edited row can move to a new view
    // position.
    model.setValueAt(value, getRealIndex(row), col);
  }
}
