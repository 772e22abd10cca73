package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

/**
 * A link (edge) of a network between a start and an end node, with a cost.
 */
public interface Link
{
  int getID();

  Node getStartNode();

  Node getEndNode();

  double getCost();

  /** Whether the link may be travelled from the end node to the start node too. */
  boolean isBidirected();

  JGeometry getGeometry();
}
