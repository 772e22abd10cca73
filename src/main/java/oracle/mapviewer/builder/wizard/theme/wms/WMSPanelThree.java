/*
 * Builds the third wizard page, which only hosts the advanced WMS settings panel stretched to fill
 * the page; callers read the settings through the accessor.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.theme.wms.WmsAdvancedPanel;

public class WMSPanelThree extends JPanel implements WizardValidateListener
{
  private WmsAdvancedPanel advPanel = new WmsAdvancedPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public WMSPanelThree()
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
    this.setSize(new Dimension(425, 259));
    this.add(advPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 0, 0), 0, 0));
  }

  /**
   * Leaves the event untouched, so this page always lets the wizard move on.
   */
  public void wizardValidatePage(WizardEvent evt)
  {
  }

  /**
   * Get the Advanced Panel
   * @return advPanel
   */
  public WmsAdvancedPanel getAdvancedPanel(){
    return advPanel;
  }
}
