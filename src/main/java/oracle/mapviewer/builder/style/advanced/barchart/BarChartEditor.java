/*
 * Edits a bar chart style through two option panels: one holds the bar size and scale settings in
 * a BarInfoParameterPanel, the other the list of named, coloured bars in a BarChartParameterPanel.
 * A style is loaded either by name from a data source's style cache or directly as an object.
 * Loading pushes the style into both panels and keeps the modified state it had before.
 * getCurrentStyleObject builds a fresh BarChartStyle from the panels' current values. updateDB
 * writes that definition to the database, as an insert for a new style or an update for one
 * already stored. The dataSource and styleCache fields are shared by loading, rebuilding and
 * saving.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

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
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

/**
 * This class is the editor of Bar Chart Style.
 */
public class BarChartEditor extends AdvancedStyleEditor implements StyleEditor
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    /**
     * Style last loaded or rebuilt; getCurrentStyleObject replaces it with a new object on every
     * call.
     */
    BarChartStyle style = null;

    /**
     * Data source name. updateDB will not save while it is null, and the second part that
     * Util.breakDownDataSrc returns for it is passed to the style manager.
     */
    String dataSource = null;
   
    int selectedRow = -1;

    private EditorMouseMotionListener mouseListener = null;

    /**
     * Style cache of the data source, set by setStyle(String, String) and setDataSource.
     * getCurrentStyleObject needs it before it sends the edit notification.
     */
    private StyleCache styleCache = null;

    private StyleManager styleMgr = null;

    private AttributePanel optionsPanel = null;

    /**
     * Option panel keyed "Barinfo"; jbInit selects it by that same key so the basic information
     * shows first.
     */
    private LabelOptionPanel barinfoOpPanel = new LabelOptionPanel("Barinfo");

    private LabelOptionPanel barchartOpPanel = new LabelOptionPanel("Barchart");

    private BarInfoParameterPanel barinfoPanel = new BarInfoParameterPanel();

    private BarChartParameterPanel barchartPanel =
        new BarChartParameterPanel();

    /**
     * A failure during setup is only printed, which leaves a partly built editor.
     */
    public BarChartEditor(StyleManager stymgr)
    {
        this.styleMgr = stymgr;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception
    {
        this.optionsPanel = getAttributePanel();
        this.barinfoOpPanel.setText(MessagesBundle.getMessage
                                    ("Basic_information"));
        this.barinfoOpPanel.addParameterPanel(barinfoPanel);
        this.optionsPanel.addOptionPanel(barinfoOpPanel);
        this.barchartOpPanel.setText(MessagesBundle.getMessage("Bar_items"));
        this.barchartOpPanel.addParameterPanel(barchartPanel);
        this.optionsPanel.addOptionPanel(barchartOpPanel);

        this.optionsPanel.getOptionsPanel().selectOptionPanel("Barinfo");
        this.optionsPanel.setParameterPanel(this.barinfoOpPanel.
                                            getParameterPanel());
    }

    @Override
    public void addChangeListener(ChangeListener c)
    {
        // A null listener is ignored. Otherwise it is registered on both option panels, both
        // parameter panels and the superclass, so an edit in any of them reaches it.
        if (c == null)
            return;
        barinfoOpPanel.addChangeListener(c);
        barinfoPanel.addChangeListener(c);
        barchartOpPanel.addChangeListener(c);
        barchartPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    @Override
    public void removeChangeListeners()
    {
        // Clears listeners on the same five targets that addChangeListener registers with.
        barinfoOpPanel.removeChangeListeners();
        barinfoPanel.removeChangeListeners();
        barchartOpPanel.removeChangeListeners();
        barchartPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
    
    /**
     * begins a new bar chart style definition.
     */
    public void beginNewStyle()
    {
        // Starts from an empty BarChartStyle with a placeholder name and description. The name
        // stays editable until the style is first inserted into the database.
        this.style = new BarChartStyle();

        setStyleName("V.New_BarChart_Style");
        setStyleDescription("a Bar Chart Style");
        setEditable(true);
        setStyleNameEditable(true);
    }

    /**
     * sets current style to the bar chart style specified by style name "styleName".
     * @param dataSrc the data source name.
     * @param styleName the name of the bar chart style.
     */
    public void setStyle(String dataSrc, String styleName)
    {
        BarChartStyle _style = null;
        try
        {
            // The lookup and the cast happen together. If the data source lookup throws, the name
            // is not found, or the entry is not a BarChartStyle, the method returns and leaves
            // dataSource, styleCache and the panels unchanged.
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (BarChartStyle) sc.get(styleName);
            if (_style == null)
                return;
            this.styleCache = sc;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        this.dataSource = dataSrc;
        setStyle(styleName, _style);
    }

    /**
     * sets bar chart style
     * @param name the name of the bar chart style.
     * @param sty the bar chart style.
     */
    public void setStyle(String name, Style sty)
    {
        //before data is changed.
        boolean oldvalue = super.isModified();
        // Only the superclass flag is captured before loading. The loaded style's name is then
        // fixed rather than editable.
        setStyleName(name);
        setStyleNameEditable(false);
        this.style = (BarChartStyle) sty;
        BarChartStyleModel model =
            (BarChartStyleModel) this.style.getModel();
        setStyleDescription(model.getDescription());

        // Filling the panels fires their change events and marks them modified. The captured flag
        // is restored afterwards so that a load does not count as a user edit.
        barinfoPanel.setStyle(this.style);
        barchartPanel.setStyle(sty);
        setModified(oldvalue);
    }

    /**
     * saves current styles to a local object.
     * @return Style returns a local object.
     * @see Style
     */
    @Override
    public Style getCurrentStyleObject()
    {
        //basic information
        float width = this.barinfoPanel.getBarWidth();
        float height = this.barinfoPanel.getBarHeight();
        String unit = this.barinfoPanel.getBarSizeUnit();
        // Each call builds a new style object from the panels' current values and replaces
        // this.style, rather than editing the loaded style.
        this.style = new BarChartStyle();
        BarChartStyleModel model =
            (BarChartStyleModel) this.style.getModel();
        model.setWidth(width);
        model.setHeight(height);
        model.setSizeUnit(unit);
        //bar chart infomation
        BarInfo[] bars = this.barchartPanel.getBarChartInfo();
        // The bar panel returns null when its table is empty, and then no bars are set on the
        // model.
        if (bars != null && bars.length > 0)
            model.setBars(bars);
        //optional parameters
        model.setShareScale(this.barinfoPanel.getShareScale());
        model.setShowXAxis(this.barinfoPanel.getShowAxis());
        model.setMinMaxValues(this.barinfoPanel.getMinimumValue(),this.barinfoPanel.getMaximumValue());     
        // The style manager is told about the edit only for a style already stored in the database
        // whose data source and cache are both known. A new style is not reported.
        if (this.styleCache != null && this.dataSource != null && this.isDBstyle())
        {
            if (this.style != null)
            {
                String[] info =
                    Util.breakDownDataSrc(this.dataSource);
                if (this.styleMgr != null)
                    this.styleMgr.styleOnEdit(info[1], this.getStyleName(),
                        this.style);
            }
        }
        // The name is set last, after any edit notification has gone out.
        model.setName(this.getStyleName());
        return style;
    }

    /**
     * returns true if parameters in "BarInfoParameterPanel"
     * "BarChartParameterPanel" have been changed(by user)
     * @return boolean
     */
    @Override
    public boolean isModified()
    {
        // True if the editor itself or either parameter panel reports a change.
        if (super.isModified() || this.barinfoPanel.isModified() ||
            this.barchartPanel.isModified())
            return true;
        return false;
    }

    /**
     * sets modified field in basic information panel,bar chart panel
     * and superclass.
     * @param v boolean.
     */
    @Override
    public void setModified(boolean v)
    {
        // Sets the same flag on all three, so a later isModified sees them agree.
        super.setModified(v);
        barinfoPanel.setModified(v);
        barchartPanel.setModified(v);
    }

    public void addStyleChangeListener(StyleChangeListener listener)
    {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener)
    {
    }

    public Style updateDB()
    {
        // Each failed precondition logs a warning and returns null without touching the database:
        // no data source, no style, no definition, or an empty name.
        if (this.dataSource == null)
        {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }
        this.style = (BarChartStyle)this.getCurrentStyleObject();
        if (this.style == null)
        {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }
        String definition = this.style.getDefinition();
        if (definition == null)
        {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }
        boolean isDBstyle = this.isDBstyle();
        // The stored name is trimmed and upper-cased, so " Roads_bar " is saved as "ROADS_BAR".
        String styname = (this.getStyleName()).trim().toUpperCase();
        if (styname == null || styname.length() < 1)
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }
        String desc = (this.getStyleDescription()).trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(this.dataSource);
        //if it's a new style before writing to database, or it's a style has already been written into database
        if (!isDBstyle)
        {
            // A style not yet in the database is inserted as an ADVANCED style. Once that
            // succeeds, its name can no longer be changed in the editor.
            update = Methods.insertStyle(this.dataSource, styname, "ADVANCED",
                                         desc, definition, null);
            //if write successfully, set style name not editable.
            if (update)
                this.setStyleNameEditable(false);
        } else
        {
            // An existing style is updated in place. On success the style manager refreshes its
            // copy under the same upper-cased name.
            update = Methods.updateStyle(dataSource, styname, "ADVANCED", desc,
                                         definition, null);
            //if update successfully, update style definition in the style cache by calling styleMgr.updateStyle
            if (update)
            {
                if(this.styleMgr != null)
                    this.styleMgr.updateStyle(info[1],styname,this.style);
            }
        }
        if (update)
        {
            // After a successful write the editor is marked unmodified and shows the normalised
            // name, and the saved style is returned. A failed write returns null.
            setModified(false);
            this.setStyleName(styname);
            log.info("Write of " + styname +" definition was successful.");
            return this.style;
        }
        else
        {
            log.info("Write of " + styname +" definition was not successful.");
            return null;
        }
    }
    
    public String getDataSource()
    {
        return this.dataSource;
    }

    public void setDataSource(String dataSrc)
    {
        // A null name clears the data source but keeps the previous style cache. A lookup failure
        // sets the cache to null.
        this.dataSource = dataSrc;
        if(this.dataSource != null)
        {
            try {
                DataSourceI ds = DSManager.get(this.dataSource);
                this.styleCache = ds.getStyleCache();
            } catch (Exception ex) 
            {
                this.styleCache = null;
            }
        }        
    }
}
