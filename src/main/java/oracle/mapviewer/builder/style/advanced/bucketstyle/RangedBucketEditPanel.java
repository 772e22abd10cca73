/*
 * Swing form for viewing and editing one ranged bucket: its low and high bounds, a feature style
 * name, a label style name and a display label. setStyledBucket copies a bucket's values into the
 * text fields, and getStyledBucket builds a new RangedBucket from whatever text the fields hold at
 * that moment. Typing in any of the five fields, or picking a different style through either
 * Select button, sets a modified flag that callers read with isModified and clear with
 * setModified. The two style pickers use the style manager and the stored data source string, so
 * setStyleManager and setStyledBucket should both run before a Select button is pressed.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.RangedBucket;

public class RangedBucketEditPanel extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField jTextField_low = new JTextField();
  private JTextField jTextField_high = new JTextField();
  private JTextField jTextField_featureStyle = new JTextField();
  private JTextField jTextField_labelStyle = new JTextField();
  private JTextField jTextField_bucket = new JTextField();
  private JButton jButton_featureStyle = new JButton();
  private JButton jButton_labelStyle = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();
  /**
   * Data source string saved by setStyledBucket; both picker handlers split it with
   * Util.breakDownDataSrc and pass element 1 to the style picker, so it stays null until
   * setStyledBucket has run.
   */
  private String dataSrc = null;

  /**
   * Set by typed keys and by picker choices; the panel itself never clears it, and setStyledBucket
   * leaves it as it was, so only setModified resets it.
   */
  private boolean modified = false;
  private StyleManager styleMgr = null;
  
  /**
   * Any exception from jbInit is printed and swallowed, so the constructor still returns a panel
   * even if layout setup failed part way.
   */
  public RangedBucketEditPanel()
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
  
  public void setStyleManager(StyleManager stymgr)
  {
    this.styleMgr = stymgr;
  }

  /**
   * rb, both bound values and what their getValue returns must be non-null, or toString throws
   * NullPointerException. Null style names and a null label are shown as empty text. Filling
   * fields through setText fires no key events, so loading a bucket does not mark the panel
   * modified.
   */
  public void setStyledBucket(RangedBucket rb, String dsrc)
  {
    dataSrc = dsrc;
    jTextField_low.setText("" + rb.getLowerBoundValue().getValue().toString());
    jTextField_high.setText("" + rb.getUpperBoundValue().getValue().toString());
    String v = rb.getRenderStyleName() == null ? "" : rb.getRenderStyleName();
    jTextField_featureStyle.setText(v);
    v = rb.getLabelStyleName() == null ? "" : rb.getLabelStyleName();
    jTextField_labelStyle.setText(v);
    v = rb.getBucketLabel() == null ? "" : rb.getBucketLabel();
    jTextField_bucket.setText(v);
  }

  /**
   * Both bounds are read with Double.parseDouble, which trims whitespace, so " 12.5 " gives 12.5,
   * while empty or non-numeric text throws NumberFormatException. Empty style and label fields are
   * stored as empty strings, not null, and nothing checks that low is at most high.
   */
  public RangedBucket getStyledBucket()
  {
    Field lowf = new Field(Double.parseDouble(jTextField_low.getText()));
    Field highf = new Field(Double.parseDouble(jTextField_high.getText()));
    
    RangedBucket rb = new RangedBucket("", lowf, highf);
    rb.setBucketLabel(jTextField_bucket.getText());
    rb.setRenderStyleName(jTextField_featureStyle.getText());
    rb.setLabelStyleName(jTextField_labelStyle.getText());
    
    return rb;
  }

  /**
   * Builds a three-column grid: labels in column 0, text fields in column 1 with 0.75 of spare
   * width, and the two Select buttons in column 2 with 0.25. Rows 0 to 4 hold low, high, feature
   * style, label style and display name in that order.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(409, 187));
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
    jLabel3.setText(MessagesBundle.getMessage("Label_feature_style"));
    jLabel4.setText(MessagesBundle.getMessage("Label_label_style1"));
    jLabel5.setText(MessagesBundle.getMessage("Label_display_name"));
    // Defaults shown until setStyledBucket overwrites them; the label style default is the literal
    // text NULL, which getStyledBucket would pass on unchanged.
    jTextField_low.setText("0");
    jTextField_high.setText("100");
    jTextField_featureStyle.setText("C.RED");
    jTextField_labelStyle.setText("NULL");
    jTextField_bucket.setText("bucket 1");
    jButton_featureStyle.setText(MessagesBundle.getMessage("Button_select"));
    jButton_featureStyle.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_featureStyle_actionPerformed(e);
        }
      });
      jButton_labelStyle.setText(MessagesBundle.getMessage("Button_select"));
      jButton_labelStyle.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton_labelStyle_actionPerformed(e);
          }
        });
       this.add(jButton_labelStyle,
                 new GridBagConstraints(2, 3, 1, 1, 0.25, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 15, 0), 0, 0));
       this.add(jButton_featureStyle,
                 new GridBagConstraints(2, 2, 1, 1, 0.25, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 15, 0), 0, 0));
       this.add(jTextField_bucket,
                 new GridBagConstraints(1, 4, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 0, 0), 0, 0));
       this.add(jTextField_labelStyle,
                 new GridBagConstraints(1, 3, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 15, 0), 0, 0));
       this.add(jTextField_featureStyle,
                 new GridBagConstraints(1, 2, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 15, 0), 0, 0));
       this.add(jTextField_high,
                 new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 10, 15, 0), 0, 0));
       this.add(jTextField_low,
                 new GridBagConstraints(1, 0, 1, 1, 0.75, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(2, 10, 15, 0), 0, 0));
       this.add(jLabel5,
                 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 15), 0, 0));
       this.add(jLabel4,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 15, 15), 0, 0));
       this.add(jLabel3,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 15, 15), 0, 0));
       this.add(jLabel2,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 15, 15), 0, 0));
       this.add(jLabel1,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(2, 0, 15, 15), 0, 0));
       // The filler in row 5 is the only component with vertical weight (1.0), so it takes all
       // extra height and keeps the form rows packed at the top.
       this.add(jLabelFiller,
                 new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.VERTICAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
      // Each of the five fields gets the same listener; only keyTyped sets the flag, so any
      // character typed counts as an edit even if the text ends up unchanged.
      jTextField_bucket.addKeyListener(new java.awt.event.KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          public void keyTyped(KeyEvent e)
          {
            modified  = true;
          }
        });
      jTextField_labelStyle.addKeyListener(new java.awt.event.KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          public void keyTyped(KeyEvent e)
          {
            modified  = true;
          }
        });
      jTextField_featureStyle.addKeyListener(new java.awt.event.KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          public void keyTyped(KeyEvent e)
          {
            modified  = true;
          }
        });
      jTextField_high.addKeyListener(new java.awt.event.KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          public void keyTyped(KeyEvent e)
          {
            modified  = true;
          }
        });
      jTextField_low.addKeyListener(new java.awt.event.KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          public void keyTyped(KeyEvent e)
          {
            modified  = true;
          }
        });
  }


  /**
   * The picker offers five style types here. info[1] requires breakDownDataSrc to return at least
   * two elements. A null result leaves both field and flag untouched. Because the comparison
   * ignores letter case, choosing a name that differs from the current text only in case replaces
   * the text but does not set modified.
   */
  private void jButton_featureStyle_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    String styleat = jTextField_featureStyle.getText();
    String style =
        StylePickerUtil.callStylePicker(null,
                                        styleMgr,
                                        info[1],
                                        new String[] { "COLOR", "LINE", "AREA",
                                                    "MARKER", "TEXT" },
                                        true);
    if(style != null)
    {
      jTextField_featureStyle.setText(style);
      if(styleat != null && !styleat.equalsIgnoreCase(style))
        modified  = true;
    }

  }

  /**
   * Works like the feature style handler, but the picker is limited to TEXT and MARKER styles and
   * gets false as its last argument instead of true.
   */
  private void jButton_labelStyle_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    String styleat = jTextField_labelStyle.getText();
    String style =
        StylePickerUtil.callStylePicker(null,
                                        styleMgr,
                                        info[1],
                                        new String[] { "TEXT", "MARKER" },
                                        false);
    if(style != null)
    {
      jTextField_labelStyle.setText(style);
      if(styleat != null && !styleat.equalsIgnoreCase(style))
        modified  = true;
    }
  }

  public boolean isModified()
  {
    return modified;
  }
  
  /**
   * The only way to clear the flag, since setStyledBucket does not reset it.
   */
  public void setModified(boolean value)
  {
    modified = value;
  }

}
