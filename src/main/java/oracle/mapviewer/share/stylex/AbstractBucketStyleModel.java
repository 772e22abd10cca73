/*
 * Base for style models driven by one BucketSeries; subclasses set the series, and clone gives
 * each copy its own series, so adding or removing buckets in one copy leaves the other unchanged.
 */
package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.style.AbstractStyleModel;

public abstract class AbstractBucketStyleModel extends AbstractStyleModel {
  // ~ Static fields/initializers
  // ---------------------------------------------------------------------------------------------

  static final long serialVersionUID = -3254383396517951767L;

  // ~ Instance fields
  // ------------------------------------------------------------------------------------------------

  protected BucketSeries bucketSeries;

  // ~ Methods
  // ---------------------------------------------------------------------------------------------------------
  @Override
  public Object clone() {
    AbstractBucketStyleModel bstyle = (AbstractBucketStyleModel)super.clone();
    // Replaces the reference shared by super.clone with a copy whose list and buckets are cloned;
    // a null series throws NullPointerException here.
    bstyle.bucketSeries = (BucketSeries)bucketSeries.clone();
    return bstyle;
  }

  public void setBucketSeries(BucketSeries bucketSeries) {
    this.bucketSeries = bucketSeries;
  }

  public BucketSeries getBucketSeries() {
    return bucketSeries;
  }
}
