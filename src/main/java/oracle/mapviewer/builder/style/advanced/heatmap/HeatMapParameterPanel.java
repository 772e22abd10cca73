/*
 * A Swing panel that edits heat-map style settings: a container theme, a spot radius with its
 * unit, a grid sample factor, a number of color steps, an alpha value, and an ordered list of
 * color stops held in a table. setStyle copies a HeatMapStyle's model into the controls, and
 * getHeatMapStyle builds a new style from the current control values. Typing, spinner changes,
 * table model changes and theme selection set the modified flag and call fireStateChanged. The
 * spot-radius sub-panel keeps its own flag and listeners, which the modified and listener
 * overrides merge with this panel's. selectedRow tracks the table selection and is passed to the
 * row-control button strip after each row operation.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorRenderer;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.HeatMapStyle;

public class HeatMapParameterPanel extends ParameterPanel {
  /**
   * Shared by the JTable and by the row handlers below; the edit handler writes the Color into
   * column 1 through setValueAt.
   */
  HeatMapTableModel tableModel = new HeatMapTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel numstepsLabel = new JLabel();
  private JTextField numstepsTxt = new JTextField();
  private JLabel alphaLabel = new JLabel();
  private JSpinner alphaSpinner = new JSpinner();
  /**
   * Alpha runs from 0 to 255 in steps of 1 and starts at 255; values are Floats, so getAlpha reads
   * floatValue and getHeatMapStyle casts the result to int.
   */
  private SpinnerModel spinModel =
    new SpinnerNumberModel(255f, 0f, 255f, 1f);
  private SizePanel spotradiusPanel = new SizePanel();
  private JLabel grfctLabel = new JLabel();
  private JTextField grfctTxt = new JTextField();
  private JLabel conthemeLabel = new JLabel();
  private JTextField conthemeTxt = new JTextField();
  private JButton conthemeButton = new JButton();
  /**
   * Set by every edit listener and combined with the spot-radius panel's own flag in isModified.
   */
  private boolean modified = false;
  private int selectedRow = -1; //selected color table row in jtable1
  private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Stays null until setMetadata is called, and while it is null the theme Select button does
   * nothing.
   */
  private MapViewerMetadata metadata = null;

  /**
   * Any exception from building the controls is printed and swallowed, so the constructor still
   * returns normally.
   */
  public HeatMapParameterPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays out a three-column GridBagLayout: rows 0 to 4 hold label and field pairs, row 5 the
   * button strip, and row 6 the color table, which takes the spare space through its weights of
   * 1.0. Listeners are attached before the default values are applied at the end.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(386, 362));
    this.setPreferredSize(new Dimension(320, 330));
    spotradiusPanel.setSizeLabel(MessagesBundle.getMessage("Label_spot_radius"));
    //drawing Grid
    grfctLabel.setText(MessagesBundle.getMessage("Label_grid_sample_factor"));
    grfctTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_gridfactor"));
    //alpha
    alphaLabel.setText(MessagesBundle.getMessage("Label_alpha"));
    alphaSpinner.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_opacity"));
    numstepsLabel.setText(MessagesBundle.getMessage("Label_number_color_steps"));
    numstepsTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_steps"));
    //scrollPane tooltip
    scrollPane.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_colors"));
    conthemeLabel.setText(MessagesBundle.getMessage("Label_container_theme"));
    conthemeButton.setText(MessagesBundle.getMessage("Button_select"));
    conthemeTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_theme"));
    conthemeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          conthemeButton_actionPerformed(e);
        }
      });

    // The listener goes on the model before setModel, so calls to setAlpha also reach it; setStyle
    // restores the earlier flag afterwards for this reason.
    spinModel.addChangeListener(new javax.swing.event.ChangeListener( ) {
      public void stateChanged(ChangeEvent e) {
        modified = true;
        fireStateChanged();
      }
    });
    alphaSpinner.setModel(spinModel);
    this.add(conthemeLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(conthemeTxt,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(conthemeButton,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(spotradiusPanel,  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    this.add(grfctLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(grfctTxt,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 100, 0));
    this.add(numstepsLabel,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(numstepsTxt,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 100, 0));
    this.add(alphaLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(alphaSpinner,  new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(tableControl,  new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(scrollPane,     new GridBagConstraints(0, 6, 3, 2, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));

    // Color cells are drawn and edited with the pie-chart color renderer and editor.
    jTable1.setDefaultRenderer(Color.class, new PieSlicesColorRenderer(true));
    jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow gives the one row that
    // selectedRow mirrors.
    jTable1.setSelectionMode(0);
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          jTable1_valueChanged(e);
        }
    });
    // Any table change marks the panel modified, whichever cell changed; this includes the stops
    // that setStyle adds and edits made through the color editor.
    jTable1.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        int r  = e.getFirstRow();
        int c = e.getColumn();
        modified = true;
        fireStateChanged();
      }
    });
    // Each command name in the button strip is routed to one of the row handlers below.
    tableControl.addActionListener("add",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonAddColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("edit",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonEditColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("del",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonDeleteColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("top",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonMoveTopColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("up",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonMoveUpColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("down",
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonMoveDownColor_actionPerformed(e);
      }
    });
    tableControl.addActionListener("bottom", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonMoveBottomColor_actionPerformed(e);
      }
    });
    this.setBorder(BorderFactory.createTitledBorder("Heat Map Parameters"));
    jTable1.setSize(new Dimension(396, 254));
    //key listeners mark the panel modified when text is typed
    numstepsTxt.addKeyListener(new KeyListener(){

      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    grfctTxt.addKeyListener(new KeyListener(){

      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    conthemeTxt.addKeyListener(new KeyListener(){

      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    // Starting values are alpha 255, radius 5, 200 steps and grid factor 2.5.
    setAlpha(255.0f);
    setSpotLightRadius(5.0d);
    setNumberOfSteps(200);
    setGridSampleFactor(2.5d);
  }

  public void setMetadata(MapViewerMetadata mvMeta) {
    metadata = mvMeta;
  }

  /**
   * The event argument is never read, so setStyle calls this with null to copy the current
   * selection, which is -1 when no row is selected, into selectedRow and the button strip.
   */
  private void jTable1_valueChanged(ListSelectionEvent e) {
    selectedRow = jTable1.getSelectedRow();
    tableControl.setSelectedRow(selectedRow);
  }

  public HeatMapTableModel getTableModel() {
    return tableModel;
  }

  /**
   * Returns without change for null or for a style that is not a HeatMapStyle. The table is
   * cleared first so that the loaded stops replace the old ones instead of being added after them.
   * Each stop is added with index -1, the same call the add button uses before it selects the last
   * row. The modified flag captured on entry is restored at the end, and this also resets the
   * spot-radius panel's flag. For example, loading a style into an unmodified panel leaves
   * isModified false.
   */
  @Override
  public void setStyle(Style sty) {

    boolean oldvalue = modified;

    if (sty == null)
      return;

    if (!(sty instanceof HeatMapStyle))
      return;

    HeatMapStyle style = (HeatMapStyle)sty;
    HeatMapStyleModel styleModel = (HeatMapStyleModel)style.getModel();

    tableModel.clearData();

    setContainerTheme(styleModel.getContainerThemeName());

    setSpotLightRadius(styleModel.getSpotLightRadius());

    setSpotLightRadiusUnit(styleModel.getSpotLightRadiusUnit());
    setGridSampleFactor(styleModel.getGridSampleFactor());
    setNumberOfSteps(styleModel.getNumSteps());
    setAlpha(styleModel.getAlpha());
    Color[] colorStops = styleModel.getColorStops();
    if (colorStops != null && colorStops.length > 0) {
      for (int i = 0; i <colorStops.length; i++)
        tableModel.addHeatColor(-1, colorStops[i]);
    }
    jTable1_valueChanged(null);
    setModified(oldvalue);
  }

  /**
   * Builds a new model on each call. A blank container theme is stored as null, and alpha is
   * truncated by the int cast, for example 254.0 becomes 254.
   */
  public HeatMapStyle getHeatMapStyle() {
    HeatMapStyle style = null;
    HeatMapStyleModel model = new HeatMapStyleModel();

    model.setContainerThemeName(getContainerTheme());
    model.setSpotLightRadius(getSpotLightRadius());
    model.setSpotLightRadiusUnit(getSpotLightRadiusUnit());
    model.setGridSampleFactor(getGridSampleFactor());
    model.setNumSteps(getNumberOfSteps());
    model.setAlpha((int)getAlpha());
    model.setColorStops(tableModel.getHeatColors());
    style = new HeatMapStyle(model);

    return style;
  }

  public int getNumberOfColors() {
    return tableModel.getNumberOfRecords();
  }

  /**
   * Reports a change when either this panel or the spot-radius sub-panel has been modified.
   */
  @Override
  public boolean isModified() {

    if (!modified && !spotradiusPanel.isModified())
      return false;
    return true;

  }

  /**
   * Sets both flags to the same value, so setModified(false) clears changes made in the sub-panel
   * too.
   */
  @Override
  public void setModified(boolean v) {
    modified = v;
    spotradiusPanel.setModified(v);
  }

  public void setSpotLightRadius(double radius) {
    spotradiusPanel.setSizeValue(radius);
  }

  public double getSpotLightRadius() {
    return spotradiusPanel.getSizeValue();
  }

  public String getSpotLightRadiusUnit() {
    return spotradiusPanel.getUnit();
  }

  public void setSpotLightRadiusUnit(String unit) {
    spotradiusPanel.setUnit(unit);
  }

  public float getAlpha() {
    return ((SpinnerNumberModel)alphaSpinner.getModel()).getNumber().floatValue();
  }

  /**
   * The value is wrapped in a Float to match the Float values of the spinner model.
   */
  public void setAlpha(float alpha) {
    ((SpinnerNumberModel)alphaSpinner.getModel()).setValue(new Float(alpha));
  }

  /**
   * Parsing uses the default-locale NumberFormat, so in a comma-decimal locale "2,5" reads as 2.5.
   * NumberFormat parses a leading numeric prefix, so "3x" gives 3. Empty or non-numeric text gives
   * 2.5.
   */
  public double getGridSampleFactor() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(grfctTxt.getText()).doubleValue();
    }
    catch(Exception e) {
      return 2.5d;
    }
  }

  /**
   * Factors below 1 are shown as 1, for example 0.5 is shown as "1"; larger values are formatted
   * in the default locale.
   */
  public void setGridSampleFactor(double factor) {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      if (factor < 1)
        grfctTxt.setText(nf.format(1));
      else
        grfctTxt.setText(nf.format(factor));
    }
    catch(Exception e) {
      grfctTxt.setText(nf.format((2.5d)));
    }
  }

  /**
   * intValue truncates, so "12.7" gives 12; text that cannot be parsed gives 250.
   */
  public int getNumberOfSteps() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(numstepsTxt.getText()).intValue();
    }
    catch(Exception e) {
      return 250;
    }
  }

  /**
   * The default format adds grouping, for example 1200 becomes "1,200" in a US locale, which
   * getNumberOfSteps parses back to 1200.
   */
  public void setNumberOfSteps(int steps) {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      numstepsTxt.setText(nf.format(steps));
    }
    catch(Exception e) {
      numstepsTxt.setText("200");
    }
  }

  /**
   * A null theme is shown as an empty field; getContainerTheme turns empty or blank text back into
   * null.
   */
  public void setContainerTheme(String theme) {
    if (theme == null)
      conthemeTxt.setText("");
    else
      conthemeTxt.setText(theme);
  }

  /**
   * Surrounding whitespace is trimmed, so "  roads " is returned as "roads".
   */
  public String getContainerTheme() {
    String theme = conthemeTxt.getText();
    if (theme == null || theme.trim().length()==0)
      return null;
    else
      return theme.trim();
  }

  /**
   * Appends a black stop at the end and selects that new last row.
   */
  void jButtonAddColor_actionPerformed(ActionEvent e) {
    tableModel.addHeatColor(-1, Color.black);
    selectedRow = tableModel.getNumberOfRecords() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Does nothing without a selected row. The color chooser opens on the selected row's color, with
   * the parent of the clicked button as its owner. Cancelling returns null and leaves the row
   * unchanged. Otherwise the write to column 1 fires the table listener, which marks the panel
   * modified.
   */
  void jButtonEditColor_actionPerformed(ActionEvent e) {

    if (selectedRow == -1)
      return;
    Color[] colors = tableModel.getHeatColors();
    if (colors == null)
      return;
    Color c = null;
    String title = "Heat Map Color";
    c = JColorChooser.showDialog(((Component) e.getSource()).getParent(), title,
      colors[selectedRow]);
    if (c != null) {
      tableModel.setValueAt(c, selectedRow, 1);
    }
  }

  void jButtonDeleteColor_actionPerformed(ActionEvent e) {
    if (selectedRow != -1) {
      // At least two color stops must remain, so a table of two rows or fewer refuses the delete
      // with a warning.
      if (tableModel.getNumberOfRecords() <= 2) {
        JOptionPane.showMessageDialog(
          GlobalContext.getMainApplication(),
          MessagesBundle.getMessage("Heatmap_minimum_color"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
        return;
      }
      // After the delete the selection stays at the same index, which now holds the next stop,
      // except when the removed row was last; then the new last row is selected. Example: with
      // four rows, deleting row 3 leaves three rows and selects row 2, while deleting row 1
      // selects row 1.
      int currentRow = selectedRow;
      tableModel.deleteHeatColor(selectedRow);
      if (currentRow == 0) {
        if (tableModel.getNumberOfRecords() == 0)
          selectedRow = -1;
        else
          selectedRow = 0;
      }
      else if (currentRow == tableModel.getNumberOfRecords())
        selectedRow = tableModel.getNumberOfRecords() - 1;
      else
        selectedRow = currentRow;
      if (selectedRow != -1)
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    // The strip is updated even when nothing was selected, so it reflects -1.
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * After the move the handler selects row 0, so the selection follows the stop to the front.
   */
  void jButtonMoveTopColor_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    tableModel.moveHeatColor(selectedRow,true, -1);
    jTable1.setRowSelectionInterval(0,0);
    selectedRow = 0;
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * The selection follows the stop down one row unless it was already last. Example: with five
   * rows, row 2 becomes 3 and row 4 stays 4.
   */
  void jButtonMoveDownColor_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveHeatColor(selectedRow,false, 1);
    if (currentRow != tableModel.getNumberOfRecords() -1) {
      jTable1.setRowSelectionInterval(currentRow + 1,currentRow + 1);
      selectedRow = currentRow + 1;
    }
    else {
      jTable1.setRowSelectionInterval(currentRow, currentRow);
      selectedRow = currentRow;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * The selection follows the stop up one row, and row 0 stays at 0.
   */
  void jButtonMoveUpColor_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    tableModel.moveHeatColor(selectedRow, false, -1);
    if (currentRow != 0) {
      jTable1.setRowSelectionInterval(currentRow - 1,currentRow - 1);
      selectedRow = currentRow - 1;
    }
    else {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Selects the last row afterwards; with a single row that is row 0, which the else branch
   * selects as well.
   */
  void jButtonMoveBottomColor_actionPerformed(ActionEvent e) {
    if (selectedRow == -1)
      return;
    tableModel.moveHeatColor(selectedRow, true, 1);
    if (tableModel.getNumberOfRecords() > 1) {
      jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords()-1,tableModel.getNumberOfRecords()-1);
      selectedRow = tableModel.getNumberOfRecords()-1;
    }
    else {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  public TableRowControlButtonsPanel getControlButtonsPanel() {
    return tableControl;
  }

  /**
   * Null is ignored. Each listener is registered on both the spot-radius panel and this panel, so
   * a radius edit notifies it directly.
   */
  @Override
  public void addChangeListener(ChangeListener c) {
    if (c == null)
      return;
    spotradiusPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  @Override
  public void removeChangeListeners() {
    // Listeners are removed from both places that addChangeListener registered them.
    spotradiusPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Lists the metadata's geometry themes in a single-selection list inside a dialog and reads the
   * choice once setVisible returns. A confirmed choice replaces the theme text and marks the panel
   * modified, while cancelling leaves it unchanged. The dialog is disposed on every path after it
   * has been shown.
   */
  private void conthemeButton_actionPerformed(ActionEvent e) {
    if (metadata == null)
      return;

    String themes[] = metadata.getGeometryThemes();
    DefaultListModel lmodel = new DefaultListModel();
    JList jList1 = new JList(lmodel);
    // When metadata returns no themes, the list is shown empty.
    if (themes != null) {
      lmodel.clear();
      for (int i = 0; i < themes.length; i++) {
        lmodel.addElement(themes[i]);
      }
    }
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scrollPane1 = new JScrollPane(jList1);
    JPanel themePanel = new JPanel();
    themePanel.setLayout(new GridBagLayout());
    themePanel.setSize(new Dimension(263, 127));
    themePanel.setPreferredSize(new Dimension(270, 130));
    themePanel.add(new JLabel("Geometry Themes"), new GridBagConstraints(0, 0, 1, 1, 0.0,
              0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
              new Insets(5, 10, 0, 0), 0, 0));

    themePanel.add(scrollPane1,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH,
      new Insets(10, 10, 10, 10), 0, 0));

    OlafDialog themeDlg = new OlafDialog("Select Theme", themePanel);
    themeDlg.setSize(450,300);
    themeDlg.setVisible(true);
    if (!themeDlg.isCancelled()) {
      // The list allows single selection, so only the first value is used. Confirming with nothing
      // selected disposes the dialog and returns early.
      Object items[] = jList1.getSelectedValues();
      if (items == null || items.length == 0) {
        themeDlg.dispose();
        return;
      }
      setContainerTheme(items[0].toString());
      modified = true;
      fireStateChanged();
    }
    themeDlg.dispose();
  }

}
