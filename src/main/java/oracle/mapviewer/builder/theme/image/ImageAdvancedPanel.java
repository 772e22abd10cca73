/*
 * Swing form for the advanced settings of an image theme: a GeoRaster query sub-panel on top and a
 * fetch size field below it. Typing in the fetch size field sets this panel's modified flag and
 * notifies change listeners. The modified flag and the listeners are kept in step with the
 * embedded query panel, so edits in either part reach the same listeners and count as a change.
 * The fetch size is shown and read with the default-locale NumberFormat. Values below 1 or
 * unparseable text fall back to 100.
 */
package oracle.mapviewer.builder.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.georaster.GeoRasterQueryPanel;

public class ImageAdvancedPanel extends ParameterPanel
{
  /**
   * Constructor
   */
  public ImageAdvancedPanel()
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
   * Initialize the panel
   */
  private void jbInit() throws Exception 
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(261, 200));
    setMaximumSize(new Dimension(320, 140));
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
    fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
    // The query panel spans grid rows 0 to 4 across both columns, so the fetch size label and
    // field sit together in row 5.
    add(queryPanel, 
        new GridBagConstraints(0, 0, 2, 5, 1.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.HORIZONTAL, 
                               new Insets(10, 10, 0, 10), 0, 0));
    add(fetchsizeLabel, 
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 
                               0, 0));
    add(fetchsizeTextField, 
        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 
                               55, 0));
    // The empty filler label in row 6 takes all extra vertical space (weighty 1.0), which keeps
    // the controls pinned to the top of the panel.
    add(label_Filler, 
        new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
                               0, 0));
    fetchsizeTextField.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }      
      public void keyReleased(KeyEvent e)
      {
      }
      public void keyTyped(KeyEvent e)
      {
        // Any typed key marks the panel modified, even if the text does not end up changing.
        modified = true;
        fireStateChanged();
      }
    });
  }

  /**
   * Sets the fetch size
   * @param size as a positive integer
   */
  public void setFetchSize(int size)
  {
    // Uses default-locale formatting, so 1500 may show as "1,500"; getFetchSize parses with the
    // same locale, so the grouped text reads back as 1500.
    NumberFormat nf = NumberFormat.getInstance();
    if (size < 1)
    {
      fetchsizeTextField.setText(nf.format((long)100));
    }
    else fetchsizeTextField.setText(nf.format((long)size)); 
  }
  
  /**
   * Returns the fetch size
   * @return fetch size as a positive integer
   */
  public int getFetchSize()
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      // parse reads only the leading number, so "250abc" gives 250; intValue drops fractions, so
      // "12.7" gives 12.
      int size = nf.parse(fetchsizeTextField.getText()).intValue();
      if (size < 1)
      {
        return 100;
      }
      else return size;
    }
    catch(Exception e)
    {
      // Empty or non-numeric text makes parse throw, and the same default of 100 is returned.
      return 100;
    }  
  }

  /**
   * Sees if the panel was modified
   * @return true if the the panel was modified
   */
  public boolean isModified()
  {
    // Either this panel's flag or the query panel's flag being set makes the whole panel count as
    // modified.
    if (modified == false && queryPanel.isModified() == false)
    {
      return false;
    }
    else return true;
  }
  
  /**
   * Sets the modified flag
   * @param value true if the panel was modified
   */
  public void setModified(boolean value)
  {
    modified = value;
    queryPanel.setModified(value);
  }

  /**
   * Retrieves the GeoRasterQueryPanel
   * @return the GeoRasterQueryPanel
   */
  public GeoRasterQueryPanel getQueryPanel()
  {
    return queryPanel;
  }

  /**
   * adds an event listener
   * @param c the custom change listener to add
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null) return;
    // The listener goes on both the query panel and this panel, so changes in either reach it
    // directly.
    queryPanel.addChangeListener(c);     
    super.addChangeListener(c);
        
  }
  
  /**
   * Removes the event listener
   */
  public void removeChangeListeners()
  {
    queryPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Field and components
   */
  private GeoRasterQueryPanel queryPanel = new GeoRasterQueryPanel();
  private JLabel fetchsizeLabel = new JLabel();
  private JTextField fetchsizeTextField = new JTextField();
  private boolean modified = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

}
