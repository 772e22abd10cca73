/*
 * Checks MVConfigDom on a configuration template whose data source name is filled in per test: a
 * parsed file reports which top-level sections it has, and isWellFormed rejects a data source name
 * with a non-ASCII letter while reporting the error through a one-slot array.
 */
package oracle.lbs.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MVConfigDomTest {

    /**
     * The %s placeholder is the data source name; the template has logging, ip_monitor and
     * map_data_source sections but no web_proxy.
     */
    private static final String CONFIG = "<MapperConfig>\n"
        + "  <logging log_level=\"info\"/>\n"
        + "  <ip_monitor><ips>127.0.0.1</ips></ip_monitor>\n"
        + "  <map_data_source name=\"%s\" jdbc_host=\"localhost\"/>\n"
        + "</MapperConfig>";

    @Test
    public void findsTheSectionsOfAConfigFile() throws Exception {
        File f = File.createTempFile("mvconfig", ".xml");
        // The temporary file is removed when the JVM exits.
        f.deleteOnExit();
        Files.write(f.toPath(), String.format(CONFIG, "mvdemo").getBytes(StandardCharsets.UTF_8));
        MVConfigDom cfg = new MVConfigDom(f.getPath());
        assertTrue(cfg.isLogging());
        assertTrue(cfg.isIp_monitor());
        assertTrue(cfg.isMap_data_source());
        // web_proxy is absent from the template, so its flag stays false.
        assertFalse(cfg.isWeb_proxy());
    }

    @Test
    public void rejectsNonAsciiDataSourceName() {
        // A one-element array lets isWellFormed hand back the exception it caught.
        Exception[] err = new Exception[1];
        byte[] ok = String.format(CONFIG, "mvdemo").getBytes(StandardCharsets.UTF_8);
        assertTrue(MVConfigDom.isWellFormed(new ByteArrayInputStream(ok), err));
        // The name is encoded as UTF-8, so the bytes are valid XML; the rejection comes from the
        // name itself.
        byte[] bad = String.format(CONFIG, "m\u00e4p").getBytes(StandardCharsets.UTF_8);
        assertFalse(MVConfigDom.isWellFormed(new ByteArrayInputStream(bad), err));
        // A rejection fills the error slot.
        assertNotNull(err[0]);
    }
}
