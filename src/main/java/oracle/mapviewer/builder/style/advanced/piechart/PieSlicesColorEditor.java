/*
 * Edits Color values in a JTable. The cell's colour is loaded when editing starts, and a click on
 * the button opens JColorChooser on that colour. The result is returned through getCellEditorValue
 * once editing stops.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Edits a table cell holding a Color through the colour chooser; cancelling keeps the old colour.
 */
public class PieSlicesColorEditor extends AbstractCellEditor implements TableCellEditor
{
  private Color currentColor = null;
  private JButton button = new JButton();

  public PieSlicesColorEditor()
  {
    button.setBorderPainted(false);
    button.addActionListener(new ActionListener()
                             {
                               public void actionPerformed(ActionEvent e)
                               {
                                 // The button is tinted with the colour being edited just before
                                 // the chooser opens.
                                 button.setBackground(currentColor);
                                 Color c = JColorChooser.showDialog(button,
                                             MessagesBundle.getMessage("Label_color"),
                                             currentColor);
                                 if (c != null) currentColor = c;
                                 // Editing stops even after a cancel; the table then stores
                                 // currentColor back, which is still the old colour.
                                 fireEditingStopped();
                               }
                             } );
  }

  public Object getCellEditorValue()
  {
    return currentColor;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column)
  {
    // The cast requires the cell to hold a Color or null; any other type throws
    // ClassCastException.
    currentColor = (Color) value;
    return button;
  }
}
