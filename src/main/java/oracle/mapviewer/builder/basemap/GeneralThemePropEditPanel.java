/*
 * Swing panel that edits general query and rendering settings kept in a map theme's decorator:
 * fetch size, request timeout, six check boxes, an opacity and a pixel generalization value.
 * setMapThemeGeneralParameters copies a definition into the widgets, the user edits them, and
 * updateMapThemeDefinition parses the widgets back, putting defaults in place of empty or bad
 * input. Every listener only raises the shared modified flag, which callers read with isModified
 * and reset with setModified; loading values keeps whatever the flag held before.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeneralThemePropEditPanel extends JPanel {

	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JCheckBox jCheckBox_forcelabel = new JCheckBox();
	private JCheckBox jCheckBox_fastunpickle = new JCheckBox();
	private JCheckBox jCheckBox_simplifyshapes = new JCheckBox();
	private JComboBox jComboBox_transparency = new JComboBox<Object>();
	private JComboBox jComboBox_generalizedpixels = 
		new JComboBox<Object>();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Dirty flag raised by each key typed in the two text fields and by each action event from the
	 * check boxes and combo boxes; outside setModified it is lowered only at the end of jbInit and
	 * by the restore in setMapThemeGeneralParameters.
	 */
	private boolean modified = false;
	private JLabel jLabel6 = new JLabel();
	private JTextField jTextField_fetchSize = new JTextField();
	private JLabel timeoutLabel = new JLabel();
	private JTextField timeoutTxt = new JTextField();
	private JCheckBox jCheckBoxNRL = new JCheckBox();
	private JCheckBox jCheckBoxNakedPoint = new JCheckBox();
	private JCheckBox jCheckBoxUpsideDownLabels = new JCheckBox();
	private JLabel labelFiller = new JLabel();

	/**
	 * Errors while building the layout are only printed, so a panel is still returned, possibly
	 * only partly built.
	 */
	public GeneralThemePropEditPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check boxes fill rows 0 to 5 of column 0 (naked points, fast unpickle, force label, no
	 * repetitive labels, simplify shapes, upside-down labels), label and field pairs fill rows 6
	 * to 9 (fetch size, pixel generalization, timeout, transparency), and an empty label in row 10
	 * with weighty 1.0 takes the spare height so the rows stay at the top. Components are added
	 * out of row order; gridy alone decides where each one sits.
	 */
	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		setSize(new Dimension(318, 253));
		setBorder(BorderFactory.createTitledBorder(""));
		jLabel3.setText(MessagesBundle.getMessage("Label_transparency"));
		jLabel4.setText(MessagesBundle.getMessage("Label_pixel_generalization"));
		jLabel6.setText(MessagesBundle.getMessage("Label_fetch_size"));
		// Shows 100, the same default that updateMapThemeDefinition falls back to.
		jTextField_fetchSize.setText(String.valueOf(100));
		// keyTyped marks the panel modified; setText calls made in code raise no key events, so
		// loading values through setText does not.
		jTextField_fetchSize.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});
		jCheckBox_forcelabel.setText(MessagesBundle
				.getMessage("Label_force_labeling"));
		jCheckBox_forcelabel.setToolTipText(MessagesBundle
				.getMessage("Checkbox_alwayslabeled_tooltip"));
		jCheckBox_forcelabel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_forcelabel_actionPerformed(e);
			}
		});
		jCheckBox_fastunpickle.setText(MessagesBundle
				.getMessage("Label_fast_geom_unpickling"));
		jCheckBox_fastunpickle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_fastunpickle_actionPerformed(e);
			}
		});
		// Editable, so the user may type an opacity that is not in the list;
		// updateMapThemeDefinition parses whatever text is selected.
		jComboBox_transparency.setEditable(true);
		jComboBox_transparency.setToolTipText(
				MessagesBundle.getMessage("Textfield_transparency"));
		jComboBox_transparency.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox_transparency_actionPerformed(e);
			}
		});
		jCheckBox_simplifyshapes.setText(MessagesBundle
				.getMessage("Label_simplify_shapes"));
		jCheckBox_simplifyshapes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox_simplifyshapes_actionPerformed(e);
			}
		});
		timeoutLabel.setText(MessagesBundle
				.getMessage("Label_timeout_milliseconds"));
		// An empty timeout is saved as 0.
		timeoutTxt.setText("");
		timeoutTxt.addKeyListener(new java.awt.event.KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});

		jCheckBoxNRL.setText(MessagesBundle
				.getMessage("Checkbox_no_repetitive_labels"));
		jCheckBoxNRL.setToolTipText(MessagesBundle
				.getMessage("Checkbox_no_repetitive_labels_tooltip"));
		jCheckBoxNRL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxNRL_actionPerformed(e);
			}
		});
		jCheckBoxNakedPoint.setText(MessagesBundle
				.getMessage("Checkbox_allow_naked_points"));
		jCheckBoxNakedPoint.setToolTipText(MessagesBundle
				.getMessage("Checkbox_allow_naked_points_tooltip"));
		jCheckBoxNakedPoint
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jCheckBoxNakedPoint_actionPerformed(e);
					}
				});
		jComboBox_generalizedpixels
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jComboBox_generalizedpixels_actionPerformed(e);
					}
				});
		jCheckBoxUpsideDownLabels.setText(MessagesBundle
				.getMessage("Checkbox_upside_down_labels"));
		jCheckBoxUpsideDownLabels.setToolTipText(MessagesBundle
				.getMessage("Checkbox_upside_down_labels_tooltip"));
		jCheckBoxUpsideDownLabels
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jCheckBoxUpsideDownLabels_actionPerformed(e);
					}
				});
		add(jCheckBox_fastunpickle, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		add(jCheckBox_simplifyshapes, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		add(jCheckBoxUpsideDownLabels, new GridBagConstraints(0, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		add(jLabel3, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 0), 0, 0));
		add(jLabel4, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 0), 0, 0));
		add(jComboBox_transparency, new GridBagConstraints(1, 9, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 50), 0, 0));
		add(jComboBox_generalizedpixels, new GridBagConstraints(1, 7, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
		add(timeoutLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		add(timeoutTxt, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 50), 0, 0));
		add(jCheckBox_forcelabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 0), 0, 0));
		add(jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));
		// weightx 1.0 on this field alone gives column 1 the panel's extra width, and HORIZONTAL
		// fill lets the other fields in that column stretch with it.
		add(jTextField_fetchSize, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 50), 0, 0));
		add(jCheckBoxNRL, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 0), 0, 0));
		add(jCheckBoxNakedPoint, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));
		add(labelFiller, new GridBagConstraints(0, 10, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 0), 0, 0));

		// Items run from fully opaque 1.0 down to 0.1 in steps of 0.1.
		jComboBox_transparency.addItem("1.0");
		jComboBox_transparency.addItem("0.9");
		jComboBox_transparency.addItem("0.8");
		jComboBox_transparency.addItem("0.7");
		jComboBox_transparency.addItem("0.6");
		jComboBox_transparency.addItem("0.5");
		jComboBox_transparency.addItem("0.4");
		jComboBox_transparency.addItem("0.3");
		jComboBox_transparency.addItem("0.2");
		jComboBox_transparency.addItem("0.1");
		jComboBox_transparency.setSelectedIndex(0);
		// Choices 0 to 19; this combo is not editable, so these are the only values the user can
		// pick.
		for (int i = 0; i < 20; i++)
			jComboBox_generalizedpixels.addItem(String.valueOf(i));
		jComboBox_generalizedpixels.setSelectedIndex(0);
		// Adding the first item and calling setSelectedIndex fire action events on combos whose
		// listeners are already attached, which set modified; resetting it here makes a new panel
		// read as unmodified.
		modified = false;
	}

	/**
	 * Copies the decorator settings of td into the widgets; td is used without a null check.
	 */
	public void setMapThemeGeneralParameters(MapThemeDefinition td) {
		// setSelectedItem on the combos fires action events that set modified, so the saved value
		// is put back at the end and loading alone does not mark the panel dirty.
		boolean oldmodified = modified;
		int fetchSize = td.getThemeDecorator().getFetchSize();
		jTextField_fetchSize.setText(String.valueOf(fetchSize));
		long timeout = td.getThemeDecorator().getRequestTimeout();
		timeoutTxt.setText(String.valueOf(timeout));
		jCheckBox_forcelabel.setSelected(td.getThemeDecorator()
				.isLabelAlwaysOn());
		jCheckBox_fastunpickle.setSelected(td.getThemeDecorator()
				.isFastUnpickle());
		jCheckBox_simplifyshapes.setSelected(td.getThemeDecorator()
				.isSimplifiedShapes());
		// Matched as text, e.g. an opacity of 0.5 becomes "0.5" and selects that item; because
		// this combo is editable, a value outside the list is still shown.
		jComboBox_transparency.setSelectedItem(String.valueOf(td
				.getThemeDecorator().getOpacity()));
		// This combo is not editable, so a value outside 0 to 19 leaves the current selection
		// unchanged.
		jComboBox_generalizedpixels.setSelectedItem(String.valueOf(td
				.getThemeDecorator().getMinimumFeatureSizePx()));
		jCheckBoxNRL.setSelected(td.getThemeDecorator().noRepetitiveLabel);
		jCheckBoxNakedPoint.setSelected(td.getThemeDecorator().allowNakedPoints);
		jCheckBoxUpsideDownLabels.setSelected(td.getThemeDecorator().upsideDownLabels);
		modified = oldmodified;
	}

	/**
	 * Writes the widget values into the theme's decorator and does nothing for null; each numeric
	 * field falls back to a default instead of throwing.
	 */
	public void updateMapThemeDefinition(MapThemeDefinition theme) {
		if (theme == null)
			return;
		// Parsing uses the default locale, so grouping separators are accepted, e.g. "1,000" gives
		// 1000 in an English locale, and parsing stops at the first unusable character, so "250ms"
		// gives 250.
		NumberFormat nf = NumberFormat.getInstance();
		int fetchSize = 100;
		String v = jTextField_fetchSize.getText();
		if (v != null && v.length() > 0) {
			try {
				fetchSize = nf.parse(v).intValue();
				// Zero or negative sizes become 100; e.g. "-5" parses to -5 and 100 is stored.
				if (fetchSize > 0)
					theme.getThemeDecorator().setFetchSize(fetchSize);
				else
					theme.getThemeDecorator().setFetchSize(100);
			} catch (Exception e) {
				theme.getThemeDecorator().setFetchSize(100);
			}
		} else {
			theme.getThemeDecorator().setFetchSize(100);
		}

		long timeout = 0;
		v = timeoutTxt.getText();
		if (v != null && v.length() > 0) {
			try {
				timeout = nf.parse(v).longValue();
				// A non-positive, empty or unparsable timeout is stored as 0; e.g. "abc" throws
				// ParseException, which is caught below.
				if (timeout > 0)
					theme.getThemeDecorator().setRequestTimeout(timeout);
				else
					theme.getThemeDecorator().setRequestTimeout(0);
			} catch (Exception e) {
				theme.getThemeDecorator().setRequestTimeout(0);
			}
		} else {
			theme.getThemeDecorator().setRequestTimeout(0);
		}
		theme.getThemeDecorator()
				.setLabelAlwaysOn(jCheckBox_forcelabel.isSelected());
		theme.getThemeDecorator().noRepetitiveLabel = jCheckBoxNRL.isSelected();
		theme.getThemeDecorator().allowNakedPoints = jCheckBoxNakedPoint
				.isSelected();
		theme.getThemeDecorator().setFastUnpickle(
				jCheckBox_fastunpickle.isSelected());
		theme.getThemeDecorator().setSimplifiedShapes(
				jCheckBox_simplifyshapes.isSelected());
		theme.getThemeDecorator().setUpsideDownLabels(
				jCheckBoxUpsideDownLabels.isSelected());

		float alpha = 1.0f;
		// Float.parseFloat is stricter than NumberFormat: typed text such as "0,5", or a null
		// selection, throws and opacity becomes 1.0, while any parseable number, e.g. "0.25", is
		// stored as it is.
		try {
			alpha = Float.parseFloat(jComboBox_transparency.getSelectedItem()
					.toString());
			theme.getThemeDecorator().setOpacity(alpha);
		} catch (Exception e) {
			theme.getThemeDecorator().setOpacity(1.0f);
		}
		int genpix = 0;
		// Falls back to 0 if the selection is null.
		try {
			genpix = Integer.parseInt(jComboBox_generalizedpixels
					.getSelectedItem().toString());
			theme.getThemeDecorator().setMinimumFeatureSizePx(genpix);
		} catch (Exception e) {
			theme.getThemeDecorator().setMinimumFeatureSizePx(0);
		}
	}

	/**
	 * True once any widget has been edited since construction or the last setModified(false).
	 */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean value) {
		modified = value;
	}

	/**
	 * Each of the eight action handlers from here on only raises modified; none reads its event.
	 */
	private void jCheckBoxNRL_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jCheckBoxNakedPoint_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jCheckBox_forcelabel_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jCheckBox_fastunpickle_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jCheckBox_simplifyshapes_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jComboBox_generalizedpixels_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jComboBox_transparency_actionPerformed(ActionEvent e) {
		modified = true;
	}

	private void jCheckBoxUpsideDownLabels_actionPerformed(ActionEvent e) {
		modified = true;
	}
}
