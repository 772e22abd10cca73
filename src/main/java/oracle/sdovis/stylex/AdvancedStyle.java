package oracle.sdovis.stylex;

import java.awt.Graphics2D;

import oracle.sdovis.style.Style;

/**
 * A style built from other styles or from feature attributes (buckets,
 * charts, dot density, heat map ...).
 */
public interface AdvancedStyle extends Style {

  /**
   * The width in pixels the legend of this style needs, for a legend text size.
   */
  public int getMaxLegendWidth(Graphics2D g, int fontSize);
}
