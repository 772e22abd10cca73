/*
 * A Swing editor for a WFS map theme. It lays out four option panels (basic info, styling rules,
 * advanced, custom tags) inside the inherited attribute panel and loads a theme definition into
 * them. It also rebuilds that definition from what the user entered. setTheme(dataSrc, themeName)
 * looks up a stored ThemeModel, builds a WFSThemeDefinition and hands it to setTheme(name, def),
 * which fills the panels and reads the feature type's non-geometry attributes from the WFS
 * service. Those capabilities are cached per service URL. getCurrentThemeObject writes panel
 * values back into the shared themeDef field, and updateDB calls it before saving only when
 * something is modified.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/**
 * Edits a single WFS theme and keeps the loaded definition in themeDef, so loading and saving work
 * on the same object.
 */
public class WfsThemeEditor extends SimpleThemeEditor implements ThemeEditor
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
			
  /**
   * Filled in jbInit from the inherited getAttributePanel; every option panel is added to it.
   */
  private AttributePanel 	optionsPanel      	   = null;

  /**
   * The constructor string "Basic Info" is the same one jbInit passes to selectOptionPanel, while
   * the visible text is set from the message bundle.
   */
  private LabelOptionPanel	baseinfoOpPanel      = new LabelOptionPanel("Basic Info");
  private LabelOptionPanel	rulesOpPanel      	 = new LabelOptionPanel("Styling Rules");
  private LabelOptionPanel	advOpPanel        	 = new LabelOptionPanel("Advanced");
  private LabelOptionPanel	ctagsOpPanel        = new LabelOptionPanel("Custom Tags");
  		
  private WfsInfoParameterPanel	infoPanel  		     = new WfsInfoParameterPanel();
  private WfsStylingRulePanel	rulesPanel		      = new WfsStylingRulePanel();
  private WfsAdvancedPanel	    advPanel	          = new WfsAdvancedPanel();
  private CustomTagsParameterPanel ctagsPanel        = new CustomTagsParameterPanel();
	
  /**
   * Shared state: assigned by setTheme, created by getCurrentThemeObject when still null, and
   * reassigned in updateDB.
   */
  WFSThemeDefinition themeDef = null; 
  /**
   * Set only by setTheme(String, String); updateDB passes it to Methods.updateTheme, so it stays
   * null if only the definition overload was used.
   */
  String dataSource = null;
  String[] attributeNames = null;
  StyleManager styManager = null;
  String userName = null;

  /**
   * The rules panel gets the user name and style manager before the layout is built; an exception
   * from jbInit is only printed, so construction still completes.
   */
  public WfsThemeEditor(StyleManager stymgr, String user) 
  {
    styManager = stymgr;
    userName = user;
    rulesPanel.setUserName(userName);
    rulesPanel.setStyleManager(styManager);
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
   * Each option panel wraps one parameter panel and is added in order: info, rules, advanced,
   * custom tags.
   */
  private void jbInit() throws Exception 
  {
    optionsPanel = getAttributePanel();

    // Add Info Editor panel
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);
    
    // Add Style Editor Panel
    rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
    rulesOpPanel.addParameterPanel(rulesPanel);
    optionsPanel.addOptionPanel(rulesOpPanel);
		
    // Add Advanced Editor panel
    advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
    advOpPanel.addParameterPanel(advPanel);
    optionsPanel.addOptionPanel(advOpPanel);
    
    // Add CustomTag Editor panel
    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
    ctagsOpPanel.addParameterPanel(ctagsPanel);
    optionsPanel.addOptionPanel(ctagsOpPanel);
    
    // Display default panel
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
  }
	
  public void beginNewTheme() 
  {    
  }
		
  /**
   * Returns without changes when no stored theme matches the data source and name; otherwise the
   * stored styling rules are parsed into a new definition.
   */
  public void setTheme(String dataSrc, String themeName)
  {
    WFSThemeDefinition _theme = null; 
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    if (tmodel == null)
      return;
    _theme = new WFSThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
    if (tmodel.stylingRules != null)
      _theme.setDefinition(tmodel.stylingRules);
    if (tmodel.name != null)
      setThemeName(tmodel.name);
    if (tmodel.description != null)
      setThemeDescription(tmodel.description);    
    infoPanel.setBaseTable(tmodel.baseTable);
    infoPanel.setGeometryColumn(tmodel.geometryColumn);
    // The service URL comes from the parsed definition, not from the model, because the model
    // supplies only table and geometry column.
    infoPanel.setServiceUrl(_theme.getServiceUrl());
    rulesPanel.setDataSource(dataSrc);
    dataSource = dataSrc;
    // Passes the requested themeName rather than tmodel.name, then locks the name because an
    // existing theme is being edited.
    setTheme(themeName, _theme);
    setThemeNameEditable(false);
  }  

  /**
   * Fills every editor panel from the definition; a null definition returns early and leaves the
   * panels as they were, and a non-WFS definition fails the cast.
   */
  public void setTheme(String name, ThemeDefinition mdef)
  {
    themeDef = (WFSThemeDefinition)mdef;
    if (themeDef == null)
      return;
    themeDef.setName(name);
    infoPanel.setBaseTable(themeDef.getBaseTable());
    infoPanel.setGeometryColumn(themeDef.getSpatialColumn());
    infoPanel.setServiceUrl(themeDef.getServiceUrl());
    
    // get all the attribute names
    String[] attrNames = null;
    WfsFeatureType wfsfeat = null;
    if (attrNames == null)
    {
      try		
      {
        // first get the capabilities
        WfsCapabilities wfscap = null;
        // Capabilities are cached by service URL in a named group, so opening several themes of
        // the same service avoids repeated capability requests.
        CacheGroup cg = CacheMgr2.getGroup("WFS_URL", "WFS_CAPABILITIES");
        if (cg != null)
          wfscap = (WfsCapabilities)cg.get(themeDef.getServiceUrl());
        
        // no cached capabilities, get one
        if (wfscap == null)
        {
          wfscap = new WfsCapabilities();
          // Uses a 20000 ms timeout; a failed read discards the object so the warning branch below
          // runs.
          if (!wfscap.readUsingHttpGet(themeDef.getServiceUrl(), 20000l))
            wfscap = null;
          else
          {
            // The cache region and group are created on the first successful read, initializing
            // the cache manager first if needed, and then looked up again before storing.
            if (cg == null)
            {
              if (!CacheMgr2.isReady())
                CacheMgr2.init();
              CacheMgr2.createSubRegion("WFS_URL");
              CacheMgr2.createWFSGroup("WFS_URL", "WFS_CAPABILITIES");
              cg = CacheMgr2.getGroup("WFS_URL", "WFS_CAPABILITIES");
            }
            if (cg != null)
              cg.put(themeDef.getServiceUrl(), wfscap, 0);
          }
        }        
        
        if (wfscap != null)
        {
          // now get the feature type
          wfsfeat = wfscap.getFeatureType(themeDef.getBaseTable());
          if (wfsfeat != null)
          {
            // Missing attribute types mean the feature type has not been described yet, so a
            // DescribeFeatureType request is made, preferring the GET URL over POST.
            if (wfsfeat.getAttributeTypes() == null)
            {
              // do describe feature type to get the columns
              String descfeatGet  = wfscap.describeFeatureTypeGetURL();
              String descfeatPost = wfscap.describeFeatureTypePostURL();
              if (descfeatGet != null)
              {
                wfsfeat.readAttributesWithTypesUsingHttpGet(descfeatGet, 20000l);
                attrNames = wfsfeat.getAttributeNames();
              }
              else if (descfeatPost != null)
              {
                wfsfeat.readAttributesWithTypesUsingHttpPost(descfeatPost, 20000l);
                attrNames = wfsfeat.getAttributeNames();                    
              }
              else
                log.warning("Null describe feature type URLs.");
            }
            else
              attrNames = wfsfeat.getAttributeNames();
          }
        }
        else
        {
          log.severe("Unable to read capabilities for theme URL: " + themeDef.getServiceUrl());		
          // Shown only when capabilities could not be read; the editor still loads the rest of the
          // theme with empty attribute lists.
          JOptionPane.showMessageDialog(this, 
                  "Unable to read capabilities for theme URL:\n"+
                  themeDef.getServiceUrl()+".\n"+
                  "You may need to change the theme Capabilities URL value.\n"+
                  "Attribute list will not be populated", 
                  MessagesBundle.getMessage("Warning_message"), 
                  JOptionPane.WARNING_MESSAGE);
        }
      }
      catch (Exception e)
      {
        // Any failure during the service calls is logged and leaves the attribute list null.
        log.severe("Unable to get feature type information.");
        log.severe("Exception: " + e.getMessage());
        attrNames = null;
      }
    }
    
    // removing geometry attributes from the attribute list
    if (wfsfeat != null)
    {
      // get all geometry column names
      String[] geomAttrs = wfsfeat.getGeometryAttributes();
      // Removes geometry attributes by exact name match. For example, attributes {NAME, GEOM, POP}
      // with geometry {GEOM} become {NAME, POP}; if every attribute is a geometry, the filtered
      // list is empty and the original array is kept.
      if (geomAttrs != null && geomAttrs.length > 0 && attrNames != null && attrNames.length > 0)
      {
        ArrayList aNames = new ArrayList();
        for (int i = 0; i < attrNames.length; i ++)
        {
          boolean isGeom = false;
          for (int j = 0; j < geomAttrs.length; j ++)
            if (attrNames[i].equals(geomAttrs[j]))
            {
              isGeom = true;
              break;
            }
          if (!isGeom)
            aNames.add(attrNames[i]);
        }
        
        if (aNames.size() > 0)
          attrNames = (String[])aNames.toArray(new String[aNames.size()]);
      }
    }
    
    // The same list, possibly null, feeds the label column, key column and advanced attribute
    // choices.
    rulesPanel.setLabelColumns(attrNames);
    rulesPanel.setKeyColumns(attrNames);
    rulesPanel.setKeyColumn(themeDef.getKeyColumn());
    advPanel.setAttributeColumns(attrNames);
    
    //set current rule
    StylingRule[] rules = themeDef.getStylingRules();
    // Only the first styling rule is shown, matching getCurrentThemeObject, which writes back
    // exactly one rule.
    if (rules != null && rules.length > 0)
    {
      StylingRule rule = rules[0];
      
      rulesPanel.setRenderStyle(rule.getFeatureStyleName());
      // The label checkbox is set only when the rule is labeled and has both a label column and a
      // style; otherwise the label style is still passed so it is shown.
      if (rule.getLabeled() && rule.getLabelColumn() != null && 
          rule.getLabelStyleName() != null)
      {
        rulesPanel.setLabelSelected(true);
        rulesPanel.setLabelStyle(rule.getLabelStyleName());
        rulesPanel.setLabelColumn(rule.getLabelColumn());
      }
      else
      {
        rulesPanel.setLabelSelected(false);
        rulesPanel.setLabelStyle(rule.getLabelStyleName());
      }
      
      // An empty string is passed when the rule has no attribute columns.
      if (rule.getAttributeColumns() != null)
        rulesPanel.setAttributeNames(rule.getAttributeColumns());
      else
        rulesPanel.setAttributeNames("");
      
      if (rule.getFeatureCond() != null)
        advPanel.setQueryCondition(rule.getFeatureCond());
    }

    // set feature Ids
    if (themeDef.getFeatureIds() != null)
    {
      advPanel.setAsFeatureIds();
      advPanel.setFeatureIds(themeDef.getFeatureIdsAsString());
    }
    else
      advPanel.setAsQueryCondition();
    
    // set identifiable columns and names
    String[][] info = null;
    // Pairs each identifiable column with the name at the same index, so the names array must be
    // non-null and at least as long as the columns array.
    String[] infoCol = themeDef.getIdentifiableColumns();
    if (infoCol != null && infoCol.length > 0)
    {
      info = new String[infoCol.length][];
      String[] infoName = themeDef.getIdentifiableNames();
      for (int i = 0; i < infoCol.length; i ++)
      {
        String[] ic = new String[] {infoCol[i], infoName[i]};
        info[i] = ic;
      }
    }
    // Receives null when the theme has no identifiable columns.
    advPanel.setInfoColumns(info);

    // set custom tags
    ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
  }
   
  /**
   * Returns a WFSThemeDefinition.
   */
  public ThemeDefinition getCurrentThemeObject() 
  {
    // Without a loaded theme a new definition is built from the info panel; otherwise the loaded
    // definition is changed in place and returned.
    if(themeDef == null)
      themeDef = new WFSThemeDefinition(infoPanel.getBaseTable(), infoPanel.getGeometryColumn());
    
    // set theme table, column, capabilities URL and key column
    themeDef.setBaseTable(infoPanel.getBaseTable());
    themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
    themeDef.setServiceUrl(infoPanel.getServiceUrl());
    themeDef.setKeyColumn(rulesPanel.getKeyColumn());
    
    // get rule parameter
    StylingRule rule = new StylingRule();
    rule.setFeatureStyleName(rulesPanel.getRenderStyle());
    
    // get attributes
    String[] attributes = rulesPanel.getAttributeNames();
    if(attributes != null)
      rule.setAttributeColumns(attributes);
    
    // feature condition
    String featureQuery = advPanel.getQueryCondition();
    // Blank or whitespace-only conditions are not stored; others are stored trimmed.
    if(featureQuery != null && !featureQuery.trim().equals(""))
    {
      String condition = featureQuery.trim();
      rule.setFeatureCond(condition);
    }
    
    // get label parameters
    boolean isSimpleRule = false;
    if(rulesPanel.isLabelSelected())
    {
      rule.setLabelStyleName(rulesPanel.getLabelStyle());
      String labelFunction = "1"; // always display label 
      rule.setLabeFunction(labelFunction);
      rule.setLabeled(true);
      rule.setLabelColumn(rulesPanel.getLabelColumn());
    }
    else
    {
      rule.setLabeled(false);
    }
    // Rules built here are always marked as not simple.
    rule.setIsSimpleRule(isSimpleRule);
    
    StylingRule[] rules = new StylingRule[1];
    rules[0] = rule;
    
    // The rules are stored before the feature id step, but the same rule object is kept, so
    // clearing its condition below still reaches the definition.
    themeDef.setStylingRules(rules);
    
    // set feature ids
    if (advPanel.isFeatureIds())
    {
      // In feature id mode the query condition is dropped, so only one kind of filter is saved.
      rule.setFeatureCond(null);
      String fids = advPanel.getFeatureIds();
      if (fids != null && fids.trim().length() > 0)
      {
        // A comma-separated id list such as "f1,f2" becomes the array {"f1", "f2"}.
        ArrayList al = Util.splitBy(fids.trim(), ",");
        themeDef.setFeatureIds((String[])al.toArray(new String[al.size()]));
      }
    }
    else
      themeDef.setFeatureIds(null);
      
    // set identifiable columns and names
    String[][] infoCols = advPanel.getInfoColumns();
    // Each row is a [column, name] pair, split here into two parallel arrays, the reverse of the
    // pairing done in setTheme.
    if (infoCols != null && infoCols.length > 0)
    {
      String[] ic = new String[infoCols.length];
      String[] in = new String[infoCols.length];
      for (int i = 0; i < ic.length; i ++)
      {
        ic[i] = infoCols[i][0];
        in[i] = infoCols[i][1];
      }
      themeDef.setIdentifiableColumns(ic);
      themeDef.setIdentifiableNames(in);
    }
    else
    {
      themeDef.setIdentifiableColumns(null);
      themeDef.setIdentifiableNames(null);
    }

    // set custom tags
    themeDef.setCustomTags(ctagsPanel.getCustomTags());

    return themeDef;
  }
	
  /**
   * Returns true as soon as the superclass or any checked panel reports a change.
   */
  public boolean isModified() 
  {
    if(super.isModified() == true) 
      return(true);

    if(baseinfoOpPanel.isModified() == true) 
      return(true);
    if(rulesOpPanel.isModified() == true)
      return(true);
    if(advOpPanel.isModified() == true)
      return(true);

    if(advPanel.isModified() == true)
      return(true);
    if(infoPanel.isModified() == true)
      return(true);
    if(rulesPanel.isModified() == true)
      return(true);
    if(ctagsPanel.isModified() == true)
      return(true);
    
    return(false);		
  }
	
  /**
   * Pushes the flag to the superclass and to the option and parameter panels, so saving can clear
   * all of them at once.
   */
  public void setModified(boolean value) 
  {
    super.setModified(value);
		
    baseinfoOpPanel.setModified(value);
    rulesOpPanel.setModified(value);
    advOpPanel.setModified(value);

    infoPanel.setModified(value);
    rulesPanel.setModified(value);
    advPanel.setModified(value);
    ctagsPanel.setModified(value);
  }
	
  public boolean updateDB() 
  {
    // The definition is rebuilt from the panels before the modified check, so themeDef reflects
    // the panel contents even when nothing is saved.
    themeDef = (WFSThemeDefinition)getCurrentThemeObject();
    if(themeDef == null)
      return(false);
    if(isModified() == false)
      return(false);
		
    // Saves the name, description, base table, spatial column and the definition serialized by
    // getDefinition.
    boolean update=Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(),
                    themeDef.getBaseTable(), themeDef.getSpatialColumn(), themeDef.getDefinition());
		
    if(update) 
    {
      log.info("Write of " + getThemeName() + " definition was successful.");
      // Clears the modified flags only after a successful write, so a failed write stays pending.
      setModified(false);
    }
    else 
      log.info("Write of " + getThemeName() + " definition was not successful.");
		
    return(update);
  }
	
  public void addChangeListener(ChangeListener c) 
  {
    // A null listener is ignored; otherwise it is registered on the panels and the superclass.
    if(c == null)
      return;
		
    baseinfoOpPanel.addChangeListener(c);
    rulesOpPanel.addChangeListener(c);
    advOpPanel.addChangeListener(c);

    infoPanel.addChangeListener(c);
    rulesPanel.addChangeListener(c);
    advPanel.addChangeListener(c);
    ctagsPanel.addChangeListener(c);
    
    super.addChangeListener(c);
  }

  /**
   * Removes listeners from the same panels that addChangeListener registers on, then from the
   * superclass.
   */
  public void removeChangeListeners() 
  {
    baseinfoOpPanel.removeChangeListeners();
    rulesOpPanel.removeChangeListeners();
    advOpPanel.removeChangeListeners();

    infoPanel.removeChangeListeners();
    rulesPanel.removeChangeListeners();
    advPanel.removeChangeListeners();
    ctagsPanel.removeChangeListeners();

    super.removeChangeListeners();
  }
	
}
