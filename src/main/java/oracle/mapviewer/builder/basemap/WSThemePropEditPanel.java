/*
 * Swing panel that edits a theme decorator's workspace settings: a workspace name plus either a
 * savepoint or a date with its format. setMapThemeDefinition copies decorator values into the
 * fields, and updateMapThemeDeinition writes the fields back into a decorator. The two radio
 * buttons share a group and switch which text fields are enabled. Typing in any field or clicking
 * a radio sets a shared modified flag, which callers read with isModified and reset with
 * setModified; loading a definition leaves the flag as it was.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class WSThemePropEditPanel extends JPanel {
	/**
	 * Set by a keystroke typed in any of the four text fields or by a click on either radio; only
	 * setModified and the restore in setMapThemeDefinition put it back.
	 */
	private boolean modified = false;

	private JLabel jLabel1 = new JLabel();
	private JTextField jTextField_name = new JTextField();
	private JRadioButton jRadioButton_sp = new JRadioButton();
	private JTextField jTextField_sp = new JTextField();
	private JRadioButton jRadioButton_date = new JRadioButton();
	private JTextField jTextField_date = new JTextField();
	private JLabel jLabel2 = new JLabel();
	private JTextField jTextField_format = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabelFiller = new JLabel();
	/**
	 * Makes the savepoint and date radios mutually exclusive, so isSelected on the savepoint radio
	 * alone decides the mode in updateMapThemeDeinition.
	 */
	private ButtonGroup bg = new ButtonGroup();
	/**
	 * Construct panel
	 */
	public WSThemePropEditPanel() {
		try {
			// Any exception from building the layout is printed and swallowed, so the constructor
			// itself never throws.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialize components
	 * @throws Exception
	 */
	private void jbInit() throws Exception {

		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(422, 118));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Workspace")));

		jRadioButton_sp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jRadioButton_sp_actionPerformed(e);
			}
		});
		jRadioButton_date.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				jRadioButton_date_actionPerformed(e);
			}
		});
		bg.add(jRadioButton_sp);
		bg.add(jRadioButton_date);
		// Savepoint mode is the starting state, which is why the date and format fields are
		// disabled below.
		jRadioButton_sp.setSelected(true);
		jTextField_name.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});
		jTextField_date.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});
		jTextField_sp.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});
		jTextField_date.setEnabled(false);
		jTextField_format.setEnabled(false);
		jTextField_format.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {}

			public void keyReleased(KeyEvent e) {}

			public void keyTyped(KeyEvent e) {
				modified = true;
			}
		});
		jLabel1.setText(MessagesBundle.getMessage("Label_workspace_name"));
		jRadioButton_sp.setText(MessagesBundle.getMessage("Label_specify_savepoint"));
		jRadioButton_date.setText(MessagesBundle.getMessage("Label_specify_date"));
		jLabel2.setText(MessagesBundle.getMessage("Label_format"));
		// This format text remains when a loaded theme is in savepoint mode or has no workspace
		// name.
		jTextField_format.setText("dd-mon-yyyy");
		
		// Rows: 0 holds the name, 1 the savepoint radio and field, 2 the date radio, date field,
		// format label and format field.
		this.add(jTextField_format, new GridBagConstraints(3, 2, 1, 1, 0.5, 0.0
						,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		this.add(jLabel2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 5), 0, 0));
		
		this.add(jTextField_date, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jRadioButton_date, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		
		this.add(jTextField_sp, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jRadioButton_sp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
		
		this.add(jTextField_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 98, 0));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
		
		// The filler's weighty of 1.0 takes all spare vertical space, keeping the other rows
		// pinned to the top.
		this.add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	public void setMapThemeDefinition(MapThemeDefinition td) {
		// The flag is saved here and restored at the end, so loading never counts as a user edit.
		boolean oldmodified = modified;

		String v = td.getThemeDecorator().getWorkspaceName();
		// With a null or empty workspace name, no field is touched and earlier contents stay. A
		// savepoint wins over a date when both are set; if neither is set, the radio and its
		// fields keep their previous state.
		if (v != null && v.length() > 0) {
			jTextField_name.setText(v);

			String date = td.getThemeDecorator().getWorkspaceDate();
			String sp = td.getThemeDecorator().getWorkspaceSavedPoint();

			if (sp != null && sp.length() > 0) {
				jRadioButton_sp.setSelected(true);
				jTextField_date.setEnabled(false);
				jTextField_format.setEnabled(false);
				jTextField_sp.setEnabled(true);
				jTextField_sp.setText(sp);
			} else if (date != null && date.length() > 0) {
				jRadioButton_date.setSelected(true);
				jTextField_date.setEnabled(true);
				jTextField_format.setEnabled(true);
				jTextField_sp.setEnabled(false);
				jTextField_date.setText(date);
				// A missing or empty format clears the field rather than restoring the default
				// text.
				String f = td.getThemeDecorator().getWorkspaceDateFormat();
				if (f != null && f.length() > 0) {
					jTextField_format.setText(f);
				} else
					jTextField_format.setText("");
			}
		}
		modified = oldmodified;
	}

/**
 * With a non-empty name, the date, savepoint and format are first nulled so only the selected
 * mode's values survive. Example: name "W1", savepoint radio, empty savepoint field gives name
 * "W1" and null for the other three. An empty name nulls all four.
 */
public void updateMapThemeDeinition(MapThemeDefinition td) {
	String v = jTextField_name.getText();
	if (v != null && v.length() > 0) {
		td.getThemeDecorator().setWorkspaceName(v);
		td.getThemeDecorator().setWorkspaceDate(null);
		td.getThemeDecorator().setWorkspaceSavedPoint(null);
		td.getThemeDecorator().setWorkspaceDateFormat(null);

		if (jRadioButton_sp.isSelected()) {
			v = jTextField_sp.getText();
			if (v != null && v.length() > 0)
				td.getThemeDecorator().setWorkspaceSavedPoint(v);
		} else {
			// Date mode; the format is stored even if it is still the default text, and only when
			// non-empty.
			v = jTextField_date.getText();
			if (v != null && v.length() > 0)
				td.getThemeDecorator().setWorkspaceDate(v);
			v = jTextField_format.getText();
			if (v != null && v.length() > 0)
				td.getThemeDecorator().setWorkspaceDateFormat(v);
		}
	} else {
		td.getThemeDecorator().setWorkspaceName(null);
		td.getThemeDecorator().setWorkspaceDate(null);
		td.getThemeDecorator().setWorkspaceSavedPoint(null);
		td.getThemeDecorator().setWorkspaceDateFormat(null);
	}
}

/**
 * Text left in the disabled date and format fields is kept but ignored by updateMapThemeDeinition
 * while savepoint mode is selected.
 */
private void jRadioButton_sp_actionPerformed(ActionEvent e) {
	jTextField_date.setEnabled(false);
	jTextField_format.setEnabled(false);
	jTextField_sp.setEnabled(true);
	modified = true;
}

/**
 * Likewise, savepoint text stays in its disabled field but is not written back in date mode.
 */
private void jRadioButton_date_actionPerformed(ActionEvent e) {
	jTextField_date.setEnabled(true);
	jTextField_format.setEnabled(true);
	jTextField_sp.setEnabled(false);
	modified = true;
}

public boolean isModified() {
	return modified;
}

public void setModified(boolean flag) {
	modified = flag;
}

/**
 * Keeps a titled border but with an empty title, replacing the workspace caption.
 */
public void clearBorderTitle(){
	setBorder(BorderFactory.createTitledBorder(""));
}
}
