/*
 * Builds and runs a four-page Swing wizard that defines an annotation text theme and stores it
 * through Methods.insertTheme. The constructor assembles the welcome, theme-parameter,
 * feature-style and summary pages, registers the wizard as its own listener and runs the dialog,
 * so all later work happens in the listener callbacks. wizardSelectionChanged refreshes the title
 * and page contents as the user moves between pages. On the style page it loads column names for
 * the base table chosen on page one, and on the summary page it builds the XML styling rules into
 * xmlDefinition. wizardFinished combines the page-one values with that cached XML and records the
 * outcome in successful, which callers read through isSuccessful.
 */
package oracle.mapviewer.builder.wizard.theme.annotation;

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
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Wizard that defines an annotation text theme and writes its
 * definition into the database.
 */
public class AnnotationTextThemeWizard extends Wizard implements WizardListener
{

    /** The Logger */
    private final static Logger log =
                            LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /** Number of pages in the wizard */
    public static int nbPages = 4;

    // Image names
    private static final String WIZARD_LEFT_IMAGE_01 =
                                            "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 =
                                           "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 =
                                            "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_06 =
                                            "spatialdeveloper.gif";

    Icons icons = new Icons();
    private String resDir = "";
    //
    // ****************************************************************
    //                         INSTANCE VARIABLES
    // ****************************************************************
    //
    ImageWizardPage[] wizardPage = null;
    /**
     * Static, so the constructor's call to createWelcomePage still sees the welcome page of the
     * previous wizard instance and can carry its skip-next-time choice over to the new page.
     */
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    WizardSummaryPage wsp = null;
    private String dataSource = null;
    private String owner = null;
    private String spatialTable = null;
    private String userName = null;
    private StyleManager styManager = null;
    /**
     * XML styling rules produced when the summary page is selected; wizardFinished stores exactly
     * this value, so it reflects the state of page two at the last visit to the summary.
     */
    private String xmlDefinition = null;
    private ArrayList attrNames = null;
    private String[] existingThemes = null;
    private String[] attribNames = null;
    /**
     * Base table whose column names are currently held in attribNames; it lets page two skip the
     * database lookup when the table has not changed.
     */
    private String lastTable = null;
    private boolean updating = false;
    private final String staticTitle = MessagesBundle.getMessage("Define_annotation_theme");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");
    WizardDialog wDialog = null;
    /**
     * Set only by wizardFinished from the insert result, so it stays false when the dialog is
     * cancelled.
     */
    boolean successful = false;


    /**
     * Constructor
     */
    public AnnotationTextThemeWizard(String srcName, String user,
            String baseTable, StyleManager stymgr, String[] themeNames)
    {
        // Acquire arguments
        dataSource = srcName;
        // A schema-qualified name such as "SCOTT.ROADS" has its dot at index 5, so owner becomes
        // "SCOTT"; a name without a dot leaves owner null, and page one then falls back to the
        // user name as owner.
        spatialTable = baseTable;
        if( spatialTable != null)
        {
          // Compute owner from spatialTable.
          int index = spatialTable.indexOf(".");
          if( index > -1)
            owner = spatialTable.substring(0, index);    
        }    
        userName = user;
        styManager = stymgr;
        existingThemes = themeNames;
        // Sizes the wizard itself; the dialog that wraps it is created later, in step 4 below.
        this.setPreferredSize(new Dimension(166, 387));
        // Create a Welcome page
        wwp = createWelcomePage();
        // Pages are added in display order, and wizardSelectionChanged relies on that order,
        // reading index 0 to 3 as welcome, parameters, style and summary.
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(),
                                   "theme_annotation_wizard");
        // Create wizard page 1
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // Wizard page validation listener
        ATPanelOne panelOne = (ATPanelOne)iwpOne.
                                    getInteractiveArea();
        // Each step panel validates its own page, so the wizard holds no validation logic of its
        // own.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(),
                                   "theme_annotation_wizard");
        // Create wizard page 2
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        // Wizard page validation listener
        ATPanelTwo panelTwo = (ATPanelTwo)iwpTwo.
                                    getInteractiveArea();
        // Same pattern as page one: the style panel decides whether the user may leave its page.
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),
                                   "theme_annotation_wizard");
        // Create summary page
        wsp = createSummaryPage();
        // The summary object wraps its page, so the wrapped page is what gets added and later
        // selected.
        addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(),
                                   "theme_annotation_wizard");
        // Configure the runtime behaviours
        // 1) Skip next time
        if(!wwp.isSkipNextTime())
          setSelectedPage(wwp);
        else
          setSelectedPage(iwpOne);
        // 2) Finish button activation
        setMustFinish(!updating);
        // 3) Number of pages
        wizardPage = new ImageWizardPage[] 
                           { wwp, iwpOne, iwpTwo, wsp.getWizardPage() };
        // wizardPage holds four pages, so this gives the two step pages. The value is written to a
        // static field, so it is shared by every wizard instance.
        nbPages = wizardPage.length - 2;
        // 4) Create the wizard dialog
        wDialog = createWizardDialog();
        // Gives the dialog its base title before any page event arrives; wizardSelectionChanged
        // later appends the step text.
        wDialog.setTitle(staticTitle);
        // The listener must be registered before runDialog, or the selection, finish and cancel
        // events raised while the dialog runs would not reach this class.
        this.addWizardListener(this);
        // Runs the dialog from inside the constructor, so creating the wizard also shows it.
        wDialog.runDialog();
    }


    /**
     * True only after a finish whose database insert succeeded.
     */
    public boolean isSuccessful()
    {
        return successful;
    }


    public String getThemeName()
    {
        // Reads the name straight from the page-one panel, so it reflects whatever the user last
        // entered there.
        ATPanelOne panelOne = 
            (ATPanelOne)iwpOne.getInteractiveArea();
        if (panelOne == null)
            return null;
        else
            return panelOne.getName();
    }


    /**
     * Required by WizardListener; this wizard does nothing on apply.
     */
    public void wizardApplyState(WizardEvent wEvent) {}


    /**
     * Cancelling needs no cleanup, because nothing is written before finish.
     */
    public void wizardCanceled(WizardEvent wEvent) {}


    /**
     * Write the theme definition into the database when the wizard finishes
     * @param wEvent
     */
    public void wizardFinished(WizardEvent wEvent) 
    {
        ATPanelOne panelOne = 
            (ATPanelOne)iwpOne.getInteractiveArea();
        // All theme columns except the styling rules come from page one at the moment of
        // finishing.
        String name = panelOne.getName();
        String description = panelOne.getDescription();          
        String baseTable = panelOne.getBaseTable();
        String geomColumn = panelOne.getSpatialColumn();
        // The styling rules are not rebuilt here but taken from the summary step, which the user
        // passes through just before finishing.
        String stylingRules = xmlDefinition;
        log.info("Writing "+name+" definition into database...");        
        // The insert outcome becomes the wizard's result; on failure the error dialog below is the
        // only feedback the user gets.
        successful = Methods.insertTheme(dataSource, name, description, 
                                         baseTable, geomColumn, stylingRules);
        if( successful)
          log.info("Write of "+name+" definition was successful.");
        else
        { 
          log.info("Write of "+name+" definition was not successful.");
          // Shows the message with this wizard as parent, so the dialog appears over the wizard.
          JOptionPane.showMessageDialog(this, 
            ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), 
            MessagesBundle.getMessage("Error_message"), 
                                      JOptionPane.ERROR_MESSAGE);          
        }        
    }


    /**
     * Update the dialog title and the contents of the selected page.
     * @param wEvent
     */
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
      // Identify the page Id of the selected page
      int pageNo = 0;
      try
      {
        // If the event carries no page or the index lookup throws, pageNo stays 0 and the title
        // falls back to the welcome text.
        pageNo = wEvent.getPage().getIndex();
      }
      catch(Exception ignore){}      
      String stepName = "";
      // Update the title
      if( pageNo == 0)
      {
        // Welcome page
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
      }
      else if( pageNo == 1)
      {
        // Page #1
        ATPanelOne panelOne = 
            (ATPanelOne)iwpOne.getInteractiveArea();
        stepName = MessagesBundle.getMessage("Theme_parameters");
        // With nbPages at 2, page index 1 gives a title of the form "<title> - Step 1 Of 2 - <step
        // name>", using the localized words from the message bundle.
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+
                         " "+Integer.toString(pageNo)+" "+
                         MessagesBundle.getMessage("Of")+" "+
                         Integer.toString(nbPages)+" - "+stepName);                    
      }
      else if( pageNo == 2)
      {
        // update table columns from base table change  
        ATPanelTwo panelTwo = 
            (ATPanelTwo)iwpTwo.getInteractiveArea();
        ATPanelOne panelOne = 
            (ATPanelOne)iwpOne.getInteractiveArea();
        String baseTable = 
            panelOne.getBaseTable();
        // Looks up the columns only on the first visit or after the base table changed; going back
        // and forth on the same table reuses the cached array.
        if( lastTable == null || !lastTable.equals(baseTable))
        {
          // retrieve column names from the database metadata
          attribNames = Methods.getNonComplexAttributeNames(dataSource, 
                                                          baseTable, true);
          lastTable = baseTable;      
        }
        // Pushes the column names to the style panel every time the page is shown, even when they
        // come from the cache.
        panelTwo.setTableColumns(attribNames);
        if( attribNames != null)
        {  
          // Keeps a list copy of the same names; a null array leaves the list null as well.
          attrNames = new ArrayList();
          for( int i = 0; i < attribNames.length; i++)
            attrNames.add(attribNames[i]);
        }
        else
          attrNames = null;    
        stepName = MessagesBundle.getMessage("Feature_style");
        wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+
                         " "+Integer.toString(pageNo)+" "+
                         MessagesBundle.getMessage("Of")+" "+
                         Integer.toString(nbPages)+" - "+stepName);                 
      }      
      else if( pageNo == 3)
      {
        // Update the summary page
        ATPanelOne panelOne = 
            (ATPanelOne)iwpOne.getInteractiveArea();
        // Builds a plain-text summary, one labelled line per theme column, followed by the
        // generated XML.
        String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
        themedesc += "\nNAME: "+panelOne.getName();        
        themedesc += "\nDESCRIPTON: "+panelOne.getDescription();
        themedesc += "\nBASE_TABLE: "+panelOne.getBaseTable();
        themedesc += "\nGEOMETRY_COLUMN: "+panelOne.getSpatialColumn();  
        themedesc += "\nSTYLING_RULES:";
        AnnotationTextThemeDefinition theme = getThemeDefinition();
        // Cleared first, so the summary never shows XML left over from an earlier visit.
        xmlDefinition = null;
        if( theme != null)
        {
          // Generate the XML style definition to be stored into the database
          xmlDefinition = theme.getDefinition();
          themedesc += "\n"+xmlDefinition;
        }
        // Refreshes the summary text on every visit, since the user may have gone back and changed
        // earlier pages.
        wsp.setDescription(themedesc);
        stepName = MessagesBundle.getMessage("Completed");
        wDialog.setTitle(staticTitle+" - "+stepName);            
      }
    }


//  ******************************************************
//                 Wizard Pages creation part 
//  ******************************************************
    
    /**
     * Create the Standard Wizard Welcome Page.
     * @return WelcomeWizardPage
     */
    private WelcomeWizardPage createWelcomePage() 
    {
        boolean skip = false;
        // On the first wizard the static page is still null, so skip stays false and the welcome
        // page is shown.
        if( wwp != null)
          skip = wwp.isSkipNextTime();
        Image img = null;
        // The image is resolved relative to the Icons class, with resDir put in front of the file
        // name.
        ImageIcon icon = new ImageIcon(icons.getClass().
                                           getResource(resDir+WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        // Picks the updating or creating wording from the updating flag, then appends the theme
        // type.
        String welcomeTitle = (updating ? updatingMessage:creatingMessage)+" "+
                               MessagesBundle.getMessage("Annotation_theme");
        String welcomeDesc = MessagesBundle.getMessage("Annotation_welcome") + "\n"
                             + "\n" + "\n" +
                             MessagesBundle.getMessage("Pressnext_tocontinue");
        WelcomeWizardPage wp = 
            new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);
        return wp;
    }


    /**
     * Return a configured annotation theme wizard panel
     * @return ImageWizardPage
     */ 
    private ImageWizardPage createWizardPageOne() 
    {
      // Theme names come from the database only when the caller passed none.
      if( existingThemes == null)
        existingThemes = Methods.getThemeNames(dataSource);
      ATPanelOne panel = new ATPanelOne(dataSource, userName, existingThemes);     
      if( spatialTable != null)
      {
        //  pre-configure dialog for current spatial table      
        String[] owners = new String[1];
        // Owner names are upper-cased, so "scott.roads" gives the single owner "SCOTT".
        if( owner != null)
          owners[0] = owner.toUpperCase();
        else
          owners[0] = userName.toUpperCase();
        // Base table updating is switched off before the owner and table lists are set, so the
        // panel offers just the given table under its single owner.
        panel.updateBaseTables( false);
        panel.setOwners(owners);
        String[] tables = new String[1];
        tables[0] = spatialTable;
        panel.setBaseTables(tables);
      }
      else
      {        
        // reconfigure owners
        String[] owners = Methods.getAnnotationTextTableOwners(dataSource);        
        panel.setOwners(owners);        
        // pre-select current user schema as user default value
        panel.setOwner(userName);
      }      
      String title = MessagesBundle.getMessage("Annotation_theme");
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().
                                         getResource(resDir+WIZARD_LEFT_IMAGE_02));
      img = icon.getImage();
      return new ImageWizardPage(panel, img, title);
    }
       

    /**
     * Return a configured feature style wizard panel
     * @return ImageWizardPage
     */
    private ImageWizardPage createWizardPageTwo() 
    {
      // Create the feature style panel
      ATPanelTwo panel = new ATPanelTwo(dataSource, userName, styManager); 
      String title = MessagesBundle.getMessage("Feature_style");
      Image img = null;
      ImageIcon icon = new ImageIcon(icons.getClass().
                                         getResource(resDir+WIZARD_LEFT_IMAGE_03));
      img = icon.getImage();
      return new ImageWizardPage(panel, img, title);
    }


    /**
     * Return a configured summary wizard page
     * @return WizardSummaryPage
     */
    private WizardSummaryPage createSummaryPage() 
    {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().
                                           getResource(resDir+WIZARD_LEFT_IMAGE_06));
        img = icon.getImage();
        String description = "";
        // Starts with empty text; wizardSelectionChanged fills it in when the page is reached.
        return new WizardSummaryPage(description, img);
    }


    /**
     * Create the wizard dialog
     * @return WizardDialog
     */
    private WizardDialog createWizardDialog()
    {
      // Parents the dialog on the main application window.
      WizardDialog wdlg = 
        new WizardDialog(this, GlobalContext.getMainApplication());
      return wdlg;
    }
    
    
    /**
     * Builds a theme definition with a single non-simple styling rule, taking the leader line
     * style, the optional feature condition and the optional attribute columns from page two.
     */
    private AnnotationTextThemeDefinition getThemeDefinition()
    {
      ATPanelTwo panelTwo = 
            (ATPanelTwo)iwpTwo.getInteractiveArea();

      AnnotationTextThemeDefinition themeDef = new AnnotationTextThemeDefinition();
      StylingRule rule = new StylingRule();
      String llStyle = panelTwo.getLeaderLineStyle();
      rule.setFeatureStyleName(llStyle);    
      
      String featureQuery = panelTwo.getQueryCondition();
      // A blank or all-space query adds no condition; "  X > 1 " is stored trimmed, as "X > 1".
      if( featureQuery != null && featureQuery.trim().length() != 0)
      {
         String condition = featureQuery.trim();
         rule.setFeatureCond(condition); 
      }     
      String[] attributes = panelTwo.getAttributeNames();
      // Attribute columns are set only when the panel returns some; otherwise the rule keeps its
      // defaults.
      if( attributes != null)
        rule.setAttributeColumns(attributes);    
      rule.setIsSimpleRule(false);
      StylingRule[] rules = new StylingRule[1];
      rules[0] = rule;
      themeDef.setStylingRules(rules);
      return themeDef;
    }
}
