package oracle.mapviewer.share.style;

import java.awt.Color;
import java.awt.Font;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition;

/**
 * TextStyleModel class defines the style model for text element.
 */
public class TextStyleModel extends AbstractStyleModel {

	static final long serialVersionUID = 2449144528089711618L;

	/**
	 * minimum halo size, any size less than this value will be ignored.
	 */
	public static final float MIN_HALO_SIZE = 1.5f;

	private static Font defaultFont = new Font("Serif", Font.PLAIN, 18);

	Font font = defaultFont;

	SizeDefinition fontSize = new SizeDefinition(12, null);	// default font size

	double minFontSize = -1;

	String embeddedTTFont = null;

	Color color = Color.black;

	Color background = null;

	Color haloColor = Color.white;

	SizeDefinition haloWidth = new SizeDefinition(-1, null);

	LabelingHints labelingHints;

	boolean sticky = false;

	boolean honorNewline = false;

	boolean autoTextWrap = false;

	int wrappingWidth = 400;

	float letterSpacing = 0;

	/*
	 * Indicates whether text-along-path shall be computed in terms of the path length
	 * or a two-dimensional structure.
	 * 
	 * The default value is false.
	 */
	boolean smartPathFollowing = false;

	/*
	 * Indicates how text decorations should be drawn.
	 */
	public static String TEXT_DECORATION_NONE = "NONE";
	public static String TEXT_DECORATION_UNDERLINE = "UNDERLINE";
	public static String TEXT_DECORATION_LINETHROUGH = "LINETHROUGH";
	public static String TEXT_DECORATION_OVERLINE = "OVERLINE";
	String textDecoration = TEXT_DECORATION_NONE;

	/**
	 * Defines the spacing (in pixel) between multiple lines.
	 */
	float multilineSpacing = 0;

	/*
	 * Specifies the spacing to be left between adjacent words.
	 */
	float wordSpacing = 0;

	/*
	 * Specifies the color to stroke the text's outline.
	 *   Default value: none
	 */
	Color strokeColor = null;
	
	/*
	 * Whether text-along-path shall be computed as a straight line, i.e., the angle of the
	 * direct line connecting the leftmost and rightmost points of the text path.
	 * 
	 * The default value is false.
	 */
	boolean straightLineLabeling = false;

	/**
	 * Creates default text style model.
	 */
	public TextStyleModel() {
		type = 5;
		labelingHints = new LabelingHints(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER);
		labelingHints.put(LabelingHints.KEY_OPOINT_HALIGN, LabelingHints.VALUE_OPOINT_HALIGN_CENTER);
		labelingHints.put(LabelingHints.KEY_LINE_VALIGN, LabelingHints.VALUE_LINE_VALIGN_BASELINE);
	}

	public Object clone() {
		TextStyleModel clonedModel = (TextStyleModel)super.clone();
		// Size objects are rebuilt here because the shallow copy from super.clone() still shares
		// the fontSize and haloWidth instances with this model; copying their value and unit keeps
		// later edits on the clone from changing the original.
		clonedModel.setFontSize(fontSize);
		clonedModel.setHaloWidth(haloWidth);
		// minFontSize is a primitive and already copied by super.clone(); this call only passes it
		// through the float setter, which can drop precision from the stored double.
		clonedModel.setMinFontSize((float)minFontSize);
		// The hints are copied into a set of the clone's own, so a hint changed on the clone leaves
		// this model's hints as they are.
		clonedModel.labelingHints = new LabelingHints();
		clonedModel.labelingHints.add(labelingHints);
		return clonedModel;
	}
	
	public String getTypeName() {
		return "TEXT";
	}

	/**
	 * Sets the font to draw text element.
	 *
	 * @param f new font
	 */
	public void setFont(Font f) {
		if (f == null)
			this.font = defaultFont;
		else
			this.font = f;
	}

	/**
	 * Gets the font used to draw text element.
	 * @return font used to draw text element
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the text color.
	 *
	 * @param c color used to draw text element
	 */
	public void setColor(Color c) {
		color = c;
	}

	/**
	 * Gets the text color.
	 *
	 * @return color used to draw text element
	 */
	public Color getColor() {
		return color;
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public Color getBackground() {
		return background;
	}

	/**
	 * Sets the halo.
	 *
	 * @param haloWidth width of halo
	 * @param haloColor color of halo
	 */
	public void setHalo(float haloWidth, Color haloColor) {
		setHaloWidth(haloWidth);
		setHaloColor(haloColor);
	}

	/**
	 * Sets the halo color.
	 * @param clr halo color
	 */
	public void setHaloColor(Color clr) {
		this.haloColor = clr;
	}

	/**
	 * Gets the halo color.
	 * @return halo color
	 */
	public Color getHaloColor() {
		return this.haloColor;
	}

	public SizeDefinition getHaloSize() {
		return haloWidth;
	}

	/**
	 * Sets the halo width.
	 * @param haloWidth halo width to be set.
	 */
	public void setHaloWidth(SizeDefinition haloWidth) {
		// A fresh instance replaces the field instead of mutating it, so the caller's object is
		// never kept and later setters do not change it. A null argument leaves the halo at value
		// -1 with no unit, which haloEnabled() reports as disabled.
		this.haloWidth = new SizeDefinition(-1, null);
		if (haloWidth == null) {
			return;
		}
		this.haloWidth.setValue(haloWidth.getValue());
		this.haloWidth.setUnit(haloWidth.getUnit());
	}

	/**
	 * Sets the halo width.
	 * @param haloWidth halo width to be set.
	 */
	public void setHaloWidth(float haloWidth) {
		// Mutates the current size object in place and keeps its unit; right after clone() this
		// object belongs to the clone alone.
		this.haloWidth.setValue(haloWidth);
	}

	/**
	 * Gets the halo width.
	 * @return halo width
	 */
	public float getHaloWidth() {
		return (float)this.haloWidth.getValue();
	}

	/**
	 * Sets the halo width unit.
	 * @param unit halo width unit to be set.
	 */
	public void setHaloWidthUnit(String unit) {
		this.haloWidth.setUnit(unit);
	}

	/**
	 * Gets the halo width unit.
	 * @return halo width unit
	 */
	public String getHaloWidthUnit() {
		return this.haloWidth.getUnit();
	}

	// font size and fontSizeUnit is a pair
	public float getFontSizeValue() {
		return (float)fontSize.getValue();
	}

	public void setFontSizeValue(float fontSizeValue) {
		this.fontSize.setValue(fontSizeValue);
	}

	public void setFontSize(SizeDefinition fontSize) {
		// Same copy rule as setHaloWidth(SizeDefinition): a new object is built, and null resets
		// the size to the default 12 with no unit.
		this.fontSize = new SizeDefinition(12, null);
		if (fontSize == null) {
			return;
		}
		this.fontSize.setValue(fontSize.getValue());
		this.fontSize.setUnit(fontSize.getUnit());
	}

	public void setFontSize(float fontSize, String fontSizeUnit) {
		this.fontSize.setValue(fontSize);
		this.fontSize.setUnit(fontSizeUnit);
	}

	/**
	 * Gets the text element font size in number and unit.
	 * @return text element font size
	 */
	public SizeDefinition getFontSize() {
		return fontSize;
	}

	public void setFontSizeUnit(String unit) {
		this.fontSize.setUnit(unit);
	}

	/**
	 * Gets the text element font size units.
	 *
	 * @return text element font size units
	 */
	public String getFontSizeUnit() {
		return this.fontSize.getUnit();
	}

	/**
	 * Gets the the minimum font size of text element.
	 * @return the minimum font size of text element
	 */
	public float getMinFontSize() {
		return (float)minFontSize;
	}

	/**
	 * Sets the the minimum size of text element
	 * @param fontSize minimum font size to use
	 */
	public void setMinFontSize(float fontSize) {
		this.minFontSize = fontSize;
	}

	/**
	 * Enables or disables the 'sticky' feature of text element.
	 *
	 * @param b true indicates the element is sticky, otherwise the element is non-sticky
	 */
	public void setSticky(boolean b) {
		sticky = b;
	}

	/**
	 * Check whether text element is 'sticky'.
	 *
	 * @return true indicates the element is sticky, otherwise the element is non-sticky
	 */
	public boolean isSticky() {
		return sticky;
	}

	public static float getMinimumHaloSize() {
		return MIN_HALO_SIZE;
	}

	/**
	 * Check whether halo is enabled for text element.
	 */
	public boolean haloEnabled() {
		// Pixel halos below 1.5 (MIN_HALO_SIZE) count as disabled, while halos in any other unit
		// count once they are above 0. For example, 1.2 px is off but 0.3 m is on.
		if (haloWidth.isPixelUnit()) {
			return haloWidth.getValue() >= 1.5; // only allow 1.5 or above
		} else {
			return haloWidth.getValue() > 0;    // cartesian unit allow even small value
		}
	}

	/**
	 * Converts a text style model to its equivalent XML string.
	 *
	 * @return a text style model equivalent XML string
	 */
	public String toXMLString() {
		Font tmpFont = null;

		// A null font falls back to the default for style and weight, but the family lookup below
		// reads the font field directly, so it is only reached when the field is non-null.
		if (font == null)
			tmpFont = defaultFont;
		else
			tmpFont = font;

		int fontStyle = tmpFont.getStyle();
		String fs = "plain";
		if (tmpFont.isItalic()) {
			fs = "italic";
		}
		String fontFamily = null;
		String embeddedTTStr = "";
		if (embeddedTTFont == null) {
			fontFamily = font.getFamily();
		} else {
			fontFamily = embeddedTTFont;
			embeddedTTStr = " embedded-ttf=\"true\" ";
		}
		float fontSizeV = getFontSizeValue();

		// Pixel sizes are written as whole numbers by truncation, so 12.7 px becomes "12"; other
		// units keep the decimal form, such as "12.7".
		String fontSizeValStr = String.valueOf(fontSizeV);
		if (fontSize.isPixelUnit()) {
			fontSizeValStr = String.valueOf((int)fontSizeV);
		}

		String minFontSizeStr = "";
		// A minimum font size is written only when it is positive; the field defaults to -1, which
		// means no minimum.
		if (getMinFontSize() > 0) {
			float minfv = getMinFontSize();
			minFontSizeStr = ";min-font-size:" + String.valueOf(minfv);
			if (fontSize.isPixelUnit()) {
				minFontSizeStr = ";min-font-size:" + String.valueOf((int)minfv);
			}
		}

		String fontSizeUnitStr = "";
		// "px" is left unwritten because a bare number is read as pixels; any other unit is
		// appended right after the value.
		if (fontSize.getUnit() != null && !fontSize.getUnit().equalsIgnoreCase("px")) {
			fontSizeUnitStr = fontSize.getUnit();
		}
		String boldStr = "";
		if (tmpFont.isBold()) {
			boldStr = "font-weight:bold;";
		}

		String haloStr = "";
		String haloUnit = "";
		if (haloWidth.getUnit() != null && !haloWidth.getUnit().equalsIgnoreCase("px")) {
			haloUnit = haloWidth.getUnit();
		}
		String formaterHw = StyleUtils.getUSLocaleFormat(haloWidth.getValue());
		String hwval = StyleUtils.cleanDecimalZeros(formaterHw, 1);
		if (haloWidth.isPixelUnit()) {
			hwval = StyleUtils.cleanDecimalZeros(formaterHw, 0);
		}
		// This threshold is looser than haloEnabled(): a pixel halo from 1 up to 1.5 is still
		// written here even though haloEnabled() reports it as off.
		if ((haloWidth.getValue() > 0 && !haloWidth.isPixelUnit())
			|| ((haloWidth.getValue() >= 1) && haloWidth.isPixelUnit())) {
			haloStr = " float-width=\"" + hwval + haloUnit + "\"";
			// This is a reference comparison, so a white color built as a new Color object is
			// still written. Only the shared Color.white constant is left out.
			if (haloColor != Color.white) {
				haloStr += " float-color=\"" + StyleUtils.getHexidecimalString(haloColor) + "\"";
				if (haloColor.getAlpha() != 255) {
					haloStr += " float-color-opacity=\"" + haloColor.getAlpha() + "\"";
				}
			}
		}

		String letterSpacingStr = "";
		if (letterSpacing > 0) {
			letterSpacingStr = " letter-spacing=\"" + letterSpacing + "\"";
		}

		String sticky = this.sticky ? " sticky=\"true\" " : "";
		String autoWrap = autoTextWrap ? "\n        auto-wrap=\"true\" wrapping-width=\"" + wrappingWidth + "\" " : "";
		String honorNewlineStr = honorNewline ? " honor-newline=\"true\" " : "";
		String multilineSpacingStr = multilineSpacing > 0 ? " multiline-spacing=\"" + multilineSpacing + "\"" : "";

		//multilineTextAlignment
		Object alignValue = labelingHints.get(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);
		// Alignment values are matched by identity against the LabelingHints constants. Any other
		// value, including a missing hint, is written as left.
		String multilineTextAlignStr = "text-align:" + (LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER == alignValue? "center"
				: (LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT == alignValue? "right": "left")) + ";";
		String textDecorationStr = "";
		if (!textDecoration.equalsIgnoreCase(TEXT_DECORATION_NONE)) {
			textDecorationStr = "text-decoration:" + textDecoration.toLowerCase() + ";";
		}

		String fillOpacity = "";
		if (this.color.getAlpha() != 255) {
			fillOpacity = ";fill-opacity:" + this.color.getAlpha();
		}
		String bkgStr = "";
		String bkgColorStr = "";
		String bkgOp = "";
		String style = null;
		// The two branches differ only in the background entries added before the closing quote.
		// The "Hello World!" text becomes the element's sample content.
		if (background != null) {
			bkgColorStr = "background:" + StyleUtils.getHexidecimalString(background);
			if (background.getAlpha() != 255) {
				bkgOp = ";background-opacity: " + background.getAlpha();
			}
			style = "font-style:" + fs + ";font-family:" + fontFamily 
				+ ";font-size:" + fontSizeValStr + fontSizeUnitStr + minFontSizeStr + ";" + boldStr 
				+ multilineTextAlignStr + textDecorationStr + "fill:" + StyleUtils.getHexidecimalString(this.color) + fillOpacity 
				+ ";" + bkgColorStr + bkgOp + "\"> Hello World!\n";
		} else {
			style = "font-style:" + fs + ";font-family:" + fontFamily 
				+ ";font-size:" + fontSizeValStr + fontSizeUnitStr + minFontSizeStr + ";" + boldStr 
				+ multilineTextAlignStr + textDecorationStr + "fill:" + StyleUtils.getHexidecimalString(this.color) + fillOpacity 
				+ "\"> Hello World!\n";
		}

		String xmlStr = "<?xml version=\"1.0\" standalone=\"yes\"?>\n  <svg width=\"1in\" height=\"1in\" >\n"
			+ "  <desc></desc>\n";

		// The halo attributes are skipped when the width is 0 or less. Multiline spacing is
		// written in both branches.
		if (haloWidth.getValue() > 0) {
			xmlStr += "    <g class=\"text\"" + embeddedTTStr + haloStr + sticky + autoWrap + honorNewlineStr + letterSpacingStr
				+ multilineSpacingStr +" \n        style=\"" + style;
		} else {
			xmlStr += "    <g class=\"text\"" + embeddedTTStr + sticky + autoWrap + honorNewlineStr + letterSpacingStr
				+ multilineSpacingStr + " \n        style=\"" + style;
		}

		//oriented point
		xmlStr += getOrientedPointHintsXml();
		xmlStr += getPathTextHintsXml();
		xmlStr += "    </g>\n";
		xmlStr += "  </svg>\n";

		return xmlStr;
	}

	private String getOrientedPointHintsXml() {
		Object hAlignment = labelingHints.get(LabelingHints.KEY_OPOINT_HALIGN);
		Object vAlignment = labelingHints.get(LabelingHints.KEY_OPOINT_VALIGN);
		// The opoint element is left out only when both alignments are missing. If just one is
		// set, the other falls back to center or middle.
		if (hAlignment == null && vAlignment == null) {
			return "";
		}
		if (hAlignment == null) {
			hAlignment = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
		}
		if (vAlignment == null) {
			vAlignment = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
		}
		// Any horizontal value other than center or start is written as end, and any vertical
		// value that is not matched is written as baseline.
		String xmlStr = "        <opoint halign=\"" + (hAlignment == LabelingHints.VALUE_OPOINT_HALIGN_CENTER? "center"
				: (hAlignment == LabelingHints.VALUE_OPOINT_HALIGN_START? "start": "end"))
				+ "\" valign=\"" + (vAlignment == LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE? "middle"
				: (vAlignment == LabelingHints.VALUE_OPOINT_VALIGN_TOP? "top": (vAlignment == LabelingHints.VALUE_OPOINT_VALIGN_BOTTOM? "bottom": "baseline")))
				+ "\" />\n";
		return xmlStr;
	}

	private String getPathTextHintsXml() {
		String valign = "";
		Object vAlignmentHint = labelingHints.get(LabelingHints.KEY_LINE_VALIGN);
		if (vAlignmentHint != null) {
			valign = "  valign=\"" + (vAlignmentHint == LabelingHints.VALUE_LINE_VALIGN_MIDDLE? "middle"
				: (vAlignmentHint == LabelingHints.VALUE_LINE_VALIGN_TOP? "top": (vAlignmentHint == LabelingHints.VALUE_LINE_VALIGN_BOTTOM? "bottom": "baseline"))) + "\"";
		}
		String halign = "";
		Object hAlignmentHint = labelingHints.get(LabelingHints.KEY_LINE_HALIGN);
		if (hAlignmentHint != null) {
			halign = " halign=\"" + (hAlignmentHint == LabelingHints.VALUE_LINE_HALIGN_START? "start"
				: (hAlignmentHint == LabelingHints.VALUE_LINE_HALIGN_END? "end" : "center")) + "\"";
		}
		String smartPathFollowingStr = "";
		if (smartPathFollowing) {
			smartPathFollowingStr = " smart-path-following=\"true\"";
		}
		String straightLine = "";
		if (straightLineLabeling) {
			straightLine = " straight-line-labeling=\"true\"";
		}
		// The text-along-path element is always written, even when no line hints are set.
		return "        <text-along-path" + halign + valign + " " + smartPathFollowingStr + straightLine + "/>\n";
	}

	/**
	 * Sets default text font.
	 *
	 * @param defaultFont default text font
	 */
	public static void setDefaultFont(Font defaultFont) {
		// This static default is shared by every instance. Changing it affects later setFont(null)
		// calls and later new models, but models that already hold the old default keep it.
		TextStyleModel.defaultFont = defaultFont;
	}

	/**
	 * Gets default text font.
	 *
	 * @return default text font
	 */
	public static Font getDefaultFont() {
		return defaultFont;
	}

	/**
	 * Sets whether |\n| characters in the text string are honored.
	 * The default value of 'honorNewline' is false.
	 */
	public void setHonorNewline(boolean b) {
		this.honorNewline = b;
	}

	/**
	 * Returns whether |\n| characters present in a text string should be
	 * honored or ignored.
	 */
	public boolean isHonorNewline() {
		return honorNewline;
	}

	/**
	 * Sets whether text should automatically wrap around the 'wrappingWidth'.
	 */
	public void setAutoTextWrap(boolean b) {
		this.autoTextWrap = b;
	}

	/**
	 * Returns 'true' if text may automatically be wrapped or 'false' otherwise.
	 */
	public boolean isAutoTextWrap() {
		return this.autoTextWrap;
	}

	/**
	 * Specifies the preferred text wrapping width in pixels.
	 */
	public void setWrappingWidth(int width) {
		this.wrappingWidth = width;
	}

	/**
	 * Gets the limit of the text wrapping, see {@link #setWrappingWidth(int)}
	 * @return int
	 */
	public int getWrappingWidth() {
		return this.wrappingWidth;
	}

	public void setLabelingHints(LabelingHints labelingHints) {
		this.labelingHints = labelingHints;
	}

	public LabelingHints getLabelingHints() {
		return this.labelingHints;
	}

	public Object getLabelingHint(LabelingHints.Key hint) {
		return labelingHints.get(hint);
	}

	public void setLabelingHint(LabelingHints.Key hint, Object hintValue) {
		labelingHints.put(hint, hintValue);
	}

	public void setLetterSpacing(float letterSpacing) {
		this.letterSpacing = letterSpacing;
	}

	public float getLetterSpacing() {
		return this.letterSpacing;
	}

	public void setSmartPathFollowing(boolean smartPathFollowing) {
		this.smartPathFollowing = smartPathFollowing;
	}

	public boolean isSmartPathFollowing() {
		return this.smartPathFollowing;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	/**
	 * Sets the text decoration value.
	 * 
	 * @param textDecoration
	 *            the new text decoration value
	 */
	public void setTextDecoration(String textDecoration) {
		if (textDecoration == null)
			this.textDecoration = TEXT_DECORATION_NONE;
		else if (textDecoration.equalsIgnoreCase(TEXT_DECORATION_UNDERLINE) || textDecoration.equalsIgnoreCase(TEXT_DECORATION_LINETHROUGH) || textDecoration.equalsIgnoreCase(TEXT_DECORATION_OVERLINE))
			this.textDecoration = textDecoration.toUpperCase();
		else
			this.textDecoration = TEXT_DECORATION_NONE;
	}

	public float getMultilineSpacing() {
		return multilineSpacing;
	}

	public void setMultilineSpacing(float spacing) {
		// Negative spacing is clamped to 0, and toXMLString() writes the attribute only when the
		// spacing is above 0.
		if (spacing < 0) {
			this.multilineSpacing = 0;
		} else {
			this.multilineSpacing = spacing;
		}
	}

	public void setStraightLineLabeling(boolean straightLineLabeling) {
		this.straightLineLabeling = straightLineLabeling;
	}

	public boolean isStraightLineLabeling() {
		return straightLineLabeling;
	}

	public void setEmbeddedTTFont(String fontName) {
		// A blank or whitespace-only name clears the embedded font. Any other value, including
		// null, is stored as given.
		if (fontName != null && fontName.trim().length() == 0) {
			embeddedTTFont = null;
		} else {
			embeddedTTFont = fontName;
		}
	}

	public String getEmbeddedTTFont() {
		return embeddedTTFont;
	}

	public Font deriveFont(float sz) {
		// Sizes below 1 return the base font unchanged instead of deriving a font with a size near
		// zero.
		if (sz < 1) {
			return getFont();
		} else {
			return getFont().deriveFont(sz);
		}
	}

	/**
	 * Returns null rather than an empty array when no embedded font is set.
	 */
	public String[] getStyleDependency() {
		String[] embeddedTTFonts = null;
		if (embeddedTTFont != null) {
			embeddedTTFonts = new String[1];
			embeddedTTFonts[0] = this.embeddedTTFont;
		}
		return embeddedTTFonts;
	}
}
