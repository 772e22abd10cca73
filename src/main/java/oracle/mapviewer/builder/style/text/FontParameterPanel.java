/*
 * Edits the font part of a text style. It has a read-only name field filled from the font dialog,
 * bold and italic boxes, two SizePanels for size and minimum size, and a letter-spacing field.
 * Edits to the name, the boxes and the spacing set this panel's own modified flag and fire a state
 * change. Size edits fire a state change but are tracked by the SizePanels' own flags, which
 * isModified and setModified combine with this panel's flag. The embeddedTTF flag records whether
 * the name is a stored TrueType font, and getStyleFont uses it with the style cache to build the
 * returned Font.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.StyleCache;

/**
 * The font tab of a text style: font name (a Java, system or stored TrueType font picked in the
 * font dialog), bold and italic, size with its unit, minimum size and letter spacing.
 */
public class FontParameterPanel extends ParameterPanel {
  private boolean modified = false;
  /**
   * True when the name in fontTxt is a stored TrueType font, either picked in the dialog or set by
   * setEmbeddedTTF. It decides how the dialog preselects the name and whether getStyleFont looks
   * in the style cache.
   */
  private boolean embeddedTTF = false;
  /**
   * Names handed to the font dialog's TrueType list; this stays null until setAvailableTTFs is
   * called.
   */
  private String[] ttfNames = null;
  /**
   * Source of embedded TrueType fonts for getStyleFont; while it is null, getStyleFont always
   * builds a Font by name.
   */
  private StyleCache styleCache = null;
  private JLabel jLabel1 = new JLabel();
  private JTextField fontTxt = new JTextField();
  private JButton selectButton = new JButton();
  private JCheckBox boldBox = new JCheckBox();
  private JCheckBox italicBox = new JCheckBox();
  private SizePanel sizePanel = new SizePanel();
  private SizePanel minSizePanel = new SizePanel();
  private JLabel jLabel2 = new JLabel();
  private JTextField spacingTxt = new JTextField();
  private JLabel jLabelFiller = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public FontParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(275, 200));
    jLabel1.setText(MessagesBundle.getMessage("Font"));
    fontTxt.setText("Serif");
    // The name changes only through the select dialog, setStyleFontText or setStyleFont, so typing
    // never has to mark it modified.
    fontTxt.setEditable(false);
    selectButton.setText(MessagesBundle.getMessage("Button_select"));
    selectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectButton_actionPerformed(e);
      }
    });
    boldBox.setText("B");
    boldBox.setFont(boldBox.getFont().deriveFont(Font.BOLD));
    italicBox.setText("I");
    italicBox.setFont(italicBox.getFont().deriveFont(Font.ITALIC));
    // Shared by both style boxes: each toggle sets the panel's modified flag and notifies
    // listeners.
    ActionListener edited = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changed();
      }
    };
    boldBox.addActionListener(edited);
    italicBox.addActionListener(edited);
    minSizePanel.setSizeLabel(MessagesBundle.getMessage("Label_min_size"));
    minSizePanel.setUnitVisible(false);
    minSizePanel.setSizeValue(0);
    jLabel2.setText(MessagesBundle.getMessage("Label_letter_spacing"));
    spacingTxt.setToolTipText(MessagesBundle.getMessage("Textfield_letterspacing_tooltip"));
    spacingTxt.setText("0");
    spacingTxt.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        changed();
      }
    });
    // Only notifies listeners; the size panels keep their own modified flags, which isModified
    // reads.
    ChangeListener sizeEdited = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        fireStateChanged();
      }
    };
    sizePanel.addChangeListener(sizeEdited);
    minSizePanel.addChangeListener(sizeEdited);

    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(fontTxt, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(selectButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    this.add(boldBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(italicBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(sizePanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(minSizePanel, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(spacingTxt, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 40, 0));
    this.add(jLabelFiller, new GridBagConstraints(0, 5, 4, 1, 0.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // filling the size panels' unit lists counts as an edit there; a new panel starts unmodified
    setModified(false);
  }

  /**
   * Common path for the edits this panel tracks itself: the name, bold, italic and spacing.
   */
  private void changed() {
    modified = true;
    fireStateChanged();
  }

  /**
   * Opens the font dialog on the current font; the stored TrueType fonts are offered as well.
   */
  private void selectButton_actionPerformed(ActionEvent e) {
    FontDialog dlg = new FontDialog(GlobalContext.getMainApplication(),
                                    MessagesBundle.getMessage("Font_selection"), true);
    dlg.populateTTFontNames(ttfNames);
    String name = fontTxt.getText();
    // The stored flag is checked first: a TrueType name is selected in that list without trying
    // the Java or system lists. A name found in none of the three lists leaves the dialog's own
    // default selection.
    if (embeddedTTF) {
      dlg.setTTFontSelected(name);
    } else if (dlg.isJavaFont(name)) {
      dlg.setJavaFontSelected(name);
    } else if (dlg.isSystemFont(name)) {
      dlg.setSystemFontSelected(name);
    }
    dlg.setVisible(true);
    // Only OK together with a chosen font changes anything; cancelling keeps both the name and the
    // TrueType flag as they were.
    if (dlg.isOk() && dlg.getSelectedFont() != null) {
      fontTxt.setText(dlg.getSelectedFont());
      // The flag is taken from the dialog so that a later getStyleFont knows whether to look the
      // name up in the style cache.
      embeddedTTF = dlg.ttfFontSelected();
      changed();
    }
  }

  @Override
  public boolean isModified() {
    // A size change in either SizePanel makes the whole panel count as modified, even if nothing
    // else was touched.
    return modified || sizePanel.isModified() || minSizePanel.isModified();
  }

  @Override
  public void setModified(boolean value) {
    modified = value;
    sizePanel.setModified(value);
    minSizePanel.setModified(value);
  }

  /**
   * Shows the font's name, bold and italic, and its size; a null font is ignored.
   */
  public void setStyleFont(Font font) {
    if (font == null) {
      return;
    }
    // The family name is shown rather than the font's full name, and the style bits go to the two
    // boxes.
    fontTxt.setText(font.getFamily());
    boldBox.setSelected(font.isBold());
    italicBox.setSelected(font.isItalic());
    // Goes through setStyleFontSize, so loading a size keeps sizePanel's modified flag as it was.
    setStyleFontSize(font.getSize2D());
  }

  /**
   * The chosen font at the chosen size; an embedded TrueType font is taken from the style cache
   * when it holds it.
   */
  public Font getStyleFont() {
    // The style is rebuilt from the boxes on every call. For example, bold and italic both checked
    // give Font.BOLD | Font.ITALIC, which is 3.
    int style = Font.PLAIN;
    if (boldBox.isSelected()) {
      style |= Font.BOLD;
    }
    if (italicBox.isSelected()) {
      style |= Font.ITALIC;
    }
    float size = getStyleFontSize();
    // The cache is tried only for a stored TrueType name, and its font is derived with the float
    // size unchanged. If the cache is missing, or lacks the font or its Font, the code falls
    // through to a font made by name.
    if (embeddedTTF && styleCache != null) {
      TruetypeFont ttf = styleCache.getFont(fontTxt.getText());
      if (ttf != null && ttf.getFont() != null) {
        return ttf.getFont().deriveFont(style, size);
      }
    }
    // The Font constructor takes an int size, so the float size is rounded: 10.5 becomes 11 and
    // 10.4 becomes 10.
    return new Font(fontTxt.getText(), style, Math.round(size));
  }

  public String getStyleFontText() {
    return fontTxt.getText();
  }

  public void setStyleFontText(String font) {
    fontTxt.setText(font == null ? "" : font);
  }

  public void setStyleFontSize(float f) {
    // The flag is saved before setSizeValue and restored after it, so loading a size leaves
    // sizePanel's modified state as it was.
    boolean old = sizePanel.isModified();
    sizePanel.setSizeValue(f);
    sizePanel.setModified(old);
  }

  public float getStyleFontSize() {
    return (float) sizePanel.getSizeValue();
  }

  public void setStyleMinFontSize(float f) {
    minSizePanel.setSizeValue(f);
  }

  public float getStyleMinFontSize() {
    return (float) minSizePanel.getSizeValue();
  }

  public void setStyleFontSizeUnit(String unit) {
    sizePanel.setUnit(unit);
  }

  public String getStyleFontSizeUnit() {
    return sizePanel.getUnit();
  }

  public void setStyleCache(StyleCache sc) {
    styleCache = sc;
  }

  public void setLetterSpacing(float spacing) {
    // Formats with the default locale's NumberFormat, the same one getLetterSpacing parses with,
    // so a value set here reads back. For example, 1.5 shows as 1,5 in a locale with a decimal
    // comma.
    spacingTxt.setText(NumberFormat.getInstance().format(spacing));
  }

  /**
   * An empty or unreadable field gives 0.
   */
  public float getLetterSpacing() {
    try {
      // parse reads the leading number and ignores trailing text, so "2.5pt" gives 2.5 in a locale
      // using a decimal point. Trimming first lets surrounding spaces pass.
      return NumberFormat.getInstance().parse(spacingTxt.getText().trim()).floatValue();
    } catch (Exception e) {
      return 0f;
    }
  }

  public boolean isEmbeddedTTF() {
    return embeddedTTF;
  }

  public void setEmbeddedTTF(boolean value) {
    // Sets only the flag and leaves the name in the field as it is, so callers set both to keep
    // them matching.
    embeddedTTF = value;
  }

  /**
   * The stored TrueType font names the font dialog offers.
   */
  public void setAvailableTTFs(String[] ttfs) {
    // The array is read each time the dialog opens, so a later call takes effect at the next
    // select.
    ttfNames = ttfs;
  }

  public void enableLetterSpacing() {
    jLabel2.setEnabled(true);
    spacingTxt.setEnabled(true);
  }

  /**
   * Only the label and the field are disabled; a value already in the field is still returned by
   * getLetterSpacing.
   */
  public void disableLetterSpacing() {
    jLabel2.setEnabled(false);
    spacingTxt.setEnabled(false);
  }
}
