/*
 * Swing panel for the center line of a line style: its width, color, dash pattern with unit, and
 * optional fence (hash mark) settings edited in a DialogFence. setStyle loads a LineStyleModel
 * into the widgets and restores the earlier modified state. getLineModel collects the current
 * values into a LineModel and includes a fence model only when the fenced box is checked and a
 * dialog exists. Edits set modified and call fireStateChanged, and isModified also asks the color
 * and width subpanels. The constructor fills the dash unit combo once with px, pt and the SRS
 * distance units.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.SRS;
import oracle.sdovis.style.StyleLine;

public class CenterLineParameterPanel extends ParameterPanel {
	private JLabel jLabel_filler = new JLabel();
	
	private boolean        modified = false;

	private SizePanel      widthPanel  = new SizePanel();

	private JCheckBox      fenceCheckBox  = new JCheckBox();
	private JButton        fenceButton = new JButton();
	
	private JLabel         jLabel1     = new JLabel();
	private JTextField     dashTxt = new JTextField();
	private JComboBox	   dashUnits= new JComboBox();
	
	/**
	 * The last fence model read from fenceDlg. The dialog is created lazily, either by the edit
	 * button or by setStyle when hash marks are enabled, and setStyle discards it on every call.
	 */
	private FenceModel         fence;
	private DialogFence        fenceDlg = null;
	
	private ColorPanel     colorPanel   = new ColorPanel();
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel label_Filler = new JLabel();

	public CenterLineParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows from top to bottom are width, dash pattern with unit, fence, color and fillers.
	 * fillUnitCombo runs last, once the unit combo's listener is attached.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_center_line"))); 
		this.setSize(new Dimension(257, 224));
		this.setMaximumSize(new Dimension(350, 250));
		jLabel_filler.setPreferredSize(new Dimension(0, 0));
		widthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width")); 
		
		
		dashUnits.setToolTipText("Select size unit");
		dashUnits.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	dashUnits_actionPerformed(e);
            }
        });
		
		dashTxt.setToolTipText(MessagesBundle.getMessage("Textfield_dash_tooltip"));
		
		jLabel1.setText(MessagesBundle.getMessage("Label_dash_pattern"));  
		fenceCheckBox.setText(MessagesBundle.getMessage("Label_fenced")); 
		fenceCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fenceCheckBox_actionPerformed(e);
			}
		});
		
		fenceButton.setText(MessagesBundle.getMessage("Button_edit")); 
		fenceButton.setIcon(Icons.getIcon("hashmark.gif"));
		 
		fenceButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fenceButton_actionPerformed(e);
			}
		});
		
		this.add(colorPanel, new GridBagConstraints(0, 3, 8, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 36, 0, 11), 0, 0));
		this.add(dashTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 0, 0), 8, 1));
		this.add(dashUnits, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 0, 0), 8, 1));
		this.add(fenceButton, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 2, 0));
		this.add(fenceCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 18, 0, 0), 3, -3));		
		this.add(widthPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 43, 0, 0), 0, 0));
		this.add(jLabel_filler, new GridBagConstraints(2, 5, 2, 0, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -11, 0), 80, 5));

		this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// Every typed character counts as an edit. The dash text is not checked here; getLineModel
		// passes it on as raw text.
		dashTxt.addKeyListener(new KeyListener(){
			
			public void keyPressed(KeyEvent e){			
			}

			public void keyReleased(KeyEvent e){			 	
			}

			public void keyTyped(KeyEvent e){
				modified = true;
				fireStateChanged();
			}
		});
		
		this.fillUnitCombo();
	}	
	
	public ColorPanel getColorPanel(){
	  return colorPanel;
	} 
	 
	public void setStyle(StyleLine style) {	
		boolean oldvalue = this.modified;
	  
		LineStyleModel styleModel = (LineStyleModel)style.getModel();
  	
		widthPanel.setSizeValue(styleModel.getCenterLineWidth());
		widthPanel.setUnit(styleModel.getCenterLineWidthSize().getUnit());
		
		dashTxt.setText(this.dashToString(styleModel.getCenterLineDashPattern()));
		this.setDashUnit(styleModel.getCenterLineDashPatternUnit());
		
		colorPanel.setColor(styleModel.getCenterLineColor());
  	  	  	  
		// The fence state is reset first, so a style without hash marks leaves the box unchecked
		// and no dialog in place.
		fenceDlg = null;
		fenceCheckBox.setSelected(false);
		fenceButton.setEnabled(false);

		if( styleModel.isHashMarkEnabled()) {
			fenceCheckBox.setEnabled(true);
			fenceCheckBox.setSelected(true);
			fenceDlg = new DialogFence();
			fenceButton.setEnabled(true);

			// The new dialog is loaded from the same style, and its fence model is cached right
			// away.
			fenceDlg.setStyle(style);
		    fence = fenceDlg.getFenceModel();
		}
		
		// Restores the flag on this panel and both subpanels, so the programmatic loading above
		// does not count as an edit.
		setModified(oldvalue);
	}
  
	/**
	 * @return the structure including current settings of line model, including 
	 * color/width/dash pattern
	 */
	public LineModel getLineModel() {	
	  // Example: dash text "4.0,2.0" with "px" selected is copied as-is into dash and dashUnit;
	  // dashUnit is null if the combo has no selection.
	  LineModel cl = new LineModel();
  	
	  cl.color = colorPanel.getColorWithOpacity();
	  cl.width = (float) widthPanel.getSizeValue();
	  cl.widthUnit = widthPanel.getUnit();
	  cl.dash = dashTxt.getText();
	  cl.dashUnit = this.getDashUnit();
  	  
	  // update fence based on dialog content, if the dialog was ever activated
	  if(fenceDlg != null && fenceCheckBox.isSelected()){	  		
		
		fence = fenceDlg.getFenceModel();
		
	  } else {
		   // An unchecked box, or a dialog that was never created, gives a null fence and also
		   // overwrites the cached field.
		   fence = null;
	  }

	  cl.fence = fence;

	  return cl;
	}

	/**
	 * @return if panel is modified
	 */
	public boolean isModified() {
	  if (this.modified || this.colorPanel.isModified() || this.widthPanel.isModified()) 
		return true;
	  return false;
	}
	
	public void setModified(boolean value) {
	  this.modified = value;
	  this.colorPanel.setModified(value);
	  this.widthPanel.setModified(value);
	}	

	private void fenceCheckBox_actionPerformed(ActionEvent e) {
		if (fenceCheckBox.isSelected()) {
			fenceButton.setEnabled(true);		
		} else {
			fenceButton.setEnabled(false);
		}
		this.modified = true;
		fireStateChanged();
	}

	/**
	 * The dialog is created once, with a null owner and the modal flag set, then reused. The panel
	 * is marked modified whenever the dialog is opened, even if nothing is changed in it.
	 */
	private void fenceButton_actionPerformed(ActionEvent e) {
	  if(fenceDlg == null){
		fenceDlg = new DialogFence(null, MessagesBundle.getMessage("Label_fence_dialog") , true);
	  }
		  
	  fenceDlg.setVisible(true);
	  this.modified = true;
	  fireStateChanged();	  
	}

	/**
	 * Example: {4.0f, 2.0f} gives "4.0,2.0", since float concatenation always prints a decimal
	 * part; a null or empty array gives "".
	 */
	private String  dashToString(float[] dash){
	  String _dash = "";

	  if(dash == null || dash.length == 0) return _dash;

	  for(int i =0; i < dash.length - 1; i++){
		_dash+= dash[i] + ",";
	  }
		
	  _dash+=dash[dash.length - 1] + "";
	  return _dash;	
	}

		
	/**
	 * Add change listener for all components value change event
	 * @param c
	 */
	public void addChangeListener(ChangeListener c){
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
	    this.colorPanel.removeChangeListeners();
	    this.widthPanel.removeChangeListeners();
	    super.removeChangeListeners();
	}		
	
	
	 //Fill the combobox of units
	private void fillUnitCombo(){
		// removeAllItems, addItem and setSelectedItem can trigger the dashUnits listener, which
		// sets modified, so the flag is saved here and restored at the end.
		boolean oldmodified = this.modified;
		dashUnits.removeAllItems();
		
		ArrayList<String> units = new ArrayList<String>();
		units.add("px");
		units.add("pt");
		Hashtable ulist = SRS.getDistanceUnitList();
		Enumeration e = ulist.keys();	
		
		while (e.hasMoreElements()) {
	      // Keys are lowercased to match the form used by setDashUnit. The px, pt and SRS entries
	      // are sorted together, and duplicates are not removed.
	      units.add(((String)e.nextElement()).toLowerCase());
	    }
		Collections.sort(units);
		for(int i = 0; i < units.size(); i ++){
			dashUnits.addItem(units.get(i));
		}		
		dashUnits.setSelectedItem("px");
		this.modified = oldmodified;
	}
	
	public String getDashUnit(){
		// A negative index means nothing is selected, and null is returned then.
		int index = dashUnits.getSelectedIndex();
		if(index < 0){
			return null;
		}
		
		return dashUnits.getSelectedItem().toString();
	}
	
	public void setDashUnit(String unit){
		boolean oldmodified = this.modified;
		// A null or blank unit falls back to px. A unit that is not in the list leaves the
		// previous selection in place, because a non-editable JComboBox ignores unknown items.
		if(unit == null || unit.trim().length() == 0){
			dashUnits.setSelectedItem("px");
			this.modified = oldmodified;
			return;
		}else{
			dashUnits.setSelectedItem(unit.toLowerCase());
		}  
		this.modified = oldmodified;
	}
	
	 /**
	  * User and programmatic unit changes both come here, which is why setDashUnit and
	  * fillUnitCombo restore the flag afterwards.
	  */
	 private void dashUnits_actionPerformed(ActionEvent e) {
	    modified = true;
		fireStateChanged();
	 }
}
