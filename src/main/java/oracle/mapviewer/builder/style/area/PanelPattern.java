/*
 * Lets the user choose an image as an area pattern and shows it at full size in a bevelled
 * preview. A caller can pass bytes in through setRawImage, or the load button can read them from a
 * file. Either way they are decoded with the default Toolkit and passed to setImage, which stores
 * the image and sets it as the label icon without scaling. User actions set the modified flag and
 * then call mouseMoved with a null event on each MouseMotionListener, which is how the enclosing
 * editor learns of the change. The Gradient option is shown but disabled, leaving the image option
 * as the only one.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;

public class PanelPattern extends JPanel
{
    private JRadioButton jRadioButtonImage = new JRadioButton();

    private JRadioButton jRadioButtonGradient = new JRadioButton();

    private JLabel jLabelImage = new JLabel();

    private JButton jButtonName = new JButton();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private boolean modified = false;

    /**
     * Holds the last bytes passed to setRawImage; getRawImage returns this same array.
     */
    private byte[] rawImage = null;

    private Image image;

    public PanelPattern()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // If layout setup throws, the trace is printed and the panel stays partly built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout( gridBagLayout1 );
        this.setBorder( BorderFactory.createTitledBorder( "Pattern" ) );
        this.setSize( new Dimension( 500, 147 ) );
        this.setPreferredSize( new Dimension( 500, 160 ) );
        jRadioButtonImage.setText( "Image based" );
        jRadioButtonImage.setSelected( true );
        jRadioButtonImage.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jRadioButtonImage_actionPerformed( e );
            }
        } );
        jRadioButtonGradient.setText( "Gradient" );
        jRadioButtonGradient.setEnabled( false );
        jLabelImage.setMaximumSize( new Dimension( 150, 150 ) );
        jLabelImage.setMinimumSize( new Dimension( 45, 45 ) );
        jLabelImage.setSize( new Dimension( 75, 75 ) );
        jLabelImage.setPreferredSize( new Dimension( 75, 75 ) );
        jLabelImage.setBorder( BorderFactory
            .createBevelBorder( BevelBorder.LOWERED ) );
        jButtonName.setText( "Load Image..." );

        jButtonName.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonName_actionPerformed( e );
            }
        } );

        // The button sits in column 3 of row 1, the preview spans rows 0 and 1 in column 2 and
        // takes the largest share of both weights, and the two radio buttons stack in column 0.
        this.add( jButtonName, new GridBagConstraints( 3, 1, 1, 1, 0.2f, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10,
                5, 10, 10 ), 8, 12 ) );
        this.add( jLabelImage, new GridBagConstraints( 2, 0, 1, 2, 0.4f, 0.6f,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 10,
                10, 5, 10 ), 0, 0 ) );
        this.add( jRadioButtonGradient, new GridBagConstraints( 0, 1, 1, 1,
            0.1f, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets( 0, 15, 0, 0 ), 32, 0 ) );
        this.add( jRadioButtonImage, new GridBagConstraints( 0, 0, 1, 1, 0.1f,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets( 0, 15, 10, 0 ), 32, 0 ) );

    }

    private void jRadioButtonImage_actionPerformed( ActionEvent e )
    {
        System.out.println( "image based button clicked." );
        // A second click on a selected JRadioButton that no ButtonGroup manages would deselect it;
        // this line puts the selection back, so the image option stays on.
        jRadioButtonImage.setSelected( true );
        modified = true;
        checkMouseMotionListeners();
    }

    public void setRawImage( byte[] imageData )
    {
        rawImage = imageData;
        Image img = Toolkit.getDefaultToolkit().createImage( rawImage );
        // The decoded image is handed to ImageUtils.waitForImage and then removed from its tracker
        // before it becomes the icon.
        ImageUtils.waitForImage( img );
        ImageUtils.removeImageFromTracker( img );
        setImage( img );
    }

    public byte[] getRawImage()
    {
        return rawImage;
    }

    public void setImage( Image img )
    {
        image = img;
        // The icon is the image at its own size; the label's 75 by 75 preferred size does not
        // shrink it.
        jLabelImage.setIcon( new ImageIcon( image ) );
        this.jLabelImage.setVerticalAlignment( SwingConstants.CENTER );
        this.jLabelImage.setHorizontalAlignment( SwingConstants.CENTER );
    }

    public Image getImage()
    {
        return image;
    }

    private void jButtonName_actionPerformed( ActionEvent e )
    {
        JFileChooser fc = GlobalContext.getImageFileChooser();
        int returnVal = fc.showDialog( GlobalContext.getMainApplication(),
            MessagesBundle.getMessage( "Select_message" ) );
        if( returnVal == JFileChooser.APPROVE_OPTION )
        {
            File file = fc.getSelectedFile();
            System.out.println( "file selected: " + file.getAbsolutePath() );
            try
            {
                // A read error jumps to the catch before setRawImage runs, which leaves the image,
                // the bytes and the flag as they were.
                byte[] img = Util.readFile( file.getAbsolutePath() );
                setRawImage( img );
                modified = true;
                // Listeners are notified after the flag is set, so any that call isModified see
                // true.
                checkMouseMotionListeners();
            }
            catch( Exception ex )
            {
                ex.printStackTrace( System.err );
            }
        }
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified( boolean value )
    {
        modified = value;
    }

    private void checkMouseMotionListeners()
    {
        MouseMotionListener[] listeners = getMouseMotionListeners();
        if( listeners != null )
        {
            for( int i = 0; i < listeners.length; i++ )
            {
                // Each listener receives a null event, so no MouseMotionListener on this panel can
                // rely on the event's position or source.
                listeners[i].mouseMoved( null );
            }
        }
    }

}
