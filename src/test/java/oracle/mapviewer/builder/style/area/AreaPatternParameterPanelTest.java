/*
 * Writes an 8 by 8 PNG to a temporary folder and builds the panel under OracleLookAndFeel. It then
 * clicks the panel's load image button and, from a helper thread, picks the file in the modal
 * chooser that opens. Afterwards the panel must hold the file's bytes unchanged and a decoded
 * image, and the previous look and feel is put back.
 */
package oracle.mapviewer.builder.style.area;

import static oracle.mapviewer.builder.Components.find;
import static oracle.mapviewer.builder.Components.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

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
    // Saved so the finally block can restore it for tests that run later in the same JVM.
    LookAndFeel before = UIManager.getLookAndFeel();
    UIManager.setLookAndFeel(new OracleLookAndFeel());
    try
    {
      AreaPatternParameterPanel[] panel = new AreaPatternParameterPanel[1];
      SwingUtilities.invokeAndWait(() -> panel[0] = new AreaPatternParameterPanel());
      // The button is found by its localized caption, so the lookup follows the message bundle.
      AbstractButton load = find(panel[0], AbstractButton.class, MessagesBundle.getMessage("Button_load_image"));
      // the chooser is modal: approve the file from aside once it shows
      Thread chooser = new Thread(() -> {
        try
        {
          JFileChooser fc = showing(JFileChooser.class);
          SwingUtilities.invokeLater(() -> {
            fc.setSelectedFile(png);
            fc.approveSelection();
          });
        }
        catch (InterruptedException e)
        {
        }
      });
      // A daemon thread, so a chooser that never shows cannot keep the JVM alive after the test.
      chooser.setDaemon(true);
      chooser.start();
      // Blocks until the modal chooser closes, which happens only once the helper thread has
      // approved the file.
      SwingUtilities.invokeAndWait(load::doClick);
      // Compared byte for byte, so the panel must keep the raw file rather than a re-encoded
      // image.
      assertArrayEquals(Files.readAllBytes(png.toPath()), panel[0].getRawImage());
      assertNotNull(panel[0].getImage());
    }
    finally
    {
      UIManager.setLookAndFeel(before);
    }
  }
}
