package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.basemap.PanelBaseMap;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 *
 * Select and sequence existing themes for the basemap.
 * This panel implements the Bali WizardValidateListener
 * in order to check that at least one theme was added.
 */

public class BMPanelTwo extends JPanel implements WizardValidateListener
{
  private PanelBaseMap jPanel1 = new PanelBaseMap();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BMPanelTwo( ArrayList themes )
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The themes are loaded even if jbInit failed; the list is null when the theme query in
    // BaseMapWizard failed.
    jPanel1.loadThemeNames( themes );
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(518, 208));
    this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), -5, -7));
  }

  /*
   * Implements the wizardValidatePage method of the Bali ewt
   * WizardValidateListener
   * @see WizardValidateListener#wizardValidatePage
   */
  public void wizardValidatePage(WizardEvent event)
  {
    int numThemes = jPanel1.getNumberOfMapThemes();

    // The page can be left only after at least one theme has been added to the base map.
    if( numThemes < 1 )
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Add_theme_to_basemap"),
											MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
      ((Cancelable)event).cancel();
      return;
    }

    return;
  }

  /**
   * Gets the specified basemap definition
   *
   * @return the basemap definition
   */
  public MapDefinition getMapDefinition()
  {
    // May return null; the summary page then shows no XML and the stored definition stays empty.
    return( jPanel1.getThemeData() );
  }

  public PanelBaseMap getBaseMapPanel()
  {
    return jPanel1;
  }
}
