package oracle.spatial.network;

/**
 * A node of a network.
 */
public interface Node
{
  int getID();

  /** The position of the node {x, y}, or null if the network has no node geometry. */
  double[] getPoint();
}
