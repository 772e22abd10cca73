/*
 * Holds a named topology model as two geometry sets, nodes and edges, and commits them through the
 * inherited data access object. load always returns false and leaves both sets untouched; save
 * writes only when the model is in read-write mode, has a data access object, and isModified
 * reports a change in either set.
 */
package oracle.spatial.edit.model.topology;

import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractDataAccessObject;
import oracle.spatial.edit.model.AbstractDataModel;
import oracle.spatial.edit.model.WorkSpace;
import oracle.spatial.edit.model.geometry.GeometrySet;

public class TopologyModel extends AbstractDataModel
{
  protected GeometrySet nodes = null;
  protected GeometrySet edges = null;
  
 public TopologyModel(String modelName)
 {
  this.modelName = modelName;
  this.type = AbstractDataModel.TOPOLOGY_MODEL;
 }
 
 public boolean load(AbstractDataAccessObject dataAccess, 
                   Rectangle2D bounds,  WorkSpace workspace,
                   int optimizeFlag) throws Exception
 {
  return false;
 }
  
 // Saves the model to the datastore base in the dataAccess object
 // Returns true if the model was successfully saved
 public boolean save() throws Exception 
 {
   if((this.mode == READ_WRITE_SET) && dataAccess != null)
   { 
     if(!isModified())
       return false;
     
     // Save changes to the edges and nodes 
     return dataAccess.commitDataModel(this);
   }
 return false;
 }

 public void clearModel()
 {
  nodes = null;
  edges = null;
 }

 public boolean isModified()
 {
   // Until both sets exist, for example after clearModel, the model counts as unmodified, so save
   // returns false.
   if(nodes == null || edges == null)
     return false;

   if(nodes.isModified() || edges.isModified()) 
     return true;

   return false;
 }

 public GeometrySet getNodeSet()
 {
  return nodes;
 }
 
 public GeometrySet getEdgeSet()
 {
   return edges;
 }
  
}
