/*
 * Wizard page that hosts an MCBasicPanel filled with the given base map names and validates what
 * the user entered there. On validation it first checks that a tile layer name was entered. It
 * then checks that the name does not clash with any of the names passed in as cacheNames, and
 * finally that a base map was chosen. The first failure shows a warning dialog, cancels the
 * validate event and skips the remaining checks. The constructor hands the base map list to the
 * inner panel before laying it out, and getBasicPanel returns that same inner panel for reading
 * the accepted values.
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
import oracle.mapviewer.builder.mapcache.MCBasicPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MCPanelOne extends JPanel implements WizardValidateListener {
    private String dataSource = null;
    /**
     * Existing names the new tile layer name is checked against; when null, the clash check is
     * skipped entirely.
     */
    private String cacheNames[] = null;
    private MCBasicPanel basicPanel = new MCBasicPanel();

    /**
     * The base map list is set on the inner panel before jbInit, so the panel already holds its
     * choices when it is added to the layout.
     */
    public MCPanelOne(String dataSource, String[] bmaps,
                      String[] cacheNames) {
        this.dataSource = dataSource;
        this.cacheNames = cacheNames;
        basicPanel.setBasemapList(bmaps);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));

        this.add(basicPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(5, 5, 5, 5), 0,
                                                    0));
    }

    /**
     * Rejects the page by casting the event to Cancelable and cancelling it, then returning so no
     * second dialog is shown.
     */
    public void wizardValidatePage(WizardEvent event) {
        // Verify tile layer name
        String newTileLayer = basicPanel.getName();

        // A null name or one that is only whitespace is reported as undefined.
        if (newTileLayer == null || newTileLayer.trim().length() < 1) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_tilelayer_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        } else {
            // verify name does not exist in the current tile cache
            if (cacheNames != null) {
                for (int i = 0; i < cacheNames.length; i++) {
                    String tl = cacheNames[i];
                    // The comparison ignores case and trims the entered name but not the stored
                    // one, so an entered " Roads" matches a stored "ROADS".
                    if (tl.equalsIgnoreCase(newTileLayer.trim())) {
                        JOptionPane.showMessageDialog(this,
                                                      MessagesBundle.getFormattedMessage("format_Tilelayer_exists",
                                                                                         newTileLayer.trim()),
                                                      MessagesBundle.getMessage("Warning_message"),
                                                      JOptionPane.WARNING_MESSAGE);

                        ((Cancelable)event).cancel();
                        return;
                    }
                }
            }
        }

        // verify basemap selected
        String basemap = basicPanel.getBasemap();
        // Reached only after the name passes, so a page with both a missing name and no base map
        // reports only the name problem.
        if (basemap == null || basemap.trim().length() < 1) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_basemap_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;

        }
    }

    /**
     * Returns the live inner panel, so its values reflect whatever the user last entered.
     */
    public MCBasicPanel getBasicPanel() {
        return basicPanel;
    }
}
