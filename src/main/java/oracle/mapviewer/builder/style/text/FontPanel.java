package oracle.mapviewer.builder.style.text;

import java.awt.Font;

/**
 * Font name, size, bold and italic panel (PanelFont), with the bold and italic choices also set
 * and read one at a time.
 */
public class FontPanel extends PanelFont {

  public FontPanel() {
    super();
  }

  public boolean isBoldSelected() {
    return getStyleFont().isBold();
  }

  /**
   * Loading a choice does not count as a user edit.
   */
  public void setBoldSelected(boolean value) {
    setFontStyle(Font.BOLD, value);
  }

  public boolean isItalicSelected() {
    return getStyleFont().isItalic();
  }

  public void setItalicSelected(boolean value) {
    setFontStyle(Font.ITALIC, value);
  }

  private void setFontStyle(int flag, boolean value) {
    Font f = getStyleFont();
    int style = value ? (f.getStyle() | flag) : (f.getStyle() & ~flag);
    // the typed name is kept as is, even when no such font is installed
    String name = getStyleFontName();
    setStyleFont(f.deriveFont(style));
    setStyleFontName(name);
  }
}
