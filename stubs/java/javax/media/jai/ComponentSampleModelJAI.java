/* Stand-in for the imaging library's javax.media.jai.ComponentSampleModelJAI: a component sample
   model for every data type, which the JDK's ComponentSampleModel covers since Java 1.4. */
package javax.media.jai;

import java.awt.image.ComponentSampleModel;

public class ComponentSampleModelJAI extends ComponentSampleModel
{
  public ComponentSampleModelJAI(int dataType, int w, int h, int pixelStride, int scanlineStride, int[] bandOffsets)
  {
    super(dataType, w, h, pixelStride, scanlineStride, bandOffsets);
  }
}
