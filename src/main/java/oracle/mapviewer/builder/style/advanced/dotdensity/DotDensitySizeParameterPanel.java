/*
 * Panel for dot width, height and unit, wrapping a Size2DPanel in which X is the width and Y the
 * height; values pass through as float. It counts as modified when its own flag or the inner
 * panel's flag is set, and change listeners are passed on to the inner panel.
 */
package oracle.mapviewer.builder.style.advanced.dotdensity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class DotDensitySizeParameterPanel extends ParameterPanel {
    /**
     * Own modified flag; in this class only setModified changes it.
     */
    private boolean modified = false;
    
    private Size2DPanel sizePanel = new Size2DPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JLabel label_FillerX = new JLabel();

    public DotDensitySizeParameterPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Define_dot_size")));
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(144, 93));
        this.setMaximumSize(new Dimension(350, 350));
        sizePanel.setLabels(MessagesBundle.getMessage("Label_dot_width"), MessagesBundle.getMessage("Label_dot_height"));
        this.add(sizePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The filler in column 1 has horizontal weight 1 and absorbs extra width, keeping the size
        // panel at the left.
        this.add(label_FillerX, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The filler in row 2 has vertical weight 1 and absorbs extra height, keeping the size
        // panel at the top.
        this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    public boolean isModified() {
        if((!modified) &&
           (!sizePanel.isModified())
          ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets both its own flag and the inner panel's flag, so isModified afterwards returns exactly
     * this value.
     */
    public void setModified(boolean value) {
        modified = value;
        sizePanel.setModified(value);
    }

    public void setDotWidth(float width) {
        sizePanel.setXValue(width);
    }
    
    public void setDotHeight(float height) {
        sizePanel.setYValue(height);
    }
    
    public void setDotUnit(String unit) {
        sizePanel.setUnit(unit);
    }

    /**
     * Narrows the inner panel's X value to float, so a width with more precision than a float
     * holds is rounded.
     */
    public float getDotWidth() {
        return (float)(sizePanel.getXValue());
    }
    
    public float getDotHeight() {
        return (float)(sizePanel.getYValue());
    }
    
    public String getDotUnit() {
        return sizePanel.getUnit();
    }
    
    /**
     * A null listener is ignored; otherwise it is registered on both the inner size panel and this
     * panel.
     */
    public void addChangeListener(ChangeListener c) {
        if(c == null) return; 
        
        sizePanel.addChangeListener(c);
        
        super.addChangeListener(c);
    }
    
    public void removeChangeListeners() {
        sizePanel.removeChangeListeners();
    
        super.removeChangeListeners();
    }
}
