/*
 * Shows the option panel for an area's fill pattern, with an image choice and a gradient choice
 * that is shown but disabled. A single AreaPatternParameterPanel is registered with the
 * OptionPanel base and returned whatever radio is selected. Unlike the border option panel, it has
 * no active-state handling or modified marking of its own. The image radio's handler only forwards
 * to mouseClicked(null), the same listener registered in the constructor.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class AreaPatternOptionPanel extends OptionPanel
{
    private JLabel jLabel1 = new JLabel();
    private JRadioButton imgRadioButton = new JRadioButton();
    private JRadioButton gradRadioButton = new JRadioButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private AreaPatternParameterPanel paramPanel = new AreaPatternParameterPanel();

    public AreaPatternOptionPanel(String name)
    {
        super(name);
        // This panel is its own mouse listener, and the radio handler also calls mouseClicked with
        // a null event.
        super.addMouseListener(this);
        addParameterPanel(paramPanel);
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
        setSize(new Dimension(115, 81));
        setMaximumSize(new Dimension(180, 110));
        
        jLabel1.setText(MessagesBundle.getMessage("Label_fill_pattern"));
        imgRadioButton.setText(MessagesBundle.getMessage("Image"));
        // Image is selected by default, and with gradient disabled it is the only choice the user
        // can make.
        imgRadioButton.setSelected(true);
        imgRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                imgRadioButton_actionPerformed(e);
            }
        });
        
        gradRadioButton.setText(MessagesBundle.getMessage("Label_gradient"));
        gradRadioButton.setEnabled(false);
        gradRadioButton.setBounds(new Rectangle(35, 72, 80, 20));
        // Uses the same grid as the border option panel: the label in row 0 and the radios in rows
        // 1 and 2, indented 29 pixels.
        add(gradRadioButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                    new Insets(5, 29, 5, 0), 0, 0));
        add(imgRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                   new Insets(0, 29, 0, 0), 0, 0));
        add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(5, 10, 5, 0), 0, 0));
        buttonGroup.add(imgRadioButton);
        buttonGroup.add(gradRadioButton);
    }

    /**
     * Returns the one parameter panel regardless of which radio is selected.
     */
    public JPanel getParameterPanel()
    {
        return paramPanel;
    }

    public AreaPatternParameterPanel getAreaPatternParameterPanel()
    {
        return paramPanel;
    }

    private void imgRadioButton_actionPerformed(ActionEvent e)
    {
        // Only forwards the click; no modified flag is set and no change event fires here.
        this.mouseClicked(null);
    }    
    
}
