package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The third panel of the 'Image Importer' Wizard.
 * 
 * This panel is used to specify the SRID, the model location, the top left
 * coordinates and the resolution to be assigned to the image to import.
 * The reference values can also be read from a world (TFW) file.
 */
public class IIPanelThree extends JPanel implements WizardValidateListener {

    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    // data source type used
    private String dataSource = null;

    /*
     * Variables definition & initialization.
     */
    // Data references panel
    private JPanel dataPanel = new JPanel();
    // Spatial reference (SRID) label
    private JLabel jLabel2 = new JLabel();
    // SRID text field
    private JTextField sridTextField = new JTextField();
    // Button used to call the SRID select panel
    private JButton sridButton = new JButton();
    // Top left image coordinates label
    private JLabel tlcLabel = new JLabel();
    // Top left image coordinates x-label
    private JLabel xtlcLabel = new JLabel();
    // Top left image coordinates x-value
    private JTextField xtlcTextField = new JTextField();
    // Top left image coordinates y-label
    private JLabel ytlcLabel = new JLabel();
    // Top left image coordinates y-value
    private JTextField ytlcTextField = new JTextField();
    // X resolution label
    private JLabel xresLabel = new JLabel();
    // Y resolution label
    private JLabel yresLabel = new JLabel();
    // x-resolution value 
    private JTextField xresTextField = new JTextField();
    // y-resolution value
    private JTextField yresTextField = new JTextField();
    private JLabel modelLabel = new JLabel();
    private JComboBox modelLocation = new JComboBox();
    private JRadioButton coordRadioButton = new JRadioButton();
    private JRadioButton tfwRadioButton = new JRadioButton();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private SRIDPanel sridPanel = null;
    // fixed SRID the user must keep (0 means no restriction)
    private long fixedSRID = 0;
    private JLabel titleLabel = new JLabel();
    // flag used to turn on/off the validation of reference parameters
    private boolean validateCoords = true;
    // flag set when the reference parameters were read from a tfw file
    private boolean tfwInUse = false;
    // rotation values read from the tfw file
    private double rotX = 0.0;
    private double rotY = 0.0;

    /**
     * 3rd panel constructor.
     * @param dsrSource
     */
    public IIPanelThree(String dsrSource) {
        // set the data source type
        this.dataSource = dsrSource;
        // Any layout failure is only printed, so the panel is still built, possibly with some
        // components missing.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Design and initialize items for the third panel in the 
     * 'Image Importer' Wizard.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(386, 228));
        dataPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_georeference")));
        dataPanel.setLayout(gridBagLayout4);
        jLabel2.setText(MessagesBundle.getMessage("Label_spatial_reference"));
        sridButton.setText(MessagesBundle.getMessage("Button_srid"));
        sridButton.setToolTipText(MessagesBundle.getMessage("Button_srid_tooltip"));
        sridButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sridButton_actionPerformed(e);
            }
        });
        tlcLabel.setText(MessagesBundle.getMessage("Label_top_left"));
        xtlcLabel.setText(MessagesBundle.getMessage("Label_top_left_x"));
        ytlcLabel.setText(MessagesBundle.getMessage("Label_top_left_y"));
        xresLabel.setText(MessagesBundle.getMessage("Label_resolution_x"));
        yresLabel.setText(MessagesBundle.getMessage("Label_resolution_y"));
        coordRadioButton.setText(MessagesBundle.getMessage("Label_coordinate"));
        tfwRadioButton.setText(MessagesBundle.getMessage("Label_world_file"));
        coordRadioButton.setSelected(true);
        modelLabel.setText(MessagesBundle.getMessage("Label_model_location"));
        // The index order matters: the TFW reader selects index 0 (CENTER), and
        // setModelLocationIndex accepts only 0 and 1.
        modelLocation.addItem("CENTER");
        modelLocation.addItem("UPPERLEFT");
        // UPPERLEFT is the default when the coordinates are typed by hand.
        modelLocation.setSelectedIndex(1);
        titleLabel.setText(MessagesBundle.getMessage("Georaster_reference_parameters"));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        this.add(sridTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        this.add(sridButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(modelLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(modelLocation, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        this.add(xtlcLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(xtlcTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(ytlcLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(ytlcTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(xresLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        this.add(xresTextField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(yresLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(yresTextField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        // set default SRID
        sridTextField.setText("262148"); //$NON-NLS-1$ 
    }

    /**
     * Sets a fixed SRID; when it is not 0, validation only accepts this SRID.
     * @param srid
     */
    public void setFixedSRID(long srid) {
        this.fixedSRID = srid;
    }

    /**
     * Check if the texts values are valid for processing.
     * @param event
     */
    public void wizardValidatePage(WizardEvent event) {
        // check for a valid srid value
        long srid = getSRID();
        // getSRID returns 0 for text it cannot parse, so empty or non-numeric input fails this
        // check the same way as zero or a negative SRID.
        if (srid < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_srid_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        // if a fixed SRID is set, the SRID used must be equal to it
        if ((fixedSRID != 0) && (srid != fixedSRID)) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("georaster_Srid_exists", String.valueOf(fixedSRID)), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            // reset SRID value
            setSRID(fixedSRID);
            ((Cancelable) event).cancel();
            return;
        }
        // check coordinates values
        if (validateCoords) {
            // Each getter returns NaN for text it cannot parse. The checks stop at the first bad
            // field, so only one warning is shown per attempt.
            double value = getXValue();
            if (Double.isNaN(value)) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_topleftx_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            value = getYValue();
            if (Double.isNaN(value)) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_toplefty_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            // check resolution values
            value = getXResolution();
            if (Double.isNaN(value)) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_x_resolution"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            value = getYResolution();
            if (Double.isNaN(value)) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_y_resolution"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }

    /**
     * Enable the input and selection of values (GUI components) for the  
     * top left corner coordinates and the terrain resolution values.
     */
    public void enableCoordinateFields() {
        xtlcTextField.setEnabled(true);
        ytlcTextField.setEnabled(true);
        xresTextField.setEnabled(true);;
        yresTextField.setEnabled(true);
    }

    /**
     * Disable the input and selection of values (GUI components) for the  
     * top left corner coordinates and the terrain resolution values.
     */
    public void disableCoordinateFields() {
        xtlcTextField.setEnabled(false);
        ytlcTextField.setEnabled(false);
        xresTextField.setEnabled(false);;
        yresTextField.setEnabled(false);
    }

    /**
     * Set GUI components for the top left corner coordinates and the terrain 
     * resolution values as visible (appear on the GUI) or invisible (vanish 
     * from the GUI).
     * 
     * @param value
     */
    public void setCoordinateFieldsVisible(boolean value) {
        xtlcLabel.setVisible(value);
        xtlcTextField.setVisible(value);
        ytlcLabel.setVisible(value);
        ytlcTextField.setVisible(value);
        xresLabel.setVisible(value);
        xresTextField.setVisible(value);
        yresLabel.setVisible(value);
        yresTextField.setVisible(value);
    }

    /**
     * Retrieves the reference information from the TFW file (if given) and 
     * sets it as the coordinate values to use. 
     * @param tfwFileName
     * @return true if the file was read
     */
    public boolean useTfwFile(String tfwFileName) {
        // Reset the rotation values and the flag first, so a null name or a failed read never
        // leaves values from an earlier file in place.
        rotX = 0.0;
        rotY = 0.0;
        tfwInUse = false;
        // A null name means no world file; the flag stays false and the coordinate fields keep
        // whatever they held.
        if (tfwFileName == null) {
            return false;
        }
        BufferedReader br = null;
        try {
            // The file is read as six lines in a fixed order: x resolution, y rotation, x
            // rotation, y resolution, upper left x, upper left y. A file with fewer lines makes
            // readLine return null, and parseDouble then throws a NullPointerException, which the
            // handler below catches.
            FileReader fr = new FileReader(tfwFileName);
            br = new BufferedReader(fr);
            String record = null;
            // read x resolution
            record = br.readLine();
            // The x resolution is stored as an absolute value, so -0.5 becomes 0.5. The y
            // resolution below keeps its sign, which is often negative in world files.
            double resX = Math.abs(Double.parseDouble(record));
            // read rotation along y axis
            record = br.readLine();
            rotY = Double.parseDouble(record);
            // read rotation along x axis
            record = br.readLine();
            rotX = Double.parseDouble(record);
            // read y resolution
            record = br.readLine();
            // A line that is not a number makes parseDouble throw NumberFormatException, which
            // the handler below catches.
            double resY = Double.parseDouble(record);
            // read upper left coordinate along x
            record = br.readLine();
            double ulX = Double.parseDouble(record);
            // read upper left coordinate along y
            record = br.readLine();
            double ulY = Double.parseDouble(record);
            // set the values for coordinates info
            setXValue(ulX);
            setYValue(ulY);
            setXResolution(resX);
            setYResolution(resY);
            // set the model location to center
            modelLocation.setSelectedIndex(0);
        } catch (Exception io) {
            // The values are cleared again here because rotY and rotX may already hold values from
            // the lines read before the error.
            rotX = 0.0;
            rotY = 0.0;
            tfwInUse = false;
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The flag is set only after a complete read, so isTfwInUse returns true only when all six
        // values were applied.
        tfwInUse = true;
        return true;
    }

    /**
     * Returns the current value of the X coordinate value.
     * @return
     */
    public double getXValue() {
        // Parsing is locale dependent, so "1,5" reads as 1.5 only in locales that use a comma as
        // the decimal separator. NumberFormat.parse also stops at the first character it cannot
        // use, so "12abc" gives 12 rather than NaN.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(xtlcTextField.getText()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * This method sets the x coordinate value of the top left image
     * corner.
     * @param value
     */
    public void setXValue(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        // The default format groups digits and keeps at most three fraction digits, so the
        // fraction limit is lifted to keep the full value.
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        xtlcTextField.setText(nf.format(value));
    }

    /**
     * This method returns the y coordinate value of the top left image 
     * corner.
     * @return
     */
    public double getYValue() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(ytlcTextField.getText()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * This method sets the y coordinate value of the top left image 
     * corner.
     * @param value
     */
    public void setYValue(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        ytlcTextField.setText(nf.format(value));
    }

    /**
     * This method returns the x resolution value set for the image.
     * @return
     */
    public double getXResolution() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(xresTextField.getText()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * This method sets the x resolution value for the image
     * @param value
     */
    public void setXResolution(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        xresTextField.setText(nf.format(value));
    }

    /**
     * This method returns the y resolution value for the image.
     * @return
     */
    public double getYResolution() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(yresTextField.getText()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * This method sets the y resolution value for the image.
     * @param value
     */
    public void setYResolution(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        yresTextField.setText(nf.format(value));
    }

    /**
     * This method returns the current srid value used in the image 
     * to import.
     * @return
     */
    public long getSRID() {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // longValue drops any fraction, so "4326.7" becomes 4326. The default SRID text
            // "262148" would show as "262,148" after a round trip through setSRID; parse still
            // reads it back in a locale that uses commas for grouping.
            return nf.parse(sridTextField.getText()).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * This method sets the srid value used in the image to import.
     * @param value
     */
    public void setSRID(long value) {
        NumberFormat nf = NumberFormat.getInstance();
        sridTextField.setText(nf.format(value));
    }

    /**
     * This method is called when the SRID button is pushed.
     * It allows to select the SRID to use for the image to import.
     * @param e
     */
    private void sridButton_actionPerformed(ActionEvent e) {
        // initialize the SRID panel
        if (sridPanel == null) {
            sridPanel = new SRIDPanel();
        }
        // create a dialog to display srid panel
        OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid"), sridPanel);

        sridPanel.loadSRIDs(dataSource);
        // set help topic for panel
        sridDialog.setHelpTopic("srid_selection");
        // set size for dialog
        sridDialog.setSize(450, 350);
        // show the dialog
        sridDialog.show();
        // check if the user selects any value and the processing was not cancelled 
        if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null) {
            // A selection that is not an integer is ignored, and the field keeps its previous
            // value.
            try {
                int srid = Integer.parseInt(sridPanel.getSelectedSRID());
                // set the parameter.
                setSRID(srid);
            } catch (Exception ex) {
            }
        }
        sridDialog.dispose();
    }

    /**
     * This method returns the Georaster model location to apply.
     * @return
     */
    public int getModelLocationIndex() {
        return modelLocation.getSelectedIndex();
    }

    /**
     * getSelectedItem returns null if the combo box has no selection, and toString would then
     * throw. The constructor always selects an item.
     */
    public String getModelLocationString() {
        return modelLocation.getSelectedItem().toString();
    }

    /**
     * Indexes outside 0..1 are ignored silently, which leaves the current selection as it was.
     */
    public void setModelLocationIndex(int index) {
        if ((index >= 0) && (index <= 1)) {
            modelLocation.setSelectedIndex(index);
        } else {
            return;
        }
    }

    /**
     * Set the flag that turns on/off the validation for the reference coordinates
     * used in the process of import georaster.
     * 
     * @param value
     */
    public void setValidateCoordinates(boolean value) {
        validateCoords = value;
    }

    /**
     * This method returns the flag used in this panel to turn on/off the 
     * validation for the reference coordinates used in the process of 
     * import georaster.
     * @return
     */
    public boolean getValidateCoordinates() {
        return this.validateCoords;
    }

    /**
     * This method returns whether the TFW file reference information is in use or not.    
     * @return
     */
    public boolean isTfwInUse() {
        return tfwInUse;
    }

    /**
     * This method returns the x rotation read from the TFW file.
     * @return
     */
    public double getXRotation() {
        return rotX;
    }

    /**
     * This method returns the y rotation read from the TFW file.
     * @return
     */
    public double getYRotation() {
        return rotY;
    }
}
