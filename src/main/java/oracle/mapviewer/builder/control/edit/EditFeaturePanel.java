/*
 * A "Feature" panel of editing controls. It keeps the current feature mode (identify, new or move)
 * in action and reports it to a shared AbstractEditEvent through setFeatureOperation. The current
 * geometry operation (union, difference or intersection) is kept separately in opAction. Each
 * ButtonGroup also holds a toggle that is never placed on the panel; selecting it turns off every
 * visible toggle in that group and stands for "none". While the edit event reports editing, mode
 * clicks are refused and the group's selection is put back. Callers attach their own listeners by
 * button name and turn buttons on or off with resetButtons and setButtonsForSelectedFeature.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import oracle.mapviewer.builder.control.edit.events.AbstractEditEvent;
import oracle.spatial.edit.model.AbstractFeature;

public class EditFeaturePanel extends JPanel
{
	/**
	 * These two reuse the event constants, so the same strings reach setFeatureOperation and are
	 * matched in addActionListener4Button.
	 */
	public static final String IDENTIFY = AbstractEditEvent.IDENTIFY_FEATURE;
	public static final String NEWFEATURE = AbstractEditEvent.NEW_FEATURE;
	/**
	 * These names are matched, ignoring case, only in addActionListener4Button.
	 */
	public static final String DELETEFEATURE = "delete";
	public static final String ATTRIBUTES = "attributes";
	public static final String MOVEFEATURE = "move";
	public static final String BUFFER = "buffer";
  /**
   * Values that opAction can hold.
   */
  public static final String UNION = "union";
  public static final String DIFFERENCE = "difference";
  public static final String INTERSECTION = "intersection";
  public static final String COMPUTE = "compute";
	
  /**
   * Current mode: IDENTIFY, NEWFEATURE, MOVEFEATURE, or null for none.
   */
  private String action = null;
  private String opAction = null;
	private JToggleButton identifyButton = new JToggleButton();
	private JToggleButton newButton = new JToggleButton();
  private JButton deleteButton = new JButton();
  private JButton attrButton = new JButton();
  private JComboBox dataSelection = new JComboBox();
  private JToggleButton moveButton = new JToggleButton();
  /**
   * A member of buttons but never added to the panel; selecting it clears the visible mode
   * toggles.
   */
  private JToggleButton clearButton = new JToggleButton();
  private ButtonGroup buttons = new ButtonGroup();
  private JLabel opLabel = new JLabel();
  private JButton bufferButton = new JButton();
  private JTextField buffdistTxt = new JTextField();
  private JToggleButton unionButton = new JToggleButton();
  private JToggleButton diffButton = new JToggleButton();
  private JToggleButton intersButton = new JToggleButton();
  private JButton computeButton = new JButton();
  private JToggleButton clearOpButton = new JToggleButton();
  private ButtonGroup opButtons = new ButtonGroup();
  /**
   * May be null; every use checks it first, so without an event only local state changes.
   */
  private AbstractEditEvent editEvent = null;

	public EditFeaturePanel()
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

	private void jbInit()
	{
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(256, 108));
    this.setBorder(BorderFactory.createTitledBorder("Feature"));
    // Within each group, at most one toggle is selected at a time.
    buttons.add( identifyButton);
    buttons.add( newButton);
    buttons.add( moveButton);
    buttons.add(clearButton);
    opButtons.add( unionButton);
    opButtons.add( diffButton);
    opButtons.add( intersButton);
    opButtons.add(clearOpButton);
    newButton.setText("New");
    newButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          newButton_actionPerformed(e);
        }
      });
    deleteButton.setText("Delete");
    identifyButton.setText("Identify");
    identifyButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          identifyButton_actionPerformed(e);
        }
      });
    attrButton.setText("Attrs");
    opLabel.setText("Distance:");
    bufferButton.setText("Buffer");
    bufferButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          bufferButton_actionPerformed(e);
        }
      });
    // Read back by getBufferDistance; "0" gives a distance of 0.
    buffdistTxt.setText("0");
    buffdistTxt.setToolTipText("Buffer distance in meters if geodetic SRID");
    unionButton.setText("Union");
    unionButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          unionButton_actionPerformed(e);
        }
      });
    diffButton.setText("Diff");
    diffButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          diffButton_actionPerformed(e);
        }
      });
    intersButton.setText("Intersect");
    intersButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          intersButton_actionPerformed(e);
        }
      });
    computeButton.setText("Buffer");
    computeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          computeButton_actionPerformed(e);
        }
      });
    moveButton.setText("Move");
    moveButton.addActionListener(new ActionListener()
        {
          public void actionPerformed( ActionEvent e)
          {
            moveButton_actionPerformed( e);
          }
        });
    
    // Stays hidden until setVisiblityOfSelectionData(true) is called.
    dataSelection.setVisible(false);
		this.add(identifyButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(dataSelection, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 40, 0));
    this.add(newButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));        
    this.add(deleteButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(moveButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(attrButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    
    // The panel starts with no mode and every control disabled.
    resetButtons();
	}
	
  	/**
  	 * Before this runs, the click has already moved the group's selection to New. While editing, a
  	 * mode other than New puts the selection on the hidden clear toggle, and back on Identify when
  	 * that is the mode. Otherwise the mode becomes NEWFEATURE and is passed to the edit event. A
  	 * second click while already in New changes nothing.
  	 */
  	private void newButton_actionPerformed(ActionEvent e)
  	{
      if( editEvent != null && editEvent.isEditing())
      {
          if( action == null || (action != null && !action.equals(NEWFEATURE)))
          {
            clearButton.setSelected(true);
            if( action != null && action.equals(IDENTIFY))
            {
              identifyButton.setSelected(true);
            }
          }
          return;
      }
    	if( action == null || (action != null && !action.equals(NEWFEATURE)))
    	{
    		action = NEWFEATURE;
        newButton.setSelected(true);
        if( editEvent != null)
        {
          editEvent.setFeatureOperation(AbstractEditEvent.NEW_FEATURE);
        }
    	}
  	}
  	
  	/**
  	 * Follows the same steps as the New handler, with Identify and New in swapped roles.
  	 */
  	private void identifyButton_actionPerformed(ActionEvent e)
  	{
      if( editEvent != null && editEvent.isEditing())
      {
          if( action == null || (action != null && !action.equals(IDENTIFY)))
          {
            clearButton.setSelected(true);
            if( action != null && action.equals(NEWFEATURE))
            {
              newButton.setSelected(true);
            }
          }
          return;
      }
  		if( action == null || (action != null && !action.equals(IDENTIFY)))
  		{
          action = IDENTIFY;
          identifyButton.setSelected(true);
          if( editEvent != null)
          {
            editEvent.setFeatureOperation(AbstractEditEvent.IDENTIFY_FEATURE);
          }
  		}
  	}
  	
  	public JToggleButton getIdentifyButton()
  	{
  		return identifyButton;
  	}

  	public JToggleButton getNewButton()
  	{
  		return newButton;
  	}

    public JToggleButton getMoveButton()
    {
      return moveButton;
    }

  	public JButton getDeleteButton()
  	{
  		return deleteButton;
  	}

  	public JButton getAttrsButton()
  	{
  		return attrButton;
  	}

  	public JComboBox getSelectionDataCombo()
  	{
  		return dataSelection;
  	}
  	
  	public void setVisiblityOfSelectionData(boolean show)
  	{
  		dataSelection.setVisible( show);
  	}
  	
  	public void addToSelectionData( String data)
  	{
  		dataSelection.addItem(data);
  	}

  	/**
  	 * Null when the combo has no items; otherwise the selected item's toString.
  	 */
  	public String getCurrentDataSelection()
  	{
      if( dataSelection.getItemCount() == 0)
      {
        return null;
      }
  		return dataSelection.getSelectedItem().toString();
  	}
  	
  	public String getCurrentAction()
  	{
  		return action;
  	}

    public String getCurrentOperationAction()
    {
      return opAction;
    }
 
  	/**
  	 * Names are matched ignoring case, so "Delete" attaches to deleteButton. An unknown name
  	 * prints an error and attaches nothing. Listeners for identify, new and move are added
  	 * alongside the panel's own handlers.
  	 */
  	public void addActionListener4Button( String button, ActionListener al)
  	{
  		if( button == null || al == null)
  		{
  			return;
  		}

  		if( IDENTIFY.equalsIgnoreCase(button))
  		{
  			identifyButton.addActionListener( al);
  		}
  		else if(NEWFEATURE.equalsIgnoreCase(button))
  		{
  			newButton.addActionListener( al);
  		}
      else if(MOVEFEATURE.equalsIgnoreCase(button))
      {
          moveButton.addActionListener( al);
      }
  		else if(DELETEFEATURE.equalsIgnoreCase(button))
  		{
  			deleteButton.addActionListener( al);
  		}
  		else if(ATTRIBUTES.equalsIgnoreCase(button))
  		{
  			attrButton.addActionListener( al);
  		}
  		else if(BUFFER.equalsIgnoreCase(button))
  		{
  			bufferButton.addActionListener( al);
  		}
  		else
  		{
  			System.err.println("invalid button named specified.");
  		}
  	}

  	public void addActionListener4DataSelection( ActionListener al)
  	{
  		if( al == null)
  		{
  			return;
  		}
  		dataSelection.addActionListener( al);
  	}
  	
  	/**
  	 * Clears both groups and the event's operation and disables every control; only
  	 * setButtonsForSelectedFeature turns any of them back on.
  	 */
  	public void resetButtons()
  	{
  		clearToggleButtons();
  		identifyButton.setEnabled(false);
  		newButton.setEnabled(false);
      moveButton.setEnabled(false);
  		deleteButton.setEnabled(false);
  		attrButton.setEnabled(false);
      clearOpToggleButtons();
      bufferButton.setEnabled(false);
      unionButton.setEnabled(false);
      diffButton.setEnabled(false);
      intersButton.setEnabled(false);
      computeButton.setEnabled(false);
  		dataSelection.setEnabled(false);
      buffdistTxt.setEnabled(false);
      if( editEvent != null)
      {
        editEvent.setFeatureOperation(null);
      }
  	}
  	
    /**
     * Resets the mode without changing which buttons are enabled.
     */
    public void clearToggleButtons()
  	{
  		clearButton.setSelected(true);
      action=null;
      if( editEvent != null)
      {
        editEvent.setFeatureOperation(null);
      }
  	}

    /**
     * Clears opAction and, like clearToggleButtons, also resets the edit event's feature
     * operation.
     */
    public void clearOpToggleButtons()
    {
      clearOpButton.setSelected(true);
      opAction=null;
      if( editEvent != null)
      {
        editEvent.setFeatureOperation(null);
      }
    }
  	
  	/**
  	 * Controls that act on an existing geometry are enabled only when the feature has a spatial
  	 * attribute. Identify and New are left as they are.
  	 */
  	public void setButtonsForSelectedFeature(AbstractFeature feat)
  	{
  		if( feat == null || feat.getSpatialAttribute() == null )
  		{
  			deleteButton.setEnabled(false);
  			attrButton.setEnabled(false);
        moveButton.setEnabled(false);
        bufferButton.setEnabled(false);
        buffdistTxt.setEnabled(false);
  		}
  		else
  		{
  			deleteButton.setEnabled(true);
  			attrButton.setEnabled(true);
        moveButton.setEnabled(true);
        bufferButton.setEnabled(true);
        buffdistTxt.setEnabled(true);
  		}
  	}
  	
  	private void bufferButton_actionPerformed(ActionEvent e)
  	{
  	}

    /**
     * Picking a new operation disables the distance field; picking the current one again changes
     * nothing.
     */
    private void unionButton_actionPerformed(ActionEvent e)
    {
        if(
            opAction == null
            || (opAction != null && !opAction.equals(UNION))
          )
        {
          opAction = UNION;
          unionButton.setSelected(true);
          buffdistTxt.setEnabled(false);
        }

    }

    private void diffButton_actionPerformed(ActionEvent e)
    {
        if(
            opAction == null
            || (opAction != null && !opAction.equals(DIFFERENCE))
          )
        {
          opAction = DIFFERENCE;
          diffButton.setSelected(true);
          buffdistTxt.setEnabled(false);
        }

    }

    private void intersButton_actionPerformed(ActionEvent e)
    {
        if(
            opAction == null
            || (opAction != null && !opAction.equals(INTERSECTION))
          )
        {
          opAction = INTERSECTION;
          intersButton.setSelected(true);
          buffdistTxt.setEnabled(false);
        }

    }

    private void computeButton_actionPerformed(ActionEvent e)
    {

    }

    /**
     * Parses with the default locale's NumberFormat, which reads from the start of the text:
     * "12.5" gives 12.5 in an English locale and "12abc" gives 12. Empty or unparseable text gives
     * 0.
     */
    public double getBufferDistance()
    {
      NumberFormat nf = NumberFormat.getInstance();
      try
      {
        return nf.parse(buffdistTxt.getText()).doubleValue();
      }
      catch( Exception e)
      {
        return 0;
      }

    }

    /**
     * Uses the same locale-dependent format so getBufferDistance can read the value back. The
     * default format keeps at most three fraction digits, so 1.23456 shows as "1.235".
     */
    public void setBufferDistance(double dist)
  	{
      NumberFormat nf = NumberFormat.getInstance();
      buffdistTxt.setText( nf.format( dist));
  	}

    /**
     * Replaces the shared event; the current mode is not sent to the new event until the next mode
     * click.
     */
    public void setEditEvent( AbstractEditEvent event)
    {
      editEvent = event;
    }

    /**
     * Follows the New handler's steps. While editing, the selection goes back to the hidden clear
     * toggle, or to Identify when that is the mode.
     */
    private void moveButton_actionPerformed(ActionEvent e)
    {
        if( editEvent != null && editEvent.isEditing())
        {
            if( action == null || (action != null && !action.equals(MOVEFEATURE)))
            {
              clearButton.setSelected(true);
              if( action != null && action.equals(IDENTIFY))
              {
                identifyButton.setSelected(true);
              }
            }
            return;
        }
        if( action == null || (action != null && !action.equals(MOVEFEATURE)))
        {
          action = MOVEFEATURE;
          moveButton.setSelected(true);
          if( editEvent != null)
          {
            editEvent.setFeatureOperation(AbstractEditEvent.MOVE_FEATURE);
          }
        }
    }

}
