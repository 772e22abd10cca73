/*
 * Runs a wizard dialog that gathers bar chart style settings over a welcome page, four input pages
 * and a summary page, then stores the style in the database, and a predefined theme too if the
 * theme page asks for one. The constructor builds every page, makes each input panel the
 * validation listener of its own page, chooses the first page, then creates the dialog, registers
 * this object as wizard listener and runs it. Page changes update the dialog title, copy the
 * attributes chosen on page one into page three, and on the summary page build the style XML into
 * xmlDefinition. wizardFinished later reads xmlDefinition to insert the style and, when requested,
 * inserts the theme with the rule text from getStylingRuleDefinition.
 */
package oracle.mapviewer.builder.wizard.style.barchart;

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
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.style.piechart.PCPanelOne;
import oracle.mapviewer.builder.wizard.style.piechart.PCPanelThree;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.BarChartStyle;

/**
 * Bar chart Wizard.
 * <p/>
 * Creates a new bar chart style, and optionally a predefined theme and the
 * corresponding styling rule.
 * <p/>
 */
public class BarChartWizard extends Wizard implements WizardListener {
    /**
     * Shared logger that records whether the style and theme writes succeeded.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Number of numbered steps shown in titles as "Step n Of nbPages"; it is static, so every
     * instance shares it, and the constructor resets it to the page count minus the welcome and
     * summary pages.
     */
    public static int nbPages = 4;

    /**
     * All six left-image names point at the same resource, which is loaded relative to the Icons
     * class.
     */
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

    /**
     * Used only through icons.getClass(), so each image path resolves in the package of Icons.
     */
    Icons icons                 = new Icons();
    /**
     * Pages in display order: welcome, four steps, summary; the constructor uses its length to
     * derive nbPages.
     */
    ImageWizardPage[] wizardPage    = null;

    /**
     * Static, so it still holds the previous wizard's welcome page when a new wizard starts;
     * createWelcomePage reads its skip flag before the constructor replaces it.
     */
    private static WelcomeWizardPage wwp     = null; // welcome page
    ImageWizardPage iwpOne       = null; // page 1
    ImageWizardPage iwpTwo       = null; // page 2
    ImageWizardPage iwpThree     = null; // page 3
    ImageWizardPage iwpFour      = null; // page 4
    WizardSummaryPage wsp        = null; // summary page

    private String dataSource    = null;
    private String spatialTable  = null;
    private String tableType     = null;
    private String userName      = null;
    private StyleManager styleMgr   = null;
    private String[] existingStyles = null;
    private String[] existingThemes = null;
    private String xmlDefinition    = null;

    /**
     * Picks the "Updating" or "Creating" prefix of the welcome title and decides whether
     * setMustFinish forces the user to reach Finish.
     */
    private boolean updating = false; // is the wizard used to modify existing style ?

    private final String staticTitle     = MessagesBundle.getMessage("Define_barchart_style");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;

    /**
     * Set only by wizardFinished from the style insert result; a failed theme insert leaves it
     * true.
     */
    boolean successful   = false;

    /**
     * Building an instance shows the dialog, because the constructor ends with runDialog.
     */
    public BarChartWizard(String srcName, String user, String basetable, StyleManager stymgr,
                          String[] styleNames, String[] themeNames, String tabletype)
    {
        dataSource      = srcName;
        userName        = user;
        styleMgr        = stymgr;
        existingStyles  = styleNames;
        existingThemes  = themeNames;
        tableType       = tabletype;
        spatialTable    = basetable;

        // Preferred size of the wizard component, which the dialog shows.
        this.setPreferredSize(new Dimension(166, 387));

        // createWelcomePage must run before this assignment so that it can copy the skip flag from
        // the old static page.
        wwp = createWelcomePage();         // create welcome page
        addPage(wwp);
        // Every page uses the same help topic.
        HelpUtils.setHelpID((JComponent) wwp.getContent(), "style_barchart_wizard");

        iwpOne = createWizardPageOne();    // create wizard page 1
        addPage(iwpOne);
        // Register panel for custom validation
        PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
        // The panel is also the page's validation listener, so its own checks run when the wizard
        // validates this page.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "style_barchart_wizard");

        // Page two holds the bar size, scale, axis and min/max settings read by the summary step.
        iwpTwo = createWizardPageTwo();     // create wizard page 2
      	addPage(iwpTwo);
        // Register panel for custom validation
        BCPanelTwo panelTwo = (BCPanelTwo) iwpTwo.getInteractiveArea();
        // As on page one, the panel validates its own page.
        iwpTwo.addWizardValidateListener(panelTwo);
      	HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "style_barchart_wizard");

        // Page three holds the bar list; its names are refreshed from page one each time it is
        // shown.
        iwpThree = createWizardPageThree();     // create wizard page 3
      	addPage(iwpThree);
        // Register panel for custom validation
        BCPanelThree panelThree = (BCPanelThree) iwpThree.getInteractiveArea();
      	// Registers the panel as its page's validation listener.
      	iwpThree.addWizardValidateListener(panelThree);
      	HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "style_barchart_wizard");

        iwpFour = createWizardPageFour();   // create wizard page 4
      	addPage(iwpFour);
        // Register panel for custom validation
        PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();
        iwpFour.addWizardValidateListener(panelFour);
      	HelpUtils.setHelpID((JComponent) iwpFour.getContent(), "style_barchart_wizard");

        wsp = createSummaryPage();
        // The summary object wraps an ImageWizardPage, which is what the wizard actually holds.
        addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(), "style_barchart_wizard");

        // A checked "skip next time" box opens the wizard on page one instead of the welcome page.
        if (!wwp.isSkipNextTime())
          setSelectedPage(wwp);     // what page should be initially shown
        else
          setSelectedPage(iwpOne);  // if Skip Next Time checkbox is checked then show wizard page 1 first

        // With updating false, the wizard requires the user to go through to Finish.
        setMustFinish(!updating);    // require going through to "Finish" unless in updating mode

        // Order must match the indexes tested in wizardSelectionChanged: 0 welcome, 1 to 4 steps,
        // 5 summary.
        wizardPage = new ImageWizardPage[] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp.getWizardPage()};
        // Six pages minus welcome and summary gives 4, so titles read "Step 2 Of 4".
        nbPages = wizardPage.length - 2;

        // create wizard dialog and set title
        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        // This is registered after setSelectedPage, so the first page choice does not reach
        // wizardSelectionChanged while wDialog could still be null.
        this.addWizardListener(this);

        wDialog.runDialog();
    }

    // Indicates if bar chart was successfully created in the database
    public boolean isSuccessful()
    {
        // True only after Finish and a successful style insert.
        return successful;
    }

    // Retrieve style name
    public String getStyleName()
    {
        PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();

        // Upper-cased, as in the stored row and the summary text.
        return panelOne.getStyleName().toUpperCase();
    }

    /**
     * The accessors return the panels held by each page, cast to their concrete types.
     */
    public PCPanelOne getPanelOne()
    {
        return (PCPanelOne) iwpOne.getInteractiveArea();
    }

    public BCPanelTwo getPanelTwo()
    {
        return (BCPanelTwo) iwpTwo.getInteractiveArea();
    }

    public BCPanelThree getPanelThree()
    {
        return (BCPanelThree) iwpThree.getInteractiveArea();
    }

    public PCPanelThree getPanelFour()
    {
        return (PCPanelThree) iwpFour.getInteractiveArea();
    }

    public String getXMLDefinition()
    {
        // Definition built when the summary page was last shown; null if it was never reached.
        return xmlDefinition;
    }

    @Override
    public void wizardApplyState(WizardEvent event)
    {
    }

    @Override
    public void wizardCanceled(WizardEvent event)
    {
    }

    @Override
    public void wizardFinished(WizardEvent event)		// call when finish button is pressed
    {
        // in creation mode
		// style created and saved in the database
        PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
        PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();
        // Write XML definition in database

        String styleName  = panelOne.getStyleName().toUpperCase();
        String type       = "ADVANCED";
        String description = panelOne.getDescription();
        // Uses the XML built on the summary page, so the stored definition matches what the user
        // was shown.
        String definition  = xmlDefinition;

        // Style rows are always stored with type "ADVANCED"; the last argument is passed as null.
        successful = Methods.insertStyle(dataSource, styleName, type,
                                         description, definition, null);

        if (successful == true)
        {
            log.info("Write of " + styleName + " definition was successful.");

            // The theme is tried only after the style row was written, since its rule refers to
            // that style.
            if (panelFour.createTheme() == true)    // create theme
            {
                String themeName   = panelFour.getThemeName().toUpperCase();
                String geomColumn  = panelFour.getSpatialColumn();
                String baseTable   = panelOne.getBaseTable().toUpperCase();
                // Rebuilt here from the current panels, not taken from the summary text.
                String stylingRules = getStylingRuleDefinition();

                boolean thinsert = Methods.insertTheme(dataSource, themeName, description,
                                                       baseTable, geomColumn, stylingRules);

                if (thinsert == true)
                {
                    log.info("Write of " + themeName + " definition was successful.");
                }
                else
                {
                    log.info("Write of " + themeName + " definition was not successful.");
                    // Clears the theme flag so the panel no longer reports a theme as created
                    // after the failed insert.
                    panelFour.setCreateTheme(false);
                    JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                                  MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else
        {
            // A failed style insert skips theme creation and shows an error dialog.
            log.info("Write of " + styleName + " definition was not successful.");
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                                          MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        int pageNo = 0;
        try
        {
            // If the page or its index can't be read, pageNo stays 0 and the welcome title is
            // shown.
            pageNo = wEvent.getPage().getIndex();
        }
        catch(Exception ignore)
        {}

        String stepName = "";

        // Each branch sets the title; for index 2 it reads "<title> - Step 2 Of 4 - <attributes
        // label>".
        if (pageNo == 0)   // step welcome page
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        else if (pageNo == 1) // step one
        {
            PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
            stepName    = MessagesBundle.getMessage("Barchart_parameters");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                             " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 2) // step two
        {
            BCPanelTwo panelTwo = (BCPanelTwo) iwpTwo.getInteractiveArea();
            stepName  = MessagesBundle.getMessage("Barchart_attributes");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                             " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 3) // step three
        {
            PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
            BCPanelThree panelThree = (BCPanelThree) iwpThree.getInteractiveArea();
            // Pushes page one's selected attributes into page three every time page three opens,
            // so edits made after going back reach the bar list.
            panelThree.setBarNames(panelOne.getSelectedAttributes());
            stepName  = MessagesBundle.getMessage("Barchart_items");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                             " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 4) // step four
        {
            stepName  = MessagesBundle.getMessage("Predefined_theme_parameters");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) +
                             " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 5) // step Summary
        {
            // The summary branch builds both the text shown to the user and xmlDefinition from the
            // four panels.
            PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
            BCPanelTwo panelTwo = (BCPanelTwo) iwpTwo.getInteractiveArea();
            BCPanelThree panelThree = (BCPanelThree) iwpThree.getInteractiveArea();
            PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();
            String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
            styledesc = styledesc + "\nNAME: " + (panelOne.getStyleName()).toUpperCase();
            styledesc = styledesc + "\nTYPE: " + "ADVANCED";
            styledesc = styledesc + "\nDESCRIPTION: " + panelOne.getDescription();
            styledesc = styledesc + "\nDEFINITION:";

            // Cleared first so a definition from an earlier visit isn't kept.
            xmlDefinition = null;

            // The cast drops any fraction, so a width of 12.7 becomes 12.
            int           width       = (int) panelTwo.getBarInfoPanel().getBarWidth();
            int           height      = (int) panelTwo.getBarInfoPanel().getBarHeight();

            BarChartStyle barstyle = new BarChartStyle();
            BarChartStyleModel model = (BarChartStyleModel) barstyle.getModel();
            model.setWidth(width);
            model.setHeight(height);
            BarInfo[] bars = panelThree.getBarChartPanel().getBarChartInfo();

            // Bars are set only when the list is non-empty; otherwise the model keeps whatever
            // bars it had.
            if (bars != null && bars.length > 0)
            {
                model.setBars(bars);
            }
            model.setShareScale(panelTwo.getBarInfoPanel().getShareScale());
            model.setShowXAxis(panelTwo.getBarInfoPanel().getShowAxis());
            // Minimum and maximum values come from page two and are stored in the model.
            model.setMinMaxValues(panelTwo.getBarInfoPanel().getMinimumValue(), panelTwo.getBarInfoPanel().getMaximumValue());

            if (barstyle != null)
            {
                // Serialises the configured model to XML; this text is what wizardFinished stores.
                xmlDefinition = barstyle.getDefinition();
                styledesc = styledesc + "\n" + xmlDefinition;
            }

            if (panelFour.createTheme() == true)    // create theme
            {
                styledesc = styledesc + "\n\nPredefined theme: " + panelFour.getThemeName();
                styledesc = styledesc + "\nBase table: " + panelOne.getBaseTable().toUpperCase();
                styledesc = styledesc + "\nSpatial column: " + panelFour.getSpatialColumn();
                styledesc = styledesc + "\nStyling rule:";

                // Same rule text wizardFinished will insert, shown here for review.
                String stylingRules = getStylingRuleDefinition();

                styledesc = styledesc + "\n" + stylingRules + "\n";
            }

            wsp.setDescription(styledesc);
            stepName  = MessagesBundle.getMessage("Completed");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    private WelcomeWizardPage createWelcomePage()
    {
        boolean skip = false;

        // Carries the skip choice from the previous wizard's welcome page into the new one.
        if (wwp != null)
          skip = wwp.isSkipNextTime();

        WelcomeWizardPage wp;

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));

        img = icon.getImage();

        // The welcome title starts with "Updating" or "Creating" depending on the updating flag.
        String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " " +
                              MessagesBundle.getMessage("Barchart_style");
        String welcomeDesc  = MessagesBundle.getMessage("Barchart_welcome") + "\n" +
                              "\n" + "\n" + MessagesBundle.getMessage("Pressnext_tocontinue");

        wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }

    private ImageWizardPage createWizardPageOne()
    {
        ImageWizardPage iwp;
        //Create styles definition panel
        if (existingStyles == null)
            existingStyles  = Methods.getStyleNames(dataSource);

        PCPanelOne panel = new PCPanelOne(existingStyles);
        panel.usedForbarChart(true);
        // Default name shown in the field; wizardFinished and the summary upper-case whatever the
        // user leaves there.
        panel.setStyleName("V.NEWBCSTYLE");

        // get numeric column names of base table
        String[] names = Methods.getNumericColumns(dataSource, spatialTable);
        panel.setAttributes(names);
        panel.setBaseTable(spatialTable);

        String title = MessagesBundle.getMessage("Barchart_style");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img  = icon.getImage();

        iwp = new ImageWizardPage(panel, img, title);
        return iwp;
    }

    private ImageWizardPage createWizardPageTwo()
    {
        ImageWizardPage iwp;
        BCPanelTwo panel = new BCPanelTwo();

        String title = MessagesBundle.getMessage("Barchart_attributes");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img  = icon.getImage();

        iwp = new ImageWizardPage(panel, img, title);

        return iwp;
    }
    private ImageWizardPage createWizardPageThree()
    {
        ImageWizardPage iwp;
        BCPanelThree panel = new BCPanelThree();

        String title = MessagesBundle.getMessage("Barchart_items");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img  = icon.getImage();

        iwp = new ImageWizardPage(panel, img, title);

        return iwp;
    }

    private ImageWizardPage createWizardPageFour()
    {
        // Create predefined theme definition panel
        ImageWizardPage iwp;
        // Theme names are fetched only when the caller passed none.
        if (existingThemes == null)
          existingThemes  = Methods.getThemeNames(dataSource);

        String[] attrType = new String[1];

        // The table type picks the column type searched for: "Topology Tables" gives
        // MDSYS.SDO_TOPO_GEOMETRY, "Annotation Tables" gives MDSYS.ST_ANNOTATION_TEXT, anything
        // else, null included, gives MDSYS.SDO_GEOMETRY; case is ignored.
        if ("Topology Tables".equalsIgnoreCase(tableType))
          attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
        else if ("Annotation Tables".equalsIgnoreCase(tableType))
          attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
        else
          attrType[0] = "MDSYS.SDO_GEOMETRY";

        // Columns of the base table with that type become the spatial column choices on the theme
        // page.
        String[] geomColumns = Methods.getAttributeNames(dataSource, spatialTable, attrType);

        PCPanelThree panel = new PCPanelThree(styleMgr, userName, existingThemes, geomColumns);

        // Topology tables also load topology model names, which getStylingRuleDefinition later
        // reads back through getTopologyName.
        if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
        {
            panel.isTopologyData();
            String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
            panel.setTopologyNames(toponames);
        }
        else
          panel.isGeometryData();

        String title = MessagesBundle.getMessage("Predefined_theme_parameters");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img  = icon.getImage();

        iwp = new ImageWizardPage(panel, img, title);

        return iwp;
    }

    private WizardSummaryPage createSummaryPage()
    {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
        img  = icon.getImage();

        // Starts empty; the summary branch of wizardSelectionChanged fills in the text.
        String description = "";

        return new WizardSummaryPage(description, img);
    }

    private WizardDialog createWizardDialog()
    {
        // The dialog is parented to the main application window from GlobalContext.
        return new WizardDialog(this, GlobalContext.getMainApplication());
    }

    // Get styling rule XML definition for predefined bar chart theme
    private String getStylingRuleDefinition()
    {
        PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
        BCPanelThree panelThree = (BCPanelThree) iwpThree.getInteractiveArea();
        PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();

        // Bar names come from page three's table model, not from page one's selection.
        String[] sliceNames = panelThree.getBarChartPanel().getTableModel().getBarChartNames();

        String attrNames = null;

        // Joins the names with commas, so ["A","B","C"] gives "A,B,C"; an empty array leaves
        // attrNames null, and the column attribute then reads "null".
        for (int i = 0; i < sliceNames.length; i++)
          if (i == 0)
            attrNames = sliceNames[i];
          else
            attrNames = attrNames + "," + sliceNames[i];

        String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";

        // Topology tables get a topology theme type and the topology name picked on the theme
        // page.
        if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
          stylingRules = stylingRules + "<styling_rules theme_type=\"topology\" topology_name=\"" +
                         panelFour.getTopologyName() + "\">\n";
        else
          stylingRules = stylingRules + "<styling_rules>\n";

        stylingRules = stylingRules + "  <rule column=\"" + attrNames + "\">\n";
        // The features element uses the style named on the theme page's style panel.
        stylingRules = stylingRules + "    <features style=\"" +
                                      panelFour.getStyleNamePanel().getStyleName() +
                                      "\"/>\n";
        // The label uses the literal column 'dummy' and names the new bar chart style, upper-cased
        // as in the stored row.
        stylingRules = stylingRules + "    <label column=\"'dummy'\" style=\"" +
                       panelOne.getStyleName().toUpperCase() + "\"> 1 </label>\n";
        stylingRules = stylingRules + "  </rule>\n";
        stylingRules = stylingRules + "</styling_rules>";

        return stylingRules;
    }
}
