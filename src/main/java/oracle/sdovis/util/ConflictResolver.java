/*
 * Declares reset, insert and conflicts over rectangles, given as a Rectangle2D or as int or double
 * min and max coordinates; implementations supply the behaviour.
 */
package oracle.sdovis.util;

import java.awt.geom.Rectangle2D;

public interface ConflictResolver {
  public void   reset();
  public void   insert(Rectangle2D rect);
  public void   insert(int minx, int miny, int maxx, int maxy);
  public void   insert(double minx, double miny, double maxx, double maxy);
  public boolean conflicts(int minx, int miny, int maxx, int maxy);
  public boolean conflicts(double minx, double miny, double maxx, double maxy);
  public boolean conflicts(Rectangle2D rect);
}
