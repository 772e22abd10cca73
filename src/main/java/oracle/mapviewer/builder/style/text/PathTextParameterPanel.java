package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

/**
 * Panel for path labeling parameter edit
 */
public class PathTextParameterPanel extends ParameterPanel
{
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private PathOptionsPanel pathPanel = new PathOptionsPanel();
  private VerticalAlignParameterPanel valignPanel = new VerticalAlignParameterPanel();
  private HorizontalAlignParameterPanel halignPanel = new HorizontalAlignParameterPanel();
  private JTabbedPane tabPane = new JTabbedPane();
  
  public PathTextParameterPanel()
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
    setLayout(gridBagLayout1);
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_path_options")));
    this.setSize(new Dimension(407, 303));
    this.setPreferredSize(new Dimension(400, 300));
    // Tab titles are fixed strings here, while the border title comes from the message bundle.
    tabPane.add("Path Options", pathPanel);
    tabPane.add("Vertical Alignment", valignPanel);
    tabPane.add("Horizontal Alignment", halignPanel);
    add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Checks whether the parameter panel was modified by the user
   * @return true - the user has modified parameters in the panel
   */
  public boolean isModified()
  {
    // Short-circuits on the first modified sub-panel, so later sub-panels are not queried once one
    // reports a change.
    return valignPanel.isModified() ||
           halignPanel.isModified() ||
           pathPanel.isModified();
  }
  
  public void setModified(boolean value)
  {
    pathPanel.setModified(value);
    valignPanel.setModified(value);
    halignPanel.setModified(value);
  }
  
  
  /**
   * Register state change listener
   * @param c state change listener
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored entirely, so it is never passed to the sub-panels or the base
    // class.
    if (c != null)
    {
      // The same listener goes to every tab and to this panel, so an edit in any tab reaches it
      // even though this class never fires events itself.
      pathPanel.addChangeListener(c);
      valignPanel.addChangeListener(c);
      halignPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }
  
  /**
   * Remove registered change listeners
   */
  public void removeChangeListeners()
  {
    // Clears the sub-panels first and then this panel's own listeners, mirroring
    // addChangeListener.
    pathPanel.removeChangeListeners();
    halignPanel.removeChangeListeners();
    valignPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Set labeling hints
   * @param hints labeling hints to set
   */
  public void setLabelingHints(LabelingHints hints)
  {
    // The path options tab takes no hints, and only the two alignment tabs are given the same
    // hints object.
    valignPanel.setLabelingHints(hints);
    halignPanel.setLabelingHints(hints);
  }

  /**
   * Returns labeling hints
   * @return labeling hints parameters
   */
  public LabelingHints getLabelingHints()
  {
    // The vertical alignment result is the base object, and the horizontal hints are merged into
    // it and returned, not a fresh combined object.
    LabelingHints thints = valignPanel.getLabelingHints();
    thints.add(halignPanel.getLabelingHints());
    return thints;
  }

  /**
   * Set smart path following
   * @param v  true - use smart path following 
   */
  public void setSmartPathFollowing(boolean v)
  {
    pathPanel.setSmartPathFollowing(v);
  }

  /**
   * Returns true if smart path following was specified
   * @return true- use smart path following
   */
  public boolean getSmartPathFollowing()
  {
    return pathPanel.getSmartPathFollowing();
  }
  
  /**
   * Set straight line label placement
   * @param v true - use straight line labeling
   */
  public void setStraightLineLabeling(boolean v)
  {
    pathPanel.setStraightLineLabeling(v);
  }

  /**
   * Returns true if straight line labeling was specified
   * @return true- if straight line labeling was specified
   */
  public boolean getStraightLineLabeling()
  {
    return pathPanel.getStraightLineLabeling();
  }
}
