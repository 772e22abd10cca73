/*
 * Editor for image theme definitions, built from four option pages: basic info, format, advanced
 * (query and fetch size) and custom tags, each held by its own parameter panel. A theme is loaded
 * either from a data source by name or from a given definition. fillEditorParameters then copies
 * its values into the panels and restores the previous modified state. getCurrentThemeObject reads
 * the panels back into the same definition object, and updateDB writes that definition through
 * Methods.updateTheme only when some panel reports a change. Change listeners and modified flags
 * are passed on to every sub-panel, so all of them report to the same listeners.
 */
package oracle.mapviewer.builder.theme.image;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.georaster.GeoRasterQueryPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

public class ImageThemeEditor extends SimpleThemeEditor 
    implements ThemeEditor
{
  private static final Logger log = 
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);  

  /**
   * Constructor
   */
  public ImageThemeEditor()
  {
    super();    
    try
    {
      jbInit();
    } 
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds the user interface
   */
  private void jbInit() throws Exception 
  {
    // The option pages are registered on the attribute panel supplied by the superclass. This must
    // run after super() has built it.
    optionsPanel = getAttributePanel();
    // Basic Information panel
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);
    // Format panel
    formatOpPanel.setText(MessagesBundle.getMessage("Format"));
    formatOpPanel.addParameterPanel(formatPanel);
    optionsPanel.addOptionPanel(formatOpPanel);
    // Advanced panel
    queryOpPanel.setText(MessagesBundle.getMessage("Advanced"));
    queryOpPanel.addParameterPanel(advPanel);
    // The editor keeps a reference to the query panel inside advPanel instead of its own instance.
    // Query edits therefore show up in advPanel.isModified and reach advPanel's listeners.
    queryPanel = advPanel.getQueryPanel();
    optionsPanel.addOptionPanel(queryOpPanel);
    // Custom Tags panel
    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
    ctagsOpPanel.addParameterPanel(ctagsPanel);
    optionsPanel.addOptionPanel(ctagsOpPanel);
    // The key "Basic Info" matches the name given to baseinfoOpPanel's constructor, so the basic
    // info page is the one shown first.
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
  }
  
  /**
   * begin a new image theme definition
   */
  public void beginNewTheme()
  {
    
  }
  
  /**
   * Fills the parameter panel with the given theme definition
   * @param dataSrc datasource name
   * @param themeName theme name
   */
  public void setTheme(String dataSrc, String themeName)
  {
    ImageThemeDefinition _theme = null;
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    // An unknown theme leaves the editor unchanged and does not set dataSource.
    if (tmodel == null) return;
    _theme = new ImageThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
    if (tmodel.stylingRules != null) 
    {
      _theme.setDefinition(tmodel.stylingRules);
    }
    if (tmodel.description != null) _theme.setDescription(tmodel.description);
    if (_theme != null)
    {
      // The SRID is looked up from the table and spatial column in the database rather than taken
      // from the stored theme model.
      int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn());
      _theme.setSrid(srid);
    }
    dataSource = dataSrc;
    setTheme(themeName, _theme);
    // A theme loaded from the database keeps its name fixed in the editor.
    setThemeNameEditable(false);
  }

  /**
   * Fills the parameter panel with the definition of the given theme
   * @param name theme name
   * @param mdef theme definition
   */
  public void setTheme(String name, ThemeDefinition mdef)
  {
    // themeDef is assigned before the null check, so passing null clears the edited theme without
    // changing what the panels show.
    themeDef = (ImageThemeDefinition)mdef;
    if (themeDef == null) return;
    if (name != null)
    {
      themeDef.setName(name);
    }
    fillEditorParameters();
  }
  
  /**
   * Gets the theme being edited
   * @return current theme object
   */
  public ThemeDefinition getCurrentThemeObject()
  {
    // Reuses the existing definition when there is one, so values such as styling rules and SRID
    // set at load time are kept. Only the panel-backed fields are overwritten.
    if (themeDef == null)
    {
      themeDef = new ImageThemeDefinition(infoPanel.getBaseTable(), 
                                          infoPanel.getMBRColumn());
    }
    else
    {
      themeDef.setBaseTable(infoPanel.getBaseTable());
      themeDef.setSpatialColumn(infoPanel.getMBRColumn());
    }
    // A blank name or image column leaves the previous value in place, while a blank description
    // is stored as "".
    if (getThemeName().trim().length() > 0) 
    {
      themeDef.setName(getThemeName().trim());        
    }
    if (getThemeDescription().trim().length() > 0)
    {
      themeDef.setDescription(getThemeDescription().trim());
    }
    else themeDef.setDescription("");
    
    if (infoPanel.getImageColumn().trim().length() > 0)
    {
      themeDef.setImageColumn(infoPanel.getImageColumn().trim());
    }
    // set image format
    if (formatPanel.getImageFormat().trim().length() > 0)
    {
      themeDef.setImageFormat(formatPanel.getImageFormat().trim());
    }
    // set image resolution unit
    if (formatPanel.getImageUnit().trim().length() > 0)
    {
      themeDef.setImageResolutionUnit(formatPanel.getImageUnit().trim());
    }
    // set image resolution
    if (formatPanel.getImageResolution().trim().length() > 0)
    {
      themeDef.setImageResolution(formatPanel.getImageResolution().trim());
    }
    // Only the first styling rule carries the query. For example, a condition " x > 1 " with no
    // rules creates a single non-simple rule whose condition is "x > 1".
    StylingRule[] rules = themeDef.getStylingRules();
    boolean asis = queryPanel.getAsis();
    String condition = queryPanel.getQueryCondition();
    if (condition != null && condition.trim().length() > 0)
    {
      if (rules == null)
      {
        rules = new StylingRule[1];
        rules[0] = new StylingRule();
        themeDef.setStylingRules(rules);
      }
      rules[0].setIsSimpleRule(false);
      rules[0].setFeatureCond(condition.trim());
      rules[0].setIsQueryPassThrough(asis);
    }
    else if (rules != null)
    {
      // With a blank condition, an existing rule loses its condition but still gets the current
      // pass-through flag.
      rules[0].setFeatureCond(null);
      rules[0].setIsQueryPassThrough(asis);
    }
    // getFetchSize never returns less than 1 (invalid text yields 100), so the stored fetch size
    // is always positive.
    themeDef.setFetchSize(advPanel.getFetchSize());
    themeDef.setCustomTags(ctagsPanel.getCustomTags());
    return themeDef;
  }
  
  /**
   * Sees if the current theme data was modified.
   */
  public boolean isModified()
  {
    // Any one of the checked flags makes the theme count as modified.
    if (super.isModified() == false &&
        baseinfoOpPanel.isModified() == false &&
        formatOpPanel.isModified() == false &&
        infoPanel.isModified() == false &&
        formatPanel.isModified() == false &&
        queryOpPanel.isModified() == false &&
        advPanel.isModified() == false &&
        ctagsPanel.isModified() == false)
    {
      return false;
    }
    else return true;
  }
  
  /**
   * Sets the modified flag
   * @param value true if the theme data was modified
   */
  public void setModified(boolean value)
  {
    super.setModified(value);
    baseinfoOpPanel.setModified(value);
    formatOpPanel.setModified(value);
    infoPanel.setModified(value);
    formatPanel.setModified(value);
    queryOpPanel.setModified(value);
    advPanel.setModified(value);
    ctagsPanel.setModified(value);
  }
  
  /**
   * Fills out the parameter panels with data from the theme object
   */
  private void fillEditorParameters()
  {
    // The setters below fire the panels' listeners, which mark them modified (for example,
    // selecting a format in formatPanel). The flag is captured first so that loading data does not
    // count as an edit.
    boolean oldvalue = super.isModified();
    if (themeDef == null) return;
    if (themeDef.getName() != null) 
    {
      setThemeName(themeDef.getName());        
    }
    if (themeDef.getDescription() != null)
    {
      setThemeDescription(themeDef.getDescription());
    }
    else setThemeDescription("");
    
    // fill out Basic Info page
    infoPanel.setBaseTable(themeDef.getBaseTable());
    infoPanel.setMBRColumn(themeDef.getSpatialColumn());
    if (themeDef.getImageColumn() != null)
    {
      infoPanel.setImageColumn(themeDef.getImageColumn());
    }
    else infoPanel.setImageColumn("");

    // fill out Format page
    
    // set image format
    if (themeDef.getImageFormat() != null)
    {
      formatPanel.setImageFormat(themeDef.getImageFormat());
    }
    else formatPanel.setImageFormat("JPEG");
    
    // set image resolution unit
    if (themeDef.getImageResolutionUnit() != null)
    {
      // A missing unit is passed as "" rather than null, so the "M" default of setImageUnit does
      // not apply here.
      formatPanel.setImageUnit(themeDef.getImageResolutionUnit());
    }
    else formatPanel.setImageUnit("");
    
    // set image resolution
    if (themeDef.getImageResolution() != null)
    {
      // A resolution that Double.parseDouble cannot read, including "", leaves the field empty.
      formatPanel.setImageResolution(themeDef.getImageResolution());
    }
    else formatPanel.setImageResolution("");

    // fill out Query panel
    StylingRule[] rules = themeDef.getStylingRules();
    // Only the first rule is read for the query condition and pass-through flag.
    if (rules != null)
    {
      // query condition
      if (rules[0].getFeatureCond() != null)
      {
        queryPanel.setQueryCondition(rules[0].getFeatureCond());
      }
      else queryPanel.setQueryCondition("");
      // query.asis
      if (rules[0].isQueryPassThrough())
      {
        queryPanel.setAsis(true);
      }
      else queryPanel.setAsis(false);
    }
    else
    {
      queryPanel.setQueryCondition("");
      queryPanel.setAsis(false);
    }
    // set the fetch size
    advPanel.setFetchSize(themeDef.getFetchSize());
    // set the customtags
    ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
    // Every sub-panel is reset to the captured flag, undoing the modifications raised while
    // filling.
    setModified(oldvalue);
  }
  
  /**
   * Writes the theme object to the database
   * @return true if success and false otherwise
   */
  public boolean updateDB()
  {
    // The panels are read into themeDef before the change check, so the definition is refreshed
    // even when nothing is written.
    themeDef = (ImageThemeDefinition)getCurrentThemeObject();
    if (themeDef == null) return false;
    // An unchanged theme is not written, and false is returned just as for a failed write.
    if (!isModified()) return false;
    boolean update = Methods.updateTheme(dataSource, getThemeName(), 
                                         getThemeDescription(), 
                                         themeDef.getBaseTable(), 
                                         themeDef.getSpatialColumn(), 
                                         themeDef.getDefinition());
    if (update)
    {
      log.info("Write of " + getThemeName() + " definition was successful.");
      // The modified flags are cleared only after a successful write, so a failed write can be
      // retried.
      setModified(false);
    }
    else
    {
      log.info("Write of " + getThemeName() + " definition was not successful.");
    }
    return update;
  }
  
  /**
   * adds an event listener
   * @param c the custom change listener to add
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. Otherwise it is added to each sub-panel and option page except
    // ctagsOpPanel, plus the superclass.
    if (c != null)
    {
      baseinfoOpPanel.addChangeListener(c);
      formatOpPanel.addChangeListener(c);
      queryOpPanel.addChangeListener(c);
      infoPanel.addChangeListener(c);
      formatPanel.addChangeListener(c);
      advPanel.addChangeListener(c);
      ctagsPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }
  
  /**
   * Removes the event listener
   */
  public void removeChangeListeners()
  {
    baseinfoOpPanel.removeChangeListeners();
    formatOpPanel.removeChangeListeners();
    queryOpPanel.removeChangeListeners();
    infoPanel.removeChangeListeners();
    formatPanel.removeChangeListeners();
    advPanel.removeChangeListeners();
    ctagsPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  
  /**
   * Fields and components
   */  
  private AttributePanel optionsPanel = null;
  /**
   * These labels double as the option-page keys, as used by selectOptionPanel in jbInit.
   */
  private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
  private LabelOptionPanel formatOpPanel = new LabelOptionPanel("Format");
  private LabelOptionPanel queryOpPanel = new LabelOptionPanel("Advanced");
  private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
  private ImageInfoParameterPanel infoPanel = new ImageInfoParameterPanel();    
  private ImageFormatParameterPanel formatPanel = new ImageFormatParameterPanel();
  /**
   * Set in jbInit to the query panel owned by advPanel.
   */
  private GeoRasterQueryPanel queryPanel = null;
  private ImageAdvancedPanel advPanel = new ImageAdvancedPanel();
  private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
  /**
   * The definition being edited. It is replaced on load and reused by getCurrentThemeObject.
   */
  ImageThemeDefinition themeDef = null;
  String dataSource = null;
  boolean modified = false;

}
