/*
 * Parses a configuration with an ip_monitor section, hands its DOM to IPMonitor.loadFromConfig,
 * and checks which addresses allow accepts: single addresses, a wildcard, an inclusive range and
 * an exclusion. IPMonitor keeps its lists in static state, so the After method clears it after
 * each test.
 */
package oracle.lbs.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import oracle.xml.parser.v2.DOMParser;

import org.junit.After;
import org.junit.Test;

public class IPMonitorTest {

    @After
    public void reset() {
        // The lists are static; clearing them keeps later tests from inheriting this
        // configuration.
        IPMonitor.clearAll();
    }

    @Test
    public void loadsAllowAndExcludeListsFromConfig() throws Exception {
        String cfg = "<mapperConfig>\n"
            + "  <ip_monitor>\n"
            + "    <ips>127.0.0.1, 127.0.1.*</ips>\n"
            + "    <ip_range>127.0.2.10 - 127.0.2.12</ip_range>\n"
            + "    <ips_exclude>127.0.1.9</ips_exclude>\n"
            + "  </ip_monitor>\n"
            + "</mapperConfig>";
        DOMParser parser = new DOMParser();
        parser.setValidationMode(0);
        // Whitespace-only text between elements is dropped, so only element content reaches the
        // loader.
        parser.setPreserveWhitespace(false);
        parser.parse(new StringReader(cfg));
        IPMonitor.loadFromConfig(parser.getDocument());

        assertTrue(IPMonitor.enabled);
        assertTrue(IPMonitor.allow("127.0.0.1"));
        assertTrue(IPMonitor.allow("127.0.1.200"));
        assertTrue(IPMonitor.allow("127.0.2.11"));
        assertFalse(IPMonitor.allow("127.0.2.13"));
        assertFalse(IPMonitor.allow("127.0.1.9"));
    }
}
