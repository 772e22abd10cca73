/*
 * Shows a modal dialog for editing one StylingRule in three tabs: Feature, Label and Query. Each
 * tab is a wizard panel built from the same rule, with the first two also getting the data source,
 * user, style manager and attribute names. OK and Cancel only record closeStatus and hide the
 * dialog. Once the blocking call returns, the caller checks getClosedStatus and then calls
 * getModifiedStylingRule, which rebuilds the rule from the current panel contents. Because the
 * dialog is hidden rather than disposed, the panels keep their values until then, and the pane
 * getters give direct access to them.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.sdovis.style.StylingRule;

public class EditStylingRuleDialog extends JDialog
{
  private String dataSource = null;
  private String spatialTable = null;
  private String userName = null;
  private StyleManager styManager= null;
  private StylingRule styleRule = null;
  private ArrayList attrNames = null;

  private JTabbedPane tabPane  = new JTabbedPane();
  private JButton helpButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();

  private GTPanelTwo panelTwo = null;
  private GTPanelThree panelThree = null;
  private GTPanelFour panelFour = null;
  /**
   * True only after OK; it stays false on Cancel or when the window is closed another way, since
   * only the OK handler sets it true.
   */
  private boolean closeStatus = false;

  private GridBagLayout gridBagLayout1  = new GridBagLayout();

  /**
   * Constructor
   */
  public EditStylingRuleDialog( String srcName, String user, String baseTable, StyleManager stymgr, ArrayList attributes, StylingRule rule )
  {
    this.dataSource = srcName;
    this.spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    attrNames = attributes;
    styleRule = rule;

    // The Feature and Label panels get the attribute names and style manager, while the Query
    // panel gets only the data source, base table and rule.
    panelTwo = new GTPanelTwo(dataSource, styManager, userName, attrNames, null, rule);
    panelThree = new GTPanelThree( dataSource, styManager, userName, attrNames, null, rule );

    panelFour = new GTPanelFour( dataSource, spatialTable, rule );
    try {
      jbInit();
      // Passing null centers the dialog on the screen.
      setLocationRelativeTo(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    getContentPane().setLayout( gridBagLayout1 );
    setSize( new Dimension( 430, 360 ) );
    // Being modal, making the dialog visible blocks the caller until OK or Cancel hides it.
    setModal( true );
    setTitle( "Edit Styling Rule" );
    setBackground( new Color( 125, 125, 125 ) );
    tabPane.addTab( "Feature", panelTwo );
    tabPane.addTab( "Label", panelThree );
    tabPane.addTab( "Query", panelFour );
    helpButton.setText( "Help" );
    helpButton.setMnemonic( 'H' );
    helpButton.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            helpButton_actionPerformed( e );
          }
        } );

    cancelButton.setText( "Cancel" );
    cancelButton.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            cancelButton_actionPerformed( e );
          }
        } );

    okButton.setText( "OK" );
    okButton.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            okButton_actionPerformed( e );
          }
        } );

    // The buttons share grid row 1: Help in column 0, OK in column 1 and Cancel in column 2. The
    // tab pane spans all three columns of row 0 and takes all extra space.
    getContentPane()
        .add(okButton,
             new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.NONE, new Insets( 8, 135,
            8, 0 ), 28, 2 ) );
    getContentPane()
        .add( cancelButton,
              new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                      GridBagConstraints.NONE, new Insets( 8, 10, 8,
            16 ), 10, 2 ) );
    getContentPane()
        .add( helpButton,
              new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE, new Insets( 8, 16, 8,
            0 ), 27, 2 ) );
    getContentPane()
        .add( tabPane,
              new GridBagConstraints( 0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH, new Insets( 6, 6, 0,
            6 ), 332, 210 ) );

  }

  public GTPanelTwo getFeaturePane()
  {
    return panelTwo;
  }

  public GTPanelThree getLabelPane()
  {
    return panelThree;
  }

  public GTPanelFour getQueryPane()
  {
    return panelFour;
  }

  private void helpButton_actionPerformed( ActionEvent e )
  {

  }

  private void cancelButton_actionPerformed( ActionEvent e )
  {
    closeStatus = false;
    setVisible( false );
  }

  private void okButton_actionPerformed( ActionEvent e )
  {
    closeStatus = true;
    setVisible( false );
  }

  /*
   * get dialog closed status
   */
  public boolean getClosedStatus()
  {
    return closeStatus;
  }

  /**
   * Builds a GeometryThemeDefinition from the three panels' current state and returns its first
   * styling rule, or null when the panels yield no theme or the theme has no rule array. It reads
   * the panels whether or not the dialog was cancelled, so callers check getClosedStatus first.
   */
  public StylingRule getModifiedStylingRule()
  {
    StylingRule outRule = null;

    GeometryThemeDefinition theme = Util.getGeometryThemeDefinition( panelTwo, panelThree, panelFour );
    if( theme == null )
    {
      return null;
    }

    StylingRule[] rules = theme.getStylingRules();
    if( rules == null )
    {
      return null;
    }
    outRule = rules[0];
    return outRule;
  }
}
