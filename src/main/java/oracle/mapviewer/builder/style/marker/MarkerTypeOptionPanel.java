package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * A panel that shows a few points types from which the user can choose from:
 * image, vector and TTF symbols. Depending on the selection a different panel 
 * for image selection, vector draw or TTF symbol font selection is shown.
 *
 */
public class MarkerTypeOptionPanel extends OptionPanel
{
  private JLabel jLabel1 = new JLabel();
  private JRadioButton imgRadioButton = new JRadioButton();
  private JRadioButton vectRadioButton = new JRadioButton();
  private JRadioButton ttfRadioButton = new JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JComboBox geomtypeCombo = new JComboBox();
  private ImageMarkerParameterPanel imagePanel = new ImageMarkerParameterPanel();
  private MarkerTypeParameterPanel vectorPanel = new MarkerTypeParameterPanel();
  private PanelTTFMarker ttfPanel = new PanelTTFMarker();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean isImageType = true;
  // 5 = image marker, 6 = TTF (character) marker
  private int markerType = 5;
  private boolean isTTFType = false;

  /**
   * Constructs the panel
   * @param name The string to use as panel's name.
   */
  public MarkerTypeOptionPanel(String name)
  {
    super(name);
    // Registers itself as its own mouse listener, so the handlers below can call
    // mouseClicked(null) to tell the owner the panel was touched.
    super.addMouseListener(this);
    // All three parameter panels are registered up front; getParameterPanel picks which one to
    // show from the current radio selection.
    addParameterPanel(imagePanel);
    addParameterPanel(vectorPanel);
    addParameterPanel(ttfPanel);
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
   * Does GUI initialization.
   */
  private void jbInit()
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(140, 115));
    setPreferredSize(new Dimension(120, 120));
    setMaximumSize(new Dimension(180, 130));
    setMinimumSize(new Dimension(120, 115));
    initGeomComboBox();
    jLabel1.setText(MessagesBundle.getMessage("Label_marker_type"));
    imgRadioButton.setText(MessagesBundle.getMessage("Image"));
    imgRadioButton.setSelected(true);
    imgRadioButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            imgRadioButton_actionPerformed(e);
          }
        });
    vectRadioButton.setText(MessagesBundle.getMessage("Label_vector"));
    vectRadioButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            vectRadioButton_actionPerformed(e);
          }
        });
    ttfRadioButton.setText(MessagesBundle.getMessage("Label_ttf_symbol"));
    ttfRadioButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ttfRadioButton_actionPerformed(e);
          }
        });
    geomtypeCombo.setToolTipText(MessagesBundle.getMessage("Combobox_vectormarker_tooltip"));
    geomtypeCombo.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // The vector panel is updated first, then the panel is flagged modified and listeners
            // are told, so listeners read the new shape type.
            geomtypeCombo_actionPerformed(e);
            setModified(true);
            fireStateChanged();
          }
        });
    add(ttfRadioButton,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(8, 20, 5, 0),
                               0, 0));
    add(vectRadioButton,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(8, 20, 5, 0),
                               0, 0));
    add(imgRadioButton,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 20, 0, 0), 0, 0));
    add(jLabel1,
        new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(5, 10, 0, 0), 0, 0));
    add(geomtypeCombo,
        new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(10, 5, 5, 10), 0, 0));

    buttonGroup.add(imgRadioButton);
    buttonGroup.add(vectRadioButton);
    buttonGroup.add(ttfRadioButton);
  }
  
  /**
   * Initializes the combo box of circle, rectangle, polygon and polyline vector 
   * symbols.
   */
  private void initGeomComboBox()
  {
    geomtypeCombo.addItem("Polygon");
    geomtypeCombo.addItem("Polyline");
    geomtypeCombo.addItem("Circle");
    geomtypeCombo.addItem("Rectangle");
  }

  /** 
   * Returns the panel corresponding to the kind of marker selected.
   * @return The parameter panel. 
   */
  public JPanel getParameterPanel()
  {
    if(imgRadioButton.isSelected())
      return imagePanel;
    else if(vectRadioButton.isSelected())
      return vectorPanel;
    else 
      return ttfPanel;
  }

  /**
   * Called when state of image button changed.
   * @param e The action event.
   */
  private void imgRadioButton_actionPerformed(ActionEvent e)
  {
    // When the panel is not active the click is undone: the radio that matches isImageType is
    // selected again, so the shown choice keeps matching the stored state.
    if(isActive())
    {
      // Only a switch away from a non-image choice counts as a change; clicking the already
      // selected image button just refires state.
      if(!isImageType)
        setModified(true);
      fireStateChanged();
      disableVectorItems();
      isImageType = true;
      isTTFType = false;
      markerType = 5;
    }
    else
    {
      if(!isImageType)
      {
        if(isTTFType)
          ttfRadioButton.setSelected(true);
        else
        {
          vectRadioButton.setSelected(true);
          enableVectorItems();
        }
      }
    }
    // Runs whether or not the panel is active; the event passed is null, so whatever handles it
    // must not read the event.
    mouseClicked(null);
  }
  
  /**
   * Disables the vector controls.
   */
  private void disableVectorItems()
  {
    geomtypeCombo.setEnabled(false);
  }

  /**
   * Enable the vector controls.
   */
  private void enableVectorItems()
  {
    geomtypeCombo.setEnabled(true);
  }

  /**
   * Called when state of vector button changed.
   * @param e The action event.
   */
  private void vectRadioButton_actionPerformed(ActionEvent e)
  {
    // Unlike the image and TTF handlers, this branch leaves markerType as it was, so it still
    // holds 5 or 6 from the last image or TTF choice.
    if(isActive())
    {
      if(isImageType || isTTFType)
        setModified(true);
      fireStateChanged();
      enableVectorItems();
      isImageType = false;
      isTTFType = false;
    }
    else
    {
      // Reverts to the radio that matches the stored state (image or TTF).
      if(isImageType)
      {
        imgRadioButton.setSelected(true);
        disableVectorItems();
      }
      else if(isTTFType)
        ttfRadioButton.setSelected(true);
    }
    mouseClicked(null);
  }
  
  /**
   * Called when state of TTF button changed.
   * @param e The action event. 
   */
  private void ttfRadioButton_actionPerformed(ActionEvent e)
  {
    if(isActive())
    {
      // Moving from image or vector to TTF is flagged as modified.
      if(!isTTFType)
        setModified(true);
      fireStateChanged();
      disableVectorItems();
      isImageType = false;
      isTTFType = true;
      markerType = 6;
    }
    else
    {
      if(isImageType)
      {
        imgRadioButton.setSelected(true);
        disableVectorItems();
      }
      else if(!isTTFType)
        vectRadioButton.setSelected(true);
    }
    mouseClicked(null);
  }
  
  /**
   * Sets selection to image marker.
   */
  public void setAsImageMarker()
  {
    // Sets the selection without firing the radio action, so nothing is marked modified and no
    // state change is fired; markerType is left untouched.
    imgRadioButton.setSelected(true);
    disableVectorItems();
    isImageType = true;
    isTTFType = false;
  }

  /**
   * Sets selection to vector marker.
   */
  public void setAsVectorMarker()
  {
    vectRadioButton.setSelected(true);
    enableVectorItems();
    isImageType = false;
    isTTFType = false;
  }
  
  /**
   * Sets selection to TTF marker.
   */
  public void setAsTTFMarker()
  {
    ttfRadioButton.setSelected(true);
    disableVectorItems();
    isImageType = false;
    isTTFType = true;
  }

  /**
   * Sets vector symbol given a symbol type kind.
   * @param mktype The symbol kind:
   * <LI> 1 -> Polygon
   * <LI> 2 -> Polyline
   * <LI> 3 -> Circle
   * <LI> 4 -> Rectangle
   */
  public void setVectorMarkerShape(int mktype)
  {
    // Codes outside 1..4 leave the combo unchanged; a change in selection fires the combo
    // listener, which marks the panel modified.
    String type = null;
    if(mktype == 1)
    {
      geomtypeCombo.setSelectedItem("Polygon");
      type = "Polygon";
    }
    else if(mktype == 2)
    {
      geomtypeCombo.setSelectedItem("Polyline");
      type = "Polyline";
    }
    else if(mktype == 3)
    {
      geomtypeCombo.setSelectedItem("Circle");
      type = "Circle";
    }
    else if(mktype == 4)
    {
      geomtypeCombo.setSelectedItem("Rectangle");
      type = "Rectangle";
    }
  }
  
  /**
   * Queries if image button is selected.
   * @return True if image button is selected.
   */
  public boolean isImageMarkerSelected()
  {
    return imgRadioButton.isSelected();
  }

  /**
   * Queries if vector button is selected.
   * @return True if vector button is selected.
   */
  public boolean isVectorMarkerSelected()
  {
    return vectRadioButton.isSelected();
  }
  
  /**
   * Queries if TTF button is selected.
   * @return True if TTF button is selected.
   */
  public boolean isTTFMarkerSelected()
  {
    return ttfRadioButton.isSelected();
  }
  
  /**
   * Called when vector combo box selection
   * changes. Let the parameters panel know
   * the selected vector symbol type has changed.
   * @param e The action event.
   */
  private void geomtypeCombo_actionPerformed(ActionEvent e)
  {
    // getSelectedItem is never null here because the combo is filled with four items before the
    // listener can fire.
    vectorPanel.setVectorMarkerType(geomtypeCombo.getSelectedItem().toString());
    mouseClicked(null);
  }
  
  /**
   * Returns the image parameters panel so it can
   * be queried or set by external classes.
   * @return The panel.
   */
  public ImageMarkerParameterPanel getImagePanel()
  {
    return imagePanel;
  }
  
  /**
   * Returns the vector symbol parameters panel so it can
   * be queried or set by external classes.
   * @return The panel.
   */
  public MarkerTypeParameterPanel getVectorPanel()
  {
    return vectorPanel;
  }
  
  /**
   * Returns the TTF symbol parameters panel so it can
   * be queried or set by external classes.
   * @return The panel.
   */
  public PanelTTFMarker getTTFPanel()
  {
    return ttfPanel;
  }
}
