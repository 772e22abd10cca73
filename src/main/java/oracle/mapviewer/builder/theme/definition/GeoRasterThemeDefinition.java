/*
 * Reads and writes the GeoRaster part of a theme's styling_rules XML on top of the shared rules
 * definition. setDefinition first lets the shared part read the document. It then takes the raster
 * selection, polygon mask, NODATA, alpha band and reprojection settings from the root element's
 * attributes, and the image operations and bitmap masks from nested elements. getAttributes and
 * getElements turn the same fields back into XML text, which the shared getDefinition places on
 * the root element and after the rules. Blank attributes are read as null, and null fields are
 * left out when writing, so a read followed by a write keeps only the values that were set.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the abstraction of a GeoRaster theme: the common
 * styling_rules XML plus the raster selection (id and raster data table,
 * pyramid, bands), polygon mask, image operations, bitmap masks, NODATA
 * transparency, alpha band and reprojection settings.
 */
public class GeoRasterThemeDefinition extends RulesThemeDefinition
{
  /**
   * The raster id is kept as text, as it was read; it is written back unchanged and never checked
   * to be a number.
   */
  private String rasterId = null;
  private String rasterTable = null;
  private String rasterPyramid = null;
  private String rasterBands = null;
  private String polygonMask = null;
  private String polygonMaskSRID = null;
  /**
   * Operation names in document order; null when no operation element has a non-blank name.
   */
  private String[] operationNames = null;
  /**
   * Maps an operation name to a Hashtable of lower-cased parameter names and their values; null
   * when no operation had a usable parameter.
   */
  private Hashtable operationParameters = null;
  /**
   * Null when no mask element could be read in full.
   */
  private GeoRasterBitmapMask[] bitmapMasks = null;
  private boolean nodataTransparent = false;
  /**
   * -1 stands for no alpha band; only values of zero or more are written by getAttributes.
   */
  private int alphaBand = -1;
  private String reprojectionMode = null;
  private boolean filterReprojection = false;

  /**
   * For a new theme with no base table; the kind is the GeoRaster type, with theme type
   * "georaster".
   */
  public GeoRasterThemeDefinition()
  {
    super(GEORASTER_TYPE, "georaster");
  }

  public GeoRasterThemeDefinition(String tableName, String columnName)
  {
    super(tableName, columnName, GEORASTER_TYPE, "georaster");
  }

  /**
   * Sets the definition of a theme, reading the GeoRaster parts as well.
   */
  public boolean setDefinition(String definition)
  {
    // The shared part is set first; if it fails, or if this second parse fails, false is returned
    // and every GeoRaster field keeps its earlier value.
    XMLDOMParser p1 = new XMLDOMParser();
    if (setCommonDefinition(definition) == null || !p1.parse(definition))
      return false;
    Node topNode = p1.getElementNode("styling_rules");
    // Each attribute goes through nonBlank, so a missing, empty or all-space value becomes null
    // and any other value is trimmed; raster_pyramid=" 2 " gives "2".
    rasterTable = nonBlank(XMLDOMParser.getAttribute(topNode, "raster_table"));
    rasterId = nonBlank(XMLDOMParser.getAttribute(topNode, "raster_id"));
    rasterPyramid = nonBlank(XMLDOMParser.getAttribute(topNode, "raster_pyramid"));
    rasterBands = nonBlank(XMLDOMParser.getAttribute(topNode, "raster_bands"));
    polygonMask = nonBlank(XMLDOMParser.getAttribute(topNode, "polygon_mask"));
    polygonMaskSRID = nonBlank(XMLDOMParser.getAttribute(topNode, "polygon_mask_srid"));
    String s = nonBlank(XMLDOMParser.getAttribute(topNode, "transparent_nodata"));
    // Only the text true, in any case, turns transparency on; a missing value or "yes" leaves it
    // false.
    nodataTransparent = s != null && s.equalsIgnoreCase("true");
    // Reset before reading, so that a band from an earlier definition does not survive when this
    // one has no alpha_band.
    alphaBand = -1;
    s = nonBlank(XMLDOMParser.getAttribute(topNode, "alpha_band"));
    if (s != null)
    {
      // A non-integer value such as "red" falls back to -1, the same as having no alpha band.
      try { alphaBand = Integer.parseInt(s); } catch (NumberFormatException e) { alphaBand = -1; }
    }
    reprojectionMode = nonBlank(XMLDOMParser.getAttribute(topNode, "reproj_mode"));
    s = nonBlank(XMLDOMParser.getAttribute(topNode, "filter_reproj"));
    // As with transparent_nodata, only a case-insensitive true turns filtering on.
    filterReprojection = s != null && s.equalsIgnoreCase("true");

    // image operations: <operations><operation name=".."><parameter name=".." value=".."/>
    operationNames = null;
    operationParameters = null;
    // Both operation fields were cleared first, so a definition without an operations element
    // drops any earlier operations.
    if (p1.getElementNode("operations") != null)
    {
      // Once an operations element exists, the operation elements are taken from the whole parsed
      // document.
      NodeList ops = p1.getElementNodes("operation");
      ArrayList names = new ArrayList();
      Hashtable params = new Hashtable();
      for (int k = 0; ops != null && k < ops.getLength(); k++)
      {
        String opName = nonBlank(XMLDOMParser.getAttribute(ops.item(k), "name"));
        // An operation without a non-blank name is skipped, together with its parameters.
        if (opName == null)
          continue;
        // A repeated name is listed twice, while its parameter map is replaced by the later one's
        // when that one has parameters.
        names.add(opName);
        Hashtable op = new Hashtable();
        NodeList children = ops.item(k).getChildNodes();
        for (int j = 0; j < children.getLength(); j++)
        {
          // Any child with both a non-blank name and a non-blank value counts as a parameter; the
          // name is lower-cased, so name="Gamma" is stored under "gamma", and a repeated name
          // keeps its last value.
          String pName = nonBlank(XMLDOMParser.getAttribute(children.item(j), "name"));
          String pValue = nonBlank(XMLDOMParser.getAttribute(children.item(j), "value"));
          if (pName != null && pValue != null)
            op.put(pName.toLowerCase(), pValue);
        }
        // An operation with no usable parameter stays in the names but gets no map entry.
        if (op.size() > 0)
          params.put(opName, op);
      }
      if (names.size() > 0)
        operationNames = (String[])names.toArray(new String[names.size()]);
      // Left null, rather than empty, when no operation had a parameter.
      if (params.size() > 0)
        operationParameters = params;
    }

    // bitmap masks: <bitmap_masks><mask raster_id raster_table layers zeromapping onemapping/>
    bitmapMasks = null;
    // The masks were cleared first, so a definition without bitmap_masks drops any earlier masks.
    if (p1.getElementNode("bitmap_masks") != null)
    {
      NodeList masks = p1.getElementNodes("mask");
      ArrayList list = new ArrayList();
      for (int k = 0; masks != null && k < masks.getLength(); k++)
      {
        Node m = masks.item(k);
        // Any exception while building one mask, such as a non-integer raster_id or layer, drops
        // only that mask, and the loop goes on with the next.
        try
        {
          GeoRasterBitmapMask mask = new GeoRasterBitmapMask();
          mask.setRasterId(Integer.parseInt(XMLDOMParser.getAttribute(m, "raster_id").trim()));
          mask.setRasterDataTableName(XMLDOMParser.getAttribute(m, "raster_table").trim());
          // The layers text is split on commas and each piece is trimmed and parsed, so "1, 3"
          // gives layers 1 and 3.
          ArrayList layerVals = Util.splitBy(XMLDOMParser.getAttribute(m, "layers"), ",");
          int[] layers = new int[layerVals.size()];
          for (int i = 0; i < layers.length; i++)
            layers[i] = Integer.parseInt(((String)layerVals.get(i)).trim());
          mask.setLayers(layers);
          String zero = nonBlank(XMLDOMParser.getAttribute(m, "zeromapping"));
          String one = nonBlank(XMLDOMParser.getAttribute(m, "onemapping"));
          // Missing mappings default to 0 for zero and 255 for one; a value that is present but
          // not an integer drops the whole mask.
          mask.setZeroMapping(zero == null ? 0 : Integer.parseInt(zero));
          mask.setOneMapping(one == null ? 255 : Integer.parseInt(one));
          list.add(mask);
        }
        catch (Exception e)
        {
          // an incomplete mask is skipped, as the renderer does
        }
      }
      if (list.size() > 0)
        bitmapMasks = (GeoRasterBitmapMask[])list.toArray(new GeoRasterBitmapMask[list.size()]);
    }
    return true;
  }

  /**
   * Builds one escaped name="value" attribute with a leading space, or nothing when the value is
   * null; an empty string set through a setter is still written as name="".
   */
  private static String attr(String name, String value)
  {
    if (value == null)
      return "";
    return " " + name + "=\"" + XMLUtil.replaceXMLEntities(value) + "\"";
  }

  /**
   * Gets the XML version of a GeoRaster theme's own attributes.
   */
  public String getAttributes()
  {
    // The order is fixed: raster table, id, pyramid, bands, polygon mask and its SRID, then the
    // flags, the alpha band and the reprojection mode.
    String a = attr("raster_table", rasterTable) + attr("raster_id", rasterId)
             + attr("raster_pyramid", rasterPyramid) + attr("raster_bands", rasterBands)
             + attr("polygon_mask", polygonMask) + attr("polygon_mask_srid", polygonMaskSRID);
    // Flags are written only when true, because false is what setDefinition assumes when the
    // attribute is absent.
    if (nodataTransparent)
      a += " transparent_nodata=\"true\"";
    // For example, alphaBand 2 gives alpha_band="2", while the -1 default writes nothing.
    if (alphaBand >= 0)
      a += " alpha_band=\"" + alphaBand + "\"";
    a += attr("reproj_mode", reprojectionMode);
    if (filterReprojection)
      a += " filter_reproj=\"true\"";
    return a;
  }

  /**
   * Gets the XML version of a GeoRaster theme's operations and bitmap masks.
   */
  String getElements()
  {
    String xmlDef = "";
    // Operations are written in the stored name order; each holds the parameters found under its
    // name, or none when the map lacks that name.
    if (operationNames != null && operationNames.length > 0)
    {
      xmlDef += "  <operations>\n";
      for (int i = 0; i < operationNames.length; i++)
      {
        xmlDef += "    <operation" + attr("name", operationNames[i]) + ">\n";
        Hashtable op = operationParameters == null ? null :
                       (Hashtable)operationParameters.get(operationNames[i]);
        if (op != null)
        {
          // Parameters come out in the Hashtable's enumeration order, not the order in which they
          // were read, and each value is written through String.valueOf.
          for (Enumeration e = op.keys(); e.hasMoreElements(); )
          {
            String key = (String)e.nextElement();
            xmlDef += "      <parameter" + attr("name", key)
                    + attr("value", String.valueOf(op.get(key))) + "/>\n";
          }
        }
        xmlDef += "    </operation>\n";
      }
      xmlDef += "  </operations>\n";
    }
    // Masks are written with every attribute, so the 0 and 255 defaults taken on reading become
    // explicit values.
    if (bitmapMasks != null && bitmapMasks.length > 0)
    {
      xmlDef += "  <bitmap_masks>\n";
      for (int i = 0; i < bitmapMasks.length; i++)
      {
        GeoRasterBitmapMask m = bitmapMasks[i];
        String layers = "";
        int[] l = m.getLayers();
        // Layers are joined with commas and no spaces, so {1, 3} gives "1,3"; a null array gives
        // layers="".
        for (int j = 0; l != null && j < l.length; j++)
          layers += (j > 0 ? "," : "") + l[j];
        // The raster id and the mappings are numbers and are written without escaping; only the
        // table name goes through attr and is left out when null.
        xmlDef += "    <mask raster_id=\"" + m.getRasterId() + "\""
                + attr("raster_table", m.getRasterDataTableName())
                + " layers=\"" + layers + "\" zeromapping=\"" + m.getZeroMapping()
                + "\" onemapping=\"" + m.getOneMapping() + "\"/>\n";
      }
      xmlDef += "  </bitmap_masks>\n";
    }
    return xmlDef;
  }

  public String getRasterId() { return rasterId; }

  public void setRasterId(String id) { rasterId = id; }

  public String getRasterTable() { return rasterTable; }

  public void setRasterTable(String table) { rasterTable = table; }

  public String getRasterPyramid() { return rasterPyramid; }

  public void setRasterPyramid(String pyramid) { rasterPyramid = pyramid; }

  public String getRasterBands() { return rasterBands; }

  public void setRasterBands(String bands) { rasterBands = bands; }

  public String getPolygonMask() { return polygonMask; }

  public void setPolygonMask(String mask) { polygonMask = mask; }

  public String getPolygonMaskSRID() { return polygonMaskSRID; }

  public void setPolygonMaskSRID(String srid) { polygonMaskSRID = srid; }

  public String[] getOperationNames() { return operationNames; }

  public void setOperationNames(String[] names) { operationNames = names; }

  /**
   * Keys are operation names; each value is a Hashtable that maps a parameter name to its value.
   */
  public Hashtable getOperationParameters() { return operationParameters; }

  public void setOperationParameters(Hashtable params) { operationParameters = params; }

  public GeoRasterBitmapMask[] getBitmapMasks() { return bitmapMasks; }

  public void setBitmapMasks(GeoRasterBitmapMask[] masks) { bitmapMasks = masks; }

  public boolean isNODATATransparent() { return nodataTransparent; }

  public void setNODATATransparent(boolean value) { nodataTransparent = value; }

  public int getAlphaBand() { return alphaBand; }

  public void setAlphaBand(int band) { alphaBand = band; }

  public String getReprojectionMode() { return reprojectionMode; }

  public void setReprojectionMode(String mode) { reprojectionMode = mode; }

  public boolean getFilterReprojectionResult() { return filterReprojection; }

  /**
   * The definition carries no rendering interpolation hint; null leaves the renderer's default.
   */
  public String getRenderInterpolationHint() { return null; }

  public void setFilterReprojectionResult(boolean value) { filterReprojection = value; }
}
