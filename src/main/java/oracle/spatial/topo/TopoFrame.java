/*
 * Opens an AWT window that draws a TopoMap's edges, nodes and face labels, scaled to fit a
 * 740-pixel square inside a 50-pixel margin. The constructor shows the window at once. Each
 * repaint widens the map's edit window by every edge's bounding box and derives one scale from the
 * result. It then reuses that scale for edges, nodes and faces, in that order. If the map has no
 * edit window, painting writes its cache bounds into it, so the first paint changes the map's
 * state.
 */
package oracle.spatial.topo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

/**
 * TopoFrame visualises a TopoMap for debugging purposes.
 */
public class TopoFrame extends Frame
{
    private TopoMap t;

    /**
     * Constructs a TopoFrame object for a given TopoMap.
     * Presents window for TopoMap visualisation.
     * 
     * @param t - TopoMap object
     */
    public TopoFrame( TopoMap t )
    {
        super();
        this.t = t;

        // Closing the window only disposes this frame; the program keeps running.
        addWindowListener( new WindowAdapter()
        {
            public void windowClosing( WindowEvent we )
            {
                dispose();
            }
        } );

        // The 840-pixel size holds the 740-pixel drawing area plus the 50-pixel margins that paint
        // assumes.
        setSize( 840, 840 );
        setLocation( 10, 30 );

        setBackground( Color.black );
        setTitle( "Topology " + t.topologyName );
        setVisible( true );
    }

    /**
     * Redefines inherited painting mechanism to visualise TopoMap.
     * All visualed objects are scaled to fill the window.
     */
    public void paint( Graphics g )
    {
        int xm = 50, ym = 50;

        g.clearRect( 0, 0, 840, 840 );

        g.setColor( new Color( 120, 120, 120 ) );
        for ( int i = 0; i < 11; i++ )
        {
            g.drawLine( 74*i + xm, 0+ym, 74*i + xm, 740 + ym );
            g.drawLine( 0+xm, 74*i + ym, 740 + xm, 74*i + ym );
        }
        
        g.setColor( new Color( 180, 180, 180 ) );

        try
        {
            g.setColor( new Color( 255, 80, 80 ) );
            Iterator it;

            // Determine scale

            it = t.getEdgeIterator();

            Point2DD[] mbr = new Point2DD[ 2 ];

            // The cache bounds are stored back into the map, so later paints start from them.
            if ( t.editWindow == null )
                t.editWindow = t.getCacheBounds();

            mbr[ 0 ] = new Point2DD( t.editWindow[ 0 ] );
            mbr[ 1 ] = new Point2DD( t.editWindow[ 1 ] );

            Point2DD[] c = new Point2DD[ 2 ];
            c[ 0 ] = new Point2DD();
            c[ 1 ] = new Point2DD();

            // Grows the box to cover every edge; the comparisons treat c[0] as the lower corner
            // and c[1] as the upper corner.
            while ( it.hasNext() )
            {
                Edge ed = ( Edge ) it.next();
                ed.computeMBR( c );

                if ( c[ 0 ].x < mbr[ 0 ].x )
                    mbr[ 0 ].x = c[ 0 ].x;
                if ( c[ 0 ].y < mbr[ 0 ].y )
                    mbr[ 0 ].y = c[ 0 ].y;
                if ( c[ 1 ].x > mbr[ 1 ].x )
                    mbr[ 1 ].x = c[ 1 ].x;
                if ( c[ 1 ].y > mbr[ 1 ].y )
                    mbr[ 1 ].y = c[ 1 ].y;
            }

            // One factor for both axes keeps the aspect ratio, and the wider span fills 740
            // pixels; for example, a box 100 wide and 50 tall gives 7.4.
            double scale = 740.0 / Math.max( mbr[ 1 ].x - mbr[ 0 ].x, mbr[ 1 ].y - mbr[ 0 ].y );

            it = t.getEdgeIterator();

            while ( it.hasNext() )
            {
                Edge ed = ( Edge ) it.next();
                int x1 = ( ( int ) Math.round( scale * ( ed.coords[ 0 ].x - mbr[ 0 ].x ) ) ) + xm;
                // Map y is flipped so that larger y is drawn higher; with scale 7.4 and the lower
                // corner at the origin, point (10, 20) lands at pixel (124, 642).
                int y1 = 740 - ( ( int ) Math.round( scale * ( ed.coords[ 0 ].y - mbr[ 0 ].y ) ) ) + ym;
                for ( int i = 1; i < ed.coords.length; i++ )
                {
                    int x2 = ( ( int ) Math.round( scale * ( ed.coords[ i ].x - mbr[ 0 ].x ) ) ) + xm;
                    int y2 = 740 - ( ( int ) Math.round( scale * ( ed.coords[ i ].y - mbr[ 0 ].y ) ) ) + ym;
                    g.drawLine( x1, y1, x2, y2 );
                    g.fillOval( x2 - 2, y2 - 2, 5, 5 );
                    // Only the first segment gets the direction arrow and the edge id, both at its
                    // midpoint.
                    if ( i == 1 )
                    {
                        int dx = x2 - x1;
                        int dy = y2 - y1;
                        double dl = Math.sqrt( dx * dx + dy * dy );
                        // The reversed unit direction turned 45 degrees each way (0.707 is cos 45)
                        // gives two barbs; for dx=10, dy=0 they are (-0.707, -0.707) and (-0.707,
                        // 0.707), a 10-pixel chevron pointing along the edge.
                        double lx1 = 0.707 * ( dy - dx ) / dl;
                        double ly1 = 0.707 * ( -dy - dx ) / dl;
                        double lx2 = 0.707 * ( -dy - dx ) / dl;
                        double ly2 = 0.707 * ( -dy + dx ) / dl;
                        int xo = ( x2 + x1 ) / 2;
                        int yo = ( y2 + y1 ) / 2;
                        g.drawLine( xo, yo, xo + ( int ) ( 10 * lx1 ), yo + ( int ) ( 10 * ly1 ) );
                        g.drawLine( xo, yo, xo + ( int ) ( 10 * lx2 ), yo + ( int ) ( 10 * ly2 ) );
                        g.drawString( new Integer( ed.id ).toString(), xo + 6, yo + 6 );
                    }
                    x1 = x2;
                    y1 = y2;
                }
            }

            g.setColor( new Color( 140, 140, 255 ) );

            it = t.getNodeIterator();

            while ( it.hasNext() )
            {
                Node n = ( Node ) it.next();

                int xo = ( ( int ) Math.round( scale * ( n.coord.x - mbr[ 0 ].x ) ) ) + xm;
                int yo = 740 - ( ( int ) Math.round( scale * ( n.coord.y - mbr[ 0 ].y ) ) ) + ym;

                g.fillOval( xo - 4, yo - 4, 8, 8 );
                g.drawString( new Integer( n.id ).toString(), xo - 6, yo - 6 );
            }

            g.setColor( new Color( 128, 255, 128 ) );

            it = t.getFaceIterator();

            while ( it.hasNext() )
            {
                Face fc = ( Face ) it.next();
                // Face -1 gets no label.
                if ( fc.id == -1 )
                    continue;
                // The sign of the boundary edge id picks the walking direction: a positive id uses
                // the first two vertices, and any other id uses the last two in reverse.
                int eid = fc.boundaryEdge;
                Edge ed = t.getEdge( eid );

                int x0 = ( ( int ) Math.round( scale * ( ed.coords[ eid > 0 ? 0 : ed.coords.length - 1 ].x - mbr[ 0 ].x ) ) ) + xm;
                int y0 = 740 - ( ( int ) Math.round( scale * ( ed.coords[ eid > 0 ? 0 : ed.coords.length - 1 ].y - mbr[ 0 ].y ) ) ) + ym;

                int x1 = ( ( int ) Math.round( scale * ( ed.coords[ eid > 0 ? 1 : ed.coords.length - 2 ].x - mbr[ 0 ].x ) ) ) + xm;
                int y1 = 740 - ( ( int ) Math.round( scale * ( ed.coords[ eid > 0 ? 1 : ed.coords.length - 2 ].y - mbr[ 0 ].y ) ) )
                        + ym;

                int dx = x1 - x0;
                int dy = y1 - y0;
                double dl = Math.sqrt( dx * dx + dy * dy );

                // The label is offset 16 pixels from the midpoint along (dy, -dx), to the left of
                // the walking direction on screen; for dx=10, dy=0 it moves 16 pixels up.
                g.drawString( new Integer( fc.id ).toString(), ( int ) ( 0.5 + ( x1 + x0 ) / 2.0 + dy * 16 / dl ),
                        ( int ) ( 0.5 + ( y1 + y0 ) / 2.0 - dx * 16 / dl ) );
            }

        }
        catch ( Exception e )
        {
            // Any failure is printed and the rest of the frame is left undrawn, so paint never
            // throws.
            e.printStackTrace();
        }
    }
}
