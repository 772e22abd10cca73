package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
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
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;

/* 
 * This Wizard imports one or multiple image files into a GeoRaster table,
 * one file at a time, using GeoRasterMethods
 */

public class ImportImageWizard extends Wizard implements WizardListener
{

	private static final Logger log = LogFactory.getLogger (LogFactory.LoggerEnum.MAPBUILDER);

	public static int   nbPages = 2;	
	private final static String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";
	private final static String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";
	private final static String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";
	private final static String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

	private String       resDir = "";
	Icons                icons = new Icons();
    ImageWizardPage[]    wizardPage = null;

    private static WelcomeWizardPage wwp = null;
	ImageWizardPage     iwpOne = null;
    ImageWizardPage     iwpTwo = null;
	ImageWizardPage     iwpThree = null;
	WizardSummaryPage   wsp = null;

    private String      dataSource = null;
    private boolean     updating = false;
    private final String static_title = MessagesBundle.getMessage("Import_image");
    private final String updatingMessage = MessagesBundle.getMessage("Updating");
    private final String importingMessage = MessagesBundle.getMessage("Importing");
    WizardDialog        wDialog = null;
    
    boolean successful  = false;
    
    /* variables used for cleaning up after failure or cancel */
    boolean geortableCreated = false;
    boolean rdttableCreated = false;
    boolean indexDropped = false;
    boolean metaCreated = false;	
    int     filesToImport = 0;
    String  indexName = null;
    double  newRasterId = 0;	
    double  lastRasterId = -1.0;	
    int     numberOfSuccess = 0;
	
    private int IMPORT_STEP_START = 0;
	private int IMPORT_STEP_CREATE = 1;
    private int IMPORT_STEP_IMPORT = 2;
    private int IMPORT_STEP_GEOREFERENCE = 3;
    private int IMPORT_STEP_UPDATESPEXT = 4;
	private int IMPORT_STEP_PYRAMID = 5;
	private int IMPORT_STEP_SUCCESS = 6;

    private int impimaStep = IMPORT_STEP_START;
    private Rectangle2D dataExtent = null;
       
    public ImportImageWizard(String srcName)
    {
        dataSource = srcName;

        this.setPreferredSize(new Dimension(166,387));

        // Create the welcome page of this wizard
        wwp = createWelcomePage();
        this.addPage(wwp);
        HelpUtils.setHelpID((JComponent)wwp.getContent(), "import_image" );

        // Create the first step wizard page
        iwpOne = createWizardPageOne();
        this.addPage(iwpOne);
        
        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
        iwpOne.addWizardValidateListener(panelOne);
        HelpUtils.setHelpID((JComponent)iwpOne.getContent(), "import_image" );
        

        // Create the second step wizard page
        iwpTwo = createWizardPageTwo();
        this.addPage(iwpTwo);
        
        IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());		
        iwpTwo.addWizardValidateListener(panelTwo);		
        HelpUtils.setHelpID((JComponent)iwpTwo.getContent(), "import_image" );


        // Create the third step wizard page
        iwpThree = createWizardPageThree();
        this.addPage(iwpThree);
        
        IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());
        iwpThree.addWizardValidateListener(panelThree);		
        HelpUtils.setHelpID((JComponent)iwpThree.getContent(), "import_image" );


        // Create the summary page of this wizard
        wsp = createSummaryPage();
        this.addPage(wsp.getWizardPage());
        HelpUtils.setHelpID( (JComponent)wsp.getWizardPage().getContent(), "import_image" );

 		// wwp is static, so createWelcomePage copies the skip flag from the previous wizard's
 		// welcome page. The wizard then opens on page one once the user has chosen to skip the
 		// welcome.
 		if (wwp.isSkipNextTime() == false)
 			setSelectedPage(wwp);
 		else
 			setSelectedPage(iwpOne);
        
        // Use finish button instead of next button on the last page
        setMustFinish(!updating);

        wizardPage = new ImageWizardPage[5];

        wizardPage[0] = wwp;
        wizardPage[1] = iwpOne;
        wizardPage[2] = iwpTwo;
        wizardPage[3] = iwpThree;
        wizardPage[4] = wsp.getWizardPage();

        // Five pages minus the welcome and summary pages gives 3. This is the "Of" count shown in
        // the step titles.
        nbPages = wizardPage.length-2;

        wDialog = createWizardDialog();
        wDialog.setTitle(static_title);  
 		// The listener must be registered before runDialog, or page-change and finish events would
 		// not reach this class.
 		this.addWizardListener(this);	
 		wDialog.runDialog();		
    }

	/**
	 * Is the wizard successful?
	 */
	public boolean isSuccessful() {
		return successful;
	}

    /**
	 * Returns the name of the GeoRaster table selected in the wizard.
	 */
	public String getGeoRasterTableName() {
		
		IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
		if(panelOne == null)
			return null;
		return panelOne.getGeoRasterTable();
	}
		
	
	public void wizardApplyState(WizardEvent event) {}

	public void wizardCanceled(WizardEvent event) {}
       
    /**
     * This method is called when the finish button was pressed
     * It will call ImportImageThread to import single or multiple image files
     */
    public void wizardFinished(WizardEvent event) 
	{	
		// Cleared first so a failed or cancelled finish never reports success from a previous
		// value.
		successful = false;

        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
        IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());
        IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());

        ProgressDialog dlg = new ProgressDialog();
		ImportImageThread impimg = new ImportImageThread(dataSource, dlg);
		impimg.start();
		// The counters and flags read below are written by the import thread. The code after this
		// call relies on the dialog having been closed, either by the thread or by cancel.
		dlg.setVisible(true);

		if(dlg.isCancelled())
		{
			log.info("Import wizard cancelled."
				+ "\n# of images to import: " + filesToImport 
				+ "\n# of images imported: " + numberOfSuccess);
				
			// Both paths signal the thread to stop and wait for it. endRun is
			// checked only between steps, so the running step finishes first.
			impimg.endRun();

			log.warning("Stopping import thread...");

			ProgressDialog waitDlg = new ProgressDialog();
			WaitImportImageThread waitThread = new WaitImportImageThread(impimg, waitDlg);
			waitThread.start();
			waitDlg.disableCancelButton();
			waitDlg.setVisible(true);
			waitDlg.dispose();									
			dlg.dispose();		
			log.warning("Done");

			// A cancelled multi-file import still counts as successful if at least one image
			// finished. Those rasters are kept by cleanGeoRasterAfterCancel.
			if(!panelTwo.isSingleFile() && numberOfSuccess > 0)
				successful = true;
			
			log.info("Cleanig GeoRaster table after cancel...");
			cleanGeoRasterAfterCancel();		
			log.info("Done");

			return;
		}
						
		dlg.dispose();

		// Zero finished files means the run left only partial work, and cleanGeoRaster undoes it.
		if(numberOfSuccess < 1)
		{
			log.info("Cleaning GeoRaster table...");
			cleanGeoRaster();
			log.info("Done");
			return;
		}
		
		successful = true;
	
	}
       
	/**
	 * This method is called when page selection is changed 
	 */
	public void wizardSelectionChanged(WizardEvent wEvent) {
		
		int pageNo = 0;
		try {
			// If the page or its index cannot be read, pageNo stays 0 and the welcome title is
			// shown.
			pageNo = wEvent.getPage().getIndex();		
		} catch(Exception e) { }
		
		// Name of the step shown in the title of the wizard dialog
		String stepName = "";

		if(pageNo == 0)
		{
			wDialog.setTitle(this.static_title+ " - " + MessagesBundle.getMessage("Welcome"));
			return;			
		}
		
		if(pageNo == 1)	// Georaster table parameters
		{
			wDialog.setSize(new Dimension(600, 400));			
	        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
            stepName = MessagesBundle.getMessage("Georaster_table_parameters");
			wDialog.setTitle(static_title+ " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) 
			+ " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);			
			return;
		}
		
		if(pageNo == 2)	// Data selection
		{		
			wDialog.setSize(new Dimension(600, 440));
			stepName = "Data Selection";
			wDialog.setTitle(static_title+ " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) 
			+ " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);			
			return;
		}
		
		if(pageNo == 3)	// Spatial reference parameters
		{		
			wDialog.setSize(new Dimension(600, 400));
			
	        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());

	        IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());			
			IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());
			
			// enable coordinate fields for single file
			if(panelTwo.isSingleFile())
			{
				panelThree.enableCoordinateFields();		
				panelThree.setCoordinateFieldsVisible(true);	
				panelThree.setValidateCoordinates(true);
				
				// check if .tfw file exists
				String imgfile = panelTwo.getSingleFilePanel().getFileName();
				// The world file name is cut at the last dot. For example,
				// "scan.tif" gives "scan.tfw", and "map.v2.tif" gives "map.v2.tfw".
				int index = imgfile.lastIndexOf(".");
				if(index > -1)
				{
					String tfwname = imgfile.substring(0, index);
					tfwname += ".tfw";
					
					// When the .tfw file is used, it supplies the coordinates, so manual entry is
					// hidden and not validated.
					if(panelThree.useTfwFile(tfwname))
					{
						// tfw file is in use; disable coordinate fields					
						panelThree.disableCoordinateFields();		
						panelThree.setCoordinateFieldsVisible(false);					
						panelThree.setValidateCoordinates(false);
					}

				}
			}
			else // multiple files
			{
				// disable coordinate fields for multiple files
				panelThree.disableCoordinateFields();		
				panelThree.setCoordinateFieldsVisible(false);	
				panelThree.setValidateCoordinates(false);

				// set model location to TOP LEFT if extension is TFW
				String ext = panelTwo.getMultipleFilesPanel().getWorldFileExtension();


				// A TFW extension forces model location index 0, which the comment above calls TOP
				// LEFT.
				if(ext != null && ext.equalsIgnoreCase("tfw"))
				{
					panelThree.setModelLocationIndex(0);
				}
			}
			
			if(!panelOne.getNewGeoRasterTable())
			{
				// try to set fixed SRID and force default value to match the fixed SRID value

				int srid = Methods.getTableSrid(dataSource, 
					panelOne.getGeoRasterTable(), 
					panelOne.getGeoRasterColumn()+".spatialextent");
				
				if(srid != 0)
				{
					panelThree.setSRID(srid);
					panelThree.setFixedSRID(srid);
				}
				else
					panelThree.setFixedSRID(0L);
			}
			else
				panelThree.setFixedSRID(0L);
			
            stepName = "Spatial Reference Parameters";
			
			wDialog.setTitle(static_title+ " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo) 
			+ " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
			return;
		}
		
		if(pageNo == 4)	// Summary
		{
			wDialog.setSize(new Dimension(600, 400));			
	        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
	        IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());			
			IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());

			String description = MessagesBundle.getMessage("Import_image_summary");
			description += "\n\n";

			// GeoRaster parameters
			description += "GeoRaster table name: " + panelOne.getGeoRasterTable() 
				+ " (New = " + panelOne.getNewGeoRasterTable() + ")\n";
			description += "GeoRaster column name: " + panelOne.getGeoRasterColumn() + "\n";
			description += "Raster data table name: " + panelOne.getRasterTable() 
				+ " (New = " + panelOne.getNewRdtTable() + ")\n";

            if(panelOne.getIdColumn() == null)
			    description += "Id column: N/A\n";
            else
 			    description += "Id column: " + panelOne.getIdColumn() + "\n";

			description += "Build pyramid levels: " + panelOne.getPyramid() + "\n";						

			if(panelOne.getPyramid())
            {
                int rlevel = panelOne.getMaxReductionLevel();
                if(rlevel > 0)
				    description += "Maximum reduction level: " + rlevel + "\n";
                else
                    description += "Maximum reduction level: will be computed\n";
				description += "Resampling mode: " + panelOne.getResamplingMode() + "\n";                
		    }
			
			if(panelOne.isBlockingSelected())
			{
				// The block size text is parsed here and again in the import thread. A non-numeric
				// value throws NumberFormatException.
				int block = Integer.parseInt(panelOne.getBlockSize());
				description += "Block Size: " + block + "\n";
			}
			else
				description += "Block size is not selected.\n";
			
			// georeference parameters
			description += "\nGeoreference Parameters:\n";
			description += "Model location: " + panelThree.getModelLocationString() + "\n";	
			description += "Spatial Reference ID (SRID): " + panelThree.getSRID() + "\n";			
			
			if(panelTwo.isSingleFile())
			{
				// coordinates
				description += "Top Left X coordinate: " + panelThree.getXValue() + "\n";			
				description += "Top Left Y coordinate: " + panelThree.getYValue() + "\n";		
				description += "X Resolution: " + panelThree.getXResolution() + "\n";			
				description += "Y Resolution: " + panelThree.getYResolution() + "\n";		
				
			}
		
			// files to import
			description += "\nFiles to be imported:\n";

			if(panelTwo.isSingleFile())
			{
				description += panelTwo.getSingleFilePanel().getFileName();
			}
			else
			{
				// getFileNames may return null, in which case no file names are listed.
				String[] files = panelTwo.getMultipleFilesPanel().getFileNames();
				if(files != null)
					for (int i = 0; i < files.length; i++)
				{
						description += files[i] + "\n";
				}
			}
			
			
			wsp.setDescription(description);
            stepName = MessagesBundle.getMessage("Completed");
			wDialog.setTitle(static_title+ " - " + stepName);
			return;
		}
					
	}
	
    private WelcomeWizardPage createWelcomePage()
    {            
 		boolean skip = false;
 		if (wwp != null) {
 			skip = wwp.isSkipNextTime();
 		}

        Image img = null; 		
 		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_01));
 		img = icon.getImage();

        String welcomeTitle = (updating ? updatingMessage : importingMessage)+ " " + MessagesBundle.getMessage("Image");
        String welcomeDesc = MessagesBundle.getMessage("Importimage_welcome")+ 
                        "\n" + "\n" + "\n"+ 
                        MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
 		wp.setSkipNextTime(skip);

    	return wp;
    }

    private ImageWizardPage createWizardPageOne()
    {    	        
    	IIPanelOne p = new IIPanelOne(dataSource);         	

        String title = MessagesBundle.getMessage("Georaster_table_parameters");
 		Image img = null; 		
 		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
 		img = icon.getImage();

        return new ImageWizardPage(p,img,title);
    }

    private ImageWizardPage createWizardPageTwo()
    {    	        
    	IIPanelTwo p = new IIPanelTwo();         	

        String title = "Data Selection";
 		Image img = null; 		
 		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
 		img = icon.getImage();

        return new ImageWizardPage(p,img,"Data Selection");
    }


    private ImageWizardPage createWizardPageThree()
    {    	        
    	IIPanelThree p = new IIPanelThree(dataSource); 			

        String title = MessagesBundle.getMessage("Image_file_parameters");

 		Image img = null; 		
 		ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
 		img = icon.getImage();

        return new ImageWizardPage(p,img,title);
    }

	private WizardSummaryPage createSummaryPage()
	{
		Image img = null; 		
	 	ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
	 	img = icon.getImage();
		String description = "";
		
		return new WizardSummaryPage(description, img);		
	}
	
    private WizardDialog createWizardDialog()
    {
		return new WizardDialog(this, GlobalContext.getMainApplication());
	} 			

	/**
	 * Thread that waits for the import image thread to stop; used when user cancels the wizard 
	 */
	 private class WaitImportImageThread extends Thread
	 {
		 private ProgressDialog pgrdlg = null;
		 ImportImageThread imgthread = null;
		 
		 public WaitImportImageThread(ImportImageThread thread, ProgressDialog dlg)
		 {
			 imgthread = thread;
			 pgrdlg = dlg;
		 }
		 
		 public void run()
		 {
			 // The import thread ran in the same dialog's place. Without both references there is
			 // nothing to wait on.
			 if(imgthread == null || pgrdlg == null)
				 return;
			
			pgrdlg.setTitle("Abort Task");
			pgrdlg.setTaskMessage("Stopping import thread...");
			
        	// Spins until the import thread has died and the wait dialog shows, then hides it so
        	// wizardFinished can continue to cleanup.
        	boolean loop = true;
        	while(loop == true)
        	{
				if((imgthread == null || !imgthread.isAlive()) && pgrdlg.isVisible())
				{            					
					// stop thread
					loop = false;
				}            				            			            	
        	}
			pgrdlg.setVisible(false);
		 }
	 }
	
	/**
	 * Runs the whole import off the UI thread. It updates the outer fields (step, ids, created
	 * flags, success count) that the cleanup methods use to decide what to undo.
	 */
	private class ImportImageThread extends Thread
	{
		private String             dataSource = null;
		private ProgressDialog 	   pgrdlg = null;			

		// Global transformation parameters
		private double             ulX = 0.0;
		private double             ulY = 0.0;			
		private double             resX = 0.0;
		private double		       resY = 0.0;
		private double 		       rotX = 0.0;
		private double		       rotY = 0.0;
		private String             taskMessage = "";

		/**
		 * Set by endRun from the UI thread and checked only between steps. A step already in
		 * progress is not interrupted.
		 */
		private volatile boolean endRun = false;

		public ImportImageThread (String datasource, ProgressDialog dlg)
		{
			dataSource = datasource;
			pgrdlg = dlg;
		}

		public void endRun()
		{
		    endRun = true;
		}
								
		public void run()
       	{    		 
     		if(dataSource == null)
			{
				log.warning("Unable to start import image thread: data source is null");
		  		return;
			}
			
			log.info("ImportImageThread running thread: " + Thread.currentThread().getName());			

			pgrdlg.setTitle(MessagesBundle.getFormattedMessage("importing_Image_title", ""));
            pgrdlg.setTaskMessage("Validating Parameters...");            				
        
		    /* These variables are used for error handling */
		    geortableCreated = false;	
		    rdttableCreated = false;
		    indexDropped = false;
		    indexName = null;
		    metaCreated = false;
			endRun = false;
		    
		    // get all panels
		    IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
		    IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());		    
		    IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());

		    // georaster names
			String georTable = panelOne.getGeoRasterTable();
			String georColumn = panelOne.getGeoRasterColumn();
			String rasterTable = panelOne.getRasterTable();

			// new table flags
			boolean newGeorTable = panelOne.getNewGeoRasterTable();		    
			boolean newRdtTable = panelOne.getNewRdtTable();
			
			// image file parameters
			int modelLocation = panelThree.getModelLocationIndex();			
			long srid = panelThree.getSRID();

			// determine format of image
			String format = null;

			// filenames and filetypes...
		    String filenames[] = null;

			if(panelTwo.isSingleFile())
			{
		    	filenames = new String[1];
		    	filenames[0] = panelTwo.getSingleFilePanel().getFileName();

				// Matching is on indexOf > 0 in this order. "photo.tiff" matches TIFF, and ".jpg"
				// matches JPEG.
				if(filenames[0].toLowerCase().indexOf(".tif") > 0)
					format = "TIFF";					
				else if(filenames[0].toLowerCase().indexOf(".gif") > 0)
			    	format = "GIF";	
				else if(filenames[0].toLowerCase().indexOf(".bmp") > 0)
			    	format = "BMP";
				else if(filenames[0].toLowerCase().indexOf(".png") > 0)
			    	format = "PNG";
				else if(filenames[0].toLowerCase().indexOf(".jpeg") > 0
						|| filenames[0].toLowerCase().indexOf(".jpg") > 0)
			    	format = "JPEG";
				else
				{
					JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
						MessagesBundle.getMessage("Invalid_image_format"),
						MessagesBundle.getMessage("Error_message"),
						JOptionPane.ERROR_MESSAGE);
					pgrdlg.Cancel();
					return;
				}
			}
		    else // Multiple Files
		    {
		    	filenames = panelTwo.getMultipleFilesPanel().getFileNames();
		    	// The chosen format is uppercased. It is replaced with TIFF only when it contains
		    	// ".tif" after its first character.
		    	format = panelTwo.getMultipleFilesPanel().getFormat().toUpperCase();
			    // Convert the extension to format, e.g., tif->TIFF				
				if(format.toLowerCase().indexOf(".tif") > 0)
					format = "TIFF";					
	 		}

            // The GeoRaster table is created before the raster data table. If the second creation
            // fails, geortableCreated is already true, so cleanup drops the GeoRaster table as
            // well.
            if(newGeorTable)
		    {
            	pgrdlg.setTaskMessage(MessagesBundle.getMessage("Creating_georaster_table_task"));  
		        log.info(MessagesBundle.getMessage("Creating_georaster_table_task"));
		        if(!GeoRasterMethods.CreateGeoRasterTable(dataSource,
					georTable,
                    panelOne.getIdColumn(),
                    georColumn))
		    	{
					JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
					                              ErrorMessagesBundle.getMsg("MAPVIEWER-02201"),
					                              MessagesBundle.getMessage("Error_message"),
					                              JOptionPane.ERROR_MESSAGE);
					pgrdlg.Cancel();
					return;
		    	}
		    	
		    	geortableCreated = true;
		    }
		    if(newRdtTable)		    
		    {
            	pgrdlg.setTaskMessage(MessagesBundle.getMessage("Creating_rdt_table_task"));  
		        log.info(MessagesBundle.getMessage("Creating_rdt_table_task"));
		        if(!GeoRasterMethods.CreateRasterDataTable(dataSource, rasterTable))
		    	{
					JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
					                              ErrorMessagesBundle.getMsg("MAPVIEWER-02202"),
					                              MessagesBundle.getMessage("Error_message"),
					                              JOptionPane.ERROR_MESSAGE);
					pgrdlg.Cancel();
					return;
		    	}
		    	rdttableCreated = true;
		    }	

		    /* temporarily drop the spatial index of an existing table */	
		    if(!geortableCreated)
		    {
				indexName = Methods.getSpatialIndex(dataSource, georTable, georColumn+".spatialextent");
				if(indexName != null)
				{
	                // On a failed drop, indexName is cleared so no cleanup path tries to recreate
	                // an index that still exists.
	                if(Methods.dropIndex(dataSource, indexName))
		        	{
		        		indexDropped = true;		        		
						log.info("Original spatial index dropped.");						
		        	}
	                else
				    	indexName = null;
    			}		    	
			}
				
			filesToImport = filenames.length;
				
			// Counts fully finished files only. wizardFinished and both cleanups branch on whether
			// it is zero.
			numberOfSuccess = 0;
			for(int i = 0; i < filesToImport; i++)
		    {						
				// reset step counter
				impimaStep = IMPORT_STEP_START;

				// reset the id of the last created raster
				lastRasterId = -1;	
										
			    if(endRun)
			    	return;

				String filename = filenames[i];
				log.info("Processing image: " + filename + "...");

				// fileN is only the display name for progress messages. Both '/' and '\'
				// separators are handled. For example, "C:\img\a.tif" gives "a.tif".
				int index = filename.lastIndexOf("/");
				if(index == -1)
					index = filename.lastIndexOf("\\");
				String fileN = "";
				if(index == -1)
					fileN = filename;	
				else							
					fileN = filename.substring(index+1, filename.length());

				if(panelTwo.isSingleFile())
				{
					// no need to read tfw file
					ulX = panelThree.getXValue();	
					ulY = panelThree.getYValue();	
					resX = panelThree.getXResolution();
					
	                // Without a world file, entered values describe a north-up image. The Y
	                // resolution is forced negative (2.5 becomes -2.5) and rotation is zero.
	                if(!panelThree.isTfwInUse())
	                {
						resY = -1.0 * Math.abs(panelThree.getYResolution());
						rotX = 0.0;	
						rotY = 0.0;	
	                }
					else
					{
						resY = panelThree.getYResolution();
					
						rotX = panelThree.getXRotation();	
						rotY = panelThree.getYRotation();			
					}
				}
				else
				{
					// need to read tfw file
					String extension = panelTwo.getMultipleFilesPanel().getWorldFileExtension();
				
					// Compose the World file name
					String tfwFile = null;
					// The world file path is the image path up to its last dot, plus the chosen
					// extension. For example, "scan.tif" with extension "tfw" gives "scan.tfw". A
					// file name without a dot is skipped without a log entry.
					index = filename.lastIndexOf(".");	
					if(index > -1)
						tfwFile = filename.substring(0, index);
					else
						continue;
					
					tfwFile += "." + extension;	
					
					// The six world file lines are read in order: X size, Y rotation, X rotation,
					// Y size, then the X and Y of the upper-left cell.
					try (FileReader fr = new FileReader(tfwFile);
						 BufferedReader br = new BufferedReader(fr))
					{
						String record = null;
						
						// first record is Cell size in the X direction
						record = br.readLine();

						// always use positive value because tfw
						// will give negative value if model location is top left
						resX = Math.abs(Double.parseDouble(record));
	
						// second record is Rotation about the Y axis
						record = br.readLine();
						rotY = Double.parseDouble(record);
	
						// third record is Rotation about the X axis
						record = br.readLine();
						rotX = Double.parseDouble(record);

						// fourth record is Cell size in the Y direction
						record = br.readLine();
						resY = Double.parseDouble(record);

						// fifth record is X coordinate corresponding to (0,0)
						record = br.readLine();
						ulX = Double.parseDouble(record);
					
						// sixth record is Y coordinate corresponding to (0,0)
						record = br.readLine();
						ulY = Double.parseDouble(record);
					}
					catch(IOException | NumberFormatException | NullPointerException e)
					{						
		                log.warning("Unable to read georeferenced file " + tfwFile + ".\n"
							+ "Image " + filename + " is not imported.");
						// A missing or unreadable world file skips only this image. The batch
						// continues.
						continue; // import next image file
					}
				}

				String info = "";	

				taskMessage = MessagesBundle.getMessage("Importing_file_task");
				pgrdlg.setTaskMessage(taskMessage + " " + fileN + " [" + (i+1) + " of "
														+ filesToImport + "]");
 				info += "\n" + taskMessage;
				
                // block size used for the import; 0 if blocking is not selected
				int blockSize = 0;
				if(panelOne.isBlockingSelected())
					blockSize = Integer.parseInt(panelOne.getBlockSize());

			    impimaStep = IMPORT_STEP_CREATE;
				newRasterId = GeoRasterMethods.CreateGeoRasterRecord(dataSource, georTable, 
							georColumn, rasterTable, panelOne.getIdColumn());

				// A returned id of 0 means the record was not created. Nothing was inserted, so
				// there is nothing to delete before moving on.
				if(newRasterId == 0)
				{
					info += "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02203");
					log.warning(info);
			 		if(panelTwo.isSingleFile())
			 		{
						JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
							ErrorMessagesBundle.getMsg("MAPVIEWER-02203"), 
							MessagesBundle.getMessage("Error_message"),
							JOptionPane.ERROR_MESSAGE);		
						pgrdlg.Cancel();
						return; // stop; no point to continue
			 		}
				 	else
						continue; // import next image file
				}

				// Recorded only after a successful create. Later failures delete by this id
				// because newRasterId is overwritten with 0 when ImportImage fails.
				lastRasterId = newRasterId;
				
				info += "\nRaster ID created: " + lastRasterId;

                // Module: IMPORT_STEP_IMPORT 
			    impimaStep = IMPORT_STEP_IMPORT;

			    if(endRun)
			    	return;
				
				// ImportImage returns the raster id, or 0 on failure.
				newRasterId = GeoRasterMethods.ImportImage(dataSource, georTable, georColumn,
					rasterTable, filename, newRasterId, blockSize);
					
				if(newRasterId == 0)
	            {
	            	// import failed
					info += "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02204");
				 	log.warning(info);
			 		if(panelTwo.isSingleFile())
			 		{
				 		//stop; before stop, should restore original spatial index
						JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
							ErrorMessagesBundle.getMsg("MAPVIEWER-02204"), 
							MessagesBundle.getMessage("Error_message"),
							JOptionPane.ERROR_MESSAGE);					
						pgrdlg.Cancel();
						return; 
			 		}
			 		else
			 		{
						// In multi-file mode, the failed file's record is removed at once so the
						// table holds only complete rasters.
						GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
							rasterTable, lastRasterId);
						log.warning("Deleting record for raster id: " + lastRasterId);
				 		continue; // import next image file			 			
			 		}
	            }

                // Module: IMPORT_STEP_GEOREFERENCE 
			    impimaStep = IMPORT_STEP_GEOREFERENCE;

			    if(endRun)
			    	return;
				
				taskMessage = MessagesBundle.getMessage("Georeferencing_task");
				pgrdlg.setTaskMessage(taskMessage + " " + fileN + " [" + (i+1) + " of "
														+ filesToImport + "]");
 				info += "\n" + taskMessage;
			
				// The SRID is narrowed to int for the database call. modelLocation comes from the
				// page three combo index.
				if(!GeoRasterMethods.Georeference(dataSource, georTable, georColumn,
						rasterTable, newRasterId, (int)srid, ulX, ulY, resX, resY, rotX, rotY, modelLocation))
				{						
				 	info += "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02205");
					log.warning(info);
			 		if(panelTwo.isSingleFile())
			 		{
				 		//stop; before stop, should restore original spatial index
						JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
							ErrorMessagesBundle.getMsg("MAPVIEWER-02205"), 
							MessagesBundle.getMessage("Error_message"),
							JOptionPane.ERROR_MESSAGE);					
						pgrdlg.Cancel();
						return; 
			 		}
				 	else
				 	{
						GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
							rasterTable, lastRasterId);
						log.warning("Deleting record for raster id: " + newRasterId);

				 		continue; // import next image file
					}
				}

                // Module: IMPORT_STEP_UPDATESPEXT			
			    impimaStep = IMPORT_STEP_UPDATESPEXT;

			    if(endRun)
			    	return;
				
				taskMessage = MessagesBundle.getMessage("Updating_spatialextent_task");
				pgrdlg.setTaskMessage(taskMessage + " " + fileN + " [" + (i+1) + " of "
														+ filesToImport + "]");
 				info += "\n" + taskMessage;
			
				if(!GeoRasterMethods.UpdateSpatialExtent(dataSource, georTable, georColumn,
						rasterTable, newRasterId))
				{						
				 	info += "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02206");
					log.warning(info);
			 		if(panelTwo.isSingleFile())
			 		{
				 		//stop; before stop, should restore original spatial index
						JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
							ErrorMessagesBundle.getMsg("MAPVIEWER-02206"), 
							MessagesBundle.getMessage("Error_message"),
							JOptionPane.ERROR_MESSAGE);					
						pgrdlg.Cancel();
						return; 
			 		}
				 	else
				 	{
						GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
							rasterTable, lastRasterId);
						log.warning("Deleting record for raster id: " + newRasterId);
				 		continue; // import next image file
					}
				}
									
				// get current extent
				Rectangle2D mbr = GeoRasterMethods.GetSpatialExtent(dataSource, georTable, georColumn,
								rasterTable, newRasterId);

				// The union of all imported extents feeds the index metadata. For example,
				// (0,0)-(10,10) ∪ (5,5)-(20,20) gives (0,0)-(20,20).
				if(mbr != null)
				{
					if(dataExtent == null)
						dataExtent = mbr;
					else dataExtent = dataExtent.createUnion(mbr);
				}

                // Module: IMPORT_STEP_PYRAMID			
                if(panelOne.getPyramid())
				{
			        /* update pyramids for this raster id */
			        if(endRun)
				        return;
				
    				taskMessage =  MessagesBundle.getMessage("Generating_pyramids_task");
					pgrdlg.setTaskMessage(taskMessage + " " + fileN + " [" + (i+1) + " of "
														+ filesToImport + "]");
 					info += "\n" + taskMessage;

				    impimaStep = IMPORT_STEP_PYRAMID;

					if(!(GeoRasterMethods.GeneratePyramidLevels(dataSource, georTable, georColumn,
		                rasterTable, newRasterId, panelOne.getMaxReductionLevel(), panelOne.getResamplingMode())))
					{						
                        info += "\n" + ErrorMessagesBundle.getMsg("MAPVIEWER-02207");
    					log.warning(info);
				 		if(panelTwo.isSingleFile())
				 		{
	 						//stop; before stop, should restore original spatial index
							JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
								ErrorMessagesBundle.getMsg("MAPVIEWER-02207"), 
								MessagesBundle.getMessage("Error_message"),
							    JOptionPane.ERROR_MESSAGE);					
							pgrdlg.Cancel();
							return;
				 		}
					 	else
				 		{
							GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
				 				rasterTable, lastRasterId);
							log.warning("Deleting record for raster id: " + newRasterId);
							continue; // import next image file
						}
					}
				}

                // Marks the file complete so cancel cleanup will not delete its record.
                impimaStep = IMPORT_STEP_SUCCESS;
                info += "\nSuccess.";

				log.info(info);
		   		
		   		numberOfSuccess++;	
			}

			log.info("# of images imported: " + numberOfSuccess);

			// With nothing imported, the thread just closes the dialog. wizardFinished then calls
			// cleanGeoRaster.
			if(numberOfSuccess < 1)
			{	
				pgrdlg.setVisible(false);
				return;
			}
			
		    /* create IM metadata */				
			if(newGeorTable)
			{
				metaCreated = false;
				double llX = 0.0;
				double llY = 0.0;
				double urX = 1.0;
				double urY = 1.0;
				double tol = 0.0000005;	

				/* use total extent of all imported rasters to create index metadata */
				if(Methods.isGeodeticSRid(dataSource, (int)srid))
				{
					llX = -180;
					urX = 180;
					llY = -90;
					urY = 90;
					tol = 0.005;
				}
				else // is model coordinate system 
				{
					if(dataExtent != null)
					{
						llX = dataExtent.getMinX();
						urX = dataExtent.getMaxX();
						llY = dataExtent.getMinY();
						urY = dataExtent.getMaxY();
					}
				}
				  
				taskMessage = MessagesBundle.getMessage("Creating_metadata_task");
				pgrdlg.setTaskMessage(taskMessage);
		         log.info(taskMessage);
				if(!GeoRasterMethods.CreateMetadata(dataSource, georTable, georColumn,
						llX, llY, urX, urY, tol, (int)srid))
				{
					JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
						ErrorMessagesBundle.getMsg("MAPVIEWER-02209"), 
						MessagesBundle.getMessage("Error_message"),
						JOptionPane.ERROR_MESSAGE);					
					pgrdlg.Cancel();	
					return;			
				}	
				// Tells cancel cleanup the metadata already exists, so it is not created twice.
				metaCreated = true;		
			}
			else
			{
                /* recreate the spatial index dropped before the import */
                if(indexName != null && indexDropped == true)
                {
					taskMessage =  MessagesBundle.getMessage("Recreating_spatialindex_task");
					pgrdlg.setTaskMessage(taskMessage);
			        log.info(taskMessage);

                    // A failed rebuild is only reported. The imported rasters are kept.
                    if(!Methods.createSpatialIndex(dataSource, indexName, georTable,
                            georColumn+".spatialextent"))
                    {
	 					JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
						ErrorMessagesBundle.getMsg("MAPVIEWER-02210"), 
								MessagesBundle.getMessage("Error_message"),
							JOptionPane.ERROR_MESSAGE);
					}
				}
            }   
		    	

			pgrdlg.setVisible(false);
			log.info("Done. ");
		}

	}


    /*******************************************
     * This procedure cleans up GeoRaster table 
     * due to failure of creating or importing
     */
	 private void cleanGeoRaster()
	 {
        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
        IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());
        String georTable = panelOne.getGeoRasterTable();
        String georColumn = panelOne.getGeoRasterColumn();
        String rasterTable = panelOne.getRasterTable();

        if(geortableCreated)
        {
            GeoRasterMethods.DropGeoRasterTable(dataSource, georTable, georColumn); 
            if(rdttableCreated)
                GeoRasterMethods.DropRdtTable(dataSource, rasterTable);                
        }
        else
        {
            // In single-file mode, lastRasterId holds the id of the one record this run
            // created, or -1 if no record was created.
            if(panelTwo.isSingleFile() && lastRasterId > 0)
            {
		        /* Delete last created record because importing has failed */
				GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
						 rasterTable, lastRasterId);

            }
            else if(!panelTwo.isSingleFile() && 
	                    lastRasterId > 0 && 
	                    impimaStep > IMPORT_STEP_START &&
	                    impimaStep < IMPORT_STEP_SUCCESS)
	        {
		        /* Delete last created record because importing has failed */
				GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
						 rasterTable, lastRasterId);

	        }                                                

            // Runs only for an existing GeoRaster table. A raster data table created by this run
            // holds nothing kept, so it is dropped.
            if(rdttableCreated)
                GeoRasterMethods.DropRdtTable(dataSource, rasterTable);                

            /* recreate original spatial index if dropped */
            if(indexName != null)
            {
		        log.info(MessagesBundle.getMessage("Recreating_spatialindex_task"));
                if(!Methods.createSpatialIndex(dataSource, indexName, georTable,
                        georColumn+".spatialextent"))		
                        log.warning("Error while recreating spatial index.\n"
                        + "Data is not be ready for rendering.");			        
            }
        }	
    }

	/* This procedure cleans up the GeoRaster table and creates the index metadata
	 * if necessary after the user cancelled the running import thread.
	 */
	private void cleanGeoRasterAfterCancel()
	{		
        IIPanelOne panelOne = (IIPanelOne)(iwpOne.getInteractiveArea());
		IIPanelTwo panelTwo = (IIPanelTwo)(iwpTwo.getInteractiveArea());		    	    
        IIPanelThree panelThree = (IIPanelThree)(iwpThree.getInteractiveArea());
        String georTable = panelOne.getGeoRasterTable();
        String georColumn = panelOne.getGeoRasterColumn();
        String rasterTable = panelOne.getRasterTable();

		if(panelTwo.isSingleFile())
		{
            if(geortableCreated)
            {
                GeoRasterMethods.DropGeoRasterTable(dataSource, georTable, georColumn); 
				if (rdttableCreated)
					GeoRasterMethods.DropRdtTable(dataSource, rasterTable);
            }
			else
			{
                if(lastRasterId > 0)
    				GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
    					 rasterTable, lastRasterId);

				if(rdttableCreated)
				    GeoRasterMethods.DropRdtTable(dataSource, rasterTable);                
					
				/* recreate original spatial index if dropped */
				if(indexName != null)
				{
			        log.info(MessagesBundle.getMessage("Recreating_spatialindex_task"));
					if(!Methods.createSpatialIndex(dataSource, indexName, georTable,
							  georColumn+".spatialextent"))		
						log.warning("Error while recreating spatial index.\n"
							   + "Data is not be ready for rendering.");			        
				}		
			}
		}
		else // multiple file
		{
			if(geortableCreated)
			{
				// The wizard created the table and nothing finished, so dropping the table and any
				// raster data table it created removes every trace of the run.
				if(numberOfSuccess < 1)
				{
					// no images have been imported						
					GeoRasterMethods.DropGeoRasterTable(dataSource, georTable, georColumn);

					if(rdttableCreated)
						GeoRasterMethods.DropRdtTable(dataSource, rasterTable);                
				}
				else
				{
					// some images have been imported successfully
					// remove the last record for which importing has started but not
					// completed successfully
					if(lastRasterId > 0 && 
						impimaStep > IMPORT_STEP_START && impimaStep < IMPORT_STEP_SUCCESS)
					{
						GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
							 rasterTable, lastRasterId);
					}
					
					// create index metadata if necessary
					if(!metaCreated)
					{
						// create metadata
						double llX = 0.0;
						double llY = 0.0;
						double urX = 1.0;
						double urY = 1.0;
						double tol = 0.0000005;	
						long srid = panelThree.getSRID();

						/* use total extent of all imported rasters to create index metadata */
						if(Methods.isGeodeticSRid(dataSource, (int)srid))
						{
							llX = -180;
							urX = 180;
							llY = -90;
							urY = 90;
							tol = 0.005;
						}
						else // is model coordinate system 
						{
							if(dataExtent != null)
							{
								llX = dataExtent.getMinX();
								urX = dataExtent.getMaxX();
								llY = dataExtent.getMinY();
								urY = dataExtent.getMaxY();
							}
						}
							
						log.info(MessagesBundle.getMessage("Creating_metadata_task"));
						if(!GeoRasterMethods.CreateMetadata(dataSource, georTable, georColumn,
									llX, llY, urX, urY, tol, (int)srid))
						{
							log.severe(ErrorMessagesBundle.getMsg("MAPVIEWER-02209") + "\n"
								+ "Unable to create spatial extent metadata.\n"
								+ "Data is not ready for rendering.");														
						}	
					}									
				}				
			}
			else  // multiple file; tables have existed before
			{
				// case: some images have been imported successfully
				// remove the last record for which importing has started but not
				// completed successfully
				if(lastRasterId > 0 && 
						impimaStep > IMPORT_STEP_START && impimaStep < IMPORT_STEP_SUCCESS)
				{
					GeoRasterMethods.DeleteGeoRaster(dataSource, georTable, georColumn,
						 rasterTable, lastRasterId);
				}

				// case: if no image has been imported successfully; 
				// if no rdt was created by this wizard, then don't drop original rdt to minimize impact
				// for original data
				if(numberOfSuccess < 1 && rdttableCreated)
				{
					GeoRasterMethods.DropRdtTable(dataSource, rasterTable);
				}
				
				/* recreate original spatial index if dropped */
				if(indexName != null)
				{
					log.info(MessagesBundle.getMessage("Recreating_spatialindex_task"));
					if(!Methods.createSpatialIndex(dataSource, indexName, georTable,
							  georColumn+".spatialextent"))		
						log.warning("Error while recreating spatial index.\n"
						   + "Data may not be ready for rendering.");			        
				}			            
			}				
		}
	}	
}
