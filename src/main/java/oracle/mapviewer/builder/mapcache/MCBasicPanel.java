package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/** 
 * MCBasicPanel: widget to define base cached layer (map cache) basic information panel.
 * It consists of some basic information items such as map name, description, basemap etc.
 */
public class MCBasicPanel extends ParameterPanel {

  // user interface elements
  private JLabel titleLabel = new JLabel();
  private JLabel mcnameLabel = new JLabel();
  private JTextField mcName = new JTextField();
  private JLabel mcdescLabel = new JLabel();
  private JTextField mcDescription = new JTextField();
  private JLabel mcbmLabel = new JLabel();
  private JComboBox mcBasemap = new JComboBox();

  // a flag to show if current cached map definition is modified or not
  private boolean modified = false;

  /** Constructor */
  public MCBasicPanel()
  {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /** 
   * Private method to initialize the map cache basic information panel.
   */
  private void jbInit() throws Exception {

    // add the layout and set component's size
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(263, 127));
    this.setPreferredSize(new Dimension(270, 130));

    // set UI labels
    titleLabel.setText(MessagesBundle.getMessage("Tile_layer_basic"));
    titleLabel.setFont(new Font("Dialog", 1, 14));
    mcnameLabel.setText(MessagesBundle.getMessage("Label_name"));
    mcdescLabel.setText(MessagesBundle.getMessage("Label_description"));
    mcbmLabel.setText(MessagesBundle.getMessage("Label_base_map"));

    mcBasemap.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mcBasemap_actionPerformed(e);
      }
    });

    // add components to the layout
    this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(mcnameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
    this.add(mcName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
    this.add(mcdescLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(mcDescription, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(mcbmLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(mcBasemap, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

    // add key listener to detect basic information is modified or not
    addKeyListener(mcName);
    addKeyListener(mcDescription);
  }

  /**
   * Add key listener to an input text field
   * @param   field - the input text field to add listener to
   */
  private void addKeyListener(JTextField field) {
    // Marks the panel modified and notifies change listeners on every typed character in the
    // field.
    field.addKeyListener(new KeyListener(){
      public void keyPressed(KeyEvent e){ }
      public void keyReleased(KeyEvent e){ }
      // Only typed keys count; paste by mouse or setName/setDescription leave the flag and
      // listeners untouched.
      public void keyTyped(KeyEvent e){
        modified = true;
        fireStateChanged();
      }
    });
  }

  /** 
   * Provide the entered name as cached layer name
   * @return  the cached layer name
   */
  public String getName() {
    // Overrides the component name getter, so getName returns the layer name typed by the user,
    // not the Swing component name.
    return mcName.getText();
  }

  /**
   * Set cached layer name
   * @param   name -  cached layer name
   */
  public void setName(String name) {
    // A null name clears the field instead of keeping the previous text.
    if (name == null)
      this.mcName.setText("");
    else
      this.mcName.setText(name);
  }

  /** 
   * Returns description about cached map
   * @return description  cached map description
   */
  public String getDescription() {
    return mcDescription.getText();
  }

  /** 
   * Sets description about cached map
   * @param description description about cached map
   */
  public void setDescription(String description) {
    if (description == null)
      this.mcDescription.setText("");
    else
      this.mcDescription.setText(description);
  }

  /** 
   * Returns name of base map in current connection
   * @return basemap name to be used
   */
  public String getBasemap() {

    // With no items there is no selection to read, so null means no basemap list was loaded.
    if(mcBasemap.getItemCount() < 1)
      return null;
    // getSelectedItem could still be null if items exist but selection was cleared.
    return mcBasemap.getSelectedItem().toString();
  }

  /**
   * Set list of base maps in current connection
   * @param basemaps list of basemap names
   */
  public void setBasemapList(String[] basemaps) {
    // Clearing fires the combo action listener, which sets modified, so callers reset the flag
    // afterwards if needed.
    mcBasemap.removeAllItems();
    if (basemaps == null)
      return;
    for (int i = 0; i < basemaps.length; i++)
      mcBasemap.addItem(basemaps[i]);
  }

  /**
   * Mark current basemap to show
   * @param basemap - basemap mark to show
   */
  public void setBasemap(String basemap) {
    // Null is ignored, leaving the current selection; a name not in the list is passed to the
    // non-editable combo unchanged.
    if (basemap == null)
      return;
    mcBasemap.setSelectedItem(basemap);
  }

  /**
   * Returns the status flag of modification.
   * @return    true is  modified. false is not modified.
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Set the status flag of modification.
   * @param m   true is  modified. false is not modified.
   */
  public void setModified(boolean m) {
    modified = m;
  }
  /*****************************************************************************
   * UI listeners
   ****************************************************************************/
  private void mcBasemap_actionPerformed(ActionEvent e) {
    // Unlike the text fields, a basemap change sets the flag without firing listeners.
    this.modified = true;
  }
}
