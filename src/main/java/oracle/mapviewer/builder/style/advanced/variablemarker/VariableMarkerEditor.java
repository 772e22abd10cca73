/*
 * Edits a variable marker style, which is a base marker (name, start size, increment, sizes unit)
 * plus a series of buckets. The constructor adds a base-marker option panel and a bucket option
 * panel to the inherited attribute panel. The two-argument setStyle loads a cached style from a
 * data source into those panels, and beginRangedBucketVarMarkerStyle seeds a new style instead.
 * getCurrentStyleObject builds a fresh VariableMarkerStyle from the panel values, and updateDB
 * writes that object as an ADVANCED style through Methods. Change listeners and the modified flag
 * are passed to every sub-panel and to the superclass, so a panel added later must be wired into
 * all four of those methods.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketTypeOptionPanel;
import oracle.mapviewer.builder.style.advanced.bucketstyle.BucketingParameterPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;

public class VariableMarkerEditor extends AdvancedStyleEditor implements
		StyleEditor {
	private static final Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	/**
	 * Used to look up the base marker by user name, and to keep the manager's in-memory copy in
	 * step on edit and on save.
	 */
	private StyleManager styleMgr = null;

	String userName = null;

	/**
	 * Holds the style last loaded or built; each call to getCurrentStyleObject replaces it with a
	 * new object.
	 */
	VariableMarkerStyle style = null;

	String dataSource = null;

	AllStyleTable styleTable = null;

	/**
	 * Set by setStyle(String, String) or setDataSource. getCurrentStyleObject only reports an edit
	 * to the style manager while this is non-null.
	 */
	private StyleCache styleCache = null;

	private AttributePanel optionsPanel = null;

	private LabelOptionPanel bmOpPanel = new LabelOptionPanel("Base Marker");

	private BaseMarkerParameterPanel bmParamPanel = new BaseMarkerParameterPanel();

	private BucketTypeOptionPanel bucketOpPanel = new BucketTypeOptionPanel(
			"Buckets");

	/**
	 * Taken from bucketOpPanel in jbInit rather than created here, so it is the same panel that
	 * the bucket option shows.
	 */
	private BucketingParameterPanel bucketingPanel1 = null;

	/**
	 * Constructor
	 */
	public VariableMarkerEditor(StyleManager stymgr, String user) {
		styleMgr = stymgr;
		userName = user;
		// The base-marker panel gets the style manager before any style is loaded into it.
		bmParamPanel.setStyleManager(stymgr);
		try {
			// Any exception during panel setup is printed and swallowed, so the editor is still
			// constructed.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Init the panels
	 */
	private void jbInit() throws Exception {
		optionsPanel = this.getAttributePanel();
		// Assumes the bucket option panel's parameter panel is a BucketingParameterPanel.
		bucketingPanel1 = (BucketingParameterPanel) this.bucketOpPanel
				.getParameterPanel();
		bucketingPanel1.setStyleManager(styleMgr);

		bmOpPanel.setText(MessagesBundle.getMessage("Base_marker"));
		bmOpPanel.addParameterPanel(this.bmParamPanel);

		optionsPanel.addOptionPanel(this.bmOpPanel);
		optionsPanel.addOptionPanel(this.bucketOpPanel);

		// Selects the option by the fixed label given to bmOpPanel's constructor, not by the
		// localized text set above, and shows the base-marker parameters first.
		optionsPanel.getOptionsPanel().selectOptionPanel("Base Marker");
		optionsPanel.setParameterPanel(this.bmOpPanel.getParameterPanel());
	}

	/**
	 * A null listener is ignored. Any other listener is registered on each sub-panel and on the
	 * superclass, so an edit in any of them reaches it.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c == null)
			return;
		bucketOpPanel.addChangeListener(c);
		bucketingPanel1.addChangeListener(c);
		bmParamPanel.addChangeListener(c);
		super.addChangeListener(c);
	}

	public void removeChangeListeners() {
		bucketOpPanel.removeChangeListeners();
		bucketingPanel1.removeChangeListeners();
		bmParamPanel.removeChangeListeners();
		super.removeChangeListeners();
	}

	public void beginNewStyle() {
	}

	/**
	 * Seeds an unsaved style with start size 7, increment 3, scheme 1 and one ranged bucket
	 * labelled "0" covering 0.0 to 100.0, then copies those values into the panels. The dataSource
	 * field is passed on as it is, even if no data source has been set yet.
	 */
	public void beginRangedBucketVarMarkerStyle() {
		setStyleName("V.New_RangedVariableMarker_Style");
		String description = "a ranged variable marker style";
		setStyleDescription(description);

		style = new VariableMarkerStyle();
		VariableMarkerStyleModel model = (VariableMarkerStyleModel) style
				.getModel();
		model.setStartSize(7);
		model.setIncrement(3);

		BucketSeries bktseries = model.getBucketSeries();
		bktseries.setScheme(1);
		RangedBucket rb = new RangedBucket("0", new Field(0.0), new Field(100.0));
		bktseries.add(rb);

		bmParamPanel.setBaserMarkerStyle(style.getBaseMarkerName());
		bmParamPanel.setBaseMarkerStartSize(model.getStartSize());
		bmParamPanel.setBaseMarkerIncrement(model.getIncrement());
		bmParamPanel.setDataSource(this.dataSource);
		bucketingPanel1.setStyle(style, dataSource);
		// Runs after the bucketing panel has taken the style, so the option panel reflects the
		// bucket kind read from it.
		this.setBucketType();
	}

	public void beginEqualBucketVarMarkerStyle() {
	}

	private void setBucketType() {
		// Equal-range buckets are checked first, then ranged, then collection. If none of them
		// matches, the option panel keeps its current setting.
		if (bucketingPanel1.isEqualRangeBuckets()) {
			bucketOpPanel.setAsEqualInterval();
		} else if (bucketingPanel1.isRangedBuckets()) {
			bucketOpPanel.setAsRangedInterval();
		} else if (bucketingPanel1.isCollectionBuckets()) {
			bucketOpPanel.setAsCollection();
		}
	}

	/**
	 * Looks the style up by name in the data source's style cache. Any exception, including a
	 * failed cast when the named style is not a variable marker style, is printed and the method
	 * returns. In that case the previous style and dataSource are kept, but the base-marker panel
	 * already has the new data source.
	 */
	public void setStyle(String dataSrc, String styleName) {
		AdvancedStyle _style = null;
		StyleCache sc = null;
		String description = null;
		this.bmParamPanel.setDataSource(dataSrc);

		try {
			DataSourceI ds = DSManager.get(dataSrc);
			sc = ds.getStyleCache();
			_style = (VariableMarkerStyle) sc.get(styleName);
			this.styleCache = sc;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// Assigned only after the lookup succeeds and before the call below, because that call
		// passes dataSource on to the bucketing panel.
		dataSource = dataSrc;
		setStyle(styleName, _style);
		setBucketType();
	}

	/**
	 * Sets the style and the style name of the panel to be edited.
	 * 
	 * @param name
	 *            - name of the style to be edited.
	 * @param sty
	 *            - style to be edited.
	 */

	public void setStyle(String name, Style sty) {
		// Only the superclass flag is saved here. It is restored below to every panel, so loading
		// a style does not count as an edit.
		boolean oldvalue = super.isModified();

		style = (VariableMarkerStyle) sty;

		setStyleName(name);
		setStyleNameEditable(false);

		VariableMarkerStyleModel model = null;

		if (sty != null) {
			model = (VariableMarkerStyleModel) sty.getModel();
			if (model != null && model.getDescription() != null) {
				setStyleDescription(model.getDescription());
			} else {
				setStyleDescription("");
			}

			bmParamPanel.setBaserMarkerStyle(style.getBaseMarkerName());
			// The model keeps its sizes as doubles, while the panel takes floats.
			bmParamPanel
					.setBaseMarkerStartSize((float) model.getDoubleStartSize());
			bmParamPanel
					.setBaseMarkerIncrement((float) model.getDoubleIncrement());
			bmParamPanel.setSizesUnit(model.getSizesUnit());
			bucketingPanel1.setStyle(style, dataSource);
		} else
		{
			setStyleDescription("");
		}

		setModified(oldvalue);
	}// end of setStyle(String, Style)

	/**
	 * Fetches the base marker from the manager using the upper-cased panel name, and returns null
	 * with a warning if it is not found. Otherwise it builds a new style: the constructor receives
	 * the sizes cast to int, and the model setters then receive the panel values without that
	 * cast.
	 */
	public Style getCurrentStyleObject() {
		BucketSeries bktseries = bucketingPanel1.getBucketSeries();
		StyleMarker baseMarker = (StyleMarker) styleMgr.getUserStyle(userName,
				bmParamPanel.getBaseMarkerStyle().toUpperCase());
		if (baseMarker == null) {
			log.warning("basemarker is null!!");
			return null;
		}

		style = new VariableMarkerStyle(bktseries, baseMarker,
				(int) bmParamPanel.getBaseMarkerStartSize(),
				(int) bmParamPanel.getBaseMarkerIncrement());

		StyleModel model = style.getModel();
		style.setBaseMarkerName(bmParamPanel.getBaseMarkerStyle());
		((VariableMarkerStyleModel) model).setStartSize(bmParamPanel
				.getBaseMarkerStartSize());
		((VariableMarkerStyleModel) model).setIncrement(bmParamPanel
				.getBaseMarkerIncrement());
		((VariableMarkerStyleModel) model)
				.setSizesUnit(bmParamPanel.getSizesUnit());

		// Only for a style already in the database, with a known data source and a loaded cache,
		// is the manager told of the edit. It is keyed by the second part of the broken-down data
		// source name.
		if (styleCache != null && this.dataSource != null && isDBstyle()
				&& style != null) {
			String[] info = Util.breakDownDataSrc(this.dataSource);
			if (styleMgr != null) {
				styleMgr.styleOnEdit(info[1], getStyleName(), style);
			}
		}

		// The name is set last, so the returned model carries the editor's current name.
		model.setName(getStyleName());
		return style;
	}// end of getCurrentStyleObject()

	/**
	 * Reports a change if the superclass or any of the three sub-panels does.
	 */
	public boolean isModified() {
		if (super.isModified() || bucketOpPanel.isModified()
				|| bucketingPanel1.isModified() || bmParamPanel.isModified()) {
			return true;
		} else {
			return false;
		}
	}

	public void setModified(boolean v) {
		super.setModified(v);
		bucketOpPanel.setModified(v);
		bucketingPanel1.setModified(v);
		bmParamPanel.setModified(v);
	}

	public void addStyleChangeListener(StyleChangeListener listener) {
	}

	public void deleteStyleChangeListener(StyleChangeListener listener) {
	}

	/**
	 * Checks in this order: data source, built style, definition, then name. Each failure logs a
	 * warning and returns null. The name is trimmed and upper-cased, so " my_style " is saved as
	 * "MY_STYLE". On success the modified flag is cleared, the editor shows the normalized name,
	 * and the saved style is returned.
	 */
	public Style updateDB() {
		if (dataSource == null) {
			log.warning("Error in updateDB: data source name is null.");
			return null;
		}
		style = (VariableMarkerStyle) getCurrentStyleObject();
		if (style == null) {
			log.warning("Error in updateDB: current style is null.");
			return null;
		}

		String definition = style.getDefinition();
		if (definition == null) {
			log.warning("Error in updateDB: style definition is null.");
			return null;
		}

		boolean isDBstyle = isDBstyle();

		String styname = getStyleName().trim().toUpperCase();

		if (styname == null || styname.length() < 1) {
			log.warning("Error in UpdateDB: style name is null.");
			return null;
		}

		String desc = this.getStyleDescription().trim();

		boolean update = false;

		String[] info = Util.breakDownDataSrc(this.dataSource);
		// A style not yet in the database is inserted, and its name is then locked. An existing
		// style is updated in place.
		if (!isDBstyle) {
			update = Methods.insertStyle(this.dataSource, styname, "ADVANCED",
					desc, definition, null);
			if (update) {
				setStyleNameEditable(false);
			}
		} else {
			update = Methods.updateStyle(this.dataSource, styname, "ADVANCED",
					desc, definition, null);
			if (update && styleMgr != null) {
				// keep the style manager's in-memory copy in step with the
				// database
				styleMgr.updateStyle(info[1], styname, style);
			}
		}
		if (update) {
			setModified(false);
			setStyleName(styname);
			log.info("Write of " + styname + " definition was successful.");
			return style;
		} else // case - update is failed.
		{
			log.info("Write of " + styname + " definition was not successful.");
			return null;
		}

	}// end of updateDB()

	public String getDataSource() {
		return dataSource;
	}

	/**
	 * The cache is refreshed only for a non-null name; a lookup failure clears it. A null name
	 * leaves the previous cache in place.
	 */
	public void setDataSource(String dataSrc) {
		dataSource = dataSrc;

		if (dataSource != null) {
			try {
				DataSourceI ds = DSManager.get(dataSource);
				styleCache = ds.getStyleCache();
			} catch (Exception ex) {
				styleCache = null;
			}
		}
	}

}// end of class
