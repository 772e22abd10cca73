/*
 * A Swing panel that edits one styling rule: a render style name, a comma-separated list of
 * attribute names, an optional label column with its label style, and a key column. Select buttons
 * open a style picker through StylePickerUtil or an attribute shuttle dialog, and write the result
 * back into the matching text field, where the getters read it. The field attrNames holds the
 * known attribute names; setLabelColumns and setKeyColumns both replace it, and setLabelColumn,
 * setKeyColumn and the attribute dialog match against it. Keystrokes, picker results, the checkbox
 * and both combos set modified and call fireStateChanged, while the combo-filling setters restore
 * modified to its earlier value. The style buttons do nothing until a StyleManager has been
 * supplied.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.util.Util;

public class WfsStylingRulePanel extends ParameterPanel {

	private JLabel jLabel1 = new JLabel();
	/**
	 * Holds the render style name; getRenderStyle returns it trimmed.
	 */
	private JTextField jTextField1 = new JTextField();
	/**
	 * Sits beside the attributes field (grid row 1) and opens the attribute shuttle, not a style
	 * picker.
	 */
	private JButton jButton1 = new JButton();
	private JCheckBox jCheckBox1 = new JCheckBox();
	
	/**
	 * Empty label in the last grid row whose vertical weight of 1.0 takes up spare height, so the
	 * real rows stay packed at the top.
	 */
	private JLabel jLabel_Filler = new JLabel(); 

	/**
	 * Editable label-column combo; it is enabled only while the label checkbox is ticked.
	 */
	private JComboBox jComboBox2 = new JComboBox();
	private JLabel jLabel3 = new JLabel();
	private JTextField jTextField2 = new JTextField();
	private JButton jButton2 = new JButton();
	private StyleManager styMgr = null;
	private String dataSource = null;
	private String userName = null;
	private JLabel jLabel4 = new JLabel();
	/**
	 * Comma-separated attribute names, typed directly or filled from the shuttle dialog.
	 */
	private JTextField jTextField3 = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Sits beside the render style field (grid row 0) and opens the style picker for it.
	 */
	private JButton jButton4 = new JButton();
	/**
	 * Shared by the label and key combos; whichever of setLabelColumns or setKeyColumns ran last
	 * decides what setLabelColumn, setKeyColumn and the attribute dialog match against.
	 */
	private String[] attrNames = null;
	
	/**
	 * Tracks whether the user has changed anything since the owner last reset the flag through
	 * setModified.
	 */
	private boolean modified = false;

  private JLabel keycolumnLabel = new JLabel();
  private JComboBox keycolumnCombo = new JComboBox();
  /**
   * Always placed first in the key combo and selected when setKeyColumn gets null.
   */
  private String defaultKey = "fid";

  public WfsStylingRulePanel() {
    this(null, null, null, null);
  }

  public WfsStylingRulePanel(String dsrc, String user, StyleManager stym) {
    this(dsrc, user, stym, null);
  }

  /**
   * If jbInit throws, the stack trace is printed and the panel stays in whatever state it had
   * reached.
   */
  public WfsStylingRulePanel(String dsrc, String user, StyleManager stym, String[] attrList) {
    styMgr = stym;
    dataSource = dsrc;
    userName = user;
    attrNames = attrList;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

	public void setDataSource(String dsrc) {
		dataSource = dsrc;
	}
	
	public void setUserName(String user) {
		userName = user;
	}
	
	public void setStyleManager(StyleManager stm) {
		styMgr = stm;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean flag)
	{
		this.modified = flag;
	}

	/**
	 * Builds the grid: row 0 render style, row 1 attributes, row 2 label checkbox and column
	 * combo, row 3 label style, row 4 key column, row 5 filler. Column 1 has horizontal weight
	 * 1.0, so the fields widen with the panel while labels and buttons keep their natural size.
	 */
	private void jbInit() {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(311, 144));
		this.setPreferredSize(new Dimension(250, 160));
		this.setMaximumSize(new Dimension(320, 200));
		this.setBorder(
			BorderFactory.createTitledBorder(
				MessagesBundle.getMessage("Edit_style_rule")));
		jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
		// Initial text, shown until setRenderStyle or setLabelStyle replaces it.
		jTextField1.setText("C.RED");
		jButton1.setText(MessagesBundle.getMessage("Button_select"));
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
		jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBox1_actionPerformed(e);
			}
		});
		jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
		jTextField2.setText("T.CITY NAME");
		jButton2.setText(MessagesBundle.getMessage("Button_select"));
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
		jButton4.setText(MessagesBundle.getMessage("Button_select"));
		jButton4.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton4_actionPerformed(e);
			}
		});
		jComboBox2.setEditable(true);	
		jComboBox2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBox2_actionPerformed(e);
			}
		});
	keycolumnLabel.setText(MessagesBundle.getMessage("Label_key_column"));

	// The key combo is not editable, so setSelectedItem only takes values already in its list.
	keycolumnCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				keycolumnCombo_actionPerformed(e);
			}
		});


		this.add(
			jButton4,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5),
				0,
				0));
		this.add(
			jTextField3,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jLabel4,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jButton2,
			new GridBagConstraints(
				2,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5),
				0,
				0));
		this.add(
			jTextField2,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jLabel3,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jComboBox2,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jCheckBox1,
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jButton1,
			new GridBagConstraints(
				2,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5),
				0,
				0));
		this.add(
			jTextField1,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0),
				0,
				0));
		this.add(
			jLabel1,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0),
				0,
				0));
    this.add(keycolumnLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(keycolumnCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 0), 0, 0));

			
			this.add(
							jLabel_Filler,
								new GridBagConstraints(
									0,
									5,
									1,
									1,
									0.0,
									1.0,
									GridBagConstraints.WEST,
									GridBagConstraints.NONE,
									new Insets(5, 10, 0, 0),
									0,
									0));
		
		// The combos are filled after their action listeners are attached, so filling fires those
		// listeners; the setters restore modified afterwards. Key listeners are added only below,
		// so none of this setup goes through them.
		setLabelColumns(attrNames);
    setKeyColumns(attrNames);
    // Runs after setKeyColumns, which has already put defaultKey into the list, so this selection
    // can succeed.
    setKeyColumn(defaultKey);
	
		// Syncs the enabled state of the label controls with the checkbox, which starts unticked,
		// so they start disabled.
		updateLabelBoxStatus();

		jTextField1.addKeyListener(new KeyListener()
						{
							public void keyPressed(KeyEvent e)
							{
							}

							public void keyReleased(KeyEvent e)
							{
							}

							// Any typed key counts as a change; keyTyped is used because it
							// reports characters rather than raw presses.
							public void keyTyped(KeyEvent e)
							{
								modified = true;
								fireStateChanged();
							}
						});

		jTextField2.addKeyListener(new KeyListener()
						{
							public void keyPressed(KeyEvent e)
							{
							}

							public void keyReleased(KeyEvent e)
							{
							}

							public void keyTyped(KeyEvent e)
							{
								modified = true;
								fireStateChanged();
							}
						});
		jTextField3.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}
			public void keyReleased(KeyEvent e)
			{
			}
			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});
		
	}

	public String getRenderStyle() {
		return jTextField1.getText().trim();
	}

	public void setRenderStyle(String style) {
		if (style == null)
			jTextField1.setText("");
		else
			jTextField1.setText(style);
	}

	public String getLabelColumn() {
	// Returns null only for an empty combo. Because setLabelColumns always adds "dummy", that
	// happens only before the first fill; otherwise the selected item, or text typed into the
	// editable combo, is returned.
	if (jComboBox2.getItemCount() < 1)
	{
			return null;
	}
	else		
			return jComboBox2.getSelectedItem().toString();		
	}

    public String getKeyColumn() {
  
    if (keycolumnCombo.getItemCount() < 1)
    {
      return null;
    }
    else
      return keycolumnCombo.getSelectedItem().toString();
    }
	
	
	
	public boolean isLabelSelected() {
		return jCheckBox1.isSelected();
	}

	public void setLabelSelected(boolean sel) {
		jCheckBox1.setSelected(sel);
		updateLabelBoxStatus();
	}

	public String getLabelStyle() {
		return jTextField2.getText().trim();
	}

	public void setLabelStyle(String style) {
		if (style == null)
			jTextField2.setText("");
		else
			jTextField2.setText(style);
	}

	/**
	 * Replaces the list with the given columns followed by "dummy"; null gives a list holding only
	 * "dummy". Adding items to the emptied combo selects the first one, which fires the combo's
	 * action listener and sets modified, so the earlier value is put back.
	 */
	public void setLabelColumns(String[] columns) {

	 boolean oldmodified = modified;	
		
		// remove all elements in combo box
		jComboBox2.removeAllItems();
	
		// set new elements		
		attrNames = columns;
	
		if(columns == null)
		{
			  jComboBox2.addItem("dummy");
		
				modified = oldmodified;
			return;
		}
	
	
		for (int i = 0; i < columns.length; i++)
		{	
			jComboBox2.addItem(columns[i]);
		}
	jComboBox2.addItem("dummy");

	modified = oldmodified;
	}
	
	/**
	 * Matching ignores case but selects the stored spelling: with attrNames {"NAME","POP"}, "name"
	 * selects "NAME". A name that is not in the list, such as "AREA", is appended after "dummy"
	 * and selected. Null or blank input is ignored.
	 */
	public void setLabelColumn(String column) {
		if (column == null || column.trim().length() == 0)
			return;
		boolean oldmodified = modified;

		if (attrNames != null)
		{
			for (int i = 0; i < attrNames.length; i++)
			{
				if (attrNames[i].equalsIgnoreCase(column))
				{
					jComboBox2.setSelectedItem(attrNames[i]);
					
			modified = oldmodified;
					return;
				}
			}
		}

		// column is not among there ( i.e. context set has been changed )
		// add as current column
		jComboBox2.addItem(column);
		jComboBox2.setSelectedItem(column);
	
			modified = oldmodified;
	}
    
    /**
     * Builds the key list as defaultKey followed by the columns; with {"ID","NAME"} and the
     * default key, the list is fid, ID, NAME. This also overwrites attrNames.
     */
    public void setKeyColumns(String[] columns) {

      boolean oldmodified = modified; 

      // remove all elements in combo box
      keycolumnCombo.removeAllItems();

      // set new elements
      attrNames = columns;

      if(columns == null)
      {
   
        keycolumnCombo.addItem(defaultKey);
  
          modified = oldmodified;
        return;
      }
      keycolumnCombo.addItem(defaultKey);


      for (int i = 0; i < columns.length; i++)
      {	
          keycolumnCombo.addItem(columns[i]);
      }

      modified = oldmodified;
    }

    /**
     * Null selects defaultKey. A case-insensitive match selects the stored spelling. A name with
     * no match, or any name while attrNames is null, leaves the current selection unchanged.
     */
    public void setKeyColumn(String column) {
      boolean oldmodified = modified;

      if (column == null)
      {
        keycolumnCombo.setSelectedItem(defaultKey);
      }
      else if (attrNames != null)
      {
        for (int i = 0; i < attrNames.length; i++)
        {
          if (attrNames[i].equalsIgnoreCase(column))
          {
            keycolumnCombo.setSelectedItem(attrNames[i]);

            modified = oldmodified;
            return;
          }
        }
      } 		

      modified = oldmodified;
    }
     
   /**
    * Only updates the field; the combo shows the new key after the next setKeyColumns call. Null
    * is ignored.
    */
   public void setDefaultKeyColumn(String key) {
      if (key != null) 
        defaultKey = key;
    }

	/**
	 * Returns null when the field is blank; otherwise returns the pieces Util.splitBy makes from
	 * the trimmed text split on commas.
	 */
	public String[] getAttributeNames() {
		if (jTextField3.getText().trim().length() > 0) {
			ArrayList parts = Util.splitBy(jTextField3.getText().trim(), ",");
			return (String[]) parts.toArray(new String[parts.size()]);
		}

		return null;
	}

	public void setAttributeNames(String attrs) 
	{
		if(attrs == null)
		jTextField3.setText("");
		else
		jTextField3.setText(attrs);
	}

	/**
	 * Splits the attributes field into names the shuttle's right side starts with. Only names
	 * exactly equal to an entry of attrNames are kept, each once, in typed order; the left side
	 * gets the remaining attrNames. With attrNames {A,B,C} and text "C,A,X", the right side is
	 * {C,A} and the left side is {B}.
	 */
	private void jButton1_actionPerformed(ActionEvent e) {

		String[] from = attrNames;
 
		if (from == null) 
		{
			JOptionPane.showMessageDialog(
				this,
				MessagesBundle.getMessage("Empty_attribute_list"),
				MessagesBundle.getMessage("Warning_message"),
				JOptionPane.WARNING_MESSAGE);
			// Without a list of known attributes there is nothing to offer, so the dialog is not
			// opened.
			return;
		} 

		String colNames = jTextField3.getText();

		// keep only the typed names that are known attributes
		ArrayList parts = Util.splitBy(colNames, ",");
		String[] attrColumns = null;
		if (parts != null && parts.size() >= 1) 
		{
			String[] columnNames = (String[]) parts.toArray(new String[parts.size()]);
			ArrayList validNames = new ArrayList();
			
			for (int i = 0; i < columnNames.length; i++) 
			{
				for(int k = 0; k < from.length; k++)
				{
					if(from[k].equals(columnNames[i]))
					{
						if(!validNames.contains(columnNames[i]))
							validNames.add(columnNames[i]);

						break;
					}
				}
			}
			if (validNames.size() > 0) 
			{
				attrColumns = (String[]) validNames.toArray(new String[validNames.size()]);
			} 
			else
				attrColumns = null;
		} 
		else
			attrColumns = null;

		String[] to = attrColumns;

		
		if ( to != null)
		{
			// Here matching ignores case, unlike the exact match above, and the array size assumes
			// each kept name removes exactly one entry.
			String[] remaining = new String[(from.length - to.length)];
			int k = 0;
			for (int i = 0; i < from.length; i++)
			{
				String v = from[i];
				boolean flag = false;
				for (int j = 0; j < to.length; j++)
				{
					if(v.equalsIgnoreCase(to[j])) 
						flag = true;
				}
				if(!flag)
					remaining[k++] = v; 
			}
			from = remaining;
		}
		StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
		OlafDialog editDialog =
			new OlafDialog(
				MessagesBundle.getMessage("Attribute_selection"),
				shuttle);
		editDialog.setHelpTopic("attribute_selection");
		editDialog.setSize(450, 320);
		editDialog.show();

		// The dialog result is read right after show returns; unless it was cancelled, the chosen
		// names are joined with commas, an empty choice clears the field, and modified is set even
		// if the set is unchanged.
		if (!editDialog.isCancelled()) {
			attrColumns = shuttle.getSelectedItems();

			if (attrColumns != null && attrColumns.length > 0) {
				String v = attrColumns[0];
				for (int i = 1; i < attrColumns.length; i++)
					v += "," + attrColumns[i];
				jTextField3.setText(v);
			}
			else
				jTextField3.setText("");
			modified = true;
			fireStateChanged();
		}

		editDialog.dispose();
	}

	/**
	 * Picks a label style from the TEXT, MARKER and ADVANCED types. A null name leaves the field
	 * as it was, and modified changes only if the new name differs ignoring case.
	 */
	private void jButton2_actionPerformed(ActionEvent e) {
		if(styMgr == null)
		{
			System.out.println("Style manager is not defined.");
			return;
		}

		String oldstyle = jTextField2.getText();
		// now lets call the style picker
		String[] styleFilter = {
			"TEXT",
			"MARKER",
			"ADVANCED" };
		String stylename =
			StylePickerUtil.callStylePicker(
						null, styMgr, userName, styleFilter);
		if (stylename == null)
			return;

		jTextField2.setText(stylename);

		if(!oldstyle.equalsIgnoreCase(stylename))
		{
			modified = true;
			fireStateChanged();
		}
	}

	/**
	 * Same flow as the label picker, but it offers COLOR, AREA, LINE, MARKER and ADVANCED styles
	 * and writes to the render style field.
	 */
	private void jButton4_actionPerformed(ActionEvent e) 
	{
		if(styMgr == null)
		{
			System.out.println("Style manager is not defined.");
			return;
		}

		String oldstyle = jTextField1.getText();
		// now lets call the style picker
		String[] styleFilter =
			{
				"COLOR",
				"AREA",
				"LINE",
				"MARKER", "ADVANCED"};
		String stylename =
			StylePickerUtil.callStylePicker(
				null, styMgr, userName, styleFilter);
		if (stylename == null)
			return;

		jTextField1.setText(stylename);

		if (!oldstyle.equalsIgnoreCase(stylename)) 
		{
			modified = true;
			fireStateChanged();
		}
	}

	/**
	 * Updates the label controls after firing the change, so listeners see the new checkbox state.
	 */
	private void jCheckBox1_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
		updateLabelBoxStatus();
	}
	private void updateLabelBoxStatus() {
		if (jCheckBox1.isSelected()) {
			jComboBox2.setEnabled(true);
			jTextField2.setEnabled(true);
			jButton2.setEnabled(true);
		} else {
			jComboBox2.setEnabled(false);
			jTextField2.setEnabled(false);
			jButton2.setEnabled(false);
		}
	}

	/**
	 * Also fires when setLabelColumns and setLabelColumn change the list or selection, which is
	 * why those setters restore modified.
	 */
	private void jComboBox2_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
	}
	
	private void keycolumnCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }


}
