package oracle.sdovis.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Answers password requests for protected web services (such as WMS servers). Each protected
 * URL prefix is registered with its user name and password; the single instance is installed as
 * the default authenticator.
 */
public class WSAuthenticator extends Authenticator {
    private static WSAuthenticator instance = null;

    private final Hashtable<String, String[]> protectedURLs = new Hashtable<String, String[]>();

    private WSAuthenticator() {
    }

    public static synchronized WSAuthenticator getInstance() {
        if (instance == null) {
            instance = new WSAuthenticator();
            Authenticator.setDefault(instance);
        }
        return instance;
    }

    public void addProtectedURL(String urlPrefix, String user, String password) {
        protectedURLs.put(urlPrefix, new String[] { user, password == null ? "" : password });
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        URL url = getRequestingURL();
        if (url == null)
            return null;
        String s = url.toString();
        String[] best = null;
        int bestLen = -1;
        synchronized (protectedURLs) {
            for (Map.Entry<String, String[]> e : protectedURLs.entrySet()) {
                if (s.startsWith(e.getKey()) && e.getKey().length() > bestLen) {
                    best = e.getValue();
                    bestLen = e.getKey().length();
                }
            }
        }
        if (best == null)
            return null;
        return new PasswordAuthentication(best[0], best[1].toCharArray());
    }
}
