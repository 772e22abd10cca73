/*
 * Collects the first step of a custom-geometry theme: a theme name, a description and one custom
 * data provider id chosen from a single-selection list. The constructor builds the form and then
 * fills the list from the ids that SDataProviderMgr reports, preselecting the first. When the
 * wizard validates the page, the page is refused for a blank name, a name that matches an existing
 * theme (ignoring case), or no chosen provider. The wizard then reads the results through getName,
 * getDescription and getSpatialDataProvider.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

public class CGPanelOne extends JPanel implements WizardValidateListener
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Stored by the constructor; no code in this class reads it.
     */
    private String dataSource = null;
    /**
     * Names of themes that already exist, used only by the duplicate check; null turns that check
     * off.
     */
    private String[] themeNames = null;

    private JLabel jLabel2 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JLabel jLabel1 = new JLabel();
    /**
     * The list's model, which addProviders reaches through jList1.getModel(), so the cast there
     * depends on the list being built on this model.
     */
    private DefaultListModel attrListModel = new DefaultListModel();
    private JList jList1 = new JList(attrListModel);
    private JScrollPane scrollPane1 = new JScrollPane(jList1);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel descriptionLabel = new JLabel();
    private JTextField descriptionTxt = new JTextField();

    public CGPanelOne(String datasrc, String[] existingThemes)
    {
        this.dataSource = datasrc;
        this.themeNames = existingThemes;
        // A failure while building the form is printed and swallowed, so the provider list is
        // still filled on a partly built panel.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        addProviders();
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        setSize(new Dimension(280, 257));
        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        nameTxt.setText("themename");
        descriptionLabel.setText(MessagesBundle.getMessage("Label_description"));
        jLabel1.setText("Custom Data Provider List");
        jList1.setBounds(new Rectangle(10, 95, 315, 85));
        jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The scroll pane is the only component with vertical weight, so it takes all extra
        // height; it sits at row 3, under the list caption in row 2, column 1.
        this.add(scrollPane1,
                 new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(5, 30, 5,
                                                                            30), 0, 0));
        this.add(jLabel1,
                 new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 8, 6));
        this.add(jLabel2,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 0, 0));
        this.add(nameTxt,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 10, 0, 80), 0, 0));
        this.add(descriptionLabel,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                            0), 0, 0));
        this.add(descriptionTxt,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 10, 0, 80), 0, 0));
    }

    /**
     * Each failed check shows a dialog, cancels the event and returns, so the user sees only the
     * first problem. The cast assumes the wizard passes a Cancelable event.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // Whitespace-only names count as blank because the text is trimmed first.
        if (nameTxt.getText().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage("Undefined_theme_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        // check duplicated name
        if (themeNames != null)
        {
            for (int i = 0; i < themeNames.length; i++)
            {
                String map = themeNames[i];
                // The trimmed input is compared ignoring case, so with an existing theme "Roads",
                // typing " roads " is rejected.
                if (map.equalsIgnoreCase(nameTxt.getText().trim()))
                {
                    JOptionPane.showMessageDialog(this,
                                                  MessagesBundle.getFormattedMessage("format_Theme_exists",
                                                                                     nameTxt.getText().trim()),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
                }
            }
        }

        // check provider
        Object[] items = this.jList1.getSelectedValues();
        // An empty provider list, or a selection the user cleared, both end here.
        if (items == null || items.length == 0)
        {

            JOptionPane.showMessageDialog(this,
                                          "Custom Data Provider must be selected",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);

            ((Cancelable)event).cancel();
            return;
        }

    }

    /**
     * Overrides Component.setName, so the panel's component name becomes the theme name shown in
     * the text field.
     */
    @Override
    public void setName(String attr)
    {
        this.nameTxt.setText(attr);
    }

    @Override
    public String getName()
    {
        return this.nameTxt.getText();
    }

    public void setDescription(String desc)
    {
        this.descriptionTxt.setText(desc);
    }

    public String getDescription()
    {
        return this.descriptionTxt.getText();
    }

    public String getSpatialDataProvider()
    {
        // With single-selection mode at most one value comes back; the first one is converted with
        // toString, and null is returned when nothing is selected.
        Object[] items = this.jList1.getSelectedValues();
        if (items == null || items.length == 0)
            return null;

        return items[0].toString();
    }

    // fill the list with the registered data provider ids and select the first one
    private void addProviders()
    {
        DefaultListModel lmodel1 = (DefaultListModel)this.jList1.getModel();
        // Clearing first keeps a repeated call from adding the same ids twice.
        lmodel1.clear();

        String[] ids = SDataProviderMgr.getProvidersID();
        // With no registered providers the list stays empty and nothing is selected, so validation
        // will refuse the page.
        if (ids == null || ids.length == 0)
            return;

        for (int i = 0; i < ids.length; i++)
            lmodel1.addElement(ids[i]);

        this.jList1.setSelectedIndex(0);
    }
}
