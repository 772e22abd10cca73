/*
 * Shows the themes of a map definition in a MyTable backed by MapThemeTableModel2, with a
 * TableRowControlButtonsPanel below whose add, edit, del, top, up, down and bottom actions call
 * the handler methods here. Add opens a dialog set up from the data source and the themes already
 * listed, edit opens a property dialog for one row, and delete and the moves change the model
 * directly. Each change sets the modified flag and then calls mouseMoved with a null event on
 * every mouse motion listener of this panel. Add, edit and delete take the row from the control
 * panel, the moves from selectedMapTheme; the selection listener keeps both updated.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.util.OlafDialog;

/**
 * This is the panel to configure themes for Map definition panel
 */

public class PanelMapThemes2 extends JPanel
{
    /**
     * Set by model events and by every handler that changes the table; cleared only by a
     * successful load or setModified.
     */
    private boolean modified = false;

    MapThemeTableModel2 mapThemeModel = new MapThemeTableModel2();
    private MyTable jTableThemes = new MyTable(mapThemeModel);
    private JScrollPane jScrollPane1 = new JScrollPane();

    private TableRowControlButtonsPanel ctlPanel = new TableRowControlButtonsPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Passed to the add dialog's tree setup; stays null until setDataSource is called.
     */
    private String dataSource = null;

    String currentTheme = null;
    /**
     * Row index used by the four move handlers; -1 means nothing selected and makes them return at
     * once.
     */
    int selectedMapTheme = -1;
    String loadedMapName = null;

    public PanelMapThemes2()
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
    
    public void setDataSource(String ds){
        dataSource = ds;
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(517, 326));

        jScrollPane1.getViewport().add(jTableThemes, null);
        // The model holds a reference to the table it feeds.
        mapThemeModel.setTable(jTableThemes);

        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemes.getSelectionModel().addListSelectionListener(
                            new ListSelectionListener()
                            {
                                public void valueChanged(ListSelectionEvent e)
                                {
                                    jTableThemes_valueChanged(e);
                                }
                            }
                        );
        // Rows are 65 pixels high.
        jTableThemes.setRowHeight(65);

        jTableThemes.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                int row = e.getFirstRow();
                int column = e.getColumn();
                modified = true;
            }
        });

        // Each key names one button of the control panel; the handlers are looked up by these
        // strings.
        ctlPanel.addActionListener("add", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAddNewTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("edit", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonEditTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("del", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDeleteTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("top", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveTopTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("up", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveUpTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("down", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveDownTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("bottom", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonMoveBottomTheme_actionPerformed(e);
            }
        });
        // The button row stretches only horizontally, while the table in row 0 takes all spare
        // space in both directions.
        add(ctlPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                         GridBagConstraints.CENTER,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 0, 0, 0), 0, 0));
        
        add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Adjusting events are skipped; the settled index, -1 when nothing is selected, is stored and
     * passed to the control panel.
     */
    void jTableThemes_valueChanged(ListSelectionEvent e)
    {
        if(e.getValueIsAdjusting()) return;

        selectedMapTheme = jTableThemes.getSelectedRow();
        ctlPanel.setSelectedRow(selectedMapTheme);
        System.out.println("Selected row on Map Themes: "+selectedMapTheme);

    }

    /**
     * Load map theme data from map definition object
     * @param mdef the map definition object
     */
    public boolean loadThemeData(MapDefinition mdef)
    {
        // The flag is reset after the load because the model's own events during loading have
        // already set it.
        if(!mapThemeModel.loadThemeData(mdef)) return false;

        modified = false;
        return true;
    }

    public void loadThemeNames(ArrayList al)
    {
    }

    /**
     * Get map theme definitions from the table
     * @return the map definition holding the themes
     */
    public MapDefinition getThemeData()
    {
        return mapThemeModel.getThemeData();
    }

    /**
     * Get the map theme table object
     * @return JTable the map themes table
     */
    public JTable getThemeTable()
    {
        return jTableThemes;
    }
    
    public TableRowControlButtonsPanel getControlPanel()
    {
        return ctlPanel;
    }

    /**
     * Get map theme table model object
     * @return MapThemeTableModel2 the map themes table model
     */
    public MapThemeTableModel2 getMapThemeTableModel()
    {
        return mapThemeModel;
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    public int getNumberOfThemes()
    {
        return mapThemeModel.getNumberOfThemes();
    }

    /**
     * The insert index comes from the control panel, and the dialog's result is read after show()
     * returns.
     */
    public void jButtonAddNewTheme_actionPerformed(ActionEvent e)
    {
        int idx = ctlPanel.getSelectedRow();
        
        // The names already in the table are passed on to the dialog's tree setup.
        String[] themesIncluded = mapThemeModel.getThemeList();

        AddTheme2MapPanel panel = new AddTheme2MapPanel();
        panel.setupTree(dataSource, themesIncluded);
        OlafDialog editDialog = new OlafDialog("Adding themes to basemap -- ", panel);
        editDialog.setSize(350, 550);
        editDialog.show();
        if (!editDialog.isCancelled())
        {
            String[] nts = panel.getSelectedThemes();

            System.out.println("selected themes: "+(nts != null ? nts.length : 0));

            if(nts != null && nts.length > 0)
            {
                // added in reverse so they end up in selection order at idx
                for (int i = nts.length - 1; i >= 0; i--)
                {
                    String name = nts[i];
                    mapThemeModel.addNewTheme(idx, name);
                }
                // The flag is set only when at least one theme was chosen; a cancel or an empty
                // choice changes nothing.
                modified = true;
                checkMouseMotionListeners();
            }

        }

        // The dialog is disposed on both the cancel and the accept path.
        editDialog.dispose();
    }

    /**
     * Returns at once with no row; otherwise the row's definition is handed to the edit panel and
     * replaces the row only if the dialog was not cancelled and the panel reports a change.
     */
    public void jButtonEditTheme_actionPerformed(ActionEvent e)
    {
        int selected = ctlPanel.getSelectedRow();
        if(selected == -1) return;

        MapThemeDefinition td = mapThemeModel.getMapTheme(selected);

        MapThemePropEditPanel panel = new MapThemePropEditPanel();
        panel.setMapThemeDef(td);
        panel.setMinimumSize(new Dimension(420, 520));
        OlafDialog editDialog = new OlafDialog("Editing basemap theme properties -- "+td.getName(), panel);
        editDialog.setSize(550, 600);
        editDialog.setHelpTopic("basemap_theme_prop");
        editDialog.show();
        if (!editDialog.isCancelled())
        {
            td = panel.getMapThemeDef();
            if(panel.isModified()){
                mapThemeModel.changeTableRow(selected, td);
                modified = true;
                checkMouseMotionListeners();
            }
        }
        editDialog.dispose();
    }

    /**
     * Returns at once with no row; otherwise the row is removed and the change is flagged.
     */
    public void jButtonDeleteTheme_actionPerformed(ActionEvent e)
    {
        int selected = ctlPanel.getSelectedRow();
        if(selected == -1) return;

        mapThemeModel.deleteTheme(selected);
        modified = true;
        checkMouseMotionListeners();
    }

    /**
     * The four move handlers differ only in the flag and direction passed to moveTheme: true with
     * -1 here, false with -1 for up, false with 1 for down, true with 1 for bottom.
     */
    public void jButtonMoveTopTheme_actionPerformed(ActionEvent e)
    {
        if(selectedMapTheme == -1) return;

        mapThemeModel.moveTheme(selectedMapTheme, true, -1);
        // Sends selectedMapTheme to the control panel again; moveTheme does not change this field,
        // so it keeps the index from before the move unless a selection event updates it.
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveUpTheme_actionPerformed(ActionEvent e)
    {
        if(selectedMapTheme == -1) return;

        mapThemeModel.moveTheme(selectedMapTheme, false, -1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveDownTheme_actionPerformed(ActionEvent e)
    {
        if(selectedMapTheme == -1) return;

        mapThemeModel.moveTheme(selectedMapTheme, false, 1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveBottomTheme_actionPerformed(ActionEvent e)
    {
        if(selectedMapTheme == -1) return;

        mapThemeModel.moveTheme(selectedMapTheme, true, 1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }
    
    /**
     * Passes the stored selection to the control panel, the same call the selection listener
     * makes.
     */
    private void updateIconsState()
    {
        ctlPanel.setSelectedRow(selectedMapTheme);
    }

    /**
     * Sends a null event to mouseMoved of each mouse motion listener registered on this panel, so
     * every such listener must accept a null event.
     */
    private void checkMouseMotionListeners(){
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        if(mmotion != null){
            for(int i=0; i<mmotion.length; i++){
                mmotion[i].mouseMoved(null);
            }
        }
    }
}
