package oracle.sdovis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.ext.NSDataProvider;
import oracle.mapviewer.share.ext.NSDataSet;
import oracle.mapviewer.share.ext.NSRow;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NSDataProviderDefault implements NSDataProvider {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /**
   * This Default provider does not need to be initialized.
   *
   * @param params
   * @return status
   */
  public boolean init(Properties params) {
    return true;
  }

  /**
   * This method accepts "file", "url", "xml", "xml_url" and "xml_file" parameters to read data from
   * a CSV file or URL, or from an XML document.
   *
   * @param params Context parameters needed to locate the data. The key names and string values are
   *     specific to the concrete NSDP.
   * @return NS data set object.
   */
  public NSDataSet buildDataSet(Hashtable params) {
    // check data file
    String dataFile = (String) params.get("file");
    if (dataFile != null) return readFromFile(dataFile);

    // check data url
    String dataUrl = (String) params.get("url");
    if (dataUrl != null) return readFromUrl(dataUrl);

    // check xml string
    String xmlData = (String) params.get("xml");
    if (xmlData != null) return buildFromXml(xmlData);

    String xmlUrl = (String) params.get("xml_url");
    if (xmlUrl != null) return buildFromXmlUrl(xmlUrl);

    String xmlFile = (String) params.get("xml_file");
    if (xmlFile != null) return buildFromXmlFile(xmlFile);

    log.severe("Must supply either 'file', 'url', or 'xml' for default NS data provider.");

    return null;
  }

  public void destroy() {}

  /**
   * This method returns all CSV data read from the given reader.
   *
   * @param fr reader of the CSV data.
   */
  protected NSDataSet getDataFromReader(BufferedReader fr) throws IOException {
    String[] columnNames = null;

    String line;
    line = fr.readLine();
    String sepChar = line.substring(0, 1); // the first char of the line as column separator
    if (line.length() > 2) {
      line = line.substring(2); // the first two chars (separator/column names escape) is removed
      if (line != null && line.length() > 1) columnNames = line.split(Pattern.quote(sepChar));
    }

    // read data row by row
    Vector rows = new Vector();
    NSRow r;
    while ((line = fr.readLine()) != null) {
      r = buildRow(line, sepChar, columnNames);
      if (r != null) rows.add(r);
    }

    NSDataSet nsd = new NSDataSet(rows);

    return nsd;
  }

  protected NSDataSet readFromFile(String filename) {
    BufferedReader fr = null;
    try {
      fr = new BufferedReader(new FileReader(filename));

      return getDataFromReader(fr);
    } catch (Exception ex) {
      log.log(Level.SEVERE, ex.getMessage(), ex);

      return null;
    } finally {
      try {
        if (fr != null) fr.close();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * This method returns data read from a CSV URL.
   *
   * @param dataUrl CSV URL.
   * @return Data read from .CSV URL.
   */
  protected NSDataSet readFromUrl(String dataUrl) {
    BufferedReader fr = null;
    InputStream is = null;
    try {
      URL url = new URL(dataUrl);
      is = url.openStream();
      InputStreamReader ir = new InputStreamReader(is);
      fr = new BufferedReader(ir);

      return getDataFromReader(fr);
    } catch (Exception ex) {
      log.log(Level.SEVERE, ex.getMessage(), ex);

      return null;
    } finally {
      try {
        if (is != null) is.close();
        if (fr != null) fr.close();
      } catch (Exception ex) {
      }
    }
  }

  protected NSRow buildRow(String line, String sepChar, String[] columnNames) {
    if (line == null || line.length() < 1) return null;

    String[] valList = line.split(Pattern.quote(sepChar));

    if (valList == null || valList.length == 0) return null;

    Field[] attrs = new Field[valList.length];
    Field f;
    f = new Field(valList[0]); // first column is key
    f.setKey(true);
    if (columnNames != null && columnNames.length > 0) f.setName(columnNames[0]);
    attrs[0] = f;
    for (int i = 1; i < valList.length; i++) {
      try {
        double val = Double.parseDouble(valList[i]);
        f = new Field(val);
        if (columnNames != null && columnNames.length > i) f.setName(columnNames[i]);
        attrs[i] = f;
      } catch (Exception ex) { // not a valid row, terminate
        log.warning("invalid row field (key=" + valList[0] + ")");

        return null;
      }
    }

    return new NSRow(attrs);
  }

  /**
   * This method converts NSDP XML data to a NSDataSet object.<br>
   * Sample NSDP XML is like this:
   *
   * <pre>
   * &lt;nsdp_xml version="1.0" meta="abc"&gt;
   *   &lt;rendering&gt;
   *     &lt;to_rendering_rule index=&quot;0&quot; min=&quot;&quot; max=&quot;&quot; font_size=&quot;8&quot;
   * 	line_color=&quot;0xFF5F347F&quot; fill_color=&quot;0xFF00439C&quot; point_symbol_shape=&quot;1&quot; point_symbol_size=&quot;6&quot;
   *         text_color=&quot;0xFFFFAA00&quot; select_color=&quot;0xFF000000&quot; /&gt;	
   * 	    &lt;to_rendering_rule index=&quot;1&quot; min=&quot;&quot; max=&quot;&quot; font_size=&quot;.&quot; line_color=&quot;0x50000000&quot;
   *     	  fill_color=&quot;0x90F00000&quot; point_symbol_shape=&quot;&quot; point_symbol_size=&quot;&quot; 
   *     	  text_color=&quot;&quot; select_color=&quot;&quot; /&gt;
   * 	   &lt;to_rendering_rule index=&quot;2&quot; min=&quot;&quot; max=&quot;&quot; font_size=&quot;&quot; 
   * 	  line_color=&quot;&quot; fill_color=&quot;&quot; select_color=&quot;0xFFFFFFFF&quot;
   *         text_color=&quot;&quot;  font_size=&quot;&quot;   /&gt;
   *           ......
   *         &lt;to_rendering_rule index=&quot;6&quot; min=&quot;&quot; max=&quot;&quot; fill_color=&quot;0xFF985273&quot; /&gt;
   *     &lt;/rendering&gt;    
   *   &lt;table&gt;
   *     &lt;tr&gt;&lt;th type='string'&gt;Market&lt;/th&gt;&lt;th type='number' id='Sales1'&gt;20051&lt;/th&gt;&lt;th type='number' id='Sales2'&gt;20052&lt;/th&gt;&lt;/tr&gt;
   *     &lt;tr&gt;&lt;td type='string'&gt;100&lt;/td&gt;&lt;td&gt;10&lt;/td&gt;&lt;td&gt;20&lt;/td&gt;&lt;/tr&gt;
   *     &lt;tr&gt;&lt;td&gt;3&lt;/td&gt;&lt;td&gt;3&lt;/td&gt;&lt;td&gt;5&lt;/td&gt;&lt;/tr&gt;
   *   &lt;/table&gt;
   * &lt;/nsdp_xml&gt;
   * </pre>
   *
   * @param xmlData XML document string.
   */
  protected NSDataSet buildFromXml(String xmlData) {
    log.finest("Beginning of NSDP XML:\n" + xmlData);
    log.finest("\nEnd of NSDP XML.");

    XMLDOMParser xmlp = null;
    try {
      xmlp = new XMLDOMParser();
      if (!xmlp.parse(xmlData)) {
        log.warning("Cannot parse the nsdp xml data document.");

        return null;
      }

      // locate root node
      Node nRoot = xmlp.getElementNode("nsdp_xml");
      if (nRoot == null) {
        log.warning("root node <nsdp_xml> not found in xml doc.");

        return null;
      }

      // get document meta
      String metaInfo = xmlp.getAttribute(nRoot, "meta");

      // read styling rules
      Node nStyle = xmlp.getSubElement(nRoot, "rendering");
      RenderingRule[] rules = null;
      if (nStyle != null) rules = StylingRule.getRenderRules(xmlp, nStyle);

      // process the table in NSDP XML document.
      Node nTable =
          xmlp.getSubElement(nRoot, "table"); // locate the 'table' element (required) within NSDP
      ArrayList alRows = xmlp.getSubElements(nTable, "tr"); // find all rows within the table
      Node nRow = (Node) alRows.get(0);
      ArrayList alCols = xmlp.getSubElements(nRow, "th"); // get column headings
      if (alCols == null || alCols.size() == 0) {
        log.warning("must specify column headings using <th> element as first row.");

        return null;
      }

      // read column headings
      String[] colNames = new String[alCols.size()];
      String[] dispNames = new String[alCols.size()];
      String[] colTypes = new String[alCols.size()];
      for (int i = 0; i < alCols.size(); i++) {
        Node nCol = (Node) alCols.get(i);
        dispNames[i] = colNames[i] = xmlp.getElementValue(nCol);
        String ctype = xmlp.getAttribute(nCol, "type");
        if (ctype == null) // not specified: first column is string
        ctype = (i > 0) ? "number" : "string"; // second to end column are treated as
                                               // number
        colTypes[i] = ctype;

        // check id
        String id = xmlp.getAttribute(nCol, "id");
        if (id != null && id.length() > 0) colNames[i] = id;
      }

      // read data rows
      Vector rows = new Vector();
      for (int i = 1; i < alRows.size(); i++) { // go through the data rows
        nRow = (Node) alRows.get(i);
        NSRow r = getRowFromXML(xmlp, nRow, colNames, dispNames, colTypes);
        if (r != null) rows.add(r);
      }

      NSDataSet nsd = new NSDataSet(rows);
      if (rules != null) nsd.setCustomRenderingRules(rules);

      if (metaInfo != null && metaInfo.length() > 0) nsd.setMetadata(metaInfo);

      return nsd;
    } catch (Exception e) {
      log.log(Level.SEVERE, e.getMessage(), e);

      return null;
    } finally {
      if (xmlp != null) xmlp.close();
    }
  }

  protected NSRow getRowFromXML(
      XMLDOMParser xmlp,
      Node rowNode,
      String[] colNames,
      String[] dispNames,
      String[] colTypes) {
    ArrayList alCols = xmlp.getSubElements(rowNode, "td");
    Field[] attrs = new Field[alCols.size()];
    try {
      for (int j = 0; j < attrs.length; j++) {
        Field f = null;
        Node nCol = (Node) alCols.get(j);
        String colVal = xmlp.getElementValue(nCol);
        String colType = colTypes[j];
        if ("number".equalsIgnoreCase(colType)
            || "double".equalsIgnoreCase(colType)) { // floating point number
          double num = 0;
          if (colVal == null || colVal.length() <= 0) {
            f = new Field();
            f.setNoData();
          } else {
            try {
              num = Double.parseDouble(colVal);
            } catch (Exception ex) {
              log.warning("cannot parse numeric cell value.");
            }
            f = new Field(num);
          }
        } else if ("integer".equalsIgnoreCase(colType)) { // integer number
          long num = 0;
          if (colVal == null || colVal.length() <= 0) {
            f = new Field();
            f.setNoData();
          } else {
            try {
              num = Long.parseLong(colVal);
            } catch (Exception ex) {
              log.warning("cannot parse numeric cell value.");
            }
            f = new Field(num);
          }
        } else { // non-numeric values are treated as string
          if (colVal == null) {
            f = new Field();
            f.setNoData();
          } else f = new Field(colVal);
        }

        if (j == 0) { // first column is key
          f.setKey(true);
          if (f.isNoData()) log.warning("NSDP key column contains NODATA!");
        }
        if (colNames != null && colNames.length > j) {
          f.setName(colNames[j]); // set field name (which might be the column id)
        }
        if (dispNames != null && dispNames.length > j) f.setDisplayName(dispNames[j]);

        // keep the XML attributes of this cell as contexts of the field
        NamedNodeMap nnm = nCol.getAttributes();
        if (nnm != null && nnm.getLength() > 0) {
          String[] ctxs = new String[nnm.getLength() * 2]; // two entries (key/value) for each attr
          for (int ij = 0; ij < nnm.getLength(); ij++) {
            Node nsaAttr = nnm.item(ij);
            ctxs[ij * 2] = nsaAttr.getNodeName(); // attribute name
            ctxs[ij * 2 + 1] = nsaAttr.getNodeValue(); // attribute value (could be string)
          }
          f.setContexts(ctxs);
        }
        attrs[j] = f;
      }
    } catch (Exception ex) {
      log.warning("invalid row  (key=" + attrs[0] + ")"); // try to identify the row
      log.log(Level.WARNING, "exception when getting a row from XML.", ex);

      return null;
    }

    return new NSRow(attrs);
  }

  /**
   * This method reads XML data document from an url and builds a NSDataSet object.
   *
   * @param dataUrl url of xml document.
   * @return NSDataSet object.
   */
  protected NSDataSet buildFromXmlUrl(String dataUrl) {
    byte[] data = Util.readBinaryFromURL(dataUrl);
    if (data != null) {
      try {
        return buildFromXml(new String(data, "UTF-8"));
      } catch (Exception ex) {
        log.log(Level.SEVERE, ex.getMessage(), ex);

        return null;
      }
    }

    return null;
  }

  /**
   * This method reads xml document from a file and builds a NSDataSet object.
   *
   * @param filename name of xml file.
   * @return NSDataSet object.
   */
  protected NSDataSet buildFromXmlFile(String filename) {
    byte[] data = null;
    try {
      data = Util.readFile(filename);
    } catch (Exception ex) {
      log.log(Level.SEVERE, ex.getMessage(), ex);

      return null;
    }
    if (data != null) {
      try {
        return buildFromXml(new String(data, "UTF-8"));
      } catch (Exception ex) {
        log.log(Level.SEVERE, ex.getMessage(), ex);

        return null;
      }
    }

    return null;
  }
}
