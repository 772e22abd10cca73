/*
 * A Swing panel for editing one base map: the map's name (read-only) and description, a table of
 * its themes, buttons to add, edit, delete and reorder themes, and a dialog for custom tags.
 * setMap loads a map, either through Methods.getMap by data source and name or from a given
 * MapDefinition, into the theme table model and the tags panel. Edits from the buttons, the
 * description field, the table model and the tags dialog all go through fireStateChanged, which
 * sets the modified flag and notifies registered change listeners. getCurrentMapObject and
 * getCurrentMapModel rebuild the definition from the table model and tags panel, and updateDB
 * writes it back only while the modified flag is set. The row buttons act on selectedMapTheme,
 * which the table's selection listener keeps current.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.util.LogFactory;

public class MapEditorImpl extends JPanel implements MapEditor {
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    /**
     * The definition last loaded by setMap or rebuilt by getCurrentMapObject. It is null until a
     * map is loaded, and while it is null the custom tags button does nothing.
     */
    MapDefinition mapDef = null;
    /**
     * Set only by the two-argument setMap(dataSrc, mapname). updateDB writes to it, and the add
     * dialog lists its themes. Loading through setMap(name, mdef) alone leaves it at its earlier
     * value.
     */
    String dataSource = null;
    String mapName = null;
    boolean editable = false;
    /**
     * Set by fireStateChanged and cleared by setMap(name, mdef) and by a successful updateDB.
     * updateDB refuses to write while it is false.
     */
    boolean modified = false;
    /**
     * The table below is built on this model, and jbInit hands the table back to the model, so the
     * two refer to each other.
     */
    MapThemeTableModel2 mapThemeModel = new MapThemeTableModel2();
    private MapTable jTableThemes = new MapTable(mapThemeModel);
    JScrollPane jScrollPaneMapThemes = new JScrollPane(jTableThemes);
    private JLabel jLabel4 = new JLabel();
    /**
     * Index of the selected table row, or -1 when none is selected. Every row handler except add
     * returns early on -1. Add passes the -1 on to addNewTheme.
     */
    private int selectedMapTheme = -1;
    private TableRowControlButtonsPanel buttonPanel =
        new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Listeners notified by fireStateChanged. addChangeListener skips null, so every entry is
     * non-null.
     */
    private Vector changeListeners = new Vector();
    private JButton customTagsButton = new JButton();
    /**
     * One panel reused by every custom tags dialog. It holds the map's current tags from setMap
     * until getCurrentMapObject copies them into the definition.
     */
    private CustomTagsParameterPanel tagsPanel = new CustomTagsParameterPanel();

    public MapEditorImpl() {
        // Any exception thrown while building the layout is printed to standard error and not
        // rethrown.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lays out a grid with the title in row 0, name in row 1, description in row 2, the custom
     * tags button in row 3 and the row button panel in row 4. The theme table spans rows 5 and 6
     * with both weights set to 1.0, so it takes all extra space when the panel grows.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(429, 271));
        this.setPreferredSize(new Dimension(500, 300));
        jLabel1.setText(MessagesBundle.getMessage ("Label_map_name"));
        jLabel2.setText(MessagesBundle.getMessage ("Label_description"));
        nameTxt.setEditable(false);
        mapThemeModel.setTable(jTableThemes);
        customTagsButton.setText(MessagesBundle.getMessage("Custom_tags"));
        customTagsButton.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   customTagsButton_actionPerformed(e);
                                               }
                                           });
        this.add(buttonPanel,
                 new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0,
                                        0));
        this.add(jLabel4,
                 new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 34, 5));
        this.add(jScrollPaneMapThemes,
                 new GridBagConstraints(0, 5, 5, 2, 1.0, 1.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0,
                                        0));
        this.add(descTxt,
                 new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        this.add(nameTxt,
                 new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));
        this.add(jLabel2,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel1,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(customTagsButton,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 0, 0));
        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabel4.setText(MessagesBundle.getMessage ("Base_map_parameters"));
        // Each key names one button of the row control panel. "del" removes the selected theme,
        // "top" and "bottom" move it to an end, and "up" and "down" move it by one row.
        buttonPanel.addActionListener("add"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              addButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("edit"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              editButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("del"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              deleteButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("top"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              topButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("up"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              upButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("down"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              downButton_actionPerformed(e);
                                          }
                                      });
        buttonPanel.addActionListener("bottom"
                                      , new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              bottomButton_actionPerformed(e);
                                          }
                                      });
        jTableThemes.setBounds(new Rectangle(85, 90, 350, 140));
        nameTxt.setMaximumSize(new Dimension(400, 30));
        descTxt.setMaximumSize(new Dimension(400, 30));
        // Only keyTyped reports a change, so each typed character in the description marks the map
        // modified and notifies listeners.
        descTxt.addKeyListener(new KeyListener() {
                                   public void keyPressed(KeyEvent e) {
                                   }

                                   public void keyReleased(KeyEvent e) {
                                   }

                                   public void keyTyped(KeyEvent e) {
                                       fireStateChanged();
                                   }
                               });
        // Single selection keeps selectedMapTheme to one row index.
        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemes.getSelectionModel().addListSelectionListener
        (new ListSelectionListener() {
             public void valueChanged(ListSelectionEvent e) {
                 jTableThemes_valueChanged(e);
             }
         });
        // Tall rows give column 1, drawn by MapTable's property view renderer, room to show a
        // theme's properties. Column 0 starts at 150 pixels and cannot grow past 250.
        jTableThemes.setRowHeight(65);
        jTableThemes.getColumnModel().getColumn(0).setPreferredWidth(150);
        jTableThemes.getColumnModel().getColumn(0).setMaxWidth(250);
        // Every model change, whatever its row or column, marks the map modified. setMap clears
        // the flag after loadThemeData, so the flag is false once a load finishes even if loading
        // fires such events.
        jTableThemes.getModel().addTableModelListener(new TableModelListener() {
                                                          public void tableChanged(TableModelEvent e) {
                                                              int row = e.getFirstRow();
                                                              int column = e.getColumn();
                                                              fireStateChanged();
                                                          }
                                                      });
        // selectedMapTheme is still -1 here, so the button panel starts with no row selected.
        updateButtonStatus();
    }
    
    public void beginNewMap() {
    }
    
    /**
     * If Methods.getMap returns null, the method returns early and leaves the panel unchanged,
     * including dataSource. Otherwise the stored definition is wrapped in a new MapDefinition, the
     * name and description fields are filled, and the two-argument setMap loads the themes and
     * tags.
     */
    public void setMap(String dataSrc, String mapname) {
        MapDefinition _map = null;
        editable = editable;
        MapModel mapModel = Methods.getMap(dataSrc, mapname);
        if(mapModel==null) {
            return;
        }
        _map = new MapDefinition(mapModel.definition);
        this.nameTxt.setText(mapname);
        // A null description clears the field.
        this.descTxt.setText(mapModel.description!=null ? mapModel.description : "");
        this.dataSource = dataSrc;
        setMap(mapname, _map);
    }
    
    /**
     * This overload does not touch the name or description fields. mdef must be non-null, because
     * its custom tag values are read at the end.
     */
    public void setMap(String name, MapDefinition mdef) {
        mapName = name;
        mapDef = mdef;
        mapThemeModel.loadThemeData(mdef);
        modified = false;
        tagsPanel.setCustomTags(mapDef.getCustomTagValues());
    }
    
    /**
     * Rebuilds the definition from the theme table. When the model yields null, this returns null
     * and keeps the earlier mapDef. Otherwise it replaces mapDef and copies the tags panel's tags
     * into it.
     */
    public MapDefinition getCurrentMapObject() {
        MapDefinition newMap = mapThemeModel.getThemeData();
        if(newMap==null)
            return null;
        this.mapDef = newMap;
        this.mapDef.setCustomTags(tagsPanel.getCustomTags());
        return mapDef;
    }
    
    /**
     * Only the mapDef field is checked after the rebuild. If the rebuild yields null but an
     * earlier definition exists, that earlier one is used. The name is the name field upper-cased,
     * so "world" becomes "WORLD".
     */
    public MapModel getCurrentMapModel() {
        getCurrentMapObject();
        if(mapDef==null)
            return null;
        String def = this.mapDef.getDefinition();
        MapModel mod = new MapModel();
        mod.name = nameTxt.getText().toUpperCase();
        mod.description = descTxt.getText();
        mod.definition = def;
        return mod;
    }
    
    public void setEditable(boolean v) {
        this.editable = v;
    }
    
    public boolean isEditable() {
        return false;
    }
    
    public boolean isModified() {
        if(modified)
            return true;
        else
            return false;
    }
    
    public void setModified(boolean value) {
        modified = value;
    }
    
    public String getMapName() {
        return this.mapName;
    }
    
    /**
     * Steps run in order: check the flag, rebuild the definition, then write. The write uses
     * mapName from setMap, not the name field, plus the description as typed. Only a true result
     * clears the modified flag, so a failed write leaves the map marked for another attempt.
     */
    public boolean updateDB() {
        if(!this.isModified()) {
            log.warning("Map definition has not been modified.");
            return false;
        }
        this.mapDef = getCurrentMapObject();
        if(mapDef==null) {
            log.warning("unable to get current map definition.");
            return false;
        }
        boolean update =
            Methods.updateBaseMap(dataSource, this.mapName, this.descTxt.getText()
                                                                       , this.mapDef.getDefinition());
        if(update) {
            log.info("Write of "+mapName+" definition was successful.");
            setModified(false);
        } else
            log.info("Write of "+mapName+" definition was not successful.");
        return update;
    }


    /**
     * The four move handlers differ only in the flags passed to moveTheme: top passes (true, -1),
     * up (false, -1), down (false, 1) and bottom (true, 1).
     */
    private void topButton_actionPerformed(ActionEvent e) {
        if(selectedMapTheme==-1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, true, -1);
        fireStateChanged();
    }

    private void upButton_actionPerformed(ActionEvent e) {
        if(selectedMapTheme==-1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, false, -1);
        fireStateChanged();
    }

    private void downButton_actionPerformed(ActionEvent e) {
        if(selectedMapTheme==-1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, false, 1);
        fireStateChanged();
    }

    private void bottomButton_actionPerformed(ActionEvent e) {
        if(selectedMapTheme==-1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, true, 1);
        fireStateChanged();
    }

    /**
     * The dialog's tree gets the themes already in the map. New themes are inserted at the
     * selected index, or at -1 when no row is selected.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        int idx = this.selectedMapTheme;
        String[] themesIncluded = mapThemeModel.getThemeList();
        AddTheme2MapPanel panel = new AddTheme2MapPanel();
        panel.setupTree(dataSource, themesIncluded);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Add_themes_basemap"), panel);
        editDialog.setSize(350, 550);
        editDialog.show();
        if(!editDialog.isCancelled()) {
            String[] nts = panel.getSelectedThemes();
            if(nts!=null && nts.length>0) {
                // The selected names are added last to first at the same index. If addNewTheme
                // places each new theme at idx, picking A, B, C adds C, then B, then A, and the
                // table ends up showing A B C in the dialog's order.
                for(int i=nts.length-1;i>=0;i--) {
                    String name = nts[i];
                    mapThemeModel.addNewTheme(idx, name);
                }
                fireStateChanged();
            }
        }
        // The dialog is disposed whether it was accepted or cancelled.
        editDialog.dispose();
        updateButtonStatus();
    }

    private void deleteButton_actionPerformed(ActionEvent e) {
        int selected = selectedMapTheme;
        if(selected==-1)
            return;
        mapThemeModel.deleteTheme(selected);
        fireStateChanged();

    }

    /**
     * The row is replaced and a change fired only when the dialog is accepted and the panel
     * reports a modification. Cancelling, or accepting without changes, leaves the model
     * untouched.
     */
    private void editButton_actionPerformed(ActionEvent e) {
        int selected = selectedMapTheme;
        if(selected==-1)
            return;
        MapThemeDefinition td = mapThemeModel.getMapTheme(selected);
        MapThemePropEditPanel1 panel = new MapThemePropEditPanel1();
        panel.setMapThemeDef(td);
        OlafDialog editDialog =
            new OlafDialog(MessagesBundle.getMessage("Edit_basemap_theme") + " " + td.getName(),
                           panel);
        editDialog.setSize(560, 385);
        editDialog.setHelpTopic("basemap_theme_prop");
        editDialog.show();
        if(!editDialog.isCancelled()) {
            td = panel.getMapThemeDef();
            if(panel.isModified()) {
                mapThemeModel.changeTableRow(selected, td);
                fireStateChanged();
            }
        }
        editDialog.dispose();
        updateButtonStatus();
    }

    private void jTableThemes_valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still being adjusted are skipped, so the index is
        // read once the selection settles. getSelectedRow gives -1 when nothing is selected, which
        // the row handlers treat as no selection.
        if(e.getValueIsAdjusting())
            return;
        selectedMapTheme = jTableThemes.getSelectedRow();
        updateButtonStatus();
    }

    private void updateButtonStatus() {
        buttonPanel.setSelectedRow(this.selectedMapTheme);
    }
    
    public void addChangeListener(ChangeListener c) {
        if(c!=null)
            	changeListeners.add(c);
    }

    /**
     * Any call marks the map modified, including calls from the description key listener and the
     * table model listener. The listeners are copied into an array before they are called, so a
     * listener added during notification is first called on the next change.
     */
    public void fireStateChanged() {
        this.modified = true;
        this.updateButtonStatus();
        ChangeEvent e = new ChangeEvent(this);
        ChangeListener[] listeners =
            (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if(listeners!=null) {
            for(int i=0; i<listeners.length; i++) {
                listeners[i].stateChanged(e);
            }
        }
    }

    /**
     * The tags panel's modified flag is reset first, so afterwards it reflects only this dialog.
     * The dialog edits the shared panel in place, so a cancel puts back the shallow Hashtable copy
     * taken before the dialog opened.
     */
    private void customTagsButton_actionPerformed(ActionEvent e) {
        if(mapDef==null)
            return;
        tagsPanel.setModified(false);
        java.util.Hashtable customcopy = (java.util.Hashtable)(tagsPanel.getCustomTags().clone());
        OlafDialog editDialog =
            new OlafDialog("Edit Custom Tags", tagsPanel);
        editDialog.setSize(450, 500);
        editDialog.show();
        if(!editDialog.isCancelled()) {
            if(tagsPanel.isModified()) {
                fireStateChanged();
            }
        } else {
            tagsPanel.setCustomTags(customcopy);
        }
        editDialog.dispose();

    }
}
