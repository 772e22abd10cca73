/*
 * Edits a variable pie chart style through two option panels held in the editor's attribute panel:
 * a pie panel for slices, start radius, increment and radius unit, and a bucket panel whose
 * bucketing parameter panel holds the bucket series. A style enters the editor either from a data
 * source's style cache through setStyle(dataSrc, styleName) or as a new default from
 * beginRangedBucketVarPieChartStyle. Both paths push the style into the panels and then sync the
 * bucket type option with the bucketing panel. getCurrentStyleObject builds a fresh style from the
 * panel values, and updateDB calls it before inserting or updating the stored definition. The
 * dataSource and styleCache fields are shared state, set by setStyle or setDataSource and read by
 * both save paths.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.awt.Color;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 * Variable piechart style editor
 *
 */
public class VariablePieChartEditor extends AdvancedStyleEditor implements StyleEditor {

    /**
     * Holds the style last loaded or rebuilt; getCurrentStyleObject and updateDB overwrite it on
     * each call.
     */
    VariablePieChartStyle style = null;
    String dataSource = null;
    int selectedRow = -1;

    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;
    private AttributePanel optionsPanel = null;
    /**
     * "Piechart" is the name jbInit later passes to selectOptionPanel, so the two strings must
     * stay equal.
     */
    private LabelOptionPanel piechartOpPanel = new LabelOptionPanel("Piechart");
    private VariablePieChartParameterPanel piePanel = new VariablePieChartParameterPanel();
    private BucketTypeOptionPanel bucketOpPanel = new BucketTypeOptionPanel("Buckets");
    private BucketingParameterPanel bucketingPanel1 = null;

    public VariablePieChartEditor(StyleManager stymgr) {

        styleMgr = stymgr;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        optionsPanel = getAttributePanel();
        // The bucketing panel belongs to bucketOpPanel and is not built here; it gets the style
        // manager before any style is loaded into it.
        bucketingPanel1 = (BucketingParameterPanel) bucketOpPanel
                .getParameterPanel();
        bucketingPanel1.setStyleManager(styleMgr);

        // add piechart option
        piechartOpPanel.setText(MessagesBundle
                .getMessage("Label_pie_variable"));
        piechartOpPanel.addParameterPanel(piePanel);
        optionsPanel.addOptionPanel(piechartOpPanel);
        
        optionsPanel.addOptionPanel(bucketOpPanel);
        // Selects the pie option first and shows its parameter panel, so the editor opens on the
        // slice settings.
        optionsPanel.getOptionsPanel().selectOptionPanel("Piechart");

        optionsPanel.setParameterPanel(piechartOpPanel
                .getParameterPanel());
    }

    public void addChangeListener(ChangeListener c) {

        // A null listener is ignored; any other listener is added to all four panels and the base
        // editor, so an edit in any panel reaches it.
        if (c == null)
            return;
        piechartOpPanel.addChangeListener(c);
        piePanel.addChangeListener(c);
        bucketOpPanel.addChangeListener(c);
        bucketingPanel1.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners() {
        
        piechartOpPanel.removeChangeListeners();
        piePanel.removeChangeListeners();
        bucketOpPanel.removeChangeListeners();
        bucketingPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }

    public void beginNewStyle() {

        // no implementation
    }

    public void beginRangedBucketVarPieChartStyle() {

        // The placeholder name stays editable because the style is not stored yet.
        setStyleName("V.New_RangedVarPieChart_Style");
        String description = "a ranged variable pie chart style";
        setStyleDescription(description);
        style = new VariablePieChartStyle();

        VariablePieChartStyleModel model = (VariablePieChartStyleModel) style.getModel();
        // New styles start with radius 5 and grow by 4 per bucket step.
        model.setStartRadius(5);
        model.setIncrement(4);

        // One red slice is added so the style starts with at least one slice;
        // getCurrentStyleObject returns null when the pie panel reports none.
        PieSliceInfo psi[] = new PieSliceInfo[1];
        psi[0] = new PieSliceInfo("slice1", Color.red); // default color
        model.setPieSlices(psi);

        BucketSeries bktseries = model.getBucketSeries();
        // Starts with a single ranged bucket labelled "0" that covers 0 to 100.
        bktseries.setScheme(1);
        RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
        bktseries.add(rb);

        setStyle(getStyleName(), style);
        // setStyle(name, style) turns name editing off, so it is turned back on after that call
        // for a new style.
        setStyleNameEditable(true);
        bucketingPanel1.setStyle(style, dataSource);
        setBucketType();
    }

    public void beginEqualBucketVarMarkerStyle() {

        
    }

    private void setBucketType() {

        // The checks run in the order equal, ranged, collection; if the bucketing panel matches
        // none, the option panel keeps its current type.
        if (bucketingPanel1.isEqualRangeBuckets()) {
            bucketOpPanel.setAsEqualInterval();
        } else if (bucketingPanel1.isRangedBuckets()) {
            bucketOpPanel.setAsRangedInterval();
        } else if (bucketingPanel1.isCollectionBuckets()) {
            bucketOpPanel.setAsCollection();
        }
    }

    public void setStyle(String dataSrc, String styleName) {

        VariablePieChartStyle _style = null;
        try {
            // If the lookup fails or the cache has no such style, the method returns and the
            // editor keeps its previous source, cache and style.
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (VariablePieChartStyle) sc.get(styleName);
            if (_style == null)
                return;
            styleCache = sc;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        dataSource = dataSrc;
        setStyle(styleName, _style);
        setBucketType();
    }

    public void setStyle(String name, Style sty) {

        // Saves the modified flag and restores it at the end, so loading a style into the panels
        // does not count as a user edit.
        boolean oldvalue = super.isModified();
        setStyleName(name);
        setStyleNameEditable(false);
        style = (VariablePieChartStyle) sty;

        StyleModel model = style.getModel();
        setStyleDescription(model.getDescription());

        // setup panels from style
        piePanel.setStyle(sty);
        bucketingPanel1.setStyle(style, dataSource);
        setModified(oldvalue);
    }

    public Style getCurrentStyleObject() {

        BucketSeries bktseries = bucketingPanel1.getBucketSeries();
        float startRadius = piePanel.getStartPieRadius();
        float increment = piePanel.getIncrement();
        PieSliceInfo[] psi = piePanel.getPieSliceInfo();
        if (psi == null) {
            System.out.println("At least one slice must be defined.");
            return null;
        }
        // Each call builds a new style from the panels. The constructor takes int values, so a
        // radius of 5.7 becomes 5; the model is then given the float values.
        style = new VariablePieChartStyle(bktseries, psi, (int) startRadius, (int) increment);

        VariablePieChartStyleModel model = (VariablePieChartStyleModel) style
                .getModel();
        model.setStartRadius(startRadius);
        model.setIncrement(increment);
        model.setRadiusUnit(piePanel.getRadiusUnit());

        // replace the style in style cache
        if (styleCache != null && dataSource != null && isDBstyle() && style != null) {
           String[] info = Util.breakDownDataSrc(dataSource);
           if (styleMgr != null) {
              styleMgr.styleOnEdit(info[1], getStyleName(), style);
           }
        }

        // The name is set on the model only after the style manager call.
        model.setName(getStyleName());
        return style;
    }

    public boolean isModified() {
        // The editor counts as modified when it or any of its four panels reports a change.
        if (super.isModified() || piechartOpPanel.isModified() || piePanel.isModified() ||
            bucketOpPanel.isModified() || bucketingPanel1.isModified()) {
            return true;
        }
        return false;
    }

    public void setModified(boolean v) {

        super.setModified(v);
        piechartOpPanel.setModified(v);
        piePanel.setModified(v);
        bucketOpPanel.setModified(v);
        bucketingPanel1.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener) {
        // do nothing
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
        // do nothing
    }

    public Style updateDB() {

        // update the style information in database

        if (dataSource == null) {
            System.out.println("Error in updateDB: data source name is null.");
            return null;
        }

        // Saving runs in this order: check the source, rebuild the style from the panels, get its
        // definition, check the name, then insert or update. Each failure prints a message and
        // returns null.
        style = (VariablePieChartStyle)getCurrentStyleObject();
        if (style == null) {
            System.out.println("Error in updateDB: current style is null.");
            return null;
        }

        String definition = style.getDefinition();
        if (definition == null) {
            System.out.println("Error in updateDB: style definition is null.");
            return null;
        }

        // check whether the current style is already stored in the database
        boolean isDBstyle = isDBstyle();
        // Stored names are trimmed and upper-cased, so " myStyle " is saved as "MYSTYLE".
        String styname = getStyleName().trim().toUpperCase();
        if (styname == null || styname.length() < 1) {
            System.out.println("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(dataSource);

        if (!isDBstyle) { // insert new DB style

            // A new style is inserted, and on success its name is locked because it is now stored.
            update = Methods.insertStyle(dataSource, styname, "ADVANCED",
                    desc, definition, null);
            if (update) {
                setStyleNameEditable(false);
            }
        } else { // update the style

            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc,
                    definition, null);
            // The style manager is told of the new style only after the database update succeeds.
            if (update && styleMgr != null) {
                styleMgr.updateStyle(info[1], styname, style);
            }
        }
        // On success the modified flags of the editor and all panels are cleared, and the editor
        // takes the upper-cased name.
        if (update) {

            setModified(false);
            setStyleName(styname);
            return style;
        }
        return null;
    }

    public String getDataSource() {

        return dataSource;
    }

    public void setDataSource(String dataSrc) {

        // If the cache lookup fails, styleCache becomes null, which skips the cache update in
        // getCurrentStyleObject; a null source leaves styleCache as it was.
        dataSource = dataSrc;
        if (dataSource != null) {
            try {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();
            } catch (Exception ex) {
                styleCache = null;
            }
        }
    }
}
