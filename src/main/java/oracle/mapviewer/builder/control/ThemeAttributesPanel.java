/*
 * Shows the attributes of one record at a time for any of several themes. A combo box picks the
 * theme, a table lists each attribute name with its value in the current record, and previous/next
 * buttons step through the records. Theme data is stored under the upper-cased theme name, and
 * currentRecord indexes both the value list and the geometry list. Each theme change or step
 * rebuilds the table, then the button states. Then, when a listener is set and the record has a
 * geometry, it sends a ChangeEvent whose source is that geometry.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;

public class ThemeAttributesPanel extends JPanel
{
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private JLabel themesLabel = new JLabel();
	private JComboBox themesCombo = new JComboBox();
	private AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
	private ImageIcon upIcon = Icons.getIcon("prevrec.gif");
	private ImageIcon downIcon = Icons.getIcon("nextrec.gif");
	private JButton prevRecord = new JButton(upIcon);
	private JButton nextRecord = new JButton(downIcon);
	/**
	 * Shared index into the selected theme's values and geometries, reset to 0 on every theme
	 * change.
	 */
	private int currentRecord = 0;
	private Hashtable themeAttributeNames = new Hashtable();
	private Hashtable themeAttributeValues = new Hashtable();
	private Hashtable themeGeometries = new Hashtable();
	private ChangeListener idchange = null;
	/**
	 * Lets only the first successful addThemeData call send an initial event, and is cleared even
	 * when no event could be sent.
	 */
	private boolean firstTheme = true;
	
	public ThemeAttributesPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout);
		this.setSize(new Dimension(300, 360));
		themesLabel.setText(MessagesBundle.getMessage("Label_theme_name"));
		prevRecord.setToolTipText(
				MessagesBundle.getMessage("Button_info_prev_tooltip"));
		prevRecord.addActionListener(
					new ActionListener ()
					{
						public void actionPerformed(ActionEvent e)
						{
							prevRecord_actionPerformed(e);
						}
					}
					);

		nextRecord.setToolTipText(MessagesBundle.getMessage("Button_info_next_tooltip"));
		nextRecord.addActionListener(
					new ActionListener ()
					{
						public void actionPerformed(ActionEvent e)
						{
							nextRecord_actionPerformed(e);
						}
					}
					);
					
		themesCombo.addActionListener(
					new ActionListener ()
					{
						public void actionPerformed(ActionEvent e)
						{
							themesCombo_actionPerformed(e);
						}
					}
					);
					
		this.add(
				themesLabel,
				new GridBagConstraints(
						0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(10, 15, 0, 0),
								0, 0));
		this.add(
				themesCombo,
				new GridBagConstraints(
						1, 0, 1, 1, 1.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(5, 5, 0, 50),
								0, 0));								
		this.add(
				attrTable,
				new GridBagConstraints(
						0, 1, 2, 1, 1.0, 1.0,
								GridBagConstraints.WEST,
								GridBagConstraints.BOTH,
								new Insets(5, 5, 5, 5),
								0, 0));
		// The negative insets and ipad pull the buttons up toward the table and shrink each one by
		// 12 pixels in width and height.
		this.add(
				prevRecord,
				new GridBagConstraints(
						0, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(-5, 15, 0, 0),
								-12, -12));
		this.add(
				nextRecord,
				new GridBagConstraints(
						1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST,
								GridBagConstraints.NONE,
								new Insets(-5, 0, 0, 15),
								-12, -12));
	}
	
	public JTable getTable()
	{
		return attrTable.getTable();
	}
	
	/**
	 * Returns false and changes nothing when name, attributes or values is null. Re-adding a name
	 * adds a second combo entry and replaces that name's stored data.
	 */
	public boolean addThemeData(
			String name, String[] attributes, 
			Vector<ArrayList> values, 
			Vector<Object> geometries)
	{
		if(name == null || attributes == null || values == null)
		{
			return false;
		}
		// Adding to an empty combo selects the item and fires the combo listener before the puts
		// below, so that listener finds no data. The later updateTable call is what fills the
		// table.
		themesCombo.addItem(name.toUpperCase());
		themeAttributeNames.put(name.toUpperCase(), attributes);
		themeAttributeValues.put(name.toUpperCase(), values);
		// Resets the index only when the added theme is the selected one, e.g. the first theme;
		// adding another theme keeps the record that is shown.
		if(name.toUpperCase().equals(themesCombo.getSelectedItem()))
		{
			currentRecord = 0;
		}
		if(geometries != null && geometries.size() > 0)
		{
			themeGeometries.put(name.toUpperCase(), geometries);
		}
		else
		{
			// Dropping an older list here makes getThemeGeometry return null for this theme, so no
			// event is sent for it.
			themeGeometries.remove(name.toUpperCase());
		}
		updateTable();
		updateButtonsStatus();
		if(firstTheme)
		{
			Object obj = getThemeGeometry();
			if( obj != null 
				&& attrTable.getTableModel().getRowCount() > 0 && idchange != null)
			{
				idchange.stateChanged(new ChangeEvent(obj));
			}
			firstTheme = false;
		}
		return true;
	}
	
	public int getNumberOfThemes()
	{
		return themesCombo.getItemCount();
	}
	
	/**
	 * Clearing first leaves the table empty on every early return. For example, attributes {ID,
	 * NAME} with record [7, null] give the rows ID=7 and NAME with an empty value.
	 */
	private void updateTable()
	{
		attrTable.getTableModel().clearData();

		if(themesCombo.getItemCount() == 0)
		{
			return;
		}
		String theme = themesCombo.getSelectedItem().toString().toUpperCase();
		String[] attributes = (String[]) themeAttributeNames.get(theme);
		if(attributes == null)
		{
			return;
		}
		Vector attrvalues = (Vector) themeAttributeValues.get(theme);
		if(attrvalues == null)
		{
			return;
		}
		ArrayList arvalues = (ArrayList) attrvalues.get(currentRecord);
		if(arvalues == null)
		{
			return;
		}
		String[] values = (String[]) arvalues.toArray(new String[arvalues.size()]);
		for(int i = 0; i < attributes.length; i++)
		{
			String value = "";
			if(values[i] != null)
			{
				value = values[i];
			}
			attrTable.addRow(attributes[i], value, false);
		}
	}

	private void themesCombo_actionPerformed(ActionEvent e)
	{
		currentRecord = 0;
		updateTable();
		updateButtonsStatus();
		Object obj = getThemeGeometry();
		if(obj != null && attrTable.getTableModel().getRowCount() > 0 && idchange != null)
		{
			idchange.stateChanged(new ChangeEvent(obj));
		}
	}

	private void prevRecord_actionPerformed(ActionEvent e)
	{
		// The previous button is enabled only while currentRecord > 0, so this decrement never
		// goes below zero.
		currentRecord--;
		updateTable();
		updateButtonsStatus();
		Object obj = getThemeGeometry();
		if(obj != null && attrTable.getTableModel().getRowCount() > 0 && idchange != null)
		{
			idchange.stateChanged(new ChangeEvent(obj));
		}
	}

	private void nextRecord_actionPerformed(ActionEvent e)
	{
		currentRecord++;
		updateTable();
		updateButtonsStatus();
		Object obj = getThemeGeometry();
		if(obj != null && attrTable.getTableModel().getRowCount() > 0 && idchange != null)
		{
			idchange.stateChanged(new ChangeEvent(obj));
		}
	}
	
	/**
	 * With three records, index 0 enables only next, 1 enables both, and 2 enables only previous;
	 * fewer than two records disable both buttons.
	 */
	private void updateButtonsStatus()
	{
		if(themesCombo.getItemCount() == 0)
		{
			prevRecord.setEnabled(false);
			nextRecord.setEnabled(false);
			return;
		}
		String theme = themesCombo.getSelectedItem().toString().toUpperCase();
		Vector attrvalues = (Vector) themeAttributeValues.get(theme);
		if(attrvalues != null && attrvalues.size() >= 2)
		{
			if(currentRecord > 0)
			{
				prevRecord.setEnabled(true);
			}
			else
			{
				prevRecord.setEnabled(false);
			}
			if(currentRecord < attrvalues.size() - 1)
			{
				nextRecord.setEnabled(true);
			}
			else
			{
				nextRecord.setEnabled(false);
			}
		}
		else
		{
			prevRecord.setEnabled(false);
			nextRecord.setEnabled(false);
		}
	}
	
	/**
	 * Returns null when the table is empty or the theme has no geometries. The list therefore
	 * needs one entry per record, at the same index as the values.
	 */
	public Object getThemeGeometry()
	{
		if(attrTable.getTableModel().getRowCount() == 0)
		{
			return null;
		}
		String name = themesCombo.getSelectedItem().toString();
		Vector<Object> geoms = (Vector) themeGeometries.get(name);
		if(geoms == null)
		{
			return null;
		}
		return geoms.get(currentRecord);
	}
	
	/**
	 * Only one listener is kept: a new call replaces it, and null stops the events.
	 */
	public void setChangeListener(ChangeListener cl)
	{
		idchange = cl;
	}
}
