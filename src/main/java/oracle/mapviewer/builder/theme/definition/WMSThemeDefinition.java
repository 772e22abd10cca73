/*
 * Keeps the settings of a WMS theme in a WMSMapThemeDefinition and converts them to and from the
 * theme XML. setDefinition lets the base class take the shared parts, then has ThemeTable build a
 * new WMSMapThemeDefinition from the parsed document under the theme's current name. getDefinition
 * writes those settings back as child elements of styling_rules in a fixed order, with custom tags
 * last. setName also renames the held definition, so both names match.
 */
package oracle.mapviewer.builder.theme.definition;

import oracle.mapviewer.share.XMLUtil;
import oracle.sdovis.ThemeTable;
import oracle.sdovis.theme.WMSMapThemeDefinition;
import oracle.sdovis.util.XMLDOMParser;
import oracle.spatial.security.ChecksumHelper;

public class WMSThemeDefinition extends ThemeDefinition
{
    /**
     * Starts as an empty definition and is replaced as a whole by each successful setDefinition;
     * setName and getDefinition both check it for null.
     */
    private WMSMapThemeDefinition tdef = new WMSMapThemeDefinition();

    public WMSThemeDefinition()
    {
        // The two strings go to the base class as base feature and spatial column, as in the
        // second constructor.
        super("WMS",
            "WMS");
        themedefType = "WMS";
        themeType = "wms";
    }

    public WMSThemeDefinition(String baseFeature, String spatialColumn)
    {
        super(baseFeature, spatialColumn);
        themedefType = "WMS";
        themeType = "wms";
    }


    public void setName(String name)
    {
        super.setName(name);
        if (tdef != null)
            tdef.setName(name);
    }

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

        // wms-specific parameters
        tdef = ThemeTable.getWMSThemeDefinition(getName(), parser);

        return true;
    }

    public String getDefinition()
    {
        // wms-specific xml definition
        String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
        // Unlike the WFS theme, only the common attributes go on the root; every WMS parameter is
        // written as a child element.
        xmlDef += "<styling_rules" + getCommonAttributes() + ">\n";
        if (tdef != null)
        {
            // service_url
            String serviceURL = tdef.getServerUrlPrefix();
            if (serviceURL != null)
            {
                // Values are padded with one space on each side inside their tags, as in every
                // element written here.
                xmlDef += "  <service_url> " +
                XMLUtil.replaceXMLEntities(serviceURL) +
                " </service_url>\n";
            }

            // user, password
            if (tdef.hasAuthentication())
            {
                String user = tdef.getUserName();
                xmlDef += "  <user> " + XMLUtil.replaceXMLEntities(user) + " </user>\n";

                // password is written encoded
                String pwd = ChecksumHelper.encAsc(tdef.getPassword());
                // The password is passed through ChecksumHelper.encAsc and that result is what is
                // written.
                xmlDef += "  <password> " + pwd + " </password>\n";
            }

            // layers
            String []layers = tdef.getLayers();
            if (layers != null && layers.length > 0)
            {
                xmlDef += "  <layers> ";
                // Layers are joined by commas, so {"roads","rivers"} gives "<layers> roads,rivers
                // </layers>".
                xmlDef += layers[0];
                for (int i = 1; i < layers.length; i++)
                    xmlDef += "," + layers[i];
                xmlDef += " </layers>\n";
            }

            // version
            String version = tdef.getWmtVersion();
            if (version != null)
            {
                xmlDef += "  <version> " + version + " </version>\n";
            }

            // srs or crs
            String srs = tdef.getSrs();
            if (srs != null)
            {
                xmlDef += "  <srs> " +
                XMLUtil.replaceXMLEntities(srs) +
                " </srs>\n";
            }

            // format
            String format = tdef.getFormat();
            if (format != null)
            {
                // The format is lowercased, so "IMAGE/PNG" is written as "image/png".
                xmlDef += "  <format> " + format.toLowerCase() + " </format>\n";
            }

            // bgcolor
            String bgcolor = tdef.getBgColor();
            if (bgcolor != null)
            {
                xmlDef += "  <bgcolor> " + bgcolor + " </bgcolor>\n";
            }

            // transparent
            if (tdef.isTransparent())
                xmlDef += "  <transparent> true </transparent>\n";
            else
                xmlDef += "  <transparent> false </transparent>\n";

            // styles
            String []styles = tdef.getStyles();
            if (styles != null && styles.length > 0)
            {
                xmlDef += "  <styles> ";
                xmlDef += styles[0];
                for (int i = 1; i < styles.length; i++)
                    xmlDef += "," + styles[i];
                xmlDef += " </styles>\n";
            }

            // exceptions
            String exceptions = null;
            // The version picks the exception format: "1.3.0" contains "1.3" and gets "xml", while
            // "1.1.1" or a null version gets "application/vnd.ogc.se_xml".
            if (version != null && version.indexOf("1.3") != -1)
                exceptions = "xml";
            else
                exceptions = "application/vnd.ogc.se_xml";
            if (exceptions != null)
                xmlDef += "  <exceptions> " + exceptions + " </exceptions>\n";

            // vsps
            String [][]vsps = tdef.getVsps();
            // Row 0 holds the parameter names and row 1 the values at the same index, so
            // {{"a"},{"1"}} yields one vsp with name a and value 1.
            if (vsps != null && vsps[0].length > 0)
            {
                xmlDef += "  <vendor_specific_parameters>\n";
                for (int i = 0; i < vsps[0].length; i++)
                {
                    xmlDef += "    <vsp>\n";
                    xmlDef += "      <name> " + XMLUtil.replaceXMLEntities(vsps[0][i]) + " </name>\n";
                    xmlDef += "      <value> " + XMLUtil.replaceXMLEntities(vsps[1][i]) + " </value>\n";
                    xmlDef += "    </vsp>\n";
                }
                xmlDef += "  </vendor_specific_parameters>\n";
            }

            // capabilities_url
            String capabilitiesURL = tdef.getCapabilitiesUrlPrefix();
            if (capabilitiesURL != null)
            {
                xmlDef += "  <capabilities_url> " +
                    XMLUtil.replaceXMLEntities(capabilitiesURL) +
                    " </capabilities_url>\n";
            }

        }
        xmlDef += getCustomTags();
        xmlDef += "</styling_rules>";
        return xmlDef;
    }

    /**
     * Returns the held object itself, so changes made to it appear in the next getDefinition.
     */
    public WMSMapThemeDefinition getWMSMapDefinition()
    {
        return tdef;
    }
}
