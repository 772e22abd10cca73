package oracle.mapviewer.builder.theme.geometry;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.topology.TopologyThemeEditor;
import oracle.mapviewer.builder.util.Methods;

/** The theme editor displays a geometry theme definition: base table and
 * geometry column, styling rules, advanced settings and custom tags. It
 * allows a theme to be viewed or modified. It is the topology theme editor
 * with the geometry theme's basic information and any number of rules.
 */
public class GeometryThemeEditor extends TopologyThemeEditor
{
    /**
     * General information about theme and definition; made when the editor first asks for it.
     */
    private GeometryInfoParameterPanel infoPanel;

    public GeometryThemeEditor(StyleManager stymgr, String user)
    {
        super(stymgr, user);
        this.rulesPanel.getStylingRulesPanel().allowMultipleRules(true);
    }

    protected ParameterPanel getInfoPanel()
    {
        if (infoPanel == null)
            infoPanel = new GeometryInfoParameterPanel();
        return infoPanel;
    }

    /**
     * Loads the theme from the data source. If the lookup finds no theme, nothing is changed.
     */
    public void setTheme(String dataSrc, String themeName)
    {
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
        if (tmodel == null)
            return;

        GeometryThemeDefinition _theme = new GeometryThemeDefinition(tmodel.baseTable,
                tmodel.geometryColumn);
        if (tmodel.stylingRules != null) // load the definition
            _theme.setDefinition(tmodel.stylingRules);
        this.infoPanel.setBaseTable(tmodel.baseTable);
        this.infoPanel.setGeometryColumn(tmodel.geometryColumn);
        loadTheme(dataSrc, tmodel, tmodel.baseTable, _theme);
    }

    /**
     * Rebuilds the definition from the rules model and the panels, and stores it as the current
     * definition. It returns null if the rules model yields nothing.
     */
    public ThemeDefinition getCurrentThemeObject()
    {
        ThemeDefinition newtheme = this.rulesPanel.getStylingRulesPanel().getStylingRuleModel()
                .getThemeRules("GEOMETRY");
        if (newtheme != null)
        {
            newtheme.setBaseTable(infoPanel.getBaseTable());
            newtheme.setSpatialColumn(infoPanel.getGeometryColumn());
        }
        return takeSettings(newtheme);
    }
}
