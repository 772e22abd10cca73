/*
 * Builds a fixed-size, non-resizable Swing dialog showing an icon, a bold title, a wrapped
 * secondary text block and a logo, all placed by one GridBagLayout. The constructor runs jbInit,
 * which assembles every component. While building the secondary text, jbInit calls getBuild to
 * append a build line. One ActionListener that disposes the dialog serves both the Ok button and
 * the Enter key. Exceptions from jbInit are printed rather than thrown, so a failed setup still
 * yields a constructed dialog.
 */
package oracle.mapviewer.builder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * Simple Swing "about" window, to display a bit about the Oracle Map Builder
 */
public class About extends JDialog {
  private JLabel         jLabel1          = new JLabel();
  private JTextArea      jTextArea_main   = new JTextArea();
  private JTextArea      jTextArea_secondary = new JTextArea();
  private JButton        jButton_ok       = new JButton();
  private GridBagLayout  gridBagLayout1   = new GridBagLayout();
  private JLabel         jLabel2          = new JLabel();
  private Frame          owner;
  private JLabel         jLabel3          = new JLabel();

  /**
   * No owner, an empty title and non-modal, so the dialog centers on the screen.
   */
  public About() {
    this(null, "", false);
  }

  public About(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    // Must be set before jbInit, which uses it to position the dialog at the end of setup.
    this.owner = parent;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    final String mainTxt = "Oracle Map Builder\n";
    // getBuild yields either an empty string or two newlines followed by a "Build:" line, so the
    // version line may be followed by a build line.
    final String secondaryTxt = "Version: 11.1.1.6.0" + getBuild() + "\n\n" + 
                                "Works best with OracleAS MapViewer ver 10.1.2 or later\n\n" + 
                                "Copyright (c) 2001, 2009, Oracle and/or its affiliates.";

    this.setSize(new Dimension(384, 385));
    this.getContentPane().setLayout(gridBagLayout1);
    ImageIcon icon= Icons.getIcon("earthfire.png");
    jLabel1.setIcon(icon);
    // A null background makes each text area take its parent's background, so the areas blend into
    // the dialog.
    Color bg = null;
    jTextArea_main.setText(mainTxt);
    jTextArea_main.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea_main.setFont(new Font("Helvetica", Font.BOLD, 14));

    jTextArea_secondary.setLineWrap(true);
    jTextArea_main.setEditable(false);
    jTextArea_secondary.setWrapStyleWord(true);
    jTextArea_main.setBackground(bg);
    
    
    jTextArea_secondary.setText(secondaryTxt);
    jTextArea_secondary.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea_secondary.setFont(new Font("Arial", Font.PLAIN, 12));
    jTextArea_secondary.setEditable(false);
    jTextArea_secondary.setLineWrap(true);
    jTextArea_secondary.setWrapStyleWord(true);
    jTextArea_secondary.setBackground(bg);
    
    jButton_ok.setText("Ok");
    // Shared by the button and the Enter-key binding below; dispose closes the window and releases
    // its resources.
    ActionListener al=new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
      }
    };
    jButton_ok.addActionListener(al );
    
    ImageIcon orcl_logo = Icons.getIcon("oracle_logo_long.gif");
    jLabel3.setIcon(orcl_logo);
    
    // The icon spans rows 0–1 in column 1, beside the title in column 2; the secondary text spans
    // columns 1–2 in row 2; the logo spans columns 0–2 in row 3.
    this.getContentPane().add(jLabel1,
                              new GridBagConstraints(1, 0, 1, 2, 0.4, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(15, 10, 0, 0), 0, 0));
    this.getContentPane().add(jButton_ok,
                              new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 20, 5, 20), 20, 0));
    this.getContentPane().add(jTextArea_secondary,
                              new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(20, 10, 0, 20), 0, 15));
    this.getContentPane().add(jTextArea_main,
                              new GridBagConstraints(2, 0, 1, 1, 0.6f, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(15, 5, 0, 20), 0, 0));
    // jLabel2 has no content; its vertical weight of 1.0 makes row 3 absorb any extra height.
    this.getContentPane().add(jLabel2,
                              new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL,
        new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jLabel3,
                              new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(22, 0, 0, 0), 0, 0));
    
    this.getRootPane().setDefaultButton(jButton_ok);
    // Unlike the default button alone, this binding fires on Enter wherever focus sits within the
    // window.
    this.getRootPane().registerKeyboardAction(al,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
    
    WindowListener wl = new WindowAdapter(){
      public void windowOpened(WindowEvent e){
        jButton_ok.requestFocus();
      }
    };
    this.addWindowListener(wl);
    this.setResizable(false);
    
    // Runs after setSize, so centering uses the final 384x385 size.
    this.setLocationRelativeTo(owner);
    
  }
  
  private String getBuild(){
    String buildVer = "";

    // The resource is resolved relative to this class's package.
    URL url = this.getClass().getResource("ver.properties");
    if (url != null){
      try{
        Properties p = new Properties();
        InputStream ism = url.openStream();
        p.load(ism);
        // If the file lacks a "ver" key, getProperty returns null and the line reads "Build:
        // null".
        buildVer = "\n\nBuild: "+p.getProperty("ver");
        ism.close();
      }catch(Exception e){
        buildVer = "";
      }
    }
    

    
    return buildVer;
  }
}
