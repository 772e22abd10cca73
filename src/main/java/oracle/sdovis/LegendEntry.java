/*
 * Holds one legend row, which is a style sample with text, a blank separator or a title, and
 * builds it into an AttributedString. For a style row, the character after the indent is replaced
 * by a rendered image of the style. Sizes come from the PROFILE_* arrays indexed by profile, and
 * setProfile resets pHeight and pWidth to that profile's image size. The expected order is setters
 * and setProfile first, then prepare (materializeStyles, then assembleAttrString), then
 * getAttrString and the preferred-size getters, with destroy at the end. toXMLString writes the
 * entry back as an entry element.
 */
package oracle.sdovis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.ImageGraphicAttribute;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.MarkerStyleModifiers;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleModifiers;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.AdvancedStyleModifiers;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.PieChartStyleModifiers;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/** Represents an entry used to populate a legend: a style, a separator or a title.
  */
public class LegendEntry {
  
    public static final int ITEM_TYPE_STYLE = 0;
    public static final int ITEM_TYPE_SEPARATOR = 1;
    public static final int ITEM_TYPE_TITLE = 2;

    /**
     * Every profile array has three entries, so profile must be 0, 1 or 2; any other index throws
     * ArrayIndexOutOfBoundsException wherever the arrays are read.
     */
    public static final int[] PROFILE_TEXT_SIZE = {9, 12, 16};
    public static final int[] PROFILE_IMAGE_WIDTH = {24, 40, 64};
    public static final int[] PROFILE_IMAGE_HEIGHT = {14, 23, 38};
    public static final int[] PROFILE_AVSTYLE_WIDTH = {95, 120, 160};
    public static final int[] PROFILE_AVSTYLE_HEIGHT = {75, 120, 180};

    
    int type = ITEM_TYPE_STYLE;
    
    String styleName = null;
    String text = null;
    /**
     * Index into the PROFILE_* arrays; the default 1 selects the middle sizes, for example
     * 12-point text and a 40 by 23 image.
     */
    int profile = 1;
    /**
     * pHeight stays 0 until setProfile or materializeStyles sets it, and it sizes the sample image
     * in assembleAttrString.
     */
    int pWidth, pHeight;
    /**
     * A value of 0 means no explicit size, so the profile text size applies.
     */
    int pTextSize = 0;
    /**
     * The -1 default means unset, and every check treats only values above zero as a user size.
     */
    int userWidth = -1;
    int userHeight = -1;
    String fontFamily = null;
    Color background = Color.white;
    Color foreground = Color.black;
    Style style = null;
    AttributedString as = null;
    boolean isAVStyle = false;
    /**
     * Indent width in spaces, which addTab raises by four; toXMLString writes it back as
     * numSpaces/4 tabs.
     */
    int numSpaces = 0;
    BufferedImage bimage = null;
    
    /** Creates an entry that corresponds to a style */
    public LegendEntry(String styleName, String text)

    {
        this.styleName = styleName;
        // A null text is stored as an empty string, so the later concatenations do not insert the
        // word "null".
        this.text = text == null? "" : text;
    }
    
    public LegendEntry() {
        // A separator keeps text and style null; assembleAttrString gives it a single invisible
        // space.
        type = ITEM_TYPE_SEPARATOR;
    }

    /** Creates an entry that corresponds to a style with a dereferenced style passed in. */
    public LegendEntry(Style sty, String text)
    {
        this.text = text == null? "" : text;
        style = sty;
        // Entries built from an AdvancedStyle use the wider PROFILE_AVSTYLE sizes for width.
        if(sty instanceof AdvancedStyle)
            isAVStyle = true;
    }
    
    /** Creates an entry that corresponds to a title */
    public LegendEntry(String title) {
        type = ITEM_TYPE_TITLE;
        text = title;
    }
    
    public void setUserSpcifiedDimensioin(int width, int height) {
        userWidth = width;
        userHeight = height;
    }
    
    /** Sets the background color to the legend entry.
      */
    public void setBackground(Color background)
    {
        this.background = background;
    }

    /** Sets the Color to paint the legend text. */
    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }
    
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
    
    public Font getFont() {
        // Returns null when no family is set; otherwise the size comes from getTextSize, which is
        // one point above the profile text size unless setTextSize was called.
        if(fontFamily != null)
            return new Font(fontFamily, Font.PLAIN, getTextSize());
        else
            return null;
    }
    
    public String getFontFamily() {
        return fontFamily;
    }

    public void addTab() {
        numSpaces += 4;
    }

    public int getNumSpaces() {
        return numSpaces;
    }
    
    public boolean hasAdvancedStyle() {
        return isAVStyle;
    }
        
    public Color getBackground() {
        return this.background;
    }
    
    public Color getForeground() {
        return this.foreground;
    }
    
    /** Method to resolve the style, convert its size to pixel measurements, and
      * compute the preferred height of the entry. */
    public boolean materializeStyles(VisContext vc) {
        // Entries without a style name, including separators, titles and entries built from a
        // Style object, return true at once, so their pHeight keeps the value from setProfile.
        if((styleName == null) || styleName.length() == 0) return true;
        // On a repeated call the style is already resolved, so the height is not computed again.
        if(style == null) {
            if(this.style == null) {
                this.style = vc.resolveStyle(styleName);
                // An unknown style name returns false and leaves style null, so assembleAttrString
                // later builds a text-only row.
                if(this.style == null) return false;
                this.style.resolveStyles(DSManager.getStyleCache(vc.getMasterDataSourceName()), vc.getDynamicStyles());
            }
            // These pixel-size modifiers may be null; when present, they override the sizes read
            // from the style below.
            StyleModifiers sm = this.style.convertToPixelSize(null);
            if (this.style instanceof AdvancedStyle) {
                pHeight = PROFILE_AVSTYLE_HEIGHT[profile];
                isAVStyle = true; 
                if(this.style instanceof VariableMarkerStyle){
                    // Bucket markers are stacked with a 2-pixel gap: start at 2 and add each
                    // height plus 2. For example, heights 10, 20 and 30 give 2+12+22+32 = 68,
                    // which stays below 120 at profile 1, so pHeight keeps 120. Buckets with no
                    // render style are skipped.
                    int tempHeight = 2;
                    BucketSeries bucketSeries = ((VariableMarkerStyleModel) ((VariableMarkerStyle)style).getModel()).getBucketSeries();
                    int numBuckets = bucketSeries.size();
                    for (int i=0; i<numBuckets; ++i){
                        Bucket bucket = bucketSeries.getBucket(i);
                        StyleMarker curStyle = (StyleMarker)bucket.getRenderStyle();
                        if (curStyle == null) continue;
                        StyleModifiers subSM = null;
                        if (sm != null && sm instanceof AdvancedStyleModifiers) {
                            // Per-bucket modifiers are keyed by the upper-cased base marker name,
                            // "_" and the bucket index, for example "M.CIRCLE_2" for base
                            // "m.circle" and bucket 2.
                            subSM = ((AdvancedStyleModifiers)sm).getStyleModifiers(((VariableMarkerStyle)style).getBaseMarkerName().toUpperCase() + "_" + i);
                        }
                        int curHeight = curStyle.getDesiredHeight();
                        if (subSM != null && subSM instanceof MarkerStyleModifiers) {
                            curHeight = ((MarkerStyleModifiers)subSM).getHeight();
                        }
                        tempHeight += curHeight + 2;
                    }
                    if (tempHeight > pHeight){
                        pHeight = tempHeight;
                    }
                }else if (this.style instanceof VariablePieChartStyle){
                    // The pie chart version stacks diameters: four buckets of radius 15 give 2 +
                    // 4*(30+2) = 130, which exceeds 120 at profile 1, so pHeight becomes 130.
                    // Modifiers here are keyed "PIECHART_" plus the index.
                    int tempHeight = 2;
                    BucketSeries bucketSeries = ((VariablePieChartStyleModel) ((VariablePieChartStyle)style).getModel()).getBucketSeries();
                    int numBuckets = bucketSeries.size();
                    for (int i=0; i<numBuckets; ++i){
                        Bucket bucket = bucketSeries.getBucket(i);
                        PieChartStyle curStyle = (PieChartStyle)bucket.getRenderStyle();
                        if (curStyle == null) continue;
                        StyleModifiers subSM = null;
                        if (sm != null && sm instanceof AdvancedStyleModifiers) {
                            subSM = ((AdvancedStyleModifiers)sm).getStyleModifiers("PIECHART_" + i);
                        }
                        int curHeight = 2 * curStyle.getPieRadius();
                        if (subSM != null && subSM instanceof PieChartStyleModifiers) {
                            curHeight = ((PieChartStyleModifiers)subSM).getPieRadius() * 2;
                        }
                        tempHeight += curHeight + 2;
                    }
                    if (tempHeight > pHeight){
                        pHeight = tempHeight;
                    }
                }
            }
            else if(this.style instanceof StyleMarker) {  
                StyleMarker dsm = (StyleMarker)this.style;
                int dWidth = dsm.getDesiredWidth();
                int dHeight = dsm.getDesiredHeight();
                if (sm != null && sm instanceof MarkerStyleModifiers) {
                    dWidth = ((MarkerStyleModifiers)sm).getWidth();
                    dHeight = ((MarkerStyleModifiers)sm).getHeight();
                }
                // Only the marker height matters here, and it raises pHeight only when it exceeds
                // the profile image height; zero or negative heights leave pHeight unchanged.
                if(dHeight > 0) {
                    if(dHeight > PROFILE_IMAGE_HEIGHT[profile])
                        pHeight = dHeight;
                }
            }
            
            // A positive user height overrides every height computed above.
            if (userHeight > 0) {
                pHeight = userHeight;
            }
            
        }
        return true;
    }

    public int getUserWidth() {
        return userWidth;
    }
    
    public int getUseHeight() {
        return userHeight;
    }
    
    public int getPreferredWidth() {
        // Precedence: user width first, then the measured advance of the assembled string, then
        // the advanced-style profile width, else 0. The string must already be assembled, or as is
        // null and the fallbacks apply.
        if(userWidth > 0) {
            pWidth = userWidth;
        } else {
            if(as != null) {
                AttributedCharacterIterator aci = as.getIterator();
                // A null transform means identity; the context is antialiased and does not use
                // fractional metrics.
                FontRenderContext frc = new FontRenderContext(null, true, false);
                LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
                // A wrap width of 9999 points lets any narrower text fit on one layout, so the
                // advance is the full row width, including the replacement image.
                TextLayout tl = lbm.nextLayout(9999.f);
                pWidth = (int)(tl.getAdvance());        
            } else if(hasAdvancedStyle()) {
                pWidth = PROFILE_AVSTYLE_WIDTH[profile];
            } else {
                pWidth = 0;    
            }
        }
        return pWidth;
    }
    
    public int getPreferredHeight()
    {
        // The value is 0 if neither setProfile nor materializeStyles has set it.
        return pHeight;
    }

    public void prepare(VisContext vc) {
        
        // Resolving the style first gives assembleAttrString the final pHeight and a non-null
        // style, which selects the image branch. The false result for an unresolved name is not
        // checked.
        materializeStyles(vc);
        assembleAttrString(true);
    }   
    
    public AttributedString getAttrString() {
        return as;
    }
    
    public boolean assembleAttrString(boolean antialiasing) {
        
        // Unlike getTextSize, the default here is the plain profile size with no extra point.
        double ptSize = PROFILE_TEXT_SIZE[profile];
        if(pTextSize > 0) ptSize = pTextSize;
        int imageWidth = PROFILE_IMAGE_WIDTH[profile];
        
        // The separator is one space painted in the background colour, so it is invisible but
        // still takes up a text line of ptSize height.
        if(type == ITEM_TYPE_SEPARATOR) {
            as = new AttributedString(" ");
            as.addAttribute(TextAttribute.SIZE, new Float(ptSize));
            as.addAttribute(TextAttribute.FOREGROUND, background);
            return true;
        }
        String spacePrefix = "";
        if(numSpaces > 0) {
            for(int i = 0; i < numSpaces; i++) {
                spacePrefix += " ";
            }
        }
        if(type == ITEM_TYPE_TITLE) {
            as = new AttributedString(spacePrefix + text);
            if(foreground != null)
                as.addAttribute(TextAttribute.FOREGROUND, foreground);
            else 
                as.addAttribute(TextAttribute.FOREGROUND, Color.black);
            if(fontFamily != null)
                as.addAttribute(TextAttribute.FAMILY, fontFamily);
            as.addAttribute(TextAttribute.SIZE, new Float(ptSize));
            return true;
        }
        
        // With a style, the placeholder "A" sits right after the indent, at index numSpaces; the
        // image replaces it later. For example, with numSpaces 4 the string is "    A text ".
        if(style != null) {       
            as = new AttributedString(spacePrefix + "A " + text + " ");
        } else {
            as = new AttributedString(spacePrefix + text + " ");            
        }
        
        // A null foreground falls back to black.
        if(foreground != null)
            as.addAttribute(TextAttribute.FOREGROUND, foreground);
        else 
            as.addAttribute(TextAttribute.FOREGROUND, Color.black);
        if(fontFamily != null)
            as.addAttribute(TextAttribute.FAMILY, fontFamily);
        as.addAttribute(TextAttribute.SIZE, new Float(ptSize));
        
        // set image based on style;
        if(style != null) { 
    
            // The local pWidth shadows the field, and the image height is the preferred height
            // computed by materializeStyles or setProfile.
            int pWidth = 0, pHeight = this.pHeight;
            int legendTextSize = PROFILE_TEXT_SIZE[profile];
            if(pTextSize > 0) legendTextSize = pTextSize;
            // An advanced style is widened to its widest legend content at the current text size,
            // but never below the profile width. A positive user width overrides the width for any
            // style.
            if(hasAdvancedStyle() && userWidth <= 0) {
                int width = ((AdvancedStyle)style).getMaxLegendWidth(null, legendTextSize);
                imageWidth = Math.max(width, PROFILE_AVSTYLE_WIDTH[profile]);
            }
            else if (userWidth > 0)
            {
            	imageWidth = userWidth;
            }
            
            // BufferedImage throws IllegalArgumentException unless imageWidth and pHeight are
            // above zero, so a positive height must be set before this call.
            bimage = new BufferedImage(imageWidth, pHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D big2d = (Graphics2D)bimage.getGraphics();
            if(antialiasing)
                big2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            if(background != null)  {
                // The fill uses colour alpha 0, which makes the sample area fully transparent
                // whatever the background colour is; it is skipped only when background is null.
                big2d.setColor(new Color(0, 0, 0, 0));
                big2d.fillRect(0, 0, imageWidth, pHeight);
            }

            // The sample is inset by 1 pixel on every side; for example, 40 by 23 gives a
            // rectangle at (1,1) of size 38 by 21.
            Rectangle2D.Float rect = new Rectangle2D.Float(1.f, 1.f, imageWidth-2, pHeight-2);
            
    
            try{
                // Drawing failures are only printed, so the row still gets an image, possibly
                // blank or partly drawn. The finally block always releases the Graphics2D.
                StyleModifiers sm = style.convertToPixelSize(null);
                style.apply((VisContext)null, big2d, rect, sm);       
            }catch(Exception exp){
                exp.printStackTrace(System.err);
            }finally{
                big2d.dispose();
            }
    
            // store marker image in an ImageGraphicAttribute object
            ImageGraphicAttribute ga = new ImageGraphicAttribute(bimage, 0, 0, pHeight/2+3);
            // The replacement covers exactly the one placeholder character. The image origin at y
            // = pHeight/2+3 sits on the text baseline, so for pHeight 23 the image has 14 pixels
            // above the baseline and 9 below.
            as.addAttribute(TextAttribute.CHAR_REPLACEMENT, ga, numSpaces, numSpaces+1);
        }
    
        return true;
    }

    public void destroy() {
        as = null;
        if(bimage != null) {
            bimage.flush();
            bimage = null;
        }
    }
    
    public String toXMLString() {
        
        switch(type) {
        case ITEM_TYPE_STYLE:
            // A null text writes no text attribute; user width and height are written only when
            // positive, and numSpaces 8 is written as tab="2".
            String textAttr = text != null ? " text=\"" + XMLUtil.replaceXMLEntities(text) + "\" " : "";
            String widthAttr = userWidth > 0 ? " width=\"" + userWidth + "\"" : "";
            String heightAttr = userHeight > 0 ? " height=\"" + userHeight + "\"" : "";
            String tabAttr = numSpaces > 0 ? " tab=\"" + numSpaces/4 + "\" " : "";
            // Text values are XML escaped, so quotes, ampersands or angle brackets in text
            // cannot break the output.
            return "<entry style=\"" + styleName +"\"" + textAttr + widthAttr + heightAttr + tabAttr + "/>";
        case ITEM_TYPE_SEPARATOR:
            return "<entry is_separator=\"true\" />";
        case ITEM_TYPE_TITLE:
            return "<entry is_title=\"true\" text=\"" + XMLUtil.replaceXMLEntities(text) + "\"/>";
        default:
            // An unknown type gives an empty string.
            return "";
        }
    }
    
    /** Gets the default image height of the legend entry for the current profile. */
    public int getImageHeight() {
        // The value comes from the profile only and ignores any computed or user height.
        return PROFILE_IMAGE_HEIGHT[profile];
    }

    public int getImageWidth() {
        // The value ignores userWidth and the widened width used for the actual image.
        if(hasAdvancedStyle())
            return PROFILE_AVSTYLE_WIDTH[profile];
        else
            return PROFILE_IMAGE_WIDTH[profile];
    }
    
    public int getType() {
        return type;
    }
    
    public int getTextSize() {
        if(pTextSize > 0) return pTextSize;
        // For example, profile 1 with no explicit size gives 12+1 = 13.
        return PROFILE_TEXT_SIZE[profile] + 1;
    }
    
    public void setTextSize(int size) {
        pTextSize = size;
    }
    
    public Style getStyle() {
        return style;
    }
    
    public String getText() {
        // The indent is rebuilt the same way as in assembleAttrString, but the "A" placeholder is
        // not included. Separators and any other type return "".
        String spacePrefix = "";
        if(numSpaces > 0) {
            for(int i = 0; i < numSpaces; i++) {
                spacePrefix += " ";
            }
        }
        if(type == ITEM_TYPE_TITLE) {
            return spacePrefix + this.text;
        }
        if(type == ITEM_TYPE_STYLE)
            return spacePrefix + this.text;
        return "";
    }
    
    public void setProfile(int profile) {
        this.profile = profile;
        // This overwrites any height from materializeStyles, so setProfile must run before prepare
        // for the computed height to survive.
        this.pHeight = PROFILE_IMAGE_HEIGHT[profile];
        this.pWidth = PROFILE_IMAGE_WIDTH[profile];
    }
    
    public int getProfile() {
        return this.profile;
    }
}
