/*
 * Runs a four-page wizard (welcome, two input pages, summary) that collects image theme settings
 * and writes the theme to the data source. The constructor builds the pages and registers each
 * input panel as its page's validate listener. It then chooses the start page and opens the
 * dialog, calling runDialog only after this object is registered as the wizard listener.
 * wizardSelectionChanged retitles the dialog on each page change and, on the summary page, builds
 * the XML styling rules into xmlDefinition. wizardFinished later reads that field and inserts the
 * theme, recording the outcome in successful, so the stored rules are those built the last time
 * the summary was shown.
 */
package oracle.mapviewer.builder.wizard.theme.image;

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
import oracle.mapviewer.builder.theme.definition.ImageThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The <code>ImageThemeWizard</code> class provides a wizard interface for
 * defining image theme definitions.
 */
public class ImageThemeWizard extends Wizard implements WizardListener
{

  // Logger for this class.
  private static final Logger log =
    LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );

  // Number of steps shown in the dialog title.
  public static int nbPages = 2;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  Icons icons = new Icons();
  /**
   * With resDir empty, each page's image name is resolved by Class.getResource relative to the
   * package of the Icons class.
   */
  private String resDir = "";

  /**
   * wizard pages used.
   */
  ImageWizardPage[] wizardPage = null;

  /**
   * Static, so createWelcomePage can read the previous instance's page and carry its "skip next
   * time" choice into the next wizard opened in the same JVM.
   */
  private static WelcomeWizardPage wwp = null;

  /**
   * Input panels for defining image themes.
   */
  ImageWizardPage iwpOne = null;
  ImageWizardPage iwpTwo = null;

  WizardSummaryPage wsp = null;

  /**
   * Database connection.
   */
  private String dataSource = null;

  /**
   * Owner of generated objects.
   */
  private String owner = null;

  /**
   * User name for accessing map viewer.
   */
  private String userName = null;

  /**
   * Base table of the theme.
   */
  private String spatialTable = null;

  /**
   * Generated XML styling rules of the theme.
   */
  private String xmlDefinition = null;

  /**
   * Flag indicating whether this is an updating operation.
   */
  private boolean updating = false;

  /**
   * Static part of our generated title.
   */
  private final String staticTitle =
    MessagesBundle.getMessage( "Define_image_theme" );

  /**
   * Strings for changing during updates, appropriately.
   */
  private final String updatingMessage = MessagesBundle.getMessage( "Updating" );
  private final String creatingMessage = MessagesBundle.getMessage( "Creating" );

  /**
   * Wizard dialog (parent) for this Wizard
   */
  WizardDialog wDialog = null;

  /**
   * Set only in wizardFinished, so it stays false when the wizard is cancelled or the insert
   * fails.
   */
  boolean successful = false;

  public ImageThemeWizard( String srcName, String user, String baseTable,
    String[] themeNames )
  {
    dataSource = srcName;
    // Must be stored before createWizardPageOne runs, because that method reads it and loads the
    // names from the data source when it is null.
    existingThemes = themeNames;
    spatialTable = baseTable;
    if ( spatialTable != null )
    {
      // The owner is the schema prefix of a qualified table name, e.g. "A.ROADS" gives "A"; an
      // unqualified name leaves owner null.
      int index = spatialTable.indexOf( "." );
      if ( index > -1 )
      {
        owner = spatialTable.substring( 0, index );
      }
    }
    userName = user;
    setPreferredSize( new Dimension( 166, 387 ) );
    wwp = createWelcomePage();
    addPage( wwp );
    HelpUtils.setHelpID( (JComponent)wwp.getContent(), "theme_image_wizard" );
    iwpOne = createWizardPageOne();
    addPage( iwpOne );
    ITPanelOne p1 = (ITPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener( p1 );
    HelpUtils.setHelpID( (JComponent)iwpOne.getContent(), "theme_image_wizard" );
    iwpTwo = createWizardPageTwo();
    addPage( iwpTwo );
    ITPanelTwo p2 = (ITPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener( p2 );
    HelpUtils.setHelpID( (JComponent)iwpTwo.getContent(), "theme_image_wizard" );
    wsp = createSummaryPage();
    addPage( wsp.getWizardPage() );
    HelpUtils.setHelpID( (JComponent)wsp.getWizardPage().getContent(),
      "theme_image_wizard" );
    // isSkipNextTime here reflects the value copied from the previous welcome page.
    if ( !wwp.isSkipNextTime() )
    {
      setSelectedPage( wwp );
    }
    else
    {
      setSelectedPage( iwpOne );
    }
    setMustFinish( !updating );
    wizardPage =
      new ImageWizardPage[] { wwp, iwpOne, iwpTwo, wsp.getWizardPage() };
    // 4 pages minus the welcome and summary pages gives 2, the count shown as "Step n Of 2" in the
    // titles.
    nbPages = wizardPage.length - 2;
    wDialog = createWizardDialog();
    wDialog.setTitle( staticTitle );
    addWizardListener( this );
    wDialog.runDialog();
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  /**
   * Returns the name of the theme, or null if no theme panel present.
   * 
   * @return theme name or null if not present
   */
  public String getThemeName()
  {
    // Reads the name straight from page one's panel, so it reflects whatever the user last
    // entered, whether or not Finish succeeded.
    ITPanelOne p1 = (ITPanelOne)iwpOne.getInteractiveArea();
    if ( p1 == null )
    {
      return null;
    }
    return p1.getName();
  }

  private String[] existingThemes = null;

  public void wizardApplyState( WizardEvent wEvent )
  {
  }

  public void wizardCanceled( WizardEvent wEvent )
  {
  }

  /**
   * Called if user presses Finish button. Here is where definitions are stored
   * to the database.
   */
  public void wizardFinished( WizardEvent wEvent )
  {
    ITPanelOne p1 = (ITPanelOne)iwpOne.getInteractiveArea();
    String name = p1.getName();
    String description = p1.getDescription();
    String baseTable = p1.getBaseTable();
    String geomColumn = p1.getMbrColumn();
    // Holds the rules built when the summary page was last selected; if that page was never shown,
    // this is null.
    String stylingRules = xmlDefinition;
    log.info( "Writing " + name + " definition into database..." );
    successful =
      Methods.insertTheme( dataSource, name, description, baseTable,
        geomColumn, stylingRules );
    if ( successful )
    {
      log.info( "Write of " + name + " definition was successful." );
    }
    else
    {
      log.info( "Write of " + name + " definition was not successful." );
      // On failure the error dialog is shown in addition to logging, and successful stays false
      // for isSuccessful callers.
      JOptionPane.showMessageDialog( this, ErrorMessagesBundle.getMsg( "MAPVIEWER-02052" ),
        MessagesBundle.getMessage( "Error_message" ), JOptionPane.ERROR_MESSAGE );
    }
  }

  /**
   * Called every time the selected page changes. Updates the dialog title and,
   * on the summary page, builds the theme definition.
   */
  public void wizardSelectionChanged( WizardEvent wEvent )
  {
    int pageNo = 0;
    try
    {
      // Any failure to read the page index leaves pageNo at 0, so the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch ( Exception ignored )
    {
    }
    String stepName = "";
    if ( pageNo == 0 )
    {
      wDialog.setTitle( staticTitle + " - " + MessagesBundle.getMessage( "Welcome" ) );
    }

    else if ( pageNo == 1 )
    {
      ITPanelOne p1 = (ITPanelOne)iwpOne.getInteractiveArea();
      stepName = MessagesBundle.getMessage( "Image_parameters" );
      // The title is built as staticTitle, " - ", the Step word, the page number, the Of word,
      // nbPages, " - " and the step name, with each word taken from the message bundle.
      wDialog.setTitle( staticTitle + " - " + MessagesBundle.getMessage( "Step" ) + " "
        + Integer.toString( pageNo ) + " " + MessagesBundle.getMessage( "Of" ) + " "
        + Integer.toString( nbPages ) + " - " + stepName );
    }
    else if ( pageNo == 2 )
    {
      ITPanelTwo p2 = (ITPanelTwo)iwpTwo.getInteractiveArea();
      stepName = MessagesBundle.getMessage( "Image_attributes" );
      wDialog.setTitle( staticTitle + " - " + MessagesBundle.getMessage( "Step" ) + " "
        + Integer.toString( pageNo ) + " " + MessagesBundle.getMessage( "Of" ) + " "
        + Integer.toString( nbPages ) + " - " + stepName );
    }
    else if ( pageNo == 3 )
    {
      // Summary.
      ITPanelOne p1 = (ITPanelOne)iwpOne.getInteractiveArea();
      ITPanelTwo p2 = (ITPanelTwo)iwpTwo.getInteractiveArea();
      // Page one supplies the table, geometry and image column; page two supplies the format and
      // resolution.
      ImageThemeDefinition theme =
        new ImageThemeDefinition( p1.getBaseTable(), p1.getMbrColumn() );
      theme.setDescription( p1.getDescription() );
      theme.setImageColumn( p1.getImageColumn() );
      theme.setImageFormat( p2.getImageFormat() );
      theme.setImageResolutionUnit( p2.getImageUnit() );
      theme.setImageResolution( p2.getImageResolution() );

      String themedesc = MessagesBundle.getMessage( "Theme_contents" ) + "\n";
      themedesc = themedesc + "\nNAME: " + p1.getName();
      themedesc = themedesc + "\nDESCRIPTON: " + p1.getDescription();
      themedesc = themedesc + "\nBASE_TABLE: " + p1.getBaseTable();
      themedesc = themedesc + "\nGEOMETRY_COLUMN: " + p1.getMbrColumn();
      themedesc = themedesc + "\nSTYLING_RULES:";
      // Reset each time the summary is shown, so revisiting it after edits rebuilds the rules from
      // the current panel values.
      xmlDefinition = null;
      if ( theme != null )
      {
        xmlDefinition = theme.getDefinition();
        themedesc = themedesc + "\n" + xmlDefinition;
      }
      wsp.setDescription( themedesc );
      stepName = MessagesBundle.getMessage( "Completed" );
      wDialog.setTitle( staticTitle + " - " + stepName );
    }
  }

  private WelcomeWizardPage createWelcomePage()
  {
    // A skip choice made on an earlier welcome page is kept on the new one.
    boolean skip = false;
    if ( wwp != null )
    {
      skip = wwp.isSkipNextTime();
    }

    Image img = null;
    ImageIcon icon =
      new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01 ) );
    img = icon.getImage();
    String welcomeTitle =
      ( updating ? updatingMessage : creatingMessage ) + " "
        + MessagesBundle.getMessage( "Image_theme" );
    String welcomeDesc =
      MessagesBundle.getMessage( "Image_welcome" ) + "\n" + "\n" + "\n"
        + MessagesBundle.getMessage( "Pressnext_tocontinue" );
    WelcomeWizardPage wp =
      new WelcomeWizardPage( img, welcomeTitle, welcomeDesc );
    wp.setSkipNextTime( skip );
    return wp;
  }

  private ImageWizardPage createWizardPageOne()
  {
    String[] owners = null;
    // Theme names are fetched only when the caller passed none.
    if ( existingThemes == null )
    {
      existingThemes = Methods.getThemeNames( dataSource );
    }
    ITPanelOne panel = new ITPanelOne( dataSource, userName, existingThemes );
    // With a base table given, the owner list holds just that table's owner, or the upper-cased
    // user name when the table had no schema prefix; userName must then be non-null. The table
    // list is fixed to that single table.
    if ( spatialTable != null )
    {
      owners = new String[1];
      if ( owner != null )
      {
        owners[0] = owner.toUpperCase();
      }
      else
      {
        owners[0] = userName.toUpperCase();
      }
      panel.updateBaseTables( false );
      panel.setOwners( owners );
      String[] tables = new String[1];
      tables[0] = spatialTable;
      panel.setBaseTables( tables );
    }
    else
    {
      // Without a base table, all geometry table owners are offered and the current user is
      // preselected.
      owners = Methods.getGeometryTableOwners( dataSource );
      panel.setOwners( owners );
      panel.setOwner( userName );
    }
    String title = MessagesBundle.getMessage( "Image_theme" );
    Image img = null;
    ImageIcon icon =
      new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01 ) );
    img = icon.getImage();
    return new ImageWizardPage( panel, img, title );
  }

  private ImageWizardPage createWizardPageTwo()
  {
    ITPanelTwo panel =
      new ITPanelTwo();
    String title = MessagesBundle.getMessage( "Image_attributes" );
    Image img = null;
    ImageIcon icon =
      new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01 ) );
    img = icon.getImage();
    return new ImageWizardPage( panel, img, title );
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon =
      new ImageIcon( icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01 ) );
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
}
