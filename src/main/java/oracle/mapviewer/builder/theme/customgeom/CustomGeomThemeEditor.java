/*
 * Edits a custom-geometry theme through five option panels (basic info, runtime parameters,
 * styling rules, advanced, custom tags) hosted in the inherited attribute panel. setTheme(String,
 * String) loads the stored theme model, builds a CustomGeomThemeDefinition from it and hands that
 * to setTheme(String, ThemeDefinition), which copies the definition into each panel.
 * getCurrentThemeObject reverses that path, rebuilding the shared themeDef from the panels.
 * updateDB rebuilds the definition and writes it only when some tracked panel reports a change; it
 * uses the dataSource field, which is only set by setTheme(String, String).
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.util.Properties;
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
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.wfs.WfsStylingRulePanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.style.StylingRule;

/**
 * The styling rules panel shown here holds one rule only, so any further rules in a loaded theme
 * are not shown and are dropped when the theme is rebuilt.
 */
public class CustomGeomThemeEditor extends SimpleThemeEditor implements ThemeEditor {

	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	private AttributePanel optionsPanel = null;

	private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
	private LabelOptionPanel runtimegeomOpPanel = new LabelOptionPanel("Runtime Parameters");
	private LabelOptionPanel rulesOpPanel = new LabelOptionPanel("Styling Rules");
	private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");

	private CustomGeomInfoParameterPanel infoPanel = new CustomGeomInfoParameterPanel();
	private CustomGeomParametersPanel runtimeparamsPanel = new CustomGeomParametersPanel(null);
	private WfsStylingRulePanel rulesPanel = new WfsStylingRulePanel();
	private CustomGeomAdvancedPanel advPanel = new CustomGeomAdvancedPanel();
	private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();

	/**
	 * Definition being edited; null until a theme is loaded or getCurrentThemeObject first builds
	 * one.
	 */
	CustomGeomThemeDefinition themeDef = null;
	/**
	 * Data source used by updateDB; only set when a theme is loaded by name.
	 */
	String dataSource = null;
	String[] attributeNames = null;
	StyleManager styManager = null;
	String userName = null;

	/**
	 * Creates a new CustomGeomThemeEditor that uses the provided StyleManager
	 * @param stymgr StyleManager for managing logical (shared) rendering styles.
	 * @param user Name of the user
	 */
	public CustomGeomThemeEditor(StyleManager stymgr, String user) {
		styManager = stymgr;
		userName = user;
		// The rules panel receives the user and style manager before jbInit places it in the
		// options panel.
		rulesPanel.setUserName(user);
		rulesPanel.setStyleManager(stymgr);
		// A failure while building the layout is only printed, so the editor is still returned,
		// possibly with panels missing.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes panel components
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Each LabelOptionPanel gets a caption, then its parameter panel, and is then added to the
		// inherited options panel in the order the tabs appear.
		optionsPanel = this.getAttributePanel();
		baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
		baseinfoOpPanel.addParameterPanel(infoPanel);
		optionsPanel.addOptionPanel(baseinfoOpPanel);

		// This caption is a fixed string rather than a MessagesBundle lookup.
		runtimegeomOpPanel.setText("Runtime Parameters");
		runtimegeomOpPanel.addParameterPanel(runtimeparamsPanel);
		optionsPanel.addOptionPanel(runtimegeomOpPanel);

		rulesOpPanel.setText(MessagesBundle.getMessage("Styling_rules"));
		rulesOpPanel.addParameterPanel(rulesPanel);
		optionsPanel.addOptionPanel(rulesOpPanel);

		advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
		advOpPanel.addParameterPanel(advPanel);
		optionsPanel.addOptionPanel(advOpPanel);

		ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
		ctagsOpPanel.addParameterPanel(ctagsPanel);
		optionsPanel.addOptionPanel(ctagsOpPanel);

		// Selection uses the literal given to baseinfoOpPanel's constructor, not the localized
		// caption set above, and the matching parameter panel is shown so the editor opens on
		// basic info.
		optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
		optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
		rulesPanel.setDefaultKeyColumn("N/A");
		// The runtime parameters panel is given references to the rules and advanced panels.
		runtimeparamsPanel.setStylingRulePanel(rulesPanel);
		runtimeparamsPanel.setAdvancedPanel(advPanel);
	}

	/**
	 * Begins a new theme; nothing needs to be prepared.
	 */
	public void beginNewTheme() {}

	/**
	 * Loads the named theme from the data source into the editor
	 * @param dataSrc Name of the datasource
	 * @param themeName Name of the theme
	 */
	public void setTheme(String dataSrc, String themeName) {
		CustomGeomThemeDefinition _theme = null;
		// If no stored model exists, nothing is changed and the editor keeps whatever it showed
		// before.
		ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
		if(tmodel==null)
			return;

		// The model's stylingRules are passed to setDefinition, and the provider id shown in the
		// info and runtime panels is read back from the resulting definition.
		_theme = new CustomGeomThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);

		if(tmodel.stylingRules!=null) {
			_theme.setDefinition(tmodel.stylingRules);
		}

		// Name and description are only overwritten when the model has them.
		if(tmodel.name!=null)
			setThemeName(tmodel.name);
		if(tmodel.description!=null)
			setThemeDescription(tmodel.description);
		infoPanel.setBaseTable(tmodel.baseTable);
		infoPanel.setGeometryColumn(tmodel.geometryColumn);
		infoPanel.setProvider(_theme.getProviderId());

		runtimeparamsPanel.setProvider(_theme.getProviderId());
		rulesPanel.setDataSource(dataSrc);
		advPanel.setDataSource(dataSrc);
		dataSource = dataSrc;
		setTheme(themeName, _theme);
		// After a load the theme name is locked.
		setThemeNameEditable(false);
	}

	public void setTheme(String name, ThemeDefinition mdef) {
		themeDef = (CustomGeomThemeDefinition)mdef;
		// A null definition leaves every panel untouched.
		if(themeDef==null)
			return;
		themeDef.setName(name);
		infoPanel.setBaseTable(themeDef.getBaseTable());
		infoPanel.setGeometryColumn(themeDef.getSpatialColumn());
		infoPanel.setProvider(themeDef.getProviderId());

		String[] paramNames = themeDef.getRuntimeParameterNames();
		// The runtime table is cleared and refilled only when the definition has parameter names,
		// and a parameter with no value is shown as an empty string. The table must be filled
		// before getProviderAttributes runs below, because that method reads these rows.
		if (paramNames != null) {
			runtimeparamsPanel.getAttributeValueTablePanel().getTableModel().clearData();
			for (int i = 0; i < paramNames.length; i++) {
				String paramValue = themeDef.getRuntimeParameterValue(paramNames[i]);
				if (paramValue == null) {
					runtimeparamsPanel.getAttributeValueTablePanel().getTableModel().addNewRecord(paramNames[i], "", true);
				} else {
					runtimeparamsPanel.getAttributeValueTablePanel().getTableModel().addNewRecord(paramNames[i], paramValue, true);
				}
			}
		}

		// The provider's attribute names fill the label, key and advanced column choices; a null
		// result is passed on unchanged.
		String[] attrNames = this.getProviderAttributes(themeDef.getProviderId());
		rulesPanel.setLabelColumns(attrNames);
		rulesPanel.setKeyColumns(attrNames);
		rulesPanel.setKeyColumn(themeDef.getKeyColumn());

		advPanel.setAttributeColumns(attrNames);
		StylingRule rules[] = themeDef.getStylingRules();
		// Only the first rule is shown in the rules panel.
		if(rules!=null && rules.length>0) {
			StylingRule rule = rules[0];
			rulesPanel.setRenderStyle(rule.getFeatureStyleName());
			// Labeling is shown as on only when the rule is labeled and has both a label column
			// and a label style; otherwise the checkbox is off but any label style is still
			// copied.
			if (rule.getLabeled() && rule.getLabelColumn() != null && rule.getLabelStyleName() != null) {
				rulesPanel.setLabelSelected(true);
				rulesPanel.setLabelStyle(rule.getLabelStyleName());
				rulesPanel.setLabelColumn(rule.getLabelColumn());
			} else {
				rulesPanel.setLabelSelected(false);
				rulesPanel.setLabelStyle(rule.getLabelStyleName());
			}
			if(rule.getAttributeColumns()!=null)
				rulesPanel.setAttributeNames(rule.getAttributeColumns());
			else
				rulesPanel.setAttributeNames("");
		}

		String[][] info = (String[][])null;

		// Columns and display names are paired by index, so getIdentifiableNames must be at least
		// as long; for example columns {"A","B"} with names {"x","y"} give {{"A","x"},{"B","y"}}.
		// Null or empty columns pass null to the advanced panel.
		String[] infoCol = themeDef.getIdentifiableColumns();
		if(infoCol!=null && infoCol.length>0) {
			info = new String[infoCol.length][];
			String[] infoName = themeDef.getIdentifiableNames();
			for(int i=0; i<infoCol.length; i++) {
				String[] ic = {infoCol[i], infoName[i]};
				info[i] = ic;
			}
		}
		advPanel.setInfoColumns(info);
		advPanel.setSRID(themeDef.getSrid());
		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
	}

	public ThemeDefinition getCurrentThemeObject() {
		// A new theme has no loaded definition, so one is created from the info panel's table and
		// geometry column.
		if(themeDef==null) {
			themeDef = new CustomGeomThemeDefinition(infoPanel.getBaseTable(), infoPanel.getGeometryColumn());
		}

		themeDef.setBaseTable(infoPanel.getBaseTable());
		themeDef.setSpatialColumn(infoPanel.getGeometryColumn());
		themeDef.setProviderId(infoPanel.getProvider());
		themeDef.setKeyColumn(rulesPanel.getKeyColumn());

		// Parameters are cleared and re-added in table row order, so rows deleted in the table do
		// not linger in the definition.
		themeDef.clearParameters();
		int rows = runtimeparamsPanel.getAttributeValueTablePanel().getTableModel().getRowCount();
		if (rows > 0) {
			for (int i = 0; i < rows; i++) {
				themeDef.addRuntimeParameter(runtimeparamsPanel.getAttributeValueTablePanel().getAttributeName(i),
											 runtimeparamsPanel.getAttributeValueTablePanel().getAttributeValue(i));
			}
		}
		// A single rule is rebuilt from the rules panel on every call and replaces all rules the
		// definition held.
		StylingRule rule = new StylingRule();
		rule.setFeatureStyleName(rulesPanel.getRenderStyle());
		String[] attributes = rulesPanel.getAttributeNames();
		if(attributes!=null)
			rule.setAttributeColumns(attributes);
		if(rulesPanel.isLabelSelected()) {
				rule.setLabelStyleName(rulesPanel.getLabelStyle());
				// The rule gets a fixed label function string along with the style and column.
				String labelFunction = "1";
				rule.setLabeFunction(labelFunction);
				rule.setLabeled(true);
				rule.setLabelColumn(rulesPanel.getLabelColumn());
			}
			else
				rule.setLabeled(false);
		rule.setIsSimpleRule(false);

		StylingRule rules[] = new StylingRule[1];
		rules[0] = rule;
		themeDef.setStylingRules(rules);

		String[][] infoCols = advPanel.getInfoColumns();
		// The inverse of the pairing in setTheme: rows {{"A","x"},{"B","y"}} split into columns
		// {"A","B"} and names {"x","y"}; an empty table clears both.
		if(infoCols!=null && infoCols.length>0) {
			String[] ic = new String[infoCols.length];
			String[] in = new String[infoCols.length];
			for(int i=0; i<ic.length; i++) {
				ic[i] = infoCols[i][0];
				in[i] = infoCols[i][1];
			}
			themeDef.setIdentifiableColumns(ic);
			themeDef.setIdentifiableNames(in);
		}
		else {
			themeDef.setIdentifiableColumns(null);
			themeDef.setIdentifiableNames(null);
		}

		themeDef.setSrid(advPanel.getSRID());
		themeDef.setCustomTags(ctagsPanel.getCustomTags());
		return themeDef;
	}

	/**
	 * Checks the inherited state, three of the option wrappers and the rules, runtime, advanced
	 * and custom-tags panels; the runtime and custom-tags wrappers and the info panel are not
	 * consulted.
	 */
	public boolean isModified() {
		if(super.isModified() || baseinfoOpPanel.isModified() || rulesOpPanel.isModified() || rulesPanel.isModified() || runtimeparamsPanel.isModified() ||
				advOpPanel.isModified() || advPanel.isModified() || ctagsPanel.isModified())
			return true;
		else
			return false;
	}

	public void setModified(boolean value) {
		// Resets the same set of panels that isModified checks.
		super.setModified(value);
		baseinfoOpPanel.setModified(value);
		rulesOpPanel.setModified(value);
		advOpPanel.setModified(value);
		runtimeparamsPanel.setModified(value);
		rulesPanel.setModified(value);
		advPanel.setModified(value);
		ctagsPanel.setModified(value);
	}

	public boolean updateDB() {
		// The definition is rebuilt before the modified check, so themeDef reflects the panels
		// even when nothing is written.
		themeDef = (CustomGeomThemeDefinition)getCurrentThemeObject();
		if (themeDef == null) {
			return false;
		}

		if (isModified() == false) {
			return false;
		}

		boolean update;
		// Name and description come from the inherited editor, and the rules are written through
		// the definition's getDefinition output.
		update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(), themeDef.getBaseTable(), themeDef.getSpatialColumn(),
									 themeDef.getDefinition());

		if (update == true) {
			log.info("Write of " + getThemeName() + " definition was successful.");
			// Only a successful write clears the modified flags, so a failed write can be retried.
			setModified(false);
		} else {
			log.info("Write of " + getThemeName() + " definition was not successful.");
		}

		return update;
	}

	public void addChangeListener(ChangeListener c) {
		// A null listener is ignored; otherwise it is registered on the same panels isModified
		// tracks and on the inherited editor.
		if(c!=null) {
			baseinfoOpPanel.addChangeListener(c);
			rulesOpPanel.addChangeListener(c);
			advOpPanel.addChangeListener(c);
			runtimeparamsPanel.addChangeListener(c);
			rulesPanel.addChangeListener(c);
			advPanel.addChangeListener(c);
			ctagsPanel.addChangeListener(c);
			super.addChangeListener(c);
		}
	}

	public void removeChangeListeners() {
		baseinfoOpPanel.removeChangeListeners();
		rulesOpPanel.removeChangeListeners();
		advOpPanel.removeChangeListeners();
		runtimeparamsPanel.removeChangeListeners();
		rulesPanel.removeChangeListeners();
		advPanel.removeChangeListeners();
		ctagsPanel.removeChangeListeners();
		super.removeChangeListeners();
	}

	/**
	 * Returns null when there is no provider id, when the provider cannot be found, or when it
	 * lists no attributes.
	 */
	private String[] getProviderAttributes(String providerId) {
		if (providerId == null) {
			return null;
		}

		// first pass the values collected in the runtime tables to
		// the custom geom data provider
		Properties prop = new Properties();
		for (int i = 0; i < runtimeparamsPanel.getAttributeValueTablePanel().getTableModel().getRowCount(); i++) {
			String pname = runtimeparamsPanel.getAttributeValueTablePanel().getAttributeName(i);
			String value = runtimeparamsPanel.getAttributeValueTablePanel().getAttributeValue(i);
			// Rows with a blank name or value are skipped and both are trimmed; for example name "
			// table " with value " roads " is stored as "table" = "roads".
			if (pname != null && pname.trim().length() > 0 && value != null && value.trim().length() > 0) {
				prop.put(pname.trim(), value.trim());
			}
		}
		SDataProvider dataProvider = SDataProviderMgr.getProviderInstance(providerId);
		if (dataProvider == null) {
			return null;
		}

		Field[] fields = dataProvider.getAttributeList(prop);
		if (fields == null) {
			return null;
		}

		// Field names are kept in the order the provider returns them.
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return names;
	}
}
