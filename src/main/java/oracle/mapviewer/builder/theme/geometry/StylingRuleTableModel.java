package oracle.mapviewer.builder.theme.geometry;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * Table model for styling rules.
 */
public class StylingRuleTableModel extends AbstractTableModel
{

  Vector ruleRecords = null; // contains RuleRecord
  /**
   * This must match the number of cases in getColumnName and getValueAt.
   */
  protected static int NUM_COLUMNS = 7; // number of columns in the table  
  protected static int START_NUM_ROWS = 0;  // initial number of rows in the table
  protected int numRows = 0;    // current number of rows in the table
  // constants for default column names
  static final String attrColumns = "Attr Col";
  static final String featureStyleName = "Feature Style";
  static final String featureQuery = "Feature Query";
  static final String labelCol = "Label Col";
  static final String labelStyleName = "Label Style";
  static final String labelFunc = "Label Func";
  /**
   * This is the header for column 6, which holds the query pass-through flag.
   */
  static final String queryFilter = "Asis";

  /**
   *Creates a new instance of StylingRuleTableModel with START_NUM_ROWS rows of blank data. 
   */
  public StylingRuleTableModel()
  {
    ruleRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      ruleRecords.addElement(new RuleRecord());
    }

    numRows = START_NUM_ROWS;
  }

  /**
   *Returns the column name which corresponds to the specified column index. 
   */
  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0:
        return attrColumns;
      case 1:
        return featureStyleName;
      case 2:
        return featureQuery;
      case 3:
        return labelCol;
      case 4:
        return labelStyleName;
      case 5:
        return labelFunc;
      case 6:
        return queryFilter;
      default:
        return "";
    }
  }

  /**
   *Returns the number of columns in the model. 
   */
  @Override
  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  /**
   *Returns the column's class. 
   */
  @Override
  public Class getColumnClass(int col)
  {
    return String.class;
  }

  /**
   *Returns if the specified cell is editable. 
   */
  @Override
  public boolean isCellEditable(int row, int col)
  {
    // Cells cannot be edited in the table itself. setValueAt is reached only through direct calls.
    return false;
  }

  /**
   *Returns the number of rows in the model. 
   */
  @Override
  public int getRowCount()
  {
    // The table never reports fewer than START_NUM_ROWS rows.
    if (numRows < START_NUM_ROWS)
    {
      return START_NUM_ROWS;
    }
    return numRows;
  }

  /**
   *Returns the value of the cell at the specified row and column. 
   */
  @Override
  public Object getValueAt(int row, int col)
  {
    try
    {
      // A row index outside the vector makes elementAt throw. The catch below turns that into a
      // blank cell instead of an error.
      RuleRecord t = (RuleRecord) ruleRecords.elementAt(row);
      switch (col)
      {
        case 0:
          return t.attrColumns;
        case 1:
          return t.featureStyleName;
        case 2:
          return t.featureQuery;
        case 3:
          return t.labelCol;
        case 4:
          return t.labelStyleName;
        case 5:
          return t.labelFunc;
        case 6:
          // The pass-through column holds the text "true" or "false", not a Boolean.
          return t.passThrough;
      }
    } catch (Exception e)
    {
      return "";
    }
    return "";
  }

  /**
   *Changes the value of the cell at the specified row and column. 
   */
  @Override
  public void setValueAt(Object value, int row, int col)
  {
    String st = null;
    RuleRecord rr = (RuleRecord) ruleRecords.elementAt(row);
    // A null value skips validation and stores null in the chosen column.
    if (value != null)
    {
      st = value.toString();
      // verify format and replace special characters with xml internal entities if
      // needed
      st = validCellData(st, row, col);
      // Null here means the data was rejected or the user cancelled. Returning before the switch
      // leaves the record and the table untouched.
      if (st == null) // if cancel is clicked, the old value is retained
      {                  
        return;
      }
    }
    switch (col)
    {
      case 0:
        rr.attrColumns = st;
        break;
      case 1:
        rr.featureStyleName = st;
        break;
      case 2:
        rr.featureQuery = st;
        break;
      case 3:
        rr.labelCol = st;
        break;
      case 4:
        rr.labelStyleName = st;
        break;
      case 5:
        rr.labelFunc = st;
        break;
      case 6:
        rr.passThrough = st;
        if (st.equalsIgnoreCase("false") || st.equalsIgnoreCase("true"))
        {
          break;
        }
        // Any text other than "true" or "false", in any case, is stored as "false". The record
        // therefore only ever holds one of those two words.
        rr.passThrough = "false";
        break;
      default:
        break;
    }
    fireTableCellUpdated(row, col);
  }

  /**
   * Replace special Characters (&lt; or &gt;) with xml internal entities
   * (&amp;lt; or &amp;gt;).
  */
  String fixInternalEntities(String st)
  {
    String special = null; // save the character to be replaced
    String entity = null; // save the replacement string
    StringBuffer sb = null;
    int idx;
    // find type of character in the string that needs replacement 
    if ((idx = st.indexOf(">")) != -1)
    {
      special = new String(">");
      entity = new String("&gt;");
    } else if ((idx = st.indexOf("<")) != -1)
    {
      special = new String("<");
      entity = new String("&lt;");
    }
    if (special == null) // return this string if no replacement is needed
    {
      return st;
    }
    // replace the character 
    sb = new StringBuffer(st);
    // Only the first match is replaced per call. The recursion then handles any further ones, and
    // all '>' are done before any '<'. The entity texts contain neither character, so the
    // recursion always ends. For example, "a>b<c" becomes "a&gt;b<c" and then "a&gt;b&lt;c".
    sb.replace(idx, idx + 1, entity);
    // evaluate for duplicate instances of the character
    return fixInternalEntities(sb.toString());
  }

  /**
   * Checks the cell data. Data containing "&amp;&amp;" is rejected; special
   * characters (&lt; or &gt;) are replaced with xml internal entities
   * (&amp;lt; or &amp;gt;) after the user confirms.
   * Returns null if the data is rejected or the user cancels.
  */
  String validCellData(String st, int row, int col)
  {
    String message = null; // show this message
    String special = null; // save the character to be replaced
    String entity = null; // save the replacement string
    StringBuffer sb = null;
    // look for "&&" in the string and return null if found
    if ((st.indexOf("&&")) != -1)
    {
      message = "String '&&' found at cell in row " + (row + 1) + " column " + (col + 1) + ". Reenter the data.";
      JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    int idx;
    // look for ">" or "<" and replace with xml internal entities
    if ((idx = st.indexOf(">")) != -1)
    {
      special = new String(">");
      entity = new String("&gt;");
    } else if ((idx = st.indexOf("<")) != -1)
    {
      special = new String("<");
      entity = new String("&lt;");
    }
    if (special == null) // return this string if the character isn't found
    {
      return st;
    }
    // show warning message and ask user if replacing character is ok
    message = "Character '" + special + "' found at cell in row " + (row + 1) + " column " + (col + 1) + ".\n" + "Click OK to replace it with its XML internal entity: '" + entity + "'.\n" + "Click CANCEL to reenter the cell data.";
    Object[] options =
    {
      "OK", "CANCEL"
    };
    // Each occurrence of a character gets its own dialog, so "a>b>c" asks twice. Cancelling at any
    // step returns null and drops the whole edit, including replacements already accepted.
    int returnV = JOptionPane.showOptionDialog(null, message, "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
    // user clicked "CANCEL" or "X" 
    if (returnV != JOptionPane.YES_OPTION)
    {
      return null;
    } // replace the character and evaluate for further instances of the character
    sb = new StringBuffer(st);
    sb.replace(idx, idx + 1, entity);
    // Recursing on the rebuilt string rechecks "&&" as well. The string only gains "&gt;" or
    // "&lt;", so each pass has one fewer '>' or '<' than the last.
    return validCellData(sb.toString(), row, col); // evaluate for further instances of the character
  }

  /**
   * Clears table data, keeps START_NUM_ROWS rows of blank data. 
   */
  public void clearRuleData()
  {
    ruleRecords.removeAllElements();
    int oldRows = numRows;
    numRows = START_NUM_ROWS;
    if (oldRows > START_NUM_ROWS)
    {
      // Deletion is reported after numRows is reset; the old count gives the last deleted index.
      fireTableRowsDeleted(START_NUM_ROWS, oldRows - 1);
    }
    for (int i = 0; i < START_NUM_ROWS; i++)
    {
      ruleRecords.addElement(new RuleRecord());
    }
    if (START_NUM_ROWS > 0)
      fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    // numRows already holds START_NUM_ROWS at this point.
    numRows = START_NUM_ROWS;
  }

  /**
   * loadRuleData
   * clears table data and loads a theme definition. The theme definition is not validated 
   * @param themeDef 
   * @return false if themeDef is null. True, otherwise.
   */
  public boolean loadRuleData(ThemeDefinition themeDef)
  {
    // The table is cleared even when themeDef is null, so a failed load still leaves an empty
    // table.
    clearRuleData();
    if (themeDef == null)
    {
      return false;
    }

    // get the styling rules from the theme definition
    StylingRule[] rules = themeDef.getStylingRules();
    if (rules == null)
    {
      return true;
    }
    for (int i = 0; i < rules.length; i++)
    {
      RuleRecord rr = new RuleRecord();
      String[] attrs = rules[i].getAttributeColumnsAsArray();
      if (attrs != null) // if there are attribute column(s)
      {
        // Attribute columns are joined with commas; for example, {"A","B"} becomes "A,B".
        // getThemeRules and getStylingRule split on the same comma, so a column name containing a
        // comma would not survive the round trip.
        rr.attrColumns = attrs[0];
        for (int k = 1; k < attrs.length; k++)
        {
          rr.attrColumns += "," + attrs[k];
        }
      }
      rr.featureStyleName = rules[i].getFeatureStyleName();
      rr.featureQuery = rules[i].getFeatureCond();
      if (rr.featureQuery != null)
      {
        // Text loaded from the rule gets the same entity replacement as typed text, but without
        // any dialog.
        rr.featureQuery = fixInternalEntities(rr.featureQuery.trim());
      }

      rr.labelCol = rules[i].getLabelColumn();
      rr.labelStyleName = rules[i].getLabelStyleName();
      rr.labelFunc = rules[i].getLabelFunction();
      // A label function of "-1", ignoring case and surrounding spaces, is treated the same as
      // having no label function.
      if ((rr.labelFunc != null) && !rr.labelFunc.trim().equalsIgnoreCase("-1"))
      {
        rr.labelFunc = fixInternalEntities(rr.labelFunc.trim());
      } else
      {
        rr.labelFunc = null;
      }
      rr.passThrough = String.valueOf(rules[i].isQueryPassThrough());
      // clearRuleData left START_NUM_ROWS blank rows. The first rules overwrite those rows, and
      // later rules are appended, with numRows counting only the appended ones.
      if (i >= START_NUM_ROWS)// need to extend ruleRecords vector if there are more rules defined
      {                   
        ruleRecords.addElement(rr);
        numRows++;
        fireTableRowsInserted(i, i);
      } else // fill in existing blank spaces in the table
      {
        ruleRecords.setElementAt(rr, i);
        fireTableRowsUpdated(i, i);
      }
    } // done filling in rules
    return true;
  }

  /**
   * getThemeRules
   * generates a theme definition from the data in the table.
   * The theme definition is validated and returns null 
   * if a styling rule doesn't have feature style, or if 
   * if a labeling rule doesn't have column, style, and a function
   * @return ThemeDefinition or null if themeType is not 
   * "GEOMETRY" or "TOPOLOGY" values
   * @param String themeType, valid string values are "GEOMETRY" or "TOPOLOGY"
   */
  public ThemeDefinition getThemeRules(String themeType)
  {        
    RuleRecord rr = null;
    String name = null;
    int emptyRows = 0;
    if (themeType == null ||
        !(themeType.trim().equalsIgnoreCase("GEOMETRY") ||
        themeType.trim().equalsIgnoreCase("TOPOLOGY")))
    {
      return null;
    }
    ThemeDefinition themeDef = null;
    if (themeType.trim().equalsIgnoreCase("GEOMETRY"))
    {
      GeometryThemeDefinition geotheme = new GeometryThemeDefinition();
      themeDef = (ThemeDefinition) geotheme;
    } else // themeType equals "TOPOLOGY"
    {
      TopologyThemeDefinition topotheme = new TopologyThemeDefinition();
      themeDef = (ThemeDefinition) topotheme;
    }

    Vector stylerules = new Vector(3);
    for (int i = 0; i < numRows; i++) // read in all the styling rules
    {
      rr = (RuleRecord) ruleRecords.elementAt(i);
      // make sure the rule isn't empty
      if ((rr.attrColumns != null && rr.attrColumns.trim().length() != 0) ||
          (rr.featureStyleName != null) ||
          (rr.featureQuery != null && rr.featureQuery.trim().length() != 0) ||
          (rr.labelCol != null && rr.labelCol.trim().length() != 0) ||
          (rr.labelStyleName != null) ||
          (rr.labelFunc != null && rr.labelFunc.trim().length() != 0))
      {
        // check if the styling rule is valid, must have feature style name
        if (rr.featureStyleName == null ||
            rr.featureStyleName.equals(""))
        {
          String message = "A feature style is required in the styling" +
              " rule in row " + (i + 1) + ".\nA fix is required.";
          JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
          // Returning null here discards every rule already built for earlier rows.
          return null;
        }

        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(rr.featureStyleName); // required parameter
        if (rr.attrColumns != null && rr.attrColumns.trim().length() != 0)
        {
          ArrayList al = Util.splitBy(rr.attrColumns, ",");
          String[] attrNames = (String[]) al.toArray(new String[al.size()]);
          rule.setAttributeColumns(attrNames);
        }
        if (rr.featureQuery != null && rr.featureQuery.trim().length() != 0)
        {
          rule.setFeatureCond(rr.featureQuery.trim());
        }

        // Label data is checked and stored only when a label column is given. A style or function
        // without a column is silently dropped.
        if (rr.labelCol != null && rr.labelCol.trim().length() > 0)
        { // check if labeling data was input correctly
          if ((rr.labelCol != null && rr.labelCol.trim().length() != 0) ||
              (rr.labelStyleName != null && rr.labelStyleName.trim().length() != 0) ||
              (rr.labelFunc != null && rr.labelFunc.trim().length() != 0))
          {
            // All three label parts are required together. Any one being blank rejects the whole
            // theme.
            if ((rr.labelCol == null || rr.labelCol.trim().length() == 0) ||
                (rr.labelStyleName == null || rr.labelStyleName.trim().length() == 0) ||
                (rr.labelFunc == null || rr.labelFunc.trim().length() == 0))
            {
              String message = "A column, a style, and a function attribute are " +
                  "all required\nin the <label> element in row " + (i + 1) + ". A fix is required.";
              JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
              return null;
            }
            // label data is correct, save it.
            rule.setLabelColumn(rr.labelCol.trim());
            rule.setLabelStyleName(rr.labelStyleName.trim());
            rule.setLabeFunction(rr.labelFunc.trim());
            rule.setLabeled(true);
          }
        }
        rule.setIsSimpleRule(false);
        // passThrough is compared without a null check. Setting this column through setValueAt
        // with a null value would leave it null.
        if (rr.passThrough.equalsIgnoreCase("true"))
        {
          rule.setIsQueryPassThrough(true);
        } else
        {
          rule.setIsQueryPassThrough(false);
        }
        stylerules.add(rule);
      } else // this is an empty row, pretend it didn't exist
      {
        emptyRows++;
      }
    } // done processing all the styling rules
    // theme must have at least one styling rule
    if (stylerules.size() == 0)
    {
      String message = "No styling rules are found. You need to define\n" +
          "at least one styling rule.";
      JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    // place the processed styling rules in the theme definition
    StylingRule[] rules = new StylingRule[stylerules.size()];
    for (int k = 0; k < stylerules.size(); k++)
    {
      rules[k] = (StylingRule) stylerules.get(k);
    }
    themeDef.setStylingRules(rules);
    return themeDef;
  }

  /**
   * getStylingRule gets the rule at the specified row and returns it if there are no errors 
   * @param int row
   * @return StylingRule
   */
  public StylingRule getStylingRule(int row)
  {
    RuleRecord rr = null;
    String name = null;
    int emptyRows = 0;
    if (row < 0 || row > numRows - 1)
    {
      return null;
    }
    // get the row's data
    rr = (RuleRecord) ruleRecords.elementAt(row);
    // check if the rule isn't empty
    if ((rr.attrColumns != null && rr.attrColumns.trim().length() != 0) ||
        (rr.featureStyleName != null) ||
        (rr.featureQuery != null && rr.featureQuery.trim().length() != 0) ||
        (rr.labelCol != null && rr.labelCol.trim().length() != 0) ||
        (rr.labelStyleName != null) ||
        (rr.labelFunc != null && rr.labelFunc.trim().length() != 0))
    {
      StylingRule rule = new StylingRule();
      // The feature style name is set even when it is blank. No required-style check is made here.
      rule.setFeatureStyleName(rr.featureStyleName); // required parameter
      if (rr.attrColumns != null && rr.attrColumns.trim().length() != 0)
      {
        ArrayList al = Util.splitBy(rr.attrColumns, ",");
        String[] attrNames = (String[]) al.toArray(new String[al.size()]);
        rule.setAttributeColumns(attrNames);
        // Only an attribute column text of exactly "*", ignoring surrounding spaces, marks the
        // rule as a star-column rule. getThemeRules does not set this flag.
        if (rr.attrColumns.trim().equals("*"))
        {
          rule.setStarColumn(true);
        }
      }
      if (rr.featureQuery != null && rr.featureQuery.trim().length() != 0)
      {
        rule.setFeatureCond(rr.featureQuery.trim());
      }

      // check if there is labeling data to save
      if (rr.labelCol != null && rr.labelCol.trim().length() > 0)
      {
        rule.setLabelColumn(rr.labelCol.trim());
        if (rr.labelStyleName != null)
        {
          rule.setLabelStyleName(rr.labelStyleName.trim());
        }
        if (rr.labelFunc != null && rr.labelFunc.trim().length() > 0)
        {
          rule.setLabeFunction(rr.labelFunc.trim());
        }
        rule.setLabeled(true);
      }
      rule.setIsSimpleRule(false);
      if (rr.passThrough.equalsIgnoreCase("true"))
      {
        rule.setIsQueryPassThrough(true);
      } else
      {
        rule.setIsQueryPassThrough(false);
      }
      return rule;
    } else
    {
      // An empty row shows an error dialog as well as returning null.
      String message = "This row is empty";
      JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
  }

  /**
   * updates the rule records that were changed in the table
   * @param int row
   * @param StylingRule rule
   * @return boolean true if original data is replaced succesfully, false otherwise
   */
  public boolean updateRule(int row, StylingRule rule)
  {
    // The row must already exist; updateRule never adds rows.
    if (row < 0 || row > numRows - 1 || rule == null)
    {
      return false;
    }

    RuleRecord rr = (RuleRecord) ruleRecords.elementAt(row);
    if (rr == null)
    {
      return false;
    }
    String[] attrs = rule.getAttributeColumnsAsArray();
    if (attrs != null)
    {
      rr.attrColumns = attrs[0];
      for (int k = 1; k < attrs.length; k++)
      {
        rr.attrColumns += "," + attrs[k];
      }
    } else
    {
      // Missing attributes clear the stored columns rather than keeping the old text.
      rr.attrColumns = null;
    }
    rr.featureStyleName = rule.getFeatureStyleName();
    rr.featureQuery = rule.getFeatureCond();
    if (rr.featureQuery != null)
    {
      rr.featureQuery = fixInternalEntities(rr.featureQuery.trim());
    }

    rr.labelCol = rule.getLabelColumn();
    rr.labelStyleName = rule.getLabelStyleName();
    rr.labelFunc = rule.getLabelFunction();
    // This uses the same "-1" convention for a missing label function as loadRuleData.
    if ((rr.labelFunc != null) && !rr.labelFunc.trim().equalsIgnoreCase("-1"))
    {
      rr.labelFunc = fixInternalEntities(rr.labelFunc.trim());
    } else
    {
      rr.labelFunc = null;
    }
    rr.passThrough = String.valueOf(rule.isQueryPassThrough());
    ruleRecords.setElementAt(rr, row);
    fireTableRowsUpdated(row, row);
    return true;
  }

  /**
   * Inserts a new rule after the specified idx element, or at the end if idx is -1. 
   * The new rule has blank values. 
   */
  void addNewRule(int idx)
  {
    if (idx == -1)
    {
      // With -1, the new row is appended, and its index equals the old numRows.
      ruleRecords.add((Object) new RuleRecord());
      numRows += 1;
      fireTableRowsInserted(numRows - 1, numRows - 1);
    } else
    {
      // The new row goes directly below idx. For example, idx 2 inserts at index 3 and shifts
      // later rows down one.
      ruleRecords.insertElementAt((Object) (new RuleRecord()), idx + 1);
      numRows += 1;
      fireTableRowsInserted(idx + 1, idx + 1);
    }
  }

  /**
   * Calls fireTableRowsDeleted for the rule row specified in idx 
   * and deletes that rule's data element from the model. 
   * If fewer than START_NUM_ROWS rows remain, a blank row is inserted.
   */
  void deleteRule(int idx)
  {
    ruleRecords.removeElementAt(idx);
    numRows -= 1;
    fireTableRowsDeleted(idx, idx);
    // This refill keeps at least START_NUM_ROWS rows. The new blank row goes at the end, not at
    // the deleted position.
    if (numRows < START_NUM_ROWS)
    {
      ruleRecords.addElement(new RuleRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  /**
   * Moves the record at idx. If topBottom is true, the record is moved to the
   * top (offset=-1) or to the bottom (offset=+1) of the table. Otherwise it is
   * moved up one row (offset=-1) or down one row (offset=+1).
   */
  void moveRule(int idx, boolean topBottom, int offset)
  {

    // do nothing if the record is already where it would be moved
    if ((idx == 0 && topBottom && offset == -1) || // go top and its already at top
        (idx == numRows - 1 && topBottom && offset == 1) || // go to bottom and already at bottom
        (idx == 0 && !topBottom && offset == -1) || // cannot swap current cell with cell above     		  
        (idx == numRows - 1 && !topBottom && offset == 1)) //cannot swap current cell with cell below                       		
    {
      return;
    }

    RuleRecord tr = null;
    // The record is taken out and reinserted rather than swapped. The view therefore gets a delete
    // event followed by an insert event.
    tr = (RuleRecord) ruleRecords.remove(idx);
    fireTableRowsDeleted(idx, idx);
    if (topBottom)
    {
      if (offset == -1) // move to top
      {
        ruleRecords.insertElementAt(tr, 0);
        fireTableRowsInserted(0, 0);
      } else // move to bottom
      {
        // The removal above has already shrunk the vector to numRows - 1 elements, so this index
        // appends at the end. numRows itself is unchanged by a move.
        ruleRecords.insertElementAt(tr, numRows - 1);
        fireTableRowsInserted(numRows - 1, numRows - 1);
      }
    } else // move up 1 row or move down 1 row
    {
      // This index is valid because the guard above rules out moving row 0 up or the last row
      // down.
      ruleRecords.insertElementAt(tr, idx + offset);
      fireTableRowsInserted(idx + offset, idx + offset);
    }
  }

  /**
   * validateThemeRule is not implemented and always returns null.
   * Validation is done when the cell data is retrieved by a call to the 
   * getThemeRules method.
   * @return String
   */
  String validateThemeRule()
  {     
    return null;
  }

  /**
   * Each row of data in the table model is represented by RuleRecord 
   */
  class RuleRecord
  {

    String attrColumns = null;
    String featureStyleName = null;
    String featureQuery = null;
    String labelCol = null;
    String labelStyleName = null;
    String labelFunc = null;
    /**
     * This starts as "false" rather than null, because the rule builders compare it with "true"
     * without a null check.
     */
    String passThrough = "false";
  } // done defining RuleRecord

} // done defining the table model class
