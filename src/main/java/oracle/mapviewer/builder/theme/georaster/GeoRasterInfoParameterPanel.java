/*
 * Shows a theme's base table name and GeoRaster column name in two text fields, each beside a
 * label, in a two-column grid. The owner fills the fields through the setters and reads them back
 * through the getters. The modified flag moves only through setModified or typed keys in a field
 * that has been made editable, so filling the fields from code never counts as an edit.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Shows the base table and GeoRaster column of a theme as read-only text fields; the key listeners
 * mark the panel modified on a typed key only while the field is editable.
 */
public class GeoRasterInfoParameterPanel extends ParameterPanel {
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField basetableTxt = new JTextField();
    private JTextField georTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Starts false and is set by typing into an editable field or by setModified; setBaseTable and
     * setGeoRasterColumn never change it.
     */
    private boolean modified = false;
    private JLabel label_Filler = new JLabel();

    public GeoRasterInfoParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(239, 85));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_theme_info")));
        jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
        jLabel4.setText(MessagesBundle.getMessage("Label_georaster_column"));
        // Both fields start read-only, so the key listeners below do nothing unless a caller later
        // makes a field editable.
        basetableTxt.setEditable(false);
        georTxt.setEditable(false);
        // Column 0 holds right-aligned labels and column 1 the fields, which take all extra width
        // (weightx 1.0); row 0 is the base table and row 1 the GeoRaster column.
        this.add(georTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The empty filler in row 2 takes all extra height (weighty 1.0), so the two rows stay at
        // the top when the panel grows.
        this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        basetableTxt.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyTyped(KeyEvent e) {
                // Typing counts as an edit only when the field is editable, because keyTyped
                // still fires on a focused read-only field.
                if (!basetableTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
        georTxt.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            // Works like the base-table listener: each typed key in an editable field sets
            // modified and fires a state change, even if the text ends up the same.
            public void keyTyped(KeyEvent e) {
                if (!georTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
    }

    public String getBaseTable() {
        return basetableTxt.getText();
    }

    public void setBaseTable(String table) {
        // Null is shown as an empty string, so getBaseTable returns "" rather than null after
        // setBaseTable(null); setText does not pass through keyTyped, so the modified flag is left
        // as it was.
        if (table == null)
            basetableTxt.setText("");
        else
            basetableTxt.setText(table);
    }

    public String getGeoRasterColumn() {
        return georTxt.getText();
    }

    /**
     * Same null-to-empty rule as setBaseTable, and it also leaves the modified flag unchanged.
     */
    public void setGeoRasterColumn(String geom) {
        if (geom == null)
            georTxt.setText("");
        else
            georTxt.setText(geom);
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Lets the owner clear or set the flag directly; unlike the key listeners it fires no state
     * change.
     */
    public void setModified(boolean value) {
        this.modified = value;
    }
}
