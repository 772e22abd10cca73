/*
 * Builds a Swing form for defining an image marker, where the user picks either an image from the
 * nested AreaPatternParameterPanel or an image referenced by URL, given as a literal href or a
 * column name, plus an image format. Two ButtonGroups make each pair of radio buttons mutually
 * exclusive, and the top-level choice switches which sub-controls are enabled. Every user edit
 * sets the local modified flag and calls fireStateChanged; the modified state and the change
 * listeners are both merged with the nested image panel, so the panel counts as edited if either
 * part changed. Callers load values through the setters and read the result back through the
 * getters.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.area.AreaPatternParameterPanel;

/**
 * The local flag covers only the URL controls; the nested imagePanel tracks its own edits.
 */
public class ImageMarkerParameterPanel extends ParameterPanel {
	private boolean modified = false;
	private AreaPatternParameterPanel imagePanel = new AreaPatternParameterPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel label_Filler = new JLabel();
	private JRadioButton imageRButton = new JRadioButton();
	private JRadioButton imageUrlRButton = new JRadioButton();
	private ButtonGroup buttonGroup = new ButtonGroup();
	private TitledPane imgPanel = new TitledPane();
	private TitledPane imgUrlPanel = new TitledPane();
	private JPanel urlPanel = new JPanel();
	private JLabel urlFormatLabel = new JLabel();
	private JComboBox urlFormatType = new JComboBox();
	private JRadioButton urlRButton = new JRadioButton();
	private JTextField urlTxt = new JTextField();
	private JRadioButton urlColumnRButton = new JRadioButton();
	private JTextField urlColumnTxt = new JTextField();
	private ButtonGroup urlGroup = new ButtonGroup();
	private JLabel label_Filler1 = new JLabel();

	/**
	 * Creates a new <code>ImageMarkerParameterPanel</code> instance.
	 */
	public ImageMarkerParameterPanel() {
		// Any exception from building the components is only printed, so construction still
		// returns, possibly with a partly assembled panel.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Define_image_marker"))); //$NON-NLS-1$
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(344, 245));
		this.setPreferredSize(new Dimension(315, 190));
		// Grouping keeps exactly one of image and image URL chosen; urlGroup does the same for
		// href and column.
		buttonGroup.add(imageRButton);
		buttonGroup.add(imageUrlRButton);
		urlGroup.add(urlRButton);
		urlGroup.add(urlColumnRButton);

		imageRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imageRButton_actionPerformed(e);
			}
		});

		imageUrlRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				imageUrlRButton_actionPerformed(e);
			}
		});
		urlRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				urlRButton_actionPerformed(e);
			}
		});
		urlColumnRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				urlColumnRButton_actionPerformed(e);
			}
		});
		imageRButton.setText(MessagesBundle.getMessage("Image_marker")); //$NON-NLS-1$
		imageUrlRButton.setText(MessagesBundle.getMessage("RadioButton_image_url")); //$NON-NLS-1$
		imgPanel.setContent(imagePanel);
		// The radio button is the title of the titled pane, so the choice sits in the pane header
		// instead of in a separate label.
		imgPanel.setTitle(imageRButton);
		imagePanel.setBorderTitle(MessagesBundle.getMessage("Image_marker")); //$NON-NLS-1$
		imagePanel.setBorder(null);

		urlFormatLabel.setText(MessagesBundle.getMessage("Label_image_format")); //$NON-NLS-1$
		urlRButton.setText(MessagesBundle.getMessage("Label_url_href")); //$NON-NLS-1$
		// Default selection: a literal URL, with the field prefilled with a scheme prefix.
		urlRButton.setSelected(true);
		urlTxt.setText("http://"); //$NON-NLS-1$
		urlColumnRButton.setText(MessagesBundle.getMessage("Label_url_column")); //$NON-NLS-1$
		urlColumnTxt.setToolTipText(MessagesBundle.getMessage("Textfield_urlcolumn_tooltip")); //$NON-NLS-1$
		urlPanel.setLayout(new GridBagLayout());
		urlPanel.setSize(new Dimension(317, 100));
		this.urlFormatType.addItem("gif"); //$NON-NLS-1$
		this.urlFormatType.addItem("png"); //$NON-NLS-1$
		this.urlFormatType.addItem("jpg"); //$NON-NLS-1$
		// Editable, so a format outside gif, png and jpg can be typed in.
		this.urlFormatType.setEditable(true);
		this.urlFormatType.setToolTipText(MessagesBundle.getMessage("Combobox_marker_url")); //$NON-NLS-1$
		// Radio-button setSelected raises no action event, so this sets the image mode and its
		// enabled state without marking the panel modified; it also runs before the combo box gets
		// its listener.
		this.setAsImageURL(false);
		this.urlFormatType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				urlFormatType_actionPerformed(e);
			}
		});
		// Column 0 holds labels and buttons at natural size, column 1 holds fields with weightx 1
		// so they take the extra width.
		urlPanel.add(urlFormatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 9), 0, 0));
		urlPanel.add(urlFormatType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 9), 0, 0));
		urlPanel.add(urlRButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 9), 0, 0));
		urlPanel.add(urlTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 9), 0, 0));
		urlPanel.add(urlColumnRButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 9), 0, 0));
		urlPanel.add(urlColumnTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 9), 0, 0));
		// The filler in row 3 takes all extra height (weighty 1), keeping the three rows packed at
		// the top.
		urlPanel.add(label_Filler1, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		imgUrlPanel.setContent(urlPanel);
		imgUrlPanel.setTitle(imageUrlRButton);

		// Both titled panes have weighty 1.0, so extra vertical space is split evenly between
		// them.
		this.add(imgPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 5, 9), 0, 0));
		this.add(imgUrlPanel, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(10, 10, 5, 9), 0, 0));
		this.add(label_Filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		urlTxt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Only keyTyped marks the panel modified; each typed character fires a state change to
			// the listeners.
			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}
		});
		urlColumnTxt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}
		});
	}

	/**
	 * Accessor of AreaPatternParameterPanel of this instance
	 * 
	 * @return the image area pattern panel
	 */
	public AreaPatternParameterPanel getImagePanel() {
		return imagePanel;
	}

	/**
	 * Indicates whether this <code>ImageMarkerParameterPanel</code> instance or
	 * its image panel is modified
	 * 
	 * @return true or false
	 */
	@Override
	public boolean isModified() {
		// True when either the URL section or the nested image panel has unsaved edits.
		if (!modified && !imagePanel.isModified()) {
			return false;
		}
		return true;
	}

	/**
	 * Mutator of modified property, also applied to the image panel
	 * 
	 * @param value
	 */
	@Override
	public void setModified(boolean value) {
		// Resetting with false clears both flags, which is needed because isModified reads both.
		modified = value;
		imagePanel.setModified(value);
	}

	/**
	 * Adds state change listener to both the image panel and this
	 * <code>ImageMarkerParameterPanel</code> panel
	 * 
	 * @param c
	 *            state change listener
	 */
	@Override
	public void addChangeListener(ChangeListener c) {
		// A null listener is ignored rather than registered on either panel.
		if (c == null) {
			return;
		}
		// Registering on both panels means edits in the image section and in the URL section reach
		// the same listener.
		imagePanel.addChangeListener(c);
		super.addChangeListener(c);
	}

	@Override
	public void removeChangeListeners() {
		// Clears listeners on the nested panel too, mirroring addChangeListener.
		imagePanel.removeChangeListeners();
		super.removeChangeListeners();
	}

	public boolean isImageUrlSelected() {
		return this.imageUrlRButton.isSelected();
	}

	public String getImageURLFormat() {
		// Returns the selected entry, which with the editable combo box may be typed text rather
		// than one of the listed formats.
		return urlFormatType.getSelectedItem().toString();
	}

	public void setImageURLFormat(String format) {
		if (format == null)
			return;
		// Lower-cases the value so that, for example, "PNG" selects the listed "png" entry; a null
		// format leaves the selection unchanged.
		this.urlFormatType.setSelectedItem(format.toLowerCase());
	}

	public void setImageURL(String url) {
		// Set through the text component, so no key event fires and the modified flag is
		// untouched.
		this.urlTxt.setText(url);
	}

	public String getImageURL() {
		return this.urlTxt.getText();
	}

	public void setAsImageURL(boolean isUrl) {

		// Does the enabling itself, since selecting a radio button in code does not run its action
		// listener; for example true enables the format combo and URL field and disables the image
		// panel's button.
		if (isUrl) {
			this.imageUrlRButton.setSelected(true);
			imagePanel.setButtonEnabled(false);
			this.urlFormatType.setEnabled(true);
			this.urlTxt.setEnabled(true);
		} else {
			this.imageRButton.setSelected(true);
			imagePanel.setButtonEnabled(true);
			this.urlFormatType.setEnabled(false);
			this.urlTxt.setEnabled(false);
		}
	}

	/**
	 * Fires whenever the combo box raises an action event, including a format chosen from the list
	 * or typed and confirmed.
	 */
	private void urlFormatType_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
	}

	/**
	 * Mirrors the false branch of setAsImageURL, but also marks the panel modified because it
	 * comes from a user click.
	 */
	private void imageRButton_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
		imagePanel.setButtonEnabled(true);
		this.urlFormatType.setEnabled(false);
		this.urlTxt.setEnabled(false);
	}

	/**
	 * Mirrors the true branch of setAsImageURL, with the same modified marking and state-change
	 * notification.
	 */
	private void imageUrlRButton_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
		imagePanel.setButtonEnabled(false);
		this.urlFormatType.setEnabled(true);
		this.urlTxt.setEnabled(true);
	}

	private void urlRButton_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
	}

	private void urlColumnRButton_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
	}

	public String getURLColumn() {
		return this.urlColumnTxt.getText();
	}

	public void setURLColumn(String column) {
		// Null is stored as an empty field, so getURLColumn then returns "" rather than null.
		if (column == null)
			this.urlColumnTxt.setText(""); //$NON-NLS-1$
		else
			this.urlColumnTxt.setText(column);
	}

	public void setURLSelected(boolean selected) {
		// urlRButton shares urlGroup with urlColumnRButton, so selecting it clears the column
		// choice.
		this.urlRButton.setSelected(selected);
	}

	public boolean isURLSelected() {
		return this.urlRButton.isSelected();
	}

	public void setURLColumnSelected(boolean selected) {
		// Selecting the column option clears the literal URL option through urlGroup.
		this.urlColumnRButton.setSelected(selected);
	}

	public boolean isURLColumnSelected() {
		return this.urlColumnRButton.isSelected();
	}
}
