/*
 * A "Data" panel with three rows: a read-only model field that starts as "Geometry", then combo
 * boxes for edit data and snap data. Callers fill each list with its set...List or addTo... method
 * and choose an item with set...Data. They read the choice back with get...Data and attach
 * listeners to hear about changes. The edit-data and snap-data pairs follow the same rules.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditDataPanel extends JPanel
{
  private JLabel baseDataLabel = new JLabel();
  private JTextField baseDataField = new JTextField();
  private JLabel snapDataLabel = new JLabel();
  private JComboBox snapDataList = new JComboBox();
  private JLabel targetDataLabel = new JLabel();
  private JComboBox targetDataList = new JComboBox();
  
  public EditDataPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(212, 112));
    this.setBorder(BorderFactory.createTitledBorder("Data"));
    baseDataLabel.setText("Model:");
    baseDataField.setText("Geometry");
    baseDataField.setEditable(false);
    targetDataLabel.setText("Edit Data:");
    snapDataLabel.setText("Snap Data:");

    // Labels sit in column 0 with no weight; fields in column 1 have weight 1.0 and horizontal
    // fill, so only the fields stretch.
    this.add(baseDataLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		this.add(baseDataField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(targetDataLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(targetDataList, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(snapDataLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(snapDataList, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
  }
  
  /**
   * The field is not editable, so this method is what replaces the "Geometry" default.
   */
  public void setModel(String data)
  {
    baseDataField.setText( data);
  }

  public String getModel()
  {
    return baseDataField.getText();
  }

  /**
   * Replaces the whole list; a null or empty array leaves it empty. JComboBox fires action events
   * for the selection changes made while the list is rebuilt, so listeners added through
   * addActionListenerToTargetData may run here.
   */
  public void setTargetDataList(String[] data)
  {
    this.targetDataList.removeAllItems();
    if (data != null && data.length!=0)
    {
      for( int i = 0; i < data.length; i++)
      {
        this.targetDataList.addItem( data[i]);
      }
    }
  }  

  /**
   * Null is ignored, as is any call while the list is empty. Because the combo is not editable, a
   * value missing from the list leaves the selection as it was.
   */
  public void setTargetData(String data)
  {
    if (data == null || this.targetDataList.getItemCount() == 0)
    {   
      return;
    }
    this.targetDataList.setSelectedItem( data);
  }  

  /**
   * Null when the list is empty; otherwise the selected item's toString.
   */
  public String getTargetData()
  {
    if (this.targetDataList.getItemCount() == 0)
    {   
      return null;
    }
    return this.targetDataList.getSelectedItem().toString();
  }  

  /**
   * Appends without checking for duplicates; null is skipped.
   */
  public void addToTargetList(String data)
  {
    if (data == null)
    {   
      return;
    }
    this.targetDataList.addItem( data);
  }  

  /**
   * Same rules as setTargetDataList, applied to the snap list.
   */
  public void setSnapDataList(String[] data)
  {
    this.snapDataList.removeAllItems();
    if (data != null && data.length!=0)
    {
      for( int i = 0; i < data.length; i++)
      {
        this.snapDataList.addItem( data[i]);
      }
    }
  }  

  public void setSnapData(String data)
  {
    if (data == null || this.snapDataList.getItemCount() == 0)
    {   
      return;
    }
    this.snapDataList.setSelectedItem( data);
  }  

  public String getSnapData()
  {
    if (this.snapDataList.getItemCount() == 0)
    {   
      return null;
    }
    return this.snapDataList.getSelectedItem().toString();
  }  

  public void addToSnapList(String data)
  {
    if (data == null)
    {   
      return;
    }
    this.snapDataList.addItem( data);
  }  

  /**
   * Null is ignored; each call adds one more listener, and earlier ones stay registered.
   */
  public void addActionListenerToTargetData(ActionListener al)
  {
    if( al!= null)
    {
      targetDataList.addActionListener(al);
    }
  }

  public void addActionListenerToSnapData(ActionListener al)
  {
    if( al!= null)
    {
      snapDataList.addActionListener(al);
    }
  }
}
