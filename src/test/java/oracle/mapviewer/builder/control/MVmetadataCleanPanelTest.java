/*
 * Drives the clean-metadata panel against a local HTTP server that stands in for the map server.
 * The server records each decoded xml_request body and answers it with a list of three data
 * sources. The test clicks Get, ticks the one listed source and a base map, then clicks Send
 * Request. Last, it checks the posted change request.
 */
package oracle.mapviewer.builder.control;

import static oracle.mapviewer.builder.Components.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Clean metadata: Get lists the map server's data sources of the schema, Send Request posts the
 * metadata change of the ticked data source and base map to the server's admin address.
 */
public class MVmetadataCleanPanelTest
{
  @Test(timeout = 30000)
  public void listsDataSourcesAndSendsTheChange() throws Exception
  {
    List<String> requests = new ArrayList<String>();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    // The list holds the decoded body of each xml_request post, so the last entry is the request
    // made by the most recent click.
    server.createContext("/mapviewer", ex -> {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String reply = "";
      // A body without the xml_request= prefix gets an empty reply and is not recorded.
      if (body.startsWith("xml_request="))
      {
        // 12 is the length of "xml_request=", so the substring holds only the encoded request.
        requests.add(URLDecoder.decode(body.substring(12), "UTF-8"));
        reply = "<map_data_source_list succeed=\"true\">" +
          "<map_data_source name=\"web_ds\" container_ds=\"jdbc/web\" max_connections=\"5\"/>" +
          "<map_data_source name=\"mvdemo_ds\" host=\"localhost\" sid=\"orcl\" user=\"MVDEMO\"/>" +
          "<map_data_source name=\"scott_ds\" host=\"localhost\" sid=\"orcl\" user=\"scott\"/>" +
          "</map_data_source_list>";
      }
      // The reply is all ASCII, so its character count equals its UTF-8 byte count.
      ex.sendResponseHeaders(200, reply.length());
      ex.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
      ex.close();
    });
    server.start();
    try
    {
      MVmetadataCleanPanel panel = new MVmetadataCleanPanel("mvdemo", new String[] { "MAP1" });
      panel.setMVurl("http://localhost:" + server.getAddress().getPort() + "/mapviewer");
      find(panel, JPasswordField.class, null).setText("secret");
      find(panel, AbstractButton.class, "Get").doClick();
      JTable sources = find(panel, JTable.class, null);
      // The server returns three sources, but only mvdemo_ds is expected in the table.
      assertEquals(1, sources.getRowCount());
      assertEquals("mvdemo_ds", sources.getValueAt(0, 1));

      sources.setValueAt(Boolean.TRUE, 0, 0);
      find(panel, AbstractButton.class, "Clean Base Map Tile Cache").doClick();
      List<JTable> tables = new ArrayList<JTable>();
      // The loop walks up from the button toward the panel, so the first table collected is the
      // one found nearest the button.
      for (Component c = find(panel, AbstractButton.class, "Clean Base Map Tile Cache"); c != panel; c = c.getParent())
        if (find(c, JTable.class, null) != null)
          tables.add(find(c, JTable.class, null));
      tables.get(0).setValueAt(Boolean.TRUE, 0, 0);
      AbstractButton send = find(panel, AbstractButton.class, "Send Request");
      assertTrue(send.isEnabled());
      send.doClick();
      String change = requests.get(requests.size() - 1);
      // The request names the data source and schema in upper case, although the panel was built
      // with "mvdemo".
      assertTrue(change, change.contains("<metadata_changed data_source=\"MVDEMO_DS\" schema=\"MVDEMO\">"));
      assertTrue(change, change.contains("<affected_basemap>MAP1</affected_basemap>"));
    }
    finally
    {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop(0);
    }
  }
}
