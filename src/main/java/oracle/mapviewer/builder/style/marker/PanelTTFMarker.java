/*
 * A Swing panel for editing a TrueType font marker: a font name field with a picker button, a
 * glyph preview with its own picker, and a fill color panel. The font name comes from a style
 * picker and the glyph from a TTFontViewer dialog. Both pickers and refreshSymbol find the
 * TruetypeFont through the global navigator's StyleManager, in the user styles named by the second
 * part of the split dataSource, so the data source has to be set before they run. refreshSymbol
 * draws glyphCode in the chosen color into a reused GW by GH image and shows it in the preview
 * label. isModified combines this panel's own flag with the fill panel's flag, and change
 * listeners are attached to both.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.style.UserStyles;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.mapviewer.builder.truetypefont.TTFontViewer;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;

/**
 * Panel to set true type font symbol marker. It allows user to select a true
 * type font and a glyph from the font
 */
public class PanelTTFMarker extends ParameterPanel
{
  // global frc for use in framework
  static FontRenderContext frc = new FontRenderContext(null, false, true);
  // default preview image size
  static int GW = 52;
  /**
   * GH is both the preview image height and the point size used to derive the glyph font in
   * refreshSymbol, so a glyph about as tall as its em box nearly fills the image.
   */
  static int GH = 52;

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextFieldTTF = new JTextField();
  private JButton jButtonTTF = new JButton();
  private JLabel jLabelSymbol = new JLabel();
  private JButton jButtonSymbol = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();

  // data source for this TTF-based theme
  private String dataSource = null;

  // style manager
  private StyleManager styleMgr = null;

  // the glyphCode for the symbol
  private int glyphCode = 0;

  // symbol preview image and its icon
  private BufferedImage symImage = null;
  /**
   * Created once, around the first symImage. Later refreshes redraw into that same image, so the
   * icon never needs replacing.
   */
  private ImageIcon symIcon = null;

  private FillParameterPanel fillColorPanel = new FillParameterPanel();

  /**
   * Set when the font name or glyph changes. Color changes are tracked by fillColorPanel's own
   * flag instead, and isModified reads both.
   */
  boolean modified = false;

  private JLabel jLabel2 = new JLabel();

  /**
   * Constructor
   */
  public PanelTTFMarker()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage(
      "Ttf_font_symbol")));

    this.setSize(new Dimension(380, 350));
    jLabel1.setText(MessagesBundle.getMessage("Label_truetype_font"));
    jTextFieldTTF.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jTextFieldTTF_actionPerformed(e);
      }
    });
    jButtonTTF.setText(MessagesBundle.getMessage("Button_select"));
    jButtonTTF.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonTTF_actionPerformed(e);
      }
    });
    jLabelSymbol.setText("");
    jLabelSymbol.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    jLabelSymbol.setVerticalAlignment(SwingConstants.CENTER);
    jLabelSymbol.setHorizontalAlignment(SwingConstants.CENTER);

    fillColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_symbol_color"));

    ColorPanel cp = fillColorPanel.getColorPanel();
    // The preview is redrawn each time the pointer moves over the color panel, which is how a
    // newly picked color reaches the image. Dragging is ignored.
    cp.addMouseMotionListener(new MouseMotionListener()
    {
      public void mouseMoved(MouseEvent e)
      {
        colorPanel_propertyChanged(e);
      }

      public void mouseDragged(MouseEvent e)
      {
      }

    });

    jLabel2.setText(MessagesBundle.getMessage("Label_symbol"));
    jButtonSymbol.setText(MessagesBundle.getMessage("Button_select"));
    jButtonSymbol.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSymbol_actionPerformed(e);
      }
    });
    // Grid rows: 0 holds the font label, field and button; 1 the symbol label; 2 the preview,
    // spanning two columns with 100 extra pixels of height, next to its select button; 3 the color
    // panel; 4 a filler whose weighty of 1 pushes the rest to the top.
    this.add(jButtonSymbol,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.SOUTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 20, 10, 10), 10, 0));
    this.add(jLabelSymbol,
             new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 10, 10), 0, 100));
    this.add(jButtonTTF,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(15, 20, 0, 10), 10, 0));
    this.add(jTextFieldTTF,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(15, 10, 0, 10), 0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(17, 10, 0, 0), 0, 0));
    this.add(fillColorPanel,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelFiller,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 5, 10), 0, 0));
  }

  // set truetype font name
  public void setTTFontName(String fontName)
  {
    jTextFieldTTF.setText(fontName);
  }

  // get truetype font name
  public String getTTFontName()
  {
    return jTextFieldTTF.getText();
  }

  // set font color
  public void setTTFColor(Color color)
  {
    fillColorPanel.getColorPanel().setColor(color);
  }

  // get font color
  public Color getTTFColor()
  {
    return fillColorPanel.getColorPanel().getColor();
  }

  private void jButtonTTF_actionPerformed(ActionEvent e)
  {
    // choose an existing fontName from user style list
    String[] info = Util.breakDownDataSrc(dataSource);

    StyleManager styManager = GlobalContext.getMapViewerNavigator().
                              getStyleManager();
    // Lists only styles of type "TTF" from the user styles named by info[1]. A null result means
    // the picker was closed without a choice, and the field is left as it was.
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1],
      new String[] { "TTF" }, true);

    if (style != null)
    {
      // set the fontName
      jTextFieldTTF.setText(style);
      modified = true;
      fireStateChanged();
    }
  }

  /**
   * Runs when Enter is pressed in the field, so a typed font name is looked up and drawn right
   * away.
   */
  private void jTextFieldTTF_actionPerformed(ActionEvent e)
  {
    modified = true;
    refreshSymbol();
    fireStateChanged();
  }

  // Symbol button - display all symbols from the TTF-based fontName
  private void jButtonSymbol_actionPerformed(ActionEvent e)
  {
    // call the symbol picker to select a symbol
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().
                              getStyleManager();
    UserStyles us = styManager.getUserStyles(info[1]);

    TruetypeFont ttf = us.getTTFont(jTextFieldTTF.getText());

    // A font name with no matching user style ends the action quietly, without opening a dialog.
    if (ttf == null)
      return;

    // When the style holds only raw font bytes, the AWT font is built from them here and cached on
    // the style. A load failure is swallowed, which leaves getFont null.
    if (ttf.getFont() == null && ttf.getFontData() != null)
    {
      try
      {
        ByteArrayInputStream bais = new ByteArrayInputStream(ttf.
          getFontData());
        Font font = Font.createFont(Font.TRUETYPE_FONT, bais);
        ttf.setFont(font);
      }
      catch (Exception ex)
      {
      }
    }

    TTFontViewer ttfv = new TTFontViewer();
    ttfv.setTTFont(ttf.getFont());

    // Preselects the current glyph so the viewer opens on it.
    ttfv.getFontPanel().setSelectedGlyphCode(glyphCode);
    // display dialog
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage(
      "Select_ttf_symbol"), ttfv);
    editDialog.setSize(550, 450);
    editDialog.show();

    // The choice is read as soon as show returns. On cancel, glyphCode, modified and the preview
    // all stay as they were.
    if (!editDialog.isCancelled())
    {
      // get the selected glyphCode
      this.glyphCode = ttfv.getSelectedChar();
      modified = true;
      // update symbol image
      refreshSymbol();
      fireStateChanged();
    }
  }

  /**
   * Returns early, leaving the last preview in place, when the name is empty, no style matches it,
   * or its font cannot be loaded. Otherwise it centers the glyph in the preview image and shows
   * it.
   */
  public void refreshSymbol()
  {
    String ttfName = jTextFieldTTF.getText();
    if (ttfName == null || ttfName.length() == 0)
      return;

    // get the true type font from the style manager
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().
                              getStyleManager();
    UserStyles us = styManager.getUserStyles(info[1]);
    TruetypeFont ttf = us.getTTFont(ttfName);
    if (ttf == null)
    {
      return;
    }
    // This path loads through refreshFont, unlike the picker, which builds the font from its
    // bytes. Any exception is ignored, and the next check catches a font that is still missing.
    if (ttf.getFont() == null)
    {
      try
      {
        ttf.refreshFont();
      }
      catch (Exception ex)
      {
      }
    }
    if (ttf.getFont() == null)
    {
      return;
    }

    // create Glyph vector for a draw specification string
    // set the font
    int fsize = GH;
    // Derives a 52-point copy of the style's font, at GH.
    Font symbolFont = ttf.getFont().deriveFont((float)fsize);

    // convert character string Glyph vector
    char[] cs = new char[1];
    // The int code is narrowed to a char, so only its low 16 bits are used.
    cs[0] = (char) glyphCode;

    GlyphVector gv = symbolFont.createGlyphVector(frc, cs);

    // get the glyph vector's bounding rectangle (around the symbol)
    Shape shp = gv.getGlyphOutline(0);
    // The outline bounds are measured from the baseline origin: minY is negative for ink above the
    // baseline, and height is the full ink extent.
    Rectangle2D mbrg = shp.getBounds2D();


    // creat the symbol image if null
    if (symImage == null)
      symImage = new BufferedImage(GW, GH, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = symImage.createGraphics();

    // set background
    g2.setBackground(new Color(0, 0, 0, 0));
    // The image is reused, so it is cleared to fully transparent first, or the previous glyph
    // would show through.
    g2.clearRect(0, 0, GW, GH);
    // set color and font
    Color fillColor = fillColorPanel.getColorPanel().getColor();
    g2.setColor(fillColor);
    g2.setFont(symbolFont);

    // Do the translation in x direction
    int dx = 0;
    // Moves the ink's left edge so the horizontal margins are equal. For example, width 30 and
    // minX 2 give (52-30)/2 - 2 + 0.5 = 9.5, truncated to 9, so the ink spans 11 to 41.
    dx = (int)((GW - mbrg.getWidth()) / 2 - mbrg.getMinX() + 0.5);
    // For y direction, determine if minY is negetive or not
    // so that the whole picture can be fit into bounding rectange
    int dy = 0;
    // the minimal position is negative
    if ( mbrg.getMinY() < 0)
      dy = (int)(GH - Math.abs(mbrg.getMinY()) - (GH - mbrg.getHeight()) / 2 +
                 0.5);

    // the minimal position is positive
    else
      dy = (int)(GH - (GH - mbrg.getHeight()) / 2 + mbrg.getMinY() + 0.5);

    // Both dy branches make GH - dy roughly (GH - height)/2 - minY, which places the baseline so
    // the ink is vertically centered. For example, minY -40 and height 44 give dy = 52-40-4+0.5,
    // truncated to 8, so the baseline sits at 44 and the ink spans 4 to 48. With minY 2 and height
    // 10, dy is 33, the baseline is at 19 and the ink spans 21 to 31.
    g2.translate(dx, GH - dy);

    // draw the symbol
    g2.drawString(Character.toString(cs[0]), 0, 0);

    // free up g2
    g2.dispose();
    // create symbol preview icon if null
    if (symIcon == null)
      symIcon = new ImageIcon(symImage);

    // clear the label text
    jLabelSymbol.setText("");

    // show the symbol in the label
    jLabelSymbol.setIcon(symIcon);
    // The icon already wraps the redrawn image, so a repaint is enough to show the new glyph.
    jLabelSymbol.repaint();
  }


  // set data source
  public void setDataSource(String dataSource)
  {
    this.dataSource = dataSource;
  }

  // get data source
  public String getDataSource()
  {
    return dataSource;
  }

  // set symbol color
  public void setSymbolColor(Color color)
  {
    // Writes the same color panel as setTTFColor.
    fillColorPanel.getColorPanel().setColor(color);
  }

  // get symbol color
  public Color getSymbolColor()
  {
    return fillColorPanel.getColorPanel().getColor();
  }

  // set the style manager
  public void setStyleMgr(StyleManager styleMgr)
  {
    this.styleMgr = styleMgr;
  }

  // get the style manager
  public StyleManager getStyleMgr()
  {
    return styleMgr;
  }

  // set glyph code
  public void setGlyphCode(int glyphCode)
  {
    // Only stores the code. The preview changes only when refreshSymbol is next called.
    this.glyphCode = glyphCode;
  }

  // get the selected glyph code
  public int getGlyphCode()
  {
    return glyphCode;
  }

  private void colorPanel_propertyChanged(MouseEvent e)
  {
    refreshSymbol();
  }

  @Override
  public boolean isModified()
  {
    // Reports true when either the font or glyph was changed here, or the color panel reports an
    // edit of its own.
    return modified || fillColorPanel.isModified();
  }

  @Override
  public void setModified(boolean value)
  {
    modified = value;
    // Resets both flags together so they stay in step with isModified.
    fillColorPanel.setModified(value);
  }

  @Override
  public void addChangeListener(ChangeListener listener)
  {
    // A null listener is ignored. Any other is registered on the color panel and on this panel, so
    // it hears about color edits as well as font and glyph edits.
    if (listener == null)
      return;
    fillColorPanel.addChangeListener(listener);
    super.addChangeListener(listener);
  }

  @Override
  public void removeChangeListeners()
  {
    fillColorPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

}
