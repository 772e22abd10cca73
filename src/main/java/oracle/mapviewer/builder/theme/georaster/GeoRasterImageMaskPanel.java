/*
 * Edits bitmap image masks for rasters. The user picks an id:table entry, the panel loads that
 * raster's available mask layers from the data source, and the user selects layers and sets the
 * values that mask bits 0 and 1 map to. Masks are held in a table keyed by the id:table string, at
 * most one per key, and the buttons and sliders create, change or remove them. setImageMasks fills
 * that table and getImageMasks reads it back. Programmatic setters restore the modified flag they
 * found, while user edits set it and fire a change event.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.sdovis.util.Util;

public class GeoRasterImageMaskPanel extends ParameterPanel {
  private boolean modified = false;
  /**
   * True only while updateMaskItems puts the sliders back to their defaults, so the slider
   * listeners do not copy those defaults into the stored mask.
   */
  private boolean resettingSliders = false;
  /**
   * Data source name passed to the layer lookup in updateMaskParameters.
   */
  private String dataSource = null;
  /**
   * Optional schema prefix; when set, the table name used in the layer lookup becomes owner.table.
   */
  private String owner = null;

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel idrdtLabel = new JLabel();
  private JComboBox idrdtComboBox = new JComboBox();
  private JLabel label_Filler = new JLabel();
  private DefaultListModel layersListModel = new DefaultListModel();
  private JList layersList = new JList(layersListModel);
  private JLabel layersLabel = new JLabel();
  private JScrollPane layersScrollPane = new JScrollPane(layersList);
  private JLabel zeroLabel = new JLabel();
  /**
   * Both sliders span 0 to 255; the zero slider starts at 0 and the one slider at 255, the same
   * defaults that updateMaskItems restores.
   */
  private JSlider zeroSlider = new JSlider(0,255);
  private JLabel oneLabel = new JLabel();
  private JSlider oneSlider = new JSlider(0, 255);
  private JLabel lysetLabel = new JLabel();
  private JTextField layersTxt = new JTextField();
  private JButton updateMaskPar = new JButton();
  private JButton clearMaskPar = new JButton();

  // imageMasks: for a given rdt table and rid, there is only one mask value
  // KEY: rasterid:rasterdatatablename
  private Hashtable imageMasks = new Hashtable();

  public GeoRasterImageMaskPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(235, 211));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Image_mask_parameters")));
    idrdtLabel.setText(MessagesBundle.getMessage("Label_raster_idrdt"));
    layersLabel.setText(MessagesBundle.getMessage("Label_available_masks"));
    zeroLabel.setText(MessagesBundle.getMessage("Label_zero_mapping"));
    oneLabel.setText(MessagesBundle.getMessage("Label_one_mapping"));
    layersList.setToolTipText(MessagesBundle.getMessage("List_multiselection_tooltip"));
    zeroSlider.setValue(0);
    oneSlider.setValue(255);
    lysetLabel.setText(MessagesBundle.getMessage("Label_mask_layers"));
    layersTxt.setEditable(false);

    // Major ticks every 75 and minor ticks every 25 put labels at 0, 75, 150 and 225.
    zeroSlider.setMajorTickSpacing(75);
    zeroSlider.setMinorTickSpacing(25);
    zeroSlider.setPaintLabels(true);
    zeroSlider.setPaintTicks(true);
    oneSlider.setMajorTickSpacing(75);
    oneSlider.setMinorTickSpacing(25);
    oneSlider.setPaintLabels(true);
    oneSlider.setPaintTicks(true);

    // Each selection change reloads the layer list and the controls for the newly selected entry.
    idrdtComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateMaskParameters();
      }
    });

    zeroSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updateZeroMaskMapping();
      }
    });
    oneSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updateOneMaskMapping();
      }
    });
    updateMaskPar.setText(MessagesBundle.getMessage("Button_update_layers"));
    updateMaskPar.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        updateLayers();
      }
    });
    clearMaskPar.setText(MessagesBundle.getMessage("Button_clear_layers"));
    clearMaskPar.addActionListener(new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        clearLayers();
      }
    });
    this.add(idrdtLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(idrdtComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    // The empty filler in row 6 has vertical weight 1.0 and shares the spare height with the layer
    // list, so the slider rows stay packed beneath the list.
    this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(layersLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    // The layer list spans rows 1 and 2 and grows in both directions.
    this.add(layersScrollPane, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.add(zeroLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(oneLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(zeroSlider, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(oneSlider, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(lysetLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
    this.add(layersTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
    this.add(updateMaskPar, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(clearMaskPar, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
  }

  public void setDataSource(String dsrc) {
    this.dataSource = dsrc;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean value) {
    modified = value;
  }

  /**
   * Replaces all entries and leaves the first one selected, which loads its layers through the
   * combo listener; the modified flag is restored afterwards.
   */
  public void setGeoRasterIdRdts(String[] idrdts) {
    boolean oldvalue = modified;
    idrdtComboBox.removeAllItems();
    if (idrdts == null) {
      modified = oldvalue;
      return;
    }
    if (idrdts.length > 0) {
      for (int i = 0; i < idrdts.length; i++) {
        idrdtComboBox.addItem(idrdts[i]);
      }
      idrdtComboBox.setSelectedIndex(0);
    }
    modified = oldvalue;
  }

  public void setGeoRasterIdRdt(String idrdt) {
    // Does nothing when there are no entries; otherwise it selects the entry and reloads its
    // layers and controls.
    if (idrdt == null || idrdtComboBox.getItemCount() == 0)
      return;
    boolean oldvalue = modified;
    idrdtComboBox.setSelectedItem(idrdt);
    updateMaskParameters();
    modified = oldvalue;
  }

  /**
   * Setting a slider runs its change listener, which copies the value into the current entry's
   * mask when that mask exists and has layers.
   */
  public void setImageMaskZeroMapping(int value) {
    zeroSlider.setValue(value);
  }

  public int getImageMaskZeroMapping() {
    return zeroSlider.getValue();
  }

  public int getImageMaskOneMapping() {
    return oneSlider.getValue();
  }

  public void setImageMaskOneMapping(int value) {
    oneSlider.setValue(value);
  }

  /**
   * A null list disables the update button, while an empty array leaves the button enabled with an
   * empty list.
   */
  public void setImageMaskLayersList(String[] mlist) {
    DefaultListModel lmodel = (DefaultListModel)layersList.getModel();
    lmodel.clear();
    if (mlist == null) {
      this.updateMaskPar.setEnabled(false);
      return;
    }
    this.updateMaskPar.setEnabled(true);
    for (int i = 0; i < mlist.length; i++) {
      lmodel.addElement(mlist[i]);
    }
  }

  /**
   * Joins the selected entries with commas in list order, e.g. entries 1 and 3 give 1,3; returns
   * null when nothing is selected.
   */
  public String getSelectedImageMaskLayers() {
    Object[] items = this.layersList.getSelectedValues();
    if (items == null || items.length == 0)
      return null;
    String values = (String)items[0];
    for(int i = 1; i < items.length; i++)
      values += "," + (String)items[i];
    return values;
  }

  /**
   * With layers selected, it creates the mask for the current key if none exists, seeding it with
   * the raster id, the table and the current slider values, then stores the parsed layer numbers.
   * With none selected it removes the mask. In both cases the panel is marked modified and
   * listeners are notified.
   */
  private void updateLayers() {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    String rid = selitem.substring(0, idx);
    String rdt = selitem.substring(idx+1, selitem.length());

    String layers = this.getSelectedImageMaskLayers();
    if (layers != null) {
      // An existing mask keeps its own zero and one mappings; only its layers are replaced.
      GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
      if (mask == null) {
        mask = new GeoRasterBitmapMask();
        mask.setRasterId(Integer.parseInt(rid));
        mask.setRasterDataTableName(rdt);
        mask.setZeroMapping(this.zeroSlider.getValue());
        mask.setOneMapping(this.oneSlider.getValue());
        imageMasks.put(selitem, mask);
      }
      layersTxt.setText(layers);
      // If any part fails to parse as an integer, the layer array passed to the mask becomes null.
      ArrayList pts = Util.splitBy(layers, ",");
      int lays[] = new int[pts.size()];
      for (int i = 0; i < pts.size(); i++) {
        try {
          lays[i] = Integer.parseInt((String)pts.get(i));
        } catch(Exception ex) {
          lays = null;
          break;
        }
      }
      mask.setLayers(lays);
      clearMaskPar.setEnabled(true);
    } else {
      imageMasks.remove(selitem);
      layersTxt.setText("");
      clearMaskPar.setEnabled(false);
    }

    modified = true;
    this.fireStateChanged();
  }

  /**
   * Removes the current entry's mask and clears the list selection, so nothing is shown as
   * selected for that raster.
   */
  private void clearLayers() {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    imageMasks.remove(selitem);
    layersTxt.setText("");
    clearMaskPar.setEnabled(false);
    modified = true;
    this.fireStateChanged();
    layersList.clearSelection();
  }

  /**
   * Copies the slider value into the current mask only when that mask exists and has layers;
   * otherwise moving the slider changes no stored data.
   */
  private void updateZeroMaskMapping() {
    if (resettingSliders || idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (mask == null)
      return;
    if (mask.getLayers() == null)
      return;
    mask.setZeroMapping(zeroSlider.getValue());
    modified = true;
    this.fireStateChanged();
  }

  private void updateOneMaskMapping() {
    if (resettingSliders || idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (mask == null)
      return;
    if (mask.getLayers() == null)
      return;
    mask.setOneMapping(oneSlider.getValue());
    modified = true;
    this.fireStateChanged();
  }

  /**
   * Splits the selected id:table entry, prefixes the table with the owner if one is set, fetches
   * that raster's mask layer names and refreshes the controls. For example, 42:RDT_1 with owner
   * MAPS looks up table MAPS.RDT_1 for id 42.
   */
  public void updateMaskParameters() {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    boolean oldvalue = modified;
    String rid = selitem.substring(0, idx);
    String rdt = selitem.substring(idx+1, selitem.length());
    if (this.owner != null) { 
      rdt = owner + "." + rdt;
    }
    String[] layers = Methods.getGeoRasterImageMaskLayers(this.dataSource, rdt, rid);
    this.setImageMaskLayersList(layers);
    updateMaskItems();
    // The flag is restored because refreshing the controls can run slider listeners that set it.
    modified = oldvalue;
  }

  /**
   * Resets the text, sliders and clear button to defaults under the resettingSliders guard. If a
   * mask is stored for the current key, it then shows the mask's layers as a comma list, reselects
   * them in the list and moves the sliders to the mask's mappings.
   */
  private void updateMaskItems() {
    layersTxt.setText("");
    resettingSliders = true;
    this.zeroSlider.setValue(0);
    this.oneSlider.setValue(255);
    resettingSliders = false;
    clearMaskPar.setEnabled(false);
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null) return;
    int idx = selitem.indexOf(":");
    if (idx < 0) return;
    GeoRasterBitmapMask geormask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (geormask == null)
      return;
    int[] layers = geormask.getLayers();
    if (layers != null) {
      String lys = String.valueOf(layers[0]);
      for (int i = 1; i < layers.length; i++)
        lys += "," + layers[i];
      layersTxt.setText(lys);
      int[] inds = getListIndices(layers);
      if (inds != null)
        layersList.setSelectedIndices(inds);
      clearMaskPar.setEnabled(true);
    } else {
      layersTxt.setText("");
      clearMaskPar.setEnabled(false);
    }

    // These calls run outside the guard, so the slider listeners write the same values back into
    // the mask and fire change events.
    this.zeroSlider.setValue(geormask.getZeroMapping());
    this.oneSlider.setValue(geormask.getOneMapping());
  }

  /**
   * Maps each layer number to the index of the first list entry with the same numeric value and
   * skips numbers that are not listed. For example, layers 2,5 against list 1,2,3 give index 1
   * only. Returns null when nothing matches.
   */
  private int[] getListIndices(int[] values) {
    if (values == null)
      return null;
    DefaultListModel lmodel = (DefaultListModel)layersList.getModel();
    Vector indices = new Vector();

    for (int i = 0; i < values.length; i++) {
      for (int j = 0; j < lmodel.getSize(); j++) {
        int v = Integer.parseInt((String)lmodel.getElementAt(j));
        if (v == values[i]) {
          indices.add(new Integer(j));
          break;
        }
      }
    }
    if (indices.size() == 0)
      return null;
    int[] inds = new int[indices.size()];
    for (int i = 0; i < indices.size(); i++)
      inds[i] = ((Integer)indices.get(i)).intValue();
    return inds;
  }

  public void setRdtTableOwner(String own) {
    owner = own;
  }

  /**
   * Keys are built as id:TABLE with the table name upper-cased, so a stored mask is found only
   * when the combo entry carries the table in upper case.
   */
  public void setImageMasks(GeoRasterBitmapMask[] masks) {
    this.imageMasks.clear();
    if (masks == null || masks.length == 0)
      return;
    for (int i = 0; i < masks.length; i++) {
      int rid = masks[i].getRasterId();
      String rdtname = masks[i].getRasterDataTableName();
      imageMasks.put("" + rid + ":"+ rdtname.toUpperCase(), masks[i]);
    }
  }

  /**
   * The order follows Hashtable enumeration rather than insertion order; returns null when no
   * masks are stored.
   */
  public GeoRasterBitmapMask[] getImageMasks() {
    if (imageMasks.size() == 0)
      return null;
    GeoRasterBitmapMask[] imgmsk = new GeoRasterBitmapMask[imageMasks.size()];
    int count = 0;
    for(Enumeration e = imageMasks.elements(); e.hasMoreElements();) {
      imgmsk[count] = (GeoRasterBitmapMask)e.nextElement();
      count++;
    }
    return imgmsk;
  }
}
