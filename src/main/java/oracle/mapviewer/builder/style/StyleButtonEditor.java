/*
 * Edits style names in a JTable. getTableCellEditorComponent loads the cell's value into styleName
 * and shows it on the button. A click runs the style picker, and once editing stops,
 * getCellEditorValue hands styleName back to the table.
 */
package oracle.mapviewer.builder.style;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell holding a style name: clicking the cell opens the style picker for the
 * given style types; cancelling the picker keeps the old name.
 */
public class StyleButtonEditor extends AbstractCellEditor implements TableCellEditor
{
  private JButton button = new JButton();
  private StyleManager styManager;
  private String user;
  private String[] styleTypes;
  /**
   * The value handed back to the table; it keeps the cell's name unless the picker returns a new
   * one.
   */
  private String styleName = null;

  public StyleButtonEditor(StyleManager stymgr, String user, String[] styleTypes)
  {
    this.styManager = stymgr;
    this.user = user;
    this.styleTypes = styleTypes;
    button.setHorizontalAlignment(JButton.LEFT);
    button.addActionListener(new ActionListener()
                             {
                               public void actionPerformed(ActionEvent e)
                               {
                                 // With a null parent the picker dialog has no owner and does not
                                 // set the button's text itself.
                                 String name = StylePickerUtil.callStylePicker(null, styManager,
                                                 StyleButtonEditor.this.user,
                                                 StyleButtonEditor.this.styleTypes);
                                 if (name != null) styleName = name;
                                 // Editing is stopped even after a cancel, so the table stores the
                                 // unchanged name back instead of staying in edit mode.
                                 fireEditingStopped();
                               }
                             } );
  }

  public Object getCellEditorValue()
  {
    return styleName;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column)
  {
    styleName = value == null ? null : value.toString();
    button.setText(styleName == null ? "" : styleName);
    return button;
  }
}
