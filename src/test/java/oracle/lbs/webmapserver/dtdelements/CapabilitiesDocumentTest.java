package oracle.lbs.webmapserver.dtdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.classgen.InvalidContentException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CapabilitiesDocumentTest {

    private static DCPType dcp(String url) throws java.lang.Exception {
        Get get = new Get();
        get.setOnlineResource(new OnlineResource(url));
        HTTP http = new HTTP();
        http.setGet(get);
        DCPType dcp = new DCPType();
        dcp.setHTTP(http);
        return dcp;
    }

    @Test
    public void buildsWms111Capabilities() throws java.lang.Exception {
        String url = "http://localhost:8080/mapviewer/wms";
        WMT_MS_Capabilities doc = new WMT_MS_Capabilities();
        doc.setVersion("1.1.1");
        Service service = new Service();
        service.setName(new Name("OGC:WMS"));
        service.setTitle(new Title("Maps & more"));
        service.setOnlineResource(new OnlineResource(url));
        doc.setService(service);

        GetCapabilities getCap = new GetCapabilities();
        getCap.setFormat(new Format("application/vnd.ogc.wms_xml"));
        getCap.setDCPType(dcp(url));
        GetMap getMap = new GetMap();
        getMap.setFormat(new Format("image/png"));
        getMap.setDCPType(dcp(url));
        Request request = new Request();
        request.setGetCapabilities(getCap);
        request.setGetMap(getMap);
        Exception ex = new Exception();
        ex.setFormat(new Format("application/vnd.ogc.se_xml"));

        Layer theme = new Layer();
        theme.setName(new Name("mvdemo.THEME_DEMO_STATES"));
        theme.setTitle(new Title("States"));
        theme.setSRS(new SRS("EPSG:4326"));
        theme.setScaleHint(new ScaleHint("100000", "0"));
        Layer outer = new Layer();
        outer.setTitle(new Title("Datasource mvdemo"));
        outer.setLayer(theme);
        Capability capability = new Capability();
        capability.setRequest(request);
        capability.setException(ex);
        capability.setLayer(outer);
        doc.setCapability(capability);
        doc.validateContent();
        assertEquals(doc, theme.getDocument());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.print(out, "UTF8");
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(out.toByteArray()));
        Element root = xml.getDocumentElement();
        assertEquals("WMT_MS_Capabilities", root.getTagName());
        assertEquals("1.1.1", root.getAttribute("version"));
        assertEquals("Maps & more", root.getElementsByTagName("Title").item(0).getTextContent());
        Element res = (Element) root.getElementsByTagName("OnlineResource").item(0);
        assertEquals(url, res.getAttribute("xlink:href"));
        Element inner = (Element) root.getElementsByTagName("Layer").item(1);
        assertEquals("mvdemo.THEME_DEMO_STATES", inner.getElementsByTagName("Name").item(0).getTextContent());
        Element hint = (Element) inner.getElementsByTagName("ScaleHint").item(0);
        assertEquals("100000", hint.getAttribute("max"));
        assertEquals("0", hint.getAttribute("min"));
    }

    @Test
    public void rejectsWidthThatIsNoNmtoken() throws java.lang.Exception {
        try {
            new LegendURL("20 px", "20");
            fail("width that is no NMTOKEN accepted");
        } catch (InvalidContentException expected) {
        }
    }
}
