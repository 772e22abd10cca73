/*
 * Edits an annotation text theme through four parameter panels, basic info, styling rule, advanced
 * and custom tags, each shown under its own option panel. setTheme(dataSrc, themeName) reads the
 * stored model, fills the panels' column lists and then passes the built definition to
 * setTheme(name, def), which fills the controls. getCurrentThemeObject reads the controls back
 * into that same definition, and updateDB writes it out. Modification state and change listeners
 * live on the panels, so isModified, setModified, addChangeListener and removeChangeListeners each
 * reach across the panels and the superclass.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * This class is the Editor for <TT>AnnotationText Themes</TT>.
 * <p/>
 * The Parameter panels (basic info, styling rules, advanced and custom tags
 * panels) are added to <TT>LabelOptionPanel</TT> objects.
 *
 * @see SimpleThemeEditor
 * @see AnnotationTextStylingRulePanel
 * @see AnnotationTextAdvancedPanel
 */

public class AnnotationTextThemeEditor extends SimpleThemeEditor
    implements ThemeEditor {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private AttributePanel optionsPanel = null;
  private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
  private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
  private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
  private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
  private AnnotationTextInfoParameterPanel infoPanel = new AnnotationTextInfoParameterPanel();
  private AnnotationTextStylingRulePanel rulesPanel = new AnnotationTextStylingRulePanel();
  private AnnotationTextAdvancedPanel advPanel = new AnnotationTextAdvancedPanel();
  private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
  /**
   * The definition being edited. getCurrentThemeObject creates one when none was loaded and
   * otherwise updates this object in place.
   */
  AnnotationTextThemeDefinition themeDef = null;
  /**
   * Data source of the last loaded theme; updateDB writes to it.
   */
  String dataSource = null;
  String[] attributeNames = null;
  StyleManager styManager = null;
  String userName = null;

  /**
   * Gives the style manager and user to the rules panel before layout, so its style button can
   * open the picker.
   */
  public AnnotationTextThemeEditor(StyleManager stymgr, String user) {
    this.styManager = stymgr;
    this.userName = user;
    rulesPanel.setStyleManager(styManager);
    rulesPanel.setUserName(userName);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the four option panels in display order and opens on Basic Info, selected by the same
   * string passed to that panel's constructor.
   */
  private void jbInit() throws Exception {
    optionsPanel = getAttributePanel();
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);
    rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
    rulesOpPanel.addParameterPanel(rulesPanel);
    optionsPanel.addOptionPanel(rulesOpPanel);
    advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
    advOpPanel.addParameterPanel(advPanel);
    optionsPanel.addOptionPanel(advOpPanel);
    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
    ctagsOpPanel.addParameterPanel(ctagsPanel);
    optionsPanel.addOptionPanel(ctagsOpPanel);
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
  }

  public void beginNewTheme() {
  }

  public void setTheme(String dataSrc, String themeName) {
    AnnotationTextThemeDefinition theme = null;
    // Returns without changing anything when the model cannot be found.
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    if (tmodel == null)
      return;
    // Builds a definition from the stored base table, geometry column and rule text, and shows the
    // name, description, table and column in the info panel.
    theme = new AnnotationTextThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
    if (tmodel.stylingRules != null)
      theme.setDefinition(tmodel.stylingRules);
    if (tmodel.name != null)
      setThemeName(tmodel.name);
    if (tmodel.description != null)
      setThemeDescription(tmodel.description);
    infoPanel.setBaseTable(tmodel.baseTable);
    infoPanel.setAnnotationColumn(tmodel.geometryColumn);

    ArrayList attrGeomColumns = new ArrayList();
    // Non-complex column names of the base table supply both the key column choices and the
    // advanced panel's columns.
    String[] attrnames = Methods.getNonComplexAttributeNames(dataSrc, tmodel.baseTable, true);
    // The SRID is read for the column's PRIVATEENVELOPE attribute and stored on the definition.
    if (theme != null) {
      // look up the SRID of the annotation column's envelope
      int srid = Methods.getTableSrid(dataSrc,
          theme.getBaseTable(),
          theme.getSpatialColumn() + ".PRIVATEENVELOPE");
      theme.setSrid(srid);
    }
    // setKeyColumns must run before setTheme below, because setKeyColumn there only matches names
    // that setKeyColumns has stored.
    rulesPanel.setDataSource(dataSrc);
    rulesPanel.setKeyColumns(attrnames);
    advPanel.setAttributeColumns(attrnames);
    advPanel.setDataSource(dataSrc);
    dataSource = dataSrc;
    // Fills the controls, then makes the theme name read-only.
    setTheme(themeName, theme);
    setThemeNameEditable(false);
  }

  /**
   * Casts to the annotation text definition, so a definition of another kind throws
   * ClassCastException.
   */
  public void setTheme(String name, ThemeDefinition mdef) {
    themeDef = (AnnotationTextThemeDefinition) mdef;
    rulesPanel.setKeyColumn(themeDef.getKeyColumn());
    StylingRule rule = null;
    // Only the first styling rule is shown; with no rules, setRuleParameters gets null and the
    // rule panel keeps its current values.
    if (themeDef.getStylingRules() != null &&
        themeDef.getStylingRules().length > 0)
      rule = themeDef.getStylingRules()[0];
    rulesPanel.setRuleParameters(rule);
    String[][] info = null;
    String[] infoCol = themeDef.getIdentifiableColumns();
    // Pairs each identifiable column with its display name as {column, name}; infoName must be at
    // least as long as infoCol. With no columns the advanced panel receives null.
    if (infoCol != null && infoCol.length > 0) {
      info = new String[infoCol.length][];
      String[] infoName = themeDef.getIdentifiableNames();
      for (int i = 0; i < infoCol.length; i++) {
        String[] ic = {infoCol[i], infoName[i]};
        info[i] = ic;
      }
    }
    advPanel.setInfoColumns(info);
    advPanel.setFetchSize(themeDef.getFetchSize());
    ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
  }

  public ThemeDefinition getCurrentThemeObject() {
    // Creating a definition here lets the method work before any theme is loaded.
    if (themeDef == null) themeDef = new AnnotationTextThemeDefinition();
    themeDef.setName(getThemeName());
    themeDef.setDescription(getThemeDescription());
    themeDef.setBaseTable(infoPanel.getBaseTable());
    themeDef.setSpatialColumn(infoPanel.getAnnotationColumn());
    themeDef.setKeyColumn(rulesPanel.getKeyColumn());

    // Builds one fresh rule on each call, replacing whatever rules the definition held.
    StylingRule rule = new StylingRule();

    String llStyle = rulesPanel.getLeaderLineStyle();
    rule.setFeatureStyleName(llStyle);

    String featureQuery = rulesPanel.getQueryCondition();
    // A blank condition is left unset rather than stored as an empty string.
    if (featureQuery != null && featureQuery.trim().length() != 0) {
      String condition = featureQuery.trim();
      rule.setFeatureCond(condition);
    }

    // Null means the attribute field was blank, so the rule gets no attribute columns.
    String[] attributes = rulesPanel.getAttributeNames();
    if (attributes != null)
      rule.setAttributeColumns(attributes);
    rule.setIsQueryPassThrough(rulesPanel.isFilterSelected());
    rule.setIsSimpleRule(false);
    StylingRule[] rules = new StylingRule[1];
    rules[0] = rule;
    themeDef.setStylingRules(rules);
    // advance panel
    String[][] infoCols = advPanel.getInfoColumns();
    // Splits the advanced panel's {column, name} pairs back into two parallel arrays; e.g. {{ID,
    // Id}, {NAME, Label}} gives columns {ID, NAME} and names {Id, Label}. An empty table clears
    // both.
    if (infoCols != null && infoCols.length > 0) {
      String[] ic = new String[infoCols.length];
      String[] in = new String[infoCols.length];
      for (int i = 0; i < ic.length; i++) {
        ic[i] = infoCols[i][0];
        in[i] = infoCols[i][1];
      }
      themeDef.setIdentifiableColumns(ic);
      themeDef.setIdentifiableNames(in);
    } else {
      themeDef.setIdentifiableColumns(null);
      themeDef.setIdentifiableNames(null);
    }
    themeDef.setFetchSize(advPanel.getFetchSize());
    themeDef.setCustomTags(ctagsPanel.getCustomTags());
    return themeDef;
  }

  /**
   * True if the superclass or any of the listed panels reports an edit.
   */
  public boolean isModified() {
    if (super.isModified() ||
        baseinfoOpPanel.isModified() ||
        rulesOpPanel.isModified() ||
        infoPanel.isModified() ||
        rulesPanel.isModified() ||
        advPanel.isModified() ||
        ctagsPanel.isModified())
      return true;
    return false;
  }

  /**
   * Applies one flag to the superclass and to each listed panel.
   */
  public void setModified(boolean value) {
    super.setModified(value);
    baseinfoOpPanel.setModified(value);
    rulesOpPanel.setModified(value);
    infoPanel.setModified(value);
    rulesPanel.setModified(value);
    advPanel.setModified(value);
    ctagsPanel.setModified(value);
  }


  /**
   * Rebuilds the definition from the controls first, then writes only if something changed.
   * Returns false both when nothing changed and when the write fails.
   */
  public boolean updateDB() {
    themeDef = (AnnotationTextThemeDefinition) getCurrentThemeObject();
    if (themeDef == null)
      return false;
    if (!isModified())
      return false;
    // Name and description come from the editor's own fields; table, column and rule text come
    // from the rebuilt definition.
    boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(),
        themeDef.getBaseTable(), themeDef.getSpatialColumn(),
        themeDef.getDefinition());
    // Only a successful write clears the modified flags; after a failure they stay set, so the
    // edits still count as unsaved.
    if (update) {
      log.info("Write of " + getThemeName() + " definition was successful.");
      this.setModified(false);
    } else {
      log.info("Write of " + getThemeName() + " definition was not successful.");
    }
    return update;
  }

  /**
   * A null listener is ignored; otherwise it is registered on each listed panel and on the
   * superclass, so an edit in any of them reaches it.
   */
  public void addChangeListener(ChangeListener c) {
    if (c != null) {
      baseinfoOpPanel.addChangeListener(c);
      rulesOpPanel.addChangeListener(c);
      infoPanel.addChangeListener(c);
      rulesPanel.addChangeListener(c);
      advPanel.addChangeListener(c);
      ctagsPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  /**
   * Clears listeners on the same panels that addChangeListener registers on.
   */
  public void removeChangeListeners() {
    baseinfoOpPanel.removeChangeListeners();
    rulesOpPanel.removeChangeListeners();
    infoPanel.removeChangeListeners();
    rulesPanel.removeChangeListeners();
    advPanel.removeChangeListeners();
    ctagsPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

}
