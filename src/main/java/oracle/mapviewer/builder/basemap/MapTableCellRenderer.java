package oracle.mapviewer.builder.basemap;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Renders the theme name column of a base map's theme table: the name with a theme icon, at the
 * top of the (tall) row.
 */
class MapTableCellRenderer extends DefaultTableCellRenderer {
    MapTableCellRenderer() {
        setIcon(Icons.getIcon("ora_geomThemeItem.png"));
        setVerticalAlignment(SwingConstants.TOP);
    }

    protected void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
