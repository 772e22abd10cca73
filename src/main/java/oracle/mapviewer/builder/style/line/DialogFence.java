/*
 * Modal dialog that edits fence settings through an embedded fence panel, with OK, Cancel and Help
 * buttons. fenceModel is a snapshot read from the panel at construction, on setStyle and on OK,
 * and getFenceModel returns it. Cancel hands that snapshot back to the panel. When a help object
 * exists, OK and Cancel take the window out of the help system, and Help adds it if a provider
 * exists and then opens the fence topic.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StyleLine;

public class DialogFence extends JDialog {

  private PanelFence panelFence1 = new PanelFence();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonOk = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Model last read from the panel, returned by getFenceModel.
   */
  FenceModel fenceModel = null;
  private JButton jButton_help = new JButton();

  /**
   * Creates the dialog with no owner and an empty title.
   */
  public DialogFence() {
    this(null, "", false);
  }

  public DialogFence(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    fenceModel = panelFence1.getFenceModel();
    // A null argument centers the dialog on the screen.
    setLocationRelativeTo(null);
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(400, 380));
    this.getContentPane().setLayout(gridBagLayout1);
    // This runs after the super constructor, so the dialog is modal whatever the modal argument
    // was.
    this.setModal(true);
    jButtonCancel.setText(
        MessagesBundle.getMessage("Button_cancel"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOk.setText(
        MessagesBundle.getMessage("Button_ok"));
    jButtonOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOk_actionPerformed(e);
      }
    });
    jButton_help.setText(
        MessagesBundle.getMessage("Button_help"));
    jButton_help.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_help_actionPerformed(e);
      }
    });
    // OK has weightx 0.8 and an east anchor, so row 1's spare width lies to its left and OK and
    // Cancel sit together at the right, with Help alone in column 0.
    this.getContentPane().add(jButtonOk,
        new GridBagConstraints(2, 1, 1, 1, 0.8, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(25, 10, 10, 10), 23,
            0));
    this.getContentPane().add(jButtonCancel,
        new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(25, 5, 10, 10), 8, 0));
    // The fence panel spans all four columns of row 0 and has the only nonzero vertical weight, so
    // any extra height goes to it.
    this.getContentPane().add(panelFence1,
        new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(10, 10, 0, 10), 0, 0));
    this.getContentPane().add(jButton_help,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(25, 10, 10, 0), 19,
            0));
  }

  private void jButtonOk_actionPerformed(ActionEvent e) {
    // HELP: unregister this window
    if(GlobalContext.getHelp() != null) {
    	GlobalContext.getHelp().getHelpProvider();
    	Help.unregisterClientWindow(this);
    }
    this.setVisible(false);
    // The panel's current model becomes the dialog's result.
    fenceModel = panelFence1.getFenceModel();
  }

  public void setStyle(StyleLine style) {
    panelFence1.setStyle(style);
    fenceModel = panelFence1.getFenceModel();
  }

  public FenceModel getFenceModel() {
    return fenceModel;
  }

  private void jButtonCancel_actionPerformed(ActionEvent e) {
    // HELP: unregister this window
    if(GlobalContext.getHelp() != null) {
    	GlobalContext.getHelp().getHelpProvider();
    	Help.unregisterClientWindow(this);
    }
    this.setVisible(false);
    // Hands back the model read at construction, the last setStyle or the last OK, so the panel is
    // set from it again.
    panelFence1.setFenceModel(fenceModel);
  }

  private void jButton_help_actionPerformed(ActionEvent e) {
    if(GlobalContext.getHelp() != null) {
        if (GlobalContext.getHelp().getHelpProvider()!= null) {
        	// HELP: register this window
        	GlobalContext.getHelp().getHelpProvider();
        	Help.registerClientWindow(this);
        }
        // The topic is shown whenever a help object exists, even if there was no provider to
        // register with.
        GlobalContext.getHelp().showTopic("fencedialog");
    }
  }

}
