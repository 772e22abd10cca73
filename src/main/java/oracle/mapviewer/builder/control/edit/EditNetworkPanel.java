/*
 * Swing panel of mutually exclusive toggle buttons that chooses the current network edit operation
 * (add node, add link, add, remove or move a vertex) and passes it to the inherited editEvent.
 * Each button handler first checks isEditing, so while an edit is in progress a click is refused
 * and the previous selection is put back. setButtonsForSelectedFeature enables buttons by the
 * geometry type of the selected feature, and setButtonsForNewOperation leaves only link drawing
 * enabled and starts it. The string in action and the button selection are kept in step by hand,
 * with a hidden extra button used to show "nothing selected".
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import oracle.mapviewer.builder.control.edit.events.GeometryEditEvent;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.geometry.JGeometry;

public class EditNetworkPanel extends  EditSpatialPanel{
public static final String ADDNODE ="add_node" ;
public static final String ADDLINK ="add_link" ;
/**
 * The three vertex operation names take their values from the GeometryEditEvent constants, so the
 * same strings reach editEvent.setEditOperation.
 */
public static final String ADDVERTEX =GeometryEditEvent.ADD_VERTEX ;
public static final String REMOVEVERTEX =GeometryEditEvent.REMOVE_VERTEX ;
public static final String MOVEVERTEX =GeometryEditEvent.MOVE_VERTEX ;
/**
 * Current operation: one of the five constants, or null when none is chosen.
 */
private String action = null ;
private JToggleButton addNodeButton = new JToggleButton();
private JToggleButton addLinkButton = new JToggleButton();
private JToggleButton addVertexButton = new JToggleButton();
private JToggleButton removeVertexButton = new JToggleButton();
private JToggleButton moveVertexButton = new JToggleButton();
private ButtonGroup buttons = new ButtonGroup();
/**
 * Belongs to the group but is never placed in the panel; selecting it deselects all five visible
 * buttons, because a ButtonGroup keeps only one member selected.
 */
private JToggleButton clearButton = new JToggleButton();

  public EditNetworkPanel() {
    
    try {
      // Any runtime exception from building the layout is printed and construction carries on,
      // possibly leaving the panel partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit(){
    
    setLayout(new GridBagLayout());
    setSize(new Dimension(283, 92));
    setBorder(BorderFactory.createTitledBorder("Network"));

    buttons.add(addNodeButton);
    buttons.add(addLinkButton);
    buttons.add(addVertexButton);
    buttons.add(removeVertexButton);
    buttons.add(moveVertexButton);
    buttons.add(clearButton);
    
    
    addNodeButton.setText("Add Node");
    addNodeButton.setToolTipText("Add network node");
    addNodeButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        addNodeButton_actionPerformed(e);
      }   
    });
    
    addLinkButton.setText("Add Link");
    addLinkButton.setToolTipText("Add network link");
    addLinkButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        addLinkButton_actionPerformed(e);
      }   
    });
    
    addVertexButton.setText("Add VTX");
    addVertexButton.setToolTipText("Add vertex to link");
    addVertexButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        addVertexButton_actionPerformed(e);
      }   
    });
    
    removeVertexButton.setText("Rem VTX");
    removeVertexButton.setToolTipText("Remove vertex from link");
    removeVertexButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        removeVertexButton_actionPerformed(e);
      }          
    });
    
    moveVertexButton.setText("Move VTX");
    moveVertexButton.setToolTipText("Move vertex of link");
    moveVertexButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        moveVertexButton_actionPerformed(e);
      }          
    });
 
    
    // Row 0 holds Add Node and Add Link in columns 0 and 1; row 1 holds the three vertex buttons
    // in columns 0 to 2, with a 5-pixel top inset between the rows.
    this.add(addNodeButton,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
               new Insets(0,0,0,0), 0, 0));
    this.add(addLinkButton,
      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0,0,0,0), 0, 0));
    this.add(addVertexButton,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5,0,0,0), 0, 0));
    this.add(removeVertexButton,
      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5,0,0,0), 0, 0));   
    this.add(moveVertexButton,
      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5,0,0,0), 0, 0));   
  
    
  }
  private void addNodeButton_actionPerformed(ActionEvent e){
    
     // Clicking the operation that is already active does nothing; if an edit is in progress,
     // isEditing restores the old selection and the click is dropped.
     if(action!=null && action.equals(ADDNODE)) return;
     if(isEditing(ADDNODE)) return;
    
    if(action==null ||
            (action!=null && !action.equals(ADDNODE))){
        action = ADDNODE;
        // Selection is set explicitly because this handler is also called from code
        // (setButtonsForNewOperation passes a null event), not only by a click.
        addNodeButton.setSelected(true);
        if(editEvent!=null){
            editEvent.setEditOperation(ADDNODE);
        }
    }
  }
  
  /**
   * Same steps as the add-node handler, for ADDLINK.
   */
  private void addLinkButton_actionPerformed(ActionEvent e){
    
     if(action!=null && action.equals(ADDLINK)) return;
     if(isEditing(ADDLINK)) return;
    
    if(action==null ||
            (action!=null && !action.equals(ADDLINK))){
        action = ADDLINK;
        addLinkButton.setSelected(true);
        if(editEvent!=null){
            editEvent.setEditOperation(ADDLINK);
        }
    }
  }
  
  /**
   * Same steps as the add-node handler, for ADDVERTEX.
   */
  private void addVertexButton_actionPerformed(ActionEvent e){
    
     if(action!=null && action.equals(ADDVERTEX)) return;
     if(isEditing(ADDVERTEX)) return;
    
    if(action==null ||
            (action!=null && !action.equals(ADDVERTEX))){
        action = ADDVERTEX;
        addVertexButton.setSelected(true);
        if(editEvent!=null){
            editEvent.setEditOperation(ADDVERTEX);
        }
    }
  }

  /**
   * Same steps as the add-node handler, for REMOVEVERTEX.
   */
  private void removeVertexButton_actionPerformed(ActionEvent e){
    
     if(action!=null && action.equals(REMOVEVERTEX)) return;
     if(isEditing(REMOVEVERTEX)) return;
    
    if(action==null ||
            (action!=null && !action.equals(REMOVEVERTEX))){
        action = REMOVEVERTEX;
        removeVertexButton.setSelected(true);
        if(editEvent!=null){
            editEvent.setEditOperation(REMOVEVERTEX);
        }
    }
  }

  /**
   * Same steps as the add-node handler, for MOVEVERTEX.
   */
  private void moveVertexButton_actionPerformed(ActionEvent e){
    
     if(action!=null && action.equals(MOVEVERTEX)) return;
     if(isEditing(MOVEVERTEX)) return;
    
    if(action==null ||
            (action!=null && !action.equals(MOVEVERTEX))){
        action = MOVEVERTEX;
        moveVertexButton.setSelected(true);
        if(editEvent!=null){
            editEvent.setEditOperation(MOVEVERTEX);
        }
    }
  }

  @Override
  public String getCurrentAction(){
    // Returns null after clearToggleButtons, or when no button has been chosen yet.
    return action;
  }

  @Override
  public void addActionListener4Button(String button, ActionListener al){
    // Names are matched against the five constants without regard to case; a null argument is
    // ignored, and an unknown name is only reported on stderr.
    if(button==null ||
       al==null) return;
    
    if(ADDNODE.equalsIgnoreCase(button)){
        addNodeButton.addActionListener(al);
    }else if(ADDLINK.equalsIgnoreCase(button)){
        addLinkButton.addActionListener(al);
    }else if(ADDVERTEX.equalsIgnoreCase(button)){
        addVertexButton.addActionListener(al);
    }else if(REMOVEVERTEX.equalsIgnoreCase(button)){
        removeVertexButton.addActionListener(al);
    }else if(MOVEVERTEX.equalsIgnoreCase(button)){
        moveVertexButton.addActionListener(al);
    }else{
        System.err.println("invalid button named specified.");
    }

  }

  @Override
  public void addActionListenerToAllButtons(ActionListener al){
    if(al==null) return;
    
    // These listeners are added alongside the panel's own handlers, so they run on every click,
    // including clicks that isEditing refuses.
    addNodeButton.addActionListener(al);
    addLinkButton.addActionListener(al);
    addVertexButton.addActionListener(al);
    removeVertexButton.addActionListener(al);
    moveVertexButton.addActionListener(al);

    
  }
  @Override
  public void clearToggleButtons(){
    // Selecting the hidden button visually clears the group, and a null operation tells editEvent
    // that nothing is active.
    clearButton.setSelected(true);
    action = null;
    
    if(editEvent!=null){
        editEvent.setEditOperation(null);
    }

  }

  @Override
  public void setButtonsEnabled(boolean v){
    addNodeButton.setEnabled(v);
    addLinkButton.setEnabled(v);
    addVertexButton.setEnabled(v);
    removeVertexButton.setEnabled(v);
    moveVertexButton.setEnabled(v);

  }
  @Override
  public void resetButtons(){
      // Clears the selection before disabling, so no operation stays active on disabled buttons.
      clearToggleButtons();
      setButtonsEnabled(false);
  }
  
  public void setVertexButtonsEnabled(boolean v){
    addVertexButton.setEnabled(v);
    removeVertexButton.setEnabled(v);
    moveVertexButton.setEnabled(v);

  }
  
  @Override
  public void setButtonsForSelectedFeature(AbstractFeature feat){
      //call on selecting new feature/action deselection or initialization
      //network feature segment can have add vertex, remove and move vertex
      
      if(feat!=null && feat instanceof GeometryFeature){
          // Clearing first stops an operation chosen for the previous feature from carrying over
          // to the new one.
          clearToggleButtons();
          JGeometry geom = ((GeometryFeature)feat).getGeometry();
          if(geom==null){
              setButtonsEnabled(false);
              return;
          }
          int gtype = geom.getType();
          
          // Enabling everything first is the default; types other than 1, 2 and 6 keep all five
          // buttons enabled.
          setButtonsEnabled(true);
          
          //node (point)
          if(gtype == 1){
              // Together with the two lines that follow, every button ends up disabled for a
              // point.
              setVertexButtonsEnabled(false);
              addLinkButton.setEnabled(false);
              addNodeButton.setEnabled(false);
          }
      //link (line or multiline)
          else if(gtype == 2||
              gtype == 6){
          setVertexButtonsEnabled(true);
          addLinkButton.setEnabled(false);
          addNodeButton.setEnabled(true);
          }

          return;
      }
      //disable all
      setButtonsEnabled(false);
  }
  
  @Override
  public void setButtonsForNewOperation(){
      //set buttons for new Geom operation: only adding a link is allowed
      
      setButtonsEnabled(false);
      
      addLinkButton.setEnabled(true);
      // The handler ignores its event, so a null is accepted; it selects Add Link unless that is
      // already the action or an edit is in progress.
      addLinkButton_actionPerformed(null);
  }
  
  /**
   * Returns true only when editEvent exists and reports an edit in progress; in that case, if a
   * different action was requested, it selects the button of the current action again so the click
   * leaves no visible change.
   */
  private boolean isEditing(String actionEv){
    if(editEvent!=null && editEvent.isEditing()){
      if(action == null ||
              (action!=null && !action.equals(actionEv))){
          // Selecting clearButton first leaves nothing visibly selected when action is null,
          // because none of the branches below then runs.
          clearButton.setSelected(true);
          if(action!=null){
              if(action.equals(ADDNODE)){
                  addNodeButton.setSelected(true);
              }else if(action.equals(ADDLINK)){
                  addLinkButton.setSelected(true);
              }else if(action.equals(ADDVERTEX)){
                  addVertexButton.setSelected(true);
              }else if(action.equals(REMOVEVERTEX)){
                  removeVertexButton.setSelected(true);
              }else if(action.equals(MOVEVERTEX)){
                  moveVertexButton.setSelected(true);
              }
          }
      }
      return true;
    }
    return false;
  }

    @Override
    public void setButtonEnabled(String button, boolean enable)
    {
        // Only the add-link button can be switched here; other names are silently ignored.
        if(button==null) return;
         if(ADDLINK.equalsIgnoreCase(button)){
        addLinkButton.setEnabled(enable);
    }
    }
}
