package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/**
 * Map preview: the navigation tool bar (with its center and size fields) over the map canvas,
 * and optionally a panel of the previewed table's settings between them. The map is first drawn
 * when the panel is shown.
 */
public class PreviewPanel extends JPanel
{
  private String dataSource = null;
  private MapNavigationToolBar toolPane = new MapNavigationToolBar();
  private DrawPanel drawPane = new DrawPanel(null);
  private MapCoveragePanel mreqPane = toolPane.getCoveragePane();
  private SpatialPanel spatialPane = null;
  private boolean shown = false;

  public PreviewPanel(String dataSource)
  {
    this.dataSource = dataSource;
    drawPane.setDataSource(dataSource);
    drawPane.setToolPanel(toolPane);
    drawPane.setMapRequestPanel(mreqPane);
    drawPane.setPreferredSize(new Dimension(800, 600));
    toolPane.setBorderPainted(false);
    setLayout(new GridBagLayout());
    add(toolPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
    add(drawPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    drawPane.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        if (!shown && drawPane.getWidth() > 0 && drawPane.getHeight() > 0)
        {
          shown = true;
          drawPane.run();
        }
      }
    });
  }

  public void setDataSource(String dSource)
  {
    dataSource = dSource;
    drawPane.setDataSource(dSource);
  }

  public void setMapRequestBaseMap(String basemap)
  {
    mreqPane.setBaseMapName(basemap);
    toolPane.usedWithBasemap(basemap != null && basemap.length() > 0);
  }

  public void setMapRequestTheme(String theme)
  {
    mreqPane.setThemeName(theme);
  }

  public void setThemeDefinition(ThemeDefinition theme)
  {
    drawPane.setThemeDefinition(theme, shown);
  }

  public void setMapDefinition(MapDefinition map)
  {
    drawPane.setMapDefinition(map);
  }

  /**
   * Shows the settings panel of the previewed table between the tool bar and the map; the map
   * hands it the theme it draws.
   */
  public void setSpatialPanel(SpatialPanel panel)
  {
    if (spatialPane != null)
      remove(spatialPane);
    spatialPane = panel;
    drawPane.setSpatialPanel(panel);
    if (panel != null)
      add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
    revalidate();
  }

  public DrawPanel getDrawPanel()
  {
    return drawPane;
  }

  public MapNavigationToolBar getToolPanel()
  {
    return toolPane;
  }

  public MapCoveragePanel getMapCoveragePanel()
  {
    return mreqPane;
  }
}
