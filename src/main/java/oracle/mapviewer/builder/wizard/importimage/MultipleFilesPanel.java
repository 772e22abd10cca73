/*
 * Builds a Swing panel where the user picks an image format, a world-file extension and a list of
 * image files or directories through a file chooser. Chosen paths go into one of two lists,
 * fileNames or dirNames, and the selection-mode combo decides which list the visible JList shows
 * and which one add, remove and clear edit. Switching modes rebuilds the list model from the
 * active list, so each mode keeps its own entries. In directory mode, getFileNames expands each
 * directory to the plain files directly inside it whose path ends with "." plus the chosen format.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class represents the panel for the multiple file preference of import image wizard
 *
 */
public class MultipleFilesPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Compared against the selected index of selmodeCombo, so they must match the order the items
   * are added: "Files" at index 0, "Directory" at index 1.
   */
  public static int FILE_MODE = 0;
  public static int DIRECTORY_MODE = 1;
  
  private JLabel formatLabel = new JLabel();
  private JComboBox formatCombo = new JComboBox();
  
  private JLabel wfextLabel = new JLabel();
  /**
   * Starts as "tfw"; getWorldFileExtension returns its trimmed text, or null when blank.
   */
  private JTextField wfextTxt = new JTextField("tfw");
  
  private JLabel selmodeLabel = new JLabel();
  private JComboBox selmodeCombo = new JComboBox();
  private JButton selButton = new JButton();

  
  private JLabel sellistLabel = new JLabel();
  /**
   * The only model behind selList; it mirrors either fileNames or dirNames and is rebuilt from the
   * active list by selmodeCombo_actionPerformed.
   */
  private DefaultListModel selListModel = new DefaultListModel();
  private JList selList = new JList(selListModel);
  private JScrollPane scrollPane = new JScrollPane(selList);
  
  private JButton removeButton = new JButton();
  private JButton clearButton = new JButton();
  
  /**
   * Full paths from the chooser; both lists persist across mode switches, and duplicates are not
   * filtered, so picking the same file twice adds it twice.
   */
  private ArrayList<String> fileNames = new ArrayList<String>();
  private ArrayList<String> dirNames = new ArrayList<String>();
  
  
  private JButton showfilesButton = new JButton();
  /**
   * Non-null only while the modal file-name dialog is open; the dialog's OK listener hides it
   * through this field.
   */
  private JDialog filesDlg = null;
  
  /**
   * An exception from jbInit is printed and swallowed, which can leave the panel only partly
   * built.
   */
  public MultipleFilesPanel()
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
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(369, 234));
    formatLabel.setText(MessagesBundle.getMessage("Label_format"));
    formatCombo.addItem("tif");
    formatCombo.addItem("jpeg");
    formatCombo.addItem("gif");
    formatCombo.addItem("bmp");
    formatCombo.addItem("png");
    formatCombo.setEditable(true);
    wfextLabel.setText(MessagesBundle.getMessage("Label_world_file_extension"));
    
    selmodeLabel.setText(MessagesBundle.getMessage("Label_selection"));
    // The listener is registered before the items are added, so the first addItem, which makes
    // "Files" the selection, can already run the refresh and set the initial disabled button
    // state.
    selmodeCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          selmodeCombo_actionPerformed(e);
        }
      });
    selmodeCombo.addItem("Files");
    selmodeCombo.addItem("Directory");
    
    selButton.setText(MessagesBundle.getMessage("Button_select"));
    selButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          selButton_actionPerformed(e);
        }
      });
    
    
    sellistLabel.setText(MessagesBundle.getMessage("Selected_list"));
    
    // Selection changes drive whether remove and view-files are enabled.
    selList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) 
      {
        updateButtonStatus();
      }
    });
    
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeButton_actionPerformed(e);
        }
      });
 
    clearButton.setText(MessagesBundle.getMessage("Button_clear_all"));
    clearButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          clearButton_actionPerformed(e);
        }
      });
    
    showfilesButton.setText(MessagesBundle.getMessage("Button_view_files"));
    showfilesButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          showfilesButton_actionPerformed(e);
        }
      });
   
    // Grid layout: column 0 holds labels, column 1 holds inputs, and column 2 holds the select and
    // view buttons. Rows 0 to 2 are the options, row 3 is the list label, rows 4 to 5 are the list
    // spanning two columns, and row 6 holds remove and clear.
    this.add(formatLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(formatCombo,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    
    this.add(wfextLabel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(wfextTxt,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    
    this.add(selmodeLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(selmodeCombo,   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(selButton,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    
    this.add(sellistLabel,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    
    this.add(scrollPane,   new GridBagConstraints(0, 4, 2, 2, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));

    
    this.add(removeButton,   new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

    this.add(showfilesButton,   new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
    this.add(clearButton,   new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
  }

  /**
   * Opens a multi-select chooser at the shared last directory and appends the approved paths to
   * the active list. It then reloads the visible list through selmodeCombo_actionPerformed. The
   * last directory is stored only when the user approves.
   */
  private void selButton_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    
    String[] filters = { "tif", "tiff", "jpg", "jpeg", "gif", "bmp", "png" };
    ExtensionFilter filter = new ExtensionFilter(filters);
    
    chooser.setMultiSelectionEnabled(true);
    
    
    // The image-extension filter is applied only in file mode; directory mode shows directories
    // only and no filter.
    if(selmodeCombo.getSelectedIndex()==FILE_MODE)
    {
      chooser.setFileFilter(filter);
      
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }
    else
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    int returnVal = chooser.showOpenDialog(this);
    
    if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
      File[] files = chooser.getSelectedFiles();
      
      ArrayList<String> names = null;
      
      if(selmodeCombo.getSelectedIndex()==FILE_MODE)
        names = fileNames;
      else
        names = dirNames;
      
      if(files!=null && files.length>0)
      {
        for(int i=0; i<files.length; i++)
        {
          names.add(files[i].getPath()); 
        }
        
      }
    
      // refresh the list with the current mode's names
      selmodeCombo_actionPerformed(null);
      
      
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  
  }

  /**
   * Snapshots the selected values before removing any of them, so removals from the model do not
   * shift what is processed. Each value is removed by equality from both the model and the active
   * list; with duplicates, only the first match is removed each time.
   */
  private void removeButton_actionPerformed(ActionEvent e)
  {
    DefaultListModel lmodel = (DefaultListModel)selList.getModel(); 
    Object[] items = selList.getSelectedValues();
    if(items==null || items.length==0)
      return;
    
    for(int i=0; i<items.length; i++)
    {
      lmodel.removeElement(items[i]);
      
      if(selmodeCombo.getSelectedIndex()==FILE_MODE)
        fileNames.remove(items[i]);
      else
        dirNames.remove(items[i]);
    }
    updateButtonStatus();
  }

  /**
   * Clears only the active mode's list; the other mode's entries stay and reappear when the mode
   * is switched back.
   */
  private void clearButton_actionPerformed(ActionEvent e)
  {
    DefaultListModel lmodel = (DefaultListModel)selList.getModel();
    lmodel.clear();    
    
    if(selmodeCombo.getSelectedIndex()==FILE_MODE)
      fileNames.clear();
    else
      dirNames.clear();
    updateButtonStatus();
  }

  /**
   * Rebuilds the model from the active list; the event is ignored, which lets
   * selButton_actionPerformed call it with null. For example, with fileNames [a, b] and dirNames
   * [d], switching to Directory shows only d.
   */
  private void selmodeCombo_actionPerformed(ActionEvent e)
  {
    ArrayList<String> names = null;
    
    if(selmodeCombo.getSelectedIndex()==FILE_MODE)
      names = fileNames;
    else
      names = dirNames;
    
    DefaultListModel lmodel = (DefaultListModel)selList.getModel();
    lmodel.clear();
    
    for(int i=0; i<names.size(); i++)
    {
      String name = names.get(i);
      lmodel.addElement(name);
    }
    updateButtonStatus();
  }
  
  /**
   * Rules: an empty list turns remove, clear and view off. A non-empty list turns clear on. With
   * no selection, remove and view are off. With a selection, remove is on, and view is on only in
   * directory mode with exactly one entry selected. For example, two directories selected gives
   * remove on and view off.
   */
  private void updateButtonStatus()
  {
    DefaultListModel lmodel = (DefaultListModel)selList.getModel();
    
    if(lmodel.getSize()==0)
    {
      removeButton.setEnabled(false);
      clearButton.setEnabled(false);
      showfilesButton.setEnabled(false);
      return;
    }
    clearButton.setEnabled(true);
    Object[] items = selList.getSelectedValues();
    if(items==null || items.length==0)
    {
      removeButton.setEnabled(false);
      showfilesButton.setEnabled(false);
      return;
    }
    else
      removeButton.setEnabled(true);
    if(selmodeCombo.getSelectedIndex()==FILE_MODE)
      showfilesButton.setEnabled(false);
    else
    {
      if(items.length==1)
        showfilesButton.setEnabled(true);
      else
        showfilesButton.setEnabled(false);
    }
  }
  
  /**
   * Reports false; the directory expansion in getFileNames and getDirectoryFileNames only looks at
   * each directory's direct children.
   */
  public boolean includeSubDirectories()
  {
    return false;
  }
  
  /**
   * In file mode, returns the chosen paths unfiltered by format. In directory mode, the suffix
   * test is exact and case-sensitive: with format "tif", "a.tif" matches but "a.TIF" and "a.tiff"
   * do not. Entries that are no longer directories are skipped. Returns null rather than an empty
   * array when nothing is found.
   */
  public String[] getFileNames()
  {
    ArrayList<String> names = null;
    
    if(selmodeCombo.getSelectedIndex()==FILE_MODE)
      names = fileNames;
    else
    {
      names = new ArrayList<String>();
      String ext = formatCombo.getSelectedItem().toString();
      for(int i=0; i<dirNames.size(); i++)
      {
        File f = new File(dirNames.get(i));
        if(f!=null && f.isDirectory())
        {
          try
          {
            // listFiles returns null when the directory cannot be read, which the check below
            // handles.
            File[] files = f.listFiles();
            if(files!=null && files.length>0)
            {
              for(int j=0; j<files.length; j++)
              {
                if(!files[j].isDirectory() && files[j].getPath().endsWith("."+ext))
                  names.add(files[j].getPath());
              }
              
            }
          }
          catch(Exception ex)
          {
            // directories that cannot be listed are skipped
          }
        }
      }
    }
    if(names==null || names.size()==0) return null;
    
    return  names.toArray(new String[names.size()]);
  }
  
  /**
   * Same expansion as directory mode in getFileNames, for one directory; used by the view-files
   * dialog. Returns null for a null path, a blank format, a path that is not a directory, or no
   * matches.
   */
  public String[] getDirectoryFileNames(String dir)
  {
    if(dir==null) return null;
    
    String ext = formatCombo.getSelectedItem().toString();
    if(ext==null || ext.trim().length()==0) return null;
    
    
    ArrayList<String> names = new ArrayList<String>();
    File f = new File(dir);
    if(f!=null && f.isDirectory())
    {
      try
      {
        File[] files = f.listFiles();
        if(files!=null && files.length>0)
        {
          for(int j=0; j<files.length; j++)
          {
            if(!files[j].isDirectory() && files[j].getPath().endsWith("."+ext))
              names.add(files[j].getPath());
          }
          
        }
      }
      catch(Exception ex)
      {
        // a directory that cannot be listed yields no names
      }
    }
    else 
      return null;
    
    if(names==null || names.size()==0) return null;
    
    return  names.toArray(new String[names.size()]);
  }
  
  /**
   * Returns the combo index, to be compared with FILE_MODE or DIRECTORY_MODE.
   */
  public int getSelectionMode()
  {
    return selmodeCombo.getSelectedIndex();
  }
  
  public String getFormat()
  {
    return formatCombo.getSelectedItem().toString();
  }
  
  /**
   * For example, "  tfw " gives "tfw", and whitespace only gives null.
   */
  public String getWorldFileExtension()
  {
    String ext = wfextTxt.getText().trim();
    
    if(ext.length()==0) return null;
    
    return ext;
  }
  
  /**
   * Recomputes clear and remove from the list contents and selection, as updateButtonStatus does.
   * showfilesButton is left as it is here, and disableItems does not change it either.
   */
  public void enableItems()
  {
    formatCombo.setEnabled(true);
    wfextTxt.setEnabled(true);
    selmodeCombo.setEnabled(true);
    selList.setEnabled(true);
    selButton.setEnabled(true);
    DefaultListModel lmodel = (DefaultListModel)selList.getModel();
    
    
    if(lmodel.getSize()>0)
      clearButton.setEnabled(true);
    else
      clearButton.setEnabled(false);
    
    Object[] items = selList.getSelectedValues();
    if(items==null || items.length==0)
      removeButton.setEnabled(false);
    else
      removeButton.setEnabled(true);
  }
  
  /**
   * Disables every input and the select, remove and clear buttons.
   */
  public void disableItems()
  {
    formatCombo.setEnabled(false);
    formatCombo.setEnabled(false);
    wfextTxt.setEnabled(false);
    selmodeCombo.setEnabled(false);
    selList.setEnabled(false);
    selButton.setEnabled(false);
    removeButton.setEnabled(false);
    clearButton.setEnabled(false);
  }

  /**
   * Acts only in directory mode with exactly one entry selected. It warns when the directory has
   * no files of the chosen format; otherwise it shows their base names in a modal dialog.
   */
  private void showfilesButton_actionPerformed(ActionEvent e)
  {
    if(selmodeCombo.getSelectedIndex()==FILE_MODE) return;
    
    Object[] items = selList.getSelectedValues();
    if(items==null || items.length!=1) return;
    
    String[] files = getDirectoryFileNames(items[0].toString());
    if(files==null || files.length==0)
    {
      JOptionPane.showMessageDialog(this, "There are no files with format ["+getFormat()+"] at directory " 
                                    + items[0].toString(), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    DefaultListModel listModel = new DefaultListModel();
    JList list = new JList(listModel);
    JScrollPane scrollP = new JScrollPane(list);
    
    // show only the file name part of each path
    for(int i=0; i<files.length; i++)
    {
      // Cuts at the last "/" and falls back to "\\" only when there is no "/". For example,
      // "/data/a.tif" and "C:\\img\\a.tif" both show as "a.tif".
      int index = files[i].lastIndexOf("/");
      if(index==-1)
        index = files[i].lastIndexOf("\\");
      if(index==-1)
        listModel.addElement(files[i]);
      else
        listModel.addElement(files[i].substring(index+1, files[i].length()));
    }
       
    // Modal, so setVisible(true) below blocks until OK hides the dialog or the window is closed.
    // After that the dialog is disposed and the field reset.
    filesDlg = new JDialog(GlobalContext.getMainApplication(), "File Names", true);
    filesDlg.getContentPane().setLayout(new GridBagLayout());
    filesDlg.setSize(260, 260);
    // A null reference component centers the dialog on the screen.
    filesDlg.setLocationRelativeTo(null);

    JButton apply = new JButton("OK");
    apply.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          filesDlg.setVisible(false);
        }
      }
      );
                                  
    filesDlg.getContentPane().add(scrollP,
       new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                              GridBagConstraints.CENTER,
                              GridBagConstraints.BOTH,
                              new Insets(10, 10, 10, 10), 0, 0));
    
   
    filesDlg.getContentPane().add(apply,
       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                              GridBagConstraints.CENTER,
                              GridBagConstraints.NONE,
                              new Insets(5, 0, 10, 10), 0, 0));
 
    filesDlg.setVisible(true);
    filesDlg.dispose();
    filesDlg = null;
  
    
  }


}
