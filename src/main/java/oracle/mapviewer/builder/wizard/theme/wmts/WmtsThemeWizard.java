/*
 * Shows a form for a new WMTS theme in a modal confirm dialog, checks the name and capabilities
 * URL, and writes the theme through Methods.insertTheme. Field indexes follow LABELS: 0 name, 1
 * description, 2 URL, 3 version, 4 layers, 5 style, 6 format, 7 tile matrix set. All of the work
 * runs in the constructor, so isSuccessful and getThemeName give their final answers only after it
 * returns.
 */
package oracle.mapviewer.builder.wizard.theme.wmts;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Creates a WMTS theme from one form: name, description and the service
 * parameters. The constructor blocks until the form is confirmed or
 * cancelled; the caller then reads isSuccessful and getThemeName.
 */
public class WmtsThemeWizard
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Read from the bundle once, when the class loads; the position of each label is the index of
   * its field.
   */
  private static final String[] LABELS = { MessagesBundle.getMessage("Label_name"),
                                           MessagesBundle.getMessage("Label_description"),
                                           MessagesBundle.getMessage("Label_capabilities_url"),
                                           MessagesBundle.getMessage("Label_version"),
                                           MessagesBundle.getMessage("Label_layers"),
                                           MessagesBundle.getMessage("Label_style"),
                                           MessagesBundle.getMessage("Label_format"),
                                           MessagesBundle.getMessage("Label_tile_matrix_set") };

  private JTextField[] fields = new JTextField[LABELS.length];
  /**
   * Stays false when the dialog is cancelled or closed, and when the insert fails.
   */
  private boolean successful = false;

  public WmtsThemeWizard(String srcName, String user, String[] themeNames)
  {
    JPanel form = new JPanel(new GridBagLayout());
    for (int i = 0; i < LABELS.length; i++)
    {
      fields[i] = new JTextField(30);
      form.add(new JLabel(LABELS[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      form.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    }
    // Prefills the version field, so it can be left as it is.
    fields[3].setText("1.0.0");
    // Shows the dialog again after each invalid OK; Cancel or closing the dialog returns something
    // other than OK_OPTION and ends the loop.
    while (JOptionPane.showConfirmDialog(null, form,
                                         MessagesBundle.getMessage("Create_wmts_theme"),
                                         JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
    {
      String name = getThemeName();
      String msg = null;
      if (name.length() < 1)
        msg = MessagesBundle.getMessage("Undefined_theme_name");
      for (int i = 0; msg == null && themeNames != null && i < themeNames.length; i++)
      {
        // A case-insensitive match, so "roads" is refused when "Roads" exists.
        if (themeNames[i].equalsIgnoreCase(name))
          msg = MessagesBundle.getFormattedMessage("format_Theme_exists", name);
      }
      if (msg == null && value(2) == null)
        msg = MessagesBundle.getMessage("Undefined_capabilities_url");
      if (msg != null)
      {
        JOptionPane.showMessageDialog(null, msg, MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        // Shows the same form panel again, so the values already entered are kept.
        continue;
      }
      // Blank optional fields come back from value as null and are passed on as null.
      WMTSThemeDefinition def = new WMTSThemeDefinition();
      def.setServiceUrl(value(2));
      def.setVersion(value(3));
      def.setLayer(value(4));
      def.setStyle(value(5));
      def.setImageFormat(value(6));
      def.setMatrixSetId(value(7));
      successful = Methods.insertTheme(srcName, name, fields[1].getText(), "WMTS", "WMTS",
                                       def.getDefinition());
      if (successful)
        log.info("Write of " + name + " definition was successful.");
      else
        JOptionPane.showMessageDialog(null, ErrorMessagesBundle.getMsg("MAPVIEWER-02052"),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
      // Ends after a single insert attempt, whether it succeeded or failed.
      break;
    }
  }

  private String value(int i)
  {
    // Trimmed text, or null when blank; "  " gives null.
    String s = fields[i].getText().trim();
    return s.length() > 0 ? s : null;
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  public String getThemeName()
  {
    // Trimmed, as in the validation and in the insert.
    return fields[0].getText().trim();
  }
}
