package oracle.lbs.mapcache.config;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import oracle.mapviewer.share.util.LogFactory;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * Security constraint. It has security constraints of all roles, providing an
 * method to check whether a given request process is allowed.
 */
public class CacheInstanceSecurityConstraint {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    private boolean empty = true;
    private String[] roleNames = null;
    Hashtable roleTable = new Hashtable(20);
    RoleConstraint publicConstraint = null;

    public CacheInstanceSecurityConstraint(XMLElement e, int maxZoomLevel) {
        if (e == null)
            return;
        NodeList nl = e.getChildrenByTagName("auth_constraint");
        ArrayList list = new ArrayList(20);
        if (nl != null && nl.getLength() > 0) {
            empty = false;
            for (int i = 0; i < nl.getLength(); i++) {
                try {
                    RoleConstraint role =
                        new RoleConstraint((XMLElement)nl.item(i),
                                           maxZoomLevel);
                    // An auth_constraint without a role name is the public constraint. Only the
                    // first one is kept and the rest are dropped silently.
                    if (role.roleName == null) {
                        if (publicConstraint == null)
                            publicConstraint = role;
                        continue;
                    }
                    // A duplicate role name replaces the earlier entry in the table but is listed
                    // again in roleNames.
                    roleTable.put(role.roleName, role);
                    list.add(role.roleName);
                } catch (Exception ex) {
                    log.warning(ex.getMessage());
                    continue;
                }
            }
            // Having only a public constraint still counts as empty. In that case roleNames stays
            // null and the role loop in isAllowed is not reached safely.
            if (roleTable.size() == 0)
                empty = true;
            else {
                roleNames = new String[list.size()];
                roleNames = (String[])list.toArray(roleNames);
            }
        }

    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isAllowed(String roleName, int zoomLevel,
                             Rectangle2D bbox) {
        RoleConstraint role = (RoleConstraint)roleTable.get(roleName);
        if (role == null)
            return false;
        return role.isAllowed(zoomLevel, bbox);
    }

    /**
     * Checks whether a request is allowed by the security constraints.
     * @param req HttpServletRequest containing the request information.
     * @param zoomLevel Zoom level of the requested map
     * @param bbox Bounding box of the requested map.
     * @return true if the request is allowed by the constraints, otherwise 
     * false.
     */
    public boolean isAllowed(HttpServletRequest req, int zoomLevel,
                             Rectangle2D bbox) {

        // Anonymous requests are judged only by the public constraint and are denied when there is
        // none.
        if (req.getUserPrincipal() == null) {
            if (publicConstraint == null)
                return false;
            return publicConstraint.isAllowed(zoomLevel, bbox);
        }
        // A user who belongs to any configured role is judged only by those roles. The public
        // constraint applies only to users who are in none of them.
        boolean checkPublic = true;
        for (int i = 0; i < roleNames.length; i++) {
            if (req.isUserInRole(roleNames[i])) {
                checkPublic = false;
                if (isAllowed(roleNames[i], zoomLevel, bbox))
                    return true;
            }
        }
        if (checkPublic) {
            if (publicConstraint == null)
                return false;
            return publicConstraint.isAllowed(zoomLevel, bbox);
        } else
            return false;


    }

    /**
     * Returns a XML string representation of this object.
     * @return the security_constraint XML element as a string
     */
    public String toXMLString() {
        StringBuffer buf = new StringBuffer(400);
        buf.append("<security_constraint>\n");
        if (publicConstraint != null)
            buf.append(publicConstraint.toXMLString() + "\n");
        if (roleNames != null) {
            for (int i = 0; i < roleNames.length; i++) {
                buf.append(((RoleConstraint)roleTable.get(roleNames[i])).toXMLString());
            }
        }
        buf.append("</security_constraint>\n");
        return buf.toString();
    }

}
