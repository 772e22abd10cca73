/*
 * A Swing form for advanced WMS request settings: image format, background color, transparency,
 * comma-separated styles, and a name/value table of vendor parameters. Callers load and read
 * values through the public setters and getters, and vendor parameters travel as a String[2][n]
 * array through the nested MyTableModel. The listeners on the format combo, color button,
 * transparency box, styles field and add/remove buttons set the shared modified flag and call
 * fireStateChanged. selectedRow tracks the table's selection, and updateRemoveButtonStatus must
 * run after it changes so that Remove is enabled only when a row is selected.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.sdovis.VisConstants;
import oracle.sdovis.util.Util;

public class WmsAdvancedPanel extends ParameterPanel
{
  private JLabel formatLabel      = new JLabel();
  private JLabel bgcolorLabel     = new JLabel();
  private JLabel stylesLabel      = new JLabel();
  private JLabel vspLabel         = new JLabel();
  private JComboBox formatCombo   = new JComboBox();
  private JCheckBox transpBox     = new JCheckBox();
  private JButton bgcolorButton   = new JButton();
  private JButton addvspButton    = new JButton();
  private JButton remvspButton    = new JButton();
  private JTextField stylesTxt    = new JTextField();

  /**
   * One model instance backs jTable1, and the add/remove handlers edit it directly.
   */
  private MyTableModel  model     = new MyTableModel();
  private JTable        jTable1   = new JTable(model);
  private JScrollPane   jScrollPane1 = new JScrollPane(jTable1);
    
  /**
   * The listeners set this to true, and only setModified clears it. Programmatic setters other
   * than the format combo's do not touch it.
   */
  private boolean        modified  = false;

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private JLabel label_Filler = new JLabel();

  /**
   * -1 means no row is selected. The selection listener updates it, and the add/remove handlers
   * and setVendorParameters set it explicitly.
   */
  private int selectedRow = -1;

  public WmsAdvancedPanel()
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
    this.setSize(new Dimension(358, 261));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
        .getMessage("Advanced_parameters")));
    formatLabel.setText(MessagesBundle.getMessage("Label_format"));
    bgcolorLabel.setText(MessagesBundle.getMessage("Label_background_color"));
    stylesLabel.setText(MessagesBundle.getMessage("Label_styles"));
    vspLabel.setText(MessagesBundle.getMessage("Label_vendor_parameters"));
    transpBox.setText(MessagesBundle.getMessage("Label_transparent"));
    transpBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        transpBox_actionPerformed(e);
      }
    });
    addvspButton.setText(MessagesBundle.getMessage("Button_add"));
    addvspButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addvspButton_actionPerformed(e);
      }
    });
    remvspButton.setText(MessagesBundle.getMessage("Button_remove"));
    remvspButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        remvspButton_actionPerformed(e);
      }
    });
    formatCombo.setEditable(true);
    formatCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        formatCombo_actionPerformed(e);
      }
    });
    // This runs after the combo's listener is registered, so filling and selecting the default
    // formats also goes through formatCombo_actionPerformed.
    setFormats(null);
    // The button's background is the stored color itself, and getBackgroundColor reads it back
    // from there.
    bgcolorButton.setBackground(VisConstants.DEFAULT_MAP_BACKGROUND);
    bgcolorButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bgcolorButton_actionPerformed(e);
      }
    });
    add(formatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,
            10, 0, 0), 0, 0));
    add(formatCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
            10, 10, 0, 10), 0, 0));
    add(bgcolorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
            10, 0, 0), 0, 0));
    add(bgcolorButton,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 10, 10));
    add(transpBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
            10, 0, 0), 0, 0));
    add(stylesLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
            10, 0, 0), 0, 0));
    add(stylesTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 10), 55, 0));
    add(vspLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,
            10, 0, 0), 0, 0));
    // Add and Remove share grid cell (0,6), both anchored SOUTHEAST. Add's 25-pixel bottom inset
    // lifts it above Remove so the two stack instead of overlapping.
    add(addvspButton,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(10, 0, 25, 0), 0, 0));
    add(remvspButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(
            0, 0, 0, 0), 0, 0));
    // The table spans columns 1–3 and rows 4–6 with weight 1.0 so it takes spare space. The
    // negative internal padding (-200, -240) shrinks its preferred size so it does not force the
    // panel larger.
    add(jScrollPane1, new GridBagConstraints(1, 4, 3, 3, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 10, 0, 10), -200, -240));
    // This empty label in row 7 has vertical weight 1.0, so it shares leftover height with the
    // table below the other rows.
    add(label_Filler, new GridBagConstraints(1, 7, 1, 1, 0.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
            0, 0, 0), 0, 0));
    stylesTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      // Each typed character marks the panel modified and notifies listeners, even if the text
      // ends up unchanged.
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged( ListSelectionEvent e ) {
            // ignore extra messages
            if (e.getValueIsAdjusting()) return;
            
            // getSelectedRow returns -1 when the selection is cleared. This listener does not
            // refresh the Remove button.
            selectedRow = jTable1.getSelectedRow();
          }
        });
    updateRemoveButtonStatus();
  }

  /**
   * A null or empty array loads five default MIME types. Otherwise the given formats are loaded in
   * order. In both cases the first entry is then selected.
   */
  public void setFormats(String[] formats)
  {
    formatCombo.removeAllItems();
    
    if (formats == null || formats.length == 0)
    {
      formatCombo.addItem("image/png");
      formatCombo.addItem("image/gif");
      formatCombo.addItem("image/jpeg");
      formatCombo.addItem("image/svg+xml");
      formatCombo.addItem("image/png8");
    }
    else
    {
      for ( int i = 0; i < formats.length; i++)
        formatCombo.addItem(formats[i]);
    }
    
    formatCombo.setSelectedIndex(0);
  }

  /**
   * Null is ignored. Because the combo is editable, a format not in the list still becomes the
   * selected item.
   */
  public void setFormat(String format)
  {
    if (format == null) return;
    formatCombo.setSelectedItem(format);
  }

  public String getFormat()
  {
    return formatCombo.getSelectedItem().toString();
  }

  public boolean isTransparent()
  {
    return transpBox.isSelected();
  }

  public void setTransparent(boolean value)
  {
    transpBox.setSelected(value);
  }

  public Color getBackgroundColor()
  {
    return bgcolorButton.getBackground();
  }

  public String getBackgroundColorHex()
  {
    String c = StyleUtils.getHexidecimalString(getBackgroundColor());
    if (c == null)
      return null;
    // Only the first '#' is swapped, so a string such as "#FFFFFF" comes back as "0xFFFFFF".
    return c.replaceFirst("#", "0x");
  }
  
  public void setBackgroundColor(Color c)
  {
    if (c == null) return;
    bgcolorButton.setBackground(c);
  }

  /**
   * A null string, or one that StyleUtils.getColor cannot turn into a color, leaves the current
   * color unchanged.
   */
  public void setBackgroundColor(String c)
  {
    if (c == null) return;
    Color color = StyleUtils.getColor(c);
    if (color != null)
      bgcolorButton.setBackground(color);
  }

  /**
   * After loading, the first row is selected if there is one, otherwise selectedRow becomes -1.
   * Either way the Remove button is brought in line.
   */
  public void setVendorParameters( String[][] vsps)
  {
    model.setData(vsps);
    if ( model.getRowCount() > 0 ) {
      selectedRow = 0;
      jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    } else {
      selectedRow = -1;
    }
    updateRemoveButtonStatus();
  }

  public String[][] getVendorParameters()
  {
    return model.getData();
  }

  private void bgcolorButton_actionPerformed(ActionEvent e)
  {
    Color fc = getBackgroundColor();
    // showDialog returns null when the user cancels, so the check below keeps the old color and
    // leaves modified alone.
    Color c = JColorChooser.showDialog(((Component) e.getSource())
        .getParent(), "Choose Background Color", fc);
    if (c != null)
    {
      bgcolorButton.setBackground(c);
      bgcolorButton.repaint();
      modified = true;
      fireStateChanged();
    }
  }

  private void transpBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void formatCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public String getStylesString()
  {
    return stylesTxt.getText();
  }
  
  /**
   * Returns null both for blank text and when splitting on commas yields nothing, so callers never
   * receive an empty array.
   */
  public String[] getStyles()
  {
    if (stylesTxt.getText().trim().length() == 0)
      return null;

    ArrayList l = Util.splitBy(stylesTxt.getText(), ",");
    if ( l == null || l.size() == 0 )
      return null;
    return (String[])l.toArray(new String[l.size()]);
  }

  public void setStyles(String styles)
  {
    if (styles == null)
      stylesTxt.setText("");
    else
      stylesTxt.setText(styles);
  }
  
  /**
   * Joins with bare commas, so {"a","b","c"} becomes "a,b,c". A null or empty array clears the
   * field.
   */
  public void setStyles(String styles[])
  {
    if ( styles == null || styles.length == 0 ) {
      stylesTxt.setText("");
      return;
    }
    String l = styles[0];
    for ( int i = 1; i < styles.length; i++ )
      l = l + "," + styles[i];
    stylesTxt.setText(l);
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Appends a placeholder "name"/"value" row and selects it. The selection is set after addData
   * because its data-changed event clears the table's selection.
   */
  private void addvspButton_actionPerformed(ActionEvent e)
  {
    model.addData("name", "value");
    selectedRow = model.getRowCount() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    modified = true;
    fireStateChanged();
    updateRemoveButtonStatus();
  }

  /**
   * After removal the same index stays selected, or the previous one if the last row went. With 3
   * rows, removing row 2 leaves 2 rows, so curRow equals the count and row 1 is selected. Removing
   * row 0 selects the new row 0.
   */
  private void remvspButton_actionPerformed(ActionEvent e)
  {
    if (selectedRow < 0) 
      return;
    
    // Any open cell editor is discarded first so its pending value is not written into a row that
    // has shifted or no longer exists.
    if (jTable1.isEditing())
      jTable1.getCellEditor().cancelCellEditing();
    int curRow = selectedRow;
    model.removeData(selectedRow);
    
    if ( model.getRowCount() == 0 ) {
      selectedRow = -1;
    } else if ( curRow == model.getRowCount() ) {
      selectedRow = curRow - 1;
      jTable1.setRowSelectionInterval(curRow - 1, curRow - 1);
    } else {
      selectedRow = curRow;
      jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    modified = true;
    fireStateChanged();
    updateRemoveButtonStatus();
  }

  private void updateRemoveButtonStatus()
  {
    if ( selectedRow == -1 )
      remvspButton.setEnabled(false);
    else
      remvspButton.setEnabled(true);
  }
  
  /**
   * Holds vendor parameters as a Vector of mutable AttrRecord rows with two always-editable
   * columns (name, value), converting to and from the String[2][n] form.
   */
  static class MyTableModel extends AbstractTableModel
  {
    Vector data = new Vector();

    public MyTableModel()
    {
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int column)
    {
      return column == 0 ? MessagesBundle.getMessage("Table_name")
          : MessagesBundle.getMessage("Table_value");
    }

    public int getRowCount()
    {
      if (data == null)
        return 0;
      return data.size();
    }

    public boolean isCellEditable(int row, int col)
    {
      return true;
    }

    public Object getValueAt(int row, int col)
    {
      // Out-of-range rows yield null instead of throwing.
      if (row < 0 || row >= data.size())
        return null;

      AttrRecord rec = (AttrRecord) data.get(row);
      if (col == 0)
        return rec.name;
      else
        return rec.value;
    }

    public void setValueAt(Object value, int row, int col)
    {
      if (row < 0 || row >= data.size())
        return;

      AttrRecord rec = (AttrRecord) data.get(row);
      // Column indexes other than 0 and 1 are ignored. The value is cast to String.
      switch (col)
      {
      case 0:
        rec.name = (String) value;
        fireTableCellUpdated(row, col);
        break;
      case 1:
        rec.value = (String) value;
        fireTableCellUpdated(row, col);
        break;
      }
    }

    // data[0] holds the parameter names, data[1] the matching values
    public void setData(String[][] data)
    {
      // The old row count is needed only for the deletion event fired when null data is passed.
      int oldlen = 0;
      if ( this.data != null )
        oldlen = this.data.size();
      this.data = new Vector();
      if (data != null)
      {
        // The row count comes from data[0].length, so data[1] must be at least as long or indexing
        // fails.
        for ( int i = 0; i < data[0].length; i++ )
        {
          AttrRecord newrec = new AttrRecord();
          newrec.name = data[0][i];
          newrec.value = data[1][i];
          this.data.add(newrec);
        }
        fireTableDataChanged();
      }
      else
      {
        // For 3 old rows this reports rows 0–2 deleted. With no old rows it still fires for the
        // range (0,0).
        fireTableRowsDeleted(0, Math.max(0, oldlen - 1));
      }
    }

    public String[][] getData()
    {
      AttrRecord rec;
      
      if (data == null)
        return null;
      // The result is always two parallel arrays of equal length, and an empty table gives two
      // empty arrays rather than null.
      String[][] vsps = new String[2][data.size()];
      for ( int i = 0; i < data.size(); i++ )
      {
        rec = (AttrRecord)data.get(i);
        vsps[0][i] = rec.name;
        vsps[1][i] = rec.value;
      }
      return vsps;
    }

    public void addData(String name, String value)
    {
      // A null name or value is dropped silently and no event is fired.
      if (name == null || value == null)
        return;
      if (data == null)
        data = new Vector();
      AttrRecord rec = new AttrRecord();
      rec.name = name;
      rec.value = value;
      data.add(rec);
      fireTableDataChanged();
    }

    public void removeData(int row)
    {
      // Out-of-range indexes are ignored, so a stale selectedRow cannot throw here.
      if (data == null || row < 0 || row >= getRowCount())
        return;
      data.remove(row);
      fireTableDataChanged();
    }

    /**
     * A bare pair that the model reads and writes field by field.
     */
    class AttrRecord
    {
      String name = null;
      String value = null;
    }
  }
}
