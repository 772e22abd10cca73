/*
 * Stores entries in nodes whose entries each hold a box plus either a child node or the caller's
 * data, with the data only in leaves. packTree builds the whole tree at once and replaces the
 * root. addEntry and removeEntry change it one entry at a time and then call adjust, which splits
 * overfull nodes and refreshes the boxes above. search descends only into branches whose boxes
 * overlap the query. Each node's parent link must name the node holding its entry, and add keeps
 * it so.
 */
package oracle.spatial.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An in-memory R-tree over objects keyed by their minimum bounding hyper-rectangles (MBH). An
 * MBH is given per dimension as {min, max}: mbh[d][0] and mbh[d][1].
 */
public class RTree
{
  private final int dims;
  /**
   * The most entries a node holds before adjust splits it; never below 2.
   */
  private final int fanout;
  private final int minFanout;
  private Node root;
  private int count = 0;

  /**
   * An entry's box covers everything under it: the data's own box in a leaf, or all entries of the
   * child node.
   */
  private static class Entry
  {
    double[][] mbh;
    Node child;     // set in inner nodes
    Object data;    // set in leaves
  }

  private static class Node
  {
    boolean leaf;
    Node parent;
    List<Entry> entries = new ArrayList<Entry>();
  }

  public RTree(int dims, int fanout, int minFanout)
  {
    this.dims = dims;
    this.fanout = Math.max(fanout, 2);
    this.minFanout = minFanout;
    root = newNode(true);
  }

  private Node newNode(boolean leaf)
  {
    Node n = new Node();
    n.leaf = leaf;
    return n;
  }

  public int getEntryCount()
  {
    return count;
  }

  /** The MBH of all entries, or null when the tree is empty. */
  public double[][] getMBH()
  {
    return root.entries.isEmpty() ? null : cover(root.entries);
  }

  /** Builds the tree anew from all entries at once (sort-tile-recursive packing). */
  public void packTree(double[][][] mbhs, Object[] data)
  {
    // Boxes are copied, so later changes to the caller's arrays do not reach the tree.
    List<Entry> level = new ArrayList<Entry>(mbhs.length);
    for (int i = 0; i < mbhs.length; i++)
    {
      Entry e = new Entry();
      e.mbh = copy(mbhs[i]);
      e.data = data[i];
      level.add(e);
    }
    count = level.size();
    boolean leaf = true;
    // Each round packs one level into nodes and makes one parent entry per node, until a single
    // node remains; with no entries pack returns one empty leaf, which becomes the root.
    while (true)
    {
      List<Node> nodes = pack(level, leaf);
      if (nodes.size() == 1)
      {
        root = nodes.get(0);
        root.parent = null;
        return;
      }
      level = new ArrayList<Entry>(nodes.size());
      for (Node n : nodes)
      {
        Entry e = new Entry();
        e.mbh = cover(n.entries);
        e.child = n;
        level.add(e);
      }
      leaf = false;
    }
  }

  // Groups entries into nodes: sorted by the center along the first dimension into slices, each
  // slice sorted along the second dimension and cut into nodes.
  private List<Node> pack(List<Entry> entries, boolean leaf)
  {
    List<Node> nodes = new ArrayList<Node>();
    int n = entries.size();
    if (n == 0)
    {
      nodes.add(newNode(leaf));
      return nodes;
    }
    // With 100 entries and fanout 16, pages = 7, slices = ceil(sqrt(7)) = 3 and perSlice = 48.
    // Slices of 48, 48 and 4 entries then give 3 + 3 + 1 = 7 nodes, and the next round packs those
    // 7 into one root.
    int pages = (n + fanout - 1) / fanout;
    int slices = (int) Math.ceil(Math.sqrt(pages));
    int perSlice = slices * fanout;
    sortByCenter(entries, 0);
    for (int s = 0; s < n; s += perSlice)
    {
      List<Entry> slice = new ArrayList<Entry>(entries.subList(s, Math.min(n, s + perSlice)));
      sortByCenter(slice, dims > 1 ? 1 : 0);
      for (int i = 0; i < slice.size(); i += fanout)
      {
        Node node = newNode(leaf);
        for (Entry e : slice.subList(i, Math.min(slice.size(), i + fanout)))
          add(node, e);
        nodes.add(node);
      }
    }
    return nodes;
  }

  private static void sortByCenter(List<Entry> list, final int d)
  {
    list.sort(new Comparator<Entry>()
    {
      public int compare(Entry a, Entry b)
      {
        // Comparing min + max compares the centers without halving both.
        return Double.compare(a.mbh[d][0] + a.mbh[d][1], b.mbh[d][0] + b.mbh[d][1]);
      }
    });
  }

  private static void add(Node node, Entry e)
  {
    node.entries.add(e);
    // Points the child's parent link at the node that now holds it, which adjust relies on when it
    // walks upward.
    if (e.child != null)
      e.child.parent = node;
  }

  public void addEntry(double[][] mbh, Object data)
  {
    Entry e = new Entry();
    e.mbh = copy(mbh);
    e.data = data;
    Node leaf = root;
    // Descends to the child whose box would grow least in volume to take the new box; on a tie the
    // first such child wins, since the test is strictly less.
    while (!leaf.leaf)
    {
      Entry best = null;
      double bestGrowth = Double.MAX_VALUE;
      for (Entry c : leaf.entries)
      {
        double growth = volume(union(c.mbh, e.mbh)) - volume(c.mbh);
        if (growth < bestGrowth)
        {
          bestGrowth = growth;
          best = c;
        }
      }
      leaf = best.child;
    }
    add(leaf, e);
    count++;
    adjust(leaf);
  }

  // Splits overfull nodes and refreshes the MBHs from a node up to the root.
  private void adjust(Node node)
  {
    while (node != null)
    {
      if (node.entries.size() > fanout)
      {
        // Splits along the longest side of the node's box. After sorting by center there, the
        // upper half moves to a new sibling, so 17 entries leave 8 here and move 9.
        sortByCenter(node.entries, longestDimension(cover(node.entries)));
        Node sibling = newNode(node.leaf);
        List<Entry> moved = new ArrayList<Entry>(
          node.entries.subList(node.entries.size() / 2, node.entries.size()));
        node.entries.removeAll(moved);
        for (Entry m : moved)
          add(sibling, m);
        // A root that splits gets a new root above it; adding the node's entry there first also
        // sets node.parent, which the following add needs.
        if (node.parent == null)
        {
          Node newRoot = newNode(false);
          add(newRoot, entryFor(node));
          root = newRoot;
        }
        add(node.parent, entryFor(sibling));
      }
      // Resets the box of this node's entry in its parent, and an emptied node keeps its old box.
      // The loop then moves up, so a split that overfills the parent is handled on the next pass.
      Node parent = node.parent;
      if (parent != null)
        for (Entry pe : parent.entries)
          if (pe.child == node)
            pe.mbh = node.entries.isEmpty() ? pe.mbh : cover(node.entries);
      node = parent;
    }
  }

  private Entry entryFor(Node n)
  {
    Entry e = new Entry();
    e.child = n;
    e.mbh = cover(n.entries);
    return e;
  }

  private int longestDimension(double[][] mbh)
  {
    int best = 0;
    for (int d = 1; d < dims; d++)
      if (mbh[d][1] - mbh[d][0] > mbh[best][1] - mbh[best][0])
        best = d;
    return best;
  }

  /** Removes the entry with this data and MBH; false if there is none. */
  public boolean removeEntry(double[][] mbh, Object data)
  {
    // The box only prunes inner branches; a leaf is matched by data alone, compared with equals,
    // and the first matching leaf found is used.
    Node leaf = findLeaf(root, mbh, data);
    if (leaf == null)
      return false;
    for (int i = 0; i < leaf.entries.size(); i++)
    {
      if (java.util.Objects.equals(leaf.entries.get(i).data, data))
      {
        leaf.entries.remove(i);
        count--;
        adjust(leaf);
        return true;
      }
    }
    return false;
  }

  private Node findLeaf(Node node, double[][] mbh, Object data)
  {
    for (Entry e : node.entries)
    {
      if (node.leaf)
      {
        if (java.util.Objects.equals(e.data, data))
          return node;
      }
      else if (overlaps(e.mbh, mbh))
      {
        Node found = findLeaf(e.child, mbh, data);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Adds to result the data of every entry whose MBH overlaps the query; true if any does. */
  public boolean search(double[][] query, List result)
  {
    int before = result.size();
    search(root, query, result);
    return result.size() > before;
  }

  private void search(Node node, double[][] query, List result)
  {
    for (Entry e : node.entries)
    {
      if (!overlaps(e.mbh, query))
        continue;
      if (node.leaf)
        result.add(e.data);
      else
        search(e.child, query, result);
    }
  }

  private boolean overlaps(double[][] a, double[][] b)
  {
    // Bounds are inclusive, so boxes that only touch count as overlapping.
    for (int d = 0; d < dims; d++)
      if (a[d][0] > b[d][1] || b[d][0] > a[d][1])
        return false;
    return true;
  }

  private double[][] cover(List<Entry> entries)
  {
    // Starts from a copy so the first entry's box is left unchanged; the list must not be empty.
    double[][] m = copy(entries.get(0).mbh);
    for (Entry e : entries)
      m = union(m, e.mbh);
    return m;
  }

  private double[][] union(double[][] a, double[][] b)
  {
    double[][] u = new double[dims][2];
    for (int d = 0; d < dims; d++)
    {
      u[d][0] = Math.min(a[d][0], b[d][0]);
      u[d][1] = Math.max(a[d][1], b[d][1]);
    }
    return u;
  }

  private double volume(double[][] m)
  {
    // In two dimensions this is the area; a point or a line gives volume 0.
    double v = 1;
    for (int d = 0; d < dims; d++)
      v *= (m[d][1] - m[d][0]);
    return v;
  }

  private double[][] copy(double[][] m)
  {
    double[][] c = new double[dims][];
    for (int d = 0; d < dims; d++)
      c[d] = Arrays.copyOf(m[d], 2);
    return c;
  }
}
