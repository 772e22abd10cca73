/*
 * Builds an interactive SVG map document in memory and writes it out in one pass. Drawing calls
 * append elements to a body buffer, reusable markers and labelled line paths go to a definitions
 * buffer, and style classes go to a CSS buffer. A running style-run state, shared by every drawing
 * method, folds consecutive elements of the same style into one wrapper group. Labels are kept in
 * per-zoom-level buffers with one collision list per level, and a line label is emitted into the
 * group for the lowest level at which it still fits without overlap. Themes and label groups are
 * opened and closed in pairs around their drawing calls, and output, called once drawing is done,
 * writes the header, scripts, definitions, body, legend, scale bar and on-screen controls. Tiny
 * mode drops the scripts and controls, and layers-only mode writes only the body.
 */
package oracle.sdovis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.ScaleBar;
import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.svg.MaxLineSegment;
import oracle.sdovis.svg.SVGUtil;
import oracle.sdovis.svg.ShapeConverter;
import oracle.sdovis.util.RectArray;

/**
 * Used to generate styles and scripts for SVG maps. 
 */    

public class SVGMap
{  
    private static final double DEFAULT_MIN_DIST = 0.5;
    private static final double STROKE_FACTOR = 0.5;
    public static boolean printBoundingBoxes = false;
           
    private static Logger log = 
        LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    private int width = 400;
    private int height = 300;
    
    /**
     * Null means no background rectangle is written by outputSVGDrawing.
     */
    private Color backGround = null;
    private String bgImageUrl = null;

    /**
     * Filled by addPredefinedMarker and read back by getPredefinedId.
     */
    private Hashtable predefinedShapes = new Hashtable(64);      // key: Style/Marker, value id in string form
    private Hashtable selectablePredefinedShapes = new Hashtable(64); 
    /**
     * Several key formats share this table: font name and colour; font name, size and colour;
     * stroke colour, width and dashes; and stroke-and-fill colours with their alphas. Each key
     * maps to one generated class name.
     */
    private Hashtable cssTable = new Hashtable(64);      // key: style description, value: css class name
    /**
     * Filled only for labelled lines by drawLineString and read by drawLabelOnLineString.
     */
    private Hashtable segTable = new Hashtable(512);             // key: path id, value: line segment

    /**
     * Written inside the defs element by outputDefinition; the paths of labelled lines also go
     * here.
     */
    private StringBuffer definition = new StringBuffer(8192);    // Definitions (markers, paths)
    /**
     * CSS rules for every generated style class, written inside defs ahead of the drawing.
     */
    private StringBuffer css = new StringBuffer(4096);
    /**
     * Body of the map; the style-run grouping rewrites its tail, and drawLegend writes into it
     * temporarily before cutting its part out.
     */
    private StringBuffer svgDrawing = new StringBuffer(65536);   // Vector data

    /**
     * Legend markup cut out of the drawing by drawLegend; left empty, it also makes the legend
     * button grey.
     */
    private String legendStr = "";                           // Legend
    /**
     * Built by createScaleBar, addScaleBarLevel and the two bar renderers; output appends the
     * closing tags.
     */
    private StringBuffer scaleBarSB = new StringBuffer(200);     // ScaleBar 
    private int idx = 0;                                         // For marker id 
    /**
     * One counter serves every CSS generator, so class names stay unique across text, stroke and
     * fill classes.
     */
    private int styleIdx = 0;                                    // For style id
    /**
     * Id counters for the lg and nlg groups; their final values are exported to the script as
     * group counts.
     */
    private int lineLabelGroupIdx = 0;
    private int labelGroupIdx = 0;
    private int themeIdx = 0;                                    // Counter for line label group ids
    /**
     * Counter for the pathN ids given to labelled lines in the definitions.
     */
    private int pathIdx = 0;

    /**
     * Overridden by a positive value from the context and forced to 1 in layers-only mode.
     */
    private int zoomLevels = 4;                          // Default zoom levels when generating theme labels
    private double zoomFactor = 2.0;                                     // default zoom factor
    
    /**
     * Per-zoom-level buffers for line labels and for other labels; each holds an open group until
     * a close method flushes it into the drawing.
     */
    private StringBuffer[] lineLabelGroups = null;
    private StringBuffer[] labelGroups = null;
    /**
     * Labels placed once for all zoom levels; flushed by closeLabelGroup and closeLineLabelGroup.
     */
    private StringBuffer globalLabel = new StringBuffer(8192);

    /**
     * scaleTable[i] is the magnification of zoom level i; entry 0 is always 1.
     */
    private double[] scaleTable = null;
    private double initialScale = 1.0;

    private boolean showNavigationBar = true;
    private boolean isTiny = false;
    
    private String currentStyle = ""; 
    private String currentSelectedStyle = "";
    private int lastStyleIdx = 0;
    private int sameStyleCount = 0;

    /**
     * One collision list per zoom level of rectangles already taken by labels.
     */
    private RectArray[] coverLists = null;    

    /**
     * Names of themes added as hidden; addLabelGroupForTheme consults it to start their label
     * groups hidden.
     */
    private Hashtable hiddenThemes = new Hashtable(10);
    /**
     * True while a hidden theme's content is drawn; per-level groups opened meanwhile start hidden
     * and carry th="y".
     */
    private boolean hideCurrentTheme = false; 

    private boolean showInfo = true; 
    private String svgOnClick = null; 
    private String svgOnMouseMove = null;         
   
    /**
     * Handlers of the theme being drawn, null when none; each list keeps every registered handler
     * in order, one generated script function apiece.
     */
    private String themeOnClick = null;
    private ArrayList themeOnClickList = new ArrayList(10);

    private int selectableCount = 0;
    private int selectableThemeCount = 0;
    private ArrayList selectableThemeList = new ArrayList(10); 

    /**
     * Maps user coordinates to SVG coordinates; used here only to write the script's coordinate
     * functions.
     */
    private AffineTransform aTransform = null;
    private boolean layersOnly = false;     // true if only Layer is generated
    /**
     * When false, every style method returns an empty string.
     */
    private boolean generateStyles = true;
    /**
     * In layers-only mode, false makes shapes convert without map bounds or tolerance.
     */
    private boolean deviceCoordinateSys = true;
    private boolean renderLabels = true;
    private String onRectangleSelect = null; 
    private String onPolygonSelect = null; 
    private String themeOnMouseMove = null;
    private String themeOnMouseOver = null;
    private String themeOnMouseOut = null;
    private ArrayList themeOnMouseMoveList = new ArrayList(10);
    private ArrayList themeOnMouseOverList = new ArrayList(10);
    private ArrayList themeOnMouseOutList = new ArrayList(10);
    
    /**
     * Passed to SVGUtil to produce the script's distance function.
     */
    SRS srs = null;

    /**
     * Font family for the info and label boxes; Arial when the context gives none.
     */
    private String infoTipFont = null;

    /**
     * Reads every rendering option from the context once; the context is not kept, so later calls
     * never consult it again.
     */
    public SVGMap(int width, int height, VisContext context, boolean isTiny)
    {
        this.width = width;
        this.height = height;
        this.srs = context.getSrs();
        this.initialScale = context.getSVGInitScale();
        this.showNavigationBar = context.showSVGNavigationBar();
        this.showInfo = context.getSVGShowInfo();
        this.svgOnClick = context.getSVGOnClick();
        this.svgOnMouseMove = context.getSVGOnMouseMove();
        this.aTransform = context.getAffineXF();
        this.isTiny = isTiny;            
        
        // Get the parameters for zoomLevels and zoomFactor 
        int svgZoomLevels = context.getSVGZoomLevels();
        double svgZoomFactor = context.getSVGZoomFactor();
        
        // Non-positive level counts and factors of 1 or less are ignored, keeping the defaults of
        // 4 levels and factor 2.
        if (svgZoomLevels > 0)
            this.zoomLevels = svgZoomLevels;

        if (svgZoomFactor > 1)
            this.zoomFactor = svgZoomFactor;

        // The per-level arrays are sized before layers-only mode can cut zoomLevels to 1, so in
        // that mode they keep their full length but only index 0 is filled and used.
        coverLists = new RectArray[zoomLevels];
        lineLabelGroups = new StringBuffer[zoomLevels];
        labelGroups = new StringBuffer[zoomLevels];
        scaleTable = new double[zoomLevels];
        scaleTable[0] = 1;

        this.layersOnly = context.renderSVGLayersOnly();
        if(layersOnly)
            zoomLevels=1;

        this.generateStyles = context.renderSVGStyles();
        this.renderLabels = context.renderSVGLabels();
        this.deviceCoordinateSys = context.renderSVGInDevCoordSys();

        this.onRectangleSelect = context.getSVGOnRectangleSelect(); 
        this.onPolygonSelect = context.getSVGOnPolygonSelect(); 

        this.infoTipFont = context.getSVGInfoFont();
        if(this.infoTipFont == null)
            this.infoTipFont = "Arial";
        
        // Each level magnifies by zoomFactor over the previous one: with 4 levels and factor 2 the
        // table is 1, 2, 4, 8.
        for (int i=1; i<zoomLevels; ++i)
            scaleTable[i] = scaleTable[i-1] * zoomFactor;

        //Initialize coverLists
        lineLabelGroups[0] = new StringBuffer(1024);
        labelGroups[0] = new StringBuffer(1024);
        // Level 0 uses the context's cover array itself, so its placements land in that shared
        // object; the higher levels get clones that start from the same rectangles but then track
        // their own.
        if (context.getCRArray() != null)
            coverLists[0] = context.getCRArray();
        else
            coverLists[0] = new RectArray(500);
        for (int i=1; i<zoomLevels; ++i) {
            lineLabelGroups[i] = new StringBuffer(1024);
            labelGroups[i] = new StringBuffer(1024);
            if (context.getCRArray() != null)
                coverLists[i] = (RectArray) context.getCRArray().clone();
            else
                coverLists[i] = new RectArray(500);
        }
    }

    public boolean getLayersOnly()
    {
        return this.layersOnly;
    }

    public boolean getDeviceCoordinateSys()
    {
        return this.deviceCoordinateSys;
    }

    public void setBackGround(Color color){
        this.backGround = color;
    }
    
    public void setBgImageUrl(String url){
        this.bgImageUrl = url;
    }

    public String getBgImgaeUrl(){
        return bgImageUrl;
    }

    /**
     * Returns the id handed out by addPredefinedMarker for this marker, or null if it was never
     * added; lookup relies on the marker's equals and hashCode.
     */
    public String getPredefinedId(Object marker)
    {
        return (String) predefinedShapes.get(marker);
    }

    /**
     * Registers the marker under the next numeric id and appends its SVG definition, so
     * drawPredefinedShape can reference it by xlink:href; the first marker gets "0", the next "1".
     */
    public String addPredefinedMarker(StyleMarker marker)
    {
        predefinedShapes.put(marker, "" + idx); 
        // Style marker can contain nested predefined styles
        definition.append(marker.toSVG("" + idx, false));

        // Post-increment returns the id just used and advances the counter for the next marker.
        return "" + (idx++);
    }

    /**
     * Appended verbatim, outside the style-run grouping.
     */
    public void appendToSVGDrawing(String info)
    {
        svgDrawing.append(info);
    }

    /**
     * Writes the whole document in a fixed order: XML prologue and outer svg element, the script
     * block, a nested root svg holding the definitions and the drawing, then after the root closes
     * the legend, scale bar, info box, navigation controls, hover windows and loading bar.
     * Layers-only mode writes the drawing body alone; tiny mode keeps the prologue, definitions
     * and drawing but omits the scripts, event hooks and all controls.
     */
    public void output(Writer w) throws IOException 
    {
        if (!layersOnly) {
            w.write("<?xml version=\"1.0\" ?>");
            w.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" " +
                    "\"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\" >\n");
            w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" " +
                    "xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
                    "id=\"main\" xml:space=\"preserve\" " +
                    "width=\"" + width +  "\" height=\"" + height +"\" ");
            // Event hooks on the outer element send every press, move and release to the script
            // functions below; initSVG runs on load and, when the initial scale exceeds 1,
            // setZoomRatio applies it.
            w.write(isTiny ? "" : 
                    ("zoomAndPan=\"disable\" " +
                     "onmousedown=\"mouseClicked(evt)\" onmousemove=\"mouseMoved(evt)\" onmouseup=\"endSelect(evt)\" " +
                     "onload=\"initSVG(evt);" + (initialScale>1 ? "setZoomRatio(" + initialScale  + ");" : "") + "\""));

            w.write(">\n");
            if (!isTiny){
                w.write("  <script language=\"JavaScript\">//<![CDATA[\n");
                // These globals seed the client view: the centre starts at the middle of the image
                // and scale at the initial scale, so a 400 by 300 map starts with cx 200 and cy
                // 150.
                w.write("    var cx=" + (width/2) + " ;\n");
                w.write("    var cy=" + (height/2) + " ;\n");
                w.write("    var ocx=" + (width/2) + " ;\n");
                w.write("    var ocy=" + (height/2)+ " ;\n");
                w.write("    var width=" + width + " ;\n");
                w.write("    var height=" + height + " ;\n");
                // Group counters tell the script how many generated label groups exist, matching
                // the l, lg and nlg id counters.
                w.write("    var labelGroupCnt=" + themeIdx + ";\n");
                w.write("    var labelLevelGroupCnt=" + lineLabelGroupIdx + ";\n");
                w.write("    var nonLineLabelLevelGroupCnt=" + labelGroupIdx + ";\n");
                // maxScale is the magnification of the highest zoom level, e.g. 8 for the default
                // 4 levels and factor 2.
                w.write("    var maxScale = " + scaleTable[zoomLevels-1] + ";\n");
                w.write("    var zoomFactor = " + zoomFactor + ";\n");
                w.write("    var zoomLevels = " + zoomLevels + ";\n");
                w.write("    var scale=" + initialScale + ";\n");
                w.write("    var infoon =" + (showInfo ? 1 : 0) + ";\n");
                // With no selectable themes this emits new Array(0); otherwise the quoted names
                // become the array's elements.
                w.write("    var selectableThemeList = new Array(" + getSelectableThemeList() + ");\n");
                w.write("    var selectedIdList = new Array(" + selectableThemeList.size() + ");\n");
                w.write("    var selectedCountList = new Array(" + selectableThemeList.size() + ");\n");

                w.write("    function initSelectedIdList()\n");
                w.write("    {\n");
                // Each selectable theme gets a 200-slot id array and a zero count; with none
                // selectable the function body stays empty.
                if(selectableThemeList.size() > 0){
                    w.write("      for(i=0; i<" + selectableThemeList.size() + "; i++)\n");
                    w.write("      {\n");
                    w.write("        selectedIdList[i] = new Array(200);\n");
                    w.write("        selectedCountList[i] = 0;\n");
                    w.write("      }\n");
                }
                w.write("    }\n");

                // Both selection callbacks are written even without a configured handler, in which
                // case their bodies are empty; otherwise they call the named function with no
                // arguments.
                w.write("    function onRectangleSelect(evt)\n");
                w.write("    {\n");
                if(onRectangleSelect != null){
                    w.write("    " + onRectangleSelect + "();\n");
                }
                w.write("    }\n");

                w.write("    function onPolygonSelect(evt)\n");
                w.write("    {\n");
                if(onPolygonSelect != null){
                    w.write("    " + onPolygonSelect + "();\n");
                }
                w.write("    }\n");

                // Shared client functions are copied in from a classpath resource at this point,
                // between the generated callbacks and the mouse dispatchers.
                insertFile(w, "SVGScripts.txt");

                // For a left press, window selection wins, then polygon or line drawing, and only
                // when feature selection is off is the page's click handler called with client
                // coordinates; other buttons are ignored.
                w.write("    function mouseClicked(evt)\n");
                w.write("    {\n");     

                w.write("      if(evt.button!=0)\n");
                w.write("        return ;\n");
                w.write("      else if(windowselect==1)\n");
                w.write("        startSelect(evt);\n");
                w.write("      else if(polygonselect==1||simpleLineDrawing==1||polylineDrawing==1)\n");
                w.write("        freeDraw(evt);\n");
                if (svgOnClick != null)
                {
                    w.write("      else if(featureselect==0)\n");
                    w.write("        parent." + svgOnClick + "(evt.clientX,evt.clientY);\n");
                }
                w.write("    }\n");

                // Every move runs moveMouse first; the page's move handler, if configured, is then
                // called on the parent window.
                w.write("    function mouseMoved(evt)\n");
                w.write("    {\n");

                w.write("      moveMouse(evt);\n");
                if (svgOnMouseMove != null)
                {
                    w.write("        parent." + svgOnMouseMove + "(evt.clientX,evt.clientY);\n");
                }
                w.write("    }\n");

                // One numbered function per registered click action, onclick1, onclick2 and so on
                // in list order; elements name the function by the list size at the time they were
                // drawn, so an element drawn after the third registration calls onclick3.
                for (int i=0; i<themeOnClickList.size(); i++) {
                    String action = (String) themeOnClickList.get(i);
                    w.write("    function onclick" + (i + 1) + "(evt)\n");
                    w.write("    {\n");
                    w.write("      if(evt.button!=0)\n");
                    w.write("        return ;\n");
                    w.write("      else if(windowselect==1)\n");
                    w.write("        startSelect(evt);\n");
                    w.write("      else if(featureselect==1)\n");
                    w.write("      {\n");
                    w.write("        var t=evt.getTarget();\n");
                    w.write("        parent." + action + "(getThemeName(t),t.getAttribute('key'),evt.clientX,evt.clientY);\n");
                    w.write("      }\n");
                    w.write("    }\n");
                }

                // Move, over and out handlers follow the same numbering as the click handlers, and
                // all pass the theme name, the element's key attribute and the client coordinates.
                for (int i=0; i<themeOnMouseMoveList.size(); i++) {
                    String action = (String) themeOnMouseMoveList.get(i);
                    w.write("    function onmousemove" + (i + 1) + "(evt)\n");
                    w.write("    {\n");
                    w.write("      if(evt.button!=0)\n");
                    w.write("        return ;\n");
                    w.write("      var t=evt.getTarget();\n");
                    w.write("      parent." + action + "(getThemeName(t),t.getAttribute('key'),evt.clientX,evt.clientY);\n");
                    w.write("    }\n");
                }

                for (int i=0; i<themeOnMouseOverList.size(); i++) {
                    String action = (String) themeOnMouseOverList.get(i);
                    w.write("    function onmouseover" + (i + 1) + "(evt)\n");
                    w.write("    {\n");
                    w.write("      if(evt.button!=0)\n");
                    w.write("        return ;\n");
                    w.write("      var t=evt.getTarget();\n");
                    w.write("      parent." + action + "(getThemeName(t),t.getAttribute('key'),evt.clientX,evt.clientY);\n");
                    w.write("    }\n");
                }

                for (int i=0; i<themeOnMouseOutList.size(); i++) {
                    String action = (String) themeOnMouseOutList.get(i);
                    w.write("    function onmouseout" + (i + 1) + "(evt)\n");
                    w.write("    {\n");
                    w.write("      if(evt.button!=0)\n");
                    w.write("        return ;\n");
                    w.write("      var t=evt.getTarget();\n");
                    w.write("      parent." + action + "(getThemeName(t),t.getAttribute('key'),evt.clientX,evt.clientY);\n");
                    w.write("    }\n");
                }

                // Coordinate functions are written only when a transform exists; a transform that
                // cannot be inverted is logged and dropped inside that call.
                if (aTransform != null) 
                    outputTransformFunction(w);        

                // The distance function for the spatial reference system comes from SVGUtil and
                // closes the script.
                w.write(SVGUtil.getJSDistFunction(srs));

                w.write("//]]>\n");
                w.write("  </script>\n");
                // The nested root element holds the map itself; the controls written after it
                // closes sit outside it.
                w.write("<svg id=\"root\" width=\"" + width + "\" height=\"" + height +"\">\n");
            }     
            // Definitions and CSS are written before the drawing that references them.
            outputDefinition(w);
        }
        // Runs in every mode; in layers-only mode it is the only output, and it first flushes any
        // pending style run.
        outputSVGDrawing(w);
        if (!layersOnly) {
            
            if (!isTiny) {
                // The free-draw path and selection rectangle start hidden, with empty path data
                // and zero size.
                w.write("<path id=\"freedrawpath\" d=\"\" stroke=\"black\" stroke-width=\"1.5\" fill=\"none\" visibility=\"hidden\"/>\n");
                /**
                 * This rectangle shape, called selectwindow, is used to show the window 
                 */
                w.write("<rect id=\"selectwindow\" x=\"0\" y=\"0\" width=\"0\" height=\"0\"" + 
                        " stroke=\"black\" fill=\"grey\" opacity=\"0.5\" visibility=\"hidden\"/>");
                
            }
            // In tiny mode this closes the outer svg, since no root element was opened; otherwise
            // it closes the root and the outer one is closed at the end.
            w.write("</svg>"); // End for the SVG image drawing

            if (!isTiny) {
                /**
                 * Legend and scale bar
                 */
                w.write(legendStr);
                // The two closing tags end the last level group opened by addScaleBarLevel and the
                // translate group from createScaleBar.
                if (scaleBarSB.length() > 0) w.write(scaleBarSB.toString() + "</g></g>\n"); // For scale bar
                // Sixteen text rows 12 units apart, starting at y 14, give the info box room for
                // sixteen lines.
                w.write("<g id=\"infowindow\" transform=\"translate(100,100)\">\n");
                w.write("<rect id=\"infobox\" x=\"0\" y=\"0\" width=\"80\" height=\"120\" rx=\"5\" ry=\"5\"" +
                        " fill=\"#bbbbbb\" stroke=\"none\" opacity=\"0.8\" visibility=\"hidden\"></rect> \n");
                w.write("<text id=\"infotext1\" x=\"5\" y=\"14\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext2\" x=\"5\" y=\"26\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext3\" x=\"5\" y=\"38\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext4\" x=\"5\" y=\"50\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext5\" x=\"5\" y=\"62\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext6\" x=\"5\" y=\"74\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext7\" x=\"5\" y=\"86\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext8\" x=\"5\" y=\"98\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext9\" x=\"5\" y=\"110\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext10\" x=\"5\" y=\"122\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext11\" x=\"5\" y=\"134\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext12\" x=\"5\" y=\"146\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext13\" x=\"5\" y=\"158\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext14\" x=\"5\" y=\"170\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext15\" x=\"5\" y=\"182\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");
                w.write("<text id=\"infotext16\" x=\"5\" y=\"194\" font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\" visibility=\"hidden\">i</text>\n");

                w.write("</g>\n");
                // The navigation panel is a 40 by 170 box anchored 30 units in from the top-right
                // corner, with buttons stacked at offsets 0, 30, 60, 90 and 125.
                if (showNavigationBar){
                    w.write("<g transform=\"translate(" + (width-30) + ",30)\">\n"); // This is for zoomin and zoomout

                    w.write("<rect x=\"-20\" y=\"-20\" width=\"40\" height=\"170\" rx=\"5\" ry=\"5\"" +
                            " stroke=\"grey\" stroke-width=\"1\" fill=\"#bbbbbb\" opacity=\"0.6\" /> \n");

                    w.write("<g transform=\"translate(0,0)\"" +
                            " onclick=\"zoomin()\" onmouseover=\"changeStatus('zoomin', 'on')\" onmouseout=\"changeStatus('zoomin', 'off')\">\n");
                    w.write("<circle id=\"zoomin\" cx=\"0\" cy=\"0\" r=\"12\" " +
                            "stroke=\"blue\" stroke-width=\"1\" fill=\"#cceeff\" />\n");
                    w.write("<path d=\"M-8,0 L8,0\" stroke=\"black\" stroke-width=\"2\" />\n");
                    w.write("<path d=\"M0,-8 L0,8\" stroke=\"black\" stroke-width=\"2\" />\n");
                    w.write("</g>\n");

                    w.write("<g transform=\"translate(0,30)\"" +
                            " onclick=\"zoomout()\" onmouseover=\"changeStatus('zoomout', 'on')\" onmouseout=\"changeStatus('zoomout', 'off')\">\n");

                    w.write("<circle id=\"zoomout\" cx=\"0\" cy=\"0\" r=\"12\" " +
                            "stroke=\"blue\" stroke-width=\"1\" fill=\"grey\"/>\n");
                    w.write("<path d=\"M-8,0 L8,0\" stroke=\"black\" stroke-width=\"2\" />\n");
                    w.write("</g>\n"); 

                    // The info button is drawn red when information display starts on; the legend
                    // button is grey when no legend was drawn.
                    w.write("<g transform=\"translate(0,60)\"" +
                            " onclick=\"switchInfoStatus()\" onmouseover=\"displayLabel(evt)\" onmouseout=\"hideInfoLabel()\">\n");
                    // Label is used here to indicate what this button does
                    w.write("<circle id=\"info\" cx=\"0\" cy=\"0\" r=\"12\" stroke=\"blue\"" +
                            " stroke-width=\"1\" fill=\""+ (showInfo ? "red" : "#cceeff") + "\"" +
                            " label='Show hidden information'/>\n");
                    w.write("<text x=\"-10\" y=\"4\" stroke=\"black\" font-size=\"12\"" +
                            " label='Show hidden information'>Info</text>\n");
                    w.write("</g>\n");
                    
                    w.write("<g transform=\"translate(0,90)\"" +
                            " onclick=\"switchLegendStatus()\" onmouseover=\"displayLabel(evt)\" onmouseout=\"hideInfoLabel()\">\n");
                    // Label is used here to indicate what this button does
                    w.write("<circle id=\"lgdbutton\" cx=\"0\" cy=\"0\"" + 
                            " r=\"12\" stroke=\"blue\" stroke-width=\"1\" fill=\"" + (legendStr.length()==0 ? "grey":"#cceeff") + "\" " +
                            "label='Show legend'/>\n");
                    w.write("<text x=\"-3\" y=\"4\" stroke=\"black\" font-size=\"12\" " + 
                            "label='Show legend'>L</text>\n");
                    w.write("</g>\n");
 
                    // Four triangular arrows around the last slot call the pan functions, each
                    // highlighted through changeStatus on hover.
                    w.write("<g transform=\"translate(0,125)\">\n");

                    w.write("<path id=\"pannorth\" d=\"M-8,-9 L0,-17 L8,-9 L-8,-9\" stroke=\"blue\" fill=\"grey\"" +
                            " onclick=\"pannorth()\" onmouseover=\"changeStatus('pannorth', 'on')\" onmouseout=\"changeStatus('pannorth', 'off')\"/>\n");
                    w.write("<path id=\"pansouth\" d=\"M-8,9 L0,17 L8,9 L-8,9\" stroke=\"blue\" fill=\"grey\"" + 
                            " onclick=\"pansouth()\" onmouseover=\"changeStatus('pansouth', 'on')\" onmouseout=\"changeStatus('pansouth', 'off')\"/>\n");
                    w.write("<path id=\"paneast\" d=\"M-9,-8 L-17,0 L-9,8 L-9,-8\" stroke=\"blue\" fill=\"grey\"" +
                            " onclick=\"paneast()\" onmouseover=\"changeStatus('paneast', 'on')\" onmouseout=\"changeStatus('paneast', 'off')\"/>\n");
                    w.write("<path id=\"panwest\" d=\"M9,-8 L17,0 L9,8 L9,-8\" stroke=\"blue\" fill=\"grey\"" +
                            " onclick=\"panwest()\" onmouseover=\"changeStatus('panwest', 'on')\" onmouseout=\"changeStatus('panwest', 'off')\"/>\n");
                    w.write("</g>\n"); 

                    w.write("</g>\n");
                }
                // These windows set pointer-events to none, so presses and hovers go to the map
                // beneath them; only the coordinate window starts visible, 20 units above the
                // bottom edge.
                w.write("<g id=\"labelwindow\" visibility=\"hidden\" transform=\"translate(100,100)\"" + 
                        " pointer-events=\"none\">\n");
                w.write("<rect id=\"labelbox\" x=\"0\" y=\"0\" width=\"80\" height=\"20\" rx=\"5\" ry=\"5\"" +
                        " fill=\"#bbbbbb\" stroke=\"none\" opacity=\"0.8\" ></rect> \n");
                w.write("<text id=\"labeltext\" x=\"5\" y=\"14\"" +
                        " font-family=\"" + infoTipFont + "\" font-size=\"12\" text-anchor=\"start\">test</text>\n");
                w.write("</g>\n");

                w.write("<g id=\"distancewindow\" visibility=\"hidden\" transform=\"translate(5,10)\"" +
                        " pointer-events=\"none\">\n");
                w.write("<rect id=\"distancebox\" x=\"0\" y=\"0\" width=\"80\" height=\"20\" rx=\"5\" ry=\"5\"" +
                        " fill=\"#bbbbbb\" stroke=\"none\" opacity=\"0.8\" ></rect> \n");
                w.write("<text id=\"distancetext\" x=\"5\" y=\"14\"" +
                        " font-family=\"Arial\" font-size=\"12\" text-anchor=\"start\">Distance:0</text>\n");
                w.write("</g>\n");
                
                w.write("<g id=\"coordwindow\" visibility=\"visible\" transform=\"translate(5," + (height - 20) + ")\"" + 
                        " pointer-events=\"none\">\n");
                w.write("<rect id=\"coordbox\" x=\"0\" y=\"0\" width=\"40\" height=\"20\" rx=\"5\" ry=\"5\"" +
                        " fill=\"#bbbbbb\" stroke=\"none\" opacity=\"0.8\" ></rect> \n");
                w.write("<text id=\"coordtext\" x=\"5\" y=\"14\"" +
                        " font-family=\"Arial\" font-size=\"12\" text-anchor=\"start\">0,0</text>\n");
                w.write("</g>\n");
                

                // The loading bar is centred: its 100-unit track starts 50 left of the middle,
                // with a red block animated across it once a second.
                w.write("<g id=\"loadingbar\" transform=\"translate(" + ((this.width/2)-50) + "," + (this.height/2) + ")\" visibility=\"hidden\">\n");
                w.write("<rect width=\"100\" height=\"10\" fill=\"white\" stroke=\"black\"/>\n");
                w.write("<rect width=\"10\" height=\"10\" fill=\"red\">\n");
                w.write("    <animate attributeName=\"x\" from=\"0\" to=\"90\" dur=\"1s\" repeatCount=\"indefinite\"/>\n");
                w.write("</rect>\n");
                w.write("<text x=\"30\" y=\"7\" font-size=\"9\">Loading...</text>\n");
                w.write("</g>\n");

                w.write("</svg>");
            }
        }
    }
    
    /**
     * Method used to generate transform functions 
     */
    public void outputTransformFunction(Writer w) throws IOException
    {
        try{
            // The inverse is built first, so nothing is written when the transform is singular.
            AffineTransform revTransform = aTransform.createInverse();

            // The inverse maps SVG coordinates back to user coordinates; getShearX is the x row's
            // y coefficient and getShearY the y row's x coefficient, so each emitted line is one
            // row of x' = m00*x + m01*y + m02.
            double m00 = revTransform.getScaleX();
            double m11 = revTransform.getScaleY();
            double m01 = revTransform.getShearX();
            double m10 = revTransform.getShearY();
            double m02 = revTransform.getTranslateX();
            double m12 = revTransform.getTranslateY();

            w.write("    function getUserCoordinate(x, y)\n");
            w.write("    {\n");
            // Screen points are first turned into SVG coordinates by undoing the client zoom about
            // the view centre: with width 400, scale 2 and cx 200, screen x 300 becomes
            // (300-200)/2+200 = 250.
            w.write("      x = (x-width/2.0)/scale+cx;\n");
            w.write("      y = (y-height/2.0)/scale+cy;\n");
            w.write("      var result=new Array(2);\n");
            w.write("      result[0]=(" + m00 + ")*x+(" + m01 + ")*y+(" + m02 + ");\n");
            w.write("      result[1]=(" + m10 + ")*x+(" + m11 + ")*y+(" + m12 + ");\n");
            w.write("      return result;");
            w.write("    }\n"); 

            //This function is used for the scenario when we calculate user coordinates for a polygon that is
            //   used for allowing feature selection via polygon selection
            w.write("    function getUserCoordFromSVGCoord(x, y)\n");
            w.write("    {\n");
            w.write("      var result=new Array(2);\n");
            w.write("      result[0]=(" + m00 + ")*x+(" + m01 + ")*y+(" + m02 + ");\n");
            w.write("      result[1]=(" + m10 + ")*x+(" + m11 + ")*y+(" + m12 + ");\n");
            w.write("      return result;");
            w.write("    }\n"); 

            // The forward transform serves the opposite direction: user coordinates to SVG
            // coordinates, and with the zoom re-applied, to screen coordinates.
            m00 = aTransform.getScaleX();
            m11 = aTransform.getScaleY();
            m01 = aTransform.getShearX();
            m10 = aTransform.getShearY();
            m02 = aTransform.getTranslateX();
            m12 = aTransform.getTranslateY();

            w.write("    function getSVGCoordinate(x, y)\n");
            w.write("    {\n");
            w.write("      var result=new Array(2);\n");
            w.write("      result[0]=(" + m00 + ")*x+(" + m01 + ")*y+(" + m02 + ");\n");
            w.write("      result[1]=(" + m10 + ")*x+(" + m11 + ")*y+(" + m12 + ");\n");
            w.write("      return result;");
            w.write("    }\n"); 

            w.write("    function getScreenCoordinate(x, y)\n");
            w.write("    {\n");
            w.write("      var result=new Array(2);\n");
            w.write("      var sx=(" + m00 + ")*x+(" + m01 + ")*y+(" + m02 + ");\n");
            w.write("      y=(" + m10 + ")*x+(" + m11 + ")*y+(" + m12 + ");\n");
            // Reverses the zoom step of getUserCoordinate: with scale 2, cx 200 and width 400, SVG
            // x 250 maps back to screen 300.
            w.write("      result[0]=(sx-cx)*scale+width/2.0;\n");
            w.write("      result[1]=(y-cy)*scale+height/2.0;\n");
            w.write("      return result;");
            w.write("    }\n"); 
        }catch(NoninvertibleTransformException e)
        {
            // Clearing the transform means a later output run skips these functions instead of
            // failing again.
            log.severe("Cannot create reverse tranformation");
            aTransform = null;
        }
    }

    /**
     * Emits a raster theme as a complete group holding one image that covers the whole map; unlike
     * the decorator form it opens and closes its group itself, so it needs no closeTheme.
     */
    public void addTheme(String themeName, String rasterFileName, boolean vis)
    {
        // Hidden themes are remembered by name so label groups added later for them start hidden
        // too.
        if (!vis) {
            hiddenThemes.put(themeName, themeName);
            hideCurrentTheme = true;
        }else
            hideCurrentTheme = false;

        // The group id is theme_ followed by the encoded theme name.
        svgDrawing.append("\n<g id=\"" + "theme_" + SVGUtil.UTFEncode(themeName, true) + "\"" +
                          " visibility=\"" + (vis ? "visible" : "hidden") + "\">"); 
        svgDrawing.append("<image x=\"0\" y=\"0\" width=\"" + width + "\" height=\"" + height +"\" " +
                          "xlink:href=\"" + rasterFileName + "\" />");
        svgDrawing.append("</g>\n"); 
    }

    /**
     * Opens a vector theme's group and makes its decorator settings current for the elements drawn
     * after it: visibility, selectability and mouse handlers. closeTheme clears the click handler;
     * the move, over and out handlers stay until the next theme replaces them.
     */
    public void addTheme(String themeName, ThemeDecorator decorator)
    {
        boolean vis = decorator.isVisibleInSVG();
        boolean selectable = decorator.isSelectableInSVG();

        // Flushing with a null style ends any pending same-style run, so its wrapper cannot span
        // into the new theme's group.
        checkStyleGroup(null, null);

        if (!vis) {
            hiddenThemes.put(themeName, themeName);
            hideCurrentTheme = true;
        } else {
            hideCurrentTheme = false;
        }

        // Each non-null handler is appended to its list, so its generated function number equals
        // the list's new size, the number getMouseActionString and getInfoLabelAction embed in
        // elements.
        themeOnClick = decorator.getOnClickInSVG();
        themeOnMouseMove = decorator.getOnMouseMoveInSVG();
        themeOnMouseOver = decorator.getOnMouseOverInSVG();
        themeOnMouseOut = decorator.getOnMouseOutInSVG();
        if(themeOnClick != null){
            themeOnClickList.add(themeOnClick);
        }
        if(themeOnMouseMove != null){
            themeOnMouseMoveList.add(themeOnMouseMove);
        }
        if(themeOnMouseOver != null){
            themeOnMouseOverList.add(themeOnMouseOver);
        }
        if(themeOnMouseOut != null){
            themeOnMouseOutList.add(themeOnMouseOut);
        }
        // Selectable theme names reach the script's selectableThemeList array in the order their
        // themes were opened.
        if(selectable){
            selectableThemeCount++;
            selectableThemeList.add(themeName);
        }

        // The group is left open; closeTheme appends the per-level label groups and the closing
        // tag.
        svgDrawing.append("\n<g id=\"" + "theme_" + SVGUtil.UTFEncode(themeName, true) + "\"" +
                          " visibility=\"" + (vis ? "visible" : "hidden") + "\">"); 
    }

    /**
     * Appends each non-empty per-level label group followed by the tag closing the nlg group it
     * opened, then empties those buffers so the next theme starts fresh.
     */
    public void closeTheme()
    {

        for (int i=0; i<zoomLevels; ++i) {
            if (labelGroups[i].length() > 0) {
                svgDrawing.append(labelGroups[i]);
                svgDrawing.append("</g>");

                labelGroups[i].delete(0, labelGroups[i].length());
            }
        }

        // Resets the hidden flag and the click handler; the move, over and out handlers keep their
        // values.
        hideCurrentTheme = false;
        themeOnClick = null;

        svgDrawing.append("</g>");
    }

    /**
     * Opens a label group for a theme, inheriting its hidden state from hiddenThemes, and empties
     * the per-level and global label buffers for the labels about to be placed. The id returned is
     * label_ followed by the theme name as given, and closeLabelGroup ends the group.
     */
    public String addLabelGroupForTheme(StyleText styleText, String themeName)
    {
        String groupId = "label_" + themeName;

        int visible = (hiddenThemes.get(themeName) == null) ? 1 : 0;

        if (visible == 0)
            hideCurrentTheme = true;
        else
            hideCurrentTheme = false;

        checkStyleGroup(null, null);

        // The text style sits once on the group so individual labels need none of their own; a
        // null StyleText leaves the group unstyled.
        svgDrawing.append("<g id=\"" + groupId + "\" " + 
                                   (styleText != null ? getStyle(styleText.getFont(), styleText.getColor(), false) : "") + 
                                   " visibility=\"" + (visible != 0 ? "visible" : "hidden") + "\">");

        for (int i=0; i<zoomLevels; ++i)
            labelGroups[i].delete(0, labelGroups[i].length());
        globalLabel.delete(0, globalLabel.length());

        return groupId;
    }

    /**
     * Global and per-level labels are alternatives here: when any global label was written, only
     * it is emitted and the per-level buffers are left as they are.
     */
    public void closeLabelGroup()
    {
        hideCurrentTheme = false;

        if (globalLabel.length() > 0)
            svgDrawing.append(globalLabel);
        else {
            for (int i=0; i<zoomLevels; ++i) {

                if (labelGroups[i].length() > 0) {
                    svgDrawing.append(labelGroups[i]);

                    svgDrawing.append("</g>");
                }
            }
        }
        svgDrawing.append("</g>");
    }

    /**
     * Opens a line-label group with a fresh l-prefixed id, the text style, font size and
     * size-fixed flag, and clears the global and per-level line-label buffers that
     * drawLabelOnLineString fills until closeLineLabelGroup.
     */
    public String addLineLabelGroupForTheme(StyleText styleText, boolean sizeFixed)
    {
        String groupId;
        groupId = "l" + themeIdx++;

        checkStyleGroup(null, null);

        svgDrawing.append("<g id=\"" + groupId + "\" " + 
                                   getStyle(styleText.getFont(), styleText.getColor(), false) + " font-size=\"" +
                         styleText.getFont().getSize() + "\" size-fixed=\"" + sizeFixed + "\">");

        globalLabel.delete(0, globalLabel.length());

        for (int i=0; i<zoomLevels; ++i)
            lineLabelGroups[i].delete(0, lineLabelGroups[i].length());

        return groupId;
    }

    /**
     * Unlike closeLabelGroup, this emits the global labels and then every non-empty per-level
     * group, each closed with its own tag, before closing the outer group.
     */
    public void closeLineLabelGroup()
    {
        hideCurrentTheme = false;

        if (globalLabel.length() > 0)
            svgDrawing.append(globalLabel);

        for (int i=0; i<zoomLevels; ++i) {

            if (lineLabelGroups[i].length() > 0) {
                svgDrawing.append(lineLabelGroups[i]);

                svgDrawing.append("</g>");
            }
        }
        svgDrawing.append("</g>");
    }

    /**
     * Builds the hover attributes for one element: handlers that show the info and/or label text
     * plus the theme's own over and out handlers, followed by encoded info and label attributes.
     * Returns nothing in tiny mode and when layers-only mode renders no labels; otherwise
     * layers-only mode gets only the info and label attributes.
     */
    private String getInfoLabelAction(String info, String label)
    {
        StringBuffer rst = new StringBuffer(150);

        if (isTiny) return ""; 
        if (layersOnly && !renderLabels) return "";
        // Blank strings count as absent, so whitespace-only text produces no attribute.
        if (info != null && info.trim().length() == 0) info = null;
        if (label != null && label.trim().length() == 0) label = null;
        
        // Without text only the theme's over and out handlers are attached; this return comes
        // before the layers-only branch, so layers-only output with labels still gets these
        // handlers.
        if(info == null && label == null)
        {
            if (themeOnMouseOver != null) {
                rst.append("onmouseover=\"onmouseover" + themeOnMouseOverList.size() + "(evt)\" ");
            }
            if (themeOnMouseOut != null) {
                rst.append("onmouseout=\"onmouseout" + themeOnMouseOutList.size() + "(evt)\" ");
            }
            return rst.toString();
        }

        // The handler number is the current list size, naming the function generated for the most
        // recent registration, e.g. onmouseover2 after two registrations.
        String overString = (themeOnMouseOver == null) ? "" : ("onmouseover" + themeOnMouseOverList.size() + "(evt);");
        String outString = (themeOnMouseOut == null) ? "" : ("onmouseout" + themeOnMouseOutList.size() + "(evt);");

        // The display routine depends on which texts exist: both, info only, or label only.
        if(info != null && label != null) {
            rst.append ("onmouseover=\"displayInfoLabel(evt);" + overString + "\" ");
        }else if(info != null) {
            rst.append ("onmouseover=\"displayInfo(evt);" + overString + "\" ");
        }else {
            rst.append ("onmouseover=\"displayLabel(evt);" + overString + "\" ");
        }
        rst.append("onmouseout=\"hideInfoLabel();" + outString + "\" ");
        String info_s = info == null ? "" : "info=\"" + SVGUtil.UTFEncode(info, true) + "\" ";
        String label_s = label == null ? "" : "label=\"" + SVGUtil.UTFEncode(label, true) + "\" ";
        if(layersOnly)
            return info_s + label_s;
        else
            return rst.append(info_s + label_s).toString();
    }

    /**
     * Draws a predefined symbol into the label buffer of the given zoom level rather than the
     * drawing, so it shows and hides with that level's group; a negative level draws it straight
     * into the drawing instead.
     */
    public void drawPredefinedShape(String id, double x, double y,
                             double angle, int width, int height, double scaleX, double scaleY, String label, String info, int zoomLevel, boolean selectable, String key)
    {
        String actionString = getMouseActionString(selectable, key);

        checkStyleGroup(null, null);

        if (zoomLevel < 0) {
            drawPredefinedShape(id, x, y, angle, width, height, scaleX, scaleY, label, info, selectable, key);
            return;
        }
        // Angles arrive in radians and SVG rotate takes degrees: pi/2 becomes 90.
        angle = (angle * 180) / Math.PI;
        StringBuffer sb = labelGroups[zoomLevel];
        // The first element for a level opens an nlg group carrying its zoom level; it starts
        // visible only at level 0 of a shown theme, and th records whether the theme was hidden.
        // closeTheme or closeLabelGroup closes the group.
        if (sb.length() == 0) {
            sb.append("<g id=\"" + "nlg" +labelGroupIdx++ + "\" " +
                                               "zoom_level=\"" + zoomLevel);
            sb.append("\" visibility=\"" + ((zoomLevel <= 0 && !hideCurrentTheme) ? "visible" : "hidden") +
                      "\" " + "th=\"" + (hideCurrentTheme ? "y" : "n") + "\">");
        }

        // At unit scale an unrotated symbol is placed with x and y attributes; otherwise a
        // transform places it.
        if (scaleX == 1 && scaleY == 1) {
            sb.append("<use xlink:href=\"#" + id + "\" ");
            if (angle == 0)
                sb.append("x=\"" + SVGUtil.getDoubleString(x,2) + "\" y=\"" + SVGUtil.getDoubleString(y,2) + "\" ");
            else
                sb.append("transform=\"translate(" + SVGUtil.getDoubleString(x,2) + "," +
                                         SVGUtil.getDoubleString(y,2) + ") rotate(" +
                                         angle + ")\" ");

            // Layers-only output records the symbol's pixel size in a size attribute.
            if(layersOnly) {
                sb.append("size=\"" + width + "," + height + "\" ");
            }
            sb.append(getInfoLabelAction(info, label));
            sb.append(actionString + "/>");
        } else {
            // The transform list applies right to left: the symbol is rotated about its own
            // origin, then scaled, then moved to x, y.
            sb.append("<use xlink:href=\"#" + id + "\" ");
            sb.append("transform=\"translate(" + SVGUtil.getDoubleString(x,2) + "," +
                                 SVGUtil.getDoubleString(y,2) + ") scale(" +
                                 SVGUtil.getDoubleString(scaleX,2) + "," + SVGUtil.getDoubleString(scaleY,2) + ")");
            if (angle != 0)
                sb.append(" rotate(" + angle + ")");
            sb.append("\" ");
            if(layersOnly) {
                sb.append("size=\"" + width + "," + height + "\" ");
            }

            sb.append(getInfoLabelAction(info, label));
            sb.append(actionString + "/>");
        }
    }

    /**
     * Used to draw predefined shape by referencing its definition
     */
    public void drawPredefinedShape(String id, double x, double y,
                             double angle, int width, int height, double scaleX, double scaleY, String label, String info, boolean selectable, String key)
    {
        // Same markup as the zoom-level variant but appended straight to the drawing; the style
        // run is flushed first so the symbol is not swept into a preceding same-style wrapper.
        String actionString = getMouseActionString(selectable, key);

        checkStyleGroup(null, null);

        angle = (angle * 180) / Math.PI;
        if (scaleX == 1 && scaleY == 1) {
            svgDrawing.append("<use xlink:href=\"#" + id + "\" ");
            if (angle == 0)
                svgDrawing.append("x=\"" + SVGUtil.getDoubleString(x,2) + "\" y=\"" + SVGUtil.getDoubleString(y,2) + "\" ");
            else
                svgDrawing.append("transform=\"translate(" + SVGUtil.getDoubleString(x,2) + "," +
                                          SVGUtil.getDoubleString(y,2) + ") rotate(" +
                                          angle  + ")\" ");
            if(layersOnly){
                svgDrawing.append("size=\"" + width + "," + height + "\" ");
            }

            String infoLabel = getInfoLabelAction(info, label);
            svgDrawing.append(infoLabel);
            svgDrawing.append(actionString + "/>");
        } else {
            svgDrawing.append("<use xlink:href=\"#" + id + "\" ");
            svgDrawing.append("transform=\"translate(" +  SVGUtil.getDoubleString(x,2) + "," +
                                 SVGUtil.getDoubleString(y,2) + ") scale(" + SVGUtil.getDoubleString(scaleX,2) + "," +
                                 SVGUtil.getDoubleString(scaleY,2) + ")");
            if (angle != 0)
                svgDrawing.append(" rotate(" + angle + ")");
            svgDrawing.append("\" ");
            if(layersOnly){
                svgDrawing.append("size=\"" + width + "," + height + "\" ");
            }

            String infoLabel = getInfoLabelAction(info, label);
            svgDrawing.append(infoLabel);
            svgDrawing.append(actionString + "/>");
        }
    }

    private double getMinScale()
    {
        return 1 / scaleTable[zoomLevels-1];
    }        

    /** Determine if there exit no conflicts between the current line label candidate 
     * with existing labels in the displays at all zoom levels.
     */
    private boolean globalLineLabelIsValid(int labelWidth, int labelHeight, MaxLineSegment segment)
    {
        // Tests one placement of the unscaled label along the segment against every zoom level's
        // cover list at once; only if the whole label length fits without conflict at all levels
        // are its rectangles recorded in every list and true returned.
        double len = segment.segmentLength;
        int minPartLength = 3;
        // The label must be under 80% of the line's length, leaving room for the 10% lead-in: a
        // 100-unit line takes labels narrower than 80.
        if (labelWidth < len * 0.80) {
            ArrayList points = segment.pointArray;                 
            // Fewer than two points give no line to follow.
            if (points.size() < 2) return false;

            // Get the offset of the current segment that is used to read label text
            Point2D point = (Point2D) points.get(0);
            double startX = point.getX();
            double startY = point.getY();
            double cumuLen = 0;
            boolean startInsert = false;
            boolean endInsert = false;
            // The label always starts 10% along the line; the walk below finds that point and then
            // the point labelWidth further on, so on a straight line from (0,0) to (100,0) a
            // 50-wide label spans x 10 to 60.
            double leastStart = len * 0.1;        // Do not smaller than this value

            boolean insertFlag = false;
            // The following arraylists are used to save BBoxes from each zoom level.
            // If BBoxes from all zoom levels is simultaneously created, it is 
            // updated into the cover list. Otherwise, discard these created bboxes. 
            ArrayList[] segsList = new ArrayList[zoomLevels];
            // Rectangles are collected per level and inserted only after every piece has passed,
            // so a rejected candidate leaves the cover lists unchanged.
            for (int k=0; k<zoomLevels; ++k) segsList[k] = new ArrayList(100);

            for (int i=1; i<points.size(); ++i) {
                point = (Point2D) points.get(i);
                double endX = point.getX();
                double endY = point.getY();
                double partLen = Math.sqrt((endX - startX)*(endX - startX) + 
                                           (endY - startY) * (endY - startY));


                // First determine if it can get start point
                if (startInsert == false && leastStart < cumuLen + partLen) {
                    // The start is interpolated inside the piece that crosses the lead-in, and
                    // only the remainder of that piece counts toward the label: with a 100-unit
                    // piece and lead-in 10, the start moves to x 10 and 90 units remain.
                    double cutLen = leastStart - cumuLen;    
                    startInsert = true;
                    startX = startX +
                        (endX - startX) * cutLen / partLen;
                    startY = startY + 
                        (endY - startY) * cutLen / partLen;
                    cumuLen += cutLen;
                    partLen -= cutLen;
                }

                cumuLen += partLen;
                // Pieces lying wholly inside the lead-in are skipped, moving the start to their
                // far end.
                if (startInsert == false) {
                    startX = endX;
                    startY = endY;
                    continue;
                }

                // The following is done only when it can start: startInsert == true
                // Get the end point of current segment
                if (cumuLen > labelWidth + leastStart) {       // Determine if it can get end point
                     // Get virtual endX, endY
                    double cutLen = cumuLen - labelWidth - leastStart;  
                    // The end is pulled back along the piece by the overshoot: cumulative length
                    // 100 against a label end at 60 cuts 40 of the remaining 90, ending at x 60.
                    endX = endX -
                        (endX - startX) * cutLen / partLen;
                    endY = endY -
                        (endY - startY) * cutLen / partLen;
                    endInsert = true;                          
                } 

                // to avoid too small a line part to draw a label
                if (partLen < minPartLength && endInsert == false) {
                    // A piece shorter than 3 units that is not the last is taken back out of the
                    // total, and since the start point is kept, it is measured again as part of
                    // the next piece.
                    cumuLen -= partLen;
                    continue;
                }

                // A null result marks a conflict with rectangles already in that level's list; a
                // conflict at any level rejects the candidate outright.
                ArrayList segs = LabelHelper.getBoundingRectsWithoutConflicts(coverLists[0], startX, startY, endX, endY, labelHeight);
 
                if (segs == null) {   // Candidate conflicts labeled features
                    return false;  
                } else {                  // No conflict with labeled features 
                    segsList[0].addAll(segs);
                }

                // Higher levels are tested with the same unscaled coordinates and thickness.
                for (int k=1; k<zoomLevels; ++k) {
                    segs = LabelHelper.getBoundingRectsWithoutConflicts(coverLists[k], startX, startY, endX, endY, labelHeight);
 
                    if (segs == null) {   // Candidate conflicts labeled features
                        return false;
                    } else {                  // No conflict with labeled features 
                        segsList[k].addAll(segs);
                    }
                }
                // Reaching the end point means every piece passed at every level.
                if (endInsert == true) {
                    insertFlag = true;
                    break;
                }
                
                startX = endX;
                startY = endY;
            }

            // Without an end point the line ran out before the label did, so nothing is recorded.
            if (insertFlag == true) {              // Insert label

                for (int k=0; k<zoomLevels; ++k) {
                    for (int i=0; i<segsList[k].size(); ++i) {
                        coverLists[k].insert((Rectangle2D) segsList[k].get(i));
                    }
                    segsList[k].clear();
                }
                return true;

            } else {                           // No label inserted 
                return false;
            }
        } else {
            return false;                         // Label is too long for this line string
        }
    }

    /**
     * Finds the lowest zoom level at which the label still fits along the segment without overlap,
     * walking down from the highest level, recording the label's rectangles in each level's cover
     * list as it passes, and returning -1 when it fits at none.
     */
    private int getLabelZoomLevel(int labelWidth, int labelHeight, MaxLineSegment segment)
    {
         double len = segment.segmentLength;
         int minPartLength = 3;
       // For text with high zoom levels, segment.length is small and there is
        // not enough space to draw such text. Hence, directly return
        int level = zoomLevels - 1;
        int levelTmp = -1;

        for (; level >= 0; --level) {                    // Start from the highest zoom level
            // At higher magnification the label takes less map length: a 40-unit label is 5 units
            // at scale 8, 10 at scale 4, 20 at scale 2 and 40 at scale 1.
            double labelLength = labelWidth * 1.0 / scaleTable[level];
            double labelThickness = labelHeight * 1.0 / scaleTable[level];
            // On a 30-unit line the 80% limit is 24, so that label fits at scales 8, 4 and 2 but
            // not 1; the walk stops there and returns level 1 if no overlap occurred.
            if (labelLength < len * 0.80) {

                if (coverLists[level] != null) {
                    ArrayList points = segment.pointArray;                 
                    // A segment with fewer than two points returns whatever level was found so
                    // far.
                    if (points.size() < 2) return levelTmp;

                    // Get the offset of the current segment that is used to read label text
                    Point2D point = (Point2D) points.get(0);
                    double startX = point.getX();
                    double startY = point.getY();
                    double cumuLen = 0;
                    boolean startInsert = false;
                    boolean endInsert = false;
                    double leastStart = len * 0.1;        // Do not smaller than this value

                    boolean insertFlag = false;
                    ArrayList segs1 = new ArrayList(100);
                    // Same walk as globalLineLabelIsValid, but with the scaled length and
                    // thickness and against this level's list only.
                    for (int i=1; i<points.size(); ++i) {
                        point = (Point2D) points.get(i);
                        double endX = point.getX();
                        double endY = point.getY();
                        double partLen = Math.sqrt((endX - startX)*(endX - startX) + 
                                                   (endY - startY) * (endY - startY));


                        // First determine if it can get start point
                        if (startInsert == false && leastStart < cumuLen + partLen) {
                            double cutLen = leastStart - cumuLen;    
                            startInsert = true;
                            startX = startX +
                                (endX - startX) * cutLen / partLen;
                            startY = startY + 
                                (endY - startY) * cutLen / partLen;
                            cumuLen += cutLen;
                            partLen -= cutLen;
                        }

                        cumuLen += partLen;
                        if (startInsert == false) {
                            startX = endX;
                            startY = endY;
                            continue;
                        }

                        // The following is done only when it can start: startInsert == true
                        // Get the end point of current segment
                        if (cumuLen > labelLength + leastStart) {       // Determine if it can get end point
                             // Get virtual endX, endY
                            double cutLen = cumuLen - labelLength - leastStart;  
                            endX = endX -
                                (endX - startX) * cutLen / partLen;
                            endY = endY -
                                (endY - startY) * cutLen / partLen;
                            endInsert = true;                          
                        } 

                        // to avoid too small a line part to draw a label
                        if (partLen < minPartLength && endInsert == false) {
                            cumuLen -= partLen;
                            continue;
                        }

                        ArrayList segs = LabelHelper.getBoundingRectsWithoutConflicts(coverLists[level], startX, startY, endX, endY, labelThickness);
 
                        // A conflict ends the walk for this level; insertFlag stays false and the
                        // outer loop stops, keeping the last level that succeeded.
                        if (segs == null) {   // Candidate conflicts labeled features
                            break;
                        } else {                  // No conflict with labeled features 
                            segs1.addAll(segs);
                        }

                        if (endInsert == true) {
                            insertFlag = true;
                            break;
                        }
                        startX = endX;
                        startY = endY;
                    }

                    // Successful placements are committed to this level's list before the next
                    // lower level is tried, so the label reserves space at every level it passed.
                    if (insertFlag == true) {              // Insert label, then try the next lower level
                        for (int i=0; i<segs1.size(); ++i) {
                            coverLists[level].insert((Rectangle2D) segs1.get(i));
                        }
                        levelTmp = level;

                        if(segs1 != null) segs1.clear();
                    } else {                           // No label inserted 
                        break;
                    }
                } 
                levelTmp = level;       
            } else {                                // Zoom level too high 
                break;
            }
        }

        return levelTmp;
    }

    /**
     * Labels a line drawn earlier by drawLineString, looked up by the path id it returned; a null
     * or unknown id draws nothing. A global label is tried once at full size against all levels;
     * otherwise the label goes into the line-label group of the level chosen by getLabelZoomLevel.
     */
    public void drawLabelOnLineString(StyleText styleText, String id,
                                      String label, boolean sizeFixed, boolean isGlobalLabel)
    {
        if (id == null) return;
        Font font = styleText.getFont();
        Color color = styleText.getColor();

        MaxLineSegment segment = (MaxLineSegment) segTable.get(id);

        if (segment == null) return;

        // Bounds are truncated to whole units, so a label 39.8 wide is measured as 39.
        int labelWidth = (int) styleText.getVisualBounds(label, null).getWidth();
        int labelHeight = (int) styleText.getVisualBounds(label, null).getHeight();

        if (isGlobalLabel) {
            if (globalLineLabelIsValid(labelWidth, labelHeight, segment))
                addGlobalLineLabel(id, label, segment.labelOffset);
            return;
        }

        int level = getLabelZoomLevel(labelWidth, labelHeight, segment);

        if (level < 0) return;
        addLineLabelToGroup(level, id, label, segment.labelOffset);
    }
    
    /**
     * Adds a text label to the given level's group, opening the nlg group on first use. The font
     * size is divided by the level's scale so the text reaches its nominal size once the view is
     * magnified to that level: size 12 at scale 4 is written as 3.0.
     */
    private void addLabelToGroup(int level, String label, double x, double y, double angle, Font font, Color color)
    {
        StringBuffer sb = labelGroups[level];

        String xString = SVGUtil.getDoubleString(x);
        String yString = SVGUtil.getDoubleString(y);

        if (sb.length() == 0) {
            sb.append("<g id=\"" + "nlg" + labelGroupIdx++ + "\" " + 
                                               "zoom_level=\"" + level);
            sb.append("\" visibility=\"" + ((level <= 0 && !hideCurrentTheme) ? "visible" : "hidden") +
                      "\" " + "th=\"" + (hideCurrentTheme ? "y" : "n") + "\">");
        }

        if (angle == 0)
            sb.append("<text x=\"" + xString + "\" y=\"" + yString + "\" ");
        else
            sb.append("<text transform=\"translate(" + xString + "," + 
                                     yString + ") rotate(" +
                                     angle * 180.0 / Math.PI + ")\" ");
        sb.append(getStyle(font, color, false) + " font-size=\"" + (font.getSize() / (scaleTable[level])) + "\">");

        sb.append(SVGUtil.UTFEncode(label));
        sb.append("</text>");
    }

    /**
     * Variant that puts one font size on the group instead of styling each text; the size given
     * with a level's first label fixes it for the whole group.
     */
    private void addLabelToGroup(int level, String label, double x, double y, double angle, int size)
    {
        StringBuffer sb = labelGroups[level];

        String xString = SVGUtil.getDoubleString(x);
        String yString = SVGUtil.getDoubleString(y);

        if (sb.length() == 0) {
            sb.append("<g id=\"" + "nlg" + labelGroupIdx++ + "\" " + 
                                               "zoom_level=\"" + level);
            sb.append("\" font-size=\"" + (size / (scaleTable[level])));
            sb.append("\" visibility=\"" + ((level <= 0 && !hideCurrentTheme) ? "visible" : "hidden") +
                      "\" " + "th=\"" + (hideCurrentTheme? "y" : "n") + "\">");
        }

        if (angle == 0)
            sb.append("<text x=\"" + xString + "\" y=\"" + yString + "\" " + " >");
        else
            sb.append("<text transform=\"translate(" + xString + "," + 
                                     yString + ") rotate(" +
                                     angle * 180.0 / Math.PI + ")\" >");

        sb.append(SVGUtil.UTFEncode(label));

        sb.append("</text>");
    }

    /**
     * Global line labels follow their path in the definitions through textPath; the offset is a
     * percentage along that path.
     */
    private void addGlobalLineLabel(String id, String label, int offset)
    {
        globalLabel.append("<text>");

        globalLabel.append("<textPath xlink:href=\"#" + id + "\" ");
        globalLabel.append("startOffset=\"" + offset + "%\" >");

        globalLabel.append(SVGUtil.UTFEncode(label));

        globalLabel.append("</textPath></text>");
    }

    /**
     * Line labels for a level share an lg group whose max_scale attribute is that level's scale;
     * the group starts visible only for level 0 of a shown theme.
     */
    private void addLineLabelToGroup(int level, String id, String label, int offset)
    {
        StringBuffer sb = lineLabelGroups[level];

        if (sb.length() == 0) {
            sb.append("<g id=\"" + "lg" + lineLabelGroupIdx++ + "\" max_scale=\"" + 
                                               scaleTable[level] + "\" ");
            sb.append("visibility=\"" + ((level <= 0 && !hideCurrentTheme) ? "visible" : "hidden") +
                      "\" " + "th=\"" + (hideCurrentTheme ? "y" : "n") + "\">");
        }

        sb.append("<text>");

        sb.append("<textPath xlink:href=\"#" + id + "\" ");
        sb.append("startOffset=\"" + offset + "%\" >");

        sb.append(SVGUtil.UTFEncode(label));

        sb.append("</textPath></text>");
    }

    /**
     * Draws a stroked and filled rectangle at stroke width 1 before the stroke factor; its style
     * is dropped when it continues the current run, since the wrapper supplies it.
     */
    public void drawRectangle(double x, double y, double w, double h, Color strokeColor, Color fillColor)
    {
        String style = getStyle(strokeColor, 1f, fillColor);
        if (checkStyleGroup(style, null))
            style = "";
        svgDrawing.append("<rect x=\"" + SVGUtil.getDoubleString(x) + "\" y=\"" +
                                SVGUtil.getDoubleString(y) + "\" width=\"" +
                                SVGUtil.getDoubleString(w) + "\" height=\"" +
                                SVGUtil.getDoubleString(h) + "\" " +
                                style + "/>");
    }

    /**
     * Maintains the run of consecutive drawing elements that share a style. A style equal to the
     * current one extends the run and returns true, telling the caller to omit its own style. Any
     * other value, null included, first wraps a run of two or more elements in a group carrying
     * the shared style, then starts a new run at the buffer's end with count 1 and returns false;
     * callers pass null to flush the run before unstyled or structural content.
     */
    private boolean checkStyleGroup(String styleInfo, String selectedStyleInfo)
    {
        if (styleInfo != null && 
            currentStyle != null && 
            (styleInfo.equals(currentStyle))) {

            sameStyleCount++;
            return true;

        } else if (sameStyleCount > 1) {

            // Everything written since the run began is cut out and re-appended inside the
            // wrapper; the run's first element still carries its own style attribute, which the
            // wrapper repeats.
            String tmpSeg = svgDrawing.substring(lastStyleIdx);
            svgDrawing.delete(lastStyleIdx, svgDrawing.length());
            svgDrawing.append("<g " + currentStyle + (currentSelectedStyle == null ? "" : " " + currentSelectedStyle) + ">");              

            svgDrawing.append(tmpSeg);    // Append temporary segment 

            svgDrawing.append("</g>");
        }
               
        // Both style strings are kept so the wrapper also carries the selected-style attribute.
        currentStyle = styleInfo;
        currentSelectedStyle = selectedStyleInfo;       
        // The new run's elements start here; drawLegend resets this after removing text from the
        // buffer.
        lastStyleIdx = svgDrawing.length();
        sameStyleCount = 1;
        return false;
    }

    // Writes the text into the label group of the given zoom level,
    // or directly into the drawing if the zoom level is negative
    public void drawText(String text, double x, double y,
                         double angle, Font font, Color color, int zoomLevel)
    {
        if (zoomLevel < 0) 
            drawText(text, x, y, angle, font, color);
        else
            addLabelToGroup(zoomLevel, text, x, y, angle, font, color);
    }


    /**
     * Writes text straight into the drawing with the font-and-colour style, joining the style-run
     * grouping; radians become degrees rounded to two places.
     */
    public void drawText(String text, double x, double y,
                         double angle, Font font, Color color)
    {
        String style = getStyle(font, color);
        if (checkStyleGroup(style, null))
            style = "";
        if (angle == 0)
            svgDrawing.append("<text x=\"" + SVGUtil.getDoubleString(x) + "\" y=\"" +
                                    SVGUtil.getDoubleString(y) + "\" " + style + " >");
        else
            svgDrawing.append("<text " + style + " transform=\"translate(" +
                                    SVGUtil.getDoubleString(x) + "," +
                                    SVGUtil.getDoubleString(y) + ") rotate(" +
                                    SVGUtil.getDoubleString(angle * 180.0 / Math.PI, 2) + ")\" >");

        svgDrawing.append(SVGUtil.UTFEncode(text));
        svgDrawing.append("</text>");
    }

    /**
     * Draws one straight segment as a path with the stroke style, dashed when dashArray has
     * entries.
     */
    public void drawLine(double x1, double y1, double x2, double y2,
                         Color strokeColor, float strokeWidth, float[] dashArray)
    {       
        String style = getStyle(strokeColor, strokeWidth, dashArray);
        if (checkStyleGroup(style, null))
            style = "";
        svgDrawing.append("<path " + style + " d=\"M" + SVGUtil.getDoubleString(x1) + "," + SVGUtil.getDoubleString(y1) +
                                " L" + SVGUtil.getDoubleString(x2) + "," + SVGUtil.getDoubleString(y2) + "\" />");
    }

    /**
     * Used to draw linestring, it can use predefined element
     * to reduce output string size
     */
    public String drawLineString(Shape shape, 
                               Rectangle2D mbr, 
                               Color strokeColor,
                               float strokeWidth,
                               float[] dashArray,
                               String info,
                               double tolerance, boolean selectable, String key)
    {
        return drawLineString(shape, mbr, strokeColor, strokeWidth, dashArray, null, null, null, info, tolerance, selectable, key);
    }

    /**
     * Writes a line in one of three forms: an ellipse as a styled group around a circle, an
     * unlabelled line (or any line in layers-only mode) as an inline path, or a labelled line as a
     * path in the definitions referenced by a use element. Only the last form returns an id, under
     * which the simplified segment is kept for drawLabelOnLineString; every other case returns
     * null.
     */
    public String drawLineString(Shape shape, 
                               Rectangle2D mbr, 
                               Color strokeColor,
                               float strokeWidth,
                               float[] dashArray,
                               String label,
                               Font labelFont,
                               Color labelTextColor,
                               String info,
                               double tolerance,
                               boolean selectable, String mouseKey)
    {
        String style = getStyle(strokeColor, strokeWidth, dashArray);
        // For selectable lines the selected style appears as an sclass attribute naming a class in
        // the red-inverted colour.
        String selectedStyle = selectable ? getSelectedStyle(strokeColor, strokeWidth, dashArray) : "";

        if (checkStyleGroup(style, selectedStyle))
            style = selectedStyle = ""; 
        // The run count is taken back because the element may turn out empty; it is added again
        // once written. A new style leaves the count at 0 here, so the first written element uses
        // currentStyle; a repeat goes from 2 down to 1, so its style stays blank for the wrapper
        // to supply; if the run's first element was empty, the next one also sees 0 and keeps the
        // style.
        sameStyleCount--;      // Counted again once an element is actually written

        String actionString = getMouseActionString(selectable, mouseKey);

        if (shape instanceof Ellipse2D) {      // Draw Circle if shape is an ellipse
            style = sameStyleCount == 0 ? currentStyle : style;
            selectedStyle = sameStyleCount ==0 ? currentSelectedStyle: selectedStyle;
            svgDrawing.append("<g " + style + " " + selectedStyle + " ");
            sameStyleCount++;
            String infoStr = getInfoLabelAction(info, label);
            svgDrawing.append(infoStr);
            svgDrawing.append(actionString + ">");
            ShapeConverter.appendEllipseString(svgDrawing, (Ellipse2D) shape);
            svgDrawing.append("</g>");
        } else if (label == null || label.trim().length() == 0 || layersOnly) {            
            String startString = "<path d=\"";
            svgDrawing.append(startString);
            // idx marks where path data starts, so an empty conversion can be detected and its
            // opening removed.
            int idx = svgDrawing.length();
            // Layers-only output in user coordinates converts the whole shape as is; otherwise the
            // converter also receives the map bounds and the tolerance.
            if(layersOnly && !deviceCoordinateSys)
                ShapeConverter.appendShapeString(svgDrawing, shape, deviceCoordinateSys);
            else
                ShapeConverter.appendLineString(svgDrawing, shape, mbr, 1, 1, 0, 0, tolerance);
            
            if (idx == svgDrawing.length()) {
                svgDrawing.delete(idx - startString.length(), idx);   // Remove the last ' d='
            } else {
                // Check if the previous style is the same as the current style
                style = sameStyleCount == 0 ? currentStyle : style;
                selectedStyle = sameStyleCount ==0 ? currentSelectedStyle: selectedStyle;
                svgDrawing.append("\" " + style + " " + selectedStyle + " ");
                sameStyleCount++;
                String infoStr = getInfoLabelAction(info, label);

                svgDrawing.append(infoStr);
                svgDrawing.append(actionString + " />");
            }
        } else {   

            // Labelled lines get a unique pathN id so textPath labels can reference the geometry
            // in the definitions.
            String id = "path" + pathIdx++;

            definition.append("<path id=\"" + id + "\" d=\"");

            int start = definition.length();
            MaxLineSegment seg = 
                ShapeConverter.appendLineString(definition, shape, mbr, 1, 1, 0, 0, tolerance);

            if (definition.length() == start) {        // Remove it if the lineString shape is invalid
                definition.delete(start - ("<path id=\"" + id + "\" d=\"").length(), start);
            } else {
                definition.append("\" />");

                style = sameStyleCount == 0 ? currentStyle : style;
                selectedStyle = sameStyleCount ==0 ? currentSelectedStyle: selectedStyle;
                svgDrawing.append("<use xlink:href=\"#" + id + "\" " + 
                                       style + " " + selectedStyle + " ");
                sameStyleCount++;
                String infoStr = getInfoLabelAction(info, label);
                svgDrawing.append(infoStr);                
                svgDrawing.append(actionString + " />");

                // The segment returned by the converter is what drawLabelOnLineString later
                // measures and walks.
                segTable.put(id, seg);
                return id;
            }
        }

        return null;
    }
    
    /**
     * Private method to append function status and mouse actions
     */ 
    private String getMouseActionString(boolean selectable, String key)
    {
        StringBuffer rst = new StringBuffer(200);
        // No handlers in layers-only mode or without a feature key, since every generated handler
        // reads the element's key.
        if (layersOnly || key == null)
            return "";

        // Selectable features start selection on press and then run the theme's click function;
        // its number is the click list's size, naming the most recent registration.
        if (selectable) {
            rst.append(" onmousedown=\"select(evt);");
            if (themeOnClick != null)
                rst.append("onclick" + themeOnClickList.size() + "(evt);");
            rst.append("\"");
            if (themeOnMouseMove != null)
                rst.append(" onmousemove=\"onmousemove" + themeOnMouseMoveList.size() + "(evt);\"");           
        } else {
            if (themeOnClick != null)
                rst.append(" onmousedown=\"onclick" + themeOnClickList.size() + "(evt)\"");           
            if (themeOnMouseMove != null)
                rst.append(" onmousemove=\"onmousemove" + themeOnMouseMoveList.size() + "(evt);\"");           
        }

        // The key is written whenever selection or a click, move or over handler can read it; a
        // theme with only a mouse-out handler gets no key.
        if (selectable || themeOnClick != null || themeOnMouseMove != null || themeOnMouseOver != null)
            rst.append(" key=\"" + SVGUtil.UTFEncode(key, true) + "\" ");

        return rst.toString();
    }


    /**
     * Draws a polygon or circular shape. Ellipses become a circle, or a circle inside a group
     * scaled vertically by height over width; any other shape becomes a path whose fill result
     * selects between a stroke-and-fill style and a stroke-only one. Always returns null.
     */
    public String drawShape(Shape shape, 
                          Color strokeColor,
                          float strokeWidth,
                          Color fillColor,
                          String label,
                          String info,
                          Rectangle2D mbr,
                          double tolerance, boolean selectable, String key)
    {  
 
        // Hover and mouse attributes are computed up front because every branch appends them.
        String infoLabel = getInfoLabelAction(info, label);
        String actionString = getMouseActionString(selectable, key);

        if (shape instanceof Ellipse2D) {      // Draw Circle if shape is a ellipse
            Ellipse2D ellipse = (Ellipse2D) shape; 
            String style = getStyle(strokeColor, strokeWidth, fillColor);
            String selectedStyle = selectable ? getSelectedStyle(strokeColor, strokeWidth, fillColor) : "";
            // Only the stroke-and-fill style is compared for grouping; a repeat blanks both style
            // strings.
            if (checkStyleGroup(style, null))
                style = selectedStyle = ""; 
            if (ellipse.getWidth() == ellipse.getHeight()) {
                svgDrawing.append("<circle cx=\"" + SVGUtil.getDoubleString(ellipse.getCenterX(), 2) + "\" cy=\"" + 
                                  SVGUtil.getDoubleString(ellipse.getCenterY(), 2) + "\" " +  
                                  "r=\"" + SVGUtil.getDoubleString(ellipse.getWidth()/2.0,2) + "\" ");  
                svgDrawing.append(style + " " + selectedStyle + " ");
                svgDrawing.append(infoLabel);
                svgDrawing.append(actionString);
                svgDrawing.append("/>");
            } else {
                // A non-circular ellipse is a circle of radius width/2 scaled in y: width 20 and
                // height 10 give scale(1,0.5) around a radius-10 circle.
                svgDrawing.append("<g transform=\"scale(1," +
                                  ellipse.getHeight()/ellipse.getWidth()+ ")\" ");
                svgDrawing.append(style + " " + selectedStyle + " ");
                svgDrawing.append(infoLabel);
                svgDrawing.append(actionString);
                svgDrawing.append(">");
                svgDrawing.append("<circle cx=\"" + SVGUtil.getDoubleString(ellipse.getCenterX(), 2) + "\" cy=\"" +
                                  SVGUtil.getDoubleString(ellipse.getCenterY(),2) + "\" " + 
                                  "r=\"" + SVGUtil.getDoubleString(ellipse.getWidth()/2,2) + "\"/>"); 
            }
            
            if(ellipse.getWidth() != ellipse.getHeight())
                svgDrawing.append("</g>");
           
        } else {                             // Draw path for other shapes    
            // idx marks the path's start; grouping is done after conversion so an empty shape
            // leaves the style run untouched.
            int idx = svgDrawing.length();
            svgDrawing.append("<path d=\"");
            boolean filled; 

            // The converter's boolean result decides below whether the fill style applies.
            if(layersOnly && !deviceCoordinateSys)
                filled = ShapeConverter.appendShapeString(svgDrawing, shape, deviceCoordinateSys);
            else 
                filled = ShapeConverter.appendShapeString(svgDrawing, shape, mbr, 1, 1, 0, 0, tolerance);

            // The opening text before the path data is nine characters, so fewer than ten appended
            // means no path data; the stub is removed and nothing else is written.
            if (svgDrawing.length() < idx + 10) {
                svgDrawing.delete(idx, svgDrawing.length());  // Remove the last ' d='
                return null;
            }
            if (filled) {
                String style = getStyle(strokeColor, strokeWidth, fillColor);
                String selectedStyle = selectable ? getSelectedStyle(strokeColor, strokeWidth, fillColor) : "";

                if ((style != null) && (currentStyle != null) && style.equals(currentStyle)) {// Same style as before
                    sameStyleCount++;                      
                    style = selectedStyle =  "";
                } else {
                    if (sameStyleCount > 1) {
                        // The run is the text between lastStyleIdx and this path; the path is set
                        // aside, the run wrapped, and the path put back after the wrapper with idx
                        // moved to its new start.
                        String tmpSeg = svgDrawing.substring(lastStyleIdx, idx);
                        String remSeg = svgDrawing.substring(idx);
                        svgDrawing.delete(lastStyleIdx, svgDrawing.length());
                        svgDrawing.append("<g " + currentStyle + (currentSelectedStyle == null ? "" : " " + currentSelectedStyle) + ">");              
                        svgDrawing.append(tmpSeg);
                        svgDrawing.append("</g>");
                        idx = svgDrawing.length();
                        svgDrawing.append(remSeg);
                    }
                    currentStyle = style;    // current style
                    currentSelectedStyle = selectedStyle;
                    // The new run begins at this path.
                    lastStyleIdx = idx;
                    sameStyleCount = 1;
                }                
                svgDrawing.append("\" " + style + " " + selectedStyle + " ");
            } else {          // Set to stroke only style using the stroke color 
                // An unfilled shape is outlined in its stroke colour, or its fill colour when no
                // stroke was given, at width 1, which the stroke factor halves to 0.5.
                if (strokeColor == null)
                    strokeColor = fillColor;
                strokeWidth = 1;

                String style = getStyle(strokeColor, strokeWidth);
                // The selected style still comes from the fill-style generator, so it carries the
                // red-inverted fill colour.
                String selectedStyle = selectable ? getSelectedStyle(strokeColor, strokeWidth, fillColor) : "";

                if ((style != null) && (currentStyle != null) && style.equals(currentStyle)) {// Same style as before
                    sameStyleCount++;                   
                    style = selectedStyle =  "";
                } else {
                    if (sameStyleCount > 1) {
                        String tmpSeg = svgDrawing.substring(lastStyleIdx, idx);
                        String remSeg = svgDrawing.substring(idx);
                        svgDrawing.delete(lastStyleIdx, svgDrawing.length());
                        svgDrawing.append("<g " + currentStyle +  (currentSelectedStyle == null ? "" : " " + currentSelectedStyle) + ">");              
                        svgDrawing.append(tmpSeg);
                        svgDrawing.append("</g>");
                        idx = svgDrawing.length();
                        svgDrawing.append(remSeg);
                    }
                    currentStyle = style;    // current style
                    currentSelectedStyle = selectedStyle;
                    lastStyleIdx = idx;
                    sameStyleCount = 1;
                }                
                svgDrawing.append("\" " + style + " " + selectedStyle + " ");              
            }
            
            svgDrawing.append(infoLabel);
            svgDrawing.append(actionString);
            
            svgDrawing.append(" />");
        }
        return null;
    }

    /**
     * Draws a pie centred on x, y at 1.25 times the given radius, truncated (radius 20 draws at
     * 25), one wedge per value sized by its share of the total. The style run is flushed and each
     * wedge styled inline: black 0.5 outline and the wedge's colour, or grey for all wedges when
     * the values sum to zero.
     */
    public void drawPieChart(int x, int y, 
            int radius, double[] values, Color[] colors, String[] labels)
    {
        checkStyleGroup(null, null);

        // Determine the maximum radius
        int rUse = (int) (radius * 1.25);
        double total = 0;
        for (int i=0; i<values.length; ++i) {
            total += values[i];
        }

        double endAngle = 2 * Math.PI;
        double startAngle, angle; 
        // Each wedge starts where the previous one ended; the first starts at (rUse, 0), right of
        // the centre.
        int x1 = rUse, y1 = 0, x2, y2;   // Line point coordinates
        for (int i=0; i<values.length; ++i) {
            // With a zero total every wedge gets an equal share: three values give 120 degrees
            // each.
            if (total == 0) 
                angle = 1.0 / values.length * Math.PI * 2;   // Just plot an empty pie if no data
            else
                angle = values[i] / total * Math.PI * 2;
            // Zero values draw nothing and do not move the start point.
            if (angle == 0) continue;

            // Angles decrease from 2*pi, so with SVG's downward y the wedges turn upward from the
            // right: values 1 and 3 with rUse 25 put the first wedge's far edge at (0,-25), a
            // quarter turn.
            startAngle = endAngle - angle;
            x2 = (int) (rUse * Math.cos(startAngle));
            y2 = (int) (rUse * Math.sin(startAngle));
            endAngle = startAngle;

            // The large-arc flag is 1 for a wedge over half the pie and the sweep flag is 0,
            // matching the decreasing angle; end points are truncated to integers.
            svgDrawing.append("<path d=\"M" + x + "," + y + " L" + 
                            (x1 + x) + "," + (y1 + y) + " A" + rUse + "," + rUse + " 0 " +
                            (angle > Math.PI ? 1 : 0) + " 0 " + 
                            (x2 + x) + "," + (y2 + y) + 
                            " L" + x + "," + y + "z\" ");

            // Colour alpha becomes element opacity.
            String alpha = "";
            if (colors[i].getAlpha() < 255)
                alpha="opacity=\"" + colors[i].getAlpha()/255.0 + "\" ";
            svgDrawing.append(alpha + "stroke=\"black\" stroke-width=\"0.5\" fill=\"" + (total == 0 ? "grey" : getColorString(colors[i])) + "\"");
            
            String label_s = "";
            String tooltip = "";

            String value_s;
            // Whole values print without a decimal part: 3.0 shows as 3, while 2.5 stays 2.5.
            if(values[i] == (int)values[i])
                value_s = "" + (int)values[i];
            else
                value_s = "" + values[i];

            // Labels read name:value and show on hover; layers-only output gets none.
            if (labels != null && labels[i] != null && !layersOnly)           // Also display its value
                label_s = " label=\"" + SVGUtil.UTFEncode(labels[i] + ":" + value_s, true) + 
                          "\" onmouseover=\"displayLabel(evt)\"";
            
            svgDrawing.append(label_s + tooltip + "/>");
            x1 = x2;
            y1 = y2;
        }
    }

    /**
     * Starts the scale bar with a group translated to the truncated position; addScaleBarLevel
     * opens per-level groups inside it, and output closes the last level group and this one.
     */
    public void createScaleBar(double x, double y, int dpi)
    {
        scaleBarSB.append("<g transform=\"translate(" + (int) x + "," + (int) y + ")\">");
    }

    /**
     * Opens the group for one scale level; only level 0 starts visible. Each later level closes
     * the previous one, so levels are expected from 0 upward.
     */
    public void addScaleBarLevel(int index)
    {
        if (index > 0) scaleBarSB.append("</g>");

        scaleBarSB.append("<g id=\"scalebar" + index + "\" visibility=\"" + 
                          (index == 0 ? "visible" : "hidden") + "\">");
    }

    /**
     * Appends the metric part of a scale bar: end labels, then either a three-rectangle
     * alternating bar with a mid label when wider than 75, or a single rectangle. In dual mode the
     * labels sit below and the bar itself is drawn one bar height lower.
     */
    public void renderMetricBar(ScaleBarRenderer renderer, int x, int offset,
                                    int height, int y, int scaleW, StyleText labelStyle)
    {       
        StringBuffer sb = scaleBarSB;

        int barHeight = renderer.getBarHeight();
        
        ScaleBar scaleBar = renderer.getDefinition();
        int fontSize = scaleBar.getLabelFont().getSize();
        float haloSize = scaleBar.getLabelHaloSize();
        // Width of the end-distance text, used to centre it on the bar's right end.
        Rectangle2D bound = labelStyle.getVisualBounds(renderer.getEdDisplayI(), null);

        // Dual mode writes the unit name at the left and the distance at the right, below the
        // bar's shifted position.
        if (scaleBar.getMode().equals("DUAL_MODES")) {
            // output unit name for metric
            sb.append("<text x=\"" + x + "\" y=\"" + (y + barHeight * 2 + fontSize / 2 + 6) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                  renderer.getUnitNameI() + "</text>\n");
             sb.append("<text x=\"" + (x + scaleW - bound.getWidth() / 2.0) + "\" y=\"" + 
                                 (y + barHeight * 2 + fontSize / 2 + 6) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                   renderer.getEdDisplayI() + "</text>\n");

            // The metric bar is drawn one bar height lower in dual mode.
            y += barHeight;
        } else {
            // Single mode writes 0 at the left and distance plus unit at the right, below the bar
            // when the label position is BOTTOM in any case and above it otherwise.
            if ("BOTTOM".equalsIgnoreCase(scaleBar.getLabelPosition())) {
                sb.append("<text x=\"" + x + "\" y=\"" + (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                  0 + "</text>\n");

                 sb.append("<text x=\"" + (x + scaleW - bound.getWidth() / 2.0) + "\" y=\"" + 
                                     (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdDisplayI() + " " + renderer.getUnitNameI() + "</text>\n");
            } else {
                 sb.append("<text x=\"" + x + "\" y=\"" + (y - fontSize / 2 + 4) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                  0 + "</text>\n");

                 sb.append("<text x=\"" + (x + scaleW - bound.getWidth() / 2.0) + "\" y=\"" + 
                                     (y - fontSize / 2 + 4) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdDisplayI() + " " + renderer.getUnitNameI() + "</text>\n");
           }
        }

        // Wide bars alternate colours: with scaleW 100 the rectangles cover 0-25 in colour 1,
        // 25-50 in colour 2 and 50-100 in colour 1, all outlined in black.
        if (scaleW > 75) {
            sb.append("<rect x=\"" + x + "\" y=\"" + y + "\" " + 
                               "width=\"" + SVGUtil.getDoubleString(scaleW / 4.0,2) + "\" height=\"" + barHeight + "\" " +
                               "fill=\"" + getColorString(scaleBar.getColor1()) + "\" " + 
                               "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                               "stroke-width=\"0.8\"/>\n");
            sb.append("<rect x=\"" + SVGUtil.getDoubleString(x + scaleW / 4.0,2) + "\" y=\"" + y + "\" " + 
                               "width=\"" + SVGUtil.getDoubleString(scaleW / 4.0,2) + "\" height=\"" + barHeight + "\" " +
                               "fill=\"" + getColorString(scaleBar.getColor2()) + "\" " + 
                               "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                               "stroke-width=\"0.8\"/>\n");
            sb.append("<rect x=\"" + SVGUtil.getDoubleString(x + scaleW / 2.0,2) + "\" y=\"" + y + "\" " + 
                               "width=\"" + SVGUtil.getDoubleString(scaleW / 2.0,2) + "\" height=\"" + barHeight + "\" " +
                               "fill=\"" + getColorString(scaleBar.getColor1()) + "\" " + 
                               "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                               "stroke-width=\"0.8\"/>\n");

            // The half-distance label is centred on the bar's midpoint; in metric-only mode it
            // follows the label position, otherwise it goes below.
            Rectangle2D bounds = labelStyle.getVisualBounds(renderer.getEdHalfDisplayI(), null);
            if (scaleBar.getMode().equals("METRIC_MODE")) {
                if ("BOTTOM".equalsIgnoreCase(scaleBar.getLabelPosition())) {
                    sb.append("<text x=\"" + (x + scaleW / 2 - bounds.getWidth() / 2.0) + "\" y=\"" + 
                                       (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdHalfDisplayI() + "</text>\n");
                } else {
                    sb.append("<text x=\"" + (x + scaleW / 2 - bounds.getWidth() / 2.0) + "\" y=\"" + 
                                       (y - fontSize / 2 + 4) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdHalfDisplayI() + "</text>\n");
                }
            } else {
                 sb.append("<text x=\"" + (x + scaleW / 2 - bounds.getWidth() / 2.0) + "\" y=\"" + 
                                    (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                     getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                     "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                      renderer.getEdHalfDisplayI() + "</text>\n");
            }
        }
        else {
            // Bars of 75 or less are one rectangle in colour 2 with no mid label.
            sb.append("<rect x=\"" + x + "\" y=\"" + y + "\" " + 
                               "width=\"" + scaleW + "\" height=\"" + barHeight + "\" " +
                               "fill=\"" + getColorString(scaleBar.getColor2()) + "\" " + 
                               "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                               "stroke-width=\"0.8\"/>\n");
        }
    }

    /**
     * Appends the US part of a scale bar: labels, then a colour-2 rectangle as long as the first
     * US marker distance in drawing units, extended in dual mode by a colour-1 rectangle up to the
     * metric width.
     */
    public void renderUSBar(ScaleBarRenderer renderer, int x, int y, int scaleW, StyleText labelStyle)
    {
        StringBuffer sb = scaleBarSB;

        int barHeight = renderer.getBarHeight();

        ScaleBar scaleBar = renderer.getDefinition();

        double scaleOffset = 0;
        int fontSize = scaleBar.getLabelFont().getSize();
        // The marker distance divided by getEdpp() gives the bar length in drawing units.
        double barlen_us = renderer.getUsMarker1Dist() / renderer.getEdpp();
        Rectangle2D bound = labelStyle.getVisualBounds(renderer.getEdDisplayU(), null);         

        // Dual mode always puts the unit name and distance above the bar; single mode follows the
        // label position as the metric bar does.
        if (scaleBar.getMode().equals("DUAL_MODES")) {
            sb.append("<text x=\"" + x + "\" y=\"" + (y - fontSize / 2 + 4) + "\" " + 
                              getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                              "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                              renderer.getUnitNameU() + "</text>\n");
            sb.append("<text x=\"" + (x + barlen_us - bound.getWidth() / 2.0) + "\" y=\"" + 
                              (y - fontSize / 2 + 4) + "\" " + 
                              getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                              "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                              renderer.getEdDisplayU() + "</text>\n");
        } else {
            if ("BOTTOM".equalsIgnoreCase(scaleBar.getLabelPosition())) {
                sb.append("<text x=\"" + x + "\" y=\"" + (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                  0 + "</text>\n");

                 sb.append("<text x=\"" + (x + barlen_us - bound.getWidth() / 2.0) + "\" y=\"" + 
                                     (y + barHeight + fontSize / 2 + 6) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdDisplayU() + " " + renderer.getUnitNameU() + "</text>\n");
            } else {
                 sb.append("<text x=\"" + x + "\" y=\"" + (y - fontSize / 2 + 4) + "\" " + 
                                  getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                  "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                  0 + "</text>\n");

                 sb.append("<text x=\"" + (x + barlen_us - bound.getWidth() / 2.0) + "\" y=\"" + 
                                     (y - fontSize / 2 + 4) + "\" " + 
                                      getStyle(labelStyle.getFont(), Color.BLACK, false) + " " +
                                      "font-size=\"" + labelStyle.getFont().getSize() + "\">" +
                                       renderer.getEdDisplayU() + " " + renderer.getUnitNameU() + "</text>\n");
           }
        }

        sb.append("<rect x=\"" + x + "\" y=\"" + y + "\" " + 
                          "width=\"" + SVGUtil.getDoubleString(barlen_us,2) + "\" height=\"" + barHeight + "\" " +
                          "fill=\"" + getColorString(scaleBar.getColor2()) + "\" " + 
                          "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                          "stroke-width=\"0.8\"/>\n");

        // The filler appears only in dual mode and only when the metric width exceeds the US
        // length: scaleW 100 and a 60-unit US bar add a 40-unit rectangle.
        if (scaleBar.getMode().equals("DUAL_MODES") && 
            scaleW - barlen_us > 0) {
            sb.append("<rect x=\"" + SVGUtil.getDoubleString(x + barlen_us,2) + "\" y=\"" + y + "\" " + 
                              "width=\"" + SVGUtil.getDoubleString(scaleW - barlen_us,2) + "\" height=\"" + barHeight + "\" " +
                              "fill=\"" + getColorString(scaleBar.getColor1()) + "\" " + 
                              "stroke=\"" + getColorString(Color.BLACK) + "\" " +
                              "stroke-width=\"0.8\"/>\n");
        }
    }

    /**
     * Draws the legend into the drawing buffer, then cuts it out into legendStr so output can
     * place it after the map's root element. Columns are laid left to right, three units apart and
     * inset by the border.
     */
    public void drawLegend(Legend legend, int x, int y)
    {
        // The run is flushed on entry and again before the cut, so no wrapper group straddles the
        // legend's start or end.
        checkStyleGroup(null, null);
        int border = 3;

        int start = svgDrawing.length();        
        Color bgColor = legend.getBackground();
        Color lineColor = legend.getBorderColor();

        // Missing colours count as opaque; partial alpha becomes stroke-opacity or fill-opacity,
        // e.g. alpha 128 gives about 0.502.
        int a1 = lineColor != null ? lineColor.getAlpha() : 255;
        int a2 = bgColor != null ? bgColor.getAlpha() : 255;

        String lineAlpha = a1 == 255 ? "" : " stroke-opacity=\"" + a1/255f + "\"";
        String fillAlpha = a2 == 255 ? "" : " fill-opacity=\"" +a2/255f + "\"";

        svgDrawing.append("<g id=\"legend\" visibility=\"" + (isTiny ? "visible" :"hidden") + "\" transform=\"translate(" + x + "," + y + ")\">\n");
        svgDrawing.append("<rect width=\"" + legend.getMBR().getWidth() + "\" height=\"" + 
                          legend.getMBR().getHeight() + "\" fill=\"" + getColorString(legend.getBackground()) + "\"" + 
                          fillAlpha + " stroke=\"" + getColorString(legend.getBorderColor()) + "\"" + lineAlpha +
                          " stroke-width=\"" + legend.getBorderWidth() + "\"/>\n");
        Color cColor = legend.getTextColor();

        // colX advances by each column's width plus the border.
        int colX = border;
        int colY = border;
        for (int j=0; j<legend.getNumColumns(); j++) {
            LegendColumn column = legend.getColumn(j);
            drawLegendColumn(column, colX, colY);
            colX += (column.getMBR().getWidth() + border);
        }
        checkStyleGroup(null, null);
        svgDrawing.append("</g>\n");
        int end = svgDrawing.length();

        // Need to add <g id="legend"></g> to legend string after all of them are generated
        legendStr = svgDrawing.substring(start, end);
        svgDrawing.delete(start, end);
        // The cut shortened the buffer, so the run start is moved back to its end; left alone, a
        // later wrap would read past the buffer.
        lastStyleIdx = svgDrawing.length();
    }

    /**
     * Draws one column: a background box when both its background and border colours are set, then
     * its entries stacked from the top.
     */
    private void drawLegendColumn(LegendColumn column, int x, int y) 
    {
        if (column.getNumEntries() == 0) return;
        float imgHeight = LegendEntry.PROFILE_IMAGE_HEIGHT[column.getProfile()];

        String lineAlpha;         // Alpha value for stroke line      
        String backAlpha;         // Alpha value for background

        // Without both colours no box is drawn at all.
        if (column.getBackground() != null && column.getBorderColor() != null) {
            Color bgColor = column.getBackground();
            Color lineColor = column.getBorderColor();

            int a1 = lineColor != null ? lineColor.getAlpha() : 255;
            int a2 = bgColor != null ? bgColor.getAlpha() : 255;

            lineAlpha = a1 == 255 ? "" : " stroke-opacity=\"" + a1/255f + "\"";
            backAlpha = a2 == 255 ? "" : " fill-opacity=\"" +a2/255f + "\"";

            svgDrawing.append("<rect x=\"" + x + "\" y=\"" + y + "\" width=\"" + column.getMBR().getWidth() + "\" height=\"" + 
                          column.getMBR().getHeight() + "\" fill=\"" + getColorString(column.getBackground()) + "\"" + 
                          backAlpha + " stroke=\"" + getColorString(column.getBorderColor()) + "\"" + lineAlpha +
                          " stroke-width=\"" + column.getBorderWidth() + "\" />\n");
        }
  
        Color tColor = column.getTextColor();

        // Any failure while drawing entries is printed and the rest of the column skipped; what
        // was drawn stays.
        try {           
          int offsetY = 3;

          for (int j=0; j<column.getNumEntries(); j++) {
              LegendEntry entry = column.getEntry(j);
              int height = entry.getPreferredHeight();

              AttributedString text = entry.getAttrString();

              // Entries without attributed text are skipped and take no space.
              if (text != null) {
                  text.getIterator();

                  // Entries stack by preferred height, each drawn at its vertical middle: heights
                  // 20 and 30 centre at 13 and 38.
                  offsetY += height;
                  int entryX = x + 5;
                  int entryY = offsetY - height / 2;
                  drawLegendEntry(entry, entryX, entryY, tColor);          // Draw each entry entry
              } 
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one entry by type: 2 is plain text, 0 is a style sample followed by its text, and 1
     * or any other type draws nothing.
     */
    private void drawLegendEntry(LegendEntry entry, int x, int y, Color textColor)
    {

        switch (entry.getType()) {
        case 1:
            break;
        case 2:
            svgDrawing.append("<text x=\"" + x + "\" y=\"" + y + "\" " + 
                              getStyle(entry.getFont(), textColor, false) + " " +
                              "font-size=\"" + entry.getTextSize() + "\">" +
                              SVGUtil.UTFEncode(entry.getText()) + "</text>\n");
            break;
        case 0:
            Style st = entry.getStyle();
            // Text starts 5 units right of the entry, plus the sample width when a style is drawn.
            int start = 5;
            int imageWidth = entry.getImageWidth();
            int imageHeight = entry.getPreferredHeight();

            //Adjust the image height and width in some special cases. 
            if (st instanceof StyleMarker) {

                // A marker smaller than the sample area is drawn at its own size rather than
                // stretched; sizes are truncated.
                Rectangle2D bb = ((StyleMarker)st).getMBR();

                if ( bb.getWidth() < imageWidth)
                   imageWidth = (int)bb.getWidth();
          
                if ( bb.getHeight() < imageHeight)
                   imageHeight = (int)bb.getHeight();
            }

            if (st != null) {                            // Plot the style image before the text
                // The sample box is centred in the entry's image slot horizontally and on y
                // vertically.
                Rectangle2D.Float bounds = 
                    new Rectangle2D.Float(x + entry.getImageWidth() / 2 - imageWidth / 2, 
                                          y - imageHeight / 2, imageWidth, imageHeight);
                // The style is handed this map and the box to draw into; its exceptions are logged
                // so one entry cannot stop the legend.
                try {
                     st.apply(null, this, bounds, null);
                } catch (Exception e) {
                     log.log(Level.WARNING, e.getMessage(), e);
                }
                start += entry.getImageWidth();
            }
            
            // The text baseline sits 3 units below the entry's middle.
            drawText(entry.getText(), x + start, y + 3,
                      0, entry.getFont(), textColor);

            break;
        default:
            break;
        }
    }

    // Use predefined shape for points 
    public void drawPoint(Point2D point, String id, String style, 
            double angle, boolean selectable, String key)
    {
        // References a predefined symbol at the point; a null style adds nothing, and this neither
        // joins nor flushes the style run.
        if (style == null) style = "";

        svgDrawing.append("<use xlink:href=\"#" + id + "\" x=\"" + point.getX() + "\" y=\"" + 
                          point.getY() + "\"" + " " + style + " />");
    }

    /**
     * Text style in one of three forms: nothing when styles are off, inline attributes in tiny or
     * layers-only mode, otherwise a CSS class. A null font falls back to Dialog plain 10; the
     * colour is dereferenced, so it must not be null.
     */
    private String getStyle(Font font, Color color, boolean withFontSize)
    {
        if (!generateStyles) return "";
        if (font == null) font = new Font("Dialog", Font.PLAIN, 10);

        String alpha = "" ;
        if (color.getAlpha() < 255) {
            alpha="fill-opacity=\"" + color.getAlpha()/255.0 + "\" ";
        }

        if (isTiny || layersOnly)
            return "font-weight=\"normal\" " +
                   (withFontSize ? "font-size=\"" + font.getSize() + "\" " : " ") +
                   "font-family=\"" + font.getName() + "\" " + alpha +
                   "fill=\"" + getColorString(color) + "\"";
        else 
            return getCSStyle(font, color, withFontSize);
    }

    /**
     * Classes here are keyed by font name and colour only, so the first call for a pair decides
     * the class's content and later calls reuse it.
     */
    private String getCSStyle(Font font, Color color, boolean withFontSize)
    {
        if (font == null) font = new Font("Dialog", Font.PLAIN, 10);

        String key = font.getName() + ":" + getColorString(color);
        String style = (String) cssTable.get(key);
        if(style == null){
            style = "style" + styleIdx++;

            String alpha = "" ;
            if (color.getAlpha() < 255) {
                alpha=";fill-opacity:" + color.getAlpha()/255.0;
            }

            css.append("." + style + "{font-weight:normal;" +
                        (withFontSize ? "font-size:" + font.getSize() : "") +
                       ";font-family:'" + font.getName() + "';fill:" + 
                       getColorString(color) + alpha + "}\n");
            cssTable.put(key, style);
        }

        return "class=\"" + style + "\"";
    }

    /**
     * Two-argument text style used by drawText; a size ratio of 1 keeps the font's own size.
     */
    private String getStyle(Font font, Color color)
    {
        if (!generateStyles) return "";
        if (isTiny || layersOnly)
            return getStyle(font, color, 1.0d);
        else
            return getCSStyle(font, color, 1.0d);
    }

    /**
     * Inline text style with the font size multiplied by sizeRatio; outside tiny and layers-only
     * modes it defers to the CSS form.
     */
    private String getStyle(Font font, Color color, double sizeRatio)
    {
        if (!generateStyles) return "";
        if (!(isTiny || layersOnly))
            return getCSStyle(font, color, sizeRatio);

        if (font == null) font = new Font("Dialog", Font.PLAIN, 10);

        String alpha = "" ;
        if (color.getAlpha() < 255) {
            alpha=" fill-opacity=\"" + color.getAlpha()/255.0 + "\"";
        }

        return "font-weight=\"normal\" font-size=\"" + (font.getSize() * sizeRatio) + "\" " +
               "font-family=\"" + font.getName() + "\" fill=\"" +
               getColorString(color) + "\"" + alpha;
    }

    private String getCSStyle(Font font, Color color, double sizeRatio)
    {
        if (font == null) font = new Font("Dialog", Font.PLAIN, 10);
        
        // This key includes the font size but not the ratio, so a class made at one ratio is
        // reused for any other ratio with the same font, size and colour.
        String key = font.getName() + ":" + font.getSize() + ":" + getColorString(color);
        String style = (String) cssTable.get(key);

        if (style == null) {
            String alpha = "" ;
            if (color.getAlpha() < 255) {
                alpha=";fill-opacity:" + color.getAlpha()/255.0;
            }

            style = "style" + styleIdx++;
            css.append("." + style + "{font-weight:normal;font-size:" + 
                                              (font.getSize() * sizeRatio) + ";font-family:'" + 
                                              font.getName() + "';fill:" +
                                              getColorString(color) + alpha + "}\n");
            cssTable.put(key, style);
        }

        return "class=\"" + style + "\"";
    }

    /**
     * Stroke-only style with no dashes.
     */
    private String getStyle(Color color, float lineWidth)
    {
        if (!generateStyles) return "";
        if (isTiny || layersOnly)
            return getStyle(color, lineWidth, (float[]) null);
        else
            return getCSStyle(color, lineWidth, (float[]) null);
    }

    /**
     * Selected stroke style: the colour with red inverted, written as a class attribute prefixed
     * with s, giving sclass="styleN"; the CSS form is used in every mode.
     */
    private String getSelectedStyle(Color color, float lineWidth, float[] dashArray)
    { 
        if (!generateStyles) return "";
        Color selectedColor = getSelectedColor(color);
        return "s" + getCSStyle(selectedColor, lineWidth, dashArray);
    }

    /**
     * Inline stroke style for tiny and layers-only modes: stroke colour with alpha, width halved
     * by the stroke factor, optional dash list, round caps and joins, no fill. A 2-wide line
     * dashed {4, 2} gives stroke-width 1.0 and stroke-dasharray "4.0 2.0 ".
     */
    private String getStyle(Color color, float lineWidth, float[] dashArray)
    {
        if (!generateStyles) return "";
        if (!(isTiny || layersOnly))
            return getCSStyle(color, lineWidth, dashArray);

        String colorStr = getColorString(color);
        String alpha = "" ;
        if (color.getAlpha() < 255) {
            alpha=" stroke-opacity=\"" + color.getAlpha() / 255.0 + "\"";
        }
        String dashStr = "";
        if (dashArray != null && dashArray.length > 0) {
            for (int i=0; i<dashArray.length; ++i)
                dashStr += dashArray[i] + " ";
        }

        return "stroke=\"" + colorStr + "\"" + alpha + " stroke-width=\"" + (lineWidth * STROKE_FACTOR) + "\" " +
                (dashStr.length() == 0 ? "" : "stroke-dasharray=\"" + dashStr + "\" ") +
                "stroke-linecap=\"round\" stroke-linejoin=\"round\" fill=\"none\"";
    }

    /**
     * CSS stroke class keyed by colour string, width and dash list, e.g. #ff0000:2.0:4.0 2.0 for a
     * red 2-wide dashed line.
     */
    private String getCSStyle(Color color, float lineWidth, float[] dashArray)
    {
        String colorStr = getColorString(color);
        String alpha = "" ;
        if (color.getAlpha() < 255) {
            alpha = ";stroke-opacity:" + color.getAlpha() / 255.0;
        }
        String dashStr = "";
        if (dashArray != null && dashArray.length > 0) {
            for (int i=0; i<dashArray.length; ++i)
                dashStr += dashArray[i] + " ";
        }

        String key = colorStr + ":" + lineWidth + ":" + dashStr;
        String style = (String) cssTable.get(key);
        if(style == null){
            style = "style" + styleIdx++;
            css.append("." + style + "{stroke:" + colorStr + 
                               alpha + ";stroke-width:" + 
                               (lineWidth * STROKE_FACTOR) + ";" + 
                               (dashStr.length() == 0 ? "" : "stroke-dasharray:" + dashStr + ";") +
                               "stroke-linecap:round;stroke-linejoin:round;fill:none}\n");

            cssTable.put(key, style);
        }

        return "class=\"" + style + "\"";
    }

    /**
     * Inverts the red channel and keeps green and blue: ~red is -red-1, and the remainder plus
     * correction give 255-red, so red 0 becomes 255 and 100 becomes 155. The result is opaque
     * whatever the input alpha; null stays null.
     */
    private static Color getSelectedColor(Color color)
    {
        if (color == null) return null;
        int r=0, g=0, b=0;
        r = ~color.getRed() % 256;
        if (r<0) r = 256+r;
        g = color.getGreen();
        b = color.getBlue();
        return new Color(r, g, b);
    }

    /**
     * Selected fill-style class, with both stroke and fill colours red-inverted.
     */
    private String getSelectedStyle(Color color, float lineWidth, Color fillColor)
    {
        if (!generateStyles) return "";
        Color selectedColor = getSelectedColor(color);
        Color selectedFillColor = getSelectedColor(fillColor);
        return "s" + getCSStyle(selectedColor, lineWidth, selectedFillColor);
    }
    
    /**
     * Inline stroke-and-fill style; a missing stroke colour takes the fill colour, and a missing
     * fill writes fill none.
     */
    private String getStyle(Color color, float lineWidth, Color fillColor)
    {
        if (!generateStyles) return "";
        if (!(isTiny || layersOnly))
            return getCSStyle(color, lineWidth, fillColor);

        String fillColorStr = getColorString(fillColor);
        String colorStr = getColorString(color);

        if (fillColor != null && color == null) {
            colorStr = fillColorStr;
            color = fillColor;
        }

        String alpha = "" ;
        if (color != null && color.getAlpha() < 255)
            alpha=" stroke-opacity=\"" + color.getAlpha() / 255.0 + "\"";
        String alpha1 = "" ;
        if (fillColor != null && fillColor.getAlpha() < 255) 
            alpha1=" fill-opacity=\"" + fillColor.getAlpha() / 255.0 + "\"";

        return "stroke=\"" + colorStr + "\"" + alpha + " stroke-width=\"" + (lineWidth * STROKE_FACTOR) + "\" " +
               "fill=\"" + fillColorStr + "\"" + alpha1;
    }

    /**
     * CSS form of the stroke-and-fill style; the key adds each colour's alpha, so styles differing
     * only in transparency get separate classes. Opaque red stroke, width 1 and no fill give the
     * key #ff0000:1.0:none255_.
     */
    private String getCSStyle(Color color, float lineWidth, Color fillColor)
    {
        String fillColorStr = getColorString(fillColor);
        String colorStr = getColorString(color);

        if (fillColor != null && color == null) colorStr = fillColorStr;

        String key = colorStr + ":" + lineWidth + ":" + fillColorStr + 
                     (color != null ? "" + color.getAlpha() : "") + "_" +
                     (fillColor != null ? "" + fillColor.getAlpha() : "");
        String style = (String) cssTable.get(key);
        if(style == null){
            int colorAlpha = (color != null) ? color.getAlpha() : 255; 
            int fillColorAlpha = (fillColor != null) ? fillColor.getAlpha() : 255;

            String colorAlphaStr = colorAlpha == 255 ? "" : ";stroke-opacity:" + colorAlpha/255.0f;
            String fillColorAlphaStr = fillColorAlpha == 255 ? "" : ";fill-opacity:" + fillColorAlpha/255.0f;

            style = "style" + styleIdx++;
            css.append("." + style + "{stroke:" + colorStr + ";stroke-width:" + 
                     (lineWidth * STROKE_FACTOR) + colorAlphaStr + 
                     ";fill:" + fillColorStr + fillColorAlphaStr + "}\n");
            cssTable.put(key, style);
        }

        return "class=\"" + style + "\"";
    }


    /**
     * Static inline stroke-and-fill attributes for callers without a map instance; unlike the
     * instance form, a null stroke stays none rather than taking the fill colour.
     */
    public static String getStrokeFillString(Color color, float lineWidth, Color fillColor)
    {
        String alpha = "" ;
        if (color != null && color.getAlpha() < 255)
            alpha=" stroke-opacity=\"" + color.getAlpha() / 255.0 + "\"";
        String alpha1 = "" ;
        if (fillColor != null && fillColor.getAlpha() < 255) 
            alpha1=" fill-opacity=\"" + fillColor.getAlpha() / 255.0 + "\"";

        return "stroke=\"" + getColorString(color) + "\"" + alpha + " stroke-width=\"" + (lineWidth * STROKE_FACTOR) + "\" " +
               "fill=\"" + getColorString(fillColor) + "\"" + alpha1;
    }

    /**
     * Same attributes for the red-inverted colours; getSelectedColor returns opaque colours, so no
     * opacity attributes result.
     */
    public static String getSelectedStrokeFillString(Color color, float lineWidth, Color fillColor)
    {
        // Selected color
        Color selectedColor = getSelectedColor(color);
        Color selectedFillColor = getSelectedColor(fillColor);

        String alpha = "" ;
        if (selectedColor != null && selectedColor.getAlpha() < 255)
            alpha=" stroke-opacity=\"" + selectedColor.getAlpha() / 255.0 + "\"";
        String alpha1 = "" ;
        if (selectedFillColor != null && selectedFillColor.getAlpha() < 255) 
            alpha1=" fill-opacity=\"" + selectedFillColor.getAlpha() / 255.0 + "\"";

        return "stroke=\"" + getColorString(selectedColor) + "\"" + alpha + " stroke-width=\"" + (lineWidth * STROKE_FACTOR) + "\" " +
               "fill=\"" + getColorString(selectedFillColor) + "\"" + alpha1;
    }


    /**
     * Formats a colour as a six-digit hex string, ignoring alpha; null gives none. Or-ing in bit
     * 24 guarantees seven hex digits and dropping the first keeps leading zeros: blue becomes
     * 0x10000ff, giving #0000ff.
     */
    public static String getColorString(Color color)
    {
        if (color == null) return "none";

        String hexString = Integer.toHexString((color.getRGB() & 0xFFFFFF) | 0x1000000).substring(1);
        return "#" + hexString;
    }

    /**
     * Writes a defs element only when there is CSS or definition content; the CSS goes into a
     * style element wrapped in CDATA.
     */
    private void outputDefinition(Writer w) throws IOException
    {
        if (definition.length() > 0 || css.length() > 0) {

            w.write("<defs>");  
            if (css.length() > 0) {
                w.write("<style type=\"text/css\">\n<![CDATA[\n");
                w.write(css.toString());
                w.write("]]>\n</style>\n");
            }
            if (definition.length() > 0)
                w.write(definition.toString());
            w.write("</defs>\n");
        }
    }

    /**
     * Flushes the last style run so its wrapper is in the buffer before writing. Outside
     * layers-only mode the background colour rectangle and background image come first, beneath
     * everything drawn.
     */
    private void outputSVGDrawing(Writer w) throws IOException
    {
        checkStyleGroup(null, null);
        if (!layersOnly) {
            if (backGround != null) {
                w.write("<rect width=\"" + width + "\" height=\"" + height +
                        "\" x=\"0\" y=\"0\" stroke=\"none\" fill=\"" + getColorString(backGround) + "\"/>\n");
            } 
            if (bgImageUrl != null) {
                w.write("<image x=\"0\" y=\"0\" width=\"" + width + "\" height=\"" + height +"\" " +
                        "xlink:href=\"" + bgImageUrl + "\" />\n");
            }
        }

        if (svgDrawing.length() > 0)
            w.write(svgDrawing.toString());
    }
    
    /**
     * Copies a resource beside this class into the output byte by byte. Reading stops at end of
     * stream and also at a zero byte; a missing resource yields a null stream whose use throws,
     * and every failure is logged without stopping the output.
     */
    private void insertFile(Writer w, String filename)
    {
        InputStream in = SVGMap.class.getResourceAsStream(filename);
        try {
            int s = in.read();
            while (s > 0) {
                w.write(s);
                s = in.read();
            }
        } catch (Exception e) {
            log.severe("Could not open file " + filename);
            log.log(Level.SEVERE, e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Quotes each selectable theme name for the script's array literal: roads and parks give
     * "roads","parks". With none it returns 0, which new Array(0) turns into an empty array.
     */
    private String getSelectableThemeList()
    {
        if(selectableThemeList.size() == 0)
            return "0";
        StringBuffer buf = new StringBuffer(200);
        for(int i=0; i<selectableThemeList.size(); i++){
            if(i==0)
                buf.append("\"" + (String)selectableThemeList.get(i) + "\"");
            else
                buf.append(",\"" + (String)selectableThemeList.get(i) + "\"");
        }
        return buf.toString();
    }

    public int getZoomLevels()
    {
        return this.zoomLevels;
    }

    public RectArray[] getCoverLists()
    {
        return coverLists;
    }

    public RectArray getCoverList(int idx)
    {
        return coverLists[idx];
    }

    /**
     * Reserves a rectangle given at scale 1 in every level's cover list, scaled by that level's
     * magnification: at scale 4, (10,10,5,5) becomes (40,40,20,20).
     */
    public void insertIntoCoverList(double x, double y, double w, double h)
    {
        for (int i=0; i<zoomLevels; i++){
            double lz = this.scaleTable[i];    //Compute DEVICE coordinates
            coverLists[i].insert(x*lz, y*lz, w*lz, h*lz);
        }
    }

    /**
     * Negative indices, used for drawing outside any zoom level, report scale 1.
     */
    public double getScale(int idx)
    {
        if (idx < 0) return 1.0;
        else return scaleTable[idx];
    }

    public boolean isTiny(){
        return this.isTiny;
    }

    /**
     * Sets the current click handler and registers it for numbering as addTheme does; null clears
     * the handler without registering anything.
     */
    public void setOnClick(String action) 
    {
        if(action != null)
            themeOnClickList.add(action);
        themeOnClick = action;
    }

    /**
     * Same pattern for the move, over and out handlers.
     */
    public void setOnMouseMove(String action) 
    {
        if(action != null)
            themeOnMouseMoveList.add(action);
        themeOnMouseMove = action;
    }

    public void setOnMouseOver(String action) 
    {
        if(action != null)
            themeOnMouseOverList.add(action);
        themeOnMouseOver = action;
    }

    public void setOnMouseOut(String action) 
    {
        if(action != null)
            themeOnMouseOutList.add(action);
        themeOnMouseOut = action;
    }

    public boolean renderLayersOnly() 
    {
        return layersOnly;
    }

    public double getZoomFactor() 
    {
        return zoomFactor;
    }

    /**
     * Draws each rectangle of one level's cover list as an unfilled black outline in the drawing.
     */
    private void outputCoverList(int idx)
    {
        RectArray rArray = coverLists[idx];
        for(int i=0; i<rArray.size(); i++){
            Rectangle2D rec = rArray.elementAt(i);
            double x1 = rec.getMinX();
            double x2 = rec.getMaxX();
            double y1 = rec.getMinY();
            double y2 = rec.getMaxY();
            
            svgDrawing.append("<path fill=\"none\" stroke=\"black\" d=\"M" +
                            x1  + "," + y1 + " L" + x2 + "," + y1 + " L" +  x2 + "," +
                            y2 + " L" + x1  + "," + y2 + " L" + x1 + "," + y1 + "\" />\n");
        }
    }
}
