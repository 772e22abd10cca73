/*
 * Shows a pie chart's radius and slices, and lets the user add, recolor, delete and reorder slices
 * in a table. The table is backed by a PieSlicesTableModel. A TableRowControlButtonsPanel raises
 * the add, edit, del, top, up, down and bottom commands, each handled by a method that changes the
 * model and then moves the table selection to the affected slice's new row. selectedRow mirrors
 * the table selection and is passed to the button panel after each change. setStyle fills the
 * panel from a PieChartStyle, and getPieChartStyle builds a new PieChartStyle from the current
 * contents.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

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
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.PieChartStyle;

/**
 * This panel displays pie chart style details and allows the user to edit the
 * style definition. Pie slices are displayed as a table, with slice name and
 * color, and can be edited through this panel.
 */
public class PieChartParameterPanel extends ParameterPanel
{
  /**
   * the table that displays the slices; it has two columns. One contains the name of the
   * slice, the other contains a color for the slice.
   */
  PieSlicesTableModel tableModel = new PieSlicesTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);

  /**
   * Set by any table model event and cleared only through setModified.
   */
  boolean modified = false;
  /**
   * Index of the selected table row, or -1 when nothing is selected; each button handler that
   * needs a slice returns early on -1.
   */
  int selectedRow = -1;

  private SizePanel pieradiusPanel = new SizePanel();
  private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public PieChartParameterPanel()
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

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(320, 200));
    this.setPreferredSize(new Dimension(320, 200));
    
    pieradiusPanel.setSizeLabel(MessagesBundle.getMessage("Label_pie_radius"));

    // Grid rows: radius at row 0, buttons at row 1, and the table at rows 2 and 3 with both
    // weights 1.0, so only the table grows when the panel is resized.
    this.add(tableControl, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
         new Insets(10, 10, 0, 10), 0, 0));
    this.add(scrollPane, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0,
         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(0, 10, 10, 10), 0, 0));
    this.add(pieradiusPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
         new Insets(10, 10, 0, 0), 0, 0));
        
    // Color-typed columns get the slice color renderer and editor, so color cells are shown and
    // edited as colors rather than as text.
    jTable1.setDefaultRenderer(Color.class,
                               new PieSlicesColorRenderer(true));
    jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
    // Single selection keeps selectedRow a single index that the button handlers can act on.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(
                        new ListSelectionListener()
      { public void valueChanged(ListSelectionEvent e)
          { jTable1_valueChanged(e);}});
                          
    // Every model change, including those made while loading a style, marks the panel modified and
    // notifies change listeners.
    jTable1.getModel().addTableModelListener(new TableModelListener()
      { public void tableChanged(TableModelEvent e)
      { int row = e.getFirstRow(); int col = e.getColumn();
        modified = true;
        fireStateChanged();
      }});
    tableControl.addActionListener("add", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonAddNewSlice_actionPerformed(e);}});
    tableControl.addActionListener("edit", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonEditSlice_actionPerformed(e);}});
    tableControl.addActionListener("del", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonDeleteSlice_actionPerformed(e);}});
    tableControl.addActionListener("top", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonMoveTopSlice_actionPerformed(e);}});
    tableControl.addActionListener("up", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonMoveUpSlice_actionPerformed(e);}});
    tableControl.addActionListener("down", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonMoveDownSlice_actionPerformed(e);}});
    tableControl.addActionListener("bottom", new ActionListener()
      {public void actionPerformed(ActionEvent e)
        {jButtonMoveBottomSlice_actionPerformed(e);}});
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_pie_basic")));
  }

  private void jTable1_valueChanged(ListSelectionEvent e)
  {
    // getSelectedRow returns -1 when nothing is selected, which makes the slice commands below do
    // nothing.
    selectedRow = jTable1.getSelectedRow();
    tableControl.setSelectedRow(selectedRow);
  }
  
  public PieSlicesTableModel getTableModel()
  {
    return tableModel;
  }
  
  @Override
  public void setStyle(Style sty)
  {
    // The flag is saved before loading because filling the table fires model events that set
    // modified to true; it is put back at the end.
    boolean oldvalue = modified;
    if (sty == null)
      return;
    if (!(sty instanceof PieChartStyle))
      return;
    
    PieChartStyle style = (PieChartStyle) sty;
    PieChartStyleModel styleModel = (PieChartStyleModel)style.getModel();
    
    // Existing slices are cleared first and each stored slice is appended in order, so table row i
    // matches slice i of the style.
    tableModel.clearData();
    setPieRadius((float)style.getDoublePieRadius());
    setPieRadiusUnit(style.getPieRadiusUnit());
    for (int i = 0; i < style.getNumSlices(); i++)
    {
      String slice = styleModel.getPieSlice(i).getName();
      Color color = styleModel.getPieSlice(i).getColor();
      tableModel.addNewSlice(-1, slice, color);
    }
    
    // Called with null only to resync selectedRow and the button panel after the table was
    // rebuilt.
    jTable1_valueChanged(null);    
    setModified(oldvalue);
  }

  public int getNumberOfSlices()
  {
    return tableModel.getNumberOfRecords();
  }

  public PieChartStyle getPieChartStyle()
  {
    PieChartStyle style = null;
    String[] sliceNames = tableModel.getPieChartSliceNames();
    Color[] colors = tableModel.getPieChartSliceColors();
    double pieradius = 5;
    pieradius = getPieRadius();
    // With no slices, only the radius is carried over into a default style.
    if (tableModel.getNumberOfRecords() == 0)
    {
      style = new PieChartStyle();
      ((PieChartStyleModel)style.getModel()).setPieRadius(pieradius);
    }
    else
    {
      PieSliceInfo[] psi = new PieSliceInfo[tableModel.getNumberOfRecords()];
      for (int i = 0; i < tableModel.getNumberOfRecords(); i++)
        psi[i] = new PieSliceInfo(sliceNames[i], colors[i]);
      // The constructor takes the radius as an int, so the exact value and its unit are set on the
      // model afterwards; a radius of 7.5 is passed as 7 and then restored to 7.5.
      style = new PieChartStyle((int) pieradius, psi);
      ((PieChartStyleModel)style.getModel()).setPieRadius(pieradius);
      ((PieChartStyleModel)style.getModel()).setPieRadiusUnit(getPieRadiusUnit());
    }

    return style;
  }
  
  @Override
  public boolean isModified()
  {
    if (modified || pieradiusPanel.isModified())
      return true;

    return false;
  }
  
  @Override
  public void setModified(boolean v)
  {
    modified = v;
    pieradiusPanel.setModified(v);
  }
  
  public void setPieRadius(float radius)
  {
    pieradiusPanel.setSizeValue(radius);
  }

  public float getPieRadius()
  {
    return (float) pieradiusPanel.getSizeValue();
  }

  public String getPieRadiusUnit()
  {
    return pieradiusPanel.getUnit();
  }

  public void setPieRadiusUnit(String unit)
  {
    pieradiusPanel.setUnit(unit);
  }
  
  public void setPieRadiusUnitEnabled(boolean edit)
  {
    pieradiusPanel.setUnitEnabled(edit);
  }

  void jButtonAddNewSlice_actionPerformed(ActionEvent e)
  {
    // Default names count from one: with three slices the new one is "slice4", black, appended at
    // the end and selected.
    String sliceName = "slice" + (tableModel.getNumberOfRecords() + 1);
    tableModel.addNewSlice(-1, sliceName, Color.black);
    selectedRow = tableModel.getNumberOfRecords() - 1;

    jTable1.setRowSelectionInterval(selectedRow,
      selectedRow);

    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonEditSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;

    // The color chooser opens with the selected slice's current color; a cancelled dialog returns
    // null and leaves the slice unchanged.
    Color[] colors = tableModel.getPieChartSliceColors();
    if (colors == null)
    return;

    Color c = null;
    String title = MessagesBundle.getMessage("Label_pie_color_dialog");

    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),title, colors[selectedRow]);
    if (c != null)
    {
      // Column 1 is the color column of the two-column slice table.
      tableModel.setValueAt(c, selectedRow,1);
    }
  }

  void jButtonDeleteSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow != -1)
    {
      int currentRow = selectedRow;
      tableModel.deleteSlice(selectedRow);
      // The selection stays near the removed row. Deleting row 0 selects the new row 0, or nothing
      // if the table is now empty. Deleting the last row selects the new last row. Otherwise the
      // same index is kept, which now holds the following slice. With five rows, deleting row 4
      // selects row 3 and deleting row 2 selects row 2.
      if (currentRow == 0)
      {
        if (tableModel.getNumberOfRecords() == 0)
          selectedRow = -1;
        else
          selectedRow = 0;
      }
      else if (currentRow == tableModel.getNumberOfRecords())
        selectedRow = tableModel.getNumberOfRecords() - 1;
      else
        selectedRow = currentRow;

      if (selectedRow != -1)
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    // The button panel is updated even when nothing was selected, so it also receives -1.
    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonMoveTopSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    tableModel.moveSlice(selectedRow, true, -1);
    jTable1.setRowSelectionInterval(0, 0);
    selectedRow = 0;
    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonMoveDownSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;

    int currentRow = selectedRow;
    tableModel.moveSlice(selectedRow, false, 1);
    
    // The selection follows the slice down one row, unless it was already last, where the move
    // leaves it in place.
    if (currentRow != tableModel.getNumberOfRecords() - 1)
    {
      jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
      selectedRow = currentRow + 1;
    }
    else
    {
      jTable1.setRowSelectionInterval(currentRow, currentRow);
      selectedRow = currentRow;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonMoveUpSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1) 
      return;

    int currentRow = selectedRow;
    tableModel.moveSlice(selectedRow, false, -1);
    
    // The selection follows the slice up one row, unless it was already first, where the move
    // leaves it at row 0.
    if (currentRow != 0)
    {
      jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
      selectedRow = currentRow - 1;
    }
    else
    {
      jTable1.setRowSelectionInterval(0, 0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonMoveBottomSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
   
    tableModel.moveSlice(selectedRow, true, 1);
    
    // A lone slice is already at row 0, so that row is selected.
    if (tableModel.getNumberOfRecords() > 1)
    {
      jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords() - 1,
                  tableModel.getNumberOfRecords() - 1);
      selectedRow = tableModel.getNumberOfRecords() - 1;
    } else
    {
      jTable1.setRowSelectionInterval(0, 0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  public TableRowControlButtonsPanel getControlButtonsPanel()
  {
    return tableControl;
  }

  @Override
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
     
    // Table edits reach listeners through fireStateChanged in the model listener, so only the
    // radius panel needs the listener added directly.
    pieradiusPanel.addChangeListener(c);
    super.addChangeListener(c);
  
  }
  
  @Override
  public void removeChangeListeners()
  {
     pieradiusPanel.removeChangeListeners();
     super.removeChangeListeners();
  }
}
