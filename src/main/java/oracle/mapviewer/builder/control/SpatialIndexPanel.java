/*
 * Manages the spatial index on one column of a table in a data source. On construction,
 * fillUIParameters asks Methods for the candidate columns by theme type and fills the combo, and
 * updateIndexName looks up any existing index on the selected column. The field origIndex records
 * the index known to exist: when it is set, the name field is read-only and Drop is enabled, and
 * when it is null a name can be typed. Drop removes the named index, and Build drops an existing
 * index before creating one; both then reset origIndex and the controls from the outcome.
 */
package oracle.mapviewer.builder.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class allows to build spatial index
 */
public class SpatialIndexPanel extends JPanel {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  //theme types
  public static String GEOMETRY_TYPE = "GEOMETRY";  //vector data: (multi)point, line, (multi)polygon
  /**
   * Together with GEOMETRY_TYPE, these are compared case-insensitively with tableType. A type
   * matching neither annotation nor georaster, including null, is handled as geometry.
   */
  public static String ANNOTATION_TYPE = "ANNOTATIONTEXT";  //annotation data
  public static String GEORASTER_TYPE = "GEORASTER";  //raster data

  /**
   * When null, fillUIParameters returns early and leaves the column combo and index field empty.
   */
  private String dataSource = null;
  private String tableType = GEOMETRY_TYPE;
  /**
   * Name of the index known to exist on the selected column, or null. updateIndexName sets it from
   * the database, and the drop and build handlers set it from their results.
   */
  private String origIndex = null;

  private JLabel tableLabel = new JLabel();
  private JTextField tableTxt = new JTextField();
  private JLabel columnLabel = new JLabel();
  private JComboBox columnCombo = new JComboBox();
  private JLabel indexLabel = new JLabel();
  private JTextField indexTxt = new JTextField();
  private JButton dropButton = new JButton();
  private JButton createupdateButton = new JButton();

  /**
   * The table goes into the text field before jbInit. fillUIParameters runs after jbInit, so the
   * column combo's listener is already registered when the combo is filled.
   */
  public SpatialIndexPanel(String dsrc, String table, String type) {
    this.dataSource = dsrc;
    this.setSpatialTable(table);
    this.tableType = type;

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

    fillUIParameters();
  }

  private void jbInit() {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(226, 151));

    // The table is fixed for this panel; only the column and the index name are chosen by the
    // user.
    tableTxt.setEditable(false);
    tableLabel.setText(MessagesBundle.getMessage("Label_spatial_table"));
    columnLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));
    columnCombo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        columnCombo_actionPerformed(e);
      }
    });
    indexLabel.setText(MessagesBundle.getMessage("Label_spatial_index"));

    dropButton.setText(MessagesBundle.getMessage("Button_drop"));
    dropButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dropButton_actionPerformed(e);
      }
    });
    createupdateButton.setText(MessagesBundle.getMessage("Button_build"));
    createupdateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createupdateButton_actionPerformed(e);
      }
    });
    this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(columnLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(columnCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(indexLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(indexTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(dropButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(createupdateButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
  }

  private void fillUIParameters() {
    this.columnCombo.removeAllItems();
    this.indexTxt.setText("");

    // With no data source or a blank table, the combo and index field stay empty and the buttons
    // keep their current state.
    if (this.dataSource == null || this.getSpatialTable() == null) {
      return;
    }

    //1. columns
    String[] columns = null;
    // Each theme type reads a different kind of column from the table.
    if (this.tableType != null &&
        this.tableType.equalsIgnoreCase(SpatialIndexPanel.ANNOTATION_TYPE)) {
      columns = Methods.getAnnotationTextColumns(this.dataSource,
          this.getSpatialTable());
    } else if (this.tableType != null &&
        this.tableType.equalsIgnoreCase(SpatialIndexPanel.GEORASTER_TYPE)) {
      columns = Methods.getGeoRasterColumns(this.dataSource,
          this.getSpatialTable());
    } else { //geometry theme
      columns = Methods.getGeometryColumns(this.dataSource,
          this.getSpatialTable());
    }

    // Filling the combo selects the first column and fires its action event, so updateIndexName
    // runs once from the listener and again just below.
    this.setAvailableSpatialColumns(columns);

    //2. index
    this.updateIndexName();

    //3. buttons
    this.updateButtonStatus();
  }

  /**
   * Queries the database for the index on the current table and column. When one exists, its name
   * is shown read-only so a rebuild reuses it; otherwise the field is cleared and made editable
   * for a new name.
   */
  private void updateIndexName() {
    String column = this.getSpatialColumn();
    // With no column selected, origIndex and the drop button are left as they were.
    if (column == null) {
      this.indexTxt.setText("");
      this.indexTxt.setEditable(true);
      return;
    }
    this.origIndex = Methods.getSpatialIndex(this.dataSource, this.getSpatialTable(),
        column);
    if (this.origIndex == null) {
      this.indexTxt.setText("");
      this.indexTxt.setEditable(true);
      this.dropButton.setEnabled(false);
    } else {
      this.indexTxt.setText(this.origIndex);
      this.indexTxt.setEditable(false);
      this.dropButton.setEnabled(true);
    }
  }

  /**
   * Build is always enabled, while Drop follows origIndex.
   */
  private void updateButtonStatus() {
    this.createupdateButton.setEnabled(true);

    if (this.origIndex == null) {
      this.dropButton.setEnabled(false);
    } else {
      this.dropButton.setEnabled(true);
    }
  }

  /**
   * Blank text counts as no table, and non-blank text is returned untrimmed.
   */
  public String getSpatialTable() {
    if (this.tableTxt.getText().trim().length() == 0) {
      return null;
    } else {
      return this.tableTxt.getText();
    }
  }

  public void setSpatialTable(String table) {
    if (table == null) {
      this.tableTxt.setText(table);
    } else {
      this.tableTxt.setText(table);
    }
  }

  /**
   * Returns null only for an empty combo; otherwise returns the selected item's string.
   */
  public String getSpatialColumn() {
    if (this.columnCombo.getItemCount() == 0) {
      return null;
    } else {
      return this.columnCombo.getSelectedItem().toString();
    }
  }

  /**
   * A column not among the items leaves the selection unchanged, since the combo is not editable.
   * A changed selection fires the listener and refreshes the index name.
   */
  public void setSpatialColumn(String column) {
    if (column == null || this.columnCombo.getItemCount() == 0) {
      return;
    }
    this.columnCombo.setSelectedItem(column);
  }

  public void setAvailableSpatialColumns(String[] columns) {
    this.columnCombo.removeAllItems();
    if (columns == null) {
      return;
    }
    for (int i = 0; i < columns.length; i++) {
      this.columnCombo.addItem(columns[i]);
    }
  }

  /**
   * Blank text counts as no index name, and non-blank text is returned untrimmed.
   */
  public String getSpatialIndex() {
    if (this.indexTxt.getText().trim().length() == 0) {
      return null;
    } else {
      return this.indexTxt.getText();
    }
  }

  public void setSpatialIndex(String index) {
    if (index == null) {
      this.indexTxt.setText("");
    } else {
      this.indexTxt.setText(index);
    }
  }

  /**
   * Drops the index named in the field. When an index exists, this name equals origIndex because
   * the field is then read-only.
   */
  private void dropButton_actionPerformed(ActionEvent e) {
    String table = this.getSpatialTable();
    if (table == null) {
      return;
    }
    String index = this.getSpatialIndex();
    if (index == null) {
      return;
    }

    log.info("Dropping index [" + index + "]...");
    // origIndex is cleared only when the drop succeeds; on failure, the controls are reset to show
    // the index that still exists.
    if (Methods.dropIndex(this.dataSource, index)) {
      this.origIndex = null;
    }
    if (this.origIndex == null) {
      this.indexTxt.setText("");
      this.indexTxt.setEditable(true);
      this.dropButton.setEnabled(false);
    } else {
      this.indexTxt.setText(this.origIndex);
      this.indexTxt.setEditable(false);
      this.dropButton.setEnabled(true);
    }
    log.info("Done with dropping index.");
  }

  /**
   * Requires a table, a column and a non-blank index name, and only a missing name is reported to
   * the user.
   */
  private void createupdateButton_actionPerformed(ActionEvent e) {
    //1. Check parameters
    String table = this.getSpatialTable();
    if (table == null) {
      return;
    }
    String column = this.getSpatialColumn();
    if (column == null) {
      return;
    }
    String index = this.getSpatialIndex();
    if (index == null) {
      JOptionPane.showMessageDialog(this, "Spatial index name must be defined.",
          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    //2. Now drop, create or rebuild
    //is it existing?
    if (this.origIndex != null) {
      //exists - so drop it
      if (!Methods.dropIndex(this.dataSource, this.origIndex)) {
        // If the existing index cannot be dropped, nothing is created and the controls stay as
        // they were.
        return;
      }
    }
      //create the index
      boolean build = false;
      log.info("Building spatial index [" + index + "]...");
      // The wait cursor is set on the parent around the blocking create call and reset afterwards;
      // without a parent, the cursor does not change.
      if (this.getParent() != null) {
        this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      // Annotation and GeoRaster indexes are built on an attribute of the object column rather
      // than on the column itself. For example, column GEOR on a georaster table becomes
      // GEOR.SPATIALEXTENT, and column TEXT on an annotation table becomes TEXT.PRIVATEENVELOPE.
      if (this.tableType != null &&
          this.tableType.equalsIgnoreCase(SpatialIndexPanel.ANNOTATION_TYPE)) {
        build =
            Methods.createSpatialIndex(this.dataSource, index, table, column + ".PRIVATEENVELOPE");
      } else if (this.tableType != null &&
          this.tableType.equalsIgnoreCase(SpatialIndexPanel.GEORASTER_TYPE)) {
        build =
            Methods.createSpatialIndex(this.dataSource, index, table, column + ".SPATIALEXTENT");
      } else {
        build =
            Methods.createSpatialIndex(this.dataSource, index, table, column);
      }
      if (this.getParent() != null) {
        this.getParent().setCursor(Cursor.getDefaultCursor());
      }
      log.info("Done with spatial index build.");
      // A failed create leaves origIndex null even when an earlier index was dropped above, so the
      // field becomes editable and Drop is disabled.
      if (build) {
        this.origIndex = index;
      } else {
        this.origIndex = null;
      }

    //3. index text
    if (this.origIndex == null) {
      this.indexTxt.setText("");
      this.indexTxt.setEditable(true);
    } else {
      this.indexTxt.setText(this.origIndex);
      this.indexTxt.setEditable(false);
    }

    //4. drop button
    if (this.origIndex == null) {
      this.dropButton.setEnabled(false);
    } else {
      this.dropButton.setEnabled(true);
    }
  }

  /**
   * Selecting another column refreshes the index name and its editability for that column.
   */
  private void columnCombo_actionPerformed(ActionEvent e) {
    this.updateIndexName();
  }
}
