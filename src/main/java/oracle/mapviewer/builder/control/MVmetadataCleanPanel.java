/*
 * Collects MapViewer admin connection details and sends XML admin requests telling the server that
 * a user schema's metadata changed, optionally clearing tiles for chosen base maps. The Get button
 * lists the server's data sources, keeps those owned by the schema and fills the data-source
 * table. Ticking rows there fires model events that rerun updateFieldsStatus, which enables the
 * submit button and the tile-cache box. Send Request then posts one metadata_changed request per
 * ticked data source, adding the ticked base maps only while the tile-cache box keeps them
 * selected. Both requests go to the URL field's text plus /mapadmin, using the admin user and
 * password fields.
 */
package oracle.mapviewer.builder.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.util.AdminRequest;
import oracle.mapviewer.builder.util.SelectItemTableModel;
import oracle.mapviewer.share.util.LogFactory;

public class MVmetadataCleanPanel 
    extends JPanel
{
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private JLabel mvurlLabel = new JLabel();
    private JTextField mvurlTxt = new JTextField();
    private JLabel adminuserLabel = new JLabel();
    private JTextField adminuserTxt = new JTextField();
    private JLabel adminpwdLabel = new JLabel();
    private JPasswordField adminpwdTxt = new JPasswordField();
    private JButton dsrcButton = new JButton();
    private JLabel dsLabel = new JLabel();
    private JButton submitButton = new JButton();
    private JLabel userLabel = new JLabel();
    private JTextField userTxt = new JTextField();

    /**
     * User schema fixed at construction; it is shown read-only, filters the listed data sources
     * and is upper-cased into each request. When null, no data source matches the filter and
     * submit shows an error.
     */
    private String schema = null;
    /**
     * Checkbox-plus-name rows; the ticked items drive the enablement rules and the requests sent.
     */
    private SelectItemTableModel dsTableModel = new SelectItemTableModel();
    private JTable dsTable = new JTable(dsTableModel);
    private JScrollPane dsrcScrollPane = new JScrollPane(dsTable);
    /**
     * Holds the base maps passed to the constructor, all initially unticked.
     */
    private SelectItemTableModel bmapsTableModel = new SelectItemTableModel();
    private JTable bmapsTable = new JTable(bmapsTableModel);
    private JScrollPane bmapsScrollPane = new JScrollPane(bmapsTable);

    private JPanel tilelyPanel = new JPanel();
    /**
     * Serves as the title of the pane around the base map table and gates whether its selections
     * are kept.
     */
    private JCheckBox tilelyBox = new JCheckBox();
    private TitledPane titlePane = new TitledPane();


    /**
     * Builds the layout first, then loads the base map rows and applies the enablement rules. With
     * the data-source table still empty, this leaves submit, the tile-cache box and the base map
     * table disabled. A null basemaps array leaves the base map table empty.
     */
    public MVmetadataCleanPanel(String userSchema, String[] basemaps) 
    {
	this.schema = userSchema;
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	if (basemaps != null) 
        {
	    bmapsTableModel.clearData();
	    for (int i = 0; i < basemaps.length; i++)
		bmapsTableModel.addRecord(new Boolean(false), basemaps[i]);
	}
	updateFieldsStatus();
    }

    private void jbInit() throws Exception 
    {
	this.setLayout(new GridBagLayout());
	this.setSize(new Dimension(350, 332));

	dsTableModel.setItemColumnName("Data Source");
	bmapsTableModel.setItemColumnName("Base Map");

	mvurlLabel.setText("MapViewer URL:");
	// setMVurl, getMVurl, setAdminUser and getAdminUser fall back to these same start values on
	// blank input.
	mvurlTxt.setText("http://localhost:7001/mapviewer");
	adminuserLabel.setText("Admin User:");
	adminuserTxt.setText("weblogic");
	adminpwdLabel.setText("Admin Password:");

	dsrcButton.setText("Get");
	dsrcButton.addActionListener(new ActionListener() 
        {
		public void actionPerformed(ActionEvent e) 
                {
		    dsrcButton_actionPerformed(e);
		}
	    });
	dsLabel.setText("MapViewer Data Sources");
	submitButton.setText("Send Request");
	submitButton.addActionListener(new ActionListener() 
        {
		public void actionPerformed(ActionEvent e) 
                {
		    submitButton_actionPerformed(e);
		}
	    });

	userLabel.setText("User Schema:");
	userTxt.setText(schema);
	userTxt.setEditable(false);

	this.add(mvurlLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						    , GridBagConstraints.EAST
						    , GridBagConstraints.NONE, 
						    new Insets(10, 10, 0, 0), 0, 0));
	this.add(mvurlTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
						  , GridBagConstraints.WEST
						  , GridBagConstraints.HORIZONTAL, 
						  new Insets(10, 10, 0, 10), 0, 0));

	this.add(adminuserLabel, new GridBagConstraints(0, 1, 1, 1, 0.0
						      , 0.0, GridBagConstraints.EAST
						      , GridBagConstraints.NONE, 
						      new Insets(5, 10, 0, 0), 0, 0));
	this.add(adminuserTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 
						       0.0
						       , GridBagConstraints.WEST
						       , GridBagConstraints.HORIZONTAL, 
						       new Insets(5, 10, 0, 10), 0, 
						       0));
	this.add(adminpwdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0
						   , 0.0, GridBagConstraints.EAST
						   , GridBagConstraints.NONE, 
						   new Insets(5, 10, 0, 0), 0, 0));
	this.add(adminpwdTxt, new GridBagConstraints(1, 2, 1, 1, 1.0
						     , 0.0, GridBagConstraints.WEST
						     , GridBagConstraints.HORIZONTAL, 
						     new Insets(5, 10, 0, 10), 0, 0));

	this.add(userLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
						   , GridBagConstraints.EAST
						   , GridBagConstraints.NONE, 
						   new Insets(5, 10, 0, 0), 0, 0));
	this.add(userTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
						 , GridBagConstraints.WEST
						 , GridBagConstraints.HORIZONTAL, 
						 new Insets(5, 10, 0, 10), 0, 0));

	// The Get button and the data-source label share row 4 of column 1, with the label anchored
	// west and the button east.
	this.add(dsrcButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
						    , GridBagConstraints.EAST
						    , GridBagConstraints.NONE, 
						    new Insets(10, 0, 0, 10), 0, 0));
	this.add(dsLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
						 , GridBagConstraints.WEST
						 , GridBagConstraints.NONE, 
						 new Insets(10, 10, 0, 0), 0, 0));
	// Weights of 1.0 let the data-source table share spare space with the tile-cache pane below
	// it.
	this.add(dsrcScrollPane, new GridBagConstraints(1, 5, 1, 2, 1.0, 
							 1.0
							 , GridBagConstraints.EAST
							 , GridBagConstraints.BOTH, 
							 new Insets(5, 10, 0, 10), 0, 
							 0));

	tilelyPanel.setLayout(new GridBagLayout());
        tilelyPanel.add(bmapsScrollPane,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(10, 10, 10, 10), 0, 0));
	tilelyBox.setText("Clean Base Map Tile Cache");
	tilelyBox.addActionListener(new ActionListener() 
        {
		public void actionPerformed(ActionEvent e) 
                {
		    tilelyBox_actionPerformed(e);
		}
	    });
	titlePane.setContent(tilelyPanel);
	// The checkbox becomes the pane's title, so it sits on the border above the base map table.
	titlePane.setTitle(tilelyBox);
	titlePane.setLayout(new GridBagLayout());
	this.add(titlePane, new GridBagConstraints(1, 7, 1, 3, 1.0, 1.0
						   , GridBagConstraints.EAST
						   , GridBagConstraints.BOTH, 
						   new Insets(5, 10, 10, 10), 0, 0));
	this.add(submitButton, new GridBagConstraints(1, 10, 1, 1, 0.0, 
						      0.0
						      , GridBagConstraints.CENTER
						      , GridBagConstraints.NONE, 
						      new Insets(5, 0, 10, 10), 0, 0));

        TableModel tableModel = dsTable.getModel();
        // Reapplies the enablement rules when the data-source table reports an edited cell, such
        // as a ticked or unticked checkbox.
        tableModel.addTableModelListener(new TableModelListener() 
            {
                public void tableChanged(TableModelEvent e) 
                {
                    int firstRow = e.getFirstRow();
                    // Clamped because an event covering all rows reports Integer.MAX_VALUE as its
                    // last row; without the clamp the loop below would run that many times.
                    int lastRow = Math.min(e.getLastRow(), dsTable.getRowCount() - 1);
                    int mColIndex = e.getColumn();
                    switch (e.getType()) 
                    {
                    case TableModelEvent.UPDATE:
                        // A header-structure change carries no selection change.
                        if (firstRow == TableModelEvent.HEADER_ROW) 
                            break;
                        for (int r = firstRow; r <= lastRow; r++) 
                        {
                            // Events for ALL_COLUMNS are skipped here; the Get handler calls
                            // updateFieldsStatus itself after refilling. The call repeats once per
                            // row, but its result depends only on the current selection.
                            if (mColIndex != TableModelEvent.ALL_COLUMNS)
                                updateFieldsStatus();
                        }
                    }
                }
            });

    }

    /**
     * Stores the text untrimmed; null or blank input restores the start URL.
     */
    public void setMVurl(String url) 
    {
	if (url == null || url.trim().length() == 0) 
        {
	    mvurlTxt.setText("http://localhost:7001/mapviewer");
	} 
        else 
        {
	    mvurlTxt.setText(url);
	}
    }

    /**
     * Returns the trimmed field text, or the start URL when the field is blank.
     */
    public String getMVurl() 
    {
	String url = mvurlTxt.getText();
	if (url == null || url.trim().length() == 0) 
        {
	    return "http://localhost:7001/mapviewer";
	} 
        else 
        {
	    return url.trim();
	}
    }

    /**
     * Null or blank input restores the start user name.
     */
    public void setAdminUser(String user) 
    {
	if (user == null || user.trim().length() == 0) 
        {
	    adminuserTxt.setText("weblogic");
	} 
        else 
        {
	    adminuserTxt.setText(user);
	}
    }

    public String getAdminUser() 
    {
	String user = adminuserTxt.getText();
	if (user == null || user.trim().length() == 0) 
        {
	    return "weblogic";
	} 
        else 
        {
	    return user.trim();
	}
    }

    /**
     * Sends list_data_sources and rebuilds the data-source table from the reply. The fields are
     * read directly rather than through getMVurl or getAdminUser, so a blank URL or user is sent
     * blank instead of defaulted. The table is cleared before any error check, so a failed request
     * leaves it empty.
     */
    private void dsrcButton_actionPerformed(ActionEvent e) 
    {
	String request = "<?xml version=\"1.0\" standalone=\"yes\"?>\n " + 
	    "<non_map_request>\n" + "   <list_data_sources />\n" + 
	    " </non_map_request> ";
	log.info("List da sources request:\n" + request);
	// The wait cursor is set on the parent while the call blocks, and it is restored before any
	// dialog appears.
	if(getParent() != null) 
            getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	String result = 
	    AdminRequest.send(adminuserTxt.getText().trim(), 
			      String.valueOf(adminpwdTxt.getPassword()), 
			      mvurlTxt.getText().trim() + "/mapadmin", 
			      request);
	if(getParent() != null) 
            getParent().setCursor(Cursor.getDefaultCursor());
	dsTableModel.clearData();
	if (result == null) 
        {
	    JOptionPane.showMessageDialog(this, 
					  "Unable to issue data source request.\n" + 
					  "Server parameters may be null." + 
					  "","Error"
                                          , JOptionPane.ERROR_MESSAGE);
	    return;
	}
	// Success is detected by a case-insensitive search for succeed="true" anywhere in the reply.
	if (result.toLowerCase().indexOf("succeed=\"true\"") < 0) 
        {
	    log.info("Response:\n" + result);
	    JOptionPane.showMessageDialog(this, 
					  "Unable to process request to get data sources.\n" + 
					  "See log for details." + 
					  "","Error"
                                          , JOptionPane.ERROR_MESSAGE);
	    return;
	}
	log.info("Response:\n" + result);
	// Keep only the data sources whose user matches the schema.
	for (int idx = result.indexOf("<map_data_source name="); idx > 0; 
	     idx = result.indexOf("<map_data_source name=", idx + 16)) 
        {
	    // The next '<' is taken as the end of this element; host=, container_ds= and user= count
	    // only if found before it.
	    int tagEnd = result.indexOf("<", idx + 1);
	    if (tagEnd < 0)
		tagEnd = result.length();
	    int hidx = result.indexOf("host=", idx);
	    if (hidx < 0 || hidx > tagEnd){
	    	hidx = result.indexOf("container_ds=", idx);
	    }	    
	    if (hidx < 0 || hidx > tagEnd)
		continue;
	    // The 22-character prefix plus the opening quote make 23, and hidx - 2 drops the closing
	    // quote and the space before the next attribute. For <map_data_source name="MVDEMO"
	    // host=... this gives MVDEMO.
	    String dsrc = result.substring(idx + 23, hidx - 2);
	    boolean schemaUser = false;
	    // The user= search is bounded to the current tag, so a tag without a user attribute
	    // is not matched.
	    int usidx = result.indexOf("user=", idx);
	    if (usidx > -1 && usidx < tagEnd) 
            {
		// usidx + 6 skips user= and its opening quote; the value runs up to the next quote.
		int usendidx = result.indexOf("\"", usidx + 6);
		if (usendidx > -1) 
                {
		    String user = result.substring(usidx + 6, usendidx);
		    if (user.equalsIgnoreCase(schema))
			schemaUser = true;
		}
	    }
	    if (schemaUser) 
		dsTableModel.addRecord(new Boolean(false), dsrc);
	}
	// The refilled rows are all unticked, so this disables submit until a row is ticked.
	updateFieldsStatus();
    }

    /**
     * Validates, then sends one metadata_changed request per ticked data source, with data source
     * and schema upper-cased. Each reply is only logged, so no result reaches the user, and a
     * failed send does not stop the loop.
     */
    private void submitButton_actionPerformed(ActionEvent e) 
    {
	if (schema == null) 
        {
	    JOptionPane.showMessageDialog(this, 
					  "Schema name is null.", 
					  "Error", JOptionPane.ERROR_MESSAGE);
	    return;
	}
	String[] dsrcs = dsTableModel.getSelectedItems();
	if (dsrcs == null || dsrcs.length == 0) 
        {
	    JOptionPane.showMessageDialog(this, 
					  "There is no data source selected.", 
					  "Error"
                                          , JOptionPane.ERROR_MESSAGE);
	    return;
	}
	if(getParent() != null) 
            getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
	// Read once and repeated in every request. It is empty when the tile-cache box is unticked,
	// because unticking clears these selections.
	String[] bmaps = bmapsTableModel.getSelectedItems();
	for (int j = 0; j < dsrcs.length; j++) 
        {
	    String request = 
		"<?xml version=\"1.0\" standalone=\"yes\"?>\n " + 
		"<non_map_request>\n" + 
		"  <metadata_changed data_source=\"" + 
		dsrcs[j].toString().toUpperCase() + "\" " + 
		"schema=\"" + schema.toUpperCase() + "\">\n";
	    // Without ticked base maps the request has no clear_map_tiles element. For data source
	    // mvdemo, schema app and base map DEMO_MAP, the body is <metadata_changed
	    // data_source="MVDEMO" schema="APP"> with <clear_map_tiles>true</clear_map_tiles> and
	    // <affected_basemap>DEMO_MAP</affected_basemap>; base map names keep their case.
	    if (bmaps != null && bmaps.length > 0) 
            {
		request += "   <clear_map_tiles>true</clear_map_tiles>\n";
		for (int i = 0; i < bmaps.length; i++)
		    request += "    <affected_basemap>" + 
			bmaps[i].toString() + "</affected_basemap>\n";
	    }
	    request += "  </metadata_changed>\n" + "</non_map_request>";
	    log.info("Metadata change request:\n" + request);
	    String result = 
		AdminRequest.send(adminuserTxt.getText().trim(), 
				  String.valueOf(adminpwdTxt.getPassword()), 
				  mvurlTxt.getText().trim() + 
				  "/mapadmin", request);
	    log.info("Response:" + result);
        }
	// The cursor is restored only after every request has been sent.
	if(getParent() != null) 
            getParent().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Unticking clears every base-map selection before disabling the table, so a later submit
     * cannot carry stale base maps. Ticking re-enables the table without reselecting anything.
     */
    private void tilelyBox_actionPerformed(ActionEvent e) 
    {
	if (tilelyBox.isSelected()) 
            bmapsTable.setEnabled(true);
	else {
	    bmapsTableModel.unselectAllItems();
	    bmapsTable.setEnabled(false);
	}
    }

    /**
     * The submit button and the tile cache box are usable only while at least one data source is
     * selected. The base map table is enabled only when it has rows, a data source is selected and
     * the tile cache box is ticked.
     */
    private void updateFieldsStatus() 
    {
	String[] dsrcs = dsTableModel.getSelectedItems();
	if (dsrcs == null || dsrcs.length == 0) 
        {
	    submitButton.setEnabled(false);
	    tilelyBox.setEnabled(false);
	} 
        else 
        {
	    submitButton.setEnabled(true);
	    tilelyBox.setEnabled(true);
	}
	if (bmapsTableModel.getRowCount() < 1) 
        {
	    bmapsTable.setEnabled(false);
	} 
        else if (dsrcs != null && dsrcs.length > 0 && tilelyBox.isSelected()) 
        {
	    bmapsTable.setEnabled(true);
	} 
        else 
        {
	    bmapsTable.setEnabled(false);
	}
    }
}
