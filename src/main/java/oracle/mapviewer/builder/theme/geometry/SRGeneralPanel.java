/*
 * Panel for the general options of a styling rule: a pass-through checkbox, an order-by column
 * chosen from the table attributes, and ASC/DESC radio buttons. setStylingRule loads a rule into
 * the controls, and the three getters read them back, with the placeholder entry reported as a
 * null sort column. The combo box listener keeps the radio buttons enabled only while a real
 * column is chosen. The same instance also serves as a table cell renderer. It loads each cell's
 * StylingRule and stripes its background by row before returning itself.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StylingRule;

public class SRGeneralPanel extends JPanel implements TableCellRenderer
{
  private JCheckBox jCheckBox_asis = new JCheckBox();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JRadioButton jRadioButton_ASC = new JRadioButton();
  private JRadioButton jRadioButton_desc = new JRadioButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ButtonGroup btnGroup = new ButtonGroup();
  private ArrayList attrNames = null;
  /**
   * Placeholder at index 0 of the combo box meaning no sort column; compared with equals in the
   * getter and the listener.
   */
  private static String nonSelected = "None Selected";
  
  public SRGeneralPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setTableAttrs(ArrayList attrs)
  {
    attrNames = attrs;
    setupAttrsComboBox();
  }
  
  private void setupAttrsComboBox()
  {
    // One slot more than the attribute count, for the placeholder, so null attributes give a list
    // holding only the placeholder; for example [A, B] yields [None Selected, A, B].
    Object[] attrs = new Object[((attrNames != null) ? attrNames.size() : 0) + 1];
    attrs[0] = nonSelected;
    for(int i =1; i< attrs.length; i++)
      attrs[i] = (String)attrNames.get(i-1);
    jComboBox1.setModel(new DefaultComboBoxModel(attrs));
    // Replacing the model resets the choice to the placeholder, so any earlier sort column is
    // dropped whenever the attributes are set.
    jComboBox1.setSelectedIndex(0);
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(154, 80));

    jCheckBox_asis.setText(MessagesBundle.getMessage("Label_no_spatial_filter"));
    jLabel1.setText(MessagesBundle.getMessage("Label_order_by"));
    jRadioButton_ASC.setText("ASC");
    jRadioButton_desc.setText("DESC");
    // Runs while attrNames is still null, so the combo starts with just the placeholder until
    // setTableAttrs is called.
    setupAttrsComboBox();
    jComboBox1.setSelectedIndex(0);
    jComboBox1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jComboBox1_actionPerformed(e);
        } 
      });
    
    btnGroup.add(jRadioButton_desc);
    btnGroup.add(jRadioButton_ASC);
    // ASC is the default order; both buttons stay disabled until a column is picked, either by the
    // user or by setStylingRule.
    jRadioButton_ASC.setSelected(true);
    jRadioButton_ASC.setEnabled(false);
    jRadioButton_desc.setEnabled(false);
    
    this.add(jRadioButton_desc,    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 10, 5, 0), 0, 0));
    this.add(jRadioButton_ASC,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 15, 5, 0), 0, 0));
    this.add(jComboBox1,  new GridBagConstraints(1, 1, 1, 1, 0.6f, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 5, 0, 5), 0, 0));
    this.add(jLabel1,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 0, 0));
    this.add(jCheckBox_asis,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }
  
  public void setStylingRule(StylingRule sr)
  {
    this.jCheckBox_asis.setSelected(sr.isQueryPassThrough());
    String v = sr.getOrderByColumns();
    // With no order-by column only the combo box is reset; the rule's sort order is not read.
    if(v == null)
      this.jComboBox1.setSelectedIndex(0);
    else
    {
      // If v is not among the entries, an uneditable JComboBox keeps its current selection, yet
      // the radio buttons below are still enabled.
      jComboBox1.setSelectedItem(v);
      jRadioButton_ASC.setEnabled(true);
      jRadioButton_desc.setEnabled(true);
      v = sr.getSortOrder();
      // Any order other than ASC, including null, selects DESC.
      if("ASC".equalsIgnoreCase(v))
        jRadioButton_ASC.setSelected(true);
      else
        jRadioButton_desc.setSelected(true);
    }
  }
  
  public boolean isQueryPassThrough()
  {
    return jCheckBox_asis.isSelected();
  }
  
  public String getSortColumn()
  {
    String v = (String)jComboBox1.getSelectedItem();
    // The placeholder is reported as null, matching the null order-by column that setStylingRule
    // maps onto it.
    return nonSelected.equals(v)? null:v;
  }
  
  public String getSortOrder()
  {
    return jRadioButton_ASC.isSelected()? "ASC":"DESC";
  }
  
  static Color c1 = new Color(239, 243, 255);
  static Color cs = new Color(57, 130, 222);
  public Component getTableCellRendererComponent(JTable table, 
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
  {
    // The cell value must be a non-null StylingRule, since setStylingRule reads it directly.
    StylingRule sr = (StylingRule)value;
    setStylingRule(sr);
    
    Color bg = cs;
    if (isSelected)
      bg = cs;
    else
    {
      // Unselected rows alternate, with the light tint c1 on even rows and white on odd rows;
      // selected rows get cs.
      if (row%2 == 0)
        bg = c1;
      else
        bg = Color.white;
    }
    this.setBackground(bg);
    // The child controls paint their own backgrounds, so each is given the row colour as well.
    this.jComboBox1.setBackground(bg);
    this.jCheckBox_asis.setBackground(bg);
    this.jRadioButton_ASC.setBackground(bg);
    this.jRadioButton_desc.setBackground(bg);
    
    return this;
  }

  /**
   * Enables the order buttons only for a real column; going back to the placeholder disables them
   * but keeps whichever order was selected.
   */
  private void jComboBox1_actionPerformed(ActionEvent e)
  {
    String v = (String)jComboBox1.getSelectedItem();
    if(nonSelected.equals(v))
    {
      jRadioButton_ASC.setEnabled(false);
      jRadioButton_desc.setEnabled(false);
    }
    else
    {
      jRadioButton_ASC.setEnabled(true);
      jRadioButton_desc.setEnabled(true);
    }
  }
}
