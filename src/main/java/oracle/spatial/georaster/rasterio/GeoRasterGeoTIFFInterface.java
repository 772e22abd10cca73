package oracle.spatial.georaster.rasterio;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.rasterio.stream.BlobOutputStream;
import oracle.sql.BLOB;

/**
 * Reads and writes the georeferencing of GeoTIFF files (model pixel scale and tie point or model
 * transformation, and the coordinate system of the geokey directory) for an SRS adapter, on the
 * JDK's TIFF plug-in.
 */
public class GeoRasterGeoTIFFInterface
{
  private static final int MODEL_PIXEL_SCALE = 33550;
  private static final int MODEL_TIEPOINT = 33922;
  private static final int MODEL_TRANSFORMATION = 34264;
  private static final int GEOKEY_DIRECTORY = 34735;

  private SeekableStream ss;
  private Connection conn;
  private GeoRasterSRSAdapter srs;

  private GeoRasterGeoTIFFInterface(SeekableStream ss, Connection conn, GeoRasterSRSAdapter srs)
  {
    this.ss = ss;
    this.conn = conn;
    this.srs = srs;
  }

  public static GeoRasterGeoTIFFInterface getInstance(SeekableStream ss, Connection conn, GeoRasterSRSAdapter srs)
    throws GeoRasterException
  {
    if (srs == null)
      throw new GeoRasterException("-13464;No SRS given for the GeoTIFF.");
    return new GeoRasterGeoTIFFInterface(ss, conn, srs);
  }

  /**
   * Sets the SRS adapter from the file's georeferencing; the SRID of the geokeys is taken when the
   * adapter has none. The stream is set back to its start.
   */
  public void parseGeotiff() throws GeoRasterException, IOException
  {
    ss.seek(0L);
    ImageInputStream in = ImageIO.createImageInputStream(ss);
    ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
    TIFFDirectory dir;
    try
    {
      reader.setInput(in);
      dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
    }
    finally
    {
      reader.dispose();
      ss.seek(0L);
      in.close();
    }
    TIFFField scale = dir.getTIFFField(MODEL_PIXEL_SCALE);
    TIFFField tie = dir.getTIFFField(MODEL_TIEPOINT);
    TIFFField trans = dir.getTIFFField(MODEL_TRANSFORMATION);
    TIFFField keys = dir.getTIFFField(GEOKEY_DIRECTORY);
    char[] k = keys == null ? new char[0] : keys.getAsChars();
    // the model refers to cell corners unless the raster type key says pixel is point; the SRS
    // adapter takes world-file coefficients, which refer to cell centres
    double shift = 0.5;
    for (int i = 4; i + 3 < k.length; i += 4)
    {
      if (k[i] == 1025 && k[i + 1] == 0 && k[i + 3] == 2)
        shift = 0;
      // ProjectedCSTypeGeoKey or GeographicTypeGeoKey, stored in the key entry itself
      if ((k[i] == 3072 || k[i] == 2048) && k[i + 1] == 0 && k[i + 3] != 32767 && srs.getSRID() == 0)
        srs.setSRID(srid("SELECT SDO_CS.MAP_EPSG_SRID_TO_ORACLE(?) FROM DUAL", k[i + 3]));
    }
    if (trans != null)
    {
      double[] t = trans.getAsDoubles();
      srs.convertWorldFile(t[0], t[1], t[3] + (t[0] + t[1]) * shift, t[4], t[5], t[7] + (t[4] + t[5]) * shift);
    }
    else if (scale != null && tie != null)
    {
      double[] s = scale.getAsDoubles();
      double[] p = tie.getAsDoubles();
      srs.convertWorldFile(s[0], 0, p[3] + (shift - p[0]) * s[0], 0, -s[1], p[4] - (shift - p[1]) * s[1]);
    }
    else
      throw new GeoRasterException("-13464;The TIFF file has no georeferencing.");
  }

  // the code of the other authority for an SRID (EPSG or the database's), or the SRID itself
  private int srid(String sql, int srid) throws GeoRasterException
  {
    if (conn == null)
      return srid;
    try
    {
      PreparedStatement ps = conn.prepareStatement(sql);
      try
      {
        ps.setInt(1, srid);
        ResultSet rs = ps.executeQuery();
        return rs.next() && rs.getInt(1) != 0 ? rs.getInt(1) : srid;
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("-13464;" + e.getMessage());
    }
  }

  /** Writes the image as GeoTIFF into the BLOB; startRow, startCol: its first cell in the raster. */
  public void writeGeotiff(RenderedImage image, BLOB dest, int startRow, int startCol) throws GeoRasterException, IOException
  {
    BlobOutputStream out = new BlobOutputStream(dest);
    try
    {
      write(image, startRow, startCol, out);
    }
    finally
    {
      out.close();
    }
  }

  /** Writes the image as GeoTIFF to the file; startRow, startCol: its first cell in the raster. */
  public void writeGeotiff(RenderedImage image, String fileName, int startRow, int startCol) throws GeoRasterException, IOException
  {
    File f = new File(fileName);
    f.delete();
    ImageOutputStream out = ImageIO.createImageOutputStream(f);
    try
    {
      write(image, startRow, startCol, out);
    }
    finally
    {
      out.close();
    }
  }

  private void write(RenderedImage image, int startRow, int startCol, ImageOutputStream out)
    throws GeoRasterException, IOException
  {
    double[] w;
    try
    {
      w = srs.calcSRS(startRow, startCol);
    }
    catch (GeoRasterException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new GeoRasterException("-13464;" + e.getMessage());
    }
    // world-file coefficients (cell centres) to the model transformation of the cell corners
    double[] t = { w[0], w[2], 0, w[4] - (w[0] + w[2]) / 2, w[1], w[3], 0, w[5] - (w[1] + w[3]) / 2,
                   0, 0, 0, 0, 0, 0, 0, 1 };
    boolean geographic = isGeographic(srs.getSRID());
    int epsg = srid("SELECT SDO_CS.MAP_ORACLE_SRID_TO_EPSG(?) FROM DUAL", srs.getSRID());
    char[] keys = { 1, 1, 0, 3,
                    1024, 0, 1, (char) (geographic ? 2 : 1),   // model type
                    1025, 0, 1, 1,                               // raster type: pixel is area
                    (char) (geographic ? 2048 : 3072), 0, 1, (char) (epsg > 0 && epsg < 32767 ? epsg : 32767) };
    ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
    TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
    dir.addTIFFField(new TIFFField(new TIFFTag("ModelTransformationTag", MODEL_TRANSFORMATION, 1 << TIFFTag.TIFF_DOUBLE),
                                   TIFFTag.TIFF_DOUBLE, t.length, t));
    dir.addTIFFField(new TIFFField(new TIFFTag("GeoKeyDirectoryTag", GEOKEY_DIRECTORY, 1 << TIFFTag.TIFF_SHORT),
                                   TIFFTag.TIFF_SHORT, keys.length, keys));
    writer.setOutput(out);
    writer.write(null, new IIOImage(image, null, dir.getAsMetadata()), param);
    writer.dispose();
  }

  // whether the coordinate system of the SRID is geographic (by its definition in the database)
  private boolean isGeographic(int srid) throws GeoRasterException
  {
    if (conn == null)
      return false;
    try
    {
      PreparedStatement ps = conn.prepareStatement("SELECT WKTEXT FROM MDSYS.CS_SRS WHERE SRID = ?");
      try
      {
        ps.setInt(1, srid);
        ResultSet rs = ps.executeQuery();
        return rs.next() && rs.getString(1) != null && rs.getString(1).trim().toUpperCase().startsWith("GEOGCS");
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new GeoRasterException("-13464;" + e.getMessage());
    }
  }
}
