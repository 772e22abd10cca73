/*
 * Builds the last page of the pie chart style wizard, where the user may also create a theme that
 * uses the new style. A check box, shown as the title of a titled pane, turns the theme name
 * field, spatial column combo and topology combo on or off. The style name panel receives the
 * style manager and user from the constructor. The caller picks geometry or topology data with
 * isGeometryData or isTopologyData, which hides or shows the topology row and so decides whether
 * validation asks for a topology name. Validation runs only while the check box is selected.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class PCPanelThree extends JPanel implements WizardValidateListener {
	/**
	 * Existing theme names for the duplicate check; null skips it.
	 */
	private String[] themeNames = null;
	private String[] sptColumns = null;
	private StyleManager styManager = null;
	private String userName = null;
	private JCheckBox themeCheckBox = new JCheckBox();
	private JTextField themeTxt = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JComboBox geomComboBox = new JComboBox();
	private JLabel jLabel5 = new JLabel();
	private JComboBox toponameComboBox = new JComboBox();
	private JPanel jPanel1 = new JPanel();
	private TitledPane titlePane = new TitledPane();
	private JLabel jLabel1 = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	/**
	 * stylenamePanel is used here before its declaration lower in the class; this works because
	 * every field initializer runs before the constructor body.
	 */
	public PCPanelThree(StyleManager stymgr, String user, String[] existingThemes, String[] geomColumns) {
		this.styManager = stymgr;
		this.userName = user;
		stylenamePanel.setStyleManager(stymgr);
		stylenamePanel.setUserName(user);
		this.themeNames = existingThemes;
		this.sptColumns = geomColumns;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		setLayout(gridBagLayout4);
		this.setSize(new Dimension(321, 226));
		themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
		themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
		themeCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				themeCheckBox_actionPerformed(e);
			}
		});
		jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
		jLabel5.setText(MessagesBundle.getMessage("Label_topology_name"));
		titlePane.setContent(jPanel1);
		titlePane.setTitle(themeCheckBox);
		titlePane.setLayout(gridBagLayout3);
		jLabel1.setText(MessagesBundle.getMessage("Label_theme_name"));
		JLabel label_Filler = new JLabel();
		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBounds(new Rectangle(25, 35, 240, 145));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 19, 6));
		// The negative left inset pulls the field toward its label in column 0.
		jPanel1.add(themeTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(15, -6, 0, 10), 84, 1));
		jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 11, 1));
		jPanel1.add(geomComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, -6, 0, 10), 0, 0));
		jPanel1.add(stylenamePanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 65, 0, 10), 0, 0));
		jPanel1.add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 11, 1));
		jPanel1.add(toponameComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, -6, 0, 10), 0, 0));
		// The filler row takes all extra vertical weight, so the rows above stay at the top of the
		// pane.
		jPanel1.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 28, 1));
		this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		// Geometry columns are loaded once here. A null or empty array leaves the combo empty, and
		// validation then fails on the spatial column.
		if (sptColumns != null) {
			for (int i = 0; i < sptColumns.length; i++) {
				geomComboBox.addItem(sptColumns[i]);
			}
		}
		// Called with null to match field states to the check box, which starts unselected, so the
		// theme fields begin disabled.
		themeCheckBox_actionPerformed(null);

	}

	private GridBagLayout gridBagLayout4 = new GridBagLayout();

	/**
	 * Validation order: theme name present, theme name unique (ignoring case), a spatial column
	 * exists, a style name is set (while its panel shows), and then a topology name, but only when
	 * the topology combo is visible. The first failure cancels the page change.
	 */
	public void wizardValidatePage(WizardEvent event) {
		if (themeCheckBox.isSelected()) {
			if (themeTxt.getText().trim().length() < 1) {
				JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_theme_name"), MessagesBundle
						.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
				((Cancelable) event).cancel();
				return;
			}
			if (themeNames != null) {
				for (int i = 0; i < themeNames.length; i++) {
					String theme = themeNames[i];
					// The typed name is trimmed and compared ignoring case: with an existing theme
					// "Roads", typing " roads " counts as a duplicate.
					if (theme.equalsIgnoreCase(themeTxt.getText().trim())) {
						JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("format_Theme_exists", themeTxt.getText().trim()), MessagesBundle
								.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
						((Cancelable) event).cancel();
						return;
					}
				}
			}
			if (getSpatialColumn() == null) {
				JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_spatial_column"), MessagesBundle
						.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
				((Cancelable) event).cancel();
				return;
			}
			// The style name panel counts only while visible, and its trimmed text must not be
			// empty.
			if (stylenamePanel.isVisible() && stylenamePanel.getStyleName().trim().length() == 0) {
				JOptionPane
						.showMessageDialog(this, MessagesBundle.getMessage("Undefined_style_name"),
								MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
				((Cancelable) event).cancel();
				return;
			}
			if (toponameComboBox.isVisible()) {
				String toponame = getTopologyName();
				if (toponame == null) {
					JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_topology_name"),
							MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
					((Cancelable) event).cancel();
					return;
				}
			}
		}
	}

	public String getThemeName() {
		return themeTxt.getText().trim();
	}

	/**
	 * Returns null only when the combo has no items; otherwise it returns the selected item cast
	 * to String.
	 */
	public String getSpatialColumn() {
		if (geomComboBox.getItemCount() == 0)
			return null;
		return (String) geomComboBox.getSelectedItem();
	}

	public boolean createTheme() {
		return themeCheckBox.isSelected();
	}

	/**
	 * Setting the box from code fires no action event, so the handler is called directly to update
	 * the enabled states.
	 */
	public void setCreateTheme(boolean value) {
		themeCheckBox.setSelected(value);
		themeCheckBox_actionPerformed(null);
	}

	/**
	 * The style name panel is not switched here; only the theme name, spatial column and topology
	 * fields follow the check box.
	 */
	private void themeCheckBox_actionPerformed(ActionEvent e) {
		if (themeCheckBox.isSelected()) {
			themeTxt.setEnabled(true);
			geomComboBox.setEnabled(true);
			toponameComboBox.setEnabled(true);
		} else {
			themeTxt.setEnabled(false);
			geomComboBox.setEnabled(false);
			toponameComboBox.setEnabled(false);
		}
	}

	private StyleNamePanel stylenamePanel = new StyleNamePanel();

	public StyleNamePanel getStyleNamePanel() {
		return stylenamePanel;
	}

	/**
	 * A null array keeps the current items; any other array, even an empty one, replaces them.
	 */
	public void setTopologyNames(String[] names) {
		if (names == null)
			return;
		toponameComboBox.removeAllItems();
		for (int i = 0; i < names.length; i++) {
			toponameComboBox.addItem(names[i]);
		}
	}

	/**
	 * Returns null when the combo is empty; otherwise the selected item is returned through
	 * toString.
	 */
	public String getTopologyName() {
		if (toponameComboBox.getItemCount() < 1)
			return null;
		return toponameComboBox.getSelectedItem().toString();
	}

	/**
	 * Hiding the combo also drops the topology check from wizardValidatePage, which tests its
	 * visibility.
	 */
	public void isGeometryData() {
		jLabel5.setVisible(false);
		toponameComboBox.setVisible(false);
	}

	public void isTopologyData() {
		jLabel5.setVisible(true);
		toponameComboBox.setVisible(true);
	}
}
