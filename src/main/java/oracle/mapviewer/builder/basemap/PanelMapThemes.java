/*
 * Shows the themes of a map definition in a single-selection table backed by MapThemeTableModel,
 * with a PanelDefControl below it that holds the table and is told which row is selected. Every
 * table model event sets a modified flag, which loadThemeData clears after a successful load and
 * which callers can read or reset. Rows are reordered by dragging inside the table: a drag carries
 * the text "MOVE_" plus the selected row, while a dropped text starting with "ADD_" inserts the
 * theme named by the rest of it. Both the table and its scroll pane accept drops, so dropping on
 * the empty area beside the rows still works.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This is the panel to configure themes for Map definition panel
 */
public class PanelMapThemes extends JPanel implements DragGestureListener,
    DragSourceListener, DropTargetListener
{
    /**
     * Set by every table model event and cleared only by a successful loadThemeData or by
     * setModified.
     */
    private boolean modified = false;

    MapThemeTableModel mapThemeModel = new MapThemeTableModel();
    JTable jTableThemes = new JTable(mapThemeModel);
    JScrollPane jScrollPaneMapThemes = new JScrollPane(jTableThemes);

    /**
     * Receives the table in jbInit and the selected row index on every settled selection change.
     */
    PanelDefControl paneDef = new PanelDefControl();

    /**
     * Offers the two scale mode strings as the editor for table column 3.
     */
    JComboBox  scaleMode_Combo = new JComboBox();

    String currentTheme = null;
    int selectedMapTheme = -1;
    String loadedMapName = null;

    /**
     * An exception from jbInit is only printed, so the panel can be left partly built.
     */
    public PanelMapThemes()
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

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(303, 178));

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

                
        jTableThemes.setRowHeight(20);

        // Every model event sets the flag, including the ones the model fires while loading, which
        // is why loadThemeData resets it afterwards.
        jTableThemes.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                int row = e.getFirstRow();
                int column = e.getColumn();
                modified = true;
            }
        });

        jTableThemes.setToolTipText(MessagesBundle.getMessage("Table_themescale_tooltip"));
        
        scaleMode_Combo.addItem("RATIO");
        scaleMode_Combo.addItem("MAPVIEWER_NATIVE");
        // Column index 3 requires the model to report at least four columns, or getColumn throws.
        TableColumn modeColumn = jTableThemes.getColumnModel().getColumn(3);
        modeColumn.setCellEditor(new DefaultCellEditor(scaleMode_Combo));
        modeColumn.setCellRenderer(new DefaultTableCellRenderer());
        add(jScrollPaneMapThemes, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                         GridBagConstraints.CENTER,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 3), 0, 0));
        add(paneDef, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 0, 0, 0), 0, 0));
        TableColumn themeColumn = jTableThemes.getColumnModel().getColumn(0);
        themeColumn.setPreferredWidth(150);
        paneDef.setMinimumSize(new Dimension(300, 20));
        paneDef.setMaximumSize(new Dimension(2000, 20));

        paneDef.setMapThemeTable(jTableThemes);

        // The table is the drag gesture source and this panel is its listener, so
        // dragGestureRecognized starts every row drag.
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(jTableThemes,
                       DnDConstants.ACTION_COPY_OR_MOVE,this);
        // Two drop targets share this listener; drop tells them apart by the target's component.
        new DropTarget(jTableThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(jScrollPaneMapThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * Edit the current cell, it forces the writing back when the built finishes
     * without having form or map def panel ready to be closed.
     */
    public void forceTableEndEditing()
    {
        // JTable.editCellAt first stops any edit in progress, which writes the edited value into
        // the model, and then returns false for the invalid row and column.
        jTableThemes.editCellAt(-1, -1);
    }

    /**
     * Adjusting events are skipped so paneDef gets one index per selection; with nothing selected
     * the index is -1.
     */
    void jTableThemes_valueChanged(ListSelectionEvent e)
    {
        if(e.getValueIsAdjusting()) return;

        selectedMapTheme = jTableThemes.getSelectedRow();
        paneDef.setSelectedMapThemeIndex(selectedMapTheme);

    }

    /**
     * Load map theme data from map definition object
     * @param mdef the map definition object
     */
    public boolean loadThemeData(MapDefinition mdef)
    {
        // The flag is left unchanged when the model refuses the definition.
        if(!mapThemeModel.loadThemeData(mdef)) return false;
        modified = false;
        return true;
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
    
    public PanelDefControl getControlPanel()
    {
        return paneDef;
    }

    /**
     * Get map theme table model object
     * @return MapThemeTableModel the map themes table model
     */
    public MapThemeTableModel getMapThemeTableModel()
    {
        return mapThemeModel;
    }

    /**
     * The payload holds the selected row, or -1 with no selection, but drop reads the row from the
     * current selection and not from this text.
     */
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        dge.startDrag(DragSource.DefaultMoveDrop,
                      new StringSelection("MOVE_"+jTableThemes.getSelectedRow()),
                      this);
    }

    /**
     * The drag source callbacks below and the drop target ones after drop do nothing; only gesture
     * start and drop change state.
     */
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
    }

    public void dragEnter(DragSourceDragEvent dsde)
    {
    }

    public void dragExit(DragSourceEvent dse)
    {
    }

    public void dragOver(DragSourceDragEvent dsde)
    {
    }

    public void dropActionChanged(DragSourceDragEvent dsde)
    {
    }

    /**
     * Turns the drop point into an insert position r, from 0 to the row count, then either adds a
     * theme there or moves the selected row there.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        Point loc = dtde.getLocation();
        DataFlavor df = DataFlavor.stringFlavor;
        Transferable tr = dtde.getTransferable();
        DropTarget target = (DropTarget)dtde.getSource();
        String source = null;
        boolean accepted = false;
        try
        {
            // If the transfer data cannot be read as a string, source stays null and the drop is
            // rejected without any change.
            source = (String)tr.getTransferData(df);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
        if(source!=null)
        {
            // rowAtPoint gives -1 when the point is below the last row.
            int r = jTableThemes.rowAtPoint(loc);
            int h = jTableThemes.getRowHeight();
            Rectangle bound = jTableThemes.getBounds();
            // A drop on the scroll pane appends at the end, unless the table has rows and the
            // point lies nearer the table's top edge than its bottom, which inserts at 0.
            if(target.getComponent() instanceof JScrollPane)
            {//be blank area
                r = mapThemeModel.getRowCount();
                if(r>0 && Math.abs(loc.getY()-bound.getMinY())<Math.abs(loc.getY()-bound.getMaxY())) r = 0;
            }
            else if(loc.getY()-bound.getMinY()<h/2) r = 0;
            else if(jTableThemes.rowAtPoint(new Point((int)loc.getX(), (int)(loc.getY()-h/2))) == r){
                // Reached when the point half a row higher is still in the same row, meaning the
                // drop fell in that row's lower half, so the insert goes after it: with height 20,
                // row 2 spans y 40 to 59; a drop at y 55 checks y 45, still row 2, giving 3, while
                // a drop at y 45 checks 35, row 1, and keeps 2.
                r++;
            }else if(jTableThemes.rowAtPoint(new Point((int)loc.getX(), (int)(loc.getY()+h/2))) == r){
                //do nothing
            }
            // The four-character prefix is cut off to get the theme name; the new row is selected
            // only when the model reports success, but the drop is accepted either way.
            if(source.startsWith("ADD_")){
                if(mapThemeModel.addNewThemeAt(r, source.substring(4)))
                    jTableThemes.setRowSelectionInterval(r, r);
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                accepted = true;
            }
            else{
                // A drop onto the row's own position is rejected and nothing moves.
                int selectedRow = jTableThemes.getSelectedRow();
                if(selectedRow!=r)
                {
                    // Taking the row out shifts later slots down by one: moving row 1 to slot 4
                    // gives r 3, so moveTheme(1, false, 2) and row 3 is selected.
                    if(r>selectedRow) r--;
                    int movepos = r;
                    mapThemeModel.moveTheme(selectedRow, false, r-selectedRow);
                    jTableThemes.setRowSelectionInterval(movepos, movepos);
                    dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    accepted = true;
                }
                else
                    dtde.rejectDrop();
            }
        }
        // Success is reported only for an accepted drop. A null source is rejected here.
        if(accepted)
            dtde.dropComplete(true);
        else if(source==null)
            dtde.rejectDrop();
    }

    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    /**
     * True after any model change since the last successful load or setModified(false).
     */
    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Delegates to the model, which may count differently from the table's row count.
     */
    public int getNumberOfThemes()
    {
        return mapThemeModel.getNumberOfThemes();
    }

}
