/*
 * Swing form for the settings of a WMS theme: GetMap URL, a comma-separated layer list, SRS,
 * protocol version, capabilities URL and an optional user and password. Each user edit sets the
 * shared modified flag and calls fireStateChanged. Edits are typing a character in a text field,
 * choosing a version, toggling the authentication box or confirming the layer dialog. The layer
 * picker works only after setAvailableLayers has supplied the layer names and, optionally, a
 * layer-to-SRS map. Text getters return null for blank fields, and the user and password getters
 * also return null while authentication is unchecked.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.util.Util;

/**
 * The panel for parameters that defines a wms theme.
 *
 */
public class WmsInfoParameterPanel extends ParameterPanel {
    private JLabel svurlLabel = new JLabel();
    private JLabel layersLabel = new JLabel();
    private JLabel srsLabel = new JLabel();
    private JLabel versionLabel = new JLabel();
    private JTextField svurlTxt = new JTextField();
    private JTextField layersTxt = new JTextField();
    private JTextField srsTxt = new JTextField();
    private JComboBox versionCombo = new JComboBox();
    private JButton layersButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set true by every edit handler and cleared only through setModified. jbInit ends by calling
     * the authentication handler, so a freshly built panel already reports true.
     */
    private boolean modified = false;
    private JLabel label_Filler = new JLabel();
    
    /**
     * Null until setAvailableLayers supplies names; while null the layers button is disabled and
     * its handler returns at once.
     */
    private String[] availLayers = null;
    /**
     * Maps a layer name to its SRS string; may be null, in which case picking layers never changes
     * the SRS field.
     */
    private Hashtable availSRS = null;
    private JLabel capurlLabel = new JLabel();
    private JTextField capurlTxt = new JTextField();
    
    /**
     * Serves as the title of secTitledPane and decides whether getUser and getPassword return
     * anything.
     */
    private JCheckBox secCheckBox = new JCheckBox();
    private TitledPane    secTitledPane = new TitledPane();
    private JPanel        secPanel = new JPanel();
    private JTextField    userTxt = new JTextField();
    private JPasswordField pwdTxt = new JPasswordField();

    public WmsInfoParameterPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the form out in rows 0 to 4, with labels right-aligned in column 0, stretching fields
     * in column 1 and the layers button in column 2. SRS and version get a 90-pixel right inset,
     * so they end short of the URL fields.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(377, 257));
        this.setPreferredSize(new Dimension(240, 160));
        this.setMaximumSize(new Dimension(350, 250));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Wms_theme_info")));
        //
        secPanel.setLayout(new GridBagLayout());
        secPanel.setSize(new Dimension(240, 100));
        secPanel.setPreferredSize(new Dimension(240, 10));
        secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")), 
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 55, 0, 0), 0, 0));
        secPanel.add(this.userTxt, 
          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")), 
          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        secPanel.add(this.pwdTxt, 
          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        // An empty label with vertical weight 1.0 takes the spare height of the security panel,
        // which keeps the user and password rows at its top.
        secPanel.add(new JLabel(), 
          new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
        secTitledPane.setTitle(secCheckBox);
        secTitledPane.setContent(secPanel);
        //
        secCheckBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            secCheckBox_actionPerformed(e);
          }
        });
        //
        svurlLabel.setText(MessagesBundle.getMessage("Label_getmap_url"));
        layersLabel.setText(MessagesBundle.getMessage("Label_layers"));
        srsLabel.setText(MessagesBundle.getMessage("Label_srs"));
        versionLabel.setText(MessagesBundle.getMessage("Label_version"));
        capurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
        layersButton.setText(MessagesBundle.getMessage("Button_layers"));
        // Stays disabled until setAvailableLayers is given a non-null array.
        layersButton.setEnabled(false);
        layersButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            layersButton_actionPerformed(e);
          }
        });
        // Index 2 selects "1.1.1", the same default setVersion(null) picks. The combo is editable,
        // so getVersion can also return a version typed by hand.
        versionCombo.addItem("1.0.0");
        versionCombo.addItem("1.1.0");
        versionCombo.addItem("1.1.1");
        versionCombo.addItem("1.3.0");
        versionCombo.setSelectedIndex(2);
        versionCombo.setEditable(true);
        versionCombo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            versionCombo_actionPerformed(e);
          }
        });
        srsTxt.setText("EPSG:4326");
        layersTxt.setToolTipText(MessagesBundle.getMessage("Textfield_layers_tooltip"));
        //
        this.add(svurlLabel, 
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(svurlTxt, 
          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(layersLabel, 
          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(layersTxt, 
          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        this.add(layersButton, 
          new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        this.add(srsLabel, 
          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(srsTxt, 
          new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));
        this.add(versionLabel, 
          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(versionCombo, 
          new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));
        this.add(capurlLabel, 
          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(capurlTxt, 
          new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        // Spans columns 0 and 1, fills both directions and gets 40 extra pixels of height. It
        // shares the leftover height with the filler in row 6, since both have vertical weight
        // 1.0.
        this.add(secTitledPane, 
          new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 40));
        this.add(label_Filler, 
          new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Only keystrokes mark the panel modified, so the setters, which call setText, do not. The
        // call after these disables user and password to match the unchecked box and, as a side
        // effect, sets modified to true.
        addKeyListenerToTextField(svurlTxt);
        addKeyListenerToTextField(layersTxt);
        addKeyListenerToTextField(srsTxt);
        addKeyListenerToTextField(capurlTxt);
        addKeyListenerToTextField(userTxt);
        addKeyListenerToTextField(pwdTxt);
        //
        secCheckBox_actionPerformed(null);
    }

    /**
     * Removes the authentication panel.
     */
    public void removeAuthenticationPanel() {
        // Only takes the pane out of the layout; the checkbox keeps its state, so getUser and
        // getPassword still follow it.
        this.remove(secTitledPane);
    }

    /**
     * Only keyTyped reacts, so keys that produce no character, such as arrows or Shift, do not
     * count as an edit.
     */
    private void addKeyListenerToTextField(JTextField field) {
        field.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // do nothing
            }

            public void keyReleased(KeyEvent e) { 
                // do nothing   
            }

            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
    }

    /**
     * Opens a two-list chooser seeded from the current layer text. Names typed in the field that
     * exactly match an available layer become the preselected side, without duplicates. The
     * remaining available layers form the other side. For example, with available {A,B,C} and text
     * "B,X,B", the selected side is {B} and the other side is {A,C}. Cancelling leaves the field,
     * the SRS and the modified flag untouched.
     */
    private void layersButton_actionPerformed(ActionEvent e) {
        String[] from = this.availLayers;

        if (from == null) 
          return;
        
        String colNames = layersTxt.getText();
        String[] attrColumns = null;
        // The result is checked for null as well as for emptiness; both lead to no preselection.
        ArrayList al = Util.splitBy(colNames, ","); 
        if (al != null && al.size() >= 1) {
          String[] columnNames = 
              (String[])al.toArray(new String[al.size()]);
          //
          ArrayList validNames = new ArrayList();
          for (int i = 0; i < columnNames.length; i++) {
            // Keep a name only if it is one of the available layers
            int k = 0;
            // Matching here is case-sensitive, and the inner break stops at the first hit, so each
            // typed name is checked against the list at most once.
            for (; k < from.length; k++) {
              if (!from[k].equals(columnNames[i]))
                continue;
              if (!validNames.contains(columnNames[i]))
                validNames.add(columnNames[i]);
              break;
            }
          }
          if (validNames.size() > 0)
            attrColumns = 
              (String[])validNames.toArray(new String[validNames.size()]);
          else
            attrColumns = null;
        }
        else
          attrColumns = null;

        String[] to = attrColumns;
        if (to != null) {
          // Exclude the ones in to from available columns
          String[] remaining = new String[from.length - to.length];
          int k = 0;
          for (int i = 0; i < from.length; i++) {
            String v = from[i];
            boolean flag = false;
            for (int j = 0; j < to.length; j++)
              if (v.equalsIgnoreCase(to[j]))
                flag = true;
            if (!flag)
              remaining[k++] = v;
          }
          from = remaining;
        }
        
        // to may be null, meaning nothing is preselected in the chooser.
        StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
        OlafDialog editDialog = new OlafDialog("Select Layers", shuttle);
        editDialog.setHelpTopic("attribute_selection");
        editDialog.setSize(450, 320);
        editDialog.show();
        // Only a confirmed dialog rewrites the layer text and marks the panel modified.
        if (!editDialog.isCancelled()) {
            attrColumns = shuttle.getSelectedItems();
            // Selected names are joined with commas in chooser order, e.g. {A,C} becomes "A,C". An
            // empty or null selection clears the field instead.
            if (attrColumns != null && attrColumns.length > 0) {
              String v = attrColumns[0];
              for (int i = 1; i < attrColumns.length; i++)
                v += ("," + attrColumns[i]);
              layersTxt.setText(v);

              // Use the SRS of the first selected layer
              if (this.availSRS != null) {
                // Only the first selected layer decides the SRS; if the map has no entry for it,
                // the current SRS text is kept.
                String srs = (String)availSRS.get(attrColumns[0]);
                if (srs != null)
                  this.setSRS(srs);
              }
            }
            else 
              layersTxt.setText("");
            
            modified = true;
            fireStateChanged();
        }
        editDialog.dispose();
    }

    private void versionCombo_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }
    
    /**
     * Returns the GetMap service URL. 
     * If service URL is empty, returns <code>null</code>.
     * @return the URL of the GetMap service
     */
    public String getServiceUrl() {
        // Whitespace-only text counts as empty, but non-blank text is returned untrimmed: "  "
        // gives null, while " a " is returned as " a ".
        if (svurlTxt.getText().trim().length() == 0)
          return null;
        return svurlTxt.getText();
    }

    /**
     * Sets the URL of the GetMap service.
     * @param url the URL of the GetMap service
     */
    public void setServiceUrl(String url) {
        // Null is shown as an empty field, so getServiceUrl will later return null again.
        if (url == null)
          svurlTxt.setText("");
        else 
          svurlTxt.setText(url);
    }

    /**
     * Returns the GetCapabilities service URL. 
     * @return the URL of the GetCapabilities service
     */
    public String getCapabilitiesUrl() {
        if (capurlTxt.getText().trim().length() == 0)
          return null;
        return capurlTxt.getText();
    }

    /**
     * Sets the URL of the GetCapabilities service.
     * @param url the URL of the GetCapabilities service
     */
    public void setCapabilitiesUrl(String url) {
        if (url == null)
          capurlTxt.setText("");
        else 
          capurlTxt.setText(url);
    }

    /**
     * Gets the comma-separated string of layers.
     * If layer string is empty, returns <code>null</code>.
     * @return layers string
     */
    public String getLayersString() {
        if (layersTxt.getText().trim().length() == 0)
          return null;
        return layersTxt.getText();
    }

    /**
     * Gets the layer names in an array.
     * If layer string is empty, returns <code>null</code>.
     * @return layer name array
     */
    public String[] getLayers() {
        // Blank text returns null before splitting; splitting itself may still yield null or
        // nothing, which also returns null.
        if (layersTxt.getText().trim().length() == 0)
          return null;
        ArrayList l = Util.splitBy(layersTxt.getText(), ",");
        if (l == null || l.size() == 0)
          return null;
        return (String[])l.toArray(new String[l.size()]);
    }

    /**
     * Sets the wms service layer names.
     * The name of multiple layers should be separated by comma.
     * @param layers the layer names
     */
    public void setLayers(String layers) {
        if (layers == null)
          layersTxt.setText("");
        else 
          layersTxt.setText(layers);
    }

    /**
     * Sets the wms service layer names.
     * @param layers the layer name array
     */
    public void setLayers(String[] layers) {
        // Builds the same comma form as the layer dialog, e.g. {"x","y"} becomes "x,y"; null or
        // empty clears the field.
        if (layers == null || layers.length == 0)
            layersTxt.setText("");
        else {
            String l = layers[0];
            for (int i = 1; i < layers.length; i++)
                l += ("," + layers[i]);
            layersTxt.setText(l);
        }
    }

    /**
     * Sets available layers
     * @param layers the layer name array
     * @param layersSRS the mapping between layer name and srs string 
     */
    public void setAvailableLayers(String[] layers, Hashtable layersSRS) {
      // The array and map are stored as given. Any non-null array enables the button, even an
      // empty one, which makes the chooser open with nothing to pick.
      this.availLayers = layers;
      this.availSRS = layersSRS;
      if (layers == null) {
        layersButton.setEnabled(false);
      }
      else {
        layersButton.setEnabled(true);
      }
    }

    /**
     * Returns the SRS string.
     * If SRS string is empty, returns <code>null</code>.
     * @return SRS string
     */
    public String getSRS() {
        if (srsTxt.getText().trim().length() == 0)
          return null;
        return srsTxt.getText();
    }

    /**
     * Sets the SRS string.
     * @param srs the SRS string
     */
    public void setSRS(String srs) {
        if (srs == null)
          srsTxt.setText("");
        else 
          srsTxt.setText(srs);
    }

    /**
     * Returns the version string
     * @return version string
     */
    public String getVersion() {
        // Because the combo is editable, this returns whatever text was last committed, not only
        // one of the four listed versions.
        return versionCombo.getSelectedItem().toString();
    }

    /**
     * Sets the version string
     * If version is null, set version to "1.1.1" by default.
     * @param version version string.
     */
    public void setVersion(String version) {
        // On an editable combo, a version not in the list is still selected and shown as its text.
        if (version == null)
          versionCombo.setSelectedItem("1.1.1");
        else 
          versionCombo.setSelectedItem(version);
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean value) {
        this.modified = value;
    }
    
    /**
     * @return true if authentication is selected, and false otherwise.
     */
    public boolean isAuthenticationEnabled() {
        return secCheckBox.isSelected();
    }
    
    /**
     * Routes through the checkbox handler so the fields' enabled state follows the box; this also
     * marks the panel modified.
     */
    public void setAuthentication(boolean selected) {
        secCheckBox.setSelected(selected);
        secCheckBox_actionPerformed(null);
    }
    
    /**
     * Gets user name.
     * @return null if the authentication checkbox is not selected, or user name is empty,
     * otherwise return user name trimmed value.
     */
    public String getUser() {
        // Unlike the URL and layer getters, the user name is returned trimmed.
        if (!isAuthenticationEnabled())
            return null;
        
        if (this.userTxt.getText().trim().length() == 0)
            return null;
        
        return this.userTxt.getText().trim();
    }
    
    /**
     * Sets user.
     * @param user the user
     */
    public void setUser(String user) {
        if (user == null) 
            this.userTxt.setText("");
        else
            this.userTxt.setText(user);
    }
    
    /**
     * Gets password.
     * @return null if the authentication checkbox is not selected, or password is empty,
     * otherwise return password trimmed value.
     */
    public String getPassword() {
        if (!isAuthenticationEnabled())
            return null;
        
        // The password field hands back a char array; it is turned into a String so it can be
        // trimmed and tested for emptiness.
        String pwd = String.valueOf(this.pwdTxt.getPassword());
        if (pwd == null || pwd.trim().length() == 0)
            return null;
        
        return pwd.trim();
    }
    
    /**
     * Sets password.
     * @param pwd the password
     */
    public void setPassword(String pwd) {
        if (pwd == null) 
            this.pwdTxt.setText("");
        else
            this.pwdTxt.setText(pwd);
    }
    
    /**
     * Disabling the fields keeps their text; the getters check the checkbox, not the enabled
     * state. The panel is marked modified even when this runs from jbInit or setAuthentication
     * rather than from a click.
     */
    private void secCheckBox_actionPerformed(ActionEvent e) {
        if (secCheckBox.isSelected()) {
            this.userTxt.setEnabled(true);
            this.pwdTxt.setEnabled(true);
        }
        else {
            this.userTxt.setEnabled(false);
            this.pwdTxt.setEnabled(false);
        }

       this.modified = true;
       fireStateChanged();
    }
}
