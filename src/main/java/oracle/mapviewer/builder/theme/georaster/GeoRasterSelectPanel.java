/*
 * A Swing panel for choosing a GeoRaster source in one of two exclusive modes: by raster id and
 * raster table, or by a query condition. Each mode lives in a titled pane whose title is a radio
 * button, and the selected button decides through updateAttrStatus which subpanel is enabled. Most
 * getters and setters pass straight through to the two subpanels. The panel's modified state and
 * change listeners span three levels: its own flag and listeners plus those of both subpanels.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/** This class provides a panel for user to select a GeoRaster
 *  dataset through a raster id or raster table name or a query
 *  condition.
 */

public class GeoRasterSelectPanel extends ParameterPanel
{

  /**
   * Set only when the user switches mode with a radio button; edits inside the subpanels are
   * tracked by their own flags and merged in isModified.
   */
  private boolean modified = false;
  private JRadioButton idRadioButton = new JRadioButton();
  private JRadioButton queryRadioButton = new JRadioButton();
  private ButtonGroup group = new ButtonGroup();
  private ArrayList rdtNames = new ArrayList();
  private GeoRasterIdRdtPanel idPanel = new GeoRasterIdRdtPanel();
  private GeoRasterQueryPanel queryPanel = new GeoRasterQueryPanel();
  private TitledPane idttPanel = new TitledPane();
  private TitledPane qryttPanel = new TitledPane();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public GeoRasterSelectPanel()
  {
    // Any exception while building the layout is printed rather than thrown, so the constructor
    // always returns.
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
    this.setLayout(gridBagLayout3);
    this.setSize(new Dimension(340, 281));
    idRadioButton.setText(MessagesBundle.getMessage("Label_use_idrdt"));
    idRadioButton.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent e)
	{
          idRadioButton_actionPerformed(e);
        }
      });
    queryRadioButton.setText(MessagesBundle.getMessage("Label_use_query"));
    // Query mode is the default, so the updateAttrStatus call at the end of jbInit enables the
    // query panel and disables the id panel at startup.
    queryRadioButton.setSelected(true);
    queryRadioButton.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent e)
	{
          queryRadioButton_actionPerformed(e);
        }
      });

    idttPanel.setLayout(gridBagLayout1);
    qryttPanel.setLayout(gridBagLayout2);
    // One ButtonGroup makes the two modes exclusive: selecting either button clears the other.
    group.add(idRadioButton);
    group.add(queryRadioButton);
    idttPanel.setContent(idPanel);
    // The radio button itself is the pane's title, so clicking a title switches mode.
    idttPanel.setTitle(idRadioButton);
    qryttPanel.setContent(queryPanel);
    qryttPanel.setTitle(queryRadioButton);
    // The query pane sits at gridy 1 and the id pane at gridy 0, so the id pane shows above the
    // query pane even though it is added second.
    add(qryttPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(10, 10, 6, 10), 0, 0));
    add(idttPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(10, 10, 0, 10), 0, 0));
    // The filler takes all vertical weight (weighty 1.0), which keeps both panes packed at the top
    // when the panel grows taller.
    add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));
    updateAttrStatus();
  }

  public GeoRasterIdRdtPanel getIdPanel()
  {
    return idPanel;
  }

  public GeoRasterQueryPanel getQueryPanel()
  {
    return queryPanel;
  }

  public String getGeoRasterId()
  {
    return idPanel.getGeoRasterId();
  }

  public void setGeoRasterId(String id)
  {
    idPanel.setGeoRasterId(id);
  }

  public void setGeoRasterIdWithRasterTable(String idrdt)
  {
    idPanel.setGeoRasterIdWithRasterTable(idrdt);
  }

  public void setGeoRasterIds(String[] idrdts)
  {
    idPanel.setGeoRasterIds(idrdts);
  }

  public String getRasterTableName()
  {
    return idPanel.getRasterTableName();
  }

  public String getQueryCondition()
  {
    return queryPanel.getQueryCondition();
  }

  public void setQueryCondition(String queryCond)
  {
    queryPanel.setQueryCondition(queryCond);
  }

  public boolean getAsis()
  {
    return queryPanel.getAsis(); 
  }

  public void setAsis(boolean value)
  {
    queryPanel.setAsis(value); 
  }

  public boolean getRasterTableSelection()
  {
    return idPanel.getRasterTableSelection();
  }

  public void setRasterTableSelection(boolean value)
  {
    idPanel.setRasterTableSelection(value);
  }

  private void idRadioButton_actionPerformed(ActionEvent e)
  {
    // Re-enable the subpanels before firing, so listeners see the new mode already in effect.
    updateAttrStatus();
    modified = true;
    this.fireStateChanged();
  }

  private void queryRadioButton_actionPerformed(ActionEvent e)
  {
    updateAttrStatus();
    modified = true;
    this.fireStateChanged();
  }

  private void updateAttrStatus()
  {
    // Because the buttons are grouped, the else branch covers query mode.
    if (idRadioButton.isSelected())
    {
      idPanel.enableItems();
      queryPanel.disableItems();
    }
    else
    {
      idPanel.disableItems();
      queryPanel.enableItems();
    }
  }

  /**
   * Returns 1 for id mode and 2 for query mode; setSelectedButton reads the same codes, treating
   * any value other than 1 as query.
   */
  public int getSelectedButton()
  {
    if (idRadioButton.isSelected())
      return 1;
    else
      return 2;
  }

  public void setSelectedButton(int button)
  {
    // Selecting a button in code fires no ActionEvent, so the handlers don't run; saving and
    // restoring the flag keeps a programmatic load from marking the panel as modified.
    boolean oldvalue = modified;
    if (button == 1)
      idRadioButton.setSelected(true);
    else
      queryRadioButton.setSelected(true);
    updateAttrStatus();
    modified = oldvalue;
  }

  public boolean isModified()
  {
    if (modified ||
        idPanel.isModified() ||
        queryPanel.isModified())
      return true;
    return false;
  }

  /**
   * Propagating to both subpanels lets one call, such as after a save, clear or set all three
   * flags.
   */
  public void setModified(boolean value)
  {
    modified = value;
    idPanel.setModified(value);
    queryPanel.setModified(value);
  }

  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored; otherwise it is registered on both subpanels and on this panel,
    // so it hears edits in either subpanel as well as mode switches.
    if (c == null)
      return;
    idPanel.addChangeListener(c);
    queryPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    // Mirrors addChangeListener by clearing listeners on all three levels.
    idPanel.removeChangeListeners();
    queryPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

}
