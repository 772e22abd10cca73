package oracle.spatial.georaster;

import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  GeoRaster's spatialReferenceInfo metadata.
 *
 */
public class SpatialReferenceInfo
{
  // MODEL_DIMENSION
  //  X,  Y,  Z,  T,  S
  public final static String MODEL_DIMENSION_X                        = "X";
  public final static String MODEL_DIMENSION_Y                        = "Y";
  public final static String MODEL_DIMENSION_Z                        = "Z";
  public final static String MODEL_DIMENSION_T                        = "T";
  public final static String MODEL_DIMENSION_S                        = "S";
  // GEOREFERENCE_TYPE
  //  Unknown,  Affine,  DLT,  RPC,  QuadraticPolynomial,  CubicPolynomial,
  //  QuadraticRational
  public final static int    GEOREFERENCE_TYPE_UNKNOWN               = 0;
  public final static int    GEOREFERENCE_TYPE_AFFINE                = 1;
  public final static int    GEOREFERENCE_TYPE_DLT                   = 2;
  public final static int    GEOREFERENCE_TYPE_RPC                   = 3;
  public final static int    GEOREFERENCE_TYPE_QUADRATICPOLYNOMIAL   = 4;
  public final static int    GEOREFERENCE_TYPE_CUBICPOLYNOMIAL       = 5;
  public final static int    GEOREFERENCE_TYPE_QUADRATICRATIONAL     = 6;
  // GCPPOINT_TYPE
  //  ControlPoint, Checkpoint
  public final static int    GCPPOINT_TYPE_CONTROLPOINT              = 0;
  public final static int    GCPPOINT_TYPE_CHECKPOINT                = 1;
  // GCPPOINT_STATUS
  //  Measured, Removed, Estimated, Validated, Invalid
  public final static int    GCPPOINT_STATUS_MEASURED                = 0;
  public final static int    GCPPOINT_STATUS_REMOVED                 = 1;
  public final static int    GCPPOINT_STATUS_ESTIMATED               = 2;
  public final static int    GCPPOINT_STATUS_VALIDATED               = 3;
  public final static int    GCPPOINT_STATUS_INVALID                 = 4;
  // MODEL_TYPE
  //  MDGRX_SRM_RIGOROUS (Rigorous model)
  //  MDGRX_SRM_STOREDFUNC (Stored Function)
  //  MDGRX_SRM_FUNCFITTING (functional fitting fashion)
  public final static int    MDGRX_SRM_RIGOROUS                      = 0x1;
  public final static int    MDGRX_SRM_STOREDFUNC                    = 0x2;
  public final static int    MDGRX_SRM_FUNCFITTING                   = 0x4;

  // spatialReferenceInfo metadata
  private JGeoRasterMeta       m_geoRasterMeta               = null;
  private Boolean              m_isReferenced                = null;
  private boolean              m_isReferencedDefault         = false;
  private Boolean              m_isRectified                 = null;
  private Boolean              m_isOrthoRectified            = null;
  private String               m_description                 = null;
  private Integer              m_SRID                        = null;
  private boolean              m_SRIDDefault                 = false;
  private Integer              m_verticalSRID                = null;
  private String               m_modelDimensionDescription   = null;
  private ResolutionType       m_spatialResolution           = null;
  private Double               m_spatialTolerance            = null;
  private String               m_modelCoordinateLocation     = null;
  private int                  m_modelType                   = 0;
  private RationalPolynomialType m_polynomialModel           = null;
  private String               m_gcpTableName                = null;
  private GCPGeoreferenceType  m_gcpGeoreferenceModel        = null;

  /**
   * The no-argument constructor is private, so every instance must be created with its owning
   * metadata object.
   */
  private SpatialReferenceInfo() { }

  /**
   *
   * Creates a SpatialReferenceInfo object.
   *
   * @param param the owning JGeoRasterMeta object.
   *
   */
  protected SpatialReferenceInfo(JGeoRasterMeta param)
  {
    // The owner supplies the raster info (dimensions and ULT) used by the coordinate and
    // resolution methods.
    m_geoRasterMeta = param;

    initialize();
  }

  /*-------------------------- PUBLIC ------------------------*/

  /**
  *
  * The isReferenced boolean attribute.
  *
  * @return The isReferenced Boolean value.
  *
  * @see #setReferenced(java.lang.Boolean)
  *
  */
  public Boolean isReferenced()
  {
    return m_isReferenced;
  }

  /**
  *
  * The isReferenced boolean attribute.
  *
  * @param value The isReferenced Boolean value.
  *
  * @see #isReferenced()
  *
  */
  public void setReferenced( Boolean value )
  {
    m_isReferenced = value;
  }

  /**
   *
   * The isRectified boolean attribute. Indicates whether this georaster object
   * is rectified with respect to the model coordinate system.
   *
   * @return The isRectified Boolean value.
   *
   * @see #setRectified(java.lang.Boolean)
   *
   */
  public Boolean isRectified()
  {
    return m_isRectified;
  }

  /**
   *
   * The isRectified boolean attribute. Indicates whether this georaster object
   * is rectified with respect to the model coordinate system.
   *
   * @param value The isRectified Boolean value.
   *
   * @see #isRectified()
   *
   */
  public void setRectified( Boolean value )
  {
    m_isRectified = value;
  }

  /**
   *
   * The isOrthoRectified boolean attribute.
   *
   * @return The isOrthoRectified Boolean value.
   *
   * @see #setOrthoRectified(java.lang.Boolean)
   *
   */
  public Boolean isOrthoRectified()
  {
    return m_isOrthoRectified;
  }

  /**
   *
   * The isOrthoRectified boolean attribute.
   *
   * @param value The isOrthoRectified Boolean value.
   *
   * @see #isOrthoRectified()
   *
   */
  public void setOrthoRectified( Boolean value )
  {
    m_isOrthoRectified = value;
  }

  /**
   *
   * The description string attribute.
   *
   * @return The description string value.
   *
   * @see #setDescription(java.lang.String)
   *
   */
  public String getDescription()
  {
    return m_description;
  }

  /**
   *
   * The description string attribute.
   *
   * @param value The description string value
   *
   * @see #getDescription()
   *
   */
  public void setDescription( String value )
  {
    m_description = value;
  }

  /**
   *
   * The modelSRID attribute.
   *
   * @return the modelSRID.
   *
   * @see #setModelSRID(java.lang.Integer)
   *
   */
  public Integer getModelSRID()
  {
    return m_SRID;
  }

  /**
   *
   * The modelSRID attribute.
   *
   * @param value  the modelSRID.
   *
   * @see #getModelSRID()
   *
   */
  public void setModelSRID( Integer value )
  {
    m_SRID = value;
  }

  /**
   *
   * The verticalSRID attribute.
   *
   * @return The verticalSRID value.
   *
   */
  public Integer getVerticalSRID()
  {
    return m_verticalSRID;
  }

  /**
   *
   * The verticalSRID attribute.
   *
   * @param value The verticalSRID value.
   *
   */
  protected void setVerticalSRID( Integer value )
  {
    m_verticalSRID = value;
  }

  /**
   *
   * The modelDimensionDescription string attribute.
   *
   *  @return The modelDimensionDescription string attribute.
   *
   *  @see #setModelDimensionDescription(java.lang.String)
   */
  public String getModelDimensionDescription()
  {
    return m_modelDimensionDescription;
  }

  /**
   *
   * The modelDimensionDescription string attribute.
   *
   *  @param value The modelDimensionDescription string attribute.
   *
   *  @see #getModelDimensionDescription()
   */
  public void setModelDimensionDescription( String value )
  {
    m_modelDimensionDescription = value;
  }

  /**
   *
   * The spatialResolution attribute.
   *
   * @param dimension The dimension String: X, Y, Z, T, or S.
   *
   * @return The spatialResolution value.
   *
   * @see #setSpatialResolution(java.lang.String, java.lang.Double)
   *
   */
  public Double getSpatialResolution(String dimension)
  {
    // Dimension names are matched case-sensitively against the MODEL_DIMENSION constants, and a
    // null name throws a NullPointerException.
    if (dimension.equals(MODEL_DIMENSION_X))
    {
      return m_spatialResolution.m_xResolution;
    }
    else if (dimension.equals(MODEL_DIMENSION_Y))
    {
      return m_spatialResolution.m_yResolution;
    }
    else if (dimension.equals(MODEL_DIMENSION_Z))
    {
      return m_spatialResolution.m_zResolution;
    }
    else if (dimension.equals(MODEL_DIMENSION_T))
    {
      return m_spatialResolution.m_tResolution;
    }
    else if (dimension.equals(MODEL_DIMENSION_S))
    {
      return m_spatialResolution.m_sResolution;
    }
    else
    {
      // unknown dimension.
      return null;
    }
  }

  /**
   *
   * The spatialResolution attribute. 
   * Returned value array as following: [vertical resolution, horizontal resolution].
   *
   * @param level which level to compute? A negative value means the original resolution. 
   *
   * @return The spatialResolution value.
   *
   */
  public double[] computeSpatialResolutions(int level) {
    // Resolution is measured as the model-space length of the centre column and the centre row,
    // divided by the number of cell steps along them. This assumes the raster has more than one
    // row and more than one column.
    long nWidth = 0, nHeight = 0;

    // Calculate scales
    {
      long nUllX = 0, nUllY = 0;
      // Dimension 1 is rows (height) and dimension 0 is columns (width).
      nHeight = m_geoRasterMeta.getRasterInfo().getDimensionSize(1);
      nWidth = m_geoRasterMeta.getRasterInfo().getDimensionSize(0);
      // ULT coordinates are truncated to whole cells, and a missing ULT is treated as 0.
      if (m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null)
        nUllX = (long) m_geoRasterMeta.getRasterInfo().getULTCoordinate(0);
      if (m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null)
        nUllY = (long) m_geoRasterMeta.getRasterInfo().getULTCoordinate(1);

      double linePrevLon, linePrevLat;
      double lineNextLon, lineNextLat;
      //compute from top center pt to bottom center pt
      double[] topCenter = m_geoRasterMeta.getSpatialReferenceInfo()
          .getModelCoordinate((nWidth) / 2 + nUllX, 0+nUllY,0);
      double[] leftCenter = m_geoRasterMeta.getSpatialReferenceInfo()
      .getModelCoordinate( 0 + nUllX, (nHeight) / 2 + nUllY,0);
      linePrevLon = topCenter[0];linePrevLat = topCenter[1];
      
      double[] bottomCenter = m_geoRasterMeta.getSpatialReferenceInfo()
      .getModelCoordinate((nWidth) / 2 + nUllX, (nHeight ) - 1+nUllY,0);
      double[] rightCenter = m_geoRasterMeta.getSpatialReferenceInfo()
      .getModelCoordinate( (nWidth ) - 1 + nUllX , (nHeight) / 2 + nUllY,0);
      lineNextLon = bottomCenter[0];lineNextLat =bottomCenter[1];  
      
      double[] spatialResolutions = new double[2];
      double xWidth = lineNextLon - linePrevLon;
      double xHeight = lineNextLat - linePrevLat;
      // vertical scale
      spatialResolutions[0] = Math.sqrt(xWidth * xWidth + xHeight*xHeight) / (nHeight- 1);
      linePrevLon = leftCenter[0];linePrevLat = leftCenter[1];
      lineNextLon = rightCenter[0];lineNextLat =rightCenter[1];  
      xWidth = lineNextLon - linePrevLon;
      xHeight = lineNextLat - linePrevLat;
      // horizontal scale
      spatialResolutions[1] = Math.sqrt(xWidth * xWidth + xHeight*xHeight) / (nWidth - 1);
      
      // Any negative level returns the level-0 resolutions unchanged.
      if (level < 0) // return the original scales.
        return spatialResolutions; 
        
      // Each pyramid level doubles the cell size. A level-0 resolution of 1.0 becomes 4.0 at level
      // 2.
      spatialResolutions[0] *= Math.pow(2, level);
      spatialResolutions[1] *= Math.pow(2, level);
      return spatialResolutions;
    }
  }

  /**
   *
   * The spatialResolution attribute.
   *
   * @param dimension The dimension can be one of the following:
   *  X, Y, Z, T, or S.
   *
   * @param value The spatialResolution Double value.
   *
   * @see #getSpatialResolution(java.lang.String)
   *
   */
  public void setSpatialResolution(String dimension, Double value)
  {
    // An unknown dimension name is ignored without any error.
    if (dimension.equals(MODEL_DIMENSION_X))
    {
      m_spatialResolution.m_xResolution = value;
    }
    else if (dimension.equals(MODEL_DIMENSION_Y))
    {
      m_spatialResolution.m_yResolution = value;
    }
    else if (dimension.equals(MODEL_DIMENSION_Z))
    {
      m_spatialResolution.m_zResolution = value;
    }
    else if (dimension.equals(MODEL_DIMENSION_T))
    {
      m_spatialResolution.m_tResolution = value;
    }
    else if (dimension.equals(MODEL_DIMENSION_S))
    {
      m_spatialResolution.m_sResolution = value;
    }
    else
    {
      // unknown dimension: ignored.
    }
  }

  /**
   *
   * The spatialTolerance Double attribute.
   *
   * @return The spatialTolerance Double value.
   *
   */
  public Double getSpatialTolerance()
  {
    return m_spatialTolerance;
  }

  /**
   *
   * The spatialTolerance Double attribute.
   *
   * @param value  The spatialTolerance value.
   *
   */
  public void setSpatialTolerance(Double value)
  {
    m_spatialTolerance = value;
  }

  /**
   *
   * The modelCoordinateLocation String attribute.
   *
   * @return  The modelCoordinateLocation string value.
   * cell origin_ upper left (x=0.0, y=0.0)
   * cell center_ (x=0.5, y=0.5)
   *
   */
  public String getModelCoordinateLocation()
  {
    return m_modelCoordinateLocation;
  }

  /**
   *
   * The modelCoordinateLocation String attribute.
   *
   * @param value  The modelCoordinateLocation String value.
   * cell origin_ upper left (x=0.0, y=0.0)
   * cell center_ (x=0.5, y=0.5)
   *
   */
  public void setModelCoordinateLocation( String value )
  {
    m_modelCoordinateLocation = value;
  }

  /**
   *
   * The modelType attribute.
   *
   * @return The modelType value.
   *
   * @see #setModelType(int)
   *
   */
  public int getModelType()
  {
    return m_modelType;
  }

  /**
   *
   * The modelType attribute.
   *
   * @param value The modelType value.
   *
   * @see #getModelType()
   *
   */
  public void setModelType( int value )
  {
    m_modelType = value;
  }

  /**
   *
   * The _rowOff attribute.
   *
   * @return _rowOff Double value.
   *
   */
  protected Double getPolynomialRowOff()
  {
    return m_polynomialModel.m_rowOff;
  }

  /**
   *
   * The _rowOff attribute.
   *
   * @param value  The _rowOff Double value
   *
   */
  protected void setPolynomialRowOff(Double value)
  {
    m_polynomialModel.m_rowOff = value;
  }

  /**
   *
   * The _columnOff attribute.
   *
   * @return The _columnOff value
   *
   */
  protected Double getPolynomialColumnOff()
  {
    return m_polynomialModel.m_columnOff;
  }

  /**
   *
   * The _columnOff attribute.
   *
   * @param value  The _columnOff value
   *
   */
  protected void setPolynomialColumnOff(Double value)
  {
    m_polynomialModel.m_columnOff = value;
  }

  /**
   *
   * The _xOff attribute.
   *
   * @return The _xOff value
   *
   */
  protected Double getPolynomialXOff()
  {
    return m_polynomialModel.m_xOff;
  }

  /**
   *
   * The _xOff attribute.
   *
   * @param value  The _xOff value
   *
   */
  protected void setPolynomialXOff(Double value)
  {
    m_polynomialModel.m_xOff = value;
  }

  /**
   *
   * The _yOff attribute.
   *
   * @return The _yOff value
   *
   */
  protected Double getPolynomialYOff()
  {
    return m_polynomialModel.m_yOff;
  }

  /**
   *
   * The _yOff attribute.
   *
   * @param value  The _yOff value
   *
   */
  protected void setPolynomialYOff(Double value)
  {
    m_polynomialModel.m_yOff = value;
  }

  /**
   *
   * The _zOff attribute.
   *
   * @return The _zOff value
   *
   */
  protected Double getPolynomialZOff()
  {
    return m_polynomialModel.m_zOff;
  }

  /**
   *
   * The _zOff attribute.
   *
   * @param value  The _zOff value
   *
   */
  protected void setPolynomialZOff(Double value)
  {
    m_polynomialModel.m_zOff = value;
  }

  /**
   *
   * The _rowScale attribute.
   *
   * @return The _rowScale value
   *
   */
  protected Double getPolynomialRowScale()
  {
    return m_polynomialModel.m_rowScale;
  }

  /**
   *
   * The _rowScale attribute.
   *
   * @param value  The _rowScale value
   *
   */
  protected void setPolynomialRowScale(Double value)
  {
    m_polynomialModel.m_rowScale = value;
  }

  /**
   *
   * The _columnScale attribute.
   *
   * @return The _columnScale value
   *
   */
  protected Double getPolynomialColumnScale()
  {
    return m_polynomialModel.m_columnScale;
  }

  /**
   *
   * The _columnScale attribute.
   *
   * @param value  The _columnScale value
   *
   */
  protected void setPolynomialColumnScale(Double value)
  {
    m_polynomialModel.m_columnScale = value;
  }

  /**
   *
   * The _xScale attribute.
   *
   * @return The _xScale value
   *
   */
  protected Double getPolynomialXScale()
  {
    return m_polynomialModel.m_xScale;
  }

  /**
   *
   * The _xScale attribute.
   *
   * @param value  The _xScale value
   *
   */
  protected void setPolynomialXScale(Double value)
  {
    m_polynomialModel.m_xScale = value;
  }

  /**
   *
   * The _yScale attribute.
   *
   * @return The _yScale value
   *
   */
  protected Double getPolynomialYScale()
  {
    return m_polynomialModel.m_yScale;
  }

  /**
   *
   * The _yScale attribute.
   *
   * @param value  The _yScale value
   *
   */
  protected void setPolynomialYScale(Double value)
  {
    m_polynomialModel.m_yScale = value;
  }

  /**
   *
   * The _zScale attribute.
   *
   * @return The _zScale value
   *
   */
  protected Double getPolynomialZScale()
  {
    return m_polynomialModel.m_zScale;
  }

  /**
   *
   * The _zScale attribute.
   *
   * @param value  The _zScale value
   *
   */
  protected void setPolynomialZScale(Double value)
  {
    m_polynomialModel.m_zScale = value;
  }

  /**
   *
   * The rowRMS attribute.
   *
   * @return The rowRMS value
   *
   */
  protected Double getPolynomialRowRMS()
  {
    return m_polynomialModel.m_rowRMS;
  }

  /**
   *
   * The rowRMS attribute.
   *
   * @param value  The rowRMS value
   *
   */
  protected void setPolynomialRowRMS(Double value)
  {
    m_polynomialModel.m_rowRMS = value;
  }

  /**
   *
   * The columnRMS attribute.
   *
   * @return The columnRMS value
   *
   */
  protected Double getPolynomialColumnRMS()
  {
    return m_polynomialModel.m_columnRMS;
  }

  /**
   *
   * The columnRMS attribute.
   *
   * @param value  The columnRMS value
   *
   */
  protected void setPolynomialColumnRMS(Double value)
  {
    m_polynomialModel.m_columnRMS = value;
  }

  /**
   *
   * The totalRMS attribute.
   *
   * @return The totalRMS value
   *
   */
  protected Double getPolynomialTotalRMS()
  {
    return m_polynomialModel.m_totalRMS;
  }

  /**
   *
   * The totalRMS attribute.
   *
   * @param value  The totalRMS value
   *
   */
  protected void setPolynomialTotalRMS(Double value)
  {
    m_polynomialModel.m_totalRMS = value;
  }

  /**
   *
   * Numerator (P part): _pType attribute.
   *
   * @return The _pType value
   *
   */
  protected Integer get_pPolynomial_pType()
  {
    return m_polynomialModel.m_pPolynomial.m_pType;
  }

  /**
   *
   * Numerator (P part): _pType attribute.
   *
   * @param value  The _pType value
   *
   */
  protected void set_pPolynomial_pType(Integer value)
  {
    m_polynomialModel.m_pPolynomial.m_pType = value;
    m_polynomialModel.m_pPolynomial.m_pTypeDefault = false;
  }

  /**
   *
   * Numerator (P part): _nVars attribute.
   *
   * @return The _nVars value
   *
   */
  protected Integer get_pPolynomial_nVars()
  {
    return m_polynomialModel.m_pPolynomial.m_nVars;
  }

  /**
   *
   * The nVars attribute for pPolynomial
   *
   * @param value The nVars value
   *
   */
  protected void set_pPolynomial_nVars(Integer value)
  {
    m_polynomialModel.m_pPolynomial.m_nVars = value;
  }

  /**
   *
   * Numerator (P part): _polynomialOrder attribute.
   *
   * @return The _polynomialOrder value
   *
   */
  protected Integer get_pPolynomial_order()
  {
    return m_polynomialModel.m_pPolynomial.m_order;
  }

  /**
   *
   * Numerator (P part): _polynomialOrder attribute.
   *
   * @param value  The _polynomialOrder value
   *
   */
  protected void set_pPolynomial_order(Integer value)
  {
    m_polynomialModel.m_pPolynomial.m_order = value;
  }

  /**
   *
   * Numerator (P part): nCoefficients attribute.
   *
   * @return The nCoefficients value
   *
   */
  protected Integer get_pPolynomial_nCoefficients()
  {
    return m_polynomialModel.m_pPolynomial.m_nCoefficients;
  }

  /**
   *
   * Numerator (P part): nCoefficients attribute.
   *
   * @param  value  The nCoefficients value
   *
   */
  protected void set_pPolynomial_polynomial_nCoefficients(Integer value)
  {
    m_polynomialModel.m_pPolynomial.m_nCoefficients = value;
  }

  /**
   *
   * Numerator (P part): _polynomialCoefficients attribute.
   *
   * @return The _polynomialCoefficients Vector.
   *
   */
  protected Vector get_pPolynomial_polynomialCoefficients() {
    return m_polynomialModel.m_pPolynomial.m_polynomialCoefficients;
  }

  /**
   *
   * Numerator (P part): _polynomialCoefficients attribute.
   *
   * @param value  The _polynomialCoefficients Vector
   *
   */
  protected void set_pPolynomial_polynomialCoefficients(Vector value)
  {
    m_polynomialModel.m_pPolynomial.m_polynomialCoefficients = value;
  }

  /**
   *
   * Denominator (Q part): _pType attribute
   *
   * @return The _pType value
   *
   */
  protected Integer get_qPolynomial_pType()
  {
    return m_polynomialModel.m_qPolynomial.m_pType;
  }

  /**
   *
   * Denominator (Q part): _pType attribute.
   *
   * @param value  The _pType value
   *
   */
  protected void set_qPolynomial_pType(Integer value)
  {
    m_polynomialModel.m_qPolynomial.m_pType = value;
    m_polynomialModel.m_qPolynomial.m_pTypeDefault = false;
  }

  /**
   *
   * Denominator (Q part): _nVars attribute.
   *
   * @return The _nVars value
   *
   */
  protected Integer get_qPolynomial_nVars()
  {
    return m_polynomialModel.m_qPolynomial.m_nVars;
  }

  /**
   *
   * Denominator (Q part): _nVars attribute.
   *
   * @param value  The _nVars value
   *
   */
  protected void set_qPolynomial_nVars(Integer value)
  {
    m_polynomialModel.m_qPolynomial.m_nVars = value;
  }

  /**
   *
   * Denominator (Q part): _order attribute.
   *
   * @return The _order value
   *
   */
  protected Integer get_qPolynomial_order()
  {
    return m_polynomialModel.m_qPolynomial.m_order;
  }

  /**
   *
   * Denominator (Q part): _order attribute.
   *
   * @param value  The _order value
   *
   */
  protected void set_qPolynomial_order(Integer value)
  {
    m_polynomialModel.m_qPolynomial.m_order = value;
  }

  /**
   *
   * Denominator (Q part): nCoefficients attribute.
   *
   * @return The nCoefficients value
   *
   */
  protected Integer get_qPolynomial_nCoefficients()
  {
    return m_polynomialModel.m_qPolynomial.m_nCoefficients;
  }

  /**
   *
   * Denominator (Q part): nCoefficients attribute.
   *
   * @param value  The nCoefficients value
   *
   */
  protected void set_qPolynomial_polynomial_nCoefficients(Integer value)
  {
    m_polynomialModel.m_qPolynomial.m_nCoefficients = value;
  }

  /**
   *
   * Denominator (Q part): _polynomialCoefficients attribute.
   *
   * @return The _polynomialCoefficients Vector
   *
   */
  protected Vector get_qPolynomial_polynomialCoefficients()
  {
    return m_polynomialModel.m_qPolynomial.m_polynomialCoefficients;
  }

  /**
   *
   * Denominator (Q part): _polynomialCoefficients attribute.
   *
   * @param value  The _polynomialCoefficients Vector
   *
   */
  protected void set_qPolynomial_polynomialCoefficients(Vector value)
  {
    m_polynomialModel.m_qPolynomial.m_polynomialCoefficients = value;
  }

  /**
   *
   * Numerator (R part): pType attribute.
   *
   * @return The pType value
   *
   */
  protected Integer get_rPolynomial_pType()
  {
    return m_polynomialModel.m_rPolynomial.m_pType;
  }

  /**
   *
   * Numerator (R part): pType attribute.
   *
   * @param value  The pType value
   *
   */
  protected void set_rPolynomial_pType(Integer value)
  {
    m_polynomialModel.m_rPolynomial.m_pType = value;
    m_polynomialModel.m_rPolynomial.m_pTypeDefault = false;
  }

  /**
   *
   * Numerator (R part): nVars attribute.
   *
   * @return The nVars value
   *
   */
  protected Integer get_rPolynomial_nVars()
  {
    return m_polynomialModel.m_rPolynomial.m_nVars;
  }

  /**
   *
   * Numerator (R part): nVars attribute.
   *
   * @param value  The nVars value
   *
   */
  protected void set_rPolynomial_nVars(Integer value)
  {
    m_polynomialModel.m_rPolynomial.m_nVars = value;
  }

  /**
   *
   * Numerator (R part): order attribute.
   *
   * @return The order value
   *
   */
  protected Integer get_rPolynomial_order()
  {
    return m_polynomialModel.m_rPolynomial.m_order;
  }

  /**
   *
   * Numerator (R part): order attribute.
   *
   * @param value  The order value
   *
   */
  protected void set_rPolynomial_order(Integer value)
  {
    m_polynomialModel.m_rPolynomial.m_order = value;
  }

  /**
   *
   * Numerator (R part): nCoefficients attribute.
   *
   * @return The nCoefficients value
   *
   */
  protected Integer get_rPolynomial_nCoefficients()
  {
    return m_polynomialModel.m_rPolynomial.m_nCoefficients;
  }

  /**
   *
   * Numerator (R part): nCoefficients attribute.
   *
   * @param value  The nCoefficients value
   *
   */
  protected void set_rPolynomial_polynomial_nCoefficients(Integer value)
  {
    m_polynomialModel.m_rPolynomial.m_nCoefficients = value;
  }

  /**
   *
   * Numerator (R part): polynomialCoefficients attribute.
   *
   * @return The polynomialCoefficients Vector
   *
   */
  protected Vector get_rPolynomial_polynomialCoefficients()
  {
    return m_polynomialModel.m_rPolynomial.m_polynomialCoefficients;
  }

  /**
   *
   * Numerator (R part): polynomialCoefficients attribute.
   *
   * @param value  The polynomialCoefficients Vector
   *
   */
  protected void set_rPolynomial_polynomialCoefficients(Vector value)
  {
    m_polynomialModel.m_rPolynomial.m_polynomialCoefficients = value;
  }

  /**
   *
   * Denominator (S part): pType attribute.
   *
   * @return The pType value
   *
   */
  protected Integer get_sPolynomial_pType()
  {
    return m_polynomialModel.m_sPolynomial.m_pType;
  }

  /**
   *
   * Denominator (S part): pType attribute.
   *
   * @param value  The pType value
   *
   */
  protected void set_sPolynomial_pType(Integer value)
  {
    m_polynomialModel.m_sPolynomial.m_pType = value;
    m_polynomialModel.m_sPolynomial.m_pTypeDefault = false;
  }

  /**
   *
   * Denominator (S part): nVars attribute.
   *
   * @return The nVars value
   *
   */
  protected Integer get_sPolynomial_nVars()
  {
    return m_polynomialModel.m_sPolynomial.m_nVars;
  }

  /**
   *
   * Denominator (S part): nVars attribute.
   *
   * @param value  The nVars value
   *
   */
  protected void set_sPolynomial_nVars(Integer value)
  {
    m_polynomialModel.m_sPolynomial.m_nVars = value;
  }

  /**
   *
   * Denominator (S part): order attribute.
   *
   * @return The order value
   *
   */
  protected Integer get_sPolynomial_order()
  {
    return m_polynomialModel.m_sPolynomial.m_order;
  }

  /**
   *
   * Denominator (S part): order attribute.
   *
   * @param value  The order value
   *
   */
  protected void set_sPolynomial_order(Integer value)
  {
    m_polynomialModel.m_sPolynomial.m_order = value;
  }

  /**
   *
   * Denominator (S part): nCoefficients attribute
   *
   * @return The nCoefficients value
   *
   */
  protected Integer get_sPolynomial_nCoefficients()
  {
    return m_polynomialModel.m_sPolynomial.m_nCoefficients;
  }

  /**
   *
   * Denominator (S part): nCoefficients attribute.
   *
   * @param value  The nCoefficients value
   *
   */
  protected void set_sPolynomial_polynomial_nCoefficients(Integer value)
  {
    m_polynomialModel.m_sPolynomial.m_nCoefficients = value;
  }

  /**
   *
   * Denominator (S part): polynomialCoefficients attribute.
   *
   * @return The polynomialCoefficients Vector
   *
   */
  protected Vector get_sPolynomial_polynomialCoefficients()
  {
    return m_polynomialModel.m_sPolynomial.m_polynomialCoefficients;
  }

  /**
   *
   * Denominator (S part): polynomialCoefficients attribute.
   *
   * @param value  The polynomialCoefficients Vector
   *
   */
  protected void set_sPolynomial_polynomialCoefficients(Vector value)
  {
    m_polynomialModel.m_sPolynomial.m_polynomialCoefficients = value;
  }


  // GCP

  /**
   *
   * The method used to compute the functional fitting model from the GCPs.
   * FFMethod: AFFINE, CUBICPOLYNOMIAL, DLT, QUADRATICPOLYNOMIAL, 
   * QUADRATICRATIONAL and RPC.
   * 
   * @return gcpFFMethod, or -1 if there is no GCP georeference model
   * @see #setGcpFFMethod(int)
   */
  public int getGcpFFMethod()
  {
    // -1 distinguishes "no GCP model" from every GEOREFERENCE_TYPE constant.
    if (m_gcpGeoreferenceModel == null) return -1;

    return m_gcpGeoreferenceModel.m_FFMethod;
  }

  /**
   *
   * The method used to compute the functional fitting model from the GCPs.
   * FFMethod: AFFINE, CUBICPOLYNOMIAL, DLT, QUADRATICPOLYNOMIAL, 
   * QUADRATICRATIONAL and RPC.
   * 
   * @param type the FFMethod value
   * @see #getGcpFFMethod()
   */
  public void setGcpFFMethod(int type) 
  {
    // The GCP model is created on first use so the method can be set before any points exist.
    if (m_gcpGeoreferenceModel != null)
      m_gcpGeoreferenceModel.m_FFMethod = type;
    else
    {
      m_gcpGeoreferenceModel = new GCPGeoreferenceType();
      m_gcpGeoreferenceModel.m_FFMethod = type;
    }
  }

  /**
   * Returns GCP points.
   *  
   * @return Vector of GCPPoint
   * @see #setGcpPoints(Vector)
   * @see #addGcpPoints(Vector)
   */
  public Vector getGcpPoints()
  {
    if (m_gcpGeoreferenceModel == null) return null;

    Vector v = new Vector();
    Vector v1 = m_gcpGeoreferenceModel.m_gcp;
    int size = 0;

    if (v1 == null) return null;
  
    size = v1.size();

    // An empty list is reported as null, the same as when no GCP model exists.
    if (size == 0)
      return null;
    else
    {
      GCPPoint gcpPoint = null;
      GCPType gcpType = null;

      for (int i = 0; i < size; i++)
      {
        gcpPoint = null;
        gcpType = (GCPType) v1.elementAt(i);

        // Null entries stay in place as nulls, so indexes line up with the stored list.
        if (gcpType != null)
        {
          gcpPoint = new GCPPoint(gcpType.m_type, gcpType.m_cellDimension, gcpType.m_modelDimension);
          gcpPoint.setID (gcpType.m_ID);
          gcpPoint.setDescription(gcpType.m_description);
          gcpPoint.setRow(gcpType.m_row);
          gcpPoint.setColumn(gcpType.m_column);
          gcpPoint.setVertical(gcpType.m_vertical);
          gcpPoint.setX(gcpType.m_x);
          gcpPoint.setY(gcpType.m_y);
          gcpPoint.setZ(gcpType.m_z);
          gcpPoint.setXRMS(gcpType.m_xRMS);
          gcpPoint.setYRMS(gcpType.m_yRMS);
          gcpPoint.setZRMS(gcpType.m_zRMS);
          gcpPoint.setStatus(gcpType.m_status);
        }
        v.add(gcpPoint);
      }

      return v;
    }
  }

  /**
   * Set GCP points without appending.
   * 
   * @param v Vector of GCPPoint
   * @see #getGcpPoints()
   * @see #addGcpPoints(Vector)
   */
  public void setGcpPoints(Vector v)
  {
    int size = v==null ? 0 : v.size();

    // A null or empty vector leaves the existing points untouched rather than clearing them.
    if (size < 1) return;

    if (m_gcpGeoreferenceModel == null)
      m_gcpGeoreferenceModel = new GCPGeoreferenceType();

    GCPPoint gcpPoint = null;
    GCPType gcpType = null;
    // A new list replaces the stored one, so earlier points are discarded.
    Vector gcpVec = new Vector();
    
    for (int i = 0; i < size; i++)
    {
      gcpType = null;
      gcpPoint = (GCPPoint) v.elementAt(i);

      if (gcpPoint != null)
      {
        gcpType = new GCPType();
        gcpType.m_type = gcpPoint.getGCPPointType();
        gcpType.m_cellDimension = gcpPoint.getcellDimension();
        gcpType.m_modelDimension = gcpPoint.getModelDimension();
        gcpType.m_ID = gcpPoint.getID();
        gcpType.m_description = gcpPoint.getDescription();
        gcpType.m_row = gcpPoint.getRow();
        gcpType.m_column = gcpPoint.getColumn();
        gcpType.m_vertical = gcpPoint.getVertical();
        gcpType.m_x = gcpPoint.getX();
        gcpType.m_y = gcpPoint.getY();
        gcpType.m_z = gcpPoint.getZ();
        gcpType.m_xRMS = gcpPoint.getXRMS();
        gcpType.m_yRMS = gcpPoint.getYRMS();
        gcpType.m_zRMS = gcpPoint.getZRMS();
        gcpType.m_status = gcpPoint.getStatus();
      }
      gcpVec.add(gcpType);
    }
    m_gcpGeoreferenceModel.m_gcp = gcpVec;
  }

  /**
   * Append GCP points. 
   * 
   * @param v Vector of GCPPoint
   * @see #getGcpPoints()
   * @see #setGcpPoints(Vector)
   */
  public void addGcpPoints(Vector v)
  {
    int size = v==null ? 0 : v.size();

    if (size < 1) return;
    // The GCP model is created on demand, as in setGcpPoints.
    if (m_gcpGeoreferenceModel == null)
      m_gcpGeoreferenceModel = new GCPGeoreferenceType();

    Vector vGcp = m_gcpGeoreferenceModel.m_gcp;
    if (vGcp == null ) vGcp = new Vector();
    GCPPoint gcpPoint;
    GCPType gcpType; 
    for (int i = 0; i < size; i++)
    {
      gcpType = null;
      gcpPoint = (GCPPoint) v.elementAt(i);

      if (gcpPoint != null)
      {
        gcpType = new GCPType();
        gcpType.m_type = gcpPoint.getGCPPointType();
        gcpType.m_cellDimension = gcpPoint.getcellDimension();
        gcpType.m_modelDimension = gcpPoint.getModelDimension();
        gcpType.m_ID = gcpPoint.getID();
        gcpType.m_description = gcpPoint.getDescription();
        gcpType.m_row = gcpPoint.getRow();
        gcpType.m_column = gcpPoint.getColumn();
        gcpType.m_vertical = gcpPoint.getVertical();
        gcpType.m_x = gcpPoint.getX();
        gcpType.m_y = gcpPoint.getY();
        gcpType.m_z = gcpPoint.getZ();
        gcpType.m_xRMS = gcpPoint.getXRMS();
        gcpType.m_yRMS = gcpPoint.getYRMS();
        gcpType.m_zRMS = gcpPoint.getZRMS();
        gcpType.m_status = gcpPoint.getStatus();
      }

      vGcp.add(gcpType);
    }
  }

  /**
   *
   * The gcpTableName string attribute.
   *
   * @return The gcpTableName String attribute
   *
   * @see #setGcpTableName(java.lang.String)
   * @see #getGcpPoints()
   * @see #setGcpPoints(java.util.Vector)
   * @see #addGcpPoints(java.util.Vector)
   *
   */
  public String getGcpTableName()
  {
    return m_gcpTableName;
  }

  /**
   *
   * The gcpTableName string attribute.
   *
   * @param value The gcpTableName String attribute
   *
   * @see #getGcpTableName()
   * @see #getGcpPoints()
   * @see #setGcpPoints(java.util.Vector)
   * @see #addGcpPoints(java.util.Vector)
   *
   */
  public void setGcpTableName( String value )
  {
    m_gcpTableName = value;
  }

  /**
   *
   * Returns the associated GeorFunctionalFittingModel Java object.
   *
   * @return the GeorFunctionalFittingModel Java object.
   *
   * @see #setFunctionFittingModel(oracle.spatial.georaster.GeorFunctionalFittingModel)
   *
   */
  public GeorFunctionalFittingModel getFunctionalFittingModel()
  {
    GeorFunctionalFittingModel model = new GeorFunctionalFittingModel();
    Vector value;

    // Set Metadata from SpatialReferenceInfo.
    model.setRowOff( getPolynomialRowOff() );
    model.setRowScale( getPolynomialRowScale() );
    model.setRowRMS( getPolynomialRowRMS() );
    model.setColumnOff( getPolynomialColumnOff() );
    model.setColumnScale( getPolynomialColumnScale() );
    model.setColumnRMS( getPolynomialColumnRMS() );
    model.setXOff( getPolynomialXOff() );
    model.setXScale( getPolynomialXScale() );
    model.setYOff( getPolynomialYOff() );
    model.setYScale( getPolynomialYScale() );
    model.setZOff( getPolynomialZOff() );
    model.setZScale( getPolynomialZScale() );
    model.setTotalRMS( getPolynomialTotalRMS() );
    // Row Numerator
    value = new Vector();
    value.add( get_pPolynomial_pType() );
    value.add( get_pPolynomial_nVars() );
    value.add( get_pPolynomial_order() );
    value.add( get_pPolynomial_nCoefficients() );
    Vector tmp = get_pPolynomial_polynomialCoefficients();
    // Null coefficient vectors are not handled, so every polynomial must hold a Vector. The
    // PolynomialType constructor guarantees this unless a setter has replaced it with null.
    for( int i=0; i<tmp.size(); i++ )
       value.add( tmp.elementAt(i) );
    model.setRowNumerator( value );
    // Row Denominator
    value = new Vector();
    value.add( get_qPolynomial_pType() );
    value.add( get_qPolynomial_nVars() );
    value.add( get_qPolynomial_order() );
    value.add( get_qPolynomial_nCoefficients() );
    tmp = get_qPolynomial_polynomialCoefficients();
    for( int i=0; i<tmp.size(); i++ )
       value.add( tmp.elementAt(i) );
    model.setRowDenominator( value );
    // Col Numerator
    value = new Vector();
    value.add( get_rPolynomial_pType() );
    value.add( get_rPolynomial_nVars() );
    value.add( get_rPolynomial_order() );
    value.add( get_rPolynomial_nCoefficients() );
    tmp = get_rPolynomial_polynomialCoefficients();
    for( int i=0; i<tmp.size(); i++ )
       value.add( tmp.elementAt(i) );
    model.setColNumerator( value );
    // Col Denominator
    value = new Vector();
    value.add( get_sPolynomial_pType() );
    value.add( get_sPolynomial_nVars() );
    value.add( get_sPolynomial_order() );
    value.add( get_sPolynomial_nCoefficients() );
    tmp = get_sPolynomial_polynomialCoefficients();
    for( int i=0; i<tmp.size(); i++ )
       value.add( tmp.elementAt(i) );
    model.setColDenominator( value );

    return model;
  }

  /**
   *
   * Sets the functional fitting model from a world file constructed with a
   * set of six parameters; Origin, Orientation and Scale of input cell space.
   *
   * @param width Scale in X direction.
   * @param xrot Rotation around X axis.
   * @param xpos Origin in X direction.
   * @param yrot Rotation around Y axis.
   * @param height Scale in Y direction.
   * @param ypos Origin in Y direction.
   *
   */
  public void setWorldFile(double width,
                           double xrot,
                           double xpos,
                           double yrot,
                           double height,
                           double ypos) throws GeoRasterException {
    // Set values
    {
      setPolynomialRowOff(new Double(0.0));
      // Offsets of 0 and scales of 1 make the normalisation an identity, so the world-file
      // coefficients apply to raw coordinates.
      setPolynomialRowScale(new Double(1.0));
      setPolynomialRowRMS(new Double(0.0));
      setPolynomialColumnOff(new Double(0.0));
      setPolynomialColumnScale(new Double(1.0));
      setPolynomialColumnRMS(new Double(0.0));
      setPolynomialXOff(new Double(0.0));
      setPolynomialXScale(new Double(1.0));
      setPolynomialYOff(new Double(0.0));
      setPolynomialYScale(new Double(1.0));
      setPolynomialZOff(new Double(0.0));
      setPolynomialZScale(new Double(1.0));
      setPolynomialTotalRMS(new Double(0.0));
    }

    //
    // The World File maps cell coordinate (cx, cy) to world coordinate (X, Y):
    //
    //  X = A + B*cx + C*cy
    //  Y = D + E*cx + F*cy
    //
    //  Here:
    //   A = Position in X of upper-left corner (xpos)
    //   B = Scale in X (width)
    //   C = Rotation around X (xrot)
    //   D = Position in Y of upper-left corner (ypos)
    //   E = Rotation around Y (yrot)
    //   F = Scale in Y (height)
    //
    //  Solving the two simultaneous equations for cx and cy:
    //      BF - CE = delta
    //  if (delta == 0, no solution exist.)
    //
    //  The result is assigned to first degree polynomials
    //  (P, Q, R, S type Polynomial):
    //
    //   cx = ((CD - AF)/delta) + (F/delta)X - (C/delta)Y  (P Type)
    //        / 1                                          (Q Type)
    //   cy = ((AE - BD)/delta) - (E/delta)X + (B/delta)Y  (R Type)
    //        / 1                                          (S Type)

    double delta = (width * height) - (xrot * yrot);
    // A zero determinant means the world-file mapping cannot be inverted, so the cell-from-model
    // polynomials would be undefined. The exception is raised before any P/Q/R/S polynomial is
    // changed, but the offset and scale fields above have already been reset.
    if (delta == 0.0) {
      throw new GeoRasterException("-13464;The specified World File has incorrect parameters");
    }

    // Set for P Type Polynomial
    double d1 = ((xrot * ypos) - (xpos * height));
    set_pPolynomial_pType(new Integer(1));
    set_pPolynomial_nVars(new Integer(2));
    set_pPolynomial_order(new Integer(1));
    set_pPolynomial_polynomial_nCoefficients(new Integer(3));
    {
      // The coefficient order is constant, X term, Y term. getModelCoordinate reads them back by
      // the same index as A, B, C.
      Vector w1 = new Vector();
      w1.add(new Double(d1/delta));
      w1.add(new Double(height/delta));
      w1.add(new Double(-xrot/delta));
      set_pPolynomial_polynomialCoefficients(w1);
    }

    // Set for Q Type Polynomial
    set_qPolynomial_pType(new Integer(1));
    set_qPolynomial_nVars(new Integer(0));
    set_qPolynomial_order(new Integer(0));
    set_qPolynomial_polynomial_nCoefficients(new Integer(1));
    {
      Vector w1 = new Vector();
      w1.add(new Double(1.0));
      set_qPolynomial_polynomialCoefficients(w1);
    }

    // Set for R Type Polynomial
    double d2 = ((xpos * yrot) - (width * ypos));
    set_rPolynomial_pType(new Integer(1));
    set_rPolynomial_nVars(new Integer(2));
    set_rPolynomial_order(new Integer(1));
    set_rPolynomial_polynomial_nCoefficients(new Integer(3));
    {
      Vector w1 = new Vector();
      w1.add(new Double(d2/delta));
      w1.add(new Double(-yrot/delta));
      w1.add(new Double(width/delta));
      set_rPolynomial_polynomialCoefficients(w1);
    }

    // Set for S Type Polynomial
    set_sPolynomial_pType(new Integer(1));
    set_sPolynomial_nVars(new Integer(0));
    set_sPolynomial_order(new Integer(0));
    set_sPolynomial_polynomial_nCoefficients(new Integer(1));
    {
      Vector w1 = new Vector();
      w1.add(new Double(1.0));
      set_sPolynomial_polynomialCoefficients(w1);
    }
  }

  /**
   *
   * Sets the associated GeorFunctionalFittingModel Java object.
   *
   * @param param The GeorFunctionalFittingModel Java object.
   *
   * @see #getFunctionalFittingModel()
   *
   */
  public void setFunctionFittingModel( GeorFunctionalFittingModel param )
  {
    // Set Metadata to SpatialReferenceInfo.
    setPolynomialRowOff( new Double(param.getRowOff()) );
    setPolynomialRowScale( new Double(param.getRowScale()) );
    setPolynomialRowRMS( param.getRowRMS() );
    setPolynomialColumnOff( new Double(param.getColumnOff()) );
    setPolynomialColumnScale( new Double(param.getColumnScale()) );
    setPolynomialColumnRMS( param.getColumnRMS() );
    setPolynomialXOff( new Double(param.getXOff()) );
    setPolynomialXScale( new Double(param.getXScale()) );
    setPolynomialYOff( new Double(param.getYOff()) );
    setPolynomialYScale( new Double(param.getYScale()) );
    setPolynomialZOff( new Double(param.getZOff()) );
    setPolynomialZScale( new Double(param.getZScale()) );
    setPolynomialTotalRMS( param.getTotalRMS() );

    // The first four elements of each vector must be Integers (type, variables, order, coefficient
    // count). Any other type causes a ClassCastException.
    Vector value = param.getRowNumerator();
    set_pPolynomial_pType( (Integer)value.elementAt(0) );
    set_pPolynomial_nVars( (Integer)value.elementAt(1) );
    set_pPolynomial_order( (Integer)value.elementAt(2) );
    set_pPolynomial_polynomial_nCoefficients( (Integer)value.elementAt(3) );
    Vector tmp = new Vector();
    for( int i=4; i<value.size(); i++ )
       tmp.add( value.elementAt(i) );
    set_pPolynomial_polynomialCoefficients( tmp );

    value = param.getRowDenominator();
    set_qPolynomial_pType( (Integer)value.elementAt(0) );
    set_qPolynomial_nVars( (Integer)value.elementAt(1) );
    set_qPolynomial_order( (Integer)value.elementAt(2) );
    set_qPolynomial_polynomial_nCoefficients( (Integer)value.elementAt(3) );
    tmp = new Vector();
    for( int i=4; i<value.size(); i++ )
       tmp.add( value.elementAt(i) );
    set_qPolynomial_polynomialCoefficients( tmp );

    value = param.getColNumerator();
    set_rPolynomial_pType( (Integer)value.elementAt(0) );
    set_rPolynomial_nVars( (Integer)value.elementAt(1) );
    set_rPolynomial_order( (Integer)value.elementAt(2) );
    set_rPolynomial_polynomial_nCoefficients( (Integer)value.elementAt(3) );
    tmp = new Vector();
    for( int i=4; i<value.size(); i++ )
       tmp.add( value.elementAt(i) );
    set_rPolynomial_polynomialCoefficients( tmp );

    value = param.getColDenominator();
    set_sPolynomial_pType( (Integer)value.elementAt(0) );
    set_sPolynomial_nVars( (Integer)value.elementAt(1) );
    set_sPolynomial_order( (Integer)value.elementAt(2) );
    set_sPolynomial_polynomial_nCoefficients( (Integer)value.elementAt(3) );
    tmp = new Vector();
    for( int i=4; i<value.size(); i++ )
       tmp.add( value.elementAt(i) );
    set_sPolynomial_polynomialCoefficients( tmp );
  }

  /**
   *
   * Get the GeoReference type.
   *
   * @return The Georeference Type value.
   *
   */
  public int getGeoreferenceType()
  {
    int pType, qType, rType, sType;
    int pVars, qVars, rVars, sVars;
    int pOrder, qOrder, rOrder, sOrder;

    // All twelve polynomial fields must be set. A null value throws a NullPointerException when it
    // is unboxed here.
    pType  = get_pPolynomial_pType().intValue();
    qType  = get_qPolynomial_pType().intValue();
    rType  = get_rPolynomial_pType().intValue();
    sType  = get_sPolynomial_pType().intValue();
    pVars  = get_pPolynomial_nVars().intValue();
    qVars  = get_qPolynomial_nVars().intValue();
    rVars  = get_rPolynomial_nVars().intValue();
    sVars  = get_sPolynomial_nVars().intValue();
    pOrder = get_pPolynomial_order().intValue();
    qOrder = get_qPolynomial_order().intValue();
    rOrder = get_rPolynomial_order().intValue();
    sOrder = get_sPolynomial_order().intValue();

    // Affine
    //   pType = 1, pVars = 2, pOrder = 1
    //   qType = 1, qVars = 0, qOrder = 0
    //   rType = 1, rVars = 2, rOrder = 1
    //   sType = 1, sVars = 0, sOrder = 0
    // or
    //   pType = 2, pVars = 2, pOrder = 1
    //   qType = 2, qVars = 0, qOrder = 0
    //   rType = 2, rVars = 2, rOrder = 1
    //   sType = 2, sVars = 0, sOrder = 0
    if (    ( pType == 1 || pType == 2 )
         && pVars == 2
         && pOrder == 1
         && ( qType == 1 || qType == 2 )
         && qOrder == 0
         && ( rType == 1 || rType == 2 )
         && rVars == 2
         && rOrder == 1
         && ( sType == 1 || sType == 2 )
         && sOrder == 0 )
    {
      return GEOREFERENCE_TYPE_AFFINE;
    }

    // DLT
    //   pType = 1, pVars = 3, pOrder = 1
    //   qType = 1, qVars = 3, qOrder = 1
    //   rType = 1, rVars = 3, rOrder = 1
    //   sType = 1, sVars = 3, sOrder = 1
    // or
    //   pType = 2, pVars = 3, pOrder = 1
    //   qType = 2, qVars = 3, qOrder = 1
    //   rType = 2, rVars = 3, rOrder = 1
    //   sType = 2, sVars = 3, sOrder = 1
    if (    ( pType == 1 || pType == 2 )
         && pVars == 3
         && pOrder == 1
         && ( qType == 1 || qType == 2 )
         && qVars == 3
         && qOrder == 1
         && ( rType == 1 || rType == 2 )
         && rVars == 3
         && rOrder == 1
         && ( sType == 1 || sType == 2 )
         && sVars == 3
         && sOrder == 1 )
    {
      return GEOREFERENCE_TYPE_DLT;
    }

    // RPC
    //   pType = 1, pVars = 3, pOrder = 3
    //   qType = 1, qVars = 3, qOrder = 3
    //   rType = 1, rVars = 3, rOrder = 3
    //   sType = 1, sVars = 3, sOrder = 3
    if (    pType == 1
         && pVars == 3
         && pOrder == 3
         && qType == 1
         && qVars == 3
         && qOrder == 3
         && rType == 1
         && rVars == 3
         && rOrder == 3
         && sType == 1
         && sVars == 3
         && sOrder == 3 )
    {
      return GEOREFERENCE_TYPE_RPC;
    }

    // Any combination not matched above, such as quadratic or cubic forms, is reported as unknown.
    return GEOREFERENCE_TYPE_UNKNOWN;
  }

  /**
   *
   * Perform a coordinate transformation from the Cell coordinate to Model
   * coordinate.
   *
   * @param cx Cell coordinate value in X direction.
   * @param cy Cell coordinate value in Y direction.
   * @param level resolution level.
   * @return result[0]: Model coordinate value in X direction.
   *         result[1]: Model coordinate value in Y direction.
   * @see #getModelCoordinate(double, double, long, double)
   *
   */
  public double[] getModelCoordinate(double cx, double cy, long level)
  {
    // is georeferenced?
    if( !isReferenced() || level < 0 )
       return null;

    double x = 0.0, y = 0.0;
    // adjust coordinate?
    int scale = 1;
    // Each pyramid level halves the resolution, so scale is 2^level. For example, level 2 gives a
    // scale of 4 and level 0 gives 1.
    for( int i=0; i<level; i++ )
       scale *= 2;

    // With CENTER locations, the cell index refers to the cell centre, so the half-cell offset is
    // removed before scaling and restored after. At level 1, cell 3 becomes (3+0.5)*2-0.5 = 6.5 at
    // level 0.
    if( m_modelCoordinateLocation != null
        && m_modelCoordinateLocation.equalsIgnoreCase("CENTER") )
    {
      // Scaling is done relative to the upper-left coordinate of the raster. The offset is
      // subtracted first and added back after scaling, so a raster whose ULT is not zero keeps its
      // origin fixed across levels.
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        cx -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      x = (cx+0.5) * scale;
      x -= 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        x = x + m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        cy -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      y = (cy+0.5) * scale;
      y -= 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        y = y + m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }
    else
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        cx -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      x = cx * scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        x = x + m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        cy -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      y = cy * scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        y = y + m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }

    // Simple case
    if (getGeoreferenceType() == GEOREFERENCE_TYPE_AFFINE)
    {
      // Affine Parameters
      double A = 0.0, B = 0.0, C = 0.0, D = 0.0, E = 0.0, F = 0.0;
      Vector v = get_pPolynomial_polynomialCoefficients();
      A = ((Double) v.elementAt(0)).doubleValue();
      B = ((Double) v.elementAt(1)).doubleValue();
      C = ((Double) v.elementAt(2)).doubleValue();

      v = get_rPolynomial_polynomialCoefficients();
      D = ((Double) v.elementAt(0)).doubleValue();
      E = ((Double) v.elementAt(1)).doubleValue();
      F = ((Double) v.elementAt(2)).doubleValue();

      // The P and R coefficients map model to cell (cx = A + B*X + C*Y, cy = D + E*X + F*Y). This
      // step solves that pair for X and Y. With A=-50, B=0.5, C=0, D=100, E=0, F=-0.5, delta is
      // -0.25, and cell (0,0) gives model (100,200).
      double delta = (B * F) - (C * E);
      // A singular affine model has no inverse, so null is returned instead of dividing by zero.
      if (delta == 0.0) return null;

      double cxResult = ( (F * x) - (C * y) - ((A * F) - (C * D)) ) / delta;
      double cyResult = ( (E * x) - (B * y) - ((A * E) - (B * D)) ) / -delta;

      double[] results = new double[2];
      results[0] = cxResult;
      results[1] = cyResult;

      return results;
    }
    else
    {
      // Models that are not affine are inverted by the functional fitting model. It is rebuilt
      // from the current polynomial fields on every call.
      return getFunctionalFittingModel().inverseTransform2D(x, y);
    }
  }

  /**
   *
   * Perform a coordinate transformation from the Cell coordinate to Model
   * coordinate.
   *
   * @param cx Cell coordinate value in X direction.
   * @param cy Cell coordinate value in Y direction.
   * @param level resolution level.
   * @param cz Cell coordinate value in Z direction.
   * @return result[0]: Model coordinate value in X direction.
   *         result[1]: Model coordinate value in Y direction.
   *         result[2]: Model coordinate value in Z direction.
   * @see #getModelCoordinate(double, double, long)
   *
   */
  public double[] getModelCoordinate(double cx, double cy, long level, double cz)
  {
    // is georeferenced?
    if( !isReferenced() || level < 0 )
       return null;

    double x = 0.0, y = 0.0;
    // adjust coordinate?
    int scale = 1;
    for( int i=0; i<level; i++ )
       scale *= 2;

    if( m_modelCoordinateLocation != null
        && m_modelCoordinateLocation.equalsIgnoreCase("CENTER") )
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        cx -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      x = (cx+0.5) * scale;
      x -= 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        x = x + m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        cy -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      y = (cy+0.5) * scale;
      y -= 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        y = y + m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }
    else
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        cx -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      x = cx * scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        x = x + m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        cy -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      y = cy * scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        y = y + m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }

    // The 3D variant always goes through the functional fitting model and never takes the affine
    // shortcut used by the 2D variant.
    return getFunctionalFittingModel().inverseTransform3D( x, y, cz );
  }

  /**
   *
   * Perform a geometry coordinate transformation from the Cell coordinate to
   * Model coordinate.
   *
   * @param g the geometry.
   * @param level resolution level.
   * @param targetSRID the target spatial reference system ID.
   * @return a JGeometry object, or null if the database call fails
   * @see #getModelCoordinate(oracle.spatial.geometry.JGeometry, int, int, double)
   *
   */
  public JGeometry getModelCoordinate(JGeometry g, int level, int targetSRID) throws Exception
  {
    // is georeferenced?
    if( !isReferenced() )
       throw new 
         GeoRasterException( "The GeoRaster object is not GeoReferenced.");

    // the geometry must be in the cell space
    if( g.getSRID() != 0 )
       throw new GeoRasterException("The geometry is not in the cell space.");

    // the target srid is valid?
    if( targetSRID <= 0 )
       throw new GeoRasterException("Invalid target SRID.");

    JGeoRaster jgr = m_geoRasterMeta.m_jGeoRaster;
    OracleCallableStatement cstm = null; 
  // if is database 11+
  try{
    // On servers with major version 11 or higher, the conversion is done by SDO_GEOR in the
    // database using the stored raster row. The local computation below is reached only on older
    // servers.
    if ( jgr.getConnection().getMetaData( ).
             getDatabaseMajorVersion( ) >= 11 ) 
    {
      JGeometry g2 = null;

      OracleConnection conn = 
          (OracleConnection)jgr.getConnection( );
      // The column, schema, table and raster data table names are concatenated directly into the
      // PL/SQL block. The raster data table name is upper-cased so it matches the dictionary case.
      String str = 
          "declare\n" +
          "   geor  sdo_georaster;\n" +
          "begin \n" +
          "   select a." + jgr.getGeoRasterColumn( ) + 
            " into geor" +
          " from " + jgr.getSchemaName( ) + "." + 
          jgr.getGeoRasterTable( ) +
          " a where a." + jgr.getGeoRasterColumn( ) + 
            ".rasterid=" +
          jgr.getRasterID( ).doubleValue( ) + 
            "  and a." + jgr.getGeoRasterColumn( ) + 
            ".rasterdatatable ='" +
          jgr.getRasterDataTable( ).toUpperCase( ) + "';\n" +
          "   SDO_GEOR.getModelCoordinate(geor,"
                + level + ",?,?);\n" +
          "end;\n";

      cstm = (OracleCallableStatement)conn.prepareCall(str); 
      // Parameter 1 is the input cell-space geometry and parameter 2 is the converted output
      // geometry.
      cstm.setObject( 1, JGeometry.store( g, conn ) );
      cstm.registerOutParameter( 2, 
            Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
      cstm.executeQuery( );
      g2 = JGeometry.load((STRUCT)cstm.getObject(2));

      cstm.close( );
      return g2;
    }
  }
  catch (Exception ex) 
  {
    // In this overload, a failure of the database call returns null rather than falling back to
    // the local path.
    try { cstm.close( ); } catch(Exception e) { }
    return null;
  } 
  catch( Throwable e ) 
  {
    // Errors and other throwables are passed on after closing the statement. Close failures are
    // ignored, including on a null or already closed statement.
    try { cstm.close( ); } catch(Exception ex) { }
    throw e;
  }
  finally
  {
    // This runs after the return as well, so the statement is closed even on the successful path.
    try{ cstm.close( ); }catch(Exception ex) { } 
  }
  // end if 11g

 
  // pyramid level
  int scale = 1;
  for( int i=0; i<level; i++ )
     scale *= 2;

  // compute  
  double[] points = g.getOrdinatesArray( );
  for( int i=0; i<points.length/2; i++ ) 
  {
    double[] mc = getModelCoordinate( points[2*i], points[2*i+1], level );
    points[2*i]   = mc[0];
    points[2*i+1] = mc[1];
  }

    // target SRID
    if( m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID() == null )
       throw new GeoRasterException("The GeoRaster object is not GeoReferenced.");

    int SRID = m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID().intValue();
    // The result is always built as a linear polygon with two-dimensional ordinates, whatever the
    // input geometry's type.
    g = JGeometry.createLinearPolygon( points,2,SRID);
    // No database transform is needed when the model SRID already equals the target SRID.
    if( SRID == targetSRID )
      return g;

    JGeometry g2 = null;
    try {

    OracleConnection conn = 
           (OracleConnection)m_geoRasterMeta.m_jGeoRaster.getConnection( );
    String str = 
        "declare\n" +
        "  geometry  sdo_geometry;\n" +
        "begin\n" +
        "    geometry:=mdsys.sdo_cs.transform(?,2,?);\n" +
        "    ?:=geometry;\n" +
        "end;";

    cstm = (OracleCallableStatement)conn.prepareCall(str); 
    cstm.setSTRUCT( 1, JGeometry.store(g, conn));
    cstm.setInt( 2, targetSRID);
    cstm.registerOutParameter( 3, 
          Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
    cstm.executeQuery( );
    g2 = JGeometry.load(cstm.getSTRUCT(3));
    cstm.close( );

    } catch (Exception ex) { 
        try { cstm.close( ); } catch(Exception e) { }
    }catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }

    // If the transform call fails, g2 is still null here, so null is returned.
    return g2;
  }

  /**
   *
   * Perform a geometry coordinate transformation from the Cell coordinate to
   * Model coordinate.
   *
   * @param g the geometry.
   * @param level resolution level.
   * @param targetSRID the target spatial reference system ID.
   * @param cz Cell coordinate value in Z direction.
   * @return a JGeometry object
   * @see #getModelCoordinate(oracle.spatial.geometry.JGeometry, int, int)
   *
   */
  public JGeometry getModelCoordinate(JGeometry g, int level, int targetSRID, double cz)
                 throws Exception
  {
    // is georeferenced?
    if( !isReferenced() )
       throw new 
         GeoRasterException( "The GeoRaster object is not GeoReferenced.");

    // the geometry must be in the cell space
    if( g.getSRID() != 0 )
       throw new GeoRasterException("The geometry is not in the cell space.");

    // the target srid is valid?
    if( targetSRID <= 0 )
       throw new GeoRasterException("Invalid target SRID.");

    // As in the 2D overload, but a failure of the database call falls through to the local
    // computation instead of returning null.
    JGeoRaster jgr = m_geoRasterMeta.m_jGeoRaster;
  OracleCallableStatement cstm = null; 
  
  // if is database 11+; on failure fall back to the local computation
  try{
    if ( jgr.getConnection().getMetaData( ).
             getDatabaseMajorVersion( ) >= 11 ) 
    {
      JGeometry g2 = null;
      OracleConnection conn = 
          (OracleConnection)jgr.getConnection( );
      String str = 
          "declare\n" +
          "   geor  sdo_georaster;\n" +
          "begin \n" +
          "   select a." + jgr.getGeoRasterColumn( ) + 
            " into geor" +
          " from " + jgr.getSchemaName( ) + "." + 
          jgr.getGeoRasterTable( ) +
          " a where a." + jgr.getGeoRasterColumn( ) + 
            ".rasterid=" +
          jgr.getRasterID( ).doubleValue( ) + 
            "  and a." + jgr.getGeoRasterColumn( ) + 
            ".rasterdatatable ='" +
          jgr.getRasterDataTable( ).toUpperCase( ) + "';\n" +
          "   SDO_GEOR.getModelCoordinate(geor,"
            + level + ",?,?,?);\n" +
          "end;\n";

      cstm = (OracleCallableStatement)conn.prepareCall(str); 
      cstm.setObject( 1, JGeometry.store( g, conn ) );
      cstm.registerOutParameter( 2, 
            Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
      // Parameter 3 passes the cell Z value as an Oracle NUMBER.
      cstm.setNUMBER( 3, new NUMBER(cz) );
      cstm.executeQuery( );
      g2 = JGeometry.load((STRUCT)cstm.getObject(2));
      cstm.close( );

      return g2;
    }
  }
  catch (Exception ex) {
    try { cstm.close( ); } catch(Exception e) { }
  } 
  catch( Throwable e ) {
    try { cstm.close( ); } catch(Exception ex) { }
    throw e;
  }
  finally{
    try{cstm.close( );}catch(Exception ex) { }
  }
  // end if 11g

 
  // pyramid level
  int scale = 1;
  for( int i=0; i<level; i++ )
     scale *= 2;

  // compute  
  double[] points = g.getOrdinatesArray( );
  for( int i=0; i<points.length/2; i++ ) 
  {
    double[] mc = getModelCoordinate( points[2*i], points[2*i+1], level, cz );
    points[2*i]   = mc[0];
    points[2*i+1] = mc[1];
  }

    // target SRID
    if( m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID() == null )
       throw new GeoRasterException("The GeoRaster object is not GeoReferenced.");

    int SRID = m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID().intValue();
    g = JGeometry.createLinearPolygon( points,2,SRID);

    if( SRID == targetSRID )
      return g;

    JGeometry g2 = null;
    try {

    OracleConnection conn = 
           (OracleConnection)m_geoRasterMeta.m_jGeoRaster.getConnection( );
    String str = 
        "declare\n" +
        "  geometry  sdo_geometry;\n" +
        "begin\n" +
        "    geometry:=mdsys.sdo_cs.transform(?,2,?);\n" +
        "    ?:=geometry;\n" +
        "end;";

    cstm = (OracleCallableStatement)conn.prepareCall(str); 
    cstm.setSTRUCT( 1, JGeometry.store(g, conn));
    cstm.setInt( 2, targetSRID);
    cstm.registerOutParameter( 3, 
          Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
    cstm.executeQuery( );
    g2 = JGeometry.load(cstm.getSTRUCT(3));
    cstm.close( );

    } catch (Exception ex) {
        try { cstm.close( ); } catch(Exception e) { }
    }catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }

    return g2;
  }
  
  /**
   *
   * Perform a coordinate transformation from the Model coordinate to Cell
   * coordinate.
   *
   * @param x Model coordinate value in X direction.
   * @param y Model coordinate value in Y direction.
   * @param level resolution level.
   * @return result[0]: Cell coordinate value in X direction.
   *         result[1]: Cell coordinate value in Y direction.
   * @see #getCellCoordinate(double, double, long, double)
   *
   */
  public double[] getCellCoordinate(double x, double y, long level)
  {
    // is georeferenced?
    if( !isReferenced() || level < 0 )
       return null;

    // The direct transform yields level-0 cell coordinates. The pyramid and ULT adjustments below
    // are applied to that result array in place.
    double[] M = getFunctionalFittingModel().directTransform2D( x, y );
    int scale = 1;
    for( int i=0; i<level; i++ )
       scale *= 2;

    if( m_modelCoordinateLocation != null
        && m_modelCoordinateLocation.equalsIgnoreCase("CENTER") )
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      // This is the inverse of the CENTER scaling in getModelCoordinate. A level-0 value of 6.5 at
      // level 1 becomes (6.5+0.5)/2-0.5 = 3.
      M[0] = (M[0]+0.5)/scale - 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      M[1] = (M[1]+0.5)/scale - 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }
    else
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      // Without CENTER, the level-0 cell value is divided by 2^level. For example, 8 at level 2
      // becomes 2.
      M[0] = M[0] / scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      M[1] = M[1] / scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }

    return M;
  }

  /**
   *
   * Perform a coordinate transformation from the Model coordinate to Cell
   * coordinate.
   *
   * @param x Model coordinate value in X direction.
   * @param y Model coordinate value in Y direction.
   * @param level resolution level.
   * @param z Model coordinate value in Z direction.
   * @return result[0]: Cell coordinate value in X direction.
   *         result[1]: Cell coordinate value in Y direction.
   * @see #getCellCoordinate(double, double, long)
   *
   */
  public double[] getCellCoordinate(double x, double y, long level, double z)
  {
    // is georeferenced?
    if( !isReferenced() || level < 0 )
       return null;

    double[] M = getFunctionalFittingModel().directTransform3D(x, y, z );
    int scale = 1;
    for( int i=0; i<level; i++ )
       scale *= 2;

    if( m_modelCoordinateLocation != null
        && m_modelCoordinateLocation.equalsIgnoreCase("CENTER") )
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      M[0] = (M[0]+0.5)/scale - 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      M[1] = (M[1]+0.5)/scale - 0.5;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }
    else
    {
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      M[0] = M[0] / scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(0) != null )
        M[0] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(0).doubleValue();
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] -= m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
      M[1] = M[1] / scale;
      if( m_geoRasterMeta.getRasterInfo().getULTCoordinate(1) != null )
        M[1] += m_geoRasterMeta.getRasterInfo().getULTCoordinate(1).doubleValue();
    }

    return M;
  }

  /**
   *
   * Perform a coordinate transformation from the Model coordinate to Cell
   * coordinate.
   *
   * @param g JGeometry.
   * @param level resolution level.
   * @return the transformed geometry.
   * @see #getCellCoordinate(oracle.spatial.geometry.JGeometry, int, double)
   *
   */
  public JGeometry getCellCoordinate( JGeometry g, int level )
  {
    // An SRID of 0 means the geometry is already in cell space, so it is returned unchanged, and
    // so is null.
    if( g == null || g.getSRID() == 0 )  
      return g;

  OracleCallableStatement cstm = null; 
  JGeometry g2 = null;
  
  // if is database 11+; on failure fall back to the local computation
  try{
    try {
        JGeoRaster jgr = m_geoRasterMeta.m_jGeoRaster;
        if ( jgr.getConnection().getMetaData( ).
             getDatabaseMajorVersion( ) >= 11 ) 
        {
        OracleConnection conn = 
            (OracleConnection)jgr.getConnection( );
        String str = 
            "declare\n" +
            "   geor  sdo_georaster;\n" +
            "begin \n" +
            "   select a." + jgr.getGeoRasterColumn( ) + 
              " into geor" +
            " from " + jgr.getSchemaName( ) + "." + 
            jgr.getGeoRasterTable( ) +
            " a where a." + jgr.getGeoRasterColumn( ) + 
              ".rasterid=" +
            jgr.getRasterID( ).doubleValue( ) + 
              "  and a." + jgr.getGeoRasterColumn( ) + 
              ".rasterdatatable ='" +
            jgr.getRasterDataTable( ).toUpperCase( ) + "';\n" +
            "   SDO_GEOR.getCellCoordinate(geor,"
                  + level + ",?,?);\n" +
            "end;\n";

        cstm = (OracleCallableStatement)conn.prepareCall(str); 
        cstm.setObject( 1, JGeometry.store( g, conn ) );
        cstm.registerOutParameter( 2, 
              Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
        cstm.executeQuery( );
        g2 = JGeometry.load((STRUCT)cstm.getObject(2));
        cstm.close( );

        return g2;
        }
    } 
    catch (Exception ex) {
      try { cstm.close( ); } catch(Exception e) { }
    } 
    catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }
}finally{
   try{ cstm.close( );} catch(Exception ex) { }
}

  
  // normal
  int SRID = m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID() == null ?
              0 : m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID().intValue();
  // The geometry is first transformed to the raster's model SRID, because the local inverse works
  // only in model coordinates. If that transform fails, null is returned.
  if( SRID != g.getSRID() )
  {
    try {

    OracleConnection conn = 
           (OracleConnection)m_geoRasterMeta.m_jGeoRaster.getConnection( );
    String str = 
        "declare\n" +
        "  geometry  sdo_geometry;\n" +
        "begin\n" +
        "    geometry:=mdsys.sdo_cs.transform(?,2,?);\n" +
        "    ?:=geometry;\n" +
        "end;";

    cstm = (OracleCallableStatement)conn.prepareCall(str); 
    cstm.setSTRUCT( 1, JGeometry.store(g, conn));
    cstm.setInt( 2, SRID);
    cstm.registerOutParameter( 3, 
          Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
    cstm.executeQuery( );
    g2 = JGeometry.load(cstm.getSTRUCT(3));
    cstm.close( );
    g = g2;

    } catch (Exception ex) { 
        try { cstm.close( ); } catch(Exception e) { }
        return null;
    }catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }
  }
  
  // compute  
  double[] points = g.getOrdinatesArray( );
  double[] cell;
  for( int i=0; i<points.length/2; i++ ) 
  {
    cell = getCellCoordinate( points[2*i], points[2*i+1], level );
    points[2*i]   = cell[0];
    points[2*i+1] = cell[1];
  }
  
  // An SRID of 0 marks the result as cell-space coordinates.
  g = JGeometry.createLinearPolygon( points,2,0);
  return g;
  }

  /**
   *
   * Perform a coordinate transformation from the Model coordinate to Cell
   * coordinate.
   *
   * @param g JGeometry.
   * @param level resolution level.
   * @param z Model coordinate value in Z direction.
   * @return the transformed geometry.
   * @see #getCellCoordinate(oracle.spatial.geometry.JGeometry, int)
   *
   */
  public JGeometry getCellCoordinate( JGeometry g, int level, double z )
  {
    if( g == null || g.getSRID() == 0 )  
      return g;

  OracleCallableStatement cstm = null; 
  JGeometry g2 = null;
  
  // if is database 11+; on failure fall back to the local computation
  try{

    try {
        JGeoRaster jgr = m_geoRasterMeta.m_jGeoRaster;
        if ( jgr.getConnection().getMetaData( ).
             getDatabaseMajorVersion( ) >= 11 ) 
        {
        OracleConnection conn = 
            (OracleConnection)jgr.getConnection( );
        String str = 
            "declare\n" +
            "   geor  sdo_georaster;\n" +
            "begin \n" +
            "   select a." + jgr.getGeoRasterColumn( ) + 
              " into geor" +
            " from " + jgr.getSchemaName( ) + "." + 
            jgr.getGeoRasterTable( ) +
            " a where a." + jgr.getGeoRasterColumn( ) + 
              ".rasterid=" +
            jgr.getRasterID( ).doubleValue( ) + 
              "  and a." + jgr.getGeoRasterColumn( ) + 
              ".rasterdatatable ='" +
            jgr.getRasterDataTable( ).toUpperCase( ) + "';\n" +
            "   SDO_GEOR.getCellCoordinate(geor,"
              + level + ",?,?,null,?);\n" +
            "end;\n";
      
        // This variant uses the Z-aware SDO_GEOR call. A null is passed for the argument between
        // the output geometry and Z.
        cstm = (OracleCallableStatement)conn.prepareCall(str); 
        cstm.setObject( 1, JGeometry.store( g, conn ) );
        cstm.registerOutParameter( 2, 
              Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
        cstm.setNUMBER( 3, new NUMBER(z) );
        cstm.executeQuery( );
        g2 = JGeometry.load((STRUCT)cstm.getObject(2));
        cstm.close( );

        return g2;
        }
    } 
    catch (Exception ex) {
      try { cstm.close( ); } catch(Exception e) { }
    } 
    catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }
    
}finally
 {try{cstm.close( );}catch(Exception ex) { } } // end try

  
  // normal
  int SRID = m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID() == null ?
              0 : m_geoRasterMeta.getSpatialReferenceInfo().getModelSRID().intValue();
  if( SRID != g.getSRID() )
  {
    try {

    OracleConnection conn = 
           (OracleConnection)m_geoRasterMeta.m_jGeoRaster.getConnection( );
    String str = 
        "declare\n" +
        "  geometry  sdo_geometry;\n" +
        "begin\n" +
        "    geometry:=mdsys.sdo_cs.transform(?,2,?);\n" +
        "    ?:=geometry;\n" +
        "end;";

    cstm = (OracleCallableStatement)conn.prepareCall(str); 
    cstm.setSTRUCT( 1, JGeometry.store(g, conn));
    cstm.setInt( 2, SRID);
    cstm.registerOutParameter( 3, 
          Types.STRUCT, "MDSYS.SDO_GEOMETRY" );
    cstm.executeQuery( );
    g2 = JGeometry.load(cstm.getSTRUCT(3));
    cstm.close( );
    g = g2;

    } catch (Exception ex) { 
        try { cstm.close( ); } catch(Exception e) { }
        return null;
    }catch( Throwable e ) {
      try { cstm.close( ); } catch(Exception ex) { }
      throw e;
    }
  }
  
  // compute  
  double[] points = g.getOrdinatesArray( );
  double[] cell;
  for( int i=0; i<points.length/2; i++ ) 
  {
    cell = getCellCoordinate( points[2*i], points[2*i+1], level, z );
    points[2*i]   = cell[0];
    points[2*i+1] = cell[1];
  }
  
  g = JGeometry.createLinearPolygon( points,2,0);
  return g;
  }
   

  /*-------------------------- PROTECTED ------------------------*/

  protected void initialize()
  {
    // populateMetadata calls this before parsing, so values from an earlier document never carry
    // over into a new one.
    m_isReferenced = null;
    m_isReferencedDefault = false;
    m_isRectified = null;
    m_isOrthoRectified = null;
    m_description = null;
    m_SRID = null;
    m_SRIDDefault = false;
    m_verticalSRID = null;
    m_modelDimensionDescription = null;
    // The resolution and polynomial holders are always non-null after initialize. Their accessors
    // dereference them without checks.
    m_spatialResolution = new ResolutionType("spatialResolution");
    m_spatialTolerance = null;
    m_modelCoordinateLocation = null;
    m_modelType = 0;
    m_polynomialModel = new RationalPolynomialType();
    m_gcpTableName = null;
    m_gcpGeoreferenceModel = null;
  }

  /**
   * Parses a spatialReferenceInfo element into this object. A null node leaves everything in its
   * initialized state.
   */
  protected void populateMetadata(Node node)
  {
    initialize();

    if( node == null )
      return;

    Element element = (Element)node;
    NodeList list = element.getChildNodes();
    String nodeName, nodeValue;
    Node child;

    for(int i=0; i<list.getLength(); i++)
    {
      // Text, comment and whitespace nodes between elements are skipped.
      if( !(list.item(i) instanceof Element) )
        continue;

      element = (Element)list.item(i);
      nodeName = element.getNodeName();
      child = element.getFirstChild();
      nodeValue = (child==null) ? null : child.getNodeValue();

      try
      {
        if(  nodeName.equalsIgnoreCase("isReferenced") )
        {
          // An empty isReferenced element is read as false. The default flag makes getXMLString
          // write it back as an empty element.
          if( nodeValue == null )
          {
            m_isReferenced = new Boolean( false );
            m_isReferencedDefault = true;
          }
          else
          {
            m_isReferenced = new Boolean(nodeValue);
          }
        }
        else if( nodeName.equalsIgnoreCase("isRectified") )
        {
          m_isRectified = new Boolean(nodeValue);
        }
        else if( nodeName.equalsIgnoreCase("isOrthoRectified") )
        {
          m_isOrthoRectified = new Boolean(nodeValue);
        }
        else if( nodeName.equalsIgnoreCase("description") )
        {
          m_description = nodeValue;
        }
        else if( nodeName.equalsIgnoreCase("SRID") )
        {
          if( nodeValue == null )
          {
            // An empty SRID element becomes 0 and is marked as the default.
            m_SRID = new Integer( 0 );
            m_SRIDDefault = true;
          }
          else
          {
            m_SRID = new Integer(nodeValue);
          }
        }
        else if( nodeName.equalsIgnoreCase("verticalSRID") )
        {
          m_verticalSRID = new Integer(nodeValue);
        }
        else if( nodeName.equalsIgnoreCase("modelDimensionDescription") )
        {
          m_modelDimensionDescription = nodeValue;
        }
        else if( nodeName.equalsIgnoreCase("spatialResolution") )
        {
          m_spatialResolution.populateMetadata(element);
        }
        else if( nodeName.equalsIgnoreCase("spatialTolerance") )
        {
          m_spatialTolerance = new Double(nodeValue);
        }
        else if( nodeName.equalsIgnoreCase("modelCoordinateLocation") )
        {
          m_modelCoordinateLocation = nodeValue;
        }
        else if (nodeName.equalsIgnoreCase("modelType"))
        {
          // modelType may appear several times. Each recognised name sets its own bit, and
          // unrecognised names are ignored.
          if( nodeValue.equalsIgnoreCase("RigorousModel") )
          {
            m_modelType = m_modelType | MDGRX_SRM_RIGOROUS;
          }
          else if (nodeValue.equalsIgnoreCase("StoredFunction"))
          {
            m_modelType = m_modelType | MDGRX_SRM_STOREDFUNC;
          }
          else if (nodeValue.equalsIgnoreCase("FunctionalFitting"))
          {
            m_modelType = m_modelType | MDGRX_SRM_FUNCFITTING;
          }
        }
        else if( nodeName.equalsIgnoreCase("polynomialModel") )
        {
          m_polynomialModel.populateMetadata(element);
        }
        else if( nodeName.equalsIgnoreCase("gcpTableName") )
        {
          m_gcpTableName = nodeValue;
        }
        else if (nodeName.equalsIgnoreCase("gcpGeoreferenceModel"))
        {
          // A fresh GCP model replaces any earlier one, so a repeated element keeps only the last.
          m_gcpGeoreferenceModel = new GCPGeoreferenceType();
          m_gcpGeoreferenceModel.populateMetadata(element);
        }
      }
      catch( Exception e )
      {
        // A value that cannot be parsed leaves that field at its initial value, and parsing
        // continues with the next element.
        continue;
      }
    }
  }

  /**
   * Only isReferenced is mandatory at this level. Polynomial checks are delegated to the nested
   * model.
   */
  protected boolean validate() throws GeoRasterException
  {
    if( m_isReferenced == null )
    {
      throw new GeoRasterException( "Invalid metadata::spatialReferenceInfo" +
                                    "::isReferenced" );
    }

    if( m_polynomialModel != null )
    {
      m_polynomialModel.validate();
    }

    return true;
  }

  /**
   * Serialises this object back to XML with child elements in a fixed order. It throws if
   * isReferenced is unset.
   */
  public String getXMLString(String indent) throws GeoRasterException
  {
    String s = "";

    s += indent + "<spatialReferenceInfo>\n";

    // isReferenced
    if( m_isReferenced == null )
    {
      throw new GeoRasterException( "Invalid metadata::spatialReferenceInfo"
                                  + "::isReferenced" );
    }
    // The original empty form is preserved only when the value is still false and came from an
    // empty element. Setting true through setReferenced writes an explicit value.
    if( !m_isReferenced.booleanValue() && m_isReferencedDefault )
    {
      s += indent + "  " + "<isReferenced></isReferenced>\n";
    }
    else
    {
      s += indent + "  " + "<isReferenced>"
          + m_isReferenced.booleanValue() + "</isReferenced>\n";
    }

    // isRectified
    if( m_isRectified != null )
    {
      s += indent + "  " + "<isRectified>"
          + m_isRectified.booleanValue() + "</isRectified>\n";
    }

    // isOrthoRectified
    if( m_isOrthoRectified != null )
    {
      s += indent + "  " + "<isOrthoRectified>"
          + m_isOrthoRectified.booleanValue() + "</isOrthoRectified>\n";
    }

    // description
    if( m_description != null )
    {
      s += indent + "  " + "<description>"
          + StringEscapeUtils.escapeXml(m_description) + "</description>\n";
    }

    // SRID
    if( m_SRID != null )
    {
      s += indent + "  " + "<SRID>"
          + m_SRID.longValue() + "</SRID>\n";
    }

    // verticalSRID
    if( m_verticalSRID != null )
    {
      s += indent + "  " + "<verticalSRID>"
          + m_verticalSRID.longValue() + "</verticalSRID>\n";
    }

    // modelDimensionDescription
    if( m_modelDimensionDescription != null )
    {
      s += indent + "  " + "<modelDimensionDescription>"
          + m_modelDimensionDescription + "</modelDimensionDescription>\n";
    }

    // spatialResolution
    if( m_spatialResolution != null )
    {
      s += m_spatialResolution.getXMLString(indent+"  ");
    }

    // spatialTolerance
    if( m_spatialTolerance != null )
    {
      s += indent + "  " + "<spatialTolerance>"
        + m_spatialTolerance.doubleValue() + "</spatialTolerance>\n";
    }

    // modelCoordinateLocation
    if( m_modelCoordinateLocation != null )
    {
      s += indent + "  " + "<modelCoordinateLocation>"
        + m_modelCoordinateLocation + "</modelCoordinateLocation>\n";
    }

    // modelType
    if (m_modelType != 0)
    {
      // MDGRX_SRM_RIGOROUS
      if( (m_modelType & MDGRX_SRM_RIGOROUS) != 0 )
      {
        s += indent + "  " + "<modelType>RigorousModel</modelType>\n";
      }

      // MDGRX_SRM_STOREDFUNC
      if( (m_modelType & MDGRX_SRM_STOREDFUNC) != 0 )
      {
        s += indent + "  " + "<modelType>StoredFunction</modelType>\n";
      }

      // MDGRX_SRM_FUNCFITTING
      if( (m_modelType & MDGRX_SRM_FUNCFITTING) != 0 )
      {
        s += indent + "  " + "<modelType>FunctionalFitting</modelType>\n";
      }
    }

    // polynomialModel
    if( m_polynomialModel != null )
    {
      s += m_polynomialModel.getXMLString(indent+"  ");
    }

    // gcpTableName
    if( m_gcpTableName != null )
    {
      s += indent + "  " + "<gcpTableName>"
        + m_gcpTableName + "</gcpTableName>\n";
    }

    // gcpGeoreferenceModel
    if( m_gcpGeoreferenceModel != null )
    {
      s += m_gcpGeoreferenceModel.getXMLString(indent+"  ");
    }

    s += indent + "</spatialReferenceInfo>\n";

    return s;
  }

  /**
   * This holds the rational polynomial model. Row = P/Q and column = R/S, with normalising offsets
   * and scales for each axis.
   */
  class RationalPolynomialType {

    PolynomialType m_pPolynomial = null;
    PolynomialType m_qPolynomial = null;
    PolynomialType m_rPolynomial = null;
    PolynomialType m_sPolynomial = null;

    Double         m_rowOff      = null;
    Double         m_columnOff   = null;

    Double         m_xOff        = null;
    Double         m_yOff        = null;
    Double         m_zOff        = null;

    Double         m_rowScale    = null;
    Double         m_columnScale = null;

    Double         m_xScale      = null;
    Double         m_yScale      = null;
    Double         m_zScale      = null;

    Double         m_rowRMS      = null;
    Double         m_columnRMS   = null;
    Double         m_totalRMS    = null;

    Double         m_xRMS        = null;
    Double         m_yRMS        = null;
    Double         m_zRMS        = null;
    Double         m_totalModelRMS = null;

    // Constructors
    RationalPolynomialType()
    {
      m_pPolynomial = new PolynomialType();
      m_qPolynomial = new PolynomialType();
      m_rPolynomial = new PolynomialType();
      m_sPolynomial = new PolynomialType();
    }

    boolean validate() throws GeoRasterException
    {
      // Offsets and scales are required. Each check reports only the first missing field.
      if(      m_rowOff == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rowOff" );
      }
      else if( m_columnOff == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::columnOff" );
      }
      else if( m_xOff == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::xOff" );
      }
      else if( m_yOff == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::yOff" );
      }
      else if( m_zOff == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::zOff" );
      }
      else if( m_rowScale == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rowScale" );
      }
      else if( m_columnScale == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::columnScale" );
      }
      else if( m_xScale == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::xScale" );
      }
      else if( m_yScale == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::yScale" );
      }
      else if( m_zScale == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::zScale" );
      }
      else if( m_pPolynomial == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::pPolynomial" );
      }
      else
      {
        m_pPolynomial.validate("pPolynomial");
      }

      if( m_qPolynomial == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::qPolynomial" );
      }
      else
      {
        m_qPolynomial.validate("qPolynomial");
      }

      if( m_rPolynomial == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rPolynomial" );
      }
      else
      {
        m_rPolynomial.validate("rPolynomial");
      }

      if( m_sPolynomial == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::sPolynomial" );
      }
      else
      {
        m_sPolynomial.validate("sPolynomial");
      }

      return true;
    }

    /**
     * Offsets and scales must be present or serialisation fails, while RMS attributes are written
     * only when set.
     */
    String getXMLString(String indent) throws GeoRasterException
    {
      String s = "";

      s += indent + "<polynomialModel ";

      if( m_rowOff != null )
      {
        s += " rowOff=\"" + m_rowOff.doubleValue() + "\"";
      }
      else
      {
        //or(m_rowOff==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rowOff" );
      }

      if( m_columnOff != null )
      {
        s += " columnOff=\"" + m_columnOff.doubleValue() + "\"";
      }
      else
      {
        //or(m_columnOff==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::columnOff" );
      }

      if( m_xOff != null )
      {
        s += " xOff=\"" + m_xOff.doubleValue() + "\"";
      }
      else
      {
        //or(m_xOff==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::xOff" );
      }

      if( m_yOff != null )
      {
        s += " yOff=\"" + m_yOff.doubleValue() + "\"";
      }
      else
      {
        //or(m_yOff==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::yOff" );
      }

      if( m_zOff != null )
      {
        s += " zOff=\"" + m_zOff.doubleValue() + "\"";
      }
      else
      {
        //or(m_zOff==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::zOff" );
      }

      if( m_rowScale != null )
      {
        s += " rowScale=\"" + m_rowScale.doubleValue() + "\"";
      }
      else
      {
        //or(m_rowScale==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rowScale" );
      }

      if( m_columnScale != null )
      {
        s += " columnScale=\"" + m_columnScale.doubleValue() + "\"";
      }
      else
      {
        //or(m_columnScale==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::columnScale" );
      }

      if( m_xScale != null )
      {
        s += " xScale=\"" + m_xScale.doubleValue() + "\"";
      }
      else
      {
        //or(m_xScale==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::xScale" );
      }

      if( m_yScale != null )
      {
        s += " yScale=\"" + m_yScale.doubleValue() + "\"";
      }
      else
      {
        //or(m_yScale==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::yScale" );
      }

      if( m_zScale != null )
      {
        s += " zScale=\"" + m_zScale.doubleValue() + "\"";
      }
      else
      {
        //or(m_zScale==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::zScale" );
      }

      if( m_rowRMS != null )
      {
        s += " rowRMS=\"" + m_rowRMS.doubleValue() + "\"";
      }

      if( m_columnRMS != null )
      {
        s += " columnRMS=\"" + m_columnRMS.doubleValue() + "\"";
      }

      if( m_totalRMS != null )
      {
        s += " totalRMS=\"" + m_totalRMS.doubleValue() + "\"";
      }

      if( m_xRMS != null )
      {
        s += " xRMS=\"" + m_xRMS.doubleValue() + "\"";
      }

      if( m_yRMS != null )
      {
        s += " yRMS=\"" + m_yRMS.doubleValue() + "\"";
      }

      if( m_zRMS != null )
      {
        s += " yRMS=\"" + m_zRMS.doubleValue() + "\"";
      }

      if( m_totalModelRMS != null )
      {
        s += " totalModelRMS=\"" + m_totalModelRMS.doubleValue() + "\"";
      }

      s += ">\n";

      if( m_pPolynomial != null )
      {
        s += m_pPolynomial.getXMLString(indent+"  ", "pPolynomial");
      }
      else
      {
        //or(m_pPolynomial==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::pPolynomial" );
      }

      if( m_qPolynomial != null )
      {
        s += m_qPolynomial.getXMLString(indent+"  ", "qPolynomial");
      }
      else
      {
        //or(m_qPolynomial==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::qPolynomial" );
      }

      if( m_rPolynomial != null )
      {
        s += m_rPolynomial.getXMLString(indent+"  ", "rPolynomial");
      }
      else
      {
        //or(m_rPolynomial==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::rPolynomial" );
      }

      if( m_sPolynomial != null )
      {
        s += m_sPolynomial.getXMLString(indent+"  ", "sPolynomial");
      }
      else
      {
        //or(m_sPolynomial==null)
        throw new GeoRasterException( "Invalid metadata" +
                                      "::polynomialModel::sPolynomial" );
      }

      s += indent + "</polynomialModel>\n";

      return s;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element element, element2;
      NodeList list;
      NamedNodeMap attrList;
      Node child, node2;
      String nodeName, nodeValue, nodeName2, nodeValue2;

      element = (Element)node;
      list = element.getChildNodes();
      attrList = element.getAttributes();

      // Values are read from attributes. An unparsable attribute is skipped and leaves its field
      // unchanged.
      for( int i=0; i<attrList.getLength(); i++ )
      {
        node2 = attrList.item(i);
        nodeName = node2.getNodeName();
        child = node2.getFirstChild();
        nodeValue = child==null ? null : child.getNodeValue();

        try
        {
          if( nodeName.equalsIgnoreCase("rowOff") )
          {
            m_rowOff = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("columnOff") )
          {
            m_columnOff = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("xOff") )
          {
            m_xOff = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("yOff") )
          {
            m_yOff = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("zOff") )
          {
            m_zOff = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("rowScale") )
          {
            m_rowScale = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("columnScale") )
          {
            m_columnScale = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("xScale") )
          {
            m_xScale = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("yScale") )
          {
            m_yScale = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("zScale") )
          {
            m_zScale = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("rowRMS") )
          {
            m_rowRMS = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("columnRMS") )
          {
            m_columnRMS = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("totalRMS") )
          {
            m_totalRMS = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("xRMS") )
          {
            m_xRMS = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("yRMS") )
          {
            m_yRMS = new Double(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("totalModelRMS") )
          {
            m_totalModelRMS = new Double(nodeValue);
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }

      for(int i=0; i<list.getLength(); i++)
      {
        if( !(list.item(i) instanceof Element) )
          continue;

        element2 = (Element)list.item(i);
        nodeName2 = element2.getNodeName();
        node2 = element2.getFirstChild();
        nodeValue2 = node2==null ? null : node2.getNodeValue();

        try
        {
          if( nodeName2.equalsIgnoreCase("pPolynomial") )
          {
            m_pPolynomial.populateMetadata(element2);
          }
          else if( nodeName2.equalsIgnoreCase("qPolynomial") )
          {
            m_qPolynomial.populateMetadata(element2);
          }
          else if( nodeName2.equalsIgnoreCase("rPolynomial") )
          {
            m_rPolynomial.populateMetadata(element2);
          }
          else if( nodeName2.equalsIgnoreCase("sPolynomial") )
          {
            m_sPolynomial.populateMetadata(element2);
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }
    }
  }

  // Polynomial (pPolynomialType, qPolynomialType, rPolynomialType, and sPolynomialType)
  class PolynomialType {

    Vector  m_polynomialCoefficients = null;

    Integer m_pType        = null;
    boolean m_pTypeDefault = false;
    Integer m_nVars        = null;
    Integer m_order        = null;
    Integer m_nCoefficients = null;

    PolynomialType()
    {
      m_polynomialCoefficients = new Vector();
      // pType defaults to 1, the value expected by the affine, DLT and RPC checks.
      m_pType        = new Integer( 1 );
      m_pTypeDefault = false;
    }

    boolean validate(String arg) throws GeoRasterException
    {
      if( m_nVars == null
          || m_order == null
          || m_nCoefficients == null
          || m_polynomialCoefficients == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::spatialReferenceInfo::" + arg );
      }

      return true;
    }

    String getXMLString(String indent, String arg) throws GeoRasterException
    {
      String s = "";

      if( m_nVars == null
          || m_order == null
          || m_nCoefficients == null
          || m_polynomialCoefficients == null )
      {
        throw new GeoRasterException( "Invalid metadata" +
                                      "::spatialReferenceInfo::" + arg );
      }

      s += indent + "<" + arg ;

      // pType
      if(      m_pType != null && !m_pTypeDefault )
      {
        s += " pType=\"" + m_pType.intValue() + "\"";
      }

      s += " nVars=\"" + m_nVars.intValue() + "\"";
      s += " order=\"" + m_order.intValue() + "\"";
      s += " nCoefficients=\"" + m_nCoefficients.intValue() + "\"";
      s += ">\n";

      // Coefficients are written space-separated in stored order. Every element must be a Double.
      s += "<polynomialCoefficients>";
      for( int i=0; i<m_polynomialCoefficients.size(); i++ )
      {
        if( i == 0 )
        {
          s += ((Double)m_polynomialCoefficients.elementAt(i)).doubleValue();
        }
        else
        {
          s += " " + ((Double)m_polynomialCoefficients.elementAt(i)).doubleValue();
        }
      }
      s += "</polynomialCoefficients>\n";

      s += indent + "</" + arg + ">\n";

      return s;
    }

    void  populateMetadata(Node node) throws GeoRasterException
    {
      Element element;
      NodeList list;
      NamedNodeMap attrList;
      Node child;
      String nodeName, nodeValue;

      element = (Element)node;
      // Earlier coefficients are cleared so that reparsing does not append to the old list.
      m_polynomialCoefficients.removeAllElements();
      list = element.getChildNodes();
      attrList = element.getAttributes();

      for( int i=0; i<attrList.getLength(); i++ )
      {
        nodeName  = attrList.item(i).getNodeName();
        nodeValue = attrList.item(i).getNodeValue();

        try
        {
          // Attribute names are matched case-sensitively here, unlike the other parsers in this
          // class.
          if( nodeName.equals("pType") )
          {
            m_pType = new Integer(nodeValue);
            m_pTypeDefault = false;
          }
          else if( nodeName.equals("nVars") )
          {
            m_nVars = new Integer(nodeValue);
          }
          else if( nodeName.equals("order") )
          {
            m_order = new Integer(nodeValue);
          }
          else if( nodeName.equals("nCoefficients") )
          {
            m_nCoefficients = new Integer(nodeValue);
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }

      for( int i=0; i<list.getLength(); i++ )
      {
        if( !(list.item(i) instanceof Element) )
          continue;

        element = (Element)list.item(i);
        nodeName = element.getNodeName();
        child = element.getFirstChild();
        nodeValue = child==null ? null : child.getNodeValue();

        try
        {
          if( nodeName.equalsIgnoreCase("polynomialCoefficients")
	      && nodeValue != null )
          {
            // Coefficients are split on whitespace. A bad token stops the rest of that list, but
            // the values parsed before it are kept.
            StringTokenizer st = new StringTokenizer(nodeValue);
            while( st.hasMoreTokens() )
            {
              m_polynomialCoefficients.addElement(new Double(Double.parseDouble(st.nextToken())));
            }
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }
    }
  }

  /**
   * This is a single ground control point as stored in the metadata XML. Row, column, x and y are
   * primitives that default to 0.0.
   */
  class GCPType {

    String  m_ID                  = null;
    String  m_description         = null;
    Integer m_type                = null;
    Integer m_cellDimension       = null;
    double    m_row                 = 0.0;
    double    m_column              = 0.0;
    Integer m_vertical            = null;
    Integer m_modelDimension      = null;
    double    m_x                   = 0.0;
    double    m_y                   = 0.0;
    Double  m_z                   = null;
    Double  m_xRMS                = null;
    Double  m_yRMS                = null;
    Double  m_zRMS                = null;
    Integer m_status              = null;

    // Methods

    boolean validate(String arg) throws GeoRasterException
    {
      if( m_type == null || m_cellDimension == null || m_modelDimension == null )
      {
        throw new GeoRasterException("Invalid metadata" +
                                     "::spatialReferenceInfo::" + arg);
      }

      return true;
    }

    String getXMLString(String indent, String arg) throws GeoRasterException
    {
      String s = "";

      s += indent + "<" + arg;

      // ID
      if( m_ID != null )
        s += " ID=\"" + m_ID.toString() + "\"";

      // The description is escaped; the other attribute values are written as they are.
      if( m_description != null )
        s += " description=\"" + StringEscapeUtils.escapeXml(m_description.toString()) + "\"";

      // type
      if( m_type != null )
      {
        // Type values other than the two known constants produce no type attribute.
        switch( m_type.intValue() )
        {
        case GCPPOINT_TYPE_CONTROLPOINT:
          s += " type=\"ControlPoint\"";
          break;
        case GCPPOINT_TYPE_CHECKPOINT:
          s += " type=\"CheckPoint\"";
          break;
        }
      }

      // cellDimension
      if( m_cellDimension != null )
        s += " cellDimension=\"" + m_cellDimension.intValue() + "\"";

      // row
      s += " row=\"" + m_row + "\"";

      // column
      s += " column=\"" + m_column + "\"";

      // vertical
      if( m_vertical != null )
        s += " vertical=\"" + m_vertical.intValue() + "\"";

      // modelDimension
      if( m_modelDimension != null )
        s += " modelDimension=\"" + m_modelDimension.intValue() + "\"";

      // x
      s += " x=\"" + m_x + "\"";

      // y
      s += " y=\"" + m_y + "\"";

      // z
      if( m_z != null )
        s += " z=\"" + m_z.doubleValue() + "\"";

      // xRMS
      if( m_xRMS != null )
        s += " xRMS=\"" + m_xRMS.doubleValue() + "\"";

      // yRMS
      if( m_yRMS != null )
        s += " yRMS=\"" + m_yRMS.doubleValue() + "\"";

      // zRMS
      if( m_zRMS != null )
        s += " zRMS=\"" + m_zRMS.doubleValue() + "\"";

      // status
      if( m_status != null )
      {
        switch( m_status.intValue() )
        {
          case GCPPOINT_STATUS_MEASURED:
            s += " status=\"Measured\"";
            break;
          case GCPPOINT_STATUS_REMOVED:
            s += " status=\"Removed\"";
            break;
          case GCPPOINT_STATUS_ESTIMATED:
            s += " status=\"Estimated\"";
            break;
          case GCPPOINT_STATUS_VALIDATED:
            s += " status=\"Validated\"";
            break;
          case GCPPOINT_STATUS_INVALID:
            s += " status=\"Invalid\"";
            break;
        }
      }

      s += ">\n";

      s += indent + "</" + arg + ">\n";

      return s;
    }

    void populateMetadata(Node arg) throws GeoRasterException
    {
      Element element = (Element)arg;
      NamedNodeMap attrList = element.getAttributes();
      String nodeName, nodeValue;

      for(int i=0; i<attrList.getLength(); i++)
      {
        nodeName = attrList.item(i).getNodeName();
        nodeValue = attrList.item(i).getNodeValue();

        try
        {
          if( nodeName.equalsIgnoreCase("ID") )
          {
            m_ID = nodeValue;
          }
          else if( nodeName.equalsIgnoreCase("description") )
          {
            m_description = nodeValue;
          }
          else if( nodeName.equalsIgnoreCase("type") )
          {
            // Any type other than CheckPoint, matched case-insensitively, is stored as a control
            // point.
            if( nodeValue.equalsIgnoreCase("CheckPoint") )
            {
              m_type = new Integer(GCPPOINT_TYPE_CHECKPOINT);
            }
            else
            {
              m_type = new Integer(GCPPOINT_TYPE_CONTROLPOINT);
            }
          }
          else if( nodeName.equalsIgnoreCase("cellDimension") )
          {
            m_cellDimension = new Integer( Integer.parseInt(nodeValue) );
          }
          else if( nodeName.equalsIgnoreCase("row") )
          {
            m_row = Double.parseDouble(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("column") )
          {
            m_column = Double.parseDouble(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("vertical") )
          {
            m_vertical = new Integer( Integer.parseInt(nodeValue) );
          }
          else if( nodeName.equalsIgnoreCase("modelDimension") )
          {
            m_modelDimension = new Integer(Integer.parseInt(nodeValue));
          }
          else if( nodeName.equalsIgnoreCase("x") )
          {
            m_x = Double.parseDouble(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("y") )
          {
            m_y = Double.parseDouble(nodeValue);
          }
          else if( nodeName.equalsIgnoreCase("z") )
          {
            m_z = new Double(Double.parseDouble(nodeValue));
          }
          else if( nodeName.equalsIgnoreCase("xRms") )
          {
            m_xRMS = new Double(Double.parseDouble(nodeValue));
          }
          else if( nodeName.equalsIgnoreCase("yRms") )
          {
            m_yRMS = new Double(Double.parseDouble(nodeValue));
          }
          else if( nodeName.equalsIgnoreCase("zRms") )
          {
            m_zRMS = new Double(Double.parseDouble(nodeValue));
          }
          else if( nodeName.equalsIgnoreCase("status") )
          {
            // An unrecognised status leaves m_status unchanged.
            if( nodeValue.equalsIgnoreCase("Estimated") )
            {
              m_status = new Integer(GCPPOINT_STATUS_ESTIMATED);
            }
            else if( nodeValue.equalsIgnoreCase("Invalid") )
            {
              m_status = new Integer(GCPPOINT_STATUS_INVALID);
            }
            else if( nodeValue.equalsIgnoreCase("Measured") )
            {
              m_status = new Integer(GCPPOINT_STATUS_MEASURED);
            }
            else if( nodeValue.equalsIgnoreCase("Removed") )
            {
              m_status = new Integer(GCPPOINT_STATUS_REMOVED);
            }
            else if( nodeValue.equalsIgnoreCase("Validated") )
            {
              m_status = new Integer(GCPPOINT_STATUS_VALIDATED);
            }
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }
    }
  }

  /**
   * This holds the fitting method and the list of GCPs. The list is created by the constructor.
   */
  class GCPGeoreferenceType {

    Integer m_FFMethod = null;
    Vector  m_gcp;

    // Constructors
    GCPGeoreferenceType()
    {
      m_gcp = new Vector();
    }

    // Methods
    boolean validate(String arg) throws GeoRasterException
    {
      // Every element must be a GCPType. A null entry causes a NullPointerException here.
      for (int i = 0; i < m_gcp.size(); i++)
      {
        ((GCPType)m_gcp.elementAt(i)).validate(arg);
      }

      return true;
    }

    String getXMLString(String indent) throws GeoRasterException
    {
      String arg = "gcpGeoreferenceModel";
      String s = "";

      s += indent + "<" + arg;

      // FFMethod
      if( m_FFMethod != null )
      {
        // FFMethod values outside the known constants, such as UNKNOWN, produce no attribute.
        switch( m_FFMethod.intValue() )
        {
        case GEOREFERENCE_TYPE_AFFINE:
          s += " FFMethod=\"Affine\"";
          break;
        case GEOREFERENCE_TYPE_DLT:
          s += " FFMethod=\"DLT\"";
          break;
        case GEOREFERENCE_TYPE_CUBICPOLYNOMIAL:
          s += " FFMethod=\"CubicPolynomial\"";
          break;
        case GEOREFERENCE_TYPE_QUADRATICPOLYNOMIAL:
          s += " FFMethod=\"QuadraticPolynomial\"";
          break;
        case GEOREFERENCE_TYPE_QUADRATICRATIONAL:
          s += " FFMethod=\"QuadraticRational\"";
          break;
        case GEOREFERENCE_TYPE_RPC:
          s += " FFMethod=\"RPC\"";
          break;
        }
      }

      s += ">\n";

      for( int i=0; i<m_gcp.size(); i++ )
      {
        s += ((GCPType)m_gcp.elementAt(i)).getXMLString(indent+"  ", "gcp");
      }

      s += indent + "</" + arg + ">\n";

      return s;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element element, element2;
      GCPType gType;
      NodeList list;
      NamedNodeMap attrList;
      String nodeName, nodeValue;

      element = (Element)node;
      m_gcp.removeAllElements();
      list = element.getChildNodes();
      attrList = element.getAttributes();

      for( int i=0; i<attrList.getLength(); i++ )
      {
        nodeName = attrList.item(i).getNodeName();
        nodeValue = attrList.item(i).getNodeValue();

        try
        {
          if( nodeName.equalsIgnoreCase("FFMethod") )
          {
            if( nodeValue.equalsIgnoreCase("Affine") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_AFFINE);
            }
            else if( nodeValue.equalsIgnoreCase("DLT") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_DLT);
            }
            else if( nodeValue.equalsIgnoreCase("CubicPolynomial") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_CUBICPOLYNOMIAL);
            }
            else if( nodeValue.equalsIgnoreCase("QuadraticPolynomial") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_QUADRATICPOLYNOMIAL);
            }
            else if( nodeValue.equalsIgnoreCase("QuadraticRational") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_QUADRATICRATIONAL);
            }
            else if( nodeValue.equalsIgnoreCase("RPC") )
            {
              m_FFMethod = new Integer(GEOREFERENCE_TYPE_RPC);
            }
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }

      for( int i=0; i<list.getLength(); i++ )
      {
        if( !(list.item(i) instanceof Element) )
          continue;

        element2 = (Element)list.item(i);
        nodeName = element2.getNodeName();

        try
        {
          if( nodeName.equalsIgnoreCase("gcp") )
          {
            gType = new GCPType();
            // The GCP is added before it is populated, so a point with bad attributes is still
            // kept with the fields that did parse.
            m_gcp.add(gType);
            gType.populateMetadata(element2);
          }
        }
        catch( Exception e )
        {
          continue;
        }
      }
    }
  }
}
