package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.RegisterDataSourceThread;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 *   Panel that displays the controls for creating a database connection
 */
public class DBConnectionPanel
  extends JPanel
{

  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JTextField hostTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField portTxt = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JTextField sidTxt = new JTextField();
  private JLabel jLabel5 = new JLabel();
  /**
   * "thin" is the only choice and the combo box is hidden, so getDriver always returns "thin"
   * unless items are added elsewhere.
   */
  private JComboBox driverComboBox = new JComboBox(new Object[]{"thin"});
  private JLabel jLabel6 = new JLabel();
  private JTextField userTxt = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JPasswordField passwdTxt = new JPasswordField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel_filler = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JTextField connTxt = new JTextField();
  private JButton testButton = new JButton();
  private JCheckBox savepwdBox = new JCheckBox();
  /**
   * Passed to checkTimeout in registerDataSource as the limit on how long a registration may take.
   */
  private int connTimeout = 20;   // minimum is 20
  private JTabbedPane modeTabPanel = new JTabbedPane();
  private JPanel basicPanel = new JPanel();
  private JPanel tnsPanel = new JPanel();
  private JPanel advancedPanel = new JPanel();
  private JLabel customLabel = new JLabel();
  private JTextArea customArea = new JTextArea();
  private JScrollPane scrollArea = new JScrollPane(customArea);
  private JLabel tnsLabel = new JLabel();
  private JTextField tnsTxt = new JTextField();

  /**
   * default constructor builds the controls for editing a database connection information.
   * @param timeout specifies the timeout value (value of 20 and below will use 20 as default)
   */
  public DBConnectionPanel(int timeout)
  {
    // Only values above 20 replace the default, so 0, negative values and 20 itself all leave the
    // timeout at 20; a value of 21 is kept as 21.
    if (timeout > 20)
      connTimeout = timeout;
    // A failure while building the controls is only printed, so the panel is still constructed,
    // possibly with some controls not laid out.
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * initialize the control variables
   */
  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(419, 296));
    jLabel1.setText(MessagesBundle.getMessage("Label_connection_text"));
    jLabel1.setFont(new Font("Dialog", 1, 14));
    jLabel6.setText(MessagesBundle.getMessage("Label_user"));
    jLabel7.setText(MessagesBundle.getMessage("Label_password"));
    jLabel8.setText(MessagesBundle.getMessage("Label_connection_name"));
    testButton.setText(MessagesBundle.getMessage("Button_test_connection"));
    testButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
            testButton_actionPerformed(e);
        }
    });
    savepwdBox.setText("Save Password");
    // The tooltip states the rule enforced by the test button: a connection name with an inner
    // blank is rejected.
    connTxt.setToolTipText(MessagesBundle.getMessage("No_blank_character"));
    // Both tabs must be built before they are added to modeTabPanel; the tab order fixes the
    // indexes that registerDataSource and getSelectedTab rely on (0 is Basic, 1 is Advanced).
    buildBasicPanel();
    buildAdvancedPanel();
    // buildTNSPanel is never called, so tnsPanel is not a tab and getTNSName only returns what
    // setTNSName stored.
    modeTabPanel.add("Basic", basicPanel);
    modeTabPanel.add("Advanced", advancedPanel);
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(15, 10, 0,
                                                                        20), 107,
                                    1));
    this.add(jLabel8,
             new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(15, 10, 0, 0), 0, 0));
    this.add(connTxt,
             new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(15, 5, 0, 10), 0, 0));
    this.add(jLabel6,
             new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(userTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel7,
             new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(passwdTxt,
             new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(savepwdBox,
             new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 10), 0, 0));
    // Only the tab pane has a vertical weight, so it takes all extra height when the panel grows.
    this.add(modeTabPanel,
             new GridBagConstraints(0, 5, 2, 1, 1.0D, 1.0D,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(testButton,
             new GridBagConstraints(1, 6, 1, 1, 0.0D, 0.0D,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 0, 10, 0), 0, 00));
  }
  
  private void buildBasicPanel()
  {
    basicPanel.setLayout(new GridBagLayout());
    basicPanel.setSize(new Dimension(300, 300));
    jLabel2.setText(MessagesBundle.getMessage("Label_host"));
    hostTxt.setText("localhost");
    jLabel3.setText(MessagesBundle.getMessage("Label_port"));
    // The port defaults to the usual Oracle listener port and the host to localhost, so a local
    // database needs only a SID, user and password.
    portTxt.setText("1521");
    jLabel4.setText(MessagesBundle.getMessage("Label_sid"));
    jLabel5.setText(MessagesBundle.getMessage("Label_driver"));
    basicPanel.add(jLabel2,
                   new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(10, 10, 0, 0), 0, 0));
    basicPanel.add(hostTxt,
                   new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(10, 5, 0, 10), 0, 0));
    basicPanel.add(jLabel3,
                   new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 10, 0, 0), 0, 0));
    basicPanel.add(portTxt,
                   new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 0, 10), 0, 0));
    basicPanel.add(jLabel4,
                   new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 10, 0, 0), 0, 0));
    basicPanel.add(sidTxt,
                   new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 0, 10), 0, 0));
    basicPanel.add(jLabel5,
                   new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 10, 0, 0), 0, 0));
    basicPanel.add(driverComboBox,
                   new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 0, 10), 0, 0));
    // This empty label takes the vertical weight, pushing the fields to the top of the tab instead
    // of centring them.
    basicPanel.add(jLabel_filler,
                   new GridBagConstraints(0, 4, 1, 1, 0.0D, 1.0D,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.VERTICAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    // the driver choice is not offered to the user
    jLabel5.setVisible(false);
    driverComboBox.setVisible(false);
  }
  
  private void buildTNSPanel()
  {
    tnsPanel.setLayout(new GridBagLayout());
    tnsPanel.setSize(new Dimension(300, 300));
    tnsLabel.setText("Connect identifier:");
    tnsPanel.add(tnsLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 0, 0));
    tnsPanel.add(tnsTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 5, 0, 10), 0, 0));
    tnsPanel.add(new JLabel(),
                 new GridBagConstraints(0, 1, 1, 1, 0.0D, 1.0D,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.VERTICAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    
  }
  
  private void buildAdvancedPanel()
  {
    advancedPanel.setLayout(new GridBagLayout());
    advancedPanel.setSize(new Dimension(300, 300));
    // Text in this area is used in place of host, port and SID whenever the Advanced tab is
    // selected.
    customLabel.setText("JDBC Custom String");
    customArea.setToolTipText("Enter full description string.");
    advancedPanel.add(customLabel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
    advancedPanel.add(scrollArea,
                   new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * get connection name for the datasource
   * @return connection name
   */
  public String getConnectionName()
  {
    // Trimmed, unlike the other getters, because the name is also the key looked up in DSManager.
    return connTxt.getText().trim();
  }
  
  /**
   * set the connection name text field
   * @param name string, cannot contain blank
   */
  public void setConnectionName(String name)
  {
    if (name == null)
    {
      connTxt.setText("");
    }
    else
    {
      connTxt.setText(name);
    }
  }

  /**
   * get the SID for the datasource
   * @return sid
   */
  public String getSID()
  {
    return byServiceName ? "//" + sidTxt.getText() : sidTxt.getText();
  }
  
  /**
   * set the text field that contains the sid of the datasource
   * @param sid 
   */
  public void setSID(String sid)
  {
    if (sid == null)
    {
      sidTxt.setText("");
    }
    else
    {
      sidTxt.setText(sid);
    }
  }
  
  /**
   * get the host name of the datasource
   * @return host name
   */
  public String getHost()
  {
    return hostTxt.getText();
  }
  
  /**
   * set the text field for the host
   * @param host
   */
  public void setHost(String host)
  {
    if (host == null)
    {
      hostTxt.setText("");
    }
    else
    {
      hostTxt.setText(host);
    }
  }
  
  /**
   * get the user name of the datasource
   * @return user name
   */
  public String getUser()
  {
    return userTxt.getText();
  }
  
  /**
   * set the text field of the user
   * @param user
   */
  public void setUser(String user)
  {
    if (user == null)
      userTxt.setText("");
    else
      userTxt.setText(user);
  }

  /**
   * get the password of the datasource
   * @return password 
   */
  public String getPassword()
  {
    // getPassword returns a char array; it is turned into a String here because the registration
    // thread takes a String.
    return String.valueOf(passwdTxt.getPassword());
  }
  /**
   * set the password field text
   * @param pwd
   */
  public void setPassword(String pwd)
  {
    if (pwd == null)
    {
      passwdTxt.setText("");
    }
    else
    {
      passwdTxt.setText(pwd);
    }
  }
  
  /**
   * get the JDBC driver option of the datasource
   * @return driver option string
   */
  public String getDriver()
  {
    return (String)driverComboBox.getSelectedItem();
  }
  
  /**
   * get the port number of the datasource
   * @return port
   */
  public String getPort()
  {
    return portTxt.getText();
  }
  
  /**
   * set the text field that contains the port number of the datasource
   * @param port
   */
  public void setPort(String port)
  {
    if (port == null)
    {
      portTxt.setText("");
    }
    else
    {
      portTxt.setText(port);
    }
  }
  
  /**
   * checks whether the information is complete for the database connection, and a valid database connection is established
   * through the information entered.
   * It pops a dialog box through the parent frame that displays the message.
   * @param e
   */
  private void testButton_actionPerformed(ActionEvent e) 
  {
    // The name is checked before any registration so that an empty or blank-containing name never
    // reaches DSManager.
    String connName = connTxt.getText();
    if (connName == null || connName.trim().length() < 1)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_connection_name"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    // Only inner blanks can remain after trim, so "my conn" is rejected while " myconn " is
    // accepted as "myconn".
    if (connName.trim().indexOf(" ") > -1)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Invalid_connection_name"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;

    }
    String dsrc = null;
    try
    {
      dsrc = connTxt.getText().trim();

      // try registering a temporary datasource with the entered settings
      if (!registerDataSource(true))
      {
        JOptionPane.showMessageDialog(this,
                                      ErrorMessagesBundle.getMsg("MAPVIEWER-02001"),
                                      MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        return;
      }
      // This looks up the name without the TEMP_DSRC suffix, and registerDataSource(true) has
      // already removed the temporary entry, so a connection is only opened here if a permanent
      // data source of that name is registered.
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dsrc);
      if (adb != null)
      {
        Connection c = adb.getConnection();
        // Commit and close return the borrowed connection; any exception from them shows the same
        // error as a failed registration.
        try
        {
          c.commit();
        }
        finally
        {
          c.close();
        }
      }
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getFormattedMessage("is_Valid_connection",
                                                                       dsrc),
                                    MessagesBundle.getMessage("Information_message"),
                                    JOptionPane.INFORMATION_MESSAGE);

    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(this,
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02001"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Register a datasource in the base viewer
   * @param temp if true, a temporary datasource is registered under a suffixed name and removed afterwards
   * @return true if registration is successsful
   */
  public boolean registerDataSource(boolean temp)
  {
    // Outside temp mode, a name that is already registered counts as success without checking the
    // entered settings against it.
    boolean success = false;
    String dsrc = connTxt.getText().trim();
    AbstractDBDataSource adb = null;
    if (!temp)
    {
      adb = (AbstractDBDataSource)DSManager.get(dsrc);
      if (adb != null)
        return true;
    }
    else
    {
      // For example, "mydb" is registered as "mydbTEMP_DSRC", so testing never replaces the real
      // "mydb" entry.
      dsrc = connTxt.getText().trim() + "TEMP_DSRC";
    }

    RegisterDataSourceThread regdsrc = null;
    // Index 0 is the Basic tab (host, port, SID); any other index uses the custom string from the
    // Advanced tab, with the same user and password.
    int tabMode = modeTabPanel.getSelectedIndex();
    if (tabMode == 0)
    {
      regdsrc = new RegisterDataSourceThread(dsrc, getHost(), getPort(), 
                                             getSID(), getUser(),
                                             getPassword());
    }
    else
    {
      regdsrc = new RegisterDataSourceThread(dsrc, getCustomString(), getUser(), getPassword(), null);
    }
    regdsrc.start();

    // wait for the registration, limited by the configured timeout
    regdsrc.checkTimeout(connTimeout);

    // if no timeout occurs
    if (regdsrc.isSuccess())
    {
      success = true;
    }
    else
    {
      success = false;
    }
    // The temporary entry is removed whether or not registration succeeded, so repeated tests do
    // not leave entries behind.
    if (temp)
    {
      DSManager.remove(dsrc);
    }

    return success;
  }

  /**
   * whether the save password option is selected.
   * @return true if selected
   */
  public boolean isSavePasswordSelected()
  {
    return savepwdBox.isSelected();
  }
  
  /**
   * the name of the connect TNS identifier.
   * @return tns name
   */
  public String getTNSName()
  {
    return tnsTxt.getText();
  }
  
  /**
   * set the TNS text string in the text field
   * @param tnsname
   */
  public void setTNSName(String tnsname)
  {
    if (tnsname == null)
    {
      tnsTxt.setText("");
    }
    else
    {
      tnsTxt.setText(tnsname);
    } 
  }
  
  /**
   * set the custom description string text field
   * @param custom
   */
  public void setCustomString(String custom)
  {
    if (custom == null)
    {
      customArea.setText("");
    }
    else
    {
      customArea.setText(custom);
    } 
    // Moves the caret to the start so a long custom string is shown from its beginning rather than
    // its end.
    customArea.setCaretPosition(0);
  }
  
  /**
   * get the custom description string entered by the user
   * @return the custom description string
   */
  public String getCustomString()
  {
    return customArea.getText();
  }
  
  /**
   * Set the SavePassword checkbox
   * @param save
   */
  public void setSavePasswordSelected(boolean save)
  {
    savepwdBox.setSelected(save);
  }
  
  /**
   * Edit mode.
   * @param mode mode=true, the name of the connection cannot be modified. mode=false, allow name modification
   */
  public void editMode(boolean mode)
  {
    // Used when an existing connection is edited, because the name is the key it is registered
    // under.
    if (mode)
    {
      connTxt.setEditable(false);
    }
    else
    {
      connTxt.setEditable(true);
    }
  }
  
  /**
   * to get the jTabbedPane index which represents specific connection name
   * @return index of the selected connection mode tab
   */
  public int getSelectedTab()
  {
    return modeTabPanel.getSelectedIndex();
  }
  
  /**
   * to indicate the specific connection name selection
   * @param index
   */
  public void setSelectedTab(int index)
  {
    // Valid indexes are 0 (Basic) and 1 (Advanced); JTabbedPane throws for any other index except
    // -1.
    modeTabPanel.setSelectedIndex(index);
  }

  // A connection made with a service name shows that name in place of the SID, and gives it
  // back as its service name and, prefixed with "//", as its SID, the form it is stored under.
  private boolean byServiceName = false;

  public void setUniqueDataBase(String db)
  {
    // The panel offers one database product only; the edited connection keeps its own name.
  }

  public void setServiceName(String name)
  {
    byServiceName = (name != null);
    if (byServiceName)
    {
      jLabel4.setText(MessagesBundle.getMessage("Label_service_name"));
      sidTxt.setText(name);
    }
  }

  public String getServiceName()
  {
    return byServiceName ? sidTxt.getText() : null;
  }

  public void setBasicButtonSelection(int index)
  {
    // The Basic tab has no SID/service name option; setServiceName already shows the service name.
  }

  /**
   * Offers only the Basic tab (host, port, SID).
   */
  public void useJustBasicConnection()
  {
    modeTabPanel.setSelectedIndex(0);
    modeTabPanel.setEnabledAt(1, false);
  }
  
    

}
