package oracle.mapviewer.share.stylex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.XMLUtil;

public class BucketSeries implements Cloneable, Serializable {
 
  static final long serialVersionUID = -7483215977788946390L;

  // symbolic constants for Bucket classification schemes
  public static final int SCHEME_CUSTOM             = 1;
  public static final int SCHEME_EQUAL_INTERVAL     = 2;
  public static final int SCHEME_NATURAL_BREAKS     = 3;
  public static final int SCHEME_QUANTILE           = 4;
  /**
   * Unlike the other scheme constants this one is an instance field, not static, so it must be
   * reached through an object.
   */
  final public int SCHEME_STANDARD_DEVIATION  = 5;


  ArrayList buckets;

  int scheme = SCHEME_CUSTOM;

  String defaultRenderStyleName;
  String defaultLabelStyleName;

  /**
   * Style objects are transient and come back null after deserialization; only their names
   * survive.
   */
  transient Object defaultRenderStyle;
  transient Object defaultLabelStyle;

  public BucketSeries() {
    buckets = new ArrayList();
    scheme = SCHEME_CUSTOM;
  }
  
  @Override
  public Object clone() {
    try {
      BucketSeries lr = (BucketSeries)super.clone();
      
      if (buckets != null) {
        // Buckets are cloned one by one so the copy's list can change freely, but the cloned
        // buckets still share style objects.
        lr.buckets = new ArrayList();
        for(int k=0; k<buckets.size(); k++) {
          Bucket b = (Bucket)buckets.get(k);
          lr.buckets.add(b.clone());
        }
      }
      return lr;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError(ex.toString());
    }
  }

  /**
   * Set the collection of Bucket objects.
   *
   * @param buckets ArrayList
   */
  public void setBuckets(ArrayList buckets) {
    this.buckets = buckets;
  }

  /**
   * Return the collection of Bucket objects.
   *
   * @return ArrayList
   */
  public ArrayList getBuckets() {
    return buckets;
  }

  /**
   * Set the scheme used to classify the geometries.
   *
   * @param scheme int the classification scheme
   */
  public void setScheme(int scheme) {
    this.scheme = scheme;
  }

  /**
   * Return the scheme used to classify geometries.
   * @return int the classification scheme
   */
  public int getScheme() {
    return scheme;
  }

  /**
   * Add a bucket.
   * @param bucket Bucket
   */
  public void add(Bucket bucket) {
    buckets.add(bucket);
    // Last-bucket flags are recomputed after every add and remove; removeAll and setBuckets do not
    // do this.
    setLastBucket();
  }

  /**
   * Remove a bucket.
   * @param bucket Bucket
   */
  public void remove(Bucket bucket) {
    buckets.remove(bucket);
    setLastBucket();
  }

  /**
   * Remove all bucket in the series.
   */
  public void removeAll() {
    buckets.clear();
  }

  /**
   * Return the number of buckets in this series.
   *
   * @return int
   */
  public int size() {
    return buckets.size();
  }

  /**
   * Return the bucket given the bucket Id. Return null if none found.
   *
   * @param bucketId String
   * @return Bucket
   */
  public Bucket getBucketById(String bucketId) {

    if(buckets == null || buckets.size() == 0)
      return null;
    for(int i=0; i<buckets.size(); i++) {
      Bucket b = (Bucket)buckets.get(i);
      // Matching ignores case; a bucket with a null id throws NullPointerException.
      if(b.getBucketId().equalsIgnoreCase(bucketId))
        return b;
    }
    return null;
  }

  /**
   * Return the first bucket that is marked to contain the attribute value.
   *
   * @param attributeValue Field
   * @return Bucket the first matching bucket
   */
  public Bucket getBucket(Field attributeValue) {

    // With a null value no bucket is tested, so only the default bucket can be returned.
    if(buckets == null || buckets.size() == 0)
      return null;

    Bucket defaultBucket = null;

    // The loop keeps the last default bucket seen before a match; a default placed after the first
    // matching bucket is never looked at.
    for(int i=0; i<buckets.size(); i++) {
      Bucket b = (Bucket)buckets.get(i);
      if(b.isDefaultBucket())
        defaultBucket = b;
      if(attributeValue == null)
        continue;
      if(b.contains(attributeValue))
        return b;
    }

    // Null if nothing matches and no bucket is flagged default.
    return defaultBucket;
  }

  /**
   * Return the index of the first bucket that contains the attribute value.
   *
   * @param attributeValue Field
   * @return int the index of the first matching bucket
   */
  public int getBucketIndex(Field attributeValue) {

    // Same search as getBucket(Field), giving -1 where that returns null.
    if(buckets == null || buckets.size() == 0)
      return -1;

    int indexDefaultBucket = -1;

    for(int i=0; i<buckets.size(); i++) {
      Bucket b = (Bucket)buckets.get(i);
      if(b.isDefaultBucket())
        indexDefaultBucket = i;
      if(attributeValue == null)
        continue;
      if(b.contains(attributeValue))
        return i;
    }
    return indexDefaultBucket;
  }

  /**
   * Return the bucket at the given index.
   *
   * @param index int
   * @return Bucket
   */
  public Bucket getBucket(int index) {
    return (Bucket)buckets.get(index);
  }

  /**
   * Set the name of the default render style to apply if the
   * attribute value does not match any bucket.
   *
   * @param defaultStyleName String the name of the render style
   */
  public void setDefaultRenderStyleName(String defaultStyleName) {
    this.defaultRenderStyleName = defaultStyleName;
  }

  /**
   * Return the name of the default render style.
   *
   * @return String the name of the style
   */
  public String getDefaultRenderStyleName() {
    return this.defaultRenderStyleName;
  }

  /**
   * Set the name of the default label style.
   *
   * @param defaultLabelStyleName String
   */
  public void setDefaultLabelStyleName(String defaultLabelStyleName) {
    this.defaultLabelStyleName = defaultLabelStyleName;
  }

  /**
   * Return the name of the default label style.
   *
   * @return String name of the default label style
   */
  public String getDefaultLabelStyleName() {
    return this.defaultLabelStyleName;
  }

  /**
   * Set the implementation-specific default render style object.
   *
   * @param defaultRenderStyle Object
   */
  public void setDefaultRenderStyle(Object defaultRenderStyle) {
    this.defaultRenderStyle = defaultRenderStyle;
  }

  /**
   * Return the default render style object.
   *
   * @return Object
   */
  public Object getDefaultRenderStyle() {
    return this.defaultRenderStyle;
  }

  /**
   * Set the default label style object.
   *
   * @param defaultLabelStyle Object
   */
  public void setDefaultLabelStyle(Object defaultLabelStyle) {
    this.defaultLabelStyle = defaultLabelStyle;
  }

  /**
   * Return the default label style object.
   *
   * @return Object
   */
  public Object getDefaultLabelStyle() {
    return this.defaultLabelStyle;
  }

  /**
   * Return a String representing this object in XML. Returns an empty String
   * if there are no buckets.
   * 
   * @return String
   */
  public String toXMLString() {
    StringBuffer buf = new StringBuffer(1024);
    String ret = null;

    switch(scheme) {
      case SCHEME_CUSTOM:
        // The type of the first bucket decides the format for the whole list, and each later
        // bucket is cast to that type.
        if (buckets.size() == 0)
          return "";

        Bucket bucket = (Bucket)(buckets.get(0));
        if(bucket instanceof RangedBucket) {
          ret = getRangedBucketsXml(buf);
        }
        else if(bucket instanceof CollectionBucket) {
          ret = getCollectionBucketsXml(buf);
        }
        else {
          ret = "Unknown bucket type.";
        }
        break;
      case SCHEME_EQUAL_INTERVAL:
        // The equal-interval form writes only the overall low, high and count; bucket bounds are
        // recomputed from these when read back, so custom bounds are lost.
        buf.append("    <Buckets ");
        int nbuckets = buckets.size();
        // An empty series or one holding non-ranged buckets throws here, and null bounds throw on
        // toString.
        RangedBucket rbucket = (RangedBucket)buckets.get(0);
        RangedBucket leb = (RangedBucket)buckets.get(nbuckets - 1);
        Field lowVal = rbucket.getLowerBoundValue();
        Field highVal = leb.getUpperBoundValue();

        buf.append("low=\"")
           .append(lowVal.toString())
           .append("\" high=\"")
           .append(highVal.toString())
           .append("\"");
        buf.append(" nbuckets=\"").append(nbuckets).append("\"");

        // add styles if any
        int first = -1;
        boolean stylesFound = false;
        // A bucket without a style gets an empty entry, so the list keeps one entry per bucket and
        // lines up by position.
        for(int j=0; j < nbuckets; j++) {
          if(((Bucket)buckets.get(j)).getRenderStyleName() != null) {
            stylesFound = true;
            first = j;
            break;
          }
        }
        if (stylesFound) {
          String firstStyle = ((Bucket)buckets.get(first)).getRenderStyleName();
          buf.append(" styles=\"");
          for(int j=0; j<first; j++)
            buf.append(",");
          buf.append(XMLUtil.replaceXMLEntities(firstStyle));
          for(int j=first+1; j<buckets.size(); j++) {
            buf.append(",");
            if(((Bucket)buckets.get(j)).getRenderStyleName() != null) {
              String nextStyle = ((Bucket)buckets.get(j)).getRenderStyleName();
              buf.append(XMLUtil.replaceXMLEntities(nextStyle));
            }
          }
          buf.append("\"");
        }

        // add label styles if any
        first = -1;
        stylesFound = false;
        for(int j=0; j<buckets.size(); j++) {
          if(((Bucket)buckets.get(j)).getLabelStyleName() != null) {
            stylesFound = true;
            first = j;
            break;
          }
        }
        if (stylesFound) {
          String firstLabelStyle = ((Bucket)buckets.get(first)).getLabelStyleName();
          buf.append(" label_styles=\"");
          for(int j=0; j<first; j++)
            buf.append(",");
          buf.append(XMLUtil.replaceXMLEntities(firstLabelStyle));
          for(int j=first+1; j<buckets.size(); j++) {
            buf.append(",");
            if(((Bucket)buckets.get(j)).getLabelStyleName() != null) {
              String nextLabelStyle = ((Bucket)buckets.get(j)).getLabelStyleName();
              buf.append(XMLUtil.replaceXMLEntities(nextLabelStyle));
            }
          }
          buf.append("\"");
        }

        if (defaultRenderStyleName != null)
          buf.append(" default_style=\"").append(XMLUtil.replaceXMLEntities(defaultRenderStyleName)).append("\"/>");
        else
          buf.append("/>");

        ret = buf.toString();

        break;

      default:
        ret = "Unsupported bucket classification scheme.";
    }
    return ret;
  }

  private String getRangedBucketsXml(StringBuffer buf) {
    buf.append("    <Buckets");

    // append default style
    if(defaultRenderStyleName != null)
      buf.append(" default_style=\"").append(XMLUtil.replaceXMLEntities(defaultRenderStyleName)).append("\">\n");
    else
      buf.append(">\n");


    for(int i=0; i<buckets.size(); i++) {
      buf.append("      <RangedBucket seq=\"").append(i).append("\"");
      RangedBucket bucket = (RangedBucket)buckets.get(i);
      if(bucket.getBucketLabel() != null)
        buf.append(" label=\"")
           .append(XMLUtil.replaceXMLEntities(bucket.getBucketLabel()))
           .append("\"");
      Field lowVal = bucket.getLowerBoundValue();
      if(lowVal != null)
        buf.append(" low=\"").append(lowVal.toString()).append("\"");

      Field highVal = bucket.getUpperBoundValue();
      if(highVal != null)
        buf.append(" high=\"").append(highVal.toString()).append("\"");

      if(bucket.getRenderStyleName() != null)
        buf.append(" style=\"").append(XMLUtil.replaceXMLEntities(bucket.getRenderStyleName())).append("\"");
      if(bucket.getLabelStyleName() != null)
        buf.append(" label_style=\"").append(XMLUtil.replaceXMLEntities(bucket.getLabelStyleName())).append("\"");

      buf.append(" />\n");
    }
    buf.append("    </Buckets>");

    return buf.toString();
  }

  private String getCollectionBucketsXml(StringBuffer buf) {
    buf.append("    <Buckets");
    // append default style
    if(defaultRenderStyleName != null)
      buf.append(" default_style=\"").append(XMLUtil.replaceXMLEntities(defaultRenderStyleName)).append("\">\n");
    else
      buf.append(">\n");

    for(int i=0; i<buckets.size(); i++) {
      buf.append("      <CollectionBucket seq=\"").append(i).append("\"");
      CollectionBucket bucket = (CollectionBucket)buckets.get(i);
      if(bucket.getBucketLabel() != null)
        buf.append(" label=\"")
           .append(XMLUtil.replaceXMLEntities(bucket.getBucketLabel()))
           .append("\"");

      if(bucket.keepWhiteSpace()) 
        buf.append(" keep_white_space=\"true\"");
      if(bucket.getType() != null)
        buf.append(" type=\"" + XMLUtil.replaceXMLEntities(bucket.getType().toLowerCase()) + "\"");
      // The delimiter attribute is written only when it differs from the default comma; members
      // are joined with the same delimiter.
      if(!bucket.getDelimiter().equals(","))
        buf.append(" delimiter=\"").append(XMLUtil.replaceXMLEntities(bucket.getDelimiter())).append("\"");
      if(bucket.getRenderStyleName() != null)
        buf.append(" style=\"").append(XMLUtil.replaceXMLEntities(bucket.getRenderStyleName())).append("\"");
      if(bucket.getLabelStyleName() != null)
        buf.append(" label_style=\"").append(XMLUtil.replaceXMLEntities(bucket.getLabelStyleName())).append("\"");
      buf.append(">");

      Collection members = bucket.getMembers();
      if(members != null) {
        String member = null;
        int j = 0 ;
        // With a "," delimiter and members 1, 2, 3 the text is "1,2,3"; a member holding the
        // delimiter is not set apart.
        for(Iterator iter = members.iterator(); iter.hasNext();) {
          Field val = (Field)iter.next();
          if(j == 0) {
            member = val.toString();
            buf.append(XMLUtil.replaceXMLEntities(member));
          }
          else {
            member = bucket.getDelimiter() + val.toString();
            buf.append(XMLUtil.replaceXMLEntities(member));
          }
          j++;
        }
      }
      buf.append("</CollectionBucket>\n");
    }

    buf.append("    </Buckets>");
    return buf.toString();
  }
  /**
   * Set up equal ranged buckets based on the max, min and number of buckets.
   *
   * @param min double the minimum value
   * @param max double the maximum value
   * @param nbuckets int the number of buckets.
   */
  public void setupEqualRangedBuckets(double min, double max, int nbuckets) {
    buckets.clear();
    // Buckets are contiguous, each starting where the previous ends, e.g. 0 to 100 in 4 gives
    // 0-25, 25-50, 50-75, 75-100; a zero count yields NaN or infinity here. The last bucket ends
    // at max itself, since the summed widths can fall short of it by a rounding error.
    double interval = (max - min)/nbuckets;
    double val = min;
    for(int i=0; i<nbuckets; i++) {
      RangedBucket rb = new RangedBucket("" + i,
                                         new Field(val), new Field(i == nbuckets-1 ? max : val+interval));
      buckets.add(rb);
      val += interval;
      if (i == nbuckets-1)
        rb.setAsLastBucket(true); // set the last bucket in the list
    }
    this.scheme = SCHEME_EQUAL_INTERVAL;
  }

  /**
   * Set up equal ranged buckets based on the max, min and number of buckets.
   *
   * @param min long the minimum value
   * @param max long the maximum value
   * @param nbuckets int the number of buckets.
   */
  public void setupEqualRangedBuckets(long min, long max, int nbuckets) {
    buckets.clear();
    // Integer division drops the remainder, so 0 to 10 in 3 gives width 3; the last bucket is
    // stretched to end at max.
    long interval = (max - min)/nbuckets;
    long val = min;
    for(int i=0; i<nbuckets; i++) {
      RangedBucket rb = new RangedBucket("" + i,
                                         new Field(val), new Field(i == nbuckets-1 ? max : val+interval));
      buckets.add(rb);
      val += interval;
      if (i == nbuckets-1)
        rb.setAsLastBucket(true); // set the last bucket in the list
    }
    this.scheme = SCHEME_EQUAL_INTERVAL;
  }

  /**
   * Return the minimum value of the lower bound values of the ranged buckets.
   *
   * @return double min value of the lower bound values of the ranged buckets.
   * Return NEGATIVE_INFINITY if
   * none of the buckets has a lower value or the classification scheme
   * is not equal ranged.
   */
  public double getEqualRangedMinValue() {
    if(scheme != SCHEME_EQUAL_INTERVAL || size()==0)
      return Double.NEGATIVE_INFINITY;
    double val = Double.NEGATIVE_INFINITY;
    for(int i=0; i<size(); i++) {
      RangedBucket b = (RangedBucket)getBucket(i);
      Field boundVal = b.getLowerBoundValue();
      if(boundVal == null || boundVal.getValue() == null)
        continue;
      // The bound is read through its text, so a value whose string is not a number throws
      // NumberFormatException.
      double value = Double.parseDouble(boundVal.getValue().toString());
      // Only index 0 seeds the result; if the first bucket has no bound, a later one can only
      // replace negative infinity when smaller, so it stays infinite.
      if(i == 0) {
        val = value;
        continue;
      }
      if(value < val)
        val = value;
    }
    return val;
  }

  /**
   * Return the maximum value of the upper bound values of the ranged buckets.
   * Return POSITIVE_INFINITY if none of the buckets has an upper value or
   * the classification is not equal ranged.
   *
   * @return double max value of the upper bound values of the ranged buckets.
   */
  public double getEqualRangedMaxValue() {
    if(scheme != SCHEME_EQUAL_INTERVAL || size()==0)
      return Double.POSITIVE_INFINITY;
    double val = Double.POSITIVE_INFINITY;
    for(int i=0; i<size(); i++) {
      RangedBucket b = (RangedBucket)getBucket(i);
      Field boundVal = b.getUpperBoundValue();
      if(boundVal == null || boundVal.getValue() == null)
        continue;
      double value = Double.parseDouble(boundVal.getValue().toString());
      // Same seeding as the minimum: a missing first upper bound leaves positive infinity.
      if(i == 0) {
        val = value;
        continue;
      }
      if(value > val)
        val = value;
    }
    return val;
  }


  /**
   * Mark the last bucket in the series.
   */
  private void setLastBucket() {
    if(size() < 1)
      return;
    for(int i=0; i<size(); i++) {
      Bucket bucket = getBucket(i);
      bucket.setAsLastBucket(false);
    }

    // Only custom series get a last bucket picked here; equal-interval flags come from setup, and
    // are cleared above on add or remove.
    if(scheme != SCHEME_CUSTOM)
      return;

    int last = -1;
    Field upperBound = null;
    Field lowerBound = null;
    for(int i=0; i<size(); i++) {
      Bucket bucket = getBucket(i);
      if(!(bucket instanceof RangedBucket))
        continue;

      Field low = ((RangedBucket)bucket).getLowerBoundValue();
      Field high = ((RangedBucket)bucket).getUpperBoundValue();

      // The first ranged bucket seeds the search; buckets of other types are never marked last.
      if(upperBound == null && lowerBound == null) { // first pass
        last = i;
        upperBound = high;
        lowerBound = low;
        continue;
      }

      // if the upper bound goes to infinity
      if(upperBound != null && high == null) {
        last = i;
        upperBound = high;
        lowerBound = low;
        continue;
      }

      if(upperBound != null && low != null) {
        if(lowerBound != null &&
           lowerBound.compareTo(low) > 0)
          continue;
        // A later bucket takes over only if it starts at or above the current upper bound, so
        // overlapping buckets do not move the last mark.
        if(upperBound.compareTo(low) > 0)
          continue;
        last = i;
        upperBound = high;
        lowerBound = low;
        continue;
      }
    }

    if(last > -1) {
      Bucket lb = getBucket(last);
      lb.setAsLastBucket(true);
    }
  }

}
