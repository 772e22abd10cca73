package oracle.spatial.network;

/**
 * A network (graph) of nodes and links as read from its node and link tables.
 */
public interface Network
{
  String getName();

  int getNoOfNodes();

  int getNoOfLinks();

  Node getNode(int id);

  Link getLink(int id);

  Node[] getNodeArray();

  Link[] getLinkArray();

  /** The links leaving a node, including bidirected links that end at it. */
  Link[] getOutLinks(int nodeId);
}
