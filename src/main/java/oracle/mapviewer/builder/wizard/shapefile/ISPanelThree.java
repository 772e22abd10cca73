/*
 * Wizard page that optionally gathers a theme name and style for the imported data. A check box
 * titles the TitledPane and turns theme creation on or off; its handler enables the name field,
 * and it is also called directly after layout and from setCreateTheme so the field follows changes
 * made in code. wizardValidatePage checks nothing while the box is clear; otherwise it requires a
 * non-blank name, no case-insensitive clash with the names passed to the constructor, and a
 * non-blank style name. enableThemeCreation hides the input controls and shows an explanatory
 * label when theme creation is unavailable, and also clears and disables the check box.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

/**
 * Dialog panel to enter the theme name
 */
public class ISPanelThree extends JPanel implements WizardValidateListener {
    /**
     * Existing theme names used only for the duplicate check; when null, that check is skipped.
     */
    private String themeNames[] = null;
    private StyleManager styManager = null;
    private String userName = null;

    /**
     * Initialize the panel
     */
    public ISPanelThree(StyleManager stymgr, String user, String existingThemes[]) {
        styManager = stymgr;
        userName = user;
        // stylenamePanel is assigned by its field initialiser, which Java runs before this
        // constructor body even though the field is declared at the bottom of the class.
        stylenamePanel.setStyleManager(stymgr);
        stylenamePanel.setUserName(user);
        themeNames = existingThemes;
        // Layout errors are printed and swallowed, leaving a possibly incomplete page.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the panel
     * 
     */
    @SuppressWarnings("deprecation")
	private void jbInit() throws Exception {
        this.setLayout(gridBagLayout4);
        this.setSize(new Dimension(321, 226));
        themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
        themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
        themeCheckBox
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        themeCheckBox_actionPerformed(e);
                    }
                });

        ignoreLabel
                .setText(MessagesBundle.getMessage("Single_file_option"));
        ignoreLabel.setFont(new Font("Dialog", 1, 14));
        // Hidden until enableThemeCreation(false) swaps it in for the input controls.
        ignoreLabel.setVisible(false);

        titlePane.setContent(jPanel1);
        titlePane.setTitle(themeCheckBox);
        titlePane.setLayout(gridBagLayout3);

        jLabel1.setText(MessagesBundle.getMessage("Label_theme_name"));
        // Filler in row 3 with weighty 1.0 shares the leftover height with the ignore label row,
        // pushing the inputs to the top.
        JLabel label_Filler = new JLabel();
        jPanel1.setLayout(gridBagLayout2);
        jPanel1.setBounds(new Rectangle(25, 35, 240, 145));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE,
               new Insets(15, 20, 0, 0), 19, 6));
        // The negative left inset pulls the field toward its label, and ipadx 84 widens its
        // minimum size.
        jPanel1.add(themeTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
               new Insets(15, -8, 0, 10), 84, 1));
        jPanel1.add(stylenamePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 70, 0, 10), 0, 0));
        jPanel1.add(ignoreLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 9, 0, 0), 28, 1));
        jPanel1.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 9, 0, 0), 28, 1));
        this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        15, 10, 10, 10), 0, 0));

        // Runs the handler once so the name field starts disabled to match the initially unchecked
        // box; the handler ignores its event argument, so null is fine.
        themeCheckBox_actionPerformed(null);
    }

    /**
     * Validate the page: a theme name must be defined and the theme name must
     * be unique
     */
    public void wizardValidatePage(WizardEvent event) {
        // With the box clear the page always passes, whatever the text fields hold.
        if (themeCheckBox.isSelected()) {
            /*
             * Get the theme name
             */
            if (themeTxt.getText().trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_theme_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            /*
             * Check the duplicate
             */
            if (themeNames != null) {
                // The entered name is trimmed and compared ignoring case, e.g. input "Roads "
                // matches an existing "ROADS"; stored names are compared as given, without
                // trimming.
                for (int i = 0; i < themeNames.length; i++) {
                    String theme = themeNames[i];

                    if (theme.equalsIgnoreCase(themeTxt.getText().trim())) {
                        JOptionPane.showMessageDialog(this, 
                        		MessagesBundle.getFormattedMessage("format_Theme_exists",
                        				themeTxt.getText().trim()), 
                        		MessagesBundle.getMessage("Warning_message"),
                        		JOptionPane.WARNING_MESSAGE);
                        ((Cancelable) event).cancel();
                        return;
                    }
                }
            }

            // Checked last, so a missing style is reported only after the name passes both earlier
            // checks.
            if (stylenamePanel.getStyleName().trim().length() == 0) {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_style_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }

    /**
     * Get the theme name
     * 
     * @return theme name
     */
    public String getThemeName() {
        // Trimmed the same way validation trimmed it, so the value checked is the value returned.
        return themeTxt.getText().trim();
    }
    
    /*
     * It returns true if Theme needs to be created
     * otherwise false !!
     */
    public boolean createTheme() {
        // Callers use this to decide whether to create a theme at all; it is false after
        // enableThemeCreation(false) because that clears the box.
        return themeCheckBox.isSelected();
    }
    
    /*
     * Enable/disable the theme creation
     */
    public void enableThemeCreation(boolean enable) {
    	// Disabling also clears the selection, so createTheme then returns false; enabling shows
    	// the controls again but leaves the box unselected.
    	if (!enable){
    		themeCheckBox.setSelected(false);
    		ignoreLabel.setVisible(true);
    		jLabel1.setVisible(false);
    		themeTxt.setVisible(false);
    		stylenamePanel.setVisible(false);
    	}
    	else{
    		ignoreLabel.setVisible(false);
    		jLabel1.setVisible(true);
    		themeTxt.setVisible(true);
    		stylenamePanel.setVisible(true);
    	}

        themeCheckBox.setEnabled(enable);
    }
    
    /*
     * Enable the theme check box !!
     */
    public void setCreateTheme(boolean value) {
        // Calls the handler directly afterwards so the name field's enabled state follows this
        // change.
        themeCheckBox.setSelected(value);
        themeCheckBox_actionPerformed(null);
    }
    
    /**
     * Enable or disable the theme name TextField component according to the
     * state of the check button to create theme or not
     */
    private void themeCheckBox_actionPerformed(ActionEvent e) {
        // Only the name field is toggled here; the style panel's state is left alone.
        if (themeCheckBox.isSelected()) {
            themeTxt.setEnabled(true);
        } else {
            themeTxt.setEnabled(false);
        }
    }

    /*
     * Return the panel
     */
    public StyleNamePanel getStyleNamePanel() {
        return stylenamePanel;
    }
    /**
     * These fields are initialised before the constructor body runs, so the constructor and jbInit
     * can use them.
     */
    private JCheckBox themeCheckBox = new JCheckBox();

    private JTextField themeTxt = new JTextField();
    private JPanel jPanel1 = new JPanel();
    private TitledPane titlePane = new TitledPane();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private JLabel ignoreLabel = new JLabel();
}
