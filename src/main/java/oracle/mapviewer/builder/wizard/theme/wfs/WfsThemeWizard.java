/*
 * Builds and runs a four-page wizard (welcome, WFS theme parameters, WFS attributes, summary) that
 * defines a WFS theme and stores it in the data source. The constructor assembles the pages,
 * registers itself as the wizard listener and opens the dialog. Page-change events carry data
 * forward: entering page two hands panel one's capabilities to panel two, and entering the summary
 * builds the theme XML from both panels into xmlDefinition. wizardFinished reads the panels again
 * and inserts the theme with that stored XML, so the styling rules written depend on the summary
 * page having been selected.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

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
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.WFSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

public class WfsThemeWizard extends Wizard implements WizardListener

{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Static and shared by every instance; the constructor resets it to the page count minus the
     * welcome and summary pages, and it is the total shown in "Step n Of m" titles.
     */
    public static  int nbPages=2;
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

    /**
     * Serves only as the anchor class for getResource, so the image names below resolve relative
     * to the Icons class's package (resDir is empty).
     */
    Icons icons = new Icons();
    private String resDir = "";

    ImageWizardPage[] wizardPage = null;

    /**
     * Static so that a later wizard's createWelcomePage can read the skip-next-time choice made on
     * the previous welcome page.
     */
    private static WelcomeWizardPage wwp =null;
    ImageWizardPage iwpOne=null;
    ImageWizardPage iwpTwo=null;
    WizardSummaryPage wsp=null;

    private String dataSource=null;
    /**
     * When null, page one is built with theme names fetched from the data source instead.
     */
    private String[] existingThemes=null;
    private String spatialTable=null;
    /**
     * Filled each time the summary page is selected and read by wizardFinished as the
     * styling-rules value to insert.
     */
    private String xmlDefinition=null;

    /**
     * Selects the "Updating" or "Creating" word in the welcome title and the argument to
     * setMustFinish; nothing shown here sets it to true.
     */
    private boolean updating=false;
    private final String staticTitle=MessagesBundle.getMessage("Define_wfs_theme");
    private final String updatingMessage=MessagesBundle.getMessage("Updating");
    private final String creatingMessage=MessagesBundle.getMessage("Creating");

    WizardDialog wDialog=null;
    /**
     * Holds the result of the database insert so the caller can check it through isSuccessful once
     * the dialog has run.
     */
    boolean successful=false;
    private String userName=null;

    private StyleManager stmgr=null;


    public WfsThemeWizard(String strName, String userName, StyleManager stymgr, String[] themeNames)
    {
        super();
        this.dataSource=strName;
        this.userName=userName;
        this.existingThemes=themeNames;
        this.stmgr=stymgr;

        setPreferredSize(new Dimension (166, 387));

        //setting the welcome wizard page
        wwp=createWelcomePage();
        // Pages are added in a fixed order, and wizardSelectionChanged relies on their indexes: 0
        // welcome, 1 parameters, 2 attributes, 3 summary.
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_wfs_wizard");

        //setting the wizard page one
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
        // The panel validates its own input when the page is validated, so the wizard class holds
        // no field checks of its own.
        iwpOne.addWizardValidateListener(panelOne);

        // set help, in reality I just need to set this on the interactive area,
        // but I haven't determined how to do that, so I just set every
        // interative area on the page explicitly.
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_wfs_wizard");

        //setting the wizard page two
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);

        //set context appropriate help, again overkill.
        WTPanelTwo panelTwo=(WTPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_wfs_wizard");

        //setting the summary page
        wsp = createSummaryPage();
        addPage(wsp.getWizardPage());

        // set context appropriate help, again overkill.
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "theme_wfs_wizard");

        // If the user chose to skip the welcome page last time, the wizard opens directly on the
        // parameters page.
        if (!wwp.isSkipNextTime()){
            setSelectedPage(wwp);
        }else{
            setSelectedPage(iwpOne);
        }

        setMustFinish(!updating);
        wizardPage=new ImageWizardPage[]{wwp,iwpOne,iwpTwo, wsp.getWizardPage()};
        // With the four pages listed above this gives 4 - 2 = 2 numbered steps.
        nbPages=wizardPage.length-2;

        wDialog=createWizardDialog();
        wDialog.setTitle(staticTitle);

        // The listener is registered before runDialog so selection and finish events reach this
        // class.
        addWizardListener(this);
        // Running the dialog inside the constructor means constructing the wizard shows it;
        // isSuccessful and getThemeName are meant to be read afterwards.
        wDialog.runDialog();
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public String getThemeName()
    {
        // Returns null only when page one has no interactive panel; otherwise it is whatever name
        // is in panel one.
        WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
        if(panelOne==null) return null;

        return panelOne.getName();
    }

    /* ---------------------- WizardListener Interface Implementation --------*/
    public void wizardApplyState(WizardEvent event)
    {
    }

    public void wizardCanceled(WizardEvent event)
    {
    }

    public void wizardFinished(WizardEvent event)
    {
        WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
        WTPanelTwo panelTwo=(WTPanelTwo)iwpTwo.getInteractiveArea();

        // Name and description come from page one, the feature name and geometry column from page
        // two.
        String name=panelOne.getName();
        String description=panelOne.getDescription();

        String baseTable=panelTwo.getFeatureName();
        String geomColumn=panelTwo.getSpatialColumn();
        String stylingRules=xmlDefinition;

        log.info("Writing " + name + " definition into database...");
        // The WFS feature name is passed as the base table argument, and stylingRules is null if
        // the summary page was never selected.
        successful=Methods.insertTheme(dataSource, name, description,
                                       baseTable, geomColumn, stylingRules);

        if (successful)
            log.info("Write of " + name + " definition was successful.");
        else {
            log.info("Write of " + name + " definition was not successful.");
            // On a failed insert the user sees an error dialog in addition to the log line, and
            // successful stays false.
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        // If the page index cannot be read the exception is ignored and pageNo stays 0, so the
        // welcome title is shown.
        int pageNo=0;
        try{
            pageNo=wEvent.getPage().getIndex();
        }catch(Exception ignore){}
        String stepName="";
        if(pageNo==0){
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        }else if(pageNo==1){
            WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
            stepName= "WFS Theme Parameters";
            // For example with nbPages 2 this yields "<title> - Step 1 Of 2 - WFS Theme
            // Parameters", with Step and Of taken from the message bundle.
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +Integer.toString(nbPages) + " - " + stepName);
        }else if(pageNo==2){
            WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
            WTPanelTwo panelTwo=(WTPanelTwo)iwpTwo.getInteractiveArea();
            // Capabilities are copied each time page two is entered, so changes made on page one
            // after going back are picked up.
            panelTwo.setWfsCapabilities(panelOne.getWfsCapabilities());
            stepName="WFS Attributes";
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +Integer.toString(nbPages) + " - " + stepName);
        }else if(pageNo==3){
            WTPanelOne panelOne=(WTPanelOne)iwpOne.getInteractiveArea();
            WTPanelTwo panelTwo=(WTPanelTwo)iwpTwo.getInteractiveArea();

            // The theme is rebuilt from both panels on every visit to the summary, so the preview
            // always matches the current inputs.
            WFSThemeDefinition theme=new WFSThemeDefinition(panelTwo.getFeatureName(),
                                                            panelTwo.getSpatialColumn());
            theme.setDescription(panelOne.getDescription());
            theme.setServiceUrl(panelOne.getServiceUrl());
            // Feature SRS values are looked up in a map keyed by feature name; when panel one has
            // no map the SRS is left unset.
            if(panelOne.getFeatureSRS()!=null)
              theme.setSRS((String)panelOne.getFeatureSRS().get(panelTwo.getFeatureName()));
            StylingRule rule=getStylingRule();
            StylingRule[] rules=new StylingRule[1];
            rules[0]=rule;
            theme.setStylingRules(rules);

            String themedesc=MessagesBundle.getMessage("Theme_contents")+"\n";
            themedesc = themedesc + "\nNAME: " + panelOne.getName();
            themedesc = themedesc + "\nDESCRIPTON: " + panelOne.getDescription();
            themedesc = themedesc + "\nBASE_TABLE: " + panelTwo.getFeatureName();
            themedesc = themedesc + "\nGEOMETRY_COLUMN: " + panelTwo.getSpatialColumn();
            themedesc = themedesc + "\nSTYLING_RULES:";

            // Cleared first so a stale definition is not kept if building the definition is
            // skipped.
            xmlDefinition=null;
            if(theme!=null){
                xmlDefinition=theme.getDefinition();
                themedesc = themedesc + "\n" + xmlDefinition;
            }
            // The summary text lists the chosen name, description, feature and geometry column
            // followed by the generated XML.
            wsp.setDescription(themedesc);

            stepName=MessagesBundle.getMessage("Completed");
            wDialog.setTitle(staticTitle + " - "+stepName);
        }
    }

    // --------------------- Creation of wizard steps ------------------------//
    private WelcomeWizardPage createWelcomePage()
    {
        // Reads the previous welcome page's flag (via the static wwp) so the new page keeps it.
        boolean skip=false;
        if(wwp!=null) skip=wwp.isSkipNextTime();

        WelcomeWizardPage wp =null;

        Image img=null;
        // Each page loads its left-hand image by name through the Icons class; all four names
        // point at the same image file.
        ImageIcon icon=new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_01));
        img=icon.getImage();

        String welcomeTitle=(updating?updatingMessage:creatingMessage)+" "+MessagesBundle.getMessage("Wfs_theme");
        String welcomeDesc=MessagesBundle.getMessage("Wfs_welcome")+"\n"+
        "\n" + "\n" +
        MessagesBundle.getMessage("Pressnext_tocontinue");

        wp = new WelcomeWizardPage(img,welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }


    private ImageWizardPage createWizardPageOne()
    {

        //1. create WTPanelOne which is the interactive area in this wizard
        if (existingThemes == null)
            existingThemes = Methods.getThemeNames(dataSource);

        WTPanelOne panel =
            new WTPanelOne(dataSource, existingThemes);

        String title = "WFS Theme";

        //2. create a ImageWizardPage which has an interactive area,
        Image img=null;
        ImageIcon icon=new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_02));
        img=icon.getImage();

        return new ImageWizardPage(panel, img, title);
    }

    private ImageWizardPage createWizardPageTwo()
    {

        //1. create WTPanelTwo which is the interactive area in this wizard
        WTPanelTwo panel =
            new WTPanelTwo(dataSource, userName, stmgr);

        String title = "WFS Attributes";

        //2. create an ImageWizardPage which has an interactive area,
        Image img=null;
        ImageIcon icon=new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_03));
        img=icon.getImage();
        return new ImageWizardPage(panel, img, title);
    }

    private WizardSummaryPage createSummaryPage()
    {
        WizardSummaryPage wsp=null;
        Image img=null;
        ImageIcon icon=new ImageIcon(icons.getClass().getResource(resDir+WIZARD_LEFT_IMAGE_04));
        img=icon.getImage();
        String description = "";
        // The summary starts with an empty description; wizardSelectionChanged fills it when page
        // three is selected.
        wsp=new WizardSummaryPage(description, img);
        return wsp;
    }

    private WizardDialog createWizardDialog()
    {

        // The dialog is owned by the main application window obtained from the global context.
        WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication() );

        return wdlg;
    }
    //--------------------------------------------------------------------------
    private StylingRule getStylingRule()
    {
        // Builds the single styling rule placed in the theme; returns null when page two has no
        // panel.
        WTPanelTwo panelTwo=(WTPanelTwo)iwpTwo.getInteractiveArea();
        if(panelTwo==null) return null;

        StylingRule rule=new StylingRule();
        rule.setFeatureStyleName(panelTwo.getRenderStyle());

        String[] attributes=panelTwo.getAttributeNames();
        // Attribute columns are set only when page two returns a non-null list.
        if(attributes!=null)
           rule.setAttributeColumns(attributes);

        // When labelling is selected the rule takes the label style and label column from page
        // two, with the fixed label function value "1"; otherwise it is marked unlabelled.
        if(panelTwo.isLabelSelected()) {
            rule.setLabelStyleName(panelTwo.getLabelStyle());
            String labelFunction="1";
            rule.setLabeFunction(labelFunction);
            rule.setLabeled(true);
            rule.setLabelColumn(panelTwo.getLabelColumn());
        } else
            rule.setLabeled(false);

        // The rule is always marked as not simple before it is returned.
        rule.setIsSimpleRule(false);
        return rule;
    }
}
