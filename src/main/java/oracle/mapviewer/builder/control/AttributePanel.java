/*
 * Places two scrollable areas side by side. On the left is an OptionsPanel of option entries, and
 * on the right a parameter area whose content callers swap in. The left area gets 20% of any extra
 * width and the right 80%, and both fill their cells. The OptionsPanel is given a reference back
 * to this panel during setup.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AttributePanel extends JPanel
{
  private OptionsPanel jPanel1 = new OptionsPanel();
  private JScrollPane optionPane = new JScrollPane(jPanel1);

  private  JPanel parameterPanel = new JPanel();

  private  JScrollPane paramscrollPane = new JScrollPane(parameterPanel);

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * jbInit sets the "Attribute Options" title first, so a non-null borderTitle replaces it and a
   * null one keeps it.
   */
  public AttributePanel(String borderTitle)
  {
    super();
    try
    {
      jbInit();
      if (borderTitle != null)
        this.setBorder(BorderFactory.createTitledBorder(borderTitle));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(435, 267));
    this.setMaximumSize(new Dimension(530, 400));
    this.setBorder(BorderFactory.createTitledBorder("Attribute Options"));
    parameterPanel.setBorder(BorderFactory.createTitledBorder(""));
    optionPane.setMaximumSize(new Dimension(180, 500));
    optionPane.setMinimumSize(new Dimension(150, 150));
    paramscrollPane.setMaximumSize(new Dimension(350, 400));
    paramscrollPane.setMinimumSize(new Dimension(150, 200));
    paramscrollPane.setBorder(BorderFactory.createEtchedBorder(0));
    optionPane.setBorder(BorderFactory.createEtchedBorder(0));
    // Weights 0.8 and 0.2 share extra width four to one in favour of the parameter area. weighty
    // 1.0 lets both areas grow with the panel's height.
    this.add(paramscrollPane,
             new GridBagConstraints(1, 0, 1, 1, 0.8, 1.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.BOTH,
                                    new Insets(5, 5, 10, 5), 0, 0));
    this.add(optionPane,
             new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0
                                    ,GridBagConstraints.WEST
                                    , GridBagConstraints.BOTH,
                                    new Insets(5, 5, 10, 5), 0, 0));
    // Links the options panel back to this panel, which lets its code reach this panel's methods,
    // such as setParameterPanel.
    jPanel1.setAttributePanel(this);
  }

  /**
   * A null panel is ignored. Other panels are passed on to the embedded OptionsPanel.
   */
  public void addOptionPanel(OptionPanel panel)
  {
    if (panel == null)
      return;
    jPanel1.addOptionPanel(panel);
  }

  public OptionsPanel getOptionsPanel()
  {
    return jPanel1;
  }
/**
 *  Sets the parameterPanel attribute of the AttributePanel object
 *
 * @param  panel  The new parameterPanel value
 */
  public void setParameterPanel(JPanel panel)
  {
    // A null argument leaves the current parameter view in place, and any other panel replaces it
    // as the scroll pane's view.
    if (panel == null)
      return;
    paramscrollPane.setViewportView(panel);
  }
}
