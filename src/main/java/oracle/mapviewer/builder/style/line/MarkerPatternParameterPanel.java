/*
 * Provides a parameter panel for a marker pattern on a line. It holds a starting offset and an
 * interval, each with its own unit, an optional override of marker width and height enabled by a
 * checkbox, and an ordered list of marker style names built with Add and Remove. The panel counts
 * as modified when its own flag or any of its three size panels is; setModified resets all four
 * together. Change listeners are registered both on the size panels and on the panel itself, which
 * fires after each list edit. A data source must be set before Add can open the style picker.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class MarkerPatternParameterPanel extends ParameterPanel
{
  private SizePanel offsetPanel = new SizePanel();
  private SizePanel intervalPanel = new SizePanel();
  
  /**
   * Covers the style list and the size checkbox; edits to the size panels are tracked by those
   * panels themselves.
   */
  private boolean modified = false;

  private JLabel jLabel4 = new JLabel();
  private DefaultListModel listModel = new DefaultListModel();
  private JList jList1 = new JList(listModel);
  private JScrollPane jscrollPane1 = new JScrollPane(jList1);
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * Must be set before Add is used; while it is null, Add only shows a warning.
   */
  private String dataSource = null;
  private StyleManager styleMgr = null;
  
  private JLabel label_Filler = new JLabel();
  
  private TitledPane sizePanel = new TitledPane();
  private JCheckBox sizeTitle = new JCheckBox();
  private Size2DPanel whPanel = new Size2DPanel();

  public MarkerPatternParameterPanel()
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
  
  public void setDataSource(String dsrc)
  {
    this.dataSource = dsrc;
  }
  
  public void setStyleManager(StyleManager stymgr)
  {
    this.styleMgr = stymgr;
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(362, 284));
    this.setPreferredSize(new Dimension(360, 200));
    this.setBorder(BorderFactory.createTitledBorder("Label Marker Pattern"));
    // Defaults are an offset of 0 and an interval of 5. Width and height start at -1, with their
    // fields disabled until the override checkbox is ticked.
    this.offsetPanel.setSizeValue(0);
    offsetPanel.setSizeLabel(MessagesBundle.getMessage("Label_starting_offset"));
    this.intervalPanel.setSizeValue(5);
    this.intervalPanel.setSizeLabel(MessagesBundle.getMessage("Label_interval"));
    this.whPanel.setXValue(-1);
    this.whPanel.setYValue(-1);
    this.whPanel.disableItems();

    jLabel4.setText(MessagesBundle.getMessage("Marker_styles"));
    jList1.setBounds(new Rectangle(145, 135, 190, 80));
    this.sizeTitle.setText(MessagesBundle.getMessage("Overwrite_markers_size"));
    this.sizeTitle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        sizeTitle_actionPerformed(e);    
      }    
    });
    this.sizePanel.setTitle(sizeTitle);
    this.sizePanel.setContent(whPanel);
    
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addButton_actionPerformed(e);    
      }      
    });
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeButton_actionPerformed(e);    
      }      
    });
    // Add and Remove share grid cell (1, 3), both anchored east; the larger right inset on Add
    // places it to the left of Remove.
    this.add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 90), 0, 0));
    this.add(removeButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    this.add(jscrollPane1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(offsetPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(intervalPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 49, 0, 0), 0, 0));
    this.add(sizePanel,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // An empty filler in the last row takes the spare vertical space.
    this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Remove is enabled only while a list entry is selected.
    jList1.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        Object [] items = jList1.getSelectedValues();
        if(items == null || items.length == 0)
          removeButton.setEnabled(false);
        else
          removeButton.setEnabled(true);
      }
    });
    // Starts disabled because the list is empty.
    removeButton.setEnabled(false);
  }
 
  
  public float getStartingOffset()
  {
    return (float)this.offsetPanel.getSizeValue(); 
  }

  public void setStartingOffset(float v)
  {
    this.offsetPanel.setSizeValue(v);
  }

  public String getStartingOffsetUnit()
  {
    return this.offsetPanel.getUnit();   
  }
  
  public void setStartingOffsetUnit(String unit)
  {
    this.offsetPanel.setUnit(unit);
  }
  
  public float getInterval()
  {
    return (float)this.intervalPanel.getSizeValue(); 
  }
  
  public void  setInterval (float v)
  {
    this.intervalPanel.setSizeValue(v);
  }
  
  public String getIntervalUnit()
  {
    return this.intervalPanel.getUnit();  
  }
  
  public void setIntervalUnit(String unit)
  {
    this.intervalPanel.setUnit(unit);
  }
  
  
  public double getMarkerWidth()
  {
    return this.whPanel.getXValue();
  }
  
  public void setMarkerWidth(double w)
  {
    this.whPanel.setXValue(w);
  }
  
  public double getMarkerHeight()
  {
    return this.whPanel.getYValue();
  }
  
  public void setMarkerHeight(double h)
  {
    this.whPanel.setYValue(h);
  }
  
  public String getMarkerSizeUnit()
  {
    return this.whPanel.getUnit();  
  }
  
  public void setMarkerSizeUnit(String unit)
  {
    this.whPanel.setUnit(unit);
  }
  
  @Override
  public boolean isModified()
  {
    // True if the list or the size checkbox changed, or if any of the offset, interval and size
    // panels reports a change.
    if(this.modified || offsetPanel.isModified() || intervalPanel.isModified() 
       || whPanel.isModified())
      return true;
    return false;
  }
  
  @Override
  public void setModified(boolean value)
  {
    // Pushes the same value down to the three size panels, so setModified(false) clears every
    // source that isModified checks.
    this.modified = value;
    offsetPanel.setModified(value);
    intervalPanel.setModified(value);
    whPanel.setModified(value);
  }
  
  /**
   * Returns null, not an empty array, when the list is empty; otherwise it returns the names in
   * list order.
   */
  public String [] getMarkerStyles()
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    if(lmodel.getSize() == 0)
      return null;
    String [] mkpts = new String[lmodel.getSize()];
    for(int i = 0; i < lmodel.getSize(); i++)
    {
      mkpts[i] = lmodel.get(i).toString();
    }
    return mkpts;
  }
  
  /**
   * Replaces the whole list without marking the panel modified. Null leaves the list empty with
   * Remove disabled. Otherwise the first entry is selected, which enables Remove through the
   * selection listener.
   */
  public void setMarkerStyles(String [] styleNames)
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    lmodel.clear();
    if(styleNames == null) 
    {
      removeButton.setEnabled(false); 
      return;
    }
    for(int i = 0; i < styleNames.length; i++)
    {
      lmodel.addElement(styleNames[i]);
    }
    jList1.setSelectedIndex(0);
  }
  
  /**
   * setSelected fires no ActionEvent, so the handler is called directly to enable or disable the
   * size fields. The panel is marked modified even when the value does not change.
   */
  public void setSizeTitleSelected(boolean selected)
  {
    this.sizeTitle.setSelected(selected);
    this.sizeTitle_actionPerformed(null);
    this.modified = true;
  }
  
  public boolean isSizeTitleSelected()
  {
    return this.sizeTitle.isSelected();
  }
  
  private void sizeTitle_actionPerformed(ActionEvent e)
  {
    if(this.sizeTitle.isSelected())
      whPanel.enableItems();
    else 
      whPanel.disableItems();
  }
  
  /**
   * The picker is limited to MARKER styles. A returned name is appended even if it is already in
   * the list, then selected and reported through fireStateChanged. A null result changes nothing.
   */
  private void addButton_actionPerformed(ActionEvent e)
  {
    if(this.dataSource == null)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Null_datasource"),
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String [] info = Util.breakDownDataSrc(dataSource);
    String style = StylePickerUtil.callStylePicker(null, styleMgr,
                                                   info[1], new String[] {"MARKER"}, true);
    if(style != null)
    {
      lmodel.addElement(style); 
      jList1.setSelectedIndex(lmodel.getSize()-1);
      this.modified = true;
      this.fireStateChanged();
    }
  }
  
  /**
   * Removes by the selected index, then keeps a selection if entries remain: the same index if it
   * still exists, else the one before. With three entries, removing index 2 selects index 1, and
   * removing index 0 selects the former second entry, now at index 0.
   */
  private void removeButton_actionPerformed(ActionEvent e)
  {
    Object [] items = jList1.getSelectedValues();
    if(items == null || items.length == 0)
    {
      return;
    }
    int index = jList1.getSelectedIndex();
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    // Removing by index drops the selected entry itself, even when the same name appears more
    // than once.
    lmodel.remove(index);
    if(lmodel.getSize() > 0)
    {
      if(index < lmodel.getSize())
        jList1.setSelectedIndex(index);
      else 
        jList1.setSelectedIndex(index -1);
    }
    this.modified = true;
    this.fireStateChanged();
  }
  
  @Override
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. Otherwise it is attached to the three size panels and to this
    // panel, so it hears both size edits and list changes.
    if (c != null)
    {
      offsetPanel.addChangeListener(c);
      intervalPanel.addChangeListener(c);
      whPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  @Override
  public void removeChangeListeners()
  {
    // Clears listeners from every place addChangeListener attached them.
    offsetPanel.removeChangeListeners();
    intervalPanel.removeChangeListeners();
    whPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
