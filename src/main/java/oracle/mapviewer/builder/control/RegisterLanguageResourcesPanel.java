/*
 * Manages a single-selection list of language resource class names backed by the
 * MapBuilderPreferences passed to setResourceList. Adding asks for a class name and jar file in a
 * dialog, puts the jar on the class path, records the pair and saves. Removing deletes the
 * selected name from the preferences data and from the list, then saves.
 */
package oracle.mapviewer.builder.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.lbs.util.ClassPathUpdate;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Lists the registered language resource bundles (a class name in a jar file) and adds or removes
 * them; each change is saved in the preferences at once.
 */
public class RegisterLanguageResourcesPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Stays null until setResourceList is called; addResource and removeResource both dereference
   * it, and both buttons stay disabled until then.
   */
  private MapBuilderPreferences preferences = null;
  private DefaultListModel lmodel = new DefaultListModel();
  private JList jList1 = new JList(lmodel);
  private JButton addButton = new JButton(MessagesBundle.getMessage("Button_add"));
  private JButton removeButton = new JButton(MessagesBundle.getMessage("Button_remove"));

  public RegisterLanguageResourcesPanel()
  {
    setLayout(new GridBagLayout());
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(jList1), new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
    add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
    add(removeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 10), 0, 0));
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addResource();
      }
    });
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeResource();
      }
    });
    addButton.setEnabled(false);
    removeButton.setEnabled(false);
  }

  public void setResourceList(MapBuilderPreferences pref)
  {
    preferences = pref;
    lmodel.clear();
    // A null preferences data object or a null resource array leaves the list empty.
    PreferencesData prefData = pref.getPreferences();
    if (prefData != null)
    {
      PreferencesData.LanguageResource[] res = prefData.getLanguageResources();
      for (int i = 0; res != null && i < res.length; i++)
        lmodel.addElement(res[i].className);
    }
    // Selecting the first entry gives removeResource an index to act on, and Remove is enabled
    // only when there is an entry.
    if (lmodel.size() > 0)
      jList1.setSelectedIndex(0);
    addButton.setEnabled(true);
    removeButton.setEnabled(lmodel.size() > 0);
  }

  private void addResource()
  {
    LanguageResourcesPanel panel = new LanguageResourcesPanel();
    OlafDialog dlg = new OlafDialog(MessagesBundle.getMessage("Language_resources"), panel);
    dlg.setHelpTopic("register_langresources");
    dlg.setSize(420, 200);
    dlg.show();
    if (!dlg.isCancelled())
    {
      String classname = panel.getClassName();
      String jarfile = panel.getJarFile();
      PreferencesData prefData = preferences.getPreferences();
      // An empty class name or jar file is rejected with a warning before anything changes, and a
      // class name that is already registered is rejected as a duplicate.
      if (classname.length() == 0 || jarfile.length() == 0)
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_language_resource"),
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
      else if (prefData.containsLanguageResource(classname))
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Language_resource_exists"),
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
      else
      {
        try
        {
          // The jar goes on the class path first, so if that throws, the preferences and list stay
          // unchanged. If savePreferences throws instead, the entry has already been added in
          // memory and to the list.
          ClassPathUpdate.addFile(jarfile);
          prefData.addLanguageResource(classname, jarfile);
          lmodel.addElement(classname);
          // The new entry is selected so that a following Remove acts on it.
          jList1.setSelectedIndex(lmodel.size() - 1);
          removeButton.setEnabled(true);
          preferences.savePreferences();
        }
        catch (Exception ex)
        {
          log.warning("Unable to register language resource " + classname + ": " + ex);
          JOptionPane.showMessageDialog(this, "Unable to register language resource " + classname
                                        + "\n" + ex.getMessage(),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
        }
      }
    }
    // The dialog is disposed on every path, whether or not it was cancelled.
    dlg.dispose();
  }

  private void removeResource()
  {
    int index = jList1.getSelectedIndex();
    // With nothing selected there is nothing to remove.
    if (index == -1)
      return;
    String classname = lmodel.get(index).toString();
    // Deletion goes by class name, which is the text stored in each list entry.
    preferences.getPreferences().deleteLanguageResource(classname);
    lmodel.remove(index);
    // After removal the selection returns to the first entry, not to the neighbour of the removed
    // one; an emptied list disables Remove.
    if (lmodel.size() > 0)
      jList1.setSelectedIndex(0);
    removeButton.setEnabled(lmodel.size() > 0);
    try
    {
      preferences.savePreferences();
    }
    catch (Exception ex)
    {
      // A save failure is only logged, and the entry stays removed from the list and from the
      // in-memory preferences.
      log.warning("Unable to save the preferences.");
    }
  }
}
