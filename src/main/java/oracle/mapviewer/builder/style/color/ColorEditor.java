/*
 * Edits a color style made of an optional fill color, an optional stroke color and a stroke width.
 * Two checkbox option panels each hold a parameter panel. A style loaded from a data source's
 * style cache, or a new black one, is pushed into these panels. getCurrentStyleObject reads the
 * panels back into a fresh StyleColor, and updateDB writes its definition by insert or update.
 * Change listeners and the modified flag are spread across the superclass, both option panels and
 * both parameter panels, so they act as one editor.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Color;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleTable;

public class ColorEditor extends SimpleStyleEditor implements StyleEditor
{

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private AttributePanel optionsPanel                = null;
    private CheckBoxOptionPanel fillOpPanel = new CheckBoxOptionPanel("Fill");
    private CheckBoxOptionPanel strokeOpPanel = new CheckBoxOptionPanel("Stroke");
    /**
     * Style last loaded or built; each call to getCurrentStyleObject replaces it.
     */
    private StyleColor style                = null;
    /**
     * Data source name given to DSManager.get and split by Util.breakDownDataSrc, whose second
     * element is passed to the style manager.
     */
    private String     dataSource           = null;
    private StyleTable styleTable           = null;
    /**
     * Set only when a data source resolves; while it is null, getCurrentStyleObject sends no
     * styleOnEdit notification.
     */
    private StyleCache styleCache           = null; 
    /**
     * May be null, so every use checks it first.
     */
    private StyleManager styleMgr              = null;

    /**
     * Exceptions from building the panels are printed, not rethrown, so construction still returns
     * even if jbInit stopped partway.
     */
    public ColorEditor(StyleManager stymgr) 
    {
        styleMgr = stymgr;
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
  
    /**
     * Adds the fill panel before the stroke panel, then makes fill the selected option and shows
     * its parameter panel first.
     */
    private void jbInit() throws Exception 
    {
        optionsPanel = getAttributePanel();
        fillOpPanel.setText(MessagesBundle.getMessage("Label_fill"));
        fillOpPanel.addParameterPanel(new FillParameterPanel());
        optionsPanel.addOptionPanel(fillOpPanel);
        strokeOpPanel.setText(MessagesBundle.getMessage("Label_stroke"));
        strokeOpPanel.addParameterPanel(new StrokeParameterPanel());
        optionsPanel.addOptionPanel(strokeOpPanel);
        // "Fill" matches the key given to fillOpPanel's constructor, not the localized label set
        // through setText.
        optionsPanel.getOptionsPanel().selectOptionPanel("Fill");
        optionsPanel.setParameterPanel(fillOpPanel.getParameterPanel());
  
    }

    /**
     * A null listener is ignored; otherwise it is registered on each checkbox panel, each
     * parameter panel and the superclass. The casts rely on the parameter panel types added in
     * jbInit.
     */
    public void addChangeListener(ChangeListener c) 
    {
        if (c == null) 
            return;
        fillOpPanel.addChangeListener(c);
        strokeOpPanel.addChangeListener(c);
        ((FillParameterPanel)fillOpPanel.getParameterPanel()).addChangeListener(c); 
        ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).addChangeListener(c); 
        super.addChangeListener(c);
    }

    /**
     * Clears listeners from the same five places addChangeListener registers them.
     */
    public void removeChangeListeners() 
    {
        fillOpPanel.removeChangeListeners();
        strokeOpPanel.removeChangeListeners();
        ((FillParameterPanel)fillOpPanel.getParameterPanel()).removeChangeListeners();
        ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * Loads the named style from the ALL_SDO_STYLES table; the cast throws if that style is not a
     * color style.
     */
    private void styleInit(String sdovisDataSrc, String styleName) throws SQLException, DataException 
    {
        dataSource = sdovisDataSrc;
        styleTable = new AllStyleTable(sdovisDataSrc, "ALL_SDO_STYLES");
        style      = (StyleColor)styleTable.getStyleObject(styleName);
    }

    public void beginNewStyle()  
    {
        // Black fill and stroke are both non-null, so updateEditorItems ticks both checkboxes.
        StyleColor style = new StyleColor(Color.black, Color.black);  
        this.style = style;
        setStyleName("C.New_Color_Style");
        setStyleDescription("a Color Style");
        updateEditorItems();
        setEditable(true);
        setStyleNameEditable(true);
    }

    /**
     * Looks the style up in the data source's cache; dataSource is assigned before the lookup, so
     * a failure keeps the new name but leaves style and styleCache unchanged and returns early. A
     * style loaded here cannot be renamed.
     */
    public void setStyle(String dsrc, String styleName)
    {
        StyleColor _style = null;
        String description = null;
        try  
        {
            dataSource = dsrc;
            DataSourceI ds = DSManager.get(dsrc);
            StyleCache sc = ds.getStyleCache();
            _style = (StyleColor)sc.get(styleName); 
            styleCache = sc;
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
            return;
        }
        setStyle(styleName, _style);
        setStyleNameEditable(false);
    }

    /**
     * The name is uppercased, so a null name throws. With a null style the description is cleared,
     * but updateEditorItems returns early, so the panels keep their previous values.
     */
    public void setStyle(String name, Style  style) 
    {
        this.style = (StyleColor)style;
        setStyleName(name.toUpperCase());
        ColorStyleModel styleModel = style != null ? (ColorStyleModel)style.getModel() : null; 
        if (style != null) 
        {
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

    /**
     * Saves the modified flag before pushing values into the panels and restores it afterward, so
     * loading a style does not count as a user edit.
     */
    private void updateEditorItems() 
    {
        boolean oldvalue = super.isModified();
        if (style == null) 
            return;
        optionsPanel.getOptionsPanel().setStyle(style);
        // Each checkbox is ticked only when its color is non-null; for example, fill null with
        // stroke red leaves fill unticked and stroke ticked.
        if (style.getFillColor() != null) 
            fillOpPanel.setSelected(true);
        else 
            fillOpPanel.setSelected(false);
        if (style.getStrokeColor() != null) 
            strokeOpPanel.setSelected(true);
        else 
            strokeOpPanel.setSelected(false);
        setPreview(style);
        setModified(oldvalue);
    }

    /**
     * Builds a new StyleColor on every call; an unticked panel contributes a null color. The
     * stroke width is read even when stroke is unticked.
     */
    public Style getCurrentStyleObject() 
    {
        Color stroke = null;
        if (strokeOpPanel.isSelected()) 
            stroke = ((StrokeParameterPanel)strokeOpPanel.
                                     getParameterPanel()).
                                     getStrokePanel().
                                     getColorPanel().
                                     getColorWithOpacity();
        Color fill   = null;
        if (fillOpPanel.isSelected())  
            fill = ((FillParameterPanel)fillOpPanel.
                                    getParameterPanel()).
                                    getColorPanel().
                                    getColorWithOpacity();
        float width = getStrokeWidth();
        style = new StyleColor(fill, stroke);
        ColorStyleModel styleModel = (ColorStyleModel)style.getModel();
        style.setStrokeWidth(width);   
        String desc = getStyleDescription().trim();
        styleModel.setDescription(desc); 
        // Only a stored style whose data source has a cache notifies the manager, and that happens
        // before the model name is set.
        if (styleCache != null && dataSource != null && 
                isDBstyle() && style != null) 
        {
            String [] info = Util.breakDownDataSrc(dataSource);
            if (styleMgr != null) 
                styleMgr.styleOnEdit(info[1], getStyleName(), style);
        }
        styleModel.setName(getStyleName());
        return style;
    }

    public boolean isModified() 
    {
        // True if any one of the five modified flags is set.
        if (super.isModified() || 
                fillOpPanel.isModified() ||
                strokeOpPanel.isModified() ||
                ((FillParameterPanel)fillOpPanel.getParameterPanel()).isModified() ||
                ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).isModified())
            return true;
        else  
            return false;
    }

    /**
     * Sets the same value on all five flags, so isModified returns v right after this call.
     */
    public void setModified(boolean v) 
    {
        super.setModified(v);
        fillOpPanel.setModified(v);
        strokeOpPanel.setModified(v);
        ((FillParameterPanel)fillOpPanel.getParameterPanel()).setModified(v);
        ((StrokeParameterPanel)strokeOpPanel.getParameterPanel()).setModified(v);  
    }

    public float getStrokeWidth() 
    {
        return ((StrokeParameterPanel)strokeOpPanel.
                            getParameterPanel()).
                            getStrokePanel().
                            getStrokeWidth();
    }

    /**
     * These do nothing; style change listeners are not recorded.
     */
    public void addStyleChangeListener(StyleChangeListener l)  {}

    public void deleteStyleChangeListener(StyleChangeListener l) {}

    /**
     * Each failed precondition logs a warning and returns null. Reading the current style may also
     * send styleOnEdit to the manager.
     */
    public Style updateDB() 
    {
        if (dataSource == null)
        {
            log.warning("Error in UpdateDB: data source name is null.");
            return null;
        }
        style = (StyleColor)getCurrentStyleObject();
        if (style == null)
        {
            log.warning("Error in UpdateDB: current style is null.");
            return null;
        }
        String definition = style.getDefinition();
        if (definition == null)
        {
            log.warning("Error in UpdateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = isDBstyle();  
        // The name is trimmed and uppercased before it is stored, so " red " is written as "RED".
        String styname = getStyleName().trim().toUpperCase();
        if (styname == null || styname.length() < 1)
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }
        String desc = getStyleDescription().trim(); 
        boolean update = false;
        String [] info = Util.breakDownDataSrc(dataSource);
        // A style not yet stored is inserted, and its name is locked once the row exists. A stored
        // style is updated, and the manager is told about the change.
        if (!isDBstyle) 
        {
            update = Methods.insertStyle(dataSource,
                                styname, "COLOR", desc, definition, null);
            if (update) 
                setStyleNameEditable(false);
        } 
        else 
        {
            update = Methods.updateStyle(dataSource,
                            styname, "COLOR", desc, definition, null);
            if (update && styleMgr != null) 
                styleMgr.updateStyle(info[1], styname, style);
        }
        if (update) 
        {
            // On success, all modified flags are cleared and the normalized name is shown.
            setModified(false);
            setStyleName(styname);
            log.info("Write of " + styname + " definition was successful.");
            return style;
        } 
        else 
        {
            log.info("Write of " + styname + " definition was not successful.");
            return null;
        }
    }

    public String getDataSource() 
    {
        return dataSource;
    }

    /**
     * If the data source cannot be resolved, styleCache becomes null. A null name leaves the
     * earlier cache in place.
     */
    public void setDataSource(String dataSrc) 
    {
        dataSource = dataSrc;
        if (dataSource != null) 
        {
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
