/* Stand-in for the XML kit's oracle.xml.io.XMLObjectOutput: writes a generated document tree to
   an ObjectOutput, names through the tree's CXMLContext name table. */
package oracle.xml.io;

import java.io.IOException;
import java.io.ObjectOutput;

import oracle.xml.comp.CXMLContext;

public class XMLObjectOutput
{
  private final ObjectOutput out;

  public XMLObjectOutput(ObjectOutput out)
  {
    this.out = out;
  }

  public void writeName(String name, CXMLContext ctx) throws IOException
  {
    int i = ctx.indexOf(name);
    out.writeInt(i);
    if (i < 0) {
      out.writeUTF(name);
      ctx.add(name);
    }
  }

  public void writeString(String s) throws IOException
  {
    out.writeObject(s);
  }

  public void writeInt(int v) throws IOException
  {
    out.writeInt(v);
  }
}
