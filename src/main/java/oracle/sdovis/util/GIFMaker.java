package oracle.sdovis.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * Class <code>GIFMaker</code> writes a <code>RenderedImage</code> object out as
 * a stream of bytes in the form of a GIF87a image.
 * <p>
 * Images of type <code>TYPE_INT_RGB</code> are quantized to 8 bits prior to
 * encoding, optionally treating a given color as transparent.
 */
public class GIFMaker {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    private static final boolean DEBUG = false;

    /**
    * The destination <code>OutputStream</code>.
    */
    private OutputStream output = null;

    /**
    * The GIF identifier (magic) field.
    */
    private final char[] MAGIC_ID =
    {
        'G', 'I', 'F', '8', '7', 'a'};

    /**
    * Constant that defines the beginning of an image.
    */
    private final int GIF_IMG_CODE = 0x2C;

    /**
    * Constant that defines the end of a GIF image stream.
    */
    private final int GIF_END_CODE = 0x3B;

    /**
    * GIF image width, in pixels.
    */
    private int width = 0;

    /**
    * GIF image height, in pixels.
    */
    private int height = 0;

    /**
    * Initial code size for the LZW encoder. Bumped up to two at minimum.
    */
    private int initialCodeSize = 0;

    /**
    * The Clear Code for the LZW encoder.
    */
    private int clearCode = 0;

    /**
    * The End Code for the LZW encoder.
    */
    private int endCode = 0;

    /**
    * Current code size for the LZW encoder. Ranges from the
    * <code>initialCodeSize</code> + 1 to 12.
    */
    private int codeSize = 0;

    /**
    * Current number of codes in the LZW dictionary.
    */
    private int numCodes = 0;

    /**
    * LZW dictionary for child node values.
    */
    private byte[] lzwByteDict = null;

    /**
    * LZW dictionary for parent node values.
    */
    private int[] lzwParentDict = null;

    /**
    * LZW dictionary hash table mapping hashed strings to dictionary
    * codes.
    */
    private int[] lzwHash = null;

    /**
    * The value returned by the pixel reader to indicate that the end
    * of image data has been reached.
    */
    private final int NO_PIXEL = -1;

    /**
    * LZW encoder hash table value that indicates an unused slot.
    */
    private final int HASH_FREE = 0xffff;

    /**
    * LZW encoder hash table value for the root node in the dictionary.
    */
    private final int HASH_ROOT = HASH_FREE;

    /**
    * LZW encoder hash table size. Should be > the essential maximum
    * code size of 4096 and also prime.
    */
    private final int HASH_SIZE = 9973;

    /**
    * LZW encoder hash table step size used in the secondary hashing.
    * Should be prime.
    */
    private final int HASH_STEP = 2039;

    /**
    * Maximum code size in bits.
    */
    private final int MAX_BITS = 12;

    /**
    * Maximum string size in the LZW dictionary.
    */
    private final int MAX_STR = 4096;

    /**
    * Temporary storage area for bits in LZW output phase.
    */
    private byte[] bitStore = null;

    /**
    * Current offset in bitStore where bits are being written.
    */
    private int bitStoreOff = 0;

    /**
    * Current bit position in bitStore[bitStoreOff].
    */
    private int bitOffset = 0;

    /**
    * Current x position in input stream.
    */
    private int pixrX = 0;

    /**
    * Current y position in input stream.
    */
    private int pixrY = 0;

    /**
    * Minimum x position in input stream.
    */
    private int pixrMinX = 0;

    /**
    * Minimum y position in input stream.
    */
    private int pixrMinY = 0;

    /**
    * The image raster.
    */
    private Raster pixrSrc = null;

    /**
    * Maximum codes for the LZW encoder at the various code sizes.
    */
    private final int[] maxCode =
    {0, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4095};

    /**
    * Bit masks for accessing an initial group of bits in the output
    * stream.
    */
    private final int[] bitOffsetMask =
    {0, 1, 3, 7, 15, 31, 63, 127};

    //=========================================================================
    //= Construction
    //=========================================================================

    /**
    * Initializes the parameters of the encoder.
    *
    * @param output The destination <code>OutputStream</code>.
    */
    public GIFMaker(OutputStream output) {
        this.output = output;
    }

    //=========================================================================
    //= Public methods
    //=========================================================================

    private RenderedImage prepare(RenderedImage image,
                                  Color transparentColor) {
        // Only a BufferedImage is checked for its type; any other RenderedImage is passed on as is.
        if (image instanceof BufferedImage &&
            ((BufferedImage)image).getType() == BufferedImage.TYPE_INT_RGB) {
            if (transparentColor == null) {
                // Only 24-bit RGB images are reduced to an indexed palette; any other type must
                // already be indexed or single-band to pass encode.
                return Quantizer.rgb24to8(image);
            } else {
                return Quantizer.rgb24to8(image, transparentColor);
            }
        }
        return image;
    }

    /**
    * Encodes a <code>RenderedImage</code> instance and writes it to the
    * stream.
    *
    * @param image The image to be written to the output stream.
    * @throws IOException If an I/O error occurs
    */
    public void encode(RenderedImage image) throws IOException {
        encode(image,null);
    }

    /**
    * Encodes a <code>RenderedImage</code> instance and writes it to the
    * stream.
    *
    * @param image The image to be written to the output stream.
     * @param transparentColor color to be treated as transparent
    * @throws IOException If an I/O error occurs
    */
        public void encode(RenderedImage image, Color transparentColor) throws IOException {
        int i;  // Scratch variable
        byte[] redTable = null;
        byte[] greenTable = null;
        byte[] blueTable = null;
        int activeBits;
        int pixelStride;
        int numEntriesToWrite;

        // The image passed in to the encoder must be quantized and
        // supported by the GIF encoder.
        long t1 = System.currentTimeMillis();
        RenderedImage encodable = prepare(image, transparentColor);
        long t2 = System.currentTimeMillis();
        // Get the image width, height, and sample model.
        width  = encodable.getWidth();
        height = encodable.getHeight();
         SampleModel sampleModel = encodable.getSampleModel();
        ColorModel colorModel = encodable.getColorModel();

        // Get the red, green, and blue intensities at each pixel in the
        // color table.
        if (colorModel instanceof IndexColorModel) {
            // Get the color components of each entry in the color table.
            IndexColorModel indexColorModel = (IndexColorModel)colorModel;

            // Calculate the bits per pixel needed for the color map.
            // A GIF colour table holds at least two entries, so one bit is the minimum.
            activeBits = 1;
            numEntriesToWrite = indexColorModel.getMapSize();
            // The palette size is rounded up to a power of two, because the GIF header stores the
            // table size as 2^(bits). For example, 200 entries gives activeBits 8 and pixelStride
            // 256.
            while (numEntriesToWrite > (1 << activeBits)) {
                ++activeBits;
            }

            // Extract the color components from the color map.
            pixelStride =
                (int)Math.pow(2.0, (double)activeBits);
            // The GIF header can hold at most 256 entries, which is 8 bits per pixel.
            if (pixelStride > 256) {
                throw new RuntimeException("Palette too large " +
                                           "for GIF encoding");
            }
            redTable = new byte[pixelStride];
            greenTable = new byte[pixelStride];
            blueTable = new byte[pixelStride];
            // The arrays are pixelStride long, which can be more than the map size; entries past
            // the map size stay zero (black).
            indexColorModel.getReds(redTable);
            indexColorModel.getGreens(greenTable);
            indexColorModel.getBlues(blueTable);
        } else if (sampleModel.getNumBands() == 1) {
            // Determine the number of bits per pixel.
            activeBits = sampleModel.getSampleSize()[0];

            // Create a set of grayscale colors for the GIF colormap.
            pixelStride =
                (int)Math.pow(2.0, (double)activeBits);

            // A single-band image gets a grey ramp with one entry per sample value. Its size comes
            // straight from the sample size, so a band wider than 8 bits would give a table larger
            // than GIF allows.
            if (pixelStride > 256) {
                throw new RuntimeException("Palette too large " +
                                           "for GIF encoding");
            }
            redTable   = new byte[pixelStride];
            greenTable = new byte[pixelStride];
            blueTable  = new byte[pixelStride];

            for (i = 0; i < pixelStride; i++) {
                redTable[i]   = (byte)i;
                greenTable[i] = (byte)i;
                blueTable[i]  = (byte)i;
            }
        } else {
            throw new RuntimeException("Non-encodable rendered image");
        }

        // Write the GIF header information.
        writeHeader(activeBits);

        // Write the GIF color table.
        writeColorTable(redTable, greenTable, blueTable);

        // Write the local GIF header information.
        writeLocalHeader();

        // Bump the min code size to two if need be, as this is
        // required by the compressor.
        if (activeBits < 2) {
            // GIF LZW needs a minimum code size of at least 2, even for a 1-bit image.
            initialCodeSize = 2;
        } else {
            initialCodeSize = activeBits;
        }

        // Encode the image data.
        encodeRaster(encodable);

        // Write the GIF end code to the stream.
        output.write(GIF_END_CODE);
        long t3 = System.currentTimeMillis();
        log.finest("Time spent on quantitizing map image:"+(t2-t1)+"ms");
        log.finest("Time spent on generating GIF image:"+(t3-t2)+"ms");
    }

    //=========================================================================
    //= Utility
    //=========================================================================

    /**
    * Writes the GIF header information, which is always the same.
    *
    * @param numBitsPerPixel
    * @throws IOException If an I/O error occurs
    */
    private void writeHeader(int numBitsPerPixel) throws IOException {
        // Write the GIF magic identifier.
        for (int i = 0; i < MAGIC_ID.length; i++) {
            output.write((byte)MAGIC_ID[i]);
        }

        // Write the GIF global descriptor.
        writeUB2(width);
        writeUB2(height);
        // The packed byte sets the global colour table flag (0x80). The colour resolution and
        // table size fields both hold bits-1, so 8 bits gives 0x80|0x70|0x07 = 0xF7.
        output.write(0x80 << 0 |
                     (numBitsPerPixel - 1) << 4 |
                     (numBitsPerPixel - 1));
        // These two bytes are the background colour index and the pixel aspect ratio, both 0.
        output.write(0);
        output.write(0);
    }

    /**
    * Writes out the colour table for the image. These are assumed to be
    * an octet in length for each table.
    *
    * @param reds
    * @param greens
    * @param blues
    * @throws IOException If an I/O error occurs
    */
    private void writeColorTable(byte[] reds,
                                 byte[] greens,
                                 byte[] blues) throws IOException {
        // The table length must match the size given in the header, which is 2^activeBits entries.
        for (int i = 0; i < reds.length; i++)
        // Write one RGB value to the stream at a time.
        {
            output.write(reds[i]);
            output.write(greens[i]);
            output.write(blues[i]);
        }
    }

    /**
    * Writes the local GIF header, which always starts at (0, 0) and
    * has the same dimensions as the entire image.
    *
    * @throws IOException If an I/O error occurs
    */
    private void writeLocalHeader() throws IOException {
        // Write the GIF image seperator.
        output.write(GIF_IMG_CODE);

        // Define the raw image offset and dimensions.
        writeUB2(0);
        writeUB2(0);
        writeUB2(width);
        writeUB2(height);

        // Write the packed fields.
        output.write(0x00);
    }

    /**
    * Reads through an image and LZW encodes the data.
    *
    * @param image The image to encode.
    * @throws IOException If an I/O error occurs
    */
    private void encodeRaster(RenderedImage image) throws IOException {
        // Initialize the LZW encoder.
        initLZWEncoder();

        // Write the initial code size (bumped to two minimum) to the stream.
        output.write(initialCodeSize);

        // Initialize the LZW writer and pixel reader.
        int prefixCode = HASH_ROOT;
        // HASH_ROOT marks "no current prefix". The first pixel always fails the search and starts
        // a new string.
        int pixel;

        int total = 0;
        initBitStreamer();
        initPixelReader(image);

        // Emit the Clear Code before we get started.
        
        writeCode(clearCode);        
        
        // LZW compress the image raster.
        while ((pixel = getNextPixelVal()) != NO_PIXEL) {
            int suffixCode = searchDictionary((byte)pixel,
                                              prefixCode);
            // The current string plus this pixel is already a known code, so the string keeps
            // growing without writing anything.
            if (suffixCode != HASH_ROOT) {
                // Thread through the string table until we run
                // out of string to match, or a free node is found.
                prefixCode = suffixCode;
            } else {
                // Switch to a larger code size or clear the string
                // table if we are already using the maximum
                // code size (12 bit codes).
                writeCode(prefixCode);
                int code = addCode((byte)pixel,prefixCode);
                
                // Once the next code would not fit in codeSize bits, the width grows. At 12 bits
                // the table is cleared instead, and the clear code is written at the old width
                // before it resets.
                if (code == maxCode[codeSize]) {
                    if (codeSize == MAX_BITS) {
                        writeCode(clearCode);
                        initLZWDictionary();  // Blank the string table

                    } else {
                        // Bump the code size if less than the max
                        codeSize++;
                    }
                }
                // Reset the prefix code.
                prefixCode = pixel;
            }
        }
        // Flushes the last string that was still being matched when the pixels ran out.
        if (HASH_ROOT != prefixCode){
           writeCode(prefixCode);  
        }
        // Write the End Code to tie up all loose ends.
        writeCode(endCode);
        flushBitStreamer();
    }

    //=========================================================================
    //= LZW Compression
    //=========================================================================


    /**
    * Initializes the LZW encoder.
    */
    private void initLZWEncoder() {
        // Initialize the codes to clear.
        clearCode = 1 << initialCodeSize;
        endCode   = clearCode + 1;

        lzwByteDict   = new byte[MAX_STR];
        lzwParentDict = new int[MAX_STR];
        lzwHash       = new int[HASH_SIZE];

        initLZWDictionary();
    }

    /**
    * Initializes the LZW dictionary and current code size.
    */
    private void initLZWDictionary() {
        numCodes = 0;

        // The initial code size should be one greater than the
        // number of bits per pixel.
        codeSize = initialCodeSize + 1;

        // Clear the dictionary hash table.
        for (int i = 0; i < lzwHash.length; i++) {
            // HASH_ROOT doubles as the marker for an empty slot, since HASH_FREE and HASH_ROOT are
            // equal.
            lzwHash[i] = HASH_ROOT;
        }

        // Initialize the root nodes of the dictionary and hash.
        for (int i = 0; i <= endCode; i++) {
            addCode((byte)i, HASH_ROOT);
        }
    }

    /**
    * Initializes the bit shuffler.
    */
    private void initBitStreamer() {
        // Two bytes beyond the 255-byte block leave room for the bits of a 12-bit code that run
        // past a full block before it is flushed.
        bitStore = new byte[255 + 2];
        bitStoreOff = 0;
        bitOffset = 0;
    }

    /**
    * Initializes the pixel reader.
    *
    * @param image The image to read from.
    */
    private void initPixelReader(RenderedImage image) {
        pixrMinX = image.getMinX();
        pixrMinY = image.getMinY();
        // The cursor starts one past the end of a row above the image, so the first call to
        // getNextPixelVal wraps to (minX, minY).
        pixrX    = pixrMinX + width;
        pixrY    = pixrMinY - 1;

        // Fetch the source image raster.
        pixrSrc =
            (image instanceof BufferedImage) ?
                ((BufferedImage)image).getRaster() :
                image.getData(new Rectangle(pixrMinX, pixrMinY,
                                            width, height));
    }

    /**
    * Gets the next pixel in the source image.
    *
    * @return The pixel value, or NO_PIXEL if done reading.
    */
    private int getNextPixelVal() {
        // Increment a column in the current row.
        ++pixrX;

        // Increment the row if a row is done.
        if (pixrX >= pixrMinX + width) {
            // Return to the first column.
            pixrX = pixrMinX;

            // Increment the row.
            ++pixrY;

            // Exit if the last row is done.
            if (pixrY >= pixrMinY + height) {
                return NO_PIXEL;
            }
        }

        // Only band 0 is read; for an indexed image this is the palette index.
        return pixrSrc.getSample(pixrX, pixrY, 0);
    }

    /**
    * Writes a code to the bit stream.
    *
    * @param code
    * @throws IOException If an I/O error occurs
    */
    private void writeCode(int code) throws IOException {
        // Store the integer in a byte array, at the least 8 bits currently
        // unused to the left.
        int code2Store = code << bitOffset | bitStore[bitStoreOff] &
                         bitOffsetMask[bitOffset];
        // bitsLeft counts the bits in the current partial byte plus the new code. When a byte is
        // exactly filled, bitOffset becomes 0 and the offset still moves on.
        int bitsLeft = codeSize + bitOffset;

        // Set the new bit offset.
        bitOffset = bitsLeft % 8;

        // Store newly calculated bits that are full.
        while (bitsLeft > 0) {
            bitStore[bitStoreOff] = (byte)(0xff & code2Store);
            code2Store >>= 8;

            bitsLeft -= 8;
            if (bitsLeft >= 0) {
                ++bitStoreOff;
            }
        }

        // Flush out a block if we have 255 bytes waiting.
        if (bitStoreOff > 254) {
            output.write(0xff);
            output.write(bitStore, 0, 255);

            bitStoreOff -= 255;

            // Any bits written past the 255-byte block are moved to the front of the buffer. At
            // most two bytes can hang over.
            int bitsHangingOver = bitStoreOff * 8 + bitOffset;

            if (bitsHangingOver > 0) {
                bitStore[0] = bitStore[255];
            }

            if (bitsHangingOver > 8) {
                bitStore[1] = bitStore[256];
            }
        }
    }

    /**
    * Flushes the bit shuffler.
    * @throws IOException If an I/O error occurs
    */
    private void flushBitStreamer() throws IOException {
        // Store the last odd bytes out the door.
        if (bitOffset != 0) {
            // A partly filled last byte still has to be written, so it is counted as a whole byte.
            ++bitStoreOff;
        }

        if (bitStoreOff != 0) {
            output.write(bitStoreOff);
            output.write(bitStore, 0, bitStoreOff);
        }

        // Terminate the stream.
        output.write(0x00);
    }

    /**
    * Adds a code to the LZW dictionary and hash. Specifically, the
    * triple <code>{prefixCode, value, numCodes}</code> is added
    * to the dictionary and the hash is updated accordingly. If
    * the dictionary is full, the add is aborted.
    *
    * @param value
    * @param prefixCode
    * @return The newly added code, or HASH_ROOT if the dictionary is full.
    */
    private int addCode(byte value, int prefixCode) {
        // We check here if the dictionary contains too many codes.  If
        // so, we return a sentinel value.
        if (numCodes >= MAX_STR) {
            return HASH_ROOT;
        }

        // Set the index to the primary hash value.
        int keyIndex = hash(value, prefixCode);

        // Search through the hash table for a free slot.
        while (lzwHash[keyIndex] != HASH_ROOT) {

            // Increment the index by a secondary hash value.
            keyIndex = (keyIndex + HASH_STEP) % HASH_SIZE;
        }

        lzwHash[keyIndex] = numCodes;
        lzwByteDict[numCodes] = value;
        lzwParentDict[numCodes] = prefixCode;

        return numCodes++;
    }

    /**
    * Searches the LZW dictionary for a node with the specified
    * prefix and value.
    *
    * @param value
    * @param prefixCode
    * @return The matching node, or HASH_ROOT if none exists.
    */
    private int searchDictionary(byte value, int prefixCode) {
        int nodeVal = HASH_ROOT;

        // Set the hash key for this string triple.
        int keyIndex = hash(value, prefixCode);

        // String table thread through, looking for the node which
        // matches the prefix and value.
        int specificity = 0;
        // The probe sequence here must match the one in addCode, or stored strings would never be
        // found.
        while ((nodeVal = lzwHash[keyIndex]) != HASH_ROOT) {
            if ((value == lzwByteDict[nodeVal]) &&
                (prefixCode == lzwParentDict[nodeVal])) {
                return nodeVal;
            }
            keyIndex = (keyIndex + HASH_STEP) % HASH_SIZE;
        }

        return HASH_ROOT;
    }

    /**
    * Hashes a dictionary triple.
    *
    * @param value
    * @param prefixCode
    * @return The hash value.
    */
    private int hash(byte value, int prefixCode) {
        // value is a signed byte, so a pixel of 128 or more sign-extends. The & 0xFFFF masks this
        // and keeps the key non-negative.
        int result = ((value << 8) ^ prefixCode) & 0xFFFF;
        return result % HASH_SIZE;
    }

    /**
    * Writes an unsigned two-byte value to the output stream (low
    * byte first).
     * @param value
     * @throws java.io.IOException
    */
    private void writeUB2(int value) throws IOException {
        // GIF stores 16-bit fields little-endian; values above 65535 are truncated.
        output.write((value & 0xFF));
        output.write((value & 0xFF00) >> 8);
    }

}
