/*
 * Provides a form for building a territory table from a spatial source table, and for choosing
 * which table, geometry column and key column to use as the territory target. Choosing a source or
 * destination table in its combo box triggers a fresh lookup of that table's columns through
 * Methods against the data source named at construction. The create button copies the chosen
 * source table's structure into a new empty table, then copies its spatial metadata row and builds
 * a spatial index. The new table becomes the selected destination, and the geometry-table
 * navigator is told about it when one exists.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class TerritoryTablesPanel extends JPanel
{
  private static final Logger log= LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Name of the data source that DSManager and Methods resolve; while it is null every column
   * lookup returns early and leaves the column lists empty.
   */
  private String dataSource=null;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JComboBox sourceTable = new JComboBox();
  private JComboBox sourceColumn = new JComboBox();
  private JComboBox destTable = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox destColumn = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel6 = new JLabel();
  private JComboBox destKeyColumn = new JComboBox();
  private JButton createTable = new JButton();
  private JTextField tableTxt = new JTextField();

  /**
   * Layout errors are only printed, so the panel is still built, possibly with some controls
   * missing.
   */
  public TerritoryTablesPanel(String dataSrc)
  {
    dataSource=dataSrc;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds a two-column GridBag grid: row 0 is the source table, 1 the source geometry column, 2
   * the create button and new-name field, 3 the destination table, 4 its geometry column and 5 its
   * key column; only the column-1 fields have weightx 1, so they take any extra width.
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(340, 191));
    jLabel2.setText(MessagesBundle.getMessage("Label_source_table"));
    jLabel5.setText(MessagesBundle.getMessage("Label_territory_table"));
    jLabel6.setText(MessagesBundle.getMessage("Label_territory_keycolumn"));
    // The cascade runs from these listeners: a new source selection reloads the source geometry
    // columns, and a new destination selection reloads both destination column lists.
    sourceTable.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          sourceTable_actionPerformed(e);
        }
      });
    destTable.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          destTable_actionPerformed(e);
        }
      });
    jLabel3.setText(MessagesBundle.getMessage("Label_source_spatialcolumn"));
    jLabel4.setText(MessagesBundle.getMessage("Label_territory_spatialcolumn"));
    tableTxt.setText("");
    createTable.setText(MessagesBundle.getMessage("Button_create_territory_table"));
    createTable.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          createTable_actionPerformed(e);
        }
      });
    this.add(destKeyColumn,     new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel6,     new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(destColumn,    new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(sourceColumn,    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(jLabel4,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(destTable,      new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(sourceTable,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(createTable, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(tableTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
  }

  /**
   * Each getter returns null for an empty list and otherwise the selected item's text, so callers
   * need to test for null before using the name.
   */
  public String getSourceTable()
  {
    if (sourceTable.getItemCount()<1) return null;
    return sourceTable.getSelectedItem().toString();
  }

  /**
   * Replaces the whole list; a null array leaves it empty, with no column refresh. The explicit
   * refresh at the end makes the column list match whichever table is selected once all items are
   * in.
   */
  public void setSourceTables(String[] names)
  {
    sourceTable.removeAllItems();
    if (names==null) return;
    for (int i=0; i<names.length; i++)
    {
      sourceTable.addItem(names[i]);
    }
    updateSourceSpatialColumns();
  }

  public String getSourceColumn()
  {
    if (sourceColumn.getItemCount()<1) return null;
    return sourceColumn.getSelectedItem().toString();
  }

  /**
   * Plain replacement with no cascade, so a caller can fill the list directly without another
   * database lookup.
   */
  public void setSourceColumns(String[] columns)
  {
    sourceColumn.removeAllItems();
    if (columns==null) return;
    for (int i=0; i<columns.length; i++)
    {
      sourceColumn.addItem(columns[i]);
    }
  }

  public String getDestinationTable()
  {
    if (destTable.getItemCount()<1) return null;
    return destTable.getSelectedItem().toString();
  }

  public void setDestinationTables(String[] names)
  {
    destTable.removeAllItems();
    if (names==null) return;
    for (int i=0; i<names.length; i++)
    {
      destTable.addItem(names[i]);
    }
    updateDestinationSpatialColumns();
    updateDestinationKeyColumns();
  }

  public String getDestinationColumn()
  {
    if (destColumn.getItemCount()<1) return null;
    return destColumn.getSelectedItem().toString();
  }

  public void setDestinationColumns(String[] columns)
  {
    destColumn.removeAllItems();
    if (columns==null) return;
    for (int i=0; i<columns.length; i++)
    {
      destColumn.addItem(columns[i]);
    }
  }

  /**
   * The list is cleared before the early returns, so an earlier table's columns never stay shown
   * when there is no data source or no selected table.
   */
  public void updateSourceSpatialColumns()
  {
    sourceColumn.removeAllItems();
    if (dataSource==null) return;
    String baseTable=getSourceTable();
    if (baseTable==null) return;
    // A null result is safe here because setSourceColumns returns on null and leaves the list
    // empty.
    String[] names= Methods.getGeometryColumns(dataSource,baseTable);
    setSourceColumns(names);
  }

  public void updateDestinationSpatialColumns()
  {
    destColumn.removeAllItems();
    if (dataSource==null) return;
    String baseTable=getDestinationTable();
    if (baseTable==null) return;
    String[] names= Methods.getGeometryColumns(dataSource,baseTable);
    setDestinationColumns(names);
  }

  public void updateDestinationKeyColumns()
  {
    destKeyColumn.removeAllItems();
    if (dataSource==null) return;
    String baseTable=getDestinationTable();
    if (baseTable==null) return;
    // Key candidates come from the attribute-name lookup rather than the geometry lookup, so this
    // list holds non-geometry columns of the destination table.
    String[] names= Methods.getNonComplexAttributeNames(dataSource,baseTable,false);
    setDestinationKeyColumns(names);
  }

  public void setDestinationKeyColumns(String[] columns)
  {
    destKeyColumn.removeAllItems();
    if (columns==null) return;
    for (int i=0; i<columns.length; i++)
    {
      destKeyColumn.addItem(columns[i]);
    }
  }

  public String getDestinationKeyColumn()
  {
    if (destKeyColumn.getItemCount()<1) return null;
    return destKeyColumn.getSelectedItem().toString();
  }

  private void sourceTable_actionPerformed(ActionEvent e)
  {
    updateSourceSpatialColumns();
  }

  private void destTable_actionPerformed(ActionEvent e)
  {
    updateDestinationSpatialColumns();
    updateDestinationKeyColumns();
  }

  /**
   * Creates the territory table in three database steps: an empty copy of the source table, a
   * copied metadata row, then a spatial index. It returns silently when no source table or column
   * is chosen or the name field is blank.
   */
  private void createTable_actionPerformed(ActionEvent e)
  {
    boolean created=false;
    boolean meta=false;
    String table=getSourceTable();
    String column=getSourceColumn();
    if (table==null || column==null || column.trim().length()<1) return;

    String ntable=tableTxt.getText();
    if (ntable==null || ntable.trim().length()<1) return;
    ntable=ntable.trim();
    // The field shows the upper-case name, but the trimmed text in its typed case is what goes into
    // the SQL and the index name.
    tableTxt.setText(ntable.toUpperCase());
    // the new table name goes into SQL text, so only plain identifiers are accepted
    if (!ntable.trim().matches("[A-Za-z][A-Za-z0-9_$#]*"))
    {
      log.severe("Error: invalid table name "+ntable);
      return;
    }
    Connection conn=null;
    PreparedStatement st=null;
    ResultSet rs=null;

    try {
      AbstractDBDataSource adb =
        (AbstractDBDataSource) (DSManager.get(dataSource));
      conn=adb.getConnection();
      // Since rownum starts at 1, "rownum < 1" matches no row, so only the column layout is
      // copied; for source COUNTIES and name terr this reads "create table terr as select * from
      // COUNTIES where rownum < 1".
      String stmt="create table "+ntable+" as select * from "+table+" where rownum < 1";

      st= conn.prepareStatement(stmt);
      st.execute();
      st.close();

      // Marks that a table now exists, so the catch block drops it if a later step fails.
      created=true;
      // The source's metadata row is copied under the new table name, upper-cased, with the same
      // column name, diminfo and srid; the bound names are upper-cased to match how the dictionary
      // stores unquoted identifiers, e.g. counties/geom finds the COUNTIES/GEOM row.
      stmt="insert into user_sdo_geom_metadata select '"+
        ntable.toUpperCase()+"', column_name, diminfo,srid from "+
        " user_sdo_geom_metadata where table_name = :1 and "+
        " column_name = :2";
      st = conn.prepareStatement(stmt);
      st.setString(1,table.toUpperCase());
      st.setString(2,column.toUpperCase());
      st.execute();
      meta=true;

      // Index name is built as name_column_idx, so terr with column geom gives terr_geom_idx.
      Methods.createSpatialIndex(dataSource,ntable+"_"+column+"_idx", ntable, column);
      // Selecting the new upper-case name makes it the destination; the two refresh calls then
      // load its geometry and key columns.
      destTable.addItem(ntable.toUpperCase());
      destTable.setSelectedItem(ntable.toUpperCase());
      updateDestinationSpatialColumns();
      updateDestinationKeyColumns();
      // The navigator is only updated when the tabbed pane exists, so the panel also works outside
      // that window.
      if (GlobalContext.getDBTabbedPane()!=null)
        GlobalContext.getDBTabbedPane().getSpatialTablesNavigator().addGeometryTable(ntable.toUpperCase());
      log.info("Creation of table "+ntable+" was sucessful.");

    } catch (Exception ex) {
      // Rollback follows the flags: the table is dropped only if creation succeeded, and metadata
      // is deleted only if the insert ran.
      log.severe("Error: "+ex.getMessage());
      if (created)
      {
        Methods.dropTable(dataSource, ntable);
      }
      if (meta)
      {
        Methods.deleteSpatialMetadata(dataSource, ntable, column);
      }
    }
    finally {
      // Each close has its own try, so one failing close does not prevent the others.
      if (rs!=null) { try { rs.close(); } catch (Exception re) {} }
      if (st!=null) { try { st.close(); } catch (Exception re) {} }
      if (conn!=null) { try { conn.close(); } catch (Exception re) {} }
    }
  }
}
