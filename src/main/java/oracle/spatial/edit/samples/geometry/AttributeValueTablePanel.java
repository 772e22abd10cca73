/*
 * Wraps an AttributeValueTableModel in a scrolling JTable that fills the panel with a 10-pixel
 * margin, and exposes the model's rows as strings. Callers add rows through addRow and read names
 * and values back by row index; getAttributeValues collects every value in row order.
 */
package oracle.spatial.edit.samples.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Geometry Update Tab panel
 * 
 */
public class AttributeValueTablePanel extends JPanel {

  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private AttributeValueTableModel tableModel = new AttributeValueTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);

  public AttributeValueTablePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(269, 235));
    
    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }
  
  public AttributeValueTableModel getTableModel()
  {
	  return tableModel;
  }
    
  public void addRow(String column, String value, boolean edit)
  {
	tableModel.addRecord(column, value, edit);
  }
  
  public JTable getTable()
  {
    return jTable1;  
  }
  
  public String getTableValue(int row, int col)
  {
   return (String)tableModel.getValueAt(row, col);  
  }

  // Returns the attributes value for the features that are being
  // Updated.
  public String[] getAttributeValues()
  {
    int rows = tableModel.getRowCount();
    // An empty table yields null rather than an empty array, so callers must check for null.
    if(rows == 0) return null;
    String[] values = new String[rows];
    for(int i = 0; i < rows; i++)
     values[i] = (String)tableModel.getValueAt(i, 1);
    return values;
  }

  // Returns the name of the attribute at position row
  public String getAttributeName(int row)
  {
    int rows = tableModel.getRowCount();
    if(rows == 0) return null;
    // Only an empty table gives null here; an out-of-range row gives the model's empty string.
    return (String)tableModel.getValueAt(row, 0);
  }
  
  public String getAttributeValue(int row)
  {
    int rows = tableModel.getRowCount();
    if(rows == 0) return null;
    return (String)tableModel.getValueAt(row, 1);
  }

  public void forceTableEndEditing()
  {
    // editCellAt first stops any active cell editor, committing its value to the model, then
    // refuses the invalid cell -1,-1, so pending edits reach the model before values are read.
    jTable1.editCellAt(-1, -1);
  }

}
