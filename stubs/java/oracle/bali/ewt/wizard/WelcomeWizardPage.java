/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.WelcomeWizardPage: an image page showing a description and a "skip this page next time" check box. */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class WelcomeWizardPage extends ImageWizardPage
{
  private final JCheckBox _skip = new JCheckBox();

  public WelcomeWizardPage(Image image, String title, String description)
  {
    super(null, image, title);
    JTextArea text = new JTextArea(description);
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    Wizard.setLabel(_skip, "WIZARD.SKIP_NEXT_TIME_TEXT");
    JPanel area = new JPanel(new BorderLayout());
    area.add(text, BorderLayout.CENTER);
    area.add(_skip, BorderLayout.SOUTH);
    setInteractiveArea(area);
  }

  public boolean isSkipNextTime()
  {
    return _skip.isSelected();
  }

  public void setSkipNextTime(boolean skip)
  {
    _skip.setSelected(skip);
  }
}
