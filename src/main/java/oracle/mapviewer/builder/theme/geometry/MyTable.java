/*
 * A JTable that draws every cell of a column with one shared panel: column 0 with the rendering
 * view, column 1 with the labeling view and column 2 with the general panel; other columns get
 * null.
 */
package oracle.mapviewer.builder.theme.geometry;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class MyTable extends JTable {
    SRGeneralPanel   generalPane   = new SRGeneralPanel();
    SRRenderingViewPanel    renderPane    = new SRRenderingViewPanel();
    SRLabelingViewPanel     labelPane     = new SRLabelingViewPanel();

    public MyTable(TableModel m) {
        super(m);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        switch (column) {
        case 0:  return renderPane;
        case 1:  return labelPane;
        case 2:  return generalPane;
        default: return null;
        }
    }
}
