/*
 * Builds the second wizard page, which hosts the WMS parameter panel and blocks the wizard until
 * that panel has a GetMap URL, at least one layer and an SRS. Later code reads those values
 * through the panel accessor.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wms.WmsInfoParameterPanel;

public class WMSPanelTwo extends JPanel implements WizardValidateListener
{
  private WmsInfoParameterPanel infoPanel = new WmsInfoParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public WMSPanelTwo()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(425, 176));
    this.add(infoPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 0, 0), 0, 0));
  }

  /**
   * Checks run in the order URL, layers, SRS; at the first missing value, a warning is shown and
   * the event is cancelled, so the user sees only one problem at a time.
   */
  public void wizardValidatePage(WizardEvent event) {
    String getmapUrl = infoPanel.getServiceUrl();
    if (getmapUrl == null || getmapUrl.trim().length() == 0){
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_getmap_url"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    // Both a null array and an empty array count as no layers selected.
    String[] layers = infoPanel.getLayers();
    if (layers == null || layers.length == 0){
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_layers"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    String srs = infoPanel.getSRS();
    if (srs == null || srs.trim().length() == 0){
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_srs"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }

  public WmsInfoParameterPanel getInfoPanel(){
    return infoPanel;
  }
}
