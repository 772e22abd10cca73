/*
 * Parses a MapViewer configuration XML file into a DOM Document, keeps it, and caches the sections
 * callers ask about. It caches single child elements of the MapperConfig root and document-wide
 * lists of custom_image_renderer, ns_data_provider and map_data_source elements. The boolean
 * accessors only report whether a section was found. Static helpers parse a stream and check its
 * root element for the main, WMS or WMTS configuration, and write a Document back to a file.
 */
package oracle.lbs.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

import oracle.mapviewer.share.OMSException;
import oracle.sdovis.util.I18nUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM representation of the Mapviewer configuration file.
 */
public class MVConfigDom {
    private String file;
    private Document doc;

    private Node logging;
    private Node save_images_at;
    private Node ip_monitor;
    private Node web_proxy;
    private Node global_map_config;
    private Node spatial_data_cache;
    private NodeList custom_image_renderers;
    private NodeList ns_data_providers;
    private NodeList map_data_sources;

    /**
     * Any exception from reading, parsing or extraction is rethrown as IllegalArgumentException
     * carrying only the original message, so the original exception type and stack are not kept.
     */
    public MVConfigDom(String file) {
        Reader rdr = null;
        try {
            rdr = new FileReader(file);
            XMLDOMParser parser = new XMLDOMParser();
            parser.parse(rdr);
            doc = parser.getDocument();
            // This runs before extractNodes, so the cached nodes are looked up in the document
            // after cleanDoc has processed it.
            XMLDOMParser.cleanDoc(doc);
            extractNodes(parser);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        } finally {
            try {
                // If the FileReader could not be opened, rdr is null, and the resulting exception
                // is swallowed here along with any close failure.
                rdr.close();
            } catch (Exception ex) {}
        }
    }

    private void extractNodes(XMLDOMParser parser) throws Exception {
        // The six single sections are looked up under the MapperConfig element. The three lists
        // come from getElementsByTagName, which matches elements at any depth in the whole
        // document.
        Node root = parser.getElementNode("MapperConfig");
        logging = XMLDOMParser.getSubElement(root, "logging");
        save_images_at = XMLDOMParser.getSubElement(root, "save_images_at");
        ip_monitor = XMLDOMParser.getSubElement(root, "ip_monitor");
        web_proxy = XMLDOMParser.getSubElement(root, "web_proxy");
        global_map_config =
                XMLDOMParser.getSubElement(root, "global_map_config");
        spatial_data_cache =
                XMLDOMParser.getSubElement(root, "spatial_data_cache");
        
        custom_image_renderers = 
                parser.getDocument().getElementsByTagName("custom_image_renderer");
        
        ns_data_providers = 
                parser.getDocument().getElementsByTagName("ns_data_provider");
        
        map_data_sources = 
                parser.getDocument().getElementsByTagName("map_data_source");
        
    }
    
    //is there a <logging>?
    public boolean isLogging() {
        return logging != null;
    }
    
    //is there a <save_images_at>
    public boolean isSave_images_at() {
        return save_images_at != null;
    }
    
    //is there a <ip_monitor>
    public boolean isIp_monitor() {
        return ip_monitor != null;
    }
    
    //is there a <web_proxy>?
    public boolean isWeb_proxy() {
        return web_proxy != null;
    }
    
    //is there a <global_map_config>?
    public boolean isGlobal_map_config() {
        return global_map_config != null;
    }
    
    //is there a <spatial_data_cache>?
    public boolean isSpatial_data_cache() {
        return spatial_data_cache != null;
    }
    
    //any custom_image_renderers
    public boolean isCustom_image_renderers() {
        // An empty list counts as absent, so a file with no custom_image_renderer elements reports
        // false.
        return custom_image_renderers != null && custom_image_renderers.getLength() > 0;
    }
    
    //any ns_data_providers
    public boolean isNs_data_providers() {
        return ns_data_providers != null && ns_data_providers.getLength() > 0;
    }
    
    //any map_data_sources
    public boolean isMap_data_source() {
        return map_data_sources != null && map_data_sources.getLength() > 0;
    }

    public Document getDocument() {
        return doc;
    }

    public Node getSave_images_at() {
        return save_images_at;
    }

    public NodeList getMap_data_sources() {
        return map_data_sources;
    }
    
    /**
     * Check if the given inputstream is a valid WMS configuration file.
     */
    public static boolean isWellFormedWMS(InputStream is, Exception[] out) {
        // The out array is an optional error slot. When it is non-null and non-empty, its first
        // element receives either the parse failure or the exception thrown by validation, and
        // false is returned. True means the stream parsed and the root check passed.
        XMLDOMParser parser = new XMLDOMParser();
        try {
            boolean parsed = parser.parse(is);
            if (!parsed) {
                if (out != null && out.length > 0) {
                    out[0] = new Exception("Unable to parse input stream.");
                }
                return false;
            }

            Document doc = parser.getDocument();
            validationWMS(doc);
            return true;
        } catch (Exception ex) {
            if (out != null && out.length > 0) {
                out[0] = ex;
            }
        }
        return false;
    }
    
    /**
     * Check if the given inputstream is a valid WTMS configuration file.
     */
    public static boolean isWellFormedWTMS(InputStream is, Exception[] out) {
        // Works the same way as isWellFormedWMS, except that it calls validationWTMS, which
        // requires a wmts_config root.
        XMLDOMParser parser = new XMLDOMParser();
        try {
            boolean parsed = parser.parse(is);
            if (!parsed) {
                if (out != null && out.length > 0) {
                    out[0] = new Exception("Unable to parse input stream.");
                }
                return false;
            }

            Document doc = parser.getDocument();
            validationWTMS(doc);
            return true;
        } catch (Exception ex) {
            if (out != null && out.length > 0) {
                out[0] = ex;
            }
        }
        return false;
    }

    /**
     * Check if the given inputstream is a valid configuration file.
     */
    public static boolean isWellFormed(InputStream is, Exception[] out) {
        // Works the same way again, but calls validation, which also checks map data source names.
        XMLDOMParser parser = new XMLDOMParser();
        try {
            boolean parsed = parser.parse(is);
            if (!parsed) {
                if (out != null && out.length > 0) {
                    out[0] = new Exception("Unable to parse input stream.");
                }
                return false;
            }

            Document doc = parser.getDocument();
            validation(doc);
            return true;
        } catch (Exception ex) {
            if (out != null && out.length > 0) {
                out[0] = ex;
            }
        }
        return false;
    }

    public static boolean validation(Document doc) throws OMSException {
        // The root is taken as the document's first child node, and its name must equal
        // "MapperConfig" exactly, case included.
        Node root = doc.getFirstChild();
        if (root == null) {
            throw new OMSException("Document without root node.");
        }

        String nodeName = root.getNodeName();
        if (!nodeName.equals("MapperConfig")) {
            throw new OMSException("Invalid root node for Mapviewer configuration file.");
        }

        // Each map_data_source directly under the root must have a name that I18nUtil.isAscii
        // accepts, and the first name that fails ends validation with an OMSException.
        List dsrcList = XMLDOMParser.getSubElements(root, "map_data_source");
        for (int i = 0; i < dsrcList.size(); i++) {
            Node ds = (Node)dsrcList.get(i);
            String name = XMLDOMParser.getAttribute(ds, "name");
            if (!I18nUtil.isAscii(name)) {
                throw new OMSException("Data source name must be in ASCII letters.");
            }
        }
        // Returns true whenever it returns at all, because every failure is reported by exception.
        return true;
    }
    
    public static boolean validationWMS(Document doc) throws OMSException {
        Node root = doc.getFirstChild();
        if (root == null) {
            throw new OMSException("Document without root node.");
        }

        String nodeName = root.getNodeName();
        if (!nodeName.equals("wms_config")) {
            throw new OMSException("Invalid root node for WMS configuration file.");
        }

        return true;
    }    
    
    public static boolean validationWTMS(Document doc) throws OMSException {
        Node root = doc.getFirstChild();
        if (root == null) {
            throw new OMSException("Document without root node.");
        }

        String nodeName = root.getNodeName();
        if (!nodeName.equals("wmts_config")) {
            throw new OMSException("Invalid root node for WMTS configuration file.");
        }

        return true;
    }

    /**
     * Creates or overwrites the file. A failure is printed and rethrown as an unchecked exception
     * with the cause attached, and the stream is closed in every case, with close errors ignored.
     */
    public static void writeDocument(Document doc, String file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(file));
            XMLDOMParser.printDocument(doc, fos);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage(), ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {}
            }
        }
    }
    
    /**
     * for testing only. 
     * @param args args[0] is the configuration file to read
     */
    public static void main(String[] args) throws Exception {
        // Builds the DOM only so that parse or extraction errors surface, and args[0] must be
        // present.
        new MVConfigDom(args[0]);
    }
}
