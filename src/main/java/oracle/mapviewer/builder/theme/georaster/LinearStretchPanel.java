package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Panel with an automatic linear stretch checkbox and editable low and high value fields; the two
 * fields are disabled whenever the checkbox is selected.
 */
public class LinearStretchPanel extends JPanel
{

  /**
   *  constructor
   */
  public LinearStretchPanel()
  {
    try
    {
      // Any exception during layout is only printed, so a failure here leaves a partly built panel
      // rather than failing construction.
      jbInit();
    } 
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   *  initialize the panel
   */
  private void jbInit() throws Exception 
  {
    // The layout must be set before the add calls below, because they pass GridBagConstraints that
    // only a GridBagLayout accepts.
    setLayout(gridBagLayout1);
    setSize(new Dimension(150, 89));
    jLabel2.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel3.setText(MessagesBundle.getMessage("Label_high_value"));
    jCheckBox1.setText(MessagesBundle.getMessage("Label_auto_linear_stretch"));
    jCheckBox1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBox1_actionPerformed(e);
      }
    });
    add(jLabel3, 
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 
                               0, 0));
    add(jLabel2, 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 
                               0, 0));
    // The checkbox spans both columns of row 0, so the labels sit below it in column 0 and the
    // text fields in column 1.
    add(jCheckBox1, 
        new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                               0, 0));
    // An internal padding of 65 widens the empty text field; without it the field would collapse
    // to nearly zero width under GridBagConstraints.NONE.
    add(jTextField1, 
        new GridBagConstraints(1, 1, 1, 1, 0.0, 
                               0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(5, 60, 0, 0), 
                               65, 0));
    add(jTextField2, 
        new GridBagConstraints(1, 2, 1, 1, 1.0, 
                               0.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(5, 60, 0, 0), 
                               65, 0));
  }

  /**
   * Retrieves the automatic linear stretch flag
   * @return true if the auto linear stretch is selected, false otherwise
   */
  public boolean isAutomaticLinearStretch()
  {
    return jCheckBox1.isSelected();
  }

  /**
   * Sets the automatic linear stretch flag
   * @param value true to enable the automatic linear stretch option
   */
  public void setAutomaticLinearStretch(boolean value)
  {
    jCheckBox1.setSelected(value);
    // The field enablement is refreshed here because setSelected does not fire the action
    // listener, so a programmatic change would otherwise leave the fields in the wrong state.
    updateItemStatus();
  }

  /**
   * Gets the low value
   * @return the low value of the image theme
   */
  public String getLowValue()
  {
    return jTextField1.getText();
  }
  
  /**
   * Sets the low value with the specified value
   * @param value the low value
   */
  public void setLowValue(String value)
  {
    // A null value is shown as an empty field, so getLowValue returns "" rather than null
    // afterwards.
    if (value == null) 
    {
      jTextField1.setText("");
    }
    else jTextField1.setText(value);
  }
  
  /**
   * Gets the high value
   * @return the high value of the image theme
   */
  public String getHighValue()
  {
    return jTextField2.getText();
  }
  
  /**
   * Sets the high value with the specified value
   * @param value the high value
   */
  public void setHighValue(String value)
  {
    // A null value is shown as an empty field, so getHighValue returns "" rather than null
    // afterwards.
    if (value == null) 
    {
      jTextField2.setText("");
    }
    else jTextField2.setText(value);
  }

  /**
   * Processes the selection of the automatic linear stretch
   * @param e event to process
   */
  private void jCheckBox1_actionPerformed(ActionEvent e)
  {
    updateItemStatus();
  }
  
  /**
   * Enables/disables the low and high value fields according to the checkbox value
   */
  private void updateItemStatus()
  {
    // Manual low and high values only apply when the automatic stretch is off, so the fields are
    // editable only in that case.
    if (jCheckBox1.isSelected()) 
    {
      jTextField1.setEnabled(false);
      jTextField2.setEnabled(false);
    }
    else
    {
      jTextField1.setEnabled(true);
      jTextField2.setEnabled(true);
    }

  }

  /**
   * fields and components
   */
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JTextField jTextField1 = new JTextField();
  private JTextField jTextField2 = new JTextField();

}
