/*
 * Edits LINE styles in a Swing panel built from four option panels (overall line, center line,
 * wing line, marker pattern), each wrapping its own parameter panel. A style is loaded with
 * setStyle, which fills the panels through updateEditorItems. getCurrentStyleObject reads the
 * panels back into a fresh StyleLine, and updateDB turns that into a definition and inserts or
 * updates it through Methods. The dataSource string is split by Util.breakDownDataSrc, and its
 * second part is the key for marker style lookups in the StyleManager, so it must be set before
 * marker names are resolved. Modified state is the OR of the editor and all eight sub-panels.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;

/**
 * Style editor (Builder-style panel) for LINE styles.
 */
public class LineEditor extends SimpleStyleEditor implements StyleEditor
{
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  static final int LINE_CENTER = 0;
  static final int LINE_WING = 1;
  
  private AttributePanel optionsPanel = null;
  /**
   * The same literal is passed to selectOptionPanel in jbInit, so change both together; setText
   * later replaces only the label shown.
   */
  private LabelOptionPanel baseOpPanel  = new LabelOptionPanel("Overall Line");
  private CheckBoxOptionPanel centerOpPanel  = new CheckBoxOptionPanel("Center Line");
  private CheckBoxOptionPanel wingOpPanel  = new CheckBoxOptionPanel("Wing Line");
  private CheckBoxOptionPanel markerPatternOpPanel  = new CheckBoxOptionPanel("Marker Pattern");
  
  private BaseLineParameterPanel basePanel = new BaseLineParameterPanel();
  private CenterLineParameterPanel centerPanel = new CenterLineParameterPanel();
  private WingLineParameterPanel wingPanel = new WingLineParameterPanel();
  private MarkerPatternParameterPanel mpPanel = new MarkerPatternParameterPanel();
  
  /**
   * The style being edited; getCurrentStyleObject replaces it with a newly built object on every
   * call.
   */
  private StyleLine style = null;
  /**
   * Data source name; null until setStyle(String, String) or setDataSource runs, and updateDB
   * refuses to write while it is null.
   */
  private String dataSource = null;
  /**
   * Taken from the data source; getCurrentStyleObject only checks it is non-null before telling
   * styleMgr about an edit.
   */
  private StyleCache styleCache = null;

  private StyleManager styleMgr = null;

  /**
   * mpPanel gets the manager before jbInit builds the layout; a failure in jbInit is printed and
   * leaves the editor partly built.
   */
  public LineEditor(StyleManager stymgr)
  {
    styleMgr = stymgr;
    mpPanel.setStyleManager(stymgr);
    try {
        jbInit();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Adds each option panel in display order with its localized label and parameter panel, then
   * selects the overall panel and shows its parameters.
   */
  private void jbInit() throws Exception 
  {
    optionsPanel = getAttributePanel(); 

    baseOpPanel.setText(MessagesBundle.getMessage("Label_overall_line"));
    basePanel.setStyleManager(styleMgr);
    baseOpPanel.addParameterPanel(basePanel);
    optionsPanel.addOptionPanel(baseOpPanel);

    centerOpPanel.setText(MessagesBundle.getMessage("Label_center_line"));
    centerOpPanel.addParameterPanel(centerPanel);
    optionsPanel.addOptionPanel(centerOpPanel);

    wingOpPanel.setText(MessagesBundle.getMessage("Label_wing_line"));
    wingOpPanel.addParameterPanel(wingPanel);
    optionsPanel.addOptionPanel(wingOpPanel);

    markerPatternOpPanel.setText(MessagesBundle.getMessage("Label_marker_pattern"));
    markerPatternOpPanel.addParameterPanel(mpPanel);
    optionsPanel.addOptionPanel(markerPatternOpPanel);

    optionsPanel.getOptionsPanel().selectOptionPanel("Overall Line");
    optionsPanel.setParameterPanel(baseOpPanel.getParameterPanel());
  }

  /**
   * A null listener is ignored; any other is registered on all eight sub-panels and the
   * superclass, so an edit anywhere fires it.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;

    baseOpPanel.addChangeListener(c);
    centerOpPanel.addChangeListener(c);
    wingOpPanel.addChangeListener(c);
    basePanel.addChangeListener(c);
    centerPanel.addChangeListener(c);
    wingPanel.addChangeListener(c);
    markerPatternOpPanel.addChangeListener(c);
    mpPanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  public void removeChangeListeners()
  {
    baseOpPanel.removeChangeListeners();
    centerOpPanel.removeChangeListeners();
    wingOpPanel.removeChangeListeners();
    basePanel.removeChangeListeners();
    centerPanel.removeChangeListeners();
    wingPanel.removeChangeListeners();
    markerPatternOpPanel.removeChangeListeners();
    mpPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
  
  /**
   * Starts from a black, width 1 line with round caps and joins, and black center and wing
   * colours. The name stays editable because the style is not stored yet.
   */
  public void beginNewStyle()
  {
    style = new StyleLine();
    LineStyleModel styleModel = (LineStyleModel)style.getModel();
    style.setOverallStyle(Color.black, 1F, 
                          BasicStroke.CAP_ROUND, 
                          BasicStroke.JOIN_ROUND); 
    styleModel.setCenterLineColor(Color.black);
    styleModel.setWingColor(Color.black);

    setStyleName("L.New_Line_Style"); 
    setStyleDescription("a Line Style");
    setEditable(true); 

    setStyleNameEditable(true); 

    updateEditorItems();

    setPreview(style);
  }

  /**
   * Looks the style up in the data source's cache. dataSource is assigned before the lookup, so it
   * stays changed even when the lookup or the StyleLine cast throws and the method returns early
   * with the old style still shown.
   */
  public void setStyle(String dataSrc, String styleName)
  {
    StyleLine _style = null;
    String  description = null;
    try
    {
      dataSource = dataSrc;
      DataSourceI ds =
        DSManager.get(dataSrc);

      StyleCache sc = ds.getStyleCache();
      _style = (StyleLine)sc.get(styleName);
      styleCache = sc;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }

    //set datasource name before setStyle.
    mpPanel.setDataSource(dataSrc);

    setStyle(styleName, _style);
    // A loaded style keeps its stored name, so the name field is locked.
    setStyleNameEditable(false);
  }

  /**
   * A null style only clears the description; updateEditorItems then returns without touching the
   * panels.
   */
  public void setStyle(String name, Style sty)
  {
    this.style = (StyleLine)sty;
    setStyleName(name);
    if (style != null)
    {
      LineStyleModel styleModel = (LineStyleModel)style.getModel();
      String description = styleModel.getDescription();
      if (description != null)
        setStyleDescription(description);
      else
        setStyleDescription("");
      
      if (styleModel.getMarkerStyleName() != null)
      {
        // info[1] from dataSource is the key under which styleMgr holds user marker styles; with
        // no manager the marker style is set to null.
        String[] info = Util.breakDownDataSrc(dataSource);
        StyleMarker markerStyle = null;
        
        if (styleMgr != null)
        {
            markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], styleModel.getMarkerStyleName());
        }
        style.setMarkerStyle(markerStyle);
      }
    }
    else
    {
      setStyleDescription("");
    }

    updateEditorItems();
  }

  /**
   * Saves the modified flag first and restores it at the end, because pushing values into the
   * panels would otherwise mark the editor as changed.
   */
  private void updateEditorItems()
  {
    boolean oldvalue = super.isModified();
    
    if (style == null)
      return;

    LineStyleModel styleModel = (LineStyleModel)style.getModel();

    basePanel.setDataSource(dataSource);
    basePanel.setStyle(style);

    // Hash marks are edited in the center panel, so the center option is ticked when either a
    // center line or hash marks exist.
    centerOpPanel.setSelected(style.hasCenterLine() || styleModel.isHashMarkEnabled());
    centerPanel.setStyle(style);

    // The wing option needs both a parallel line and a wing colour.
    wingOpPanel.setSelected(style.hasParallelLine() && styleModel.getWingColor() != null);
    wingPanel.setStyle(style);
    
    mpPanel.setStartingOffset(styleModel.getMpStartingOffset());
    mpPanel.setStartingOffsetUnit(styleModel.getMpStartingOffsetUnit());
    mpPanel.setInterval(styleModel.getMpInterval());
    mpPanel.setIntervalUnit(styleModel.getMpIntervalUnit());
    // The size box is ticked when either dimension is positive. getCurrentStyleObject writes -1
    // for an unticked box, so width -1 with height 8 still reads back as ticked.
    if(styleModel.getMpMarkerWidth() > 0 || styleModel.getMpMarkerHeight() > 0)
    {
        mpPanel.setSizeTitleSelected(true);
    }else
    {
        mpPanel.setSizeTitleSelected(false);
    }
    mpPanel.setMarkerWidth(styleModel.getMpMarkerWidth());
    mpPanel.setMarkerHeight(styleModel.getMpMarkerHeight());
    mpPanel.setMarkerSizeUnit(styleModel.getMpMarkerUnit());
    String[] mkpatterns = styleModel.getMpMarkerStyles();
    // A null or empty pattern list leaves the marker pattern option unticked.
    if (mkpatterns == null || mkpatterns.length == 0)
    {
    	markerPatternOpPanel.setSelected(false);
    }
    else
    {
    	markerPatternOpPanel.setSelected(true);
    	mpPanel.setMarkerStyles(mkpatterns);
    }
    
    // The preview is refreshed before the flag is restored so it matches the panels.
    setPreview(style);
    setModified(oldvalue);
  }

  /**
   * Builds a new StyleLine entirely from the panel values and stores it in the style field, so
   * every call discards the previous object.
   */
  public Style getCurrentStyleObject()
  {
    this.style = new StyleLine();
    LineStyleModel styleModel = (LineStyleModel)style.getModel();
    String desc = this.getStyleDescription().trim(); 
    styleModel.setDescription(desc);
    //style, update basic line attributes
    BaseLineParameterPanel.lineOverallStyle overall = basePanel.getOverallStyle();
    
    // An unticked center or wing option gives a null model, which clears that part of the line
    // below.
    LineModel center = centerOpPanel.isSelected() ? centerPanel.getLineModel() : null;

    LineModel wing = wingOpPanel.isSelected() ? wingPanel.getLineModel() : null;

    if (overall != null)
    {
      style.setOverallStyle(overall.overallColor, overall.overallWidth, 
                            overall.endCapStyle, 
                            overall.joinStyle);
      styleModel.setLineWidthUnit(overall.overallWidthUnit);
      styleModel.setMarkerStyleName(overall.markerStyleName);
      styleModel.setMarkerWidth(overall.markerWidth);
      styleModel.setMarkerHeight(overall.markerHeight); 
      styleModel.setMarkerSizeUnit(overall.markerUnit);
      styleModel.setMarkerPosition(overall.markerPosition);
      styleModel.setMultipleMarker(overall.multiMarker);
      styleModel.setMultipleMarkerPosition(overall.multiMarkerPosition);
      styleModel.setCased(overall.cased);

      // The marker name is resolved to a StyleMarker the same way setStyle does, using the data
      // source key.
      if (overall.markerStyleName != null)
      {
        String[] info = Util.breakDownDataSrc(dataSource);
        StyleMarker markerStyle = null;
        
        if (styleMgr != null)
        {
            markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], overall.markerStyleName);
        }
        style.setMarkerStyle(markerStyle);
      }
    }

    if (center != null)
    {
      style.setCenterLineStyle(center.color, center.width, 
                               LineModel.stringToDash(center.dash), 0F);
      styleModel.setCenterLineWidthUnit(center.widthUnit);
      styleModel.setCenterLineDashPatternUnit(center.dashUnit);

      //hash marker style if hash marker info available
      if (center.fence != null)
      {
        style.setHashMarkStyle(center.fence.color, 1f, center.fence.height, center.fence.gap);
        styleModel.setHashMarkUnit(center.fence.unit);
        styleModel.setHashMarkEnabled(true);
      }
      else
      {
        styleModel.setHashMarkEnabled(false);
      } 
    } 
    else
    {
      // A null colour and zero width remove the center line from the style.
      style.setCenterLineStyle(null, 0, null, 0F);
    }

    if (wing != null)
    {
      style.setParallelLineStyle(wing.color, wing.width, 
                                 LineModel.stringToDash(wing.dash), 0F);
      styleModel.setWingWidthUnit(wing.widthUnit);
      styleModel.setWingDashPatternUnit(wing.dashUnit);
    } 
    else
      style.setParallelLineStyle(null, 0f, null, 0F);
    
    // Pattern settings are written only when the option is ticked and the panel holds names;
    // otherwise the stored pattern names are cleared.
    if(markerPatternOpPanel.isSelected() && mpPanel.getMarkerStyles() != null)
    {
    	styleModel.setMpInterval(mpPanel.getInterval());
    	styleModel.setMpIntervalUnit(mpPanel.getIntervalUnit());
    	styleModel.setMpStartingOffset(mpPanel.getStartingOffset());
    	styleModel.setMpStartingOffsetUnit(mpPanel.getStartingOffsetUnit());
    	if(mpPanel.isSizeTitleSelected())
    	{
    		styleModel.setMpMarkerWidth(mpPanel.getMarkerWidth());
    		styleModel.setMpMarkerHeight(mpPanel.getMarkerHeight());
    		styleModel.setMpMarkerUnit(mpPanel.getMarkerSizeUnit());
    	}else
    	{
    		//marker pattern width and height are unset
    		styleModel.setMpMarkerWidth(-1.0);
    		styleModel.setMpMarkerHeight(-1.0);
    		styleModel.setMpMarkerUnit(null);
    	}
    	styleModel.setMpMarkerStyles(mpPanel.getMarkerStyles());
    	if (styleMgr != null)
    	{
    		String[] info = Util.breakDownDataSrc(dataSource);
    		// Each name is resolved in order, and one missing name drops the whole array. With
    		// names A and B where B is not found, setMarkerPatternStyles receives null.
    		StyleMarker[] mkptts = 
    			new StyleMarker[mpPanel.getMarkerStyles().length];
    		for(int k = 0; k < mpPanel.getMarkerStyles().length; k++)
    		{
    			mkptts[k] = (StyleMarker)styleMgr.getUserStyle(info[1], mpPanel.getMarkerStyles()[k]);
    			if (mkptts[k] == null)
    			{
    				mkptts = null;
    				break;
    			}
    		}
    		style.setMarkerPatternStyles(mkptts);
    	}
    }else
    {
    	styleModel.setMpMarkerStyles(null);
    }

    // Only styles already in the database, with a known data source and cache, are reported to
    // styleMgr as being edited.
    if (styleCache != null && dataSource != null &&
        isDBstyle() && style != null)
    {
      String[] info = Util.breakDownDataSrc(dataSource);
      
      if (styleMgr != null)
      {
        styleMgr.styleOnEdit(info[1], getStyleName(), style);
      }
    }

    // The model name is set last, from the current name field.
    styleModel.setName(this.getStyleName());

    return style;
  }

  /**
   * True when the editor itself or any one of the eight sub-panels reports a change.
   */
  public boolean isModified()
  {
    if (super.isModified() ||
        baseOpPanel.isModified() ||
        centerOpPanel.isModified() ||
        wingOpPanel.isModified() ||
        basePanel.isModified() ||
        centerPanel.isModified() ||
        wingPanel.isModified() ||
        markerPatternOpPanel.isModified() ||
        mpPanel.isModified())
      return true;
    else
      return false;
  }

  /**
   * Pushes the same flag to the superclass and every sub-panel so that isModified agrees
   * afterwards.
   */
  public void setModified(boolean v)
  {
    super.setModified(v);

    baseOpPanel.setModified(v);
    centerOpPanel.setModified(v);
    wingOpPanel.setModified(v);
    basePanel.setModified(v);
    centerPanel.setModified(v);
    wingPanel.setModified(v);
    markerPatternOpPanel.setModified(v);
    mpPanel.setModified(v);
  }

  /**
   * Does nothing; style change listeners are not kept by this editor.
   */
  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }

  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }

  /**
   * Rebuilds the style from the panels and shows it in the preview.
   */
  private void refreshButton_actionPerformed(ActionEvent e)
  {
    setPreview((StyleLine)getCurrentStyleObject());
  }

  /**
   * Returns null and logs a warning when there is no data source, style or definition. A style not
   * yet in the database is inserted and its name then locked; an existing one is updated and the
   * manager's copy refreshed.
   */
  public Style updateDB()
  {
    if (dataSource == null)
    {
      log.warning("Error in UpdateDB: data source name is null.");
      return null;
    }
    
    style = (StyleLine)getCurrentStyleObject();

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

    // Names are stored trimmed and upper-cased, so " l.road " becomes "L.ROAD". A blank name is
    // rejected just below.
    String styname = getStyleName().trim().toUpperCase();
    if(styname == null || styname.length() < 1)
    {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    
    String desc = getStyleDescription().trim(); 
    boolean update = false;

    String[] info = Util.breakDownDataSrc(dataSource);
    if (!isDBstyle) 
    {
      update = Methods.insertStyle(dataSource, styname, "LINE", 
                                   desc, definition, null);
      if (update)
        setStyleNameEditable(false);
    }
    else 
    {
      update = Methods.updateStyle(dataSource, styname, "LINE", 
                                   desc, definition, null);
      if (update)
      {
        if (styleMgr != null)
        {
            styleMgr.updateStyle(info[1], styname,
                                           style);
        }
      }
    }

    if (update)
    {
      // On success the editor is marked unchanged and shows the upper-cased name that was written.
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
   * Passes the name to the base and marker pattern panels and refreshes styleCache. A failed
   * lookup leaves the cache null, and a null name leaves it as it was.
   */
  public void setDataSource(String dataSrc)
  {
    dataSource = dataSrc;

    basePanel.setDataSource(dataSrc);
    mpPanel.setDataSource(dataSrc);

    if (dataSource != null)
    {
      try
      {
        DataSourceI ds =
          DSManager.get(dataSource);
        styleCache = ds.getStyleCache();
      }
      catch (Exception ex)
      {
        styleCache = null;
      }
    }
  }
}
