/*
 * A JTable that returns one fixed renderer per column: a MapTableCellRenderer for column 0 and a
 * MapThemePropViewPanel for column 1, each shared by all rows, and null for any other column.
 */
package oracle.mapviewer.builder.basemap;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * This is a Swing table used to display basemap themes
 */
class MapTable extends JTable {
    MapThemePropViewPanel tp = new MapThemePropViewPanel();
    MapTableCellRenderer cr = new MapTableCellRenderer();
    public MapTable(TableModel m) {
        super(m);
    }
    
    public TableCellRenderer getCellRenderer(int row, int column)  {  
      switch (column) {
          case 0:
                  return cr;
          case 1: 
                  return tp;
          default:
                  return null;
      }
    }
}
