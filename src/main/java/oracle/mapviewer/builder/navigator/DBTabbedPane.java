/*
 * Builds a tabbed pane with its tabs along the bottom edge. One tab holds a scrollable spatial
 * tables navigator and the other a scrollable spatial models navigator, and both navigators are
 * exposed so callers can fill and wire them.
 */
package oracle.mapviewer.builder.navigator;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class DBTabbedPane extends JTabbedPane
{
  private SpatialTablesNavigator tables = new SpatialTablesNavigator();
  private JScrollPane tablesScrollPane = new JScrollPane(tables);
  private SpatialModelsNavigator models = new SpatialModelsNavigator();
  private JScrollPane modelsScrollPane = new JScrollPane(models);

  public DBTabbedPane()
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

  /**
   * The add order fixes the tab indices: "Tables" is tab 0 and "Models" is tab 1.
   */
  private void jbInit() throws Exception
  {
    this.setTabPlacement(JTabbedPane.BOTTOM);
    this.addTab("Tables", tablesScrollPane);
    this.addTab("Models", modelsScrollPane);
  }

  public SpatialTablesNavigator getSpatialTablesNavigator()
  {
    return tables;    
  }
  public SpatialModelsNavigator getSpatialModelsNavigator()
  {
    return models;
  }
}
