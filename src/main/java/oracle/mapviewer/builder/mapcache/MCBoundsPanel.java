package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;

/**
 * MCBoundsPanel: a panel widget to define dimension of base cached layer. It
 * gets and sets map's SRID and bounds.
 * 
 */
public class MCBoundsPanel extends ParameterPanel {
    // data source to be used for MBR/SRID conversion
    private String dataSource = null;

    // MCBoundsPanel UI components
    private JLabel sridLabel = new JLabel();
    private JTextField sridField = new JTextField();
    private JButton sridButton = new JButton();
    private JLabel xminLabel = new JLabel();
    private JTextField xminField = new JTextField();
    private JLabel yminLabel = new JLabel();
    private JTextField yminField = new JTextField();
    private JLabel xmaxLabel = new JLabel();
    private JTextField xmaxField = new JTextField();
    private JLabel ymaxLabel = new JLabel();
    private JTextField ymaxField = new JTextField();
    private JButton boundsButton = new JButton();
    private JLabel labelFiller = new JLabel();

    // preview panel to grab map bounds from
    private PreviewPanel preview = null;

    // a flag to show if current cached map definition is modified or not
    private boolean modified = false;

    // SRID panel used in dialog
    private SRIDPanel sridPanel = null;

    /**
     * Constructor, it creates a new MCBoundsPanel instance
     * 
     * @param dsrc
     *            name of the data source
     */
    public MCBoundsPanel(String dsrc) {
        dataSource = dsrc;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private method to initialize UI elements
     */
    private void jbInit() throws Exception {
        // set the layout and UI size
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(323, 169));
        this.setPreferredSize(new Dimension(325, 170));

        // SRID components
        sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
        sridButton.setText(MessagesBundle.getMessage("Button_select"));
        sridButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sridButton_actionPerformed(e);
            }
        });

        // map bounds components
        xminLabel.setText(MessagesBundle.getMessage("Label_x_min"));
        yminLabel.setText(MessagesBundle.getMessage("Label_y_min"));
        xmaxLabel.setText(MessagesBundle.getMessage("Label_x_max"));
        ymaxLabel.setText(MessagesBundle.getMessage("Label_y_max"));
        boundsButton.setText(MessagesBundle
                .getMessage("Button_update_from_map"));

        boundsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boundsButton_actionPerformed(e);
            }
        });

        // add the components to the layout
        this.add(sridLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(sridField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 100, 0));
        this.add(sridButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        0, 0, 10), 0, 0));
        this.add(boundsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(xminLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(xminField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        this.add(yminLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(yminField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        this.add(xmaxLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(xmaxField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        this.add(ymaxLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(ymaxField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));

        // add key listener to detect if any map bounds is changed.
        addKeyListener(xminField);
        addKeyListener(yminField);
        addKeyListener(xmaxField);
        addKeyListener(ymaxField);
    }

    /**
     * Returns current SRID used by all map coordinates in this panel.
     * 
     * @return current SRID in effect
     */
    public long getSRID() {
        String value = sridField.getText();
        // Zero stands for "no SRID chosen" and is treated that way by both button handlers.
        if (value == null || value.length() == 0)
            return 0;

        // Locale-aware parsing matches setSRID, which writes grouping separators (e.g. 8,307 in an
        // English locale); Long.parseLong would reject that text.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // NumberFormat.parse stops at the first unparsable character, so "82a" yields 82
            // rather than 0.
            return nf.parse(value).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sets current SRID used by all map coordinates in this panel. Changing
     * this information does not make any coordinate conversion. Coordinate
     * conversion need to be made before call this method.
     * 
     * @param srid
     *            - SRID to be set.
     */
    public void setSRID(long srid) {
        NumberFormat nf = NumberFormat.getInstance();
        sridField.setText(nf.format(srid));
    }

    /**
     * Returns the X minimum value of map layer bounds
     * 
     * @return X minimum value for map bounds
     */
    public double getXmin() {
        String text = xminField.getText();
        return getDoubleValue(text);
    }

    /**
     * Sets X minimum value of map layer bounds. Changing this information does
     * not make any coordinate conversion. Coordinate conversion need to be made
     * before call this method.
     * 
     * @param value
     *            - X minimum value for map layer bounds
     */
    public void setXmin(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        xminField.setText(nf.format(value));
    }

    private double getDoubleValue(String text) {
        // NaN marks an empty or unparsable bound; sridButton_actionPerformed tests for it before
        // converting.
        if (text == null || text.length() == 0)
            return Double.NaN;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(text).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Returns the Y minimum value of map layer bounds
     * 
     * @return Y minimum value for map bounds
     */
    public double getYmin() {
        String text = yminField.getText();
        return getDoubleValue(text);
    }

    /**
     * Sets the Y minimum value of map layer bounds. Changing this information
     * does not make any coordinate conversion. Coordinate conversion need to be
     * made before call this method.
     * 
     * @param value
     *            - Y minimum value for map bounds
     */
    public void setYmin(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        yminField.setText(nf.format(value));
    }

    /**
     * Returns the X maximum value of map layer bounds
     * 
     * @return X maximum value for map bounds
     */
    public double getXmax() {
        String text = xmaxField.getText();
        return getDoubleValue(text);
    }

    /**
     * Sets X maximum value of map layer bounds. Changing this information does
     * not make any coordinate conversion. Coordinate conversion need to be made
     * before call this method.
     * 
     * @param value
     *            - X maximum value for map layer bounds
     */
    public void setXmax(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        xmaxField.setText(nf.format(value));
    }

    /**
     * Returns the Y maximum value of map layer bounds
     * 
     * @return Y maximum value for map bounds
     */
    public double getYmax() {
        String text = ymaxField.getText();
        return getDoubleValue(text);
    }

    /**
     * Sets the Y maximum value of map layer bounds. Changing this information
     * does not make any coordinate conversion. Coordinate conversion need to be
     * made before call this method.
     * 
     * @param value
     *            - Y maximum value for map bounds
     */
    public void setYmax(double value) {
        NumberFormat nf = NumberFormat.getInstance();
        ymaxField.setText(nf.format(value));
    }

    /**
     * Returns the status flag of modification.
     * 
     * @return true is modified. false is not modified.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Set the status flag of modification.
     * 
     * @param m
     *            modification flag to be set.
     */
    public void setModified(boolean m) {
        modified = m;
    }

    /**
     * Add key listener to an input text field
     * 
     * @param field
     *            - the input text field to add listener to
     */
    private void addKeyListener(JTextField field) {
        field.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            // Every typed character in a bounds field marks the panel modified and notifies
            // listeners.
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
    }

    /*****************************************************************************
     * UI listeners
     ****************************************************************************/
    private void boundsButton_actionPerformed(ActionEvent e) {
        // Does nothing until a preview panel has been attached.
        if (preview == null)
            return;

        // A null MBR means nothing has been previewed yet, handled by the warning at the end.
        Rectangle2D rect = preview.getDrawPanel().getDataMBR();
        if (rect != null) {

            // detect if map is geodetic or not
            SRSCache sc = DSManager.getSRSCache(dataSource);
            SRS srs = sc.get(preview.getDrawPanel().getDataSRID());
            // Geodetic bounds are clamped to longitude -180..180 and latitude -90..90, e.g. x
            // -200..50 becomes -180..50.
            if (srs != null && srs.isGeodetic()) {
                // make sure map bounds is in geodetic space
                double xmin = rect.getX();
                double xmax = rect.getX() + rect.getWidth();
                double ymin = rect.getY();
                double ymax = rect.getY() + rect.getHeight();

                if (xmin < -180)
                    xmin = -180;

                if (xmax > 180)
                    xmax = 180;

                if (ymin < -90)
                    ymin = -90;

                if (ymax > 90)
                    ymax = 90;
                // This writes into the rectangle returned by the preview, so the clamped values
                // are also seen there.
                rect.setRect(xmin, ymin, xmax - xmin, ymax - ymin);
            }

            long currentSRID = getSRID();
            // With no SRID chosen yet the panel adopts the preview's SRID, so later conversions
            // have a source SRID.
            if (currentSRID == 0
                    || currentSRID == preview.getDrawPanel().getDataSRID()) {
                // no SRID conversion is involved, same SRID used everywhere.
                // we just push data MBR from preview into MCBoundsPanel.
                setXmin(rect.getX());
                setYmin(rect.getY());
                setXmax(rect.getX() + rect.getWidth());
                setYmax(rect.getY() + rect.getHeight());
                setSRID(preview.getDrawPanel().getDataSRID());
                modified = true;
                fireStateChanged();
            } else {
                // perform SRID conversion
                double[] outMBR = convertMapBounds(rect, preview
                        .getDrawPanel().getDataSRID(), (int) currentSRID);
                if (outMBR == null) {
                    // SRID conversion failed, show error message
                    JOptionPane.showMessageDialog(this,
                            "Unable to convert map bounds from SRID "
                                    + preview.getDrawPanel().getDataSRID()
                                    + " to SRID " + currentSRID,
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    // SRID conversion succeeded
                    setXmin(outMBR[0]);
                    setYmin(outMBR[1]);
                    setXmax(outMBR[2]);
                    setYmax(outMBR[3]);
                    modified = true;
                    fireStateChanged();
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, MessagesBundle
                    .getMessage("Preview_map_first"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);

        }
    }

    /**
     * Attach a preview panel to be used with this panel
     * 
     * @param prvPanel
     *            - preview panel to attach to
     */
    public void setPreviewPanel(PreviewPanel prvPanel) {
        preview = prvPanel;
    }

    /**
     * Called from SRID select button.
     * 
     * @param e
     *            - the action event
     */
    private void sridButton_actionPerformed(ActionEvent e) {
        if (sridPanel == null)
            sridPanel = new SRIDPanel();
        OlafDialog sridDialog = new OlafDialog(MessagesBundle
                .getMessage("Select_srid"), sridPanel);

        long currentSRID = getSRID();
        sridPanel.loadSRIDs(dataSource);
        sridDialog.setHelpTopic("srid_selection");
        sridDialog.setSize(450, 350);
        sridDialog.show();

        if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null) {
            // user has selected a new SRID, we need to make conversion from
            // the previous SRID to the new one.
            setSRID(Long.parseLong(sridPanel.getSelectedSRID()));
            // The field is set before converting, so the old SRID is captured above; with no
            // previous SRID the bounds are kept as they are.
            if (currentSRID != 0 && getSRID() != currentSRID) {
                modified = true;
                fireStateChanged();
                // perform map bounds conversion
                // no conversion needed if no bounds have been defined
                if (Double.isNaN(getXmin()) || Double.isNaN(getYmin())
                        || Double.isNaN(getXmax()) || Double.isNaN(getYmax())) {
                    sridDialog.dispose();
                    return;
                }
                // Bounds are read back through the formatted fields, so displayed rounding carries
                // into the conversion.
                Rectangle2D rect = new Rectangle2D.Double(getXmin(), getYmin(),
                        getXmax() - getXmin(), getYmax() - getYmin());
                double[] outMBR = convertMapBounds(rect, (int) currentSRID,
                        (int) getSRID());
                if (outMBR == null) {
                    // SRID conversion failed, show error message
                    JOptionPane.showMessageDialog(this,
                            "Unable to convert map bounds from SRID "
                                    + currentSRID + " to SRID " + getSRID(),
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                    // SRID conversion succeeded
                    setXmin(outMBR[0]);
                    setYmin(outMBR[1]);
                    setXmax(outMBR[2]);
                    setYmax(outMBR[3]);
                }
            }
        }
        // Disposed here on every path except the early return for undefined bounds, which disposes it itself.
        sridDialog.dispose();
    }

    /**
     * Converts map bounds from one SRID to another
     * 
     * @param rect
     *            is the map bounds to be converted
     * @param fromSRID
     *            the SRID to convert from
     * @param toSRID
     *            the SRID to convert to
     * @return the converted map bounds. If any error occurs, it returns null.
     */
    private double[] convertMapBounds(Rectangle2D rect, int fromSRID, int toSRID) {

        // Conversion needs the named data source's database connection.
        if (dataSource == null || rect == null)
            return null;

        Connection conn = null;
        try {
            // Throws ClassCastException for a non-database source; all failures become null.
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager
                    .get(dataSource);
            conn = adb.getConnection();

            double[] inMBR = new double[4];
            inMBR[0] = rect.getX();
            inMBR[1] = rect.getY();
            inMBR[2] = rect.getX() + rect.getWidth();
            inMBR[3] = rect.getY() + rect.getHeight();
            // The result is read as xmin, ymin, xmax, ymax, the same order as inMBR.
            return Util.convertMBR(inMBR, fromSRID, toSRID, conn);

        } catch (Exception e) {
            return null;
        } finally {
            // The connection is closed on both success and failure; close errors are ignored.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception re) {
                }
            }
        }
    }

}
