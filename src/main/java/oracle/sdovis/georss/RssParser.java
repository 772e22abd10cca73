package oracle.sdovis.georss;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.mapviewer.share.Field;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class parses an RSS feed document and returns feature objects.
 *
 * The class relies upon other utility classes to parse XML.
 */
public class RssParser extends GeoFeedParser {
    private Document doc;
    private String dataSrc;
    private Hashtable groups;

    public RssParser(String dataSrc) {
        this.dataSrc = dataSrc;
    }

    /**
     * Groups are parsed before items because extractFeature looks up each item's group style in
     * them.
     */
    public StyledFeature[] parse(Document doc) throws Exception {
        this.doc = doc;
        List ret  = new ArrayList();

        // parse the root rss/feed
        parseRoot(ret);

        // parse feature groups
        parseGroups();

        // parse feature items
        NodeList nl = this.doc.getElementsByTagName("item");
        for (int i = 0; i < nl.getLength(); i++) {
            StyledFeature feature = extractFeature(nl.item(i));
            if (feature != null)
                ret.add(feature);
        }

        return (StyledFeature[]) ret.toArray(new StyledFeature[ret.size()]);
    }

    protected void parseRoot(List ret) {
    }

    /**
     * The prefixed "omv:group" form is tried first; "group" is used only when no prefixed element
     * exists.
     */
    protected void parseGroups() {
        NodeList nl = doc.getElementsByTagName("omv:group");
        if(nl == null || nl.getLength() == 0)
            nl = doc.getElementsByTagName("group");
        if (nl == null  || nl.getLength() == 0)
            return;
        // Left null when there are no groups, which extractFeature checks before any lookup.
        groups = new Hashtable();
        Node g;
        for (int i = 0; i < nl.getLength(); i++) {
            g = nl.item(i);
            Group grp = new Group();
            String s = XMLDOMParser.getAttribute(g, "name");
            if (s != null)
                grp.setName(s);
            s = XMLDOMParser.getAttribute(g, "title");
            if (s != null)
                grp.setTitle(s);
            // The description attribute is stored through setDescription.
            s = XMLDOMParser.getAttribute(g, "description");
            if (s != null)
                grp.setDescription(s);
            s = XMLDOMParser.getAttribute(g, "default-style");
            if (s != null)
                grp.setDefaultStyle(s);

            // A later group with the same name replaces the earlier one. A group with no name
            // attribute is skipped, because Hashtable rejects null keys.
            if (grp.getName() != null)
                groups.put(grp.getName(), grp);
        }
    }
    
    protected StyledFeature extractFeature(Node n) {
        String label = null;
        
        //the feature label is the title
        Node labelNode = XMLDOMParser.getSubElement(n, "title");
        if (labelNode != null)
            label = XMLDOMParser.getElementValue(labelNode);
        
        String link = null;
        Node linkNode = XMLDOMParser.getSubElement(n, "link");
        if (linkNode != null)
            link = XMLDOMParser.getElementValue(linkNode);
        
        String desc = null;
        Node descNode = XMLDOMParser.getSubElement(n, "description");
        if (descNode != null)
            desc = XMLDOMParser.getElementValue(descNode);
        
        String group = null;
        // Only the prefixed group-name element is read here, unlike parseGroups, which also
        // accepts unprefixed group elements.
        Node groupNode = XMLDOMParser.getSubElement(n, "omv:group-name");
        if (groupNode != null)
            group = XMLDOMParser.getElementValue(groupNode);
        
        JSDOGeometry geom = extractLocation(n);
        if (geom == null) {
            System.out.println("geom is Null!");
            return null;
        }
        geom.getMBR();
        StyledFeature feature = new StyledFeature();
                
        // The label is the item title and may be null.
        feature.setLabel(label);
        
        List fieldList = new java.util.ArrayList(5);
        if (label != null) {
            Field f = new Field(label);
            f.setNameAndKey("Title", false, "Title");
            fieldList.add(f);
        }
        
        if (link != null) {
            Field f = new Field(link);
            f.setNameAndKey("Link", false, "Link");
            fieldList.add(f);
        }
            
        if (desc != null) {
            Field f = new Field(desc);
            f.setNameAndKey("Description", false, "Description");
            fieldList.add(f);
        }
        
        feature.setDataSource(dataSrc);
        feature.setGeometry(geom);
        feature.setIdentifiableAttributes((Field[]) fieldList
                .toArray(new Field[fieldList.size()]));
        
        // The style is set only when the group name resolves to a known group; an unknown name
        // leaves the feature style unchanged.
        if (group != null && groups != null) {
            Group g = (Group) groups.get(group);
            if (g != null) {
                feature.setFeatureStyleName(g.getDefaultStyle());
            }
        }
        
        return (feature);
    }

    /**
     * Holds the attributes of a group element; parseGroups sets only the name, title, description
     * and style fields.
     */
    public static class Group {
        String defaultIcon, defaultStyle, description, name, title;

        /**
         * @param defaultIcon The defaultIcon to set.
         */
        public void setDefaultIcon(String defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        /**
         * @return Returns the defaultIcon.
         */
        public String getDefaultIcon() {
            return defaultIcon;
        }

        /**
         * @param defaultStyle The defaultStyle to set.
         */
        public void setDefaultStyle(String defaultStyle) {
            this.defaultStyle = defaultStyle;
        }

        /**
         * @return Returns the defaultStyle.
         */
        public String getDefaultStyle() {
            return defaultStyle;
        }

        /**
         * @param description The description to set.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @return Returns the description.
         */
        public String getDescription() {
            return description;
        }

        /**
         * @param name The name to set.
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return Returns the name.
         */
        public String getName() {
            return name;
        }

        /**
         * @param title The title to set.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return Returns the title.
         */
        public String getTitle() {
            return title;
        }
    }

}
