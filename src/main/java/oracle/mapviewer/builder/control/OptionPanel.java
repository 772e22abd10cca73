/*
 * A panel with an etched border that stands for one named option inside a parent OptionsPanel:
 * when clicked, it asks the parent to select it by name and hands its first parameter panel to the
 * parent's attribute panel. It keeps a list of parameter panels that receive style updates, plain
 * modified and active flags, and its own list of ChangeListeners notified by fireStateChanged.
 * Background and foreground colors are passed down to its direct child components.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.Style;

public class OptionPanel extends JPanel implements MouseListener {
	private String panelName = null;
	private Vector parameterPanels = new Vector();
	private boolean modified = false;
	private boolean isActive = false; 
	private Vector changeListeners = new Vector();
	
	public OptionPanel( String name )
	{
		panelName = name;
		setToolTipText(MessagesBundle.getMessage("Panel_option_tooltip"));
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	}
	
	/**
	 * Overrides the component name with panelName, the key that mouseClicked passes to
	 * selectOptionPanel.
	 */
	public void setName(String name)
	{
		panelName = name;
	}

	public String getName()
	{
		return panelName;
	}

	/**
	 * Only the first added panel is returned; null when none was added.
	 */
	public JPanel getParameterPanel()
	{
		if ( parameterPanels.size() == 0)
			return null;
		return (JPanel) parameterPanels.get(0);
	}

	/**
	 * Null panels are ignored, so the list holds no nulls.
	 */
	public void addParameterPanel(JPanel panel)
	{
		if ( panel== null )
			return;
		parameterPanels.add( panel );	
	}

	/**
	 * Every added panel must be a ParameterPanel, since each is cast here even though
	 * addParameterPanel accepts any JPanel.
	 */
	public void setStyle( Style style )
	{
		if ( parameterPanels.size() == 0)
			return;
		for (int i=0; i<parameterPanels.size(); i++)
			( (ParameterPanel) parameterPanels.get(i)).setStyle(style);
	}


	public boolean isModified()
	{
		return modified;
	}

	public void setModified( boolean v )
	{
		modified = v;
	}
	
	/**
	 * Calls mouseMoved with a null event on each registered EditorMouseMotionListener, so those
	 * listeners must accept a null event.
	 */
	public void checkMouseMotionListeners()
	{
		MouseMotionListener mmotion[] = this.getMouseMotionListeners();
	
		if (mmotion!=null)
		{
			for ( int i=0; i< mmotion.length; i++ )
			{
				if ( mmotion[i] instanceof EditorMouseMotionListener)
					mmotion[i].mouseMoved( null );
			}
		}
	}

	public void mouseEntered(MouseEvent e) 
	{
	}

	public void mouseExited(MouseEvent e) 
	{
	}

	public void mousePressed(MouseEvent e) 
	{
	}

	public void mouseReleased(MouseEvent e) 
	{
	}

	/**
	 * Needs the parent to be an OptionsPanel for the cast; with no parent nothing happens.
	 */
	public void mouseClicked(MouseEvent e) 
	{
		OptionsPanel op = (OptionsPanel) this.getParent();
		if ( op != null )
		{
			op.selectOptionPanel(this.getName());
			if ( op.getAttributePanel() != null )
			{
				op.getAttributePanel().setParameterPanel( 
					this.getParameterPanel());
			}
		}
	}
	
	/**
	 * Sets the color on this panel and on each direct child, but not on deeper descendants.
	 */
	public void setBackground( Color c )
	{
		super.setBackground(c);
		Component comp[] = this.getComponents();
		if (comp != null )
		{
			for (int i=0; i< comp.length; i++)
			{
				comp[i].setBackground(c);
			}
		}
	}

	public void setComponentsForeground( Color c )
	{
		Component comp[] = this.getComponents();
		if (comp != null )
		{
			for (int i=0; i< comp.length; i++)
			{
				comp[i].setForeground(c);
			}
		}
	}

	public boolean isActive()
	{
		return isActive;
	}

	public void setActive( boolean value )
	{
		isActive = value;
	}

	public void addChangeListener( ChangeListener c )
	{
		if ( c != null )
			changeListeners.add( c );
	}

	/**
	 * Works on an array copy, so a listener that adds or removes listeners during dispatch does
	 * not disturb the loop.
	 */
	public void fireStateChanged()
	{
		ChangeEvent e = new ChangeEvent( this );	
		ChangeListener listeners[] = 
			(ChangeListener[]) changeListeners.toArray( 
			new ChangeListener[ changeListeners.size() ] );

		if ( listeners != null )
		{
			for (int i=0; i< listeners.length; i++)
				listeners[i].stateChanged( e );
		}
	}

	public void removeChangeListeners()
	{
		changeListeners.clear();
	}

	/**
	 * Returns null rather than an empty array when no listener is registered.
	 */
	public ChangeListener[] getChangeListeners()
	{
		if ( changeListeners.size() < 1 )
			return null;

		return 		(ChangeListener[]) changeListeners.toArray( 
			new ChangeListener[ changeListeners.size() ] );
	}

}
