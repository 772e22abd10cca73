package oracle.lbs.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds jar files to the class path of the running program, so that classes
 * named in configurations (data providers, resources) can be loaded from
 * them by name through getClassLoader().
 */
public class ClassPathUpdate
{
  private static final Loader loader = new Loader();

  /**
   * Appends a jar or class folder to the search path of getClassLoader().
   * Throws IOException if the file does not exist.
   */
  public static void addFile(String fileName) throws IOException
  {
    File f = new File(fileName);
    if (!f.exists())
      throw new IOException("file not found: " + fileName);
    loader.addURL(f.toURI().toURL());
  }

  /**
   * The class loader of the program's classes and of the files added.
   */
  public static ClassLoader getClassLoader()
  {
    return loader;
  }

  private static class Loader extends URLClassLoader
  {
    Loader()
    {
      super(new URL[0], ClassPathUpdate.class.getClassLoader());
    }

    protected void addURL(URL url)
    {
      super.addURL(url);
    }
  }
}
