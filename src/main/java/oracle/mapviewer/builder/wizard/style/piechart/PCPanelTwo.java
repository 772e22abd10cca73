/*
 * Wraps a pie chart parameter panel as the wizard page that defines the slices, with a fixed
 * radius and slice names that cannot be edited. setPieSlices builds one slice per label, and
 * validation cancels the page change when no slice exists.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.PieChartParameterPanel;

public class PCPanelTwo extends JPanel implements WizardValidateListener {
	private PieChartParameterPanel piePanel = new PieChartParameterPanel();

	public PCPanelTwo() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		this.setSize(new Dimension(352, 295));
		this.add(piePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));
		// Slice names come from setPieSlices, so the table does not let them be edited; the radius
		// is fixed at 5.0 with its unit control disabled.
		piePanel.getTableModel().setNameEditable(false);
		piePanel.getControlButtonsPanel().setEditMode(true);
		piePanel.getControlButtonsPanel().setSelectedRow(-1);
		piePanel.setPieRadius(5.0f);
		piePanel.setPieRadiusUnitEnabled(false);

	}

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public void wizardValidatePage(WizardEvent event) {
		if (piePanel.getNumberOfSlices() < 1) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_pie_slices"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) event).cancel();
			return;
		}
	}

	/**
	 * Colors handed to slices by position; slices after the seventh are drawn in black.
	 */
	Color[] colors = { Color.black, Color.red, Color.green, Color.blue, Color.yellow, Color.cyan, Color.gray };

	public PieChartParameterPanel getPieChartPanel() {
		return piePanel;
	}

	/**
	 * A null array keeps the current slices. Otherwise the table is cleared first: nine labels
	 * give the seven colors above to the first seven slices and black to the last two.
	 */
	public void setPieSlices(String[] labels) {
		if (labels == null)
			return;
		piePanel.getTableModel().clearData();
		for (int i = 0; i < labels.length; i++) {
			if (i < colors.length)
				piePanel.getTableModel().addNewSlice(-1, labels[i], colors[i]);
			else
				piePanel.getTableModel().addNewSlice(-1, labels[i], Color.black);
		}
	}
}
