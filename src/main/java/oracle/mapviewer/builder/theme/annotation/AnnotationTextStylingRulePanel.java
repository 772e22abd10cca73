/*
 * Provides the editor for the single styling rule of an annotation text theme. The rule holds a
 * leader-line style name, a comma-separated list of attribute columns, a query condition, a
 * pass-through check box and a key column chosen from a combo box. Owners push values in through
 * the setters and setRuleParameters, and read them back through the getters. The two select
 * buttons open pickers that write into the text fields. User edits set the shared modified flag
 * and call fireStateChanged, while the loaders that can trigger combo events save and restore the
 * flag, so loading values does not count as an edit.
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class AnnotationTextStylingRulePanel extends ParameterPanel {

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel_Filler = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();

  private StyleManager styMgr = null;
  private String dataSource = null;
  private String userName = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  /**
   * Column names of the base table. They fill the key column combo after rowid and are the
   * candidates in the attribute picker, which does nothing while this is null.
   */
  private String[] attrNames = null;

  /**
   * Set to true by user edits and read by the owning editor; setKeyColumns, setKeyColumn and
   * setRuleParameters put it back to its earlier value.
   */
  private boolean modified = false;
  private JLabel keycolumnLabel = new JLabel();
  private JComboBox<String> keycolumnCombo = new JComboBox<String>();

  /**
   * Builds the panel with no data source, user, style manager or columns, so the key column combo
   * holds only rowid until setKeyColumns is called.
   */
  public AnnotationTextStylingRulePanel() {
    this(null, null, null, null);
  }

  public AnnotationTextStylingRulePanel(String dsrc, String user, StyleManager stym) {
    this(dsrc, user, stym, null);
  }

  /**
   * Stores the collaborators before jbInit runs, because jbInit fills the key column combo from
   * attrList; a failure during layout is printed rather than thrown.
   */
  public AnnotationTextStylingRulePanel(String dsrc, String user, StyleManager stym, String[] attrList) {
    this.styMgr = stym;
    this.dataSource = dsrc;
    this.userName = user;
    this.attrNames = attrList;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setDataSource(String dsrc) {
    dataSource = dsrc;
  }

  public void setUserName(String user) {
    this.userName = user;
  }

  public void setStyleManager(StyleManager stm) {
    this.styMgr = stm;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean flag) {
    modified = flag;
  }

  /**
   * Lays the controls on a grid. Row 0 holds the leader-line style field with its style button,
   * row 1 the attribute field with its attribute button, row 2 the query condition, row 3 the key
   * column combo and row 4 the check box. Row 5 is an empty label whose vertical weight of 1.0
   * takes the spare height, keeping the controls at the top.
   */
  private void jbInit() {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 159));
    this.setPreferredSize(new Dimension(250, 160));
    this.setMaximumSize(new Dimension(320, 200));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Edit_style_rule")));
    jLabel1.setText(MessagesBundle.getMessage("Label_leaderline_style"));
    // Starts the leader-line field with preset text, which setLeaderLineStyle overwrites, using
    // empty text for null.
    jTextField1.setText("L.PH");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jCheckBox1.setText(MessagesBundle.getMessage("Checkbox_asis"));
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox1_actionPerformed(e);
      }
    });
    jLabel3.setText(MessagesBundle.getMessage("Label_query_condition"));
    jTextField2.setText("");

    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    keycolumnLabel.setText(MessagesBundle.getMessage("Label_key_column"));
    keycolumnCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        keycolumnCombo_actionPerformed(e);
      }
    });
    this.add(jButton4,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField3,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField2,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 0), 0, 0));

    this.add(jLabel3,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jCheckBox1,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton1,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField1,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel1,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(keycolumnLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(keycolumnCombo,
        new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel_Filler,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));

    // setKeyColumn only selects names found in attrNames, so unless a column is called rowid the
    // selection stays on the first item the combo received, which is rowid.
    setKeyColumns(attrNames);
    setKeyColumn("rowid");

    // Typing in any of the three text fields marks the panel modified and notifies listeners;
    // setText does not produce key events, so values loaded by code do not count as edits.
    jTextField1.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField2.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField3.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
  }

  /**
   * Returns the trimmed text, so a blank field gives an empty string, never null.
   */
  public String getLeaderLineStyle() {
    return jTextField1.getText().trim();
  }

  public void setLeaderLineStyle(String style) {
    if (style == null)
      jTextField1.setText("");
    else
      jTextField1.setText(style);
  }

  public String getQueryCondition() {
    return jTextField2.getText().trim();
  }

  public void setQueryCondition(String cond) {
    if (cond == null)
      jTextField2.setText("");
    else
      jTextField2.setText(cond);
  }

  /**
   * Gives null only for an empty combo; setKeyColumns always adds rowid first, so once it has run
   * the result is the selected entry's text.
   */
  public String getKeyColumn() {
    if (keycolumnCombo.getItemCount() < 1)
      return null;
    return keycolumnCombo.getSelectedItem().toString();
  }

  public boolean isFilterSelected() {
    return jCheckBox1.isSelected();
  }

  public void setFilterSelected(boolean sel) {
    jCheckBox1.setSelected(sel);
  }

  public void setKeyColumns(String[] columns) {
    // Saves the flag because removing and adding items changes the combo's selection, which fires
    // its action listener and would otherwise mark the panel modified.
    boolean oldmodified = modified;
    keycolumnCombo.removeAllItems();
    attrNames = columns;
    // Null columns still leave rowid as the only choice, and attrNames becomes null, which turns
    // the attribute picker off.
    if (columns == null) {
      keycolumnCombo.addItem("rowid");
      modified = oldmodified;
      return;
    }
    // rowid always comes first; e.g. columns {NAME, TYPE} give the entries rowid, NAME, TYPE.
    keycolumnCombo.addItem("rowid");
    for (int i = 0; i < columns.length; i++)
      keycolumnCombo.addItem(columns[i]);
    modified = oldmodified;
  }

  /**
   * Selects the entry matching column without regard to case, using the spelling stored in
   * attrNames: with attrNames {NAME} and column "name" the combo shows NAME. A null column selects
   * rowid, and an unknown name leaves the current selection as it is. In every case the modified
   * flag ends as it began.
   */
  public void setKeyColumn(String column) {
    boolean oldmodified = modified;
    if (column == null) {
      keycolumnCombo.setSelectedItem("rowid");
    } else
    // check if the item exists in combo
    if (attrNames != null) {
      for (int i = 0; i < attrNames.length; i++) {
        if (attrNames[i].equalsIgnoreCase(column)) {
          keycolumnCombo.setSelectedItem(attrNames[i]);
          modified = oldmodified;
          return;
        }
      }
    }
    modified = oldmodified;
  }

  /**
   * Splits the attribute field on commas with Util.splitBy and returns null, not an empty array,
   * when the field is blank.
   */
  public String[] getAttributeNames() {
    String[] attributes = null;
    if (jTextField3.getText().trim().length() > 0) {
      ArrayList al = Util.splitBy(jTextField3.getText().trim(), ",");
      attributes = (String[]) al.toArray(new String[al.size()]);
    }
    return attributes;
  }

  public void setAttributeNames(String attrs) {
    if (attrs == null)
      jTextField3.setText("");
    else
      jTextField3.setText(attrs);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Without known columns there is nothing to offer, so the button does nothing.
    String[] from = this.attrNames;
    if (from == null)
      return;
    String colNames = jTextField3.getText();
    ArrayList al = Util.splitBy(colNames, ",");
    String[] attrColumns = null;
    if (al == null || al.size() < 1)
      attrColumns = null;
    else {
      String[] columnNames = (String[]) al.toArray(new String[al.size()]);
      ArrayList validNames = new ArrayList();
      // Keeps only typed names that exactly match a known column, in case and spelling, and drops
      // repeats; e.g. attrNames {A, B, C} and split names C, X, C give validNames {C}.
      for (int i = 0; i < columnNames.length; i++) {
        int k = 0;
        while (k < from.length) {
          if (from[k].equals(columnNames[i])) {
            if (!validNames.contains(columnNames[i]))
              validNames.add(columnNames[i]);
            break;
          } else
            k++;
        }
      }
      if (validNames.size() > 0)
        attrColumns = (String[]) validNames.toArray(new String[validNames.size()]);
      else
        attrColumns = null;
    }
    // Removes the already chosen names from the candidates so each column appears on one side of
    // the shuttle: {A, B, C} with chosen {C} leaves {A, B}. The array is sized from.length minus
    // to.length because every chosen name was matched in from.
    String[] to = attrColumns;
    if (to != null) {
      String[] filtered = new String[from.length - to.length];
      int k = 0;
      for (int i = 0; i < from.length; i++) {
        String v = from[i];
        boolean flag = false;
        for (int j = 0; j < to.length; j++) {
          if (v.equalsIgnoreCase(to[j])) {
            flag = true;
          }
        }
        if (!flag)
          filtered[k++] = v;
      }
      from = filtered;
    }

    // Left list holds the remaining columns and right list the chosen ones; the selection is read
    // as soon as show returns.
    StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
    OlafDialog d = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle);
    d.setHelpTopic("attribute_selection");
    d.setSize(450, 320);
    d.show();
    // A cancelled dialog leaves the field and the flag alone. On OK the selection is written back
    // joined by commas, so {B, C} becomes "B,C", or empty text when nothing is selected, and this
    // counts as an edit even if the list did not change.
    if (!d.isCancelled()) {
      attrColumns = shuttle.getSelectedItems();
      if (attrColumns != null && attrColumns.length > 0) {
        String v = attrColumns[0];
        for (int i = 1; i < attrColumns.length; i++)
          v += "," + attrColumns[i];
        jTextField3.setText(v);
      } else
        jTextField3.setText("");
      modified = true;
      fireStateChanged();
    }
    // Disposed whether or not the user cancelled.
    d.dispose();
  }

  private void jButton4_actionPerformed(ActionEvent e) {
    // With no style manager the picker cannot list styles, so the button only prints a message.
    if (styMgr == null) {
      System.out.println("Style manager is not defined.");
      return;
    }
    String oldstyle = jTextField1.getText();
    // Limits the picker to line, color and advanced styles; a null result means nothing was picked
    // and the field keeps its text.
    String[] styleFilter = { "LINE", "COLOR", "ADVANCED" };
    String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
    if (stylename == null)
      return;
    jTextField1.setText(stylename);
    // Only a name that differs, ignoring case, counts as an edit.
    if (!oldstyle.equalsIgnoreCase(stylename)) {
      modified = true;
      fireStateChanged();
    }
  }

  private void jCheckBox1_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * Also runs when code changes the combo's items or selection, which is why the loaders restore
   * the flag afterwards.
   */
  private void keycolumnCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * Copies the rule's leader-line style, attribute columns, condition and pass-through setting
   * into the controls; a null rule leaves them unchanged. The key column is not read from the
   * rule; it is set separately with setKeyColumn.
   */
  public void setRuleParameters(StylingRule rule) {
    if (rule == null)
      return;

    boolean oldmodified = modified;
    String leaderlineStyle = rule.getFeatureStyleName();
    setLeaderLineStyle(leaderlineStyle);

    String attrs = rule.getAttributeColumns();
    setAttributeNames(attrs);

    String qcond = rule.getFeatureCond();
    setQueryCondition(qcond);

    boolean usefilter = rule.isQueryPassThrough();
    setFilterSelected(usefilter);

    // Loading is not an edit, so the flag goes back to its value before the setters ran.
    modified = oldmodified;
  }

}
