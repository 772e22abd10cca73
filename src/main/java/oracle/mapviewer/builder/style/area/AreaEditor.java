/*
 * Edits area styles: a StyleArea from a data source's style cache is shown in a fill-pattern
 * option panel and a border option panel, and a new StyleArea is rebuilt from those panels on
 * demand. setStyle and beginNewStyle fill the panels through updateEditorItems.
 * getCurrentStyleObject reads the panels back, and updateDB writes the result as an AREA
 * definition, inserting or updating according to isDBstyle. Change listeners and the modified flag
 * are spread over the two option panels and their three parameter panels, so all five must be
 * handled together. The second element returned by Util.breakDownDataSrc for dataSource is used as
 * the user name.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleTable;

public class AreaEditor extends SimpleStyleEditor  implements StyleEditor
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * The style currently shown. It is replaced by a fresh StyleArea on every
     * getCurrentStyleObject call.
     */
    StyleArea style = null;
    String dataSource = null;
    StyleTable styleTable = null;
    /**
     * Set by setStyle and setDataSource. A non-null value is one of the conditions for reporting
     * edits to the style manager.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;

    private AttributePanel optionsPanel = null;
    private AreaPatternOptionPanel areaptOpPanel = new AreaPatternOptionPanel("Area Pattern");
    private AreaBorderOptionPanel areabdOpPanel = new AreaBorderOptionPanel("Area Border");

    public AreaEditor(StyleManager stymgr)
    {
        styleMgr = stymgr;
        areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setStyleManager(stymgr);
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        optionsPanel = this.getAttributePanel();
        optionsPanel.addOptionPanel(areaptOpPanel);
        optionsPanel.addOptionPanel(areabdOpPanel);
        // Selection is by name, so this string must match the name passed when areaptOpPanel was
        // constructed. The editor opens on the fill pattern.
        optionsPanel.getOptionsPanel().selectOptionPanel("Area Pattern");
        optionsPanel.setParameterPanel(areaptOpPanel.getParameterPanel());
    }

    /**
     * The listener goes on every option and parameter panel, including the simple-line panel even
     * while the line-style panel is shown. A null listener is ignored.
     */
    public void addChangeListener(ChangeListener c)
    {
        if (c == null)
            return;

        areaptOpPanel.addChangeListener(c);
        areabdOpPanel.addChangeListener(c);

        areaptOpPanel.getAreaPatternParameterPanel().addChangeListener(c);
        areabdOpPanel.getAreaBorderParameterPanel().addChangeListener(c);
        areabdOpPanel.getSimpleLinePanel().addChangeListener(c);

        super.addChangeListener(c);
    }

    public void removeChangeListeners()
    {
        areaptOpPanel.removeChangeListeners();
        areabdOpPanel.removeChangeListeners();

        areaptOpPanel.getAreaPatternParameterPanel().removeChangeListeners();
        areabdOpPanel.getAreaBorderParameterPanel().removeChangeListeners();
        areabdOpPanel.getSimpleLinePanel().removeChangeListeners();

        super.removeChangeListeners();
    }

    public void beginNewStyle()
    {
        style = new StyleArea();
        // A new style starts with an editable name, whereas styles loaded through setStyle(String,
        // String) have their name locked.
        setStyleName("A.New_Area_Style");
        setStyleDescription("an Area Style");
        updateEditorItems();
        setEditable(true);
        setStyleNameEditable(true);
    }

    /**
     * If any lookup step throws, including the cast to StyleArea, the trace is printed and nothing
     * else changes. The exceptions are dataSource and the border user name, which are already set.
     * A null from the cache reaches setStyle, which clears the description and shows nothing new.
     */
    public void setStyle(String dataSrc, String styleName)
    {
        StyleArea _style = null;
        String description = null;

        dataSource = dataSrc;
        
        if (dataSource != null)
        {
            // info[1] is given to the border's style chooser as its user name.
            String[] info = Util.breakDownDataSrc(dataSource);
            areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setUserName(info[1]);
        }

        try
        {
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (StyleArea)sc.get(styleName);
            styleCache = sc;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        
        setStyle(styleName, (Style)_style);
        setStyleNameEditable(false);
    }

    public void setStyle(String name, Style sty)
    {
        style = (StyleArea)sty;
        // name must be non-null. It is upper-cased for display, and updateDB upper-cases it again
        // before writing.
        setStyleName(name.toUpperCase());
        if (style != null)
        {
            AreaStyleModel styleModel = (AreaStyleModel)style.getModel();
            String description = styleModel.getDescription();
            if (description != null)
            {
                setStyleDescription(description);
            }
            else
            {
                setStyleDescription("");
            }            
        }
        else
        {
            setStyleDescription("");
        }

        updateEditorItems();
    }

    private void updateEditorItems()
    {
        // Only the base editor's flag is captured. The setters below can mark panels modified, so
        // setModified(oldvalue) at the end resets all five panels to that value. With a null style
        // the method returns before touching anything.
        boolean oldvalue = super.isModified();
        
        if (style == null)
            return;
        
        AreaStyleModel styleModel = (AreaStyleModel)style.getModel();
        String lineSty = styleModel.getBorderStyleName();
        Color strokeC = styleModel.getBorderColor();
        float strokeWidth = styleModel.getBorderWidth();

        // The border source is chosen in order: a non-empty line-style name, then a colour with
        // width at least 1, otherwise no border. For example, an empty name with a colour set and
        // width 0.5 switches the border off.
        areabdOpPanel.hasBorder(true);
        if ((lineSty != null) && (lineSty.length() > 0))
        {
            areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setStyleName(lineSty);
        } 
        else if ((strokeC != null) && (strokeWidth >= 1))
        {
            areabdOpPanel.setBasicBorder();
            StrokeParameterPanel stpanel = areabdOpPanel.getSimpleLinePanel();
            stpanel.getStrokePanel().getColorPanel().setColor(strokeC);
            stpanel.getStrokePanel().setStrokeWidth(strokeWidth);
        }
        else
        {
            areabdOpPanel.hasBorder(false);
        }        

        // A null image clears any pattern left over from the previously shown style.
        if (styleModel.getFillPatternImage() != null)
        {
            areaptOpPanel.getAreaPatternParameterPanel().setRawImage(styleModel.getFillPatternImage());
        }
        else
        {
            areaptOpPanel.getAreaPatternParameterPanel().setRawImage(null);
        }

        setPreview(style);
        setModified(oldvalue);
    }


    /**
     * Builds a new StyleArea from the panels each time and stores it in the field, so properties
     * the panels do not cover take StyleArea's defaults.
     */
    public Style getCurrentStyleObject()
    {
        style = new StyleArea();

        String desc =  getStyleDescription().trim();
        AreaStyleModel styleModel = (AreaStyleModel)style.getModel();
        styleModel.setDescription(desc);

        // A simple border stores colour and width and clears the style name. A styled border
        // clears colour and width and stores the name. No border only sets the width to 0.
        if (areabdOpPanel.hasBorder())
        {
            if (areabdOpPanel.isBasicBorder())
            {
                StrokeParameterPanel stpanel = areabdOpPanel.getSimpleLinePanel();
                Color c = stpanel.getStrokePanel().getColorPanel().getColorWithOpacity();
                float w = stpanel.getStrokePanel().getStrokeWidth();
                styleModel.setBorderColor(c);
                styleModel.setBorderWidth(w);
                styleModel.setBorderStyleName(null);
            }
            else
            {
                styleModel.setBorderColor( null );
                styleModel.setBorderWidth(0);

                AreaBorderParameterPanel areaParam = areabdOpPanel.getAreaBorderParameterPanel();
                styleModel.setBorderStyleName(areaParam.getStyleNamePanel().getStyleName());

                // Resolving against the data source's cache links the border name to its line
                // style. If this fails, the trace is printed and the style is still returned with
                // the name set.
                try {
                    DataSourceI ds = DSManager.get(dataSource);
                    StyleCache sc = ds.getStyleCache();
                    style.resolveStyles(sc, null);
                    style.getBroderLineStyle();
                }
                catch (Exception e)
                {
                    e.printStackTrace(System.err);
                }
            }
        }
        else
        {
            styleModel.setBorderWidth(0);
        }

        // The model's area type is set to 2 only when a pattern image exists; otherwise it keeps
        // its default.
        if (areaptOpPanel.getAreaPatternParameterPanel().getRawImage() != null)
        {
            styleModel.setAreaStyleType(2);
            styleModel.setFillPatternImage(areaptOpPanel.getAreaPatternParameterPanel().getRawImage());
            style.createGraphicsObjects();
        }

        // The style manager is told of the edit only when the style is already in the database and
        // a source and cache are known.
        if ((styleCache != null) && (dataSource != null) && (isDBstyle()) && (style != null))
        {   
            String[] info = Util.breakDownDataSrc(dataSource);
            if (styleMgr != null)
                styleMgr.styleOnEdit(info[1], getStyleName(), style);
        }
        styleModel.setName(getStyleName());
        return style;
    }


    /**
     * Returns true if the base editor or any of the five option and parameter panels reports a
     * change.
     */
    public boolean isModified()
    {
        if (super.isModified() || areaptOpPanel.isModified() || areabdOpPanel.isModified()
            || areaptOpPanel.getAreaPatternParameterPanel().isModified()
            || areabdOpPanel.getAreaBorderParameterPanel().isModified()
            || areabdOpPanel.getSimpleLinePanel().isModified())
            return true;
        return false;
    }

    public void setModified(boolean v)
    {
        super.setModified(v);

        areaptOpPanel.setModified(v);
        areabdOpPanel.setModified(v);

        areaptOpPanel.getAreaPatternParameterPanel().setModified(v);
        areabdOpPanel.getAreaBorderParameterPanel().setModified(v);
        areabdOpPanel.getSimpleLinePanel().setModified(v);
    }
    
    /**
     * Does nothing.
     */
    public void addStyleChangeListener(StyleChangeListener listener)
    {
    }
    
    /**
    * Does nothing.
    */
    public void deleteStyleChangeListener(StyleChangeListener listener)
    {
    }

    /**
     * Returns null with a warning when there is no data source, no style, no definition or an
     * empty name. Otherwise it inserts a new AREA row or updates the existing one. On success it
     * clears every modified flag and returns the style; on failure it logs and returns null.
     */
    public Style updateDB() 
    {
        if (dataSource == null)
        {
            log.warning("Error in UpdateDB: data source name is null.");
            return null;
        }

        style = (StyleArea)getCurrentStyleObject();
        
        if (style == null)
        {
            log.warning("Error in UpdateDB: current style is null.");
            return null;
        }
        
        AreaStyleModel styleModel = (AreaStyleModel)style.getModel();
        String definition = style.getDefinition();
        
        if (definition == null)
        {
            log.warning("Error in UpdateDB: style definition is null.");
            return null;
        }
        
        boolean isDBstyle = isDBstyle();

        // The name is trimmed and upper-cased: " area_1 " becomes "AREA_1", which is both the name
        // written and the name shown afterwards.
        String styname = getStyleName().trim().toUpperCase();
        
        if ((styname == null) || (styname.length() < 1))
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }
        else
        {            
            String desc =  getStyleDescription().trim();
            boolean update = false;
            String[] info = Util.breakDownDataSrc(dataSource);

            if (!isDBstyle)
            {
                // After a successful insert the name is locked, just as for styles loaded from the
                // database.
                update = Methods.insertStyle(dataSource, styname, "AREA", desc, definition, styleModel.getFillPatternImage());
                if (update)
                    setStyleNameEditable(false);
            }
            else
            {
                update = Methods.updateStyle(dataSource, styname, "AREA", desc, definition, styleModel.getFillPatternImage());
                // Only updates refresh the style manager, which is keyed by the user-name part of
                // the source.
                if (update && (styleMgr != null))
                    styleMgr.updateStyle(info[1], styname, (Style)style);
            }
            if (update)
            {
                setModified(false);
                setStyleName(styname);
                log.info("Write of " + styname + " definition was successful.");
                return style;
            }
            else
            {
                log.info("Write of " + styname + " definition was not successful.");
            }
        }
    
        return null;
    }  

    public String getDataSource()
    {
        return dataSource;
    }

    /**
     * Unlike setStyle, this only refreshes the user name and the cache. A failed lookup sets
     * styleCache to null, which stops getCurrentStyleObject from notifying the manager. A null
     * source leaves the earlier cache in place.
     */
    public void setDataSource(String dataSrc)
    {
        dataSource = dataSrc;

        if (dataSource != null)
        {
            String[] info = Util.breakDownDataSrc(dataSource);        
            areabdOpPanel.getAreaBorderParameterPanel().getStyleNamePanel().setUserName(info[1]);
            try
            {
                DataSourceI ds = DSManager.get(dataSource);
                styleCache = ds.getStyleCache();             
            }
            catch (Exception ex)
            {
                styleCache = null;
            }
        }
    }


}
