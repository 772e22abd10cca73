/*
 * Builds a small titled form for one network path: a read-only path id field, a visibility check
 * box and a style chooser limited to line and color styles. The constructor stores the style
 * manager and user name before jbInit runs, because jbInit hands both to the style panel. Each
 * getter and setter pair reads or writes its widget directly, so the form keeps no separate copy
 * of the values.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class NetworkPathIdAttributes extends JPanel
{
  private StyleManager styManager = null;
  private String userName = null;
  private StyleNamePanel stylenamePanel = new StyleNamePanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField pathIdTxt = new JTextField();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public NetworkPathIdAttributes(StyleManager stymgr,String user)
  {
    styManager = stymgr;
    userName = user;
    // Any exception thrown while building the widgets is printed and swallowed, so the panel can
    // come out only partly laid out.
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
    this.setSize(new Dimension(262, 116));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Network_path")));
    stylenamePanel.setStyleManager(styManager);
    stylenamePanel.setUserName(userName);
    // filter line and color styles
    String[] styleFilter = new String[] {"Line","Color"};
    stylenamePanel.setStyleFilters(styleFilter);
    
    // filter only text styles
    String[] labelFilter = new String [] {"Text"};
    
    
   jLabel1.setText(MessagesBundle.getMessage("Label_pathid"));
    // The id starts at "0" and the field is read-only, so the value changes only through
    // setPathId.
    pathIdTxt.setText("0");
    pathIdTxt.setEditable(false);
    jCheckBox1.setText(MessagesBundle.getMessage("Label_visible"));
    this.add(jCheckBox1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 9, -3));
    this.add(pathIdTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 23, 1));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // The filler goes into the style panel itself, at grid row 2 with a vertical weight of 1.0.
    stylenamePanel.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(stylenamePanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 11), 0, 0));

  }


  public String getPathId()
  {
    return this.pathIdTxt.getText();
  }

  public void setPathId(String id)
  {
    // A null id falls back to "0", so getPathId never returns null after a call to this setter.
    if(id == null)
    {
      this.pathIdTxt.setText("0");
      return;
    }

    this.pathIdTxt.setText(id);
    return;
  }

  public String getPathStyle()
  {
    return stylenamePanel.getStyleName();
  }

  public void setPathStyle(String style)
  {
    stylenamePanel.setStyleName(style);
    return;
  }

  public boolean getVisibility()
  {
    // Reads the check box directly; the panel keeps no separate visibility flag.
    return this.jCheckBox1.isSelected();
  }

  public void setVisibility(boolean status)
  {
    this.jCheckBox1.setSelected(status);
  }


}
