/*
 * Lays out four text style editors (font, fill, stroke and other) as tabs along the bottom edge
 * under fixed English titles, and joins their modified flags and change listeners. The subpanels
 * are handed out by getters, so callers read and write style values on them directly rather than
 * through this class.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StrokePanel;

public class TextParameterPanel1 extends ParameterPanel {
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTabbedPane tabPane = new JTabbedPane();
    private FontPanel fontPanel = new FontPanel();
    private ColorPanel colorPanel = new ColorPanel();
    private StrokePanel strokePanel = new StrokePanel();
    private OtherTextAttrPanel otherPanel = new OtherTextAttrPanel();

    public TextParameterPanel1() {
        try {
            this.jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(this.gridBagLayout1);
        this.setSize(new Dimension(354, 203));
        this.setPreferredSize(new Dimension(275, 335));
        this.tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        this.tabPane.add("Font", this.fontPanel);
        this.tabPane.add("Fill", this.colorPanel);
        this.tabPane.add("Stroke", this.strokePanel);
        this.tabPane.add("Other", this.otherPanel);
        // Insets of 5 on each side leave a margin around the tab pane, which fills the single cell
        // and takes all extra space.
        this.add(this.tabPane, 
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * A null listener is ignored; otherwise c is added to the fill, stroke and other subpanels and
     * then to this panel.
     */
    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            this.colorPanel.addChangeListener(c);
            this.strokePanel.addChangeListener(c);
            this.otherPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners(){
        this.colorPanel.removeChangeListeners();
        this.strokePanel.removeChangeListeners();
        this.otherPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * True when any of the four subpanels, font included, reports a change.
     */
    public boolean isModified() {
        if (this.fontPanel.isModified()
            || this.colorPanel.isModified()
            || this.strokePanel.isModified()
            || this.otherPanel.isModified())
            return true;
        return false;
    }

    /**
     * Pushes the same flag to all four subpanels, so passing false resets them together.
     */
    public void setModified(boolean value) {
        this.fontPanel.setModified(value);
        this.colorPanel.setModified(value);
        this.strokePanel.setModified(value);
        this.otherPanel.setModified(value);
    }

    /**
     * Each getter returns the field itself, not a copy, so edits made through it act on the tab
     * shown in this panel.
     */
    public FontPanel getFontPanel() {
        return this.fontPanel;
    }

    public ColorPanel getColorPanel() {
        return this.colorPanel;
    }

    public StrokePanel getStrokePanel() {
        return this.strokePanel;
    }

    public OtherTextAttrPanel getOtherAttrPanel() {
        return this.otherPanel;
    }
}
