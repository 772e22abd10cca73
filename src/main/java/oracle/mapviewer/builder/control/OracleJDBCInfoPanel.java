package oracle.mapviewer.builder.control;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The framed area of the connection editor that holds the thin driver's connection properties;
 * the editor lays it out.
 */
public class OracleJDBCInfoPanel extends JPanel
{
  public OracleJDBCInfoPanel()
  {
    setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("JDBC_driver")));
  }
}
