/*
 * A dialog for choosing a font from one of three sources: five Java logical font names, the local
 * system font families minus those names, and TrueType font names supplied by the caller. The
 * three radio buttons share one ButtonGroup, and every path that selects one enables only its own
 * combo box. OK sets the result flag and cancel clears it, and both dispose the dialog, so callers
 * read isOk and getSelectedFont after it closes. The TrueType option stays disabled until
 * populateTTFontNames receives a non-empty list.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class FontDialog extends JDialog
{
  private JRadioButton jRadioButton_java = new JRadioButton();
  private JComboBox jComboBox_java = new JComboBox();
  private JRadioButton jRadioButton_system = new JRadioButton();
  private JComboBox jComboBox_system = new JComboBox();
  private JTextArea jTextArea1 = new JTextArea();
  private JLabel jLabel_warning = new JLabel();
  private JButton jButton_help = new JButton();
  private JButton jButton_ok = new JButton();
  private JButton jButton_cancel = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JRadioButton jRadioButton_ttf = new JRadioButton();
  private JComboBox jComboBox_ttf = new JComboBox();
  /**
   * Becomes true only through OK. Closing the window any other way leaves it unchanged, which is
   * false for a new dialog.
   */
  private boolean flag = false;
  private Frame parent =null;
  /**
   * Fills the Java combo and also filters these names out of the system font list.
   */
  private String[] javaFonts = {"Dialog", "SansSerif", "Serif", "Monospaced",
    "DialogInput"};


  public FontDialog()
  {
    // Builds a dialog with no owner, an empty title and no modality.
    this(null, "", false);
  }

  public FontDialog(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    this.parent = parent;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(410, 285));
    this.setPreferredSize(new Dimension(410,285));
    this.getContentPane().setLayout(gridBagLayout1);
    buttonGroup.add(jRadioButton_java);
    buttonGroup.add(jRadioButton_system);
    buttonGroup.add(jRadioButton_ttf);
    jRadioButton_java.setText(MessagesBundle.getMessage("Label_java_fonts"));
    jRadioButton_system.setText(MessagesBundle.getMessage("Label_local_fonts"));
    jRadioButton_ttf.setText(MessagesBundle.getMessage("Label_truetype_fonts"));

    jTextArea1.setText(MessagesBundle.getMessage("Fonts_tooltip"));
    jTextArea1.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea1.setFont(new Font("Serif", Font.PLAIN, 13));
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // A null background makes the text area take its parent's background, so the read-only help
    // text looks like a label.
    jTextArea1.setBackground(null);
    jRadioButton_java.setSelected(true);
    // Starts with the Java option selected, so only the Java combo is enabled.
    jComboBox_system.setEnabled(false);

    // Disabled until populateTTFontNames gives it names to offer.
    jRadioButton_ttf.setEnabled(false);
    jRadioButton_ttf.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_ttf_actionPerformed(e);
      }
    });
    jComboBox_ttf.setEnabled(false);

    ImageIcon warn = Icons.getIcon("warnl.gif");

    jRadioButton_java.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_java_actionPerformed(e);
      }
    });
    jButton_cancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_cancel_actionPerformed(e);
      }
    });
    jButton_help.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_help_actionPerformed(e);
      }
    });
    jButton_ok.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_ok_actionPerformed(e);
      }
    });
    jLabel_warning.setIcon(warn);
    jButton_help.setText(MessagesBundle.getMessage("Button_help"));
    jButton_ok.setText(MessagesBundle.getMessage("Button_ok"));
    jButton_cancel.setText(MessagesBundle.getMessage("Button_cancel"));

    for (int i=0; i<javaFonts.length; i++)
    {
      jComboBox_java.addItem(javaFonts[i]);
    }

    // Must run after the Java names are added, since both lists come from javaFonts and the system
    // list excludes them.
    populateSystemFonts();

    jRadioButton_system.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_system_actionPerformed(e);
      }
    });

    this.getContentPane().add(jButton_cancel,
                              new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(10, 10, 10, 36), 9, 0));
    this.getContentPane().add(jButton_ok,
                              new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
          , GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(10, 80, 10, 0), 28, 0));
    this.getContentPane().add(jButton_help,
                              new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
          , GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(10, 20, 10, 0), 20, 0));

    this.getContentPane().add(jLabel_warning,
                              new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(30, 30, 0, 0), 0, 0));

    this.getContentPane().add(jTextArea1,
                              new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
          , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
          new Insets(5, 20, 0, 20), -20, 22));

    this.getContentPane().add(jComboBox_system,
                              new GridBagConstraints(1, 1, 2, 1, 0.5,
                                                     0.0, GridBagConstraints.WEST
        , GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
    this.getContentPane().add(jRadioButton_system,
                              new GridBagConstraints(0, 1, 1, 1, 0.0,
                                                     0.0, GridBagConstraints.WEST
        , GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 5, 0));
    this.getContentPane().add(jComboBox_java,
                              new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
          , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
          new Insets(15, 20, 0, 20), 0, 0));
    this.getContentPane().add(jRadioButton_java,
                              new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                     0.0, GridBagConstraints.WEST
        , GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 17, 0));
    // An empty label with weighty 1 that absorbs any extra height in the bottom row.
    this.getContentPane().add(jLabel2,
                              new GridBagConstraints(0, 5, 1, 1, 0.0,
                                                     1.0, GridBagConstraints.NORTHWEST
        , GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jComboBox_ttf,
                              new GridBagConstraints(1, 2, 2, 1, 0.5,
                                                     0.0, GridBagConstraints.WEST
        , GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 20), 0, 0));
    this.getContentPane().add(jRadioButton_ttf,
                              new GridBagConstraints(0, 2, 1, 1, 0.0,
                                                     0.0, GridBagConstraints.WEST
        , GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 5, 0));

    // Pressing Enter anywhere in the dialog triggers OK.
    this.getRootPane().setDefaultButton(jButton_ok);

    // pack sizes the dialog from the 410 by 285 preferred size set above, and it is then centered
    // on the owner.
    this.pack();
    this.setResizable(false);
    this.setLocationRelativeTo(parent);
  }

  private void populateSystemFonts()
  {
    String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().
                     getAvailableFontFamilyNames();
    for (int i=0; i<fonts.length; i++)
    {
      String font = fonts[i];
      boolean add = true;
      for (int k=0; k<javaFonts.length; k++)
      {
        // The match ignores case, so a system family reported as "serif" is left out because
        // "Serif" is already in the Java list.
        if (font.equalsIgnoreCase(javaFonts[k]))
        {
          add = false;
          break;
        }
      }
      if (add)
        jComboBox_system.addItem(fonts[i]);
    }
  }

  /**
   * setSelected on a radio button fires no ActionEvent, so the combos are enabled and disabled
   * here by hand. If the font is not in the non-editable list, setSelectedItem leaves the current
   * selection in place.
   */
  public void setJavaFontSelected(String font)
  {
    jRadioButton_java.setSelected(true);
    jComboBox_java.setEnabled(true);
    jComboBox_java.setSelectedItem(font);
    jComboBox_system.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }

  /**
   * Mirrors setJavaFontSelected for the system list. A Java logical name is never found here,
   * because those names are filtered out of this list.
   */
  public void setSystemFontSelected(String font)
  {
    jRadioButton_system.setSelected(true);
    jComboBox_system.setEnabled(true);
    jComboBox_system.setSelectedItem(font);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }

  public boolean javaFontSelected()
  {
    return jRadioButton_java.isSelected();
  }

  /**
   * Reads the combo of whichever radio is selected, with TrueType as the fallback. It returns null
   * when that combo is empty.
   */
  public String getSelectedFont()
  {
    if (jRadioButton_java.isSelected())
      return (String)jComboBox_java.getSelectedItem();

    else if (jRadioButton_system.isSelected())
      return (String)jComboBox_system.getSelectedItem();

    else
      return (String)jComboBox_ttf.getSelectedItem();
  }

  private void jRadioButton_system_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(true);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }

  private void jButton_ok_actionPerformed(ActionEvent e)
  {
    // Unregisters the dialog from the help system, if one exists, before disposing it and
    // recording OK.
    if (GlobalContext.getHelp()!=null)
    {
      GlobalContext.getHelp().getHelpProvider();
      Help.unregisterClientWindow(this);
    }
    flag = true;
    dispose();
  }

  /**
   * Registers the dialog as a help client only when a help provider exists, but shows the
   * "fontdialog" topic whenever help is available.
   */
  private void jButton_help_actionPerformed(ActionEvent e)
  {
    if (GlobalContext.getHelp()!=null)
    {
      if (GlobalContext.getHelp().getHelpProvider()!=null)
      {
        GlobalContext.getHelp().getHelpProvider();
        Help.registerClientWindow(this);
      }

      GlobalContext.getHelp().showTopic("fontdialog");
    }
  }

  private void jButton_cancel_actionPerformed(ActionEvent e)
  {
    if (GlobalContext.getHelp()!=null)
    {
      GlobalContext.getHelp().getHelpProvider();
      Help.unregisterClientWindow(this);
    }
    flag = false;
    dispose();
  }

  private void jRadioButton_java_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
    jComboBox_java.setEnabled(true);
  }

  /**
   * Read after the dialog closes: true only if it was closed with OK.
   */
  public boolean isOk()
  {
    return flag;
  }

  private void jRadioButton_ttf_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(false);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(true);
  }

  public void populateTTFontNames(String[] fonts)
  {
    // Old names are always removed. An empty or null list then disables the TrueType option
    // entirely, while a non-empty list enables only the radio button; its combo is enabled once
    // that radio is chosen.
    jComboBox_ttf.removeAllItems();
    if (fonts == null || fonts.length == 0)
    {
      jRadioButton_ttf.setEnabled(false);
      jComboBox_ttf.setEnabled(false);
      return;
    }
    jRadioButton_ttf.setEnabled(true);
    for (int i=0; i<fonts.length; i++)
    {
      jComboBox_ttf.addItem(fonts[i]);
    }
  }

  /**
   * Selects the TrueType option programmatically, with the same manual enabling as
   * setJavaFontSelected.
   */
  public void setTTFontSelected(String font)
  {
    jRadioButton_ttf.setSelected(true);
    jComboBox_ttf.setEnabled(true);
    jComboBox_ttf.setSelectedItem(font);
    jComboBox_java.setEnabled(false);
    jComboBox_system.setEnabled(false);
  }

  public boolean ttfFontSelected()
  {
    return jRadioButton_ttf.isSelected();
  }

  /**
   * A case-insensitive search of the Java combo, with null giving false.
   */
  public boolean isJavaFont(String font)
  {
    if (font == null)
      return false;
    int size = jComboBox_java.getItemCount();
    for (int i=0; i<size; i++)
    {
      if (font.equalsIgnoreCase(jComboBox_java.getItemAt(i).toString()))
        return true;
    }
    return false;
  }

  /**
   * A case-insensitive search of the filtered system list, so it returns false for the Java
   * logical names.
   */
  public boolean isSystemFont(String font)
  {
    if (font == null)
      return false;
    int size = jComboBox_system.getItemCount();
    for (int i=0; i<size; i++)
    {
      if (font.equalsIgnoreCase(jComboBox_system.getItemAt(i).toString()))
        return true;
    }
    return false;
  }
}
