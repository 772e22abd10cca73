package oracle.sdovis.style;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * TextPathContext holds a text, its font, the path shape it follows
 * and the text's bounds.
 */
class TextPathContext {
	/**
	 * A shared context with no transform, anti-aliasing on and fractional metrics off, used to
	 * measure every text.
	 */
	static final FontRenderContext frc = new FontRenderContext(null, true, false);
	
	String mText;
	Font mFont;
	Shape mShape;
	Rectangle2D mTextMBR;
	
	public TextPathContext(String theText, Font theFont, Shape theshape){
		mText = theText;
		mFont = theFont;
		mShape = theshape;
		// Bounds are measured once at construction, so they do not follow later changes to the
		// text or font fields.
		mTextMBR = theFont.getStringBounds(theText, frc);
	}
}
