/*
 * Read-only display of a styling rule's label column, label style and label function, used as a
 * table cell renderer. Each call to getTableCellRendererComponent loads the cell's StylingRule
 * into the value labels through setStylingRule. It then sets a striped background before returning
 * this single shared panel. The getters read the displayed text back, with empty text as null.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.sdovis.style.StylingRule;

public class SRLabelingViewPanel extends JPanel implements TableCellRenderer
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * Value labels for the three label settings, placed in rows 0 to 2 beside the captions.
   */
  private JLabel JLabel_column = new JLabel();
  private JLabel JLabel_style = new JLabel();
  private JLabel JLabel_function = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  static ImageIcon icon = Icons.getIcon("edit16.png");

  public SRLabelingViewPanel()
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
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(400, 87));
    // Captions are fixed English text; Style sits in row 1, between Column in row 0 and Function
    // in row 2.
    jLabel1.setText("Style:");
    jLabel2.setText("Column:");
    jLabel3.setText("Function:");
    this.add(JLabel_function,           new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 5, 5), 0, 0));
    this.add(JLabel_style,           new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 5), 0, 0));
    this.add(JLabel_column,         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jLabel3,       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 5, 5), 0, 0));
    this.add(jLabel2,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jLabel1,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
  }
  
  
  public void setStylingRule(StylingRule sr)
  {
    String v = sr.getLabelColumn();
    // Null values display as empty text, which the getters map back to null.
    JLabel_column.setText(v == null ? "" : v);
    v = sr.getLabelFunction();
    JLabel_function.setText(v == null ? "" : v);
    v = sr.getLabelStyleName();
    JLabel_style.setText(v == null ? "" : v);
  }
  
  public String getLabelColumn()
  {
    String v = JLabel_column.getText();
    return v.length()==0 ? null : v; 
  }
  
  public String getStyleName()
  {
    String v = JLabel_style.getText();
    return v.length()==0 ? null : v; 
  }
  
  public String getFunction()
  {
    String v = JLabel_function.getText();
    return v.length()==0 ? null : v; 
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
    // The cell value must be a non-null StylingRule, since setStylingRule calls its getters
    // directly.
    StylingRule sr = (StylingRule)value;
    setStylingRule(sr);
    // Selected rows get cs, and other rows alternate between c1 on even rows and white on odd
    // rows. Only this panel's background is set, and the labels, which are not opaque by default,
    // let it show through.
    if (isSelected)
      this.setBackground(cs);
    else
    {
      if (row%2 == 0)
        this.setBackground(c1);
      else
        this.setBackground(Color.white);
    }
    
    // The same instance is returned for every cell, so after painting it holds only the last
    // cell's values.
    return this;
  }
}
