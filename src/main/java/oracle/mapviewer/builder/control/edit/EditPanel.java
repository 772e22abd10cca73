/*
 * Swing panel that splits the window into a map preview on the left and an EditFrame on the right,
 * and links the preview's draw panel to the frame's spatial data tree. Except for
 * updatePasteItemStatus, which goes to the preview's coverage panel, every public method passes
 * its call straight on to editFrame. The constructor builds both children before jbInit, because
 * jbInit uses them to wire the two sides together.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBSpatialModels;
import oracle.mapviewer.builder.util.DBSpatialTables;
import oracle.sdovis.Theme;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditSession;

public class EditPanel extends JPanel {
    private JSplitPane splitPane = null;
    private PreviewPanel previewPanel = null;
    private EditFrame editFrame = null;
    private String dataSource = null;
    private StyleManager styManager = null;

    public EditPanel(String datasource, StyleManager stymgr, DBSpatialTables sptables,
                     DBSpatialModels spmodels) {
        dataSource = datasource;
        styManager = stymgr;
        // Both children must exist before jbInit runs, since it calls methods on them.
        previewPanel = new PreviewPanel(datasource);
        editFrame =
                new EditFrame(datasource, styManager, sptables, spmodels);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() {
        this.setSize(new Dimension(800, 500));
        this.setLayout(new GridBagLayout());
        Dimension minimumSize = new Dimension(550,100);
        previewPanel.setMinimumSize(minimumSize);
        previewPanel.setPreferredSize(new Dimension(550,500));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, previewPanel, editFrame);

        // Puts the draw panel into edit mode and gives it a reference back to this panel, while
        // the tree receives the draw panel, so selections and drawing can reach each other.
        previewPanel.getDrawPanel().setEditMode(true);
        previewPanel.getDrawPanel().setEditPanel(this);
        editFrame.getSpatialDataTree().setDrawPanel(previewPanel.getDrawPanel());
        // A fixed 250-pixel width for the frame, with a resize weight of 1.0, gives all extra
        // width to the preview.
        editFrame.setMinimumSize(new Dimension(250,100));
        editFrame.setMaximumSize(new Dimension(250,2000));

        splitPane.setPreferredSize(new Dimension(800, 500));
        splitPane.setPreferredSize(new Dimension(800, 500));
        splitPane.setDividerSize(4);
        // A negative location asks the split pane to place the divider according to the children's
        // preferred sizes.
        splitPane.setDividerLocation(-1);
        splitPane.setResizeWeight(1.0);
        editFrame.setVisible(false);
        editFrame.setVisible(true);

        // The split pane fills the whole cell in both directions; ipadx 126 widens its minimum
        // width inside the grid.
        this.add(splitPane,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                        126, 0));

    }

    public void addTheme(Theme theme, boolean editable) {
        // A null theme is ignored and is not passed to the frame.
        if (theme == null)
            return;
        editFrame.addTheme(theme, editable);
    }
    
    public void clearFeatureButtonsSelection() {
        editFrame.clearFeatureButtonsSelection();
    }

    public void clearEditSelections() {
        editFrame.clearEditSelections();
    }

    public EditSession getEditingSession() {
        return editFrame.getEditingSession();
    }

    public Theme getCurrentEditThemeObject() {
        return editFrame.getCurrentEditThemeObject();
    }

    public Vector getEditFeatures(Rectangle2D mbr) {
        return editFrame.getEditFeatures(mbr);
    }

    public void setCurrentEditTheme(String theme) {
        editFrame.setCurrentEditTheme(theme);
    }
    
    public void setSelectedFeature(AbstractFeature feat){
        editFrame.setSelectedFeature(feat);
    }

    public String getCurrentFeatureAction() {
        return editFrame.getCurrentFeatureAction();
    }

    public String getCurrentGeometryAction() {
        return editFrame.getCurrentGeometryAction();
    }

    public EditPreferences getPreferences() {
        // The frame's preferences panel is returned as the EditPreferences it implements.
        return editFrame.getPreferencesPanel();
    }
    
    public void enableUndoButton(boolean enable){
        editFrame.enableUndoButton(enable);
    }
    public void updatePasteItemStatus(){
        if(previewPanel!=null){
            previewPanel.getMapCoveragePanel().updatePasteItemStatus();
        }
    }
    
    public void setWorkspace(String workspace){
        editFrame.setWorkspace(workspace);
    }
    
    public void setDataModel(String model){
        editFrame.setDataModel(model);
    }
    
    public void setSpatialPanel(EditSpatialPanel panel){
        // Passes the button panel (an EditSpatialPanel such as EditNetworkPanel) to the frame,
        // which decides how to show it.
        editFrame.setSpatialPanel(panel);
    }
}
