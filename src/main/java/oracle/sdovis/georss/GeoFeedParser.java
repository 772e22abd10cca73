package oracle.sdovis.georss;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WorldMercatorUtil;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for the feed parsers; its static helpers do fetching, format detection, location extraction
 * and SRID conversion.
 */
public abstract class GeoFeedParser {

    private static Logger log = LogFactory
            .getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Parses GeoRSS doc and returns a set of features
     * 
     * @param doc doc
     * @return feature objects
     * @throws Exception if an error occurred
     */
    public abstract StyledFeature[] parse(Document doc) throws Exception;

    /**
     * Loads GeoRSS feeds from the specified URL and returns a collection of
     * StyledFeature objects. Supported feeds include RSS/RDF and Atom.
     * 
     * Error during transformation (if srid is a database srid), e.g. because a
     * data source can't be found, won't be reported.
     * 
     * @param url url
     * @param dataSrc a datasource name, it can be null
     * @param srid a valid database SRID
     * @return an array of features for given URL
     * @throws Exception if an error has occurred
     */
    public static StyledFeature[] loadFeatures(String url, String dataSrc,
        int srid) throws Exception {
        byte[] reqbuf = Util.readBinaryFromURL(url);
        if (reqbuf == null) {
            throw new Exception("Unable to read data from URL: " + url);
        }
        // Payloads shorter than 10 bytes are treated as an empty feed rather than a parse error.
        if (reqbuf.length < 10) {
            return new StyledFeature[0]; // empty file
        }
        log.finest("GeoRss feed:"
            + new String(reqbuf, 0, (reqbuf.length > 80 ? 80 : reqbuf.length)));
        // The XML parser decodes the bytes by their byte order mark or XML declaration, UTF-8 otherwise.
        XMLDOMParser parser = new XMLDOMParser();
        if (!parser.parse(new ByteArrayInputStream(reqbuf))) {
            throw new Exception("cannot parse a GeoRss feed.");
        }
        StyledFeature[] collection = null;
        Document doc = parser.getDocument();
        // Try to parse feed as geoRSS
        boolean isRDF = nodeExists(doc, "rdf:RDF");
        boolean isRSS = nodeExists(doc, "rss");
        // RSS or RDF is checked before Atom, so a document containing both kinds of root tag is
        // parsed as RSS.
        if(isRDF||isRSS) {
        	 collection = new RssParser(dataSrc).parse(doc);
        }else if (nodeExists(doc, "feed")) { // Try to parse as Atom
            collection = new AtomParser(dataSrc).parse(doc);
        }
        // An unrecognised format leaves the collection null, which is reported as empty instead of
        // throwing.
        if (collection == null || collection.length == 0) {
            log.warning("Not a recognized GeoRss feed or the feed is empty.");
            return new StyledFeature[0];
        }
        // Zero and the two geodetic SRIDs skip transformation, since parsed geometries are created
        // in 8307.
        if (srid != 0 && srid != 8307
            && srid != 8265) {
            transformFeatures(collection, srid, dataSrc);
        }
        return collection;
    }

    /**
     * Extract the location of the node
     * 
     * @param node node to extract location from
     * @return the Geodetic 2d geometry of the node
     */
    public static JSDOGeometry extractLocation(Node node) {
        JSDOGeometry location = null;
        Node childNode;
        String childName;
        // -9999 marks a missing value; a point is built only when both geo:lat and geo:long were
        // seen.
        double res[] = new double[] { -9999, -9999 }; // x, y: lon, lat

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            childNode = children.item(i);
            childName = childNode.getNodeName();
            // in geo-rss, a location is specified with "georss:attribute_name"
            if (childName.startsWith("georss:") || childName.startsWith("gml:")) {
                location = parseGeoRSS(childNode);
                if (location != null) {
                    return location;
                }
            }
            // startsWith also matches longer names that begin with "geo:lat" or "geo:long".
            if (childName.startsWith("geo:lat")) {
                res[1] = Double.parseDouble(XMLDOMParser
                    .getElementValue(childNode));
            }
            if (childName.startsWith("geo:long")) {
                res[0] = Double.parseDouble(XMLDOMParser
                    .getElementValue(childNode));
            }
        }
        if (res[0] != -9999 && res[1] != -9999) {
            return JSDOGeometry.recast(JSDOGeometry
                .createPoint(res, 2, 8307));
        }
        return null;
    }

    /**
     * Parse node for geo-rss entry and return a geometry or null
     * 
     * @param node Node to parse,
     * @return Returns the geometry if the node was a geo-rss node
     */
    public static JSDOGeometry parseGeoRSS(Node node) {
        // Lower-casing means names like "georss:Point" also match, but gml children are then
        // compared in lower case too.
        String nodeName = node.getNodeName().toLowerCase(Locale.ENGLISH);
        JGeometry location = null;

        // <georss:where>
        if ("georss:where".equals(nodeName)) {
            // where is a wrapper, so the method recurses into its first real child element.
            return parseGeoRSS(XMLDOMParser.getFirstRealChildNode(node));
        }

        // <georss:point> : SDO_POINT
        if ("georss:point".equals(nodeName)) { // parsing "<lat> <lng>"
            List l = Util.splitBy(XMLDOMParser.getElementValue(node), " ");
            double res[] = new double[2];
            res[1] = Double.parseDouble((String) l.get(0));
            res[0] = Double.parseDouble((String) l.get(1));
            location = JSDOGeometry.createPoint(res, 2, 8307);
            return JSDOGeometry.recast(location);
        }

        // <georss:line> : SDO_GTYPE 2002
        if ("georss:line".equals(nodeName)) { // parsing
                                              // "<lat1> <lng1> <lat2> <lng2>"
            List l = Util.splitBy(XMLDOMParser.getElementValue(node), " ");
            double coords[] = new double[l.size()];
            for (int i = 0; i < l.size() / 2; i++) {
                coords[i * 2] = Double.parseDouble((String) l.get(i * 2 + 1));
                coords[i * 2 + 1] = Double.parseDouble((String) l.get(i * 2));
            }
            location = JSDOGeometry.createLinearLineString(coords, 2, 8307);

            return JSDOGeometry.recast(location);
        }

        // <georss:polygon> : SDO_GTYPE 2003
        if ("georss:polygon".equals(nodeName)) { // parsing
                                                 // "<lat1> <lng1> ... <latn> <lngn>"
            List l = Util.splitBy(XMLDOMParser.getElementValue(node), " ");
            // The flat coordinate array is taken as a single exterior ring, with the same lat,lon
            // to lon,lat swap as for lines.
            double coords[] = new double[l.size()];
            for (int i = 0; i < l.size() / 2; i++) {
                coords[i * 2] = Double.parseDouble((String) l.get(i * 2 + 1));
                coords[i * 2 + 1] = Double.parseDouble((String) l.get(i * 2));
            }
            location = JSDOGeometry.createLinearPolygon(coords, 2, 8307);

            return JSDOGeometry.recast(location);
        }

        // <georss:box> : MBR polygon
        if ("georss:box".equals(nodeName)) { // parsing
                                             // "<south> <west> <north> <east>"
            List l = Util.splitBy(XMLDOMParser.getElementValue(node), " ");
            // Box tokens are ordered south, west, north, east; min and max guard against swapped
            // corners.
            double w = Double.parseDouble((String) l.get(1));
            double s = Double.parseDouble((String) l.get(0));
            double e = Double.parseDouble((String) l.get(3));
            double n = Double.parseDouble((String) l.get(2));
            location = new JSDOGeometry(Math.min(w, e), Math.min(s, n), Math
                .max(w, e), Math.max(s, n), 8307);

            return JSDOGeometry.recast(location);
        }

        if (nodeName.startsWith("gml:")) {
            location = GMLParser.getGeometry(node);
            if (location != null) {
                return JSDOGeometry.recast(location);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Transform the list of StyledFeatures from data source dataSrc from the
     * source SRID to a target SRID. The feature labels are not changed.
     * <p>
     * StyledFeatures with null geometry will be skipped.
     * 
     * 
     * @param content content list
     * @param dsSrid the data source SRID
     * @param dataSrc data source name for which SRID conversion should be
     *          performed
     */
    public static void transformFeatures(StyledFeature[] content, int dsSrid,
        String dataSrc) {
        // One connection is opened lazily, only when a feature needs database transformation,
        // shared by all later features, and closed in finally.
        Connection conn = null;
        try {
            long t1 = System.currentTimeMillis();
            StyledFeature feat;
            JSDOGeometry geom, transGeom;
            int sourceSrid = 0, transformCount = 0;
            for (transformCount = 0; transformCount < content.length; transformCount++) {
                feat = content[transformCount];
                geom = feat.getGeometry();
                if (geom == null) {
                    continue;
                }
                sourceSrid = geom.getSRID();
                // The Mercator pairs with 54004 are converted in memory without needing a
                // connection.
                if (sourceSrid == 8307
                    && dsSrid == 54004) {
                    transGeom = WorldMercatorUtil.geodeticToMercator(geom);
                } else if (sourceSrid == 54004
                    && dsSrid == 8307) {
                    transGeom = WorldMercatorUtil.mercatorToGeodetic(geom);
                } else {
                    if (conn == null) {
                        conn = DSUtil.getDBConnection(dataSrc, (oracle.sdovis.VisContext) null);
                        // A missing connection aborts the whole batch; features already converted
                        // keep their new geometry.
                        if (conn == null) {
                            log.severe("Cannot obtain connection from data source "
                                + dataSrc + ".");
                            return;
                        }
                    }
                    transGeom = Util.transform(conn, geom, sourceSrid, dsSrid);
                }
                // If transformation returns null, the feature keeps its original geometry.
                if (transGeom != null) {
                    feat.setGeometry(transGeom);
                }
            }
            long t2 = System.currentTimeMillis();
            log.finest("Time transforming " + transformCount
                + " features from " + sourceSrid + " to " + dsSrid + ": "
                + (t2 - t1) + "ms.");
        } catch (Exception e) {
            log.warning("Error transforming geometry:\n" + e.getMessage());
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void main(String argv[]) throws Exception {
        // testing code
        byte[] sampleRss = Util.readFile(System.getProperty("georss.rss", "/tmp/rss.xml"));
        XMLDOMParser parser = new XMLDOMParser();
        if (!parser.parse(new ByteArrayInputStream(sampleRss))) {
            throw new Exception("cannot parse a GeoRss feed.");
        }
        Document doc = parser.getDocument();
        GeoFeedParser rssParser = new RssParser("mvdemo");
        rssParser.parse(doc);

        byte[] sampleAtom = Util.readFile(System.getProperty("georss.atom", "/tmp/atom.xml"));
        parser = new XMLDOMParser();
        if (!parser.parse(new ByteArrayInputStream(sampleAtom))) {
            throw new Exception("cannot parse a GeoRss feed.");
        }
        doc = parser.getDocument();
        GeoFeedParser atomParser = new AtomParser("mvdemo");
        atomParser.parse(doc);
    }

    /**
     * Checks descendants by tag name and also the document's top-level children by node name.
     */
    private static boolean nodeExists(Document doc, String nodeName) {
        if(doc == null)
            return false;
        NodeList nl = doc.getElementsByTagName(nodeName);
        if(nl != null && nl.getLength() > 0)
            return true;
        Node child = doc.getFirstChild();
        while(child != null) {
            if(nodeName.equals(child.getNodeName()))
                return true;
            child = child.getNextSibling();
        }
        return false;
    }

}
