/*
 * Lets the user pick a rotation angle as text from an editable combo box preset with multiples of
 * 45; setAngle and getAngle move the value in and out as strings.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class RotationPanel extends JPanel 
{
  private JLabel jLabel1 = new JLabel();
  private JLabel tooltip = new JLabel();
  private JComboBox angleComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public RotationPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(290, 74));
    this.setPreferredSize(new Dimension(160, 106));
    jLabel1.setText(MessagesBundle.getMessage("Label_rotation_angle"));
    angleComboBox.setEditable(true);
    tooltip.setText(MessagesBundle.getMessage("Angle_direction"));
    this.add(tooltip,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, 17, 1,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(angleComboBox,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 17, 0,
                                    new Insets(10, 10, 0, 0), 40, 0));

    this.add(jLabel1,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 1,
                                    new Insets(10, 10, 0, 0), 0, 0));
    // Adds 15 presets from -315 to 315 in steps of 45 (-315, -270, ..., 0, ..., 315), then selects
    // 0.
    for(int i=-315; i<=315; i=i+45)
    {
      this.angleComboBox.addItem(String.valueOf(i));
    }
    this.angleComboBox.setSelectedItem("0");
  }
  
  /**
   * Selects the first preset equal to angle, ignoring case. Otherwise the value is appended and
   * selected, so setAngle("30") adds "30" after "315". Null leaves the selection unchanged.
   */
  public void setAngle(String angle)
  {
      if(angle==null)
        return;
        
      for(int i=0; i<angleComboBox.getItemCount(); i++)
      {
        String ag = angleComboBox.getItemAt(i).toString();
        if(ag.equalsIgnoreCase(angle))
        {
           angleComboBox.setSelectedItem(ag);
           return;
        }
      }
      angleComboBox.addItem(angle);
      angleComboBox.setSelectedItem(angle);
  }
  
  /**
   * Returns the selected item's text, which in this editable combo can be a value the user typed.
   */
  public String getAngle()
  {
     return angleComboBox.getSelectedItem().toString();
  }
}
