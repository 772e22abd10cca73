package oracle.mapviewer.builder.theme.network;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * Network theme editing
 */
public class NetworkThemeEditor extends SimpleThemeEditor implements
        ThemeEditor {
    /** log */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private AttributePanel optionsPanel = null;

    // option panel for the basic network information
    private LabelOptionPanel baseinfoPanel = new LabelOptionPanel("Basic Info");

    // option panel for links
    private CheckBoxOptionPanel linksPanel = new CheckBoxOptionPanel("Links");

    // option panel for nodes
    private CheckBoxOptionPanel nodesPanel = new CheckBoxOptionPanel("Nodes");

    // option panel for paths
    private CheckBoxOptionPanel pathsPanel = new CheckBoxOptionPanel("Paths");

    // custom tags option panel.
    private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

    // parameter panel for network info
    private NetworkInfoParameterPanel netInfoPanel = new NetworkInfoParameterPanel();

    // parameter panel for link information
    private NetworkLinkParameterPanel netLinkPanel = null;

    // parameter panel for node information
    private NetworkNodeParameterPanel netNodePanel = null;

    // parameter panel for path defintion
    private NetworkPathParameterPanel netPathPanel = null;

    // parameter panel for custom tags information.
    private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();

    // just for data fetch purpose
    NetworkThemeDefinition themeDef = null;

    // data source name
    String dataSource = null;

    // theme's geometry srid
    private int themeSrid = 0;

    // style manager
    StyleManager styManager = null;

    // current user
    String userName = null;

    public NetworkThemeEditor(StyleManager stymgr, String user) {
        super();
        styManager = stymgr;
        userName = user;
        // the parameter panels use the style manager for selecting link style,
        // node style, label style and so on.
        netLinkPanel = new NetworkLinkParameterPanel(stymgr, user);
        netNodePanel = new NetworkNodeParameterPanel(stymgr, user);
        netPathPanel = new NetworkPathParameterPanel(stymgr, user);
        try {
            // Initialization errors are only printed. The editor is still constructed, possibly
            // with some panels missing.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** initialize the panel */
    private void jbInit() throws Exception {
        // Panels are added in display order. The default selection looks the basic panel up by its
        // construction title "Basic Info", not by the localized text set on it.
        optionsPanel = getAttributePanel();
        //set basic information
        baseinfoPanel.setText(MessagesBundle.getMessage("Basic_information"));
        baseinfoPanel.addParameterPanel(netInfoPanel);
        optionsPanel.addOptionPanel(baseinfoPanel);

        linksPanel.setText(MessagesBundle.getMessage("Links"));
        linksPanel.addParameterPanel(netLinkPanel);
        optionsPanel.addOptionPanel(linksPanel);

        nodesPanel.setText(MessagesBundle.getMessage("Nodes"));
        nodesPanel.addParameterPanel(netNodePanel);
        optionsPanel.addOptionPanel(nodesPanel);

        //set path information
        pathsPanel.setText(MessagesBundle.getMessage("Paths"));
        pathsPanel.addParameterPanel(netPathPanel);
        optionsPanel.addOptionPanel(pathsPanel);

        ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
        ctagsOpPanel.addParameterPanel(ctagsPanel);
        optionsPanel.addOptionPanel(ctagsOpPanel);
        //set default selected panel
        optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
        optionsPanel.setParameterPanel(baseinfoPanel.getParameterPanel());
    }

    /**
     * Begin a new theme; nothing to prepare for network themes.
     */
    public void beginNewTheme() {
    }

    /**
     * open an existing network theme
     */
    public void setTheme(String dataSrc, String themeName) {
        NetworkThemeDefinition _theme = null;
        ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
        if (tmodel == null)
            return;
        _theme = new NetworkThemeDefinition(tmodel.baseTable,
                tmodel.geometryColumn);
        if (tmodel.stylingRules != null) {
            _theme.setDefinition(tmodel.stylingRules);
        }
        if (tmodel.description != null) {
            _theme.setDescription(tmodel.description);
        }

        // load all defined paths for the network
        String netName = _theme.getNetworkName();
        // The network name is taken from the definition built from the styling rules, so the paths
        // are listed before the theme fields are loaded. Each path is added as not visible and
        // with no style.
        String[] ids = Methods.getNetworkPathIds(dataSrc, netName);
        if(ids != null) {
            for(int i=0; i< ids.length; ++i)
                netPathPanel.addPath(ids[i], null, false);
        }

        // At this point _theme was always assigned above, so the srid lookup always runs. The srid
        // is stored both on the definition and in the editor, so that getCurrentThemeObject can
        // carry it into a newly built definition.
        if (_theme != null) {
            int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(),
                    _theme.getSpatialColumn());
            _theme.setSrid(srid);
            themeSrid = srid;
        }
        dataSource = dataSrc;
        // The theme name cannot be edited once an existing theme has been opened, so the name used
        // by updateDB stays the stored one.
        setTheme(themeName, _theme);
        setThemeNameEditable(false);
    }

    /**
     * Load the theme object into the parameter panels (setting
     * theme name)
     */
    public void setTheme(String name, ThemeDefinition mdef) {
        // This cast fails if the definition passed in is not a network theme definition. A null
        // definition leaves the panels unchanged.
        themeDef = (NetworkThemeDefinition) mdef;
        if (themeDef == null)
            return;

        // set the theme name here; the theme name is not part of theme
        // definition, so we have to set it separately
        if (name != null)
            themeDef.setName(name);

        fillEditorParameters();
    }

    /**
     * Assemble theme definition (theme name, table, column, stylingRule)
     * according to the parameter settings
     */
    @Override
    public ThemeDefinition getCurrentThemeObject() {
        // construct basic theme definition
        themeDef = new NetworkThemeDefinition(netInfoPanel.getBaseTable(),
                netInfoPanel.getGeometryColumn());

        // set theme name + description
        themeDef.setName(getThemeName());
        themeDef.setDescription(getThemeDescription());
        // set network information
        themeDef.setNetworkName(netInfoPanel.getNetworkName());
        themeDef.setNetworkLevel(netInfoPanel.getNetworkLevel());
        themeDef.setFetchSize(netInfoPanel.getFetchSize());

        // set theme's srid
        themeDef.setSrid(themeSrid);

        // set style for link, node and path if such options are selected
        if (!linksPanel.isSelected() && !nodesPanel.isSelected()
                && !pathsPanel.isSelected()) {
            themeDef.setCustomTags(ctagsPanel.getCustomTags());
            return themeDef;
        }

        // construct the style for these selected options
        StylingRule rules[] = new StylingRule[1];
        rules[0] = new StylingRule();
        if (linksPanel.isSelected()) {
            // set link style
            rules[0].setLinkStyle(netLinkPanel.getLinkStyle());

            // set link direction style if needed
            if(netLinkPanel.getShowDirectionMarker()) {
                String dirstyle = netLinkPanel.getDirectionStyle();
                // A blank direction style is skipped rather than stored, so the rule keeps its
                // unset value.
                if (dirstyle != null && dirstyle.trim().length() > 0)
                    rules[0].setDirectionStyle(netLinkPanel
                            .getDirectionStyle().trim());
                String bidirstyle = netLinkPanel.getBiDirectionStyle();
                if (bidirstyle != null && bidirstyle.trim().length() > 0)
                    rules[0].setBiDirectionStyle(netLinkPanel
                            .getBiDirectionStyle().trim());
                // The direction position is kept as text in the panel and parsed here. Text that
                // does not parse as a double throws NumberFormatException out of this method.
                rules[0]
                        .setDirectionPosition(Double.parseDouble(netLinkPanel
                                .getDirectionPosition()));
                rules[0].setDirectionStyleSize(netLinkPanel
                        .getDirectionMarkerSize());
                // set multiple direction markers 
                rules[0].setMultipleDirectionMarkers(netLinkPanel.getMultipleMarkers());
            }

            // set link label style if needed
            if (netLinkPanel.getShowLabel()) {
                rules[0].setLinkLabelStyle(netLinkPanel.getLabelStyle());
                // by default, I assume that the property to label always
                // has a name link_id.
                rules[0].setLinkLabelColumn("link_id");
                // Any one of the link, node or path labels marks the whole rule as labeled.
                rules[0].setLabeled(true);
            }
        }

        if (nodesPanel.isSelected()) {
            // set node style
            rules[0].setNodeStyle(netNodePanel.getNodeStyle());
            // set node marker size
            rules[0].setNodeStyleSize(netNodePanel.getMarkerSizeWithUnit());

            // set node label style if needed
            if (netNodePanel.getShowLabel()) {
                rules[0].setNodeLabelStyle(netNodePanel.getLabelStyle());
                // by default, I assume that the property to label always
                // has a name node_id.
                rules[0].setNodeLabelColumn("node_id");
                rules[0].setLabeled(true);
            }
        }

        if (pathsPanel.isSelected()) {
            // set path ids
            String ids[] = netPathPanel.getVisibleIds();
            if (ids != null) {
                // The visible ids are joined in panel order, for example {"3","7","9"} gives
                // "3,7,9". The styles list below is joined the same way, so the two lists line up
                // entry by entry.
                String idstr = ids[0];
                for (int i = 1; i < ids.length; ++i)
                    idstr += "," + ids[i];
                rules[0].setPathIds(idstr);
            } else {
                rules[0].setPathIds(null);
            }
            // set path style
            String styles[] = netPathPanel.getVisibleStyles();
            if (styles != null) {
                String stystr = styles[0];
                for (int i = 1; i < styles.length; ++i)
                    stystr += "," + styles[i];
                rules[0].setPathStyles(stystr);
            } else {
                rules[0].setPathStyles(null);
            }

            // set path label style if needed
            if (netPathPanel.getShowLabel()) {
                rules[0].setPathLabelStyle(netPathPanel.getLabelStyle());
                // by default, I assume that the property to label always
                // has a name path_id.
                rules[0].setPathLabelColumn("path_id");
                rules[0].setLabeled(true);
            }
        }
        themeDef.setStylingRules(rules);
        themeDef.setCustomTags(ctagsPanel.getCustomTags());
        return themeDef;
    }

    /**
     * Is the current theme modified in the style and label panel
     */
    @Override
    public boolean isModified() {
        // A change in the base editor or in any option or parameter panel counts as a
        // modification.
        if (super.isModified()
                || baseinfoPanel.isModified() || netInfoPanel.isModified()
                || linksPanel.isModified() || nodesPanel.isModified()
                || pathsPanel.isModified()
                || netLinkPanel.isModified() || netNodePanel.isModified()
                || netPathPanel.isModified() || ctagsPanel.isModified())
            return true;
        return false;
    }

    @Override
    public void setModified(boolean value) {
        super.setModified(value);
        baseinfoPanel.setModified(value);
        netInfoPanel.setModified(value);
        linksPanel.setModified(value);
        nodesPanel.setModified(value);
        pathsPanel.setModified(value);
        netLinkPanel.setModified(value);
        netNodePanel.setModified(value);
        netPathPanel.setModified(value);
        ctagsPanel.setModified(value);
    }

    /**
     * Fill the editor for each parameter panels.
     */
    private void fillEditorParameters() {
        if (themeDef == null)
            return;

        // The base modified flag is captured before the panels are filled. Filling them marks them
        // modified, so restoring this value afterwards keeps a freshly loaded theme from looking
        // edited.
        boolean oldvalue = super.isModified();
        // fill theme name + description
        if (themeDef.getName() != null)
            setThemeName(themeDef.getName());
        if (themeDef.getDescription() != null)
            setThemeDescription(themeDef.getDescription());
        else
            setThemeDescription("");

        // fill theme base table + spatial column
        netInfoPanel.setBaseTable(themeDef.getBaseTable());
        netInfoPanel.setGeometryColumn(themeDef.getSpatialColumn());
        netInfoPanel.setFetchSize(themeDef.getFetchSize());
        // set network name
        if(themeDef.getNetworkName() != null)
            netInfoPanel.setNetworkName(themeDef.getNetworkName());
        else
            netInfoPanel.setNetworkName("");

        // A network theme with no stored level is shown as level "1".
        if(themeDef.getNetworkLevel() != null)
            netInfoPanel.setNetworkLevel(themeDef.getNetworkLevel());
        else
            netInfoPanel.setNetworkLevel("1");

        // fill the link, node and path panels from the styling rule
        StylingRule rules[] = themeDef.getStylingRules();
        if (rules != null) {
            // set link options
            String linkStyle = rules[0].getLinkStyle();
            if (linkStyle != null) {
                linksPanel.setSelected(true);
                netLinkPanel.setLinkStyle(linkStyle);
            } else {
                linksPanel.setSelected(false);
                netLinkPanel.setLinkStyle("C.RED");
            }

            // set node options
            String nodeStyle = rules[0].getNodeStyle();
            if (nodeStyle != null) {
                nodesPanel.setSelected(true);
                netNodePanel.setNodeStyle(nodeStyle);
            } else {
                nodesPanel.setSelected(false);
                netNodePanel.setNodeStyle("M.CIRCLE");
            }

            // set path options
            String pathStyles = rules[0].getPathStyles();
            String pathIds = rules[0].getPathIds();
            if (pathStyles != null && pathIds != null) {
                pathsPanel.setSelected(true);
                ArrayList alIds = Util.splitBy(pathIds,",");
                String ids[] = (String[])alIds.toArray(new String[alIds.size()]);
                ArrayList alStyles = Util.splitBy(pathStyles,",");
                String styleNames[] = (String[]) alStyles.toArray(new String[alStyles.size()]);
                netPathPanel.setPathStyles(ids, styleNames);                
            } else {
                pathsPanel.setSelected(false);
            }
            if(rules[0].getPathLabelStyle() != null) {
                netPathPanel.setLabelStyle(rules[0].getPathLabelStyle());
                netPathPanel.setShowLabel(true);
            }
            else {
                netPathPanel.setLabelStyle("T.PARK NAME");
                netPathPanel.setShowLabel(false);
            }

            // set link direction markers if exists
            String dirStyle = rules[0].getDirectionStyle();
            if (dirStyle != null) {
                netLinkPanel.setDirectionStyle(dirStyle);
            } else {
                netLinkPanel.setDirectionStyle("M.IMAGE105_BW");
            }
            String bidirStyle = rules[0].getBiDirectionStyle();
            if (bidirStyle != null) {
                netLinkPanel.setBiDirectionStyle(bidirStyle);
            } else {
                netLinkPanel.setBiDirectionStyle("");
            }
            // The direction marker option is shown as on when either the one-way or the two-way
            // style is stored. The defaults set above only fill the panel and do not turn it on.
            if (dirStyle == null && bidirStyle == null) {
                netLinkPanel.setShowDirectionMarker(false);
            } else {
                netLinkPanel.setShowDirectionMarker(true);
            }
            netLinkPanel.setDirectionPosition(String.valueOf(
                    rules[0].getDirectionPosition()));

            netLinkPanel.setDirectionMarkerSize(
                    rules[0].getDirectionStyleSize());

            netLinkPanel.setMultipleMarkers( rules[0].hasMultipleDirectionMarkers());


            // set link label
            String lklabel = rules[0].getLinkLabelStyle();
            if (lklabel != null) {
                netLinkPanel.setShowLabel(true);
                netLinkPanel.setLabelStyle(lklabel);
            } else {
                netLinkPanel.setShowLabel(false);
            }

            // set node information
            netNodePanel.setMarkerSize(rules[0].getNodeStyleSize());
            if (rules[0].getNodeLabelStyle() != null) {
                netNodePanel.setShowLabel(true);
                netNodePanel.setLabelStyle(rules[0].getNodeLabelStyle());
            } else {
                netNodePanel.setShowLabel(false);
                // Default label styles are put into the panel even when labels are off, so that
                // enabling them later has a style to start from.
                netNodePanel.setLabelStyle("T.PARK NAME");
            }
        } else {
            linksPanel.setSelected(false);
            nodesPanel.setSelected(false);

            pathsPanel.setSelected(false);
        }

        // set custom tags information
        ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

        // update the status of the panel items
        updatePanelItemsStatus();

        // This resets every panel to the flag captured before filling, which undoes the
        // modifications caused by loading.
        setModified(oldvalue);
    }

    private void updatePanelItemsStatus() {

    }
    /**
     * Save the theme definition to the database
     * 
     * @return true if write is successful.
     */
    public boolean updateDB() {
        // The definition is rebuilt from the panels before the modified check, so themeDef is
        // replaced even when nothing gets written.
        themeDef = (NetworkThemeDefinition) getCurrentThemeObject();
        if (themeDef == null)
            return false;
        // An unmodified theme returns false, the same as a failed write, so callers cannot tell
        // the two apart.
        if (!isModified())
            return false;
        boolean update = Methods.updateTheme(dataSource, getThemeName(),
                getThemeDescription(), themeDef.getBaseTable(), themeDef
                        .getSpatialColumn(), themeDef.getDefinition());
        if (update) {
            log.info("Write of " + getThemeName()
                    + " definition was successful.");
            // The modified flags are cleared only after a successful write, so a failed write
            // leaves the editor marked as dirty.
            setModified(false);
        } else {
            log.info("Write of " + getThemeName()
                    + " definition was not successful.");
        }
        return update;
    }

    /**
     * Add a change listener to the editor panel(s) if exists
     * @param c the listener to add; ignored if null
     */
    @Override
    public void addChangeListener(ChangeListener c) {
        // Every option and parameter panel and the base editor receive the same listener. A null
        // listener is ignored.
        if (c != null) {
            baseinfoPanel.addChangeListener(c);
            netInfoPanel.addChangeListener(c);
            linksPanel.addChangeListener(c);
            nodesPanel.addChangeListener(c);
            pathsPanel.addChangeListener(c);

            netLinkPanel.addChangeListener(c);
            netNodePanel.addChangeListener(c);
            netPathPanel.addChangeListener(c);

            ctagsPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Remove change listener from the editor panel(s) if exists
     */
    @Override
    public void removeChangeListeners() {
        baseinfoPanel.removeChangeListeners();
        netInfoPanel.removeChangeListeners();
        linksPanel.removeChangeListeners();
        nodesPanel.removeChangeListeners();
        pathsPanel.removeChangeListeners();

        netLinkPanel.removeChangeListeners();
        netNodePanel.removeChangeListeners();
        netPathPanel.removeChangeListeners();

        ctagsPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
}
