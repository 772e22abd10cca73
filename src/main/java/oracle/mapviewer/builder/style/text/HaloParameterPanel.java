/*
 * Edits halo width and color inside a titled, grid-laid-out panel: a SizePanel for the width and
 * its unit sits in the top row and a ColorPanel fills the rows below. Width and unit are read and
 * written through the SizePanel, while the ColorPanel is handed directly to callers. Change
 * listeners and the modified flag are fanned out to both child panels, so an edit in either one
 * reaches the same listeners and counts as a modification.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;

public class HaloParameterPanel extends ParameterPanel
{
    /**
     * Empty label whose 100-pixel horizontal padding reserves width in columns 2 and 3 of row 2.
     */
    private JLabel jLabel_filler = new JLabel();    
    private boolean modified=false;
    private SizePanel haloWidth = new SizePanel();
    private ColorPanel colorPanel = new ColorPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Empty label in the last row with vertical weight 1.0, so it takes any extra height and keeps
     * the other controls at the top.
     */
    private JLabel label_Filler = new JLabel();

    public HaloParameterPanel()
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
        this.setSize(new Dimension(230, 115));
        this.setPreferredSize(new Dimension(230, 115));

        this.setBorder(BorderFactory.
                       createTitledBorder(MessagesBundle.getMessage("Label_halo_size")));
        jLabel_filler.setPreferredSize(new Dimension(0,0));
        haloWidth.setSizeLabel(MessagesBundle.getMessage("Label_width"));
        // Spans four columns and rows 1 to 2 and fills its cells, with horizontal weight 1.0 so it
        // stretches with the panel width.
        this.add(colorPanel,
                 new GridBagConstraints(0, 1, 4, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 0, 0, 10), 0, 0));
        this.add(haloWidth,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                        0, 0));
        this.add(jLabel_filler,
                         new GridBagConstraints(2, 2, 2, 0, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 0, 0, 0), 100,
                                                5));
        this.add(label_Filler,
                     new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 0), 0, 0));
    }

    public ColorPanel getColorPanel()
    {
        return colorPanel;
    }

    /**
     * True when this panel's own flag or either child reports a change; the flag itself is only
     * set through setModified.
     */
    public boolean isModified()
    {
        if(modified || colorPanel.isModified() || haloWidth.isModified())return true;
        return(modified);
    }

    public void setModified(boolean value)
    {
        modified = value;
        colorPanel.setModified(value);
        haloWidth.setModified(value);
    }
    /**
     * Registered on both children and on the parent class, so width and color edits notify the
     * listener directly from the child that changed.
     */
    public void addChangeListener(ChangeListener c)
    {
        if(c!=null)
        {
            colorPanel.addChangeListener(c);
            haloWidth.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    public void removeChangeListeners()
    {
        colorPanel.removeChangeListeners();
        haloWidth.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * Casts the SizePanel's value to float; the unit is read separately through getHaloWidthUnit.
     */
    public float getHaloWidth()
    {
        return (float)haloWidth.getSizeValue();
    }

    public void setHaloWidth(float width)
    {
        haloWidth.setSizeValue(width);
    }

    public String getHaloWidthUnit()
    {
        return haloWidth.getUnit();
    }

    public void setHaloWidthUnit(String unit)
    {
        haloWidth.setUnit(unit);
    }

    /**
     * Replaces the whole border created in jbInit, which otherwise shows the localized halo-size
     * title.
     */
    public void setBorderTitle(String title)
    {
        this.setBorder(BorderFactory.
                       createTitledBorder(title));
    }
}
