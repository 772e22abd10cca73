/* Stand-in for the XML kit's oracle.xml.classgen.CGDocument: the root element class of a
   generated document, printed as an XML document. */
package oracle.xml.classgen;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class CGDocument extends CGNode
{
  public CGDocument(String rootName)
  {
    super(rootName);
  }

  /** Writes the document in the given encoding; the stream stays open. */
  public void print(OutputStream out, String enc) throws IOException
  {
    Writer w = new OutputStreamWriter(out, enc);
    w.write("<?xml version=\"1.0\" encoding=\"" + Charset.forName(enc).name() + "\"?>\n");
    print(w, "");
    w.flush();
  }
}
