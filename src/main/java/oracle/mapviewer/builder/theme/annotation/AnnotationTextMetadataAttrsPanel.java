/*
 * Edits an annotation's text attributes through three tabs: a style panel, the
 * AnnotationTextLayoutPanel and a raw XML view. updateUI unmarshals an XML string with JAXB into a
 * TextAttributesType and pushes its values into the two editor panels. getCurrentXML does the
 * reverse, building a new TextAttributesType from the panels and marshalling it to formatted XML.
 * One lazily created JAXBContext serves both directions, and clicking the tab strip while the XML
 * tab is selected regenerates that tab's text.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;

import oracle.mapviewer.builder.control.XMLPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.text.TextParameterPanel1;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.text.jaxb.FontStyle;
import oracle.sdovis.text.jaxb.TextAttributesType;
import oracle.sdovis.text.jaxb.TextDecoration;
import oracle.sdovis.text.jaxb.TextStyle;
import oracle.sdovis.text.jaxb.Textlayout;
import oracle.sdovis.util.StringOutputStream;

public class AnnotationTextMetadataAttrsPanel extends JPanel {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabPane = new JTabbedPane();
    private TextParameterPanel1 style = new TextParameterPanel1();
    private AnnotationTextLayoutPanel layout = new AnnotationTextLayoutPanel();
    private XMLPanel xmlPanel = new XMLPanel();
    private JScrollPane xmlscrollPane = new JScrollPane(xmlPanel);

    /**
     * Used when updateUI receives null: a textAttributes root holding a Serif, size-14 textStyle
     * with a fill and an empty textlayout, so the editors always get values.
     */
    private String defaultXML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<textAttributes xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
        +"                xsi:noNamespaceSchemaLocation=\"../../annotation_text.xsd\">\n"
        +"  <textStyle fontFamily=\"Serif\" fontSize=\"14\" fill=\"#ff0000\"/>\n"
        +"  <textlayout/>\n</textAttributes>";
    /**
     * Created on first need. updateUI makes the unmarshaller only together with the context, and
     * getCurrentXML makes the marshaller whenever it is still null.
     */
    private JAXBContext jc = null;
    private Unmarshaller unmarsh = null;
    private Marshaller marsh = null;
    boolean modified = false;

    /**
     * Components are built before updateUI(xml) loads values into them, and a null xml loads
     * defaultXML. A failure in jbInit is printed and construction continues.
     */
    public AnnotationTextMetadataAttrsPanel(String xml) {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUI(xml);
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(354, 203));
        this.setPreferredSize(new Dimension(275, 335));

        tabPane.add("Style", style);
        tabPane.add("Layout", layout);
        tabPane.add(MessagesBundle.getMessage("Xml_tab"), xmlscrollPane);
        this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 5), 0, 0));
        tabPane.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    tabPane_mouseClicked(e);
                }
            });
    }

    /**
     * Takes a String, so it overloads rather than overrides JComponent.updateUI() and is not
     * called on look-and-feel changes.
     */
    public void updateUI(String xml) {
        TextAttributesType txtattrs = null;

        String xmlattrs = xml;
        if (xml == null)
            xmlattrs = defaultXML;
        // The raw text goes to the XML tab before parsing, so it is shown even when unmarshalling
        // fails below.
        xmlPanel.setText(xmlattrs);
        try {
            if (jc == null) {

                jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");
                unmarsh = jc.createUnmarshaller();
            }
            // unmarshalling the metadata

            StringBuffer xmlStr = new StringBuffer(xmlattrs);
            // DTDs and external entities are not processed
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // These settings apply because unmarshalling reads from the XMLStreamReader this
            // factory creates, not from the string directly.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The root must yield a JAXBElement whose value is a TextAttributesType; anything else
            // throws a ClassCastException, which the outer handler catches.
            JAXBElement jaxbEl =
                (JAXBElement)unmarsh.unmarshal(xif.createXMLStreamReader(new StringReader(xmlStr.toString())));
            txtattrs = (oracle.sdovis.text.jaxb.TextAttributesType)jaxbEl.getValue();
            style.getFontPanel().setStyleFontName(txtattrs.getTextStyle().getFontFamily());
            style.getFontPanel().setStyleFontSize(txtattrs.getTextStyle().getFontSize());
            // A weight of "bold" or "400", ignoring case, checks the bold box; any other weight
            // clears it.
            if (txtattrs.getTextStyle().getFontWeight().equalsIgnoreCase("bold") ||
                txtattrs.getTextStyle().getFontWeight().equalsIgnoreCase("400"))
                style.getFontPanel().setBoldSelected(true);
            else
                style.getFontPanel().setBoldSelected(false);
            // Italic is checked only when the FontStyle constant's name is ITALICS, ignoring case.
            if (txtattrs.getTextStyle().getFontStyle().name().equalsIgnoreCase("italics"))
                style.getFontPanel().setItalicSelected(true);
            else
                style.getFontPanel().setItalicSelected(false);
            String fillColor = txtattrs.getTextStyle().getFill();
            // StyleUtils.getColor is tried first, then getColorFromRGB, and black is used when
            // both return null.
            Color fcolor = StyleUtils.getColor(fillColor);

            if (fcolor == null) {
                fcolor = StyleUtils.getColorFromRGB(fillColor);
                if (fcolor == null)
                    fcolor = Color.black;
            }
            style.getColorPanel().setColor(fcolor);
            // The panel uses 0 to 255 while the XML value is scaled by 255, and the cast
            // truncates, so 0.5 becomes 127.
            style.getColorPanel().setColorOpacity((int)(txtattrs.getTextStyle().getFillOpacity() *
                    255.0f));
            // initializing border
            String strokeColor = txtattrs.getTextStyle().getStroke();
            Color scolor = StyleUtils.getColor(strokeColor);
            // Unlike fill, there is no default here, so an unresolved stroke color is passed to
            // the panel as null. getCurrentXML writes stroke "none" when the panel's color is
            // null.
            if (scolor == null)
                scolor = StyleUtils.getColorFromRGB(strokeColor);
            style.getStrokePanel().getColorPanel().setColor(scolor);
            style.getStrokePanel().getColorPanel().setColorOpacity((int)(txtattrs.getTextStyle().getStrokeOpacity() *
                    255.0f));
            // The decoration that follows goes to the panel as its enum name upper-cased with
            // underscores removed, so LINE_THROUGH becomes LINETHROUGH, the form getDecoration
            // matches against "LineThrough" ignoring case.
            style.getStrokePanel().setStrokeWidth(txtattrs.getTextStyle().getStrokeWidth());

            // other text attributes
            style.getOtherAttrPanel().setTextDecoration(txtattrs.getTextStyle().getTextDecoration().name().toUpperCase().replaceAll("_",
                                                                                                                                    ""));

            // Spacings are strings in the XML. Float.parseFloat throws for null or non-numeric
            // text, and the catch shows 0.0f without stopping the rest of the load.
            try {
                float ltspc =
                    Float.parseFloat(txtattrs.getTextStyle().getLetterSpacing());
                style.getOtherAttrPanel().setLetterSpacing(ltspc);
            } catch (Exception e) {
                style.getOtherAttrPanel().setLetterSpacing(0.0f);
            }
            try {
                float wdspc = Float.parseFloat(txtattrs.getTextStyle().getWordSpacing());
                style.getOtherAttrPanel().setWordSpacing(wdspc);
            } catch (Exception e) {
                style.getOtherAttrPanel().setWordSpacing(0.0f);
            }
            // initializing the layout part
            if (txtattrs.getTextlayout().getHorizontalAlignment() != null)
                layout.setHorizontalAllignment(txtattrs.getTextlayout().getHorizontalAlignment().toUpperCase());
            // Each layout value is applied only when present, and the layout setters ignore
            // keywords missing from their lists.
            if (txtattrs.getTextlayout().getVerticalAlignment() != null)
                layout.setVerticalAllignment(txtattrs.getTextlayout().getVerticalAlignment().toUpperCase());
            if (txtattrs.getTextlayout().getMultilineJustification() != null)
                layout.setMultilineJustification(txtattrs.getTextlayout().getMultilineJustification().toUpperCase());
            // The layout panel shows a negative spacing as "0".
            layout.setMultilineSpacing(txtattrs.getTextlayout().getMultilineSpacing());
        } catch (Exception e) {
            log.severe(e.getMessage());
            e.printStackTrace();
            log.info("Unable to unmarshal attributes.");
        }

    }

    /**
     * Always starts from a new TextAttributesType, so only what the panels hold is written, not
     * other fields of the XML last loaded.
     */
    public String getCurrentXML() {
        TextAttributesType txtattrs = new TextAttributesType();
        txtattrs.setTextStyle(new TextStyle());
        txtattrs.setTextlayout(new Textlayout());
        txtattrs.getTextStyle().setFontFamily(style.getFontPanel().getStyleFontName());
        txtattrs.getTextStyle().setFontSize(style.getFontPanel().getStyleFontSize());
        // Bold and italic are set only when checked; otherwise TextStyle's own defaults for weight
        // and style stay.
        if (style.getFontPanel().isBoldSelected())
            txtattrs.getTextStyle().setFontWeight("bold");
        if (style.getFontPanel().isItalicSelected())
            txtattrs.getTextStyle().setFontStyle(FontStyle.ITALICS);
        // fill
        Color fc = style.getColorPanel().getColor();
        // A null fill color is written as "black", and any other color as a hex string. Fill
        // opacity 127 becomes 127/255, about 0.498.
        if (fc == null)
            txtattrs.getTextStyle().setFill("black");
        else
            txtattrs.getTextStyle().setFill(StyleUtils.getHexidecimalString(fc));
        txtattrs.getTextStyle().setFillOpacity((float)style.getColorPanel().getColorOpacity() /
                255.0f);
        // border
        Color sc = style.getStrokePanel().getColorPanel().getColor();
        // With no stroke color, stroke is "none" and stroke opacity and width are not set at all.
        if (sc == null)
            txtattrs.getTextStyle().setStroke("none");
        else {
            txtattrs.getTextStyle().setStroke(StyleUtils.getHexidecimalString(sc));
            txtattrs.getTextStyle().setStrokeOpacity((float)style.getStrokePanel().getColorPanel().getColorOpacity() /
                                                             255.0f);
            txtattrs.getTextStyle().setStrokeWidth(style.getStrokePanel().getStrokeWidth());
        }
        txtattrs.getTextStyle().setTextDecoration(getDecoration(style.getOtherAttrPanel().getTextDecoration()));
        // String.valueOf does not depend on locale, so 1.5f becomes "1.5", which Float.parseFloat
        // in updateUI reads back.
        txtattrs.getTextStyle().setLetterSpacing(String.valueOf(style.getOtherAttrPanel().getLetterSpacing()));
        txtattrs.getTextStyle().setWordSpacing(String.valueOf(style.getOtherAttrPanel().getWordSpacing()));
        // layout
        txtattrs.getTextlayout().setHorizontalAlignment(layout.getHorizontalAllignment().toUpperCase());
        txtattrs.getTextlayout().setVerticalAlignment(layout.getVerticalAllignment().toUpperCase());
        txtattrs.getTextlayout().setMultilineJustification(layout.getMultilineJustification().toUpperCase());
        txtattrs.getTextlayout().setMultilineSpacing(layout.getMultilineSpacing());
        String xml = "";
        try {
            // updateUI may already have created the context without a marshaller, so the else
            // branch builds one on first use; both branches request indented output.
            if (jc == null) {
                jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");
                marsh = jc.createMarshaller();
                marsh.setProperty("jaxb.formatted.output", new Boolean(true));
            } else if (marsh == null) {
                marsh = jc.createMarshaller();
                marsh.setProperty("jaxb.formatted.output", new Boolean(true));
            }
            // marshalling the metadata
            StringOutputStream attrstream = new StringOutputStream(null);
            // QName treats a null namespace as no namespace, matching the unqualified
            // textAttributes root of defaultXML.
            marsh.marshal(new JAXBElement(new QName(null, "textAttributes"),
                                          TextAttributesType.class, txtattrs),
                          attrstream);
            xml = attrstream.getString();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.info("Unable to marshal attributes.");
        }
        return xml;
    }

    private void tabPane_mouseClicked(MouseEvent e) {
        int index = tabPane.getSelectedIndex();
        // Index 2 is the XML tab, the third added in jbInit; selecting it without a mouse click
        // does not refresh it.
        if (index == 2) {
            xmlPanel.setText(getCurrentXML());
        }
    }

    /**
     * Maps the decoration text back to the enum ignoring case. Underline, LineThrough and OverLine
     * get their constants, null gives null, and any other text gives NONE.
     */
    private TextDecoration getDecoration(String decor) {
        if (decor == null)
            return null;
        if (decor.equalsIgnoreCase("Underline"))
            return TextDecoration.UNDERLINE;
        if (decor.equalsIgnoreCase("LineThrough"))
            return TextDecoration.LINE_THROUGH;
        if (decor.equalsIgnoreCase("OverLine"))
            return TextDecoration.OVERLINE;
        else
            return TextDecoration.NONE;

    }

    /**
     * Reports a change when either editor panel has one; edits in the XML tab are not tracked.
     */
    public boolean isModified() {
        if (style.isModified() || layout.isModified())
            return true;
        return false;
    }

    /**
     * Applies the same value to both editor panels' flags.
     */
    public void setModified(boolean value) {
        style.setModified(value);
        layout.setModified(value);
    }

}
