/*
 * Holds an optional style type tag passed along to style rendering calls, and stores only MARKER,
 * LINE or TEXT, upper-cased.
 */
package oracle.sdovis.style;

public class StyleModifiers {

	protected String styleType = null;

	public static final String STYLE_MARKER = "MARKER";
	public static final String STYLE_LINE = "LINE";
	public static final String STYLE_TEXT = "TEXT";

	public static final String STYLE_ADVANCED = "ADVANCED";

	public void setStyleType(String type) {

		// The value is cleared first, so a null or unrecognized type, such as ADVANCED or "area",
		// leaves styleType null rather than keeping the old value. "line" is stored as LINE.
		styleType = null;

		if (type == null)
			return;

		if (type.equalsIgnoreCase(STYLE_MARKER) || type.equalsIgnoreCase(STYLE_LINE) || type.equalsIgnoreCase(STYLE_TEXT))
			styleType = type.toUpperCase();
	}

	public String getStyleType() {
		return styleType;
	}
}
