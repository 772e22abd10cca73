/*
 * Builds the network-link section of a theme editor. It has a style name picker for the link line,
 * a checkbox-titled section holding a text style for labels, and a checkbox-titled section holding
 * a direction-marker editor with separate one-way and two-way marker styles. The constructor
 * stores the style manager and user name, and jbInit hands both to every style name panel and
 * fixes which style types each may offer. The get and set methods read and write the child
 * controls directly, so the panel keeps no copy of the values. Modification state and change
 * listeners are spread across the children: isModified ORs them together, and setModified and the
 * listener methods fan out to each child.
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
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.line.DirectionMarkerPanel;
import oracle.mapviewer.share.SizeDefinition;

public class NetworkLinkParameterPanel extends ParameterPanel

{
	/**
	 * Panel-level modified flag; nothing in this class sets it to true except setModified, so user
	 * edits show up through the children's own flags.
	 */
	private boolean modified = false;
    private StyleManager styManager = null;
    private String userName = null;

    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    /**
     * Checkbox-titled section whose content is labelPanel; its checkbox state is what getShowLabel
     * reports.
     */
    private CheckBoxTitledPanel jPanel1 = new CheckBoxTitledPanel(null); //Label
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    /**
     * Checkbox-titled section whose content is markerPanel; its checkbox state is what
     * getShowDirectionMarker reports.
     */
    private CheckBoxTitledPanel jPanel2 = new CheckBoxTitledPanel(null); //Direction_marker
    private StyleNamePanel labelPanel = new StyleNamePanel();
    private DirectionMarkerPanel markerPanel = new DirectionMarkerPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();

    public NetworkLinkParameterPanel(StyleManager stymgr, String user)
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
    	setLayout(gridBagLayout1);
        setSize(new Dimension(307, 304));
        setPreferredSize(new Dimension(310, 305));
        setMaximumSize(new Dimension(320, 350));
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Network_links")));
        jLabel1.setText(MessagesBundle.getMessage("Label_label"));
        jLabel2.setText(MessagesBundle.getMessage("Label_direction_marker"));
        jPanel1.setContent(labelPanel);
        jPanel2.setContent(markerPanel);
        // Grid: row 0 holds the link style picker across four columns; rows 1-2 put the label
        // caption in column 0 and its section in columns 2-3; rows 3-4 do the same for the
        // direction marker; row 5 is an empty filler.
        this.add(stylenamePanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 55, 0, 10), 0, 10));
        this.add(jPanel2, new GridBagConstraints(2, 3, 2, 2, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(15, 0, 7, 5), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 4, 0, 0), 8, 6));
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 55, 0, 0), 0, 0));
        this.add(jPanel1, new GridBagConstraints(2, 1, 2, 2, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 5), 0, 10));
        // The filler is the only cell with vertical weight (1.0), so any extra height goes to row
        // 5 and the controls stay packed at the top.
        this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // Every style name panel, including the one-way and two-way panels inside markerPanel,
        // gets the same style manager and user name as this panel.
        stylenamePanel.setStyleManager(styManager);
        labelPanel.setStyleManager(styManager);
        markerPanel.getStyleNamePanel().setStyleManager(styManager);
        markerPanel.getBiDirectionStyleNamePanel().setStyleManager(styManager);

        stylenamePanel.setStyleManager(styManager);
        labelPanel.setStyleManager(styManager);
        markerPanel.getStyleNamePanel().setStyleManager(styManager);
        markerPanel.getBiDirectionStyleNamePanel().setStyleManager(styManager);

        stylenamePanel.setUserName(userName);
        labelPanel.setUserName(userName);
        markerPanel.getStyleNamePanel().setUserName(userName);
        markerPanel.getBiDirectionStyleNamePanel().setUserName(userName);

        // Filters limit which style types each picker offers: the link line gets Color or Line
        // styles, labels get Text styles, and both direction markers get Marker styles.
        String []styleFilter = {"Color","Line"};
        stylenamePanel.setStyleFilters(styleFilter);
        String []labelFilter = {"Text"};
        labelPanel.setStyleFilters(labelFilter);
        labelPanel.setStyleName("T.TEXT");  // Initial
        String []markerFilter = {"Marker"};
        markerPanel.getStyleNamePanel().setStyleFilters(markerFilter);
        markerPanel.getBiDirectionStyleNamePanel().setStyleFilters(markerFilter);

        // Resets only the panel's own flag after setup; the child flags are left as the children
        // set them.
        modified = false;
    }

    //---------------- API ------------------
    public String getLinkStyle()
    {
        return stylenamePanel.getStyleName();
    }
    public void setLinkStyle(String style)
    {
        stylenamePanel.setStyleName(style);        
    }
    public String getDirectionStyle()
    {
        // This is the one-way direction marker style; the two-way style is kept separately in the
        // bi-direction panel.
        return markerPanel.getStyleNamePanel().getStyleName();
    }
    public void setDirectionStyle(String style)
    {
        markerPanel.getStyleNamePanel().setStyleName(style);
    }
    public String getBiDirectionStyle()
    {
        return markerPanel.getBiDirectionStyleNamePanel().getStyleName();
    }    
    public void setBiDirectionStyle(String style)
    {
    	markerPanel.getBiDirectionStyleNamePanel().setStyleName(style);    	
    }
    
    public String getDirectionPosition()
    {
        return markerPanel.getMarkerPosition();
    }    
    public void setDirectionPosition(String position)
    {
        markerPanel.setMarkerPosition(position);        
    }
    
    public SizeDefinition getDirectionMarkerSize()
    {
    	// Returns the marker size together with its unit as one SizeDefinition, read from the
    	// marker panel.
    	return markerPanel.getMarkerSizeWithUnit();
    }
    public void setDirectionMarkerSize(SizeDefinition size)
    {
    	markerPanel.setMarkerSize(size);
    }
    
    public boolean getMultipleMarkers()
    {
    	return markerPanel.getMultipleMarkers();
    }
    public void setMultipleMarkers(boolean value)
    {
    	markerPanel.setMultipleMarkers(value);
    }
    
    public String getLabelStyle()
    {
        return labelPanel.getStyleName();
    }
    public void setLabelStyle(String style)
    {
        labelPanel.setStyleName(style);
    }
    public boolean getShowDirectionMarker()
    {
        return jPanel2.isSelected();
    }
    public void setShowDirectionMarker(boolean status)
    {
        // Toggling the checkbox may count as an edit. Saving and restoring keeps this panel's own
        // flag as it was, but any flag the section keeps for itself is not restored here.
        boolean oldvalue = modified;
        jPanel2.setSelected(status);
        modified = oldvalue;
    }
    public boolean getShowLabel()
    {
        return jPanel1.isSelected();
    }
    public void setShowLabel(boolean status)
    {
        boolean oldvalue = modified;
        jPanel1.setSelected(status);
        modified = oldvalue;        
    }

    @Override
    public boolean isModified()
    {
        // Returns true if this panel's flag or any of the five child flags is set; for example, a
        // changed label style alone makes labelPanel.isModified() true and so the whole panel
        // true.
        if ( ! modified && ! jPanel1.isModified()
             && ! jPanel2.isModified()
             && ! stylenamePanel.isModified()
             && ! labelPanel.isModified() && ! markerPanel.isModified())
            return false;
        return true;
    }
    
    @Override
    public void setModified(boolean value)
    {
        // Sets the same value on this panel and on every child that isModified checks, so that
        // setModified(false) clears all six flags.
        modified = value;
        jPanel1.setModified(value);
        jPanel2.setModified(value);
        stylenamePanel.setModified(value);
        labelPanel.setModified(value);
        markerPanel.setModified(value);
    }
    public void addEditorMouseMotionListener(EditorMouseMotionListener listener)
    {
        // A null listener is ignored. Otherwise the listener goes to both sections, the link and
        // label pickers, the marker editor and its one-way style picker.
        if(listener == null) return;
        jPanel1.addMouseMotionListener(listener);
        jPanel2.addMouseMotionListener(listener);
        stylenamePanel.addMouseMotionListener(listener);
        labelPanel.addMouseMotionListener(listener);
        markerPanel.addMouseMotionListener(listener);
        markerPanel.getStyleNamePanel().addMouseMotionListener(listener);
    }
    @Override
    public void addChangeListener(ChangeListener c)
    {
        // Registers the listener on every child and on this panel itself, so a change in any child
        // reaches it; a null listener is ignored.
        if(c == null) return;
        jPanel1.addChangeListener(c);
        jPanel2.addChangeListener(c);
        stylenamePanel.addChangeListener(c);
        labelPanel.addChangeListener(c);
        markerPanel.addChangeListener(c);
        super.addChangeListener(c);
    }
    @Override
    public void removeChangeListeners()
    {
        // Mirrors addChangeListener by clearing listeners from the same five children and from
        // this panel.
        jPanel1.removeChangeListeners();
        jPanel2.removeChangeListeners();
        stylenamePanel.removeChangeListeners();
        labelPanel.removeChangeListeners();
        markerPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
}
