/*
 * A bar-chart style wizard page that hosts a BarChartParameterPanel listing the chart's bars.
 * setBarNames replaces the table contents with one bar per label and assigns colors from a fixed
 * palette. Page validation shows a warning and cancels the page change while no bars are defined.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.barchart.BarChartParameterPanel;

public class BCPanelThree extends JPanel implements WizardValidateListener
{
  private BarChartParameterPanel barPanel = new BarChartParameterPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Palette for the first seven bars, taken in order. Later bars are black.
   */
  Color[] colors = new Color[]{Color.black, Color.red, Color.green,
     Color.blue, Color.yellow, Color.cyan, Color.gray};

  public BCPanelThree()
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(352,295));
    this.add(barPanel,     new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(10, 20, 10, 20), 0, 0));
    // Sets up the table model and control buttons: names are not editable, edit mode is on and the
    // selected row is -1.
    barPanel.getTableModel().setNameEditable(false);
    barPanel.getControlButtonsPanel().setEditMode(true);
    barPanel.getControlButtonsPanel().setSelectedRow(-1);
  }

  /**
   * Fewer than one slice shows the warning and cancels the wizard event, which the code casts to
   * Cancelable. Otherwise the page passes.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    if(barPanel.getNumberOfSlices()<1)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_bar_items"),
         MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
       ((Cancelable)event).cancel();
       return;
    }
  }

  public BarChartParameterPanel getBarChartPanel()
  {
    return this.barPanel;
  }

  /**
   * A null array leaves the existing bars untouched. Otherwise the old data is cleared first.
   */
  public void setBarNames(String[] labels)
  {
    if(labels == null)
      return;

    this.barPanel.getTableModel().clearData();

    // Example: nine labels give bars 0 to 6 black, red, green, blue, yellow, cyan and gray, and
    // bars 7 and 8 black.
    for(int i=0; i<labels.length; i++)
    {
       // predefined colors for the first bars
      if(i < colors.length)
        barPanel.getTableModel().addNewBar(-1, labels[i], colors[i]);
      else // remaining bars
        barPanel.getTableModel().addNewBar(-1, labels[i], Color.black);
    }
  }
}
