package oracle.sdovis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import oracle.sdovis.theme.ThemeDefinition;

/**
 * The map legend: columns of entries (a title per theme and one entry per
 * rendering style), drawn on a bordered background at a location or at a
 * position hint such as SOUTH_WEST.
 */
public class Legend extends LegendColumn
{
  private ArrayList columns = new ArrayList();
  private Point2D location;
  private String positionHint = "SOUTH_WEST";
  private int offsetX = 10;
  private int offsetY = 10;

  public Legend()
  {
    super(1);
    background = Color.white;
    borderColor = Color.black;
    borderWidth = 1;
  }

  /**
   * Builds one column from the themes: each theme's name, then an entry for
   * each of its rendering styles.
   */
  public void prepare(ThemeDefinition[] themes, VisContext vc)
  {
    columns.clear();
    LegendColumn col = new LegendColumn(getProfile());
    for (int i = 0; i < themes.length; i++) {
      String[] styles = themes[i].getRenderingStyles();
      if (styles == null || styles.length == 0)
        continue;
      col.addEntry(new LegendEntry(themes[i].getName()));
      for (int j = 0; j < styles.length; j++)
        col.addEntry(new LegendEntry(styles[j], styles[j]));
    }
    for (int i = 0; i < col.getNumEntries(); i++)
      col.getEntry(i).prepare(vc);
    columns.add(col);
  }

  /**
   * The size of the legend: its columns side by side inside the border.
   */
  public Rectangle2D computeMBR()
  {
    double w = 0, h = 0;
    for (int i = 0; i < columns.size(); i++) {
      Rectangle2D r = getColumn(i).computeMBR();
      w += r.getWidth();
      h = Math.max(h, r.getHeight());
    }
    mbr = new Rectangle2D.Double(0, 0, w + 2 * borderWidth, h + 2 * borderWidth);
    return mbr;
  }

  /** Draws the legend with its top left corner at x, y. */
  public void paint(Graphics2D g, int x, int y)
  {
    Rectangle2D r = computeMBR();
    if (background != null) {
      g.setColor(background);
      g.fillRect(x, y, (int)r.getWidth(), (int)r.getHeight());
    }
    int cx = x + borderWidth;
    for (int i = 0; i < columns.size(); i++) {
      LegendColumn c = getColumn(i);
      c.paint(g, cx, y + borderWidth);
      cx += (int)c.getMBR().getWidth();
    }
    if (borderColor != null && borderWidth > 0) {
      g.setColor(borderColor);
      g.setStroke(new BasicStroke(borderWidth));
      g.drawRect(x, y, (int)r.getWidth() - 1, (int)r.getHeight() - 1);
    }
  }

  public int getNumColumns()
  { return columns.size(); }

  public LegendColumn getColumn(int i)
  { return (LegendColumn)columns.get(i); }

  /** The top left corner in device pixels, or null to place the legend by the position hint. */
  public Point2D getLocation()
  { return location; }

  public String getPositionHint()
  { return positionHint; }

  public int getOffsetX()
  { return offsetX; }

  public int getOffsetY()
  { return offsetY; }
}
