/*
 * Builds the first page of a GeoRaster theme wizard, with labelled fields for theme name,
 * description, table owner, base table and GeoRaster column. Choosing an owner reloads the
 * base-table list from the data source through Methods, and choosing a base table reloads the
 * column list. setOwners, setBaseTables and the combo listeners therefore form one cascade from
 * owner to table to column. The data source, user name and existing theme names come from the
 * constructor, and wizardValidatePage checks the entries before the wizard leaves the page.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class GRTPanelOne extends JPanel implements WizardValidateListener {
    
    private String dataSource = null;
    private String userName = null;
    /**
     * Names already used by other themes, compared case-insensitively with the entered name during
     * validation; null skips that check.
     */
    private String[] themeNames = null;

    /**
     * When false, updateBaseTables() does nothing, so owner changes leave the table list as it is;
     * it is set through updateBaseTables(boolean) and does not stop column reloads.
     */
    private boolean updateBaseTables = true;

    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    private JLabel jLabel3 = new JLabel();    
    private JLabel jLabel4 = new JLabel();
    private JComboBox basetableCombo = new JComboBox();
    private JComboBox georComboBox = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel ownerLabel = new JLabel();
    private JComboBox ownerCombo = new JComboBox();

    /**
     * A null data source makes both reload methods clear their combos and stop, and null theme
     * names turn off the duplicate-name check.
     */
    public GRTPanelOne(String dataSrc, String user, String[] existingThemes) {
        dataSource = dataSrc;
        userName = user;
        themeNames = existingThemes;

        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {        
        setLayout(gridBagLayout1);
        setSize(new Dimension(427, 133));

        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        jLabel5.setText(MessagesBundle.getMessage("Label_description"));

        nameTxt.setText("geortheme");
        jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
        jLabel4.setText(MessagesBundle.getMessage("Label_georaster_column"));

        ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
        // These two listeners drive the cascade: an owner change refills the tables, and a table
        // change refills the columns.
        ownerCombo.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               updateBaseTables();
           }
        });

        basetableCombo.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               updateGeoRasterColumns();
           }
        });
        
        // Rows 0 to 4 hold name, description, owner, base table and GeoRaster column. Labels sit
        // in column 0 with no stretch, and the fields in column 1 take all extra width (weightx
        // 1.0).
        add(georComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        add(basetableCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));

        add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    }

    /**
     * Runs the checks in order: the name is not blank, the name is not already used, a base table
     * is selected, and a GeoRaster column is selected. On the first failure it shows a warning,
     * cancels the page change through the event's Cancelable side and returns, so the user sees at
     * most one dialog.
     */
    public void wizardValidatePage(WizardEvent event) {
        if (nameTxt.getText().trim().length() < 1) {
            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Undefined_theme_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        if (themeNames != null) {
            for (int i=0; i < themeNames.length; i++) {
                String theme = themeNames[i];
                // The match is trimmed and case-insensitive, so an entry of " GeorTheme " clashes
                // with an existing "GEORTHEME".
                if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
                    JOptionPane.showMessageDialog(this,
                            MessagesBundle.getFormattedMessage("format_Theme_exists", nameTxt.getText().trim()),
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
                }
            }
        }

        if (basetableCombo.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Undefined_base_table"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        if (georComboBox.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Select_georaster_column"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    /**
     * Overrides Component.getName and setName, so the component name of this panel is the
     * untrimmed theme name in the text field.
     */
    public String getName() {
        return nameTxt.getText();
    }

    public void setName(String name) {
        if (name != null)
            nameTxt.setText(name);
        else
            nameTxt.setText("");
    }

    public String getDescription() {
        return descTxt.getText();
    }

    public void setDescription(String desc) {
        if (desc != null)
            descTxt.setText(desc);
        else
            descTxt.setText("");
    }

    /**
     * Does nothing for null or while the owner list is empty. Otherwise it selects the owner and
     * reloads the tables only when the owner differs, ignoring case, from the current selection,
     * so setting "scott" over "SCOTT" keeps the loaded lists.
     */
    public void setOwner(String owner) {
        if (owner == null)
            return;

        if (ownerCombo.getItemCount() >= 1) {
             if (!ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
                 ownerCombo.setSelectedItem(owner);
                 updateBaseTables();
             }
             return;
         }
    }

    public String getOwner() {
        if (ownerCombo.getItemCount() == 0)
            return null;
        return (String)ownerCombo.getSelectedItem();
    }

    /**
     * Replaces the owner list and reloads the base tables for whichever owner is now selected; a
     * null array leaves the list empty.
     */
    public void setOwners(String[] owners) {
        ownerCombo.removeAllItems();
        if (owners == null)
            return;

        for (int i = 0; i < owners.length; i++) {
            ownerCombo.addItem(owners[i]);
        }

        updateBaseTables();
    }

    /**
     * Qualifies the table as owner.table unless the owner equals the connected user, ignoring
     * case. Owner SCOTT, user MDSYS and table IMAGES give "SCOTT.IMAGES", while owner MDSYS gives
     * just "IMAGES".
     */
    public String getBaseTable() {
        if (basetableCombo.getItemCount() == 0)
            return null;
        String bt = (String)basetableCombo.getSelectedItem();

        if (bt == null)
            return null;
        String owner = getOwner();
        if (owner.equalsIgnoreCase(userName))
            return bt;
        return owner+"."+bt;
    }

    /**
     * Strips an owner prefix so the value matches the bare names held in the combo, so
     * "SCOTT.IMAGES" selects "IMAGES". It then reloads the columns for that table.
     */
    public void setBaseTable(String table) {
        if (table == null)
            return;
        String tb = table.toUpperCase();
        int index = table.indexOf(".");
        if (index > -1) {
            tb = table.substring(index+1, table.length());
        }
        basetableCombo.setSelectedItem(tb);
        updateGeoRasterColumns();
    }

    /**
     * Stores bare table names only: each entry loses any text up to its first dot, so
     * "SCOTT.IMAGES" is listed as "IMAGES", and getBaseTable adds the owner back. The column list
     * is refreshed afterwards for the selected table.
     */
    public void setBaseTables(String[] tables) {
        basetableCombo.removeAllItems();
        if (tables == null)
            return;
        for (int i=0; i < tables.length; i++) {
            String tb = tables[i].toUpperCase();
            int index = tables[i].indexOf(".");
            if (index > -1) {
                tb = tables[i].substring(index+1,tables[i].length());
            }
            basetableCombo.addItem(tb);
        }

        updateGeoRasterColumns();
    }

    public void setGeoRasterColumns(String[] names) {
        georComboBox.removeAllItems();
        if (names == null)
            return;

        for (int i=0; i < names.length; i++) {
            georComboBox.addItem(names[i]);
        }
    }

    public String getGeoRasterColumn() {
        if (georComboBox.getItemCount() == 0)
            return null;
        return georComboBox.getSelectedItem().toString();
    }

    /**
     * Clears the tables first, so a null data source or an empty owner list leaves the table combo
     * empty. Otherwise it asks Methods for the owner's GeoRaster tables and hands them to
     * setBaseTables, which in turn refreshes the columns.
     */
    public void updateBaseTables() {
        if (!updateBaseTables)
            return;
        basetableCombo.removeAllItems();
        if (dataSource == null)
            return;
        String owner = getOwner();
        if (owner == null)
            return;
        String[] tables = Methods.getGeoRasterTableNames(dataSource,owner);
        setBaseTables(tables);
    }

    /**
     * Clears the columns, then builds the table name the same way as getBaseTable, adding the
     * owner prefix only when the owner is not the connected user. It then loads that table's
     * GeoRaster columns through Methods.
     */
    public void updateGeoRasterColumns() {
        georComboBox.removeAllItems();
        if (dataSource == null)
            return;
        if (basetableCombo.getItemCount() == 0)
            return;
        
        String baseTable = basetableCombo.getSelectedItem().toString();
        if (baseTable == null)
            return;
        String owner = getOwner();
        String tb = baseTable;
        if (!owner.equalsIgnoreCase(userName)) {
           tb = owner+"."+baseTable;
        }
        
        String[] names = Methods.getGeoRasterColumns(dataSource,tb);
        setGeoRasterColumns(names);
    }

    public void updateBaseTables(boolean update) {
        updateBaseTables = update;
    }
}
