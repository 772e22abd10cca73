/*
 * Shows an image chosen as an area fill pattern in a preview of at most 50 by 50 pixels, and lets
 * the user load a new one from disk. A caller can supply an image through setRawImage, which
 * decodes the bytes and passes the result to setImage. The load button can also supply one: it
 * reads a file, runs the same path, and puts the previous image back if nothing with a size came
 * out. A successful load sets the modified flag, calls the inherited fireStateChanged, and then
 * tells each ImageLoadListener the preview size. The raw bytes and the decoded image are kept side
 * by side so callers can read back either one.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.marker.ImageLoadEvent;
import oracle.mapviewer.builder.style.marker.ImageLoadListener;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;

public class AreaPatternParameterPanel extends ParameterPanel
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private JLabel jLabelImage = new JLabel();
    private JButton jButtonName = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Only a successful load from the button sets this; callers clear it through setModified.
     */
    private boolean modified = false;

    private byte[] rawImage = null;
    private Image image;
    private JLabel label_Filler = new JLabel();

    /**
     * Created on the first notification and reused after that; each call overwrites its width and
     * height before passing it on, so every listener in one call receives the same object.
     */
    ImageLoadEvent event = null;

    public AreaPatternParameterPanel()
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

    private void jbInit() throws Exception
    {
        this.setLayout( gridBagLayout1 );
        this.setBorder( BorderFactory.createTitledBorder( MessagesBundle.getMessage( "Label_pattern" ) ) );
        this.setSize( new Dimension( 223, 131 ) );
        this.setMaximumSize( new Dimension( 350, 350 ) );
        this.jLabelImage.setSize( new Dimension( 75, 75 ) );
        this.jLabelImage.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
        this.jLabelImage.setBounds( new Rectangle( 31, 41, 75, 75 ) );
        this.jButtonName.setText( MessagesBundle.getMessage( "Button_load_image" ) );
        this.jButtonName.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonName_actionPerformed( e );
            }
        } );

        this.add( jButtonName,
            new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 5, 10 ), 0, 0 ) );
        // The preview sits in column 0 across rows 0 and 1 and takes the spare width and height,
        // the button is pinned to the lower left of column 1, and the empty label in row 2 absorbs
        // extra height below both.
        this.add( jLabelImage, new GridBagConstraints( 0, 0, 1, 2, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 10, 15, 5, 10 ), 0, 0 ) );
        this.add( label_Filler, new GridBagConstraints( 0, 2, 1, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    }

    public void addImageLoadListener( ImageLoadListener listener )
    {
        // Entries are keyed by ImageLoadListener.class in the inherited listenerList, so
        // fireImageLoaded can pick them out from other listener types stored there.
        listenerList.add( ImageLoadListener.class, listener );
    }

    public void removeImageLoadListener( ImageLoadListener listener )
    {
        listenerList.remove( ImageLoadListener.class, listener );
    }

    protected void fireImageLoaded( int width, int height )
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = listeners.length-2; i >= 0; i-=2 )
        {
            if( listeners[i]==ImageLoadListener.class )
            {
                if( event == null )
                    event = new ImageLoadEvent( this );

                event.setWidth( width );
                event.setHeight( height );
                ( (ImageLoadListener)listeners[i+1] ).imageLoaded( event );
            }
        }
    }

    public void setBorderTitle( String title )
    {
        // A null title leaves the current border as it is.
        if( title == null )
            return;
        this.setBorder( BorderFactory.createTitledBorder( title ) );
    }

    public void setRawImage( byte[] imageData )
    {
        rawImage = imageData;
        Image img = null;
        // A null array clears the stored bytes and the preview together.
        if( imageData != null )
        {
            img = Toolkit.getDefaultToolkit().createImage( rawImage );
            // The decoded image is handed to ImageUtils.waitForImage and then removed from its
            // tracker before setImage reads its width and height.
            ImageUtils.waitForImage( img );
            ImageUtils.removeImageFromTracker( img );
        }
        setImage( img );
    }

    public byte[] getRawImage()
    {
        return rawImage;
    }

    public void setImage( Image img )
    {
        image = img;
        if( img == null )
            jLabelImage.setIcon( null );
        else
        {
            int width = image.getWidth( null );
            int height = image.getHeight( null );
            // Each side is clamped on its own, so the aspect ratio can change: a 200 by 40 image
            // is shown at 50 by 40, while a 30 by 20 image is shown unscaled. A size of -1, which
            // Image returns while the size is unknown, also passes this test and is shown as it
            // is.
            if( width <= 50 && height <= 50 )
            {
                jLabelImage.setIcon( new ImageIcon( image ) );
            }
            else
            {
                if( width > 50 )
                    width = 50;
                if( height > 50 )
                    height = 50;
                jLabelImage.setIcon( new ImageIcon( image.getScaledInstance( width, height, Image.SCALE_DEFAULT ) ) );
            }
        }

        this.jLabelImage.setVerticalAlignment( SwingConstants.CENTER );
        this.jLabelImage.setHorizontalAlignment( SwingConstants.CENTER );
    }

    public Image getImage()
    {
        return image;
    }

    /**
     * Reads the chosen file, shows it, marks the panel modified and notifies change and image-load
     * listeners. A read failure is only printed, and a file that does not decode to an image
     * leaves the panel as it was.
     */
    private void jButtonName_actionPerformed( ActionEvent e )
    {
        JFileChooser fc = GlobalContext.getImageFileChooser();
        int returnVal = fc.showDialog( GlobalContext.getMainApplication(), MessagesBundle.getMessage( "Select_message" ) );
        if( returnVal == JFileChooser.APPROVE_OPTION )
        {
            File file = fc.getSelectedFile();
            log.info("File selected: " + file.getAbsolutePath());
            try
            {
                byte[] img = Util.readFile( file.getAbsolutePath() );
                // Both are saved before setRawImage overwrites them, so that a file which does not
                // decode can be undone.
                byte[] oldRawImage = rawImage;
                Image oldImage = image;
                setRawImage( img );
                // An empty or non-image file gives no image or one without a size; the previous
                // image is put back and nothing is reported.
                if( image == null || image.getWidth( null ) < 0 || image.getHeight( null ) < 0 )
                {
                    rawImage = oldRawImage;
                    setImage( oldImage );
                    log.warning( "Not a readable image: " + file.getAbsolutePath() );
                    return;
                }
                int width = image.getWidth( null );
                int height = image.getHeight( null );
                // The flag is set before fireStateChanged, so anything that calls isModified
                // during that notification already sees true.
                modified = true;
                fireStateChanged();
                // Listeners get the clamped preview size, not the image's own size: a 120 by 30
                // image is reported as 50 by 30.
                if( width > 50 )
                    width = 50;
                if( height > 50 )
                    height = 50;
                fireImageLoaded( width, height );
            }
            catch( Exception ex )
            {
                // If reading the file fails, nothing has been changed yet; the trace is printed,
                // and no listener is told.
                ex.printStackTrace( System.err );
            }
        }
    }

    @Override
    public boolean isModified()
    {
        return modified;
    }

    @Override
    public void setModified( boolean value )
    {
        modified = value;
    }

    public void setButtonEnabled( boolean enabled )
    {
        // Only the load button is affected; setRawImage and setImage still work while it is
        // disabled.
        jButtonName.setEnabled( enabled );
    }
}
