package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeTableModel;

/**
 * Second page of the colour-scheme wizard: the buckets, either equal ranges between a low and a
 * high value or the variable ranges of a table, and the base and stroke colours the scheme is
 * derived from.
 */
public class CSPanelTwo extends JPanel implements WizardValidateListener
{
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField lowTxt = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField highTxt = new JTextField();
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
  private ColorPanel basePanel = new ColorPanel();
  private ColorPanel strokePanel = new ColorPanel();

  public CSPanelTwo()
  {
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
    this.setSize(new Dimension(372, 340));
    jPanel1.setLayout(gridBagLayout3);
    jPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bucket_definition")));
    jPanel2.setLayout(gridBagLayout1);
    jPanel3.setLayout(gridBagLayout2);
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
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
    equalRange.setSelected(true);
    buttonGroup.add(equalRange);
    buttonGroup.add(variableRange);
    equalPane.setContent(jPanel2);
    equalPane.setTitle(equalRange);
    variablePane.setContent(jPanel3);
    variablePane.setTitle(variableRange);
    basePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Base_color")));
    basePanel.setColor(Color.blue);
    strokePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Stroke_color")));
    strokePanel.setColor(Color.black);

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
    this.add(jPanel1,  new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.add(basePanel,  new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 5), 0, 0));
    this.add(strokePanel,  new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 10), 0, 0));
    equalRange_actionPerformed(null);
  }

  /**
   * Cancelling the event keeps the wizard on this page. Equal mode needs two parsable numbers with
   * high strictly above low, so 10 and 10 is rejected. Variable mode needs at least one row in the
   * bucket table.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    if (equalRange.isSelected())
    {
      /* validate low/high values */
      double low = 0, high = 0;
      NumberFormat nf = NumberFormat.getInstance();

      try
      {
        // NumberFormat.getInstance() uses the default locale, so "1,5" may read as 1.5 or 15
        // depending on the locale. Parsing stops at the first character it cannot use, so "12abc"
        // reads as 12, and only text with no leading number throws.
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
   * Returns NaN, not an exception, when the text has no leading number; callers must check before
   * using the value.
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

  public void setLowValue(double value)
  {
    // Formats with the same default-locale NumberFormat the getters parse with, so a value written
    // here reads back in the same locale. Digits the format drops may be lost.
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
  
  /**
   * These two strings are what setBucketSelection recognises; any other value passed there selects
   * equal ranges.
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

    public void setBucketSelection(String value)
    {
        // A null value throws NullPointerException here.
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
    
  public void forceTableEndEditing()
  {
    // Index -1 is meant to end any edit in progress so that a value still being typed in the table
    // reaches the model before it is read.
    jTable1.editCellAt(-1, -1);
  }
  
  public Color getBaseColor()
  {
    return basePanel.getColorWithOpacity();
  }

  public Color getStrokeColor()
  {
    return strokePanel.getColorWithOpacity();
  }
}
