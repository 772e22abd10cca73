/*
 * Compiles a minimal SDataProvider with the system Java compiler, packs its class and a French
 * properties bundle into a jar that is not on the class path, then registers the provider from
 * that jar. Finding the provider's class and the bundle afterwards shows that the registration
 * made the jar's classes and resources reachable while the program runs. The steps depend on each
 * other in order: the source must compile before the class is copied into the jar, and the jar
 * must be closed before its path is registered. Everything is written under the per-test temporary
 * folder.
 */
package oracle.lbs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.util.I18nUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A spatial provider and a language resource in jars that are not on the class path register
 * while the program runs.
 */
public class ClassPathUpdateTest
{
  /**
   * A fresh temporary folder per test, deleted after it, holds the source, the class and the jar.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes one complete jar entry; the entry must be opened before its bytes and closed after
   * them, or the data would land in the wrong entry.
   */
  private static void add(JarOutputStream jar, String name, byte[] data) throws Exception
  {
    jar.putNextEntry(new JarEntry(name));
    jar.write(data);
    jar.closeEntry();
  }

  @Test
  public void providerAndLanguageResourceRegisterFromTheirJars() throws Exception
  {
    // The source sits in a folder named after its package, and javac without -d writes the class
    // file beside it, where it is read back below.
    File src = new File(tmp.newFolder("jarprov"), "JarProvider.java");
    // Every interface method is stubbed; init returns true and the data methods return null, which
    // is enough to create and register an instance.
    Files.write(src.toPath(), ("package jarprov;\n" +
      "public class JarProvider implements oracle.mapviewer.share.ext.SDataProvider {\n" +
      "  public String[] getInitParameterNames() { return new String[0]; }\n" +
      "  public String[] getRuntimeParameterNames() { return new String[0]; }\n" +
      "  public boolean init(java.util.Properties p) { return true; }\n" +
      "  public oracle.mapviewer.share.ext.SDataSet buildDataSet(java.awt.geom.Rectangle2D e, String[] f, java.util.Properties r) { return null; }\n" +
      "  public oracle.mapviewer.share.Field[] getAttributeList(java.util.Properties r) { return null; }\n" +
      "  public java.awt.geom.Rectangle2D getDataExtents(java.util.Properties r) { return null; }\n" +
      "  public boolean buildSpatialIndex(java.util.Properties r) { return true; }\n" +
      "}\n").getBytes("UTF-8"));
    // The compiler returns 0 on success; the current class path lets the SDataProvider interface
    // resolve, and the null streams send diagnostics to the standard streams.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                 System.getProperty("java.class.path"), src.getPath()));
    File jarFile = new File(tmp.getRoot(), "provider.jar");
    try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(jarFile)))
    {
      // The entry name follows the package path, so a class loader on the jar finds
      // jarprov.JarProvider.
      add(jar, "jarprov/JarProvider.class",
          Files.readAllBytes(new File(src.getParentFile(), "JarProvider.class").toPath()));
      // A bundle with base name jarres.Labels for locale fr, holding one key.
      add(jar, "jarres/Labels_fr.properties", "Hello=Bonjour\n".getBytes("UTF-8"));
    }

    // Registers provider id jarprov with its class name and the jar's path.
    assertTrue(SDataProviderMgr.registerProvider("jarprov", "jarprov.JarProvider", jarFile.getPath(), null));
    assertEquals("jarprov.JarProvider",
                 SDataProviderMgr.getProviderInstance("jarprov").getClass().getName());
    // The bundle exists only inside the jar, so finding it shows that its resources were made
    // reachable.
    assertNotNull(I18nUtil.getRB("jarres.Labels", "fr"));
    assertEquals("Bonjour", I18nUtil.getTranslation("Hello", I18nUtil.getRB("jarres.Labels", "fr")));
  }
}
