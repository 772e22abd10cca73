package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.FillParameterPanel;

/**
 * Panel, which allows to select text fill and background colors
 */
public class TextColorParameterPanel extends ParameterPanel
{
   
  /**
   * Tracks only the background checkbox toggle, since the two color sub-panels keep their own
   * modified flags.
   */
  private boolean modified = false;
  private JLabel label_Filler = new JLabel();
  private FillParameterPanel fillColorPanel = new FillParameterPanel();
  private FillParameterPanel backColorPanel = new FillParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel fillColorLabel = new JLabel();
  private TitledPane fillColorTitledPanel = new TitledPane();
  private JCheckBox backColorCheckBox = new JCheckBox();
  private TitledPane backColorTitledPanel = new TitledPane();

  public TextColorParameterPanel()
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
    this.setSize(new Dimension(304, 262));
    this.setPreferredSize(new Dimension(320, 380));
    fillColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_fill_color"));
    backColorPanel.setBorderTitle(MessagesBundle.getMessage("Background_color"));
    fillColorPanel.setBorder(null);
    backColorPanel.setBorder(null);
    fillColorLabel.setText(MessagesBundle.getMessage("Label_fill_color"));
    backColorCheckBox.setText(MessagesBundle.getMessage("Background_color"));
    backColorCheckBox.setSelected(false);
    fillColorTitledPanel.setTitle(fillColorLabel);
    fillColorTitledPanel.setContent(fillColorPanel);
    backColorTitledPanel.setTitle(backColorCheckBox);
    backColorTitledPanel.setContent(backColorPanel);
    // The checkbox is the only control owned by this panel, so toggling it sets the local flag and
    // notifies listeners directly.
    backColorCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The background color editor accepts changes only while the checkbox is ticked.
        backColorPanel.getColorPanel().allowChanges(backColorCheckBox.isSelected());
        modified = true;
        fireStateChanged();
      }
    });

    // Starts the background color as red; the checkbox is unticked at this point, so that color is
    // not yet selected.
    backColorPanel.getColorPanel().setColor(Color.red);
    
    // The background pane is row 1 and the fill pane row 0, so fill shows above background even
    // though it is added second.
    this.add(backColorTitledPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(fillColorTitledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    // Zero-weight filler in row 2, below both panes.
    this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Checks whether the parameter panel was modified by user
   * @return true - the user has modified the parameters
   */
  public boolean isModified()
  {
    // True if the checkbox was toggled or either color sub-panel reports a change.
    if (modified == true ||
        fillColorPanel.isModified() ||
        backColorPanel.isModified())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Set modified flag for this parameter panel and all sub-panels
   * @param value set true to force isModified method to return 
   * true regardless of the real value.
   */
  public void setModified(boolean value)
  {
    // Resets or forces the flag on this panel and on both color sub-panels together, so isModified
    // reflects the value given.
    modified = value;
    fillColorPanel.setModified(value);
    backColorPanel.setModified(value);
  }

  /**
   * Returns fill color parameter panel
   * @return fill color parameter panel
   */
  public FillParameterPanel getFillColorPanel()
  {
    return fillColorPanel;
  }

  /**
   * Returns background parameter panel
   * @return background color parameter panel
   */
  public FillParameterPanel getBackgroundColorPanel()
  {
    return backColorPanel;
  }

  /**
   * Register state change listener
   * @param c state change listener
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored and registered nowhere.
    if (c == null)
      return;
    
    fillColorPanel.addChangeListener(c);
    backColorPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Remove registered change listeners
   */
  public void removeChangeListeners()
  {
    fillColorPanel.removeChangeListeners();
    backColorPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
  
  /**
   * Selects the background color option and allows changes in its color panel
   * @param selected true - background color is selected
   */
  public void setBackgroundColorSelected(boolean selected)
  {
    // Setting the checkbox from code fires no action event here, so the modified flag is left
    // alone and the editor is unlocked explicitly on the next line.
    backColorCheckBox.setSelected(selected);
    backColorPanel.getColorPanel().allowChanges(selected);
  }

  /**
   * Returns true if this option is selected 
   * @return true if this option is selected
   */
  public boolean isBackgroundColorSelected()
  {
    return backColorCheckBox.isSelected();
  }
  
  /**
   * Enable or disable background color panel
   * @param enable true - enable background color
   */
  public void enableBackgroundColor(boolean enable)
  {
    // Enabling the checkbox unlocks the color editor only while the box is ticked, so the
    // editor stays locked while unselected.
    backColorCheckBox.setEnabled(enable);
    backColorPanel.getColorPanel().allowChanges(enable && backColorCheckBox.isSelected());
  }
}
