/*
 * Writes a RenderedImage to an output stream as a PNG file. encode first derives the PNG color
 * type, bit depth and output band count from the image's color and sample models, rounding depths
 * above 2 up to 4, 8 or 16. It then writes the signature and the IHDR, PLTE, tRNS, IDAT and IEND
 * chunks in that order, each collected in a ChunkStream and emitted with writeToStream. Pixel rows
 * are packed by getScanline and compressed by the Deflater into a single IDAT chunk. encode closes
 * the output stream, so an instance writes one image.
 */
package oracle.sdovis.util;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import oracle.mapviewer.share.util.LogFactory;

public class PNGMaker {

  public static final int ROW_FILTER_NONE = 0;
  public static final int ROW_FILTER_SUB = 1;
  public static final int ROW_FILTER_UP = 2;
  public static final int ROW_FILTER_AVERAGE = 3;
  public static final int ROW_FILTER_PAETH = 4;

  /** logger */
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * The fixed eight-byte PNG signature that must start every PNG file.
   */
  private static final byte[] PNG_MAGIC = 
  {(byte)0x89, (byte)0x50, (byte)0x4e, (byte)0x47, (byte)0x0d, (byte)0x0a, (byte)0x1a, (byte)0x0a};
  /**
   * Values written into the IHDR color type byte, as defined by the PNG format.
   */
  private static final int COLOR_GRAY = 0;
  private static final int COLOR_RGB = 2;
  private static final int COLOR_PALETTE = 3;
  private static final int COLOR_GRAY_ALPHA = 4;
  private static final int COLOR_RGB_ALPHA = 6;

  private static final int COMPRESSION_DEFLATE = 0;

  private static final int FILTER_ADAPTIVE = 0;

  private static final int INTERLACE_NONE = 0;
  private static final int INTERLACE_ADAM7 = 1;

  /**
   * Wraps the caller's stream; closing it in encode also closes the wrapped stream.
   */
  private DataOutputStream dos = null;
  private RenderedImage image = null;
  /**
   * Compresses all IDAT data; it is ended after encoding only when ownsDeflater is set.
   */
  private Deflater deflater = null;
  /** true when the Deflater was created here and must be ended after encoding */
  private boolean ownsDeflater = false;
  private int width = 0;
  private int height = 0;
  private int bitDepth = 0;
  private int colorType = 0;
  /**
   * Samples per pixel in the output, used to size each row for 8- and 16-bit depths.
   */
  private int numOutBands = 0;
  private SampleModel sm = null;
  private ColorModel cm = null;
  private Color transparentColor = null;

  /** the requested row filter type */
  private int filterType = 0;

  public PNGMaker(OutputStream os) {
    this.dos = new DataOutputStream(os);
    // Compression level 3 of the Deflater's 0 to 9 range.
    this.deflater = new Deflater(3);
    this.ownsDeflater = true;
  }

  public PNGMaker(OutputStream os, int level) {
    this.dos = new DataOutputStream(os);
    this.deflater = new Deflater(level);
    this.ownsDeflater = true;
  }

  /**
   * The caller keeps ownership of this Deflater: ownsDeflater stays false, so encode never ends
   * it.
   */
  public PNGMaker(OutputStream os, Deflater deflater) {
    this.dos = new DataOutputStream(os);
    this.deflater = deflater;
  }

  /**
   * Only used when the image encodes as plain RGB; encode clears it afterwards, so it must be set
   * before each encode.
   */
  public void setTransparentColor(Color color) {
    this.transparentColor = color;
  }

  public void encode(RenderedImage rendImage) throws IOException {
    this.image = rendImage;
    this.width = this.image.getWidth();
    this.height = this.image.getHeight();
    this.sm = this.image.getSampleModel();
    this.cm = this.image.getColorModel();

    // Figure out the color type based on the color model and sample model
    if (this.cm instanceof IndexColorModel) {
      this.colorType = COLOR_PALETTE;
      this.bitDepth = ((IndexColorModel) cm).getPixelSize();
      this.numOutBands = 1;
    } else if (this.sm.getNumBands() < 3) {
      // gray palette->
      if (cm instanceof ComponentColorModel) {
        this.bitDepth = cm.getComponentSize(0); // gets bpc
      } else {
        this.bitDepth = this.sm.getSampleSize(0); // gets bpb
      }
      if (cm.hasAlpha()) {
        this.colorType = COLOR_GRAY_ALPHA;
        this.numOutBands = 2;
      } else {
        this.colorType = COLOR_GRAY;
        this.numOutBands = 1;
      }
    } else {
      this.bitDepth = this.sm.getSampleSize(0); // gets bpb
      if (cm.hasAlpha()) {
        this.colorType = COLOR_RGB_ALPHA;
        this.numOutBands = 4;
      } else {
        this.colorType = COLOR_RGB;
        this.numOutBands = 3;
      }
    }

    // Adjust the bit depth to a valid PNG bit depth
    if (this.bitDepth > 2 && this.bitDepth <= 4) {
      this.bitDepth = 4;
    } else if (this.bitDepth > 4 && this.bitDepth <= 8) {
      this.bitDepth = 8;
    } else if (this.bitDepth > 8 && this.bitDepth <= 16) {
      this.bitDepth = 16;
    } else if (this.bitDepth > 16) {
      throw new RuntimeException("Bit depth too large for PNG encoding");
    }

    // Write the internal buffers
    writeMagic();
    // The PNG format requires IHDR first, PLTE before tRNS, and both before IDAT.
    writeIHDR();
    writePLTE();    // must write before IDAT
    writeTRNS();    // must write after palette but before IDAT
    writeIDAT();
    writeIEND();

    this.dos.flush();
    this.dos.close();
    if (this.ownsDeflater) {
      this.deflater.end();
    }

    this.transparentColor = null;
  }

  public int getFilterType() {
    return filterType;
  }

  public void setFilterType(int filterType) {
    this.filterType = filterType;
  }

  private void writeMagic() throws IOException {
    this.dos.write(PNG_MAGIC);
  }

  private void writeIHDR() throws IOException {
    // IHDR holds 13 bytes: two 4-byte sizes, then five single bytes; rows are always written
    // without interlacing.
    ChunkStream cs = new ChunkStream("IHDR");
    cs.writeInt(this.width);
    cs.writeInt(this.height);
    cs.writeByte(this.bitDepth);
    cs.writeByte(this.colorType);
    cs.writeByte(COMPRESSION_DEFLATE);
    cs.writeByte(FILTER_ADAPTIVE);
    cs.writeByte(INTERLACE_NONE);
    cs.writeToStream(this.dos);
  }

  private void writePLTE() throws IOException {
    if (this.colorType != COLOR_PALETTE) {
      return;
    }
    IndexColorModel icm = (IndexColorModel) this.cm;
    int numEntries = icm.getMapSize();
    // A PNG palette may hold at most 256 entries.
    if (numEntries > 256) {
      throw new RuntimeException("Palette too large for PNG encoding");
    }
    byte[] r = new byte[numEntries];
    icm.getReds(r);
    byte[] g = new byte[numEntries];
    icm.getGreens(g);
    byte[] b = new byte[numEntries];
    icm.getBlues(b);
    ChunkStream cs = new ChunkStream("PLTE");
    for (int i=0; i<numEntries; i++) {
      cs.writeByte(r[i]);
      cs.writeByte(g[i]);
      cs.writeByte(b[i]);
    }
    cs.writeToStream(this.dos);
  }

  /**
   * For palettes, tRNS lists one alpha per entry up to the last entry that is not fully opaque;
   * entries after it are omitted and count as opaque. For alphas FF, 00, 80, FF, FF the scan stops
   * at index 2 and writes three bytes. If every entry is opaque, no tRNS chunk is written.
   */
  private void writeTRNS() throws IOException {
    if (this.colorType == COLOR_PALETTE) {
      IndexColorModel icm = (IndexColorModel) this.cm;
      int numEntries = icm.getMapSize();
      if (numEntries > 256) {
        log.severe("Alpha palette too large for PNG8 encoding");
      }
      byte[] a = new byte[numEntries];
      icm.getAlphas(a);

      // Count down until we hit an alpha that is not fully opaque
      int lastEntry = numEntries - 1;
      for (int i=lastEntry; i>=0; i--) {
        if (a[i] != (byte) 0xFF) {
          ChunkStream cs = new ChunkStream("tRNS");
          for (int j=0; j<=i; j++) {
            cs.writeByte(a[j]);
          }
          cs.writeToStream(this.dos);
          return;
        }
      }
    } else if (this.colorType == COLOR_RGB && this.transparentColor != null) {
      ChunkStream cs = new ChunkStream("tRNS");
      int r = this.transparentColor.getRed();
      int g = this.transparentColor.getGreen();
      int b = this.transparentColor.getBlue();
      cs.writeShort(r);
      cs.writeShort(g);
      cs.writeShort(b);
      cs.writeToStream(this.dos);
    }
  }

  private void writeIDAT() throws IOException {
    ChunkStream chunkStream = new ChunkStream("IDAT");
    // This local stream shadows the dos field: compressed bytes go into the IDAT chunk, not
    // straight to the output.
    DeflaterOutputStream dos = new DeflaterOutputStream(chunkStream, this.deflater);
    Raster ras;
    // A BufferedImage hands over its raster directly; other images gather their whole data into
    // one Raster with getData.
    if (this.image instanceof java.awt.image.BufferedImage) {
      ras = ((java.awt.image.BufferedImage) this.image).getRaster();
    } else {
      ras = this.image.getData();
    }
    int minx = ras.getMinX();
    int miny = ras.getMinY();
    int[] sampleData = null;
    // Samples packed into one byte: depth 1 gives 8, 2 gives 4, 4 gives 2; the value is only used
    // for depths below 8.
    int samplesPerByte = 8 / this.bitDepth;
    int numSamples = this.width;
    int padding = 0;
    if (this.bitDepth < 8) {
      // Add extra samples (if needed) to ensure that number of samples
      // fill out a whole number of output bytes.
      padding = samplesPerByte - this.width % samplesPerByte;
    }
    // getPixels returns every band of each pixel, so the buffer holds width times bands samples
    // plus padding.
    numSamples *= sm.getNumBands(); // account for pixel stride
    numSamples += padding;
    sampleData = new int[numSamples];

    // Row length in bytes: 10 pixels at depth 2 pack into (10 + 3) / 4 = 3 bytes; 16-bit samples
    // take 2 bytes each.
    int numBytes = this.width * this.numOutBands;
    if (this.bitDepth < 8) {
      // Adjust the number of output bytes in the case where multiple
      // pixels fit in a byte.
      numBytes = (this.width + samplesPerByte - 1)/samplesPerByte;
    } else if (this.bitDepth == 16) {
      // Double the number of output bytes in 16-bit case.
      numBytes *= 2;
    }

    byte[] outData = new byte[numBytes];

    for (int y=0; y<this.height; y++) {
      getScanline(ras, minx, miny + y, sampleData, outData);
      // Each row starts with filter type byte 0, meaning the row is stored unfiltered.
      dos.write(0);
      dos.write(outData);
    }

    // finish pushes the remaining compressed data into the chunk; without it IDAT would be cut
    // short.
    dos.finish();
    chunkStream.writeToStream(this.dos);
  }

  private void writeIEND() throws IOException {
    ChunkStream cs = new ChunkStream("IEND");
    cs.writeToStream(this.dos);
  }

  /**
   * Reads one row into sampleData and packs it into outData. Below 8 bits, one sample per pixel is
   * packed with the first pixel in the highest bits: at depth 2, samples 1, 2, 3, 0 give 0x6C.
   * Padding slots are never written by getPixels, so they keep their initial zeros and fill the
   * unused low bits of the last byte. Depth 8 keeps the low byte of each sample; depth 16 writes
   * each sample high byte first.
   */
  private void getScanline(Raster ras, int x, int y, int[] sampleData, byte[] outData) {
    ras.getPixels(x, y, this.width, 1, sampleData);

    int outIndex = 0;
    int inIndex = 0;

    switch (this.bitDepth) {
    case 1:
      for (int i=0; i<outData.length; i++) {
        outData[i] = (byte) ((sampleData[inIndex++] & 1) << 7 |
                             (sampleData[inIndex++] & 1) << 6 |
                             (sampleData[inIndex++] & 1) << 5 |
                             (sampleData[inIndex++] & 1) << 4 |
                             (sampleData[inIndex++] & 1) << 3 |
                             (sampleData[inIndex++] & 1) << 2 |
                             (sampleData[inIndex++] & 1) << 1 |
                             (sampleData[inIndex++] & 1));
      }
      break;
    case 2:
      for (int i=0; i<outData.length; i++) {
        outData[i] = (byte) ((sampleData[inIndex++] & 3) << 6 |
                             (sampleData[inIndex++] & 3) << 4 |
                             (sampleData[inIndex++] & 3) << 2 |
                             (sampleData[inIndex++] & 3));
      }
      break;
    case 4:
      for (int i=0; i<outData.length; i++) {
        outData[i] = (byte) ((sampleData[inIndex++] & 0xF) << 4 |
                             (sampleData[inIndex++] & 0xF));
      }
      break;
    case 8:
      for (int i=0; i<outData.length; i++) {
        outData[i] = (byte) sampleData[i];
      }
      break;
    case 16:
      for (int i=0; i<sampleData.length; i++) {
        outData[outIndex++] = (byte) (sampleData[i] >> 8);
        outData[outIndex++] = (byte) (sampleData[i] & 0xFF);
      }
      break;
    }
  }
}
