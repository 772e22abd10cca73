/*
 * Tests analysis state through isSatisfied, names the user-data categories it needs, and can be
 * reset for reuse.
 */
package oracle.spatial.network.lod;

public interface LODNetworkConstraint
{
  boolean isSatisfied(LODAnalysisInfo ai);

  int[] getUserDataCategories();

  int getNumberOfUserObjects();

  boolean isCurrentNodePartiallyExpanded(LODAnalysisInfo ai);
  boolean isNextNodePartiallyExpanded(LODAnalysisInfo ai);

  void reset();
}
