package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.Image;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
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
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Wizard for defining a base map. It relies on the Data Source Manager to get
 * a database connection for the given data source, which is used to query the
 * existing themes. Existing base map names and the writing of the new base map
 * definition are handled through the data source name as well.
 **/

public class BaseMapWizard extends Wizard implements WizardListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    // Wizard instance variables
    public static int nbPages = 2;

    private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

    private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

    private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

    private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

    Icons icons = new Icons();

    ImageWizardPage[] wizardPage = null;

    private static WelcomeWizardPage wwp = null;

    // instance of the image wizard pages:
    ImageWizardPage iwpOne = null;

    ImageWizardPage iwpTwo = null;

    WizardSummaryPage wsp = null;

    // instance on the basemap definition
    private String dataSource = null;

    private String[] existingMaps = null;

    private String xmlDefinition = null;

    // instance variables related to presentation requirements:
    private boolean updating = false;

    private final String staticTitle = MessagesBundle.getMessage("Define_basemap");

    private final String updatingMessage = MessagesBundle.getMessage("Updating");

    private final String creatingMessage = MessagesBundle.getMessage("Creating");

    // Wizard Dialog
    WizardDialog wDialog = null;

    // Are we successful
    boolean successful = false;

    /**
     * requires the calling dialog to set the data source and optionally pass
     * the names of the existing base maps; builds and runs the wizard dialog
     **/

    public BaseMapWizard(String srcName, String[] mapNames)
    {
        // Both fields must be set before the pages are created, because the page factories read
        // them.
        dataSource = srcName;
        existingMaps = mapNames;

        // Fix the size of the wizard:
        this.setPreferredSize(new Dimension(166, 387));

        // WizardPage: Load and set up the welcome page.
        wwp = createWelcomePage();
        addPage(wwp);
        // set context sensitive help id
        HelpUtils.setHelpID((JComponent) wwp.getContent(), "basemap_wizard");

        // WizardPage: Create and configure 1st wizard page (info hdr)
        iwpOne = createWizardPageOne();
        addPage(iwpOne);
        // Each panel is registered as its own page's validate listener, so Next is blocked until
        // the panel accepts its input.
        BMPanelOne panelOne = (BMPanelOne) iwpOne.getInteractiveArea();
        iwpOne.addWizardValidateListener(panelOne);
        // set context sensitive help id
        HelpUtils.setHelpID((JComponent) iwpOne.getContent(), "basemap_wizard");

        // WizardPage: Create and configure 2nd wizard page (theme selection)
        iwpTwo = createWizardPageTwo();
        addPage(iwpTwo);
        BMPanelTwo panelTwo = (BMPanelTwo) iwpTwo.getInteractiveArea();
        iwpTwo.addWizardValidateListener(panelTwo);
        // set context sensitive help id
        HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "basemap_wizard");

        // WizardPage: Create and configure 3rd wizard page (summary)
        wsp = createSummaryPage();
        addPage(wsp.getWizardPage());
        // set context sensitive help id
        HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(), "basemap_wizard");

        // The welcome page is skipped when its skip-next-time flag is set; since wwp is static,
        // that flag carries over from an earlier wizard in the same run.
        if (!(wwp.isSkipNextTime()))
            setSelectedPage(wwp);
        else
            setSelectedPage(iwpOne);

        // updating is never set to true in this class, so the wizard always has to finish.
        setMustFinish(!(updating));

        // Create the wizardPage array
        wizardPage = new ImageWizardPage[] { wwp, iwpOne, iwpTwo, wsp.getWizardPage() };
        // The welcome and summary pages are left out of the step count: four pages give "Step n of
        // 2".
        nbPages = wizardPage.length - 2;

        // Create the wizard dialog
        wDialog = createWizardDialog();
        wDialog.setTitle(staticTitle);
        // The listener is added after the dialog exists, because wizardSelectionChanged sets the
        // dialog title.
        addWizardListener(this);

        // Run the wizard dialog
        wDialog.runDialog();
    }

    /**
     * determine if the wizard dialog was successful this is really only useful
     * if the caller needs to do additional processing, if not needed this won't
     * get used.
     **/
    public boolean isSuccessful()
    {
        return successful;
    }

    /**
     * returns the base map name entered on the first wizard page, or null if
     * that page has no panel
     **/

    public String getMapName()
    {
        BMPanelOne pOne = (BMPanelOne) iwpOne.getInteractiveArea();
        if (pOne == null)
            return null;
        return pOne.getName();
    }

    /**
     * method of the WizardListener interface implemented by this class; there
     * is no state to apply, so it does nothing.
     **/
    public void wizardApplyState(WizardEvent event)
    {
    }

    /**
     * method of the WizardListener interface implemented by this class; there
     * is nothing to do when the wizard is canceled.
     **/
    public void wizardCanceled(WizardEvent event)
    {
    }

    /**
     * Method of the WizardListener interface implemented by this Wizard. Gathers
     * the name, description and definition entered in the wizard and stores the
     * basemap definition through the data source. Shows an error message if the
     * write fails.
     */
    public void wizardFinished(WizardEvent event)
    {
        // Get information from 1st wizard page
        // Define name and description
        BMPanelOne p1 = (BMPanelOne) iwpOne.getInteractiveArea();
        String name = p1.getName();
        String description = p1.getDescription();
        // xmlDefinition is filled only when the summary page is shown; finishing before that
        // writes a null definition.
        String definition = xmlDefinition;

        // Write basemap to database
        successful = Methods.insertBaseMap(dataSource, name, description, definition);

        // if writting was successful, indicate so our caller
        if (successful)
        {
            log.info("Write of " + name + " definition was successful.");
        }
        else
        {
            log.info("Write of " + name + " definition was not successful.");
            // The failure is shown to the user; successful stays false for isSuccessful.
            JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02050"),
                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * method of the WizardListener interface; updates the dialog title for the
     * selected page and builds the summary text when the last page is shown.
     **/
    public void wizardSelectionChanged(WizardEvent wEvent)
    {
        // If the page index cannot be read, page 0 is assumed and the welcome title is shown.
        int pageNo = 0;
        try
        {
            pageNo = wEvent.getPage().getIndex();
        }
        catch (Exception ignore)
        {
        }

        String stepName = "";
        if (pageNo == 0)
        {
            // Welcome page selected
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Welcome"));
        }
        else if (pageNo == 1)
        {
            // Base map page selected
            BMPanelOne p1 = (BMPanelOne) iwpOne.getInteractiveArea();
            stepName = MessagesBundle.getMessage("Base_map_parameters");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo)
                    + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 2)
        {
            BMPanelTwo p2 = (BMPanelTwo) iwpTwo.getInteractiveArea();
            stepName = MessagesBundle.getMessage("Base_map_themes");
            wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo)
                    + " " + MessagesBundle.getMessage("Of") + " " + Integer.toString(nbPages) + " - " + stepName);
        }
        else if (pageNo == 3)
        {
            BMPanelOne p1 = (BMPanelOne) iwpOne.getInteractiveArea();
            BMPanelTwo p2 = (BMPanelTwo) iwpTwo.getInteractiveArea();

            // Force the table editing while checkboxes are being used
            // and the cell editor is active. The method will not hurt for
            // the unchecked use case.
            p2.getBaseMapPanel().forceTableEndEditing();

            // Summarize the base map definition
            String themedesc = MessagesBundle.getMessage("Base_map_contents") + "\n";

            themedesc = themedesc + "\nNAME: " + p1.getName();
            themedesc = themedesc + "\nDESCRIPTON: " + p1.getDescription();

            MapDefinition mapDef = p2.getMapDefinition();
            // Reset each time so that a null definition leaves an empty string rather than the
            // text from an earlier visit.
            xmlDefinition = "";
            if (mapDef != null)
            {
                xmlDefinition = mapDef.getDefinition();
                themedesc = themedesc + "\n" + xmlDefinition;
            }

            wsp.setDescription(themedesc);

            // Issue final wizard dialog title
            stepName = MessagesBundle.getMessage("Completed");
            wDialog.setTitle(staticTitle + " - " + stepName);
        }
    }

    /**
     * The welcome and title page creation
     **/
    private WelcomeWizardPage createWelcomePage()
    {
        boolean skip = false;
        // The skip flag of the previous static welcome page is copied onto the new one so the
        // user's choice survives.
        if (wwp != null)
        {
            skip = wwp.isSkipNextTime();
        }
        Image img = null;

        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_01));
        img = icon.getImage();

        String welcomeTitle = ((updating) ? this.updatingMessage : this.creatingMessage) + " "
                + MessagesBundle.getMessage("Base_map_definition");
        String welcomeDesc = MessagesBundle.getMessage("Basemap_welcome") + "\n" + "\n" + "\n"
                + MessagesBundle.getMessage("Pressnext_tocontinue");

        WelcomeWizardPage wp = new WelcomeWizardPage(img, welcomeTitle, welcomeDesc);
        wp.setSkipNextTime(skip);

        return wp;
    }

    /**
     * Creates the 1st ImageWizardPage, with a BMPanelOne for the base map name
     * and description as its interactive content area.
     **/
    private ImageWizardPage createWizardPageOne()
    {
        // no map names passed in, so query them for the data source
        if (existingMaps == null)
        {
            // A null name list means the existing names are loaded from the data source; the
            // result may itself be null, which turns off the duplicate check.
            existingMaps = Methods.getMapNames(dataSource);
        }

        BMPanelOne panel = new BMPanelOne(dataSource, existingMaps);

        String title = MessagesBundle.getMessage("Base_map_definition");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_02));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

        return iwp;

    }

    /**
     * Creates the 2nd ImageWizardPage, with a BMPanelTwo for the theme
     * selection as its interactive content area.
     **/
    private ImageWizardPage createWizardPageTwo()
    {
        // Get a list of the themes in the spatial schema
        ArrayList themes = new ArrayList();
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        String querystr = null;

        try
        {
            // use the passed in data source to get the themes and display in
            // the panel2 of the wizard
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();

            // query themes and add them to the list to pass to BMPanelTwo
            querystr = "select name from user_sdo_themes order by name";
            st = conn.createStatement();
            rs = st.executeQuery(querystr);

            while (rs.next())
            {
                themes.add(rs.getString(1));
            }
        }
        catch (Exception ex)
        {
            log.info("Query: " + querystr);
            log.warning("Exception in CreateWizardPageTwo: " + ex.getMessage());
            // On any failure the theme list becomes null rather than staying partial, and
            // BMPanelTwo is given that null.
            themes = null;
        }
        finally
        {
            // clean up
            if (rs != null)
            {
                // The result set, statement and connection are closed in that order, each on its
                // own so one failing close does not skip the others.
                try
                {
                    rs.close();
                }
                catch (Exception re)
                {
                }
            }
            if (st != null)
            {
                try
                {
                    st.close();
                }
                catch (Exception re)
                {
                }
            }
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (Exception re)
                {
                }
            }
        }

        // here themes is null on error

        BMPanelTwo panel = new BMPanelTwo(themes);

        String title = MessagesBundle.getMessage("Base_map_themes");

        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_03));
        img = icon.getImage();
        ImageWizardPage iwp = new ImageWizardPage(panel, img, title);

        return iwp;

    }

    /**
     * The summary page creation
     **/
    private WizardSummaryPage createSummaryPage()
    {
        Image img = null;
        ImageIcon icon = new ImageIcon(icons.getClass().getResource(WIZARD_LEFT_IMAGE_04));
        img = icon.getImage();
        String description = "";
        return new WizardSummaryPage(description, img);
    }

    /**
     * Creates the dialog window that hosts this wizard
     **/
    private WizardDialog createWizardDialog()
    {
        WizardDialog wdlg;
        wdlg = new WizardDialog(this, GlobalContext.getMainApplication());
        return wdlg;
    }

}
