package oracle.sdovis.util;

import java.util.Hashtable;

/**
 * The names under which the web user of a request is known, keyed by user type (such as
 * J2EE_USER); a data source configured for one type uses that name for its sessions.
 */
public class UserIdentity {
    public static final String J2EE_USER = "J2EE_USER";

    private final Hashtable userNames = new Hashtable();

    public Hashtable getUserNames() {
        return userNames;
    }
}
