/*
 * Wraps a GeoRasterSelectPanel as one wizard page and passes its getters and setters straight
 * through to it. The page check is empty, so this page never cancels the wizard's move onward.
 * Only setQueryCondition changes a value on the way in.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.theme.georaster.GeoRasterSelectPanel;

public class GRTPanelTwo extends JPanel implements WizardValidateListener {
    private ButtonGroup group = new ButtonGroup();
    private ArrayList rdtNames = new ArrayList();
    private GeoRasterSelectPanel jPanel1 = new GeoRasterSelectPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public GRTPanelTwo() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {        
        setLayout(gridBagLayout1);
        setSize(new Dimension(350, 317));

        // The inner panel fills the page in both directions inside a 10-pixel margin.
        add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }

    public void wizardValidatePage(WizardEvent event) {
    }

    public String getGeoRasterId() {
        return jPanel1.getGeoRasterId();
    }

    public void setGeoRasterIds(String[] idrdts) {
        jPanel1.setGeoRasterIds(idrdts);
    }

    public String getRasterTableName() {
        return jPanel1.getRasterTableName();
    }

    public String getQueryCondition() {
        return jPanel1.getQueryCondition();
    }

    /**
     * Turns the escaped &lt; and &gt; into < and >, so a condition such as "id &lt; 5" is shown as
     * "id < 5". Null becomes an empty condition.
     */
    public void setQueryCondition(String queryCond) {
        if (queryCond == null) {
            jPanel1.setQueryCondition("");
            return;
        }

        String condition = queryCond;
        // replaceAll takes a regex, but these patterns hold no special characters, so each match
        // is literal. Every occurrence is replaced, and other entities such as &amp; are left as
        // they are.
        condition = condition.replaceAll("&lt;", "<");
        condition = condition.replaceAll("&gt;", ">");
        jPanel1.setQueryCondition(condition);
    }

    public boolean getAsis() {
        return jPanel1.getAsis();
    }

    public void setAsis(boolean value) {
        jPanel1.setAsis(value);
    }

    public int getSelectedButton() {
        return jPanel1.getSelectedButton();
    }
}
