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
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelOne;
import oracle.mapviewer.builder.wizard.style.rangedbucket.RBPanelThree;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.BucketStyle;

/**
 * ColorSchemeWizard class creates a wizard to define a new colorscheme style.
 */
public class ColorSchemeWizard extends Wizard implements WizardListener {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    
    public static int nbPages = 3;
    
    // Images for the wizard pages. All pages currently use the same image.
    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
    private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
    
    Icons icons = new Icons();
    // Array of all the wizard pages
    ImageWizardPage[] wizardPage = null;
    
    // The welcome page
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne = null;
    ImageWizardPage iwpTwo = null;
    ImageWizardPage iwpThree = null;
    WizardSummaryPage wsp = null;
    
    private String dataSource = null;
    private String spatialTable = null;
    private String userName = null;
    private String tableType = null;
    
    private StyleManager styManager = null;
    private String[] existingStyles = null;
    private String[] existingThemes = null;
    
    private String xmlDefinition = null;
    private boolean updating = false;

    private final String staticTitle = 
        MessagesBundle.getMessage("Define_colorscheme_style");
    private final String updatingMessage = 
        MessagesBundle.getMessage("Updating");
    private final String creatingMessage = 
        MessagesBundle.getMessage("Creating");

    WizardDialog wDialog = null;
    boolean successful = false;
    String bktType = "EqualBucket";
    boolean firstCheckType = true;
    
    public ColorSchemeWizard(String srcName, String user, String baseTable, 
                        StyleManager stymgr, String[] styleNames, 
                        String[] themeNames, String tabletype,
                        String bucketType) {
        
        this.dataSource = srcName;
        this.spatialTable = baseTable;
        this.userName = user;
        this.styManager = stymgr;
        this.existingStyles = styleNames;
        this.existingThemes = themeNames;
        this.tableType = tabletype;
        // Only "Variable Ranged Bucket" (any case) selects RangedBucket. Every other value,
        // including null, keeps EqualBucket.
        if(bucketType != null && bucketType.equalsIgnoreCase("Variable Ranged Bucket"))
            bktType = "RangedBucket";
        
        //Build Wizard Pages
        this.setPreferredSize(new Dimension(166, 560));
        
        wwp = createWelcomePage();
        this.addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "style_colorscheme_wizard");
        
        iwpOne = createWizardPageOne();
        this.addPage(iwpOne);
        //Add Validation Listener.
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "style_colorscheme_wizard");
        
        iwpTwo = createWizardPageTwo();
        this.addPage(iwpTwo);
        //Add Validation Listener.
        CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "style_colorscheme_wizard");
        
        iwpThree = createWizardPageThree();
        this.addPage(iwpThree);
        //Add Validation Listener.
        RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();
        iwpThree.addWizardValidateListener(panelThree);
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "style_colorscheme_wizard");
        
        wsp = createSummaryPage();
        this.addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "style_colorscheme_wizard");
        
        // Start at the welcome page, unless the user didn't want it
        // in which case we pick the first real page
        if (!wwp.isSkipNextTime())
            this.setSelectedPage(wwp);
        else
            this.setSelectedPage(iwpOne);
        
        // updating is never set to true in this class, so the wizard always has to be finished
        // rather than applied part way.
        this.setMustFinish(!updating);
        
        // Arrange the sequence of wizard pages
        wizardPage = new ImageWizardPage[]{wwp, iwpOne, iwpTwo, iwpThree, wsp.getWizardPage()};
        // Count of numbered steps shown as "Step n of N" in the title. The welcome and summary
        // pages are left out, so the five pages give 5 - 2 = 3. The field is static, so every
        // instance writes the same value.
        nbPages = this.wizardPage.length - 2;
        
        this.wDialog = createWizardDialog();
        this.wDialog.setTitle(this.staticTitle);
        // The listener must be registered before runDialog, or the title updates and the finish
        // handling would not run for this dialog.
        this.addWizardListener(this);
        this.wDialog.runDialog();
    }
    
    /**
     * True only after wizardFinished has stored the style.
     */
    public boolean isSuccessful() {
        return this.successful;
    }
    
    /**
     * Upper case, matching the name written by wizardFinished.
     */
    public String getStyleName() {
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
        return panelOne.getStyleName().toUpperCase();
    }
    
    public RBPanelOne getPanelOne() {
        return (RBPanelOne)iwpOne.getInteractiveArea();
    }
    
    public CSPanelTwo getPanelTwo() {
        return (CSPanelTwo)iwpTwo.getInteractiveArea();
    }
    
    public RBPanelThree getPanelThree() {
        return (RBPanelThree)iwpThree.getInteractiveArea();
    }
    
    /**
     * Null until the summary page has been shown.
     */
    public String getXMLDefinition() {
        return xmlDefinition;
    }

    public void wizardApplyState(WizardEvent event) {
    }

    public void wizardCanceled(WizardEvent event) {
    }

    public void wizardFinished(WizardEvent event) {
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea();
        CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getInteractiveArea();
        RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();
        
        // Style names are stored upper case, the same as in getStyleName.
        String styleName = panelOne.getStyleName().toUpperCase();
        String type = "ADVANCED";
        String description = panelOne.getDescription();
        
        // Uses the definition built when the summary page was shown, not a new one made from the
        // current panel values.
        String definition = this.xmlDefinition;
        // The style is written first. A theme is tried only if this succeeds, because its styling
        // rule points to this style.
        successful = Methods.insertStyle(this.dataSource, styleName, 
                                         type, description, definition, 
                                         null);
        
        if (successful) {
            log.info("Write of " + styleName + " definition was successful.");
            
            if (panelThree.createTheme()) {
                String themeName = panelThree.getThemeName().toUpperCase();
                String geomColumn = panelThree.getSpatialColumn();
                String baseTable = panelOne.getBaseTable().toUpperCase();
                panelOne.getBaseColumn();
                String stylingRules = getStylingRuleDefinition();
                
                boolean thinsert = Methods.insertTheme(this.dataSource, themeName, 
                           description, baseTable, geomColumn, stylingRules);
                if (thinsert) {
                    log.info("Write of " + themeName + " definition was successful.");
                } else {
                    log.info("Write of " + themeName + " definition was not successful.");
                    // Clears the theme request after a failed theme write, so the panel no longer
                    // reports that a theme is to be made.
                    panelThree.setCreateTheme(false);
                    JOptionPane.showMessageDialog(this,
                        ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            log.info("Write of " + styleName + " definition was not successful.");
            // On failure, successful stays false for callers of isSuccessful, and no theme is
            // tried.
            JOptionPane.showMessageDialog(this,
                ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /* This method you override will be called every time the user finishes a
       wizard page and switches to another one, giving you a chance to set the 
       title of the WizardDialog to match the current wizard page.  Notice that
       you don't know if the user clicked the "Next" button or the "Previous" 
       button to get to the current page.
       */
    public void wizardSelectionChanged(WizardEvent wEvent) {
        // If the page index cannot be read, pageNo stays 0 and the welcome title is used.
        int pageNo = 0;
        try {
            pageNo = wEvent.getPage().getIndex();
        } catch (Exception e) {}
        
        String stepName = "";
        if (pageNo == 0) 
            wDialog.setTitle(this.staticTitle + " - " + 
                             MessagesBundle.getMessage("Welcome"));

        else if (pageNo == 1) {
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea(); 
            stepName = MessagesBundle.getMessage("Colorscheme_parameters");
            wDialog.setTitle(this.staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) +" " +
                    MessagesBundle.getMessage("Of") + " " + 
                    Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 2) {
            RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea(); 
            CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getInteractiveArea();
            // The bucket type passed to the constructor is applied only on the first visit. A
            // selection the user changes afterwards is not reset when they come back to this page.
            if (firstCheckType) {
                panelTwo.setBucketSelection(bktType);
                firstCheckType = false;
            }
            // Low, high and bucket data are copied from page one on every visit, so edits made
            // there after going back are picked up again.
            panelTwo.setLowValue(panelOne.getMinValue());
            panelTwo.setHighValue(panelOne.getMaxValue());
            panelTwo.getTableModel().loadBucketData(panelOne.getBucketStyle());
            stepName = MessagesBundle.getMessage("Colorscheme_values");
            wDialog.setTitle(this.staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) +" " +
                    MessagesBundle.getMessage("Of") + " " + 
                    Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 3) {
            CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getInteractiveArea(); 
            RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();
            /* Usage of Cell Editors without Pressing Tab or Enter
            When the editing of a table's cell contents is terminated in any way other than pressing the Tab key or the Return key, 
            then the cell's editor has to be explicitly requested to stop editing at its final value.
               For example, when a user edits some cell contents in a table and then clicks the mouse in another cell,
               appropriate requests have to be sent to stop editing the previously edited cell.
            Thus, if we don't do this here - on pressing Next button - we get an error when data will be manipulated 
              on the next wizard page. */
            panelTwo.forceTableEndEditing();
            stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
            wDialog.setTitle(this.staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) +" " +
                    MessagesBundle.getMessage("Of") + " " + 
                    Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 4) {

            RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea(); 
            CSPanelTwo panelTwo = (CSPanelTwo)iwpTwo.getInteractiveArea();
            RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();

            String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
            styledesc += "\nNAME: " + panelOne.getStyleName().toUpperCase();
            styledesc += "\nTYPE: ADVANCED";
            styledesc += "\nDESCRIPTION: " + panelOne.getDescription();
            styledesc += "\nDEFINITION:";
            // The definition is rebuilt on every visit to the summary page, so it reflects the
            // latest page values. wizardFinished inserts whatever this step produced. If no
            // variable bucket data exists, it stays null.
            this.xmlDefinition = null;
            if (panelTwo.getBucketSelection().equalsIgnoreCase("EqualBucket")) {
                
                // Equal buckets need only the range and the count. For example, low 0, high 100
                // and 5 buckets give one Buckets element with those three attributes.
                this.xmlDefinition =
                "<?xml version=\"1.0\" ?>\n" +
                "<AdvancedStyle>\n" +
                "  <ColorSchemeStyle basecolor=\"" +
                Util.toHexadecimal(panelTwo.getBaseColor()) + "\"" +
                " strokecolor=\"" + 
                Util.toHexadecimal(panelTwo.getStrokeColor()) + "\">\n" +
                
                "    <Buckets low=\"" + panelTwo.getLowValue() + "\"" +
                " high=\"" + panelTwo.getHighValue() + "\"" +
                " nbuckets=\"" + panelOne.getNumberOfBuckets() + "\"/>\n" +
                
                "  </ColorSchemeStyle>\n" +
                "</AdvancedStyle>";
                
                styledesc += "\n" + this.xmlDefinition;
                
            } else {
                // Get Variable Bucket Style from TableModel and extract XMLDefinition from it.
                BucketStyle bs = panelTwo.getTableModel().getBucketData();
                if (bs != null) {
                    panelOne.setBucketStyle(bs);
                    this.xmlDefinition = bs.getDefinition();
                    
                    // Reconstruct the definition. It has BucketStyle form. We need a ColorSchemeStyle form.
                    String attr = "ColorSchemeStyle basecolor=\"" + 
                              Util.toHexadecimal(panelTwo.getBaseColor()) + "\""+
                              " strokecolor=\"" + 
                              Util.toHexadecimal(panelTwo.getStrokeColor()) + "\"";
                    // The first "BucketStyle" found is the name in the opening tag. It becomes the
                    // ColorSchemeStyle name plus its colour attributes, for example
                    // "<BucketStyle>" turns into "<ColorSchemeStyle basecolor=...
                    // strokecolor=...>".
                    xmlDefinition = xmlDefinition.replaceFirst("BucketStyle", attr);
                    // This runs after the opening tag is replaced, so the only "/BucketStyle" left
                    // is the closing tag, which becomes "/ColorSchemeStyle".
                    xmlDefinition = xmlDefinition.replaceFirst("/BucketStyle", 
                                                           "/ColorSchemeStyle");
                    
                    styledesc += "\n" + this.xmlDefinition;
                }
            }
            // The theme text is added to the summary only when page three asks for a theme. It
            // uses the same styling rule that wizardFinished writes.
            if (panelThree.createTheme()) {
                styledesc += "\n\nPredefined theme: " + panelThree.getThemeName();
                styledesc += "\nBase table: " + 
                             panelOne.getBaseTable().toUpperCase(); 
                styledesc += "\nSpatial column: " + 
                             panelThree.getSpatialColumn(); 
                styledesc += "\nStyling rule:";
                String stylingRules = getStylingRuleDefinition();
                styledesc += "\n" + stylingRules + "\n";
            }

            this.wsp.setDescription(styledesc);
            
            stepName = MessagesBundle.getMessage("Completed");
            wDialog.setTitle(this.staticTitle + " - " + stepName);
        }
    }
    
    /* This code is pretty straight forward.  The "WelcomeWizardPage"
       allows you to specify:
            -An Image to put on the left hand side of the  Wizard Dialog (to make
              it look nice).
            -A Title on the top of the welcome page.
            -A Description of what the wizard does on the welcome page.
            */
    private WelcomeWizardPage createWelcomePage() {
      // On the first wizard of the run there is no earlier page, so the welcome page is shown.
      // After that, the user's last choice is kept.
      boolean skip;
      
      /*if the wwp object hasn't been built then set skip to false since the user
        hasn't had a chance to set it to anything else yet.*/
      if ( wwp == null )
          skip = false;
      else
          skip = wwp.isSkipNextTime();
      
      //Create the Welcome Wizard Page.
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        
        String welcomeTitle = (updating?updatingMessage : creatingMessage)+" " +
                              MessagesBundle.getMessage("Colorscheme_style");
        
        String welcomeDesc = 
            MessagesBundle.getMessage("Colorscheme_welcome") + "\n" +  
            "\n" + 
            "\n" +   
            MessagesBundle.getMessage("Pressnext_tocontinue");
        
        WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }
    
    private ImageWizardPage createWizardPageOne() {
        
        // The style list is fetched only when the caller gave none. page one uses it to check the
        // new name.
        if (existingStyles == null)
            existingStyles = Methods.getStyleNames(dataSource);
        /*Create the Wizard Page.
          The hierarchy is:
            -ImageWizardPage         - Allows you to put an image above your
                                       interactive area.
            -Interactive Area        - Interactive area for wizard page.                            
            */
        RBPanelOne panel = new RBPanelOne(dataSource, spatialTable, existingStyles);
        // Default name offered for a new style.
        panel.setStyleName("newcsstyle");
        panel.setBaseTable(this.spatialTable);
        // Only numeric columns are offered, because the buckets split a numeric range.
        String[] names = Methods.getNumericColumns(this.dataSource, this.spatialTable);
        panel.setBaseColumns(names);
        
        String title = MessagesBundle.getMessage("Colorscheme_style");
        
        //Create the image to show in the Wizard Page.
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        
        //Create the Wizard Page passing in the Interactive Area, the title, and an image.
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);
        
        return iwp;
    }

    private ImageWizardPage createWizardPageTwo() {
        
        CSPanelTwo panel = new CSPanelTwo();
        String title = MessagesBundle.getMessage("Colorscheme_values");
        //Create the image to show in the Wizard Page.
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();
        
        //Create the Wizard Page passing in the Interactive Area, the title, and an image.
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);
        
        return iwp;
    }
    
    private ImageWizardPage createWizardPageThree() {
        
        // The theme list is fetched only when the caller gave none.
        if (existingThemes == null)
            existingThemes = Methods.getThemeNames(dataSource);
        String[] attrType = new String [1];
        // The table type picks which column type counts as spatial: topology tables use
        // SDO_TOPO_GEOMETRY, annotation tables use ST_ANNOTATION_TEXT, and everything else,
        // including null, uses SDO_GEOMETRY.
        if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
            attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
        else
        if (tableType != null && tableType.equalsIgnoreCase("Annotation Tables"))
            attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
        else
            attrType[0] = "MDSYS.SDO_GEOMETRY";
            
        String[] geomColumns = 
            Methods.getAttributeNames(dataSource, this.spatialTable, attrType);
        
        RBPanelThree panel = new RBPanelThree(this.styManager, this.userName, 
                                              existingThemes, geomColumns);
        // Topology tables also need the topology names, because the styling rule names one of
        // them.
        if(tableType != null && tableType.equalsIgnoreCase("Topology Tables")) {
            panel.isTopologyData();
            // get the topology infos
            String[] toponames = Methods.getTopologyModelNames(dataSource, spatialTable); 
            panel.setTopologyNames(toponames);
        } else {
            panel.isGeometryData();
        }
        
        String title = MessagesBundle.getMessage("Predefined_theme_parameters");
        
        //Create the image to show in the Wizard Page.
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        
        //Create the Wizard Page passing in the Interactive Area, the title, and an image.
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);
        
        return iwp;
    }

    private WizardSummaryPage createSummaryPage() { 
      //Create the Summary Wizard Page.
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
        img = icon.getImage();
        
        String description = "";
        
        // Starts empty. The text is filled in when the summary page is selected.
        return new WizardSummaryPage(description, img);
    }
    
    private WizardDialog createWizardDialog() {
        // The main application is the dialog's owner.
        return new WizardDialog(this, GlobalContext.getMainApplication());
    }
    
    private String getStylingRuleDefinition() {
        RBPanelOne panelOne = (RBPanelOne)iwpOne.getInteractiveArea(); 
        RBPanelThree panelThree = (RBPanelThree)iwpThree.getInteractiveArea();
        
        String stylingRules =    "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
        // Topology themes must carry theme_type and topology_name on styling_rules. Other themes
        // use the bare element.
        if(tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
            stylingRules +=   "<styling_rules theme_type=\"topology\" topology_name=\"" + 
                                panelThree.getTopologyName() + "\">\n";
        else
            stylingRules +=   "<styling_rules>\n";
        
            // The rule binds the chosen numeric column to the new style by name.
            stylingRules +=   "  <rule column=\"" + panelOne.getBaseColumn() + "\">\n" +
                              "    <features style=\"" + 
                              panelOne.getStyleName().toUpperCase() + "\"/>\n" +
                              "  </rule>\n" +
                              "</styling_rules>";
        
        
        return stylingRules;
    }
}
