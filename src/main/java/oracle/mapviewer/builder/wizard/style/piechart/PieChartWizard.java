/*
 * Builds and runs a five-page wizard that defines an ADVANCED pie chart style and can also define
 * a theme that uses it. The constructor creates a welcome page, three panel pages and a summary
 * page, registers itself as the wizard listener and starts the dialog. As pages are selected,
 * wizardSelectionChanged updates the dialog title and copies the numeric columns chosen on panel
 * one into panel two's slices. On the summary page it also assembles the PieChartStyle XML into
 * xmlDefinition. wizardFinished then inserts that definition through Methods and, when panel three
 * asks for it, a theme whose styling rules come from getStylingRuleDefinition.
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
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.stylex.PieChartStyle;

/**
 * Wizard class for creating and editing a Pie Chart style.
 */
public class PieChartWizard 
  extends Wizard
  implements WizardListener
{
  /**
   * Shared logger for the map builder; used only to record whether the style and theme writes
   * succeeded.
   */
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  // nb of wizard pages
  public static int nbPages = 3;

  // left-side images of the wizard pages
  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  /**
   * Every page uses the same left-side image, but each page reads its own constant, so one page's
   * image can change without touching the others.
   */
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  /**
   * The Icons instance is used only to reach its class, so that each image name is resolved as a
   * resource relative to that class.
   */
  Icons icons = new Icons();

  /**
   * Holds the five pages in display order, welcome first and summary last; its length fixes
   * nbPages.
   */
  ImageWizardPage[] wizardPage = null;

  /**
   * Static, so a welcome page built by an earlier wizard survives into the next one, and
   * createWelcomePage copies its skip flag forward.
   */
  private static WelcomeWizardPage wwp = null;
  ImageWizardPage iwpOne = null;
  ImageWizardPage iwpTwo = null;
  ImageWizardPage iwpThree = null;
  WizardSummaryPage wsp = null;
  /**
   * Constructor inputs: the data source name, base table, table type and user are reused by the
   * page factories and by the Methods calls.
   */
  private String dataSource = null;
  private String spatialTable = null;
  private String tableType = null;
  private String userName = null;
  private StyleManager styleMgr = null;
  /**
   * Either list may be null, in which case the page factory fetches the names from the data
   * source.
   */
  private String[] existingStyles = null;
  private String[] existingThemes = null;
  /**
   * Set only when the summary page is shown; wizardFinished stores whatever this holds at finish
   * time.
   */
  private String xmlDefinition = null;
  /**
   * Chooses between the updating and creating wording of the welcome title; nothing in this class
   * assigns it after its initializer.
   */
  private boolean updating = false;
  private final String staticTitle = MessagesBundle.getMessage("Define_piechart_style");
  private final String updatingMessage = MessagesBundle.getMessage("Updating");
  private final String creatingMessage = MessagesBundle.getMessage("Creating");
  WizardDialog wDialog = null;
  /**
   * True only after Methods.insertStyle reports success in wizardFinished; the theme outcome does
   * not affect it.
   */
  boolean successful = false;

  /**
   * Creates all wizard pages and runs the wizard dialog.
   * @param srcName
   * @param user
   * @param basetable
   * @param stymgr
   * @param styleNames
   * @param themeNames
   * @param tabletype
   */
  public PieChartWizard(String srcName, String user, String basetable, StyleManager stymgr,
		  String[] styleNames, String[] themeNames, String tabletype)
  {
    // The fields must be set before the page factories run, because each factory reads the data
    // source, table name or table type.
    dataSource = srcName;
    userName = user;
    styleMgr = stymgr;
    existingStyles = styleNames;
    existingThemes = themeNames;
    tableType = tabletype;
    spatialTable = basetable;
    setPreferredSize(new Dimension(166,387));

      // The result is kept in the static wwp so that the skip check below and the next wizard
      // instance can both read it.
      wwp = createWelcomePage();
      addPage(wwp);
      HelpUtils.setHelpID((JComponent) wwp.getContent(), 
                          "style_piechart_wizard");

    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    // Each panel page registers its own panel as the validate listener, so the panel decides
    // whether the user may leave its page.
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
    iwpOne.addWizardValidateListener(panelOne);
    HelpUtils.setHelpID((JComponent) iwpOne.getContent(), 
                        "style_piechart_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), 
                        "style_piechart_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent) iwpThree.getContent(), 
                        "style_piechart_wizard");
    
    wsp = createSummaryPage();
    // WizardSummaryPage wraps the real page, so the wrapped page is added here and its text is
    // filled later through setDescription.
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(), 
                        "style_piechart_wizard");

    // Opens on step one directly when the user has marked the welcome page to be skipped.
    if(!wwp.isSkipNextTime()) 
      setSelectedPage(wwp);
    else
      setSelectedPage(iwpOne);

    // Because updating is false in this class, this always passes true.
    setMustFinish(updating?false:true);

    wizardPage = new ImageWizardPage[]
      { wwp, 
        iwpOne,
        iwpTwo,
        iwpThree, 
        wsp.getWizardPage() 
      };

    // Counts only the numbered steps: five pages minus the welcome and summary pages gives 3,
    // which is shown as, for example, Step 2 of 3.
    nbPages = wizardPage.length-2;

    // The dialog must exist before the listener is added, because wizardSelectionChanged sets its
    // title.
    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    addWizardListener(this);

    // all wizard page are created now, we can start wizard dialog

    wDialog.runDialog();
  }

  /**
   * 
   * @return boolean
   */
  public boolean isSuccessful()
  {
    // Reflects only the style insert made in wizardFinished; it stays false if the wizard is
    // cancelled.
    return successful;
  }

  /**
   * 
   * @return String
   */
  public String getStyleName()
  {
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
    // Upper-cased to match the name that wizardFinished stores.
    return panelOne.getStyleName().toUpperCase();
  }

  /**
   * 
   * @return PCPanelOne
   */
  public PCPanelOne getPanelOne()
  {
    return (PCPanelOne)iwpOne.getInteractiveArea();
  }

  /**
   * 
   * @return PCPanelTwo
   */
  public PCPanelTwo getPanelTwo()
  {
    return (PCPanelTwo)iwpTwo.getInteractiveArea();
  }

  /**
   * 
   * @return PCPanelThree
   */
  public PCPanelThree getPanelThree()
  {
    return (PCPanelThree)iwpThree.getInteractiveArea();
  }

  /**
   * 
   * @return xml definition
   */
  public String getXMLDefinition()
  {
    return this.xmlDefinition;
  }

  /**
   * Call back for wizardApplyState
   * @param event
   */
  public void wizardApplyState(WizardEvent event)
  {
  }
  
  /**
   * Call back for wizardCanceled
   * @param event
   */
  public void wizardCanceled(WizardEvent event)
  {
    // not yet defined
  }

  /**
   * Call back for wizardFinished
   * @param event
   * 
   */
  public void wizardFinished(WizardEvent event)
  {
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getInteractiveArea();
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getInteractiveArea();
    // The style is always written as type ADVANCED with no schema element, using the XML built on
    // the summary page.
    String styleName = panelOne.getStyleName().toUpperCase();
    String type = "ADVANCED";
    String description = panelOne.getDescription();
    String definition = xmlDefinition;
    byte[] schemaElement = null;
    successful = Methods.insertStyle(dataSource,styleName,type,description,definition,schemaElement);
    if(successful)
    {
      log.info("Write of "+styleName+" definition was successful.");
      // The theme is attempted only after the style insert succeeds, since its rules reference
      // this style by name.
      if(panelThree.createTheme())
      {      
        // create an advanced theme
        String themeName = panelThree.getThemeName().toUpperCase();
        String geomColumn = panelThree.getSpatialColumn();
        String baseTable = panelOne.getBaseTable().toUpperCase();
        panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();
        String stylingRules = getStylingRuleDefinition();
        // The theme reads its features style from panel three and labels the chosen columns with
        // the new pie chart style.
        boolean thinsert = Methods.insertTheme(dataSource,themeName,description,baseTable,geomColumn,stylingRules);
        if(thinsert)
          log.info("Write of "+themeName+ " definition was successful.");
        else
        {
          log.info("Write of "+themeName+" definition was not successful.");
          // On a failed theme insert the create-theme flag is cleared and an error is shown; the
          // style already written is left in place.
          panelThree.setCreateTheme(false);
          JOptionPane.showMessageDialog(this,
                                        ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                        MessagesBundle.getMessage("Error_message"),
                                        JOptionPane.ERROR_MESSAGE);

        }
      }
    }
    else
    {
      log.info("Write of "+styleName+" definition was not successful.");
      JOptionPane.showMessageDialog(this,
                                    ErrorMessagesBundle.getMsg("MAPVIEWER-02051"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
    } 
  }

  /**
   * Call back for selectionChanged
   * @param wEvent
   * 
   */
  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    int pageNo = 0;
    try 
    {
      // If the event carries no page or its index fails, pageNo stays 0 and the welcome title is
      // shown.
      pageNo = wEvent.getPage().getIndex();
    } 
    catch(Exception ignore)
    { }
    String stepName = "";
    if(pageNo == 0) 
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Welcome"));
    else if (pageNo == 1)
    {
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Piechart_parameters");
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+
          Integer.toString(pageNo) + " "+ MessagesBundle.getMessage("Of")+" "+
          Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 2)
    {
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
      PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getInteractiveArea();
      // Runs every time step two is entered, so going back and changing the selected columns on
      // panel one rebuilds the slice list.
      panelTwo.setPieSlices(panelOne.getSelectedAttributes());
      stepName = MessagesBundle.getMessage("Piechart_slices");
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+
          Integer.toString(pageNo) + " "+ MessagesBundle.getMessage("Of")+" "+
          Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 3)
    {
      stepName = MessagesBundle.getMessage("Predefined_theme_parameters");
      wDialog.setTitle(staticTitle+" - "+MessagesBundle.getMessage("Step")+" "+
          Integer.toString(pageNo) + " "+ MessagesBundle.getMessage("Of")+" "+
          Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 4)
    {
      // Summary Page - get information from style panels
      PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
      PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getInteractiveArea();
      PCPanelThree panelThree = (PCPanelThree)iwpThree.getInteractiveArea();
      String styledesc = MessagesBundle.getMessage("Style_contents") + "\n";
      styledesc += "\nNAME: "+panelOne.getStyleName().toUpperCase();
      styledesc += "\nTYPE: ADVANCED";
      styledesc += "\nDESCRIPTION: "+panelOne.getDescription();
      styledesc += "\nDEFINITION:";
      // Cleared first so that xmlDefinition always matches the current panel contents rather than
      // an earlier visit.
      xmlDefinition = null;
      
      String[] sliceNames = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();
      Color[] sliceColors = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceColors();
      String attrNames = null;

      // One PieSliceInfo per slice, paired by index with the colour list; for example, names {A,B}
      // with colours {red,blue} give slices A-red and B-blue.
      PieSliceInfo[] psi = new PieSliceInfo[sliceNames.length];
      for(int i = 0; i < sliceNames.length; i++)
      {
        psi[i] = new PieSliceInfo(sliceNames[i],sliceColors[i]);
        if(i==0)
          attrNames = sliceNames[i];
        else
          attrNames += ","+sliceNames[i];
      }

      // The panel's radius is cast to int, which drops any fractional part before it reaches
      // PieChartStyle.
      PieChartStyle pieStyle = new PieChartStyle((int)panelTwo.getPieChartPanel().getPieRadius(),psi);
      if(pieStyle!=null)
      {
         xmlDefinition = pieStyle.getDefinition();
         styledesc += "\n" + xmlDefinition;
      }

      // The theme section is added to the summary only when panel three requests a theme, using
      // the same rule text that wizardFinished will insert.
      if(panelThree.createTheme())
      {
        // advanced theme data review
        styledesc += "\n\nPredefined theme: "+panelThree.getThemeName();
        styledesc += "\nBase table: " + panelOne.getBaseTable().toUpperCase();
        styledesc += "\nSpatial column: "+panelThree.getSpatialColumn();
        styledesc += "\nStyling rule:";
        String stylingRules = getStylingRuleDefinition();
        styledesc += "\n" + stylingRules + "\n"; 
      }
      wsp.setDescription(styledesc);

      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(staticTitle+" - " + stepName);
    }
  }

  /**
   * 
   * @return WelcomeWizardPage
   */
  private WelcomeWizardPage createWelcomePage() 
  {
    boolean skip = false;
    // Carries the user's skip choice from any earlier welcome page into the new one.
    if(wwp!=null) skip = wwp.isSkipNextTime();
    Image img = null;

    ImageIcon icon = 
      new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();
  
    // The title reads as the updating or creating message followed by the pie chart style label.
    String welcomeTitle = ((updating ? updatingMessage : creatingMessage) + " " 
    + MessagesBundle.getMessage("Piechart_style"));
 
    String welcomeDesc = (MessagesBundle.getMessage("Piechart_welcome") + "\n"+
      "\n" + "\n" + MessagesBundle.getMessage("Pressnext_tocontinue")); 
    WelcomeWizardPage wp = new WelcomeWizardPage(img,welcomeTitle,welcomeDesc);
    wp.setSkipNextTime(skip);
  
    return wp;
  }

  /**
   * Define the wizard page where pie chart parameters are
   * defined i.e. style name, table name and columns
   * involved, labels (optional). Styling rules are not
   * created at this point. 
   * 
   * @return ImageWizardPage
   */  
  private ImageWizardPage createWizardPageOne()
  {
    // Style names are fetched only when the caller did not supply them.
    if(existingStyles==null)
      existingStyles = Methods.getStyleNames(dataSource);
    PCPanelOne panel = new PCPanelOne(existingStyles);
    // V.NEWPCSTYLE is a default name that the user can overwrite.
    panel.setStyleName("V.NEWPCSTYLE");
    // Only the table's numeric columns are offered, since these become the pie slice values.
    String[] names = Methods.getNumericColumns(dataSource,spatialTable);
    panel.setAttributes(names);
    panel.setBaseTable(spatialTable);
    String title = MessagesBundle.getMessage("Piechart_style");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    return new ImageWizardPage(panel,img,title);
  }

  /**
   * Define the wizard page where available slices from pie chart (if any)
   * are displayed along with the colors to use.
   * @return ImageWizardPage
   */
  private ImageWizardPage createWizardPageTwo()
  {
    PCPanelTwo panel = new PCPanelTwo();
    String title = MessagesBundle.getMessage("Edit_piechart");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));    
    img = icon.getImage();    
    ImageWizardPage iwp = new ImageWizardPage(panel,img,title);
        
    return iwp;
  }

  /**
   * Define the wizard page where styling rules to create a theme
   * can be defined.
   * 
   * @return ImageWizardPage
   */
  private ImageWizardPage createWizardPageThree()
  {
    // Theme names are fetched only when the caller did not supply them.
    if(existingThemes==null)
      existingThemes = Methods.getThemeNames(dataSource);
    String[] attrType = new String[1];
    // The table type picks the column type to search for: Topology Tables gives SDO_TOPO_GEOMETRY,
    // Annotation Tables gives ST_ANNOTATION_TEXT, and anything else gives SDO_GEOMETRY.
    if (tableType.equalsIgnoreCase("Topology Tables"))
    {
      attrType[0] = "MDSYS.SDO_TOPO_GEOMETRY";
    }
    else if (tableType.equalsIgnoreCase("Annotation Tables"))
    {
      attrType[0] = "MDSYS.ST_ANNOTATION_TEXT";
    }
    else
    {
      attrType[0] = "MDSYS.SDO_GEOMETRY";
    }

    // Only columns of the chosen spatial type are listed, so the theme's spatial column can be
    // picked only from them.
    String[] geomColumns = Methods.getAttributeNames(dataSource,spatialTable,attrType);
    PCPanelThree panel = new PCPanelThree(styleMgr,userName,existingThemes,geomColumns);

    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
    {
      panel.isTopologyData();
      // Topology tables also supply their topology model names; getStylingRuleDefinition later
      // reads the chosen one through getTopologyName.
      String[] toponames = Methods.getTopologyModelNames(dataSource,spatialTable);
      panel.setTopologyNames(toponames);   
    }
    else
    {
      panel.isGeometryData();
    }
    
    String title = MessagesBundle.getMessage("Edit_piechart");
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04)); 
    img = icon.getImage();   
    ImageWizardPage iwp = new ImageWizardPage(panel,img,title);
       
    return iwp;
  }
  
  /**
   * Define the wizard page where user sees processing step before commit occurs
   * 
   * @return WizardPage
   */
  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;
  
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();
    String description="";    
    // Starts with empty text; the summary branch of wizardSelectionChanged fills it in.
    return new WizardSummaryPage(description,img);
  }

  /**
   * 
   * @return WizardDialog
   */
  private WizardDialog createWizardDialog()
  {
    // The dialog is parented to the main application window held in GlobalContext.
    return new WizardDialog(this, GlobalContext.getMainApplication());
  }
  
  /**
   * Get the styling rule defined in the theme panel
   */
  private String getStylingRuleDefinition()
  {
    PCPanelOne panelOne = (PCPanelOne)iwpOne.getInteractiveArea();
    PCPanelTwo panelTwo = (PCPanelTwo)iwpTwo.getInteractiveArea();
    PCPanelThree panelThree = (PCPanelThree)iwpThree.getInteractiveArea();

    // Slice names are read back from panel two's table model at call time, so this reflects the
    // latest edits.
    String[] sliceNames = panelTwo.getPieChartPanel().getTableModel().getPieChartSliceNames();

    String attrNames = null;
    // Joins slice names with commas, so {A,B,C} becomes A,B,C; with no slices attrNames stays
    // null, and string concatenation writes the word null.
    for (int i = 0; i < sliceNames.length; i++)
    {
      if (i==0)
      {
        attrNames = sliceNames[i];
      }
      else
      {
        attrNames += ","+sliceNames[i];
      }
    }

    String stylingRules = "<?xml version=\"1.0\" standalone=\"yes\"?>" + "\n";

    // Topology themes need theme_type and topology_name attributes on the root element; other
    // tables use a plain styling_rules element.
    if (tableType != null && tableType.equalsIgnoreCase("Topology Tables"))
    {
      stylingRules += "<styling_rules theme_type=\"topology\" topology_name=\""+panelThree.getTopologyName()+"\">"+ "\n";
    }
    else
    {
      stylingRules += "<styling_rules>"+ "\n";
    }
    // The rule draws features with the style chosen on panel three and labels them with the new
    // pie chart style, using the constant 'dummy' as the label column.
    stylingRules += "  <rule column=\""+attrNames+"\">" + "\n"
          + "    <features style=\""+panelThree.getStyleNamePanel().getStyleName()+"\"/>" + "\n"
          + "    <label column=\"'dummy'\" style=\""+panelOne.getStyleName().toUpperCase()+"\"> 1 </label>"+ "\n"
          + "  </rule>" + "\n"
          + "</styling_rules>";
    return stylingRules;
  }  
}
