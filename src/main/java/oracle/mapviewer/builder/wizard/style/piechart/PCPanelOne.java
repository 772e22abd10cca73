/*
 * Collects the first page of the pie chart style wizard: a style name, a description, a read-only
 * base table and the attributes that become chart slices. Attributes move between two lists.
 * setAttributes fills the available list, and the add and remove buttons shift highlighted entries
 * from one list model to the other. Each button is enabled only while its source list has a
 * selection. When the wizard leaves the page, wizardValidatePage cancels the move on an empty
 * name, on no selected attributes, or on a name matching an existing style ignoring case.
 * getSelectedAttributes returns the chosen attributes in list order.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class PCPanelOne extends JPanel implements WizardValidateListener {
	/**
	 * Names of styles that already exist, used only for the duplicate check; null skips that
	 * check.
	 */
	private String[] styleNames = null;
	private JLabel jLabel2 = new JLabel();
	private JTextField nameTxt = new JTextField();
	private JLabel jLabel6 = new JLabel();
	private JTextField descTxt = new JTextField();
	private JLabel jLabel3 = new JLabel();
	private JTextField basetableTxt = new JTextField();
	/**
	 * Model of attributes still available; each add or remove takes an entry out of one of the two
	 * models and appends it to the other.
	 */
	private DefaultListModel attrListModel = new DefaultListModel();
	private JList attrList = new JList(attrListModel);
	private JScrollPane attrListPane = new JScrollPane(attrList);
	private DefaultListModel selattrListModel = new DefaultListModel();
	private JList selattrList = new JList(selattrListModel);
	private JScrollPane selattrListPane = new JScrollPane(selattrList);
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JButton addButton = new JButton();
	private JButton removeButton = new JButton();
	private ImageIcon addIcon = Icons.getIcon("addnew.gif");
	private ImageIcon delIcon = Icons.getIcon("deleterec.gif");

	/**
	 * Keeps the given array reference as is. An exception while building the layout is only
	 * printed, leaving the panel partly built.
	 */
	public PCPanelOne(String[] existingStyles) {
		this.styleNames = existingStyles;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gridBagLayout1 is declared further down, but as a field initializer it is already set before
	 * the constructor body calls this method.
	 */
	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		this.setSize(new Dimension(351, 270));
		jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
		nameTxt.setText("V.NEWPIECHART");
		jLabel6.setText(MessagesBundle.getMessage("Label_description"));
		jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
		basetableTxt.setEditable(false);
		attrList.setBounds(new Rectangle(15, 140, 125, 120));
		selattrList.setBounds(new Rectangle(195, 140, 125, 120));
		// Selection changes in either list recompute the matching button state, so add works only
		// on highlighted available attributes and remove only on highlighted selected ones.
		attrList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateAddButtonStatus();
			}
		});
		selattrList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateRemoveButtonStatus();
			}
		});
		jLabel4.setText(MessagesBundle.getMessage("Label_attributes"));
		jLabel5.setText(MessagesBundle.getMessage("Label_attributes_selected"));
		addButton.setToolTipText(MessagesBundle.getMessage("Button_add_tooltip"));
		addButton.setIcon(addIcon);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed(e);
			}
		});
		// Both buttons start disabled because neither list has a selection yet.
		addButton.setEnabled(false);
		removeButton.setToolTipText(MessagesBundle.getMessage("Button_remove_tooltip"));
		removeButton.setIcon(delIcon);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButton_actionPerformed(e);
			}
		});
		removeButton.setEnabled(false);
		// Anchor 10 is the value of GridBagConstraints.CENTER, the same anchor addButton uses; the
		// two buttons stack in column 3 between the lists.
		this.add(removeButton, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, 10, GridBagConstraints.NONE,
				new Insets(15, 10, 0, 0), 0, 0));
		this.add(addButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(35, 10, 0, 0), 0, 0));
		this.add(jLabel5, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 13, 1));
		this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 12, 1));
		// Both list panes carry weight 1.0 in each direction, so they share all extra space when
		// the panel grows.
		this.add(selattrListPane, new GridBagConstraints(4, 5, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 10, 11), 0, 0));
		this.add(attrListPane, new GridBagConstraints(0, 5, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), 0, 0));
		this.add(basetableTxt, new GridBagConstraints(2, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 229, 1));
		this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 4, 1));
		this.add(nameTxt, new GridBagConstraints(2, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 229, 1));
		this.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 12, 6));
		this.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 3, 1));
		this.add(descTxt, new GridBagConstraints(2, 1, 3, 2, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 229, 1));

	}


	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Only the first failing check shows a warning. Casting the event to Cancelable and cancelling
	 * it keeps the wizard on this page.
	 */
	public void wizardValidatePage(WizardEvent event) {
		// A name made only of spaces counts as empty because of the trim.
		if (nameTxt.getText().trim().length() < 1) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_style_name"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) event).cancel();
			return;
		}
		
		// check if any attributes are selected
		if (getSelectedAttributes() == null) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_attribute"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) event).cancel();
			return;
		}
		
		// check if the style name already exists		
		if (styleNames != null) {
			// Comparison trims the typed name and ignores case: with an existing style "Sales",
			// typing " sales " matches and the page change is cancelled.
			for (int i = 0; i < styleNames.length; i++) {
				String style = styleNames[i];
				if (style.equalsIgnoreCase(nameTxt.getText().trim())) {
					JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("format_Style_exists", nameTxt.getText().trim()), MessagesBundle
							.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
					((Cancelable) event).cancel();
					return;
				}
			}
		}
	}

	/**
	 * null becomes an empty string so the field never shows "null"; getStyleName returns the text
	 * trimmed, while getDescription returns its text untrimmed.
	 */
	public void setStyleName(String name) {
		if (name == null)
			nameTxt.setText("");
		else
			nameTxt.setText(name);
	}

	public String getStyleName() {
		return nameTxt.getText().trim();
	}

	public String getDescription() {
		return descTxt.getText();
	}

	public void setDescription(String desc) {
		if (desc == null)
			descTxt.setText("");
		else
			descTxt.setText(desc);
	}

	public String getBaseTable() {
		return basetableTxt.getText();
	}

	public void setBaseTable(String table) {
		if (table == null)
			basetableTxt.setText("");
		else
			basetableTxt.setText(table);
	}

	/**
	 * Replaces only the available list; the selected list keeps its entries. A null array leaves
	 * the available list empty.
	 */
	public void setAttributes(String[] names) {
		DefaultListModel lmodel = (DefaultListModel) attrList.getModel();
		lmodel.clear();
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			lmodel.addElement(names[i]);
		}
	}


	/**
	 * Copies the selected model in display order as strings. An empty list gives null rather than
	 * an empty array, and wizardValidatePage treats null as nothing selected.
	 */
	public String[] getSelectedAttributes() {
		DefaultListModel lmodel = (DefaultListModel) selattrList.getModel();
		if (lmodel.isEmpty())
			return null;
		String[] names = new String[lmodel.getSize()];
		for (int i = 0; i < lmodel.getSize(); i++) {
			names[i] = lmodel.getElementAt(i).toString();
		}
		return names;
	}

	public void usedForbarChart(boolean flag) {
	}


	/**
	 * Moves every highlighted available attribute to the end of the selected list. removeElement
	 * drops the first equal entry, so with duplicate names one copy moves per selected value. Both
	 * button states are then recomputed because both lists changed.
	 */
	private void addButton_actionPerformed(ActionEvent e) {
		Object[] sel = attrList.getSelectedValues();
		if (sel == null)
			return;
		DefaultListModel lmodel = (DefaultListModel) selattrList.getModel();
		DefaultListModel attrModel = (DefaultListModel) attrList.getModel();
		for (int i = 0; i < sel.length; i++) {
			lmodel.addElement(sel[i]);
			attrModel.removeElement(sel[i]);
		}
		updateAddButtonStatus();
		updateRemoveButtonStatus();

	}

	/**
	 * Mirror of the add action: attributes go back to the end of the available list, so their
	 * earlier position there is not restored.
	 */
	private void removeButton_actionPerformed(ActionEvent e) {
		Object[] sel = selattrList.getSelectedValues();
		if (sel == null)
			return;
		DefaultListModel lmodel = (DefaultListModel) attrList.getModel();
		DefaultListModel selattrModel = (DefaultListModel) selattrList.getModel();

		for (int i = 0; i < sel.length; i++) {
			lmodel.addElement(sel[i]);
			selattrModel.removeElement(sel[i]);
		}
		updateAddButtonStatus();
		updateRemoveButtonStatus();
	}

	/**
	 * Enables add only while at least one available attribute is highlighted.
	 */
	private void updateAddButtonStatus() {
		Object[] sel = attrList.getSelectedValues();
		if (sel != null && sel.length > 0)
			addButton.setEnabled(true);
		else
			addButton.setEnabled(false);
	}

	private void updateRemoveButtonStatus() {
		Object[] sel = selattrList.getSelectedValues();
		if (sel != null && sel.length > 0)
			removeButton.setEnabled(true);
		else
			removeButton.setEnabled(false);
	}
}
