/*
 * Collects three values describing a custom data provider, an id, a class name and a jar file
 * path, laid out as a three-row form. The jar path can be typed or picked with a file chooser
 * filtered to jar files. The chooser starts in, and then updates, the application-wide last
 * directory kept by GlobalContext. Callers read the values through the getters, each of which
 * trims surrounding whitespace; nothing here validates them.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;

public class CustomDataProvidersPanel extends JPanel {
    /**
     * Shared map builder logger; records the jar path picked in the chooser.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel prvidLabel = new JLabel();
    private JLabel prvclassLabel = new JLabel();
    private JLabel prvjarLabel = new JLabel();
    private JTextField prvidTxt = new JTextField();
    private JTextField prvclassTxt = new JTextField();
    private JTextField prvjarTxt = new JTextField();
    /**
     * Opens the jar chooser. It sits beside the jar field only, in the third column.
     */
    private JButton fileButton = new JButton();

    public CustomDataProvidersPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(350, 116));
        prvidLabel.setText(MessagesBundle.getMessage("Label_id"));
        prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
        prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
        fileButton.setText(MessagesBundle.getMessage("Button_select"));
        fileButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fileButton_actionPerformed(e);
                }
            });
        // Grid of three rows: labels in column 0 with no stretch, and text fields in column 1 with
        // weightx 1 so they take all extra width. The select button sits alone in column 2 of the
        // jar row. Labels sit 10 pixels from the left edge, and fields 5 pixels from their labels.
        add(prvidLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 10), 0, 0));
        add(prvclassLabel,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 10), 0, 0));
        add(prvjarLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 0, 10), 0, 0));
        add(prvidTxt,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 10), 0, 0));
        add(prvclassTxt,
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 10), 0, 0));
        add(prvjarTxt,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 5, 0, 10), 0, 0));

        add(fileButton,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 5, 0, 10), 0, 0));
    }

    private char getMnemonic(String item) {
        String mnemonic = MessagesBundle.getMessage(item);
        return mnemonic.charAt(0);

    }


    /**
     * A cancelled or failed dialog leaves both the jar field and the remembered directory
     * unchanged.
     */
    private void fileButton_actionPerformed(ActionEvent e) {
        //Create a file chooser
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[] filters = {"jar"};
        ExtensionFilter filter = new ExtensionFilter(filters);
        // Setting the jar filter makes it the initial choice. Keeping the accept-all filter lets
        // the user switch to see every file.
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(true);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            log.info("Selected object: " + chooser.getSelectedFile().getPath());
            // The full path replaces any text typed into the field before.
            this.prvjarTxt.setText(chooser.getSelectedFile().getPath());
            // Stores the folder the chooser ended in, so the next chooser that reads GlobalContext
            // opens there.
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }
    }
    /**
     * Get the entered provider id.
     * @return provider id
     */
    public String getProviderId() {
        // Trimming turns an id of only spaces into an empty string, and "  abc " into "abc".
        return this.prvidTxt.getText().trim();
    }
    /**
     * Get the entered provider data class name.
     * @return data class name
     */
    public String getClassName() {
        return this.prvclassTxt.getText().trim();
    }

    /**
     * Get the entered jar file path.
     * @return jar file path
     */
    public String getJarFile() {
        return this.prvjarTxt.getText().trim();

    }

}
