/*
 * Builds the first page of the WMS theme wizard, where the user enters a theme name, a
 * description, a capabilities URL, a protocol version and optional HTTP credentials. When the
 * wizard validates the page, the entries are checked in order, credentials are registered with the
 * shared authenticator, and the GetCapabilities response is fetched. The response comes from a
 * cache group keyed by URL plus version, or from a background thread while a modal progress dialog
 * blocks. The result is kept in a field for later pages to read through the getters. Any failed
 * check cancels the wizard event, which keeps the user on this page.
 */
package oracle.mapviewer.builder.wizard.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wms.WmsCapabilitiesInfo;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WSAuthenticator;

public class WMSPanelOne extends JPanel implements WizardValidateListener
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  private String datasource = null;
  /**
   * Theme names that already exist; a new name matching one of them, ignoring case, is rejected
   * during validation. May be null, in which case no duplicate check runs.
   */
  private String[] themeNames = null;
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel capurlLabel = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JTextField capurlTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel versionLabel = new JLabel();
  private JComboBox versionCombo = new JComboBox();
  /**
   * Raw GetCapabilities response text; validation resets it to null before each lookup, so it
   * stays null after a cancelled or failed request.
   */
  private String capabilities = null;
  /**
   * Placed as the title of the credentials pane; its state enables or disables the user and
   * password fields and decides whether validation registers credentials.
   */
  private JCheckBox secCheckBox = new JCheckBox();
  private TitledPane secTitledPane = new TitledPane();
  private JPanel secPanel = new JPanel();
  private JTextField userTxt = new JTextField();
  private JPasswordField pwdTxt = new JPasswordField();
  /**
   * When checked, validation skips the cache lookup and always issues a fresh request, then
   * overwrites the cached entry.
   */
  private JCheckBox refreshBox = new JCheckBox();

  /**
   * Errors from building the layout are only printed, so a partly built panel can still be shown.
   */
  public WMSPanelOne(String dataSrc, String[] existingThemes)
  {
    datasource = dataSrc;
    themeNames = existingThemes;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    // Syncs the field state with the initially unchecked box, so the user and password fields
    // start disabled; the null event is accepted because the handler ignores it.
    this.secCheckBox_actionPerformed(null);
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(425, 225));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    capurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    capurlTxt.setText("http://localhost:7001/mapviewer/wms?");
    // The last URL that passed validation replaces the built-in default, so the field reopens with
    // what the user typed last time.
    if (GlobalContext.getLastWmsCapabilitiesURL() != null)
      capurlTxt.setText(GlobalContext.getLastWmsCapabilitiesURL());
    nameTxt.setText("wms_theme");
    versionLabel.setText(MessagesBundle.getMessage("Label_version"));
    versionCombo.addItem("1.0.0");
    versionCombo.addItem("1.1.0");
    versionCombo.addItem("1.1.1");
    versionCombo.addItem("1.3.0");
    versionCombo.setSelectedIndex(2); // 1.1.1
    // Editable, so getVersion may return free text that was never in the list; that text goes
    // directly into the request and the cache key.
    versionCombo.setEditable(true);
    
    // Security authentication pane.
    secPanel.setLayout(new GridBagLayout());
    secPanel.setSize(new Dimension(240, 100));
    secPanel.setPreferredSize(new Dimension(240, 10));
    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")),
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 55, 0, 0), 0, 0));
    secPanel.add(userTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 0), 0, 0));
    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")),
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 30, 0, 0), 0, 0));
    secPanel.add(pwdTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 0), 0, 0));
    // Empty filler with vertical weight 1.0 takes up the spare height, so the user and password
    // rows stay at the top of the pane.
    secPanel.add(new JLabel(),
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
    
    secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
    // Using the checkbox as the pane title puts the toggle inside the border it controls.
    secTitledPane.setTitle(secCheckBox);
    secTitledPane.setContent(secPanel);
    secCheckBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          secCheckBox_actionPerformed(e);
        }
      });
    
    refreshBox.setText("Refresh Capabilities");
    this.add(descTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 53, 1));
    this.add(nameTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 204, 1));
    this.add(capurlTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 10), 53, 1));
    this.add(jLabel5,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(capurlLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(versionLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(versionCombo,
             new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 5), 50, 0));
    this.add(refreshBox,
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 0, 5), 0, 0));
    // Spans both columns and is the only component with both weights set, so it takes all space
    // left below the form rows.
    this.add(secTitledPane,
             new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Checks run in this order: non-blank name, unique name, non-blank URL, credentials, then
   * capabilities retrieval. Each failure shows a dialog, casts the event to Cancelable, cancels it
   * and returns early.
   */
  public void wizardValidatePage(WizardEvent event) {
    if (nameTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_theme_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    
    if (themeNames != null)
      for (int i = 0; i < themeNames.length; ++i) {
        String themeName = themeNames[i];
        if (themeName.equalsIgnoreCase(nameTxt.getText().trim())){
          JOptionPane.showMessageDialog(this,
                                        MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                           nameTxt.getText().trim()),
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          ((Cancelable) event).cancel();
          return;
        }
      }
    if (capurlTxt.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_capabilities_url"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    
    // Stored before the remaining checks, so the URL is remembered even if credentials or
    // retrieval later cancel the page.
    GlobalContext.setLastWmsCapabilitiesURL(capurlTxt.getText().trim());
    if (this.isAuthenticationEnabled()) {
      String user = this.getUser();
      String pwd = this.getPassword();
      // Both getters return null for blank fields, so a box that is checked while either field is
      // empty is rejected here.
      if (user == null || pwd == null) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Undefined_authentication"),
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;
      }

      String cap = capurlTxt.getText().trim();
      WSAuthenticator authenticator = WSAuthenticator.getInstance();
      // A trailing '?' is removed before registering, so "svc?" is protected as "svc", the base
      // address of the later request.
      if (cap.endsWith("?"))
        authenticator.addProtectedURL(cap.substring(0, cap.length() - 1),
                                      user, pwd);
      else
        authenticator.addProtectedURL(cap, user, pwd);
    }
    // Cleared so that a response from an earlier validation of a different URL cannot leak
    // through.
    capabilities = null;
    CacheGroup cg = CacheMgr2.getGroup("WMS_URL","WMS_CAPABILITIES");
    // The cache key is the trimmed URL with the version appended, e.g. "svc?" and "1.1.1" give
    // "svc?1.1.1"; the lookup is skipped when refresh is checked or the group does not exist yet.
    if (!refreshBox.isSelected())  {
      if (cg != null)
        capabilities = (String) cg.get(capurlTxt.getText().trim() + getVersion());
      }
    // A cache miss, a forced refresh or a missing group all lead to a network request.
    if ( capabilities == null){
      ProgressDialog dlg = new ProgressDialog();
      WMSCapabilitiesThread wmsinfo =
        new WMSCapabilitiesThread(capurlTxt.getText().trim(),getVersion(),dlg);
      wmsinfo.start();
      dlg.setVisible(true); // this is a modal dialog, wait until user hit 'cancel' or the request is finished.
      // The user closed the progress dialog before the thread finished; they can still go on to
      // the next page without capabilities.
      if (dlg.isCancelled() ) {
        capabilities = null;
        dlg.dispose();
        String message = "Capabilities request cancelled. Proceed to next wizard page?";
        int sel =
          JOptionPane.showConfirmDialog(this, message, "WMS Capabilities",
                                        JOptionPane.YES_NO_OPTION);
        if (sel != JOptionPane.YES_OPTION) {
          ((Cancelable) event).cancel();
          return;
        }
      } else {
        dlg.dispose();
        // A non-null message means the request threw, so there is no usable response.
        if (wmsinfo.getException() != null){
          capabilities = null;
          String message =
            "Unable to get capabilities. Proceed to next wizard page?";
          int sel =
            JOptionPane.showConfirmDialog(this, message, "WMS Capabilities",
                                          JOptionPane.YES_NO_OPTION);
          if (sel != JOptionPane.YES_OPTION) {
            ((Cancelable) event).cancel();
            return;
          }
        } else {
          capabilities = wmsinfo.getResponse();
          // we got the response. is it valid?
          if (capabilities != null){
            WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();
            WmsThemeWizard.getCapabilitiesInfo(capabilities, capinfo);
            // A response that parses without a GetMap URL or with no layers is logged in full; if
            // the user chooses to continue, it is still cached below.
            if (capinfo.getmapURL == null ||
                capinfo.layers == null || capinfo.layers.length == 0) {
                log.warning("Capabilities response:\n" + capabilities);
                int sel = JOptionPane.showConfirmDialog(this,
                              "Unable to retrieve Map URL or layers from capabilities request.\nContinue?",
                              MessagesBundle.getMessage("Warning_message"),
                              JOptionPane.YES_NO_OPTION);
                if (sel != JOptionPane.YES_OPTION) {
                  ((Cancelable)event).cancel();
                  return;
                }
              }
            // The cache manager, the region and the group are created on first use, so the
            // response can be stored even when the earlier lookup found no group.
            if ( cg == null){
              if( !CacheMgr2.isReady()) {
                CacheMgr2.init();
              }
              CacheMgr2.createSubRegion("WMS_URL");
              CacheMgr2.createWFSGroup("WMS_URL","WMS_CAPABILITIES");
              cg = CacheMgr2.getGroup("WMS_URL","WMS_CAPABILITIES");
            }
            if (cg != null) // just in case.
              cg.put(capurlTxt.getText().trim() + getVersion(),capabilities,0);
          }
        }
      }
    }
  }

  /**
   * Overrides the component name accessor to return the raw theme name text, without trimming.
   */
  public String getName() {
    return nameTxt.getText();
  }

  /**
   * Null is stored as an empty string, which validation then rejects as an undefined name.
   */
  public void setName(String name) {
    if (name != null) {
      nameTxt.setText(name);
    } else {
      nameTxt.setText("");
    }
  }

  public String getDescription() {
    return descTxt.getText();
  }

  public void setDescription(String desc) {
    if (desc != null) {
      descTxt.setText(desc);
    } else {
      descTxt.setText("");
    }
  }

  public String getCapabilitiesUrl() {
    return capurlTxt.getText();
  }

  public void setCapabilitiesUrl(String url) {
    if (url != null) {
      capurlTxt.setText(url);
    } else {
      capurlTxt.setText("");
    }
  }

  /**
   * Null until validation has fetched or loaded a response, and also after a cancelled or failed
   * request.
   */
  public String getCapabilitiesResponse(){
    return capabilities;
  }

    // Runnable WMS GetCapabilities request with timeout.
    private class WMSCapabilitiesThread extends Thread {
      /**
       * Starts as the user's URL; run rewrites it into the complete GetCapabilities request URL.
       */
      private String serviceUrl = null;
      private String response = null;
      /**
       * Set to false at the start of run and to true once the request has returned or thrown.
       */
      private boolean completed = false;
      private ProgressDialog pgrdlg = null;
      /**
       * Replaced by the constructor whenever the given version is non-null.
       */
      private String version = "1.1.1";
      private String exception = null;

      public WMSCapabilitiesThread(String url, String version,
                                   ProgressDialog dlg) {
        serviceUrl = url;
        pgrdlg = dlg;
        // set default version to 1.1.1
        if (version != null)
          this.version = version;
      }

      /**
       * Finishing always hides the progress dialog, which lets the modal setVisible call in
       * validation return.
       */
      public void run() {
        if (serviceUrl == null) {
          response = null;
          return;
        }

        // Adds a separator before the query: "svc?a=1" becomes "svc?a=1&", "svc" becomes "svc?",
        // and a URL ending in '?' or '&' is left unchanged.
        if (serviceUrl.lastIndexOf('?') > -1) { // has ?
          if (!serviceUrl.endsWith("?") &&
              !serviceUrl.endsWith("&")) // doesn't ends with ?
            serviceUrl = serviceUrl + "&";
        } else { // no ?
          if (!serviceUrl.endsWith("&"))
            serviceUrl = serviceUrl + "?";
        }

        // For example, "svc?" with version 1.3.0 becomes
        // "svc?REQUEST=GetCapabilities&VERSION=1.3.0&SERVICE=WMS".
        serviceUrl =
            serviceUrl + "REQUEST=GetCapabilities&VERSION=" + version +
            "&SERVICE=WMS";

        pgrdlg.setTitle("WMS Capabilities");
        pgrdlg.setTaskMessage("WMS GetCapabilities request issued...");

        completed = false;
        exception = null;
        try {
          log.info("WMS capabilities request:\n" + serviceUrl);
          response = Util.issueHttpGetRequest(serviceUrl);
        } catch (Exception e) {
          log.warning
          (e.getMessage());
          response = null;
          // Only the message is kept, so a failure is detected by this field being non-null. If an
          // exception has a null message, its string form is kept instead.
          exception = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        completed = true;
        // The dialog is hidden through invokeLater because Swing components should be changed only
        // on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              pgrdlg.setVisible(false);
            }
          });
      }

      public boolean isCompleted() {
        return completed;
      }

      /**
       * Waits at most the given number of milliseconds for run to finish; an interrupt just ends
       * the wait early.
       */
      public void checkTimeout(long timeout) {
        try {
          this.join(timeout);
        } catch (InterruptedException ie) {
          // bail
        }
      }

      public String getResponse() {
        return response;
      }

      public String getException() {
        return exception;
      }
    }

  /**
   * Returns whatever the editable combo currently holds, typed text included.
   */
  public String getVersion() {
       return versionCombo.getSelectedItem().toString();
     }

   /**
    * Uses only the checkbox state, so callers can pass a null event.
    */
   private void secCheckBox_actionPerformed(ActionEvent e) {
     if (secCheckBox.isSelected()) {
       userTxt.setEnabled(true);
       pwdTxt.setEnabled(true);
     } else {
       userTxt.setEnabled(false);
       pwdTxt.setEnabled(false);
     }
   }

   public boolean isAuthenticationEnabled() {
     return secCheckBox.isSelected();
   }

   /**
    * Also updates the enabled state of the fields, which setSelected alone does not do because it
    * fires no action event.
    */
   public void setAuthentication(boolean selected) {
     secCheckBox.setSelected(selected);
     secCheckBox_actionPerformed(null);
   }

   /**
    * Returns null when authentication is off or the field is blank; otherwise returns the trimmed
    * text.
    */
   public String getUser() {
     if (!isAuthenticationEnabled())
       return null;
     if (userTxt.getText().trim().length() == 0)
       return null;
     return userTxt.getText().trim();
   }

   /**
    * Returns null when authentication is off or the password is blank; otherwise returns it with
    * surrounding whitespace removed.
    */
   public String getPassword() {
     if (!isAuthenticationEnabled())
       return null;
     String pwd = String.valueOf(pwdTxt.getPassword());
     if (pwd == null || pwd.trim().length() == 0)
       return null;
     return pwd.trim();
   }
 }
