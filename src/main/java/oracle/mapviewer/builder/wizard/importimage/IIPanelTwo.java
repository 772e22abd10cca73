package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The second panel of the 'Image Importer' Wizard, which is used to define what
 * the type of file operation will be performed: Single File or Multiple Files.
 */
public class IIPanelTwo extends JPanel implements WizardValidateListener {

    /*
     * Internal items definition & initialization.
     */
    // Single file radio button
    private JRadioButton singleRadioButton = new JRadioButton();
    // Multi file radio button
    private JRadioButton multiRadioButton = new JRadioButton();
    // Button group to allow one selection at a time
    private ButtonGroup group = new ButtonGroup();
    // Single file operation panel
    private SingleFilePanel singlePanel = new SingleFilePanel();
    // Multi file operation panel
    private MultipleFilesPanel multiPanel = new MultipleFilesPanel();
    // Panel for single file operation
    private TitledPane singleTPanel = new TitledPane();
    // Panel for multi file operation
    private TitledPane multiTPanel = new TitledPane();
    // Needed for the single file panel representation
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    // Needed for the multiple file panel representation
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    // Needed for the general panel representation
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    // Filler label
    private JLabel label_Filler = new JLabel();
    // Panel title
    private JLabel titleLabel = new JLabel();

    /**
     * 2nd panel constructor.
     */
    public IIPanelTwo() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize items for the second panel in the Image Importer wizard.
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(370, 333));
        titleLabel.setText(MessagesBundle.getMessage("Data_selection"));
        titleLabel.setFont(new Font("Dialog", 1, 14));
        group.add(singleRadioButton);
        group.add(multiRadioButton);
        singleRadioButton.setText(MessagesBundle.getMessage("Single_file"));
        singleRadioButton.setSelected(true);
        singleRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                singleRadioButton_actionPerformed(e);
            }
        });
        multiRadioButton.setText(MessagesBundle.getMessage("Multiple_files_or_directories"));
        multiRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                multiRadioButton_actionPerformed(e);
            }
        });
        singleTPanel.setLayout(gridBagLayout1);
        multiTPanel.setLayout(gridBagLayout2);
        singleTPanel.setContent(singlePanel);
        // The radio buttons act as the titles of the panes, so the selection control and its
        // section stay together. The ButtonGroup makes the two choices exclusive.
        singleTPanel.setTitle(singleRadioButton);
        multiTPanel.setContent(multiPanel);
        multiTPanel.setTitle(multiRadioButton);
        // The multiple-file panel starts disabled to match the single-file radio button, which is
        // selected by default. The two action handlers below keep exactly one of the panels
        // enabled.
        multiPanel.disableItems();
        // general panel components
        this.add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        this.add(singleTPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 6, 10), 0, 0));
        this.add(multiTPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    }

    /**
     * Checks the values set for the texts in the GUI fields.
     * @param event
     */
    public void wizardValidatePage(WizardEvent event) {
        // Only the selected mode is validated, so fields in the disabled panel are never checked.
        if (singleRadioButton.isSelected()) {
            // verify the selection of a valid file is done.
            String fileTxt = singlePanel.getFileName();
            // A name made only of blanks counts as undefined, the same as null or empty.
            if (fileTxt == null || fileTxt.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_file_name"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        } else {
            // verify the inclusion of the world file extension information
            String wfext = multiPanel.getWorldFileExtension();
            // In multiple-file mode the world file extension is checked before the file list, so
            // the user only sees the missing list once an extension is given.
            if (wfext == null || wfext.trim().length() < 1) {
                JOptionPane.showMessageDialog(this, "Undefined world file extension", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            // verify there are files to import
            String[] files = multiPanel.getFileNames();
            // A null list and an empty list are treated the same way.
            if (files == null || files.length == 0) {
                JOptionPane.showMessageDialog(this, "There are no files to import", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }

    /**
     * Return a reference to single file GUI elements.
     * @return
     */
    public SingleFilePanel getSingleFilePanel() {
        return this.singlePanel;
    }

    /**
     * Return a reference to multiple files GUI elements.
     * @return
     */
    public MultipleFilesPanel getMultipleFilesPanel() {
        return this.multiPanel;
    }

    /**
     * Enabling one panel and disabling the other keeps input possible in only the mode that
     * wizardValidatePage checks.
     */
    private void singleRadioButton_actionPerformed(ActionEvent e) {
        singlePanel.enableItems();
        multiPanel.disableItems();
    }

    private void multiRadioButton_actionPerformed(ActionEvent e) {
        singlePanel.disableItems();
        multiPanel.enableItems();
    }

    /**
     * This method verifies which file processing is being used or 
     * should be used: Single File("true") or Multiple Files ("false").
     * 
     * @return 
     */
    public boolean isSingleFile() {
        return singleRadioButton.isSelected();
    }
}
