/*
 * Hosts the bucketing editor for a bucket style. A BucketTypeOptionPanel and its
 * BucketingParameterPanel sit in the inherited attribute panel, and the editor keeps the style,
 * its data source name, that data source's style cache and a StyleManager. A style arrives either
 * through a begin*BucketStyle method, which builds a one-bucket default, or through setStyle,
 * which loads it by name from the data source's cache. Both paths hand the style to the bucketing
 * panel and then lock the type radio buttons to the matching type. getCurrentStyleObject rebuilds
 * a BucketStyle from the panel's bucket series, and updateDB writes its definition to the
 * database, inserting or updating depending on isDBstyle.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleTable;
import oracle.sdovis.stylex.BucketStyle;

/**
 * Swing based bucket style creator
 *
 *
 *
 */
public class BucketStyleEditor extends AdvancedStyleEditor implements StyleEditor {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Data source name used to find the style cache and passed to the bucketing panel. Only
     * setDataSource or a successful setStyle(String, String) assigns it.
     */
    private String dataSource = null;
    private StyleTable styleTable = null;
    private BucketStyle style = null;

    /**
     * Style cache of that data source. It stays null until one is found, and getCurrentStyleObject
     * uses it only when it is non-null.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;

    private AttributePanel optionsPanel = null;
    /**
     * The name "Buckets" is also the key passed to selectOptionPanel in jbInit, so the two must
     * match.
     */
    private BucketTypeOptionPanel bucketOpPanel = new BucketTypeOptionPanel("Buckets");
    private BucketingParameterPanel bucketingPanel1 = null;

    /**
     * Constructor.
     * @param stymgr
     */
    public BucketStyleEditor(StyleManager stymgr) {
        styleMgr = stymgr;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        optionsPanel = this.getAttributePanel();
        // The bucketing panel is the option panel's own parameter panel, cast to
        // BucketingParameterPanel, so the editor and the option panel work on one instance.
        bucketingPanel1 = (BucketingParameterPanel) bucketOpPanel.getParameterPanel();
        bucketingPanel1.setStyleManager(styleMgr);

        optionsPanel.addOptionPanel(bucketOpPanel);
        optionsPanel.getOptionsPanel().selectOptionPanel("Buckets");
        optionsPanel.setParameterPanel(bucketOpPanel.getParameterPanel());
    }

    /**
     * Adds a change event listener to the current style editor.
     * @param c a change event lister
     */
    public void addChangeListener(ChangeListener c) {
        // Null is ignored. Otherwise the listener goes to the option panel, the bucketing panel
        // and the base editor, so a change in any of them is reported.
        if (c == null) {
            return;
        }
        bucketOpPanel.addChangeListener(c);
        bucketingPanel1.addChangeListener(c);
        super.addChangeListener(c);
    }

    /**
     * Removes all changeevent listers assciated with the current style editor.
     */
    public void removeChangeListeners() {
        bucketOpPanel.removeChangeListeners();
        bucketingPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * Clears the StyleEditor contents so a new bucket style might be defined.
     */
    public void beginNewStyle() {
        String description = "a bucket style";
    }

    /**
     * Clears the StyleEditor contents so a new ranged bucket style might be
     * defined.
     */
    public void beginRangedBucketStyle() {
        setStyleName("V.New_RangedBucket_Style");

        String description = "a ranged bucket style";
        setStyleDescription(description);

        // A fresh style replaces the current one. Its series gets scheme 1 and one ranged bucket
        // named "0" covering 0.0 to 100.0, drawn with style C.RED.
        style = new BucketStyle();

        BucketSeries bktseries = ((BucketStyleModel) style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
        rb.setRenderStyleName("C.RED");
        bktseries.add(rb);

        // The bucketing panel is loaded first because setBucketType reads the bucket kind back
        // from it to lock the type radio buttons.
        bucketingPanel1.setStyle(style, dataSource);
        setBucketType();
    }

    /**
     * Clears the StyleEditor contents so a new equal range bucket style might be
     * defined.
     */
    public void beginEqualBucketStyle() {
        setStyleName("V.New_EqualBucket_Style");

        String description = "an equal range bucket style";
        setStyleDescription(description);

        style = new BucketStyle();

        BucketSeries bktseries = ((BucketStyleModel) style.getModel()).getBucketSeries();
        // One equal range bucket is generated over 0.0 to 100.0, given C.RED, and the series is
        // switched to scheme 2.
        bktseries.setupEqualRangedBuckets(0.0, 100.0, 1);
        bktseries.getBucket(0).setRenderStyleName("C.RED");
        bktseries.setScheme(2);

        bucketingPanel1.setStyle(style, dataSource);
        // Set after setStyle so that the equal range bounds match the generated bucket.
        bucketingPanel1.getEqualRangePanel().setLowestValue(0.0);
        bucketingPanel1.getEqualRangePanel().setHighestValue(100.0);
        setBucketType();
    }

    /**
     * Clears the StyleEditor contents so a new collection bucket style might be
     * defined.
     */
    public void beginCollectionBucketStyle() {
        setStyleName("V.New_CollectionBucket_Style");

        String description = "a collection bucket style";
        setStyleDescription(description);

        style = new BucketStyle();

        BucketSeries bktseries = ((BucketStyleModel) style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        // The single collection bucket "0" holds one value field, "col1", and is drawn with C.RED.
        ArrayList al = new ArrayList();
        al.add(new Field("col1"));
        CollectionBucket cb = new CollectionBucket("0", al);
        cb.setRenderStyleName("C.RED");
        bktseries.add(cb);

        bucketingPanel1.setStyle(style, dataSource);
        setBucketType();
    }

    /**
     * Edit an existing bucket style.
     * @param dataSrc a data source string
     * @param styleName a bucket style name in a displayable format
     */
    public void setStyle(String dataSrc, String styleName) {
        BucketStyle _style = null;
        String description = null;

        try {
            // Any failure here is logged and ends the call with the editor's fields unchanged.
            // This includes a stored style of another type failing the cast.
            DataSourceI ds = DSManager.get(dataSrc);

            StyleCache sc = ds.getStyleCache();
            sc.remove(styleName); // to force reload from db
            _style = (BucketStyle) sc.get(styleName);
            // A missing style also returns early. The cache and data source are kept only once the
            // style is found.
            if (_style == null)
                return;
            styleCache = sc;
            dataSource = dataSrc;
        } catch (Exception ex) {
            log.warning("Error in setStyle: cannot load style " + styleName + ": " + ex);
            ex.printStackTrace();
            return;
        }

        setStyle(styleName, _style);

        setStyleNameEditable(false);
    }

    /**
     * Edit an existing bucket style.
     * @param name a bucket style name
     * @param sty a BucketStyle Object
     */
    public void setStyle(String name, Style sty) {
        // The cast requires a BucketStyle. The name is uppercased, so "my_bkt" becomes "MY_BKT",
        // and a missing model or description gives an empty description.
        style = (BucketStyle) sty;
        setStyleName(name.toUpperCase());
        StyleModel model = style.getModel();

        if (model != null) {
            if (model.getDescription() != null) {
                setStyleDescription(model.getDescription());
            } else {
                setStyleDescription("");
            }
        } else {
            setStyleDescription("");
        }

        // Uses the current dataSource, which stays null if no data source was set.
        bucketingPanel1.setStyle(style, dataSource);

        setBucketType();
    }

    private void setBucketType() {
        // Checks equal range first, then ranged, then collection. If none matches, the radio
        // buttons are left as they are.
        if (bucketingPanel1.isEqualRangeBuckets())
            bucketOpPanel.setAsEqualInterval();
        else if (bucketingPanel1.isRangedBuckets())
            bucketOpPanel.setAsRangedInterval();
        else if (bucketingPanel1.isCollectionBuckets())
            bucketOpPanel.setAsCollection();
    }

    public Style getCurrentStyleObject() {
        // Each call builds a new BucketStyle from the panel's series and replaces the stored
        // style. It returns null when the panel has no series.
        BucketSeries bktseries = bucketingPanel1.getBucketSeries();
        if (bktseries == null)
            return null;
        style = new BucketStyle(bktseries);

        // For a style already in the database, the StyleManager is told of the edit under the
        // second part of the broken-down data source name. For a new style, referenced styles are
        // resolved against the cache instead. With no cache, neither happens.
        if (styleCache != null && dataSource != null && isDBstyle() == true) {
            if (style != null) {
                String[] info = Util.breakDownDataSrc(dataSource);
                if (styleMgr != null) {
                    styleMgr.styleOnEdit(info[1], getStyleName().toUpperCase(), style);
                }
            }
        } else {
            if (!isDBstyle() && styleCache != null) {
                style.resolveStyles(styleCache, null);
            }

        }
        // The model name is the editor's name as typed, not uppercased the way updateDB uppercases
        // it.
        StyleModel model = style.getModel();
        model.setName(getStyleName());
        return style;
    }

    /**
     * Check if any component is modified
     * @return true - if any one of the gui components is modified.
     */
    public boolean isModified() {
        if (!super.isModified() && !bucketingPanel1.isModified()) {
            return false;
        }
        return true;
    }

    public void setModified(boolean v) {
        super.setModified(v);
        bucketingPanel1.setModified(v);
    }

    /**
     * Add a StyleChangeListener.
     * @param listener a StyleChangeListener.
     */
    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    /**
     * Delete a StyleChangeListener.
     * @param listener a StyleChangeListener.
     */
    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }

    /**
     * Inserts or updates a style in the database. The newly updated or created
     * style will also update the MapViewer DSManager with a new or updated style
     * object.
     * @return an Object representing the newly created or updated style.
     */
    public Style updateDB() {
        // Each failed precondition below logs a warning and returns null before anything is
        // written.
        if (dataSource == null) {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }

        this.style = (BucketStyle) this.getCurrentStyleObject();

        if (style == null) {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }

        String definition = style.getDefinition();
        if (definition == null) {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = isDBstyle();
        // The name is trimmed and uppercased, so " my bkt " becomes "MY BKT", and an empty result
        // stops the write.
        String styname = this.getStyleName().trim().toUpperCase();

        if (styname == null || styname.length() < 1) {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;

        String[] info = Util.breakDownDataSrc(dataSource);

        // A style not yet in the database is inserted as type ADVANCED and its name is locked. An
        // existing style is updated, and the StyleManager is given the new object.
        if (isDBstyle != true) {
            update = Methods.insertStyle(dataSource, styname, "ADVANCED", desc, definition, null);
            if (update) {
                this.setStyleNameEditable(false);
            }
        } else {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc, definition, null);
            if (update) {
                if (styleMgr != null) {
                    styleMgr.updateStyle(info[1], styname, style);
                }

            }
        }

        // On success the modified flags are cleared and the normalized name is shown, so the
        // editor matches what was stored.
        if (update) {
            setModified(false);
            setStyleName(styname);

            log.info("Write of " + styname + " definition was successful.");
            return style;
        } else {
            log.info("Write of " + styname + " definition was not successful.");
            return null;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSrc) {
        dataSource = dataSrc;
        // A null argument clears dataSource but leaves styleCache as it was. A lookup failure sets
        // the cache to null.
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
