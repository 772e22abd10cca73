/*
 * Shows a Swing option panel where the user turns an area's border on or off and chooses between a
 * named line style and a simple stroke. Both parameter panels are registered with the OptionPanel
 * base, and getParameterPanel returns the one that matches the selected radio button. The
 * basicBorder flag keeps the last border kind accepted while the panel was active. While the panel
 * is inactive, a click on the checkbox or on either radio is reverted instead of being recorded.
 * Each handler ends by calling mouseClicked(null) on this panel, the same listener registered in
 * the constructor.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.StrokeParameterPanel;

public class AreaBorderOptionPanel extends OptionPanel
{
    private JCheckBox border = new JCheckBox();
    private JRadioButton styRadioButton = new JRadioButton();
    private JRadioButton lineRadioButton = new JRadioButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private AreaBorderParameterPanel borderstyPanel = new AreaBorderParameterPanel();
    private StrokeParameterPanel lineBorderPanel = new StrokeParameterPanel();
    /**
     * Holds the last border kind accepted while active: true for simple line, false for line
     * style. It is used to restore the radio selection when an inactive panel is clicked.
     */
    private boolean basicBorder = false;

    public AreaBorderOptionPanel(String name)
    {
        super(name);
        // This panel is its own mouse listener, and the action handlers below also call
        // mouseClicked directly with a null event.
        super.addMouseListener(this);
        // Both parameter panels are registered up front, and getParameterPanel picks between them
        // on each call.
        addParameterPanel(borderstyPanel);
        addParameterPanel(lineBorderPanel);
        
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
    {
        setLayout(gridBagLayout1);
        setSize(new Dimension(124, 87));
        setMaximumSize(new Dimension(180, 110));

        border.setText(MessagesBundle.getMessage("Label_border"));
        border.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    border_actionPerformed(e);
                }
            });
        
        styRadioButton.setText(MessagesBundle.getMessage("Label_line_style"));
        // Line style is the default border kind, which matches the initial false value of
        // basicBorder.
        styRadioButton.setSelected(true);
        styRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    styRadioButton_actionPerformed(e);
                }
            });
        
        lineRadioButton.setText(MessagesBundle.getMessage("Label_simple_line"));
        lineRadioButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    lineRadioButton_actionPerformed(e);
                }
            });
        
        // The checkbox sits in row 0 and the line-style and simple-line radios in rows 1 and 2.
        // The radios are indented 29 pixels against the checkbox's 10.
        add(lineRadioButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                    new Insets(5, 29, 5, 0), 0, 0));
        add(styRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                   new Insets(0, 29, 0, 0), 0, 0));
        add(border, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                           new Insets(5, 10, 5, 0), 0, 0));
        
        // The group allows only one of the two radios to be selected, so isStyledBorder and
        // isBasicBorder are never both true.
        buttonGroup.add(styRadioButton);
        buttonGroup.add(lineRadioButton);
    }
    
    /**
     * The choice is made from the radio state at call time: line style gives the style-name panel,
     * anything else gives the stroke panel.
     */
    public JPanel getParameterPanel()
    {
        if (styRadioButton.isSelected())
            return borderstyPanel;
        else
            return lineBorderPanel;
    }
    
    public AreaBorderParameterPanel getAreaBorderParameterPanel()
    {
        return borderstyPanel;
    }
    
    public StrokeParameterPanel getSimpleLinePanel()
    {
        return lineBorderPanel;
    }
       
    public void hasBorder(boolean value)
    {
        border.setSelected(value);
    }
    
    public boolean hasBorder()
    {
        return border.isSelected();
    }
    
    /**
     * setSelected does not fire the radio's action listener, so basicBorder is kept in step here
     * by hand.
     */
    public void setStyledBorder()
    {
        styRadioButton.setSelected(true);
        basicBorder = false;
    }

    public void setBasicBorder()
    {
        lineRadioButton.setSelected(true);
        basicBorder = true;
    }
    
    public boolean isStyledBorder()
    {
        return styRadioButton.isSelected();
    }

    public boolean isBasicBorder()
    {
        return lineRadioButton.isSelected();
    }
    
    /**
     * When active, a toggle marks the panel modified and notifies listeners. When inactive, the
     * checkbox is flipped back, which undoes the user's click.
     */
    private void border_actionPerformed(ActionEvent e)
    {
        if (isActive())
        {
            setModified(true);
            fireStateChanged();
        }
        else
        {
            border.setSelected(!border.isSelected());
        }
        this.mouseClicked(null);
    }

    /**
     * When inactive and the accepted kind was simple line, setBasicBorder reselects that radio and
     * undoes the click. If the accepted kind was already line style, nothing needs restoring.
     */
    private void styRadioButton_actionPerformed(ActionEvent e)
    {
        if (isActive())
        {
            setModified(true);
            fireStateChanged();
            basicBorder = false;
        }
        else
        {
            if (basicBorder)
                setBasicBorder();
        }
        this.mouseClicked(null);
    }

    /**
     * Mirrors the line-style handler: when inactive and the accepted kind was line style,
     * setStyledBorder puts that radio back.
     */
    private void lineRadioButton_actionPerformed(ActionEvent e)
    {
        if (isActive())
        {
            setModified(true);
            fireStateChanged();
            basicBorder = true;
        }
        else
        {
            if (!basicBorder)
                setStyledBorder();
        }
        this.mouseClicked(null);
    }

}
