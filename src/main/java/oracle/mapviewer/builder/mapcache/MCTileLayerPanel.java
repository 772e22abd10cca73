/*
 * Lays out a four-row GridBag form: a caption row showing the name passed to the constructor, two
 * label and text field rows for the map server URL and data source, and a definition area that
 * takes all spare space. Callers push values in through the setters and read the two text fields
 * back through getters that trim surrounding whitespace. The definition can only be set from here;
 * no getter reads it back.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.XMLPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Shows a tile layer's definition, and the map server (URL and data source name) that serves the
 * layer's tiles.
 */
public class MCTileLayerPanel extends JPanel {
    private JTextField serverField = new JTextField();
    private JTextField dataSourceField = new JTextField();
    private XMLPanel xmlPanel = new XMLPanel();

    public MCTileLayerPanel(String name) {
        this.setLayout(new GridBagLayout());
        // The caption spans both columns (gridwidth 2), so it sits above the label and field pairs
        // instead of inside the label column.
        this.add(new JLabel(name), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        this.add(new JLabel(MessagesBundle.getMessage("Label_mapserver_url")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        // A weightx of 1.0 with HORIZONTAL fill lets the text field stretch as the panel widens,
        // while the label column keeps weight 0 and its preferred width.
        this.add(serverField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        this.add(new JLabel(MessagesBundle.getMessage("Label_mapserver_datasource")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(dataSourceField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
        xmlPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Definition")));
        // This is the only cell with weighty 1.0 and BOTH fill, so all extra vertical space goes
        // to the definition area.
        this.add(xmlPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    }

    public void setDefinition(String definition) {
        xmlPanel.setText(definition);
    }

    public String getMapViewerServer() {
        // The text is trimmed on the way out, so " mvdemo " comes back as "mvdemo", while the
        // setter stores the text exactly as given.
        return serverField.getText().trim();
    }

    public void setMapViewerServer(String url) {
        serverField.setText(url);
    }

    public String getMapViewerDataSource() {
        return dataSourceField.getText().trim();
    }

    public void setMapViewerDataSource(String dataSource) {
        dataSourceField.setText(dataSource);
    }
}
