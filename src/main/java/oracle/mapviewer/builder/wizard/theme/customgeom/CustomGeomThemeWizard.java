package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Properties;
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
import oracle.mapviewer.builder.theme.definition.CustomGeomThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.style.StylingRule;
import oracle.lbs.util.ClassPathUpdate;

/**
 * This class defines a wizard object that is used to help users to create a
 * custom geometry theme.
 */
public class CustomGeomThemeWizard extends Wizard implements WizardListener
{
  static private final Logger log =
          LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Default number of pages for this wizard.
   */
  public static int nbPages = 3;

  //Left-side images of the wizard pages.
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  Icons icons = new Icons();

  //Specify the place where all the resources
  //should be loaded from.
  private String resDir = "";

  //Array containing all the pages.
  ImageWizardPage[] wizardPage = null;

  //First page: Welcome wizard page.
  private static WelcomeWizardPage wwp = null;

  //Second page. General information panel for theme name
  //and its spatial data provider.
  ImageWizardPage iwpOne = null;

  //Third page. Parameters panel.
  ImageWizardPage iwpTwo = null;

  //Last page: read-only summary area.
  WizardSummaryPage wsp = null;

  //Name of the data source
  private String dataSource = null;

  /**
   * existingThemes stays null until the constructor gets a list or createWizardPageOne loads one.
   */
  private String[] existingThemes = null;
  //Spatial table
  private String spatialTable = null;
  //UserName
  private String userName = null;
  //xml definition
  private String xmlDefinition = null;

  //Boolean to manage interface changes when updating a theme (true)
  //or creating a new theme (false).
  private boolean updating = false;

  private final String staticTitle = "Define a Custom Geometry Theme";

  /** Updating a theme message (used as a title for the wizard dialog).
   */
  private final String updatingMessage = MessagesBundle.getMessage("Updating");

  /** Creating a theme message (used as a title for the wizard dialog).
   */
  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  // This dialog uses MapBuilder's main frame as parent.
  WizardDialog wDialog = null;
  //The theme was inserted successfully.
  boolean successful = false;

  private StyleManager stmgr = null;

  /**
   * Constructor of the wizard.
   * Initializes all the necessary components:
   * <UL>
   * <LI> Welcome page (allows user to activate or disable this page
   *        when calling the wizard).
   * <LI> General information page (name, spatial data provider).
   * <LI> Parameters wizard page.
   * <LI> Styling rule page.
   * <LI> Summary page (xml of the theme).
   * </UL>
   * @param srcName String - the name of the data source
   * @param user String - the user name
   * @param stymgr StyleManager - the style manager
   * @param themeNames String[] - the existing theme names
   */
  public CustomGeomThemeWizard(String srcName, String user,
                               StyleManager stymgr, String[] themeNames)
  {


    dataSource = srcName;
    userName = user;
    existingThemes = themeNames;
    stmgr = stymgr;

    //set preferred wizard size
    setPreferredSize(new Dimension(166, 387));

    //create welcome page
    wwp = createWelcomePage();
    addPage(wwp);
    // All pages share one help topic.
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_customgeom_wizard");

    //create general information page
    iwpOne = createWizardPageOne();
    addPage(iwpOne);

    // Each panel also acts as the validate listener of its own page, so it can block moving on
    // while its input is incomplete.
    CGPanelOne panelOne = (CGPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_customgeom_wizard");
    
    //create parameters page
    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_customgeom_wizard");


    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    CGPanelThree panelThree = (CGPanelThree)iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "theme_customgeom_wizard");

    //create summary page
    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "theme_customgeom_wizard");

    // When the user chose to skip the welcome page, the wizard opens directly on the general
    // information page.
    if (wwp.isSkipNextTime() == false)
    {
      setSelectedPage(wwp);
    }
    else
    {
      setSelectedPage(iwpOne);
    }

    // updating is never set to true in this class, so the wizard always requires Finish here.
    setMustFinish(!updating);

    // Page order here must match the index checks in wizardSelectionChanged: 0 is welcome, 1 to 3
    // are the steps, 4 is the summary.
    wizardPage = new ImageWizardPage[]
                 {wwp, iwpOne, iwpTwo, iwpThree, wsp.getWizardPage()
    };
    // Five pages minus the welcome and summary pages leaves 3 numbered steps, which the titles
    // show as "Step n Of 3". The field is static, so every wizard instance shares this count.
    nbPages = wizardPage.length - 2;

    //create wizard dialog
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    addWizardListener(this);
    // The dialog is started from inside the constructor, after the listener is registered so that
    // finish and page change events reach this object.
    wDialog.runDialog();
  }


  public boolean isSuccessful()
  {
    return successful;
  }


  public String getThemeName()
  {
    CGPanelOne panelOne = (CGPanelOne)iwpOne.getInteractiveArea();
    // Returns null when page one has no panel, so callers must handle a missing name.
    if (panelOne == null)
      return null;
    return panelOne.getName();
  }

  /**
   * Unused method of WizardListener interface.
   */
  public void wizardApplyState(WizardEvent event)
  {
  }


  /**
   * Unused method of WizardListener interface.
   */
  public void wizardCanceled(WizardEvent event)
  {

  }


  /**
   * Method called when finish button pressed.
   * Builds the spatial index if requested and inserts the theme definition.
   * @param event a WizardEvent.
   */
  public void wizardFinished(WizardEvent event)
  {

    CGPanelOne panelOne = (CGPanelOne)iwpOne.getInteractiveArea();
    CGPanelTwo panelTwo = (CGPanelTwo)iwpTwo.getInteractiveArea();
    CGPanelThree panelThree = (CGPanelThree)iwpThree.getInteractiveArea();


    String name = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = "CUSTOM_TABLE";
    String geomColumn = "GEOMETRY";
    // stylingRules holds the XML produced when the summary page was last displayed. It is null if
    // that page was never reached.
    String stylingRules = xmlDefinition;

    // The progress dialog has its cancel button disabled, so the index build cannot be abandoned
    // midway. The worker thread hides the dialog when it finishes, and the dialog is then disposed
    // here.
    if (panelTwo.buildSpatialIndex())
    {
      log.info("Building spatial index...");
      ProgressDialog dlg = new ProgressDialog();
      dlg.disableCancelButton();
      BuildSpatialIndexThread bdsindex = new BuildSpatialIndexThread(dlg);
      bdsindex.start();
      dlg.setVisible(true);
      dlg.dispose();
      log.info("Done spatial index.");
    }

    // The theme is inserted even when the spatial index build failed, because buildSpatialIndex
    // only logs its errors.
    log.info("Writing " + name + " definition into database...");
    // The result is kept so callers can read it through isSuccessful after the dialog closes.
    successful = Methods.insertTheme(dataSource, name, description, baseTable, geomColumn, stylingRules);
    if (successful)
      log.info("Write of " + name + " definition was successful.");
    else
    {
      log.info("Write of " + name + " definition was not successful.");
      JOptionPane.showMessageDialog(this,
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Runs the spatial index build off the calling thread while the progress dialog is displayed.
   */
  private class BuildSpatialIndexThread extends Thread
  {
    private ProgressDialog pgrdlg = null;

    public BuildSpatialIndexThread(ProgressDialog dlg)
    {
      pgrdlg = dlg;
    }

    public void run()
    {
      pgrdlg.setTitle("Spatial Index");
      pgrdlg.setTaskMessage("Building spatial index...");
      buildSpatialIndex();
      // Hiding the dialog is the only thing that signals the end of the build to wizardFinished.
      // It runs on the event thread, so it comes after the dialog is shown there even when the
      // build ends at once.
      SwingUtilities.invokeLater(() -> pgrdlg.setVisible(false));
    }
  }

  /**
   * Selection changed:
   * updates the dialog title and prepares the content of the selected page.
   * @param wEvent an event to know which page has been selected.
   */
  private int lastPage = -1;
  /**
   * iwpThree holds the styling rules page, index 3.
   */
  ImageWizardPage iwpThree = null;
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    int pageNo = 0;

    try
    {
      // If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception ignore) {}
    String stepName = "";
    if (pageNo == 0)
    {
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1)
    {
      CGPanelOne panelOne =  (CGPanelOne)iwpOne.getInteractiveArea();

      stepName = MessagesBundle.getMessage("Custom_geometry_theme_parameters");
      wDialog.setTitle(staticTitle
                       + " - " + MessagesBundle.getMessage("Step") + " "
                       + Integer.toString(pageNo) + " "
                       + MessagesBundle.getMessage("Of") + " "
                       + Integer.toString(nbPages) + " - "
                       + stepName);
    }
    else if (pageNo == 2)
    {
      CGPanelOne panelOne =  (CGPanelOne)iwpOne.getInteractiveArea();
      CGPanelTwo panelTwo =  (CGPanelTwo)iwpTwo.getInteractiveArea();
      // The provider is passed again each time page 2 is shown, so a provider changed on page one
      // is picked up.
      panelTwo.setProvider(panelOne.getSpatialDataProvider());
      stepName = MessagesBundle.getMessage("Custom_geometry_attributes");
      wDialog.setTitle(staticTitle
                       + " - " + MessagesBundle.getMessage("Step") + " "
                       + Integer.toString(pageNo) + " "
                       + MessagesBundle.getMessage("Of") + " "
                       + Integer.toString(nbPages) + " - "
                       + stepName);
    }
    else if (pageNo == 3)
    {
      CGPanelThree panelThree =  (CGPanelThree)iwpThree.getInteractiveArea();

      // Reload the provider attributes unless coming back from the summary page
      if (lastPage != 4)
      {
        // names is null when the provider class is unknown, fails to initialize, returns no fields
        // or throws. That null goes straight to the column setters.
        String[] names = getProviderAttributes();
        panelThree.getStylingRulePanel().setLabelColumns(names);
        panelThree.getStylingRulePanel().setKeyColumns(names);
      }
      stepName = MessagesBundle.getMessage("Styling_rules");
      wDialog.setTitle(staticTitle
                       + " - " + MessagesBundle.getMessage("Step") + " "
                       + Integer.toString(pageNo) + " "
                       + MessagesBundle.getMessage("Of") + " "
                       + Integer.toString(nbPages) + " - "
                       + stepName);
    }
    else if (pageNo == 4)
    {
      CGPanelOne panelOne =  (CGPanelOne)iwpOne.getInteractiveArea();

      CGPanelTwo panelTwo =  (CGPanelTwo)iwpTwo.getInteractiveArea();

      CGPanelThree panelThree =  (CGPanelThree)iwpThree.getInteractiveArea();

      CustomGeomThemeDefinition theme =  new CustomGeomThemeDefinition("CUSTOM_DATA","GEOMETRY");
      theme.setDescription(panelOne.getDescription());
      theme.setSrid(panelTwo.getSRID());
      theme.setProviderId(panelOne.getSpatialDataProvider());
      theme.setKeyColumn(panelThree.getStylingRulePanel().getKeyColumn());
      // Every attribute row becomes a runtime parameter, blanks included. This differs from
      // getProviderAttributes, which skips rows with an empty name or value.
      for (int i=0;i<panelTwo.getAttributeValueTablePanel().getTableModel().getRowCount();i++)
      {
        theme.addRuntimeParameter(panelTwo.
                                  getAttributeValueTablePanel().
                                  getAttributeName(i),
                                  panelTwo.
                                  getAttributeValueTablePanel().
                                  getAttributeValue(i));
      }

      StylingRule rule = getStylingRule();
      StylingRule[] rules = new StylingRule[1];
      rules[0] = rule;
      theme.setStylingRules(rules);
      String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
      themedesc += "\nNAME: " + panelOne.getName();
      themedesc += "\nDESCRIPTON: " + panelOne.getDescription();
      themedesc = themedesc + "\nBASE_TABLE: " + theme.getBaseTable();
      themedesc = themedesc + "\nGEOMETRY_COLUMN: " + theme.getSpatialColumn();
      themedesc = themedesc + "\nSTYLING_RULES:";
      // The definition is rebuilt from the panels every time the summary is shown. wizardFinished
      // stores whichever definition was built last.
      xmlDefinition = null;

      if (theme != null)
      {
        xmlDefinition = theme.getDefinition();
        themedesc = themedesc + "\n" +  xmlDefinition;
      }

           // This reminder is added to every summary, because file paths given as parameters may
           // not be reachable from the MapViewer service.
           themedesc += "\n\n/***************/\nREMINDER: If some of the parameters defines a file path,\n" +
                "when using this theme with MapViewer this file path may not be\n" +
                "accessible to MapViewer service.\n" +
                "In this case most likely the provider may have an initialization parameter \n" +
                "that defines a default data directory.\n" +
                "This default directory can be defined on MapViewer's configuration file,\n" +
                "when registering the spatial data provider.\n" +
                "See MapViewer's documentation for additional information.\n" +
                "/***************/";
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(staticTitle
                       + " - "
                       + stepName);
    }
    // Recording the page here is what lets the styling rules page tell a return from the summary
    // apart from arriving forward.
    lastPage = pageNo;
  }


  /**
   * Method that creates the welcome wizard page.
   * @return a WelcomeWizardPage that contains the description
   * of the wizard and allows user to either activate or disable
   * the welcome page.
   */
  private WelcomeWizardPage createWelcomePage()
  {
    boolean skip = false;

    // wwp is static, so the "skip next time" choice from an earlier wizard in the same session
    // carries over to the new welcome page.
    if (wwp != null)
    {
      skip = wwp.isSkipNextTime();
    }

    // welcome page - left image
    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));

    img = icon.getImage();

    //create a welcome page
    String welcomeTitle =
    (updating ? updatingMessage : creatingMessage) + " " + MessagesBundle.getMessage("Custom_geometry_theme");


    String welcomeDesc =
    MessagesBundle.getMessage("Customgeometry_welcome") + '\n' + '\n' +'\n'+
            MessagesBundle.getMessage("Pressnext_tocontinue");

    WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);

    return wp;
  }


  /**
   * This method creates the first page of the wizard
   * (theme name, description and spatial data provider).
   */
  private ImageWizardPage createWizardPageOne()
  {

    // When the caller passes no theme names, they are read from the data source so that page one
    // can check the new name against them.
    if (existingThemes == null)
    {
      //load the theme names from the data source when none were given
      existingThemes = Methods.getThemeNames(dataSource);
    }

    CGPanelOne panel = new CGPanelOne(dataSource, existingThemes);
    String title = "Custom Geometry Theme";

    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));

    img = icon.getImage();

    ImageWizardPage iwp = new ImageWizardPage(panel, img,
                                              "Custom Geometry Theme");

    return iwp;
  }


  /**
   * This method creates the wizard page on which the user defines
   * the parameters of the spatial data provider.
   */
  private ImageWizardPage createWizardPageTwo()
  {
    CGPanelTwo panel =  new CGPanelTwo(dataSource, null);
    String title = "Custom Theme Parameters";

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));

    img = icon.getImage();

    ImageWizardPage iwp = new ImageWizardPage(panel, img,
                                              "Custom Theme Parameters");

    return iwp;
  }


  private ImageWizardPage createWizardPageThree()
  {
    CGPanelThree panel =  new CGPanelThree();
    // "N/A" is the key column the panel falls back to by default.
    panel.getStylingRulePanel().setDefaultKeyColumn("N/A");
    panel.getStylingRulePanel().setDataSource(dataSource);
    panel.getStylingRulePanel().setUserName(userName);
    panel.getStylingRulePanel().setStyleManager(stmgr);

    String title = "Styling Rule Parameters";

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));

    img = icon.getImage();

    ImageWizardPage iwp = new ImageWizardPage(panel, img,
                                              "Styling Rule Parameters");

    return iwp;
  }

  /**
   * Method that creates a summary page
   * containing the description of the theme.
   * @return a new WizardSummaryPage
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));

    img = icon.getImage();

    String description = "";
    return new WizardSummaryPage(description, img);
  }


  /**
   * Method used to set up the wizard dialog with MapBuilder's
   * main application as parent.
   */
  private WizardDialog createWizardDialog()
  {
    // create the wizard dialog
    WizardDialog wdlg = new WizardDialog(this,
                                         GlobalContext.getMainApplication());

    return wdlg;
  }

  /**
   * Creates a fresh instance of the selected provider's class by reflection and returns the names
   * of its attribute fields. It returns null on any failure, so callers must cope with null.
   */
  private String[] getProviderAttributes()
  {
    CGPanelOne panelOne =  (CGPanelOne)iwpOne.getInteractiveArea();
    CGPanelTwo panelTwo =  (CGPanelTwo)iwpTwo.getInteractiveArea();
    String className = SDataProviderMgr.getProviderClassName(panelOne.getSpatialDataProvider());
    if (className == null)
    {
      log.warning("Unable to find data provider class for provider " +
                  panelOne.getSpatialDataProvider());
      return null;
    }
    try
    {
      // Class loading, instantiation and cast failures all end in the catch below and return null.
      Class providerClass = Class.forName(className, true, ClassPathUpdate.getClassLoader());
      SDataProvider dataProvider = (SDataProvider)providerClass.newInstance();
      Properties prop = new Properties();
      for (int i=0;i<panelTwo.getAttributeValueTablePanel().getTableModel().getRowCount();i++)
      {
        String pname = panelTwo.getAttributeValueTablePanel().getAttributeName(i);
        String value = panelTwo.getAttributeValueTablePanel().getAttributeValue(i);
        // Names and values are trimmed, and a row is skipped if either is null or blank. If two
        // rows have the same name, the later row wins in the Properties.
        if (pname != null && pname.trim().length() > 0 && value != null && value.trim().length() > 0)
          prop.put(pname.trim(), value.trim());
      }
      // The provider must accept the parameters before its attribute list is requested. A rejected
      // init yields null rather than an exception.
      if (!dataProvider.init(prop))
      {
        log.warning("Unable to initialize data provider. Review provider parameters.");
        return null;
      }
      Field[] fields = dataProvider.getAttributeList(prop);
      if (fields == null)
        return null;
      String[] names = new String[fields.length];
      for (int i=0;i<fields.length;i++)
      {
        names[i] = fields[i].getName();
      }
      return names;
    }
    catch (Exception e)
    {
      log.warning("Unable to create data provider instance for class " + className);
      return null;
    }
  }

  /**
   * Builds the single styling rule for the theme from the styling rule panel. It returns null only
   * when that panel is missing.
   */
  private StylingRule getStylingRule()
  {
    CGPanelThree panelThree = (CGPanelThree)iwpThree.getInteractiveArea();
    if (panelThree == null)
      return null;
    StylingRule rule = new StylingRule();

    rule.setFeatureStyleName(panelThree.getStylingRulePanel().getRenderStyle());
    String[] attributes = panelThree.getStylingRulePanel().getAttributeNames();
    // Attribute columns are set only when the panel reports some, so null leaves the rule's
    // default in place.
    if (attributes != null)
      rule.setAttributeColumns(attributes);

    // Label style, function and column are set only when labeling is selected. Otherwise the rule
    // is just marked as unlabeled.
    if (panelThree.getStylingRulePanel().isLabelSelected())
    {
      rule.setLabelStyleName(panelThree.getStylingRulePanel().getLabelStyle());

      String labelFunction = "1";
      rule.setLabeFunction(labelFunction);
      rule.setLabeled(true);
      rule.setLabelColumn(panelThree.getStylingRulePanel().getLabelColumn());
    }
    else
    {
      rule.setLabeled(false);
    }

    // The rule is always marked as not simple.
    rule.setIsSimpleRule(false);

    return rule;
  }


  /**
   * Uses the same provider setup as getProviderAttributes, then asks the provider to build its
   * index. Failures are only logged, and the caller continues with the insertion.
   */
  private void buildSpatialIndex()
  {
    CGPanelOne panelOne =  (CGPanelOne)iwpOne.getInteractiveArea();
    CGPanelTwo panelTwo =  (CGPanelTwo)iwpTwo.getInteractiveArea();
    String className = SDataProviderMgr.getProviderClassName(panelOne.getSpatialDataProvider());
    if (className == null)
    {
      log.warning("Unable to find data provider class for provider " +
                  panelOne.getSpatialDataProvider());
      return;
    }
    try
    {
      Class providerClass = Class.forName(className, true, ClassPathUpdate.getClassLoader());
      SDataProvider dataProvider = (SDataProvider)providerClass.newInstance();
      Properties prop = new Properties();
      for (int i=0;i<panelTwo.getAttributeValueTablePanel().getTableModel().getRowCount();i++)
      {
        String pname = panelTwo.getAttributeValueTablePanel().getAttributeName(i);
        String value = panelTwo.getAttributeValueTablePanel().getAttributeValue(i);
        if (pname != null && pname.trim().length() > 0 && value != null && value.trim().length() > 0)
          prop.put(pname.trim(), value.trim());
      }
      // If init fails, no index is built and the method returns quietly.
      if (!dataProvider.init(prop))
      {
        log.warning("Unable to initialize data provider. Review table parameters.");
        return;
      }
      log.finest("Calling SDataProvider buildSpatialIndex method.");
      dataProvider.buildSpatialIndex(prop);
    }
    catch (Exception e)
    {
      // This block catches every exception, so the worker thread still reaches the line that hides
      // the progress dialog.
      log.info("Operation to create Rtree in disk was not performed.");
      e.printStackTrace();
    }
  }
}
