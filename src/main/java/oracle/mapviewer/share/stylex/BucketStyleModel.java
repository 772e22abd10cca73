/*
 * Builds bucket-based advanced style XML: the held BucketSeries writes its Buckets element, and
 * this class wraps it in the XML header and the AdvancedStyle and BucketStyle tags.
 */
package oracle.mapviewer.share.stylex;

public class BucketStyleModel extends AbstractBucketStyleModel {
  // ~ Static fields/initializers
  // ---------------------------------------------------------------------------------------------

  static final long serialVersionUID = -9141046439918195333L;
  
  // ~ Constructors
  // ------------------------------------------------------------------------------------------
  public BucketStyleModel() {
    this.type = 9;
    this.bucketSeries = new BucketSeries();
  }

  public BucketStyleModel( BucketSeries bucketSeries ) {
    this.type = 9;
    // The series is kept by reference; if it is null, clone and toXMLString throw
    // NullPointerException.
    this.bucketSeries = bucketSeries;
  }

  public Object clone() {
    BucketStyleModel bstyle = (BucketStyleModel)super.clone();
    return bstyle;
  }

  /**
   * get style type name, e.g. FeatureStyle.
   * 
   * @return type name.
   */
  public String getTypeName() {
    return "ADVANCED";
  }

  public String toXMLString() {
    String xml = "<?xml version=\"1.0\" ?>\n";
    xml += "<AdvancedStyle>\n   <BucketStyle>\n";
    // An empty custom series adds nothing, leaving an empty BucketStyle element.
    xml += bucketSeries.toXMLString();

    xml += "\n   </BucketStyle>\n";
    xml += "</AdvancedStyle>\n";
    return xml;
  }
}
