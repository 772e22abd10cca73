package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

/**
 * A path through a network: its links in travel order.
 */
public interface Path
{
  Node getStartNode();

  Node getEndNode();

  double getCost();

  Link[] getLinkArray();

  /** Builds the path's line from the geometries of its links. */
  void computeGeometry(double tolerance);

  /** The line computed by computeGeometry, or null before it. */
  JGeometry getGeometry();
}
