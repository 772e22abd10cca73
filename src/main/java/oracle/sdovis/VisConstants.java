package oracle.sdovis;

import java.awt.Color;

/**
 * Constants shared by the map makers, the theme definitions and the style cache.
 */
public interface VisConstants
{
  /** The map background when none is set. */
  public static final Color DEFAULT_MAP_BACKGROUND = Color.white;
}
