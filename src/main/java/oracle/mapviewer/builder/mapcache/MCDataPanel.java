package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * MCDataPanel: widget to define base cached layer (map cache) data information
 * panel. It consists of bounds and scales panels, and also a preview panel.
 */
public class MCDataPanel extends ParameterPanel {

    // preview panel
    private PreviewPanel preview = null;

    // cached layer bounds panel
    private MCBoundsPanel bounds = null;

    // cached scale panel
    private MCScalesPanel scales = new MCScalesPanel();

    // embedded tabbed panel
    private JTabbedPane tabbedPanel = new JTabbedPane();

    /**
     * Constructor
     * 
     * @param datasource
     *            name of the data source
     * @param basemap
     *            name of the base map to use
     */
    public MCDataPanel(String datasource, String basemap) {

        // create the preview panel with data source info
        preview = new PreviewPanel(datasource);
        // Basemap is set before the theme is cleared; an empty theme means only the basemap is
        // previewed.
        preview.setDataSource(datasource);
        preview.setMapRequestBaseMap(basemap);
        preview.setMapRequestTheme("");

        // create the bounds panel with data source info
        bounds = new MCBoundsPanel(datasource);
        // Both child panels share the one preview to read the displayed map's MBR and SRID.
        bounds.setPreviewPanel(preview);

        scales.setPreviewPanel(preview);
        preview.getMapCoveragePanel().setSizeMode(1);

        preview.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Preview")));
        bounds.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Tile_layer_bounds")));
        scales.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Tile_layer_levels")));

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private method to initialize the map cache data panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(460, 360));
        this.setPreferredSize(new Dimension(460, 360));

        // Preview takes 70% of extra height and at least 200 pixels more than its preferred
        // height; tabs take 30%.
        this.add(preview, new GridBagConstraints(0, 0, 3, 3, 1.0, 0.7,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 200));
        tabbedPanel.add(MessagesBundle.getMessage("Map_bounds"), bounds);
        tabbedPanel.add(MessagesBundle.getMessage("Zoom_levels"), scales);
        tabbedPanel.setTabPlacement(JTabbedPane.BOTTOM);
        this.add(tabbedPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.3,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Get UI panel for map preview.
     * 
     * @return the map preview panel
     */
    public PreviewPanel getPreviewPanel() {
        return preview;
    }

    /**
     * Return the map bounds panel for examination
     * 
     * @return map bounds panel
     */
    public MCBoundsPanel getMapBounds() {
        return bounds;
    }

    /**
     * Return the map scales panel for examination
     * 
     * @return map scales panel
     */
    public MCScalesPanel getMapScales() {
        return scales;
    }

    public void setUIMode(int uiMode) {

    }

    /**
     * Check to see if the dialog is modified or not
     */
    public boolean isModified() {
        // Modified if either the bounds or the scales panel reports a change.
        if (!bounds.isModified() && !scales.isModified())
            return false;
        return true;
    }

    /**
     * Set the modified flag for the dialog
     * 
     * @param m
     *            if this dialog is modified
     */
    public void setModified(boolean m) {
        bounds.setModified(m);
        scales.setModified(m);
    }

    /**
     * A null listener is ignored; otherwise it is registered on both child panels and this panel,
     * so edits in either tab reach it.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            bounds.addChangeListener(c);
            scales.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Clears listeners on all three panels, matching addChangeListener.
     */
    public void removeChangeListeners() {
        bounds.removeChangeListeners();
        scales.removeChangeListeners();
        super.removeChangeListeners();
    }
}
