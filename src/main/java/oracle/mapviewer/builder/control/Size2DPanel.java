/*
 * Edits a two-dimensional size as width and height text fields plus a unit chosen from px, pt and
 * the SRS distance units, and returns it as a SizeDefinition2D. Typing in either field or picking
 * a unit sets the modified flag and calls fireStateChanged. The setters leave the flag as it was.
 * Numbers are shown and parsed with the default locale's NumberFormat, and unparsable text reads
 * back as 12.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.sdovis.SRS;

public class Size2DPanel extends ParameterPanel 
{
  /**
   * Set by user edits, kept unchanged across the unit changes made by setUnit and fillUnitCombo,
   * and reset only through setModified.
   */
  private boolean modified = false;

  private JLabel xLabel = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField xTxt = new JTextField();
  private JTextField yTxt = new JTextField();
  private JLabel yLabel = new JLabel();

  private JComboBox unitCombo = new JComboBox();
  private JLabel jLabelFiller = new JLabel();
  private JLabel jLabelFillerX = new JLabel();

  public Size2DPanel() 
  {
    try 
    {
      jbInit();
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(210, 51));

    xLabel.setText(MessagesBundle.getMessage("Label_width"));
    yLabel.setText(MessagesBundle.getMessage("Label_height"));
    unitCombo.setToolTipText("Select size unit");
    unitCombo.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        unitCombo_actionPerformed(e);
      }
    });

    this.add(xTxt,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(0, 10, 0, 0), 50, 0));

    this.add(xLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(0, 0, 0, 0), 0, 0));

    this.add(unitCombo,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(0, 10, 0, 0), 0, 0));

    this.add(yTxt,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 10, 0, 0), 50, 0));

    this.add(yLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 0, 0, 0), 0, 0));

    // The filler with weighty 1.0 in row 2 and the one with weightx 1.0 in column 3 take up spare
    // space, keeping the controls packed at the top left.
    this.add(jLabelFiller,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, 10, 3,
                                    new Insets(0, 0, 0, 0), 0, 0));

    this.add(jLabelFillerX,
             new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, 10, 2,
                                    new Insets(0, 0, 0, 0), 0, 0));

    xTxt.addKeyListener(new KeyListener() 
    {
      public void keyPressed(KeyEvent e) 
      {
      }

      public void keyReleased(KeyEvent e) 
      {
      }

      // Only typed keys count as edits; text set by setXValue does not reach this listener.
      public void keyTyped(KeyEvent e) 
      {
        modified = true;
        fireStateChanged();
      }
    });
    
    yTxt.addKeyListener(new KeyListener() 
    {
      public void keyPressed(KeyEvent e) 
      {
      }

      public void keyReleased(KeyEvent e) 
      {
      }

      public void keyTyped(KeyEvent e) 
      {
        modified = true;
        fireStateChanged();
      }
    });

    fillUnitCombo();
  }

  public boolean isModified() 
  {
    return modified;
  }

  public void setModified(boolean value) 
  {
    this.modified = value;
  }

  public void setSize2D(double x, double y)
  {
      setXValue(x);
      setYValue(y);
  }
  
  public void setSize2D(double x, double y, String unit)
  {
      setXValue(x);
      setYValue(y);
      setUnit(unit);
  }

  /**
   * Built from the current text and unit, so unparsable fields come back as 12 and the unit may be
   * null.
   */
  public SizeDefinition2D getSize2D()
  {
    SizeDefinition2D size 
      = new SizeDefinition2D(this.getXValue(), this.getYValue(), this.getUnit());
    return size;
  }

  /**
   * The default NumberFormat keeps at most three fraction digits, so 0.12345 is shown as "0.123"
   * and reads back as 0.123.
   */
  public void setXValue(double x) 
  {
    NumberFormat nf = NumberFormat.getInstance();
    this.xTxt.setText(nf.format(x));
  }

  /**
   * NumberFormat.parse reads a number from the start of the text, so "15abc" gives 15. Text with
   * no leading number, including an empty field, throws and gives 12.
   */
  public double getXValue() 
  {
    NumberFormat nf = NumberFormat.getInstance();

    try 
    {
      return nf.parse(xTxt.getText()).doubleValue();
    }
    catch (Exception e) 
    { 
        return 12; 
    }
  }
  
  public void setYValue(double y) 
  {
    NumberFormat nf = NumberFormat.getInstance();
    this.yTxt.setText(nf.format(y));
  }

  public double getYValue() 
  {
    NumberFormat nf = NumberFormat.getInstance();
    try 
    {
      return nf.parse(yTxt.getText()).doubleValue();
    }
    catch (Exception e) 
    { 
        return 12; 
    }
  }

  /**
   * Null when nothing is selected, for example when the unit list is empty.
   */
  public String getUnit() {
    if(unitCombo.getSelectedIndex() < 0)
        return null;
    return unitCombo.getSelectedItem().toString(); 
  }
  
  /**
   * Selecting an item fires the combo's action listener, which sets modified, so the saved flag is
   * put back afterwards. Null or blank selects px. Other values are lowercased, so "PT" selects
   * "pt", and a value not in this non-editable list leaves the selection as it was.
   */
  public void setUnit(String unit)
  {
      boolean oldmodified = this.modified;
    
      if(unit==null || unit.trim().length()==0)
      {
          unitCombo.setSelectedItem("px");
          this.modified = oldmodified;
          return;
      }

      unitCombo.setSelectedItem(unit.toLowerCase());
      this.modified = oldmodified;
  } 
  
  /**
   * Builds the unit list from px, pt and each SRS distance unit name in lowercase, sorts it
   * alphabetically, then selects px through setUnit(null). Clearing and adding items also fire
   * action events, so the modified flag is saved and restored around them.
   */
  private void fillUnitCombo() 
  {
        boolean oldmodified = this.modified;
        unitCombo.removeAllItems();
        ArrayList<String> units = new ArrayList<String>();
        units.add("px");
        units.add("pt");
  
        Hashtable ulist = SRS.getDistanceUnitList();
        Enumeration e = ulist.keys();
        while (e.hasMoreElements()) {
            String u = (String) (e.nextElement()) ;
            units.add(u.toLowerCase());
        }
        Collections.sort(units);
        for (int i=0; i<units.size(); i++)
            unitCombo.addItem(units.get(i));
        this.modified = oldmodified;
            
        this.setUnit(null);
  }

  public void disableItems()
  {
      this.xTxt.setEnabled(false);
      this.yTxt.setEnabled(false);
      this.unitCombo.setEnabled(false);
  }
  
  public void enableItems()
  {
      this.xTxt.setEnabled(true);
      this.yTxt.setEnabled(true);
      this.unitCombo.setEnabled(true);
  }
  
  public void setLabels(String labelX, String labelY)
  {
      this.xLabel.setText(labelX);
      this.yLabel.setText(labelY);
  }
  
  /**
   * Null removes the border; any other title replaces the current border with a titled one.
   */
  public void setBorderTitle(String title)
  {
      if(title!=null)
        this.setBorder(BorderFactory.createTitledBorder(title));
      else
        this.setBorder(null);
  }

  /**
   * Runs on every selection change, including those made by setUnit and fillUnitCombo, so
   * listeners are notified then too even though those methods restore the flag.
   */
  private void unitCombo_actionPerformed(ActionEvent e) 
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Affects only the unit combo; enableItems and disableItems switch all three inputs.
   */
  public void setUnitEnabled(boolean edit)
  {
    this.unitCombo.setEnabled(edit);
  }
}
