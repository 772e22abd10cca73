/*
 * Panel for the path part of a network theme, where a checkbox used as the titled pane's header
 * turns the NetworkPathPanel fields on or off. Most getters and setters delegate to netPanel.
 * After any change to the checkbox or the ID list, updateAttrStatus reapplies the enabled state so
 * the fields follow the checkbox.
 */
package oracle.mapviewer.builder.wizard.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.network.NetworkPathPanel;

/***********************************************************
 * 
 * The <code>NTPanelFour</code> class provides the functionality for defining 
 * the properties of path element in a network theme.
 * 
 ***********************************************************/
public class NTPanelFour extends JPanel implements WizardValidateListener
{
  /*
   * Style manager, as necessary.
   */
  private StyleManager styManager= null;
 
  /*
   * User name.
   */
  private String userName= null;
  
  /*
   * Show paths attribute.
   */
  private JCheckBox pathCheckBox= new JCheckBox();
  
  /*
   * Contains pathCheckBox and netPanel.
   */
  private TitledPane titlePane = new TitledPane();
  
  /*
   * Attributes of path element in a network theme.
   */
  private NetworkPathPanel netPanel= null;
 
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * netPanel is created before jbInit because jbInit places it inside the titled pane.
   */
  public NTPanelFour(StyleManager styleManager, String user)
  {
  	styManager= styleManager;
  	userName= user;
  	netPanel= new NetworkPathPanel(styleManager, user);
    
    // A layout failure is only printed; the constructor still returns a panel that may be partly
    // built.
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
    this.setSize(new Dimension(387, 287));
    
    pathCheckBox.setText(MessagesBundle.getMessage("Label_show_paths"));
    pathCheckBox.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
    	{
    		pathCheckBox_actionPerformed(e);
    	}
    });
    
    titlePane.setContent(netPanel);
    titlePane.setTitle(pathCheckBox);
    
    this.add(titlePane, new GridBagConstraints(0,0,1,1,1.0, 1.0
                ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,10,10),0,0));
    
    // The checkbox starts unselected, so the path fields begin disabled.
    updateAttrStatus();
  }
  
  /**
   * Performs no checks, so this page never blocks navigation.
   */
  public void wizardValidatePage(WizardEvent event)
  {
  }
  
  public boolean getPathShow()
  {
  	return pathCheckBox.isSelected();
  }
  
  public void setPathShow(boolean value)
  {
  	// setSelected does not fire the ActionListener, so the enabled state is refreshed explicitly.
  	pathCheckBox.setSelected(value);
  	updateAttrStatus();
  }
  
  public String getPathStyle()
  {
  	return netPanel.getPathStyle();
  }
  
  public void setPathStyle(String style)
  {
  	// A null style falls back to a fixed default style name.
  	if (style!=null)
  	{
  	  netPanel.setPathStyle(style);
  	}
  	else
  	{
  	  netPanel.setPathStyle("L.PH");
  	}
  }
  
  public boolean getPathLabel()
  {
  	return netPanel.getShowLabel();
  }
  
  public void setPathLabel(boolean value)
  {
  	netPanel.setShowLabel(value);
  }
  
  public String getLabelStyle()
  {
  	return netPanel.getLabelStyle();
  }
  
  public void setLabelStyle(String style)
  {
  	// A null label style likewise falls back to a fixed default.
  	if (style!=null)
  	{
  	  netPanel.setLabelStyle(style);
  	}
  	else
  	{
  	  netPanel.setLabelStyle("T.PARK NAME");
  	}
  }
  
  private void pathCheckBox_actionPerformed(ActionEvent e)
  {
  	updateAttrStatus();
  }
  
  /**
   * Updates enabled state status of dependent objects.
   */
  private void updateAttrStatus()
  {
  	if (pathCheckBox.isSelected())
  	{
  	  netPanel.enableItems();	
  	}
  	else
  	{
  	  netPanel.disableItems();
  	}
  }
  
  public void setIdValues(String[] ids)
  {
  	netPanel.setIdValues(ids);
  	// After the ID list is replaced, the checkbox-driven enabled state is reapplied to the path
  	// fields.
  	updateAttrStatus();
  }
  
  /**
   * Returns ID column selected.
   * @return ID column.
   */
  public String getSelectedPathId()
  {
  	return netPanel.getSelectedPathId();
  }
  
  public void setPathListValues(String[] values)
  {
  	netPanel.setListValues(values);
  }
  
  public Object[] getPathListValues()
  {
  	return netPanel.getListValues();
  }
  
  /**
   * Returns size of ID combo box.
   * @return size.
   */
  public int getIdComboSize()
  {
    return netPanel.getIdComboSize();
  }
}
