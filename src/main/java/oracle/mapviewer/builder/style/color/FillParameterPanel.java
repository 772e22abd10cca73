/*
 * Shows a color style's fill color in one ColorPanel inside a titled grid-bag panel. The modified
 * flag comes from that color panel, and each change listener is registered both on it and on the
 * superclass.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

public class FillParameterPanel extends ParameterPanel 
{
    private ColorPanel colorPanel = new ColorPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public FillParameterPanel() 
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

        // The default border title is the localized fill label; setBorderTitle can replace it.
        this.setBorder(BorderFactory.createTitledBorder(
                    MessagesBundle.getMessage("Label_fill")));
        this.setSize(new Dimension(278, 123));
        // One cell anchored top-left with no stretching; the insets are 10 on top, left and right
        // and 2 on the bottom.
        this.add(colorPanel,  
                new GridBagConstraints
                        (0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                         new Insets(10, 10,  2, 10), 0, 0));
    }

    /**
     * A null title keeps the current border.
     */
    public void setBorderTitle(String title) 
    {
        if (title == null) 
            return;
        else  
            this.setBorder(BorderFactory.createTitledBorder(title));
    }

    public ColorPanel getColorPanel() 
    {
        return colorPanel;
    }

    public boolean isModified() 
    {
        return colorPanel.isModified();
    }

    public void setModified(boolean value) 
    {
        colorPanel.setModified(value);
    }

    /**
     * Ignores null styles and styles that are not color styles. The fill color is passed on even
     * when it is null.
     */
    public void setStyle(Style style) 
    {
        if (style == null)
            return;
        if (!(style instanceof StyleColor))
            return;
        colorPanel.setColor(((StyleColor)style).getFillColor());
    }

    /**
     * A null listener is ignored; otherwise it hears color panel changes as well as the panel's
     * own changes.
     */
    public void addChangeListener(ChangeListener c) 
    {
        if (c == null) 
            return;
        colorPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    public void removeChangeListeners() 
    {
        colorPanel.removeChangeListeners();
        super.removeChangeListeners();
    }


}
