package oracle.sdovis.util;

/**
 * Posts an XML request in a thread of its own, so that the caller can give up after a time
 * limit.
 */
public class HttpPostThread extends HttpGetThread {
  private final String xml;
  private final String prefix;

  // prefix: text sent before the XML document in the request body; may be null.
  public HttpPostThread(String url, String xml, String prefix) {
    super(url);
    this.xml = xml;
    this.prefix = prefix;
  }

  protected String request() throws Exception {
    HttpConnection con = new HttpConnection();
    con.connect(url);
    con.sendXMLRequest(prefix, xml);
    return con.getXMLResponse();
  }
}
