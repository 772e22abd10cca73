/*
 * Moves raster images from BLOBs or server files into GeoRaster objects in the database, and
 * exports them back out, handing storage to JGeoRasterAdapter, georeferencing to
 * GeoRasterSRSAdapter and decoding to JAI. Import goes through loadFromBlob or loadFromFile. These
 * apply a keyword storage string with parseStorageParam, check the first bytes for a JPEG or JP2
 * signature, optionally parse GeoTIFF georeferencing, and then pass the stream to doImport. Export
 * goes through exportFromDB, which reads an image, optionally cropped and band-selected, with
 * getImageWithSubset. It writes a world file, DGRPC header or GeoTIFF tags when asked, and then
 * encodes the image with a format writer. The static serverside flag is shared by all calls: the
 * wrappers that return a status string set it while they run on the in-database default
 * connection, and it decides whether bad input throws or is printed and answered with null.
 */
package oracle.spatial.georaster.rasterio;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import oracle.jdbc.OracleConnection;
import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.ObjectInfo;
import oracle.spatial.georaster.compress.Compressor;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;

public class GeoRasterAdapter
{
  /**
   * JAI instance used by doImport and toRGB. It is resolved once, when the class loads.
   */
  private static javax.media.jai.JAI jai;

  /**
   * Prefers a shared JAI instance obtained by reflection from a media class that may not be on the
   * class path. Any exception on that path, such as a missing class or method or a failed
   * invocation, falls back to the library's default instance, so a missing class does not stop
   * this class from loading.
   */
  static
  {
    try 
    {
      Class jclass   = Class.forName("oracle.ord.media.img.Operations");
      Method getJAI  = jclass.getMethod("getDefaultJAIInstance", null);
      jai = (javax.media.jai.JAI)getJAI.invoke(null, null);
    } 
    catch (Exception e) 
    {
      jai = javax.media.jai.JAI.getDefaultInstance();
    }
  }

  public GeoRasterAdapter()
  {
  }

  /**
   * Returns a new adapter on each call. This class has no instance fields, so the outer object in
   * the chained form new GeoRasterAdapter().getGeoRasterAdapter().load(...) serves only to reach
   * this method.
   */
  public JGeoRasterAdapter getGeoRasterAdapter() 
  {
    return new JGeoRasterAdapter();
  }

  // static fields 
  static boolean serverside = false;

  // static final variables
  protected final static int NONE     = 0;
  /**
   * Values stored in tif_flag after signature detection. A value of 0 means neither signature
   * matched, and doImport then decodes the data through JAI.
   */
  protected final static int JPEGFILE = 1;
  protected final static int JP2FILE  = 2;

  /**
   * Row i holds a keyword at index 0 followed by its allowed values, all in lower or upper case to
   * match the lowercased input. Entries such as "num" and "(num,num)" are placeholders that
   * nothing compares against. parseStorageParam addresses rows by fixed index (0 blocking, 2
   * compression, 4 geotiff, 7 colorspace, 8 raster), so reordering rows would validate values
   * against the wrong list.
   */
  static final String[][] importKeywords =
  {
    {
      "blocking",
      "optimalpadding",
      "false",
      "true"
    },
    {
      "blocksize",
      "(num,num)",
      "(num,num,num)"
    },
    {
      "compression",
      "JPEG-B",
      "JPEG-F",
      "DEFLATE",
      "JP2-C",
      "JP2-F",
      "NONE"
    },
    {
      "quality",
      "num"
    },
    {
      "geotiff",
      "false",
      "true"
    },
    {
      "spatialextent",
      "false",
      "true"
    },
    {
      "ratio",
      "num"
    },
    {
      "colorspace",
      "MULTI",
      "RGB"
    },
    {
      "raster",
      "false",
      "true"
    },
    {
      "srid",
      "num"
    }
  };

  /**
   * Keywords accepted by getImageWithSubset. Because "pLevel", "cropArea" and "layerNumbers" are
   * mixed case, both sides are lowercased before comparison. Row 4 (colorspace) is addressed by
   * index when its value is checked.
   */
  static final String[][] exportKeywords =
  {
    {
      "pLevel",
      "num"
    },
    {
      "cropArea",
      "(num,num,num,num)"
    },
    {
      "layerNumbers",
      "(num-num,num-num)"
    },
    {
      "ratio",
      "num"
    },
    {
      "colorspace",
      "MULTI",
      "RGB"
    }
  };

  // Keywords used for nodecomp export
  static final String[][] ndcJP2ExportKeywords = {{"pLevel", "num"}};

  /**
   * Turns an exception into the status string returned by the import wrappers. A
   * GeoRasterException message is passed through unchanged because it already starts with a code
   * and ';'. Any other exception gets "-13464;" prepended; for example, an IOException with
   * message "Broken pipe" becomes "-13464;Broken pipe", and a null message leaves just the prefix.
   * The class is matched by the suffix of its name.
   */
  private static String handleImportException(Exception e)
  {
    String errorMessage = "";

    if (e.getClass().getName().trim().endsWith("GeoRasterException"))
    {
      errorMessage = e.getMessage();

      if (errorMessage == null) errorMessage = "";
    }
    else
    {
      errorMessage = e.getMessage();

      if (errorMessage == null) errorMessage = "";

      errorMessage = "-13464;" + errorMessage;
    }

    return errorMessage;
  }

  /**
   * Database-callable import from a BLOB into destGeoRaster[0], which is replaced by the stored
   * object. It returns "NONE" on success or a code-prefixed message, because exceptions inside the
   * try become that string instead of being thrown. serverside is raised for the duration, so
   * parseStorageParam and the loaders throw instead of printing.
   */
  public static String loadFromBlob(String sourceFormat, 
                                    BLOB sourceBLOB, 
                                    String storageParam, 
                                    STRUCT[] destGeoRaster ) throws GeoRasterException
  {
    String  errorMessage = "NONE";
    Connection           conn = null;

    // Checked before any connection is opened, so this is the one failure thrown to the caller
    // instead of being returned as a string.
    if (destGeoRaster[0] == null || sourceBLOB == null)
      throw new GeoRasterException("-13482;");

    try
    {
      // The default connection URL gives the session's own connection when running inside the
      // database. The finally block closes it.
      conn = DriverManager.getConnection("jdbc:default:connection:");
      serverside   = true;

      destGeoRaster[0] = loadFromBlob(sourceFormat, sourceBLOB, null, null, storageParam, destGeoRaster[0], conn);
    }
    catch (Exception e)
    {
      // Cleared on both the failure path and in finally, so a later client-side call in the same
      // JVM does not keep server-side error handling.
      serverside   = false;
      errorMessage = handleImportException(e);
    }
    finally
    {
      try
      {
        serverside   = false;
        conn.close();
      }
      catch (Exception e2)
      {
        errorMessage = handleImportException(e2);
      }
    }

    return errorMessage;
  }

  /**
   * Same as the overload above, but also reads a spatial reference from sourceSRSData in the
   * format named by sourceSRSFormat and passes it to the core import.
   */
  public static String loadFromBlob(String sourceFormat, 
                                    BLOB sourceBLOB, 
                                    String sourceSRSFormat, 
                                    CLOB sourceSRSData,
                                    String storageParam, 
                                    STRUCT[] destGeoRaster ) throws GeoRasterException
  {
    String  errorMessage = "NONE";
    Connection           conn = null;

    if (destGeoRaster[0] == null || sourceBLOB == null) 
      throw new GeoRasterException("-13482;");

    try
    {
      conn = DriverManager.getConnection("jdbc:default:connection:");

      serverside   = true;
      destGeoRaster[0] = loadFromBlob(sourceFormat, sourceBLOB, sourceSRSFormat, sourceSRSData, storageParam, destGeoRaster[0], conn);
    }
    catch (Exception e)
    {
      serverside   = false;
      errorMessage = handleImportException(e);
    }
    finally
    {
      try
      {
        serverside   = false;
        conn.close();
      }
      catch (Exception e2)
      {
        errorMessage = handleImportException(e2);
      }
    }

    serverside   = false;
    return errorMessage;
  }

  /**
   * Core BLOB import. When sourceBLOB is null, only the SRS from the CLOB is written onto the
   * existing object. Otherwise the adapter is loaded, the storage keywords are applied, the
   * signature is checked, GeoTIFF georeferencing is parsed if requested, and the image is imported
   * by doImport. For GeoTIFF with raster=false, only the metadata is stored instead. The method
   * returns the STRUCT produced by the final store.
   */
  private static STRUCT loadFromBlob(String sourceFormat, 
                                     BLOB sourceBLOB, 
                                     String sourceSRSFormat, 
                                     CLOB sourceSRSData, 
                                     String storageParam,
                                     STRUCT destGeoRaster, 
                                     Connection destConnection) throws Exception 
  {
    boolean     useExistingGeoraster = false;
    GeoRasterSRSAdapter srsInf = null;
    JGeoRasterAdapter      destGeoRasterAdapterJ = null;
    InputStream       sourceStream = null;
    SeekableStream   seekableStream = null;

    try
    {
      // At least one of the image BLOB and the SRS CLOB is required.
      if (sourceBLOB == null && sourceSRSData == null) 
        throw new GeoRasterException("-13464;No source LOB specified.");

      if (sourceBLOB == null)
        useExistingGeoraster = true;

      DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

      decimalFormat.applyPattern("0.#################E0");

      decimalFormat.setMaximumFractionDigits(15);

      int managedSRID = 0;

      // managedSRID starts at 0, so this check always copies the SRID parsed from the CLOB.
      if (sourceSRSData != null) 
      {
        srsInf = GeoRasterSRSAdapter.create(sourceSRSFormat, sourceSRSData);

        if (0 == managedSRID) managedSRID = srsInf.getSRID();
      }

      if (destGeoRaster == null) 
        throw new GeoRasterException("-13482;");

      // Metadata-only path. The existing object must already have metadata; then the SRS and
      // storage keywords are applied, and setValsWFOnly runs before store writes the object back.
      if (useExistingGeoraster)
      {
        destGeoRasterAdapterJ = 
          new GeoRasterAdapter().getGeoRasterAdapter().load(destGeoRaster, 
                                                            destConnection, 
                                                            false, 
                                                            serverside);

        if (destGeoRasterAdapterJ.getMetadataObject() == null) 
          throw new GeoRasterException("-13463;No georaster object was found " + 
                                       "at rasterid = " + 
                                       destGeoRasterAdapterJ.getRasterIdNumber().stringValue() + 
                                       ", RDT = " + destGeoRasterAdapterJ.getRasterDataTable() + ".");

        destGeoRasterAdapterJ.setSRS(srsInf);

        // parseStorageParam returns its argument, or null on the client for an invalid numeric
        // value. This method is reached through the public wrappers, which set serverside, so
        // invalid values throw here instead.
        destGeoRasterAdapterJ = parseStorageParam(storageParam, 
                                                  destGeoRasterAdapterJ);

        destGeoRasterAdapterJ.setValsWFOnly(destConnection);

        destGeoRaster = destGeoRasterAdapterJ.store(destConnection);
      }
      else
      {
        // Keywords are applied right after loading, so getGtfRaster, getCompressionFormat and the
        // block sizes read later already reflect them.
        destGeoRasterAdapterJ = 
          parseStorageParam(storageParam, 
                            (new GeoRasterAdapter().getGeoRasterAdapter()).load(destGeoRaster, 
                                                                                destConnection, 
                                                                                false, 
                                                                                serverside));

        sourceStream = sourceBLOB.getBinaryStream();
        // The true argument asks the wrapper to cache what it reads, so seek(0) can go back over
        // bytes already taken from the one-way BLOB stream. The signature check and the GeoTIFF
        // parser both reread from the start.
        seekableStream = SeekableStream.wrapInputStream(sourceStream, true);

        // Detected input file type
        int tif_flag  = 0;
        // Check the first 32 bits to see if it's JPEG file
        int firstBits = seekableStream.readInt();
        // readInt is big-endian, so when the first two bytes are FF D8 the int is negative. Its
        // binary string is then a full 32 characters, and the first 16 are those two bytes.
        if( (Integer.toBinaryString(firstBits)).startsWith("1111111111011000")){
          // first 16 bits FFD8 are the JPEG file signature
          tif_flag = JPEGFILE;
        }
        // Check for the JP2 signature box
        else if(firstBits==12){
          // box length 12, followed by the JP2 signature box type and content
          boolean isDone = true;
          // After a box length of 12, the next two ints must equal the fixed type and content
          // values. If either differs, tif_flag stays 0 and the data goes to the JAI decoder.
          int type = seekableStream.readInt();
          int sig  = seekableStream.readInt();  
          if (type != 1783636000) isDone = false;
          else if (sig != 218793738)   isDone = false;
          if (isDone) tif_flag = JP2FILE;
        }
      
        // Rewinds because readInt consumed 4 or 12 bytes, and the later readers expect the stream
        // at byte 0.
        seekableStream.seek(0L);

        // sourceFormat must be non-null; "geotiff" in any case selects this branch.
        if (sourceFormat.toUpperCase().compareTo("GEOTIFF") == 0)
        {
          // Read srid from the source SRS file if there is one

          int sdo_srid = 0;

          // The SRID handed to the GeoTIFF parser comes from the SRS CLOB when one was given.
          // Otherwise it comes from the adapter, which may hold a srid keyword from the storage
          // string. The parser can replace it.
          if (srsInf != null)
            sdo_srid = srsInf.getSRID();
          else 
            sdo_srid = destGeoRasterAdapterJ.getSRID();

          // A fresh SRS adapter replaces any one built from the CLOB; only that CLOB's SRID
          // carries over, through sdo_srid.
          srsInf = new GeoRasterSRSAdapter();
          srsInf.setSRID(sdo_srid);

          try     
          {
            srsInf.parseGeotiff(seekableStream, destConnection);
            sdo_srid = srsInf.getSRID();
          }
          catch (GeoRasterException e)
          {
            // A -13498 error from the parser is rethrown with a fixed message; other
            // GeoRasterExceptions pass through unchanged.
            if (e.getMessage().startsWith("-13498;"))
              throw new GeoRasterException("-13498;The geotiff libraries were not found.");
            else
              throw e;
          }
        }

        // For GeoTIFF input with raster=false only the georeferencing
        // metadata is stored, otherwise the image data is imported.
        if ((sourceFormat.toUpperCase().compareTo("GEOTIFF") == 0) && (!destGeoRasterAdapterJ.getGtfRaster()))
        {
          if (destGeoRasterAdapterJ.getMetadataObject() == null) 
          {
            throw new GeoRasterException("-13463;No georaster object was found " + 
                                         "at rasterid = " + 
                                         destGeoRasterAdapterJ.getRasterIdNumber().stringValue() + 
                                         ", RDT = " + destGeoRasterAdapterJ.getRasterDataTable() + ".");
          }

          // The SRS filled from the GeoTIFF header is attached before setValsWFOnly and store
          // write the metadata back.
          destGeoRasterAdapterJ.setSRS(srsInf);

          destGeoRasterAdapterJ.setValsWFOnly(destConnection);

          destGeoRaster = destGeoRasterAdapterJ.store(destConnection);
        }
        else
        {
          // Overwrite metadata
          destGeoRasterAdapterJ.overwriteHandler(destConnection);

          // overwriteHandler has run first. doImport then receives the storage string again and
          // reapplies it to the same adapter before choosing how to store the image.
          destGeoRaster = doImport(seekableStream, destGeoRasterAdapterJ, storageParam, srsInf, destGeoRaster, destConnection, tif_flag);
        }
        // The streams are closed here on the success path. On an exception, the finally block
        // closes them.
        seekableStream.close();
        sourceStream.close();
      }
    }
    catch (OutOfMemoryError e1)
    {
      // Running out of memory while decoding or storing becomes a GeoRasterException, so the
      // public wrapper can return it as a status string.
      throw new GeoRasterException("-13483;");
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      if (seekableStream != null) seekableStream.close();
      if (sourceStream != null) sourceStream.close();
      sourceStream = null;
      srsInf = null;
      destGeoRasterAdapterJ = null;
    }
    return destGeoRaster;
  }

  /**
   * Imports consecutive images from one stream into the targets in array order. After target i is
   * stored, moveToNextImageJP2 advances the adapter, so the array length decides how many images
   * are read: with three targets, the first three images go to slots 0, 1 and 2. Each slot is
   * replaced by the STRUCT returned by the single-target overload.
   */
  public static STRUCT[] doImport(SeekableStream seekableStream, 
                                  JGeoRasterAdapter destGeoRasterAdapterJ, 
                                  String storageParam, 
                                  GeoRasterSRSAdapter  srsInf, 
                                  STRUCT[] destGeoRasters, 
                                  Connection destConnection,
                                  int tif_flag  ) throws GeoRasterException, Exception {

    for (int i = 0; i < destGeoRasters.length; i++) {
      destGeoRasters[i] = doImport(seekableStream, 
                                   destGeoRasterAdapterJ, 
                                   storageParam, 
                                   srsInf, 
                                   destGeoRasters[i], 
                                   destConnection,
                                   tif_flag);
      // Move to the next image
      destGeoRasterAdapterJ.moveToNextImageJP2(destConnection, serverside);
    }

    return destGeoRasters;
  }

  /**
   * Chooses between two ways to import. storeFromStream copies the encoded bytes straight into the
   * GeoRaster; store decodes them with JAI and stores the pixels. Only JPEG and JP2 inputs can
   * take the copy route. Any other input, including data whose signature matched neither, is
   * decoded.
   */
  public static STRUCT doImport(SeekableStream seekableStream, 
                                JGeoRasterAdapter destGeoRasterAdapterJ, 
                                String storageParam,
                                GeoRasterSRSAdapter srsInf, 
                                STRUCT destGeoRaster,
                                Connection conn,
                                int tif_flag ) throws GeoRasterException, Exception
  {
    // A null string means the caller already applied the keywords; a non-null one is applied again
    // to the same adapter.
    if (storageParam != null)
      destGeoRasterAdapterJ = parseStorageParam(storageParam, destGeoRasterAdapterJ);

    // A null adapter means parseStorageParam rejected a value on the client side, so nothing is
    // imported.
    if (destGeoRasterAdapterJ == null) return null;

    RenderedOp   _image   = null;

    boolean processeImage = false;
    // Directly write the blob to georaster blob cell
    if (tif_flag == JPEGFILE)
    {
      // JPEG-F data is copied unchanged unless forced blocking names all three block sizes. For
      // example, blocksize=(512,512) leaves the band size at -1, so the bytes are copied, while
      // blocksize=(512,512,3) sends the image through the decoder so it can be re-blocked.
      if (destGeoRasterAdapterJ.getCompressionFormat().compareTo("JPEG-F") == 0)
      {
        if (destGeoRasterAdapterJ.getMustBlock() && 
            destGeoRasterAdapterJ.getBlockSizeX() != -1 && 
            destGeoRasterAdapterJ.getBlockSizeY() != -1 &&
            destGeoRasterAdapterJ.getBlockSizeB() != -1)
        {
          // Decode the image below to handle blocking
        }
        else
        {
          // The final argument is true only in the two cases where the requested compression
          // matches the source's own encoding: JPEG-F here and JP2-F below.
          destGeoRaster = destGeoRasterAdapterJ.storeFromStream(conn, seekableStream, srsInf, destGeoRaster, "JPEG", true);    
          processeImage = true;
        }
      }
    }
    // for JP2 images
    else if (tif_flag == JP2FILE)
    {
      // JP2 input is refused whenever serverside is set, whatever the compression.
      if (serverside)
        throw new GeoRasterException("-13484;JP2 format is not supported in server side functions");
      else
      {
        if (destGeoRasterAdapterJ.getCompressionFormat().compareTo("JP2-F") == 0)
        {
          // Unlike the JPEG case, this branch has no decode fallback, so forced blocking with all
          // three sizes throws instead.
          if (destGeoRasterAdapterJ.getMustBlock() && 
              destGeoRasterAdapterJ.getBlockSizeX() != -1 && 
              destGeoRasterAdapterJ.getBlockSizeY() != -1 &&
              destGeoRasterAdapterJ.getBlockSizeB() != -1)
          {
            // This is an error
            throw new GeoRasterException("-13485;Blocking is not supported for this operation.");
          }
          destGeoRaster = destGeoRasterAdapterJ.storeFromStream(conn, seekableStream, srsInf, destGeoRaster, "JP2", true);    
          processeImage = true;
        }
        else
        {
          // Other compressions still go through storeFromStream, with false as the final argument.
          destGeoRaster = destGeoRasterAdapterJ.storeFromStream(conn, seekableStream, srsInf, destGeoRaster, "JP2", false);        
          processeImage = true;
        }
      }
    }

    if (!processeImage)
    {
      try 
      {
        ParameterBlock pb = new ParameterBlock();
        pb.add(seekableStream);

        // The JAI "stream" operation detects the format from the stream's contents. A null result
        // means no decoder accepted the data.
        _image        = jai.create("stream", pb);

        if (_image == null) 
          throw new GeoRasterException("-13464; The input image data could not be parsed. The image may be corrupt "
                                     + "or its format may be unsupported.");

        // The value 1 is JPEGFILE. JPEG input reaches this point when the target compression is
        // not JPEG-F or when full blocking was requested. Its pixels pass through toRGB, and that
        // temporary image is disposed right after store.
        if (tif_flag == 1)
        {
          RenderedOp img = toRGB(_image);
          destGeoRaster = destGeoRasterAdapterJ.store(conn, img, srsInf, destGeoRaster);
          img.dispose();        
        }
        else  // non-JPEG images
        { 
          destGeoRaster = destGeoRasterAdapterJ.store(conn, _image, srsInf, destGeoRaster);
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      finally
      {
        // Releases the JAI node's resources whether or not store succeeded.
        if (_image != null)
          _image.dispose();
      }
    }		
    return destGeoRaster;
  }

  // convert 3 band image to RGB, hardcoded matrix supports bit images
  // for other pixel types, would need to modify.  if more then 3 bands
  // will need to check order of bands added, either by checking lut, or
  // imagemeta obj
  public static RenderedOp toRGB(RenderedOp img) 
  {
    // An image with any band count other than 3 is returned as the same object, unchanged.
    if (img.getSampleModel().getNumBands() != 3)
    {
      return img;
    }
    // Each row produces one output band, and the fourth column is a constant offset. This identity
    // matrix leaves every value unchanged, so output band b equals input band b.
    double [][] matrix = new double[][] {{1, 0, 0, 0}, 
                                         {0, 1, 0, 0}, 
                                         {0, 0, 1, 0}
                                        };
    int [] bands = new int[] {0, 1, 2};//bands to extract

    // Both casts require a ComponentSampleModel; any other sample model raises ClassCastException.
    int pixStride = ((ComponentSampleModel)img.getSampleModel()).getPixelStride();
    int scanStride = ((ComponentSampleModel)img.getSampleModel()).getScanlineStride();

    // Band offsets {0,1,2} with the source's pixel and scanline strides describe an interleaved
    // layout in band order. The layout hint below asks bandcombine to produce its output in that
    // layout.
    SampleModel sm = new ComponentSampleModel(img.getSampleModel().getDataType(),
                                              img.getSampleModel().getWidth(),
                                              img.getSampleModel().getHeight(),
                                              pixStride,
                                              scanStride,
                                              bands);
    ImageLayout il = new ImageLayout();
    il.setSampleModel(sm);

    ParameterBlock pb = new ParameterBlock();
    pb.addSource(img);
    pb.add(matrix);
    RenderingHints hints = new RenderingHints(javax.media.jai.JAI.KEY_IMAGE_LAYOUT, il);
    return jai.create("bandcombine", pb, hints);

  }

  /**
   * Applies a keyword storage string, such as "blocking=true blocksize=(512,512)
   * compression=DEFLATE", to the adapter and returns that adapter. A null or blank string leaves
   * the adapter untouched. Unknown keywords and bad enumerated values always throw. A non-numeric
   * or out-of-range quality, ratio, srid or block size throws when serverside is set; otherwise it
   * prints a message and returns null, which callers must check. Setters run in a fixed order, so
   * a value rejected late leaves earlier ones already applied.
   */
  public static JGeoRasterAdapter parseStorageParam(String storageParam, 
                                                    JGeoRasterAdapter destGeoRasterAdapterJ) throws Exception
  {
    // b0 takes the first blocksize value and is passed to setBlockSizeY. b1 takes the second and
    // goes to setBlockSizeX. b2 takes the optional third, the band size. -1 means unset.
    int b0=-1;
    int b1=-1;
    int b2=-1;

    if (storageParam != null)
    {
      if ((storageParam = storageParam.trim()).compareTo("")!=0)
      {
        // Replace separators outside parentheses with ';'
        boolean bFlag = true;
        // Each comma or space outside parentheses is replaced in place by ';', so the string
        // length and the loop index stay in step. For example, "blocksize=(512,512),
        // compression=DEFLATE" becomes "blocksize=(512,512);;compression=DEFLATE", and the comma
        // inside the brackets is kept.
        for (int i = 0; i < storageParam.length(); i++){
          char ch = storageParam.charAt(i);
          if (ch == '(')
            bFlag = false;
          if (ch ==')')
            bFlag = true;
          if (bFlag && (ch == ',' || ch == ' ')){
            String temp1 = storageParam.substring(0, i);
            temp1 += ";";
            storageParam = (temp1 + storageParam.substring(i+1));
          }
        }
        // Parse the parameters as properties
        String newStoreStr = storageParam.replace(';', '\n').toLowerCase();
        // Once every ';' becomes a newline and the text is lowercased, Properties.load reads one
        // key=value pair per line. It skips the blank line a doubled separator leaves, and a
        // repeated key keeps its last value. Values are lowercased too, so the checks below either
        // uppercase them or compare them with the lowercase table entries.
        Properties props = new Properties();
        ByteArrayInputStream stream= new ByteArrayInputStream(newStoreStr.getBytes());

        try
        {
          props.load(stream);
          boolean knownParameter = true;
          String problemKeyWord = "";
          Iterator iter = props.keySet().iterator();

          // Every key must match the first entry of some importKeywords row. This check runs
          // before any setter, so an unknown key leaves the adapter unchanged.
          while (iter.hasNext())
          {
            String key = ((String) iter.next()).trim();

            boolean isKnown = false;

            for (int i = 0; i < importKeywords.length; i++)
            {
              if (key.toLowerCase().compareTo(importKeywords[i][0]) == 0)
              {
                isKnown = true;
                break;
              }
            }

            if (!isKnown)
            {
              knownParameter = false;
              problemKeyWord = key;
              break;
            }
          }

          if (!knownParameter)
            throw new GeoRasterException("-13407;: " + problemKeyWord);

          if (!props.isEmpty())
          {
            // retrieve spatial extent storage parameter
            String temp = props.getProperty("spatialextent");

            // Only true or false is accepted, in any case; any other value throws.
            if (temp != null)
            {
              String strValue = temp.trim();

              if (strValue.toUpperCase().compareTo("TRUE") == 0)
              {
                destGeoRasterAdapterJ.setSpExtFlag(true);
              }
              else if (strValue.toUpperCase().compareTo("FALSE") == 0)
              {
                destGeoRasterAdapterJ.setSpExtFlag(false);
              }
              else
                throw new GeoRasterException("-13407;: Invalid value for " + 
                                             "spatialextent parameter: " + strValue);
            }

            // retrieve compression storage parameter
            temp = props.getProperty("compression");

            if (temp != null)
            {
              String strValue = temp.trim();

              boolean compressionKeywordRecognized = false;

              // Row 2 holds the compression names, and its entry 0 is the keyword itself, so
              // matching starts at index 1. For example, "deflate" is uppercased to "DEFLATE" and
              // matches.
              for (int i = 1; i < importKeywords[2].length; i++)
              {
                if (strValue.toUpperCase().compareTo(importKeywords[2][i]) == 0)
                {
                  compressionKeywordRecognized = true;
                  break;
                }
              }

              if (!compressionKeywordRecognized)
                throw new GeoRasterException("-13484;" + strValue);

              destGeoRasterAdapterJ.setCompressionFormat(strValue.toUpperCase());

              // quality is read only inside the compression branch, and only for JPEG-B or JPEG-F.
              // With any other compression, or with no compression keyword, it is ignored.
              temp = props.getProperty("quality");

              if (temp != null)
              {
                if (strValue.toUpperCase().compareTo("JPEG-B") != 0 && 
                    strValue.toUpperCase().compareTo("JPEG-F") != 0)
                {
                }
                else
                {
                  try
                  {
                    int qualityVal = Integer.parseInt(temp.trim());

                    // The range is inclusive: 0 and 100 are accepted, while -1 and 101 are not.
                    if (qualityVal < 0 || qualityVal > 100)
                    {
                      if (serverside)
                        throw new GeoRasterException("-13485; " +
                                                     "The compression quality value specified is outside the range between 0 and 100.");
                      else
                      {
                        System.out.println("The compression quality value specified is outside the range between 0 and 100.");
                        return null;
                      }
                    }

                    destGeoRasterAdapterJ.setCompressionQuality(qualityVal);
                  }
                  catch (NumberFormatException e)
                  {
                    if (serverside)
                      throw new GeoRasterException("-13485; The compression quality value specified is invalid.");
                    else
                    {
                      System.out.println("The compression quality value specified is invalid.");
                      return null;
                    }
                  }
                }
              }

              // retrieve ratio storage parameter
              temp = props.getProperty("ratio");

              // ratio likewise counts only when compression is JP2-C or JP2-F. A ratio of 0 is
              // accepted; negative values are not.
              if (temp != null)
              {
                if (strValue.toUpperCase().compareTo("JP2-C") != 0 && 
                    strValue.toUpperCase().compareTo("JP2-F") != 0)
                {
                }
                else
                {
                  try
                  {
                    float ratioVal = Float.parseFloat(temp.trim());

                    if (ratioVal < 0)
                    {
                      if (serverside)
                        throw new GeoRasterException("-13485; The compression ratio value specified is less than 0.");
                      else 
                      {
                        System.out.println("The compression ratio value specified is less than 0.");
                        return null;
                      }
                    }

                    destGeoRasterAdapterJ.setCompressionRatio(ratioVal);
                  }
                  catch (NumberFormatException e)
                  {
                    if (serverside)
                      throw new GeoRasterException("-13485; The compression ratio value specified is not recognized to be a number.");
                    else 
                    {
                      System.out.println("The compression ratio value specified is not recognized to be a number.");
                      return null;
                    }
                  }
                }
              }
            }

            // retrieve colorspace storage parameter
            temp = props.getProperty("colorspace");

            if (temp != null)
            {
              String strValue = temp.trim();

              boolean csKeywordRecognized = false;

              // Row 7 lists MULTI and RGB. The colorspace is stored on the adapter whatever
              // compression was chosen.
              for (int i = 1; i < importKeywords[7].length; i++)
              {
                if (strValue.toUpperCase().compareTo(importKeywords[7][i]) == 0)
                {
                  csKeywordRecognized = true;

                  break;
                }
              }

              if (!csKeywordRecognized)
                throw new GeoRasterException("-13407;: Invalid value for colorspace storage parameter: " + strValue);

              destGeoRasterAdapterJ.setJP2ColorSpace(strValue.toUpperCase());
            }

            // retrieve geotiff storage parameter
            temp = props.getProperty("geotiff");
            boolean isGeotiff = false;

            if (temp != null)
            {
              String strValue = temp.trim();
              boolean geotiffKeywordRecognized = false;

              // The value is already lowercase and is compared with row 4 as it stands.
              for (int i = 1; i < importKeywords[4].length; i++)
              {
                if (strValue.toLowerCase().compareTo(importKeywords[4][i]) == 0)
                {
                  geotiffKeywordRecognized = true;
                  break;
                }
              }

              if (!geotiffKeywordRecognized)
                throw new GeoRasterException("-13407;: Invalid value for geotiff storage parameter: " + strValue);

              if (strValue.toUpperCase().compareTo("TRUE") == 0)
                isGeotiff = true;
              else if (strValue.toUpperCase().compareTo("FALSE") == 0)
                isGeotiff = false;

              destGeoRasterAdapterJ.setIsGeotiff(isGeotiff);
            }

            // retrieve raster storage parameter
            temp = props.getProperty("raster");
            // gtfRaster defaults to true, but it reaches the adapter only when the keyword is
            // present; otherwise the adapter keeps its own value.
            boolean gtfRaster   = true;

            if (temp != null)
            {
              String strValue = temp.trim();
              boolean geotiffKeywordRecognized = false;

              for (int i = 1; i < importKeywords[8].length; i++)
              {
                if (strValue.toLowerCase().compareTo(importKeywords[8][i]) == 0)
                {
                  geotiffKeywordRecognized = true;
                  break;
                }
              }

              if (!geotiffKeywordRecognized)
                throw new GeoRasterException("-13407;: Invalid value for raster storage parameter: " + strValue);

              if (strValue.toUpperCase().compareTo("TRUE") == 0)
                gtfRaster = true;
              else if (strValue.toUpperCase().compareTo("FALSE") == 0)
                gtfRaster = false;

              destGeoRasterAdapterJ.setGtfRaster(gtfRaster);
            }

            // retrieve srid storage parameter
            temp = props.getProperty("srid");

            if (temp != null)
            {
              try
              {
                // A srid that is not an integer is handled by the serverside rule. Any integer,
                // including 0 or a negative one, is stored as given.
                destGeoRasterAdapterJ.setSRID(Integer.parseInt(temp.trim()));
              }
              catch (NumberFormatException e)
              {
                if (serverside)
                  throw new GeoRasterException("-13407; The srid value specified is invalid.");
                else 
                {
                  System.out.println("The srid value specified is invalid.");
                  return null;
                }
              }
            }

            // retrieve blocking and blocksize storage parameters
            temp = props.getProperty("blocking");
            // When blocking is absent, the defaults are autoBlock true and mustBlock false.
            // blocking=true forces blocking, false turns it off, and optimalpadding forces it and
            // also sets optimizeBlock. The first letter is enough to decide because the value was
            // already validated against row 0.
            boolean mustBlock = false;
            boolean autoBlock = true;

            if (temp != null)
            {
              String strValue = temp.trim();
              boolean blockingKeywordRecognized = false;

              for (int i = 1; i < importKeywords[0].length; i++)
              {
                if (strValue.toLowerCase().compareTo(importKeywords[0][i]) == 0)
                {
                  blockingKeywordRecognized = true;
                  break;
                }
              }

              if (!blockingKeywordRecognized)
                throw new GeoRasterException("-13408;");

              if (strValue.toUpperCase().startsWith("T"))
              {
                mustBlock = true;
                autoBlock = false;
              }
              else if (strValue.toUpperCase().startsWith("F"))
              {
                mustBlock = false;
                autoBlock = false;
              }
              else if (strValue.toUpperCase().startsWith("O"))
              {
                // To be optimized
                mustBlock = true;
                autoBlock = false;
                destGeoRasterAdapterJ.optimizeBlock = true;
              }
            }

            // blocksize is read only when blocking is forced or automatic, so it is ignored with
            // blocking=false. Giving a blocksize turns automatic blocking into forced blocking.
            if (mustBlock || autoBlock)
            {
              try
              {
                temp = props.getProperty("blocksize");

                if (temp != null)
                {
                  String strValue = temp.trim();
                  autoBlock = false;
                  mustBlock = true;

                  // The value is split on brackets and commas: "(512,256)" gives the tokens 512
                  // and 256. Two or three positive integers are required; fewer, more, or a
                  // non-positive value throws.
                  StringTokenizer t = new StringTokenizer(strValue, "(,)");
                  int tc = t.countTokens();

                  if (tc < 2)
                    throw new GeoRasterException("-13408;");

                  String v1 = t.nextToken().trim();
                  String v2 = t.nextToken().trim();
                  String v3 = null;

                  if (t.hasMoreTokens()) 
                  {
                    v3 = t.nextToken().trim();

                    if (t.hasMoreTokens()) 
                      throw new GeoRasterException("-13408;");
                  }

                  b1 = Integer.parseInt(v2);

                  if (b1 <= 0)  
                    throw new GeoRasterException("-13408;");

                  b0 = Integer.parseInt(v1);

                  if (b0 <= 0)
                    throw new GeoRasterException("-13408;");

                  if (v3 != null)
                  {
                    b2 = Integer.parseInt(v3);

                    if (b2 <= 0) 
                      throw new GeoRasterException("-13408;");
                  }
                }
              }
              catch (NumberFormatException e)
              {
                if (serverside)
                  throw new GeoRasterException("-13408;");
                else 
                {
                  System.out.println("Invalid blocking specification: one " + 
                                     "or more block sizes were not recognized to " + 
                                     "be numeric values.");
                  return null;
                }
              }
            }

            // Forced blocking without a size falls back to 256 by 256.
            if (mustBlock)
            {
              if (b1 == -1 && b0 == -1)
              {
                b1 = 256;
                b0 = 256;
              }
              else if (b1 == -1 || b0 == -1)
              {
                throw new GeoRasterException("-13408;");
              }

              // @TODO : If band is not specified then assume whole band
              // need to read the number of bands. b2 = numbands
            }

            // Automatic blocking, meaning no blocking and no blocksize keyword, clears all sizes
            // and sets mustBlock. The adapter then receives -1, -1, -1 with mustBlock true;
            // "compression=DEFLATE" on its own ends up here.
            if (autoBlock)
            {
              b0 = -1;
              b1 = -1;
              b2 = -1;
              mustBlock = true;
            }

            // The second value becomes the X size and the first the Y size. For example,
            // blocksize=(512,256) gives X 256, Y 512 and band -1.
            destGeoRasterAdapterJ.setBlockSizeX(b1);
            destGeoRasterAdapterJ.setBlockSizeY(b0);
            destGeoRasterAdapterJ.setBlockSizeB(b2);
            destGeoRasterAdapterJ.setMustBlock(mustBlock);
          }
        }
        catch (Exception e1)
        {
          stream.close();
          stream=null;
          props = null;

          throw e1;
        }
        finally
        {
          if (stream != null)
          {
            stream.close();
          }
        }
      }
    }

    return destGeoRasterAdapterJ;
  }

/**
 * Database-callable import from a server file into destGeoRaster[0], with no separate SRS file. It
 * returns "NONE" or a code-prefixed message and raises serverside for the duration.
 */
public static String loadFromFile(String sourceFormat, 
                                  String reserved, 
                                  String sourceFileName, 
                                  String storageParam, 
                                  STRUCT[] destGeoRaster  ) throws GeoRasterException, IOException
{
  String  errorMessage = "NONE";
  Connection destConnection = null;

  if (destGeoRaster[0] ==null )
    throw new GeoRasterException("-13482;");
  try
  {
    destConnection = DriverManager.getConnection("jdbc:default:connection:");
    serverside   = true;

    // Forwards to the full single-target import with both SRS arguments null; the STRUCT it
    // returns replaces slot 0.
    destGeoRaster[0] = loadFromFile(sourceFormat, sourceFileName, null, null, storageParam, destGeoRaster[0], destConnection);
  }
  catch (Exception e)
  {
    serverside   = false;
    errorMessage = handleImportException(e);
  }
  finally
  {
    serverside   = false;

    try
    {
      destConnection.close();
    }
    catch (Exception e2)
    {
      errorMessage = handleImportException(e2);
    }
  }

  return errorMessage;
}

/**
 * Same as the overload above, with a separate georeferencing file: srsFileName, read in the format
 * srcfileFormat, is passed as the world file name and may carry an SRID after a comma.
 */
public static String loadFromFile(String sourceFormat,
                                  String reserved,
                                  String sourceFileName, 
                                  String srcfileFormat, 
                                  String importWorldFile, 
                                  String srsFileName,
                                  String storageParam, 
                                  STRUCT[] destGeoRaster  ) throws GeoRasterException, IOException
{
  String  errorMessage = "NONE";
  Connection destConnection = null;

  if (destGeoRaster[0] ==null )
    throw new GeoRasterException("-13482;");

  try
  {
    serverside   = true;

    destConnection = DriverManager.getConnection("jdbc:default:connection:");
    destGeoRaster[0] = loadFromFile(sourceFormat, sourceFileName, srcfileFormat, srsFileName, storageParam, destGeoRaster[0], destConnection);

    serverside   = false;
  }
  catch (Exception e)
  {
    serverside   = false;
    errorMessage = handleImportException(e);
  }
  finally
  {
    serverside   = false;

    try
    {
      destConnection.close();
    }
    catch (Exception e2)
    {
      errorMessage = handleImportException(e2);
    }
  }

  return errorMessage;
}

/**
 * Client overload with no SRS file. It forwards to the full single-target import with both SRS
 * arguments null.
 */
public static STRUCT loadFromFile(String sourceFormat, 
                                  String sourceFileName, 
                                  String storageParam, 
                                  STRUCT destGeoRaster, 
                                  Connection destConnection) throws SQLException, IOException, Exception
{
  return loadFromFile(sourceFormat, 
                      sourceFileName, 
                      null, 
                      null, 
                      storageParam, 
                      destGeoRaster, 
                      destConnection);
}

/**
 * Truncates the base-2 logarithm and compares 2 raised to that power with x. For example, 12 gives
 * log2 of about 3.58, which truncates to 3, and 8 is not 12, so the result is false.
 */
private static boolean isPowerOfTwo(int x) 
{
  if ((int)Math.pow(2, (int)(Math.log(x)/Math.log(2))) ==x) {
    return true;
  }else {
    return false;
  }
}

/**
 * Imports the images of one JP2 file into the matching target STRUCTs in order. JPEG input, a
 * GEOTIFF source format and world-file-only calls are rejected with -13464. Errors follow the
 * serverside rule: on the server they are thrown; on the client they are printed and null is
 * returned.
 */
public static STRUCT[] loadFromFile(String sourceFormat, 
                                    String sourceFileName, 
                                    String sourcefileFormat,
                                    String importWorldFileName, 
                                    String storageParam,
                                    STRUCT[] destGeoRasters,
                                    Connection destConnection ) throws Exception, GeoRasterException
{
  GeoRasterSRSAdapter srsInf  = null;
  JGeoRasterAdapter        destGeoRasterJ = null;
  boolean     useExistingGeoraster = false;
  FileSeekableStream  seekableStream = null;
  int                  gtf_flag = 0; // indicate whether it's geotiff file to be processed
  int                  tif_flag = 0; // detected input file type

  try
  {
    // An empty file name is allowed only when a world file is given, and that selects the
    // world-file-only mode.
    if (sourceFileName == null || sourceFileName.trim().compareTo("") == 0)
    {
      if (importWorldFileName == null || importWorldFileName.trim().compareTo("") == 0)
      {
        throw new GeoRasterException("-13464;No source file specified.");
      }
      else
      {
        useExistingGeoraster = true;
      }
    }

    DecimalFormat    df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

    df.applyPattern("0.#################E0");

    df.setMaximumFractionDigits(15);

    int managedSRID = 0;

    // The world file argument may read "name,srid". For example, "scene.tfw,1000" opens scene.tfw
    // and forces SRID 1000. Without a comma, the SRS keeps its own SRID. A string with two or more
    // commas is passed whole as the file name.
    if (importWorldFileName != null && importWorldFileName.compareTo("") != 0)
    {
      StringTokenizer t = new StringTokenizer(importWorldFileName, ",");

      String    temp1 = "";
      String    temp2 = "";

      if (t.countTokens() == 2)
      {
        temp1 = t.nextToken().trim();
        temp2 = t.nextToken().trim();

        managedSRID = Integer.parseInt(temp2);

        importWorldFileName = temp1;
      }

      srsInf = GeoRasterSRSAdapter.create(sourcefileFormat, importWorldFileName);

      if (0 == managedSRID)
        managedSRID = srsInf.getSRID();

      srsInf.setSRID(managedSRID);
    }

    // All targets are checked for null before anything is loaded.
    for (int i = 0; i < destGeoRasters.length; i++)
    {
      if (destGeoRasters[i] == null) 
        throw new GeoRasterException("-13482;");
    }

    if (!useExistingGeoraster)
    {
      destGeoRasterJ = new GeoRasterAdapter().getGeoRasterAdapter().load(destGeoRasters, 
                                                                        destConnection, 
                                                                        false,
                                                                        serverside);

      File f = new File(sourceFileName);

      if (!f.canRead())
        throw new GeoRasterException("-13464; File not found or cannot be read.");

      seekableStream = new FileSeekableStream(f);
      // Check signatures of each image 
      int firstBits = seekableStream.readInt();
      // A JPEG signature is rejected outright; the signature test works as in the single-target
      // overload.
      if ((Integer.toBinaryString(firstBits)).startsWith("1111111111011000"))
      {
        throw new GeoRasterException("-13464;This operation is supported only "
                                   + "for JP2 format input files.");
      }
      else if (firstBits == 12){
        boolean isDone = true;
        int type = seekableStream.readInt();
        int sig   = seekableStream.readInt();  
        if (type != 1783636000) isDone = false;
        else if (sig != 218793738)   isDone = false;
        if (isDone) tif_flag = JP2FILE; 
      } 
      else {
        seekableStream.seek(0L);
        gtf_flag = 0;
      }
      seekableStream.seek(0L);
      // Keywords are applied after the signature check and before the format test below.
      destGeoRasterJ = parseStorageParam(storageParam, destGeoRasterJ);
      // && binds tighter than ||, so the condition reads: GEOTIFF source format, or geotiff=true
      // together with a nonzero gtf_flag.
      if (sourceFormat.toUpperCase().compareTo("GEOTIFF") == 0 ||
          (destGeoRasterJ.isGeotiff()) && (gtf_flag != 0) )
      {
        throw new GeoRasterException("-13464;This operation is supported only "
                                   + "for JP2 format input files.");
      }
    }

    if (useExistingGeoraster)
      throw new GeoRasterException("-13464;Importing only world file currently not supported for this operation.");
    else
    {
      destGeoRasterJ.overwriteHandler(destConnection);
      destGeoRasterJ.setSRID(managedSRID);
      // storageParam is passed as null because it was applied above. The array form of doImport
      // advances through the JP2 images, one per target.
      destGeoRasters = doImport(seekableStream, destGeoRasterJ, null, srsInf, destGeoRasters, destConnection, tif_flag);

      seekableStream.close();
    }
  }
  catch (OutOfMemoryError e1)
  {
    // On the client, running out of memory prints a message and returns null instead of throwing.
    if (serverside)
      throw new GeoRasterException("-13483;");
    else
    {
      System.out.println("Insufficient memory for the specified GeoRaster data.");
      return null;
    }
  }
  catch (Exception e)
  {
    if (serverside)
      throw e;
    else
    {
      // Dropping the last character of a GeoRasterException message turns "-13464;" into "-13464",
      // which is printed as ORA-13464. A message with text, such as "-13464; File not found or
      // cannot be read.", loses only its final period.
      if (e.getClass().getName().trim().endsWith("GeoRasterException"))
      {
        String errorMessage = e.getMessage();
        errorMessage = errorMessage.substring(0, errorMessage.length() - 1);

        System.out.println("Error occurred. Please refer to " + "oracle error code ORA" + errorMessage);
      }
      else
        System.out.println(e.getClass().getName() + ": " + e.getMessage());

      return null;
    }
  }
  catch (Error e)
  {
    // Other Errors are wrapped with -13464 on the server, or printed with null returned on the
    // client.
    if (serverside)
      throw new GeoRasterException("-13464;" + e.getMessage());
    else
    {
      System.out.println(e.getClass().getName() + ": " + e.getMessage());

      return null;
    }
  }

  return destGeoRasters;
}

/**
 * Imports one image file, or only georeferencing, into one target. A world file, optionally with
 * ",srid", supplies an SRS. A GeoTIFF header is parsed when the source format is GEOTIFF, or when
 * geotiff=true and the file has TIFF directories. With raster=false, or with no source file, only
 * metadata is stored; otherwise doImport imports the pixels. It returns the stored STRUCT, or null
 * after a printed error on the client.
 */
public static STRUCT loadFromFile(String sourceFormat, 
                                  String sourceFileName, 
                                  String sourcefileFormat,
                                  String importWorldFileName, 
                                  String storageParam,
                                  STRUCT destGeoRaster, 
                                  Connection destConnection) throws SQLException, IOException, Exception
{
  GeoRasterSRSAdapter srsInf = null;
  JGeoRasterAdapter        destGeoRasterJ = null;
  boolean     useExistingGeoraster = false;
  FileSeekableStream  seekableStream = null;
  int gtf_flag =0; // indicate whether the source file has TIFF directories
  int myinFlag =0; // indicate whether the GeoTIFF header has been parsed
  int tif_flag =0; // detected input file type

  try
  {
    if (sourceFileName == null || sourceFileName.trim().compareTo("") == 0)
    {
      if (importWorldFileName == null || importWorldFileName.trim().compareTo("") == 0)
      {
        throw new GeoRasterException("-13464;No source file specified.");
      }
      else
      {
        useExistingGeoraster = true;
      }
    }

    DecimalFormat    df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

    df.applyPattern("0.#################E0");

    df.setMaximumFractionDigits(15);

    int managedSRID = 0;

    if (importWorldFileName != null && importWorldFileName.compareTo("") != 0)
    {
      StringTokenizer t = new StringTokenizer(importWorldFileName, ",");

      String    temp1 = "";
      String    temp2 = "";

      if (t.countTokens() == 2)
      {
        temp1 = t.nextToken().trim();
        temp2 = t.nextToken().trim();

        managedSRID = Integer.parseInt(temp2);

        importWorldFileName = temp1;
      }

      srsInf = GeoRasterSRSAdapter.create(sourcefileFormat, importWorldFileName);

      if (0 == managedSRID)
        managedSRID = srsInf.getSRID();

      srsInf.setSRID(managedSRID);
    }

    if (destGeoRaster == null) 
      throw new GeoRasterException("-13482;");

    if (!useExistingGeoraster)
    {
      destGeoRasterJ = new GeoRasterAdapter().getGeoRasterAdapter().load(destGeoRaster, 
                                                                        destConnection, 
                                                                        false, 
                                                                        serverside);

      File f = new File(sourceFileName);

      if (!f.canRead())
        throw new GeoRasterException("-13464; File not found or cannot be read.");

      seekableStream = new FileSeekableStream(f);
      // Check signatures of each image 
      int firstBits = seekableStream.readInt();
      // JPEG input is refused on the server. On the client it is marked, so doImport can copy it
      // or convert it to RGB.
      if ((Integer.toBinaryString(firstBits)).startsWith("1111111111011000")){
        if (serverside)
          throw new GeoRasterException("-13484; JPEG file format not supported, use GeoRasterLoader instead.");
        tif_flag = JPEGFILE;
      }
      else if (firstBits == 12){
        boolean isDone = true;
        int type = seekableStream.readInt();
        int sig   = seekableStream.readInt();  
        if (type != 1783636000) isDone = false;
        else if (sig != 218793738)   isDone = false;
        if (isDone) tif_flag = JP2FILE; 
      }
      else {
        // Neither signature matched, so the stream is rewound and the TIFF reader is asked how
        // many directories the file has. Any failure, such as for a file that is not TIFF, leaves
        // gtf_flag at 0. A 12-byte box with the wrong signature values does not reach this test.
        seekableStream.seek(0L);
        try{
          if (TIFFDirectory.getNumDirectories(seekableStream) > 0) gtf_flag = 1;
        }catch (Exception e) {
          gtf_flag = 0;
        }
      }

      seekableStream.seek(0L);

      destGeoRasterJ = parseStorageParam(storageParam, destGeoRasterJ);

      if (sourceFormat.toUpperCase().compareTo("GEOTIFF") == 0 || 
          (destGeoRasterJ.isGeotiff()) && (gtf_flag != 0))
      {
        // myinFlag records that the adapter is loaded and the GeoTIFF header parsed, so the
        // metadata-only branch below reuses that adapter instead of loading again.
        myinFlag = 1;

        int sdo_srid = 0;

        if (srsInf != null)
          sdo_srid = srsInf.getSRID();
        else 
          sdo_srid = destGeoRasterJ.getSRID();

        srsInf = new GeoRasterSRSAdapter();
        srsInf.setSRID(sdo_srid);

        try     
        {
          // managedSRID takes the SRID the GeoTIFF parser settled on, replacing any SRID from the
          // world file.
          srsInf.parseGeotiff(seekableStream, destConnection);
          managedSRID = srsInf.getSRID();

          // Only the georeferencing metadata is stored when raster=false
          if (!destGeoRasterJ.getGtfRaster())
            useExistingGeoraster = true;
        }
        catch (GeoRasterException e)
        {
          if (e.getMessage().startsWith("-13498;"))
            throw new GeoRasterException("-13498;The geotiff libraries were not found.");
          else
            throw e;
        }
      }
    }

    // Store only the metadata if no image is imported, 
    // otherwise import the image data.
    if (useExistingGeoraster)
    {
      // myinFlag is 0 in the world-file-only case, where no adapter was loaded above.
      if (myinFlag == 0)
        destGeoRasterJ = (new GeoRasterAdapter().getGeoRasterAdapter()).load(destGeoRaster, 
                                                                             destConnection, 
                                                                             false, 
                                                                             serverside);

      // srsInf is non-null on this path because either the world file or the GeoTIFF branch built
      // it.
      if (managedSRID == 0)
        managedSRID = srsInf.getSRID();

      destGeoRasterJ.setSRID(managedSRID);

      if (destGeoRasterJ.getMetadataObject() == null) 
      {
        throw new GeoRasterException("-13463;No georaster object was found " + 
                                     "at rasterid = " + 
                                     destGeoRasterJ.getRasterIdNumber().stringValue() + 
                                     ", RDT = " + destGeoRasterJ.getRasterDataTable() + ".");
      }

      destGeoRasterJ.setSRS(srsInf);

      // Keywords are applied after setSRID, so a srid keyword, when given, is the last SRID set on
      // the adapter.
      destGeoRasterJ = parseStorageParam(storageParam, 
                                         destGeoRasterJ);

      destGeoRasterJ.setValsWFOnly(destConnection);

      destGeoRaster = destGeoRasterJ.store(destConnection);

      // The finally block still runs and closes the file stream before this return completes.
      return destGeoRaster;
    }
    else
    {
      // Existing metadata is handled by overwriteHandler, and the SRID from the world file or
      // GeoTIFF header is set before the pixels are imported.
      destGeoRasterJ.overwriteHandler(destConnection);
      destGeoRasterJ.setSRID(managedSRID);
      destGeoRaster = doImport(seekableStream, destGeoRasterJ, null, srsInf, destGeoRaster, destConnection, tif_flag);

      seekableStream.close();
    }
  }
  catch (OutOfMemoryError e1)
  {
    if (serverside)
      throw new GeoRasterException("-13483;");
    else
    {
      System.out.println("Insufficient memory for the specified GeoRaster data.");

      return null;
    }
  }
  catch (Exception e)
  {
    if (serverside)
      throw e;
    else
    {
      if (e.getClass().getName().trim().endsWith("GeoRasterException"))
      {
        String errorMessage = e.getMessage();
        errorMessage = errorMessage.substring(0, errorMessage.length() - 1);

        System.out.println("Error occurred. Please refer to " + "oracle error code ORA" + errorMessage);
      }
      else
        System.out.println(e.getClass().getName() + ": " + e.getMessage());

      return null;
    }
  }
  catch (Error e)
  {
    if (serverside)
      throw new GeoRasterException("-13464;" + e.getMessage());
    else
    {
      System.out.println(e.getClass().getName() + ": " + e.getMessage());

      return null;
    }
  }
  finally
  {
    if (seekableStream != null) seekableStream.close();
  }

  return destGeoRaster;
}

/**
 * Same as handleImportException, except that exceptions other than GeoRasterException get
 * "-13463;" prepended; for example, an SQLException "closed" becomes "-13463;closed".
 */
private static String handleExportException(Exception e)
{
  String errorMessage = "";

  if (e.getClass().getName().trim().endsWith("GeoRasterException"))
  {
    errorMessage = e.getMessage();

    if (errorMessage == null) errorMessage = "";
  }
  else
  {
    errorMessage = e.getMessage();

    if (errorMessage == null) errorMessage = "";

    errorMessage = "-13463;" + errorMessage;
  }

  return errorMessage;
}

// Writes the compressed data of a single-block GeoRaster object 
// directly to a file. Returns false if the parameters contain 
// anything other than pLevel.
public static boolean exportNodecomp(String storageParam, 
                                     String fileName, 
                                     JGeoRasterAdapter m_georaster, 
                                     Connection destConnection) throws Exception, IOException
{
  // A null storageParam is treated as empty. Callers pass the export parameter string as received.
  storageParam = (storageParam == null) ? "" : storageParam.trim();

  int    i;
  int keyword;
  Iterator iter;
  String    errorMessage = "";

  int[] layerNumbers = new int[m_georaster.getNumBands()];

  boolean bFlag = true;

  // Same separator rewrite as parseStorageParam: commas and spaces outside parentheses become ';'.
  for ( i = 0; i < storageParam.length(); i++ )
  {
    char ch = storageParam.charAt(i);
    if (ch == '(') bFlag = false;
    if (ch == ')') bFlag = true;
    if (bFlag && (ch == ',' || ch == ' '))
    {
      String temp1 = storageParam.substring(0, i);
      temp1 += ";";
      storageParam = (temp1 + storageParam.substring(i+1));
    }
  }

  // Parse the parameters as properties
  String newStorStr = storageParam.replace(';', '\n').toLowerCase();
  Properties props = new Properties();
  ByteArrayInputStream stream = new ByteArrayInputStream(newStorStr.getBytes());

  int pLevel=0;

  try
  {
    props.load(stream);
    boolean knownParameter  = true;
    String key = null;
    iter = props.keySet().iterator();
    while (iter.hasNext())
    {
      key = ((String) iter.next()).trim();

      boolean isKnown = false;

      // Only pLevel is accepted. Any other key, such as cropArea, makes the method return false
      // before a file is created, so the caller can decode the image instead. For example,
      // "pLevel=1" writes level 1, while "pLevel=1, cropArea=(0,0,99,99)" returns false.
      for (keyword = 0; keyword < ndcJP2ExportKeywords.length; keyword++)
      {
        if (key.toLowerCase().compareTo(ndcJP2ExportKeywords[keyword][0].toLowerCase()) == 0)
        {
          isKnown = true;
          break;
        }
      }
      if (!isKnown)
      {
        knownParameter = false;
        break;
      }
    }
    if (!knownParameter) return false;

    // property keys have been lower-cased above
    String temp = props.getProperty("plevel", String.valueOf(pLevel));

    String strValue = temp.trim();

    // An absent pLevel yields 0 from the getProperty default. A non-integer value throws
    // NumberFormatException, which the catch rethrows.
    pLevel = Integer.parseInt(strValue);
    if (pLevel < 0) throw new GeoRasterException("-13414;");
  }
  catch (Exception e1)
  {
    stream.close();
    stream=null;
    props = null;

    throw e1;
  }
  finally
  {
    if (stream!=null) stream.close();
    stream=null;
    props = null;
  }

  FileOutputStream os = null;

  try
  {
    // The output file is created, or truncated if it exists, only after the parameters pass.
    os = new FileOutputStream(fileName);

    // The pyramid level's stored compressed data is written to the file as it is. The stream is
    // closed on success, or when an exception is rethrown.
    m_georaster.exportNodecomp(destConnection, pLevel, os);

    os.close();
    return true;
  }
  catch (Exception e)
  {
    if (os != null)
      os.close();
    throw e;
  }
}

// whether the compressed georaster can use the nodecomp storage method
public static boolean canExpNodecomp(JGeoRasterAdapter gr)
{
  // A missing band-dimension block count is treated as one block. The result is true only when
  // rows, columns and bands each have exactly one block, and the row and column counts must be
  // present.
  int bandBlocks = 1;
  if (gr.m_jgeor.getMetadataObject().getRasterInfo().getTotalBlockNumber(2)!=null)
    bandBlocks = gr.m_jgeor.getMetadataObject().getRasterInfo().getTotalBlockNumber(2).intValue();
  if ( gr.m_jgeor.getMetadataObject().getRasterInfo().getTotalBlockNumber(0).longValue()==1L&&
       gr.m_jgeor.getMetadataObject().getRasterInfo().getTotalBlockNumber(1).longValue()==1L&&
       bandBlocks == 1)
    return true;
  else
    return false;
}

/**
 * Reads the GeoRaster as a RenderedImage, restricted by the export keywords pLevel, cropArea and
 * layerNumbers; for JP2 output it also stores ratio and colorspace on the adapter. With keywords,
 * it records the crop start on the adapter, which exportFromDB reads back for the GeoTIFF and BLOB
 * world file. With a null or empty string, the whole level-0 image is read with the default band
 * list. On the client, an invalid ratio prints a message and returns null.
 */
public static RenderedImage getImageWithSubset(String storageParam, 
                                               JGeoRasterAdapter destGeoRasterAdapterJ,
                                               Connection destConnection,
                                               String format) throws Exception
{
  long[] exptBlockNumbers = new long[4];
  RenderedImage image;

  int bands = 1;
  // bands is the size of dimension 2. It defaults to 1 when that dimension is absent.
  if (destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getDimensionSize(2) != null)
    bands = destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getDimensionSize(2).intValue();

  // Default band list, zero-based: "0" for one band, or "0-3" for four.
  String layerNumbersString = "0";

  if (bands > 1)
    layerNumbersString = layerNumbersString + "-" + (bands - 1);

  ObjectInfo objInfo = destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getObjectInfo();

  // With three bands and default red, green and blue set, those 1-based numbers become a
  // zero-based list in red, green, blue order. For example, red 3, green 2 and blue 1 give
  // "2,1,0".
  if (bands == 3 && objInfo.getDefaultRed() !=null && objInfo.getDefaultGreen() !=null && objInfo.getDefaultBlue() !=null)
  {
    layerNumbersString =  

      (objInfo.getDefaultRed().intValue()-1)+","+

    (objInfo.getDefaultGreen().intValue()-1)+","+

    (objInfo.getDefaultBlue().intValue()-1);
  }
        
  int i;
  if (storageParam != null && storageParam.compareTo("") != 0)
  {
    String newStorStr = storageParam.trim();

    int layerNumbers[] = new int[destGeoRasterAdapterJ.getNumBands()];
    boolean bFlag = true;
    // Same separator rewrite as parseStorageParam, applied to a trimmed copy.
    for (int x = 0; x < newStorStr.length(); x++) 
    {
      char ch = newStorStr.charAt(x);
      if (ch == '(')
        bFlag = false;
      if (ch == ')')
        bFlag = true;
      if (bFlag && (ch == ',' || ch == ' ')) 
      {	
        String temp1 = newStorStr.substring(0, x);
        temp1 = temp1 + ";";
        newStorStr = (temp1 + newStorStr.substring(x + 1));
      }
    }

    /* Parse the storage string */
    String s = newStorStr.replace(';', '\n').toLowerCase();
    Properties props = new Properties();
    ByteArrayInputStream stream = null;
    stream = new ByteArrayInputStream(s.getBytes());

    try 
    { 
      /* Load the properties from the string */
      props.load(stream);
      Iterator iter;

      /* Check and see if a parameter was not recognized */
      boolean knownParameter = true;
      iter = props.keySet().iterator();
      while (iter.hasNext()) 
      {
        String key = ((String) iter.next()).trim();
        boolean isKnown = false;
        // Any key that is not one of the five export keywords raises -13407.
        for (i = 0; i < exportKeywords.length; i++) 
        {
          if (key.toLowerCase().compareTo(exportKeywords[i][0].toLowerCase()) == 0) 
          {
            isKnown = true;
            break;
          }
        }

        if (!isKnown) 
        { 
          knownParameter = false; 
          break;
        }
      }

      /* If we had a parameter that wasn't recognized, throw an exception */
      if (!knownParameter)
        throw new GeoRasterException("-13407;");

      // retrieve pLevel parameter

      int levNo = 0;
      long starti = 0;  
      long startj = 0;
      // pLevel defaults to 0 and must not be negative.
      String temp = props.getProperty("plevel", String.valueOf(levNo));

      if (temp != null)
      {
        String strValue = temp.trim();

        levNo = Integer.parseInt(strValue);
        if (levNo < 0)
          throw new GeoRasterException("-13414;");
      }

      String sratio = props.getProperty("ratio"); 
      // ratio counts only when format is JP2; format must be non-null here.
      if (sratio != null && format.toUpperCase().compareTo("JP2") == 0)
      {
        try
        {
          float ratioVal = Float.parseFloat(sratio.trim());
          if (ratioVal < 0)
          {
            if (serverside)
              throw new GeoRasterException("-13485; The compression ratio value specified is less than 0.");
            else 
            {
              System.out.println("The compression ratio value specified is less than 0.");
              return null;
            }
          }
          destGeoRasterAdapterJ.setCompressionRatio(ratioVal);
        }
        catch (NumberFormatException e)
        {
          if (serverside)
            throw new GeoRasterException("-13485; The compression ratio value specified is not recognized to be a number.");
          else 
          {
            System.out.println("The compression ratio value specified is not recognized to be a number.");
            return null;
          }
        }
      }

      String sclspace = props.getProperty("colorspace"); 
      if (sclspace != null)
      {
        // colorspace is validated against row 4 and stored only for JP2 output; for other formats
        // it is ignored.
        if ( format.toUpperCase().compareTo("JP2") == 0)
        {
          // retrieve colorspace storage parameter
          String strValue = sclspace.trim();

          boolean csKeywordRecognized = false;

          for (i = 1; i < exportKeywords[4].length; i++)
          {
            if (strValue.toUpperCase().compareTo(exportKeywords[4][i]) == 0)
            {
              csKeywordRecognized = true;

              break;
            }
          }

          if (!csKeywordRecognized)
            throw new GeoRasterException("-13407;: Invalid value for colorspace storage parameter: " + strValue);

          destGeoRasterAdapterJ.setJP2ColorSpace(strValue.toUpperCase());
        }	
      }

      int width=0;
      int height=0;

      temp = props.getProperty("croparea", null);

      if (temp != null)
      {
        String strValue = temp.trim();

        // cropArea=(a,b,c,d) is read as startj=a, starti=b, height=c and width=d; starti later
        // becomes the X start and startj the Y start. For example, (10,20,99,199) gives Y start 10
        // and X start 20, and 99 and 199 go to getRasterImage in the height and width positions.
        StringTokenizer t = new StringTokenizer(strValue, "(,)");

        String v1 = t.nextToken().trim();

        try
        {
          int u1 = Integer.parseInt(v1);

          startj = u1;
          int u2 = Integer.parseInt(t.nextToken().trim());

          starti = u2;
          int u3 = Integer.parseInt(t.nextToken().trim());

          height = u3;
          int u4 = Integer.parseInt(t.nextToken().trim());

          width = u4;
        }
        catch (NumberFormatException e)
        {
          throw new GeoRasterException("-13426;");
        }
      }
      else
      {
        // Without cropArea, the limits are the full geometric width and height, and both starts
        // stay 0.
        width = (int) (destGeoRasterAdapterJ.getGeometricDimension().getWidth());
        height = (int) (destGeoRasterAdapterJ.getGeometricDimension().getHeight());
      }

      // The start pixel indices must lie before the end pixel indices
      if (!(starti < width) || !(startj < height) )
        throw new GeoRasterException("-13426;");

      // A non-empty layerNumbers value replaces the default band list passed to getRasterImage.
      String layerNumbersString1 = props.getProperty("layernumbers", "").trim();
      if ( layerNumbersString1!=null && !layerNumbersString1.trim().equals(""))
      layerNumbersString = layerNumbersString1;
      destGeoRasterAdapterJ.setExptStartPixX((int)starti);
      destGeoRasterAdapterJ.setExptStartPixY((int)startj);

      image = ( destGeoRasterAdapterJ.
                                m_jgeor.getGeoRasterImageObject().getRasterImage(levNo, 
                                                                                 startj, 
                                                                                 starti, 
                                                                                 height, 
                                                                                 width, 
																				 layerNumbersString,
                                                                                 exptBlockNumbers));
      // If there is no layer numbers string then everything is done.
      if (layerNumbersString1 == "") 
	  {
        // The identity test above succeeds when layernumbers is absent. getProperty then returns
        // the "" literal given as the default, and String.trim returns the same object when there
        // is nothing to trim.
        s = null;
        props = null;
        stream.close();
        stream = null;
        return image; 
      }
	
		// Each comma-separated item is a 1-based band or an ascending range a-b, and items become
		// zero-based indices in the order given. For example, with four bands "(1,3-4)" gives 0,
		// 2, 3 and k = 3. A band outside 1..numBands, a descending range or an item with two
		// dashes throws -13410.
		StringTokenizer arrA  = new StringTokenizer(layerNumbersString1, "(,)");
		int k = 0;

		while (arrA.hasMoreTokens ())
		{
			String exportedL = arrA.nextToken().trim();

			StringTokenizer arrB = new StringTokenizer(exportedL, "-" );
			int numArrayIndices = arrB.countTokens();

			if ( numArrayIndices == 1 )
			{
				try
				{
					int mand = Integer.parseInt(exportedL) - 1 ;
					if ( mand < destGeoRasterAdapterJ.getNumBands() && mand >= 0)
					{
						layerNumbers[k] = mand ;
						k++ ;
					}
                                        else 
                                          throw new GeoRasterException("-13410;");
				}catch (NumberFormatException e)
				{
                                  throw new GeoRasterException("-13410;");
				}
			}
			else if ( arrB.countTokens() > 2)
                        {
                          throw new GeoRasterException("-13410;");
                        }
			else 
			{
				String tempB1 = arrB.nextToken().trim();
				String tempB2 = arrB.nextToken().trim();
				try
				{
					int b1 = Integer.parseInt(tempB1) - 1;
					int b2 = Integer.parseInt(tempB2) - 1;

					if ( (b1 < destGeoRasterAdapterJ.getNumBands()) && (b2 < destGeoRasterAdapterJ.getNumBands()) && (b1 >= 0) && (b2 >= 0) )
					{
						if ( b1 <= b2 )
						{
							for (int j = b1; j <= b2; j++)
							{
								layerNumbers[k] = j ;
								k++;
							}
						}
						else
                                                { 
                                                  throw new GeoRasterException("-13410;");
                                                }
					}
					else
                                          throw new GeoRasterException("-13410;");
				}catch (NumberFormatException e)
				{
                                  throw new GeoRasterException("-13410;");
				}
			}
		}

		// Row j has a single 1.0 in the column of the j-th selected band, and the extra last
		// column is the offset, left at 0. For example, four bands with selection 1, 2 give the
		// rows [0,1,0,0,0] and [0,0,1,0,0].
		double[][] bandMatix = new double[k][destGeoRasterAdapterJ.getNumBands()+1];
		int[] returnedLayerNumbers =  new int[k];

		int iNum =0;
		int kRet =k-1;

		for (int j = 0; j<k; j++)
		{
			int m;
			for (m=0; m < destGeoRasterAdapterJ.getNumBands(); m++){

				if(m==layerNumbers[iNum])
				{
					// iNum equals j and j is less than k, so this stores j: output band j sits at
					// band offset j.
					returnedLayerNumbers[j]=iNum % k;
					bandMatix[j][m]=1.0;
				}
				else 
					bandMatix[j][m]=0.0;
			}
			bandMatix[j][m]=0.0;

			if (iNum>=destGeoRasterAdapterJ.getNumBands())
			{
				returnedLayerNumbers[j]=kRet;
				kRet--;
			}
			iNum++;
		}

		ParameterBlock pb  = new ParameterBlock();
		pb.addSource(image);
		pb.add(bandMatix) ;

		ImageLayout layout = new ImageLayout();
		// The layout keeps the source's data type, size and strides and uses those k offsets, so
		// bandcombine produces an interleaved image with k bands.
		SampleModel sampleModel = new ComponentSampleModel(
							image.getSampleModel().getDataType(),
							image.getSampleModel().getWidth(),image.getSampleModel().getHeight(),
							((ComponentSampleModel)image.getSampleModel()).getPixelStride(),
							((ComponentSampleModel)image.getSampleModel()).getScanlineStride(),
							returnedLayerNumbers);

		layout.setSampleModel(sampleModel); 
		RenderingHints renderHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

		image =  JAI.create("bandcombine", pb, renderHints);

		s = null;
		props = null;

		stream.close();
		stream=null;

		return image;
	}
	catch(Exception e2)
	{
		s   = null;
		props = null;
		throw e2;
	}
	finally
	{
		if(stream != null) stream.close();
		stream=null;
		props = null;      
	}

  }
  else 
  {
    int    levNo = 0;
	long starti = 0;  
	long startj = 0;

    // dimension 0 holds the rows, dimension 1 the columns
    long height = destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getDimensionSize(0);
    long width = destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getDimensionSize(1);

    // No keywords: the whole image at level 0, with the band list built above.
    image = ( destGeoRasterAdapterJ.
                               m_jgeor.getGeoRasterImageObject().getRasterImage(levNo, 
                                                                                startj, 
                                                                                starti, 
                                                                                (int) height, 
                                                                                (int) width, 
                                                                                layerNumbersString,
                                                                                exptBlockNumbers));
  }
  return image;
}
	

/**
 * Database-callable export into destBLOB[0], with an optional geoheader in destSRS[0], either a
 * world file or DGRPC text. It returns "NONE" or a code-prefixed message. serverside stays set
 * until the finally block, so JP2 output is refused here.
 */
public static String exportFromDB(String destFormat, 
                                  BLOB[] destBLOB, 
                                  String destSRSFormat, 
                                  CLOB[] destSRS, 
                                  String storageParam, 
                                  STRUCT sourceGeoRaster)
{
  DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);

  df.applyPattern("0.#################E0");
  df.setMaximumFractionDigits(15);

  Connection conn = null;
  RenderedImage image = null;
  GeoRasterGeoTIFFInterface grgtiffi = null;
  String errorMessage = "NONE";
  boolean exportGeotiff = false;
  // Set before the try, so the finally block always clears it.
  serverside = true;

  try 
  {
    conn = DriverManager.getConnection("jdbc:default:connection:");

    if (destFormat != null) 
    {
      if (destFormat.toUpperCase().compareTo("GEOTIFF") == 0) 
      {
        exportGeotiff = true;
      }

      if (destFormat.toUpperCase().compareTo("JP2") == 0) 
      {
        // serverside was set just above, so JP2 is always refused in this method.
        if (serverside)
          throw new GeoRasterException("-13484;JP2 format is not supported in server side functions");
      }
    }

    /* Export the DGRPC header and return if no destination BLOB 
       is given, otherwise continue to export the georaster */
    if (destSRSFormat != null && destSRSFormat.toUpperCase().equals("DGRPC"))
    {
      // DGRPC header path. The header goes into destSRS[0], and the method returns early when no
      // image BLOB is given.
      JGeoRasterAdapter destGeoRasterAdapterJ = 
        new GeoRasterAdapter().getGeoRasterAdapter().load(sourceGeoRaster, 
                                                          conn, 
                                                          false,
                                                          serverside);
      
      if (destSRS == null || destGeoRasterAdapterJ == null) 
        throw new GeoRasterException("-13484; DGRPC header format specified, but "
                                     + "source GeoRaster data or destination CLOB "
                                     + "was null.");
      
      if (destGeoRasterAdapterJ.getMetadataObject() == null) 
        throw new GeoRasterException("-13463;No georaster object was found at rasterid = " + 
                                     destGeoRasterAdapterJ.getRasterIdNumber().stringValue() + 
                                     ", RDT = " + destGeoRasterAdapterJ.getRasterDataTable() + ".");
      String rpbString = "";
      GeoRasterSRSAdapter srsInfJ = new GeoRasterSRSAdapter();
      srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);
      if (srsInfJ == null) 
        throw new GeoRasterException("-13463;No DGRPC data found for export.");
      int startX = 0;
      int startY = 0;
      int levNo = 0;
      if (storageParam != null && storageParam.length() > 0) 
      {
        // All whitespace is removed first. For example, "pLevel=2, cropArea=(5,7,100,100)" becomes
        // "pLevel=2,cropArea=(5,7,100,100)", which yields level 2, startX 5 and startY 7.
        storageParam = Pattern.compile("\\s*").matcher(storageParam).replaceAll("");
        // A level followed by ',' or ')' or at the end is matched. Example:
        // "pLevel=12,cropArea=(0,0,9,9)" gives 12.
        Pattern pattern = Pattern.compile("PLEVEL=\\d+(,|\\)|$)");
        Matcher matcher = pattern.matcher(storageParam.toUpperCase());
        if (matcher.find()) 
        {
          String plString = matcher.group();
          plString = plString.substring(plString.indexOf("=") + 1);
          if (plString.indexOf(")") > -1) 
          {
            plString = plString.substring(0, plString.indexOf(")"));
          }
          else 
          {
            if (plString.indexOf(",") > -1) plString = plString.substring(0, plString.indexOf(","));
          }

          try 
          {
            // A value that fails to parse, such as one too large for an int, keeps its default of
            // 0; the crop values below behave the same way.
            levNo = Integer.parseInt(plString);
          }   
          catch (Exception e)    
          {
          }
        }
    
        // retrieve cropArea storage parameter
        Pattern pattern1 = Pattern.compile("CROPAREA=\\(\\d+,\\d+,\\d+,\\d+\\)");
        Matcher matcher1 = pattern1.matcher(storageParam.toUpperCase());
        if (matcher1.find()) 
        {
          String caString = matcher1.group();
          caString = caString.substring(caString.indexOf("(") + 1);
          try 
          {
            startX = Integer.parseInt(caString.substring(0, caString.indexOf(",")));
            caString = caString.substring(caString.indexOf(",") + 1);
            startY = Integer.parseInt(caString.substring(0, caString.indexOf(",")));
          }   
          catch (Exception e)    
          {
          }
        }
      }    
      // The header offsets add the crop start to the raster's upper-left coordinates: startY with
      // coordinate 1 and startX with coordinate 0.
      rpbString = (srsInfJ.getRPBString(startY + 
                    destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getULTCoordinate(1), 
                    startX + destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getULTCoordinate(0), 
                    levNo));
      // putString writes from character position 1 of the CLOB.
      destSRS[0].putString(1, rpbString);
      // destSRS is cleared when an image follows. Otherwise the world file step below, when
      // GeoTIFF is not written, would see format DGRPC and throw the unsupported-format error.
      if (destBLOB == null) 
        return errorMessage;
      else 
        destSRS = null;
    }

    boolean world_only = false;

    // With no BLOB, only the world file is written (world_only), and a GeoTIFF request requires a
    // BLOB.
    if (destBLOB == null && destSRS == null) 
      throw new GeoRasterException("-13463;No destination LOB specified.");

    if (destBLOB == null) 
    {
      /* If user wants the world file but there is no 
         destination LOB specified, return */
      if (exportGeotiff) 
        throw new GeoRasterException("-13463;No destination LOB specified.");
      else 
        world_only = true;
    }

    JGeoRasterAdapter destGeoRasterAdapterJ = 
      new GeoRasterAdapter().getGeoRasterAdapter().load(sourceGeoRaster, conn, false, serverside);

    try
    {
      if (!world_only)
      {
        // getImageWithSubset also records the crop start, which the world file and the GeoTIFF
        // writer read back through getExptStartPixY and getExptStartPixX.
        image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);

        if (image == null)
          throw new GeoRasterException("-13463;");
      }

      if (exportGeotiff)
      {
        GeoRasterSRSAdapter srsInfJ = new GeoRasterSRSAdapter();
        srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);

        // If the object has no SRS, GeoTIFF is dropped and the image is encoded as plain data
        // under the requested format string.
        if (srsInfJ == null)
          exportGeotiff = false;
        else
        {
          srsInfJ.setExpToGtf(true);
          try
          {
            grgtiffi = GeoRasterGeoTIFFInterface.getInstance(null, 
                                                             conn, 
                                                             srsInfJ);
          
            if (grgtiffi == null) 
              exportGeotiff = false;
          }
          catch (GeoRasterException e)
          {
            if (e.getMessage().startsWith("-13498;"))
              throw new GeoRasterException("-13498;The geotiff libraries were not found.");
            else
              throw e;
          }
        }
      }

      if (!exportGeotiff)
      {
        /* Export world file */
        if (destSRSFormat != null && destSRS != null)
        {
          if (destSRSFormat.toUpperCase().compareTo("WORLDFILE") == 0)
          {
            GeoRasterSRSAdapter srsInfJ = new GeoRasterSRSAdapter();
            srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);

            if (srsInfJ == null)
              throw new GeoRasterException("-13463;No world file data found for export.");

            // calcSRS takes the Y start and then the X start and returns six affine values, which
            // are written one per line through calcFormat.
            double[] affineT2param5 = srsInfJ.calcSRS(destGeoRasterAdapterJ.getExptStartPixY(), 
                                                      destGeoRasterAdapterJ.getExptStartPixX());

            String str = "";

            str += calcFormat(affineT2param5[0], df) + "\n";
            str += calcFormat(affineT2param5[1], df) + "\n";
            str += calcFormat(affineT2param5[2], df) + "\n";
            str += calcFormat(affineT2param5[3], df) + "\n";
            str += calcFormat(affineT2param5[4], df) + "\n";
            str += calcFormat(affineT2param5[5], df);

            destSRS[0].putString(1, str);
          }
          else
            throw new GeoRasterException("-13484;The specified geoheader destination file format is not supported: " + 
                                         destSRSFormat);
        }
        else if (world_only)
          throw new GeoRasterException("-13463;Error exporting world file. World file format " + 
                                       "or world file name were not specified.");
      }

      if (exportGeotiff)
        try
        {
          // The GeoTIFF writer receives the decoded image, the target BLOB and the recorded start
          // pixels, which it uses for the georeferencing tags.
          grgtiffi.writeGeotiff(image, 
                                destBLOB[0], 
                                destGeoRasterAdapterJ.getExptStartPixY(), 
			                        destGeoRasterAdapterJ.getExptStartPixX());
            }
        catch (GeoRasterException e)
        {
          if (e.getMessage().startsWith("-13498;"))
            throw new GeoRasterException("-13498;The geotiff libraries were not found.");
          else 
            throw e;
        }

      // JP2 image
      if (!world_only && !exportGeotiff )
      {
        if (destFormat.toUpperCase().compareTo("JP2") == 0)
        {
          int cellDepth = Compressor.getCellDepthCode(destGeoRasterAdapterJ.getCellDepthText());
          JP2Writer jp2 = new JP2Writer(destBLOB[0], 
                                        image, 
                                        destGeoRasterAdapterJ.getCompressionRatio(), 
                                        destGeoRasterAdapterJ.getJP2ColorSpace(), 
                                        cellDepth, 
                                        image.getWidth(), 
                                        image.getHeight(), 
                                        image.getSampleModel().getNumBands(), 
                                        conn);
          jp2 = null;
        }
        else // For non jp2 images 
          destBLOB[0] = exportToBlob(image, (OracleConnection) conn, destBLOB[0], destFormat);
      }
    }
    catch (OutOfMemoryError e1)
    {
      throw new GeoRasterException("-13483;");
    }
  }    
  catch (Exception e)
  {
    errorMessage = handleExportException(e);
  }
  catch (Error e)
  {
    // Errors such as a failed native load are printed and reported with the -13463 prefix.
    e.printStackTrace();   
    errorMessage = "-13463;" + e.getMessage();
  }
  finally
  {
    // Clears serverside and closes the connection. A failure while closing replaces any earlier
    // message.
    try
    {
      serverside = false;
      conn.close();
      conn = null;
      image = null;
    }
    catch (Exception e2)
    {
      errorMessage = handleExportException(e2);
    }
  }

    return errorMessage;
}

/**
 * Chooses between Double.toString and the scientific DecimalFormat. The length of String.valueOf
 * of the absolute value, minus one for the point, approximates the digit count, and values above
 * 15 digits and below 1e14 use the pattern. For example, 0.30000000000000004 counts 18, is rounded
 * to 15 fraction digits and prints as "3E-1", while 0.1 stays "0.1".
 */
public static String calcFormat(double num, DecimalFormat df)
{
  double check = Math.abs(num);

  // Use the given format for values printed with more than 15 digits
  if (((String.valueOf(check)).length() - 1) > 15 && 
      num < Math.pow(10.0, 14.0))
  {
    return df.format(num).toString();
  }
  else
  {
    return Double.toString(num);
  }
}

public static String exportFromDB(String destFormat, 
                                  BLOB [] destBLOB, 
                                  String storageParam, 
                                  STRUCT sourceGeoRaster) throws Exception
{
  // BLOB export without a geoheader: both SRS arguments are null, and the status string is
  // returned unchanged.
  return exportFromDB(destFormat, 
                      destBLOB, 
                      null, 
                      null, 
                      storageParam, 
                      sourceGeoRaster);
}

/**
 * Database-callable export to server files. destSRSFormat and importWorldFileName pass through as
 * the geoheader format and base file name. Because serverside is set, the inner method rethrows
 * instead of printing, and the catch here turns the error into the status string.
 */
public static String exportFromDB(String destFormat, 
                                  String reserved, 
                                  String destFile, 
                                  String destSRSFormat, 
                                  String worldFormat, 
                                  String importWorldFileName, 
                                  String storageParam, 
                                  STRUCT sourceGeoRaster) throws Exception
{
  String errorMessage = "NONE";
  Connection conn = null;

  try
  {
    conn = DriverManager.getConnection("jdbc:default:connection:");
    serverside = true;

    exportFromDB(destFormat, 
                 destFile, 
                 destSRSFormat, 
                 importWorldFileName, 
                 storageParam, 
                 sourceGeoRaster, 
                 conn);
  }
  catch (Exception e)
  {
    serverside = false;
    errorMessage = handleExportException(e);
  }
  finally
  {
    serverside = false;
    try
    {
      conn.close();
      conn = null;
    }
    catch (Exception e2)
    {
      errorMessage = handleExportException(e2);
    }
  }
  return errorMessage;
}

/**
 * Same as the wrapper above but with no geoheader; returns "NONE" or a code-prefixed message.
 */
public static String exportFromDB(String destFormat, 
                                  String reserved, 
                                  String destFile, 
                                  String storageParam, 
                                  STRUCT sourceGeoRaster) throws Exception
{
  String errorMessage = "NONE";
  Connection conn = null;

  try
  {
    conn = DriverManager.getConnection("jdbc:default:connection:");
    serverside = true;

    exportFromDB(destFormat, 
                 destFile, 
                 null, 
                 null, 
                 storageParam, 
                 sourceGeoRaster, 
                 conn);
  }
  catch (Exception e)
  {
    serverside = false;
    errorMessage = handleExportException(e);
  }
  finally
  {
    serverside = false;
    try
    {
      conn.close();
      conn = null;
    }
    catch (Exception e2)
    {
      errorMessage = handleExportException(e2);
    }
  }
  return errorMessage;
}

/**
 * Exports a GeoRaster to destFile, and optionally writes a DGRPC header file or a world file
 * beside it, or only the world file when destFile is blank. Single-block JP2-F or JPEG-F data may
 * be copied without decoding; otherwise getImageWithSubset decodes it, and a GeoTIFF, JP2 or other
 * format writer writes the result. Errors after the DGRPC step follow the serverside rule: thrown
 * on the server, printed on the client.
 */
public static void exportFromDB(String destFormat, 
                                String destFile, 
                                String destSRSFormat,
                                String importWorldFileName, 
                                String storageParam, 
                                STRUCT sourceGeoRaster, 
                                Connection conn) throws SQLException, IOException, GeoRasterException, Exception
{
  RenderedImage image = null;
  GeoRasterSRSAdapter srsInfJ = null;
  boolean world_only = false;
  GeoRasterGeoTIFFInterface grgtiffi = null;
  boolean exportGeotiff = false;
  // inialized as non_jp2 formats
  boolean isJP2 = false;
  boolean isJPEG = false;

  // variable for the pyramid level for jp2 image, get zero if the level is not specified.
  int jpLevel = 0;
  int startX = 0;
  int startY = 0;
  
  if (storageParam != null && storageParam.length() > 0) 
  {
    // Same whitespace stripping and the same pLevel and cropArea patterns as the BLOB export.
    storageParam = Pattern.compile("\\s*").matcher(storageParam).replaceAll("");
    Pattern pattern = Pattern.compile("PLEVEL=\\d+(,|\\)|$)");
    Matcher matcher = pattern.matcher(storageParam.toUpperCase());
    if (matcher.find()) 
    {
      String plString = matcher.group();
      plString = plString.substring(plString.indexOf("=") + 1);
      if (plString.indexOf(")") > -1) 
      {
        plString = plString.substring(0, plString.indexOf(")"));
      }
      else 
      {
        if (plString.indexOf(",") > -1) plString = plString.substring(0, plString.indexOf(","));
      }

      try {
        jpLevel = Integer.parseInt(plString);
      }   
      catch (Exception e) {
      }
    }

    // retrieve cropArea storage parameter
    Pattern pattern1 = Pattern.compile("CROPAREA=\\(\\d+,\\d+,\\d+,\\d+\\)");
    Matcher matcher1 = pattern1.matcher(storageParam.toUpperCase());
    if (matcher1.find()) 
    {
      String caString = matcher1.group();
      caString = caString.substring(caString.indexOf("(") + 1);
      try {
        startX = Integer.parseInt(caString.substring(0, caString.indexOf(",")));
        caString = caString.substring(caString.indexOf(",") + 1);
        startY = Integer.parseInt(caString.substring(0, caString.indexOf(",")));
      }   
      catch (Exception e) {
      }
    }

  }

  /* Export the DGRPC file and return if no destination file 
     is given, otherwise continue on and export the image. */

  if (destSRSFormat != null && destSRSFormat.toUpperCase().equals("DGRPC"))
  {
    // This DGRPC block runs before the try, so its errors propagate directly even on the client.
    JGeoRasterAdapter destGeoRasterAdapterJ = 
      new GeoRasterAdapter().getGeoRasterAdapter().load(sourceGeoRaster, 
                                                        conn, 
                                                        false, 
                                                        serverside);

    if (importWorldFileName == null || destGeoRasterAdapterJ == null) 
      throw new GeoRasterException("-13484;DGRPC geoheader format specified, but "
                                   + "source GeoRaster data or destination DGRPC "
                                   + "file name was null.");

    if (destGeoRasterAdapterJ.getMetadataObject() == null) 
      throw new GeoRasterException("-13463;No georaster object was found at rasterid = " + 
                                   destGeoRasterAdapterJ.getRasterIdNumber().stringValue() + 
                                   ", RDT = " + destGeoRasterAdapterJ.getRasterDataTable() + ".");

    String ext = "rpb";

    // The check ignores case: "scene" becomes "scene.rpb", and "scene.RPB" is kept as it is.
    if (!importWorldFileName.toLowerCase().endsWith("." + ext))
      importWorldFileName += "." + ext;

    srsInfJ = new GeoRasterSRSAdapter();
    srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);

    if (srsInfJ == null) 
      throw new GeoRasterException("-13463;No DGRPC file data found for export.");

    File worldFile = new File(importWorldFileName);
    BufferedWriter outStream = new BufferedWriter(new FileWriter(worldFile));

    outStream.write(srsInfJ.getRPBString(startY + 
      destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getULTCoordinate(1).longValue(), 
              startX + destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getULTCoordinate(0).longValue(), 
       jpLevel));

    outStream.flush();
    outStream.close();
    outStream = null;
    worldFile = null;

    // With no image file, the header file is the whole result.
    if (destFile == null || destFile.trim().equals(""))
      return;

    // Both values are cleared so the world file step is skipped, because a DGRPC format there
    // would throw.
    destSRSFormat = null;
    importWorldFileName = null;
  }

  try
  {
    if (destFormat != null) { 
      if (destFormat.toUpperCase().compareTo("GEOTIFF") == 0) 
      {
        exportGeotiff = true;
      }
      else if (destFormat.toUpperCase().compareTo("JP2") == 0) {

        if (serverside)
			    throw new GeoRasterException("-13484;JP2 format is not supported in server side functions");
        else 
          isJP2 = true;
      } 
      else if (destFormat.toUpperCase().compareTo("JPEG") == 0) {
        isJPEG = true;
      }
    }

    if (destFile == null || destFile.trim().compareTo("") == 0)
    {
      // A blank destFile is allowed only for a world-file-only export, and never for GeoTIFF.
      if (importWorldFileName == null || importWorldFileName.trim().compareTo("") == 0 || exportGeotiff)
      {
        throw new GeoRasterException("-13463;No destination file specified.");
      } 
      else
        world_only = true;
    }

    DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
    df.applyPattern("0.#################E0");
    df.setMaximumFractionDigits(15);

    JGeoRasterAdapter destGeoRasterAdapterJ = 
      new GeoRasterAdapter().getGeoRasterAdapter().load(sourceGeoRaster, 
                                                        conn, 
                                                        false, 
                                                        serverside);

    if (destGeoRasterAdapterJ.getMetadataObject() == null) 
      throw new GeoRasterException("-13463;No georaster object was found " + 
                                   "at rasterid = " + 
                                   destGeoRasterAdapterJ.getRasterIdNumber().stringValue() + 
                                   ", RDT = " + destGeoRasterAdapterJ.getRasterDataTable() + ".");

    if (exportGeotiff)
    {
      srsInfJ = new GeoRasterSRSAdapter();

      srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);

      if (srsInfJ == null)
        exportGeotiff = false;
      else
      {
        srsInfJ.setExpToGtf(true);
        try
        {
          grgtiffi = GeoRasterGeoTIFFInterface.getInstance(null, 
                                                           conn, 
                                                           srsInfJ);

          if (grgtiffi == null) 
            exportGeotiff = false;
        }
        catch (GeoRasterException ex)
        {
          if (ex.getMessage().startsWith("-13498;"))
          {
            throw new GeoRasterException("-13498;The geotiff libraries were not found.");
          }
          else
            throw ex;
        }
      }
    }

    if (!exportGeotiff)
    {
      /* Export world file; its extension is derived from the image format */
      if (destSRSFormat != null && importWorldFileName != null)
      {
        if (destSRSFormat.toUpperCase().compareTo("WORLDFILE") != 0)
          throw new GeoRasterException("-13484;The specified geoheader destination file format is not supported: " + 
                                       destSRSFormat);

        String wExt = "";

        if (importWorldFileName.trim().compareTo("") == 0 && 
            world_only)
        {
          throw new GeoRasterException("-13463;Error exporting world file. World file format " + 
                                       "or world file name was not specified.");
        }

        if (destFormat != null)
        {
          if (destFormat.trim().compareTo("") == 0)
          {
            if (world_only)
              throw new GeoRasterException("-13484;");
          }
          else
          {
            String ft = destFormat.toLowerCase();

            // The extension is the format's first and last letters plus "w": "tiff" gives ".tfw",
            // "jpeg" gives ".jgw" and "png" gives ".pgw".
            wExt = "." + ft.substring(0, 1) + ft.substring(ft.length()-1) + "w";

            srsInfJ = new GeoRasterSRSAdapter();
            srsInfJ = srsInfJ.getSRS(destGeoRasterAdapterJ.m_jgeor);

            if (srsInfJ == null)
            {
              throw new GeoRasterException("-13463;No world file data found for export.");
            }

            // calcSRS takes startX then startY from the crop area parsed by the regular expression
            // here, not the start recorded on the adapter.
            double[] affineT2param5 = srsInfJ.calcSRS(startX, startY);

            // The base name and extension are joined, so "scene" with ".tfw" writes scene.tfw.
            File worldFile = new File(importWorldFileName + wExt);
            BufferedWriter outStream = new BufferedWriter(new FileWriter(worldFile));

            outStream.write(calcFormat(affineT2param5[0], df));
            outStream.newLine();
            outStream.write(calcFormat(affineT2param5[1], df));
            outStream.newLine();
            outStream.write(calcFormat(affineT2param5[2], df));
            outStream.newLine();
            outStream.write(calcFormat(affineT2param5[3], df));
            outStream.newLine();
            outStream.write(calcFormat(affineT2param5[4], df));
            outStream.newLine();
            outStream.write(calcFormat(affineT2param5[5], df));

            outStream.flush();
            outStream.close();
            outStream = null;
            worldFile = null;
          }
        }
        else if (world_only)
        {
          throw new GeoRasterException("-13484;");
        }
      }
		  else if (world_only)
    	{
	    	throw new GeoRasterException("-13463;Error exporting world file. World file format " + 
		                               "or world file name were not specified.");
		  }
    }

    if (!world_only)
    {
      /* Single-block JP2-F or JPEG-F data can be written without 
         decompression, otherwise the image is decoded. */
      if (isJP2 && (destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getCompressionType().compareTo("JP2-F") == 0 )) 
      {
        // nodecomp jp2 images
        if (canExpNodecomp(destGeoRasterAdapterJ))
        {
          if (exportNodecomp(storageParam, destFile, destGeoRasterAdapterJ, conn)) return;
          image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);
          if ( image == null ) return;
        }
        else{
          image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);
          if ( image == null ) return;
        }
      }  
       // nodecomp jpeg images
      else if (isJPEG && (destGeoRasterAdapterJ.m_jgeor.getMetadataObject().getRasterInfo().getCompressionType().compareTo("JPEG-F") == 0)) 
      {
        // The same copy-or-decode choice for single-block JPEG-F data written as JPEG.
        if (canExpNodecomp(destGeoRasterAdapterJ))
        {
          try
          {
            if (exportNodecomp(storageParam, destFile, destGeoRasterAdapterJ, conn))
             return;
  
            image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);
            if ( image == null) 
              return;
          }
          catch (Exception e)
          {
            throw e;
          }
        }
        else
        {
          image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);
          if ( image == null) 
            return;
        }

      }  
      else 
      {
        //Other compression types
        image = getImageWithSubset(storageParam, destGeoRasterAdapterJ, conn, destFormat);
        if ( image == null ) return;

      }
    }

    if (exportGeotiff) 
    { 
      try
      {
        // The GeoTIFF writer receives the file name and the start pixels that getImageWithSubset
        // recorded on the adapter.
        grgtiffi.writeGeotiff( image, 
                               destFile, 
                               destGeoRasterAdapterJ.getExptStartPixY(), 
		                           destGeoRasterAdapterJ.getExptStartPixX());
      }
      catch (GeoRasterException ex)
      {
        if (ex.getMessage().startsWith("-13498;"))
        {
          throw new GeoRasterException("-13498;The geotiff libraries were not found.");
        }
        else
          throw ex;
      }
    }
    if (!world_only && !exportGeotiff) 
    { 
      // JP2 image 
      if (destFormat.toUpperCase().compareTo("JP2") == 0) 
      {
        // The cell depth text is turned into a numeric code for the JP2 writer, which also
        // receives the ratio and colorspace from the storage keywords.
        int cellDepth = Compressor.getCellDepthCode(destGeoRasterAdapterJ.getCellDepthText());
        JP2Writer jp2 = new JP2Writer(destFile, 
                                      image, 
                                      destGeoRasterAdapterJ.getCompressionRatio(), 
                                      destGeoRasterAdapterJ.getJP2ColorSpace(), 
                                      cellDepth, 
                                      image.getWidth(), 
                                      image.getHeight(), 
                                      image.getSampleModel().getNumBands(), 
                                      conn);

        jp2 = null;
        return;
      }
      // Other formats go through exportToFile, which picks the writer by name.
      exportToFile(destFormat, image, destFile);
    }
  }
  catch (OutOfMemoryError e1)
  {
    if (serverside)
      throw new GeoRasterException("-13483;");
    else
    {
      System.out.println("Insufficient memory for the specified GeoRaster data.");

      return;
    }
  }
  catch (Exception e)
  {
    if (serverside)
      throw e;
    else
    {
      // As on import, the last character of the message is dropped before printing; for example,
      // "-13463;" is printed as ORA-13463.
      if (e.getClass().getName().trim().endsWith("GeoRasterException"))
      {
        String errorMessage = e.getMessage();
        errorMessage = errorMessage.substring(0, errorMessage.length() - 1);

        System.out.println("Error occurred. Please refer to " + 
                           "oracle error code ORA" + errorMessage);
      }
      else
        System.out.println(e.getClass().getName() + ": " + e.getMessage());
    }
  }
  catch (Error e)
  {
    if (serverside)
      throw new GeoRasterException("-13463;" + e.getMessage());
    else
    {
      System.out.println(e.getClass().getName() + ": " + e.getMessage());
    }
  }
  finally
  {
    image = null;
    srsInfJ = null;
  }
}

public static void exportFromDB(String destFormat, 
                                String destFile, 
                                String storageParam, 
                                STRUCT sourceGeoRaster, 
                                Connection conn) throws SQLException, IOException, GeoRasterException, Exception
{
  // File export without a geoheader: both the geoheader format and the world file name are null.
  exportFromDB(destFormat, 
               destFile, 
               null, 
               null, 
               storageParam, 
               sourceGeoRaster, 
               conn);
}

/**
 * Image.getGraphics is supported only for off-screen images; other images raise
 * UnsupportedOperationException.
 */
public static Graphics exportToJava2D(Image image)
{
  return image.getGraphics();
}

public static BLOB exportToBlob(RenderedImage image, 
                                OracleConnection conn, 
                                BLOB destBLOB, 
                                String imageType  ) throws java.io.IOException,SQLException, GeoRasterException
{
  // BLOBWriter encodes the image in imageType, and its returned BLOB is handed back to the caller.
  return BLOBWriter.encodeImage(image, conn, destBLOB, imageType);
}

/**
 * Chooses a writer from the uppercased format name; for example, "png" selects the PNG writer.
 * TIFF and GEOTIFF both use the plain TIFF writer, so any georeferencing tags come from the
 * GeoTIFF interface instead. JPEG is written at quality 1.0. GIF, WBMP and unknown names throw
 * -13484, and JP2 throws when serverside is set.
 */
public static void exportToFile(String imageType, RenderedImage image, String fileName) throws java.io.IOException,GeoRasterException
{
  imageType = imageType.toUpperCase();

  if ((imageType.compareTo("TIFF") == 0) || 
      (imageType.compareTo("GEOTIFF") == 0))
  {
    new TIFFWriter(image, fileName);
    image = null;  
  }
  else if (imageType.compareTo("JPEG") == 0)
  {
    float quality = 1.0F;
    JPEGWriter jpg = new JPEGWriter(fileName, image, quality);
    jpg = null;       
  }
  else if (imageType.compareTo("JP2") == 0) 
  {
	if (serverside)
		throw new GeoRasterException("-13484;JP2 format is not supported in server side functions");
  }
  else if (imageType.compareTo("GIF") == 0)  // GIF image is not supported
  {
    throw new GeoRasterException("-13484;");
  }
  else if (imageType.compareTo("BMP") == 0)
  {
      new BMPWriter(image, fileName);
      image = null;   
  }
  else if (imageType.compareTo("WBMP") == 0)  // WBMP image is not supported
  {
    throw new GeoRasterException("-13484;");
  }
  else if (imageType.compareTo("PNG") == 0)
  {
      new PNGWriter(image, fileName);
      image = null;   
  }
  else 
  {
   throw new GeoRasterException("-13484;");
  }
}

/**
 * Prints the image's layout, sample and color models and the first tile's geometry to standard
 * output, followed by a few sample values.
 */
public static void printImage(RenderedOp renOp)
{
	// Direct print out image file
	System.out.println( "  ParameterBlock: " + renOp.getParameterBlock().toString());

	// Get the image meta data
	System.out.println( "\nImage Metadata are as follows: ");

	// Data type 0 is DataBuffer.TYPE_BYTE.
	if( renOp.getSampleModel().getDataType() == 0)// cell depth = 8BIT_U
		System.out.println( "  cell data is buffered as type BYTE");
	else
		System.out.println( "  cell data is NOT buffered into type BYTE");
	System.out.println( "  Image row number:  " + renOp.getHeight());
	System.out.println( "  Image col number:  " + renOp.getWidth());
	System.out.println( "  MinX:  " + renOp.getMinX());
	System.out.println( "  MinY:  " + renOp.getMinY());
	System.out.println( "  MaxX:  " + renOp.getMaxX());
	System.out.println( "  MaxY:  " + renOp.getMaxY());
	int numX = renOp.getNumXTiles();
	int numY = renOp.getNumYTiles();

	System.out.println( "  X Tile Num:  " + numX );
	System.out.println( "  Y Tile Num:  " + numY );
	System.out.println( "  Tile width:  " + renOp.getTileWidth());
	System.out.println( "  Tile height:  " + renOp.getTileHeight());

	SampleModel sm = renOp.getSampleModel();
	ColorModel cm = renOp.getColorModel();
	int numBands = renOp.getNumBands();

	System.out.println( "  Image SampleModel: " + sm.toString());
	System.out.println( "          DataType: " + sm.getDataType());
	System.out.println( "          Height: " + sm.getHeight());
	System.out.println( "          Width: " + sm.getWidth());
	System.out.println( "          NumBand: " + sm.getNumBands());

	System.out.println( "  ColorModel: " + cm.toString());
	System.out.println( "  number of bands: " + numBands);

	System.out.println( "\nTest of a tile:");

	// Requesting tile (0,0) makes JAI compute that tile if it has not been computed yet.
	Raster tileTem = renOp.getTile(0, 0);

	System.out.println( "  Raster Info:" + tileTem.toString() );
	System.out.println( "  Tile SampleModel: " + tileTem.getSampleModel().toString());
	System.out.println( "          DataType: " + tileTem.getSampleModel().getDataType());
	System.out.println( "          Height: " + tileTem.getSampleModel().getHeight());
	System.out.println( "          Width: " + tileTem.getSampleModel().getWidth());
	System.out.println( "          NumBand: " + tileTem.getSampleModel().getNumBands());

	System.out.println( "  X translate: " + tileTem.getSampleModelTranslateX());
	System.out.println( "  Y translate: " + tileTem.getSampleModelTranslateY());
	System.out.println( "  MinX:  " + tileTem.getMinX());
	System.out.println( "  MinY:  " + tileTem.getMinY());
	System.out.println( "  Bounding Rect:  " + tileTem.getBounds());

	// The samples are read at x = 1, y = 5 in the first tile, so that tile must cover that pixel.
	// Bands 0 to 2 are printed for three or more bands and band 0 for exactly one; nothing is
	// printed for two bands.
	if ( numBands >= 3 )
	{
		System.out.println( tileTem.getSample(1,5,0));     // band1
		System.out.println( tileTem.getSample(1,5,1));     // band2
		System.out.println( tileTem.getSample(1,5,2));     // band3
	}
	if ( numBands == 1 )
	{
		System.out.println( tileTem.getSample(1,5,0));     // band1
	}
}
}
