package oracle.mapviewer.builder;

import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/**
 * The desktop program's main window opens through its own start.
 */
public class MapBuilderTest
{
  @Test
  public void mainOpensMainWindow() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    MapBuilder.main(new String[0]);
    Frame window = null;
    for (int i = 0; i < 300 && window == null; i++)
    {
      for (Frame f : Frame.getFrames())
        if (f instanceof MapBuilder && f.isShowing())
          window = f;
      Thread.sleep(100);
    }
    assertNotNull("main window not shown", window);
    window.dispose();
  }
}
