/*
 * Edits one styling rule as a form with three parts: a comma-separated list of attribute columns,
 * a feature style name and a query condition. Its rendering rules live in an embedded
 * EditRenderingRulesPanel opened from the advanced button. setStylingRule fills the fields from a
 * StylingRule and remembers the table's columns, and the getters read the fields back, turning
 * empty text into null. The column button first narrows the typed names to real table columns,
 * then lets the user pick in a shuttle dialog and writes the choice back as a comma-joined list.
 * The style and advanced buttons derive a user from the data source given by setProperties, so
 * that call must come first.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class SRRenderingEditPanel extends JPanel
{
  static ImageIcon editIcon = Icons.getIcon ("edit16.png");
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_columns = new JTextField ();
  private JButton jButton_columns = new JButton(editIcon);
  private JTextField jTextField_style = new JTextField();
  private JButton jButton_style = new JButton(editIcon);
  private JTextArea jTextArea_query = new JTextArea();
  private JScrollPane scroll = new JScrollPane(jTextArea_query);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel_filler = new JLabel();
  private JButton jButton_advanced = new JButton();
  /**
   * Set by setProperties; both style handlers pass it to breakDownDataSrc and use element 1 of the
   * result as the user.
   */
  private String dataSource = null;
  private String user = null;
  private String[] allAttributes = null; // contains all table columns
  /**
   * Loaded from the rule and replaced by the column dialog; it shapes the shuttle's two lists,
   * while getColumns reads the text field instead.
   */
  private String[] attrColumns = null;   // contains selected columns for attrs
  /**
   * One instance for the panel's lifetime, so rules loaded by setStylingRule and changed in the
   * advanced dialog persist across openings and are what getRenderingRules returns.
   */
  private EditRenderingRulesPanel editPanel = new EditRenderingRulesPanel(); 

  public SRRenderingEditPanel()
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
    this.setSize(new Dimension(379, 204));
    jLabel1.setText(MessagesBundle.getMessage(
          "Label_attribute_columns"));

    jLabel2.setText(MessagesBundle.getMessage(
          "Label_render_style"));
    
    jLabel3.setText(MessagesBundle.getMessage(
          "Label_query_condition"));

    jButton_columns.setMargin(new Insets(1, 10, 1, 10));
    jButton_columns.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_columns_actionPerformed(e);
      }
    });

    jButton_style.setMargin(new Insets(1, 10, 1, 10));
    jButton_style.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_style_actionPerformed(e);
      }
    });

    jButton_advanced.setText(MessagesBundle.getMessage(
          "Button_advanced"));
    jButton_advanced.setEnabled(true);
    jButton_advanced.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_advanced_actionPerformed(e);
      }
    });

    // Three-column grid: captions in column 0, fields in column 1, edit buttons in column 2. The
    // query area spans columns 1 to 2 and rows 2 to 3 and takes all spare width and height.
    this.add(scroll, new GridBagConstraints(1, 2, 2, 2, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 9, 10), 250, 42));
    this.add(jButton_style, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jTextField_style, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 128, 0));
    this.add(jButton_columns, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jTextField_columns, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 128, 0));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 1));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jButton_advanced, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
    // The filler also has vertical weight 1.0, so extra height is split between it and the query
    // area.
    this.add(jLabel_filler, new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * Must run before the style or advanced button is used, since those handlers hand dataSource
   * straight to breakDownDataSrc.
   */
  public void setProperties (String dsrc, String user)
  {
    this.dataSource = dsrc;
    this.user = user;
  }

  /**
   * sr must be non-null. Null rule values become empty text, so the getters below give null back.
   * A null tableColumns makes the column button do nothing.
   */
  public void setStylingRule (StylingRule sr, String [] tableColumns)
  {
    this.allAttributes = tableColumns;

    String v = sr.getFeatureStyleName ();
    this.jTextField_style.setText(v == null ? "" : v);

    v = sr.getAttributeColumns ();
    this.jTextField_columns.setText(v == null ? "" : v);
    // Taken from the rule's array form, independent of the text just shown, until the column
    // dialog recomputes it.
    this.attrColumns = sr.getAttributeColumnsAsArray ();

    v = sr.getFeatureCond ();
    this.jTextArea_query.setText(v == null ? "" : v);

    this.editPanel.setAllColumns (this.allAttributes);
    this.editPanel.setRenderingRules (sr.getRenderingRules ());
  }

  /**
   * Empty text maps to null; text is not trimmed, so blanks come back as typed.
   */
  public String getFeatureStyleName ()
  {
    String v = this.jTextField_style.getText ();
    return v.length () == 0 ? null : v;
  }

  public String [] getColumns ()
  {
    String v = jTextField_columns.getText ();
    if (v.length () == 0)
      return null;

    // Each element splitBy returns for a comma becomes one array entry, in order.
    ArrayList al = Util.splitBy(v, ",");

    String [] cs = new String [al.size ()]; 
    for (int i = 0; i < al.size (); i++)
    {
      cs [i] = (String) al.get (i);
    }

    return cs;
  }

  public String getQueryCondition ()
  {
    String v = jTextArea_query.getText ();
    return v.length () == 0 ? null : v;
  }

  //======= event handling methods =======

  private void jButton_columns_actionPerformed(ActionEvent e)
  {
    // Without known table columns there is nothing to choose from, so the click is ignored.
    String [] from = this.allAttributes;
    if (from == null)
      return;

    String colNames = this.jTextField_columns.getText();
    ArrayList al = Util.splitBy(colNames, ",");
    // Re-derives attrColumns from the typed text, keeping names that equal a table column exactly,
    // in typed order and without duplicates. For example, with columns {ID,NAME,POP} the text
    // "NAME,foo,NAME,ID" gives {NAME,ID}, and no match at all gives null. This happens before the
    // dialog, so it sticks even if the user cancels.
    if (al == null || al.size () < 1)
      this.attrColumns = null;
    else
    {
      String[] columnNames = (String[]) al.toArray(new String[al.size()]);

      ArrayList validNames = new ArrayList();
      for (int i = 0; i < columnNames.length; i++)
      {
        for (int k = 0; k < from.length; k++)
        {
          if (from [k].equals (columnNames [i]))
          {
            if (validNames.contains (columnNames [i]) == false)
              validNames.add (columnNames [i]);
            break;
          }
        }
      }
  
      if (validNames.size () > 0)
        this.attrColumns = (String[]) validNames.toArray(new String[validNames.size()]);
      else
        this.attrColumns = null;
    }

    // The shuttle's available side is the table columns minus the chosen ones. Each chosen name is
    // a distinct exact match, so the array is sized by subtraction: {ID,NAME,POP} minus {NAME,ID}
    // leaves {POP}.
    String [] to = this.attrColumns;
    if (to != null)
    {
      // Remove all attribute columns from the "from" list
      String[] filtered = new String [from.length - to.length];
      int k = 0;
      for (int i = 0; i < from.length; i++)
      {
        String v = from [i];
        boolean flag = false;
        for (int j = 0; j < to.length; j++)
        {
          // Unlike the exact match used to validate above, removal here ignores case.
          if (v.equalsIgnoreCase (to [j]))
            flag = true;
        }
        
        if (flag == false)
          filtered [k++] = v;
      }

      from = filtered;
    }

    // to may be null, meaning nothing is preselected.
    StringShuttlePanel shuttle = new StringShuttlePanel(from, to);

    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage(
          "Attribute_selection"), shuttle);
    editDialog.setHelpTopic("attribute_selection");
    editDialog.setSize(450, 320);
    editDialog.show();

    // The result is read as soon as show returns; cancelling leaves the field text as it was.
    if (editDialog.isCancelled())
    {
      // do nothing
    }
    else
    {
      // On OK the selection replaces attrColumns and the field becomes a comma-joined list with no
      // spaces, e.g. {NAME,ID} gives "NAME,ID"; a null or empty selection clears it.
      this.attrColumns = shuttle.getSelectedItems();
      if (this.attrColumns == null || this.attrColumns.length <= 0)
        this.jTextField_columns.setText ("");
      else
      {
        String v = this.attrColumns[0];
        for (int i = 1; i < this.attrColumns.length; i++)
          v += ("," + this.attrColumns [i]);

        this.jTextField_columns.setText (v);
      }
    }

    // Disposed on both the cancel and the OK path.
    editDialog.dispose();
  }

  private void jButton_style_actionPerformed(ActionEvent e)
  {
    // The picker is offered these six style types for the derived user, and its result is applied
    // only when non-null, so dismissing it keeps the current style text.
    String[] info = oracle.mapviewer.builder.util.Util.breakDownDataSrc(this.dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();
    // call Style Picker
    String style = StylePickerUtil.callStylePicker(null,styManager, info[1],
            new String[]{"COLOR", "MARKER",
                         "LINE", "AREA",
                         "ADVANCED", "TEXT"});
    if (style != null)
    {
      this.jTextField_style.setText (style); 
    }
  }

  private void jButton_advanced_actionPerformed(ActionEvent e)
  {
    String[] info = oracle.mapviewer.builder.util.Util.breakDownDataSrc(this.dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();

    // The editor's user, style manager and column list are refreshed on every opening, while its
    // rules stay in editPanel.
    this.editPanel.setUser (info [1]);
    this.editPanel.setStyleManager (styManager);
    this.editPanel.setAllColumns (this.allAttributes);

    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage(
          "Edit_render_rules"), this.editPanel);
    editDialog.setHelpTopic("srule_editor");
    editDialog.setSize(635, 450);
    editDialog.show();

    // Both branches only dispose the dialog, so this method treats cancel and OK alike; whatever
    // editPanel holds afterwards is what getRenderingRules returns.
    if (editDialog.isCancelled())
    {
      editDialog.dispose();
    }
    else
    {
      editDialog.dispose();
    }
  }

  /**
   * Delegates to the embedded editor, whose rules came from setStylingRule or the advanced dialog.
   */
  public RenderingRule [] getRenderingRules ()
  {
    return this.editPanel.getRenderingRules ();
  }
}
