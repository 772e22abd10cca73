/*
 * Runs the first page of a network theme wizard, where the user enters the theme name and
 * description, picks a network owner and network, and sees the base table and geometry column for
 * that network. Data flows in a chain: setOwners fills the owner list, then updateNetworks asks
 * Methods.getNetworkModelNames for that owner's networks and passes them to setNetworkNames.
 * setNetworkNames then calls updateNetworkItems, which asks
 * Methods.getNetworkLinkTableAndColumnName for the table and column. The two combo listeners
 * re-run the same chain when the user changes a selection, and the updateNetworks flag can stop
 * the network list from being rebuilt. wizardValidatePage keeps the wizard on this page until
 * every required value is present and the name is not already in use.
 */
package oracle.mapviewer.builder.wizard.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class NTPanelOne extends JPanel implements WizardValidateListener {
  /**
   * While null, updateNetworks and updateNetworkItems return without any database lookup.
   */
  private String dataSource = null;
  /**
   * Names of themes that already exist, used only for the case-insensitive duplicate check in
   * wizardValidatePage; null skips that check.
   */
  private String[] themeNames = null;
  /**
   * Compared case-insensitively with the selected owner to decide whether network names passed to
   * Methods must carry an "owner." prefix.
   */
  private String userName = null;
  /**
   * Read only by updateNetworks(); set through updateNetworks(boolean).
   */
  private boolean updateNetworks = true;

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private JLabel basetableLabel = new JLabel();
  private JLabel geomcolumnLabel = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JLabel netnameLabel = new JLabel();
  private JComboBox netnameCombo = new JComboBox();
  private JLabel jLabel7 = new JLabel();
  private JTextField netlevelTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();

  public NTPanelOne(String dataSrc, String user, String[] existingThemes) {
    dataSource = dataSrc;
    userName = user;
    themeNames = existingThemes;

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(438, 176));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    // Default theme name, so the name check in validation passes unless the user clears it.
    nameTxt.setText("nettheme");
    basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    geomcolumnLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
    basetableTxt.setEditable(false);
    geomTxt.setEditable(false);
    netnameLabel.setText(MessagesBundle.getMessage("Label_network_name"));
    jLabel7.setText(MessagesBundle.getMessage("Label_network_level"));
    // The level field is read-only and fixed at 1, matching getNetworkLevel.
    netlevelTxt.setText("1");
    netlevelTxt.setEditable(false);
    ownerLabel.setText(MessagesBundle.getMessage("Label_network_owner"));
    // A change of owner reloads the network list, which in turn refreshes the base table and
    // geometry column.
    ownerCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateNetworks();
      }
    });
    // A change of network looks up that network's base table and geometry column again.
    netnameCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateNetworkItems();
      }
    });

    // The grid has rows 0 to 6. Labels sit in column 0, anchored WEST (17) with no fill. Fields
    // sit in column 1 with weight 1.0 and HORIZONTAL fill (2), so only the fields stretch when the
    // page is resized.
    this.add(netlevelTxt, new GridBagConstraints(1, 6, 1, 1, 1.0D, 0.0D,
        17, 2, new Insets(5, 5, 10, 10), 0, 0));
    this.add(jLabel7, new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 17, 0,
        new Insets(5, 10, 10, 0), 0, 0));
    this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, 17, 2,
        new Insets(5, 5, 0, 10), 0, 0));
    this.add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 0,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(netnameCombo, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, 17,
        2, new Insets(5, 5, 0, 10), 0, 0));
    this.add(netnameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 17,
        0, new Insets(5, 10, 0, 0), 0, 0));
    this.add(geomTxt, new GridBagConstraints(1, 5, 1, 1, 1.0D, 0.0D, 17, 2,
        new Insets(5, 5, 0, 10), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, 17,
        2, new Insets(5, 5, 0, 10), 0, 0));
    this.add(geomcolumnLabel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D,
        17, 0, new Insets(5, 10, 0, 0), 0, 0));
    this.add(basetableLabel, new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
        17, 0, new Insets(5, 10, 0, 0), 0, 0));
    this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, 17, 2,
        new Insets(5, 5, 0, 10), 0, 0));
    this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2,
        new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0,
        new Insets(10, 10, 0, 0), 0, 0));
  }

  /**
   * Checks run in a fixed order, and the first failure shows a warning (message type 2 is
   * WARNING_MESSAGE), cancels the page change and stops. The cast assumes the wizard's event also
   * implements Cancelable.
   */
  public void wizardValidatePage(WizardEvent event) {
    if (nameTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Undefined_theme_name"), MessagesBundle
          .getMessage("Warning_message"), 2);
      ((Cancelable) event).cancel();
      return;
    }

    // The typed name is trimmed before comparing, so " roads " matches an existing theme "ROADS".
    if (themeNames != null) {
      for (int i = 0; i < themeNames.length; i++) {
        String theme = themeNames[i];
        if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
          JOptionPane.showMessageDialog(this, MessagesBundle
              .getFormattedMessage("format_Theme_exists",
                  nameTxt.getText().trim()), MessagesBundle
              .getMessage("Warning_message"), 2);

          ((Cancelable) event).cancel();
          return;
        }
      }
    }

    // An index below zero means the network list is empty or nothing is selected.
    if (netnameCombo.getSelectedIndex() < 0) {
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Undefined_network_name"), MessagesBundle
          .getMessage("Warning_message"), 2);
      ((Cancelable) event).cancel();
      return;
    }

    // The user cannot edit this field, so it is empty when no network lookup has filled it.
    if (basetableTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Undefined_base_table"), MessagesBundle
          .getMessage("Warning_message"), 2);
      ((Cancelable) event).cancel();
      return;
    }

    if (geomTxt.getText().trim().length() < 1) {
      JOptionPane.showMessageDialog(this, MessagesBundle
          .getMessage("Select_spatial_column"), MessagesBundle
          .getMessage("Warning_message"), 2);
      ((Cancelable) event).cancel();
      return;
    }
  }

  @Override
  public String getName() {
    // Overrides Component.getName to return the theme name as typed, without trimming.
    return nameTxt.getText();
  }

  @Override
  public void setName(String name) {
    if (name != null)
      nameTxt.setText(name);
    else {
      nameTxt.setText("");
    }
  }

  public String getDescription() {
    return descTxt.getText();
  }

  public void setDescription(String desc) {
    if (desc != null)
      descTxt.setText(desc);
    else {
      descTxt.setText("");
    }
  }

  public void setOwner(String owner)
  {
    // A null owner leaves the current selection and network list untouched.
    if (owner == null) {
      return;
    }
    // The list is reloaded only when the owner actually changes, compared case-insensitively. On
    // this non-editable combo, setSelectedItem selects nothing new if the owner is not in the
    // list.
    if ((ownerCombo.getItemCount() >= 1) && 
        (!ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner))) {
      ownerCombo.setSelectedItem(owner);
      updateNetworks();
    }
  }

  public String getOwner()
  {
    // Returns null when no owners have been loaded. Otherwise the cast relies on setOwners adding
    // only String items.
    if (ownerCombo.getItemCount() == 0) {
      return null;
    }
    return (String)ownerCombo.getSelectedItem();
  }

  public void setOwners(String[] owners)
  {
    // Old owners are cleared first, so a null array leaves the list empty and getOwner returning
    // null.
    ownerCombo.removeAllItems();

    if (owners == null) {
      return;
    }
    for (int i = 0; i < owners.length; i++)
      ownerCombo.addItem(owners[i]);
    updateNetworks();
  }

  public void updateNetworks()
  {
    if (!updateNetworks) {
      return;
    }
    // The network list is cleared before the data source and owner checks, so if either is
    // missing, the list ends up empty rather than stale.
    netnameCombo.removeAllItems();

    if (dataSource == null) {
      return;
    }
    String owner = getOwner();
    if (owner == null) {
      return;
    }

    String[] nets = Methods.getNetworkModelNames(dataSource, owner);
    setNetworkNames(nets);
  }

  public String getBaseTable() {
    return basetableTxt.getText();
  }

  public void setBaseTable(String table) {
    basetableTxt.setText(table);
  }

  public void setGeometryColumn(String column) {
    geomTxt.setText(column);
  }

  public String getGeometryColumn() {
    return geomTxt.getText();
  }

  public String getNetworkName() {
    if (netnameCombo.getItemCount() == 0) {
      return null;
    }

    // The bare network name is qualified only for another owner: with owner "MDSYS", userName
    // "SCOTT" and network "ROADS", this returns "MDSYS.ROADS", and with owner "SCOTT" it returns
    // "ROADS".
    String nt = netnameCombo.getSelectedItem().toString();
    if (nt == null) {
      return null;
    }
    String owner = getOwner();
    if (!owner.equalsIgnoreCase(userName)) {
      nt = new StringBuilder().append(owner).append(".").append(nt).toString();
    }

    return nt;
  }

  public void setNetworkName(String name) {
    if (name == null) {
      return;
    }

    // Any "owner." prefix is dropped to match the bare names held in the combo. With a prefix the
    // remainder keeps its case ("scott.roads" gives "roads"). Without one the name is upper-cased
    // ("roads" gives "ROADS").
    String nt = name.toUpperCase();
    int index = name.indexOf(".");
    if (index > -1) {
      nt = name.substring(index + 1, name.length());
    }

    // Selects only a name already in the list, then refreshes the table and column for whatever is
    // now selected.
    netnameCombo.setSelectedItem(nt);
    updateNetworkItems();
  }

  public void setNetworkNames(String[] networks) {
    netnameCombo.removeAllItems();
    if (networks == null) {
      return;
    }

    for (int i = 0; i < networks.length; i++) {
      // Each entry is reduced the same way as in setNetworkName, so the combo holds names without
      // an owner prefix.
      String nt = networks[i].toUpperCase();
      int index = networks[i].indexOf(".");
      if (index > -1) {
        nt = networks[i].substring(index + 1, networks[i].length());
      }
      netnameCombo.addItem(nt);
    }
    updateNetworkItems();
  }

  public int getNetworkLevel() {
    // Always 1, the value shown in the read-only level field.
    return 1;
  }

  public void updateNetworkItems() {
    if (dataSource == null) {
      return;
    }

    if (netnameCombo.getItemCount() == 0) {
      return;
    }
    String network = netnameCombo.getSelectedItem().toString();
    if (network == null) {
      return;
    }

    // Both fields are cleared before the lookup, so a null result leaves them empty and
    // wizardValidatePage then rejects the page.
    basetableTxt.setText("");
    geomTxt.setText("");

    String owner = getOwner();
    String nt = network;
    // The same owner qualification as getNetworkName, so the lookup gets "OWNER.NETWORK" for
    // networks not owned by userName.
    if (!owner.equalsIgnoreCase(userName)) {
      nt = new StringBuilder().append(owner).append(".").append(network)
          .toString();
    }

    String[] names = Methods
        .getNetworkLinkTableAndColumnName(dataSource, nt);
    if (names != null) {
      // The lookup result is read as table name first, geometry column second.
      basetableTxt.setText(names[0]);
      geomTxt.setText(names[1]);
    }
  }

  /**
   * While the flag is false, owner changes from setOwner, setOwners or the owner combo leave the
   * network list as it is.
   */
  public void updateNetworks(boolean update) {
    updateNetworks = update;
  }
}
