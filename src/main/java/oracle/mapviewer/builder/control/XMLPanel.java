/*
 * Renders an XML string as read-only, coloured and indented text in a scrolling text pane. setText
 * clears the pane's document, parses the trimmed text with XMLDOMParser and copies any XML
 * declaration over verbatim. It then walks the DOM recursively through insertNode. Each piece of
 * text is appended at the current end of the one shared document, so the order of insertion is the
 * order shown. Text that fails to parse is shown as-is, and getText returns the rendered text
 * rather than the original input.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLPanel extends JPanel
{
  private JTextPane textPane = new JTextPane();
  private JTextArea textArea = new JTextArea();
  private JScrollPane scrollPane = new JScrollPane(textPane);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set once in the constructor and appended to by every insertNode and setText call; the
   * constructor exits the process rather than leave it null.
   */
  private AbstractDocument doc = null;

  public XMLPanel()
  {
    textPane.setCaretPosition(0);
    textPane.setEditable( false);
    textPane.setMargin(new Insets(5,5,5,5));
    StyledDocument styledDoc = textPane.getStyledDocument();
    // The cast below needs an AbstractDocument for its remove and insertString calls; any other
    // document type ends the program with status -1.
    if (styledDoc instanceof AbstractDocument) {
      doc = (AbstractDocument)styledDoc;
    } else {
      System.err.println("Text pane's document isn't an AbstractDocument!");
      System.exit(-1);
    }

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * initialise panel
   * @throws Exception exception
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(456, 395));
    // A single cell with weights 1.0 and BOTH fill, so the scroll pane takes the whole panel as it
    // resizes.
    add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    textArea.setEditable(false);
  }

  /**
   * Appends one node, and for elements its whole subtree, to doc. spaces is the indent prefix,
   * which grows by two spaces per level: "" for the root, "  " for its children, "    " for
   * grandchildren. Node types other than element, text, CDATA and comment match no case and add
   * nothing.
   */
  private void insertNode(Node node, String spaces)
  {
    // Colours: grey for comment text, blue for markup and attribute names, red for element names,
    // bold for attribute values and CDATA markers.
    SimpleAttributeSet grey = new SimpleAttributeSet();
    StyleConstants.setForeground(grey, Color.gray);
    SimpleAttributeSet blue = new SimpleAttributeSet();
    StyleConstants.setForeground(blue, Color.blue);
    SimpleAttributeSet red = new SimpleAttributeSet();
    StyleConstants.setForeground(red, Color.red);
    SimpleAttributeSet bold = new SimpleAttributeSet();
    StyleConstants.setBold(bold, true);
    try 
    {
      switch (node.getNodeType()) {
        case Node.ELEMENT_NODE :
          {
            doc.insertString(doc.getLength(), spaces, null);
            doc.insertString(doc.getLength(), "<", blue);
            doc.insertString(doc.getLength(), node.getNodeName(), red);

            NamedNodeMap attributes = node.getAttributes();
            // Each attribute is written as ` name="value"` in NamedNodeMap order, with the value
            // escaped through XMLUtil.replaceXMLEntities.
            for (int i = 0; i < attributes.getLength(); i++) 
            {
              Attr att = (Attr)attributes.item(i);
              doc.insertString(doc.getLength(), " ", null);
              doc.insertString(doc.getLength(), att.getName(), blue);
              doc.insertString(doc.getLength(), "=\"", null);
              doc.insertString(doc.getLength(), XMLUtil.replaceXMLEntities(att.getValue()), bold);
              doc.insertString(doc.getLength(), "\"", null);
              att.getValue();
            }

            NodeList children = node.getChildNodes();

            // A childless element closes itself; for example <b/> becomes "  <b/>" plus a newline
            // at depth one.
            if (children.getLength() == 0) {
              doc.insertString(doc.getLength(), "/>", blue);
            } else {
              doc.insertString(doc.getLength(), ">", blue);
            }
            // The newline always follows the opening tag; a text child removes it again, so
            // <a>hi</a> comes out as "<a>hi</a>" on one line.
            doc.insertString(doc.getLength(), "\n", null);
            
            for (int i = 0; i < children.getLength(); i++) 
            {
              insertNode(children.item(i), spaces + "  ");
            }

            // Only elements with children need a closing tag. <a><b/></a> renders as "<a>", "
            // <b/>", "</a>" on three lines.
            if (children.getLength() > 0) 
            {
              if (children.item(children.getLength() - 1 ).getNodeType() != Node.TEXT_NODE) 
                // if the last child is a text node, don't insert spaces before the </foo>
              {
                doc.insertString(doc.getLength(), spaces, null);
              }
              doc.insertString(doc.getLength(), "</", blue);
              doc.insertString(doc.getLength(), node.getNodeName(), red);
              doc.insertString(doc.getLength(), ">", blue);
              doc.insertString(doc.getLength(), "\n", null);
            }
            break;
          }
        case Node.TEXT_NODE :
          {
            //get parent node.  If this is a custom tag, tag value is wrapped
            // in a CDATA.
            Node parent = node.getParentNode();
            // Up to three ancestors are collected to recognise text sitting in value inside tag
            // inside custom_tags.
            Node grandparent = null;
            Node grandgrandparent = null;
            if (parent != null)
            {
              grandparent = parent.getParentNode();
              if (grandparent != null)
              {
                grandgrandparent = grandparent.getParentNode();
              }
            }

            // When a text node follows the newline written after its parent's opening tag,
            // removing that newline pulls the text back onto the same line as "<tag>". This
            // assumes the parent was an element rendered by this method; a text node at the
            // document root would remove an unrelated character.
            if ("\n".equals(doc.getText(doc.getLength() - 1, 1)))
            {
              doc.remove(doc.getLength() - 1, 1);
            }
            // Names are compared ignoring case. Matching text is wrapped in a CDATA section with a
            // space on each side and is not escaped; all other text is escaped.
            if (parent != null && parent.getNodeName().equalsIgnoreCase("value") &&
                grandparent != null && grandparent.getNodeName().equalsIgnoreCase("tag")
                && grandgrandparent != null && grandgrandparent.getNodeName().equalsIgnoreCase("custom_tags"))
            {
              doc.insertString( doc.getLength(), " <![CDATA[ " + node.getNodeValue() + " ]]> ", null);
            }
            else
            {
              doc.insertString( doc.getLength(), XMLUtil.replaceXMLEntities(node.getNodeValue()), null);
            }
            break;
         }
        // CDATA content is written raw between bold markers, with no indent or newline, so it
        // stays on its parent's line.
        case Node.CDATA_SECTION_NODE :
          {
            doc.insertString( doc.getLength(), "<![CDATA[", bold);
            doc.insertString( doc.getLength(), node.getNodeValue(), null);
            doc.insertString( doc.getLength(), "]]>", bold);
            break;
          }
        // A comment takes its own indented line, like an element with no children.
        case Node.COMMENT_NODE :
          {
            doc.insertString(doc.getLength(), spaces, null);
            doc.insertString(doc.getLength(), "<!--", blue);
            doc.insertString(doc.getLength(), node.getNodeValue(), grey);
            doc.insertString(doc.getLength(), "-->", blue);
            doc.insertString(doc.getLength(), "\n", null);
            break;
          }
      }
    }
    catch (BadLocationException be) 
    {
      be.printStackTrace();
    }
  }

  /**
   * Set the display text
   * @param text text
   */  
  public void setText(String text)
  {
    try
    {
      // Old content is always removed first, so null or blank input leaves the pane empty.
      doc.remove(0, doc.getLength());
      if (text == null || text.trim().length() == 0)
      {
        doc.insertString(0, "", null);
        return;
      }

      text = text.trim();
      XMLDOMParser parser = new XMLDOMParser();
      // On a parse failure the trimmed text is shown plain and unindented, and a message goes to
      // standard output.
      if (!parser.parse(text)) 
      {
        System.out.println("Cannot parse map definition.");
        doc.insertString(0, text, null);
        return;
      }
      
      // The DOM holds no node for the XML declaration, so it is copied from the text. For `<?xml
      // version="1.0"?><a/>`, indexOf("?>") is 19, and substring(0, 21) takes the whole
      // declaration including "?>". This only happens when the text starts with "<?xml" followed
      // by a space.
      if (text.startsWith("<?xml ")) 
      {
        doc.insertString(0, text.substring(0, text.indexOf("?>") + 2), null);
        doc.insertString(doc.getLength(), "\n", null);
      }
      
      Document xmlDoc = parser.getDocument();
      NodeList children = xmlDoc.getChildNodes();
      // Every top-level node, comments outside the root included, starts at column zero.
      for (int i = 0; i < children.getLength(); i++)
      {
        insertNode(children.item(i), "");
      }        
    }
    catch (Exception be)
    {
      // Catches parser and rendering errors alike, which can leave the pane partly filled.
      be.printStackTrace();
    }

  }

  /**
   * get the XML display text
   * @return xml text
   */  
  public String getText()
  {
    try
    {
      // The result carries the indentation and newlines added while rendering, not the caller's
      // original string.
      return doc.getText(0, doc.getLength());
    }
    catch (BadLocationException be)
    {
      be.printStackTrace();
      return "";
    }
  }

  /**
   * reposition this to the start
   */  
  public void resetTextAreaPosition()
  {
    // Moves the caret back to offset 0, at the start of the text.
    textPane.setCaretPosition(0);
  }  
}
