/* Stand-in for the imaging library's javax.media.jai.InterpolationNearest: names
   nearest-neighbour resampling, the one the operations of this stand-in do. */
package javax.media.jai;

public class InterpolationNearest
{
  public InterpolationNearest()
  {
  }
}
