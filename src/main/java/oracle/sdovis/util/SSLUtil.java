package oracle.sdovis.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factories for https hosts whose (self-signed) certificates are kept in a key store of
 * their own.
 */
public class SSLUtil {
    private static final Hashtable<String, SSLSocketFactory> factories =
        new Hashtable<String, SSLSocketFactory>();

    // Trusts the certificates in the key store file (opened with the given password) for a host.
    public static void addKeyStore(String host, String keyStoreFile, String password)
        throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(keyStoreFile);
        try {
            ks.load(in, password == null ? null : password.toCharArray());
        } finally {
            in.close();
        }
        TrustManagerFactory tmf =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        factories.put(host.toLowerCase(), ctx.getSocketFactory());
    }

    // The factory registered for a host, or null if none is.
    public static SSLSocketFactory getSSLSocketFactory(String host) {
        return host == null ? null : factories.get(host.toLowerCase());
    }
}
