package oracle.sdovis.charts.piechart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import oracle.sdovis.charts.Chart;
import oracle.sdovis.charts.types.PieSliceDesc;

/**
 * A pie chart drawn into a graphics: one slice per series entry, sized by its
 * value. When the slices have names, the pie takes the left part of the chart
 * and the names are listed beside it with their colors.
 */
public class PieChart extends Chart
{
    private PieSliceDesc[] series;
    private boolean backgroundRect = true;
    private boolean lastWordNewline = false;

    public PieChart()
    {
        assertPieChart();
    }

    public void setSize(int w, int h)
    {
        setSizeInternal(w, h);
    }

    public void setSeries(PieSliceDesc[] series)
    {
        this.series = series;
    }

    /** Leaves the chart area unfilled. */
    public void setBackgroundRectOff()
    {
        backgroundRect = false;
    }

    /** Puts the last word of each slice name on a line of its own. */
    public void setLastWordNewline()
    {
        lastWordNewline = true;
    }

    /**
     * Draws the chart with its top left corner at the origin of the graphics.
     */
    public void drawBuffer(Graphics2D g)
    {
        int x = getBorderLeft();
        int y = getBorderTop();
        int w = width - getBorderLeft() - getBorderRight();
        int h = height - getBorderTop() - getBorderBottom();
        if (backgroundRect && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
        }
        if (series == null || series.length == 0 || w <= 0 || h <= 0)
            return;
        boolean named = series[0].getName() != null;
        int d = named ? Math.min(h, w / 2) : Math.min(w, h);

        double total = 0;
        for (int i = 0; i < series.length; i++)
            total += Math.max(0, series[i].getValue());
        if (total > 0) {
            double start = 90;
            for (int i = 0; i < series.length; i++) {
                double extent = 360.0 * Math.max(0, series[i].getValue()) / total;
                Arc2D arc = new Arc2D.Double(x, y, d, d, start, -extent, Arc2D.PIE);
                g.setColor(series[i].getBackground());
                g.fill(arc);
                g.setColor(getDarkerColor(series[i].getBackground()));
                g.draw(arc);
                start -= extent;
            }
        }
        if (named)
            drawNames(g, x + d + 4, y, h);
    }

    private void drawNames(Graphics2D g, int x, int y, int h)
    {
        g.setFont(new Font("Dialog", Font.PLAIN, 10));
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();
        int cy = y;
        for (int i = 0; i < series.length && cy + lh <= y + h; i++) {
            g.setColor(series[i].getBackground());
            g.fillRect(x, cy + 2, lh - 4, lh - 4);
            g.setColor(Color.black);
            String name = series[i].getName() == null ? "" : series[i].getName();
            int sp = name.lastIndexOf(' ');
            if (lastWordNewline && sp > 0) {
                g.drawString(name.substring(0, sp), x + lh, cy + fm.getAscent());
                cy += lh;
                g.drawString(name.substring(sp + 1), x + lh, cy + fm.getAscent());
            } else {
                g.drawString(name, x + lh, cy + fm.getAscent());
            }
            cy += lh;
        }
    }
}
