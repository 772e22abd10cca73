/*
 * Collects the settings for a GeoRaster theme over five pages (welcome, base table and column,
 * raster selection or query condition, raster attributes, summary) and writes the result to the
 * database when the wizard finishes. The constructor builds the pages, registers each step panel
 * as the validate listener of its own page, registers the wizard as its own listener, and then
 * runs the dialog. On entering pages 2 and 3, wizardSelectionChanged loads database values based
 * on the table and column chosen on page one. On entering the summary it builds the XML definition
 * into xmlDefinition, which wizardFinished later inserts, so the summary page must be reached
 * before finishing.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.Image;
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
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Classe <code>GeoRasterThemeWizard</code> is a wizard to create a theme
 * of type GeoRaster.
 */
public class GeoRasterThemeWizard extends Wizard implements WizardListener
{
  // logging information
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Static and public, so it is shared by every instance; the constructor resets it to the page
   * count minus the welcome and summary pages (5 - 2 = 3), which gives the "Step n Of 3" titles.
   */
  public static int nbPages = 3;  // changed in constructor
  // The left Wizard images
  // The last value is used for the Summary page
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  /**
   * Each page factory loads one of these images from the same resource directory; all of them
   * currently name the same file.
   */
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  // icons
  Icons icons = new Icons();
  
  // Resources dir for graph images
  private String  resDir = "";

  // The wizard pages array
  ImageWizardPage[] wizardPage = null;
  // The welcome page
  private static WelcomeWizardPage wwp = null;
  // The second page containing the required fields
  ImageWizardPage iwpOne = null;
  // The third page (optional)
  ImageWizardPage iwpTwo = null;
  // The fourth page (optional)
  ImageWizardPage iwpThree = null;
  // The last page, which is the summary
  WizardSummaryPage wsp = null;
  
  /**
   * Set once by the constructor and read by the page factories and event handlers; owner is only
   * set when baseTable carries an "OWNER." prefix.
   */
  private String  dataSource = null;
  private String  owner = null;
  private String  userName = null;
  private String[]  existingThemes = null;
  private String  spatialTable = null;
  /**
   * Written only when the summary page (index 4) is selected, and read by wizardFinished as the
   * styling rules to insert.
   */
  private String  xmlDefinition = null;
  
  // sets to true if updating an existing theme
  private boolean updating = false;
  // wizard titles (main, update, create)
  private final String staticTitle = MessagesBundle.getMessage("Define_georaster_theme");
  /**
   * Only one of these two prefixes is used, in the welcome title, depending on the updating flag.
   */
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");
  
  /**
   * Created in the constructor before the listener is registered, because every selection event
   * sets the title on this dialog.
   */
  WizardDialog wDialog = null;
  
  /**
   * Stays false until wizardFinished records the result of the insert; isSuccessful reports it.
   */
  boolean successful = false;

  /**
   * Creates and starts this wizard to create a GeoRasterTheme.
   * @param srcName  the datasource string
   * @param user  the user name
   * @param baseTable  the default GeoRaster table name, or null
   * @param themeNames  the name of existing themes
   */
  public GeoRasterThemeWizard(String srcName, String user, String baseTable, String[] themeNames)
  {
    super();

    // set the parameters
    this.dataSource = srcName;
    this.existingThemes = themeNames;
    this.spatialTable = baseTable;
    // Derives the owner from a qualified table name, for example "SCOTT.IMAGES" gives index 5 and
    // owner "SCOTT"; without a dot, owner stays null and page one falls back to the user name.
    if (this.spatialTable != null)
    {
      int index = spatialTable.indexOf(".");
      if (index > -1)
      {
        this.owner = spatialTable.substring(0, index);
      }
    }
    this.userName = user;

    setPreferredSize(new Dimension(166, 387));
    
    // wwp is static, so createWelcomePage can copy the "skip next time" choice from the page of an
    // earlier wizard before this assignment replaces it.
    wwp = createWelcomePage();
    addPage(wwp);
    HelpUtils.setHelpID((JComponent) wwp.getContent(), "theme_georaster_wizard");
    
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // Registers the step panel as the validate listener of its own page, so the panel can check
    // its input when the page is validated; pages two and three do the same below.
    GRTPanelOne panelOne = (GRTPanelOne) iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "theme_georaster_wizard");
    
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    GRTPanelTwo panelTwo = (GRTPanelTwo) iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "theme_georaster_wizard");
    
    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    GRTPanelThree panelThree = (GRTPanelThree) iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "theme_georaster_wizard");

    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(), "theme_georaster_wizard");
    
    // If the user chose to skip the welcome page, the wizard opens directly on the first step.
    if (!wwp.isSkipNextTime())
    {
      setSelectedPage(wwp);
    }
    else
    {
      setSelectedPage(iwpOne);
    }
    setMustFinish(!updating);

    // fills up the array of ImageWizardPage
    wizardPage =
        new ImageWizardPage[]
          { wwp, iwpOne, iwpTwo, iwpThree, wsp.getWizardPage() };

    // Recomputed from the real array so the step titles match the pages added above.
    nbPages = wizardPage.length - 2;

    // create the dialog
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    // events management
    addWizardListener(this);

    // The dialog is run only after all pages exist and the listener is registered.
    wDialog.runDialog();
  }
  
  /**
   * Checks if the theme definition was written to the database on finish.
   * @return <code>true</code> if the theme was inserted successfully
   */
  public boolean isSuccessful()
  {
    return this.successful;
  }

  /**
   * Returns the theme name typed on page one, or null when that page has no interactive area.
   */
  public String getThemeName()
  {
    GRTPanelOne p1 = (GRTPanelOne) this.iwpOne.getInteractiveArea();
    if (p1 == null) return null;
    return p1.getName();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * oracle.bali.ewt.wizard.WizardListener#wizardApplyState(oracle.bali.ewt.wizard
   * .WizardEvent)
   */
  public void wizardApplyState(WizardEvent event)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * oracle.bali.ewt.wizard.WizardListener#wizardCanceled(oracle.bali.ewt.wizard
   * .WizardEvent)
   */
  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * Gathers name, description, table and column from page one, and takes the styling rules from
   * the XML built when the summary page was shown. On a failed insert it shows an error dialog,
   * and successful stays false.
   */
  public void wizardFinished(WizardEvent event)
  {
    GRTPanelOne panelOne = (GRTPanelOne) this.iwpOne.getInteractiveArea();
    
    String name = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = panelOne.getBaseTable();
    String geomColumn = panelOne.getGeoRasterColumn();
    String stylingRules = xmlDefinition;
    log.info("Writing " + name + " definition into database...");
    this.successful = Methods.insertTheme(dataSource, name, description, baseTable, geomColumn, stylingRules);
    if (this.successful)
    {
      log.info("Write of " + name + " definition was successful.");
    }
    else
    {
      // Tell the user about the error
      log.info("Write of " + name + " definition was not successful.");      
      JOptionPane.showMessageDialog(this, 
          ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
          MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Adjusts the dialog title for the newly selected page and, for pages 2 to 4, refreshes their
   * content from earlier pages, so going back and changing page one affects later pages.
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    int pageNo = 0;
    try
    {
      // If the page or its index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception ignore)
    {
    }
    String stepName = "";
    
    if (pageNo == 0)
    {
      wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    
    else if (pageNo == 1)
    {
      GRTPanelOne panelOne = (GRTPanelOne) this.iwpOne.getInteractiveArea();
        stepName = MessagesBundle.getMessage("Georaster_parameters");
      // For example page 1 gives the title suffix "Step 1 Of 3 - " followed by the step name, with
      // the three words taken from the message bundle.
      wDialog.setTitle(this.staticTitle + " - " + 
          MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(GeoRasterThemeWizard.nbPages) + " - " + stepName);
    }
      
    else if (pageNo == 2)
    {
      GRTPanelTwo panelTwo = (GRTPanelTwo) this.iwpTwo.getInteractiveArea();

      GRTPanelOne panelOne = (GRTPanelOne) this.iwpOne.getInteractiveArea();
      String geoRasterTable = panelOne.getBaseTable();
      String geoRasterColumn = panelOne.getGeoRasterColumn();
      // Reloaded from the database every time page 2 is entered, using the table and column
      // currently chosen on page one.
      String[] idrdts = 
        Methods.getGeoRasterIdRasterTablePairs(dataSource, geoRasterTable, geoRasterColumn);

      panelTwo.setGeoRasterIds(idrdts);
      stepName = MessagesBundle.getMessage("Georaster_selection");
      wDialog.setTitle(this.staticTitle + " - " + 
          MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(GeoRasterThemeWizard.nbPages) + " - " + stepName);
    }
    else if (pageNo == 3)
    {
      GRTPanelThree panelThree = (GRTPanelThree) this.iwpThree.getInteractiveArea();
      GRTPanelOne panelOne = (GRTPanelOne) this.iwpOne.getInteractiveArea();

      String geoRasterTable = panelOne.getBaseTable();
      String geoRasterColumn = panelOne.getGeoRasterColumn();
      // Queried again on each visit so the pyramid choices on page 3 match the selected column.
      int maxPyramidLevel = 
        Methods.getGeoRasterMaxPyramidLevel(dataSource, geoRasterTable, geoRasterColumn);

      panelThree.setPyramidLevels(maxPyramidLevel); 
      stepName = MessagesBundle.getMessage("Georaster_parameters");
      wDialog.setTitle(this.staticTitle + " - " + 
          MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(GeoRasterThemeWizard.nbPages) + " - " + stepName);
    }
    else if (pageNo == 4)
    {
      GRTPanelOne panelOne = (GRTPanelOne) this.iwpOne.getInteractiveArea();
      GRTPanelTwo panelTwo = (GRTPanelTwo) this.iwpTwo.getInteractiveArea();
      GRTPanelThree panelThree = (GRTPanelThree) this.iwpThree.getInteractiveArea();
      // Builds a fresh definition on each visit to the summary, so it always reflects the current
      // panel values.
      GeoRasterThemeDefinition theme = 
        new GeoRasterThemeDefinition(panelOne.getBaseTable(), panelOne.getGeoRasterColumn());
      theme.setDescription(panelOne.getDescription());
      // Button 1 means an explicit raster id and table; any other value means a query condition.
      int selection = panelTwo.getSelectedButton();
      if (selection == 1)
      {
        String rdtName = null;
        String georid = panelTwo.getGeoRasterId();
        // A blank raster id is not set at all, while a blank raster table name is passed on as
        // null.
        if ((georid != null) && (georid.trim().length() > 0))
        {
          theme.setRasterId(georid);
        }
        rdtName = panelTwo.getRasterTableName();
        if ((rdtName == null) || (rdtName.trim().length() == 0))
        {
          rdtName = null;
        }
        theme.setRasterTable(rdtName);
      }
      else
      {  // with styling rules
        // A styling rule is added only for a non-blank condition; otherwise the theme has neither
        // a raster id nor a rule.
        if (panelTwo.getQueryCondition().trim().length() > 0)
        {
          StylingRule[] rules = new StylingRule[1];
          rules[0] = new StylingRule();
          theme.setStylingRules(rules);
          rules[0].setIsSimpleRule(false);
          String condition = panelTwo.getQueryCondition().trim();
          // The condition ends up inside the XML definition, so angle brackets are turned into
          // entities; for example "a<5" becomes "a&lt;5".
          condition = condition.replaceAll("<", "&lt;");
          condition = condition.replaceAll(">", "&gt;");
          rules[0].setFeatureCond(condition);
          // The "as is" flag from page two decides whether the condition is passed through as a
          // query.
          rules[0].setIsQueryPassThrough(panelTwo.getAsis());
        }
      }
      // An empty value or the literal text "null" both mean no pyramid level.
      String pyramid = panelThree.getPyramidLevel();
      if (pyramid != null)
      {
        if ((pyramid.trim().length() == 0) ||
              (pyramid.trim().equalsIgnoreCase("null")))
        {
          pyramid = null;
        }
      }
      theme.setRasterPyramid(pyramid);
      String bands = panelThree.getBands();
      // Blank band and mask texts become null so they are not set as values.
      if (bands.trim().length() == 0)
      {
        bands = null;
      }
      theme.setRasterBands(bands);
      String mask = panelThree.getPolygonMask();
      if (mask.trim().length() == 0)
      {
        mask = null;
      }
      theme.setPolygonMask(mask);
      // The mask SRID is only kept when a mask is given; otherwise it is cleared.
      if (mask != null)
      {
        theme.setPolygonMaskSRID(panelThree.getPolygonMaskSRID());
      } else {
        theme.setPolygonMaskSRID(null);
      }
      // A negative alpha band is treated as none and leaves the theme's alpha band unset.
      if (panelThree.getAlhpaBand() > -1)
      {
        theme.setAlphaBand(panelThree.getAlhpaBand());
      }
      theme.setNODATATransparent(panelThree.isNODATATransparent());
      theme.setFetchSize(panelThree.getFetchSize());
      theme.setReprojectionMode(panelThree.getReprojectionMode());
      theme.setFilterReprojectionResult(panelThree.getFilterReprojectionResult());
      
      // summary
      String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";

      themedesc += "\nNAME: " +
          panelOne.getName();
      themedesc += "\nDESCRIPTON: " +
          panelOne.getDescription();
      themedesc += "\nBASE_TABLE: " +
          panelOne.getBaseTable();
      themedesc += "\nGEOMETRY_COLUMN: " +
          panelOne.getGeoRasterColumn();
      themedesc += "\nSTYLING_RULES:";
      // Cleared first, so a definition from an earlier visit is never kept.
      this.xmlDefinition = null;
      if (theme != null)
      {
        this.xmlDefinition = theme.getDefinition();
        themedesc += "\n" + this.xmlDefinition;
      }

      wsp.setDescription(themedesc);
      
      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(this.staticTitle + " - " + stepName); 
    }
  }

  /**
   * Creates the welcome wizard page.
   * 
   * @return created welcome wizard page
   */
  private WelcomeWizardPage createWelcomePage()
  {
    // Reads the skip flag of any welcome page built before, so the user's choice survives into the
    // new page.
    boolean skip = false;
    if (wwp != null)
    {
      skip = wwp.isSkipNextTime();
    }

    Image img = null;
    ImageIcon icon =
        new ImageIcon(this.icons.getClass().getResource(
            resDir + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // The title starts with the "Updating" or "Creating" message, followed by the GeoRaster theme
    // label.
    String welcomeTitle = 
      (this.updating? this.updatingMessage: this.creatingMessage) + " " + MessagesBundle.getMessage("Georaster_theme");
    String welcomeDesc = MessagesBundle.getMessage("Georaster_welcome") + "\n" +
        "\n" + "\n" + MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp =
        new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);

    return wp;
  }

  /**
   * Creates the second wizard page.
   * 
   * @return Created wizard page
   */
  private ImageWizardPage createWizardPageOne()
  {
    // When no theme names were given, they are fetched from the data source and handed to the
    // panel.
    if (this.existingThemes == null)
    {
      this.existingThemes = Methods.getThemeNames(dataSource);
    }
    GRTPanelOne panel = new GRTPanelOne(dataSource, userName, this.existingThemes);
    // With a known base table, the panel is limited to that single owner and table, and table list
    // updates are switched off; otherwise every GeoRaster table owner is offered, with the current
    // user preselected.
    if (this.spatialTable != null)
    {
      String[] owners = new String[1];
      if (owner != null)
      {
        owners[0] = owner.toUpperCase();
      }
      else
      {
        // No owner prefix in the table name, so the upper-cased user name is used, for example
        // "scott" becomes "SCOTT".
        owners[0] = userName.toUpperCase();
      }
      panel.updateBaseTables(false);
      panel.setOwners(owners);
      String[] tables = new String[1];
      tables[0] = spatialTable;
      panel.setBaseTables(tables);
    }
    else
    {
      String[] owners = Methods.getGeoRasterTableOwners(dataSource);
      panel.setOwners(owners);
      panel.setOwner(userName);
    }
    String title = MessagesBundle.getMessage("Georaster_theme");
    Image img = null;
    ImageIcon icon =
        new ImageIcon(this.icons.getClass().getResource(
            resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    ImageWizardPage iwp =
        new ImageWizardPage(panel, img, title);
    return iwp;
  }

  /**
   * Creates the third wizard page, which is a question, to go to
   * either the selection panel or the styling rules panel.
   * 
   * @return  the third page to fill in the georaster selection
   */
  private ImageWizardPage createWizardPageTwo()
  {
    // The panel starts empty; its raster ids are filled in when page 2 is selected.
    GRTPanelTwo panel = new GRTPanelTwo();
    String title = MessagesBundle.getMessage("Georaster_attributes");
    Image img = null;
    ImageIcon icon =
        new ImageIcon(this.icons.getClass().getResource(
            resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    ImageWizardPage iwp =
        new ImageWizardPage(panel, img, title);
    return iwp;
  }
  
  /**
   * Creates the fourth wizard page, which is a panel, to define
   * bands, pyramid, fetch size.
   * 
   * @return  the fourth page to see the georaster's attributes (band count, layer count, ...)
   */
  private ImageWizardPage createWizardPageThree()
  {
    // Pyramid levels are set on this panel later, when page 3 is selected.
    GRTPanelThree panel = new GRTPanelThree();
    String title = MessagesBundle.getMessage("Georaster_attributes");
    Image img = null;
    ImageIcon icon =
        new ImageIcon(this.icons.getClass().getResource(
            resDir + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    ImageWizardPage iwp =
        new ImageWizardPage(panel, img, title);
    return iwp;
  }

  /**
   * Creates the last page of the wizard, a summary of the parameters.
   * 
   * @return created wizard page
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon =
        new ImageIcon(this.icons.getClass().getResource(
            resDir + WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    // Starts empty; the text is set when the summary page is selected.
    String description = new String("");
    return (new WizardSummaryPage(description, img));
  }

  /**
   * Create dialog for georaster theme wizard.
   */
  private WizardDialog createWizardDialog()
  {
    // The dialog is parented to the main application window.
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
    return (wdlg);
  }
}
