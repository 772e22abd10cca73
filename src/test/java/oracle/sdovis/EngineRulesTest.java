package oracle.sdovis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.cache.CacheGroup;

import org.junit.Test;

/**
 * Rules the map makers rest on: the map scale, marker numbering, the geometry
 * cache limit and the user-abort test of data errors.
 */
public class EngineRulesTest
{
  @Test
  public void scaleIsMapUnitsPerInchAndInfiniteForFullExtent()
  {
    VisContext vc = new VisContext();
    vc.setScale(new Rectangle2D.Double(0, 0, 200, 100), new Rectangle2D.Double(0, 0, 400, 200));
    assertEquals(0.5 * SRS.getDPI(), vc.getCurrentScale(), 1e-9);
    vc.setScale(new Rectangle2D.Double(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                                       Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY),
                new Rectangle2D.Double(0, 0, 400, 200));
    assertEquals(Double.POSITIVE_INFINITY, vc.getCurrentScale(), 0);
  }

  @Test
  public void alphabeticMarkersGoPastZ()
  {
    VisContext vc = new VisContext();
    vc.enableMarkerSequence(ThemeDecorator.MARKER_SEQUENCE_ALPHABETIC);
    vc.resetMarkerSequence();
    String last = null;
    for (int i = 0; i < 27; i++)
      last = vc.getNextMarkerSequence();
    assertEquals("AA", last);
    vc.enableMarkerSequence(ThemeDecorator.MARKER_SEQUENCE_NONE);
    assertFalse(vc.shouldRenderMarkerSequence());
  }

  @Test
  public void cacheDropsLeastRecentlyUsedOverLimitButPinnedGroupsKeepAll()
  {
    CacheMgr2.init();
    CacheMgr2.setMaxCacheSize(1);
    try {
      CacheGroup g = CacheMgr2.createGeomGroup("rules", "g", 0, false);
      g.put("a", "A", 600 * 1024);
      g.put("b", "B", 300 * 1024);
      g.get("a");
      g.put("c", "C", 300 * 1024);   // over 1 MB: b, the least recently used, goes
      assertNull(g.get("b"));
      assertEquals("A", g.get("a"));
      CacheGroup p = CacheMgr2.createGeomGroup("rules", "p", 0, true);
      p.put("x", "X", 2 * 1024 * 1024);
      assertEquals("X", p.get("x"));
    } finally {
      CacheMgr2.removeGroup("rules", "g");
      CacheMgr2.removeGroup("rules", "p");
      CacheMgr2.setMaxCacheSize(0);
    }
  }

  @Test
  public void abortIsRecognisedThroughTheCause()
  {
    assertTrue(new DataException("query failed",
                                 new java.sql.SQLException("ORA-01013: user requested cancel")).isAbortedByUser());
    assertFalse(new DataException("query failed", new java.sql.SQLException("ORA-00942")).isAbortedByUser());
  }
}
