package oracle.lbs.mapcache.config;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import oracle.mapviewer.share.OMSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The zoom levels of a tile layer, level 0 the most zoomed out.
 */
public class ZoomLevels
{
  private ArrayList levels = new ArrayList();

  public ZoomLevels()
  {
  }

  /**
   * Generates zoomLevelNum levels, either with scales going geometrically
   * from minScale (level 0) to maxScale, or, when no scale pair is given,
   * with tile widths going from maxTileWidth (level 0) to minTileWidth. Each
   * level is also written as a zoom_level element under elem.
   */
  public ZoomLevels(CoordinateSystem coordSys, Document xml, Element elem,
                    int zoomLevelNum, double minScale, double maxScale,
                    double minTileWidth, double maxTileWidth,
                    int tileImageWidth, int tileImageHeight,
                    double dpi, double metersPerUnit,
                    boolean fetchUpperLevelTile, Rectangle2D cacheBound)
    throws OMSException
  {
    boolean byScale = minScale > 0 && maxScale > 0;
    for (int i = 0; i < zoomLevelNum; i++)
    {
      double f = (zoomLevelNum == 1) ? 0.0 : (double) i / (zoomLevelNum - 1);
      double scale = 0;
      double tileWidth = 0;
      if (byScale)
        scale = minScale * Math.pow(maxScale / minScale, f);
      else
        tileWidth = maxTileWidth * Math.pow(minTileWidth / maxTileWidth, f);
      Element zl = null;
      if (xml != null && elem != null)
      {
        zl = xml.createElement("zoom_level");
        zl.setAttribute("level", String.valueOf(i));
        elem.appendChild(zl);
      }
      ZoomLevelDefinition zdef =
        new ZoomLevelDefinition("level" + i, coordSys, zl, fetchUpperLevelTile,
                                tileImageWidth, tileImageHeight, scale, tileWidth,
                                cacheBound, dpi, metersPerUnit);
      addZoomLevel(zdef);
    }
  }

  /** appends a level; it gets the next level number */
  public void addZoomLevel(ZoomLevelDefinition zdef)
  {
    zdef.setLevel(levels.size());
    levels.add(zdef);
  }

  /** the level i, or null if the layer has no such level */
  public ZoomLevelDefinition getZoomLevel(int i)
  {
    return (i < 0 || i >= levels.size()) ? null : (ZoomLevelDefinition) levels.get(i);
  }

  public ZoomLevelDefinition[] getAllZoomLevels()
  {
    return (ZoomLevelDefinition[]) levels.toArray(new ZoomLevelDefinition[levels.size()]);
  }

  public int getZoomLevelsCount()
  {
    return levels.size();
  }

  /**
   * The level for a map resolution (pixels per coordinate unit). With an
   * exact match only a level of that resolution (within a millionth) is
   * taken. Otherwise the resizing option chooses: "UP" the coarsest level at
   * least as fine, "DOWN" the finest level at most as fine, anything else
   * the nearest level. Returns null if no level fits.
   */
  public ZoomLevelDefinition getZoomLevelByPixelsPerYUnit(double ppu, boolean exactScaleMatch,
                                                          String tileResizingOption)
  {
    ZoomLevelDefinition best = null;
    double bestDiff = Double.MAX_VALUE;
    for (int i = 0; i < levels.size(); i++)
    {
      ZoomLevelDefinition z = (ZoomLevelDefinition) levels.get(i);
      double p = z.getPixelsPerYUnit();
      double diff = Math.abs(Math.log(p / ppu));
      if (exactScaleMatch)
      {
        if (Math.abs(p - ppu) <= ppu * 1e-6)
          return z;
        continue;
      }
      if ("UP".equalsIgnoreCase(tileResizingOption) && p < ppu)
        continue;
      if ("DOWN".equalsIgnoreCase(tileResizingOption) && p > ppu)
        continue;
      if (diff < bestDiff)
      {
        bestDiff = diff;
        best = z;
      }
    }
    return best;
  }

  public String toJson()
  {
    StringBuffer sb = new StringBuffer("[");
    for (int i = 0; i < levels.size(); i++)
    {
      if (i > 0)
        sb.append(",");
      sb.append(getZoomLevel(i).toJson());
    }
    return sb.append("]").toString();
  }

  public String toFullXMLString()
  {
    StringBuffer sb = new StringBuffer("   <zoom_levels>\n");
    for (int i = 0; i < levels.size(); i++)
      sb.append(getZoomLevel(i).toFullXMLString()).append("\n");
    return sb.append("   </zoom_levels>").toString();
  }
}
