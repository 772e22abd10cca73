/*
 * Presents a halo option as a titled pane whose title is a checkbox and whose body is a
 * HaloContentPanel holding the halo size and color. Ticking the checkbox enables or disables the
 * body, marks the panel modified and notifies change listeners. Size and color getters and setters
 * pass straight through to the body. Listeners added here are registered both on the body, which
 * reports its own edits, and in a local list used for checkbox toggles. The modified state is the
 * union of this panel's flag and the body's.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;

public class HaloPanel extends TitledPane
{
    private JCheckBox jCheckBox1 = new JCheckBox();
    private HaloContentPanel halo = new HaloContentPanel();
    /**
     * Set only by a checkbox click or setModified; setHasHalo leaves it alone.
     */
    private boolean modified=false;
    /**
     * Listeners notified when the checkbox is toggled; the same listeners are also registered on
     * the content panel.
     */
    private Vector changeListeners = new Vector();
    
    public HaloPanel()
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
        
        this.setSize(new Dimension(400,131));
        jCheckBox1.setText("Draw halo");
        jCheckBox1.setToolTipText("select whether halo should be drawn");
        jCheckBox1.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jCheckBox1_actionPerformed(e);
                }
            });
        setTitle(jCheckBox1);
        setContent(halo);
    }

    public boolean hasHalo()
    {
        return jCheckBox1.isSelected();
    }

    /**
     * JCheckBox.setSelected fires no action event, so the body's enabled state is synced here
     * directly and no change is reported.
     */
    public void setHasHalo(boolean v)
    {
        jCheckBox1.setSelected(v);
        halo.setEnabled(v);
    }

    public float getHaloSize()
    {
        return halo.getHaloSize();
    }

    public void setHaloSize(float f)
    {
        halo.setHaloSize(f);

    }

    public Color getHaloColor()
    {
        return halo.getHaloColor();
    }

    public void setHaloColor(Color c)
    {
        halo.setHaloColor(c);
    }

    private void jCheckBox1_actionPerformed(ActionEvent e)
    {
        boolean v=jCheckBox1.isSelected();
        halo.setEnabled(v);
        modified=true;
        fireStateChanged();
    }


    /**
     * Only the content panel is affected; the checkbox in the title keeps its state, so the halo
     * can still be toggled.
     */
    public void setEnabled(boolean v)
    {
        halo.setEnabled(v);
        
    }
    public boolean isModified()
    {
        if(modified || halo.isModified())return true;
        return(modified);
    }
    
    /**
     * Resets both this panel's flag and the content panel's, so passing false clears what
     * isModified reports.
     */
    public void setModified(boolean value)
    {
        modified = value;
        halo.setModified(value);
    }
    private void checkMouseMotionListeners()
    {
        MouseMotionListener[] mmotion=this.getMouseMotionListeners();
        if(mmotion!=null)
        {
            for(int i=0;i<mmotion.length;i++)
                mmotion[i].mouseMoved(null);
            
        }
    }
    public HaloContentPanel getHaloContentPanel()
    {
        return halo;
    }

    public void addChangeListener(ChangeListener c)
    {
        if(c!=null)
        {
            halo.addChangeListener(c);
            changeListeners.add(c);
        }
        
    }

    public void fireStateChanged()
    {
        // Iterating an array copy means a listener that adds or removes listeners during dispatch
        // does not disturb the loop.
        ChangeEvent e = new ChangeEvent(this);
        ChangeListener [] listeners  = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if(listeners!=null)
        {
            for(int i=0;i<listeners.length;i++)
            {
                listeners[i].stateChanged(e);
            }
            
        }
    }

    /**
     * Clears listeners from the content panel as well as the local list, mirroring
     * addChangeListener.
     */
    public void removeChangeListeners()
    {
        halo.removeChangeListeners();
        changeListeners.clear();
    }
}
