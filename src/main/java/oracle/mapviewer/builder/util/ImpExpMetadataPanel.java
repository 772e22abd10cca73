/*
 * Lays out a path field with a select button and three check boxes, all checked at start; callers
 * read the path and boxes through the getters when they need them. The select button opens a file
 * chooser at the last used directory, with an XML filter plus the all-files filter. On approval it
 * copies the chosen path into the field and stores the chooser's directory for the next chooser.
 */
package oracle.mapviewer.builder.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Asks for the metadata file to import or export and which kinds of metadata (styles, themes,
 * base maps) to include.
 */
public class ImpExpMetadataPanel extends JPanel {
  /**
   * Editable, so a path can also be typed by hand.
   */
  private JTextField fileTxt = new JTextField();
  private JButton fileButton = new JButton(MessagesBundle.getMessage("Button_select"));
  private JCheckBox styleBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_styles"), true);
  private JCheckBox themeBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_themes"), true);
  private JCheckBox basemapBox = new JCheckBox(MessagesBundle.getMessage("Checkbox_basemaps"), true);

  public ImpExpMetadataPanel() {
    setLayout(new GridBagLayout());
    add(new JLabel(MessagesBundle.getMessage("Label_file")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
    add(fileTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 5), 0, 0));
    add(fileButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 0, 5, 10), 0, 0));
    // The check boxes span columns 1 and 2, under the field and button.
    add(styleBox, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    add(themeBox, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    // Weighty 1.0 on the last row takes all extra height, and the NORTHWEST anchor keeps this box
    // just under the others, so the rows stay packed at the top.
    add(basemapBox, new GridBagConstraints(1, 3, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
    fileButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The chooser starts in the directory stored by the last approved selection.
          JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
          chooser.setFileFilter(new ExtensionFilter(new String[] {"xml"}));
          chooser.setAcceptAllFileFilterUsed(true);
          if (chooser.showDialog(ImpExpMetadataPanel.this, null) == JFileChooser.APPROVE_OPTION) {
            fileTxt.setText(chooser.getSelectedFile().getPath());
            // Runs only on approval; cancelling leaves both the path and the stored directory
            // unchanged.
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
          }
        }
      });
  }

  public String getFileName() {
    // Trimmed; this is empty when nothing was chosen or typed.
    return fileTxt.getText().trim();
  }

  public boolean isStyleSelected() {
    return styleBox.isSelected();
  }

  public boolean isThemeSelected() {
    return themeBox.isSelected();
  }

  public boolean isBaseMapSelected() {
    return basemapBox.isSelected();
  }
}
