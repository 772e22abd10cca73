/*
 * Builds a titled panel for editing text style settings as four tabs (font, color, decoration and
 * offset), each held by its own subpanel, and forwards every getter and setter to the subpanel
 * that owns that value. The panel keeps no style values of its own. Modified state, change
 * listeners and enable switches are spread across the subpanels, and the panel reports itself
 * modified when any one of them is.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.StyleCache;

public class TextParameterPanel extends ParameterPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private FontParameterPanel fontPanel = new FontParameterPanel();
    private TextColorParameterPanel colorPanel = 
            new TextColorParameterPanel();
    private TextDecorationParameterPanel decorPanel = 
            new TextDecorationParameterPanel();
    private TextOffsetParameterPanel offsetPanel = 
            new TextOffsetParameterPanel();
    /**
     * Tabs are added in jbInit in the order font, color, decoration, offset, so tab index 3 is the
     * offset subpanel that enableOffsetPanel toggles.
     */
    private JTabbedPane tabPane = new JTabbedPane();

    public TextParameterPanel() {
        try {
            // Any exception while building the layout is printed and swallowed, so the constructor
            // always returns, possibly with only some tabs added.
            this.jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(this.gridBagLayout1);
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Text")));
        // setSize only sets the current bounds; the 275 by 335 preferred size set next is what a
        // parent layout manager asks for.
        this.setSize(new Dimension(388, 226));
        this.setPreferredSize(new Dimension(275, 335));
        this.tabPane.add(MessagesBundle.getMessage("Font"), this.fontPanel);
        this.tabPane.add(MessagesBundle.getMessage("Color"), this.colorPanel);
        this.tabPane.add(MessagesBundle.getMessage("Decoration"), this.decorPanel);
        this.tabPane.add(MessagesBundle.getMessage("Offset"), this.offsetPanel);
        // One cell with both weights at 1.0 and fill BOTH makes the tab pane take all of the
        // panel's space and resize with it.
        this.add(this.tabPane, 
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Returns the color chooser inside the color tab's fill section, the same one that
     * getFontColor and setFontColor read and write.
     */
    public ColorPanel getColorPanel()
    {
        return this.colorPanel.getFillColorPanel().getColorPanel();
    }

    public ColorPanel getBackgroundColorPanel()
    {
        return this.colorPanel.getBackgroundColorPanel().getColorPanel();
    }
    
    public void setBackgroundColorSelected(boolean selected)
    {
        this.colorPanel.setBackgroundColorSelected(selected);
    }
    
    public boolean isBackgroundColorSelected()
    {
        return this.colorPanel.isBackgroundColorSelected();
    }
    /**
     * True when at least one of the four subpanels reports a change; the || chain stops at the
     * first one that does.
     */
    public boolean isModified() {
        if (this.fontPanel.isModified() || this.colorPanel.isModified() ||
            this.decorPanel.isModified() || this.offsetPanel.isModified())
            return true;
        return false;
    }

    /**
     * Sets the same flag on all four subpanels. For example, passing false clears all four, so
     * isModified returns false until a subpanel marks itself again.
     */
    public void setModified(boolean value) {
        this.fontPanel.setModified(value);
        this.colorPanel.setModified(value);
        this.decorPanel.setModified(value);
        this.offsetPanel.setModified(value);
    }

    public void setStyleFont(Font font) {
        this.fontPanel.setStyleFont(font);
    }
    
    public void setStyleFontSize(float f) {
        this.fontPanel.setStyleFontSize(f);
    }

    public float getStyleFontSize() {
        return this.fontPanel.getStyleFontSize();
    }
    
    public void setStyleMinFontSize(float f) {
        this.fontPanel.setStyleMinFontSize(f);
    }

    public float getStyleMinFontSize() {
        return this.fontPanel.getStyleMinFontSize();
    }

    public void setStyleFontSizeUnit(String unit) {
        this.fontPanel.setStyleFontSizeUnit(unit);
    }
    
    public String getStyleFontSizeUnit() {
        return this.fontPanel.getStyleFontSizeUnit();
    }
    
    /**
     * The font color and the fill color are one value, since both go through the color tab's fill
     * ColorPanel.
     */
    public Color getFontColor() {
        return this.colorPanel.getFillColorPanel().getColorPanel().getColor();
    }

    public void setFontColor(Color c) {
        this.colorPanel.getFillColorPanel().getColorPanel().setColor(c);
    }

    public Color getFontBackgroundColor() {
        return this.colorPanel.getBackgroundColorPanel().getColorPanel().getColor();
    }

    public void setFontBackgroundColor(Color c) {
        this.colorPanel.getBackgroundColorPanel().getColorPanel().setColor(c);
    }

    /**
     * Only the font subpanel receives the StyleCache.
     */
    public void setStyleCache(StyleCache sc) {
        this.fontPanel.setStyleCache(sc);
    }

    public Font getStyleFont() {
        return this.fontPanel.getStyleFont();
    }
    
    public String getStyleFontText() {
        return this.fontPanel.getStyleFontText(); 
    }

    public void setStyleFontText(String font) {
        this.fontPanel.setStyleFontText(font);
    }
        
    public void setLetterSpacing(float spacing) {
        this.fontPanel.setLetterSpacing(spacing);
    }

    public float getLetterSpacing() {
        return this.fontPanel.getLetterSpacing();
    }

    public boolean isEmbeddedTTF() {
        return this.fontPanel.isEmbeddedTTF();
    }

    public void setEmbeddedTTF(boolean value) {
        this.fontPanel.setEmbeddedTTF(value);
    }

    public void setAvailableTTFs(String[] ttfs) {
        this.fontPanel.setAvailableTTFs(ttfs);
    }

    public void setOffsetX(float v) {
        this.offsetPanel.setOffsetX(v);
    }

    public float getOffsetX() {
        return this.offsetPanel.getOffsetX();
    }

    public void setOffsetY(float v) {
        this.offsetPanel.setOffsetY(v);
    }

    public float getOffsetY() {
        return this.offsetPanel.getOffsetY();
    }

    public String getOffsetUnit() {
        return this.offsetPanel.getOffsetUnit();
    }
    
    public void setOffsetUnit(String unit) {
        this.offsetPanel.setOffsetUnit(unit);
    }

    /**
     * A null listener is ignored. Otherwise c is registered with every tab's subpanel as well as
     * with this panel, so it is attached wherever a tab fires its own changes.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            this.fontPanel.addChangeListener(c);
            this.colorPanel.addChangeListener(c);
            this.decorPanel.addChangeListener(c);
            this.offsetPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Mirrors addChangeListener by clearing listeners on each subpanel and then on this panel.
     */
    public void removeChangeListeners() {
        this.fontPanel.removeChangeListeners();
        this.colorPanel.removeChangeListeners();
        this.decorPanel.removeChangeListeners();
        this.offsetPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    public String getTextDecoration() {
        return this.decorPanel.getTextDecoration();
    }
    
    public void setTextDecoration(String decoration) {
        this.decorPanel.setTextDecoration(decoration);
    }

    public void enableOffsets() {
        this.offsetPanel.enableOffsets();
    }

    public void disableOffsets() {
        this.offsetPanel.disableOffsets();
    }
    
    public void enableTextDecoration() {
        this.decorPanel.enableTextDecoration();
    }
    
    public void disableTextDecoration() {
        this.decorPanel.disableTextDecoration();
    }

    public void enableLetterSpacing() {
        this.fontPanel.enableLetterSpacing();
    }

    public void disableLetterSpacing() {
        this.fontPanel.disableLetterSpacing();
    }

    /**
     * Enables or disables the tab at index 3, the offset tab as added in jbInit, rather than
     * forwarding to the offset subpanel as enableOffsets does. Reordering the tabs in jbInit would
     * make this toggle a different tab.
     */
    public void enableOffsetPanel(boolean enable) {
        this.tabPane.setEnabledAt(3, enable);
    }

    public void enableBackgroundColor(boolean enable) {
        this.colorPanel.enableBackgroundColor(enable);
    }
}
