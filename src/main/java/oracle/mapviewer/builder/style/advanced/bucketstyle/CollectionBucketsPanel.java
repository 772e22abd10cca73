/*
 * Shows the collection buckets of a bucket style as an editable table and builds a new
 * BucketSeries from the rows on request. setStyle loads the style's buckets into the inner table
 * model, one Object[] row per bucket. The control buttons and the edit dialog change those rows,
 * and getBucketSeries turns each row back into a CollectionBucket. Table changes, typed keys,
 * picker results and button actions all set the shared modified flag and call fireStateChanged.
 * The selection listener keeps the control panel's selected row in step with the table, and every
 * button handler reads the row from there.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The CollectionBucketsPanel handles the creation and modification of collection styled buckets.
 * <p>
 * This panel displays a table of all styled buckets and provide basic table management 
 * (adding, editing, deleting and moving).
 * <p>
 * Modified states are tracked and the ChangeListener interface is supported
 * so that listeners get notified when the state changes.
 * <p>
 * Applications using this panel should use getBucketSeries() to retreive the 
 * resulting BucketSeries data.
 */
public class CollectionBucketsPanel extends JPanel {
  /**
   * Holds the rows; the table, the button handlers and getBucketSeries all read and change the
   * same instance.
   */
  private MyTableModel model = new MyTableModel();
  private JTable jTable1 = new JTable(model);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private TableRowControlButtonsPanel ctrlPanel = new TableRowControlButtonsPanel ();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * The same icon instance goes into column 0 of every row, and its width sets that column's size
   * limits.
   */
  private ImageIcon icon = Icons.getIcon("bucket_collection.gif");

  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_defaultRenderStyle = new JTextField();
  private JButton jButton_browse = new JButton();
  
  /**
   * Kept from setStyle and handed to the edit panel and to the style picker, which takes the
   * second element of Util.breakDownDataSrc as the table name.
   */
  private String dataSrc = null;
  /**
   * Set to true by every change path and never reset here except through setModified, so callers
   * decide when a change counts as saved.
   */
  private boolean modified = false;
  /**
   * Passed on to each edit panel and to the style picker; setStyleManager must run before edit or
   * browse is used.
   */
  private StyleManager styleMgr = null;  
  
  // the default style that should be used when a new row is added
  private String defaultStyle = "C.RED";
  /**
   * Registered ChangeListeners, notified in the order they were added.
   */
  private Vector changeListeners = new Vector();
  
  public CollectionBucketsPanel() {
    try {
      // Any exception from jbInit is printed and not rethrown, so the constructor always returns.
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Sets the style manager.
   * @param stymgr a non NULL value for StyleManager
   */  
  public void setStyleManager ( StyleManager stymgr ) {
    styleMgr = stymgr;
  }  
  
  /**
   * Sets the style to be worked on by this panel.
   * @param dsrc a data source need by the editor to update/create styles
   * @param bs the bucket style whose buckets are shown in the table
   */
  public void setStyle ( String dsrc, BucketStyle bs ) {
    // Stored before the table is filled so that later edit and browse actions use the new data
    // source.
    dataSrc = dsrc;
    BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
    // The text field is only overwritten when the series has a default style name; otherwise it
    // keeps its earlier text.
    if ( bktseries != null && bktseries.getDefaultRenderStyleName() != null )
      jTextField_defaultRenderStyle.setText(bktseries.getDefaultRenderStyleName());
      
    // Filling the model fires a table event, which sets modified and notifies listeners, so a
    // caller that just loaded a style may call setModified(false) afterwards.
    model.populateTableModel(bs);
  }
  
  private void jbInit() throws Exception{
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(395, 311));
    this.setPreferredSize(new Dimension(320, 350));

    // ----- config jTable1 ---
    jTable1.setRowHeight(20);
    jTable1.getTableHeader().setReorderingAllowed(false);
    jTable1.getTableHeader().setPreferredSize(new Dimension(0, 20));
    jTable1.getTableHeader().setMinimumSize(new Dimension(0, 20));
    
    // only allow a single selection
    jTable1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );           
    
    // size the icon column to fit the icon
    jTable1.getColumnModel().getColumn(0).setMaxWidth(icon.getIconWidth()+30);
    jTable1.getColumnModel().getColumn(0).setMinWidth(icon.getIconWidth()+15);
    
    jTable1.getModel().addTableModelListener(new TableModelListener () {
      public void tableChanged (TableModelEvent e) {
        e.getFirstRow();
        e.getColumn();
        // Every model event counts as a change: cell edits, row inserts, deletes, moves and full
        // reloads all end up here.
        modified = true;
        fireStateChanged();
      }
    });        
    
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if (lsm.isSelectionEmpty()) {
                ctrlPanel.setSelectedRow(-1);
            } else {
                // With single selection the minimum index is the one selected row.
                int selectedRow = lsm.getMinSelectionIndex();
                // The button handlers read this value instead of asking the table, so it must stay
                // in sync; moveTableRow reselects the moved row, which runs this listener again.
                ctrlPanel.setSelectedRow(selectedRow);
            }
        }
    });    
                
    // ------- add elements to this panel
    jButton_browse.setText(MessagesBundle.getMessage("Button_select"));
    jButton_browse.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_browse_actionPerformed(e);
      }
    });            
    
    jLabel2.setText(MessagesBundle.getMessage("Label_default_rendering_style"));

    
    setupTableRowControls ();
    
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);
    
    // The label, text field and browse button share row 0; only the text field has horizontal
    // weight, so it takes the extra width.
    this.add(jLabel2, 
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                     GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));    
                                     
    this.add(jTextField_defaultRenderStyle, 
              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                     GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));      
                              
    this.add(jButton_browse, 
              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                                     GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 27, 0));                                     
                                     
    // The control panel spans all three columns of row 1 and stretches only horizontally.
    this.add(ctrlPanel, 
              new GridBagConstraints(0, // col 
                                     1, // row 
                                     3, //width in cells
                                     1, //height in cells 
                                     1.0, // horizontal weight; 0 for none 
                                     0.0, //vertical weight
                                     GridBagConstraints.CENTER, 
                                     GridBagConstraints.HORIZONTAL, 
                                     new Insets(10, 10, 0, 10), 
                                     0, // ipadx 
                                     0)); // ipady                 
    
    // IMPORTANT NOTE:  Need to do this instead of directly adding JTable to panel because
    // default table header will not automatically get displayed 
    // if JTable is directly placed into contentPane.
    jScrollPane1.getViewport().add(jTable1, null);  
      
    // The scroll pane sits in row 2 with weight 1.0 in both directions, so it takes all extra
    // space when the panel is resized.
    this.add(jScrollPane1, 
              new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
                                     , GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                     new Insets(0, 10, 10, 10), 0, 0));
    
    // keyTyped fires once per typed character, so each keystroke marks the panel modified; setText
    // from setStyle or the picker does not reach this listener, which is why browse sets the flag
    // itself.
    jTextField_defaultRenderStyle.addKeyListener(new KeyListener() {
      public void keyPressed (KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
      public void keyTyped (KeyEvent e) {  
        modified = true;
        fireStateChanged();
      }
    });
  }  

  /**
   * Links each button key of the control panel to its handler; the keys must match the ones
   * TableRowControlButtonsPanel uses when it fires actions.
   */
  private void setupTableRowControls () {
    ctrlPanel.addActionListener ("add", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonAddNew_actionPerformed(e);
      }
    });

    ctrlPanel.addActionListener ("edit", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonEdit_actionPerformed (e);
      }
    });

    ctrlPanel.addActionListener ("del", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonDelete_actionPerformed (e);
      }
    });
    
    ctrlPanel.addActionListener ("top", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveTop_actionPerformed (e);
      }
    });                              

    ctrlPanel.addActionListener ("up", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveUp_actionPerformed(e);
      }
    });
    
    ctrlPanel.addActionListener ("down", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveDown_actionPerformed(e);
      }
    });

    ctrlPanel.addActionListener ("bottom", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveBottom_actionPerformed (e);
      }
    });        
  }
  
  // actionPerformed methods ---------------------------------------
  
  // add a new row
  private void jButtonAddNew_actionPerformed (ActionEvent e) {
    // An index of -1 appends the row at the end of the table.
    model.addTableRow(-1);
    // The model event from the insert has already set the flag and notified listeners; this call
    // notifies them a second time.
    modified = true;
    fireStateChanged();
  }
  
  // edit the selected row
  private void jButtonEdit_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    // Nothing is selected, so there is no row to edit.
    if ( selected == -1 )
      return;

    // Builds a fresh bucket from the row cells, so the edit panel works on a copy and the table
    // stays unchanged until changeTableRow.
    CollectionBucket sbucket = model.getStyledBucketForRow(selected);
    CollectionBucketEditPanel panel = new CollectionBucketEditPanel();
    panel.setStyleManager(styleMgr);
    panel.setStyledBucket(sbucket, dataSrc);
    OlafDialog editDialog = new OlafDialog (MessagesBundle.getMessage("Edit_collection_bucket"), panel);
    
    editDialog.setSize (450, 420);
    editDialog.show();
    // The result is read right after show() returns; the row is only rewritten when the dialog was
    // not cancelled and the edit panel reports a change.
    if ( !editDialog.isCancelled() == true ) {
      sbucket = panel.getStyledBucket();
      if ( panel.isModified() ) {
        // Rewrites the row in place, so its position and the selection stay the same.
        model.changeTableRow ( selected, sbucket );
        modified = true;
        fireStateChanged();
      }
    }
    // The dialog is disposed whether the edit was kept or dropped.
    editDialog.dispose();
  }
  
  // deletes selected row
  private void jButtonDelete_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    if ( selected == -1 )
      return;
    
    // deleteTableRow does no bounds check, so this relies on the guard above to keep the index at
    // zero or more.
    model.deleteTableRow(selected);
    
    modified = true;
    fireStateChanged();
  }
  
  // move selected row to the top
  private void jButtonMoveTop_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    if ( selected == -1 )
      return;

    // topBottom true with offset -1 moves the row to index 0.
    model.moveTableRow (selected, true, -1);
    
    modified = true;
    fireStateChanged();
  }  

  // move selected row up one position
  private void jButtonMoveUp_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    if ( selected == -1 )
      return;
    
    // topBottom false with offset -1 swaps the row with the one above it.
    model.moveTableRow(selected, false, -1);
    
    modified = true;
    fireStateChanged();
  }  

  // move selected row down one position
  private void jButtonMoveDown_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    if ( selected == -1 )
      return;
    
    // topBottom false with offset 1 swaps the row with the one below it.
    model.moveTableRow(selected, false, 1);
    
    modified = true;
    fireStateChanged();
  }

  // move selected row to the bottom
  private void jButtonMoveBottom_actionPerformed (ActionEvent e) {
    int selected = ctrlPanel.getSelectedRow();
    if ( selected == -1 )
      return;
    
    // topBottom true with offset 1 moves the row to the last index.
    model.moveTableRow(selected, true, 1);
    
    modified = true;
    fireStateChanged();
  }
  
  // public methods ---------------------------------------
  
  // return the current models data
  public BucketSeries getBucketSeries () {
    // Builds new buckets from the current rows each time, so later table edits do not reach a
    // series already returned.
    BucketSeries bs = model.getBucketSeries();
    if ( bs == null ) return null;
    
    String defaultStyle = getDefaultStyleName();
    // A blank or whitespace-only field leaves the series default unset; otherwise the trimmed text
    // is used, so "  C.BLUE " is stored as "C.BLUE".
    if ( defaultStyle != null && defaultStyle.trim().length() > 0 )
        bs.setDefaultRenderStyleName( defaultStyle.trim() );
    return bs;
  }
  
  // returns the default style text
  public String getDefaultStyleName () {
    // Returns the raw text, untrimmed and possibly empty; getBucketSeries does the trimming.
    return jTextField_defaultRenderStyle.getText();
  }  
  
  private void jButton_browse_actionPerformed(ActionEvent e) {
    // Splits the stored data source; index 1 of the result is passed to the picker as the table
    // name.
    String [] info = oracle.mapviewer.builder.util.Util.breakDownDataSrc ( dataSrc );
    // The picker is limited to the four listed style types.
    String style = StylePickerUtil.callStylePicker(null, 
                                                   styleMgr, 
                                                   info[1], // table name
                                                   new String [] { "COLOR", "LINE", "AREA", "MARKER" }, true );
    // A null result leaves the field and the modified flag unchanged.
    if ( style != null ) {
      jTextField_defaultRenderStyle.setText(style);
      modified = true;
      fireStateChanged();
    }
  } 
  
  // sets whether new rows get a default render style
  public void setUseRenderStyle(boolean use){
    // Only rows added after this call pick up the new value; existing rows keep their style cell.
    if(use)
      defaultStyle = "C.RED";
    else
      defaultStyle = "";
  }
  
  /**
   * Each row is an Object[8] whose indexes match columnNames: icon, members text, render style,
   * label style, display label, keep-whitespace Boolean, delimiter and type.
   */
  class MyTableModel extends AbstractTableModel {

    /**
     * Headers come from the message bundle, and the icon column has an empty header.
     */
    private String[] columnNames = new String[] {
        "", // icon
        MessagesBundle.getMessage("Table_values"),
        MessagesBundle.getMessage("Table_feature_style"),
        MessagesBundle.getMessage("Table_label_style"),
        MessagesBundle.getMessage("Table_display_name"),
        MessagesBundle.getMessage("Table_keep_whitespace"),
        MessagesBundle.getMessage("Table_delimiter"),
        MessagesBundle.getMessage("Table_type")
    };    

    /**
     * Vector of Object[] rows; row order is bucket order in the BucketSeries that getBucketSeries
     * builds.
     */
    private Vector data = new Vector();
    
    public MyTableModel() {
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return data.size();
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
      // Column indexes past the last header return null instead of reading outside the row array.
      if ( col >= columnNames.length ) 
        return null;
                
      Object[] rowd = (Object[])data.get(row);
      return rowd [col];
    }

    /**
     * Returns the class corresponding to the data in the selected column.
     * The first column will contain ImageIcon objects, the keep whitespace
     * column Boolean objects, the rest will be String.
     */
    public Class getColumnClass(int c) {
      switch ( c ) {
        case 0 :
          return ImageIcon.class;
        case 1 :
          return String.class; // value
        case 2 :
          return String.class; // renderstyle   
        case 3 :
          return String.class; // label style
        case 4 :
          return String.class; // bucket label
        case 5 : 
          return Boolean.class; // keep whitespace setting             
        case 6 : 
          return String.class; // delimiter              
        case 7 :
          return String.class; // type                      
        default :
          return String.class;   
      }
    }

    /**
     * All cells except the icon column are editable
     */
    public boolean isCellEditable(int row, int col) {
      // Only column 0 (the icon) is read-only.
      if ( col < 1 ) 
        return false;
      return true;
    }

    /**
     * Update the specified cell value
     */
    public void setValueAt(Object value, int row, int col) {
        
        // Stores the edited value straight into the row array; column 5 holds a Boolean because
        // getColumnClass reports Boolean there and the table edits it as a check box.
        Object [] d = (Object [])data.get(row);
        d[col] = value;
        // This event reaches the panel's TableModelListener, which sets modified.
        fireTableCellUpdated(row, col);
    }

    
    /**
     * Replaces all rows with the buckets of bs. Members are joined with the bucket's own delimiter,
     * so getStyledBucketForRow splits them apart again. A null delimiter shows as "," and a null
     * type as "string". An empty bucket label is shown as null. The table is told that all rows
     * changed, so it drops the selection of the old rows.
     */
    public void populateTableModel(BucketStyle bs){

      // Old rows are dropped before the new buckets are read.
      data.clear();
      BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
      for ( int i = 0 ; i < bs.getNumBuckets() ; i++ ) {
        // Every bucket in the series is cast to CollectionBucket, so the style's series must hold
        // only collection buckets.
        CollectionBucket cb = ((CollectionBucket)bktseries.getBucket(i));
        Field [] members = cb.getMembersAsArray();
        String sv = "";
        for ( int k = 0 ; k < members.length ; k++ ) {
          // Members are joined in order with the bucket's delimiter; for example, values 1, 2 and
          // 3 with delimiter ";" give "1;2;3", and with a null delimiter "1,2,3".
          sv = sv + members [k].getValue().toString();
          if (k < members.length - 1)
            sv = sv + (cb.getDelimiter() == null ? "," : cb.getDelimiter());
        }
        
        String lbl = cb.getBucketLabel();   
        if ( lbl != null && lbl.length() == 0 ) 
          lbl = null;
        
        String del = cb.getDelimiter();
        if ( del == null )
          del = ",";

        String type = cb.getType();
        if ( type == null )
          type = "string";
             
          
        // The render and label style names go in as returned, null included.
        Object [] row = new Object [] {
            icon,
            sv,
            cb.getRenderStyleName(),
            cb.getLabelStyleName(),
            lbl,
            new Boolean(cb.keepWhiteSpace()),
            del,
            type
        };
        data.add(row);
      }
      // Tells the table the whole structure of rows changed, which fires the panel's listener
      // once.
      fireTableDataChanged();
    }
    
    public void moveTableRow (int idx, boolean topBottom, int offset) {
      // Counted before the row is removed, so numRows-1 is also the append position after removal.
      int numRows = getRowCount();
      // Moving the first row up or to the top, or the last row down or to the bottom, changes
      // nothing and returns without firing events or touching the selection.
      if ( (idx == 0 && topBottom == true && offset == -1) || 
           (idx == (numRows-1) && topBottom == true && offset == 1) ||
           (idx == 0 && topBottom == false && offset == -1) || 
           (idx == (numRows-1) && topBottom == false && offset == 1) ) {
        return;
      }
      
      // Remove then insert, each with its own event, so the table and the modified listener see
      // two changes per move.
      Object [] tr = (Object[])data.remove(idx);
      fireTableRowsDeleted(idx, idx);
      if ( topBottom == true ) {
        if ( offset == -1 ) {
          data.insertElementAt(tr, 0);     
          fireTableRowsInserted (0, 0);
          idx =0;
        }
        else {// offset == 1   to bottom  
          // For 4 rows with row 1 chosen, removal leaves 3 rows and insertion at index 3 places it
          // last.
          data.insertElementAt(tr, numRows-1);     
          fireTableRowsInserted (numRows-1, numRows-1);
          idx = numRows-1;
        }
      }
      else {
        // For row 2 with offset -1 the row is reinserted at 1, swapping it with its upper
        // neighbour; with offset 1 it goes to 3.
        data.insertElementAt (tr, (idx+offset));
        fireTableRowsInserted (idx+offset, idx+offset);
        idx += offset;
      }
      // Reselecting the moved row fires the selection listener, so the control panel follows the
      // row and repeated moves keep acting on it.
      jTable1.setRowSelectionInterval(idx, idx);
    }
    
    public void addTableRow (int idx) {
        Object [] row = null;
        // A new row starts with member value "0", the panel's current default style, no label
        // style or label, keep whitespace on, a comma delimiter and type "string".
        row = new Object [] {
            icon,
            "0",    // value
            defaultStyle,    // style
            "",     // label style
            "",     // bucket label
            new Boolean(true), // keep white space            
            ",",   // delimter
            "string" // type      
        };
      // -1 appends; any other index inserts directly after that row.
      if ( idx == -1 ) {
        data.add(row);    
        fireTableRowsInserted ((data.size()-1), (data.size()-1));
      }
      else {
        data.insertElementAt(row, (idx+1));
        fireTableRowsInserted ((idx+1), (idx+1));
      }
    }
    
    public void deleteTableRow (int idx) {
      // The index must lie within the rows; an index out of range makes Vector throw.
      data.removeElementAt(idx);
      fireTableRowsDeleted(idx, idx);
    }
    
    /**
     * Returns the live row array, so changes to it alter the table without firing an event.
     */
    public Object [] getTableRow (int idx) {
      return (Object[])data.get(idx);
    }
    
    public void changeTableRow (int idx, CollectionBucket cb) {
      // Updates the existing row array in place rather than building a new one.
      Object [] row = (Object[])data.get(idx);
      
     Field [] members = cb.getMembersAsArray();
     String sv = "";
     // Joins members the same way populateTableModel does, so the cell can be split again with the
     // delimiter stored in column 6.
     for ( int i = 0 ; i < members.length ; i++ ) {
       sv = sv + members [i].getValue().toString();
       if (i < members.length - 1)
         sv = sv + (cb.getDelimiter() == null ? "," : cb.getDelimiter());
     }
     
     String lbl = cb.getBucketLabel();   
     if ( lbl != null && lbl.length() == 0 ) 
       lbl = null;
     
     String del = cb.getDelimiter();
     if ( del == null )
       del = ",";
    
       String type = cb.getType();
       if ( type == null )
         type = "string";      
      row[1] = sv;
      // Null style names are stored as empty strings here; getStyledBucketForRow turns empty
      // strings back into null.
      row[2] = cb.getRenderStyleName() == null?"" : cb.getRenderStyleName();
      row[3] = cb.getLabelStyleName() == null?"" : cb.getLabelStyleName();
      row[4] = lbl;
      row[5] = new Boolean ( cb.keepWhiteSpace() );
      row[6] = del;
      row[7] = type;
      // One update event for the row, which sets modified through the panel's listener.
      fireTableRowsUpdated(idx, idx);
    }

    
    // Convert the contents of rows in vector to usable bucket object
    public BucketSeries getBucketSeries () {
      BucketSeries buckets = new BucketSeries();
      // Every series built here uses scheme 1.
      buckets.setScheme(1);
      
      for ( int i = 0 ; i < data.size() ; i++ ) {
        // A row whose members cell is null, or whose split returns null, yields null, and that
        // null is added to the series as is.
        CollectionBucket rb = getStyledBucketForRow(i);
        buckets.add(rb);
      }     
      
      return buckets;
    }
    
    public CollectionBucket getStyledBucketForRow (int idx ) {
      Object [] row = (Object[])data.get(idx);        
      if ( row [1] == null )
        return null;
      
      // Splits the members text with the row's own delimiter cell.
      ArrayList al = oracle.sdovis.util.Util.splitBy ( (String)row[1], (String)row [6] );
      if ( al == null )
        return null;
      
      String type = (String)row[7];    
      // A null type cell falls back to "string" for building member fields; setType below still
      // receives the cell value unchanged.
      if ( type == null )
        type = "string";
            
      ArrayList members = null;
      
      if ( al.size() > 0 ) {
        members = new ArrayList ( al.size() );
        for ( int i = 0 ; i < al.size() ; i++ ) {
          String sv = al.get(i).toString();
          // Any piece starting with "#DEFAULT#" in any case, such as "#default#x", becomes a plain
          // Field holding exactly "#DEFAULT#" instead of a typed field.
          if (sv.toUpperCase().indexOf("#DEFAULT#") == 0 ) {
                sv = "#DEFAULT#";
                Field f = new Field ( sv );
                members.add( f );
                
              }
              else {
              // Other pieces are converted according to the row's type cell.
              Field f = Field.createField ( sv, type );
              members.add ( f );
      }
        }
      }
      else {
        // When the split yields no pieces, the whole cell text becomes the bucket's single member,
        // with the same default-marker check.
        members = new ArrayList(1);
        String sv = (String)row[1];
        if (sv.toUpperCase().indexOf("#DEFAULT#") == 0 ) {
              sv = "#DEFAULT#";
              Field f = new Field ( sv );
              members.add( f );
              
            }
            else {
            Field f = Field.createField ( sv, type );
            members.add ( f );
          }
      }

      // The bucket is created with an empty name and the collected members.
      CollectionBucket cb = new CollectionBucket ( "", members );
      String label = (String)row [4];
      // An empty display label is stored as null, matching how populateTableModel shows empty
      // labels.
      if ( label == null || label.length() == 0 )
        cb.setBucketLabel(null);
      else
        cb.setBucketLabel(label);

      // Column 5 must hold a Boolean; every row built by this model starts with one.
      cb.setKeepWhiteSpace( ((Boolean)row[5]).booleanValue() );

      cb.setDelimiter((String)row[6]);

      cb.setType((String)row[7]);

      // set the rende style name
      String renderStyle = (String) row [2] ;
      // Empty style names become null so the bucket has no render style instead of one with an
      // empty name.
      if ( renderStyle == null || renderStyle.length() == 0 ) {
        renderStyle = null;
      }
      cb.setRenderStyleName (renderStyle);

      String labelStyle = (String)row [3];
      if ( labelStyle == null || labelStyle.length() == 0) {
        labelStyle = null;
      }
      cb.setLabelStyleName (labelStyle);
      
      return cb;      
    }    
  }
  
  /**
   * True after any change since construction or the last setModified(false).
   */
  public boolean isModified () {
    return modified;
  }
  
  public void setModified (boolean value ) {
    modified=value;
  }  
   
  private void checkMouseMotionListeners () {
    MouseMotionListener [] mmotion = getMouseMotionListeners ();
    if ( mmotion != null ) {
    for ( int i = 0 ; i < mmotion.length ; i++ )
        mmotion[i].mouseMoved(null);
    }  
  }

  /**
   * Adds the specified ChangeListener
   * @param c a non NULL object that implements the ChangeListener interface.
   */
  public void addChangeListener ( ChangeListener c ) {
    // Null listeners are ignored; the same listener added twice is notified twice.
    if ( c != null )  changeListeners.add (c);
  }

  // brodadcast that the state has changed
  public void fireStateChanged () {
    ChangeEvent e = new ChangeEvent(this);
    // Listeners are copied into an array first, so adding or removing listeners during a callback
    // does not change the current round.
    ChangeListener [] listeners = (ChangeListener [])changeListeners.toArray( new ChangeListener [changeListeners.size()]);
    if ( listeners != null ) {
      for ( int i = 0 ; i < listeners.length ; i++ ) {
        listeners[i].stateChanged(e);
      }
    }
  }
  
  /**
   * Removes all registered ChangeListeners
   */
  public void removeChangeListeners () {
    // Clears every listener at once; there is no way to remove a single one.
    changeListeners.clear();
  }  
  
  /**
   * Returns a list of all ChangeListeners.
   * @return a list of all currently registered ChangeListeners, or null if there are none.
   */
  public ChangeListener [] getChangeListeners () {
    if ( changeListeners.size() < 1 )
      return null;
    return (ChangeListener [])changeListeners.toArray( new ChangeListener [changeListeners.size()]); 
  }  
}
