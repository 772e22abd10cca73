package oracle.mapviewer.builder.style.area;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.mapviewer.builder.messages.MessagesBundle;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An area style's pattern image is loaded through the image file chooser, under the look and feel
 * the desktop program installs.
 */
public class AreaPatternParameterPanelTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void loadImageButtonReadsTheFileChosen() throws Exception
  {
    Assume.assumeFalse(java.awt.GraphicsEnvironment.isHeadless());
    File png = tmp.newFile("pattern.png");
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
    LookAndFeel before = UIManager.getLookAndFeel();
    UIManager.setLookAndFeel(new OracleLookAndFeel());
    try
    {
      AreaPatternParameterPanel[] panel = new AreaPatternParameterPanel[1];
      SwingUtilities.invokeAndWait(() -> panel[0] = new AreaPatternParameterPanel());
      AbstractButton load = find(panel[0], MessagesBundle.getMessage("Button_load_image"));
      // the chooser is modal: approve the file from aside once it shows
      Thread chooser = new Thread(() -> {
        for (int i = 0; i < 100; i++)
        {
          for (Window w : Window.getWindows())
            if (w.isShowing() && find(w, JFileChooser.class) != null)
            {
              JFileChooser fc = find(w, JFileChooser.class);
              SwingUtilities.invokeLater(() -> {
                fc.setSelectedFile(png);
                fc.approveSelection();
              });
              return;
            }
          try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
      });
      chooser.setDaemon(true);
      chooser.start();
      SwingUtilities.invokeAndWait(load::doClick);
      assertArrayEquals(Files.readAllBytes(png.toPath()), panel[0].getRawImage());
      assertNotNull(panel[0].getImage());
    }
    finally
    {
      UIManager.setLookAndFeel(before);
    }
  }

  private static AbstractButton find(Container root, String text)
  {
    for (Component c : root.getComponents())
    {
      if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
        return (AbstractButton)c;
      if (c instanceof Container && find((Container)c, text) != null)
        return find((Container)c, text);
    }
    return null;
  }

  private static <T> T find(Container root, Class<T> type)
  {
    for (Component c : root.getComponents())
    {
      if (type.isInstance(c))
        return type.cast(c);
      if (c instanceof Container && find((Container)c, type) != null)
        return find((Container)c, type);
    }
    return null;
  }
}
