package oracle.bali.ewt.chooser.font;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.ResourceBundle;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.LookAndFeel;
import oracle.bali.ewt.border.UIBorderFactory;
import oracle.bali.ewt.graphics.GraphicUtils;
import oracle.bali.ewt.painter.PaintContext;
import oracle.bali.ewt.util.ImmInsets;
import oracle.bali.share.nls.LocaleUtils;

/**
 * This component, along with <code>FontPane</code>, makes up the 
 * <code>FontChooser</code> dialog. <code>FontPreviewArea</code> does a
 * preview of the font that has been selected. The font style
 * information is contained in this component, and is associated with font
 * colors, size, and other style-related elements that can be associated
 * with a type font.

 * @see oracle.bali.ewt.chooser.JFontChooser
 * @see FontPane
 */
public class FontPreviewArea extends LWComponent
{
  /**
   * The key for EXAMPLE_TEXT.
   */
  private static final String _KEY_EXAMPLE_TEXT = "FONTPANE.EXAMPLE_TEXT"; // NOI18N

  private static final int _OUTER_HINSETS = 8;
  private static final int _OUTER_VINSETS = 8;

  private static final int _INNER_HINSETS = 4;
  private static final int _INNER_VINSETS = 4;
  private static final String _RESOURCE =
        "oracle.bali.ewt.resource.JEWTBundle"; // NOI18N

  /**
   * Creates an empty <code>FontPreviewArea</code>.
   */
  public FontPreviewArea()
  {
    super();

    setBackground(Color.white);
    setBorder(UIBorderFactory.getRaisedBevelBorder());

    _hAlignment   = 0;
    _vAlignment   = 0;
    _fontStyle    = Font.PLAIN;
    _fontWidth    = 2;
    _fontBaselineStyle = 1;
  }

  /**
   * Returns the current font being previewed.
   * @return the current font being previewed.
   */
  public Font getCurrentFont()
  {
    if (_currentFont == null)
    {
      _currentFont = getFont();
    }

    return _currentFont;
  }

  /**
   * Creates a font based on the given parameter, and aligns the style information, such
   * as bold and italic, to reflect that font.
   */
  public void setCurrentFont(Font font)
  {
    // If a sub-component made this call with font == null,
    // use this FontPreviewArea's global font setting instead.
    if (font == null)
    {
      font = getFont();
    }

    // if we're still null, we can't do anything.
    if (font == null)
    {
      // Clearing _isFontStyleSet means addNotify later goes through setCurrentFont, which takes
      // bold and italic from the component font.
      _isFontStyleSet = false;
      _fontStyle = Font.PLAIN;
      _createCurrentFont(null);
      return;
    }

    // Compared by identity, so passing the very Font already built by _createCurrentFont is a
    // no-op, while an equal but distinct instance is re-derived.
    if (_currentFont != font)
    {
      // determine if any font style flags were not set, so we can
      // use these later
      int currentStyle = getFontStyle();
      boolean isBold = (currentStyle & Font.BOLD) != 0;
      boolean isItalic = (currentStyle & Font.ITALIC) != 0;

      // check for any style bit definedness in the new font
      int newStyle = font.getStyle();
      boolean nsBold = (newStyle & Font.BOLD) != 0;
      boolean nsItalic = (newStyle & Font.ITALIC) != 0;

      // if any of these are not the same, treat the new font style as ultimate
      // and set the state according to the new font
      if (isBold != nsBold)
      {
        if (isBold)
        {
          currentStyle = currentStyle & ~Font.BOLD;
        }
        else
        {
          currentStyle = currentStyle | Font.BOLD;
        }
      }

      if (isItalic != nsItalic)
      {
        if (isItalic)
        {
          currentStyle = currentStyle & ~Font.ITALIC;
        }
        else
        {
          currentStyle = currentStyle | Font.ITALIC;
        }
      }

      // if we're ready, apply this font globally so the user doesn't have to
      _fontStyle = currentStyle;
      _createCurrentFont(font);
      repaint();
    }
  }

  /**
   * Sets the color for the font.
   */ 
  public void setFontColor(Color cPenColor)
  {
    if (_fontColor != cPenColor)
    {
      _fontColor = cPenColor;
      _createCurrentFont(getCurrentFont());
      repaint();
    }
  }

  /**
   * Returns the color used for the font. The default color is taken from
   * the look and feel's text color.
   */
  public Color getFontColor()
  {
    // no expensive color searches and allocations if we don't need to.
    if (_fontColor == null)
    {
      _fontColor = getUIDefaults().getColor(LookAndFeel.TEXT_TEXT);
    }

    return _fontColor;
  }

  /**
   * Sets the background color for the font.
   */ 
  public void setFontBackgroundColor(Color cBackgroundColor)
  {
    // optimization if we're already done.
    if (_fontBackground != cBackgroundColor)
    {
      _fontBackground = cBackgroundColor;
      _createCurrentFont(getCurrentFont());
      repaint();
    }
  }

  /**
   * Returns the color for the background of the font.
   */ 
  public Color getFontBackgroundColor()
  {
    // no expensive color searches and allocations if we don't need to.
    if (_fontBackground == null)
    {
      _fontBackground = getUIDefaults().getColor(LookAndFeel.TEXT);
    }

    return _fontBackground;
  }

  /**
   * Sets the border color for the font.
   */ 
  public void setFontBorderColor(Color cBorderColor)
  {
    // optimization if we're already done.
    if (_fontBorderColor != cBorderColor)
    {
      _fontBorderColor = cBorderColor;
      // The border color is only painted around the preview area, so a repaint is skipped while
      // that border is hidden.
      if (isFontBorderVisible())
      {
        repaint();
      }
    }
  }

  /**
   * Returns the color for the border of the font.
   */ 
  public Color getFontBorderColor()
  {
    // no expensive color searches and allocations if we don't need to.
    if (_fontBorderColor == null)
    {
      // Until a border color is set, it follows the font background color, so the border is drawn
      // in the same color as the area it surrounds.
      _fontBorderColor = getFontBackgroundColor();
    }

    return _fontBorderColor;
  }

  /**
   * Returns <code>true</code> if the area specifying where the font resides is surrounded
   * by a border.
   */
  public boolean isFontBorderVisible()
  {
    return _fontBorderVisible;
  }

  /**
   * Sets the font's surrounding border visibility.
   */
  public void setFontBorderVisible(boolean fVisible)
  {
    // optimization if we're already done.
    if (_fontBorderVisible != fVisible)
    {
      _fontBorderVisible = fVisible;
      repaint();
    }
  }

  /**
   * Sets the horizontal alignment of the font's position within the area of the preview.
   */
  public void setFontHorizontalAlignment(int hAlignment)
  {
    // optimization if we're already done.
    if (_hAlignment != hAlignment)
    {
      _hAlignment = hAlignment;
      _createCurrentFont(getCurrentFont());
      repaint();
    }
  }

  /**
   * Returns the horizontal alignment of the font.
   */
  public int getFontHorizontalAlignment()
  {
    return _hAlignment;
  }

  /**
   * Sets the vertical alignment of the font.
   */
  public void setFontVerticalAlignment(int vAlignment)
  {
    // optimization if we're already done.
    if (_vAlignment != vAlignment)
    {
      // Vertical alignment is applied in paintComponent only and is not a font attribute, so no
      // font rebuild is needed.
      _vAlignment = vAlignment;
      repaint();
    }
  }

  /**
   * Returns the vertical alignment of the font.
   */
  public int getFontVerticalAlignment()
  {
    return _vAlignment;
  }

  /**
   * Sets the font style.
   */ 
  public void setFontStyle(int newStyle)
  {
    // Marked even when the style is unchanged, so addNotify keeps this explicit style instead of
    // taking bold and italic from the component font.
    _isFontStyleSet = true;

    // optimization if we're already done.
    if (_fontStyle != newStyle)
    {
      // Read before _fontStyle changes; getCurrentFont may lazily fall back to the component font,
      // which must happen first.
      Font f = getCurrentFont();
      _fontStyle = newStyle;
      _createCurrentFont(f);
      repaint();
    }
  }

  /**
   * Returns the style of the font.
   */ 
  public int getFontStyle()
  {
    return _fontStyle;
  }

  /**
   * Sets the font width. Possible values are <code>JFontChooser.EXTENDED_WIDTH</code>,
   * <code>JFontChooser.SEMI_EXTENDED_WIDTH</code>, <code>JFontChooser.NORMAL_WIDTH</code>, 
   * <code>JFontChooser.SEMI_CONDENSED_WIDTH</code>, and <code>JFontChooser.CONDENSED_WIDTH</code>.
   * Others are not supported.
   */ 
  public void setFontWidth(int fontWidth)
  {
    // optimization if we're already done.
    if (_fontWidth != fontWidth)
    {
      _fontWidth = fontWidth;
      _createCurrentFont(getCurrentFont());
      repaint();
    }
  }

  /**
   * Returns the font width.
   */ 
  public int getFontWidth()
  {
    return _fontWidth;
  }

  /**
   * Sets the baseline style of the font. Possible values are 
   * <code>JFontChooser.NORMAL_BASELINE</code>, <code>JFontChooser.SUPERSCRIPT</code>, 
   * and <code>JFontChooser.SUBSCRIPT</code>.
   */
  public void setFontBaselineStyle(int baseline)
  {
    // optimization if we're already done.
    if (_fontBaselineStyle != baseline)
    {
      _fontBaselineStyle = baseline;
      _createCurrentFont(getCurrentFont());
      repaint();
    }
  }

  /**
   * Returns the baseline style of the font.
   */
  public int getFontBaselineStyle()
  {
    return _fontBaselineStyle;
  }

  /**
   * Returns <code>true</code> if there should be a baseline drawn in the preview.
   */
  public boolean isBaselineVisible()
  {
    return _baselineVisible;
  }

  /**
   * Sets the visibility of the baseline.
   */
  public void setBaselineVisible(boolean fVisible)
  {
    // optimization if we're already done.
    if (_baselineVisible != fVisible)
    {
      _baselineVisible = fVisible;
      repaint();
    }
  }

  /**
   * Sets the text that will be previewed. If not set, the default
   * example text from the resource bundle will show up in this preview area.
   */
  public void setPreviewText(String example)
  {
    // optimization if we're already done.
    if (_exampleText != example)
    {
      _exampleText = example;
      repaint();
    }
  }

  /**
   * Gets the examplary text that will be previewed. This will either be
   * the default preview text at construction, or w/e was supplied in a
   * call to <code>setPreviewText()</code>.
   */
  public String getPreviewText()
  {
    if (_exampleText == null)
    {
      ResourceBundle rb = ResourceBundle.getBundle(
                                         _RESOURCE,
                                         LocaleUtils.getDefaultableLocale(this));
      _exampleText = rb.getString(_KEY_EXAMPLE_TEXT);
    }

    return _exampleText;
  }

  /**
   * Registers the given font pane, so that changes in it are reflected in this component.
   */
  public void setFontPane(FontPane fontPane)
  {
    // optimization if we're already done.
    if (_pane != fontPane)
    {
      // The listener is moved from the old pane to the new one, so only one pane drives this
      // preview at a time.
      if (_pane != null)
        _pane.removePropertyChangeListener(_listener);

      if (_listener == null)
      {
        _listener = new FontPaneListener();
      }

      _pane = fontPane;

      if (_pane != null)
        _pane.addPropertyChangeListener(_listener);

      // Copies the full state of the new pane at once, because listener events only report later
      // changes.
      _init(fontPane);
    }
  }

  /**
   * Gets the font pane serving this component.
   */
  public FontPane getFontPane()
  {
    return _pane;
  }

  /**
   * Called when this component transitions into a visible 
   * container's component hierarchy
   */
  public void addNotify()
  {
    super.addNotify();

    // _isFontStyleSet decides the path: an explicit style is applied as is; otherwise
    // setCurrentFont merges bold and italic from the component font.
    if (_currentFont == null)
    {
      Font f = getFont();
      if (_isFontStyleSet)
        _createCurrentFont(f);
      else
        setCurrentFont(f);
    }
  }

  /**
   * Does the painting. That is, draws preview into <code>canvas</code>.
   */
  public void paintComponent(Graphics g)
  {
    // remember the clip so it can be restored afterwards
    final Shape clip = g.getClip();

    int    width      = getWidth();
    int    height     = getHeight();

    PaintContext pc = getPaintContext();
    // Bit 1 of the paint state marks the component as disabled; when it is set, both fills use the
    // "lightIntensity" color and the font border is skipped.
    boolean  enabled = (pc.getPaintState() & 1) == 0;        

    ImmInsets cFrameMargins = getBorderInsets();

    if (enabled == true)
      g.setColor(getBackground());
    else
      g.setColor(
        pc.getPaintUIDefaults().getColor(
          "lightIntensity"));
    g.fillRect(cFrameMargins.left, cFrameMargins.top, 
                width - (cFrameMargins.left + cFrameMargins.right),
                height - (cFrameMargins.bottom + cFrameMargins.top));

    // The preview box sits 8 pixels inside the component border on every side; text is placed a
    // further 4 pixels in horizontally.
    ImmInsets cInsets = new ImmInsets(
                                  cFrameMargins.top + _OUTER_VINSETS, 
                                  cFrameMargins.left + _OUTER_HINSETS, 
                                  cFrameMargins.bottom + _OUTER_VINSETS, 
                                  cFrameMargins.right + _OUTER_HINSETS);

    int    previewwidth   = width - (cInsets.left + cInsets.right);
    int    previewheight  = height - (cInsets.top + cInsets.bottom);

    if (enabled == true)
      g.setColor(getFontBackgroundColor());
    else
      g.setColor(
        pc.getPaintUIDefaults().getColor(
          "lightIntensity"));
    g.fillRect(cInsets.left, cInsets.top, previewwidth, previewheight);

    // draw the bevelled effect
    if (isFontBorderVisible() && (enabled == true))
    {
      g.setColor(getFontBorderColor());
      // Two nested rectangles, 1 pixel apart, draw a border 2 pixels thick inside the preview box.
      g.drawRect(cInsets.left, cInsets.top, previewwidth - 1, previewheight - 1);
      g.drawRect(cInsets.left + 1, cInsets.top + 1, previewwidth - 3, previewheight - 3);
    }

    // get the font up and going
    Font f = getCurrentFont();
    g.setFont(f);

    // determine the x pos for the hAlignment
    String slPreviewText = getPreviewText();

    FontMetrics fm = getFontMetrics(g.getFont());

    int sWidth = fm.stringWidth(slPreviewText);

    int xPos       = 0;
    int yPos       = 0;
    int halignment = getFontHorizontalAlignment();

    final boolean isRightToLeft = LocaleUtils.getReadingDirectionForLocale(LocaleUtils.getDefaultableLocale(this))
                                    == 1;

    // resolve the reading-direction dependent alignments
    if (halignment == 10)
    {
      halignment = (isRightToLeft) ? 2 : 4;
    }
    else if (halignment == 11)
    {
      halignment = !(isRightToLeft) ? 2 : 4;
    }

    switch (halignment)
    {
      case 0 :
        // center
        xPos = (getWidth() - sWidth) / 2;
        break;

      case 4 :
        // right
        xPos = getWidth() - (cInsets.right + _INNER_HINSETS) - sWidth;
        break;

      default :
        // left     
        xPos = cInsets.left + _INNER_HINSETS;
        break;
    }

    // determine the yPos's boundaries
    int minYPos     = cInsets.top + fm.getMaxAscent();
    int maxYPos     = getHeight() - (cInsets.bottom + fm.getMaxDescent());
    int centYPos    = (minYPos + maxYPos) / 2;

    switch (getFontVerticalAlignment())
    {
      case 1 :
        // top
        yPos = Math.min(minYPos, centYPos);
        break;

      case 3 :
        // bottom
        yPos = Math.max(maxYPos, centYPos);
        break;

      default :
        yPos = centYPos;
    }

    int originalBaseline = getFontBaselineStyle();
    switch (originalBaseline)
    {
      // Shifts the drawn text by 3 pixels, on top of the SUPERSCRIPT attribute already set on the
      // font.
      case 2 :
        // superscript
        yPos = yPos - 3;
        break;

      case 3 :
        // subscript
        yPos = yPos + 3;
        break;
    }

    // draw with the fgcolor     
    g.setColor(getFontColor());

    // make pretty, clipping the text against the inside frame
    g.clipRect(cInsets.left, cInsets.top, previewwidth, previewheight);

    // Only Graphics2D can render the font's attribute map (underline, colors, width), so the
    // attributed text goes through that path.
    if (g instanceof Graphics2D)
    {
      GraphicUtils.drawString(g,
                                (new AttributedString(slPreviewText, f.getAttributes())).getIterator(),
                                xPos, yPos);
    }
    else
    {
      GraphicUtils.drawString(g, slPreviewText, xPos, yPos);
    }

    // Undoes the ±3 superscript/subscript shift applied before drawing, so the baseline marker is
    // drawn at the unshifted position: superscript moved the text up 3, so 3 is added back.
    yPos = yPos + (originalBaseline == 2 ? 3 : originalBaseline == 3 ? -3 : 0);

    // draw the baseline (hey, if we're visible!)
    if (isBaselineVisible())
    {
      // draw the baseline;
      g.setColor(Color.gray);

      // centered
      int baseStart = cInsets.left + 1;
      // The marker ends 3 pixels short of the right inset and starts 1 pixel in from the left,
      // with tick marks 7, 5 and 3 pixels tall at each end.
      int baseEnd   = getWidth() - cInsets.right - 3;

      // start
      g.drawLine(baseStart, yPos - 3, baseStart, yPos + 3);
      baseStart++;
      g.drawLine(baseStart, yPos - 2, baseStart, yPos + 2);
      baseStart++;
      g.drawLine(baseStart, yPos - 1, baseStart, yPos + 1);

      // end
      g.drawLine(baseEnd, yPos - 3, baseEnd, yPos + 3);
      baseEnd--;
      g.drawLine(baseEnd, yPos - 2, baseEnd, yPos + 2);
      baseEnd--;
      g.drawLine(baseEnd, yPos - 1, baseEnd, yPos + 1);

      // dash
      for (int i = baseStart; i < baseEnd; i += 3)
      {
        g.drawLine(i, yPos, i + 1, yPos);
      }
    }

    // restore the original clip
    if (clip != null)
    {
      g.setClip(clip);
    }

  }

  private void _init(FontPane fontPane)
  {
    if (fontPane == null)
    {
      return;
    }

    // colors
    setFontColor(fontPane.getFontColor());
    setFontBackgroundColor(fontPane.getFontBackgroundColor());

    // alignment
    setFontHorizontalAlignment(fontPane.getFontHorizontalAlignment());
    setFontVerticalAlignment(fontPane.getFontVerticalAlignment());

    // baseline
    setFontBaselineStyle(fontPane.getFontBaselineStyle());
    // Runs after the baseline style is set, though the visibility is read from the pane directly.
    _updateBaselineVisibility();

    // border
    setFontBorderColor(fontPane.getBorderColor());
    _updateBorderVisibility();

    // font style
    setFontStyle(fontPane.getFontStyle());

    // the actual font        
    _setExampleFont(fontPane.getCurrentFont());

  }

  /**
   * Sets the current font to the font passed in.
   */
  private void _setExampleFont(Font font)
  {
    FontPane fontPane = getFontPane();        

    Font localFont;

    // if there is a base font and actual font sizes
    // aren't being used, create the font the old
    // fashioned way and take the base style from
    // the given font
    if ((font != null) && !fontPane.isActualFontSizeUsed())
    {
      localFont = new Font(font.getName(), font.getStyle(), 12);
    }
    else
    {
      // create the font at the right size
      int localSize = fontPane.getFontSize();

      // convert from bali system font size if
      // necessary
      if (localSize == -1)
        localSize = 12;

      localFont = new Font(fontPane.getFontName(), fontPane.getFontStyle(), localSize);
    }

    setCurrentFont(localFont);            
  }

  /**
   * Updates the visibility of the baseline preview
   */
  private void _updateBaselineVisibility()
  {
    // if the user has selected super or subscript, 
    // or has selected underline or drop shadow, show
    // the baseline so they can see the offset
    FontPane fontPane = getFontPane();
    int baselineStyle = fontPane.getFontBaselineStyle();
    boolean baselineSuper = (baselineStyle == 2);
    boolean baselineSub = (baselineStyle == 3);
    int styleButtonMask = fontPane.getStyleButtonMask();

    // Bits 0x10 and 0x20 of the style button mask, or a superscript or subscript baseline, turn
    // the baseline marker on. Non-short-circuit | is used, but every operand is already computed,
    // so the result is the same.
    setBaselineVisible((styleButtonMask & 0x10) != 0 
                                | (styleButtonMask & 0x20) != 0 
                                | baselineSuper | baselineSub);
  }

  /**
   * Updates the visibility of the border around the preview area
   */
  private void _updateBorderVisibility()
  {
    // Bit 4 of the color component mask controls the font border.
    boolean border = (getFontPane().getColorComponentMask() & 4) != 0;
    setFontBorderVisible(border);
  }

  /**
   * Create the font from the current attributes.
   */
  private void _createCurrentFont(Font f)
  {

    if (f == null)
    {
      _currentFont = null;
      return;
    }

    // Family and size come from f alone; every other attribute is rebuilt from this component's
    // state, so any style f carries other than through these fields is dropped.
    HashMap map = new HashMap(11);
    map.put(TextAttribute.FAMILY, f.getFamily());                        
    map.put(TextAttribute.SIZE, new Float(f.getSize2D()));

    // Font Styles flags
    int i = getFontStyle();

    // underline
    if ((i & 4) != 0)
    {
      map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }

    if ((i & 8) != 0)
    {
      map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }

    // Font baseline flags
    i = getFontBaselineStyle();
    if (i == 2)
    {
      map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
    }
    else if (i == 3)
    {
      map.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
    }
    // else nothing... keep the font style.

    // justified
    if (getFontHorizontalAlignment() == 100)
    {
      map.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
    }

    // Font Styles flags (continued)
    i = getFontStyle();

    // Bold and italic come from _fontStyle, not from f, so a font's own style shows only after
    // setCurrentFont has merged it into _fontStyle.
    if ((i & Font.BOLD) != 0)
    {
      map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }

    if ((i & Font.ITALIC) != 0)
    {
      map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    }

    switch (getFontWidth())
    {
      case 0 :
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_CONDENSED);
        break;

      case 1 :
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_CONDENSED);
        break;

      case 3 :
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_SEMI_EXTENDED);
        break;

      case 4 :
        map.put(TextAttribute.WIDTH, TextAttribute.WIDTH_EXTENDED);
        break;

      // normal width - do nothing
    }

    Color c = getFontColor();
    if (c != null)
    {
      map.put(TextAttribute.FOREGROUND, c);                    
    }

    c = getFontBackgroundColor();
    if (c != null)
    {
      map.put(TextAttribute.BACKGROUND, c);
    }

    // Changes to colors, style, width, baseline or alignment only show once this rebuild runs;
    // each setter that affects these calls it before repainting.
    _currentFont = new Font(map);
  }

  /**
   * Translates pane property changes into the matching setter. Name and size changes rebuild the
   * sample font; "alignmentButtonMask" is deliberately ignored.
   */
  private class FontPaneListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
      // get the new value and set it!
          String propertyName = propertyChangeEvent.getPropertyName();
          FontPane fp = getFontPane();

          if ("fontName".equals(propertyName) || 
              "fontSize".equals(propertyName))
          {
            _setExampleFont(fp.getCurrentFont());
          }
          else if ("fontStyle".equals(propertyName))
          {
            setFontStyle(fp.getFontStyle());
          }
          else if ("fontBaselineStyle".equals(propertyName))
          {
            setFontBaselineStyle(fp.getFontBaselineStyle());                
          }
          else if ("fontHorizontalAlignment".equals(propertyName))
          {
            setFontHorizontalAlignment(fp.getFontHorizontalAlignment());
          }
          else if ("fontVerticalAlignment".equals(propertyName))
          {
            setFontVerticalAlignment(fp.getFontVerticalAlignment());
          }
          else if ("actualFontSizeUsed".equals(propertyName))
          {
            _setExampleFont(fp.getCurrentFont());
          }
          else if ("fontColor".equals(propertyName))
          {
            setFontColor(fp.getFontColor());
          }
          else if ("fontBackgroundColor".equals(propertyName))
          {
            setFontBackgroundColor(fp.getFontBackgroundColor());
          }
          else if ("borderColor".equals(propertyName))
          {
            setFontBorderColor(fp.getBorderColor());                
          }
          else if ("colorComponentMask".equals(propertyName))
          {
            _updateBorderVisibility();
          }
          else if ("styleButtonMask".equals(propertyName))
          {
            _updateBaselineVisibility();
          }
          else if ("fontWidth".equals(propertyName))
          {
            setFontWidth(fp.getFontWidth());
          }
          else if ("alignmentButtonMask".equals(propertyName))
    {
      // nothing to do
    }
        }
  }

  private int                 _hAlignment, _vAlignment;
  private int                 _fontStyle;
  private int                 _fontWidth;
  private int                 _fontBaselineStyle;
  private boolean             _fontBorderVisible;
  private boolean             _baselineVisible;
  private Color               _fontColor, _fontBackground, _fontBorderColor;
  private Font                _currentFont;
  private String              _exampleText;
  private FontPane            _pane;
  private FontPaneListener    _listener;
  private boolean             _isFontStyleSet;
}
