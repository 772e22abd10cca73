/*
 * Builds and runs a Swing wizard that collects a geometry theme definition and stores it through
 * Methods.insertTheme. The constructor creates a welcome page, four input pages backed by
 * GTPanelOne to GTPanelFour, and a summary page. It registers each panel as its page's validate
 * listener, then opens a WizardDialog with this object as the wizard listener. As the user moves
 * between pages, wizardSelectionChanged pushes data forward: the chosen base table feeds attribute
 * lists to pages two and three and the table name to page four, and selecting the summary page
 * builds the styling-rule XML. wizardFinished writes that XML with page one's fields and records
 * the result for isSuccessful.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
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
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/*
GeometryThemeWizard class defines the wizard 
to add or modify a geometry theme. The wizard consists
of welcome page, general information on the geometry theme (name, table, 
description), style information and final summary page.
*/


public class GeometryThemeWizard
    extends Wizard
    implements WizardListener 
{

  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Number of step pages shown in the dialog title's step count; it is static, so every instance
   * shares it, and each constructor resets it.
   */
  public static int nbPages=4;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

  /**
   * Serves only as the anchor class for getResource, so image names resolve relative to the Icons
   * class's package.
   */
  Icons                icons     = new Icons();

  private String                 resDir              = "";
  ImageWizardPage[]              wizardPage          = null;
  /**
   * Static so the welcome page of one wizard survives into the next; createWelcomePage reads its
   * skip flag before the constructor replaces it.
   */
  private static WelcomeWizardPage          wwp        = null;
  ImageWizardPage                iwpOne             = null;
  ImageWizardPage                iwpTwo             = null;
  ImageWizardPage                iwpThree        = null;
  ImageWizardPage                iwpFour          = null;

  WizardSummaryPage                wsp              = null;


  private String                dataSource   = null;
  private String                owner        = null;
  /**
   * Table passed in by the caller, possibly owner-qualified; when non-null it narrows page one to
   * that single table.
   */
  private String                spatialTable  = null;
  private String                userName      = null;
  private StyleManager         styManager   = null;
  /**
   * Styling-rule XML built when the summary page is selected; null until then, and it is what
   * wizardFinished stores as the styling rules.
   */
  private String                xmlDefinition = null;
  /**
   * List copy of attribNames handed to page three; null when the attribute lookup returned null.
   */
  private ArrayList             attrNames     = null;
  private String[]              existingThemes  = null;
  private String[]              attribNames     = null;
  /**
   * Base table whose attributes are held in attribNames, so revisiting page two with the same
   * table skips the database query.
   */
  private String                lastTable       = null;

  /**
   * Picks the welcome title's verb (updating or creating) and feeds setMustFinish.
   */
  private boolean updating = false;
  private final String staticTitle     = MessagesBundle.
      getMessage("Define_geometry_theme");
  private final String updatingMessage = MessagesBundle.
      getMessage("Updating");
  private final String creatingMessage = MessagesBundle.
      getMessage("Creating");

  WizardDialog   wDialog         = null;

  /**
   * Set only by wizardFinished from the insert result, so a cancelled wizard leaves it false.
   */
  boolean successful = false;

  /**
   * Takes the data source name, user, optional base table, style manager and optional existing
   * theme names, which are fetched from the data source when null.
   */
  public GeometryThemeWizard( String srcName, String user,
                         String baseTable, StyleManager stymgr,
                         String[] themeNames
                       )
  {
    dataSource   = srcName;
    spatialTable  = baseTable;
    if (spatialTable != null)
    {
      // Splits an owner-qualified name at its first dot: GIS.ROADS gives owner GIS; with no dot,
      // owner stays null and page one falls back to the user name.
      int index = spatialTable.indexOf(".");
      if (index > -1)
         owner = spatialTable.substring(0, index);
    }
    userName      = user;
    styManager   = stymgr;
    existingThemes = themeNames;

    // Set size of dialog
    setPreferredSize(new Dimension(166, 387));

    // Create wizard pages
    wwp  = createWelcomePage();
    // Pages are added in display order, and wizardSelectionChanged relies on the resulting
    // indexes: 0 for welcome through 5 for summary.
    addPage(wwp);
    HelpUtils.setHelpID((JComponent) wwp.getContent(), "theme_geometry_wizard");

    iwpOne  = createWizardPageOne();

    // set validator for - general info of the theme
    addPage(iwpOne);
    // The interactive area is the panel built in createWizardPageOne, so the cast holds; the same
    // pattern repeats for pages two to four.
    GTPanelOne panelOne  = (GTPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener( panelOne  );
    HelpUtils.setHelpID((JComponent) iwpOne.getContent(),
                        "theme_geometry_wizard");

    iwpTwo = createWizardPageTwo();

    // set validator for - feature style rules
    addPage(iwpTwo);
    GTPanelTwo panelTwo  = (GTPanelTwo) iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener( panelTwo );
    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), 
                        "theme_geometry_wizard");

    iwpThree = createWizardPageThree();

    // set validator for - label style rules
    addPage(iwpThree);
    GTPanelThree panelThree  = (GTPanelThree) iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener( panelThree );
    HelpUtils.setHelpID((JComponent) iwpThree.getContent(), 
                        "theme_geometry_wizard");

    iwpFour = createWizardPageFour();

    // set validator for - query condition rules
    addPage(iwpFour);
    GTPanelFour panelFour  = (GTPanelFour) iwpFour.getInteractiveArea();
    iwpFour.addWizardValidateListener( panelFour );
    HelpUtils.setHelpID((JComponent) iwpFour.getContent(), 
                        "theme_geometry_wizard");


    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(),
                        "theme_geometry_wizard");

    // start on the welcome page unless it is skipped
    if ( wwp.isSkipNextTime() == false )
    {
      // The skip flag read here was copied from the previous wizard's welcome page, so an earlier
      // choice to skip carries over.
      setSelectedPage( wwp );
    } else {
      setSelectedPage( iwpOne );
    }

    setMustFinish(!updating);


    wizardPage = new ImageWizardPage[] { wwp, iwpOne, iwpTwo, 
                                         iwpThree, iwpFour,
                                         wsp.getWizardPage() };
    // number of steps, excluding welcome and summary pages
    nbPages = wizardPage.length-2;
    // The listener is added before runDialog, so page changes and the finish event during the
    // dialog reach this object.
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    // Add wizard listener
    addWizardListener(this);

    // will essentially display the wizard
    wDialog.runDialog();

  }


  /**
   * True only once wizardFinished has stored the theme; a cancel or a failed insert leaves it
   * false.
   */
  public boolean isSuccessful()
  {
    return successful;
  }

  /**
   * Reads the name typed on page one; returns null only if page one has no panel.
   */
  public String getThemeName()
   {
     GTPanelOne panelOne   = (GTPanelOne)iwpOne.getInteractiveArea();
     if (panelOne == null)
        return null;
     else
        return  panelOne.getName();
   }

  /* - WizardListener Implementation */
  //
  // detect wizard completed
  //
  public void wizardApplyState(WizardEvent event) {}

  /**
   * Cancelling needs no cleanup because nothing is written before wizardFinished.
   */
  public void wizardCanceled(WizardEvent event) {}

  /**
   * Combines page one's fields with the XML built at the last summary-page visit; stylingRules is
   * null if Util returned no definition then.
   */
  public void wizardFinished(WizardEvent event)
  {
    GTPanelOne panelOne   = (GTPanelOne)iwpOne.getInteractiveArea();
    String name =  panelOne.getName();
    String description =  panelOne.getDescription();
    String baseTable =  panelOne.getBaseTable();
    String geomColumn =  panelOne.getSpatialColumn();
    String stylingRules =  xmlDefinition;
    log.info("Writing " + name + " definition into database...");
    successful = Methods.insertTheme(
                                 dataSource, name, description,
                                 baseTable, geomColumn, stylingRules
                                 );
    if (successful)
      log.info("Write of " + name + " definition was successful.");
    else
    {
      log.info("Write of " + name + " definition was not successful.");
      // On a failed insert the user sees error MAPVIEWER-02052 in a modal message box parented to
      // this wizard.
      JOptionPane.showMessageDialog(this,
                                    ErrorMessagesBundle.getMsg(
                                        "MAPVIEWER-02052"),
                                    MessagesBundle.getMessage(
                                        "Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  //
  // Detect selection change so we can adjust the dialog appropriately
  //
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    int pageNo = 0;
    // Any failure reading the page index leaves pageNo at 0, so the title falls back to the
    // welcome title.
    try {
      pageNo = ( wEvent.getPage()).getIndex();
    } catch (Exception ignore) { }

    String stepName = "";
    if (pageNo == 0)
    {
      wDialog.setTitle( staticTitle + " - " +
                        MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1)
    {
      GTPanelOne panelOne =  (GTPanelOne) iwpOne.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Theme_parameters");
      // Step titles join the static title, the Step and Of words, the page index, nbPages and the
      // step name; on page 2 with nbPages 4 this gives the static title, then step 2 of 4, then
      // the feature style name.
      wDialog.setTitle( staticTitle + " - " +
                        MessagesBundle.getMessage("Step") + " " +
                        Integer.toString(pageNo) +
                        " " + MessagesBundle.getMessage("Of") + " " +
                        Integer.toString(nbPages) + " - " +
                        stepName);
    }
    else if (pageNo == 2)
    {
      GTPanelTwo panelTwo =  (GTPanelTwo) iwpTwo.getInteractiveArea();
      GTPanelOne panelOne =  (GTPanelOne) iwpOne.getInteractiveArea();
      String spTabColumn = panelOne.getSpatialColumn();                
      String baseTable  = panelOne.getBaseTable(); 
      // Attributes are queried only when the base table differs from the one last fetched; moving
      // from page 2 to 3 and back with the same table reuses attribNames.
      if (lastTable == null ||  !lastTable.equals(baseTable)) 
      {
        attribNames  = Methods.getNonComplexAttributeNames(
                                    dataSource, baseTable, true
                                   );

        lastTable = baseTable;
      }
      panelTwo.setAttributeNames(attribNames);
      if (attribNames != null) 
      {
        // Page three takes an ArrayList rather than an array, so a fresh list is built from
        // attribNames on each visit to page two.
        attrNames = new ArrayList();
        for (int i=0; i<attribNames.length; i++)
           attrNames.add(attribNames[i]);       
      } 
      else attrNames = null; 
      GTPanelThree panelThree =  (GTPanelThree) iwpThree.getInteractiveArea();
      panelThree.setAttributeNames(attrNames);
      String[] styleFilters = null ;
      // Style types on page two are refreshed with a null filter on every visit.
      panelTwo.updateStyleTypes(styleFilters);
      stepName = MessagesBundle.getMessage("Feature_style");
      wDialog.setTitle(staticTitle + " - " +
                       MessagesBundle.getMessage("Step") + " " +
                       Integer.toString(pageNo) +
                       " " + MessagesBundle.getMessage("Of") + " " +
                       Integer.toString(nbPages) + " - " +
                       stepName);
    }
    else if (pageNo == 3)
    {
      GTPanelThree panelThree =  (GTPanelThree) iwpThree.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Label_style");
      wDialog.setTitle(staticTitle + " - " +
                       MessagesBundle.getMessage("Step") + " " +
                       Integer.toString(pageNo) +
                       " " + MessagesBundle.getMessage("Of") + " " +
                       Integer.toString(nbPages) + " - " +
                       stepName);
    }
    else if (pageNo == 4)
    {
      GTPanelOne panelOne =  (GTPanelOne) iwpOne.getInteractiveArea();
      GTPanelFour panelFour =  (GTPanelFour) iwpFour.getInteractiveArea();
      // Page four was built with the constructor's table, which may be null, so it is given page
      // one's current base table on each visit.
      panelFour.setTableName(panelOne.getBaseTable());
      stepName = MessagesBundle.getMessage("Query_condition");
      wDialog.setTitle(staticTitle + " - " +
                       MessagesBundle.getMessage("Step") + " " +
                       Integer.toString(pageNo) +
                       " " + MessagesBundle.getMessage("Of") + " " +
                       Integer.toString(nbPages) + " - " +
                       stepName);
    }        
    else if (pageNo == 5)
    {
        GTPanelOne panelOne =  (GTPanelOne) iwpOne.getInteractiveArea();
        GTPanelTwo panelTwo  = (GTPanelTwo) iwpTwo.getInteractiveArea();
        GTPanelThree panelThree =  (GTPanelThree) iwpThree.getInteractiveArea();
        GTPanelFour panelFour  = (GTPanelFour) iwpFour.getInteractiveArea();

        // Summary text lists page one's fields one per line, followed by the styling-rule XML.
        String themedesc  = MessagesBundle.getMessage("Theme_contents" ) +
            "\n";

        themedesc = themedesc + "\n" + "NAME: " +
                          panelOne.getName();
        themedesc = themedesc + "\n" + "DESCRIPTON: " +
                          panelOne.getDescription();
        themedesc = themedesc + "\n" + "BASE_TABLE: " +
                          panelOne.getBaseTable();
        themedesc = themedesc + "\n" + "GEOMETRY_COLUMN: " +
                          panelOne.getSpatialColumn();

        themedesc = themedesc + "\n" + "STYLING_RULES:";
        GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(
                                                      panelTwo, panelThree,
                                                      panelFour
                                                   );
        // Reset before rebuilding so a definition from an earlier visit is not stored if Util now
        // returns null.
        xmlDefinition = null;
        if (theme != null) 
        {
           xmlDefinition = theme.getDefinition();
           themedesc = themedesc + "\n" + xmlDefinition;
        }
        // Replaces the summary page's text on every visit, so edits made on earlier pages show up.
        wsp.setDescription(themedesc);
        stepName = MessagesBundle.getMessage("Completed");
        wDialog.setTitle(staticTitle + " - " +
                         stepName);
    }
  }


  //  WELCOME Page
  //  ------------
  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip  = false;

    // Copies the skip flag from the previous static welcome page, if any, before the new page
    // replaces it.
    if (wwp != null)
      skip = wwp.isSkipNextTime();

    // create icon
    Image  img   = null;
    // The image is resolved through getResource on the Icons class; every WIZARD_LEFT_IMAGE
    // constant names the same GIF.
    ImageIcon imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
    img   = imgicon.getImage();

    // setup title and description
    String welcomeTitle = (updating ? updatingMessage : creatingMessage) +
        " " +
        MessagesBundle.getMessage("Geometry_theme");
    String welcomeDesc = MessagesBundle.getMessage("Geometry_welcome") + "\n" +
                         "\n" +
                         "\n" +
                         MessagesBundle.getMessage("Pressnext_tocontinue");


    //create welcome wizard page
    WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle,
                                                 welcomeDesc
                                                 );

    wp.setSkipNextTime( skip );

    return ( wp);
  }


  //
  // General information on the geometry theme (name, description)
  //

  private ImageWizardPage createWizardPageOne()
  {
    // Theme names are fetched from the data source only if the caller passed none.
    if (existingThemes == null)
         existingThemes = Methods.getThemeNames(dataSource);

    GTPanelOne panelOne  = new GTPanelOne(dataSource, userName, existingThemes);
    // With a caller-given table, the owner and table lists are narrowed to one entry each, the
    // owner uppercased, after base-table updating is switched off.
    if (spatialTable != null)
    {
        String[] owners = new String[1];
        if (owner != null)
           owners[0] = owner.toUpperCase();
        else owners[0] = userName.toUpperCase();
        panelOne.updateBaseTables(false);
        panelOne.setOwners(owners);
        String[] tables = new String[1];
        tables[0] = spatialTable;
        panelOne.setBaseTables(tables);
    }
    else
    {
        // Otherwise owners come from the data source and the user name is preselected as owner.
        String[] owners = Methods.getGeometryTableOwners(dataSource);
        panelOne.setOwners(owners);
        panelOne.setOwner(userName);
    }
    String  title = MessagesBundle.getMessage("Geometry_theme");

    Image  img = null;
    ImageIcon imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
    img   = imgicon.getImage();
    ImageWizardPage iwp = new ImageWizardPage(panelOne, img, title);
    return ( iwp);
  }

  // Page 2 - Style Rule Information for Feature
  //
  private ImageWizardPage createWizardPageTwo()
  {
    // Page two starts without attribute names; setAttributeNames supplies them whenever the page
    // is selected.
    GTPanelTwo panelTwo =  new GTPanelTwo(dataSource, styManager, userName,
                                          null,  null, null );

    String title = MessagesBundle.getMessage("Feature_style");

    Image  img   = null;
    ImageIcon imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
    img   = imgicon.getImage();
    ImageWizardPage iwp = new ImageWizardPage(panelTwo, img, title);

    return iwp;
  }

  // Page 3 - Style Rule Information for Label
  //
  private ImageWizardPage createWizardPageThree()
  {
    // attrNames is still null at construction; page three receives the list when page two is
    // selected.
    GTPanelThree panelThree =  new GTPanelThree(dataSource, styManager, 
                                      userName, attrNames, null, null );

    String title = MessagesBundle.getMessage("Label_style");


    Image  img   = null;
    ImageIcon imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
    img   = imgicon.getImage();
    ImageWizardPage iwp = new ImageWizardPage(panelThree, img, title);

    return iwp;
  }

  // Page 4 - Query Condition information on Feature
  //
  private ImageWizardPage createWizardPageFour()
  {
    // spatialTable may be null here; the table name is set again from page one on each page-four
    // visit.
    GTPanelFour panelFour =  new GTPanelFour(dataSource, spatialTable,  null );

    String title = MessagesBundle.getMessage("Query_condition");


    Image  img   = null;
    ImageIcon imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_06));
    img   = imgicon.getImage();
    ImageWizardPage iwp = new ImageWizardPage(panelFour, img, title);

    return iwp;
  }


  // Summary page
  //
  private WizardSummaryPage createSummaryPage( )
  {
    Image   img    = null;
    ImageIcon  imgicon = new
    ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
    img   = imgicon.getImage();

    // Starts empty; wizardSelectionChanged fills it when the summary page is shown.
    String description ="";

    return new WizardSummaryPage(description, img);
  }

  // Wizard Dialog
  //
  private WizardDialog createWizardDialog()
  {
    // The dialog is parented to the main application window obtained from GlobalContext.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());

    return (wdlg);
  }

}
