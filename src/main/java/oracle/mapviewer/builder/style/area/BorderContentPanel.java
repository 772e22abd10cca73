/*
 * Edits the border of an area style in one of two modes. In the first, the border is a named LINE
 * style, typed in or picked through StylePickerUtil. In the second, it is a basic line set by a
 * colour panel and a width spinner. setBasic is the one place that switches modes: it sets both
 * radio buttons and enables one group of controls while disabling the other. Each user edit sets
 * the modified flag and then calls mouseMoved with a null event on every registered
 * MouseMotionListener, which serves as the change notice to the enclosing editor. isModified
 * reports a change if either this panel or its colour panel has one, and the picker button needs
 * the data source name to be set first.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class BorderContentPanel extends JPanel
{
    private JRadioButton jRadioButtonBasic = new JRadioButton();

    private JRadioButton jRadioButtonLineStyle = new JRadioButton();

    private JTextField jTextFieldLineStyles = new JTextField();

    private JLabel jLabel1 = new JLabel();

    private JLabel jLabel2 = new JLabel();

    private JSpinner jSpinnerWidth = new JSpinner();

    private JLabel jLabelFiller = new JLabel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JSeparator jSeparator1 = new JSeparator();

    private ColorPanel colorPanelBasic = new ColorPanel();

    private JButton jButton_selectLineStyle = new JButton();

    private boolean modified = false;

    private StyleManager styleMgr = null;

    private String dataSrc = null;

    /**
     * Holds Double values from 1 to 128 in steps of 1, starting at 1; setBasicBorder writes
     * Doubles into it, and getBorderWidth casts back to SpinnerNumberModel.
     */
    private SpinnerModel spinModel = new SpinnerNumberModel( 1d, 1d, 128d, 1d );

    public BorderContentPanel()
    {
        try
        {
            // If layout setup throws, the trace is printed and the panel stays partly built.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setStyleManager( StyleManager styleManager )
    {
        styleMgr = styleManager;
    }

    public void setDataSourceName( String dataSourceName )
    {
        dataSrc = dataSourceName;
    }

    public String getDataSourceName()
    {
        return dataSrc;
    }

    private void jbInit() throws Exception
    {
        this.setSize( new Dimension( 541, 132 ) );
        this.setLayout( gridBagLayout1 );
        jRadioButtonBasic.setText( "Simple line" );
        jRadioButtonBasic.setToolTipText( "Specify a basic line as border" );
        jRadioButtonBasic.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonBasic_actionPerformed( e );
            }
        } );
        jRadioButtonLineStyle.setText( "LINE Style" );
        jRadioButtonLineStyle
            .setToolTipText( "Specify an existing LINE style as border" );
        jRadioButtonLineStyle.setSelected( true );
        jRadioButtonLineStyle.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonLineStyle_actionPerformed( e );
            }
        } );
        jTextFieldLineStyles
            .setToolTipText( "Name of the  selected LINE style" );
        jLabel1.setText( "Name:" );
        jLabel2.setText( "Width:" );
        jLabel2.setEnabled( false );
        // The model fires for any value change, including one made through setBasicBorder, which
        // is why that method writes the flag back afterwards.
        spinModel.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                modified = true;
                checkMouseMotionListeners();
            }
        } );
        jSpinnerWidth.setModel( spinModel );
        jSpinnerWidth.setToolTipText( "Width of the border line" );
        jSpinnerWidth.setEnabled( false );
        jSeparator1.setPreferredSize( new Dimension( 100, 2 ) );
        colorPanelBasic.setBorder( BorderFactory.createLineBorder( new Color(
            170, 170, 170 ), 1 ) );
        jButton_selectLineStyle.setText( "Select..." );
        jButton_selectLineStyle
            .setToolTipText( "select a LINE style to be used as border" );
        jButton_selectLineStyle.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButton_selectLineStyle_actionPerformed( e );
            }
        } );
        // The filler at column 5, row 5 takes most of the vertical weight, which keeps the rows
        // above packed toward the top.
        this.add( jLabelFiller, new GridBagConstraints( 5, 5, 1, 1, 0.0, 0.85f,
            GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        this.add( jSpinnerWidth, new GridBagConstraints( 3, 4, 2, 1, 0.2f, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10,
                10, 0, 10 ), 61, 0 ) );
        this.add( jLabel2, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10,
                0, 0, 0 ), 6, 0 ) );
        this.add( jLabel1, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10, 6,
                0, 10 ), 0, 0 ) );
        this.add( jTextFieldLineStyles, new GridBagConstraints( 3, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 10, 10, 0, 10 ), 100, 1 ) );
        this.add( jRadioButtonLineStyle, new GridBagConstraints( 1, 1, 1, 1,
            0.2f, 0.05f, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 10, 10, 0, 0 ), 0, 0 ) );
        this.add( jRadioButtonBasic, new GridBagConstraints( 1, 4, 1, 1, 0.2f,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                10, 10, 0, 0 ), 0, 2 ) );
        this.add( jSeparator1, new GridBagConstraints( 1, 3, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 8, 10, 0, 10 ), -20, 2 ) );
        this.add( colorPanelBasic, new GridBagConstraints( 2, 5, 3, 1, 0.8f,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                10, 10, 0, 10 ), 0, 0 ) );
        this.add( jButton_selectLineStyle, new GridBagConstraints( 4, 1, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 10, 15, 0, 6 ), 13, 0 ) );
        // Starts in LINE-style mode, matching the LINE Style radio button selected above, so only
        // the name field, its label and the Select button are enabled.
        setBasic( false );
        jTextFieldLineStyles.addKeyListener( new KeyListener()
        {
            public void keyPressed( KeyEvent e )
            {
            }

            public void keyReleased( KeyEvent e )
            {
            }

            // Every typed character counts as an edit and notifies the listeners.
            public void keyTyped( KeyEvent e )
            {
                modified = true;
                checkMouseMotionListeners();
            }
        } );
    }

    public boolean isBasic()
    {
        return jRadioButtonBasic.isSelected();
    }

    /**
     * The two radio buttons are set opposite to each other here, and every mode change goes
     * through this method, which is what keeps exactly one of them selected. The colour panel and
     * width go with basic mode, while the name field, its label and the Select button go with
     * LINE-style mode.
     */
    public void setBasic( boolean basic )
    {
        jRadioButtonLineStyle.setSelected( !basic );
        jRadioButtonBasic.setSelected( basic );
        jTextFieldLineStyles.setEnabled( !basic );
        jButton_selectLineStyle.setEnabled( !basic );
        jLabel1.setEnabled( !basic );
        jLabel2.setEnabled( basic );
        jSpinnerWidth.setEnabled( basic );
        colorPanelBasic.setEnabled( basic );
    }

    public void setHasBorder( boolean hasBorder )
    {
        jRadioButtonLineStyle.setEnabled( hasBorder );
        jRadioButtonBasic.setEnabled( hasBorder );
        jTextFieldLineStyles.setEnabled( hasBorder );
        jButton_selectLineStyle.setEnabled( hasBorder );
        jLabel1.setEnabled( hasBorder );
        jLabel2.setEnabled( hasBorder );
        jSpinnerWidth.setEnabled( hasBorder );
        colorPanelBasic.setEnabled( hasBorder );
        // The lines above turn on both groups, so setBasic then disables the group that the
        // current mode does not use. Disabling leaves the radio selection as it was, so enabling
        // again restores the same mode.
        if( hasBorder )
            setBasic( jRadioButtonBasic.isSelected() );
    }

    public void setLineStyleBorder( String styleName )
    {
        // The name is stored upper-cased, so "roads" shows as "ROADS"; styleName must not be null.
        jTextFieldLineStyles.setText( styleName.toUpperCase() );
    }

    public String getBorderLineStyle()
    {
        // Returns the field text exactly as it stands, which may be empty or typed by hand rather
        // than picked.
        return jTextFieldLineStyles.getText();
    }

    public void setBasicBorder( Color color, float width )
    {
        // Loading a stored colour and width is not a user edit, so the flag read here is written
        // back after the spinner's change listener has set it to true.
        boolean oldvalue = modified;
        colorPanelBasic.setColor( color );
        // The model was built with Double values, so a Double is stored here, and getBorderWidth
        // reads it through Number.
        jSpinnerWidth.getModel().setValue( new Double( width ) );
        modified = oldvalue;
    }

    public Color getBorderColor()
    {
        return colorPanelBasic.getColor();
    }

    public float getBorderWidth()
    {
        // The cast holds because jbInit installs spinModel, a SpinnerNumberModel.
        SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerWidth.getModel();
        return mod.getNumber().floatValue();
    }

    private void jRadioButtonBasic_actionPerformed( ActionEvent e )
    {
        System.out.println( "Basic button selected." );
        setBasic( true );
        modified = true;
        checkMouseMotionListeners();
    }

    private void jRadioButtonLineStyle_actionPerformed( ActionEvent e )
    {
        System.out.println( "LineStyle button selected." );
        setBasic( false );
        modified = true;
        checkMouseMotionListeners();
    }

    private void jButton_selectLineStyle_actionPerformed( ActionEvent e )
    {
        // Without a data source name the picker is not opened; only a message is printed.
        if( dataSrc == null )
        {
            System.out.println( "Error: data source name is null." );
            return;
        }

        // Only the second element of the split name is passed to the picker, together with a type
        // filter that offers LINE styles only.
        String[] info = Util.breakDownDataSrc( dataSrc );

        String linestyle = StylePickerUtil.callStylePicker( null, styleMgr,
            info[1], new String[]
            { "LINE" } );

        // A null result leaves the field, the flag and the listeners untouched.
        if( linestyle != null )
        {
            jTextFieldLineStyles.setText( linestyle );
            modified = true;
            checkMouseMotionListeners();
        }
    }

    public boolean isModified()
    {
        // True when either this panel's flag or the colour panel's flag is set, so colour edits
        // count even though they do not pass through this class.
        if( !modified && !colorPanelBasic.isModified() )
            return false;
        return true;
    }

    public void setModified( boolean value )
    {
        modified = value;
        // Clearing here clears the colour panel as well, so a later isModified starts with both
        // sides reset.
        colorPanelBasic.setModified( value );
    }

    private void checkMouseMotionListeners()
    {
        // Each listener is called with a null event, so any listener added to this panel must work
        // without one.
        MouseMotionListener[] listeners = getMouseMotionListeners();
        if( listeners != null )
        {
            for( int i = 0; i < listeners.length; i++ )
            {
                listeners[i].mouseMoved( null );
            }
        }
    }

    public ColorPanel getColorPanel()
    {
        // The colour panel itself is handed out, so edits made through it still show up in
        // isModified through its own flag.
        return colorPanelBasic;
    }
}
