package oracle.sdovis.theme;

import java.sql.SQLException;
import java.util.logging.Logger;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.RSBundle;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Provides a number of utility methods to load themes.
 */
public class ThemeUtils
{
    private static Logger log =
                       LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Loads a predefined geometry theme with the specified name and associated
     * to the specified data source.
     *
     * @param themeName the name of the theme to load.
     * @param dataSource the name of the data source to associate the theme
     * with.
     * @param ctx the Visualization Context that calls this method.
     *
     * @return the loaded geometry theme or null if the geometry theme could 
     * not be found.
     *
     * @throws SQLException if it fails to retrieve the theme defn from db.
     */
    public static Theme loadPredefinedGeometryTheme(
        String themeName, String dataSource, VisContext ctx)
        throws SQLException
    {
      // theme names are stored in upper cases
      themeName = themeName.toUpperCase();

      ThemeDefinition tdef = null;

      // get the theme definition from the data source's theme cache
      tdef = ((AbstractDBDataSource) DSManager.get(dataSource)).getThemeCache()
          .getOrLoadThemeDefinition(themeName);
      if (tdef == null)
      {
          log.severe(RSBundle.getMsg(
              "MAPVIEWER-01002") + " [" + themeName + "]");
          return null;
      }
      // Create a decorator for this theme.
      ThemeDecorator decor = new ThemeDecorator();
      decor.setLabelAlwaysOn(
          false);   // by default, do not always turn labeling on

      // Any other theme type returns null after logging, even when a definition was found.
      if (ThemeDefinition.THEME_TYPE_GEOM_PREDEFINED.equals(
                 tdef.getThemeType()))
      {
          PredefinedGeometryTheme pt = null;
          PredGeomThemeDefinition ptdef = (PredGeomThemeDefinition)tdef;
          // No bind parameters are passed, and the decorator leaves labels off unless turned on
          // later.
          pt = new PredefinedGeometryTheme(themeName, ptdef, null);
          pt.setDecorator(decor);
          return pt;
      }

      // Only predefined geometry themes are supported.
      log.severe("Invalid theme type found. " +
                 "Requires simple predefined geometry theme ");

      return null;
    }
}
