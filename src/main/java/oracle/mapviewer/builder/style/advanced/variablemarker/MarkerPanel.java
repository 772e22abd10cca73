/*
 * A Swing form for a base marker style name, a starting size and a size increment, with both sizes
 * taken from integer spinners. The Select button opens a marker style picker using the
 * StyleManager and data source set beforehand, then writes the chosen name into the text field.
 * Typing in the field or changing a spinner sets the modified flag and calls mouseMoved(null) on
 * every registered MouseMotionListener, which is this panel's change notification. A name chosen
 * through the picker sets the flag but notifies no one.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class MarkerPanel extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_markerName = new JTextField();
  private JButton jButton_marker = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinner_startSize = new JSpinner();
  private JLabel jLabel3 = new JLabel();
  private JSpinner jSpinner_increment = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Read only by the Select button handler, which passes it to breakDownDataSrc; set it with
   * setDataSource before that button is used.
   */
  private String dataSource = null;
  /**
   * Both spinners allow 1 to 128 in steps of 1, starting at 1. Separate models keep the two values
   * independent.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1, 1, 128, 1);
  private SpinnerModel spinModel2 = new SpinnerNumberModel(1, 1, 128, 1);
  private boolean modified = false;
  /**
   * Passed to the style picker; set it with setStyleManager before the Select button is used.
   */
  private StyleManager styleMgr = null;

  public MarkerPanel()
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

  public void setStyleManager(StyleManager stymgr)
  {
    styleMgr = stymgr;
  }

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }

  public void setBaseMarkerName(String name)
  {
    // setText raises no key events, so this does not mark the panel modified.
    jTextField_markerName.setText(name);
  }

  public String getBaseMarkerName()
  {
    return jTextField_markerName.getText();
  }

  public void setStartingSize(int s)
  {
    // If the new value differs from the current one, the spinner's change listener fires, which
    // marks the panel modified and notifies the motion listeners.
    jSpinner_startSize.getModel().setValue(new Integer(s));
  }

  public int getStartingSize()
  {
    SpinnerNumberModel mod = (SpinnerNumberModel) jSpinner_startSize.getModel();
    // The spinner's Number is converted to int; values set through the setters are already whole
    // numbers.
    return((mod.getNumber()).intValue());
  }

  public void setIncrement(int inc)
  {
    // Like setStartingSize, a changed value sets the modified flag and notifies the listeners.
    jSpinner_increment.getModel().setValue(new Integer(inc));
  }

  public int getIncrement()
  {
    SpinnerNumberModel mod = (SpinnerNumberModel) jSpinner_increment.getModel();
    return((mod.getNumber()).intValue());
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(495, 74));
    jLabel1.setText("Base Marker:");
    jTextField_markerName.setToolTipText("Name of the base marker style");
    jButton_marker.setText("Select...");
    jButton_marker.setToolTipText("Select a new marker style as the base marker");
    jButton_marker.addActionListener(new ActionListener()
                                     {
      public void actionPerformed(ActionEvent e)
      {
        jButton_marker_actionPerformed(e);
      }
    });
    jLabel2.setText("Starting Size:");
    jLabel3.setText("Increment:");
    jSpinner_startSize.setModel(spinModel);
    jSpinner_startSize.setToolTipText("starting size of the markers (in pixel)");
    jSpinner_increment.setModel(spinModel2);
    jSpinner_increment.setToolTipText("size increment between markers");
    // Changing either spinner sets the modified flag and notifies the motion listeners.
    jSpinner_startSize.addChangeListener(new ChangeListener()
                                           {
      public void stateChanged(ChangeEvent e)
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });
    jSpinner_increment.addChangeListener(new ChangeListener()
                                           {
      public void stateChanged(ChangeEvent e)
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });

    this.add(jSpinner_increment,
             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 40, 0));
    this.add(jLabel3,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 30, 0, 0), 0, 1));
    this.add(jSpinner_startSize,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 40, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 10, 0, 0), 0, 1));
    this.add(jButton_marker,
             new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_markerName,
             new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 113, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 10, 0, 0), 7, 1));
    // Only keyTyped reacts, so a change counts only when a typed character event occurs in the
    // field.
    jTextField_markerName.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }
      
      public void keyReleased(KeyEvent e)
      {
      }
      
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });
  }

  /**
   * The picker receives the second element of the split data source, is limited to "MARKER"
   * styles, and has no parent component. A null result or a name equal to the current one,
   * ignoring case, leaves the field and the flag unchanged. A new name sets the flag but does not
   * notify the motion listeners.
   */
  private void jButton_marker_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    String styleat = jTextField_markerName.getText();
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
                                                   new String[] {"MARKER"}, false);
    if(style != null)
    {
      if(styleat != null && styleat.equalsIgnoreCase(style))
        return;
      jTextField_markerName.setText(style);
      modified = true;
    }
  }

  /**
   * Reports the single flag, set by typing, spinning, a picker choice or setModified.
   */
  public boolean isModified()
  {
    if(modified)
      return true;
    return false;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Motion listeners act as change listeners here and receive a null event, so their mouseMoved
   * must not read it.
   */
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if(mmotion != null)
      for(int i = 0; i < mmotion.length; i++)
        mmotion[i].mouseMoved(null);            // notify registered motion listeners of the change
  }
}
