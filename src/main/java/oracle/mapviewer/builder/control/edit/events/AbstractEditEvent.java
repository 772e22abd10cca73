/*
 * Shared state and helpers for map editing tools that subclasses drive through the abstract mouse,
 * reset and undo methods. It holds the edit and feature operation strings, the indexed and snap
 * data sets, the selected feature, drawing colors and widths, precision, search tolerance and the
 * clicked points of a new feature. Two modal Swing dialogs are built here. One collects typed
 * values for a data set's non-null attributes before a new feature exists. The other edits the
 * selected feature's attributes, writes only the changed ones to the target data set and then
 * calls updateUndoStatus.
 */
package oracle.mapviewer.builder.control.edit.events;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.mapviewer.builder.control.DrawPanel;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.share.Field;
import oracle.sdovis.MapMaker;
import oracle.spatial.edit.index.AbstractIndexedDataSet;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.EditChangeEvent;

/**
 * Abstract base for edit events on an indexed data set.
 */

public abstract class AbstractEditEvent
{ 

  public static String IDENTIFY_FEATURE="identify";
  public static String NEW_FEATURE="new";
  public static String MOVE_FEATURE="move";

  /**
   * When null, isValidPoint accepts every non-null point, so editing is not limited to an area.
   */
  protected Rectangle2D validArea =null;
  protected String editOperation =null;
  protected String featureOperation =null;
  protected AbstractIndexedDataSet indexedSet=null;
  protected AbstractIndexedDataSet snapSet=null;
  protected AbstractFeature selectedFeature=null;

  protected DrawPanel drawPanel=null;
  protected MapMaker mapper=null;
  protected Color areaColor =new Color(255,255,0);
  protected int areaLineWidth =1;

  protected Color lineColor =new Color(255,0,0);
  protected int lineWidth =1;

  protected Color markerColor =new Color(0,0,255);
  protected Color snapColor = new Color(0,255,0);
  protected int markerSize =4;

  /**
   * setPrecision keeps this at zero or above, and setSearchTolerance keeps searchTolerance at one
   * or above; invalid inputs leave the old value.
   */
  protected double precision=0.0d;
  protected int searchTolerance=3;

  // Array of points for new feature
  protected ArrayList<Point2D> newPointsArray=null;

  /**
   * Kept as fields rather than locals because the anonymous button listeners must reach the dialog
   * to hide it and set the flag, which is read after the modal setVisible call returns.
   */
  protected JDialog nonNullAttrsDlg=null;
  protected boolean  applyNonNullAttrs = false;

  /**
   * Same pattern as the non-null dialog: Apply sets applyAttrChanges before hiding attrDlg, and
   * Cancel only hides it.
   */
  protected JDialog attrDlg=null;
  protected boolean  applyAttrChanges = false;

  public AbstractEditEvent()
  {
  }

  public String getEditOperation()
  {
    return editOperation;
  }

  public void setEditOperation(String oper)
  {
    editOperation = oper;
  }

  public String getFeatureOperation()
  {
    return featureOperation;
  }

  public void setFeatureOperation(String oper)
  {
    featureOperation = oper;
  }

  public void setDrawPanel(DrawPanel panel)
  {
    drawPanel = panel;
  }

  public Rectangle2D getValidArea()
  {
    return validArea;
  }

  public void setValidArea(Rectangle2D area)
  {
    validArea =area;
  }

  /**
   * Rectangle2D.contains includes the left and top edges but excludes the right and bottom ones;
   * for an area at (0,0) sized 10 by 10, (0,5) passes and (10,5) fails.
   */
  public boolean isValidPoint(Point2D point)
  {
    if (point == null)
      return false;

    if (validArea == null)
      return true;

    if (validArea.contains(point))
      return true;

    return false;
  }

  /**
   * Does nothing until setDrawPanel has supplied a panel.
   */
  public void repaint()
  {
    if (drawPanel != null) {
      drawPanel.repaint();
    }
  }

  /**
   * A null argument is ignored, so the previous MapMaker stays in place.
   */
  public void setMapMaker(MapMaker mpk)
  {
    if (mpk == null)
      return;

    mapper = mpk;
  }

  public void setAreaColor(Color ac)
  {
    if (ac == null)
      return;

    areaColor = ac;
  }

  public Color getAreaColor()
  {
    return areaColor;
  }

  public int getAreaLineWidth()
  {
    return areaLineWidth;
  }

  /**
   * Values below 1 are clamped to 1 rather than ignored, so 0 or -3 both give a width of 1.
   */
  public void setAreaLineWidth(int width)
  {
    if (width < 1) {
      areaLineWidth = 1;
      return;
    }

    areaLineWidth = width;
  }

  public void setLineColor(Color lc)
  {
    if (lc == null)
      return;

    lineColor = lc;
  }

  public Color getLineColor()
  {
    return lineColor;
  }

  public int getLineWidth()
  {
    return lineWidth;
  }

  public void setLineWidth(int width)
  {
    if (width < 1) {
      lineWidth = 1;
      return;
    }

    lineWidth = width;
  }

  public void setMarkerColor(Color mc)
  {
    if (mc == null)
      return;

    markerColor = mc;
  }

  public Color getMarkerColor()
  {
    return markerColor;
  }

  public void setSnapColor(Color sc)
  {
    if (sc == null)
      return;

    snapColor = sc;
  }

  public Color getSnapColor()
  {
    return snapColor;
  }

  /**
   * Unlike the width setters, a size below 1 is ignored and the previous size is kept.
   */
  public void setMarkerSize(int size)
  {
    if (size < 1)
      return;

    markerSize = size;
  }

  public int getMarkerSize()
  {
    return markerSize;
  }

  /**
   * getNonNullAttrsForNewFeature shows its dialog only while this set is non-null.
   */
  public void setIndexedDataSet(AbstractIndexedDataSet iset)
  {
    indexedSet = iset;
  }

  public AbstractIndexedDataSet getIndexedDataSet()
  {
    return indexedSet;
  }

  /**
   * updateAttributes reads and writes through the set returned here, not through indexedSet.
   */
  public abstract AbstractIndexedDataSet getTargetIndexedDataSet();

  public void setIndexedSnapSet(AbstractIndexedDataSet iset)
  {
    snapSet = iset;
  }

  public AbstractIndexedDataSet getIndexedSnapSet()
  {
    return snapSet;
  }

  /**
   * A non-null selection makes getNonNullAttrsForNewFeature return null without a dialog, and
   * updateAttributes needs one to do anything.
   */
  public void setSelectedFeature(AbstractFeature feature)
  {
    selectedFeature = feature;
  }

  public AbstractFeature getSelectedFeature()
  {
    return selectedFeature;
  }

  public void setPrecision(double precision)
  {
    if (precision < 0d)
      return;

    this.precision = precision;
  }

  public double getPrecision()
  {
    return precision;
  }

  public void setSearchTolerance(int tol)
  {
    if (tol < 1)
      return;

    searchTolerance = tol;
  }

  public int getSearchTolerance()
  {
    return searchTolerance;
  }

  /**
   * Returns the live list, not a copy; it is null until the first addToArrayOfPoints call.
   */
  public ArrayList<Point2D> getArrayOfPoints()
  {
    return newPointsArray;
  }

  /**
   * Empties the list but keeps the instance, so later adds reuse it.
   */
  public void clearArrayOfPoints()
  {
    if (newPointsArray != null) {
      newPointsArray.clear();
    }
  }

  /**
   * Null points are dropped, and the list is created on the first accepted point.
   */
  public void addToArrayOfPoints(Point2D point)
  {
    if (point == null)
      return;

    if (newPointsArray == null) {
      newPointsArray = new ArrayList<Point2D>();
    }

    newPointsArray.add(point);
  }

  public abstract void reset();

  public abstract boolean isEditing();

  /**
   * Subclasses receive the panel's mouse events through these hooks and keep their own edit state
   * between them.
   */
  public abstract void processMouseClicked(MouseEvent event);

  public abstract void processMouseDragged(MouseEvent event);

  public abstract void processMouseExited(MouseEvent event);

  public abstract void processMouseMoved(MouseEvent event);

  public abstract void processMouseReleased(MouseEvent event);

  /**
   * Returns null when dset is null, a feature is selected, indexedSet is null, the data set lists
   * no non-null attributes, a type cannot be found or is unsupported, or the user cancels.
   * Otherwise it returns one named Field per non-null attribute in table row order.
   */
  protected Field[] getNonNullAttrsForNewFeature(AbstractDataSet dset)
  {
    if (dset == null)
    {
      return null;
    }

    Field[] fields=null;

    if ((selectedFeature == null) && (indexedSet != null))
    {
      AttributeValueTablePanel attrPanel =
        new AttributeValueTablePanel();

      Vector<String> attrNames = dset.getNonNullAttributes();
      // With no non-null attributes there is nothing to ask the user for, so no dialog is shown.
      if ((attrNames == null) || (attrNames.size() == 0))
      {
        System.out.println("Data set has non null attributes defined.");
        return null;
      }

      // Each attribute gets a blank, editable row.
      for (int i=0; i<attrNames.size(); i++) {
        attrPanel.addRow(attrNames.get(i), "", true);
      }

      // Modality makes setVisible(true) in the loop below block until Apply or Cancel hides the
      // dialog.
      nonNullAttrsDlg = new JDialog();
      nonNullAttrsDlg.setTitle("Feature Non Null Attributes");
      nonNullAttrsDlg.setModal(true);
      nonNullAttrsDlg.getContentPane().setLayout(new GridBagLayout());
      nonNullAttrsDlg.setSize(300, 300);
      nonNullAttrsDlg.setLocationRelativeTo(null);

      JButton apply = new JButton ("Apply");
      apply.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          applyNonNullAttrs = true;
          nonNullAttrsDlg.setVisible(false);
        }
      });

      JButton cancel = new JButton ("Cancel");
      cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          nonNullAttrsDlg.setVisible(false);
        }
      });

      // The table fills row 0 across three columns; Apply takes the spare width in column 1 and
      // anchors northeast, so it sits beside Cancel at the right.
      nonNullAttrsDlg.getContentPane().add(attrPanel,
                  new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.BOTH,
                        new Insets(16, 16, 10, 16),
                        0, 0));

      nonNullAttrsDlg.getContentPane().add(cancel,
                 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE,
                        new Insets(8, 10, 8, 16),
                        0,0));

      nonNullAttrsDlg.getContentPane().add(apply,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0d,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE,
                        new Insets(8, 0, 8, 0),
                        0,0));

      boolean success = false;
      // Repeats the dialog until every row converts or the user leaves without Apply; values
      // already typed stay in the panel between passes.
      while (success == false)
      {
        // Reset on every pass so that a Cancel or window close after a failed Apply leaves the
        // loop instead of reusing the earlier true.
        applyNonNullAttrs = false;
        nonNullAttrsDlg.setVisible(true);

        // Commits any cell still being edited; without it the last typed value could be missed.
        attrPanel.forceTableEndEditing();

        // Cleared so that leaving without Apply returns null rather than a half-filled array from
        // an earlier pass.
        fields=null;
        if (applyNonNullAttrs == true)
        {
          fields= new Field[attrPanel.getTableModel().getRowCount()];
          int validFields = 0;

          for (int i=0; i<attrPanel.getTableModel().getRowCount(); i++)
          {
            String attr = attrPanel.getAttributeName(i);
            String value = attrPanel.getAttributeValue(i);

            // An empty or whitespace-only value stops the scan early, so validFields stays below
            // the row count and the dialog reopens.
            if (value == null || value.trim().length() == 0)
            {
              JOptionPane.showMessageDialog(nonNullAttrsDlg,
                       "Attribute " + attr + " can not be null",
                       "Warning",
                       JOptionPane.WARNING_MESSAGE);
              break;
            }

            // A missing type ends the whole method with null after disposing the dialog; no retry
            // is offered.
            String javaType = dset.getAttributeJavaType(attr);
            if (javaType == null) {
              JOptionPane.showMessageDialog(nonNullAttrsDlg,
                              "Unable to get java type for attribute " +
                                     attr,
                                         "Error",
                                     JOptionPane.ERROR_MESSAGE);
              nonNullAttrsDlg.dispose();
              return null;
            }

            try {
              // The type name is matched without case; values are parsed untrimmed, so " 5" for an
              // Integer throws and is reported. BigDecimal is stored as a double, and Date, Time
              // and Timestamp need the java.sql forms yyyy-mm-dd, hh:mm:ss and yyyy-mm-dd
              // hh:mm:ss.
              if (javaType.equalsIgnoreCase("String")) {
                fields[i]= new Field(value);
              }
              else if (javaType.equalsIgnoreCase("Integer")) {
                fields[i]= new Field(Integer.parseInt(value));
              }
              else if (javaType.equalsIgnoreCase("Double")) {
                fields[i]= new Field(Double.parseDouble(value));
              }
              else if (javaType.equalsIgnoreCase("Float")) {
                fields[i]= new Field(Float.parseFloat(value));
              }
              else if (javaType.equalsIgnoreCase("Long")) {
                fields[i]= new Field(Long.parseLong(value));
              }
              else if (javaType.equalsIgnoreCase("Short")) {
                fields[i]= new Field(Short.parseShort(value));
              }
              else if (javaType.equalsIgnoreCase("BigDecimal")) {
                fields[i]= new Field(Double.parseDouble(value));
              }
              else if (javaType.equalsIgnoreCase("Date")) {
                fields[i] = new Field(Date.valueOf(value));
              }
              else if (javaType.equalsIgnoreCase("Time")) {
                fields[i]= new Field(Time.valueOf(value));
              }
              else if (javaType.equalsIgnoreCase("Timestamp")) {
                fields[i] = new Field(Timestamp.valueOf(value));
              }
              else
              {
                JOptionPane.showMessageDialog(nonNullAttrsDlg,
                          "Java type [" + javaType +
                           "] for [" + attr +
                           "] is not supported." ,
                        "Error",
                         JOptionPane.ERROR_MESSAGE);
                nonNullAttrsDlg.dispose();
                return null;
              }

              // The name is set only after a successful conversion, and only then is the row
              // counted.
              fields[i].setName(attr);
              validFields ++;
            }
            catch (Exception ex)
            {
              // A parse failure warns, stops the scan and leads to another pass of the dialog.
              JOptionPane.showMessageDialog(nonNullAttrsDlg,
                          "Invalid value for attribute " +
                             attr + " of type " + javaType,
                             "Warning",
                             JOptionPane.WARNING_MESSAGE);
              System.out.println(ex.getMessage());
              break;
            }
          } // for

          // For three rows where the second fails, validFields is 1, so success stays false and
          // the dialog shows again.
          if (validFields == attrPanel.getTableModel().getRowCount())
          {
            success = true;
          }
        }
        else
        {
          // Cancel ends the loop with fields still null.
          success = true;
        }

      } // end while

      nonNullAttrsDlg.dispose();

    }

    return fields;
  }

  abstract public void updateUndoStatus();

  /**
   * Returns false without a dialog when the panel, target set, selected feature, attribute names
   * or key field is missing. Once the dialog has been shown it returns true, whether the user
   * applied changes or not.
   */
  public boolean updateAttributes()
  {
    AbstractIndexedDataSet set =
      getTargetIndexedDataSet();

    if ((drawPanel == null) ||
      (set == null) || (selectedFeature == null)) {
      return false;
    }

    AbstractDataSet dset = set.getDataSet();

    AttributeValueTablePanel attrPanel =
      new AttributeValueTablePanel();

    String[] attrNames = dset.getAttributeNames();
    if (attrNames == null || attrNames.length == 0) {
      System.out.println("Data set has no attributes defined.");
      return false;
    }

    //get key column
    String keyColumn = dset.getKeyColumn();
    Field key = selectedFeature.getAttribute(keyColumn);

    if (key == null)
    {
      System.out.println("Key column attribute is not defined for selected feature.");
      return false;
    }

    //check if feature has been added to data source
    boolean keyEdited=false;
    // The key row is editable only when the data set reports the key as a new feature; every other
    // row is always editable.
    if (dset.isNewFeature(key.getValue().toString()))
    {
      keyEdited = true;
    }

    Hashtable<String, String> tempAttrs = new Hashtable<String, String>();
    for (int i=0; i<attrNames.length; i++) {
      // The geometry column is matched without case and left out of the table.
      if (attrNames[i].equalsIgnoreCase(dset.getGeometryColumn())) {
        continue;
      }

      Field field = selectedFeature.getAttribute(attrNames[i]);

      // An attribute the feature lacks is shown, and remembered, as an empty string.
      String value = "";
      if (field != null) {
        value = field.getValue().toString();
      }

      if (value == null) {
        value = "";
      }

      if (attrNames[i].equalsIgnoreCase(keyColumn)) {
        attrPanel.addRow(keyColumn, value, keyEdited);
      }
      else {
        attrPanel.addRow(attrNames[i], value, true);
      }

      // Originals are stored under upper-case names, so "Name" becomes "NAME" and the lookup after
      // Apply matches regardless of the case the panel returns.
      tempAttrs.put(attrNames[i].toUpperCase(), value);
    }

    attrDlg = new JDialog();
    attrDlg.setTitle("Feature Attributes");
    attrDlg.setModal(true);
    attrDlg.getContentPane().setLayout(new GridBagLayout());
    attrDlg.setSize(300, 300);
    attrDlg.setLocationRelativeTo(null);

    // Reset before showing, so closing the window counts as Cancel.
    applyAttrChanges = false;
    JButton apply = new JButton ("Apply");
    apply.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        applyAttrChanges = true;
        attrDlg.setVisible(false);
      }
    });
    JButton cancel = new JButton ("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        attrDlg.setVisible(false);
      }
    });
    attrDlg.getContentPane().add(attrPanel,
                  new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.BOTH,
                        new Insets(16, 16, 10, 16),
                        0, 0));
    attrDlg.getContentPane().add(cancel,
                 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE,
                        new Insets(8, 10, 8, 16),
                        0,0));
    attrDlg.getContentPane().add(apply,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHEAST,
                        GridBagConstraints.NONE,
                        new Insets(8, 0, 8, 0),
                        0,0));
    // Blocks here until a button hides the modal dialog.
    attrDlg.setVisible(true);

    if (applyAttrChanges == true)
    {
      // Commits a cell still in edit before values are read.
      attrPanel.forceTableEndEditing();

      ArrayList <Field> updFields = new ArrayList<Field>();
      for (int i=0; i<attrPanel.getTableModel().getRowCount(); i++) {
        String attr = attrPanel.getAttributeName(i);
        String value = attrPanel.getAttributeValue(i);

        String origValue =
          tempAttrs.get(attr.toUpperCase());

        if (value == null)
          continue;

        // Rows equal to their original, ignoring case, are skipped; changing "abc" to "ABC" writes
        // nothing.
        if (origValue.equalsIgnoreCase(value))
          continue;

        Field uf = null;
        String javaType = dset.getAttributeJavaType(attr);
        // Unlike the new-feature dialog, an unknown or unsupported type skips just this attribute
        // and the rest still apply.
        if (javaType == null) {
          System.out.println("Unable to get java type for attribute " + attr);
          continue;
        }

        try {
          if (javaType.equalsIgnoreCase("String")) {
            uf = new Field(value);
          }
          else if (javaType.equalsIgnoreCase("Integer")) {
            uf = new Field(Integer.parseInt(value));
          }
          else if (javaType.equalsIgnoreCase("Double")) {
            uf = new Field(Double.parseDouble(value));
          }
          else if (javaType.equalsIgnoreCase("Float")) {
            uf = new Field(Float.parseFloat(value));
          }
          else if (javaType.equalsIgnoreCase("Long")) {
            uf = new Field(Long.parseLong(value));
          }
          else if (javaType.equalsIgnoreCase("Short")) {
            uf = new Field(Short.parseShort(value));
          }
          else if (javaType.equalsIgnoreCase("BigDecimal")) {
            uf = new Field(Double.parseDouble(value));
          }
          else if (javaType.equalsIgnoreCase("Date")) {
            uf = new Field(Date.valueOf(value));
          }
          else if (javaType.equalsIgnoreCase("Time")) {
                uf = new Field(Time.valueOf(value));
              }
          else if (javaType.equalsIgnoreCase("Timestamp")) {
            uf = new Field(Timestamp.valueOf(value));
          }
          else
          {
            System.out.println("Java type " + javaType + " is not supported." );
            continue;
          }

          uf.setName(attr);
          updFields.add(uf);
        }
        catch (Exception ex)
        {
          // A bad value drops only this attribute after a warning; other valid changes are still
          // written and the dialog does not reopen.
          JOptionPane.showMessageDialog(attrDlg,
                          "Invalid value for attribute " +
                             attr + " of type " + javaType,
                             "Warning",
                             JOptionPane.WARNING_MESSAGE);
          System.out.println(ex.getMessage());
          continue;
        }
      } // end for

      // With no changed fields the data set is left untouched and updateUndoStatus is not called.
      if (updFields.size() > 0)
      {
        // A single change uses the one-Field overload and several use the array overload; both use
        // the key value as text.
        if (updFields.size() == 1) // Only one attribute to update
        {
          dset.updateFeatureAttribute(key.getValue().toString(),
                          updFields.get(0));
        }
        else // Multiple attributes to update
        {
          Field[] updates = updFields.toArray(
                    new Field[updFields.size()]);

          dset.updateFeatureAttribute(key.getValue().toString(),
                          updates);
        }

        // Called only after a write, so subclasses can refresh their undo state.
        updateUndoStatus();
      }
    }

    attrDlg.dispose();

    return true;
  }

  /**
   * Subclasses return the change event describing what was reverted.
   */
  public abstract EditChangeEvent undo();
}
