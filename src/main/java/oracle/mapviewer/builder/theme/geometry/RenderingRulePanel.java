/*
 * Builds a Swing form for one rendering rule: a style name with its attribute columns, a sub-style
 * name with its attribute columns, and a sub-style change property chosen from a combo box. The
 * four Select buttons either open the style picker through the shared StyleManager, filtered by
 * style type, or open a shuttle dialog that picks columns from the attribute list given to the
 * constructor. Text fields hold column lists as comma-separated text. The setters fill the fields,
 * and getRenderingRule reads them back, trims them and splits the column lists into arrays for a
 * new RenderingRule.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.util.Util;

/** The RenderingRulePanel class defines a panel GUI for editing a rendering rule.
 */

public class RenderingRulePanel extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JTextField jTextField4 = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton2 = new JButton();
  /**
   * Passed to the style picker; when null, the two style Select buttons only print a message and
   * change nothing.
   */
  private StyleManager styMgr = null;
  private String userName = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();
  private JButton jButton3 = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  /**
   * Every column the attribute dialogs can offer; when null, selectAttrColumns returns null, so
   * the column Select buttons leave their fields as they are.
   */
  private String[] allAttributes = null;

  /**
   * Stores the collaborators before jbInit runs, because the button handlers read them later. Any
   * exception while building the form is printed and swallowed, which leaves a partly built panel.
   */
  RenderingRulePanel(String user, StyleManager stym, String[] allColumns)
  {
    this.styMgr = stym;
    this.userName = user;
    this.allAttributes = allColumns;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit()
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 166));
    jLabel1.setText(MessagesBundle.getMessage("Label_style"));
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jLabel5.setText(MessagesBundle.getMessage("Label_sub_style"));
    jLabel2.setText(MessagesBundle.getMessage("Label_sub_style_changes"));
    jLabel3.setText(MessagesBundle.getMessage("Label_sub_style_attributes"));
    jButton2.setText(MessagesBundle.getMessage("Button_select"));
    jButton2.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jLabel4.setText(MessagesBundle.getMessage("Label_style_attributes"));
    jButton3.setText(MessagesBundle.getMessage("Button_select"));
    jButton3.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    // Grid rows pair each field with its button: row 0 is the style with jButton4, row 1 the style
    // columns with jButton1, row 2 the sub-style with jButton3, row 3 the sub-style columns with
    // jButton2, and row 4 the change combo. Text fields take the horizontal slack through weight
    // 1.0.
    this.add(jButton4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jButton3, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField3, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton2, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField2, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField4, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox1, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // When RenderingRule reports no change names, the combo falls back to the single fill-colour
    // change, so it always has at least one item after construction.
    String[] changes = RenderingRule.getChangePropertyNames();
    if (changes == null || changes.length == 0)
    {
      jComboBox1.addItem(RenderingRule.FILL_COLOR_CHANGE);
    }
    else
    {
      for (int i = 0; i < changes.length; i++)
        jComboBox1.addItem(changes[i]);
    }
  }

    public String getStyle()
    {
        return jTextField1.getText().trim();
    }

    /**
     * A null value clears the field rather than being stored, so getStyle then returns an empty
     * string.
     */
    public void setStyle(String style)
    {
        if (style!=null)
            jTextField1.setText(style);
        else
            jTextField1.setText("");
    }

    public String getStyleColumns()
    {
        return jTextField3.getText().trim();
    }

    public void setStyleColumns(String columns)
    {
        if (columns!=null)
            jTextField3.setText(columns);
        else
            jTextField3.setText("");
    }

    /**
     * Joins the array with commas and no spaces, so {"A","B"} gives "A,B"; a null or empty array
     * clears the field.
     */
    public void setStyleColumns(String[] columns)
    {
        if (columns==null || columns.length==0)
            jTextField3.setText("");
        else
        {
            String text = columns[0];
            for (int i=1; i<columns.length; i++)
                text = text + "," + columns[i];
            jTextField3.setText(text);
        }
    }

    public String getSubStyle()
    {
        return jTextField4.getText().trim();
    }

    public void setSubStyle(String style)
    {
        if (style!=null)
            jTextField4.setText(style);
        else
            jTextField4.setText("");
    }

    public String getSubStyleColumns()
    {
        return jTextField2.getText().trim();
    }

    public void setSubStyleColumns(String subcolumns)
    {
        if (subcolumns!=null)
            jTextField2.setText(subcolumns);
        else
            jTextField2.setText("");
    }

    public void setSubStyleColumns(String[] subcolumns)
    {
        if (subcolumns==null || subcolumns.length==0)
            jTextField2.setText("");
        else
        {
            String text = subcolumns[0];
            for (int i=1; i<subcolumns.length; i++)
                text = text + "," + subcolumns[i];
            jTextField2.setText(text);
        }
    }

    /**
     * Returns null only when the combo has no items; otherwise it returns the text of the current
     * selection.
     */
    public String getSubStyleChanges()
    {
        if (jComboBox1.getItemCount()<1)
            return null;
        return jComboBox1.getSelectedItem().toString();
    }

    /**
     * The value is upper-cased before selecting, so it matches only upper-case combo entries.
     * JComboBox leaves the selection unchanged when the value is not one of its items, and a null
     * value is ignored.
     */
    public void setSubStyleChanges(String change)
    {
        if (change == null) return;
        jComboBox1.setSelectedItem(change.toUpperCase());
    }

    /**
     * Edits the style column list through the attribute dialog. A null result, from cancel or a
     * missing attribute list, keeps the current text.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
        String columns = selectAttrColumns(jTextField3.getText());
        if (columns!=null)
            jTextField3.setText(columns);
    }

    /**
     * Picks the sub-style, offering only ADVANCED styles; a null from the picker leaves the field
     * unchanged.
     */
    private void jButton3_actionPerformed(ActionEvent e)
    {
        if (styMgr==null)
        {
            System.out.println("Style manager is not defined.");
            return;
        }
        String[] styleFilter = new String[1];
        styleFilter[0] = "ADVANCED";
        String stylename = StylePickerUtil.callStylePicker(null,styMgr,userName, styleFilter);
        if (stylename==null) return;
        jTextField4.setText(stylename);
    }

    private void jButton2_actionPerformed(ActionEvent e)
    {
        String columns = selectAttrColumns(jTextField2.getText());
        if (columns!=null)
            this.jTextField2.setText(columns);
    }

    /**
     * Picks the main style from five style types, a wider choice than the sub-style button offers;
     * a null from the picker leaves the field unchanged.
     */
    private void jButton4_actionPerformed(ActionEvent e)
    {
        if (styMgr==null)
        {
            System.out.println("Style manager is not defined.");
            return;
        }
        String[] styleFilter = new String[5];
        styleFilter[0] = "ADVANCED";
        styleFilter[1] = "COLOR";
        styleFilter[2] = "AREA";
        styleFilter[3] = "LINE";
        styleFilter[4] = "MARKER";
        String stylename = StylePickerUtil.callStylePicker(null,styMgr,userName, styleFilter);
        if (stylename==null) return;
        jTextField1.setText(stylename);
    }

    /**
     * Builds a new rule from the trimmed field contents. An empty style name yields null, and
     * empty column or sub-style fields are left unset on the rule. The change property is always
     * copied, even when there is no sub-style.
     */
    public RenderingRule getRenderingRule()
    {
        String style = this.getStyle();
        String styleattrs = this.getStyleColumns();
        String substyle = this.getSubStyle();
        String substyleattrs = this.getSubStyleColumns();
        String changes = this.getSubStyleChanges();
        if (style==null||style.length()==0) return null;
        RenderingRule rrule = new RenderingRule();
        rrule.setStyleName(style);
        if (styleattrs!=null && styleattrs.length()>0)
        {
            // Splits the text at commas with Util.splitBy, so "A,B" becomes {"A","B"}.
            ArrayList al = Util.splitBy(styleattrs, ",");
            String[] attrs = (String[])al.toArray(new String[al.size()]);
            rrule.setStyleColumns(attrs);
        }
        if (substyle!=null && substyle.length()>0)
            rrule.setSubStyleName(substyle);
        if (substyleattrs!=null && substyleattrs.length()>0)
        {
            ArrayList al = Util.splitBy(substyleattrs, ",");
            String[] attrs = (String[])al.toArray(new String[al.size()]);
            rrule.setSubStyleColumns(attrs);
        }
        rrule.setSubStyleChangeProperty(changes);
        return rrule;
    }

    /**
     * Opens a shuttle dialog seeded from the current comma-separated text. It returns the new
     * comma-joined selection, or an empty string if the user selects nothing. It returns null on
     * cancel, or when the input or allAttributes is null.
     */
    private String selectAttrColumns(String inputColumns)
    {
        String resultColumns = null;
        if (inputColumns==null) return null;
        String[] from = this.allAttributes;
        if (from== null)
            return null;
        String[] to = null;
        String colNames = inputColumns;
        // Keeps only typed names that match an attribute case-insensitively, storing the
        // attribute's own spelling once. For example, attributes {A,B,C} and the text "b,X,B" give
        // {B}.
        ArrayList al = oracle.sdovis.util.Util.splitBy(colNames, ",");
        if (al==null || al.size()< 1)
            to = null;
        else
        {
            String[] columnNames = (String[])al.toArray(new String[al.size()]);
            ArrayList validNames = new ArrayList();
            for (int i=0; i< columnNames.length; i++)
            {
                for (int k = 0; k<from.length; k++)
                {
                    if (from[k].equalsIgnoreCase(columnNames[i]))
                    {
                        if (!validNames.contains(from[k]))
                            validNames.add(from[k]);
                        break;
                    }
                }
            }
            if (validNames.size()>0)
                to = (String[])validNames.toArray(new String[validNames.size()]);
            else
                to = null;
        }
        // Removes the chosen names from the available side so that no name appears on both sides;
        // in the example above, the available list becomes {A,C}. The array is sized on the basis
        // that each chosen name removes exactly one attribute.
        if (to != null)
        {
            String[] _f = new String[from.length-to.length];
            int k = 0;
            for (int i = 0; i< from.length;i++)
            {
                String v = from[i];
                boolean flag = false;
                for (int j = 0; j< to.length; j++)
                    if (v.equalsIgnoreCase(to[j])) flag = true;
                if (!flag) _f[k++] = v;
            }
            from = _f;
        }
        StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"),shuttle);
        editDialog.setHelpTopic("attribute_selection");
        editDialog.setSize(450, 320);
        editDialog.show();
        // The shuttle's selection is read only when the dialog was not cancelled. Otherwise
        // resultColumns stays null, which callers treat as "keep the field".
        if (!editDialog.isCancelled())
        {
            to = shuttle.getSelectedItems();
            if (to==null  || to.length == 0)
                resultColumns = "";
            else
            {
                String v = to[0];
                for (int i = 1; i< to.length; i++)
                    v = v + "," + to[i];
                resultColumns = v;
            }
        }
        // Disposed on both the OK and cancel paths, after any selection has been read.
        editDialog.dispose();
        return resultColumns;
    }
}
