/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.ImageWizardPage: a titled wizard page built from its interactive area, image and title. */
package oracle.bali.ewt.wizard;

import java.awt.Component;
import java.awt.Image;

public class ImageWizardPage extends TitledWizardPage
{
  public ImageWizardPage()
  {
  }

  public ImageWizardPage(Component interactiveArea, Image image, String title)
  {
    setInteractiveArea(interactiveArea);
    setImage(image);
    setTitle(title);
  }
}
