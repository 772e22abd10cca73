/*
 * Wizard page that wraps an MCDataPanel built for the given data source and base map and validates
 * the map bounds and scale levels it holds. Validation reads the SRID first, then looks it up in
 * the data source's SRS cache to decide whether the coordinates are geodetic. For geodetic
 * systems, out-of-range bounds are clamped to ±180 and ±90 and written back into the panel's
 * bounds object rather than rejected. The bounds are then checked for order, and the scale list
 * for completeness and strict decrease. Each failure shows one warning dialog, cancels the event
 * and stops all further checks.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCDataPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;

public class MCPanelTwo extends JPanel implements WizardValidateListener {

    private String dataSource = null;
    private String baseMap = null;
    private MCDataPanel dataPanel = null;


        public MCPanelTwo(String dataSource, String baseMap)
        {
                this.dataSource = dataSource;
        this.baseMap = baseMap;
        // The inner panel is created here so it receives the constructor arguments; jbInit runs
        // afterwards because it adds this panel to the layout.
        dataPanel = new MCDataPanel(dataSource, baseMap);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    }


  private void jbInit() throws Exception {

        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));

        this.add(dataPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    }
  
    /**
     * Implementation of the WizardValidateListener interface 
     * to verify information entered in the panel. <br/>
     * The following are checked:
     * <ul>
     *   <li>srid value (positive number)</li>
     *   <li>bounds values (non numeric, or clamped to the limits for geodetic coordinate systems)</li>
     *   <li>scale values (non numeric or not decreasing scale values)</li>
     * </ul>
     * 
     * @param event
     * 
     */
    public void wizardValidatePage(WizardEvent event) {
        
        // verify srid 
        long srid = dataPanel.getMapBounds().getSRID();
        if (srid <= 0){
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_srid_value"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;            
        }
        
        // Stays false when the data source has no SRS cache or the SRID is not in it, so such
        // systems get no clamping, only the NaN and order checks.
        boolean isGeodetic = false;

        // Get the SRID's type (geodetic or projected)
        SRSCache srsCache = DSManager.getSRSCache(dataSource);
        if (srsCache != null) {
            // The cache lookup uses the SRID narrowed to int.
            SRS srs = srsCache.get((int)srid);
            if (srs != null) {
                isGeodetic = srs.isGeodetic();
            }
        }

        // get XMin value
        double xmin = dataPanel.getMapBounds().getXmin();
        // A NaN bound is reported as non numeric, with the label in braces naming the offending
        // field.
        if (Double.isNaN(xmin)){
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Non_numeric_value")+" {Xmin}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;                        
        } else if (isGeodetic && xmin < -180.0) {
            // ensure Xmin value is within the range for geodetic coordinates
            xmin = -180.0;
            // The clamped value is stored back into the panel's bounds at once, so it stays
            // changed even if a later check cancels the page: a geodetic Xmin of -200 becomes
            // -180.
            dataPanel.getMapBounds().setXmin(xmin);
        }
        
        // get YMin value
        double ymin = dataPanel.getMapBounds().getYmin();
        if (Double.isNaN(ymin)){
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Non_numeric_value")+" {Ymin}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;                        
        } else if (isGeodetic && ymin < -90.0) {
            // ensure Ymin value is within the range for geodetic coordinates
            ymin = -90.0;
            dataPanel.getMapBounds().setYmin(ymin);
        }
        
        // get XMax value
        double xmax = dataPanel.getMapBounds().getXmax();
        if (Double.isNaN(xmax)){
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Non_numeric_value")+" {Xmax}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;            
        } else if (isGeodetic && xmax > 180.0){
            // ensure Xmax value is within the range for geodetic coordinates
            xmax = 180.0;
            // Lower bounds are only raised and upper bounds only lowered, so a geodetic Xmax above
            // 180 is cut to 180 while an Xmin above 180 is left as is.
            dataPanel.getMapBounds().setXmax(xmax);
        }
        
        // get YMax value        
        double ymax = dataPanel.getMapBounds().getYmax();    
        if (Double.isNaN(ymax)){
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Non_numeric_value")+" {Ymax}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;            
        } else if (isGeodetic && ymax > 90.0){
            // ensure Ymax value is within the range for geodetic coordinates
            ymax = 90.0;
            dataPanel.getMapBounds().setYmax(ymax);
        }

        // Ensure Xmax > Xmin
        if (xmax <= xmin) {
            // The order checks use the clamped values: a geodetic Xmin of 190 with Xmax 200 keeps
            // Xmin at 190 and cuts Xmax to 180, so 180 <= 190 fails here. Equal bounds fail as
            // well, since the test is <=.
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_high_value")+" {Xmax}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);

            ((Cancelable)event).cancel();
            return;
            
        }

        // Ensure Ymax > Ymin
        if (ymax <= ymin) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_high_value")+" {Ymax}",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);

            ((Cancelable)event).cancel();
            return;
            
        }


        // A null array means no levels were defined; an empty array passes, because the loop below
        // then does nothing.
        Double[] scaleValues = dataPanel.getMapScales().getScaleValues();
        // Scale values must have been defined
        if (scaleValues == null){
            JOptionPane.showMessageDialog(this, "Scale values have not been defined",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;            
        }

        // verify that all scale values are defined and they are decreasing
        
        double prevScale = Double.NaN;
        double scaleVal = Double.NaN;
        // prevScale starts as NaN but is never compared at level 0 because of the i > 0 guard;
        // each pass stores the current scale for the next comparison.
        for (int i = 0; i < scaleValues.length; i++) {
            if (scaleValues[i] == null){
                JOptionPane.showMessageDialog(this, 
                                              "Scale at level " + i + " is not a number.", 
                                              MessagesBundle.getMessage("Warning_message"), 
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;            
            } 
            
            // Unboxing happens only after the null test above, so it cannot hit a missing level.
            scaleVal = scaleValues[i];            
            // Scales must strictly decrease from level to level: 50000, 20000, 20000 fails at
            // level 2 because 20000 >= 20000.
            if (i > 0 && scaleVal >= prevScale){
                JOptionPane.showMessageDialog(this, 
                                              "Scale at level " + i + " must be lower than previous level.", 
                                              MessagesBundle.getMessage("Warning_message"), 
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;            
            }              
            prevScale = scaleVal;
        }
    }


    /**
     * Return the current MCDataPanel.
     */
    public MCDataPanel getDataPanel() {
        // Returns the same panel whose bounds validation may have clamped, so callers see the
        // adjusted values.
        return dataPanel;
    }


}
