/*
 * Reduces a true-color image to a 256-color or 16-color indexed image by median-cut quantization.
 * Pixels are counted into a 32×32×32 histogram keyed on the top five bits of each channel. A list
 * of Cube boxes over that histogram is then split until the palette is full or no box can split;
 * each pass takes the oldest box and cuts it along its widest axis at the pixel median. Each box's
 * count-weighted mean becomes a palette entry, and a table mapping each histogram cell to its
 * palette slot lets every pixel be indexed with one lookup. An optional transparent color replaces
 * the palette entry of the box that holds it and can become the color model's transparent index.
 */
package oracle.sdovis.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * All methods are static and keep no state between calls; each call builds its own histogram,
 * boxes and tables.
 */
public class Quantizer {

// Macro defines
  private static final int RGB_HIST_DEPTH = 5; // ie, 32 centers, 32 bins
  private static final int ARGB_HIST_DEPTH = 4; // ie, 16 centers, 16 bins
// Don't set RGB_HIST_DEPTH > 5 unless you change histogram data structure

// Methods to perform static binary split
  public static RenderedImage rgb24to8( RenderedImage inputImage ) {
    return rgb24to8( inputImage, false, 1, null, false );
  }
  /**
   * The transparent color's palette slot gets its exact RGB, but the color model is given no
   * transparent index.
   */
  public static RenderedImage rgb24to8( RenderedImage inputImage, 
                                        Color transparentColor ) {
    return rgb24to8( inputImage, false, 1, transparentColor, false );
  }
  /**
   * exactTransparency asks that the transparent color's slot also be marked transparent in the
   * color model; the check below can still drop that request.
   */
  public static RenderedImage rgb24to8( RenderedImage inputImage, 
                                        Color transparentColor, 
                                        boolean exactTransparency ) {
    return rgb24to8( inputImage, // RenderedImage image
                     false,      // boolean backToSource
                     1,          // int skip,
                     transparentColor,
                     exactTransparency );
  }
  /**
   * With backtoSource false, computeRGBLUTMedian returns the cell-to-slot table in holder, so
   * pixels are mapped by lookup; with true, index stays null and quantize24Bits does a
   * nearest-color search instead. skip is the pixel stride used when sampling the histogram.
   */
  private static RenderedImage rgb24to8( RenderedImage inputImage, 
                                         boolean backtoSource, int skip,
                                         Color transparentColor, 
                                         boolean alternateTransparency ) {
    Object[] holder = null;
    if ( !backtoSource ) holder = new Object[1];
// Colors...
    int[] transparentColorIndex = alternateTransparency?new int[1]:null;
    byte[][] lut = computeRGBLUTMedian( inputImage, skip, 256, holder,
                                        transparentColor, transparentColorIndex );
    byte[][][] index = (byte[][][])null;
    if ( !backtoSource ) index = (byte[][][])holder[0];
    // The slot starts at 0, so a value of 0 can mean either slot 0 or that no box held the color.
    // Comparing slot 0 with the requested color tells these apart; on a mismatch, no transparent
    // index is set.
    if ( transparentColor != null &&
         transparentColorIndex != null &&
         transparentColorIndex[0] == 0 ) {
      int red = transparentColor.getRed();
      int grn = transparentColor.getGreen();
      int blu = transparentColor.getBlue();
      // Palette bytes are signed, so values above 127 come back negative, and 256 is added to
      // recover 0..255 before comparing.
      int lred = lut[0][0];
      int lgrn = lut[1][0];
      int lblu = lut[2][0];
      if ( lred < 0 ) lred += 256;
      if ( lgrn < 0 ) lgrn += 256;
      if ( lblu < 0 ) lblu += 256;
      if ( red != lred || grn != lgrn || blu != lblu )
        alternateTransparency = false;
    }
    // The palette always has ncells entries, even when fewer boxes were made; the unused slots
    // stay black (all zero).
    IndexColorModel icm = null;
    if ( alternateTransparency ) {
      icm = new IndexColorModel( 8,           // int bits
                                 lut[0].length, lut[0], lut[1], lut[2], // rgb[]
                                 transparentColorIndex[0] //transparencyIndex
                                 );
    }
    else {
      icm = new IndexColorModel( 8,           // int bits
                                 lut[0].length, lut[0], lut[1], lut[2] // rgb[]
                                 );
    } // alternateTransparency
    BufferedImage indexImage = new BufferedImage( 
                                 inputImage.getWidth(), 
                                 inputImage.getHeight(),
                                 BufferedImage.TYPE_BYTE_INDEXED, icm);
    quantize24Bits( inputImage, indexImage, lut, index );
    return indexImage;
  }
  /**
   * Produces a 16-color indexed image without any transparent color.
   */
  public static RenderedImage rgb24to4( RenderedImage inputImage ) {
    return rgb24to4( inputImage, false, 1, null );
  }
  private static RenderedImage rgb24to4( RenderedImage inputImage,
                                         boolean backtoSource, int skip,
                                         Color transparentColor ) {
    Object[] holder = null;
    if ( !backtoSource ) holder = new Object[1];
// Colors...
    byte[][] lut = computeRGBLUTMedian( inputImage, skip, 16, holder, 
                                        transparentColor );
    byte[][][] index = (byte[][][])null;
    if ( !backtoSource ) index = (byte[][][])holder[0];
// Now create a lut colormodel and quantized image
    IndexColorModel icm = new IndexColorModel( 
                              4,              // Integer bits (number of bits)
                              lut[0].length,  // Integer size (number of colors)
                              lut[0], lut[1], lut[2] // byte r, g, b
                              );
    BufferedImage indexImage = new BufferedImage( 
                                 inputImage.getWidth(), 
                                 inputImage.getHeight(),
                                 BufferedImage.TYPE_BYTE_INDEXED, icm);
    quantize24Bits( inputImage, indexImage, lut, index );
    return indexImage;
  }
  /**
   * Convenience form for callers that don't need the transparent slot's index.
   */
  private static byte[][] 
    computeRGBLUTMedian( RenderedImage inputImage, 
                         int skip, int ncells, Object[] lut15, 
                         Color transparentColor ) {
    return computeRGBLUTMedian( inputImage, skip, ncells, lut15, 
                                transparentColor, null );
  }
  /**
   * Returns a 3×ncells palette whose rows are red, green and blue. When lut15 is non-null, it also
   * stores in lut15[0] a 32×32×32 byte table giving each histogram cell's palette slot. When
   * transIndex is non-null, it receives the slot assigned to transparentColor.
   */
  private static byte[][] 
    computeRGBLUTMedian( RenderedImage inputImage, 
             int skip, int ncells, Object[] lut15, Color transparentColor,
             int[] transIndex ) {
// create and initialize histogram
    int[][][] histo = new int[1<<RGB_HIST_DEPTH][1<<RGB_HIST_DEPTH][1<<RGB_HIST_DEPTH]; // 32 x 32 x 32 x int (= 128K)
    fillRGBHistogram( inputImage, histo, skip );
// initialize cube list    
    Cube[] cubes = new Cube[ncells];
    // The root box spans every cell; its constructor then shrinks it to the occupied cells.
    cubes[0] = new Cube(0,0, 0, 31,31,31, histo);
    int numberCubes = 1;
// begin binary split loop
    while ( numberCubes < ncells ) {
      int nc = -1;
      int generation = Integer.MAX_VALUE; // ie, 2^31 - 1
      for( int i = 0; i < numberCubes; i++ ) {
        if ( cubes[i].generation < generation && cubes[i].canSplit() ) {
          nc = i;
          generation = cubes[nc].generation;
        }
      }
      // No box can split, so the palette ends with fewer than ncells colors.
      if ( nc < 0 ) break;
      int plane = cubes[nc].findSplit();
      // findSplit returns 0 only when canSplit is false, and the selection above has already ruled
      // that out.
      if ( plane == 0 ) throw new RuntimeException("Cube split inconsistency");
      switch (plane) {
       	// Each split shrinks cubes[nc] in place and appends its other half, so numberCubes never
       	// exceeds ncells.
       	case 1: cubes[numberCubes++] = cubes[nc].splitRed(histo);
		        break;
      	case 2: cubes[numberCubes++] = cubes[nc].splitGreen(histo);
		        break;
      	case 3: cubes[numberCubes++] = cubes[nc].splitBlue(histo);
		        break;
      }
    } // while
// Compute cube colors to generate color lut
    byte[][] lut = new byte[3][ncells];
    // Palette slot i takes box i's mean color, packed as 0xRRGGBB.
    for(int i = 0; i < numberCubes; i++) {
        int col = cubes[i].color(histo);
        lut[0][i] = (byte)((col >> 16)&0xff);       // *_reds
        lut[1][i] = (byte)((col >>  8)&0xff);       // *_grns
        lut[2][i] = (byte)((col)&0xff);             // *_blus
    }
    if ( transparentColor != null ) {
      // The shift is 8 - 5 = 3, so a transparent red of 200 maps to cell 25.
      int bitShift = 8 - numColorsToBits(histo.length);
      int ired = transparentColor.getRed();
      int igrn = transparentColor.getGreen();
      int iblu = transparentColor.getBlue();
      int jred = ired>>bitShift;
      int jgrn = igrn>>bitShift;
      int jblu = iblu>>bitShift;
      // Boxes are disjoint, so at most one box matches, and its slot gets the exact color in place
      // of the mean. If the color's cell held no pixels, it may lie in no box, and the palette is
      // then left unchanged.
      for( int i = 0; i < numberCubes; i++ ) { // Find transparent color
        if ( cubes[i].inCube( jred, jgrn, jblu ) ) {
          lut[0][i] = (byte)ired;
          lut[1][i] = (byte)igrn;
          lut[2][i] = (byte)iblu;
          if ( transIndex != null )
            transIndex[0] = i;
          break;
        }
      }
    }
    // Every cell that received a pixel lies in exactly one box; empty cells outside all boxes keep
    // slot 0.
    if ( lut15 != null ) { // 5-bit per channel lookup from histogram cell to lut index
      byte[][][] temp = new byte[ 1<<RGB_HIST_DEPTH ][ 1<<RGB_HIST_DEPTH ][ 1<<RGB_HIST_DEPTH ];
      for( int i = 0; i < numberCubes; i++ )
        for ( int r = cubes[i].rmin; r <= cubes[i].rmax; r++ )
          for ( int g = cubes[i].gmin; g <= cubes[i].gmax; g++ )
            for ( int b = cubes[i].bmin; b <= cubes[i].bmax; b++ )
              temp[r][g][b] = (byte)i;
      lut15[0] = temp;
    }
    return lut;
  }
  /**
   * Reads the image one row at a time; rmin/rmax hold the x bounds and gmin/gmax the y bounds.
   * Only the first three bands are counted, and each sample is assumed to be in 0..255. skip
   * samples every skip-th row and column.
   */
  private static void 
    fillRGBHistogram( RenderedImage image, int[][][] histo, int skip ) {
// loop variables
    int rmin = image.getMinX();
    int gmin = image.getMinY();
    int rmax = rmin + image.getWidth() - 1;
    int gmax = gmin + image.getHeight() - 1;
    int numBands = image.getSampleModel().getNumBands();
    if ( numBands < 3 )
      throw new RuntimeException("Insufficient bit depth in fillRGBHistogram input image");
    // This buffer holds one full row of interleaved samples.
    int[] data = new int[ numBands*(rmax-rmin+1) ];
    
// Get the raw data from the image and create the histogram
    int j = 8 - numColorsToBits(histo.length);
    int yy = skip; // same as y-increment
    int xx = numBands*skip; // same as x-increment
    // The bound works out to gmax + 1, so the last row is included.
    for(int irow = gmin; irow < gmin + gmax-gmin+1; irow += yy) {
      image.getData( new java.awt.Rectangle(rmin,irow,rmax-rmin+1,1) )
           .getPixels(rmin,irow,rmax-rmin+1,1,data);
      int i;
      for( i = 0; i < data.length; i += xx ) {
        int r = (data[i  ])>>j;
        int g = (data[i+1])>>j;
        int b = (data[i+2])>>j;
        histo[r][g][b]++;
      }
    }
  }
  /**
   * Writes each pixel's palette slot into band 0 of indexImage. If index is non-null, the slot
   * comes from the cell table. Otherwise a nearest-color search over lut runs, and its results are
   * cached in a Hashtable keyed by exact RGB, so each distinct color is searched only once.
   */
  private static void 
    quantize24Bits( RenderedImage inputImage, BufferedImage indexImage, 
                  byte[][] lut, byte[][][] index ) {
    int j = 0;
    if ( index != null )
      j = 8 - numColorsToBits(index.length);
    Hashtable table = null;
    if ( index == null ) table = new Hashtable();
    int nbands = inputImage.getSampleModel().getNumBands();
    if ( nbands < 3 )
      throw new RuntimeException("Insufficient bit depth in quantize24Bits input image");
    int rmin = inputImage.getMinX(); // x origin
    int gmin = inputImage.getMinY(); // y origin
    int xrez = inputImage.getWidth();
    int yrez = inputImage.getHeight();
    int[] data = new int[ nbands*xrez ];
    WritableRaster wr = indexImage.getRaster();
// Loop through scanlines
    int row = 0;
    // Input rows start at the image's minY, but output rows start at 0, so a non-zero origin ends
    // up at indexImage's top-left.
    for(int irow = gmin; irow < gmin + yrez; irow++) {
      inputImage.getData( new java.awt.Rectangle(rmin,irow,xrez,1) )
	             .getPixels(rmin,irow,xrez,1,data);
      for(int icol = 0, k = 0; k < nbands*xrez; k += nbands) {
        byte L;
        if ( index != null ) {
	        // Shifting each 8-bit sample right by j gives its histogram cell, and the table entry
	        // for that cell is the palette slot.
	        L = index[data[k]>>j][data[k+1]>>j][data[k+2]>>j];
        }
        else {
          int i = findNearestRGBIndex( data[k],data[k+1],data[k+2], lut, table );
          L = (byte)i;
        }
        wr.setSample( icol++, row, 0, L );
      }
      row++;
    } // for each scan line
  }
  /**
   * Uses squared RGB distance. The first exact match wins; otherwise the first smallest distance
   * wins, so ties go to the lower slot. The result is cached under the packed 24-bit RGB key.
   */
  private static int findNearestRGBIndex( int red, int grn, int blu, byte[][] lut,
                                        Hashtable table ) {
    Object o = null;
    Integer key = new Integer( (red<<16) | (grn<<8) | blu );
    Integer value = (Integer)table.get( key );
    if ( value != null ) return value.intValue();
    // The largest real distance is 3×255² = 195075, which is below this start value.
    int smallest = 3*256*256; // larger than any squared RGB distance
    int index = 0;
    for (int i = 0; i < lut[0].length; i++) {
        int distance =
            (red - (lut[0][i] & 0xff)) * (red - (lut[0][i] & 0xff)) +
            (grn - (lut[1][i] & 0xff)) * (grn - (lut[1][i] & 0xff)) +
            (blu - (lut[2][i] & 0xff)) * (blu - (lut[2][i] & 0xff)) ;
        if (distance == 0) { // ie, a perfect match
	        index = i;
	        break;
	      }
        else if (distance < smallest) {
	        smallest = distance;
	        index = i;
        }
    }
    table.put( key, new Integer( index ) );
    return index;
  }
  /**
   * Same search without a cache; it returns at the first exact match.
   */
  private static int findNearestRGBIndex( int red, int grn, int blu, byte[][] lut ) {
    int smallest = 3*256*256; // larger than any squared RGB distance
    int index = 0;
    for (int i = 0; i < lut[0].length; i++) {
        int distance =
            (red - (lut[0][i] & 0xff)) * (red - (lut[0][i] & 0xff)) +
            (grn - (lut[1][i] & 0xff)) * (grn - (lut[1][i] & 0xff)) +
            (blu - (lut[2][i] & 0xff)) * (blu - (lut[2][i] & 0xff)) ;
        if (distance == 0) { // ie, a perfect match
	        return i;
	      }
        else if (distance < smallest) {
	        smallest = distance;
	        index = i;
        }
    }
    return index;
  }

  /**
   * An axis-aligned box of histogram cells with inclusive bounds in 0..31. It also tracks
   * population, the pixel count inside it, and generation, the number of splits in its lineage.
   */
  static class Cube {
    int rmin;
    int rmax;
    int gmin;
    int gmax;
    int bmin;
    int bmax;

    int generation = 0;
    int population = 0;

/**
* True if the color, with each component shifted right by bitShift,
* falls within this cube's bounds.
*/
    boolean inCube( Color c, int bitShift ) {
      int ired = c.getRed();
      int igrn = c.getGreen();
      int iblu = c.getBlue();
      int jred = ired>>bitShift;
      int jgrn = igrn>>bitShift;
      int jblu = iblu>>bitShift;
      if ( jred < rmin || jred > rmax ||
           jgrn < gmin || jgrn > gmax ||
           jblu < bmin || jblu > bmax )
        return false;
      return true;
    }
    /**
     * Takes coordinates that are already shifted into histogram cells.
     */
    boolean inCube( int jred, int jgrn, int jblu ) {
      // iff they fall within region
      if ( jred < rmin || jred > rmax ||
           jgrn < gmin || jgrn > gmax ||
           jblu < bmin || jblu > bmax )
        return false;
      return true;
    }
    /**
     * shrink tightens the given region to its occupied cells and sums their counts into
     * population, which starts at zero.
     */
    Cube( int r1, int g1, int b1,
          int r2, int g2, int b2, int[][][] histo ) {
      rmin = r1; rmax = r2;
      gmin = g1; gmax = g2;
      bmin = b1; bmax = b2;
      shrink(histo);
    }
	/**
	 * Each channel is the count-weighted mean cell times scale (8 for 32 cells). For example, red
	 * cells 10 (3 pixels) and 11 (1 pixel) give 41×8/4 = 82.
	 */
	int color(int[][][] histo) {
      int scale = 256/histo.length; //assumes power of 2 dimensions
	  long sumRed, sumGrn, sumBlu; long totalsamples;
	  sumRed = sumGrn = sumBlu = 0; totalsamples = 0;
	  for(int r = rmin; r <= rmax; r++)
	    for(int g = gmin; g <= gmax; g++)
	      for(int b = bmin; b <= bmax; b++)
			if(histo[r][g][b] != 0) {
		  		sumRed += r*histo[r][g][b];
		  		sumGrn += g*histo[r][g][b];
		  		sumBlu += b*histo[r][g][b];
		  		totalsamples += histo[r][g][b];
			}
	  int red = (int)(sumRed*scale/totalsamples);
	  int grn = (int)(sumGrn*scale/totalsamples);
	  int blu = (int)(sumBlu*scale/totalsamples);
      // Only a mean exactly at the top cell (31×8 = 248) is raised to 255; other means stay at the
      // lower edge of their cells.
      int tableDepth = (histo.length-1)*scale;
	  if(red == tableDepth) red = 0xff;
	  if(grn == tableDepth) grn = 0xff;
	  if(blu == tableDepth) blu = 0xff;
	  return (red<<16)|(grn<<8)|(blu);

	}
    /**
     * Min trackers start at the old max and max trackers at the old min, so any occupied cell
     * moves them. population is added to here, so it must be zero on entry.
     */
    void shrink(int[][][] h) {
      int r1,g1,b1,r2,g2,b2;
      r1=rmax; g1=gmax; b1=bmax; r2=rmin; g2=gmin; b2=bmin;
      for(int r = rmin; r <= rmax; r++)
        for(int g=gmin; g <= gmax; g++)
          for(int b=bmin; b <= bmax; b++)
            if(h[r][g][b] != 0) {
              if(r < r1) r1=r; if(g < g1) g1=g; if(b < b1) b1=b;
              if(r > r2) r2=r; if(g > g2) g2=g; if(b > b2) b2=b;
              population+=h[r][g][b];
            }
      rmin = r1; gmin = g1; bmin = b1;
      rmax = r2; gmax = g2; bmax = b2;
    }
    /**
     * The box is already tight, so spanning more than one cell means at least two occupied cells.
     */
    boolean canSplit() {
      // Cannot if the cube is a single cell
      if ( rmax-rmin == 0 &&  gmax-gmin == 0 && bmax-bmin == 0 ) return false;
      // cannot if minimum population isn't satisfied
      if ( population < 2 ) return false;
      return true;
    }
    /**
     * Picks the axis with the largest extent, preferring green on ties, then red over blue.
     * Returns 1 for red, 2 for green, 3 for blue, or 0 if the box can't split.
     */
    int findSplit() {
	   int rwidth = rmax - rmin;
	   int gwidth = gmax - gmin;
	   int bwidth = bmax - bmin;
       if ( !canSplit() ) return 0;
	   if ( gwidth >= rwidth &&
	   	      gwidth >= bwidth )
  	       return 2; // green
	   if( rwidth >= bwidth )
	 	   return 1; // red
	   return 3; // blue
    }
	/**
	 * The new box takes red slices red..rmax and this box keeps rmin..red-1. Both halves are
	 * shrunk and both end with generation + 1.
	 */
	Cube splitRed(int[][][] h) {
	  int red;
      int halfpop;
	  // With only two slices, the cut falls between them.
	  if(rmax - rmin == 1) red = rmax;
	  else {
		halfpop = 0;
        population/=2; // Take half because we split into two separate cubes
        // Slices are summed until at least half the pixels are counted, leaving red one past that
        // slice. For example, with slices 0..3 holding 5, 1, 1 and 1 pixels, the half is 4; slice
        // 0 reaches 5, so red is 1 and the halves are 0..0 and 1..3. The red < rmax bound keeps
        // the upper half non-empty.
        for(red = rmin; red < rmax && halfpop < population; red++) {
		  for(int g = gmin; (g <= gmax && halfpop < population); g++)
		    for(int b = bmin; (b <= bmax && halfpop < population); b++)
			  halfpop += h[red][g][b];
        } // for red
	  }
	  // Ensures the lower half keeps at least slice rmin.
	  if (red == rmin) red++;
      Cube newCube = new Cube( red, gmin, bmin, rmax, gmax, bmax, h );
      newCube.generation = generation + 1;
      generation++;
	  // population is reset here because shrink adds to it.
	  population = 0;
      rmax = red - 1;
      shrink(h);
      return newCube;
	}
   /**
    * Same as splitRed, but along green.
    */
   Cube splitGreen(int[][][] h) {
	  int grn;
      int halfpop;
	  if(gmax - gmin == 1) grn = gmax;
	  else {
		halfpop = 0;
        population/=2; // Take half because we split into two separate cubes
        for(grn = gmin; grn < gmax && halfpop < population; grn++) {
		  for(int r = rmin; (r <= rmax && halfpop < population); r++)
		    for(int b = bmin; (b <= bmax && halfpop < population); b++)
			  halfpop += h[r][grn][b];
        } // for green
	  }
	  if (grn == gmin) grn++;
      Cube newCube = new Cube( rmin, grn, bmin, rmax, gmax, bmax, h );
      newCube.generation = generation + 1;
      generation++;
	  population = 0;
      gmax = grn - 1;
      shrink(h);
      return newCube;
	}
    /**
     * Same as splitRed, but along blue.
     */
    Cube splitBlue(int[][][] h) {
	  int blu;
      int halfpop;
	  if(bmax - bmin == 1) blu = bmax;
	  else {
		halfpop = 0;
        population/=2; // Take half because we split into two separate cubes
        for(blu = bmin; blu < bmax && halfpop < population; blu++) {
		  for(int r = rmin; (r <= rmax && halfpop < population); r++)
		    for(int g = gmin; (g <= gmax && halfpop < population); g++)
			  halfpop += h[r][g][blu];
        } // for blue
	  }
	  if (blu == bmin) blu++;
      Cube newCube = new Cube( rmin, gmin, blu, rmax, gmax, bmax, h );
      newCube.generation = generation + 1;
      generation++;
	  population = 0;
      bmax = blu - 1;
      shrink(h);
      return newCube;
	}
    public String toString() {
      return "(" + rmin + ", " + gmin + ", " + bmin + ") " + 
             "(" + rmax + ", " + gmax + ", " + bmax + "); " +
             "gen = " + generation + "; pop = " + population;
    }
  } //cube

/**
* Number of bits needed to index count colors.
*/
  private static int numColorsToBits( int count ) {
    int bits = 0;
    // Returns the ceiling of log2(count): 32 gives 5, 256 gives 8, and 1 gives 0. Starting from
    // count - 1 keeps exact powers of two from rounding up.
    count--;
    while ( count > 0 ) {
      count = (count&0x7fffffff)>>1;
      bits++;
    }
    return bits;
  }

} // Quantizer
