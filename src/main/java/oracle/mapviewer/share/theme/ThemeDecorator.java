package oracle.mapviewer.share.theme;

import java.io.Serializable;

/**
 * This base class represents a theme decorator which contains attributes that
 * decorate a theme, such as minimum/maximum scales.
 * 
 */
public class ThemeDecorator implements Serializable, Cloneable {
	public static final double DEFAULT_MIN_DIST = 0.5;

	public static final int DEFAULT_FETCH_SIZE = 100;

	// Special constant for theme min scale. The actual number doesn't matter.
	public static final double THEME_MIN_SCALE = Double.POSITIVE_INFINITY;

	// Special constant for theme max scale. The actual number doesn't matter.
	public static final double THEME_MAX_SCALE = Double.NEGATIVE_INFINITY;

	/**
	 * The minimum scale of the theme. The theme won't be loaded if the current
	 * map scale is greater than the minimum scale.
	 * 
	 * @see #setMinScale
	 */
	public double minScale = Double.POSITIVE_INFINITY;

	// marker seq scheme: Algorithms used to render marker sequence
	public static final int MARKER_SEQUENCE_NONE = 0;

	public static final int MARKER_SEQUENCE_NUMERICAL = 1;
	
	public static final int MARKER_SEQUENCE_ALPHABETIC = 2;	
	
	/**
	 * The maximum scale of the theme. The theme won't be loaded if the current
	 * map scale is less than or equal to the maximum scale.
	 * 
	 * @see #setMaxScale
	 */
	public double maxScale = Double.NEGATIVE_INFINITY;

	/** The minimum scale of theme's label. */
	public double minLabelScale = Double.POSITIVE_INFINITY;

	/** The maximum scale of theme's label. */
	public double maxLabelScale = Double.NEGATIVE_INFINITY;

	public String scaleType = "MAPVIEWER_NATIVE";

	/**
	 * If labelAlwaysOn is true, all labels of this theme will be displayed in
	 * the thematic range scale of theme, even though 'label always on' property
	 * of those labels is false.
	 * 
	 * @see #setLabelAlwaysOn
	 */
	public boolean labelAlwaysOn = false;

	/**
	 * The isClickable is true if the theme is clickable. Otherwise false.
	 */
	public boolean clickable = false;

	/**
	 * The fastUnpickle is true if the vertices of a geometry is packed into an
	 * array, false otherwise. Packing vertices into an array makes the
	 * unpickling of geometry faster.
	 */
	public boolean fastUnpickle = true;

	/**
	 * Specify if sorting of geometries by cartography level is needed.
	 */
	public boolean sortingNeeded = false;

	/**
	 * The opacity of the theme, 0 means 100% transparency, 1 means 100% opacity
	 */
	public float opacity = 1;

	/**
	 * Indicate whether or not this theme should be drawn.
	 */
	public boolean enabled = true;

	/**
	 * The minimum distance between vertices. Vertices closer together will not
	 * be drawn. Default: 0.5 pixels
	 * 
	 * @see #setMinDistBetweenPoints
	 */
	public double minDistBetweenPoints = DEFAULT_MIN_DIST;

	/**
	 * Whether this SVG label is fixed. SVG label must be fixed if theme uses
	 * float coordinate system.
	 */
	public boolean fixedSVGLabel = false;

	/**
	 * If this is true (default), automatically rotate labels of lines for
	 * readibility.
	 */
	public boolean reorientLines = true;

	/**
	 * Whether the theme is visible in SVG.
	 */
	public boolean visibleInSVG = true;

	/**
	 * Whether the theme features are selectable in SVG.
	 */
	public boolean selectableInSVG = false;

	/**
	 * ECMA script to be invoked on onClick or null
	 */
	public String onClickInSVG = null;

	/**
	 * ECMA script to be invoked on onMouseMove or null
	 */
	public String onMouseMoveInSVG = null;

	/**
	 * ECMA script to be invoked on onMouseOver or null
	 */
	public String onMouseOverInSVG = null;

	/**
	 * ECMA script to be invoked on onMouseOut or null
	 */
	public String onMouseOutInSVG = null;

	/**
	 * Cache the prepare statement if prepared is true
	 */
	public boolean prepared = false;

	/**
	 * Whether the theme data is in versioned workspace
	 */
	public String workspaceName = null;

	public String workspaceSavedPoint = null;

	public String workspaceDate = null;

	public String workspaceDateFormat = "mmddyyyyhh24miss";

	public String workspaceDateNlsParam = null;

	/**
	 * Workspace DATE column is TIMESTAMP WITH TZ
	 */
	public boolean workspaceDateTsWtz = false;

	public boolean partOfBaseMap = false;

	/**
	 * Timeout for the request in seconds to execute the query that retrieves
	 * data, 0 for not timeout required.
	 */
	public long requestTimeout = 0;

	/**
	 * The minimum bounding rectangle width and height in pixels a feature
	 * geometry needs to have to be included in the rendering set, 0 for not
	 * filtering for it.
	 */
	public int minimumFeatureSizePx = 0;

	/**
	 * Simplify with minimumSegmentLengthGeom specifies if the theme uses the
	 * same simplification tolerance used for rendering algo or the passed
	 * parameter to a simplification tolerance.
	 */
	public boolean simplifiedShapes = true;

	/**
	 * Render labels specifies if labels should be rendered or not.
	 */
	public boolean renderLabels = true;

	/**
	 * Fetch size for this theme in records per fetch
	 */
	public int fetchSize = DEFAULT_FETCH_SIZE;

	/**
	 * The information columns.
	 */
	public String[] infoColumns;

	public boolean noRepetitiveLabel = false;

	public boolean allowNakedPoints = true;

	/** Number or Alphabetical sequence options. */
	public int markerSequence = MARKER_SEQUENCE_NONE;

	/** Render Style options. */
	public String renderStyleName;

	/** Change labels from "up" to "down" after 180 degree */
	public boolean upsideDownLabels = false;

	public ThemeDecorator() {
	}

	/**
	 * The infoColumns array is copied so the clone can swap entries without touching this
	 * decorator's array; other fields stay shallow.
	 */
	public ThemeDecorator clone() {
		try {
			ThemeDecorator td = (ThemeDecorator) super.clone();
			// clone the strings
			if (infoColumns != null) {
				td.infoColumns = new String[infoColumns.length];
				for (int i = 0; i < infoColumns.length; i++)
					td.infoColumns[i] = infoColumns[i];
			}
			return td;
		} catch (CloneNotSupportedException e) {
			// this should never happen, since we are Cloneable
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Set whether to automatically rotate labels of lines for readibility.
	 * 
	 * @param b
	 *            true if rotate, false if not
	 */
	public void setReorientLines(boolean b) {
		reorientLines = b;
	}

	/**
	 * Get whether to automatically rotate labels of lines for readibility.
	 * 
	 * @return true if rotate, false if not
	 */
	public boolean isReorientLines() {
		return reorientLines;
	}

	/**
	 * Whether the theme is visible in SVG.
	 */
	public void setVisibleInSVG(boolean visibleInSVG) {
		this.visibleInSVG = visibleInSVG;
	}

	/**
	 * To check the theme is visible in SVG
	 * 
	 * @return true if theme is visible in SVG, false otherwise
	 */
	public boolean isVisibleInSVG() {
		return visibleInSVG;
	}

	/**
	 * Whether the theme features are selectable in SVG.
	 */
	public void setSelectableInSVG(boolean selectableInSVG) {
		this.selectableInSVG = selectableInSVG;
	}

	/**
	 * To check if the theme features is selectable in SVG
	 * 
	 * @return true if the theme features is selectable in SVG, false otherwise
	 */
	public boolean isSelectableInSVG() {
		return selectableInSVG;
	}

	/**
	 * Set the script for onClick event
	 */
	public void setOnClickInSVG(String onClickInSVG) {
		this.onClickInSVG = onClickInSVG;
	}

	/**
	 * Get the script for onClick event
	 */
	public String getOnClickInSVG() {
		return onClickInSVG;
	}

	/**
	 * Set the script for onMouseMove event
	 */
	public void setOnMouseMoveInSVG(String onMouseMoveInSVG) {
		this.onMouseMoveInSVG = onMouseMoveInSVG;
	}

	/**
	 * Get the script for onMouseMove event
	 */
	public String getOnMouseMoveInSVG() {
		return onMouseMoveInSVG;
	}

	/**
	 * Set the script for onMouseOver event
	 */
	public void setOnMouseOverInSVG(String onMouseOverInSVG) {
		this.onMouseOverInSVG = onMouseOverInSVG;
	}

	/**
	 * Get the script for onMouseOver event
	 */
	public String getOnMouseOverInSVG() {
		return onMouseOverInSVG;
	}

	/**
	 * Set the script for onMouseOut event
	 */
	public void setOnMouseOutInSVG(String onMouseOutInSVG) {
		this.onMouseOutInSVG = onMouseOutInSVG;
	}

	/**
	 * Get the script for onMouseOut event
	 */
	public String getOnMouseOutInSVG() {
		return onMouseOutInSVG;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public boolean isPrepared() {
		return this.prepared;
	}

	public void setWorkspaceName(String wsname) {
		this.workspaceName = wsname;
	}

	public String getWorkspaceName() {
		return this.workspaceName;
	}

	public void setWorkspaceSavedPoint(String sp) {
		this.workspaceSavedPoint = sp;
	}

	public String getWorkspaceSavedPoint() {
		return this.workspaceSavedPoint;
	}

	public void setWorkspaceDate(String dt) {
		this.workspaceDate = dt;
	}

	public String getWorkspaceDate() {
		return this.workspaceDate;
	}

	public void setWorkspaceDateFormat(String fmt) {
		this.workspaceDateFormat = fmt;
	}

	public String getWorkspaceDateFormat() {
		return this.workspaceDateFormat;
	}

	public void setWorkspaceDateNlsParam(String nls) {
		this.workspaceDateNlsParam = nls;
	}

	public String getWorkspaceDateNlsParam() {
		return this.workspaceDateNlsParam;
	}

	public void setWorkspaceDateTsWtz(boolean tsWtz) {
		this.workspaceDateTsWtz = tsWtz;
	}

	public boolean isWorkspaceDateTsWtz() {
		return this.workspaceDateTsWtz;
	}

	public void setPartOfBaseMap(boolean v) {
		this.partOfBaseMap = v;
	}

	public boolean isPartOfBaseMap() {
		return this.partOfBaseMap;
	}

	public void setRequestTimeout(long t) {
		this.requestTimeout = t;
	}

	public long getRequestTimeout() {
		return this.requestTimeout;
	}

	public void setSimplifiedShapes(boolean simplified) {
		this.simplifiedShapes = simplified;
	}

	public boolean isSimplifiedShapes() {
		return this.simplifiedShapes;
	}

	public void setRenderLabels(boolean render) {
		this.renderLabels = render;
	}

	public boolean isRenderLabels() {
		return this.renderLabels;
	}

	public void setFetchSize(int s) {
		this.fetchSize = s;
	}

	public int getFetchSize() {
		return this.fetchSize;
	}

	/**
	 * Set minimum bounding rectangle width and height for a feature geometry
	 * needs to have to be included in rendering set.
	 */
	public void setMinimumFeatureSizePx(int minimumFeatureSizePx) {
		this.minimumFeatureSizePx = minimumFeatureSizePx;
	}

	/**
	 * Get minimum bounding rectangle width and height for a feature geometry
	 * needs to have to be included in rendering set.
	 */
	public int getMinimumFeatureSizePx() {
		return minimumFeatureSizePx;
	}

	/**
	 * Stores the caller's array itself, so later edits to it show through here.
	 */
	public void setInfoColumns(String[] icols) {
		this.infoColumns = icols;
	}

	public String[] getInfoColumns() {
		return this.infoColumns;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	public double getMinScale() {
		return this.minScale;
	}

	public void setMaxScale(double maxScale) {
		this.maxScale = maxScale;
	}

	public double getMaxScale() {
		return this.maxScale;
	}

	public void setLabelMinScale(double minScale) {
		this.minLabelScale = minScale;
	}

	public double getLabelMinScale() {
		return this.minLabelScale;
	}

	public void setLabelMaxScale(double maxScale) {
		this.maxLabelScale = maxScale;
	}

	public double getLabelMaxScale() {
		return this.maxLabelScale;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public String getScaleType() {
		return this.scaleType;
	}

	/**
	 * Set labelAlwaysOn of the theme.
	 * 
	 * @param labelAlwaysOn
	 *            If true, all the labels for this theme will be displayed in
	 *            the thematic range scale of theme, even though 'label always
	 *            on' property of those labels is false.
	 */
	public void setLabelAlwaysOn(boolean labelAlwaysOn) {
		this.labelAlwaysOn = labelAlwaysOn;
	}

	/**
	 * Getting labelAlwaysOn.
	 * 
	 * @return labelAlwaysOn of the theme.
	 */
	public boolean isLabelAlwaysOn() {
		return this.labelAlwaysOn;
	}

	/**
	 * Set the status whether the theme should be clickable.
	 * 
	 * @param clickable
	 *            If true the theme should be clickable.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Get the status whether the theme should be clickable.
	 * 
	 * @return clickable of the theme.
	 */
	public boolean isClickable() {
		return this.clickable;
	}

	/**
	 * Set the indicator of whether to use fast unpickling algorithm to decode
	 * geometries. Fast unplick will store all vertices in a single array. This
	 * has side effects on some applications which needs to use the coord
	 * instances in the unpicked shapes.
	 */
	public void setFastUnpickle(boolean fastUnpickle) {
		this.fastUnpickle = fastUnpickle;
	}

	/**
	 * Get the indicator of whether to use fast unpickling algorithm to decode
	 * geometries. Fast unplick will store all vertices in a single array. This
	 * has side effects on some applications which needs to use the coord
	 * instances in the unpicked shapes. The default value is true.
	 */
	public boolean isFastUnpickle() {
		return this.fastUnpickle;
	}

	public void setSortingNeeded(boolean needed) {
		this.sortingNeeded = needed;
	}

	public boolean isSortingNeeded() {
		return this.sortingNeeded;
	}

	/**
	 * Set the opacity of theme.
	 * 
	 * @param opacity
	 *            the opcaity .
	 */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/**
	 * Get the opacity of theme.
	 * 
	 * @return opacity, opacity of theme.
	 */
	public float getOpacity() {
		return opacity;
	}

	/**
	 * Set the status whether the theme is enabled at rendering time.
	 * 
	 * @param enabled
	 *            If true the theme is enabled at rendering
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get the status whether the theme is enabled at rendering time.
	 * 
	 * @return enabled of the theme.
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Set up the minimum distance between vertices. Vertices closer together
	 * will not be drawn.
	 * 
	 * @param minDist
	 *            The minimum distance.
	 */
	public void setMinDistBetweenPoints(double minDist) {
		this.minDistBetweenPoints = minDist;
	}

	/**
	 * Get the minimum distance between vertices. Vertices closer together will
	 * not be drawn.
	 */
	public double getMinDistBetweenPoints() {
		return this.minDistBetweenPoints;
	}

	/**
	 * Set whether this SVG label is fixed. SVG label must be fixed if theme uses
	 * float coordinate system.
	 * 
	 * @param b
	 *            true if this SVG label is fixed, false if not
	 */
	public void setFixedSVGLabel(boolean b) {
		fixedSVGLabel = b;
	}

	/**
	 * Get whether this SVG label is fixed. SVG label must be fixed if theme uses
	 * float coordinate system.
	 * 
	 * @return true if this SVG label is fixed, false if not
	 */
	public boolean isFixedSVGLabel() {
		return fixedSVGLabel;
	}

	/**
	 * Check if the theme is in the scale range.
	 * 
	 * @param scale
	 *            the scale of the map.
	 * @return true if the theme is in the scale range, false otherwise
	 */
	public boolean withinScaleLimits(double scale) {
		// A zero or infinite scale always counts as within limits. Otherwise the range is
		// (maxScale, minScale]; e.g. with max 100 and min 1000, 100 is out and 1000 is in. With
		// the default infinite bounds every finite scale passes.
		if (scale == Double.NEGATIVE_INFINITY || scale == Double.POSITIVE_INFINITY || scale == 0)
			return true;
		return scale > maxScale && scale <= minScale;
	}

	/**
	 * Check if the theme label is in the scale range.
	 * 
	 * @return true if the theme label is in the scale range.
	 */
	public boolean withinLabelScaleLimits(double scale) {
		// Same rule as withinScaleLimits, applied to the label scale bounds.
		if (scale == Double.NEGATIVE_INFINITY || scale == Double.POSITIVE_INFINITY || scale == 0)
			return true;

		return (scale > this.maxLabelScale && scale <= this.minLabelScale) ? true : false;
	}

	public void setNoRepetitiveLabel(boolean v) {
		this.noRepetitiveLabel = v;
	}

	public boolean getNoRepetitiveLabel() {
		return noRepetitiveLabel;
	}

	public boolean getAllowNakedPoints() {
		return allowNakedPoints;
	}

	public void setAllowNakedPoints(boolean allowNakedPoints) {
		this.allowNakedPoints = allowNakedPoints;
	}

	/**
	 * "N" and "A" match case-insensitively; null or any other string turns the sequence off.
	 */
	public void setMarkerSequence(String markerSequence) {
		if (markerSequence != null) {
			if (markerSequence.equalsIgnoreCase("N"))
				this.markerSequence = MARKER_SEQUENCE_NUMERICAL;
			else if (markerSequence.equalsIgnoreCase("A"))
				this.markerSequence = MARKER_SEQUENCE_ALPHABETIC;
			else
				this.markerSequence = MARKER_SEQUENCE_NONE;
		} else {
			this.markerSequence = MARKER_SEQUENCE_NONE;
		}
	}

	public boolean shouldRenderMarkerSequence() {
		return (this.markerSequence != MARKER_SEQUENCE_NONE);
	}

	/** Getter method for UpSideDownLabel option */
	public boolean getUpsideDownLabels() {
		return this.upsideDownLabels;
	}

	/** Setter method for UpSideDownLabel option */
	public void setUpsideDownLabels(boolean f) {
		this.upsideDownLabels = f;
	}
}
