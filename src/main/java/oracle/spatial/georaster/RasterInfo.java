package oracle.spatial.georaster;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Store technical metadata information about the raster content
 * itself i.e cell depth, blocking, compression, etc.
 */
public class RasterInfo
{
   /** Identifier for the processing dimension of rows */
   public static final int ROW_DIMENSION = 0;

   /** Identifier for the processing dimension of columns */
   public static final int COLUMN_DIMENSION = 1;

   /** Identifier for the processing dimension of bands */
   public static final int BAND_DIMENSION = 2;

   /** Identifier for the processing dimension of vertical */
   public static final int VERTICAL_DIMENSION = 3;

   /** Identifier for the processing dimension of temporal */
   public static final int TEMPORAL_DIMENSION = 4;


   /**
    * These cell representation names are the accepted values for cellRepresentation;
    * validateContent compares against them with case-sensitive equals, so "point" in lower case is
    * reported as not valid.
    */
   private static final String CELL_REPRESENTION_POINT      = "POINT";
   private static final String CELL_REPRESENTION_SEGMENT    = "SEGMENT";
   private static final String CELL_REPRESENTION_TRIANGLE   = "TRIANGLE";
   private static final String CELL_REPRESENTION_SQUARE     = "SQUARE";
   private static final String CELL_REPRESENTION_RECTANGLE  = "RECTANGLE";
   private static final String CELL_REPRESENTION_CUBE       = "CUBE";
   private static final String CELL_REPRESENTION_TETRAHEDRON= "TETRAHEDRON";
   private static final String CELL_REPRESENTION_HEXAHEDRON = "HEXAHEDRON";
   public static final String CELL_REPRESENTION_UNDEFINED = "UNDEFINED";
   /**
    * Cell depth names are matched case-sensitively by getCellDepthBits and validateContent, but
    * case-insensitively when deciding whether to write an empty default element.
    */
   public static final String CELL_DEPTH_1BIT      = "1BIT";
   public static final String CELL_DEPTH_2BIT      = "2BIT";
   public static final String CELL_DEPTH_4BIT      = "4BIT";
   public static final String CELL_DEPTH_8BIT_U    = "8BIT_U";
   public static final String CELL_DEPTH_8BIT_S    = "8BIT_S";
   public static final String CELL_DEPTH_16BIT_U   = "16BIT_U";
   public static final String CELL_DEPTH_16BIT_S   = "16BIT_S";
   public static final String CELL_DEPTH_32BIT_U   = "32BIT_U";
   public static final String CELL_DEPTH_32BIT_S   = "32BIT_S";
   public static final String CELL_DEPTH_32BIT_REAL= "32BIT_REAL";
   public static final String CELL_DEPTH_64BIT_REAL= "64BIT_REAL";
   public static final String CELL_DEPTH_64BIT_COMPLEX = "64BIT_COMPLEX";
   public static final String CELL_DEPTH_128BIT_COMPLEX= "128BIT_COMPLEX";

   /**
    * The following CELL_DIMENSION_* are the dimension type names used
    * in the dimensionSize metadata
    */
   public static final String CELL_DIMENSION_ROW     = "ROW";
   public static final String CELL_DIMENSION_COLUMN  = "COLUMN";
   public static final String CELL_DIMENSION_VERTICAL= "VERTICAL";
   public static final String CELL_DIMENSION_BAND    = "BAND";
   public static final String CELL_DIMENSION_TEMPORAL= "TEMPORAL";
   /**
    * Compression names as written into and read from the compression/type element; the parser
    * stores whatever text it finds without checking it against this list.
    */
   public static final String COMPRESSION_NONE    = "NONE";
   public static final String COMPRESSION_RLE     = "RLE";
   public static final String COMPRESSION_JPEG_B  = "JPEG-B";
   public static final String COMPRESSION_JPEG_F  = "JPEG-F";
   public static final String COMPRESSION_DEFLATE = "DEFLATE";
   public static final String COMPRESSION_LT_MG2  = "LT-MG2";
   public static final String COMPRESSION_LT_MG3  = "LT-MG3";
   public static final String COMPRESSION_LT_JP2  = "LT-JP2";
   public static final String COMPRESSION_JP2_C   = "JP2-C";
   public static final String COMPRESSION_JP2_F   = "JP2-F";

   /**
    * BLOCKING_NONE relaxes BlockingDescriptionType validation: with it the block counts and block
    * sizes may be null.
    */
   public static final String BLOCKING_NONE    = "NONE";
   public static final String BLOCKING_REGULAR = "REGULAR";

   public static final String CELL_INTERLEVING_BSQ = "BSQ";
   public static final String CELL_INTERLEVING_BIL = "BIL";
   public static final String CELL_INTERLEVING_BIP = "BIP";

   public static final String PYRAMID_NONE         = "NONE";
   public static final String PYRAMID_INCREASE     = "INCREASE";
   public static final String PYRAMID_DECREASE     = "DECREASE";
   public static final String PYRAMID_BIDIRECTION  = "BIDIRECTION";

   public static final String RESAMPLING_NN        = "NN";
   public static final String RESAMPLING_BILINEAR  = "BILINEAR";
   public static final String RESAMPLING_CUBIC     = "CUBIC";
   public static final String RESAMPLING_AVERAGE4  = "AVERAGE4";
   public static final String RESAMPLING_AVERAGE16 = "AVERAGE16";


   //--- attributes ---

   private JGeoRasterMeta m_geoRasterMeta = null;

   /**
    * Identifies the primitive used to represent the cell referred by a value
    * (POINT, SEGMENT, TRIANGLE, SQUARE, RECTANGLE, CUBE, TETRAHEDRON, HEXAHEDRON, UNDEFINED)
    */
   private String m_cellRepresentation;

   /**
    * True only when the cellRepresentation element was present but empty; lets getXMLString write
    * the element back empty instead of spelling out UNDEFINED.
    */
   private boolean m_cellRepresentationDefault = false;

   /**
    * The cell data type for each value (1BIT, 2BIT, 4BIT, 8BIT_U, 8BIT_S, 16BIT_U, 16BIT_S,
    * 32BIT_U, 32BIT_S, 32BIT_REAL, 64BIT_REAL, 64BIT_COMPLEX, 128BIT_COMPLEX)
    */
   private String m_cellDepth;

   /**
    * True only when the cellDepth element was read empty and 8BIT_U was filled in, so the output
    * can reproduce the empty element.
    */
   private boolean m_cellDepthDefault = false;

   /**
    * Pixel value assigned as nodata
    */
   private Double m_NODATA;

   /**
    * Specifies the number of processing dimensions (e.g. row, column, band)
    */
   private Integer m_totalDimensions;

   /**
    * True only when totalDimensions was read empty and 2 was filled in.
    */
   private boolean m_totalDimensionsDefault = false;

   /**
    * Specifies the number of cells per processing dimension.
    */
   private DimensionSizeType m_dimensionSize;

   /**
    * Specifies the raster coordinates of the upper-left corner of the
    * raster object being analyzed.
    */
   private CellCoordinateType m_ULTCoordinate;

   /**
    * Blocking information.
    */
   private BlockingDescriptionType m_blocking;

   /**
    * Indicates how rows, columns and bands are organized in the cell data.
    */
   private String m_interleaving;

   /**
    * True only when interleaving was read empty and BSQ was filled in.
    */
   private boolean m_interleavingDefault = false;

   /**
    * Pyramid information
    */
   private PyramidDescriptionType m_pyramid;

   /**
    * Compression information
    */
   private CompressionDescriptionType m_compression;


   //--- methods ---

   /** Prevents uninitialized instance */
   private RasterInfo()
   {
   }

   /**
    * Constructor.
    * @param jGeoRasterMeta Metadata parent
    */
   protected RasterInfo( JGeoRasterMeta jGeoRasterMeta )
   {
      // Every RasterInfo keeps its parent metadata object, and is fully initialised before use so
      // the sub-objects the getters and setters reach into are never null.
      m_geoRasterMeta = jGeoRasterMeta;
      // Must run after the parent is stored; it creates the dimension, coordinate, blocking,
      // pyramid and compression holders that every accessor below dereferences.
      initialize();
   }


   /**
    * Identifies the primitive used to represent the cell referred by a value
    * @return a String with the cell representation: POINT, SEGMENT, TRIANGLE, SQUARE,
    *    RECTANGLE, CUBE, TETRAHEDRON, HEXAHEDRON, UNDEFINED (default)
    */
   public String getCellRepresentation( )
   {
      // UNDEFINED until a parse or setter replaces it, since initialize sets it that way.
      return( m_cellRepresentation );
   }

   /**
    * Set the cell representation
    * @param cellRepresentation a String with the cell representation: POINT, SEGMENT, TRIANGLE, SQUARE,
    *    RECTANGLE, CUBE, TETRAHEDRON, HEXAHEDRON, UNDEFINED (default)
    */
   protected void setCellRepresentation( String cellRepresentation )
   {
      // No check is made here; an unlisted value is stored and only reported later by
      // validateContent.
      m_cellRepresentation = cellRepresentation;
   }


   /**
    * Returns the cell data type for each value
    * @return a String with the cell depth: 1BIT, 2BIT, 4BIT, 8BIT_U (default),
    *       8BIT_S,  16BIT_U, 16BIT_S, 32BIT_U, 32BIT_S, 32BIT_REAL, 64BIT_REAL
    */
   public String getCellDepth( )
   {
      // Null after initialize until a cellDepth element is parsed or the setter is called.
      return( m_cellDepth );
   }

   /**
    * Set the cell data type for each value
    * @param cellDepth the the cell depth: 1BIT, 2BIT, 4BIT, 8BIT_U (default),
    *       8BIT_S,  16BIT_U, 16BIT_S, 32BIT_U, 32BIT_S, 32BIT_REAL, 64BIT_REAL
    */
   protected void setCellDepth( String cellDepth )
   {
      // Setting a value here leaves m_cellDepthDefault untouched, so a value of 8BIT_U set after
      // an empty element was parsed is still written back as an empty element.
      m_cellDepth = cellDepth;
   }

   /**
    * Returns the number of bits for cellDepth
    * @return ranges from 1 to 128, or -1 if the cell depth is unknown
    */
   public int getCellDepthBits( )
   {
      // Requires m_cellDepth to be non-null. Signed and unsigned variants of a width give the same
      // count, for example 16BIT_S and 16BIT_U both give 16.
      if ( m_cellDepth.equals(CELL_DEPTH_1BIT))
      {
         return( 1 );
      } else
      {
         if ( m_cellDepth.equals(CELL_DEPTH_2BIT))
         {
            return( 2 );
         } else
         {
            if ( m_cellDepth.equals(CELL_DEPTH_4BIT))
            {
               return( 4 );
            } else
            {
               if ( m_cellDepth.equals(CELL_DEPTH_8BIT_U ))
               {
                  return( 8 );
               } else
               {
                  if ( m_cellDepth.equals(CELL_DEPTH_8BIT_S ))
                  {
                     return( 8 );
                  } else
                  {
                     if ( m_cellDepth.equals(CELL_DEPTH_16BIT_U ))
                     {
                        return( 16 );
                     } else
                     {
                        if ( m_cellDepth.equals(CELL_DEPTH_16BIT_S ))
                        {
                           return( 16 );
                        } else
                        {
                           if ( m_cellDepth.equals(CELL_DEPTH_32BIT_U ))
                           {
                              return( 32 );
                           } else
                           {
                              if ( m_cellDepth.equals(CELL_DEPTH_32BIT_S ))
                              {
                                 return( 32 );
                              } else
                              {
                                 if ( m_cellDepth.equals(CELL_DEPTH_32BIT_REAL))
                                 {
                                    return( 32 );
                                 } else
                                 {
                                    if ( m_cellDepth.equals(CELL_DEPTH_64BIT_REAL ))
                                    {
                                       return( 64 );
                                    } else
                                    {
                                       // A complex cell counts the bits of both parts, so
                                       // 64BIT_COMPLEX gives 64, the same as 64BIT_REAL.
                                       if ( m_cellDepth.equals(CELL_DEPTH_64BIT_COMPLEX))
                                       {
                                          return( 64 );
                                       } else
                                       {
                                          if ( m_cellDepth.equals(CELL_DEPTH_128BIT_COMPLEX ))
                                          {
                                             return( 128 );
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached for any name not matched exactly, including a differently cased name such as
      // "8bit_u".
      return( -1 );
   }

   /**
    * Returns the cell data value assigned as nodata
    * @return a Double with the pixel value assigned as nodata
    */
   protected Double getNODATA( )
   {
      // Null when no NODATA element was parsed, or when its text could not be read as a number.
      return( m_NODATA );
   }

   /**
    * Set the cell data value assigned as nodata
    * @param NODATA a Double with the pixel value assigned as nodata
    */
   protected void setNODATA( Double NODATA )
   {
      m_NODATA = NODATA;
   }

   /**
    * Returns the number of processing dimentions (e.g.: rows, columns, bands, zlevels, hyperdimensions)
    * @return a Integer with the total number of processing dimentions. The minimum
    *  value accepted is 1 (one) and the max is 5 (five)
    */
   public Integer getTotalDimensions( )
   {
      return( m_totalDimensions );
   }

   /**
    * Set the number of processing dimentions (e.g.: rows, columns, bands, zlevels, hyperdimensions)
    * @param totalDimensions a Integer with the total number of processing dimentions. The minimum
    *  value accepted is 1 (one) and the max is 5 (five)
    */
   protected void setTotalDimensions( Integer totalDimensions )
   {
      // The value is not range-checked here; validateContent reports anything outside 1 to 5.
      m_totalDimensions = totalDimensions;

      // A two-dimensional raster has only rows and columns, so any band size is dropped and the
      // dimensionSize output will carry no BAND entry. Requires a non-null argument.
      if ( totalDimensions.intValue() == 2 )
      {
         // Clearing the flag as well keeps a later band size of 1 from being written back as an
         // empty element.
         m_dimensionSize.m_bandDimensionSize = null; // cleanup
         m_dimensionSize.m_bandDimensionSizeDefault = false; // cleanup
      }
   }


   /**
    * Returns the number of cells of a processing dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION, RasterInfo.BAND_DIMENSION, RasterInfo.VERTICAL_DIMENSION,
    *    RasterInfo.TEMPORAL_DIMENSION
    * @return a Long with the size of the dimension, or null for an unknown dimension
    */
   public Long getDimensionSize( int dimension )
   {
      // Only the five dimension identifiers are recognised; any other value returns null rather
      // than throwing.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: return( m_dimensionSize.m_rowDimensionSize );
         case RasterInfo.COLUMN_DIMENSION: return( m_dimensionSize.m_columnDimensionSize );
         case RasterInfo.BAND_DIMENSION: return( m_dimensionSize.m_bandDimensionSize );
         case RasterInfo.VERTICAL_DIMENSION: return( m_dimensionSize.m_verticalDimensionSize );
         case RasterInfo.TEMPORAL_DIMENSION: return( m_dimensionSize.m_temporalDimensionSize );
         default: return( null );
      }
   }

   /**
    * Set the number of cells of a processing dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION, RasterInfo.BAND_DIMENSION, RasterInfo.VERTICAL_DIMENSION,
    *    RasterInfo.TEMPORAL_DIMENSION
    * @param size a Long with the size of the dimension
    */
   protected void setDimensionSize( int dimension, Long size )
   {
      // An unrecognised dimension is ignored silently and nothing is stored.
      switch ( dimension )
      {
         // Setting a size directly does not clear that dimension's default flag.
         case RasterInfo.ROW_DIMENSION: m_dimensionSize.m_rowDimensionSize = size; break;
         case RasterInfo.COLUMN_DIMENSION: m_dimensionSize.m_columnDimensionSize = size; break;
         case RasterInfo.BAND_DIMENSION: m_dimensionSize.m_bandDimensionSize = size; break;
         case RasterInfo.VERTICAL_DIMENSION: m_dimensionSize.m_verticalDimensionSize = size; break;
         case RasterInfo.TEMPORAL_DIMENSION: m_dimensionSize.m_temporalDimensionSize = size; break;
      }
   }


   /**
    * Gets the upper-left corner (ULT) raster coordinate
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION, RasterInfo.BAND_DIMENSION, RasterInfo.VERTICAL_DIMENSION,
    *    RasterInfo.TEMPORAL_DIMENSION
    * @return the pixel coordinate for the upper-left corner of the considered raster object
    */
   public Long getULTCoordinate( int dimension )
   {
      // Returns null both for an unknown dimension and for a known dimension whose coordinate was
      // never set.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: return( m_ULTCoordinate.m_row );
         case RasterInfo.COLUMN_DIMENSION: return( m_ULTCoordinate.m_column );
         case RasterInfo.BAND_DIMENSION: return( m_ULTCoordinate.m_band );
         case RasterInfo.VERTICAL_DIMENSION: return( m_ULTCoordinate.m_vertical );
         case RasterInfo.TEMPORAL_DIMENSION: return( m_ULTCoordinate.m_temporal );
         default: return( null );
      }
   }

   /**
    * Sets the upper-left corner (ULT) raster coordinate
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION, RasterInfo.BAND_DIMENSION, RasterInfo.VERTICAL_DIMENSION,
    *    RasterInfo.TEMPORAL_DIMENSION
    * @param coordinate a Long with the pixel coordinate for the upper-left corner of the considered raster object
    */
   public void setULTCoordinate( int dimension, Long coordinate )
   {
      // An unrecognised dimension is ignored silently.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: m_ULTCoordinate.m_row = coordinate; break;
         case RasterInfo.COLUMN_DIMENSION: m_ULTCoordinate.m_column = coordinate; break;
         case RasterInfo.BAND_DIMENSION: m_ULTCoordinate.m_band = coordinate; break;
         case RasterInfo.VERTICAL_DIMENSION: m_ULTCoordinate.m_vertical = coordinate; break;
         case RasterInfo.TEMPORAL_DIMENSION: m_ULTCoordinate.m_temporal = coordinate; break;
      }
   }


   /**
    * Returns the blocking type (NONE or REGULAR)
    * @return a String with the blocking type.
    */
   public String getBlockingType( )
   {
      // Null until a blocking/type element is parsed or the setter is called; validate rejects
      // null.
      return( m_blocking.m_type );
   }

   /**
    * Set the blocking type (NONE or REGULAR)
    * @param blockingType a String with the blocking type.
    */
   protected void setBlockingType( String blockingType )
   {
      // Switching to a type other than NONE makes validate and getXMLString require the row and
      // column block counts and sizes.
      m_blocking.m_type = blockingType;
   }


   /**
    * Returns the total number of blocks along a dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION,  RasterInfo.BAND_DIMENSION
    * @return a Long with the total number of blocks, or null for an unknown dimension
    */
   public Long getTotalBlockNumber( int dimension )
   {
      // Blocking is described only along rows, columns and bands; vertical and temporal
      // identifiers return null.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: return( m_blocking.m_totalRowBlocks );
         case RasterInfo.COLUMN_DIMENSION: return( m_blocking.m_totalColumnBlocks );
         case RasterInfo.BAND_DIMENSION: return( m_blocking.m_totalBandBlocks );
         default: return( null );
      }
   }

   /**
    * Sets the total number of blocks along a dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION,  RasterInfo.BAND_DIMENSION
    * @param blockNumber a Long with the total number of blocks
    */
   protected void setTotalBlockNumber( int dimension, Long blockNumber )
   {
      // Vertical and temporal identifiers are ignored silently.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: m_blocking.m_totalRowBlocks = blockNumber; break;
         case RasterInfo.COLUMN_DIMENSION: m_blocking.m_totalColumnBlocks = blockNumber; break;
         case RasterInfo.BAND_DIMENSION: m_blocking.m_totalBandBlocks = blockNumber; break;
      }
   }


   /**
    * Returns the block size along a dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION,  RasterInfo.BAND_DIMENSION
    * @return a Long with the block size, or null for an unknown dimension
    */
   public Long getBlockSize( int dimension )
   {
      // Vertical and temporal identifiers return null, as does any unknown identifier.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: return( m_blocking.m_rowBlockSize );
         case RasterInfo.COLUMN_DIMENSION: return( m_blocking.m_columnBlockSize );
         case RasterInfo.BAND_DIMENSION: return( m_blocking.m_bandBlockSize );
         default: return( null );
      }
   }

   /**
    * Sets the block size along a dimension
    * @param dimension the dimension of interest. valid values of RasterInfo.ROW_DIMENSION,
    *    RasterInfo.COLUMN_DIMENSION,  RasterInfo.BAND_DIMENSION
    * @param blocks a Long with the block size
    */
   protected void setBlocksSize( int dimension, Long blocks )
   {
      // Vertical and temporal identifiers are ignored silently.
      switch ( dimension )
      {
         case RasterInfo.ROW_DIMENSION: m_blocking.m_rowBlockSize = blocks; break;
         case RasterInfo.COLUMN_DIMENSION: m_blocking.m_columnBlockSize = blocks; break;
         case RasterInfo.BAND_DIMENSION: m_blocking.m_bandBlockSize = blocks; break;
      }
   }


   /**
    * Returns the interleaving
    * @return a String with the interleaving: BSQ, BIL or BIP
    */
   public String getInterleaving( )
   {
      // Null until parsed or set; validate and getXMLString both reject null.
      return( m_interleaving );
   }

   /**
    * Set the interleaving
    * @param interleaving a String with the interleaving: BSQ, BIL or BIP
    */
   protected void setInterleaving( String interleaving )
   {
      m_interleaving = interleaving;
   }

   /**
    * Returns the pyramid type
    * @return a String with: <code>PYRAMID_NONE, PYRAMID_INCREASE,
    * PYRAMID_DECREASE or PYRAMID_BIDIRECTION</code>
    */
   public String getPyramidType( )
   {
      // Null until a pyramid/type element is parsed or the setter is called; validate rejects
      // null.
      return( m_pyramid.m_type );
   }

   /**
    * Set the pyramid type
    * @param pyramidType a String type: PYRAMID_NONE, PYRAMID_INCREASE, PYRAMID_DECREASE
    *     or PYRAMID_BIDIRECTION
    */
   public void setPyramidType( String pyramidType )
   {
      // The pyramid type default flag is left unchanged here.
      m_pyramid.m_type = pyramidType;
   }

   /**
    * Returns the pyramid resampling method
    * @return a String with these possible values:
    *       RESAMPLING_NN, RESAMPLING_BILINEAR,
    *      RESAMPLING_CUBIC, RESAMPLING_AVERAGE4 or RESAMPLING_AVERAGE16
    */
   public String getPyramidResampling( )
   {
      // Null when no resampling element was parsed; in that case getXMLString omits the element.
      return( m_pyramid.m_resampling );
   }

   /**
    * Set the pyramid resampling method
    * @param pyramidResampling a String with pyramid resampling method:
    *       RESAMPLING_NN, RESAMPLING_BILINEAR,
    *      RESAMPLING_CUBIC, RESAMPLING_AVERAGE4 or RESAMPLING_AVERAGE16
    */
   protected void setPyramidResampling( String pyramidResampling )
   {
      m_pyramid.m_resampling = pyramidResampling;
   }

   /**
    * Returns the pyramid max level
    * @return a Long with the max level, 0 when an empty maxLevel was read
    */
   public Long getPyramidMaxLevel( )
   {
      // Null when no maxLevel element was parsed, and then the element is omitted from the output.
      return( m_pyramid.m_maxLevel );
   }

   /**
    * Sets the pyramid max level
    * @param maxLevel a Long with the max level
    */
   public void setPyramidMaxLevel( Long maxLevel )
   {
      m_pyramid.m_maxLevel = maxLevel;
   }

   /**
    * Returns the compression type
    * @return a String with the compression type: NONE, RLE, JPEG-B, JPEG-F, DEFLATE, LT-MG2, LT-MG3,
    *   LT-JP2, JP2-C or JP2-F
    */
   public String getCompressionType( )
   {
      // Null until a compression/type element is parsed or set; validate rejects null.
      return( m_compression.m_type );
   }

   /**
    * Set the compression type
    * @param compressionType a String with the compression type: NONE, RLE, JPEG-B,
    *   JPEG-F, DEFLATE, LT-MG2, LT-MG3, LT-JP2, JP2-C or JP2-F
    */
   public void setCompressionType( String compressionType )
   {
      m_compression.m_type = compressionType;
   }


   /**
    * Returns the compression quality
    * @return a Integer with the compression quality, or null if it is not set
    */
   public Integer getCompressionQuality( )
   {
      // Null when no quality element was parsed or its text was not an integer.
      return( m_compression.m_quality );
   }

   /**
    * Sets the compression quality.
    * @param quality an Integer with the compression quality
    */
   public void setCompressionQuality( Integer quality )
   {
      m_compression.m_quality = quality ;
   }



   /**
    * Initializes the object
    */
   protected void initialize( )
   {
      // Every field is reset, including the default flags, so calling this again before a new
      // parse leaves no values from an earlier document behind.
      m_cellRepresentation = CELL_REPRESENTION_UNDEFINED;
      m_cellRepresentationDefault = false;
      // Left null on purpose so validate can tell that no cellDepth element was read.
      m_cellDepth = null;
      m_cellDepthDefault = false;
      m_NODATA = null;
      m_totalDimensions = null;
      m_totalDimensionsDefault = false;
      // New holders replace any earlier ones, so references to the old sub-objects held elsewhere
      // no longer affect this object.
      m_dimensionSize = new DimensionSizeType();
      // The name passed here is the element name this coordinate holder uses.
      m_ULTCoordinate = new CellCoordinateType("ULTCoordinate");
      m_blocking = new BlockingDescriptionType();
      m_interleaving = null;
      m_interleavingDefault = false;
      m_pyramid = new PyramidDescriptionType();
      m_compression = new CompressionDescriptionType();
   }


   /**
    * Validates the content of the metadata object.
    * @return String with error messages. if the return is "" the object is valid
    */
   protected String validateContent( )
   {
      // An empty result means valid; each failed check appends one line ending in a newline, so
      // the messages can be shown together.
      String errors = "";

      // validating m_cellRepresentation
      if ( m_cellRepresentation.equals(CELL_REPRESENTION_POINT) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_SEGMENT) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_TRIANGLE) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_SQUARE) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_RECTANGLE) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_CUBE) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_TETRAHEDRON) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_HEXAHEDRON) ||
           m_cellRepresentation.equals(CELL_REPRESENTION_UNDEFINED) )
      {
         // is valid
      } else errors += "The rasterInfo/cellRepresentation is not valid.\n";

      // validating m_cellDepth
      if ( m_cellDepth.equals(CELL_DEPTH_1BIT) ||
           m_cellDepth.equals(CELL_DEPTH_2BIT) ||
           m_cellDepth.equals(CELL_DEPTH_4BIT) ||
           m_cellDepth.equals(CELL_DEPTH_8BIT_U) ||
           m_cellDepth.equals(CELL_DEPTH_8BIT_S) ||
           m_cellDepth.equals(CELL_DEPTH_16BIT_U) ||
           m_cellDepth.equals(CELL_DEPTH_16BIT_S) ||
           m_cellDepth.equals(CELL_DEPTH_32BIT_U) ||
           m_cellDepth.equals(CELL_DEPTH_32BIT_S) ||
           m_cellDepth.equals(CELL_DEPTH_32BIT_REAL) ||
           m_cellDepth.equals(CELL_DEPTH_64BIT_REAL) ||
           m_cellDepth.equals(CELL_DEPTH_64BIT_COMPLEX) ||
           m_cellDepth.equals(CELL_DEPTH_128BIT_COMPLEX) )
      {
         // is valid
      } else errors += "The rasterInfo/cellDepth is not valid.\n";

      // validating m_totalDimensions
      if ( m_totalDimensions.intValue() < 1 || m_totalDimensions.intValue() > 5 )
      {
         errors += "The rasterInfo/totalDimensions is not valid.\n";
      }

      return( errors );
   }


   /**
    * Validate the content of the object.
    * @return a boolean value indicating that the object is ok or not ok.
    * @exception GeoRasterException The exception description will have
    *  information about the first validation error.
    */
   boolean validate( ) throws GeoRasterException
   {
      // Checks run in a fixed order and stop at the first failure, so the exception names only the
      // first missing part.
      if ( m_cellRepresentation == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::cellRepresentation" );
      }

      if ( m_cellDepth == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::cellDepth" );
      }

      if ( m_totalDimensions == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::totalDimensions" );
      }

      // The sub-object's own validate may throw its own, more specific exception.
      if ( m_ULTCoordinate == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::ULTCoordinate" );
      } else m_ULTCoordinate.validate( );

      // With a blocking type other than NONE, this also requires the row and column block counts
      // and sizes.
      if ( m_blocking == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::blocking" );
      } else m_blocking.validate( );

      if ( m_interleaving == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::interleaving" );
      }

      if ( m_pyramid == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::pyramid" );
      } else m_pyramid.validate();

      if ( m_compression == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::compression" );
      } else m_compression.validate();

      // Only null checks are made here; value checks such as the dimension range are in
      // validateContent.
      return( true );
   }

   /**
    * Returns the content of the object
    * @return a String with the content of the object in XML format
    */
   String getXMLString( String blanks ) throws GeoRasterException
   {
      // blanks is the indentation prefix; each nested level adds two more spaces.
      String contentXML = blanks + "<rasterInfo>\n";

      if ( m_cellRepresentation == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::cellRepresentation" );
      } else
      {
         // Writes an empty element only when the value was filled in from an empty element and
         // still equals the default, so a parse followed by a write keeps the original empty
         // element.
         if ( m_cellRepresentation.equalsIgnoreCase(CELL_REPRESENTION_UNDEFINED) && m_cellRepresentationDefault )
         {
            contentXML += blanks + "  " + "<cellRepresentation></cellRepresentation>\n";
         } else contentXML += blanks + "  " + "<cellRepresentation>" + m_cellRepresentation + "</cellRepresentation>\n";
      }

      if ( m_cellDepth == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::cellDepth" );
      } else
      {
         if ( m_cellDepth.equalsIgnoreCase(CELL_DEPTH_8BIT_U ) && m_cellDepthDefault )
         {
            contentXML += blanks + "  " + "<cellDepth></cellDepth>\n";
         } else contentXML += blanks + "  " + "<cellDepth>" + m_cellDepth + "</cellDepth>\n";
      }

      // NODATA is optional and is written only when present.
      if ( m_NODATA != null )
      {
         contentXML += blanks + "  " + "<NODATA>" + m_NODATA.doubleValue() + "</NODATA>\n";
      }

      if ( m_totalDimensions == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::totalDimensions" );
      } else
      {
         // An empty totalDimensions element is reproduced only if the value is still 2.
         if ( m_totalDimensions.longValue() == 2L && m_totalDimensionsDefault )
         {
            contentXML += blanks + "  " + "<totalDimensions></totalDimensions>\n";
         } else contentXML += blanks + "  " + "<totalDimensions>" + m_totalDimensions.longValue() + "</totalDimensions>\n";
      }

      // Sub-objects build their own lines, each already ending in a newline.
      if ( m_dimensionSize == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::dimensionSize" );
      } else contentXML += m_dimensionSize.getXMLString(blanks + "  "); // already has \n

      if ( m_ULTCoordinate == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::ULTCoordinate" );
      } else contentXML += m_ULTCoordinate.getXMLString(blanks + "  "); // already has \n

      if ( m_blocking == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::blocking" );
      } else contentXML += m_blocking.getXMLString(blanks + "  "); // already has \n

      if ( m_interleaving == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::interleaving" );
      } else
      {
         // An empty interleaving element is reproduced only if the value is still BSQ.
         if ( m_interleaving.equalsIgnoreCase(CELL_INTERLEVING_BSQ) && m_interleavingDefault )
         {
            contentXML += blanks + "  " + "<interleaving></interleaving>\n";
         } else contentXML += blanks + "  " + "<interleaving>" + m_interleaving + "</interleaving>\n";
      }

      if ( m_pyramid == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::pyramid" );
      } else contentXML += m_pyramid.getXMLString(blanks + "  "); // already has \n

      if ( m_compression == null )
      {
         throw new GeoRasterException( "Invalid metadata::rasterInfo::compression" );
      } else contentXML += m_compression.getXMLString(blanks + "  "); // already has \n

      // The same null checks as validate run here, so a document with missing required parts
      // cannot be written out.
      contentXML += blanks + "</rasterInfo>\n";

      return( contentXML );
   }


   /**
    * Parses the XML data stored at the metadata object.
    * @param node the DOM node that contains data. It is expected the the node
    *      to be &lt;rasterInfo&gt;
    */
   protected void populateMetadata( Node node )
   {
      // Reset first so this call fully replaces earlier content; with a null node the object keeps
      // only the initial values.
      initialize( );

      if ( node == null ) return;

      // extract information
      Element element = (Element) node;
      // Only direct child elements are examined; text and comment nodes between them are skipped
      // by the instanceof test.
      NodeList nodeList = element.getChildNodes( );

      for ( int i = 0; i < nodeList.getLength(); i++ )
      {
         if ( nodeList.item(i) instanceof Element )
         {
            element = (Element) nodeList.item(i);
            String elementName = element.getNodeName();
            // Only the first child's value is used, so text split across several child nodes is
            // read only in part. An empty element gives null, which selects the default below.
            String elementContentText = ( element.getFirstChild() == null )? null : element.getFirstChild().getNodeValue();
            // Each element has its own try, so a malformed value such as non-numeric NODATA only
            // skips that element and parsing of the rest continues.
            try
            {
               // Element names are matched without regard to case.
               if ( elementName.equalsIgnoreCase( "cellRepresentation" ))
               {
                  if ( elementContentText == null )
                  {
                     m_cellRepresentation = CELL_REPRESENTION_UNDEFINED;   // default
                     m_cellRepresentationDefault = true;
                  } else m_cellRepresentation = elementContentText;
               } else
               {
                  if ( elementName.equalsIgnoreCase( "cellDepth" ))
                  {
                     if ( elementContentText == null )
                     {
                        m_cellDepth = CELL_DEPTH_8BIT_U;   // default
                        m_cellDepthDefault = true;
                     } else m_cellDepth = elementContentText;
                  } else
                  {
                     if ( elementName.equalsIgnoreCase( "NODATA" ))
                     {
                        // An empty NODATA element gives null text; the conversion then throws, the
                        // exception is caught, and m_NODATA stays null.
                        m_NODATA = new Double(elementContentText);
                     } else
                     {
                        if ( elementName.equalsIgnoreCase( "totalDimensions" ))
                        {
                           if ( elementContentText == null )
                           {
                              m_totalDimensions = new Integer(2);   // default
                              m_totalDimensionsDefault = true;
                           } else m_totalDimensions = new Integer(elementContentText);
                        } else
                        {
                           if ( elementName.equalsIgnoreCase( "dimensionSize" ))
                           {
                              // Each dimensionSize element fills one dimension chosen by its type
                              // attribute, so several such elements together describe all
                              // dimensions.
                              m_dimensionSize.populateMetadata(element);
                           } else
                           {
                              if ( elementName.equalsIgnoreCase( "ULTCoordinate" ))
                              {
                                 m_ULTCoordinate.populateMetadata(element);
                              } else
                              {
                                 if ( elementName.equalsIgnoreCase( "blocking" ))
                                 {
                                    m_blocking.populateMetadata(element);
                                 } else
                                 {
                                    if ( elementName.equalsIgnoreCase( "interleaving" ))
                                    {
                                       if ( elementContentText == null )
                                       {
                                          m_interleaving = CELL_INTERLEVING_BSQ; // default
                                          m_interleavingDefault = true;
                                       } else m_interleaving = elementContentText;
                                    } else
                                    {
                                       if ( elementName.equalsIgnoreCase( "pyramid" ))
                                       {
                                          m_pyramid.populateMetadata(element);
                                       } else
                                       {
                                          // Unknown element names are ignored.
                                          if ( elementName.equalsIgnoreCase( "compression" ))
                                          {
                                             m_compression.populateMetadata(element);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            } catch ( Exception e )
            {
               // Failures are otherwise silent; the exception is only printed when debugging is
               // on.
               if ( JGeoRaster.m_debug ) e.printStackTrace();
            }
         }
      }
   }



   //---- inner classes ------------------------------------------------------


   class DimensionSizeType
   {
      /** number of rows */
      Long m_rowDimensionSize = null;

      /**
       * Each dimension has a flag that is true only when its size element was read empty and 1 was
       * filled in.
       */
      boolean m_rowDimensionSizeDefault = false;

      /** number of columns */
      Long m_columnDimensionSize = null;

      boolean m_columnDimensionSizeDefault = false;

      /** number of vertical */
      Long m_verticalDimensionSize = null;

      boolean m_verticalDimensionSizeDefault = false;

      /** number of bands */
      Long m_bandDimensionSize = null;

      boolean m_bandDimensionSizeDefault = false;

      /** number of temporal */
      Long m_temporalDimensionSize = null;

      boolean m_temporalDimensionSizeDefault = false;


      /**
       * Check consistency of the metadata object
       * @return always true
       */
      boolean validate( ) throws GeoRasterException
      {
         // No checks are made on the dimension sizes.
         return( true );
      }

      /**
       * Returns the content of the object
       * @return a String with the content of the object in XML format
       */
      String getXMLString( String blanks ) throws GeoRasterException
      {
         // An empty string results when no dimension size is set; dimensions with a null size are
         // left out.
         String contentXML = "";

         if ( m_rowDimensionSize != null )
         {
            // An empty size element is written only if the value is still 1 and came from an empty
            // element.
            if ( m_rowDimensionSize.longValue() == 1L && m_rowDimensionSizeDefault )
            {
               contentXML += blanks + "<dimensionSize type=\"ROW\">\n" +
                             blanks + "  " + "<size></size>\n" +
                             blanks + "</dimensionSize>\n";
            } else contentXML += blanks + "<dimensionSize type=\"ROW\">\n" +
                                 blanks + "  " + "<size>" + m_rowDimensionSize.longValue() + "</size>\n" +
                                 blanks + "</dimensionSize>\n";
         }

         if ( m_columnDimensionSize != null )
         {
            if ( m_columnDimensionSize.longValue() == 1L && m_columnDimensionSizeDefault )
            {
               contentXML += blanks + "<dimensionSize type=\"COLUMN\">\n" +
                             blanks + "  " + "<size></size>\n" +
                             blanks + "</dimensionSize>\n";
            } else contentXML += blanks + "<dimensionSize type=\"COLUMN\">\n" +
                                 blanks + "  " + "<size>" + m_columnDimensionSize.longValue() + "</size>\n" +
                                 blanks + "</dimensionSize>\n";
         }

         // Bands are written before vertical, regardless of the order of the identifier constants.
         if ( m_bandDimensionSize != null )
         {
            if ( m_bandDimensionSize.longValue() == 1L && m_bandDimensionSizeDefault )
            {
               contentXML += blanks + "<dimensionSize type=\"BAND\">\n" +
                             blanks + "  " + "<size></size>\n" +
                             blanks + "</dimensionSize>\n";
            } else contentXML += blanks + "<dimensionSize type=\"BAND\">\n" +
                                 blanks + "  " + "<size>" + m_bandDimensionSize.longValue() + "</size>\n" +
                                 blanks + "</dimensionSize>\n";
         }

         if ( m_verticalDimensionSize != null )
         {
            if ( m_verticalDimensionSize.longValue() == 1L && m_verticalDimensionSizeDefault )
            {
               contentXML += blanks + "<dimensionSize type=\"VERTICAL\">\n" +
                             blanks + "  " + "<size></size>\n" +
                             blanks + "</dimensionSize>\n";
            } else contentXML += blanks + "<dimensionSize type=\"VERTICAL\">\n" +
                                 blanks + "  " + "<size>" + m_verticalDimensionSize.longValue() + "</size>\n" +
                                 blanks + "</dimensionSize>\n";
         }

         if ( m_temporalDimensionSize != null )
         {
            if ( m_temporalDimensionSize.longValue() == 1L && m_temporalDimensionSizeDefault )
            {
               contentXML += blanks + "<dimensionSize type=\"TEMPORAL\">\n" +
                             blanks + "  " + "<size></size>\n" +
                             blanks + "</dimensionSize>\n";
            } else contentXML += blanks + "<dimensionSize type=\"TEMPORAL\">\n" +
                                 blanks + "  " + "<size>" + m_temporalDimensionSize.longValue() + "</size>\n" +
                                 blanks + "</dimensionSize>\n";
         }

         return( contentXML );
      }


      /**
       * Parses the XML data stored at the metadata object.
       * @param node the DOM node that contains data. It is expected the the node
       *   to be &lt;dimensionSize&gt;
       */
      void populateMetadata( Node node )
      {
         // Expects a dimensionSize element; the type attribute picks which field every child's
         // text is written to.
         Element element = (Element) node;

         // extracts the attributes
         String type = element.getAttribute( "type" ).toUpperCase( );

         // extracts the child nodes
         NodeList nodeList = element.getChildNodes( );

         for ( int i = 0; i < nodeList.getLength( ); i++ )
         {
            if ( nodeList.item( i ) instanceof Element )
            {
               element = (Element)nodeList.item( i );

               // The child's name is not used; any child element, not only size, supplies the
               // value.
               element.getNodeName( );
               // An empty child gives null text, which makes the size default to 1.
               String elementContentText = ( element.getFirstChild( ) == null )? null : element.getFirstChild( ).getNodeValue( );

               try
               {
                  // When several child elements are present, the last one readable as a number
                  // wins.
                  if ( type.equalsIgnoreCase( CELL_DIMENSION_ROW ))
                  {
                     if ( elementContentText == null )
                     {
                        m_rowDimensionSize = new Long(1L);
                        m_rowDimensionSizeDefault = true;
                     } else m_rowDimensionSize = new Long(elementContentText);
                  } else
                  {
                     if ( type.equalsIgnoreCase( CELL_DIMENSION_COLUMN ))
                     {
                        if ( elementContentText == null )
                        {
                           m_columnDimensionSize = new Long(1L);
                           m_columnDimensionSizeDefault = true;
                        } else m_columnDimensionSize = new Long(elementContentText);
                     } else
                     {
                        if ( type.equalsIgnoreCase( CELL_DIMENSION_BAND ))
                        {
                           if ( elementContentText == null )
                           {
                              m_bandDimensionSize = new Long(1L);
                              m_bandDimensionSizeDefault = true;
                           } else m_bandDimensionSize = new Long(elementContentText);
                        } else
                        {
                           if ( type.equalsIgnoreCase( CELL_DIMENSION_VERTICAL ))
                           {
                              if ( elementContentText == null )
                              {
                                 m_verticalDimensionSize = new Long(1L);
                                 m_verticalDimensionSizeDefault = true;
                              } else m_verticalDimensionSize = new Long(elementContentText);
                           } else
                           {
                              // A type attribute naming no known dimension is ignored, so no size
                              // is stored.
                              if ( type.equalsIgnoreCase( CELL_DIMENSION_TEMPORAL ))
                              {
                                 if ( elementContentText == null )
                                 {
                                    m_temporalDimensionSize = new Long(1L);
                                    m_temporalDimensionSizeDefault = true;
                                 } else m_temporalDimensionSize = new Long(elementContentText);
                              }
                           }
                        }
                     }
                  }
               } catch ( Exception e )
               {
                  if ( JGeoRaster.m_debug ) e.printStackTrace();
               }
            }
         }
      }
   };


   /**
    * Holds the blocking element. Counts and sizes are Longs so null can mean not given.
    */
   class BlockingDescriptionType
   {
      String m_type = null;  // valid values are: NONE or REGULAR

      /**
       * True only when the type element was read empty and NONE was filled in.
       */
      boolean m_typeDefault = false;

      Long m_totalRowBlocks = null;

      boolean m_totalRowBlocksDefault = false;

      Long m_totalColumnBlocks = null;

      boolean m_totalColumnBlocksDefault = false;

      Long m_totalBandBlocks = null;

      boolean m_totalBandBlocksDefault = false;

      /**
       * Block sizes have no default flag: an empty size element cannot be parsed and leaves the
       * size null.
       */
      Long m_rowBlockSize = null;

      Long m_columnBlockSize = null;

      Long m_bandBlockSize = null;


      /**
       * Check consistency of the metadata object
       * @return true if the object is valid, otherwise a GeoRasterException is thrown
       */
      boolean validate( ) throws GeoRasterException
      {
         // Must come first, since the checks below call a method on m_type.
         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::type" );
         }

         // With NONE blocking the counts and sizes may be null; any other type, compared without
         // regard to case, needs all four row and column values.
         if ( m_totalRowBlocks == null && !m_type.equalsIgnoreCase(BLOCKING_NONE) )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::totalRowBlocks" );
         }

         if ( m_totalColumnBlocks == null && !m_type.equalsIgnoreCase(BLOCKING_NONE) )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::totalColumnBlocks" );
         }

         if ( m_rowBlockSize == null && !m_type.equalsIgnoreCase(BLOCKING_NONE) )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::rowBlockSize" );
         }

         if ( m_columnBlockSize == null && !m_type.equalsIgnoreCase(BLOCKING_NONE) )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::columnBlockSize" );
         }

         return( true );
      }

      /**
       * Returns the content of the object
       * @return a String with the content of the object in XML format
       */
      String getXMLString( String blanks ) throws GeoRasterException
      {
         // Output order is fixed: type, block counts, then block sizes.
         String contentXML = blanks + "<blocking>\n";

         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::blocking::type" );
         } else
         {
            if ( m_type.equalsIgnoreCase(BLOCKING_NONE) && m_typeDefault )
            {
               contentXML += blanks + "  " + "<type></type>\n";
            } else contentXML += blanks + "  " + "<type>" + m_type + "</type>\n";
         }

         if ( m_totalRowBlocks == null )
         {
            // For NONE blocking a missing count is written as 1, since an unblocked raster is a
            // single block along each dimension.
            if ( !m_type.equalsIgnoreCase(BLOCKING_NONE) )
            {
               throw new GeoRasterException( "Invalid metadata::blocking::totalRowBlocks" );
            } else contentXML += blanks + "  " + "<totalRowBlocks>1</totalRowBlocks>\n";
         } else
         {
            // Unlike other elements, a defaulted count is written as 1, not as an empty element.
            if ( m_totalRowBlocks.longValue() == 1L && m_totalRowBlocksDefault )
            {
               contentXML += blanks + "  " + "<totalRowBlocks>1</totalRowBlocks>\n";
            } else contentXML += blanks + "  " + "<totalRowBlocks>" + m_totalRowBlocks + "</totalRowBlocks>\n";
         }

         if ( m_totalColumnBlocks == null )
         {
            if ( !m_type.equalsIgnoreCase(BLOCKING_NONE) )
            {
               throw new GeoRasterException( "Invalid metadata::blocking::totalColumnBlocks" );
            } else contentXML += blanks + "  " + "<totalColumnBlocks>1</totalColumnBlocks>\n";
         } else
         {
            if ( m_totalColumnBlocks.longValue() == 1L && m_totalColumnBlocksDefault )
            {
               contentXML += blanks + "  " + "<totalColumnBlocks>1</totalColumnBlocks>\n";
            } else contentXML += blanks + "  " + "<totalColumnBlocks>" + m_totalColumnBlocks + "</totalColumnBlocks>\n";
         }

         // The band count is optional and is written only when present.
         if ( m_totalBandBlocks != null )
         {
            if ( m_totalBandBlocks.longValue() == 1L && m_totalBandBlocksDefault )
            {
               contentXML += blanks + "  " + "<totalBandBlocks></totalBandBlocks>\n";
            } else contentXML += blanks + "  " + "<totalBandBlocks>" + m_totalBandBlocks + "</totalBandBlocks>\n";
         }

         if ( m_rowBlockSize == null )
         {
            if ( !m_type.equalsIgnoreCase(BLOCKING_NONE) )
            {
               throw new GeoRasterException( "Invalid metadata::blocking::rowBlockSize" );
            } else contentXML += blanks + "  " + "<rowBlockSize>" + getDimensionSize(RasterInfo.ROW_DIMENSION) + "</rowBlockSize>\n";
         } else contentXML += blanks + "  " + "<rowBlockSize>" + m_rowBlockSize + "</rowBlockSize>\n";

         if ( m_columnBlockSize == null )
         {
            if ( !m_type.equalsIgnoreCase(BLOCKING_NONE) )
            {
               throw new GeoRasterException( "Invalid metadata::blocking::columnBlockSize" );
            } else contentXML += blanks + "  " + "<columnBlockSize>" + getDimensionSize(RasterInfo.COLUMN_DIMENSION) + "</columnBlockSize>\n";
         } else contentXML += blanks + "  " + "<columnBlockSize>" + m_columnBlockSize + "</columnBlockSize>\n";

         // The band block size is optional and has no fallback.
         if ( m_bandBlockSize != null )
         {
            contentXML += blanks + "  " + "<bandBlockSize>" + m_bandBlockSize + "</bandBlockSize>\n";
         }

         return( contentXML + blanks + "</blocking>\n" );
      }


      /**
       * Parses the XML data stored at the metadata object.
       * @param node the DOM node that contains data. It is expected the the node
       *   to be &lt;blocking&gt;
       */
      void populateMetadata( Node node )
      {
         Element element = (Element) node;

         // extract the child nodes
         NodeList nodeList = element.getChildNodes( );

         // Unknown child elements are ignored, and each child has its own try so one bad number
         // does not stop the rest.
         for ( int i = 0; i < nodeList.getLength( ); i++ )
         {
            if ( nodeList.item( i ) instanceof Element )
            {
               element = (Element)nodeList.item( i );

               String elementName = element.getNodeName( );
               String elementContentText = ( element.getFirstChild( ) == null )? null : element.getFirstChild( ).getNodeValue( );
               try
               {
                  if ( elementName.equalsIgnoreCase( "type" ))
                  {
                     if ( elementContentText == null )
                     {
                        m_type = BLOCKING_NONE;  // default
                        m_typeDefault = true;
                     } else m_type = elementContentText;
                  } else
                  {
                     if ( elementName.equalsIgnoreCase( "totalRowBlocks" ))
                     {
                        if ( elementContentText == null )
                        {
                           // An empty count element means a single block.
                           m_totalRowBlocks = new Long(1L);
                           m_totalRowBlocksDefault = true;
                        } else m_totalRowBlocks = new Long(elementContentText);
                     } else
                     {
                        if ( elementName.equalsIgnoreCase( "totalColumnBlocks" ))
                        {
                           if ( elementContentText == null )
                           {
                              m_totalColumnBlocks = new Long(1L);
                              m_totalColumnBlocksDefault = true;
                           } else m_totalColumnBlocks = new Long(elementContentText);
                        } else
                        {
                           if ( elementName.equalsIgnoreCase( "totalBandBlocks" ))
                           {
                              if ( elementContentText == null )
                              {
                                 m_totalBandBlocks = new Long(1L);
                                 m_totalBandBlocksDefault = true;
                              } else m_totalBandBlocks = new Long(elementContentText);
                           } else
                           {
                              if ( elementName.equalsIgnoreCase( "rowBlockSize" ))
                              {
                                 // Non-numeric or empty text throws and is caught, so the size
                                 // keeps its earlier value.
                                 m_rowBlockSize = new Long(elementContentText);
                              } else
                              {
                                 if ( elementName.equalsIgnoreCase( "columnBlockSize" ))
                                 {
                                    m_columnBlockSize = new Long(elementContentText);
                                 } else
                                 {
                                    if ( elementName.equalsIgnoreCase( "bandBlockSize" ))
                                    {
                                       m_bandBlockSize = new Long(elementContentText);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               } catch ( Exception e )
               {
                  if ( JGeoRaster.m_debug ) e.printStackTrace();
               }
            }
         }
      }
   };


   /**
    * Holds the pyramid element. Only the type is required.
    */
   class PyramidDescriptionType
   {
      String m_type = null;   // valid values are: NONE, INCREASE, DECREASE, BIDIRECTION

      boolean m_typeDefault = false;

      String m_resampling = null; // valid values are: NN (default), BILINEAR, CUBIC, AVERAGE4, AVERAGE16

      boolean m_resamplingDefault = false;

      /**
       * Zero is filled in only for an empty maxLevel element, and the flag then records that.
       */
      Long m_maxLevel = null; // defaults to 0 when the element is empty

      boolean m_maxLevelDefault = false;


      /**
       * Check consistency of the metadata object
       * @return true if the object is valid, otherwise a GeoRasterException is thrown
       */
      boolean validate( ) throws GeoRasterException
      {
         // Resampling and maxLevel are optional, so only the type is checked.
         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::pyramid::type" );
         }

         return( true );
      }


      /**
       * Returns the content of the object
       * @return a String with the content of the object in XML format
       */
      String getXMLString( String blanks ) throws GeoRasterException
      {
         String contentXML = blanks + "<pyramid>\n";

         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::pyramid::type" );
         } else
         {
            if ( m_type.equalsIgnoreCase(PYRAMID_NONE) && m_typeDefault )
            {
               contentXML += blanks + "  " + "<type></type>\n";
            } else contentXML += blanks + "  " + "<type>" + m_type + "</type>\n";
         }

         // Resampling is optional; an empty element is reproduced only if the value is still NN.
         if ( m_resampling != null )
         {
            if ( m_resampling.equalsIgnoreCase(RESAMPLING_NN) && m_resamplingDefault )
            {
               contentXML += blanks + "  " + "<resampling></resampling>\n";
            } else contentXML += blanks + "  " + "<resampling>" + m_resampling + "</resampling>\n";
         }

         if ( m_maxLevel != null )
         {
            // An empty maxLevel element is reproduced only if the value is still 0.
            if (m_maxLevel.longValue() == 0L && m_maxLevelDefault )
            {
               contentXML += blanks + "  " + "<maxLevel></maxLevel>\n";
            } else contentXML += blanks + "  " + "<maxLevel>" + m_maxLevel + "</maxLevel>\n";
         }

         return( contentXML + blanks + "</pyramid>\n" );
      }


      /**
       * Parses the XML data stored at the metadata object.
       * @param node the DOM node that contains data. It is expected the the node
       *   to be &lt;pyramid&gt;
       */
      void populateMetadata( Node node )
      {
         Element element = (Element) node;

         // extract the child nodes
         NodeList nodeList = element.getChildNodes( );

         // Unknown child elements are ignored.
         for ( int i = 0; i < nodeList.getLength( ); i++ )
         {
            if ( nodeList.item( i ) instanceof Element )
            {
               element = (Element)nodeList.item( i );

               String elementName = element.getNodeName( );
               String elementContentText = ( element.getFirstChild( ) == null )? null : element.getFirstChild( ).getNodeValue( );

               try
               {
                  if ( elementName.equalsIgnoreCase( "type" ))
                  {
                     if ( elementContentText == null )
                     {
                        m_type = PYRAMID_NONE;  // default
                        m_typeDefault = true;
                     } else m_type = elementContentText;
                  } else
                  {
                     if ( elementName.equalsIgnoreCase( "resampling" ))
                     {
                        if ( elementContentText == null )
                        {
                           m_resampling = RESAMPLING_NN; // default
                           m_resamplingDefault = true;
                        } else m_resampling = elementContentText;
                     } else
                     {
                        if ( elementName.equalsIgnoreCase( "maxLevel" ))
                        {
                           if ( elementContentText == null )
                           {
                              m_maxLevel = new Long(0L);
                              m_maxLevelDefault = true;
                           } else m_maxLevel = new Long(elementContentText);
                        }
                     }
                  }
               } catch ( Exception e )
               {
                  if ( JGeoRaster.m_debug ) e.printStackTrace();
               }
            }
         }
      }
   };


   /**
    * Holds the compression element: a required type and an optional quality.
    */
   class CompressionDescriptionType
   {
      String m_type = null; // valid values are: NONE, RLE, JPEG-B, JPEG-F, DEFLATE, LT-MG2, LT-MG3, LT-JP2, JP2-C, JP2-F

      boolean m_typeDefault = false;

      Integer m_quality = null;


      /**
       * Check consistency of the metadata object
       * @return true if the object is valid, otherwise a GeoRasterException is thrown
       */
      boolean validate( ) throws GeoRasterException
      {
         // Quality is optional, so only the type is checked.
         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::compression::type" );
         }

         return( true );
      }


      /**
       * Returns the content of the object
       * @return a String with the content of the object in XML format
       */
      String getXMLString( String blanks ) throws GeoRasterException
      {
         String contentXML = blanks + "<compression>\n";

         if ( m_type == null )
         {
            throw new GeoRasterException( "Invalid metadata::compression::type" );
         } else
         {
            // An empty type element is reproduced only if the value is still NONE.
            if ( m_type.equalsIgnoreCase(COMPRESSION_NONE) && m_typeDefault )
            {
               contentXML += blanks + "  " + "<type></type>\n";
            } else contentXML += blanks + "  " + "<type>" + m_type + "</type>\n";
         }

         if ( m_quality != null )
         {
            // written as an integer so that populateMetadata can read it back
            contentXML += blanks + "  " + "<quality>" + m_quality.intValue() + "</quality>\n";
         }

         return( contentXML + blanks + "</compression>\n" );
      }


      /**
       * Parses the XML data stored at the metadata object.
       * @param node the DOM node that contains data. It is expected the the node
       *   to be &lt;compression&gt;
       */
      void populateMetadata( Node node ) throws GeoRasterException
      {
         // This method is declared to throw GeoRasterException, but every per-element failure is
         // caught inside the loop.
         Element element = (Element) node;

         // extract the child nodes
         NodeList nodeList = element.getChildNodes( );

         for ( int i = 0; i < nodeList.getLength( ); i++ )
         {
            if ( nodeList.item( i ) instanceof Element )
            {
               element = (Element)nodeList.item( i );

               String elementName = element.getNodeName( );
               String elementContentText = ( element.getFirstChild( ) == null )? null : element.getFirstChild( ).getNodeValue( );
               try
               {
                  if ( elementName.equalsIgnoreCase( "type" ))
                  {
                     if ( elementContentText == null )
                     {
                        // Setting the flag before or after the value gives the same result; both
                        // change together.
                        m_typeDefault = true;
                        m_type = COMPRESSION_NONE;  // default
                     } else m_type = elementContentText;
                  } else
                  {
                     if ( elementName.equalsIgnoreCase( "quality" ))
                     {
                        // Quality has no default: an empty or non-integer element throws, the
                        // exception is caught, and the field stays null.
                        m_quality = new Integer(elementContentText);
                     }
                  }
               } catch ( Exception e )
               {
                  if ( JGeoRaster.m_debug ) e.printStackTrace();
               }
            }
         }
      }
   };
}
