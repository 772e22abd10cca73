package oracle.lbs.mapcache.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A tile layer defined by a number of levels and a scale range gets its
 * zoom levels generated; map resolutions are matched to levels.
 */
public class ZoomLevelsTest
{
  private static final String LAYER =
    "<map_tile_layer name=\"T\" image_format=\"PNG\">"
    + "<internal_map_source data_source=\"DS\" base_map=\"B\"/>"
    + "<coordinate_system srid=\"0\" minX=\"0\" maxX=\"1000\" minY=\"0\" maxY=\"1000\"/>"
    + "<tile_image width=\"256\" height=\"256\"/><tile_dpi value=\"96\"/><tile_meters_per_unit value=\"1\"/>"
    + "<zoom_levels levels=\"4\" min_scale=\"100000\" max_scale=\"12500\"/>"
    + "</map_tile_layer>";

  @Test
  public void levelsGoGeometricallyFromMinToMaxScale() throws Exception
  {
    ZoomLevels z = new CacheInstanceConfig(LAYER, "DS").getZoomLevels();
    assertEquals(4, z.getZoomLevelsCount());
    double[] scales = { 100000, 50000, 25000, 12500 };
    for (int i = 0; i < 4; i++)
    {
      assertEquals(i, z.getZoomLevel(i).level);
      assertEquals(scales[i], z.getZoomLevel(i).getScale(), 1e-6);
    }
  }

  @Test
  public void resolutionPicksNearestLevel() throws Exception
  {
    ZoomLevels z = new CacheInstanceConfig(LAYER, "DS").getZoomLevels();
    assertSame(z.getZoomLevel(1), z.getZoomLevelByPixelsPerYUnit(z.getZoomLevel(1).getPixelsPerYUnit() * 1.2, false, null));
  }

  @Test
  public void meshRulesOfARepeatingFraction() throws Exception
  {
    // an extent of a third of a unit, 1000 pixels wide: tiles of 500 pixels, then of 125
    MeshRules m = new MeshRules(new CoordinateSystem(0, null, 0, 1.0 / 3, 0, 1.0 / 3), 3000, 3000, 100, 100);
    assertEquals("2,4", m.getXRuleString());
  }

  @Test
  public void meshRulesOfAnExtentThatNeedsNoDivision() throws Exception
  {
    // 100 units at one pixel a unit: below twice the smallest tile, one tile of 100 pixels
    MeshRules m = new MeshRules(new CoordinateSystem(0, null, 0, 100, 0, 100), 1, 1, 100, 100);
    assertEquals("<mesh_rules x_rule=\"1\" y_rule=\"1\"/>", m.toXMLString());
    assertEquals(100, m.tileImageWidth);
  }
}
