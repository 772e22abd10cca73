/*
 * Shows one StylingRule read-only as three captioned lines: columns, style and query. It also acts
 * as a JTable cell renderer for cells holding StylingRule objects. A single panel instance is
 * reused for every cell: each call reloads the labels from the cell value and picks a background
 * for selection or for alternating rows. The getters read the labels back, returning null for
 * empty text to mirror the null-to-empty mapping in setStylingRule.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class SRRenderingViewPanel extends JPanel
  implements TableCellRenderer
{
  private JLabel jLabel1 = new JLabel();
  private JLabel JLabel_columns = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel JLabel_style = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel JLabel_query = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public SRRenderingViewPanel()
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
    this.setSize(new Dimension(350, 89));
    jLabel1.setText("Columns:");
    JLabel_columns.setToolTipText("selected attribute columns");
    jLabel2.setText("Style:");
    jLabel3.setText("Query:");

    // Captions sit in column 0 and values in column 1, which takes all spare width; rows 0 to 2
    // hold query, style and columns in reverse of add order.
    this.add(JLabel_query, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 5, 5), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 5, 5), 0, 0));
    this.add(JLabel_style, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 5), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
    this.add(JLabel_columns, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
  }
  
  /**
   * sr must be non-null; null values are shown as empty labels.
   */
  public void setStylingRule (StylingRule sr)
  {
    String v = sr.getFeatureStyleName ();
    this.JLabel_style.setText (v == null ? "" : v);

    v = sr.getFeatureCond ();
    this.JLabel_query.setText (v == null ? "" : v);

    v = sr.getAttributeColumns ();
    this.JLabel_columns.setText (v == null ? "" : v);
  }

  public String getStyleName ()
  {
    String v = this.JLabel_style.getText ();

    return v.length () == 0 ? null : v;
  }

  public String getFeatureCondition ()
  {
    String v = this.JLabel_query.getText ();

    return v.length () == 0 ? null : v;
  }

  /**
   * Empty text gives null; otherwise each comma-separated piece from splitBy becomes one entry, in
   * order.
   */
  public String [] getColumns ()
  {
    String v = JLabel_columns.getText ();
    if (v.length () == 0)
      return null;

    ArrayList al = Util.splitBy(v, ",");

    String [] cs = new String [al.size ()]; 
    for (int i = 0; i < al.size (); i++)
    {
      cs [i] = (String) al.get (i);
    }

    return cs;
  }

  //======= implement TableCellRenderer ========

  static Color c1 = new Color (0xefF3FF);
  /**
   * Background for selected rows; c1 is used for even unselected rows and white for odd ones.
   */
  static Color cs = new Color (0x3982de);

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Cell values must be StylingRule: another type fails the cast, and null fails inside
    // setStylingRule.
    StylingRule sr = (StylingRule) value;
    this.setStylingRule (sr);

    if (isSelected)
    {
      this.setBackground (cs);
    }
    else
    {
      // Rows 0, 2, 4 get c1 and rows 1, 3, 5 get white, giving striped rows.
      if (row % 2 == 0)
        this.setBackground (c1);
      else
        this.setBackground (Color.white);
    }

    // The same instance is returned for every cell; the table paints it before the next call
    // overwrites its labels.
    return this;
  }
}
