package oracle.mapviewer.builder.basemap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.util.TableSortDecorator;

/**
 * Class for user defined map panel.
 * 
 */
public class PanelBaseMap extends JPanel implements DragGestureListener, DragSourceListener, DropTargetListener {
    /**
     * This is table of theme names
     * on the left side of the window
     * 
     */
    ThemeTableModel model = new ThemeTableModel();
    /**
     * The sort decorator wraps the model, so view row numbers must be mapped back through
     * getRealIndex before they are used with the model.
     */
    final TableSortDecorator decorator = new TableSortDecorator(model);
    JTable jTableThemeNames = new JTable(decorator);
    JScrollPane scrollPane = new JScrollPane(jTableThemeNames);
    PanelMapThemes paneMapThemes = new PanelMapThemes();
    /**
     * When user selects a theme row in this table
     * we need to know which row was selected
     */
    String currentTheme = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Constructor.
     */
    public PanelBaseMap() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        this.setSize(new Dimension(384, 191));
        jTableThemeNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemeNames.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                jTableThemeNames_valueChanged(e);
            }
        });
        jTableThemeNames.setRowHeight(20);
        add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 50, 0,
                50), 0, 0));
        add(paneMapThemes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0,
                0, 0), 0, 0));
        scrollPane.getViewport().setBackground(Color.white);
        DragSource dragSource = DragSource.getDefaultDragSource();
        scrollPane.setBounds(new Rectangle(0, 0, 130, 172));
        // This table is both a drag source and a drop target, so this panel receives the listener
        // callbacks for both roles.
        dragSource.createDefaultDragGestureRecognizer(jTableThemeNames, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(jTableThemeNames, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * When a user selects a theme in the
     * theme table. This method is invoked 
     * (since ListSelectionListener method
     * was added to a table). 
     * 
     */
    void jTableThemeNames_valueChanged(ListSelectionEvent e) {
        boolean err = false;
        // Only the final selection event is handled, so a drag across rows updates the control
        // panel once rather than for every intermediate row.
        if (e.getValueIsAdjusting()) {
        	return;
        }
        int idx = jTableThemeNames.getSelectedRow();
        // A negative row means the selection was cleared; the last chosen theme stays in
        // currentTheme and in the control panel.
        if (idx < 0) {
        	return;
        }
        // The selected row is a view index of the sorted table; it is converted to the model index
        // before the theme name is read from the model.
        idx = decorator.getRealIndex(idx);
        currentTheme = model.getThemeName(idx);
        paneMapThemes.getControlPanel().setSelectedThemeName(currentTheme);
        if (currentTheme == null) {
        	return;
        }
    }

    /**
     * load theme names to the left theme names table
     * @param themeNames list of theme names
     * @return result of the loading
     */
    public boolean loadThemeNames(final ArrayList themeNames) {
        return model.loadThemeNames(themeNames);
    }

    /**
     * load theme data to the right 
     * theme property table to build base maps
     * @param mdef design time map definition
     * @return the result of the loading
     */
    public boolean loadThemeData(MapDefinition mdef) {
        return paneMapThemes.loadThemeData(mdef);
    }

    /**
     * return the theme data. This returns all
     * information which defines base maps.
     * 
     */
    public MapDefinition getThemeData() {
        return paneMapThemes.getThemeData();
    }

    public int getNumberOfMapThemes() {
        return paneMapThemes.getNumberOfThemes();
    }

    //  Implementation of the DragGestureListener interface
    public void dragGestureRecognized(DragGestureEvent e) {
        // The selected view row is mapped through getRealIndex, so the dragged name matches the
        // highlighted row even when the table is sorted.
        String theme = (String)model.getValueAt(decorator.getRealIndex(jTableThemeNames.getSelectedRow()), 0);
        // start the drag
        e.startDrag(DragSource.DefaultMoveDrop, new StringSelection("ADD_"+theme), this);
    }

    //  Implementation of the DragSourceListener interface
    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    // Implementation of the DropTargetListener interface
    public void drop(DropTargetDropEvent e) {
        DataFlavor stringFlavor = DataFlavor.stringFlavor;
        Transferable tr = e.getTransferable();
        String source = null;
        
        try {
            source = (String)tr.getTransferData(stringFlavor);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Only "MOVE_" payloads are acted on: the text after the five-character prefix is a row
        // index, so "MOVE_3" deletes map theme row 3. Dropping a row here removes it from the map
        // theme table.
        if (source != null && source.startsWith("MOVE_")) {
            int idx = -1;
            try {
                // An index that does not parse leaves idx at -1, and the drop then does nothing.
                idx = Integer.parseInt(source.substring(5));
            } catch (Exception ex) {
            }
            if (idx > -1) {
                paneMapThemes.getMapThemeTableModel().deleteTheme(idx);
            }
            e.dropComplete(true);
        }
        // An unreadable or ignored payload is rejected.
        else
            e.rejectDrop();
    }

    public void dragEnter(DropTargetDragEvent e) {
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void dragOver(DropTargetDragEvent e) {
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }
    
    /**
     * The modified state is kept only by the map themes panel; this panel delegates to it.
     */
    public boolean isModified() {
    	return paneMapThemes.isModified();
    }
    
    public void setModified(boolean value) {
    	paneMapThemes.setModified(value);
    }
    
    public JTable getThemeTable() {
    	return jTableThemeNames;
    }
    
    public PanelMapThemes getMapThemes() {
    	return paneMapThemes;
    }

    /**
     * Ends any cell edit still open in the map theme table so that a pending value is committed
     * before the data is read.
     */
    public void forceTableEndEditing() {
         paneMapThemes.forceTableEndEditing();
    }
}
