/*
 * Wizard page for defining pie chart buckets, either as equal ranges (a low value, a high value
 * and a bucket count) or as variable ranges listed in a color scheme table. The two radio buttons
 * switch which inputs are enabled. wizardValidatePage checks only the inputs of the selected mode
 * and cancels the page change on failure. The compute-ranges button reads the data source, base
 * table and attribute columns, which must be supplied through the constructor and setters first.
 * It queries the minimum and maximum of each column, writes their sums into the low and high
 * fields, and fills the table with equal ranged buckets.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeTableModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

/**
*  Third panel of the pie chart wizard: bucket definition.
*/
public class VPCPanelThree extends JPanel implements WizardValidateListener
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField lowTxt = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField highTxt = new JTextField();
  protected JLabel jLabel3 = new JLabel();
  /**
   * Single model shared by the table and by getTableModel, so buckets computed here or edited by
   * the user are what the wizard reads back.
   */
  private ColorSchemeTableModel tableModel = new ColorSchemeTableModel(); 
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScroll1 = new JScrollPane(jTable1);
  private JRadioButton equalRange = new JRadioButton(MessagesBundle.getMessage("Label_equal_range"));
  private JRadioButton variableRange = new JRadioButton(MessagesBundle.getMessage("Label_variable_range"));
  private ButtonGroup buttonGroup = new ButtonGroup();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private TitledPane equalPane = new TitledPane();
  private TitledPane variablePane = new TitledPane();
  protected JButton buttonRanges = new JButton();
  /**
   * Bucket count as free text; getNumberOfBuckets parses it and the compute-ranges button uses it.
   */
  protected JTextField bucketsTxt = new JTextField();

  /**
   * Name looked up in DSManager when ranges are computed; null blocks computing with a warning.
   */
  private String dataSource = null;
   private String baseTable = null;
   /**
    * Columns whose minima and maxima are summed into the range bounds; stays null until
    * setAttributeColumns is called.
    */
   private String[] pieColumns = null;

  /**
   * Exceptions from building the UI are only printed, so a failure can leave the panel partly laid
   * out.
   */
  public VPCPanelThree(String dsrc, String table)
  {
    dataSource = dsrc;
    baseTable = table;
    
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout4);
    this.setSize(new Dimension(372, 268));
    jPanel1.setLayout(gridBagLayout3);
    jPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bucket_definition")));
    jPanel2.setLayout(gridBagLayout1);
    jPanel3.setLayout(gridBagLayout2);
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
    jLabel3.setText(MessagesBundle.getMessage("Label_number_buckets"));
    jTable1.setBounds(new Rectangle(5, 5, 320, 70));
    equalRange.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          equalRange_actionPerformed(e);
        }
      });
    variableRange.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          variableRange_actionPerformed(e);
        }
      });
    // Equal range is the initial mode; the call at the end of jbInit makes the enabled state of
    // the fields match it.
    equalRange.setSelected(true);
    buttonGroup.add(equalRange);
    buttonGroup.add(variableRange);
    // Each radio button serves as the title of its pane, so the header of each group is also its
    // selector.
    equalPane.setContent(jPanel2);
    equalPane.setTitle(equalRange);
    variablePane.setContent(jPanel3);
    variablePane.setTitle(variableRange);
    buttonRanges.setText(MessagesBundle.getMessage("Button_compute_ranges"));
    buttonRanges.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          buttonRanges_actionPerformed(e);
        }
      });
    // Same value as the fallback in getNumberOfBuckets.
    bucketsTxt.setText("5");

    jPanel2.add(highTxt, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 84, 1));
    jPanel2.add(jLabel2,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 10, 0), 6, 6));
    jPanel2.add(lowTxt,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 59, 1));
    jPanel2.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 3, 1));
    jPanel3.add(jScroll1,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jPanel1.add(variablePane,  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.7
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 9, 10, 10), 0, 0));
    jPanel1.add(equalPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.3
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
    this.add(buttonRanges,  new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 27, 2));
    this.add(bucketsTxt,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 18, 2));
    this.add(jLabel3,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jPanel1,  new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), 0, 0));
    // setSelected does not fire the action listeners, so the handler is run by hand to enable the
    // low/high fields and disable the table.
    equalRange_actionPerformed(null);
  }

  /**
   * Cancelling the event keeps the wizard on this page. Only the selected mode is checked, so
   * leftover invalid text in the other mode's inputs does not block moving on.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    if (equalRange.isSelected())
    {
      /* validate low/high values */
      double low = 0, high = 0;
      // Parsing uses the default locale, so the decimal and grouping separators follow the user's
      // settings. Empty text throws and is reported as non-numeric.
      NumberFormat nf = NumberFormat.getInstance();

      try
      {
        low = nf.parse(lowTxt.getText()).doubleValue();
      }
      catch (Exception ex)
      {
        JOptionPane.showMessageDialog(this, 
          MessagesBundle.getMessage("Numeric_low_value")
      , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel(); 
        return; 
      }

      try
      {
        high = nf.parse(highTxt.getText()).doubleValue();
      }
      catch (Exception ex)
      {
        JOptionPane.showMessageDialog(this, 
          MessagesBundle.getMessage("Numeric_high_value")
      , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel(); 
        return; 
      }

      // Equal bounds are rejected, e.g. low 10 and high 10, because they leave no width to split
      // into buckets.
      if (high <= low)
      {
        JOptionPane.showMessageDialog(this, 
          MessagesBundle.getMessage("Invalid_high_value")
      , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel(); 
        return; 
      }
    }
    else
    {
      /* validate that bucket items are defined */
      if (this.getTableModel().getNumberOfRecords() < 1)
      {
        JOptionPane.showMessageDialog(this, 
          MessagesBundle.getMessage("Undefined_bucket_items")
      , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel(); 
        return; 
      }
    }
  }

  public ColorSchemeTableModel getTableModel()
  {
    return tableModel;
  }

  private void equalRange_actionPerformed(ActionEvent e)
  {
    lowTxt.setEnabled(true);
    highTxt.setEnabled(true);
    jTable1.setEnabled(false);
  }

  private void variableRange_actionPerformed(ActionEvent e)
  {
    lowTxt.setEnabled(false);
    highTxt.setEnabled(false);
    jTable1.setEnabled(true);
  }

  /**
   * Callers must test for NaN, because any comparison with NaN is false and would slip past a
   * check such as high <= low.
   */
  public double getLowValue()
  {
    NumberFormat nf = NumberFormat.getInstance();

    try
    {
      return nf.parse(lowTxt.getText()).doubleValue();
    }
    catch (Exception ex)
    {
      // unparsable text yields NaN
      return Double.NaN;
    }
  }

  /**
   * The default NumberFormat keeps at most three fraction digits and adds grouping. In a US locale
   * 1234.5678 becomes "1,234.568", so the stored text can differ slightly from the computed value.
   */
  public void setLowValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    lowTxt.setText(nf.format(value));
  }
  
  public double getHighValue()
  {
    NumberFormat nf = NumberFormat.getInstance();

    try
    {
      return nf.parse(highTxt.getText()).doubleValue();
    }
    catch (Exception ex)
    {
      // unparsable text yields NaN
      return Double.NaN;
    }
  }

  public void setHighValue(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    highTxt.setText(nf.format(value));
  }
  
  public void setNumberOfBuckets(int buckets)
  {
    bucketsTxt.setText(String.valueOf(buckets));
  }
  
  /**
   * intValue truncates, so "3.7" gives 3. Unparsable text falls back to 5. Zero or negative counts
   * are not rejected here.
   */
  public int getNumberOfBuckets()
  {
      NumberFormat nf = NumberFormat.getInstance();

      try
      {
          return nf.parse(bucketsTxt.getText()).intValue();
      }
      catch (Exception ex)
      {
          // fall back to the default bucket count
          return 5;
      }
  }
  
  /**
   * Returns the same two keys that setBucketSelection accepts, so a saved value can be restored.
   */
  public String getBucketSelection()
  {
    if (equalRange.isSelected())
    {
      return "EqualBucket";
    }
    else
    {
      return "RangedBucket";
    }
  }

    /**
     * Any value other than "RangedBucket" (case-insensitive) selects equal ranges. The handlers
     * are called directly because setSelected fires no action event.
     */
    public void setBucketSelection(String value)
    {
        if (value.equalsIgnoreCase("RangedBucket"))
        {
            variableRange.setSelected(true);
            variableRange_actionPerformed(null);
        }
        else
        {
            equalRange.setSelected(true);
            equalRange_actionPerformed(null);
        }
    }
    
  /**
   * Ends any cell edit in progress so the typed value reaches the model before the caller reads
   * it; the invalid cell (-1, -1) starts no new edit.
   */
  public void forceTableEndEditing()
  {
    jTable1.editCellAt(-1, -1);
  }
  
  /**
   * Each missing input stops the computation with a warning, before any query is built or
   * connection opened.
   */
  private void buttonRanges_actionPerformed(ActionEvent e)
  {
    if (dataSource == null)
    {
        JOptionPane.showMessageDialog(this, "Data source must be defined.",
        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
    }
    if (baseTable == null)
    {
        JOptionPane.showMessageDialog(this, "Base table must be defined.",
        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
    }
    if (pieColumns == null || pieColumns.length == 0)
    {
        JOptionPane.showMessageDialog(this, "Attribute columns must be defined.",
        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
    }
   
    int i;
    // For columns {A, B} and table T this builds "select min(A), max(A), min(B), max(B) from T",
    // with two result columns per attribute in order.
    String query = "select ";
    for (i = 0; i < pieColumns.length; i ++)
    {
        if (i > 0) query += ", ";
        query += "min("+pieColumns[i]+")";
        query += ", max("+pieColumns[i]+")";
    }
    query += " from " + baseTable;
    
    // Accumulators start at zero so the loop below can add each column's bound.
    double minValue = 0;
    double maxValue = 0;
    
    // DB connect and execute query
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    double min, max;
    BucketSeries buckets = new BucketSeries();
    try
    {
        // A data source that is not database-backed fails this cast; the catch below shows the
        // error in a dialog.
        AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
        conn = adb.getConnection();
        st = conn.createStatement();
        rs = st.executeQuery(query);
        // A single aggregate row is expected. If there is none, the fields and table are left as
        // they were.
        if (rs.next())
        {
            // range bounds are the sums of the column minima and maxima
            for (i = 0; i < pieColumns.length; i ++)
            {
                // Column i's minimum is at index i*2+1 and its maximum at i*2+2, so column 1 reads
                // indexes 3 and 4. If A spans 0..10 and B spans 5..20, low is 5 and high is 30.
                min = rs.getDouble(i*2+1);
                max = rs.getDouble(i*2+2);
                minValue += min;
                maxValue += max;
            }
            // The fields are updated before the buckets are built, so the text shows the same
            // bounds the table was computed from (subject to formatting).
            this.setLowValue(minValue);
            this.setHighValue(maxValue);
            
            // The current count field drives the split; an unparsable count falls back to 5.
            buckets.setupEqualRangedBuckets(minValue, maxValue, this.getNumberOfBuckets());
            buckets.setScheme(1);
            BucketStyle rbstyle = new BucketStyle(buckets);
            getTableModel().loadBucketData(rbstyle);
        }
    }
    catch (Exception ex)
    {
        // Any failure here, including lookup, connection or SQL errors, is shown with its message
        // and leaves the table unchanged past the point reached.
        JOptionPane.showMessageDialog(this, ex.getMessage(),
            MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        return;
    }
    finally 
    {
        if (rs != null)
        {
            try {rs.close();} catch (Exception re) {}
        }
        if (st != null) 
        {
            try {st.close();} catch (Exception re) {}
        }
        if (conn != null) 
        {
            try {conn.close();} catch (Exception re) {}
        }
    }
  }

    public void setDataSource(String dsrc)
    {
        this.dataSource = dsrc;
    }
    
    public void setBaseTable(String table)
    {
        this.baseTable = table;
    }
    
    /**
     * The array is stored by reference, so later changes to it affect the next range computation.
     */
    public void setAttributeColumns(String[] columns)
    {
        this.pieColumns = columns;
    }
}
