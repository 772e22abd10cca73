/*
 * Edits the display settings of a map theme definition in one form, with the SVG and workspace
 * subpanels placed below it. setMapThemeDef copies the values of the definition's theme decorator
 * into the fields, turning infinite scale limits into empty text, and keeps a reference to the
 * definition. getMapThemeDef parses the fields back into that same decorator, using defaults for
 * empty or unparseable entries. It then has both subpanels write their part and returns the
 * object. setMapThemeDef must run before getMapThemeDef, because the stored definition starts out
 * null.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MapThemePropEditPanel extends JPanel 
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel lbMinScaleLabel = new JLabel();
  private JLabel lbMaxScaleLabel = new JLabel();
  private JCheckBox jCheckBox_forcelabel = new JCheckBox();
  private JCheckBox jCheckBox_fastunpickle = new JCheckBox();
  private JCheckBox jCheckBox_simplifyshapes = new JCheckBox();
  private JComboBox jComboBox_transparency = new JComboBox();
  private JComboBox jComboBox_generalizedpixels = new JComboBox();
  private JComboBox jComboBox_scalemode = new JComboBox();
  private JTextField jTextField_minScale = new JTextField();
  private JTextField jTextField_maxScale = new JTextField();
  private SVGThemePropEditPanel svgPanel = new SVGThemePropEditPanel();  
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Holds the definition last passed to setMapThemeDef. getMapThemeDef changes it in place and
   * returns this same reference, so the caller's object is edited directly.
   */
  private MapThemeDefinition theme = null;
  private boolean modified = false;

  private WSThemePropEditPanel wsPanel = new WSThemePropEditPanel();
  private JLabel jLabel6 = new JLabel();
  private JTextField jTextField_fetchSize = new JTextField();
  private JLabel timeoutLabel = new JLabel();
  private JTextField timeoutTxt = new JTextField();
  private JCheckBox jCheckBoxNRL = new JCheckBox();
  private JTextField lbMinScaleTxt = new JTextField();
  private JTextField lbMaxScaleTxt = new JTextField();
  private JCheckBox jCheckBoxNakedPoint = new JCheckBox();

  public MapThemePropEditPanel()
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(515, 521));
    jLabel1.setText(MessagesBundle.getMessage("Label_minimum_scale")); // NOI18N
    jLabel2.setText(MessagesBundle.getMessage("Label_maximum_scale")); // NOI18N
    jLabel3.setText(MessagesBundle.getMessage("Label_transparency")); // NOI18N
    jLabel4.setText(MessagesBundle.getMessage("Label_pixel_generalization")); // NOI18N
    jLabel5.setText(MessagesBundle.getMessage("Label_scale_mode")); // NOI18N
    jLabel6.setText(MessagesBundle.getMessage("Label_fetch_size"));           //NOI18N    
    // This starting value shows only until setMapThemeDef replaces it with the decorator's fetch
    // size.
    jTextField_fetchSize.setText("10");
    jCheckBox_forcelabel.setText(MessagesBundle.getMessage("Label_force_labeling")); // NOI18N
    jCheckBox_forcelabel.setToolTipText(MessagesBundle.getMessage("Checkbox_alwayslabeled_tooltip")); // NOI18N
    jCheckBox_fastunpickle.setText(MessagesBundle.getMessage("Label_fast_geom_unpickling")); // NOI18N
    jCheckBox_simplifyshapes.setText(MessagesBundle.getMessage("Label_simplify_shapes")); // NOI18N
    jComboBox_transparency.setEditable(true);
    jComboBox_transparency.setToolTipText(MessagesBundle.getMessage("Textfield_transparency")); // NOI18N
    jComboBox_generalizedpixels.setEditable(true);
    // The combo is not editable and has only these two items, so getScaleMode can return only one
    // of these two strings.
    jComboBox_scalemode.addItem("MAPVIEWER_NATIVE");
    jComboBox_scalemode.addItem("RATIO");
    timeoutLabel.setText("Timeout msec:");    
    timeoutTxt.setText("");
    jCheckBoxNRL.setText("No repetitive labels");
    jCheckBoxNRL.setToolTipText("if checked, features with same name will be labeled only once.");
    jCheckBoxNRL.addActionListener(new ActionListener()
                      {
                        public void actionPerformed(ActionEvent e)
                        {
                          jCheckBoxNRL_actionPerformed(e);
                        }
                      });
    jCheckBoxNakedPoint.setText("Allow naked points");
    jCheckBoxNakedPoint.setToolTipText("if un-checked, point features whose label does not fit will not be rendered.");
    jCheckBoxNakedPoint.addActionListener(new ActionListener()
                      {
                        public void actionPerformed(ActionEvent e)
                        {
                          jCheckBoxNakedPoint_actionPerformed(e);
                        }
                      });
    // Rows 0 to 5 hold the form, row 6 holds the SVG subpanel and row 7 the workspace subpanel.
    // Both subpanels span the two columns and share all extra height through their weighty of 1.0.
    this.add(svgPanel,new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(10, 0, 10, 0), 0, 0));
    // The negative left inset pulls the column-1 scale fields 25 pixels back toward their labels
    // in column 0.
    this.add(jTextField_maxScale,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, -25, 0, 0), 120, 0));

    this.add(jTextField_minScale,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -25, 0, 0), 120, 0));

    // Several components share one grid cell, such as (1,3) and (1,4), and sit side by side only
    // because of their left insets (20, 180, 290 and 370 in row 3). Widening one control or
    // changing an inset can make its neighbours overlap.
    this.add(jCheckBox_fastunpickle, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 0, 0));

    this.add(jCheckBox_simplifyshapes,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 180, 0, 0), 0, 0));

    this.add(jLabel3,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 0, 0));

    this.add(jLabel4,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 200, 0, 0), 0, 0));

    this.add(jComboBox_transparency,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 100, 0, 0), 0, 0));

    this.add(jComboBox_generalizedpixels,new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 290, 0, 0), 0, 0));

    this.add(timeoutLabel,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 290, 0, 0), 0, 0));

    this.add(timeoutTxt,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 370, 0, 0), 35, 0));

    this.add(jCheckBox_forcelabel,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

    this.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    this.add(jTextField_fetchSize, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 60, 0, 0), 20, 0));

    this.add(jLabel2,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(jLabel1,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(wsPanel, new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));    
    this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    this.add(jComboBox_scalemode,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -25, 0, 0), 0, 0));
    
    this.add(jCheckBoxNRL,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
    this.add(jCheckBoxNakedPoint,new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 15, 10, 0), 0, 0));

    lbMaxScaleLabel.setText("Label Maximum Scale:");
    this.add(lbMaxScaleLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 120, 0, 0), 0, 0));
    lbMinScaleLabel.setText("Label Minimum Scale:");
    this.add(lbMinScaleLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 120, 0, 0), 0, 0));

    this.add(lbMaxScaleTxt,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 240, 0, 0), 120, 0));
    this.add(lbMinScaleTxt,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 240, 0, 0), 120, 0));

    // The listed choices run from 1.0 down to 0.1. Because the combo is editable, other values can
    // be typed, and getMapThemeDef reads them with Float.parseFloat.
    jComboBox_transparency.addItem("1.0");
    jComboBox_transparency.addItem("0.9");
    jComboBox_transparency.addItem("0.8");
    jComboBox_transparency.addItem("0.7");
    jComboBox_transparency.addItem("0.6");
    jComboBox_transparency.addItem("0.5");
    jComboBox_transparency.addItem("0.4");
    jComboBox_transparency.addItem("0.3");
    jComboBox_transparency.addItem("0.2");
    jComboBox_transparency.addItem("0.1");
    jComboBox_transparency.setSelectedIndex(0);
    // Offers 0 through 19 pixels; since the combo is editable, larger values can still be typed.
    for(int i=0; i< 20; i++)
      jComboBox_generalizedpixels.addItem(String.valueOf(i));
    jComboBox_generalizedpixels.setSelectedIndex(0);
  }

  /**
   * Fills every field from the theme decorator of td and hands td to both subpanels. td and its
   * decorator must be non-null.
   */
  public void setMapThemeDef(MapThemeDefinition td)
  {
    this.theme = td;
    // NumberFormat.getInstance uses the default locale and at most three fraction digits. In an
    // English locale 1234567.891 shows as 1,234,567.891, while 0.12345 shows as 0.123, and reading
    // that back stores 0.123.
    NumberFormat nf = NumberFormat.getInstance();
    double v = td.getThemeDecorator().getMaxScale();
    // getMapThemeDef stores an infinite limit for an empty field, so showing infinity as empty
    // text lets the value survive a load and save unchanged.
    String s = (Double.isInfinite(v)) ? "" : ("" + nf.format(v));
    jTextField_maxScale.setText(s);
    v = td.getThemeDecorator().getMinScale();
    s = (Double.isInfinite(v)) ? "" : ("" + nf.format(v));    
    jTextField_minScale.setText(s);

    v = td.getThemeDecorator().getLabelMaxScale();
    s = (Double.isInfinite(v)) ? "" : ("" + nf.format(v));
    lbMaxScaleTxt.setText(s);
    v = td.getThemeDecorator().getLabelMinScale();
    s = (Double.isInfinite(v)) ? "" : ("" + nf.format(v));
    lbMinScaleTxt.setText(s);
    
    int fetchSize = td.getThemeDecorator().getFetchSize();
    jTextField_fetchSize.setText(String.valueOf(fetchSize));
    long timeout = td.getThemeDecorator().getRequestTimeout();
    timeoutTxt.setText(String.valueOf(timeout));
    
    jCheckBox_forcelabel.setSelected(td.getThemeDecorator().isLabelAlwaysOn());
    jCheckBox_fastunpickle.setSelected(td.getThemeDecorator().isFastUnpickle());
    jCheckBox_simplifyshapes.setSelected(td.getThemeDecorator().isSimplifiedShapes());
    // String.valueOf on the float opacity gives text such as "0.5" that matches a listed item. A
    // value such as 0.75 gives "0.75", which the editable combo still shows as its selection even
    // though it is not in the list.
    jComboBox_transparency.setSelectedItem(String.valueOf(td.getThemeDecorator().getOpacity()));
    jComboBox_generalizedpixels.setSelectedItem(String.valueOf(td.getThemeDecorator().getMinimumFeatureSizePx()));
    // The scale mode combo is not editable, so a value other than the two listed items, after
    // upper-casing, leaves the first item selected.
    jComboBox_scalemode.setSelectedIndex(0);
    // A null scale type leaves the first item selected.
    setScaleMode(td.getThemeDecorator().scaleType);
    jCheckBoxNRL.setSelected(td.getThemeDecorator().noRepetitiveLabel);
    jCheckBoxNakedPoint.setSelected(td.getThemeDecorator().allowNakedPoints);
    svgPanel.setMapThemeDef(td);

    wsPanel.setMapThemeDefinition(td);
  }

  /**
   * Writes the fields back into the definition stored by setMapThemeDef and returns it. Without an
   * earlier setMapThemeDef call, the first decorator access throws a NullPointerException.
   */
  public MapThemeDefinition getMapThemeDef()
  {
    NumberFormat nf = NumberFormat.getInstance();
    double d = 0.0;
    String v = jTextField_minScale.getText();
    // An empty minimum scale becomes positive infinity, and an empty maximum scale below becomes
    // negative infinity. setMapThemeDef shows both as empty again.
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setMinScale(Double.POSITIVE_INFINITY);
    else
    {
      try
      {
        // NumberFormat.parse reads the longest valid leading number, so "5,000x" in an English
        // locale stores 5000. Text with no leading number throws, and the catch stores the default
        // instead.
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setMinScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setMinScale(Double.POSITIVE_INFINITY); // default
      }
    }

    v = jTextField_maxScale.getText();
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setMaxScale(Double.NEGATIVE_INFINITY);
    else
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setMaxScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setMaxScale(Double.NEGATIVE_INFINITY); // default
      }
    }

    v = lbMinScaleTxt.getText();
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setLabelMinScale(Double.POSITIVE_INFINITY);
    else
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setLabelMinScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setLabelMinScale(Double.POSITIVE_INFINITY); // default
      }
    }

    v = lbMaxScaleTxt.getText();
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setLabelMaxScale(Double.NEGATIVE_INFINITY);
    else
    {
      try
      {
        d = nf.parse(v).doubleValue();
        theme.getThemeDecorator().setLabelMaxScale(d);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setLabelMaxScale(Double.NEGATIVE_INFINITY); // default
      }
    }

    // Fetch size falls back to 100 when the field is empty or does not start with a number.
    // intValue drops any fraction, so "25.9" stores 25.
    int fetchSize = 100;
    v = jTextField_fetchSize.getText();
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setFetchSize(100);
    else
    {
      try
      {
        fetchSize = nf.parse(v).intValue();
        theme.getThemeDecorator().setFetchSize(fetchSize);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setFetchSize(100); // default
      }
    }

    long timeout = 0;
    v = timeoutTxt.getText();
    if (v == null || v.length() <= 0)
      theme.getThemeDecorator().setRequestTimeout(0);
    else
    {
      try
      {
        timeout = nf.parse(v).longValue();
        // Zero and negative timeouts are both stored as 0, so "-5" gives the same result as an
        // empty field.
        if (timeout > 0)
          theme.getThemeDecorator().setRequestTimeout(timeout);
        else
          theme.getThemeDecorator().setRequestTimeout(0);
      }
      catch (Exception e)
      {
        theme.getThemeDecorator().setRequestTimeout(0); // default
      }
    }

    theme.getThemeDecorator().scaleType = getScaleMode();
    theme.getThemeDecorator().setLabelAlwaysOn(jCheckBox_forcelabel.isSelected());
    theme.getThemeDecorator().noRepetitiveLabel = jCheckBoxNRL.isSelected();
    theme.getThemeDecorator().allowNakedPoints = jCheckBoxNakedPoint.isSelected();
    theme.getThemeDecorator().setFastUnpickle(jCheckBox_fastunpickle.isSelected());
    theme.getThemeDecorator().setSimplifiedShapes(jCheckBox_simplifyshapes.isSelected());
    float alpha = 1.0f;
    try
    {
      // For an edited value the selected item is the typed text. Text such as "abc" fails
      // parseFloat, and the catch stores an opacity of 1.0.
      alpha = Float.parseFloat(jComboBox_transparency.getSelectedItem().toString());
      theme.getThemeDecorator().setOpacity(alpha);
    }
    catch(Exception e)
    {
      theme.getThemeDecorator().setOpacity(1.0f);
    }
    int genpix = 0;
    try
    {
      // A typed non-integer such as "2.5" fails parseInt, so the minimum feature size becomes 0.
      genpix = Integer.parseInt(jComboBox_generalizedpixels.getSelectedItem().toString());
      theme.getThemeDecorator().setMinimumFeatureSizePx(genpix);
    }
    catch(Exception e)
    {
      theme.getThemeDecorator().setMinimumFeatureSizePx(0);
    } 
    // The subpanels update the same definition after this panel's fields are written, so any
    // decorator value they also set ends with their value.
    svgPanel.updateMapThemeDef(theme);
    wsPanel.updateMapThemeDeinition(theme);
    return theme;
  }

  /**
   * Returns true on every call, whatever was passed to setModified.
   */
  public boolean isModified()
  {
    return true;
  }
  
  public void setModified(boolean value)
  {
    modified = value;
  }

  public String getScaleMode()
  {
    // The combo is not editable and always has an item selected, so this does not return null
    // here.
    return jComboBox_scalemode.getSelectedItem().toString();
  }
  public void setScaleMode(String mode)
  {
    // A null mode leaves the current selection as it is.
    if (mode == null)
      return;
    // Upper-casing lets a stored "ratio" match the "RATIO" item.
    jComboBox_scalemode.setSelectedItem(mode.toUpperCase());
  }

  private void jCheckBoxNRL_actionPerformed(ActionEvent e)
  {
    
  }

  private void jCheckBoxNakedPoint_actionPerformed(ActionEvent e)
  {
    
  }
}
