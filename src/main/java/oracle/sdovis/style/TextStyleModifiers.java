package oracle.sdovis.style;

/**
 * The sizes of a text style in pixels for the current map scale: font size,
 * minimum font size (-1 for none) and halo width.
 */
public class TextStyleModifiers extends StyleModifiers {

	private int fontSize = 12;
	private int minFontSize = -1;
	private float haloWidth = 0;

	public TextStyleModifiers() {
		this.styleType = STYLE_TEXT;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getMinFontSize() {
		return minFontSize;
	}

	public void setMinFontSize(int minFontSize) {
		this.minFontSize = minFontSize;
	}

	public float getHaloWidth() {
		return haloWidth;
	}

	public void setHaloWidth(float haloWidth) {
		this.haloWidth = haloWidth;
	}
}
