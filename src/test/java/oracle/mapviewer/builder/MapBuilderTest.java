package oracle.mapviewer.builder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The desktop program's main window opens through its own start, and the start finishes.
 */
public class MapBuilderTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mainOpensMainWindowAndFinishesStartup() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    String prefs = new File(tmp.getRoot(), "prefs.xml").getPath();
    // run aside, so that a start that hangs in its modal start-up dialog fails the test
    Thread start = new Thread(() -> MapBuilder.main(new String[] { "-config", prefs }));
    start.setDaemon(true);
    start.start();
    Frame window = null;
    for (int i = 0; i < 300 && window == null; i++)
    {
      for (Frame f : Frame.getFrames())
        if (f instanceof MapBuilder && f.isShowing())
          window = f;
      Thread.sleep(100);
    }
    assertNotNull("main window not shown", window);
    start.join(30000);
    assertFalse("start-up did not finish", start.isAlive());
    for (Window w : Window.getWindows())
      w.dispose();
  }
}
