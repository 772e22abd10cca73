package oracle.mapviewer.builder.wizard.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/** 
 * This class defines the look and feel of panel two of 
 * the theme wizard.
 */
public class WTPanelTwo extends JPanel implements WizardValidateListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JComboBox jComboBox2 = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton2 = new JButton();
  private StyleManager styMgr=null;
  private String dataSource=null;
  private String userName=null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  private String[] attrNames=null;
  private String[] featureNames=null;
  private JComboBox featureCombo = new JComboBox();
  private JLabel featureLabel = new JLabel();
  private WfsCapabilities WFScapabilities=null;

  public WTPanelTwo(String dsrc, String user, StyleManager stym) {
    styMgr=stym;    
    dataSource=dsrc;
    userName=user;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initialize the panel.
   */
  private void jbInit() {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 190));
    jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
    jTextField1.setText("C.RED");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
    jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jCheckBox1_actionPerformed(e);
        }
      });
    jLabel2.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
    jTextField2.setText("T.CITY NAME");
    jButton2.setText(MessagesBundle.getMessage("Button_select"));
    jButton2.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton2_actionPerformed(e);
        }
      });
    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButton4_actionPerformed(e);
        }
      });
    featureLabel.setText(MessagesBundle.getMessage("Label_feature_name"));
    jComboBox1.setEditable(true);
    jComboBox2.setEditable(true);
    featureCombo.setEditable(true);      
    featureCombo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          featureCombo_actionPerformed(e);
        }
      });
    this.add(jButton4,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                    0));
    this.add(jTextField3,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
                                    0));
    this.add(jButton2,
             new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                    0));
    this.add(jTextField2,
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
                                    0));
    this.add(jComboBox2,
             new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox1,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
                                    0));
    this.add(jCheckBox1,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
                                    0));
    this.add(jButton1,
             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0,
                                    0));
    this.add(jTextField1,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,
                                    0));
    this.add(featureCombo,    
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(featureLabel,    
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
                                    0));    
    
    // featureNames and attrNames are still null at this point. These calls only leave the spatial
    // combo empty and put the single "dummy" entry into the label combo. Real entries arrive
    // through setWfsCapabilities.
    setFeatureNames(featureNames);
    setSpatialColumns(attrNames);
    setLabelColumns(attrNames);   
    // Called with a null event to apply the checkbox's initial unchecked state, so the label style
    // controls start disabled.
    jCheckBox1_actionPerformed(null);   
  }
  
  /**
   * Validate the page.
   * @param event WizardEvent. 
   */
  public void wizardValidatePage(WizardEvent event) {  
    String str=getFeatureName();    
    if(str == null || str.trim().length() < 1) {
      // The feature name is checked first. The page is cancelled on the first failure, so only one
      // warning is shown at a time. The label settings are not validated.
      JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Undefined_feature_name"),MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);     
      ((Cancelable)event).cancel();      
      return;
    }      
    str=getSpatialColumn();    
    if(str == null || str.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,MessagesBundle.getMessage("Undefined_geometry_column"),MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();      
      return;
    }      
  }
  /**
   * Get the name of the spatial column user selected.
   * @return a String representing the name.
   */
  public String getSpatialColumn(){
    // When the combo is empty, getSelectedItem may return null. Returning early avoids calling
    // toString on null. An editable combo can still return typed text that is not in the list.
    if(jComboBox1.getItemCount() < 1) return null; 
    return jComboBox1.getSelectedItem().toString();
  }
  
  /**
   * Get the name of the render style user selected.
   * @return a String representing the name.
   */
  public String getRenderStyle(){
    return jTextField1.getText().trim();
  }    
  
  /**
   * Get the name of the label column user selected.
   * @return a String representing the name.
   */
  public String getLabelColumn() {
   if(jComboBox2.getItemCount() < 1) return null;     
   return jComboBox2.getSelectedItem().toString();
  }
  
  /**
   * Get the name of the selected feature.
   * @return a String representing the name.
   */
  public String getFeatureName() {
   if(featureCombo.getItemCount() < 1) return null;     
   return featureCombo.getSelectedItem().toString();
  }
  
  /**
   * Check if label column is selected.
   * @return a boolean.
   */
  public boolean isLabelSelected() {
    return jCheckBox1.isSelected();
  }
  
  /**
   * Get the name of the label style user selected.
   * @return a String representing the name.
   */
  public String getLabelStyle() {
    return jTextField2.getText().trim();
  }  
  
  /**
   * Set the names of selectable features.
   * @param names a String array. This function sets the 
   * combobox entries.
   */
  private void setFeatureNames(String[] names) {
    // Removing and adding items fires featureCombo's action listener. That listener calls
    // updateAttributeColumns, so attribute lookups can run while the list is being refilled. The
    // explicit call at the end makes sure the final selection is applied.
    featureCombo.removeAllItems();
    if(names == null) return;
    for(int i = 0; i < names.length; i++) {
      featureCombo.addItem(names[i]);  
    }
    updateAttributeColumns();
  }
  
  /**
   * Update the entries of combo boxes for attribute columns.
   */
  private void updateAttributeColumns() {
    // Nothing is done until capabilities are set and a feature is selected. In that case the
    // spatial and label combos keep their previous entries.
    if(featureCombo.getSelectedIndex() < 0) return;
    if(WFScapabilities == null) return;
    String  feat = featureCombo.getSelectedItem().toString();
    String[] ats=null;    
    WfsFeatureType wfsfeat=null;
    wfsfeat=WFScapabilities.getFeatureType(feat);
    if(wfsfeat == null) return;    
    // Attribute types are fetched from the server only once per feature type. A later selection of
    // the same feature reuses the names already read. The GET endpoint is preferred over POST.
    // Each request waits up to 20000 ms (20 seconds).
    if(wfsfeat.getAttributeTypes() == null) {
      String descfeatGet=WFScapabilities.describeFeatureTypeGetURL();
      String descfeatPost=WFScapabilities.describeFeatureTypePostURL();
      // If the server offers neither endpoint, "ats" stays null. The spatial combo is then filled
      // only from the geometry attributes, and the label combo ends up holding just "dummy".
      if(descfeatGet != null) {
        wfsfeat.readAttributesWithTypesUsingHttpGet(descfeatGet, 20000L);
        ats=wfsfeat.getAttributeNames();    
      }    
      else if(descfeatPost != null) {
        wfsfeat.readAttributesWithTypesUsingHttpPost(descfeatPost, 20000L);
        ats=wfsfeat.getAttributeNames();    
      }
    }          
    else ats=wfsfeat.getAttributeNames();
    String[] geomAttrs=wfsfeat.getGeometryAttributes();    
    // When the feature reports geometry attributes, only those are offered as spatial columns and
    // they are left out of the label columns. Otherwise every attribute is offered in both lists.
    if(geomAttrs != null) {
      setSpatialColumns(geomAttrs);
      setLabelColumns(getNonGeomAttributes(ats,geomAttrs));
    }    
    else {
      setSpatialColumns(ats);
      setLabelColumns(ats);
    }
  }
  
  /**
   * Set the names of spatial columns of selected feature.
   * @param columns a String array. This function sets the 
   * combobox entries.
   */
  public void setSpatialColumns(String[] columns){
    jComboBox1.removeAllItems();
    if(columns==null) return;        
    for(int i=0;i<columns.length;i++) {
      jComboBox1.addItem(columns[i]);   
    }
  }
  
  /**
   * Set the names of possible label columns of selected feature.
   * A "dummy" entry is always appended.
   * @param columns a String array. This function sets the 
   * combobox entries.
   */
  public void setLabelColumns(String[] columns) {
    jComboBox2.removeAllItems();    
    if(columns==null) {
      jComboBox2.addItem("dummy");
      return;
    }
    else {
      for(int i=0;i<columns.length;i++) {
        jComboBox2.addItem(columns[i]);
      }
      // "dummy" is always the last entry, so the label combo is never empty after this method
      // runs, even when there are no columns.
      jComboBox2.addItem("dummy");
    }
  }

  /**
   * Get the names of selected attribute columns 
   * as a String. The names are separated by a comma.
   * @return a String representing the names.
   */
  public String getAttributeNamesAsString() {
    if(jTextField3.getText().trim().length() > 0) {
      return jTextField3.getText().trim();    
    }
    else return null;
  }  
     
  /**
   * Get the names of selected attribute columns 
   * as a String array.
   * @return a String array representing the names.
   */
  public String[] getAttributeNames() {
    if(jTextField3.getText().trim().length() > 0) {
      // The text is split on commas. The names are not checked against the feature's attributes
      // here; that check happens only when the Select dialog is opened.
      ArrayList al=Util.splitBy(jTextField3.getText().trim(), ",");
      return (String[])al.toArray(new String[al.size()]);
    }
    else return null;
  }
  /**
   * Process the event when Select button for attribute 
   * columns is pressed.
   * @param e ActionEvent.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if(featureCombo.getSelectedIndex() < 0) return;
    String feat=featureCombo.getSelectedItem().toString();
    WfsFeatureType wfsfeat=null;
    // Unlike updateAttributeColumns, this does not check for missing capabilities. It relies on
    // setWfsCapabilities having been called with a non-null value before a feature can be
    // selected.
    wfsfeat=WFScapabilities.getFeatureType(feat);
    if(wfsfeat == null) return;
    String[] attrs=wfsfeat.getAttributeNames();
    String[] geomAttrs=wfsfeat.getGeometryAttributes();
    String[] from=getNonGeomAttributes(attrs,geomAttrs);
    // Nothing is shown when the feature has no attributes, or when every attribute is a geometry.
    if(from==null) return;
    String colNames=jTextField3.getText();
    ArrayList al=Util.splitBy(colNames,",");
    String[] attrColumns=null;
    // Only names typed in the text field that are real non-geometry attributes of the selected
    // feature are carried into the "to" list. Unknown names and repeats are dropped. If none are
    // left, the shuttle starts with an empty "to" list.
    if(al != null && al.size()>= 1) {
      String[] columnNames=(String[])al.toArray(new String[al.size()]);
      ArrayList validNames=new ArrayList();
      for(int i=0;i<columnNames.length;i++) {
        for(int k=0;k<from.length;k++) {
          if(!(from[k]).equals(columnNames[i])) continue;
          if(!validNames.contains(columnNames[i])) {
            validNames.add(columnNames[i]);
          }
          break;
        }
      }
      if(validNames.size()>0) {
        attrColumns=(String[])validNames.toArray(new String[validNames.size()]);
      }
      else attrColumns=null;
    }    
    else attrColumns=null;      
    String[] to=attrColumns;          
    // Remove items in "to" from "from"
    if(to != null) {
      // Sized on the assumption that every name in "to" occurs once in "from". "to" holds only
      // names that exactly matched an entry of "from", with duplicates dropped, so from.length -
      // to.length is the count left. Example: from = {A,B,C,D} and to = {B,D} gives a new array of
      // length 2.
      String[] _f = new String[from.length - to.length];
      int k = 0;
      for(int i = 0; i < from.length; i++) {
        String v = from[i];
        boolean flag = false;
        for(int j = 0; j < to.length; j++) {
          // The match here is exact, as when "to" was built, so names differing only in case are
          // kept apart and the count matches the array size.
          if(v.equals(to[j]))
            flag = true;
        }
        if(!flag) {
          _f[k++] = v;
        }
      }
      from = _f;
    }
     
    StringShuttlePanel shuttle=new StringShuttlePanel(from,to);
    OlafDialog editDialog=new OlafDialog(MessagesBundle.getMessage("Attribute_selection"),shuttle);
    editDialog.setHelpTopic("attribute_selection");
    editDialog.setSize(450,320);
    // show() is expected to block until the dialog closes, so the results can be read right after
    // it. If the dialog is cancelled, the text field is left unchanged.
    editDialog.show();
    if(!editDialog.isCancelled()) {
      attrColumns=shuttle.getSelectedItems();    
      // The chosen names are joined with commas and no spaces. Example: {"ID","NAME"} gives
      // "ID,NAME". An empty selection clears the field.
      if(attrColumns != null && attrColumns.length > 0) {
        String v=attrColumns[0];
        for(int i=1;i<attrColumns.length;i++) {
          v+=(","+attrColumns[i]);
        }
        jTextField3.setText(v);
      }
      else jTextField3.setText("");  
    }
    editDialog.dispose();
  }

  /**
   * Process the event when Select button for label 
   * style is pressed.
   * @param e ActionEvent.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if(styMgr == null){
      log.warning("Style manager is not defined.");
      return;
    }
    // The label style picker lists only text, marker and advanced styles.
    String[] styleFilter=new String[] {"TEXT","MARKER","ADVANCED"};
    String stylename=StylePickerUtil.callStylePicker(null,styMgr,userName,styleFilter);
    if(stylename == null) return;
    jTextField2.setText(stylename);
  }
  
  /**
   * Process the event when Select button for render 
   * style is pressed.
   * @param e ActionEvent.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if(styMgr == null){
      log.warning("Style manager is not defined.");
      return;
    }
    // The render style picker lists color, area, line, marker and advanced styles.
    String[] styleFilter=new String[] {"COLOR","AREA","LINE","MARKER","ADVANCED"};
    String stylename=StylePickerUtil.callStylePicker(null,styMgr,userName,styleFilter);
    if(stylename == null) return;
    jTextField1.setText(stylename);
  }  
  
  /**
   * Process the event when label checkbox is 
   * selected or unselected.
   * @param e ActionEvent.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e) {
    if(jCheckBox1.isSelected()) {
      jComboBox2.setEnabled(true);
      jTextField2.setEnabled(true);
      jButton2.setEnabled(true);
    }
    else {
      jComboBox2.setEnabled(false);
      jTextField2.setEnabled(false);
      jButton2.setEnabled(false);
    }    
  }
  
  /**
   * Process the event when user selects a feature
   * from the drop down list.
   * @param e ActionEvent.
   */
  private void featureCombo_actionPerformed(ActionEvent e) {
    updateAttributeColumns();
  }
  
  /**
   * Set capabilities of WFS server.
   * @param cap a WFS capabilities. 
   */
  public void setWfsCapabilities(WfsCapabilities cap) {
    ArrayList fnames = new ArrayList();
    WFScapabilities=cap;
    if(WFScapabilities != null) {
      WfsFeatureType[] feats=WFScapabilities.getFeatureTypesAsArray();
      if(feats != null) {
        for(int i=0;i<feats.length;i++) {
          fnames.add(WTPanelOne.typeName(feats[i]));
        }
      }
    }
    // Feature names are sorted alphabetically before they fill the combo. A null capability
    // object, or one with no feature types, clears the feature combo.
    if(fnames.size()==0)  setFeatureNames(null);
    else {
      Collections.sort(fnames);
      setFeatureNames((String[])fnames.toArray(new String[fnames.size()]));
    }
    
  }
  
  /**
   * Get non-geometry attribute names.
   * @param attrs a String array. All names.
   * @param geomAttrs a String array. Geometry names.
   * @return a String array representing non-geometry
   * attribute names.
   */
  private String[] getNonGeomAttributes(String[] attrs,String[] geomAttrs) {
    if((attrs == null) || (attrs.length == 0)) return null;
    // Without geometry names, the same array passed in is returned, not a copy.
    if((geomAttrs == null) || (geomAttrs.length == 0)) return attrs;
    ArrayList attrNames=new ArrayList();
    for(int i=0;i<attrs.length;i++) {
      boolean isGeom=false;
      for(int j=0;j<geomAttrs.length;j++) {
        if(attrs[i].equals(geomAttrs[j])) {
          isGeom=true;
          break;
        }
      }
      if(!isGeom) {
        attrNames.add(attrs[i]);
      }
    }
    // Returns null rather than an empty array, so callers test only for null.
    if(attrNames.size() == 0) return null;
    return (String[])attrNames.toArray(new String[attrNames.size()]);
  }
}
