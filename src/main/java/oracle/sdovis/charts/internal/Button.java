/*
 * Draws a legend button as a filled ellipse with a darker drop shadow, a brighter highlight
 * crescent and an optional centred label, and reports the size it occupies. The ellipse size comes
 * from the descriptor or, when that is negative, from the measured label scaled by 1.2. Shadow and
 * highlight offsets grow with ellipse height but have floors. drawButton and getButtonDimensions
 * compute the size from the same helpers, so callers can lay a button out before painting it.
 */
package oracle.sdovis.charts.internal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.text.AttributedString;

import oracle.sdovis.charts.types.ButtonDesc;
import oracle.sdovis.charts.types.LabelDesc;

/** A button.
 */
public final class Button {

    /** Minimum for highlight offset. */
    final static int OffsetMinHilight = 1;

    /** Minimum for drop shadow offset. */
    final static int OffsetMin = 2;

    /** Redraws legend Block style label button. */
    public static Dimension drawButton(Graphics2D g, int xo, int yo, ButtonDesc btn) {
        LabelDesc ld = btn.getLabelDesc();
        Color bkgcolor = btn.getBackgroundColor();
        Dimension d = getLabelDimensions(g, btn);
        Dimension de = computeEllipseDimensions(g, btn);
        // Highlight and shadow offsets come from the ellipse height and apply equally on both
        // axes, so each copy shifts down and to the right.
        int xoffhi = getOffsetHilight((int) de.getHeight());
        int yoffhi = xoffhi;
        int xoff = getOffset((int) de.getHeight());
        int yoff = xoff;
        Ellipse2D.Double el = new Ellipse2D.Double(xo, yo, de.getWidth(), de.getHeight());
        Ellipse2D.Double elsh = new Ellipse2D.Double(xo + xoff, yo + yoff, de.getWidth(), de.getHeight());
        Ellipse2D.Double elhi = new Ellipse2D.Double(xo + xoffhi, yo + yoffhi, de.getWidth(), de.getHeight());
        Color shadowColor = bkgcolor.darker();
        Color brightColor = bkgcolor.brighter();
        Area aEl = new Area(el);
        Area aHi = new Area(elhi);
        Area aSh = new Area(elsh);
        // XOR followed by an intersect with the body leaves the body minus the shifted highlight
        // ellipse, which is a crescent along its upper-left edge.
        aHi.exclusiveOr(aEl);
        aHi.intersect(aEl);
        // Painting order matters: the shadow goes first so the body covers all of it except its
        // lower-right rim, then the body, then the highlight on top.
        g.setColor(shadowColor);
        g.fill(aSh);
        g.getRenderingHints();
        g.setColor(bkgcolor);
        g.fill(aEl);
        g.setColor(brightColor);
        g.fill(aHi);
        // Centres the label horizontally with a 2-pixel nudge; e.g. xo=10, ellipse width 60 and
        // label width 40 give 10+30-20+2=22. The baseline sits a third of the label height below
        // the ellipse centre.
        int xstr = (int) Math.round(xo + de.getWidth() / 2 - d.getWidth() / 2 + 2.0);
        int ystr = (int) Math.round(yo + de.getHeight() / 2 + d.getHeight() / 3);
        if (ld != null) {
            g.setColor(ld.getColor());
            int xoffstr = 0;
            if (ld.getTextAttributes() != null) {
                AttributedString as = new AttributedString(ld.getText(), ld.getTextAttributes());
                TextLayout tlayout = new TextLayout(as.getIterator(), g.getFontRenderContext());
                tlayout.draw(g, xstr + xoffstr, ystr);
            } else {
                g.setColor(ld.getColor());
                g.drawString(ld.getText(), xstr + xoffstr, ystr);
            }
        }
        // The size includes the highlight offset but not the larger shadow offset, the same as
        // getButtonDimensions.
        return new Dimension((int) de.getWidth() + xoffhi, (int) de.getHeight() + yoffhi);
    }

    /** Gets button dimensions including highlight offset. */
    public static Dimension getButtonDimensions(Graphics2D g, ButtonDesc btn) {
        Dimension de = computeEllipseDimensions(g, btn);
        int xoffhi = getOffsetHilight((int) de.getHeight());
        int yoffhi = xoffhi;
        return new Dimension((int) de.getWidth() + xoffhi, (int) de.getHeight() + yoffhi);
    }

    /** Computes ellipse dimensions. */
    private static Dimension computeEllipseDimensions(Graphics2D g, ButtonDesc btn) {
        LabelDesc ld = btn.getLabelDesc();
        int w = btn.getWidth();
        int h = btn.getHeight();
        Dimension dlabel = getLabelDimensions(g, btn);
        double dpisca = 1.2;
        // A negative descriptor width or height means the ellipse is sized to the label with 20%
        // padding; e.g. a 50x15 label gives a 60x18 ellipse. Zero is kept as zero.
        if (w < 0) w = (int) Math.round(dpisca * dlabel.getWidth());
        if (h < 0) h = (int) Math.round(dpisca * dlabel.getHeight());
        Dimension de = new Dimension(w, h);
        return de;
    }

    /** Gets highlight offset. */
    private static int getOffsetHilight(int itemheight) {
        // About 1.5% of the height, never below 1; height 200 gives 3, and height 40 rounds to 1.
        int xoffhi = (int) Math.round(itemheight * 0.015);
        if (xoffhi <= OffsetMinHilight) xoffhi = OffsetMinHilight;
        return xoffhi;
    }

    /** Gets drop shadow offset. */
    private static int getOffset(int itemheight) {
        // About 3% of the height with a floor of 2; height 200 gives 6, and height 40 is raised to
        // 2.
        int xoff = (int) Math.round(itemheight * 0.03);
        if (xoff <= OffsetMin) xoff = OffsetMin;
        return xoff;
    }

    /** Gets legend text dimensions. */
    private static Dimension getLabelDimensions(Graphics2D g, ButtonDesc btn) {
        Dimension d;
        int hlabel=0,wlabel=0;
        LabelDesc ld = btn.getLabelDesc();
        if (ld != null) {
            // Stores font metrics on the label because LabelUtil2 measures with them when the
            // label has no text attributes; a null label yields a 0x0 size.
            ld.fontmet = g.getFontMetrics(ld.getFont());
            hlabel = LabelUtil2.getLabelHeight(ld,g.getFontRenderContext());
            wlabel = LabelUtil2.getLabelWidth(ld,g.getFontRenderContext());
        }
        d = new Dimension(wlabel,hlabel);
        return d;
     }
}
