/*
 * Runs a four-page wizard (welcome, topology parameters, feature tables, summary) that builds an
 * Oracle Spatial topology from a geometry table. The constructor adds the pages, registers this
 * object as listener, and ends by running the dialog, so the results are read through isSuccessful
 * and the getters once construction has returned. On entering page 2, wizardSelectionChanged
 * pushes page one's attributes into page two; on page 3 it writes the summary text. wizardFinished
 * starts BuildTopologyThread behind a progress dialog. That thread creates the topology and its
 * layers, fills the base layer and then each parent layer, and drops the topology when cancelled
 * or when a fill step fails.
 */
package oracle.mapviewer.builder.wizard.model.topology;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.AbstractThread;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.SdoTopoMethods;
import oracle.mapviewer.builder.util.TopoGeometryLayer;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.spatial.type.TopoMapWrapper;

public class BuildTopologyWizard extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Static and public, so all instances share it; the constructor sets it to the number of step
   * pages (4 pages minus welcome and summary = 2), used as the "of" count in step titles.
   */
  public static int nbPages = 2;

  /**
   * Each page image is resolved with icons.getClass().getResource(resDir + name), so the name is
   * relative to the Icons class.
   */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  Icons  icons = new Icons();

  private String resDir                    = "";

  ImageWizardPage [] wizardPage            = null;

  /**
   * Static, so createWelcomePage can read the previous run's page and carry its skip-next-time
   * choice into the new one.
   */
  private static WelcomeWizardPage wwp       = null;
  ImageWizardPage iwpOne                   = null;
  ImageWizardPage iwpTwo                   = null;

  WizardSummaryPage   wsp                  = null;

  private String dataSource                = null;
  private String owner                     = null;

  private String[] existingTopologies      = null;

  private String userName                  = null;

  private String spatialTable              = null;

  private String xmlDefinition             = null;

  /**
   * Chooses the welcome title (updating versus creating message) and, negated, the must-finish
   * flag.
   */
  private boolean updating                 = false;

  private final String staticTitle         = "Topology Build";
  private final String updatingMessage     = MessagesBundle.getMessage("Updating");
  private final String creatingMessage     = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog                     = null;

  /**
   * Set true only by wizardFinished, and only when the build thread reports completion.
   */
  boolean successful                       = false;


  /**
   * Construct a <code>BuildTopologyWizard</code>  instance.
   *
   * @param srcName    the datasource name.
   * @param user       the database user name.
   * @param baseTable  the base geometry table.
   * @param topoNames  the existing topology names.
   */
  public BuildTopologyWizard( String srcName, String user, String baseTable, String [] topoNames)
  {
    super();

    dataSource = srcName;
    existingTopologies = topoNames;

    spatialTable = baseTable;
    // The owner is the schema prefix before the first dot, e.g. "GIS.ROADS" gives "GIS"; with no
    // dot it stays null.
    if( spatialTable != null )
    {
      int index = spatialTable.indexOf(".");
      if( index > -1 )
        owner = spatialTable.substring(0,index);
    }

    userName = user;


    setPreferredSize( new Dimension( 166, 387) );

    wwp = createWelcomePage();
    addPage( wwp );

    iwpOne = createWizardPageOne();
    addPage( iwpOne );
    // Each panel is registered as the validate listener of its own page, so it is consulted when
    // that page is validated.
    BTPanelOne panelOne = (BTPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);

    iwpTwo = createWizardPageTwo();
    addPage( iwpTwo );
    BTPanelTwo panelTwo= (BTPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);

    wsp = createSummaryPage();
    addPage( wsp.getWizardPage());


    // The new welcome page took its skip flag from the earlier static page, so a user who chose to
    // skip starts directly on page one.
    if( !wwp.isSkipNextTime())
      setSelectedPage( wwp );
    else
      setSelectedPage( iwpOne );

    setMustFinish(!updating);

    wizardPage = new ImageWizardPage[]{ wwp, iwpOne, iwpTwo, wsp.getWizardPage() };

    // With four pages this yields 2, so titles read "Step 1 ... 2" and "Step 2 ... 2".
    nbPages = wizardPage.length - 2;


    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    // The listener must be registered before the dialog runs, or the selection and finish events
    // would not reach this object.
    addWizardListener( this );

    wDialog.runDialog();
  }


  public boolean isSuccessful()
  {
    return successful;
  }

  public String getTopologyName()
  {
    BTPanelOne panelOne =  (BTPanelOne)iwpOne.getInteractiveArea();
    return panelOne.getTopology();
  }


  /**
   * The base feature table always comes first, followed by the hierarchy tables in order, e.g.
   * hierarchy [A, B] gives [base, A, B], and a null hierarchy gives just [base].
   */
  public String[] getFeatureTableNames()
  {
    BTPanelTwo panelTwo =  (BTPanelTwo)iwpTwo.getInteractiveArea();

    String [] tables = null;

    String[] hierTables = panelTwo.getHierarchyTables();

    if( hierTables != null )
    {
      tables = new String[hierTables.length+1];
      tables[0] = panelTwo.getTopologyTable();
      for( int i=0; i<hierTables.length; i++)
        tables[i+1] = hierTables[i];
    }
    else
    {
      tables = new String[1];
      tables[0] = panelTwo.getTopologyTable();
    }


    return tables;
  }


  public void wizardApplyState(WizardEvent event)
  {
  }

  public void wizardCanceled(WizardEvent event)
  {
  }

  public void wizardFinished(WizardEvent event)
  {
    // Reset first so that a cancelled or failed build reports false even after an earlier success.
    successful = false;

    ProgressDialog dlg = new ProgressDialog();

    BuildTopologyThread btthread = new BuildTopologyThread(dataSource, dlg);
    // The thread is started before the dialog is shown; it hides the dialog when it finishes or
    // fails, and cancellation is checked once setVisible returns.
    btthread.start();
    dlg.setVisible(true);

    if(dlg.isCancelled())
    {
      log.info( "Topology build wizard cancelled." );
      // endRun raises the stop flag the thread checks between steps; at those points the thread
      // marks the partly built topology to be dropped.
      btthread.endRun();
      log.warning( "Stopping build topology thread...");

      // A second dialog, with cancel disabled, stays up while WaitBuildTopologyThread waits for
      // the build thread to end.
      ProgressDialog waitDlg = new ProgressDialog();
      WaitBuildTopologyThread waitThread =
        new WaitBuildTopologyThread(btthread, waitDlg);
      waitThread.start();
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);

      waitDlg.dispose();
      dlg.dispose();
      log.info(  "Done." );
      return;
    }

    dlg.dispose();

    // isCompleted is true only when run reached its last lines without an early return, so
    // cancelled or failed builds leave successful false.
    if(btthread.isCompleted())
    {
      successful = true;
      // topology created successfully
    }
  }


  /**
   *  This method gets called each time a wizardpage gets selected.
   *  It is used to sync the ui with the background data.
   *
   *  @param wEvent: A wizard event containing the selected page.
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
    int pageNo = 0;
    try
    {
      pageNo = wEvent.getPage().getIndex();
    }
    catch(Exception ignore)
    {}

    String stepName = "";

    // Page indices are 0 welcome, 1 parameters, 2 tables, 3 summary, matching the order in which
    // the constructor added the pages.
    if( pageNo == 0)
    {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome") );
    }
    else if( pageNo == 1)
    {
		BTPanelOne panelOne = (BTPanelOne)iwpOne.getInteractiveArea();
	    stepName = "Topology Parameters";
		wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
    }
    else if( pageNo == 2)
    {
      BTPanelOne panelOne = (BTPanelOne)iwpOne.getInteractiveArea();
      BTPanelTwo panelTwo = (BTPanelTwo)iwpTwo.getInteractiveArea();

      stepName = "Topology Tables";
      // This runs on every entry to page 2, so going back and changing page one's attributes
      // refreshes page two's choices.
      panelTwo.setAttributes(panelOne.getAttributes());

      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
    }
    else if( pageNo == 3)
    {
      BTPanelOne panelOne = (BTPanelOne)iwpOne.getInteractiveArea();
      BTPanelTwo panelTwo = (BTPanelTwo)iwpTwo.getInteractiveArea();

      String topo_description = "Topology Description\n\n";

      topo_description += "Geometry table: " + panelOne.getGeometryTable() + "\n";
      topo_description += "Geometry Column" + panelOne.getGeometryColumn() + "\n";
      topo_description += "Table attributes: "  + panelOne.getAttributes() + "\n";
      topo_description += "Topology Name: " + panelOne.getTopology() + "\n";
      topo_description += "Align edges: " + panelOne.alignEdges() + "\n\n";
      topo_description += "Topology Layer:\n";
      topo_description += "Feature Table: " + panelTwo.getTopologyTable() + "\n";
      topo_description += "Feature Column: " + panelTwo.getTopologyFeatureColumn() + "\n";
      topo_description += "Feature Type: " + panelTwo.getTopologyType() + "\n";

      String[] hierLayers = panelTwo.getHierarchyTables();
      String[] hierAttrs = panelTwo.getHierachyAttributes();

      // The hierarchy section is added only when both arrays exist and pair up one to one;
      // otherwise it is left out of the summary.
      if( hierLayers != null && hierAttrs != null && hierLayers.length == hierAttrs.length)
      {
         topo_description += "\nHierachy Layers:\n";
         for( int i=0; i<hierLayers.length; i++)
           topo_description += "\nLevel " + (i+1) + ": Table=" + hierLayers[i] + " Group Attribute=" + hierAttrs[i];
      }

      wsp.setDescription( topo_description );
      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(staticTitle + " - " +  stepName );
    }
  } // wizardSelectionChanged().

  /**
   *  This method creates the Welcome wizard page.
   *
   *  @return The created Welcome wizard page.
   */
  private WelcomeWizardPage createWelcomePage()
  {

    // Runs before the constructor reassigns wwp, so wwp here is the previous run's page; on the
    // first run the skip flag defaults to false.
    boolean skip = false;
    if( wwp != null )
      skip = wwp.isSkipNextTime();

    Image img = null;
    ImageIcon icon = new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01) );
    img = icon.getImage();

    String welcomeTitle = (updating ? updatingMessage : creatingMessage) +" " + "Topology";
    String welcomeDesc = "This wizard will help you to create a spatial Topology from a geometry table.\n\n\n" +
    						 MessagesBundle.getMessage("Pressnext_tocontinue");

    WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }


  /**
   *  This method creates the first wizard page.
   *
   *  @return The created first wizard page.
   */
  private ImageWizardPage createWizardPageOne()
  {
    // When the caller passes no names, they are fetched from the data source, so page one can
    // check a new name against them.
    if( existingTopologies == null )
      existingTopologies = Methods.getTopologyModelNames(dataSource);

    BTPanelOne panel = new BTPanelOne( dataSource, spatialTable, existingTopologies );

    String title = "Topology Build ...";

    Image img = null;
    ImageIcon icon = new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_02) );
    img = icon.getImage();

    ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

    return iwp;
  }


  private ImageWizardPage createWizardPageTwo()
  {
    BTPanelTwo panel = new BTPanelTwo(dataSource);

    String title = "Topology Table";

    Image img = null;
    ImageIcon icon = new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_03) );
    img = icon.getImage();

    ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

    return iwp;
  }


  /**
   *  This method creates the summary wizard page.
   *
   *  @return The created summary wizard page.
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_04 ) );
    img = icon.getImage();

    String description = "";

    return new WizardSummaryPage( description, img );
  }


  private WizardDialog createWizardDialog()
  {
    WizardDialog wdlg =
    new WizardDialog( this, GlobalContext.getMainApplication() );

    return wdlg;
  }

  private void clearTopology( Connection conn, String topology )
  {
     // A null connection or name makes this a no-op.
     if(conn == null || topology == null )
       return;

     SdoTopoMethods.dropTopology(conn, topology);
     return;
  }


  /**
   * Hides the wait dialog once the build thread is no longer alive and the dialog is visible; it
   * checks in a loop with no sleep.
   */
  private class WaitBuildTopologyThread extends Thread
  {
    private ProgressDialog pgrdlg = null;

    BuildTopologyThread btthread = null;

    public WaitBuildTopologyThread(BuildTopologyThread thread, ProgressDialog dlg)
    {
      btthread = thread;
      pgrdlg = dlg;
    }

    public void run()
    {
      if( btthread == null || pgrdlg == null )
        return;

      pgrdlg.setTitle("Abort Task");
      pgrdlg.setTaskMessage("Stopping build tpology thread...");

      // wait until the build thread has terminated
      boolean loop = true;
      while(loop)
      {
        // The loop ends only when the build thread is gone and the dialog is already visible, so
        // the hide below cannot come before wizardFinished shows the dialog.
        if( (btthread == null || !btthread.isAlive()) && pgrdlg.isVisible())
          loop = false;
      }
      pgrdlg.setVisible(false);
    }
  }

  private class BuildTopologyThread extends AbstractThread
  {

    public BuildTopologyThread(String datasource, ProgressDialog dlg)
    {
      dataSource = datasource;
      pgrdlg = dlg;
    }

    /**
     * Besides the base stop flag, this tells SdoTopoMethods to stop feature creation, so a layer
     * fill already in progress can also stop.
     */
    public void endRun()
    {
      super.endRun();
      SdoTopoMethods.stopFeatureCreation( true );
    }


    public void run()
    {
      if(dataSource == null )
      {
        log.warning( "Unable to start import image thread: data source is null" );
        return;
      }
      else
      {
        log.info( "Build Topology Thread running thread: " + Thread.currentThread().getName() );
      }

      BTPanelOne panelOne = (BTPanelOne)iwpOne.getInteractiveArea();
      BTPanelTwo panelTwo = (BTPanelTwo)iwpTwo.getInteractiveArea();

      Connection conn = null;
      pgrdlg.setTitle("Building Topology " + panelOne.getTopology() );

      boolean loaded = false;
      // Flags are reset and the feature-creation stop is cleared, so a cancel from an earlier run
      // does not abort this one at once.
      completed = false;
      endRun = false;

      boolean dropTopo = false;

      SdoTopoMethods.stopFeatureCreation( false );

      PreferencesData.DBUser dbi = GlobalContext.getPreferences().getConnectionParameters( dataSource );
      if (dbi == null)
      {
        log.warning( "Unable to get connection parameters." );
        // The progress dialog is hidden on the Swing event thread because this code runs on the
        // worker thread.
        SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
        return;
      }

      try
      {
        pgrdlg.setTaskMessage( "Getting connection..." );

        // Thin-driver URL in host:port:sid form, e.g. "jdbc:oracle:thin:@dbhost:1521:ORCL".
        String url = "jdbc:oracle:thin:@" + dbi.host + ":" + dbi.port + ":" + dbi.sid;
        conn = TopoMapWrapper.getConnection(url, dbi.userName, dbi.userPasswd);

        pgrdlg.setTaskMessage( "Creating topology..." );

        // create topology
        String topology = panelOne.getTopology();
        // The SRID of the source geometry column is reused for the topology and for every layer.
        int srid = Methods.getTableSrid(dataSource,
                    panelOne.getGeometryTable(),panelOne.getGeometryColumn() );
        double tolerance = panelOne.getTolerance();

        Vector<TopoGeometryLayer> layers = new Vector<TopoGeometryLayer>();
        Hashtable<String, String> baseColumns = new Hashtable<String, String>();

        String [] colNames = panelTwo.getBaseAttributes();

        // The base layer's columns are the selected base attributes with their types from page
        // one, plus the feature column typed SDO_TOPO_GEOMETRY; a repeated name keeps one entry.
        for( int i=0; i<colNames.length; i++)
        {
          String type = panelOne.getAttributeType(colNames[i] );
          baseColumns.put(colNames[i], type);
        }
        baseColumns.put( panelTwo.getTopologyFeatureColumn(), "SDO_TOPO_GEOMETRY");

        TopoGeometryLayer baseTP = new TopoGeometryLayer(
                                         panelTwo.getTopologyTable(),
                                         panelTwo.getTopologyFeatureColumn(),
                                         panelTwo.getTopologyType() );

        baseTP.setSrid( srid );
        // The base layer is id 1 and has no child; hierarchy levels are numbered above it.
        baseTP.setLayerId( 1 );
        baseTP.setTopoTableColumns( baseColumns );
        layers.add( baseTP );


        String[] hierTables = panelTwo.getHierarchyTables();

        if( hierTables != null && hierTables.length > 0)
        {
          // hierAttrs is indexed in step with hierTables, so it must be non-null and at least as
          // long.
          String[] hierAttrs = panelTwo.getHierachyAttributes();
          for( int i = 0; i<hierTables.length; i++)
          {
             Hashtable<String, String> stcolumns = new Hashtable<String, String>();

             String type = panelOne.getAttributeType(hierAttrs[i] );
             stcolumns.put(hierAttrs[i], type);

             // Level i carries its own group attribute plus those of all higher levels; with attrs
             // [COUNTY, STATE], level 1 gets COUNTY and STATE, and level 2 gets only STATE.
             for( int j = i + 1;  j<hierTables.length; j++)
             {
                type = panelOne.getAttributeType( hierAttrs[j] );
                stcolumns.put(hierAttrs[j], type);
             }

             stcolumns.put( panelTwo.getTopologyFeatureColumn(), "SDO_TOPO_GEOMETRY");

             TopoGeometryLayer tpL = new TopoGeometryLayer(
                                           hierTables[i],
                                           panelTwo.getTopologyFeatureColumn(),
                                           panelTwo.getTopologyType() );
             tpL.setSrid( srid );
             // Level i gets id i+2 with child i+1, so level 1 is id 2 over the base (id 1) and
             // level 2 is id 3 over level 1, forming a chain.
             tpL.setLayerId( 1 + (i+1) );
             tpL.setChildLayerId( i+1 );
             tpL.setTopoTableColumns( stcolumns );

             layers.add( tpL );
          }
        }


        // On failure nothing has been marked for dropping; the thread just returns with completed
        // still false.
        boolean ret = SdoTopoMethods.createTopology( conn, topology,
                                                   tolerance, srid, layers );
        if( !ret )
        {
          log.warning( "Unable to create topology " + topology );
          SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
          return;
        }

        // The topo map "tm1" is loaded before the layers are filled; loaded=true makes the finally
        // block drop it if a later step fails.
        TopoMapWrapper.createTopoMap(topology, "tm1");
        TopoMapWrapper.loadTopoMap("tm1", "TRUE");
        loaded = true;


        // Each base attribute maps to a column of the same name in the feature table.
        Hashtable<String, String> geomtopoMap = new Hashtable<String, String>();

        String [] gtNames = panelTwo.getBaseAttributes();
        for( int i=0; i<gtNames.length; i++)
        {
          geomtopoMap.put( gtNames[i], gtNames[i] );
        }

        // A cancel caught here sets dropTopo, so the finally block removes the topology that was
        // just created.
        if( endRun )
        {
          dropTopo = true;
          return;
        }

        pgrdlg.setTaskMessage( "Populating feature table [" + baseTP.getTopoTable() + "]..." );

        // The base layer must be filled before any parent, since each parent layer is built from
        // the layer below it.
        ret = SdoTopoMethods.populateTopoLayer(conn, topology,
                                               panelOne.getGeometryTable(),
                                               panelOne.getGeometryColumn(),
                                               baseTP, geomtopoMap, this);
        if( !ret )
        {
          log.warning( "Creation of topo geometry layer " + panelOne.getGeometryTable()
                       + " was aborted or generated an error." );
          dropTopo = true;
          SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
          return;
        }

        if( hierTables != null && hierTables.length > 0)
        {
          // Starting at index 1 pairs each hierarchy layer with the layer just before it as its
          // child, in the same order as the ids set above.
          for( int i = 1; i<layers.size();  i++)
          {
             TopoGeometryLayer tpL = layers.get(i);
             TopoGeometryLayer tpChild = layers.get(i-1);

             String [] tpattrs = tpL.getTopoTableColumns();

             Hashtable<String, String> childToParentKeysMap = new Hashtable<String, String>();

             // The join keys are the layer's columns other than its topo column
             // (case-insensitive), e.g. level 1 {COUNTY, STATE, FEATURE} gives COUNTY and STATE,
             // each mapped to the same name.
             for( int j=0; j<tpattrs.length; j++)
             {
               if( !tpattrs[j].equalsIgnoreCase(tpL.getTopoColumn()) )
                 childToParentKeysMap.put( tpattrs[j], tpattrs[j]);
             }

             if( endRun )
             {
               dropTopo = true;
               return;
             }

             pgrdlg.setTaskMessage( "Populating feature table [" + tpL.getTopoTable() + "]..." );

             ret = SdoTopoMethods.populateParentTopoLayer(conn, topology,
                                                          tpL, tpChild,
                                                          childToParentKeysMap, this);


            if( !ret )
            {
              log.warning( "Creation of topo geometry layer " + tpL.getTopoTable()
                           + " was aborted or generated an error." );
              dropTopo = true;
              SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
              return;
            }

          }
        }

        // The commit happens only after every layer is filled; loaded is then cleared so the
        // finally block does not drop "tm1" a second time.
        TopoMapWrapper.commitTopoMap();
        TopoMapWrapper.dropTopoMap("tm1");
        loaded = false;
      }
      catch(Exception ex)
      {
        // Any exception ends the run with completed false; the finally block still releases the
        // topo map and the connection.
        log. severe("BuildTopologyThread exception:\n" + ex.getMessage());
        JOptionPane.showMessageDialog( pgrdlg, ex.getMessage(),
                                       MessagesBundle.getMessage("Error_message"),
                                       JOptionPane.ERROR_MESSAGE);
        pgrdlg.setVisible(false);
        return;
      }
      finally
      {
        // Cleanup order matters: the topo map is dropped first, the topology is dropped while the
        // connection is still open, and the connection is closed last.
        if(loaded )
        {
           try
           {
             TopoMapWrapper.dropTopoMap("tm1");
           }
           catch( Exception ex )
           {}
        }

        if(dropTopo)
           SdoTopoMethods.dropTopology(conn, panelOne.getTopology() );

        if(conn != null)
          try
          {
            conn.close();
          }
          catch(Exception ex)
          {}
      }


      // Reached only when no early return was taken, which is the condition wizardFinished checks
      // through isCompleted.
      completed = true;
      log.info( "Done. " );
      pgrdlg.setVisible(false);
    }
  }

}
