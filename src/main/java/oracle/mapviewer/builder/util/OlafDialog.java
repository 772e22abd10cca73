package oracle.mapviewer.builder.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This is the base dialog class for other dialog classes.
 * It reserves four area:
 * <br>
 * -----------------
 * <br>
 * | |
 * <br>
 * | jPanel1 |
 * <br>
 * | |
 * <br>
 * -----------------
 * <br>
 * | [help][ok][can] |
 * <br>
 * ------------------
 * <br>
 * Application uses this class as follows:
 * <code>
 * <br>
 * OlafDialog dlg = new OlafDialog("Dlg Title", contentPane);
 * <br>
 * //set up other attributes for dialog
 * <br>
 * dlg.show();
 * <br>
 * if (dlg.isCancelled()) {
 * <br>
 * //when cancel button is pressed
 * <br>
 * } else {
 * <br>
 * //when OK button is pressed
 * <br>
 * }
 * <br>
 * <code>
 */
public class OlafDialog extends JDialog {
	
    private JPanel contentPane = null;
    private JButton JButtonHelp = new JButton();
    private JButton jButtonOk = new JButton();
    private JButton jButtonCancel = new JButton();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private String helpTopic = null;
    private boolean cancelled = true;

    /**
     * The no-argument and three-argument constructors are private. Callers must use the public
     * constructor, which makes the dialog modal and places a content panel in it.
     */
    private OlafDialog() {
        this(null, "", false);
    }

    private OlafDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Construct a OlafDialog that shows the given content component above the buttons.
     * @param title
     * @param contentPane
     */
    public OlafDialog(String title, JPanel contentPane) {
        // Modal, with the main application frame as parent. show() therefore blocks until OK or
        // Cancel hides the dialog, and only then can isCancelled be read.
        this(GlobalContext.getMainApplication(), title, true);
        this.contentPane = contentPane;
        
        // jPanel1 uses a BorderLayout. The caller's panel fills all of it, above the button row.
        jPanel1.add(contentPane, BorderLayout.CENTER);
    }

    /**
     * Shows the dialog centered on the main application frame.
     */
    public void show() {
        JFrame frame = GlobalContext.getMainApplication();
        if (frame != null) {
            // The dialog's top-left corner is set so that it is centered over the frame. For
            // example, a frame at x 100 and 1000 wide and a dialog 471 wide give x = 100 + (1000 -
            // 471) / 2 = 364. If the dialog is larger than the frame, the offset is negative.
            int x = (int) frame.getLocation().getX() +
                ((int) frame.getSize().getWidth() - (int) this.getSize().getWidth()) /
                2;
            int y = (int) frame.getLocation().getY() +
                ((int) frame.getSize().getHeight() - (int) this.getSize().getHeight()) /
                2;
            Point p = new Point(x, y);
            this.setLocation(p);
        }

        super.show();
    }

    public void showLeftAligned()
    {
        JFrame frame = GlobalContext.getMainApplication();
        if (frame != null) {
            // Uses screen coordinates and aligns the dialog's left edge with the frame's left
            // edge, while centering it vertically. getLocationOnScreen throws if the frame is not
            // showing on screen.
            int x = (int) frame.getLocationOnScreen().getX();
            int y = (int) frame.getLocationOnScreen().getY() +
                ((int) frame.getSize().getHeight() - (int) this.getSize().getHeight()) / 2;
            Point p = new Point(x, y);
            this.setLocation(p);
        }

        super.show();
    }

    /**
     * 
     * @return the content pane used for your own component.
     */
    public JPanel getMyContentPanel(){
        return this.contentPane;
    }
    
    /**
     * If user cancelled dialog, e.g. Cancel button is pressed, return true, else false.
     * @return
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Uses the first character of the localized message as the mnemonic. An empty message would
     * throw StringIndexOutOfBoundsException.
     */
    private char getMnemonic(String item)
    {
        String mnemonic = MessagesBundle.getMessage(item);
        return mnemonic.charAt(0);
    }

    private void jbInit() throws Exception 
    {
        JButtonHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JButtonHelp_actionPerformed(e);
            }
        });
        // Closing the window unregisters the help client window, as OK and Cancel do.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                if (GlobalContext.getHelp() != null
                        && GlobalContext.getHelp().getHelpProvider() != null)
                    Help.unregisterClientWindow(OlafDialog.this);
            }
        });
        this.setSize(new Dimension(471, 425));
        this.getContentPane().setLayout(gridBagLayout1);
        this.setResizable(true);
        JButtonHelp.setText(MessagesBundle.getMessage("Button_help"));
        JButtonHelp.setMnemonic(getMnemonic("Button_help_mnemonic"));
        jButtonOk.setText(MessagesBundle.getMessage("Button_ok"));
        jButtonOk.setMnemonic(getMnemonic("Button_ok_mnemonic"));
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jButtonCancel.setText(MessagesBundle.getMessage("Button_cancel"));
        jButtonCancel.setMnemonic(getMnemonic("Button_cancel_mnemonic"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout1);
        this.getContentPane().add(jPanel1,
                                  new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            , GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            new Insets(16, 16, 10, 16), 0, 0));
        this.getContentPane().add(jButtonCancel,
                                  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(8, 10, 8, 16), 20, 0));
        // Only the OK cell has a horizontal weight. It takes up the spare width, so OK and Cancel
        // stay at the right while Help stays at the left.
        this.getContentPane().add(jButtonOk,
                                  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
            new Insets(8, 0, 8, 0), 30, 0));
        this.getContentPane().add(JButtonHelp,
                                  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(8, 16, 8, 0), 20, 0));
    }

    private void jButtonOk_actionPerformed(ActionEvent e) {
        if (GlobalContext.getHelp() != null) {
            Help hp = GlobalContext.getHelp().getHelpProvider();
            if (hp != null)
                Help.unregisterClientWindow(this);
        }
        // cancelled starts as true. Closing the window any way other than with OK therefore reads
        // as cancelled.
        cancelled = false;
        this.hide();
    }

    private void jButtonCancel_actionPerformed(ActionEvent e) {
        if (GlobalContext.getHelp() != null) {
            Help hp = GlobalContext.getHelp().getHelpProvider();
            if (hp != null)
                Help.unregisterClientWindow(this);
        }
        cancelled = true;
        this.hide();
    }

    private void JButtonHelp_actionPerformed(ActionEvent e) {
        // With no topic set, the Help button does nothing at all. It does not even register the
        // dialog with the help system.
        if (helpTopic == null)
            return;

        if (GlobalContext.getHelp() != null) {
            if (GlobalContext.getHelp().getHelpProvider() != null) {
                GlobalContext.getHelp().getHelpProvider();
                Help.registerClientWindow(this);
            }
            GlobalContext.getHelp().showTopic(helpTopic);
        }
    }

    /**
     * Specify the help topic for this dialog.
     * If help topic is null (by default), the Help button does nothing.
     * @param topic help topic id
     */
    public void setHelpTopic(String topic) {
        this.helpTopic = topic;
    }

    /**
     * When true, the dialog offers only a Close button, which is Cancel relabeled. isCancelled
     * then always returns true after the dialog is dismissed by button.
     */
    public void setAsCloseSelection(boolean option)
    {
        if( option ) {
            jButtonCancel.setText(MessagesBundle.getMessage("Button_close"));
            jButtonOk.setVisible(false);
        }
        else {
            jButtonCancel.setText(MessagesBundle.getMessage("Button_cancel"));
            jButtonOk.setVisible(true);
        }
    }
}
