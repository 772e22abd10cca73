package oracle.mapviewer.builder.basemap;

/**
 * Renders the theme name column of the base map wizard's theme table, as in the base map editor.
 */
class MyTableCellRenderer extends MapTableCellRenderer {
    MyTableCellRenderer() {
    }
}
