/*
 * Converts georeferencing between GeoRaster spatial-reference metadata and two external header
 * formats: six-number world files and RPC text files. The adapter's fields, above all the
 * functional fitting model m_ffm, carry the model between both sides. getSRS loads the fields from
 * metadata and setSRS writes them back. convertWorldFile and createRPB fill them from text, and
 * parseGeotiff hands this adapter to a GeoTIFF reader. On the way out, calcSRS inverts the affine
 * model into six world-file numbers and getRPBString fills an RPC template. setPixelIsArea and
 * setExpToGtf take effect only on later convertWorldFile and calcSRS calls.
 */
package oracle.spatial.georaster.rasterio;

import com.sun.media.jai.codec.SeekableStream;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.georaster.GeoRasterException;
import oracle.spatial.georaster.GeorFunctionalFittingModel;
import oracle.spatial.georaster.JGeoRaster;
import oracle.spatial.georaster.JGeoRasterMeta;
import oracle.spatial.georaster.SpatialReferenceInfo;
import oracle.sql.CLOB;

public class GeoRasterSRSAdapter
{
  /**
   * Reorders RPC coefficients on input: stored coefficient k (0-based, element 4+k of a polynomial
   * vector) takes file coefficient rpcCoefMapping[k] (1-based), so stored slot 2 takes file
   * coefficient 8.
   */
  private static final int[] rpcCoefMapping = new int[] {1, 2, 8, 12, 3, 5, 15, 9, 13, 16, 4, 6, 18, 7, 11, 19, 10, 14, 17, 20};
  /**
   * Inverse of rpcCoefMapping, used on output: file coefficient i+1 sits at stored position
   * rpcCoefMapping_i[i] (1-based), e.g. file coefficient 8 (i = 7) is stored at position 3,
   * matching rpcCoefMapping[2] = 8.
   */
  private static final int[] rpcCoefMapping_i = new int[] {1, 2, 5, 11, 6, 12, 14, 3, 8, 17, 15, 4, 9, 18, 7, 10, 19, 13, 16, 20};

  boolean           m_isReferenced = false;
  /**
   * Tri-state flag: 1 means true, -1 means false and 0 means unknown; with 0, setSRS leaves the
   * metadata's rectified flag untouched. m_isOrthoRectified below follows the same encoding.
   */
  int               m_isRectified = 0;
  int               m_isOrthoRectified = 0;
  String            m_description;
  int               m_SRID = 0;
  int               m_verticalSRID = 0;
  String            m_modelDimensionDescription;
  boolean           m_hasResolutions = false;
  /**
   * Resolutions and tolerance are nullable; getResolutionX and getResolutionY unbox them, so they
   * need convertWorldFile, calcSpatialResolutions or getSRS to have set a value first.
   */
  Double            m_xResolution = null;
  Double            m_yResolution = null;
  Double            m_zResolution = null;
  Double            m_tolerance = null;
  /**
   * Defaults to CENTER; convertWorldFile resets it to CENTER for pixel-is-area input, and calcSRS
   * switches it to UPPERLEFT after applying its half-pixel shift once.
   */
  String            m_modelCoordinateLocation = "CENTER";
  /**
   * Set to 4 by both convertWorldFile and createRPB.
   */
  int               m_modelType;
  /**
   * Each polynomial vector holds four Integer headers (terms, type, order, coefficient count)
   * followed by Double coefficients from element 4 on, as read by isRationalPolynomialModel; world
   * files give numerators [1,2,1,3,c0,c1,c2] and RPC files give [1,3,3,20, 20 coefficients].
   */
  GeorFunctionalFittingModel m_ffm = new GeorFunctionalFittingModel();
  /**
   * Read only by convertWorldFile, so it must be set before a world file is converted on this
   * instance, for example before calling createNS.
   */
  boolean           m_gtfPixelIsArea= false;
  /**
   * Read only by calcSRS, where it asks for a half-pixel shift from a CENTER model to an
   * upper-left origin.
   */
  boolean           m_expToGtf = false;

  public GeoRasterSRSAdapter()
  {
  }

  /**
   * Copies this adapter's fields into the raster's spatial-reference info, overwriting
   * description, SRID, resolutions, tolerance, coordinate location, model type and fitting model.
   */
  public void setSRS(JGeoRaster georaster)
  {
    // Creating the info first guarantees the setters below have an object to write into.
    if (georaster.getMetadataObject().getSpatialReferenceInfo() == null)
        georaster.getMetadataObject().initSpatialReferenceInfo();
    SpatialReferenceInfo spatialReferenceInfo = georaster.getMetadataObject().getSpatialReferenceInfo();
    spatialReferenceInfo.setReferenced(new Boolean(m_isReferenced));
    // A value of 0 writes nothing, so an existing rectified flag in the metadata survives.
    if (m_isRectified == 1)
      spatialReferenceInfo.setRectified(new Boolean(true));
    else if (m_isRectified == -1)
      spatialReferenceInfo.setRectified(new Boolean(false));
    if (m_isOrthoRectified == 1)
      spatialReferenceInfo.setOrthoRectified(new Boolean(true));
    else if (m_isOrthoRectified == -1)
      spatialReferenceInfo.setOrthoRectified(new Boolean(false));
    spatialReferenceInfo.setDescription(m_description);
    spatialReferenceInfo.setModelSRID(new Integer(m_SRID));
    spatialReferenceInfo.setModelDimensionDescription(m_modelDimensionDescription);
    spatialReferenceInfo.setSpatialResolution("X",m_xResolution);
    spatialReferenceInfo.setSpatialResolution("Y",m_yResolution);
    spatialReferenceInfo.setSpatialResolution("Z",m_zResolution);
    spatialReferenceInfo.setSpatialTolerance(m_tolerance);
    spatialReferenceInfo.setModelCoordinateLocation(m_modelCoordinateLocation);
    spatialReferenceInfo.setModelType(m_modelType);
    spatialReferenceInfo.setFunctionFittingModel(m_ffm);
  }

  /**
   * Same mapping as setSRS(JGeoRaster), but it works directly on a metadata object.
   */
  public void setSRS(JGeoRasterMeta georastermeta)
  {
    if (georastermeta.getSpatialReferenceInfo() == null)
        georastermeta.initSpatialReferenceInfo();
    SpatialReferenceInfo spatialReferenceInfo = georastermeta.getSpatialReferenceInfo();
    spatialReferenceInfo.setReferenced(new Boolean(m_isReferenced));
    if (m_isRectified == 1)
      spatialReferenceInfo.setRectified(new Boolean(true));
    else if (m_isRectified == -1)
      spatialReferenceInfo.setRectified(new Boolean(false));
    if (m_isOrthoRectified == 1)
      spatialReferenceInfo.setOrthoRectified(new Boolean(true));
    else if (m_isOrthoRectified == -1)
      spatialReferenceInfo.setOrthoRectified(new Boolean(false));
    spatialReferenceInfo.setDescription(m_description);
    spatialReferenceInfo.setModelSRID(new Integer(m_SRID));
    spatialReferenceInfo.setModelDimensionDescription(m_modelDimensionDescription);
    spatialReferenceInfo.setSpatialResolution("X",m_xResolution);
    spatialReferenceInfo.setSpatialResolution("Y",m_yResolution);
    spatialReferenceInfo.setSpatialResolution("Z",m_zResolution);
    spatialReferenceInfo.setSpatialTolerance(m_tolerance);
    spatialReferenceInfo.setModelCoordinateLocation(m_modelCoordinateLocation);
    spatialReferenceInfo.setModelType(m_modelType);
    spatialReferenceInfo.setFunctionFittingModel(m_ffm);
  }

  /**
   * Reverse of setSRS: loads every field from the raster's metadata and returns this adapter for
   * chaining. Without spatial-reference info it returns the adapter unchanged.
   */
  public GeoRasterSRSAdapter getSRS(JGeoRaster georaster)
  {
    SpatialReferenceInfo spatialReferenceInfo = georaster.getMetadataObject().getSpatialReferenceInfo();
    if (spatialReferenceInfo == null)
      return this;
    m_isReferenced = spatialReferenceInfo.isReferenced();
    // Collapses the nullable Boolean to the tri-state encoding: null becomes 0, true 1 and false
    // -1.
    if (spatialReferenceInfo.isRectified() == null)
      m_isRectified = 0;
    else
      m_isRectified = spatialReferenceInfo.isRectified().booleanValue() ? 1 : -1;
    if (spatialReferenceInfo.isOrthoRectified() == null)
      m_isOrthoRectified = 0;
    else
      m_isOrthoRectified = spatialReferenceInfo.isOrthoRectified().booleanValue() ? 1 : -1;
    m_description = spatialReferenceInfo.getDescription();
    m_SRID = spatialReferenceInfo.getModelSRID();
    m_modelDimensionDescription = spatialReferenceInfo.getModelDimensionDescription();
    m_xResolution = spatialReferenceInfo.getSpatialResolution("X");
    m_yResolution = spatialReferenceInfo.getSpatialResolution("Y");
    m_zResolution = spatialReferenceInfo.getSpatialResolution("Z");
    m_tolerance = spatialReferenceInfo.getSpatialTolerance();
    m_modelCoordinateLocation = spatialReferenceInfo.getModelCoordinateLocation();
    m_modelType = spatialReferenceInfo.getModelType();
    m_ffm = spatialReferenceInfo.getFunctionalFittingModel();
    return this;
  }

  public GeorFunctionalFittingModel getFunctionalFittingModel()
  {
    return m_ffm;
  }

  public void setModelCoordinateLocation(String modelCoordinateLocation)
  {
    m_modelCoordinateLocation = modelCoordinateLocation;
  }

  public String getModelCoordinateLocation()
  {
    return m_modelCoordinateLocation;
  }

  /**
   * Delegates GeoTIFF parsing to GeoRasterGeoTIFFInterface, passing this adapter. When getInstance
   * returns null, nothing is parsed and no error is raised.
   */
  public void parseGeotiff(SeekableStream ss, Connection conn)
      throws SQLException, GeoRasterException, IOException, IllegalAccessException
  {
    GeoRasterGeoTIFFInterface geotiff = GeoRasterGeoTIFFInterface.getInstance(ss, conn, this);
    if (geotiff != null)
      geotiff.parseGeotiff();
  }

  /**
   * Validates the headers of all four polynomials and returns 0 when they are consistent. It
   * returns 13442 for a type other than 0, 2 or 3, and 13443 for a term count other than 1 or 2 or
   * an order above 5. Otherwise it returns validateNCoeff's code for the first bad coefficient
   * count, checked in the order row numerator, column numerator, row denominator, column
   * denominator.
   */
  public int isRationalPolynomialModel() throws GeoRasterException
  {
    int errorCode = 0;
    // Element 1 of each vector is the type; element 0 (terms), element 2 (order) and element 3
    // (coefficient count) are read further down.
    int rowNumeratorType   = ((Integer)(m_ffm.getRowNumerator()).elementAt(1)).intValue();
    int colNumeratorType   = ((Integer)(m_ffm.getColNumerator()).elementAt(1)).intValue();
    int rowDenominatorType = ((Integer)(m_ffm.getRowDenominator()).elementAt(1)).intValue();
    int colDenominatorType = ((Integer)(m_ffm.getColDenominator()).elementAt(1)).intValue();
    if ((rowNumeratorType != 3 && rowNumeratorType  != 2 && rowNumeratorType  != 0) ||
        (colNumeratorType != 3 && colNumeratorType  != 2 && colNumeratorType  != 0) ||
        (rowDenominatorType != 3 && rowDenominatorType  != 2 && rowDenominatorType  != 0) ||
        (colDenominatorType != 3 && colDenominatorType  != 2 && colDenominatorType  != 0) )
      return 13442;
    int rowNumeratorTerms   = ((Integer) (m_ffm.getRowNumerator()).elementAt(0)).intValue();
    int colNumeratorTerms   = ((Integer) (m_ffm.getColNumerator()).elementAt(0)).intValue();
    int rowDenominatorTerms = ((Integer)(m_ffm.getRowDenominator()).elementAt(0)).intValue();
    int colDenominatorTerms = ((Integer)(m_ffm.getColDenominator()).elementAt(0)).intValue();
    if ((rowNumeratorTerms  != 1 && rowNumeratorTerms  != 2 ) ||
        (colNumeratorTerms  != 1 && colNumeratorTerms  != 2 ) ||
        (rowDenominatorTerms  != 1 && rowDenominatorTerms  != 2 ) ||
        (colDenominatorTerms  != 1 && colDenominatorTerms  != 2 ))
      return 13443;
    int rowNumeratorOrder   = ((Integer) (m_ffm.getRowNumerator()).elementAt(2)).intValue();
    int colNumeratorOrder   = ((Integer) (m_ffm.getColNumerator()).elementAt(2)).intValue();
    int rowDenominatorOrder = ((Integer)(m_ffm.getRowDenominator()).elementAt(2)).intValue();
    int colDenominatorOrder = ((Integer)(m_ffm.getColDenominator()).elementAt(2)).intValue();
    if (rowNumeratorOrder >5 || colNumeratorOrder > 5 || rowDenominatorOrder > 5 || colDenominatorOrder > 5)
      return 13443;
    int rowNumeratorCoef   = ((Integer) (m_ffm.getRowNumerator()).elementAt(3)).intValue();
    int colNumeratorCoef   = ((Integer) (m_ffm.getColNumerator()).elementAt(3)).intValue();
    int rowDenominatorCoef = ((Integer)(m_ffm.getRowDenominator()).elementAt(3)).intValue();
    int colDenominatorCoef = ((Integer)(m_ffm.getColDenominator()).elementAt(3)).intValue();
    errorCode = this.validateNCoeff(rowNumeratorTerms, rowNumeratorType, rowNumeratorOrder, rowNumeratorCoef);
    if ( errorCode != 0)
      return errorCode;
    errorCode = this.validateNCoeff(colNumeratorTerms, colNumeratorType, colNumeratorOrder, colNumeratorCoef);
    if ( errorCode != 0)
      return errorCode;
    errorCode = this.validateNCoeff(rowDenominatorTerms, rowDenominatorType, rowDenominatorOrder, rowDenominatorCoef);
    if ( errorCode != 0)
      return errorCode;
    errorCode = this.validateNCoeff(colDenominatorTerms, colDenominatorType, colDenominatorOrder, colDenominatorCoef);
    if ( errorCode != 0)
      return errorCode;
    return errorCode;
  }

  /**
   * Checks that the declared coefficient count fits terms, type and order, returning 13441 on
   * mismatch. Type 0 needs exactly one coefficient; the world-file denominator [1,0,0,1] passes.
   */
  private int validateNCoeff(int numeratorTerms, int numeratorType, int numeratorOrder, int numeratorCoef)
  {
    int errorCode = 0;
    if (numeratorType == 0 ) {
      if (numeratorCoef != 1) return 13441;
    } else if (numeratorTerms == 1) {
      // expected count: (type + order)! / type! / order!
      int factNM = 1, fNum = 1, fDenomin = 1;
      // The three loops compute (type+order)!, type! and order!. With type at most 3 and order at
      // most 5 (checked by the caller), the largest value is 8! = 40320, well within int.
      for (int i = 1; i < numeratorType + numeratorOrder + 1; i++)
          factNM = factNM*i;
      for (int i = 1; i < numeratorType + 1; i++)
          fNum = fNum*i;
      for (int i = 1; i < numeratorOrder + 1; i++)
          fDenomin = fDenomin*i;
      // RPC header type 3, order 3 gives 6!/3!/3! = 720/6/6 = 20, matching its declared 20.
      // World-file numerator type 2, order 1 gives 3!/2!/1! = 3.
      if (numeratorCoef != factNM / fNum / fDenomin)
        return 13441;
      else
        return errorCode;
    } else { // numeratorTerms == 2
      // For two terms the count is (order+1) raised to the type: type 2, order 3 expects 4*4 = 16.
      int fNum = 1;
      for (int i = 1; i < numeratorType + 1; i++)
         fNum = fNum*(numeratorOrder + 1);
      if (numeratorCoef != fNum)
        return 13441;
    }
    return errorCode;
  }

  /**
   * Returns 0 only for a referenced, unnormalized affine model. That needs zero offsets, unit
   * scales, denominators whose first coefficient is 1, and numerators of exactly 7 elements (three
   * coefficients) whose linear part has a non-zero determinant. Every other case returns 13459.
   */
  public int isAffineTrans() throws GeoRasterException
  {
    int errorCode = 0;
    // Zero offsets and unit scales mean no normalization. convertWorldFile never touches these
    // values, while createRPB sets them from the file.
    if (m_ffm.getRowOff()   == 0 && m_ffm.getColumnOff() == 0 &&
        m_ffm.getXOff()     == 0 && m_ffm.getYOff()      == 0 &&
        m_ffm.getZOff()     == 0 && m_ffm.getRowScale()  == 1 &&
        m_ffm.getColumnScale() == 1   && m_ffm.getXScale()     == 1 &&
        m_ffm.getYScale()   == 1 && m_ffm.getZScale()    == 1){
      if (!m_isReferenced)  return 13459;
      // Element 4 is the first coefficient after the header; the Double casts unbox, so the
      // comparison with 1 is numeric.
      if ((Double)m_ffm.getRowDenominator().elementAt(4) == 1 &&
          (Double)m_ffm.getColDenominator().elementAt(4) == 1  ){
        if (m_ffm.getRowNumerator().size() == 7 && m_ffm.getColNumerator().size() == 7){
          double d1 = (Double)m_ffm.getRowNumerator().elementAt(5);
          double d2 = (Double)m_ffm.getRowNumerator().elementAt(6);
          double d3 = (Double)m_ffm.getColNumerator().elementAt(5);
          double d4 = (Double)m_ffm.getColNumerator().elementAt(6);
          // d1, d2 are the row numerator's x and y coefficients and d3, d4 the column numerator's.
          // A zero determinant means the model cannot be inverted back into world-file
          // coefficients.
          if (d1*d4 - d2*d3 != 0)
            return errorCode;
        }
      }
    }
    return 13459;
  }

  /**
   * Builds a fresh adapter from world-file text. Because the adapter is new, the pixel-is-area
   * flag is always false on this path.
   */
  public static GeoRasterSRSAdapter create(Reader reader) throws Exception
  {
    GeoRasterSRSAdapter adapter = new GeoRasterSRSAdapter();
    adapter.createNS(reader);
    return adapter;
  }

  public void createNS(Reader reader) throws Exception
  {
    BufferedReader inputFile  = null;
    try{
      inputFile = new BufferedReader(reader);
      // A missing line makes readLine return null, so trim throws, and non-numeric text makes the
      // Double constructor throw. Both reach the catch block below as a -13464 error.
      double num1 = (new Double(inputFile.readLine().trim())).doubleValue();
      double num2 = (new Double(inputFile.readLine().trim())).doubleValue();
      double num3 = (new Double(inputFile.readLine().trim())).doubleValue();
      double num4 = (new Double(inputFile.readLine().trim())).doubleValue();
      double num5 = (new Double(inputFile.readLine().trim())).doubleValue();
      double num6 = (new Double(inputFile.readLine().trim())).doubleValue();
      this.convertWorldFile(num1, num3, num5, num2, num4, num6);
    }catch (Exception e) {
      // A GeoRasterException, such as convertWorldFile's zero-determinant error, is rethrown
      // unchanged so its message survives. Every other exception becomes the generic -13464 error.
      if(e instanceof GeoRasterException)
        throw e;
      else
        throw new GeoRasterException("-13464;the specified world file is incorrect");
    }
    inputFile.close();
  }

  public void setPixelIsArea(boolean pixelIsArea)
  {
    m_gtfPixelIsArea = pixelIsArea;
  }

  public void setExpToGtf(boolean expToGtf)
  {
    m_expToGtf = expToGtf;
  }

  /**
   * Parses an RPC text file into a new adapter. It reads ten scalar offsets and scales plus four
   * 20-coefficient lists, then marks the result referenced. Any missing keyword, unparsable number
   * or short list surfaces as the -13464 error from the catch block.
   */
  public static GeoRasterSRSAdapter createRPB(Reader reader) throws Exception
  {
    GeoRasterSRSAdapter adapter = new GeoRasterSRSAdapter();
    BufferedReader inputFile  = null;
    inputFile = new BufferedReader(reader);
    String allInput = "";
    String str = "";
    try{
      str = inputFile.readLine();
      while (str != null){
        // Lines are joined without separators and upper-cased, so keywords match in any case.
        // Parsing relies on the ';' terminators and parentheses, not on line breaks.
        allInput += str;
        str = inputFile.readLine();
      }
      allInput = allInput.toUpperCase();
      allInput = allInput.trim();
      // Matches an optionally signed decimal with optional exponent, such as -1.5E+03. Because the
      // text is upper-cased, only a capital E needs matching.
      String scientificNotation = "(\\+|\\-)?\\s*\\d+(\\.\\d+)?(E(\\+|\\-)?\\d+)?";
      Pattern pattern;
      Matcher matcher;
      String aux2 = "";

      //read lineOffset
      pattern = Pattern.compile("LINEOFFSET\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      // If the keyword is absent, find returns false and group throws IllegalStateException, which
      // the catch block turns into the -13464 error.
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      // Line terms map to the row, samp terms to the column, lat to Y, long to X and height to Z,
      // for offsets here and for scales below.
      adapter.m_ffm.setRowOff(Double.valueOf(aux2));

      //read sampOffset
      pattern = Pattern.compile("SAMPOFFSET\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setColumnOff(Double.valueOf(aux2));

      //read latOffset
      pattern = Pattern.compile("LATOFFSET\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setYOff(Double.valueOf(aux2));

      //read longOffset
      pattern = Pattern.compile("LONGOFFSET\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setXOff(Double.valueOf(aux2));

      //read heightOffset
      pattern = Pattern.compile("HEIGHTOFFSET\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setZOff(Double.valueOf(aux2));

      //read lineScale
      pattern = Pattern.compile("LINESCALE\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setRowScale(Double.valueOf(aux2));

      //read sampScale
      pattern = Pattern.compile("SAMPSCALE\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setColumnScale(Double.valueOf(aux2));

      //read latScale
      pattern = Pattern.compile("LATSCALE\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setYScale(Double.valueOf(aux2));

      //read longScale
      pattern = Pattern.compile("LONGSCALE\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setXScale(Double.valueOf(aux2));

      //read heightScale
      pattern = Pattern.compile("HEIGHTSCALE\\s*=\\s*" + scientificNotation +
                                "\\s*\\;");
      matcher = pattern.matcher(allInput);
      matcher.find();
      str = matcher.group();
      aux2 = str.substring(str.indexOf("=") + 1);
      aux2 = aux2.substring(0, aux2.indexOf(";"));
      aux2 = aux2.trim();
      adapter.m_ffm.setZScale(Double.valueOf(aux2));

      //read lineNumCoef
      String tempString = "";
      // Cuts the text from LINENUMCOEF up to the next keyword, LINEDENCOEF. If that keyword is
      // missing, the slice is emptied so the match below fails and the file is rejected.
      int x = allInput.indexOf("LINENUMCOEF");
      if (x > -1) {
        tempString = allInput.substring(x);
        x = tempString.indexOf("LINEDENCOEF");
        if (x > 0)
          tempString = tempString.substring(0, x);
        else
          tempString = "";
      }
      // Whitespace is stripped before matching, so the pattern can require "KEY=(" with no spaces.
      Matcher matcher1 = Pattern.compile("\\s").matcher(tempString);
      String tempStringNoWhiteSpace = matcher1.replaceAll("");
      pattern = Pattern.compile("LINENUMCOEF=\\(" + "(" + scientificNotation +
                                "\\,)+" + scientificNotation + "\\)");
      matcher = pattern.matcher(tempStringNoWhiteSpace);
      matcher.find();
      str = matcher.group();
      Vector coefs_1_20 = new Vector();
      str = str.substring(str.indexOf("(") + 1);
      // Takes exactly 20 values: 19 ending in a comma and a last one ending at ')'. A list shorter
      // than 20 makes indexOf return -1 and substring throw, and extra values are ignored.
      for (int i = 0; i < 19; i++) {
        coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(",")).trim()));
        str = str.substring(str.indexOf(",") + 1).trim();
      }
      coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(")")).trim()));
      // The header [terms 1, type 3, order 3, count 20] satisfies isRationalPolynomialModel, since
      // 6!/3!/3! = 20.
      Vector vAux = new Vector();
      vAux.add(new Integer(1));
      vAux.add(new Integer(3));
      vAux.add(new Integer(3));
      vAux.add(new Integer(20));
      // vAux[4+k] receives file coefficient rpcCoefMapping[k]. For k = 2 that is coefs_1_20 index
      // 7, the file's eighth value.
      for (int i = 4; i < 24; i++ ) {
         vAux.add(coefs_1_20.elementAt(rpcCoefMapping[i - 4] - 1));
      }
      adapter.m_ffm.setRowNumerator(vAux);

      //read lineDenCoef
      tempString = "";
      // Same slicing as for LINENUMCOEF, bounded by the next keyword, SAMPNUMCOEF; the resulting
      // vector becomes the row denominator.
      x = allInput.indexOf("LINEDENCOEF");
      if (x > -1) {
        tempString = allInput.substring(x);
        x = tempString.indexOf("SAMPNUMCOEF");
        if (x > 0)
          tempString = tempString.substring(0, x);
        else
          tempString = "";
      }
      matcher1 = Pattern.compile("\\s").matcher(tempString);
      tempStringNoWhiteSpace = matcher1.replaceAll("");
      pattern = Pattern.compile("LINEDENCOEF=\\(" + "(" + scientificNotation +
                                "\\,)+" + scientificNotation + "\\)");
      matcher = pattern.matcher(tempStringNoWhiteSpace);
      matcher.find();
      str = matcher.group();
      coefs_1_20 = new Vector();
      str = str.substring(str.indexOf("(") + 1);
      for (int i = 0; i < 19; i++) {
        coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(",")).trim()));
        str = str.substring(str.indexOf(",") + 1).trim();
      }
      coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(")")).trim()));
      vAux = new Vector();
      vAux.add(new Integer(1));
      vAux.add(new Integer(3));
      vAux.add(new Integer(3));
      vAux.add(new Integer(20));
      for (int i = 4; i < 24; i++ ) {
        vAux.add(coefs_1_20.elementAt(rpcCoefMapping[i - 4] - 1));
      }
      adapter.m_ffm.setRowDenominator(vAux);

      //read sampNumCoef
      tempString = "";
      // Sample (column) numerator, bounded by SAMPDENCOEF.
      x = allInput.indexOf("SAMPNUMCOEF");
      if (x > -1) {
        tempString = allInput.substring(x);
        x = tempString.indexOf("SAMPDENCOEF");
        if (x > 0)
          tempString = tempString.substring(0, x);
        else
          tempString = "";
      }
      matcher1 = Pattern.compile("\\s").matcher(tempString);
      tempStringNoWhiteSpace = matcher1.replaceAll("");
      pattern = Pattern.compile("SAMPNUMCOEF=\\(" + "(" + scientificNotation +
                                "\\,)+" + scientificNotation + "\\)");
      matcher = pattern.matcher(tempStringNoWhiteSpace);
      matcher.find();
      str = matcher.group();
      coefs_1_20 = new Vector();
      str = str.substring(str.indexOf("(") + 1);
      for (int i = 0; i < 19; i++) {
        coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(",")).trim()));
        str = str.substring(str.indexOf(",") + 1).trim();
      }
      coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(")")).trim()));
      vAux = new Vector();
      vAux.add(new Integer(1));
      vAux.add(new Integer(3));
      vAux.add(new Integer(3));
      vAux.add(new Integer(20));
      for (int i = 4; i < 24; i++ ) {
         vAux.add(coefs_1_20.elementAt(rpcCoefMapping[i - 4] - 1));
      }
      adapter.m_ffm.setColNumerator(vAux);

      //read sampDenCoef
      tempString = "";
      // The last list has no following keyword, so the slice ends at the first ')' after
      // SAMPDENCOEF, and x + 1 keeps that parenthesis for the pattern.
      x = allInput.indexOf("SAMPDENCOEF");
      if (x > -1) {
        tempString = allInput.substring(x);
        x = tempString.indexOf(")");
        if (x > 0)
          tempString = tempString.substring(0, x + 1);
        else
          tempString = "";
      }
      matcher1 = Pattern.compile("\\s").matcher(tempString);
      tempStringNoWhiteSpace = matcher1.replaceAll("");
      pattern = Pattern.compile("SAMPDENCOEF=\\(" + "(" + scientificNotation +
                                "\\,)+" + scientificNotation + "\\)");
      matcher = pattern.matcher(tempStringNoWhiteSpace);
      matcher.find();
      str = matcher.group();
      coefs_1_20 = new Vector();
      str = str.substring(str.indexOf("(") + 1);
      for (int i = 0; i < 19; i++) {
        coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(",")).trim()));
        str = str.substring(str.indexOf(",") + 1).trim();
      }
      coefs_1_20.add(Double.valueOf(str.substring(0, str.indexOf(")")).trim()));
      vAux = new Vector();
      vAux.add(new Integer(1));
      vAux.add(new Integer(3));
      vAux.add(new Integer(3));
      vAux.add(new Integer(20));
      for (int i = 4; i < 24; i++ ) {
        vAux.add(coefs_1_20.elementAt(rpcCoefMapping[i - 4] - 1));
      }
      adapter.m_ffm.setColDenominator(vAux);

      // After parsing, the adapter is always marked referenced with SRID 4327 and model type 4,
      // whatever the file contains.
      adapter.m_isReferenced = true;
      adapter.m_SRID=4327;
      adapter.m_modelType = 4;
    }catch (Exception e){
      throw new GeoRasterException("-13464;the specified DGRPC file is incorrect");
    }
    inputFile.close();
    return adapter;
  }

  /**
   * Chooses the parser by a case-insensitive prefix of format: WORLDFILE for world files, DGRPC
   * for RPC text. Any other format is rejected with -13464, with the format appended to the
   * message.
   */
  public static GeoRasterSRSAdapter create(String format, CLOB geoheader)
    throws SQLException, Exception
  {
    GeoRasterSRSAdapter adapter = null;
    if(format.toUpperCase().startsWith("WORLDFILE")){
      adapter = GeoRasterSRSAdapter.create(geoheader.getCharacterStream());
    } else if(format.toUpperCase().startsWith("DGRPC")){
      adapter = GeoRasterSRSAdapter.createRPB(geoheader.getCharacterStream());
    } else
      throw new GeoRasterException("-13464;the geo-header format is not supported--" + format );
    return adapter;
  }

  /**
   * Renders the RPC model as RPB text for one tile at one pyramid level. It returns null unless
   * the row numerator header is [1,3,3,20], the header createRPB writes.
   */
  public String getRPBString( long tileX, long tileY, int rmfLevel )
    throws GeoRasterException
  {
    String rpbString = null;
    int row   = ((Integer) (m_ffm.getRowNumerator()).elementAt(0)).intValue();
    int col   = ((Integer) (m_ffm.getRowNumerator()).elementAt(1)).intValue();
    int coef  = ((Integer) (m_ffm.getRowNumerator()).elementAt(2)).intValue();
    int count = ((Integer) (m_ffm.getRowNumerator()).elementAt(3)).intValue();
    if ((row == 1 && col == 3 && coef == 3 && count == 20))
    {
      rpbString = "satId = \"\";\n" +
                "bandId = \"\";\n" +
                "SpecId = \"RPC00B\";\n" +
                "BEGIN_GROUP = IMAGE\n" +
                "    errBias =0;\n" +
                "    errRand =0;\n" +
                "    lineOffset =lineOffset_value;\n" +
                "    sampOffset =sampOffset_value;\n" +
                "    latOffset =latOffset_value;\n" +
                "    longOffset =longOffset_value;\n" +
                "    heightOffset =heightOffset_value;\n" +
                "    lineScale =lineScale_value;\n" +
                "    sampScale = sampScale_value;\n" +
                "    latScale =latScale_value;\n" +
                "    longScale =longScale_value;\n" +
                "    heightScale =heightScale_value;\n" +
                "    lineNumCoef = (\n" +
                "                lineNumCoef_val1,\n" +
                "                lineNumCoef_val2,\n" +
                "                lineNumCoef_val3,\n" +
                "                lineNumCoef_val4,\n" +
                "                lineNumCoef_val5,\n" +
                "                lineNumCoef_val6,\n" +
                "                lineNumCoef_val7,\n" +
                "                lineNumCoef_val8,\n" +
                "                lineNumCoef_val9,\n" +
                "                lineNumCoef_val10,\n" +
                "                lineNumCoef_val11,\n" +
                "                lineNumCoef_val12,\n" +
                "                lineNumCoef_val13,\n" +
                "                lineNumCoef_val14,\n" +
                "                lineNumCoef_val15,\n" +
                "                lineNumCoef_val16,\n" +
                "                lineNumCoef_val17,\n" +
                "                lineNumCoef_val18,\n" +
                "                lineNumCoef_val19,\n" +
                "                lineNumCoef_val20);\n" +
                "    lineDenCoef = (\n" +
                "                lineDenCoef_val1,\n" +
                "                lineDenCoef_val2,\n" +
                "                lineDenCoef_val3,\n" +
                "                lineDenCoef_val4,\n" +
                "                lineDenCoef_val5,\n" +
                "                lineDenCoef_val6,\n" +
                "                lineDenCoef_val7,\n" +
                "                lineDenCoef_val8,\n" +
                "                lineDenCoef_val9,\n" +
                "                lineDenCoef_val10,\n" +
                "                lineDenCoef_val11,\n" +
                "                lineDenCoef_val12,\n" +
                "                lineDenCoef_val13,\n" +
                "                lineDenCoef_val14,\n" +
                "                lineDenCoef_val15,\n" +
                "                lineDenCoef_val16,\n" +
                "                lineDenCoef_val17,\n" +
                "                lineDenCoef_val18,\n" +
                "                lineDenCoef_val19,\n" +
                "                lineDenCoef_val20);\n" +
                "    sampNumCoef = (\n" +
                "                sampNumCoef_val1,\n" +
                "                sampNumCoef_val2,\n" +
                "                sampNumCoef_val3,\n" +
                "                sampNumCoef_val4,\n" +
                "                sampNumCoef_val5,\n" +
                "                sampNumCoef_val6,\n" +
                "                sampNumCoef_val7,\n" +
                "                sampNumCoef_val8,\n" +
                "                sampNumCoef_val9,\n" +
                "                sampNumCoef_val10,\n" +
                "                sampNumCoef_val11,\n" +
                "                sampNumCoef_val12,\n" +
                "                sampNumCoef_val13,\n" +
                "                sampNumCoef_val14,\n" +
                "                sampNumCoef_val15,\n" +
                "                sampNumCoef_val16,\n" +
                "                sampNumCoef_val17,\n" +
                "                sampNumCoef_val18,\n" +
                "                sampNumCoef_val19,\n" +
                "                sampNumCoef_val20);\n" +
                "    sampDenCoef = (\n" +
                "                sampDenCoef_val1,\n" +
                "                sampDenCoef_val2,\n" +
                "                sampDenCoef_val3,\n" +
                "                sampDenCoef_val4,\n" +
                "                sampDenCoef_val5,\n" +
                "                sampDenCoef_val6,\n" +
                "                sampDenCoef_val7,\n" +
                "                sampDenCoef_val8,\n" +
                "                sampDenCoef_val9,\n" +
                "                sampDenCoef_val10,\n" +
                "                sampDenCoef_val11,\n" +
                "                sampDenCoef_val12,\n" +
                "                sampDenCoef_val13,\n" +
                "                sampDenCoef_val14,\n" +
                "                sampDenCoef_val15,\n" +
                "                sampDenCoef_val16,\n" +
                "                sampDenCoef_val17,\n" +
                "                sampDenCoef_val18,\n" +
                "                sampDenCoef_val19,\n" +
                "                sampDenCoef_val20);\n" +
                "    END_GROUP = IMAGE\n" +
                "    END;\n";
      // expFactor = 2^rmfLevel; zero or negative levels leave it at 1.
      int expFactor = 1;
      for (int i = 0; i<rmfLevel; i++){
        expFactor *= 2;
      }
  
      // Image offsets move to the tile origin and shrink with the level. With rowOff 5000, tileY
      // 1000 and rmfLevel 2, lineOffset is (5000-1000)/4 = 1000.0. Ground offsets and scales are
      // copied unchanged.
      rpbString = rpbString.replaceFirst("lineOffset_value",
                                         new Double((m_ffm.getRowOff()-tileY)/expFactor).toString());
      rpbString = rpbString.replaceFirst("sampOffset_value",
                                         new Double((m_ffm.getColumnOff()-tileX)/expFactor).toString());
      rpbString = rpbString.replaceFirst("latOffset_value",
                                         new Double(m_ffm.getYOff()).toString());
      rpbString = rpbString.replaceFirst("longOffset_value",
                                         new Double(m_ffm.getXOff()).toString());
      rpbString = rpbString.replaceFirst("heightOffset_value",
                                         new Double(m_ffm.getZOff()).toString());
      rpbString = rpbString.replaceFirst("lineScale_value",
                                         new Double(m_ffm.getRowScale()/expFactor).toString());
      rpbString = rpbString.replaceFirst("sampScale_value",
                                         new Double(m_ffm.getColumnScale()/expFactor).toString());
      rpbString = rpbString.replaceFirst("latScale_value",
                                         new Double(m_ffm.getYScale()).toString());
      rpbString = rpbString.replaceFirst("longScale_value",
                                         new Double(m_ffm.getXScale()).toString());
      rpbString = rpbString.replaceFirst("heightScale_value",
                                         new Double(m_ffm.getZScale()).toString());
      // Placeholder "_val1" is also a prefix of "_val10" to "_val19". Replacing in ascending order
      // with replaceFirst works because each lower-numbered placeholder appears earlier in the
      // template.
      for (int i = 0; i < 20; i++ ) {
        // Element 3 + rpcCoefMapping_i[i] is the stored slot of file coefficient i+1. For i = 2,
        // rpcCoefMapping_i[2] = 5 selects element 8, which createRPB filled from file coefficient
        // rpcCoefMapping[4] = 3.
        rpbString = rpbString.replaceFirst("lineNumCoef_val" + (i + 1),
                                           ((Double)m_ffm.getRowNumerator().
                                            elementAt(3 + rpcCoefMapping_i[i])).toString());
      }

      for (int i = 0; i < 20; i++ ) {
        rpbString = rpbString.replaceFirst("lineDenCoef_val" + (i + 1),
                                           ((Double)m_ffm.getRowDenominator().
                                            elementAt(3 + rpcCoefMapping_i[i])).toString());
      }
      for (int i = 0; i < 20; i++ ) {
        rpbString = rpbString.replaceFirst("sampNumCoef_val" + (i + 1),
                                           ((Double)m_ffm.getColNumerator().
                                            elementAt(3 + rpcCoefMapping_i[i])).toString());
      }
      for (int i = 0; i < 20; i++ ) {
        rpbString = rpbString.replaceFirst("sampDenCoef_val" + (i + 1),
                                           ((Double)m_ffm.getColDenominator().
                                            elementAt(3 + rpcCoefMapping_i[i])).toString());
      }
    }
    return rpbString;
  }

  /**
   * Inverts the affine model into six world-file numbers relative to the given cell. The result
   * comes in world-file line order: x size, two rotation terms, y size, then x and y of the
   * origin. It throws -13459 when isAffineTrans rejects the model.
   */
  public double[] calcSRS (int tileRow, int tileCol) throws GeoRasterException,Exception
  {
    int errorCode = 0;
    errorCode = this.isAffineTrans();
    if (errorCode != 0) throw new GeoRasterException("-" + errorCode + ";");
    double[] ac = new double[6];
    double xOffset = 0;
    double yOffset = 0;
    // Shifts the origin by half a pixel once. Switching the location to UPPERLEFT stops a later
    // call from applying the shift again.
    if(m_expToGtf && m_modelCoordinateLocation.compareTo("CENTER")==0) {
      m_modelCoordinateLocation = "UPPERLEFT";
      xOffset = m_xResolution/2;
      yOffset = m_yResolution/2;
    }
    try{
     // get coefficients
      double col_0 = (Double)m_ffm.getColNumerator().elementAt(4)-tileCol;
      double col_1 = (Double)m_ffm.getColNumerator().elementAt(5);
      double col_2 = (Double)m_ffm.getColNumerator().elementAt(6);
      double row_0 = (Double)m_ffm.getRowNumerator().elementAt(4)-tileRow;
      double row_1 = (Double)m_ffm.getRowNumerator().elementAt(5);
      double row_2 = (Double)m_ffm.getRowNumerator().elementAt(6);
      // invert the affine row/column model into the six world-file coefficients

      double a0, a1, a2, a3, a5, a6;
      // The branches fall back to 0.0 when a divisor vanishes. For the north-up model col = -50 +
      // 0.5x, row = 100 - 0.5y, a3 = -0.5/0.25 = -2, while a1 and a2 take the 0.0 branches.
      if (row_1*col_2 != col_1*row_2)
        a3 = -col_1/(row_1*col_2 - col_1*row_2);
      else
        a3 = 0.0;
      if (col_2 != 0)
        a1 = (1.0 - row_2*a3)/col_2;
      else
        a1 = 0.0;
      if (row_1 != 0)
        a2 = (1.0 - row_2*a3)/row_1;
      else
        a2 = 0.0;
      // In that example col_1 = 0.5 and a3 = -2, so a0 = 1/0.5 + 0 = 2.
      if (col_1 != 0 && a3 != 0)
        a0 = 1/col_1 + a2*a1/a3;
      else
        a0 = - row_2*row_1*col_2;
      // For tile (0,0) in the example: a6 = (-50*-0.5*(4+0) - 0)/((-0.5*-2) + 0) = 100, and a5 =
      // -(0+100)/-0.5 = 200. So ac = [2, 0, 0, -2, 100, 200], the six lines of the world file the
      // model came from.
      a6 = ( col_0*row_2*(-a0*a3 + a2*a1) - a2*row_0 )/( row_2*a3 + a2*row_1 ) ;
      if (row_2 != 0)
        a5 = - (row_1*a6 + row_0)/row_2;
      else
        a5 = 0.0;
      ac[0] = a0;
      ac[1] = a1;
      ac[2] = a2;
      ac[3] = a3;
      // The half-pixel offsets are signed by a0 and a3. With 2-unit pixels and expToGtf set, the x
      // origin becomes 100 - 1 = 99.
      ac[4] = a6 - xOffset* a0/Math.abs(a0);
      ac[5] = a5 - yOffset* a3/Math.abs(a3);
    }
    catch (Exception e){
      // A NullPointerException inside the block, such as a missing coefficient vector, is reported
      // as -13459 no-referencing. Other exceptions propagate unchanged.
      if (e.getClass().getName().startsWith("java.lang.NullPointerException"))
        throw new GeoRasterException("-13459;The GeoRaster object has no referencing information to export.");
      else throw e;
    }
    return ac;
  }

  /**
   * Same dispatch as create(String, CLOB), but it reads from a file path. The reader is closed
   * whether or not parsing succeeds.
   */
  public static GeoRasterSRSAdapter create(String format, String filename) throws Exception
  {
    GeoRasterSRSAdapter adapter = null;
    if(format.toUpperCase().startsWith("WORLDFILE")){
      // FileReader decodes the file with the platform default charset.
      FileReader fileReader = new FileReader(filename);
      try {
        adapter = GeoRasterSRSAdapter.create(fileReader);
      } finally {
        fileReader.close();
      }
    } else if(format.toUpperCase().startsWith("DGRPC")){
      FileReader fileReader = new FileReader(filename);
      try {
        adapter = GeoRasterSRSAdapter.createRPB(fileReader);
      } finally {
        fileReader.close();
      }
    } else
      throw new GeoRasterException("-13464;the geo-header format is not supported--" + format );
    return adapter;
  }
  /**
   * Inverts the world-file mapping x = num1*col + num2*row + num3, y = num4*col + num5*row + num6
   * into column and row polynomials in x and y. It then sets model type, referenced flag,
   * resolutions and, for pixel-is-area input, a half-pixel shift.
   */
  public void convertWorldFile(double num1, double num2, double num3, double num4, double num5, double num6)
    throws GeoRasterException
  {
    // d is the determinant of the linear part; zero means no inverse exists, so the file is
    // rejected.
    double d = num1*num5 - num2*num4;
    if(d==0)
      throw new GeoRasterException("-13464;The specified World File has incorrect parameters");

    double d1 = num3*num5 - num2*num6;
    Vector nc = new Vector();
    nc.add(new Integer(1));
    nc.add(new Integer(2));
    nc.add(new Integer(1));
    nc.add(new Integer(3));
    // For num1 = 2, num2 = 0, num3 = 100, num4 = 0, num5 = -2, num6 = 200: d = -4, and the column
    // coefficients are -(-200)/-4 = -50, -2/-4 = 0.5 and 0. That gives col = -50 + 0.5x, so x =
    // 100 maps to column 0.
    nc.add(new Double(-d1/d));
    nc.add(new Double(num5/d));
    nc.add(new Double(-num2/d));
    m_ffm.setColNumerator(nc);

    nc = new Vector();
    nc.add(new Integer(1));
    // A type-0 denominator holding the constant 1.0 makes the rational model a plain polynomial;
    // isAffineTrans checks this element.
    nc.add(new Integer(0));
    nc.add(new Integer(0));
    nc.add(new Integer(1));
    nc.add(new Double(1.0));
    m_ffm.setColDenominator(nc);

    nc = new Vector();
    d1 = num3*num4 - num1*num6;
    nc.add(new Integer(1));
    nc.add(new Integer(2));
    nc.add(new Integer(1));
    nc.add(new Integer(3));
    // The same example gives d1 = -400, so the row coefficients are 100, 0 and 2/-4 = -0.5, and y
    // = 200 maps to row 0.
    nc.add(new Double(d1/d));
    nc.add(new Double(-num4/d));
    nc.add(new Double(num1/d));
    m_ffm.setRowNumerator(nc);

    nc = new Vector();
    nc.add(new Integer(1));
    nc.add(new Integer(0));
    nc.add(new Integer(0));
    nc.add(new Integer(1));
    nc.add(new Double(1.0));
    m_ffm.setRowDenominator(nc);

    m_modelType = 4;
    m_isReferenced = true;
    // No rotation and num1 == -num5, as with 2 and -2, counts as rectified with equal resolutions
    // |num1|.
    if (num2==0 && num4==0 && num1==-num5){
      // Set Rectified in the SRS of the object
      m_isRectified = 1;
      if (num1>=0){
        m_xResolution = new Double(num1);
        m_yResolution = new Double(num1);
      }else{
        m_xResolution = new Double(-num1);
        m_yResolution = new Double(-num1);
      }
    } else {
      // calcular m_xResolution y  m_yResolution
      m_xResolution = new Double(Math.sqrt(num1*num1 + num4*num4));
      m_yResolution = new Double(Math.sqrt(num2*num2 + num5*num5));
    }

    // With any rotation term, the resolutions are recomputed from the inverted model via
    // calcSpatialResolutions.
    if (num4 != 0 || num2 != 0){
      calcSpatialResolutions();
    }
    if( m_gtfPixelIsArea) {
      m_modelCoordinateLocation = "CENTER";
      // Half a pixel in model units, signed like the pixel axes. In the example xLocation =
      // 2/2*(2/2) = 1 and yLocation = 2/2*(-2/2) = -1.
      double xLocation = m_xResolution/2*num1/Math.abs(num1);
      double yLocation = m_yResolution/2*num5/Math.abs(num5);
      double colNum4 = (Double)m_ffm.getColNumerator().elementAt(4);
      double rowNum4 = (Double)m_ffm.getRowNumerator().elementAt(4);
      // These are the inverse-mapped half-pixel shift, with the sign flipped, added to the
      // constant terms. In the example col becomes -50 + -0.5 and row 100 + -0.5, so the pixel
      // centre (101, 199) maps to cell (0, 0).
      double colNewCoef = -(xLocation*num5-num2*yLocation)/d ;
      double rowNewCoef = (xLocation*num4-num1*yLocation)/d ;
      m_ffm.getColNumerator().setElementAt(new Double(colNum4+colNewCoef),4);
      m_ffm.getRowNumerator().setElementAt(new Double(rowNum4+rowNewCoef),4);
    }
  }

  /**
   * Solves the two affine equations for a model point: the first argument is taken as the column
   * value and the second as the row value, and the result is x then y. Continuing the example,
   * calcAfInverse(0,0) returns (100, 200). It throws -13459 when the linear part is singular.
   */
  private double[] calcAfInverse(double xCoord, double yCoord) throws GeoRasterException
  {
    // Get coefficients
    double col_0 = (Double)m_ffm.getColNumerator().elementAt(4);
    double col_1 = (Double)m_ffm.getColNumerator().elementAt(5);
    double col_2 = (Double)m_ffm.getColNumerator().elementAt(6);
    double row_0 = (Double)m_ffm.getRowNumerator().elementAt(4);
    double row_1 = (Double)m_ffm.getRowNumerator().elementAt(5);
    double row_2 = (Double)m_ffm.getRowNumerator().elementAt(6);
    double deter = col_1*row_2 - col_2*row_1;

    if (deter == 0)
      throw new GeoRasterException("-13459;");

    double[] tile = new double[2];

    tile[0] = (row_2*xCoord - col_2*yCoord - (col_0*row_2 - col_2*row_0))/deter;
    tile[1] = (row_1*xCoord - col_1*yCoord - (col_0*row_1 - col_1*row_0))/(-deter);

    return tile;
  }

  public double getResolutionX()
  {
    return m_xResolution.doubleValue();
  }

  public double getResolutionY()
  {
    return m_yResolution.doubleValue();
  }

  /**
   * Derives resolutions as distances between model points for cells (0,0), (1,0) and (0,1). In the
   * example calcAfInverse(1,0) gives (102, 200), so the x resolution is 2.
   */
  public void calcSpatialResolutions() throws GeoRasterException
  {
    double[] tile;
    double[] tile1;
    double[] tile2;
    tile = this.calcAfInverse(0,0);
    tile1 = this.calcAfInverse(1,0);
    tile2 = this.calcAfInverse(0,1);
    m_xResolution = new Double(Math.sqrt((tile1[0]-tile[0])*(tile1[0]-tile[0])+
               (tile1[1]-tile[1])*(tile1[1]-tile[1])));
    m_yResolution = new Double(Math.sqrt((tile2[0]-tile[0])*(tile2[0]-tile[0])+
               (tile2[1]-tile[1])*(tile2[1]-tile[1])));
    tile = null;
    tile1 = null;
    tile2 = null;
  }

  /**
   * Changes only the value that setSRS later writes as the model SRID.
   */
  public void setSRID(int SRID)
  {
    this.m_SRID = SRID;
  }

  public int getSRID()
  {
    return m_SRID;
  }
}
