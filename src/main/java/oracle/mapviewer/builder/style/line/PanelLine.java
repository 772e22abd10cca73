/*
 * A Swing panel for editing one line of a line style: width in a spinner, a comma-separated dash
 * pattern, a colour, and for the centre line an optional fence edited in a DialogFence. setStyle
 * loads either centre-line or wing values depending on line_type, and getLineModel collects the
 * current values into a LineModel. Each user edit sets the modified flag and calls every
 * registered mouse-motion listener with a null event as a change signal. setStyle puts back the
 * modified state it found, so loading a style does not count as an edit.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;

public class PanelLine extends JPanel {

	private JLabel jLabel1 = new JLabel();

	private JLabel jLabel4 = new JLabel();

	private JTextField jTextFieldDash = new JTextField();

	private JLabel jLabel5 = new JLabel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JLabel jLabelFiller = new JLabel();

	private JSpinner jSpinner1 = new JSpinner();

	private Color color = null;

	/**
	 * This holds the fence last read from the dialog, and is null when the checkbox is off.
	 */
	private FenceModel fence;

	/**
	 * The dialog is created in setStyle or on the first button click, and is reset to null on each
	 * centre-line load.
	 */
	DialogFence fenceDlg = null;

	/**
	 * enableAll reads this to keep the checkbox disabled when fences are not allowed.
	 */
	private boolean fenceAllowed = true;

	private StyleLine style = null;

	private JCheckBox jCheckBoxFence = new JCheckBox();

	private JButton jButtonFence = new JButton();

	private static ImageIcon icon = Icons.getIcon("hashmark.gif");

	private String borderTitle = null;

	private ColorPanel colorPanel = new ColorPanel();

	/**
	 * isModified combines this flag with the colour panel's own flag.
	 */
	private boolean modified = false;

	public PanelLine() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBorderTitle(String title) {
		this.setBorder(BorderFactory.createTitledBorder(title));
		borderTitle = title;
		// These tooltips replace the generic ones set in jbInit.
		jCheckBoxFence.setToolTipText("Build fence along the " + title + "?");
		jButtonFence.setToolTipText("Edit the fence style on the " + title
				+ ".");
	}

	/**
	 * The fence button is not touched here; enableAll derives its state from the checkbox.
	 */
	public void setFenceAllowed(boolean b) {
		jCheckBoxFence.setEnabled(b);
		fenceAllowed = b;
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(480, 109));
		this.setPreferredSize(new Dimension(480, 108));
		jLabel1.setText("Width:");
		jLabel4.setText("Dash Pattern:");
		jTextFieldDash.setToolTipText("comma-separated list of (dash,gap) pairs");
		jLabel5.setText("(dash1, gap1, dash2, gap2 ...)");

		// The spinner holds Doubles from 0 to 300 in steps of 1, starting at 1. The listener sits
		// on the model, so the programmatic setValue in setStyle also sets modified.
		SpinnerModel spinModel = new SpinnerNumberModel(new Double(1.0),
				new Double(0.0), new Double(300), new Double(1.0));
		spinModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				modified = true;
				checkMouseMotionListeners();
			}
		});
		jSpinner1.setModel(spinModel);

		jCheckBoxFence.setText("Fenced");
		jCheckBoxFence.setToolTipText("Build fence along the line?");
		jCheckBoxFence.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxFence_actionPerformed(e);
			}
		});

		jButtonFence.setText("Fence ...");
		jButtonFence.setIcon(icon);
		// The button stays disabled until the checkbox is ticked.
		jButtonFence.setEnabled(false);
		jButtonFence.setToolTipText("Edit the fence style on this wing line.");
		jButtonFence.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonFence_actionPerformed(e);
			}
		});

		// Row 0 holds width, the fence button (column 3) and the checkbox (column 4), row 1 the
		// colour panel across five columns, row 2 the dash label, field and hint, and row 3 a
		// vertical filler.
		add(jLabel5, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 0, 0));
		add(jTextFieldDash, new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0), 0, 0));
		add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 9, 0, 9), 0, 0));
		add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						9, 0, 0), 0, 0));
		add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		add(jSpinner1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						10, 0, 0), 0, 0));
		add(jCheckBoxFence, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		add(jButtonFence, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		add(colorPanel, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.2f,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(7, 10, 5, 10), 0, -9));
		// Only typed keys mark the panel modified; text set through setText does not.
		jTextFieldDash.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				checkMouseMotionListeners();
			}
		});
	}

	/**
	 * The dash field is made read-only rather than disabled. For example, enableAll(true) with
	 * fenceAllowed false leaves both the checkbox and the button disabled.
	 */
	public void enableAll(boolean enabled) {
		jTextFieldDash.setEditable(enabled);
		jSpinner1.setEnabled(enabled);
		jCheckBoxFence.setEnabled(fenceAllowed && enabled);
		jButtonFence
				.setEnabled(jCheckBoxFence.isSelected() && jCheckBoxFence.isEnabled());
		colorPanel.setEnabled(enabled);
	}
	
	/**
	 * The call goes only to enableAll; super.setEnabled is not called, so the panel's own enabled
	 * state stays as it was.
	 */
	@Override
	public void setEnabled(boolean enabled){
		enableAll(enabled);
	}

	/**
	 * {4, 2} becomes "4.0,2.0", and a null or empty array becomes "".
	 */
	private String dashToString(float[] dash) {
		String _dash = "";

		if (dash == null || dash.length == 0)
			return _dash;

		for (int i = 0; i < dash.length - 1; i++)
			_dash += dash[i] + ",";

		_dash += dash[dash.length - 1] + "";

		return _dash;
	}

	// line_type: 0 = center line, 1 = wing line
	public void setStyle(Style baseStyle, int line_type) {
		// The old flag is saved because setting the spinner value fires its listener, which sets
		// modified to true.
		boolean oldvalue = modified;
		style = (StyleLine) baseStyle;
		LineStyleModel styleModel = (LineStyleModel) style.getModel();
		if (line_type == 0) {
			((SpinnerNumberModel) jSpinner1.getModel()).setValue(new Double(
					styleModel.getCenterLineWidth()));
			jTextFieldDash.setText(dashToString(styleModel
					.getCenterLineDashPattern()));
			color = styleModel.getCenterLineColor();
			if (color != null)
				colorPanel.setColor(color);

			// Fence state is reset first so that a dialog from the previous style is not carried
			// over.
			fenceDlg = null;
			jCheckBoxFence.setSelected(false);
			jButtonFence.setEnabled(false);
			// The checkbox is enabled here whatever fenceAllowed says, and the fence is read back
			// from the freshly loaded dialog at once.
			if (styleModel.isHashMarkEnabled()) {
				// line has a fence
				jCheckBoxFence.setEnabled(true);
				jCheckBoxFence.setSelected(true);
				fenceDlg = new DialogFence();
				jButtonFence.setEnabled(true);
				fenceDlg.setStyle(style);
				fence = fenceDlg.getFenceModel();
			}

		} else if (line_type == 1) {
			// Without a parallel line the controls are disabled and keep their earlier values. Any
			// line_type other than 0 or 1 changes only the style field.
			if (style.hasParallelLine()) {
				((SpinnerNumberModel) jSpinner1.getModel())
						.setValue(new Double(styleModel.getWingWidth()));
				jTextFieldDash.setText(dashToString(styleModel
						.getWingDashPattern()));
				color = styleModel.getWingColor();
				if (color != null)
					colorPanel.setColor(color);
			} else
				this.enableAll(false);
		}
		setModified(oldvalue);
	}

	public LineModel getLineModel() {
		LineModel cl = new LineModel();
		// getColor is used here, unlike getColorWithOpacity in the fence panel. The dash text is
		// passed on as typed, without parsing.
		color = colorPanel.getColor();
		cl.color = color;
		cl.width = ((SpinnerNumberModel) jSpinner1.getModel()).getNumber()
				.floatValue();
		System.out.println("new width=" + cl.width);
		cl.dash = jTextFieldDash.getText();

		// If the box is ticked but the dialog was never created, the fence is null.
		if (fenceDlg != null && jCheckBoxFence.isSelected())
			fence = fenceDlg.getFenceModel();
		else
			fence = null;
		cl.fence = fence;

		return cl;
	}

	/**
	 * Unticking keeps fenceDlg, so ticking again brings back the earlier fence values.
	 */
	private void jCheckBoxFence_actionPerformed(ActionEvent e) {
		boolean selected = jCheckBoxFence.isSelected();
		jButtonFence.setEnabled(selected);
		modified = true;
		checkMouseMotionListeners();
	}

	private void jButtonFence_actionPerformed(ActionEvent e) {
		// The dialog is created on first use with the main application as owner and true as its
		// last argument.
		if (fenceDlg == null)
			fenceDlg = new DialogFence(GlobalContext.getMainApplication(),
					"Fence style", true);
		fenceDlg.setVisible(true);
		// The panel is marked modified after the dialog call whatever was done in the dialog.
		modified = true;
		checkMouseMotionListeners();
	}

	public boolean isModified() {
		return (modified || colorPanel.isModified()) ? true : false;
	}

	public void setModified(boolean value) {
		modified = value;
		colorPanel.setModified(value);
	}

	/**
	 * Each listener receives a null event, so it must not read the event.
	 */
	private void checkMouseMotionListeners() {
		MouseMotionListener mmotion[] = getMouseMotionListeners();
		if (mmotion != null) {
			for (int i = 0; i < mmotion.length; i++)
				// simulates a mouseMoved event
				mmotion[i].mouseMoved(null);
		}
	}

	/**
	 * This exposes the colour panel itself, so callers can act on it directly.
	 */
	public ColorPanel getColorPanel() {
		return colorPanel;
	}
}
