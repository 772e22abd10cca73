/*
 * Loads a network's nodes and links from the tables named in its metadata row into in-memory maps,
 * then answers shortest-path and within-cost questions with one shared best-first search.
 * readNetwork fills a NetworkData and then builds its out-link index, which the search uses to
 * expand each node. The search records, for each node it reaches, the best cost and the link that
 * cost came by, and path walks those links back to build a Path.
 */
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import oracle.spatial.geometry.JGeometry;

/**
 * Reads networks from the database (as described in USER_SDO_NETWORK_METADATA) and runs the
 * path analyses on them in memory.
 */
public class NetworkManager
{
  /**
   * Reads a network: its nodes and links, and their geometries when the metadata names geometry
   * columns. With an MBR only the links whose geometry (or, without one, whose end nodes) fall
   * in it are read.
   */
  public static Network readNetwork(Connection conn, String name, MBR mbr, boolean forUpdate)
    throws SQLException
  {
    String nodeTable, nodeGeom, linkTable, linkGeom, linkCost, direction;
    PreparedStatement ps = conn.prepareStatement(
      "SELECT node_table_name, node_geom_column, link_table_name, link_geom_column, " +
      "link_cost_column, link_direction FROM user_sdo_network_metadata WHERE network = ?");
    try
    {
      ps.setString(1, name.toUpperCase());
      ResultSet rs = ps.executeQuery();
      // Only the first metadata row is used; no row at all raises an SQLException.
      if (!rs.next())
        throw new SQLException("network not found: " + name);
      nodeTable = rs.getString(1);
      nodeGeom = rs.getString(2);
      linkTable = rs.getString(3);
      linkGeom = rs.getString(4);
      linkCost = rs.getString(5);
      direction = rs.getString(6);
      rs.close();
    }
    finally
    {
      ps.close();
    }
    // UNDIRECTED, in any case and trimmed, makes every link read travellable both ways; any other
    // value, or none, keeps every link one-way.
    boolean undirected = direction != null && direction.trim().equalsIgnoreCase("UNDIRECTED");

    NetworkData net = new NetworkData(name);
    Statement st = conn.createStatement();
    try
    {
      // Every node is read whatever the MBR; the MBR limits only the links.
      ResultSet rs = st.executeQuery("SELECT node_id" + (nodeGeom != null ? ", " + nodeGeom : "") +
                                     " FROM " + nodeTable);
      while (rs.next())
      {
        double[] p = null;
        if (nodeGeom != null)
        {
          JGeometry g = geometry(rs.getObject(2));
          if (g != null)
            p = g.getJavaPoint() == null ? null
              : new double[] {g.getJavaPoint().getX(), g.getJavaPoint().getY()};
        }
        net.nodes.put(rs.getInt(1), new NodeData(rs.getInt(1), p));
      }
      rs.close();
      // With no cost column a NULL is selected in its place, so the cost is always column 4 and a
      // named geometry column 5.
      rs = st.executeQuery("SELECT link_id, start_node_id, end_node_id" +
                           (linkCost != null ? ", " + linkCost : ", NULL") +
                           (linkGeom != null ? ", " + linkGeom : "") + " FROM " + linkTable);
      while (rs.next())
      {
        NodeData s = net.nodes.get(rs.getInt(2));
        NodeData e = net.nodes.get(rs.getInt(3));
        // Links whose start or end node was not read are dropped.
        if (s == null || e == null)
          continue;
        // A null cost, or no cost column, counts as 1, so such a network is searched by number of
        // links.
        double cost = rs.getObject(4) == null ? 1.0 : rs.getDouble(4);
        JGeometry g = linkGeom != null ? geometry(rs.getObject(5)) : null;
        if (mbr != null && !inside(mbr, g, s, e))
          continue;
        net.links.put(rs.getInt(1), new LinkData(rs.getInt(1), s, e, cost, undirected, g));
      }
      rs.close();
    }
    finally
    {
      st.close();
    }
    // The out-link index is built once, after all links are in, since getOutLinks reads only that
    // index.
    net.index();
    return net;
  }

  private static JGeometry geometry(Object o) throws SQLException
  {
    return o instanceof Struct ? JGeometry.loadJS((Struct) o) : null;
  }

  private static boolean inside(MBR mbr, JGeometry g, NodeData s, NodeData e)
  {
    if (g != null && g.getMBR() != null)
    {
      double[] m = g.getMBR();
      // The geometry MBR holds all the minima and then all the maxima: for {x1, y1, z1, x2, y2,
      // z2}, dim is 3, and m[3] and m[4] are the upper x and y.
      int dim = m.length / 2;
      return mbr.intersects(new double[] {m[0], m[1], m[dim], m[dim + 1]});
    }
    // Without a link geometry, both end points must lie in the MBR with no tolerance; an end with
    // no point does not exclude the link.
    return (s.point == null || mbr.contains(s.point, 0)) &&
           (e.point == null || mbr.contains(e.point, 0));
  }

  /** The cheapest path between two nodes (Dijkstra), or null if there is none. */
  public static Path shortestPathDijkstra(Network network, int startNodeId, int endNodeId)
  {
    return search(network, startNodeId, endNodeId, Double.MAX_VALUE, false).get(endNodeId);
  }

  /**
   * The cheapest path between two nodes, searched towards the goal (A*, with the straight-line
   * distance times the smallest cost per unit of length as the estimate), or null if none.
   */
  public static Path shortestPathAStar(Network network, int startNodeId, int endNodeId)
  {
    return search(network, startNodeId, endNodeId, Double.MAX_VALUE, true).get(endNodeId);
  }

  /** The cheapest paths from a node to every node reachable within the cost. */
  public static Path[] withinCost(Network network, int startNodeId, double cost)
  {
    Map<Integer, Path> paths = search(network, startNodeId, -1, cost, false);
    // The start settles at cost 0 with no links and is removed, so only other nodes come back, in
    // the order they settled.
    paths.remove(startNodeId);
    return paths.values().toArray(new Path[paths.size()]);
  }

  // Dijkstra (or A* towards goal) from start; stops at goal (if >= 0) or beyond maxCost.
  private static Map<Integer, Path> search(Network network, int start, final int goal,
                                           double maxCost, boolean astar)
  {
    // dist holds each reached node's best cost so far, and via holds the link that cost came by;
    // result gets nodes in the order they leave the queue.
    final Map<Integer, Double> dist = new HashMap<Integer, Double>();
    final Map<Integer, Link> via = new HashMap<Integer, Link>();
    final Map<Integer, Double> estimate = new HashMap<Integer, Double>();
    Map<Integer, Path> result = new LinkedHashMap<Integer, Path>();
    // An unknown start gives an empty map, so both shortest-path methods then return null.
    if (network.getNode(start) == null)
      return result;
    final double[] goalPoint = goal >= 0 && network.getNode(goal) != null
      ? network.getNode(goal).getPoint() : null;
    // The estimate is off (factor 0) for plain Dijkstra and when the goal is unknown or has no
    // point.
    final double factor = astar && goalPoint != null ? costPerLength(network) : 0;

    PriorityQueue<double[]> queue = new PriorityQueue<double[]>(11,
      (a, b) -> Double.compare(a[1], b[1]));
    dist.put(start, 0.0);
    queue.add(new double[] {start, 0.0});
    while (!queue.isEmpty())
    {
      double[] q = queue.poll();
      int n = (int) q[0];
      double d = dist.get(n);
      // Entries superseded by a cheaper one are skipped: if node 5 was queued at 7 and then at 4,
      // the 4 is taken first and the 7 is later dropped; the small margin stops rounding from
      // dropping current entries.
      if (q[1] > d + h(network, n, goalPoint, factor) + 1e-12)
        continue;
      result.put(n, path(network, start, n, via, d));
      if (n == goal)
        break;
      for (Link l : network.getOutLinks(n))
      {
        // The node reached is the link's other end, so a bidirected link listed at its end node
        // leads to its start node.
        int m = l.getStartNode().getID() == n ? l.getEndNode().getID() : l.getStartNode().getID();
        double nd = d + l.getCost();
        // Links that would push the total past maxCost are not followed: with 1→2 costing 3, 2→3
        // costing 4 and a limit of 5, node 3 at 7 is never reached.
        if (nd > maxCost)
          continue;
        Double old = dist.get(m);
        if (old == null || nd < old)
        {
          dist.put(m, nd);
          via.put(m, l);
          queue.add(new double[] {m, nd + h(network, m, goalPoint, factor)});
        }
      }
    }
    return result;
  }

  private static double h(Network network, int n, double[] goal, double factor)
  {
    // A factor of 0 gives plain Dijkstra.
    if (factor <= 0)
      return 0;
    double[] p = network.getNode(n).getPoint();
    return p == null ? 0 : factor * Math.hypot(p[0] - goal[0], p[1] - goal[1]);
  }

  // The smallest ratio of cost to straight-line length over all links, so the estimate never
  // exceeds the true remaining cost.
  private static double costPerLength(Network network)
  {
    double f = Double.MAX_VALUE;
    for (Link l : network.getLinkArray())
    {
      double[] a = l.getStartNode().getPoint(), b = l.getEndNode().getPoint();
      if (a == null || b == null)
        return 0;
      double len = Math.hypot(a[0] - b[0], a[1] - b[1]);
      // Zero-length links are left out to avoid dividing by zero: cost 10 over length 5 and cost 3
      // over length 3 give min(2, 1) = 1.
      if (len > 0)
        f = Math.min(f, l.getCost() / len);
    }
    // If no link was usable, f keeps its start value; both that and a negative ratio from negative
    // costs give 0, which means plain Dijkstra.
    return f == Double.MAX_VALUE ? 0 : Math.max(f, 0);
  }

  private static Path path(Network network, int start, int end, Map<Integer, Link> via,
                           double cost)
  {
    List<Link> links = new ArrayList<Link>();
    int n = end;
    // Walks back from end to start, inserting each link at the front so the list runs in travel
    // order; every node on the way except start needs a via entry, which each settled node has.
    while (n != start)
    {
      Link l = via.get(n);
      links.add(0, l);
      n = l.getStartNode().getID() == n ? l.getEndNode().getID() : l.getStartNode().getID();
    }
    return new PathData(network.getNode(start), network.getNode(end), links, cost);
  }

  private static class NodeData implements Node
  {
    final int id;
    final double[] point;

    NodeData(int id, double[] point)
    {
      this.id = id;
      this.point = point;
    }

    public int getID() { return id; }
    public double[] getPoint() { return point; }
  }

  private static class LinkData implements Link
  {
    final int id;
    final Node start, end;
    final double cost;
    final boolean bidirected;
    final JGeometry geom;

    LinkData(int id, Node start, Node end, double cost, boolean bidirected, JGeometry geom)
    {
      this.id = id;
      this.start = start;
      this.end = end;
      this.cost = cost;
      this.bidirected = bidirected;
      this.geom = geom;
    }

    public int getID() { return id; }
    public Node getStartNode() { return start; }
    public Node getEndNode() { return end; }
    public double getCost() { return cost; }
    public boolean isBidirected() { return bidirected; }
    public JGeometry getGeometry() { return geom; }
  }

  private static class PathData implements Path
  {
    final Node start, end;
    final Link[] links;
    final double cost;
    JGeometry geom = null;

    PathData(Node start, Node end, List<Link> links, double cost)
    {
      this.start = start;
      this.end = end;
      this.links = links.toArray(new Link[links.size()]);
      this.cost = cost;
    }

    public Node getStartNode() { return start; }
    public Node getEndNode() { return end; }
    public double getCost() { return cost; }
    public Link[] getLinkArray() { return links; }
    public JGeometry getGeometry() { return geom; }

    // Joins the link lines (or, without them, the node points) in travel order, each link
    // turned round where it is travelled from its end node.
    public void computeGeometry(double tolerance)
    {
      List<Double> ords = new ArrayList<Double>();
      int srid = 0;
      Node at = start;
      for (Link l : links)
      {
        // A link is taken as travelled backwards when its start is not the current node; for
        // example, leaving A over a bidirected link stored as B→A reverses it.
        boolean reverse = l.getStartNode().getID() != at.getID();
        double[] c;
        if (l.getGeometry() != null && l.getGeometry().getOrdinatesArray() != null)
        {
          srid = l.getGeometry().getSRID();
          int dim = l.getGeometry().getDimensions();
          double[] o = l.getGeometry().getOrdinatesArray();
          // Only x and y are kept, stepping by the dimension count: a 3D line of 9 ordinates gives
          // 3 points, or 6 values.
          c = new double[2 * (o.length / dim)];
          for (int i = 0, j = 0; i + 1 < o.length; i += dim, j += 2)
          {
            c[j] = o[i];
            c[j + 1] = o[i + 1];
          }
        }
        else
        {
          double[] a = l.getStartNode().getPoint(), b = l.getEndNode().getPoint();
          if (a == null || b == null)
          {
            // A link with no line and a missing end point adds nothing, but the current node still
            // moves across it, so later links are oriented correctly.
            at = reverse ? l.getStartNode() : l.getEndNode();
            continue;
          }
          c = new double[] {a[0], a[1], b[0], b[1]};
        }
        int n = c.length / 2;
        for (int k = 0; k < n; k++)
        {
          int p = reverse ? n - 1 - k : k;
          // The first point of a link repeats the last of the one before.
          if (k == 0 && !ords.isEmpty())
            continue;
          ords.add(c[2 * p]);
          ords.add(c[2 * p + 1]);
        }
        at = reverse ? l.getStartNode() : l.getEndNode();
      }
      if (ords.size() < 4)
        return;
      double[] a = new double[ords.size()];
      for (int i = 0; i < a.length; i++)
        a[i] = ords.get(i);
      geom = JGeometry.createLinearLineString(a, 2, srid);
    }
  }

  private static class NetworkData implements Network
  {
    final String name;
    final Map<Integer, NodeData> nodes = new LinkedHashMap<Integer, NodeData>();
    final Map<Integer, LinkData> links = new LinkedHashMap<Integer, LinkData>();
    final Map<Integer, List<Link>> out = new HashMap<Integer, List<Link>>();

    NetworkData(String name)
    {
      this.name = name;
    }

    void index()
    {
      for (LinkData l : links.values())
      {
        add(l.start.getID(), l);
        // A bidirected link is also listed at its end node, so the search can go from end to
        // start.
        if (l.bidirected)
          add(l.end.getID(), l);
      }
    }

    private void add(int node, Link l)
    {
      List<Link> list = out.get(node);
      if (list == null)
        out.put(node, list = new ArrayList<Link>());
      list.add(l);
    }

    public String getName() { return name; }
    public int getNoOfNodes() { return nodes.size(); }
    public int getNoOfLinks() { return links.size(); }
    public Node getNode(int id) { return nodes.get(id); }
    public Link getLink(int id) { return links.get(id); }
    public Node[] getNodeArray() { return nodes.values().toArray(new Node[nodes.size()]); }
    public Link[] getLinkArray() { return links.values().toArray(new Link[links.size()]); }

    public Link[] getOutLinks(int nodeId)
    {
      List<Link> list = out.get(nodeId);
      // An unknown node, or one with no out-links, gives an empty array, and each call returns a
      // new array.
      return list == null ? new Link[0] : list.toArray(new Link[list.size()]);
    }
  }
}
