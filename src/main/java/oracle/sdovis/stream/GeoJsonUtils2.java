package oracle.sdovis.stream;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import oracle.mapviewer.share.SimpleGeometry;

/**
 * Writes simple geometries as GeoJSON geometry objects.
 */
public class GeoJsonUtils2 {

   /** A number format with at most the given number of decimals, without grouping. */
   public static NumberFormat getNumberFormat(int precision) {
      DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
      f.setMaximumFractionDigits(Math.max(0, precision));
      f.setGroupingUsed(false);
      return f;
   }

   /**
    * Appends the GeoJSON of the geometry, with a "srid" member when it has one.
    * With pairs each position is an array [x, y]; without, each line or ring
    * is one flat list of ordinates, as this product's GeoJSON reader takes it.
    */
   public static void simpleGeometry2GeoJson(SimpleGeometry g, StringBuilder s, NumberFormat nf,
                                             boolean pairs) {
      s.append("{\"type\":\"").append(g.getType()).append('"');
      if (g.getSrid() > 0) {
         s.append(",\"srid\":").append(g.getSrid());
      }
      if ("GeometryCollection".equals(g.getType())) {
         s.append(",\"geometries\":[");
         List members = g.getMembers();
         for (int i = 0; i < members.size(); i++) {
            if (i > 0) {
               s.append(',');
            }
            simpleGeometry2GeoJson((SimpleGeometry) members.get(i), s, nf, pairs);
         }
         s.append("]}");
         return;
      }
      s.append(",\"coordinates\":");
      List parts = g.getParts();
      String type = g.getType();
      boolean multi = type.startsWith("Multi");
      boolean polygon = type.endsWith("Polygon");
      if (multi) {
         s.append('[');
      }
      for (int p = 0; p < parts.size(); p++) {
         if (p > 0) {
            s.append(',');
         }
         double[][] rings = (double[][]) parts.get(p);
         if (polygon) {
            s.append('[');
         }
         for (int r = 0; r < rings.length; r++) {
            if (r > 0) {
               s.append(',');
            }
            boolean single = type.endsWith("Point");
            appendOrdinates(rings[r], g.getDimensions(), s, nf, pairs && !single);
         }
         if (polygon) {
            s.append(']');
         }
      }
      if (multi) {
         s.append(']');
      }
      s.append('}');
   }

   private static void appendOrdinates(double[] o, int dim, StringBuilder s, NumberFormat nf,
                                       boolean pairs) {
      s.append('[');
      for (int i = 0; i < o.length; i++) {
         if (i > 0) {
            s.append(',');
         }
         if (pairs && i % dim == 0) {
            s.append('[');
         }
         s.append(nf.format(o[i]));
         if (pairs && i % dim == dim - 1) {
            s.append(']');
         }
      }
      s.append(']');
   }
}
