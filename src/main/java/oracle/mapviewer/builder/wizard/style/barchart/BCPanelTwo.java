/*
 * A bar-chart style wizard page holding a BarInfoParameterPanel, which callers reach through
 * getBarInfoPanel. The bar size unit control is switched off at setup. Validation does nothing, so
 * this page never blocks the wizard from moving on.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.style.advanced.barchart.BarInfoParameterPanel;

public class BCPanelTwo extends JPanel implements WizardValidateListener
{
  private BarInfoParameterPanel barPanel = new BarInfoParameterPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BCPanelTwo()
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
    this.setSize(new Dimension(352,295));
    // The inner panel spans two columns and fills both directions with 10/20 pixel insets, the
    // same placement as BCPanelThree.
    this.add(barPanel,     new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(10, 20, 10, 20), 0, 0));
     barPanel.setBarSizeUnitEnabled(false);
  }

  /**
   * Empty by design of the shown code: no check is made and the event is never cancelled.
   */
  public void wizardValidatePage(WizardEvent event)
  {

  }

  public BarInfoParameterPanel getBarInfoPanel()
  {
    return this.barPanel;
  }
}
