/*
 * Static helpers for a map tile cache: they encode AWT images as GIF, JPEG, PNG or 8-bit PNG into
 * byte arrays, streams or files, check saved tile files by their trailing bytes, and manage cache
 * directories by creating, deleting, zipping and cleaning them up by age. They also derive map
 * units per meter or inch from a coordinate system and its SRS, build a geometric series of zoom
 * scales, turn AWT shapes into ordinate strings or JGeometry polygons, and check whether a
 * database table exists. The only shared state is the Mac OS X flag, which picks ARGB buffers, and
 * the counter used to name zip files.
 */
package oracle.lbs.mapcache.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import oracle.lbs.mapcache.admin.TileAdminTask;
import oracle.lbs.mapcache.cache.Tile;
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapserver.core.MSBundle;
import oracle.lbs.mapserver.core.RealWorker;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.SRS;
import oracle.sdovis.Spheroid;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.GIFMaker;
import oracle.sdovis.util.JPEGMaker;
import oracle.sdovis.util.PNGMaker;
import oracle.sdovis.util.Quantizer;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.owasp.esapi.ESAPI;
import org.w3c.dom.Document;

public class Util {

	/**
	 * Shared by every helper here; tableExists logs unexpected errors at FINEST and parseXMLString
	 * logs parse failures at WARNING.
	 */
	private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
	
	/**
	 * Set once by the static block below; when true, every buffer this class builds for GIF
	 * encoding and every image type from getJavaImageFormat is ARGB instead of RGB.
	 */
	public static boolean MAC_OS_X = false;	 
	static {
		// If the os.name property is missing or cannot be read, the exception is swallowed and the
		// flag stays false.
		try {
			final String lcOSName = System.getProperty("os.name").toLowerCase();
			MAC_OS_X = lcOSName.startsWith("mac os x");
		} catch(Exception ex) {
		}
	}

	/**
	 * Returns the type constant for Java image format (as a child type of <CODE>Image</Code>) based on the image format
	 * of map cache's instance <CODE>config</CODE> parameter.
	 * <br>AWT <CODE>BufferedImage</CODE> type are used. For PNG images with transparency (and always on Mac OS X),
	 * a color model that has an alpha channel is used.
	 * @param config     cache's instance configuration
	 * @return  java.awt.image <CODE>BufferedImage</CODE> type
	 */
	public static int getJavaImageFormat(CacheInstanceConfig config) {
		// Format 14 is PNG (see getImageFormat), so only transparent PNG caches get an alpha
		// channel, except on Mac OS X where ARGB is always used.
		if((config.imageFormat == 14 && config.transparent) || Util.MAC_OS_X){
			return BufferedImage.TYPE_INT_ARGB;
		}
		return BufferedImage.TYPE_INT_RGB;
	}
	
	public static boolean deleteAllFiles(String dir) {
		return deleteAllFiles(dir, null);
	}
	/**
	 * Empties a directory but keeps the directory itself; subdirectories are removed through
	 * deleteDir, which calls back into this method, so the whole tree is walked depth-first.
	 * Returning false tells deleteDir not to remove the directory.
	 */
	public static boolean deleteAllFiles(String dir, TileAdminTask task) {
		if(!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		File f = new File(dir); 
		File[] files = f.listFiles();
		for(int i = 0; i < files.length; i++) {
			// The stop check runs before each entry, so a stop requested inside a nested directory
			// is also seen here on the next entry and ends the outer loop as well.
			if(task!=null && task.shouldStop()) return false;
			if(files[i].isFile()) {
				// The result of delete is not checked, so a file that cannot be removed does not
				// change the return value.
				files[i].delete();
			} else {
				deleteDir(files[i].getAbsolutePath(), task);
			}
		}
		return true;
	}
	
	/**
	 * Removes only plain files in this one directory whose names start with prefix and whose last
	 * change is older than ageInMinutes; an empty prefix matches every file.
	 */
	public static void deleteFiles(String dir, String prefix, int ageInMinutes) {
		if(!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		File f = new File(dir); 
		File[] files = f.listFiles();
		long now = System.currentTimeMillis();
		long elapsedTime = 0;
		long last = 0;
		for(int i = 0; i < files.length; i++) {
			if(files[i].isFile() && files[i].getName().startsWith(prefix)){
				last = files[i].lastModified();
				elapsedTime = now - last;
				// Whole minutes by integer division, compared with a strict greater-than: a file
				// changed 150000 ms ago counts as 2 minutes, so it is deleted for an age of 1 but
				// kept for an age of 2.
				if(elapsedTime/(1000*60) > ageInMinutes) {
					files[i].delete();
				}
			}
		}
	}
	
	public static void deleteDir(String dir) {
		deleteDir(dir, null);
	}
	public static void deleteDir(String dir, TileAdminTask task) {
		log.finest("Deleting directory: " + dir);
		// A missing directory is not an error; the call just returns.
		if(!new File(dir).exists()){
			return;
		}

		// The directory is removed only when emptying it was not stopped by the task.
		if(deleteAllFiles(dir, task)) {
			new File(dir).delete();
		}
	}

	
	/**
	 * Creates the directory named by <CODE>dir<CODE>. All required directories in the directory hierarchy are created
	 * (like Unix's 'mkdir -p').
	 * @param dir    the name of the directory to be created.
	 * @throws OMSException   when the directory cannot be created.
	 */
	public static void createDirectory(String dir) throws OMSException  {
		File f = new File(dir);
		if(f.exists()) {
			if(!f.isDirectory()) {
				throw new OMSException("Cannot create directory. File already exists. ("+dir+")");
				
			}
			return;
		}
		// mkdirs can return false when another process made the directory at the same moment, so
		// the existence check runs again before one more attempt.
		if(!f.mkdirs()) {
			// try again, it may be that another process already created it
			if(f.exists()) {
				if(!f.isDirectory()) {
					throw new OMSException("Cannot create directory. File already exists. ("+dir+")");
					
				}
				return;
			}
			if(!f.mkdirs()){
				throw new OMSException("Cannot create directory. ("+dir+")");
			}
		}
	}
	
	/**
	 * Creates all of the directories required for a file path string
	 * @param path for a file that may not exist (e.g.: "d:\mypath\mydir\sub1\file.txt")
	 * @throws OMSException
	 */
	public static void checkDirectories(String path) throws OMSException {
		// Each pass creates the prefix up to the next separator, and the last name is never
		// created. With separator '/' and "/a/b/f.txt" it creates "/", then "/a", then "/a/b", and
		// the loop ends when indexOf returns -1, which makes startIdx not above 0.
		for(int startIdx = path.indexOf(File.separator)+1; startIdx > 0; startIdx = path.indexOf(File.separator, startIdx+1))
			createDirectory(path.substring(0, startIdx));
	}

	/**
	 * Returns null on any read error instead of throwing, so callers must check for null.
	 */
	public static String readFileToString(String file) {
		FileReader rdr = null;
		StringBuffer sb = new StringBuffer(1000);
		try {
			char[] buffer = new char[1000];
			rdr = new FileReader(file);
			int len = 0;
			while((len = rdr.read(buffer))>0) 
				sb.append(buffer, 0, len);
			rdr.close();
		} catch(Exception fne) {
			if(rdr != null) try { rdr.close(); } catch(Exception ce) { }
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * Casts to BufferedImage, so any other Image type fails with a ClassCastException that is
	 * wrapped in OMSException; bg is passed to the GIF encoder.
	 */
	public static byte[] getGIFImageBytes(Image finalImg, Color bg) throws OMSException {
		byte[] result = null;
		try {
			BufferedImage bimg = getGIFEncodableImage((BufferedImage) finalImg, finalImg.getWidth(null), finalImg.getHeight(null));
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the full
			// data after close.
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			GIFMaker gifM = new GIFMaker(fos);
			gifM.encode(bimg, bg);
			fos.flush();
			fos.close();
			result = fos.toByteArray(); 
			fos.close();
			return result;
		} catch (Exception e) {
			throw new OMSException(e);
		} 
	}
	
	/**
	 * Returns the same file name it was given; the stream is closed both on success and in the
	 * finally block, which also covers encoder failures.
	 */
	public static String saveGIFImage(Image finalImg, String fileName, Color bg) throws OMSException {
		String filePath = fileName;
		FileOutputStream fos = null;
		try {
			BufferedImage bimg = getGIFEncodableImage((BufferedImage) finalImg, finalImg.getWidth(null), finalImg.getHeight(null));
			fos = new FileOutputStream(filePath);
			GIFMaker gifM = new GIFMaker(fos);
			gifM.encode(bimg, bg);
			fos.flush();
			fos.close();
			return fileName;
		} catch (Exception e) {
			throw new OMSException(e);
		} finally {
			if(fos != null) try { fos.close(); } catch(Exception ee) { }
		}
	}

	/**
	 * Known formats are 7 (GIF), 22 (JPEG) and 14 (PNG); any other value, 26 (PNG8) among them,
	 * writes nothing and returns an empty stream. The source image is flushed on both the success
	 * and the failure path.
	 */
	public static InputStream convertImageToStream(Image image, int toFormat) throws OMSException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(10*4096);
		try {
			if(toFormat == 7){  // GIF
				// Images that are not already indexed are redrawn into a fresh RGB or ARGB buffer
				// before GIF encoding; a non-RenderedImage input fails here with a
				// ClassCastException.
				image = getGIFEncodableImage(image, ((RenderedImage) image).getWidth(), ((RenderedImage) image).getHeight());
				GIFMaker gifM = new GIFMaker(out);
				gifM.encode((RenderedImage)image);
			} else if(toFormat == 22) {  // JPEG
				JPEGMaker jpegM = new JPEGMaker(out);
				jpegM.encode((BufferedImage)image);
			} else if(toFormat == 14) {  // PNG
				PNGMaker pngM = new PNGMaker(out);
				pngM.encode((RenderedImage)image);
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			image.flush();
			throw new OMSException(e);
		}
		byte[] bytes= out.toByteArray();
		image.flush();
		return  new ByteArrayInputStream(bytes);
	}
	
	
	/**
	 * Converts the format string to an image format identifier.
	 * @param formatStr    one of 'GIF', 'JPG', 'JPEG', 'PNG', 'PNG8'
	 * @return the image format identifier; PNG for unknown format strings
	 */
	public static int getImageFormat(String formatStr) {
		// Matching ignores case and a null string matches nothing, so null and unknown names both
		// fall through to 14 (PNG).
		if("GIF".equalsIgnoreCase(formatStr)) return 7;
		if("JPEG".equalsIgnoreCase(formatStr)) return 22;
		if("JPG".equalsIgnoreCase(formatStr)) return 22;
		if("PNG".equalsIgnoreCase(formatStr)) return 14;
		if("PNG8".equalsIgnoreCase(formatStr)) return 26;
		return 14;
	}
	

	/**
	 * Returns the image itself if it already has an indexed color model; otherwise draws it into
	 * a new RGB (ARGB on Mac OS X) BufferedImage for GIF encoding.
	 * @param image the source image
	 * @return a BufferedImage object suitable for GIF encoding
	 */
	public static BufferedImage getGIFEncodableImage(Image image, int width, int height) {
		// An indexed image is returned as it is and not flushed; only the redraw path flushes the
		// source, after it has been copied.
		if(image instanceof BufferedImage){
			ColorModel cm = ((BufferedImage)image).getColorModel();
			if(cm instanceof IndexColorModel)
				return (BufferedImage) image;
		}
	
		// width and height come from the caller, so the copy is cropped or padded if they differ
		// from the image's own size.
		BufferedImage bufImage = new BufferedImage(width, height,
				Util.MAC_OS_X ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D bufImageGraphics = bufImage.createGraphics();
		bufImageGraphics.drawImage(image, 0, 0, null);
		bufImageGraphics.dispose();
		image.flush();
		return bufImage;
	}

	/**
	 * Draws the image into a new RGB BufferedImage suitable for saving as JPEG.<br>
	 * @param image the source image
	 * @return a BufferedImage object that has a non-index color model image, or null if image is null
	 */
	public static BufferedImage getJPEGEncodableImage(Image image, int width, int height) {
		// Every non-null image is redrawn into an RGB buffer, which drops any alpha channel before
		// JPEG encoding; the source is flushed afterwards.
		if(image == null) return null;
				
		BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		Graphics2D g = (Graphics2D) bufImage.getGraphics();  
		g.drawImage(image, 0, 0, null);  
		g.dispose();  
		image.flush();
		return bufImage;
	}
	
	public final static byte[] getPNGImageBytes(RenderedImage finalImg, Color trnBg) throws OMSException {
		byte[] result = null;
        if (finalImg == null) throw new OMSException("Failed to save tile image, image is null.");
        ByteArrayOutputStream fis = null;
        try {
        	fis = new ByteArrayOutputStream();
        	// Turning off the ImageIO cache makes it buffer in memory instead of in a temporary
        	// file; the setting is global for ImageIO, not only for this call.
        	ImageIO.setUseCache(false); 
        	ImageIO.write(finalImg, "PNG", fis);
        	fis.flush();
        	result = fis.toByteArray();
        } catch ( Exception ie ) {
        	throw new OMSException("Failed to get tile image bytes", ie);
        }  finally {
			if(fis != null) try { fis.close(); } catch(Exception ee) { }
		}
		return result;
	}

	/**
	 * Returns fileName unchanged; the output file is created or truncated before encoding starts,
	 * so a failed write can leave a partial file behind.
	 */
	public final static String savePNGImage(RenderedImage finalImg, Color trnBg, String fileName) throws OMSException {
        if (finalImg == null) throw new OMSException("Failed to save tile image, image is null." + fileName);
        FileOutputStream fis = null;
        try {
        	fis = new FileOutputStream(fileName);
        	ImageIO.setUseCache(false); 
        	ImageIO.write(finalImg, "PNG", fis);
        } catch ( Exception ie ) {
        	throw new OMSException("Failed to save tile image " + fileName, ie);
        }  finally {
			if(fis != null) try { fis.close(); } catch(Exception ee) { }
		}
		return fileName;
	}
	

	public final static byte[] getPNG8ImageBytes(Image finalImg, Color trnBg, boolean transparent) throws OMSException {
		byte[] result = null;
		try {
			BufferedImage bimg = (BufferedImage) finalImg;
			// The 24-bit image is passed to Quantizer.rgb24to8 with the transparent color and
			// flag, and the result is cast to BufferedImage before it is PNG-encoded.
			BufferedImage img8 = (BufferedImage) Quantizer.rgb24to8(bimg, trnBg, transparent);
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			PNGMaker pngM = new PNGMaker(fos);
			pngM.encode(img8);
			fos.flush();
			result =  fos.toByteArray();
			fos.close();
			return result;
		} catch (Exception e) {
			throw new OMSException(e);
		} 
	}
	
	public final static String savePNG8Image(Image finalImg, Color trnBg, String fileName, boolean transparent) throws OMSException {
		String filePath = fileName;
		FileOutputStream fos = null;
		try {
			BufferedImage bimg = (BufferedImage) finalImg;
			BufferedImage img8 = (BufferedImage) Quantizer.rgb24to8(bimg, trnBg, transparent);
			fos = new FileOutputStream(filePath);
			PNGMaker pngM = new PNGMaker(fos);
			pngM.encode(img8);
			fos.flush();
			fos.close();
			return fileName;
		} catch (Exception e) {
			throw new OMSException(e);
		} finally {
			if(fos != null) try { fos.close(); } catch(Exception ee) { }
		}
	}

	/**
	 * Writes the image as it is, without going through getJPEGEncodableImage; getJPEGImageBytes
	 * does redraw it into RGB first.
	 */
	public final static  String saveJPEGImage(Image finalImg, String imageName) throws OMSException {
		String filePath = imageName;
		FileOutputStream fos = null;
		try {
			BufferedImage bimg = (BufferedImage) finalImg;
			fos = new FileOutputStream(filePath);
			JPEGMaker jpegM =new JPEGMaker(fos);
			jpegM.encode(bimg);
			fos.flush();
			fos.close();
			return imageName;
		} catch (Exception e) {
			throw new OMSException(e);
		} finally {
			if(fos != null) try { fos.close(); } catch(Exception ee) { }
		} 
	}
	
	public final static byte[] getJPEGImageBytes(Image finalImg) throws OMSException {
		byte[] result = null;
		try {
			BufferedImage bimg = getJPEGEncodableImage((BufferedImage) finalImg, finalImg.getWidth(null), finalImg.getHeight(null));
			ByteArrayOutputStream fos = new ByteArrayOutputStream();
			JPEGMaker jpegM = new JPEGMaker(fos);
			jpegM.encode(bimg);
			fos.flush();
			result =  fos.toByteArray();
			fos.close();
			return result;
		} catch (Exception e) {
			throw new OMSException(e);
		}
	}
	
	/**
	 * Converts meters per unit to inches per unit by dividing by the SRS conversion factor for
	 * "inch"; a result of 0.0 from getMetersPerUnit stays 0.0.
	 */
	public static double getInchesPerUnit(CoordinateSystem coordinateSystem, SRS srs)
	throws OMSException
	{
		double metersPerUnit = getMetersPerUnit(coordinateSystem, srs);
		return (metersPerUnit / SRS.getDistanceConversionFactor("inch"));
	}

	/*
	 * Returns the number of meters per map unit of the coordinate system.
	 * For a geodetic coord sys, it is estimated from the spheroid distance along the
	 * meridian through the center of the coordinate system extent.
	 * For a projected coord sys, it is the distance conversion factor of the SRS unit.
	 */
	public static double getMetersPerUnit(CoordinateSystem coordinateSystem, SRS srs)
		throws OMSException
	{
		if(srs == null) throw new OMSException(MSBundle.getMsg("MAPVIEWER-06019"));
		
		Double df_ = SRS.getDistanceConversionFactor(srs.getUnit());
		// A null factor means the unit is unknown; this gives 0.0 only for projected systems,
		// since geodetic ones measure distance on the spheroid and do not need it.
		if(df_ == null && !srs.isGeodetic()) return 0.0; //unknown unit
		
		double metersPerUnit = 0.0;
		if(srs.isGeodetic())
		{
			Spheroid spheroid = srs.getSpheroid();
			if(spheroid == null)
				return 0.0;
			
			double[] p1 = new double[2];
			double[] p2 = new double[2];
			// Longitude at the middle of the extent, converted from degrees to radians.
			p1[0] = (coordinateSystem.minX + coordinateSystem.maxX) * 0.5 * (Math.PI/180.0);
			p2[0] = p1[0];

			//use coordinate to avoid poles so that the distance does not go to 0
			//as image.height goes to 0
			p1[1] = (coordinateSystem.minY + (coordinateSystem.height*0.25)) * (Math.PI/180.0);
			p2[1] = (coordinateSystem.minY + (coordinateSystem.height*0.75)) * (Math.PI/180.0);
			// The distance between the points at one quarter and three quarters of the height
			// spans half the height, so doubling it and dividing by height gives meters per
			// degree. For minY -90 and height 180 the points are at -45 and 45 degrees, and twice
			// that distance is divided by 180.
			metersPerUnit = 2*oracle.sdovis.util.Util.dist(p1, p2, 
				spheroid.getSemiMajorAxis(), 
				Math.sqrt(1.0-spheroid.getEccentricity2()),
				spheroid.getFlattening()) / coordinateSystem.height;		
		}	
		else 
			metersPerUnit = df_;
		return metersPerUnit;
	}
	
    /**
     * Copies in 100-byte chunks; if the target cannot be opened the source stream is closed before
     * rethrowing.
     */
    public static void copyFile(String from, String to) throws IOException {
    	FileInputStream input = new FileInputStream(from);
   		// A constructor never returns null, so this early return does not happen; a missing source
   		// throws FileNotFoundException from the line above.
   		if(input == null) return;
    	FileOutputStream out;
    	try {
    		out = new FileOutputStream(to);
    	} catch(IOException oe) {
    		try { input.close(); } catch(Exception ie) { }
    		throw oe;
    	}
    	byte[] buffer = new byte[100];
    	// The first read or write error is kept so that both streams are closed in finally before
    	// it is rethrown.
    	IOException e = null;
    	try {
    		for(int i = input.read(buffer); i > 0; i = input.read(buffer)) out.write(buffer, 0, i);
    	} catch(IOException ioe) {
    		e = ioe;
    	} finally {
    		try { out.close(); } catch(Exception oe) { }
    		try { input.close(); } catch(Exception ie) { }
    	}
    	if(e != null) throw e;
    }
    
	/**
	 * Picks a check by extension, ignoring case; files with any other extension are always
	 * reported as valid.
	 */
	public static boolean validateTileImageFile(String file) {
		if(file.toUpperCase().endsWith("PNG")) return validatePNGFile(file);
		if(file.toUpperCase().endsWith("GIF")) return validateGIFFile(file);
		if(file.toUpperCase().endsWith("JPG") || file.toUpperCase().endsWith("JPEG")) return validateJPGFile(file);
		return true;
	}
	

	/**
	 * A valid PNG ends with the IEND chunk type followed by its 4-byte CRC, so the first four of
	 * the last eight bytes must spell IEND. A missing file has length 0 and is rejected here
	 * before opening.
	 */
	private static boolean validatePNGFile(String file) {
		File f = new File(file);
		long size = f.length();
		
		if(size == 0) return false;
		
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(file, "r");
			rf.skipBytes((int)(size-8));
			byte[] buffer = new byte[8];
			rf.read( buffer, 0, 8);
			if(buffer[0] == 73  // 'I'
			&& buffer[1] == 69  // 'E'
			&& buffer[2] == 78  // 'N'
			&& buffer[3] == 68  // 'D'
			) return true;
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			try { 
				if(rf != null) rf.close(); 
			} catch(Exception e) { 
			
			}
		}
	}
	
	
	/**
	 * A complete GIF ends with a zero-length block terminator (0x00) followed by the 0x3B trailer
	 * byte, so the last two bytes are compared with those values.
	 */
	private static boolean validateGIFFile(String file){
		File f = new File(file);
		long size = f.length();
		
		if(size == 0) return false;
		
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(file, "r");
			rf.skipBytes((int)(size-2));
			byte[] buffer = new byte[8];
			rf.read( buffer, 0, 2);
			if(buffer[0] == 0 && buffer[1] == 0x3B) return true;
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			try { if(rf != null) rf.close(); } catch(Exception e) { }
		}
	}
	
	private static boolean validateJPGFile(String file){
		File f = new File(file);
		long size = f.length();
		
		if(size == 0) return false;
		
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(file, "r");
			rf.skipBytes((int)(size-2));
			byte[] buffer = new byte[8];
			rf.read( buffer, 0, 2);

			// Masking with 0xff turns the signed bytes into 0 to 255, so they can be compared with
			// the JPEG end-of-image marker 0xFF 0xD9.
			int firstByte = buffer[0] & 0xff;
			int secondByte = buffer[1] & 0xff;
			
			if(firstByte == 0xff && secondByte == 0xd9) return true;
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			try { if(rf != null) rf.close(); } catch(Exception e) { }
		}
	}		
 
	/**
	 * A Rectangle2D.Double gives "minX,minY maxX,maxY"; any other shape, Rectangle2D.Float
	 * included, gives the first x,y pair from each path segment, each followed by a space.
	 */
	public static String getOrdinates(Shape shp) {
		StringBuffer sb = new StringBuffer(100);
		if(shp instanceof Rectangle2D.Double) {
			Rectangle2D rec = (Rectangle2D) shp;
			sb.append(rec.getMinX()+","+rec.getMinY()+" "+rec.getMaxX()+","+rec.getMaxY());
		} else {
			PathIterator pi = shp.getPathIterator(null);
			while(!pi.isDone()) {
				// A new array for each segment, so a segment type that writes no coordinates
				// leaves zeros instead of the previous values.
				double[] coordinates = new double[6];
				pi.currentSegment(coordinates);
				sb.append(coordinates[0]+","+coordinates[1]+" ");
				pi.next();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Only the exact Rectangle2D.Double class takes the rectangle constructor; other shapes are
	 * flattened into one polygon ring from the first point of each segment, so curve control
	 * points are not kept.
	 */
	public static JGeometry createJGeoemtryFromSimpleShape(Shape shp, int srid){
		if(shp instanceof Rectangle2D.Double) {
			Rectangle2D rec = (Rectangle2D) shp;
			return new JGeometry(rec.getMinX(), rec.getMinY(), rec.getMaxX(), rec.getMaxY(), srid);
		} else {
			ArrayList values = new ArrayList(100); 
			PathIterator pi = shp.getPathIterator(null);
			int type = 0;
			while(!pi.isDone()) {
				double[] coordinates = new double[6];
				type = pi.currentSegment(coordinates);
				
				if(type != PathIterator.SEG_CLOSE) {
					values.add(new Double(coordinates[0]));
					values.add(new Double(coordinates[1]));
				} else {
					// A SEG_CLOSE repeats the ring's first x,y to close it; a square with four
					// points and a close gives 10 ordinates.
					values.add(values.get(0));
					values.add(values.get(1));
				}
				pi.next();
			}
			
			double[] coords = new double[values.size()]; 
			for(int i=0; i<coords.length; i++) coords[i] = ((Double)values.get(i)).doubleValue();
			// single exterior polygon ring made of straight line segments
			int[] elemInfo = new int[3];
			elemInfo[0] = 1;
			elemInfo[1] = 1003;
			elemInfo[2] = 1;
			// 2003 is the SDO geometry type for a two-dimensional polygon, paired with the single
			// exterior ring described above.
			return new JGeometry(2003, srid, elemInfo, coords) ;
		}
	}
	
	/**
	 * Tells a long task to stop only on memory exhaustion: either an OutOfMemoryError, or a
	 * DataException that reports running out of memory, after OMSException wrappers are removed.
	 */
	public static boolean shouldStopTask(Throwable e){
		Throwable exception = getRootCause(e);
		if(exception instanceof OutOfMemoryError)
			return true;
		else if(exception instanceof DataException){
			DataException de = (DataException) exception;
			return de.isOutOfMemory();
		}
		
		return false;
	}
	
	/**
	 * Only OMSException causes are followed; a chain wrapped in any other exception type stops at
	 * that wrapper.
	 */
	private static Throwable getRootCause(Throwable e){
		if(e instanceof OMSException){
			OMSException oe = (OMSException) e;
			if(oe.getCause() != null)
				return getRootCause(oe.getCause());
			else
				return oe;
		}
		else
			return e;
	}
	
	/**
	 * Parses a text containing an XML fragment, and returns a parsed Document object.
	 * 
	 * @param def String containing an undefined, and unparsed XML fragment
	 * @return Parsed document object
	 */
	public static Document parseXMLString(String def) {
		// Returns null, after a warning is logged, on any parse failure, so callers must check for
		// null.
		Document doc = null;
		Reader rdr = null;
		try {
			rdr = new StringReader(def);
			XMLDOMParser parser = new XMLDOMParser();
			parser.parse(rdr);
			doc = parser.getDocument();
			// Perform space stripping and other cleanup.
			XMLDOMParser.cleanDoc(doc);
			return doc;
		} catch(Exception e) {
			log.log(Level.WARNING, "Encountered error when parsing XML string.", e);
			return null;
		} finally {
			try { rdr.close(); } catch(Exception ex) { }
		}
	}
	
	 /**
	  * Returns true only when the count query runs without error; every failure, a closed
	  * connection and a missing table included, gives false. Missing-table errors are not logged;
	  * others are logged at FINEST.
	  */
	 public static boolean tableExists(String dataSource, String table){
		if (table == null) return false;
		
		String sql = null;
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = DSUtil.getDBConnection(dataSource, null);
			if(conn.isClosed()) {
				log.severe(MSBundle.getMsg("MAPVIEWER-00045"));
				throw new OMSException("error obtaining connection!");
			}
			// ESAPI canonicalize in strict mode rejects input with multiple or mixed encodings,
			// and assertQualifiedSqlName then has the database check the result as a qualified SQL
			// name before it is concatenated into the query.
			String tableName = ESAPI.encoder().canonicalize(table, true);
			sql = "select count(1) from " + assertQualifiedSqlName(conn, tableName);
			stmt = conn.createStatement();
			stmt.executeQuery(sql);
		} catch (Exception e) {
			if(!isTableNotExists(e)) {
				log.log(Level.FINEST, "Error", e);
			}
			return false;
		} finally {
			if(stmt != null) try{stmt.close();}catch(Exception es){}
			// The connection comes from the data source for this single check and is always closed
			// here, whatever the result.
			if(conn != null) try{conn.close();}catch(Exception es){}
		}
		return true;
	}
	
	
	/**
	 * Returns the name as checked by the database; the database raises a SQLException for a name
	 * it rejects, and an empty result is also turned into a SQLException.
	 */
	private static String assertQualifiedSqlName(Connection conn, String name) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("select sys.dbms_assert.qualified_sql_name(?) from dual");
			ps.setString(1, name);
			rs = ps.executeQuery();
			if(!rs.next()) throw new SQLException("Invalid table name: " + name);
			return rs.getString(1);
		} finally {
			if(rs != null) try{rs.close();}catch(Exception es){}
			if(ps != null) try{ps.close();}catch(Exception es){}
		}
	}

	private static boolean isTableNotExists(Exception e){
		if(e != null){
			String mes = e.getMessage();
			// Decided only by the Oracle error code appearing in the exception message.
			if(mes != null && mes.indexOf("ORA-00942") >= 0) return true;
		}
		return false;
	}
	

	public static double[] calcScalelSeries(double minScale, double maxScale, int levels){
		// Geometric progression from maxScale (level 0) down to minScale (last level):
		// scale(n) = maxScale / factor^n, with factor = (maxScale/minScale)^(1/(levels-1))
		double[] scales = new double[levels];
		// Example: minScale 1000, maxScale 1000000, levels 4 gives factor (1000)^(1/3) = 10 and
		// scales 1000000, 100000, 10000, 1000. With levels 1 the array holds only maxScale.
		double factor = Math.exp(Math.log(maxScale/minScale)/(levels-1));
		double scale = maxScale;
		for(int i=0;i<levels;i++){
			scales[i] = scale;
			scale = scale/factor;
		}
		return scales;
	}
	
	/**
	 * Creates a zip file for the given directory.
	 * @param dir  path to the directory to zip
	 * @param zipFile   name of the zip file to be created
	 * @exception OMSException     if failed to create zip directory, or other errors.
	 */
	public static void zipDirectory(String dir, String zipFile) throws OMSException, IOException {
		FileOutputStream fout = null;
		ZipOutputStream zout = null;
		try {
			try {
				// Creates the zip file's parent directories first; a failure is logged and
				// rethrown with a message naming the zip file.
				checkDirectories(zipFile);
			} catch(OMSException e){
				String errStr = "Failed in creating directory for zip file: "+zipFile;
				log.severe(errStr);
				throw new OMSException(errStr);
			}
			fout = new FileOutputStream(zipFile);
			zout = new ZipOutputStream(fout);
			// Entries are named relative to dir with an empty base, so dir itself gets no entry of
			// its own.
			zipSubDirectory("", new File(dir), zout);
			zout.close();
			fout.close();
		}
		finally
		{
			if (zout != null) zout.close();
			if (fout != null) fout.close();
		}
	}

	/**
	 * Zip entry names use '/' whatever the platform separator is. Each subdirectory gets its own
	 * entry ending in '/' before its contents, and opening the next entry closes the current one,
	 * so the closeEntry after recursion only closes whatever entry is still open.
	 */
	private static void zipSubDirectory(String basePath, File dir, ZipOutputStream zout) throws IOException {
		byte[] buffer = new byte[4096];
		int bytesRead;
		FileInputStream fin;
		File[] files = dir.listFiles();
		for(File file: files) {
			if( file.isDirectory() ) {
				String path = basePath + file.getName() + "/";
				zout.putNextEntry(new ZipEntry( path ) );
				zipSubDirectory(path, file, zout);
				zout.closeEntry();
			}
			else {
				fin = new FileInputStream( file );
				try {
					zout.putNextEntry(new ZipEntry(basePath + file.getName() ) );
					while ((bytesRead = fin.read(buffer)) > 0) zout.write(buffer, 0, bytesRead);
					zout.closeEntry();
				} finally {
					fin.close();
				}
				log.finest("zip: " + file.getPath() + file.getName());
			}
		}
	}
	
	/**
	 * Shared by all callers in the JVM and not stored anywhere, so numbering restarts at 1 after
	 * each restart.
	 */
	public static int serverImageCounter = 0;
	/**
	 * Returns the next zip file name for the given data source and layer.
	 * @param format
	 */
	public static String getNextZipFileSuffix(int format, String ds, String layer) throws OMSException {
		String fileName = null;
		serverImageCounter++;
		// Example: ds "my ds", layer "a:b" and counter 3 give "my ds.a:b_tozip3"; with a positive
		// island process id 5 it becomes "my ds.a:b_tozip3_5", and the replacements below turn it
		// into "myds.a_b_tozip3_5".
		fileName = ds+"."+layer+"_"+"tozip"+serverImageCounter;
		if(RealWorker.getIslandProcessID() > 0)
			fileName+="_"+RealWorker.getIslandProcessID();
		fileName = fileName.replaceAll(" ","");
		fileName = fileName.replaceAll(":","_");
		// The switch has only a default branch, so every format gets ".zip".
		switch(format){
			default:
				fileName += ".zip"; 
		}
		return fileName;	
	}
	
	/**
	 * Saves the output of a worker request to file.
	 * @param t   the Tile object containing a byte array that is the generated image, and which needs to saved to file.
	 * @param strName    the name of the file to be saved.
	 */
	public static void saveTileForZipping(Tile t, String strName) throws OMSException {
		// A tile without image bytes is skipped with a warning and no file is written.
		if(t.getTileImageBytes() == null) {
			log.warning("Tile image is empty.");
			return;
		}
		
		File ftest = new File(strName);
		if(ftest.exists())
		{
			ftest.delete();
			log.warning("Existing tile " + strName + " deleted before saving the newly created one.");
		}
		
		FileOutputStream fo=null;
		try {
			//create directory if it doesn't exist
			checkDirectories(strName); 
			fo = new FileOutputStream(strName);
			fo.write(t.getTileImageBytes());
			fo.flush();
			fo.close();
			log.finest("Saved tile: " + strName);
			// Checks the trailer bytes that were just written; a bad trailer turns into an
			// OMSException that is wrapped again by the catch below.
			if(!validateTileImageFile(strName))
				throw new OMSException("Failed in validating saved file "+strName);
			else {
				File tileFile = new File(strName);
				if(tileFile.exists()) {
					log.finest("Tile saved successfully at: " + strName);
				} else
					log.warning("Failed to save tile:  " + strName);
			}
			// The UTF grid file is written only after the image has been saved and checked, and
			// only when the tile says it has a grid.
			if(!t.getIsWithUTFGrid()) return;
			
			int pos = strName.lastIndexOf('.');
			String gridName = null;
			// The grid file takes the image name with its extension swapped: "t/0/1.png" becomes
			// "t/0/1.json"; with no dot, or a dot only at position 0, no grid is written.
			if(pos <= 0) return;
			gridName = strName.substring(0, pos) + ".json";
			byte[] gridData = t.getTileUTFGridBytes();
			if(gridData == null || gridData.length <= 0) return;
			
			fo = new FileOutputStream(gridName);
			fo.write(gridData);
			fo.flush();
			fo.close();
			File tileFile = new File(gridName);
			if(tileFile.exists()) {
				log.finest("Tile's utfgrid saved successfully at: " + gridName);
			} else
				log.warning("Failed to save tile's utfgrid:  " + gridName);
			
		} catch(Exception e) {
			throw new OMSException("Failed to save tile image file ("+strName+")", e);
		} finally {
			// fo is reused for the grid file, so this closes whichever stream was opened last; a
			// close failure is also wrapped in OMSException.
			if(fo!=null)
				try {
					fo.close();
				} catch (IOException e) {
					throw new OMSException("Failed to save tile image file ("+strName+")", e);
				}
		}
	}
	
	/** Deletes the given file, or the given directory with all files and subdirectories under it.
	 */
	public static void delete(File file) throws OMSException{
	    // Children are deleted depth-first; a directory is removed only if it is empty afterwards,
	    // so one child that cannot be deleted keeps its parent. Results of File.delete are not
	    // checked.
	    if(file.isDirectory()){
	    	if(file.list().length == 0){
	    		file.delete();
	    		log.finest("Directory is deleted : " + file.getAbsolutePath());
	    	} else {
	    		String files[] = file.list();
	    		for (String temp : files) {
	                File fileDelete = new File(file, temp);
	                delete(fileDelete);
	            }
	    		
	    		if(file.list().length == 0) {
	    		   file.delete();
	    		   log.finest("Directory is deleted : " + file.getAbsolutePath());
	    		}
	    	}
	    } else {
	        file.delete();
	        log.finest("File is deleted : " + file.getAbsolutePath());
	    }
	}
}
