/*
 * A wizard panel that collects one shapefile path plus the target table and geometry column it is
 * loaded into. A radio pair switches between typing a new table and column into text fields or
 * picking an existing one from two combo boxes. Those combos are filled from the datasource's
 * geometry metadata, and the column list is refreshed whenever a table is chosen. Callers read the
 * result through getFileName, getTableName, getGeometryColumn and isNewTable. Each getter returns
 * null for blank input.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

public class SingleFilePanel extends JPanel
{
  private static final Logger log
    = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER); 

  private JButton fileButton = new JButton();
  private JTextField fileTxt = new JTextField();
  private JLabel targetTableLabel = new JLabel();
  private JTextField targetTableTxt = new JTextField();
  private JLabel targetGeomLabel = new JLabel();
  private JTextField targetGeomTxt = new JTextField();

  private JRadioButton newButton = new JRadioButton();
  private JRadioButton existingButton = new JRadioButton();
  private ButtonGroup buttons = new ButtonGroup();

  private JComboBox tablesCombo = new JComboBox();
  private JComboBox columnsCombo = new JComboBox();

  /**
   * Name of the datasource queried for existing tables and columns. When it is null the combos
   * stay empty, so the existing-table getters return null.
   */
  private String datasource = null;

  public SingleFilePanel(String dsrc)
  {
    this.datasource = dsrc;

    // If jbInit throws, the trace is printed and the panel may be only partly laid out.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(320,142));
    fileButton.setText(MessagesBundle.getMessage("Shapefile"));
    // These two labels are literal text, while the other captions come from MessagesBundle.
    targetTableLabel.setText("Geometry Table:");
    targetGeomLabel.setText("Geometry Column:");
    targetTableTxt.setText("");
    // New tables default to a geometry column called "geometry".
    targetGeomTxt.setText("geometry");
    newButton.setText(MessagesBundle.getMessage("New_table"));
    existingButton.setText(MessagesBundle.getMessage("Existing_table"));
    existingButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        existingButton_actionPerformed(e);
      }
    });
    buttons.add(newButton);
    buttons.add(existingButton);
    // New-table mode is the initial state, which matches the text fields being visible and the
    // combos hidden below.
    newButton.setSelected(true);
    
    newButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newButton_actionPerformed(e);
      }
    });
    fileButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fileButton_actionPerformed(e);
      }
    });
    tablesCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tablesCombo_actionPerformed(e);
      }
    });

    // Grid rows are 0 for the radio buttons, 1 for the file chooser, 2 for the table and 3 for the
    // column.
    this.add(newButton,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 5), 0, 0));
    this.add(existingButton,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 10), 0, 0));
    this.add(targetTableLabel,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 0, 0, 5), 0, 0));
    this.add(targetTableTxt,     new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 10), 0, 0));
    // The combo takes the same cell as targetTableTxt, and the radio handlers toggle visibility so
    // that only one of the two shows.
    this.add(tablesCombo,     new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 10, 0, 10), 0, 0));
    this.tablesCombo.setVisible(false);

    this.add(targetGeomLabel,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5), 0, 0));

    this.add(targetGeomTxt,     new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 10), 0, 0));
    // The combo shares cell (1,3) with targetGeomTxt in the same way as the table pair in row 2.
    this.add(columnsCombo,     new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 10), 0, 0));
    this.columnsCombo.setVisible(false);

    this.add(fileButton,       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
       GridBagConstraints.EAST, GridBagConstraints.NONE,
       new Insets(5, 10, 0, 0), 0, 0));
    this.add(fileTxt,       new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(5, 10, 0, 11), 0, 0));

    // Runs last so the combos exist and the tablesCombo listener is already attached.
    populateCombos();
  }

  /**
   * Returns the trimmed path, or null if the field holds only whitespace.
   */
  public String getFileName()
  {
    String file = fileTxt.getText().trim();
    if(file.length()==0)
      return null;
    return file;
  }

  /**
   * New mode reads the text field and existing mode reads the selected table. Either way the value
   * is trimmed, and blank or an empty combo gives null.
   */
  public String getTableName()
  {
    String table = null;
    if(newButton.isSelected())
    {
      table = targetTableTxt.getText();
    }
    else
    {
      if(tablesCombo.getItemCount() == 0)
        return null;
      table = tablesCombo.getSelectedItem().toString();
    }

    if(table.trim().length()==0)
      return null;
    return table.trim();
  }

  /**
   * Same selection logic as getTableName, applied to the geometry column field and combo.
   */
  public String getGeometryColumn()
  {
    String column = null;
    if(newButton.isSelected())
    {
      column = targetGeomTxt.getText();
    }
    else
    {
      if(columnsCombo.getItemCount() == 0)
        return null;
      column = columnsCombo.getSelectedItem().toString();
    }

    if(column.trim().length()==0)
      return null;
    return column.trim();
  }

  /**
   * Opens a chooser filtered to .shp, starting in the last directory used. On approval it fills
   * the path and suggests a table name.
   */
  private void fileButton_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    String[] filters = new String[] { "shp" };
    ExtensionFilter filter = new ExtensionFilter(filters);
    chooser.setFileFilter(filter);
    int returnVal = chooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION)
    {
      log.info("Selected file to open: " + chooser.getSelectedFile().getPath());
      fileTxt.setText(chooser.getSelectedFile().getPath());
      // Example: "roads.shp" becomes "ROADS.SHP", index is 5, and "ROADS" goes through
      // Util.convertToValidTableName. If ".SHP" is not found, the table field keeps its old value.
      String fname = chooser.getSelectedFile().getName().toUpperCase();
      int index = fname.indexOf(".SHP");
      if(index > -1)
        targetTableTxt.setText(Util.convertToValidTableName(fname.substring(0,index)));
      // The directory is stored only on approval, so the next chooser opens there.
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  }

  /**
   * Turns on all eight input controls. disableItems is its exact mirror.
   */
  public void enableItems()
  {
    targetTableTxt.setEnabled(true);
    targetGeomTxt.setEnabled(true);
    tablesCombo.setEnabled(true);
    columnsCombo.setEnabled(true);
    fileButton.setEnabled(true);
    fileTxt.setEnabled(true);
    newButton.setEnabled(true);
    existingButton.setEnabled(true);
  }

  public void disableItems()
  {
    targetTableTxt.setEnabled(false);
    targetGeomTxt.setEnabled(false);
    tablesCombo.setEnabled(false);
    columnsCombo.setEnabled(false);
    fileButton.setEnabled(false);
    fileTxt.setEnabled(false);
    newButton.setEnabled(false);
    existingButton.setEnabled(false);
  }

  private void newButton_actionPerformed(ActionEvent e)
  {
    targetTableTxt.setVisible(true);
    targetGeomTxt.setVisible(true);
    tablesCombo.setVisible(false);
    columnsCombo.setVisible(false);
  }

  private void existingButton_actionPerformed(ActionEvent e)
  {
    targetTableTxt.setVisible(false);
    targetGeomTxt.setVisible(false);
    tablesCombo.setVisible(true);
    columnsCombo.setVisible(true);
  }

  /**
   * Rebuilds both combos from scratch. It returns early with them empty if there is no datasource,
   * no metadata, or nothing left after filtering.
   */
  public void populateCombos()
  {
    tablesCombo.removeAllItems();
    columnsCombo.removeAllItems();

    if(datasource == null)
      return;

    // The Hashtable maps each table name to a column name. Its key order is unspecified, hence the
    // sort below.
    Hashtable tablecolumn = Methods.getTableAndColumnFromGeometryMetadata(datasource);
    if(tablecolumn == null || tablecolumn.size() == 0)
      return;

    String[] tables = new String[tablecolumn.size()];
    int count = 0;
    Enumeration e = tablecolumn.keys();
    while(e.hasMoreElements())
      tables[count++] = (String)e.nextElement();

    ArrayList<String> tbs = new ArrayList<String>();
    for(int i=0; i<tables.length; i++)
    {
      // skip SPATIALEXTENT and PRIVATEENVELOPE columns
      String column = (String)tablecolumn.get(tables[i]);
      // An entry is dropped when ".SPATIALEXTENT" or ".PRIVATEENVELOPE" occurs past the first
      // character of its upper-cased column. Tables ending in _EDGE$, _NODE$, _FACE$ or _LINK$ are
      // dropped as well.
      if(column != null && column.toUpperCase().indexOf(".SPATIALEXTENT") <=0 
        && column.toUpperCase().indexOf(".PRIVATEENVELOPE") <= 0)
      {
        // skip topology tables
        if(!tables[i].toUpperCase().endsWith("_EDGE$") &&
            !tables[i].toUpperCase().endsWith("_NODE$") &&
            !tables[i].toUpperCase().endsWith("_FACE$") &&
            !tables[i].toUpperCase().endsWith("_LINK$") )
          tbs.add(tables[i]);
      }
    }

    if(tbs.size() == 0)
      return;

    // Sorts names in natural String order, so uppercase names come before lowercase ones.
    Collections.sort(tbs);
    String[] tbarray = tbs.toArray(new String[tbs.size()]);

    for(int i=0; i<tbs.size(); i++)
      tablesCombo.addItem(tbarray[i]);
    
    // Loads columns for whichever table the combo now selects, so the two lists match after a
    // refresh.
    updateGeomColumns();
  }

  private void tablesCombo_actionPerformed(ActionEvent e)
  {
    updateGeomColumns();
  }

  /**
   * Clears the column combo, then fills it with the geometry columns of the selected table. It
   * stays empty if there is no table, no datasource or no columns.
   */
  private void updateGeomColumns()
  {
    columnsCombo.removeAllItems();
    if(tablesCombo.getItemCount() == 0 || datasource == null)
      return;

    String table = tablesCombo.getSelectedItem().toString();
    String[] columns = Methods.getGeometryColumns(datasource, table);
    if(columns == null || columns.length == 0)
      return;

    for(int i=0; i<columns.length; i++)
      columnsCombo.addItem(columns[i]);
  }

  /**
   * True when the New table radio is selected, the state the getters also use to choose their
   * source.
   */
  public boolean isNewTable()
  {
    return newButton.isSelected();
  }
}
