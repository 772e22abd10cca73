/*
 * Collects the second step of a custom-geometry theme: the SRID, whether to build a spatial index,
 * and the runtime parameters of the provider chosen earlier. setProvider shows the provider id and
 * loads its parameter names into an editable name/value table, which the user fills in by typing
 * or through a file chooser. The SRID can be typed or picked from a dialog that loads SRIDs for
 * the data source. On validation the page parses the SRID, resolves the provider's class, creates
 * an instance and calls init with the table's non-blank pairs, cancelling the event on any
 * failure. Callers then read getSRID, buildSpatialIndex and the table itself.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;
import oracle.lbs.util.ClassPathUpdate;

public class CGPanelTwo extends JPanel implements WizardValidateListener
{
    private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );
    /**
     * Provider id whose parameters fill the table; setProvider keeps it equal to the text in
     * providerTxt, which the validator reads instead.
     */
    private String provider = null;
    /**
     * Passed to SRIDPanel.loadSRIDs each time the SRID dialog opens.
     */
    public String dataSource = null;

    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JLabel providerLabel = new JLabel();
    private JTextField providerTxt = new JTextField();
    private JLabel paramLabel = new JLabel();
    private AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
    private JLabel sridLabel = new JLabel();
    private JTextField sridTxt = new JTextField();
    private JButton sridButton = new JButton();
    private JCheckBox sptindexCheckBox = new JCheckBox();
    private JButton valueButton = new JButton();
    /**
     * Created on the first SRID button click and reused afterwards.
     */
    private SRIDPanel sridPanel = null;

    public CGPanelTwo( String dsrc, String providerName )
    {
        this.dataSource = dsrc;
        this.provider = providerName;
        try
        {
            jbInit();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Runs after jbInit, while the table is still empty, so the early return in setProvider is
        // skipped and the parameter rows are loaded.
        setProvider( this.provider );
    }

    private void jbInit() throws Exception
    {
        this.setLayout( gridBagLayout );
        this.setSize( new Dimension( 330, 272 ) );
        providerLabel.setText( "Spatial Data Provider:" );
        providerTxt.setText( provider );
        providerTxt.setEditable( false );
        paramLabel.setText( "Provider Parameters" );
        sridLabel.setText( MessagesBundle.getMessage("Label_srid") );
        // Default SRID text; getSRID and validation parse it with the locale's NumberFormat.
        sridTxt.setText( "8307" );
        sridButton.setText( MessagesBundle.getMessage("Button_select") );
        sridButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                sridButton_actionPerformed( e );
            }
        } );
        sptindexCheckBox.setText( "Build Spatial Index" );
        sptindexCheckBox.setSelected( true );
        valueButton.setText(MessagesBundle.getMessage("Button_select_value") );
        valueButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                valueButton_actionPerformed( e );
            }
        } );
        this.add( providerLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets( 10, 15, 0, 0 ),
                                                         0, 0 ) );
        this.add( providerTxt, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets( 10, 10, 0, 15 ), 0,
                                                       0 ) );
        this.add( paramLabel, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets( 10, 15, 0, 0 ), 0, 0 ) );
        this.add( attrTable, new GridBagConstraints( 0, 4, 2, 1, 1.0, 1.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets( 0, 5, 0, 5 ), 0, 0 ) );
        this.add( sridLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.EAST,
                                                     GridBagConstraints.NONE,
                                                     new Insets( 5, 15, 0, 0 ), 0, 0 ) );
        this.add( sridTxt, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets( 5, 10, 0, 15 ), 70, 0 ) );
        // Shares grid cell (1,1) with sridTxt; the 100-pixel left inset moves the button past the
        // field, which is widened by an internal padding of 70.
        this.add( sridButton, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets( 5, 100, 0, 0 ), 0, 0 ) );
        this.add( sptindexCheckBox, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE,
                                                            new Insets( 5, 15, 5, 0 ),
                                                            0, 0 ) );
        this.add( valueButton, new GridBagConstraints( 1, 5, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.EAST,
                                                       GridBagConstraints.NONE,
                                                       new Insets( 0, 15, 5, 15 ), 0,
                                                       0 ) );
    }

    public void wizardValidatePage( WizardEvent event )
    {
        // Locale-dependent parsing reads grouped input such as "8,307" under an English locale.
        // NumberFormat.parse only needs a number at the start of the text, so empty or non-numeric
        // text throws and ends in the warning below.
        NumberFormat nf = NumberFormat.getInstance();

        try
        {
            nf.parse( sridTxt.getText() ).intValue();
        }
        catch ( Exception e )
        {
            JOptionPane.showMessageDialog( this,
                                           MessagesBundle.getMessage("Invalid_srid_value"),
                                           MessagesBundle.getMessage("Warning_message"),
                                           JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        // A null class name means the id in the text field is not registered with
        // SDataProviderMgr.
        String className = SDataProviderMgr.getProviderClassName( providerTxt.getText() );
        if ( className == null )
        {
            JOptionPane.showMessageDialog( this,
                                           ErrorMessagesBundle.getMsg( "MAPVIEWER-02300" ) +
                                           " " + "{" + providerTxt.getText() + "}",
                                            MessagesBundle.getMessage("Error_message"),
                                            JOptionPane.ERROR_MESSAGE);

            ((Cancelable)event).cancel();
            return;
        }

        try
        {
            // The class is loaded and initialized through ClassPathUpdate's class loader, and its
            // no-argument constructor is called; the instance is used only for this check and then
            // discarded.
            Class c = Class.forName( className, true, ClassPathUpdate.getClassLoader() );
            SDataProvider dataProvider = ( SDataProvider ) c.newInstance();

            Properties prop = new Properties();
            // Rows with a blank name or a blank value are skipped, and the kept pairs are trimmed,
            // so a row (" path ", " /data/a.shp ") becomes path=/data/a.shp.
            for ( int i = 0; i < attrTable.getTableModel().getRowCount(); i++ )
            {
                String pname = attrTable.getAttributeName( i );
                String value = attrTable.getAttributeValue( i );
                if ( pname != null && pname.trim().length() > 0 && value != null &&
                        value.trim().length() > 0 )
                    prop.put( pname.trim(), value.trim() );
            }

            boolean r1 = dataProvider.init( prop );
            // A true result from init accepts the page; false means the provider rejected these
            // parameters.
            if ( r1 )
                return;
            JOptionPane.showMessageDialog( this,
                   ErrorMessagesBundle.getMsg( "MAPVIEWER-02301" ) + " " +
                   "{" +
                   providerTxt.getText() + "}",
                   MessagesBundle.getMessage("Error_message"),
                   JOptionPane.ERROR_MESSAGE);

            ( ( Cancelable ) event ).cancel();
            return;
        }
        catch ( Exception e )
        {
            JOptionPane.showMessageDialog( this,
                                           ErrorMessagesBundle.getMsg( "MAPVIEWER-02302" ) +
                   " " +
                   "{" +
                   className + "}",
                   MessagesBundle.getMessage("Error_message"),
                   JOptionPane.ERROR_MESSAGE);

            ( ( Cancelable ) event ).cancel();
            return;
        }
    }

    public void fillParameters()
    {
        // Clearing comes first, so a null provider or a null parameter array leaves an empty
        // table.
        attrTable.getTableModel().clearData();
        if ( provider == null )
            return;
        String[] params = SDataProviderMgr.getProviderRuntimeParameterNames( provider );
        if ( params == null )
            return;
        for ( int i = 0; i < params.length; i++ )
        {
            // Each parameter name gets a row with an empty value, which the user must fill before
            // validation passes it to init.
            attrTable.getTableModel().addNewRecord( params[i], "", true );
        }
        // Preselects the first row so the value button has a target. An empty parameter array
        // leaves nothing selected, because no row 0 exists.
        if ( params.length > 0 )
            attrTable.getTable().setRowSelectionInterval( 0, 0 );
    }

    public void setProvider( String prov )
    {
        // Returns early when the same provider (ignoring case) is set again and the table already
        // has rows, so values the user typed survive a revisit. For example, setProvider("ABC")
        // after "abc" with two rows keeps both rows.
        if ( prov != null && provider != null &&
             prov.equalsIgnoreCase( provider ) &&
             attrTable.getTableModel().getRowCount() > 0 )
            return;
        provider = prov;

        // A null provider blanks the field, and fillParameters then leaves the table empty.
        if ( prov == null )
            providerTxt.setText( "" );
        else
            providerTxt.setText( prov );
        fillParameters();
    }

    public void setSRID( int srid )
    {
        NumberFormat nf = NumberFormat.getInstance();
        // Formatting uses the locale's grouping, so 8307 may show as "8,307"; the parsers here
        // read that form back as 8307.
        sridTxt.setText( nf.format( srid ) );
    }

    /**
     * Returns 0 for empty or unparsable text. A fractional value is truncated by intValue, so
     * "4326.7" gives 4326.
     */
    public int getSRID()
    {
        String text = sridTxt.getText();
        if ( text == null || text.length() == 0 )
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            return nf.parse( text ).intValue();
        }
        catch ( Exception e )
        {
            return 0;
        }
    }

    public boolean buildSpatialIndex()
    {
        return sptindexCheckBox.isSelected();
    }

    // choose a file and put its path into the selected parameter row
    private void valueButton_actionPerformed( ActionEvent e )
    {
        // The chosen path goes into the value column of this row, so a row must be selected first;
        // fillParameters preselects row 0 when there is one.
        int row = attrTable.getTable().getSelectedRow();
        if ( row == -1 )
        {
            JOptionPane.showMessageDialog( GlobalContext.getMainApplication(),
                                           "Select a row on table and try again.",
                                           MessagesBundle.getMessage("Warning_message"),
                                           JOptionPane.WARNING_MESSAGE );
            return;
        }

        JFileChooser chooser = new JFileChooser( GlobalContext.getLastDirectory() );
        String[] filters = null;
        ExtensionFilter filter = new ExtensionFilter( filters );
        chooser.setFileFilter( filter );
        // The all-files filter stays available next to the extension filter.
        chooser.setAcceptAllFileFilterUsed( true );

        int returnVal = chooser.showOpenDialog( this );
        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
            log.info( "Selected object: " + chooser.getSelectedFile().getPath() );
            attrTable.getTableModel().setValueAt( chooser.getSelectedFile().getPath(),
                                                  row, 1 );

            // Saving the directory makes the next chooser, here or elsewhere, open in the same
            // folder.
            GlobalContext.setLastDirectory( chooser.getCurrentDirectory() );
        }
    }

    private void sridButton_actionPerformed( ActionEvent e )
    {
        // show table for list of SRID.
        if ( sridPanel == null )
            sridPanel = new SRIDPanel();
        OlafDialog sridDialog = new OlafDialog( MessagesBundle.getMessage("Select_srid"), sridPanel );
        // SRIDs are reloaded for the current data source on each click, even though the panel
        // itself is reused.
        sridPanel.loadSRIDs( dataSource );
        sridDialog.setHelpTopic( "srid_selection" );
        sridDialog.setSize( 450, 350 );
        sridDialog.show();
        // The field changes only when the dialog was not cancelled and an SRID was selected;
        // otherwise the earlier text stays.
        if ( !sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null )
            sridTxt.setText( sridPanel.getSelectedSRID() );
        // The dialog is disposed after every use, while sridPanel is kept for the next click.
        sridDialog.dispose();
    }

    /**
     * Gives callers the parameter table directly, so they read the same name/value rows that
     * validation checked.
     */
    public AttributeValueTablePanel getAttributeValueTablePanel()
    {
        return this.attrTable;
    }
}
