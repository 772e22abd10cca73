package oracle.mapviewer.builder.basemap;

import oracle.mapviewer.share.XMLUtil;

public class MapModel {
    public String name = "";
    public String description = "";
    public String definition = null;
    
    public MapModel() {
    
    }

    /**
     * The name is written in upper case, and the definition goes into a CDATA section so its XML
     * markup is kept as text; the name and description have XML special characters escaped.
     */
    public String toXmlFileFormat() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("    <basemap>\n");
        sb.append("        <name>"+XMLUtil.replaceXMLEntities(name.toUpperCase())+"</name>\n");
        sb.append("        <description>"+XMLUtil.replaceXMLEntities(description)+ "</description>\n");
        sb.append("        <definition><![CDATA["+String.valueOf(definition).replace("]]>", "]]]]><![CDATA[>")+"]]></definition>\n");
        sb.append("    </basemap>\n");
        return sb.toString();
    }
}
