package oracle.lbs.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds jar files to the class path of the running program, so that classes
 * named in configurations (data providers, resources) can be loaded from
 * them by name.
 */
public class ClassPathUpdate
{
  /**
   * Appends a jar or class folder to the system class loader's search path.
   * Throws IOException if the file does not exist or the running JVM does
   * not let the class path be extended (then the jar has to be put on the
   * class path when the program starts).
   */
  public static void addFile(String fileName) throws IOException
  {
    File f = new File(fileName);
    if (!f.exists())
      throw new IOException("file not found: " + fileName);
    ClassLoader sys = ClassLoader.getSystemClassLoader();
    try
    {
      if (sys instanceof URLClassLoader)
      {
        Method m = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
        m.setAccessible(true);
        m.invoke(sys, f.toURI().toURL());
      }
      else
      {
        Method m = sys.getClass().getDeclaredMethod("appendToClassPathForInstrumentation",
                                                    String.class);
        m.setAccessible(true);
        m.invoke(sys, f.getAbsolutePath());
      }
    }
    catch (Exception e)
    {
      throw new IOException("cannot add " + fileName + " to the class path: " + e, e);
    }
  }
}
