/*
 * Runs a wizard dialog that imports one or more shapefiles into spatial tables of a data source.
 * For a single file, it can also record a predefined theme. The constructor builds five pages in
 * order (welcome, three input panels, summary), registers itself as listener and opens the dialog.
 * As pages change, wizardSelectionChanged retitles and resizes the dialog, pushes choices from
 * panel one into panels two and three, and writes a recap on the summary page. On finish,
 * wizardFinished reads the panels and runs an ImportShapefileThread behind a progress dialog. It
 * stores the outcome in fields that callers read through isSuccessful, themeCreated and
 * getUsedTables.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Image;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

public class ImportShapefileWizard extends Wizard implements WizardListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER); 
    /**
     * Number of input steps shown in page titles. The constructor sets it to the page count minus
     * the welcome and summary pages, 5 - 2 = 3, so page two is titled Step 2 Of 3. Being static,
     * it is shared by every instance.
     */
    public static int nbPages = 2;
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
   
    /* resDir is the path from which the resources are loaded */
    private String resDir = "";

    /**
     * Used only as an anchor for getResource. With resDir empty, a name such as
     * spatialdeveloper.gif is looked up relative to the package of the Icons class.
     */
    Icons icons = new Icons();
    
    ImageWizardPage[] wizardPage = null;
        
    /**
     * Static, so it still holds the previous instance's welcome page when a new wizard is built.
     * createWelcomePage reads the skip flag from it before it is replaced.
     */
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    ImageWizardPage iwpThree = null;
    
    WizardSummaryPage wsp=null;
    
    private String dataSource = null;
    private String userName = null;
    private String[] themeNames = null;
    private StyleManager styleManager = null;

    /**
     * While false, the welcome title uses the importing message and setMustFinish receives true.
     */
    private boolean updating = false;
    
    private final String staticTitle = MessagesBundle.getMessage("Import_shapefile");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String importingMessage = MessagesBundle.getMessage("Importing");
    
    WizardDialog wDialog = null;
    
    /**
     * Result flags and the table list are reset at the start of wizardFinished and filled there,
     * for callers to read after the dialog has run.
     */
    boolean successful = false;
    boolean themeCreated = false;
    private String[] usedTables = null; 
    
    public ImportShapefileWizard(String srcName, StyleManager stymgr) {

        super();

        dataSource = srcName;
        
        styleManager = stymgr;

        // The second element from Util.breakDownDataSrc, when present, becomes the user name
        // handed to the theme panel. A null source name, or a result with fewer than two parts,
        // leaves userName null.
        if( srcName!=null ) {
          String[] info = Util.breakDownDataSrc(srcName);
          if( info!=null && info.length>1 ) {
            userName = info[1];
          }
        }

        setPreferredSize(new Dimension(166,387));

        // ------ Welcome wizard page -----------------------------
        wwp = createWelcomePage();
        addPage(wwp);
        // Every page gets the same help ID, so help opens the same topic from any step.
        HelpUtils.setHelpID((JComponent)wwp.getContent(),"import_shapefile");

        // ------ Wizard page one ---------------------------------
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // Each input panel is also registered as its page's validate listener, so it receives that
        // page's validation events.
        ISPanelOne panelOne = (ISPanelOne)iwpOne.getInteractiveArea();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(),"import_shapefile");
  
        // ------ Wizard page two ---------------------------------
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        ISPanelTwo panelTwo = (ISPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),"import_shapefile");
  
        // ------ Wizard page three -------------------------------
        iwpThree = createWizardPageThree();
        addPage(iwpThree);
        ISPanelThree panelThree = (ISPanelThree)iwpThree.getInteractiveArea();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(),"import_shapefile");
  
        // ------ Summary wizard page -----------------------------
        wsp = createSummaryPage();
        addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(),"import_shapefile");

        // Select the first page to show
        if(!wwp.isSkipNextTime()){
          setSelectedPage(wwp);
        }
        else{
          setSelectedPage(iwpOne);
        }
        
        setMustFinish(!updating);
        wizardPage = new ImageWizardPage[] {
                                    wwp,
                                    iwpOne,
                                    iwpTwo,
                                    iwpThree,
                                    wsp.getWizardPage()
        };
        nbPages = wizardPage.length  -2;

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);        
        // The listener is registered before runDialog, so page changes and the finish event reach
        // wizardSelectionChanged and wizardFinished.
        addWizardListener(this);
        wDialog.runDialog();
      
    }

    public boolean isSuccessful() {
      return successful;
    }

    public boolean themeCreated() {
      return themeCreated;
    }
    
    /**
     * Only the single-file panel supplies a table name here; with multiple files this returns
     * null.
     */
    public String getGeometryTableName() {
      ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
      if( p1.isSingleFile() ) {
        return p1.getSingleFilePanel().getTableName();
      }      
      return null;
    }
    
    /**
     * Falls back to the multiple-files panel when more than one file was chosen.
     */
    public String getGeometryColumn() {
      ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
      if( p1.isSingleFile() ) {
        return p1.getSingleFilePanel().getGeometryColumn();
      }
      return p1.getMultipleFilesPanel().getGeometryColumn();
    }
    
    public String getThemeName() {
      ISPanelThree p3 = (ISPanelThree)iwpThree.getInteractiveArea();
      if( p3==null ) {
        return null;
      }
      return p3.getThemeName();
    }
    
    public void wizardApplyState(WizardEvent event) {
    }
    
    public void wizardCanceled(WizardEvent event) {
    }
    
    public String[] getUsedTables() {
      return usedTables;
    }

    public void wizardFinished(WizardEvent event) {     
      // Clearing the results first keeps values from an earlier run from being reported if this
      // run ends early.
      successful = false;
      usedTables = null;
      themeCreated = false;
      
      ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
      ISPanelTwo p2 = (ISPanelTwo)iwpTwo.getInteractiveArea();
      ISPanelThree p3 = (ISPanelThree)iwpThree.getInteractiveArea();

      String table = p1.getTableName();
      String column = p1.getGeometryColumn();
      String[] filenames = p1.getFileNames();
      long srid = p2.getSRID();
      boolean appendAttrExt = p2.appendExtensionToColumnNames();
      boolean appendRecords = p2.appendRecords();
      boolean buildIndexes = p2.updateSpatialIndex();
      ProgressDialog dlg = new ProgressDialog();
      
      // The import runs on its own thread so the progress dialog can be displayed while it works.
      // The table choice and file list come from panel one, and the SRID and the three flags come
      // from panel two.
      ImportShapefileThread impshp = new ImportShapefileThread(dataSource,table,p1.getSingleFilePanel().isNewTable(),column,filenames,srid,appendAttrExt,appendRecords,buildIndexes, dlg);
      impshp.start();
      dlg.setVisible(true);
      // Cancellation is checked once setVisible returns. On cancel, endRun asks the import thread
      // to stop. A second progress dialog, without a cancel button, then stays up until
      // WaitImportShapefileThread sees that thread end. Tables already written are still reported,
      // and the run counts as successful if there is at least one.
      if( dlg.isCancelled() ) {
        log.info("Shapefile import wizard cancelled.");
        impshp.endRun();
        log.warning("Stopping import thread...");
        ProgressDialog waitDlg = new ProgressDialog();
        WaitImportShapefileThread waitThread = new WaitImportShapefileThread(impshp,waitDlg);
        waitThread.start();
        waitDlg.disableCancelButton();
        waitDlg.setVisible(true);
        waitDlg.dispose();
        log.warning("Done");
        if( impshp.numberOfUsedTables()>0 ) {
          usedTables = impshp.getUsedTables();
          successful = true;
        }
        dlg.dispose();
        return;
      }
      dlg.dispose();
      
      // A partial import still counts as success. With 3 files and 2 successes, the user is warned
      // Imported 2 of 3, and successful is set true with whatever tables were used.
      if( impshp.getNumberOfFiles()!=impshp.getNumberOfSuccess() ) {
        JOptionPane.showMessageDialog(this, "Not all shapefiles have been imported.\nImported "+impshp.getNumberOfSuccess()+" of "+impshp.getNumberOfFiles()+" shapefiles.\nSee log for additional details.", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      }
      
      usedTables = impshp.getUsedTables();
      successful = true;            
      
      // A theme is written only for a single-file import with theme creation chosen. The name is
      // upper-cased, so roads becomes ROADS, and the theme points at the imported table and column
      // with a styling rule built from the chosen style. A failed insert shows error
      // MAPVIEWER-02052 but leaves successful true.
      if( p1.isSingleFile() && p3.createTheme() ) {
        // Write theme definition in metadata
        String themeName = p3.getThemeName().toUpperCase();
        String stylingRules = getStylingRuleDefinition();
        boolean thinsert = Methods.insertTheme(dataSource, themeName, "from shapefile", table, column, stylingRules);
        if( thinsert ) {
          log.info("Write of "+themeName+" definition was successful.");
          themeCreated = true;
        } else {
          log.info("Write of "+themeName+" definition was not successful.");
          JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
      }     
    }
    
    public void wizardSelectionChanged(WizardEvent wEvent) {
      // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
      int pageNo=0;
      try {
        pageNo = wEvent.getPage().getIndex();
      } catch( Exception ignore ) {}
      String stepName="";
      if( pageNo==0 ) {
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
      } else if( pageNo==1 ) {
        // The data selection page gets a 600 by 500 dialog; the later pages use 600 by 400.
        wDialog.setSize(new Dimension(600,500));
        ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
        stepName = "Data Selection";
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+Integer.toString(pageNo)+" "+MessagesBundle.getMessage("Of")+" "+Integer.toString(nbPages)+" - "+stepName);
      } else if( pageNo==2 ) {
        wDialog.setSize(new Dimension(600,400));
        ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
        ISPanelTwo p2 = (ISPanelTwo)iwpTwo.getInteractiveArea();
        stepName = "Additional Parameters";
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+Integer.toString(pageNo)+" "+MessagesBundle.getMessage("Of")+" "+Integer.toString(nbPages)+" - "+stepName);
        // For a single file, panel two shows the file's name. A new table allows the column-name
        // extension but not appending. An existing table enables and sets append, and takes its
        // SRID from that table's geometry column. With multiple files, append is enabled and set,
        // and no file name is shown.
        if( p1.isSingleFile() ) {
          p2.setShapefileName(p1.getFileNames()[0]);
          if( p1.getSingleFilePanel().isNewTable() ) {
            p2.enableExtensionCheck(true);
            p2.enableAppendCheck(false);
          } else {
            p2.enableExtensionCheck(true);
            p2.enableAppendCheck(true);
            p2.setAppendCheck();
            // Use the SRID of the existing table
            int srid = Methods.getTableSrid(dataSource,p1.getTableName(),p1.getGeometryColumn());
            p2.setSRID(srid);
          }
        } else {
          p2.setShapefileName(null);
          p2.enableExtensionCheck(true);
          p2.enableAppendCheck(true);
          p2.setAppendCheck();
        }
      } else if( pageNo==3 ) {
        wDialog.setSize(new Dimension(600,400));
        ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
        ISPanelThree p3 = (ISPanelThree)iwpThree.getInteractiveArea();
        stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+Integer.toString(pageNo)+" "+MessagesBundle.getMessage("Of")+" "+Integer.toString(nbPages)+" - "+stepName);
        // Theme creation is offered only for a single file, matching wizardFinished, which writes
        // a theme only in that case.
        if( p1.isSingleFile() ) {
          p3.enableThemeCreation(true);
        } else {
          p3.enableThemeCreation(false);
        }
      } else if( pageNo==4 ) {
        // Summary page
        wDialog.setSize(new Dimension(600,400));
        ISPanelOne p1 = (ISPanelOne)iwpOne.getInteractiveArea();
        ISPanelTwo p2 = (ISPanelTwo)iwpTwo.getInteractiveArea();
        ISPanelThree p3 = (ISPanelThree)iwpThree.getInteractiveArea();
        // The recap lists every chosen file, then the table name (single file only), the column,
        // the SRID and the chosen flags. If index updates are off, it adds a warning. If a theme
        // is requested, it shows the same styling rule XML that wizardFinished will write.
        String description = MessagesBundle.getMessage("Import_shapefile_summary")+ "\n\n";
        description = description+"File(s) to import:\n";
        String[] files = p1.getFileNames();
        if( files!=null && files.length>0 ) {
          for( int i=0 ; i<files.length ; i++ ) {
            description = description+files[i]+"\n";
          }
        }
        if( p1.isSingleFile() ) {
          description = description +"Geometry table name: " + p1.getTableName() + "\n";
        }
        description = description +"Geometry column name: " + p1.getGeometryColumn() + "\n";
        description = description +"Spatial Reference ID (SRID): " + p2.getSRID() + "\n";
        if( p2.appendExtensionToColumnNames() ) {
          description = description +"Add \"_mb\" to column names: true\n";
        }
        if( p2.appendRecords() ) {
          description = description +"Append records if table exists: true\n";
        }
        description = description +"Spatial indexes will be created/updated? "  + p2.updateSpatialIndex() + "\n";
        if( !p2.updateSpatialIndex() ) {        
          description = description +"\nWARNING: Spatial indexes will not be created/updated.\n"+
                                      "To perfom zoom operations on the imported data, the spatial indexes \n"+
                                      "must be created (go to Spatial Tables tree, select the geometry table node,\n"+
                                      "and access the menu item for spatial indexes).";
        }
        if( p3.createTheme() ) {
          description = description +"\n\nPredefined theme: "+ p3.getThemeName();
          description = description +"\nSpatial column: " + p1.getGeometryColumn();
          description = description +"\nStyling rule:";
          String stylingRules = getStylingRuleDefinition();
          description = description +"\n"+stylingRules+"\n";
        }
        wsp.setDescription(description);
        stepName = MessagesBundle.getMessage("Completed");
        wDialog.setTitle(staticTitle+" - "+stepName);
      } 
    }
    
    private WelcomeWizardPage createWelcomePage() {
      boolean skip = false;
      // On the first build wwp is null and skip stays false; otherwise the earlier page's choice
      // is kept.
      if(wwp != null) {skip = wwp.isSkipNextTime();}
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_04));
      img = icon.getImage();
      String welcomeTitle = (updating ? updatingMessage : importingMessage)+" "+MessagesBundle.getMessage("Shapefile");
      String welcomeDesc = MessagesBundle.getMessage("Importshapefile_welcome")+ "\n";
      welcomeDesc = welcomeDesc + "\n"+"\n"+MessagesBundle.getMessage("Pressnext_tocontinue");
      WelcomeWizardPage wp = new WelcomeWizardPage(img,welcomeTitle , welcomeDesc);
      wp.setSkipNextTime(skip);
      return wp;
    }    
    
    private ImageWizardPage createWizardPageOne() {
      ISPanelOne panel = new ISPanelOne(dataSource);
      String title = MessagesBundle.getMessage("Geometry_table_parameters");
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_01));
      img = icon.getImage();
      return new ImageWizardPage(panel,img,title);
    }    
    
    private ImageWizardPage createWizardPageTwo() {
      ISPanelTwo panel = new ISPanelTwo(dataSource);
      String title = MessagesBundle.getMessage("Geometry_table_parameters");
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_02));
      img = icon.getImage();
      return new ImageWizardPage(panel,img,title);
    }    

    private ImageWizardPage createWizardPageThree() {
      // Theme names are read from the data source once, when the page is built, and handed to the
      // panel along with the style manager and user name.
      themeNames = Methods.getThemeNames(dataSource);
      ISPanelThree panel = new ISPanelThree(styleManager, userName, themeNames);
      String title = MessagesBundle.getMessage("Predefined_theme_parameters");
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_03));
      img = icon.getImage();
      return new ImageWizardPage(panel,img,title);
    }    
    
    private WizardSummaryPage createSummaryPage() {
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_03));
      img = icon.getImage();
      String description = "";
      // The description starts empty and is filled each time the summary page is selected.
      return new WizardSummaryPage(description,img);
    }

    private WizardDialog createWizardDialog() {
      return new WizardDialog(this,GlobalContext.getMainApplication());
    }
    
    /**
     * Builds a styling document with one rule whose features element names the style chosen on
     * panel three. With style S, the result holds <features style="S"/> inside a single rule. Both
     * the summary recap and the theme insert call this, so they show the same text.
     */
    private String getStylingRuleDefinition() {
      ISPanelThree p3 = (ISPanelThree)iwpThree.getInteractiveArea();
      String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
      stylingRules = stylingRules + "<styling_rules>\n";
      stylingRules = stylingRules + "  <rule>\n"+
                                    "    <features style=\""+p3.getStyleNamePanel().getStyleName() + "\"/>\n"+
                                    "  </rule>\n"+
                                    "</styling_rules>";
      return stylingRules;
    }

    /**
     * Waits on its own thread for the import thread to end, then hides the wait dialog so
     * wizardFinished can continue.
     */
    private class WaitImportShapefileThread extends Thread {
      
      private ProgressDialog pgrdlg = null;
      ImportShapefileThread shapethread = null;
      
      public WaitImportShapefileThread(ImportShapefileThread thread, ProgressDialog dlg) {
        shapethread = thread;
        pgrdlg = dlg;
      }
      
      @Override      
      public void run() {
        if( shapethread==null || pgrdlg==null ) 
          return;
        pgrdlg.setTitle("Abort Task");
        pgrdlg.setTaskMessage("Stopping import thread...");
        // Wait until the import thread has terminated
        boolean loop = true;
        while( loop ) {
          // The loop checks isAlive until it reports false; a null thread reference also ends it.
          if( shapethread==null || shapethread.isAlive()==false ) {
            loop = false;
          }
        }
        // Hiding the dialog is what releases wizardFinished, which is blocked on
        // waitDlg.setVisible(true). It runs on the event thread, where that call waits, so it
        // comes after the show even when the import thread had already ended.
        SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
      }
      
    }
    
}
