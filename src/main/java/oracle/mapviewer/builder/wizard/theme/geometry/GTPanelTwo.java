package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.sdovis.style.StylingRule;

/**
 * Feature style page of the geometry theme wizard and of the styling rule
 * editor: the rendering style, picked among the allowed style types, and the
 * attribute columns an advanced style is driven by.
 */
public class GTPanelTwo extends JPanel implements WizardValidateListener {

  private static final String[] FEATURE_TYPES = {"COLOR", "AREA", "LINE", "MARKER", "ADVANCED"};

  private StyleManager styleManager = null;
  private String userName = null;
  private String[] styleTypes = FEATURE_TYPES;

  private JLabel styleLabel = new JLabel();
  private JTextField styleTxt = new JTextField();
  private JButton styleButton = new JButton();
  private JLabel attrLabel = new JLabel();
  private DefaultListModel attrModel = new DefaultListModel();
  private JList attrList = new JList(attrModel);

  /**
   * @param attributes the attribute columns of the base table, may be null
   * @param types the style types offered, null for all feature style types
   * @param rule a rule whose feature style and attributes are shown, may be null
   */
  public GTPanelTwo(String dataSrc, StyleManager stymgr, String user,
                    ArrayList attributes, ArrayList types, StylingRule rule) {
    styleManager = stymgr;
    userName = user;
    if (types != null)
      styleTypes = (String[]) types.toArray(new String[types.size()]);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (attributes != null)
      setAttributeNames((String[]) attributes.toArray(new String[attributes.size()]));
    if (rule != null) {
      styleTxt.setText(rule.getFeatureStyleName());
      selectAttributes(rule.getAttributeColumnsAsArray());
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(371, 271));
    styleLabel.setText(MessagesBundle.getMessage("Label_style_name"));
    styleButton.setText(MessagesBundle.getMessage("Button_select"));
    styleButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    attrLabel.setText(MessagesBundle.getMessage("Label_attributes"));
    styleButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String name = StylePickerUtil.callStylePicker(GTPanelTwo.this, styleManager,
                                                        userName, styleTypes);
          if (name != null)
            styleTxt.setText(name);
        }
      });
    this.add(styleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(styleTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(styleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
             GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(attrLabel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
             GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
    this.add(new JScrollPane(attrList), new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
             GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
  }

  public void wizardValidatePage(WizardEvent e) {
    if (getFeatureStyle() == null) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_style_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)e).cancel();
    }
  }

  /**
   * The rendering style name, null when none is given.
   */
  public String getFeatureStyle() {
    String s = styleTxt.getText().trim();
    return s.length() > 0 ? s : null;
  }

  /**
   * The selected attribute columns, null when none is selected.
   */
  public String[] getAttributeNames() {
    Object[] sel = attrList.getSelectedValues();
    if (sel.length == 0)
      return null;
    String[] names = new String[sel.length];
    for (int i = 0; i < sel.length; i++)
      names[i] = sel[i].toString();
    return names;
  }

  /**
   * Replaces the attribute list; selected names still present stay selected.
   */
  public void setAttributeNames(String[] names) {
    String[] selected = getAttributeNames();
    attrModel.removeAllElements();
    for (int i = 0; names != null && i < names.length; i++)
      attrModel.addElement(names[i]);
    selectAttributes(selected);
  }

  private void selectAttributes(String[] names) {
    attrList.clearSelection();
    for (int i = 0; names != null && i < names.length; i++) {
      int index = attrModel.indexOf(names[i].trim());
      if (index >= 0)
        attrList.addSelectionInterval(index, index);
    }
  }

  /**
   * Limits the style picker to the given style types; null offers all feature style types.
   */
  public void updateStyleTypes(String[] types) {
    styleTypes = (types == null) ? FEATURE_TYPES : types;
  }
}
