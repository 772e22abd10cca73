/*
 * Collects the web page settings: a tile layer chosen from a combo box, a page title, a page
 * header and a map height in pixels. Labels sit right-aligned in column 0 and fields stretch
 * across column 1. The constructor fills the layer list before the components are laid out. Title,
 * header and height start with defaults that callers can overwrite through the setters.
 * wizardValidatePage blocks leaving the page while no tile layer is available.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The wizard panel for the web page parameters: tile layer, page title,
 * page header and map height.
 */
public class ABPanelOne extends JPanel implements WizardValidateListener
{
    private JLabel titleLabel = new JLabel();
    private JLabel layerLabel = new JLabel();
    /**
     * Holds the layer names given to setTileLayers; it is empty when none were given.
     */
    private JComboBox layerField = new JComboBox();
    private JLabel pagetitleLabel = new JLabel();
    private JTextField pagetitleField = new JTextField();
    private JLabel pageheaderLabel = new JLabel();
    private JTextField pageheaderField = new JTextField();
    private JLabel mapheightLabel = new JLabel();
    private JTextField mapheightField = new JTextField();

    public ABPanelOne(String[] tileLayers) {
        super();
        // The combo box already exists as a field, so the layer list can be filled before jbInit
        // lays out the components.
        this.setTileLayers(tileLayers);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));
        this.setPreferredSize(new Dimension(440, 170));

        titleLabel.setText(MessagesBundle.getMessage("Web_page_parameters"));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));

        layerLabel.setText(MessagesBundle.getMessage("Tile_layer"));

        pagetitleLabel.setText(MessagesBundle.getMessage("Label_page_title"));

        pageheaderLabel.setText(MessagesBundle.getMessage("Label_page_header"));

        mapheightLabel.setText(MessagesBundle.getMessage("Label_map_height_px"));

        this.add(titleLabel,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));

        this.add(layerLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(20, 10, 0, 0), 0, 0));

        this.add(layerField,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(20, 10, 0, 10), 0, 0));

        this.add(pagetitleLabel,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));

        this.add(pagetitleField,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));

        this.add(pageheaderLabel,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));

        this.add(pageheaderField,
                 new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));

        this.add(mapheightLabel,
                 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                        , GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 0), 0, 0));

        this.add(mapheightField,
                 new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                        , GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 10), 0, 0));

        pagetitleField.setText(MessagesBundle.getMessage("Oracle_maps_application"));
        pageheaderField.setText(MessagesBundle.getMessage("Oracle_maps_sample"));
        // Default map height of 500; it is written in the current locale's number format, like
        // every later value.
        this.setMapHeight(500);
    }

    /**
     * getTileLayer returns null only when the combo box has no items, so this check fails only if
     * no layers were supplied. The event is cast to Cancelable to stop the wizard from moving on.
     */
    public void wizardValidatePage(WizardEvent event) {
        if (getTileLayer() == null) { //tile layer name must be provided
            JOptionPane.showMessageDialog(
                this, MessagesBundle.getMessage("Undefined_tilelayer_name"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    public String getTileLayer() {
        // An empty combo box yields null, which validation treats as a missing tile layer.
        if (layerField.getItemCount() < 1) return null;

        return layerField.getSelectedItem().toString();
    }

    public void setTileLayers(String[] layers) {
        // The old items are always cleared, so a null or empty array leaves an empty list instead
        // of keeping the previous layers.
        layerField.removeAllItems();
        if (layers == null || layers.length == 0) {
            return;
        }

        for (int i = 0; i < layers.length; i++)
            layerField.addItem(layers[i]);
    }

    public String getPageTitle() {
        return pagetitleField.getText();
    }

    public void setPageTitle(String title) {
        // A null title is shown as an empty field, so getPageTitle returns "" rather than null.
        if (title == null) {
            pagetitleField.setText("");
        }
        else {
            pagetitleField.setText(title);
        }
    }

    public String getPageHeader() {
        return pageheaderField.getText();
    }

    public void setPageHeader(String header) {
        // As with the title, null becomes an empty field.
        if (header == null) {
            pageheaderField.setText("");
        }
        else {
            pageheaderField.setText(header);
        }
    }

    public void setMapHeight(int height) {
        // Uses the default locale's format, which may add grouping. For example, 1500 may appear
        // as "1,500" in a US locale, and getMapHeight parses that back to 1500 because it uses the
        // same format.
        NumberFormat nf = NumberFormat.getInstance();
        mapheightField.setText(nf.format(height));
    }

    public int getMapHeight() {
        String text = mapheightField.getText();
        // An empty field yields 0 rather than an error.
        if (text == null || text.length() == 0) return 0;

        NumberFormat nf = NumberFormat.getInstance();
        try {
            // NumberFormat.parse reads from the start of the text and ignores trailing characters,
            // so "500px" gives 500. intValue drops any fraction, so "12.7" gives 12.
            return nf.parse(text).intValue();
        } catch (Exception e) {
            // Text that does not start with a number yields 0. This is the same result as an empty
            // field, so callers cannot tell the two cases apart.
            return 0;
        }
    }
}
