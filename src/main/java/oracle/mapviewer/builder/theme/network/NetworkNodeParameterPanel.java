/*
 * Builds the network-node section of a theme editor: a marker style picker, a marker
 * size-with-unit editor, and a checkbox-titled section holding a text style picker for labels. The
 * constructor keeps the style manager and user name, and jbInit passes both to the two style name
 * panels and limits them to Marker and Text styles. The getters and setters read and write the
 * child controls directly. Modification state and change listeners fan out to the four children,
 * and isModified is true if any of them or this panel's own flag is set.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.CheckBoxTitledPanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.SizeDefinition;

public class NetworkNodeParameterPanel extends ParameterPanel

{
	private boolean modified = false;
    private StyleManager styManager = null;
    private String userName = null;

    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private SizePanel   mksize = new SizePanel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Checkbox-titled section holding labelPanel; its checkbox is what getShowLabel reports.
     */
    private CheckBoxTitledPanel showPanel = new CheckBoxTitledPanel(null);
    private StyleNamePanel labelPanel = new StyleNamePanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();

    public NetworkNodeParameterPanel(StyleManager stymgr, String user)
    {
        super();
        styManager = stymgr;
        userName = user;
        // Any exception from jbInit is printed and swallowed, so the panel is still returned even
        // if setup stopped part way.
        try  {
            jbInit();
        } catch(Exception e)  {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(287, 173));
        this.setPreferredSize(new Dimension(290, 205));
        this.setMaximumSize(new Dimension(320, 350));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Network_nodes")));
        showPanel.setContent(labelPanel);
        
        mksize.setSizeLabel(MessagesBundle.getMessage("Label_size_marker"));
        // Default marker size value of 8.0; no unit is set here, so the unit is whatever SizePanel
        // starts with.
        mksize.setSizeValue(8.0);
        jLabel2.setText(MessagesBundle.getMessage("Label_label"));
        // Grid: row 0 holds the node style picker across four columns and row 1 the size editor
        // across two. Rows 2-3 hold the label caption in column 0 and its section in columns 1-3.
        // Row 4 is a filler whose vertical weight of 1.0 takes any extra height, so the controls
        // stay at the top.
        this.add(showPanel, new GridBagConstraints(1, 2, 3, 2, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(15, 6, 13, 10), 0, 10));
        this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 40, 0, 0), 6, 6));
        this.add(mksize, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 6, 0, 20), 25, 0));
        this.add(stylenamePanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 40, 0, 11), 0, 0));
        this.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // Both pickers get the same style manager and user name as this panel.
        stylenamePanel.setStyleManager(styManager);
        labelPanel.setStyleManager(styManager);
        stylenamePanel.setUserName(userName);
        labelPanel.setUserName(userName);

        // Filters limit the node picker to Marker styles and the label picker to Text styles.
        String []styleFilter = {"Marker"};
        stylenamePanel.setStyleFilters(styleFilter);
        String []labelFilter = {"Text"};
        labelPanel.setStyleFilters(labelFilter);
    }

    //---------------- API ------------------
    
    public String getNodeStyle()
    {
        return stylenamePanel.getStyleName();
    }
    public void setNodeStyle(String style)
    {
        stylenamePanel.setStyleName(style);        
    }
    public String getLabelStyle()
    {
        return labelPanel.getStyleName();
    }
    public void setLabelStyle(String style)
    {
        labelPanel.setStyleName(style);
    }
    public double getMarkerSize()
    {
    	// Returns only the number; the unit is read separately by getMarkerUnit, or together with
    	// the value by getMarkerSizeWithUnit.
    	return mksize.getSizeValue();
    }
    public void setMarkerSize(SizeDefinition size)
    {
    	// A null size leaves the editor unchanged; otherwise the value and then the unit are
    	// copied in.
    	if(size==null)
    		return;
        mksize.setSizeValue(size.getValue());
        mksize.setUnit(size.getUnit());
    }
    public String getMarkerUnit()
    {
    	return mksize.getUnit();
    }
    public SizeDefinition getMarkerSizeWithUnit()
    {
    	// Builds a new SizeDefinition from the editor's current value and unit on each call.
    	return new SizeDefinition(mksize.getSizeValue(), mksize.getUnit());
    }
    
    public boolean getShowLabel()
    {
        return showPanel.isSelected();
    }
    public void setShowLabel(boolean status)
    {
        // Saves and restores this panel's own flag around the checkbox change; the section's own
        // flag is not restored here.
        boolean oldvalue = modified;
        showPanel.setSelected(status);
        modified = oldvalue;        
    }

    @Override
    public boolean isModified()
    {
        // Returns true if this panel's flag or any of the four children's flags is set.
        if ( ! modified && ! showPanel.isModified()
             && ! stylenamePanel.isModified()&& ! labelPanel.isModified()
             && ! mksize.isModified() )
            return false;
        return true;
    }
    
    @Override
    public void setModified(boolean value)
    {
        // Pushes the same value to this panel and to all four children that isModified checks.
        modified = value;
        showPanel.setModified(value);
        stylenamePanel.setModified(value);
        labelPanel.setModified(value);
        mksize.setModified(value);
    }
    public void addEditorMouseMotionListener(EditorMouseMotionListener listener)
    {
        // A null listener is ignored; otherwise it is attached to the section and both pickers,
        // but not to the size editor.
        if(listener == null) return;
        showPanel.addMouseMotionListener(listener);
        stylenamePanel.addMouseMotionListener(listener);
        labelPanel.addMouseMotionListener(listener);
    }
    @Override
    public void addChangeListener(ChangeListener c)
    {
        // Goes to all four children and to this panel, so a change anywhere reaches the listener;
        // null is ignored.
        if(c == null) return;
        showPanel.addChangeListener(c);
        stylenamePanel.addChangeListener(c);
        labelPanel.addChangeListener(c);
        mksize.addChangeListener(c);
        super.addChangeListener(c);
    }
    @Override
    public void removeChangeListeners()
    {
        // Clears listeners from the same four children and from this panel, mirroring
        // addChangeListener.
        showPanel.removeChangeListeners();
        stylenamePanel.removeChangeListeners();
        labelPanel.removeChangeListeners();
        mksize.removeChangeListeners();
        super.removeChangeListeners();
    }
}
