/*
 * Runs a five-page wizard that defines an advanced variable pie chart style and writes it to a
 * data source, optionally with a predefined theme that uses it. The constructor builds the welcome
 * page, four input pages and a summary page, registers each input panel as that page's validate
 * listener, and then runs the dialog. As pages are selected, wizardSelectionChanged copies the
 * attributes chosen on page one into the slice and bucket pages. On the summary page it builds the
 * style XML into xmlDefinition. wizardFinished then writes that stored XML with
 * Methods.insertStyle and, if requested, the theme's styling rules with Methods.insertTheme, so
 * the definition saved is the one last built on the summary page.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Color;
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
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/* Wizard that defines a variable pie chart style and, optionally,
 * a predefined theme that uses it.
 */
public class VariablePieChartWizard extends Wizard implements WizardListener {

	/**
	 * Receives the success or failure message for each style and theme write.
	 */
	private static final Logger log = LogFactory
			.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Static, so every instance shares it; the constructor sets it to the number of counted steps,
	 * which is shown as the "of N" total in page titles.
	 */
	public static int nbPages = 3;

	/**
	 * ImageLocations.
	 */
	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

	/**
	 * Used only through getClass().getResource, so image names resolve relative to the Icons
	 * class.
	 */
	Icons icons = new Icons();

	/**
	 * Page list
	 */
	ImageWizardPage[] wizardPage = null;

	/**
	 * Welcome
	 */
	private static WelcomeWizardPage wwp = null;

	/**
	 * First step.
	 */
	ImageWizardPage iwpOne = null;

	/**
	 * Second step.
	 */
	ImageWizardPage iwpTwo = null;

	/**
	 * Third step.
	 */
	ImageWizardPage iwpThree = null;

	/**
	 * Fourth step.
	 */
	ImageWizardPage iwpFour = null;

	/**
	 * Summary step.
	 */
	WizardSummaryPage wsp = null;

	/**
	 * Passed to every Methods call that reads from or writes to the data source.
	 */
	private String dataSource = null;

	private String spatialTable = null;

	private String tableType = null;

	private String userName = null;

	private StyleManager styleMgr = null;

	/**
	 * When null, createWizardPageOne fetches the names from the data source instead.
	 */
	private String[] existingStyles = null;

	/**
	 * When null, createWizardPageFour fetches the theme names from the data source instead.
	 */
	private String[] existingThemes = null;

	/*
	 * pie chart style definition XML
	 */
	private String xmlDefinition = null;

	/**
	 * If this wizard is launched from updating the object
	 */
	private boolean updating = false;

	private final String staticTitle = MessagesBundle
			.getMessage("Define_piechart_style");
	private final String updatingMessage = MessagesBundle
			.getMessage("Updating");
	private final String creatingMessage = MessagesBundle
			.getMessage("Creating");

	/**
	 * Its title is rewritten on each page change to show the current step.
	 */
	WizardDialog wDialog = null;

	/*
	 * boolean to identify if the write of definition in database was successful
	 */
	boolean successful = false;

	/**
	 * Constructor.
	 */
	public VariablePieChartWizard(String srcName, String user, String basetable,
			StyleManager stymgr, String[] styleNames, String[] themeNames,
			String tabletype) {
		this.dataSource = srcName;
		this.userName = user;
		this.styleMgr = stymgr;

		this.existingStyles = styleNames;
		this.existingThemes = themeNames;
		this.tableType = tabletype;

		this.spatialTable = basetable;

		// Set Wizard size
		setPreferredSize(new Dimension(166, 387));

		// wwp is static; createWelcomePage reads the previous value before it is replaced, so the
		// skip-next-time choice carries over to later wizards.
		wwp = createWelcomePage();
		addPage(wwp);

		HelpUtils.setHelpID((JComponent) wwp.getContent(),
				"style_piechart_wizard");

		iwpOne = createWizardPageOne();
		addPage(iwpOne);
		PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
		iwpOne.addWizardValidateListener(panelOne);

		HelpUtils.setHelpID((JComponent) iwpOne.getContent(),
				"style_piechart_wizard");

		iwpTwo = createWizardPageTwo();
		addPage(iwpTwo);
		VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getInteractiveArea();
		iwpTwo.addWizardValidateListener(panelTwo);

		HelpUtils.setHelpID((JComponent) iwpTwo.getContent(),
				"style_piechart_wizard");

		iwpThree = createWizardPageThree();
		addPage(iwpThree);
		VPCPanelThree panelThree = (VPCPanelThree) iwpThree
				.getInteractiveArea();
		iwpThree.addWizardValidateListener(panelThree);

		HelpUtils.setHelpID((JComponent) iwpThree.getContent(),
				"style_piechart_wizard");

		iwpFour = createWizardPageFour();
		addPage(iwpFour);
		PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();
		iwpFour.addWizardValidateListener(panelFour);

		HelpUtils.setHelpID((JComponent) iwpFour.getContent(),
				"style_piechart_wizard");

		wsp = createSummaryPage();
		addPage(wsp.getWizardPage());

		HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(),
				"style_piechart_wizard");

		// When the user chose to skip the welcome page, the wizard opens directly on step one.
		if (wwp.isSkipNextTime() == false) {
			setSelectedPage(wwp);
		} else {
			setSelectedPage(iwpOne);
		}
		setMustFinish(!updating);

		// Pages are listed in the order they were added: welcome, four steps, then summary.
		wizardPage = new ImageWizardPage[] { wwp, iwpOne, iwpTwo, iwpThree,
				iwpFour, wsp.getWizardPage() };
		// The welcome and summary pages are not counted as steps, so six pages give 6 - 2 = 4.
		nbPages = wizardPage.length - 2;

		wDialog = createWizardDialog();
		wDialog.setTitle(staticTitle);
		addWizardListener(this);
		// The listener is registered before the dialog runs, so selection and finish events reach
		// this object while the dialog is open.
		wDialog.runDialog();
	}

	public boolean isSuccessful() {
		return this.successful;
	}

	/**
	 * Upper-cased to match the name that wizardFinished stores.
	 */
	public String getStyleName() {
		PCPanelOne p1 = (PCPanelOne) iwpOne.getInteractiveArea();
		return p1.getStyleName().toUpperCase();
	}

	public PCPanelOne getPanelOne() {
		return (PCPanelOne) iwpOne.getInteractiveArea();
	}

	public VPCPanelTwo getPanelTwo() {
		return (VPCPanelTwo) iwpTwo.getInteractiveArea();
	}

	public VPCPanelThree getPanelThree() {
		return (VPCPanelThree) iwpThree.getInteractiveArea();
	}

	public PCPanelThree getPanelFour() {
		return (PCPanelThree) iwpFour.getInteractiveArea();
	}

	public String getXMLDefinition() {
		return this.xmlDefinition;
	}

	public void wizardApplyState(WizardEvent event) {
	}

	public void wizardCanceled(WizardEvent event) {
	}

	/**
	 * Reads the style name and description from page one and writes the XML built on the summary
	 * page; a theme is attempted only after the style insert succeeds.
	 */
	public void wizardFinished(WizardEvent event) {
		PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
		VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getInteractiveArea();
		PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();
		String styleName = panelOne.getStyleName();
		styleName = styleName.toUpperCase();
		// Every style from this wizard is stored with type ADVANCED, the same type shown in the
		// summary text.
		String type = "ADVANCED";
		String description = panelOne.getDescription();
		String definition = xmlDefinition;

		// successful records the outcome, and isSuccessful reports it once the dialog is done.
		successful = Methods.insertStyle(dataSource, styleName, type,
				description, definition, null);

		if (successful) {
			log.info("Write of " + styleName + " definition was successful.");

			if (panelFour.createTheme()) {
				String themeName = panelFour.getThemeName().toUpperCase();
				String geomColumn = panelFour.getSpatialColumn();
				String baseTable = panelOne.getBaseTable().toUpperCase();

				panelTwo.getPieChartPanel().getTableModel()
						.getPieChartSliceNames();
				// Builds the same styling-rules XML that the summary page displayed.
				String stylingRules = getStylingRuleDefinition();

				boolean thinsert = Methods.insertTheme(dataSource, themeName,
						description, baseTable, geomColumn, stylingRules);

				if (thinsert) {
					log
							.info("Write of " + themeName
									+ " definition was successful.");
				} else {
					log
							.info("Write of " + themeName
									+ " definition was not successful.");
					// Clears the panel's create-theme flag after a failed theme insert, so the
					// panel no longer reports that a theme will be created.
					panelFour.setCreateTheme(false);

					JOptionPane.showMessageDialog(this, ErrorMessagesBundle
							.getMsg("MAPVIEWER-02052"), MessagesBundle
							.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
				}
			}
		} else {
			log.info("Write of " + styleName + " definition was not successful.");

			JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg(
					"MAPVIEWER-02051"), MessagesBundle.getMessage("Error_message"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Keeps the dialog title in step with the selected page and pushes data forward between pages;
	 * page 5, the summary, also rebuilds the style definition.
	 */
	public void wizardSelectionChanged(WizardEvent wEvent) {
		int pageNo = 0;
		try {
			// If the page index cannot be read, pageNo stays 0 and the welcome title is shown.
			pageNo = wEvent.getPage().getIndex();
		} catch (Exception ignore) {
		}
		String stepName = "";
		if (pageNo == 0) {
			wDialog.setTitle(staticTitle + " - "
					+ MessagesBundle.getMessage("Welcome"));
		} else if (pageNo == 1) {
			PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();

			stepName = MessagesBundle.getMessage("Piechart_parameters");
			wDialog.setTitle(staticTitle + " - "
					+ MessagesBundle.getMessage("Step") + " "
					+ Integer.toString(pageNo) + " "
					+ MessagesBundle.getMessage("Of") + " "
					+ Integer.toString(nbPages) + " - " + stepName);
		} else if (pageNo == 2) {
			PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
			VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getInteractiveArea();

			// Each time page two is entered, its slices are reset from the attributes currently
			// selected on page one.
			panelTwo.setPieSlices(panelOne.getSelectedAttributes());

			stepName = MessagesBundle.getMessage("Piechart_slices");
			wDialog.setTitle(staticTitle + " - "
					+ MessagesBundle.getMessage("Step") + " "
					+ Integer.toString(pageNo) + " "
					+ MessagesBundle.getMessage("Of") + " "
					+ Integer.toString(nbPages) + " - " + stepName);
		} else if (pageNo == 3) {
			PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
			VPCPanelThree panelThree = (VPCPanelThree) iwpThree
					.getInteractiveArea();

			// Page three likewise receives the attribute columns selected on page one each time it
			// is entered.
			panelThree.setAttributeColumns(panelOne.getSelectedAttributes());
			stepName = "Bucket Ranges";
			wDialog.setTitle(staticTitle + " - "
					+ MessagesBundle.getMessage("Step") + " "
					+ Integer.toString(pageNo) + " "
					+ MessagesBundle.getMessage("Of") + " "
					+ Integer.toString(nbPages) + " - " + stepName);
		} else if (pageNo == 4) {

			stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
			wDialog.setTitle(staticTitle + " - "
					+ MessagesBundle.getMessage("Step") + " "
					+ Integer.toString(pageNo) + " "
					+ MessagesBundle.getMessage("Of") + " "
					+ Integer.toString(nbPages) + " - " + stepName);
		} else if (pageNo == 5) {
			PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
			VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getInteractiveArea();
			VPCPanelThree panelThree = (VPCPanelThree) iwpThree
					.getInteractiveArea();
			PCPanelThree panelFour = (PCPanelThree) iwpFour
					.getInteractiveArea();

			String styledesc = MessagesBundle.getMessage("Style_contents")
					+ "\n";
			// style
			styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
			styledesc += "\nTYPE: ADVANCED";
			styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
			styledesc += "\nDEFINITION:";

			// Cleared first, so a definition built on an earlier visit does not remain when no
			// style can be built this time.
			xmlDefinition = null;

			String[] sliceNames = panelTwo.getPieChartPanel().getTableModel()
					.getPieChartSliceNames();
			Color[] sliceColors = panelTwo.getPieChartPanel().getTableModel()
					.getPieChartSliceColors();

			String attrNames = null;
			// Pairs each slice name with the color at the same index, for example names A and B
			// with colors c0 and c1 become two PieSliceInfo entries.
			PieSliceInfo[] psi = new PieSliceInfo[sliceNames.length];
			for (int i = 0; i < sliceNames.length; i++) {
				psi[i] = new PieSliceInfo(sliceNames[i], sliceColors[i]);
				if (i == 0) {
					attrNames = sliceNames[i];
				} else {
					attrNames = attrNames + "," + sliceNames[i];
				}
			}

			VariablePieChartStyle pieStyle = null;

			// "EqualBucket" (compared ignoring case) builds the buckets from the low value, high
			// value and bucket count on page three. Any other selection takes the bucket series
			// from the BucketStyle in page three's table model.
			if (panelThree.getBucketSelection().equalsIgnoreCase("EqualBucket")) {
				// bucketRange Definition
				BucketSeries bktseries = new BucketSeries();

				bktseries.setupEqualRangedBuckets(
						panelThree.getLowValue(), panelThree.getHighValue(),
						panelThree.getNumberOfBuckets());

				// Start radius and increment are cast to int, so any fractional part is dropped,
				// for example 10.7 becomes 10.
				pieStyle = new VariablePieChartStyle(bktseries, psi,
						(int) panelTwo.getPieChartPanel().getStartPieRadius(),
						(int) panelTwo.getPieChartPanel().getIncrement());
			} else {

				BucketStyle bs = panelThree.getTableModel().getBucketData();

				// With no bucket data, pieStyle stays null, no XML is added to the summary, and
				// xmlDefinition remains null.
				if (bs != null) {

					AbstractBucketStyleModel styleModel = (AbstractBucketStyleModel) bs
							.getModel();

					BucketSeries bktseries = styleModel.getBucketSeries();

					pieStyle = new VariablePieChartStyle(bktseries, psi,
							(int) panelTwo.getPieChartPanel()
									.getStartPieRadius(), (int) panelTwo
									.getPieChartPanel().getIncrement());
				}
			}

			if (pieStyle != null) {
				xmlDefinition = pieStyle.getDefinition();

				styledesc = styledesc + "\n" + xmlDefinition;
			}

			// predefine theme information
			if (panelFour.createTheme()) {
				styledesc += "\n\nPredefined theme: " + panelFour.getThemeName();
				styledesc += "\nBase table: "
						+ panelOne.getBaseTable().toUpperCase();
				styledesc += "\nSpatial column: " + panelFour.getSpatialColumn();
				styledesc += "\nStyling rule:";				

				String stylingRules = getStylingRuleDefinition();

				styledesc = styledesc + "\n" + stylingRules + "\n";
			}

			// The finished text replaces the summary page's empty starting description.
			wsp.setDescription(styledesc);

			stepName = MessagesBundle.getMessage("Completed");
			wDialog.setTitle(staticTitle + " - " + stepName);
		}
	}

	/**
	 * Create Welcome page.
	 */
	private WelcomeWizardPage createWelcomePage() {
		Image img = null;
		WelcomeWizardPage wwp = null;
		boolean skip = false;
		// Here the class-qualified name reads the static field, which the local wwp shadows, to
		// keep the skip flag of the earlier welcome page.
		if (VariablePieChartWizard.wwp != null)
			skip = VariablePieChartWizard.wwp.isSkipNextTime();
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_01));
		img = icon.getImage();

		// The title starts with the "Updating" or "Creating" message depending on the updating
		// flag.
		String welcomeTitle = (updating ? updatingMessage : creatingMessage)
				+ " " + MessagesBundle.getMessage("Piechart_style");
		String welcomeDesc = MessagesBundle.getMessage("Piechart_welcome")
				+ "\n" + "\n" + "\n"
				+ MessagesBundle.getMessage("Pressnext_tocontinue");
		wwp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
		wwp.setSkipNextTime(skip);
		return wwp;
	}

	/**
	 * Create second page.
	 */
	private ImageWizardPage createWizardPageOne() {
		Image img = null;
		ImageWizardPage iwp = null;

		if (existingStyles == null)
			existingStyles = Methods.getStyleNames(dataSource);

		PCPanelOne panel = new PCPanelOne(existingStyles);
		// Gives the panel an initial default style name.
		panel.setStyleName("V.NEWPCSTYLE");

		// Only the numeric columns of the spatial table are offered as attributes for the chart.
		String[] names = Methods.getNumericColumns(dataSource, spatialTable);
		panel.setAttributes(names);
		panel.setBaseTable(spatialTable);

		String title = MessagesBundle.getMessage("Piechart_style");
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_02));
		img = icon.getImage();
		iwp = new ImageWizardPage(panel, img, title);

		return iwp;

	}

	/**
	 * Create third page.
	 */
	private ImageWizardPage createWizardPageTwo() {
		Image img = null;
		ImageWizardPage iwp = null;

		VPCPanelTwo panel = new VPCPanelTwo();
		String title = MessagesBundle.getMessage("Edit_piechart");
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_03));
		img = icon.getImage();
		iwp = new ImageWizardPage(panel, img, title);

		return iwp;

	}

	/**
	 * Create fourth page.
	 */
	private ImageWizardPage createWizardPageThree() {
		Image img = null;
		ImageWizardPage iwp = null;

		// The bucket panel gets the data source and table so it can work with the attribute
		// columns it is given later.
		VPCPanelThree panel = new VPCPanelThree(dataSource, spatialTable);
		String title = "Bucket Ranges";
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_04));
		img = icon.getImage();
		iwp = new ImageWizardPage(panel, img, "Bucket Ranges");

		return iwp;

	}

	/**
	 * Create fifth page.
	 */
	private ImageWizardPage createWizardPageFour() {
		Image img = null;
		ImageWizardPage iwp = null;

		if (existingThemes == null)
			existingThemes = Methods.getThemeNames(dataSource);

		// The geometry column type is chosen from the table type, ignoring case: topology tables
		// use SDO_TOPO_GEOMETRY, annotation tables use ST_ANNOTATION_TEXT, and any other type,
		// including null, uses SDO_GEOMETRY.
		String[] attrType = new String[1];
		if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
			attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
		} else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables")) {
			attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
		} else {
			attrType[0] = "MDSYS.SDO_GEOMETRY";
		}

		// Only columns of that type are offered as the theme's spatial column.
		String[] geomColumns = Methods.getAttributeNames(dataSource,
				spatialTable, attrType);

		PCPanelThree panel = new PCPanelThree(styleMgr, userName,
				existingThemes, geomColumns);

		// Topology tables switch the panel to topology mode and load the topology model names, so
		// getStylingRuleDefinition can later read the chosen topology name.
		if (tableType != null
				&& tableType.equalsIgnoreCase("Topology Tables")) {
			panel.isTopologyData();

			String[] toponames = Methods.getTopologyModelNames(dataSource,
					spatialTable);

			panel.setTopologyNames(toponames);
		} else {
			panel.isGeometryData();
		}

		String title = MessagesBundle.getMessage("Edit_piechart");
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_05));
		img = icon.getImage();
		iwp = new ImageWizardPage(panel, img, title);

		return iwp;

	}

	/**
	 * Create summary step.
	 */
	private WizardSummaryPage createSummaryPage() {
		// Created with an empty description, which wizardSelectionChanged fills when the summary
		// page is selected.
		Image img = null;
		ImageIcon icon = new ImageIcon(icons.getClass().getResource(
				WIZARD_LEFT_IMAGE_02));
		img = icon.getImage();
		String description = "";
		return new WizardSummaryPage(description, img);
	}

	/**
	 * Create wizard dialog.
	 */
	private WizardDialog createWizardDialog() {
		// The dialog is parented to the main application window held by GlobalContext.
		WizardDialog wdlg = new WizardDialog(this, GlobalContext
				.getMainApplication());
		return wdlg;
	}

	/**
	 * Builds the styling rules XML of the predefined theme.
	 */
	private String getStylingRuleDefinition() {

		// Builds the rules from page one's style name, page two's slice names and page four's
		// feature style and topology name.
		PCPanelOne panelOne = (PCPanelOne) iwpOne.getInteractiveArea();
		VPCPanelTwo panelTwo = (VPCPanelTwo) iwpTwo.getInteractiveArea();
		PCPanelThree panelFour = (PCPanelThree) iwpFour.getInteractiveArea();

		String[] slicenames = panelTwo.getPieChartPanel().getTableModel()
				.getPieChartSliceNames();

		// Joins the slice names with commas, for example POP and AREA give "POP,AREA". An empty
		// array leaves attrNames null, and the concatenation below then writes the text "null".
		String attrNames = null;
		for (int i = 0; i < slicenames.length; i++) {
			if (i == 0) {
				attrNames = slicenames[i];
			} else {
				attrNames = attrNames + "," + slicenames[i];
			}
		}

		String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
		
		if (tableType != null
				&& tableType.equalsIgnoreCase("Topology Tables")) {
			// Only topology tables add theme_type="topology" and the chosen topology_name to the
			// root element.
			stylingRules = stylingRules + "<styling_rules theme_type=\"topology\" topology_name=\""+panelFour.getTopologyName()+"\">\n";
		}else{
			stylingRules = stylingRules + "<styling_rules>\n";
		}

		// Produces one rule whose column attribute lists the slice columns and whose features use
		// page four's style. The label uses the upper-cased pie chart style name on the constant
		// column 'dummy'. For example, slices POP and AREA with style V.PC give rule
		// column="POP,AREA" and label style="V.PC".
		stylingRules = stylingRules + "  <rule column=\""
				+ attrNames
				+ "\">\n"
				+ "    <features style=\""
				+ panelFour.getStyleNamePanel().getStyleName()
				+ "\"/>\n"
				+ "    <label column=\"'dummy'\" style=\""
				+ panelOne.getStyleName().toUpperCase() + "\"> 1 </label>\n"
				+ "  </rule>\n" + "</styling_rules>";

		return stylingRules;
	}
}
