/*
 * Combines a ColorPanel and a width text field into one stroke editor. A key typed in the width
 * field sets this panel's own modified flag and fires change events through the colour panel.
 * Listeners registered here are therefore told of colour and width edits alike. isModified is true
 * if either this panel's flag or the colour panel's is set, and setModified sets both.
 */
package oracle.mapviewer.builder.style;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Edits a stroke: its colour and opacity (a ColorPanel) and its width.
 */
public class StrokePanel extends JPanel
{
  private ColorPanel colorPanel = new ColorPanel();
  private JLabel jLabel_width = new JLabel();
  private JTextField jTextField_width = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * True after any key typed in the width field; colour edits are tracked by the ColorPanel
   * instead.
   */
  private boolean modified = false;

  public StrokePanel()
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
    this.setSize(new Dimension(255, 100));
    jLabel_width.setText(MessagesBundle.getMessage("Label_width"));
    // Starts at 1, the same width that getStrokeWidth returns when the field cannot be parsed.
    jTextField_width.setText("1");
    jTextField_width.addKeyListener(new KeyListener()
                                    {
                                      public void keyPressed(KeyEvent e){}

                                      public void keyReleased(KeyEvent e){}

                                      public void keyTyped(KeyEvent e)
                                      {
                                        modified = true;
                                        // Fired on the colour panel because that is where
                                        // addChangeListener keeps the listeners, so width edits
                                        // reach them too.
                                        colorPanel.fireStateChanged();
                                      }
                                    } );
    this.add(colorPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabel_width, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
    this.add(jTextField_width, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 50, 0));
  }

  public ColorPanel getColorPanel() { return colorPanel; }

  /**
   * The typed width, read in the default locale; an empty or unreadable field gives 1.
   */
  public float getStrokeWidth()
  {
    try
    {
      // NumberFormat.parse reads the longest leading number, so "2.5px" gives 2.5 and, in a locale
      // with comma decimals, "2,5" gives 2.5; text that begins with no number throws
      // ParseException.
      return NumberFormat.getInstance().parse(jTextField_width.getText().trim()).floatValue();
    }
    catch (ParseException e)
    {
      return 1.0f;
    }
  }

  public void setStrokeWidth(float width)
  {
    // Uses the same default-locale format that getStrokeWidth parses with, which shows at most
    // three fraction digits, so 1.23456 is shown as 1.235.
    jTextField_width.setText(NumberFormat.getInstance().format(width));
  }

  public boolean isModified() { return modified || colorPanel.isModified(); }

  public void setModified(boolean value)
  {
    modified = value;
    colorPanel.setModified(value);
  }

  /**
   * Colour and width edits both reach the listener through the colour panel.
   */
  public void addChangeListener(ChangeListener c) { colorPanel.addChangeListener(c); }

  public void removeChangeListeners() { colorPanel.removeChangeListeners(); }
}
