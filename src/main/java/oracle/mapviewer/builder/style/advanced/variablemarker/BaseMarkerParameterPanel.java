/*
 * Collects the base marker of a variable marker style: a marker style name chosen through a
 * StyleNamePanel, plus a starting size, size increment and unit in a Size2DPanel. Getters and
 * setters forward to these two child panels. Setting the modified state and registering or
 * removing change listeners also reach both children, so one call covers the whole panel.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;

public class BaseMarkerParameterPanel extends ParameterPanel
{
  /**
   * Only setModified assigns this flag; isModified also checks both child panels.
   */
  private boolean modified = false;
  private Size2DPanel sizePanel = new Size2DPanel();
  private StyleNamePanel stylenamePanel = new StyleNamePanel();

  private JLabel label_Filler = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BaseMarkerParameterPanel()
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
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Base_marker")));
    this.setSize(new Dimension(300, 135));
    this.setPreferredSize(new Dimension(300, 135));
    sizePanel.setLabels(MessagesBundle.getMessage("Label_starting_size"),
                        MessagesBundle.getMessage("Label_increment"));
    // Row 3 filler with a vertical weight of 1.0 takes the extra height, so the other components
    // stay at the top.
    this.add(label_Filler,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 4, 0, 0), 26, -4));
    this.add(stylenamePanel, 
             new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(10, 45, 0, 20), 0, 0));
    this.add(sizePanel,
             new GridBagConstraints(0, 1, 3, 2, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                    0, 0));

    // initialize style name and marker filter
    stylenamePanel.setStyleName("M.STAR");
    // Limits the style choices to marker styles; the name set just above is the default shown.
    String[] filters = {"Marker"};
    stylenamePanel.setStyleFilters(filters);
  }

  public StyleNamePanel getStyleNamePanel()
  {
    return stylenamePanel;
  }
  
  public void setStyleManager(StyleManager stymgr)
  {
    stylenamePanel.setStyleManager(stymgr);
  }

  // set current data source
  public void setDataSource(String dsrc)
  {
    // A null data source leaves the user name unchanged. Otherwise the second element returned by
    // breakDownDataSrc becomes the style panel's user name.
    if (dsrc != null)
    {
      String[] info = Util.breakDownDataSrc(dsrc);
      stylenamePanel.setUserName(info[1]);
    }
  }

  // return true if related settings have been altered an built style
  public boolean isModified()
  {
    // True if this panel or either child panel reports a change.
    if ((!modified) && (!stylenamePanel.isModified()) && (!sizePanel.isModified()))
      return false;
    return true;
  }

  // set alteration status, <true>: true altered; <false>:not altered
  public void setModified(boolean value)
  {
    // Applies the value to both children too, so clearing it resets the whole panel.
    modified = value;
    stylenamePanel.setModified(value);
    sizePanel.setModified(value);
  }

  public void setBaserMarkerStyle(String name)
  {
    stylenamePanel.setStyleName(name);
  }

  public String getBaseMarkerStyle()
  {
    return stylenamePanel.getStyleName();
  }

  public void setBaseMarkerStartSize(float size)
  {
    sizePanel.setXValue(size);
  }

  public float getBaseMarkerStartSize()
  {
    // The size panel's double value is narrowed to float.
    return (float)sizePanel.getXValue();
  }

  public void setBaseMarkerIncrement(float inc)
  {
    sizePanel.setYValue(inc);
  }

  public float getBaseMarkerIncrement()
  {
    return (float)sizePanel.getYValue();
  }

  public String getSizesUnit()
  {
    return (sizePanel.getUnit());
  }

  public void setSizesUnit(String unit)
  {
    sizePanel.setUnit(unit);
  }

  /**
   * Forwards the listener to both child panels and this panel; null is ignored.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    stylenamePanel.addChangeListener(c);
    sizePanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    // Clears listeners from both children as well as this panel.
    stylenamePanel.removeChangeListeners();
    sizePanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
