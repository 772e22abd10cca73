/*
 * Edits a dot density style: dot width, height and unit in one parameter panel and a marker style
 * name in another, each shown as an option panel in the attribute panel from the parent editor.
 * setStyle copies a style's model into the panels, and getCurrentStyleObject builds a fresh
 * DotDensityStyle back from them. updateDB writes that style's definition to the database through
 * Methods, inserting it when isDBstyle reports it absent and updating it otherwise. The data
 * source name and its style cache are set by setStyle or setDataSource and are shared by these
 * steps.
 */
package oracle.mapviewer.builder.style.advanced.dotdensity;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.DotDensityStyle;

public class DotDensityEditor extends AdvancedStyleEditor 
                              implements StyleEditor {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * The style last shown or built; getCurrentStyleObject and updateDB replace it.
     */
    DotDensityStyle style = null;
    /**
     * Data source name, split by Util.breakDownDataSrc; its second part is passed on as the user
     * name to the marker style name panel and to the style manager.
     */
    String dataSource = null;
    AllStyleTable styleTable = null;
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;
   
    private AttributePanel optionsPanel = null;
    /**
     * "Dot Size" is the key jbInit uses to select this option panel at start, while setText later
     * gives it localized visible text.
     */
    private LabelOptionPanel dsOpPanel = 
        new LabelOptionPanel("Dot Size");
    private LabelOptionPanel msOpPanel =
        new LabelOptionPanel("Marker Style");
    private DotDensitySizeParameterPanel ddsizePanel = 
        new DotDensitySizeParameterPanel();
    private DotDensityMarkerParameterPanel ddmarkerPanel = 
        new DotDensityMarkerParameterPanel();
    
    /**
     * Hands the style manager to the marker style name panel before the layout is built; a layout
     * failure is only printed, leaving the editor partly built.
     */
    public DotDensityEditor(StyleManager stymgr) {
        styleMgr = stymgr;
        
        ddmarkerPanel.getStyleNamePanel().setStyleManager(stymgr);
        
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        optionsPanel = getAttributePanel();
        dsOpPanel.setText(MessagesBundle.getMessage("Dot_size"));
        dsOpPanel.addParameterPanel(ddsizePanel);
        optionsPanel.addOptionPanel(dsOpPanel);
                
        msOpPanel.setText(MessagesBundle.getMessage("Marker_style"));
        msOpPanel.addParameterPanel(ddmarkerPanel);
        optionsPanel.addOptionPanel(msOpPanel);
        
        // Selects the dot size panel and shows its parameters, so the editor opens on dot size.
        optionsPanel.getOptionsPanel().selectOptionPanel("Dot Size");
        optionsPanel.setParameterPanel(dsOpPanel.getParameterPanel());
    }
    
    /**
     * A null listener is ignored; otherwise it is registered on both option panels, both parameter
     * panels and the parent editor, so an edit in any of them reaches it.
     */
    public void addChangeListener(ChangeListener c) {
        if(c == null) return;
        
        dsOpPanel.addChangeListener(c);
        msOpPanel.addChangeListener(c);
        ddsizePanel.addChangeListener(c);
        ddmarkerPanel.addChangeListener(c);
        
        super.addChangeListener(c);
    }
    
    public void removeChangeListeners() {
        dsOpPanel.removeChangeListeners();
        msOpPanel.removeChangeListeners();
        ddsizePanel.removeChangeListeners();
        ddmarkerPanel.removeChangeListeners();
        
        super.removeChangeListeners();
    }
    
    /**
     * Starts with a default name and description and keeps the name editable, since the style is
     * not stored yet.
     */
    public void beginNewStyle() {
        style = new DotDensityStyle();

        setStyleName("V.New_DotDensity_Style");
        setStyleDescription("a Dot Density Style");
        setEditable(true);
        setStyleNameEditable(true);
    }
    
    /**
     * Looks the style up by name in the data source's style cache. If the lookup throws, the error
     * is printed and the editor keeps its previous style and data source. On success the name is
     * locked, since the style already exists.
     */
    public void setStyle(String dataSrc, String styleName) {
        DotDensityStyle _style = null;

        if(dataSrc != null) {
            String[] info = Util.breakDownDataSrc(dataSrc);
            ddmarkerPanel.getStyleNamePanel().setUserName(info[1]);
        }

        try {
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();

            _style = (DotDensityStyle)sc.get(styleName);

            styleCache = sc;
            dataSource = dataSrc;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        setStyle(styleName, _style);
        
        setStyleNameEditable(false);
    }
    
    /**
     * Saves the modified flag first and restores it at the end, so loading values into the panels
     * does not count as a user edit. A null style only sets the name and clears the description;
     * the panels keep their earlier values.
     */
    public void setStyle(String name, Style sty) {
        boolean oldvalue = super.isModified();
        
        style = (DotDensityStyle)sty;

        setStyleName(name);

        if (sty != null) {
            StyleModel model = style.getModel();
            if (model != null && model.getDescription() != null) {
                setStyleDescription(model.getDescription());
            } else {
                setStyleDescription("");
            }
        } else {
            setStyleDescription("");
        }
        
        if (sty != null) {
            DotDensityStyleModel model = (DotDensityStyleModel)sty.getModel();
            ddsizePanel.setDotWidth((float)model.getDoubleDotWidth());
            ddsizePanel.setDotHeight((float)model.getDoubleDotHeight());
            ddsizePanel.setDotUnit(model.getDotUnit());
            
            ddmarkerPanel.getStyleNamePanel().setStyleName(model.getMarkerStyleName());
        }
        
        setModified(oldvalue);
    }
    
    /**
     * Builds a new style from the panel values rather than editing the one shown. A non-blank
     * marker name is trimmed and resolved against the data source's style cache; a failure there
     * is printed and the style is still returned.
     */
    public Style getCurrentStyleObject() {
        style = new DotDensityStyle();
        
        DotDensityStyleModel model = (DotDensityStyleModel)style.getModel();
        
        model.setDotWidth(ddsizePanel.getDotWidth());
        model.setDotHeight(ddsizePanel.getDotHeight());
        model.setDotUnit(ddsizePanel.getDotUnit());
        
        String styname = ddmarkerPanel.getStyleNamePanel().getStyleName();
        if(styname != null && styname.trim().length() > 0) {
            model.setMarkerStyleName(styname.trim());
            try {
                DataSourceI ds = DSManager.get(dataSource);
                StyleCache sc = ds.getStyleCache();
                style.resolveStyles(sc, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        
        // A style already stored in the database is reported to the style manager as being edited.
        if ((styleCache != null) && (dataSource != null) && (isDBstyle())) {
            if (style != null) {
        		String[] info = Util.breakDownDataSrc(dataSource);
                
        		if (styleMgr != null) {
        		    styleMgr.styleOnEdit(info[1], getStyleName(), (Style)style);
        		}
        	}
        }
        
        model.setName(getStyleName());
        
        return (Style)style;
    }
    
    /**
     * Counts as modified when the parent editor or either parameter panel reports a change.
     */
    public boolean isModified() {
        if((!super.isModified()) &&
           (!ddsizePanel.isModified()) &&
           (!ddmarkerPanel.isModified())
          ) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Sets the flag on the parent editor and both parameter panels, so isModified afterwards
     * returns exactly this value.
     */
    public void setModified(boolean v) {
        super.setModified(v);
        ddsizePanel.setModified(v);
        ddmarkerPanel.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener) {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener) {
    }
    
    /**
     * Returns null with a logged warning when there is no data source, no style definition or a
     * blank name. The name is trimmed and upper-cased before writing, so "my_dots" is stored as
     * "MY_DOTS". On success the modified flag clears, the upper-cased name is shown and the style
     * is returned; on failure null is returned.
     */
    public oracle.sdovis.style.Style updateDB() {
        if(dataSource == null) {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }

        style = (DotDensityStyle)getCurrentStyleObject();
        if(style == null) {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }
        String definition = style.getDefinition();
        if(definition == null) {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = isDBstyle();
        String styname = getStyleName().trim().toUpperCase();
        if (styname == null || styname.length() < 1) {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(dataSource);
        if (!isDBstyle) // doesn't exist yet in DB
        {
            update = Methods.insertStyle(dataSource, styname, "ADVANCED", desc,
                                         definition, null);
            if (update)
            {
                // Once inserted, the name is the stored style's key, so it can no longer be
                // edited.
                setStyleNameEditable(false);
            }
        }
        else // simple redefinition
        {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc,
                                         definition, null);
            // Only an update of an existing style is reported to the style manager.
            if (update && styleMgr != null) {
                styleMgr.updateStyle(info[1], styname, (Style)style);
            }
        }

        if (update) {
            setModified(false);
            setStyleName(styname);
            log.info("Write of " + styname + " definition was successful.");
            return (Style)style;
        } else {
            log.info("Write of " + styname + " definition was not successful.");
            return null;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Checks if the data source is valid and sets the internal style cache
     * to the one from the retrieved data source. If the data source 
     * is invalid or could not be retrieved, the internal style cache
     * is set to null.
     */
    public void setDataSource(String dataSrc) {
        dataSource = dataSrc;

        if (dataSource != null) {
            try {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();
            } catch (Exception ex) {
                styleCache = null;
            }
            
            // The user name is passed to the marker panel even when the cache lookup failed.
            String[] info = Util.breakDownDataSrc(dataSource);
            ddmarkerPanel.getStyleNamePanel().setUserName(info[1]);
        }
    }
}
