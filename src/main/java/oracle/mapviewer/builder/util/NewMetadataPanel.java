/*
 * Builds a form that shows a read-only database name and lets the user pick one metadata kind out
 * of four (basemap, theme, style or tile layer) through grouped radio buttons, plus a theme or
 * style subtype from two fixed combo boxes. Every radio button's action listener routes to
 * updateItemStatus, which enables only the combo box that matches the current radio selection.
 * Callers fill the database field with setDatabase and read the choice back through
 * getSelectedMetadata, getSelectedTheme and getSelectedStyle, which return fixed English keys
 * rather than the localized labels.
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
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class NewMetadataPanel extends JPanel
{

    private JLabel jLabel1 = new JLabel();
    private JTextField databaseText = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private JRadioButton bmapRadioButton = new JRadioButton();
    private JRadioButton themeRadioButton = new JRadioButton();
    private JRadioButton styleRadioButton = new JRadioButton();
    private JRadioButton mapcacheRadioButton = new JRadioButton();
    private JComboBox  themeComboBox = new JComboBox();
    private JComboBox  styleComboBox = new JComboBox();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    /**
     * Makes the four metadata radio buttons mutually exclusive, so getSelectedMetadata sees at
     * most one selected button.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();

    public NewMetadataPanel()
    {
        // A failure in jbInit is only printed; the panel is still constructed, possibly with part
        // of its layout or items missing.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds the whole layout and sets the initial state; radio labels come from MessagesBundle
     * keys, while combo items are fixed strings.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(266, 207));
        jLabel1.setText(MessagesBundle.getMessage("Label_database"));
        databaseText.setEditable(false);
        jPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Metadata")));
        jPanel1.setLayout(gridBagLayout1);
        bmapRadioButton.setText(MessagesBundle.getMessage("Basemap"));
        bmapRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    bmapRadioButton_actionPerformed(e);
                }
            });
        themeRadioButton.setText(MessagesBundle.getMessage("Theme"));
        themeRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    themeRadioButton_actionPerformed(e);
                }
            });
        styleRadioButton.setText(MessagesBundle.getMessage("Style"));
        styleRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    styleRadioButton_actionPerformed(e);
                }
            });

        mapcacheRadioButton.setText(MessagesBundle.getMessage("Tile_layer"));
        mapcacheRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                mapcacheRadioButton_actionPerformed(e);
            }
        });

        // Inner grid: column 0 holds the radio buttons in rows 0 to 3 (style, theme, basemap, tile
        // layer), and column 2 holds the style and theme combos beside their buttons in rows 0 and
        // 1; only the combos get horizontal weight, so they absorb any extra width.
        jPanel1.add(styleComboBox, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 111, 0));
        jPanel1.add(themeComboBox, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 111, 0));
        jPanel1.add(styleRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        jPanel1.add(themeRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 3, 2));
        jPanel1.add(bmapRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 4, 2));
        jPanel1.add(mapcacheRadioButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 4, 2));

        // Outer grid: the label and read-only database field share row 0, and the titled metadata
        // panel fills row 1 across three columns with weight 1.0 both ways, so it takes all extra
        // space.
        this.add(jPanel1, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), 0, 10));
        this.add(databaseText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 20), 66, 1));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 5, 11));

        buttonGroup.add(bmapRadioButton);
        buttonGroup.add(themeRadioButton);
        buttonGroup.add(styleRadioButton);
        buttonGroup.add(mapcacheRadioButton);
        // Style is the default kind, so before any user action getSelectedMetadata returns
        // "Style".
        styleRadioButton.setSelected(true);

        themeComboBox.addItem("Annotation");
        themeComboBox.addItem("Custom Geometry");
        themeComboBox.addItem("Geometry");
        themeComboBox.addItem("GeoRaster");
        themeComboBox.addItem("Image");
        themeComboBox.addItem("Network");
        themeComboBox.addItem("Topology");
        themeComboBox.addItem("Wfs");
        themeComboBox.addItem("Wms");
        // Geometry is preselected explicitly; the style combo has no such call, so it starts on
        // its first added item, Area, because JComboBox selects the first item added to an empty
        // model.
        themeComboBox.setSelectedItem("Geometry");
        styleComboBox.addItem("Area");
        styleComboBox.addItem("Color");
        styleComboBox.addItem("Line");
        styleComboBox.addItem("Marker");
        styleComboBox.addItem("Text");
        styleComboBox.addItem("Advanced");
        // Runs after the style button is preselected, so the style combo starts enabled and the
        // theme combo disabled.
        updateItemStatus();
    }

    /**
     * Only fills the display field; the user cannot edit it, and this class never reads it back.
     */
    public void setDatabase(String text)
    {
        databaseText.setText(text);
    }

    /**
     * Disables both combos first and then re-enables at most one, so each call leaves a state
     * derived only from the current radio selection; for basemap or tile layer both combos stay
     * disabled.
     */
    public void updateItemStatus()
    {
        themeComboBox.setEnabled(false);
        styleComboBox.setEnabled(false);
        if (themeRadioButton.isSelected())
        {
            themeComboBox.setEnabled(true);
        }
        else if (styleRadioButton.isSelected())
        {
            styleComboBox.setEnabled(true);
        }
    }

    private void bmapRadioButton_actionPerformed(ActionEvent e)
    {
        updateItemStatus();
    }

    private void themeRadioButton_actionPerformed(ActionEvent e)
    {
        updateItemStatus();
    }

    private void styleRadioButton_actionPerformed(ActionEvent e)
    {
        updateItemStatus();
    }

    /**
     * Checks the buttons in a fixed order and returns a fixed key; the tile layer button maps to
     * "TileLayer", not to its Tile_layer label key.
     */
    public String getSelectedMetadata()
    {
        if (bmapRadioButton.isSelected())
        {
            return "Basemap";
        }
        else if (themeRadioButton.isSelected())
        {
            return "Theme";
        }
        else if (styleRadioButton.isSelected())
        {
            return "Style";
        }
        else if (mapcacheRadioButton.isSelected())
        {
            return "TileLayer";
        }
        // Fallback reached only when no button in the group is selected.
        return null;
    }

    /**
     * Returns the combo's selection even while the theme combo is disabled, so callers should
     * check getSelectedMetadata first; the selection starts as Geometry.
     */
    public String getSelectedTheme()
    {
        return themeComboBox.getSelectedItem().toString();
    }
    /**
     * Same as getSelectedTheme but for the style combo, whose selection starts on Area.
     */
    public String getSelectedStyle()
    {
        return styleComboBox.getSelectedItem().toString();
    }

    /**
     * Like the other three radio handlers, ignores the event and only resyncs which combo is
     * enabled.
     */
    private void mapcacheRadioButton_actionPerformed(ActionEvent e) {
        updateItemStatus();
    }
}
