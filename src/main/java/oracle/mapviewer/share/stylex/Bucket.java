package oracle.mapviewer.share.stylex;

import java.io.Serializable;

import oracle.mapviewer.share.Field;

/**
 * Base of one classification slot: an id, a label, style names and style objects, plus flags that
 * BucketSeries keeps for default and last position.
 */
public abstract class Bucket implements Serializable, Cloneable {
  
  static final long serialVersionUID = 2490456587874328477L;

  String bucketId = null;
  String bucketLabel = null;
  boolean defaultBucket = false;

  private String renderStyleName = null; // name of render style
  private String labelStyleName = null; // name of label style
  private Object renderStyle = null; // implementation-specific object
  private Object labelStyle = null; // implementation-specific object
  private boolean isLastBucket = false;
  
  /**
   * The constructor. (client code calls the concrete subclass, not this.)
   */
  public Bucket(String bucketId) {
    this.bucketId = bucketId;
  }
  
  @Override
  public Object clone() {
    try {
      // The copy is shallow, so both buckets share the render and label style objects; a subclass
      // with mutable state must copy that itself.
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new InternalError(ex.toString());
    }
  }
  
  /**
   * Return true when this bucket contains or matches the specified attribute value.
   * Subclasses implement the matching logic.
   *
   * @param  attributeValue attribute value
   * @return true if this bucket contains the attribute value
   */
  public abstract boolean contains(Field attributeValue);
  
  /**
   * Set the label for this bucket. 
   *
   * @param label String
   */
  public void setBucketLabel(String label) {
    bucketLabel = label;
  }

  /**
   * Return the label.
   *
   * @return label String
   */
  public String getBucketLabel() {
    return bucketLabel;
  }

  /**
   * Set the name of the render style.
   *
   * @param renderStyleName String
   */
  public void setRenderStyleName(String renderStyleName) {
    this.renderStyleName = renderStyleName;
  }

  /**
   * Return the name of the render style.
   *
   * @return String
   */
  public String getRenderStyleName() {
    return this.renderStyleName;
  }

  /**
   * Set the label style name.
   *
   * @param labelStyleName String
   */
  public void setLabelStyleName(String labelStyleName) {
    this.labelStyleName = labelStyleName;
  }

  /**
   * Return the label style name.
   *
   * @return String
   */
  public String getLabelStyleName() {
    return this.labelStyleName;
  }
  
  /**
   * set bucked id.
   *
   * @param bucketId java.lang.String
   */
  public void setBucketId(String bucketId) {
    this.bucketId = bucketId;
  }

  /**
   * get bucked id.
   *
   * @return java.lang.String
   */
  public String getBucketId() {
    return bucketId;
  }

  /**
   * Set render style info.
   *
   * @param style
   */
  public void setRenderStyle(Object style) {
    this.renderStyle = style;
  }

  public Object getRenderStyle() {
    return this.renderStyle;
  }

  /**
   * Set label style info.
   *
   * @param style
   */
  public void setLabelStyle(Object style) {
    this.labelStyle = style;
  }

  public Object getLabelStyle() {
    return labelStyle;
  }

  public void setDefaultBucket(boolean defaultBucket) {
    this.defaultBucket = defaultBucket;
  }

  public boolean isDefaultBucket() {
    return this.defaultBucket;
  }

  /**
   * Return true when this bucket is the last one in the list of this bucket series.
   *
   * @return boolean
   */
  public boolean isLastBucket() {
    return this.isLastBucket;
  }

  /**
   * Set this bucket as the last bucket in the bucket series.
   *
   * @param lastBucket boolean
   */
  public void setAsLastBucket(boolean lastBucket) {
    // BucketSeries resets this flag for all buckets on add and remove, so a value set by hand can
    // be overwritten.
    this.isLastBucket = lastBucket;
  }
}
