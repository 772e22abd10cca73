package oracle.spatial.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

/**
 * This class converts a las file into a csv file which can be imported to the database using SQL LDR.
 * This class can be used as a command line tool directly. In order to use it within a larger chain of 
 * commands it is recommended to use the static method "readFile" instead. 
 */
public class Las2SqlLdr {
	
  // Convert (x,y) to d
  /**
   * Convert from Hilbert XY coordinates to the position d on the Hilbert curve
   *
   * @param n     order of Hilbert curve
   * @param x     input value x
   * @param y     input value y
   * @return      position d on the Hilbert curve
   */
  public static long hilbert_xy2d (long n, long x, long y) {
  // Requires n to be a power of two, with x and y in [0, n). Each pass takes one bit of x and one
  // of y from the top and adds s*s times the quadrant index. It then rotates the coordinates so
  // the next level is walked in the same orientation. Example with n=2: (0,0)→0, (0,1)→1, (1,1)→2,
  // (1,0)→3.
  long rx, ry, s, d=0;
      for (s=n>>1; s>=1; s>>=1) {
          rx = ((x & s) > 0 ? 1 : 0);
          ry = ((y & s) > 0 ? 1 : 0);
          d += s * s * ((3 * rx) ^ ry);
          if (ry == 0) {
              if (rx == 1) {
                  // The reflection inside the quadrant, followed by the swap, turns the sub-curve
                  // so it joins the next quadrant. Without either step, consecutive d values stop
                  // being neighbours.
                  x = s-1 - x;
                  y = s-1 - y;
              }
 
              //Swap x and y
              long t  = x;
              x = y;
              y = t;
          }
      }
      return d;
  }
  
	public static long mortonExpand (int a) {
		// Masking with 0x7FFFFFFF keeps the low 31 bits, so a negative a loses its sign bit. Each
		// step spreads the bits apart until bit i sits at bit 2i. For example, a=3 (binary 11)
		// gives 5 (binary 101), and bit 30 ends at bit 60.
		long b = (long)a & 0x7FFFFFFF;
		b = (b ^ (b << 16)) & 0xFFFF0000FFFFL;
		b = (b ^ (b <<  8)) & 0xFF00FF00FF00FFL;
		b = (b ^ (b <<  4)) & 0xF0F0F0F0F0F0F0FL;
		b = (b ^ (b <<  2)) & 0x3333333333333333L;
		b = (b ^ (b <<  1)) & 0x5555555555555555L;
		return b;
	}
	
	public static long mortonEncode2D (int x, int y){
		long xExpanded = mortonExpand(x);
		long yExpanded = mortonExpand(y);
		// x bits land on odd positions and y bits on even ones, so the addition never carries and
		// equals a bitwise OR. For example, x=1,y=0 gives 2 and x=0,y=1 gives 1.
		return (xExpanded<<1) + yExpanded;
	}
	
	private static void skipBytes(DataInputStream dis, long n) throws IOException {
		dis.skipBytes((int)n);
	}

	/**
	 * Maps the header's major and minor version bytes to the LAS1x constants; any version other
	 * than 1.0 to 1.4 throws.
	 */
	private static int getLasVersion (int majorV, int minorV) {
		switch (majorV) {
			case 1:
				switch (minorV) {
					case 0:  return LAS10;
					case 1:  return LAS11;
					case 2:  return LAS12;
					case 3:  return LAS13;
					case 4:  return LAS14;
					default: break;
				} 
				break;
			default:
				break;
		}
		throw new RuntimeException("LAS Version " + majorV + "." + minorV + " not supported.");
	}
	
	/**
	 * Fixed-size point buffer addressed through m_posInDataArray, which always holds a permutation
	 * of 0..numPoints-1. Positions below m_posMin name free data slots and positions from m_posMin
	 * up name filled ones. addPoint moves m_posMin down and subtractPointWithLowestHilbert moves
	 * it up, so no point data is copied when points enter or leave.
	 */
	public static class PointData {
		public static class SinglePoint {
			public double m_x=Double.NaN;
			public double m_y=Double.NaN;
			public double m_z=Double.NaN;
			public long m_hilbert=-1;
		}
		public static class MBR {
			public double m_minX;
			public double m_maxX;
			public double m_minY;
			public double m_maxY;
			
			public void initMBR(SinglePoint pt) {
				m_minX = m_maxX = pt.m_x;
				m_minY = m_maxY = pt.m_y;
			}
			
			public void updateMBR(SinglePoint pt) {
				if ( pt.m_x < m_minX ) { m_minX = pt.m_x; }
				if ( pt.m_x > m_maxX ) { m_maxX = pt.m_x; }
				if ( pt.m_y < m_minY ) { m_minY = pt.m_y; }
				if ( pt.m_y > m_maxY ) { m_maxY = pt.m_y; }
			}
		}
		private final double[] m_x;
		private final double[] m_y;
		private final double[] m_z;
		private final long[] m_hilbert;
		private final Integer[] m_posInDataArray; // index into the 4 arrays for the free points (low indices) and initialized points (high indices)
		private int m_posMin; // Min index in posInDataArray which is associated to the lowest Hilbert curve value
		private int m_posMax; // Max index in posInDataArray which is associated to the highest Hilbert curve value
		private boolean m_isSortedByHilbert;
		public boolean m_morePointsToReadFromLasFile;
		public final LasFileStream m_lasFileStream;
		
		public PointData(int numPoints, String fileName) throws IOException {
			m_x = new double[numPoints];
			m_y = new double[numPoints];
			m_z = new double[numPoints];
			m_hilbert = new long[numPoints];
			m_posInDataArray = new Integer[numPoints]; // Integer objects so that Arrays.sort can use a comparator
			for(int i = 0; i < numPoints; i++){
				m_posInDataArray[i] = i;
			}
			// All slots start free. This must follow the array setup and the stream creation,
			// because loadMoreFromLas immediately reads up to numPoints points into the buffer.
			m_posMin = numPoints;
			m_lasFileStream = new LasFileStream(fileName);
			loadMoreFromLas();
		}
        public long m_totalSortingTime = 0;
		/**
		 * Sorts only the filled range [m_posMin, length), so the lowest Hilbert value ends up at
		 * m_posMin. Time is still measured and printed when the sort is skipped.
		 */
		private void sortByHilbertValue() {
			System.out.printf("Sorting:");
			long sortBegin = System.currentTimeMillis();
			if (!m_isSortedByHilbert) {
			    // Sort the indices of the initialized points by their Hilbert value
			    java.util.Arrays.sort(m_posInDataArray, m_posMin, m_posInDataArray.length, new Comparator<Integer>() {
					@Override
					public int compare(Integer o1, Integer o2) {
						// Compares instead of subtracting, since the difference of two longs can
						// overflow or lose bits when narrowed to int.
						if (m_hilbert[o1]<m_hilbert[o2]) return -1;
						if (m_hilbert[o1]>m_hilbert[o2]) return 1;
						return 0;
					}
				});
			}
			m_isSortedByHilbert = true;
			long sortEnd = System.currentTimeMillis();
			m_totalSortingTime += sortEnd - sortBegin;
			System.out.printf(" %,8.3f s.", (sortEnd-sortBegin)/1000.0);
		}
		public int getNumPointsRemaining() {
			return m_x.length-m_posMin;
		}
		public int getNumPointsFree() {
			return m_posMin;
		}
		public void loadMoreFromLas() throws IOException {
			m_morePointsToReadFromLasFile = m_lasFileStream.addPoints(this);
			m_isSortedByHilbert = false;
		}
		public void addPoint(double x, double y, double z, long hilbert) {
			// we have free space in this buffer
			int idx = m_posInDataArray[--m_posMin]; // Real data index = position in the indirection array
			m_x[idx]        = x;
			m_y[idx]        = y;
			m_z[idx]        = z;
			m_hilbert[idx]  = hilbert;
		   }
		public void subtractPointWithLowestHilbert(SinglePoint pt) {
			// Requires at least one filled slot. It gives the lowest Hilbert point only if the
			// range was sorted after the last addPoint. The consumed slot becomes free as m_posMin
			// moves past it.
			int idx = m_posInDataArray[m_posMin++]; // Real data index = position in the indirection array
			pt.m_x        = m_x[idx];
			pt.m_y        = m_y[idx];
			pt.m_z        = m_z[idx];
			pt.m_hilbert  = m_hilbert[idx];
		}
	}

	
	public static class LasFileStream {
		private final DataInputStream m_dis;
		private final long m_numPointRecordsTotal;
		private final int m_pointDataRecordLen;
		private int m_numPoint;
		private int m_numPointRecordsReadFromFile;
		private final byte[] m_bufferPoint;
		
		/**
		 * This is 2^31. Rounded coordinates are shifted by 2^30, so integers in [-2^30, 2^30) map
		 * onto [0, 2^31) as hilbert_xy2d needs. For example, -5.4 rounds to -5 and becomes
		 * 1073741819. With n=2^31 the curve position stays below 2^62 and fits in a long.
		 */
		private static final long COORD_RANGE = Math.round(Math.pow(2, 31));
		private final double scaleFactorX;
		private final double scaleFactorY;
		private final double scaleFactorZ;
		private final double offsetX;
		private final double offsetY;
		private final double offsetZ;
		private final double minX;
		private final double maxX;
		private final double minY;
		private final double maxY;
		private final double minZ;
		private final double maxZ;
		
		public long m_totalReadingTime = 0;
		
		public LasFileStream(String fileName) throws IOException {
			this(new DataInputStream(new BufferedInputStream(new FileInputStream(fileName))));
		}
		/**
		 * Reads the header once and leaves the stream at the first point record, so addPoints can
		 * continue reading records in order.
		 */
		public LasFileStream(DataInputStream dis) throws IOException {
			byte[] buffer = new byte[8];
			m_dis = dis;
			
			// The following values were taken from the standard:
			long pointDataOffset;
			int  offsetIntensity   = 12;
			int  offsetGPSTime     = -1; // only available on some formats
			int  offsetColorRBG    = -1; // only available on some formats

			// Read data from LAS header:
			skipBytes(m_dis,24); // skip 24 bytes
			// Arguments are evaluated left to right, so the major version byte is read before the
			// minor one.
			int lasVersion         = getLasVersion(m_dis.readUnsignedByte(), m_dis.readUnsignedByte()); // read byte 25 to 26
			skipBytes(m_dis, 68); // skip 68 bytes
			// Java evaluates operands left to right, so the first byte read is the low byte of
			// this little-endian 16-bit value.
			int headerSize         = m_dis.readUnsignedByte() + 256 * m_dis.readUnsignedByte(); //read byte 95 to 96
			m_dis.readFully(buffer, 0, 4);
			// Little-endian 32-bit value. Only the top byte is left unmasked, so the result is
			// that of a signed int.
			pointDataOffset        = buffer[3] << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff); //read byte 97 to 100
			skipBytes(m_dis, 4); // skip 4 bytes
			// The raw format id is offset by LAS_PT_FORMAT0, so 0 maps to 301, and only ids 0 to 3
			// are accepted. GPS time follows the 20-byte base record at byte 20. Colour starts at
			// 20 without GPS time and at 28 after the 8-byte time.
			int pointDataRecordFormat = LAS_PT_FORMAT0+m_dis.readUnsignedByte(); //read byte 105
			switch (pointDataRecordFormat) {
				case LAS_PT_FORMAT0:
					offsetGPSTime  = -1;
					offsetColorRBG = -1;
					break;
				case LAS_PT_FORMAT1:
					offsetGPSTime  = 12+8;
					offsetColorRBG = -1;
					break;
				case LAS_PT_FORMAT2:
					offsetGPSTime  = -1;
					offsetColorRBG = 12+8;
					break;
				case LAS_PT_FORMAT3:
					offsetGPSTime  = 12+8;
					offsetColorRBG = 12+8+8;
					break;
				default: throw new RuntimeException("Point format id " + (pointDataRecordFormat-LAS_PT_FORMAT0) + " not yet supported");
			}
			// Unsigned little-endian 16-bit record length. Each record is read whole; bytes past
			// the fields used are carried but not decoded.
			m_pointDataRecordLen         = m_dis.readUnsignedByte() + 256 * m_dis.readUnsignedByte(); //read byte 106 to 107
			m_bufferPoint       = new byte[this.m_pointDataRecordLen];
			m_dis.readFully(buffer, 0, 4);
			m_numPointRecordsTotal    = buffer[3] << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff); //read byte 108 to 111
			skipBytes(m_dis, 20); // skip 20 bytes
			
			// read scale factors and CRS:
			m_dis.readFully(buffer, 0, 8);
			scaleFactorX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			scaleFactorY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			scaleFactorZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			offsetX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			offsetY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			offsetZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			maxX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			minX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			maxY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			minY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			maxZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			m_dis.readFully(buffer, 0, 8);
			minZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
			// At this point 227 header bytes have been consumed (24+2+68+2+4+4+1+2+4+20+96). So
			// skipping pointDataOffset-227 lands on the first point record. The skipped bytes are
			// the rest of the header and whatever lies between the header and the point data.
			skipBytes(m_dis, pointDataOffset-227);         // skip to the start of the point data
			m_numPointRecordsReadFromFile = 0;
		}
		public boolean addPoints(PointData pointData) throws IOException {
			// Reads at most as many points as there are free slots, and never more than remain in
			// the file, then sorts. It returns whether unread points remain. With no free slots it
			// reads and sorts nothing.
			long numPointsToRead = pointData.getNumPointsFree();
			if ( numPointsToRead > m_numPointRecordsTotal-m_numPointRecordsReadFromFile ) {
				numPointsToRead = m_numPointRecordsTotal-m_numPointRecordsReadFromFile;
			}
			if ( numPointsToRead == 0 ) {
				return m_numPointRecordsReadFromFile < m_numPointRecordsTotal;
			}
			System.out.printf("Reading %,19d points...", numPointsToRead);
			long readBegin = System.currentTimeMillis();
			for ( int i = 0; i < numPointsToRead; ++i ) {
				m_dis.readFully(m_bufferPoint, 0, m_pointDataRecordLen);
				// Coordinates are signed 32-bit little-endian integers, and leaving buffer[3]
				// unmasked keeps the sign. The real value is raw*scale+offset; e.g. raw 12345 with
				// scale 0.01 and offset 1000 gives 1123.45.
				double x=(m_bufferPoint[3] << 24 | (m_bufferPoint[2] & 0xff) << 16 | (m_bufferPoint[1] & 0xff) << 8 | (m_bufferPoint[0] & 0xff)) * scaleFactorX + offsetX;
				double y=(m_bufferPoint[7] << 24 | (m_bufferPoint[6] & 0xff) << 16 | (m_bufferPoint[5] & 0xff) << 8 | (m_bufferPoint[4] & 0xff)) * scaleFactorY + offsetY;
				double z=(m_bufferPoint[11] << 24 | (m_bufferPoint[10] & 0xff) << 16 | (m_bufferPoint[9] & 0xff) << 8 | (m_bufferPoint[8] & 0xff)) * scaleFactorZ + offsetZ;
				// Points that round to the same integer x and y share one Hilbert value.
				pointData.addPoint(x, y, z, hilbert_xy2d(COORD_RANGE, Math.round(x)+COORD_RANGE/2, Math.round(y)+COORD_RANGE/2));
			}
			long readEnd = System.currentTimeMillis();
			m_numPointRecordsReadFromFile += numPointsToRead;
			m_totalReadingTime += readEnd - readBegin;
			System.out.printf(" %,8.3f s. ", (readEnd-readBegin)/1000.0);
			pointData.sortByHilbertValue();
			return m_numPointRecordsReadFromFile < m_numPointRecordsTotal;
		}
		public boolean hasMore () {
			return m_numPointRecordsReadFromFile < m_numPointRecordsTotal;
		}
	}
	
	/**
	 * Fixed-width, zero-padded fields. Positive coordinates get a leading space so they are as
	 * wide as negative ones, and twenty Hilbert digits cover any non-negative long.
	 */
	private static final DecimalFormat coordinateFormat = new DecimalFormat(" 0000000000.00000;-0000000000.00000", DecimalFormatSymbols.getInstance(Locale.ROOT));
	private static final DecimalFormat hilbertFormat    = new DecimalFormat("00000000000000000000");
	private static final DecimalFormat pyramidFormat    = new DecimalFormat("00");
	
	private static final int LAS_ATTR_ALL_ATTRIBUTES_BIN             = 101;
	private static final int LAS_ATTR_INTENSITY                      = 102;
	private static final int LAS_ATTR_RETURN_NUMBER                  = 103;
	private static final int LAS_ATTR_NUMBER_OF_RETURNS              = 104;
	private static final int LAS_ATTR_SCAN_DIRECTION_FLAG            = 105;
	private static final int LAS_ATTR_EDGE_OF_FLIGHT_LINE            = 106;
	private static final int LAS_ATTR_CLASSIFICATION                 = 107;
	private static final int LAS_ATTR_SCAN_ANGLE_RANK                = 108;
	private static final int LAS_ATTR_USER_DATA                      = 109;
	private static final int LAS_ATTR_POINT_SOURCE_ID                = 110;
	private static final int LAS_ATTR_GPS_TIME                       = 111;
	private static final int LAS_ATTR_RED                            = 112;
	private static final int LAS_ATTR_GREEN                          = 113;
	private static final int LAS_ATTR_BLUE                           = 114;
	
	// the following is no attribute in the LAS file but a helper attribute providing the original
	// position of this point.
	private static final int NON_LAS_ATTR_POS_IN_LAS_FILE            = 150;
	
	private static final int LAS10 = 201;
	private static final int LAS11 = 202;
	private static final int LAS12 = 203;
	private static final int LAS13 = 204;
	private static final int LAS14 = 205;
	
	private static final int LAS_PT_FORMAT0 = 301;
	private static final int LAS_PT_FORMAT1 = 302;
	private static final int LAS_PT_FORMAT2 = 303;
	private static final int LAS_PT_FORMAT3 = 304;
	private static final int LAS_PT_FORMAT4 = 305;
	private static final int LAS_PT_FORMAT5 = 306;
	private static final int LAS_PT_FORMAT6 = 307;
	private static final int LAS_PT_FORMAT7 = 308;
	private static final int LAS_PT_FORMAT8 = 309;
	private static final int LAS_PT_FORMAT9 = 310;
	private static final int LAS_PT_FORMAT10 = 311;

	/**
	 * Writes one CSV line: x, y, z, Hilbert value and pyramid level, then the requested attributes
	 * in the given order. When a format lacks GPS time or colour, the separator is still written
	 * and the field is left empty, so every line has the same column count. An unknown code throws
	 * after its separator has been written.
	 */
	private static void writePtToCsvStream(BufferedOutputStream outStream, 
			byte[] buffer, int[] attributes, double x, double y, double z, 
			long hilbert, int pyramidLevel, int offsetIntensity, int offsetGPSTime, int offsetColorRBG, 
			long posInLAS
		) throws IOException {
		// write comma separated and create new line
		outStream.write((
				coordinateFormat.format(x) + ", " + 
				coordinateFormat.format(y) + ", " + 
				coordinateFormat.format(z) + ", " +
				hilbertFormat.format(hilbert) + ", " + 
				pyramidFormat.format(pyramidLevel)).getBytes());
		for ( int j = 0; j < attributes.length; ++j ) {
			outStream.write(", ".getBytes());
			// Intensity starts right after the 12 bytes of x, y and z, and the other base fields
			// are addressed relative to it.
			int ofs = offsetIntensity;
			switch(attributes[j]) {
			case LAS_ATTR_ALL_ATTRIBUTES_BIN:
				// Hex of the whole record, including the raw x, y and z bytes.
				outStream.write(javax.xml.bind.DatatypeConverter.printHexBinary(buffer).getBytes()); break;
			case LAS_ATTR_INTENSITY:  
				outStream.write((""+((0xFF & buffer[0+ofs]) + 256*(0xFF & buffer[1+ofs]))).getBytes()); break;
			case LAS_ATTR_RETURN_NUMBER: 
				// The byte at 2 after intensity packs return number (bits 0-2), number of returns
				// (bits 3-5), scan direction (bit 6) and edge of flight line (bit 7).
				outStream.write((""+((buffer[2+ofs] >>> 0) & 0x7)).getBytes()); break;
			case LAS_ATTR_NUMBER_OF_RETURNS:
				outStream.write((""+((buffer[2+ofs] >>> 3) & 0x7)).getBytes()); break;
			case LAS_ATTR_SCAN_DIRECTION_FLAG: 
				outStream.write((""+((buffer[2+ofs] >>> 6) & 0x1)).getBytes()); break;
			case LAS_ATTR_EDGE_OF_FLIGHT_LINE: 
				outStream.write((""+((buffer[2+ofs] >>> 7) & 0x1)).getBytes()); break;
			case LAS_ATTR_CLASSIFICATION:            
				outStream.write((""+(0xFF & buffer[3+ofs])).getBytes()); break;
			case LAS_ATTR_SCAN_ANGLE_RANK:           
				// Left unmasked, so the scan angle prints as a signed byte, unlike the other
				// single-byte fields.
				outStream.write((""+buffer[4+ofs]).getBytes()); break;
			case LAS_ATTR_USER_DATA:                 
				outStream.write((""+(0xFF & buffer[5+ofs])).getBytes()); break;
			case LAS_ATTR_POINT_SOURCE_ID:           
				outStream.write((""+((0xFF & buffer[6+ofs]) + 256*(0xFF & buffer[7+ofs]))).getBytes()); break;
			case LAS_ATTR_GPS_TIME:      
				if ( offsetGPSTime > -1 ) {
					outStream.write((""+ByteBuffer.wrap(buffer, offsetGPSTime+0, 8).order(ByteOrder.LITTLE_ENDIAN).getDouble()).getBytes());
				}
				break;
			case LAS_ATTR_RED:
				if (offsetColorRBG>-1){
					outStream.write((""+((0xFF & buffer[0+offsetColorRBG]) + 256*(0xFF & buffer[1+offsetColorRBG]))).getBytes());
				} break;
				
			case LAS_ATTR_GREEN:
				if (offsetColorRBG>-1){
					outStream.write((""+((0xFF & buffer[2+offsetColorRBG]) + 256*(0xFF & buffer[3+offsetColorRBG]))).getBytes());
				} break;

			case LAS_ATTR_BLUE:
				if (offsetColorRBG>-1){
					outStream.write((""+((0xFF & buffer[4+offsetColorRBG]) + 256*(0xFF & buffer[5+offsetColorRBG]))).getBytes());
				} break;
			case NON_LAS_ATTR_POS_IN_LAS_FILE: outStream.write((""+posInLAS).getBytes()); break;
			default: throw new RuntimeException("Unsupported Attribute");
			}
		}
		outStream.write("\n".getBytes());
	}
	/**
	 * Returns the number of trailing decimal zeros of no, plus one: 7→1, 10→2, 1000→4. So every
	 * tenth point reaches level 2 and every hundredth level 3. no must be positive; for 0 or less
	 * the loop runs until currExp wraps to 0 and % throws ArithmeticException.
	 */
	public static int getPyramidLevel(long no) {
		int zerosAtEnd = 1;
		int currExp = 10;
		while (no%currExp<=0) {
			zerosAtEnd++;
			currExp *= 10;
		}
		return zerosAtEnd;
	}
	/**
	 * Copies an input LAS file data stream together with the Hilbert curve value and the pyramid level
	 * of each point to a target output stream. The Hilbert curve is computed based on the point's x and y coordinates.
	 * Optionally, a set of LAS attributes can be copied. <br/>
	 * 
	 * @param lasInputStream input stream positioned at the start of a LAS file
	 * @param attributes a list of integers characterizing the attributes which will be copied to 
	 * 	the output stream; could be typically constant int's such as {@code LAS_ATTR_ALL_ATTRIBUTES_BIN}
	 * @param outStream output stream to which the data is copied
	 */
	public static void readFile (DataInputStream lasInputStream, int[] attributes, 
			BufferedOutputStream outStream) throws IOException 
	{
		// Parses the header the same way as LasFileStream, then streams every record once without
		// buffering. The input stream is left open for the caller.
		byte[] buffer = new byte[8];
		// We need to shift the coordinates for the Hilbert curve, as we need only positive
		// coordinate values. The centre of the Hilbert curve is at (0|0) and the four 
		// quadrants of the curve require 4 different coordinate ranges. The range of each
		// quadrant is the range required for a positive typed integer.
		// Hence, each coordinate must be shift by half of the coordinate range.
		final long coordRange = Math.round(Math.pow(2, 31));
		// The following values were taken from the standard:
		int  pointDataRecordLen;
		long numPointRecords;
		long pointDataOffset;
		int  versionLas = 0;
		int  pointDataRecordFormat;
		int  offsetIntensity   = 12;
		int  offsetGPSTime     = -1; // only available on some formats
		int  offsetColorRBG    = -1; // only available on some formats
		long numPoint          = 0;
		
		// Read data from LAS header:
		skipBytes(lasInputStream,24); // skip 24 bytes
		versionLas             = getLasVersion(lasInputStream.readUnsignedByte(), lasInputStream.readUnsignedByte()); // read byte 25 to 26
		skipBytes(lasInputStream,68); // skip 68 bytes
		int headerSize         = lasInputStream.readUnsignedByte() + 256 * lasInputStream.readUnsignedByte(); //read byte 95 to 96
		lasInputStream.readFully(buffer, 0, 4);
		pointDataOffset        = buffer[3] << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff); //read byte 97 to 100
		skipBytes(lasInputStream,4); // skip 4 bytes
		pointDataRecordFormat  = LAS_PT_FORMAT0+lasInputStream.readUnsignedByte(); //read byte 105
		switch (pointDataRecordFormat) {
			case LAS_PT_FORMAT0:
				offsetGPSTime  = -1;
				offsetColorRBG = -1;
				break;
			case LAS_PT_FORMAT1:
				offsetGPSTime  = 12+8;
				offsetColorRBG = -1;
				break;
			case LAS_PT_FORMAT2:
				offsetGPSTime  = -1;
				offsetColorRBG = 12+8;
				break;
			case LAS_PT_FORMAT3:
				offsetGPSTime  = 12+8;
				offsetColorRBG = 12+8+8;
				break;
			default: throw new RuntimeException("Point format id " + (pointDataRecordFormat-LAS_PT_FORMAT0) + " not yet supported");
		}
		pointDataRecordLen         = lasInputStream.readUnsignedByte() + 256 * lasInputStream.readUnsignedByte(); //read byte 106 to 107
		byte[] bufferPoint         = new byte[pointDataRecordLen];
		lasInputStream.readFully(buffer, 0, 4);
		numPointRecords    = buffer[3] << 24 | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff); //read byte 108 to 111
		skipBytes(lasInputStream,20); // skip 20 bytes
		
		// read scale factors and CRS:
		lasInputStream.readFully(buffer, 0, 8);
		double scaleFactorX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double scaleFactorY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double scaleFactorZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double offsetX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double offsetY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double offsetZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double maxX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double minX = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double maxY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double minY = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double maxZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		lasInputStream.readFully(buffer, 0, 8);
		double minZ = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getDouble();
		// As in LasFileStream, 227 bytes have been read here, so this skip lands on the first
		// record.
		skipBytes(lasInputStream,pointDataOffset-227);         // skip to the start of the point data
		long begin = System.currentTimeMillis();
		for ( int i = 0; i < numPointRecords; ++i) {
			// numPoint counts from 1, so the pyramid level follows the 1-based point number, while
			// the position written to the CSV is numPoint-1.
			numPoint++;
			lasInputStream.readFully(bufferPoint, 0, pointDataRecordLen); // read the next point
			final double x=(bufferPoint[3] << 24 | (bufferPoint[2] & 0xff) << 16 | (bufferPoint[1] & 0xff) << 8 | (bufferPoint[0] & 0xff)) * scaleFactorX + offsetX;
			final double y=(bufferPoint[7] << 24 | (bufferPoint[6] & 0xff) << 16 | (bufferPoint[5] & 0xff) << 8 | (bufferPoint[4] & 0xff)) * scaleFactorY + offsetY;
			final double z=(bufferPoint[11] << 24 | (bufferPoint[10] & 0xff) << 16 | (bufferPoint[9] & 0xff) << 8 | (bufferPoint[8] & 0xff)) * scaleFactorZ + offsetZ;
			long hilbert = hilbert_xy2d(coordRange, Math.round(x)+coordRange/2, Math.round(y)+coordRange/2);
			int pyramidLevel = getPyramidLevel(numPoint);
			if ( outStream != null ) {
				writePtToCsvStream(outStream, 
					bufferPoint, attributes, 
					x, y, z, hilbert, pyramidLevel,
					offsetIntensity, offsetGPSTime, offsetColorRBG, numPoint-1); // make point in vector start at 0
			}
		}
		long end = System.currentTimeMillis();
		// Timing goes to standard output only when there is no CSV output, since main writes the
		// CSV to standard output and the timing line would mix into it.
		if ( outStream == null ) {
			System.out.printf(" %,8.3f s\n", (end-begin)/1000.0);
		}
	}

	/**
	 * Convenience function that extracts the data from a named las file and writes the data into 
	 * the provided output stream.
	 * Warning: If you want to read very large LAS files, consider using the 
	 * streaming option with the method {@code readFile(DataInputStream lasInputStream, 
	 * int[] attributes, BufferedOutputStream outStream}).
	 * 
	 * @param lasFileName a string containing the name of a las file
	 * @param attributes a list of integers characterizing the attributes which will be copied to 
	 * 	the output stream; could be typically constant int's such as {@code LAS_ATTR_ALL_ATTRIBUTES_BIN}
	 * @param outStream output stream to which the data is copied
	 */
	public static void readFile (String lasFileName, int[] attributes, BufferedOutputStream outStream) {
		// Flushes and closes outStream after a successful read. An IOException becomes an
		// unchecked RuntimeException.
		try (DataInputStream lasInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(lasFileName)))) {
			readFile (lasInputStream, attributes, outStream);
			if ( outStream != null ) {
				outStream.flush();
				outStream.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Command line entry point: the first argument is the LAS file name, the following ones are
	 * attribute names; arguments starting with "!" are ignored. The CSV data is written to standard output.
	 * 
	 * @param args LAS file name followed by attribute names
	 */
	public static void main(String[] args) {
		// args[0] is the LAS file name; with no arguments the array size is -1 and this throws.
		// numWrongParameters starts at 1 to cover that name, and each "!" argument raises it so
		// later attributes move down to fill the gap. Example: f INTENSITY !x RED gives
		// {INTENSITY, RED}.
		int[] attributesOutputForCsv = new int[args.length-1];
		int numWrongParameters = 1;
		for ( int i=1; i<args.length; ++i ){
			if ( args[i].compareToIgnoreCase("ALL_ATTRIBUTES_BIN")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_ALL_ATTRIBUTES_BIN;
			} else if ( args[i].compareToIgnoreCase("INTENSITY")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_INTENSITY;
			} else if ( args[i].compareToIgnoreCase("RETURN_NUMBER")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_RETURN_NUMBER ;
			} else if ( args[i].compareToIgnoreCase("NUMBER_OF_RETURNS")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] =LAS_ATTR_NUMBER_OF_RETURNS ;
			} else if ( args[i].compareToIgnoreCase("SCAN_DIRECTION_FLAG")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] =LAS_ATTR_SCAN_DIRECTION_FLAG ;
			} else if ( args[i].compareToIgnoreCase("EDGE_OF_FLIGHT_LINE")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_EDGE_OF_FLIGHT_LINE ;
			} else if ( args[i].compareToIgnoreCase("CLASSIFICATION")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_CLASSIFICATION ;
			} else if ( args[i].compareToIgnoreCase("SCAN_ANGLE_RANK")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_SCAN_ANGLE_RANK ;
			} else if ( args[i].compareToIgnoreCase("USER_DATA")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_USER_DATA ;
			} else if ( args[i].compareToIgnoreCase("POINT_SOURCE_ID")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_POINT_SOURCE_ID ;
			} else if ( args[i].compareToIgnoreCase("GPS_TIME")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_GPS_TIME ;
			} else if ( args[i].compareToIgnoreCase("RED")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_RED ;
			} else if ( args[i].compareToIgnoreCase("GREEN")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_GREEN ;
			} else if ( args[i].compareToIgnoreCase("BLUE")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = LAS_ATTR_BLUE ;
			} else if ( args[i].compareToIgnoreCase("POS_IN_LAS_FILE")==0 ) {
				attributesOutputForCsv[i-numWrongParameters] = NON_LAS_ATTR_POS_IN_LAS_FILE ;
			} else if ( args[i].startsWith("!") ) {
				numWrongParameters++;
			} else {
				throw new RuntimeException("Parameter " + args[i] + " unknown");
			}
		}
		// Keeps only the filled entries: args.length-1 minus the number of "!" arguments, which
		// equals length-numWrongParameters+1.
		int[] attributesOutputForCsv2 = new int[attributesOutputForCsv.length-numWrongParameters+1];
		for ( int i=0; i<attributesOutputForCsv2.length; ++i ){
			attributesOutputForCsv2[i] = attributesOutputForCsv[i];
		}
		// Closed by readFile(String) once done, which also closes standard output.
		BufferedOutputStream out = new BufferedOutputStream((System.out));
		readFile(args[0], attributesOutputForCsv2, out);
	}

}
