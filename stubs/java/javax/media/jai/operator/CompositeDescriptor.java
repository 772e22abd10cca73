/* Stand-in for the imaging library's javax.media.jai.operator.CompositeDescriptor: the
   destination alpha parameter of the "composite" operation. */
package javax.media.jai.operator;

public class CompositeDescriptor
{
  public static final String DESTINATION_ALPHA_LAST = "DESTINATION_ALPHA_LAST";
}
