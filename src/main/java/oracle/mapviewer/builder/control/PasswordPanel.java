/*
 * Builds a dialog body that shows a saved connection's settings as read-only text above a password
 * field and a save-password check box. Callers set the settings through the setters and then call
 * refreshConnectionInfo, because the setters alone do not change the displayed text. Afterwards
 * they read back the typed password and the check box state.
 */
package oracle.mapviewer.builder.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Asks for the password of a saved connection whose password was not stored: shows the
 * connection's settings, a password field and a "save password" choice.
 */
public class PasswordPanel extends JPanel
{
  /**
   * These values are kept only until refreshConnectionInfo copies them into the info area's text.
   */
  private String connName = null;
  private String host = null;
  private String port = null;
  private String sid = null;
  private String user = null;
  private String tnsName = null;
  private String customString = null;

  /**
   * Being non-editable and non-opaque, the info area reads like a label over the panel background
   * while still showing several lines.
   */
  private JTextArea infoArea = new JTextArea();
  private JPasswordField passwordField = new JPasswordField(20);
  private JCheckBox savepwdBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_save_password"));

  public PasswordPanel()
  {
    setLayout(new GridBagLayout());
    infoArea.setEditable(false);
    infoArea.setOpaque(false);
    // The info area spans both columns and takes all extra height, so the password row and check
    // box keep their natural heights below it.
    add(infoArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    add(new JLabel(MessagesBundle.getMessage("Label_password")),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    add(savepwdBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
  }

  public void setConnectionName(String name)
  {
    connName = name;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public void setPort(String port)
  {
    this.port = port;
  }

  public void setSID(String sid)
  {
    this.sid = sid;
  }

  public void setUser(String user)
  {
    this.user = user;
  }

  public void setTNSname(String tnsName)
  {
    this.tnsName = tnsName;
  }

  public void setCustomString(String customString)
  {
    this.customString = customString;
  }

  /**
   * Shows the settings given through the setters: the TNS name or the custom connect string when
   * set, otherwise host, port and SID.
   */
  public void refreshConnectionInfo()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(MessagesBundle.getMessage("Label_connection_name")).append(" ").append(connName).append("\n");
    // The TNS name wins when both it and the custom string are set, so only the TNS line is
    // printed. Host, port and SID appear only when neither is set.
    if (tnsName != null)
      sb.append(MessagesBundle.getMessage("Label_tns_name")).append(" ").append(tnsName).append("\n");
    else if (customString != null)
      sb.append(MessagesBundle.getMessage("Label_custom_string")).append(" ").append(customString).append("\n");
    else
    {
      sb.append(MessagesBundle.getMessage("Label_host")).append(" ").append(host).append("\n");
      sb.append(MessagesBundle.getMessage("Label_port")).append(" ").append(port).append("\n");
      sb.append(MessagesBundle.getMessage("Label_sid")).append(" ").append(sid).append("\n");
    }
    // The user line gets no trailing newline, so the text does not end with an empty line.
    sb.append(MessagesBundle.getMessage("Label_user")).append(" ").append(user);
    infoArea.setText(sb.toString());
  }

  public String getPassword()
  {
    // The password field returns a char array, which is turned into a String here; an empty field
    // gives an empty string.
    return new String(passwordField.getPassword());
  }

  public boolean isSavePasswordSelected()
  {
    return savepwdBox.isSelected();
  }
}
