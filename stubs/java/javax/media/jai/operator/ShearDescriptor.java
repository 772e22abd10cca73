/* Stand-in for the imaging library's javax.media.jai.operator.ShearDescriptor: the direction
   parameter of the "shear" operation. */
package javax.media.jai.operator;

public class ShearDescriptor
{
  public static final String SHEAR_HORIZONTAL = "SHEAR_HORIZONTAL";
  public static final String SHEAR_VERTICAL = "SHEAR_VERTICAL";
}
