/*
 * Wizard page that collects the spatial reference ID and table options for a shapefile import. The
 * SRID lives as locale-formatted text in sridTxt, starts at 8307, and is changed through setSRID
 * or the SRID chooser dialog and read back through getSRID. Validation parses that text and
 * rejects negative or unparsable values; if both the data source and the shapefile name are set,
 * and the SRID is geodetic, it reads the file's bounding box and asks for confirmation when the
 * box goes past ±180 longitude or ±90 latitude. setShapefileName must be called before validation
 * for that extents check to run. The option getters for the extension and append boxes return
 * false while their box is disabled.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.util.ShapefileReaderJGeom;

/**
 * Dialog page to capture meta-data such as the SRID for the shapefile
 */
public class ISPanelTwo extends JPanel implements WizardValidateListener {
	private static final Logger log = LogFactory
            .getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Package-private; used to load SRIDs into the chooser and to ask whether an SRID is geodetic.
     */
    String datasource = null;

    private JButton sridButton = new JButton();
    private JTextField sridTxt = new JTextField();
    private JCheckBox extCheck = new JCheckBox();
    private JCheckBox appendCheck = new JCheckBox();
    private JCheckBox sptindexCheck = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel sridLabel = new JLabel();
    private JLabel fileLabel = new JLabel();
    /**
     * Created on the first button click and reused on later clicks.
     */
    private SRIDPanel sridPanel = null;

    /**
     * Set through setShapefileName; while it is null the extents check is skipped.
     */
    private String shapefileName = null;

    /*
     * Initialize the panel
     */
    public ISPanelTwo(String dsrc) {
        datasource = dsrc;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Initialize the panel
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(274,166));
        // The two section labels use literal English text rather than MessagesBundle keys.
        sridLabel.setText("Spatial Reference Information:");
        sridLabel.setFont(new Font("Dialog", 1, 14));
        fileLabel.setText("Table Information:");
        fileLabel.setFont(new Font("Dialog", 1, 14));
        sridButton.setText(MessagesBundle.getMessage("Button_srid"));
        sridButton.setToolTipText(MessagesBundle.getMessage("Button_srid_tooltip"));
        sridButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sridButton_actionPerformed(e);
            }
        } );
       
        extCheck.setText(MessagesBundle.getMessage("Label_shapefile_append"));
        appendCheck.setText(MessagesBundle.getMessage("Checkbox_append_records"));
        sptindexCheck.setText(MessagesBundle.getMessage("Checkbox_spatial_index"));
        // Spatial index creation is on by default.
        sptindexCheck.setSelected(true);
        
        this.add(sridLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        this.add(sridButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
        this.add(sridTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 50, 0));
        this.add(fileLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 5), 0, 0));
        this.add(extCheck, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10,0, 10), 0, 0));
        this.add(appendCheck, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10,0, 10), 0, 0));
        this.add(sptindexCheck, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
        		, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        // Written through setSRID so the default uses the same NumberFormat formatting that
        // getSRID and validation parse.
        setSRID(8307);
    }

    /*
     * Validate data entered
     */
    public void wizardValidatePage(WizardEvent event) {
        // Stays 0 unless parsing succeeds and the value is non-negative.
        long srid = 0;

        try {
            // The text is parsed here so that unparsable text throws and is reported below.
            // Negative values are also rejected.
            long value = NumberFormat.getInstance().parse(sridTxt.getText()).longValue();
            if(value < 0) {
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Invalid_srid_value"),
                    MessagesBundle.getMessage("Warning_message"), 
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
            srid = value;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, 
                        MessagesBundle.getMessage("Invalid_srid_value"),
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
            
            ((Cancelable)event).cancel();
            return;    
        }
        /*
         * Validate shapefile extents for geographic SRID
         */
        if (datasource != null && shapefileName != null) {
            // The geodetic check takes an int, so the long SRID is narrowed here.
            if (Methods.isGeodeticSRid(datasource, (int)srid)) {
                // A null rectangle means the file could not be read, and the check is quietly
                // skipped.
                Rectangle2D rect = getDataExtents();
                if (rect != null) {
                    double xmin = rect.getMinX();
                    double xmax = rect.getMaxX();
                    double ymin = rect.getMinY();
                    double ymax = rect.getMaxY();

                    // Any side out of range triggers the prompt, e.g. projected coordinates with
                    // xmax 500000 exceed 180.
                    if (xmin < -180 || xmax > 180 || ymin < -90 || ymax > 90) {
                        String message = "Shapefile extents appears to be inconsistent "
                                   + "with geodetic SRID "+srid +".\n"
                                   + "("+xmin+","+ymin+") , ("+xmax+","+ymax+")\n"
                                   + "Final result may be wrong. Continue?";
                        int sel = JOptionPane.showConfirmDialog(this, message,
                                         MessagesBundle.getMessage("Warning_message")
                                          ,JOptionPane.YES_NO_OPTION);
                        // A Yes answer returns the same value as OK_OPTION and lets validation
                        // pass; No or closing the dialog cancels the page change.
                        if (sel != JOptionPane.OK_OPTION)                  
                        {
                            ((Cancelable)event).cancel();
                            return;
                        }                      
                    }
                }
            }
        }
    }


    /*
     * Return the SRID
     */
    public long getSRID() {
        // A fresh NumberFormat each call parses the locale-formatted text; any parse failure,
        // including an empty field, gives 0.
        NumberFormat nf = NumberFormat.getInstance();

        try {
            return nf.parse(sridTxt.getText()).longValue();
        } catch (Exception e) {
            return 0;
        }
    }
    
   /*
     * Set the SRID
     */
    public void setSRID(long value) {
        NumberFormat nf = NumberFormat.getInstance();

        // In a locale with grouping, 8307 is shown as "8,307", which the parse calls read back as
        // 8307.
        sridTxt.setText(nf.format(value));
    }


    /*
    * Unless the extension check box is enabled and selected, the attributes
    * extension "_mb" will not append to the attribute column names in the database.
    */
   public String getAttributeExtension(){
       // Returns null instead of an empty suffix when the option does not apply, so callers must
       // handle null.
       if(extCheck.isEnabled() && extCheck.isSelected()){
           return "_mb";
       }
       return null;       
   }


    /**
     * Reuses one SRIDPanel but reloads its SRID list from the data source on every click before
     * showing the dialog.
     */
    private void sridButton_actionPerformed(ActionEvent e){

        if (sridPanel == null)
            sridPanel = new SRIDPanel();
            
         final OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid"), sridPanel);
         sridPanel.loadSRIDs(datasource);
         sridDialog.setHelpTopic("srid_selection");
         sridDialog.setSize(450, 350);
         sridDialog.show();   

         // The selected SRID string is parsed with Long.parseLong and written through setSRID only
         // when the dialog was not cancelled and something was selected; otherwise the field keeps
         // its old value.
         if (!(sridDialog.isCancelled()) && sridPanel.getSelectedSRID() != null) 
            setSRID(Long.parseLong(sridPanel.getSelectedSRID()));
         
         sridDialog.dispose();

    }
    
    /**
     * Returns the shapefile's bounding box, or null for a missing name or any failure while
     * opening or reading the file.
     */
    private Rectangle2D getDataExtents() {

        String fileName = shapefileName;

        // Check for null file or blank file
        if (fileName == null || fileName.length() < 1)
            return null;
        
        /*
         * Get rid of the extension .shp 
         */
        String shapefileName = fileName;
        // Cuts at the first ".shp" in any letter case, e.g. "data/Roads.SHP" becomes "data/Roads",
        // and passes that base name to the reader.
        int index = fileName.toLowerCase().indexOf(".shp");
        if (index > -1)
            shapefileName = fileName.substring(0, index);

        try {
            ShapefileReaderJGeom sfh = new ShapefileReaderJGeom(shapefileName);
            // The inner finally closes the reader even when reading the bounds fails; errors from
            // closing are ignored.
            try {
            double x1 = sfh.getMinX();
            double x2 = sfh.getMaxX();
            double y1 = sfh.getMinY();
            double y2 = sfh.getMaxY();
            log.info("Shapefile extents: "
                     +"("+x1+", "+y1+") , ("+x2+", "+y2+")");
            // Width and height come from the max minus the min, e.g. x from -10 to 30 gives width
            // 40.
            return new Rectangle2D.Double(x1, y1, x2-x1, y2-y1);
            } finally {
                try {
                    sfh.closeShapefile();
                } catch (Exception ce) {
                }
            }
        } catch (Exception e) {
            // Any failure to open or read becomes null, which the validator treats as nothing to
            // check.
            return null;
        }
    }

   
    public void setShapefileName(String name) {
        shapefileName = name;
    }

    /*
     * Return selection of check for extension
     * If it is not enabled, then return false !!
     */
    public boolean appendExtensionToColumnNames() {
        // A disabled box counts as unselected, whatever its checked state.
        if(extCheck.isEnabled())
            return extCheck.isSelected();
        return false;
    }
    
    /*
     * Return selection of check for appending records
     * If it is not enabled, then return false !!
     */
    public boolean appendRecords() {
        // Same gating as the extension option: disabled means false.
        if(appendCheck.isEnabled())
            return appendCheck.isSelected();
        return false;
    }

    /*
     * Enable or disable the extension check box
     */
    public void enableExtensionCheck(boolean enable) {
        extCheck.setEnabled(enable);
    }
    /*
     * Enable or disable the append records check box
     */
    public void enableAppendCheck(boolean enable) {
        appendCheck.setEnabled(enable);
    }

    /*
     * If appending record, you need to select this check
     * For appending new records !!
     */
    public void setAppendCheck() {
        // Only sets the box; nothing in this class clears it again.
        appendCheck.setSelected(true);
    }
    
    /**
     * Unlike the other options, this is not gated on the box being enabled.
     */
    public boolean updateSpatialIndex() {
        return sptindexCheck.isSelected();
    }
 
}
