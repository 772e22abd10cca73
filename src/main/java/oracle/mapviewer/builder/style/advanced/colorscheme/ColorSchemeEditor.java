/*
 * Edits a color-scheme style, made of a base fill color, an optional stroke color and width, and a
 * bucket series. jbInit builds three option panels into the attribute panel. The begin methods
 * then create a default style, or setStyle loads one from a data source's style cache and pushes
 * its values into the panels. getCurrentStyleObject reads the panels back into a new
 * ColorSchemeStyle, and updateDB writes its definition through Methods.insertStyle or updateStyle.
 * The modified state is the OR of the editor's own flag and five sub-panel flags. dataSource must
 * be set, by setStyle(String, String) or setDataSource, before updateDB can write anything.
 */
package oracle.mapviewer.builder.style.advanced.colorscheme;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;

public class ColorSchemeEditor extends AdvancedStyleEditor implements StyleEditor 
{
    private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Last style loaded or built; every call to getCurrentStyleObject replaces it.
     */
    ColorSchemeStyle        	style           = null;

    /**
     * Data source name. It is passed to DSManager.get and to Util.breakDownDataSrc, whose element
     * 1 is handed to the style manager.
     */
    String                  	dataSource      = null;

    AllStyleTable            	styleTable      = null;

    /**
     * Assigned only when a data source lookup succeeds; getCurrentStyleObject notifies the style
     * manager only if this and dataSource are both non-null.
     */
    private StyleCache 			styleCache		= null;

    private StyleManager		styleMgr		= null;

    private AttributePanel		optionsPanel	= null;

    /**
     * The constructor text "Base Color" is the key that jbInit passes to selectOptionPanel, so the
     * two strings must match.
     */
    private LabelOptionPanel          	bcOpPanel		= new LabelOptionPanel("Base Color");

    private CheckBoxOptionPanel       	scOpPanel		= new CheckBoxOptionPanel("Stroke Color");

    private BucketTypeOptionPanel  bucketOpPanel     = new BucketTypeOptionPanel("Buckets");

    /**
     * Taken from bucketOpPanel in jbInit rather than built here.
     */
    private BucketingParameterPanel         	bucketingPanel1 = null;

    private FillParameterPanel		colorPanel      = null;

    private StrokeParameterPanel	strokePanel     = null;

    /**
     * An exception thrown in jbInit is printed and swallowed, leaving any panel not yet assigned
     * null.
     */
    public ColorSchemeEditor(StyleManager stymgr)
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

    private void jbInit() throws Exception
    {
        optionsPanel = getAttributePanel();

        // The bucketing panel gets the style manager before any style is pushed into it.
        bucketingPanel1 = (BucketingParameterPanel)bucketOpPanel.getParameterPanel();
        bucketingPanel1.setStyleManager(styleMgr);

        bcOpPanel.setText(MessagesBundle.getMessage("Base_color"));
        colorPanel = new FillParameterPanel();
        colorPanel.setBorderTitle(MessagesBundle.getMessage("Base_color"));
        bcOpPanel.
                 addParameterPanel(colorPanel);
        optionsPanel.addOptionPanel(bcOpPanel);
        
        scOpPanel.setText(MessagesBundle.getMessage("Stroke_color"));
        strokePanel = new StrokeParameterPanel();
        strokePanel.setBorderTitle(MessagesBundle.getMessage("Stroke_color"));
        scOpPanel.addParameterPanel(strokePanel);
        optionsPanel.addOptionPanel(scOpPanel);

        optionsPanel.addOptionPanel(bucketOpPanel);
        // Selection goes by the constructor label, not by the localized text set through setText.
        optionsPanel.getOptionsPanel().selectOptionPanel("Base Color");
        optionsPanel.setParameterPanel(bcOpPanel.getParameterPanel());

    }

    /**
     * A null listener is ignored. Otherwise the listener is registered on every sub-panel and on
     * the superclass, so an edit anywhere reaches it.
     */
    public void addChangeListener(ChangeListener c)
    {
        if (c == null)
            return;

        bcOpPanel.addChangeListener(c);
        scOpPanel.addChangeListener(c);
        colorPanel.addChangeListener(c);
        strokePanel.addChangeListener(c);
        bucketingPanel1.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners()
    {
        bcOpPanel.removeChangeListeners();
        scOpPanel.removeChangeListeners();
        colorPanel.removeChangeListeners();
        strokePanel.removeChangeListeners();
        bucketingPanel1.removeChangeListeners();
        super.removeChangeListeners();
    }

    public void beginNewStyle()
    {
    }

    /**
     * Checks equal range first, then ranged, then collection. If none matches, bucketOpPanel keeps
     * its current type.
     */
    private void setBucketType()
    {
        if (bucketingPanel1.isEqualRangeBuckets())  
        {
            bucketOpPanel.setAsEqualInterval();
        }
        else if (bucketingPanel1.isRangedBuckets())
        {
            bucketOpPanel.setAsRangedInterval();
        }
        else if (bucketingPanel1.isCollectionBuckets())
        {
            bucketOpPanel.setAsCollection();
        }
    }

    /**
     * Default style: one ranged bucket "0" covering 0 to 100, scheme 1, red base and black stroke,
     * with the stroke option checked. Clearing modified at the end keeps these defaults from
     * counting as user edits.
     */
    public void beginRangedBucketColorSchemeStyle()
    {
        this.setStyleName("V.New_RangedColorScheme_Style");
        String description = "a ranged bucket color scheme style";
        this.setStyleDescription(description);

        style = new ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel)style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
        bktseries.add(rb);

        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel
            .getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        bucketingPanel1.setStyle(style, dataSource);
        scOpPanel.setSelected(true);

        setBucketType();
        this.setModified(false);
    }
    
    public void beginEqualBucketColorSchemeStyle()
    {
        this.setStyleName("V.New_EqualColorScheme_Style");
        String description = "an equal range color scheme style";
        this.setStyleDescription(description);
        
        style = new ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel)style.getModel()).getBucketSeries();
        // Sets up equal-range buckets from 0 to 100 (third argument 1) with scheme 2. The
        // equal-range panel below is given the same 0 and 100 so it matches the series.
        bktseries.setupEqualRangedBuckets(0, 100, 1);
        bktseries.setScheme(2);
        
        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel
            .getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        bucketingPanel1.setStyle(style, dataSource);
        // Setting the EqualRange values on the panel here.
        bucketingPanel1.getEqualRangePanel().setLowestValue(0);
        bucketingPanel1.getEqualRangePanel().setHighestValue(100);
        scOpPanel.setSelected(true);

        setBucketType();
        this.setModified(false);
    }
    
    
    /**
     * Seeds a single collection bucket "0" holding the value "col1", and turns off the
     * render-style option for it.
     */
    public void beginCollectionBucketColorSchemeStyle()
    {
        this.setStyleName("V.New_ColllectionColorScheme_Style");
        String description = "a colllection bucket color scheme style";
        this.setStyleDescription(description);

        style = new ColorSchemeStyle();
        style.setBaseColor(Color.red);
        style.setStrokeColor(Color.black);
        BucketSeries bktseries = ((ColorSchemeStyleModel)style.getModel()).getBucketSeries();
        bktseries.setScheme(1);
        ArrayList al = new ArrayList();
        al.add(new Field("col1"));
        CollectionBucket cb = new CollectionBucket("0", al);
        bktseries.add(cb);
        
        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel
            .getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getColorPanel();
        colorPanel.setColor(style.getBaseColor());
        strokePanel.setColor(style.getStrokeColor());
        bucketingPanel1.setStyle(style, dataSource);
        bucketingPanel1.getCollectionBucketPanel().setUseRenderStyle(false);
        scOpPanel.setSelected(true);

        setBucketType();
        this.setModified(false);
    }
    
    /**
     * A missing style returns silently. A cached style of another type fails the cast, is caught,
     * and also returns. In both cases styleCache and dataSource keep their old values. On success
     * the name is locked against editing.
     */
    public void setStyle(String dataSrc, String styleName)
    {
        BucketStyle _style = null;
        String description = null;

        try {

            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();
            _style = (ColorSchemeStyle) sc.get(styleName);
            if (_style == null)
                return;
            styleCache = sc;
            dataSource = dataSrc;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        setStyle(styleName, _style);
        setStyleNameEditable(false);
    }

    /**
     * Saves the modified flag first, because pushing values into the panels can mark them
     * modified. The flag is restored at the end, and setModified resets every sub-panel to that
     * value.
     */
    public void setStyle(String name, Style sty)
    {
        boolean oldvalue = super.isModified();
        style = (ColorSchemeStyle)sty;
        this.setStyleName(name);

        if (sty != null)
        {
          StyleModel model = style.getModel();
          if ( model != null && model.getDescription()!=null ) {
              this.setStyleDescription(model.getDescription());
          } else {
              this.setStyleDescription("");
          }
        }
        else
        {
          this.setStyleDescription("");
        }

        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel
            .getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getColorPanel();
        // Colours are read from style, so sty must not be null here.
        colorPanel.setColor(style.getBaseColor());
        // A null stroke color means no stroke. The panel resets to black with width 1 and unchecks
        // the option, so getCurrentStyleObject passes a null stroke back.
        if(style.getStrokeColor() != null) {
            strokePanel.setColor(style.getStrokeColor());
            ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().setStrokeWidth(((ColorSchemeStyleModel)sty.getModel()).getStrokeWidth());
            scOpPanel.setSelected(true);
        }
        else
        {
            strokePanel.setColor(Color.black);
            ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().setStrokeWidth(1f);
            scOpPanel.setSelected(false);
        }
        // dataSource may still be null here when the style was passed in directly rather than
        // loaded.
        bucketingPanel1.setStyle(style, dataSource);
        setBucketType();

        this.setModified(oldvalue);
    }

    /**
     * Builds a new style from the panels on every call. The stroke color is used only when its
     * option is checked, but the stroke width is always taken.
     */
    public Style getCurrentStyleObject()
    {
        BucketSeries bktseries = bucketingPanel1.getBucketSeries();
        ColorPanel colorPanel = ((FillParameterPanel)bcOpPanel
            .getParameterPanel()).getColorPanel();
        ColorPanel strokePanel = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getColorPanel();
        Color stroke = null;
        if(scOpPanel.isSelected())
            stroke = strokePanel.getColorWithOpacity() ;

        float strokeWidth = ((StrokeParameterPanel)scOpPanel
            .getParameterPanel()).getStrokePanel().getStrokeWidth();
        
        style = new ColorSchemeStyle(bktseries, colorPanel.getColorWithOpacity(),
            stroke, strokeWidth);
        
        if(bucketingPanel1.getDefaultStyleName() != null)
        {
            style.setDefaultStyleName(bucketingPanel1.getDefaultStyleName());
        }
        
        // Notifies the style manager of the in-progress edit only for a style already in the
        // database, with a known data source and cache.
        if (styleCache != null && dataSource != null && isDBstyle() 
            && style != null)
        {
            String[] info = Util.breakDownDataSrc(dataSource);
            if(styleMgr != null)
                styleMgr.styleOnEdit(info[1], getStyleName(), style);
        }         
        
        // The name is applied to the model last, after the style manager has been notified.
        StyleModel model = style.getModel();
        model.setName( getStyleName() );
        
        return style;
    }

    /**
     * Reports modified if the editor's flag or any of the five sub-panel flags is set.
     */
    public boolean isModified()
    {
        if (!super.isModified()  && !bcOpPanel.isModified() && 
            !scOpPanel.isModified() && !bucketingPanel1.isModified() && 
            !((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel().isModified() && 
            !((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().isModified())
        {
            return false;
        }
        return true;
    }

    /**
     * Sets all six flags to the same value, so after setModified(false) isModified returns false.
     */
    public void setModified(boolean v)
    {
        super.setModified(v);
        bcOpPanel.setModified(v);
        scOpPanel.setModified(v);
        bucketingPanel1.setModified(v);
        ((FillParameterPanel)bcOpPanel.getParameterPanel()).getColorPanel().setModified(v);
        ((StrokeParameterPanel)scOpPanel.getParameterPanel()).getStrokePanel().setModified(v);
    }
    
    /**
     * Does nothing; change notifications go through addChangeListener instead.
     */
    public void addStyleChangeListener(StyleChangeListener listener)
    {
    }

    public void deleteStyleChangeListener(StyleChangeListener listener)
    {
    }

    /**
     * Rebuilds the style from the panels, then inserts it when it is not yet a DB style or updates
     * it when it is. Every failure logs a warning and returns null. On success the modified flags
     * are cleared and the returned style is the newly built object.
     */
    public Style updateDB()
    {
        if (dataSource == null)
        {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }

        // Update DB
        style = (ColorSchemeStyle)getCurrentStyleObject();
        if (style == null)
        {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }

        String definition = style.getDefinition();
        if (definition == null)
        {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = isDBstyle();
        // The name is stored trimmed and uppercased, so " road_fill " becomes "ROAD_FILL".
        String  styname = getStyleName().trim().toUpperCase();
        if (styname == null || styname.length() < 1)
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        // Write the style description
        String desc = getStyleDescription().trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(dataSource);
        if (!isDBstyle)
        {
            // After a successful first insert the name is locked, so later saves reuse the same
            // name.
            update = Methods.insertStyle(dataSource, styname, "ADVANCED",
                                      desc, definition, null);
            if (update)
            {
                this.setStyleNameEditable(false);
            }
        }
        else
        {
            update = Methods.updateStyle(dataSource, styname, "ADVANCED",
                                         desc, definition, null);
            if(update && styleMgr != null)
            {
                // Element 1 of the broken-down data source name identifies the source to the style
                // manager.
                styleMgr.updateStyle(info[1], styname, style);
            }
        }

        if (update)
        {
          setModified(false);
          // Renames the editor to the uppercased form that was actually written.
          this.setStyleName(styname);
          log.info("Write of " + styname +" definition was successful.");
          return style;
        }
        else
        {
          log.info("Write of " + styname +" definition was not successful.");
          return null;
        }
    }

    public String getDataSource()
    {
        return dataSource;
    }

    /**
     * A failed lookup clears styleCache; a null dataSrc leaves styleCache unchanged.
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
