/*
 * Projects geometries between longitude/latitude and World Mercator on the WGS 84 ellipsoid and
 * builds a new geometry with the target SRID. convert clones the ordinate and element-info arrays
 * and passes each vertex and the point through convertPoint, in either direction. Only x and y
 * change; a third ordinate, such as z or a measure, is copied as it is.
 */
package oracle.sdovis.util;

import oracle.sdovis.JSDOGeometry;

/**
 * Conversion of geometries between longitude/latitude on WGS 84 (SRID 8307) and the World
 * Mercator projection on the same ellipsoid (SRID 54004), done in memory.
 */
public class WorldMercatorUtil {
    private static final double A = 6378137.0;
    private static final double E = 0.0818191908426215;
    /**
     * Latitudes are clamped to plus or minus 89.5 degrees, because the Mercator y grows without
     * bound toward the poles.
     */
    private static final double MAX_LAT = 89.5;

    public static JSDOGeometry geodeticToMercator(JSDOGeometry geom) {
        return convert(geom, true, 54004);
    }

    public static JSDOGeometry mercatorToGeodetic(JSDOGeometry geom) {
        return convert(geom, false, 8307);
    }

    private static JSDOGeometry convert(JSDOGeometry geom, boolean forward, int srid) {
        if (geom == null)
            return null;
        int dim = geom.getDimensions();
        double[] xy = new double[2];
        double[] ords = geom.getOrdinatesArray();
        double[] newOrds = null;
        if (ords != null) {
            newOrds = ords.clone();
            // The loop steps by the dimension count; with 3 dimensions, indices 0 and 1 are
            // converted, index 2 is kept, and the next vertex starts at index 3.
            for (int i = 0; i + 1 < newOrds.length; i += dim) {
                convertPoint(newOrds[i], newOrds[i + 1], forward, xy);
                newOrds[i] = xy[0];
                newOrds[i + 1] = xy[1];
            }
        }
        double[] p = geom.getPoint();
        // A geometry without a point gets NaN for all three point values.
        double x = Double.NaN, y = Double.NaN, z = Double.NaN;
        if (p != null) {
            convertPoint(p[0], p[1], forward, xy);
            x = xy[0];
            y = xy[1];
            if (p.length > 2)
                z = p[2];
        }
        // The type code is rebuilt from dimensions, LRS and type: a 2-D polygon of type 3 gives
        // 2003, and a 3-D LRS line of type 2 gives 3000 + 300 + 2 = 3302.
        int gtype = dim * 1000 + (geom.isLRSGeometry() ? dim * 100 : 0) + geom.getType();
        int[] info = geom.getElemInfo() == null ? null : geom.getElemInfo().clone();
        return new JSDOGeometry(gtype, srid, x, y, z, info, newOrds);
    }

    private static void convertPoint(double x, double y, boolean forward, double[] out) {
        if (forward) {
            double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, y)));
            double es = E * Math.sin(lat);
            out[0] = A * Math.toRadians(x);
            // At latitude 0 the factor is 1 and y is 0; at longitude 180, x is A times pi, about
            // 20037508.34.
            out[1] = A * Math.log(Math.tan(Math.PI / 4 + lat / 2) *
                                  Math.pow((1 - es) / (1 + es), E / 2));
        } else {
            // The inverse has no closed form: it starts from the spherical latitude and refines it
            // at most 15 times, until a step changes it by less than 1e-12 radians.
            double t = Math.exp(-y / A);
            double lat = Math.PI / 2 - 2 * Math.atan(t);
            for (int i = 0; i < 15; i++) {
                double es = E * Math.sin(lat);
                double next = Math.PI / 2 -
                    2 * Math.atan(t * Math.pow((1 - es) / (1 + es), E / 2));
                if (Math.abs(next - lat) < 1e-12) {
                    lat = next;
                    break;
                }
                lat = next;
            }
            out[0] = Math.toDegrees(x / A);
            out[1] = Math.toDegrees(lat);
        }
    }
}
