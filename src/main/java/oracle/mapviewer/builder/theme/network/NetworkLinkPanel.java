/*
 * Edits how network links are drawn: a link style, an optional direction marker with its own
 * style, position and size, and an optional link label style. Each style button's text is the
 * style name its getter returns, and clicking the button opens the style picker with a filter of
 * style types. The two checkboxes are set as the titles of their sections and enable or disable
 * the controls under them. A user change sets modified and is announced by calling
 * mouseMoved(null) on every registered MouseMotionListener. Setters that must run a checkbox
 * handler save and restore modified, so loading values does not count as an edit.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class NetworkLinkPanel extends JPanel
{
  /**
   * Set true by every handler and key listener here; jbInit clears it at the end so construction
   * does not count as an edit.
   */
  private boolean modified = false;

  private JButton linkstyButton = new JButton();
  private JCheckBox dirmarkerCheckBox = new JCheckBox();
  private JButton dirstyButton = new JButton();
  private JLabel posLabel = new JLabel();
  private JTextField posTxt = new JTextField();
  private JLabel markerSize = new JLabel();
  private JTextField mksizeTxt = new JTextField();
  private JCheckBox linklabelCheckBox = new JCheckBox();
  private JButton linklabelButton = new JButton();
  /**
   * The store and user name are held only to pass to StylePickerUtil when a style button is
   * clicked.
   */
  private StyleManager styManager = null;
  private String userName = null;

  private TitledPane linkPanel = new TitledPane();
  private TitledPane markerPanel = new TitledPane();
  private TitledPane labelPanel = new TitledPane();
  private JLabel linkTitle = new JLabel();
  private JPanel mkcontPanel = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();

  public NetworkLinkPanel(StyleManager stymgr, String user)
  {
    styManager = stymgr;
    userName = user;
    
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
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(330, 245));

    // Initial button texts are the default style names; getLinkStyle and its peers read the button
    // text directly, so these are what they return until a setter or the picker replaces them.
    linkstyButton.setText("C.RED");
    linkstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    linkstyButton.addActionListener(new java.awt.event.ActionListener()
      {  
      public void actionPerformed(ActionEvent e)
      {
        linkstyButton_actionPerformed(e);
      }
    });

    dirmarkerCheckBox.setText(MessagesBundle.getMessage("Label_show_directionmarker")); 
    dirmarkerCheckBox.setBounds(new Rectangle(30, 60, 145, 15));
    dirmarkerCheckBox.addActionListener(new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        dirmarkerCheckBox_actionPerformed(e);
      }
    });

    dirstyButton.setText("M.IMAGE105_BW");
    dirstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    
    dirstyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dirstyButton_actionPerformed(e);
      }
    });
    
    posLabel.setText(MessagesBundle.getMessage("Label_position"));
    // These defaults match the fallbacks "0.5" and "8" that the getters and setters use for
    // unreadable input.
    posTxt.setText("0.5");
    markerSize.setText(MessagesBundle.getMessage("Label_size")); 
    mksizeTxt.setText("8");
    linklabelCheckBox.setText(MessagesBundle.getMessage("Label_show_label")); 
    linklabelCheckBox.setBounds(new Rectangle(220, 55, 150, 20));
    
    linklabelCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        linklabelCheckBox_actionPerformed(e);
      }
    });

    linklabelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        linklabelButton_actionPerformed(e);
      }
    });
    linklabelButton.setText("T.PARK NAME");
    linklabelButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));

    linklabelButton.setBounds(new Rectangle(230, 75, 120, 20));
    linkPanel.setLayout(gridBagLayout3);
    linkTitle.setText(MessagesBundle.getMessage("Label_link_style")); 
    linkPanel.setBorder(BorderFactory.createTitledBorder(""));
    
    linkPanel.setContent(linkstyButton);
    linkPanel.setTitle(linkTitle);
    markerPanel.setBorder(BorderFactory.createTitledBorder(""));
    
    mkcontPanel.setBounds(new Rectangle(35, 455, 245, 115));
    mkcontPanel.setLayout(gridBagLayout1);

    // Inside the marker section, row 0 holds the style button spanning four columns, and rows 1
    // and 2 pair the position and size labels with fields in column 2 that stretch horizontally.
    mkcontPanel.add(mksizeTxt, new GridBagConstraints(2, 2, 1, 1, 1.0, 
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                    new Insets(5, 0, 10, 10), 43, 1));

    mkcontPanel.add(markerSize, new GridBagConstraints(0, 2, 1, 1, 0.0, 
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5, 10, 10, 0), 17, 6));

    mkcontPanel.add(posTxt, new GridBagConstraints(2, 1, 1, 1, 1.0, 
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                    new Insets(5, 0, 0, 10), 27, 1));

    mkcontPanel.add(posLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5, 10, 0, 0), 4, 6));

    mkcontPanel.add(dirstyButton, new GridBagConstraints(0, 0, 4, 1, 0.0, 
                    0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                    new Insets(10, 10, 0, 10), 108, 2));

    markerPanel.setContent(mkcontPanel);
    // The checkbox itself is given as the section's title component, in the same way linkTitle is
    // for the link section.
    markerPanel.setTitle(dirmarkerCheckBox);

    mksizeTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }
      public void keyReleased(KeyEvent e) {
      }
      // Any typed key counts as an edit; the text is not checked here, and bad values are only
      // caught by the getters' fallbacks.
      public void keyTyped(KeyEvent e) {
        modified = true;
        checkMouseMotionListeners();
      }
    });

    posTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }
      public void keyReleased(KeyEvent e) {
      }
      public void keyTyped(KeyEvent e) {
        modified = true;
        checkMouseMotionListeners();
      }
    });

    labelPanel.setBorder(BorderFactory.createTitledBorder(""));
    labelPanel.setContent(linklabelButton);
    labelPanel.setTitle(linklabelCheckBox);

    // Row 0 puts the link section at column 0 and the label section at column 1, and the marker
    // section spans row 1; all three fill their cells and share extra space.
    this.add(labelPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 
             1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
             new Insets(10, 10, 0, 10), 28, 13));

    this.add(markerPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 
             1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
             new Insets(15, 10, 10, 10), 33, 16));

    // A negative ipady of -21 lets the link section be 21 pixels shorter than its minimum height.
    this.add(linkPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 
             1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
             new Insets(10, 10, 0, 0), 61, -21));

    // Both checkboxes start unchecked, so running the handlers disables the label button and the
    // marker controls; the handlers set modified, hence the reset right after.
    linklabelCheckBox_actionPerformed(null);
    dirmarkerCheckBox_actionPerformed(null);
    modified = false;
  }
  //get link panel
  public TitledPane getLinkPanel()
  {
    return linkPanel;
  }
  //get marker panel
  public TitledPane getMarkerPanel()
  {
    return markerPanel;
  }
  //get label panel
  public TitledPane getLabelPanel()
  {
    return labelPanel;
  }
  //get link style
  public String getLinkStyle()
  {
    return linkstyButton.getText();
  }
  //set link style
  public void setLinkStyle(String style)
  {
    linkstyButton.setText(style);
  }
  //get direction marker style
  public String getDirectionStyle()
  {
    return dirstyButton.getText();
  }
  //set direction marker style
  public void setDirectionStyle(String style)
  {
    dirstyButton.setText(style);
  }
  //get direction marker position
  public String getDirectionPosition()
  {
    NumberFormat nf = NumberFormat.getInstance();

    try
    {
      // Reads the field with the locale's format and returns Java's dot form, e.g. "1,000.5" in an
      // English locale becomes "1000.5"; unreadable or empty text returns "0.5".
      double d = nf.parse(posTxt.getText()).doubleValue();
      return String.valueOf(d);
    }
    catch(Exception e)
    {
      return "0.5";
    }
  }

  //set direction marker position
  public void setDirectionPosition(String position)
  {
    NumberFormat nf = NumberFormat.getInstance();
    double value;
    try
    {
      // Input uses the locale-free dot form and is displayed in the locale's form with at most
      // three fraction digits, so "0.12345" shows as "0.123"; null or unparsable input shows 0.5.
      value = Double.parseDouble(position);
      posTxt.setText(nf.format(value));
    }
    catch(Exception e)
    {
      value = 0.5;
      posTxt.setText(nf.format(value));
    }
  }
  //get marker size
  public String getDirectionMarkerSize()
  {
    try
    {
      // The text is returned unchanged only if it is a plain integer: "12" stays "12", while
      // "12px", "" or a grouped "1,000" give "8".
      Integer.parseInt(mksizeTxt.getText());
      return mksizeTxt.getText();
    }
    catch(Exception e)
    {
      return "8";
    }
  }
  //set marker size
  public void setDirectionMarkerSize(String size)
  {
    try
    {
      // Null and non-integers throw NumberFormatException, so they store "8".
      Integer.parseInt(size);
      mksizeTxt.setText(size);
    }
    catch(Exception e)
    {
      mksizeTxt.setText("8");
    }
  }
  //get label style
  public String getLabelStyle()
  {
    return linklabelButton.getText();
  }
  //set label style
  public void setLabelStyle(String style)
  {
    linklabelButton.setText(style);
  }
  //have direction marker
  public boolean getShowDirectionMarker()
  {
    return dirmarkerCheckBox.isSelected();
  }
  //set have direction marker mode
  public void setShowDirectionMarker(boolean status)
  {
    // setSelected fires no ActionEvent, so the handler is called directly to sync the dependent
    // controls; the handler sets modified, so the old flag is restored.
    boolean oldvalue = modified;
    dirmarkerCheckBox.setSelected(status);
    //set direction marker style
    dirmarkerCheckBox_actionPerformed(null);
    modified=oldvalue;
  }
  //get have label mode
  public boolean getShowLabel()
  {
    return linklabelCheckBox.isSelected();
  }
  //set if have label mode
  public void setShowLabel(boolean status)
  {
    boolean oldvalue = modified;
    linklabelCheckBox.setSelected(status);
    //set label style
    linklabelCheckBox_actionPerformed(null);
    modified=oldvalue;
  }
  /**
   * Disables every control; enableItems turns back on only the link style button and the
   * checkboxes, then lets the handlers re-enable the dependent controls to match the checkboxes.
   */
  public void disableItems()
  {
    //link style
    linkstyButton.setEnabled(false);
    //have label
    linklabelCheckBox.setEnabled(false);
    //have direction marker
    dirmarkerCheckBox.setEnabled(false);
    //label style
    linklabelButton.setEnabled(false);
    //direction marker style
    dirstyButton.setEnabled(false);
    //marker size
    mksizeTxt.setEnabled(false);
    //marker position
    posTxt.setEnabled(false);
  }
  
  public void enableItems()
  {
    // Saved because the two checkbox handlers below set modified and notify listeners.
    boolean oldvalue = modified;
    //link style
    linkstyButton.setEnabled(true);
    //have label
    linklabelCheckBox.setEnabled(true);
    //label style
    linklabelCheckBox_actionPerformed(null);
    //have direction marker
    dirmarkerCheckBox.setEnabled(true);
    //direction marker style
    dirmarkerCheckBox_actionPerformed(null);
    modified=oldvalue;
  }
  private void linklabelCheckBox_actionPerformed(ActionEvent e)
  {
    if(linklabelCheckBox.isSelected())
    {
      linklabelButton.setEnabled(true);
    }
    else
    {
      linklabelButton.setEnabled(false);
    }
    
    // Every toggle counts as a change, including the calls from jbInit, setShowLabel and
    // enableItems, which reset the flag themselves; listeners are still notified in those cases.
    modified=true;
    checkMouseMotionListeners();
  }

  private void dirmarkerCheckBox_actionPerformed(ActionEvent e)
  {
    // Position, size and marker style are usable only while the checkbox is checked.
    boolean flag = true;

    //check box is not check
    if(!dirmarkerCheckBox.isSelected())
      flag = false;
    
    dirstyButton.setEnabled(flag);
    mksizeTxt.setEnabled(flag);
    posTxt.setEnabled(flag);
    
    modified=true;
    checkMouseMotionListeners();
  }

  private void linkstyButton_actionPerformed(ActionEvent e)
  {
    String oldvalue = linkstyButton.getText();
    // The picker receives the button itself and may change its text; because the text is compared
    // before and after, ignoring case, a pick that leaves the text as it was or changes only its
    // letter case does not mark the panel modified.
    String[] styleFilter = {"Color", "Line"};
    StylePickerUtil.callStylePicker(linkstyButton, styManager,
                                    userName, styleFilter);

    if(!oldvalue.equalsIgnoreCase(linkstyButton.getText()))
    {
      modified=true;
      checkMouseMotionListeners();
    }
  }

  private void dirstyButton_actionPerformed(ActionEvent e)
  {
    String oldvalue = dirstyButton.getText();
    // The filter passed to the picker names only the Marker style type.
    String[] styleFilter = {"Marker"};
    StylePickerUtil.callStylePicker(dirstyButton, styManager,
                                    userName, styleFilter);

    if(!oldvalue.equalsIgnoreCase(dirstyButton.getText()))
    {
      modified=true;
      checkMouseMotionListeners();
    }
  }

  private void linklabelButton_actionPerformed(ActionEvent e)
  {
    String oldvalue = linklabelButton.getText();
    // The filter passed to the picker names only the Text style type.
    String[] styleFilter = {"Text"};
    StylePickerUtil.callStylePicker(linklabelButton, styManager,
                                    userName, styleFilter);

    if(!oldvalue.equalsIgnoreCase(linklabelButton.getText()))
    {
      modified=true;
      checkMouseMotionListeners();
    }
  }
  
  //get modification status
  public boolean isModified()
  {
    return modified;
  }
  //store modification status
  public void setModified(boolean value)
  {
    modified = value;
  }
  
  // notifies registered mouse motion listeners of a change
  private void checkMouseMotionListeners()
  {
    // Mouse-motion listeners serve as change listeners here: each one gets mouseMoved with a null
    // event, so a listener must not read the event. getMouseMotionListeners returns an empty array
    // when none are registered.
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if(mmotion != null)
    {
      for(int i=0; i<mmotion.length; i++)
        mmotion[i].mouseMoved(null);
    }
  }
}
