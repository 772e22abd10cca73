/*
 * A row of six icon buttons that add, delete and reorder rows in a map theme table. The owner
 * passes in the table with setMapThemeTable before any button is used, because each handler that
 * reaches the model casts the table's model to MapThemeTableModel. It also passes in the current
 * theme name through setSelectedThemeName and the table's selected row through
 * setSelectedMapThemeIndex. Those two values decide which buttons are enabled: add needs a
 * non-null name, and the other five need a row index of zero or more. Each handler changes the
 * model, then selects the row where the theme ended up and refreshes the button states.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Class for map theme control panel at the top
 * of right side in the base map panel.
 * 
 */
public class PanelDefControl extends JPanel {
    /**
     * The Icons instance is used only to resolve the gif files from its own package through
     * getResource.
     */
    private Icons icons = new Icons();
    private ImageIcon addIcon = new ImageIcon(icons.getClass().getResource(
            "addnew.gif"));
    private ImageIcon delIcon = new ImageIcon(icons.getClass().getResource(
            "deleterec.gif"));
    private ImageIcon topIcon = new ImageIcon(icons.getClass().getResource(
            "firstrec.gif"));
    private ImageIcon upIcon = new ImageIcon(icons.getClass().getResource(
            "prevrec.gif"));
    private ImageIcon downIcon = new ImageIcon(icons.getClass().getResource(
            "nextrec.gif"));
    private ImageIcon endIcon = new ImageIcon(icons.getClass().getResource(
            "lastrec.gif"));

    /** The theme name selected in the left side theme names table;
     * it is added as a new map theme by the add button.
     */
    private String selectedTheme = null;

    /** The index of the selected row in the map theme table.
     * This value is -1, iff no theme is selected in the table.
     */
    private int selectedMapThemeIndex = -1;
    
    /** The map theme table on the right side which
     * the control buttons act on.
     */
    private JTable mapThemeTable = null;
    /**
     * The buttons are public, so owners can reach them directly, and jbInit disables them all at
     * startup.
     */
    public JButton jButtonAddNewTheme = new JButton(addIcon);
    public JButton jButtonDeleteTheme = new JButton(delIcon);
    public JButton jButtonMoveTopTheme = new JButton(topIcon);
    public JButton jButtonMoveUpTheme = new JButton(upIcon);
    public JButton jButtonMoveDownTheme = new JButton(downIcon);
    public JButton jButtonMoveBottomTheme = new JButton(endIcon);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Default constructor.
     */
    public PanelDefControl() {
        // Any exception from jbInit is printed and swallowed, so construction still succeeds even
        // when the layout is only partly built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // Height is held at 20 pixels to match the buttons, while width may stretch up to 2000
        // pixels.
        this.setSize(new Dimension(300, 20));
        this.setMinimumSize(new Dimension(300, 20));
        this.setMaximumSize(new Dimension(2000, 20));
        // Each listener only forwards to a package-private handler below, so the handlers can be
        // called without a real button press.
        jButtonAddNewTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonAddNewTheme_actionPerformed(e);
            }
        });
        jButtonDeleteTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonDeleteTheme_actionPerformed(e);
            }
        });
        jButtonMoveTopTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopTheme_actionPerformed(e);
            }
        });
        jButtonMoveUpTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpTheme_actionPerformed(e);
            }
        });
        jButtonMoveDownTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownTheme_actionPerformed(e);
            }
        });
        jButtonMoveBottomTheme.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomTheme_actionPerformed(e);
            }
        });
        jButtonAddNewTheme.setToolTipText("Insert a new Theme");
        // Each button gets the same 49 by 20 minimum and maximum size, so the six stay a uniform
        // size.
        jButtonAddNewTheme.setMaximumSize(new Dimension(49, 20));
        jButtonAddNewTheme.setMinimumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setToolTipText("Delete a Row");
        jButtonDeleteTheme.setMaximumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveTopTheme.setToolTipText("Move To Top");
        jButtonMoveTopTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveTopTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveUpTheme.setToolTipText("Move Up One Row");
        jButtonMoveUpTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveUpTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveDownTheme.setToolTipText("Move Down One Row");
        jButtonMoveDownTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveDownTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveBottomTheme.setToolTipText("Move To Bottom");
        jButtonMoveBottomTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveBottomTheme.setMinimumSize(new Dimension(49, 20));
        // The buttons fill grid columns 0 through 5 of row 0 with zero weight, so GridBagLayout
        // keeps them at their own size and centers the whole group; only the last one has a 1
        // pixel right inset.
        this.add(
                jButtonAddNewTheme,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jButtonDeleteTheme,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jButtonMoveTopTheme,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jButtonMoveUpTheme,
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jButtonMoveDownTheme,
                new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(
                jButtonMoveBottomTheme,
                new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 1), 0, 0));
        // Every button starts disabled until a theme name or a selected map theme row is reported.
        jButtonAddNewTheme.setEnabled(false);
        jButtonDeleteTheme.setEnabled(false);
        jButtonMoveTopTheme.setEnabled(false);
        jButtonMoveUpTheme.setEnabled(false);
        jButtonMoveDownTheme.setEnabled(false);
        jButtonMoveBottomTheme.setEnabled(false);
    }

    /**
     * Set selectedThemeName.
     * 
     * @param name theme name
     */
    public void setSelectedThemeName(String name) {
        // A null name disables add, so the null check in the add handler only matters when that
        // handler is called directly.
        selectedTheme = name;
        if (name != null) {
            jButtonAddNewTheme.setEnabled(true);
        } else {
            jButtonAddNewTheme.setEnabled(false);
        }
    }

    /**
     * Set the map theme table.
     */
    public void setMapThemeTable(JTable table) {
        mapThemeTable = table;
    }

    /**
     * Set the index of the selected theme in the map theme table
     * Update the button status
     * @param index selected table row index
     */
    public void setSelectedMapThemeIndex(int index) {
        // The stored index is used by delete and the move handlers, so it must track the table's
        // current selection.
        selectedMapThemeIndex = index;
        updateButtonStatus();
    }

    /**
     * Update Button Status based on the mapTheme table selection
     */
    public void updateButtonStatus() {
        // Any negative index, not just -1, disables all five row buttons.
        boolean flag = true;
        if (selectedMapThemeIndex < 0) {
            flag = false;
        }
        // The add button is left alone here; its state changes only through setSelectedThemeName.
        jButtonDeleteTheme.setEnabled(flag);
        jButtonMoveTopTheme.setEnabled(flag);
        jButtonMoveUpTheme.setEnabled(flag);
        jButtonMoveDownTheme.setEnabled(flag);
        jButtonMoveBottomTheme.setEnabled(flag);
    }

    void jButtonAddNewTheme_actionPerformed(ActionEvent e) {
        if (selectedTheme == null) {
            JOptionPane.showMessageDialog(
                    this,
                    MessagesBundle.getMessage("Empty_theme_selection"),
                    MessagesBundle.getMessage("Error_message"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This cast throws if the table's model is not a MapThemeTableModel, and the call fails if
        // no table was set.
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        // The current index goes to addNewTheme. On success the selection moves to the row after
        // the old one (row 2 selected leads to row 3), or to the last row when nothing was
        // selected. On failure the handler returns without refreshing the buttons.
        if (mapThemeModel.addNewTheme(selectedMapThemeIndex, selectedTheme)) {
            if (selectedMapThemeIndex != -1) {
                mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex + 1,
                        selectedMapThemeIndex + 1);
            } else {
                mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                        mapThemeModel.numRows - 1);
            }
        } else {
            return;
        }
        updateButtonStatus();
    }

    void jButtonDeleteTheme_actionPerformed(ActionEvent e) {
        if (selectedMapThemeIndex == -1) {
            return;
        }
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        // The deleted position is saved so that the next selection is computed from it rather than
        // from the field, which is reassigned below.
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.deleteTheme(selectedMapThemeIndex);
        // Reselection after a delete: removing row 0 keeps row 0, or clears the selection if the
        // table is now empty. Removing the last row moves to the new last row; with 5 rows,
        // deleting index 4 leaves a count of 4, which equals lastIndex, so row 3 is selected.
        // Otherwise the same index is kept, which now holds the theme that followed; deleting
        // index 2 of 5 selects row 2.
        if (lastIndex == 0) {
            if (mapThemeModel.getRowCount() == 0) {
                selectedMapThemeIndex = -1;
            } else {
                selectedMapThemeIndex = 0;
            }
        } else if (lastIndex == mapThemeModel.getRowCount()) {
            selectedMapThemeIndex = mapThemeModel.getRowCount() - 1;
        } else {
            selectedMapThemeIndex = lastIndex;
        }
        // When the table became empty, no row is reselected.
        if (selectedMapThemeIndex > -1) {
            mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex,
                    selectedMapThemeIndex);
        }
        updateButtonStatus();

    }

    void jButtonMoveTopTheme_actionPerformed(ActionEvent e) {
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        // moveTheme is called with true and -1 for top, true and 1 for bottom, and false with -1
        // or 1 for a single step. The selection then follows the theme to row 0.
        mapThemeModel.moveTheme(selectedMapThemeIndex, true, -1);
        mapThemeTable.setRowSelectionInterval(0, 0);
        updateButtonStatus();
    }

    void jButtonMoveUpTheme_actionPerformed(ActionEvent e) {
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.moveTheme(selectedMapThemeIndex, false, -1);
        // The selection moves up one row with the theme (row 3 becomes row 2); a theme already at
        // row 0 keeps row 0 selected.
        if (lastIndex > 0) {
            mapThemeTable.setRowSelectionInterval(lastIndex - 1, lastIndex - 1);
        } else {
            mapThemeTable.setRowSelectionInterval(0, 0);
        }
        updateButtonStatus();
    }

    void jButtonMoveDownTheme_actionPerformed(ActionEvent e) {
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.moveTheme(selectedMapThemeIndex, false, 1);
        // numRows is read directly from the model. A theme already on the last row stays selected
        // there; with 5 rows, row 4 stays 4, while row 1 becomes row 2.
        if (lastIndex != mapThemeModel.numRows - 1) {
            mapThemeTable.setRowSelectionInterval(lastIndex + 1, lastIndex + 1);
        } else {
            mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                    mapThemeModel.numRows - 1);
        }
        updateButtonStatus();
    }

    void jButtonMoveBottomTheme_actionPerformed(ActionEvent e) {
        MapThemeTableModel mapThemeModel = (MapThemeTableModel) mapThemeTable
                .getModel();
        // After moving to the bottom, the selection goes to the last row, numRows - 1.
        mapThemeModel.moveTheme(selectedMapThemeIndex, true, 1);
        mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                mapThemeModel.numRows - 1);
        updateButtonStatus();
    }

}
