/*
 * Edits the ranged buckets of a bucket style in a Swing panel. Each table row stands for one
 * bucket: an icon, low and high bounds, a feature style, a label style and a display name. A text
 * field above the table holds the default rendering style, and a button opens a style picker to
 * fill it. setStyle loads a BucketStyle into the table model. The row-control buttons act on the
 * row that the selection listener last passed to ctrlPanel. getBucketSeries builds a new
 * BucketSeries from the rows plus the default style name. Table changes, row-control actions,
 * picker choices and typing in the field set the shared modified flag and notify the registered
 * ChangeListeners; setStyleManager should be called first because the edit and browse actions pass
 * styleMgr on.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class RangedBucketsPanel extends JPanel
{
  /**
   * Holds the row data. jTable1 is built on it, so column 0 already exists when jbInit sets its
   * widths.
   */
  private MyTableModel   model = new MyTableModel();
  private JTable         jTable1 = new JTable(model);
  private JScrollPane    jScrollPane1 = new JScrollPane(jTable1);
  private TableRowControlButtonsPanel ctrlPanel = new TableRowControlButtonsPanel();
  private GridBagLayout  gridBagLayout1 = new GridBagLayout();
  /**
   * Drawn in column 0 of every row, and its width sets that column's size limits.
   */
  private ImageIcon      icon = Icons.getIcon("bucket_ranged.gif");
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_defaultRenderStyle = new JTextField();
  private JButton jButton_browse = new JButton();
  /**
   * Data source passed to the edit panel and split by Util.breakDownDataSrc when browsing;
   * setStyle may store null here.
   */
  private String         dataSrc = null;
  /**
   * Set by every edit path and cleared only through setModified.
   */
  private boolean        modified = false;
  private StyleManager   styleMgr = null;
  /**
   * Raw Vector of ChangeListener; fireStateChanged copies it into a typed array before
   * dispatching.
   */
  private Vector         changeListeners = new Vector();


  /**
   * If jbInit throws, the exception is only printed, so the panel can end up partly built.
   */
  public RangedBucketsPanel()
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

  public void setStyleManager( StyleManager stymgr )
  {
    styleMgr = stymgr;
  }

  /**
   * bs.getModel() must be an AbstractBucketStyleModel or the cast fails. The text field is
   * overwritten only when the series has a default name, so otherwise earlier text stays. Loading
   * fires no table event, so it does not set modified.
   */
  public void setStyle( String dataSrc, BucketStyle bs )
  {
    this.dataSrc = dataSrc;
    //dataSrc can be null

    BucketSeries bktseries = ((AbstractBucketStyleModel)( bs.getModel() )).getBucketSeries();
    if( bktseries != null && bktseries.getDefaultRenderStyleName() != null )
      this.jTextField_defaultRenderStyle.setText( bktseries.getDefaultRenderStyleName() );

    model.populateTableModel( bs );
    // The table lays out its rows anew, as the model fires no event for them.
    jTable1.revalidate();
  }

  /**
   * Column 0 is limited to the icon width plus 15 to 30 pixels. With a 16-pixel icon the range is
   * 31 to 46, and TableColumn clamps the later preferred width of 20 up to 31.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(377, 301));
    this.setPreferredSize(new Dimension(320, 350));

    this.jTable1.setRowHeight(20);
    this.jTable1.getTableHeader().setReorderingAllowed( false );
    this.jTable1.getTableHeader().setPreferredSize( new Dimension( 0, 20 ) );
    this.jTable1.getTableHeader().setMinimumSize( new Dimension( 0, 20 ) );
    // With single selection, getMinSelectionIndex in the listener below is the one selected row.
    this.jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.jTable1.getColumnModel()
        .getColumn(0)
        .setMaxWidth( this.icon.getIconWidth()+30 );
    this.jTable1.getColumnModel()
        .getColumn(0)
        .setMinWidth( this.icon.getIconWidth()+15 );

    final ListSelectionModel rowSM = jTable1.getSelectionModel();
    this.jScrollPane1.setPreferredSize(new Dimension(270, 270));

    this.jButton_browse.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_browse_actionPerformed(e);
      }
    });


    // Passes the final selection to ctrlPanel, or -1 when nothing is selected. Every button
    // handler reads it back through getSelectedRow. Adjusting events are skipped so that only the
    // settled selection is forwarded.
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if( e.getValueIsAdjusting() )
          return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty())
          ctrlPanel.setSelectedRow( -1 );
        else {
          int selectedRow = lsm.getMinSelectionIndex();
          ctrlPanel.setSelectedRow( selectedRow );
        }
      }
    });


    //listen for table model change
    this.jTable1.getModel().addTableModelListener( new TableModelListener()
    {
      // Runs for every model event, including the insert, delete and update events that the model
      // fires on add, delete, move and edit. Since the button handlers also fire, listeners can
      // receive more than one event per action.
      public void tableChanged( TableModelEvent e )
      {
        e.getFirstRow();
        e.getColumn();
        modified = true;
        fireStateChanged();
      }
    });

    setupTableRowControls();

    // Clamped to the minimum width set above, so the column never gets narrower than the icon plus
    // 15.
    this.jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);

    jButton_browse.setText(MessagesBundle.getMessage("Button_select"));
    jLabel2.setText(MessagesBundle.getMessage("Label_default_rendering_style"));
    // Row 0 holds the label, the field (which takes the extra width) and the button. Row 1 is the
    // control panel across all three columns. Row 2 is the scroll pane, the only cell with
    // vertical weight, so it takes all extra height.
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_defaultRenderStyle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jButton_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 27, 0));
    this.add(ctrlPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));

    // Reacts to each typed character. Text set by setText, as in the browse action, does not reach
    // this listener, so that path marks the change itself.
    this.jTextField_defaultRenderStyle.addKeyListener( new KeyListener()
    {
      public void keyPressed(KeyEvent e) { }
      public void keyReleased(KeyEvent e) { }
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
  }

  /**
   * Attaches one handler to each command key on ctrlPanel; each handler then works on ctrlPanel's
   * selected row.
   */
  private void setupTableRowControls()
  {
    ctrlPanel.addActionListener( "add", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddNew_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "edit", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonEdit_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "del", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "top", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveTop_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "up", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveUp_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "down", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveDown_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener( "bottom", new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveBottom_actionPerformed(e);
      }
    });
  }

  /**
   * Always appends at the end, whatever is selected. The new row has null bounds, which
   * getStyledBucketForRow turns into an unbounded range.
   */
  private void jButtonAddNew_actionPerformed(ActionEvent e)
  {
    model.addTableRow( -1 );
    modified = true;
    fireStateChanged();
  }

  /**
   * Turns the selected row into a RangedBucket, edits it in a dialog and reads the result once
   * show returns. The row is replaced only when the dialog was not cancelled and the edit panel
   * reports a change. The dialog is disposed on both paths.
   */
  private void jButtonEdit_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    RangedBucket sbucket = model.getStyledBucketForRow( selected );
    RangedBucketEditPanel panel = new RangedBucketEditPanel();
    panel.setStyleManager( styleMgr );
    panel.setStyledBucket( sbucket, dataSrc );
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_ranged_bucket"),
                                           panel);
    editDialog.setSize(450, 300);
    editDialog.show();

    if( !editDialog.isCancelled() )
    {
      sbucket = panel.getStyledBucket();
      if( panel.isModified() )
      {
        model.changeTableRow(selected, sbucket);
        modified = true;
        fireStateChanged();
      }
    }
    editDialog.dispose();
  }

  /**
   * Removes the selected row. The model's delete event also reaches the table listener.
   */
  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    model.deleteTableRow( selected );
    modified = true;
    fireStateChanged();
  }

  /**
   * topBottom true with offset -1 means move to the first row.
   */
  private void jButtonMoveTop_actionPerformed(ActionEvent e){

    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    model.moveTableRow( selected, true, -1 );
    modified = true;
    fireStateChanged();

  }

  /**
   * topBottom false with offset -1 means swap with the row above.
   */
  private void jButtonMoveUp_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    model.moveTableRow( selected, false, -1 );
    modified = true;
    fireStateChanged();
  }

  /**
   * topBottom false with offset 1 means swap with the row below.
   */
  private void jButtonMoveDown_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    model.moveTableRow( selected, false, 1 );
    modified = true;
    fireStateChanged();
  }

  /**
   * topBottom true with offset 1 means move to the last row.
   */
  private void jButtonMoveBottom_actionPerformed(ActionEvent e){

    int selected = ctrlPanel.getSelectedRow();
    if( selected == -1 ) return;

    model.moveTableRow( selected, true, 1 );
    modified = true;
    fireStateChanged();

  }

  /**
   * The default style is trimmed before it is stored, so "  roads " becomes "roads". An empty or
   * all-blank field leaves the series' default style unset.
   */
  public BucketSeries getBucketSeries()
  {
    BucketSeries bs = model.getBucketSeries();

    if( bs == null )
      return null;

    String defaultStyle = getDefaultStyleName();
    if( defaultStyle != null && defaultStyle.trim().length()>0 )
      bs.setDefaultRenderStyleName( defaultStyle.trim() );

    return bs;
  }

  /**
   * Returns the raw, untrimmed field text.
   */
  public String getDefaultStyleName()
  {
    return this.jTextField_defaultRenderStyle.getText();
  }

  /**
   * Passes the second part of the split data source to the picker and limits it to the COLOR,
   * LINE, AREA and MARKER style types. Only a non-null pick replaces the field text and marks the
   * change.
   */
  private void jButton_browse_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc( dataSrc );
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
                                new String[]{"COLOR", "LINE", "AREA", "MARKER"},
                                true);
    if( style != null )
    {
      this.jTextField_defaultRenderStyle.setText( style );
      modified = true;
      fireStateChanged();
    }
  }

  /**
   * Each entry in data is an Object[6] laid out in the same order as columnNames.
   */
  class MyTableModel extends AbstractTableModel
  {
    private String[] columnNames =
        {
        "", MessagesBundle.getMessage("Table_low_value"),
        MessagesBundle.getMessage("Table_high_value"),
        MessagesBundle.getMessage("Table_feature_style"),
        MessagesBundle.getMessage("Table_label_style"),
        MessagesBundle.getMessage("Table_display_name") };

    // Value object fields: graphic, lowValue, highValue, featStyle, labelStyle, legendLabel
    private Vector data = new Vector();

    public MyTableModel(){}

    public int getColumnCount(){ return columnNames.length; }

    public int getRowCount(){ return data.size(); }

    public String getColumnName(int col){ return columnNames[col]; }

    /**
     * Returns null for a null row entry, but a row index outside the data still throws.
     */
    public Object getValueAt(int row, int col)
    {
      Object[] d = (Object[])data.get( row );

      return d != null ? d[col] : null;
    }

    /**
     * Declaring Double for the bound columns lets JTable's default editor turn typed text into
     * Double values.
     */
    public Class getColumnClass(int c)
    {
      switch( c )
      {
      case 0: return ImageIcon.class;
      case 1:
      case 2: return Double.class;
      case 3:
      case 4: return String.class;
      case 5: return String.class;
      default: return String.class;
      }
    }

    ////////////////////////////////////////////////////////////////////////////
    // This method must be overwritten as it controls which cells can be edited
    ////////////////////////////////////////////////////////////////////////////
    public boolean isCellEditable(int row, int col)
    {
      // Column 0 is the icon and is read-only; every other column can be edited.
      if( col < 1 )
        return false;
      return true;
    }

    /**
     * A bound value that is not a Double shows an error and leaves the cell unchanged. Casting
     * null succeeds, so a null bound is accepted and later becomes infinite. Accepted values fire
     * a cell update, which marks the panel modified.
     */
    public void setValueAt(Object value, int row, int col)
    {
      Object[] d = (Object[])data.get( row );

      //have to make sure the obj is numeric
      if( col == 1 || col == 2 )
      {
        try
        {
          Double number = (Double)value;
        }
        catch( Exception e )
        {
          String message = MessagesBundle.getMessage("Non_numeric_value");
          JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE );
          return;
        }
      }

      d[col] = value;

      fireTableCellUpdated(row, col);
    }

    /**
     * Clears old rows and fills one row per bucket. The loop count comes from bs.getNumBuckets()
     * while the buckets come from the series. Each bucket is cast to RangedBucket and each bound
     * value to Double; a missing bound becomes null and missing names become "".
     */
    public void populateTableModel( BucketStyle bs )
    {
      if( data != null && data.size() > 0 )
        data.clear();


      BucketSeries bktseries = ((AbstractBucketStyleModel)( bs.getModel() )).getBucketSeries();

      for( int i=0; i<bs.getNumBuckets(); i++ )
      {
        RangedBucket rb = (RangedBucket)bktseries.getBucket(i);

        Double lowv = null;
        if( rb.getLowerBoundValue() != null &&
            rb.getLowerBoundValue().getValue() != null )
        {
          lowv = (Double)rb.getLowerBoundValue().getValue();
        }

        Double highv = null;
        if( rb.getUpperBoundValue() != null &&
            rb.getUpperBoundValue().getValue() != null )
        {
          highv = (Double)rb.getUpperBoundValue().getValue();
        }

        Object[] row =
            {
          icon,
          lowv,
          highv,
          (rb.getRenderStyleName()==null?"":rb.getRenderStyleName()),
          (rb.getLabelStyleName()==null?"":rb.getLabelStyleName()),
          (rb.getBucketLabel()==null?"":rb.getBucketLabel())

          };

          data.add(row);
      }
    }


    /**
     * The first row cannot go up or to the top, and the last row cannot go down or to the bottom;
     * those cases return before any change. Otherwise the row is removed and re-inserted. Example
     * with 5 rows: moving idx 2 to the bottom leaves 4 rows after removal, and inserting at
     * numRows-1 = 4 makes it last. Moving idx 2 down inserts it at 3, after the row that was at 3.
     */
    public void moveTableRow( int idx, boolean topBottom, int offset )
    {
      int numRows = this.getRowCount();
      if(    (idx == 0          && topBottom    && offset == -1)
          || (idx == numRows-1  && topBottom    && offset == 1 )
          || (idx == 0          && !topBottom   && offset == -1)
          || (idx == numRows-1  && !topBottom   && offset == 1 )
      )
      {
        return;
      }

      Object[] tr = (Object[])data.remove( idx );
      // The delete event fires before the insert so the JTable's row count stays in step with
      // data.
      this.fireTableRowsDeleted( idx, idx );

      //top or bottom
      if( topBottom )
      {
        if( offset == -1 )
        {
          data.insertElementAt(tr, 0);
          this.fireTableRowsInserted( 0, 0 );
          idx = 0;
        }
        else{
          data.insertElementAt(tr, numRows-1);
          this.fireTableRowsInserted( numRows-1, numRows-1 );
          idx = numRows-1;
        }//end if-else
      }
      //up or down
      else
      {
        data.insertElementAt(tr, idx+offset);
        this.fireTableRowsInserted( idx+offset, idx+offset );
        idx += offset;
      }
      // Reselecting the moved row sends its new index through the selection listener to ctrlPanel,
      // so repeated clicks keep moving the same row.
      jTable1.setRowSelectionInterval( idx, idx );
    }


    /**
     * -1 appends at the end; any other idx inserts the new row just after that index.
     */
    public void addTableRow( int idx )
    {
      Object[] row =
          {
          icon,
          null,
          null,
          "",
          "",
          ""
        };

        if( idx == -1 ){ //add to last
          data.add( row );
          fireTableRowsInserted( data.size()-1, data.size()-1 );
        }else{//add after
          data.insertElementAt(row, idx+1);
          fireTableRowsInserted( idx+1, idx+1 );
        }

    }

    public void deleteTableRow( int idx )
    {
      data.removeElementAt( idx );
      fireTableRowsDeleted( idx, idx );
    }

    /**
     * Returns the stored array itself, so writing into it changes the model without firing any
     * event.
     */
    public Object[] getTableRow( int idx )
    {
      return (Object[])data.get( idx );
    }

    /**
     * Copies the bounds and the three names from rb into the existing row. Column 0 is left as is,
     * and one update event refreshes the row.
     */
    public void changeTableRow( int idx, RangedBucket rb )
    {
      //update the row with rb and repaint JTable
      Object[] row = (Object[])data.get( idx );
      if( rb.getLowerBoundValue() != null &&
          rb.getLowerBoundValue().getValue() != null )
      {
        row[1] = (Double)rb.getLowerBoundValue().getValue();
      }else{
        row[1] = null;
      }

      if( rb.getUpperBoundValue() != null &&
          rb.getUpperBoundValue().getValue() != null )
      {
        row[2] = (Double)rb.getUpperBoundValue().getValue();
      }else{
        row[2] = null;
      }

      row[5] = (rb.getBucketLabel()==null?"":rb.getBucketLabel());
      row[3] = (rb.getRenderStyleName()==null?"":rb.getRenderStyleName());
      row[4] = (rb.getLabelStyleName()==null?"":rb.getLabelStyleName());

      fireTableRowsUpdated( idx, idx );
    }

    /**
     * Builds a new series on every call, with buckets in table row order.
     */
    public BucketSeries getBucketSeries()
    {
      BucketSeries buckets = new BucketSeries();
      // scheme 1: ranged buckets
      buckets.setScheme( 1 );
      for( int i=0; i<data.size(); i++ )
      {
        RangedBucket rb = getStyledBucketForRow( i );
        buckets.add( rb );
      }
      return buckets;
    }

    /**
     * A null bound becomes negative or positive infinity, and a value that fails the Double cast
     * is logged and gets the same fallback. The bucket's name is its row index, so names change
     * when rows move. Empty strings become null. Example: the row {icon, null, 10.0, "", "", ""}
     * at index 0 gives bucket "0" over negative infinity to 10 with no label and no styles.
     */
    public RangedBucket getStyledBucketForRow( int idx )
    {
      Object[] row = (Object[])data.get( idx );

      Double low = null;
      Double high = null;
      if( row[1] == null )
      {
        low = new Double( Double.NEGATIVE_INFINITY );
      }else{
        try
        {
          low = (Double)row[1];
        }
        catch( Exception e )
        {
          System.out.println("RangedBucketsPanel.getStyledBucketForRow: " + e.getMessage() );
          low = new Double( Double.NEGATIVE_INFINITY );
        }
      }

      if( row[2] == null )
      {
        high = new Double( Double.POSITIVE_INFINITY );
      }else{
        try
        {
          high = (Double)row[2];
        }
        catch( Exception e )
        {
          System.out.println("RangedBucketsPanel.getStyledBucketForRow: " + e.getMessage() );
          high = new Double( Double.POSITIVE_INFINITY );
        }
      }

      Field lowf = new Field( low.doubleValue() );
      Field highf = new Field( high.doubleValue() );
      RangedBucket rb = new RangedBucket( ""+idx, lowf, highf );


      String label = (String)row[5];
      if( label == null || label.length()==0 )
        rb.setBucketLabel( null );
      else
        rb.setBucketLabel( label );


      String renderStyle = (String)row[3];
      if( renderStyle == null || renderStyle.length()==0 )
        renderStyle = null;
      rb.setRenderStyleName( renderStyle );

      String labelStyle = (String)row[4];
      if( labelStyle == null || labelStyle.length()==0 )
        labelStyle = null;
      rb.setLabelStyleName( labelStyle );

      return rb;
    }

  } //end of class

    /**
     * True after any edit since the last setModified(false).
     */
    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Calls mouseMoved with a null event on each registered listener, so those listeners must
     * accept null.
     */
    private void checkMouseMotionListeners()
    {
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        if (mmotion != null)
        {
            for (int i = 0; i < mmotion.length; i++)
            {
                mmotion[i].mouseMoved(null);
            }
        }
    }

    /**
     * Null is ignored. Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
        {
            changeListeners.add((Object) c);
        }
    }

    /**
     * Dispatches from an array copy, so listeners added or removed during dispatch do not affect
     * the current round.
     */
    public void fireStateChanged()
    {
        ChangeEvent e = new ChangeEvent(this);
        ChangeListener[] listeners = (ChangeListener[])changeListeners.
                                     toArray(new ChangeListener[changeListeners.
                                                                size()]);
        if (listeners != null)
        {
            for (int i = 0; i < listeners.length; i++)
            {
                listeners[i].stateChanged(e);
            }
        }
    }

    public void removeChangeListeners()
    {
        changeListeners.clear();
    }

    /**
     * Returns null rather than an empty array when no listeners are registered, so callers must
     * check for null.
     */
    public ChangeListener[] getChangeListeners()
    {
        if (changeListeners.size() < 1)
        {
            return null;
        }
        else
        {
            return (ChangeListener[])changeListeners.toArray(new
                ChangeListener[changeListeners.size()]);
        }
    }

}
