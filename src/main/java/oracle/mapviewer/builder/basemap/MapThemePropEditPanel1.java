/*
 * Splits the theme settings into four tabs: scale, general, workspace and SVG, each handled by its
 * own subpanel. setMapThemeDef stores the definition and passes it to every subpanel.
 * getMapThemeDef has each subpanel write back into that same stored object before returning it, so
 * setMapThemeDef must be called first. setModified sets the flag on all four subpanels, and
 * isModified combines their four flags.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;

public class MapThemePropEditPanel1 extends JPanel
{
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private MapThemeDefinition theme = null;

  private ScaleThemePropEditPanel scalePanel = new ScaleThemePropEditPanel();
  private GeneralThemePropEditPanel generalPanel = new GeneralThemePropEditPanel();
  private WSThemePropEditPanel wsPanel = new WSThemePropEditPanel();
  private SVGThemePropEditPanel svgPanel = new SVGThemePropEditPanel();
  private JTabbedPane tabPane = new JTabbedPane();

  public MapThemePropEditPanel1()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(515, 350));
    
    // add all tabs
    tabPane.add("Scale", scalePanel);
    tabPane.add("General", generalPanel);
    tabPane.add("Workspace", wsPanel);
    tabPane.add("SVG", svgPanel);
    
    this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    // Only the workspace and SVG subpanels have their border titles cleared; each tab is still
    // named by its tab title.
    wsPanel.clearBorderTitle();
    svgPanel.clearBorderTitle();
  }

  public void setMapThemeDef(MapThemeDefinition td)
  {
    this.theme = td;
    scalePanel.setMapThemeScaleParameters(td);
    generalPanel.setMapThemeGeneralParameters(td);
    wsPanel.setMapThemeDefinition(td);
    svgPanel.setMapThemeDef(td);
  }

  public MapThemeDefinition getMapThemeDef()
  {
    // The subpanels write in tab order, so if two of them set the same decorator value, the later
    // one's value remains.
    scalePanel.updateMapThemeDef(theme);
    generalPanel.updateMapThemeDefinition(theme);
    wsPanel.updateMapThemeDeinition(theme);
    svgPanel.updateMapThemeDef(theme);
    return theme;
  }

  public void setModified(boolean mod)
  {
    scalePanel.setModified(mod);
    generalPanel.setModified(mod);
    wsPanel.setModified(mod);
    svgPanel.setModified(mod);
  }

  public boolean isModified()
  {
    // Returns false only when none of the four subpanels reports a change.
    if(!scalePanel.isModified() && !generalPanel.isModified() &&
       !wsPanel.isModified() && !svgPanel.isModified())
      return false;
    else
      return true;
  }
}
