/*
 * Runs a wizard that gathers a tile layer (map cache) definition over a welcome page, four input
 * pages and a summary page, then writes it to the database when the user finishes. The constructor
 * builds the pages in a fixed order, so each page's index is known. It links each input panel to
 * its own page's validate events, picks the starting page and runs the dialog with this object as
 * the wizard listener. Each time the summary page is selected, wizardSelectionChanged rebuilds a
 * CacheInstanceConfig from all four panels and keeps its XML in xmlDefinition. wizardFinished then
 * inserts that XML along with the name, description and base map taken from page one.
 */
package oracle.mapviewer.builder.wizard.mapcache;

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
import oracle.lbs.mapcache.config.CacheInstanceConfig;
import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.lbs.mapcache.config.ZoomLevels;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.DSManager;

/**
 * Wizard to create a Map Cache.
 */
public class MapCacheWizard 
extends Wizard
implements WizardListener 
{
  private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Reset in the constructor to the number of input pages, which excludes the welcome and summary
   * pages, and used as the total in the "Step n of N" titles. Being static, it is shared by every
   * instance.
   */
  public static int nbPages = 5;
	
	/**
	 * Each page image is looked up as a class resource relative to the Icons class, with resDir as
	 * a prefix; resDir is empty here, so the bare file name is used.
	 */
	private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";
	private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";
	/**
	 * Used only as the class whose getResource locates the page images.
	 */
	Icons icons = new Icons();
	private String     resDir = "";
    /**
     * Filled once in the constructor; only its length is read, to derive nbPages.
     */
    ImageWizardPage wizardPage[] = null;
    
    /**
     * Static, so the next wizard built in the same JVM can read the previous welcome page's "skip
     * next time" choice (see createWelcomePage) before this field is replaced.
     */
    private static WelcomeWizardPage wwp = null;
    ImageWizardPage iwpOne   = null;
    ImageWizardPage iwpTwo   = null;
    ImageWizardPage iwpFour  = null;
    ImageWizardPage iwpFive  = null;
    WizardSummaryPage wsp    = null;
    
    /**
     * Passed to every database call and stored in the cache definition.
     */
    private String dataSource      = null;
    private String baseMap         = null;
    /**
     * Set only when the summary page is selected, and read by wizardFinished as the definition to
     * insert.
     */
    private String xmlDefinition   = null;
    /**
     * Either supplied by the caller or fetched from the data source when the caller passes null.
     */
    private String[] existingCaches = null;

    
    /**
     * Selects the updating or creating wording of the welcome title, and is inverted for
     * setMustFinish.
     */
    private boolean updating     = false;
    
    private final String staticTitle = "Define a Map Cache Instance";  
    
    private final String updatingMessage =
        MessagesBundle.getMessage("Updating");
        
    private final String creatingMessage =
        MessagesBundle.getMessage("Creating");
    
    WizardDialog  wDialog = null;
    
    // Set when the user clicks "Finish"
    boolean  successful = false;

    /**
     * Largest dialog size seen so far. Page two is shown at this size, so if the user enlarged the
     * dialog earlier, page two keeps that larger size.
     */
    private int dlgmaxWidth  = 860;
    private int dlgmaxHeight = 600;
    
    //////////////////////////////////////////////////////////////////////////
    /// Constructors
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Wizard to create a Map Cache.
     * @param srcName Name of data source
     * @param baseMap Base Map
     * @param cacheNames Name of existing caches
     */
    public MapCacheWizard(String srcName, String baseMap, String[] cacheNames)
    {
    	this.dataSource = srcName;
    	this.baseMap = baseMap;
        this.existingCaches = cacheNames;
        
    	// Size of wizard
    	setPreferredSize(new Dimension(166, 387));
        
        // Welcome page
        wwp = createWelcomePage();
        // The order of addPage calls sets the page indices used by wizardSelectionChanged: 0
        // welcome, 1 page one, 2 page two, 3 page four, 4 page five, 5 summary.
        addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "tilelayer_wizard");

        // Page one    
        iwpOne  = createWizardPageOne();
        addPage(iwpOne);
        MCPanelOne panelOne = (MCPanelOne)iwpOne.getInteractiveArea();
        // The panel receives validate events for its own page.
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "tilelayer_wizard");


        // Page two
        iwpTwo    = createWizardPageTwo();
        addPage(iwpTwo);
        MCPanelTwo panelTwo = (MCPanelTwo)iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "tilelayer_wizard");


        // Page four 
        iwpFour = createWizardPageFour();
        addPage(iwpFour); 
        MCPanelFour panelFour = (MCPanelFour)iwpFour.getInteractiveArea();
        iwpFour.addWizardValidateListener(panelFour);
        HelpUtils.setHelpID((JComponent)iwpFour.getContent(), "tilelayer_wizard");


        // Page five
        iwpFive   = createWizardPageFive();
        addPage(iwpFive);
        MCPanelFive panelFive = (MCPanelFive)iwpFive.getInteractiveArea();
        iwpFive.addWizardValidateListener(panelFive);
        HelpUtils.setHelpID((JComponent)iwpFive.getContent(), "tilelayer_wizard");


        // Summary page
        wsp = createSummaryPage();
        addPage(wsp.getWizardPage());
        HelpUtils.setHelpID((JComponent)wsp.getWizardPage().getContent(), "tilelayer_wizard");

        
        // On a fresh page this flag holds the value carried over from the previous wizard's
        // welcome page, so a user who chose to skip it starts at page one.
        if (wwp.isSkipNextTime() == false)
        {
            setSelectedPage(wwp);
        }
        else
        {
            // go straight to the first page
            setSelectedPage(iwpOne);
        }
        
        // With updating false, this passes true.
        setMustFinish(!(updating));        
  
        wizardPage = new ImageWizardPage[] {wwp, iwpOne, iwpTwo,  
                iwpFour, iwpFive, wsp.getWizardPage()};
        
        // Six pages minus welcome and summary gives 4, the N shown in step titles.
        nbPages = wizardPage.length - 2;
        
        // Create and run the wizard dialog
        wDialog = createWizardDialog();
        // setSelectedPage ran before this object was registered as a listener, so the first title
        // is set here directly and not by wizardSelectionChanged.
        wDialog.setTitle(staticTitle);
        // Must precede runDialog so that selection and finish events reach this object.
        addWizardListener(this);
        wDialog.runDialog();
    }


    /////////////////////////////////////////////////////////////
    /// Interface
    /////////////////////////////////////////////////////////////
    
    /**
     * Returns true if this wizard has been completed
     * successfully.
     * @return True if successful
     */
    public boolean isSuccessful()
    {
        return successful;
    }
    
    
    /**
     * Returns the name of the new map cache definition.
     * @return Name given to new Map Cache
     */
    public String getMapCacheName()
    {
        // Reads the name field's current value; returns null only if page one has no interactive
        // area.
        MCPanelOne panelOne = (MCPanelOne)iwpOne.getInteractiveArea();
        if (panelOne==null)
        {
            return null;
        }
        return panelOne.getBasicPanel().getName();
    }
    

    /**
     * Required by WizardListener; no action on apply.
     */
    public void wizardApplyState(WizardEvent wizardEvent) 
    {
       
    }

    /**
     * Required by WizardListener; a cancel leaves successful false.
     */
    public void wizardCanceled(WizardEvent wizardEvent) 
    {
        
    }

    public void wizardFinished(WizardEvent wizardEvent)
    {
        // The base map is taken from the panel and not from the baseMap field, so a user's change
        // on page one is the value that is stored.
        MCPanelOne panelOne = (MCPanelOne)iwpOne.getInteractiveArea();
        String name          = panelOne.getBasicPanel().getName();
        String description   = panelOne.getBasicPanel().getDescription();
        String baseMap = panelOne.getBasicPanel().getBasemap();

        // Horizontal/Vertical mirror flags
        String hmirror = "YES";
        String vmirror = "YES";
        
        log.info("Writing " + name + " definition into database...");


        // Write the definition into the database
        successful = Methods.insertMapCache(dataSource, name, description, null, hmirror, vmirror,
        		                                                           xmlDefinition, baseMap, null);
        if (successful==true)
        {
            log.info("Write of " + name + " definition was successful.");        	
        }
        else
        {
            log.info("Write of " + name + " definition was not successful.");        	        	
            // Shows an error dialog on a failed insert; successful stays false.
            JOptionPane.showMessageDialog(
                             this, 
                             ErrorMessagesBundle.getMsg("MAPVIEWER-02053"), 
                             MessagesBundle.getMessage("Error_message"), 
                             JOptionPane.ERROR_MESSAGE);        	        	                     

        }
    }

    //////////////////////////////////////////////////////////////
    // The following method is called each time a panel change
    // happens.  The page refers the index of the panel getting
    // selected
    //////////////////////////////////////////////////////////////
    public void wizardSelectionChanged(WizardEvent wEvent) 
    {
        // Defaults to 0, so if the event has no readable page the dialog falls back to the welcome
        // title.
        int  pageNo = 0;
        try 
        {
         pageNo = wEvent.getPage().getIndex();	
        }
        catch(Exception e) {}
        
        String stepName = "";
        // Records the current size before any resize below, so a size the user set on the page
        // being left is kept as the new maximum.
        updateMaxDialogDimensions();
        if (pageNo==0)
        {
            wDialog.setTitle(staticTitle + " - " + 
                    MessagesBundle.getMessage("Welcome"));
        }
        else if (pageNo==1)
        {
            // Pages one, four and five reset the dialog to 600x400 and center it on screen.
            wDialog.setSize(new Dimension(600, 400));
            wDialog.setLocationRelativeTo(null);  
            stepName = "Tile Layer Definition";                    

            // For pageNo 1 and nbPages 4, this builds the static title, the bundle words for
            // "Step" and "Of", the numbers 1 and 4, and the step name.
            wDialog.setTitle(staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) + " " + 
                    MessagesBundle.getMessage("Of") + " " +
                    Integer.toString(nbPages) + " - " + stepName);
        }        
        else if (pageNo==2)
        {
            // If the user enlarged the dialog to 900x650 on page two, then left and came back,
            // updateMaxDialogDimensions has recorded 900x650 and that size is restored here, not
            // the initial 860x600.
            wDialog.setSize(new Dimension(dlgmaxWidth, dlgmaxHeight));
            wDialog.setLocationRelativeTo(null);                        
            MCPanelTwo panelTwo = (MCPanelTwo)iwpTwo.getInteractiveArea();
            stepName = "Tile Layer Boundary and Zoom Levels";        
            wDialog.setTitle(staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) + " " + 
                    MessagesBundle.getMessage("Of") + " " +
                    Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo==3)
        {
            wDialog.setSize(new Dimension(600, 400));
            wDialog.setLocationRelativeTo(null);
            stepName = "Tiles Properties";
            wDialog.setTitle(staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) + " " + 
                    MessagesBundle.getMessage("Of") + " " +
                    Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo==4)
        {
            wDialog.setSize(new Dimension(600, 400));
            wDialog.setLocationRelativeTo(null);
            stepName = "Tile Rendering Hints";
            wDialog.setTitle(staticTitle + " - " + 
                    MessagesBundle.getMessage("Step") + " " + 
                    Integer.toString(pageNo) + " " + 
                    MessagesBundle.getMessage("Of") + " " +
                    Integer.toString(nbPages) + " - " + stepName);
        }
        //////////////////////////////////////////////////////////////////
        // Summary page
        //////////////////////////////////////////////////////////////////
        else if (pageNo==5)
        {
            wDialog.setTitle(staticTitle + " - Summary");
            // The summary uses a fixed 800x600 so that the XML listing has room.
            wDialog.setSize(new Dimension(800, 600));
            wDialog.setLocationRelativeTo(null);
            
            MCPanelOne  panelOne  = (MCPanelOne)iwpOne.getInteractiveArea();
            
            // The summary text lists the page-one fields, followed by the full XML definition.
            String cachedesc = "Tile Layer contents:\n";
            cachedesc += "\nNAME: "+panelOne.getBasicPanel().getName();
            cachedesc += "\nDESCRIPTION: "+panelOne.getBasicPanel().getDescription();
            cachedesc += "\nBASE_MAP: "+panelOne.getBasicPanel().getBasemap();
            
            // Rebuilt on every visit to the summary page, so edits made after going back are
            // included. This call may also show the dialog about omitted zoom levels.
            CacheInstanceConfig cache = getMapCacheDefinition();
            // Kept for wizardFinished, which inserts this exact XML.
            this.xmlDefinition = cache.getFullXMLString();

            cachedesc += "\nDEFINITION:\n"+xmlDefinition;

            wsp.setDescription(cachedesc);

            stepName = MessagesBundle.getMessage("Completed");

            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    /////////////////////////////////////////////////////////////
    /// Methods to build the wizard
    /////////////////////////////////////////////////////////////

    private WelcomeWizardPage createWelcomePage() 
    {
    	
        // Welcome page
        boolean skip = false;
        // wwp is still the previous instance's page (or null on first use) at this point, because
        // the constructor assigns it only after this method returns.
        if (wwp!=null)
        { 
            skip = wwp.isSkipNextTime();
        }

        Image img = null;
        ImageIcon  icon;        

        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();
        
        // With updating false, this uses the creating wording.
        String welcomeTitle       = (updating ? updatingMessage : creatingMessage) + " " +
                                        MessagesBundle.getMessage("Tile_layer");
       
        String welcomeDesc        = MessagesBundle.getMessage("Tile_layer_welcome") + "\n" + "\n" + "\n"+
                                        MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
        // Carries the previous choice onto the new page, so the constructor's isSkipNextTime check
        // sees it.
        wp.setSkipNextTime(skip);

        return wp;
    }


    /**
     * Create page for the tile layer definition.
     * @return Wizard page
     */
    private ImageWizardPage createWizardPageOne() 
    {
    	
        // Cache names are fetched from the data source only when the caller supplied none, and are
        // then handed to page one.
        if (existingCaches==null)
        {
        	existingCaches = Methods.getMapCacheNames(dataSource);
        }
        
        String[] bmaps = null;
        // Page one gets a single-element base map list when the caller named one, and null
        // otherwise.
        if (baseMap!=null)
        {
        	bmaps = new String[1];
        	bmaps[0] = baseMap;
        }
        
        MCPanelOne panel = new MCPanelOne(dataSource, bmaps, existingCaches);
        // Gives the name field a default that the user can overwrite.
        panel.getBasicPanel().setName("newTileLayer");                

        String title = "Tile Layer Definition";

        Image img = null;
        ImageIcon  icon;        
        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

        return iwp;
    }


    /**
     * Create page for the tile layer boundary and zoom levels.
     * @return Wizard page
     */
    private ImageWizardPage createWizardPageTwo() 
    {
       	
        // Page two receives the data source and the caller's base map, not the one later chosen on
        // page one.
        MCPanelTwo panel = new MCPanelTwo(dataSource, baseMap);

        String title = "Tile Layer Boundary and Zoom Levels";

        Image img = null;
        ImageIcon  icon;        
        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();
        
        return new ImageWizardPage(panel, img, title);
    }

    /**
     * Create page for tile properties.
     * @return Wizard page
     */
    private ImageWizardPage createWizardPageFour() 
    {

        MCPanelFour panel = new MCPanelFour();

        String title = "Tile Properties";
        
        Image img = null;
        ImageIcon  icon;        
        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        
        return new ImageWizardPage(panel, img, title);
    }

    /**
     * Create page for tile rendering hints.
     * @return Wizard page
     */
    private ImageWizardPage createWizardPageFive() 
    {

        MCPanelFive panel = new MCPanelFive();

        String title = "Tile Rendering Hints";
        
        Image img = null;
        ImageIcon  icon;        
        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_05));
        img = icon.getImage();
        
        return new ImageWizardPage(panel, img, title);
    }
    
    
    /**
     * Create Summary.
     * @return Wizard page
     */
    private WizardSummaryPage createSummaryPage() 
    {
        Image img = null;
        ImageIcon  icon;        
        icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_06));
        img = icon.getImage();
    
        String description = "";
        
        return new WizardSummaryPage(description, img);
    }


    private WizardDialog createWizardDialog() 
    {
    	// The dialog is parented to the main application window.
    	WizardDialog wdlg = new WizardDialog(this, GlobalContext.getMainApplication());

        return wdlg;
    }    
    
    /**
     * Returns the map cache definition built from the wizard pages.
     * @return Map cache definition
     */
    private CacheInstanceConfig getMapCacheDefinition()
    {
        MCPanelOne    panelOne   = (MCPanelOne)iwpOne.getInteractiveArea();
        MCPanelTwo    panelTwo   = (MCPanelTwo)iwpTwo.getInteractiveArea();
        MCPanelFour  panelFour  = (MCPanelFour)iwpFour.getInteractiveArea();
        MCPanelFive   panelFive  = (MCPanelFive)iwpFive.getInteractiveArea();
        
        CacheInstanceConfig cache = new CacheInstanceConfig();
        // The map source name is set to the layer name entered on page one.
        cache.setMapSourceName(panelOne.getBasicPanel().getName());    
        cache.setBaseMap(panelOne.getBasicPanel().getBasemap());
        // Maps the tile format text, ignoring case, to the integer code passed to setImageFormat.
        // GIF gives 7, JPEG 22, PNG8 26, and any other text keeps 14.
        int imageFormat = 14;
        String tileFormat = panelFour.getTilesInfoPanel().getTileFormat();
        if (tileFormat.equalsIgnoreCase("GIF")==true)
        {
        	imageFormat = 7; 
        }
        else if (tileFormat.equalsIgnoreCase("JPEG")==true)
        {
        	imageFormat = 22;        	
        }
        else if (tileFormat.equalsIgnoreCase("PNG8")==true)
        {
        	imageFormat = 26;
        }

        cache.setImageFormat(imageFormat);
        cache.setAntiAliasOn(panelFive.getRenderPanel().isAntialiasing());
        cache.setTransparent(panelFive.getRenderPanel().isTransparent());
        // Integer.decode accepts forms such as "#FF0000" or "0xFF0000", giving 16711680, from
        // which new Color builds opaque red. Any parse failure leaves the background color unset
        // and is otherwise ignored.
        try
        {
        	String color = panelFive.getRenderPanel().getBackgroundColor();
            Integer i = Integer.decode(color);	
        	cache.setBackGroundColor(new Color(i));    		
        }
        catch(Exception e)
        {}

        cache.setDataSource(dataSource);             	
        // Tile storage, width and height all come from the tile properties page.
        cache.setCacheRoot(panelFour.getTilesInfoPanel().getTileStorage());
        cache.setTileImageWidth(panelFour.getTilesInfoPanel().getTileWidth());
        cache.setTileImageHeight(panelFour.getTilesInfoPanel().getTileHeight());

        // Set the coordinate system of the tile layer
        SRSCache sc = DSManager.getSRSCache(dataSource);
        // The spatial reference system is looked up in the data source's SRS cache by the bounds'
        // SRID, cast to int.
        SRS srs = sc.get((int)panelTwo.getDataPanel().getMapBounds().getSRID()); 

        // The layer's extent is the bounding box chosen on page two, in that SRID.
        CoordinateSystem coord =
              new CoordinateSystem(
            		    (int)panelTwo.getDataPanel().getMapBounds().getSRID(),
                        srs,
                        panelTwo.getDataPanel().getMapBounds().getXmin(),
                        panelTwo.getDataPanel().getMapBounds().getXmax(),
                        panelTwo.getDataPanel().getMapBounds().getYmin(),
                        panelTwo.getDataPanel().getMapBounds().getYmax()
        );
        cache.setCoordinateSystem(coord);

        // Set the zoom levels
        ZoomLevels zlevels = new ZoomLevels();
        // One zoom level is attempted per row of the scales table on page two, with the row index
        // used as the level number.
        int nlevels = panelTwo.getDataPanel().getMapScales().getNumberOfLevelsFromTable();
        String omitted = "";
        for(int i=0;i<nlevels;i++)
        {
        	ZoomLevelDefinition level = new ZoomLevelDefinition();
        	
        	level.setLevel(i);
        	level.setLevelName(panelTwo.getDataPanel().getMapScales().getLevelNameFromTable(i));        	        	
        	level.setScale(panelTwo.getDataPanel().getMapScales().getScaleValueFromTable(i));
        	
        	// Every level gets the same tile size as the cache itself.
        	level.setTileImageWidth(panelFour.getTilesInfoPanel().getTileWidth());
        	level.setTileImageHeight(panelFour.getTilesInfoPanel().getTileHeight());
        	
        	// Compute pixels per unit now
        	try
        	{
                // Pixels per unit depend on the coordinate system, so coord must be built before
                // this loop. If this computation throws, that level is not added, so the stored
                // level numbers can have gaps; the user is told after the loop.
                level.computePixelsPerUnit(coord, panelTwo.getDataPanel().getMapScales().getScaleValueFromTable(i), true, 0, 0);                		
        		// Add level to zoom levels
                zlevels.addZoomLevel(level);
        	}
        	catch(Exception e)
        	{
                // Logs the failure together with the row index, so the level can be traced back to
                // its table row.
                log.warning("Zoom level " + i + " could not be computed: " + e.getMessage());
                // Collects failed indices, each preceded by a space. If rows 3 and 5 fail, omitted
                // becomes " 3 5" and the message reads "Zoom levels 3 5 could not be computed and
                // were omitted."
                omitted += " " + i;
        	}
        }
        // One message names every omitted level, as they often fail together.
        if (omitted.length() > 0)
            JOptionPane.showMessageDialog(
                             this, 
                             "Zoom levels" + omitted + " could not be computed and were omitted.", 
                             MessagesBundle.getMessage("Error_message"), 
                             JOptionPane.ERROR_MESSAGE);
        // Holds only the levels that computed successfully; can be empty if every row failed or
        // the table has no rows.
        cache.setZoomLevels(zlevels); 

        return cache;
    }
    
    /**
     * Raises the stored maximum width and height separately to the current dialog size and never
     * lowers them. For example, a 700x700 dialog against a stored 860x600 gives 860x700.
     */
    private void updateMaxDialogDimensions()
    {
        int w = wDialog.getWidth();
        int h = wDialog.getHeight();
        if (dlgmaxWidth<w)
        {
            dlgmaxWidth = w;
        }
        if (dlgmaxHeight<h)
        {
            dlgmaxHeight = h;
        }

    }
}
