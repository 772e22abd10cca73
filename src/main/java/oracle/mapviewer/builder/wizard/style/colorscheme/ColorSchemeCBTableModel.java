package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.util.Util;

/**
 * Color Scheme Table Model. This model associates attributes on attributes
 * based on explicit collections.
 */
public class ColorSchemeCBTableModel extends AbstractTableModel {
  /**
   * Holds CollectionBucketRecord entries; numRows tracks how many of them the table shows and
   * every add or remove must keep both in step.
   */
  Vector rbRecords = null;
  protected static int NUM_COLUMNS = 2;
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0;

  final static String label = MessagesBundle.getMessage("Table_bucket");
  final static String collection = MessagesBundle.getMessage("Table_values");

  private String separator = ",";
  
  private String collectionType = "string";

  public ColorSchemeCBTableModel() {
    super();
    rbRecords = new Vector();
    for (int i = 0; i < START_NUM_ROWS; i++) {
      rbRecords.addElement(new CollectionBucketRecord());
    }
    numRows = START_NUM_ROWS;
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
    case 0:
      return label;
    case 1:
      return collection;
    default:
      return "";
    }
  }

  @Override
  public int getColumnCount() {
    return NUM_COLUMNS;
  }

  public Class getColumnClass(int col) {
    return String.class;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
   
    if(col == 1){
      return false;
    }
    return true;
    
  }

  @Override
  public int getRowCount() {
    if (numRows < START_NUM_ROWS) {
      return START_NUM_ROWS;
    } else {
      return numRows;
    }
  }
  
  public int getNumberOfRecords() {
    return numRows;
  }

  /**
   * Any failure, such as a row past the end of rbRecords, is swallowed and shown as an empty cell.
   */
  public Object getValueAt(int row, int col) {
    try {
      CollectionBucketRecord record = (CollectionBucketRecord) rbRecords.elementAt(row);
      switch (col) {
      case 0:
        return record.label;
      case 1:
        return record.collection;
      default:
        return "";
      }
    } catch (Exception e) {
    }
    return "";
  }

  public void setValueAt(Object value, int row, int col) {
    String text = null;
    // An out-of-range row throws here rather than being ignored as in getValueAt.
    CollectionBucketRecord record = (CollectionBucketRecord) rbRecords.elementAt(row);
    if (value != null) {
      text = value.toString();
    }
    switch (col) {
    case 0:
      record.label = text;
      break;
    case 1:
      record.collection = text;
      break;
    }
    fireTableCellUpdated(row, col);

  }

  /**
   * With START_NUM_ROWS at 0 the refill loop adds nothing and the update event covers the empty
   * range 0 to -1.
   */
  public void clearData() {
    rbRecords.removeAllElements();
    if (numRows > START_NUM_ROWS) {
      fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);
    }
    for (int i = 0; i < START_NUM_ROWS; i++) {
      rbRecords.addElement(new CollectionBucketRecord());
    }
    fireTableRowsUpdated(0, START_NUM_ROWS - 1);
    // numRows is reset to 0 rather than START_NUM_ROWS, which only agree while START_NUM_ROWS is
    // 0.
    numRows = 0;
  }

  /**
   * Defines the Separator used for the collection. Default is Comma
   * @param sep separator; ignored if null or blank
   */
  public void setSeparator(String sep){
    // A null or blank separator keeps the previous one, so splitting never uses an empty
    // separator.
    if(sep==null || sep.trim().length()==0){
      return;
    }
    separator = sep;
  }
  
  /**
   * Attempts to create a BucketSeries object from the values in the table
   * model
   * 
   * @return BucketSeries or null
   */
  public BucketSeries getBucketData(){
    CollectionBucketRecord record = null;
    //we need a minimum of 1 entry in the table
    if(numRows <1){
      return null;
    }
    //create a bucket series
    BucketSeries buckets = new BucketSeries();
    //set the scheme type
    buckets.setScheme(1);
    //create buckets from rows in the table
    for(int i =0;i<numRows;i++){
      record = (CollectionBucketRecord) rbRecords.elementAt(i);
      //get list of fields
      ArrayList fields = null;
      //a record without a collection yields an empty list
      if(record.collection != null){
        // Splits on the current separator, which addNewCollection also uses to join values.
        ArrayList parts = Util.splitBy(record.collection,separator) ;
        //create the list upto number of elements in the parts
        fields = new ArrayList(parts.size());
        //check if we have any parts
        if(parts.size()>0){
          //iterate through the parts array and create a field for each
          for(int k=0;k<parts.size();k++){
            String sv =(String)parts.get(k);
            //the default marker gets a plain field, other parts a typed one
            if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
              sv = "#DEFAULT#";
              Field f = new Field(sv);
              fields.add(f);
            } else {
              Field f = Field.createField(sv, collectionType);
              fields.add(f);
            }
          }          
          
        }else{
          //if we have no parts, the whole record is taken as one field
          String sv =record.collection;
          //the default marker gets a plain field, other values a typed one
          if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
            sv = "#DEFAULT#";
            Field f = new Field(sv);
            fields.add(f);
          } else {
            Field f = Field.createField(sv, collectionType);
            fields.add(f);
          }
        }
      }else{
        //we create an empty list
        fields = new ArrayList();
      }
      //for the fields, create a bucket
      CollectionBucket cb = new CollectionBucket(i+"",fields);
      // pass the type but do not compute it since we already have the type
      cb.setType(collectionType);
      //we could have field values that we dont need to trim
      cb.setKeepWhiteSpace(true);

      // check if the user provided a bucket label
      if (record.label != null && record.label.trim().length() > 0) {
        cb.setBucketLabel(record.label);
      }
      
      //add bucket to the series
      buckets.add(cb);
    }
    return buckets;
  }

  /**
   * Add a bucket to the model
   * @param label label for bucket
   * @param values collection values for the bucket
   */
  public void addNewCollection(String label,String[] values) {
    if (values == null) {
      return;
    }
    CollectionBucketRecord cbr = new CollectionBucketRecord();
    if(label != null){
      cbr.label = label;
    }
    // Assumes at least one value; an empty array throws ArrayIndexOutOfBoundsException here.
    // With the default comma separator, values {"a","b","c"} give the collection "a,b,c".
    cbr.collection = values[0];
    for(int i=1;i<values.length;i++){
      //append collection
      cbr.collection = cbr.collection + separator + values[i];
    }
    rbRecords.add(cbr);
    // The event fires before numRows grows, so the new row index is the old count.
    fireTableRowsInserted(numRows, numRows);
    numRows++;
    
  }
  
  /**
   * Add a bucket to the model
   * @param label label for bucket
   * @param values collection values for the bucket
   */
  public void addBucket(String label,String values) {
    if (values == null) {
      return;
    }
    CollectionBucketRecord cbr = new CollectionBucketRecord();
    if(label != null){
      cbr.label = label;
    }
    cbr.collection = values;
    rbRecords.add(cbr);
    fireTableRowsInserted(numRows, numRows);
    numRows++;
  }

  /**
   * An idx of -1 appends at the end; any other idx inserts directly below that row.
   */
  public void addNewRule(int idx) {
    if (idx == -1) {
      rbRecords.add(new CollectionBucketRecord());
      fireTableRowsInserted(numRows, numRows);
    } else {
      rbRecords.insertElementAt(new CollectionBucketRecord(), idx + 1);
      fireTableRowsInserted(idx + 1, idx + 1);
    }

    numRows++;
  }

  public void deleteRule(int idx) {
    rbRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx, idx);
    numRows--;

    // Refills up to START_NUM_ROWS so the table never drops below its minimum row count.
    if (numRows < START_NUM_ROWS) {
      rbRecords.addElement(new CollectionBucketRecord());
      fireTableRowsInserted(numRows, numRows);
      numRows++;
    }
  }

  class CollectionBucketRecord {
    String label = null;
    String collection = null;
  }
  
  /**
   * The type is passed to Field.createField and CollectionBucket.setType unchecked, so it must be
   * one those accept.
   */
  public void setCollectionType(String type){
    collectionType = type;
  }

  public String getCollectionType() {
    return collectionType;
  }

}
