/*
 * Runs a six-page Swing wizard (welcome, four input steps, summary) that defines an ADVANCED
 * collection-bucket style for one spatial table and can also define a predefined theme that draws
 * that table with the new style. The constructor builds every page, registers each input panel as
 * its page's validate listener, and then runs the dialog itself, so all wiring has to happen
 * before that final call. As the user moves between pages, wizardSelectionChanged copies values
 * from earlier panels into later ones, and on the summary page it builds the XML style definition
 * into the shared xmlDefinition field. wizardFinished writes that definition through
 * Methods.insertStyle. If that write succeeds and the user asked for a theme, it also writes the
 * theme, with a styling rule built by getStylingRuleDefinition.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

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
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.BucketStyle;

public class CollectionBucketWizard extends Wizard implements WizardListener {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /** number of steps of the wizard (without the welcome and summary pages) */
	public static int nbPages = 4;

    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

	Icons icons = new Icons();

	/**
	 * Pages in display order; its length is used only to derive nbPages.
	 */
	ImageWizardPage[] wizardPage = null;

    /** This page is the welcome page - first element of the wizard */
    private static WelcomeWizardPage wwp = null;

    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    ImageWizardPage iwpThree = null;
    ImageWizardPage iwpFour = null;

    /**
     * This page displays a summary of the collection bucket style that will be
     * created.
     */
    WizardSummaryPage wsp = null;

	private String dataSource = null;
	private String spatialTable = null;
	private String userName = null;
	private String tableType = null;
	private StyleManager styManager = null;
	private String [] existingStyles = null;
	private String [] existingThemes = null;
    /**
     * Set only while the summary page is being shown, and reset to null each time that page is
     * entered; wizardFinished writes whatever value it holds.
     */
    private String xmlDefinition = null;

    // Used for title in wizard:
    private boolean updating = false;
    private final String staticTitle = MessagesBundle.getMessage("Define_collectionbucket_style");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String creatingMessage = MessagesBundle.getMessage("Creating");

	WizardDialog wDialog = null;

	/**
	 * Mirrors only the result of the style insert; a failed theme insert leaves it true.
	 */
	boolean successful = false;

	/**
	 *  CollectionBucketWizard constructor
	 */
	public CollectionBucketWizard(String connectionName,
								  String userName,
								  String spatialTable,
								  StyleManager styleManager,
								  String [] existingStyleNames,
								  String [] existingThemeNames,
								  String tabletype) {

		// The arguments are stored before any page is built because the page factories read these
		// fields.
		this.dataSource = connectionName;
		this.spatialTable = spatialTable;
		this.userName = userName;
		this.styManager = styleManager;
		this.existingStyles = existingStyleNames;
		this.existingThemes = existingThemeNames;
		this.tableType = tabletype;

		this.setPreferredSize(new Dimension(166,387));

        // Built first so that createWelcomePage still sees the previous static wwp and can copy
        // its skip flag before the field is overwritten.
        wwp = createWelcomePage();
        this.addPage(wwp);
		HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_collectionbucket_wizard");

        iwpOne = createWizardPageOne();
        this.addPage(iwpOne);
        // The cast matches the panel type created in createWizardPageOne; registering the panel as
        // validate listener lets it take part in validating its own page.
        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
        iwpOne.addWizardValidateListener(panelOne);
		HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_collectionbucket_wizard");

        iwpTwo = createWizardPageTwo();
        this.addPage(iwpTwo);
        CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
		HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_collectionbucket_wizard");

        iwpThree = createWizardPageThree();
        this.addPage(iwpThree);
        CBPanelThree panelThree = (CBPanelThree)iwpThree.getInteractiveArea();
        iwpThree.addWizardValidateListener(panelThree);
		HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_collectionbucket_wizard");

        iwpFour = createWizardPageFour();
        this.addPage(iwpFour);
        // The fourth step reuses the theme panel of the ranged-bucket wizard rather than a
        // collection-bucket panel.
        RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea();
        iwpFour.addWizardValidateListener(panelFour);
		HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "style_collectionbucket_wizard");

        // last page: summary
        wsp = createSummaryPage();
        this.addPage(wsp.getWizardPage());
		HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "style_collectionbucket_wizard");

        // When the user chose to skip the welcome page, the wizard opens directly on step one.
        this.setSelectedPage((!wwp.isSkipNextTime()) ? wwp : iwpOne);
        // Because updating is false here, setMustFinish receives true.
        this.setMustFinish(!updating); // allow Finish button if updating

        wizardPage = new ImageWizardPage[] {wwp,
                                            iwpOne,
                                            iwpTwo,
                                            iwpThree,
                                            iwpFour,
                                            wsp.getWizardPage()};
        // Six pages minus the welcome and summary pages gives 4, the total used in every "Step n
        // Of 4" title.
        nbPages = wizardPage.length - 2; // number of steps + 1 (welcome) + 1 (summary)

        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
		// The wizard registers itself as listener before runDialog, so page changes and the finish
		// event reach the handlers below.
		this.addWizardListener(this);

		// The dialog is run from inside the constructor, so callers read isSuccessful and
		// getXMLDefinition only after construction has returned.
		wDialog.runDialog();
	}

    public boolean isSuccessful()
    {
        return successful;
    }


	/**
	 * Upper-cases the name the same way wizardFinished stores it, so a panel value of
	 * "V.newcbstyle" is returned as "V.NEWCBSTYLE".
	 */
	public String getStyleName() {
        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
		return(panelOne.getStyleName().toUpperCase());
	}

    public CBPanelOne getPanelOne()
    {
        return (CBPanelOne)iwpOne.getInteractiveArea();
    }

    public CBPanelTwo getPanelTwo()
    {
        return (CBPanelTwo)iwpTwo.getInteractiveArea();
    }

    public CBPanelThree getPanelThree()
    {
        return (CBPanelThree)iwpThree.getInteractiveArea();
    }

    public RBPanelThree getPanelFour()
    {
        return (RBPanelThree)iwpFour.getInteractiveArea();
    }

    /**
     * Null until the summary page has been shown with bucket data available.
     */
    public String getXMLDefinition()
    {
        return xmlDefinition;
    }


	/**
	 * Apply and cancel are part of WizardListener; neither needs any work in this wizard.
	 */
	public void wizardApplyState(WizardEvent event)
	{
	}

	public void wizardCanceled(WizardEvent event)
    {
	}

	/**
	 * terminate collection bucket creation
     * If something goes wrong an error dialog is shown
	 */
	public void wizardFinished(WizardEvent event) {

		CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
		CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea();
		CBPanelThree panelThree = (CBPanelThree)iwpThree.getInteractiveArea();
        RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea();
		
        // The style name is upper-cased here, in the summary, in getStyleName and in
        // getStylingRuleDefinition.
        String styleName = panelOne.getStyleName().toUpperCase();
		String type = "ADVANCED";
		String description = panelOne.getDescription();
		// Taken from the summary step; if no bucket data existed there, the style is written with
		// a null definition.
		String definition = this.xmlDefinition;


	// Write the style definition.
		boolean insert = Methods.insertStyle( dataSource,
										styleName,
										type,
										description,
										definition,
										null
									);
        // successful follows the style write alone, whatever then happens to the theme.
        successful = insert;
		if( insert ) {
			log.info("Write of " + styleName +
										" definition was successful.");
            // Only if 'style' is written - try create theme
			if (panelFour.createTheme()) {

			// Write the theme definition.
                String themeName = panelFour.getThemeName().toUpperCase();
                String geomColumn = panelFour.getSpatialColumn();
                // The base table is upper-cased while the base column and spatial column are
                // passed exactly as the panels return them.
                String baseTable = panelOne.getBaseTable().toUpperCase();
                String baseColumn = panelOne.getBaseColumn();
                // The styling rule names the same upper-cased style name that was just inserted,
                // so the theme points at the stored style.
                String stylingRules = getStylingRuleDefinition();

                // The theme reuses the style's description, because no separate theme description
                // is collected.
                boolean thinsert = Methods.insertTheme(dataSource,
                                            themeName,
                                            description,
                                            baseTable,
                                            geomColumn,
                                            stylingRules);
                if (thinsert) {
                    log.info("Write of " + themeName + " definition was successful.");
                }
                else {
                    log.info("Write of " + themeName + " definition was not successful.");
                    // Switches off the panel's theme option after the failed write; the style
                    // remains stored and successful stays true.
                    panelFour.setCreateTheme(false);
                    JOptionPane.showMessageDialog(
                        this, // parent frame
                        ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                        MessagesBundle.getMessage("Error_message"),
                        JOptionPane.ERROR_MESSAGE);
                }
			}
		}
		else {
			log.info("Write of " + styleName +
										" definition was not successful.");
			 // No theme write is attempted when the style itself could not be stored.
			 JOptionPane.showMessageDialog(
                 this, // parent frame
                 ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                 MessagesBundle.getMessage("Error_message"),
                 JOptionPane.ERROR_MESSAGE);
		}

        return;
    }


	public void wizardSelectionChanged(WizardEvent wEvent) {

		// pageNo starts at 0, so if getPage or getIndex throws, the welcome title is shown.
		int pageNo=0;
		try {
			pageNo = wEvent.getPage().getIndex();
		} catch (Exception ignore) {
		}

		String stepName = "";
        if( pageNo == 0 )
		{   // welcome page
			wDialog.setTitle( staticTitle + " - " + MessagesBundle.getMessage("Welcome") );
		}
		else if( pageNo == 1 ) { // first page
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
            stepName = MessagesBundle.getMessage("Collectionbucket_parameters");
			// With nbPages at 4 the title reads like "<title> - Step 1 Of 4 - <step name>", each
			// word coming from the message bundle.
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " +
					Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +
					Integer.toString(nbPages) + " - " + stepName);
		}
		else if( pageNo == 2 ) { // second page
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
            CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea();
            // Copied every time page two is entered, so a base column changed on page one after
            // going back still reaches page two.
            panelTwo.setBaseColumn(panelOne.getBaseColumn());
			panelTwo.setBaseAttribute(panelOne.getBaseColumn());
            stepName = MessagesBundle.getMessage("Collectionbucket_values");
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " +
					Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +
					Integer.toString(nbPages) + " - " + stepName);
		}
		else if( pageNo == 3 ) { // third page
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
            CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea();
            CBPanelThree panelThree = (CBPanelThree)iwpThree.getInteractiveArea();
			// Page three's table model receives the column type from page two before the bucket
			// items are handed over, so the items are loaded into a model already set to that
			// type.
			panelThree.getTableModel().setCollectionType(panelTwo.getColumnType());
			panelThree.setBucketItems(panelTwo.getBucketItems());
            stepName = MessagesBundle.getMessage("Collectionbucket_styles");
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " +
					Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +
					Integer.toString(nbPages) + " - " + stepName);
		}
		else if( pageNo == 4 ) { // fourth page
			CBPanelThree panelThree = (CBPanelThree)iwpThree.getInteractiveArea();
            RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea();
			// Ends any cell edit still open in the styles table when moving on to the theme page.
			panelThree.forceTableEndEditing();
            stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " +
					Integer.toString(pageNo) + " " + MessagesBundle.getMessage("Of") + " " +
					Integer.toString(nbPages) + " - " + stepName);
		}
		else if( pageNo == 5 ) { // fifth page (summary)
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
            CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea();
            CBPanelThree panelThree = (CBPanelThree)iwpThree.getInteractiveArea();
            RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea();

            String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";

            styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
            styledesc += "\nTYPE: ADVANCED";
            styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
            styledesc += "\nDEFINITION:";

            // generate a summary based on the information entered by the user

            this.xmlDefinition = null;
        	// If the table model yields no bucket data, xmlDefinition stays null and the summary
        	// shows nothing after DEFINITION.
        	BucketStyle bs = panelThree.getTableModel().getBucketData();
        	if( null != bs )
        	{
                String defaultStyleName  = panelThree.getDefaultStyleName();
                // A null name, a blank name or the literal text "null" in any case counts as no
                // default, and the default is cleared on the bucket style.
                if (defaultStyleName != null && defaultStyleName.trim().length() > 0 &&
                    !defaultStyleName.equalsIgnoreCase("null")) {
                    bs.setDefaultStyleName(defaultStyleName);
                }
                else
                    bs.setDefaultStyleName(null);
                // Stored in the field so that wizardFinished writes exactly the definition shown
                // in the summary.
                this.xmlDefinition = bs.getDefinition();
                styledesc += ("\n" + this.xmlDefinition);
        	}

			// The theme section of the summary appears only when the theme option on the fourth
			// page is on.
			if (panelFour.createTheme()) {
				styledesc += "\n\nPredefined theme: " + panelFour.getThemeName();
				styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
				styledesc += "\nSpatial column: " + panelFour.getSpatialColumn();
				styledesc += "\nStyling rule:";
		        String stylingRules = getStylingRuleDefinition();
				styledesc += "\n" + stylingRules + "\n";
			}

            // The summary page was created with an empty description; this is where it receives
            // its text.
            this.wsp.setDescription(styledesc);

            stepName = MessagesBundle.getMessage("Completed");
			wDialog.setTitle(staticTitle + " - " + stepName);
		}
	}

    /**
     * Create welcome page
     */
    private WelcomeWizardPage createWelcomePage()
    {
        // The skip flag comes from the previous welcome page, if there was one, and defaults to
        // false for the first wizard.
        boolean skip = false;
        if( wwp != null )
            skip = wwp.isSkipNextTime();

        Image img = null;
        ImageIcon icon = new ImageIcon
                (icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        // Reads updating, which is still false here, so the creating wording is used.
        String welcomeTitle = (updating ? this.updatingMessage : this.creatingMessage) +
                              " " + MessagesBundle.getMessage("Collectionbucket_style");
        String welcomeDesc = MessagesBundle.getMessage("Collectionbucket_welcome") +
			                 "\n" + "\n" + "\n" +
		                     MessagesBundle.getMessage("Pressnext_tocontinue");
        WelcomeWizardPage wp = new WelcomeWizardPage (img, welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }

	/**
	 * Create first wizard page : style definition parameters
	 */
	private ImageWizardPage createWizardPageOne() {

		// Style names are fetched from the data source only when the caller passed none; the panel
		// receives this list of existing names.
		if (this.existingStyles == null) {
			this.existingStyles = Methods.getStyleNames(this.dataSource);
		}

		// Create the first collection bucket wizard page
		CBPanelOne panel = new CBPanelOne(this.dataSource,
			                              this.spatialTable,
										  this.existingStyles);

		// Seeds the style name field; getStyleName and wizardFinished upper-case whatever ends up
		// there.
		panel.setStyleName("V.newcbstyle");
		panel.setBaseTable(this.spatialTable);
		// Numeric and character columns of the spatial table are offered as base columns for the
		// buckets.
		String [] names = Methods.getNumericAndCharColumns(this.dataSource,
		                                                   this.spatialTable);
		panel.setBaseColumns(names);

		String title = MessagesBundle.getMessage("Collectionbucket_style");

        // get image of wizard
        Image img = null;
        ImageIcon icon = new ImageIcon
            (icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

		return iwp;
	}

	/**
	 * Create second wizard page : collection bucket definition parameters
	 */
	private ImageWizardPage createWizardPageTwo() {

		CBPanelTwo panel = new CBPanelTwo( this.dataSource,
			                               this.spatialTable,
				                           this.userName);

		String title = MessagesBundle.getMessage("Collectionbucket_values");

        // get image of wizard
        Image img = null;
        ImageIcon icon = new ImageIcon
            (icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

		return iwp;
	}

	/**
	 * Create third wizard page : Styles definition
	 */
	private ImageWizardPage createWizardPageThree() {

		// The style manager and user name are given both to the constructor and to
		// setStyleEditorParameters.
		CBPanelThree panel = new CBPanelThree( this.dataSource,
			                                   this.styManager,
											   this.userName);
		panel.setStyleEditorParameters(this.styManager,
							           this.userName);

		String title = MessagesBundle.getMessage("Collectionbucket_styles");

        // get image of wizard
        Image img = null;
        ImageIcon icon = new ImageIcon
            (icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

		return iwp;
	}

	/**
	 * Create fourth wizard page : predefined theme parameters
	 */
	private ImageWizardPage createWizardPageFour()
    {
		if (this.existingThemes == null) {
			this.existingThemes = Methods.getThemeNames(this.dataSource);
		}
		// A one-element array because getAttributeNames takes a list of column types.
		String attrType [] = new String [1];
		// "Topology Tables" (any case) selects SDO_TOPO_GEOMETRY columns, "Annotation Tables"
		// selects ST_ANNOTATION_TEXT, and any other value, null included, selects SDO_GEOMETRY.
		if (this.tableType != null && this.tableType.equalsIgnoreCase("Topology Tables")) {
			attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
		}
		else if (this.tableType != null && this.tableType.equalsIgnoreCase("Annotation Tables")) {
			attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
		}
		else {
			attrType[0] = "MDSYS.SDO_GEOMETRY";
		}
		// Only columns of the chosen type are offered as spatial columns for the theme.
		String [] geomColumns = Methods.getAttributeNames(this.dataSource,
														  this.spatialTable,
														  attrType );

		RBPanelThree panel = new RBPanelThree(this.styManager,
											  this.userName,
											  this.existingThemes,
											  geomColumns);

		// For topology tables the panel is switched to topology mode and given the topology model
		// names of the table; every other table type uses geometry mode.
		if (this.tableType != null && this.tableType.equalsIgnoreCase("Topology Tables")) {
			panel.isTopologyData();
			String [] toponames = Methods.getTopologyModelNames(this.dataSource, this.spatialTable );
			panel.setTopologyNames(toponames);
		}
		else {
			panel.isGeometryData();
		}

		String title = MessagesBundle.getMessage("Predefined_theme_parameters");

        // get image of wizard
        Image img = null;
        ImageIcon icon = new ImageIcon
            (icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

		return iwp;
	}

    /**
     * Create last wizard page : summary of style definition
     */
    private WizardSummaryPage createSummaryPage()
    {
        // Get Image of wizard
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        String description = "";
        // The empty description is replaced by wizardSelectionChanged once the summary page is
        // reached.
        WizardSummaryPage wsp = new WizardSummaryPage (description, img);

        return wsp;
    }

    /**
     * Create the wizard dialog, with the main application as its parent
     */
    private WizardDialog createWizardDialog ()
    {
        // The main application window is the dialog's parent.
        WizardDialog wdlg = new WizardDialog (this, GlobalContext.getMainApplication());

        return wdlg;
    }

	/**
	 * Builds the definition of the styling-rule for the predefined theme
	 */
	private String getStylingRuleDefinition() {
        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea();
        RBPanelThree panelThree = (RBPanelThree)iwpFour.getInteractiveArea();

		// The XML declaration comes first, followed by a styling_rules element whose attributes
		// depend on the table type.
		String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";

        if (this.tableType != null &&
            this.tableType.equalsIgnoreCase("Topology Tables")) {
			// For a topology table with topology "T" this gives <styling_rules
			// theme_type="topology" topology_name="T">, using the topology name chosen on the
			// fourth page.
			stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\"" +
                            panelThree.getTopologyName() + "\">\n";
		}
		else {
            stylingRules += "<styling_rules>\n";
		}

        // With base column POP and style name "V.newcbstyle" this adds <rule column="POP">
        // containing <features style="V.NEWCBSTYLE"/>, then closes both elements.
        stylingRules = stylingRules +
            "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n" +
            "    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n" +
            "  </rule>\n" +
            "</styling_rules>";

		return stylingRules;
	}



}
