/*
 * Converts an SDO geometry into a SimpleGeometry for GeoJSON output. The type name comes from the
 * last digit of the geometry type. A collection recurses into its elements. Other geometries are
 * read by walking the element info triplets in order: each line or exterior ring opens a new part
 * that gathers the interior rings after it, and compound headers merge their subelements into one
 * ring.
 */
package oracle.sdovis.stream;

import oracle.mapviewer.share.SimpleGeometry;
import oracle.sdovis.JSDOGeometry;
import oracle.spatial.geometry.JGeometry;

/**
 * Turns SDO geometries into the simple features model that the GeoJSON
 * writer streams out.
 */
public class GeometryFeaturePump {

   /**
    * Indexed by the last type digit; 0 and 4 both mean a collection.
    */
   private static final String[] TYPES = { "GeometryCollection", "Point", "LineString",
      "Polygon", "GeometryCollection", "MultiPoint", "MultiLineString", "MultiPolygon" };

   /**
    * The simple geometry of an SDO geometry: one part per point, line or
    * polygon (whose interior rings follow its exterior ring). Arcs are taken
    * as straight segments between their points; an optimized rectangle becomes
    * its five corner ring.
    */
   public static SimpleGeometry toSimpleGeometry(JSDOGeometry g) {
      if (g == null) {
         return null;
      }
      int gtype = g.getType();
      int dim = g.getDimensions();
      SimpleGeometry sg = new SimpleGeometry(TYPES[gtype % 10 < 8 ? gtype % 10 : 0], dim, g.getSRID());
      // Only a type of exactly 4 recurses, and each element becomes a member, not a part.
      if (gtype == 4) {
         JGeometry[] elems = g.getElements();
         for (int i = 0; elems != null && i < elems.length; i++) {
            sg.addMember(toSimpleGeometry(JSDOGeometry.recast(elems[i])));
         }
         return sg;
      }
      double[] pt = g.getPoint();
      int[] info = g.getElemInfo();
      double[] ords = g.getOrdinatesArray();
      if (pt != null && (info == null || info.length == 0)) {
         double[] p = new double[dim];
         System.arraycopy(pt, 0, p, 0, Math.min(dim, pt.length));
         sg.addPart(new double[][] { p });
         return sg;
      }
      java.util.ArrayList rings = null;
      int subs = 0, head = 0;
      // Triplets are (1-based offset, element type, interpretation), and an element ends where the
      // next one starts. With dim 2 and info {1,1003,1, 11,2003,1}, the rings hold ordinates 0 to
      // 9 and 10 onward.
      for (int i = 0; info != null && i + 2 < info.length; i += 3) {
         int start = info[i] - 1;
         int etype = info[i + 1];
         int interp = info[i + 2];
         int end = i + 3 < info.length ? info[i + 3] - 1 : ords.length;
         if (etype == 1) {
            for (int k = start; k + dim <= end; k += dim) {
               double[] p = new double[dim];
               System.arraycopy(ords, k, p, 0, dim);
               sg.addPart(new double[][] { p });
            }
            continue;
         }
         if (etype == 0 || etype % 1000 == 5 || etype % 1000 == 4) {
            if (etype != 0) {
               subs = interp;
               // subs counts the subelements to come; head is the type the first one takes: 2 for
               // a compound line (4), 1003 for 1005 and 2003 for 2005.
               head = etype % 1000 == 4 ? 2 : etype - 2;
            }
            continue; // compound headers: their subelements follow
         }
         double[] ring = new double[end - start];
         System.arraycopy(ords, start, ring, 0, end - start);
         if (interp == 3 && ring.length == 2 * dim) {
            ring = rectangle(ring, dim);
         }
         if (subs > 0 && head == 0) {
            double[] last = (double[]) rings.get(rings.size() - 1);
            double[] joined = new double[last.length + ring.length];
            System.arraycopy(last, 0, joined, 0, last.length);
            System.arraycopy(ring, 0, joined, last.length, ring.length);
            rings.set(rings.size() - 1, joined);
            subs--;
            continue;
         }
         if (subs > 0) {
            etype = head;
            head = 0;
            subs--;
         }
         // && binds first: a line, or a ring type ending in 3 outside the 2000s, opens a new part;
         // an interior ring such as 2003 joins the current one.
         if (etype == 2 || etype % 1000 == 3 && etype / 1000 != 2) {
            if (rings != null) {
               sg.addPart((double[][]) rings.toArray(new double[rings.size()][]));
            }
            rings = new java.util.ArrayList();
         } else if (rings == null) {
            rings = new java.util.ArrayList();
         }
         rings.add(ring);
      }
      if (rings != null) {
         sg.addPart((double[][]) rings.toArray(new double[rings.size()][]));
      }
      return sg;
   }

   /**
    * The result is always five 2D corners, whatever dim is.
    */
   private static double[] rectangle(double[] r, int dim) {
      double x1 = r[0], y1 = r[1], x2 = r[dim], y2 = r[dim + 1];
      return new double[] { x1, y1, x2, y1, x2, y2, x1, y2, x1, y1 };
   }
}
