package oracle.mapviewer.builder.theme.topology;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.theme.geometry.GeometryAdvancedParameterPanel;
import oracle.mapviewer.builder.theme.geometry.StylingRulesParameterPanel;
import oracle.mapviewer.builder.theme.geometry.VectorThemeAdvancedPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

/** The theme editor displays the relevant topology theme
 * definition. It allows a theme to be viewed or modified
 */
public class TopologyThemeEditor extends SimpleThemeEditor implements ThemeEditor
{
    /**
     * The system logger.
     */
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private AttributePanel optionsPanel = null;

    /**
     * Option that displays the base information parameter panel
     */
    private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");

    /**
     * Option that displays the styling rules information parameter panel
     */
    private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");

    /**
     * Option that displays the advanced information parameter panel
     */
    private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");

    /**
     * Option that displays the custom tags information parameter panel
     */
    private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

    /**
     * General information about theme and definition; made when the editor first asks for it.
     */
    private TopologyInfoParameterPanel infoPanel;

    /**
     * Styling rules
     */
    protected StylingRulesParameterPanel rulesPanel = new StylingRulesParameterPanel();

    /**
     * Advanced information about theme and definition
     */
    private GeometryAdvancedParameterPanel advPanel = new GeometryAdvancedParameterPanel(null);

    /**
     * Custom tags information
     */
    private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();


    ThemeDefinition themeDef = null;
    String dataSource = null;
    StyleManager styManager = null;
    String userName = null;
    /**
     * Names from the last setTheme lookup. They stay null if the lookup returned none, and are
     * then passed to the advanced panel as null.
     */
    String[] attributeNames = null;

    public TopologyThemeEditor(StyleManager stymgr, String user)
    {
        super();

        styManager = stymgr;
        userName = user;

        this.rulesPanel.getStylingRulesPanel().setStyleManager(stymgr);
        this.rulesPanel.getStylingRulesPanel().setUserName(user);
        // A topology theme is edited with a single styling rule.
        this.rulesPanel.getStylingRulesPanel()
                .allowMultipleRules(false);

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {

        optionsPanel = this.getAttributePanel();

        // Add options with corresponding properties

        // General Information option panel
        baseinfoOpPanel
                .setText(oracle.mapviewer.builder.messages.MessagesBundle
                        .getMessage("Basic_information"));
        baseinfoOpPanel.addParameterPanel(getInfoPanel());
        optionsPanel.addOptionPanel(baseinfoOpPanel);

        // Styling rules option panel
        rulesOpPanel.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Styling_rules"));
        rulesOpPanel.addParameterPanel(this.rulesPanel);
        optionsPanel.addOptionPanel(rulesOpPanel);

        // Advanced option panel
        advOpPanel.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Advanced"));
        advOpPanel.addParameterPanel(advPanel);
        optionsPanel.addOptionPanel(advOpPanel);

        // Custom tags option panel
        ctagsOpPanel.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);

        // Select the first in list by default
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
    }

    public void beginNewTheme()
    {

    }

    /**
     * Loads the theme from the data source. If the lookup finds no theme, nothing is changed.
     */
    public void setTheme(String dataSrc, String themeName)
    {
        TopologyThemeDefinition _theme = null;

        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);

        if (tmodel == null)
            return;

        _theme = new TopologyThemeDefinition(tmodel.baseTable,
                tmodel.geometryColumn);

        if (tmodel.stylingRules != null) // load the definition
            _theme.setDefinition(tmodel.stylingRules);

        this.infoPanel.setBaseTable(tmodel.baseTable);
        this.infoPanel.setTopologyColumn(tmodel.geometryColumn);
        // The topology name comes from the parsed styling rules, not from the theme model.
        if (_theme.getTopologyName() != null)
            this.infoPanel.setTopologyName(_theme.getTopologyName());
        else
            this.infoPanel.setTopologyName("");

        String basetable = tmodel.baseTable;

        // view parameters
        if ((_theme.getView() != null) && (_theme.getView().trim().length() > 0) &&
                (_theme.getViewColumn() != null) && (_theme.getViewColumn().trim().length() > 0))
        {
            basetable = _theme.getView().trim();
            this.infoPanel.setViewName(basetable);
            this.infoPanel.setViewColumnName(_theme.getViewColumn().trim());
            this.infoPanel.setVisibleViewParameters(true);
        }
        else
            this.infoPanel.setVisibleViewParameters(false);

        loadTheme(dataSrc, tmodel, basetable, _theme);
    }

    /**
     * The panel shown as the theme's basic information.
     */
    protected ParameterPanel getInfoPanel()
    {
        if (infoPanel == null)
            infoPanel = new TopologyInfoParameterPanel();
        return infoPanel;
    }

    /**
     * Shows the loaded theme: its name and description, the attributes of basetable in the rule
     * and label column lists, and its definition with the SRID of its table.
     */
    protected void loadTheme(String dataSrc, ThemeModel tmodel, String basetable, ThemeDefinition _theme)
    {
        String themeName = tmodel.name;
        if (tmodel.name != null)
            this.setThemeName(tmodel.name);

        if (tmodel.description != null)
            this.setThemeDescription(tmodel.description);

        // The combo lists start with "" and "*". The label list also has "'dummy'", followed by
        // the real attribute names.
        ArrayList ruleColumns = new ArrayList();
        ruleColumns.add("");
        ruleColumns.add("*");

        ArrayList labelColumns = new ArrayList();
        labelColumns.add("");
        labelColumns.add("'dummy'");
        labelColumns.add("*");

        // get att. names
        ArrayList attrNames = new ArrayList();
        String[] attrnames = Methods.getNonComplexAttributeNames(dataSrc,
                basetable, false);
        attributeNames = attrnames;
        // With no attribute names, the rules panel keeps its earlier combo values, data source and
        // table.
        if (attrnames != null)
        {
            for (int i = 0; i < attrnames.length; i++)
            {
                ruleColumns.add(attrnames[i]);
                labelColumns.add(attrnames[i]);
                attrNames.add(attrnames[i]);
            }

            this.rulesPanel.getStylingRulesPanel().setRuleComboBoxValues(
                    ruleColumns);
            this.rulesPanel.getStylingRulesPanel().setLabelComboBoxValues(
                    labelColumns);
            this.rulesPanel.getStylingRulesPanel().setDataSource(dataSrc);
            this.rulesPanel.getStylingRulesPanel().setUserName(userName);
            this.rulesPanel.getStylingRulesPanel().setBaseTable(basetable);
            this.rulesPanel.getStylingRulesPanel().setAttributeNames(attrNames);
            attributeNames = attrnames;
        }

        if (_theme != null)
        {
            // The SRID is looked up on the base table and spatial column, even when a view is in
            // use.
            int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
                    _theme.getSpatialColumn());
            _theme.setSrid(srid);
        }

        this.dataSource = dataSrc;
        this.advPanel.setDataSource(dataSource);

        this.setTheme(themeName, _theme);

        // An existing theme is loaded, so its name can no longer be edited.
        this.setThemeNameEditable(false);
    }

    /**
     * Fills the advanced, rules and custom-tag panels from the definition: a topology definition
     * here, a geometry definition in GeometryThemeEditor.
     */
    public void setTheme(String name, ThemeDefinition mdef)
    {
        this.themeDef = mdef;

        // Set the vector advanced attributes
        String[][] info = (String[][])null;
        String[] infoCol = themeDef.getIdentifiableColumns();
        if ((infoCol != null) && (infoCol.length > 0))
        {
            info = new String[infoCol.length][];
            // The names array is indexed by the column count, so it must be at least as long as
            // the columns array.
            String[] infoName = themeDef.getIdentifiableNames();
            for (int i = 0; i < infoCol.length; i++)
            {
                String[] ic = { infoCol[i], infoName[i] };
                info[i] = ic;
            }
        }

        advPanel.getAdvancedPanel().setProperties(themeDef.getKeyColumn(),
                themeDef.getCacheMode(), themeDef.getTableAlias(),
                themeDef.getHighlightStyleName(), themeDef.getFetchSize() /* fetchSize */,
                themeDef.getResourceClassName(), info);

        advPanel.getAdvancedPanel().setTableAttributes(attributeNames);

        // load the definition into the rules model
        this.rulesPanel.getStylingRulesPanel().getStylingRuleModel()
                .loadRuleData(themeDef);

        // set custom tags
        ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
    }

    /**
     * Rebuilds the definition from the rules model and the panels, and stores it as the current
     * themeDef. It returns null if the rules model yields nothing, leaving themeDef unchanged.
     */
    public ThemeDefinition getCurrentThemeObject()
    {
        TopologyThemeDefinition oldtheme = (TopologyThemeDefinition)themeDef;

        TopologyThemeDefinition newtheme = (TopologyThemeDefinition)this.rulesPanel
                .getStylingRulesPanel().getStylingRuleModel().getThemeRules(
                        "TOPOLOGY");

        if (newtheme != null)
        {
            newtheme.setBaseTable(infoPanel.getBaseTable());
            newtheme.setSpatialColumn(infoPanel.getTopologyColumn());
            newtheme.setTopologyName(infoPanel.getTopologyName());
            // The view would otherwise be lost, because the rules model does not supply it.
            if (oldtheme != null)
                newtheme.setViewParameters(oldtheme.getView(), oldtheme.getViewColumn());
        }
        return takeSettings(newtheme);
    }

    /**
     * Makes newtheme, built from the rules model, the current definition, with the name and
     * description shown and the settings of the previous definition and of the panels. It returns
     * null if the rules model yields nothing, leaving themeDef unchanged.
     */
    protected ThemeDefinition takeSettings(ThemeDefinition newtheme)
    {
        ThemeDefinition oldtheme = themeDef;

        // carry the old definition args over into the new object
        if (newtheme != null)
        {
            themeDef = newtheme;
            themeDef.setName(this.getThemeName());
            themeDef.setDescription(this.getThemeDescription());
            if (oldtheme != null)
            {
                // These values are copied from the previous definition. The SRID and cache mode
                // would otherwise be lost, because the rules model does not supply them.
                themeDef.setKeyColumn(oldtheme.getKeyColumn());
                themeDef.setCacheMode(oldtheme.getCacheMode());
                themeDef.setTableAlias(oldtheme.getTableAlias());
                themeDef.setIdentifiableColumns(oldtheme
                        .getIdentifiableColumns());
                themeDef.setIdentifiableNames(oldtheme.getIdentifiableNames());
                themeDef.setSrid(oldtheme.getSrid());
                themeDef.setFetchSize(oldtheme.getFetchSize());
            }
            oldtheme = null;

            // update the advanced params for the theme
            VectorThemeAdvancedPanel vp = advPanel
                    .getAdvancedPanel();

            // The advanced panel values then replace the copied cache mode, key column, alias and
            // fetch size, so the user's edits take effect.
            themeDef.setCacheMode(vp.getCachingMode());
            themeDef.setKeyColumn(vp.getKeyColumn());
            themeDef.setTableAlias(vp.getTableAlias());
            themeDef.setHighlightStyleName(vp.getHighlightStyle());
            themeDef.setFetchSize(vp.getFetchSize());

            // set the identifiable column data
            String[][] infoCols = vp.getInfoColumns();
            // With no info columns, the columns and names are both cleared. Without that, the
            // values copied from the old definition would stay.
            if ((infoCols != null) && (infoCols.length > 0))
            {
                String[] ic = new String[infoCols.length];
                String[] in = new String[infoCols.length];
                for (int i = 0; i < ic.length; i++)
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
        else
            return null;
    }

    public boolean isModified()
    {
        if (super.isModified() || this.baseinfoOpPanel.isModified()
                || this.rulesOpPanel.isModified()
                || this.advOpPanel.isModified() || getInfoPanel().isModified()
                || this.rulesPanel.isModified() || this.advPanel.isModified()
                || this.ctagsPanel.isModified())
            return true;
        else
            return false;
    }

    public void setModified(boolean value)
    {
        super.setModified(value);
        this.baseinfoOpPanel.setModified(value);
        this.rulesOpPanel.setModified(value);
        this.advOpPanel.setModified(value);
        getInfoPanel().setModified(value);
        this.rulesPanel.setModified(value);
        this.advPanel.setModified(value);
        this.ctagsPanel.setModified(value);
    }

    /**
     * Writes the theme only if a definition can be built and something changed. It returns false
     * in both other cases, and also when the write fails.
     */
    public boolean updateDB()
    {
        /* update theme in the database */
        if (this.getCurrentThemeObject() == null)
            return false;

        boolean update = false;

        if (themeDef == null)
            return false;

        if (!this.isModified())
            return false;

        // Only the name, description, base table, spatial column and definition text are passed
        // in. The definition text has to carry the remaining settings.
        update = Methods.updateTheme(this.dataSource, getThemeName(),
                getThemeDescription(), themeDef.getBaseTable(), themeDef
                        .getSpatialColumn(), themeDef.getDefinition());
        if (update)
        {
            log.info("Write of " + getThemeName()
                    + " definition was successful.");
            // The modified flags are cleared only after a successful write, so a failed write can
            // be retried.
            this.setModified(false);
        }
        else
            log.info("Write of " + getThemeName()
                    + " definition was not successful.");

        return update;
    }

    // Add the change listeners for the individual parameter panels used within
    // this editor
    public void addChangeListener(ChangeListener c)
    {
        // A null listener is ignored. A non-null one is added to every sub-panel and to the
        // superclass, so a change anywhere reaches it.
        if (c != null)
        {
            this.baseinfoOpPanel.addChangeListener(c);
            this.rulesOpPanel.addChangeListener(c);
            this.advOpPanel.addChangeListener(c);
            getInfoPanel().addChangeListener(c);
            this.rulesPanel.addChangeListener(c);
            this.advPanel.addChangeListener(c);
            this.ctagsPanel.addChangeListener(c);

            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners()
    {
        this.baseinfoOpPanel.removeChangeListeners();
        this.rulesOpPanel.removeChangeListeners();
        this.advOpPanel.removeChangeListeners();
        getInfoPanel().removeChangeListeners();
        this.rulesPanel.removeChangeListeners();
        this.advPanel.removeChangeListeners();
        this.ctagsPanel.removeChangeListeners();

        super.removeChangeListeners();
    }
}
