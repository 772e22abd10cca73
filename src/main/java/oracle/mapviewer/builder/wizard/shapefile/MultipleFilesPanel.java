/*
 * A Swing panel that gathers shapefile paths for a wizard, either as individual .shp files or as
 * directories, together with a geometry column name. Two backing lists, one per selection mode,
 * hold the chosen paths, and the combo's index decides which one the visible list shows and edits.
 * Adding, removing, clearing and switching mode all rebuild or change the list model and then
 * recompute button states through updateButtonStatus. getFileNames turns the current mode's choice
 * into .shp paths, expanding directories through getDirectoryFileNames, which recurses into
 * subdirectories when the checkbox is ticked.
 */
package oracle.mapviewer.builder.wizard.shapefile;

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
import javax.swing.JCheckBox;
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

public class MultipleFilesPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * These values match the combo indexes that getSelectionMode returns (0 for Files, 1 for
     * Directory); the class itself compares against the literal index.
     */
    public static int FILE_MODE = 0;
    public static int DIRECTORY_MODE = 1;
    private JLabel selmodeLabel = new JLabel();
    private JComboBox selmodeCombo = new JComboBox();
    private JButton selButton = new JButton();
    private JLabel sellistLabel = new JLabel();
    private DefaultListModel selListModel = new DefaultListModel();
    private JList selList = new JList(selListModel);
    private JScrollPane scrollPane = new JScrollPane(selList);
    private JButton removeButton = new JButton();
    private JButton clearButton = new JButton();
    /**
     * Paths picked in Files mode; kept apart from dirNames so switching mode shows the other list
     * without losing either selection.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();
    private ArrayList<String> dirNames = new ArrayList<String>();
    private JLabel geomLabel = new JLabel();
    private JTextField geomTxt = new JTextField();
    private JButton showfilesButton = new JButton();
    /**
     * Holds the file-list dialog only while it is open; showfilesButton_actionPerformed sets it
     * back to null after the dialog closes.
     */
    private JDialog filesDlg = null;
    /**
     * Starts disabled because the panel opens in Files mode; selmodeCombo_actionPerformed enables
     * it only in Directory mode, and getDirectoryFileNames reads its state on every call.
     */
    private JCheckBox recurseDirBox = new JCheckBox();

    public MultipleFilesPanel()
    {
        try
        {
            // If building the UI throws, the trace is printed and the panel stays partly built
            // rather than failing construction.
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
        this.setSize(new Dimension(369, 203));
        selmodeLabel.setText(MessagesBundle.getMessage("Label_selection"));
        // The listener is registered before the items are added, so adding the first item, which
        // selects it and fires an action event, runs selmodeCombo_actionPerformed once during
        // construction and leaves remove, clear and view-files disabled for the empty list.
        selmodeCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selmodeCombo_actionPerformed(e);
            }
        });
        // Index 0 must stay Files and index 1 Directory, because every mode check in this class
        // tests getSelectedIndex() == 0.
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
        geomLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
        geomTxt.setText("geometry");
        recurseDirBox.setText(MessagesBundle.getMessage("Checkbox_include_subdirectories"));
        recurseDirBox.setEnabled(false);
        // Column 0 holds labels, column 1 inputs, column 2 side buttons; only the scroll pane
        // takes vertical weight, so extra height goes to the list, which spans columns 0-1 and
        // rows 4-5.
        this.add(geomLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(geomTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(selmodeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(selmodeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(selButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        this.add(recurseDirBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(sellistLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(scrollPane, new GridBagConstraints(0, 4, 2, 2, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
        this.add(removeButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
        this.add(showfilesButton, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
        this.add(clearButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
    }

    /**
     * Opens a multi-select chooser at the last used directory: in Files mode it shows only files,
     * filtered to .shp; in Directory mode only directories, unfiltered. Approved paths are
     * appended to the current mode's list without a duplicate check, so picking the same file
     * twice gives two entries.
     */
    private void selButton_actionPerformed(ActionEvent e)
    {
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[] filters = {"shp"};
        ExtensionFilter filter = new ExtensionFilter(filters);
        chooser.setMultiSelectionEnabled(true);
        if (selmodeCombo.getSelectedIndex() == 0)
        {
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }
        else
        {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File[] files = chooser.getSelectedFiles();
            ArrayList<String> names = null;
            if (selmodeCombo.getSelectedIndex() == 0)
                names = fileNames;
            else
                names = dirNames;
            if (files != null && files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    names.add(files[i].getPath());
                }
            }
            // Reuses the mode handler to rebuild the visible list from the updated backing list;
            // the event argument is not read, so null is passed.
            this.selmodeCombo_actionPerformed(null);
            // Remembers the folder the chooser ended in so the next chooser opens there.
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }
    }

    private void removeButton_actionPerformed(ActionEvent e)
    {
        DefaultListModel lmodel = (DefaultListModel) selList.getModel();
        Object[] items = selList.getSelectedValues();
        if (items == null || items.length == 0)
            return;
        for (int i = 0; i < items.length; i++)
        {
            // DefaultListModel.removeElement and ArrayList.remove(Object) each drop only the first
            // equal entry, so one selected value removes one copy from both the view and the
            // backing list.
            lmodel.removeElement(items[i]);
            //remove it from the file names list as well
            if (selmodeCombo.getSelectedIndex() == 0)
                this.fileNames.remove(items[i]);
            else
                this.dirNames.remove(items[i]);
        }
        // The removed items were the selection, so this normally turns the remove and view-files
        // buttons off again.
        updateButtonStatus();
    }

    /**
     * Clears the view and only the current mode's backing list; the other mode's paths remain and
     * reappear when the user switches back.
     */
    private void clearButton_actionPerformed(ActionEvent e)
    {
        DefaultListModel lmodel = (DefaultListModel) selList.getModel();
        lmodel.clear();
        if (selmodeCombo.getSelectedIndex() == 0)
            this.fileNames.clear();
        else
            this.dirNames.clear();
        updateButtonStatus();
    }

    /**
     * Rebuilds the visible list from the backing list of the selected mode, then refreshes buttons
     * and enables the subdirectory checkbox only for Directory mode.
     */
    private void selmodeCombo_actionPerformed(ActionEvent e)
    {
        ArrayList<String> names = null;
        if (selmodeCombo.getSelectedIndex() == 0)
            names = this.fileNames;
        else
            names = this.dirNames;
        DefaultListModel lmodel = (DefaultListModel) selList.getModel();
        lmodel.clear();
        for (int i = 0; i < names.size(); i++)
        {
            String name = names.get(i);
            lmodel.addElement(name);
        }
        updateButtonStatus();

        if (selmodeCombo.getSelectedIndex() == 0)
            recurseDirBox.setEnabled(false);
        else
            recurseDirBox.setEnabled(true);
    }

    /**
     * Rules: an empty list disables remove, clear and view-files; a non-empty list enables clear;
     * remove needs at least one selected item; view-files needs Directory mode and exactly one
     * selected item. Example: Directory mode with two directories selected gives remove on and
     * view-files off.
     */
    private void updateButtonStatus()
    {
        DefaultListModel lmodel = (DefaultListModel) selList.getModel();
        if (lmodel.getSize() == 0)
        {
            removeButton.setEnabled(false);
            clearButton.setEnabled(false);
            showfilesButton.setEnabled(false);
            return;
        }
        clearButton.setEnabled(true);
        Object[] items = selList.getSelectedValues();
        if (items == null || items.length == 0)
        {
            removeButton.setEnabled(false);
            showfilesButton.setEnabled(false);
        }
        else
        {
            removeButton.setEnabled(true);
            if (selmodeCombo.getSelectedIndex() == 0)
                showfilesButton.setEnabled(false);
            else
            {
                if (items.length == 1)
                {
                    showfilesButton.setEnabled(true);
                }
                else
                    showfilesButton.setEnabled(false);
            }
        }
    }

    /**
     * Files mode returns the chosen paths as entered; Directory mode expands each directory to its
     * .shp paths in list order without removing duplicates. An empty result is returned as null,
     * not an empty array. Example: directories holding 3 and 0 shapefiles yield 3 paths; if both
     * hold none, null.
     */
    public String[] getFileNames()
    {
        ArrayList<String> names = null;
        if (selmodeCombo.getSelectedIndex() == 0)
        {
            names = fileNames;
        }
        else
        {
            //load the shape files from directory
            names = new ArrayList<String>();
            for (int i = 0; i < dirNames.size(); i++)
            {
                String[] subNames = getDirectoryFileNames(dirNames.get(i));
                if (subNames != null && subNames.length > 0)
                {
                    for (int j = 0; j < subNames.length; j++)
                    {
                        names.add(subNames[j]);
                    }
                }
            }
        }
        if (names != null && names.size() != 0)
        {
            return names.toArray(new String[names.size()]);
        }
        else
            return null;
    }

    /**
     * Returns null for a null path, a path that is not an existing directory, or a directory with
     * no matches. Direct .shp files come before results from subdirectories, which are searched
     * only while the checkbox is ticked.
     */
    public String[] getDirectoryFileNames(String dir)
    {
        if (dir == null)
            return null;

        String ext = "shp";
        ArrayList<String> names = new ArrayList<String>();
        File f = new File(dir);
        // isDirectory() is false for a path that no longer exists, so a removed directory yields
        // null instead of an error.
        if (f == null || f.isDirectory() == false)
            return null;
        try
        {
            // listFiles() can return null, for example when the directory cannot be read, which
            // the null check below covers.
            File[] files = f.listFiles();
            if (files != null && files.length > 0)
            {
                for (int j = 0; j < files.length; j++)
                {
                    // The match is a case-sensitive suffix test on the full path, so a.shp is
                    // listed while a.SHP is not.
                    if (!files[j].isDirectory() && files[j].getPath().endsWith("." + ext))
                    {
                        names.add(files[j].getPath());
                    }
                }

                //find subdirectories if necessary
                if (this.recurseSubDirectories())
                {
                    for (int j = 0; j < files.length; j++)
                    {
                        if (files[j].isDirectory())
                        {
                            // Each recursive call rechecks the checkbox and returns null for a
                            // folder with no matches, which the null check skips.
                            String[] subFiles = getDirectoryFileNames(files[j].getPath());
                            if (subFiles != null && subFiles.length > 0)
                            {
                                for (int k = 0; k < subFiles.length; k++)
                                {
                                    names.add(subFiles[k]);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Any exception above is swallowed, so the paths gathered before it are still returned.
        if (names != null && names.size() != 0)
            return names.toArray(new String[names.size()]);
        else
            return null;
    }

    /**
     * Returns 0 in Files mode and 1 in Directory mode.
     */
    public int getSelectionMode()
    {
        return this.selmodeCombo.getSelectedIndex();
    }

    /**
     * Re-enables the inputs and applies the same clear and remove rules as updateButtonStatus; the
     * view-files button and the subdirectory checkbox keep their current state.
     */
    public void enableItems()
    {
        selmodeCombo.setEnabled(true);
        selList.setEnabled(true);
        selButton.setEnabled(true);
        DefaultListModel lmodel = (DefaultListModel) selList.getModel();
        if (lmodel.getSize() > 0)
            clearButton.setEnabled(true);
        else
            clearButton.setEnabled(false);
        Object[] items = selList.getSelectedValues();
        if (items == null || items.length == 0)
            removeButton.setEnabled(false);
        else
            removeButton.setEnabled(true);
        geomTxt.setEnabled(true);
    }

    /**
     * Locks the inputs; the view-files button and the subdirectory checkbox are left as they are.
     */
    public void disableItems()
    {
        selmodeCombo.setEnabled(false);
        selList.setEnabled(false);
        selButton.setEnabled(false);
        removeButton.setEnabled(false);
        clearButton.setEnabled(false);
        geomTxt.setEnabled(false);
    }

    /**
     * Lists the .shp files under the single selected directory in a modal dialog; the early
     * returns repeat the button's enabling rules in case it fires outside them.
     */
    private void showfilesButton_actionPerformed(ActionEvent e)
    {
        if (selmodeCombo.getSelectedIndex() == 0)
            return;
        Object[] items = selList.getSelectedValues();
        if (items == null || items.length != 1)
            return;
        // Uses the same expansion as getFileNames, so the listing includes subdirectories only
        // while the checkbox is ticked.
        String[] files = getDirectoryFileNames(items[0].toString());
        if (files != null && files.length > 0)
        {
            DefaultListModel listModel = new DefaultListModel();
            JList list = new JList(listModel);
            JScrollPane scrollP = new JScrollPane(list);
            for (int i = 0; i < files.length; i++)
            {
                listModel.addElement(files[i]);
            }
            // The dialog is modal and owned by the main application window.
            this.filesDlg = new JDialog(GlobalContext.getMainApplication(), "File Names", true);
            filesDlg.getContentPane().setLayout(new GridBagLayout());
            filesDlg.setSize(260, 260);
            // A null reference component centres the dialog on the screen.
            filesDlg.setLocationRelativeTo(null);
            JButton apply = new JButton("OK");
            apply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    filesDlg.setVisible(false);
                }
            });
            filesDlg.getContentPane().add(scrollP, new GridBagConstraints(0, 0, 3
                    , 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH
                    , new Insets(10, 10, 10, 10), 0, 0));
            filesDlg.getContentPane().add(apply, new GridBagConstraints(2, 1, 1, 1, 0.0
                    , 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
            // setVisible(true) blocks on a modal dialog until the OK listener hides it, and only
            // then do dispose and clearing the field run.
            filesDlg.setVisible(true);
            filesDlg.dispose();
            filesDlg = null;
        }
        else
        {
            // Shown when the directory has no matching files, including when it no longer exists.
            JOptionPane.showMessageDialog(this, "There are no files with extension [shp] at directory " + items[0].toString()
                    , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Returns the trimmed column name, or null when the field is blank; the field starts as
     * "geometry".
     */
    public String getGeometryColumn()
    {
        String column = this.geomTxt.getText().trim();
        if (column.length() == 0)
            return null;
        else
            return column;
    }

    /**
     * Read on each directory expansion, so ticking or clearing it changes what later getFileNames
     * calls return for directories already in the list.
     */
    public boolean recurseSubDirectories()
    {
        return recurseDirBox.isSelected();
    }
}
