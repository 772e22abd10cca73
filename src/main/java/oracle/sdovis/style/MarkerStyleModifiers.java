package oracle.sdovis.style;

/**
 * The sizes of a marker style in pixels for the current map scale: marker
 * width and height, label font size and offset, and the orientation angle.
 */
public class MarkerStyleModifiers extends StyleModifiers {

	private int width = 8;
	private int height = 8;
	private int fontSize = 12;
	private int labelOffsetX = 0;
	private int labelOffsetY = 0;
	private double orientationAngle = 0;

	public MarkerStyleModifiers() {
		this.styleType = STYLE_MARKER;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getLabelOffsetX() {
		return labelOffsetX;
	}

	public void setLabelOffsetX(int x) {
		this.labelOffsetX = x;
	}

	public int getLabelOffsetY() {
		return labelOffsetY;
	}

	public void setLabelOffsetY(int y) {
		this.labelOffsetY = y;
	}

	public double getOrientationAngle() {
		return orientationAngle;
	}

	public void setOrientationAngle(double angle) {
		this.orientationAngle = angle;
	}
}
