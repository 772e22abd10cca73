/*
 * Builds an internal frame where the user gathers spatial themes into a tree, starts an edit
 * session over the area of data already drawn, and edits features of one theme while the other
 * themes are loaded read-only. The constructor connects the tree's selection to button enabling
 * and creates every listener before jbInit attaches them to the toolbar and to the data, session,
 * feature and spatial panels. Starting a session swaps the data producer of each geometry and
 * network theme for an editing producer, saves the original in origProducers, loads the data and
 * indexes geometry sets in an R-tree keyed by theme name. Ending the session puts the saved
 * producers back. The draw panel's edit event is the shared object through which the feature,
 * spatial and undo actions reach the map.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.DrawPanel;
import oracle.mapviewer.builder.control.GeoRasterTablePanel;
import oracle.mapviewer.builder.control.GeometryTablePanel;
import oracle.mapviewer.builder.control.edit.events.AbstractEditEvent;
import oracle.mapviewer.builder.control.edit.events.GeometryEditEvent;
import oracle.mapviewer.builder.control.edit.events.NetworkEditEvent;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.NetworkTheme;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.Theme;
import oracle.sdovis.theme.NetworkThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeQueryHelper;
import oracle.sdovis.theme.ThemeDataProducer;
import oracle.sdovis.theme.edit.EditGeomThemeProducer;
import oracle.sdovis.theme.edit.EditNetworkThemeProducer;
import oracle.spatial.edit.index.AbstractIndexedDataSet;
import oracle.spatial.edit.index.RTreeIndex;
import oracle.spatial.edit.index.geometry.IndexedGeometrySet;
import oracle.spatial.edit.model.AbstractDataModel;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.JDBCDataSource;
import oracle.spatial.edit.model.WorkSpace;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.model.network.NetworkModel;

/**
 * Class <code>EditFrame</code> is an implementation of map builder edit frame 
 * which is an internal frame of the application.
 */
public class EditFrame extends JInternalFrame {

  /**
   * Toolbar buttons. Delete, move up, move down and theme properties start disabled, and
   * processTreeSelection enables them to suit the selected tree node; add and preferences stay
   * enabled.
   */
  private JButton addDataButton = new JButton();
  private JButton deleteDataButton = new JButton();
  private JButton moveUpButton = new JButton();
  private JButton moveDownButton = new JButton();
  private JButton themepropButton = new JButton();
  private JButton prefButton = new JButton();

  /**
   * Listeners for the toolbar buttons. createActionListeners assigns them before jbInit runs, so
   * each one is already set when jbInit attaches it to its button.
   */
  private ActionListener addAction = null;
  private ActionListener deleteAction = null;
  private ActionListener moveupAction = null;
  private ActionListener movedownAction = null;
  private ActionListener themepropAction = null;
  private ActionListener prefAction = null;

  /**
   * Tree of the loaded themes. It also gives access to the draw panel, the current edit theme and
   * the theme array that the session methods walk through.
   */
  private SpatialDataTree dataTree = null;
  private EditDataPanel dataPanel = new EditDataPanel();
  private EditSessionPanel sessionPanel = new EditSessionPanel();
  private EditFeaturePanel featurePanel = new EditFeaturePanel();
  /**
   * Panel holding the geometry-level edit buttons. jbInit makes it an EditGeometryPanel, and
   * setSpatialPanel can replace it with another panel in the same grid cell.
   */
  private EditSpatialPanel spatialPanel = null;
  private EditPreferences edprefPanel = new EditPreferences();

  private StyleManager        styManager = null;
  private DBSpatialTables     sptTables = null;
  private DBSpatialModels     sptModels = null;

  /**
   * Backing model of the table list in the Add Data dialog; refreshDataList empties and refills it
   * from sptTables for the type chosen in dataType.
   */
  private DefaultListModel attrListModel = new DefaultListModel();
  private JList       jList1 = new JList(attrListModel);
  private JScrollPane scrollPane1 = new JScrollPane(jList1);
  private JComboBox   dataType = new JComboBox();
  
  /**
   * Set by initEditSession and set back to null by endEditingSession or by a failed start, so it
   * is non-null only while a session is being started or is open; several listeners test it to
   * tell whether a session is active.
   */
  private EditSession      editSession = null;
  /**
   * The read-write geometry set or network model of the current edit theme, assigned in
   * addThemesToEditSession. The end-session listener checks these for unsaved changes before it
   * ends the session.
   */
  private AbstractDataSet gset = null;
  private AbstractDataModel  amodel = null;

  /**
   * Listeners for the data, session and feature panels; each one is assigned in
   * createActionListeners and registered in jbInit.
   */
  private ActionListener targetList = null;
  private ActionListener snapList = null;
  private ActionListener startSession = null;
  private ActionListener endSession = null;
  private ActionListener saveSession = null;
  private ActionListener undoSessionEdit = null;
  private ActionListener showSessionArea = null;

  private ActionListener identifyFeature = null;
  private ActionListener newFeature = null;
  private ActionListener moveFeature = null;
  private ActionListener deleteFeature = null;
  private ActionListener attrFeature = null;
  private ActionListener bufferFeature = null;
  private ActionListener dataselFeature = null;
  private ActionListener geomAction = null;

  /**
   * Set back to null by setSelectedFeature whenever the selection is cleared.
   */
  private String selectedKey = null;
  private java.awt.Component parent = null;

  /**
   * Maps each theme name to the producer the theme had before an editing producer replaced it, so
   * restoreOrigProducers can put it back. A name stored twice keeps only the later producer.
   */
  private Hashtable<String, ThemeDataProducer> origProducers = new Hashtable<String, ThemeDataProducer>();
  /**
   * Maps theme names to R-tree indexed sets. getEditFeatures and the snap listener use it for
   * feature lookup and snapping. It is cleared at the start of every session load and again when a
   * load fails.
   */
  private Hashtable<String, AbstractIndexedDataSet> indexSets = new Hashtable<String, AbstractIndexedDataSet>();

  /**
   * Data source name given to the constructor. initEditSession looks up connection parameters with
   * it, and themeProperties splits it into a source part and a user part.
   */
  private String dataSource = null;
  
  /**
   * Creates the edit frame for the given data source.
   */
  public EditFrame(String dsrc, StyleManager stymgr, DBSpatialTables sptables, DBSpatialModels spmodels) {
    super();
    styManager = stymgr;
    sptTables = sptables;
    sptModels = spmodels;
    dataSource = dsrc;

    // The tree is built and its selection listener attached before jbInit, so processTreeSelection
    // runs on the first selection and the tree can be placed in its scroll pane.
    dataTree = new SpatialDataTree(styManager);
    dataTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        processTreeSelection(e);
      }
    });

    // The listeners must exist before jbInit, which attaches each one to its button or panel. An
    // exception from jbInit is printed and construction still finishes.
    createActionListeners();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    parent = getParent();
  }

  private void jbInit() {
    // The minimum and maximum sizes keep the width between 300 and 320 pixels, while the height
    // may grow up to 2000.
    this.setSize(new Dimension(318, 466));
    this.setMinimumSize(new Dimension(300, 340));
    this.setMaximumSize(new Dimension(320, 2000));
    this.setPreferredSize(new Dimension(260, 450));
    
    JToolBar navibar = new JToolBar();
    navibar.setBorderPainted(false);
    navibar.setRollover(true);

    ImageIcon addIcon = Icons.getIcon("addnew.gif");
    addDataButton.setToolTipText("Add Data");
    addDataButton.setIcon(addIcon);
    addDataButton.addActionListener(addAction);
    navibar.add(addDataButton);

    ImageIcon deleteIcon = Icons.getIcon("delete.png");
    deleteDataButton.setToolTipText("Delete Data");
    deleteDataButton.setIcon(deleteIcon);
    deleteDataButton.addActionListener(deleteAction);
    // Delete, move and properties stay disabled until processTreeSelection sees a theme node
    // selected.
    deleteDataButton.setEnabled(false);
    navibar.add(deleteDataButton);

    ImageIcon moveupIcon = Icons.getIcon("up16.png");
    moveUpButton.setToolTipText("Move data up");
    moveUpButton.setIcon(moveupIcon);
    moveUpButton.addActionListener(moveupAction);
    moveUpButton.setEnabled(false);
    navibar.add(moveUpButton);

    ImageIcon movedownIcon = Icons.getIcon("down16.png");
    moveDownButton.setToolTipText("Move data down");
    moveDownButton.setIcon(movedownIcon);
    moveDownButton.addActionListener(movedownAction);
    moveDownButton.setEnabled(false);
    navibar.add(moveDownButton);

    ImageIcon themepropIcon = Icons.getIcon("geometry_theme.png");
    themepropButton.setToolTipText("Theme Properties");
    themepropButton.setIcon(themepropIcon);
    themepropButton.addActionListener(themepropAction);
    themepropButton.setEnabled(false);
    navibar.add(themepropButton);

    ImageIcon snapIcon = Icons.getIcon("ruleEdit.gif");
    prefButton.setToolTipText("Edit Preferences");
    prefButton.setIcon(snapIcon);
    prefButton.addActionListener(prefAction);
    navibar.add(prefButton);

    // addTheme() and refreshDataList compare the combo's selection to these two strings with
    // equalsIgnoreCase to choose the kind of table, so the items must match those literals.
    dataType.addItem("Geometry");
    dataType.addItem("GeoRaster");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    ((javax.swing.plaf.basic.BasicInternalFrameUI)this.getUI()).setNorthPane(null);
    // With the internal frame's title bar removed just above, the content pane stacks the toolbar,
    // the tree and the four panels in one grid column, rows 0 to 5. Only the tree row has vertical
    // weight, so it takes any extra height.
    Container cp = this.getContentPane();
    cp.setLayout(gridBagLayout1); 

    cp.add(navibar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));

    JScrollPane treePanel = new  JScrollPane(dataTree);
    cp.add(treePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

    cp.add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    cp.add(sessionPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    cp.add(featurePanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    // A geometry panel is the default spatial panel. It sits in row 5, the same cell that
    // setSpatialPanel later reuses.
    EditGeometryPanel geomPanel = new EditGeometryPanel();
    spatialPanel = geomPanel;

    cp.add(spatialPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    // Its buttons start disabled, and one listener, geomAction, is shared by all of them.
    geomPanel.setButtonsEnabled(false);
    geomPanel.addActionListenerToAllButtons(geomAction);

    // Buttons are wired by the string keys the session and feature panels use for them, so each
    // key must match the one the panel defines.
    sessionPanel.addActionListener4Button("start", startSession);
    sessionPanel.addActionListener4Button("end", endSession);
    sessionPanel.addActionListener4Button("save", saveSession);
    sessionPanel.addActionListener4Button("undo", undoSessionEdit);
    sessionPanel.addActionListener4SessionArea(showSessionArea);

    featurePanel.addActionListener4Button(EditFeaturePanel.IDENTIFY, identifyFeature);
    featurePanel.addActionListener4Button(EditFeaturePanel.NEWFEATURE, newFeature);
    featurePanel.addActionListener4Button("move", moveFeature);
    featurePanel.addActionListener4Button("delete", deleteFeature);
    featurePanel.addActionListener4Button("attributes", attrFeature);
    featurePanel.addActionListener4Button("buffer", bufferFeature);
    featurePanel.addActionListener4DataSelection(dataselFeature);

    // The snap listener swaps the edit event's snap index whenever the snap data combo changes.
    dataPanel.addActionListenerToTargetData(targetList);
    dataPanel.addActionListenerToSnapData(snapList);
  }

  /**
   * Sets the spatial panel for feature edit operations.
   *
   * @param panel the spatial panel.
   * @see EditSpatialPanel
   */
  public void setSpatialPanel(EditSpatialPanel panel) {
    // A null panel leaves the current spatial panel in place.
    if (panel == null)
      return;
    Container cp = this.getContentPane();
    // The old panel is removed before the new one is added at grid row 5, so only one spatial
    // panel occupies that cell.
    cp.remove(spatialPanel);
    spatialPanel = panel;
    cp.add(spatialPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    // Both panel kinds start with their buttons disabled and share geomAction. A network panel
    // also makes the feature panel's selection combo visible and adds link and node entries, whose
    // choice dataselFeature passes on to a NetworkEditEvent.
    if (panel instanceof EditGeometryPanel) {
      ((EditGeometryPanel)panel).setButtonsEnabled(false);
      panel.addActionListenerToAllButtons(geomAction);
    }
    else if (panel instanceof EditNetworkPanel) {
      ((EditNetworkPanel)panel).setButtonsEnabled(false);
      panel.addActionListenerToAllButtons(geomAction);
      featurePanel.setVisiblityOfSelectionData(true);
      featurePanel.addToSelectionData("link");
      featurePanel.addToSelectionData("node");
    }
  }

  public StyleManager getStyleManager() {
    return styManager;
  }
  /**
   * Builds every listener as an anonymous class. Most of them only forward to private methods,
   * while the session listeners drive the shared state held in editSession, gset, amodel,
   * origProducers and indexSets.
   */
  private void createActionListeners() {
    addAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addTheme();
      }
    };

    deleteAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteTheme();
      }
    };

    moveupAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveThemeUp();
      }
    };

    movedownAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveThemeDown();
      }
    };

    themepropAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themeProperties();
      }
    };

    prefAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        prefProperties();
      }
    };

    startSession = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Starting a session needs, in order: a current edit theme and its object in the tree, a
        // data extent on the draw panel, a JDBC source from initEditSession, a successful
        // editSession.start, and a successful load of the themes. Any failure returns early or
        // rolls back.
        if (dataTree.getCurrentEditTheme() == null) {
        	System.out.println("There are no theme to be edited.");
        	return;
        }
        if (dataTree.getCurrentEditThemeObject() == null) {
        	System.out.println("Unable to get instance of theme to edit.");
        	return;
        }
        // get data source and start edit session.
        DrawPanel dp = dataTree.getDrawPanel();
        // The session area is the draw panel's data MBR, so data must have been rendered first. A
        // null MBR brings up a warning, and no session is created.
        Rectangle2D area = dp.getDataMBR();
        if (area == null) {
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                  "No visible area has been defined. Render some data first.",
                  MessagesBundle.getMessage("Warning_message"),
                  JOptionPane.WARNING_MESSAGE);
          return;
        }

        // initEditSession leaves editSession null on any failure, and the check below catches that
        // case.
        initEditSession();
        if (editSession == null) {
        	System.out.println("Unable to initialize edit session.");
        	return;
        }
        // getWorkspaceObject returns null for the LIVE workspace and otherwise a WorkSpace named
        // after the session panel's workspace.
        boolean status = editSession.start(area, getWorkspaceObject());
        if (status == true) {
        	// If the themes cannot be loaded the session is ended and the original producers are
        	// put back.
        	if (addThemesToEditSession() == true) {
                // Once the themes are loaded, start is disabled, and end, the area checkbox,
                // identify, the selection-data combo and new feature are enabled.
                sessionPanel.getStartButton().setEnabled(false);
                sessionPanel.getEndButton().setEnabled(true);
                sessionPanel.getAreaBox().setEnabled(true);
                featurePanel.getIdentifyButton().setEnabled(true);
                featurePanel.getSelectionDataCombo().setEnabled(true);
                featurePanel.getSelectionDataCombo().setEnabled(true);
                featurePanel.getNewButton().setEnabled(true);
        	}
        	else {
                // editSession is also set to null here, so the other listeners see no active
                // session afterwards.
                sessionPanel.resetButtonStatus();
                featurePanel.getNewButton().setEnabled(false);
                editSession.end();
                restoreOrigProducers();
                editSession = null;
        	}
        }
        else {
            // addThemesToEditSession has not run at this point, so only the buttons are reset and
            // the session is dropped.
            System.out.println("Unable to start edit session.");
            sessionPanel.resetButtonStatus();
            featurePanel.getNewButton().setEnabled(false);
            editSession = null;
        }
      }
    };

    endSession = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Does nothing unless a session exists and has either an edit geometry set or an edit
        // network model.
        if (editSession == null || (gset == null && amodel == null))
          return;
        // For a modified geometry set the user chooses. Yes saves the set and, on success, clears
        // the draw panel's cached geometries. No discards the changes and redraws. Cancel returns
        // and keeps the session open.
        if (gset != null && gset.isModified() == true) {
          int confirm = JOptionPane.showConfirmDialog(null, 
                                                      "Set " + gset.getBaseTable() + "has been modified. Save it?", 
                                                      "Save data set", JOptionPane.YES_NO_CANCEL_OPTION);
          if (confirm == JOptionPane.YES_OPTION) {
            boolean commit = false;
            try {
              // A false result from saveData is turned into an exception, so both kinds of save
              // failure take the same warning-then-ask path.
              commit = gset.saveData();
              if (!commit)
                throw new Exception("Unable to save set " + gset.getBaseTable() + ".");
              // The cached geometries are cleared only after a successful save.
              dataTree.getDrawPanel().clearCachedGeometries();
            }
            catch (Exception ex) {
              JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
              		                          ex.getMessage(),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
              System.out.println("Unable to save changes.");
              // After a failed save, Yes discards the pending changes and reruns the draw panel,
              // and any other answer returns with the session still open.
              confirm = JOptionPane.showConfirmDialog(null, 
                                                      "Unable to save set " + gset.getBaseTable() + ". Discard changes?", 
                                                      "Discard changes", JOptionPane.YES_NO_CANCEL_OPTION);
              if (confirm == JOptionPane.YES_OPTION) {
                gset.clearChanges();
                dataTree.getDrawPanel().run();
              }
              else
                return;
            }            
          }
          else if (confirm == JOptionPane.NO_OPTION) {
            // Declining to save throws away the set's pending changes and reruns the draw panel,
            // and then the session is ended.
            gset.clearChanges();
            dataTree.getDrawPanel().run();
          }
          else
            return;
        }
        else if (amodel != null && amodel.isModified() == true) {
        }        
        // If end fails, the editing producers and the edit event stay in place and the session
        // remains open.
        boolean status = editSession.end();
        if (!status) {
          System.out.println("Unable to end edit session.");
          return;
        }
        // endEditingSession restores the saved producers and resets all the edit controls.
        endEditingSession();
      }
    };

    saveSession = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		System.out.println("To be implemented.");
        
      }
    };

    undoSessionEdit = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
        // After an undo on the draw panel, updateUndoStatus is called on its edit event, as it
        // also is after a feature removal and in setSelectedFeature.
        if (dataTree.getDrawPanel() != null) {
          dataTree.getDrawPanel().processUndo();
          dataTree.getDrawPanel().getEditEvent().updateUndoStatus();
        }
      }
    };
    
    identifyFeature = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each feature and geometry listener first calls isEditing, which shows a warning and
        // makes the listener return while an edit is in progress.
        if (isEditing()) 
          return;
        // Clears the map tool toggles and the spatial panel's toggles. While a NetworkEditEvent is
        // active, the add_link button is disabled as well.
        dataTree.getDrawPanel().getToolPanel().clearToggleButtons();
        spatialPanel.clearToggleButtons();        
        if (dataTree.getDrawPanel().getEditEvent() != null
            && dataTree.getDrawPanel().getEditEvent() instanceof NetworkEditEvent) {
          spatialPanel.setButtonEnabled("add_link", false);
        }
      }
    };

    newFeature = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isEditing()) 
          return;
        // Clears any selection, which also resets selectedKey, repaints the map, puts the spatial
        // panel into its new-operation button state and clears the map tool toggles.
        setSelectedFeature(null);
        dataTree.getDrawPanel().repaint();
        spatialPanel.setButtonsForNewOperation();
        dataTree.getDrawPanel().getToolPanel().clearToggleButtons();
      }
    };

    moveFeature = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isEditing()) 
          return;
        // Resets the spatial panel's buttons and clears the map tool toggles.
        spatialPanel.resetButtons();
        dataTree.getDrawPanel().getToolPanel().clearToggleButtons();
      }
    };

    deleteFeature = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isEditing()) 
          return;
        // The draw panel removes the feature, and then the edit event's undo status is refreshed.
        dataTree.getDrawPanel().processRemoveFeature();
        dataTree.getDrawPanel().getEditEvent().updateUndoStatus();
      }
    };

    attrFeature = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
        if (isEditing()) 
          return;
        // Attributes are updated only when an edit event exists and has a selected feature;
        // otherwise the click is ignored.
        if (dataTree.getDrawPanel().getEditEvent() == null
            || dataTree.getDrawPanel().getEditEvent().getSelectedFeature() == null)
          return;
        dataTree.getDrawPanel().getEditEvent().updateAttributes();
      }
    };

    geomAction = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isEditing()) 
          return;
        // Any spatial-panel button clears the map tool toggles. The feature toggles are cleared
        // too unless New is pressed, so the New toggle stays on while the geometry buttons are in
        // use.
        dataTree.getDrawPanel().getToolPanel().clearToggleButtons();
        if (!featurePanel.getNewButton().isSelected())
          featurePanel.clearToggleButtons();
      }
    };

    targetList = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    };

    snapList = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	// The snap set changes only while a session is open and an edit event exists. A name with
      	// no entry in indexSets leaves the current snap set unchanged.
      	String snapdata = dataPanel.getSnapData();
        if (snapdata == null)
        	return;
        if (editSession != null && dataTree.getDrawPanel().getEditEvent() != null) {
        	AbstractIndexedDataSet indexSet = indexSets.get(snapdata);
        	if (indexSet != null)
        		dataTree.getDrawPanel().getEditEvent().setIndexedSnapSet(indexSet);
        }
      }
    };

    showSessionArea = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
      	// Shows or hides the edit session area on the draw panel to match the checkbox, then
      	// repaints it.
      	DrawPanel dp = dataTree.getDrawPanel();
    		if (sessionPanel.getAreaBox().isSelected() == true)
    			dp.setShowEditArea(true);
      	else
    			dp.setShowEditArea(false);
    		dp.repaint();
      }
    };    

    bufferFeature = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		// A buffer distance of zero is rejected with a console message.
    		double distance = featurePanel.getBufferDistance();
    		if (distance == 0.0) {
          System.out.println("Buffer distance must be not equal 0.");
          return;
    		}
    		
      }
    };

    dataselFeature = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
        // For network edits, the link or node choice from the feature panel sets which indexed set
        // the NetworkEditEvent targets. It has no effect on geometry edits.
        if (dataTree.getDrawPanel().getEditEvent() != null
                  && dataTree.getDrawPanel().getEditEvent() instanceof NetworkEditEvent) {
          ((NetworkEditEvent)dataTree.getDrawPanel().getEditEvent()).setTargetIndexedSetType(featurePanel.getCurrentDataSelection());
        }            
      }
    };
    
  }

  public void setDataModel(String model) {
    dataPanel.setModel(model);
  }

  /**
   * Adds a theme to the spatial data tree.
   *
   * @param theme a theme object.
   * @param editable indicates whether the theme to be designated as the editable theme.
   * @return true if the theme successfully added to the tree, or false on error.
   */
  public boolean addTheme(Theme theme, boolean editable) {

    // A theme without a name is refused, because names key the tree, origProducers, indexSets and
    // the data panel lists.
    if (theme == null || theme.getName() == null)
      return false;

    // If the tree refuses the theme, nothing else is changed and false is returned.
    if (dataTree.addTheme(theme, editable) == false)
      return false;

    // Outside the LIVE workspace, the theme's decorator is given the session panel's workspace
    // name.
    if (this.isLiveWorkspace() == false) {
      theme.getDecorator().setWorkspaceName(sessionPanel.getWorkspace());
    }
    // A geometry theme added while a session is open is prepared as in addThemesToEditSession: its
    // producer is saved and replaced by an editing producer, and a geometry set is built from the
    // base table, key column and geometry column, loaded and indexed.
    if (this.editSession != null && theme instanceof PredefinedGeometryTheme) {
      PredGeomThemeDefinition tdef = (PredGeomThemeDefinition)theme.getDefinition();
      ThemeDataProducer prod = theme.getProducer();
      origProducers.put(theme.getName(), prod);
      EditGeomThemeProducer edprod = new EditGeomThemeProducer(theme);
      edprod.setEditingMode(true);
      theme.setProducer(edprod);
      
      // create geometry set
      GeometrySet geomset = new GeometrySet();
      // get all related info about the table
      geomset.init(tdef.getBaseTable(), tdef.getKeyColumn(), tdef.getGeomColumn());
      edprod.setGeometrySet(geomset);
      // load geometry set for editing
      int mode = AbstractDataSet.READ_ONLY_SET;
      // Only an editable theme is loaded read-write and becomes the target data. For example,
      // adding a theme named T with editable true adds T to the target list and selects it.
      if (editable == true) {
        mode = AbstractDataSet.READ_WRITE_SET;
        dataPanel.addToTargetList(theme.getName());
        dataPanel.setTargetData(theme.getName());
      }
      try {
        geomset.loadData(editSession, mode);
      }
      catch (Exception ex) {
        System.out.println("Unable to load geometry set for editing.");
        // If the load fails, the theme is taken out of the tree again and false is returned.
        dataTree.removeTheme(theme.getName());
        return false;
      }
     
      // A theme whose index cannot be built gets no entry, so getEditFeatures and the snap
      // listener cannot use it.
      AbstractIndexedDataSet indexSet = createIndexedSet(geomset);
      if (indexSet != null)
        indexSets.put(theme.getName(), indexSet);
    }
    // An editable theme not already put in the target list above is added here.
    if (editable && (this.editSession == null || !(theme instanceof PredefinedGeometryTheme)))
      this.dataPanel.addToTargetList(theme.getName());
    // GeoRaster themes are never offered as snap data.
    if (!(theme instanceof GeoRasterTheme))
      this.dataPanel.addToSnapList(theme.getName());

    return true;
  }

  private void addTheme() {
    // Shows a dialog that lists tables of the chosen type and turns each selected table into a
    // theme added as not editable. Without sptTables nothing happens.
    if (sptTables == null)
      return;

    refreshDataList();
  	// The listener is added to the type combo on the first call only, so refreshDataList runs
  	// once when the type changes.
  	if (dataType.getActionListeners().length == 0)
  	dataType.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	refreshDataList();
      }
    });

    // Dialog layout: a type combo in row 0 and the table list, spanning both columns, in row 1.
    JPanel themePanel = new JPanel();
    themePanel.setLayout(new GridBagLayout());
    themePanel.setSize(new Dimension(263, 127));
    themePanel.setPreferredSize(new Dimension(270, 130));

    themePanel.add(new JLabel("Spatial Data:"), 
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    	GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    themePanel.add(this.dataType, 
		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(5, 10, 0, 0), 0, 0));

    themePanel.add(scrollPane1, 
		new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(10, 10, 10, 10), 0, 0));
    OlafDialog themeDlg = new OlafDialog("Select Spatial Data", themePanel);
    themeDlg.setSize(450, 300);
    themeDlg.setVisible(true);
    // Nothing is added when the dialog is cancelled or when no table is selected.
    if (!themeDlg.isCancelled()) {
      Object[] items = jList1.getSelectedValues();
      if (items == null || items.length == 0)
        return;

      String type = this.dataType.getSelectedItem().toString();
      for (int i = 0; i < items.length; i++) {
        if (type.equalsIgnoreCase("Geometry")) {
          // A table panel builds the definition from the table. The first styling rule is given
          // the feature style C.RED, and the table alias is cleared before conversion to the
          // rendering library's definition.
          GeometryTablePanel geomPanel = new GeometryTablePanel(sptTables.getDataSource(), (String)items[i]);
          ThemeDefinition themeDef = geomPanel.getThemeDefinition();
          if (themeDef == null) {
            System.out.println("Unable to build theme definition for [" + (String)items[i] + "]");
            continue;
          }
          ((GeometryThemeDefinition)themeDef).getStylingRules()[0].setFeatureStyleName("C.RED");
          ((GeometryThemeDefinition)themeDef).setTableAlias(null);
          oracle.sdovis.theme.ThemeDefinition themeDefSdoVis = 
            ToSdoVisThemeDefinition.toGeometryDefinition((GeometryThemeDefinition)themeDef, sptTables.getDataSource()); 
          PredefinedGeometryTheme theme = new PredefinedGeometryTheme((PredGeomThemeDefinition)themeDefSdoVis);
          theme.getDecorator().setFastUnpickle(false);
          // The theme gets an EditGeomThemeProducer right away, without the setEditingMode call
          // used when a session loads themes.
          EditGeomThemeProducer edprod = new EditGeomThemeProducer(theme);
          theme.setProducer(edprod);
          
          theme.getDecorator().setFastUnpickle(false);
          // Each selected table is added as a non-editable theme, one at a time.
          addTheme(theme, false);
        }
        else if (type.equalsIgnoreCase("GeoRaster")) {
          GeoRasterTablePanel georPanel = new GeoRasterTablePanel(sptTables.getDataSource(), (String)items[i]);
          GeoRasterThemeDefinition themeDef = (GeoRasterThemeDefinition)georPanel.getThemeDefinition();
          if (themeDef == null) {
            System.out.println("Unable to build theme definition for [" + (String)items[i] + "]");
            continue;
          }
          // The raster id and raster table are cleared before conversion, and then a
          // GeoRasterTheme is built from the converted definition.
          themeDef.setRasterId(null);
          themeDef.setRasterTable(null);
          oracle.sdovis.theme.ThemeDefinition themeDefSdoVis = 
            ToSdoVisThemeDefinition.toGeoRasterDefinition(themeDef, sptTables.getDataSource()); 
          GeoRasterTheme theme = new GeoRasterTheme((oracle.sdovis.theme.GeoRasterThemeDefinition)themeDefSdoVis);
          addTheme(theme, false);
        }
      }
    }
    themeDlg.dispose();
  }

  private void refreshDataList() {
    // The list is cleared first, so switching the type never mixes tables of both kinds.
    DefaultListModel lmodel = (DefaultListModel)this.jList1.getModel();
    lmodel.clear();
    String type = this.dataType.getSelectedItem().toString();
    if (type == null)
      return;
    String[] tables = null;
    if (type.equalsIgnoreCase("Geometry"))
      tables = sptTables.getGeometryTables();
    else if (type.equalsIgnoreCase("GeoRaster"))
      tables = sptTables.getGeoRasterTables();
    if (tables == null || tables.length == 0)
      return;
    // Names that contain a dot are left out; for example, A.B is skipped while B is listed.
    for (int i = 0; i < tables.length; i++) {
      if (tables[i].indexOf(".") <= -1)
        lmodel.addElement(tables[i]);
      }
  }
  
  private void deleteTheme() {
    // Removes the theme named by the selected node's text, then calls processTreeSelection with no
    // event so the buttons follow the new selection.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
    if (node == null)
      return;
    dataTree.removeTheme(node.toString());
    processTreeSelection(null);
  }

  private void moveThemeUp() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
    if (node == null)
      return;
    // The tree moves the theme named by the node's text within the non-editable group, and the
    // buttons are then recomputed.
    dataTree.moveNonEditableThemeUp(node.toString());
    processTreeSelection(null);
  }

  private void moveThemeDown() {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
    if (node == null)
      return;
    dataTree.moveNonEditableThemeDown(node.toString());
    processTreeSelection(null);
  }

  private void themeProperties() {
  	// Opens a property dialog suited to the kind of the selected theme and, on OK, writes the
  	// dialog's values back into that theme's definition.
  	Theme t = dataTree.getSelectedTheme();
    if (t == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
      		                          "Select theme node in the the editor tree.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
      return;
    }
    String dsrc = null;
    String user = null;
    // Util.breakDownDataSrc splits the data source. Element 0 is used as the source and element 1,
    // upper-cased, as the user. With fewer than two parts, or with no style manager, both stay
    // null.
    if (styManager != null && dataSource != null) {
      String[] info = Util.breakDownDataSrc(dataSource);
      if (info != null && info.length > 1) {
        dsrc = info[0];
        user = info[1].toUpperCase();
        
      }
    }
    JPanel contentPane = null;
    // A geometry theme without a definition gets a warning, and no dialog is shown.
    if (t instanceof PredefinedGeometryTheme) {
      PredGeomThemeDefinition tdef = (PredGeomThemeDefinition)t.getDefinition();
      if (tdef == null) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      "Theme definition is null.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
      GeometryThemePropertyPanel gpropPanel = new GeometryThemePropertyPanel(dsrc, user, styManager, tdef);
      contentPane = gpropPanel;
    }
    else if (t instanceof GeoRasterTheme) {
      GeoRasterThemePropertyPanel georpanel = new GeoRasterThemePropertyPanel(dsrc,
                  (oracle.sdovis.theme.GeoRasterThemeDefinition)t.getDefinition());
      contentPane = georpanel;
    }
    else if (t instanceof NetworkTheme) {
      boolean editable = false;
      // A network theme's panel is told whether the theme is editable.
      if (dataTree.isEditableTheme(t.getName()))
        editable = true;
      NetworkThemePropertyPanel netpanel = new NetworkThemePropertyPanel(dsrc, user, 
                                                                         styManager, (NetworkThemeDefinition)t.getDefinition(),
                                                                         editable);
      contentPane = netpanel;
    }
    else
      return;
    OlafDialog themeDialog = new OlafDialog("Theme Properties", contentPane);
    themeDialog.setSize(350, 250);

    themeDialog.show();

    // Changes are applied only on OK; a cancelled dialog leaves the definition untouched.
    if (!themeDialog.isCancelled()) {
      if (t instanceof PredefinedGeometryTheme) {
        PredGeomThemeDefinition tdef = (PredGeomThemeDefinition)t.getDefinition();
      	GeometryThemePropertyPanel gpropPanel = (GeometryThemePropertyPanel)contentPane;
    		String geomColumn = gpropPanel.getGeometryColumn();
    		String renderStyle = gpropPanel.getRenderStyle();
    		String labelColumn = gpropPanel.getLabelColumn();
    		String labelStyle = gpropPanel.getLabelStyle();
    		String[] attrs = gpropPanel.getAttributeNamesArray();
    		
    		// The first styling rule holds the style, label and attribute settings. Labelling is
    		// turned on only when the label box is ticked and a column is chosen; otherwise all
    		// four label values are set to null.
    		tdef.setGeomColumn(geomColumn);
    		tdef.getStylingRules()[0].setFeatureStyleName(renderStyle);
    		if (gpropPanel.isLabelSelected() == true && labelColumn != null) {
    			tdef.getStylingRules()[0].setLabelColumn(labelColumn);
    			tdef.getStylingRules()[0].setLabelStyleName(labelStyle);
    			tdef.getStylingRules()[0].setLabeled(true);
    			tdef.getStylingRules()[0].setLabeFunction("1");
    		}
    		else {
    			tdef.getStylingRules()[0].setLabelColumn(null);
    			tdef.getStylingRules()[0].setLabelStyleName(null);
    			tdef.getStylingRules()[0].setLabeled(false);
    			tdef.getStylingRules()[0].setLabeFunction(null);
    		}
    		tdef.getStylingRules()[0].setAttributeColumns(attrs);
    		// The query helper is rebuilt from the changed definition, and then the tree node's
    		// children are refreshed and its path expanded.
    		tdef.setQueryHelper(null);
    		PredGeomThemeQueryHelper queryHelper = new PredGeomThemeQueryHelper(tdef);
		    tdef.setQueryHelper(queryHelper);
        dataTree.refreshChilds(t.getName());
        dataTree.expandPath(dataTree.getSelectionPath());
      }
      else if (t instanceof GeoRasterTheme) {
        oracle.sdovis.theme.GeoRasterThemeDefinition tdef = 
          (oracle.sdovis.theme.GeoRasterThemeDefinition)t.getDefinition();
        GeoRasterThemePropertyPanel gprops = (GeoRasterThemePropertyPanel)contentPane;
        tdef.setGeoRasterColumn(gprops.getGeoRasterColumn());
        // With a user query, the raster id and table are cleared, and a trimmed condition of at
        // least one character becomes the feature condition, while a blank one is set to null.
        // Otherwise the chosen raster id and table are used, and the condition and image query are
        // cleared.
        if (gprops.isUserQuerySelected()) {
          tdef.setRasterId(null);
          tdef.setRasterTable(null);

          String cond = gprops.getQueryCondition();
          if (cond != null && cond.trim().length() >= 1)
            tdef.getStylingRule().setFeatureCond(cond.trim());
          else
            tdef.getStylingRule().setFeatureCond(null);
        }
        else {
          tdef.getStylingRule().setFeatureCond(null);
          tdef.setRasterId(gprops.getRasterId());
          tdef.setRasterTable(gprops.getRasterTable());
          tdef.setImageQuery(null);
        }
      }
      else if (t instanceof NetworkTheme) {
      	NetworkThemeDefinition tdef = (NetworkThemeDefinition)t.getDefinition();      	
        NetworkThemePropertyPanel ntprops = (NetworkThemePropertyPanel)contentPane;     
        // Each style is set before the matching rewrite call, so the rewritten link and node
        // queries are built from the new styles. An unticked box sets that style to null.
        tdef.setLinkStyle(ntprops.getLinkRenderStyle());
        if (ntprops.isLinkLabelSelected())
        	tdef.setLinkLabelStyle(ntprops.getLinkLabelStyle());
        else
        	tdef.setLinkLabelStyle(null);
        tdef.rewriteLinkQuery();
        if (ntprops.isNodeRenderSelected())
        	tdef.setNodeStyle(ntprops.getNodeRenderStyle());
        else
        	tdef.setNodeStyle(null);
        if (ntprops.isNodeLabelSelected())
        	tdef.setNodeLabelStyle(ntprops.getNodeLabelStyle());
        else
        	tdef.setNodeLabelStyle(null);
        tdef.rewriteNodeQuery();
        dataTree.refreshChilds(t.getName());
        dataTree.expandPath(dataTree.getSelectionPath());
      }
    }
    themeDialog.dispose();
  }

  private void prefProperties() {
    // The same preferences panel is reused each time, so the dialog opens with the values from its
    // last use.
    OlafDialog prefDialog = new OlafDialog("Edit Preferences", edprefPanel);
    prefDialog.setSize(300, 350);
    prefDialog.show();

    if (!prefDialog.isCancelled()) {
      // On OK, the colours and marker size go to the current edit event if one exists. The image
      // opacity always goes to the draw panel, which is then repainted.
      AbstractEditEvent edevent = dataTree.getDrawPanel().getEditEvent();
      if (edevent != null) {
        edevent.setLineColor(edprefPanel.getSegmentColor());
        edevent.setMarkerColor(edprefPanel.getSelectionMarkerColor());
        edevent.setMarkerSize(edprefPanel.getSelectionMarkerSize());
        edevent.setSnapColor(edprefPanel.getSnapPointColor());
      }
      dataTree.getDrawPanel().setEditImageOpacity(edprefPanel.getImageOpacity());
      dataTree.getDrawPanel().repaint();
    }
    prefDialog.dispose();
  }

  public SpatialDataTree getSpatialDataTree() {
    return dataTree;
  }
  private void processTreeSelection(TreeSelectionEvent e) {
    // The buttons follow the tree's last selected node, so callers pass null after changing the
    // tree and the event is not needed.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)dataTree.getLastSelectedPathComponent();
    if (node == null) {
      deleteDataButton.setEnabled(false);
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
      themepropButton.setEnabled(false);
      return;
    }
    boolean isEditable = dataTree.isEditableTheme(node.toString());

    // Only level-1 nodes, the themes directly under the root, enable the theme buttons. The root
    // and deeper nodes disable all four.
    switch (node.getLevel()) {
      case 1:
        // Editable themes can't be deleted, but they can still be reordered within their group.
        if (isEditable) { // editable theme
          deleteDataButton.setEnabled(false);
          int numEditThemes = dataTree.getNumberOfEditableThemes();
          int themeIndex = dataTree.getEditableThemeIndex(node.toString());
          // The move buttons depend on the theme's index within its own group. With 3 editable
          // themes, index 0 enables only down, index 2 only up and index 1 both. A lone theme, or
          // an index of -1, disables both.
          if (themeIndex == -1 || numEditThemes == 0 || (themeIndex == 0 && numEditThemes == 1)) {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
          }
          else {
            if (themeIndex == 0) {
              moveUpButton.setEnabled(false);
              moveDownButton.setEnabled(true);
            }
            else if (themeIndex == numEditThemes - 1) {
              moveUpButton.setEnabled(true);
              moveDownButton.setEnabled(false);
            }
            else {
              moveUpButton.setEnabled(true);
              moveDownButton.setEnabled(true);
            }
          }
        }
        else { // non editable theme
          // A non-editable theme can be deleted, and the same index rule applies within the
          // non-editable group.
          deleteDataButton.setEnabled(true);
          int numNonEditThemes = dataTree.getNumberOfNonEditableThemes();
          int themeIndex = dataTree.getNonEditableThemeIndex(node.toString());
          if (themeIndex == -1 || numNonEditThemes == 0 || (themeIndex == 0 && numNonEditThemes == 1)) {
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
          }
          else {
            if (themeIndex == 0) {
              moveUpButton.setEnabled(false);
              moveDownButton.setEnabled(true);
            }
            else if (themeIndex == numNonEditThemes - 1) {
              moveUpButton.setEnabled(true);
              moveDownButton.setEnabled(false);
            }
            else {
              moveUpButton.setEnabled(true);
              moveDownButton.setEnabled(true);
            }
          }
        }
        themepropButton.setEnabled(true);
        break;
      default:
        deleteDataButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
        themepropButton.setEnabled(false);
    }
  }

  public void clearFeatureButtonsSelection() {
    this.featurePanel.clearToggleButtons();
  }
  
  public void clearEditSelections()
  {
    // Clears the feature and spatial toggles and disables the spatial buttons, then sets the
    // feature buttons for the edit event's selected feature when an edit event exists.
    this.featurePanel.clearToggleButtons();
    this.spatialPanel.clearToggleButtons();
    this.spatialPanel.setButtonsEnabled(false);
    if (dataTree.getDrawPanel().getEditEvent() != null)
      this.featurePanel.setButtonsForSelectedFeature(dataTree.getDrawPanel().getEditEvent().getSelectedFeature());
  }

  public EditSession getEditingSession() {
    return this.editSession;
  }
  
  public void setSelectedFeature(AbstractFeature feat) {
    // Both panels set their buttons for the feature, where null means no selection. The edit
    // event's undo status is refreshed before it is told of the new selection.
    if (feat == null) {
      this.featurePanel.setButtonsForSelectedFeature(null);
      this.spatialPanel.setButtonsForSelectedFeature(null);
      selectedKey = null;
    }
    else {
      this.featurePanel.setButtonsForSelectedFeature(feat);
      this.spatialPanel.setButtonsForSelectedFeature(feat);
    }
    if (dataTree.getDrawPanel().getEditEvent() != null) {
    	dataTree.getDrawPanel().getEditEvent().updateUndoStatus();
    	dataTree.getDrawPanel().getEditEvent().setSelectedFeature(feat);
    }
  }

  public String getCurrentFeatureAction() {
    return this.featurePanel.getCurrentAction();
  }

  public String getCurrentGeometryAction() {
    return spatialPanel.getCurrentAction();
  }
  
  public EditPreferences getPreferencesPanel() {
    return edprefPanel;
  }
  
  public Theme getCurrentEditThemeObject() {
    return this.dataTree.getCurrentEditThemeObject();
  }

  public void setCurrentEditTheme(String name) {
    this.dataTree.setCurrentEditTheme(name);
  }

  private boolean initEditSession() {
  	// editSession is reset to null first, so any failure leaves no session, and the result is true
  	// only when a new session is set. Without a style manager it fails at once.
  	editSession = null;
    if (styManager == null) 
      return false;
    // Connection parameters stored for this data source supply the user name, password, host, port
    // and SID given to the JDBC data source.
    PreferencesData.DBUser dbi =
              GlobalContext.getPreferences().getConnectionParameters(dataSource);
    JDBCDataSource dsrc = new JDBCDataSource(this.dataSource);
    Properties props = new Properties();
    props.setProperty("username", dbi.userName);
    props.setProperty("password", dbi.userPasswd);
    props.setProperty("host", dbi.host); 
    // The port is stored as text; for example, port 1521 becomes the string 1521.
    props.setProperty("port", String.valueOf(dbi.port));
    props.setProperty("sid", dbi.sid);
		
    if (dsrc.init(props) == false) {
    	System.out.println("Unable to initialize the JDBC data source");
    	return false;
    }
  	editSession = new EditSession(dsrc);
  	
  	return true;
  }
  
  private boolean addThemesToEditSession() {
  	// Loads every geometry and network theme in the tree into the session. Each theme's producer
  	// is saved and replaced by an editing producer, and its data is loaded read-only, except for
  	// the current edit theme, which is loaded read-write and kept as gset or amodel. Returns false
  	// when there is no session, no theme, no edit theme or a failed load.
  	if (editSession == null)
  		return false;
  	
  	Theme[] themes = dataTree.getThemes();
  	if (themes == null || themes.length == 0)
  		return false;
  	
  	String editTheme = dataTree.getCurrentEditTheme();
  	if (editTheme == null)
  		return false;
  	
  	// Indexes from an earlier session are dropped before new ones are built.
  	this.indexSets.clear();
  	
  	for (int i = 0; i < themes.length; i++) {
  		if (themes[i] instanceof PredefinedGeometryTheme) {
  		  String name = themes[i].getName();
  			
  			PredGeomThemeDefinition tdef = (PredGeomThemeDefinition)themes[i].getDefinition();
  			ThemeDataProducer prod = themes[i].getProducer();
  			origProducers.put(themes[i].getName(), prod);
  			EditGeomThemeProducer edprod = new EditGeomThemeProducer(themes[i]);
  			edprod.setEditingMode(true);
  			themes[i].setProducer(edprod);
  			
  			// create geometry set
  			GeometrySet geomset = new GeometrySet();
  			// get all related info about the table
  			geomset.init(tdef.getBaseTable(), tdef.getKeyColumn(), tdef.getGeomColumn());
        edprod.setGeometrySet(geomset);
  			// load geometry set for editing
  			int mode = AbstractDataSet.READ_ONLY_SET;
  			// Names are matched ignoring case, so a theme named Roads matches the edit theme
  			// ROADS.
  			if (name.equalsIgnoreCase(editTheme)) {
  			  mode = AbstractDataSet.READ_WRITE_SET;
  			  this.gset = geomset;
  			}
  			try {
  				geomset.loadData(this.editSession, mode);
  			}
  			catch (Exception ex) {
            System.out.println("Unable to load geometry set for theme [" + themes[i].getName() + "].");
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
            		                          ex.getMessage(),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.ERROR_MESSAGE );
            // On a load failure the indexes are dropped; the caller puts back the producers already
            // swapped on earlier themes.
            indexSets.clear();
            return false;
  			}
  			AbstractIndexedDataSet indexSet = createIndexedSet(geomset);
  			// If indexing fails, no edit event is created, even for the edit theme.
  			if (indexSet != null) {
  				indexSets.put(name, indexSet);
  				// create geometry event in case it is an editable theme
  				if (name.equalsIgnoreCase(editTheme)) {
  					// For the edit theme, one GeometryEditEvent uses the same index as both data
  					// set and snap set and is shared by the draw panel, the feature panel and the
  					// spatial panel. Its valid area is the session area, and the theme also
  					// becomes the snap data.
  					GeometryEditEvent editEvent = new GeometryEditEvent();
  			    editEvent.setIndexedDataSet(indexSet);
  			    editEvent.setIndexedSnapSet(indexSet);
  			    dataPanel.setSnapData(themes[i].getName());
  			    editEvent.setMapMaker(dataTree.getDrawPanel().getEditMaker());
  			    editEvent.setDrawPanel(dataTree.getDrawPanel());
  			    
  			    dataTree.getDrawPanel().setEditEvent(editEvent);
  					featurePanel.setEditEvent(editEvent);
  					this.spatialPanel.setEditEvent(editEvent);
              editEvent.setValidArea(this.editSession.getArea());
  				}
  			}
  		}
  		else if (themes[i] instanceof NetworkTheme) {
  		  String name = themes[i].getName();
  			NetworkThemeDefinition tdef = (NetworkThemeDefinition)themes[i].getDefinition();
  			ThemeDataProducer prod = themes[i].getProducer();
  			origProducers.put(themes[i].getName(), prod);
  			EditNetworkThemeProducer edprod = new EditNetworkThemeProducer(themes[i]);
  			edprod.setEditingMode(true);
  			themes[i].setProducer(edprod);
  			
  			// create network model
  			NetworkModel netModel = new NetworkModel(themes[i].getName());
  			edprod.setNetworkModel(netModel);
  			// load network model for editing
  			int mode = AbstractDataSet.READ_ONLY_SET;
  			if (name.equalsIgnoreCase(editTheme)) {
  			  mode = AbstractDataSet.READ_WRITE_SET;
  			  this.amodel = netModel;
  			}
  			try {
  				netModel.load(this.editSession, mode);
  			}
  			catch (Exception ex) {
            System.out.println("Unable to load network model for theme [" + themes[i].getName() + "].");
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
    		                                  ex.getMessage(),
                                            MessagesBundle.getMessage("Warning_message"),
                                            JOptionPane.ERROR_MESSAGE );
            indexSets.clear();
            return false;
  			}
  		  
  			
  			AbstractIndexedDataSet link_indexSet = createIndexedSet(netModel.getLinkSet());
        AbstractIndexedDataSet node_indexSet = createIndexedSet(netModel.getNodeSet());
        // An edit event is created when at least one of the two indexes exists. indexSets keeps
        // only the link index under the theme name, and the node index goes only to the
        // NetworkEditEvent.
        if (link_indexSet != null || node_indexSet != null) {
       	if (link_indexSet != null)
          indexSets.put(name, link_indexSet);
          // create network event in case it is an editable theme
          if (name.equalsIgnoreCase(editTheme)) {
          	NetworkEditEvent editEvent = new NetworkEditEvent();
          	editEvent.setIndexedDataSet(link_indexSet);
            editEvent.setIndexedSnapSet(link_indexSet);
            editEvent.setNodeIndexedSet(node_indexSet);
            editEvent.setNetworkModel(netModel);
            dataPanel.setSnapData(themes[i].getName());
            editEvent.setMapMaker(dataTree.getDrawPanel().getEditMaker());
            editEvent.setDrawPanel(dataTree.getDrawPanel());
            
            dataTree.getDrawPanel().setEditEvent(editEvent);
  					featurePanel.setEditEvent(editEvent);
  					this.spatialPanel.setEditEvent(editEvent);
              editEvent.setValidArea(this.editSession.getArea());
  				}
  			}
  		}
  	}
  	
  	return true;
  }

  /**
   * Restores the original producers of all themes swapped in addThemesToEditSession.
   */
  private void endEditingSession() {
  	// After the producers are restored, the edit event is detached from the draw panel, the
  	// session fields are cleared and all three panels are reset before a repaint draws with the
  	// original producers.
  	restoreOrigProducers();
  	dataTree.getDrawPanel().setEditEvent(null);
    this.editSession = null;
    this.origProducers.clear();
    this.gset = null;
    sessionPanel.resetButtonStatus();
    featurePanel.resetButtons();
    spatialPanel.resetButtons();
  	dataTree.getDrawPanel().repaint();
  }
  
  private void restoreOrigProducers() {
    // Only themes still in the tree get a producer back, and a theme with no saved producer keeps
    // its current one. The map is emptied afterwards.
    Theme[] themes = dataTree.getThemes();
    if (themes != null) {
      for (int i = 0; i < themes.length; i++) {
        ThemeDataProducer prod = origProducers.get(themes[i].getName());
        if (prod != null)
          themes[i].setProducer(prod);
      }
    }
    origProducers.clear();
  }

  private AbstractIndexedDataSet createIndexedSet(AbstractDataSet dset) {
  	// Only a GeometrySet is indexed: an RTreeIndex is built over all its features and wrapped with
  	// the set. Null input, any other set type or a failed index build gives null.
  	if (dset == null)
    	return null;
  	
  	AbstractIndexedDataSet indexedSet = null;
  	if (dset instanceof GeometrySet) {
      // create spatial index for data set
      RTreeIndex rindex = new RTreeIndex();
      if (rindex.create(null, dset.getFeatures()) == false) {
      	System.out.println("Unable to create spatial index for data set [" + dset.getBaseTable() + "].");
      	return null;
      }
      indexedSet = new IndexedGeometrySet((GeometrySet)dset);
      indexedSet.setSpatialIndex(rindex);
      return indexedSet;
  	}
  	return null;
  }
  
  public Vector getEditFeatures(Rectangle2D area) {
  	// Returns the features that the current edit theme's index gives for the area, or null when
  	// there is no area, no edit theme or no index.
  	if (area == null)
  		return null;
  	String theme = dataTree.getCurrentEditTheme();
  	if (theme == null)
  		return null;
  	AbstractIndexedDataSet index = indexSets.get(theme);
  	if (index == null)
  		return null;
  	return index.getFeatures(area);
  }

  public void enableUndoButton(boolean enable) {
    sessionPanel.getUndoButton().setEnabled(enable);
  }

  private boolean isEditing() {
    // True only when the draw panel's edit event reports an edit in progress. In that case a
    // warning is shown here, so callers just return.
    if (dataTree.getDrawPanel() == null 
        || dataTree.getDrawPanel().getEditEvent() == null
        || !dataTree.getDrawPanel().getEditEvent().isEditing())
      return false;

    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
               "End current editing first.",
               MessagesBundle.getMessage("Warning_message"),
               JOptionPane.WARNING_MESSAGE );
    return true;
  }

  public void setWorkspace(String workspace) {
    sessionPanel.setWorkspace(workspace);    
  }

  private boolean isLiveWorkspace() {
    // The workspace name is compared to LIVE ignoring case, so live also counts.
    if (sessionPanel.getWorkspace().equalsIgnoreCase("LIVE"))
      return true;
    return false;
  }

  private WorkSpace getWorkspaceObject() {
    // Gives null for the LIVE workspace and otherwise a new WorkSpace carrying the session panel's
    // workspace name.
    if (this.isLiveWorkspace())
      return null;
    WorkSpace wksp = new WorkSpace();
    wksp.setName(sessionPanel.getWorkspace());
    return wksp;
  }
}
