/* Stand-in for the XML kit's oracle.xml.io.XMLObjectInput: reads back what XMLObjectOutput wrote
   from an ObjectInput. */
package oracle.xml.io;

import java.io.IOException;
import java.io.ObjectInput;

import oracle.xml.comp.CXMLContext;

public class XMLObjectInput
{
  private final ObjectInput in;

  public XMLObjectInput(ObjectInput in)
  {
    this.in = in;
  }

  public String readName(CXMLContext ctx) throws IOException
  {
    int i = in.readInt();
    if (i >= 0)
      return ctx.get(i);
    String name = in.readUTF();
    ctx.add(name);
    return name;
  }

  public String readString() throws IOException, ClassNotFoundException
  {
    return (String) in.readObject();
  }

  public int readInt() throws IOException
  {
    return in.readInt();
  }
}
