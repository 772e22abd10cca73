/*
 * Single-row strip for editing a map view's center X, center Y and a size value whose meaning the
 * combo switches between size (index 0) and scale (index 1). The remembered values dataHeight and
 * ratioScale refill the size field whenever the mode changes; callers set them through the setters
 * or a paste, because typing in the field does not update them. A right-click popup copies the
 * parsed center, size and mode into GlobalContext and pastes values held there back in. All
 * numbers are shown with the default-locale NumberFormat at up to six fraction digits, and scale
 * as a whole number.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapCoveragePanel 
    extends JPanel
{
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_cx = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField_cy = new JTextField();
    private JComboBox jComboBox_size = new JComboBox();
    private JTextField jTextField_size = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Held for callers; nothing in this panel reads these names.
     */
    private String baseMapName;
    private String themeName;
    private JPopupMenu clipboardMenu       = new JPopupMenu();
    private JMenuItem copyItem             = new JMenuItem();
    private JMenuItem pasteItem            = new JMenuItem();

    /**
     * Last known size for each mode; NaN means unknown and shows as an empty field.
     */
    private double dataHeight              = Double.NaN;
    private double ratioScale              = Double.NaN;

    public MapCoveragePanel()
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
        this.setSize(new Dimension(280, 24));
        this.setMaximumSize(new Dimension(320, 28));
        this.setPreferredSize(new Dimension(280, 24));
        this.setMinimumSize(new Dimension(180, 22));

        jLabel1.setText(MessagesBundle.getMessage("Map_centerx"));
        jTextField_cx.setToolTipText(MessagesBundle.getMessage("Map_centerx_tooltip"));
        jLabel2.setText(MessagesBundle.getMessage("Map_centery"));
        jTextField_cy.setToolTipText(MessagesBundle.getMessage("Map_centery_tooltip"));
        jComboBox_size.addItem(MessagesBundle.getMessage("Map_size"));
        jComboBox_size.addItem(MessagesBundle.getMessage("Map_scale"));
	// The first item added is selected, so this sets the size-mode tooltip.
	updateSizeTooltip();

        this.add(jTextField_size, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
                                                         , GridBagConstraints.WEST
                                                         , GridBagConstraints.HORIZONTAL, 
                                                         new Insets(2, 5, 0, 5), 0, 0));
        this.add(jComboBox_size, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST
                                                        , GridBagConstraints.NONE, 
                                                        new Insets(2, 9, 0, 0), 0, 0));
        this.add(jTextField_cy, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                                                       , GridBagConstraints.WEST
                                                       , GridBagConstraints.HORIZONTAL, 
                                                       new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.NONE, 
                                                 new Insets(2, 9, 0, 0), 0, 0));
        this.add(jTextField_cx, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                       , GridBagConstraints.WEST
                                                       , GridBagConstraints.HORIZONTAL, 
                                                       new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST
                                                 , GridBagConstraints.NONE, 
                                                 new Insets(2, 2, 0, 0), 0, 0));

        // A right mouse press on the panel itself opens the copy/paste menu at the pointer.
        addMouseListener(new MouseListener() 
	    {
		public void mouseClicked(MouseEvent e){}
                public void mouseEntered(MouseEvent e){}
                public void mouseExited(MouseEvent e){}
                public void mousePressed(MouseEvent e)
		{
		    int button = e.getButton();
                    if (button == MouseEvent.BUTTON3)
			clipboardMenu
                            .show(e.getComponent(), e.getX(), e.getY());
                }
                public void mouseReleased(MouseEvent e){}
            });

	ActionListener copyAction = new ActionListener() 
	    {
		public void actionPerformed(ActionEvent e) 
		{
		    // Copies nothing when any field is empty or fails to parse.
		    double[] csize = getCenterSize();
                    if (csize != null)
		    {
			GlobalContext.setMapCenterX(csize[0]);
                        GlobalContext.setMapCenterY(csize[1]);
                        GlobalContext.setMapSize(csize[2]);
                        // The size's mode travels with it, so a paste can restore the matching
                        // mode.
                        if (getSizeMode() == 0)
			    GlobalContext.setIsScaleSize(false);
                        else 
                            GlobalContext.setIsScaleSize(true);
                        GlobalContext.updatePasteItemStatus();
                    }
		}
	    };
  
	ActionListener pasteAction = new ActionListener() 
	    {
		public void actionPerformed(ActionEvent e) 
		{
		    NumberFormat nf = NumberFormat.getInstance();
		    nf.setMaximumFractionDigits(6);
		    // Each value is pasted only if present; updatePasteItemStatus enables this item only
		    // when all three exist.
		    Double cx = GlobalContext.getMapCenterX();
		    Double cy = GlobalContext.getMapCenterY();
		    Double size = GlobalContext.getMapSize();
		    if (cx!=null)
			jTextField_cx.setText(nf.format(cx.doubleValue()));
		    if (cy!=null)
			jTextField_cy.setText(nf.format(cy.doubleValue()));
		    if (size!=null)
		    {
			if (GlobalContext.isScaleSize())
			{
			    // The mode switches before the stored value and text are set, so the pasted number
			    // is what the field finally shows, unrounded even in scale mode.
			    setSizeMode(1);
			    ratioScale = size.doubleValue();
			}
			else 
			{ 
			    setSizeMode(0);
			    dataHeight = size.doubleValue();
			}
			jTextField_size.setText(nf.format(size.doubleValue()));
		    }
		}
	    };

        jComboBox_size.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    jComboBox_size_actionPerformed(e);
                }
            });
	clipboardMenu.add(copyItem);
        copyItem.setText(MessagesBundle.getMessage("Copy_center_and_size"));
	copyItem.addActionListener(copyAction);
        clipboardMenu.add(pasteItem);
        pasteItem.setText(MessagesBundle.getMessage("Paste_center_and_size"));
	pasteItem.addActionListener(pasteAction);
	updatePasteItemStatus();
    }

    public void updatePasteItemStatus()
    {
	Double cx = GlobalContext.getMapCenterX();
	Double cy = GlobalContext.getMapCenterY();
	Double size = GlobalContext.getMapSize();
	if (cx != null && cy != null && size != null)
            pasteItem.setEnabled(true);
        else
            pasteItem.setEnabled(false);
    }

    /**
     * Returns {x, y, size}, or null if any field is empty or fails to parse. NumberFormat.parse
     * reads a leading number and ignores trailing text, so "12.5 m" gives 12.5. The size is
     * returned in whichever mode is selected.
     */
    public double[] getCenterSize()
    {
	String v = jTextField_size.getText();
        if (v==null || v.length() == 0)
            return null;
        v = jTextField_cx.getText();
        if (v==null || v.length() == 0)
            return null; 
        v = jTextField_cy.getText();
        if(v==null || v.length() == 0)
            return null; 
        double x = 0.0;
        double y = 0.0;
        double s = 0.0;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        try
	{
            x = nf.parse(jTextField_cx.getText()).doubleValue();
            y = nf.parse(jTextField_cy.getText()).doubleValue();
            s = nf.parse(jTextField_size.getText()).doubleValue();
        } 
        catch(Exception ex) 
	{
            return null;
        }
        return new double[] {x, y, s};
    }

    /**
     * NaN clears a field. In scale mode the size is rounded first, so 24999.6 is written as 25000
     * with locale grouping, while size mode keeps up to six fraction digits. dataHeight and
     * ratioScale are left unchanged.
     */
    public void setCenterSize(double x, double y, double size)
    {
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(6);
        String v = Double.isNaN(x)?"" : nf.format(x);
        jTextField_cx.setText(v);
        v = Double.isNaN(y)?"" : nf.format(y);
        jTextField_cy.setText(v);
        if (getSizeMode() == 0) 
        {
            v = Double.isNaN(size)?"" : "" + nf.format(size);
            jTextField_size.setText(v);
        } 
        else 
        {
            v = Double.isNaN(size)?"" : "" + nf.format((long) Math.rint(size));
            jTextField_size.setText(v);
        }
    }

    public void setBaseMapName(String bmap) 
    {
	baseMapName = bmap;
    }

    public String getBaseMapName()
    {
	return baseMapName;
    }
    
    public void setThemeName(String theme) 
    {
	themeName = theme;
    }

    public String getThemeName()
    {
	return themeName;
    }
    
    public String getCenterX() 
    {
	return jTextField_cx.getText();
    }

    public String getCenterY() 
    {
	return jTextField_cy.getText();
    }

    public String getViewSize() 
    {
	return jTextField_size.getText();
    }

    /**
     * 0 means size and 1 means scale.
     */
    public int getSizeMode() 
    {
	return jComboBox_size.getSelectedIndex();
    }

    public void setSizeMode(int index)
    {
	// Only indices 0 and 1 exist; any other value leaves the mode unchanged.
	if (index < 0 || index > 1)
	    return;
	jComboBox_size.setSelectedIndex(index);
	updateSizeTooltip();
    }

    public double getDataHeight()
    {
	return dataHeight;
    }

    public void setDataHeight(double height)
    {
	dataHeight = height;
    }

    public double getRatioScale() 
    {
	return ratioScale;
    }

    public void setRatioScale(double scale)
    {
	ratioScale = scale;
    }
    
    /**
     * Refills the size field from the value remembered for the newly selected mode, discarding
     * anything typed. In size mode a dataHeight of 0.1234567 shows as 0.123457; in scale mode a
     * ratioScale of 50000.4 shows as 50000 with grouping.
     */
    private void jComboBox_size_actionPerformed(ActionEvent e) 
    {
	NumberFormat nf = NumberFormat.getInstance();
	nf.setMaximumFractionDigits(6);
        int index = jComboBox_size.getSelectedIndex();
        String v=null;
        if (index == 0) 
        {
            v = Double.isNaN(dataHeight)? "" : "" + (nf.format(dataHeight));
            jTextField_size.setText(v);
        } 
        else 
        {
            v = Double.isNaN(ratioScale)? "" : "" + nf.format((long) Math.rint(ratioScale));
            jTextField_size.setText(v);
        }
	updateSizeTooltip();
    }

    /**
     * Called at start, after setSizeMode and after each combo change, so the tooltip matches the
     * selected mode.
     */
    private void updateSizeTooltip()
    {
	if (getSizeMode() == 0)
	    jTextField_size.setToolTipText(MessagesBundle.getMessage("Map_size_tooltip"));
	else
	    jTextField_size.setToolTipText(MessagesBundle.getMessage("Map_scale_tooltip"));
    }
}
