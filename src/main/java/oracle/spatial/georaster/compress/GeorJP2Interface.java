package oracle.spatial.georaster.compress;

import java.sql.Connection;

import oracle.spatial.georaster.GeoRasterException;
import oracle.sql.BLOB;
import oracle.sql.NUMBER;

/**
 * The JPEG 2000 codec of the compression functions. The program carries no JPEG 2000 codec, so
 * every compression and decompression call fails with -13484 (format not supported).
 */
public class GeorJP2Interface
{
  private GeorJP2Interface()
  {
  }

  public static GeorJP2Interface getInstance(Connection conn)
  {
    return new GeorJP2Interface();
  }

  public String decompressDataJP2(int mode, Connection conn, String rdt, NUMBER rasterId, BLOB dest,
                                  int cellDepth, int interleaving, long pyramidLevel, int bands,
                                  float ratio, int quality, long rowBlock, long colBlock,
                                  long bandBlock, long rows, String colorSpace, long cols,
                                  long startRow, long startCol, long numBands) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 decompression into a GeoRaster is not supported.");
  }

  public String decompressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                  String destRdt, NUMBER destRasterId, int cellDepth,
                                  int interleaving, long pyramidLevel, int bands, float ratio,
                                  int quality, long rows, long cols, long numBands, long blocks,
                                  String colorSpace) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 decompression into a GeoRaster is not supported.");
  }

  public String decompressDataJP2(int mode, BLOB src, BLOB dest, int cellDepth, long rows,
                                  int interleaving, float ratio, int quality, long cols,
                                  long numBands, long rowBlock, long colBlock,
                                  String colorSpace) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 block decompression is not supported.");
  }

  public String compressDataJP2(int mode, Connection conn, String srcRdt, NUMBER srcRasterId,
                                String destRdt, NUMBER destRasterId, int cellDepth,
                                int interleaving, long rows, long cols, long numBands,
                                int bands, float ratio, String colorSpace, long pyramidLevel,
                                long blocks) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 compression of a GeoRaster is not supported.");
  }

  public byte[] compressDataJP2(int mode, byte[] data, int cellDepth, long rows, long cols,
                                long numBands, int interleaving, float ratio,
                                String colorSpace) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 block compression is not supported.");
  }

  public String compressDataJP2Scalable(int mode, BLOB src, BLOB dest, int cellDepth, long rows,
                                        long cols, long numBands, int interleaving, float ratio,
                                        String colorSpace) throws GeoRasterException
  {
    throw new GeoRasterException("-13484;JPEG 2000 compression is not supported.");
  }
}
