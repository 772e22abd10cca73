package oracle.mapviewer.share.stylex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.mapviewer.share.Field;

/**
 * This class represents the value of a collection "bucket". Similar to the
 * range bucket, the collection bucket is used for assigning a discrete set
 * of values to a style.
 *
 */
public class CollectionBucket extends Bucket {

  static final long serialVersionUID = -1138763220227156473L;
  /**
   * May stay null when built with the label-only constructor; contains, print and
   * getMembersAsArray then differ in how they cope.
   */
  Collection members = null; // member fields in this bucket
  String delimiter = ",";
  String type = "string";
  boolean keepWhiteSpace = false;
  
  /**
   * Create a collection bucket with a specified set of members.
   * @param label label for this bucket
   * @param members collection of fields
   */
  public CollectionBucket(String label, Collection members) {
    super(label);
    this.members = members;
    // Only these two exact spellings mark the default bucket; a mixed-case form such as
    // "#Default#" does not, unless Field equality ignores case.
    if (members.contains(new Field("#DEFAULT#")) ||
        members.contains(new Field("#default#")))
      setDefaultBucket(true);
  }
  
  public CollectionBucket(String label) {
    super(label);
  }

  /**
   * Clone this collection bucket.
   * @return clone of this bucket
   */
  public Object clone() {
    CollectionBucket bb = (CollectionBucket)super.clone();
    // An empty or null member collection is left shared with the original; only a non-empty one
    // gets its own ArrayList.
    if (members != null && members.size() > 0)
      bb.members = new ArrayList(members);
    return bb;
  }

  /**
   * Set the member collection fields
   * @param members collection
   */
  public void setMembers(Collection members) {
    this.members = members;
  }

  /**
   * Set the member fields
   * @param fields fields to set to this bucket
   */
  public void setMembers(Field[] fields) {
    // Always replaces the current collection with a fresh list in array order; duplicates are
    // kept.
    members = new ArrayList(fields.length);
    for (int i = 0; i < fields.length; i++) {
      members.add(fields[i]);
    }
  }

  /**
   * Get the member collection of fields
   * @return collection
   */
  public Collection getMembers() {
    return members;
  }

  /**
   * Get the member fields as an array of fields
   * @return fields array
   */
  public Field[] getMembersAsArray() {
    if (members == null)
      return null;
    // Every member must be a Field, or toArray throws ArrayStoreException.
    return (Field[])members.toArray(new Field[members.size()]);
  }

  /**
   * Is the specified field contained in this bucket?
   * @param field field to compare
   * @return true if contained false otherwise
   */
  public boolean contains(Field field) {
    // A member whose compareTo rejects the field's type throws ClassCastException; the whole scan
    // is then repeated with the field converted to a string Field.
    try {
      for (Iterator i = members.iterator(); i.hasNext(); ) {
        if (((Field)i.next()).compareTo(field) == 0)
          return true;
      }
    } catch (ClassCastException e) {
      // retry the comparison with the field as a string
      Field newfield = Field.createField(field.getString(), "string");
      for (Iterator i = members.iterator(); i.hasNext(); ) {
        if (((Field)i.next()).compareTo(newfield) == 0)
          return true;
      }
    }
    return false;
  }

  public String getDelimiter() {
    return delimiter;
  }
  
  public void setDelimiter(String delimiter) {
    this.delimiter = delimiter;
  }
  
  public void setKeepWhiteSpace(boolean keepWhiteSpace)
  {
    this.keepWhiteSpace = keepWhiteSpace;
  }
  
  public boolean keepWhiteSpace()
  {
    return this.keepWhiteSpace;
  }
  
  public void print() {
    // Throws NullPointerException when members was never set.
    if (members.size() > 0) {
      Object[] array = members.toArray();
      System.out.println("Collection Bucket members");
      for (int i = 0; i < members.size(); i++)      
      {
        if (array[i].toString()!=null)
          System.out.println("Element: " + i + "= " +
            (array[i].toString()));
        else
          System.out.println("Element: " + i + "= null");
      }
    }
  }
  public void setType(String type) {
    this.type = type;
  }
  
  public String getType() {
    return this.type;
  }
}
