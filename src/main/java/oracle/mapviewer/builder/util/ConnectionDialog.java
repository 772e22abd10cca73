/*
 * Modal dialog that lists named database connections and lets the user load, add, remove, inspect
 * or edit them. A caller fills the list with setDataSourceList and then addInvalidDataSources, and
 * reads the result through getCloseStatus and getActionPerformed, which the button handlers set as
 * the dialog hides. Names held in invalidDbs are drawn in red by the cell renderer. They are also
 * the only names for which updateButtonStatus enables Load and Edit, and the list's selection
 * listener reruns that check on every change. The actions delegate to GlobalContext and its
 * preferences object, and Edit rewrites a connection's parameters through a DBConnectionPanel
 * before saving the preferences.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.DBConnectionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class represents a popup with all available connections and buttons to edit
 * them.
 */
public class ConnectionDialog extends JDialog {

  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  // return codes
  public static int CANCEL_ACTION = 0;
  /**
   * Action codes returned by getActionPerformed; they are plain static ints, and a new dialog
   * starts at CANCEL_ACTION.
   */
  public static int LOAD_ACTION = 1;
  public static int ADD_ACTION = 2;
  public static int REMOVE_ACTION = 3;


  /**
   * statusOK and actionPerformed form the dialog's result; the button handlers and closing the
   * window overwrite them.
   */
  private boolean statusOK = false;
  private int actionPerformed = CANCEL_ACTION;
  private JButton helpButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton addButton = new JButton();
  private DefaultListModel listModel = new DefaultListModel();
  private JList jList1 = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);
  private JButton loadButton = new JButton();
  private JButton removeButton = new JButton();
  private JButton detailsButton = new JButton();
  private JButton editButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Holds the names passed to addInvalidDataSources; the renderer and updateButtonStatus match
   * list entries against it by their toString value.
   */
  private Vector invalidDbs = new Vector();
  /**
   * Set through useJustBasicConnection and read only when the Edit panel is built.
   */
  private boolean justBasicConnection = false;

  public ConnectionDialog() {
    try {
      jbInit();
      setLocationRelativeTo(null);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public ConnectionDialog(Frame parent) {
    super(parent, "", true);

    try {
      jbInit();
      setLocationRelativeTo(null);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    getContentPane().setLayout(gridBagLayout2);
    // The size is fixed and the dialog cannot be resized, so the GridBag layout below must fit
    // within 350 by 223.
    this.setSize(new Dimension(350, 223));
    this.setModal(true);
    this.setResizable(false);
    this.setTitle(MessagesBundle.getMessage("Loadaddremove_connections"));
    this.setBackground(new Color(125, 125, 125));

    loadButton.setText(MessagesBundle.getMessage("Button_load"));
    loadButton.setMnemonic(getMnemonic("Button_load_mnemonic"));
    loadButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          loadButton_actionPerformed(e);
        }
      });

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.setMnemonic(getMnemonic("Button_remove_mnemonic"));
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeButton_actionPerformed(e);
        }
      });

    detailsButton.setText(MessagesBundle.getMessage("Button_details"));
    detailsButton.setMnemonic(getMnemonic("Button_details_mnemonic"));
    detailsButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          detailsButton_actionPerformed(e);
        }
      });
    // Closing the window from its frame is treated exactly like pressing Cancel.
    this.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          statusOK = false;
          actionPerformed = CANCEL_ACTION;
          ConnectionDialog.this.setVisible(false);
        }
      });

    helpButton.setText(MessagesBundle.getMessage("Button_help"));
    helpButton.setMnemonic(getMnemonic("Button_help_mnemonic"));
    helpButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          helpButton_actionPerformed(e);
        }
      });

    cancelButton.setText(MessagesBundle.getMessage("Button_cancel"));
    cancelButton.setMnemonic(getMnemonic("Button_cancel_mnemonic"));
    cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          closeButton_actionPerformed(e);
        }
      });

    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.setMnemonic(getMnemonic("Button_add_mnemonic"));
    addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addButton_actionPerformed(e);
        }
      });


    // Single selection means each handler works on the one index that getSelectedIndex returns.
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList1.setCellRenderer(new MyCellRenderer());
    // Any change of selection re-evaluates which buttons apply to the selected name.
    jList1.addListSelectionListener(new ListSelectionListener() {
	public void valueChanged(ListSelectionEvent e) {
	  updateButtonStatus();
	}

      });

    editButton.setText(MessagesBundle.getMessage("Button_edit"));
    editButton.setMnemonic(getMnemonic("Button_edit_mnemonic"));
    editButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          editButton_actionPerformed(e);
        }
      });
    getContentPane().add(removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    getContentPane().add(detailsButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    getContentPane().add(loadButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    // The list spans columns 0 to 1 and rows 0 to 4. The action buttons stack in column 2 (load,
    // add, remove, edit, details), with help and cancel in row 5 below.
    getContentPane().add(jScrollPane1, new GridBagConstraints(0, 0, 2, 5, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 5), 0, 0));
    getContentPane().add(addButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
    getContentPane().add(cancelButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    getContentPane().add(helpButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    getContentPane().add(editButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));

    // The list is still empty at this point, so Load, Remove, Details and Edit start disabled.
    updateButtonStatus();

  }


  /** get mnemonic key for specified item
   * @param item mnemonic item
   * @return virtual key code
   */
  private int getMnemonic(String item) {
    return Util.getMnemonic(item);
  }


  public void setDataSourceList(String[] datasources) {


    // Clearing the model drops every name but leaves invalidDbs as it was; a null array then
    // leaves the list empty.
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();

    lmodel.clear();

    if (datasources == null) {
      return;
    }

    if (datasources.length > 0) {
      for (int i=0; i< datasources.length; i++) {
	lmodel.addElement(datasources[i]);
      }
      // Selecting the first name makes the buttons reflect it without the user having to click.
      jList1.setSelectedIndex(0);
    }

    updateButtonStatus();

  }


  public void addInvalidDataSources(String[] datasources) {


    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();

    // A null array returns before invalidDbs is cleared, so any earlier invalid names are kept.
    if (datasources == null) {
      return;
    }
    invalidDbs.clear();

    if (datasources.length > 0) {
      for (int i=0; i< datasources.length; i++) {
	// Invalid names are appended after the valid ones and recorded in invalidDbs for the colouring
	// and button state.
	lmodel.addElement(datasources[i]);
	invalidDbs.add(datasources[i]);
      }
      // Index 0 is the first entry overall, which is the first valid name if setDataSourceList
      // added any.
      jList1.setSelectedIndex(0);
    }

    updateButtonStatus();

  }


  public boolean getCloseStatus() {
    return statusOK;
  }


  public void useJustBasicConnection(boolean use) {
    justBasicConnection = use;
  }

  private void helpButton_actionPerformed(ActionEvent e) {

    // Nothing happens when no help object is configured; the window is registered with the help
    // system only when a help provider exists.
    if (GlobalContext.getHelp() != null) {

      if (GlobalContext.getHelp().getHelpProvider() != null) {
        GlobalContext.getHelp().getHelpProvider();
        Help.registerClientWindow(this);
      }

      GlobalContext.getHelp().showTopic("edit_connection");
    }

  }

  private void closeButton_actionPerformed(ActionEvent e) {
    statusOK = false;
    actionPerformed = CANCEL_ACTION;
    this.setVisible(false);
  }


  private void addButton_actionPerformed(ActionEvent e) {

    // The dialog hides before addConnection runs, so it is off screen while a connection is added.
    // The action becomes ADD_ACTION whether or not that call succeeds.
    this.setVisible(false);

    if(GlobalContext.addConnection())
      statusOK = true;
    else statusOK = false;

    actionPerformed = ADD_ACTION;
  }

  private void loadButton_actionPerformed(ActionEvent e) {

    int index = jList1.getSelectedIndex();
    if (index == -1) {
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String datasource = lmodel.getElementAt(index).toString();

    log.info("Loading data source: " + datasource + " ...");

    // On success, the name is added to the global list and removed from the preferences' invalid
    // list, and then the dialog closes with LOAD_ACTION.
    if(GlobalContext.getPreferences().loadConnection(datasource)) {
      statusOK = true;

          GlobalContext.addToDataSourceListNames(datasource);

          GlobalContext.getPreferences().removeFromInvalidDBs(datasource);

      log.info("Done.");

      this.setVisible(false);

      actionPerformed = LOAD_ACTION;

    } else {
        // On failure the dialog stays open and actionPerformed keeps its earlier value.
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
				      MessagesBundle.getFormattedMessage("unable_Toload_datasource", datasource),
				      MessagesBundle.getMessage("Error_message"),
				      JOptionPane.ERROR_MESSAGE);
        statusOK = false;
    }


  }

  private void removeButton_actionPerformed(ActionEvent e) {

    // The dialog hides before the selection check and the confirmation, so it closes even if the
    // user then declines.
    this.setVisible(false);

    int index = jList1.getSelectedIndex();
    if (index == -1) {
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String datasource = lmodel.getElementAt(index).toString();


    String message = MessagesBundle.getFormattedMessage("remove_Datasource_question", datasource);


    int sel = JOptionPane.showConfirmDialog(this, message,
			  MessagesBundle.getMessage("Remove_datasource"),
			  JOptionPane.YES_NO_OPTION);

    // Declining or closing the confirmation returns with actionPerformed and statusOK unchanged.
    if (sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
      return;
    }

    actionPerformed = REMOVE_ACTION;

    if (sel == JOptionPane.YES_OPTION) {
      if(GlobalContext.removeConnection(datasource)) {
    	  // Only when GlobalContext.removeConnection reports success is the selected index read
    	  // again and its entry dropped from the list.
    	  index = jList1.getSelectedIndex();
      	  lmodel.remove(index);
      	  statusOK = true;
      } else statusOK = false;
    } else {
      statusOK = false;
    }


  }


  public void detailsButton_actionPerformed(ActionEvent e) {


    int index = jList1.getSelectedIndex();
    if (index == -1) {
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String datasource = lmodel.getElementAt(index).toString();

    // A null result means no parameters were found, and an information message naming the data
    // source is shown instead.
    PreferencesData.DBUser dbi = GlobalContext.getPreferences().getConnectionParameters(datasource);

    if (dbi != null) {
      String message = MessagesBundle.getMessage("Label_connection_name") + " " + datasource  + "\n"
                                    + MessagesBundle.getMessage("Label_host") + " " + dbi.host + "\n"
		                    + MessagesBundle.getMessage("Label_port") + " " + dbi.port + "\n"
		                    + MessagesBundle.getMessage("Label_sid") + " " + dbi.sid + "\n"
		                    + MessagesBundle.getMessage("Label_user") + " " + dbi.userName;
      // The message is rebuilt for each form that applies, and later checks win. A TNS name
      // therefore takes precedence over a custom string, either of those over a service name, and
      // a service name over the SID.
      if (dbi.svcName != null) {
        message = MessagesBundle.getMessage("Label_connection_name") + " " + datasource  + "\n"
                                        + MessagesBundle.getMessage("Label_host") + " " + dbi.host + "\n"
                                        + MessagesBundle.getMessage("Label_port") + " " + dbi.port + "\n"
                                        + MessagesBundle.getMessage("Label_service_name") + " " + dbi.svcName + "\n"
                                        + MessagesBundle.getMessage("Label_user") + " " + dbi.userName;
      }
      if (dbi.tnsName != null) {
	message = MessagesBundle.getMessage("Label_connection_name") + " " + datasource  + "\n"
	    + MessagesBundle.getMessage("Label_tns_name") + " " + dbi.tnsName + "\n"
	    + MessagesBundle.getMessage("Label_user") + " " + dbi.userName;
      } else if (dbi.customString != null) {
	message = MessagesBundle.getMessage("Label_connection_name") + " " + datasource  + "\n"
	    + MessagesBundle.getMessage("Label_custom_string") + " " + dbi.customString + "\n"
	    + MessagesBundle.getMessage("Label_user") + " " + dbi.userName;
      }
      JOptionPane.showMessageDialog(this, message,
				    MessagesBundle.getMessage("Connection_parameters"),
				    JOptionPane.INFORMATION_MESSAGE);

    } else {
      JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("unabletoget_Connection_parameters", datasource),
				    MessagesBundle.getMessage("Connection Parameters"),
				    JOptionPane.INFORMATION_MESSAGE);
    }


  }

  public int getActionPerformed() {
    return actionPerformed;
  }



  private void updateButtonStatus() {

    int index = jList1.getSelectedIndex();

    // With nothing selected, each selection-dependent button is turned off; Help, Add and Cancel
    // are never touched here.
    if (index == -1) {
      loadButton.setEnabled(false);
      removeButton.setEnabled(false);
      detailsButton.setEnabled(false);
      editButton.setEnabled(false);
    } else {
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      String datasource = lmodel.getElementAt(index).toString();

      // Load and Edit are enabled only for names listed as invalid, while Remove and Details work
      // for any selected name.
      if (invalidDbs.contains(datasource)) {
	loadButton.setEnabled(true);
	editButton.setEnabled(true);
      } else {
	loadButton.setEnabled(false);
	editButton.setEnabled(false);
      }
      removeButton.setEnabled(true);
      detailsButton.setEnabled(true);
    }

  }


  /**
   * A single JLabel is reconfigured and returned for every cell, so each call must set its text
   * and both colours.
   */
  class MyCellRenderer extends JLabel implements ListCellRenderer {


    // We just reconfigure the JLabel each time we're called.

    public MyCellRenderer() {
      // The label must be opaque to paint the background colour set for each cell.
      setOpaque(true);
    }

    public Component getListCellRendererComponent(
						  JList list,
						  Object value,            // value to display
						  int index,               // cell index
						  boolean isSelected,      // is the cell selected
						  boolean cellHasFocus)    // the list and the cell have the focus
    {

      setText(value.toString());
      setBackground(isSelected ? UIManager.getColor("Tree.selectionBackground") : Color.white);
      // Invalid names are red whether selected or not; other names are white on the selection
      // colour, or black on white.
      setForeground(invalidDbs.contains(value.toString()) ? Color.red :
		    (isSelected ? Color.white : Color.black));

      return this;

    }

  }


  private void editButton_actionPerformed(ActionEvent e) {

    int index = jList1.getSelectedIndex();
    if (index == -1) {
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String datasource = lmodel.getElementAt(index).toString();

    PreferencesData.DBUser dbi = GlobalContext.getPreferences().getConnectionParameters(datasource);

    // When no stored parameters exist, the edit does nothing and shows no message.
    if (dbi == null) {
      return;
    }
    PreferencesData pfd = GlobalContext.getPreferences().getPreferences();
    DBConnectionPanel connPanel = new DBConnectionPanel(pfd.getIntConnectionTimeout());

    // The panel's database type comes from dbName in upper case, falling back to ORACLE when
    // dbName is null.
    if (dbi.dbName != null) {
      connPanel.setUniqueDataBase(dbi.dbName.toUpperCase());
    } else {
      connPanel.setUniqueDataBase("ORACLE");
    }

    connPanel.editMode(true);

    connPanel.setConnectionName(datasource);

    connPanel.setHost(dbi.host);
    connPanel.setSID(dbi.sid);
    connPanel.setServiceName(dbi.svcName);
    if (dbi.svcName != null) {
      // select the service name option of the basic connection
      connPanel.setBasicButtonSelection(1);
    }
    // The port is handed over as text and parsed back into an int after the dialog closes.
    connPanel.setPort(String.valueOf(dbi.port));
    connPanel.setUser(dbi.userName);
    connPanel.setPassword(dbi.userPasswd);
    connPanel.setSavePasswordSelected(dbi.storePassword);
    connPanel.setTNSName(dbi.tnsName);
    connPanel.setCustomString(dbi.customString);

    // tab 1 holds the custom connection string, tab 0 the basic connection
    if (dbi.customString != null) {
      connPanel.setSelectedTab(1);
    } else {
      connPanel.setSelectedTab(0);
    }
    if (justBasicConnection) {
      connPanel.useJustBasicConnection();
    }
    OlafDialog connDialog = new OlafDialog(MessagesBundle.getMessage("Edit_connection"), connPanel);
    connDialog.setHelpTopic("connection");
    connDialog.setSize(400, 470);
    connDialog.show();

    // Only a confirmed dialog changes dbi; a cancelled one still reaches the dispose call below.
    if (!connDialog.isCancelled()) {
      // Tab 1 keeps only the custom string and clears host, SID, service name, port and TNS name.
      // The basic tab clears the TNS name and custom string instead, so a saved edit never keeps a
      // TNS name.
      if (connPanel.getSelectedTab() == 1) {
	dbi.host = null;
	dbi.sid = null;
        dbi.svcName = null;
	dbi.port = 0;
	dbi.tnsName = null;
	dbi.customString = connPanel.getCustomString();
      }
      else {
        dbi.host = connPanel.getHost();
        dbi.sid = connPanel.getSID();
        dbi.svcName = connPanel.getServiceName();
        dbi.tnsName = null;
        dbi.customString = null;

        try {
          // A port that does not parse as an integer leaves the previous dbi.port in place.
          int port = Integer.valueOf(connPanel.getPort()).intValue();
          dbi.port = port;
        } catch (Exception ex) {}
      }
      dbi.userName = connPanel.getUser();
      dbi.userPasswd = connPanel.getPassword();
      dbi.storePassword = connPanel.isSavePasswordSelected();
      // dbi's fields have already been overwritten in place; a failure to save is logged and shown
      // to the user, and the edited values remain in dbi.
      try {
        GlobalContext.getPreferences().savePreferences();
      } catch (Exception ex) {
        log.severe("Unable to save preferences: " + ex);
        JOptionPane.showMessageDialog(this, ex.toString(),
				      MessagesBundle.getMessage("Error_message"),
				      JOptionPane.ERROR_MESSAGE);
      }
    }

    // Disposed on both the confirmed and the cancelled path, after its values have been read.
    connDialog.dispose();


  }

}
