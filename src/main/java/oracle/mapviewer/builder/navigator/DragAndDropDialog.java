/*
 * Shows a warning dialog with a message, a warning icon and four buttons: Help, Replace, Skip and
 * Abort. The constructor builds the layout through jbInit. Replace, Skip and Abort each set their
 * own flag, unregister the window from help and dispose the dialog. Help registers the window and
 * shows a help topic without closing the dialog. Callers read isReplace, isSkip and isAbort once
 * the dialog has closed; if it closes any other way, all three stay false.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Dialog for cautioning user when drag and drop style to another user of dbtree.
 */
public class DragAndDropDialog extends JDialog
{
  private JTextArea jTextArea1 = new JTextArea();
  private JLabel jLabel_warning = new JLabel();
  private JButton jButton_help = new JButton();
  private JButton jButton_replace = new JButton();
  private JButton jButton_skip = new JButton();
  private JButton jButton_abort = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  /**
   * Each choice button sets only its own flag before disposing the dialog, so closing it from the
   * window frame leaves all three false.
   */
  private boolean replace = false;
  private boolean skip = false;
  private boolean abort = false;
  /**
   * Read by jbInit, which has no parameter of that name, to centre the dialog over its owner
   * frame.
   */
  private Frame parent = null;

  private String[] javaFonts = new String[] {
                               "Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"};

  /**
   * The message goes to jbInit for display. Layout errors are printed rather than rethrown, so a
   * failed build still returns a dialog object.
   */
  public DragAndDropDialog(Frame parent, String title, String message, boolean modal)
  {
    super(parent, title, modal);
    this.parent = parent;
    try
    {
      jbInit(message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit(String message) throws Exception
  {
    // This size is replaced by the pack() call at the end of jbInit, which sizes the dialog to its
    // laid-out components.
    this.setSize(new Dimension(400, 300));
    this.getContentPane().setLayout(gridBagLayout1);
    jTextArea1.setText(message);
    jTextArea1.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea1.setFont(new java.awt.Font("Serif", 0, 13));
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // With a null background the text area uses its container's background, so the message does
    // not show as a separate box.
    jTextArea1.setBackground(null);
    ImageIcon warn = Icons.getIcon("warnl.gif");

    jButton_abort.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_abort_actionPerformed(e);
      }
    });
    jButton_skip.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_skip_actionPerformed(e);
      }
    });
    jButton_help.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_help_actionPerformed(e);
      }
    });
    jButton_replace.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_replace_actionPerformed(e);
      }
    });
    jLabel_warning.setIcon(warn);
    jButton_help.setText(MessagesBundle.getMessage("Help"));
    jButton_replace.setText(MessagesBundle.getMessage("Replace_it"));
    jButton_skip.setText(MessagesBundle.getMessage("Skip_it"));
    jButton_abort.setText(MessagesBundle.getMessage("Abort"));
    // The buttons share grid row 4 in columns 0 to 3; the larger left inset on Replace sets it
    // apart from Help.
    this.getContentPane().add(jButton_help,
                              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(15, 10, 10, 0),
                                                     20, 0));
    this.getContentPane().add(jButton_replace,
                              new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(15, 30, 10, 0),
                                                     9, 0));
    this.getContentPane().add(jButton_skip,
                              new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(15, 10, 10, 0),
                                                     9, 0));
    this.getContentPane().add(jButton_abort,
                              new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(15, 10, 10, 0),
                                                     9, 0));
    // Rows 2, 3 and 4 hold the icon, the message and the buttons. The message spans all four
    // columns and takes extra space through weight 1.0 and fill BOTH.
    this.getContentPane().add(jLabel_warning,
                              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(30, 30, 0, 0),
                                                     0, 0));
    this.getContentPane().add(jTextArea1,
                              new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(5, 20, 0, 20),
                                                     -20, 22));
    // This empty label in row 5 has vertical weight 1.0, so it shares spare height with the
    // message row and pushes the content upward.
    this.getContentPane().add(jLabel2,
                              new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.VERTICAL,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0));
    // Skip is the default button, so pressing Enter chooses Skip.
    this.getRootPane().setDefaultButton(jButton_skip);
    // pack() runs only after every component is added, so the size fits them. Centring comes after
    // pack so it uses the final size.
    this.pack();
    this.setResizable(false);
    this.setLocationRelativeTo(parent);
  }
  /**
   * Replace, Skip and Abort follow the same steps: unregister from help, set one flag, then
   * dispose, so a modal show call returns to the caller with the choice readable.
   */
  private void jButton_replace_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.unregisterClientWindow(this);
    replace = true;
    this.dispose();
  }

  private void jButton_skip_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.unregisterClientWindow(this);
    skip = true;
    this.dispose();
  }

  /**
   * Help leaves the dialog open and its flags untouched. It registers the window before showing
   * the topic, and the closing buttons unregister it again.
   */
  private void jButton_help_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.registerClientWindow(this);
    GlobalContext.getHelp().showTopic("drag_and_drop_warning");
  }

  private void jButton_abort_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.unregisterClientWindow(this);
    abort = true;
    this.dispose();
  }

  /**
   * True only if Abort closed the dialog; meaningful after the dialog is gone.
   */
  public boolean isAbort()
  {
    return abort;
  }

  public boolean isSkip()
  {
    return skip;
  }

  public boolean isReplace()
  {
    return replace;
  }

}
