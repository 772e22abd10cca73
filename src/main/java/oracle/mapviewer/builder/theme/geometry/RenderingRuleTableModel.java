/*
 * Table model that shows a list of RenderingRule objects, one per row, in five read-only text
 * columns: style, style columns, sub-style, sub-style columns and change property. Rules live in
 * ruleRecords and numRows counts them; the mutators update both and then fire the matching table
 * event so an attached JTable redraws. Column arrays are shown joined with commas, and setValueAt
 * splits such text back into arrays. START_NUM_ROWS sets how many blank placeholder rules are
 * kept; at zero, none are created.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.util.Util;

/** The RenderingRuleTableModel class defines a table data model for editing many
 *  rendering rules.
 */

public class RenderingRuleTableModel extends AbstractTableModel
{
    Vector ruleRecords = null;    // Vector of RenderingRule objects

    /**
     * Must agree with the five names in getColumnName and the five cases in getValueAt and
     * setValueAt.
     */
    protected static int NUM_COLUMNS = 5;   // Number of columns
    protected static int START_NUM_ROWS = 0; // Initial number of rows to create

    /**
     * The mutators keep this equal to ruleRecords.size(); getRenderingRule, updateRule and
     * moveRule use it for their bounds.
     */
    public int numRows   = 0;

    final static String column0 = "Style";
    final static String column1 = "Style Columns";
    final static String column2 = "Sub-style";
    final static String column3 = "Sub-style Columns";
    final static String column4 = "Sub-style Changes";


    public RenderingRuleTableModel()
    {
        ruleRecords = new Vector();
        for(int i=0; i<START_NUM_ROWS; i++)
            ruleRecords.addElement(new RenderingRule());
        numRows = START_NUM_ROWS;
    }

    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0:
                return column0;
            case 1:
                return column1;
            case 2:
                return column2;
            case 3:
                return column3;
            case 4:
                return column4;
        }
        return "";
    }

    public int getColumnCount()
    {
        return NUM_COLUMNS;
    }

    public Class getColumnClass(int col)
    {
        return String.class;
    }


    /**
     * Cells cannot be edited in the table itself; changes come through setValueAt, updateRule and
     * the other mutators.
     */
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }


    public int getRowCount()
    {
        if(numRows < START_NUM_ROWS)
            return START_NUM_ROWS;
        else
            return numRows;
    }

    /**
     * Any failure, such as a row outside the vector or an empty column array read at columns[0],
     * is swallowed and the cell shows null.
     */
    public Object getValueAt(int row, int col)
    {
        try
        {
            RenderingRule t = (RenderingRule)ruleRecords.elementAt(row);
            String value = null;
            String[] columns = null;
            switch (col)
            {
                case 0:
                    value = t.getStyleName();
                    break;
                case 1:
                    columns = t.getStyleColumns();
                    if (columns != null)
                    {
                        value = columns[0];
                        for (int i = 1; i<columns.length; i++)
                            value = value + "," + columns[i];
                    }
                    break;
                case 2:
                    value = t.getSubStyleName();
                    break;
                case 3:
                    columns = t.getSubStyleColumns();
                    if (columns != null)
                    {
                        value = columns[0];
                        for (int i = 1; i<columns.length; i++)
                            value = value + "," + columns[i];
                    }
                    break;
                case 4:
                    value = t.getSubStyleChangeProperty();
                    break;
                default:
                    break;
            }
            return value;
        }
        catch(Exception e)
        {
        }
        return null;
    }

    /**
     * Text for columns 1 and 3 is split at commas, so "A,B" becomes {"A","B"}, and null clears the
     * array. If the row lookup or a cast fails, the method returns without firing an update.
     */
    public void setValueAt(Object value, int row, int col)
    {
        RenderingRule sr = null;
        try
        {
            sr = (RenderingRule)ruleRecords.elementAt(row);
            String[] columns = null;
            switch (col)
            {
                case 0:
                    sr.setStyleName((String)value);
                    break;
                case 1:
                    if (value==null)
                    {
                        sr.setStyleColumns(null);
                        break;
                    }
                    ArrayList al = Util.splitBy((String)value, ",");
                    columns = (String[])al.toArray(new String[al.size()]);
                    sr.setStyleColumns(columns);
                    break;
                case 2:
                    sr.setSubStyleName((String)value);
                    break;
                case 3:
                    if (value==null)
                    {
                        sr.setSubStyleColumns(null);
                        break;
                    }
                    al = Util.splitBy((String)value, ",");
                    columns = (String[])al.toArray(new String[al.size()]);
                    sr.setSubStyleColumns(columns);
                    break;
                case 4:
                    sr.setSubStyleChangeProperty((String)value);
                    break;
                default:
                    break;
            }
        }
        catch(Exception e)
        {
            return;
        }
        fireTableCellUpdated(row, col);
    }

    public void clearRuleData()
    {
        ruleRecords.removeAllElements();
        int oldRows = numRows;
        numRows = START_NUM_ROWS;
        // Deletion is reported only after the vector and the row count are reset, so listeners
        // already see the shortened data.
        if(oldRows > START_NUM_ROWS)
            fireTableRowsDeleted(START_NUM_ROWS, oldRows - 1);
        // Refills the placeholder rows with blank rules and reports them as updated.
        for(int i=0; i<START_NUM_ROWS; i++)
            ruleRecords.addElement(new RenderingRule());
        if(START_NUM_ROWS > 0)
            fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    }

    /**
     * Clears the model first, so a null array leaves it empty and returns false. Rows below
     * START_NUM_ROWS replace placeholders; later rows are appended, each with its own insert
     * event.
     */
    public boolean setRenderingRules(RenderingRule[] rules)
    {
        clearRuleData();
        if (rules==null) return false;
        for (int i = 0; i < rules.length; i++)
        {
            if(i >= START_NUM_ROWS)
            {
                ruleRecords.addElement(rules[i]);
                numRows++;
                fireTableRowsInserted(i, i);
            }
            else
            {
                ruleRecords.setElementAt(rules[i], i);
                fireTableRowsUpdated(i, i);
            }
        }
        return true;
    }

    /**
     * Returns null rather than an empty array when there are no rows. The array holds the model's
     * own rule objects, so changing one changes that row.
     */
    public RenderingRule[] getRenderingRules()
    {
        if (ruleRecords.size()==0) return null;
        RenderingRule[] rules = new RenderingRule[ruleRecords.size()];
        for (int i = 0; i < rules.length; i++)
        {
            rules[i] = (RenderingRule)ruleRecords.elementAt(i);
        }
        return rules;
    }

    public RenderingRule getRenderingRule(int row)
    {
        if (row<0 || row>numRows-1) return null;
        return (RenderingRule)ruleRecords.elementAt(row);
    }

  /**
   * Replaces the rule in an existing row only; a row outside 0..numRows-1 or a null rule returns
   * false and changes nothing.
   */
  public boolean updateRule(int row, RenderingRule rule)
  {
    if (row<0 || row>numRows-1 || rule==null) return false;
    ruleRecords.setElementAt(rule, row);
    fireTableRowsUpdated(row, row);
    return true;
  }

  /**
   * An idx of -1 appends the blank rule at the end; otherwise it goes just after idx, so idx 2
   * inserts at row 3.
   */
  public void addNewRule(int idx)
  {
    if (idx==-1)
    {
      ruleRecords.add(new RenderingRule());
      numRows++;
      fireTableRowsInserted(numRows-1, numRows-1);
    }
    else
    {
      ruleRecords.insertElementAt(new RenderingRule(), idx+1);
      numRows++;
      fireTableRowsInserted(idx+1, idx+1);
    }
  }

    /**
     * After removal, a placeholder is re-added at the end if the count drops below START_NUM_ROWS.
     * The insert event uses numRows before it is incremented, which is the new row's index.
     */
    public void deleteRule(int idx)
    {
        ruleRecords.removeElementAt(idx);
        numRows--;
        fireTableRowsDeleted(idx, idx);
        if(numRows < START_NUM_ROWS)
        {
            ruleRecords.addElement(new RenderingRule());
            fireTableRowsInserted(numRows, numRows);
            numRows++;
        }
    }

    /**
     * When topBottom is true, the row goes to the top (offset -1) or the bottom (offset 1); when
     * false, it moves one place by offset. A move past either edge returns early.
     */
    public void moveRule(int idx, boolean topBottom, int offset)
    {
        if((idx == 0 && topBottom == true && offset == -1) ||
           (idx == numRows - 1 && topBottom == true && offset == 1) ||
           (idx == 0 && topBottom == false && offset == -1) ||
           (idx == numRows - 1 && topBottom == false && offset == 1))
            return;
        RenderingRule tr = (RenderingRule)ruleRecords.remove(idx);
        fireTableRowsDeleted(idx, idx);
        // numRows is not changed here, so after the removal the vector holds numRows-1 rules and
        // index numRows-1 is the end. For example, with 4 rows, idx 1, topBottom false and offset
        // 1, the rule is removed and reinserted at 2.
        if(topBottom == true)
        {
            if(offset == -1)
            {
                ruleRecords.insertElementAt(tr, 0);
                fireTableRowsInserted(0, 0);
            }
            else
            {
                ruleRecords.insertElementAt(tr, numRows - 1);
                fireTableRowsInserted(numRows - 1, numRows - 1);
            }
        }
        else
        {
            ruleRecords.insertElementAt(tr, idx + offset);
            fireTableRowsInserted(idx + offset, idx + offset);
        }
    }
}
