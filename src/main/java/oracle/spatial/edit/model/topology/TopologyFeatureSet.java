/*
 * Satisfies the AbstractDataSet contract with fixed results: both loadData overloads report
 * failure by returning false without reading the session or data source, and the set always
 * reports itself unmodified.
 */
package oracle.spatial.edit.model.topology;

import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractDataSource;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.WorkSpace;

public class TopologyFeatureSet extends AbstractDataSet
{
  public boolean loadData(EditSession session, int optimizeFlag)
 {
  return false;
 }
  
  public boolean loadData(AbstractDataSource dataAccess, Rectangle2D bounds, WorkSpace space, int optimizeFlag)
 {
  return false;
 }
  
  public boolean isModified()
 {
  return false;
 }
 
}
