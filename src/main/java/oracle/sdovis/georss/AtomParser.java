/*
 * Turns a parsed Atom document into styled map features. parse keeps the document in a field, lets
 * parseRoot turn the feed element into the first feature, then hands each entry element to
 * extractFeature. extractFeature reads the text children and takes the location through the
 * inherited extractLocation. It drops any node without geometry, so the returned array may hold
 * fewer features than entries, or none.
 */
package oracle.sdovis.georss;

import java.util.ArrayList;
import java.util.List;

import oracle.mapviewer.share.Field;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class parses an Atom feed document and returns feature objects.
 *
 * The class relies upon other utility classes to parse XML.
 */
public class AtomParser extends GeoFeedParser {
    private Document doc;
    /**
     * Copied onto every feature that extractFeature builds.
     */
    private String dataSrc;

    public AtomParser(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    public StyledFeature[] parse(Document doc) throws Exception {
        // Stored before parseRoot runs, because parseRoot reads the document from this field
        // rather than from a parameter.
        this.doc = doc;
        List ret  = new ArrayList();

        // parse the root feed
        parseRoot(ret);

        // parse each entries
        NodeList nl = this.doc.getElementsByTagName("entry");
        // Entry features follow the feed feature, in the order getElementsByTagName returns them.
        for (int i = 0; i < nl.getLength(); i++) {
            StyledFeature feature = extractFeature(nl.item(i));
            if (feature != null)
                ret.add(feature);
        }
        return (StyledFeature[]) ret.toArray(new StyledFeature[ret.size()]);
    }

    protected void parseRoot(List ret) {
        NodeList nl = this.doc.getElementsByTagName("feed");
        if (nl == null)
            return;

        // Only the first feed element is used; its own title, id and location become a feature
        // just like an entry's.
        StyledFeature feature = extractFeature(nl.item(0));
        if (feature != null)
            ret.add(feature);
    }

    protected StyledFeature extractFeature(Node n) {
        String label = null;

        Node labelNode = XMLDOMParser.getSubElement(n, "title");
        if (labelNode != null)
            label = XMLDOMParser.getElementValue(labelNode);

        String id = null;
        Node idNode = XMLDOMParser.getSubElement(n, "id");
        if (idNode != null)
            id = XMLDOMParser.getElementValue(idNode);

        String update = null;
        Node updateNode = XMLDOMParser.getSubElement(n, "updated");
        if (updateNode != null)
            update = XMLDOMParser.getElementValue(updateNode);

        String summary = null;
        Node summaryNode = XMLDOMParser.getSubElement(n, "summary");
        if (summaryNode != null)
            summary = XMLDOMParser.getElementValue(summaryNode);

        String content = null;
        Node contentNode = XMLDOMParser.getSubElement(n, "content");
        if (contentNode != null)
            content = XMLDOMParser.getElementValue(contentNode);

        String link = null;
        Node linkNode = XMLDOMParser.getSubElement(n, "link");
        if (linkNode != null)
            link = XMLDOMParser.getElementValue(linkNode);

        JSDOGeometry geom = extractLocation(n);
        // Checked only after the text values are read. A node with no GeoRSS, GML or
        // geo:lat/geo:long location yields null, and parse leaves it out.
        if (geom == null) {
            return null;
        }

        StyledFeature feature = new StyledFeature();

        // the feature label is the entry id
        feature.setLabel(id);

        List fieldList = new java.util.ArrayList(5);
        // Id is the only field passed true to setNameAndKey, and each field is added only when its
        // element was found.
        if (id != null) {
            Field f = new Field(id);
            f.setNameAndKey("Id", true, "Id");
            fieldList.add(f);
        }
        if (label != null) {
            Field f = new Field(label);
            f.setNameAndKey("Title", false, "Title");
            fieldList.add(f);
        }
        if (update != null) {
            Field f = new Field(update);
            f.setNameAndKey("Updated", false, "Updated");
            fieldList.add(f);
        }
        // Only one of summary, content and link is kept, in that order of preference; for example,
        // an entry with content and link but no summary gets only a Content field.
        if (summary != null) {
            Field f = new Field(summary);
            f.setNameAndKey("Summary", false, "Summary");
            fieldList.add(f);
        } else if (content != null) {
            Field f = new Field(content);
            f.setNameAndKey("Content", false, "Content");
            fieldList.add(f);
        } else if (link != null) {
            Field f = new Field(link);
            f.setNameAndKey("Link", false, "Link");
            fieldList.add(f);
        }

        feature.setDataSource(dataSrc);
        feature.setGeometry(geom);
        feature.setIdentifiableAttributes((Field[]) fieldList
                .toArray(new Field[fieldList.size()]));

        return feature;
    }

}
