/*
 * Collects the name, description and capabilities URL of a new WFS theme and, when the wizard
 * tries to leave the page, checks them and reads the capabilities document. The read result is
 * kept together with the URL it came from. Later pages get the feature types through
 * getWfsCapabilities and getFeatureSRS. Going back and forward again with an unchanged URL does
 * not read the document a second time.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/**
 * First page of the WFS theme wizard: theme name, description and the
 * service capabilities URL. Leaving the page reads the capabilities, which
 * the next page lists the feature types from.
 */
public class WTPanelOne extends JPanel implements WizardValidateListener {

  /**
   * Names of the existing themes, compared case-insensitively with the new name; null skips the
   * duplicate check.
   */
  private String[] themeNames = null;
  /**
   * Holds the last successful read only; a failed read sets it back to null, so the next
   * validation reads again even if the URL is the same.
   */
  private WfsCapabilities capabilities = null;
  /**
   * URL of the held capabilities, set only together with them on success.
   */
  private String capabilitiesUrl = null;

  private JLabel nameLabel = new JLabel();
  private JLabel descLabel = new JLabel();
  private JLabel urlLabel = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JTextField urlTxt = new JTextField();

  public WTPanelOne(String dataSrc, String[] existingThemes) {
    themeNames = existingThemes;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(439, 214));
    nameLabel.setText(MessagesBundle.getMessage("Label_name"));
    descLabel.setText(MessagesBundle.getMessage("Label_description"));
    urlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    nameTxt.setText("themename");
    // Parallel arrays: label i and field i share grid row i, and only the first row gets the
    // larger top inset.
    JLabel[] labels = { nameLabel, descLabel, urlLabel };
    JTextField[] fields = { nameTxt, descTxt, urlTxt };
    for (int i = 0; i < labels.length; i++) {
      this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(i == 0 ? 10 : 5, 10, 0, 0), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 10 : 5, 5, 0, 10), 0, 0));
    }
  }

  /**
   * Checks the name and the URL, then reads the capabilities once per URL; a
   * failed read keeps the wizard on this page.
   */
  public void wizardValidatePage(WizardEvent e) {
    String msg = null;
    String name = nameTxt.getText().trim();
    if (name.length() < 1)
      msg = MessagesBundle.getMessage("Undefined_theme_name");
    // Stops at the first message; the name is trimmed first, so " Roads " matches an existing
    // "ROADS".
    for (int i = 0; msg == null && themeNames != null && i < themeNames.length; i++) {
      if (themeNames[i].equalsIgnoreCase(name))
        msg = MessagesBundle.getFormattedMessage("format_Theme_exists", name);
    }
    String url = getServiceUrl();
    if (msg == null && url.length() < 1)
      msg = MessagesBundle.getMessage("Undefined_capabilities_url");
    // Reads only when nothing is held yet or the URL changed since the last good read; validating
    // twice with the same URL skips the HTTP request.
    if (msg == null && (capabilities == null || !url.equals(capabilitiesUrl))) {
      WfsCapabilities cap = new WfsCapabilities();
      if (cap.readUsingHttpGet(url, 20000l)) {
        capabilities = cap;
        capabilitiesUrl = url;
      } else {
        capabilities = null;
        msg = MessagesBundle.getFormattedMessage("format_Unreadable_capabilities", url);
      }
    }
    // Any message cancels the event through its Cancelable form, which keeps the wizard on this
    // page.
    if (msg != null) {
      JOptionPane.showMessageDialog(this, msg, MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)e).cancel();
    }
  }

  /**
   * Overrides Component.getName and returns the text as typed, without trimming.
   */
  public String getName() {
    return nameTxt.getText();
  }

  public String getDescription() {
    return descTxt.getText();
  }

  public String getServiceUrl() {
    return urlTxt.getText().trim();
  }

  public WfsCapabilities getWfsCapabilities() {
    return capabilities;
  }

  /**
   * The name of a feature type as the server gives it, with its namespace prefix.
   */
  static String typeName(WfsFeatureType ft) {
    // With alias "ns" and name "roads" this gives "ns:roads"; with no alias, just "roads".
    return ft.getNameSpaceAlias() == null ? ft.getName() : ft.getNameSpaceAlias() + ":" + ft.getName();
  }

  /**
   * The SRS of each feature type, keyed by typeName; null before the
   * capabilities are read.
   */
  public Hashtable getFeatureSRS() {
    if (capabilities == null)
      return null;
    // A new table on each call; when two types give the same typeName, the later one replaces the
    // earlier.
    Hashtable srs = new Hashtable();
    WfsFeatureType[] feats = capabilities.getFeatureTypesAsArray();
    for (int i = 0; feats != null && i < feats.length; i++) {
      // Hashtable.put throws on a null value, so types without an SRS are left out, and so are
      // types without a name.
      if (feats[i].getName() != null && feats[i].getSRS() != null)
        srs.put(typeName(feats[i]), feats[i].getSRS());
    }
    return srs;
  }
}
