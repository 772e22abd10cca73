/*
 * Collects the application's map server URL and data source, its initial center, zoom level and
 * SRID, and the HTML file to write. Each getter reads its text field on demand and turns text that
 * does not parse into a sentinel: NaN for the center, -1 for the zoom level and SRID, and 0 for an
 * empty SRID. wizardValidatePage tests those sentinels and the empty strings, warns, and cancels
 * the page change. The setters only write text, so the page can be prefilled before it is shown.
 * The Select button fills the file field from a save dialog and records the folder it ended in.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;

/**
 * The wizard panel for the application's map server (URL and data source), its initial map
 * center, zoom level and SRID, and the HTML file the application is written to.
 */
public class ABPanelFive extends JPanel implements WizardValidateListener {
    private ApplicationBuilderWizard wizard = null;
    private JTextField serverTxt = new JTextField();
    private JTextField dataSourceTxt = new JTextField();
    private JTextField cxTxt = new JTextField();
    private JTextField cyTxt = new JTextField();
    /**
     * Starts at "0" so an untouched zoom field parses to 0 and passes the non-negative check in
     * wizardValidatePage.
     */
    private JTextField zoomTxt = new JTextField("0");
    private JTextField sridTxt = new JTextField();
    private JTextField fileTxt = new JTextField();
    private JButton fileButton = new JButton(MessagesBundle.getMessage("Button_select"));

    /**
     * Rows 0 to 6 put a label in column 0 and a field in column 1, and the file button sits in
     * column 2 beside the file field.
     */
    public ABPanelFive() {
        this.setLayout(new GridBagLayout());
        addRow(0, MessagesBundle.getMessage("Label_mapserver_url"), serverTxt);
        addRow(1, MessagesBundle.getMessage("Label_mapserver_datasource"), dataSourceTxt);
        addRow(2, MessagesBundle.getMessage("Label_center_x"), cxTxt);
        addRow(3, MessagesBundle.getMessage("Label_center_y"), cyTxt);
        addRow(4, MessagesBundle.getMessage("Label_zoom_level"), zoomTxt);
        addRow(5, MessagesBundle.getMessage("Label_srid"), sridTxt);
        addRow(6, MessagesBundle.getMessage("Label_html_file"), fileTxt);
        this.add(fileButton, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        // This empty label spans all three columns in row 7 with weight 1.0 both ways, so it takes
        // the spare space and keeps the rows packed at the top.
        this.add(new JLabel(), new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                 GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        fileButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
                    chooser.setFileFilter(new ExtensionFilter(new String[] {"html", "htm"}));
                    // Only an approved dialog changes anything: cancelling leaves both the file
                    // field and the remembered folder as they were. The path is copied exactly as
                    // chosen.
                    if (chooser.showSaveDialog(ABPanelFive.this) == JFileChooser.APPROVE_OPTION) {
                        fileTxt.setText(chooser.getSelectedFile().getPath());
                        GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
                    }
                }
            });
    }

    /**
     * The label gets no horizontal weight, while the field has weightx 1.0 and HORIZONTAL fill, so
     * only the fields widen when the panel grows.
     */
    private void addRow(int row, String label, JComponent field) {
        this.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }

    /**
     * Keeps the page until the server, data source and file are given and the center, zoom level
     * and SRID are numbers.
     */
    public void wizardValidatePage(WizardEvent event) {
        String message = null;
        // The checks run in this order and only the first failure is reported. For example, a
        // missing server hides a bad center value until the server is given.
        if (getMapViewerServer().length() == 0 || getMapViewerDataSource().length() == 0)
            message = MessagesBundle.getMessage("Undefined_mapserver");
        else if (Double.isNaN(getCenterX()) || Double.isNaN(getCenterY()))
            message = MessagesBundle.getMessage("Invalid_center_values");
        else if (getZoomLevel() < 0 || getSrid() < 0)
            message = MessagesBundle.getMessage("Invalid_zoom_srid");
        else if (getFileToSave().length() == 0)
            message = MessagesBundle.getMessage("Undefined_html_file");
        if (message != null) {
            // The cast requires the wizard's event to implement Cancelable. Cancelling keeps the
            // wizard on this page.
            JOptionPane.showMessageDialog(this, message, MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
        }
    }

    public void setWizard(ApplicationBuilderWizard wizard) {
        this.wizard = wizard;
    }

    public String getMapViewerServer() {
        return serverTxt.getText().trim();
    }

    public void setMapViewerServer(String server) {
        serverTxt.setText(server);
    }

    public String getMapViewerDataSource() {
        return dataSourceTxt.getText().trim();
    }

    public void setMapViewerDataSource(String dataSource) {
        dataSourceTxt.setText(dataSource);
    }

    /**
     * NaN when the field does not hold a number.
     */
    public double getCenterX() {
        // "abc" gives NaN, which the validation rejects.
        return toDouble(cxTxt.getText());
    }

    public void setCenterX(double x) {
        cxTxt.setText(String.valueOf(x));
    }

    public double getCenterY() {
        return toDouble(cyTxt.getText());
    }

    public void setCenterY(double y) {
        cyTxt.setText(String.valueOf(y));
    }

    /**
     * -1 when the field does not hold a whole number.
     */
    public int getZoomLevel() {
        // "2.5" fails Integer.parseInt and becomes -1. A typed "-3" also fails the zoom check,
        // because any negative value is refused.
        return toInt(zoomTxt.getText());
    }

    public void setZoomLevel(int level) {
        zoomTxt.setText(String.valueOf(level));
    }

    /**
     * 0 when the field is empty (the application then uses its default SRID), -1 when it does not
     * hold a whole number.
     */
    public int getSrid() {
        // The emptiness test comes first because toInt("") would return -1 and fail validation. An
        // empty SRID becomes 0 and passes instead.
        return sridTxt.getText().trim().length() == 0 ? 0 : toInt(sridTxt.getText());
    }

    public void setSrid(int srid) {
        sridTxt.setText(String.valueOf(srid));
    }

    public String getFileToSave() {
        return fileTxt.getText().trim();
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * The text is trimmed because Integer.parseInt rejects surrounding spaces, so " 8307 " still
     * reads as 8307.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // -1 serves as the failure marker. Callers treat any negative result as invalid, so a
            // typed "-1" is refused in the same way.
            return -1;
        }
    }
}
