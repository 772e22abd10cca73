/*
 * Edits an advanced collection style, which is an ordered list of member style names, each with an
 * optional shape type. The editor places one CollectionStyleParameterPanel inside the inherited
 * attribute panel. setStyle loads a style from a data source's StyleCache into that panel.
 * getCurrentStyleObject rebuilds a new CollectionStyle from the panel's table and resolves its
 * members against the cache. updateDB writes the style's definition as an insert or an update. The
 * data source must be set, through setStyle(String, String) or setDataSource, before building or
 * saving gives a result. The modified state combines the editor's own flag with the panel's flag.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.CollectionStyle;

public class CollectionStyleEditor extends AdvancedStyleEditor implements StyleEditor {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Holds the style last loaded or built. Each call to getCurrentStyleObject replaces it.
     */
    CollectionStyle style = null;
    String dataSource = null;
    int selectedRow = -1;
    private EditorMouseMotionListener mouseListener = null;
    /**
     * Set only when the data source lookup succeeds. It must be non-null for the style manager to
     * be told about an edit.
     */
    private StyleCache styleCache = null;

    private StyleManager styleMgr = null;
    private AttributePanel optionsPanel = null;

    /**
     * The "Collection Styles" key must equal the string later passed to selectOptionPanel in
     * jbInit.
     */
    private LabelOptionPanel csOpPanel = new LabelOptionPanel("Collection Styles");
    private CollectionStyleParameterPanel csPanel = new CollectionStyleParameterPanel();

    public CollectionStyleEditor(StyleManager stymgr) {
        super();
        styleMgr = stymgr;

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: the parameter panel goes into the option panel, the option panel is
     * registered, and only then can it be selected by its key and its parameter panel be shown.
     */
    private void jbInit() throws Exception {
        optionsPanel = this.getAttributePanel();

        csOpPanel.setText(MessagesBundle.getMessage("Collection_styles"));
        csOpPanel.addParameterPanel(csPanel);

        optionsPanel.addOptionPanel(csOpPanel);

        optionsPanel.getOptionsPanel().selectOptionPanel("Collection Styles");
        optionsPanel.setParameterPanel(csOpPanel.getParameterPanel());
    }

    /**
     * The listener is attached to both inner panels and to the superclass, so edits in any of them
     * reach it. A null listener is ignored.
     */
    public void addChangeListener(javax.swing.event.ChangeListener c) {
        if (c == null)
            return;

        csOpPanel.addChangeListener(c);
        csPanel.addChangeListener(c);

        super.addChangeListener(c);
    }

    public void removeChangeListeners() {
        csOpPanel.removeChangeListeners();
        csPanel.removeChangeListeners();

        super.removeChangeListeners(); // remove its own ChangeListeners too
    }

    /**
     * A new, empty CollectionStyle is created with an editable placeholder name. The modified flag
     * is cleared so that the placeholder text does not count as a user edit.
     */
    public void beginNewStyle() {
        style = new CollectionStyle();
        setStyleName("V.New_CollectionStyle_Style");
        setStyleDescription("a Collection Style Style");
        setEditable(true);
        setStyleNameEditable(true);
        setModified(false);
    }

    /**
     * If the style is absent, the lookup throws, or the cached style is not a CollectionStyle (the
     * ClassCastException is caught), the method returns early and the previous data source stays
     * in place.
     */
    public void setStyle(String dataSrc, String styleName) {
        CollectionStyle _style = null;
        try {
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (CollectionStyle) sc.get(styleName);
            if (_style == null)
                return;
            styleCache = sc;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        dataSource = dataSrc;

        // The second element of the split data source name is passed to the panel as the user
        // name.
        String[] info = Util.breakDownDataSrc(dataSource);

        csPanel.setUserName(info[1]);
        csPanel.setStyleManager(styleMgr);

        setStyle(styleName, _style);
    }

    /**
     * The modified flag is saved first and restored at the end, because loading rows fires table
     * events that mark the panel as modified. Restoring it sets both the editor and the panel back
     * to the editor's earlier value.
     */
    public void setStyle(String name, Style sty) {
        boolean oldvalue = super.isModified();

        setStyleName(name);
        setStyleNameEditable(false);

        style = (CollectionStyle) sty;
        CollectionStyleModel model = (CollectionStyleModel) style.getModel();

        setStyleDescription(model.getDescription());

        csPanel.setStyle(sty);

        setModified(oldvalue);
    }

    /**
     * The style is rebuilt from the table on every call, so edits made since loading are included.
     * Any failure while looking up the data source or resolving member styles is printed, and the
     * unresolved style is still returned.
     */
    public Style getCurrentStyleObject() {
        style = (CollectionStyle) csPanel.getCollectionStyle();

        try {
            DataSourceI ds = DSManager.get(dataSource);
            StyleCache sc = ds.getStyleCache();

            style.resolveStyles(sc, null);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        // The style manager hears about the in-progress edit only for styles already stored in the
        // database, and only when both the cache and the data source are known.
        if (styleCache != null && dataSource != null && isDBstyle() && style != null) {
            String[] info = Util.breakDownDataSrc(dataSource);

            if (styleMgr != null) {
                styleMgr.styleOnEdit(info[1], getStyleName(), style);
            }
        }

        // The freshly built style has no name until the editor's current name is copied onto its
        // model here.
        StyleModel model = style.getModel();

        model.setName(getStyleName());

        return style;
    }

    /**
     * Returns true if either the editor's own fields or the member table have changed.
     */
    public boolean isModified() {
        if (super.isModified() == false && csPanel.isModified() == false)
            return false;
        else
            return true;
    }

    /**
     * Sets both flags so that later isModified calls agree with v.
     */
    public void setModified(boolean v) {
        super.setModified(v);

        csPanel.setModified(v);
    }

    // implements StyleEditor interface
    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }

    /**
     * Writes to the database in four steps: build the style, take its definition, normalise the
     * name, then insert or update. Each missing piece logs a warning and returns null without
     * writing anything.
     */
    public Style updateDB() {
        if (dataSource == null) {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }

        style = (CollectionStyle) getCurrentStyleObject();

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
        // For example, " v.my_coll " becomes "V.MY_COLL". After a successful write, this form
        // replaces the displayed name.
        String styname = getStyleName().trim().toUpperCase();

        if (styname == null || styname.length() < 1) {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;

        String[] info = Util.breakDownDataSrc(dataSource);

        // A style not yet stored is inserted, and its name is then locked. A stored style is
        // updated, and the style manager's copy is refreshed under the user name taken from the
        // data source.
        if (!isDBstyle) {
            update = Methods.insertStyle(dataSource, styname, "ADVANCED", desc, definition, null);

            if (update) {
                setStyleNameEditable(false);
            }
        } else {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc, definition, null);
            if (update) {
                if (styleMgr != null) {
                    styleMgr.updateStyle(info[1], styname, style);
                }
            }
        }

        // Only a successful write clears the modified flags. A failed write returns null and keeps
        // them.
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

    /**
     * A null name clears the data source and leaves the panel untouched. If the lookup fails, the
     * cache becomes null, which stops the style manager from being told about edits, but the panel
     * still receives the user and manager.
     */
    public void setDataSource(String dataSrc) {
        dataSource = dataSrc;

        if (dataSource == null)
            return;

        try {
            DataSourceI ds = DSManager.get(dataSource);
            styleCache = ds.getStyleCache();
        } catch (Exception ex) {
            styleCache = null;
        }

        String[] info = Util.breakDownDataSrc(dataSource);
        csPanel.setUserName(info[1]);
        csPanel.setStyleManager(styleMgr);
    }
} // CollectionStyleEditor
