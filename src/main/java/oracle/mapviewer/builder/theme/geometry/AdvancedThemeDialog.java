/*
 * Modal dialog that gathers three theme settings panels into tabs: hidden info, caching and key
 * column. The caller builds it from the attrs, columns and names arrays and shows it. Because the
 * dialog is modal, setVisible(true) blocks until OK or Cancel hides it again. The caller then
 * checks getClosedStatus to learn which button closed it, and uses the panel getters to read what
 * was entered. The panels are built once and keep their state while the dialog is hidden.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * Advanced information about theme
 * Things like
 * - hidden fields
 * - key column
 * - caching
 */
public class AdvancedThemeDialog
    extends JDialog
{
    private JTabbedPane tabPane = new JTabbedPane();
    private JButton helpButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    /**
     * The hidden info and key column panels need the constructor arrays, so they are created in
     * the constructor rather than here.
     */
    private HiddenInfoPanel hiddenPanel = null;
    private CachingPanel cachingPanel = new CachingPanel();
    private KeyColumnPanel keyPanel = null;
    /**
     * Set to true only by OK; closing from the title bar just hides the dialog, which is the
     * JDialog default, and leaves the value unchanged.
     */
    private boolean closeStatus = false;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    public AdvancedThemeDialog(String []attrs, String []columns,
        String []names)
    {
        // attrs goes to both panels, while columns and names go only to the hidden info panel.
        hiddenPanel = new HiddenInfoPanel(attrs, columns, names);
        keyPanel = new KeyColumnPanel(attrs);

        try
        {
            // A failure during layout is only printed, and the dialog is still constructed.
            jbInit();
            // Called after jbInit has set the size, so the dialog is centred on screen at its
            // final size.
            setLocationRelativeTo(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(gridBagLayout1);
        this.setSize(new Dimension(348, 236));
        this.setModal(true);
        this.setTitle("Theme Attributes");
        this.setBackground(new Color(125, 125, 125));
        tabPane.addTab("Hidden Info", hiddenPanel);
        tabPane.addTab("Caching", cachingPanel);
        tabPane.addTab("Key Column", keyPanel);
        helpButton.setText("Help");
        helpButton.setMnemonic('H');
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                helpButton_actionPerformed(e);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        // Row 0 holds the tab pane across four columns; row 1 holds Help in column 0, OK in column
        // 1 and Cancel in column 2.
        getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1,
            0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(10, 65, 6, 0), 28, 2));
        getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1,
            0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(10, 20, 6, 0), 0, 2));
        getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1,
            0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(10, 15, 6, 0), 27, 2));
        // Only the tab pane has non-zero weights, so it takes any extra space when the dialog is
        // resized.
        getContentPane().add(tabPane, new GridBagConstraints(0, 0, 4, 1, 1.0,
            1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
            10, 10, 0, 10), 254, 130));
    }

    public HiddenInfoPanel getHiddenInfoPane()
    {
        return hiddenPanel;
    }

    public CachingPanel getCachingPane()
    {
        return cachingPanel;
    }

    public KeyColumnPanel getKeyColumnPane()
    {
        return keyPanel;
    }

    private void helpButton_actionPerformed(ActionEvent e)
    {

    }

    private void cancelButton_actionPerformed(ActionEvent e)
    {
        closeStatus = false;
        this.setVisible(false);
    }

    private void okButton_actionPerformed(ActionEvent e)
    {
        closeStatus = true;
        this.setVisible(false);
    }

    /**
     * Only meaningful after the dialog has been shown and closed; true means OK was pressed last.
     */
    public boolean getClosedStatus()
    {
        return closeStatus;
    }

}
