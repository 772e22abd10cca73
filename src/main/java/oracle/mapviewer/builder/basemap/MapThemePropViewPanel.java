/*
 * Shows the minimum and maximum scale and the scale mode of a map theme definition in a compact
 * panel that also serves as a table cell renderer. Each call to getTableCellRendererComponent
 * reloads this one panel from the cell's definition and sets a background for selection or row
 * striping, so a single instance paints every cell. Infinite scale limits appear as empty text,
 * the same way the edit panel shows them.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapThemePropViewPanel extends JPanel implements TableCellRenderer
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_minScale = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_maxScale = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  public MapThemePropViewPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(279, 62));
    jLabel1.setText(MessagesBundle.getMessage("Label_minimum_scale"));
    jLabel2.setText(MessagesBundle.getMessage("Label_maximum_scale"));
    jLabel3.setText(MessagesBundle.getMessage("Label_more"));
    // This default text stays until setMapThemeDef sets the mode from a definition.
    jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode") +
      " MAPVIEWER_NATIVE");
    this.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    
    this.add(jLabel4, new GridBagConstraints(2, 0, 2, 1, 0.35, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 15, 0, 10), 1, 0));
    
    this.add(jTextField_maxScale, new GridBagConstraints(1, 1, 1, 1, 0.65, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0, 0), 0, 0));

    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 10, 0, 0), 0, 0));

    this.add(jTextField_minScale, new GridBagConstraints(1, 0, 1, 1, 0.65, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 0), 0, 0));

    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
  }

  /**
   * The label scale limits are not displayed; they are read only to decide the mode text.
   */
  public void setMapThemeDef(MapThemeDefinition td)
  {
    NumberFormat nf = NumberFormat.getInstance();
    double d = td.getThemeDecorator().getMinScale();
    String minv = (Double.isInfinite(d)) ? "" : ("" + nf.format(d));
    jTextField_minScale.setText(minv);
    d = td.getThemeDecorator().getMaxScale();
    String maxv = (Double.isInfinite(d)) ? "" : ("" + nf.format(d));
    jTextField_maxScale.setText(maxv);
    d = td.getThemeDecorator().getLabelMaxScale();
    String maxls = (Double.isInfinite(d)) ? "" : ("" + nf.format(d));
    d = td.getThemeDecorator().getLabelMinScale();
    String minls = (Double.isInfinite(d)) ? "" : ("" + nf.format(d));
    // When all four limits are infinite, so that no scale is set, the label reads MAPVIEWER_NATIVE
    // whatever scaleType holds. Otherwise it shows the stored scaleType as it is.
    if(minv.length() == 0 && maxv.length() == 0 &&
       maxls.length() == 0 && minls.length() == 0)
      jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode") +
        " " + "MAPVIEWER_NATIVE");
    else
      jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode") + " " +
        td.getThemeDecorator().scaleType);    
  }
  
  public void setBackground(Color c)
  {
    // The null checks on the fields matter because a superclass constructor can call this override
    // before this class's field initializers have run.
    super.setBackground(c);
    if (c != null && jTextField_minScale != null)
      jTextField_minScale.setBackground(c);
    if (c != null && jTextField_maxScale != null)
      jTextField_maxScale.setBackground(c);
  }

  /**
   * c1 tints even-numbered rows and cs marks selected rows; unselected odd rows are white.
   */
  static Color c1 = new Color(239, 243, 255);
  static Color cs = new Color(57, 130, 222);

  public Component getTableCellRendererComponent(JTable table,
                   Object value, boolean isSelected,
                   boolean hasFocus, int row, int column)
  {
    // The cell value must be a MapThemeDefinition; any other type throws ClassCastException here.
    MapThemeDefinition td = (MapThemeDefinition)value;
    setMapThemeDef(td);
    // Selection takes priority over striping: a selected row 0 shows cs, not c1, while unselected
    // row 2 shows c1 and row 3 shows white.
    if (isSelected)
      setBackground(cs);
    else if ((row % 2) == 0)
      setBackground(c1);
    else
      setBackground(Color.white);
    // The same panel is returned for every cell, so each call must fully reset it, which
    // setMapThemeDef and setBackground do.
    return this;
  }
}
