/*
 * Lays out the name and description fields shared by theme editors above an AttributePanel, which
 * subclasses fill through getAttributePanel. Keystrokes in either text field set one modified flag
 * and call fireStateChanged, which notifies every listener in the order they were added.
 * Subclasses can call fireStateChanged for their own edits. The flag is cleared only through
 * setModified, and the rest of ThemeEditor, such as updateDB and getCurrentThemeObject, is left to
 * each subclass.
 */
package oracle.mapviewer.builder.theme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Base panel of the theme editors: the theme name and description fields above an options
 * panel that each editor fills with its own parameter panels. Key edits mark it modified and
 * notify change listeners.
 */
public abstract class SimpleThemeEditor extends JPanel implements ThemeEditor
{
  private JLabel jLabel_name = new JLabel();
  private JTextField jTextField_name = new JTextField();
  private JLabel jLabel_description = new JLabel();
  private JTextField jTextField_description = new JTextField();
  private AttributePanel optionsPanel =
    new AttributePanel(MessagesBundle.getMessage("Label_theme_options"));
  /**
   * Set by typing in the name or description fields. setThemeName and setThemeDescription do not
   * touch it, so loading values keeps the editor unmodified.
   */
  private boolean modified = false;
  /**
   * Raw Vector of ChangeListener; null is never added, so fireStateChanged needs no null check.
   */
  private Vector changeListeners = new Vector();

  public SimpleThemeEditor()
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
    this.setSize(new Dimension(502, 209));
    jLabel_name.setText(MessagesBundle.getMessage("Label_name"));
    jLabel_description.setText(MessagesBundle.getMessage("Label_description"));
    this.add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, 1));
    this.add(jTextField_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel_description, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 3, 1));
    this.add(jTextField_description, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(optionsPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    // One adapter is shared by both fields, and any typed key counts as an edit, including keys
    // that change nothing.
    KeyAdapter typed = new KeyAdapter()
                       {
                         public void keyTyped(KeyEvent e)
                         {
                           modified = true;
                           fireStateChanged();
                         }
                       };
    jTextField_name.addKeyListener(typed);
    jTextField_description.addKeyListener(typed);
  }

  public AttributePanel getAttributePanel() { return optionsPanel; }

  /**
   * Trimmed, so " ROADS " gives "ROADS"; the description below is returned untrimmed.
   */
  public String getThemeName() { return jTextField_name.getText().trim(); }

  public void setThemeName(String name)
  {
    // Null is shown as empty, so getThemeName then returns an empty string rather than null.
    jTextField_name.setText(name == null ? "" : name);
  }

  public String getThemeDescription() { return jTextField_description.getText(); }

  public void setThemeDescription(String desc)
  {
    jTextField_description.setText(desc == null ? "" : desc);
  }

  public void setThemeNameEditable(boolean value)
  {
    jTextField_name.setEditable(value);
  }

  public boolean isModified() { return modified; }

  public void setModified(boolean v) { modified = v; }

  public void addChangeListener(ChangeListener c)
  {
    if (c != null) changeListeners.add(c);
  }

  /**
   * Clears the whole list; this class removes listeners only all at once.
   */
  public void removeChangeListeners() { changeListeners.clear(); }

  public void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    // Listeners are copied to an array first, so a listener that adds or clears listeners during
    // the loop does not disturb the loop.
    ChangeListener[] listeners = (ChangeListener[]) changeListeners.
                                   toArray(new ChangeListener[changeListeners.size()]);
    for (int i = 0; i < listeners.length; i++)
      listeners[i].stateChanged(e);
  }
}
