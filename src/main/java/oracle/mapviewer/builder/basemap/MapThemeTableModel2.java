package oracle.mapviewer.builder.basemap;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Table model of the basemap creation panel
 */
public class MapThemeTableModel2 extends AbstractTableModel
{
  /**
   * Holds the MapThemeDefinition objects themselves; edits elsewhere to a definition change what
   * this table shows.
   */
  Vector themeRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  static final String themeName = MessagesBundle.getMessage("Table_theme_name");
  static final String themeProp =
      MessagesBundle.getMessage("Table_theme_properties");
  /**
   * Must be set through setTable before addNewTheme, deleteTheme or moveTheme run, since they
   * select rows in it.
   */
  private JTable jTable1 = null;

  /**
   * Creates a table model for displaying theme definition for a basemap.
   */
  public MapThemeTableModel2()
  {
    themeRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
      themeRecords.addElement(new MapThemeDefinition());

    numRows = START_NUM_ROWS;
  }

  /**
   * Returns the name of a column.
   * @param col column
   * @return column name
   */
  public String getColumnName(int col)
  {
    switch (col)
    {
    case 0:
      return themeName;
    case 1:
      return themeProp;
    }
    return "";
  }

  /**
   * Returns the number of columns of the table model.
   * @return the number of columns
   */
  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  /**
   * Returns the class type of a specified column.
   * @param col column index
   * @return the class type of the column
   */
  public Class getColumnClass(int col)
  {
    if (col == 0) // theme name
      return String.class;
    else if (col == 1) // theme properties
      return MapThemePropViewPanel.class;

    else
      return Object.class;
  }

  /**
   * Checks if a specified cell is editable in the table model.
   * @param row row of the cell
   * @param col column of the cell
   * @return true if the cell is editable
   */
  public boolean isCellEditable(int row, int col)
  {
    // No cell is editable; changes arrive through changeTableRow or the add, delete and move
    // methods.
    return false;
  }

  /**
   * Returns the number of rows of the table model.
   * @return the number of rows
   */
  public int getRowCount()
  {
    if (numRows < START_NUM_ROWS)
      return START_NUM_ROWS;
    else
      return numRows;
  }

  /**
   * Returns the number of themes.
   * @return the number of themes
   */
  public int getNumberOfThemes()
  {
    return themeRecords.size();
  }

  public String[] getThemeList()
  {
    String names[] = new String[themeRecords.size()];
    for (int i = 0; i < themeRecords.size(); i++)
    {
      MapThemeDefinition t = (MapThemeDefinition)themeRecords.elementAt(i);
      names[i] = t.getName();
    }
    return names;
  }

  /**
   * Returns the value of a specified cell in the table model.
   * @param row row of the cell
   * @param col column of the cell
   * @return the value of the cell
   */
  public Object getValueAt(int row, int col)
  {
    try
    {
      MapThemeDefinition t = (MapThemeDefinition)themeRecords.elementAt(row);
      switch (col)
      {
      case 0:
        return t.getName();
      case 1:
        // The properties column returns the whole definition for the MapThemePropViewPanel
        // renderer to draw.
        return t;
      default:
        return "";
      }
    }
    catch (Exception e)
    {
      return "";
    }
  }

  public MapThemeDefinition getMapTheme(int row)
  {
    return (MapThemeDefinition)themeRecords.elementAt(row);
  }

  /**
   * Sets the value of a specified cell.
   * @param value the new value
   * @param row row of the cell
   * @param col column of the cell
   */
  public void setValueAt(Object value, int row, int col)
  {
    // Nothing is stored; with no cell editable this only repaints the cell.
    fireTableCellUpdated(row, col);

  }

  public void changeTableRow(int idx, MapThemeDefinition td)
  {
    // idx must already exist; set does not grow the vector.
    themeRecords.set(idx, td);
    fireTableRowsUpdated(idx, idx);
  }

  public void setTable(JTable table)
  {
    jTable1 = table;
  }

  /**
   * Clear the internal data so that a new basemap can be
   * created.
   */
  public void clearThemeData()
  {
    themeRecords.removeAllElements();
    if (numRows > START_NUM_ROWS)
    {
      fireTableRowsDeleted(START_NUM_ROWS, numRows -1);
    }
    for (int i = 0; i < START_NUM_ROWS; i++)
      themeRecords.addElement(new MapThemeDefinition());
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    numRows = START_NUM_ROWS;
  }

  /**
   * Load the internal data which describes themes of the specified basemap.
   * @param mapDef the basemap definition
   * @return true if the operation is successful, or false otherwise
   */
  public boolean loadThemeData(MapDefinition mapDef)
  {
    // Clear the internal data.
    clearThemeData();

    // Load theme data from the specified basemap into the table model.
    if (mapDef == null)
      return false;
    int themeCount = mapDef.getNumberOfThemes();
    for (int i = 0; i < themeCount; i++)
    {
      MapThemeDefinition theme = mapDef.getTheme(i);
      // With START_NUM_ROWS at 0 every theme from mapDef is appended.
      if (i >= START_NUM_ROWS)
      {
        themeRecords.addElement(theme);
        fireTableRowsInserted(i, i);
        numRows++;
      }
      else
      {
        themeRecords.setElementAt(theme, i);
        fireTableRowsUpdated(i, i);
      }
    }
    return true;
  }

  /**
   * Get the current theme data from the table model, validate the theme
   * definition, and convert it to a basemap definition.  If an error
   * occurs during the conversion, the error message is shown and a null
   * basemap definition is returned.
   * <p>Warning: themes of basemap are returned directly, original objects not
   * cloned.</p>
   * @return a basemap definition
   */
  public MapDefinition getThemeData()
  {
    MapDefinition mapDef = new MapDefinition();
    int emptyRows = 0;
    String message;
    if ( (message = hasDuplicatedThemes()) != null)
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
      return null;
    }
    // Add every row of the table.
    for (int i = 0; i < numRows; i++)
    {
      MapThemeDefinition theme = (MapThemeDefinition)themeRecords.elementAt(i);
      mapDef.addTheme(theme);
    }
    return mapDef;
  }

  /**
   * add a new theme record
   * @param idx index after which to add, or -1 to append
   * @param name name of the new theme
   * @return success/failure
   */
  boolean addNewTheme(int idx, String name)
  {
    if (name == null)
      return false;

    if (hasTheme(name))
    {
      String message = "Theme " + name + " is already part of the map";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    MapThemeDefinition trec = new MapThemeDefinition();
    trec.setName(name);

    if (idx == -1)
    {
      themeRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
      // idx is updated to the row just added so it can be selected below.
      idx = numRows;
    }
    else
    {
      themeRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
      idx++;
    }
    numRows++;
    jTable1.setRowSelectionInterval(idx, idx);
    return true;
  }

  /**
   * add a new theme record
   * @param idx index where to add
   * @param name name of the new theme
   * @return success/failure
   */
  boolean addNewThemeAt(int idx, String name)
  {
    if (name == null)
      return false;

    if (hasTheme(name))
    {
      String message = "Theme " + name + " is already part of the map";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }

    MapThemeDefinition trec = new MapThemeDefinition();
    trec.setName(name);

    themeRecords.insertElementAt(trec, idx);
    fireTableRowsInserted(idx, idx);
    numRows++;
    return true;
  }

  /**
   * delete theme
   * @param idx index of theme to delete
   */
  void deleteTheme(int idx)
  {
    themeRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);

    numRows--;
    if (numRows < START_NUM_ROWS)
    {
      themeRecords.addElement(new MapThemeDefinition());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
    // After the last row is deleted, the selection moves up one row; on an empty table nothing is
    // selected.
    if (idx >= numRows)
      idx = numRows - 1;
    if (idx > -1)
      jTable1.setRowSelectionInterval(idx, idx);
  }

  /**
   * move theme record up/down
   * @param topBottom if true move to top/bottom, else move one position
   * @param offset +1 for down and -1 for up movement
   */
  void moveTheme(int idx, boolean topBottom, int offset)
  {
    if ( (idx == 0 && topBottom && offset == -1) ||
        (idx == numRows - 1 && topBottom && offset == 1) ||
        (idx == 0 && !topBottom && offset == -1) ||
        (idx == numRows - 1 && !topBottom && offset == 1))
    {
      //  Move up first theme to top position is no-op
      //  Move down bottom theme to bottom position is no-op
      // Move one position up or down on last and first element respective
      // is no-op
      return;
    }

    MapThemeDefinition tr = (MapThemeDefinition)themeRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom)
    {
      if (offset == -1)
      {
        themeRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
        idx = 0;
      }
      else
      {
        // numRows is still the count from before the removal, so numRows - 1 is the end of the
        // list.
        themeRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
        idx = numRows - 1;
      }
    }
    else
    {
      themeRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
      idx += offset;
    }
    // The moved theme stays selected at its new index.
    jTable1.setRowSelectionInterval(idx, idx);
  }

  /**
   * Checks if theme records contain any duplicated theme name.
   * @return an error message if a duplicated name is found, or null otherwise
   */
  public String hasDuplicatedThemes()
  {
    for (int i = 0; i < numRows; i++)
    {
      String tn1 = ((MapThemeDefinition)themeRecords.elementAt(i)).getName();
      if (tn1 == null || tn1.equals(""))
        continue;
      for (int j = i + 1; j < numRows; j++)
      {
        String tn2 = ((MapThemeDefinition)themeRecords.elementAt(j)).getName();
        if (tn2 == null || tn2.equals(""))
          continue;
        if (tn1.equals(tn2))
          return "Duplicated theme name '" + tn2 + "' found in row " +
              (j + 1) + ".";
      }
    }
    return null;
  }

  /**
   * Checks if name is part of table?
   * @param name theme name
   * @return true if name is part of table
   */
  public boolean hasTheme(String name)
  {
    if (name == null)
      return false;

    for (int i = 0; i < numRows; i++)
    {
      String tn1 = ((MapThemeDefinition)themeRecords.elementAt(i)).getName();
      if (tn1 == null || tn1.equals(""))
        continue;
      // Both the stored name and the name passed in are trimmed before the compare.
      if (tn1.trim().equals(name.trim()))
        return true;
    }
    return false;
  }


}
