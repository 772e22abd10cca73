/*
 * Shows a network theme's base table, geometry column and network name in read-only fields, lets
 * the user choose a network level from a combo box, and takes an editable fetch size. The
 * constructor builds the grid through jbInit, and callers then push values in with the setters and
 * read them back with the getters. Keystrokes in the fetch-size field set the modified flag and
 * call the inherited fireStateChanged, and setModified lets the caller clear the flag. Fetch sizes
 * use the default-locale NumberFormat and fall back to 100 when below 1 or unreadable.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class NetworkInfoParameterPanel extends ParameterPanel
{
  private JLabel tableLabel = new JLabel();
  private JLabel geomLabel = new JLabel();
  private JTextField tableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JLabel netnameLabel = new JLabel();
  private JTextField netnameTxt = new JTextField();
  private JLabel netlevelLabel = new JLabel();
  private JComboBox netlevelCombo = new JComboBox();
 
  String dataSource = null;
  String themeName = null;
  boolean editable = false;
  /**
   * Only keystrokes in the fetch-size field and setModified change this flag; picking a network
   * level leaves it untouched.
   */
  boolean modified = false;
  String userName = null;
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel labe_Filler = new JLabel();
  private JLabel fetchsizeLabel = new JLabel();
  private JTextField fetchsizeTextField = new JTextField();
  
  public NetworkInfoParameterPanel()
  {
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();  
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(261, 186));
    this.setMaximumSize(new Dimension(320, 140));
    this.setBorder(BorderFactory.createTitledBorder
                  (MessagesBundle.getMessage("Network_theme_info")));
 
    tableLabel.setText(MessagesBundle.getMessage("Label_base_table")); 
    geomLabel.setText(MessagesBundle.getMessage("Label_geometry_column")); 

    tableTxt.setEditable(false);
    geomTxt.setEditable(false);
 
    netnameLabel.setText(MessagesBundle.getMessage("Label_network_name")); 
    netnameTxt.setEditable(false);

    netlevelLabel.setText(MessagesBundle.getMessage("Label_network_level")); 

    fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
      
    // Column 0 holds right-aligned labels and column 1 the fields, which stretch with the width;
    // rows run table, geometry, name, level, fetch size, then a filler at row 5.
    this.add(geomTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 
             0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
             new Insets(10, 10, 0, 10), 0, 0));

    this.add(tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 
             0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
             new Insets(5, 10, 0, 10), 0, 0));

    this.add(geomLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 
             0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 10, 0, 0), 0, 0));

    this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 
             0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(5, 10, 0, 0), 0, 0));

    this.add(netnameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 
             0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 10, 0, 0), 0, 0));

    this.add(netnameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 
             0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
             new Insets(10, 10, 0, 10), 0, 0));

    this.add(netlevelLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 
             0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 10, 0, 0), 0, 0));


    // Weight 0 and no fill keep the combo at its preferred width plus 20 pixels of internal
    // padding.
    this.add(netlevelCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 
             0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
             new Insets(10, 10, 0, 10), 20, 0));
    this.add(fetchsizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 
             0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
             new Insets(10, 0, 0, 0), 0, 0));


    this.add(fetchsizeTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 
             0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
             new Insets(10, 10, 0, 10), 55, 0));
    // The invisible filler takes all spare vertical space (weighty 1.0), so the rows above stay
    // packed at the top.
    this.add(labe_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 
             1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
             new Insets(0, 0, 0, 0), 0, 0));
    // A single default level gives getNetworkLevel a selection before setNetworkLevels is called.
    netlevelCombo.addItem("1"); 

    fetchsizeTextField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }
      public void keyReleased(KeyEvent e) {
      }
      // This fires for every typed key, even one that changes nothing, and before the field
      // inserts the character, so a listener calling getFetchSize here still sees the previous
      // text.
      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
 }
  
  //get base table name
  public String getBaseTable()
  {
    return tableTxt.getText();
  }
  
  //set base table name
  public void setBaseTable(String table)
  {
    // Null is shown as an empty field, so the getter never returns null.
    if (table == null)
      tableTxt.setText("");
    else
      tableTxt.setText(table);
  }
  
  //get geometry column
  public String getGeometryColumn()
  {
    return geomTxt.getText();
  }
  
  //set geometry column
  public void setGeometryColumn(String geom)
  {
    if (geom == null)
      geomTxt.setText("");
    else
      geomTxt.setText(geom);
  }
  
  //get network name
  public String getNetworkName()
  {
    return netnameTxt.getText();
  }
  
  //set network name
  public void setNetworkName(String name)
  {
    if (name == null)
      netnameTxt.setText("");
    else
      netnameTxt.setText(name);
  }
 
  //get network level
  public String getNetworkLevel()
  {
    return netlevelCombo.getSelectedItem().toString();
  }
  
  public void setNetworkLevels(String[] values)
  {
    // Null keeps the current items; an empty array leaves the combo with none.
    if (values == null)
      return;
    netlevelCombo.removeAllItems();
    for (int i = 0; i < values.length; i++)
    {
      netlevelCombo.addItem(values[i]);
    }
      
  }
  
  //set network level
  public void setNetworkLevel(String level)
  {
    // The combo is not editable, so a level that is not in the list is ignored and the previous
    // selection stays.
    netlevelCombo.setSelectedItem(level);
  }
  
  
  public void setFetchSize(int size)
  {
    NumberFormat nf = NumberFormat.getInstance();

    // Sizes below 1 display as 100; others use the locale's grouping, e.g. 2500 appears as "2,500"
    // in an English locale.
    if (size < 1)
      fetchsizeTextField.setText(nf.format((long) 100));
    else 
      fetchsizeTextField.setText(nf.format((long) size));     
  }
  
  public int getFetchSize()
  {
    NumberFormat nf = NumberFormat.getInstance();
    
    try
    {
      // parse accepts the grouped form and stops at the first character it cannot read, so "2,500"
      // gives 2500 and "50abc" gives 50; zero or a negative value gives 100, and empty text throws
      // and also yields 100.
      int size = nf.parse(fetchsizeTextField.getText()).intValue();
      return (size >=1) ? size : 100 ;
    }
    catch (Exception e)
    {
      return 100 ;
    } 
  } 

  //get modification status
  @Override
  public boolean isModified()
  {
    return modified;
  }
  
  //set modification status
  @Override
  public void setModified(boolean value)
  {
    modified = value;
  }
}
