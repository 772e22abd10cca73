/*
 * Swing form for an equal-interval bucket series: a low value, a high value, a bucket count, a
 * default render style name and, for some style kinds, a list holding one render style name per
 * bucket. setStyle loads the fields from a BucketStyle and decides whether the per-bucket list is
 * shown, and getBucketSeries builds a new BucketSeries from whatever the fields hold at that
 * moment. Typing, spinner changes and the two style-picker buttons set the modified flag and call
 * fireStateChanged, which notifies every ChangeListener added through addChangeListener. Both
 * picker buttons need setStyle to have supplied a data source, and the default-style button also
 * needs setStyleManager first.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

    public class EqualIntervalBucketsPanel extends JPanel
    {

        private JLabel dfStyleLabel = new JLabel();
        private JButton dfStyleButton = new JButton();
        private JTextField stynameTxt = new JTextField();

        private JLabel jLabel1 = new JLabel();
        private JTextField jTextField_lowest = new JTextField();
        private JLabel jLabel2 = new JLabel();
        private JTextField jTextField_highest = new JTextField();
        private JLabel jLabel3 = new JLabel();
        private JSpinner jSpinner_numBuckets = new JSpinner();
        private JLabel jLabel_bucket = new JLabel();
        /**
         * Bucket count spinner: starts at 1 and steps by 1 between 1 and 1024.
         */
        private SpinnerModel spinModel = new SpinnerNumberModel( 1, 1, 1024, 1);

        /**
         * Set to true by any user edit and cleared only by setModified, so the owner decides when
         * the panel counts as saved.
         */
        private boolean modified = false;
        private JLabel jLabel4 = new JLabel();
        /**
         * Render style names in bucket order; entry i is applied to bucket i by getBucketSeries.
         */
        private DefaultListModel listModel = new DefaultListModel();
        private JList jList1 = new JList( listModel );
        private JScrollPane jscrollPane1 = new JScrollPane( jList1 );
        private JButton changeButton = new JButton();

        private GridBagLayout gridBagLayout1 = new GridBagLayout();

        /**
         * Assigned by setStyle; both picker handlers split it with Util.breakDownDataSrc and pass
         * its second part to the style picker.
         */
        private String dataSource = null;
        private StyleManager styleMgr = null;

        private JLabel label_Filler = new JLabel();
        /**
         * False after setStyle gets a null, color scheme, variable marker or variable pie chart
         * style; then updateStyleList does nothing and getBucketSeries ignores the list.
         */
        private boolean listVisible = true;

        /**
         * An exception from jbInit is only printed, so a failure leaves the panel partly built
         * rather than failing construction.
         */
        public EqualIntervalBucketsPanel()
        {
            try
            {
                jbInit();
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        public void setStyleManager( StyleManager stymgr )
        {
            styleMgr = stymgr;
        }

        private void jbInit() throws Exception
        {
            this.setLayout( gridBagLayout1 );
            this.setSize( new Dimension( 360, 200 ) );
            this.setPreferredSize( new Dimension( 360, 200 ) );
            dfStyleLabel.setText( MessagesBundle.getMessage("Label_default_style") );
            dfStyleButton.setToolTipText( MessagesBundle.getMessage("Button_style_tooltip") );
            dfStyleButton.setText( MessagesBundle.getMessage("Button_select") );
            dfStyleButton.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        dfStyleButton_actionPerformed( e );
                    }
                } );
            stynameTxt.setText( "" );
            jLabel1.setText( MessagesBundle.getMessage("Label_low_value") );
            jTextField_lowest.setText( "0" );
            jLabel2.setText( MessagesBundle.getMessage("Label_high_value") );
            jTextField_highest.setText( "100" );
            jLabel3.setText( MessagesBundle.getMessage("Label_number_buckets") );
            jLabel_bucket.setIcon( Icons.getIcon("bucket.png") );
            jLabel4.setText( MessagesBundle.getMessage("Bucket_styles") );
            jList1.setBounds( new Rectangle( 145, 135, 190, 80 ) );
            changeButton.setText( MessagesBundle.getMessage("Button_edit") );
            changeButton.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        changeButton_actionPerformed( e );
                    }
                } );
            jSpinner_numBuckets.setModel( spinModel );
            // Listeners are notified before the list is resized, so a listener that calls
            // getBucketSeries here still sees the old list length; getBucketSeries copes because
            // it stops at the shorter of the two.
            jSpinner_numBuckets.addChangeListener( new ChangeListener()
                {
                    public void stateChanged( ChangeEvent e )
                    {
                        modified = true;
                        fireStateChanged();
                        updateStyleList();
                    }
                } );

            // Grid rows: 0 default style, 1 low value, 2 high value, 3 bucket count, 4 list
            // caption and edit button sharing cell (1,4) at opposite ends, 5 the list, 6 a filler
            // whose weighty of 1.0 takes leftover height.
            this.add( dfStyleButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 0, 10 ), 0, 0 ) );
            this.add( dfStyleLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 0, 0 ) );
            this.add( stynameTxt, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 0, 0 ), 0, 0 ) );
            this.add( changeButton, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ) );
            this.add( jscrollPane1, new GridBagConstraints( 1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            this.add( jLabel_bucket, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 20, 0, 10 ), 1, 1 ) );
            this.add( jSpinner_numBuckets, new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            this.add( jLabel3, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 9, 0, 0 ), 15, 1 ) );
            this.add( jTextField_highest, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            this.add( jLabel2, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 9, 0, 0 ), 15, 1 ) );
            this.add( jTextField_lowest, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 10, 0, 0 ), 0, 0 ) );
            this.add( jLabel1, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 9, 0, 0 ), 0, 0 ) );
            this.add( jLabel4, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 0, 0 ) );

            this.add(label_Filler, new GridBagConstraints( 0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));

            jList1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            // Keeps the edit button enabled only while a row is selected, which is what lets the
            // edit handler read the first selected value.
            jList1.addListSelectionListener( new ListSelectionListener()
                {
                    public void valueChanged( ListSelectionEvent e )
                    {
                        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
                        Object[] items = jList1.getSelectedValues();
                        if ( items == null || items.length == 0 )
                            changeButton.setEnabled( false );
                        else
                            changeButton.setEnabled( true );
                    }
                } );

            // Only typed keys mark the panel modified; setLowestValue and setHighestValue change
            // the text through setText, so loading a style does not set the flag through these
            // fields.
            jTextField_lowest.addKeyListener( new KeyListener()
                {
                    public void keyPressed( KeyEvent e )
                    {
                    }

                    public void keyReleased( KeyEvent e )
                    {
                    }

                    public void keyTyped( KeyEvent e )
                    {
                        modified = true;
                        fireStateChanged();
                    }
                } );

            jTextField_highest.addKeyListener( new KeyListener()
                {
                    public void keyPressed( KeyEvent e )
                    {
                    }

                    public void keyReleased( KeyEvent e )
                    {
                    }

                    public void keyTyped( KeyEvent e )
                    {
                        modified = true;
                        fireStateChanged();
                    }
                } );

            stynameTxt.addKeyListener( new KeyListener()
                {
                    public void keyPressed( KeyEvent e )
                    {
                    }

                    public void keyReleased( KeyEvent e )
                    {
                    }

                    public void keyTyped( KeyEvent e )
                    {
                        modified = true;
                        fireStateChanged();
                    }
                } );

            // Disabled until a list row is selected.
            changeButton.setEnabled( false );
        }

        /**
         * setNumBuckets runs before listVisible is updated, so if the count changes, the spinner
         * listener marks the panel modified and resizes the list under the previous visibility;
         * callers wanting a clean state call setModified(false) afterwards. The list names
         * themselves are not loaded here but through setStyleList.
         */
        public void setStyle( String dataSrc, BucketStyle bs )
        {
            // A null style leaves the bucket count and both range fields untouched, while the
            // default style field is still cleared.
            BucketSeries bktsr = bs == null ? null : ( (AbstractBucketStyleModel)bs.getModel() ).getBucketSeries();
            if ( bs != null )
                setNumBuckets( bs.getNumBuckets() );
            if ( bktsr != null )
            {
                setLowestValue( bktsr.getEqualRangedMinValue() );
                setHighestValue( bktsr.getEqualRangedMaxValue() );
            }
            if ( bktsr != null && bktsr.getDefaultRenderStyleName() != null )
                setDefaultStyle( bktsr.getDefaultRenderStyleName() );
            else
                setDefaultStyle( "" );

            dataSource = dataSrc;

            if( bs == null || bs instanceof ColorSchemeStyle || 
              bs instanceof VariableMarkerStyle || bs instanceof VariablePieChartStyle )
            {
                jLabel4.setVisible(false);
                changeButton.setVisible(false);
                jList1.setVisible(false);
                jscrollPane1.setVisible(false);
                listVisible = false;
            }
            else
            {
                jLabel4.setVisible(true);
                changeButton.setVisible(true);
                jList1.setVisible(true);
                jscrollPane1.setVisible(true);
                listVisible = true;
            }
        }

        /**
         * Reads the spinner model's current number, not the editor text, so an uncommitted edit in
         * the spinner field is not seen.
         */
        public int getNumBuckets()
        {
            SpinnerNumberModel mod = (SpinnerNumberModel)jSpinner_numBuckets.getModel();
            return mod.getNumber().intValue();
        }

        /**
         * SpinnerNumberModel fires a change only when the new value differs from the current one,
         * so setting the same count triggers no listener.
         */
        public void setNumBuckets( int n )
        {
            jSpinner_numBuckets.getModel().setValue( new Integer( n ) );
        }

        /**
         * Low and high come straight from the text fields, so an unparsable entry reaches
         * setupEqualRangedBuckets as NaN.
         */
        public BucketSeries getBucketSeries()
        {
            if ( getNumBuckets() == 0 ) return null;

            DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
            BucketSeries bktseries = new BucketSeries();
            bktseries.setScheme( 2 );
            bktseries.setupEqualRangedBuckets( getLowestValue(), getHighestValue(), getNumBuckets() );
            // Copies names up to the shorter of the list and the bucket count: with 5 buckets and
            // 3 names, buckets 0 to 2 get names and buckets 3 and 4 keep what
            // setupEqualRangedBuckets gave them; empty names are skipped the same way.
            if ( listVisible && lmodel.size() > 0 )
            {
                for ( int i = 0; i < getNumBuckets() && i < lmodel.size(); i++ )
                {
                    String render = (String)lmodel.getElementAt( i );
                    if ( render != null && render.length() > 0 )
                    {
                        Bucket bkt = bktseries.getBucket( i );
                        bkt.setRenderStyleName( (String)lmodel.getElementAt( i ) );
                    }
                }
            }
            // The default name is trimmed, and a blank field leaves the series without a default
            // render style.
            String dfStyle = getDefaultStyleName();
            if ( dfStyle != null && dfStyle.trim().length() > 0 )
                bktseries.setDefaultRenderStyleName( dfStyle.trim() );
            return bktseries;
        }

        /**
         * Uses the default-locale NumberFormat, which reads the leading number and ignores the
         * rest: in an English locale "1,000" gives 1000 and "12abc" gives 12, while empty or
         * non-numeric text makes parse throw and yields NaN.
         */
        public double getLowestValue()
        {
            double value = Double.NaN;

            NumberFormat nf = NumberFormat.getInstance();
            try
            {
                value = nf.parse( jTextField_lowest.getText() ).doubleValue();
            }
            catch ( Exception e )
            {
                value = Double.NaN;
            }
            return value;
        }

        /**
         * Lifting the fraction-digit limit keeps values from being rounded to the formatter's
         * default of three digits, so 0.12345 shows as "0.12345" rather than "0.123"; grouping is
         * kept, so in an English locale 12345.5 shows as "12,345.5", which getLowestValue reads
         * back.
         */
        public void setLowestValue( double v )
        {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits( Integer.MAX_VALUE );
            jTextField_lowest.setText( nf.format( v ) );
        }

        /**
         * Parses the high field the same way as getLowestValue, with NaN for text that has no
         * leading number.
         */
        public double getHighestValue()
        {
            double value = Double.NaN;
            NumberFormat nf = NumberFormat.getInstance();
            try
            {
                value = nf.parse( jTextField_highest.getText() ).doubleValue();
            }
            catch ( Exception e )
            {
                value = Double.NaN;
            }
            return value;
        }

        /**
         * Formats like setLowestValue, so the text round-trips through getHighestValue.
         */
        public void setHighestValue( double v )
        {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits( Integer.MAX_VALUE );
            jTextField_highest.setText( nf.format( v ) );
        }

        public boolean isModified()
        {
            return modified;
        }

        public void setModified( boolean value )
        {
            modified = value;
        }

        /**
         * Calls each registered mouse-motion listener with a null event, so any listener reached
         * this way has to accept null.
         */
        private void checkMouseMotionListeners()
        {
            MouseMotionListener[] mmotion = getMouseMotionListeners();
            if ( mmotion != null )
                for ( int i = 0; i < mmotion.length; i++ )
                {
                    mmotion[i].mouseMoved( null );
                }
        }

        /**
         * Replaces the list outright without matching it to the bucket count; with a non-empty
         * array the first row is selected, which enables the edit button, and JList ignores that
         * selection when the array is empty.
         */
        public void setStyleList( String[] styleNames )
        {
            DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
            lmodel.clear();
            if ( styleNames == null )
            {
                changeButton.setEnabled( false );
                return;
            }

            for ( int i = 0; i < styleNames.length; i++ )
            {
                lmodel.addElement( styleNames[i] );
            }

            jList1.setSelectedIndex( 0 );
        }

        /**
         * Keeps the list length equal to the bucket count: an empty list is filled with "C.RED"
         * entries and its first row selected; with 3 entries and a count of 5, two "C.RED" entries
         * are appended; with a count of 2, the last entry is removed; after a resize the last row
         * is selected.
         */
        public void updateStyleList()
        {
            if(!listVisible) return;
            
            int nbuckets = getNumBuckets();
            DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
            if ( nbuckets < 1 )
            {
                lmodel.clear();
                return;
            }

            int items = lmodel.getSize();
            if ( items == 0 )
            {
                for ( int i = 0; i < nbuckets; i++ )
                    lmodel.addElement( "C.RED" );
                jList1.setSelectedIndex( 0 );
            }
            else if ( items == nbuckets )
                return;
            else  // items < nbuckets || items > nbuckets
            {
                if ( items < nbuckets )
                {
                    for ( int i = 0; i < ( nbuckets - items ); i++ )
                        lmodel.addElement( "C.RED" );
                }
                else
                {
                    for ( int i = 0; i < ( items - nbuckets ); i++ )
                    {
                        lmodel.removeElementAt( lmodel.getSize() - 1 );
                    }
                }
                jList1.setSelectedIndex( lmodel.getSize() - 1 );
            }
        }

        /**
         * Without a data source it only warns; a null result from the picker is treated as cancel
         * and changes nothing.
         */
        private void changeButton_actionPerformed( ActionEvent e )
        {
            if ( dataSource == null )
            {
                JOptionPane.showMessageDialog( this,
                                               MessagesBundle.getMessage("Null_datasource"),
                                               MessagesBundle.getMessage("Warning_message"),
                                               JOptionPane.WARNING_MESSAGE );
                return;
            }

            DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
            String[] info = Util.breakDownDataSrc( dataSource );
            String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[]
               { "COLOR", "LINE", "AREA", "MARKER" }, true);
            if ( style == null )
                return;

            // The compare ignores case, so picking the same name in another case neither replaces
            // the entry nor marks the panel modified.
            Object[] items = jList1.getSelectedValues();
            String name = (String)items[0];
            if ( !name.equalsIgnoreCase( style ) )
            {
                lmodel.setElementAt( style, jList1.getSelectedIndex() );
                modified = true;
                fireStateChanged();
            }
        }

        /**
         * Registered listeners in the order added; duplicates are allowed and each copy is
         * notified.
         */
        private Vector changeListeners = new Vector();

        public void addChangeListener( ChangeListener c )
        {
            // Null listeners are dropped so dispatch never calls through null.
            if ( c != null )
                changeListeners.add( c );
        }

        public void fireStateChanged()
        {
            // Dispatch runs over an array copy, so a listener that adds or removes listeners does
            // not change the loop that is running.
            ChangeEvent e = new ChangeEvent( this );
            ChangeListener[] listeners = (ChangeListener[])( changeListeners.toArray( new ChangeListener[changeListeners.size()] ) );
            if ( listeners == null )
                return;

            for ( int i = 0; i < listeners.length; i++ )
            {
                listeners[i].stateChanged( e );
            }

        }

        public void removeChangeListeners()
        {
            changeListeners.clear();
        }

        /**
         * Returns null rather than an empty array when no listener is registered.
         */
        public ChangeListener[] getChangeListeners()
        {
            if ( changeListeners.size() < 1 ) return null;
            return (ChangeListener[])changeListeners.toArray( new ChangeListener[changeListeners.size()] );
        }

        /**
         * Returns the raw field text, untrimmed; getBucketSeries trims it.
         */
        public String getDefaultStyleName()
        {
            return stynameTxt.getText();
        }

        /**
         * A null style shows as an empty field.
         */
        public void setDefaultStyle( String style )
        {
            stynameTxt.setText( style );
            if ( style == null )
                stynameTxt.setText( "" );
            else
                stynameTxt.setText( style );
        }

        /**
         * Does nothing, with no message, when either the style manager or the data source is
         * unset; unlike the edit handler it calls the picker without the trailing boolean
         * argument.
         */
        private void dfStyleButton_actionPerformed( ActionEvent e )
        {
            if ( styleMgr == null || dataSource == null ) 
                return;

            String[] info = Util.breakDownDataSrc( dataSource );
            String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1], 
              new String[] {  "Color", 
                              "Line", 
                              "Marker", 
                              "Area" } );
            if ( style != null )
            {
                setDefaultStyle( style );
                modified = true;
                fireStateChanged();
            }
        }
    }
