/* Stand-in for the Swing toolkit's oracle.bali.ewt.wizard.TitledWizardPage: a wizard page with an image at the left, a title at the top and an interactive area below it. */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledWizardPage extends WizardPage
{
  private final JPanel _right = new JPanel(new BorderLayout(0, 8));
  private final JLabel _titleLabel = new JLabel();
  private final JLabel _imageLabel = new JLabel();
  private Component _area;

  public TitledWizardPage()
  {
    JPanel panel = new JPanel(new BorderLayout(8, 0));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    _imageLabel.setVerticalAlignment(JLabel.TOP);
    _titleLabel.setFont(_titleLabel.getFont().deriveFont(Font.BOLD, 14f));
    _right.add(_titleLabel, BorderLayout.NORTH);
    panel.add(_imageLabel, BorderLayout.WEST);
    panel.add(_right, BorderLayout.CENTER);
    setContent(panel);
  }

  public void setTitle(String title)
  {
    _titleLabel.setText(title);
  }

  public void setImage(Image image)
  {
    _imageLabel.setIcon((image == null) ? null : new ImageIcon(image));
  }

  public Component getInteractiveArea()
  {
    return _area;
  }

  public void setInteractiveArea(Component area)
  {
    if (_area != null)
      _right.remove(_area);
    _area = area;
    if (area != null)
      _right.add(area, BorderLayout.CENTER);
    _right.revalidate();
    _right.repaint();
  }
}
