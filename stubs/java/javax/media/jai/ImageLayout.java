/* Stand-in for the imaging library's javax.media.jai.ImageLayout: the layout an operation's
   result should have; only the sample model is used. */
package javax.media.jai;

import java.awt.image.SampleModel;

public class ImageLayout
{
  SampleModel sampleModel;

  public ImageLayout setSampleModel(SampleModel sampleModel)
  {
    this.sampleModel = sampleModel;
    return this;
  }
}
