package oracle.mapviewer.builder.control;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.MapViewerMetadata;

/**
 * Keeps preview settings: the source of each event is the style, theme or base map preferences
 * of an entity, which are stored for the connection whose metadata is open.
 */
public class PreviewChangeListener implements ChangeListener
{
  public void stateChanged(ChangeEvent e)
  {
    MapViewerMetadata meta = GlobalContext.getMapViewerNavigator().getMapViewerMetadata();
    if (meta == null || GlobalContext.getPreferences() == null)
      return;
    PreferencesData.DBUser dbu =
      GlobalContext.getPreferences().getPreferences().getDB(meta.getDataSource());
    if (dbu == null)
      return;
    Object src = e.getSource();
    if (src instanceof PreferencesData.StylePreferences)
      dbu.addStylePreferences((PreferencesData.StylePreferences)src);
    else if (src instanceof PreferencesData.BasemapPreferences)
      dbu.addBasemapPreferences((PreferencesData.BasemapPreferences)src);
    else if (src instanceof PreferencesData.ThemePreferences)
      dbu.addThemePreferences((PreferencesData.ThemePreferences)src);
  }
}
