/*
 * Keeps the WFS settings of a theme: the service URL, the spatial reference name and the list of
 * feature ids. It stores them on top of what the base ThemeDefinition holds. setDefinition lets
 * the base class read the shared XML first, then reads these three settings from attributes on the
 * styling_rules root. getDefinition turns them back into attributes of the same root through
 * getAttributes, next to the shared attributes, rules and custom tags from the base helpers. An
 * attribute that is absent or blank in the XML leaves the matching field as it was.
 */
package oracle.mapviewer.builder.theme.definition;

import java.util.ArrayList;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

public class WFSThemeDefinition extends ThemeDefinition
{
    /**
     * The three WFS settings start as null, meaning not set; getAttributes writes out only the
     * ones that are non-null.
     */
    private String url = null;
    private String []featureIds = null;
    private String srs = null;

    public WFSThemeDefinition()
    {
        super();
        // These inherited fields drive output: getCommonAttributes writes themeType as the
        // theme_type attribute.
        themedefType = "WFS";
        themeType = "wfs";
    }

    public WFSThemeDefinition(String baseFeature, String spatialColumn)
    {
        super(baseFeature, spatialColumn);
        themedefType = "WFS";
        themeType = "wfs";
    }

    /**
     * Returns false if the base class rejects the XML or it fails to parse again here, and in both
     * cases none of the WFS fields are touched; otherwise returns true.
     */
    public boolean setDefinition(String xml)
    {
        if (!super.setDefinition(xml))
        {
            return false;
        }

        // parse the xml definition
        XMLDOMParser parser = new XMLDOMParser();
        if (!parser.parse(xml))
        {
            return false;
        }

        // wfs-specific parameters
        Node root = parser.getElementNode("styling_rules");
        String svurl = XMLDOMParser.getAttribute(root, "service_url");
        if (svurl != null && svurl.trim().length() > 0)
        {
            url = svurl.trim();
        }
        String srsname = XMLDOMParser.getAttribute(root, "srs");
        if (srsname != null && srsname.trim().length() > 0)
        {
            srs = srsname.trim();
        }
        String featids = XMLDOMParser.getAttribute(root, "feature_ids");
        if (featids != null && featids.trim().length() > 0)
        {
            if (featids != null && featids.trim().length() > 0)
            {
                // Util.splitBy cuts the trimmed value at commas, and toArray with a sized String
                // array yields a String[] directly.
                ArrayList al = Util.splitBy(featids.trim(), ",");
                featureIds = (String [])al.toArray(new String[al.size()]);
            }
        }
        return true;
    }

    // xml definition helpers
    public String getCommonAttributes()
    {
        // Each attribute is built with a leading space, so the result can be appended right after
        // an element name.
        String xmlAttr = "";
        if (themeType != null && themeType.trim().length() > 0)
            xmlAttr += " theme_type=\"" + XMLUtil.replaceXMLEntities(themeType) + "\"";
        String key = getKeyColumn();
        // The test trims and ignores case, so a key of " FID " is also left out, while "gid" is
        // written.
        if (key != null && key.trim().length() > 0)
        {
            // "fid" is the default key and is not written out
            if (!key.trim().equalsIgnoreCase("fid"))
            {
                xmlAttr += " key_column=\"" + XMLUtil.replaceXMLEntities(key) + "\"";
            }
        }
        return xmlAttr;
    }

    public String getDefinition()
    {
        // provide xml definition of the theme
        String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
        // Root attributes come in a fixed order: theme_type and key_column, then service_url, srs
        // and feature_ids.
        xmlDef += "<styling_rules" + getCommonAttributes() + getAttributes() + ">\n";

        xmlDef += getInfoFields();

        StylingRule []rules = getStylingRules();
        if (rules != null)
        {
            for (int i = 0; i < rules.length; i++)
            {
                // The rule index i is what ties each rule element to its attributes, features and
                // label in the base helpers.
                xmlDef += "  <rule" + getRuleAttributes(i) + ">\n";
                xmlDef += getRuleFeatures(i);
                xmlDef += getRuleLabel(i);
                xmlDef += "  </rule>\n";
            }
        }
        xmlDef += getCustomTags();
        xmlDef += "</styling_rules>";
        return xmlDef;
    }

    // wfs-specific attributes
    public String getAttributes()
    {
        String wfsAttr = "";
        if (url != null)
            wfsAttr += " service_url=\"" + XMLUtil.replaceXMLEntities(url) + "\"";
        if (srs != null)
            wfsAttr += " srs=\"" + XMLUtil.replaceXMLEntities(srs) + "\"";
        // Ids are joined with commas and then escaped as one string, so {"a","b","c"} becomes
        // feature_ids="a,b,c".
        if (featureIds != null && featureIds.length > 0)
        {
            String featids = featureIds[0] + "";
            for (int i = 1; i < featureIds.length; i++)
            {
                featids += "," + featureIds[i];
            }
            wfsAttr += " feature_ids=\"" + XMLUtil.replaceXMLEntities(featids) + "\"";
        }
        return wfsAttr;
    }

    public String getServiceUrl()
    {
        return url;
    }
    public void setServiceUrl(String url)
    {
        this.url = url;
    }
    public String getSRS()
    {
        return srs;
    }
    public void setSRS(String srs)
    {
        this.srs = srs;
    }
    /**
     * A WFS definition carries no service credentials, so there is no user or password.
     */
    public String getUserAuthentication()
    {
        return null;
    }
    public String getPasswordAuthentication()
    {
        return null;
    }
    public String []getFeatureIds()
    {
        return featureIds;
    }
    public void setFeatureIds(String [] fids)
    {
        // The caller's array is kept itself, so later changes to its elements show up in
        // getAttributes and getDefinition.
        featureIds = fids;
    }
    /**
     * Gives the same comma join as getAttributes but without XML escaping, and gives null for both
     * a null and an empty array.
     */
    public String getFeatureIdsAsString()
    {
        if (featureIds != null && featureIds.length != 0)
        {
            String featids = featureIds[0] + "";
            for (int i = 1; i < featureIds.length; i++)
            {
                featids += "," + featureIds[i];
            }
            return featids;
        }
        return null;
    }
}
