/*
 * Edits a style's name and description in a panel that also holds an options attribute panel, a
 * background-color button and a preview button. Keystrokes in either text field set the modified
 * flag and notify registered change listeners through fireStateChanged. The chosen background
 * color is kept in buttonColor, shown as the background button's text color and passed to the
 * preview dialog. Whether the name field is editable decides isDBstyle, and in that case a
 * background change is sent at once as style preferences through a PreviewChangeListener.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.PreviewChangeListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.AdvancedStyle;

public class AdvancedStyleEditor extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_name = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_description = new JTextField();
  private AttributePanel optionsPanel = 
    new AttributePanel(MessagesBundle.getMessage("Label_style_options"));
  /**
   * Set only by keystrokes in the name or description field or by setModified; setStyleName,
   * setStyleDescription and background color changes leave it as it is.
   */
  private boolean modified = false;
  private boolean editable = false;
  private JButton previewButton = new JButton();
  private JButton backgroundButton = new JButton();
  /**
   * Background color for previews, white until the user picks one or setPreviewBackground is
   * called; never null, since both paths that assign it skip null.
   */
  private Color buttonColor = Color.white;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Registered ChangeListeners; a listener added twice is stored twice and notified twice per
   * event.
   */
  private Vector changeListeners = new Vector();
  private PreviewChangeListener prvListener = new PreviewChangeListener();

  public AdvancedStyleEditor() 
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(502, 209));
    jLabel1.setText(MessagesBundle.getMessage("Label_name"));
    jTextField_name.setToolTipText(MessagesBundle.getMessage("Textfield_stylename_tooltip"));
    jLabel2.setText(MessagesBundle.getMessage("Label_description"));
    jTextField_description.setToolTipText(MessagesBundle.getMessage("Textfield_styledescription_tooltip"));
    // Grid: row 0 holds the name label, the name field in column 2 and the background button in
    // column 3. Row 1 holds the description label spanning columns 0 and 1, its field and the
    // preview button. Row 2 holds the options panel across all four columns and is the only cell
    // that grows vertically.
    this.add(optionsPanel,  new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jTextField_description, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 3, 1));
    this.add(jTextField_name, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, 1));
    this.add(previewButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 4, 2));
    this.add(backgroundButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 4, 2));
    previewButton.setActionCommand("Create Preview");
    previewButton.setToolTipText(MessagesBundle.getMessage("Button_createpreview_tooltip"));
    previewButton.setText(MessagesBundle.getMessage("Button_preview"));
    previewButton.addActionListener(new ActionListener()
                               {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                   previewButton_actionPerformed (e);
                                 } 
                               } );
    backgroundButton.setText(MessagesBundle.getMessage("Button_background")); 
    backgroundButton.setForeground(buttonColor);
    backgroundButton.setToolTipText(MessagesBundle.getMessage("Button_background_tooltip"));
    backgroundButton.addActionListener(new ActionListener()
                                       {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                           backgroundButton_actionPerformed (e);
                                         } 
                                       } );
    jTextField_name.setMaximumSize(new Dimension(300, 30));
    // keyTyped fires once per typed character, so every keystroke notifies listeners; text put in
    // through setStyleName does not.
    jTextField_name.addKeyListener(new KeyListener()
                                   {
                                     public void keyPressed(KeyEvent e){}

                                     public void keyReleased(KeyEvent e){}
 
                                     public void keyTyped(KeyEvent e)
                                     {
                                       modified = true;
                                       fireStateChanged();
 
                                     }
                                   } ); 
    jTextField_description.setMaximumSize(new Dimension(300, 30));
    jTextField_description.addKeyListener(new KeyListener()
                                          {
                                            public void keyPressed (KeyEvent e){}
 
                                            public void keyReleased(KeyEvent e){}
 
                                            public void keyTyped(KeyEvent e)
                                            {
                                              modified = true;
                                              fireStateChanged();
 
                                            } 

                                          });
  }// end jbinit

  /**
   * Shows the current style over buttonColor in a 350 by 350 dialog, which is disposed once show
   * returns.
   */
  private void previewButton_actionPerformed(ActionEvent e)
  {
    AdvancedStylePreviewPanel panel = new AdvancedStylePreviewPanel();
    panel.setBackgroundColor(buttonColor);
    // The cast requires getCurrentStyleObject to return an AdvancedStyle or null; any other Style
    // type throws ClassCastException here.
    panel.setStyle((AdvancedStyle) getCurrentStyleObject());
 
    OlafDialog editDialog = new OlafDialog
                             (MessagesBundle.getMessage("Advanced_style_preview"),
                             panel);
    editDialog.setSize (350, 350);
    editDialog.show();
    editDialog.dispose();
  }

  public void setEditable(boolean v) { }

  public boolean isEditable() { return false; }

  /**
   * Enables or disables only the two text fields; the buttons and the options panel stay as they
   * are.
   */
  public void enableAll(boolean v) 
  { 
    jTextField_name.setEnabled(v);
    jTextField_description.setEnabled(v);
  }

  public Style getCurrentStyleObject() { return null; }

  /**
   * Packs the current style's definition with the name and description into a StyleRowData, and
   * returns null when getCurrentStyleObject yields no style. The name is trimmed and upper-cased,
   * e.g. ' roads ' becomes 'ROADS', while the description is stored untrimmed.
   */
  public StyleRowData getCurrentStyleModel() 
  {
    String def;
    Style style = getCurrentStyleObject();
    if (style == null) return null;
    def = style.getDefinition();
 
    StyleRowData mod = new StyleRowData();
    mod.name = getStyleName().toUpperCase();
    mod.description = getStyleDescription();
    mod.definition = def;
 
    return mod;
  }

  public boolean isModified() 
  {
    if (modified) return true;
 
    return false;
  }

  public void setModified(boolean v) 
  {
    modified = v;
  }

  /**
   * Trimmed, so a name made only of spaces comes back as an empty string.
   */
  public String getStyleName() { return jTextField_name.getText().trim(); }
 
  /**
   * Null clears the field; neither setter marks the editor modified or notifies listeners, since
   * only key events do that.
   */
  public void setStyleName(String name) 
  {
    if (name != null) jTextField_name.setText(name);
    else jTextField_name.setText("");
  }
 
  public String getStyleDescription() { return jTextField_description.getText(); }
 
  public void setStyleDescription(String desc) 
  {
    if (desc == null) jTextField_description.setText("");
    else jTextField_description.setText(desc);
  }

  /**
   * A read-only name field makes this return true, so setStyleNameEditable(false) switches
   * backgroundButton_actionPerformed onto its preferences path.
   */
  public boolean isDBstyle()
  {
    if (jTextField_name.isEditable())
      return false;
    else return true;
  }

  public void setStyleNameEditable(boolean value)
  {
    jTextField_name.setEditable(value);
  }

  public AttributePanel getAttributePanel() { return optionsPanel; }

  /**
   * Null is ignored; duplicates are not filtered.
   */
  public void addChangeListener(ChangeListener c) 
  {
    if (c != null) changeListeners.add(c);
  }

  /**
   * Notifies listeners from an array copy with this editor as the event source, so a listener that
   * adds or removes listeners during the call does not disturb this loop.
   */
  public void fireStateChanged() 
  { 
    ChangeEvent e = new ChangeEvent(this) ;
    ChangeListener[] listeners = (ChangeListener[]) changeListeners.
                                           toArray (new ChangeListener [changeListeners.size() ]);
    if (listeners != null)
    {
      for (int i = 0 ; i < listeners.length ; i++) 
      {
        listeners[i].stateChanged( e );
      }
    }
  }

  public void removeChangeListeners() { changeListeners.clear(); }
 
  /**
   * Returns null rather than an empty array when no listener is registered, so callers must check
   * for null.
   */
  public ChangeListener[] getChangeListeners() 
  {
    if (changeListeners.size() < 1) return null;
    return (ChangeListener[]) changeListeners.toArray(new
                            ChangeListener[changeListeners.size()]);
  }

  /**
   * Opens a color chooser seeded with buttonColor and owned by the button's parent; cancelling
   * returns null and changes nothing. A chosen color updates buttonColor and the button's text
   * color but does not set modified.
   */
  private void backgroundButton_actionPerformed(ActionEvent e)
  {
    Color c=null;
    Color fc = buttonColor;
    c =JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                MessagesBundle.getMessage("Choose_background_color"),
                                fc);
    if (c != null) 
    {
      buttonColor = c;
      backgroundButton.setForeground(buttonColor);
      // if this is a db style we want to update the background color in the preferences
      // right now
      if (isDBstyle())
      {
        // The preferences object carries the trimmed style name and the new background, and
        // travels as the source of the ChangeEvent given to prvListener.
        PreferencesData.StylePreferences prefs=new PreferencesData.StylePreferences();
        prefs.entityName = getStyleName();
        prefs.background = c;
        prvListener.stateChanged(new ChangeEvent(prefs)); 
      } 
    }
  }

  /**
   * Sets the preview background without touching preferences, the modified flag or listeners; null
   * is ignored.
   */
  public void setPreviewBackground(Color c)
  {
    if (c != null)
    {
      buttonColor = c;
      backgroundButton.setForeground(buttonColor);
    }
  }
}
