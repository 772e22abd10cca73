/*
 * Builds a Swing form for the marker placed on a line style: a marker style name chosen through a
 * style picker, its width, height and unit, a position along the line entered as a percentage, and
 * an optional multiple-marker mode with three placement choices. Callers set the style manager,
 * then load values with setMarkerData, setMultipleMarker and setMultipleMarkerPosition, and read
 * them back through the getters. The selected StyleMarker is kept in markerStyle. It is refreshed
 * both when data is loaded and when the user picks a style.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.StyleMarker;

public class LineMarkerPanel extends JPanel 
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_marker = new JTextField();
  private JButton jButton_browse = new JButton();
  private Size2DPanel sizePanel = new Size2DPanel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_position = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Data source string given at construction; it is split with Util.breakDownDataSrc, and the
   * second element of the result scopes every style lookup and picker call.
   */
  private String dataSrc = null;
  /**
   * Style object for the name currently in the marker field; replaced by setMarkerData and by the
   * Select button, and null when the lookup finds nothing.
   */
  private StyleMarker markerStyle = null;
  private JLabel jLabel5 = new JLabel();
  /**
   * Must be set before setMarkerData is called or the Select button is used, since both call it to
   * look up styles.
   */
  private StyleManager styleMgr = null;
  private JCheckBox multiMarker = new JCheckBox();
  private TitledPane multiMarkerPanel = new TitledPane();
  private JPanel mmPositionPanel = new JPanel();
  private JRadioButton alongPathRB = new JRadioButton();
  private JRadioButton endPointsRB = new JRadioButton();
  private JRadioButton allPointsRB = new JRadioButton();
  // used to group multi-marker position radio buttons
  private ButtonGroup mmGroup = new ButtonGroup();
  
  /**
   * Failures inside jbInit are printed and swallowed, so the panel may come back only partly laid
   * out.
   */
  public LineMarkerPanel(String dataSrc)
  {
    this.dataSrc = dataSrc;
    
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setStyleManager (StyleManager stymgr)
  {
    this.styleMgr = stymgr;
  }
  
  private void jbInit() throws Exception
  {
    // Radio button texts
    alongPathRB.setText(MessagesBundle.getMessage("Along_line_path"));
    endPointsRB.setText(MessagesBundle.getMessage("At_line_end_points"));
    allPointsRB.setText(MessagesBundle.getMessage("At_line_points"));
    // Add to button group
    mmGroup.add(alongPathRB);
    mmGroup.add(endPointsRB);
    mmGroup.add(allPointsRB);
    // set defaults on radio buttons
    alongPathRB.setSelected(true);
    // multi-marker position Panel
    mmPositionPanel.setLayout(new GridBagLayout());
    mmPositionPanel.add(alongPathRB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets(5, 10, 0, 0), 0, 0));
    mmPositionPanel.add(endPointsRB, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets(5, 10, 0, 0), 0, 0));
    mmPositionPanel.add(allPointsRB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                         new Insets(5, 10, 0, 0), 0, 0));
    
    // Customize Multi-marker title panel
    multiMarkerPanel.setTitle(multiMarker);
    multiMarkerPanel.setContent(mmPositionPanel);
    multiMarker.setSelected(false);

    // Syncs the radio buttons with the unticked checkbox, leaving all three disabled; this runs
    // before the listener below is attached.
    multiMarker_actionPerformed(null);

    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(450, 225));
    jLabel1.setText(MessagesBundle.getMessage("Label_marker_style"));
    jButton_browse.setText(MessagesBundle.getMessage("Button_select"));
    jLabel3.setText(MessagesBundle.getMessage("Label_marker_position"));
    jLabel4.setText(MessagesBundle.getMessage("Label_percent"));
    multiMarker.setText(MessagesBundle.getMessage("Checkbox_multiple_marker"));

    // Ticking or unticking the checkbox enables or disables the three placement radio buttons.
    multiMarker.addActionListener(new ActionListener()
    { 
      public void actionPerformed(ActionEvent e)
      {
        multiMarker_actionPerformed(e);
      }  
    });

    jButton_browse.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        jButton_browse_actionPerformed(e);
      }
    });

    // The grid holds the marker name and Select button on row 0, size on row 1, the position field
    // and percent label on row 2, and the multiple-marker pane on row 3. An empty label on row 4
    // has vertical weight and pushes the other rows to the top.
    this.add(jLabel4, 
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, new Insets(20, 0, 8, 0), 23, 0));
    this.add(jTextField_position, 
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel3, 
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 1));
    this.add(sizePanel, 
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.NONE, new Insets(12, 48, 0, 0), 0, 0));
    this.add(jButton_browse, 
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                                    GridBagConstraints.NONE, new Insets(0, 10, 0, 1), 0, 0));
    this.add(jTextField_marker, 
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel1, 
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.NONE, new Insets(2, 18, 0, 0), 0, 1));
    this.add(multiMarkerPanel, 
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel5, 
             new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  /**
   * position is a fraction of the line and is shown as a whole percentage, truncated, so 0.255
   * becomes 25.
   */
  public void setMarkerData (String name, float width, float height, String unit, double position)
  {
    this.jTextField_position.setText(""+(int)(position*100));
    // The field shows the name upper-cased, while the style lookup below uses the name exactly as
    // passed.
    this.jTextField_marker.setText(name == null ? "" : name.toUpperCase());
    // Non-positive sizes are stored as -1, so a width of 0 goes to the size panel as -1.
    width = width > 0 ? width : -1;
    height = height > 0 ? height : -1;
    this.sizePanel.setXValue(width);
    this.sizePanel.setYValue(height);
    this.sizePanel.setUnit(unit);
    
    String[] info = Util.breakDownDataSrc(dataSrc);
    this.markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], name);
  }
  
  /**
   * Returns null rather than an empty string when the field is blank.
   */
  public String getMarkerName ()
  {
    String txt = this.jTextField_marker.getText();
    return txt != null && txt.length() > 0 ? txt : null;
  }
  
  public float getMarkerWidth ()
  {
    return (float)this.sizePanel.getXValue(); 
  }
  
  public float getMarkerHeight ()
  {
    return (float)this.sizePanel.getYValue(); 
  }
  
  public String getMarkerSizeUnit ()
  {
    return this.sizePanel.getUnit(); 
  }
  
  /**
   * Converts the percentage text back to a fraction: "25" gives 0.25. Blank text, text that does
   * not parse, and results outside 0 to 1 such as "150" (1.5) all fall back to 0.5, the middle of
   * the line.
   */
  public double getMarkerPosition ()
  {
    String txt = this.jTextField_position.getText();
    if(txt == null || txt.length() == 0) return 0.5;
    try
    {
      double pos = Double.parseDouble(txt)/100;
      if(pos < 0 || pos > 1) pos = 0.5;
      return pos;
    }
    catch(Exception e)
    {
      return 0.5;       
    }
  }
  
  public StyleMarker getMarkerStyleObject ()
  {
    return this.markerStyle;
  }

  private void multiMarker_actionPerformed(ActionEvent e)
  {
    this.enableMultiMarkerPositionPanel(multiMarker.isSelected());
  }
  
  private void enableMultiMarkerPositionPanel(boolean enable)
  {
    alongPathRB.setEnabled(enable);
    endPointsRB.setEnabled(enable);
    allPointsRB.setEnabled(enable);
  } 

  /**
   * Opens the style picker limited to MARKER styles; a null or empty result leaves the panel
   * unchanged. On a pick, the name goes into the field as returned and the style is looked up
   * again. Its desired width and height replace the size fields only when positive, so a style
   * without a set size keeps the current values. The unit is taken from the style's model whenever
   * the style was found.
   */
  private void jButton_browse_actionPerformed(ActionEvent e)
  {
    String [] info = Util.breakDownDataSrc(dataSrc);
    String linestyle = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[] {"MARKER"}, false);
    if(linestyle != null &&  linestyle.length() > 0)
    {
      jTextField_marker.setText(linestyle);
      this.markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], linestyle);
      double w, h;
      if(this.markerStyle != null)
      {
        w = markerStyle.getDoubleDesiredWidth(); 
        h = markerStyle.getDoubleDesiredHeight();
        if(w > 0) this.sizePanel.setXValue(w);
        if(h > 0) this.sizePanel.setYValue(h);
        this.sizePanel.setUnit(((MarkerStyleModel)markerStyle.getModel()).getMarkerSizeUnit());
      }
    }
  }
  
  /**
   * JCheckBox.setSelected fires no ActionEvent, so the radio buttons are enabled or disabled here
   * directly.
   */
  public void setMultipleMarker(boolean multi)
  {
    multiMarker.setSelected(multi);
    this.enableMultiMarkerPositionPanel(multi);
  }
  
  public boolean isMultipleMarker()
  {
    return multiMarker.isSelected();
  }
 
  /**
   * With the checkbox off, the answer is MULTIMARKER_NONE whatever radio button is selected.
   */
  public String getMultipleMarkerPosition()
  {
    if(!isMultipleMarker())
      return LineStyleModel.MULTIMARKER_NONE;
    if(alongPathRB.isSelected())
      return LineStyleModel.MULTIMARKER_ALONG_PATH;
    if(endPointsRB.isSelected())
      return LineStyleModel.MULTIMARKER_END_POINTS;
    if(allPointsRB.isSelected())
      return LineStyleModel.MULTIMARKER_ALL_POINTS;
    
    return LineStyleModel.MULTIMARKER_NONE;
  } 
  
  /**
   * Matches case-insensitively. Null, and any value other than the end-points or all-points
   * constants, selects along-path. The checkbox is left as it is; setMultipleMarker is a separate
   * call.
   */
  public void setMultipleMarkerPosition(String position)
  {
    if(position == null)
    {
      alongPathRB.setSelected(true);
    }
    else if(position.equalsIgnoreCase(LineStyleModel.MULTIMARKER_END_POINTS))
    {
      endPointsRB.setSelected(true);
    }
    else if(position.equalsIgnoreCase(LineStyleModel.MULTIMARKER_ALL_POINTS))
    {
      allPointsRB.setSelected(true);
    }
    else  // default to alongPath position
    {
      alongPathRB.setSelected(true);
    }
  }
}
