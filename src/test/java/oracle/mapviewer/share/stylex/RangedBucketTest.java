/*
 * Checks membership for ranged and collection buckets, where both values and bounds are Field
 * objects, including how text values are converted to the bounds' type. Equal-range setup in
 * BucketSeries must place the maximum in the last bucket. Its XML must also parse back through
 * BucketStyle.fetchBuckets with each bucket's style name intact.
 */
package oracle.mapviewer.share.stylex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mapviewer.share.Field;
import oracle.sdovis.stylex.BucketStyle;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Attribute values are matched to buckets by comparing fields.
 */
public class RangedBucketTest
{
  @Test
  public void rangesAreHalfOpenAndTextValuesAreReadAsNumbers()
  {
    RangedBucket b = new RangedBucket("low", new Field(0.0), new Field(10.0));
    // The lower bound is included and the upper bound excluded: 0.0 is in [0, 10) and 10.0 is not.
    assertTrue(b.contains(new Field(0.0)));
    assertFalse(b.contains(new Field(10.0)));
    // a text value does not compare with numbers; it is converted to the bounds' type
    assertTrue(b.contains(new Field("9.5")));
    assertFalse(b.contains(new Field("10.5")));
  }

  @Test
  public void textValuesAreReadAsBooleansForBooleanBounds()
  {
    RangedBucket b = new RangedBucket("flag", new Field(false), new Field(true));
    // The lower bound false is included, just as a lower numeric bound is.
    assertTrue(b.contains(new Field("false")));
  }

  @Test
  public void collectionBucketMatchesTypedValues()
  {
    CollectionBucket c = new CollectionBucket("odd");
    // Members are built from text with type integer, so Integer field 3 must match and 2 must not.
    c.setMembers(new Field[] { Field.createField("1", "integer"), Field.createField("3", "integer") });
    assertTrue(c.contains(new Field(3)));
    assertFalse(c.contains(new Field(2)));
  }

  @Test
  public void equalRangesPutTheMaximumInTheLastBucket()
  {
    BucketSeries longs = new BucketSeries();
    // The range 0 to 10 in three buckets: 10 is the maximum and must fall in bucket 2, even though
    // upper bounds are otherwise excluded.
    longs.setupEqualRangedBuckets(0L, 10L, 3);
    assertTrue(longs.getBucket(2).contains(new Field(10L)));

    BucketSeries doubles = new BucketSeries();
    doubles.setupEqualRangedBuckets(0.0, 1.0, 10);
    // Ten steps of 0.1 computed in doubles; 1.0 must still land in bucket 9 rather than outside
    // every bucket.
    assertTrue(doubles.getBucket(9).contains(new Field(1.0)));
  }

  @Test
  public void equalRangesReadBackEachBucketsStyle() throws Exception
  {
    BucketSeries s = new BucketSeries();
    s.setupEqualRangedBuckets(0.0, 30.0, 3);
    s.getBucket(1).setRenderStyleName("C.RED");
    Node xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new InputSource(new StringReader(s.toXMLString()))).getDocumentElement();
    BucketSeries read = BucketStyle.fetchBuckets(xml, null);
    // Bucket 0 was given no style, so it must read back as null rather than as some default.
    assertNull(read.getBucket(0).getRenderStyleName());
    assertEquals("C.RED", read.getBucket(1).getRenderStyleName());
  }
}
