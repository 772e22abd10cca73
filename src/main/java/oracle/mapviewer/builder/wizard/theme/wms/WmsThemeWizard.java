/*
 * Runs a modal wizard that builds a WMS map theme and stores it through a data source. The
 * constructor adds a welcome page, three step pages and a summary page, then registers itself as
 * listener and starts the dialog. As pages are selected, wizardSelectionChanged moves data
 * forward: page 2 parses the capabilities XML fetched by panel one into the shared capinfo and
 * fills panels two and three, and page 4 assembles a WMSThemeDefinition whose XML is cached in
 * xmlDefinition. wizardFinished then inserts that cached XML, so the summary page must have been
 * shown before Finish for styling rules to be present.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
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
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.theme.wms.WmsCapabilitiesInfo;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the interface <i>WizardListener</i> in order to control
 * the wms wizard displayed by theme manager.
 */
public class WmsThemeWizard extends Wizard implements WizardListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Number of numbered steps shown in titles; it is static and is recomputed in each constructor
   * as all pages minus the welcome and summary pages.
   */
  public static int nbPages = 3;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  /** a helper for icons */
  Icons icons = new Icons();

  /**
   * Prefix for the left-hand images; being empty, each image name is resolved relative to the
   * package of the Icons class by Class.getResource.
   */
  private String resDir = "";

  ImageWizardPage wizardPage[] = null;

  /**
   * Static, so the welcome page of an earlier wizard instance survives; createWelcomePage reads
   * its skip flag before this field is replaced.
   */
  private static WelcomeWizardPage wwp = null;

  ImageWizardPage iwpOne = null;
  ImageWizardPage iwpTwo = null;
  ImageWizardPage iwpThree = null;

  WizardSummaryPage wsp = null;

  private String dataSource = null;

  /**
   * Names already in use, passed to panel one; when null, createWizardPageOne loads them from the
   * data source.
   */
  private String existingThemes[] = null;

  /**
   * Theme XML built when the summary page is selected and later written by wizardFinished; it
   * stays null until then.
   */
  private String xmlDefinition = null;

  /**
   * Only ever false in this class, so the welcome title uses the creating message and
   * setMustFinish receives true.
   */
  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Define_wms_theme");

  private final String updatingMessage = MessagesBundle.getMessage("Updating");

  private final String creatingMessage = MessagesBundle.getMessage("Creating");

  WizardDialog wDialog = null;

  /**
   * Result of the database insert in wizardFinished, exposed through isSuccessful.
   */
  boolean successful = false;

  // The UserName associated with current user
  private String userName = null;

  /**
   * One capabilities holder reused for every visit to page 2; getCapabilitiesInfo resets it before
   * filling it again.
   */
  private WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();

  /**
   * This constructor uses the default setting of the wizard.
   *
   * @param srcName the mvdesktop data source name
   * @param user the theme owner user
   * @param themeNames the existing theme names (no duplicated names)
   */
  public WmsThemeWizard(String srcName, String user, String[] themeNames)
  {
    dataSource = srcName;
    userName = user;
    existingThemes = themeNames;

    // Add a welcome page
    setPreferredSize(new Dimension(166, 387));
    // Assigning the static field here means createWelcomePage still sees the previous instance's
    // page, which is how the skip choice is carried over.
    wwp = createWelcomePage();
    addPage(wwp);
    // setting default help ID for this page
    HelpUtils.setHelpID((JComponent)wwp.getContent(), "theme_wms_wizard");

    // next, add a page to define a theme
    iwpOne = createWizardPageOne();
    addPage(iwpOne);
    WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getInteractiveArea();
    // Each step panel is registered as validate listener on its own page so it can check its input
    // when the user leaves the page.
    iwpOne.addWizardValidateListener(panelOne);
    // setting default help ID for this page
    HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "theme_wms_wizard");

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getInteractiveArea();
    iwpTwo.addWizardValidateListener(panelTwo);
    // setting default help ID for this page
    HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "theme_wms_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    // setting default help ID for this page
    HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "theme_wms_wizard");

    // next, add a page to endup the wizard
    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    // setting default help ID for this page
    HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "theme_wms_wizard");

    // If the user chose to skip the welcome page last time, the wizard opens directly on the first
    // step.
    if (!wwp.isSkipNextTime())
      setSelectedPage(wwp);
    else
      setSelectedPage(iwpOne);

    setMustFinish(!updating);

    wizardPage = new ImageWizardPage[] { wwp, iwpOne, iwpTwo, iwpThree,
      wsp.getWizardPage() };
    // Five pages minus welcome and summary gives 3, the total used in titles such as "Step 2 Of
    // 3".
    nbPages = wizardPage.length - 2;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    // The listener must be added before runDialog so selection and finish events reach this class.
    addWizardListener(this);

    wDialog.runDialog();
  }

  /**
   * Returns the status of creation/update of theme. Returns true when creation
   * or update is successful
   *
   * @return status of creation of the theme. true if successfully created false
   *         otherwise
   */
  public boolean isSuccessful()
  {
    return successful;
  }

  public String getThemeName()
  {
    // Reads the name typed in panel one; it returns null only when the page has no interactive
    // area.
    WMSPanelOne p1 = (WMSPanelOne)this.iwpOne.getInteractiveArea();
    if ( p1 == null )
      return null;
    else
      return p1.getName();
  }

  // **************** Interface WizardListener ******************

  /**
   * Called when the apply button of the dialog is activated.
   */
  public void wizardApplyState(WizardEvent event)
  {
  }

  /**
   * Called when the cancel button is pressed.
   */
  public void wizardCanceled(WizardEvent event)
  {
  }

  /**
   * Called when the finish button is pressed.
   */
  public void wizardFinished(WizardEvent event)
  {
    // Assumes the summary page was shown, because stylingRules comes from xmlDefinition, which
    // only the page-4 branch of wizardSelectionChanged sets.
    WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getInteractiveArea();
    WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getInteractiveArea();
    WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getInteractiveArea();

    String name = panelOne.getName();
    String description = panelOne.getDescription();

    // WMS themes have no real table or geometry column, so the fixed value "WMS" is written for
    // both, matching the WMSThemeDefinition built for the summary.
    String baseTable = "WMS";
    String geomColumn = "WMS";
    String stylingRules = this.xmlDefinition;

    log.info("Writing " + name + " definition into database...");

    // write XML Data in database
    successful = Methods.insertTheme(this.dataSource, name, description, baseTable, geomColumn, stylingRules );
    // On failure the user sees a localized error dialog, and isSuccessful reports false to the
    // caller.
    if (successful)
      log.info("Write of " + name + " definition was successful.");
    else
    {
      log.info("Write of " + name + " definition was not successful.");
      JOptionPane
          .showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
              MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
    }
  }

  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    // If the event has no page, getIndex cannot be called, the exception is swallowed, and index 0
    // selects the welcome title.
    int pageNo = 0;
    try
    {
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception nullexp)
    {
    }

    String stepName = "";
    if (pageNo == 0)
    {
      wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
    }
    else if (pageNo == 1)
    {
      WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getInteractiveArea();

      stepName = "WMS Theme Parameters";
      // With localized words this yields, for index 1, a title like "Define WMS theme - Step 1 Of
      // 3 - WMS Theme Parameters".
      wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " "
          + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 2)
    {
      WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getInteractiveArea();
      WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getInteractiveArea();
      WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getInteractiveArea();

      // Capabilities are re-read each time page 2 is selected, so edits made on page 1 after going
      // back are picked up.
      String capxml = panelOne.getCapabilitiesResponse();
      // With no capabilities response the service URL, layers, capabilities URL and formats are
      // cleared, while the version still comes from panel one.
      if (capxml == null)
      {
        panelTwo.getInfoPanel().setServiceUrl(null);
        panelTwo.getInfoPanel().setVersion(panelOne.getVersion());
        panelTwo.getInfoPanel().setAvailableLayers(null, null);
        panelTwo.getInfoPanel().setCapabilitiesUrl(null);
        panelThree.getAdvancedPanel().setFormats(null);
      }
      else
      {
        // Fills the shared capinfo; its service URL, layers with their SRS map, and formats then
        // feed panels two and three.
        getCapabilitiesInfo(capxml, capinfo);
        panelTwo.getInfoPanel().setServiceUrl(capinfo.getmapURL);
        panelTwo.getInfoPanel().setVersion(panelOne.getVersion());
        panelTwo.getInfoPanel().setAvailableLayers(capinfo.layers,
        		capinfo.layersSRS);
        panelTwo.getInfoPanel().setCapabilitiesUrl(panelOne.getCapabilitiesUrl());
        panelThree.getAdvancedPanel().setFormats(capinfo.formats);
      }

      stepName = "WMS Basic Parameters";
      wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " "
          + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 3)
    {
      stepName = "WMS Advanced Parameters";
      wDialog.setTitle(this.staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) + " "
          + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 4)
    {
      WMSPanelOne panelOne = (WMSPanelOne)iwpOne.getInteractiveArea();
      WMSPanelTwo panelTwo = (WMSPanelTwo)iwpTwo.getInteractiveArea();
      WMSPanelThree panelThree = (WMSPanelThree)iwpThree.getInteractiveArea();

      // Index 4 is the summary page: the theme is assembled from all three panels, and its XML is
      // both shown and kept for wizardFinished.
      WMSThemeDefinition theme = new WMSThemeDefinition("WMS", "WMS");
      theme.setDescription(panelOne.getDescription());
      theme.getWMSMapDefinition().setServerUrlPrefix(panelTwo.getInfoPanel().getServiceUrl());
      theme.getWMSMapDefinition().setLayers(panelTwo.getInfoPanel().getLayers());
      theme.getWMSMapDefinition().setSrs(panelTwo.getInfoPanel().getSRS() );
      theme.getWMSMapDefinition().setWmtVersion(panelTwo.getInfoPanel().getVersion());
      // The exceptions format depends on the version chosen: for example "1.3.0" gives "xml",
      // while "1.1.1" or a null version gives "application/vnd.ogc.se_xml".
      if (panelTwo.getInfoPanel().getVersion() != null && panelTwo.getInfoPanel().getVersion().indexOf("1.3") > -1)
    	  theme.getWMSMapDefinition().setExceptions("xml");
      else
    	  theme.getWMSMapDefinition().setExceptions("application/vnd.ogc.se_xml");
      // User and password are stored in the definition only when panel one has authentication
      // turned on.
      if (panelOne.isAuthenticationEnabled())
        theme.getWMSMapDefinition().setAuthentication(panelOne.getUser(), panelOne.getPassword());
      theme.getWMSMapDefinition().setFormat(panelThree.getAdvancedPanel().getFormat());
      theme.getWMSMapDefinition().setBgColor(panelThree.getAdvancedPanel().getBackgroundColorHex());
      theme.getWMSMapDefinition().setTransparent(panelThree.getAdvancedPanel().isTransparent());
      theme.getWMSMapDefinition().setStyles(panelThree.getAdvancedPanel().getStyles());
      theme.getWMSMapDefinition().setVsps(panelThree.getAdvancedPanel().getVendorParameters());
      theme.getWMSMapDefinition().setCapabilitiesUrlPrefix(panelTwo.getInfoPanel().getCapabilitiesUrl());
      
      String themedesc = MessagesBundle.getMessage("Theme_contents") + "\n";
      themedesc += "\nNAME: " + panelOne.getName();
      themedesc += "\nDESCRIPTON: " + panelOne.getDescription();
      themedesc += "\nBASE_TABLE: " + theme.getBaseTable();
      themedesc += "\nGEOMETRY_COLUMN: " + theme.getSpatialColumn();
      themedesc += "\nSTYLING_RULES:";
      // Clears any XML from an earlier visit so a stale definition is never written.
      xmlDefinition = null;
      if (theme != null)
      {
        xmlDefinition = theme.getDefinition();
        themedesc += "\n" + xmlDefinition;
      }
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Completed");
      wDialog.setTitle(this.staticTitle + " - " + stepName);
    }
  }

  /**
   * private method to create the welcome page.
   *
   * @return WelcomeWizardPage
   */
  private WelcomeWizardPage createWelcomePage()
  {
    // Copies the skip flag from the welcome page of the previous instance, if one exists, so the
    // new page keeps the user's earlier choice.
    boolean skip = false;
    if (wwp != null)
    {
      skip = wwp.isSkipNextTime();
    }

    // create a welcome page
    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(
        this.resDir + WIZARD_LEFT_IMAGE_01));
    img = icon.getImage();

    // The title becomes "<Creating> <Wms theme>" using localized words, since updating is false
    // here.
    final String welcomeTitle = (updating ? updatingMessage : creatingMessage) + " "
        + MessagesBundle.getMessage("Wms_theme");
    final String welcomeDesc = MessagesBundle.getMessage("Wms_welcome")
    		+ "\n" + "\n" + "\n" + MessagesBundle.getMessage("Pressnext_tocontinue");

    WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
    wp.setSkipNextTime(skip);
    return wp;
  }
    
  /**
   * private method to create the first step page. Contains the WMS panel one
   *
   * @return ImageWizardPage - the created page
   */
  private ImageWizardPage createWizardPageOne()
  {
    // Theme names are fetched lazily only when the caller passed null, so a caller-supplied list
    // avoids the lookup.
    if (this.existingThemes == null)
      this.existingThemes = Methods.getThemeNames(this.dataSource);

    WMSPanelOne panel = new WMSPanelOne(this.dataSource, this.existingThemes);
    String title = "WMS Theme";

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(
        this.resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();

    return new ImageWizardPage(panel, img, title);
  }

  /**
   * private method to create the second step page. Contains the WMS panel two
   *
   * @return ImageWizardPage - the created page
   */
  private ImageWizardPage createWizardPageTwo()
  {
    WMSPanelTwo panel = new WMSPanelTwo();
    // Authentication is entered on page one, so the info panel on page two is shown without its
    // own authentication section.
    panel.getInfoPanel().removeAuthenticationPanel();
    String title = "WMS Attributes";

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(
        this.resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();

    return new ImageWizardPage(panel, img, title);
  }

  /**
   * private method to create the third step page. Contains the WMS panel three
   *
   * @return ImageWizardPage - the created page
   */
  private ImageWizardPage createWizardPageThree()
  {
    WMSPanelThree panel = new WMSPanelThree();
    String title = "WMS Attributes";

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(
        this.resDir + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();

    return new ImageWizardPage(panel, img, title);
  }

  private WizardSummaryPage createSummaryPage()
  {

    Image img = null;
    ImageIcon icon = new ImageIcon(icons.getClass().getResource(
        this.resDir + WIZARD_LEFT_IMAGE_05));
    img = icon.getImage();

    String description = "";
    return new WizardSummaryPage(description, img);
  }

  private WizardDialog createWizardDialog()
  {
    // The dialog is parented to the main application window provided by GlobalContext.
    return new WizardDialog(this, GlobalContext.getMainApplication());
  }

  private StylingRule getStylingRule()
  {
    return null;
  }

  // helpers
  public static void getCapabilitiesInfo(String xml, WmsCapabilitiesInfo capinfo)
  {
    // Null XML or a null holder leaves the holder untouched, so earlier results are not cleared in
    // that case.
    if ((xml == null) || (capinfo == null))
      return;
    capinfo.reset();

    // Takes the version attribute after the first "Capabilities" text; 9 is the length of
    // version=" so, for example, WMS_Capabilities version="1.3.0" yields "1.3.0". With no closing
    // quote the version stays null.
    int capabIndex = xml.indexOf("Capabilities");
    String version = null;
    if (capabIndex > -1)
    {
      int vindex = xml.indexOf("version=\"", capabIndex);
      if (vindex > -1)
      {
        int vend = xml.indexOf("\"", vindex + 9);
        if (vend > -1)
          version = xml.substring(vindex + 9, vend);
      }
    }


    ArrayList formats = new ArrayList();
    String getMapUrl = null;
    // Formats and the GetMap URL are searched only inside the GetMap section; with no GetMap tag
    // both stay empty.
    int getmapIdxStart = xml.indexOf("<GetMap>");
    if (getmapIdxStart != -1)
    {
      int getmapIdxEnd = xml.indexOf("</GetMap>");
      int findex = -1;
      int ftend, fromIndex = getmapIdxStart;

      // Collects each Format element whose start lies before </GetMap>, skipping 8 characters of
      // "<Format>". If </GetMap> is absent its index is -1, the bound fails at once, and no
      // formats are collected.
      while (((findex = xml.indexOf("<Format>", fromIndex)) != -1)
          && (findex <= getmapIdxEnd))
      {
        ftend = xml.indexOf("</Format>", findex);
        if (ftend != -1)
        {
          String format = xml.substring(findex + 8, ftend);
          formats.add(format);
        }
        // If a Format is not closed, ftend is -1 and the search stops there, keeping the formats
        // already collected.
        if (ftend == -1)
          break;
        fromIndex = ftend;
      }

      // The URL is the first href=" after the first <Get> after the first <DCPType> following
      // <GetMap>; 6 skips the length of href=" and the text runs to the next quote.
      int dcptypeIdx = xml.indexOf("<DCPType>", getmapIdxStart);
      if (dcptypeIdx > 0)
      {
        int getIdx = xml.indexOf("<Get>", dcptypeIdx);
        if (getIdx > 0)
        {
          int hrefIdx = xml.indexOf("href=\"", getIdx);
          if (hrefIdx > 0)
          {
            int endIdx = xml.indexOf("\"", hrefIdx + 6);
            if (endIdx > 0)
            {
              getMapUrl = xml.substring(hrefIdx + 6, endIdx);
              // XML-escaped ampersands are restored, so a query like a=1&amp;b=2 becomes a=1&b=2.
              if (getMapUrl != null)
                getMapUrl = getMapUrl.replaceAll("&amp;", "&");
            }
          }
        }
      }
    }



    ArrayList layerNames = new ArrayList();
    Hashtable layersSRS = new Hashtable();
    // Layer names and SRS come from a real DOM parse, unlike the string scanning above; names are
    // then sorted in natural String order.
    getLayerNamesAndSRS(xml, version, layerNames, layersSRS);
    if (layerNames.size() > 0)
      Collections.sort(layerNames);



    capinfo.version = version;
    capinfo.getmapURL = getMapUrl;
    // Empty results are stored as null rather than empty arrays or maps, which page 2 passes on to
    // its panels unchanged.
    if (formats.size() > 0)
      capinfo.formats = (String[])formats.toArray(new String[formats.size()]);
    else
      capinfo.formats = null;
    if (layerNames.size() > 0)
      capinfo.layers = (String[])layerNames.toArray(new String[layerNames
          .size()]);
    else
      capinfo.layers = null;

    if (layersSRS.size() > 0)
      capinfo.layersSRS = layersSRS;
    else
      capinfo.layersSRS = null;
  }

  /**
   * Fills layerNames with each named leaf layer under the top Capability Layer and maps each name
   * to its SRS when one is found.
   */
  private static void getLayerNamesAndSRS(String xml, String version,
      ArrayList layerNames, Hashtable layersSRS)
  {

    String wmsTag = "WMT_MS_Capabilities";
    String srsTag = "SRS";

    if (xml == null)
      return;

    // Version 1.3 documents use the WMS_Capabilities root and CRS, while other versions use
    // WMT_MS_Capabilities and SRS; a null version takes the older names.
    if ((version != null) && (version.indexOf("1.3") > -1))
    {
      wmsTag = "WMS_Capabilities";
      srsTag = "CRS";
    }


    try
    {
      Document theXMLDoc = XMLDOMParser.parseToDoc(xml);
      NodeList nl;
      // Get root node
      nl = theXMLDoc.getElementsByTagName(wmsTag);
      // When the expected root is absent, for example a 1.3 document reported with another
      // version, no layers are added.
      if ((nl != null) && (nl.getLength() > 0))
      {
        Node cap = XMLDOMParser.getSubElement(nl.item(0), "Capability");
        if (cap != null)
        {
          Node parentLayer = XMLDOMParser.getSubElement(cap, "Layer");
          if (parentLayer != null)
          {
            ArrayList layers = getLowerLevelLayers(parentLayer);
            if (layers != null)
            {
              for (int i = 0; i < layers.size(); i++)
              {
                Node ly = (Node)layers.get(i);
                Node name = XMLDOMParser.getSubElement(ly, "Name");
                if (name != null)
                {
                  String lname = name.getFirstChild().getNodeValue();
                  layerNames.add(lname);
                  // The SRS comes from the layer's SRS or CRS child when present; otherwise the
                  // same-named attribute of its BoundingBox is used.
                  Node lysrs = XMLDOMParser.getSubElement(ly, srsTag);
                  if (lysrs != null)
                  {
                    String srsn = lysrs.getFirstChild().getNodeValue();
                    if (srsn != null)
                      layersSRS.put(lname, srsn);
                  }
                  else
                  {
                    Node bbox = XMLDOMParser.getSubElement(ly, "BoundingBox");
                    if (bbox != null)
                    {
                      NamedNodeMap map = bbox.getAttributes();
                      Node bboxSrs = map.getNamedItem(srsTag);
                      if (bboxSrs != null)
                      {
                        String srsn = bboxSrs.getNodeValue();
                        if (srsn != null)
                        {
                          layersSRS.put(lname, srsn);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

    }
    catch (Exception ex)
    {
      // Any parse or DOM error is logged and swallowed, leaving whatever names and SRS entries
      // were added before the error.
      log.warning("Exception: " + ex.getMessage());
    }
  }

  /**
   * Recursively returns the leaf Layer nodes under parentLayer, keeping the first node seen for
   * each Name; a layer with sub-layers is replaced by its descendants. Example: children A named
   * roads, and B holding rivers and roads, give the A node and rivers.
   */
  private static ArrayList getLowerLevelLayers(Node parentLayer)
  {
    if (parentLayer == null)
      return null;
    ArrayList outLayers = new ArrayList();
    ArrayList outLayerNames = new ArrayList();
    ArrayList lys = XMLDOMParser.getSubElements(parentLayer, "Layer");
    if ((lys != null) && (lys.size() > 0))
    {
      for (int i = 0; i < lys.size(); i++)
      {
        Node nd = (Node)lys.get(i);
        Node ndName = XMLDOMParser.getSubElement(nd, "Name");
        String name = null;
        if (ndName != null)
          name = ndName.getFirstChild().getNodeValue();
        // A child whose sub-layers yield no named leaves returns null and is itself treated as a
        // leaf, kept only if it has a name.
        ArrayList childLayers = getLowerLevelLayers(nd);
        if (childLayers == null)
        {
          if (name != null)
          {
            if (!outLayerNames.contains(name))
            {
              outLayers.add(nd);
              outLayerNames.add(name);
            }
          }
        }
        else
        {
          for (int j = 0; j < childLayers.size(); j++)
          {
            ndName = XMLDOMParser.getSubElement((Node)childLayers.get(j), "Name");
            name = null;
            if (ndName != null)
              name = ndName.getFirstChild().getNodeValue();
            if (name != null)
            {
              // Duplicates are checked against names already collected at this level, so the same
              // name under two sibling subtrees is kept once.
              if (!outLayerNames.contains(name))
              {
                outLayers.add((Node)childLayers.get(j));
                outLayerNames.add(name);
              }
            }
          }
        }
      }
    }

    // Returning null instead of an empty list is what marks a node as a leaf for the caller above.
    if (outLayers.size() == 0)
      return null;
    return outLayers;
  }
}
