/*
 * Shows and collects the advanced settings of a vector theme: key column, caching mode, table
 * alias, highlight style, fetch size, translation class, and a two-column table of info columns.
 * setProperties fills the widgets and the getters read them back. The getters turn a blank alias,
 * highlight style or translation class into null, and a fetch size below 1 or unreadable into 100.
 * Typing in any text field, choosing a caching mode or a style, and an accepted info-column edit
 * all go through changed(), which sets the modified flag and fires a state change. The info
 * columns are held by the nested MyTableModel as {column, name} pairs and are replaced as a whole
 * after each edit dialog.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
*  This class sets up UI to present vector theme advanced properties or get 
*  user input from the UI.
**/
public class VectorThemeAdvancedPanel extends ParameterPanel
{
  /**
   * The combo box lists the modes in this order, and setProperties falls back to index 0,
   * "NORMAL", when no mode matches.
   */
  private static String[]  CACHE_MODES= { "NORMAL", "NONE", "ALL" };
  private static ImageIcon icon       = Icons.getIcon("edit16.png");

  //auto-generated variables
  private JTextField         aliasTxt;
  private JTextField         fetchsizeTextField;
  private JButton            jButton_edit;
  private JButton            jButton_style;
  private JComboBox          jComboBox_caching;
  private JLabel             jLabel1;
  private JLabel             jLabel2;
  private JLabel             jLabel3;
  private JLabel             jLabel4;
  private JLabel             jLabel5;
  private JLabel             jLabel6;
  private JLabel             jLabel7;
  private JScrollPane        jScrollPane1;
  private JTable             jTable1;
  private JTextField         jTextFieldHLStyle;
  private JTextField         jTextField_keycol;
  private JTextField         jTextField_nlsClass;
  /**
   * Starts with null data, so the info-column table shows no rows until setData is called.
   */
  private MyTableModel model=new MyTableModel((String[][])null);
  private String dataSource=null;
  private String[] tableAttributes=null;
  /**
   * Set by changed() on user edits; setProperties puts it back to its earlier value once it has
   * filled the widgets.
   */
  private boolean modified=false;

  /**
   * Creates new VectorThemeAdvancedPanel object
   *
   * @param dsrc the data source of the vector theme
   */
  public VectorThemeAdvancedPanel(String dsrc)
  {
    super();
    dataSource = dsrc;
    initComponents();
  }

  /**
   * Sets the layer/theme properties
   *
   * @param keyCol the key column
   * @param cachingMode the caching mode
   * @param tableAlias the table alias
   * @param highlightStyle the highlight style
   * @param fetchSize the fetch size
   * @param resClassName the resource bundle class name
   * @param infoCols the information columns
   */
  public void setProperties(String keyCol, String cachingMode,
                            String tableAlias, String highlightStyle,
                            int fetchSize, String resClassName, String[][] infoCols)
  {
    // Selecting in the combo box fires its ActionListener and so calls changed(). The flag is
    // saved here and restored at the end, so loading values is not counted as an edit, although a
    // state-change event still fires.
    boolean oldvalue=modified;
    // A null key column shows "ROWID"; any other is shown in upper case.
    jTextField_keycol.setText((keyCol == null) ? "ROWID" : keyCol.toUpperCase());
    // A null or blank alias leaves the field as it is and does not clear it; the highlight style
    // and resource class behave the same way.
    if (tableAlias != null && tableAlias.trim().length() > 0)
      aliasTxt.setText(tableAlias.trim());
    // A null or unknown caching mode leaves "NORMAL" selected, because equalsIgnoreCase(null) is
    // false for every mode.
    jComboBox_caching.setSelectedIndex(0);
    for (int i = 0; i < CACHE_MODES.length; i++)
    {
      if (CACHE_MODES[i].equalsIgnoreCase(cachingMode))
      {
        jComboBox_caching.setSelectedItem(CACHE_MODES[i]);
        break;
      }
    }
    if (highlightStyle != null)
      jTextFieldHLStyle.setText(highlightStyle);
    setFetchSize(fetchSize);
    // The caller's array is kept by the model itself, and getInfoColumns returns that same array.
    model.setData(infoCols);
    setResourceClassName(resClassName);
    modified=oldvalue;
  }

  /**
   * Sets the table attribute names that can be used as info columns
   * @param attrs the attributes, null if not available
   */
  public void setTableAttributes(String[] attrs)
  {
    tableAttributes=attrs;
  }

  /**
   * Gets the caching mode
   *
   * @return the caching mode
   */
  public String getCachingMode()
  {
    return (String) jComboBox_caching.getSelectedItem();
  }

  /**
   * Gets the key column
   *
   * @return the key column
   */
  public String getKeyColumn()
  {
    return jTextField_keycol.getText();
  }

  /**
   * Gets the table alias
   *
   * @return the table alias
   */
  public String getTableAlias()
  {
    // Surrounding spaces are trimmed, and an empty result is reported as null.
    String alias = aliasTxt.getText().trim();

    if (alias != null && alias.length() > 0)
      return alias;
    else
      return null;
  }

  /**
   * Gets an array of selected hidden information columns
   *
   * @return an array of column names
   */
  public String[][] getInfoColumns()
  {
    // Returns the model's own array, null when there are no info columns.
    return model.data;
  }

  /**
   * Gets the highlight style
   *
   * @return the highlight style
   */
  public String getHighlightStyle()
  {
    String hls = jTextFieldHLStyle.getText().trim();
    if (hls != null && hls.length() > 0)
      return hls;
    else
      return null;
  }

  /**
   * Sets the fetch size
   *
   * @param size the fetch size
   */
  public void setFetchSize(int size)
  {
    // Sizes below 1, including 0 and negatives, show 100. The locale's NumberFormat may add
    // grouping, so 1500 can appear as "1,500".
    NumberFormat nf = NumberFormat.getInstance();
    if (size < 1)
      fetchsizeTextField.setText(nf.format(100));
    else
      fetchsizeTextField.setText(nf.format(size));
  }

  /**
   * Gets the fetch size
   *
   * @return the fetch size
   */
  public int getFetchSize()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      // NumberFormat reads grouped text and stops at the first character it cannot use, so "1,500"
      // gives 1500 and "12abc" gives 12. intValue truncates, so "0.5" gives 0, which then becomes
      // 100. Text with no leading number throws ParseException and also gives 100.
      int size = nf.parse(fetchsizeTextField.getText()).intValue();
      if (size < 1)
        return 100;
      else
        return size;
    }
    catch (Exception e)
    {
      return 100;
    }
  }

  /**
   * A null or empty name leaves the field's current text.
   */
  public void setResourceClassName(String clsName)
  {
    if (clsName != null && clsName.length() > 0)
      jTextField_nlsClass.setText(clsName);
  }

  /**
   * Gets the resource bundle class name
   * @return the resource bundle class name
   */
  public String getResourceClassName()
  {
    // Trimmed; blank text is reported as null.
    String res = jTextField_nlsClass.getText();
    if (res != null)
    {
      res = res.trim();
      if (res.length() == 0)
        return null;
      else
        return res;
    }
    else
      return null;
  }

  /**
   * Sets the data source of the vector theme
   * @param dataSource the data source of the vector theme
   */
  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }

  /**
   * Gets the data source of the vector theme
   * @return the data source of the vector theme
   */
  public String getDataSource()
  {
    return dataSource;
  }


  /**
   * Creates the widgets and connects each key or action listener to a handler that ends in
   * changed(). A GroupLayout from the org.jdesktop.layout library then puts the labels in a left
   * column, the inputs in a right column with the Select button beside them, and the edit button
   * under the "Info Columns:" label next to the table.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    jLabel1 = new JLabel();
    jTextField_keycol = new JTextField();
    jLabel2 = new JLabel();
    jComboBox_caching = new JComboBox<>();
    jLabel3 = new JLabel();
    aliasTxt = new JTextField();
    jLabel4 = new JLabel();
    jTextFieldHLStyle = new JTextField();
    jButton_style = new JButton();
    jLabel5 = new JLabel();
    fetchsizeTextField = new JTextField();
    jLabel6 = new JLabel();
    jTextField_nlsClass = new JTextField();
    jLabel7 = new JLabel();
    jScrollPane1 = new JScrollPane();
    jTable1 = new JTable();
    jButton_edit = new JButton();

    jLabel1.setText("Key Column:");

    jTextField_keycol.setText("ROWID");
    jTextField_keycol.addKeyListener(new KeyAdapter()
    {
      @Override
	public void keyTyped(KeyEvent evt)
      {
        jTextField_keycolKeyTyped(evt);
      }
    });

    jLabel2.setText("Caching:");

    jComboBox_caching.setModel(new DefaultComboBoxModel<>(CACHE_MODES));
    // Also fires when code changes the selection, as setProperties does.
    jComboBox_caching.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent evt)
      {
        jComboBox_cachingActionPerformed(evt);
      }
    });

    jLabel3.setText("Table Alias:");

    aliasTxt.addKeyListener(new KeyAdapter()
    {
      @Override
	public void keyTyped(KeyEvent evt)
      {
        aliasTxtKeyTyped(evt);
      }
    });

    jLabel4.setText("Highlight Style:");

    jTextFieldHLStyle.addKeyListener(new KeyAdapter()
    {
      @Override
	public void keyTyped(KeyEvent evt)
      {
        jTextFieldHLStyleKeyTyped(evt);
      }
    });

    jButton_style.setText("Select");
    jButton_style.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent evt)
      {
        jButton_styleActionPerformed(evt);
      }
    });

    jLabel5.setText("Fetch Size:");

    fetchsizeTextField.setText("100");
    fetchsizeTextField.addKeyListener(new KeyAdapter()
      {
        @Override
	public void keyTyped(KeyEvent evt)
        {
          fetchsizeTextFieldKeyTyped(evt);
        }
      });

    jLabel6.setText("Translation Class:");

    jTextField_nlsClass.setToolTipText("Name of a resource bundle class.");
    jTextField_nlsClass.addKeyListener(new KeyAdapter()
    {
      @Override
	public void keyTyped(KeyEvent evt)
      {
        jTextField_nlsClassKeyTyped(evt);
      }
    });

    jLabel7.setText("Info Columns:");

    jTable1.setModel(model);
    jScrollPane1.setViewportView(jTable1);

    jButton_edit.setIcon(icon);
    jButton_edit.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent evt)
      {
        jButton_editActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel1)
          .add(jLabel2)
          .add(jLabel3)
          .add(jLabel4)
          .add(jLabel5)
          .add(jLabel6)
          .add(jLabel7))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
          .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
              .add(GroupLayout.LEADING, jTextField_nlsClass)
              .add(GroupLayout.LEADING, fetchsizeTextField)
              .add(GroupLayout.LEADING, jTextFieldHLStyle)
              .add(GroupLayout.LEADING, aliasTxt)
              .add(GroupLayout.LEADING, jComboBox_caching, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .add(GroupLayout.LEADING, jTextField_keycol, GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
            .add(19, 19, 19)
            .add(jButton_style)
        ))
        .addContainerGap())
      .add(layout.createSequentialGroup()
        .add(10, 10, 10)
        .add(jButton_edit)
        .addContainerGap(400, Short.MAX_VALUE)
    ));
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel1)
          .add(jTextField_keycol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel2)
          .add(jComboBox_caching, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel3)
          .add(aliasTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel4)
          .add(jTextFieldHLStyle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton_style))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel5)
          .add(fetchsizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel6)
          .add(jTextField_nlsClass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.UNRELATED)
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup()
            .add(jLabel7)
            .addPreferredGap(LayoutStyle.RELATED, 135, Short.MAX_VALUE)
          .add(jButton_edit))
          .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE))
        .addContainerGap())
    );

  }//GEN-END:initComponents
  //method automatically called by generated code above
  private void jButton_styleActionPerformed(ActionEvent evt)
  {//GEN-FIRST:event_jButton_styleActionPerformed
    // The style picker gets the second element of the array Util.breakDownDataSrc returns for the
    // data source, and is limited to the six listed style types.
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    String style = StylePickerUtil.callStylePicker(null,
                                             styManager, info[1],
                                             new String[]
                                             {"COLOR", "MARKER", "LINE", "AREA",
                                             "ADVANCED", "TEXT"});
    // A null result leaves the field and the modified flag unchanged.
    if (style != null)
    {
      jTextFieldHLStyle.setText(style);
      changed();
    }
  }//GEN-LAST:event_jButton_styleActionPerformed

  private void jButton_editActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton_editActionPerformed
  {
    // Both arrays are null when the model has no rows, and the edit panel is built from the same
    // pairs in the same order.
    String[] columns = model.getColumns();
    String[] names = model.getNames();
    HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(tableAttributes,
        columns, names);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"),
                                           hiddenPanel);
    editDialog.setSize(400, 300);
    editDialog.show();

    // Results are read only when the dialog was not cancelled; a cancel just disposes of it and
    // keeps the old info columns.
    if (!editDialog.isCancelled())
    {
    	hiddenPanel.forceTableEndEditing();
      columns = hiddenPanel.getColumnNames();
      names = hiddenPanel.getAttributeNames();
      // The modified flag depends on what the edit panel reports, but the table is reloaded from
      // it either way once OK is chosen.
      if (hiddenPanel.isModified())
        changed();
      editDialog.dispose();
      // An empty or null column list clears the table, and the names array must be at least as
      // long as the column array.
      model.setData(columns, names);
    }
    else
    {
      editDialog.dispose();
    }

  }//GEN-LAST:event_jButton_editActionPerformed

  private void jComboBox_cachingActionPerformed(ActionEvent evt)//GEN-FIRST:event_jComboBox_cachingActionPerformed
  {//GEN-HEADEREND:event_jComboBox_cachingActionPerformed
    changed();
  }//GEN-LAST:event_jComboBox_cachingActionPerformed

  private void jTextField_keycolKeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField_keycolKeyTyped
  {//GEN-HEADEREND:event_jTextField_keycolKeyTyped
    changed();
  }//GEN-LAST:event_jTextField_keycolKeyTyped

  private void aliasTxtKeyTyped(KeyEvent evt)//GEN-FIRST:event_aliasTxtKeyTyped
  {//GEN-HEADEREND:event_aliasTxtKeyTyped
    changed();
  }//GEN-LAST:event_aliasTxtKeyTyped

  private void jTextFieldHLStyleKeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextFieldHLStyleKeyTyped
  {//GEN-HEADEREND:event_jTextFieldHLStyleKeyTyped
    changed();
  }//GEN-LAST:event_jTextFieldHLStyleKeyTyped

  private void fetchsizeTextFieldKeyTyped(KeyEvent evt)//GEN-FIRST:event_fetchsizeTextFieldKeyTyped
  {//GEN-HEADEREND:event_fetchsizeTextFieldKeyTyped
    changed();
  }//GEN-LAST:event_fetchsizeTextFieldKeyTyped

  private void jTextField_nlsClassKeyTyped(KeyEvent evt)//GEN-FIRST:event_jTextField_nlsClassKeyTyped
  {//GEN-HEADEREND:event_jTextField_nlsClassKeyTyped
    changed();
  }//GEN-LAST:event_jTextField_nlsClassKeyTyped


  /**
   * The central point for every user edit. fireStateChanged is inherited from ParameterPanel and
   * notifies the listeners registered there.
   */
  private void changed()
  {
    modified=true;
    fireStateChanged();
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    // Fires no event; it only overwrites the flag.
    modified=value;
  }

  /**
   * Read-only model for the info columns: each row is a two-element {column, name} array, and a
   * null array means no rows.
   */
  static class MyTableModel extends AbstractTableModel
  {
    String[][] data=null;
    public MyTableModel(String[][] data)
    {
      this.data=data;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int column)
    {
      return column==0?MessagesBundle.getMessage("Table_column"):MessagesBundle.getMessage("Table_name");
    }

    public int getRowCount()
    {
      return data==null?0:data.length;
    }

    public Object getValueAt(int row, int col)
    {
      // No null check is needed here, because getRowCount reports 0 rows while data is null.
      return data[row][col];
    }

    /**
     * New data fires a full data change. Clearing fires a deletion of the old rows: clearing 3
     * rows sends rowsDeleted(0, 2), and clearing an already empty model still sends (0, 0).
     */
    public void setData(String[][] data)
    {
      int oldlen=0;
      if(this.data!=null)
        oldlen=this.data.length;
      this.data=data;
        if(data!=null)
          fireTableDataChanged();
        else
          fireTableRowsDeleted(0, Math.max(0, oldlen-1));
    }

    public void setData(String[] cols, String[] names)
    {
      if(cols==null || cols.length==0)
        setData((String[][])null);
      else  {
        // Pairs the arrays by index: cols {"A","B"} and names {"x","y"} give
        // {{"A","x"},{"B","y"}}.
        String nd[][]=new String[cols.length][];
        for(int i=0; i<cols.length; i++)
          nd[i]=new String[] {cols[i], names[i]};
        setData(nd);
      }
    }

    public String[][] getData()
    {
      return data;
    }

    /**
     * Returns the second entry of every row in row order, or null when there are no rows.
     */
    public String[] getNames()
    {
      if(data==null || data.length==0)
        return null;
      String names[]=new String[data.length];
      for(int i=0; i<data.length; i++)
        names[i]=data[i][1];
      return names;
    }

    /**
     * Returns the first entry of every row in row order, or null when there are no rows.
     */
    public String[] getColumns()
    {
      if(data==null || data.length==0)
        return null;
      String cols[]=new String[data.length];
      for(int i=0; i<data.length; i++)
        cols[i]=data[i][0];
      return cols;
    }
  }
}
