/*
 * Lets the user view and edit how a bucket style classifies values. Three mutually exclusive radio
 * buttons name the classification kind, and one editor panel for that kind is shown below them.
 * setStyle asks Util for the style's kind, builds a fresh editor of that kind, selects its button,
 * disables the other buttons and swaps the editor into the container. Later reads such as
 * getBucketSeries, getDefaultStyleName and isModified are passed to the editors. setStyleManager
 * must come before setStyle, because each editor receives the manager when it is built, and mouse
 * motion listeners must already be on this panel to be copied to the editor.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.stylex.BucketStyle;

public class BucketingPanel extends JPanel {
    private JRadioButton jRadioButton_eqInterval = new JRadioButton();
    private JRadioButton jRadioButton_customRanges = new JRadioButton();
    private JRadioButton jRadioButton_customCollection = new JRadioButton();
    private JPanel jPanel_buckets_container = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private ButtonGroup buttonGrp = new ButtonGroup();
    /**
     * Editor currently shown in jPanel_buckets_container, or null until the first setStyle.
     * getBucketSeries compares it by identity with the three typed fields below.
     */
    private JPanel bucketsPanel = null;
    private JSeparator jSeparator1 = new JSeparator();
    /**
     * Typed references to the latest editor built for each kind. They are replaced but never
     * cleared, so after styles of different kinds have been set, more than one can be non-null,
     * and setModified and isModified reach all of them.
     */
    private EqualIntervalBucketsPanel panelEqualRanged = null;
    private RangedBucketsPanel panelRanged = null;
    private CollectionBucketsPanel panelCollection = null;
    
    private String dataSrc = null;
    /**
     * This panel's own change flag. Only setModified writes it, and each newly built editor is
     * given its value.
     */
    private boolean modified = false;
    private StyleManager styleMgr = null;


    /**
     * jbInit errors are printed and swallowed, so construction never throws, but a failure can
     * leave the panel partly laid out.
     */
    public BucketingPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStyleManager(StyleManager stymgr) {
        this.styleMgr = stymgr;
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(517, 419));
        this.setBorder(BorderFactory.createTitledBorder("Classification Scheme and Buckets"));
        // The three handlers call methods with empty bodies. Choosing a button by hand changes
        // only the selection that getBucketType and getDefaultStyleName read, not the editor
        // shown.
        jRadioButton_eqInterval.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jRadioButton_eqInterval_actionPerformed(e);
                }
            });
        jRadioButton_customRanges.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jRadioButton_customRanges_actionPerformed(e);
                }
            });
        jRadioButton_customCollection.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jRadioButton_customCollection_actionPerformed(e);
                }
            });
        jSeparator1.setSize(new Dimension(0, 2));
        // The ButtonGroup keeps at most one of the three buttons selected. Equal interval starts
        // selected, so getBucketType returns 1 until setStyle picks another kind.
        buttonGrp.add(jRadioButton_eqInterval);
        buttonGrp.add(jRadioButton_customRanges); 
        buttonGrp.add(jRadioButton_customCollection); 
        jRadioButton_eqInterval.setText("equal interval (numeric)");
        jRadioButton_eqInterval.setSelected(true);
        jRadioButton_customRanges.setText("custom ranged buckets");
        jRadioButton_customCollection.setText("custom collection buckets");                
        jPanel_buckets_container.setLayout(borderLayout1);        
        // Row 0 holds the radio buttons in columns 1 to 3, row 1 holds a separator across all four
        // columns, and row 2 holds the editor container across columns 1 to 3. Only the container
        // has weight on both axes, so it takes all the extra space.
        this.add( jPanel_buckets_container, 
                new GridBagConstraints( 1, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 10, 5, 10 ), 0, 0 ) );
        this.add( jRadioButton_customCollection,
                new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 7, 10, 0, 0 ), 0, 0 ) );
        this.add( jRadioButton_customRanges,
                new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 7, 10, 0, 0 ), 0, 0 ) );
        this.add( jRadioButton_eqInterval,
                new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 7, 20, 0, 0 ), 0, 0 ) );
        this.add( jSeparator1,
                new GridBagConstraints( 0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 5, 10 ), 0, 0 ) );
	}


    /**
     * Only the equal interval button is affected; the setup methods enable or disable the other
     * two.
     */
    public void setEIBPanelEnabled(boolean v)   {
        jRadioButton_eqInterval.setEnabled(v);
    }


    /**
     * Maps the selected button to a kind code: equal interval gives 1, custom ranges 2 and custom
     * collection 3, and 0 is returned only when no button is selected. These are the codes
     * setStyle gets from Util.getBucketStyleType, so a style of kind 2 selects the ranges button
     * and this method then returns 2.
     */
    public int getBucketType()    {
        if (jRadioButton_eqInterval.isSelected()) {
            return 1;
        } else if (jRadioButton_customRanges.isSelected()) {
            return 2;
        } else if (jRadioButton_customCollection.isSelected()) {
            return 3;
        } else {
            return 0;
        }        
    }


    /**
     * Equal interval has no default style here, so it yields null. For the other kinds the
     * editor's value is returned, with an empty string turned into null: a ranged editor reporting
     * "" gives null, and one reporting "S1" gives "S1". The editor field for the selected kind is
     * read directly, so setStyle must have built that editor.
     */
    public String getDefaultStyleName()    {
        String v = null;
        
        if (jRadioButton_eqInterval.isSelected()) {
            v = null;
        } else if (jRadioButton_customRanges.isSelected()) {
            v = panelRanged.getDefaultStyleName();
        } else if (jRadioButton_customCollection.isSelected()) {
            v =  panelCollection.getDefaultStyleName();
        } else {
            v = null;
        }
        return ((v == null) || (v.length() == 0))? null: v;
    }


    /**
     * dataSrc is stored before dispatch because each setup method passes the field, not this
     * argument, to the editor's setStyle. Any kind other than 1 to 3 is only reported on standard
     * error and leaves the current editor in place.
     */
    public void setStyle(BucketStyle bs, String dataSrc) {
        this.dataSrc = dataSrc;
        int bktype = Util.getBucketStyleType(bs);
        if (bktype  == 1)   {
            setupEIBucketsPanel(bs);
        } else if (bktype == 2)   {
            setupRangedBucketsPanel(bs);
        } else if (bktype == 3)   {
            setupCollectionBucketsPanel(bs);
        } else  {
            System.err.println("invalid Bucket Style type.");
        }
    }


    public boolean isEqualRangeBuckets()   {
        return jRadioButton_eqInterval.isSelected();
    }


    /**
     * Chooses by the editor shown, not by the selected radio button, and returns null before any
     * style has been set.
     */
    public BucketSeries getBucketSeries()  {        
        if (bucketsPanel == null) {
            return null;
        } else if (bucketsPanel == panelEqualRanged) {
            return panelEqualRanged.getBucketSeries();
        } else if (bucketsPanel == panelCollection) {
            return panelCollection.getBucketSeries();
        } else if (bucketsPanel == panelRanged) {
            return panelRanged.getBucketSeries();
        }
        return null;
    }


    public EqualIntervalBucketsPanel getEqualRangePanel() {
        return panelEqualRanged;
    }


    public RangedBucketsPanel getRangedBucketPanel() {
        return panelRanged;
    }


    public CollectionBucketsPanel getCollectionBucketPanel() {
        return panelCollection;
    }


    /**
     * Builds a new editor on every call. The render style names of the style's buckets are
     * collected first, one entry per bucket, with null names stored as empty strings: buckets
     * named A, null and C give {"A", "", "C"}. A style with no buckets skips setStyleList.
     */
    private void setupEIBucketsPanel(BucketStyle bs) {
        // Read before the editor is built so that, once the style is loaded, the editor's flag can
        // be reset to this value.
        boolean oldvalue = modified;
        jRadioButton_eqInterval.setSelected(true);
        jRadioButton_customRanges.setEnabled(false);
        jRadioButton_customCollection.setEnabled(false);
        EqualIntervalBucketsPanel ebp = new EqualIntervalBucketsPanel();
        ebp.setStyleManager(styleMgr);
        int numbuckets = bs.getNumBuckets();
        if (numbuckets > 0) {
            String[] styleNames = new String[numbuckets];
            for (int i = 0; i < numbuckets; i++) {    
                String name = bs.getBucket(i).getRenderStyleName();
                if (name == null) {
                    styleNames[i] = "";
                } else {
                    styleNames[i] = name;
                }
            }
            ebp.setStyleList(styleNames);
        } 
        
        // Listeners are copied before the editor is shown, so mouse movement over it reaches the
        // same editor listeners as this panel.
        addMouseMotionListeners(ebp);
        panelEqualRanged = ebp;
        JPanel old = bucketsPanel;
        bucketsPanel = ebp;
        
        // The new editor is loaded before the old one is removed. After the swap,
        // BorderLayout.CENTER holds only the new editor.
        ebp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(ebp, BorderLayout.CENTER);
        this.repaint();
        
        // Replaces whatever flag the editor's setStyle left with the value this panel had on
        // entry.
        ebp.setModified(oldvalue);
    }


    /**
     * Follows the same steps as setupEIBucketsPanel but builds no list of style names; the other
     * two buttons end up disabled.
     */
    private void setupRangedBucketsPanel(BucketStyle bs) {
        boolean oldvalue = modified;
        jRadioButton_customRanges.setSelected(true);
        jRadioButton_customCollection.setEnabled(false);
        jRadioButton_eqInterval.setEnabled(false);

        RangedBucketsPanel rbp = new RangedBucketsPanel();
        rbp.setStyleManager(styleMgr);
        addMouseMotionListeners(rbp);
        panelRanged = rbp;
        JPanel old = bucketsPanel;
        bucketsPanel = rbp;
        
        rbp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(rbp, BorderLayout.CENTER);
        this.repaint();
        
        rbp.setModified(oldvalue);
    }


    /**
     * Follows the same steps for collection buckets; the ranges and equal interval buttons end up
     * disabled.
     */
    private void setupCollectionBucketsPanel(BucketStyle bs) {
        boolean oldvalue = modified;
        jRadioButton_customCollection.setSelected(true);
        jRadioButton_customRanges.setEnabled(false);
        jRadioButton_eqInterval.setEnabled(false);

        CollectionBucketsPanel cbp = new CollectionBucketsPanel();
        cbp.setStyleManager(styleMgr);
        addMouseMotionListeners(cbp);
        panelCollection = cbp;
        JPanel old = bucketsPanel;
        bucketsPanel = cbp;
        
        cbp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(cbp, BorderLayout.CENTER);
        this.repaint();
        
        cbp.setModified(oldvalue);
    }


    private void jRadioButton_eqInterval_actionPerformed(ActionEvent e) {
    }


    private void jRadioButton_customRanges_actionPerformed(ActionEvent e) {
    }


    private void jRadioButton_customCollection_actionPerformed(ActionEvent e) {
    }


    /**
     * True if this panel's own flag is set or any editor built so far reports a change, including
     * editors of a kind no longer shown.
     */
    public boolean isModified() {
        if ( modified ||
        ((panelEqualRanged != null) && panelEqualRanged.isModified()) ||
        ((panelRanged != null) && panelRanged.isModified()) ||
        ((panelCollection != null) && panelCollection.isModified()) ) {
            return true;
        }
        return false;
    }


    /**
     * Pushes the value to every editor built so far, so clearing the flag after a save resets all
     * of them.
     */
    public void setModified(boolean value) {
        modified = value;
        if (panelEqualRanged != null) {
            panelEqualRanged.setModified(value);
        }        
        if (panelRanged != null) {
            panelRanged.setModified(value);
        }        
        if (panelCollection != null) {
            panelCollection.setModified(value);
        }        
    }


    /**
     * Sends mouseMoved with a null event to every mouse motion listener on this panel, so each of
     * those listeners must accept a null event.
     */
    private void checkMouseMotionListeners()   {
        MouseMotionListener[] mmotion = this.getMouseMotionListeners();
        if (mmotion != null) {
            for (int i = 0 ; i < mmotion.length; i++) {
                mmotion[i].mouseMoved(null);
            }
        }
    }


    /**
     * Only EditorMouseMotionListener instances are copied. A listener registered on this panel
     * after an editor is built is not added to that editor.
     */
    private void addMouseMotionListeners(JPanel panel)   {
        MouseMotionListener[] mmotion = this.getMouseMotionListeners();
        if (mmotion != null) {
            for (int i = 0 ; i < mmotion.length; i++) {
                if (mmotion[i] instanceof EditorMouseMotionListener) {
                    panel.addMouseMotionListener(mmotion[i]);
                }
            }
        }
    }
}
