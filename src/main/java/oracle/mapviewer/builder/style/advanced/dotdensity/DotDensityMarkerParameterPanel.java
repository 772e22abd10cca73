/*
 * Panel for choosing the marker style drawn for each dot, wrapping a StyleNamePanel whose filter
 * limits the choices to marker styles; its modified state and change listeners are all delegated
 * to that inner panel.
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
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class DotDensityMarkerParameterPanel extends ParameterPanel {

    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private JLabel label_Filler = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public DotDensityMarkerParameterPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Marker_style")));

        this.setSize(new Dimension(277, 73));
        this.setMaximumSize(new Dimension(350, 350));
        // The filler in row 1 has vertical weight 1 and takes the spare height, so the style name
        // panel stays at the top.
        this.add(label_Filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 28, 1));
        this.add(stylenamePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 6), 0, 0));
        stylenamePanel.setStyleName("");
        // Restricts the style list offered by the name panel to marker styles.
        String[] filters = {"Marker"};
        stylenamePanel.setStyleFilters(filters);
    }

    public boolean isModified() {
        return stylenamePanel.isModified();
    }

    public void setModified(boolean value) {
        stylenamePanel.setModified(value);
    }
    
    public StyleNamePanel getStyleNamePanel() {
        return stylenamePanel;
    }
    
    /**
     * A null listener is ignored; otherwise it is registered on both the inner style name panel
     * and this panel.
     */
    public void addChangeListener(ChangeListener c) {
        if(c == null) return;
        
        stylenamePanel.addChangeListener(c);
        
        super.addChangeListener(c);
    }
    
    public void removeChangeListeners() {
        stylenamePanel.removeChangeListeners();
        
        super.removeChangeListeners();
    }
}
