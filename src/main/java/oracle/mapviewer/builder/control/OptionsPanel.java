package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

import oracle.sdovis.style.Style;

/**
 * The left column of an attribute panel: a list of option entries of which one is selected at a
 * time; the selected entry is highlighted and its parameter panel is the one shown.
 */
public class OptionsPanel extends JPanel
{
  private Vector optionPanels = new Vector();
  private AttributePanel attributePanel = null;

  public OptionsPanel()
  {
    setLayout(new GridBagLayout());
  }

  public void setAttributePanel(AttributePanel panel)
  {
    attributePanel = panel;
  }

  public AttributePanel getAttributePanel()
  {
    return attributePanel;
  }

  public void addOptionPanel(OptionPanel panel)
  {
    // The entries stack at the top; the last one takes the remaining height.
    if (optionPanels.size() > 0)
    {
      OptionPanel last = (OptionPanel)optionPanels.lastElement();
      GridBagLayout layout = (GridBagLayout)getLayout();
      GridBagConstraints c = layout.getConstraints(last);
      c.weighty = 0.0;
      layout.setConstraints(last, c);
    }
    optionPanels.add(panel);
    add(panel, new GridBagConstraints(0, optionPanels.size() - 1, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    revalidate();
  }

  /**
   * Selects the entry with the given name and clears the others.
   */
  public void selectOptionPanel(String name)
  {
    Color selected = UIManager.getColor("List.selectionBackground");
    Color normal = UIManager.getColor("Panel.background");
    for (int i = 0; i < optionPanels.size(); i++)
    {
      OptionPanel op = (OptionPanel)optionPanels.get(i);
      boolean active = op.getName() != null && op.getName().equals(name);
      op.setActive(active);
      op.setBackground(active ? selected : normal);
    }
    repaint();
  }

  /**
   * Shows the style in the parameter panels of every entry.
   */
  public void setStyle(Style style)
  {
    for (int i = 0; i < optionPanels.size(); i++)
      ((OptionPanel)optionPanels.get(i)).setStyle(style);
  }
}
