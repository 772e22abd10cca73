/*
 * Editor for the labeling part of a styling rule, with text fields for the label column, label
 * style and label function. setStylingRule fills the fields and stores the table columns, and
 * setProperties stores the data source and user. The getters read the fields back, with empty text
 * as null. The style button opens a style picker for the stored data source, and the column button
 * opens a single-choice attribute dialog over the stored columns. Because the style handler reads
 * dataSource, setProperties has to run before that button is used.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.AttributeSelectionDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.style.StylingRule;

public class SRLabelingEditPanel extends JPanel
{
  /**
   * Shared by both edit buttons and loaded once for all instances.
   */
  private static ImageIcon editIcon = Icons.getIcon("edit16.png");
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_column = new JTextField();
  private JTextField jTextField_style = new JTextField();
  private JTextField jTextField_function = new JTextField();
  private JButton jButton_label = new JButton(editIcon);
  private JButton jButton_style = new JButton(editIcon);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Invisible filler in row 3 with weighty 1.0; it takes all extra height, so the three field rows
   * stay at the top.
   */
  private JLabel jLabel_filler = new JLabel();
  private String dataSource = null;
  private String user = null;
  private String[] allAttributes = null;
  
  public SRLabelingEditPanel()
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
    this.setSize(new Dimension(342, 116));
    jLabel1.setText(MessagesBundle.getMessage("Label_column"));
    jLabel2.setText(MessagesBundle.getMessage("Label_label_style1"));
    jLabel3.setText(MessagesBundle.getMessage("Label_label_function"));
    jButton_style.setMargin(new Insets(1, 10, 1, 10));
    jButton_style.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_style_actionPerformed(e);
        } 
      });
    jButton_label.setMargin(new Insets(1, 10, 1, 10));
    jButton_label.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_label_actionPerformed(e);
        } 
      });
    // Stays disabled until setStylingRule supplies a non-null column array; nothing in this panel
    // disables it again.
    jButton_label.setEnabled(false);

    this.add(jButton_style,      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 9), 0, 0));
    this.add(jButton_label,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 9), 0, 0));
    this.add(jTextField_function,    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 0), 0, 0));
    this.add(jTextField_style,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_column,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel3,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
    this.add(jLabel2,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jLabel1,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(jLabel_filler,       new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setProperties(String dataSrc, String user)
  {
    dataSource = dataSrc;
    this.user = user;
  }
  public void setStylingRule(StylingRule sr, String[] tableColumns)
  {
    allAttributes = tableColumns;
    // An empty array still enables the button; the dialog then has no attributes to offer.
    if(tableColumns != null)
      jButton_label.setEnabled(true);
    
    String v = sr.getLabelColumn();
    // Null rule values show as empty fields, and the getters turn empty text back into null, so an
    // unchanged field round-trips.
    jTextField_column.setText(v == null ? "" : v);
    v = sr.getLabelStyleName();
    jTextField_style.setText(v == null ? "" : v);
    v = sr.getLabelFunction();
    jTextField_function.setText(v == null ? "" : v);
  }
  
  public String getLabelColumn()
  {
    String v = jTextField_column.getText();
    return v.length()==0 ? null : v; 
  }
  
  public String getLabelStyle()
  {
    String v = jTextField_style.getText();
    return v.length()==0 ? null : v; 
  }
  
  public String getLabelFunction()
  {
    String v = jTextField_function.getText();
    return v.length()==0 ? null : v; 
  }

  private void jButton_style_actionPerformed(ActionEvent e)
  {
    // Only element 1 of the broken-down data source string is passed on to the picker.
    String[] info = Util.breakDownDataSrc(dataSource);
    // The style manager comes from the global navigator, not from the enclosing editing panel.
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    // The picker is limited to the TEXT, MARKER and ADVANCED style types; a null result leaves the
    // field as it was.
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1], new String[]{"TEXT", "MARKER", "ADVANCED"});
    if (style != null)
      jTextField_style.setText(style);
  }
  
  private void jButton_label_actionPerformed(ActionEvent e)
  {
    // Covers clicks made before any columns are known.
    if (allAttributes == null)
      return;
   
    AttributeSelectionDialog attrdlg = new AttributeSelectionDialog();
    attrdlg.setAttributes(allAttributes);
    // The dialog allows a single choice, and the current column is preselected when the field is
    // not empty.
    attrdlg.setSingleSelection(true);

    String labelColumn = getLabelColumn();
    if (labelColumn != null)
    {
      String[] attr = new String[1];     
      attr[0] = labelColumn;
      attrdlg.setSelectedAttributes(attr);
    }
    
    attrdlg.setVisible(true);

    // The choice is applied only when the close status is true, and then only the first selected
    // attribute; otherwise the field keeps its text.
    if (attrdlg.getCloseStatus())
    {
      String[] sel = attrdlg.getSelectedAttributes();
      if (sel != null && sel.length > 0)
        jTextField_column.setText(sel[0]);
    }
  }
}
