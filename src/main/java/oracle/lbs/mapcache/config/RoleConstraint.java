package oracle.lbs.mapcache.config;

import java.awt.geom.Rectangle2D;
import java.util.logging.Logger;

import oracle.lbs.mapserver.core.MSBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * Class RoleConstraint provides information for a particular role.
 *
 */
public class RoleConstraint
{
   private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);

   /**
    * Name of the role this constraint applies to, or null if none is given.
    */
   String roleName          = null;

   /**
    * Constraints for each of the zoom levels
    */
   ZoomLevelConstraint[] levelConstraints = null;

   /**
    * String version of the comma delimited string of allowed zoom levels.
    */
   String allowedLevelsString = null;

   /**
    * Builds one constraint from an auth_constraint element. The array has maxLevel slots, so only
    * levels 0..maxLevel-1 can ever be constrained; levels from the XML outside that range are
    * dropped or logged.
    */
   public RoleConstraint(XMLElement root, int maxLevel) throws Exception
   {
      //init role
           roleName = root.getAttribute("role_name");
           if((roleName == null) || (roleName.trim().length() == 0))
           {
               roleName = null;
           }

      // A level whose slot stays null is denied by isAllowed, so a level must be listed in
      // allowed_zoom_levels or have its own zoom_level_constraint to be reachable.
      levelConstraints = new ZoomLevelConstraint[maxLevel];

      // now load level constraints

      // first check to see whether we are allowed for levels as a whole (for all coordinates)
      String allowedLevels = root.getAttribute("allowed_zoom_levels");
      // Runs before the per-level elements so that those add bounds to slots created here instead
      // of being overwritten.
      if( allowedLevels != null )
         initLevelConstraints(allowedLevels);

      // now load the constraints for each level
      NodeList levelConstraintNodes = root.getChildrenByTagName("zoom_level_constraint");
      if( levelConstraintNodes != null )
      {
         for( int i=0; i<levelConstraintNodes.getLength(); i++ )
         {
            XMLElement lc = (XMLElement)levelConstraintNodes.item(i);
            loadZoomLevelConstraint(lc);
         }
      }
   }

   /**
    * Tests whether the given bounds is allowed in the given level
    * @param level
    * @param bounds
    * @return
    */
   public boolean isAllowed(int level, Rectangle2D bounds)
   {
      // The level must be in 0..maxLevel-1, otherwise this throws ArrayIndexOutOfBoundsException.
      ZoomLevelConstraint zlc = levelConstraints[level];
      if( zlc == null )
         return false;
      return zlc.isAllowed(bounds);
   }

   public String toXMLString()
   {
      StringBuffer sb = new StringBuffer(200);
      sb.append("<auth_constraint");
        if(roleName != null)
        {
            sb.append(" role_name=\"" + roleName + "\"");
        }
      if( allowedLevelsString != null )
         sb.append(" allowed_zoom_levels=\"" + allowedLevelsString + "\"");
      sb.append(">\n");
      if( levelConstraints != null )
      {
         for( int i=0; i<levelConstraints.length; i++ )
         {
            if( levelConstraints[i] != null )
               sb.append(levelConstraints[i].toXMLString(i));
         }
      }
      sb.append("</auth_constraint>");
      return sb.toString();
   }

   /**
    * Parses a list like "0-3,7": with maxLevel 10 this creates slots 0,1,2,3 and 7, each with no
    * bounds, so any area is allowed there.
    */
   private void initLevelConstraints(String allowedLevels)
   {
      allowedLevelsString = allowedLevels;
      String[] tokens = allowedLevels.split(",");
      if( tokens != null )
      {
         for( int i=0; i<tokens.length; i++ )
         {
            String t = tokens[i];
            if( t != null )
            {
               String[] pairs = t.split("-");
               if( pairs != null )
               {
                  int start = -1;
                  int end = -1;
                  if( pairs.length > 0 )
                  {
                     try
                     {
                        // A token that is not a number leaves start at -1 and the whole token is
                        // skipped.
                        start = Integer.parseInt(pairs[0]);
                     }
                     catch(Exception e)
                     {
                     }
                  }
                  if( pairs.length > 1 )
                  {
                     try
                     {
                        end = Integer.parseInt(pairs[1]);
                     }
                     catch(Exception e)
                     {
                     }
                  }
                  if( start >= 0 )
                  {
                     // A single number, or a range with an unreadable end, covers just that one
                     // level.
                     if( end < 0 )
                        end = start;
                     // Ends past the array are clipped; a reversed range such as "5-2" creates
                     // nothing.
                     for( int ii=start; ii<levelConstraints.length && ii<=end; ii++)
                     {
                        // Keeps a slot that already exists rather than replacing it.
                        if( levelConstraints[ii] == null )
                           levelConstraints[ii] = new ZoomLevelConstraint();
                     }
                  }
               }
            }
         }
      }
   }

   private void loadZoomLevelConstraint(XMLElement lcNode)
   {
      String levelStr = lcNode.getAttribute("level");
      int level = -1;
      try
      {
         level = Integer.parseInt(levelStr);
      }
      catch( Exception e)
      {
      }

      // Covers a missing or unparsable level attribute as well as one outside the array.
      if( (level < 0) || (level >= levelConstraints.length) )
      {
         // invalid zoom level definition in role constraint
         log.warning(MSBundle.getMsg("MAPVIEWER-06041"));
         return;
      }

      // Reuses a slot made from allowed_zoom_levels, or one made by an earlier element for the
      // same level.
      if( levelConstraints[level] == null )
         levelConstraints[level] = new ZoomLevelConstraint();
      levelConstraints[level].loadBondConstraints(lcNode);
   }
}
