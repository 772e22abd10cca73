/*
 * Holds the metadata of one layer as a tree of plain objects and converts it between a DOM element
 * and indented XML text. populateMetadata resets the scalar fields, then walks the element's
 * children, storing simple values directly and handing each compound child (NODATA, scaling
 * function, bin function, statistics, grayscale, colormap) to a matching inner type that parses
 * itself the same way. The getters and setters edit that tree in place, and most setters create
 * the nested structure they need the first time they are called. validate and getXMLString both
 * fail on the first missing required value. getXMLString writes each nested type as a child
 * element, indented two spaces deeper than its parent. Several fields carry a companion "Default"
 * flag recording that the parsed element was empty, so that it is written back as an empty
 * element.
 */
package oracle.spatial.georaster;

import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Internal class for Metadata
*/

public class SubLayerInfo {

  // definition of the binning functions
  public static final String BIN_TYPE_LINEAR = "LINEAR";
  public static final String BIN_TYPE_LOGARITHM = "LOGARITHM";
  /**
   * None of these three values is checked by setBinFunctionType or by the parser; the bin type is
   * stored and written back as whatever string it holds.
   */
  public static final String BIN_TYPE_EXPLICIT = "EXPLICIT";

  // metadata fields
  private Integer m_layerNumber;
  private Integer m_layerDimensionOrdinate;
  private String m_layerID;
  /**
   * Holds Strings: getXMLString casts each element to String, so any other element type fails
   * there with a ClassCastException.
   */
  private Vector m_description;
  /**
   * Null means the bitmapMask element is omitted from the XML output entirely.
   */
  private Boolean m_bitmapMask;
  /**
   * Set only when a parsed bitmapMask element was empty; with m_bitmapMask false it makes
   * getXMLString write an empty element instead of "false".
   */
  private boolean m_bitmapMaskDefault = false;
  /**
   * Stays null until a NODATA value, range or mask is added or a NODATA child is parsed; the
   * NODATA getters treat null as empty.
   */
  private NODATAType m_NODATA;
  /**
   * Each nested structure below stays null until a setter or the parser creates it; validate and
   * getXMLString skip the null ones.
   */
  private ScalingFunctionType m_scalingFunction;
  private BinFunctionType m_binFunction;
  private StatisticDatasetType m_statisticDataset;
  private GrayscaleType m_grayscale;
  private ColormapType m_colormap;
  private String m_vatTableName;

  /**
   * Tag name of the element this object reads and writes, also used in exception messages,
   * including those raised by the nested histogram and gray cell types.
   */
  private String m_name;

  /**
   * Leaves every field at its Java default, including a null m_name that would appear in tags and
   * messages.
   */
  private SubLayerInfo() 
  {

  }

  /**
  * @param name subLayer
  */
  protected SubLayerInfo(String name)
  {
    m_name = name;
    // initialize resets only the scalar fields; the nested structures start null from their
    // declarations.
    initialize();
  }                    

  /**
  * Getter for property layerNumber.
  * @return the layerNumber
  */
  public Integer getLayerNumber() 
  { 
    return m_layerNumber; 
  }

  /**
  * Setter for property layerNumber.
  * @param layerNumber the layerNumber to set
  */
  public void setLayerNumber(Integer layerNumber) 
  { 
    m_layerNumber = layerNumber; 
  }
                                                       
  /**
  * Getter for property layerDimensionOrdinate.
  * @return the layerDimensionOrdinate
  */
  public Integer getLayerDimensionOrdinate() 
  { 
    return m_layerDimensionOrdinate; 
  }

  /**
  * Setter for property layerDimensionOrdinate.
  * @param layerDimensionOrdinate the layerDimensionOrdinate to set
  */
  public void setLayerDimensionOrdinate(Integer layerDimensionOrdinate) 
  { 
    m_layerDimensionOrdinate = layerDimensionOrdinate; 
  }

  /**
  * Getter for property layerID.
  * @return the layerID
  */
  public String getLayerID()
  {
    return m_layerID;
  }

  /**
  * Setter for property layerID.
  * @param layerID the layerID to set
  */
  public void setLayerID(String layerID)
  {
    m_layerID = layerID;
  }

  /**
  * Getter for property description.
  * @return the description vector
  */
  public Vector getDescription() 
  { 
    // Returns the stored Vector itself, so a caller's changes alter this metadata; it is null
    // after construction and non-null, possibly empty, after populateMetadata with a node.
    return m_description; 
  }

  /**
  * Setter for property description.
  * @param description the description to set
  */
  public void setDescription(Vector description) 
  { 
    m_description = description;
  }

  /**
  * Getter for property bitmapMask.
  * @return the bitmapMask
  */
  public Boolean hasBitmapMask()
  {
    // Returns a Boolean that is null when no bitmapMask value is present, not a primitive flag.
    return m_bitmapMask;
  }

  /**
  * Setter for property bitmapMask.
  * @param bitmapMask the bitmapMask to set
  */
  public void setBitmapMask(Boolean bitmapMask)
  {
    // Does not clear m_bitmapMaskDefault: after parsing an empty bitmapMask, setting false still
    // writes an empty element, while setting true writes "true".
    m_bitmapMask = bitmapMask;
  }

  /**
  * Getter for property NODATA_value.
  * @return the NODATA_value
  */
  public Vector getNODATAValue()
  {
    // Returns the live value list when NODATA exists, else a fresh empty Vector, so adding to that
    // empty Vector does not create NODATA.
    return (m_NODATA==null?new Vector():m_NODATA.m_value);
  }

  /**
  * Add property NODATA_value.
  * @param NODATA_value the NODATA_value to add
  */
  public void addNODATAValue(double NODATA_value)
  {
    // The NODATA holder is created on first use so values can be added before any parsing.
    if (m_NODATA==null)
      m_NODATA = new NODATAType();
    // Duplicates are allowed; each value is appended at the end of the list.
    m_NODATA.m_value.add(new Double(NODATA_value));
  }

  /**
  * Remove property NODATA_value.
  * @param NODATA_value the NODATA_value to remove
  */
  public void deleteNODATAValue(double NODATA_value)
  {
    if (m_NODATA==null)
      return;
    // The list is rebuilt without every element numerically equal to the argument, so all
    // duplicates go at once: values [0, -9999, 0] minus 0 leave [-9999]. The Double is unboxed for
    // the comparison, so a NaN entry never matches and is never removed.
    Vector v = new Vector();
    for (int i=0; i<m_NODATA.m_value.size(); i++)
      if ((Double)m_NODATA.m_value.elementAt(i)!=NODATA_value)
        v.add(m_NODATA.m_value.elementAt(i));
    // The list object is replaced, so a Vector earlier obtained from getNODATAValue no longer
    // reflects the stored values.
    m_NODATA.m_value = v;
  }

  /**
  * Getter for property NODATA_range.
  * @return the NODATA_range
  */
  public Vector getNODATARange()
  {
    // Flattens the ranges into min, max pairs in stored order: ranges [1,5] and [10,20] give [1.0,
    // 5.0, 10.0, 20.0]; with no NODATA the result is empty.
    Vector v = new Vector();
    if (m_NODATA==null)
      return v;

    ExtentType range = null;
    for (int i=0; i<m_NODATA.m_range.size(); i++)
    {
      range = (ExtentType)m_NODATA.m_range.elementAt(i);
      v.add(range.getMin());
      v.add(range.getMax());
    }
    return v;
  }
  
  /**
  * Add property NODATA_range.
  * @param min the minimum of the NODATA range to add
  * @param max the maximum of the NODATA range to add
  */
  public void addNODATARange(Double min, Double max)
  {
    if (m_NODATA==null)
      m_NODATA = new NODATAType();
    // Each range is an ExtentType with element name "range"; null bounds are accepted here and
    // matched as null by deleteNODATARange.
    ExtentType extentType = new ExtentType("range");
    extentType.setMin(min);
    extentType.setMax(max);
    m_NODATA.m_range.add(extentType);
  }

  /**
  * Remove property NODATA_range.
  * @param min the minimum of the NODATA range to remove
  * @param max the maximum of the NODATA range to remove
  */
  public void deleteNODATARange(Double min, Double max)
  {
    if (m_NODATA==null)
      return;
    ExtentType range = null;
    Double tmax = null;
    Double tmin = null;
    Vector v = new Vector();
    for (int i=0; i<m_NODATA.m_range.size(); i++)
    {
      range = (ExtentType)m_NODATA.m_range.elementAt(i);
      tmax = range.getMax();
      tmin = range.getMin();
      // A range is dropped only when both its max and its min match: both null, or both non-null
      // with equal double values. Every matching range is removed and the others keep their order.
      if (((tmax==null&&max==null)||(tmax!=null&&max!=null&&tmax.doubleValue()==max.doubleValue()))&&
          ((tmin==null&&min==null)||(tmin!=null&&min!=null&&tmin.doubleValue()==min.doubleValue())))
        continue;
      v.add(range);
    }
    // As in deleteNODATAValue, the range list object is replaced rather than edited.
    m_NODATA.m_range = v;
  }

  /**
  * Getter for property NODATA_mask.
  * @return the NODATA_mask
  */
  public Boolean getNODATAMask()
  {
    // Null both when there is no NODATA at all and when its mask was never set.
    return (m_NODATA==null?null:m_NODATA.m_mask);
  }

  /**
  * Setter for property NODATA_mask.
  * @param NODATAMask the NODATA_mask to set
  */
  public void setBitmapMaskAsNODATA(Boolean NODATAMask)
  {
    // Stores the flag as the mask child of the NODATA element, separate from m_bitmapMask and its
    // own element.
    if (m_NODATA==null)
      m_NODATA = new NODATAType();
    m_NODATA.m_mask = NODATAMask;
  }

  /**
  * Getter for property scaleFunctionCoefficients.
  * @return the scaleFunctionCoefficients
  */
  public Vector getScalingFunction()
  {
    // Three outcomes: null with no scaling function, an empty Vector when any coefficient is
    // missing (for example a parsed element holding only a0), otherwise [a0, a1, b0, b1].
    if (m_scalingFunction==null)
      return null;
    else
    {
      Vector v = new Vector();
      if (m_scalingFunction.m_a0!=null && m_scalingFunction.m_a1!=null && 
          m_scalingFunction.m_b0!=null && m_scalingFunction.m_b1!=null)
      {
        v.addElement(m_scalingFunction.m_a0);
        v.addElement(m_scalingFunction.m_a1);
        v.addElement(m_scalingFunction.m_b0);
        v.addElement(m_scalingFunction.m_b1);
      }
      return v;
    }
  }

  /**
  * Setter for property scalingFunction.
  * @param a0 value
  * @param a1 value
  * @param b0 value
  * @param b1 value
  */
  public void setScalingFunction(double a0, double a1, double b0, double b1)
  {
    // The default flags set by parsing are left as they are: after an empty a0 was parsed, setting
    // a0 to 1.0 still writes an empty a0 element, while 2.0 writes "2.0".
    if (m_scalingFunction==null)
      m_scalingFunction = new ScalingFunctionType();
    m_scalingFunction.m_a0 = new Double(a0);
    m_scalingFunction.m_a1 = new Double(a1);
    m_scalingFunction.m_b0 = new Double(b0);
    m_scalingFunction.m_b1 = new Double(b1);
  }

  /**
  * Getter for property binFunctionType.
  * @return the binFunctionType
  */
  public String getBinFunctionType()
  {
    if (m_binFunction==null)
      return null;
    return m_binFunction.m_binType;
  }

  /**
  * Setter for property binFunctionType.
  * @param binType the binFunctionType to set
  */
  public void setBinFunctionType(String binType)
  {
    // Creating the bin function here also creates an empty binFunctionData, and validate and
    // getXMLString then require a bin table name as well.
    if (m_binFunction==null)
      m_binFunction = new BinFunctionType();
    m_binFunction.m_binType = binType;
  }

  /**
  * Return the binFunctionData parameters.
  * @return the binFunctionData vector (order: totalSegNumber,
  *   firstSegNumber, extent minimum, extent maximum)
  */
  public Vector getBinFunctionData()
  {
    // Null with no bin function; otherwise always four entries in the order given above, read from
    // the binFunctionData object.
    if (m_binFunction==null)
      return null;
    else
    {
      Vector v = new Vector();
      v.add(m_binFunction.m_binFunctionData.getTotalSegNumber());
      v.add(m_binFunction.m_binFunctionData.getFirstSegNumber());
      v.add(m_binFunction.m_binFunctionData.getExtent_Min());
      v.add(m_binFunction.m_binFunctionData.getExtent_Max());
      return v;
    }
  }

  /**
  * Getter for property binTableName.
  * @return the binTableName
  */
  public String getBinFunctionTableName()
  {
    if (m_binFunction==null)
      return null;
    return m_binFunction.m_binTableName;
  }

  /**
  * Setter for property binTableName.
  * @param tableName the name of the bin function table
  */
  public void setBinFunctionTableName(String tableName)
  {
    // Like setBinFunctionType, this creates the bin function on demand, so either setter alone
    // makes it present in the XML.
    if (m_binFunction==null)
      m_binFunction = new BinFunctionType();
    m_binFunction.m_binTableName = tableName;
  }

  /**
  * Getter for property samplingFactor.
  * @return the samplingFactor
  */
  public Integer getSamplingFactor()
  {
    // Null when no statistics exist, without creating them.
    return (m_statisticDataset==null?null:m_statisticDataset.m_samplingFactor);
  }

  /**
  * Setter for property samplingFactor.
  * @param samplingFactor the samplingFactor to set
  */
  public void setSamplingFactor(Integer samplingFactor)
  {
    // Any statistics setter creates the whole statistics structure, after which validate and
    // getXMLString require samplingFactor, the sampling window, min, max, mean, median, modeValue,
    // STD and at least one histogram cell.
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_samplingFactor = samplingFactor;
  }

  /**
  * Getter for property samplingWindow coordinate index.
  * @param index the coordinate index: 0 row, 1 column, 2 band,
  *   3 vertical, 4 temporal
  * @return the samplingWindow origin coordinate index
  */
  public Long getSamplingWindowOrigin(int index)
  {
    if (m_statisticDataset==null)
      return null;
    // Indexes 0 to 4 select row, column, band, vertical and temporal; any other index returns
    // null.
    switch (index)
    {
      case 0:
        return m_statisticDataset.m_samplingWindow.m_origin.m_row;
      case 1:
        return m_statisticDataset.m_samplingWindow.m_origin.m_column;
      case 2:
        return m_statisticDataset.m_samplingWindow.m_origin.m_band;
      case 3:
        return m_statisticDataset.m_samplingWindow.m_origin.m_vertical;
      case 4:
        return m_statisticDataset.m_samplingWindow.m_origin.m_temporal;
      default:
        return null;
    } // end switch
  }

  /**
  * Setter for property samplingWindow origin coordinate.
  * @param index the coordinate index: 0 row, 1 column, 2 band,
  *   3 vertical, 4 temporal
  * @param origin the samplingWindow origin coordinate to set
  */
  public void setSamplingWindowOrigin(int index, Long origin)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    // An index outside 0 to 4 stores nothing, though the statistics structure has already been
    // created above.
    switch (index)
    {
      case 0:
        m_statisticDataset.m_samplingWindow.m_origin.m_row = origin;
        break;
      case 1:
        m_statisticDataset.m_samplingWindow.m_origin.m_column = origin;
        break;
      case 2:
        m_statisticDataset.m_samplingWindow.m_origin.m_band = origin;
        break;
      case 3:
        m_statisticDataset.m_samplingWindow.m_origin.m_vertical = origin;
        break;
      case 4:
        m_statisticDataset.m_samplingWindow.m_origin.m_temporal = origin;
        break;
      default:
        ;
    } // end switch
  }

  /**
  * Getter for property samplingWindow row height.
  * @return the samplingWindow row height
  */
  public Integer getSamplingWindowRowHeight()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_samplingWindow.m_rowHeight);
  }

  /**
  * Setter for property samplingWindow row height.
  * @param rowHeight the samplingWindow row height to set
  */
  public void setSamplingWindowRowHeight(Integer rowHeight)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_samplingWindow.m_rowHeight = rowHeight;
  }

  /**
  * Getter for property samplingWindow column width.
  * @return the samplingWindow column width
  */
  public Integer getSamplingWindowColumnWidth()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_samplingWindow.m_columnWidth);
  }

  /**
  * Setter for property samplingWindow column width.
  * @param columnWidth the samplingWindow column width to set
  */
  public void setSamplingWindowColumnWidth(Integer columnWidth)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_samplingWindow.m_columnWidth = columnWidth;
  }

  /**
  * Getter for property min statistic.
  * @return the min statistic
  */
  public Double getMin()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_min);
  }

  /**
  * Setter for property min statistic.
  * @param min the min statistic to set
  */
  public void setMin(Double min)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_min = min;
  }

  /**
  * Getter for property max statistic.
  * @return the max statistic
  */
  public Double getMax()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_max);
  }

  /**
  * Setter for property max statistic.
  * @param max the max statistic to set
  */
  public void setMax(Double max)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_max = max;
  }

  /**
  * Getter for property mean statistic.
  * @return the mean statistic
  */
  public Double getMean()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_mean);
  }

  /**
  * Setter for property mean statistic.
  * @param mean the mean statistic to set
  */
  public void setMean(Double mean)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_mean = mean;
  }

  /**
  * Getter for property median statistic.
  * @return the median statistic
  */
  public Double getMedian()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_median);
  }

  /**
  * Setter for property median statistic.
  * @param median the median statistic to set
  */
  public void setMedian(Double median)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_median = median;
  }

  /**
  * Getter for property mode value statistic.
  * @return the mode value statistic
  */
  public Double getModeValue()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_modeValue);
  }

  /**
  * Setter for property mode value statistic.
  * @param modeValue the mode value statistic to set
  */
  public void setModeValue(Double modeValue)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_modeValue = modeValue;
  }

  /**
  * Getter for property STD (standard deviation) statistic.
  * @return the STD statistic
  */
  public Double getSTD()
  {
    return (m_statisticDataset==null?null:m_statisticDataset.m_STD);
  }

  /**
  * Setter for property STD (standard deviation) statistic.
  * @param STD the STD statistic to set
  */
  public void setSTD(Double STD)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_STD = STD;
  }

  /**
  * Getter for property histogram table name.
  * @return the histogram table name
  */
  public String getHistogramTableName()
  {
    // The histogram object is created with the statistics, so only the statistics check is needed
    // before reading its table name.
    return (m_statisticDataset==null?null:m_statisticDataset.m_histogram.m_tableName);
  }

  /**
  * Setter for property histogram table name.
  * @param tableName the table name data to set
  */
  public void setHistogramTableName(String tableName)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    m_statisticDataset.m_histogram.m_tableName = tableName;
  }

  /**
  * Getter for property histogram array list.
  * @return the histogram array list
  */
  protected Vector getHistogramVector()
  {
    if (m_statisticDataset==null)
      return null;
    else
    {
      // Flattens the cells into value, count pairs: cells (0, 10) and (1, 5) give [0.0, 10, 1.0,
      // 5]; with no cells the result is empty.
      Vector v = new Vector();
      Vector cells = m_statisticDataset.m_histogram.m_counts.m_cells;
      Double value = null;
      Integer count = null;
      for (int i=0; i<cells.size(); i++)
      {
        value = ((CellCountType)cells.elementAt(i)).m_value;
        count = ((CellCountType)cells.elementAt(i)).m_count;
        v.addElement(value);
        v.addElement(count);
      }
      return v;
    }
  }

  /**
  * Getter for property histogram data.
  * @return the histogram data
  */
  public GeorHistogram getHistogram()
  {
    if (m_statisticDataset==null)
      return null;
    else
    {
      Vector bins = m_statisticDataset.m_histogram.m_counts.m_cells;
      // The histogram is sized to the cell count and filled entry by entry in cell order.
      GeorHistogram histogram = new GeorHistogram(bins.size());
      for (int i=0; i<bins.size(); i++)
      {
        histogram.getValueAndCount()[i].setValue(((CellCountType)bins.elementAt(i)).m_value);
        // A cell whose count attribute failed to parse has a null count, and intValue then throws
        // NullPointerException.
        histogram.getValueAndCount()[i].setCount(((CellCountType)bins.elementAt(i)).m_count.intValue());
      }
      return histogram;
    }
  }

  /**
  * Setter for property histogram array list.
  * @param cells the histogram array list to set
  */
  protected void setHistogramVector(Vector cells)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();
    // Stores the given Vector itself, which must hold CellCountType objects, since the getters and
    // XML output cast to that type; it does not accept the flattened pairs that getHistogramVector
    // returns.
    m_statisticDataset.m_histogram.m_counts.m_cells = cells;
  }

  /**
  * Setter for property histogram data.
  * @param histogram the histogram data to set
  */
  public void setHistogram(GeorHistogram histogram)
  {
    if (m_statisticDataset==null)
      m_statisticDataset = new StatisticDatasetType();

    // Builds a new cell list from the histogram entries; the histogram table name is left
    // unchanged.
    Vector v = new Vector();
    // Each histogram entry becomes one cell holding its value and count.
    for (int i=0; i<histogram.getValueAndCount().length; i++)
    {
      CellCountType cell = new CellCountType();
      cell.m_value = new Double(histogram.getValueAndCount()[i].getCellValue());
      cell.m_count = new Integer((int)histogram.getValueAndCount()[i].getCount());
      v.add(cell);
    }
    // Replaces every existing cell; the previous list object is no longer referenced here.
    m_statisticDataset.m_histogram.m_counts.m_cells = v;
  }

  /**
  * Getter for property grayscale table name.
  * @return the grayscale table name
  */
  public String getGrayscaleTableName()
  {
    return (m_grayscale==null?null:m_grayscale.m_tableName);
  }

  /**
  * Setter for property grayscale table name.
  * @param tableName the table name data to set
  */
  public void setGrayscaleTableName(String tableName)
  {
    if (m_grayscale==null)
      m_grayscale = new GrayscaleType();
    m_grayscale.m_tableName = tableName;
  }

  /**
  * Getter for property grayscale vector.
  * @return the grayscale vector
  */
  protected Vector getGrayscaleVector()
  {
    // Flattens the gray cells into value, gray pairs, the same layout getHistogramVector uses for
    // counts.
    if (m_grayscale==null)
      return null;
    else
    {
      Vector v = new Vector();
      Vector cells = m_grayscale.m_grays.m_cells;
      Double value = null;
      Integer gray = null;
      for (int i=0; i<cells.size(); i++)
      {
        value = ((CellGrayType)cells.elementAt(i)).m_value;
        gray = ((CellGrayType)cells.elementAt(i)).m_gray;
        v.addElement(value);
        v.addElement(gray);
      }
      return v;
    }
  }

  /**
  * Getter for property grayscale data.
  * @return the grayscale data
  */
  public GeorGrayscale getGrayscale()
  {
    if (m_grayscale==null)
      return null;
    else
    {
      Vector vgray = m_grayscale.m_grays.m_cells;

      // The grayscale is sized to the cell count and filled in cell order.
      GeorGrayscale grayscale = new GeorGrayscale(vgray.size());
      for (int i=0; i<vgray.size(); i++)
      {
        grayscale.getGrayscale()[i].setCellValue(((CellGrayType)vgray.elementAt(i)).m_value);
        grayscale.getGrayscale()[i].setGray(((CellGrayType)vgray.elementAt(i)).m_gray);
      }
      return grayscale;
    }
  }

  /**
  * Setter for property grayscale array list.
  * @param cells the grayscale array list to set
  */
  protected void setGrayscaleVector(Vector cells)
  {
    if (m_grayscale==null)
      m_grayscale = new GrayscaleType();
    // Stores the given Vector itself; it must hold CellGrayType objects, not the flattened pairs
    // of getGrayscaleVector.
    m_grayscale.m_grays.m_cells = cells;
  }

  /**
  * Setter for property grayscale data.
  * @param grayscale the grayscale data to set
  */
  public void setGrayscale(GeorGrayscale grayscale)
  {
    // Creates the grayscale structure if needed, then replaces all its cells while keeping its
    // table name.
    if (m_grayscale==null)
      m_grayscale = new GrayscaleType();

    Vector v = new Vector();
    // Each grayscale entry becomes one cell holding its value and gray.
    for (int i=0; i<grayscale.getGrayscale().length; i++)
    {
      CellGrayType cell = new CellGrayType();
      cell.m_value = new Double(grayscale.getGrayscale()[i].getCellValue());
      cell.m_gray = new Integer(grayscale.getGrayscale()[i].getGray());
      v.add(cell);
    }
    m_grayscale.m_grays.m_cells = v;
  }

  /**
  * Getter for property colormap table name.
  * @return the colormap table name
  */
  public String getColormapTableName()
  {
    return (m_colormap==null?null:m_colormap.m_tableName);
  }

  /**
  * Setter for property colormap table name.
  * @param tableName the table name data to set
  */
  public void setColormapTableName(String tableName)
  {
    if (m_colormap==null)
      m_colormap = new ColormapType();
    m_colormap.m_tableName = tableName;
  }

  /**
  * Getter for property colormap data.
  * @return the colormap data
  */
  public GeorColormap getColormap()
  {
    // Null both when no colormap exists and when its cell vector is null.
    if (m_colormap==null)
      return null;

    Vector vcolormap = getColormapVector();
    if (vcolormap==null)
      return null;
    // the colormap vector holds five entries per cell: value, red, green, blue, alpha
    GeorColormap colormap = new GeorColormap(vcolormap.size()/5);
    GeorColormapEntry[] colormapEntries = colormap.getColormapEntries();
    // Entry i reads elements i*5 through i*5+4: with 10 elements, entry 1 reads indexes 5 to 9.
    // Any trailing elements beyond a multiple of five are ignored.
    for (int i=0; i<vcolormap.size()/5; i++)
    {
      colormapEntries[i].setCellValue((Double)vcolormap.elementAt(i*5));
      colormapEntries[i].setRed((Integer)vcolormap.elementAt(i*5+1));
      colormapEntries[i].setGreen((Integer)vcolormap.elementAt(i*5+2));
      colormapEntries[i].setBlue((Integer)vcolormap.elementAt(i*5+3));
      colormapEntries[i].setAlpha((Double)vcolormap.elementAt(i*5+4));
    }
    return colormap;
  }

  /**
  * Setter for property colormap data.
  * @param colormap the colormap table data to set
  */
  public void setColormap(GeorColormap colormap)
  {
    if (m_colormap==null)
      m_colormap = new ColormapType();

    // A null or empty colormap leaves any existing cells unchanged, though the colormap structure
    // is still created above.
    if (colormap==null||colormap.getColormapEntries()==null||colormap.getColormapEntries().length==0)
      ;
    else
    {
      GeorColormapEntry[] entries = colormap.getColormapEntries();
      Vector vcolors = new Vector();
      for (int i=0; i<entries.length; i++)
      {
        CellPseudoColorType color = new CellPseudoColorType();
        color.m_value = new Double(entries[i].getCellValue());
        color.m_red = new Integer(entries[i].getRed());
        color.m_green = new Integer(entries[i].getGreen());
        color.m_blue = new Integer(entries[i].getBlue());
        // Alpha is kept as an object and may be null; such a cell is written without an alpha
        // attribute.
        color.m_alpha = entries[i].getAlpha();
        vcolors.add(color);
      }
      // The new cell list replaces the old one through setColormapVector.
      setColormapVector(vcolors);
    }
  }

  /**
  * Getter for property colormap array list.
  * @return the colormap array list
  */
  protected Vector getColormapVector()
  {
    if (m_colormap==null)
      return null;
    else
    {
      // The cell vector is null only after setColormapVector(null); that case also returns null.
      if (m_colormap!=null&&m_colormap.m_colors!=null&&m_colormap.m_colors.m_cells!=null)
      {
        Vector v = new Vector();
        Vector cells = m_colormap.m_colors.m_cells;
        Double value = null;
        Integer red = null;
        Integer blue = null;
        Integer green = null;
        Double alpha = null;
        for (int i=0; i<cells.size(); i++)
        {
          // Fields are read in any order, but they are appended as value, red, green, blue, alpha,
          // the order getColormap relies on.
          value = ((CellPseudoColorType)cells.elementAt(i)).m_value;
          red = ((CellPseudoColorType)cells.elementAt(i)).m_red;
          blue = ((CellPseudoColorType)cells.elementAt(i)).m_blue;
          green = ((CellPseudoColorType)cells.elementAt(i)).m_green;
          alpha = ((CellPseudoColorType)cells.elementAt(i)).m_alpha;
          v.addElement(value);
          v.addElement(red);
          v.addElement(green);
          v.addElement(blue);
          v.addElement(alpha);
        }
        return v;
      }
      else
        return null;
    }
  }

  /**
  * Setter for property colormap array list.
  * @param cells the colormap array list to set
  */
  protected void setColormapVector(Vector cells)
  {
    // Stores the Vector itself; it must hold CellPseudoColorType objects for the getters, validate
    // and XML output.
    if (m_colormap==null)
      m_colormap = new ColormapType();
    m_colormap.m_colors.m_cells = cells;
  }

  /**
  * Getter for property VATName.
  * @return the VATName
  */
  public String getVATName()
  {
    return m_vatTableName;
  }

  /**
  * Setter for property VATName.
  * @param VATName the VATName to set
  */
  public void setVATName(String VATName)
  {
    m_vatTableName = VATName;
  }

  /**
  * Initialize values
  */
  protected void initialize()
  {
    // Only scalar fields are reset here; NODATA and the other nested structures are untouched, so
    // populateMetadata keeps earlier ones unless the node has a child that replaces them.
    m_layerNumber = null;
    m_layerDimensionOrdinate = null;
    m_layerID = null;
    m_description = null;
    m_bitmapMask = null;
    m_bitmapMaskDefault = false;
    m_vatTableName = null;
  }

  /**
  * Validate the metadata for update - no default missing values allowed
  * @return true for valid metadata
  * @exception GeoRasterException when validation fails
  */
  protected boolean validate() throws GeoRasterException
  {
    // Checks the three required scalar fields in order and throws on the first one missing;
    // description, bitmapMask, NODATA and the VAT name are optional and not checked.
    if (m_layerNumber==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerNumber");

    if (m_layerDimensionOrdinate==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerDimensionOrdinate");

    if (m_layerID==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerID");

    // Each present nested structure checks its own required values and throws GeoRasterException
    // on the first gap.
    if (m_scalingFunction!=null)
      m_scalingFunction.validate();
    if (m_binFunction!=null)
      m_binFunction.validate();
    if (m_statisticDataset!=null)
      m_statisticDataset.validate();
    if (m_grayscale!=null)
      m_grayscale.validate();
    if (m_colormap!=null)
      m_colormap.validate();
    return true;
  }

  /**
  * @return the metadata in XML format
  * @exception GeoRasterException when it fails to generate the XML string
  */
  protected String getXMLString(String tab) throws GeoRasterException
  {
    // tab is the indentation prefix for this element; each child line gets tab plus two spaces,
    // and nested types receive that deeper prefix.
    String xml = "";

    xml = xml + tab + "<" + m_name + ">\n";

    // Required fields are checked again while writing, so an exception can come midway, and the
    // partial string is discarded.
    if (m_layerNumber==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerNumber");
    else
      xml = xml + tab + "  <layerNumber>"+m_layerNumber.longValue()+"</layerNumber>\n";

    if (m_layerDimensionOrdinate==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerDimensionOrdinate");
    else
      xml = xml + tab + "  <layerDimensionOrdinate>" + m_layerDimensionOrdinate.longValue() +
         "</layerDimensionOrdinate>\n";

    // layerID, the table names and the VAT name are written as stored, without XML escaping; only
    // description text is escaped.
    if (m_layerID==null)
      throw new GeoRasterException("Invalid metadata::"+m_name+"::layerID");
    else
      xml = xml + tab + "  <layerID>"+m_layerID+"</layerID>\n";

    // Each description string becomes its own element, in list order, with its text escaped.
    if (m_description!=null&&m_description.size()>0)
      for (int i=0; i<m_description.size(); i++)
        xml = xml + tab + "  <description>"+StringEscapeUtils.escapeXml((String)m_description.elementAt(i))+"</description>\n";

    // Three cases: null omits the element, false with the default flag writes an empty element,
    // anything else writes "true" or "false".
    if (m_bitmapMask==null)
      ;
    else
      if (m_bitmapMask==false && m_bitmapMaskDefault==true)
        xml = xml + tab + "  <bitmapMask></bitmapMask>\n";
      else
        xml = xml + tab + "  <bitmapMask>"+m_bitmapMask.booleanValue()+"</bitmapMask>\n";

    // Child elements always follow this fixed order: NODATA, scalingFunction, binFunction,
    // statisticDataset, grayscale, colorMap, vatTableName.
    if (m_NODATA!=null)
      xml = xml + m_NODATA.getXMLString(tab+"  ");

    if (m_scalingFunction!=null)
      xml = xml + m_scalingFunction.getXMLString(tab+"  ");
    if (m_binFunction!=null)
      xml = xml + m_binFunction.getXMLString(tab+"  ");
    if (m_statisticDataset!=null)
      xml = xml + m_statisticDataset.getXMLString(tab+"  ");
    if (m_grayscale!=null)
      xml = xml + m_grayscale.getXMLString(tab+"  ");
    if (m_colormap!=null)
      xml = xml + m_colormap.getXMLString(tab+"  ");
    if (m_vatTableName!=null)
      xml = xml + tab + "  <vatTableName>" + m_vatTableName + "</vatTableName>\n";
    xml = xml + tab + "</" + m_name + ">\n";
    return xml;
  }

  /**
  * Populate the metadata with values from a DOM tree node
  * @param node DOM tree node
  */
  protected void populateMetadata(Node node) 
  {
    // initialize runs before the null check, so a null node still clears the scalar fields and
    // leaves m_description null.
    initialize();

    if (node==null)
      return;

    // The node must be an Element; any other node type throws ClassCastException here.
    Element ele = (Element)node;
    NodeList nl = ele.getChildNodes();
    Element child;
    String name;
    String value;
    // A fresh description list is made for each parse, so descriptions from an earlier parse never
    // mix with new ones.
    m_description = new Vector();
    for (int i=0; i<nl.getLength(); i++)
    {
      // Text, comment and other non-element children between the tags are skipped.
      if (nl.item(i) instanceof Element)
      {
        child = (Element)nl.item(i);
        name = child.getNodeName();
        // Only the first child node's value is taken as the text; an element with no children
        // yields null.
        value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
        // Each child is parsed in its own try block, so a bad value such as layerNumber "abc"
        // leaves that field null and parsing moves on to the next child.
        try
        {
          // Element names match without regard to case and unknown names are ignored; a repeated
          // element overwrites the earlier one, except description, which appends.
          if (name.equalsIgnoreCase("layerNumber"))
            m_layerNumber = new Integer(value);
          else if (name.equalsIgnoreCase("layerDimensionOrdinate"))
            m_layerDimensionOrdinate = new Integer(value);
          else if (name.equalsIgnoreCase("layerID"))
            m_layerID = value;
          else if (name.equalsIgnoreCase("description"))
            m_description.add(value);
          else if (name.equalsIgnoreCase("bitmapMask"))
          {
            // An empty bitmapMask becomes false with the default flag set, so it is written back
            // empty; any text other than "true", in any case, reads as false.
            if (value==null)
            {
              m_bitmapMaskDefault = true;
              m_bitmapMask = new Boolean(false);
            }
            else
              m_bitmapMask = new Boolean(value);
          }
          else if (name.equalsIgnoreCase("NODATA"))
          {
            // Each compound child gets a fresh object, replacing any structure left from an
            // earlier parse or setter.
            m_NODATA = new NODATAType();
            m_NODATA.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("scalingFunction"))
          {
            m_scalingFunction = new ScalingFunctionType();
            m_scalingFunction.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("binFunction"))
          {
            m_binFunction = new BinFunctionType();
            m_binFunction.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("statisticDataset"))
          {
            m_statisticDataset = new StatisticDatasetType();
            m_statisticDataset.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("grayscale"))
          {
            m_grayscale = new GrayscaleType();
            m_grayscale.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("colorMap"))
          {
            m_colormap = new ColormapType();
            m_colormap.populateMetadata(child);
          }
          else if (name.equalsIgnoreCase("vatTableName"))
            m_vatTableName = value;
        }
        catch (Exception e)
        {
          // The exception is only printed when the debug flag is on; otherwise it is dropped
          // silently.
          if (JGeoRaster.m_debug)
            e.printStackTrace();
        }
      }
    } 
  }

  // internal structures for metadata
  class NODATAType
  {
    /**
     * Holds Double objects for single NODATA values, in document order.
     */
    Vector m_value;
    /**
     * Holds ExtentType objects, each a NODATA range.
     */
    Vector m_range;
    Boolean m_mask;

    NODATAType()
    {
      m_value = new Vector();
      m_range = new Vector();
      m_mask = null;
    }

    /**
     * Both lists are emptied first, so parsing replaces rather than adds to earlier values; the
     * mask is not reset.
     */
    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      m_value.removeAllElements();
      m_range.removeAllElements();

      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // An empty or non-numeric value throws and that child is skipped; a mask text other
            // than "true", in any case, reads as false.
            if (name.equalsIgnoreCase("value"))
              m_value.addElement(new Double(value));
            else if (name.equalsIgnoreCase("range"))
            {
              ExtentType extentType = new ExtentType("range");
              extentType.populateMetadata(child);
              m_range.addElement(extentType);
            }
            else if (name.equalsIgnoreCase("mask"))
              m_mask = new Boolean(value);
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }

    /**
     * The NODATA element is written even when it has no values, ranges or mask.
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = tab + "<NODATA>\n";

      // Values are written with Double's text form, so -9999 becomes "-9999.0".
      if (m_value!=null&&m_value.size()>0)
        for (int i=0; i<m_value.size(); i++)
          xml = xml + tab + "  <value>" + ((Double)m_value.elementAt(i)).doubleValue() + "</value>\n";
      if (m_range!=null&&m_range.size()>0)
        for (int i=0; i<m_range.size(); i++)
          xml = xml + ((ExtentType)m_range.elementAt(i)).getXMLString(tab+"  ");
      if (m_mask!=null)
        xml = xml + tab + "  <mask>" + m_mask.booleanValue() + "</mask>\n";

      xml = xml + tab + "</NODATA>\n";

      return xml;
    }
  }

  /**
   * The four coefficients each carry a default flag recording that the parsed element was empty.
   */
  class ScalingFunctionType
  {
    Double m_a0;
    boolean m_a0Default;
    Double m_a1;
    boolean m_a1Default;
    Double m_b0;
    boolean m_b0Default;
    Double m_b1;
    boolean m_b1Default;

    ScalingFunctionType()
    {
      m_a0 = null; 
      m_a0Default = false;
      m_a1 = null;
      m_a1Default = false;
      m_b0 = null; 
      m_b0Default = false;
      m_b1 = null;
      m_b1Default = false;
    }

    /**
     * All four coefficients are required, and the first missing one throws.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_a0==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::a0");
      if (m_a1==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::a1");
      if (m_b0==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::b0");
      if (m_b1==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::b1");
      return true;
    }

    /**
     * An element is written empty only when its default flag is set and the value still equals its
     * default, 1 for a0 and b0, 0 for a1 and b1. For example, a parsed empty a1 gives 0.0 with the
     * flag and is written back as an empty element, but after a1 is set to 0.5 it is written as
     * "0.5".
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<scalingFunction>\n";

      if (m_a0==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::a0");
      else
        if (m_a0.doubleValue()==1 && m_a0Default)
          xml = xml + tab + "  <a0></a0>\n";
        else
          xml = xml + tab + "  <a0>" + m_a0.doubleValue() + "</a0>\n";

      if (m_a1==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::a1");
      else
        if (m_a1.doubleValue()==0 && m_a1Default)
          xml = xml + tab + "  <a1></a1>\n";
        else
          xml = xml + tab + "  <a1>" + m_a1.doubleValue() + "</a1>\n";

      if (m_b0==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::b0");
      else
        if (m_b0.doubleValue()==1 && m_b0Default)
          xml = xml + tab + "  <b0></b0>\n";
        else
          xml = xml + tab + "  <b0>" + m_b0.doubleValue() + "</b0>\n";

      if (m_b1==null)
        throw new GeoRasterException("Invalid metadata::scalingFunction+::b1");
      else
        if (m_b1.doubleValue()==0 && m_b1Default)
          xml = xml + tab + "  <b1></b1>\n";
        else
          xml = xml + tab + "  <b1>" + m_b1.doubleValue() + "</b1>\n";

      xml = xml + tab + "</scalingFunction>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Empty a0 and b0 elements take 1.0 and empty a1 and b1 take 0.0, each with its
            // default flag, matching the checks in getXMLString.
            if (name.equalsIgnoreCase("a0"))
            {
              if (value==null)
              {
                m_a0 = new Double(1.0);
                m_a0Default = true;
              }
              else
                m_a0 = new Double(value);
            }
            else if (name.equalsIgnoreCase("a1"))
            {
              if (value==null)
              {
                m_a1 = new Double(0.0);
                m_a1Default = true;
              }
              else
                m_a1 = new Double(value);
            }
            else if (name.equalsIgnoreCase("b0"))
            {
              if (value==null)
              {
                m_b0 = new Double(1.0);
                m_b0Default = true;
              }
              else
                m_b0 = new Double(value);
            }
            else if (name.equalsIgnoreCase("b1"))
            {
              if (value==null)
              {
                m_b1 = new Double(0.0);
                m_b1Default = true;
              }
              else
                m_b1 = new Double(value);
            }
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  class BinFunctionType
  {
    /**
     * Read from and written to the type attribute of the binFunction element, not a child element.
     */
    String m_binType; // attribute
    SegmentationDataType m_binFunctionData; 
    String m_binTableName;

    BinFunctionType()
    {
      // The segmentation data is created up front so that populateMetadata and the getters can
      // fill and read it in place.
      m_binFunctionData = new SegmentationDataType("binFunctionData");
    }

    /**
     * The data object is always present from the constructor; its own validate runs, then a table
     * name is required.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_binFunctionData==null)
        throw new GeoRasterException("Invalid metadata::binFunction::binFunctionData");
      m_binFunctionData.validate();
      if (m_binTableName==null)
        throw new GeoRasterException("Invalid metadata::binFunction::binTableName");
      return true;
    }

    /**
     * The type attribute is emitted when set, followed by the data and the table name.
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      // The type attribute is omitted when the bin type is null or empty.
      xml = xml + tab + "<binFunction" +
         (m_binType==null||m_binType.length()==0?"":" type=\"" + m_binType + "\"") + ">\n";

      if (m_binFunctionData==null)
        throw new GeoRasterException("Invalid metadata::binFunction::binFunctionData");
      else
        xml = xml + m_binFunctionData.getXMLString(tab+"  ");

      if (m_binTableName==null)
        throw new GeoRasterException("Invalid metadata::binFunction::binTableName");
      else
        xml = xml + tab + "  <binTableName>" + m_binTableName + "</binTableName>\n";

      xml = xml + tab + "</binFunction>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      // DOM getAttribute returns an empty string for a missing attribute, which getXMLString then
      // omits, so an absent type round-trips as absent.
      m_binType = ele.getAttribute("type");

      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            if (name.equalsIgnoreCase("binFunctionData"))
              m_binFunctionData.populateMetadata(child);
            else if (name.equalsIgnoreCase("binTableName"))
              m_binTableName = value;
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Describes the sampling window of the statistics: an origin cell coordinate plus a height in
   * rows and a width in columns.
   */
  class RectangularWindowType
  {
    CellCoordinateType m_origin;
    Integer m_rowHeight;
    Integer m_columnWidth;

    RectangularWindowType()
    {
      // The origin is created with its element name up front so parsing and the sampling window
      // setters can fill it in place.
      m_origin = new CellCoordinateType("origin");
    }

    /**
     * The origin validates itself, then both the row height and the column width must be set.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_origin==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::origin");
      else
        m_origin.validate();
      if (m_rowHeight==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::rowHeight");
      if (m_columnWidth==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::columnWidth");
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<samplingWindow>\n";

      if (m_origin==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::origin");
      else
        xml = xml + m_origin.getXMLString(tab+"  ");
      if (m_rowHeight==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::rowHeight");
      else
        xml = xml + tab + "  <rowHeight>" + m_rowHeight.longValue() + "</rowHeight>\n";
      if (m_columnWidth==null)
        throw new GeoRasterException("Invalid metadata::samplingWindow::columnWidth");
      else
        xml = xml + tab + "  <columnWidth>" + m_columnWidth.longValue() + "</columnWidth>\n";
      xml = xml + tab + "</samplingWindow>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // The origin element is parsed into the existing origin object rather than a new one.
            if (name.equalsIgnoreCase("origin"))
              m_origin.populateMetadata(child);
            else if (name.equalsIgnoreCase("rowHeight"))
              m_rowHeight = new Integer(value);
            else if (name.equalsIgnoreCase("columnWidth"))
              m_columnWidth = new Integer(value);
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * The value and count are read from attributes and written as attributes by getXMLString.
   */
  class CellCountType
  {
    /**
     * Both fields stay null until parsed or set; validate and getXMLString require both.
     */
    Double m_value; // attribute
    Integer m_count; // attribute
  
    boolean validate() throws GeoRasterException
    {
      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::cell::value");
      if (m_count==null)
        throw new GeoRasterException("Invalid metadata::cell::count");
      return true;
    }

    /**
     * Writes one self-closing cell with attributes: value 3 and count 12 give <cell value="3.0"
     * count="12" />.
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<cell ";

      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::cell::value");
      else
        xml = xml + "value=\"" + m_value.doubleValue() + "\" ";
      if (m_count==null)
        throw new GeoRasterException("Invalid metadata::cell::count");
      else
        xml = xml + "count=\"" + m_count.longValue() + "\" ";
      xml = xml + "/>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      try
      {
        // Both attributes are parsed in one try block: a missing attribute reads as an empty
        // string and throws, and a failure on value leaves count unread, while a failure on count
        // leaves value set.
        m_value = new Double(ele.getAttribute("value"));
        m_count = new Integer(ele.getAttribute("count"));
      }
      catch (Exception e)
      {
        if (JGeoRaster.m_debug)
          e.printStackTrace();
      }
    }
  }

  class RasterCountType
  {
    Vector m_cells;
  
    RasterCountType()
    {
      m_cells = new Vector();
    }

    /**
     * At least one cell is required, and every cell must pass its own validate.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::histogram::counts");
      for (int i=0; i<m_cells.size(); i++)
        ((CellCountType)m_cells.elementAt(i)).validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<counts>\n";

      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::histogram::counts");
      else
        for (int i=0; i<m_cells.size(); i++)
          xml = xml + ((CellCountType)m_cells.elementAt(i)).getXMLString(tab+"  ");
        xml = xml + tab + "</counts>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      // Existing cells are cleared first, so a parse replaces the list.
      m_cells.removeAllElements();
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // A cell is added even when its attributes failed to parse, since CellCountType
            // catches its own errors and leaves the bad fields null.
            if (name.equalsIgnoreCase("cell"))
            {
              CellCountType cell = new CellCountType();
              cell.populateMetadata(child);
              m_cells.addElement(cell);
            }
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  class HistogramType
  {
    RasterCountType m_counts;
    String m_tableName;
  
    HistogramType()
    {
      // The counts object is always created here and never replaced, so the histogram always
      // writes and validates a counts element.
      m_counts = new RasterCountType();
    }

    boolean validate() throws GeoRasterException
    {
      if (m_counts==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::histogram");
      // Because counts are always present, a histogram needs at least one cell even when a table
      // name is set.
      if (m_counts!=null)
        m_counts.validate();
      return true;
    }

    /**
     * Writes the counts and then the table name when one is set.
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<histogram>\n";

      if (m_counts==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::histogram");
      if (m_counts!=null)
        xml = xml + m_counts.getXMLString(tab+"  ");
      if (m_tableName!=null)
        xml = xml + tab + "  <tableName>" + m_tableName + "</tableName>\n";
      xml = xml + tab + "</histogram>\n";

      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Counts are parsed into the existing counts object, whose own parse clears old cells
            // first.
            if (name.equalsIgnoreCase("counts"))
              m_counts.populateMetadata(child);
            else if (name.equalsIgnoreCase("tableName"))
              m_tableName = value;
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  class StatisticDatasetType
  {
    Integer m_samplingFactor;
    /**
     * Set when a parsed samplingFactor element was empty, so it can be written back empty.
     */
    boolean m_samplingFactorDefault;
    RectangularWindowType m_samplingWindow;
    Double m_min;
    Double m_max;
    Double m_mean;
    Double m_median;
    Double m_modeValue;
    Double m_STD; // standard deviation
    HistogramType m_histogram;

    /**
     * The sampling window and histogram are created up front, so validate and getXMLString always
     * reach them; the statistic values start null and are all required.
     */
    StatisticDatasetType()
    {
      m_samplingFactor = null; 
      m_samplingFactorDefault = false;
      m_samplingWindow = new RectangularWindowType();
      m_min = null; 
      m_max = null; 
      m_mean = null;
      m_median = null; 
      m_modeValue = null; 
      m_STD = null; 
      m_histogram = new HistogramType();
    }
  
    /**
     * Checks samplingFactor, the window, min, max, mean, median, modeValue and STD in that order,
     * stopping at the first missing one, then validates the histogram.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_samplingFactor==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::samplingFactor");
      if (m_samplingWindow==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::samplingWindow");
      else
        m_samplingWindow.validate();
      if (m_min==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::min");
      if (m_max==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::max");
      if (m_mean==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::mean");
      if (m_median==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::median");
      if (m_modeValue==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::modeValue");
      if (m_STD==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::STD");
      if (m_histogram!=null) 
        m_histogram.validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<statisticDataset>\n";

      // An empty element is written only when the factor still equals 1 and its default flag is
      // set; any other factor is written as a number.
      if (m_samplingFactor==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::samplingFactor");
      else
        if (m_samplingFactor.longValue()==1 && m_samplingFactorDefault)
          xml = xml + tab + "  <samplingFactor></samplingFactor>\n";
        else
          xml = xml + tab + "  <samplingFactor>" + m_samplingFactor.longValue() + "</samplingFactor>\n";

      if (m_samplingWindow==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::samplingWindow");
      else
        xml = xml + m_samplingWindow.getXMLString(tab+"  ");

      if (m_min==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::min");
      else
        xml = xml + tab + "  <min>" + m_min.doubleValue() + "</min>\n";

      if (m_max==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::max");
      else
        xml = xml + tab + "  <max>" + m_max.doubleValue() + "</max>\n";

      if (m_mean==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::mean");
      else
        xml = xml + tab + "  <mean>" + m_mean.doubleValue() + "</mean>\n";

      if (m_median==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::median");
      else
        xml = xml + tab + "  <median>" + m_median.doubleValue() + "</median>\n";

      if (m_modeValue==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::modeValue");
      else
        xml = xml + tab + "  <modeValue>" + m_modeValue.doubleValue() + "</modeValue>\n";

      if (m_STD==null)
        throw new GeoRasterException("Invalid metadata::statisticDataset::STD");
      else
        xml = xml + tab + "  <STD>" + m_STD.doubleValue() + "</STD>\n";

      if (m_histogram!=null)
        xml = xml + m_histogram.getXMLString(tab+"  ");

      xml = xml + tab + "</statisticDataset>\n";

      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // An empty samplingFactor element reads as 1 with the default flag set; other values
            // must parse as an Integer or the child is skipped.
            if (name.equalsIgnoreCase("samplingFactor"))
            {
              if (value==null)
              {
                m_samplingFactor = new Integer(1); 
                m_samplingFactorDefault = true;
              }
              else
                m_samplingFactor = new Integer(value);
            }
            else if (name.equalsIgnoreCase("samplingWindow"))
              m_samplingWindow.populateMetadata(child);
            else if (name.equalsIgnoreCase("min"))
              m_min = new Double(value);
            else if (name.equalsIgnoreCase("max"))
              m_max = new Double(value);
            else if (name.equalsIgnoreCase("mean"))
              m_mean = new Double(value);
            else if (name.equalsIgnoreCase("median"))
              m_median = new Double(value);
            else if (name.equalsIgnoreCase("modeValue"))
              m_modeValue = new Double(value);
            else if (name.equalsIgnoreCase("STD"))
              m_STD = new Double(value);
            else if (name.equalsIgnoreCase("histogram"))
              m_histogram.populateMetadata(child);
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * The value and gray are read from attributes and written as attributes.
   */
  class CellGrayType
  {
    /**
     * Both fields are attributes of a cell element; exception messages include the outer m_name.
     */
    Double m_value; // attribute
    Integer m_gray; // attribute
  
    boolean validate() throws GeoRasterException
    {
      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::cell::value");
      if (m_gray==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::cell::gray");
      return true;
    }

    /**
     * Writes one self-closing cell: value 2 and gray 128 give <cell value="2.0" gray="128" />.
     */
    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<cell ";

      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::cell::value");
      else
        xml = xml + "value=\"" + m_value.doubleValue() + "\" ";
      if (m_gray==null)
        throw new GeoRasterException("Invalid metadata::"+m_name+"::cell::gray");
      else
        xml = xml + "gray=\"" + m_gray.intValue() + "\" ";
      xml = xml + "/>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      try
      {
        // As with count cells, value is parsed first, so a bad value leaves gray unread and a bad
        // gray leaves only gray null.
        m_value = new Double(ele.getAttribute("value"));
        m_gray = new Integer(ele.getAttribute("gray"));
      }
      catch (Exception e)
      {
        if (JGeoRaster.m_debug)
          e.printStackTrace();
      }
    }
  }

  class RasterGrayType
  {
    Vector m_cells;
  
    RasterGrayType()
    {
      m_cells = new Vector();
    }

    /**
     * At least one gray cell is required, and each cell must pass its own validate.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::grays::cell");
      for (int i=0; i<m_cells.size(); i++)
        ((CellGrayType)m_cells.elementAt(i)).validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<grays>\n";

      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::grays::cell");
      else
        for (int i=0; i<m_cells.size(); i++)
          xml = xml + ((CellGrayType)m_cells.elementAt(i)).getXMLString(tab+"  ");
      xml = xml + tab + "</grays>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      // Existing gray cells are cleared before the new ones are read.
      m_cells.removeAllElements();
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Cells whose attributes failed to parse are still added, with the bad fields left
            // null.
            if (name.equalsIgnoreCase("cell"))
            {
              CellGrayType cell = new CellGrayType();
              cell.populateMetadata(child);
              m_cells.addElement(cell);
            }
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Holds either inline gray cells, a table name, or both; the grays object is always present from
   * the constructor.
   */
  class GrayscaleType
  {
    RasterGrayType m_grays;
    String m_tableName;

    GrayscaleType()
    {
      m_grays = new RasterGrayType();
    }

    boolean validate() throws GeoRasterException
    {
      if (m_grays==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::grayScale");
      if (m_grays!=null)
        m_grays.validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      // Writes the tag as grayScale; the outer parser matches grayscale without regard to case, so
      // the written form is read back.
      xml = xml + tab + "<grayScale>\n";

      if (m_grays==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::grayScale");
      if (m_grays!=null)
        xml = xml + m_grays.getXMLString(tab+"  ");
      if (m_tableName!=null)
        xml = xml + tab + "  <tableName>" + m_tableName + "</tableName>\n";
      xml = xml + tab + "</grayScale>\n";

      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Gray cells are parsed into the existing grays object, replacing its previous cells.
            if (name.equalsIgnoreCase("grays"))
              m_grays.populateMetadata(child);
            else if (name.equalsIgnoreCase("tableName"))
              m_tableName = value;
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * One colormap entry: the cell value, red, green, blue and an optional alpha.
   */
  class CellPseudoColorType
  {
    Double m_value;
    Integer m_red;
    Integer m_green;
    Integer m_blue;
    Double m_alpha;
  
    CellPseudoColorType()
    {
      m_value = null;
      m_red = null;
      m_green = null;
      m_blue = null;
      m_alpha = null;
    }

    /**
     * Value, red, green and blue are required; alpha is not checked.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::cell::value");
      if (m_red==null)
        throw new GeoRasterException("Invalid metadata::cell::red");
      if (m_green==null)
        throw new GeoRasterException("Invalid metadata::cell::green");
      if (m_blue==null)
        throw new GeoRasterException("Invalid metadata::cell::blue");
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<cell ";

      // Whole numbers are written without a fraction: value 5.0 gives "5" and 5.5 gives "5.5".
      // Alpha below uses the same rule.
      if (m_value==null)
        throw new GeoRasterException("Invalid metadata::cell::value");
      else
        if (m_value.doubleValue()==m_value.longValue())
          xml = xml + "value=\"" + m_value.longValue() + "\" ";
        else
          xml = xml + "value=\"" + m_value.doubleValue() + "\" ";
      if (m_red==null)
        throw new GeoRasterException("Invalid metadata::cell::red");
      else
        xml = xml + "red=\"" + m_red.intValue() + "\" ";
      if (m_green==null)
        throw new GeoRasterException("Invalid metadata::cell::green");
      else
        xml = xml + "green=\"" + m_green.intValue() + "\" ";
      if (m_blue==null)
        throw new GeoRasterException("Invalid metadata::cell::blue");
      else
        xml = xml + "blue=\"" + m_blue.intValue() + "\" ";
      // Alpha is written only when set; a null alpha simply omits the attribute.
      if (m_alpha!=null)
      {
        if (m_alpha.doubleValue()==m_alpha.longValue())
          xml = xml + "alpha=\"" + m_alpha.longValue() + "\" ";
        else
          xml = xml + "alpha=\"" + m_alpha.doubleValue() + "\" ";
      }

      xml = xml + "/>\n";

      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      try
      {
        // Attributes are read by exact, case-sensitive name, unlike element names elsewhere, and
        // unknown attributes are ignored.
        NamedNodeMap attr = ele.getAttributes();
        for (int i=0; i<attr.getLength(); i++)
        {
          // A parse failure in one attribute ends the loop, leaving any attributes after it in the
          // map unread.
          if (attr.item(i).getNodeName().equals("value"))
            m_value = new Double(attr.item(i).getNodeValue());
          else if (attr.item(i).getNodeName().equals("red"))
            m_red = new Integer(attr.item(i).getNodeValue());
          else if (attr.item(i).getNodeName().equals("green"))
            m_green = new Integer(attr.item(i).getNodeValue());
          else if (attr.item(i).getNodeName().equals("blue"))
            m_blue = new Integer(attr.item(i).getNodeValue());
          else if (attr.item(i).getNodeName().equals("alpha"))
            m_alpha = new Double(attr.item(i).getNodeValue());
        }
      }
      catch (Exception e)
      {
        if (JGeoRaster.m_debug)
          e.printStackTrace();
      }
    }
  }

  class RasterPseudoColorType
  {
    Vector m_cells;
  
    RasterPseudoColorType()
    {
      m_cells = new Vector();
    }

    /**
     * At least one color cell is required, and each must pass its own validate.
     */
    boolean validate() throws GeoRasterException
    {
      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::colors::cell");
      for (int i=0; i<m_cells.size(); i++)
        ((CellPseudoColorType)m_cells.elementAt(i)).validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      xml = xml + tab + "<colors>\n";

      if (m_cells==null||m_cells.size()==0)
        throw new GeoRasterException("Invalid metadata::colors::cell");
      else
        for (int i=0; i<m_cells.size(); i++)
          xml = xml + ((CellPseudoColorType)m_cells.elementAt(i)).getXMLString(tab+"  ");
      xml = xml + tab + "</colors>\n";
      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      // Existing color cells are cleared before the new ones are read.
      m_cells.removeAllElements();
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Cells are kept in document order, which is also the order in which getColormapVector
            // flattens them.
            if (name.equalsIgnoreCase("cell"))
            {
              CellPseudoColorType cell = new CellPseudoColorType();
              cell.populateMetadata(child);
              m_cells.addElement(cell);
            }
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Holds inline color cells, a table name, or both; the colors object is created up front, so it
   * is always written and validated.
   */
  class ColormapType
  {
    RasterPseudoColorType m_colors;
    String m_tableName;

    ColormapType()
    {
      m_colors = new RasterPseudoColorType();
    }

    boolean validate() throws GeoRasterException
    {
      if (m_colors==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::colormap");
      if (m_colors!=null)
        m_colors.validate();
      return true;
    }

    String getXMLString(String tab) throws GeoRasterException
    {
      String xml = "";

      // Writes the tag as colorMap, the spelling the outer parser matches.
      xml = xml + tab + "<colorMap>\n";

      if (m_colors==null&&m_tableName==null)
        throw new GeoRasterException("Invalid metadata::colormap");
      if (m_colors!=null)
        xml = xml + m_colors.getXMLString(tab+"  ");
      if (m_tableName!=null)
        xml = xml + tab + "  <tableName>" + m_tableName + "</tableName>\n";
      xml = xml + tab + "</colorMap>\n";

      return xml;
    }

    void populateMetadata(Node node) throws GeoRasterException
    {
      Element ele = (Element)node;
      NodeList nl = ele.getChildNodes();
      Element child;
      String name;
      String value;
      for (int i=0; i<nl.getLength(); i++)
      {
        if (nl.item(i) instanceof Element)
        {
          child = (Element)nl.item(i);
          name = child.getNodeName();
          value = child.getFirstChild()==null?null:child.getFirstChild().getNodeValue();
          try
          {
            // Colors are parsed into the existing colors object, whose own parse clears old cells
            // first.
            if (name.equalsIgnoreCase("colors"))
              m_colors.populateMetadata(child);
            else if (name.equalsIgnoreCase("tableName"))
              m_tableName = value;
          }
          catch (Exception e)
          {
            if (JGeoRaster.m_debug)
              e.printStackTrace();
          }
        }
      }
    }
  }                             

}
