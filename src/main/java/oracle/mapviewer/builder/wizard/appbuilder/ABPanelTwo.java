package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * The second panel of Application Builder that is for setting 
 * map controls. 
 */
public class ABPanelTwo extends JPanel implements WizardValidateListener
{
   private JLabel titleLabel = new JLabel();
   private JLabel naviLabel = new JLabel();
   private JComboBox navilocalField = new JComboBox();
   private JCheckBox ovrmapBox = new JCheckBox();
   private JCheckBox scaleBox = new JCheckBox();
   private JCheckBox copyrBox = new JCheckBox();
   private JTextField copyrField = new JTextField();
   private JLabel mlineLabel = new JLabel();
   private JTextField mlineField = new JTextField();
   private JButton mlineButton = new JButton();
   
   /**
    * Both are needed by the style picker; if either is null the Select button does nothing.
    */
   private StyleManager styManager = null;
   private String userName = null;
   
   public ABPanelTwo(StyleManager stm, String user)
   {
      styManager = stm;
      userName = user;
      
      try 
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
   private void jbInit() throws Exception
   {
      this.setLayout(new GridBagLayout());
      this.setSize(new Dimension(438, 218));
      this.setPreferredSize(new Dimension(440, 160));

      titleLabel.setText(MessagesBundle.getMessage("Map_controls"));
      titleLabel.setFont(new Font("Dialog", 1, 14));
      
      naviLabel.setText(MessagesBundle.getMessage("Label_navigation_panel"));
      
      // The combo model selects the first added item, so EAST is the default and
      // getNavigationPanelLocation never sees a null selection.
      navilocalField.addItem("EAST");
      navilocalField.addItem("WEST");
      
      ovrmapBox.setText(MessagesBundle.getMessage("Overview_map"));
      ovrmapBox.setSelected(true);
      
      scaleBox.setText(MessagesBundle.getMessage("Scale_bar"));
      scaleBox.setSelected(true);
      
      copyrBox.setText(MessagesBundle.getMessage("Copyright_note"));
     
      mlineLabel.setText(MessagesBundle.getMessage("Label_distool_style"));
      
      // Default line style name, so the measure tool check passes without opening the picker.
      mlineField.setText("L.PTH");
      
      mlineButton.setText(MessagesBundle.getMessage("Button_select"));
      mlineButton.addActionListener
      (
              new java.awt.event.ActionListener() 
              {
                 public void actionPerformed(ActionEvent e) 
                 {
                    mlineButton_actionPerformed(e);
                 }
              }
      );
      
      add(titleLabel,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      
      add(naviLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
      
      add(navilocalField,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
      
      add(ovrmapBox,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

      add(scaleBox,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      
      add(copyrBox,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      
      add(copyrField,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      
      add(mlineLabel,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      
      add(mlineField,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      
      add(mlineButton,
            new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
   }

   public void wizardValidatePage(WizardEvent event)
   {
      String copynote = copyrField.getText();
      if( isCopyrightNoteSelected() && 
         (copynote == null || copynote.trim().length() == 0))
      {
         JOptionPane.showMessageDialog(this, 
               "Undefined copyright note.", 
               MessagesBundle.getMessage("Warning_message"), 
               JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
      
      if (mlineField.getText() == null || 
          mlineField.getText().trim().length() == 0)
      {
         JOptionPane.showMessageDialog(this, 
               "Undefined measure tool line style.", 
               MessagesBundle.getMessage("Warning_message"), 
               JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
   }
   
   /**
    * Returns EAST or WEST, the only items the combo holds.
    */
   public String getNavigationPanelLocation()
   {
      return navilocalField.getSelectedItem().toString();
   }
   
   public boolean isOverviewMapSelected()
   {
      return ovrmapBox.isSelected();
   }
   
   public boolean isScaleBarSelected()
   {
      return scaleBox.isSelected();
   }
   
   public boolean isCopyrightNoteSelected()
   {
      return copyrBox.isSelected();
   }
   
   public String getCopyrightNote()
   {
      return copyrField.getText();
   }
   
   public String getMeasureToolLineStyle()
   {
      return mlineField.getText();
   }
   
   /**
    * Opens the style picker limited to LINE styles; a null result leaves the current name in
    * place.
    */
   private void mlineButton_actionPerformed(ActionEvent e)
   {
      if (styManager == null || userName == null)
         return;
      String style = StylePickerUtil.callStylePicker(null, styManager, userName, new String[]{"LINE"});
      if (style != null)
         mlineField.setText(style);
   }
}
