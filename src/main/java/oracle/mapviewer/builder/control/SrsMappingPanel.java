/*
 * Lets a user keep a list of custom pairs that map an EPSG code to an SDO code, shown beside a
 * fixed, read-only list of predefined pairs. The constructor fills the predefined table and list,
 * copies the caller's Hashtable entries into the custom list, and then builds the layout. Add
 * validates the two text fields and writes to both the custom list model and the caller's
 * Hashtable, and Remove deletes from both, so the two stay in step. Both hold codes as decimal
 * strings, and list rows use the form "epsg <-> sdo".
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.Util;

public class SrsMappingPanel extends JPanel {
    private JLabel jLabel2 = new JLabel();
    private JTextField epsgTxt = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField sdoTxt = new JTextField();
    /**
     * Holds the predefined rows, which populatePredefinedMappings fills; the Add and Remove
     * buttons only ever touch the custom list.
     */
    private DefaultListModel predListModel = new DefaultListModel();
    private JList predList = new JList(predListModel);
    private JScrollPane predListPane = new JScrollPane(predList);
    /**
     * Rows of the custom list, each built from one key and value of temp_epsg_sdo_ids, so removing
     * a row must also remove its key there.
     */
    private DefaultListModel customListModel = new DefaultListModel();
    private JList customList = new JList(customListModel);
    private JScrollPane customListPane = new JScrollPane(customList);
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The caller's Hashtable, held by reference: Add and Remove change it in place, so the caller
     * sees every edit. Keys are EPSG codes and values SDO codes, both as strings.
     */
    private Hashtable temp_epsg_sdo_ids = null;
    /**
     * Lookup for the predefined pairs, keyed by EPSG code string; Add uses it to refuse codes that
     * are already mapped there.
     */
    private Hashtable epsg_sdo_ids = new Hashtable();
    /**
     * When null, Add skips the check that the SDO code exists in the data source.
     */
    private String dataSource = null;
    
    public SrsMappingPanel(String datasource,Hashtable mappings) {
        dataSource = datasource;
        temp_epsg_sdo_ids = mappings;
        // The list models are field initializers, so they already exist here before jbInit builds
        // the layout; only the custom list depends on the mappings argument.
        populatePredefinedMappings();
        populateCustomMappings();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(331, 207));
        jLabel2.setText("EPSG:");
        jLabel6.setText("SDO:");
        // Selection changes in the custom list drive whether the Remove button is enabled.
        customList.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStatus();
            }
        });
        jLabel4.setText("Predefined Mappings");
        jLabel5.setText("Custom Mappings");
        addButton.setToolTipText("Add to selected list");
        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        removeButton.setToolTipText("Remove from selected list");
        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        // Layout puts the predefined list in grid column 0 and the custom list in column 1, each
        // spanning rows 1 to 5, with labels, fields and buttons in columns 2 and up. The negative
        // ipadx values shrink the lists' preferred widths, and both lists have weight 1.0, so they
        // split any extra space.
        this.add(removeButton,
                 new GridBagConstraints(2, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 0, 0));
        this.add(addButton, new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel5, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 10, 0, 0), 21, 1));
        this.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 5, 0, 0), 10, 1));
        this.add(customListPane, new GridBagConstraints(1, 1, 1, 5, 1.0, 1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 10, 10, 0), -153,
                                                      40));
        this.add(predListPane, new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 5, 10, 0), -148,
                                                      40));
        this.add(epsgTxt, new GridBagConstraints(3, 1, 3, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 5), 38, 0));
        this.add(jLabel2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 10, 0, 0), 6, 6));
        this.add(jLabel6, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 10, 0, 0), 5, 1));
        this.add(sdoTxt, new GridBagConstraints(3, 2, 3, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 0, 0, 5), 38, 0));

        // Sets the starting button state: nothing is selected yet, so Remove starts disabled.
        updateButtonStatus();
    }
    
    /**
     * Returns every row of the custom list, selected or not, as "epsg <-> sdo" strings in list
     * order, or null when the list is empty rather than a zero-length array.
     */
    public String [] getSelectedAttributes() {
        DefaultListModel lmodel = (DefaultListModel) customList.getModel();
        if(lmodel.isEmpty())
            return null;
        String names[] = new String[lmodel.getSize()];
        for(int i = 0; i < lmodel.getSize(); i++) {
            names[i] = lmodel.getElementAt(i).toString();
        }
        return names;
    }
    /**
     * Checks run in order, and the first failure shows an error dialog and returns with nothing
     * changed: both fields must parse as int, the SDO code must exist in the data source when one
     * is set, and the EPSG code must be on neither list. Only then are the list row and the
     * Hashtable entry added together.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        int epsg = 0;
        int sdo = 0;
        try {
            // parseInt throws on empty text, surrounding spaces, non-digits or a value outside int
            // range, and every such case lands in the catch. Leading zeros are dropped, so the
            // text "0123" is stored as the key "123".
            epsg = Integer.parseInt(epsgTxt.getText());
            sdo  = Integer.parseInt(sdoTxt.getText());
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(null, MessagesBundle.getMessage("Invalid_srid_value"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(dataSource != null) {
            if(!Util.existsOracleSRID(dataSource,sdo)) {
                JOptionPane.showMessageDialog(null, MessagesBundle.getMessage("Invalid_oracle_srid"),
                                              MessagesBundle.getMessage("Error_message"),
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        // Keys are compared as strings built from the parsed int, which is the same form the
        // predefined and custom tables store.
        if(epsg_sdo_ids.get("" + epsg) != null) {
            JOptionPane.showMessageDialog(null, "EPSG code already on predefined list.",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if(temp_epsg_sdo_ids.get("" + epsg) != null) {
            JOptionPane.showMessageDialog(null, "EPSG code already on custom list.",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        DefaultListModel lmodel = (DefaultListModel)customList.getModel();
        // The row text must keep the " <-> " separator because Remove splits on it to recover the
        // key. For example, EPSG 1234 and SDO 5678 give the row "1234 <-> 5678" and the entry
        // "1234" -> "5678".
        lmodel.addElement("" + epsg + " <-> " + sdo);
        temp_epsg_sdo_ids.put("" + epsg,"" + sdo);
        updateButtonStatus();
    }
    
    /**
     * Handles a multiple selection: each selected row is removed from the model by equality, and
     * then the text before " <-> " is taken as the key and dropped from the Hashtable. For "1234
     * <-> 5678", indexOf gives 4 and substring(0, 4) yields "1234". Rows come only from
     * addButton_actionPerformed and populateCustomMappings, and both write that separator.
     */
    private void removeButton_actionPerformed(ActionEvent e) {
        Object[] sel = customList.getSelectedValues();
        if(sel == null)
            return;
        DefaultListModel selattrModel = (DefaultListModel)customList.getModel();
        for(int i = 0; i < sel.length; i++) {
            selattrModel.removeElement(sel[i]);
            int index = ((String)sel[i]).indexOf(" <-> ");
            String epsg = ((String)sel[i]).substring(0,index);
            temp_epsg_sdo_ids.remove("" + epsg);
        }
        updateButtonStatus(); 
    }

    /**
     * Add is always enabled; Remove is enabled only while at least one custom row is selected.
     */
    private void updateButtonStatus() {
        Object [] sel = customList.getSelectedValues();
        addButton.setEnabled(true);
        if(sel != null && sel.length > 0)
            removeButton.setEnabled(true);
        else
            removeButton.setEnabled(false);
    }
    
    /**
     * Clears the predefined list and fills it, together with epsg_sdo_ids, from a fixed table.
     * Each put is paired with a row of the same "key <-> value" text, so the list shows exactly
     * what Add's duplicate check tests against.
     */
    private void populatePredefinedMappings() {
        DefaultListModel lmodel = (DefaultListModel)predList.getModel();
        lmodel.clear();
        epsg_sdo_ids.put("4202","81920");
        lmodel.addElement("4202 <-> 81920");
        epsg_sdo_ids.put("4203","81921");
        lmodel.addElement("4203 <-> 81921");
        epsg_sdo_ids.put("4267","8260");
        lmodel.addElement("4267 <-> 8260");
        epsg_sdo_ids.put("4269","8265");
        lmodel.addElement("4269 <-> 8265");
        epsg_sdo_ids.put("4326","8307");
        lmodel.addElement("4326 <-> 8307");
        epsg_sdo_ids.put("20248","81922");
        lmodel.addElement("20248 <-> 81922");
        epsg_sdo_ids.put("20249","81924");
        lmodel.addElement("20249 <-> 81924");
        epsg_sdo_ids.put("20250","81926");
        lmodel.addElement("20250 <-> 81926");
        epsg_sdo_ids.put("20251","81928");
        lmodel.addElement("20251 <-> 81928");
        epsg_sdo_ids.put("20252","81930");
        lmodel.addElement("20252 <-> 81930");
        epsg_sdo_ids.put("20253","81932");
        lmodel.addElement("20253 <-> 81932");
        epsg_sdo_ids.put("20254","81934");
        lmodel.addElement("20254 <-> 81934");
        epsg_sdo_ids.put("20255","81936");
        lmodel.addElement("20255 <-> 81936");
        epsg_sdo_ids.put("20256","81938");
        lmodel.addElement("20256 <-> 81938");
        epsg_sdo_ids.put("20257","81940");
        lmodel.addElement("20257 <-> 81940");
        epsg_sdo_ids.put("20258","81942");
        lmodel.addElement("20258 <-> 81942");
        epsg_sdo_ids.put("20348","81923");
        lmodel.addElement("20348 <-> 81923");
        epsg_sdo_ids.put("20349","81925");
        lmodel.addElement("20349 <-> 81925");
        epsg_sdo_ids.put("20350","81927");
        lmodel.addElement("20350 <-> 81927");
        epsg_sdo_ids.put("20351","81929");
        lmodel.addElement("20351 <-> 81929");
        epsg_sdo_ids.put("20352","81931");
        lmodel.addElement("20352 <-> 81931");
        epsg_sdo_ids.put("20353","81933");
        lmodel.addElement("20353 <-> 81933");
        epsg_sdo_ids.put("20354","81935");
        lmodel.addElement("20354 <-> 81935");
        epsg_sdo_ids.put("20355","81937");
        lmodel.addElement("20355 <-> 81937");
        epsg_sdo_ids.put("20356","81939");
        lmodel.addElement("20356 <-> 81939");
        epsg_sdo_ids.put("20357","81941");
        lmodel.addElement("20357 <-> 81941");
        epsg_sdo_ids.put("20358","81943");
        lmodel.addElement("20358 <-> 81943");
        epsg_sdo_ids.put("23028","82323");
        lmodel.addElement("23028 <-> 82323");
        epsg_sdo_ids.put("23029","82328");
        lmodel.addElement("23029 <-> 82328");
        epsg_sdo_ids.put("23030","82337");
        lmodel.addElement("23030 <-> 82337");
        epsg_sdo_ids.put("23031","82340");
        lmodel.addElement("23031 <-> 82340");
        epsg_sdo_ids.put("23032","82343");
        lmodel.addElement("23032 <-> 82343");
        epsg_sdo_ids.put("23033","82346");
        lmodel.addElement("23033 <-> 82346");
        epsg_sdo_ids.put("23034","82349");
        lmodel.addElement("23034 <-> 82349");
        epsg_sdo_ids.put("23035","82352");
        lmodel.addElement("23035 <-> 82352");
        epsg_sdo_ids.put("23036","82355");
        lmodel.addElement("23036 <-> 82355");
        epsg_sdo_ids.put("23037","82358");
        lmodel.addElement("23037 <-> 82358");
        epsg_sdo_ids.put("23038","82361");
        lmodel.addElement("23038 <-> 82361");
    }
    
    /**
     * Rebuilds the custom list from the caller's Hashtable, and with a null table the list stays
     * empty. Rows follow the Hashtable's key enumeration, which has no defined order, so they need
     * not match insertion order.
     */
    private void populateCustomMappings() {
        DefaultListModel lmodel = (DefaultListModel)customList.getModel();
        lmodel.clear();
        if(temp_epsg_sdo_ids == null)
            return;
        
        Enumeration e = temp_epsg_sdo_ids.keys();
        while(e.hasMoreElements()) {
            // Keys and values are cast to String, so the caller's table must hold only strings, or
            // a ClassCastException is thrown here.
            String epsg = (String)e.nextElement();
            String sdo  = (String)temp_epsg_sdo_ids.get(epsg);
            lmodel.addElement("" + epsg + " <-> " + sdo);
        }
    }
}
