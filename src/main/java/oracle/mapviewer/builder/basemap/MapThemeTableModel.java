package oracle.mapviewer.builder.basemap;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Table model of the basemap creation GUI
 */
public class MapThemeTableModel extends AbstractTableModel
{
  /**
   * Holds one ThemeRecord per table row; numRows is kept equal to its size by every method that
   * adds or removes rows.
   */
  Vector themeRecords = null;

  protected static int NUM_COLUMNS = 4;
  /**
   * With this at 0, the constructor and clearThemeData add no blank rows, and deleteTheme never
   * pads the table.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  static final String themeName =
      MessagesBundle.getMessage("Table_theme_name");
  static final String minScale =
      MessagesBundle.getMessage("Table_min_scale");
  static final String maxScale =
      MessagesBundle.getMessage("Table_max_scale");
  static final String scaleMode =
      MessagesBundle.getMessage("Table_scale_mode");

  /**
   * Creates a table model for displaying theme definition for a basemap.
   */
  public MapThemeTableModel()
  {
    themeRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
      themeRecords.addElement(new ThemeRecord());

    numRows = START_NUM_ROWS;
  }

  /**
   * Return the name of a column.
   * @param  col column
   * @return column name
   */
  public String getColumnName(int col)
  {
    switch (col)
    {
    case 0:
      return themeName;
    case 1:
      return minScale;
    case 2:
      return maxScale;
    case 3:
      return scaleMode;
    }
    // Any column index outside 0 to 3 gets an empty header.
    return "";
  }

  /**
   * Return the number of columns of the table model.
   * @return the number of columns
   */
  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  /**
   * Return the class type of a specified column.
   * @param col column index
   * @return the class type of the column
   */
  public Class getColumnClass(int col)
  {
    if (col == 0 || col == 3) // name and scale mode
      return String.class;
    else if (col == 1) // min scale
      return Double.class;
    else if (col == 2) // max scale
      return Double.class;
    else
      return Object.class;
  }

  /**
   * Check if a specified cell is editable in the table model.
   * @param row row of the cell
   * @param col column of the cell
   * @return true if the cell is editable
   */
  public boolean isCellEditable(int row, int col)
  {
    // The name column is read-only; names enter only through addNewTheme, addNewThemeAt or
    // loadThemeData.
    if (col == 0) // theme name
      return false; // displayed theme name is not editable
    else
      return true;
  }

  /**
   * Return the number of rows of the table model.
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
   * Return the number of themes.
   * @return the number of themes
   */
  public int getNumberOfThemes()
  {
    return themeRecords.size();
  }

  /**
   * Return the value of a specified cell in the table model.
   * @param row row of the cell
   * @param col column of the cell
   * @return the value of the cell
   */
  public Object getValueAt(int row, int col)
  {
    // A row index out of range throws inside elementAt and is shown as an empty cell instead.
    try
    {
      ThemeRecord t = (ThemeRecord)themeRecords.elementAt(row);
      switch (col)
      {
      case 0:
        return t.themeName;
      case 1:
        return t.minScale;
      case 2:
        return t.maxScale;
      case 3:
        return t.scaleMode;
      default:
        return "";
      }
    } catch (Exception e)
    {
      return "";
    }
  }

  /**
   * Set the value of a specified cell.
   * @param value the new value
   * @param row row of the cell
   * @param col column of the cell
   */
  public void setValueAt(Object value, int row, int col)
  {
    Double sc = null;
    // An invalid row is not caught here, so elementAt throws for an index outside the vector.
    ThemeRecord tr = (ThemeRecord)themeRecords.elementAt(row);
    String message;
    if (value == null || value.toString().trim().length()==0)
    {
      // A blank value clears the field of the edited column.
      if (col == 0)
        tr.themeName = null;
      else if (col == 1)
        tr.minScale = null;
      else if (col == 2)
        tr.maxScale = null;
      else if (col == 3)
        tr.scaleMode = null;
    }
    else
    { // check scale format and range (num)
      
      // For themeRecord, it's either string for name and scale mode or Double for scale
      if (col != 0 && col != 3)
      {
        try
        {
          // Only the two scale columns are parsed; a value such as "5000" becomes 5000.0.
          sc = Double.valueOf(value.toString());
        } catch (NumberFormatException e)
        {
          message = "Invalid scale '" + value.toString() +
            "' found in row " + (row + 1) + " column " + (col + 1) +
            ".\nCell value is set to null.";
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          // After the error dialog the scale is stored as null, so a bad entry clears the cell.
          sc = null;
        }
      }
      if (col == 0)
        tr.themeName = value.toString();
      else
      {
        if (col == 1)
          tr.minScale = (value.toString().trim().length() == 0?null:sc);
        
        else if (col == 2)
          tr.maxScale = (value.toString().trim().length() == 0?null:sc);
        else if (col == 3)
          tr.scaleMode = value.toString();
        // The check runs after the value is stored, so a pair such as min 1000 and max 5000 is
        // kept; the dialog only warns. Editing scaleMode also triggers the check.
        if (tr.maxScale != null && tr.minScale != null  &&  ((tr.maxScale).doubleValue() >= (tr.minScale).doubleValue()))
        {
          message = "minScale must be greater than maxScale.\nReenter the correct values.";
    
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                            MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);

        }
      }
    }
    fireTableCellUpdated(row, col);
    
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
      themeRecords.addElement(new ThemeRecord());
    // With no starting rows the range is 0 to -1.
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

    // A limit of Double.POSITIVE_INFINITY for min, or NEGATIVE_INFINITY for max, stays null in the
    // row, so getThemeData does not set that scale.
    for (int i = 0; i < mapDef.getNumberOfThemes(); i ++)
    {
      MapThemeDefinition theme = mapDef.getTheme(i);
      ThemeRecord tr = new ThemeRecord();
      tr.themeName = theme.getName();
      if (theme.getThemeDecorator().getMinScale() != Double.POSITIVE_INFINITY) // default
        tr.minScale = new Double(theme.getThemeDecorator().getMinScale());
      if (theme.getThemeDecorator().getMaxScale() != Double.NEGATIVE_INFINITY) // default
        tr.maxScale = new Double(theme.getThemeDecorator().getMaxScale());
      tr.scaleMode = theme.getThemeDecorator().scaleType;
      // With START_NUM_ROWS at 0 every theme is appended, and each append fires an insert at the
      // new index.
      if (i >= START_NUM_ROWS)
      {
        themeRecords.addElement(tr);
        fireTableRowsInserted(i, i);
        numRows ++;
      }
      else
      {
        themeRecords.setElementAt(tr, i);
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
   * @return a basemap definition
   */
  public MapDefinition getThemeData()
  {
    MapDefinition mapDef = new MapDefinition();
    int emptyRows = 0;
    String message;

    // Check duplicated theme names.

    if ((message = hasDuplicatedThemes()) != null)
    {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return null;
    }


    // Check the whole table, and ignore the empty rows.

    for (int i = 0; i < numRows; i++)
    {
      ThemeRecord tr = (ThemeRecord)themeRecords.elementAt(i);
      // A row counts as used if it has a non-blank name or either scale. A scale-mode-only row is
      // treated as empty because scaleMode always defaults to "RATIO".
      if ((tr.themeName != null && tr.themeName.trim().length() != 0) ||
          tr.minScale != null ||  tr.maxScale != null)
      {
        if (tr.themeName == null || tr.themeName.trim().length() == 0)
        {
          message = "Empty theme name found in row " + (i + 1) +
            ".\nA theme name is required.";
          JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
          return null;
        }
        MapThemeDefinition theme = new MapThemeDefinition();
        theme.setName(tr.themeName.trim());
        if (tr.minScale != null)
        {
          theme.getThemeDecorator().setMinScale(tr.minScale.doubleValue());
        }
        if (tr.maxScale != null)
        {
          theme.getThemeDecorator().setMaxScale(tr.maxScale.doubleValue());
        }
        String mode=tr.scaleMode;
        // Any mode except "RATIO", in any case, is stored as "MAPVIEWER_NATIVE".
        if ("RATIO".equalsIgnoreCase(mode))
          {
            theme.getThemeDecorator().setScaleType("RATIO");
          }
          else
            theme.getThemeDecorator().setScaleType("MAPVIEWER_NATIVE");
        mapDef.addTheme(theme);
      }
      else
        emptyRows ++;
    }
    // This is also true when numRows is 0, so an empty table reports that no themes were found.
    if (emptyRows >= numRows)
    {
      message = "No themes are found. You need to define\n" +
        "at least one theme to a map.";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return null;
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
      String message = "Theme " + name +
        " is already part of the map";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    ThemeRecord trec = new ThemeRecord();
    trec.themeName = name;

    // When appending, numRows is still the old size, so the insert event names the new last row.
    if (idx == -1)
    {
      themeRecords.add(trec);
      fireTableRowsInserted(numRows, numRows);
    }
    else
    {
      // This inserts after idx; idx + 1 may equal the size but not exceed it, or insertElementAt
      // throws.
      themeRecords.insertElementAt(trec, idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }
    numRows++;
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
      String message = "Theme " + name +
        " is already part of the map";
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    ThemeRecord trec = new ThemeRecord();
    trec.themeName = name;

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
    // Padding happens only if START_NUM_ROWS is raised above 0.
    if (numRows < START_NUM_ROWS)
    {
      themeRecords.addElement(new ThemeRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * move theme record up/down
   * @param topBottom if true move to top/bottom, else move one position
   * @param offset +1 for down and -1 for up movement
   */
  void moveTheme(int idx, boolean topBottom, int offset)
  {
    // Other out-of-range idx values pass this guard and make remove or insertElementAt throw.
    if ((idx == 0 && topBottom && offset == -1) ||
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

    // The remove and re-insert each fire an event so the view stays in step with the vector at
    // every point.
    ThemeRecord tr = (ThemeRecord)themeRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);

    if (topBottom)
    {
      if (offset == -1)
      {
        themeRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      }
      else
      {
        // numRows is not changed by the remove, so after one element is removed numRows - 1 is the
        // end of the list.
        themeRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    }
    else
    {
      themeRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * Check if theme records contain any duplicated theme name.
   * @return an error message if a duplicated name is found, or null otherwise
   */
  public String hasDuplicatedThemes()
  {
    for (int i = 0; i < numRows; i ++)
    {
      String tn1 = ((ThemeRecord)themeRecords.elementAt(i)).themeName;
      // Null and empty names are skipped. Names are compared exactly, untrimmed, so "a" and "a "
      // are not duplicates here.
      if (tn1 == null || tn1.equals(""))
        continue;
      for (int j = i + 1; j < numRows; j ++)
      {
        String tn2 = ((ThemeRecord)themeRecords.elementAt(j)).themeName;
        if (tn2 == null || tn2.equals(""))
          continue;
        // The row number reported is the later of the two rows, 1-based.
        if (tn1.equals(tn2))
          return "Duplicated theme name '" + tn2 + "' found in row " + (j + 1) + ".";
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
      String tn1 = ((ThemeRecord)themeRecords.elementAt(i)).themeName;
      if (tn1 == null || tn1.equals(""))
        continue;
      // Both the stored name and the name passed in are trimmed before the compare.
      if (tn1.trim().equals(name.trim()))
        return true;
    }
    return false;
  }

  class ThemeRecord
  {
    String themeName = null;
    Double minScale = null;
    Double maxScale = null;
    /**
     * A new row starts in RATIO mode, so getThemeData writes RATIO unless the cell is changed.
     */
    String scaleMode = "RATIO";

    /**
     * Creates an empty theme record.
     */
    ThemeRecord()
    {
    }
  }
}
