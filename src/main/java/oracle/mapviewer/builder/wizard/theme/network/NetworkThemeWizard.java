/*
 * Builds and runs a six-page wizard (a welcome page, four step pages and a summary page) that
 * defines a map theme over a spatial network and writes it to the data source. The constructor
 * creates every page and registers each step panel as its own page's validation listener. It then
 * registers itself as the wizard listener and runs the dialog. As pages are selected,
 * wizardSelectionChanged retitles the dialog and loads network path ids for step four. When the
 * summary is reached, it assembles a NetworkThemeDefinition from all four panels and caches its
 * XML. wizardFinished then inserts the theme using panel one's fields and that cached XML, and
 * records the outcome in successful.
 */
package oracle.mapviewer.builder.wizard.theme.network;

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
import oracle.mapviewer.builder.theme.definition.NetworkThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * Wizard for creating a theme that is based on the spatial network data model.
 * This wizard creates a spatial theme with settings necessary to display the
 * geometric network data. The wizard consists of six pages.
 */
public class NetworkThemeWizard extends Wizard
  implements WizardListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Step total shown in titles as "Step n of N". It is public and static, so all instances share
   * it, but the constructor resets it to the page count minus the welcome and summary pages, 6 - 2
   * = 4.
   */
  public static int nbPages = 4;  

  // Resource files
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

  /**
   * Used only as the anchor for getResource, so image names resolve relative to the Icons class;
   * resDir, empty here, is prefixed to each name.
   */
  Icons icons = new Icons();
  private String resDir          = "";

  // These are the Pages in the Wizard
  ImageWizardPage [] wizardPage  = null;
  /**
   * Static, so it outlives a single wizard. createWelcomePage reads the page left by an earlier
   * instance to carry over its skip-next-time choice before the constructor replaces it.
   */
  private static WelcomeWizardPage wwp = null;
  ImageWizardPage   iwpOne       = null;
  ImageWizardPage   iwpTwo       = null;
  ImageWizardPage   iwpThree     = null;
  ImageWizardPage   iwpFour      = null;
  WizardSummaryPage wsp          = null;

  private String dataSource      = null;
  private String networkName     = null;
  /**
   * Schema prefix of a qualified network name, taken up to the first dot: "A.ROADS" gives "A". It
   * stays null when the name has no dot or no name was passed.
   */
  private String owner           = null;
  private String userName        = null;
  /**
   * Names handed to panel one; when the caller passes null, they are fetched from the data source
   * in createWizardPageOne.
   */
  private String[] existingThemes= null;
  private StyleManager styManager= null;
  /**
   * Assigned only when the summary page is selected, and read by wizardFinished as the theme's
   * styling rules.
   */
  private String xmlDefinition   = null;
  /**
   * Network whose path ids were last loaded into panel four's combo, compared on each visit to
   * step four.
   */
  private String pathIdNetwork   = null;

  /**
   * Selects the Updating or Creating word in the welcome title, and its negation is passed to
   * setMustFinish.
   */
  private boolean updating       = false; 
  private final String staticTitle = MessagesBundle.getMessage("Define_network_theme");
  private final String updatingMessage 
                 = MessagesBundle.getMessage("Updating");
  private final String creatingMessage 
                 = MessagesBundle.getMessage("Creating");
  
  WizardDialog wDialog = null;
  /**
   * Stays false until wizardFinished stores the result of the theme insert; callers read it
   * through isSuccessful.
   */
  boolean successful = false;
  
  public NetworkThemeWizard(String srcName,String user, String network,
                            StyleManager stymgr,String[] themeNames) {
    super();
    dataSource = srcName;
    networkName = network;
    if (networkName != null) {
      // indexOf finds the first dot, so for a name with several dots the owner is everything
      // before the first one.
      int index = networkName.indexOf(".");
      if (index > -1) {
        owner = networkName.substring(0,index);
      }
    }
    userName = user;
    existingThemes = themeNames;
    styManager = stymgr;
    
    this.setPreferredSize(new Dimension(166, 387));
    // Called before wwp is reassigned, so createWelcomePage still sees the welcome page of any
    // earlier wizard.
    wwp = createWelcomePage();
    this.addPage(wwp);
    HelpUtils.setHelpID((JComponent)wwp.getContent(), 
                        "theme_network_wizard");
    
    iwpOne = createWizardPageOne();
    this.addPage(iwpOne);
    // The interactive area of each step page is the panel its create method built. That panel also
    // validates the page, and these casts depend on that pairing.
    NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), 
                        "theme_network_wizard");

   iwpTwo = createWizardPageTwo();
    this.addPage(iwpTwo);
    NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), 
                        "theme_network_wizard");
    
   iwpThree = createWizardPageThree();
    this.addPage(iwpThree);
    NTPanelThree panelThree = (NTPanelThree)iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), 
                        "theme_network_wizard");
    
    iwpFour = createWizardPageFour();
    this.addPage(iwpFour);
    NTPanelFour panelFour = (NTPanelFour)iwpFour.getInteractiveArea();
    iwpFour.addWizardValidateListener(panelFour);
    HelpUtils.setHelpID((JComponent)iwpFour.getContent(), 
                        "theme_network_wizard");
    
    wsp = createSummaryPage();
    this.addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), 
                        "theme_network_wizard");
    
    // Honors the skip-next-time flag carried into the new welcome page by starting directly at
    // step one.
    if (!wwp.isSkipNextTime())
      this.setSelectedPage(wwp);
    else
      this.setSelectedPage(iwpOne);
    this.setMustFinish(!updating);
    
    // Order matches page indexes: welcome is 0, the four steps are 1 to 4, and the summary is 5,
    // as wizardSelectionChanged expects.
    wizardPage = new ImageWizardPage [] {wwp, iwpOne, iwpTwo, iwpThree, iwpFour, wsp.getWizardPage()};
    nbPages = wizardPage.length -2;
    
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);
    
    // Listener registration and runDialog come last, so every page and field the callbacks read is
    // already set when they fire.
    this.addWizardListener(this);
    
    wDialog.runDialog(); 
    
  }
  
  public boolean isSuccessful() {
    return successful;
  }
  
  public String getThemeName() {
    NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
    // Returns null when panel one has no interactive area; otherwise it returns the name typed on
    // step one.
    if (panelOne == null) return null;
    return panelOne.getName();
  }
  
  
  /** 
   * Method comes from WizardListener
   */   
  public void wizardApplyState(WizardEvent event) {
  }
   
  /** 
   * Method comes from WizardListener
   */   
  public void wizardCanceled(WizardEvent event) {
   
  } 

  /** 
   * Method comes from WizardListener
   */   
  public void wizardFinished(WizardEvent event) {
    NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
    String name = panelOne.getName();
    String description = panelOne.getDescription();
    String baseTable = panelOne.getBaseTable();
    String geomColumn = panelOne.getGeometryColumn();
    // This XML exists only if the summary page was shown, since wizardSelectionChanged builds it
    // for page index 5.
    String stylingRules = xmlDefinition;
    log.info("Writing " + name + " definition into database...");
    successful = Methods.insertTheme(dataSource,
                                     name,
                                     description,
                                     baseTable,
                                     geomColumn,
                                     stylingRules);
    // On success only the log records it; on failure the user also gets an error dialog, and
    // successful stays false for the caller.
    if (successful) {
      log.info("Write of " + name + " definition was successful.");
    }
    else { //!success
      log.info("Write of " + name + " definition was not successful.");
      JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                      MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    } 
  }

  /** 
   * Method comes from WizardListener
   */   
  public void wizardSelectionChanged(WizardEvent wEvent) {
     // If the page index cannot be read, pageNo stays 0 and the title falls back to the welcome
     // form.
     int pageNo = 0;
     try {
       pageNo = wEvent.getPage().getIndex();
     }
     catch (Exception ignore) {
     }

     String stepName = "";
     if (pageNo == 0) { //Welcome
      wDialog.setTitle(staticTitle 
                         + " - " 
                         + MessagesBundle.getMessage("Welcome"));
     }
     else if (pageNo == 1) { //Step One:  Define general network theme properties
       NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
       stepName = MessagesBundle.getMessage("Network_parameters"); 
       // Title form: the static title, then the localized Step word, the page index, the Of word
       // and nbPages, then the step name. With pageNo 1 and nbPages 4 this reads as step 1 of 4.
       wDialog.setTitle(staticTitle 
                          + " - " 
                          + MessagesBundle.getMessage("Step") 
                          + " " 
                          + Integer.toString(pageNo) 
                          + " " 
                          + MessagesBundle.getMessage("Of") 
                          + " " 
                          + Integer.toString(nbPages) 
                          + " - " 
                          + stepName);
     }
    else if (pageNo == 2) { //Step Two:  Define general link properties
      NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Network_link_attributes");
      wDialog.setTitle(staticTitle 
                         + " - " 
                         + MessagesBundle.getMessage("Step") 
                         + " " 
                         + Integer.toString(pageNo) 
                         + " " 
                         + MessagesBundle.getMessage("Of") 
                         + " " 
                         + Integer.toString(nbPages) 
                         + " - " 
                         + stepName); 
    }
    else if (pageNo == 3) { //Step Three: Define general node properties
      NTPanelThree panelThree = (NTPanelThree)iwpThree.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Network_node_attributes");
      wDialog.setTitle(staticTitle 
                         + " - " 
                         + MessagesBundle.getMessage("Step") 
                         + " " 
                         + Integer.toString(pageNo) 
                         + " " 
                         + MessagesBundle.getMessage("Of") 
                         + " " 
                         + Integer.toString(nbPages) 
                         + " - " 
                         + stepName); 
    }
    else if (pageNo == 4) { //Step Four: Define settings for Network paths
      NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
      NTPanelFour panelFour = (NTPanelFour)iwpFour.getInteractiveArea();
      // The path ids are loaded when the combo is empty, or when no network name was passed in
      // and the network picked on step one differs from the one the ids were last loaded for.
      String selectedNetwork = panelOne.getNetworkName();
      // When a network name was passed in, createWizardPageFour already loaded its ids, so only an
      // empty combo triggers a reload here. Objects.equals lets a null selection or a null
      // pathIdNetwork compare without error.
      if (panelFour.getIdComboSize() == 0
          || (networkName == null && !java.util.Objects.equals(selectedNetwork, pathIdNetwork))) {
        String[] ids = Methods.getNetworkPathIds(dataSource,selectedNetwork);
        panelFour.setIdValues(ids);
        // Recording the network keeps later visits from reloading the same ids unless step one's
        // selection changes.
        pathIdNetwork = selectedNetwork;
      }
      stepName = MessagesBundle.getMessage("Network_path_attributes");
      wDialog.setTitle(staticTitle
                         + " - "
                         + MessagesBundle.getMessage("Step")
                         + " "
                         + Integer.toString(pageNo)
                         + " "
                         + MessagesBundle.getMessage("Of")
                         + " "
                         + Integer.toString(nbPages)
                         + " - "
                         + stepName);
    } 
    else if (pageNo == 5) { //Summary
      NTPanelOne panelOne = (NTPanelOne)iwpOne.getInteractiveArea();
      NTPanelTwo panelTwo = (NTPanelTwo)iwpTwo.getInteractiveArea();
      NTPanelThree panelThree = (NTPanelThree)iwpThree.getInteractiveArea();
      NTPanelFour panelFour = (NTPanelFour)iwpFour.getInteractiveArea();
      
      NetworkThemeDefinition themeDef = new NetworkThemeDefinition();
      themeDef.setNetworkName(panelOne.getNetworkName());
      themeDef.setNetworkLevel(String.valueOf(panelOne.getNetworkLevel()));
      
      // Exactly one styling rule is built, and only if links, nodes or paths are to be shown. When
      // none is shown, no styling rules are set on the definition.
      if ((panelTwo.getLinkShow()) || (panelThree.getNodeShow()) 
              || (panelFour.getPathShow())) {
       
        StylingRule[] rules = new StylingRule[1];
        rules[0] = new StylingRule();
        
        //link attributes
        if (panelTwo.getLinkShow()) {                     
          rules[0].setLinkStyle(panelTwo.getLinkStyle());
          if (panelTwo.getLinkMarker()) { 
            rules[0].setDirectionStyle(panelTwo.getDirectionMarkerStyle()); 
            // Position is parsed as a double and size as an int from panel text. Non-numeric text
            // throws NumberFormatException out of this listener.
            rules[0].setDirectionPosition(Double.parseDouble(panelTwo.getDirectionMarkerPosition()));   
            rules[0].setDirectionStyleSize(Integer.parseInt(panelTwo.getDirectionMarkerSize()));   
            }
          if (panelTwo.getLinkLabel()) {             
            rules[0].setLinkLabelStyle(panelTwo.getLabelStyle());
            // Label columns are fixed names: link_id here, node_id and path_id below. Any label
            // option also marks the rule as labeled.
            rules[0].setLinkLabelColumn("link_id");
            rules[0].setLabeled(true);
          }
        }
        
        //node attributes
        if (panelThree.getNodeShow()) {  
        rules[0].setNodeStyle(panelThree.getNodeStyle());
        // Node marker size is parsed as an int only when nodes are shown.
        rules[0].setNodeStyleSize(Integer.parseInt(panelThree.getMarkerSize()));
          if (panelThree.getNodeLabel()) {
            rules[0].setNodeLabelStyle(panelThree.getLabelStyle());
            rules[0].setNodeLabelColumn("node_id");
            rules[0].setLabeled(true);
          }
        }     
        
        //path attributes
        if (panelFour.getPathShow()) {
          // Path ids and styles are set only when the panel returns a list; a null list leaves
          // them unset while a path label can still be applied.
          Object[] elem = panelFour.getPathListValues();
          if (elem != null) 
          {  
            String ids = "";
            String styles = "";
             
            // each item is "id:style"
            for (int i=0; i<elem.length; i++) {
              // Each item must contain a colon; the id is the text before the first colon and the
              // style is everything after it. For example, "12:L.A" gives id "12" and style "L.A".
              String item = (String)elem[i];
              int idx = item.indexOf(":");
              String id = item.substring(0,idx);
              String style = item.substring(idx+1,item.length());
              // The first item starts both lists without a leading comma. Items "12:L.A" and
              // "15:L.B" yield ids "12,15" and styles "L.A,L.B", kept in matching order.
              if (i== 0) {
                ids = id;
                styles = style;  
              }
              else { 
                ids = ids + "," + id;
                styles = styles + "," + style;
              }
            }
            // Blank results, as from an empty list, leave path ids and styles unset on the rule.
            if (ids.trim().length() > 0 && styles.trim().length() > 0) {
              rules[0].setPathIds(ids);
              rules[0].setPathStyles(styles);
            }
          }
          
          if (panelFour.getPathLabel()) {
            rules[0].setPathLabelStyle(panelFour.getLabelStyle());
            rules[0].setPathLabelColumn("path_id");  
            rules[0].setLabeled(true);
          }
        }
        
        themeDef.setStylingRules(rules);
     }

      // Summary text lists panel one's fields, then the XML definition.
      String themedesc =MessagesBundle.getMessage("Theme_contents")+"\n"; 
      themedesc = themedesc + "\nNAME: " + panelOne.getName();
      themedesc = themedesc + "\nDESCRIPTON: " + panelOne.getDescription(); 
      themedesc = themedesc + "\nBASE_TABLE: " + panelOne.getBaseTable();
      themedesc = themedesc + "\nGEOMETRY_COLUMN: " + panelOne.getGeometryColumn();
      themedesc = themedesc + "\nSTYLING_RULES:";
      
      // Rebuilt on every visit to the summary, so going back and changing a panel replaces the
      // cached XML before finish.
      xmlDefinition=null;
      if (themeDef != null) {
        xmlDefinition = themeDef.getDefinition();
        themedesc = themedesc + "\n" + xmlDefinition;
      }
      
      // The summary page is created with an empty description and filled only here.
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(staticTitle 
                      + " - " 
                      + stepName); 
    }
  }
  
  private WelcomeWizardPage createWelcomePage() {
    
    // get last state of skip nexttime
    boolean skip = false;
    // Inherits the skip-next-time flag from a welcome page created by an earlier wizard; the first
    // wizard starts with false.
    if (wwp != null) 
      skip = wwp.isSkipNextTime();
    
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01) );
    img = icon.getImage();
    // Welcome title combines the Updating or Creating word with the network theme label.
    String welcomeTitle = (updating?updatingMessage:creatingMessage)
                          + " "
                          + MessagesBundle.getMessage("Network_theme");
    String welcomeDesc = MessagesBundle.getMessage("Network_welcome")
                         + "\n"
                         + "\n"
                         + "\n"
                         + MessagesBundle.getMessage("Pressnext_tocontinue");
    WelcomeWizardPage wp = new WelcomeWizardPage(img, 
                                                 welcomeTitle, 
                                                 welcomeDesc);
    
    // use last state of skip nexttime
    wp.setSkipNextTime(skip);
    
    return wp;
  }
  
  
  /* Network Theme Basic Wizard 1 of 4 : network theme parameters */
  private ImageWizardPage createWizardPageOne () { 
      
    // Theme names are looked up from the data source only when the caller did not supply them.
    if (existingThemes==null) {
      existingThemes = Methods.getThemeNames(dataSource);
    }
    NTPanelOne panel = new NTPanelOne(dataSource,userName,existingThemes);
    
    // With a given network, both the owner list and the network list hold a single entry. The
    // owner is the uppercased schema prefix, or the uppercased user name when the network name has
    // no dot.
    if (networkName != null) {
      String [] owners = new String[1];
      if (owner != null) {
        owners[0] = owner.toUpperCase();
      }
      else {
        owners[0] = userName.toUpperCase();
      }
      panel.updateNetworks(false);
      panel.setOwners(owners);
      String [] networks = new String[1]; 
      networks[0] = networkName;
      panel.setNetworkNames(networks);
    }
    else { 
      // Without a given network, all network owners are listed and the current user is chosen as
      // the starting owner.
      String [] owners = Methods.getNetworkOwners(dataSource);
      panel.setOwners(owners);
      panel.setOwner(userName);
    }
    String title  = MessagesBundle.getMessage("Network_theme");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02) );
    img = icon.getImage();                   
    return new ImageWizardPage(panel,img, title);
  }
  
  /* Network Theme Basic Wizard 2 of 4 : network link attributes */
  private ImageWizardPage createWizardPageTwo () {
    // Link and node panels share the style manager and user name passed to the wizard.
    NTPanelTwo panel = new NTPanelTwo(styManager,userName);
    String title  = MessagesBundle.getMessage("Network_link_attributes");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03) );
    img = icon.getImage();                   
    return new ImageWizardPage(panel,img, title);
  }
  
  /* Network Theme Basic Wizard 3 of 4 : network node attributes */
  private ImageWizardPage createWizardPageThree() {
    NTPanelThree panel = new NTPanelThree(styManager,userName);
    String title  = MessagesBundle.getMessage("Network_node_attributes");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04) );
    img = icon.getImage();                   
    return new ImageWizardPage(panel,img, title);
  }
  
  
  /* Network Theme Basic Wizard 4 of 4 : network path attributes */
  private ImageWizardPage createWizardPageFour() {
    NTPanelFour panel = new NTPanelFour(styManager,userName);
    String [] ids = null;
    // Ids are preloaded only for a given network; otherwise the panel receives null and loads them
    // on first entry to step four.
    if (networkName != null) {
      ids = Methods.getNetworkPathIds(dataSource,networkName);
    }
    panel.setIdValues(ids);

    String title  = MessagesBundle.getMessage("Network_path_attributes");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05) );
    img = icon.getImage();                   
    return new ImageWizardPage(panel,img, title);
  }

  /* Network Theme Basic Wizard SUMMARY page */
  private WizardSummaryPage createSummaryPage() {
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_06) );
    img = icon.getImage();
    String description = "";
    return new WizardSummaryPage(description, img);
  }
  
  private WizardDialog createWizardDialog() {
    // Dialog is parented to the application's main window.
    return new WizardDialog(this, GlobalContext.getMainApplication());
  }

}
