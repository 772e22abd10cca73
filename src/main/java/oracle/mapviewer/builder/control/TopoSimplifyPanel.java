/*
 * Places a map preview and a topology simplification parameter panel side by side in a horizontal
 * split pane. The constructor sets up the preview for the data source, turns off its options menu
 * and hands it the topology theme definition. It then builds the parameter panel and gives it the
 * preview. jbInit must run after that, because the split pane takes both finished panels.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;

public class TopoSimplifyPanel extends JPanel
{
	private JSplitPane splitPane = null;	
	private PreviewPanel previewPanel = null;
	/**
	 * Receives the preview panel through setPreviewPanel before the layout is built.
	 */
	private TopoSimplifyParamPanel spyPanel = null;
	private String dataSource = null;
	private StyleManager styManager = null;
	private String topology = null;
	private TopologyThemeDefinition topoDef = null;
	
	public TopoSimplifyPanel(String datasource, 
							String topology,
							StyleManager stymgr,
							TopologyThemeDefinition themeDef)
	{
		dataSource = datasource;
		styManager = stymgr;
		this.topology = topology;
		this.topoDef = themeDef;		
		previewPanel = new PreviewPanel(dataSource);
		previewPanel.setDataSource(dataSource);
		previewPanel.getToolPanel().disableOptionsMenu();
		previewPanel.getDrawPanel().setThemeDefinition(topoDef, false);
		spyPanel = new TopoSimplifyParamPanel(dataSource, topology, styManager, topoDef);
		spyPanel.setPreviewPanel(previewPanel);
		
		try
		{
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void jbInit()
	{
		// This size holds only until a parent layout resizes the panel. The layout reports the
		// split pane's preferred 800 by 500, since the split pane fills the single cell with zero
		// insets.
		this.setSize( new Dimension(800, 500));
		this.setLayout( new GridBagLayout() );
		// Provide a minimum width of 550
		Dimension minimumSize = new Dimension(550,100);
		previewPanel.setMinimumSize( minimumSize );
		previewPanel.setPreferredSize( new Dimension( 550, 500 ) );
		// The preview is the left component and the parameter panel the right.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
					previewPanel, spyPanel);
		// set the size of the split pane when initializing
		splitPane.setPreferredSize( new Dimension( 800, 500 ) );
		splitPane.setDividerSize( 4 );
		// place the divider according to the preferred sizes
		splitPane.setDividerLocation( -1 );
		// give all extra space to the preview side
		splitPane.setResizeWeight( 1.0 );
		
		this.add( splitPane,
							new GridBagConstraints(
									0, 0, 1, 1, 1.0, 1.0,
											GridBagConstraints.CENTER,
											GridBagConstraints.BOTH,
											new Insets(0, 0, 0, 0),
											0, 0));				
	}
	
	/**
	 * Forwards the paste item refresh to the map coverage panel inside the preview.
	 */
	public void updatepasteItemStatus()
	{
		if(previewPanel != null)
		{
			previewPanel.getMapCoveragePanel().updatePasteItemStatus();
		}
	}
}
