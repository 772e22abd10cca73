/* Stand-in for the Swing toolkit's oracle.bali.ewt.olaf2.OracleLookAndFeel: the JGoodies Plastic look and feel with the blue theme and the olaf2 button, check box, list and formatted field delegates. */
package oracle.bali.ewt.olaf2;

import javax.swing.UIDefaults;

import com.jgoodies.looks.LookUtils;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;

public class OracleLookAndFeel extends PlasticLookAndFeel
{
  public OracleLookAndFeel()
  {
    setPlasticTheme(new OracleBlueTheme());
  }

  public String getID()
  {
    return "Oracle";
  }

  public String getName()
  {
    return "Oracle";
  }

  public String getDescription()
  {
    return "The toolkit's look and feel";
  }

  protected void initClassDefaults(UIDefaults table)
  {
    super.initClassDefaults(table);
    String pkg = "oracle.bali.ewt.olaf2.";
    table.putDefaults(new Object[] {
                        "ButtonUI", pkg + "OracleButtonUI",
                        "CheckBoxUI", pkg + "OracleCheckBoxUI",
                        "ListUI", pkg + "OracleListUI",
                        "FormattedTextFieldUI", pkg + "OracleFormattedTextFieldUI",
                      });
  }

  /**
   * Plastic finds its icons next to getClass(); this subclass takes them from Plastic's own folder.
   */
  protected void initComponentDefaults(UIDefaults table)
  {
    super.initComponentDefaults(table);
    String dialog = "icons/" + (LookUtils.IS_LOW_RESOLUTION ? "32x32/" : "48x48/") + "dialog-";
    String[] icons = {
      "OptionPane.errorIcon", dialog + "error.png",
      "OptionPane.informationIcon", dialog + "information.png",
      "OptionPane.questionIcon", dialog + "question.png",
      "OptionPane.warningIcon", dialog + "warning.png",
      "FileView.computerIcon", "icons/Computer.gif",
      "FileView.directoryIcon", "icons/TreeClosed.gif",
      "FileView.fileIcon", "icons/File.gif",
      "FileView.floppyDriveIcon", "icons/FloppyDrive.gif",
      "FileView.hardDriveIcon", "icons/HardDrive.gif",
      "FileChooser.homeFolderIcon", "icons/HomeFolder.gif",
      "FileChooser.newFolderIcon", "icons/NewFolder.gif",
      "FileChooser.upFolderIcon", "icons/UpFolder.gif",
      "Tree.closedIcon", "icons/TreeClosed.gif",
      "Tree.openIcon", "icons/TreeOpen.gif",
      "Tree.leafIcon", "icons/TreeLeaf.gif" };
    for (int i = 0; i < icons.length; i += 2)
      table.put(icons[i], makeIcon(PlasticLookAndFeel.class, icons[i + 1]));
  }
}
