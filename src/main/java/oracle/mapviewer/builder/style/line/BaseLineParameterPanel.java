/*
 * Swing panel for the overall settings of a line style: width, color, end cap, join, a cased flag
 * and an optional arrow marker. setStyle loads a LineStyleModel into the widgets and the marker
 * fields, then restores the earlier modified state. getOverallStyle reads them back into a
 * lineOverallStyle and turns the combo choices into the model's integer codes. Each widget action
 * sets modified and calls fireStateChanged, and isModified also asks the color and width
 * subpanels. Marker settings are kept in fields rather than widgets, and they are edited only
 * through the LineMarkerPanel dialog opened by the arrow button.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;

/**
 Base (overall) line style configuration panel: Width, arrowhead, end cap, join

 */
public class BaseLineParameterPanel extends ParameterPanel {
	/**
	 * Order must match the CAP_* indices, because setStyle picks the entry with capStyles[index].
	 * The combo holds these same static instances, and ListCellData does not override equals, so
	 * setSelectedItem only finds an entry by identity.
	 */
	private static ListCellData[] capStyles = 
		new ListCellData[]{
			new ListCellData("BUTT",Icons.getIcon("cap_butt.gif")),
			new ListCellData("SQUARE", Icons.getIcon("cap_square.gif")),
			new ListCellData("ROUND", Icons.getIcon("cap_round.gif"))
	};


	/**
	 * Order must match the JOIN_* indices, for the same identity-based selection as capStyles.
	 */
	private static ListCellData[] joinStyles =
		new ListCellData[]{
			new ListCellData("MITER",Icons.getIcon("join_miter.gif")),
			new ListCellData("BEVEL", Icons.getIcon("join_bevel.gif")),
			new ListCellData("ROUND", Icons.getIcon("join_round.gif")),
	}; 


	/**
	 * These are positions in capStyles, not model codes: the model uses 0 for butt, 1 for round
	 * and 2 for square, so square is 1 here but 2 in the model.
	 */
	private static final int CAP_BUTT = 0;
	private static final int CAP_SQUARE = 1;
	private static final int CAP_ROUND = 2;

	private static final int JOIN_MITER = 0;
	private static final int JOIN_BEVEL = 1;
	private static final int JOIN_ROUND = 2;

	/**
	 * Covers only this panel's own widgets and marker fields; the color and width subpanels keep
	 * their own flags, which isModified combines with this one.
	 */
	private boolean      modified = false;
	private SizePanel    widthPanel  = new SizePanel();
	
	private JLabel       jLabel1     = new JLabel();
	private JLabel       jLabel4     = new JLabel();
	private JCheckBox    arrowCheckBox = new JCheckBox();
	private JButton      arrowButton = new JButton();
	private JComboBox    endcapCombo = new JComboBox(capStyles);
	private JComboBox    joinCombo   = new JComboBox(joinStyles);

	private String      dataSrc = null;

	/**
	 * The marker fields keep their values even while the arrow box is unchecked, so re-checking it
	 * brings the earlier marker back; getOverallStyle only passes them on when the box is checked.
	 */
	private String      markerStyleName = null; // null for no marker
	private float        markerWidth = 0, markerHeight = 0;
	private String      markerUnit = null;
	private double       markerPosition = 0.5;
	
	private String       multiMarkerPosition = LineStyleModel.MULTIMARKER_ALONG_PATH;
	private boolean      multiMarker = false;
	
	/**
	 * Only the marker dialog sets this, and setStyle leaves it unchanged, so after loading a new
	 * style it still holds the object from the last dialog edit, or null.
	 */
	private StyleMarker    markerStyleObject = null;
	
	private ColorPanel colorPanel   = new ColorPanel();
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private StyleManager styleManager = null;
	private JLabel label_Filler = new JLabel();
	private JCheckBox jCheckBoxCased = new JCheckBox();

	public BaseLineParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows from top to bottom are width, end cap, join, arrow, color, cased and a filler row.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_overall_line"))); 
		this.setSize(new Dimension(257, 244));
		this.setMaximumSize(new Dimension(350, 280));
		widthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width")); 
		
		jCheckBoxCased.setSelected(false);
		jCheckBoxCased.setText(MessagesBundle.getMessage("Label_cased"));
		jCheckBoxCased.setToolTipText(MessagesBundle.getMessage("Checkbox_casedline_tooltip"));
		jCheckBoxCased.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jCheckBoxCased_actionPerformed(e);
			}
		});
		
		jLabel1.setText(MessagesBundle.getMessage("Label_end_cap")); 
		jLabel4.setText(MessagesBundle.getMessage("Label_joint")); 
		
		arrowCheckBox.setText(MessagesBundle.getMessage("Label_arrow")); 
		
		arrowCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				arrowCheckBox_actionPerformed(e);
			}
		});
		
		arrowButton.setText(MessagesBundle.getMessage("Button_select")); 
		arrowButton.setActionCommand("arrowButton");
		arrowButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				arrowButton_actionPerformed(e);
			}
		});

		// One renderer serves both combos, because it sets itself up again from the value on every
		// call and returns itself.
		ComboCellRenderer renderer = new ComboCellRenderer();
		
		endcapCombo.setRenderer(renderer);
		// setStyle's setSelectedItem calls can also trigger this listener; setStyle undoes the
		// modified flag this sets by restoring its saved value at the end.
		endcapCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modified = true;
				fireStateChanged();
			}
		});

		joinCombo.setRenderer(renderer);
		joinCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modified = true;
				fireStateChanged();
			}
		});

		this.add(colorPanel, new GridBagConstraints(0, 4, 6, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 13), 0, 0));
		this.add(joinCombo, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 40, 0));
		this.add(endcapCombo, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 40, 0));
		this.add(arrowButton, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 2, 2));
		this.add(arrowCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, -3));
		this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));		
		this.add(widthPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 27, 0, 0), 0, 0));
		// The filler in row 6 takes all the extra vertical space (weighty 1.0), which keeps the
		// real rows packed at the top.
		this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(jCheckBoxCased, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(7, 10, 0, 0), 0, 0));
	}	

	public void setStyleManager(StyleManager stymgr) {
		this.styleManager = stymgr;		
	}
	
	public void setDataSource(String dsrc) {
		this.dataSrc = dsrc;			
	}
	
	/**
	 * @return data source connection name
	 */
	public String getDataSource() {
	  return dataSrc;
	}

	public ColorPanel getColorPanel()
	{
	  return colorPanel;
	} 
	
	/**
	 * The model is cast to LineStyleModel, so any other model type throws ClassCastException. The
	 * modified value is saved first because the widget updates below can set it.
	 */
	public void setStyle(StyleLine style) {
		boolean oldvalue = this.modified;
		LineStyleModel styleModel = (LineStyleModel)style.getModel();	  	
  	
		jCheckBoxCased.setSelected(styleModel.isCased());
		widthPanel.setSizeValue(styleModel.getLineWidth());
		widthPanel.setUnit(styleModel.getLineWidthSize().getUnit());
		
		// model cap codes: 0 = butt, 1 = round, otherwise square
		int scap = styleModel.getCap();
		int _cap;
		if (scap == 0) {
			_cap = CAP_BUTT;
		} else if (scap == 1) {
			_cap = CAP_ROUND;
		} else {
			_cap = CAP_SQUARE;
		}
		// Example: model cap 1 gives CAP_ROUND (2), which selects capStyles[2], "ROUND";
		// getOverallStyle maps "ROUND" back to 1, so the codes round-trip.
		endcapCombo.setSelectedItem(capStyles[_cap]);
	  	
		// model join codes: 2 = bevel, 0 = miter, otherwise round
		int sjoin = styleModel.getJoin();
		int _join;
		// Example: model join 2 gives JOIN_BEVEL (1), which selects joinStyles[1], "BEVEL";
		// getOverallStyle writes 2 for BEVEL, 0 for MITER and 1 for ROUND.
		if ( sjoin == 2 ) {
			_join = JOIN_BEVEL;
		} else if ( sjoin == 0 ) {
			_join = JOIN_MITER;
		} else {
			_join = JOIN_ROUND;
		}
		joinCombo.setSelectedItem(joinStyles[_join]);
  	  	  	
		colorPanel.setColor(styleModel.getFillColor());		
	  	
		markerStyleName = styleModel.getMarkerStyleName();
		markerWidth = (float)styleModel.getMarkerWidth();
		markerHeight = (float)styleModel.getMarkerHeight();
		markerUnit = styleModel.getMarkerSizeUnit();
		markerPosition = styleModel.getMarkerPosition();
		
		multiMarkerPosition = styleModel.getMultipleMarkerPosition();
		multiMarker = styleModel.isMultipleMarker();
		
		// A marker name is what tells whether the style has an arrow: the checkbox and the select
		// button follow whether it is non-null.
		if (markerStyleName != null) {
			arrowCheckBox.setSelected(true);
			arrowButton.setEnabled(true);
		} else {
			arrowCheckBox.setSelected(false);
			arrowButton.setEnabled(false);
		}
	  
		// This also resets the color and width subpanel flags to the saved value, so loading a
		// style does not count as a user edit.
		setModified(oldvalue);
	}

	/**
	 * Returns the current line overall style parameters/settings
	 * @return current line overall style parameters/settings
	 */
	public lineOverallStyle getOverallStyle() {
		lineOverallStyle los = new lineOverallStyle();
		
		los.cased = jCheckBoxCased.isSelected();
		los.overallWidth = (float)widthPanel.getSizeValue();
		los.overallWidthUnit = widthPanel.getUnit();
		
		los.overallColor = colorPanel.getColorWithOpacity();
		  
		// The combos only ever contain ListCellData entries, so the cast holds. Example: "SQUARE"
		// becomes 2 and anything other than BUTT or SQUARE becomes 1 (round).
		String cap = ((ListCellData)endcapCombo.getSelectedItem()).value;
		
		los.endCapStyle = 
		  (cap.equals("BUTT")?0:
		  cap.equals("SQUARE")?2:1);
		
		String join = ((ListCellData)joinCombo.getSelectedItem()).value;
		
		los.joinStyle = 
		  (join.equals("MITER")?0:
		  join.equals("BEVEL")?2:1);
		
		if (arrowCheckBox.isSelected()) {
			los.markerStyleName = markerStyleName;
			los.markerWidth = markerWidth;
			los.markerHeight = markerHeight;
			los.markerUnit = markerUnit;
			los.markerPosition = markerPosition;
			los.markerStyleObject = markerStyleObject;
			
			los.multiMarker = multiMarker;
			los.multiMarkerPosition = multiMarkerPosition;			
		} else {			
			// With no arrow, width and height are reported as -1 and the other fields get their
			// defaults; the panel's own marker fields are not cleared.
			los.markerStyleName = null;
			los.markerWidth = -1; 
			los.markerHeight = -1;
			los.markerUnit = null;
			los.markerPosition = 0.5;
			los.markerStyleObject = null;
			
			los.multiMarker = false;
			los.multiMarkerPosition = LineStyleModel.MULTIMARKER_ALONG_PATH;			
		}
	  	
		return los;
	}

	
	/**
	 * @return if panel is modified
	 */
	public boolean isModified() {
	  // True if this panel or either subpanel has been edited since the last setModified.
	  if (this.modified || this.colorPanel.isModified() || this.widthPanel.isModified()) 
		return true;
	  return false;
	}
	
	/**
	 * Pushes the same flag to both subpanels, so a later isModified reflects all three.
	 */
	public void setModified(boolean value) {
	  this.modified = value;
	  this.colorPanel.setModified(value);
	  this.widthPanel.setModified(value);
	}  
		
	/**
	 * Toggling only enables or disables the select button; the stored marker fields stay as they
	 * are.
	 */
	private void arrowCheckBox_actionPerformed(ActionEvent e) {
	  if (arrowCheckBox.isSelected()) {
		arrowButton.setEnabled(true);		
	  } else {
		arrowButton.setEnabled(false);
	}
	  this.modified = true;
	  fireStateChanged();	  
	}

	/**
	 * The dialog is seeded from the current marker fields, and its results are read only after
	 * show() returns. A cancel leaves every field and the modified flag unchanged, and the dialog
	 * is disposed in either case.
	 */
	private void arrowButton_actionPerformed(ActionEvent e) {
	  LineMarkerPanel mp = new LineMarkerPanel(dataSrc);

	  mp.setStyleManager(styleManager);
	  mp.setMarkerData(markerStyleName, markerWidth, markerHeight, markerUnit, markerPosition);
	  mp.setMultipleMarker(multiMarker);
	  mp.setMultipleMarkerPosition(multiMarkerPosition);
	  
	  String markerName = markerStyleName;
	  OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Label_arrow_marker"), mp); 
	  editDialog.setHelpTopic("style_line_arrow");
	  editDialog.setSize(390, 320);
	  editDialog.show();
	  if (!editDialog.isCancelled()) {
		markerStyleName = mp.getMarkerName();
		markerWidth = mp.getMarkerWidth();
		markerHeight = mp.getMarkerHeight();
		markerUnit = mp.getMarkerSizeUnit();
		markerPosition = mp.getMarkerPosition();
		
		multiMarker = mp.isMultipleMarker();
		multiMarkerPosition = mp.getMultipleMarkerPosition();
		markerStyleObject = mp.getMarkerStyleObject();
		
		this.modified = true;
		this.fireStateChanged();
	  }
	  editDialog.dispose();
	  
	}

	/**
	 * Add change listener for all components value change event
	 * @param c
	 */
	public void addChangeListener(ChangeListener c){
	    // A null listener is ignored. The listener is also registered on the color and width
	    // subpanels, because their edits fire their own events rather than this panel's.
	    if(c != null){
		this.colorPanel.addChangeListener(c);
		this.widthPanel.addChangeListener(c);
		super.addChangeListener(c);
	    }    
	}
    
	/**
	 * Remove all change listeners
	 */
	public void removeChangeListeners(){
	    // Clears the listeners on both subpanels as well as this panel, to mirror
	    // addChangeListener.
	    this.colorPanel.removeChangeListeners();
	    this.widthPanel.removeChangeListeners();
	    super.removeChangeListeners();
	}


	private void jCheckBoxCased_actionPerformed(ActionEvent e) {
		modified = true;
		fireStateChanged();
	}
	
	/**
	 * Holds the values returned by getOverallStyle. endCapStyle and joinStyle use the model's
	 * codes, not combo indices, and markerWidth and markerHeight are -1 when there is no arrow.
	 */
	public static class lineOverallStyle {
	  	public float overallWidth;
		public String overallWidthUnit;
	  	public Color overallColor;
		public int endCapStyle;
	  	public int joinStyle;
		public String markerStyleName;
		public float markerWidth;
		public float markerHeight;
		public String markerUnit;
		public double markerPosition;
	  	
		// multiple marker properties
		public boolean multiMarker;
		public String multiMarkerPosition;
		
		public StyleMarker markerStyleObject;
		
		public boolean cased;
	}
	
	/**
	 * One combo entry: value is the name that getOverallStyle turns into a model code, and icon is
	 * shown beside it.
	 */
	static class ListCellData {
	  String value;
	  ImageIcon icon;

	  public ListCellData(String v, ImageIcon i) {
		value = v;
		icon = i;
	  }
	}

	class ComboCellRenderer extends JLabel implements ListCellRenderer {
	  final ImageIcon longIcon = new ImageIcon("long.gif");
	  final ImageIcon shortIcon = new ImageIcon("short.gif");
	  
	  public Component getListCellRendererComponent(JList list, Object value
		  ,int index, boolean isSelected, boolean cellHasFocus ) {

		ListCellData lc = (ListCellData)value;
		String s = lc.value;		

		setText(s);		
		setIcon(lc.icon);

		// The colors are set explicitly and the label is made opaque, because a JLabel is not
		// opaque by default and would not paint the selection background otherwise.
		if(isSelected) {
		  setBackground(list.getSelectionBackground());
		  setForeground(list.getSelectionForeground());
		}
		else {
		  setBackground(list.getBackground());
		  setForeground(list.getForeground());
		}
		
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		setOpaque(true);

		return this;
	  }
	}

}
