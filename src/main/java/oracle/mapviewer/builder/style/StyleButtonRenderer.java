package oracle.mapviewer.builder.style;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a table cell's style name on a button, the way StyleButtonEditor edits it.
 */
public class StyleButtonRenderer extends JButton implements TableCellRenderer
{
  public StyleButtonRenderer()
  {
    setHorizontalAlignment(LEFT);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    setText(value == null ? "" : value.toString());
    return this;
  }
}
