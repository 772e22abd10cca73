/*
 * Shows a Swing form for HTTP proxy settings: a checkbox that turns proxy use on, plus host and
 * port text fields that are editable only while it is checked. Values are read and written as
 * plain strings, and setters trim their input or put back a default on null. updateFieldsStatus
 * keeps the fields' enabled state in step with the checkbox and runs at the end of setup and on
 * each click.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class WebProxyPanel extends JPanel {

  private JCheckBox proxyBox = new JCheckBox();
  private JLabel proxyHostL = new JLabel();
  private JLabel proxyPortL = new JLabel();
  private JTextField proxyHostTF = new JTextField();
  private JTextField proxyPortTF = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public WebProxyPanel() {
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(305, 106));
    proxyBox.setText(MessagesBundle.getMessage("Checkbox_use_httpproxy"));

    proxyBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        proxyBox_actionPerformed(e);
      }
    });
    proxyHostL.setText(MessagesBundle.getMessage("Label_host"));
    proxyPortL.setText(MessagesBundle.getMessage("Label_port"));
    proxyHostTF.setText("proxy.mycorp.example");
    proxyPortTF.setText("80");
    this.add(proxyBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(proxyHostL, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
    // Host and port fields share column 0 with their labels but span two columns, and the 70-pixel
    // left inset places them to the right of the label text.
    this.add(proxyHostTF, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 70, 0, 10), 0, 0));
    this.add(proxyPortL, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 10, 0), 0, 0));
    this.add(proxyPortTF, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 70, 10, 10), 0, 0));
    // Runs once after layout so the fields start disabled while the checkbox is unchecked.
    updateFieldsStatus();
  }
  
  public boolean useProxyServer() {
    return proxyBox.isSelected();
  }
  
  /**
   * setSelected fires no action event, so callers should call updateFieldsStatus afterwards to
   * refresh the fields.
   */
  public void setProxyServerUse(boolean use) {
    proxyBox.setSelected(use);
  }
  public String getProxyHost() {
    return proxyHostTF.getText();
  }
  public void setProxyHost(String host) {
    if ( host == null) 
      proxyHostTF.setText("proxy.vendor.example");
    else 
      proxyHostTF.setText(host.trim());
  }
  
  /**
   * The port is returned as entered; nothing checks that it is numeric.
   */
  public String getProxyPort() {
    return proxyPortTF.getText();
  }
  
  public void setProxyPort(String port) {
    // Null puts back "80"; any other value is stored trimmed.
    if ( port == null ) 
      proxyPortTF.setText("80");
    else 
      proxyPortTF.setText(port.trim());
  }
  
  private void proxyBox_actionPerformed(ActionEvent e) {
    updateFieldsStatus();
  }

  public void updateFieldsStatus() {
    if ( proxyBox.isSelected() ) {
      proxyHostTF.setEnabled(true);
      proxyPortTF.setEnabled(true);
    } 
    else {
      proxyHostTF.setEnabled(false);
      proxyPortTF.setEnabled(false);
    }
  }

}
