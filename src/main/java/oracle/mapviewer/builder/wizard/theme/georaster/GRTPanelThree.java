/*
 * Wraps a GeoRasterParamPanel as one wizard page, passing each getter and setter straight through
 * to it for the raster display settings. Its own logic is the page check, which tests the polygon
 * mask's SRID before the wizard moves on.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.georaster.GeoRasterParamPanel;

public class GRTPanelThree extends JPanel implements WizardValidateListener {
    private ButtonGroup group = new ButtonGroup();
    private ArrayList rdtNames = new ArrayList();
    private GeoRasterParamPanel jPanel2 = new GeoRasterParamPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public GRTPanelThree() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {        
        setLayout(gridBagLayout1);
        setSize(new Dimension(288, 222));

        // The inner panel fills the page in both directions inside a 10-pixel margin.
        add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
    
    /**
     * The SRID is checked only when a non-blank polygon mask and an SRID are both given; otherwise
     * the page passes. The trimmed SRID must parse as a long of at least 1: "8307" passes, while
     * "0", "-1" or "abc" show a warning and cancel the page change.
     */
    public void wizardValidatePage(WizardEvent event) {

        String pmask = jPanel2.getPolygonMask();
        String srid = jPanel2.getPolygonMaskSRID();

        if (srid == null || pmask == null || pmask.trim().length() <= 0)
            return;

        try {
            long value = Long.parseLong(srid.trim());
            if (value >= 1)
                return;

            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Invalid_srid_value"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Invalid_srid_value"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
    }

    public String getBands() {
        return jPanel2.getBands();
    }

    public void setBands(String bands) {
        jPanel2.setBands(bands);
    }

    public String getPolygonMask() {
        return jPanel2.getPolygonMask();
    }

    public void setPolygonMask(String mask) {
        jPanel2.setPolygonMask(mask);
    }

    public String getPolygonMaskSRID() {
        return jPanel2.getPolygonMaskSRID();
    }

    public void setPolygonMaskSRID(String mask) {
        jPanel2.setPolygonMaskSRID(mask);
    }

    public void setPyramidLevels(int maxLevel) {
        jPanel2.setPyramidLevels(maxLevel);
    }

    public String getPyramidLevel() {
        return jPanel2.getPyramidLevel();
    }

    public int getAlhpaBand() {
        return jPanel2.getAlphaBand();
    }

    public boolean isNODATATransparent() {
        return jPanel2.isNODATATransparent();
    }

    public int getFetchSize() {
        return jPanel2.getFetchSize();
    }

    public String getReprojectionMode() {
        return jPanel2.getReprojectionMode();
    }

    public boolean getFilterReprojectionResult()
    {
         return jPanel2.isFilterReprojectionSelected();
    }
}
