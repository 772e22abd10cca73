package oracle.sdovis.vt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.wdtinc.mapbox_vector_tile.VectorTile;
import com.wdtinc.mapbox_vector_tile.adapt.jts.JtsAdapter;
import com.wdtinc.mapbox_vector_tile.adapt.jts.TileGeomResult;
import com.wdtinc.mapbox_vector_tile.adapt.jts.UserDataKeyValueMapConverter;
import com.wdtinc.mapbox_vector_tile.build.MvtLayerBuild;
import com.wdtinc.mapbox_vector_tile.build.MvtLayerParams;
import com.wdtinc.mapbox_vector_tile.build.MvtLayerProps;
import com.wdtinc.mapbox_vector_tile.encoding.GeomCmd;
import com.wdtinc.mapbox_vector_tile.encoding.GeomCmdHdr;
import com.wdtinc.mapbox_vector_tile.encoding.ZigZag;

import oracle.mapviewer.share.FeatureGroup;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SimpleGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.stream.GeometryFeaturePump;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;

/**
 * Encodes feature groups as the layers of one vector tile in the Mapbox vector tile format. The
 * clipping to the tile, the scaling to tile coordinates and the encoding are handed to the
 * mapbox-vector-tile library.
 */
public class VectorTileEncoder
{
  private Envelope tileEnvelope;
  private GeometryFactory factory = new GeometryFactory();
  private MvtLayerParams layerParams = new MvtLayerParams();
  private VectorTile.Tile.Builder tile = VectorTile.Tile.newBuilder();
  private UserDataKeyValueMapConverter tagConverter = new UserDataKeyValueMapConverter();
  private byte[] protoBufferBytes;

  /**
   * @param tileEnvelope the tile's extent, in the coordinates of the features
   */
  public VectorTileEncoder(Envelope tileEnvelope)
  {
    this.tileEnvelope = tileEnvelope;
  }

  /**
   * Adds a layer named after the group: each feature's geometry clipped to the tile, with the
   * feature's attributes as its tags.
   */
  public void encodeLayer(FeatureGroup features)
  {
    List<Geometry> geoms = new ArrayList<Geometry>();
    Map<Object, Integer> dimensions = new IdentityHashMap<Object, Integer>();
    for (int i = 0; i < features.size(); i++)
    {
      StyledFeature f = features.getFeature(i);
      SimpleGeometry sg = GeometryFeaturePump.toSimpleGeometry(f.getGeometry());
      if (sg == null)
        continue;
      Geometry g = toGeometry(sg);
      Map<String, Object> tags = new LinkedHashMap<String, Object>();
      Field[] attrs = f.getAttributes();
      for (int k = 0; attrs != null && k < attrs.length; k++)
        if (attrs[k] != null && attrs[k].getName() != null && attrs[k].getValue() != null)
          tags.put(attrs[k].getName(), tagValue(attrs[k].getValue()));
      g.setUserData(tags);
      dimensions.put(tags, g.getDimension());
      geoms.add(g);
    }
    TileGeomResult clipped = JtsAdapter.createTileGeom(geoms, tileEnvelope, factory, layerParams, g -> true);
    VectorTile.Tile.Layer.Builder layer = MvtLayerBuild.newLayerBuilder(features.getName(), layerParams);
    MvtLayerProps props = new MvtLayerProps();
    List<Geometry> others = new ArrayList<Geometry>();
    for (Geometry clip : clipped.mvtGeoms)
    {
      // a line or polygon that touches the tile's edge is clipped to points or lines there, and to a sliver along an edge it
      // only shares: only the parts of the feature's own dimension with a length or area in tile units are kept
      int dimension = dimensions.get(clip.getUserData());
      List<Geometry> parts = new ArrayList<Geometry>();
      for (int i = 0; i < clip.getNumGeometries(); i++)
      {
        Geometry part = clip.getGeometryN(i);
        if (part.getDimension() == dimension && (dimension == 0 || (dimension == 1 ? part.getLength() : part.getArea()) > 0))
          parts.add(part);
      }
      if (parts.isEmpty())
        continue;
      Geometry g = factory.buildGeometry(parts);
      g.setUserData(clip.getUserData());
      if (g instanceof Polygon || g instanceof MultiPolygon)
        layer.addFeatures(polygonFeature(g, props));
      else
        others.add(g);
    }
    layer.addAllFeatures(JtsAdapter.toFeatures(others, props, tagConverter));
    MvtLayerBuild.writeProps(layer, props);
    tile.addLayers(layer.build());
  }

  /** Ends the tile: no layer can be added after this. */
  public void finishEncoding()
  {
    protoBufferBytes = tile.build().toByteArray();
  }

  /** the encoded tile */
  public byte[] getProtoBufferBytes()
  {
    return protoBufferBytes;
  }

  /**
   * A polygon feature in tile coordinates. The library's JtsAdapter.toFeatures was built on an
   * older JTS whose Polygon.getExteriorRing had another return type, so it cannot encode polygons
   * with the JTS of this program; its rings also wind the other way than the format asks. (Its
   * MvtReader reads these polygons with RING_CLASSIFIER_V1.)
   */
  private VectorTile.Tile.Feature polygonFeature(Geometry g, MvtLayerProps props)
  {
    VectorTile.Tile.Feature.Builder f = VectorTile.Tile.Feature.newBuilder().setType(VectorTile.Tile.GeomType.POLYGON);
    int[] cursor = new int[2];
    for (int i = 0; i < g.getNumGeometries(); i++)
    {
      Polygon p = (Polygon) g.getGeometryN(i);
      addRing(f, cursor, p.getExteriorRing().getCoordinates(), true);
      for (int k = 0; k < p.getNumInteriorRing(); k++)
        addRing(f, cursor, p.getInteriorRingN(k).getCoordinates(), false);
    }
    tagConverter.addTags(g.getUserData(), props, f);
    return f.build();
  }

  /**
   * A ring's commands: outer rings with a positive area (clockwise on the tile, whose y axis
   * points down), holes with a negative one.
   */
  private static void addRing(VectorTile.Tile.Feature.Builder f, int[] cursor, Coordinate[] ring, boolean outer)
  {
    if (ring.length < 4)
      return;
    double area = 0;
    for (int i = 0; i + 1 < ring.length; i++)
      area += ring[i].x * ring[i + 1].y - ring[i + 1].x * ring[i].y;
    if (area > 0 != outer)
    {
      ring = ring.clone();
      Collections.reverse(Arrays.asList(ring));
    }
    for (int i = 0; i < ring.length - 1; i++)
    {
      if (i < 2)
        f.addGeometry(GeomCmdHdr.cmdHdr(i == 0 ? GeomCmd.MoveTo : GeomCmd.LineTo, i == 0 ? 1 : ring.length - 2));
      int x = (int) Math.round(ring[i].x);
      int y = (int) Math.round(ring[i].y);
      f.addGeometry(ZigZag.encode(x - cursor[0])).addGeometry(ZigZag.encode(y - cursor[1]));
      cursor[0] = x;
      cursor[1] = y;
    }
    f.addGeometry(GeomCmdHdr.closePathCmdHdr());
  }

  /** a value as a tag takes it: whole numbers as longs, other numbers as doubles, else text */
  private static Object tagValue(Object v)
  {
    if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
      return Long.valueOf(((Number) v).longValue());
    if (v instanceof BigDecimal || v instanceof BigInteger)
    {
      BigDecimal b = v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal((BigInteger) v);
      if ((b.signum() == 0 || b.stripTrailingZeros().scale() <= 0) && b.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0)
        return Long.valueOf(b.longValue());
    }
    if (v instanceof Number)
    {
      double d = ((Number) v).doubleValue();
      return d == Math.rint(d) && Math.abs(d) < 1e18 ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d);
    }
    return v instanceof Boolean ? v : v.toString();
  }

  private Geometry toGeometry(SimpleGeometry sg)
  {
    List<Geometry> parts = new ArrayList<Geometry>();
    for (SimpleGeometry member : sg.getMembers())
      if (member != null)
        parts.add(toGeometry(member));
    String type = sg.getType();
    for (double[][] rings : sg.getParts())
    {
      Coordinate[] first = coordinates(rings[0], sg.getDimensions());
      if (type.endsWith("Point"))
        parts.add(factory.createPoint(first[0]));
      else if (type.endsWith("LineString"))
        parts.add(factory.createLineString(first));
      else
      {
        LinearRing[] holes = new LinearRing[rings.length - 1];
        for (int i = 1; i < rings.length; i++)
          holes[i - 1] = factory.createLinearRing(coordinates(rings[i], sg.getDimensions()));
        parts.add(factory.createPolygon(factory.createLinearRing(first), holes));
      }
    }
    return factory.buildGeometry(parts);
  }

  private static Coordinate[] coordinates(double[] ords, int dim)
  {
    Coordinate[] c = new Coordinate[ords.length / dim];
    for (int i = 0; i < c.length; i++)
      c[i] = new Coordinate(ords[i * dim], ords[i * dim + 1]);
    return c;
  }
}
