/*
 * Shows a titled table of binding parameters backed by a BindingParametersTableModel. The Type
 * column is edited through a combo of Java type names, which can be extended with user SQL types.
 * The panel's methods forward rows, clearing and value reads to the model. forceTableEndEditing
 * lets callers commit a pending cell edit before reading values.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class BindingParametersPanel extends JPanel
{
  private BindingParametersTableModel tableModel
          = new BindingParametersTableModel();
  private JTable jTable1   =   new JTable(tableModel);
  private JScrollPane jScrollPane1  = new JScrollPane(jTable1);
  private JLabel   jLabel3    = new JLabel();
  private JComboBox   typesComboBox  = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BindingParametersPanel()
  {
    super();
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(375, 249));
    this.setBorder(BorderFactory.createTitledBorder(""));
    jLabel3.setText("Binding Parameters");

    // Column indexes follow the model: 0 is Parameter, 1 is Value and 2 is Type. Type cells are
    // edited with the shared typesComboBox, and the narrow columns are capped at 70 pixels.
    TableColumn tableColumn =
            jTable1.getColumnModel().getColumn(2);
    tableColumn.setCellEditor(new DefaultCellEditor(typesComboBox));
    tableColumn.setMaxWidth(70);

    tableColumn = jTable1.getColumnModel().getColumn(0);
    tableColumn.setMaxWidth(70);

    typesComboBox.addItem("String");
    typesComboBox.addItem("Integer");
    typesComboBox.addItem("Double");
    typesComboBox.addItem("Float");
    typesComboBox.addItem("Long");
    typesComboBox.addItem("Short");
    typesComboBox.addItem("BigDecimal");
    this.add(jLabel3,
             new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 0), 3, -4));
    // The negative ipadx and ipady shrink the scroll pane's minimum size, while weights of 1.0 and
    // BOTH fill let it take all spare space.
    this.add(jScrollPane1,
             new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH,
                                    new Insets(5, 10, 8, 10), -107,  -316));
  }

  /**
   * An index of -1 makes the model append the row at the end.
   */
  public void addTableRow(String value, String type)
  {
    tableModel.addNewRow(  -1, value, type);
  }

  public void clearTable()
  {
    tableModel.clearRows();
  }

  public String[] getParamValues()
  {
    return tableModel.getParamValues();
  }

  public String[] getParamTypes()
  {
    return tableModel.getParamTypes();
  }

  /**
   * JTable.editCellAt first stops any active cell editor, which writes its value to the model, and
   * then returns false for the invalid cell. Call this before getParamValues or getParamTypes, so
   * that a value still being typed is included.
   */
  public void forceTableEndEditing()
  {
    jTable1.editCellAt( -1,  -1);
  }

  /**
   * A null array is ignored. Each type is added in upper case after the built-in Java types.
   */
  public void addUserSQLTypes(String[] types)
  {
    if (types == null)
      return;
    for (int i=0; i<types.length; i++)
     typesComboBox.addItem(types[i].toUpperCase());
  }
}
