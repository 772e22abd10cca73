/*
 * A parameter panel holding one Size2DPanel for the x and y label offsets and their unit. The
 * inner panel starts disabled and is switched by enableOffsets and disableOffsets. The modified
 * state, values and change listeners go to the inner panel, and listeners are also added to the
 * superclass.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class TextOffsetParameterPanel extends ParameterPanel {
	private Size2DPanel offsetPanel = new Size2DPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel label_Filler = new JLabel();

	public TextOffsetParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The offset panel sits at row 5 and stretches horizontally. The filler at row 9 has the only
	 * vertical weight and takes the spare height, which keeps the offsets at the top.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(234, 78));
		this.setPreferredSize(new Dimension(275, 335));

		offsetPanel.setLabels(MessagesBundle.getMessage("Label_offset_x"), MessagesBundle.getMessage("Label_offset_y"));
		// The offsets stay inactive until enableOffsets is called.
		disableOffsets();

		this.add(offsetPanel, new GridBagConstraints(0, 5, 2, 2, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		this.add(label_Filler, new GridBagConstraints(0, 9, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Only the inner panel's flag counts; the superclass flag is not consulted.
	 */
	public boolean isModified() {
		if (offsetPanel.isModified()) {
			return true;
		} else
			return false;
	}

	public void setModified(boolean value) {

		offsetPanel.setModified(value);
	}

	public void setOffsetX(float v) {
		offsetPanel.setXValue(v);
	}

	/**
	 * The value is cast to float before it is returned.
	 */
	public float getOffsetX() {
		return (float) offsetPanel.getXValue();
	}

	public void setOffsetY(float v) {
		offsetPanel.setYValue(v);
	}

	public float getOffsetY() {
		return (float) offsetPanel.getYValue();
	}

	public String getOffsetUnit() {
		return offsetPanel.getUnit();
	}

	public void setOffsetUnit(String unit) {
		offsetPanel.setUnit(unit);
	}

	/**
	 * A null listener is ignored; otherwise it is registered on both the inner panel and the
	 * superclass.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c != null) {
			offsetPanel.addChangeListener(c);
			super.addChangeListener(c);
		}
	}

	public void removeChangeListeners() {
		offsetPanel.removeChangeListeners();
		super.removeChangeListeners();
	}

	public void enableOffsets() {
		offsetPanel.enableItems();
	}

	public void disableOffsets() {
		offsetPanel.disableItems();
	}

}
