/*
 * Converts between JGeometry and a GeoJSON-like text. Writing goes through the library's GeoJSON
 * writer, while reading is done here: stringToGeometry parses a JSON object and
 * jsonObjectToGeometry dispatches on its "type" to one builder per kind, including Circle and
 * Rectangle. In the read format coordinates are flat lists: a line string is [x1,y1,x2,y2,...], a
 * polygon a list of such rings and a multipolygon a list of polygons, all taken as
 * two-dimensional. The multipolygon and collection builders assemble element info and ordinate
 * arrays themselves, and main round-trips sample strings through both directions.
 */
package oracle.lbs.mapcache.util;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.util.JSONArray;
import oracle.lbs.util.JSONException;
import oracle.lbs.util.JSONObject;
import oracle.mapviewer.share.SimpleGeometry;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.stream.GeoJsonUtils2;
import oracle.sdovis.stream.GeometryFeaturePump;
import oracle.spatial.geometry.JGeometry;

// additional geometry type: Circle, Rectangle
public class JSONGeometryUtil {
   private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.FOI_SERVER);
    public JSONGeometryUtil() {
        super();
    }

    /**
     * Recasts the geometry for the writer's API, turns it into a SimpleGeometry and appends
     * GeoJSON to a builder; precision only selects the number format handed to the writer.
     */
    public static String geometryToString(JGeometry geom, int precision) {
        SimpleGeometry sg = GeometryFeaturePump.toSimpleGeometry(JSDOGeometry.recast(geom));

        StringBuilder s = new StringBuilder(100);
        GeoJsonUtils2.simpleGeometry2GeoJson(sg, s,
                                             GeoJsonUtils2.getNumberFormat(precision), false);
        return s.toString();
    }

    /**
     * Null or empty input gives null without parsing; a JSONException anywhere in parsing or
     * building is logged and also gives null, as does an unknown type, so callers cannot tell the
     * two apart.
     */
    public static JGeometry stringToGeometry(String geoJsonStr) {
        if (geoJsonStr == null || geoJsonStr.length() == 0)
            return null;
        JGeometry geometry = null;
        try {
            JSONObject jsonObj = new JSONObject(geoJsonStr);
            geometry = jsonObjectToGeometry(jsonObj);
        } catch (JSONException ex) {
            log.log(Level.WARNING, "Cannot parse GeoJson Geometry string.", ex);
            geometry = null;
        }
        return geometry;
    }

    /**
     * Type names match ignoring case.
     */
    private static JGeometry jsonObjectToGeometry(JSONObject jsonObj) throws JSONException {
        String type = jsonObj.getString("type");
        // An object without an srid gets -1, and members of a collection have theirs ignored
        // anyway.
        int srid = jsonObj.optInt("srid", -1);
        // GeometryCollection is checked first because it carries "geometries" instead of
        // "coordinates"; every other type reads "coordinates" before dispatch, and an unrecognised
        // type returns null.
        if("GeometryCollection".equalsIgnoreCase(type)) {
            return jsonGeometryCollectionToGeometry(srid,
                                                    jsonObj.getJSONArray("geometries"));
        }

        JSONArray jsonArray = jsonObj.getJSONArray("coordinates");
        if("Point".equalsIgnoreCase(type))
            return jsonPointToGeometry(srid, jsonArray);
        if("LineString".equalsIgnoreCase(type))
            return jsonLineStringToGeometry(srid, jsonArray);
        if("Polygon".equalsIgnoreCase(type))
            return jsonPolygonToGeometry(srid, jsonArray);
        if("Circle".equalsIgnoreCase(type))
            return jsonCircleToGeometry(srid, jsonArray);
        if("Rectangle".equalsIgnoreCase(type))
            return jsonRectangleToGeometry(srid, jsonArray);

        if("MultiPoint".equalsIgnoreCase(type))
            return jsonMultiPointToGeometry(srid, jsonArray);
        if("MultiLineString".equalsIgnoreCase(type))
            return jsonMultiLineStringToGeometry(srid, jsonArray);
        if("MultiPolygon".equalsIgnoreCase(type))
            return jsonMultiPolygonToGeometry(srid, jsonArray);

        return null;
    }

    /**
     * Takes the first two numbers as x and y; extra numbers are ignored, and fewer than two give
     * null rather than an exception.
     */
    private static JGeometry jsonPointToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        if(jsonArray == null)
            return null;
        if(jsonArray.length() >= 2)
            return new JGeometry(jsonArray.getDouble(0), jsonArray.getDouble(1), srid);
        else
            return null;
    }

    /**
     * Expects one flat list read as two-dimensional pairs, e.g. [102,0,103,1] is a line with two
     * vertices.
     */
    private static JGeometry jsonLineStringToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        if(jsonArray == null)
            return null;
        double dbArray[] = getDoubleArray(jsonArray);
        return JGeometry.createLinearLineString(dbArray, 2, srid);
    }

    /**
     * Each inner flat list is one ring, handed in order to createLinearPolygon, so the first ring
     * is the outer boundary and later ones are holes, as in the polygon-with-hole sample in main.
     */
    private static JGeometry jsonPolygonToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        double dbArray[][];
        if(jsonArray == null)
            return null;
        dbArray = get2DDoubleArray(jsonArray);
        return JGeometry.createLinearPolygon(dbArray, 2, srid);
    }

    /**
     * Needs at least three numbers, read as centre x, centre y and radius; the sample [-120.0, 38,
     * 0.5] gives a circle of radius 0.5 around (-120, 38).
     */
    private static JGeometry jsonCircleToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        if(jsonArray == null || jsonArray.length() < 3)
            return null;
        double dbArray[] = getDoubleArray(jsonArray);
        return JGeometry.createCircle(dbArray[0], dbArray[1], dbArray[2], srid);
    }

    /**
     * Needs four numbers passed as two corners to the JGeometry rectangle constructor; [-122.0,
     * 38, -120.5, 42] spans x from -122 to -120.5 and y from 38 to 42.
     */
    private static JGeometry jsonRectangleToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        if(jsonArray == null || jsonArray.length() < 4)
            return null;
        double dbArray[] = getDoubleArray(jsonArray);
        return new JGeometry(dbArray[0],dbArray[1],dbArray[2],dbArray[3], srid);
    }

    /**
     * Each element is one [x,y] pair, e.g. [[100,0],[101,1]] gives two points.
     */
    private static JGeometry jsonMultiPointToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        double dbArray[][];
        if(jsonArray == null)
            return null;
        dbArray = get2DDoubleArray(jsonArray);
        return JGeometry.createMultiPoint(dbArray, 2, srid);
    }

    /**
     * Each element is the flat vertex list of one line, as in jsonLineStringToGeometry.
     */
    private static JGeometry jsonMultiLineStringToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        double dbArray[][];
        if(jsonArray == null)
            return null;
        dbArray = get2DDoubleArray(jsonArray);
        return JGeometry.createLinearMultiLineString(dbArray, 2, srid);
    }

    /**
     * Builds the element info by hand: one triplet per ring holding a one-based start offset into
     * the ordinates, 1003 for a polygon's first ring or 2003 for each later ring, and 1.
     */
    private static JGeometry jsonMultiPolygonToGeometry(int srid, JSONArray jsonArray) throws JSONException {
        double dbArray[][][];
        if(jsonArray == null)
            return null;
        dbArray = get3DDoubleArray(jsonArray);
        int gtype = 2007;
        // One-based offset of the next ring's first ordinate, so after the loop midx-1 equals the
        // total ordinate count.
        int midx = 1;
        ArrayList elemInfoArray = new ArrayList(10);
        // For main's sample, the first polygon has two rings of 10 ordinates and the second one
        // ring of 10: offsets come out as 1, 11 and 21, midx ends at 31 and the ordinate array
        // holds 30 values.
        for(int i=0; i<dbArray.length; i++) {
            // Polygons with no rings are skipped here and add nothing in the copy loop below, so
            // both loops stay in step.
            if(dbArray[i].length > 0) {
                int elemInfo[] = new int[2];
                elemInfo[0] = midx;
                elemInfo[1] = 1003;     // exterior ring
                midx+=dbArray[i][0].length;
                elemInfoArray.add(elemInfo);
                for(int j=1; j<dbArray[i].length; j++) {
                    elemInfo = new int[2];
                    elemInfo[0] = midx;
                    elemInfo[1] = 2003;     // interior ring
                    midx+=dbArray[i][j].length;
                    elemInfoArray.add(elemInfo);
                }
            }
        }
        double ordinates[] = new double[midx-1];
        // Three ints per ring: the saved offset and type, then 1.
        int elemInfo[] = new int[3*elemInfoArray.size()];
        int cur_midx = 0;;
        int eidx = 0;;
        int einfo[];
        // Copies rings in the same order their offsets were computed, so eidx walks elemInfoArray
        // in step with the ordinates; cur_midx is the zero-based write position.
        for(int i=0; i<dbArray.length; i++) {
            for(int j=0; j<dbArray[i].length; j++) {
                System.arraycopy(dbArray[i][j], 0, ordinates, cur_midx, dbArray[i][j].length);
                cur_midx += dbArray[i][j].length;
                einfo = (int[]) elemInfoArray.get(eidx);
                elemInfo[eidx*3] = einfo[0];
                elemInfo[eidx*3+1] = einfo[1];
                elemInfo[eidx*3+2] = 1;
                eidx++;
            }
        }
        return new JGeometry(gtype, srid, elemInfo, ordinates);
    }

    /**
     * Converts each member with jsonObjectToGeometry, so a member may be any supported type; one
     * member that converts to null makes the whole collection null. Only member ordinates and
     * element info are copied, so the collection's own srid is the one kept.
     */
    private static JGeometry jsonGeometryCollectionToGeometry(int srid, JSONArray jsonArray)
        throws JSONException {
        int i,j;
        JGeometry[] colGeomArray = new JGeometry[jsonArray.length()];
        // Every member is treated as two-dimensional; a point copies exactly two ordinates from
        // getPoint.
        int numDim = 2;
        int igtype = 2004;
        int midx = 0;
        int eidx = 0;
        // First pass only sizes the output arrays: a point takes two ordinates and one triplet,
        // any other member its own ordinate and element info lengths.
        for(i=0; i<colGeomArray.length; i++) {
            colGeomArray[i] = jsonObjectToGeometry(jsonArray.getJSONObject(i));
            if(colGeomArray[i] == null)
                return null;
            if(colGeomArray[i].isPoint()) {
                midx += numDim;
                eidx += 3;
            } else {
                midx += colGeomArray[i].getOrdinatesArray().length;
                eidx += colGeomArray[i].getElemInfo().length;
            }
        }

        int elemInfo[] = new int[eidx];
        double ordinates[] = new double[midx];
        eidx = 0;
        midx = 0;
        // Second pass copies members in order and shifts each non-point member's offsets by the
        // ordinates already written. For a point followed by a line, the point fills ordinates 0-1
        // with offset 1, so a line offset of 1 becomes 3.
        for(i=0; i<colGeomArray.length; i++) {
            if(colGeomArray[i].isPoint()) {
                System.arraycopy(colGeomArray[i].getPoint(), 0, ordinates, midx, numDim);
                // Offsets are one-based, so a point written at zero-based position midx starts at
                // midx+1.
                elemInfo[eidx] = midx+1;
                elemInfo[eidx+1] = 1;
                elemInfo[eidx+2] = 1;
                midx += numDim;
                eidx += 3;
            } else {
                double tempDB[] = colGeomArray[i].getOrdinatesArray();
                System.arraycopy(tempDB, 0, ordinates, midx, tempDB.length);
                int tmpEInfo[] = colGeomArray[i].getElemInfo();
                System.arraycopy(tmpEInfo, 0, elemInfo, eidx, tmpEInfo.length);
                // Only every third value is an offset; the other two values of each triplet are
                // copied unchanged.
                for(j=0; j<tmpEInfo.length; j+=3) {
                    elemInfo[eidx+j] += midx;
                }
                midx += tempDB.length;
                eidx += tmpEInfo.length;
            }
        }
        return new JGeometry(igtype, srid, elemInfo, ordinates);
    }

    /**
     * Reads every element as a double, in order; null input gives null.
     */
    private static double[] getDoubleArray(JSONArray jsonArray) throws JSONException {
        double[] dbArray;
        if(jsonArray == null)
            return null;
        dbArray = new double[jsonArray.length()];
        for(int i=0; i<dbArray.length; i++) {
            dbArray[i] = jsonArray.getDouble(i);
        }
        return dbArray;
    }

    /**
     * Each element must itself be an array of numbers; rows may differ in length, as rings of
     * different sizes do.
     */
    private static double[][] get2DDoubleArray(JSONArray jsonArray) throws JSONException {
        double[][] dbArray;
        if(jsonArray == null)
            return null;
        dbArray = new double[jsonArray.length()][];
        for(int i=0; i<dbArray.length; i++) {
            dbArray[i] = getDoubleArray(jsonArray.getJSONArray(i));
        }
        return dbArray;
    }

    /**
     * One level deeper: a list of polygons, each a list of rings.
     */
    private static double[][][] get3DDoubleArray(JSONArray jsonArray) throws JSONException {
        double[][][] dbArray;
        if(jsonArray == null)
            return null;
        dbArray = new double[jsonArray.length()][][];
        for(int i=0; i<dbArray.length; i++) {
            dbArray[i] = get2DDoubleArray(jsonArray.getJSONArray(i));
        }
        return dbArray;
    }

    /**
     * Round-trips each sample: parse, write as GeoJSON with precision 5, parse that output again,
     * then print the re-written result beside the input.
     */
    public static void main(String args[]) {
        String pointStr = "{type: 'Point', srid=8307, coordinates: [102.0, 0.5]}";
        String lineStringStr = "{type: 'LineString', srid=8307, " +
        "coordinates:[102.0, 0.0," +
        "103.0, 1.0, " +
        "104.0, 0.0, " +
        "105.0, 1.0]}";
        String polygonStr = "{type: 'Polygon', srid=8307, " +
        "coordinates:[[100.0, 0.0," +
        "101.0, 0.0, " +
        "101.0, 1.0, " +
        "100.0, 1.0, " +
        "100.0, 0.0]]}";
        String polygonWithHoleStr = "{type: 'Polygon', srid=8307, " +
        "coordinates: [ " +
        "[100.0, 0.0, " +
        "101.0, 0.0, " +
        "101.0, 1.0, " +
        "100.0, 1.0, " +
        "100.0, 0.0], " +
        " [100.2, 0.2, " +
        "100.8, 0.2, " +
        "100.8, 0.8, " +
        "100.2, 0.8, " +
        "100.2, 0.2]" +
        "]}";
        String circleStr = "{type: 'Circle', srid=8307, coordinates: [-120.0, 38, 0.5]}";
        String rectangleStr = "{type: 'Rectangle', srid=8307, coordinates: [-122.0, 38, -120.5, 42]}";
        String multiPointStr = "{type: 'MultiPoint', srid=8307, " +
        "coordinates: [" +
        "[100.0, 0.0], " +
        "[101.0, 1.0]" +
        "],}";
        String multiLineStringStr = "{type: 'MultiLineString', srid=8307, " +
        "coordinates: [ " +
        "[100.0, 0.0, " +
        "101.0, 1.0, " +
        "100.0, 1.0], " +
        " [100.2, 0.2, " +
        "100.8, 0.2, " +
        "100.8, 0.8, " +
        "100.2, 0.8]" +
        "]}";
        String multiPolygonStr = "{type: 'MultiPolygon', srid=8307, " +
        "coordinates: [  " +
        "[[100.0, 0.0, " +
        "101.0, 0.0, " +
        "101.0, 1.0, " +
        "100.0, 1.0, " +
        "100.0, 0.0], " +
        "  [100.2, 0.2, " +
        "100.8, 0.2, " +
        "100.8, 0.8, " +
        "100.2, 0.8, " +
        "100.2, 0.2]" +
        "], " +
        " [[102.0, 2.0, " +
        "103.0, 2.0, " +
        "103.0, 3.0, " +
        "102.0, 3.0, " +
        "102.0, 2.0]" +
        "]" +
        "]}";
        String geometryCollectionStr = "{type: 'GeometryCollection', srid=8307, geometries: [{type: " +
        "\"Point\", coordinates: [100.0, 0.0]},{type: \"LineString\", " +
        "coordinates: [101.0, 0.0, 102.0, 1.0]},{type: 'Polygon', srid=8307, " +
        "coordinates: [ " +
        "[100.0, 0.0, " +
        "101.0, 0.0, " +
        "101.0, 1.0, " +
        "100.0, 1.0, " +
        "100.0, 0.0], " +
        " [100.2, 0.2, " +
        "100.8, 0.2, " +
        "100.8, 0.8, " +
        "100.2, 0.8, " +
        "100.2, 0.2]" +
        "]}]}";

        JGeometry geom = null;
        String geoJSONStr = null;

        System.out.println("In : " + pointStr);
        geom =  JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(pointStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + lineStringStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(lineStringStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + polygonStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(polygonStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + polygonWithHoleStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(polygonWithHoleStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + circleStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(circleStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + rectangleStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(rectangleStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + multiPointStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(multiPointStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + multiLineStringStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(multiLineStringStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + multiPolygonStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(multiPolygonStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));

        System.out.println("In : " + geometryCollectionStr);
        geom = JSONGeometryUtil.stringToGeometry(JSONGeometryUtil.geometryToString(JSONGeometryUtil.stringToGeometry(geometryCollectionStr), 5));
        System.out.println("Out: " + JSONGeometryUtil.geometryToString(geom, 5));
    }
}
