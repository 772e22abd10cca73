/*
 * Provides the Swing control panel that runs a geometry editing session over a DrawPanel: it opens
 * a session against a database, loads the edit theme's table into a GeometrySet, and swaps the
 * theme's producer so the map is drawn from that set. The active edit command is held in one
 * string field, which the toggle handlers set and the draw panel reads through getCurrentAction;
 * selectedFeature then re-enables only the commands that fit the selected geometry's type.
 * setDrawPanel must be called before Start Editing, which does nothing while no draw panel is set
 * or a session is already open. End Editing asks whether to save or discard changes, ends the
 * session, restores the theme's original producer and returns the controls to their idle state.
 * The Attributes button opens a modal dialog, converts each changed value to the column's Java
 * type and writes the changes back through the set.
 */
package oracle.spatial.edit.samples.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import oracle.mapviewer.share.Field;
import oracle.sdovis.PredefinedGeometryTheme;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.theme.PredGeomThemeDefinition;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.JDBCDataSource;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.geometry.JGeometry;

/**
 * Panel laid out as a two-column GridBag grid; most of its state is non-null only between a
 * successful Start Editing and End Editing.
 */
public class EditGeometryPanel extends JPanel 
{
  /**
   * Start and end are mutually exclusive: start is enabled only while idle, end only while a
   * session is open.
   */
  private JButton     startButton     = new JButton();
  private JButton     endButton       = new JButton();
  
  /**
   * Enabled only during a session; its checked state is forwarded to the draw panel to turn
   * drawing of the edit area on or off.
   */
  private JCheckBox   showBox         = new JCheckBox();

  private JLabel      x1Label         = new JLabel();
  private JLabel      x2Label         = new JLabel();
  private JLabel      y1Label         = new JLabel();
  private JLabel      y2Label         = new JLabel();
  
  /**
   * Show the edit area bounds taken when the session starts; they are disabled so the user cannot
   * type into them, and they are emptied when the session ends.
   */
  private JTextField  x1Txt           = new JTextField();
  private JTextField  x2Txt           = new JTextField();
  private JTextField  y1Txt           = new JTextField();
  private JTextField  y2Txt           = new JTextField();
  
  /**
   * Enabled through updateUndoButtonStatus only while the geometry set reports unsaved
   * modifications.
   */
  private JButton     undoButton      = new JButton();
  
  /**
   * Both are enabled by selectedFeature only when the selected feature has a geometry, and they
   * are disabled again on every new selection and at session end.
   */
  private JButton     attrButton      = new JButton();
  private JButton     removeButton    = new JButton();

  // Command identifiers
  public static final String IDENTIFYFEATURE      = "identify"; 
  /**
   * Each toggle handler stores exactly one of these strings in action, and getCurrentAction hands
   * it to callers for comparison.
   */
  public static final String ADDPOINT             = "addpoint";
  public static final String REMOVEPOINT          = "removepoint"; 
  public static final String MOVEPOINT            = "movepoint"; 
  public static final String ADDLINE              = "addline"; 
  public static final String REMOVELINE           = "removeline"; 
  public static final String ADDPOLYGON           = "addpolygon"; 
  public static final String REMOVEPOLYGON        = "removepolygon"; 
  public static final String ADDVERTEX            = "addvertex"; 
  public static final String REMOVEVERTEX         = "removevertex"; 
  public static final String MOVEVERTEX           = "movevertex"; 
  public static final String ADDVOIDPOLYGON       = "addvoidpolygon";
  public static final String REMOVEVOIDPOLYGON    = "removevoidpolygon";
  
  /**
   * Null means no edit command is active; it is written by the toggle handlers and selectedFeature
   * and reset by clearToggleButtons.
   */
  private String      action          = null;
  
  // Command buttons
  private JToggleButton identifyButton        = new JToggleButton();

  /**
   * Every command toggle belongs to one ButtonGroup, so selecting one deselects whichever command
   * was selected before.
   */
  private JToggleButton addPointButton        = new JToggleButton();
  private JToggleButton removePointButton     = new JToggleButton();
  private JToggleButton movePointButton       = new JToggleButton();

  private JToggleButton addLineButton         = new JToggleButton();
  private JToggleButton removeLineButton      = new JToggleButton();

  private JToggleButton addPolygonButton      = new JToggleButton();
  private JToggleButton removePolygonButton   = new JToggleButton();
  private JToggleButton addvoidPolygonButton  = new JToggleButton();
  private JToggleButton removevoidPolygonButton = new JToggleButton();
  
  private JToggleButton addVertexButton       = new JToggleButton();
  private JToggleButton removeVertexButton    = new JToggleButton();
  private JToggleButton moveVertexButton      = new JToggleButton();

  /**
   * A ButtonGroup keeps at most one member selected, so selecting any member implicitly unselects
   * the previous one.
   */
  private ButtonGroup   buttons               = new ButtonGroup();
  /**
   * Private and never placed in the layout; selecting it deselects every visible command toggle,
   * which is how clearToggleButtons empties the selection.
   */
  private JToggleButton clearButton           = new JToggleButton();

  /**
   * Each separator spans both grid columns and marks off one group of commands.
   */
  private JSeparator    identifySep           = new JSeparator();
  private JSeparator    vertexSep             = new JSeparator();
  private JSeparator    ptSep                 = new JSeparator();
  private JSeparator    lineSep               = new JSeparator();
  private JSeparator    polySep               = new JSeparator();
  private JSeparator    undoSep               = new JSeparator();
  
  /**
   * Empty label in the last grid row that soaks up the extra vertical space.
   */
  private JLabel        labelFiller           = new JLabel();
  
  /**
   * True only after startButton_actionPerformed has completed; it blocks a second start, gates
   * end, and is passed on to the draw panel.
   */
  private boolean       editMode              = false;
  /**
   * Stays null until setDrawPanel is called; start returns silently while it is null, and other
   * handlers skip their draw panel calls.
   */
  private DrawPanel     drawPanel             = null;
  /**
   * The session, set and theme are assigned during start and set back to null once the session has
   * ended successfully.
   */
  private EditSession   session               = null;
  private GeometrySet   gset                  = null;
  private Theme         theme                 = null;
  
  /**
   * Keeps the producer the theme had before editing so that end can put it back after the edit
   * producer was installed.
   */
  private PredGeomThemeProducer origProducer  = null;
  
  /**
   * A new dialog is built for each attribute edit and disposed when the handler finishes; it is
   * kept in a field so the anonymous Apply and Cancel listeners can hide it.
   */
  private JDialog  attrDlg           = null;
  /**
   * Reset to false before the dialog is shown and set to true only by Apply, so closing the dialog
   * any other way discards the edits.
   */
  private boolean  applyAttrChanges = false;


  /**
   * Any exception thrown while building the components is printed and swallowed, so the
   * constructor always returns a panel, possibly only partly built.
   */
  public EditGeometryPanel() 
  {
    try 
    {
      jbInit();
    } catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the labels, wires each button to its handler, places everything on the grid and sets
   * the initial disabled state.
   */
  private void jbInit() 
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(216, 446));
    
    Border   etchedBorder = 
      BorderFactory.createTitledBorder("");
    setBorder(etchedBorder);
    
    startButton.setText("Start Editing");
    startButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        startButton_actionPerformed(e);
      }
    });
    
    endButton.setText("End Editing");
    endButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        endButton_actionPerformed(e);
      }
    });
    
    undoButton.setText("Undo");
    undoButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        undoButton_actionPerformed(e);
      }
    });
    
    showBox.setText("Show Edit Area");
    
    x1Label.setText("X1:");
    x2Label.setText("X2:");
    y1Label.setText("Y1:");
    y2Label.setText("Y2:");
    
    x1Txt.setEnabled(false);
    x2Txt.setEnabled(false);
    y1Txt.setEnabled(false);
    y2Txt.setEnabled(false);
    
    // Fourteen toggles go into the group: the thirteen commands plus the hidden clear button.
    buttons.add(identifyButton);
    buttons.add(addPointButton);
    buttons.add(removePointButton);
    buttons.add(movePointButton);
    buttons.add(addLineButton);
    buttons.add(removeLineButton);
    buttons.add(addPolygonButton);
    buttons.add(removePolygonButton);
    buttons.add(addvoidPolygonButton);
    buttons.add(removevoidPolygonButton);
    buttons.add(addVertexButton);
    buttons.add(removeVertexButton);
    buttons.add(moveVertexButton);
    buttons.add(clearButton);

    attrButton.setText("Attributes");
    attrButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        attrButton_actionPerformed(e);
      }
    });
    
    removeButton.setText("Remove");
    removeButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        removeButton_actionPerformed(e);
      }
    });

    identifyButton.setText("Identify");
    identifyButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        identifyButton_actionPerformed(e);
      }
    });

    addPointButton.setText("Add PT");
    addPointButton.setToolTipText("Add point element");
    addPointButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        addPointButton_actionPerformed(e);
      }
    });

    removePointButton.setText("Rem PT");
    removePointButton.setToolTipText("Remove point element");
    removePointButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        removePointButton_actionPerformed(e);
      }
    });

    movePointButton.setText("Move PT");
    movePointButton.setToolTipText("Move point element");
    movePointButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        movePointButton_actionPerformed(e);
      }
    });

    addLineButton.setText("Add Line");
    addLineButton.setToolTipText("Add line element");
    addLineButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        addLineButton_actionPerformed(e);
      }
    });

    removeLineButton.setText("Rem Line");
    removeLineButton.setToolTipText("Remove line element");
    removeLineButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        removeLineButton_actionPerformed(e);
      }
    });

    addPolygonButton.setText("Add Poly");
    addPolygonButton.setToolTipText("Add polygon element");
    addPolygonButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        addPolygonButton_actionPerformed(e);
      }
    });

    removePolygonButton.setText("Rem Poly");
    removePolygonButton.setToolTipText("Remove polygon element");
    removePolygonButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        removePolygonButton_actionPerformed(e);
      }
    });

    addvoidPolygonButton.setText("Add Void"); 
    addvoidPolygonButton.setToolTipText("Add void polygon to polygon element");
    addvoidPolygonButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        addvoidPolygonButton_actionPerformed(e);
      }
    });

    removevoidPolygonButton.setText("Rem Void"); 
    removevoidPolygonButton.setToolTipText("Remove void polygon from polygon element");
    removevoidPolygonButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        removevoidPolygonButton_actionPerformed(e);
      }
    });

    addVertexButton.setText("Add VTX");
    addVertexButton.setToolTipText("Add vertex to line or polygon boundary");
    addVertexButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        addVertexButton_actionPerformed(e);
      }
    });

    removeVertexButton.setText("Rem VTX");
    removeVertexButton.setToolTipText("Remove vertex from line or polygon boundary");
    removeVertexButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        removeVertexButton_actionPerformed(e);
      }
    });

    moveVertexButton.setText("Move VTX");
    moveVertexButton.setToolTipText("Move vertex of line or polygon boundary");
    moveVertexButton.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        moveVertexButton_actionPerformed(e);
      }
    });

    // Grid rows run top to bottom: start/end, show box, identify/attributes/remove, vertex, point,
    // line, polygon and void commands, undo, and finally the filler.
    this.add(startButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(endButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(showBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    // A weightx of 1.0 with HORIZONTAL fill stretches the separator across the panel's full width.
    this.add(identifySep, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    this.add(identifyButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(attrButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(vertexSep, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.add(addVertexButton, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removeVertexButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(moveVertexButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(ptSep, new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.add(addPointButton, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removePointButton, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(movePointButton, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(lineSep, new GridBagConstraints(0, 11, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.add(addLineButton, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removeLineButton, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(polySep, new GridBagConstraints(0, 13, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.add(addPolygonButton, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removePolygonButton, new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(addvoidPolygonButton, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(removevoidPolygonButton, new GridBagConstraints(1, 15, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(undoSep, new GridBagConstraints(0, 16, 2, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    this.add(undoButton, new GridBagConstraints(0, 17, 1, 1, 0.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    // A weighty of 1.0 gives this row all leftover height, so the controls above stay packed at
    // the top of the panel.
    this.add(labelFiller, new GridBagConstraints(0, 18, 1, 1, 0.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 0, 0, 0), 0, 0));


    // No command, end, attribute, remove, undo or show-area control can be used until a session
    // has started.
    setButtonsEnabled (false);
    endButton.setEnabled(false);
    attrButton.setEnabled(false);
    removeButton.setEnabled(false);

    undoButton.setEnabled(false);
    
    showBox.setEnabled(false);
    showBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showBox_actionPerformed(e);
      }
    });
  }

  /**
   * When disabling, the draw panel's action is also cleared, so the draw panel's own buttons and
   * this panel's command toggles are never active together.
   */
  private void updateDrawPanelButtons(boolean enabled)
  {
    if (drawPanel != null)
    {
      drawPanel.setAllButtons(enabled);
      if (!enabled)
        drawPanel.setAction(null);
    }
  }
  
  /**
   * Every command handler follows this pattern: switch action to its identifier, select its toggle
   * and disable the draw panel's buttons.
   */
  private void identifyButton_actionPerformed(ActionEvent e) 
  {
    // If not already in identify mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(IDENTIFYFEATURE)))
    {
      action = IDENTIFYFEATURE;
      identifyButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void addPointButton_actionPerformed(ActionEvent e) 
  {
    // If not already in add point mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(ADDPOINT)))
    {
      action = ADDPOINT;
      addPointButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void movePointButton_actionPerformed(ActionEvent e) 
  {
    // If not already in move point mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(MOVEPOINT)))
    {
      action = MOVEPOINT;
      movePointButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void addLineButton_actionPerformed(ActionEvent e) 
  {
    // If not already in add line mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(ADDLINE)))
    {
      action = ADDLINE;
      addLineButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void addPolygonButton_actionPerformed(ActionEvent e) 
  {
    // If not already in add polygon mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(ADDPOLYGON)))
    {
      action = ADDPOLYGON;
      addPolygonButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  /**
   * Add Void is enabled only for polygon, multipolygon or collection-with-polygon selections;
   * selectedFeature turns it off for other types.
   */
  private void addvoidPolygonButton_actionPerformed(ActionEvent e) 
  {
    // If not already in add void polygon mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(ADDVOIDPOLYGON)))
    {
      action = ADDVOIDPOLYGON;
      addvoidPolygonButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void addVertexButton_actionPerformed(ActionEvent e) 
  {
    // If not already in add vertex mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(ADDVERTEX)))
    {
      action = ADDVERTEX;
      addVertexButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void removeVertexButton_actionPerformed(ActionEvent e) 
  {
    // If not already in remove vertex mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(REMOVEVERTEX)))
    {
      action = REMOVEVERTEX;
      removeVertexButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void moveVertexButton_actionPerformed(ActionEvent e) 
  {
    // If not already in move vertex mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(MOVEVERTEX)))
    {
      action = MOVEVERTEX;
      moveVertexButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void removePointButton_actionPerformed(ActionEvent e) 
  {
    // If not already in remove point mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(REMOVEPOINT)))
    {
      action = REMOVEPOINT;
      removePointButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void removeLineButton_actionPerformed(ActionEvent e) 
  {
    // If not already in remove line mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(REMOVELINE)))
    {
      action = REMOVELINE;
      removeLineButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void removePolygonButton_actionPerformed(ActionEvent e) 
  {
    // If not already in remove polygon mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(REMOVEPOLYGON)))
    {
      action = REMOVEPOLYGON;
      removePolygonButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  private void removevoidPolygonButton_actionPerformed(ActionEvent e) 
  {
    // If not already in remove void polygon mode, change state
    //
    if ((action == null) || 
        ((action != null) && !action.equals(REMOVEVOIDPOLYGON)))
    {
      action = REMOVEVOIDPOLYGON;
      removevoidPolygonButton.setSelected(true);
      updateDrawPanelButtons(false);
    }
  }

  /**
   * Returns one of the command identifier constants, or null when no command is selected.
   */
  public String getCurrentAction()
  {
    return action;
  }
  
  /**
   * Selecting the hidden clear button drops the selection from every visible toggle, and action
   * goes back to null with it.
   */
  public void clearToggleButtons()
  {
    clearButton.setSelected(true);
    action = null;
  }
  
  /**
   * Covers only the thirteen command toggles; start, end, undo, attributes, remove and the show
   * box are enabled separately.
   */
  public void setButtonsEnabled (boolean enabled)
  {
    identifyButton.setEnabled(enabled);

    addPointButton.setEnabled(enabled);
    removePointButton.setEnabled(enabled);
    movePointButton.setEnabled(enabled);

    addLineButton.setEnabled(enabled);
    removeLineButton.setEnabled(enabled);

    addPolygonButton.setEnabled(enabled);
    removePolygonButton.setEnabled(enabled);
    addvoidPolygonButton.setEnabled(enabled);
    removevoidPolygonButton.setEnabled(enabled);
    
    addVertexButton.setEnabled(enabled);
    removeVertexButton.setEnabled(enabled);
    moveVertexButton.setEnabled(enabled);
  }  

  /**
   * Leaves no command selected and every command toggle disabled.
   */
  public void resetButtons()
  {
    clearToggleButtons();
    setButtonsEnabled (false);
  }
    
  /**
   * The vertex commands are used for line and polygon boundaries, so selectedFeature turns them
   * off for point geometries.
   */
  public void setVertexButtonsEnabled(boolean enabled)
  {
    addVertexButton.setEnabled(enabled);
    removeVertexButton.setEnabled(enabled);
    moveVertexButton.setEnabled(enabled);
  }
  
  public void setVoidPolygonButtonsEnabled(boolean enabled)
  {
    addvoidPolygonButton.setEnabled(enabled);
    removevoidPolygonButton.setEnabled(enabled);
  }

  public void setUndoButtonEnabled(boolean enabled)
  {
    undoButton.setEnabled(enabled);
  }  

  /**
   * Recomputed after undo, remove and attribute edits, because any of them can change whether the
   * set still holds modifications.
   */
  public void updateUndoButtonStatus()
  {
    if (gset != null && gset.isModified())
      undoButton.setEnabled(true);
    else
      undoButton.setEnabled(false);
  }  
  
  /**
   * Rebuilds the enabled command set for a new selection; a null feature leaves only the creation
   * commands and Identify usable.
   */
  public void selectedFeature(GeometryFeature feature)
  {
    attrButton.setEnabled(false);
    removeButton.setEnabled(false);
    
    // Read before clearToggleButtons, which deselects Identify, so identify mode can be restored
    // afterwards.
    boolean identify = identifyButton.isSelected();
    
    clearToggleButtons();

    if (feature == null)
    {
      // With nothing selected, only Identify and the three add-element commands can be used.
      setButtonsforNewOperation();
      if (identify)
      {
        identifyButton.setSelected(true);
        action = IDENTIFYFEATURE;
      }
      return;
    }
    JGeometry geom = feature.getGeometry();
    // A feature without a geometry returns here with attributes, remove and every toggle selection
    // cleared, and the enabled states left as they were.
    if (geom == null) return;
    int gtype = geom.getType();

    // All commands start out enabled, and each type branch below then switches off the ones that
    // do not fit.
    setButtonsEnabled(true);
    // Geometry types: 1 point, 2 line, 3 polygon, 4 collection,
    // 5 multipoint, 6 multiline, 7 multipolygon
    if ((gtype == 1) ||
        (gtype == 5))
    {
      setVertexButtonsEnabled(false);
      setVoidPolygonButtonsEnabled(false);
      removePolygonButton.setEnabled(false);
      removeLineButton.setEnabled(false);
      
      // A single point (type 1) cannot lose its only element, so Remove PT is disabled, while Move
      // PT stays enabled; a multipoint (type 5) keeps both.
      if (gtype == 1)
        removePointButton.setEnabled(false);
    }
    else if ((gtype == 2) ||
             (gtype == 6))
    {
      // Point commands and polygon removal do not apply to lines; type 2 also loses Remove Line,
      // because removing its only line would leave no geometry.
      removePointButton.setEnabled(false);
      movePointButton.setEnabled(false);
      removePolygonButton.setEnabled(false);
      setVoidPolygonButtonsEnabled(false);

      if (gtype == 2)
        removeLineButton.setEnabled(false);
    }
    else if ((gtype == 3) ||
             (gtype == 7))
    {
      removePointButton.setEnabled(false);
      movePointButton.setEnabled(false);
      removeLineButton.setEnabled(false);

      // Rem Void stays enabled only when the polygon actually contains a void, as reported by
      // JGeometryUtil.hasVoidPolygon.
      if (!JGeometryUtil.hasVoidPolygon(geom))
        removevoidPolygonButton.setEnabled(false);
      if (gtype == 3)
        removePolygonButton.setEnabled(false);
    }
    else if (gtype == 4)
    {
      // For collections, each element kind's commands depend on whether the collection holds that
      // kind.
      if (!JGeometryUtil.hasPoint(geom))
      {
        removePointButton.setEnabled(false);
        movePointButton.setEnabled(false);
      }

      if (!JGeometryUtil.hasLine(geom))
      {
        removeLineButton.setEnabled(false);
        // Vertex commands are disabled only when the collection has neither lines nor polygons,
        // for example a collection made up only of points.
        if (!JGeometryUtil.hasPolygon(geom))
          setVertexButtonsEnabled(false);
      }

      // Void commands need a polygon to work on, and Rem Void also needs an existing void.
      if (!JGeometryUtil.hasPolygon(geom))
      {
        removePolygonButton.setEnabled(false);
        setVoidPolygonButtonsEnabled(false);
      }
      else 
      {
        if (!JGeometryUtil.hasVoidPolygon(geom))
          removevoidPolygonButton.setEnabled(false);
      }
    }

    // Identify mode survives a selection change, so the user can keep clicking features to inspect
    // them.
    if (identify)
    {
      identifyButton.setSelected(true);
      action = IDENTIFYFEATURE;
    }

    attrButton.setEnabled(true);
    removeButton.setEnabled(true);
  }
  
  /**
   * Setup for creating new elements: Identify and the three add commands are on, and every command
   * that needs existing geometry is off.
   */
  public void setButtonsforNewOperation()
  {
    setButtonsEnabled(false);
    
    identifyButton.setEnabled(true);

    addPointButton.setEnabled(true);
    addLineButton.setEnabled(true);
    addPolygonButton.setEnabled(true);
  }
  
  
  
  /*
  ------------------------------------------------------------
  |                                                          |
  |                        START BUTTON                      |
  |                                                          |
  ------------------------------------------------------------
  */

  private void startButton_actionPerformed(ActionEvent e) 
  {
    // Ignored while a session is already open or before setDrawPanel has supplied a draw panel.
    if (editMode || drawPanel == null)
    {
      return;
    }
      
    // Only a predefined geometry theme is accepted, because its definition is cast to
    // PredGeomThemeDefinition to get the table, key and geometry column names.
    theme = drawPanel.getEditTheme();
    if (theme == null || !(theme instanceof PredefinedGeometryTheme))
    {
      System.out.println("Add a predefined geometry theme to the draw panel.");
      return;
    }
    PredGeomThemeDefinition tdef = (PredGeomThemeDefinition)theme.getDefinition();

    // Get edit area
    Rectangle2D area = drawPanel.getDataMBR(); 
    
    // Get SDOVIS data source
    AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get("mvdemo");
    // The SDOVIS data source must already be registered with DSManager under this name; if it is
    // missing, the method stops before any session is created.
    if (adb == null)
    {
      System.out.println("Unable to get SDOVIS data source mvdemo to start edit session.");
      return;
    }
    
    // A separate JDBC data source is built from connection properties for the edit session; if
    // init returns false, the method returns with nothing changed.
    JDBCDataSource dataSource = new JDBCDataSource("mvdemo");
    Properties props = new Properties();
    props.setProperty("username", "mvdemo");
    props.setProperty("password", "<password>");
    props.setProperty("host", "dbhost.example");
    props.setProperty("port", "47164");
    props.setProperty("sid", "lbsview");
    if (!dataSource.init(props))
    {
      System.out.println("Unable to initialize the JDBC data source");
      return;
    }
    
    // The session is opened with the draw panel's current data MBR as its area, and it must exist
    // before loadData, which takes it as an argument.
    session = new EditSession(dataSource);
    session.start(area, null);
    
    // The set is bound to the base table, key column and geometry column named by the theme
    // definition.
    gset = new GeometrySet();
    gset.init(tdef.getBaseTable(), tdef.getKeyColumn(),
              tdef.getGeomColumn());
    
    try
    {
      // Loaded as a read-write set so edits can be tracked and saved later; a load failure prints
      // a message and returns, leaving editMode false.
      gset.loadData(session, AbstractDataSet.READ_WRITE_SET);
    }
    catch (Exception ex)
    {
      System.out.println("Unable to load geometry set for editing.");
      return;
    }
    
    // Pass the geometry set to the drawpanel to create
    // the indexes used for cursor interaction.
    //
    if (drawPanel != null)
      drawPanel.createIndexedSet(gset);
    
    // The edit producer draws the theme from the in-memory geometry set, so changes that are not
    // yet saved still show on the map.
    EditGeomThemeProducer producer = 
      new EditGeomThemeProducer(theme);
    producer.setGeometrySet(gset);

    // The original producer is saved first so End Editing can restore it.
    origProducer = (PredGeomThemeProducer)theme.getProducer();
    theme.setProducer(producer);
    
    startButton.setEnabled(false);
    endButton.setEnabled(true);

    identifyButton.setEnabled(true);
    
    // Shows the session's area bounds in the X1, X2, Y1 and Y2 fields.
    setXMinValue(area.getMinX());
    setXMaxValue(area.getMaxX());
    setYMinValue(area.getMinY());
    setYMaxValue(area.getMaxY());
    
    setButtonsforNewOperation();

    // Edit mode is set only after every step above has succeeded, and is then passed on to the
    // draw panel.
    editMode = true;
    
    // Pass edit mode to drawpane
    //
    if (drawPanel != null)
      drawPanel.setEditMode(editMode);

    showBox.setEnabled(true);
  }



  /*
  ------------------------------------------------------------
  |                                                          |
  |                          END BUTTON                      |
  |                                                          |
  ------------------------------------------------------------
  */

  private void endButton_actionPerformed(ActionEvent e) 
  {
    // Nothing to end unless a session is open with its geometry set.
    if (!editMode || session == null || gset == null)
    {
      return;
    }
    
    // Unmodified sets skip the prompt and go straight to ending the session.
    if (gset.isModified())
    {
      // Yes saves, No discards the changes, and Cancel (or closing the dialog) returns with the
      // session still open.
      int confirm = 
        JOptionPane.showConfirmDialog(this, 
                                      "Set " + gset.getBaseTable() + " has been modified. Save it?", 
                                      "Save data set", 
                                      JOptionPane.YES_NO_CANCEL_OPTION);
      if (confirm == JOptionPane.YES_OPTION)
      {
        // Try to save data. If not successful, offer to
        // discard the changes.
        //
        try
        {
          // After a successful save, the draw panel's cached selected and modified geometries are
          // cleared so they are not drawn on top of the saved data.
          gset.saveData();

          // Clear cached selected and modified geometries
          //
          if (drawPanel != null)
            drawPanel.clearCachedGeometries();
        }
        catch (Exception ex)
        {
          // A failed save offers to discard the changes; any answer other than Yes returns with
          // the session and unsaved edits intact.
          System.out.println("Unable to save changes.");
          confirm = 
            JOptionPane.showConfirmDialog(this, 
                                          "Unable to save set " + gset.getBaseTable() + ". Discard changes?", 
                                          "Discard changes", 
                                          JOptionPane.YES_NO_CANCEL_OPTION);
          if (confirm == JOptionPane.YES_OPTION)
          {
            gset.clearChanges();
            if (drawPanel != null)
              drawPanel.renderMap();
          }
          else
          {
            return;
          }
        }
      }
      else if (confirm == JOptionPane.NO_OPTION)
      {
        // Discarding rolls the set back and re-renders the map so the discarded edits disappear.
        gset.clearChanges();
        if (drawPanel != null)
          drawPanel.renderMap();
      }
      else
      {
        return;
      }
    }

    // If the session cannot end, the method returns with the edit producer, indexes and edit mode
    // still in place.
    if (!session.end())
    {
      System.out.println("Unable to end edit session.");
      return;
    }
    
    // Restore the theme's original producer so the map is drawn from its normal source again.
    theme.setProducer(origProducer);
    
    if (drawPanel != null)
      drawPanel.destroyIndexedSet();
    
    // Null references mark the panel as idle, so getEditArea returns null and the undo status
    // reports nothing modified.
    session = null;
    theme = null;
    origProducer = null;
    gset = null;
    
    // The controls go back to the same state that jbInit left them in.
    clearToggleButtons();
    setButtonsEnabled(false);
    endButton.setEnabled(false);
    setUndoButtonEnabled(false);
    attrButton.setEnabled(false);
    removeButton.setEnabled(false);
    startButton.setEnabled(true);
      
    x1Txt.setText("");
    x2Txt.setText("");
    y1Txt.setText("");
    y2Txt.setText("");
    
    showBox.setEnabled(false);
    
    // Cleared last and passed on to the draw panel, which then repaints without the edit overlay.
    editMode = false;
    
    // Notify drawpanel of status
    //
    if (drawPanel != null)
    {
      drawPanel.setEditMode(editMode);
      drawPanel.repaint();
    }
  }


  /**
   * Parses with the default locale's NumberFormat; an empty or unparsable field, as after End
   * Editing, gives NaN instead of throwing.
   */
  public double getXMinValue()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(x1Txt.getText()).doubleValue();
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  /**
   * Formatting uses the default NumberFormat, which keeps at most three fraction digits; for
   * example, in a US locale 1234.5678 is shown as "1,234.568" and getXMinValue then reads back
   * 1234.568.
   */
  public void setXMinValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    x1Txt.setText(nf.format(value));
  }
  
  public double getXMaxValue()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(x2Txt.getText()).doubleValue();
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  public void setXMaxValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    x2Txt.setText(nf.format(value));
  }

  public double getYMinValue()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(y1Txt.getText()).doubleValue();
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  public void setYMinValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    y1Txt.setText(nf.format(value));
  }

  public double getYMaxValue()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(y2Txt.getText()).doubleValue();
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  public void setYMaxValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    y2Txt.setText(nf.format(value));
  }
  
  /**
   * After the draw panel undoes a change, the undo button is re-evaluated, since undoing the last
   * change can leave the set unmodified.
   */
  private void undoButton_actionPerformed(ActionEvent e) 
  {
    if (drawPanel != null)
    {
      drawPanel.processUndo();
      updateUndoButtonStatus();
    }
  }

  public boolean isInEditMode()
  {
    return editMode;
  }

  public void setDrawPanel(DrawPanel panel)
  {
    drawPanel = panel;
  }

  /**
   * Null outside a session; otherwise it returns the area the session was started with.
   */
  public Rectangle2D getEditArea()
  {
    if (session == null)
      return null;
    
    return session.getArea();
  }

  
  /**
   * Pushes the checkbox state to the draw panel and repaints so the edit area appears or
   * disappears at once.
   */
  private void showBox_actionPerformed(ActionEvent e) 
  {
    if (drawPanel != null)
    {
      drawPanel.setShowEditArea(showBox.isSelected());
      
      drawPanel.repaint();
    }
  }

  /**
   * Shows the selected feature's attributes in a modal dialog and writes back only the values that
   * changed, converted to each column's Java type.
   */
  private void attrButton_actionPerformed(ActionEvent e) 
  {
    if (drawPanel == null || gset == null)
    {
      return;
    }

    // Uses whatever feature the draw panel currently has selected; with no selection, nothing
    // happens.
    GeometryFeature feat = drawPanel.getSelectedFeature();
    if (feat == null)
      return;

    // Display dialog for displaying and editing feature attributes
    AttributeValueTablePanel attrPanel = 
      new AttributeValueTablePanel();
    
    // A set with no attribute names, or a selected feature without a key attribute, stops the edit
    // before any dialog is shown.
    String[] attrNames = gset.getAttributeNames();
    if (attrNames == null || attrNames.length == 0)
    {
      System.out.println("Geometry set has no attributes defined.");
      return;
    }

    String keyColumn = gset.getKeyColumn();
    Field key = feat.getAttribute(keyColumn);
    if (key == null)
    {
      System.out.println("Key column attribute is not defined for selected feature.");
      return;
    }
    
    boolean keyEdited = false;
    // The key column can be edited only for features that are new to the set; stored features keep
    // their key read-only.
    if (gset.isNewFeature(key.getValue().toString()))
      keyEdited = true;
    
    // Original values keyed by upper-case attribute name, so the later lookup works whatever case
    // the table panel returns the name in.
    Hashtable<String,String> tempAttrs = new Hashtable<String,String>();
    for (int i=0; i < attrNames.length; i++)
    {
      // Don't show geometry column
      if (attrNames[i].equalsIgnoreCase(gset.getGeometryColumn()))
        continue;

      // A missing attribute is shown as an empty string.
      Field field = feat.getAttribute(attrNames[i]);
      String value = "";
      if (field != null)
        value = field.getValue().toString();
      
      if (value == null)
        value = "";

      // Key column is editable only for new features
      //
      if (attrNames[i].equalsIgnoreCase(keyColumn))
        attrPanel.addRow(keyColumn, value, keyEdited);
      else
        attrPanel.addRow(attrNames[i], value, true);
   
      tempAttrs.put(attrNames[i].toUpperCase(), value);
    }
    
    // The dialog is modal and has no owner, and it is centred on the screen by
    // setLocationRelativeTo(null).
    attrDlg = 
      new JDialog((JDialog)null, "Feature Attributes", true);
    attrDlg.getContentPane().setLayout(new GridBagLayout());
    attrDlg.setSize(300, 300);
    attrDlg.setLocationRelativeTo(null);
    applyAttrChanges = false;

    JButton apply = new JButton("Apply");
    apply.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        applyAttrChanges = true;
        attrDlg.setVisible(false);
      }
    });

    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        attrDlg.setVisible(false);
      }
    });
    
    attrDlg.getContentPane().add(attrPanel, 
      new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
      ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(16, 16, 10, 16), 0, 0));
    attrDlg.getContentPane().add(cancel, 
      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 0, 0));
      attrDlg.getContentPane().add(apply, 
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 0, 0));
    // Because the dialog is modal, setVisible blocks here until Apply or Cancel hides it, and only
    // then is applyAttrChanges read.
    attrDlg.setVisible(true);
    
    if (applyAttrChanges)
    {
      // Apply changes
      //
      attrPanel.forceTableEndEditing();
      
      // Collects one typed Field for each attribute whose value differs from its original.
      ArrayList<Field>    updFields;
      
      updFields = new ArrayList<Field>();
      
      for (int i = 0; i < attrPanel.getTableModel().getRowCount(); i++)
      {
        String attr = attrPanel.getAttributeName(i);
        String value = attrPanel.getAttributeValue(i);
        
        // The comparison ignores case, so changing "Main St" to "MAIN ST" counts as no change and
        // is not written.
        String origValue = tempAttrs.get(attr.toUpperCase());
        
        if (value == null || origValue.equalsIgnoreCase(value))
          continue;
        
        Field uf = null;
        // The Java type reported by the set decides how the text is parsed; an attribute with no
        // known type is reported and skipped.
        String javaType = gset.getAttributeJavaType(attr);
        if (javaType == null)
        {
          System.out.println("Unable to get java type for attribute " + attr);
          continue;
        }
        
        try
        {
          // Dates, times and timestamps are parsed with the JDBC escape formats yyyy-mm-dd,
          // hh:mm:ss and yyyy-mm-dd hh:mm:ss, and BigDecimal columns are stored as Double.
          if (javaType.equalsIgnoreCase("String"))
            uf = new Field(value);
          else if (javaType.equalsIgnoreCase("Integer"))
            uf = new Field(Integer.parseInt(value));
          else if (javaType.equalsIgnoreCase("Double"))
            uf = new Field(Double.parseDouble(value));
          else if (javaType.equalsIgnoreCase("Float"))
            uf = new Field(Float.parseFloat(value));
          else if (javaType.equalsIgnoreCase("Long"))
            uf = new Field(Long.parseLong(value));                  
          else if (javaType.equalsIgnoreCase("Short"))
            uf = new Field(Short.parseShort(value));                          
          else if (javaType.equalsIgnoreCase("BigDecimal"))
            uf = new Field(Double.parseDouble(value));
          else if (javaType.equalsIgnoreCase("Date"))
            uf = new Field(Date.valueOf(value));
          else if (javaType.equalsIgnoreCase("Time"))
            uf = new Field(Time.valueOf(value));
          else if (javaType.equalsIgnoreCase("Timestamp"))
            uf = new Field(Timestamp.valueOf (value));
          else
          {
            System.out.println("Java type " + javaType + " is not supported.");
            continue;
          }

          // The field is named after the attribute so the set knows which column to update.
          uf.setName(attr);
    
          // Add update field to collection
          //
          updFields.add(uf);
        }
        catch (Exception ex)
        {
          // An unparsable value triggers a warning and is skipped, while the other changed
          // attributes are still applied.
          JOptionPane.showMessageDialog(this, 
                                        "Invalid value for attribute "  + attr + " of type " + javaType, 
                                        "Warning",               
                                        JOptionPane.WARNING_MESSAGE);
                                        
          System.out.println(ex.getMessage());
          continue;
        }
      }
      
      // A single change uses the single-field overload, and several changes are passed together as
      // one array.
      if (updFields.size() > 0)
      {
        if (updFields.size() == 1)
          gset.updateFeatureAttribute(key.getValue().toString(), 
                                      updFields.get(0));
        else
        {
          Field[] updates = updFields.toArray(new Field[updFields.size()]);
          gset.updateFeatureAttribute(key.getValue().toString(), 
                                      updates);
        }

        // Update undo button status
        
        updateUndoButtonStatus();
      }
    }
    // The dialog is disposed whether it was applied or cancelled, and the next edit builds a new
    // one.
    attrDlg.dispose();
  }


  /**
   * The draw panel removes its selected feature, and the undo button is then refreshed to match
   * the set's modified state.
   */
  private void removeButton_actionPerformed(ActionEvent e) 
  {
    if (drawPanel != null && gset != null)
    {
      drawPanel.processRemoveFeature();
      updateUndoButtonStatus();
    }
  }
}
