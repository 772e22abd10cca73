/*
 * Shows a modal, fixed-size progress window owned by the main application, with a message label, a
 * progress bar and a Cancel button. Cancel, or the window's close button, sets a volatile flag
 * that work on another thread can poll through isCancelled. Cancel also hides the dialog, which
 * returns control from a blocked modal setVisible(true) call. The bar starts indeterminate;
 * callers can switch it to determinate and set its range and value as the work proceeds.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import oracle.mapviewer.builder.GlobalContext;

public class ProgressDialog extends JDialog {
  private volatile boolean isCancelled = false;
  private JButton jButton1 = new JButton();
  private JProgressBar jProgressBar1 = new JProgressBar();
  private JLabel jLabel1 = new JLabel();

  public ProgressDialog() {
    super(GlobalContext.getMainApplication(), "", true);
    try {
      jbInit();
      // Runs after jbInit has set the size, so centering on screen uses the 389 by 155 size.
      this.setLocationRelativeTo(null);
      jProgressBar1.setIndeterminate(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // With a null layout each component is placed by the absolute bounds set below.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(389, 155));
    this.setResizable(false);
    this.setTitle("Progress...");
    this.setModal(true);
    jButton1.setText("Cancel");
    jButton1.setBounds(new Rectangle(135, 85, 105, 25));
    jButton1.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    jProgressBar1.setBounds(new Rectangle(60, 45, 265, 25));
    jProgressBar1.setForeground(new Color(52, 113, 211));
    jLabel1.setText("Task message...");
    jLabel1.setBounds(new Rectangle(60, 20, 265, 20));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jProgressBar1, null);
    this.getContentPane().add(jButton1, null);
    // Closing the window marks the task cancelled like the button does, but without calling
    // Cancel.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        isCancelled = true;
      }
    });
  }

  /**
   * The range only shows once setIndeterminate(false) has been called.
   */
  public void setMinMaxValues(int min, int max) {
    jProgressBar1.setMinimum(min);
    jProgressBar1.setMaximum(max);
  }

  public void setIndeterminate(boolean value) {
    jProgressBar1.setIndeterminate(value);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    Cancel();
  }

  public void setTaskMessage(String message) {
    jLabel1.setText(message);
  }

  public void setProgressValue(int value) {
    jProgressBar1.setValue(value);
  }

  public boolean isCancelled() {
    return isCancelled;
  }

  public void Cancel() {
    isCancelled = true;
    this.setVisible(false);
  }

  public void enableCancelButton() {
    jButton1.setEnabled(true);
  }

  public void disableCancelButton() {
    jButton1.setEnabled(false);
  }
}
