/*
 * Holds the shared state of a chart component: its own width and height, four borders with flags
 * recording which were set through the public setters, background and edge colors, rendering
 * hints, and three text labels (title, subtitle, footnote). The emit methods turn this state into
 * lines of Java source that call setters on a variable named chs, so that the same settings can be
 * rebuilt elsewhere. The inner ChartLabel measures and draws one label. It reads the outer chart's
 * width and borders to place its text. It only gets a nonzero height and width once font metrics
 * have been fetched from a Graphics2D, which setFontMetrics or drawBuffer does.
 */
package oracle.sdovis.charts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Locale;

import oracle.sdovis.charts.legend.Legend2;
import oracle.sdovis.charts.types.ChartException;
import oracle.sdovis.charts.types.LegendDesc;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Base component for charts: size, borders, colors and title labels.
 */
public class Chart extends Component
{

    private boolean test = false;

    protected BufferedImage BI = null;
    /**
     * Antialiasing is off by default; setRenderingHintsChart replaces this whole object rather
     * than merging into it.
     */
    protected RenderingHints RH = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

    /**
     * Becomes true only through setRenderingHintsChart and is never reset here.
     */
    protected boolean renderingHintsSet = false;

    /** Darker variant of the color that keeps its alpha */
    protected Color getDarkerColor(Color C)
    {
        // darker() works on the RGB channels, and the result is rebuilt with the input's alpha, so
        // a half-transparent color stays half-transparent; for example alpha 128 stays 128.
        Color C1 = C.darker();
        int r = C1.getRed();
        int g = C1.getGreen();
        int b = C1.getBlue();
        int alpha = C.getAlpha();

        return new Color(r, g, b, alpha);
    }
    protected Legend2 L2 = new Legend2();

    public void setChartAttributes(LegendDesc Ld) throws ChartException
    {
        // The descriptor goes straight to L2's setLegendDesc, and any ChartException thrown there
        // reaches the caller.
        L2.setLegendDesc(Ld);
    }

    protected Locale ChartLocale = Locale.getDefault();

    public void setRenderingHintsChart(RenderingHints rh)
    {
        RH = rh;
        renderingHintsSet = true;
    }

    public RenderingHints getRenderingHintsChart()
    {
        return RH;
    }

    public boolean isSetRenderingHintsChart()
    {
        return renderingHintsSet;
    }

    /**
     * Only the three single styles map to a constant name; a combined style such as BOLD plus
     * ITALIC (value 3) falls to no case and returns null.
     */
    protected String getFontStyle(int iFont)
    {
        String s = null;
        switch (iFont)
        {
            case Font.PLAIN:
                s = "Font.PLAIN";
                break;
            case Font.BOLD:
                s = "Font.BOLD";
                break;
            case Font.ITALIC:
                s = "Font.ITALIC";
                break;
        }
        return s;
    }

    /**
     * Builds the tail of a setFont statement. For Font("sansserif", BOLD, 14) it gives:
     * setFont(new java.awt.Font("sansserif", Font.BOLD, 14)); followed by a newline. Callers
     * prefix it with a receiver such as "chs.getTitle().".
     */
    protected String emitFont(Font f)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("setFont(new java.awt.Font(\"");
        sb.append(f.getName());
        sb.append("\", ");

        int fStyle = f.getStyle();
        String sFont = getFontStyle(fStyle);

        // A style with no constant name (null from getFontStyle) is written as its raw int, so the
        // emitted code still compiles.
        if (sFont != null)
        {
            sb.append(sFont);
        }
        else
        {
            sb.append(fStyle);
        }

        sb.append(", ");
        sb.append(f.getSize());
        sb.append("));\n");
        return sb.toString();
    }

    /**
     * A label is emitted only when its text is not empty. The text is inserted between quotes,
     * with quotes, backslashes and line breaks escaped.
     */
    protected String emitTitle()
    {
        StringBuffer sb = new StringBuffer();

        // getText returns only the first line of a multi-line label, so only that line is written
        // out, and a label whose first line is empty is skipped.
        if (!"".equals(getTitle().getText()))
        {
            sb.append("// Title \n");
            sb.append("chs.getTitle().setText(\"");
            sb.append(StringEscapeUtils.escapeJava(getTitle().getText()));
            sb.append("\");\n");
            sb.append("chs.getTitle().");
            sb.append(emitFont(getTitle().getFont()));
        }

        if (!"".equals(getSubtitle().getText()))
        {
            sb.append("// Subtitle \n");
            sb.append("chs.getSubtitle().setText(\"");
            sb.append(StringEscapeUtils.escapeJava(getSubtitle().getText()));
            sb.append("\");\n");
            sb.append("chs.getSubtitle().");
            sb.append(emitFont(getSubtitle().getFont()));
        }

        if (!"".equals(getFootnote().getText()))
        {
            sb.append("// Footnote \n");
            sb.append("chs.getFootnote().setText(\"");
            sb.append(StringEscapeUtils.escapeJava(getFootnote().getText()));
            sb.append("\");\n");
            sb.append("chs.getFootnote().");
            sb.append(emitFont(getFootnote().getFont()));
        }

        return sb.toString();
    }

    protected String emitBackground()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("chs.setBackground(");
        sb.append(emitNewColor(getBackground()));
        sb.append(");\n");

        return sb.toString();
    }

    protected String emitEdgeColor()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("chs.setEdgeColor(");
        sb.append(emitNewColor(getEdgeColor()));
        sb.append(");\n");

        return sb.toString();
    }

    /**
     * All four channels are always written, alpha included. The default background gives "new
     * java.awt.Color(200,200,240,255)".
     */
    protected String emitNewColor(Color c)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("new java.awt.Color(");
        sb.append(c.getRed());
        sb.append(",");
        sb.append(c.getGreen());
        sb.append(",");
        sb.append(c.getBlue());
        sb.append(",");
        sb.append(c.getAlpha());


        sb.append(")");
        return sb.toString();
    }

    /**
     * Uses this class's own width and height fields, which are set by the Internal setters, not
     * Component's bounds.
     */
    protected String emitSize()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("chs.setSize(");
        sb.append(this.getWidth());
        sb.append(",");
        sb.append(this.getHeight());
        sb.append(");\n");

        return sb.toString();
    }

    /**
     * Only borders given through the public setters (flag true) are written; values changed
     * through the Internal setters or left at their defaults produce no line.
     */
    protected String emitBorders()
    {
        StringBuffer sb = new StringBuffer();

        if (isBorderTopSet())
        {
            sb.append("chs.setBorderTop(");
            sb.append(getBorderTop());
            sb.append(");\n");
        }

        if (isBorderBottomSet())
        {
            sb.append("chs.setBorderBottom(");
            sb.append(getBorderBottom());
            sb.append(");\n");
        }

        if (isBorderRightSet())
        {
            sb.append("chs.setBorderRight(");
            sb.append(getBorderRight());
            sb.append(");\n");
        }

        if (isBorderLeftSet())
        {
            sb.append("chs.setBorderLeft(");
            sb.append(getBorderLeft());
            sb.append(");\n");
        }

        return sb.toString();
    }

    protected String emitVersion()
    {
        // Ends with a blank line so the version header is set apart from whatever follows it.
        StringBuffer sb = new StringBuffer();

        sb.append("Version: ");
        sb.append(this.getVersion());
        sb.append("\n");
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Border defaults: 20 pixels top and bottom, 10 left and right.
     */
    protected int border_topbottom_default = 20;
    private int border_bottom = 20;
    private int border_top = 20;
    private int border_left = 10;
    protected int border_right_default = 10;
    private int border_right = border_right_default;
    private int border_vert;
    private int border_horz;
    private boolean borderLeftSet = false;
    private boolean borderRightSet = false;
    private boolean borderBottomSet = false;
    private boolean borderTopSet = false;

    /**
     * Clears only the "set by caller" flags; the border values themselves stay as they are, so
     * later emitBorders output skips them.
     */
    protected void initBorderFlags()
    {
        borderLeftSet = false;
        borderRightSet = false;
        borderBottomSet = false;
        borderTopSet = false;
    }
    private int TotalDisplay_height = 200;
    private int TotalDisplay_width = 300;
    private int lastTotalDisplay_height = 0;
    private int lastTotalDisplay_width = 0;
    /**
     * Package-private, but read and written through getBackground/setBackground, which override
     * Component's methods and never touch Component's own background.
     */
    Color background = new Color(200, 200, 240);
    Color EdgeColor = Color.black;
    /**
     * Chart size in pixels; these shadow Component's dimensions, and ChartLabel's alignment code
     * reads this width.
     */
    protected int width = 200;
    protected int height = 100;

    public static String getVersion()
    {
        return "Chart Builder 2.37";
    }

    // Title attributes

    private Font titleFont = new Font("sansserif", Font.BOLD, 14);
    /**
     * Title: line height is 1.8 times the font height, and the baseline sits 1.3 font heights
     * below the label's y.
     */
    protected ChartLabel t = new ChartLabel("", ChartLabel.CENTER_PLOT, titleFont, 1.8, 1.3);

    public ChartLabel getTitle()
    {
        return t;
    }
    // Subtitle attributes
    private Font subTitleFont = new Font("sansserif", Font.PLAIN, 11);
    /**
     * Subtitle: 1.5 times the font height tall, with the baseline half a font height below y.
     */
    protected ChartLabel subt = new ChartLabel("", ChartLabel.CENTER_PLOT, subTitleFont, 1.5, 0.5);

    public ChartLabel getSubtitle()
    {
        return subt;
    }

    // Footnote attributes
    private Font footnoteFont = new Font("sansserif", Font.PLAIN, 10);
    /**
     * Footnote: left-aligned, with a factor of 1.0 for both height and baseline offset.
     */
    protected ChartLabel foot = new ChartLabel("", ChartLabel.LEFT, footnoteFont, 1.0, 1.0);

    public ChartLabel getFootnote()
    {
        return foot;
    }

    public Chart()
    {
    }

    /**
     * A text label (title, subtitle or footnote) drawn across the chart width
     */
    public class ChartLabel extends Component
    {

        /**
         * Derived height in pixels; it stays 0 until font metrics are present.
         */
        private int height = 0;

        /**
         * Overrides Component.getHeight to return the derived text height rather than the
         * component bounds.
         */
        public int getHeight()
        {
            return height;
        }

        protected void setHeight(int h)
        {
            height = h;
        }
        private String text = "";
        private String[] textLines;
        private boolean multipleLines = false;
        private java.awt.Font font = new Font("sansserif", Font.PLAIN, 10);
        private int stringWidth;
        /**
         * Ascent of the font, used as the step between lines of a multi-line label.
         */
        private int stringHeight = 1;
        /**
         * Width of "#", used as the left indent for LEFT alignment.
         */
        private int characterWidth = 0;
        /**
         * Multiplies the font height to get the label height; 1.0 leaves no extra space.
         */
        private double whiteSpaceFactor = 1.0;
        /**
         * Baseline offset below the label's y, in multiples of the font height.
         */
        double yOffset = .5;

        public static final int LEFT = 0;
        public static final int CENTER = 1;
        public static final int RIGHT = 2;
        /**
         * The value 3 is skipped; CENTER_PLOT centers between the chart's left and right borders
         * instead of across the full width.
         */
        public static final int CENTER_PLOT = 4;

        protected ChartLabel()
        {
            this("", LEFT);
        }
        int alignment = LEFT;

        protected ChartLabel(String str)
        {
            this(str, LEFT);
        }
        Color foreground = Color.black;

        public void setForeground(Color c)
        {
            foreground = c;
        }

        protected ChartLabel(String str, int a)
        {
            super();
            text = str;
            setAlignment(a);
        }

        /**
         * hf is the height factor and yo the baseline offset, both in units of the font height.
         */
        protected ChartLabel(String str, int a, Font f, double hf, double yo)
        {
            super();
            text = str;
            setAlignment(a);
            this.whiteSpaceFactor = hf;
            this.yOffset = yo;
            // setFont runs last, so its height derivation sees the factor set above; on a new
            // label the metrics are still null and the height stays 0.
            setFont(f);
        }

        public int getAlignment()
        {
            return alignment;
        }

        /**
         * Any value outside the four constants, 3 included, throws, and the current alignment is
         * kept.
         */
        public synchronized void setAlignment(int a)
        {
            switch (a)
            {
                case LEFT:
                case CENTER:
                case RIGHT:
                case CENTER_PLOT:
                    alignment = a;
                    break;

                default:
                    throw new IllegalArgumentException(
                            "improper alignment: " + a);
            }
        }
        private boolean fontMetricsGot = false;
        private FontMetrics fontmet;

        /**
         * Metrics are fetched once per font and cached; setFont clears the flag so the next call
         * fetches them again for the new font.
         */
        public void setFontMetrics(Graphics2D g)
        {
            if (fontMetricsGot)
            {
                return;
            }
            fontmet = g.getFontMetrics(font);
            fontMetricsGot = true;
            if (multipleLines)
            {
                deriveHeight(textLines.length);
            }
            else
            {
                deriveHeight();
            }
        }

        /**
         * A multi-line label counts its array entries, empty ones included; a single line counts 0
         * when the text is empty.
         */
        public int getLineCount()
        {
            if (multipleLines)
            {
                return (textLines.length);
            }
            else
            {
                if ("".equals(text))
                {
                    return 0;
                }
                else
                {
                    return 1;
                }
            }
        }

        public java.awt.FontMetrics getFontMetrics()
        {
            return fontmet;
        }

        /**
         * Height is re-derived at once, but with whatever metrics are already cached; fresh
         * metrics for this font come with the next setFontMetrics.
         */
        public void setFont(Font fnt)
        {
            font = fnt;
            fontMetricsGot = false;
            if (multipleLines)
            {
                deriveHeight(textLines.length);
            }
            else
            {
                deriveHeight();
            }
        }

        public Font getFont()
        {
            return font;
        }

        /**
         * Keeps the label's derived height as the component height and changes only the width.
         */
        public void setWidth(int width)
        {
            super.setSize(width, this.getHeight());
        }

        public String getText()
        {
            if (multipleLines == true)
            {
                return textLines.length > 0 ? textLines[0] : "";
            }
            else
            {
                return text;
            }
        }

        /**
         * Null is ignored. multipleLines is never cleared here, so once an array has been set,
         * getText and drawing keep using the array and this text is only stored.
         */
        public void setText(String str)
        {
            if (str == null)
            {
                return;
            }

            text = str;

            if (multipleLines)
            {
                deriveHeight(textLines.length);
            }
            else
            {
                deriveHeight();
            }
        }

        /**
         * Null is ignored; the entries are copied into a new array, so later changes to the
         * caller's array do not reach the label.
         */
        public void setText(String[] strarray)
        {
            if (strarray == null)
            {
                return;
            }
            int l = strarray.length;
            multipleLines = true;
            textLines = new String[l];
            for (int i = 0; i < l; i++)
            {
                textLines[i] = strarray[i];
            }

            deriveHeight(l);
        }

        public void setHeightFactor(double whiteSpaceFactor)
        {
            this.whiteSpaceFactor = whiteSpaceFactor;
        }

        void setYOffset(double yo)
        {
            yOffset = yo;
        }

        /**
         * With no metrics yet, returns the last stored width, which starts at 0; for several lines
         * it returns the widest one.
         */
        public int getStringWidth()
        {
            if (fontmet != null)
            {
                if (multipleLines == false)
                {
                    stringWidth = fontmet.stringWidth(text);
                }
                else
                {
                    stringWidth = 0;
                    int w = 0;
                    for (int i = 0; i < textLines.length; i++)
                    {
                        w = fontmet.stringWidth(textLines[i]);
                        if (stringWidth < w)
                        {
                            stringWidth = w;
                        }
                    }
                }
            }
            return stringWidth;
        }

        /**
         * Does nothing until metrics exist; then height = (int)(fontHeight * whiteSpaceFactor).
         * For example 17 * 1.8 = 30.6, which gives 30.
         */
        private void deriveHeight()
        {
            int h = 0;
            if (fontmet != null)
            {
                h = fontmet.getHeight();
                stringHeight = fontmet.getAscent();

                stringWidth = fontmet.stringWidth(text);
                characterWidth = fontmet.stringWidth("#");

                setHeight((int) (h * whiteSpaceFactor));
            }
        }

        /**
         * Each extra line adds one ascent. With font height 17, factor 1.8, ascent 13 and 3 lines
         * the height is 30 + 2 * 13 = 56.
         */
        private void deriveHeight(int numberOfLines)
        {
            int h = 0;
            if (fontmet != null)
            {
                h = fontmet.getHeight();
                stringHeight = fontmet.getAscent();

                // This measures the single-line text field even in multi-line mode; getStringWidth
                // and drawBuffer measure each line for themselves.
                stringWidth = fontmet.stringWidth(text);
                characterWidth = fontmet.stringWidth("#");

                setHeight((int) (h * whiteSpaceFactor) + (numberOfLines - 1) * stringHeight);
            }
        }

        /**
         * width here is the enclosing chart's width, not the label's. Each case except LEFT is
         * clamped so the text never starts left of the label's x, but it may still run past the
         * right edge.
         */
        private int getTextXLocation(int justification, int stringWidth)
        {
            int zeroOffset = 0;
            int xLocation = 0;
            switch (justification)
            {
                case LEFT:
                    xLocation = this.getX() + characterWidth;
                    break;
                case CENTER:
                    xLocation = this.getX() + (width / 2) - (stringWidth / 2);
                    if (xLocation < this.getX())
                    {
                        xLocation = this.getX();
                    }
                    break;
                case RIGHT:
                    xLocation = this.getX() + (width - stringWidth);
                    if (xLocation < this.getX())
                    {
                        xLocation = this.getX();
                    }
                    break;
                case CENTER_PLOT:
                    // centered within the plot area between the left and right borders
                    xLocation = this.getX() + getBorderLeft() + ((width - getBorderLeft() - getBorderRight()) / 2) - (stringWidth / 2);
                    if (xLocation < this.getX())
                    {
                        xLocation = this.getX();
                    }
                    break;

            }
            return xLocation;
        }

        /**
         * Fetches metrics if needed and re-derives the height on each draw, so the height is valid
         * after the first paint even if nothing else called setFontMetrics.
         */
        public void drawBuffer(Graphics2D g)
        {
            boolean d = false;
            int currentYOffset = 0;
            int xLocation = 0;

            setFontMetrics(g);
            g.setFont(font);
            int h = fontmet.getHeight();

            g.setColor(foreground);

            // The baseline starts yOffset font heights below y; for a title with a 17-pixel font
            // that is y + 22.
            int yStartOffset = this.getY() + (int) (yOffset * h);
            int yNextOffset = yStartOffset;

            if (multipleLines)
            {
                deriveHeight(textLines.length);

                for (int i = 0; i < textLines.length; i++)
                {
                    stringWidth = fontmet.stringWidth(textLines[i]);

                    // Lines that measure 0 wide are neither drawn nor given vertical space, so
                    // empty entries do not leave gaps.
                    if (stringWidth > 0)
                    {
                        xLocation = getTextXLocation(alignment, stringWidth);
                        if (d)
                        {
                            System.out.println("drawString " + textLines[i] + " " + xLocation + " " + yNextOffset);
                        }

                        g.drawString(textLines[i], xLocation, yNextOffset);
                        // Lines step down by the ascent, not the full font height, which matches
                        // the extra space that deriveHeight(int) reserves.
                        yNextOffset += stringHeight;
                    }
                }
            }
            else
            {
                deriveHeight();
                stringWidth = fontmet.stringWidth(text);
                if (stringWidth > 0)
                {
                    xLocation = getTextXLocation(alignment, stringWidth);
                    if (d)
                    {
                        System.out.println("drawString ." + text + ". w =" + stringWidth + "( " + xLocation + "," + yNextOffset + ")");
                    }
                    g.drawString(text, xLocation, yNextOffset);
                }
            }
        }
    }

    /**
     * Set only by assertPieChart; no method in this class clears it.
     */
    boolean isPieChart = false;

    protected boolean isPieChart()
    {
        return isPieChart;
    }

    protected void assertPieChart()
    {
        isPieChart = true;
    }

    /**
     * set size
     * @param	widthIn	chart width in pixels
     * @param	heightIn	chart height in pixels
     */
    protected void setSizeInternal(int widthIn, int heightIn)
    {
        width = widthIn;
        height = heightIn;
    }

    protected void setWidthInternal(int widthIn)
    {
        width = widthIn;
    }

    protected void setHeightInternal(int heightIn)
    {
        height = heightIn;
    }

    /**
     * get chart height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * get chart width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * All three size queries report the same chart size, so a layout manager cannot shrink or
     * stretch the chart below or above it.
     */
    public Dimension getSize()
    {
        return new Dimension(width, height);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(width, height);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(width, height);
    }

    public void setEdgeColor(Color color)
    {
        EdgeColor = color;
    }

    public Color getEdgeColor()
    {
        return EdgeColor;
    }

    /**
     * get background color
     * @return Color
     */
    public Color getBackground()
    {
        return background;
    }

    public void setBackground(Color in)
    {
        background = in;
    }

    /**
     * Sets one foreground color on the title, subtitle and footnote together.
     */
    public void setTitlesForeground(Color in)
    {
        t.foreground = in;
        subt.foreground = in;
        foot.foreground = in;
    }

    protected boolean isBorderTopSet()
    {
        return borderTopSet;
    }

    protected boolean isBorderBottomSet()
    {
        return borderBottomSet;
    }

    protected boolean isBorderRightSet()
    {
        return borderRightSet;
    }

    protected boolean isBorderLeftSet()
    {
        return borderLeftSet;
    }

    /**
     * Negative values are ignored and leave both the value and the flag unchanged; 0 is accepted
     * and marks the border as set.
     */
    public void setBorderLeft(int in)
    {
        if (in >= 0)
        {
            borderLeftSet = true;
            border_left = in;
        }
    }

    /**
     * Changes the value without setting the flag, so emitBorders does not write it out.
     */
    protected void setBorderLeftInternal(int in)
    {
        if (in >= 0)
        {
            border_left = in;
        }
    }

    public void setBorderRight(int in)
    {
        if (in >= 0)
        {
            borderRightSet = true;
            border_right = in;
        }
    }

    protected void setBorderRightInternal(int in)
    {
        if (in >= 0)
        {
            border_right = in;
        }
    }

    /**
     * Same rule as the other borders: negative values are dropped, and a value of 0 or more is
     * stored and flagged for emitBorders.
     */
    public void setBorderTop(int in)
    {
        if (in >= 0)
        {
            borderTopSet = true;
            border_top = in;
        }
    }

    protected void setBorderTopInternal(int in)
    {
        if (in >= 0)
        {
            border_top = in;
        }
    }

    public void setBorderBottom(int in)
    {
        if (in >= 0)
        {
            borderBottomSet = true;
            border_bottom = in;
        }
    }

    protected void setBorderBottomInternal(int in)
    {
        if (in >= 0)
        {
            border_bottom = in;
        }
    }

    /**
     * The left and right borders are also read by CENTER_PLOT label placement, so changing them
     * moves centered titles.
     */
    public int getBorderLeft()
    {
        return border_left;
    }

    public int getBorderRight()
    {
        return border_right;
    }

    /**
     * The top and bottom values are only stored, read back and emitted here; nothing in this class
     * places anything with them.
     */
    public int getBorderTop()
    {
        return border_top;
    }

    public int getBorderBottom()
    {
        return border_bottom;
    }
}
