/*
 * Lays out the settings in a grid: a framed proxy panel across the top, then a timeout spinner and
 * a level combo box in label and control rows. The proxy accessors only forward to the
 * WebProxyPanel. The timeout and level are read and written directly on the spinner and the combo
 * box.
 */
package oracle.mapviewer.builder.control;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The program's settings: the web proxy, the time allowed for a connection to open (seconds)
 * and the logging level of the message panels.
 */
public class PreferencesPanel extends JPanel
{
  /**
   * The order of these names is the order of the combo box entries, and setLoggingLevel relies on
   * a name's index here matching its combo index.
   */
  private static final String[] LEVELS = { "finest", "debug", "info", "warn", "error", "fatal" };

  private WebProxyPanel proxyPanel = new WebProxyPanel();
  /**
   * The timeout starts at 20 seconds and the model bounds it from 1 to 3600 in steps of 1.
   */
  private JSpinner timeoutSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 3600, 1));
  private JComboBox levelCombo = new JComboBox(LEVELS);

  public PreferencesPanel()
  {
    setLayout(new GridBagLayout());
    proxyPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Web_proxy")));
    add(proxyPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(new JLabel(MessagesBundle.getMessage("Label_connection_timeout_seconds")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    add(timeoutSpinner, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
    // A y weight of 1.0 on the last row sends the extra height below the controls, so the rows
    // stay packed at the top.
    add(new JLabel(MessagesBundle.getMessage("Label_logging_level")), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    add(levelCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
  }

  public boolean useProxyServer()
  {
    return proxyPanel.useProxyServer();
  }

  public void setProxyServerUse(boolean use)
  {
    proxyPanel.setProxyServerUse(use);
  }

  public String getProxyHost()
  {
    return proxyPanel.getProxyHost();
  }

  public void setProxyHost(String host)
  {
    proxyPanel.setProxyHost(host);
  }

  public String getProxyPort()
  {
    return proxyPanel.getProxyPort();
  }

  public void setProxyPort(String port)
  {
    proxyPanel.setProxyPort(port);
  }

  public void updateFieldsStatus()
  {
    proxyPanel.updateFieldsStatus();
  }

  public int getConnectionTimeout()
  {
    return ((Number)timeoutSpinner.getValue()).intValue();
  }

  public void setConnectionTimeout(int seconds)
  {
    // Zero or negative values are ignored, leaving the current spinner value in place.
    if (seconds > 0)
      timeoutSpinner.setValue(Integer.valueOf(seconds));
  }

  public String getLoggingLevel()
  {
    return (String)levelCombo.getSelectedItem();
  }

  /**
   * Selects the level by name (case ignored); an unknown name selects "info".
   */
  public void setLoggingLevel(String level)
  {
    // Selecting "info" first sets the fallback, and the loop overrides it when a name matches. A
    // null or unknown level therefore leaves "info", while "WARN" matches index 3 and selects
    // "warn".
    levelCombo.setSelectedItem("info");
    for (int i = 0; i < LEVELS.length; i++)
      if (LEVELS[i].equalsIgnoreCase(level))
        levelCombo.setSelectedIndex(i);
  }
}
