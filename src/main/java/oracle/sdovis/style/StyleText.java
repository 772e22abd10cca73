/*
 * Renders text labels onto a Graphics2D or an SVGMap, using the font, colors, halo, background,
 * decoration and alignment hints held in a TextStyleModel bean. The bean is filled directly, taken
 * from a supplied model, or parsed from an XML `g` element whose attributes and CSS-like `style`
 * string set every property. Every Java2D path first turns the text into a Shape through
 * getStringOutline: one glyph outline for a single line, or a LineBreakMeasurer layout when
 * wrapping or newlines apply. Each path then positions that shape and paints background, halo,
 * fill and decoration in that order, restoring the graphics hints it changed. A cached width of
 * "A" gives coarse length estimates for pixel fonts, and convertToPixelSize turns map-unit font
 * and halo sizes into pixel modifiers for a render window. resolveStyles must run before drawing
 * to replace the placeholder font with an embedded TrueType font named in the definition.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.Bidi;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.mapviewer.share.util.SphereCG;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.TextPlacementInfo;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 *  Implementation of Text drawing style.
 */
public class StyleText  implements Style, StyleLabeler {           
	
	/**
	 * Of the transient fields, only at is rebuilt by readObject; fontProperties and floatingStroke
	 * come back null after deserialization.
	 */
	static final long serialVersionUID = 6356666330058786798L;
	
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    /**
     * One render context is shared by every instance for all outlines and measurements. It has an
     * identity transform, antialiasing on and fractional metrics off, so sizes do not depend on
     * the target Graphics2D's transform.
     */
    private static FontRenderContext frc = new FontRenderContext( null, 
    															 true,     //antialiased for enhanced rendering
    															 false );
    /**
     * Scratch transform, overwritten on each call by drawString (rotated case) and by
     * apply(Graphics2D, Rectangle2D, ...); it holds no state between calls.
     */
    transient AffineTransform at=new AffineTransform();
    
    /**
     * Set by parseTextStyle or setFontProperties, with the keys font-family, font-size,
     * font-weight, font-style and font-fill; null until one of those runs.
     */
    transient Properties fontProperties;
    
    /**
     * Holds every style attribute; getModel returns this same object, so changes made through it
     * change this style directly.
     */
    TextStyleModel bean;
    
    /**
     * Outline width of "A" at the base font size; 0 means not measured, and getCoarseVisualLength
     * then returns 0.
     */
    double visualWidthOfA=0;

    /**
     * used only for floating characters.
     */
    transient BasicStroke floatingStroke=null;
        
    /**
     * TrueType font last loaded by resolveStyles; its name is compared with the bean's embedded
     * font name to decide whether to load again.
     */
    private TruetypeFont ttFont = null;
    /**
     * Creates a new StyleText using default font. It creates a 
     * <code>TextStyleModel</code> bean for holding style attributes.
     */
    public StyleText(){
        // visualWidthOfA stays 0 here, so coarse length estimates return 0 until
        // updateVisualWidthOfA is called.
        bean=new TextStyleModel();
    }
     
    /**
     * Constructs a text style with the specified style model. If model is not
     * an instance of <code>TextStyleModel</code>, an 
     * <code>IllegalArgumentException</code> is thrown.
     *     
     * @param model the specified style model for this style
     */
    public StyleText(StyleModel model) {
        // No measurement of "A" is made here, so visualWidthOfA stays 0.
        setModel(model);
    }
    
    /**
     * Creates a new StyleText with the specified font and color, and floating
     * width. It creates a <code>TextStyleModel</code> bean for holding style 
     * attributes.
     * @param haloWidth the halo width
     */
    public StyleText(Font font,Color fontColor,float haloWidth){
        this(font,fontColor);
        // The halo width is set after the two-argument constructor has measured "A", so it has no
        // effect on visualWidthOfA.
        bean.setHaloWidth(haloWidth);
    }
    
    /**
     * Creates a new StyleText with the specified text style definition. It 
     * creates a <code>TextStyleModel</code> bean for holding style attributes.
     * @param styleDef
     * @throws StyleException
     */
    public StyleText(String styleDef) throws StyleException {
        // The bean must exist before parsing because parseTextStyle writes every parsed attribute
        // into it.
        bean=new TextStyleModel();
        // A false result (wrong class, missing style attribute or unparsable XML) becomes a
        // StyleException; a NumberFormatException from a malformed wrapping-width or min-font-size
        // escapes unchanged.
        if (! parseTextStyle(styleDef)) 
            throw new StyleException("Invalid text style definition.");            
    }
    
    /**
     * Creates a new StyleText with the specified font and text color. It creates 
     * a <code>TextStyleModel</code> bean for holding style attributes.
     * @param font The font for the text
     * @param fontColor The color for the text
     */
    public StyleText(Font font, Color fontColor) {
    	bean = new TextStyleModel();
    	bean.setFont(font);
    	bean.setColor(fontColor);
    	// Measured with no modifiers, so the bean's own font size is used; a null font gives null
    	// and the width stays 0.
    	Rectangle2D tmp = getVisualBounds("A", null);
    	if (tmp != null) {
    		this.visualWidthOfA = tmp.getWidth();
    	}
    }
    
    /**
     * In some cases, StyleModifiers may make fonts larger. This method, when
     * becomes necessary, can be called to update the "average character width"
     * which is used to estimate the visual length in cases where a geometry
     * presentation is not yet available (when performing conflict resolution.)
     * @param modifiers the text style modifiers
     * @return false if visual bounds outline of "A" is null. otherwise, true. 
     */
    public boolean updateVisualWidthOfA(TextStyleModifiers modifiers) {
    	// Passing the modifiers makes the outline use the font derived from the modifier's font
    	// size. On a null outline the old width is kept and false is returned.
    	Rectangle2D tmp = getVisualBounds("A", modifiers);
    	if (tmp != null) {
    		this.visualWidthOfA = tmp.getWidth();
    	} else {
    		return false;
    	}
    	return true;
    }
    
    public StyleModel getModel() {          
        // The live bean is returned, not a copy.
        return bean;
    }
        
    /**
     * Sets the internal model to the argument model. Only 
     * <code>TextStyleModel</code> instance or its sub classes are accepted; 
     * otherwise, an <code>IllegalArgumentException</code> is thrown.
     */
    public void setModel(StyleModel model) {        
        // A null model also fails the instanceof test and raises the IllegalArgumentException.
        if (!(model instanceof TextStyleModel)) 
            throw new IllegalArgumentException("Not a TextStyleModel instance.");
        bean = (TextStyleModel)model;
    }
    
    public String getDefinition() {                 
        // The XML is rebuilt from the bean's current state, not taken from any string that was
        // parsed.
        return bean.toXMLString();
    }
    
    public Font getFont() {         
        return bean.getFont();
    }
    
    public Color getColor() {
        return bean.getColor();
    }
       
    public void setFontProperties(Properties fontProperties) {
        this.fontProperties=fontProperties;
        // createFont also writes the fill color and the font size into the bean as side effects,
        // so both change along with the font.
        Font font = createFont(fontProperties);
        bean.setFont(font);
    }
    
    public Properties getFontProperties() {
        return fontProperties;
    }
            
    public Object clone() {         
        try {
            // Object.clone copies fields by reference, so at, floatingStroke, ttFont and
            // fontProperties stay shared with the original. Only the model is replaced by its own
            // clone.
            StyleText s = (StyleText) super.clone();
            s.setModel((StyleModel)bean.clone());
            return s;
        } catch (CloneNotSupportedException e) {
            // Turns the checked exception into an unchecked error so callers need no handler.
            throw new InternalError(e.toString());
        }
    }
    
    /**
     * Returns a very course length measurement based on the memorized visual 
     * width of character "A" * number of characters in the specified string.
     * @param text the string for which the visual length is estimated
     * @return a length measurement in pixels. 
     */
    public double getCoarseVisualLength(String text) {
    	// we can currently do this for pixel fonts only
    	if (! bean.getFontSize().isPixelUnit()) {
    		// Any font size unit other than pixels gives an estimate of 0.
    		return 0;
    	}
    	else {
    		// Example: with an "A" width of 7.0, "Main" is estimated at 4 * 7.0 = 28.0 pixels; an
    		// unmeasured width of 0 gives 0.
    		return (visualWidthOfA > 0) ? text.length() * visualWidthOfA : 0;
    	}
    }
    
    /**
     * return the bounds of the text specified as a Rectangle2D. Returns null if 
     * either the specified string or its font can not be determined.
     */
    public Rectangle2D getVisualBounds(String text, StyleModifiers modifiers) {        
        // With no font no outline can be built, so a message is printed to standard error and null
        // is returned.
        if ( bean.getFont() == null || frc == null ) {
        	System.err.println("no font specified.");
        	return null;
        }
        
        if (text == null) return null;
                
        Shape s = getStringOutline(text, bean, modifiers);
        // Shape.getBounds returns the enclosing integer rectangle. An outline spanning x 0.3 to
        // 6.8 therefore yields x 0 and width 7.
        return (s == null) ? null : s.getBounds();
    }
    
    /**
     * Returns the outline of the specified text, using the wrapped multi-line
     * layout when auto wrapping is on or the text has newlines to honor.
     * 
     * @param text
     * @param textModel
     * @param modifiers
     */
    public static Shape getStringOutline( String text ,
    									  TextStyleModel textModel , 
    									  StyleModifiers modifiers ) {
    	// The multi-line path is chosen when auto-wrap is on, or when honor-newline is on and the
    	// text holds a '\n'. Otherwise a '\n' is outlined as an ordinary character on one line.
    	if ( textModel.isAutoTextWrap() || //auto wrap? 
    		 (textModel.isHonorNewline() && StyleText.hasLF(text)) ) { //embedded newlines?
    		return getStringOutline2(text, textModel, modifiers);
    	}
    	else {
    		return getSimpleStringOutline(text, textModel, modifiers);
    	}
    }
    
    /**
     * Gets the shape outline for the text specified through java.awt.font.TextLayout
     * @param pText
     * @param textModel
     * @param modifiers
     */
    protected static Shape getStringOutline2( String pText, 
    										  TextStyleModel textModel, 
    										  StyleModifiers modifiers) {
    	//break the text into lines
    	String[] lines = breakAtLF(pText, textModel);
    	
    	//Measure each line
    	GeneralPath finalLayout = new GeneralPath();                 
    	// One-element out parameter: getWrappedOutline writes into it the height its paragraph
    	// used, which sets the offset of the next segment.
    	float[] lineSize = new float[1];
    	// Sum of the heights of all earlier non-empty segments; each later segment is moved down
    	// by it.
    	float initialYOffset = 0;
    	for (int i=0; i < lines.length; i++) {
    		// Each newline-separated segment may wrap further into several visual lines inside
    		// getWrappedOutline.
    		Shape s = getWrappedOutline(lines[i], textModel, lineSize, modifiers);
    		// Empty segments return null and are skipped without adding height. For "a\n\nb" the
    		// segments are "a", "" and "b", and "b" sits directly under "a" with no blank line.
    		if (s != null) {
    			//move the text shape down appropriately (if needed)
        		if (i > 0) {
        			// The first segment stays at the origin with its first baseline at y = 0;
        			// later ones are shifted down.
        			AffineTransform at = new AffineTransform();
        			at.translate(0, initialYOffset);
        			s = at.createTransformedShape(s);
        		}
        		// Example: two segments each 15 units tall; the first is drawn at offset 0, the
        		// second is translated by 15, and the offset ends at 30.
        		initialYOffset += lineSize[0];
        		//append the text shape of the string to the final shape
    			finalLayout.append(s, false);
    		}
    	}
    	// A path is always returned, even an empty one when every segment is empty; callers get an
    	// empty shape there, not null.
    	return finalLayout;
    }
    
    /**
     * Lays out one paragraph with LineBreakMeasurer, joins the outlines of its visual lines, and
     * stores the total height used in lineSize[0]. For null or empty text it returns null and
     * leaves lineSize untouched, which getStringOutline2 relies on to skip the segment.
     */
    protected static Shape getWrappedOutline(String pText, TextStyleModel textModel, float[] lineSize, StyleModifiers modifiers) {
    	if (pText == null || pText.length() == 0) {
    		return null;
    	}
    	
    	Font font = null;
    	// The font stays null when the model has none; a TextStyleModifiers instance makes the
    	// font derived from the modifier's font size.
    	Font tmpFont =  textModel.getFont();
    	if (tmpFont == null) {
    		font = null;
    	}//font size modifiers==null means that the style model isn't dynamic
         else if ( null != modifiers && 
        		   tmpFont != null && 
        		   modifiers instanceof TextStyleModifiers ) {
        	font = textModel.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        } else {
        	font = tmpFont;
        }
    	
    	AttributedString as = new AttributedString(pText);
    	// The font attribute covers the whole string, so every character is measured with the same
    	// font.
    	as.addAttribute(TextAttribute.FONT, font, 0, pText.length());
    	float wrappingWidth;
    	// With auto-wrap off, a fixed width of 25000 is used, so lines break only if they would
    	// exceed that width.
    	if (textModel.isAutoTextWrap()) {
    		wrappingWidth = textModel.getWrappingWidth();
    	} else {
    		wrappingWidth = 25000;
    	}
    	
    	// xPos stays 0; yPos is the baseline offset for the next visual line, starting at 0, so
    	// the first line's glyphs lie above y = 0.
    	int xPos = 0;
        int yPos = 0;
    	
    	AttributedCharacterIterator paragraph = as.getIterator();    
    	LineBreakMeasurer lbm = new LineBreakMeasurer(paragraph, frc);    	
    	
    	GeneralPath finalLayout = new GeneralPath();    
    	
    	int oldPos = 0;
    	// Loops until the measurer has consumed every character; each nextLayout call advances its
    	// position.
    	while ( (oldPos = lbm.getPosition()) < pText.length()) {
    		// Each layout holds as many characters as fit within wrappingWidth.
    		TextLayout tl = lbm.nextLayout(wrappingWidth);
    		
    		Shape s = tl.getOutline(AffineTransform.getTranslateInstance(xPos, yPos));
    		// Alignment hints are compared by identity. A LEFT hint or no hint leaves the line
    		// where the layout put it.
    		Object option = textModel.getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);
    		// Centering example: wrapping width 200 and a line whose bounds are centered at 40
    		// shift by 60, so the line is centered at 100. With auto-wrap off, lines center on x =
    		// 12500.
    		if (LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER == option) {
    			//move each textlayout to the center
				AffineTransform at = AffineTransform.getTranslateInstance( 
					      							(wrappingWidth/2) - s.getBounds2D().getCenterX(), 
					      							0 );
				s = at.createTransformedShape(s);
    		} else if (LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT == option) {
    			//move each textlayout to the right
				AffineTransform at = AffineTransform.getTranslateInstance( 
					      							wrappingWidth - s.getBounds2D().getMaxX(), 
					      							0 );
				// Right alignment example: wrapping width 200 and line bounds ending at 80 shift
				// by 120, so the right edge lands on 200.
				s = at.createTransformedShape(s);
    		}
    		
    		finalLayout.append(s, false);
    		
    		// advance the baseline manually by ascent, descent and leading (or the multiline spacing)
    		int ascentPos = (int) (yPos + tl.getAscent());
    		// A positive multiline spacing replaces the font's leading. With spacing 4 the example
    		// above gives (int)(11 + 3.2 + 4) = 18.
    		if (textModel.getMultilineSpacing() <= 0.0) {
    			yPos = (int) (ascentPos + (tl.getDescent() + tl.getLeading()));
    		} else {
    			yPos = (int) (ascentPos + (tl.getDescent() + textModel.getMultilineSpacing()));
    		}
    	}
		// The reported height includes the last line's descent and leading (or spacing), so the
		// next segment starts one full line step below.
		lineSize[0] = yPos;

    	return finalLayout;
    }
    
    
    /**
     * Check whether the input String object contains embedded '\n's or not
     * 
     * @param text
     * @return true when the specified String has embedded "\n"s; false otherwise. 
     */
    protected static boolean hasLF(String text) {
    	// Null text has no line feeds. Only '\n' is looked for; a '\r' on its own does not count.
    	if (text == null) {
    		return false;
    	}
    	char[] chars = text.toCharArray();
    	if (chars == null) {
    		return false;
    	}
    	for (int i = 0; i < chars.length; i++) {
    		if (chars[i] == '\n') {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Break the input into individual substrings at the occurrence of '\n'
     * characters. If none of the characters is '\n' or respecting newlines
     * is turned off in the text model, return an array of String objects that
     * contain only 1 element, the same as the input.
     *   
     * @param text
     * @return a String array by breaking up the input "text" at each '\n' 
     * occurrence. When there are no '\n' in the input or not respecting
     * newlines in the text model, an array containing only the original argument
     * is returned.
     */
    protected static String[] breakAtLF(String text, TextStyleModel textModel) {
    	// With honor-newline off the text is returned whole. This case is reached when auto-wrap
    	// alone routes text here, and embedded '\n's then stay inside one paragraph.
    	if (! textModel.isHonorNewline()) {
    		return new String[] {text};
    	}
    	char[] chars = text.toCharArray();
    	int numLFs = 0;
    	// Line feeds are counted first so the result array can be sized exactly.
    	for (int i = 0; i < chars.length; i++) {
    		if (chars[i] == '\n') {
    			numLFs++;
    		}
    	}
    	// n line feeds give n + 1 pieces. "a\nb\n" gives "a", "b" and a trailing "", which
    	// getStringOutline2 skips.
    	String[] result = new String[numLFs + 1];
    	int startIndex = 0;
    	int resultIndex = 0;
    	for (int i = 0; i < chars.length; i++) {
    		if (chars[i] == '\n') {
    			result[resultIndex] = text.substring(startIndex, i);
    			startIndex = i + 1;
    			resultIndex++;
    		}
    	}
		// The text after the last line feed, or the whole text when there is none, fills the final
		// slot.
		result[resultIndex] = text.substring(startIndex);
    	return result;
    }

    /**
     * Single-line text outlining routine.
     * @param text
     * @param textModel
     */
    protected static Shape getSimpleStringOutline(String text, 
    						 	   				  TextStyleModel textModel, 
    						 	   				  StyleModifiers modifiers) {
    	// Null or empty text gives null, which every caller treats as nothing to draw.
    	if (text == null || text.length() == 0) {
    		return null;
    	}
    	
    	Font font = null;
    	// Same font choice as in getWrappedOutline: the modifier size when TextStyleModifiers are
    	// given, otherwise the model's font, possibly null.
    	Font tmpFont =  textModel.getFont();
    	if (tmpFont == null) {
    		font = null;
    	}//font size modifiers==null means that the style model isn't dynamic
         else if ( null != modifiers && 
        		   tmpFont != null && 
        		   modifiers instanceof TextStyleModifiers ) {
        	font = textModel.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        } else {
        	font = tmpFont;
        }
        
    	Shape finalShape = null;
    	try {
    		char[] chars = text.toCharArray();
    		// Text needing bidirectional reordering goes through TextLayout, which orders
    		// right-to-left runs for display. Other text uses a GlyphVector, which keeps logical
    		// character order.
    		if (! Bidi.requiresBidi(chars, 0, chars.length)) {
    			GlyphVector gv = null;
    			// A missing font falls back to the model's default font.
    			if ( font == null ) {
    	            gv = TextStyleModel.getDefaultFont().createGlyphVector( frc, text );
    	        } else {
    	            gv = font.createGlyphVector( frc, text );
    			}
    			// Letter spacing is applied only in the GlyphVector path; bidi text ignores it.
    			// applySpacing also ignores values of 5 or less.
    			if (textModel.getLetterSpacing() > 0) {
    				gv = applySpacing(gv, textModel.getLetterSpacing());
    			}
    			// The outline's baseline is at y = 0 and its origin at x = 0; callers position it
    			// afterwards.
    			finalShape = gv.getOutline();  	            
    		} else {
    			 TextLayout tl = new TextLayout( text, 
    					 						 font == null ? TextStyleModel.getDefaultFont() : font, 
    					 						 frc );
    			 finalShape = tl.getOutline(null);
    		}
    	} catch (Exception e) {
            log.log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    	return finalShape;
    }
    
    
    /**
     * Outlines the specified string at the specified position and orientation. 
     * This method uses <code>GlyphVector</code> to construct the layout.
     * 
     * @param at
     * @param text
     * @param x
     * @param y
     * @param baseHAlign Refer to <code>oracle.mapviewer.share.LabelingHints</code> 
     * for more details, HAlign can be one of<code>LabelingHints.VALUE_OPOINT_HALIGN_START</code>,
     * <code>LabelingHints.VALUE_OPOINT_HALIGN_CENTER</code>,
     * <code>LabelingHints.VALUE_OPOINT_HALIGN_END</code>
     * @param angle
     * @param offset
     * @param bean the text style model.
     * @param modifiers text style modifiers
     * @return a shape representing the layout of the text
     */
    public static Shape getLayout( Graphics2D at, 
    								     String text, 
    								     float x, 
    								     float y, 
    								     Object baseHAlign,
    								     double angle, 
    								     int offset, 
    								     TextStyleModel bean,
    								     StyleModifiers modifiers ) {
          // Any hint other than the three OPOINT values, including null, is treated as START;
          // comparisons are by identity.
          Object hAlign = null;
          if (baseHAlign == LabelingHints.VALUE_OPOINT_HALIGN_START || 
        	  baseHAlign == LabelingHints.VALUE_OPOINT_HALIGN_CENTER || 
        	  baseHAlign == LabelingHints.VALUE_OPOINT_HALIGN_END ) {
        	  hAlign = baseHAlign;
          } else {
        	  hAlign = LabelingHints.VALUE_OPOINT_HALIGN_START;
          }  	  

          Shape s = getStringOutline(text, bean, modifiers);
          if (s == null) 
              return null;

          Rectangle2D b = s.getBounds2D();        
          double width = b.getWidth();        

          // These offsets move the outline's bounding-box center onto (x, y).
          double offsetX = x - b.getCenterX();
          double offsetY = y - b.getCenterY();

          // setToRotation comes first and translate is concatenated after it, so the shape is
          // translated first and then rotated about (x, y). This makes the offset run along the
          // text direction.
          AffineTransform tmp = new AffineTransform();            
          //note: angle is expected to be within -PI and PI
          if (angle != 0) tmp.setToRotation(angle, x, y);
                
          // START puts the left edge at x + offset: with width 60 and offset 5 the center lands at
          // x + 35. CENTER applies the offset vertically instead, and END puts the right edge at x
          // - offset.
          if (hAlign == LabelingHints.VALUE_OPOINT_HALIGN_START)
        	  tmp.translate(offsetX + width/2 + offset, offsetY);        	  
          else if (hAlign == LabelingHints.VALUE_OPOINT_HALIGN_CENTER) 
        	  tmp.translate(offsetX, offsetY+offset);                  
          else if (hAlign == LabelingHints.VALUE_OPOINT_HALIGN_END) 
        	  tmp.translate(offsetX - width/2 - offset, offsetY);        	  
          
          s = tmp.createTransformedShape(s);
          
          return s;
    }
    
    /**
     * Outlines the specified string at the specified position and orientation. 
     * This method uses <code>GlyphVector</code> to construct the layout.
     * @param at
     * @param s
     * @param x
     * @param y
     */
    private void _drawString(Graphics2D at, float x, float y, String s, StyleModifiers modifiers){          
          // The outline is built at the origin and the graphics is translated instead, so the text
          // baseline lands on (x, y).
          Shape tmp = getStringOutline(s, bean, modifiers);
          if (tmp == null) return;
                
          at.translate( x, y );
          
          at.getStroke();
          
          // Hints are saved before being forced on, and the finally block undoes both them and the
          // translation even if drawing throws.
          Object oFract = at.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
          Object oAntialias = at.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
          try {
          at.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
          at.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          
          // Paint order is background, then halo, then fill, then decoration, so each layer covers
          // the one before. A null transform means the bounds are used in the already translated
          // space.
          fillTextBackground(at, tmp.getBounds2D(), null, modifiers);
          
          if (bean.haloEnabled())
              applyHalo(at,tmp,modifiers);
              
          // The text color is set before filling, and that paint is still active when the
          // decoration is drawn.
          at.setPaint(bean.getColor());
          at.fill(tmp);
          
          drawTextDecoration(at, tmp.getBounds2D(), null, modifiers);
          } finally { 
        	  at.translate(-x, -y);
              at.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, oFract);
              at.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oAntialias);          
          }
    }
    
    public void applyHalo(Graphics2D at, Shape tmp,StyleModifiers modifiers) {
        // A halo is skipped only when TextStyleModifiers carry a width below 1.5. With null
        // modifiers the bean's width is used whatever its value.
        if ( modifiers != null && 
        		 modifiers instanceof TextStyleModifiers && 
        		 ((TextStyleModifiers)modifiers).getHaloWidth() < 1.5f ) {
            return;
        }
        // The stroke is centered on the glyph edge, so half its width lies outside the glyphs; the
        // later fill covers the inner half.
        Stroke stroke = initFloatingStroke(modifiers);
        Stroke oldStroke = at.getStroke();
        at.setStroke(stroke);
        // The paint is left at the halo color; callers set the text color afterwards before
        // filling.
        at.setPaint(bean.getHaloColor());
        at.draw(tmp);
        at.setStroke(oldStroke);                        
    }
    
    /**
     * Parses a text style definition. For example,
     * <pre>
     * &lt;g class='text' [float-width='halo width in...${meters/pixels}' float-color='halo color in ... ${hex/rgb(...)}']  style='font-family:arial; font-size:12pt; font-weight:bold; font-style:plain'&gt;
     * </pre>     
     * @param text
     * @return true if parsing was successful, false otherwise.
     */
    private boolean parseTextStyle(String text) {       
        // Returns false on unparsable XML, a class other than "text" (any case), or a missing
        // style attribute. Attributes read before a false return stay written in the bean.
        XMLDOMParser p = new XMLDOMParser();
        if (!(p.parse(text))) {
            return false;
        }
        
        String tmp = p.getAttribute("g","class");
        if (tmp==null || !tmp.toUpperCase().equals("TEXT")) return false;

        	
        String strFWidth = p.getAttribute("g", "float-width");
        if (strFWidth != null && strFWidth.length() > 0) {
            // A float-width that SizeDefinition cannot parse gives a halo width of -1 with a null
            // unit.
            SizeDefinition size = SizeDefinition.parse(strFWidth);
            if (size != null) {
            	this.bean.setHaloWidth((float) size.getValue());
            	this.bean.setHaloWidthUnit(size.getUnit());
            } 
            else {
            	this.bean.setHaloWidth(-1);
            	this.bean.setHaloWidthUnit(null);
            }
        }
        
        String strFColor = p.getAttribute("g", "float-color");
        if (strFColor != null && strFColor.length() > 0) {
            Color color;
			try {
				// The value is prefixed with its own name so StyleUtils.getColor can read it as a
				// property string.
				color = StyleUtils.getColor("float-color", "float-color:" + strFColor);
				this.bean.setHaloColor(color);
							
				String colorOpacity = p.getAttribute("g", "float-color-opacity");
				if (colorOpacity != null && colorOpacity.trim().length() > 0) {
					// Opacity is an integer alpha. A non-numeric or out-of-range value throws
					// inside this try, is logged, and leaves the opaque halo color already set.
					int alpha = Integer.parseInt(colorOpacity.trim());
					Color oColor = this.bean.getHaloColor();
					if (oColor != null) {
						this.bean.setHaloColor(new Color(oColor.getRed(), oColor.getGreen(), oColor.getBlue(), alpha));
					}
				}
							
			} catch (Exception e) {
				log.warning("error parsing float-color attr.");
			}
        }
        
        // Sticky is reset to false first, so only an explicit "true" (any case) turns it on.
        this.bean.setSticky(false);
        String strSticky = p.getAttribute("g", "sticky");
        if (strSticky != null && strSticky.length() > 0) {
        	this.bean.setSticky("true".equalsIgnoreCase(strSticky) ? true : false);
        }

        // The embedded font name is cleared first. Below, the local flag becomes "false" unless
        // the attribute is exactly "true" in some case.
        this.bean.setEmbeddedTTFont(null);
        String strEmbeddedFont = p.getAttribute("g", "embedded-ttf");
        if (strEmbeddedFont != null && strEmbeddedFont.length() > 0) {
            if (! "true".equalsIgnoreCase(strEmbeddedFont))
            	strEmbeddedFont = "false";
        } else {
            strEmbeddedFont = "false";
        }

        // wrapping-width is read only when auto-wrap is present, even when auto-wrap is "false".
        String autoWrap = p.getAttribute("g", "auto-wrap");
        if (autoWrap != null && autoWrap.length() > 0) {
        	  this.bean.setAutoTextWrap("true".equalsIgnoreCase(autoWrap));
        	  String strWrappingWidth = p.getAttribute("g", "wrapping-width");
              if (strWrappingWidth != null && strWrappingWidth.length() > 0) {
            	  // A non-numeric wrapping-width throws NumberFormatException out of this method
            	  // uncaught. Fractions are truncated, so 150.7 becomes 150.
            	  double wWidth = Double.parseDouble(strWrappingWidth);
            	  this.bean.setWrappingWidth( (int)wWidth );
              }
        }
        
        // honor-newline changes the bean only when present; otherwise the bean's existing value
        // stays.
        String honorNL = p.getAttribute("g", "honor-newline");
        if (honorNL != null && honorNL.length() > 0) {
            this.bean.setHonorNewline("true".equalsIgnoreCase(honorNL));
        }
        
        String sLetterSpacing = p.getAttribute("g", "letter-spacing");
        if (sLetterSpacing != null && sLetterSpacing.length() > 0) {
          try {
              // An unparsable letter-spacing is logged and the bean's previous value kept; the
              // same holds for multiline-spacing below.
              float spacing = Float.parseFloat(sLetterSpacing);
              this.bean.setLetterSpacing(spacing);
          } catch (Exception e) {
              log.warning("invalid letter-spacing value.");
          }
        }
        
        String sMultilineSpacing = p.getAttribute("g", "multiline-spacing");
        if (sMultilineSpacing != null && sMultilineSpacing.length() > 0) {
          try {
              float spacing = Float.parseFloat(sMultilineSpacing);
              this.bean.setMultilineSpacing(spacing);
          } catch (Exception e) {
              log.warning("invalid multiline-spacing value.");
          }
        }
        
        
        
        String style = p.getAttribute("g","style");
        // All attributes above have already been applied by the time a missing style attribute
        // returns false.
        if (style==null) return false;
        
        // Each property is read by name from the CSS-like style string; an absent property gives
        // null.
        String fontFamily = StyleUtils.getNamedString(style, "font-family");
        String fontSize = StyleUtils.getNamedString(style, "font-size");
        
        // optional minimum font size
        String minFontSize = StyleUtils.getNamedString(style, "min-font-size");
        
        String fontWeight = StyleUtils.getNamedString(style, "font-weight");
        String fontStyle = StyleUtils.getNamedString(style, "font-style");
        String fontFillText = StyleUtils.getNamedString(style, "fill");
        String fontFillBackground = StyleUtils.getNamedString(style, "background");
        
        // check for text align labeling hint
        String textAlign = StyleUtils.getNamedString(style, "text-align");
        // "left" and "right" set those alignments; any other non-empty value sets center.
        if (textAlign != null && textAlign.length() > 0) {
        	if ("left".equalsIgnoreCase(textAlign))
        		this.bean.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT);
        	else if ("right".equalsIgnoreCase(textAlign))
        		this.bean.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT);
        	else
        		this.bean.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER);
        }
        
        
        String textDecoration = StyleUtils.getNamedString(style, "text-decoration");
        if (textDecoration != null && textDecoration.length() > 0) {
        	// Stored as written; drawTextDecoration later matches it against the TextStyleModel
        	// decoration constants, ignoring case.
        	this.bean.setTextDecoration( textDecoration );
        }
        
        // Missing properties are stored as empty strings, under the same keys createFont reads.
        fontProperties = new Properties();
        fontProperties.put("font-family",fontFamily!=null?fontFamily:"");
        fontProperties.put("font-size",fontSize!=null?fontSize:"");
        fontProperties.put("font-weight",fontWeight!=null?fontWeight:"");
        fontProperties.put("font-style",fontStyle!=null?fontStyle:"");
        fontProperties.put("font-fill", fontFillText!=null?fontFillText:"");
        
        // Colors change only when the property is present; getColor reads the named property from
        // the full style string.
        if (fontFillText != null) this.bean.setColor(StyleUtils.getColor("fill", style));
        if (fontFillBackground != null) this.bean.setBackground(StyleUtils.getColor("background", style));
        
        // Font style bits: italic alone gives ITALIC, bold alone BOLD, and both give ITALIC |
        // BOLD; anything else stays PLAIN (0).
        int styleInt = 0;
        if (fontStyle != null && fontStyle.toUpperCase().equals("ITALIC")) 
            styleInt = Font.ITALIC;
        if (fontWeight != null && fontWeight.toUpperCase().equals("BOLD")) {
            if (styleInt == Font.ITALIC) 
                styleInt |= Font.BOLD;
            else
                styleInt = Font.BOLD;                   
        }               
        
        // Without font-size the Font gets size 12 and the bean's font size is left unchanged; an
        // unparsable size sets 12 with a null unit.
        int fontSizeInt = 12;
        if (fontSize != null) {
            SizeDefinition size = SizeDefinition.parse(fontSize);
            if (size != null) {
                // The Font size is truncated while the bean keeps the exact value: "10.5px" gives
                // a size-10 Font and a bean size of 10.5.
                fontSizeInt = (int) size.getValue();
                this.bean.setFontSize((float)size.getValue(), size.getUnit());
            }
            else {
            	this.bean.setFontSize( (float)12, null );
            }
            
            // min-font-size is read only when font-size is present. A non-numeric value throws
            // NumberFormatException uncaught, and values of 0 or less are ignored.
            if (minFontSize != null) {
            	float t = Float.parseFloat(minFontSize);
            	if (t > 0) this.bean.setMinFontSize(t);
            }
        }
       
        // Without an embedded font the family named in the style is used directly.
        if ("false".equalsIgnoreCase(strEmbeddedFont)) { 
            Font font = new Font(fontFamily, styleInt, fontSizeInt);     
		    this.bean.setFont(font);
        } else {
        	// the embedded font itself is resolved later in resolveStyles
            Font font = new Font(TextStyleModel.getDefaultFont().getFamily(), styleInt, fontSizeInt);     
            this.bean.setFont(font);
            this.bean.setEmbeddedTTFont(fontFamily);
        }
        
        // The opoint element is optional. Missing values default to center/middle, and unknown
        // values fall back to center/middle.
        Node oPoint = p.getElementNode("opoint");
        if ( oPoint != null ) {
        	String halign = XMLDOMParser.getAttribute( oPoint , "halign");
        	String valign = XMLDOMParser.getAttribute( oPoint , "valign" );
        	if ( halign == null || halign.length() == 0 ) halign = "center";
        	if ( valign == null || valign.length() == 0 ) valign = "middle";
        	
        	halign = halign.toLowerCase();
        	valign = valign.toLowerCase();
        	
        	Object halignHint = null;
        	Object valignHint = null;
        	
        	if ( "center".equals( halign ) ) {
        		halignHint = LabelingHints.VALUE_OPOINT_HALIGN_CENTER; 
        	}
        	else if ( "start".equals( halign ) ) {
        		halignHint = LabelingHints.VALUE_OPOINT_HALIGN_START;
        	}
        	else if ( "end".equals( halign ) ) {
        		halignHint = LabelingHints.VALUE_OPOINT_HALIGN_END;
        	}
        	else {
        		halignHint = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
        	}
        	
        	if ( "middle".equals( valign ) ) {
        		valignHint = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
        	}
        	else if ( "top".equals( valign ) ) {
        		valignHint = LabelingHints.VALUE_OPOINT_VALIGN_TOP;
        	}
        	else if ( "bottom".equals( valign ) ) {
        		valignHint = LabelingHints.VALUE_OPOINT_VALIGN_BOTTOM;
        	}
        	else if ( "baseline".equals( valign ) ) {
        		valignHint = LabelingHints.VALUE_OPOINT_VALIGN_BASELINE;
        	}
        	else {
        		valignHint = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
        	}
        	
        	this.bean.setLabelingHint( LabelingHints.KEY_OPOINT_HALIGN , halignHint );
        	this.bean.setLabelingHint( LabelingHints.KEY_OPOINT_VALIGN , valignHint );
        }
        
        /**
         * <text-along-path valign='middle|top|bottom|baseline' halign='start|center|end'></text-along-path>
         */
        
        Node alongPathTextTag = p.getElementNode("text-along-path" );
        // Missing or unknown valign falls back to middle, and halign to center. Only an exact
        // "true" (any case) turns on smart-path-following or straight-line-labeling.
        if ( alongPathTextTag != null ) {
        	String attrValue = XMLDOMParser.getAttribute( alongPathTextTag , "valign" );
        	if ( attrValue == null || attrValue.length() == 0 ) attrValue = "middle";
        	
        	attrValue = attrValue.toLowerCase();
        	
        	Object hint = null;
        	
        	if( "middle".equals( attrValue )) {
        		hint = LabelingHints.VALUE_LINE_VALIGN_MIDDLE;
        	}
        	else if ( "top".equals( attrValue ) ) {
        		hint = LabelingHints.VALUE_LINE_VALIGN_TOP;
        	}
        	else if ( "bottom".equals( attrValue ) ) {
        		hint = LabelingHints.VALUE_LINE_VALIGN_BOTTOM;        		
        	}
        	else if ( "baseline".equals( attrValue ) ) {
        		hint = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
        	}
        	else {
        		//default
        		hint = LabelingHints.VALUE_LINE_VALIGN_MIDDLE;
        	}
        	
        	this.bean.setLabelingHint( LabelingHints.KEY_LINE_VALIGN , hint );
        	
        	attrValue = XMLDOMParser.getAttribute( alongPathTextTag, "halign");
        	if ( attrValue == null || attrValue.length() == 0 ) attrValue = "center";
        	attrValue = attrValue.toLowerCase();
        	hint = null;
        	if ( "start".equals(attrValue) ) {
        		hint = LabelingHints.VALUE_LINE_HALIGN_START;
        	}
        	else if ( "end".equals(attrValue) ) {
        		hint = LabelingHints.VALUE_LINE_HALIGN_END;
        	}
        	else {
        		hint = LabelingHints.VALUE_LINE_HALIGN_CENTER;
        	}
        	this.bean.setLabelingHint( LabelingHints.KEY_LINE_HALIGN , hint );
        	
        	attrValue = XMLDOMParser.getAttribute(alongPathTextTag, "smart-path-following");
        	boolean bValue;
        	if ( attrValue != null && "true".equalsIgnoreCase( attrValue ) ) {
        		bValue = true;
        	}
        	else {
        		bValue = false;
        	}   
        	
        	this.bean.setSmartPathFollowing( bValue );
        	
        	attrValue = XMLDOMParser.getAttribute(alongPathTextTag, "straight-line-labeling");
        	bValue = false;
        	if ( attrValue != null && "true".equalsIgnoreCase( attrValue ) ) {
        		bValue = true;
        	}
        	
        	this.bean.setStraightLineLabeling( bValue );
        } 
                
        //font changed. renew visualWidthOfA
        if (this.bean.getFontSize().isPixelUnit()) {
        	Rectangle2D tmpBounds = getVisualBounds("A", null);
        	if (tmpBounds != null) {
        		this.visualWidthOfA = tmpBounds.getWidth();
        	}
        }
        return true;
    }
    
    /**
     * Builds a Font from the property keys written by parseTextStyle, writing the fill color and
     * the font size into the bean on the way.
     */
    private Font createFont(Properties properties) {
        String fontFamily = properties.getProperty("font-family");
        String fontSize = properties.getProperty("font-size");
        String fontWeight = properties.getProperty("font-weight");
        String fontStyle = properties.getProperty("font-style");
        String fontFill = properties.getProperty("font-fill");
        
        // The value is prefixed with "fill:" so StyleUtils.getColor can read it as a named
        // property.
        if (fontFill != null && fontFill.length() > 0) this.bean.setColor(StyleUtils.getColor("fill", "fill:" + fontFill));
        
        int styleInt = 0;
        if (fontStyle != null && fontStyle.toUpperCase().equals("ITALIC")) 
            styleInt = Font.ITALIC;
        if (fontWeight != null && fontWeight.toUpperCase().equals("BOLD")) {
            if (styleInt == Font.ITALIC) 
                styleInt |= Font.BOLD;
            else
                styleInt = Font.BOLD;                   
        }               
        
        int fontSizeInt = 12;
        // A missing or empty size gives a size-12 Font and leaves the bean's size unchanged; an
        // unparsable size sets 12 with a null unit.
        if (fontSize != null && fontSize.length() > 0) {
            SizeDefinition size = SizeDefinition.parse(fontSize);
            if (size != null) {
                fontSizeInt = (int) size.getValue();
                this.bean.setFontSize((float)size.getValue(), size.getUnit());
            } else {
            	this.bean.setFontSize((float)12, null);
            }
        }     
        
        return new Font(fontFamily, styleInt, fontSizeInt);
    }
    
    /**
     * With modifiers a new stroke is built on each call; without them, the stroke is built once
     * from the bean's halo width and reused.
     */
    private Stroke initFloatingStroke(StyleModifiers modifiers) {
    	if ( modifiers != null ) {//map mode
    		return createFloatingStroke( modifiers );
    	}
        else if (floatingStroke != null) {
        	return floatingStroke;
        }
        else {
        	floatingStroke = (BasicStroke)createFloatingStroke( null );
        	return floatingStroke;
        }
    }

    /**
     * Width comes from TextStyleModifiers when given, otherwise from the bean. Bevel joins keep
     * sharp glyph corners from producing long miter points.
     */
    public Stroke createFloatingStroke( StyleModifiers modifiers ) {
        float width = bean.getHaloWidth();
        if ( modifiers != null && modifiers instanceof TextStyleModifiers ) {
            width = ((TextStyleModifiers)modifiers).getHaloWidth();
        }
        return new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    }
    
    /**
     * Draws the text so its bounding-box center sits on (x, y). Example: bounds minX 0, minY -10,
     * width 40, height 12 and point (100, 50) give deltaX 80 and deltaY 54. The glyph top is then
     * at 44 and the center at 50.
     */
    public void applyToCenter(SVGMap context,int x,int y,String str,StyleModifiers modifiers){
    	Rectangle2D bounds = getVisualBounds(str, modifiers);
    	if ( bounds == null ) return;
    	double minx = bounds.getMinX();
    	double miny = bounds.getMinY();
    	
    	double centerX = x - bounds.getWidth()/2d;
    	double centerY = y - bounds.getHeight()/2d;
    	
    	double deltaX = centerX - minx;
    	double deltaY = centerY - miny;
    	
    	Font font = bean.getFont();
        if ( bean.getFont() != null && 
       		 modifiers != null && 
       		 modifiers instanceof TextStyleModifiers ) {
        	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        }
    	
    	// The offsets are truncated to int before drawing, and the text is drawn unrotated.
    	context.drawText(str,(int)deltaX,(int)deltaY,0,font,bean.getColor());
    }
    
    /**
     * Draws the fixed text "Hello World" at (x - 10, y), unrotated, in the style's font and color.
     */
    public void revealSelf(SVGMap context,double x,double y,double glyphDim,double lineSpacing,StyleModifiers modifiers){
    	Font font = bean.getFont();
        if ( bean.getFont() != null && 
          		 modifiers != null && 
          		 modifiers instanceof TextStyleModifiers ) {
           	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        }
    	context.drawText("Hello World",x-10,y, 0 ,font,bean.getColor());
    }
    
    public void applyToSVG(SVGMap context,
    					   double x,
    					   double y,
    					   double theta,
    					   String str,
    					   int level,
    					   StyleModifiers modifiers ){
    	// Same font choice as elsewhere: the modifier size when TextStyleModifiers are given,
    	// otherwise the bean's font. The level is passed on to the SVG text call.
    	Font font = bean.getFont();
       if ( bean.getFont() != null && 
         		modifiers != null && 
         		modifiers instanceof TextStyleModifiers ) {
          	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
       }
    	context.drawText(str,x,y, theta ,font,bean.getColor(),level);
    }
    
    public void applyToSVG(SVGMap context,
    					   double x,
    					   double y,
    					   double theta,
    					   String str,
    					   StyleModifiers modifiers) {
    	Font font = bean.getFont();
        if ( bean.getFont() != null && 
       		 modifiers != null && 
       		 modifiers instanceof TextStyleModifiers ) {
        	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        }
    	context.drawText(str,x,y, theta ,font,bean.getColor());
    }
    
    public void applyToSVG(SVGMap context,
    					   double x,
    					   double y,
    					   double theta,
    					   Object hAlign,
    					   int offset,
    					   String str,
    					   StyleModifiers modifiers ){
    	Font font = bean.getFont();
        if ( bean.getFont() != null && 
          		 modifiers != null && 
          		 modifiers instanceof TextStyleModifiers ) {
          	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        }
        
        // The anchor is shifted for alignment using the scale at level 0.
        Point2D p = getAnchorForSVG(context, x, y, theta, hAlign, offset, str, 0, modifiers);
        context.drawText(str, p.getX(), p.getY(), theta, font, bean.getColor());        
    }

    public void applyToSVG(SVGMap context,
    					   double x,
    					   double y,
    					   double theta,
    					   Object hAlign,
    					   int offset,
    					   String str,
    					   int level,
    					   StyleModifiers modifiers ){
    	Font font = bean.getFont();
        if ( bean.getFont() != null && 
          		 modifiers != null && 
          		 modifiers instanceof TextStyleModifiers ) {
          	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
        }
        
        // The same level is used both for the scale in the anchor shift and for the drawText call.
        Point2D p = getAnchorForSVG(context, x, y, theta, hAlign, offset, str, level, modifiers);
        context.drawText(str, p.getX(), p.getY(), theta, font, bean.getColor(), level);        
    }

    /**
     * Computes the anchor position of the text, shifted according to the
     * horizontal alignment. Can be used as the position of a text in SVG.
     * 
     * @param context
     * @param x
     * @param y
     * @param theta
     * @param hAlign
     * @param offset
     * @param str
     * @param level
     * @param modifiers
     */
    private Point2D getAnchorForSVG(SVGMap context,
			   					    double x,
			   					    double y,
			   					    double theta,
			   					    Object hAlign,
			   					    int offset,
			   					    String str,
			   					    int level,
			   					    StyleModifiers modifiers) {
    	// Shifts the anchor along the text direction by fractions of the text width, converted to
    	// map units with the level's scale.
    	Rectangle2D r = null;
          
        char[] chars = str.toCharArray();
        // If str has no bidi characters and its outline fails, r may be null, and a width of 0
        // is then used.
        if (! Bidi.requiresBidi(chars, 0, chars.length)) {
        	// Non-bidi text takes its width from the visual bounds; a failed outline leaves r null
        	// and gives a width of 0.
        	r = this.getVisualBounds(str, modifiers);        	
        } else {
        	Font font = bean.getFont();
            if ( bean.getFont() != null && 
              		 modifiers != null && 
              		 modifiers instanceof TextStyleModifiers ) {
              	font = bean.deriveFont(((TextStyleModifiers)modifiers).getFontSize());
            }
            // Bidi text is measured with TextLayout. The translation moves the bounds but not
            // their width, which is all that is used.
            TextLayout tl = new TextLayout( str, bean.getFont() == null ? TextStyleModel.getDefaultFont() : font, frc );
            Shape tmp = tl.getOutline(AffineTransform.getTranslateInstance(x, y));
            r = tmp.getBounds2D();        	
        }
        
        double w = (r == null) ? 0 : r.getWidth();
        
        // Half the width is projected on the text direction and truncated. Width 80 at theta 0
        // gives (40, 0); at theta pi/2 it gives (0, 40).
        int offsetX = (int)((Math.cos(theta))*w/2d);
        int offsetY = (int)((Math.sin(theta))*w/2d);
    
        // Pixel offsets are divided by this value to become map units.
        double resolution = context.getScale(level);

        // START adds the offset to x unscaled and unrotated. CENTER moves back half the width, and
        // END the full width plus the offset. Example with scale 2 and offsetX 40: CENTER gives x
        // - 20, END gives x - 40 - offset. Any other hint leaves the point unchanged.
        if (LabelingHints.VALUE_OPOINT_HALIGN_START == hAlign) {
          x = x + offset;
        } else if (LabelingHints.VALUE_OPOINT_HALIGN_CENTER == hAlign) {
          x = x - (offsetX) / resolution;
          y = y - (offsetY) / resolution;
        } else if (LabelingHints.VALUE_OPOINT_HALIGN_END == hAlign) {
    	  x = x - (offsetX*2) / resolution - offset;
          y = y - (offsetY*2) / resolution;
        }
        
        return new Point2D.Double(x, y);    	
    }
    
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // The transient scratch transform must be rebuilt, since it is null after deserialization.
    at = new AffineTransform();
    }
    
    public boolean resolveStyles(StyleCache styleCache, Hashtable cache) {
    	if (bean.getEmbeddedTTFont() != null) {
    		// The font is reloaded only when there is no cached font or its name differs, ignoring
    		// case, from the requested one.
    		if (ttFont == null || !bean.getEmbeddedTTFont().equalsIgnoreCase(ttFont.getName())) {
        		ttFont = styleCache.getFont(bean.getEmbeddedTTFont());
        		if (ttFont != null && ttFont.getFont() != null) {
        			// The loaded font keeps the definition's style bits and takes the model's
        			// exact float font size.
        			bean.setFont(ttFont.getFont().deriveFont(bean.getFont().getStyle(), bean.getFontSizeValue()));
        		} else {
        			// Lets load a default
        			bean.setFont(TextStyleModel.getDefaultFont());
        			// On a failed lookup the default font replaces the bean's font and the cache
        			// is cleared, so the next call tries the lookup again.
        			ttFont = null;
        		}
        	}
    	} else {
    		// Without an embedded font any cached one is dropped. The method returns true in every
    		// case.
    		ttFont = null;
    	}
    	return true;
    }
    
    public void drawString(	Graphics2D g2d, 
    		   				float x, 
    		   				float y, 
    		   				double angle, 
    		   				String text,
    		   				StyleModifiers modifiers ) throws StyleNotApplicableException {          
          // Unrotated text goes through _drawString, which handles translation, hints, background,
          // halo, fill and decoration.
          if (angle == 0) {                        
              g2d.setFont(bean.getFont());
                    
                //for default geometry rendering
                getVisualBounds(text,modifiers);
                
                _drawString(g2d, x, y, text, modifiers);
                
          } else {
            Shape tmp = getStringOutline( text, 
                                           bean,
                                           modifiers );
            
            if (tmp == null) return;
            
            Rectangle2D bounds = tmp.getBounds2D();
            Rectangle2D textBounds = bounds;
            
            // Translation followed by rotation places the unrotated outline bounds at (x, y) in
            // the rotated frame for the background.
            at.setToTranslation(x, y);
            at.rotate(angle);
              
            // The background is filled with the rotation and the translation to (x, y) applied.
            fillTextBackground(g2d, bounds, at, modifiers);

            // The outline is rotated about the origin and then translated to (x, y), giving the
            // same placement as the background transform.
            at.setToRotation(angle);

            tmp = at.createTransformedShape(tmp);
            
            bounds = tmp.getBounds2D();
            
            at.setToTranslation(x, y);
            
            tmp = at.createTransformedShape(tmp);
            
            bounds = tmp.getBounds2D();
            
            if ( bean.haloEnabled() ) 
                applyHalo(g2d,tmp,modifiers);
            
            if ( bean.getColor() != null )
                g2d.setColor(bean.getColor());                   
            
            // Unlike the unrotated path, the rendering hints are not changed here; the graphics'
            // current hints apply.
            g2d.fill(tmp);
            
            // The rotation is added back to 'at' so the decoration is placed from the unrotated
            // text bounds, like the background.
            at.rotate(angle);
            // After rotate, the transform is translation then rotation again, so the decoration is
            // placed from the unrotated bounds in the same frame as the background.
            drawTextDecoration(g2d, textBounds, at, modifiers);
          }
    }
        
    public void apply( Graphics2D at, 
    				   float x, 
    				   float y, 
    				   String text, 
    				   StyleModifiers modifiers ) throws StyleNotApplicableException {
        // Centers the text on (x, y) with no rotation and no offset, through getLayout.
        apply(at, x, y, LabelingHints.VALUE_OPOINT_HALIGN_CENTER, 0, 0, text, modifiers);
    }
      
    public void apply( Graphics2D g2d, 
    				   Rectangle2D area, 
    				   String text, 
    				   StyleModifiers modifiers ) throws StyleNotApplicableException {
          Shape tmp = getStringOutline( text, 
                                        bean,
                                        modifiers );

          Rectangle2D bounds;
          if (tmp == null) return;
          
          bounds = tmp.getBounds2D();
          
          // Moves the outline's center onto the area's center. Example: area center (100, 50) and
          // outline center (20, -5) give a translation of (80, 55). Text larger than the area is
          // not clipped.
          at.setToTranslation(area.getCenterX()-bounds.getCenterX(), 
                              area.getCenterY()-bounds.getCenterY());
          
          // Background and decoration take the untransformed bounds together with the transform,
          // so they line up with the moved outline.
          fillTextBackground(g2d, bounds, at, modifiers);
          
          tmp = at.createTransformedShape(tmp);
          
          if ( bean.haloEnabled() ) {
              applyHalo(g2d, tmp, modifiers);
          }
          
          if ( bean.getColor() != null )
              g2d.setColor(bean.getColor());            
          g2d.fill(tmp);
          
          drawTextDecoration(g2d, bounds, at, modifiers);
    }
    
    public void apply( Graphics2D at, 
    			       float x, 
    			       float y, 
    			       Object hAlign, 
    			       double angle, 
    			       int offset, 
    			       String str,
    			       StyleModifiers modifiers ) throws StyleNotApplicableException {
    	// getLayout handles alignment, offset and rotation. This path paints only halo and fill,
    	// with no background or decoration.
    	Shape s = getLayout(at, str, x, y, hAlign, angle, offset, bean, modifiers);
    	if (s == null) return;
    	
    	drawOutline(at, s, modifiers);
    }
    
    /**
     * do the actual rendering, including applying style, with constructed outline
     * @param at
     * @param s
     * @param modifiers
     */
    private void drawOutline(Graphics2D at, Shape s, StyleModifiers modifiers) {
        // Hints are forced on for drawing and restored in the finally block even if painting
        // throws.
        Object oFract = at.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
        Object oAntialias = at.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        try {
	        at.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	        at.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	        if (bean.haloEnabled())
	          applyHalo(at, s, modifiers);

	        // The fill uses the text color when set; otherwise whatever paint the graphics holds.
	        if (bean.getColor() != null) at.setColor(bean.getColor());
	        at.fill(s);
        } finally {
        	at.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, oFract);
            at.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oAntialias);        	
        }
    }

    /**
     * Draws the underline, overline or line-through decoration of a text
     * with the specified bounds.
     * 
     * @param at
     * @param bounds
     * @param at0
     * @param modifiers
     */
    private void drawTextDecoration( Graphics2D at, 
						   			 Rectangle2D bounds, 
						   			 AffineTransform at0, 
						   			 StyleModifiers modifiers ) {
    	// Nothing is drawn without a graphics or bounds, or when the decoration equals the NONE
    	// constant.
    	if (at == null || bounds == null) {
    		return;
    	}
    	String textDecoration = this.bean.getTextDecoration();
    	if ( textDecoration.equalsIgnoreCase( TextStyleModel.TEXT_DECORATION_NONE ) ) {
    		return;
    	}
    	// Works on the integer bounds, so fractional edges are widened to whole units.
    	double x = bounds.getBounds().x;
    	double y = bounds.getBounds().y;
    	double w = bounds.getBounds().width;
    	double h = bounds.getBounds().height;
    	// With a halo the box grows by half the halo width on each side. Bounds (10, -12, 40, 15)
    	// with halo 4 become (8, -14, 44, 19), and an underline then runs from x 8 to 52 at y 5.
    	if (this.bean.haloEnabled()) {
    		float haloWidth = this.bean.getHaloWidth();
    		if ( null != modifiers && modifiers instanceof TextStyleModifiers ) {
                haloWidth = ((TextStyleModifiers)modifiers).getHaloWidth();
            }
    		x -= (haloWidth/2.0);
    		y -= (haloWidth/2.0);    		
    		w += haloWidth;
    		h += haloWidth;
    	}
    	Shape targetShape;
    	//compute the shape of the line to be drawn
    	Line2D.Double line2D = new Line2D.Double();
    	if (textDecoration.equalsIgnoreCase(TextStyleModel.TEXT_DECORATION_UNDERLINE)) {
    		line2D.setLine(x,(y + h),(x + w),(y + h));
    		targetShape = line2D;
    	} else if (textDecoration.equalsIgnoreCase(TextStyleModel.TEXT_DECORATION_LINETHROUGH)) {
    		// The line-through sits at the top plus the truncated half height: a height of 19
    		// gives an offset of 9.
    		line2D.setLine(x,(y + (int)(0.5 * h)),(x + w),(y + (int)(0.5 * h)));
    		targetShape = line2D;
    	} else if (textDecoration.equalsIgnoreCase(TextStyleModel.TEXT_DECORATION_OVERLINE)) {
    		line2D.setLine(x,y,(x+w),y);
    		targetShape = line2D;
    	} else {
			// Any other decoration value draws nothing.
			return;
    	}
    	
    	if (at0 != null) {
    		targetShape = at0.createTransformedShape(targetShape);
    	}
    	// The line uses the graphics' current paint and stroke; in the callers that is the text
    	// color after the fill.
    	at.draw(targetShape);
    }
    
    private void fillTextBackground( Graphics2D at, 
									 Rectangle2D textBG,
									 AffineTransform at0,
									 StyleModifiers modifiers ) {
    	// Nothing is filled without a graphics, bounds or background color.
    	if (at == null || textBG == null) {
    		return;
    	}
    	Color background = this.bean.getBackground();
    	if ( background == null ) return;
    	
    	double minx = textBG.getBounds().x;
    	double miny = textBG.getBounds().y;
    	double w = textBG.getBounds().width;
    	double h = textBG.getBounds().height;
    	
    	// The same halo expansion as the decoration, so the background also covers the halo's
    	// outer half.
    	if ( this.bean.haloEnabled() ) {
    		float haloWidth = this.bean.getHaloWidth();
    		if ( null != modifiers && modifiers instanceof TextStyleModifiers ) {
                haloWidth = ((TextStyleModifiers)modifiers).getHaloWidth();
            }
    		minx = minx - (haloWidth/2.0);
    		miny = miny - (haloWidth/2.0);    		
    		w += haloWidth;
    		h += haloWidth;
    	}
    	
    	Rectangle2D.Double rect = new Rectangle2D.Double(minx,miny,w,h);
    	Shape targetShape = rect;
    	if ( at0 != null ) {
    		targetShape = at0.createTransformedShape(rect);
    	}
    	// The paint is left at the background color; callers set the text color again before
    	// filling.
    	at.setPaint( background );
    	at.fill( targetShape );
    	
    }

	public void apply(VisContext context, Graphics2D at, float x, float y, 
			StyleModifiers modifiers) throws StyleNotApplicableException {
        // Point placement through a VisContext is not supported and always throws.
        throw new StyleNotApplicableException("Invalid style application.");		
	}

	public void apply(VisContext context, Graphics2D at, Rectangle2D area, 
			StyleModifiers modifiers) throws StyleNotApplicableException {
	    // Draws the fixed text "123 Main St" centered in the area.
	    apply(at, area, "123 Main St", modifiers);
	}

	public void apply(VisContext context, Graphics2D at, Shape shape,
			int geometryType, StyleModifiers modifiers)
			throws StyleNotApplicableException {
        throw new StyleNotApplicableException("Invalid style application.");		
	}

	public void apply(VisContext context, Graphics2D at, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields,
			StyleModifiers modifiers) throws StyleNotApplicableException {
        throw new StyleNotApplicableException("Invalid style application.");		
	}

	public void apply(VisContext context, Graphics2D at, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields, String[] fieldGroupings,
			StyleModifiers modifiers) throws StyleNotApplicableException {
		// Forwards to the nine-argument Graphics2D overload, which always throws, so this overload
		// always throws too.
		apply( null , at, shape, geometryType, label, anchor, resolver, fields, modifiers );		
	}
	
	public void apply(VisContext context, Graphics2D at, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields, String[] fieldGroupings,
			Style labelerStyle, String[] fieldNames, String labelerParameter,
			StyleModifiers modifiers) throws StyleNotApplicableException {
        // Forwards to the same throwing overload, so it also always throws.
        this.apply( null, at, shape, geometryType, label, anchor, resolver, fields, modifiers);
	}
    
    /**
     * Shift the text outline based on the specified text placement info and 
     * then draw it, registering its bounds with the context's conflict
     * resolution array.
     * @param at
     * @param info
     * @param context
     */
    public void apply(Graphics2D at, TextPlacementInfo info, 
    					VisContext context, StyleModifiers modifiers ) {
    	Shape textShape = info.getTextShape();
    	Rectangle2D r= info.getTextShapeMBR();
    	// Rotation about the anchor is set first and the translation concatenated after, so the
    	// shape is moved first and then rotated about the anchor.
    	AffineTransform transform = new AffineTransform();
    	double angle = info.getRotation();
    	if (angle != 0) {
    		transform.setToRotation(angle, info.getRotationAnchorX(), info.getRotationAnchorY());
    	}
    	
    	// These offsets move the outline's bounding-box center onto the requested text center. MBR
    	// center (10, 5) and text center (110, 55) give (100, 50).
    	float offsetX = (float) (info.getTextCenterX() - r.getCenterX());
    	float offsetY = (float) (info.getTextCenterY() - r.getCenterY());
    	if ((offsetX != 0f) || (offsetY != 0f)) {
        	transform.translate(offsetX, offsetY);    		
    	}

    	// The background, outline and decoration all use the same transform, so they stay aligned.
    	fillTextBackground(at, r, transform, modifiers);
    	
    	Shape shape = transform.createTransformedShape(textShape);
    	
    	drawOutline(at, shape, modifiers);
        
        drawTextDecoration(at, r, transform, modifiers);
    	
    	if (context != null) {
    		// The inserted box is axis-aligned around the transformed shape, so for rotated text
    		// it is larger than the glyphs themselves.
    		context.getCRArray().insert(shape.getBounds2D());    		    		
    	}
    }

	public void apply(VisContext context, SVGMap svgContext, float x, float y,
			StyleModifiers modifiers) throws StyleNotApplicableException {
		// SVG point placement through this overload always throws.
		throw new StyleNotApplicableException("Invalid style application.");
	}

	public void apply(VisContext context, SVGMap svgContext, Rectangle2D area,
			StyleModifiers modifiers) throws StyleNotApplicableException {
		throw new StyleNotApplicableException("Invalid style application.");
		
	}

	public void apply(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields,
			StyleModifiers modifiers) throws StyleNotApplicableException {
        throw new StyleNotApplicableException("Invalid style application.");
	}

	public void apply(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields, String[] fieldGroupings,
			StyleModifiers modifiers) throws StyleNotApplicableException {
		// Forwards to the nine-argument SVG overload, which always throws.
		apply( null , svgContext, shape, geometryType, label, anchor, resolver, fields, modifiers );
	}
	
	public void apply(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, String label, Point2D anchor,
			ConflictResolver resolver, Field[] fields, String[] fieldGroupings,
			Style labelerStyle, String[] fieldNames, String labelerParameter,
			StyleModifiers modifiers) throws StyleNotApplicableException {
        // Also ends in the throwing SVG overload.
        this.apply( null, svgContext, shape, geometryType, label, anchor, resolver, fields, modifiers);
	}

	public String applyToSVG(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, Field[] fields, Rectangle2D bounds, String label,
			Style rotationStyle, String rotationColumn, double offset, boolean
			allowUpsideDown, String spaceChars,
			StyleModifiers modifiers)
			throws StyleNotApplicableException {
		// Path labeling into SVG is not supported here and always throws.
		throw new StyleNotApplicableException("Invalid style application.");		
	}

	public String applyToSVG(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, Field[] fields, Rectangle2D bounds, String label,
			Style rotationStyle, String rotationColumn, double offset, boolean
			allowUpsideDown, String spaceChars, String[] fieldGroupings,
			StyleModifiers modifiers)
			throws StyleNotApplicableException {
		// Forwards to the throwing overload above, so no string is ever returned.
		return applyToSVG( null , svgContext, shape, geometryType, fields, bounds, label, rotationStyle, rotationColumn, offset, allowUpsideDown, spaceChars, modifiers );
	}	
	
	public String applyToSVG(VisContext context, SVGMap svgContext, Shape shape,
			int geometryType, Field[] fields, Rectangle2D bounds, String label,
			Style rotationStyle, String rotationColumn, double offset, boolean
			allowUpsideDown, String spaceChars, String[] fieldGroupings,
			Style labelerStyle, String[] fieldNames, String labelerParameter,
			StyleModifiers modifiers)
			throws StyleNotApplicableException {
		// Also forwards to the throwing overload.
		return this.applyToSVG( null, svgContext, shape, geometryType, fields, bounds, label, rotationStyle, rotationColumn, 
				offset, allowUpsideDown, spaceChars, modifiers);
	}

	/**
     * Applies extra inter-letter spacing to a GlyphVector. The letters are aligned 
     * to the left after adding spacing to every letter. 
     * @param gv
     * @param spacing
     */
    protected static GlyphVector applySpacing(GlyphVector gv, float spacing) {
    	// Spacing is a percentage of the average glyph advance, and values of 5 or less leave the
    	// glyphs unchanged.
    	if (spacing <= 5) {
            // spacing values up to 5 are ignored
            return gv;
    	}
    	int numGlyph = gv.getNumGlyphs();
    	// Example: logical width 60 over 6 glyphs with spacing 20 gives 10 * 0.2 = 2, so the
    	// glyphs shift by 0, 2, 4, 6, 8 and 10.
    	double approxCharSize = gv.getLogicalBounds().getWidth() / numGlyph * (double) spacing / 100d;
    	double currentInc = 0;
    	for (int i=0; i<numGlyph; i++) {
    		Point2D pos = gv.getGlyphPosition(i);
    		// Glyph positions are changed in place on the given GlyphVector, which is also
    		// returned.
    		gv.setGlyphPosition(i, new Point2D.Double(pos.getX() + currentInc, pos.getY()));
    		currentInc += approxCharSize;
    	}
    	return gv;
    }

    
    /**
     * Not supported; always returns null.
     */
	public Object getPropertyValue( String key ) {
		return null;
	}

	public StyleModifiers convertToPixelSize( VisContext context ) {
		
		// When font and halo sizes are both in pixels, no conversion is needed and null is
		// returned.
		if ( this.bean.getFontSize().isPixelUnit() && this.bean.getHaloSize().isPixelUnit() )        
            return null;   
        
        TextStyleModifiers modifer  = new TextStyleModifiers();
        // Scaling applies only when there is a context whose query window is not full extent by
        // Util.isFullExtent and has a non-zero width or height.
        if ( context != null && !Util.isFullExtent( context.getQueryWindow().getMinX(),
        		context.getQueryWindow().getMinY(), context.getQueryWindow().getMaxX(),
        		context.getQueryWindow().getMaxY() ) &&
        		( context.getQueryWindow().getWidth() != 0 || context.getQueryWindow().getHeight() != 0) ) {
        	Rectangle2D dv = context.getDeviceWindow();
        	Rectangle2D qv = context.getQueryWindow(); 
        	
            // Map units per device pixel; the vertical ratio is used for both font and halo sizes.
            double xScale = qv.getWidth() / dv.getWidth();
            double yScale = qv.getHeight() / dv.getHeight();
            
            double scale = yScale;
        	
        	double result = this.getPixelValue( this.bean.getFontSize() , scale , context );
            if ( result > 0 ) { 
                // getPixelValue adds 0.5 before this truncation, so the size is rounded. 97 map
                // units at scale 10 gives 9.7 + 0.5 = 10.2, hence 10 pixels. Results of 0 or less
                // leave the field unset.
                modifer.setFontSize( (int)result );
            }
            
            if ( bean.getMinFontSize() != -1 ) {
            	// The minimum font size is converted in the font size's unit; -1 in the bean means
            	// no minimum and is passed on as -1.
            	result = this.getPixelValue( new SizeDefinition(this.bean.getMinFontSize(), this.bean.getFontSize().getUnit()) , scale , context );
            	if ( result > 0 ) { 
            		modifer.setMinFontSize( (int)result );
            	}
            } else {
            	modifer.setMinFontSize( -1 );
            }

            scale = yScale;
        	result = this.getPixelValue( this.bean.getHaloSize() , scale , context );
            if ( result > 0 ) {
                modifer.setHaloWidth( (int)result );
            }
        	
        } else { 
        	// Without a usable window only pixel sizes are copied, truncated to int; map-unit
        	// sizes are left unset.
        	SizeDefinition fSize = this.bean.getFontSize();
            if ( fSize.isPixelUnit() ) {
            	modifer.setFontSize( (int)fSize.getValue() );
            	modifer.setMinFontSize((int)bean.getMinFontSize());
            }
            SizeDefinition hSize = this.bean.getHaloSize();
            if ( hSize.isPixelUnit() ) 
                modifer.setHaloWidth( (int)hSize.getValue() );
        }
	
        return modifer;
	}
	
	/**
      * Converts the size to a plain distance unit using the unit's distance
      * conversion factor (passed through SphereCG for geodetic SRS), then
      * computes the size in pixels with the specified scale.
      */
     private double getPixelValue( SizeDefinition size , double scale, VisContext context ) {
     	 // A null unit gives no conversion factor, and a non-pixel size without a factor converts
     	 // to 0.
     	 Double conversionFactor = null;
         if ( size.getUnit() != null ) { 
         	conversionFactor = SRS.getDistanceConversionFactor(size.getUnit());
         } 
         
         if ( size.isPixelUnit() ) {
         	return size.getValue();//we have it in pixels
         } else {
         	if ( conversionFactor != null ) {
         		double v = size.getValue();
         		v *= conversionFactor;
         		if ( context.getSrs() != null && context.getSrs().isGeodetic() ) {
         			// For a geodetic SRS the distance is passed through SphereCG.convertRadius at
         			// (0, 0) before scaling.
         			v = SphereCG.convertRadius( 0 , 0 , v );
         		}
         		// The 0.5 makes the callers' int cast round to the nearest pixel rather than
         		// truncate.
         		return v / scale + 0.5;
         	}
         	else 
         		return 0;
         }
     }
}
