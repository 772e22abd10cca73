/*
 * Wraps a single GeoRasterSelectPanel in a titled parameter panel, exposed through
 * getGeoRasterTypePanel. Modified state and change listeners are delegated to that inner panel.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * GeoRaster parameter panel in the GeoRaster theme edit panel
 */
public class GeoRasterTypeParameterPanel extends ParameterPanel {
	/**
	 * Holds all the selection controls; the theme editor reads and writes them through
	 * getGeoRasterTypePanel.
	 */
	private GeoRasterSelectPanel jPanel1 = new GeoRasterSelectPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public GeoRasterTypeParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		setSize(new Dimension(312, 257));

		setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_selection")));

		jPanel1.setBorder(BorderFactory.createEmptyBorder());

		// One grid cell with weights 1.0 and BOTH fill, so the inner panel takes all available
		// space.
		add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
		GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
		0, 0), 0, 0));
	}

	public GeoRasterSelectPanel getGeoRasterTypePanel() {
		return jPanel1;
	}

	/**
	 * The modified state is only that of the inner panel.
	 */
	public boolean isModified() {
		return jPanel1.isModified();
	}

	public void setModified(boolean value) {
		jPanel1.setModified(value);
	}

	// add a change listener to all the panels
	public void addChangeListener(ChangeListener c) {
		// A null listener is ignored; otherwise it is added to both the inner panel and this
		// panel.
		if (c == null) {
			return;
		}
		jPanel1.addChangeListener(c);
		super.addChangeListener(c);
	}

	public void removeChangeListeners() {
		jPanel1.removeChangeListeners();
		super.removeChangeListeners();
	}

}
