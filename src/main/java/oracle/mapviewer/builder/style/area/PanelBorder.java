/*
 * Wraps BorderContentPanel in a titled pane whose title is an "Apply Border" check box, so ticking
 * the box turns the border controls on or off. The pane's modified state combines its own flag,
 * which check box clicks set, with the content panel's state.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

import oracle.bali.ewt.border.TitledPane;

public class PanelBorder extends TitledPane
{
    private JCheckBox jCheckBox1 = new JCheckBox();

    private BorderContentPanel border = new BorderContentPanel();

    private boolean modified = false;

    public PanelBorder()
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
        setSize( new Dimension( 495, 151 ) );
        
        try {
          // The check box takes the look and feel's titled-border font and colour when they are
          // present, so it reads like a normal border title; an absent entry is skipped, and a
          // failure is printed without stopping setup.
          Font f = (Font)UIManager.get("TitledBorder.font");
          if (f != null)
            jCheckBox1.setFont(f);
          Color c = (Color)UIManager.get("TitledBorder.titleColor");
          if (c != null)
            jCheckBox1.setForeground(c);
        } catch (Exception e) {
          e.printStackTrace(System.err);
        }
        
        jCheckBox1.setText( "Apply Border" );
        jCheckBox1.setToolTipText( "select whether border should be drawn" );
        jCheckBox1.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jCheckBox1_actionPerformed( e );
            }
        } );
        setTitle( jCheckBox1 );
        setContent( border );
    }

    public BorderContentPanel getAreaBorder()
    {
        return border;
    }

    public boolean hasBorder()
    {
        return jCheckBox1.isSelected();
    }

    public void setHasBorder( boolean hasBorder )
    {
        // Only the check box changes here; the content's controls keep their enabled state until
        // the box is clicked or setEnabled is called.
        jCheckBox1.setSelected( hasBorder );
    }

    private void jCheckBox1_actionPerformed( ActionEvent e )
    {
        boolean v = jCheckBox1.isSelected();
        border.setHasBorder( v );
        modified = true;
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        // Forwards to the content's setHasBorder without calling the superclass, so the pane
        // itself and the check box keep their enabled state.
        border.setHasBorder( enabled );
    }

    public boolean isModified()
    {
        if( !modified && !border.isModified() )
            return false;
        return true;
    }

    public void setModified( boolean value )
    {
        modified = value;
        border.setModified( value );
    }
}
