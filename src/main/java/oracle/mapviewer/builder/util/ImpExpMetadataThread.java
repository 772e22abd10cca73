/*
 * Exports the styles, themes and base maps of a data source to an XML file, or imports them from
 * one. run picks the direction from the constructor flag, and useMetadata decides which of the
 * three kinds take part, so it must be called before the thread starts. Each kind is handled in
 * turn (styles, then themes, then base maps), with the dialog's cancel flag checked before every
 * item. The outcome goes to the inherited completed flag, and the progress dialog is hidden on the
 * event thread, followed by an error box when something threw.
 */
package oracle.mapviewer.builder.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Base64;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exports the styles, themes and base maps of a data source to an XML file, or imports them from
 * one (an item of the same name is replaced), while a progress dialog shows the item at work.
 * The file holds one style, theme or basemap element per item under a metadata root.
 */
public class ImpExpMetadataThread extends AbstractThread {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Path of the file written by export or read by import.
   */
  private String fileName = null;
  private boolean export = false;
  private boolean styles = true;
  private boolean themes = true;
  /**
   * All three kinds are on unless useMetadata turns some off.
   */
  private boolean basemaps = true;

  public ImpExpMetadataThread(String dataSource, String fileName, boolean export,
                              ProgressDialog dlg) {
    // dataSource and pgrdlg are fields inherited from AbstractThread.
    this.dataSource = dataSource;
    this.fileName = fileName;
    this.export = export;
    this.pgrdlg = dlg;
  }

  /**
   * Chooses the kinds of metadata to export or import.
   */
  public void useMetadata(boolean styles, boolean themes, boolean basemaps) {
    this.styles = styles;
    this.themes = themes;
    this.basemaps = basemaps;
  }

  public void run() {
    String failure = null;
    try {
      if (export)
        exportMetadata();
      else
        importMetadata();
      // True only when no exception was thrown and the dialog was not cancelled; a cancel stops
      // the loops between items, so a partly written file or a partial import counts as not
      // completed.
      completed = !pgrdlg.isCancelled();
    } catch (Exception ex) {
      // Any exception from either direction ends here, and its message becomes part of the error
      // text shown after the dialog is hidden.
      log.warning("Metadata " + (export ? "export" : "import") + " failed: " + ex.getMessage());
      failure = MessagesBundle.getFormattedMessage(export ? "unable_Toexport_metadata" : "unable_Toimport_metadata",
                                                   ex.getMessage());
    }
    final String message = failure;
    // Hidden on the event thread, which shows the modal dialog, so a quick end cannot come before
    // the dialog opens and leave it open.
    SwingUtilities.invokeLater(() -> {
      pgrdlg.setVisible(false);
      if (message != null)
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), message,
                                      MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    });
  }

  private void exportMetadata() throws Exception {
    // The writer encoding is UTF-8, to match the declaration written next.
    Writer out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
    try {
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metadata>\n");
      // Null when the kind is off; the loop condition then skips it.
      String[] names = styles ? Methods.getStyleNames(dataSource) : null;
      for (int i = 0; names != null && i < names.length && !pgrdlg.isCancelled(); i++) {
        setTaskMessage("Style " + names[i]);
        StyleRowData s = Methods.getStyle(dataSource, names[i]);
        // A name that yields no style is skipped and writes nothing.
        if (s == null)
          continue;
        out.write("    <style>\n");
        out.write(element("name", s.name));
        out.write(element("type", s.type));
        out.write(element("description", s.description));
        // The definition goes in CDATA, so any markup inside it is kept as raw text.
        out.write(cdata("definition", s.definition));
        if (s.image != null)
          out.write(element("image", Base64.getEncoder().encodeToString(s.image)));
        out.write("    </style>\n");
      }
      names = themes ? Methods.getThemeNames(dataSource) : null;
      for (int i = 0; names != null && i < names.length && !pgrdlg.isCancelled(); i++) {
        setTaskMessage("Theme " + names[i]);
        ThemeModel t = Methods.getTheme(dataSource, names[i]);
        if (t == null)
          continue;
        out.write("    <theme>\n");
        out.write(element("name", t.name));
        out.write(element("description", t.description));
        out.write(element("base_table", t.baseTable));
        out.write(element("geometry_column", t.geometryColumn));
        out.write(cdata("styling_rules", t.stylingRules));
        out.write("    </theme>\n");
      }
      names = basemaps ? Methods.getMapNames(dataSource) : null;
      for (int i = 0; names != null && i < names.length && !pgrdlg.isCancelled(); i++) {
        setTaskMessage("Base map " + names[i]);
        MapModel m = Methods.getMap(dataSource, names[i]);
        // Import expects basemap elements with name, description and definition children.
        if (m != null)
          out.write(m.toXmlFileFormat());
      }
      out.write("</metadata>\n");
    } finally {
      // Closed in finally even when writing fails; a failed or cancelled export leaves a partial
      // file behind.
      out.close();
    }
  }

  private void importMetadata() throws Exception {
    XMLDOMParser parser = new XMLDOMParser();
    FileInputStream in = new FileInputStream(fileName);
    try {
      // A parse that returns false becomes an exception, which run reports as an import failure.
      if (!parser.parse(in))
        throw new Exception(MessagesBundle.getFormattedMessage("invalid_Metadata_file", fileName));
    } finally {
      // The stream is closed before any node is read; the rest of the method works on the parsed
      // document.
      in.close();
    }
    // Elements are looked up by tag name.
    NodeList nl = styles ? parser.getElementNodes("style") : null;
    for (int i = 0; nl != null && i < nl.getLength() && !pgrdlg.isCancelled(); i++) {
      Node nd = nl.item(i);
      String name = XMLDOMParser.getSubElementValue(nd, "name");
      setTaskMessage("Style " + name);
      String image = XMLDOMParser.getSubElementValue(nd, "image");
      // A failed update is only logged, and the loop goes on with the next item.
      if (!Methods.updateStyle(dataSource, name, XMLDOMParser.getSubElementValue(nd, "type"),
                               XMLDOMParser.getSubElementValue(nd, "description"),
                               XMLDOMParser.getSubElementValue(nd, "definition"),
                               image == null ? null : Base64.getDecoder().decode(image.trim())))
        log.warning("Unable to import style " + name);
    }
    nl = themes ? parser.getElementNodes("theme") : null;
    for (int i = 0; nl != null && i < nl.getLength() && !pgrdlg.isCancelled(); i++) {
      Node nd = nl.item(i);
      String name = XMLDOMParser.getSubElementValue(nd, "name");
      setTaskMessage("Theme " + name);
      if (!Methods.updateTheme(dataSource, name, XMLDOMParser.getSubElementValue(nd, "description"),
                               XMLDOMParser.getSubElementValue(nd, "base_table"),
                               XMLDOMParser.getSubElementValue(nd, "geometry_column"),
                               XMLDOMParser.getSubElementValue(nd, "styling_rules")))
        log.warning("Unable to import theme " + name);
    }
    nl = basemaps ? parser.getElementNodes("basemap") : null;
    for (int i = 0; nl != null && i < nl.getLength() && !pgrdlg.isCancelled(); i++) {
      Node nd = nl.item(i);
      String name = XMLDOMParser.getSubElementValue(nd, "name");
      setTaskMessage("Base map " + name);
      if (!Methods.updateBaseMap(dataSource, name, XMLDOMParser.getSubElementValue(nd, "description"),
                                 XMLDOMParser.getSubElementValue(nd, "definition")))
        log.warning("Unable to import base map " + name);
    }
  }

  /**
   * A null value writes no element at all. The & is replaced first so the & of "&lt;" is not
   * escaped again: "a<b & c" becomes "a&lt;b &amp; c".
   */
  private static String element(String tag, String value) {
    if (value == null)
      return "";
    return "        <" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") +
      "</" + tag + ">\n";
  }

  private static String cdata(String tag, String value) {
    if (value == null)
      return "";
    // CDATA cannot hold "]]>", so each one is split across two sections: "x]]>y" is written as
    // "<![CDATA[x]]]]><![CDATA[>y]]>", which a parser reads back as "x]]>y".
    return "        <" + tag + "><![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]></" + tag + ">\n";
  }
}
