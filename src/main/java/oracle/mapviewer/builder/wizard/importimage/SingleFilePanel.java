/*
 * Builds a Swing panel holding one image file path in a text field, which the user can type or
 * fill through a file chooser started from the shared last directory and filtered to image
 * extensions. getFileName hands the trimmed path to callers, and enableItems and disableItems
 * toggle both controls together.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;

/**
 *  This class represents the panel for the single file preference of import image wizard
 */
public class SingleFilePanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  
  private JButton fileButton = new JButton();
  private JTextField fileTxt = new JTextField();

  

  public SingleFilePanel()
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
   * Button in the left column, with the text field stretching horizontally to its right.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(214, 48));
    fileButton.setText(MessagesBundle.getMessage("Button_file"));
    fileButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fileButton_actionPerformed(e);
        }
      });
    this.add(fileButton,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(fileTxt,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 11), 0, 0));
  }

  /**
   * Blank or whitespace-only text gives null; for example, " a.tif " gives "a.tif".
   */
  public String getFileName()
  {
    String file =  fileTxt.getText().trim();
    
    if(file.length()==0) return null;
    
    return file;
  }
  
  /**
   * Single-selection chooser. On approve it logs the path, writes it into the field and stores the
   * chooser's directory as the shared last directory. Cancel leaves the field unchanged.
   */
  private void fileButton_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    
    String[] filters = { "tif", "tiff", "jpg", "jpeg", "gif", "bmp", "png" };
    ExtensionFilter filter = new ExtensionFilter(filters);
    
    chooser.setFileFilter(filter);
    
    int returnVal = chooser.showOpenDialog(this);
    
    if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
      log.info("Selected file to open: " +
                         chooser.getSelectedFile().getPath());
      fileTxt.setText(chooser.getSelectedFile().getPath());
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  }

  public void enableItems()
  {
    fileButton.setEnabled(true);
    fileTxt.setEnabled(true);
  }
  
  public void disableItems()
  {
    fileButton.setEnabled(false);
    fileTxt.setEnabled(false);
  }
  
}
