/*
 * Holds the description of one topology geometry layer. Table, column and type are fixed at
 * construction. Column types, key columns, layer ids, level, schema and SRID are filled in later
 * through setters and stay null or 0 until then. Column names and their types share one table,
 * which serves both the name list and the per-column type lookups.
 */
package oracle.mapviewer.builder.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class TopoGeometryLayer
{
  private String topoTable = null;
  private String topoColumn = null;
  private String topoType = null;
  private Hashtable<String, String> tableColumns = null;
  private String primaryKeyColumns = null;
  private int layerId = 0;
  private int childLayerId = 0;
  private int layerLevel = 0;
  private String tableSchema = null;
  private int srid = 0;
  
  public TopoGeometryLayer(String topoTable, String topoColumn, String topoType )
  {
    this.topoTable = topoTable;
    this.topoColumn = topoColumn;
    this.topoType = topoType;   
  }

  public String getTopoTable() {
    return topoTable;
  }

  public String getTopoColumn() {
    return topoColumn;
  }

  public String getTopoType() {
    return topoType;
  }
  
  /**
   * Builds the name list from the table's keys in enumeration order, which need not match the
   * order in which columns were added. Returns null rather than an empty array when no columns are
   * set.
   */
  public String[] getTopoTableColumns() {
    if (tableColumns == null || tableColumns.size() ==0)
      return null;
    String[] columns = new String[tableColumns.size()];
    int count = 0;
    for (Enumeration e = tableColumns.keys(); e.hasMoreElements();)
      columns[count++] = (String) e.nextElement();
    return columns;
  }
  
  public String getTopoTableColumnType(String column)
  {
    if (column == null || tableColumns == null) return null;
    return tableColumns.get(column);
  }

  /**
   * Keeps the caller's table itself, so later changes to that table show up in both column
   * getters.
   */
  public void setTopoTableColumns(Hashtable<String, String> columns) {
    this.tableColumns = columns;
  }
  
  public String getPrimaryKeyColumns()
  {
    return primaryKeyColumns;
  }
  
  public void setPrimaryKeyColumns(String keys)
  {
    this.primaryKeyColumns = keys;
  }
  
  public int getChildLayerId()
  {
    return this.childLayerId;
  }
  
  public void setChildLayerId(int id)
  {
    this.childLayerId = id;
  }
  
  public int getLayerId()
  {
    return this.layerId;
  }
  
  public void setLayerId(int id)
  {
    this.layerId = id;
  }
  
  public int getLayerLevel()
  {
    return this.layerLevel;
  }
  
  public void setLayerLevel(int level)
  {
    layerLevel = level;
  }
  
  public String getTableSchema()
  {
    return this.tableSchema;
  }
  
  public void setTableSchema(String schema)
  {
    this.tableSchema = schema;
  }
  
  public int getSrid()
  {
    return this.srid;
  }
  
  public void setSrid(int srid)
  {
    this.srid = srid;
  }
}
