package oracle.sdovis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;

/**
 * A column of legend entries, drawn top down.
 */
public class LegendColumn
{
  static final int PAD = 4;

  private ArrayList entries = new ArrayList();
  private int profile = 1;
  Color background;
  Color borderColor;
  int borderWidth = 0;
  private Color textColor = Color.black;
  Rectangle2D mbr = new Rectangle2D.Double();

  public LegendColumn(int profile)
  {
    this.profile = profile;
  }

  public void addEntry(LegendEntry e)
  {
    e.setProfile(profile);
    entries.add(e);
  }

  public int getNumEntries()
  { return entries.size(); }

  public LegendEntry getEntry(int i)
  { return (LegendEntry)entries.get(i); }

  public int getProfile()
  { return profile; }

  public Color getBackground()
  { return background; }

  public Color getBorderColor()
  { return borderColor; }

  public int getBorderWidth()
  { return borderWidth; }

  public Color getTextColor()
  { return textColor; }

  /**
   * The size of the column: the widest entry and the sum of the entry heights,
   * with padding.
   */
  public Rectangle2D computeMBR()
  {
    double w = 0, h = PAD;
    for (int i = 0; i < entries.size(); i++) {
      LegendEntry e = getEntry(i);
      w = Math.max(w, e.getPreferredWidth());
      h += e.getPreferredHeight() + PAD;
    }
    mbr = new Rectangle2D.Double(0, 0, w + 2 * PAD, h);
    return mbr;
  }

  public Rectangle2D getMBR()
  { return mbr; }

  /** Draws the entries with the column's top left corner at x, y. */
  public void paint(Graphics2D g, int x, int y)
  {
    int cy = y + PAD;
    for (int i = 0; i < entries.size(); i++) {
      LegendEntry e = getEntry(i);
      AttributedString as = e.getAttrString();
      int h = e.getPreferredHeight();
      if (as != null)
        g.drawString(as.getIterator(), x + PAD, cy + h * 3 / 4);
      cy += h + PAD;
    }
  }
}
