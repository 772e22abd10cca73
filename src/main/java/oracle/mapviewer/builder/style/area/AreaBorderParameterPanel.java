/*
 * Provides a parameter panel for a border drawn with a named line style. It wraps a StyleNamePanel
 * that starts on a preset name and is limited to a "Line" filter. Its modified flag is passed
 * through to that inner panel. Change listeners are registered both on the inner panel and on this
 * panel, so edits in either reach them.
 */
package oracle.mapviewer.builder.style.area;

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

public class AreaBorderParameterPanel extends ParameterPanel
{
    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private JLabel label_Filler = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public AreaBorderParameterPanel()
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

        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_line_style")));
        this.setSize(new Dimension(277, 73));
        this.setMaximumSize(new Dimension(350, 350));
        // An empty label with vertical weight 1.0 in row 1 takes up the extra height, so the
        // style-name row stays at the top.
        add(label_Filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 9, 0, 0), 28, 1));
        add(stylenamePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                   new Insets(10, 10, 0, 6), 0, 0));

        // initialize stylename panel
        stylenamePanel.setStyleName("L.PH");
        // Restricts the styles offered by the name panel to the "Line" filter.
        String[] filters = { "Line" };
        stylenamePanel.setStyleFilters(filters);
     }
    
    /**
     * Reports and sets the modified state of the style-name panel, not any flag kept by the base
     * class.
     */
    public boolean isModified()
    {
        return stylenamePanel.isModified();
    }
    
    public void setModified(boolean value)
    {
        stylenamePanel.setModified(value);
    }
    
    public StyleNamePanel getStyleNamePanel()
    {
        return stylenamePanel;
    }
    
    /**
     * A null listener is ignored. A non-null one goes to both the name panel and the base, which
     * is why removeChangeListeners clears both.
     */
    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
        {
            stylenamePanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners()
    {
        stylenamePanel.removeChangeListeners();
        super.removeChangeListeners();
    }

}
