/*
 * Runs a wizard that defines an equal-range bucket style and can also create a theme that uses it.
 * The constructor builds five pages in a fixed order: welcome, bucket parameters (RBPanelOne),
 * bucket values (EBPanelTwo by default), theme parameters (RBPanelThree) and summary. It then
 * opens the dialog and registers itself as the listener. On each page change,
 * wizardSelectionChanged sets the dialog title. Entering page two reloads it from page one, and
 * entering the summary page rebuilds xmlDefinition and the summary text. wizardFinished writes the
 * style from that stored definition and, if asked, a theme whose styling rules name the style. The
 * protected hooks key, createPanelTwo, loadPageTwo and createDefinition let subclasses change
 * keys, page two and the definition.
 */
package oracle.mapviewer.builder.wizard.style.equalbucket;

import java.awt.Dimension;
import java.awt.Image;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelOne;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The following class implements the equal range bucket style wizard.
 * The first page consists of a welcome page.
 * Page 2 consists of the bucket style parameters panel.
 * Page 3 consists of the bucket values panel.
 * Page 4 consists of a theme creation panel, followed by a summary page.
 */

public class EqualBucketWizard extends  Wizard implements WizardListener
{
  /**
   * Used by wizardFinished to record whether each style or theme write succeeded.
   */
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Total number of wizard pages in wizard, excluding welcome and summary pages.
   */
  public static int nbPages = 3;


  /**
   * All five page images use the same resource name, each loaded with Icons'
   * getClass().getResource, so they resolve relative to the Icons class's package.
   */
  private static final String WIZARD_LEFT_IMAGE_01 =
    "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 =
    "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 =
    "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 =
    "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_05 =
    "spatialdeveloper.gif";

  /**
   * Only used as the anchor for getResource lookups of the page images.
   */
  Icons icons = new Icons();
  /**
   * Set at the end of the constructor; its length drives nbPages.
   */
  ImageWizardPage [] wizardPage = null;
    /**
     * Static, so it survives from one wizard instance to the next: createWelcomePage copies the
     * previous welcome page's skip flag before this field is replaced.
     */
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    ImageWizardPage iwpThree = null;


  /**
   * Its description is rebuilt every time the summary page (index 4) is selected.
   */
  WizardSummaryPage wsp = null;
  protected String dataSource = null;
  private String spatialTable = null;
  protected String userName = null;
  private String tableType = null;
  protected StyleManager styManager = null;
  /**
   * When null, createWizardPageOne fetches the names from the data source; the same happens for
   * existingThemes in createWizardPageThree.
   */
  private String[] existingStyles = null;
  private String[] existingThemes = null;
  /**
   * Assigned only when the summary page is selected, and read by wizardFinished and
   * getXMLDefinition, so it stays null until the user has reached that page.
   */
  private String xmlDefinition = null;
  /**
   * Chooses between the Updating and Creating welcome title and decides whether setMustFinish is
   * applied.
   */
  private boolean updating = false;

  /**
   * Field initializers call key() while this class is being constructed, before any subclass
   * fields are set, so an override of key must not depend on subclass instance fields.
   */
  private final String staticTitle =
    MessagesBundle.getMessage(key("Define_equalrangebucket_style"));
  private final String updatingMessage =
    MessagesBundle.getMessage("Updating");
  private final String creatingMessage =
    MessagesBundle.getMessage("Creating");

  /**
   * Created after all pages exist; wizardSelectionChanged writes the step title into it.
   */
  WizardDialog wDialog = null;
  /**
   * Reflects only the style write; a failed theme write leaves it true.
   */
  boolean successful = false;


  /**
   * The following constructor creates an equal range bucket style wizard.
   * @param srcName - the data source name.
   * @param user - the user name.
   * @param baseTable - a String defining the current spatial table name.
   * @param stymgr - a StyleManager
   * @param styleNames - a list of existing style names.
   * @param themeNames - a list of existing theme names.
   * @param tabletype  - a String defining the type of table.
   */
  public EqualBucketWizard (String srcName, String user, String baseTable,
    StyleManager stymgr, String [] styleNames, String [] themeNames,
    String tabletype)
  {
    // The arguments are stored first because the page factory methods below read dataSource,
    // spatialTable, tableType and the name lists.
    dataSource = srcName;
    spatialTable = baseTable;
    userName = user;
    styManager = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
    this.setPreferredSize(new Dimension(166, 387));

    // Welcome Page
    wwp    = createWelcomePage();
    // The order pages are added in fixes their indices 0 to 4, which wizardSelectionChanged
    // switches on.
    addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), key("style_equalbucket_wizard"));
    // Define bucket style parameters
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // Page one must hold an RBPanelOne; that panel validates its own page.
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), key("style_equalbucket_wizard"));
    // Define bucket values
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    // Page two is validated only when the panel from createPanelTwo implements
    // WizardValidateListener, so an override may return a panel that does not.
    if (iwpTwo.getInteractiveArea() instanceof WizardValidateListener)
      iwpTwo.addWizardValidateListener((WizardValidateListener)iwpTwo.getInteractiveArea());
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), key("style_equalbucket_wizard"));
    // Create theme using these rules
    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    RBPanelThree  panelThree  = (RBPanelThree)iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), key("style_equalbucket_wizard"));

    // Show finished pane: wizard summary page
    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), key("style_equalbucket_wizard"));

    // The skip flag was copied from the previous instance's welcome page in createWelcomePage, so
    // a user who chose to skip lands directly on page one.
    if (!wwp.isSkipNextTime())
    {
        // Show welcome page
        this.setSelectedPage(wwp);
    }
    else
    {
        // Skip the welcome page
        this.setSelectedPage(iwpOne);
    }

    // Finishing is required when not updating.
    this.setMustFinish( updating ? false : true );

    // Store the pages in an array
    wizardPage = new ImageWizardPage [] {wwp, iwpOne, iwpTwo, iwpThree,
      wsp.getWizardPage()};
    // Five pages minus welcome and summary gives 3, the "Of" count in step titles.
    nbPages = wizardPage.length - 2;

    // Launch the wizard
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    // Registered only once wDialog exists, because wizardSelectionChanged writes to wDialog's
    // title.
    this.addWizardListener(this);
    // Called from the constructor, so every field and page must be set up before this line.
    wDialog.runDialog();

  }

  public boolean isSuccessful ()
  {
    return successful;
  }

  /**
   * Upper-cased the same way as the name wizardFinished writes, so callers see the stored name.
   */
  public String getStyleName()
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
    String styleName = panelOne.getStyleName();
    return styleName.toUpperCase();
  }

  public RBPanelOne  getPanelOne()
  {
    return (RBPanelOne) iwpOne.getInteractiveArea();
  }

  public EBPanelTwo  getPanelTwo()
  {
    // Any override of createPanelTwo must return an EBPanelTwo, or return a subtype and override
    // loadPageTwo and createDefinition, since this cast and theirs depend on it.
    return (EBPanelTwo) iwpTwo.getInteractiveArea();
  }

  public RBPanelThree  getPanelThree()
  {
    return (RBPanelThree ) iwpThree.getInteractiveArea();
  }

  public String getXMLDefinition()
  {
    return xmlDefinition;
  }

  public void wizardApplyState(WizardEvent event){}

  /**
   * Cancelling writes nothing, and successful stays false.
   */
  public void wizardCanceled(WizardEvent event){}

  /**
   * Writes the ADVANCED style first, using the xmlDefinition built on the summary page, and tries
   * the theme only when that write succeeds. A failed theme write turns off the theme choice on
   * page three and shows an error; a failed style write shows a different error.
   */
  public void wizardFinished(WizardEvent event)
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
    RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();
    // write the style definitions
    String styleName = panelOne.getStyleName().toUpperCase();
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    String definition = xmlDefinition;

    successful = Methods.insertStyle(dataSource, styleName,type,
      description,definition, null);
    // The theme's styling rules refer to the style by name, which is why the style is written
    // first.
    if (successful)
    {
      log.info("Write of "+ styleName + " definition was successful.");
      // Create theme using selected column
      if (panelThree.createTheme())
      {
          String themeName = panelThree.getThemeName().toUpperCase();
          String geomColumn =  panelThree.getSpatialColumn();
          String baseTable = panelOne.getBaseTable().toUpperCase();
          panelOne.getBaseColumn();
          String stylingRules = getStylingRuleDefinition();
          boolean thinsert = Methods.insertTheme(dataSource,themeName,
                          description, baseTable, geomColumn, stylingRules);
          if (thinsert)
          {
              log.info("Write of "+ themeName + " definition was successful.");
          }
          else
          {
              log.info("Write of "+ themeName + " definition was not successful.");
              // Clears the page three choice so the panel no longer reports that a theme is to be
              // created.
              panelThree.setCreateTheme (false);

              // The error text comes from ErrorMessagesBundle by message key, and the dialog is
              // parented on the wizard.
              JOptionPane.showMessageDialog(this,
                      ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                      MessagesBundle.getMessage("Error_message"),
                      JOptionPane.ERROR_MESSAGE);
          }
      } // if
    } // if
    else
    {
      log.info("Write of "+ styleName + " definition was not successful.");

      JOptionPane.showMessageDialog(this,
              ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
    }
  } // wizardFinished

  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    String stepName = "";
    int pageNo = 0;
    try
    {
      // Any failure to read the index leaves pageNo at 0, so the welcome title is shown.
      pageNo =  wEvent.getPage().getIndex();
    }
    catch (Exception ignore)
    {
      // Ignored: the page number stays 0
    }

    if (pageNo == 0)
    {
        // Welcome screen.
        wDialog.setTitle(staticTitle + " - " +
                MessagesBundle.getMessage("Welcome"));

    }
    else if (pageNo == 1)
      {
        // bucket style parameters
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
        stepName = MessagesBundle.getMessage(key("Equalrangedbucket_parameters"));
        // Built as "<title> - <Step> 1 <Of> 3 - <step name>", using bundle text for the words and
        // nbPages for the total.
        wDialog.setTitle(staticTitle + " - " +
          MessagesBundle.getMessage("Step")  + " " +
          Integer.toString(pageNo) + " " +
          MessagesBundle.getMessage("Of")  + " " + Integer.toString(nbPages) +
          " - " + stepName );

      }
      else if (pageNo == 2)
           {
               // Bucket values
               loadPageTwo();
               // loadPageTwo runs on every entry to page two, so going back and forward replaces
               // page two's values with ones derived from page one.
               stepName = MessagesBundle.getMessage(key("Equalrangebucket_values"));
               wDialog.setTitle(staticTitle + " - " +
                   MessagesBundle.getMessage("Step")  + " " +
                   Integer.toString(pageNo) + " " +
                   MessagesBundle.getMessage("Of")  + " " +
                   Integer.toString(nbPages) + " - " + stepName );
           }
           else if (pageNo == 3)
                {
                    // Predefined themes
                    RBPanelThree panelThree =
                        (RBPanelThree)iwpThree.getInteractiveArea();
                    stepName = MessagesBundle.
                                getMessage("Predefined_theme_parameters");
                    wDialog.setTitle(staticTitle + " - " +
                        MessagesBundle.getMessage("Step")  + " " +
                        Integer.toString(pageNo) + " " +
                        MessagesBundle.getMessage("Of")  + " " +
                        Integer.toString(nbPages) + " - " + stepName );
                }
                else if (pageNo == 4)
                     { // Summary page of changes
                       RBPanelOne panelOne =
                            (RBPanelOne)iwpOne.getInteractiveArea();
                       RBPanelThree panelThree =
                          (RBPanelThree)iwpThree.getInteractiveArea();

                       String styledesc =
                          MessagesBundle.getMessage("Style_contents") + "\n";
                       // The style name is upper-cased here as in wizardFinished, so the summary
                       // shows the name that will be stored.
                       styledesc = styledesc + "\nNAME: " +
                         panelOne.getStyleName().toUpperCase();
                       styledesc = styledesc + "\nTYPE: " + "ADVANCED";
                       styledesc = styledesc + "\nDESCRIPTION: " +
                         panelOne.getDescription();
                       styledesc = styledesc + "\nDEFINITION:";

                       // Regenerated on each visit from the current page values; this is the
                       // definition wizardFinished writes.
                       xmlDefinition = createDefinition();

                       styledesc = styledesc + xmlDefinition;

                       // Theme lines are added only when page three asks for a theme, matching
                       // when wizardFinished inserts one.
                       if (panelThree.createTheme())
                       {
                            styledesc = styledesc + "\n\nPredefined theme: " +
                               panelThree.getThemeName();
                            styledesc = styledesc + "\nBase table: " +
                               panelOne.getBaseTable().toUpperCase();
                            styledesc = styledesc + "\nSpatial column: " +
                              panelThree.getSpatialColumn();

                            styledesc = styledesc + "\nStyling rule:";
                            // Built by the same method wizardFinished uses, so the summary shows
                            // exactly the rules that will be written.
                            String stylingRules  = getStylingRuleDefinition();
                            styledesc = styledesc + "\n"  + stylingRules +"\n";

                       }

                       wsp.setDescription(styledesc);
                       stepName = MessagesBundle.getMessage("Completed");
                       wDialog.setTitle(staticTitle + " - " + stepName);

                     }

  } // wizardSelectionChanged

  /**
   * Builds the welcome page, copying the skip flag from the previous static welcome page if there
   * is one.
   */
  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip = false;
    if (wwp != null)
    {
        skip = wwp.isSkipNextTime();
    }

    Image img = null;
    ImageIcon icon =
          new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // Gives "<Creating or Updating> <style label>", where the label comes from the key() hook.
    String welcomeTitle = (updating ? updatingMessage :
                 creatingMessage )
                + " " + MessagesBundle.getMessage(key("Equalrangebucket_style"));

    String welcomeDesc = MessagesBundle.getMessage(key("Equalrange_welcome"))
                + "\n"+ "\n" + "\n" +
                MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage (img, welcomeTitle,
      welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }

  /**
   * Builds page one with the existing style names, a default style name from key("newrbstyle") and
   * the base table. Only numeric columns of the table are offered as the base column.
   */
  private ImageWizardPage createWizardPageOne ()
  {
    if (existingStyles == null)
            existingStyles = Methods.getStyleNames(dataSource);
    RBPanelOne panel = new RBPanelOne(dataSource, spatialTable,
      existingStyles);
    panel.setStyleName(key("newrbstyle"));
    panel.setBaseTable(spatialTable);
    // Get numeric columns and populate base column ComboBox
    String [] names = Methods.getNumericColumns(dataSource, spatialTable);
    panel.setBaseColumns(names);

    String title = MessagesBundle.getMessage(key("Equalrangebucket_style"));
    Image img = null;
    ImageIcon icon =
          new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  private ImageWizardPage createWizardPageTwo()
  {
    JPanel panel = createPanelTwo();
    String title = MessagesBundle.getMessage(key("Rangedbucket_values"));
    Image img = null;
    ImageIcon icon =
          new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  /**
   * Page three offers only the table's columns of the spatial type that matches tableType.
   */
  private ImageWizardPage createWizardPageThree()
  {
    if (existingThemes == null)
      existingThemes  = Methods.getThemeNames(dataSource);
    String [] attrType = new String[1];
    // Calling equalsIgnoreCase on the literal handles a null tableType, which falls through to
    // MDSYS.SDO_GEOMETRY; "Topology Tables" picks SDO_TOPO_GEOMETRY and "Annotation Tables" picks
    // ST_ANNOTATION_TEXT.
    if ("Topology Tables".equalsIgnoreCase(tableType))
        attrType [0] =  "MDSYS.SDO_TOPO_GEOMETRY";
    else
       if ("Annotation Tables".equalsIgnoreCase(tableType))
           attrType [0] = "MDSYS.ST_ANNOTATION_TEXT";
        else
            attrType [0] = "MDSYS.SDO_GEOMETRY";

    String [] geomColumns =
        Methods.getAttributeNames(dataSource, spatialTable,
        attrType);

    RBPanelThree panel = new RBPanelThree(styManager, userName, existingThemes,
      geomColumns);
    // Get topology model names
    if ((tableType != null) && (tableType.equalsIgnoreCase("Topology Tables")))
    {
        // Topology data
        panel.isTopologyData ();
        String [] toponames  =
            Methods.getTopologyModelNames(dataSource, spatialTable);
        panel.setTopologyNames (toponames);
    }
    else
      panel.isGeometryData ();

    String title = MessagesBundle.getMessage("Predefined_theme_parameters");
    Image img = null;
    ImageIcon icon =
          new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon =
      new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    String description = "";
    // Starts empty; the text is filled in when the summary page is selected.
    return new WizardSummaryPage (description, img);

  }

  private WizardDialog createWizardDialog()
  {
    WizardDialog wdlg = new WizardDialog(this, GlobalContext.
      getMainApplication());
    return wdlg;
  }

  /**
   * The message key, help id or default style name to use where this wizard uses the given one;
   * the wizards that extend this one answer their own.
   */
  protected String key(String key)
  {
    // Returns the key unchanged; a subclass override changes every message key, help ID and
    // default name looked up through it.
    return key;
  }

  /**
   * The panel of page two, where the bucket values are set.
   */
  protected JPanel createPanelTwo()
  {
    // The default page two is an EBPanelTwo set up with the style manager and the user.
    EBPanelTwo panel = new EBPanelTwo(styManager, userName);
    panel.setStyleEditorParameters(styManager, userName);
    return panel;
  }

  /**
   * Loads page two from page one; called each time page two is entered.
   */
  protected void loadPageTwo()
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
    EBPanelTwo panelTwo = (EBPanelTwo)iwpTwo.getInteractiveArea();
    // Page one's min and max become page two's low and high values. For example, min 0, max 100
    // and 4 buckets are passed to loadBucketData as 0, 100 and 4, together with page one's bucket
    // style names.
    double min = panelOne.getMinValue();
    double max = panelOne.getMaxValue();
    panelTwo.setLowValue(min);
    panelTwo.setHighValue(max);
    // Load the bucket ranges and style names into the table
    String [] styleNames = panelOne.getBucketStyleNames ();
    panelTwo.getTableModel ().loadBucketData (min, max,
            panelOne.getNumberOfBuckets(), styleNames);
  }

  /**
   * The style definition built from the pages.
   */
  protected String createDefinition()
  {
    RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
    EBPanelTwo panelTwo = (EBPanelTwo)iwpTwo.getInteractiveArea();
    // Low and high come from page two, so edits made there are kept, while nbuckets always comes
    // from page one.
    String xmlDef = "<?xml version=\"1.0\" ?>\n" +
                "<AdvancedStyle>\n" +
                "  <BucketStyle>\n" +
                "    <Buckets low=\"" + panelTwo.getLowValue() +"\"" +
                " high=\"" + panelTwo.getHighValue() + "\"" +
                " nbuckets=\"" + panelOne.getNumberOfBuckets() + "\" ";
    // Style names are read from page two's table model, not page one, so the table's current style
    // names are used.
    String[] styleNames = panelTwo.getTableModel().getStyleNames();
    if (styleNames != null)
    {
        String styles = styleNames[0];
        for (int  i= 1; i< styleNames.length; i++)
        {
             // Joins the names with commas and no spaces; for example {"S1","S2","S3"} gives
             // styles="S1,S2,S3".
             styles = styles + "," +  styleNames[i];
        }

        xmlDef = xmlDef + "\n" +
                        "              styles=\"" + styles +"\"/>\n";
    }
    else
    {
        // With no style names, the styles attribute is omitted and the Buckets element is closed
        // right away.
        xmlDef = xmlDef + "/>\n";
    }

    xmlDef = xmlDef + "  </BucketStyle>\n" +
            "</AdvancedStyle>";

    return xmlDef;
  }

    private String getStylingRuleDefinition()
  {
      RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
      RBPanelThree  panelThree  = (RBPanelThree)iwpThree.getInteractiveArea();

      // Create an XML definition for the new rules to be applied to the base
      // table column.
      String stylingRules  = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
      // For topology tables, the root element carries theme_type="topology" and the model chosen
      // on page three; every other table type gets a bare styling_rules element.
      if ((tableType != null) && (tableType.equalsIgnoreCase("Topology Tables")))
          stylingRules = stylingRules + "<styling_rules theme_type=\"topology\" " +
                "topology_name=\"" +   panelThree.getTopologyName ()  +"\">\n";
      else
          stylingRules = stylingRules + "<styling_rules>\n";

      // A single rule binds page one's base column to the upper-cased style name, the same name
      // that insertStyle stored.
      stylingRules = stylingRules +   "  <rule column=\"" +
            panelOne.getBaseColumn() + "\">\n" +
            "    <features style=\"" +  panelOne.getStyleName().toUpperCase() + "\"/>\n" +
            "  </rule>\n" +
            "</styling_rules>";

      return stylingRules;
  }


}
