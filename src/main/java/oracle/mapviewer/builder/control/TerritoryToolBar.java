/*
 * Extends the inherited map navigation toolbar with four territory-editing buttons: identify, add
 * and remove toggles and a clear button. Init lets the parent build its controls, then removes
 * everything and re-adds the inherited controls plus the new buttons in a single GridBag row.
 * Clicking a toggle stores its command constant in the inherited action field and keeps that
 * toggle selected. Outside listeners can be attached to one button by its command name or to all
 * buttons at once. Because the edit buttons start disabled, callers must enable them before
 * editing is possible.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import oracle.mapviewer.builder.resource.icon.Icons;

public class TerritoryToolBar extends MapNavigationToolBar
{
  /**
   * Three toggles and one plain button; the difference matters in the loops below, which cast to
   * JToggleButton.
   */
  protected JToggleButton identGeom = new JToggleButton(Icons.getIcon("identify.gif"));
  protected JToggleButton addGeom = new JToggleButton(Icons.getIcon("identify_add.gif"));
  protected JToggleButton removeGeom = new JToggleButton(Icons.getIcon("identify_remove.gif"));
  protected JButton clearGeom = new JButton(Icons.getIcon("delete.gif"));

  /**
   * These strings serve as each button's action command, as the names accepted case-insensitively
   * by the by-name methods, and as the value stored in action.
   */
  public static final String IDENTIFYGEOM = "identifygeometry";
  public static final String ADDGEOM = "addgeometry";
  public static final String REMOVEGEOM = "removegeometry";
  public static final String CLEARGEOM = "cleargeometry";

  /**
   * Holds all four edit buttons in display order so the loops can treat them as one group.
   */
  protected Object[] editbuttons = {identGeom, addGeom,
                                    removeGeom, clearGeom};

  /**
   * Exceptions from Init are only printed, so a toolbar may be returned with its row partly built.
   */
  public TerritoryToolBar()
  {
    super();
    try
    {
      this.Init();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The parent's jbInit runs first and removeAll then discards whatever it placed, so the whole
   * row can be laid out again in this class's order.
   */
  protected void Init() throws Exception
  {
    jbInit();
    setEditButtonsEnabled(false);
    this.removeAll();
    this.setSize(new Dimension(651, 24));

    identGeom.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          identGeom_actionPerformed(e);
        }
      });
    addGeom.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     addGeom_actionPerformed(e);
                                   }
                                 });
    removeGeom.addActionListener(new ActionListener()
                                 {
                                   public void actionPerformed(ActionEvent e)
                                   {
                                     removeGeom_actionPerformed(e);
                                   }
                                 });

    clearGeom.addActionListener(new ActionListener()
                                  {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                      clearGeom_actionPerformed(e);
                                    }
                                  });

    // The three toggles share the inherited group, so selecting one deselects the others in it;
    // clearGeom stays out because it acts once and holds no state.
    buttonGroup.add(identGeom);
    buttonGroup.add(addGeom);
    buttonGroup.add(removeGeom);

    identGeom.setToolTipText("highlight territory geometry.");
    identGeom.setActionCommand(IDENTIFYGEOM);
    addGeom.setToolTipText("add geometry to selected list.");
    addGeom.setActionCommand(ADDGEOM);
    removeGeom.setToolTipText("remove geometry from selected list.");
    removeGeom.setActionCommand(REMOVEGEOM);
    clearGeom.setToolTipText("clear selected list.");
    clearGeom.setActionCommand(CLEARGEOM);

    // Columns 0 to 11 run: coverPane, refresh, navigation tools, the three toggles, clear, then
    // menuBar. The larger right insets after refresh, stop and clear visually separate the groups,
    // and only coverPane has weightx 1, so it absorbs spare width.
    setLayout(gridBagLayout1);
    add(coverPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 10), 0, 0));
    add(refresh, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
    add(pan, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(zoomIn, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(zoomOut, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(zoomBox, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(stop, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0, 0));
    add(identGeom, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(addGeom, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(removeGeom, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
    add(clearGeom, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 20), 0, 0));
    add(menuBar, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0), 0, 0));

    setRotationEnabled(false);
  }

  public void setEditButtonsEnabled(boolean v)
  {
    // clearGeom is a JButton, so the cast throws and is swallowed for it; that is why clearGeom is
    // enabled separately after the loop.
    for (int i=0; i<editbuttons.length; i++)
    {
      try {
        JToggleButton btn=(JToggleButton)editbuttons[i];
        btn.setEnabled(v);
      } catch (Exception e) {}
    }
    clearGeom.setEnabled(v);
  }

  /**
   * Names match case-insensitively, so "AddGeometry" works; an unknown name only prints a message
   * and changes nothing.
   */
  public void setEditButtonEnabled(String button, boolean v)
  {
    if (IDENTIFYGEOM.equalsIgnoreCase(button))
      identGeom.setEnabled(v);
    else if (ADDGEOM.equalsIgnoreCase(button))
      addGeom.setEnabled(v);
    else if (REMOVEGEOM.equalsIgnoreCase(button))
      removeGeom.setEnabled(v);
    else if (CLEARGEOM.equalsIgnoreCase(button))
      clearGeom.setEnabled(v);
    else System.err.println("invalid edit button named specified.");
  }

  public void clearEditToggleButtons()
  {
    // Only the three toggles are deselected, since clearGeom fails the cast; the inherited action
    // field is left as it was.
    for (int i=0; i<editbuttons.length; i++)
    {
      try {
        JToggleButton btn=(JToggleButton)editbuttons[i];
        btn.setSelected(false);
      } catch (Exception e) {}
    }
  }

  /**
   * Casting to AbstractButton fits both toggles and clearGeom, so here every edit button gets the
   * listener, in addition to the parent's buttons.
   */
  public void addActionListenerToAllButtons(ActionListener al)
  {
    super.addActionListenerToAllButtons(al);
    for (int i=0; i<editbuttons.length; i++)
    {
      AbstractButton btn=(AbstractButton)editbuttons[i];
      btn.addActionListener(al);
    }
  }

  public void removeActionListenerFromAllButtons(ActionListener al)
  {
    super.removeActionListenerFromAllButtons(al);
    for (int i=0; i<editbuttons.length; i++)
    {
      AbstractButton btn=(AbstractButton)editbuttons[i];
      btn.removeActionListener(al);
    }
  }

  /**
   * Names not handled here are passed to the parent method.
   */
  public void addActionListener4Button(String button, ActionListener al)
  {
    if (IDENTIFYGEOM.equalsIgnoreCase(button))
      identGeom.addActionListener(al);
    else if (ADDGEOM.equalsIgnoreCase(button))
      addGeom.addActionListener(al);
    else if (REMOVEGEOM.equalsIgnoreCase(button))
      removeGeom.addActionListener(al);
    else if (CLEARGEOM.equalsIgnoreCase(button))
      clearGeom.addActionListener(al);
    else super.addActionListener4Button(button,al);
  }

  /**
   * Mirrors addActionListener4Button: the four edit names are handled here and any other name goes
   * to the parent.
   */
  public void removeActionListener(String button, ActionListener al)
  {
    if (IDENTIFYGEOM.equalsIgnoreCase(button))
      identGeom.removeActionListener(al);
    else if (ADDGEOM.equalsIgnoreCase(button))
      addGeom.removeActionListener(al);
    else if (REMOVEGEOM.equalsIgnoreCase(button))
      removeGeom.removeActionListener(al);
    else if (CLEARGEOM.equalsIgnoreCase(button))
      clearGeom.removeActionListener(al);
    else super.removeActionListener(button, al);
  }

  private void identGeom_actionPerformed(ActionEvent e)
  {
    // The test reduces to action not being IDENTIFYGEOM: if action holds ADDGEOM, a click sets it
    // to IDENTIFYGEOM; a repeat click changes nothing.
    if (action==null || (action!=null && !action.equals(IDENTIFYGEOM)))
    {
      action=IDENTIFYGEOM;
      identGeom.setSelected(true);
    }
  }

  private void addGeom_actionPerformed(ActionEvent e)
  {
    if (action==null || (action!=null && !action.equals(ADDGEOM)))
    {
      action=ADDGEOM;
      addGeom.setSelected(true);
    }
  }

  private void removeGeom_actionPerformed(ActionEvent e)
  {
    if (action==null || (action!=null && !action.equals(REMOVEGEOM)))
    {
      action=REMOVEGEOM;
      removeGeom.setSelected(true);
    }
  }

  /**
   * Does nothing itself; a clear click takes effect only through listeners attached from outside
   * by name or to all buttons.
   */
  private void clearGeom_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Whatever isbmap holds, these inherited options are turned off, and fastLoading is also
   * deselected.
   */
  public void usedWithBasemap(boolean isbmap)
  {
    //don't have keepThemesOrder and fastLoading.
    keepThemesOrder.setEnabled(false);
    fastLoading.setSelected(false);
    fastLoading.setEnabled(false);
    clearCachedGeom.setEnabled(false);
  }
}
