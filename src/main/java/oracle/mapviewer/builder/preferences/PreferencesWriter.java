/*
 * Builds an XML document in a reusable StringBuffer. writeAll clears the buffer and walks
 * PreferencesData in a fixed order, and toString returns the text, so toString reflects the data
 * only as of the last writeAll call. Every element is assembled by string concatenation: attr
 * quotes and escapes attribute values, and a null value drops its attribute instead of writing an
 * empty one. writeDb emits each connection's element, delegating theme and base map entries to
 * writeThemePreferences.
 */
package oracle.mapviewer.builder.preferences;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.mapviewer.builder.preferences.PreferencesData.BasemapPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.DBUser;
import oracle.mapviewer.builder.preferences.PreferencesData.StylePreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.ThemeData;
import oracle.mapviewer.builder.preferences.PreferencesData.ThemePreferences;
import oracle.mapviewer.builder.preferences.PreferencesData.ViewData;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.spatial.security.ChecksumHelper;

/**
 * Writes the preferences as the XML document that MapBuilderPreferences reads: the connections
 * (with their style, theme, base map and view settings) under the root element, then the spatial
 * providers, language resources, certificates, web proxy, SRS mapping, logging level and
 * connection timeout. Stored passwords are written through ChecksumHelper.encAsc.
 */
public class PreferencesWriter
{
  /**
   * These names form the element vocabulary of the written file; renaming one changes the format
   * that gets produced.
   */
  public static final String rootTag = "mapbuilder_preferences";
  public static final String dbProdVersionTag = "product_version";
  public static final String dbUserTag = "db_connection";
  public static final String dbTnsUserTag = "db_tns_connection";
  public static final String dbCustomStringUserTag = "db_custom_connection";
  public static final String jdbcCustomString = "custom_string";
  public static final String stylePreferencesTag = "style_preferences";
  public static final String styleTag = "style";
  public static final String themePreferencesTag = "theme_preferences";
  public static final String themeTag = "theme";
  public static final String basemapPreferencesTag = "basemap_preferences";
  public static final String basemapTag = "basemap";
  public static final String viewDataTag = "view_data";
  public static final String themeDataTag = "theme_data";
  public static final String sptproviderTag = "spatial_provider";
  public static final String langresourceTag = "language_resource";
  public static final String sslcertificateTag = "ssl_certificate";
  public static final String webProxyTag = "web_proxy";
  public static final String srsMappingTag = "srs_mapping";
  public static final String srsTag = "srs";
  public static final String loggingTag = "logging";
  public static final String timeoutTag = "connection_timeout";

  private PreferencesData pData = null;
  /**
   * The buffer starts with room for 4096 characters and grows as needed; the same buffer is reused
   * by each writeAll call.
   */
  private StringBuffer sb = new StringBuffer(4096);

  public PreferencesWriter(PreferencesData data)
  {
    pData = data;
  }

  /**
   * Builds the document; toString returns it.
   */
  public void writeAll()
  {
    // Resetting the length makes writeAll repeatable: a second call produces one document, not two
    // documents joined together.
    sb.setLength(0);
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<").append(rootTag).append(">\n");
    if (pData.getProductVersion() != null)
      sb.append("  <").append(dbProdVersionTag).append(attr("version", pData.getProductVersion())).append("/>\n");

    DBUser[] dbs = pData.getDBs();
    // The null test sits in the loop condition, so a null array writes nothing instead of
    // throwing; the same pattern guards the provider, resource and certificate loops.
    for (int i = 0; dbs != null && i < dbs.length; i++)
      writeDb(dbs[i]);

    PreferencesData.SpatialProvider[] providers = pData.getSpatialProviders();
    for (int i = 0; providers != null && i < providers.length; i++)
    {
      PreferencesData.SpatialProvider p = providers[i];
      sb.append("  <").append(sptproviderTag).append(attr("id", p.id)).append(attr("class", p.className))
        .append(attr("jarfile", p.jarFile)).append(">\n");
      // The parameters wrapper appears only when there is at least one init parameter. Keys come
      // from Properties.keys(), whose order is hash order, not the order in which they were added.
      Properties init = p.initParams;
      if (init != null && init.size() > 0)
      {
        sb.append("    <parameters>\n");
        Enumeration e = init.keys();
        while (e.hasMoreElements())
        {
          String key = (String)e.nextElement();
          sb.append("      <parameter").append(attr("name", key)).append(attr("value", init.getProperty(key))).append("/>\n");
        }
        sb.append("    </parameters>\n");
      }
      sb.append("  </").append(sptproviderTag).append(">\n");
    }

    PreferencesData.LanguageResource[] res = pData.getLanguageResources();
    for (int i = 0; res != null && i < res.length; i++)
      sb.append("  <").append(langresourceTag).append(attr("class", res[i].className))
        .append(attr("jarfile", res[i].jarFile)).append("/>\n");

    PreferencesData.SslCertificate[] certs = pData.getSslCertificates();
    for (int i = 0; certs != null && i < certs.length; i++)
      sb.append("  <").append(sslcertificateTag).append(attr("host", certs[i].host))
        .append(attr("keystore_file", certs[i].keystoreFile)).append(attr("key", certs[i].key)).append("/>\n");

    // The proxy element depends on the host alone; a null port just drops the port attribute
    // through attr.
    if (pData.getWebProxyHost() != null)
      sb.append("  <").append(webProxyTag).append(attr("host", pData.getWebProxyHost()))
        .append(attr("port", pData.getWebProxyPort())).append("/>\n");

    Hashtable srs = pData.getSRSMapping();
    if (srs != null && srs.size() > 0)
    {
      sb.append("  <").append(srsMappingTag).append(">\n");
      // Both the keys and the values are cast to String, so a non-String entry throws
      // ClassCastException partway through the document.
      Enumeration e = srs.keys();
      while (e.hasMoreElements())
      {
        String epsg = (String)e.nextElement();
        sb.append("    <").append(srsTag).append(attr("epsg", epsg)).append(attr("sdo", (String)srs.get(epsg))).append("/>\n");
      }
      sb.append("  </").append(srsMappingTag).append(">\n");
    }

    if (pData.getLoggingLevel() != null)
      sb.append("  <").append(loggingTag).append(attr("level", pData.getLoggingLevel())).append("/>\n");
    if (pData.getConnectionTimeout() != null)
      sb.append("  <").append(timeoutTag).append(attr("value", pData.getConnectionTimeout())).append("/>\n");

    sb.append("</").append(rootTag).append(">\n");
  }

  private void writeDb(DBUser db)
  {
    // A TNS name takes precedence over a custom string, which takes precedence over a host
    // connection. A DBUser with both tnsName and customString set is written as db_tns_connection,
    // and its custom string is left out.
    String tag = dbUserTag;
    if (db.tnsName != null)
      tag = dbTnsUserTag;
    else if (db.customString != null)
      tag = dbCustomStringUserTag;
    sb.append("  <").append(tag).append(attr("name", db.name)).append(attr("user", db.userName));
    // A password is written only when storePassword is true and a password exists, and it is
    // stored as the output of ChecksumHelper.encAsc, not as typed.
    if (db.storePassword && db.userPasswd != null)
      sb.append(attr("passwd", ChecksumHelper.encAsc(db.userPasswd)));
    // The == comparison checks references; it works because tag always holds one of the constants
    // assigned just above.
    if (tag == dbUserTag)
    {
      // The port goes through String.valueOf, so it is always written; port 1521 becomes
      // port="1521".
      sb.append(attr("host", db.host)).append(attr("port", String.valueOf(db.port)));
      // servicename is preferred over sid. When both are null, attr returns "" and neither
      // attribute appears.
      if (db.svcName != null)
        sb.append(attr("servicename", db.svcName));
      else
        sb.append(attr("sid", db.sid));
      sb.append(attr("product", db.dbName));
    }
    else if (tag == dbTnsUserTag)
      sb.append(attr("tnsname", db.tnsName));
    sb.append(">\n");
    // The custom connection string is written as escaped element text, not as an attribute, and it
    // must come right after the start tag has been closed.
    if (tag == dbCustomStringUserTag)
      sb.append("    <").append(jdbcCustomString).append(">").append(escape(db.customString))
        .append("</").append(jdbcCustomString).append(">\n");

    sb.append("    <").append(stylePreferencesTag).append(">\n");
    // The style, theme and base map wrapper elements are always written, even when they are empty;
    // their collections are dereferenced without a null check.
    Enumeration e = db.stylePreferences.elements();
    while (e.hasMoreElements())
    {
      StylePreferences sp = (StylePreferences)e.nextElement();
      sb.append("      <").append(styleTag).append(attr("name", sp.entityName))
        .append(attr("background", color(sp.background))).append("/>\n");
    }
    sb.append("    </").append(stylePreferencesTag).append(">\n");

    sb.append("    <").append(themePreferencesTag).append(">\n");
    e = db.themePreferences.elements();
    while (e.hasMoreElements())
      writeThemePreferences(themeTag, (ThemePreferences)e.nextElement(), "");
    sb.append("    </").append(themePreferencesTag).append(">\n");

    sb.append("    <").append(basemapPreferencesTag).append(">\n");
    e = db.basemapPreferences.elements();
    while (e.hasMoreElements())
    {
      BasemapPreferences bp = (BasemapPreferences)e.nextElement();
      // Base maps reuse the theme element layout, and keepthemesorder is passed as ready-made
      // attribute text that gets appended just before the element is closed.
      writeThemePreferences(basemapTag, bp, attr("keepthemesorder", String.valueOf(bp.keepThemesOrder)));
    }
    sb.append("    </").append(basemapPreferencesTag).append(">\n");

    for (int i = 0; i < db.viewData.size(); i++)
    {
      ViewData vd = db.viewData.get(i);
      sb.append("    <").append(viewDataTag).append(attr("name", vd.viewName))
        .append(attr("centerx", String.valueOf(vd.centerX))).append(attr("centery", String.valueOf(vd.centerY)))
        .append(attr("size", String.valueOf(vd.size))).append(attr("background", color(vd.background)))
        .append(attr("aa", String.valueOf(vd.aa))).append(attr("scalebar", String.valueOf(vd.scaleBar)))
        .append(attr("workspace", vd.workspaceName)).append(">\n");
      for (int j = 0; j < vd.themes.size(); j++)
      {
        ThemeData td = vd.themes.get(j);
        sb.append("      <").append(themeDataTag).append(attr("name", td.name))
          .append(attr("visible", String.valueOf(td.visible))).append(attr("predefined", String.valueOf(td.predefined)));
        // type, editable and shareBoundary are written only for themes that are not predefined.
        if (!td.predefined)
          sb.append(attr("type", td.type)).append(attr("editable", String.valueOf(td.editable)))
            .append(attr("shareBoundary", String.valueOf(td.shareBoundary)));
        // Each parameter becomes an attribute named by its key. The key is not escaped, so it must
        // already be a valid XML attribute name.
        Enumeration pe = td.paramValues.keys();
        while (pe.hasMoreElements())
        {
          String key = (String)pe.nextElement();
          sb.append(attr(key, td.paramValues.get(key)));
        }
        sb.append("/>\n");
      }
      sb.append("    </").append(viewDataTag).append(">\n");
    }
    // The closing tag uses the same tag chosen at the start, so the three connection kinds stay
    // balanced.
    sb.append("  </").append(tag).append(">\n");
  }

  private void writeThemePreferences(String tag, ThemePreferences tp, String extra)
  {
    // The numeric and boolean fields are always written through String.valueOf. The string fields,
    // such as tile_resizing_option, legend_profile, legend_location and language, are dropped when
    // they are null.
    sb.append("      <").append(tag).append(attr("name", tp.entityName))
      .append(attr("centerx", String.valueOf(tp.centerX))).append(attr("centery", String.valueOf(tp.centerY)))
      .append(attr("size", String.valueOf(tp.size))).append(attr("background", color(tp.background)))
      .append(attr("rotation", String.valueOf(tp.rotation))).append(attr("aa", String.valueOf(tp.aa)))
      .append(attr("scalebar", String.valueOf(tp.scaleBar))).append(attr("northarrow", String.valueOf(tp.northArrow)))
      .append(attr("fastloading", String.valueOf(tp.fastLoading)))
      .append(attr("upside_down_labels", String.valueOf(tp.upsideDownLabels)))
      .append(attr("snap_to_tile_scale", String.valueOf(tp.snapToTileScale)))
      .append(attr("tile_resizing_option", tp.tileResizeOption))
      .append(attr("current_threads", String.valueOf(tp.currentThreads)))
      .append(attr("legend", String.valueOf(tp.legend))).append(attr("legend_profile", tp.legendProfile))
      .append(attr("legend_location", tp.legendLocation)).append(attr("language", tp.language))
      .append(extra).append("/>\n");
  }

  private static String color(Color c)
  {
    // A null colour yields null, which attr then turns into no attribute at all.
    return c == null ? null : StyleUtils.getHexidecimalString(c);
  }

  /**
   * The attribute as ' name="value"', or nothing for a null value.
   */
  private static String attr(String name, String value)
  {
    if (value == null)
      return "";
    // For example, attr("name", "A&B") yields ' name="A&amp;B"'.
    return " " + name + "=\"" + escape(value) + "\"";
  }

  private static String escape(String s)
  {
    // A null value gives an empty string, so a null custom string produces an empty element.
    if (s == null)
      return "";
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Each character is mapped once, so "&lt;" in the input becomes "&amp;lt;" rather than being
      // left as an entity. Apostrophes pass through unchanged, which is fine because every
      // attribute is double-quoted.
      switch (c)
      {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  public String toString()
  {
    return sb.toString();
  }
}
