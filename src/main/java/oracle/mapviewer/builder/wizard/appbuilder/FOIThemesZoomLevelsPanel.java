/*
 * Dialog body for editing the four zoom levels of one theme, each chosen from a combo box whose
 * entries are built by setZoomLevels. The minimum and maximum combos list levels 0 to levels-1, so
 * a level equals its index. The minimum clickable and maximum image combos put an N/A entry first,
 * so their index is the level plus one, and N/A reads back as -1. setZoomLevels must be called
 * before any level setter, since the setters select by index.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * FOIThemesZoomLevelsPanel is a panel that allows user to input
 * zoom levels for a FOI theme. 
 */
public class FOIThemesZoomLevelsPanel extends JPanel
{
   private JLabel themeLabel = new JLabel();
   private JTextField themeField = new JTextField();
   private JLabel minlevelLabel = new JLabel();
   private JComboBox minlevelCombo = new JComboBox();
   private JLabel maxlevelLabel = new JLabel();
   private JComboBox maxlevelCombo = new JComboBox();
   private JLabel minclicklevelLabel = new JLabel();
   private JComboBox minclicklevelCombo = new JComboBox();
   private JLabel maximglevelLabel = new JLabel();
   private JComboBox maximglevelCombo = new JComboBox();

   public FOIThemesZoomLevelsPanel()
   {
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
      this.setSize(new Dimension(327, 141));
      this.setPreferredSize(new Dimension(450, 140));
  
      themeLabel.setText("Theme:");
      
      // The theme name is shown for reference only.
      themeField.setEditable(false);
      
      minlevelLabel.setText("Minimum Zoom Level:");
      
      maxlevelLabel.setText("Maximum Zoom Level:");
      
      minclicklevelLabel.setText("Minimum Clickable Zoom Level:");
      
      maximglevelLabel.setText("Maximum Image Zoom Level:");
      
      add(themeLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      add(themeField,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
      add(minlevelLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      add(minlevelCombo,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
      add(maxlevelLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      add(maxlevelCombo,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
      add(minclicklevelLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      add(minclicklevelCombo,
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
      add(maximglevelLabel,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
      add(maximglevelCombo,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
   }
   
   public void setThemeName(String name)
   {
      if(name == null)
         return;
      //Should this be name of long/short name?
      themeField.setText(name);
   }
   
   /**
    * Rebuilds all four combos and drops earlier selections; with 10 levels the minimum and maximum
    * combos hold 0 to 9, and the other two hold N/A then 0 to 9, eleven entries. Zero or negative
    * levels leave only the N/A entries.
    */
   public void setZoomLevels(int levels)
   {
      minlevelCombo.removeAllItems();
      maxlevelCombo.removeAllItems();
      minclicklevelCombo.removeAllItems();
      maximglevelCombo.removeAllItems();
      
      minclicklevelCombo.addItem("N/A");
      maximglevelCombo.addItem("N/A");
      for (int i=0; i<levels; i++)
      {
         String lv = String.valueOf(i);
         minlevelCombo.addItem(lv);
         maxlevelCombo.addItem(lv);
         minclicklevelCombo.addItem(lv);
         maximglevelCombo.addItem(lv);
      }
   }
   
   /**
    * Returns the selected index, which equals the level, or -1 when the combo has no entries.
    */
   public int getMinimumLevel()
   {
      if(minlevelCombo.getItemCount() == 0)
         return -1;
      
      return minlevelCombo.getSelectedIndex();
   }
   
   /**
    * Passes the level as an index, so it must be below the count given to setZoomLevels; -1 clears
    * the selection, and other out-of-range values make JComboBox throw IllegalArgumentException.
    */
   public void setMinimumLevel(int level)
   {
      minlevelCombo.setSelectedIndex(level);
   }
   
   public int getMaximumLevel()
   {
      if(maxlevelCombo.getItemCount()==0)
         return -1;
      
      return maxlevelCombo.getSelectedIndex();
   }
   
   public void setMaximumLevel(int level)
   {
      maxlevelCombo.setSelectedIndex(level);
   }
   
   /**
    * Index 0 is N/A and maps to -1; any other index is shifted down by one, so index 4 reads back
    * as level 3.
    */
   public int getMinClickableLevel()
   {
      if(minclicklevelCombo.getItemCount() == 0 || 
            minclicklevelCombo.getSelectedIndex() == 0)
         return -1;
      
      return minclicklevelCombo.getSelectedIndex()-1;
   }
   
   /**
    * Any negative level selects N/A, and level 3 selects index 4; a level equal to the count or
    * above falls past the last entry and is rejected by JComboBox.
    */
   public void setMinClickableLevel(int level)
   {
      if(level < 0)
         minclicklevelCombo.setSelectedIndex(0);
      else
         minclicklevelCombo.setSelectedIndex(level+1);
   }
   
   /**
    * Same mapping as the clickable level: N/A or an empty combo gives -1, otherwise the index
    * minus one.
    */
   public int getMaxImageLevel()
   {
      if(maximglevelCombo.getItemCount() == 0 || 
            maximglevelCombo.getSelectedIndex() == 0)
         return -1;
      
      return maximglevelCombo.getSelectedIndex()-1;
   }
   
   /**
    * Mirror of setMinClickableLevel for the maximum image combo.
    */
   public void setMaxImageLevel(int level)
   {
      if(level < 0)
         maximglevelCombo.setSelectedIndex(0);
      else
         maximglevelCombo.setSelectedIndex(level+1);
   }
}
