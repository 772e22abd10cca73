/*
 * Paints a grid of every character that a TrueType font can display and lets the user select one
 * by clicking. paintComponent draws the grid into a cached BufferedImage through paintGlyphs and
 * paintTTF, redrawing only when the size changes or forceRepaint is set, then overlays a highlight
 * on the selected cell. paintTTF rebuilds the cells list that mouse clicks and
 * setSelectedGlyphCode search. Resizes and point-size changes recompute the preferred height so an
 * enclosing scroll pane can scroll. The raw font file bytes are kept separately for saving.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.sdovis.util.Util;

public class TTFontPanel extends JPanel
{
  /**
   * Yellow with alpha 125 of 255, so the glyph under the highlight stays visible.
   */
  static final Color HC = new Color( 255, 255, 0, 125 );
  Font ttf;
  /**
   * Used only for the height estimate; the grid itself draws one cell per displayable character.
   */
  int nGlyphs=0;
  /**
   * A code requested through setSelectedGlyphCode, or -1 for none; it is applied at the next full
   * paint when no cell is clicked.
   */
  int selectedGlyph=-1;
  int cols = 0;
  /**
   * Rebuilt on every full paint, with one rectangle per drawn character in drawing order.
   */
  ArrayList cells = new ArrayList (256);
  GlyphCell clickedCell = null;
  BufferedImage image=null;
  boolean forceRepaint = false;
  /**
   * The font file's bytes, set by a file load or by setFontData; they are not derived from ttf.
   */
  byte[] fontData = null;
  
  // glyph cell width, height and gap
  int GW = 80, GH = 80, GAP = 7;

  public TTFontPanel()
  {
    super();
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setTTFont( String file )
  {
    // The local variable below shadows this field. If the load fails, the field stays null, the
    // old bytes are kept and a message is printed.
    ttf = null;
    try
    {
      FileInputStream fis = new FileInputStream( file );
      Font ttf;
      try
      {
        ttf = Font.createFont( Font.TRUETYPE_FONT, fis );
      }
      finally
      {
        fis.close();
      }
      setTTFont( ttf );
      // The file is read a second time to keep its raw bytes.
      this.fontData = Util.readFile( file );
    }
    catch ( Exception ex )
    {
      System.err.println( "error loading true-type font: " + file );
    }
  }

  public void setTTFont( Font f )
  {
    this.ttf = f;
    // Resets the shared counter so the next updatePreferredSize call goes through.
    count = 0;
    nGlyphs = ttf == null ? 0 : ttf.getNumGlyphs();
    // The width is zero before layout; the resize listener sizes the panel later.
    if(getWidth()>0)
    {
      forceRepaint=true;
      updatePreferredSize();
      repaint();
    }
  }

  public Font getTTFont()
  {
    return this.ttf;
  }
  
  public int getPointSize()
  {
    return this.GW;
  }
  
  public void setPointSize( int pt )
  {
    GW = pt;
    GH = pt;
    if(ttf != null && getWidth()>0)
    {
      forceRepaint = true;
      count = 0;
      updatePreferredSize();
      repaint();
    }
  }

  /**
   * Shared by all instances. setSize inside updatePreferredSize can fire componentResized, which
   * calls the method again, so the counter lets two calls through, skips the third and resets.
   */
  static int count=0;
  private void updatePreferredSize()
  {
    count++;
    if(count>2)
    {
      count=0;
      return;
    }
    int w = getWidth();
    // Example: width 500, GW 24, GAP 7 gives (500-7)/31 = 15 columns. With 200 glyphs, rows =
    // 200/15+1 = 14 and h = 31*(14+1) = 465.
    int cols = Math.max( 1, (w-GAP)/(GW+GAP) );
    int rows = nGlyphs/cols+1;
    int h = (GH+GAP)*(rows+1);
    
    // Both the size and the preferred size are set so that the scroll pane picks up the new height
    // after revalidate.
    setSize( w, h );
    setPreferredSize( new Dimension( w, h ) );
    this.revalidate();
  }
  
  public char getSelectedGlyphCode()
  {
    // Returns 0 when no cell is selected.
    return clickedCell != null ? (char)clickedCell.code : 0;
  }
  
  /**
   * Searches only the cells from the last paint. If none matches, for example before the first
   * paint, selectedGlyph is still applied at the next paint.
   */
  public void setSelectedGlyphCode( int c )
  {
    selectedGlyph = c;
    GlyphCell cell;
    for(int i=0;i<cells.size();i++)
    {
      cell = (GlyphCell)cells.get( i );
      if(cell.code == c)
      {
        this.clickedCell = cell;
        return;
      }
    }
  }

  public void paintTTF(Graphics2D g2, int w, int h)
  {
    g2.setBackground( Color.white );
    g2.clearRect( 0, 0, w, h );
    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON );
    FontRenderContext frc = new FontRenderContext( null, false, true );   // no-AA
    char[] cs = new char[1];
    // drawString takes the baseline as y, so the first row's baseline starts one cell height down
    // and each cell extends upward from it.
    int sx = GAP,  sy = GH+GAP;
    cols = Math.max( 1, (w-GAP)/(GW+GAP) );
    int gc = 0;     // glyph-cell index
    cells.clear();

    // Carries the selection across a repaint: the clicked cell's code, else selectedGlyph.
    // clickedCell is then rebound to the new cell with that code, and code 0 counts as no
    // selection.
    int selectedChar = clickedCell == null ? 0 : clickedCell.code;
    if ( selectedChar == 0 && this.selectedGlyph >= 0 )  selectedChar = selectedGlyph;
    clickedCell = null;
    
    AffineTransform atf = g2.getTransform();
    Font bkfont = g2.getFont();
    Color bkcolor = g2.getColor();
    // The font is derived at GW points so the glyphs match the cell size.
    Font ttfd = ttf.deriveFont(  (float)GW );
    g2.setFont( ttfd );
    g2.setColor( Color.blue );
    int gx, gy;

    // draw every displayable character in its own cell
    for (int i=0; i<65536; i++)
    {
      char c = (char)i;
      if( !ttfd.canDisplay(c) )   continue;
      
      g2.setTransform( atf );
      cs[0] = c;
      gx = sx + (GAP+GW)*(gc % cols);
      gy = sy + (GAP+GH)*(gc / cols);
      
      g2.drawString( Character.toString( (char)i ), gx, gy ); 
      gc++;
      
      GlyphCell cell = new GlyphCell();
      // Extends each cell by half a gap on each side, so neighbouring rectangles meet and a click
      // in a gap still hits a cell.
      cell.cell = new Rectangle2D.Double( gx-GAP/2, gy-GAP/2-GH, GW+GAP, GH+GAP );
      cell.code = c;
      cells.add( cell );

      if(selectedChar != 0 && selectedChar == c )
        this.clickedCell = cell;
    }
    
    // Restores the caller's font and colour.
    g2.setFont( bkfont );
    g2.setColor( bkcolor );
  }
  
  private void paintGlyphs(int w, int h)
  {
    if(ttf == null)  return;

    Graphics2D g2 = null;
    // Reuses the cached image when the size is unchanged and no redraw was forced, so a click only
    // repaints the highlight overlay.
    if (!forceRepaint && image != null &&
        image.getWidth() == w && image.getHeight() == h)  return;
    
    if (image!=null)   image.flush();
    image = null;
    image = new BufferedImage( w, h,
        java.awt.image.BufferedImage.TYPE_INT_RGB );
    g2 = image.createGraphics();

    paintTTF( g2, w, h );
    g2.dispose();
    forceRepaint = false;
  }


  protected void paintComponent( Graphics g )
  {
    // Nothing is drawn until a font is set or while the panel has no size.
    if(ttf==null)  return;
    Graphics2D g2 = (Graphics2D)g;
    int w = getWidth();
    int h = getHeight();
    if(w==0&&h==0)  return;
    
    paintGlyphs(w,h);
    g2.drawImage( image, 0, 0, null );
    
    // The highlight is drawn over the cached image on every paint, so a change of selection needs
    // only repaint().
    if (this.clickedCell != null)
    {
      g2.setColor( HC );
      g2.fill( this.clickedCell.cell );
    }
  }
  
  private void jbInit() throws Exception
  {
    // Null layout: the panel's size is set only by updatePreferredSize.
    this.setLayout( null );
    this.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        this_mouseClicked( e );
      }
    } );
    this.addComponentListener( new ComponentAdapter()
    { public void componentResized( ComponentEvent e )
      { this_componentResized( e );
      }
    } );
  }
  
  /**
   * Returns the font's properties as text, one key=value pair per line.
   */
  public static String getFontInfo(Font f)
  {
    StringBuffer sb = new StringBuffer( 1024 );
    sb.append( "family="+f.getFamily() +"\n" ); 
    sb.append( "font name="+f.getFontName() +"\n" ); 
    sb.append( "missing glyph code="+f.getMissingGlyphCode() +"\n" ); 
    sb.append( "name="+f.getName() +"\n" ); 
    sb.append( "num glyphs="+f.getNumGlyphs() +"\n" ); 
    sb.append( "ps name="+f.getPSName() +"\n" ); 
    sb.append( "size="+f.getSize() + ", size2D=" +f.getSize2D() + "\n" ); 
    return sb.toString();
  }

  private void this_componentResized( ComponentEvent e )
  {
    updatePreferredSize();
    repaint();
  }
  
  public void setFontData(byte[] fontData)
  {
    this.fontData = fontData;
  }
  
  public byte[] getFontData()
  {
    return this.fontData;
  }
  
  public static class GlyphCell
  {
    public Rectangle2D cell;
    public int code;
  }
    

  /**
   * Hit-tests the cells from the last paint in drawing order, and the first containing cell wins.
   * selectedGlyph is cleared so an earlier programmatic selection cannot return at the next paint.
   */
  private void this_mouseClicked( MouseEvent e )
  {
    int x= e.getX();
    int y = e.getY();
    GlyphCell cell;
    for(int i=0;i<cells.size();i++)
    {
      cell = (GlyphCell)cells.get( i );
      if(cell.cell.contains( x, y ))
      {
        count = 0;
        this.clickedCell = cell;
        this.selectedGlyph = -1;
        repaint();
        return;
      }
    }
    // A click outside every cell clears the selection.
    this.clickedCell = null;
    repaint();
  }

}
