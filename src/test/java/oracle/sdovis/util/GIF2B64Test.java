/*
 * Writes a 16 by 16 GIF to a temporary folder and captures what GIF2B64's main prints for it. It
 * then checks that the text is a Java field declaration followed by the Base64 of the file's exact
 * bytes.
 */
package oracle.sdovis.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GIF2B64Test
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsTheGifAsBase64AfterAJavaDeclaration() throws Exception
  {
    File gif = tmp.newFile("icon.gif");
    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    img.setRGB(3, 5, 0xff0000);
    ImageIO.write(img, "gif", gif);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Output is captured by swapping System.out, and finally restores it so that later tests print
    // normally.
    System.setOut(new PrintStream(out, true));
    try
    {
      GIF2B64.main(new String[] { gif.getPath() });
    }
    finally
    {
      System.setOut(stdout);
    }

    String text = out.toString("US-ASCII");
    String head = "public static String s = \n";
    assertTrue(text, text.startsWith(head));
    // The MIME decoder skips the line breaks of wrapped Base64, and trim drops the trailing
    // newline.
    assertArrayEquals(Files.readAllBytes(gif.toPath()),
                      Base64.getMimeDecoder().decode(text.substring(head.length()).trim()));
  }
}
