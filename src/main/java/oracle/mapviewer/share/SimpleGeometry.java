package oracle.mapviewer.share;

import java.util.ArrayList;
import java.util.List;

/**
 * A geometry in the simple features model, as GeoJSON writes it: a type
 * ("Point", "LineString", "Polygon", "MultiPoint", "MultiLineString",
 * "MultiPolygon", "GeometryCollection"), its parts, and for a collection
 * its member geometries. Each part is a list of rings (one for points and
 * lines, outer ring first for polygons); each ring is a flat array of
 * ordinates in the geometry's dimension.
 */
public class SimpleGeometry
{
  private String type;
  private int dimensions;
  private int srid;
  private List<double[][]> parts = new ArrayList<double[][]>();
  private List<SimpleGeometry> members = new ArrayList<SimpleGeometry>();

  public SimpleGeometry(String type, int dimensions, int srid)
  {
    this.type = type;
    this.dimensions = dimensions;
    this.srid = srid;
  }

  public String getType()
  {
    return type;
  }

  public int getDimensions()
  {
    return dimensions;
  }

  public int getSrid()
  {
    return srid;
  }

  public void addPart(double[][] rings)
  {
    parts.add(rings);
  }

  public List<double[][]> getParts()
  {
    return parts;
  }

  public void addMember(SimpleGeometry member)
  {
    members.add(member);
  }

  public List<SimpleGeometry> getMembers()
  {
    return members;
  }
}
