/*
 * Shows and edits the annotation text metadata for one column of a base table in a data source:
 * the map base scale, the text expression and a set of text attributes held in a sub-panel. The
 * constructor fills the column combo from Methods.getAnnotationTextColumns and loads the metadata
 * of the selected column. Each change of column first offers to save unsaved edits of the column
 * still shown, then fetches the new column's metadata through
 * Methods.getAnnotationTextTableMetadata. Edits are tracked by a local flag plus the sub-panel's
 * own flag. Saving validates the scale and writes through
 * Methods.updateUserAnnotationTextMetadata.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeSelectionDialog;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

public class AnnotationTextMetadataPanel extends JPanel
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
  /**
   * Covers only the scale and expression fields; the attributes sub-panel keeps its own flag, and
   * isModified combines the two.
   */
  private boolean modified = false;
  private String  dataSource = null;
  private String  baseTable = null;
  
  private JLabel mbscaleLabel = new JLabel();
  private JTextField mbscaleTxt = new JTextField();
  private JLabel textexpLabel = new JLabel();
  private JTextField textexpTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JLabel textattrLabel = new JLabel();
  private AnnotationTextMetadataAttrsPanel textattrPanel = 
        new AnnotationTextMetadataAttrsPanel(null);
  private JLabel basetableLabel = new JLabel();
  private JLabel basecolumnLabel = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JComboBox basecolumnCombo = new JComboBox();
  private JButton updateMetadata = new JButton();
  private JButton tableColumns = new JButton();
  /**
   * Column whose metadata the fields currently show, null until the first load; saving writes to
   * this column rather than to the combo's selection, so that edits made before a column switch go
   * to the column they belong to.
   */
  private String lastSelected = null;

  /**
   * Creates a panel to display the annotation text metadata for the specified
   * base table and base column.
   */
  public AnnotationTextMetadataPanel(String dsrc, String table)
  {
    this.dataSource = dsrc;
    this.baseTable = table;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // With a null data source or table, the combo stays empty and the table field stays blank.
    if (dsrc != null && table != null)
    {
      basetableTxt.setText(table);
      String[] columns = Methods.getAnnotationTextColumns(dataSource, baseTable);
      
      // Add the columns to the combo box.
      if (columns != null)
      {
        for (int i = 0; i < columns.length; i++)
          basecolumnCombo.addItem(columns[i]);
        // Loads the first column's metadata; if adding items already fired the combo listener,
        // lastSelected matches and this call returns at once.
        basecolumnCombo_actionPerformed(null); 
      }
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(381, 410));
    this.setPreferredSize(new Dimension(275, 335));
    
    basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    this.add(basetableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    basetableTxt.setEditable(false);
    // Registered before the constructor adds columns, so the listener is already in place when the
    // combo is filled.
    basecolumnCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        basecolumnCombo_actionPerformed(e);
      }
    });
    this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    
    basecolumnLabel.setText(MessagesBundle.getMessage("Label_annotation_column"));
    this.add(basecolumnLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(basecolumnCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    
    mbscaleLabel.setText(MessagesBundle.getMessage("Label_map_basescale"));
    this.add(mbscaleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(mbscaleTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    
    textexpLabel.setText(MessagesBundle.getMessage("Label_text_expression"));
    this.add(textexpLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(textexpTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    
    textattrLabel.setText(MessagesBundle.getMessage("Label_text_attributes"));
    this.add(textattrLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    // The attributes panel spans three grid columns and two rows and takes all spare height
    // through its vertical weight of 1.0.
    this.add(textattrPanel, new GridBagConstraints(0, 5, 3, 2, 1.0, 1.0
              ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    
    updateMetadata.setText(MessagesBundle.getMessage("Button_update_metadata"));
    updateMetadata.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateMetadata_actionPerformed(e);
      }
    });
    this.add(updateMetadata, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    
    tableColumns.setText(MessagesBundle.getMessage("Button_table_column"));
    tableColumns.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tableColumns_actionPerformed(e);
      }
    });
    // Placed in column 2 on the text expression row, since the column it picks replaces that
    // field's text.
    this.add(tableColumns, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    
    // Only typed keys set the flag; the setText calls in setMapBaseScale and setExpression fire no
    // key events, so loading a column leaves the panel unmodified.
    mbscaleTxt.addKeyListener(new KeyListener() {
    public void keyPressed(KeyEvent e) {  
      }
      public void keyTyped(KeyEvent e) {
        modified = true;
      }
      public void keyReleased(KeyEvent e) {        
      }
    });
    textexpTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {  
      }
      public void keyTyped(KeyEvent e) {
        modified = true;
      }
      public void keyReleased(KeyEvent e) {        
      }
    });
  }
  
  /**
   * Returns true if annotation text metadata of this panel has been modified.
   */
  public boolean isModified()
  {
    if (modified || textattrPanel.isModified())
      return true;
    return false;
  }
  
  public void setModified(boolean value)
  {
    modified = value;
    // Clears or sets both flags together so isModified reflects the sub-panel as well after a load
    // or save.
    textattrPanel.setModified(value);
  }
  
  /**
   * Sets the base scale value to be displayed.
   */
  public void setMapBaseScale(double scale)
  {
    // Formatting follows the default locale, e.g. 25000.0 appears as "25,000" in a US locale and
    // getMapBaseScale parses it back to 25000; negative scales display as "0".
    NumberFormat nf = NumberFormat.getInstance();
    
    if (scale < 0.0)
      mbscaleTxt.setText("0");
    else
      mbscaleTxt.setText(nf.format(scale));
  }
  
  /**
   * Returns the current value of base scale.
   */
  public double getMapBaseScale()
  {
    String text = mbscaleTxt.getText();
    
    if (text == null || text.length() == 0)
      return 0.0;
    
    NumberFormat nf = NumberFormat.getInstance();
    
    try
    {
      // NumberFormat.parse reads the leading number and ignores trailing text, so "12abc" gives
      // 12; empty, unparsable or negative text all give 0.0.
      double scale = nf.parse(text).doubleValue();
      
      if (scale < 0.0)
        return 0.0;
      return scale;
    }
    catch(Exception e)
    {
      return 0.0;
    }
  }
  
  /**
   * Sets the text expression for the text field.
   */
  public void setExpression(String expr)
  {
    if (expr == null)
      textexpTxt.setText("");
    else
      textexpTxt.setText(expr);
  }
  
  /**
   * Returns the current value of base expression.
   */
  public String getExpression()
  {
    return textexpTxt.getText();
  }
  
  /**
   * Returns the metadata attributes panel.
   */
  public AnnotationTextMetadataAttrsPanel getMetadataAttributesPanel()
  {
    return this.textattrPanel;
  }
  
  public String getBaseTable()
  {
    return this.baseTable;
  }
  
  public String getBaseColumn()
  {
    // An empty combo gives null; otherwise the selected item's string form.
    if (basecolumnCombo.getItemCount() < 1)
      return null;
    return basecolumnCombo.getSelectedItem().toString();
  }
  
  private void basecolumnCombo_actionPerformed(ActionEvent e)
  {
    // No data source, table or columns: the fields are reset to an empty state and lastSelected is
    // left as it is.
    if (dataSource == null || baseTable == null || basecolumnCombo.getItemCount() == 0)
    {
      setMapBaseScale(0.0);
      setExpression("");
      textattrPanel.updateUI(null);
      return;
    }
    
    // Skip this if the same column has been selected.
    if (lastSelected != null && 
        lastSelected.equalsIgnoreCase(basecolumnCombo.getSelectedItem().toString()))
      return;
    
    // Update the changes of the last selection if they need to be preserved.
    if (lastSelected != null && isModified())
    {
      String message = MessagesBundle.getFormattedMessage("update_annotext_metadata", 
                         baseTable, lastSelected);
      int sel = JOptionPane.showConfirmDialog(this, message,
                  MessagesBundle.getMessage("Save_metadata"), JOptionPane.YES_NO_OPTION);
    
      // Any answer other than No or closing the dialog is treated as Yes.
      if (sel != JOptionPane.NO_OPTION && sel != JOptionPane.CLOSED_OPTION)
      {
        // If the save fails, the combo is set back to the previous column so the unsaved edits
        // stay on screen; that reselection reaches this method again and returns early at the
        // same-column check.
        if (! updateMetadata_actionPerformed(null))
        { 
          basecolumnCombo.setSelectedItem(lastSelected);
          return;
        }
      }
    }
    
    // Get the metadata for the newly selected column.
    String[] attrs = Methods.getAnnotationTextTableMetadata(dataSource, 
        baseTable, basecolumnCombo.getSelectedItem().toString());
    
    if (attrs == null)
    {
      setMapBaseScale(0.0);
      setExpression("");
      textattrPanel.updateUI(null);
    }
    else
    {
      setMapBaseScale(Double.parseDouble(attrs[0]));
      setExpression(attrs[1]);
      textattrPanel.updateUI(attrs[2]);
    }
    
    // Reached after both the null and loaded cases, so the new column becomes current and freshly
    // loaded values are not counted as edits.
    lastSelected = basecolumnCombo.getSelectedItem().toString();
    setModified(false);
  }
  
  /**
   * Updates the metadata of the current selected annotation column.
   */
  public boolean updateMetadata()
  {
    // Same path as the button; returns true when there is nothing to save or the save succeeded,
    // false on a bad scale or a failed update.
    return updateMetadata_actionPerformed(null);
  }
  
  private boolean updateMetadata_actionPerformed(ActionEvent e)
  {
    // The column-switch path only calls this when something is modified, so this warning appears
    // from the button or the public updateMetadata; it still returns true so callers treat it as
    // nothing pending.
    if (!isModified())
    {
      // Metadata has not been modified, so nothing to update.
      log.info("Annotation text metadata has not been modified.");      
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Annotation_metadata_notmodified"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);

      return true;
    }
    
    NumberFormat nf = NumberFormat.getInstance();
    
    try
    {
      // Parsed only to validate; empty or non-numeric text stops the save. A negative value such
      // as "-5" passes here but getMapBaseScale clamps it, so 0.0 is stored.
      nf.parse(mbscaleTxt.getText()).doubleValue();
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Numeric_mapbase_scale"),
            MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
          return false;
    }
    
    // Writes the scale, expression and the sub-panel's current XML for lastSelected, the column
    // the fields were loaded from.
    boolean update = Methods.updateUserAnnotationTextMetadata(dataSource, baseTable, 
                       lastSelected, getMapBaseScale(), getExpression(), 
                       textattrPanel.getCurrentXML());
    
    if (update)
    {
      log.info("Update of annotation text metadata for table " + baseTable + " and column " +
               lastSelected + " was successful.");
      // Flags are cleared only on success; after a failure they stay set so the user can retry or
      // be prompted again on a column switch.
      setModified(false);
      return true;
    }
    
    JOptionPane.showMessageDialog(this,
        MessagesBundle.getFormattedMessage("unabletoupdate_annotext_metadata", 
            baseTable, lastSelected),
          MessagesBundle.getMessage("Error_message"),
        JOptionPane.WARNING_MESSAGE);
      return false;
  }
  
  private void tableColumns_actionPerformed(ActionEvent e)
  {
    String[] allAttributes = Methods.getNonComplexAttributeNames(dataSource, 
                               getBaseTable(), false);
    // No attribute list means no dialog opens and the expression is unchanged.
    if (allAttributes == null)
      return;
    
    AttributeSelectionDialog attrdlg = new AttributeSelectionDialog();
    attrdlg.setAttributes(allAttributes);
    attrdlg.setSingleSelection(true);
    
    String expr = getExpression();
    // The current expression is offered as the preselected attribute so the dialog opens on it.
    if (expr != null)
    {
      String[] attr = new String[1];
      attr[0] = expr;
      attrdlg.setSelectedAttributes(attr);
    }
    
    attrdlg.setVisible(true);

    // The expression changes only when the dialog closes with a positive status and at least one
    // attribute picked. A pick marks the panel modified, so it can be saved.
    if (attrdlg.getCloseStatus())
    {
      String[] sel = attrdlg.getSelectedAttributes();
      if (sel != null && sel.length > 0)
      {
        setExpression(sel[0]);
        // Sets only the local flag; the attributes sub-panel's flag is untouched.
        modified = true;
      }
    }
  }
}
