/* Stand-in for the imaging library's javax.media.jai.operator.MedianFilterDescriptor: the mask
   shape parameter of the "MedianFilter" operation. */
package javax.media.jai.operator;

public class MedianFilterDescriptor
{
  public static final String MEDIAN_MASK_SQUARE = "MEDIAN_MASK_SQUARE";
}
