/*
 * Builds a web map page from an HTML template through a seven-page Swing wizard: a welcome page,
 * five input pages and a summary page. The constructor loads the template from this class's
 * resource location, builds and registers the pages, then runs the dialog. As the user moves
 * between pages, wizardSelectionChanged retitles the dialog, loads the map cache XML definition
 * when page two is reached, seeds page five from it on the first visit, and renders the summary.
 * buildHTMLpage assembles the page by copying template spans between fixed markers and filling
 * #placeholder# tokens from the panels. wizardFinished writes that text to the chosen file and
 * records success.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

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
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

public class ApplicationBuilderWizard
  extends Wizard
  implements WizardListener
{
  private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);
    
  /**
   * Reassigned in the constructor to wizardPage.length - 2, that is 7 - 2 = 5, the numbered steps
   * without welcome and summary. Because it is static, every instance shares the last value
   * written.
   */
  public static int nbPages = 5;
  /**
   * The welcome and summary pages use 01, and pages one to five use 02 to 06; all six name the
   * same image file.
   */
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";
  
  Icons icons = new Icons();
  /**
   * Prefixed to every image name; being empty, names resolve relative to the package of the Icons
   * class.
   */
  private String            resDir = "";
  
  ImageWizardPage[] wizardPage = null;
  /**
   * Static, so it outlives one wizard; createWelcomePage copies the skip flag from the previous
   * instance into the new page, so the choice persists between openings in the same run.
   */
  private static WelcomeWizardPage wwp = null;
  ImageWizardPage iwpOne = null;
  ImageWizardPage iwpTwo = null;
  ImageWizardPage iwpThree = null;
  ImageWizardPage iwpFour = null;
  ImageWizardPage iwpFive = null;
  WizardSummaryPage wsp = null;
  
  private String dataSource = null;
  private String userName = null;
  /**
   * Stays null until page two is first selected, when it is fetched for the tile layer chosen on
   * page one; setPanelFiveCoords and getZoomLevels fall back when it is null.
   */
  private String xmlDefinition = null;
  /**
   * When null, createWizardPageOne replaces it with the cache names looked up for dataSource.
   */
  private String[] existingCaches = null;
  private String[] existingThemes = null;  
  StyleManager styManager = null;
    
  /**
   * Picks updatingMessage or creatingMessage for the welcome title and is passed negated to
   * setMustFinish; the shown code only holds false.
   */
  private boolean updating = false;

  /**
   * Base text for every dialog title set in wizardSelectionChanged.
   */
  private final String staticTitle = "Application Builder";
  
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  /**
   * Created before this object registers as a wizard listener, so it is already set when selection
   * events arrive.
   */
  WizardDialog wDialog = null;  
  /**
   * Set true only at the end of wizardFinished, after the file is written; cancel, an empty page
   * or a write error leave it false.
   */
  boolean successful = false;

  /**
   * The whole template text; buildHTMLpage locates every section of the output by searching this
   * string.
   */
  private String templateHTML = "";
  
  /**
   * Lets setPanelFiveCoords run only on the first visit to page five, so values the user edits
   * there are not overwritten when returning to it.
   */
  private boolean fiveFirst  = true;
  
  /**
   * If the template cannot be found or read, an error dialog is shown and the constructor returns
   * before any page is built or the dialog is run, so isSuccessful() reports false.
   */
  public ApplicationBuilderWizard( String srcName, String user, String[] cacheNames, 
                             String[] themes, StyleManager stymgr)
  {

    // Reads template file as a string to be used as template to build the app
    URL f = getFile("appbuilder_template.html");
    // getFile returns null when the resource is absent, which leads to the second error branch.
    if(f != null)
    {
      try
      {
        InputStream is = f.openStream();
        // Reads the whole stream until its end.
        byte[] b = is.readAllBytes();
        is.close();       
        // Bytes are decoded with the platform default charset.
        this.templateHTML = new String(b);                
      } catch (Exception e)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                      "Exception while reading template file appbuilder_template.html\n" + e.getMessage(), 
                      MessagesBundle.getMessage("Error_message"), 
                      JOptionPane.ERROR_MESSAGE);        
        return;
      }
    }else
    {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                      "Unable to access template file appbuilder_template.html", 
                      MessagesBundle.getMessage("Error_message"), 
                      JOptionPane.ERROR_MESSAGE);   
       return;
    }
    
    this.dataSource = srcName;
    this.styManager = stymgr;
    this.userName = user;
    this.existingCaches = cacheNames;
    this.existingThemes = themes;    
               
    setPreferredSize(new Dimension(166, 387));
    // Assigned through this, but the field is static.
    this.wwp = createWelcomePage();
    addPage(this.wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(),"appbuilder_wizard");
    
    iwpOne = createWizardPageOne();
    addPage(this.iwpOne);
    // Each input page's panel is registered as that page's validate listener; the cast assumes the
    // page was built around the matching ABPanel type.
    ABPanelOne panelOne = (ABPanelOne) iwpOne.getInteractiveArea();
    this.iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(),"appbuilder_wizard");
    
    iwpTwo = createWizardPageTwo();
    addPage(this.iwpTwo);       
    ABPanelTwo panelTwo = (ABPanelTwo) iwpTwo.getInteractiveArea();
    this.iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),"appbuilder_wizard");
    
    iwpThree = createWizardPageThree();
    addPage(this.iwpThree);
    ABPanelThree panelThree = (ABPanelThree) iwpThree.getInteractiveArea();
    this.iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(),"appbuilder_wizard");
    
    iwpFour = createWizardPageFour();
    addPage(this.iwpFour);
    ABPanelFour panelFour = (ABPanelFour) iwpFour.getInteractiveArea();
    this.iwpFour.addWizardValidateListener(panelFour);
    HelpUtils.setHelpID((JComponent)iwpFour.getContent(),"appbuilder_wizard");
    
    iwpFive = createWizardPageFive();
    addPage(this.iwpFive);
    ABPanelFive panelFive = (ABPanelFive) iwpFive.getInteractiveArea();
    this.iwpFive.addWizardValidateListener(panelFive);
    HelpUtils.setHelpID((JComponent)iwpFive.getContent(), "appbuilder_wizard");
         
    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(),"appbuilder_wizard");              
        
    // A welcome page marked to be skipped makes page one the opening page.
    if(!this.wwp.isSkipNextTime())
    {
      setSelectedPage(this.wwp);
    }else
    {
      setSelectedPage(this.iwpOne);
    }

    setMustFinish(!this.updating);
    // Index order matches getIndex in wizardSelectionChanged: 0 welcome, 1 to 5 input steps, 6
    // summary.
    this.wizardPage = new ImageWizardPage[] { this.wwp, this.iwpOne, this.iwpTwo, this.iwpThree, this.iwpFour, 
            this.iwpFive, this.wsp.getWizardPage() };              
    this.nbPages = wizardPage.length - 2;
    this.wDialog = createWizardDialog();
    this.wDialog.setTitle(this.staticTitle);
    // Registered after the pages, the start page and the dialog exist, so the handlers never see a
    // missing page or dialog.
    addWizardListener(this);    
    this.wDialog.runDialog();
  }
  
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * No action on apply or cancel; a cancel leaves successful false.
   */
  public void wizardApplyState( WizardEvent event )
  {
  }

  public void wizardCanceled( WizardEvent event )
  {
  }

  /**
   * The server and data source from page five are stored in GlobalContext, which
   * createWizardPageFive reads, so the next wizard opens with them preset.
   */
  public void wizardFinished(WizardEvent event) {
    ABPanelFive panelFive = (ABPanelFive)iwpFive.getInteractiveArea();
    GlobalContext.setMapViewerServer(panelFive.getMapViewerServer());
    GlobalContext.setMapViewerDataSource(panelFive.getMapViewerDataSource());
    String filename = panelFive.getFileToSave();
    
    String page = buildHTMLpage();
    // An empty page shows an error and returns without writing or setting successful.
    if((page == null)||(page.length() <= 0))
    {
        JOptionPane.showMessageDialog(ApplicationBuilderWizard.this,
                        "Unable to generate html page." ,
                        MessagesBundle.getMessage("Error_message"), 
                                      JOptionPane.ERROR_MESSAGE);
        return;
    }
      File tempFile = null;
      
      FileWriter fwriter = null;
      // FileWriter encodes with the platform default charset and replaces any existing file at
      // that path.
      try {
        tempFile = new File(filename);
        fwriter = new FileWriter(tempFile);
        // Writes the page
        fwriter.write(page);
        fwriter.close();
      }  catch (IOException ex) {
        // The writer is closed on the failure path too; a second close failure is ignored so the
        // original error is the one logged and shown.
        if (fwriter != null) {
          try { fwriter.close(); } catch (IOException e) { }
        }
        log.severe(ex.getMessage());
        JOptionPane.showMessageDialog(ApplicationBuilderWizard.this,
                        ErrorMessagesBundle.getMsg("MAPVIEWER-02105") ,
                        MessagesBundle.getMessage("Error_message"), 
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
    successful = true;
    log.info("HTML file (" + filename + ")  write was successful.");
  }
     
  //*****Private Methods***********

/*
  * Gets the URL of a resource located in the same place as this class.
  */
  private static URL getFile(String name) 
  {      
      // Class.getResource returns null when no resource of that name is found next to this class.
      return ApplicationBuilderWizard.class.getResource(name);
  }
  
  /**
   * Retitles the dialog for each page and prepares later pages; a failure reading the page index
   * leaves pageNo at 0 and shows the welcome title.
   */
  @Override
  public void wizardSelectionChanged(WizardEvent wEvent) {  
      int pageNo = 0;
      try
      {
          pageNo = wEvent.getPage().getIndex();
      }catch(Exception e)
      {
      }
      
      String stepOf = MessagesBundle.getMessage("Of");
      String stepName = "";
      if(pageNo == 0)
      {
          wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
      }else if(pageNo == 1)
      {                    
        stepName = "Web Page Basic Parameters";
      }else if(pageNo == 2)
      {           
          ABPanelOne panelOne = (ABPanelOne) iwpOne.getInteractiveArea();
          ABPanelThree panelThree = (ABPanelThree) iwpThree.getInteractiveArea();
          // Re-run on each visit to page two, so a tile layer changed on page one refreshes the
          // cache definition and the zoom level range offered on page three.
          xmlDefinition = Methods.getMapCacheDefinition(this.dataSource, panelOne.getTileLayer());          
          panelThree.setZoomLevels(getZoomLevels()); 
          
          stepName = "Map Controls and Information";
      }else if(pageNo == 3)
      {
          stepName = "Select FOI Themes";
      }else if(pageNo == 4)
      {
          stepName = "Select Styles for Legend";
      }else if(pageNo == 5)
      {
          // Only the first visit seeds srid, center and zoom from the definition loaded on page
          // two.
          if(this.fiveFirst)
          {
            setPanelFiveCoords();
          }
          this.fiveFirst = false;          
          stepName = "Additional Application Parameters";          
      }else if(pageNo == 6)
      {
          // The summary shows the generated page text and returns early, so the numbered step
          // title below is not applied.
          this.wDialog.setTitle(this.staticTitle + " - Summary");
          String html = buildHTMLpage();
          wsp.setDescription(html);
          stepName = MessagesBundle.getMessage("Completed");
          this.wDialog.setTitle(this.staticTitle + " - " + stepName);
          return;
      }
      // Sets title for the numbered steps
      if(pageNo >= 1 && pageNo <= 5) 
        wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Step")
            + " " + Integer.toString(pageNo) + " " + stepOf + " " +
                Integer.toString(this.nbPages) + " - " + stepName);      
  }  
  
  /**
   * @return the welcome page.
   */
  private WelcomeWizardPage createWelcomePage() 
  {
    // On the first construction in a run wwp is still null, so skip starts false.
    boolean skip = false;
    if (this.wwp != null)
      skip = this.wwp.isSkipNextTime();
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_01));
      img = icon.getImage();

    String welcomeTitle = ((this.updating ? this.updatingMessage : this.creatingMessage) + " " +
       MessagesBundle.getMessage("Oracle_maps_application"));
    
    String welcomeDesc = MessagesBundle.getMessage("Applicationbuilder_welcome") + 
        "\n" + "\n" + "\n" + MessagesBundle.getMessage("Pressnext_tocontinue");   
    WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);        
    wp.setSkipNextTime(skip);
    return wp;
  }
  
  
  /**
   * @return the wizard page one.
   */  
  private ImageWizardPage createWizardPageOne( )
  {
      // A lookup by data source is made only when the caller passed no cache names.
      if(this.existingCaches == null)
        this.existingCaches = Methods.getMapCacheNames(this.dataSource);
      ABPanelOne panel = new ABPanelOne(existingCaches);
      String title = "Web Page Basic Parameters";
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_02));
         img = icon.getImage();
      ImageWizardPage iwp = 
 	new ImageWizardPage(panel,  img, "Web Page Basic Parameters");
      return iwp;
  }    
      
  /**
   * @return the wizard page two.
   */  
  private ImageWizardPage createWizardPageTwo( )
  {
      ABPanelTwo panel = new ABPanelTwo(this.styManager, this.userName);
      String title = "Map Controls and Other Information";
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_03));
         img = icon.getImage();
      ImageWizardPage iwp = 
 	new ImageWizardPage(panel,  img, "Map Controls and Other Information");
      return iwp;
  }        
  
  /**
   * @return the wizard page three.
   */  
  private ImageWizardPage createWizardPageThree( )
  {
      ABPanelThree panel = new ABPanelThree(this.existingThemes);
      String title = "Select FOI Themes";
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_04));
         img = icon.getImage();
      ImageWizardPage iwp = 
 	new ImageWizardPage(panel,  img, "Select FOI Themes");
      return iwp;
  }
  
  /**
   * @return the wizard page four.
   */  
  private ImageWizardPage createWizardPageFour( )
  {
      ABPanelFour panel = new ABPanelFour(this.styManager, this.userName);
      String title = "Select Styles for Legend";
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_05));
         img = icon.getImage();
      ImageWizardPage iwp = 
 	new ImageWizardPage(panel,  img, "Select Styles for Legend");
      return iwp;
  } 
  
  /**
   * @return the wizard page five.
   */  
  private ImageWizardPage createWizardPageFive( )
  {
      ABPanelFive panel = new ABPanelFive();
      // Page five gets a reference to this wizard and starts from the server and data source held
      // in GlobalContext.
      panel.setWizard(this);
      panel.setMapViewerServer(GlobalContext.getMapViewerServer());
      panel.setMapViewerDataSource(GlobalContext.getMapViewerDataSource());                        
      String title = "Additional Application Parameters";
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_06));
         img = icon.getImage();
      ImageWizardPage iwp = 
 	new ImageWizardPage(panel,  img, "Additional Application Parameters");
      return iwp;
  } 
    
  /**
   * @return the wizard summary page.
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_01));
       img = icon.getImage();
    // Starts empty; wizardSelectionChanged fills it with the generated page when the summary is
    // selected.
    String description = ""; 
    return new WizardSummaryPage(description, img);
  }
  
  /**
   * @return the wizard dialog.
   */
  private WizardDialog createWizardDialog() 
  {
      return new WizardDialog(this, GlobalContext.getMainApplication());
  }
    
  /**
   * Builds the output by copying spans of the template in order, skipping optional spans whose
   * option is off. A span ends at indexOf(marker) plus the marker's length, and plus one more
   * character when the next span must skip that following character. Each marker must occur in the
   * template: a missing one gives -1 and a wrong span or a StringIndexOutOfBoundsException.
   * Replacements made on html before a span is appended do not reach that span, so some tokens are
   * replaced again after appending.
   */
  public String buildHTMLpage()
  {
      ABPanelOne panelOne = (ABPanelOne) iwpOne.getInteractiveArea();
      ABPanelTwo panelTwo = (ABPanelTwo) iwpTwo.getInteractiveArea();
      ABPanelThree panelThree = (ABPanelThree) iwpThree.getInteractiveArea();
      ABPanelFour panelFour = (ABPanelFour) iwpFour.getInteractiveArea();
      ABPanelFive panelFive = (ABPanelFive) iwpFive.getInteractiveArea();
      // Panel One inputs
      String pageTitle = panelOne.getPageTitle();
      String pageHeader = panelOne.getPageHeader();
      String tileLayer = panelOne.getTileLayer();
      int mapHeight = panelOne.getMapHeight();
      
      //Panel Two inputs
      String naviLocation = panelTwo.getNavigationPanelLocation();
      boolean overMap = panelTwo.isOverviewMapSelected();
      boolean scaleBar = panelTwo.isScaleBarSelected();
      boolean copyrNote = panelTwo.isCopyrightNoteSelected();
      String copyright = panelTwo.getCopyrightNote();
      String mtLineStyle = panelTwo.getMeasureToolLineStyle();
      
      //Panel Three inputs
      String[] foiThemes = panelThree.getFOIthemes();
      
      //Panel Four inputs
      int legendItems = panelFour.getTableModel().getRowCount();
      
      // Panel Five Inputs
      String server = panelFive.getMapViewerServer();
      String datasource = panelFive.getMapViewerDataSource();
      double cx = panelFive.getCenterX();
      double cy = panelFive.getCenterY();
      int zoomLevel = panelFive.getZoomLevel();
      int srid = panelFive.getSrid();
                 
      // Build page
      int index = this.templateHTML.indexOf("('#navipanel_position#');");
      // "('#navipanel_position#');" is 25 characters long, so the head ends right after that
      // marker; the replacements below act on this head only.
      String html = this.templateHTML.substring(0, index+25);
            
      html = html.replace("#app_title#", pageTitle);
      html = html.replace("#oraclemaps_api#", server + "/fsmc/jslib/oraclemaps.js");
      html = html.replace("#mapviewer_server#", server);
      html = html.replace("#center_x#", String.valueOf(cx));
      html = html.replace("#center_y#", String.valueOf(cy));
      html = html.replace("#zoom_level#", String.valueOf(zoomLevel));      
      // A non-positive srid from page five is replaced by 8307 before substitution.
      if(srid <= 0)
        srid = 8307;
      html = html.replace("#srid#", String.valueOf(srid));
      html = html.replace("#mapviewer_dsrc#", datasource);
      html = html.replace("#tile_layer#", tileLayer);
      html = html.replace("#navipanel_position#", naviLocation);            
      
      int indexend = this.templateHTML.indexOf("addThemeBasedFOI();");
      if((foiThemes != null)&&(foiThemes.length > 0))
      {
        // Starts at index+26, one character past the navigation marker.
        html = html + "\n" + this.templateHTML.substring(index+26, indexend+19)+ "\n";
      }
      if(copyrNote)
      {
        index = indexend+20;
        indexend = this.templateHTML.indexOf("(md1);");
        html = html + "    " + this.templateHTML.substring(index, indexend+6)+ "\n";
        html = html.replace("#copyright_text#", copyright);
      }
                      
      if(scaleBar)
      {
        index = this.templateHTML.indexOf("(md1);");
        indexend = this.templateHTML.indexOf("(scaleBar);");
        // Copies from one character after "(md1);" through "(scaleBar);", which is 11 characters.
        html = html + "    " + this.templateHTML.substring(index+7, indexend+11)+ "\n";
      }
      if(overMap)
      {
        index = this.templateHTML.indexOf("(scaleBar);");
        indexend = this.templateHTML.indexOf("(ovcontainer);");
        // The overview span ends after "(ovcontainer);" (14 characters) and has its own
        // #mapviewer_server# token, hence the second replace.
        html = html + "    " + this.templateHTML.substring(index+12, indexend+14)+ "\n";        
        html = html.replace("#mapviewer_server#", server);
      }
            
      // This span is always included: from one character after "(ovcontainer);" through the first
      // "}" after the distanceTool.setRenderingStyle call.
      index = this.templateHTML.indexOf("(ovcontainer);");
      indexend = this.templateHTML.indexOf("distanceTool.setRenderingStyle", index);
      indexend = this.templateHTML.indexOf("}", indexend);
      html = html + "    " + this.templateHTML.substring(index+15, indexend+1)+ "\n";
      // Add the theme based fois if selected
      if((foiThemes != null)&&(foiThemes.length > 0))
      {
          int foithstart = this.templateHTML.indexOf("var themebasedfoi");
          // Copies the text between that brace and the first theme block, then clones the block
          // from "var themebasedfoi" through "(themebasedfoi#theme_number#);" (30 characters) once
          // per theme.
          html = html + this.templateHTML.substring(indexend+2, foithstart);

          int foithend = this.templateHTML.indexOf("(themebasedfoi#theme_number#);");
          String foitmp = this.templateHTML.substring(foithstart, foithend+30);
          int maxZoomLevels = getZoomLevels();          
          // Themes are numbered from 1, and row i-1 of page three's table supplies the zoom bounds
          // for theme i. replaceAll takes a regex, but "#theme_number#" has no special characters,
          // so it matches literally.
          for(int i=1; i<=foiThemes.length; i++)
          {
              if(i > 1)
                  html = html + "\n    ";
              String tmp = foitmp;
              tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
              tmp = tmp.replace("#mapviewer_dsrc#", datasource);
              tmp = tmp.replace("#theme_name#", foiThemes[i-1]);
              html = html + tmp;
              
              Integer minvisLevel = (Integer) panelThree.getTableModel().getValueAt(i-1, 1);
              // Each bound is written only when set and inside the cache range. With 19 levels:
              // minimum visible and minimum clickable from 1 to 18, maximum visible from 0 to 17,
              // maximum whole image from 0 to 18.
              if((minvisLevel != null)&&(minvisLevel.intValue() > 0)&&
                   (minvisLevel.intValue() < maxZoomLevels))
              {                  
                html = html + "\n    themebasedfoi" + i + ".setMinVisibleZoomLevel(" +
                        minvisLevel.intValue() + ");";
              }
              Integer maxvisLevel = (Integer) panelThree.getTableModel().getValueAt(i-1, 2);
              if((maxvisLevel != null)&&(maxvisLevel.intValue() < (maxZoomLevels - 1))&&
                      (maxvisLevel.intValue() > -1))
              {
                html = html + "\n    themebasedfoi" + i + ".setMaxVisibleZoomLevel(" +
                        maxvisLevel.intValue() + ");";
              }
              Integer minclickLevel = (Integer) panelThree.getTableModel().getValueAt(i-1, 3);
              if((minclickLevel != null)&&(minclickLevel.intValue() > 0)&&
                      (minclickLevel.intValue() < maxZoomLevels))
              {
                html = html + "\n    themebasedfoi" + i + ".setMinClickableZoomLevel(" +
                        minclickLevel.intValue() + ");";
              }
              Integer maximgLevel = (Integer) panelThree.getTableModel().getValueAt(i-1, 4);
              if((maximgLevel != null)&&(maximgLevel.intValue() > -1)&&
                      (maximgLevel.intValue() < maxZoomLevels))
              {
                html = html + "\n    themebasedfoi" + i + ".setMaxWholeImageLevel(" +
                        maximgLevel.intValue() + ");";
              }              
          }  
          // Closes the generated function, then copies the template from after the first "}"
          // following the theme block up to its "</script>".
          html = html + "\n   }\n";
          int foivisstart = this.templateHTML.indexOf("}", foithstart) + 1;
          int foivisend = this.templateHTML.indexOf("</script>", foivisstart);
          html = html + "   " + this.templateHTML.substring(foivisstart, foivisend);
      }
      
      // indexend still holds the brace found after the distance tool, since the theme block uses
      // its own variables; the copy runs from that "</script>" through the next "<tr>" (4
      // characters).
      index = this.templateHTML.indexOf("</script>", indexend);
      indexend = this.templateHTML.indexOf("<tr>", index);      
      html = html + this.templateHTML.substring(index, indexend+4) + "\n";
      //Replace the page header and map height
      html = html.replace("#page_header#", pageHeader);
      html = html.replace("#map_height#", String.valueOf(mapHeight)); 
      
      //Check to add checkboxes for themes and legend or not at all      
      if(((foiThemes == null)||(foiThemes.length == 0))&&(legendItems < 1))
      {
          index = this.templateHTML.indexOf("<td width=\"80%\">");
          // This replaces every "80%" in the appended template tail, not in text built before it.
          html = html + 
                  "     " + this.templateHTML.substring(index, this.templateHTML.length()).replace("80%", "100%");
      }else
      {
      
        // Start add checkboxes stuff
        index = this.templateHTML.indexOf("<td width=\"20%\">");
        indexend = this.templateHTML.indexOf("<form>", index);
        html = html + "    " + this.templateHTML.substring(index, indexend+6);
        if((foiThemes != null)&&(foiThemes.length > 0))
        {
          // Copies through the first "<br/>" (5 characters), then clones the checkbox from "<INPUT
          // TYPE=" through "#theme_label#" (13 characters) once per theme.
          index = this.templateHTML.indexOf("<br/>", indexend);
          html = html + this.templateHTML.substring(indexend+6, index+5) + "\n";
          //Starts adding check boxes
          int cbxstart = this.templateHTML.indexOf("<INPUT TYPE=", index);
          int cbxend = this.templateHTML.indexOf("#theme_label#", cbxstart);
          String cbxtmp = this.templateHTML.substring(cbxstart, cbxend+13);
          for(int i=1; i<=foiThemes.length; i++)
          {
              if(i > 1)
                  html = html + "\n";
              String tmp = cbxtmp;
              tmp = tmp.replaceAll("#theme_number#", String.valueOf(i));
              tmp = tmp.replace("#theme_label#", foiThemes[i-1]);
              html = html + "      " + tmp;              
          } 
          // Two line breaks separate the theme checkboxes from a legend that follows.
          if(legendItems > 0)
           html = html + "\n      <br/>\n      <br/>";              
        }
        //Adds legend items
        if(legendItems > 0)
        {                             
            // The legend fragment is found in steps: after "</head>", then the next "<INPUT
            // TYPE=", then the next "<font face=".
            index = this.templateHTML.indexOf("</head>");
            index = this.templateHTML.indexOf("<INPUT TYPE=", index);
            index = this.templateHTML.indexOf("<font face=", index);
            indexend = this.templateHTML.indexOf("border=1>", index);
            // Copies through "border=1>" (9 characters); the row text that follows starts at "<tr>".
            html = html + "\n      " + this.templateHTML.substring(index, indexend+9);
            // Gets the tr tags to be replaced
            index = this.templateHTML.indexOf("<tr>", indexend);
            // The row template spans "<tr>" through "</tr>" (5 characters) and is cloned once per
            // legend row.
            indexend = this.templateHTML.indexOf("</tr>", index);
            String lgtmp = this.templateHTML.substring(index, indexend+5);            
      
            LegendTableModel ltm = panelFour.getTableModel();
            for(int i=0; i<legendItems; i++)
            {
                String style = (String) ltm.getValueAt(i,0);
                String label = (String) ltm.getValueAt(i,1);      
                Integer width = (Integer) ltm.getValueAt(i,2);
                Integer height = (Integer) ltm.getValueAt(i,3);
                String tmp = lgtmp;
                // Width and height cells are cast to Integer and unboxed. For style "M.RED LINE",
                // 20 by 10, data source D, the URL ends "/omserver?sty=M.RED+LINE&w=20&h=10&ds=D";
                // the space swap covers the server part as well.
                String lg_http = server + "/omserver?sty=" +
                        style + "&w=" + width.intValue() + "&h=" +
                        height.intValue() + "&ds=" + datasource;
                lg_http = lg_http.replaceAll(" ", "+");                    
                tmp = tmp.replace("#legend_http#", lg_http);
                tmp = tmp.replace("#legend_label#", label);
                html = html + "\n           " + tmp;
            }
            // Searched from the end of the row template; "</table>" is 8 characters.
            indexend = this.templateHTML.indexOf("</table>",indexend);
            html = html + "\n         " + this.templateHTML.substring(indexend, indexend+8);                    
        }
        
        // indexend points at "<form>" when there is no legend and at "</table>" when there is one;
        // the rest of the template from the next "</form>" is appended.
        index = this.templateHTML.indexOf("</form>", indexend);
        html = html + "\n     " + 
           this.templateHTML.substring(index, this.templateHTML.length());               
      }
      // The toolbar x offset is 0.04, or 0.90 when the navigation panel is on the west side,
      // compared without case.
      float tbaroffx = (float) 0.04;
      if(naviLocation.equalsIgnoreCase("WEST"))
          tbaroffx = (float) 0.90;
      html = html.replace("#tbar_offx#", String.valueOf(tbaroffx));            
      // The measure tool line style is qualified by the data source, as in D.STYLE.
      html = html.replace("#redline_line#", datasource+"."+mtLineStyle);                  
      return html;               
  }
  
  /**
   * Reads srid and bounds from the cache definition into page five. Each value is the text between
   * attr=" and the next quote, found by searching forward from the tag, so the first match at or
   * after it is taken.
   */
  private void setPanelFiveCoords( )
  {
    ABPanelFive panelFive = (ABPanelFive) iwpFive.getInteractiveArea();

    if(this.xmlDefinition == null)
      return;
    
    int coordIndex = this.xmlDefinition.indexOf("<coordinate_system");
    if(coordIndex > -1)
    {
      // Gets srid
      String sid = "";
      // Six is the length of srid=" and of each minX=", maxX=", minY=" and maxY=" prefix.
      int sridStart = this.xmlDefinition.indexOf("srid=\"", coordIndex);
      if(sridStart > -1)
      {
        int sridEnd = this.xmlDefinition.indexOf("\"", sridStart+6);
        if(sridEnd > -1)
          sid = this.xmlDefinition.substring(sridStart+6, sridEnd);
      }

      // Gets minX
      String minX = "";
      int minXindexStart = this.xmlDefinition.indexOf("minX=\"", coordIndex);
      if(minXindexStart > -1)
      {
        int minXindexEnd = this.xmlDefinition.indexOf("\"", minXindexStart+6);
        if(minXindexEnd > -1)
          minX = this.xmlDefinition.substring(minXindexStart+6, minXindexEnd);
      }
      // Gets maxX
      String maxX = "";
      int maxXindexStart = this.xmlDefinition.indexOf("maxX=\"", coordIndex);
      if(maxXindexStart > -1)
      {
        int maxXindexEnd = this.xmlDefinition.indexOf("\"", maxXindexStart+6);
        if(maxXindexEnd > -1)
          maxX = this.xmlDefinition.substring(maxXindexStart+6, maxXindexEnd);
      }
      // Gets minY
      String minY = "";
      int minYindexStart = this.xmlDefinition.indexOf("minY=\"", coordIndex);
      if(minYindexStart > -1)
      {
        int minYindexEnd = this.xmlDefinition.indexOf("\"", minYindexStart+6);
        if(minYindexEnd > -1)
          minY = this.xmlDefinition.substring(minYindexStart+6, minYindexEnd);
      }
      // Gets maxY
      String maxY = "";    
      int maxYindexStart = this.xmlDefinition.indexOf("maxY=\"", coordIndex);
      if(maxYindexStart > -1)
      {
        int maxYindexEnd = this.xmlDefinition.indexOf("\"", maxYindexStart+6);
        if(maxYindexEnd > -1)
          maxY = this.xmlDefinition.substring(maxYindexStart+6, maxYindexEnd);
      }
      try
      {
        // Any missing or non-numeric value throws before setSrid, so srid and center are either
        // all set or all left as they were. Bounds -180, 180, -90, 90 give center (0, 0).
        double xmin = Double.parseDouble(minX);
        double xmax = Double.parseDouble(maxX);
        double ymin = Double.parseDouble(minY);
        double ymax = Double.parseDouble(maxY);
        int srid = Integer.parseInt(sid);
        panelFive.setSrid(srid);
        panelFive.setCenterX((xmin + xmax)/2.0);
        panelFive.setCenterY((ymin + ymax)/2.0);
      }catch(Exception e)
      {
        
      }
    }
    
    int zlevelsIndex = this.xmlDefinition.indexOf("<zoom_levels");
    if(zlevelsIndex > -1)
    {
      // Gets levels
      String levels = "";
      int levelsStart = this.xmlDefinition.indexOf("levels=\"", zlevelsIndex);
      if(levelsStart > -1)
      {
        int levelsEnd = this.xmlDefinition.indexOf("\"", levelsStart+8);
        if(levelsEnd > -1)
          levels = this.xmlDefinition.substring(levelsStart+8, levelsEnd);
      }
      try
      {
        int level = Integer.parseInt(levels);
        // Integer division picks a middle level: levels="19" gives (19-1)/2 = 9, and levels="10"
        // gives 4.
        panelFive.setZoomLevel((level-1)/2);
      }catch(Exception e)
      {
        
      }
    }    
  }
  
  /**
   * Returns the level count from the cache definition, or 10 when there is no definition, no
   * zoom_levels tag, or no parsable levels value; page three and the theme bounds in buildHTMLpage
   * both use it.
   */
  private int getZoomLevels()
  {
      int level = 10;
      if(this.xmlDefinition == null)
        return level;
    
      int zlevelsIndex = this.xmlDefinition.indexOf("<zoom_levels");
      if(zlevelsIndex > -1)
      {
        // Gets levels
        String levels = "";
        // Eight is the length of the levels=" prefix.
        int levelsStart = this.xmlDefinition.indexOf("levels=\"", zlevelsIndex);
        if(levelsStart > -1)
        {
          int levelsEnd = this.xmlDefinition.indexOf("\"", levelsStart+8);
          if(levelsEnd > -1)
            levels = this.xmlDefinition.substring(levelsStart+8, levelsEnd);
        }
        try
        {
          level = Integer.parseInt(levels);
        }catch(Exception e)
        {
          level = 10;
        }
      }  
      return level;
  }
  
  
}
