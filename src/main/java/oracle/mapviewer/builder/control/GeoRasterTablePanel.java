/*
 * Provides a one-row Swing panel for picking a GeoRaster column and raster object from a database
 * table, and keeps a GeoRaster theme definition in step with those choices. On construction it
 * reads the table's GeoRaster metadata into the `georasters` map and fills the combos, then builds
 * `themeDef`. Each listener edits `themeDef` (raster id and table, query condition, image
 * operation, SRID) and then calls `updateSDOVISTheme`. That call pushes the edited definition into
 * the live `sdovisTheme` when one is set. `themeType`, `dataSource`, `baseTable`, `themeDef` and
 * `sdovisTheme` are inherited state shared by all these methods.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;

public class GeoRasterTablePanel extends SpatialPanel {
	private JLabel jLabel1 = new JLabel();
	private JTextField jTextField_table = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JComboBox jComboBox_geom = new JComboBox();
	private JLabel jLabel4 = new JLabel();
	private JComboBox jComboBox1 = new JComboBox();
	private JComboBox operComboBox = new JComboBox();
	private JCheckBox jCheckBox1 = new JCheckBox();
	private JCheckBox operCheckBox = new JCheckBox();
	private JTextField jTextField1 = new JTextField();
	/**
	 * Maps each GeoRaster column name to an ArrayList of "rasterid:rdttable" strings; it is filled
	 * by initThemeDefinition and emptied if loading fails.
	 */
	private Hashtable georasters = new Hashtable();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public GeoRasterTablePanel(String dsrc, String tableName) {
		super();
		themeType = "georaster";
		dataSource = dsrc;
		baseTable = tableName;
		try {
			// dataSource and baseTable must be set before this call, because initThemeDefinition
			// returns early when either is null.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(869, 28));
		this.setMaximumSize(new Dimension(320, 28));
		this.setPreferredSize(new Dimension(280, 24));
		this.setMinimumSize(new Dimension(180, 22));
		jLabel1.setText("Table:");
		jTextField_table.setEditable(false);
		jLabel2.setText("Column:");
		jComboBox_geom.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox_geom_actionPerformed(e);
			}
		});
		jLabel4.setText("GeoRaster:");
		jComboBox1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox1_actionPerformed(e);
			}
		});
		jCheckBox1.setText("Use Query Condition:");
		jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox1_actionPerformed(e);
			}
		});
		operCheckBox.setText("");
		operCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				operCheckBox_actionPerformed(e);
			}
		});
		// These operation names only reach the definition while operCheckBox is selected.
		operComboBox.addItem("normalize");
		operComboBox.addItem("equalize");
		operComboBox.addItem("linearstretch");
		operComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				operComboBox_actionPerformed(e);
			}
		});
		// All ten components share row 0 and run left to right by gridx: table label and field,
		// column label and combo, GeoRaster label and combo, condition checkbox and text, then
		// operation checkbox and combo; only the input fields take extra width.
		this.add(operComboBox, new GridBagConstraints(9, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		this.add(operCheckBox, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
		this.add(jTextField1, new GridBagConstraints(7, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 100, 0));		
		this.add(jCheckBox1, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
		this.add(jComboBox1, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		this.add(jLabel4, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
		this.add(jComboBox_geom, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 50, 0));	  
		this.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
		this.add(jTextField_table, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 80, 0));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// Listeners are registered before loading, so adding items to the combos here can already
		// fire the handlers; each handler guards against a missing themeDef or empty combo.
		initThemeDefinition();
		jTextField1.setToolTipText("Type query condition and type Enter");
		jTextField1.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Every typed key, not only Enter, reapplies the condition and refreshes the rendered
			// theme.
			public void keyTyped(KeyEvent e) {
				updateRuleCondition();
				updateSDOVISTheme();
			}
		});
	}

	public void setTableName(String name) {
		if (name == null) {
			jTextField_table.setText("");
		} else {
			jTextField_table.setText(name);
		}
	}

	/**
	 * A null array leaves the combo untouched, while an empty array clears it.
	 */
	public void setSpatialColumns(String[] geoms) {
		if (geoms == null) {
			return;
		}
		jComboBox_geom.removeAllItems();
		for (int i = 0; i < geoms.length; i++) {
			jComboBox_geom.addItem(geoms[i]);
		}
	}

	public void setGeoRasterItems(String[] geors) {
		if (geors == null) {
			return;
		}
		jComboBox1.removeAllItems();
		for (int i = 0; i < geors.length; i++) {
			jComboBox1.addItem(geors[i]);
		}
	}

	public void setUseQueryCondition(boolean use) {
		jCheckBox1.setSelected(use);
	}

	/**
	 * Queries the GeoRaster system data for baseTable and groups rows by column, then selects the
	 * first column's rasters and builds the definition. A name such as "SCOTT.IMAGES" splits into
	 * owner SCOTT and table IMAGES; without a dot the owner is the data source user. Both are
	 * uppercased to match the dictionary.
	 */
	private void initThemeDefinition() {
		if (dataSource == null || baseTable == null) {
			return;
		}
		setTableName(baseTable);
		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			// The data source is cast to NativeOracleDataSource below, so a data source of another
			// kind fails here and falls into the catch.
			AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(this.dataSource);
			conn = adb.getConnection();
			String user = ((NativeOracleDataSource) adb).getUser();
		    String owner = user;
			String tableName = baseTable;
			int index = baseTable.indexOf(".");
			if (index > -1) {
				owner = baseTable.substring(0, index);
				tableName = baseTable.substring(index + 1, baseTable.length());
			}			
			String query = "select column_name, raster_id, rdt_table_name from all_sdo_geor_sysdata where table_name = ?" 
			               + " and owner = ?";
			PreparedStatement ps = conn.prepareStatement(query);
			// The statement is also held in st so that the finally block closes it.
			st = ps;
			ps.setString(1, tableName.toUpperCase());
			ps.setString(2, owner.toUpperCase());
			rs = ps.executeQuery();
			while (rs.next()) {
				String column = rs.getString(1);
				int rasterid = rs.getInt(2);
				String rdtname = rs.getString(3);				
				// The first row for a column adds it to the combo and opens its list; rows
				// (RASTER,1,RDT_1) and (RASTER,2,RDT_1) give one combo entry and the list
				// ["1:RDT_1","2:RDT_1"].
				ArrayList geors = (ArrayList) this.georasters.get(column);
				if (geors == null) {
					jComboBox_geom.addItem(column);
					geors = new ArrayList();
					this.georasters.put(column, geors);
				}
				// items are stored as "rasterid:rdttable"
				geors.add(rasterid + ":" + rdtname);
			}
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
			System.out.println("Unable to load table metadata.");
			// On failure the partial results are discarded and the method returns before building
			// a definition, so themeDef is not set here.
			jComboBox_geom.removeAllItems();
			georasters.clear();
			return;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception re) {
				}
			}
			if (st != null) {
				try {
					st.close();
				} catch (Exception re) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception re) {
				}
			}
		}
		updateGeoRasterItems();
		buildThemeDefinition();
	}

	/**
	 * Replaces the raster combo with the list of the selected column; a column with no entry in
	 * the map leaves it empty.
	 */
	private void updateGeoRasterItems() {
		if (this.jComboBox_geom.getItemCount() < 1) {
			return;
		}
		String column = this.jComboBox_geom.getSelectedItem().toString();		
		ArrayList items = (ArrayList) this.georasters.get(column);		
		jComboBox1.removeAllItems();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				jComboBox1.addItem(items.get(i));
			}
		}
	}

	/**
	 * Creates a definition with a single non-simple styling rule that has no feature condition.
	 * updateRuleCondition later edits rules[0] of that array. themeDef is assigned before the
	 * raster and SRID updates because both return when it is null.
	 */
	private void buildThemeDefinition() {
		if (baseTable == null || jComboBox_geom.getItemCount() < 1) {
			return;
		}
		String table = jTextField_table.getText();
		String geom = jComboBox_geom.getSelectedItem().toString();
		String rasterid = jComboBox1.getSelectedItem().toString();
		if (table == null || geom == null) {
			System.out.println("Unable to generate GeoRaster Theme definition.");
			return;
		}
		GeoRasterThemeDefinition theme = new GeoRasterThemeDefinition();
		theme.setBaseTable(table);
		theme.setSpatialColumn(geom);
		StylingRule rules[] = new StylingRule[1];
		StylingRule rule = new StylingRule();
		rule.setIsSimpleRule(false);
		rule.setFeatureCond(null);
		rules[0] = rule;
		theme.setStylingRules(rules);
		theme.setName(baseTable);
		themeDef = theme;
		updateGeoRasterItem();
		updateThemeSRID();
	}

	private void jCheckBox1_actionPerformed(ActionEvent e) {
		this.updateRuleCondition();
		this.updateSDOVISTheme();
	}

	/**
	 * Checking the box applies the currently chosen operation through the combo handler, which
	 * ignores its event argument; unchecking removes all operations.
	 */
	private void operCheckBox_actionPerformed(ActionEvent e) {
		if (this.themeDef == null) {
			return;
		}
		GeoRasterThemeDefinition geortheme = (GeoRasterThemeDefinition)this.themeDef;
		if (operCheckBox.isSelected()) {
			operComboBox_actionPerformed(null);
		} else {	    
			geortheme.setOperationNames(null);
		}
		this.updateSDOVISTheme();
	}

	/**
	 * A new column can mean a different raster list, so the list is refilled before the selected
	 * raster is copied into the definition.
	 */
	private void jComboBox_geom_actionPerformed(ActionEvent e) {
		this.updateGeoRasterItems();
		this.updateGeoRasterItem();
		this.updateSDOVISTheme();
	}

	private void operComboBox_actionPerformed(ActionEvent e) {
		if (this.themeDef == null || !operCheckBox.isSelected()) {
			return;
		}
		GeoRasterThemeDefinition geortheme = (GeoRasterThemeDefinition)this.themeDef;
		// Only one operation is applied at a time, wrapped in a one-element array.
		String operations[] = new String[1];
		operations[0] = this.operComboBox.getSelectedItem().toString();		
		geortheme.setOperationNames(operations);		
		this.updateSDOVISTheme();
	}

	private void jComboBox1_actionPerformed(ActionEvent e) {
		this.updateGeoRasterItem();
		// Each raster can carry its own SRID, so it is recomputed on every raster change.
		this.updateThemeSRID();
		this.updateSDOVISTheme();
	}

	private void updateGeoRasterItem() {
		// In query-condition mode the raster id and table stay cleared, so the condition, not a
		// fixed raster, selects what is drawn.
		if (this.themeDef == null || this.jComboBox1.getItemCount() < 1 || this.jCheckBox1.isSelected()) {
			return;
		}
		String rasterid = this.getRasterId();
		if (rasterid != null) {
			((GeoRasterThemeDefinition)this.themeDef).setRasterId(rasterid);
		}
		String rdttable = this.getRasterTable();
		if (rdttable != null) {
			((GeoRasterThemeDefinition)this.themeDef).setRasterTable(rdttable);	  
		}
	}

	/**
	 * Returns the text before the first colon of the selected item, so "12:RDT_1" gives "12"; an
	 * item without a colon gives null.
	 */
	private String getRasterId() {	  
		if (this.jComboBox1.getItemCount() < 1) {
			return null;
		}
		String rasterid = null;		
		String georitem = this.jComboBox1.getSelectedItem().toString();		
		if (georitem != null) {
			int end = georitem.indexOf(":");
			if (end < 0) {
				return null;
			}		    
			rasterid = georitem.substring(0, end);
		}
		return rasterid;
	}

	/**
	 * Returns the text after the first colon, so "12:RDT_1" gives "RDT_1" and "12:" gives an empty
	 * string.
	 */
	private String getRasterTable() {
		if (this.jComboBox1.getItemCount() < 1) {
			return null;
		}
		String rdttable = null;				
		String georitem = this.jComboBox1.getSelectedItem().toString();		
		if (georitem != null) {
			int end = georitem.indexOf(":");
			if (end < 0) {
				return null;
			}
			int ini = end;
			end = georitem.length();
			rdttable = georitem.substring(ini + 1, end);
		}
		return rdttable;		
	}

	/**
	 * With the checkbox on, the trimmed text becomes the rule's feature condition, or null if
	 * blank, and the fixed raster is cleared. With it off, the condition is dropped and the raster
	 * is restored from the combo.
	 */
	private void updateRuleCondition() {
		if (this.themeDef == null) {
			return;
		}
		StylingRule rules[] = themeDef.getStylingRules();
		if (rules == null) {
			return;
		}
		if (jCheckBox1.isSelected()) {
			String cond = jTextField1.getText();
			if (cond == null || cond.trim().length() <= 0) {
				rules[0].setFeatureCond(null);
			} else {
				rules[0].setFeatureCond(cond.trim());				
			}		  
			((GeoRasterThemeDefinition)this.themeDef).setRasterId(null);
			((GeoRasterThemeDefinition)this.themeDef).setRasterTable(null);
		} else {
			rules[0].setFeatureCond(null);		  
			updateGeoRasterItem();
		}		
	}

	/**
	 * Reads the raster's metadata text and parses the number between <SRID> and </SRID>. For
	 * "<SRID>4326</SRID>" the substring starts 6 characters after the opening tag and yields 4326.
	 * Missing metadata, a missing tag or unparsable text sets 0. If any input is missing, the
	 * method returns and the earlier SRID stays.
	 */
	private void updateThemeSRID() {
		if (this.themeDef == null) {
			return;
		}
		String table = jTextField_table.getText();
		String geom = this.jComboBox_geom.getSelectedItem().toString();
		String rasterid = getRasterId();
		String rdtname = getRasterTable();
		if (table == null || geom == null || rasterid == null || rdtname == null) {
			return;
		}
		// The raster id is passed as a double; ids come from rs.getInt, so they parse as numbers.
		String metadata = Methods.getGeoRasterMetadata(this.dataSource, table, geom, Double.parseDouble(rasterid), rdtname);
		int srid = 0;
		if (metadata != null) {
			int index = metadata.indexOf("<SRID>");
			if (index > -1) {
			   int end = metadata.indexOf("</SRID>");
			   if (end > -1) {
				   String sridtxt = metadata.substring(index + 6, end);
				   try {
					  srid = Integer.parseInt(sridtxt);
				   } catch(Exception e) {
					   srid = 0;
			       }
			   }
			}
		}
		themeDef.setSrid(srid);		
	}

	/**
	 * Does nothing until both a definition and a live theme exist. It converts the definition with
	 * the theme's own data source name and installs a new producer so the theme renders with the
	 * new settings.
	 */
	private void updateSDOVISTheme() {
		if (this.themeDef == null || this.sdovisTheme == null) {
			return;
		}
		GeoRasterTheme t = (GeoRasterTheme) this.sdovisTheme;
		ThemeDefinition tdef = ToSdoVisThemeDefinition.toGeoRasterDefinition((GeoRasterThemeDefinition) this.themeDef, t.getDataSourceName());
		t.setDefinition(tdef);
		t.setProducer(new GeoRasterThemeProducer(t));
	}
}
