package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;

/**
 * A panel that shows a preview of an image that  will
 * be used as a marker style.
 */
public class PanelMarkerImage extends JPanel
{
  private JLabel jLabelImage = new JLabel();
  private JButton jButtonBrowse = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean modified = false;
  private byte[] rawImage = null;
  private Image image;
  
  public PanelMarkerImage()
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
  
  /**
   * GUI initialization
   */
  private void jbInit() throws Exception
  {
    setSize(new Dimension(504, 220));
    setBorder(BorderFactory.createTitledBorder("Image Marker"));
    setLayout(gridBagLayout1);
    jLabelImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jButtonBrowse.setText("Load image...");
    jButtonBrowse.setToolTipText("Select a different image file");
    jButtonBrowse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBrowse_actionPerformed(e);
      }
    });
    add(jButtonBrowse,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 20, 0, 10), 0, 0));
    add(jLabelImage,
     new GridBagConstraints(0, 0, 1, 2, 0.6f, 0.6f, GridBagConstraints.NORTHWEST,
    		 GridBagConstraints.BOTH,
    		 new Insets(10, 10, 10, 10), -114, -33));
  }
  
  /**
   * Sets the image bytes to display.
   * @param rimg The byte array.
   * @see setImage
   */
  public void setRawImage(byte[] rimg)
  {
    rawImage = rimg;
    // The image is decoded from the byte array; waitForImage blocks until it is loaded so the icon
    // below has its size, then the tracker entry is dropped.
    Image img = Toolkit.getDefaultToolkit().createImage(rawImage);
    ImageUtils.waitForImage(img);
    ImageUtils.removeImageFromTracker(img);
    setImage(img);
  }
  
  /**
   * Returns the byte array representing the
   * image.
   * @return The byte array.
   */
  public byte[] getRawImage()
  {
    return rawImage;
  }
  
  /**
   * Sets the image to display.
   * @param img The image.
   * @see setRawImage
   */
  public void setImage(Image img)
  {
    // Replaces only the displayed image; rawImage is left alone, so after a direct call
    // getRawImage can return bytes that no longer match the picture.
    image = img;
    jLabelImage.setIcon(new ImageIcon(image));
    jLabelImage.setVerticalAlignment(SwingConstants.CENTER);
    jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  /**
   * Called when the Load Image button is pressed.
   * Shows the file chooser to select a new image.
   * @param e The action event.
   */
  private void jButtonBrowse_actionPerformed(ActionEvent e)
  {
    JFileChooser fc = GlobalContext.getImageFileChooser();
    int returnVal = fc.showDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Select"));
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File file = fc.getSelectedFile();
      System.out.println("file selected: " + file.getAbsolutePath());
      try
      {
        // The file is read, displayed and only then flagged modified; if reading or decoding
        // throws, the earlier image and modified state stay as they were.
        byte[] img = Util.readFile(file.getAbsolutePath());
        if (new ImageIcon(img).getImageLoadStatus() != MediaTracker.COMPLETE)
          throw new IOException(MessagesBundle.getMessage("Invalid_image_format"));
        setRawImage(img);
        modified = true;
        // Listeners get mouseMoved(null), so any listener added to this panel must cope with a
        // null event.
        checkMouseMotionListeners();
      }
      catch(Exception ex)
      {
        ex.printStackTrace(System.err);
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), ex.getMessage(),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  /**
   * Queries if this panel was modified.
   * @return True if modified.
   */
  public boolean isModified()
  {
    return modified;
  }
  
  /**
   * Sets the modified state of this panel.
   * @param value The state.
   */
  public void setModified(boolean value)
  {
    modified = value;
  }
  
  /**
   * Notifies mouse motion listeners that the mouse has changed
   * position. Listeners should refresh any selected objects.
   */
  private void checkMouseMotionListeners()
  {
    // Each mouse motion listener is called once with a null event to make the owner refresh after
    // a new image is loaded.
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if(mmotion != null)
    {
      for(int i = 0; i < mmotion.length; i++)
        mmotion[i].mouseMoved(null);
    }   
  }
}
