/*
 * Builds a titled Swing panel for editing a vector marker: four grouped radio buttons choose the
 * shape kind, a scrolled text area holds its comma-separated coordinates, and two ColorPanel
 * children hold stroke and fill colors. Callers load values with the setters and read them back
 * with the getters. User edits (a radio click or a typed key) raise the panel's own modified flag
 * and then call mouseMoved on every registered MouseMotionListener, so outside code can react to
 * the change. isModified and setModified treat the panel's flag and both color panels' flags as
 * one state.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.util.Util;

public class PanelMarkerVector extends JPanel 
{
  private JRadioButton jRadioButtonPolygon = new JRadioButton();
  private JRadioButton jRadioButtonPolyline = new JRadioButton();
  private JRadioButton jRadioButtonCircle = new JRadioButton();
  private JRadioButton jRadioButtonRect = new JRadioButton();
  private JLabel jLabel1 = new JLabel();
  private JTextArea jTextAreaVector = new JTextArea();
  private JSeparator jSeparator1 = new JSeparator();
  private ColorPanel colorPanelStroke = new ColorPanel();
  private ColorPanel colorPanelFill = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * The scroll pane wraps jTextAreaVector when fields are set up, so jTextAreaVector must stay
   * declared above this line or a null view would be wrapped.
   */
  private JScrollPane scrollPane1 = new JScrollPane(jTextAreaVector);
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Set only by user actions in this class or by setModified; the setters for type, coordinates
   * and colors leave it alone.
   */
  private boolean modified = false;

  /**
   * Any exception from jbInit is only printed, so the panel can be left partly built rather than
   * failing to construct.
   */
  public PanelMarkerVector() 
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
    this.setBorder(BorderFactory.createTitledBorder("Vector Marker"));
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(520, 304));
    jRadioButtonPolygon.setToolTipText("polygon based marker");
    // Each radio listener hands off to its own handler, which updates the coordinate hint and
    // marks the panel modified.
    jRadioButtonPolygon.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          jRadioButtonPolygon_actionPerformed(e);
        }
      });
    jRadioButtonPolyline.setToolTipText("polyline based marker");
    jRadioButtonPolyline.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) 
        {
          jRadioButtonPolyline_actionPerformed(e);
        }
      });
    jRadioButtonCircle.setToolTipText("circle based marker");
    jRadioButtonCircle.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          jRadioButtonCircle_actionPerformed(e);
        }
      });
    jRadioButtonRect.setToolTipText("rectangle based marker");
    jRadioButtonRect.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          jRadioButtonRect_actionPerformed(e);
        }
      });
    jTextAreaVector.setToolTipText("coordinate definition of the vector marker");
    scrollPane1.setToolTipText(null);
    // The group keeps at most one of the four shapes selected, which getVectorMarkerType relies on
    // when it returns the first match.
    buttonGroup.add(jRadioButtonPolygon);
    buttonGroup.add(jRadioButtonPolyline);
    buttonGroup.add(jRadioButtonCircle);
    buttonGroup.add(jRadioButtonRect);
    jRadioButtonPolygon.setText("Polygon");
    // Polygon is the default selection, so a new panel reports type 1.
    jRadioButtonPolygon.setSelected(true);
    jRadioButtonPolyline.setText("Polyline");
    jRadioButtonCircle.setText("Circle");
    jRadioButtonRect.setText("Rectangle");
    jLabel1.setText("Coordinates:");
    // The text area starts with the single coordinate "0".
    jTextAreaVector.setText("0");
    colorPanelStroke.setBorder(BorderFactory.createTitledBorder("Stroke Color"));
    colorPanelFill.setBorder(BorderFactory.createTitledBorder("Fill Color"));
    // Grid layout: radio buttons in column 0, rows 1 to 4; the "Coordinates:" label at row 0 and
    // the scroll pane across rows 1 to 4 in column 1; the separator at row 5; stroke colors at row
    // 6 and fill colors at row 7, both spanning two columns.
    this.add(colorPanelFill, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.1
          , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 20, 10, 0), 0, 0));
    this.add(colorPanelStroke, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.1
          , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 20, 0, 0), 0, 0));
    this.add(jSeparator1, new GridBagConstraints(0, 5, 2, 0, 1.0, 0.0
          , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 10), 480, 2));
    this.add(scrollPane1, new GridBagConstraints(1, 1, 1, 4, 1.0, 0.4
          , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 15, 10, 10), 0, 80));
    this.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(jRadioButtonRect, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
          , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonCircle, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonPolyline, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonPolygon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // Only typed keys mark the text as modified; text set through setCoordinates or setText raises
    // no key event and leaves the flag as it was.
    jTextAreaVector.addKeyListener(new KeyListener() {

        public void keyTyped(KeyEvent e) 
        {
          modified = true;
          checkMouseMotionListeners();
        }

        public void keyPressed(KeyEvent e) 
        {
        }

        public void keyReleased(KeyEvent e) 
        {
        }
      });
  }

  /**
   * The shape handlers only change the text area's hint and signal a change; existing coordinates
   * are kept, even if they no longer fit the chosen shape.
   */
  private void jRadioButtonPolygon_actionPerformed(ActionEvent e) 
  {
    this.jTextAreaVector.setToolTipText("polygon coordinates: x1,y1,x2,y2,...xk,yk,...x1,y1");
    modified = true;
    checkMouseMotionListeners();
  }

  private void jRadioButtonPolyline_actionPerformed(ActionEvent e) 
  {
    this.jTextAreaVector.setToolTipText("polyline coordinates: x1,y1,x2,y2,...xk,yk");
    modified = true;
    checkMouseMotionListeners();
  }

  private void jRadioButtonCircle_actionPerformed(ActionEvent e) 
  {
    this.jTextAreaVector.setToolTipText("circle: radius");
    modified = true;
    checkMouseMotionListeners();
  }

  private void jRadioButtonRect_actionPerformed(ActionEvent e) 
  {
    this.jTextAreaVector.setToolTipText("rectangle coordinates: 0,0,width,height");
    modified = true;
    checkMouseMotionListeners();
  }

  // 1 = polygon, 2 = polyline, 3 = circle, 4 = rectangle, 0 = none selected
  public int getVectorMarkerType() 
  {
    if (jRadioButtonPolygon.isSelected()) 
    {
      return 1;
    } 
    else if (jRadioButtonPolyline.isSelected()) 
    {
      return 2;
    } 
    else if (jRadioButtonCircle.isSelected()) 
    {
      return 3;
    } 
    else if (jRadioButtonRect.isSelected()) 
    {
      return 4;
    } 
    return 0;
  }

  /**
   * Values other than 1 to 4 leave the selection unchanged. setSelected fires no ActionEvent, so
   * the shape handlers do not run: the hint text stays as it was and modified is not set.
   */
  public void setVectorMarkerType(int i) 
  {
    switch (i) 
    {
      case 1: jRadioButtonPolygon.setSelected(true);
        break;
      case 2: jRadioButtonPolyline.setSelected(true);
        break;
      case 3: jRadioButtonCircle.setSelected(true);
        break;
      case 4: jRadioButtonRect.setSelected(true);
        break;
    }
  }

  /**
   * The text is trimmed before Util.convert parses it, so leading or trailing blanks and newlines
   * are removed first.
   */
  public double[] getCoordinates() 
  {
    String cs = this.jTextAreaVector.getText();
    cs = cs.trim();
    double coords[] = Util.convert(cs);
    return coords;
  }

  /**
   * Writes the values as comma-separated Java double strings; for example {0, 0, 10, 5} becomes
   * "0.0,0.0,10.0,5.0". A null or empty array clears the text area.
   */
  public void setCoordinates(double c[]) 
  {
    if (c == null || c.length == 0) 
    {
      this.jTextAreaVector.setText("");
      return;
    }
    StringBuffer sb = new StringBuffer();
    sb.append("" + c[0]);
    for (int i = 1; i < c.length; i++) 
    {
      sb.append("," + c[i]);
    }
    this.jTextAreaVector.setText(sb.toString());
  }

  public void setStrokeColor(Color c) 
  {
    this.colorPanelStroke.setColor(c);
  }

  public void setFillColor(Color c) 
  {
    this.colorPanelFill.setColor(c);
  }

  public Color getStrokeColor() 
  {
    return this.colorPanelStroke.getColor();
  }

  public Color getFillColor() 
  {
    return this.colorPanelFill.getColor();
  }

  /**
   * True if any one of the three flags is set: this panel's own flag or either color panel's flag.
   */
  public boolean isModified() 
  {
    if (modified || colorPanelFill.isModified() || colorPanelStroke.isModified()) 
    {
      return true;
    }
    return false;
  }

  /**
   * Sets the same value on this panel and on both color panels, so one call clears or raises all
   * three together.
   */
  public void setModified(boolean value) 
  {
    this.modified = value;
    this.colorPanelFill.setModified(value);
    this.colorPanelStroke.setModified(value);
  }

  // Notifies mouse motion listeners so they can react to a change in this panel
  private void checkMouseMotionListeners() 
  {
    // Each listener receives a null event, so a listener added to this panel must not read from
    // the event it is given.
    MouseMotionListener mmotion[] = this.getMouseMotionListeners();
    if (mmotion != null) 
    {
      for (int i = 0; i < mmotion.length; i++) 
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }

  /**
   * Exposes the child panel itself, so callers can attach listeners to it or change it directly.
   */
  public ColorPanel getStrokeColorPanel() 
  {
    return colorPanelStroke;
  }

  public ColorPanel getFillColorPanel() 
  {
    return colorPanelFill;
  }
}
