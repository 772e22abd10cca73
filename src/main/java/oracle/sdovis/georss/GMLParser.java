/*
 * Converts GML geometry elements into JGeometry objects in SRID 8307. getGeometry picks a builder
 * by element name, and each builder finds the child element it needs and splits its text on
 * spaces. Each coordinate pair is swapped, so the first token goes to y and the second to x.
 * Builders return null when a required child is missing. Polygons combine an exterior ring with
 * any interior rings gathered by the two private helpers.
 */
package oracle.sdovis.georss;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.geometry.JGeometry;

import org.w3c.dom.Node;

/**
 * This class parses GML style geometries and returns JGeometry objects.
 */
public class GMLParser {

    /**
     * Parse a GML geometry element and return a JGeometry.
     */
    public static JGeometry getGeometry(Node n) {
        JGeometry geom = null;
        // Lowercased with a fixed locale, so gml:Point or gml:LineString match whatever their
        // case; any other element name leaves geom null.
        String name = n.getNodeName().toLowerCase(Locale.ENGLISH);
        if ("gml:point".equals(name)) {
            geom = getPoint(n);
        } else if ("gml:linestring".equals(name)
                || "gml:curve".equals(name)) {
            // gml:curve is read the same way as a line string, from its gml:posList child.
            geom = getLineString(n);
        } else if ("gml:polygon".equals(name)) {
            geom = getPolygon(n);
        } else if ("gml:envelope".equals(name)) {
            geom = getBox(n);
        }

        return geom;
    }

    public static JGeometry getPoint(Node n) {
        JGeometry geom = null;
        List l = null;
        Node n2 = null;

        n2 = XMLDOMParser.getSubElement(n, "gml:pos");
        if (n2 == null)
            return null;
        String location = XMLDOMParser.getElementValue(n2);

        l = Util.splitBy(location, " ");
        double coords[] = new double[2];
        // A position such as "45.5 -122.6" becomes x = -122.6, y = 45.5: the first token is y, the
        // second x.
        coords[1] = Double.parseDouble((String) l.get(0));
        coords[0] = Double.parseDouble((String) l.get(1));
        geom = JSDOGeometry.createPoint(coords, 2, 8307);

        return geom;
    }

    public static JGeometry getLineString(Node n) {
        JGeometry geom = null;
        List l = null;
        Node n2 = null;

        n2 = XMLDOMParser.getSubElement(n, "gml:posList");
        if (n2 == null)
            return null;
        String location = XMLDOMParser.getElementValue(n2);

        l = Util.splitBy(location, " ");
        double coords[] = new double[l.size()];
        // Each pair is swapped: "10 20 30 40" gives [20, 10, 40, 30].
        for (int i = 0; i < l.size()/2; i++) {
            coords[i*2] = Double.parseDouble((String) l.get(i*2+1));
            coords[i*2+1] = Double.parseDouble((String) l.get(i*2));
        }
        geom = JSDOGeometry.createLinearLineString(coords, 2, 8307);

        return geom;
    }

    /**
     * Parse a GML Envelope geometry and return a MBR polygon geometry.
     */
    public static JGeometry getBox(Node n) {
        JGeometry geom = null;
        List l = null;
        Node n2 = null;

        n2 = XMLDOMParser.getSubElement(n, "gml:lowerCorner");
        // A missing lowerCorner returns null here, before upperCorner is looked at; a missing
        // upperCorner does the same below.
        if (n2 == null)
            return null;
        String location = XMLDOMParser.getElementValue(n2);
        l = Util.splitBy(location, " ");
        double coords[] = new double[2];
        coords[1] = Double.parseDouble((String) l.get(0));
        coords[0] = Double.parseDouble((String) l.get(1));

        Node n3 = XMLDOMParser.getSubElement(n, "gml:upperCorner");
        if (n3 == null)
            return null;
        String location2 = XMLDOMParser.getElementValue(n3);
        l = Util.splitBy(location2, " ");
        double coords2[] = new double[2];
        coords2[1] = Double.parseDouble((String) l.get(0));
        // Taking min and max below lets the corners come in either order: lower "10 20" and upper
        // "5 30" give x from 20 to 30 and y from 5 to 10.
        coords2[0] = Double.parseDouble((String) l.get(1));

        // create mbr geometry
        geom = new JGeometry(Math.min(coords[0],coords2[0]),
                Math.min(coords[1],coords2[1]),
                Math.max(coords[0],coords2[0]),
                Math.max(coords[1],coords2[1]),
                8307);

        return geom;
    }

    /**
     * Parse a GML polygon geometry and return a JGeometry.
     */
    public static JGeometry getPolygon(Node n) {
        JGeometry geom = null;

        // get exterior
        double[] exterior = getPolygonExterior(n);

        // get interior
        List interior = getPolygonInterior(n);

        // Slot 0 holds the exterior ring and the interior rings follow in document order; with no
        // interiors the array has one element.
        Object[] coords_all = new Object[interior.size()+1];
        coords_all[0] = (Object) exterior;
        for (int i = 0 ; i < interior.size() ; i++) {
            coords_all[i+1] = ((double[]) interior.get(i));
        }
        geom = JSDOGeometry.createLinearPolygon(coords_all, 2, 8307);

        return geom;
    }

    /**
     * Follows gml:exterior, gml:LinearRing and gml:posList, returning null if any step is missing;
     * pairs are swapped as in getLineString.
     */
    private static double[] getPolygonExterior(Node n) {
        List l = null;
        Node n2 = null;

        n2 = XMLDOMParser.getSubElement(n, "gml:exterior");
        if (n2 == null) {
            return null;
        }
        n2 = XMLDOMParser.getSubElement(n2, "gml:LinearRing");
        if (n2 == null) {
            return null;
        }
        n2 = XMLDOMParser.getSubElement(n2, "gml:posList");
        if (n2 == null) {
            return null;
        }
        String location = XMLDOMParser.getElementValue(n2);
        l = Util.splitBy(location, " ");
        double coords[] = new double[l.size()];
        for (int i = 0; i < l.size()/2; i++) {
            coords[i*2] = Double.parseDouble((String) l.get(i*2+1));
            coords[i*2+1] = Double.parseDouble((String) l.get(i*2));
        }
        return coords;
    }

    private static List getPolygonInterior(Node n) {
        List l = null;
        Node n2 = null;

        List ilist = XMLDOMParser.getSubElements(n, "gml:interior");
        if ((ilist == null) || (ilist.size() == 0)) {
            // No interior elements gives an empty list, so getPolygon builds a single-ring
            // polygon.
            return new ArrayList(1);
        }
        List ret = new ArrayList(2);

        for (int i = 0; i < ilist.size(); i++) {
            n2 = (Node) ilist.get(i);
            n2 = XMLDOMParser.getSubElement(n2, "gml:LinearRing");
            // An interior without a LinearRing or posList is skipped, so the result can hold fewer
            // rings than there are interior elements.
            if (n2 == null) {
                continue;
            }
            n2 = XMLDOMParser.getSubElement(n2, "gml:posList");
            if (n2 == null) {
                continue;
            }
            String location = XMLDOMParser.getElementValue(n2);
            l = Util.splitBy(location, " ");
            double coords[] = new double[l.size()];
            for (int j = 0; j < l.size()/2; j++) {
                coords[j*2] = Double.parseDouble((String) l.get(j*2+1));
                coords[j*2+1] = Double.parseDouble((String) l.get(j*2));
            }
            ret.add(coords);
        }

        return ret;
    }

}
