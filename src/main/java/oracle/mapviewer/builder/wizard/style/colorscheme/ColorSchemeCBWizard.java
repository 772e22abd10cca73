/*
 * Runs a multi-page wizard that collects the settings for a color-scheme style over collection
 * buckets, writes that style to the data source and, if asked, also writes a predefined theme that
 * uses it. The constructor builds six pages (welcome, four panel pages, summary), registers each
 * panel as its page's validate listener, then runs the dialog. As the user moves between pages,
 * wizardSelectionChanged copies values from earlier panels into later ones, and on the summary
 * page it builds the XML that is kept in xmlDefinition. wizardFinished inserts the style from that
 * stored XML, so the definition exists only once the summary page has been selected. Callers read
 * the result through isSuccessful, getStyleName and getXMLDefinition.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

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
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelOne;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelThree;
import oracle.mapviewer.builder.wizard.style.collectionbucket.CBPanelTwo;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.util.LogFactory;

public class ColorSchemeCBWizard extends Wizard implements WizardListener
{
	private final static Logger log=LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Set again in the constructor to the page count minus the welcome and summary pages (6 - 2 =
	 * 4). It is the "of N" total in the step titles. Being static, it is shared by every instance.
	 */
	public static int nbPages = 4;

	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

	// Get icon
	Icons icons = new Icons ();
	ImageWizardPage[] wizardPage = null;

	/**
	 * Static, so createWelcomePage can read the skip-next-time choice from the welcome page of a
	 * wizard built earlier before this one replaces it.
	 */
	private static WelcomeWizardPage wwp = null;
	ImageWizardPage iwpOne = null;
	ImageWizardPage iwpTwo = null;
	ImageWizardPage iwpThree = null;
	ImageWizardPage iwpFour = null;
	WizardSummaryPage wsp =null;

	private String dataSource = null;
	private String spatialTable = null;
	private String userName = null;
	private String tableType = null;
	private StyleManager styManager=null;
	private String[] existingStyles=null;
	private String[] existingThemes=null;
	private String xmlDefinition=null;
	/**
	 * Picks the Updating or Creating wording of the welcome title and, negated, the value passed
	 * to setMustFinish.
	 */
	private boolean updating = false;

	private final String staticTitle = MessagesBundle.getMessage("Define_colorscheme_style");
	private final String updatingMessage = MessagesBundle.getMessage("Updating");
	private final String creatingMessage = MessagesBundle.getMessage("Creating");

	WizardDialog wDialog = null;
	/**
	 * Set only in wizardFinished, from the style insert alone; a failed theme insert leaves it
	 * true.
	 */
	boolean successful = false;

	public ColorSchemeCBWizard (String srcName,
	                            String user,
	                            String baseTable,
	                            StyleManager stymgr,
	                            String[] styleNames,
	                            String[] themeNames,
	                            String tabletype)
	{
		this.dataSource = srcName;
		this.spatialTable = baseTable;
		this.userName = user;
		this.styManager = stymgr;
		this.existingStyles = styleNames;
		this.existingThemes = themeNames;
		this.tableType = tabletype;

		setPreferredSize (new Dimension (166, 387));

		// Must run before wwp is reassigned, because createWelcomePage reads the old static page
		// to carry over its skip setting.
		wwp = createWelcomePage ();
		addPage (wwp);
	    HelpUtils.setHelpID((JComponent) wwp.getContent(), "style_colorscheme_wizard");
		iwpOne = createWizardPageOne ();
		addPage (iwpOne);
		// Each panel is its own page's validate listener, so the panel decides whether the user
		// may leave that page.
		CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
		iwpOne.addWizardValidateListener (panelOne);
	    HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "style_colorscheme_wizard");

		iwpTwo = createWizardPageTwo ();
		addPage (iwpTwo);
		CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea ();
		iwpTwo.addWizardValidateListener (panelTwo);
	    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "style_colorscheme_wizard");

		iwpThree = createWizardPageThree ();
		addPage (iwpThree);
		CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getInteractiveArea ();
		iwpThree.addWizardValidateListener (panelThree);
	    HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "style_colorscheme_wizard");

		iwpFour = createWizardPageFour ();
		addPage (iwpFour);
		RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea ();
		iwpFour.addWizardValidateListener (panelFour);

	    HelpUtils.setHelpID((JComponent) iwpFour.getContent(), "style_colorscheme_wizard");

		wsp = createSummaryPage ();
		addPage (wsp.getWizardPage ());
	    HelpUtils.setHelpID((JComponent) wsp.getWizardPage ().getContent(), "style_colorscheme_wizard");

		// When the user chose to skip the welcome page, the wizard opens directly on page one.
		if (!wwp.isSkipNextTime ())
			setSelectedPage (wwp);
		else
			setSelectedPage (iwpOne);

		setMustFinish (!updating);

		// Six pages in display order; their indexes 0 to 5 are the page numbers tested in
		// wizardSelectionChanged.
		wizardPage = new ImageWizardPage [] { wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp.getWizardPage ()};
		nbPages = wizardPage.length - 2;

		wDialog = createWizardDialog ();
		wDialog.setTitle (this.staticTitle);

		// Registered before the dialog runs, so selection and finish events reach this object.
		addWizardListener (this);

		wDialog.runDialog ();
	}

	public boolean isSuccessful ()
	{
		return this.successful;
	}

	/**
	 * Upper-cased the same way wizardFinished stores it, so the returned name matches the saved
	 * style.
	 */
	public String getStyleName ()
	{
		CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
		return panelOne.getStyleName ().toUpperCase ();
	}

	public CBPanelOne getPanelOne ()
	{
		return (CBPanelOne)iwpOne.getInteractiveArea ();
	}

	public CBPanelTwo getPanelTwo ()
	{
		return (CBPanelTwo)iwpTwo.getInteractiveArea ();
	}

	public CBPanelThree getPanelThree ()
	{
		return (CBPanelThree)iwpThree.getInteractiveArea ();
	}

	public RBPanelThree getPanelFour ()
	{
		return (RBPanelThree)iwpFour.getInteractiveArea ();
	}


	/**
	 * Null until the summary page is selected, and null again if the bucket table had no data at
	 * that point.
	 */
	public String getXMLDefinition ()
	{
		return xmlDefinition;
	}
    public void wizardApplyState(WizardEvent event) { }
    public void wizardCanceled(WizardEvent event)  { }
    /**
     * Reads all four panels and stores the style under its upper-cased name with type ADVANCED and
     * the XML last built on the summary page.
     */
    public void wizardFinished(WizardEvent event) 
    {
  		
  	    CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
  	    CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea ();
  	    CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getInteractiveArea ();
  	    RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea ();
  	    
  	    String styleName = panelOne.getStyleName ().toUpperCase ();
  	    String type = "ADVANCED";
  	    String description = panelOne.getDescription ();
  	    String definition = this.xmlDefinition;
  	    
  	    // The result of this insert alone decides isSuccessful; the optional theme is written only
  	    // after it succeeds, because the theme's rule names this style.
  	    successful = Methods.insertStyle (dataSource, styleName, type, description, definition, null);
  	    if (successful) // write style ok
  	    {
  		    log.info ("Write of " + styleName + " definition was successful.");
  		    // Create predefined theme
  		    if (panelFour.createTheme ())
 			{
  		    	String thName = panelFour.getThemeName ().toUpperCase ();
 				String gcolumnName = panelFour.getSpatialColumn ();
 				String baseTable = panelOne.getBaseTable ().toUpperCase ();
 				panelOne.getBaseColumn ();
 				String stylingRules = getStylingRuleDefinition ();

 				// Same rule text as the summary page showed, rebuilt from the current panel
 				// values.
 				boolean thinsert = Methods.insertTheme (dataSource, thName, description, baseTable, gcolumnName, stylingRules);
 				if (thinsert) // insert theme ok
 	    		    log.info ("Write of " + thName + " definition was successful.");
 				else  // insert theme error
 				{
 	    		    log.info ("Write of " + thName + " definition was not successful.");
 					// Clearing the flag after a failed theme insert means panelFour no longer
 					// reports that a theme is wanted, while the style itself stays written.
 					panelFour.setCreateTheme (false);
 			    	JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
 			    					MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
 				}
 			}
  	    }
  	    else  // write style error
  	    {
  		    log.info ("Write of " + styleName + " definition was not successful.");
	    	// Only the error dialog is shown here; the wizard does not reopen a page for the user
	    	// to retry.
	    	JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
	    					MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
  	    }
    }

	public void wizardSelectionChanged(WizardEvent wEvent) 
	{
		int pageNo = 0;
		// If the page index can't be read, pageNo stays 0 and the welcome title is shown.
		try {pageNo=wEvent.getPage().getIndex();}catch (Exception e) {}
		String stepName = "";

		if (pageNo == 0)
		{
			wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage("Welcome")); 
		}
		else if (pageNo == 1)
		{
	        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
	        stepName = MessagesBundle.getMessage("Colorscheme_parameters");
			// Title parts are joined with spaces and " - ": for pageNo 2 and nbPages 4 it is the
			// static title, the Step message, "2", the Of message, "4" and the step name.
			wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString (pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString (nbPages) + " - " + stepName);
		}
		else if (pageNo == 2)
		{
	        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
	        CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea ();
		    // Runs each time page two is selected, so a column changed on page one reaches page
		    // two; both setters receive the same base column.
		    panelTwo.setBaseColumn(panelOne.getBaseColumn());
		    panelTwo.setBaseAttribute(panelOne.getBaseColumn());
	        stepName = MessagesBundle.getMessage("Collectionbucket_values");
			wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString (pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString (nbPages) + " - " + stepName);
		}
		else if (pageNo == 3)
		{
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
			CBPanelTwo panelTwo = (CBPanelTwo)iwpTwo.getInteractiveArea ();
			CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getInteractiveArea ();
			// Page three gets page two's column type and bucket items on every entry, so later
			// edits on page two replace what page three showed.
			panelThree.getTableModel().setCollectionType (panelTwo.getColumnType ());
			panelThree.setBucketItems(panelTwo.getBucketItems());
	        stepName = MessagesBundle.getMessage("Colorscheme_values");
			wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString (pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString (nbPages) + " - " + stepName);
		}
		else if (pageNo == 4)
		{
			CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getInteractiveArea ();
			RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea ();
			// Commits any cell still being edited so the table model holds the value when the
			// summary page reads the bucket data.
			panelThree.forceTableEndEditing();
	        stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
			wDialog.setTitle (staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString (pageNo) + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString (nbPages) + " - " + stepName);
		}
		else if (pageNo == 5)
		{
			CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
			CSCBPanelThree panelThree = (CSCBPanelThree)iwpThree.getInteractiveArea ();
			RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea ();
			
	        stepName = MessagesBundle.getMessage("Style_contents");
	        String styledesc = stepName+"\n";
	        styledesc += "\nNAME: " +panelOne.getStyleName ().toUpperCase ();
	        styledesc += "\nTYPE: ADVANCED";
	        styledesc += "\nDESCRIPTION: "+panelOne.getDescription ();
	        styledesc += "\nDEFINITION:";
			// Cleared first so a definition from an earlier visit is not kept when the table now
			// has no bucket data.
			xmlDefinition = null;
	        BucketSeries bs = panelThree.getTableModel().getBucketData();
	        if (bs != null)
	        {
				String defaultStyle  = panelThree.getDefaultStyleName();
				// A default render style is set only when one was entered; blank or
				// whitespace-only input is ignored.
				if ((defaultStyle != null) && (defaultStyle.trim().length()>0))
					bs.setDefaultRenderStyleName(defaultStyle);
	            ColorSchemeStyleModel csm = new ColorSchemeStyleModel(bs);
	            csm.setBaseColor(panelThree.getBaseColor());
	            csm.setStrokeColor(panelThree.getStrokeColor());
	    		// This XML is what wizardFinished later stores, so the style saved matches the
	    		// text shown in the summary.
	    		xmlDefinition = csm.toXMLString();
	            styledesc += "\n"+ xmlDefinition;
	        }
	    	// The theme part of the summary appears only when page four asks for a theme, as in
	    	// wizardFinished.
	    	if (panelFour.createTheme ())
			{
	    		styledesc += "\n\nPredefined theme: " + panelFour.getThemeName ();
				styledesc += "\nBase table: " + panelOne.getBaseTable ().toUpperCase ();
 	    		styledesc += "\nSpatial column: " + panelFour.getSpatialColumn ();
	    		styledesc += "\nStyling rule:";
				String stylingRules = getStylingRuleDefinition ();
				styledesc += "\n"+ stylingRules +"\n";
			}
	        wsp.setDescription(styledesc);
	        stepName = MessagesBundle.getMessage("Completed");
			wDialog.setTitle (staticTitle + " - " +stepName);
		}
	}
	private WelcomeWizardPage createWelcomePage ()
	{
		boolean skip = false;
		// wwp still holds the welcome page of a wizard built earlier, if any, since the field is
		// static.
		if (wwp != null)
		{
			skip = wwp.isSkipNextTime ();
		}

		Image img = null;
		// Get icon
	    ImageIcon icon = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_01)); 
		img = icon.getImage ();

        // updating chooses between the Updating and Creating messages in front of the style label.
        String welcomeTitle = (updating ? this.updatingMessage : this.creatingMessage)+" "+MessagesBundle.getMessage("Colorscheme_style");
		String welcomeDesc = MessagesBundle.getMessage("Colorscheme_welcome") + "\n" + "\n" + "\n" +
                             MessagesBundle.getMessage("Pressnext_tocontinue");

		WelcomeWizardPage wp = new WelcomeWizardPage (
				img, welcomeTitle, welcomeDesc);
		wp.setSkipNextTime (skip);
		return wp;
	}

	private ImageWizardPage createWizardPageOne ()
	{
		// Style names are fetched from the data source only when the caller passed none; page one
		// receives them as the names already in use.
		if (existingStyles == null)
			existingStyles=Methods.getStyleNames (dataSource);
		CBPanelOne panel = new CBPanelOne (dataSource, spatialTable, existingStyles);
		// Suggested name shown on page one until the user types another.
		panel.setStyleName ("V."+"newcscbstyle");
		panel.setBaseTable(spatialTable);
		// Page one offers the table's numeric and character columns as base columns.
		String[] names =  Methods.getNumericAndCharColumns (dataSource, spatialTable);
		panel.setBaseColumns(names);

		String title = MessagesBundle.getMessage("Colorscheme_style");
		Image img = null;
		// Get icon
	    ImageIcon icon = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_02)); 
		img = icon.getImage ();
		return new ImageWizardPage (panel, img, title);
	}

	private ImageWizardPage createWizardPageTwo ()
	{
		CBPanelTwo panel = new CBPanelTwo (dataSource, spatialTable, userName);
		String title = MessagesBundle.getMessage("Colorscheme_values");
		Image img = null;
		// Get icon
	    ImageIcon icon = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_03)); 
		img = icon.getImage ();
		return new ImageWizardPage (panel, img, title);
	}

	private ImageWizardPage createWizardPageThree ()
	{
		CSCBPanelThree panel = new CSCBPanelThree (dataSource, styManager, userName);
		String title = MessagesBundle.getMessage("Colorscheme_values");
		Image img = null;
		// Get icon
	    ImageIcon icon = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_04)); 
		img = icon.getImage ();
		return new ImageWizardPage (panel, img, title);
	}

	private ImageWizardPage createWizardPageFour ()
	{
		// Theme names are looked up only when the caller passed none; page four receives them as
		// the names already in use.
		if (existingThemes == null)
			existingThemes =Methods.getThemeNames (dataSource);

		String[] attrType = new String[1];
		// The table type picks which column type counts as the geometry column, compared
		// case-insensitively; null or any other type falls back to MDSYS.SDO_GEOMETRY.
		if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
		    attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
		else if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables"))
			attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
		else
			attrType[0] = "MDSYS.SDO_GEOMETRY";
		String[] geomColumns = Methods.getAttributeNames(dataSource,this.spatialTable,attrType);
		RBPanelThree panel = new RBPanelThree (styManager, userName, existingThemes, geomColumns);
		// For topology tables page four is switched to topology mode and given the topology model
		// names, which getStylingRuleDefinition later reads back.
		if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
		{
			panel.isTopologyData();
			String[] toponames = Methods.getTopologyModelNames(dataSource, this.spatialTable);
			panel.setTopologyNames(toponames);
		}
		else
			panel.isGeometryData();
		
		String title = MessagesBundle.getMessage("Predefined_theme_parameters");
		Image img = null;

		// Get icon
		ImageIcon icon = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_04)); 
		img = icon.getImage ();
		return new ImageWizardPage (panel, img, title);
	}

	private WizardSummaryPage createSummaryPage ()
	{
		Image img = null;

		ImageIcon icon2 = new ImageIcon (icons.getClass ().getResource (WIZARD_LEFT_IMAGE_05)); 
		img = icon2.getImage ();
		String description ="";
		// Starts empty; the text is filled in when page five is selected.
		return new WizardSummaryPage(description,img);
	}
	/**
	 * Creates the dialog that hosts this wizard.
	 *
	 * @return the created dialog
	 */

	private WizardDialog createWizardDialog ()
	{
		return new WizardDialog (this, GlobalContext.getMainApplication ());
	}
	
	/**
	 * Builds the styling rule XML for the predefined theme. For topology tables the root element
	 * carries the topology name chosen on page four. The rule uses page one's base column and the
	 * style name upper-cased, as stored. Values are inserted without XML escaping.
	 */
	private String getStylingRuleDefinition ()
	{
        String stylingRules = "";
        CBPanelOne panelOne = (CBPanelOne)iwpOne.getInteractiveArea ();
        
        RBPanelThree panelFour = (RBPanelThree)iwpFour.getInteractiveArea ();
        stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
		// For a non-topology table the result is the XML header, a plain styling_rules element,
		// one rule on the base column and one features element naming the style.
		if (this.tableType != null && this.tableType.equalsIgnoreCase ("Topology Tables"))
		{
			stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\""+
							 panelFour.getTopologyName()+"\">\n";
		}
		else
			stylingRules += "<styling_rules>\n";
		stylingRules += "  <rule column=\"" + panelOne.getBaseColumn () + "\">\n" ;
		stylingRules += "    <features style=\"" + panelOne.getStyleName ().toUpperCase () +"\"/>\n";
		stylingRules += "  </rule>\n";
		stylingRules += "</styling_rules>";
		
        return stylingRules;
	}
}
