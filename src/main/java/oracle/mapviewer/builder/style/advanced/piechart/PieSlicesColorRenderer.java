package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a table cell holding a Color as a swatch of that colour, optionally inside a border in
 * the table's background (or selection) colour.
 */
public class PieSlicesColorRenderer extends JLabel implements TableCellRenderer
{
  private boolean isBordered = true;

  public PieSlicesColorRenderer(boolean isBordered)
  {
    this.isBordered = isBordered;
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    Color c = (Color) value;
    setBackground(c != null ? c : table.getBackground());
    if (isBordered)
    {
      Color edge = isSelected ? table.getSelectionBackground() : table.getBackground();
      Border border = BorderFactory.createMatteBorder(2, 5, 2, 5, edge);
      setBorder(border);
    }
    if (c != null)
      setToolTipText("RGB: " + c.getRed() + "," + c.getGreen() + "," + c.getBlue());
    else
      setToolTipText(null);
    return this;
  }
}
