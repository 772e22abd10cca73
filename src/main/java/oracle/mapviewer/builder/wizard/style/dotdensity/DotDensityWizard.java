package oracle.mapviewer.builder.wizard.style.dotdensity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.dotdensity.DotDensityMarkerParameterPanel;
import oracle.mapviewer.builder.style.advanced.dotdensity.DotDensitySizeParameterPanel;
import oracle.mapviewer.builder.wizard.style.equalbucket.EqualBucketWizard;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.sdovis.stylex.DotDensityStyle;

/**
 * The dot density style wizard: the equal range bucket wizard whose first page keeps the style
 * name and the numeric column whose value sets the dot count, and whose second page holds the dot
 * size and the marker drawn for each dot.
 */
public class DotDensityWizard extends EqualBucketWizard
{
  private static final Map<String, String> KEYS = Map.of(
    "Define_equalrangebucket_style", "Define_dotdensity_style",
    "style_equalbucket_wizard", "style_dotdensity_wizard",
    "Equalrangebucket_style", "Dotdensity_style",
    "Equalrange_welcome", "Dotdensity_welcome",
    "Equalrangedbucket_parameters", "Dotdensity_parameters",
    "Equalrangebucket_values", "Dot_size",
    "Rangedbucket_values", "Dot_size",
    "newrbstyle", "V.newddstyle");

  private DotDensitySizeParameterPanel sizePanel;
  private DotDensityMarkerParameterPanel markerPanel;

  public DotDensityWizard (String srcName, String user, String baseTable,
    StyleManager stymgr, String [] styleNames, String [] themeNames,
    String tabletype)
  {
    super(srcName, user, baseTable, stymgr, styleNames, themeNames, tabletype);
  }

  protected String key(String key)
  {
    return KEYS.getOrDefault(key, key);
  }

  /**
   * The dot size and marker page; page one, made just before, shows no bucket count.
   */
  protected JPanel createPanelTwo()
  {
    getPanelOne().setBucketCountVisible(false);
    getPanelOne().setNTILEvisible(false);
    sizePanel = new DotDensitySizeParameterPanel();
    markerPanel = new DotDensityMarkerParameterPanel();
    markerPanel.getStyleNamePanel().setStyleManager(styManager);
    markerPanel.getStyleNamePanel().setUserName(userName);
    return new SizePage();
  }

  protected void loadPageTwo()
  {
    // The dot size and marker page takes nothing from page one.
  }

  /**
   * The dot size and the optional marker drawn for each dot make up the style.
   */
  protected String createDefinition()
  {
    DotDensityStyle dds = new DotDensityStyle();
    DotDensityStyleModel model = (DotDensityStyleModel)dds.getModel();
    model.setDotWidth(sizePanel.getDotWidth());
    model.setDotHeight(sizePanel.getDotHeight());
    model.setDotUnit(sizePanel.getDotUnit());
    String marker = markerPanel.getStyleNamePanel().getStyleName();
    if (marker != null && marker.trim().length() > 0)
      model.setMarkerStyleName(marker.trim());
    return dds.getDefinition();
  }

  /**
   * The page accepts a dot width and height above zero.
   */
  private class SizePage extends JPanel implements WizardValidateListener
  {
    SizePage()
    {
      super(new GridBagLayout());
      add(sizePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 10), 0, 0));
      add(markerPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 10), 0, 0));
      add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    }

    public void wizardValidatePage(WizardEvent event)
    {
      if (sizePanel.getDotWidth() <= 0 || sizePanel.getDotHeight() <= 0)
      {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_dot_size"),
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
      }
    }
  }
}
