package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.FillParameterPanel;
import oracle.sdovis.util.Util;

/**
 * This panel offers containers for vector symbols. It
 * allows to define the coordinates that make up the symbol,
 * its color and sizes.
 */
public class MarkerTypeParameterPanel extends ParameterPanel
{
  private JLabel shapeLabel = new JLabel();
  private JTextArea jTextAreaVector = new JTextArea();
  private JScrollPane scrollPane1 = new JScrollPane(jTextAreaVector);
  private boolean modified = false;
  private int markerType = 0;
  private JLabel label_Filler = new JLabel();
  private FillParameterPanel fillColorPanel = new FillParameterPanel();
  private FillParameterPanel strkColorPanel = new FillParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JCheckBox fillColorCheckBox = new JCheckBox();
  private TitledPane fillColorTitledPanel = new TitledPane();
  private JCheckBox strkColorCheckBox = new JCheckBox();
  private TitledPane strkColorTitledPanel = new TitledPane();
  private SizePanel strkWidthPanel = new SizePanel();
  private JPanel strkPanel = new JPanel();
  private double origCircleRadius = 5;
  private String lastText = "";

  public MarkerTypeParameterPanel()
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
  
  /**
   * GUI initialization
   */
  private void jbInit() throws Exception
  {
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Vector_marker")));
    setLayout(gridBagLayout1);
    setSize(new Dimension(304, 380));
    setPreferredSize(new Dimension(320, 380));
    jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_coordinatedef_tooltip"));
    fillColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_fill_color"));
    strkColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_stroke_color"));
    shapeLabel.setText(MessagesBundle.getMessage("Label_coordinates"));
    jTextAreaVector.setText("0");
    jTextAreaVector.setLineWrap(true);
    fillColorPanel.setBorder(null);
    strkColorPanel.setBorder(null);
    fillColorCheckBox.setText(MessagesBundle.getMessage("Fill_parameters"));
    fillColorCheckBox.setSelected(true);
    strkColorCheckBox.setText(MessagesBundle.getMessage("Stroke_parameters"));
    strkColorCheckBox.setSelected(true);
    fillColorTitledPanel.setTitle(fillColorCheckBox);
    fillColorTitledPanel.setContent(fillColorPanel);
    strkColorTitledPanel.setTitle(strkColorCheckBox);
    strkPanel.setLayout(new GridBagLayout());
    strkWidthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width"));
    strkWidthPanel.setSizeValue(1.0);
    strkWidthPanel.setUnitVisible(false);
    strkPanel.add(strkWidthPanel, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(10,20,0,0),0,0));
    strkPanel.add(strkColorPanel, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,3,0,0),0,0));
    strkColorTitledPanel.setContent(strkPanel);
    fillColorCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fillColorPanel.getColorPanel().allowChanges(fillColorCheckBox.isSelected());
        modified = true;
        fireStateChanged();
      }
    });
    strkColorCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        strkColorPanel.getColorPanel().allowChanges(strkColorCheckBox.isSelected());
        modified = true;
        fireStateChanged();
      }
    });
    add(strkColorTitledPanel,new GridBagConstraints(0,3,4,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,10,0,10),0,0));
    add(fillColorTitledPanel,new GridBagConstraints(0,2,4,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(10,10,0,10),0,0));
    add(scrollPane1,new GridBagConstraints(0,1,4,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,10,0,10),0,20));
    add(shapeLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,10,0,0),0,0));
    add(label_Filler,new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
    
    jTextAreaVector.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }
      public void keyReleased(KeyEvent e)
      {
        // Saves the text so setVectorMarkerType can put it back after a switch to Circle and away
        // again. keyReleased runs after the typed character is inserted, so the copy holds it.
        lastText = jTextAreaVector.getText();
      }
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
    setVectorMarkerType("Polygon");
  }

  /**
   * Returns the vector symbol type:
   * <LI> 1 -> Polygon
   * <LI> 2 -> Polyline
   * <LI> 3 -> Circle
   * <LI> 4 -> Rectangle
   * @return the vector symbol type.
   */
  public int getVectorMarkerType()
  {
    return markerType;
  }

  /**
   * Sets the vector symbol type:
   * @param type Recognized string types are: Polygon, Polyline, Circle and
   * Rectangle. 
   */
  public void setVectorMarkerType(String type)
  {
    if(type == null)
      return;
    // Re-enables and restores the last typed text first, so moving away from Circle brings back
    // the coordinates the circle branch replaced.
    jTextAreaVector.setEnabled(true);
    jTextAreaVector.setText(lastText);
    
    if(type.equalsIgnoreCase("polygon"))
    {
      markerType = 1;
      shapeLabel.setText(MessagesBundle.getMessage("Label_polygon_coordinates"));
      jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_polygon_tooltip"));
    }
    else if(type.equalsIgnoreCase("polyline"))
    {
      markerType = 2;
      shapeLabel.setText(MessagesBundle.getMessage("Label_polyline_coordinates"));
      jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_polyline_tooltip"));
    }
    else if(type.equalsIgnoreCase("circle"))
    {
      markerType = 3;
      shapeLabel.setText(MessagesBundle.getMessage("Label_circle_radius"));
      jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Textarea_circle_radius"));
      // The circle text is only a hint; getCoordinates ignores the text area for circles and
      // returns origCircleRadius instead.
      jTextAreaVector.setText("Use marker size to define circle radius (same width and height).");
      jTextAreaVector.setEnabled(false);
    }
    else if(type.equalsIgnoreCase("rectangle"))
    {
      markerType = 4;
      shapeLabel.setText(MessagesBundle.getMessage("Label_rectangle_coordinates"));
      jTextAreaVector.setToolTipText(MessagesBundle.getMessage("Label_rectangle_coordinates"));
    }
    else
      markerType = 0;
  }

  /**
   * Returns an array of doubles that represent the coordinates that make 
   * up the vector symbol. If it is a circle symbol, the radius is returned
   * as the first (only) element in the array.
   * @return The array of doubles representing the coordinates or radius.
   */
  public double[] getCoordinates()
  {
    // A circle gives a one-element array holding the stored radius (5 by default); what the user
    // typed is not used.
    if(markerType == 3)
    {
      double[] cr = new double[1];
      cr[0] = origCircleRadius;
      return cr;
    }
    String cs = jTextAreaVector.getText();
    cs = cs.trim();
    // The trimmed text is passed on as typed; parsing and the result for empty or malformed input
    // depend on Util.convert.
    return Util.convert(cs);
  }
  
  /**
   * Sets the coordinates that make up the symbol's outline. 
   * @param c The array representing the coordinates.
   */
  public void setCoordinates(double[] c)
  {
    // Null or empty input clears the text for non-circle shapes; for a circle the stored radius is
    // kept.
    if(c == null || c.length == 0)
    {
      if(markerType != 3)
      {
        jTextAreaVector.setText("");
        lastText = "";
      }
      return;
    }
    // Values are joined with commas, e.g. {0.0, 1.5, 2.0} becomes "0.0,1.5,2.0"; lastText is kept
    // in step so a shape switch restores it.
    if(markerType != 3)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(""+c[0]);
      for(int i = 1; i < c.length; i++)
        sb.append(","+c[i]);
      jTextAreaVector.setText(sb.toString());
      lastText = sb.toString();
    }
    else
      origCircleRadius = c[0];
  }

  /**
   * Checks if this <code>MarkerTypeParameterPanel</code> is modified.
   * If this <code>MarkerTypeParameterPanel</code> is modified, this method
   * returns <code>true</code>, and oterwise this method returns 
   * <code>false</code>.
   *
   * @return <code>true</code> if this <code>MarkerTypeParameterPanel</code> is
   *          modified, otherwise <code>false</code>.
   */
  public boolean isModified()
  {
    // The panel counts as modified if its own flag or any of the fill, stroke color or stroke
    // width subpanels is set.
    if(modified || fillColorPanel.isModified() || strkColorPanel.isModified() || strkWidthPanel.isModified())
      return true;
    return false;
  }

  /**
   * Sets the modified property of this <code>MarkerTypeParameterPanel</code>. 
   * The modified property should be set to <code>true</code>, if 
   * this <code>MarkerTypeParameterPanel</code> is changed, and otherwise 
   * should be set to <code>false</code>.
   *
   * @param value <code>true</code> if this <code>MarkerTypeParameterPanel</code>
   *        is modified, otherwise <code>false</code>.
   */
  public void setModified(boolean value)
  {
    // Clears or sets the flag on the subpanels too, otherwise isModified could still report true
    // after a reset.
    modified = value;
    fillColorPanel.setModified(value);
    strkColorPanel.setModified(value);
    strkWidthPanel.setModified(value);
  }
  
  /**
   * Returns the fill color panel from this parameter panel.
   * @return The fill color panel.
   */
  public FillParameterPanel getFillColorPanel()
  {
    return fillColorPanel;
  }

  /**
   * Returns the stroke color panel from this parameter panel.
   * @return The stroke color panel.
   */
  public FillParameterPanel getStrokeColorPanel()
  {
    return strkColorPanel;
  }
  
  /**
   * Adds a change listener to this panel and all it's subpanels.
   * @param c The change listener is added when not null.
   */
  public void addChangeListener(ChangeListener c)
  {
    if(c == null)
      return;
    // The listener goes to each subpanel as well as this panel, so edits inside fill, stroke or
    // width notify it directly.
    fillColorPanel.addChangeListener(c);
    strkColorPanel.addChangeListener(c);
    strkWidthPanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  /**
   * Removes all change listeners from this panel and all 
   * it's subpanels.
   */
  public void removeChangeListeners()
  {
    fillColorPanel.removeChangeListeners();
    strkColorPanel.removeChangeListeners();
    strkWidthPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
  
  /**
   * Sets the selection of fill (transparent or not check box)
   * @param selected The selection state.
   */
  public void setFillColorSelected(boolean selected)
  {
    // Setting the check box from code does not fire its action listener, so the color panel lock
    // is updated here by hand and the panel is not marked modified.
    fillColorCheckBox.setSelected(selected);
    fillColorPanel.getColorPanel().allowChanges(selected);
  }

  /**
   * Returns the selection state of the fill (transparnet of not)
   * check box.
   * @return The selection state.
   */
  public boolean isFillColorSelected()
  {
    return fillColorCheckBox.isSelected();
  }
  
  /**
   * Sets the selection of stroke (transparent or not check box)
   * @param selected The selection state.
   */
  public void setStrokeColorSelected(boolean selected)
  {
    strkColorCheckBox.setSelected(selected);
    strkColorPanel.getColorPanel().allowChanges(selected);
  }

  /**
   * Returns the selection state of the stroke (transparnet of not)
   * check box.
   * @return The selection state.
   */
  public boolean isStrokeColorSelected()
  {
    return strkColorCheckBox.isSelected();
  }
  
  /**
   * Sets the line stroke width.
   * @param width The stroke width in pixels.
   */
  public void setStrokeWidth(float width)
  {
    // Zero or negative widths are stored as 1.0, so the width field never holds a non-positive
    // value from this setter.
    if(width <= 0)
      strkWidthPanel.setSizeValue(1.0);
    else
      strkWidthPanel.setSizeValue(width);
  }

  /**
   * Gets the line stroke width.
   * @return The stroke width in pixels.
   */
  public float getStrokeWidth()
  {
    // Guards against a non-positive value typed into the size panel; the caller always gets at
    // least 1.0.
    if(strkWidthPanel.getSizeValue() <= 0)
      return 1.0f;
    return (float)strkWidthPanel.getSizeValue();
  }
}
