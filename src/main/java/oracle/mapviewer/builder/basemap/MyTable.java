package oracle.mapviewer.builder.basemap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A theme table that supplies its own cell renderers per column.
 */
class MyTable extends JTable
{
  /**
   * One renderer instance of each kind serves every row of its column.
   */
  MapThemePropViewPanel tp = new MapThemePropViewPanel();
  MyTableCellRenderer cr = new MyTableCellRenderer();
  public MyTable(TableModel model)
  {
    super(model);
  }

  /**
   * Returns the cell renderer.
   * @param row row number
   * @param column column number
   * @return the cell renderer
   */
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    switch (column)
    {
    case 0: // theme name
        return cr;
    case 1: // properties
      return tp;
    default:
      // null for any other column; the model has only columns 0 and 1.
      return null;
    }
  }
}
