/*
 * Builds a node-styling form with a marker style button, a marker size field and a checkbox-titled
 * label style button, where each button's own text is the chosen style name. Clicking a style
 * button opens the shared style picker through StylePickerUtil, which writes the pick back onto
 * that button, and node values are read from and written to these controls directly. A single
 * modified flag is raised by typing in the size field, toggling the label checkbox or picking a
 * different style. Each raise also calls mouseMoved(null) on every mouse motion listener of this
 * panel as a change signal. setShowLabel and enableItems run the checkbox handler but restore the
 * flag afterwards, and the other setters never touch it.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class NetworkNodePanel extends JPanel
{
    private boolean modified = false;
    private JLabel jLabel10 = new JLabel();
    private JLabel styleLabel = new JLabel();
    private JLabel mksizeLabel = new JLabel();
    private JTextField mksizeTxt = new JTextField();
    private JCheckBox labelCheckBox = new JCheckBox();
    private JButton nodestyButton = new JButton();
    private JButton nodelabelButton = new JButton();
    
    private StyleManager styManager = null;
    private String userName = null;
    
    private TitledPane stylePanel = new TitledPane();
    private TitledPane labelPanel = new TitledPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    public NetworkNodePanel(StyleManager stymgr, String user)
    {
        super();
        styManager = stymgr;
        userName = user;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(287, 188));
        styleLabel.setText(MessagesBundle.getMessage("Label_style"));
        styleLabel.setBounds(new Rectangle(50, 28, 40, 15));
        // Default style name shown before any is picked; the button text itself is the value
        // getNodeStyle returns.
        nodestyButton.setText("M.CIRCLE");
        nodestyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        nodestyButton.setBounds(new Rectangle(115, 25, 120, 20));
        nodestyButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                nodestyButton_actionPerformed(e);
            }
        });
        mksizeLabel.setText(MessagesBundle.getMessage("Label_size_marker"));
        // Default marker size, the same value that getMarkerSize and setMarkerSize fall back to.
        mksizeTxt.setText("5");
        labelCheckBox.setText(MessagesBundle.getMessage("Label_show_label"));
        labelCheckBox.setBounds(new Rectangle(50, 85, 100, 20));
        labelCheckBox.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                labelCheckBox_actionPerformed(e);
            }
        });
        nodelabelButton.setText("T.PARK NAME");
        nodelabelButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        nodelabelButton.setBounds(new Rectangle(115, 110, 120, 20));
        nodelabelButton.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                nodelabelButton_actionPerformed(e);
            }
        });
        stylePanel.setBorder(BorderFactory.createTitledBorder(""));
        stylePanel.setContent(nodestyButton);
        stylePanel.setTitle(styleLabel);
        labelPanel.setBorder(BorderFactory.createTitledBorder(""));
        labelPanel.setContent(nodelabelButton);
        labelPanel.setTitle(labelCheckBox);
        labelPanel.setLayout(gridBagLayout2);

        // Grid: row 0 holds the style section across three columns, row 1 the size caption and
        // field, and row 2 the label section; both sections get extra space through weight 1.0 in
        // x and y.
        this.add(labelPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(15, 10, 10, 10), 133, 8));
        this.add(stylePanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 0, 10), 152, 12));
        this.add(mksizeTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 10, 0, 10), 33, 1));
        this.add(mksizeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 10, 0, 0), 1, 6));
        // Any typed character marks the panel modified, even one that is not a digit or leaves the
        // text unchanged; text set through setMarkerSize does not fire this.
        mksizeTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) { }
            public void keyReleased(KeyEvent e) { }
            public void keyTyped(KeyEvent e) {
                modified = true;
                checkMouseMotionListeners();
             }
        });
        // Syncs the label button's enabled state with the checkbox, which starts unchecked, so the
        // button starts disabled. The handler also raises modified, hence the reset below.
        labelCheckBox_actionPerformed(null);
        
        modified = false;
    }
    public TitledPane getStylePanel() { return stylePanel; }
    
    public TitledPane getLabelPanel() { return labelPanel;}
    
    public String getNodeStyle()
    {
        return nodestyButton.getText();
    }
    public void setNodeStyle(String style)
    {
        nodestyButton.setText(style);
    }
    public String getLabelStyle()
    {
        return nodelabelButton.getText();
    }
    public void setLabelStyle(String style)
    {
        nodelabelButton.setText(style);
    }
    public String getMarkerSize()
    {
        try
        {
            // The text is returned only if it parses as an int. For example, "12" or "-3" come
            // back as typed, while "1.5", "" or " 7" all give "5".
            Integer.parseInt(mksizeTxt.getText());
            return mksizeTxt.getText();
        }
        catch (Exception e)
        {
            return "5";
        }
    }
    public void setMarkerSize(String size)
    {
        try
        {
            // Uses the same test as getMarkerSize, so a null or non-integer size stores "5"
            // instead; the modified flag is left unchanged.
            Integer.parseInt(size);
            mksizeTxt.setText(size);
        }
        catch (Exception e)
        {
            mksizeTxt.setText("5");
        }
    }
    public boolean getShowLabel()
    {
        return labelCheckBox.isSelected();
    }
    public void setShowLabel(boolean status)
    {
        boolean oldvalue = modified;
        // setSelected fires no action event, so the handler is called by hand to enable or disable
        // the label button. It still notifies the mouse motion listeners even though the flag is
        // restored afterwards.
        labelCheckBox.setSelected(status);
        labelCheckBox_actionPerformed(null);
        modified = oldvalue;
    }
    
    public void disableItems()
    {
        nodestyButton.setEnabled(false);
        mksizeTxt.setEnabled(false);
        labelCheckBox.setEnabled(false);
        nodelabelButton.setEnabled(false);
    }
    public void enableItems()
    {
        boolean oldvalue = modified;
        
        nodestyButton.setEnabled(true);
        mksizeTxt.setEnabled(true);
        labelCheckBox.setEnabled(true);
        // The label button is not enabled directly; the handler enables it only when the checkbox
        // is selected.
        labelCheckBox_actionPerformed(null);
        
        modified = oldvalue;
    }

    private void labelCheckBox_actionPerformed(ActionEvent e)
    {
        if(labelCheckBox.isSelected())
        {
            nodelabelButton.setEnabled(true);
        }
        else
        { 
            nodelabelButton.setEnabled(false);
        }
        // Runs on every call, so even a programmatic call marks the panel modified; callers that
        // must not count as edits save and restore the flag.
        modified = true;
        checkMouseMotionListeners();
    }
    private void nodestyButton_actionPerformed(ActionEvent e)
    {
        String oldvalue = nodestyButton.getText();
        
        String []styleFilter = {"Marker"};
        // The picker is given the button itself and only Marker styles; the new name is read back
        // from the button text.
        StylePickerUtil.callStylePicker(nodestyButton, styManager, 
        		userName, styleFilter);
        
        // The comparison ignores case, so replacing "M.CIRCLE" with "m.circle" is not counted as
        // an edit.
        if(! oldvalue.equalsIgnoreCase(nodestyButton.getText()))
        {
        	modified = true;
        	checkMouseMotionListeners();
        }
    }
    private void nodelabelButton_actionPerformed(ActionEvent e)
    {
        String oldvalue = nodelabelButton.getText();
        
        // Same flow as the node style button, limited to Text styles.
        String []styleFilter = {"Text"};
        StylePickerUtil.callStylePicker(nodelabelButton, styManager, 
        		userName, styleFilter);
        
        if(! oldvalue.equalsIgnoreCase(nodelabelButton.getText()))
        {
        	modified = true;
        	checkMouseMotionListeners();
        }
    }
    public boolean isModified()
    {
        return modified;
    }
    public void setModified(boolean value)
    {
        modified = value;
    }
    /**
     * Acts as a change signal: every registered mouse motion listener gets mouseMoved with a null
     * event, so those listeners must accept null.
     */
    private void checkMouseMotionListeners()
    {
        MouseMotionListener []mmotion = this.getMouseMotionListeners();
        // AWT returns an empty array when no listeners are registered, so the loop then does
        // nothing.
        if(mmotion != null)
        {
            for(int i = 0; i < mmotion.length; i++)
                mmotion[i].mouseMoved(null);
        }
    }
}
