/*
 * Keeps a named, described TrueType font alongside its raw bytes and rebuilds the AWT font from
 * those bytes on demand. Setting new bytes does not change the held font until refreshFont is
 * called, and toXMLString gives every instance the same fixed SVG text.
 */
package oracle.mapviewer.share.style;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.Serializable;

public class TruetypeFont implements Serializable {

	static final long serialVersionUID = -8839717955005748194L;

	private String name;

	private String description;

	private Font font;

	private byte[] fontData;

	private static String xmlDef = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
		"<svg width=\"1in\" height=\"1in\">\n" +
		"  <desc></desc>\n" + 
		"  <g class=\"truetype_font\" />\n" +
		"</svg>";

	public String toXMLString() {
		return xmlDef;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return this.font;
	}

	public void setFontData(byte[] fontData) {
		this.fontData = fontData;
	}

	public byte[] getFontData() {
		return this.fontData;
	}

	/**
	 * With no bytes set, the current font stays as it is; otherwise the bytes are parsed into a
	 * new font of size 1, and unreadable data throws.
	 */
	public void refreshFont() throws Exception {
		if (fontData == null) return;
		font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(fontData));
	}

}
