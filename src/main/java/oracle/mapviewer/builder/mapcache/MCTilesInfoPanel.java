/*
 * Builds a titled four-row form for tile storage, width, height and format, with a browse button
 * beside the storage field. The button opens a directory-only chooser that starts from the current
 * storage text and writes the chosen path back into that field. The getters read the widgets at
 * call time. Width and height are parsed through toInt, so bad input never throws here. The
 * storage path is returned untrimmed.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Where and how the tiles of a tile layer are stored: the storage directory, the tile width and
 * height in pixels, and the image format (PNG, PNG8, GIF or JPEG).
 */
public class MCTilesInfoPanel extends JPanel {
    private JTextField storageField = new JTextField();
    private JButton browseButton = new JButton("...");
    /**
     * Both size fields start as "256" with a width of 6 columns, so getTileWidth and getTileHeight
     * return 256 until the user edits them.
     */
    private JTextField widthField = new JTextField("256", 6);
    private JTextField heightField = new JTextField("256", 6);
    private JComboBox formatCombo = new JComboBox(new String[] { "PNG", "PNG8", "GIF", "JPEG" });

    public MCTilesInfoPanel() {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tiles")));
        addRow(0, MessagesBundle.getMessage("Label_tile_storage"), storageField);
        // The button goes straight into column 2 of row 0, beside the storage field that addRow
        // puts in column 1. It carries the right margin of 10, because the fields placed by addRow
        // have no right inset.
        this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        addRow(1, MessagesBundle.getMessage("Label_tile_width"), widthField);
        addRow(2, MessagesBundle.getMessage("Label_tile_height"), heightField);
        addRow(3, MessagesBundle.getMessage("Label_tile_format"), formatCombo);
        browseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The chooser is opened at the path currently typed in the storage field.
                    JFileChooser chooser = new JFileChooser(storageField.getText());
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // Only an approved selection changes the field; cancelling the dialog leaves
                    // the previous path in place.
                    if (chooser.showOpenDialog(MCTilesInfoPanel.this) == JFileChooser.APPROVE_OPTION)
                        storageField.setText(chooser.getSelectedFile().getPath());
                }
            });
    }

    /**
     * Labels go in column 0 with weight 0 and fields in column 1 with weightx 1.0 and HORIZONTAL
     * fill, so only the field column grows when the panel widens.
     */
    private void addRow(int row, String label, Component field) {
        this.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }

    public String getTileStorage() {
        return storageField.getText();
    }

    /**
     * 0 when the field does not hold a whole number.
     */
    public int getTileWidth() {
        return toInt(widthField.getText());
    }

    public int getTileHeight() {
        return toInt(heightField.getText());
    }

    public String getTileFormat() {
        return (String)formatCombo.getSelectedItem();
    }

    private static int toInt(String text) {
        try {
            // The text is trimmed before parsing, so " 512 " gives 512 and "-5" gives -5. Input
            // such as "512px" or an empty field falls into the catch and yields 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
