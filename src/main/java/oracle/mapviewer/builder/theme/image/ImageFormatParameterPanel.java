package oracle.mapviewer.builder.theme.image;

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

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

public class ImageFormatParameterPanel extends ParameterPanel
{

  
  /**
   * Constructor
   */
  public ImageFormatParameterPanel()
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

  /**
   * initialize the panel
   */
  private void jbInit() throws Exception 
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(264, 124));
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Image_theme_format")));
    jLabel7.setText(MessagesBundle.getMessage("Label_format"));
    jLabel8.setText(MessagesBundle.getMessage("Label_image_unit"));
    jLabel9.setText(MessagesBundle.getMessage("Label_image_resolution"));
    formatCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        formatCombo_actionPerformed(e);
      }
    });
    add(jLabel7, 
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 
                               2, 1));
    add(jLabel8, 
        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 
                               29, 1));
    add(jLabel9, 
        new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 
                               13, 1));
    add(formatCombo, 
        new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
                               GridBagConstraints.NORTHWEST, 
                               GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 
                               90, 0));
    add(unitCombo, 
        new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 
                               34, 0));
    add(resTxt, 
        new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(10, 0, 7, 8), 
                               120, 0));
    add(label_Filler, 
        new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                               0, 0));
    // The format items are added after the format action listener is registered, and the first
    // addItem selects JPEG and fires that listener; the flag is cleared once the combos are filled.
    formatCombo.addItem("JPEG");
    formatCombo.addItem("GIF");
    formatCombo.addItem("PNG");
    formatCombo.addItem("TIFF");
    resTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }
      public void keyReleased(KeyEvent e)
      {
      }
      // Every typed key marks the panel as modified, whether or not the resolution text actually
      // changes.
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
    // units
    ArrayList units = new ArrayList();
    unitCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        unitCombo_actionPerformed(e);
      }
    });
    // The unit names are the keys of SRS.distUnitList, sorted so the combo lists them in natural
    // order. The unit listener is already attached here, so adding the first unit also fires it.
    Enumeration e = SRS.distUnitList.keys();
    while(e.hasMoreElements())
    {
      units.add(e.nextElement());
    }
    Collections.sort(units);
    for(int i = 0; i < units.size(); i++)
    {
      unitCombo.addItem(units.get(i));
    }
    modified = false;
  }

  /**
   * Gets the image format with which the image theme is loaded
   * @return image format
   */
  public String getImageFormat()
  {
    // This throws a NullPointerException if nothing is selected, which can only happen while the
    // combo is empty.
    return formatCombo.getSelectedItem().toString();
  }
  
  /**
   * Sets the image format with which the image theme is loaded
   * @param format image format
   */
  public void setImageFormat(String format)
  {
    // A null format keeps the current selection. A value that is not in the list leaves the
    // selection unchanged, because the combo is not editable.
    if (format == null) return;
    formatCombo.setSelectedItem(format);
  }
  
  /**
   * Gets the image resolution unit
   * @return image resolution unit
   */
  public String getImageUnit()
  {
    return unitCombo.getSelectedItem().toString();
  }
  
  /**
   * Sets the image resolution unit
   * @param unit image resolution unit with which the image theme is loaded
   */
  public void setImageUnit(String unit)
  {
    // Null falls back to "M". Other values are upper-cased so they match the unit keys, for
    // example "m" becomes "M".
    if (unit == null) unitCombo.setSelectedItem("M");
    else unitCombo.setSelectedItem(unit.toUpperCase());
  }

  /**
   * Gets the image resolution
   * @return image resolution
   */
  public String getImageResolution()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      // The text is parsed with the locale format and returned in Java's plain double form, for
      // example "1,500.5" gives "1500.5". Unparseable text gives "".
      double d = nf.parse(resTxt.getText()).doubleValue();
      return String.valueOf(d);
    }
    catch(Exception e)
    {
      return "";  
    }
  }
  
  /**
   * Sets the image resolution
   * @param res image resolution with which the image theme is loaded
   */
  public void setImageResolution(String res)
  {
    if (res == null)
    {
      resTxt.setText("");
    }
    else 
    {
      NumberFormat nf = NumberFormat.getInstance();
      try
      {
        // The incoming value is read as a plain Java double and displayed in locale format, which
        // is the reverse of getImageResolution. Bad input clears the field.
        double d = Double.parseDouble(res);
        resTxt.setText(nf.format(d));
      }
      catch(Exception e)
      {
        resTxt.setText("");
      }
    }
  }

  /**
   * Sees if the current panel data was modified.
   */
  public boolean isModified()
  {
    return modified;  
  }
  
  /**
   * Sets the modified flag
   * @param value true if the current panel data was modified
   */
  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Catches the event of FORMAT CHANGE by user
   * @param e the event to process
   */
  private void formatCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Catches the event of UNIT CHANGE by user
   * @param e the event to process
   */
  private void unitCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }
  
  
  /**
   * Fields and components
   */
   private JLabel jLabel7 = new JLabel();
   private JLabel jLabel8 = new JLabel();
   private JLabel jLabel9 = new JLabel();
   private JComboBox formatCombo = new JComboBox();
   private JComboBox unitCombo = new JComboBox();
   private JTextField resTxt = new JTextField();
   boolean modified = false;
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private JLabel label_Filler = new JLabel();

}
