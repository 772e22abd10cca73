package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCRenderAttributesPanel;

/**
 * Wizard page that hosts the tile rendering hints (background color, transparency,
 * anti-aliasing).
 */
public class MCPanelFive extends JPanel implements WizardValidateListener
{

    private MCRenderAttributesPanel renderPanel = new MCRenderAttributesPanel();


  public MCPanelFive()
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(438, 167));
    this.add(this.renderPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                      GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(5, 5, 5, 5),
                                                      0, 0));
  }

    /**
     * Every rendering hint has a usable default, so the page can always be left.
     */
    public void wizardValidatePage(WizardEvent event)
    {
    }

    public MCRenderAttributesPanel getRenderPanel()
    {
        return renderPanel;
    }
}
