/*
 * Holds the allowed and denied rectangles for one zoom level, read from an XML element, and
 * decides whether a requested bounds may be served. loadBondConstraints fills both arrays through
 * getBound, and isAllowed reads them. A bounds passes when it lies wholly inside some allowed
 * rectangle (or no allowed list exists) and overlaps no denied rectangle. toXMLString writes the
 * rectangles back under the same element names it reads.
 */
package oracle.lbs.mapcache.config;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * Class ZoomLevelConstraint is for defining the coordinates the allowed (or denied)
 * at a particular zoom level.
 *
 */
public class ZoomLevelConstraint
{
   /**
    * Null means no allowed list, so every bounds passes the containment test; when set, each array
    * holds at least one rectangle.
    */
   Rectangle2D[] allowedBounds= null;
   Rectangle2D[] deniedBounds = null;

   public ZoomLevelConstraint()
   {
   }

   public void loadBondConstraints(XMLElement root)
   {
      NodeList ab = root.getChildrenByTagName("allowed_bound");
      if( ab != null )
      {
         ArrayList l = new ArrayList(10);
         for( int i=0; i<ab.getLength(); i++ )
         {
            XMLElement boundNode = (XMLElement)ab.item(i);
            Rectangle2D r2d = getBound(boundNode);
            if( r2d != null )
               l.add(r2d);
         }
         // The array is replaced only when some bound parsed, so a later call with no valid bounds
         // keeps the earlier rectangles.
         if( l.size() > 0 )
         {
            allowedBounds = new Rectangle2D[l.size()];
            allowedBounds = (Rectangle2D[])l.toArray(allowedBounds);
         }
      }
      ab = root.getChildrenByTagName("denied_bound");
      if( ab != null )
      {
         ArrayList l = new ArrayList(10);
         for( int i=0; i<ab.getLength(); i++ ) {
            XMLElement boundNode = (XMLElement)ab.item(i);
            Rectangle2D r2d = getBound(boundNode);
            if( r2d != null )
               l.add(r2d);
         }
         if( l.size() > 0 ) {
            deniedBounds = new Rectangle2D[l.size()];
            deniedBounds = (Rectangle2D[])l.toArray(deniedBounds);
         }
      }
   }

   public static Rectangle2D getBound(XMLElement boundNode)
   {
      Rectangle2D bound = null;
      NodeList nl = boundNode.getChildrenByTagName("coordinates");
      if( nl != null && nl.getLength() > 0 )
      {
         double[] coords = CacheInstanceConfig.getOrdinatesFromNode((XMLElement)nl.item(0));
         // Needs exactly four ordinates ordered minX, minY, maxX, maxY with positive width and
         // height; for example 0,0,10,5 gives a 10 by 5 rectangle at the origin, while 10,0,0,5
         // yields null and the caller skips it.
         if( coords != null && coords.length == 4 && coords[0] < coords[2] && coords[1] < coords[3] )
         {
            bound = new Rectangle2D.Double(coords[0], coords[1], coords[2]-coords[0],
                               coords[3]-coords[1]);
         }
      }
      return bound;
   }

   public boolean isAllowed(Rectangle2D bounds)
   {
      boolean allowed = true;
      // Requires full containment: with an allowed rectangle 0,0,10,10, a bounds from 5,5 to 15,15
      // fails even though it overlaps.
      if( allowedBounds != null )
      {
         allowed = false;
         for( int i=0; i<allowedBounds.length; i++ )
         {
            if( allowedBounds[i].contains(bounds) )
            {
               allowed = true;
               break;
            }
         }
      }
      if( allowed )
      {
         // Uses overlap rather than containment, so a denial outweighs an allowance: a bounds
         // inside an allowed area that overlaps any denied rectangle is refused.
         if( deniedBounds != null )
         {
            for( int i=0; i<deniedBounds.length; i++ )
            {
               if( deniedBounds[i].intersects(bounds) )
               {
                  allowed = false;
                  break;
               }
            }
         }
      }
      return allowed;
   }

   /**
    * The caller supplies the level, because this object does not store it.
    */
   public String toXMLString(int level)
   {
      StringBuffer sb = new StringBuffer(200);
      sb.append("<zoom_level_constraint level=\"" + level + "\">\n");
      if( allowedBounds != null )
      {
         for( int i=0; i<allowedBounds.length; i++ )
         {
            sb.append("<allowed_bound><coordinates>" + allowedBounds[i].getMinX() + "," + allowedBounds[i].getMinY()
                           + "," + allowedBounds[i].getMaxX() + "," + allowedBounds[i].getMaxY() + "</coordinates></allowed_bound>\n");
         }
      }
      if( deniedBounds != null )
      {
         for( int i=0; i<deniedBounds.length; i++ )
         {
            sb.append("<denied_bound><coordinates>" + deniedBounds[i].getMinX() + "," + deniedBounds[i].getMinY()
                           + "," + deniedBounds[i].getMaxX() + "," + deniedBounds[i].getMaxY() + "</coordinates></denied_bound>\n");
         }
      }
      sb.append("</zoom_level_constraint>");
      return sb.toString();
   }

}
