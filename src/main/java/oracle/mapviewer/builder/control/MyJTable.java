package oracle.mapviewer.builder.control;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table whose cell edits are committed when the table loses the focus, so values typed in are
 * not lost when another control is used next.
 */
public class MyJTable extends JTable
{
  public MyJTable(TableModel model)
  {
    super(model);
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }
}
