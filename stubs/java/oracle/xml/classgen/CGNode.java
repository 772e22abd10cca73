/* Stand-in for the XML kit's oracle.xml.classgen.CGNode: the base of the element classes generated
   from a DTD. A node holds its attributes, text, CDATA sections and child nodes; while
   isValidating is on, added content is checked against the declaration in getDTDNode(). */
package oracle.xml.classgen;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.comp.CXMLContext;
import oracle.xml.io.XMLObjectInput;
import oracle.xml.io.XMLObjectOutput;
import oracle.xml.parser.v2.DTD;

public abstract class CGNode
{
  private static final int ELEMENT = 0, TEXT = 1, CDATA = 2;

  protected boolean isValidating;

  private final String name;
  private final Map<String, String> attributes = new LinkedHashMap<String, String>();
  /** CGNode children, String text, or CData sections, in document order. */
  private final List<Object> content = new ArrayList<Object>();
  private CGNode parent;

  private static final class CData
  {
    final String text;

    CData(String text)
    {
      this.text = text;
    }
  }

  public CGNode(String elementName)
  {
    name = elementName;
  }

  public abstract DTD getDTDNode();

  private boolean checks()
  {
    return isValidating && getDTDNode() != null && getDTDNode().isDeclared(name);
  }

  public void addNode(CGNode node) throws InvalidContentException
  {
    if (checks() && !getDTDNode().allowsChild(name, node.name))
      throw new InvalidContentException("Element " + node.name + " is not allowed in " + name);
    node.parent = this;
    content.add(node);
  }

  /** The first child element with the given tag, or null. */
  public CGNode getNode(String elementName)
  {
    for (Object o : content)
      if (o instanceof CGNode && ((CGNode) o).name.equals(elementName))
        return (CGNode) o;
    return null;
  }

  public void setAttribute(String attrName, String value)
  {
    attributes.put(attrName, value);
  }

  public String getAttribute(String attrName)
  {
    return attributes.get(attrName);
  }

  private void checkText() throws InvalidContentException
  {
    if (checks() && !getDTDNode().allowsText(name))
      throw new InvalidContentException("Text is not allowed in " + name);
  }

  public void addData(String data) throws InvalidContentException
  {
    checkText();
    content.add(data);
  }

  public void addCDATASection(String data) throws InvalidContentException
  {
    checkText();
    content.add(new CData(data));
  }

  /** Removes the first text or CDATA section equal to the given data. */
  public void deleteData(String data) throws InvalidContentException
  {
    for (int i = 0; i < content.size(); i++) {
      Object o = content.get(i);
      String text = o instanceof CData ? ((CData) o).text : o instanceof String ? (String) o : null;
      if (data.equals(text)) {
        content.remove(i);
        return;
      }
    }
  }

  /** Checks the child elements, in order, against this element's content model. */
  public void validateContent() throws InvalidContentException
  {
    if (getDTDNode() == null || !getDTDNode().isDeclared(name))
      return;
    List<String> names = new ArrayList<String>();
    for (Object o : content) {
      if (o instanceof CGNode)
        names.add(((CGNode) o).name);
      else if (!getDTDNode().allowsText(name))
        throw new InvalidContentException("Text is not allowed in " + name);
    }
    if (!getDTDNode().matches(name, names))
      throw new InvalidContentException("Content " + names + " does not match the declaration of " + name);
  }

  public boolean validNMTOKEN(String value)
  {
    return value != null && value.matches("[\\p{L}\\p{N}\\p{Mn}\\p{Mc}._:\\-\u00B7]+");
  }

  /** The document this node belongs to, or null while it is not under one. */
  public CGDocument getCGDocument()
  {
    CGNode n = this;
    while (n.parent != null)
      n = n.parent;
    return n instanceof CGDocument ? (CGDocument) n : null;
  }

  void print(Writer w, String indent) throws IOException
  {
    w.write(indent + "<" + name);
    for (Map.Entry<String, String> a : attributes.entrySet())
      w.write(" " + a.getKey() + "=\"" + escape(a.getValue(), true) + "\"");
    if (content.isEmpty()) {
      w.write("/>\n");
      return;
    }
    w.write(">");
    boolean inline = true;
    for (Object o : content) {
      if (o instanceof CGNode) {
        if (inline)
          w.write("\n");
        inline = false;
        ((CGNode) o).print(w, indent + "  ");
      } else if (o instanceof CData) {
        w.write("<![CDATA[" + ((CData) o).text.replace("]]>", "]]]]><![CDATA[>") + "]]>");
      } else {
        w.write(escape((String) o, false));
      }
    }
    w.write((inline ? "" : indent) + "</" + name + ">\n");
  }

  private static String escape(String s, boolean attribute)
  {
    s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return attribute ? s.replace("\"", "&quot;") : s;
  }

  public void writeExternal(XMLObjectOutput out, CXMLContext ctx) throws IOException
  {
    out.writeName(name, ctx);
    out.writeInt(attributes.size());
    for (Map.Entry<String, String> a : attributes.entrySet()) {
      out.writeName(a.getKey(), ctx);
      out.writeString(a.getValue());
    }
    out.writeInt(content.size());
    for (Object o : content) {
      if (o instanceof CGNode) {
        out.writeInt(ELEMENT);
        out.writeName(o.getClass().getName(), ctx);
        ((CGNode) o).writeExternal(out, ctx);
      } else if (o instanceof CData) {
        out.writeInt(CDATA);
        out.writeString(((CData) o).text);
      } else {
        out.writeInt(TEXT);
        out.writeString((String) o);
      }
    }
  }

  public void readExternal(XMLObjectInput in, CXMLContext ctx) throws IOException, ClassNotFoundException
  {
    String tag = in.readName(ctx);
    if (!tag.equals(name))
      throw new InvalidClassException(getClass().getName(), "stream holds element " + tag);
    for (int n = in.readInt(); n > 0; n--)
      attributes.put(in.readName(ctx), in.readString());
    for (int n = in.readInt(); n > 0; n--) {
      int kind = in.readInt();
      if (kind == ELEMENT) {
        String cls = in.readName(ctx);
        CGNode child;
        try {
          child = (CGNode) Class.forName(cls, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
          throw new InvalidClassException(cls, e.toString());
        }
        child.readExternal(in, ctx);
        child.parent = this;
        content.add(child);
      } else {
        String text = in.readString();
        content.add(kind == CDATA ? new CData(text) : text);
      }
    }
  }
}
