/*
 * Provides the first page of a wizard that defines a ranged bucket style: a Swing form for style
 * name, description, base column, bucket count and an NTILE option, plus the query that turns the
 * chosen column's data into a BucketStyle. The constructor stores the data source, table and name
 * lists, lays out the form and disables the NTILE box when the database does not report itself as
 * Oracle. The wizard calls wizardValidatePage, which checks the inputs and then either builds
 * buckets from the column or keeps the style from the previous build when nothing relevant
 * changed. The getters expose the form values and the built style once validation has succeeded.
 */
package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The first panel of the ranged bucket style wizard.
 */
public class RBPanelOne extends JPanel implements WizardValidateListener
{
  /**
   * Name looked up in DSManager for every connection; when null, the constructor skips the
   * database product check.
   */
  private String dataSource  = null;
  /**
   * Table used in the FROM clause of both bucket queries; setBaseTable does not change it.
   */
  private String spatialTable = null;
  /**
   * Column of the last successful build; null until then, which forces the first validation to
   * query.
   */
  private String lastBaseAttribute = null;
  /**
   * Names already taken; a new style name matching any of them, ignoring case and surrounding
   * spaces, is rejected.
   */
  private String[] styleNames = null;

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField basetableTxt = new JTextField();
  private JComboBox basecolComboBox = new JComboBox();
  private JTextField nbucketsTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel6 = new JLabel();
  private JTextField descTxt = new JTextField();

  /**
   * Result of the last successful build, cleared when a build fails and replaceable through
   * setBucketStyle.
   */
  private BucketStyle rbstyle    = null;
  /**
   * Filled only by the equal-range path; the NTILE path leaves both bounds at their previous
   * values.
   */
  private double minValue = 0;
  private double maxValue = 0;
  private JCheckBox ntileBox = new JCheckBox();
  /**
   * NTILE setting at the last successful build, compared on each validation to detect a change.
   */
  private boolean lastNtile = false;
  /**
   * Optional render style names given to buckets by index; buckets past the end of the array get
   * none.
   */
  private String[] colorStyleNames = null;

  public RBPanelOne(String dataSrc, String baseTable, String[] existingStyles)
  {
    this(dataSrc, baseTable, existingStyles, null);
  }

  public RBPanelOne(String dataSrc, String baseTable, String[] existingStyles,
                    String[] colorStyles)
  {
    this.dataSource = dataSrc;
    this.spatialTable = baseTable;
    this.styleNames = existingStyles;
    this.colorStyleNames = colorStyles;
    try
    {
      jbInit();

      if(dataSrc!=null)
      {
          Connection conn = null;
          try
          {
              AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
              conn = adb.getConnection();
              // Any failure in the lookup, the cast or the metadata call is swallowed, so the box
              // stays enabled; the connection is closed in finally either way.
              if(conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE")==-1)
                  ntileBox.setEnabled(false);
          }
          catch(Exception ex)
          {
          }
          finally{
            if(conn != null)
              try{conn.close();}catch(Exception re){}
          }
      }
    }
    catch (Exception e)
    {
      // A layout failure is only printed, so the panel may be left partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(324, 148));
    jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_base_column"));
    jLabel5.setText(MessagesBundle.getMessage("Label_number_buckets"));
    basetableTxt.setEditable(false);
    nbucketsTxt.setText("4");
    jLabel6.setText(MessagesBundle.getMessage("Label_description"));
    ntileBox.setText(MessagesBundle.getMessage("Checkbox_ntile"));
    descTxt.setBounds(new Rectangle(95, 61, 220, 19));
    // Rows are 0 name, 1 description, 2 base table, 3 base column, 4 bucket count, 5 NTILE box;
    // labels sit in column 0 and inputs in column 1, which takes the extra width because its
    // fields have weightx 1.0.
    this.add(nbucketsTxt,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(basecolComboBox,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(basetableTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(nameTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 10, 0), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel6,
             new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(descTxt,
             new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 0, 0));
    this.add(ntileBox,
             new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 10, 10), 0, 0));
  }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a warning, cancels
     * the event through its Cancelable cast and keeps the wizard on this page.
     */
    public void wizardValidatePage(WizardEvent event)
    {
      // check style name
      if (nameTxt.getText().trim().length() < 1)
      {
        JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_style_name"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);

        ( (Cancelable) event).cancel();
        return;
      }

      if (styleNames != null)
      {
        String style;
        for (int i = 0; i < styleNames.length; i++)
        {
          style = styleNames[i];
          if (style.equalsIgnoreCase(nameTxt.getText().trim()))
          {
            JOptionPane.showMessageDialog(this,
              MessagesBundle.getFormattedMessage("format_Style_exists",
            	        nameTxt.getText().trim()),
              MessagesBundle.getMessage("Warning_message"),
              JOptionPane.WARNING_MESSAGE);

            ( (Cancelable) event).cancel();
            return;
          }
        }
      }

      // check number of buckets
      int nbuckets = 0;
      try
      {
        // The text is parsed untrimmed, so an entry such as "4 " is reported as not numeric.
        nbuckets = Integer.parseInt(nbucketsTxt.getText());
      }
      catch (Exception ex)
      {
        JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Numeric_bucket_number"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);

        ( (Cancelable) event).cancel();

        return;
      }

      // Zero and negative counts are rejected, so later code can rely on nbuckets being at least
      // 1.
      if (nbuckets < 1)
      {
        JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Invalid_bucket_number"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);

        ( (Cancelable) event).cancel();

        return;
      }

      // check base column name
      Object obj = basecolComboBox.getSelectedItem();
      if (obj == null)
      {
        JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Select_base_column"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);

        ( (Cancelable) event).cancel();

        return;
      }
      String baseAttribute = obj.toString();
      int numBuckets = 0;

      // Stays 0 when no style exists, which always differs from a valid nbuckets and so forces a
      // build.
      if (rbstyle != null)
        numBuckets = rbstyle.getNumBuckets();

      // Rebuilds on the first validation or when the count, column or NTILE choice changed;
      // otherwise the existing style, including one given to setBucketStyle after a build, is kept
      // untouched.
      if (lastBaseAttribute == null ||
          ( (nbuckets != numBuckets) ||
           !lastBaseAttribute.equalsIgnoreCase(baseAttribute) ||
           (lastNtile != ntileBox.isSelected())))
      {
        BucketSeries buckets = new BucketSeries();
        // Equal-range mode needs only one row holding the column's overall minimum and maximum.
        String query = "select min(" + baseAttribute + ") minv, " +
            "max(" + baseAttribute + ") maxv from " + spatialTable;

        if (ntileBox.isSelected())
        {
          // NTILE mode splits the ordered values into tiles of nearly equal row counts and returns
          // each tile's bounds in tile order; for values 1 to 8 and 4 tiles the rows are (1,2),
          // (3,4), (5,6), (7,8), and a table with fewer rows than tiles yields fewer rows.
          query = "select min(" + baseAttribute + "), " +
              "max (" + baseAttribute + "), tilenum \n" +
              "from\n" +
              "  (select " + baseAttribute + ", ntile(" + nbuckets +
              ") " +
              "over (order by " + baseAttribute + " asc) as tilenum\n" +
              "     from " + spatialTable + ") group by tilenum\n" +
              "order by tilenum";
        }
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        RangedBucket bkt = null;
        try
        {
          AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(
              dataSource);
          conn = adb.getConnection();
          st = conn.createStatement();
          rs = st.executeQuery(query);

          if (!ntileBox.isSelected())
          {
            if (rs.next())
            {
              // getDouble returns 0 for SQL NULL, so an empty table or a column of nulls gives min
              // and max of 0.
              double min = rs.getDouble(1);
              double max = rs.getDouble(2);
              buckets.setupEqualRangedBuckets(min, max, nbuckets);
              this.minValue = min;
              this.maxValue = max;

              // Colors are assigned by bucket index, so only the first colorStyleNames.length
              // buckets get one.
              if (colorStyleNames != null && colorStyleNames.length > 0)
              {
                for (int i = 0; i < buckets.size(); i++)
                {
                  bkt = (RangedBucket)buckets.getBucket(i);
                  if (colorStyleNames.length > i)
                    bkt.setRenderStyleName(colorStyleNames[i]);
                }
              }
            }
          }
          else
          {
            int buk = 0;
            double lastMax = 0;
            RangedBucket rb = null;
            while (rs.next())
            {
              double min = rs.getDouble(1);
              double max = rs.getDouble(2);

              // When this tile starts above the previous tile's maximum, the previous bucket's
              // upper bound is raised by 1% of that gap; with a previous maximum of 10 and a
              // minimum of 12 it becomes 10.02.
              if (buk > 0 && min > lastMax)
              {
                bkt = (RangedBucket)buckets.getBucket(buk - 1);
                // extend the upper to a little beyond the lower
                Field lwb = bkt.getLowerBoundValue();
                Field upb = bkt.getUpperBoundValue();
                double extend = (min - lastMax) * 0.01;
                Field upbext = new Field(upb.getDouble() + extend);

                bkt.setRange(lwb, upbext);
              }

              // Each bucket is labelled with its zero-based position as text, such as "0", "1".
              rb = new RangedBucket(buk + "", new Field(min), new Field(max));
              if (colorStyleNames != null && colorStyleNames.length > buk)
                rb.setRenderStyleName(colorStyleNames[buk]);

              buckets.add(rb);
              buk ++;
              lastMax = max;
            }
          }
          // Cache state is updated only after the query and bucket building have both succeeded.
          lastBaseAttribute = baseAttribute;
          buckets.setScheme(1);
          rbstyle = new BucketStyle(buckets);
          lastNtile = ntileBox.isSelected();
        }
        catch (Exception ex)
        {
          // Any failure shows the exception message, clears the style and cancels; since rbstyle
          // is null, the next validation rebuilds even if nothing changed.
          JOptionPane.showMessageDialog(this,
              ex.getMessage(),
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
          rbstyle = null;
          ( (Cancelable) event).cancel();
          return;
        }
        finally
        {
          // Resources are closed in reverse order of opening, and failures while closing are
          // ignored.
          if(rs != null)
            try{rs.close();}catch(Exception re){}
          if(st != null)
            try{st.close();}catch(Exception re){}
          if(conn != null)
            try{conn.close();}catch(Exception re){}
        }
      }
    }

  public void setStyleName(String name)
  {
    nameTxt.setText(name);
  }

  /**
   * Only the displayed text changes; the queries keep using the table given to the constructor.
   */
  public void setBaseTable(String name)
  {
    basetableTxt.setText(name);
  }

  public String getBaseTable()
  {
    return basetableTxt.getText().trim();
  }

  /**
   * The list is cleared first; a null array leaves it empty, which makes validation stop with the
   * select-column warning.
   */
  public void setBaseColumns(String[] columns)
  {
    basecolComboBox.removeAllItems();
    if (columns == null)
      return;

    for (int i = 0; i < columns.length; i++)
      basecolComboBox.addItem(columns[i]);
  }

  public void addBaseColumn(String name)
  {
    basecolComboBox.addItem(name);
  }

  public String getBaseColumn()
  {
    // The cast holds for items added through setBaseColumns and addBaseColumn, both of which add
    // strings.
    return (String)basecolComboBox.getSelectedItem();
  }

  public BucketStyle getBucketStyle()
  {
    return this.rbstyle;
  }

  /**
   * A style set here is replaced by the first validation, because lastBaseAttribute is still null
   * then.
   */
  public void setBucketStyle(BucketStyle bs)
  {
    this.rbstyle = bs;
  }

  public String getStyleName()
  {
    return nameTxt.getText().trim();
  }

  public String getDescription()
  {
    return descTxt.getText();
  }

  /**
   * Bounds from the last equal-range build; 0 before any such build.
   */
  public double getMinValue()
  {
    return minValue;
  }

  public double getMaxValue()
  {
    return maxValue;
  }

  /**
   * Parses the same untrimmed text as validation and returns 0 when it is not a whole number.
   */
  public int getNumberOfBuckets()
  {
    try
    {
      return Integer.parseInt(nbucketsTxt.getText());
    }
    catch (Exception ex)
    {
      return 0;
    }
  }

  /**
   * Call this method after this panel's wizardValidatePage is called.
   */
  public String[] getBucketStyleNames()
  {
    // Null before a successful validation and after a failed one.
    if (rbstyle == null)
      return null;

    int numBuckets = rbstyle.getNumBuckets();
    String[] styleNames = new String[numBuckets];
    RangedBucket rb;

    for (int i = 0; i < numBuckets; i++)
    {
      rb = (RangedBucket)rbstyle.getBucket(i);
      // Buckets without a render style get the fixed literal shown below, so the array never holds
      // null.
      if (rb.getRenderStyleName() != null)
        styleNames[i] = rb.getRenderStyleName();
      else
        styleNames[i] = "C.RED";
    }

    return styleNames;
  }

  /**
   * Hiding the box does not change its state, and validation still reads whether it is selected.
   */
  public void setNTILEvisible(boolean visible)
  {
    ntileBox.setVisible(visible);
  }

  /**
   * When hidden, the field still holds its text, by default "4", which validation parses as the
   * count.
   */
  public void setBucketCountVisible(boolean visible)
  {
    jLabel5.setVisible(visible);
    nbucketsTxt.setVisible(visible);
  }
}
