package oracle.mapviewer.builder.basemap;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The names of the themes that can be added to a base map, one per row.
 */
public class ThemeTableModel extends AbstractTableModel {
    private ArrayList names = new ArrayList();

    public ThemeTableModel() {
    }

    public int getRowCount() {
        return names.size();
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int col) {
        return MessagesBundle.getMessage("Table_theme_name");
    }

    public Object getValueAt(int row, int col) {
        return names.get(row);
    }

    public String getThemeName(int row) {
        if (row < 0 || row >= names.size())
            return null;
        return (String)names.get(row);
    }

    /**
     * Replaces the list with the given theme names; false when there are none.
     */
    public boolean loadThemeNames(ArrayList themeNames) {
        names.clear();
        if (themeNames != null)
            names.addAll(themeNames);
        fireTableDataChanged();
        return names.size() > 0;
    }
}
