/*
 * Lays out a style's name and description fields, a preview to the right of them, and an options
 * area that subclasses fill through getAttributePanel. Typing in either text field sets the
 * modified flag and then calls fireStateChanged. That method sends one ChangeEvent, with this
 * panel as its source, to each registered listener in the order they were added. The modified flag
 * stays true until setModified(false) is called. Whether the style counts as a database style is
 * read from the name field's editability, which is set through setStyleNameEditable.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.Style;

/**
 * Base panel of the simple (colour, line, marker, area, text) style editors: the style's name and
 * description, a preview of the style, and the options panel the subclass fills; key edits mark
 * it modified and notify change listeners. Clicking the preview redraws it from the current
 * values of an editor that is a StyleEditor.
 */
public class SimpleStyleEditor extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_name = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_description = new JTextField();
  private AttributePanel optionsPanel = 
    new AttributePanel(MessagesBundle.getMessage("Label_style_options"));
  private PreviewPanel previewPanel = new PreviewPanel();
  /**
   * Set by each key typed in the name or description field, whether or not the text actually
   * changes.
   */
  private boolean modified = false;
  /**
   * Recorded by setEditable and reported by isEditable; it governs the description field only,
   * since the name field's editability is set through setStyleNameEditable.
   */
  private boolean editable = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Listeners added through addChangeListener; nulls are skipped, but duplicates are kept, so a
   * listener added twice is called twice.
   */
  private Vector changeListeners = new Vector();

  public SimpleStyleEditor() 
  {
    // An exception while building the UI is printed and swallowed, so the panel may be left only
    // partly built.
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
    // Equal minimum and preferred sizes keep the preview at 176x78 however the layout stretches.
    previewPanel.setPreferredSize(new Dimension(176, 78));
    previewPanel.setMinimumSize(new Dimension(176, 78));
    previewPanel.setToolTipText(MessagesBundle.getMessage("Button_createpreview_tooltip"));
    previewPanel.addMouseListener(new MouseAdapter()
                                  {
                                    public void mouseClicked(MouseEvent e)
                                    {
                                      // Only a subclass that also implements StyleEditor gets its
                                      // preview redrawn on a click; on a plain SimpleStyleEditor
                                      // the click does nothing.
                                      if (SimpleStyleEditor.this instanceof StyleEditor)
                                        setPreview(((StyleEditor) SimpleStyleEditor.this).
                                                   getCurrentStyleObject());
                                    }
                                  } );
    // Column 0 holds the labels, column 1 the text fields that take all extra width (weightx 1.0),
    // and column 2 the preview, which spans rows 0 and 1.
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, 1));
    this.add(jTextField_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 3, 1));
    this.add(jTextField_description, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(previewPanel, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    // The options panel spans all columns of row 2 and is the only row that grows vertically.
    this.add(optionsPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    // Listeners run from keyTyped, before the text field has inserted the typed character, so a
    // listener that reads getStyleName may not see that character yet.
    KeyListener typed = new KeyListener()
                        {
                          public void keyPressed(KeyEvent e){}

                          public void keyReleased(KeyEvent e){}

                          public void keyTyped(KeyEvent e)
                          {
                            modified = true;
                            fireStateChanged();
                          }
                        };
    jTextField_name.addKeyListener(typed);
    jTextField_description.addKeyListener(typed);
  }

  public void setEditable(boolean v) 
  {
    editable = v;
    // Only the description field follows this flag.
    jTextField_description.setEditable(v);
  }

  public boolean isEditable() { return editable; }

  public boolean isModified() { return modified; }

  public void setModified(boolean v) { modified = v; }

  /**
   * The name is trimmed of surrounding blanks, while getStyleDescription returns the description
   * exactly as typed.
   */
  public String getStyleName() { return jTextField_name.getText().trim(); }

  /**
   * Null clears the field.
   */
  public void setStyleName(String name) 
  {
    jTextField_name.setText(name != null ? name : "");
  }

  public String getStyleDescription() { return jTextField_description.getText(); }

  public void setStyleDescription(String desc) 
  {
    // Null becomes an empty field, as in setStyleName.
    jTextField_description.setText(desc != null ? desc : "");
  }

  /**
   * A read-only name field is what marks the style as a database style.
   */
  public boolean isDBstyle() { return !jTextField_name.isEditable(); }

  public void setStyleNameEditable(boolean value)
  {
    // Passing false makes isDBstyle return true.
    jTextField_name.setEditable(value);
  }

  public AttributePanel getAttributePanel() { return optionsPanel; }

  /**
   * Draws the given style in the preview area.
   */
  public void setPreview(Style style)
  {
    previewPanel.setStyle(style);
  }

  /**
   * Null is ignored and keeps the current background.
   */
  public void setPreviewBackground(Color c)
  {
    if (c != null)
    {
      previewPanel.setBackgroundColor(c);
      previewPanel.repaint();
    }
  }

  public void addChangeListener(ChangeListener c) 
  {
    if (c != null) changeListeners.add(c);
  }

  public void fireStateChanged() 
  { 
    ChangeEvent e = new ChangeEvent(this);
    // Listeners are copied to an array first, so a listener that adds or clears listeners while
    // being notified does not disturb this loop.
    ChangeListener[] listeners = (ChangeListener[]) changeListeners.
                                           toArray (new ChangeListener [changeListeners.size()]);
    for (int i = 0; i < listeners.length; i++) 
    {
      listeners[i].stateChanged(e);
    }
  }

  /**
   * Drops every listener at once; there is no way to remove a single one.
   */
  public void removeChangeListeners() { changeListeners.clear(); }
}
