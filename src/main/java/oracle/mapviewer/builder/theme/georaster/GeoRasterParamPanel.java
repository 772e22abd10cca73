/*
 * Shows the raster display settings as Swing controls: pyramid level, bands, alpha band, a polygon
 * mask with its SRID, fetch size, reprojection mode, a reprojection filter option and NODATA
 * transparency. Each setter turns a typed value into control text and each getter turns it back,
 * using defaults such as null, -1 or 100 for empty or unparsable text. Typing into a text control,
 * picking from a combo box or clicking a checkbox sets the modified flag and calls the inherited
 * fireStateChanged. Setters that drive combo boxes save and restore the flag, because combo
 * changes made in code also run the action handlers.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterParamPanel extends ParameterPanel {


  /**
   * Becomes true when the user types in a text control, changes a combo selection or clicks a
   * checkbox. jbInit clears it when it finishes, and owners can clear it again through
   * setModified.
   */
  private boolean modified = false;

  private JLabel bandsLabel = new JLabel();
  private JTextField bandsTxt = new JTextField();
  private JLabel pmaskLabel = new JLabel();
  private JLabel pyrLabel = new JLabel();
  private JComboBox levelComboBox = new JComboBox();
  private JTextArea pmaskTextArea = new JTextArea();
  private JScrollPane maskArea = new JScrollPane(pmaskTextArea);
  private JButton fileButton = new JButton();
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JLabel sridLabel = new JLabel();
  private JTextField sridTextField = new JTextField();
  private JLabel fetchsizeLabel = new JLabel();
  private JTextField fetchsizeTextField = new JTextField();
  private JCheckBox nodataBox = new JCheckBox();
  private JLabel alphabandLabel = new JLabel();
  private JTextField alphabandTxt = new JTextField();
  private JLabel reprojLabel = new JLabel();
  private JComboBox reprojCombo = new JComboBox();
  private JCheckBox filterReprojBox = new JCheckBox();

  /**
   * Any exception from jbInit is only printed, so the panel may be left partly built with some
   * controls missing.
   */
  public GeoRasterParamPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(400, 300));
    this.setPreferredSize(new Dimension(400, 300));
    // The read button is disabled a few lines below and nothing in this class enables it, so this
    // handler runs only if the button is enabled from outside.
    fileButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileButton_actionPerformed(e);
      }
    });
    bandsLabel.setText(MessagesBundle.getMessage("Label_bands"));
    bandsTxt.setToolTipText(MessagesBundle.
                                 getMessage("Textfield_bands_tooltip"));
    pmaskLabel.setText(MessagesBundle.getMessage("Label_polygon"));
    pyrLabel.setText(MessagesBundle.getMessage("Label_pyramid_level"));
    // A combo box fires action events for changes made in code as well as by the user. That is why
    // setPyramidLevels and setPyramidLevel restore the modified flag afterwards.
    levelComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        levelComboBox_actionPerformed(e);
      }
    });
    pmaskTextArea.setToolTipText(MessagesBundle.
                                 getMessage("Textfield_pmask_tooltip"));
    pmaskTextArea.setLineWrap(true);
    fileButton.setText(MessagesBundle.getMessage("Button_read"));
    fileButton.setToolTipText(MessagesBundle.getMessage("Button_read_tooltip"));
    fileButton.setEnabled(false);
    jLabel1.setText(MessagesBundle.getMessage("Label_mask"));
    sridLabel.setText(MessagesBundle.getMessage("Label_polygon_srid"));
    sridTextField.setToolTipText(MessagesBundle.
                                 getMessage("Textfield_pmasksrid_tooltip"));
    fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
    nodataBox.setText(MessagesBundle.getMessage("Checkbox_transparent_nodata"));
    nodataBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nodataBox_actionPerformed(e);
      }
    });
    alphabandLabel.setText(MessagesBundle.getMessage("Label_alpha_band"));
    reprojLabel.setText(MessagesBundle.getMessage("Label_reprojection_mode"));
    // The listener is registered before the items are added. The first addItem selects BILINEAR
    // and already runs the handler, which sets modified; the reset at the end of jbInit undoes
    // that.
    reprojCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reprojCombo_actionPerformed(e);
      }
    });
    // The order of the items matters: index 0, BILINEAR, is what setReprojectionMode selects for
    // null or blank input.
    reprojCombo.addItem("BILINEAR");
    reprojCombo.addItem("NN");
    reprojCombo.addItem("CUBIC");
    reprojCombo.addItem("AVERAGE4");
    reprojCombo.addItem("AVERAGE16");

    filterReprojBox.setText(MessagesBundle.getMessage("Checkbox_filter_reprojection"));
    filterReprojBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        filterReprojBox_actionPerformed(e);
      }
    });

    // Column 0 holds the labels and column 1 the input controls, across grid rows 0 to 12. Only
    // column 1 has horizontal weight, so it takes any extra width.
    this.add(levelComboBox,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 65, 0));
    this.add(pyrLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                                    0, 0));
    this.add(bandsLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0,
                                    0));
    this.add(bandsTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 80, 0));
    this.add(alphabandLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                                    0, 0));
    this.add(alphabandTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 80, 0));
    this.add(pmaskLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0,
                                    0));
    // The mask area spans two columns and rows 3 to 7. The mask label, the read button and the
    // SRID label and field are stacked in column 0 beside it.
    this.add(maskArea,
             new GridBagConstraints(1, 3, 2, 5, 0.5, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 110, 90));
    this.add(jLabel1,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
                                    0));
    this.add(fileButton,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(10, 5, 0, 0),
                                    0, 0));
    this.add(sridLabel,
             new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                    new Insets(10, 5, 0, 0), 0, 0));
    this.add(sridTextField,
             new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 60,
                                    0));
    this.add(fetchsizeLabel,
             new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,
                                    0));
    this.add(fetchsizeTextField,
             new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 55,
                                    0));
    this.add(reprojLabel,
             new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(reprojCombo,
             new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(filterReprojBox,
             new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 10), 0, 0));

    this.add(nodataBox,
             new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 10, 10, 0),
                                    0, 0));

    // This empty label is the only component with vertical weight, so it soaks up extra height and
    // keeps the controls packed at the top.
    this.add(label_Filler,
             new GridBagConstraints(1, 12, 1, 1, 0.0, 1.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL, new Insets(10, 10, 0, 0),
                                    0, 0));


    // Only keyTyped marks a change. Text set through the setters produces no key events, so
    // loading values does not set modified.
    bandsTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    pmaskTextArea.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    sridTextField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    fetchsizeTextField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    alphabandTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    // Clears the flag that the combo box item insertions above set during construction.
    modified = false;
  }


  /**
   * return the bands defined for the geoRaster features to be rendered
   * @return the bands defined for rendering
   */
  public String getBands() {
    return bandsTxt.getText();
  }

  /**
   * sets the bands needs to be rendered for displays
   * @param bands - list of band numbers: 1,2,3,4
   */
  public void setBands(String bands) {
    // A null argument clears the field rather than leaving the old text in place.
    if (bands != null)
      bandsTxt.setText(bands);
    else
      bandsTxt.setText("");
  }

  /**
   * return polygon definition specifying the data area of interests
   */
  public String getPolygonMask() {
    return pmaskTextArea.getText();
  }

  /**
   * set polygon mask specifying the area of interests
   * @param mask - polygon mask definition
   */
  public void setPolygonMask(String mask) {
    if (mask != null)
      pmaskTextArea.setText(mask);
    else
      pmaskTextArea.setText("");
  }

  /**
   * returns the SRID of the polygon defined by user
   * @return SRID of the polygon defined, or null if empty or not a number
   */
  public String getPolygonMaskSRID() {
    // The text is trimmed before it is checked and before it is returned. For example, " 8307 "
    // returns "8307", while "abc", a blank field or a number too large for int returns null.
    String srid = sridTextField.getText();
    if (srid == null || srid.trim().length() == 0)
      return null;
    try {
      Integer.parseInt(srid.trim());
    }
    catch (Exception e) {
      return null;
    }
    return srid.trim();
  }


  /**
   * set the polygon SRID
   * @param srid
   */
  public void setPolygonMaskSRID(String srid) {

    // Unlike the getter, this checks the argument without trimming it. A value such as " 8307"
    // therefore fails to parse and clears the field instead of being shown.
    if (srid == null)
      sridTextField.setText("");
    else {
      try {
        Integer.parseInt(srid);
      }
      catch (Exception e) {
        sridTextField.setText("");
        return;
      }
      sridTextField.setText(srid);
    }
  }


  /**
   * set the pyramid levels the georaster data can be displayed
   * @param maxLevel - max. pyramid level
   */
  public void setPyramidLevels(int maxLevel) {

    // The list is rebuilt as the literal item "null" followed by 0 through maxLevel. For example,
    // maxLevel 3 gives null, 0, 1, 2, 3. Any maxLevel below 1, including 0, leaves only "null".
    // removeAllItems and addItem run the combo handler, so the saved flag is put back on both exit
    // paths.
    boolean oldvalue = this.modified;
    levelComboBox.removeAllItems();
    levelComboBox.addItem("null");
    if (maxLevel < 1) {
      modified = oldvalue;
      return;
    }
    for (int i = 0; i <= maxLevel; i++) {
      levelComboBox.addItem(String.valueOf(i));
    }
    modified = oldvalue;

  }


  /**
   * returns the pyramid level selected by user
   * @return the pyramid level selected by user
   */
  public String getPyramidLevel() {
    // Java null is returned only when the combo box is empty. Otherwise the result is the selected
    // item's text, which may be the four-letter string "null" that setPyramidLevels puts first.
    if (levelComboBox.getItemCount() == 0)
      return null;
    Object level = levelComboBox.getSelectedItem();
    return level.toString();
  }

  /**
   * set the pyramid level
   * @param level
   */
  public void setPyramidLevel(String level) {
    if (level == null)
      return;
    boolean oldvalue = this.modified;
    // The combo box is not editable, so a level that is not in the list leaves the current
    // selection unchanged.
    levelComboBox.setSelectedItem(level);
    modified = oldvalue;
  }

  /**
   * sets the fetch size suggested to be set; values below 1 become 100
   * @param size
   */
  public void setFetchSize(int size) {

    // The default-locale NumberFormat may add grouping, so 1500 can be shown as "1,500".
    // getFetchSize parses with the same kind of format and reads it back as 1500. A size of zero
    // or below is shown as 100.
    NumberFormat nf = NumberFormat.getInstance();
    if (size < 1) {
      fetchsizeTextField.setText(nf.format(100));
    }
    else
      fetchsizeTextField.setText(nf.format(size));
  }

  /**
   * returns the SQL fetch size
   * @return SQL fetch size, 100 if not valid
   */
  public int getFetchSize() {

    NumberFormat nf = NumberFormat.getInstance();
    try {
      // NumberFormat parses only from the start of the text. So "250abc" gives 250, "2.7"
      // truncates to 2, and empty or non-numeric text throws and falls back to 100. A parsed value
      // of zero or below also becomes 100.
      int size = nf.parse(fetchsizeTextField.getText()).intValue();
      return (size < 1) ? 100 : size;
    }
    catch (Exception e) {
      return 100;
    }

  }

  /**
   * handler of the read button
   * @param e
   */
  private void fileButton_actionPerformed(ActionEvent e) {

    checkMouseMotionListeners();
  }


  /**
   * This also runs when code changes the selection. Callers that should not mark the panel
   * modified save and restore the flag around such changes.
   */
  private void levelComboBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }


  public boolean isModified() {
    return modified;
  }


  /**
   * Lets the owning editor clear the flag after it saves or loads settings, or set it itself.
   */
  public void setModified(boolean value) {
    this.modified = value;
  }


  /**
   * to see if NO_DATA should be converted to transparent for georaster images
   * @return true if NO_DATA should be converted to transparent
   */
  public boolean isNODATATransparent() {
    return nodataBox.isSelected();
  }

  /**
   * Set if NO_DATA should be converted to transparent for georaster features
   * @param transp
   */
  public void setNODATATransparent(boolean transp) {
    // setSelected does not fire an ActionEvent, so setting this in code does not reach the
    // nodataBox handler or change the modified flag.
    this.nodataBox.setSelected(transp);
  }


  private void nodataBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }


  /**
   * set alpha band; a negative value clears the field
   * @param alphaBand Alpha band
   */
  public void setAlphaBand(int alphaBand) {

    // Zero is a valid band and is shown as "0". Any negative value stands for "not defined" and
    // clears the field.
    if (alphaBand < 0) {
      alphabandTxt.setText("");
      return;
    }
    NumberFormat nf = NumberFormat.getInstance();
    this.alphabandTxt.setText(nf.format(alphaBand));
  }


  /**
   * return alpha band
   * @return alphaBand, or -1 if not defined
   */
  public int getAlphaBand() {
    // The text is not trimmed, so a field holding only spaces fails to parse and returns -1. For
    // example, "3" gives 3, while "-5", "abc" or an empty field all give -1.
    String text = alphabandTxt.getText();
    if (text == null || text.length() == 0)
      return -1;

    NumberFormat nf = NumberFormat.getInstance();
    try {
      int id = nf.parse(text).intValue();
      if (id < 0)
        id = -1;
      return id;
    }
    catch (Exception e) {
      return -1;
    }
  }


  /**
   * set reprojection method for display
   * @param mode
   */
  public void setReprojectionMode(String mode) {
    // The mode is upper-cased first, so "nn" selects NN. A mode not among the five items leaves
    // the current selection as it is, and a null or blank mode selects BILINEAR. Either selection
    // call can run the combo handler, so the saved flag is restored.
    boolean oldvalue = this.modified;
    if (mode == null || mode.trim().length() == 0)
      this.reprojCombo.setSelectedIndex(0);
    else
      this.reprojCombo.setSelectedItem(mode.toUpperCase());
    modified = oldvalue;

  }

  /**
   * get the reprojection method defined
   * @return reprojection method defined
   */
  public String getReprojectionMode() {
    // Once jbInit has filled the combo box, the first added item is selected and no setter clears
    // the selection, so getSelectedItem returns a value here.
    return this.reprojCombo.getSelectedItem().toString();
  }

  /**
   * set filter reprojection option to reprojection method
   * @param filter
   */
  public void setFilterReprojectionSelected(boolean filter) {
    // Setting the checkbox in code fires no ActionEvent, so it does not set modified.
    this.filterReprojBox.setSelected(filter);
  }

  /**
   * Get the filter option of re-projection method
   * @return true if filter option is defined
   */
  public boolean isFilterReprojectionSelected(){
    return this.filterReprojBox.isSelected();
  }


  private void reprojCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }


  private void filterReprojBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }
}
