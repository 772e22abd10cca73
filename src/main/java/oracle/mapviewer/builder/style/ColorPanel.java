/*
 * Edits one color as an RGB swatch plus a separate opacity from 0 to 255. The swatch button's
 * ColorIcon holds the opaque RGB value, edited through a color chooser or the hexadecimal field.
 * The slider holds the alpha and is mirrored by a combo box of percentages from 100% down to 0%.
 * User edits set the modified flag and notify change listeners through fireStateChanged.
 * getColorWithOpacity joins the two halves into one Color, and setColor splits an incoming color
 * back into swatch and slider.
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
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.StyleUtils;

public class ColorPanel extends JPanel
{
  private JLabel jLabel3 = new JLabel();
  /**
   * Alpha value from 0 to 255, starting fully opaque; getColorOpacity reads it directly.
   */
  private JSlider jSlider = new JSlider(0, 255);
  private JButton jButton_colorChooser = new JButton();
  private JLabel jLabel_filler = new JLabel();
  /**
   * Holds the current RGB color, black at start, and is drawn on the chooser button.
   */
  private ColorIcon icon = new ColorIcon(48, 16, Color.black);
  private boolean modified = false;
  private JLabel jLabel5 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel hexLabel = new JLabel();
  private JTextField hexTxt = new JTextField();
  private Vector changeListeners = new Vector();
  /**
   * True while updateOpacityComboBox selects a combo item, so the combo's action handler returns
   * early.
   */
  private boolean updatingComboBox = false;

  public ColorPanel() 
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
    this.setSize(new Dimension(255, 70));
    this.setPreferredSize(new Dimension(255, 70));
    jLabel3.setText(MessagesBundle.getMessage("Label_opacity"));
    // Set before the change listener is attached, so this initial value fires no change.
    jSlider.setValue(255);
    jSlider.setMaximumSize(new Dimension(150, 24));
    jSlider.setMinimumSize(new Dimension(120, 24));
    jSlider.addChangeListener(new ChangeListener()
                              {
                                public void stateChanged(ChangeEvent e)
                                {
                                  jSlider_stateChanged(e);
                                } 
                              } );
    jButton_colorChooser.setIcon(icon);
    jButton_colorChooser.setVerticalTextPosition(SwingConstants.CENTER);
    jButton_colorChooser.setHorizontalTextPosition(SwingConstants.RIGHT);
    jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")+". RGB: 0,0,0");
    jButton_colorChooser.addActionListener(new ActionListener()
                                           {
                                             public void actionPerformed(ActionEvent e)
                                             {
                                               jButton_colorChooser_actionPerformed (e);
                                             } 
                                           } );
    jLabel_filler.setPreferredSize(new Dimension(0, 0));
    jLabel5.setText(MessagesBundle.getMessage("Label_color"));
    jComboBox1.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     jComboBox1_actionPerformed(e);
                                   } 
                                });
    hexLabel.setText(MessagesBundle.getMessage("Label_hexadecimal"));
    hexTxt.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
    hexTxt.addActionListener(new ActionListener()
                             {
                               public void actionPerformed(ActionEvent e)
                               {
                                 hexTxt_actionPerformed(e);
                               } 
                             } );
  
    // Several controls share a grid cell and are placed by left insets. In cell (1,0) the button
    // sits at the left, the hex label at 90 and the field at 118; in cell (1,1) the combo box sits
    // at the left and the slider at 75.
    this.add(jSlider, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 75, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
    this.add(jButton_colorChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(hexLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 90, 0, 0), 0, 0));
    this.add(hexTxt, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 118, 0, 10), 65, 0));
    // A gridheight of 0 is REMAINDER, and the vertical weight of 1.0 takes the spare height so the
    // rows above stay at the top.
    this.add(jLabel_filler, new GridBagConstraints(1, 2, 1, 0, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 15, 0));
    // Item index i reads (100 - i)%, so index 0 is 100% and index 100 is 0%. updateSlider relies
    // on this order, and updateOpacityComboBox relies on every whole percent being present.
    for (int i = 0; i <= 100; i++)
    {
      String value = (100 - i) + "%";
      jComboBox1.addItem(value);
    }
 
    jComboBox1.setSelectedIndex(0);
    updateSlider();
    updateHexValue();

  } //end jbinit

  public Color getColor() { return icon.getColor(); }

  /**
   * Returns null when no color is set; otherwise it returns the icon's RGB with the slider value
   * as alpha, e.g. red with slider 128 gives (255, 0, 0, 128).
   */
  public Color getColorWithOpacity()
  {
    Color c = icon.getColor();
    if (c==null)
      return null;
    else return new Color(c.getRed(),c.getGreen(),c.getBlue(),getColorOpacity());
  } 

  /**
   * The incoming alpha moves to the slider and the icon keeps an opaque copy; a null color also
   * resets opacity to 255. setColor does not set modified itself, but a slider value that actually
   * changes fires jSlider_stateChanged, which marks the panel modified and notifies listeners.
   */
  public void setColor(Color c) 
  {
    if (c == null) 
    {
      icon.setColor(null);
      setColorOpacity(255);
      jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")
                                          + ". RGB: null");
    }
    else 
    {
      Color cl = new Color(c.getRed(), c.getGreen(), c.getBlue());
      jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")
                                          + ". RGB: " + cl.getRed() + "," + cl.getGreen() + "," + cl.getBlue());
      icon.setColor(cl);
      jButton_colorChooser.repaint();
      setColorOpacity(c.getAlpha());
    }
    updateHexValue();
  }

  /**
   * The chooser starts from the current swatch. The alpha of its result is dropped, so opacity
   * stays with the slider, and cancelling returns null and leaves everything unchanged.
   */
  private void jButton_colorChooser_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = icon.getColor() != null ? icon.getColor() : null;
    c =JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                MessagesBundle.getMessage("Label_choose_color"),
                                fc);
    if (c != null) 
    {
      Color cl = new Color(c.getRed(), c.getGreen(), c.getBlue());
      jButton_colorChooser.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")
                                          + ". RGB: " + cl.getRed() + "," + cl.getGreen() + "," + cl.getBlue());
      icon.setColor(cl);
      jButton_colorChooser.repaint();
      modified = true;
      fireStateChanged();
      updateHexValue();
    }
  }

  private void updateColorButton()
  {
    Color c = getColor();
    if (c == null) return;
    c = new Color(c.getRed(), c.getGreen(), c.getBlue());
    icon.setColor(c);
    jButton_colorChooser.repaint();
  }

  /**
   * Runs for user selections and is skipped during updateOpacityComboBox, since recomputing the
   * slider from a rounded percentage would move it: slider 1 maps to 0%, which would set the
   * slider back to 0.
   */
  private void jComboBox1_actionPerformed(ActionEvent e)
  {
    if (updatingComboBox) return;
    updateSlider();
    modified = true;
    fireStateChanged();
  }

  private void updateSlider()
  {
    int index = jComboBox1.getSelectedIndex();
    // Example: index 25 is 75%, giving 75 * 255 / 100.0 = 191.25, rounded to 191.
    int sdvalue = (int) ( (100 - index) * 255 / 100.0 + 0.5);
    jSlider.setValue(sdvalue);
  }

  /**
   * Converts the slider to a whole percentage and selects that item, e.g. 128 gives 128 / 255 *
   * 100 = 50.2, rounded to 50, selecting '50%'. Slider values 0 to 255 map onto 0% to 100%, all of
   * which are in the list.
   */
  private void updateOpacityComboBox()
  {
    double value = jSlider.getValue();
    int cbvalue = (int) ( (value / 255.0) * 100 + 0.5);
    String cbstr = cbvalue + "%";
    // Selecting an item here fires the combo box action, which leaves the slider as it is.
    updatingComboBox = true;
    try
    {
      jComboBox1.setSelectedItem(cbstr);
    }
    finally
    {
      updatingComboBox = false;
    }
  }

  public int getColorOpacity() { return jSlider.getValue(); }

  /**
   * Values outside 0 to 255 are ignored, leaving the opacity unchanged.
   */
  public void setColorOpacity(int value)
  {
   if (value>=0 && value<=255) 
   { 
     jSlider.setValue(value);
     updateOpacityComboBox();
   }
  } 

  /**
   * Every slider change, whether from the user or from setColorOpacity, resyncs the combo box,
   * marks the panel modified and notifies listeners.
   */
  private void jSlider_stateChanged(ChangeEvent e)
  {
    jSlider.getValue();
    updateOpacityComboBox();
    modified = true;
    fireStateChanged();
  }

  public boolean isModified() { return modified; }

  public void setModified(boolean value) { modified = value; }

  // notify any mouse motion listeners with a null event so they redraw their preview
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if (mmotion != null) 
    {
      for (int i = 0; i < mmotion.length; i++) 
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }

  /**
   * Runs when Enter is pressed in the hex field. The text must contain '#' and parse with
   * Color.decode, e.g. '#FF8000'; otherwise an error dialog appears and the field is reset from
   * the current color. A valid entry replaces the swatch color but keeps the slider's opacity.
   */
  private void hexTxt_actionPerformed(ActionEvent e)
  {
    if (hexTxt.getText().indexOf("#") != -1)
    {
      // decode the string into a color and set the current icon
      try
      {
        Color c = Color.decode(hexTxt.getText());
        icon.setColor(c);
        jButton_colorChooser.repaint();
        modified = true;
        fireStateChanged();
      } 
      catch (Exception ex) 
      { 
        JOptionPane.showMessageDialog(this,
                  ErrorMessagesBundle.getMsg("MAPVIEWER-02102"), 
                  MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE); 
        updateHexValue();
      }
    }
    else
    {
      JOptionPane.showMessageDialog(this,
                  ErrorMessagesBundle.getMsg("MAPVIEWER-02102"), 
                  MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE); 
      updateHexValue();
    }     
  }

  /**
   * Shows the current color in hexadecimal through StyleUtils, or clears the field when no color
   * is set.
   */
  private void updateHexValue()
  {
    Color c = getColor();
    if (c != null)
      hexTxt.setText(StyleUtils.getHexidecimalString(c));
    else
      hexTxt.setText("");
  }

  public void addChangeListener(ChangeListener c) 
  {
    if (c != null) changeListeners.add(c);
  }

  /**
   * Listeners are called from an array copy, so a listener that registers or removes listeners
   * does not disturb this loop.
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
   * Enables or disables the four input controls together; the labels stay enabled.
   */
  public void allowChanges(boolean enable)
  {
    jButton_colorChooser.setEnabled(enable);
    hexTxt.setEnabled(enable);
    jComboBox1.setEnabled(enable);
    jSlider.setEnabled(enable);
  }
}
