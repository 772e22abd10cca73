package oracle.mapviewer.builder.wizard.style.rangedbucket;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.wizard.style.piechart.PCPanelThree;

/**
 * Last page of the bucket and colour-scheme style wizards: the pie chart wizard's last page
 * without its style name, as the theme's rule renders the new style itself.
 */
public class RBPanelThree extends PCPanelThree {
	/**
	 * existingThemes and geomColumns may be null.
	 */
	public RBPanelThree(StyleManager stymgr, String user, String[] existingThemes, String[] geomColumns) {
		super(stymgr, user, existingThemes, geomColumns);
		getStyleNamePanel().setVisible(false);
	}
}
