/*
 * Lets the user edit the slices and radius settings of a variable pie chart style. A Size2DPanel
 * holds the starting radius (X value), the radius increment (Y value) and their unit. A
 * single-selection JTable backed by PieSlicesTableModel lists each slice's name and colour.
 * setStyle loads a VariablePieChartStyle into both parts, and the radius getters and
 * getPieSliceInfo read the edits back. Each button-bar action changes the table model, then
 * reselects a row so that selectedRow, the table selection and the button bar stay in step, and
 * any model change marks the panel modified and fires a change event.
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
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 * Parameter panel for VariablePieChartStyle.
 */
public class VariablePieChartParameterPanel extends ParameterPanel
{

  /**
   * Shared by the table and getTableModel; each row is one slice with its name and colour, in pie
   * order.
   */
  PieSlicesTableModel tableModel = new PieSlicesTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  /**
   * Set by any table model change; isModified combines it with the size panel's own flag.
   */
  boolean modified = false;

  /**
   * Index of the selected row, -1 when none. The button handlers read this copy rather than asking
   * the table, so every path that changes the selection must also update it.
   */
  int selectedRow = -1;

  private TableRowControlButtonsPanel tableControl =
    new TableRowControlButtonsPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private Size2DPanel sizePanel = new Size2DPanel();

  public VariablePieChartParameterPanel()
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
    this.setPreferredSize(new Dimension(320, 180));
    sizePanel.setLabels(MessagesBundle.getMessage("Label_starting_radius"),
                        MessagesBundle.getMessage("Label_increment"));
    // Defaults of 10 for the start radius and 5 for the increment, shown until setStyle overwrites
    // them.
    sizePanel.setSize2D(10.0, 5.0);
    // Size panel in grid row 0, button bar in row 1, and the table in row 2; the table's weights
    // of 1.0 give it all extra width and height.
    this.add(tableControl,
             new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(scrollPane,
             new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0,
                                    0));
    this.add(sizePanel,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                    0, 0));
    // The colour column is drawn and edited by these only if the model reports Color as that
    // column's class.
    jTable1.setDefaultRenderer(Color.class, new PieSlicesColorRenderer(true));
    jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
    // Single selection lets one index, selectedRow, describe the whole selection.
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().
      addListSelectionListener(new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            jTable1_valueChanged(e);
          }
        });
    // Fires for every model change, including the clearData and addNewSlice calls made by
    // setStyle; setStyle then puts the modified flag back.
    jTable1.getModel().addTableModelListener(new TableModelListener()
      {
        public void tableChanged(TableModelEvent e)
        {
          int row = e.getFirstRow();
          int column = e.getColumn();
          modified = true;
          fireStateChanged();
        }
      });
    // Each key ties one button of the bar to the handler of the same action below.
    tableControl.addActionListener("add",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAddNewSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("edit",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonEditSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("del",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDeleteSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("top",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveTopSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("up",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveUpSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("down",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveDownSlice_actionPerformed(e);
        }
      });
    tableControl.addActionListener("bottom",
                                   new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveBottomSlice_actionPerformed(e);
        }
      });
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_pie_variable")));
  }

  /**
   * Copies the table's selected index (-1 if none) into selectedRow and passes it to the button
   * bar. The event is not read, so setStyle calls this with null.
   */
  private void jTable1_valueChanged(ListSelectionEvent e)
  {
    selectedRow = jTable1.getSelectedRow();
    tableControl.setSelectedRow(selectedRow);
  }

  public PieSlicesTableModel getTableModel()
  {
    return tableModel;
  }

  /**
   * A null style or one of another type is ignored. Otherwise all rows are replaced with the
   * style's slices in order, and radius, increment and unit are copied. The modified flag from
   * before the load is restored afterwards, and setModified applies that same value to the size
   * panel's flag.
   */
  public void setStyle(Style sty)
  {
    boolean oldvalue = modified;
    if (sty == null)
      return;
    if (!(sty instanceof VariablePieChartStyle))
      return;
    VariablePieChartStyle style = (VariablePieChartStyle) sty;
    VariablePieChartStyleModel styleModel = (VariablePieChartStyleModel)style.getModel();
    tableModel.clearData();
    // The model's double values are narrowed to float here.
    setStartPieRadius((float)styleModel.getDoubleStartRadius());
    setIncrement((float)styleModel.getDoubleIncrement());
    setRadiusUnit(styleModel.getRadiusUnit());
    for (int i = 0; i < styleModel.getNumSlices(); i++)
    {
      String slice = styleModel.getPieSlice(i).getName();
      Color color = styleModel.getPieSlice(i).getColor();
      // The same -1 position the add handler uses before it selects the last row, so the slices
      // keep the style's order.
      tableModel.addNewSlice(-1, slice, color);
    }
    // Resyncs selectedRow and the button bar after the rows are rebuilt.
    jTable1_valueChanged(null);
    setModified(oldvalue);
  }

  public int getNumberOfSlices()
  {
    return tableModel.getNumberOfRecords();
  }

  /**
   * Returns null rather than an empty array when there are no rows. Otherwise names[i] is paired
   * with colors[i]; two rows give two PieSliceInfo objects in table order.
   */
  public PieSliceInfo[] getPieSliceInfo()
  {
    if (tableModel.getNumberOfRecords() < 1)
      return null;
    String[] sliceNames = tableModel.getPieChartSliceNames();
    Color[] colors = tableModel.getPieChartSliceColors();
    PieSliceInfo[] psi = new PieSliceInfo[tableModel.getNumberOfRecords()];
    for (int i = 0; i < tableModel.getNumberOfRecords(); i++)
    {
      psi[i] = new PieSliceInfo(sliceNames[i], colors[i]);
    }
    return psi;
  }

  /**
   * True if either the table has changed or the size panel reports a change.
   */
  public boolean isModified()
  {
    if ((!modified) && (!sizePanel.isModified()))
      return false;
    return true;
  }

  /**
   * Sets both flags, so setModified(false) also clears the record of edits to the radius fields.
   */
  public void setModified(boolean v)
  {
    modified = v;
    sizePanel.setModified(v);
  }

  public void setStartPieRadius(float radius)
  {
    sizePanel.setXValue(radius);
  }

  public float getStartPieRadius()
  {
    return (float)sizePanel.getXValue();
  }

  public void setIncrement(float incr)
  {
    sizePanel.setYValue(incr);
  }

  public float getIncrement()
  {
    return (float)sizePanel.getYValue();
  }

  public String getRadiusUnit()
  {
    return(sizePanel.getUnit());
  }

  public void setRadiusUnit(String unit)
  {
    sizePanel.setUnit(unit);
  }

  void jButtonAddNewSlice_actionPerformed(ActionEvent e)
  {
    // The name comes from the row count plus one: with 2 rows the new slice is "slice3", coloured
    // black. Names are not compared with existing ones, so after deleting "slice1" from {slice1,
    // slice2}, a new slice is named "slice2" again.
    String sliceName = "slice" + (tableModel.getNumberOfRecords() + 1);
    tableModel.addNewSlice(-1, sliceName, Color.black);
    // The new row is the last one; selecting it makes it the target of the next edit or move.
    selectedRow = tableModel.getNumberOfRecords() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    tableControl.setSelectedRow(selectedRow);
  }

  void jButtonEditSlice_actionPerformed(ActionEvent e)
  {
    // Does nothing without a selected row.
    if (selectedRow == -1)
      return;
    Color[] colors = tableModel.getPieChartSliceColors();
    if (colors == null)
      return;
    Color c = null;
    String title = MessagesBundle.getMessage("Label_pie_color_dialog");
    // The dialog is parented on the pressed button's container and starts at the slice's current
    // colour; cancelling returns null and leaves the colour unchanged.
    c = JColorChooser.showDialog( ( (Component) e.getSource()).getParent(),
                                 title, colors[selectedRow]);
    // Column 1 is the colour column.
    if (c != null)
      tableModel.setValueAt(c, selectedRow, 1);
  }

  /**
   * Selects the nearest remaining row. Deleting row 0 selects the new row 0, or nothing if the
   * table is now empty. Deleting the last row selects the new last row. Otherwise the same index
   * is kept, now holding the next slice: with rows 0..3, deleting 3 selects 2, and deleting 1
   * selects 1.
   */
  void jButtonDeleteSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow != -1)
    {
      int currentRow = selectedRow;
      tableModel.deleteSlice(selectedRow);
      if (currentRow == 0)
      {
        if (tableModel.getNumberOfRecords() == 0)
          selectedRow = -1;
        else
          selectedRow = 0;
      }
      else if (currentRow == tableModel.getNumberOfRecords())
      {
        selectedRow = tableModel.getNumberOfRecords() - 1;
      }
      else
        selectedRow = currentRow;
      if (selectedRow != -1)
      {
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
      }
    }
    // The bar is updated even when nothing was selected.
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Moves the selected slice to the first position; the selection follows it to row 0.
   */
  void jButtonMoveTopSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    tableModel.moveSlice(selectedRow, true, -1);
    jTable1.setRowSelectionInterval(0, 0);
    selectedRow = 0;
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Moves the slice one step down and lets the selection follow. A slice already in the last row
   * stays put: with 3 rows, row 2 stays at 2 and row 0 goes to 1.
   */
  void jButtonMoveDownSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveSlice(selectedRow, false, 1);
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

  /**
   * Moves the slice one step up; row 0 stays at row 0.
   */
  void jButtonMoveUpSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveSlice(selectedRow, false, -1);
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

  /**
   * Moves the slice to the last position and selects that row, at index count minus one.
   */
  void jButtonMoveBottomSlice_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1) // means table is empty or no row selected
      return;
    tableModel.moveSlice(selectedRow, true, 1);
    if (tableModel.getNumberOfRecords() > 1)
    {
      jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords() - 1,
                                      tableModel.getNumberOfRecords() - 1);
      selectedRow = tableModel.getNumberOfRecords() - 1;
    }
    else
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

  /**
   * Registers the listener with the size panel and this panel, so both radius edits and table
   * edits reach it; null is ignored.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    sizePanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Clears listeners from both the size panel and this panel.
   */
  public void removeChangeListeners()
  {
    sizePanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Affects only the unit selector of the radius fields.
   */
  public void setSizeUnitEnabled(boolean edit)
  {
    sizePanel.setUnitEnabled(edit);
  }
}
