/*
 * Lets the user choose one of five theme types for a data source and then a table name (or, for
 * the network type, a network name) from combo boxes filled with names looked up for that data
 * source. The constructor builds the layout, fetches the name lists once through Methods into
 * fields, and then runs the geometry handler directly so the table combo starts with geometry
 * tables. Each radio handler enables the combo its type needs, disables the other, and refills the
 * enabled one from the cached array without a new lookup. Callers read the result with
 * getSelectedThemeType, getTableName and getNetworkName.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NewThemePanel extends JPanel
{
    /**
     * Name lists cached by fillNames; all of them stay null when the data source is null, and
     * imgTables shares the geomTables array.
     */
    private String[] geomTables = null;
    private String[] imgTables = null;
    private String[] georTables = null;
    private String[] netNames = null;
    private String[] topoTables = null;

    private JRadioButton geomRadioButton = new JRadioButton();
    private JRadioButton imgRadioButton = new JRadioButton();
    private JRadioButton georRadioButton = new JRadioButton();
    private JRadioButton netRadioButton = new JRadioButton();
    private JRadioButton topoRadioButton = new JRadioButton();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel jLabel2 = new JLabel();
    private JComboBox tableCombo = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox netCombo = new JComboBox();
    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Order matters: fillNames must run before the geometry handler, because that handler reads
     * geomTables, and calling the handler gives the preselected geometry button the same combo
     * state a click would; the handler ignores its event argument, so null is passed.
     */
    public NewThemePanel(String dataSource)
    {
        try
        {
            // A failure in jbInit is only printed; the name lookup and initial combo fill still
            // run.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        fillNames(dataSource);
        geomRadioButton_actionPerformed(null);
    }
    
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(316, 149));
        geomRadioButton.setText("Geometry");
        // Preselected to match the geometry handler call in the constructor.
        geomRadioButton.setSelected(true);
        geomRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    geomRadioButton_actionPerformed(e);
                }
            });
        imgRadioButton.setText("Image");
        imgRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    imgRadioButton_actionPerformed(e);
                }
            });
        georRadioButton.setText("GeoRaster");
        georRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    georRadioButton_actionPerformed(e);
                }
            });
        netRadioButton.setText("Network");
        netRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    netRadioButton_actionPerformed(e);
                }
            });
        topoRadioButton.setText("Topology");
        topoRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    topoRadioButton_actionPerformed(e);
                }
            });
        jPanel1.setBorder(BorderFactory.createTitledBorder("Theme Type"));
        jPanel1.setLayout(gridBagLayout1);
        buttonGroup.add(geomRadioButton);
        buttonGroup.add(imgRadioButton);
        buttonGroup.add(georRadioButton);
        buttonGroup.add(netRadioButton);
        buttonGroup.add(topoRadioButton);
        jLabel2.setText("Table Name:");
        jLabel5.setText("Network Name:");
        // Inner grid: geometry, image and georaster share row 0 in columns 0, 1-2 and 3-4; network
        // and topology share row 1 in columns 0-1 and 2-3, with large left insets that shift that
        // row inward.
        jPanel1.add(geomRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 2));
        jPanel1.add(imgRadioButton, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 5, -3));
        jPanel1.add(georRadioButton, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 8, -3));
        jPanel1.add(topoRadioButton, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 25, 9, 0), 6, -3));
        jPanel1.add(netRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 45, 9, 0), 5, -3));
        // Outer grid: the theme type panel spans row 0, the table label and combo form row 1, and
        // the network label and combo form row 2; only the combos and the panel take extra width.
        this.add(jPanel1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -12, -2));
        this.add(netCombo, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 30), 96, 0));
        this.add(jLabel5, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 6, 6));
        this.add(tableCombo, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 30), 96, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 5, 6));
    }

    private void geomRadioButton_actionPerformed(ActionEvent e)
    {
        tableCombo.setEnabled(true);
        netCombo.setEnabled(false);
        fillTableCombo(geomTables);
    }

    private void imgRadioButton_actionPerformed(ActionEvent e)
    {
        tableCombo.setEnabled(true);
        netCombo.setEnabled(false);
        fillTableCombo(imgTables);
    }

    private void georRadioButton_actionPerformed(ActionEvent e)
    {
        tableCombo.setEnabled(true);
        netCombo.setEnabled(false);
        fillTableCombo(georTables);
    }

    /**
     * Only this handler disables the table combo, and it does not clear it, so the table combo
     * keeps the previous type's list and getTableName can still return a name while network is
     * selected.
     */
    private void netRadioButton_actionPerformed(ActionEvent e)
    {
        tableCombo.setEnabled(false);
        netCombo.setEnabled(true);
        fillNetworkCombo(netNames);
    }

    private void topoRadioButton_actionPerformed(ActionEvent e)
    {
        tableCombo.setEnabled(true);
        netCombo.setEnabled(false);
        fillTableCombo(topoTables);
    }

    /**
     * A null data source returns at once and leaves all five arrays null, so every combo stays
     * empty and getTableName and getNetworkName return null.
     */
    private void fillNames(String datasrc)
    {
        if (datasrc == null)
            return;

        geomTables = Methods.getGeometryTableNames(datasrc, null);
        // Image themes are offered the same tables as geometry themes; no separate lookup is made.
        imgTables = geomTables;
        georTables = Methods.getGeoRasterTableNames(datasrc, null);
        netNames = Methods.getNetworkModelNames(datasrc, null);
        topoTables = Methods.getTopologyTableNames(datasrc,null);
    }

    /**
     * Clears first so that switching type replaces the list rather than appending to it; a null
     * array leaves the combo empty, so geometry with {A, B} followed by a georaster lookup that
     * returned null ends with zero items.
     */
    private void fillTableCombo(String[] names)
    {
        tableCombo.removeAllItems();
        if (names == null)
            return;

        for (int i = 0; i < names.length; i++)
        {
            tableCombo.addItem(names[i]);
        }
    }

    /**
     * Mirrors fillTableCombo for the network combo, which only the network handler fills, so it
     * stays empty until the network button is first chosen.
     */
    private void fillNetworkCombo(String[] names)
    {
        netCombo.removeAllItems();
        if (names == null)
            return;

        for (int i = 0; i < names.length; i++)
        {
            netCombo.addItem(names[i]);
        }
    }

    /**
     * Returns lowercase type keys that do not depend on the button labels; returns null only if no
     * button in the group is selected.
     */
    public String getSelectedThemeType()
    {
        if (geomRadioButton.isSelected())
        {
            return "geometry";
        }
        else if (imgRadioButton.isSelected())
        {
            return "image";
        }
        else if(georRadioButton.isSelected())
        {
            return "georaster";
        }
        else if (netRadioButton.isSelected())
        {
            return "network";
        }
        else if (topoRadioButton.isSelected())
        {
        	return "topology";
        }
        
        return null;
    }

    public String getTableName()
    {
        // The empty check comes first because an empty combo has no selection; items are only ever
        // added as Strings, so the cast holds.
        if (tableCombo.getItemCount() == 0)
            return null;

        return (String) tableCombo.getSelectedItem();
    }

    public String getNetworkName()
    {
        // Returns null until the network button has been chosen at least once with a non-empty
        // name list, since only then is this combo filled.
        if (netCombo.getItemCount() == 0)
            return null;
            
        return (String) netCombo.getSelectedItem();
    }
}
