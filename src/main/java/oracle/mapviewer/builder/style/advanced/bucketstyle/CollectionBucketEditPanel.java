/*
 * A Swing panel that edits one collection bucket. It has text fields for the feature style, the
 * label style and the display name, two Edit buttons that open a style picker, and an embedded
 * CollectionItemsPanel that holds the bucket's item values. Callers load a bucket with
 * setStyledBucket, which also stores the data source the pickers need, and read a newly built
 * bucket back with getStyledBucket. A modified flag is set by typing in any field or by picking a
 * different style, and isModified combines it with the items panel's own flag. setStyleManager and
 * setStyledBucket should come before the Edit buttons are used, because both pickers pass styleMgr
 * and part of dataSrc to the picker.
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.CollectionBucket;

public class CollectionBucketEditPanel extends JPanel
{
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JTextField jTextField_featureStyle = new JTextField();
    private JTextField jTextField_labelStyle = new JTextField();
    private JTextField jTextField_display = new JTextField();
    private JButton jButton_featureStyle = new JButton();
    private JButton jButton_labelStyle = new JButton();
    private CollectionItemsPanel collectionItemsPanel1 = new CollectionItemsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Set by setStyledBucket; the Edit handlers split it with Util.breakDownDataSrc and hand its
     * second part to the style picker.
     */
    private String           dataSrc = null;
    /**
     * Set by typed keys or by a changed picker choice, and cleared only through setModified.
     */
    private boolean          modified = false;

    private StyleManager styleMgr = null;

    /**
     * An exception from jbInit is printed and not rethrown, so a failed layout still yields a
     * usable but partly built panel.
     */
    public CollectionBucketEditPanel()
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

    public void setStyleManager(StyleManager stymgr) {
        styleMgr = stymgr;
    }
  
    /**
     * Row 0 holds the items panel spanning all three columns. Rows 1 to 3 each hold a label and a
     * text field, and the two style rows also hold an Edit button. The starting field texts stay
     * only until setStyledBucket replaces them.
     */
    private void jbInit() throws Exception
    {
      this.setLayout(gridBagLayout1);
      this.setSize(new Dimension(429, 309));
      jLabel4.setText(MessagesBundle.getMessage("Label_feature_style"));
      jLabel5.setText(MessagesBundle.getMessage("Label_label_style1"));
      jLabel6.setText(MessagesBundle.getMessage("Label_display_name"));
      jTextField_featureStyle.setText("C.RED");
      jTextField_labelStyle.setText("NULL");
      jTextField_display.setText("bucket 1");
      jButton_featureStyle.setText(MessagesBundle.getMessage("Button_edit"));
      jButton_featureStyle.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_featureStyle_actionPerformed(e);
        }
      });
      jButton_labelStyle.setText(MessagesBundle.getMessage("Button_edit"));
      jButton_labelStyle.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              jButton_labelStyle_actionPerformed(e);
          }
      });

      // Weights of 1.0 in both directions give the items panel all extra space when the panel is
      // resized.
      this.add(collectionItemsPanel1,  new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
      this.add(jButton_labelStyle,    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
      this.add(jButton_featureStyle,   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
      this.add(jTextField_display,    new GridBagConstraints(1, 3, 1, 1, 0.75, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
      this.add(jTextField_labelStyle,    new GridBagConstraints(1, 2, 1, 1, 0.75, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
      this.add(jTextField_featureStyle,   new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
      this.add(jLabel6,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
      this.add(jLabel5,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
      this.add(jLabel4,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

      // Any typed key marks the panel modified, even one that leaves the text unchanged. Text set
      // by code fires no key events, so loading a bucket does not set the flag.
      jTextField_display.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });

      jTextField_labelStyle.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });

      jTextField_featureStyle.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
    }

    /**
     * A null name is shown as empty text, which getStyledBucket turns back into null. cb must not
     * be null. The modified flags are left as they were.
     */
    public void setStyledBucket(CollectionBucket cb, String dsrc)
    {
        dataSrc = dsrc;
        jTextField_featureStyle.setText(cb.getRenderStyleName() == null ? "" :cb.getRenderStyleName());
        jTextField_labelStyle.setText((cb.getLabelStyleName()==null ? "":cb.getLabelStyleName()));
        jTextField_display.setText(cb.getBucketLabel() == null ? "" : cb.getBucketLabel());

        collectionItemsPanel1.setCollectionBucket(cb);
    }

    /**
     * Builds a new CollectionBucket from the current widget contents instead of updating the
     * bucket passed to setStyledBucket.
     */
    public CollectionBucket getStyledBucket()
    {
        String del = collectionItemsPanel1.getDelimiter();
        // A missing or empty delimiter from the items panel falls back to a comma. For example, ""
        // is stored as ",".
        if (del == null || del.length() == 0)
        {
            del = ",";
        }

        CollectionBucket cb = new CollectionBucket("", collectionItemsPanel1.getItems());
        cb.setType(collectionItemsPanel1.getItemType());
        cb.setDelimiter(del);
        cb.setKeepWhiteSpace(collectionItemsPanel1.keepWhiteSpace());


        String disp = jTextField_display.getText();
        // An empty field is stored as null, so a cleared display name, feature style or label
        // style means no value rather than an empty string.
        if (disp != null && disp.length() == 0) disp = null;
        cb.setBucketLabel(disp);

        String fs = jTextField_featureStyle.getText();
        if (fs != null && fs.length() == 0) fs = null;
        cb.setRenderStyleName(fs);

        String ls = jTextField_labelStyle.getText();
        if (ls != null && ls.length() == 0) ls = null;
        cb.setLabelStyleName(ls);

        return cb;
    }

    /**
     * Offers only COLOR, LINE, AREA and MARKER styles. A null result leaves the field as it is.
     * The flag is set only when the new name differs ignoring case, so changing "C.RED" to "c.red"
     * does not mark the panel modified.
     */
    private void jButton_featureStyle_actionPerformed(ActionEvent e)
    {
        String[] info = Util.breakDownDataSrc(dataSrc);
        String styleat = jTextField_featureStyle.getText();
        String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[]{"COLOR", "LINE", "AREA", "MARKER"}, true);
        if (style != null) {
            jTextField_featureStyle.setText(style);
            if (styleat != null && !styleat.equalsIgnoreCase(style)) {
                modified = true;
            }
        }
    }

    /**
     * Same flow as the feature style handler, but the picker offers only TEXT and MARKER styles.
     */
    private void jButton_labelStyle_actionPerformed(ActionEvent ev) {
        String[] info = Util.breakDownDataSrc(dataSrc);
        String styleat = jTextField_labelStyle.getText();
        String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[]{"TEXT", "MARKER"}, true);
        if (style != null) {
            jTextField_labelStyle.setText(style);
            if (styleat != null && !styleat.equalsIgnoreCase(style)) {
                modified = true;
            }
        }
    }

    /**
     * Reports a change if either this panel's own fields or the embedded items panel have been
     * edited.
     */
    public boolean isModified()
    {
        if (modified || collectionItemsPanel1.isModified())
        {
            return true;
        }
        return false;
    }

    /**
     * Sets both flags together, so clearing after a save also resets the items panel.
     */
    public void setModified(boolean value)
    {
        this.modified = value;
        collectionItemsPanel1.setModified(value);
    }
}
