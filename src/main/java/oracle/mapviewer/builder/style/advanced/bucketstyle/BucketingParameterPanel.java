/*
 * Shows the single bucket editor that matches a bucket style, with no control for choosing the
 * kind, inside the ParameterPanel framework. setStyle asks Util for the style's kind, builds a
 * fresh editor of that kind, stores it in its typed field while setting the other two fields to
 * null, and swaps it into the container. Because at most one typed field is non-null, that field
 * alone answers the kind queries and receives the forwarded modification flags and change
 * listeners. setStyleManager must come before setStyle, and change listeners should be added after
 * it.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.stylex.BucketStyle;

public class BucketingParameterPanel extends ParameterPanel {
    private JPanel jPanel_buckets_container = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Editor currently in the container, or null until the first successful setStyle. Every setup
     * method assigns it together with the one typed field it leaves non-null, so the identity
     * checks in getBucketSeries always match that field.
     */
    private JPanel bucketsPanel = null;
    private EqualIntervalBucketsPanel panelEqualRanged = null;
    private RangedBucketsPanel panelRanged = null;
    private CollectionBucketsPanel panelCollection = null;
    
    private String dataSrc = null;
    /**
     * This panel's own change flag. Only setModified writes it, and each newly built editor
     * receives its value.
     */
    private boolean modified = false;
    private StyleManager styleMgr = null;


    /**
     * jbInit errors are printed and swallowed, so construction never throws, but a failure can
     * leave the panel partly laid out.
     */
    public BucketingParameterPanel() {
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
        // The preferred size is set as well as the size, because an enclosing layout manager sizes
        // this panel from its preferred size.
        this.setSize(new Dimension(365, 210));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Bucket_information")));
        this.setPreferredSize(new Dimension(365, 210));
        jPanel_buckets_container.setLayout(borderLayout1);        
        // One grid cell with weight on both axes, so the editor container fills the panel inside
        // the titled border.
        this.add( jPanel_buckets_container, 
                new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 10, 10, 5, 10 ), 0, 0 ) );
	}




    /**
     * The type is inferred from which editor field is non-null; setStyle keeps only the editor it
     * shows, so this is the kind of the style last set.
     */
    public int getBucketType()    {
        if (panelEqualRanged != null) {
            return 1;
        } else if (panelRanged != null) {
            return 2;
        } else if (panelCollection != null) {
            return 3;
        } else {
            return 0;
        }        
    }


    /**
     * Picks the editor by the same non-null test as getBucketType. Equal interval has no default
     * style and yields null; otherwise the editor's value is returned, with an empty string turned
     * into null, so "" gives null and "S1" gives "S1".
     */
    public String getDefaultStyleName()    {
        String v = null;
        
        if (panelEqualRanged != null) {
            v = null;
        } else if (panelRanged != null) {
            v = panelRanged.getDefaultStyleName();
        } else if (panelCollection != null) {
            v =  panelCollection.getDefaultStyleName();
        } else {
            v = null;
        }
        return ((v == null) || (v.length() == 0))? null: v;
    }


    /**
     * dataSrc is stored before dispatch because the setup methods pass the field to the editor's
     * setStyle. Any kind other than 1 to 3 is only reported on standard error and keeps the
     * current editor and fields.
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


    /**
     * These three checks test the typed fields. After a successful setStyle exactly one of them
     * returns true, and before one all return false.
     */
    public boolean isEqualRangeBuckets()   {
        if (panelEqualRanged != null) {
            return true;
        }
        return false;
    }

    public boolean isRangedBuckets()   {
        if (panelRanged != null) {
            return true;
        }
        return false;
    }

    public boolean isCollectionBuckets()   {
        if (panelCollection != null) {
            return true;
        }
        return false;
    }


    /**
     * Picks the editor currently shown by identity. Null before any style is set.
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
     * Builds a new editor on every call. Style names come from the BucketSeries of the style's
     * model, which is cast to AbstractBucketStyleModel and so must be of that type. Null names
     * become empty strings to keep one entry per bucket: A, null and C give {"A", "", "C"}.
     */
    private void setupEIBucketsPanel(BucketStyle bs) {
        // Read before the editor is built so that, once the style is loaded, the editor's flag can
        // be reset to this value.
        boolean oldvalue = modified;
        EqualIntervalBucketsPanel ebp = new EqualIntervalBucketsPanel();
        ebp.setStyleManager(styleMgr);
        int numbuckets = bs.getNumBuckets();
        if (numbuckets > 0) {
            String[] styleNames = new String[numbuckets];
            AbstractBucketStyleModel model = (AbstractBucketStyleModel)bs.getModel();
            BucketSeries bktseries = model.getBucketSeries();
            for (int i = 0; i < numbuckets; i++) {    
                String name = bktseries.getBucket(i).getRenderStyleName();
                if (name == null) {
                    styleNames[i] = "";
                } else {
                    styleNames[i] = name;
                }
            }
            ebp.setStyleList(styleNames);
        } 
        
        addMouseMotionListeners(ebp);
        // Setting the other two fields to null leaves the new editor as the only one reached by
        // the kind queries, setModified, isModified and the listener methods.
        panelEqualRanged = ebp;
        panelRanged = null;
        panelCollection = null;
        JPanel old = bucketsPanel;
        bucketsPanel = ebp;
        
        // The new editor is loaded before the old one is removed, and BorderLayout.CENTER then
        // holds only the new one.
        ebp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(ebp, BorderLayout.CENTER);
        // The container's children changed after it was laid out, so revalidate is needed for the
        // new editor to get a size; repaint alone only redraws.
        jPanel_buckets_container.revalidate();
        this.repaint();
        
        // Replaces whatever flag the editor's setStyle left with the value this panel had on
        // entry.
        ebp.setModified(oldvalue);
    }


    /**
     * Follows the same steps as setupEIBucketsPanel but builds no list of style names.
     */
    private void setupRangedBucketsPanel(BucketStyle bs) {
        boolean oldvalue = modified;

        RangedBucketsPanel rbp = new RangedBucketsPanel();
        rbp.setStyleManager(styleMgr);
        addMouseMotionListeners(rbp);
        panelEqualRanged = null;
        panelRanged = rbp;
        panelCollection = null;
        JPanel old = bucketsPanel;
        bucketsPanel = rbp;
        
        rbp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(rbp, BorderLayout.CENTER);
        jPanel_buckets_container.revalidate();
        this.repaint();
        
        rbp.setModified(oldvalue);
    }


    /**
     * Follows the same steps for collection buckets, leaving panelCollection as the only non-null
     * typed field.
     */
    private void setupCollectionBucketsPanel(BucketStyle bs) {
        boolean oldvalue = modified;

        CollectionBucketsPanel cbp = new CollectionBucketsPanel();
        cbp.setStyleManager(styleMgr);
        addMouseMotionListeners(cbp);
        panelEqualRanged = null;
        panelRanged = null;
        panelCollection = cbp;
        JPanel old = bucketsPanel;
        bucketsPanel = cbp;
        
        cbp.setStyle(dataSrc, bs);
        if (old != null) {
            jPanel_buckets_container.remove(old);
        }
        jPanel_buckets_container.setLayout(borderLayout1);
        jPanel_buckets_container.add(cbp, BorderLayout.CENTER);
        jPanel_buckets_container.revalidate();
        this.repaint();
        
        cbp.setModified(oldvalue);
    }


    /**
     * True if this panel or the editor shown reports a change.
     */
    @Override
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
     * Also pushes the value to the editor shown, so clearing the flag after a save resets both
     * this panel and that editor.
     */
    @Override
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
     * Only EditorMouseMotionListener instances on this panel are copied to the new editor.
     * Listeners added to this panel later are not passed on to an editor that already exists.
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


    /**
     * A null listener is ignored. Only the editor shown gets the listener; an editor built by a
     * later setStyle does not, so register listeners after setStyle.
     */
    @Override
    public void addChangeListener( ChangeListener c )  {
        if (c == null) {
            return;
        }
        if (panelEqualRanged != null) {
            panelEqualRanged.addChangeListener(c);
        }        
        if (panelRanged != null) {
            panelRanged.addChangeListener(c);
        }        
        if (panelCollection != null) {
            panelCollection.addChangeListener(c);
        }
        // The listener is also registered through ParameterPanel, so removeChangeListeners can
        // clear it here as well.
        super.addChangeListener(c);
    }


    /**
     * Clears listeners on the editor shown as well as on this panel.
     */
    @Override
    public void removeChangeListeners()   {
        if (panelEqualRanged != null) {
            panelEqualRanged.removeChangeListeners();
        }        
        if (panelRanged != null) {
            panelRanged.removeChangeListeners();
        }        
        if (panelCollection != null) {
            panelCollection.removeChangeListeners();
        }
        super.removeChangeListeners();
    }
}
