/*
 * Shows the bars of a bar chart style as an editable two-column table of names and colours, with a
 * row-control strip for adding, recolouring, deleting and reordering bars. The panel keeps three
 * things in step: the selectedRow field, the table's selection and the strip's selected row. Each
 * button handler that changes a row updates all three. Any change to the table model sets the
 * modified flag and fires a state change to the panel's listeners. setStyle restores the earlier
 * flag after loading, and getBarChartInfo turns the rows back into BarInfo objects.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorRenderer;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

/**
 * This class is bar chart parameter panel for the specified style.
 */
public class BarChartParameterPanel extends ParameterPanel
{
    /**
     * Backing model shared by the table and the button handlers; its row order is the bar order.
     */
    BarChartTableModel tableModel = new BarChartTableModel();

    private JTable jTable1 = new JTable(tableModel);

    private JScrollPane scrollPane = new JScrollPane(jTable1);

    /**
     * Set by every table model event and read by the editor through isModified.
     */
    boolean modified = false;
    
    /**
     * Index of the selected bar, or -1 when none. The handlers that act on a row return early on
     * -1.
     */
    int selectedRow = -1;

    private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public BarChartParameterPanel()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        setSize(new Dimension(320, 200));
        setPreferredSize(new Dimension(320, 200));
        // The control strip spans both grid columns above the table. The scroll pane takes all the
        // extra space through its 1.0 weights.
        add(tableControl, 
             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        add(scrollPane, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, 
                                               GridBagConstraints.CENTER, 
                                               GridBagConstraints.BOTH, 
                                               new Insets(0, 10, 0, 10), 0, 0));
        // The model reports Color for the second column, so those cells are drawn and edited by
        // the pie chart slice colour classes.
        jTable1.setDefaultRenderer(Color.class, new PieSlicesColorRenderer(true));
        jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                jTable1_valueChanged(e);
            }
        }
        );

        // Fires for every insert, delete, move and cell change, including those made while
        // loading, so modified becomes true on any of them.
        jTable1.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                e.getFirstRow();
                e.getColumn();
                modified = true;
                fireStateChanged();
            }
        }
        );
        // Each action key on the control strip is routed to the matching handler below.
        this.tableControl.addActionListener("add", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonAddNewBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("edit", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonEditBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("del", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonDeleteBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("top", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonMoveTopBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("up", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonMoveUpBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("down", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonMoveDownBar_actionPerformed(e);
                }
            }
        );
        this.tableControl.addActionListener("bottom", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonMoveBottomBar_actionPerformed(e);
                }
            }
        );
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bar_basic")));
    }

    private void jTable1_valueChanged(ListSelectionEvent e)
    {
        // Ignores its event, so setStyle can call it with null. getSelectedRow gives -1 when no
        // row is selected, and the strip then receives -1.
        this.selectedRow = jTable1.getSelectedRow();
        this.tableControl.setSelectedRow(selectedRow);
    }

    /**
     *  gets bar chart table model.
     *  @return BarChartTableModel
     */
    public BarChartTableModel getTableModel()
    {
        return this.tableModel;
    }

    /**
     * sets bar chart style.
     * @param sty the Style object, a BarChartStyle
     */
    @Override
    public void setStyle(Style sty)
    {
        // The flag is read before the null and type checks. A style that is not a BarChartStyle
        // leaves the table untouched.
        boolean oldvalue = this.modified;
        if (sty == null)
            return;
        if (!(sty instanceof BarChartStyle))
            return;
        BarChartStyle style = (BarChartStyle) sty;
        BarChartStyleModel styleModel = (BarChartStyleModel) style.getModel();
        // Rows are rebuilt from scratch and appended in style order. addNewBar refuses a bar whose
        // name or colour is null, shows an error dialog and leaves that bar out.
        this.tableModel.clearData();
        for (int i = 0; i < styleModel.getBars().length; i++)
        {
            BarInfo binfo = styleModel.getBarInfo(i);
            String bar = binfo.getName();
            Color color = binfo.getColor();
            this.tableModel.addNewBar(-1, bar, color);
        }
        // Brings the selection back in step with the rebuilt table.
        jTable1_valueChanged(null);
        setModified(oldvalue);
    }

    /**
     * gets the bar chart bar number
     * @return int
     */
    public int getNumberOfSlices()
    {
        return tableModel.getNumberOfRecords();
    }

    /**
     * gets bar chart's information, bar names, and colors.
     * @return BarInfo[] 
     */
    public BarInfo[] getBarChartInfo()
    {
        // Returns null for an empty table, so the editor leaves the model's bars unset. Otherwise
        // the name and colour arrays are parallel, and row i becomes BarInfo i.
        if (this.tableModel.getNumberOfRecords() == 0)
            return null;
        String[] barNames = this.tableModel.getBarChartNames();
        Color[] colors = this.tableModel.getBarChartColors();
        BarInfo[] binfo = new BarInfo[this.tableModel.getNumberOfRecords()];
        for (int i = 0; i < this.tableModel.getNumberOfRecords(); i++)
        {
            BarInfo bar = new BarInfo();
            bar.setName(barNames[i]);
            bar.setColor(colors[i]);
            binfo[i] = bar;
        }
        return binfo;
    }
    
    /**
     * returns true if parameters of the bar have been
     * changed by user.
     * @return boolean
     */
    @Override
    public boolean isModified()
    {
        if (modified)
            return true;
        return false;
    }

    /**
     * sets the modified field.
     * @param v the boolean
     */
    @Override
    public void setModified(boolean v)
    {
        modified = v;
    }
    
    void jButtonAddNewBar_actionPerformed(ActionEvent e)
    {
        // The default name counts from the current row total and does not check existing names.
        // With two rows it is "bar3", and after deleting bar1 from bar1, bar2, bar3 the next added
        // bar is again "bar3".
        String barName = "bar" + (this.tableModel.getNumberOfRecords() + 1);
        this.tableModel.addNewBar(-1, barName, Color.black);
        // The new row is appended last, so it becomes the selection.
        this.selectedRow = this.tableModel.getNumberOfRecords() - 1;
        this.jTable1.setRowSelectionInterval(this.selectedRow,
                                             this.selectedRow);
        this.tableControl.setSelectedRow(selectedRow);
    }

    void jButtonEditBar_actionPerformed(ActionEvent e)
    {
        // Needs a selection. The colour chooser starts at that row's current colour and is
        // parented to the clicked button's container.
        if (this.selectedRow == -1)
            return;
        Color[] colors = this.tableModel.getBarChartColors();
        if (colors == null)
            return;
        Color c = null;
        c =
JColorChooser.showDialog(((Component) e.getSource()).getParent(), 
                             MessagesBundle.getMessage("Label_bar_color_dialog"), colors[this.selectedRow]);
        // Cancelling the chooser returns null and leaves the colour as it is. A chosen colour goes
        // through setValueAt, which fires an update and marks the panel modified.
        if (c != null)
            this.tableModel.setValueAt(c, this.selectedRow, 1);
    }

    void jButtonDeleteBar_actionPerformed(ActionEvent e)
    {
        if (this.selectedRow != -1)
        {
            int currentRow = this.selectedRow;
            this.tableModel.deleteBar(this.selectedRow);
            // Picks the row to select after the delete. From the first row the selection stays at
            // 0, or becomes -1 if the table is now empty. From the old last row it moves to the
            // new last row. Otherwise it keeps the same index, which now holds the next bar; for
            // example, deleting index 3 of four rows leaves three, so index 2 is selected.
            if (currentRow == 0)
            {
                if (this.tableModel.getNumberOfRecords() == 0)
                    this.selectedRow = -1;
                else
                    this.selectedRow = 0;
            }
            else if (currentRow == this.tableModel.getNumberOfRecords())
                this.selectedRow = this.tableModel.getNumberOfRecords() - 1;
            else
                this.selectedRow = currentRow;
            if (selectedRow > -1)
                this.jTable1.setRowSelectionInterval(this.selectedRow,
                                                     this.selectedRow);
        }
        // Also reached with no selection, in which case only the strip is refreshed with -1.
        this.tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveTopBar_actionPerformed(ActionEvent e)
    {
        if (selectedRow == -1)
            return;
        // The model ignores a move to the top for the row already on top, so row 0 is selected
        // either way.
        this.tableModel.moveBar(this.selectedRow, true, -1);
        this.jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
        this.tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveDownBar_actionPerformed(ActionEvent e)
    {
        if (this.selectedRow == -1)
            return;
        int currentRow = this.selectedRow;
        this.tableModel.moveBar(this.selectedRow, false, 1);
        // A move does not change the row count, so this tests whether the row was already last. A
        // last row stays where it was and keeps the selection.
        if (currentRow != this.tableModel.getNumberOfRecords() - 1)
        {
            this.jTable1.setRowSelectionInterval(currentRow + 1,
                                                 currentRow + 1);
            this.selectedRow = currentRow + 1;
        }
        else
        {
            this.jTable1.setRowSelectionInterval(currentRow, currentRow);
            this.selectedRow = currentRow;
        }
        this.tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveUpBar_actionPerformed(ActionEvent e)
    {
        if (selectedRow == -1)
            return;
        int currentRow = this.selectedRow;
        this.tableModel.moveBar(this.selectedRow, false, -1);
        // From row 0 the model does nothing and the selection stays at 0. Otherwise the selection
        // follows the bar one row up.
        if (currentRow != 0)
        {
            this.jTable1.setRowSelectionInterval(currentRow - 1,
                                                 currentRow - 1);
            this.selectedRow = currentRow - 1;
        }
        else
        {
            this.jTable1.setRowSelectionInterval(0, 0);
            this.selectedRow = 0;
        }
        this.tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveBottomBar_actionPerformed(ActionEvent e)
    {
        if (selectedRow == -1)
            return;
        this.tableModel.moveBar(this.selectedRow, true, 1);
        // With more than one row the bar ends up last and is selected there; a single row stays at
        // 0.
        if (this.tableModel.getNumberOfRecords() > 1)
        {
            this.jTable1.setRowSelectionInterval(this.tableModel.
                                                 getNumberOfRecords() - 1,
                                                 this.tableModel.
                                                 getNumberOfRecords() - 1);
            this.selectedRow = this.tableModel.getNumberOfRecords() - 1;
        }
        else
        {
            this.jTable1.setRowSelectionInterval(0, 0);
            this.selectedRow = 0;
        }
        this.tableControl.setSelectedRow(selectedRow);
    }

    public TableRowControlButtonsPanel getControlButtonsPanel()
    {
        return tableControl;
    }

}
