/*
 * Implements the spatial accessors of AbstractFeature with placeholder results: no bounding box,
 * dimension -1, no spatial attribute or points, and setting the attribute does nothing.
 */
package oracle.spatial.edit.model.topology;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import oracle.spatial.edit.model.AbstractFeature;

public class TopologyFeature extends AbstractFeature
{
  
  public Rectangle2D getMBR()
 {     
   return null;
 }
 
  public int getSpatialDimension()
 {
  return -1;
 }

  public Object getSpatialAttribute()
 {    
   return null;
 }
 
  public void setSpatialAttribute(Object geom)
 {
 }
  
  public Point2D[] getSpatialJavaPoints()
 {
   return null;
 }

}
