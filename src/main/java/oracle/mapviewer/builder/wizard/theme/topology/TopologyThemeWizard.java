/*
 * Builds and runs a six-page Swing wizard that defines a topology map theme and writes it into a
 * data source. The constructor creates a welcome page, four input pages and a summary page,
 * registers each input panel as its page's validate listener, then registers itself as wizard
 * listener and runs the dialog. On each page change, wizardSelectionChanged copies values from the
 * first panel into later panels, caches attribute names per table and, on the summary page, builds
 * the XML styling definition into a shared field. wizardFinished then reads the first panel and
 * that field and inserts the theme.
 */
package oracle.mapviewer.builder.wizard.theme.topology;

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
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Acts both as the wizard and as its own listener, so page-change and finish callbacks run on the
 * same object whose fields hold the pages and the cached state.
 */
public class TopologyThemeWizard extends Wizard implements WizardListener {
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    // total number of wizard pages for a new theme to be created
    public static int nbPages = 4;

    /**
     * All six image constants name the same file; each is loaded through Icons' class with resDir
     * prefixed, so with an empty resDir Class.getResource resolves the name relative to that
     * class's package.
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

    private static final String WIZARD_LEFT_IMAGE_06 =
        "spatialdeveloper.gif";

    /**
     * Used only as the class anchor for getResource when loading page images.
     */
    Icons icons = new Icons();
    private String resDir = "";

    /**
     * Assigned at the end of the constructor in display order; its length minus the welcome and
     * summary pages gives nbPages.
     */
    ImageWizardPage[] wizardPage = null;
    /**
     * Static, so it outlives one wizard: createWelcomePage copies the previous welcome page's skip
     * flag, and the constructor uses that flag to open either on the welcome page or directly on
     * page one.
     */
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    ImageWizardPage iwpThree = null;
    ImageWizardPage iwpFour = null;
    WizardSummaryPage wsp = null;

    private String dataSource = null;
    private String owner = null;
    private String spatialTable = null;
    private String userName = null;
    private String[] existingThemes = null;
    private StyleManager styManager = null;
    private String xmlDefinition = null;

    /**
     * Rebuilt from attribNames on every visit to page two and handed to the label-style panel,
     * which takes a list rather than an array.
     */
    private ArrayList attrNames = null;                        // attribute names list
    private String[] attribNames = null;      // attribute names array
    /**
     * Cache key for attribNames: attribute names are queried again only when the table chosen on
     * page one differs from this one.
     */
    private String lastTable = null;                            // last used base (view) table
    /**
     * Chooses the welcome title prefix and the setMustFinish argument; a new wizard starts with it
     * false, meaning creating mode.
     */
    private boolean updating = false;                           // flag if we're updating theme or not
    private final String staticTitle =
        MessagesBundle.getMessage("Define_topology_theme");
    private final String updatingMessage =
        MessagesBundle.getMessage("Updating");
    private final String creatingMessage =
        MessagesBundle.getMessage("Creating");

    /**
     * Created after all pages exist; wizardSelectionChanged rewrites its title on every page
     * change.
     */
    WizardDialog wDialog = null;
    /**
     * Set only by wizardFinished from the result of the database insert.
     */
    boolean successful = false;

    /**
     * Constructor for the wizard.
     *
     */
    public TopologyThemeWizard(String srcName, String user,
                               String baseTable, StyleManager stymgr, String[] themeNames) {

        dataSource = srcName;
        spatialTable = baseTable;
        // A qualified name splits at the first dot, e.g. "MAPS.ROADS" gives index 4 and owner
        // "MAPS"; an unqualified name leaves owner null, and page one then falls back to the user
        // name.
        if (spatialTable != null) {
            int index = spatialTable.indexOf(".");
            if (index > -1)
                owner = spatialTable.substring(0,index);
        }
        userName = user;
        existingThemes = themeNames;
        styManager = stymgr;


        setPreferredSize(new Dimension( 166, 387));

        // createWelcomePage reads the previous static wwp before this assignment replaces it,
        // which is how the skip flag carries over.
        wwp = createWelcomePage();
        addPage( wwp );
        HelpUtils.setHelpID( (JComponent)wwp.getContent(),
                             "theme_topology_wizard");

        // Each input page follows one pattern: its panel is cast back to the concrete type and
        // added as the page's validate listener, so the panel checks its own input when the page
        // is validated.
        iwpOne = createWizardPageOne();
        addPage( iwpOne );
        TTPanelOne panelOne = (TTPanelOne)iwpOne.getInteractiveArea();
        iwpOne.addWizardValidateListener( panelOne );
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(),
                            "theme_topology_wizard");

        iwpTwo = createWizardPageTwo();
        addPage( iwpTwo );
        // Pages two to four reuse the geometry-theme panels; only page one is topology-specific.
        GTPanelTwo panelTwo = (GTPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(),
                            "theme_topology_wizard");

        iwpThree = createWizardPageThree();
        addPage(iwpThree );
        GTPanelThree panelThree = (GTPanelThree)iwpThree.getInteractiveArea();
        iwpThree.addWizardValidateListener( panelThree );
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(),
                            "theme_topology_wizard");

        iwpFour = createWizardPageFour();
        addPage(iwpFour );
        GTPanelFour panelFour = (GTPanelFour)iwpFour.getInteractiveArea();
        iwpFour.addWizardValidateListener( panelFour );
        HelpUtils.setHelpID((JComponent)iwpFour.getContent(),
                            "theme_topology_wizard");

        // The summary wrapper is added through its inner ImageWizardPage, which is also the page
        // whose index becomes 5.
        wsp = createSummaryPage();
        addPage( wsp.getWizardPage() );
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(),
                            "theme_topology_wizard");

        // Opens on the welcome page unless the carried-over skip flag says to start on page one.
        if(!wwp.isSkipNextTime())
            setSelectedPage(wwp);
        else
            setSelectedPage(iwpOne);
        // With updating false this passes true.
        setMustFinish(!updating);
        wizardPage =
                new ImageWizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp.getWizardPage()};
        // Six pages minus welcome and summary gives 4, the N used in "Step k Of N" titles; the
        // field is public static, so every instance shares the value.
        nbPages = wizardPage.length - 2;
        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        // The setSelectedPage call above happens before this listener is registered, so the
        // starting title is the staticTitle set on the line before.
        addWizardListener(this);
        wDialog.runDialog();
    }

    /**
     * Indicates whether the wizard completed successfully.
     *
     * @return true if the wizard completed and the theme was written
     *   into the database, false otherwise
     */
    public boolean isSuccessful() {
        // Stays false until wizardFinished runs and the insert reports success.
        return successful;
    }

    /**
     * Gets the theme name.
     *
     * @return   the theme name
     */
    public String getThemeName() {
        TTPanelOne p1 = (TTPanelOne)iwpOne.getInteractiveArea();
        // Guards against a page without an interactive area rather than failing on the cast
        // result.
        if (p1 == null)
            return null;

        return p1.getName();
    }


    /**
     * Method to handle action after apply button pressed.
     *
     * @param  event  a WizardEvent
     */
    public void wizardApplyState(WizardEvent event) {
    }


    /**
     * Method to handle action after cancel button pressed.
     */
    public void wizardCanceled(WizardEvent event) {
    }


    /**
     * Method to handle action after finish button pressed.
     *
     * @param  event  a WizardEvent
     */
    public void wizardFinished(WizardEvent event) {

        // Writes the base table and topology column from page one even when view parameters are
        // used; those only go into the styling XML built for the summary page.
        TTPanelOne panelOne =
            (TTPanelOne)iwpOne.getInteractiveArea();
        String name = panelOne.getName();
        String description = panelOne.getDescription();
        String baseTable = panelOne.getBaseTable();
        String geomColumn = panelOne.getTopologyColumn();
        // xmlDefinition is set only by the summary-page branch of wizardSelectionChanged; if that
        // branch never ran or built no definition, null is written as the styling rules.
        String stylingRules = xmlDefinition;

        log.info("Writing " + name + " definition into database...");

        // insertTheme's boolean result becomes the successful flag read by isSuccessful.
        successful = Methods.insertTheme(dataSource, name,
                                         description, baseTable, geomColumn, stylingRules);

        // Report result
        if (successful)
            log.info("Write of " + name + " definition was successful.");
        else {
            log.info("Write of " + name + " definition was not successful.");
            // Failure is reported to the user in a dialog owned by this wizard in addition to the
            // log entry.
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Handles selection changed event based on the current page and
     * prepares the selected page accordingly.
     *
     * @param  wEvent  a WizardEvent
     */
    public void wizardSelectionChanged(WizardEvent wEvent) {

        // Stays 0 if the page index cannot be read, so an unreadable event falls into the
        // welcome-title branch.
        int pageNo = 0 ;
        try {
            pageNo = wEvent.getPage().getIndex();
        } catch (Exception ignore) {

        }
        String stepName = "";
        // Page indexes follow the order in which pages were added: 0 welcome, 1 to 4 input pages,
        // 5 summary.
        if(pageNo == 0) {
            wDialog.setTitle( staticTitle +
                              " - " + MessagesBundle.getMessage("Welcome"));
        } else if(pageNo == 1) {                        // topology theme definition (creation or updating)
            TTPanelOne panelOne =
                (TTPanelOne)iwpOne.getInteractiveArea();
            stepName = MessagesBundle.getMessage("Topology_parameters");
            // For page 1 the title becomes staticTitle, " - ", the Step text, " 1 ", the Of text,
            // " 4", " - " and the step name.
            wDialog.setTitle( staticTitle + " - " +
                              MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                              " " + MessagesBundle.getMessage("Of") +
                              " " + Integer.toString(nbPages) +
                              " - " + stepName);
        } else if(pageNo == 2) {                           // feature styles
            GTPanelTwo panelTwo =
                (GTPanelTwo)iwpTwo.getInteractiveArea();
            TTPanelOne panelOne =
                (TTPanelOne)iwpOne.getInteractiveArea();
            String topoColumn = panelOne.getTopologyColumn();
            String baseTable = panelOne.getBaseTable();
            // When the theme is based on a view, the view name and column replace the base table
            // and topology column for the attribute lookup.
            if (panelOne.useViewParameters()) {
                topoColumn = panelOne.getViewColumn();
                baseTable = panelOne.getViewName();
            }

            // Leaving and returning to page two with the same table reuses the cached array
            // instead of querying the data source again.
            if(lastTable == null ||                 // not used yet
               !lastTable.equals(baseTable)) {            // user changed base table
                // select all the non complex attribute names
                attribNames = Methods.getNonComplexAttributeNames(dataSource, baseTable, false);
                lastTable = baseTable;
            }
            // May pass null when the lookup returned nothing; the label panel then also gets null
            // instead of an empty list.
            panelTwo.setAttributeNames( attribNames);
            if(attribNames != null) {
                // A fresh list is built on each visit so the label panel never keeps names from a
                // table chosen earlier.
                attrNames = new ArrayList();
                for(int i = 0; i < attribNames.length; i++)
                    attrNames.add(attribNames[i]);
            } else
                attrNames=null;
            // update GTPanelThree as well
            GTPanelThree panelThree =
                (GTPanelThree)iwpThree.getInteractiveArea();
            panelThree.setAttributeNames( attrNames );
            String[] styleFilters = null;

            // No style filters are applied, so the style-type list is refreshed with a null
            // filter.
            panelTwo.updateStyleTypes(styleFilters);
            stepName = MessagesBundle.getMessage("Feature_style");
            wDialog.setTitle( staticTitle + " - " +
                              MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                              " " + MessagesBundle.getMessage("Of") +
                              " " + Integer.toString(nbPages) + " - " + stepName);
        } else if(pageNo == 3) {                         //Label styles
            GTPanelThree panelThree =
                (GTPanelThree)iwpThree.getInteractiveArea();
            stepName = MessagesBundle.getMessage("Label_style");
            wDialog.setTitle( staticTitle + " - " +
                              MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                              " " + MessagesBundle.getMessage("Of") +
                              " " + Integer.toString(nbPages) + " - " + stepName);
        } else if(pageNo == 4) {                               //Data Query
            TTPanelOne panelOne =
                (TTPanelOne)iwpOne.getInteractiveArea();
            GTPanelFour panelFour =
                (GTPanelFour)iwpFour.getInteractiveArea();
            // The base table is set first and then replaced by the view name when view parameters
            // are in use, so the query condition targets whatever the theme reads from.
            panelFour.setTableName( panelOne.getBaseTable());
            if (panelOne.useViewParameters())
                panelFour.setTableName(panelOne.getViewName());
            stepName = MessagesBundle.getMessage("Query_condition");
            wDialog.setTitle( staticTitle + " - " +
                              MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                              " " + MessagesBundle.getMessage("Of") +
                              " " + Integer.toString(nbPages) + " - " + stepName);
        } else if (pageNo == 5) {
            TTPanelOne panelOne =
                (TTPanelOne)iwpOne.getInteractiveArea();
            GTPanelTwo panelTwo =
                (GTPanelTwo)iwpTwo.getInteractiveArea();
            GTPanelThree panelThree =
                (GTPanelThree)iwpThree.getInteractiveArea();
            GTPanelFour panelFour =
                (GTPanelFour)iwpFour.getInteractiveArea();


            // The summary text lists page one's base table and topology column even in view mode,
            // then appends the generated styling XML when one exists.
            String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
            themedesc += "\nNAME: " + panelOne.getName();
            themedesc += "\nDESCRIPTON: " + panelOne.getDescription();
            themedesc += "\nBASE_TABLE: " + panelOne.getBaseTable();
            themedesc += "\nGEOMETRY_COLUMN: " + panelOne.getTopologyColumn();
            themedesc += "\nSTYLING_RULES:";
            // Combines the feature-style, label-style and query panels into one definition; a null
            // result leaves the summary without styling rules.
            TopologyThemeDefinition theme = Util.getTopologyThemeDefinition(panelTwo,
                                                                                                                panelThree, panelFour);
            // View parameters are applied only when a definition was built and view parameters
            // are used.
            if (theme != null && panelOne.useViewParameters())
                theme.setViewParameters(panelOne.getViewName().trim(),
                                        panelOne.getViewColumn().trim());

            // Cleared on every summary visit so a definition from an earlier visit is never
            // written after the user changes inputs and the build fails.
            xmlDefinition = null;
            if (theme != null) {
                // The topology name is set before the definition text is produced, so the text
                // reflects page one's choice.
                theme.setTopologyName(panelOne.getTopologyName());
                xmlDefinition = theme.getDefinition();
                themedesc += "\n" + xmlDefinition;
            }
            wsp.setDescription( themedesc );

            stepName = MessagesBundle.getMessage("Completed");
            // The summary title has no step number, unlike the four input pages.
            wDialog.setTitle( staticTitle + " - " + stepName );
        }
    }


    /**
     * Creates the Welcome Wizard Page component.
     *
     * @return  an instance of WelcomeWizardPage
     */
    private WelcomeWizardPage createWelcomePage() {

        boolean skip = false;
        // On the first wizard in the program wwp is null and skip stays false.
        if( wwp != null ) {
            skip = wwp.isSkipNextTime();
        }

        // Create Image
        Image img = null;

        // A missing resource makes getResource return null; the image name here is expected to
        // exist next to Icons.
        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_01 ));
        img = icon.getImage();

        // The prefix comes from the updating flag, so with its initial value the title reads as
        // the creating message plus the topology theme text.
        String welcomeTitle =
            ((updating) ? updatingMessage : creatingMessage) +
            " " + MessagesBundle.getMessage("Topology_theme");
        String welcomeDesc =
            MessagesBundle.getMessage("Topology_welcome") + "\n" +
            "\n" +
            "\n" +
            MessagesBundle.getMessage("Pressnext_tocontinue");


        WelcomeWizardPage wp =
            new WelcomeWizardPage( img, welcomeTitle, welcomeDesc );
        wp.setSkipNextTime(skip);

        return wp;
    }


    /**
     * Creates the first Wizard Page component (topology theme definitions,
     * global properties).
     *
     * @return  an instance of ImageWizardPage
     */
    private ImageWizardPage createWizardPageOne() {
        // create panel component by passing existing theme names
        if(existingThemes == null) {
            // Fetched only when the caller passed no names, and stored back into the field for any
            // later use.
            existingThemes =
                    Methods.getThemeNames(dataSource);
        }
        TTPanelOne panel =
            new TTPanelOne(dataSource, userName, existingThemes);
        // A table supplied by the caller restricts the panel to exactly one owner and that one
        // table.
        if(spatialTable != null) {
            String[] owners = new String[1];
            // The owner parsed from the qualified name wins; otherwise the user name is used, both
            // upper-cased.
            if (owner != null)
                owners[0] = owner.toUpperCase();
            else
                owners[0] = userName.toUpperCase();
            panel.updateBaseTables(false);
            panel.setOwners(owners);
            String[] tables = new String[1];
            tables[0] = spatialTable;
            panel.setBaseTables(tables);
        } else {
            // Without a supplied table the panel lists every owner the data source reports and
            // preselects the current user.
            String[] owners = Methods.getTopologyTableOwners(dataSource);
            panel.setOwners(owners);
            panel.setOwner(userName);
        }
        // Views are listed for the current user in both cases, for the view-parameter option.
        String[] views = Methods.getUserViews(dataSource, userName);
        panel.setViewNames(views);
        String title = MessagesBundle.getMessage("Topology_theme");

        // Create Image
        Image img = null;

        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_02 ));
        img = icon.getImage();

        ImageWizardPage iwp =
            new ImageWizardPage( panel, img, title );

        return iwp;
    }


    /**
     * Creates the second Wizard Page component (feature styles).
     *
     * @return  an instance of ImageWizardPage
     */
    private ImageWizardPage createWizardPageTwo() {

        // create panel component
        GTPanelTwo panel =
            new GTPanelTwo(dataSource, styManager, userName, null, null, null);

        // The panel is built with no attribute names; they arrive from wizardSelectionChanged when
        // page two is shown.
        String title = MessagesBundle.getMessage("Feature_style");

        // Create Image
        Image img = null;

        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_03 ));
        img = icon.getImage();

        ImageWizardPage iwp =
            new ImageWizardPage( panel, img, title );

        return iwp;
    }


    /**
     * Creates the third Wizard Page component (label styles).
     *
     * @return  an instance of ImageWizardPage
     */
    private ImageWizardPage createWizardPageThree() {

        // create panel component
        GTPanelThree panel =
            new GTPanelThree(dataSource, styManager, userName, attrNames, null, null);

        // attrNames is still null when the constructor builds this page; the real list is set
        // later by the page-two handler.
        String title = MessagesBundle.getMessage("Label_style");

        // Create Image
        Image img = null;

        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_04 ));
        img = icon.getImage();

        ImageWizardPage iwp =
            new ImageWizardPage( panel, img, title );

        return iwp;
    }


    /**
     * Creates the fourth Wizard Page component (query condition).
     *
     * @return  an instance of ImageWizardPage
     */
    private ImageWizardPage createWizardPageFour() {

        // create panel component
        GTPanelFour panel =
            new GTPanelFour(dataSource, spatialTable, null);

        // Starts with the caller's table, which may be null; the page-four handler replaces it
        // with the table or view chosen on page one.
        String title = MessagesBundle.getMessage("Query_condition");

        // Create Image
        Image img = null;

        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_05 ));
        img = icon.getImage();

        ImageWizardPage iwp =
            new ImageWizardPage( panel, img, title );

        return iwp;
    }


    /**
     * Creates the last Wizard Page component (summary page).
     *
     * @return  an instance of WizardSummaryPage
     */
    private WizardSummaryPage createSummaryPage() {

        // Create Image
        Image img = null;

        ImageIcon icon =
            new ImageIcon(icons.getClass().getResource( resDir + WIZARD_LEFT_IMAGE_06 ));
        img = icon.getImage();

        // Left empty here; the summary-page handler fills it with the theme contents each time
        // page 5 is shown.
        String description = "";

        return new WizardSummaryPage( description, img );
    }


    /**
     * Creates the wizard dialog.
     *
     * @return  an instance of WizardDialog
     */
    private WizardDialog createWizardDialog() {

        // The dialog is parented to the main application so it opens over the builder window.
        WizardDialog wdlg = new WizardDialog( this, GlobalContext.
                                              getMainApplication() );
        return wdlg;
    }
};
