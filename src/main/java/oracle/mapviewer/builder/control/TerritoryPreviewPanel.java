package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/* Panel Editor dialog panel for territory Management
 *
 *    DESCRIPTION
 *
 *    Editor panel items for displaying the preview map
 *  for the territory management.
 */
  public class TerritoryPreviewPanel extends JPanel
  {
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - -  M E M B E R   V A R I A B L E S  - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    // the data source name
    private String dataSource = null;
	// the toolbar panel
    private TerritoryToolBar toolPane = new TerritoryToolBar();
	// the draw panel on this page
    private TerritoryDrawPanel drawPane = new TerritoryDrawPanel(null);
    // the bottom map coverage panel
    private MapCoveragePanel mreqPane = toolPane.getCoveragePane();
    /**
     * Holds the toolbar in row 0 and the draw panel in row 1, which takes all extra space.
     */
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - C O N S T R U C T O R - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /** <p><b>Constructs</b> a new <code>TerritoryPreviewPanel</code>.
	 * </p>
	 * @param dataSource the data source for the draw panel
	 */
    public TerritoryPreviewPanel(String dataSource)
    {
       this.dataSource = dataSource;
	   // The draw panel was created with no data source, so it is assigned here before the layout
	   // is built.
	   drawPane.setDataSource(dataSource);
      try
      {
          jbInit();
       }
       catch (Exception e)
      {
          e.printStackTrace();
      }

    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - I N I T I A L I Z E R S - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /** <p><b>Builds</b> the layout and components of this panel.</p>
	 */
    private void jbInit()
    {
       this.setSize(500, 400);
       this.setLayout(gridBagLayout1);
       // This later size overrides the 500 by 400 set above.
       this.setSize(new Dimension(518, 474));

	   // set associated toolPane & mreqPane for the draw panel
	   drawPane.setToolPanel(toolPane);
	   // The coverage panel belongs to the toolbar; the draw panel uses it for center and size
	   // when zooming.
	   drawPane.setMapRequestPanel(mreqPane);

	   // as default, set dimension 800 x 600
       drawPane.setPreferredSize(new Dimension(800, 600));
       // The coverage panel stays at most 40 pixels high.
       mreqPane.setMaximumSize(new Dimension(2000, 40));
       toolPane.setMinimumSize(new Dimension(339, 32));
       toolPane.setBorderPainted(false);

       this.add(toolPane,
         new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
         GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
       // Only the draw panel has vertical weight, so it absorbs resizing while the toolbar keeps
       // its height.
       this.add(drawPane,
         new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
         GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Sets the data source of this draw panel.
     * Normally one should set this data source using this method.
     * @param dSource the data source to be assigned to this map drawing panel
     */
    public void setDataSource(String dSource) {
      this.dataSource = dSource;
      // Both this panel and its draw panel keep the data source, so they must be set together.
      drawPane.setDataSource(dSource);
    }

    /**
     * Sets the theme definition to display for this map drawing panel.
     * A theme definition is a theme that contains the source parameters to
     * display the theme in the draw panel.
     * @param theme the theme definition that contains the source parameters
     */
    public void setThemeDefinition(ThemeDefinition theme) {
      drawPane.setThemeDefinition(theme);
    }


    public TerritoryToolBar getToolPanel() {
      return toolPane;
    }
    public TerritoryDrawPanel getDrawPanel() {
      return drawPane;
    }
	
	public MapCoveragePanel getMapCoveragePanel() {
	  return mreqPane;
	}

  }
