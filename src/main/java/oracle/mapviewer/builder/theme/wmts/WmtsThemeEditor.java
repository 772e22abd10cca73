/*
 * Edits a WMTS theme through six labelled text fields in one "Basic Info" option panel of the
 * inherited attribute panel. setTheme reads a stored theme through Methods.getTheme, parses its
 * styling rules into a WMTSThemeDefinition and fills the fields from it. getCurrentThemeObject
 * copies the fields back into that same definition object, and updateDB builds it and writes its
 * definition text through Methods.updateTheme. A key typed in any field marks the editor modified,
 * and that flag decides whether updateDB writes at all.
 */
package oracle.mapviewer.builder.theme.wmts;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMTSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Editor of a WMTS theme: the capabilities URL, version, layer, style, image
 * format and tile matrix set of the service.
 */
public class WmtsThemeEditor extends SimpleThemeEditor implements ThemeEditor
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * The order of these labels fixes each field's index: 0 URL, 1 version, 2 layer, 3 style, 4
   * format, 5 tile matrix set. The values array in setTheme and the value(i) calls in
   * getCurrentThemeObject both rely on this order, so moving or adding a label means changing
   * both.
   */
  private static final String[] LABELS = { MessagesBundle.getMessage("Label_capabilities_url"),
                                           MessagesBundle.getMessage("Label_version"),
                                           MessagesBundle.getMessage("Label_layers"),
                                           MessagesBundle.getMessage("Label_style"),
                                           MessagesBundle.getMessage("Label_format"),
                                           MessagesBundle.getMessage("Label_tile_matrix_set") };

  /**
   * The constructor selects this panel by the same literal, so the two strings are kept equal.
   */
  private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
  private JPanel infoPanel = new JPanel(new GridBagLayout());
  /**
   * One field per label, at the same index.
   */
  private JTextField[] fields = new JTextField[LABELS.length];

  /**
   * Stays null until setTheme finds a theme or getCurrentThemeObject creates one; after that it is
   * reused, so later edits update the object parsed from the stored rules.
   */
  private WMTSThemeDefinition themeDef = null;
  /**
   * Target of updateDB; it is replaced by setTheme only when the theme is found.
   */
  private String dataSource = null;

  public WmtsThemeEditor(String dataSrc)
  {
    dataSource = dataSrc;
    // One listener shared by all fields: any typed character sets the modified flag and notifies
    // state listeners.
    KeyAdapter typed = new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        setModified(true);
        fireStateChanged();
      }
    };
    for (int i = 0; i < LABELS.length; i++)
    {
      fields[i] = new JTextField();
      fields[i].addKeyListener(typed);
      // Label in column 0 and field in column 1 of row i; only the field column takes extra width
      // (weightx 1.0) and stretches horizontally.
      infoPanel.add(new JLabel(LABELS[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
      infoPanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    }
    AttributePanel optionsPanel = getAttributePanel();
    baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
    baseinfoOpPanel.addParameterPanel(infoPanel);
    optionsPanel.addOptionPanel(baseinfoOpPanel);
    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
  }

  /**
   * Loads the stored theme; an unknown theme leaves the editor unchanged.
   */
  public void setTheme(String dataSrc, String themeName)
  {
    // A null model means the theme is unknown; the method returns before touching the data source,
    // the fields or the flags.
    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
    if (tmodel == null)
      return;
    dataSource = dataSrc;
    WMTSThemeDefinition def = new WMTSThemeDefinition();
    // Without stored rules the definition keeps its defaults, and the fields show those (null as
    // empty text).
    if (tmodel.stylingRules != null)
      def.setDefinition(tmodel.stylingRules);
    def.setName(tmodel.name);
    def.setDescription(tmodel.description);
    setThemeName(tmodel.name);
    setThemeDescription(tmodel.description);
    themeDef = def;
    String[] values = { def.getServiceUrl(), def.getVersion(), def.getLayer(), def.getStyle(),
                        def.getImageFormat(), def.getMatrixSetId() };
    for (int i = 0; i < fields.length; i++)
      fields[i].setText(values[i] == null ? "" : values[i]);
    setThemeNameEditable(false);
    // Cleared last, so a freshly loaded theme counts as unchanged until the user types.
    setModified(false);
  }

  public ThemeDefinition getCurrentThemeObject()
  {
    // Created here for a theme that was never loaded.
    if (themeDef == null)
      themeDef = new WMTSThemeDefinition();
    themeDef.setName(getThemeName());
    themeDef.setDescription(getThemeDescription());
    // Indexes follow the LABELS order.
    themeDef.setServiceUrl(value(0));
    themeDef.setVersion(value(1));
    themeDef.setLayer(value(2));
    themeDef.setStyle(value(3));
    themeDef.setImageFormat(value(4));
    themeDef.setMatrixSetId(value(5));
    return themeDef;
  }

  private String value(int i)
  {
    // Surrounding blanks are dropped: "  1.0.0 " gives "1.0.0", while "   " gives null.
    String s = fields[i].getText().trim();
    return s.length() > 0 ? s : null;
  }

  /**
   * Writes the theme when something changed; the modified flag is cleared only
   * after a successful write.
   */
  public boolean updateDB()
  {
    // Built before the modified check, so the fields are copied into themeDef even when nothing is
    // written.
    ThemeDefinition def = getCurrentThemeObject();
    if (!isModified())
      return false;
    // The two "WMTS" strings fill the slots that ImpExpMetadataThread passes as the base table and
    // geometry column.
    boolean update = Methods.updateTheme(dataSource, getThemeName(), getThemeDescription(),
                                         "WMTS", "WMTS", def.getDefinition());
    if (update)
    {
      log.info("Write of " + getThemeName() + " definition was successful.");
      // On failure the flag stays set, so a later call tries the write again.
      setModified(false);
    }
    else
      log.info("Write of " + getThemeName() + " definition was not successful.");
    return update;
  }
}
