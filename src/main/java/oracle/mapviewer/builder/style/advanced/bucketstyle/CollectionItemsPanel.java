/*
 * A Swing panel that edits the member list of a CollectionBucket. setCollectionBucket copies the
 * bucket's delimiter, its members joined into one string, its whitespace flag and its item type
 * into the controls. getItems later splits the edited text by the first delimiter character and
 * turns each piece into a Field of the chosen type. Keystrokes in either text component, and
 * action events from the combo or the check box, all set one shared modified flag; callers read it
 * with isModified and clear it with setModified.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.util.Util;

public class CollectionItemsPanel extends JPanel {
  private JTextArea jTextArea_items = new JTextArea();
  private JTextField jTextField_delimiter = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox_types = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox jCheckBox_keepWS = new JCheckBox();

  /**
   * Dirty flag shared by every listener in jbInit. Only user keystrokes and control actions set
   * it; setText calls do not.
   */
  private boolean modified = false;


  /**
   * Choices offered in the type combo. setCollectionBucket lowercases the bucket's type and maps
   * "int" to "integer" so that it matches one of these entries.
   */
  static String[] types = { "string", "integer", "double", "long", "short",
    "char", "date", "time", "timestamp" };

  public CollectionItemsPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A null delimiter defaults to ",". Members with delimiter ";" and values 1, 2, 3 become
   * "1;2;3", and an empty member array leaves the text area empty.
   */
  public void setCollectionBucket(CollectionBucket cb) {
    jTextField_delimiter.setText(cb.getDelimiter() == null ? "," : cb
        .getDelimiter());
    Field[] members = cb.getMembersAsArray();
    String v = "";
    String del = cb.getDelimiter() == null ? "," : cb.getDelimiter();
    for (int i = 0; i < members.length - 1; i++)
      v += members[i].getValue().toString() + "" + del;
    if (members.length > 0)
      v +=  members[members.length - 1];
    jTextArea_items.setText(v);

    jCheckBox_keepWS.setSelected(cb.keepWhiteSpace());

    String type = cb.getType();
    // A missing type falls back to "string". Lowercasing lets "DOUBLE" match "double".
    type = (type == null) ? "string" : type.toLowerCase();
    if (type.equalsIgnoreCase("int"))
      type = "integer";

    // On a non-editable combo, a type that is not in the list leaves the previous selection in
    // place. JComboBox.setSelectedItem also fires an action event, so this call sets modified to
    // true.
    this.jComboBox_types.setSelectedItem(type);
  }

  public boolean keepWhiteSpace() {
    return jCheckBox_keepWS.isSelected();
  }

  /**
   * Only the first character counts as the delimiter, so "||" yields "|". An empty field makes
   * getText(0, 1) throw, and the method then falls back to ",".
   */
  public String getDelimiter() {
    try {
      return jTextField_delimiter.getText(0, 1);
    } catch (Exception ex) {
      ex.printStackTrace();
      return ",";
    }
  }

  public String getItemType() {
    return (String) jComboBox_types.getSelectedItem();

  }

  /**
   * Returns null when splitting gives no pieces. Otherwise it returns one Field per piece, in the
   * text's order, each converted with the type currently selected.
   */
  public Collection getItems() {
    String v = jTextArea_items.getText();
    java.util.ArrayList al = Util.splitBy(v, getDelimiter());
    if (al == null || al.size() == 0)
      return null;

    String type = getItemType();
    ArrayList members = new ArrayList(al.size());
    for (int i = 0; i < al.size(); i++) {
      Field f = Field.createField(al.get(i).toString(), type);
      members.add(f);
    }
    return members;
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    // Rows of the grid: type label and combo in row 0; delimiter label, delimiter field (padded 20
    // px wide) and whitespace check box in row 1; items label in row 2; items area in row 3. The
    // area spans all three columns with weight 1.0 in both directions, so it takes up any extra
    // space.
    this.setSize(new Dimension(353, 216));

    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Items")));
    // Placeholder content shown until setCollectionBucket replaces it.
    jTextArea_items.setText("100,200,300");
    jTextArea_items.setToolTipText(MessagesBundle.getMessage("Textarea_collectionitems_tooltip"));
    jTextField_delimiter.setText(",");
    jTextField_delimiter.setToolTipText(MessagesBundle.getMessage("Textfield_delimiter_tooltip"));
    jLabel3.setText(MessagesBundle.getMessage("Label_delimiter"));
    jLabel1.setText(MessagesBundle.getMessage("Label_collection_items"));
    jComboBox_types.setModel(new DefaultComboBoxModel(types));
    jComboBox_types
        .addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jComboBox1_actionPerformed(e);
      }
    });
    jLabel2.setText(MessagesBundle.getMessage("Label_item_type"));
    jCheckBox_keepWS.setText(MessagesBundle.getMessage("Label_white_spaces"));
    jCheckBox_keepWS
        .addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox_keepWS_actionPerformed(e);
      }
    });
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10,
            0, 10), 0, 0));
    this.add(jComboBox_types, new GridBagConstraints(1, 0, 2, 1, 0.5, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            0, 0, 10), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10,
            0, 10), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10,
            0, 10), 0, 0));
    this.add(jTextField_delimiter, new GridBagConstraints(1, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,
            0, 0, 0), 20, 0));
    this.add(jTextArea_items, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(5, 10, 10, 10), 0, 0));
    this.add(jCheckBox_keepWS, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            10, 15, 0, 10), 0, 0));

    jTextField_delimiter.addKeyListener(new java.awt.event.KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
      }
    });

    jTextArea_items.addKeyListener(new java.awt.event.KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
      }
    });
  }

  private void jComboBox1_actionPerformed(ActionEvent e) {
    modified = true;
  }

  private void jCheckBox_keepWS_actionPerformed(ActionEvent e) {
    modified = true;
  }
  
  public boolean isModified() {
    return modified;
  }
  
  public void setModified(boolean value) {
    this.modified = value;
  }  
}
