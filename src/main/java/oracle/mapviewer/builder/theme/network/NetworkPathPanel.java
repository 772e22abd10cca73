/*
 * Edits the set of network paths to draw, held as a list of "id:style" strings, plus an optional
 * label style. The id combo box supplies candidate ids; choosing one copies that id's listed style
 * onto the path style button, and the add button appends the chosen id with that button's current
 * text. getListIds and getListStyles split the entries back into two comma-joined strings, the
 * reverse of setListValues. Each user edit sets the modified flag and then calls mouseMoved(null)
 * on each mouse motion listener. The programmatic setters that run a handler save and restore the
 * flag, so loading values does not count as an edit.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.sdovis.util.Util;

public class NetworkPathPanel extends JPanel
{
 
  /**
   * Set by the handlers on user edits and read through isModified; the setters that run those
   * handlers put its old value back afterwards.
   */
  private boolean modified         = false;
  private JLabel idLabel           = new JLabel();
  private JComboBox idComboBox = new JComboBox();
  private JLabel styleLabel = new JLabel();
  private JButton pathstyButton    = new JButton();
  private JButton addButton        = new JButton();
  private JButton removeButton     = new JButton();
  private JCheckBox pathlabelCheckBox = new JCheckBox();
  private JButton pathlabelButton  = new JButton();
  /**
   * Each element is a String "id:style"; every method that reads entries splits at the first colon
   * and throws if an entry has none.
   */
  private DefaultListModel pathListModel = new DefaultListModel();
  private JList jList1             = new JList(pathListModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);

  private StyleManager styManager  = null;
  private String userName          = null;
  private TitledPane labelPanel    = new TitledPane();
  private JPanel idpathPanel       = new JPanel();
  private TitledPane pathPanel     = new TitledPane();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  
  public NetworkPathPanel(StyleManager stymgr,String user)
  {
    this.styManager = stymgr;
    this.userName   = user;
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
    this.setLayout(gridBagLayout3);
    this.setSize(new Dimension(375, 243));

    this.idLabel.setText(MessagesBundle.getMessage("Label_id"));
    this.idComboBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jComboBox1_actionPerformed(e);
      }
    });
    this.styleLabel.setText( MessagesBundle.getMessage("Label_style"));

    this.pathstyButton.setText( "L.PH");
    this.pathstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    this.pathstyButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathstyButton_actionPerformed(e);
      }
    });

    this.addButton.setText(MessagesBundle.getMessage("Button_add"));
    this.addButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addButton_actionPerformed(e);
      }
    });

    this.removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    this.removeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeButton_actionPerformed(e);
      }
    });

    // Single selection lets removeButton_actionPerformed remove exactly the one selected index.
    this.jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.jScrollPane1.setMinimumSize(new Dimension(150, 100));

    this.labelPanel.setBorder(BorderFactory.createTitledBorder(""));
    this.pathlabelCheckBox.setText(MessagesBundle.getMessage("Label_show_label"));
    this.pathlabelCheckBox.setBounds(new Rectangle(45, 135, 85, 20));
    this.pathlabelCheckBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathlabelCheckBox_actionPerformed(e);
      }
    });

    this.pathlabelButton.setText( "T.PARK NAME");
    this.pathlabelButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    this.pathlabelButton.setBounds(new Rectangle(140, 155, 110, 20));
    this.pathlabelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pathlabelButton_actionPerformed(e);
      }
    });

    labelPanel.setContent(this.pathlabelButton);

    labelPanel.setTitle(this.pathlabelCheckBox);
    idpathPanel.setLayout(gridBagLayout1);

    pathPanel.setBorder(BorderFactory.createTitledBorder(""));
    pathPanel.setContent(idpathPanel);

    pathPanel.setTitle(new JLabel(MessagesBundle.getMessage("Label_paths_styles")));
    pathPanel.setLayout(gridBagLayout2);
    // The list fills column 0 across five rows and takes all spare space; the labels sit in column
    // 1, and the combo and buttons in column 3.
    idpathPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 9, 4, 0), 0, 0));
    idpathPanel.add(removeButton, new GridBagConstraints(3, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 4, 0), 14, 2));
    idpathPanel.add(addButton, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 19, 2));
    idpathPanel.add(pathstyButton, new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 70, 2));
    idpathPanel.add(styleLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 2, 1));
    idpathPanel.add(idComboBox, new GridBagConstraints(3, 0, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 9), 146, 0));
    idpathPanel.add(idLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 1, 1));
    this.add(pathPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 5));
    this.add(labelPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 238, 13));
    // Runs the check box handler once so the label button's enabled state matches the check box,
    // then clears modified because that handler always sets it.
    this.pathlabelCheckBox_actionPerformed(null);

    this.modified = false;

  }

  public TitledPane getLabelPanel()
  {
    return labelPanel;
  }

  public JPanel getIdPathPanel()
  {
    return idpathPanel;
  }

  public TitledPane getPathPanel()
  {
    return pathPanel;
  }

  public int getIdComboSize()
  {
    return this.idComboBox.getItemCount();
  }

  public void setIdValues(String[] ids)
  {
    // Changing the combo's items can change its selection and so run jComboBox1_actionPerformed,
    // which copies a matching list entry's style onto the style button.
    boolean oldvalue = this.modified;

    this.idComboBox.removeAllItems();

    // A null array leaves the combo empty.
    if(ids == null)
    {
      this.modified = oldvalue;
      return;
    }

    for (int i =0;i <ids.length;i++)
    {
      this.idComboBox.addItem(ids[i]);
    }

    this.modified = oldvalue;
    return;
  }

  public String getSelectedPathId()
  {
    // With no items there is no selection to read, so null is returned instead of casting.
    if(this.idComboBox.getItemCount() < 1)
      return null;

    return (String) idComboBox.getSelectedItem();
  }

  public void setListValues(String pathIds,String pathStyles)
  {  
    boolean oldvalue = this.modified;
    
    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();
    lmodel.clear();

    // If either string is null the list stays cleared and the style button keeps its text.
    if(pathStyles == null || pathIds == null){
         return;
    }else{
      
      // Both strings are split on commas, and the i-th id is paired with the i-th style: ids "3,7"
      // and styles "sA,sB" give entries "3:sA" and "7:sB".
      ArrayList alIds = Util.splitBy(pathIds, ",");
      String[] Ids = (String[]) alIds.toArray(new String[alIds.size()]); 
    
      ArrayList alStyles = Util.splitBy(pathStyles, ",");
      String[] styleNames = (String[]) alStyles.toArray(new String[alStyles.size()]);
      
      // The loop runs over the ids, so the styles string needs at least as many parts as the ids
      // string.
      for(int i = 0; i< Ids.length; i++){
        lmodel.addElement(Ids[i]+":"+styleNames[i]);
      }
      
      // The style button shows the first pair's style, "sA" in the example above.
      pathstyButton.setText(styleNames[0]);       

    }
   
    this.modified = oldvalue;
  }

  public void setListValues(String[] values)
  {
    boolean oldvalue = this.modified;
    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();
    lmodel.clear();

    // Values are stored as given; they must already be in "id:style" form for getListIds,
    // getListStyles and the combo and add handlers to parse them.
    if(values == null)
      return;
    
    for(int i =0;i<values.length;i++)
    {
       lmodel.addElement(values[i]);
    }
    this.modified = oldvalue;
    return;
  }

  public Object[] getListValues()
  {
    Object[] elem  = null;
    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();
    elem = lmodel.toArray();
    return elem;
  }

  public String getListIds()
  {   
    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();
    Object[] elem = lmodel.toArray();

    // An empty list yields an empty string, since toArray returns a zero-length array.
    String ids = "";   
       
    if(elem != null){   
    
      for (int i=0;i<elem.length;i++){    
        
        String item = (String) elem[i];
        int idx = item.indexOf(":");
      
        // Keeps the text before the first colon, so entries "3:sA" and "7:sB" give "3,7".
        String id = item.substring(0,idx);
        
        if(i == 0){
          ids = id;
        }
        else{
          ids = ids+","+id;
        }  
      }
      return ids;
    }
    return null;
  }
  
  public String getListStyles()
  {   
    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();
    Object[] elem = lmodel.toArray();
    
    String styles = "";
  
    
    if(elem != null){   
    
      for (int i=0;i<elem.length;i++){    
        
        String item = (String) elem[i];
        int idx = item.indexOf(":");
      
        // Keeps everything after the first colon, so a style name may itself contain colons;
        // "3:sA" and "7:sB" give "sA,sB".
        String style = item.substring(idx+1,item.length());
      
        if(i == 0){
          styles = style;
        }
        else{
          styles = styles+","+style;
        }  
        
      }
    
      return styles;
    }
  
    return null; 
    
  }
  
  public String getPathStyle()
  {
    // The chosen path style is stored only as the button's text.
    return this.pathstyButton.getText();
  }

  public void setPathStyle(String style)
  {
    this.pathstyButton.setText(style);
  }

  public String getLabelStyle()
  {
    return this.pathlabelButton.getText();
  }

  public void setLabelStyle(String style)
  {
    this.pathlabelButton.setText(style);
  }

  public boolean getShowLabel()
  {
    return pathlabelCheckBox.isSelected();
  }

  public void setShowLabel(boolean status)
  {
    // Setting the box and running its handler updates the label button's enabled state; the
    // handler sets modified, so the old value is put back.
    boolean oldvalue = this.modified;
    this.pathlabelCheckBox.setSelected(status);
    pathlabelCheckBox_actionPerformed(null);
    this.modified = oldvalue;
  }

  public void disableItems()
  {
    // Disabling runs no handler, so modified is not touched.
    this.idComboBox.setEnabled(false);
    this.pathstyButton.setEnabled(false);
    this.addButton.setEnabled(false);
    this.removeButton.setEnabled(false);
    this.jList1.setEnabled(false);
    this.pathlabelCheckBox.setEnabled(false);
    this.pathlabelButton.setEnabled(false);
  }

  public void enableItems()
  {
    boolean oldvalue = this.modified;
    this.idComboBox.setEnabled(true);
    this.pathstyButton.setEnabled(true);
    this.addButton.setEnabled(true);
    this.removeButton.setEnabled(true);
    this.jList1.setEnabled(true);
    this.pathlabelCheckBox.setEnabled(true);
    // The label button is not enabled directly; the handler enables it only when the check box is
    // selected. Modified is restored because the handler sets it.
    pathlabelCheckBox_actionPerformed(null);
    this.modified = oldvalue;
  }

  private void pathlabelCheckBox_actionPerformed(ActionEvent e)
  {
    if(pathlabelCheckBox.isSelected())
    {
      pathlabelButton.setEnabled(true);
    }
    else
    {
       pathlabelButton.setEnabled(false);
    }
    // Toggling the box counts as an edit whether it was turned on or off.
    this.modified = true;
    checkMouseMotionListeners();
}

  private void pathstyButton_actionPerformed(ActionEvent e)
  {                                                          
    // The text is compared before and after callStylePicker, which receives the button itself;
    // only a change other than in letter case marks the panel modified.
    String oldvalue =	pathstyButton.getText();
    
    String[] styleFilter = new String[] {"Color","Line"};
           
    StylePickerUtil.callStylePicker(this.pathstyButton, this.styManager, this.userName, styleFilter);    

    if(!(oldvalue.equalsIgnoreCase(pathstyButton.getText())))
    {
      this.modified = true;
      checkMouseMotionListeners();
    }
  }

  private void pathlabelButton_actionPerformed(ActionEvent e)
  {
    String oldvalue =	pathlabelButton.getText();   
    // Labels are offered only text styles, while the path style picker gets color and line
    // filters.
    String[] styleFilter = new String[] {"Text"};   
    StylePickerUtil.callStylePicker(this.pathlabelButton, this.styManager, this.userName, styleFilter);
    
    if(!(oldvalue.equalsIgnoreCase(pathlabelButton.getText())))
    {
      this.modified = true;
      checkMouseMotionListeners();
    }
  }

  private void jComboBox1_actionPerformed(ActionEvent e)
  {

    // With no selection, for example after the items are cleared, there is nothing to look up.
    if (this.idComboBox.getSelectedIndex() < 0 )
          return;

    String selitem = (String)this.idComboBox.getSelectedItem();

    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();

    for(int i = 0; i < lmodel.size(); i++)
    {
      String value = (String) lmodel.get(i);
      int index = value.indexOf(":");
      String id = value.substring(0,index);

      // Ids match ignoring case and the first match wins: with entry "7:sB" and selection "7" the
      // style button shows "sB". If no entry matches, the button keeps its text.
      if(id.equalsIgnoreCase(selitem))
      {
        String name = value.substring(index+1,value.length());
        this.pathstyButton.setText(name);
        break;
      }
    }
  }
  
  private void addButton_actionPerformed(ActionEvent e)
  {
    // An empty combo has no id to add, so a warning is shown and the list is left alone.
    if (this.idComboBox.getItemCount() < 1)
    {
      JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("No_pathid_toadd")
                              ,MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    String selitem = (String) this.idComboBox.getSelectedItem();

    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();

    for( int i = 0; i < lmodel.size(); i++)
    {
      String value = (String) lmodel.get(i);
      int index = value.indexOf(":");
      String id = value.substring(0,index);
      // Each id may appear only once in the list, compared ignoring case; a repeat is refused with
      // a warning naming the id already there.
      if(id.equalsIgnoreCase(selitem))
      {
        JOptionPane.showMessageDialog(this,MessagesBundle.getFormattedMessage("id_Path_exists",id)
                                      ,MessagesBundle.getMessage("Warning_message")
                                      ,JOptionPane.WARNING_MESSAGE);
        
        return;
      }
    }

    // The new entry pairs the selected id with the style button's current text: "12" and "sA" give
    // "12:sA".
    lmodel.addElement(selitem+":"+this.pathstyButton.getText());
    
    this.modified = true;
    checkMouseMotionListeners();
  }

  private void removeButton_actionPerformed(ActionEvent e)
  {

    DefaultListModel lmodel = (DefaultListModel) this.jList1.getModel();

    // Two separate warnings tell an empty list apart from a list with nothing selected.
    if(lmodel.size() < 1)
    {
      JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Empty_path_list")
                              ,MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }

    int index = this.jList1.getSelectedIndex();

    if (index == -1)
    {
      JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Path_not_selected")
                                    ,MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    lmodel.remove(index);
    
    this.modified = true;
    checkMouseMotionListeners();

  }

  public boolean isModified()
  {
    return this.modified;
  }

  /**
   * Sets the flag without calling the mouse motion listeners.
   */
  public void setModified(boolean value)
  {
    this.modified = value;
  }
  
  // Calls mouseMoved on every registered mouse motion listener to signal a modification
  private void checkMouseMotionListeners()
  {
    // Listeners get a null event, so any listener added to this panel must not read the event.
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    
    if(mmotion != null)
    {
      for(int i=0;i<mmotion.length;i++)
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }
  
}
