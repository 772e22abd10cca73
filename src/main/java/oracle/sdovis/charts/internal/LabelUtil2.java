package oracle.sdovis.charts.internal;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import oracle.sdovis.charts.types.LabelDesc;

/** Label drawing utilities.
 */
public final class LabelUtil2 {

    /** Gets attributed string for label. */
    public static AttributedString getLabelAttributedString(LabelDesc ld) {
        AttributedString as = null;
        // This returns null when the label has no text attributes, and callers then fall back to
        // the plain font metrics.
        if (ld.getTextAttributes() != null) {
            as = new AttributedString(ld.getText(), ld.getTextAttributes());
        }
        return as;
    }
 
    /** Gets rendered label width. 
     * @param ld label descriptor.
     * @param frc font rendering context.
     */
    public static int getLabelWidth(LabelDesc ld, FontRenderContext frc) {
        // Null text measures 0. Without attributes, this relies on ld.fontmet having been set
        // beforehand.
        int nlen = 0;
        if (ld.getText() != null) {
            AttributedString as = getLabelAttributedString(ld);
            if (as == null) {
                nlen = ld.fontmet.stringWidth(ld.getText());
            } else {
                TextLayout tlayout = new TextLayout(as.getIterator(), frc);
                // With attributes, the width is the rounded width of the TextLayout's bounds
                // rather than its advance.
                nlen = (int) Math.round(tlayout.getBounds().getWidth());
            }
        }
        return nlen;
    }

    /** Gets rendered label height. 
     * @param ld label descriptor.
     * @param frc font rendering context.
     */
    public static int getLabelHeight(LabelDesc ld, FontRenderContext frc) {
        int h = 0;
        if (ld.getText() != null) {
            AttributedString as = getLabelAttributedString(ld);
            if (as == null) {
                h = ld.fontmet.getHeight();
            } else {
                TextLayout tlayout = new TextLayout(as.getIterator(),frc);
                // With attributes, the height is ascent plus descent, with no leading. The font
                // metrics path includes leading.
                h = Math.round(tlayout.getAscent()+tlayout.getDescent());
            }
        }
        return h;
    }
}
