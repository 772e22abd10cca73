/*
 * Builds a Swing panel that simplifies the edges of a database topology, first as an on-screen
 * preview and then as a real update written back to the topology tables. The constructor registers
 * default edge, label and node styles, points the topology theme's first styling rule at them and
 * reads the spatial reference system to decide whether thresholds are measured on a spheroid.
 * setPreviewPanel must then supply the drawing panel that most handlers use. Preview simplifies
 * the edges already drawn, keeps their end points, drops degenerate results and shows them in a
 * separate local edit theme, recording the threshold and data extent it used. The update buttons
 * run SimplifyTopologyThread behind a blocking progress dialog: it loads a TopoMap, rewrites each
 * edge's coordinates except those in the skip list and commits, while a second thread and dialog
 * wait out a cancelled run.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.jdbc.OracleResultSet;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.util.AbstractThread;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.type.SdoGeometry;
import oracle.spatial.type.SdoNumberArray;
import oracle.spatial.type.TopoMapWrapper;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

/**
 * Holds the widgets together with the state shared between preview and update: the threshold last
 * previewed, the extent of that preview, the SRS facts and the style objects registered for
 * drawing.
 */
public class TopoSimplifyParamPanel extends JPanel
{
  private static final Logger log= LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private JLabel topoparLabel = new JLabel();
  private JLabel topoLabel = new JLabel();
  private JTextField topoTxt = new JTextField();
  private JLabel edgestyLabel = new JLabel();
  private JTextField edgestyTxt = new JTextField();
  private JButton edgestyButton = new JButton();
  private JCheckBox edgelbBox = new JCheckBox();
  private JTextField edgelbTxt = new JTextField();
  private JButton edgelbButton = new JButton();
  private JCheckBox nodesBox = new JCheckBox();
  private JTextField nodesTxt = new JTextField();
  private JButton nodesButton = new JButton();
  private JLabel edgeidLabel = new JLabel();
  private JTextField edgeidTxt = new JTextField();
  private JButton edgeidButton = new JButton();

  private JSeparator spSeparator = new JSeparator();
  private JLabel simplifyLabel = new JLabel();
  private JLabel spedgestyLabel = new JLabel();
  private JTextField spedgestyTxt = new JTextField();
  private JButton spedgestyButton = new JButton();
  private JLabel thresholdLabel = new JLabel();
  private JTextField thresholdTxt = new JTextField();
  private JLabel thresholdunitLabel = new JLabel();
  private JButton sppreviewButton = new JButton();
  private JButton clpreviewButton = new JButton();
  private JLabel ratioLabel = new JLabel();
  private JTextField ratioTxt = new JTextField();

  private JLabel skipedgeLabel = new JLabel();
  private JTextField skipedgeTxt = new JTextField();
  private JButton addedgeButton = new JButton();
  private JButton removeedgeButton = new JButton();
  private JButton clearButton = new JButton();
  /**
   * Skip-list entries are edge ids stored as decimal strings, so lookups and duplicate checks
   * compare strings, not numbers.
   */
  private DefaultListModel skipedgeModel = new DefaultListModel();
  private JList skipedgeList = new JList(skipedgeModel);
  private JScrollPane scrollPane = new JScrollPane(skipedgeList);

  private JSeparator execSeparator = new JSeparator();
  private JLabel execLabel = new JLabel();
  private JButton execallButton = new JButton();
  private JButton execregionButton = new JButton();

  private JLabel fillLabel = new JLabel();

  /**
   * Data source name used for DSManager lookups, the style picker and the connection parameters of
   * the update thread.
   */
  private String dataSource = null;
  private StyleManager styManager = null;
  private String topology = null;

  private PreviewPanel previewPanel = null;

  /**
   * Its first styling rule is rewritten whenever a style or checkbox changes, and the drawing
   * panel is handed the changed definition to redraw.
   */
  private TopologyThemeDefinition topoDef = null; // for data preview

  /**
   * Set once in the constructor from the SRS of the theme's SRID; stays false when the SRS cache
   * has no entry for that SRID, so simplification then runs in plain data units.
   */
  private boolean isGeodetic = false;
  private SRS srs = null;
  /**
   * Threshold of the last successful preview; region updates reuse it instead of re-reading the
   * text field, so the update matches what was previewed.
   */
  private double lastThreshold = 0;

  /**
   * Data extent of the drawing panel after the last preview; null until a preview succeeds and
   * reset at the start of each preview, and a null value makes the region update do nothing.
   */
  private Rectangle2D previewMbr = null;

  /**
   * These four stay null when buildDefaultStyles returns early because there is no data source or
   * style cache.
   */
  private StyleColor edgeColorStyle = null;
  private StyleColor spedgeColorStyle = null;
  private StyleMarker nodeMarkerStyle = null;
  private StyleText edgeTextStyle = null;

  /**
   * Construct Topology Simplify panel.
   */
  public TopoSimplifyParamPanel(String datasource, String topology,
                                StyleManager styManager,
                                TopologyThemeDefinition topoDef)
  {
    // The fields must be assigned before buildDefaultStyles, which reads dataSource, and before
    // the styling rule is touched through topoDef.
    this.dataSource = datasource;
    this.topology = topology;
    this.styManager = styManager;
    this.topoDef = topoDef;

    // The default styles are put into the data source's style cache before rule 0 is pointed at
    // MVS_EDGE, so the name resolves when the theme is drawn.
    this.buildDefaultStyles();

    // Rule 0 starts by drawing edges only; node markers and edge labels come back through the
    // Nodes and Edges Label checkboxes.
    this.topoDef.getStylingRules()[0].setLinkStyle("MVS_EDGE");
    this.topoDef.getStylingRules()[0].setNodeStyle(null);
    this.topoDef.getStylingRules()[0].setPathStyles(null);

    // The SRS is resolved before jbInit because the threshold unit label chosen there depends on
    // isGeodetic.
    SRSCache sc = DSManager.getSRSCache(datasource);
    srs = sc.get(topoDef.getSrid());
    isGeodetic = false;
    if (srs != null)
    {
      isGeodetic = srs.isGeodetic();
    }


    try
    {
      // A layout failure is only printed, leaving the panel partly built rather than failing
      // construction.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Sets texts, wires each button to its handler and places everything on a three-column
   * GridBagLayout: labels in column 0, fields in column 1 and buttons in column 2.
   */
  private void jbInit()
  {
    this.setSize(new Dimension(288, 508));
    this.setMinimumSize(new Dimension(260, 340));
    this.setMaximumSize(new Dimension(280, 2000));
    this.setPreferredSize(new Dimension(260, 340));
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder("Simplify Topology"));

    topoparLabel.setText("Data");
    topoparLabel.setFont(new java.awt.Font("Dialog", 1, 12));

    topoLabel.setText("Topology:");
    topoTxt.setText(this.topology);
    topoTxt.setEditable(false);

    edgestyLabel.setText("Edges Style:");
    edgestyTxt.setText("MVS_EDGE");
    edgestyTxt.setEditable(false);
    edgestyButton.setText("Select");
    edgestyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edgestyButton_actionPerformed(e);
      }
    });

    edgelbBox.setText("Edges Label");
    edgelbBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edgelbBox_actionPerformed(e);
      }
    });
    edgelbTxt.setText("MVS_LBEDGE");
    edgelbTxt.setEditable(false);
    edgelbButton.setText("Select");
    edgelbButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edgelbButton_actionPerformed(e);
      }
    });

    nodesBox.setText("Nodes");
    nodesBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nodesBox_actionPerformed(e);
      }
    });

    nodesTxt.setText("MVS_NODE");
    nodesTxt.setEditable(false);
    nodesButton.setText("Select");
    nodesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        nodesButton_actionPerformed(e);
      }
    });

    edgeidLabel.setText("Edge Id:");
    edgeidButton.setText("Zoom to It");
    edgeidButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        edgeidButton_actionPerformed(e);
      }
    });

    simplifyLabel.setText("Simplify");
    simplifyLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    thresholdLabel.setText("Threshold:");
    thresholdTxt.setText("0");
    thresholdunitLabel.setText("(unit)");
    // The unit shown next to the threshold follows the SRS: meters for geodetic data, data units
    // otherwise.
    if (isGeodetic)
      thresholdunitLabel.setText("(meters)");
    else
      thresholdunitLabel.setText("(data unit)");
    spedgestyLabel.setText("Edges Style:");
    spedgestyTxt.setText("MVS_SPEDGE");
    spedgestyTxt.setEditable(false);
    spedgestyButton.setText("Select");
    spedgestyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        spedgestyButton_actionPerformed(e);
      }
    });
    sppreviewButton.setText("Preview");
    sppreviewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sppreviewButton_actionPerformed(e);
      }
    });
    clpreviewButton.setText("Clear");
    clpreviewButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clpreviewButton_actionPerformed(e);
      }
    });
    ratioLabel.setText("Ratio (%):");
    ratioTxt.setEditable(false);

    execLabel.setText("Update");
    execLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    execallButton.setText("All");
    execallButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        execallButton_actionPerformed(e);
      }
    });

    execregionButton.setText("Preview");
    // Both stay disabled until a preview succeeds, since the region update needs previewMbr and
    // there is nothing to clear before then.
    execregionButton.setEnabled(false);
    clpreviewButton.setEnabled(false);
    execregionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        execregionButton_actionPerformed(e);
      }
    });

    skipedgeLabel.setText("Skip Edge:");
    addedgeButton.setText("Add");
    addedgeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addedgeButton_actionPerformed(e);
      }
    });
    removeedgeButton.setText("Remove");
    removeedgeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeedgeButton_actionPerformed(e);
      }
    });
    clearButton.setText("Clear");
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearButton_actionPerformed(e);
      }
    });

    // Keeps the Remove button's enabled state in step with the list selection.
    skipedgeList.addListSelectionListener(new ListSelectionListener(){

      public void valueChanged(ListSelectionEvent e)
      {
        updateButtonStatus();
      }
    });

    // Rows 0 to 5 hold the data section, row 6 a separator, rows 7 to 11 the simplify section, row
    // 12 a separator and rows 13 to 17 the update section.
    this.add(topoparLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(topoLabel,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add(topoTxt,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    this.add(edgestyLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(edgestyTxt,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(edgestyButton,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(edgelbBox,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(edgelbTxt,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(edgelbButton,  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(nodesBox,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(nodesTxt,  new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(nodesButton,  new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(edgeidLabel,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(edgeidTxt,  new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(edgeidButton,  new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));

    this.add(spSeparator,  new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(simplifyLabel,  new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(spedgestyLabel,   new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add(spedgestyTxt,  new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    this.add(spedgestyButton,  new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(thresholdLabel,  new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(thresholdTxt,  new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(thresholdunitLabel,  new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(ratioLabel,  new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(ratioTxt,  new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    this.add(sppreviewButton,  new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(clpreviewButton,  new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    this.add(execSeparator,  new GridBagConstraints(0, 12, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(execLabel,  new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(skipedgeLabel,   new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add(skipedgeTxt,  new GridBagConstraints(1, 14, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    this.add(addedgeButton,  new GridBagConstraints(2, 14, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(removeedgeButton,  new GridBagConstraints(2, 15, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    // The skip list spans columns 0 to 1 and rows 15 to 16 and, with weight 1 in both directions,
    // takes up spare space beside the Remove and Clear buttons.
    this.add(scrollPane,  new GridBagConstraints(0, 15, 2, 2, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));
    this.add(clearButton,  new GridBagConstraints(2, 16, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(execallButton,  new GridBagConstraints(0, 17, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(execregionButton,  new GridBagConstraints(1, 17, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    // An empty label with vertical weight 1 in the last row absorbs leftover height so the
    // controls stay packed at the top.
    this.add(fillLabel,  new GridBagConstraints(0, 18, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(10, 10, 0, 0), 0, 0));

    // Called here so Remove and Clear start disabled while the skip list is empty.
    this.updateButtonStatus();
  }

  /**
   * Registers the four default styles in the data source's style cache under the MVS_ names that
   * the text fields show by default; without a data source or cache nothing is registered.
   */
  private void buildDefaultStyles()
  {
    if (dataSource == null)
      return;

    DataSourceI ds = DSManager.get(dataSource);
    StyleCache sc = ds.getStyleCache();
    if (sc == null)
      return;

    edgeColorStyle = new StyleColor(Color.red, Color.red);
    sc.put("MVS_EDGE", edgeColorStyle);
    spedgeColorStyle = new StyleColor(Color.blue, Color.blue);
    sc.put("MVS_SPEDGE", spedgeColorStyle);
    edgeTextStyle = new StyleText(new Font("Serif", Font.PLAIN, 12), Color.BLACK, -1.0F);
    sc.put("MVS_LBEDGE", edgeTextStyle);

    // Inline SVG marker definition used as the default node marker.
    String star = "<?xml version=\"1.0\" standalone=\"yes\"?>\n" +
                   "  <svg width=\"1in\" height=\"1in\">\n" +
                 "  <desc/>\n" +
                 "   <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:8;height:8;font-fill:#FF0000\">\n" +
                 "     <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0," +
                 "76.0\"/>\n" +
                 "   </g>\n" +
                 "  </svg>";
    // If the marker cannot be built from the SVG, MVS_NODE is simply not registered and
    // nodeMarkerStyle stays null.
    try
    {
      nodeMarkerStyle = new StyleMarker(star);
    }
    catch (Exception e)
    {
      nodeMarkerStyle = null;
    }
    if (nodeMarkerStyle != null)
      sc.put("MVS_NODE", nodeMarkerStyle);
  }

  /* call this method right after the constructor */
  public void setPreviewPanel(PreviewPanel prvPanel)
  {
    // Handlers other than the two checkbox handlers use previewPanel without checking it for null,
    // so this must run before the panel is shown.
    this.previewPanel = prvPanel;
  }

  private void edgestyButton_actionPerformed(ActionEvent e)
  {
    // The picker is limited to LINE and COLOR styles; the chosen name goes into the field and into
    // rule 0 as the edge style.
    String[] info = Util.breakDownDataSrc(dataSource);
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1],
                                                   new String[] {"LINE", "COLOR"},
                                                   true);
    if (style != null)
    {
      edgestyTxt.setText(style);
      topoDef.getStylingRules()[0].setLinkStyle(style);
    }
  }

  private void spedgestyButton_actionPerformed(ActionEvent e)
  {
    // Only the field and any existing preview features change here; the name is read from the
    // field again when the next preview builds its features.
    String[] info = Util.breakDownDataSrc(dataSource);
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1],
                                                   new String[] {"LINE", "COLOR"},
                                                   true);
    if (style != null)
    {
      spedgestyTxt.setText(style);

      /* Change the style of features in preview layer as well */
      if(previewPanel.getDrawPanel().hasEditThemes())
      {
        // The edit theme name must match the one used when the preview LocalTheme is created,
        // topology upper-cased plus _LOCAL.
        Theme theme = previewPanel.getDrawPanel().getEditTheme(this.topology.toUpperCase() +"_LOCAL");
        if (theme != null)
        {
          StyledFeature[] features = theme.getStyledFeatures();
          if (features != null)
          {
            for (int i=0; i<features.length; i++)
            {
              features[i].setFeatureStyleName(style);
            }
          }
        }
      }
    }
  }

  /**
   * Simplifies, on the client, the line features of the topology theme already drawn and shows the
   * results as an edit theme, without touching the database.
   */
  private void sppreviewButton_actionPerformed(ActionEvent e)
  {
    // The drawn topology theme is looked up by the topology name as given; no theme means nothing
    // has been displayed yet.
    Theme theme = previewPanel.getDrawPanel().getTheme(this.topology);
    if (theme == null)
    {
      JOptionPane.showMessageDialog(this, "There are no topology edges in the drawing area.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    // getThreshold returns 0 for unparsable text, so bad input is caught by this positive-value
    // check.
    double threshold = this.getThreshold();
    if (threshold <= 0)
    {
      JOptionPane.showMessageDialog(this, "Threshold value must be positive and greater than 0.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // Clearing previewMbr first means a preview that returns early leaves the region update with
    // nothing to act on.
    previewMbr = null;

    StyledFeature[] features = theme.getStyledFeatures();
    if ((features == null) || (features.length <= 0))
    {
      JOptionPane.showMessageDialog(this, "There are no topology edges in the drawing area.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The data extent is captured before the old edit themes are cleared and is used to keep only
    // edges lying fully inside the visible area.
    Rectangle2D mbr = previewPanel.getDrawPanel().getDataMBR();

    // Any earlier preview is removed and both preview-dependent buttons are disabled until this
    // run succeeds.
    previewPanel.getDrawPanel().clearEditThemes(true);
    execregionButton.setEnabled(false);
    clpreviewButton.setEnabled(false);

    Vector<StyledFeature> styfeats = new Vector<StyledFeature>();
    double origPoints = 0;
    double simpliPoints = 0;
    JGeometry simpgeom = null;
    for (int i=0; i<features.length; i++)
    {
      JSDOGeometry geom = features[i].getGeometry();
      // Features with no geometry, a geometry type code other than 2, or no ordinates are skipped.
      if ((geom == null) || (features[i].getGeomType() != 2))
        continue;

      if (geom.getOrdinatesArray() == null)
        continue;

      // Only process the features whose MBR is completelly contained in current
      // drawing area.
      if (mbr != null)
      {
        double[] geomMbr = geom.getMBR();
        // MBR arrays are minX, minY, maxX, maxY; each corner must lie within the drawing extent,
        // e.g. an edge spanning x 5 to 12 in a view spanning x 0 to 10 is skipped with a warning.
        if ((geomMbr[0] < mbr.getMinX()) || (geomMbr[0] > mbr.getMaxX()) ||
            (geomMbr[2] < mbr.getMinX()) || (geomMbr[2] > mbr.getMaxX()) ||
            (geomMbr[1] < mbr.getMinY()) || (geomMbr[1] > mbr.getMaxY()) ||
            (geomMbr[3] < mbr.getMinY()) || (geomMbr[3] > mbr.getMaxY()))
        {
          log.warning("Edge [" + features[i].getID() + "] MBR is not completelly contained" +
                      " in current drawing area. Ignored in this preview operation.");
          continue;
        }
      }

      int origsize = geom.getOrdinatesArray().length;

      simpgeom = null;
      if (this.isGeodetic)
      {
        try
        {
          // For geodetic data the spheroid is passed as its semi-major axis and inverse
          // flattening, so the threshold is treated as meters; a failure only skips that edge.
          simpgeom = geom.simplify(this.getThreshold(), srs.getSpheroid().getSemiMajorAxis(),
                                   1/srs.getSpheroid().getFlattening());
        }
        catch(Exception ex)
        {
          log.warning("Unable to simplify edge [" + features[i].getID() + "].\n" +
                               ex.getMessage());
          continue;
        }
      }
      else
      {
        // Non-geodetic data is simplified directly in data units.
        simpgeom = geom.simplify(this.getThreshold());
      }

      if (simpgeom == null)
        continue;
      if (simpgeom.getOrdinatesArray() == null)
      {
        System.out.println("Simplified geometry with null array of ordinates.");
        continue;
      }

      if (simpgeom.getType() == JGeometry.GTYPE_POINT)
      {
        log.warning("Simplification of edge [" + features[i].getID() + "] generated a point. Ignored.");
        continue;
      }

      int simpsize = simpgeom.getOrdinatesArray().length;
      // Keep the start/end points of the simplified geometry the same as in the original geometry.
      simpgeom.getOrdinatesArray()[0] = geom.getOrdinatesArray()[0];
      simpgeom.getOrdinatesArray()[1] = geom.getOrdinatesArray()[1];
      simpgeom.getOrdinatesArray()[simpsize-2] = geom.getOrdinatesArray()[origsize-2];
      simpgeom.getOrdinatesArray()[simpsize-1] = geom.getOrdinatesArray()[origsize-1];

      // Fewer than 4 ordinates is less than two points, and exactly 4 with equal pairs is a
      // zero-length edge; both are dropped.
      if ((simpgeom.getOrdinatesArray().length < 4) ||
          ((simpgeom.getOrdinatesArray().length == 4) &&
           (simpgeom.getOrdinatesArray()[0] == simpgeom.getOrdinatesArray()[2]) &&
           (simpgeom.getOrdinatesArray()[1] == simpgeom.getOrdinatesArray()[3])) )
      {
        // Simplified to a point or edge with two same points.
        log.info("Simplification of edge [" + features[i].getID() + "] generated a point or " +
                   "edge with two equal points. Ignored.");
        continue;
      }
      else if ((simpgeom.getOrdinatesArray()[0] == simpgeom.getOrdinatesArray()[simpsize-2]) &&
               (simpgeom.getOrdinatesArray()[1] == simpgeom.getOrdinatesArray()[simpsize-1]))
      {
        double area = Math.abs(getArea(simpgeom.getOrdinatesArray()));
        if (area == 0)
        {
          // Polygon degenerated into a line.
          log.info("Simplification of loop edge [" + features[i].getID() + "] generated a line. Ignored.");
          continue;
        }
      }


      // Point counts are ordinates divided by dimensions in integer arithmetic, e.g. 10 ordinates
      // in 2D give 5 points; only kept edges are counted.
      origPoints += (geom.getOrdinatesArray().length / geom.getDimensions());
      simpliPoints += (simpgeom.getOrdinatesArray().length / simpgeom.getDimensions());

      // The preview feature reuses the original feature id, so log messages and the drawing refer
      // to the same edge id.
      StyledFeature feat = new StyledFeature();
      feat.setID(features[i].getID());

      feat.setGeometry(JSDOGeometry.recast(simpgeom));
      feat.setDataSource(this.dataSource);
      feat.setFeatureStyleName(this.spedgestyTxt.getText().trim());

      styfeats.add(feat);
    }

    // Ratio is the percentage of points removed, e.g. 100 original and 40 simplified points give
    // 60.00; when no edge is kept, 0/0 gives NaN.
    float ratio = (float)((1-(simpliPoints/origPoints))*100.0);

    // The counts are joined into the format string as text, so only the ratio goes through the
    // %.2f placeholder.
    String stats = String.format("# of simplified features: " + styfeats.size() +
                                 "\n# original points: " + origPoints + "\n# simplified points: " +
                                 simpliPoints + "\nSimplification: %.2f percent", ratio);
    log.info("Simplify statistics:\n" + stats);

    ratioTxt.setText(String.format("%.2f", ratio));

    // lastThreshold is recorded only after a completed preview, so the region update reuses the
    // exact value that produced what is on screen.
    lastThreshold = this.getThreshold();

    /* Display the preview result */
    LocalTheme lctheme = new LocalTheme(this.topology.toUpperCase() +"_LOCAL", styfeats);
    lctheme.setSRID(theme.getSRID());
    previewPanel.getDrawPanel().addEditTheme(lctheme);

    previewPanel.getDrawPanel().run();

    execregionButton.setEnabled(true);
    clpreviewButton.setEnabled(true);
    // previewMbr is read after the redraw and becomes the window that the region update restricts
    // itself to.
    previewMbr = previewPanel.getDrawPanel().getDataMBR();

  }

  /**
   * Removes the preview layer and ratio; because previewMbr is not cleared, the region button's
   * disabled state is what blocks a stale update.
   */
  private void clpreviewButton_actionPerformed(ActionEvent e)
  {
    previewPanel.getDrawPanel().clearEditThemes(true);
    previewPanel.getDrawPanel().repaint();
    execregionButton.setEnabled(false);
    clpreviewButton.setEnabled(false);
    ratioTxt.setText("");
  }

  /**
   * Updates every edge of the topology, using the threshold currently in the text field, after a
   * confirmation.
   */
  private void execallButton_actionPerformed(ActionEvent e)
  {
    double threshold = this.getThreshold();
    if (threshold <= 0)
    {
      JOptionPane.showMessageDialog(this, "Threshold value must be positive and greater than 0.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    String message = "Continue with topology update (threshold=" + threshold + ")?";
    int sel = JOptionPane.showConfirmDialog(this,message, "Topology Update",
                                          JOptionPane.YES_NO_OPTION);
    if (sel != JOptionPane.YES_OPTION)
      return;

    simplifyTopology(null);

  }

  /**
   * Updates only edges inside the last previewed extent, using the previewed threshold rather than
   * the current field value.
   */
  private void execregionButton_actionPerformed(ActionEvent e)
  {
    if (this.previewMbr == null)
      return;

    if (lastThreshold <= 0)
    {
      JOptionPane.showMessageDialog(this, "Threshold value must be positive and greater than 0.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    String message = "Continue with topology update of selected edges (threshold=" + lastThreshold + ")?";
    int sel = JOptionPane.showConfirmDialog(this,message, "Topology Update",
                                          JOptionPane.YES_NO_OPTION);
    if (sel != JOptionPane.YES_OPTION)
      return;

    simplifyTopology(this.previewMbr);

  }

  /**
   * Runs the update thread while a progress dialog blocks the caller; a null rect means the whole
   * topology, otherwise only the given window.
   */
  private void simplifyTopology(Rectangle2D rect)
  {

    Theme theme = previewPanel.getDrawPanel().getTheme(this.topology);
    if (theme == null)
      return;

    ProgressDialog dlg = new ProgressDialog();
    // The theme's SRID is handed to the thread, which resolves its own SRS from it rather than
    // using the panel's fields.
    SimplifyTopologyThread btthread = new SimplifyTopologyThread(this.dataSource, dlg, rect, theme.getSRID());
    btthread.start();

    dlg.setVisible(true); // this method will block.

    // On cancel the worker is told to end, then a second dialog with its cancel button disabled
    // stays up until the wait thread sees the worker finish.
    if (dlg.isCancelled())
    {
      log.info("Topology simplification cancelled.");
       btthread.endRun();
      log.warning("Stopping topology simplification thread...");
      //waiting for thread to stop...
      ProgressDialog waitDlg = new ProgressDialog();
      WaitSimplifyTopologyThread waitThread = new WaitSimplifyTopologyThread(btthread, waitDlg);
      waitThread.start();
      waitDlg.disableCancelButton();
      waitDlg.setVisible(true);

      waitDlg.dispose();
      dlg.dispose();
      log.info("Done.");
      return;
    }

    // no cancelled
    dlg.dispose();

    // Only a run that reached its end clears the preview and redraws, so the drawing reflects the
    // rewritten edges; a failed run leaves the preview in place.
    if (btthread.isCompleted())
    {
      previewPanel.getDrawPanel().clearEditThemes(true);
      execregionButton.setEnabled(false);
      clpreviewButton.setEnabled(false);

      previewPanel.getDrawPanel().run();
    }
  }

  /**
   * Reports whether the Nodes checkbox is ticked.
   */
  public boolean showNodes()
  {
    return this.nodesBox.isSelected();
  }

  /**
   * Parses the field with the default locale's NumberFormat, e.g. 2.5 in an English locale gives
   * 2.5; empty or unparsable text yields 0, which the callers reject.
   */
  public double getThreshold()
  {
    NumberFormat nf = NumberFormat.getInstance();
    double threshold = 0;
    try
    {
      threshold = nf.parse(this.thresholdTxt.getText()).doubleValue();
    }
    catch(Exception e){threshold = 0;}
    return threshold;
  }

  /**
   * Adds or removes the node marker style in rule 0 and hands the changed definition to the
   * drawing panel; it does nothing before a preview panel is set.
   */
  private void nodesBox_actionPerformed(ActionEvent e)
  {
    if ((topoDef == null) || (this.previewPanel == null))
      return;

    if (nodesBox.isSelected())
    {
      topoDef.getStylingRules()[0].setNodeStyle(this.nodesTxt.getText());
    }
    else
    {
      topoDef.getStylingRules()[0].setNodeStyle(null);
    }

    previewPanel.getDrawPanel().setThemeDefinition(topoDef, false);
  }

  /**
   * The handler is called with a null event so the new label style is applied at once when Edges
   * Label is ticked, and only stored otherwise.
   */
  private void edgelbButton_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1], new String[] {"TEXT"}, true);
    if (style != null)
    {
      edgelbTxt.setText(style);
      edgelbBox_actionPerformed(null);
    }
  }

  /**
   * Adds or removes the edge label style in rule 0 and hands the changed definition to the drawing
   * panel; it does nothing before a preview panel is set.
   */
  private void edgelbBox_actionPerformed(ActionEvent e)
  {
    if ((topoDef == null) || (this.previewPanel == null))
      return;

    if (edgelbBox.isSelected())
    {
      topoDef.getStylingRules()[0].setLinkLabelStyle(this.edgelbTxt.getText());
    }
    else
    {
      topoDef.getStylingRules()[0].setLinkLabelStyle(null);
    }

    previewPanel.getDrawPanel().setThemeDefinition(topoDef, false);
  }

  /**
   * The picker offers only MARKER styles; reapplying through the checkbox handler keeps rule 0 in
   * step with the field.
   */
  private void nodesButton_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    String style = StylePickerUtil.callStylePicker(null, styManager, info[1], new String[] {"MARKER"}, true);
    if (style != null)
    {
      nodesTxt.setText(style);
      nodesBox_actionPerformed(null);
    }
  }

  /**
   * Copies the skip list into an array in list order, returning null rather than an empty array
   * when the list is empty.
   */
  private String[] getEdgesToSkip()
  {
    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();
    if (lmodel.getSize() == 0)
      return null;

    String[] edges = new String[lmodel.getSize()];

    for (int i=0; i<lmodel.getSize(); i++)
    {
      edges[i] = (String)lmodel.getElementAt(i);
    }

    return edges;
  }

  /**
   * Membership uses string equality on the stored ids; the update thread calls this for each edge
   * it reads.
   */
  private boolean isSkipEdge(String edge)
  {
    if (edge == null)
      return false;
    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();
    if (lmodel.getSize() == 0)
      return false;
    if (lmodel.contains(edge))
      return true;
    return false;
  }

  /**
   * Accepts only a positive whole edge id; NumberFormat parsing reads the leading number and
   * longValue drops any fraction, e.g. 3.7 becomes 3.
   */
  private void addedgeButton_actionPerformed(ActionEvent e)
  {
    long edgeId = 0;

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      edgeId = nf.parse(this.skipedgeTxt.getText()).longValue();
      if (edgeId <= 0)
      {
        JOptionPane.showMessageDialog(this, "Invalid edge Id. Must be a positive value.",
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
    }
    catch (Exception ex){
      JOptionPane.showMessageDialog(this, "Invalid edge Id.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();
    // Storing the reparsed value normalises the text, e.g. 0042 is stored as 42, so the duplicate
    // check also catches differently typed forms.
    String edge = String.valueOf(edgeId);
    if (isSkipEdge(edge))  // Avoid duplication
      return;

    lmodel.addElement(edge);

    this.updateButtonStatus();
  }

  /**
   * Removes every selected id, then refreshes the button states because the list may now be empty
   * or have no selection.
   */
  private void removeedgeButton_actionPerformed(ActionEvent e)
  {
    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();

    Object[] items = skipedgeList.getSelectedValues();
    if ((items == null) || (items.length == 0))
      return;

    for (int i=0; i<items.length; i++)
    {
      lmodel.removeElement(items[i]);
    }

    this.updateButtonStatus();

  }

  /**
   * Empties the skip list, after which Remove and Clear are disabled.
   */
  private void clearButton_actionPerformed(ActionEvent e)
  {
    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();

    lmodel.clear();

    this.updateButtonStatus();

  }

  /**
   * Clear is enabled whenever the list has entries; Remove also needs at least one selected entry.
   */
  private void updateButtonStatus()
  {
    DefaultListModel lmodel = (DefaultListModel)skipedgeList.getModel();
    if (lmodel.getSize() == 0)
    {
      removeedgeButton.setEnabled(false);
      clearButton.setEnabled(false);
      return;
    }

    clearButton.setEnabled(true);

    Object[] items = skipedgeList.getSelectedValues();
    if ((items == null) || (items.length == 0))
      removeedgeButton.setEnabled(false);
    else
      removeedgeButton.setEnabled(true);
  }

  /**
 * Zoom map to the bounding box given with its center and fixed size.
 */
  private void edgeidButton_actionPerformed(ActionEvent e)
  {
    // The map must already show data; the edge's MBR is then used to recentre the view.
    if (previewPanel.getDrawPanel().getDataMBR() == null)
    {
      JOptionPane.showMessageDialog(this, "Display topology edges first.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    long edgeId = -1;

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      edgeId = nf.parse(this.edgeidTxt.getText()).longValue();
    }
    catch (Exception ex){
      JOptionPane.showMessageDialog(this, "Invalid edge Id.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    JGeometry geom = null;
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
      conn = adb.getConnection();

      // The edge id is bound as a parameter; the table name is formed from the topology name plus
      // _edge$.
      String query = "select geometry from " + this.topology + "_edge$ where edge_id = ?";

      stmt = conn.prepareStatement(query);
      stmt.setLong(1, edgeId);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        STRUCT st = (STRUCT)rs.getObject(1);
        geom = JGeometry.load(st);
      }

    }
    catch(Exception ex){}
    finally
    {
      if (rs != null)
        try{rs.close();}catch(Exception re){}
      if (stmt != null)
        try{stmt.close();}catch(Exception re){}
      if (conn != null)
        try{conn.close();}catch(Exception re){}
    }

    if (geom == null){
      JOptionPane.showMessageDialog(this, "Unable to load edge [" + edgeId + "]",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }

    double[] mbr = geom.getMBR();

    // Calculate rectangle center and dimension

    double cx = mbr[0] + ((mbr[2] - mbr[0])/2.0);
    double cy = mbr[1] + ((mbr[3] - mbr[1])/2.0);
    double size = (double)0;
    double dx = mbr[2] - mbr[0];
    double dy = mbr[3] - mbr[1];
    // Size is the larger MBR side plus 15%, e.g. MBR 10,20 to 30,60 gives centre 20,40 with dx 20,
    // dy 40 and size 46; a point MBR instead uses 15% of its y value.
    if ((dx == 0) && (dy == 0))
    {
      // A point MBR
      size = 0.15 * mbr[1];
    }
    else
    if (dy != 0) // NOT a horizontal line
    {
      if (dy > dx)
      {
        size = dy + 0.15 * dy;
      }
      else
      {
        size = dx + 0.15 * dx;
      }
    }
    else // Horizontal line
    {
      size = dx + 0.15 * dx;
    }


    previewPanel.getDrawPanel().getMapRequestPanel().setSizeMode(0);
    // The computed centre and size become the map request, and the redraw below fetches the new
    // view.
    previewPanel.getDrawPanel().getMapRequestPanel().setCenterSize(cx, cy, size);

    previewPanel.getDrawPanel().run();

  }

  /**
   * Shoelace sum over consecutive coordinate pairs; e.g. the ring 0,0 1,0 1,1 0,1 0,0 gives r1 2
   * and r2 0, so area -1, and callers take the absolute value.
   */
  private double getArea(double[] coords)
  {
      if (coords == null)
          return (double)0;

      double r1 = 0.0;
      double r2 = 0.0;

      double area = 0.0;

      double prev_x = coords[0];
      double prev_y = coords[1];

      double next_x;
      double next_y;

      // Stepping by 2 while k stays below length minus 1 keeps coords[k+1] in range; a null array
      // gives area 0.
      for (int k=2; k<(coords.length-1); k += 2)
      {
          next_x = coords[k];
          next_y = coords[k+1];

          r1 = r1 + (prev_x * next_y);
          r2 = r2 + (prev_y * next_x);

          prev_x = next_x;
          prev_y = next_y;
      }

      // The sign depends on ring orientation, which is why callers only test the absolute value
      // against zero.
      area = (r2 - r1)/ 2.0D ;

      return area;

  }

  /**
   * Thread class for simplifying topology.
   */
  private class SimplifyTopologyThread extends AbstractThread
  {

    /**
     * Null rect means update every edge; otherwise it is the window to load and filter by, and
     * srid is the theme's SRID.
     */
    Rectangle2D rect = null;
    int srid = 0;

    /**
     * Receives the progress dialog the thread reports to and hides when it finishes.
     */
    public SimplifyTopologyThread(String datasource, ProgressDialog dlg, Rectangle2D rect, int Srid)
    {
      dataSource = datasource;
      pgrdlg = dlg;
      this.rect = rect;
      srid = Srid;
    }

    /**
     * Only delegates to AbstractThread; the run loop checks endRun before each row.
     */
    @Override
    public void endRun()
    {
      super.endRun();
    }

    /**
     * Loads an editable TopoMap, simplifies each qualifying edge with the same rules as the
     * preview, writes the new coordinates and commits, hiding the progress dialog on every exit
     * path.
     */
    @Override
    public void run()
    {

      if (dataSource == null)
      {
        log.warning("Unable to start simplify topology thread: data source is null");
        return;
      }

      log.info("Simplify Topology Thread running thread: " + Thread.currentThread().getName());

      JGeometry geom = null;
      STRUCT st = null;

      // The full update uses the current field value; a region update replaces it with
      // lastThreshold below.
      double threshold = getThreshold();

      Connection conn = null;
      PreparedStatement pstmt = null;
      ResultSet rs  = null;

      pgrdlg.setTitle("Simplify Topology " + topology);

      SRSCache sc = DSManager.getSRSCache(dataSource);
      SRS srs = sc.get(srid);
      boolean isGeodetic = false;
      if (srs != null)
      {
        isGeodetic = srs.isGeodetic();
      }

      // completed stays false until the end of a successful run, so simplifyTopology redraws only
      // after success.
      this.completed = false;
      this.endRun = false;

      boolean loaded = false;

      // Without stored connection parameters the thread stops at once and hides the dialog so the
      // caller's blocking dialog returns.
      PreferencesData.DBUser dbi = GlobalContext.getPreferences().getConnectionParameters(dataSource);
      if (dbi == null)
      {
        log.warning("Unable to get connection parameters.");
        pgrdlg.setVisible(false);
        return;
      }

      // For a region update the edge$ query gets an SDO_FILTER window test so only edges
      // interacting with the rectangle are read.
      String query = "select edge_id, geometry from " + topology + "_edge$";
      double xl = Double.NaN;
      double yl = Double.NaN;
      double xh = Double.NaN;
      double yh = Double.NaN;
      if (this.rect != null)
      {
        threshold = lastThreshold;
        xl = rect.getMinX();
        yl = rect.getMinY();
        xh = rect.getMaxX();
        yh = rect.getMaxY();
        // Add a window filter to the edge$ table
        query += " where MDSYS.SDO_FILTER(geometry, MDSYS.SDO_GEOMETRY(2003, ";
        // SRID 0 is written as NULL in the window geometry; otherwise the number is inserted, e.g.
        // rect 0,0 to 10,5 yields an optimized rectangle 0.0,0.0,10.0,5.0.
        if (srid == 0)
          query += "NULL";
        else
          query += "" + srid;

        // Element info 1, 1003, 3 describes an optimized rectangle given by its lower-left and
        // upper-right corners.
        query += ", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), " +
                 "MDSYS.SDO_ORDINATE_ARRAY(" + xl + "," + yl + ","+ xh + "," + yh +")), " +
                 "'querytype=WINDOW') = 'TRUE'";
      }

      // Holds the id of the row being worked on, so an error message can name the failing edge; it
      // is reset to 0 after the loop.
      long last_edge_id = 0;

      try
      {
        pgrdlg.setTaskMessage("Getting connection...");

        // A fresh thin-driver connection is opened from host, port and SID rather than reusing the
        // data source connection.
        String url = "jdbc:oracle:thin:@" + dbi.host + ":" + dbi.port + ":" + dbi.sid;
        conn = TopoMapWrapper.getConnection(url, dbi.userName, dbi.userPasswd);
        StructDescriptor geomdesc = JGeometry.getGeomDescriptor(conn);

        pgrdlg.setTaskMessage("Loading topology...");

        // A TopoMap named sply_ plus the topology is created, then loaded whole or only for the
        // rectangle; the trailing TRUE argument is passed to both load calls.
        TopoMapWrapper.createTopoMap(topology, "sply_" + topology);
        if (rect == null)
          TopoMapWrapper.loadTopoMap("sply_" + topology, "TRUE");
        else
        {
          TopoMapWrapper.loadTopoMap("sply_" + topology, new NUMBER(xl),
                                     new NUMBER(yl), new NUMBER(xh),
                                     new NUMBER(yh), "TRUE");
        }
        // Once loaded is true, failures roll back and the finally block drops the TopoMap.
        loaded = true;

        pgrdlg.setTaskMessage("Simplifying topology...");

        pstmt = conn.prepareStatement(query);
        rs = pstmt.executeQuery();

        long processed = 0;
        long simplified = 0;

        Object tjs = null;
        NUMBER edge_id = null;
        SdoGeometry sdogeom = null;
        JGeometry simpgeom = null;
        int origsize = 0, simpsize = 0;

        double origPoints = 0;
        double simplPoints = 0;

        while (rs.next())
        {
          // Cancelling returns without committing; the finally block still drops the TopoMap and
          // closes the statement and connection, and completed stays false.
          if (endRun) return;

          processed++;
          last_edge_id = rs.getLong(1);
          // Skipped edges still count as processed but are never read or changed.
          if (isSkipEdge(String.valueOf(last_edge_id)))
            continue;

          edge_id = new NUMBER(last_edge_id);
          // The geometry column is read as an SdoGeometry and turned back into a STRUCT so
          // JGeometry can load it.
          tjs = ((OracleResultSet)rs).getORAData("geometry", SdoGeometry.getORADataFactory());
          st = (STRUCT)((SdoGeometry)tjs).toDatum(conn);

          geom = JGeometry.load(st);
          if (geom == null)
            continue;

          // Only curve geometries with ordinates are simplified; everything else is left
          // unchanged.
          if ((geom.getType() != JGeometry.GTYPE_CURVE) ||
              (geom.getOrdinatesArray() == null))
            continue;

          // Only process the edges whose MBR is completelly contained in current
          // update area.
          if (rect != null)
          {
            // Same full-containment rule as the preview: an edge whose MBR crosses the rectangle
            // boundary is left unchanged.
            double[] geomMbr = geom.getMBR();
            if ((geomMbr[0] < rect.getMinX()) || (geomMbr[0] > rect.getMaxX()) ||
                (geomMbr[2] < rect.getMinX()) || (geomMbr[2] > rect.getMaxX()) ||
                (geomMbr[1] < rect.getMinY()) || (geomMbr[1] > rect.getMaxY()) ||
                (geomMbr[3] < rect.getMinY()) || (geomMbr[3] > rect.getMaxY()))
            {
              log.warning("Edge [" + last_edge_id + "] MBR is not completelly contained" +
                          " in current update area. Ignored.");
              continue;
            }
          }

          origsize = geom.getOrdinatesArray().length;

          simpgeom = null;
          if (isGeodetic)
          {
            try
            {
              simpgeom = geom.simplify(threshold, srs.getSpheroid().getSemiMajorAxis(),
                                       1/srs.getSpheroid().getFlattening());
            }
            catch(Exception ex)
            {
              // A geodetic simplify failure skips the edge silently.
              continue;
            }
          }
          else
          {
            simpgeom = geom.simplify(threshold);
          }

          if ( (simpgeom == null) || (simpgeom.getOrdinatesArray() == null))
            continue;

          if (simpgeom.getType() == JGeometry.GTYPE_POINT)
          {
            log.warning("Simplification of edge [" + last_edge_id + "] generated a point. Ignored.");
            continue;
          }

          // As in the preview, start and end coordinates are copied from the original so the edge
          // stays attached at its end points.
          simpsize = simpgeom.getOrdinatesArray().length;
          // Keep the start/end points of the simplified geometry the same as in the original geometry.
          simpgeom.getOrdinatesArray()[0] = geom.getOrdinatesArray()[0];
          simpgeom.getOrdinatesArray()[1] = geom.getOrdinatesArray()[1];
          simpgeom.getOrdinatesArray()[simpsize-2] = geom.getOrdinatesArray()[origsize-2];
          simpgeom.getOrdinatesArray()[simpsize-1] = geom.getOrdinatesArray()[origsize-1];

          // Results that are too short, zero-length or collapsed loops are not written, so those
          // edges keep their original shape.
          if ((simpgeom.getOrdinatesArray().length < 4) ||
              ((simpgeom.getOrdinatesArray().length == 4) &&
               (simpgeom.getOrdinatesArray()[0] == simpgeom.getOrdinatesArray()[2]) &&
               (simpgeom.getOrdinatesArray()[1] == simpgeom.getOrdinatesArray()[3])) )
          {
            // Simplified to a point or edge with two same points.
            log.info("Simplification of edge [" + last_edge_id + "] generated a point or " +
                       "edge with two equal points. Ignored.");
            continue;
          }
          else if ((simpgeom.getOrdinatesArray()[0] == simpgeom.getOrdinatesArray()[simpsize-2]) &&
                   (simpgeom.getOrdinatesArray()[1] == simpgeom.getOrdinatesArray()[simpsize-1]))
          {
            double area = Math.abs(getArea(simpgeom.getOrdinatesArray()));
            if (area == 0)   //Polygon degenerated into a line.
            {
              log.info("Simplification of loop edge [" + last_edge_id + "] generated a line. Ignored.");
              continue;
            }

          }

          // The simplified geometry is stored as a STRUCT with the connection's geometry
          // descriptor and wrapped as SdoGeometry for the TopoMap call.
          st = JGeometry.store(conn, simpgeom, geomdesc);

          sdogeom = new SdoGeometry();
          sdogeom = (SdoGeometry)sdogeom.create(st, 0);

          // Writes the new coordinates for this edge id into the loaded TopoMap; nothing reaches
          // the tables until commitTopoMap.
          TopoMapWrapper.changeEdgeCoords(null, edge_id, sdogeom, new SdoNumberArray[1], new SdoNumberArray[1], "FALSE");

          origPoints += (geom.getOrdinatesArray().length / geom.getDimensions());
          simplPoints += (simpgeom.getOrdinatesArray().length / simpgeom.getDimensions());
          simplified++;
          // simplified % 10 is between 0 and 9, so dividing by 10 gives 0 and the message is
          // refreshed after every written edge.
          if (((simplified % 10) / 10) == 0)
          {

            pgrdlg.setTaskMessage("# of Simplified geometries: " + simplified);
          }

        }
        // Reset so an error during commit is not reported against the last edge read.
        last_edge_id = 0;

        pgrdlg.setTaskMessage("Commiting changes...");

        // After the commit the TopoMap is dropped here and loaded is cleared, so the finally block
        // does not drop it again.
        TopoMapWrapper.commitTopoMap();
        TopoMapWrapper.dropTopoMap("sply_" + topology);
        loaded = false;

      }
      catch(Exception ex)
      {
        // On failure the TopoMap is rolled back if loaded, the error is shown over the progress
        // dialog with the edge id when known, and the thread ends with completed false.
        log.severe("Simplify Thread Exception:\n" + ex.getMessage());
        if (loaded)
        {
          try { TopoMapWrapper.rollbackTopoMap();}
          catch(Exception et){}
        }
        String message = "";
        if (last_edge_id > 0)
        {
          message += "Edge id [" + last_edge_id + "]: ";
        }
        JOptionPane.showMessageDialog(pgrdlg, ex.getMessage(),
                                      message + MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
        pgrdlg.setVisible(false);
        return; // Without throwing an exception up.
      }
      finally{
        // Drops the TopoMap only if it is still marked loaded, then closes the result set,
        // statement and connection, ignoring close errors.
        if (loaded)
        {
           try { TopoMapWrapper.dropTopoMap("sply_" + topology);}
           catch(Exception et){}
        }
        if (rs != null)
          try{rs.close();}catch(Exception e){}
        if (pstmt != null)
          try{pstmt.close();}catch(Exception e){}
        if (conn != null)
          try{conn.close();}catch(Exception e){}

      }

      // Reached only after a full pass and commit; setting completed before hiding the dialog lets
      // the caller see success once its blocking call returns.
      this.completed = true;
      log.info("Done. ");
      pgrdlg.setVisible(false);
    }

  }

  // A thread for waiting for Simplify Topology thread to complete (stop)
  private class WaitSimplifyTopologyThread extends Thread
  {
    /**
     * Waits for a cancelled simplify thread to end and then hides the dialog shown meanwhile.
     */
    private ProgressDialog pgrdlg = null;
    SimplifyTopologyThread btthread = null;
    public WaitSimplifyTopologyThread(SimplifyTopologyThread thread, ProgressDialog dlg)
    {
      this.btthread = thread;
      this.pgrdlg = dlg;
    }

    @Override
    public void run()
    {
      // With no thread or dialog to act on, it returns without hiding anything.
      if ((btthread == null) || (pgrdlg == null))
        return;
      pgrdlg.setTitle("Abort Task");

      pgrdlg.setTaskMessage("Stopping topology simplification thread...");
      boolean loop = true;
      // Spins, repeatedly calling isAlive, until the worker has ended; the worker ends once it
      // next checks endRun or finishes its cleanup.
      while (loop)
      {
        if ((btthread == null) || (btthread.isAlive() == false))
          loop = false;
      }

      // Hiding the dialog releases the blocking setVisible call in simplifyTopology, which then
      // disposes both dialogs.
      pgrdlg.setVisible(false);
    }
  }

}
