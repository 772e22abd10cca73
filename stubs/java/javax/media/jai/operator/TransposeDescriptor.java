/* Stand-in for the imaging library's javax.media.jai.operator.TransposeDescriptor: the flip
   parameter of the "transpose" operation. */
package javax.media.jai.operator;

public class TransposeDescriptor
{
  public static final String FLIP_VERTICAL = "FLIP_VERTICAL";
}
