/*
 * Runs a five-page wizard that defines a variable marker style and, optionally, a predefined theme
 * that uses it. The pages are welcome, style parameters (RBPanelOne), bucket values (VMPanelTwo),
 * theme parameters (VMPanelThree) and summary. The constructor builds the pages, registers this
 * object as the wizard listener and runs the dialog. wizardSelectionChanged moves data between the
 * panels as pages are entered, and it builds xmlDefinition when the summary page is shown.
 * wizardFinished then saves that definition as a style and, if a theme was requested, saves the
 * theme with styling rules built from the three panels. The saved definition therefore depends on
 * the summary page having been selected before Finish.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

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
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelOne;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.BucketStyle;

public class VariableMarkerWizard extends Wizard implements WizardListener {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	/**
	 * Shared by all instances; the constructor resets it to the number of step pages, excluding
	 * the welcome and summary pages, and the step titles show it as "of N".
	 */
	public static int nbPages = 3;
	
	//Wizard images
	private static final String WIZARD_LEFT_IMAGE_01 ="spatialdeveloper.gif"; 
	private static final String WIZARD_LEFT_IMAGE_02 ="spatialdeveloper.gif";  
	private static final String WIZARD_LEFT_IMAGE_03 ="spatialdeveloper.gif";  
	private static final String WIZARD_LEFT_IMAGE_04 ="spatialdeveloper.gif";  
	private static final String WIZARD_LEFT_IMAGE_05 ="spatialdeveloper.gif";  
	Icons icons = new Icons();

	// WizardPages
	ImageWizardPage[] wizardPage = null;    
	/**
	 * Static so that a new wizard can read the skip-next-time choice made on the previous
	 * instance's welcome page before replacing it.
	 */
	private static WelcomeWizardPage wwp = null;
	ImageWizardPage iwpOne = null;
	ImageWizardPage iwpTwo = null;
	ImageWizardPage iwpThree = null;
	WizardSummaryPage wsp = null;

	// Class members	
	private String dataSource = null;
    private String spatialTable = null;
    private String userName = null;
    private StyleManager styManager = null;
    private String[] existingStyles = null;
    private String[] existingThemes = null;
    private String tableType = null;
    /**
     * Built only when the summary page (index 4) is selected, and reset to null there if panel two
     * has no bucket data; wizardFinished saves whatever value it holds.
     */
    private String xmlDefinition = null;
    private boolean updating = false;
    
	private final String staticTitle = MessagesBundle.getMessage("Define_variablemarker_style");
	private final String updatingMessage = MessagesBundle.getMessage("Updating");
	private final String creatingMessage = MessagesBundle.getMessage("Creating");

	WizardDialog wDialog = null;
    /**
     * Set only in wizardFinished from the style insert result, so it stays false when the wizard
     * is cancelled.
     */
    boolean successful = false;   // return value from Wizard

 
    public VariableMarkerWizard(String srcName, String user, String baseTable,
    		StyleManager stymgr, String[] styleNames, String[] themeNames,
    		String tabletype) {  
    	super();
    	dataSource = srcName;
    	spatialTable = baseTable;
    	userName = user;
    	styManager = stymgr;
    	existingStyles = styleNames;
    	existingThemes = themeNames;
    	tableType = tabletype;
        
        // Set size of Wizard frame
        setPreferredSize(new Dimension(166, 387));
        
		// Create welcome page but keep updatable
		wwp = createWelcomePage();
		// createWelcomePage reads the previous static wwp for its skip flag, so the call must come
		// before this assignment replaces it.
		addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_variablemarker_wizard");

		// Page of base table & style generation parameters
		iwpOne = createWizardPageOne();
		addPage(iwpOne);
		// The cast relies on createWizardPageOne using an RBPanelOne as the interactive area; the
		// panel then validates its own page.
		RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();
		iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_variablemarker_wizard");

		//Page with bucket style editor
		iwpTwo = createWizardPageTwo();
		addPage(iwpTwo);
		VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
		iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_variablemarker_wizard");
    
		//Optional page to configure a predefined theme
		iwpThree = createWizardPageThree();
		addPage(iwpThree);
		VMPanelThree panelThree = (VMPanelThree) iwpThree.getInteractiveArea();
		iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_variablemarker_wizard");

        // Last page - wizard summary page
		wsp = createSummaryPage();
		addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "style_variablemarker_wizard");

        // A user who ticked skip on an earlier run starts directly on the parameters page.
        if (!wwp.isSkipNextTime())
            // Show welcome page
            setSelectedPage(wwp);
        else
        	setSelectedPage(iwpOne);

		// With updating false, the user must reach Finish rather than close early.
		setMustFinish(!updating);

		// Same order as the addPage calls, so array positions match the page indexes tested in
		// wizardSelectionChanged: 0 welcome, 1 parameters, 2 values, 3 theme, 4 summary.
		wizardPage = new ImageWizardPage[] { wwp, iwpOne, iwpTwo,
				                     iwpThree, wsp.getWizardPage() };

		// With five pages this gives 5 - 2 = 3 numbered steps.
		nbPages = wizardPage.length - 2;
		wDialog = createWizardDialog();
		wDialog.setTitle(staticTitle);
		// The listener is registered before runDialog so that page changes and Finish in the
		// running dialog reach this object.
		addWizardListener(this);
        wDialog.runDialog();

	}
    

    public boolean isSuccessful(){
        return successful;
    }
    
    public String getStyleName() {
		RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();
    	// Style names are upper-cased here as they are when saved and shown on the summary.
    	return panelOne.getStyleName().toUpperCase();
    }

    public RBPanelOne getPanelOne() {
		return (RBPanelOne) iwpOne.getInteractiveArea();
    }

    public VMPanelTwo getPanelTwo() {
		return (VMPanelTwo) iwpTwo.getInteractiveArea();
    }

    public VMPanelThree getPanelThree() {
		return (VMPanelThree) iwpThree.getInteractiveArea();
    }

    public String getXMLDefinition() {
    	return xmlDefinition;
    }

    public void wizardApplyState(WizardEvent event) {
       // not used
    } 	  
  

	public void wizardCanceled(WizardEvent event) {
        // not used
	}
	  

	/**
	 * Saves the style first; the theme is attempted only after the style insert succeeds, because
	 * its styling rules refer to the style by name.
	 */
	public void wizardFinished(WizardEvent event) {

		RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();
		VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
		VMPanelThree panelThree = (VMPanelThree) iwpThree.getInteractiveArea();
		
		// Save style definition
		String styleName = panelOne.getStyleName().toUpperCase();
		// Same type label that the summary page displays.
		String type = "ADVANCED";
		String description = panelOne.getDescription();
		// Null when panel two held no bucket data at the last visit to the summary page.
		String definition = xmlDefinition;
		successful = Methods.insertStyle(dataSource, styleName, type,
				description, definition, null);
		
		if (successful) {
    		log.info("Write of " + styleName + " definition was successful.");
			
			// Create and save predefined theme styling rule
			if (panelThree.createTheme()) {
				String themeName  = panelThree.getThemeName().toUpperCase();
				String geomColumn = panelThree.getSpatialColumn();
				panelThree.getRenderStyle();
				String baseTable  = panelOne.getBaseTable().toUpperCase();
				panelOne.getBaseColumn();
				// Rebuilt from the current panel state, so it matches the rules shown on the
				// summary if nothing changed since.
				String stylingRules = getStylingRuleDefinition();
				   
				// Save theme definition
				boolean thinsert = Methods.insertTheme(dataSource, themeName,
						description, baseTable, geomColumn, stylingRules);
				if (thinsert) {                
		    		log.info("Write of " + themeName + " definition was successful.");
				} else {
	    			// Write unsuccessful - stop here 
		    		log.info("Write of " + themeName + " definition was not successful.");
		    		// The style remains saved and successful stays true; only the theme request is
		    		// cleared before the error is shown.
		    		panelThree.setCreateTheme(false);
		            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"), 
		                     MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);      
				}

			}

		} else {
			// Write unsuccessful - stop here 
    		log.info("Write of " + styleName + " definition was not successful.");
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"), 
                     MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);      
		}

	}


	@Override
	public void wizardSelectionChanged(WizardEvent wEvent) {
        // If the event has no page or the lookup throws, pageNo stays 0 and the welcome title is
        // shown.
        int pageNo = 0;

        try {
        	pageNo = wEvent.getPage().getIndex();
        } catch (Exception e) {
        	// keep page 0
        }

        String stepName = "";
		if (pageNo == 0) {
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
		}
		else if (pageNo == 1) {
			RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();
			stepName = MessagesBundle.getMessage("Variablemarker_parameters");
			// For example, with nbPages 3 this page's title reads the static title, " - ", the
			// Step text, " 1 ", the Of text, " 3 - " and the step name.
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + 
								" " + Integer.toString(pageNo) + " " +
								MessagesBundle.getMessage("Of") + " " +
								Integer.toString(nbPages) + " - " + stepName);
		}
		else if (pageNo == 2) {
			RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();					
			VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
			// Pass through bucket data from panelOne to panelTwo, where bucket data
			// is displayed in table of bucket values.
			panelTwo.getTableModel().loadBucketData(panelOne.getBucketStyle());
			stepName = MessagesBundle.getMessage("Variablemarker_values");
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + 
								" " + Integer.toString(pageNo) + " " +
								MessagesBundle.getMessage("Of") + " " +
								Integer.toString(nbPages) + " - " + stepName);
		}
		else if (pageNo == 3) {
			// User wants to define predefined theme during panelThree
			VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
			VMPanelThree panelThree = (VMPanelThree) iwpThree.getInteractiveArea();
			
			// Commit any pending edit in the bucket table.
			panelTwo.forceTableEndEditing();

			stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
			wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + 
								" " + Integer.toString(pageNo) + " " +
								MessagesBundle.getMessage("Of") + " " +
								Integer.toString(nbPages) + " - " + stepName);			

		}
		else if (pageNo == 4) {
			// User wants to review predefined style & theme
			RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();					
			VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
			VMPanelThree panelThree = (VMPanelThree) iwpThree.getInteractiveArea();
    		String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
    		styledesc = styledesc + "\nNAME: " + panelOne.getStyleName().toUpperCase();
    		styledesc = styledesc + "\nTYPE: " + "ADVANCED";
    		styledesc = styledesc + "\nDESCRIPTION: " + panelOne.getDescription();

	    	styledesc = styledesc + "\nDEFINITION:";
	    	
	    	// Get bucket definition.
	    	xmlDefinition = null;
	    	// The edited buckets are written back into panel one so that a later return to page 2
	    	// reloads them instead of the original values.
	    	BucketStyle bs = panelTwo.getTableModel().getBucketData();
			if (bs != null) {
				panelOne.setBucketStyle(bs);
				xmlDefinition = bs.getDefinition();
				
				//Need to replace root element to identify as VariableMarkerStyle 
				String basemarker = panelTwo.getBaseMarker();
				int size = panelTwo.getInitialSize();
				int inc = panelTwo.getIncrementSize();
				String attr = "VariableMarkerStyle basemarker=\""+basemarker+"\"" +
					      " startsize=\""+size+"\"" +
					      " increment=\""+inc+"\"";
				// replaceFirst treats its first argument as a regular expression; both patterns
				// here are plain text. For example, "<BucketStyle>...</BucketStyle>" with
				// basemarker M, size 10 and increment 5 becomes "<VariableMarkerStyle
				// basemarker="M" startsize="10" increment="5">...</BucketStyle>" after this line.
				xmlDefinition = xmlDefinition.replaceFirst("BucketStyle", attr);
				// The second replace then changes the closing tag to "</VariableMarkerStyle>".
				xmlDefinition = xmlDefinition.replaceFirst("/BucketStyle", "/VariableMarkerStyle");
		    	styledesc = styledesc + "\n" + xmlDefinition;
			}
				    	
	    	// Theme details are added only when the user asked for a predefined theme on page 3.
	    	if (panelThree.createTheme()) {
	    		styledesc = styledesc + "\n\nPredefined theme: " + panelThree.getThemeName();
	    		styledesc = styledesc + "\nBase table: " + panelOne.getBaseTable().toUpperCase();
	    		styledesc = styledesc + "\nSpatial column: " + panelThree.getSpatialColumn();

	    		// Retrieve predefined theme "styling rule" (containing XML styling description tags)
    			styledesc = styledesc + "\nStyling rules:";
	    		String stylingRules = getStylingRuleDefinition();
	    		styledesc = styledesc + "\n" + stylingRules + "\n";
	    	}

	    	// The summary page starts empty and gets its text only here.
	    	wsp.setDescription(styledesc);
			
			stepName = MessagesBundle.getMessage("Completed");			
			wDialog.setTitle(staticTitle + " - " + stepName);
		}
		
	}	

    
  
    /**
     * Builds the welcome page, keeping the skip setting of any previous page. The title reads as
     * updating or creating depending on the updating flag.
     */
    private WelcomeWizardPage createWelcomePage() {

        boolean skip = false;
		// Remember the skip setting if the welcome page already exists.
        if (wwp != null)
        	skip = wwp.isSkipNextTime();
        
    	Image img = null;
    	ImageIcon icon = new ImageIcon(
    			icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
     	img = icon.getImage();
         
      	String welcomeTitle = (
      			(updating ? updatingMessage : creatingMessage) + " " +
      			MessagesBundle.getMessage("Variablemarker_style")); 

      	String welcomeDesc = MessagesBundle.getMessage("Variablemarker_welcome") + "\n" +
                                 "\n" + "\n" +
      	MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);        
        wp.setSkipNextTime(skip);
        return wp;
    }

    /**
     * Style names are fetched from the data source only when the caller passed none; panel one
     * uses them with the defaults set below, which the user can override.
     */
    private ImageWizardPage createWizardPageOne(){

    	if (existingStyles == null)
    		existingStyles = Methods.getStyleNames(dataSource);
        RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles);
        
        // Set default style name which user can override.
        panel.setStyleName("newvmstyle");
        // Set default base table from currently selected spatial table which user can override.
        panel.setBaseTable(spatialTable);
        // Only numeric columns of the spatial table are offered as base columns, since the buckets
        // are value ranges of that column.
        String[] names = Methods.getNumericColumns(dataSource, spatialTable);
		panel.setBaseColumns(names);

        String title = MessagesBundle.getMessage("Variablemarker_style"); 
    	Image img = null;
    	ImageIcon icon = new ImageIcon(
    			icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
     	img = icon.getImage();
        
        ImageWizardPage iwp = new ImageWizardPage(panel,img,title);
        
        return iwp;
    }
    
    private ImageWizardPage createWizardPageTwo(){

        VMPanelTwo panel = new VMPanelTwo(styManager, userName);
                 
        String title = MessagesBundle.getMessage("Variablemarker_values"); 
    	Image img = null;
    	ImageIcon icon = new ImageIcon(
    			icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
     	img = icon.getImage();
        
        // Return a pretty wizard page which uses
        // our middle panel as its interactive area.
        return new ImageWizardPage(panel,img,title);
    }

    /**
     * Picks the geometry attribute type from tableType, compared case-insensitively: "Topology
     * Tables" gives MDSYS.SDO_TOPO_GEOMETRY, "Annotation Tables" gives MDSYS.ST_ANNOTATION_TEXT,
     * and anything else, including null, gives MDSYS.SDO_GEOMETRY. Only columns of that type are
     * offered.
     */
    private ImageWizardPage createWizardPageThree(){
    	
    	if (existingThemes == null)
    		existingThemes = Methods.getThemeNames(dataSource);
    
        String[] attrType = new String[1];
    	if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
    		attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    	else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables"))
    		attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    	else
    		attrType[0] = "MDSYS.SDO_GEOMETRY";
        String[] geomColumns = Methods.getAttributeNames(
        		dataSource, spatialTable, attrType);

    	VMPanelThree panel = new VMPanelThree(styManager,
    			userName, existingThemes, geomColumns);

    	if (tableType != null && tableType.equalsIgnoreCase("Topology Tables")) { 
            panel.isTopologyData();
            // Topology tables also need a topology model name, which getStylingRuleDefinition
            // writes into the rules root.
            String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable);
            panel.setTopologyNames(toponames);         	
    	}
    	else {
            panel.isGeometryData();         		
    	}
            
        String title = MessagesBundle.getMessage("Predefined_theme_parameters"); 
    	Image img = null;
    	ImageIcon icon = new ImageIcon(
    			icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
     	img = icon.getImage();
        
        // Return a pretty wizard page which uses
        // our middle panel as its interactive area.
        return new ImageWizardPage(panel,img,title);
    }
    
    

    /**
     * The summary text is filled in by wizardSelectionChanged when the page is shown.
     */
    private WizardSummaryPage createSummaryPage(){
    	Image img = null;
      	ImageIcon icon = new ImageIcon(
      			icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
      	img = icon.getImage();
        String description = "";
    	return new WizardSummaryPage(description, img);
    }
    
    private WizardDialog createWizardDialog(){
        return new WizardDialog(this, GlobalContext.getMainApplication());
    }
    
    /**
     * Builds the theme's styling rules XML from the three panels. The root gets theme_type and
     * topology_name attributes only for topology tables. The rule is keyed on panel one's base
     * column.
     */
    private String getStylingRuleDefinition() {
		
		// Retrieve predefined theme "styling rule" (containing XML styling description tags)
		RBPanelOne panelOne = (RBPanelOne) iwpOne.getInteractiveArea();
		VMPanelTwo panelTwo = (VMPanelTwo) iwpTwo.getInteractiveArea();
		VMPanelThree panelThree = (VMPanelThree) iwpThree.getInteractiveArea();
		String renderStyle = panelThree.getRenderStyle();
		String baseColumn = panelOne.getBaseColumn();
		String rules = "<styling_rules>\n";
		if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
    		rules = 
    			"<styling_rules theme_type=\"topology\" topology_name=\""+panelThree.getTopologyName()+"\">\n";
		String stylingRules = "";
		// Label mode draws features with panel three's render style and places this style on a
		// label over the constant column "'dummy' dummy" with text " 1 ", so the marker is drawn
		// through the label.
		if (panelThree.renderMarkerAsLabel()) {
			// Render marker as label, using style property to display this icon.
			// The label uses a dummy column and fixed text.
			stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
				rules +
				"  <rule column=\"" + baseColumn + "\">\n" +
				"    <features style=\"" + renderStyle + "\"/>\n" +
				"    <label column=\"'dummy' dummy\""+
				" style=\"" + panelOne.getStyleName().toUpperCase() + "\"> 1 </label>\n" +
				"  </rule>\n" +
				"</styling_rules>";
		}
		else {
			// Otherwise features are drawn with this style directly; for example, base column POP
			// and style NEWVMSTYLE give a rule on column "POP" with features style "NEWVMSTYLE".
			stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
			rules +
			"  <rule column=\"" + panelOne.getBaseColumn() + "\">\n" +
			"    <features style=\"" + panelOne.getStyleName().toUpperCase() + "\"/>\n" +
			"  </rule>\n" +
			"</styling_rules>";
		}
		
		return stylingRules;

    }
    
}
