/*
 * A Swing panel for editing a fence (hash-mark) setting: height, gap, distance unit and a colour
 * with opacity. Values come in from a line style's hash-mark settings through setStyle, or from an
 * existing FenceModel through setFenceModel, and go out through getFenceModel, which parses the
 * two text fields. The unit combo is filled once at construction, and setUnit lowercases its
 * argument to match those entries. The color field holds whichever colour was last read or
 * written.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.SRS;
import oracle.sdovis.style.StyleLine;

public class PanelFence extends JPanel {

	private Color color;

	private JLabel jLabel1 = new JLabel();

	private JTextField jTextFieldHeight = new JTextField();

	private JLabel jLabel2 = new JLabel();

	private JTextField jTextFieldGap = new JTextField();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JLabel jLabelFiller = new JLabel();

	private ColorPanel colorPanel1 = new ColorPanel();

	private JLabel jLabelHelp = new JLabel();

	private JLabel unitLabel = new JLabel();

	private JComboBox unitCombo = new JComboBox();

	private ImageIcon icon = Icons.getIcon("fence_help.gif");

	/**
	 * If jbInit throws, the trace is printed and the panel is left as far as it got.
	 */
	public PanelFence() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
				.getMessage("Label_fence_style")));
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(400, 276));

		jLabel1.setText(MessagesBundle.getMessage("Label_height"));
		// Defaults 3 and 5 stay shown until setStyle or setFenceModel overwrites them.
		jTextFieldHeight.setText("3");

		jLabel2.setText(MessagesBundle.getMessage("Label_gap"));
		jTextFieldGap.setText("5");
		jTextFieldGap.setToolTipText(MessagesBundle
				.getMessage("Textfield_fencegaps_tooltip"));

		jLabelHelp.setIcon(icon);

		unitLabel.setText("Unit:");
		// This also selects "px" as the initial unit.
		fillUnitCombo();

		// Row 0 holds the help icon, row 1 the height and gap pairs, row 2 the unit, row 3 the
		// colour panel across four columns, and row 4 a filler whose weighty of 1 pushes
		// everything above it to the top.
		add(unitLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						10, 15, 0, 5), 0, 1));
		add(unitCombo, new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 5, 0, 5), 40, 0));
		add(jTextFieldGap, new GridBagConstraints(3, 1, 1, 1, 0.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));
		add(jLabel2, new GridBagConstraints(2, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						20, 0, 0), 11, 0));
		add(jTextFieldHeight, new GridBagConstraints(1, 1, 1, 1, 0.5, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 10), 0, 0));
		add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						15, 0, 5), 0, 1));
		add(jLabelFiller, new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		add(colorPanel1, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(15, 10, 0, 10), 0, -9));

		add(jLabelHelp, new GridBagConstraints(0, 0, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 15, 10, 0), 0, 0));
	}

	/**
	 * Only height, gap and colour are toggled; the unit combo keeps its state.
	 */
	public void enableAll(boolean enabled){
		jTextFieldHeight.setEnabled(enabled);
		jTextFieldGap.setEnabled(enabled);
		colorPanel1.setEnabled(enabled);
	}
	
	/**
	 * Each number is parsed on its own, so bad text such as "abc" in one field prints a trace and
	 * leaves that field at FenceModel's default without affecting the other.
	 */
	public FenceModel getFenceModel() {
		FenceModel mod = new FenceModel();
		try {
			mod.height = Float.parseFloat(jTextFieldHeight.getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mod.gap = Float.parseFloat(jTextFieldGap.getText().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		color = colorPanel1.getColorWithOpacity();
		mod.color = color;
		// This is null when the combo has no selection.
		mod.unit = getUnit();

		return mod;
	}

	/**
	 * A null style is ignored. The model is cast to LineStyleModel, and numbers become text by
	 * concatenation, so 3f shows as "3.0".
	 */
	public void setStyle(StyleLine style) {
		if (style == null)
			return;

		LineStyleModel styleModel = (LineStyleModel) style.getModel();

		jTextFieldHeight.setText(styleModel.getHashMarkLength() + "");
		jTextFieldGap.setText(styleModel.getHashMarkGap() + "");
		setUnit(styleModel.getHashMarkUnit());
		color = styleModel.getHashMarkColor();
		if (color != null)
			colorPanel1.setColor(color);
	}

	/**
	 * The model must not be null, since its fields are read directly.
	 */
	public void setFenceModel(FenceModel model) {
		jTextFieldHeight.setText(model.height + "");
		jTextFieldGap.setText(model.gap + "");
		setUnit(model.unit);
		color = model.color;
		if (color != null)
			colorPanel1.setColor(color);
	}

	public String getUnit() {
		if (unitCombo.getSelectedIndex() < 0)
			return null;
		return unitCombo.getSelectedItem().toString();
	}

	/**
	 * A null or blank unit falls back to "px", and other units are lowercased, so "PT" selects
	 * "pt". In a non-editable JComboBox, a value that is not in the list leaves the selection
	 * unchanged.
	 */
	public void setUnit(String unit) {
		if (unit == null || unit.trim().length() == 0)
			unitCombo.setSelectedItem("px");
		else
			unitCombo.setSelectedItem(unit.toLowerCase());
	}

	/**
	 * The list is "px" and "pt" plus every key of the SRS distance-unit table lowercased, then
	 * sorted alphabetically. Duplicates are kept.
	 */
	private void fillUnitCombo() {
		// Clearing first makes a repeat call rebuild the list instead of appending to it.
		unitCombo.removeAllItems();

		ArrayList<String> units = new ArrayList<String>();
		units.add("px");
		units.add("pt");
		Hashtable ulist = SRS.getDistanceUnitList();
		for (Enumeration e = ulist.keys(); e.hasMoreElements();) {
			units.add(((String) e.nextElement()).toLowerCase());
		}

		Collections.sort(units);

		for (int i = 0; i < units.size(); i++)
			unitCombo.addItem(units.get(i));

		unitCombo.setSelectedItem("px");
	}
}
