package oracle.spatial.shape.rtree;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.util.RTree;
import oracle.spatial.util.ShapefileReaderJGeom;

/**
 * A spatial index of the records of a shapefile, kept on disk beside it (basename.oix) and
 * searched in memory. The index file holds the record count, then for each record its number
 * (from 1) and its X and Y ranges.
 */
public class Rtree
{
  private final RTree tree = new RTree(2, 16, 2);
  private final Map<Integer, double[][]> bounds = new HashMap<Integer, double[][]>();

  private Rtree()
  {
  }

  /** Opens the index of a shapefile; null if there is none or it cannot be read. */
  public static Rtree open(String basename, boolean exclusive)
  {
    File f = new File(basename + ".oix");
    if (!f.exists())
      return null;
    try
    {
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
      try
      {
        Rtree r = new Rtree();
        int n = in.readInt();
        double[][][] keys = new double[n][][];
        Object[] data = new Object[n];
        for (int i = 0; i < n; i++)
        {
          Integer rec = Integer.valueOf(in.readInt());
          keys[i] = new double[][] {{in.readDouble(), in.readDouble()},
                                    {in.readDouble(), in.readDouble()}};
          data[i] = rec;
          r.bounds.put(rec, keys[i]);
        }
        r.tree.packTree(keys, data);
        return r;
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * Writes the index of a shapefile from the bounds of all its records, and opens it; null if
   * the shapefile cannot be read.
   */
  public static Rtree createPackedShapeRtree(String basename, int dims, int pageSize)
  {
    try
    {
      ShapefileReaderJGeom shp = new ShapefileReaderJGeom(basename);
      try
      {
        List<double[]> boxes = new ArrayList<double[]>();
        List<Integer> recs = new ArrayList<Integer>();
        for (int i = 0; i < shp.numRecords(); i++)
        {
          double[] b = shp.getRecordMBR(i);
          if (b != null)
          {
            boxes.add(b);
            recs.add(Integer.valueOf(i + 1));
          }
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
          new FileOutputStream(basename + ".oix")));
        try
        {
          out.writeInt(boxes.size());
          for (int i = 0; i < boxes.size(); i++)
          {
            double[] b = boxes.get(i);
            out.writeInt(recs.get(i).intValue());
            out.writeDouble(b[0]);
            out.writeDouble(b[2]);
            out.writeDouble(b[1]);
            out.writeDouble(b[3]);
          }
        }
        finally
        {
          out.close();
        }
      }
      finally
      {
        shp.closeShapefile();
      }
    }
    catch (IOException e)
    {
      return null;
    }
    return open(basename, true);
  }

  /**
   * Adds to result the numbers (Integer, from 1) of the records whose bounds overlap the range
   * ({X min, max}, {Y min, max}). With a resolution, records smaller than it in both X and Y
   * are left out. True when the search ran (also when no record was found).
   */
  public boolean search(double[][] range, double[] resolution, double tolerance, List result)
  {
    List found = new ArrayList();
    tree.search(range, found);
    for (Object rec : found)
    {
      double[][] b = bounds.get(rec);
      if (resolution == null || b[0][1] - b[0][0] >= resolution[0] ||
          b[1][1] - b[1][0] >= resolution[1])
        result.add(rec);
    }
    return true;
  }

  public void close()
  {
    // open reads the index whole and closes its file, so nothing is left open.
  }
}
