/*
 * Wizard page for an optional theme built with the variable marker style. It collects a theme
 * name, which is checked against the existing theme names, a spatial column picked from the given
 * geometry columns, and a topology name when the topology combo is shown. It also holds a
 * render-style name, kept as the text of a button. Two check boxes act as pane titles and enable
 * or disable the fields under them; their handlers are rerun whenever a check box is set from
 * code, so the enabled state stays consistent. wizardValidatePage cancels the wizard event on the
 * first invalid entry, and the public getters expose the choices.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class VMPanelThree extends JPanel implements
                                                 WizardValidateListener
{
    /**
     * Existing theme names that a new theme name must not match, ignoring case; null skips the
     * duplicate check.
     */
    private String[] themeNames = null;
    /**
     * Geometry column names copied into geomComboBox once, during jbInit; later changes to this
     * array are not reflected.
     */
    private String[] sptColumns = null;
    /**
     * Style manager and user name are only passed on to the style picker opened from renderButton.
     */
    private StyleManager styManager = null;
    private String userName = null;

    private JCheckBox themeCheckBox = new JCheckBox();
    private JCheckBox renderCheckBox = new JCheckBox();
    /**
     * Holds the new theme name; it is read trimmed both in validation and in getThemeName.
     */
    private JTextField themeTxt = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JComboBox geomComboBox = new JComboBox();
    private JLabel jLabel5 = new JLabel();
    private JComboBox toponameComboBox = new JComboBox();
    private JLabel jLabel7 = new JLabel();
    /**
     * The button's text doubles as the chosen render style name: getRenderStyle returns it and
     * validation checks that it is not blank.
     */
    private JButton renderButton = new JButton();
    private JPanel jPanel1 = new JPanel();
    private TitledPane titlePane = new TitledPane();
    private TitledPane renderPane = new TitledPane();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel2 = new JPanel();
    private JLabel label_Filler = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * Stores the arguments before jbInit runs, because jbInit reads sptColumns to fill the
     * spatial-column combo. A layout failure is only printed, so the panel can come back partly
     * built.
     */
    public VMPanelThree(StyleManager stymgr, String user,
                        String[] existingThemes, String[] geomColumns) {
        super();
        this.styManager = stymgr;
        this.userName = user;
        this.themeNames = existingThemes;
        this.sptColumns = geomColumns;
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the nested layout: this panel holds titlePane, whose content jPanel1 holds renderPane
     * (titled by renderCheckBox) above the theme name, spatial column and topology rows.
     * renderPane's content jPanel2 holds the render-style label and button.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout4);
        this.setSize(new Dimension(319, 263));
        themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
        themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
        themeCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    VMPanelThree.this.themeCheckBox_actionPerformed(e);
                }
            });
        renderCheckBox.setText(MessagesBundle.getMessage("Label_varmarker_aslabel"));
        // The render check box starts selected, but renderButton stays disabled until the theme
        // check box is also selected (see the handler calls at the end).
        renderCheckBox.setSelected(true);
        renderCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    VMPanelThree.this.renderCheckBox_actionPerformed(e);
                }
            });
        jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
        jLabel5.setText(MessagesBundle.getMessage("Label_topology_name"));
        jLabel7.setText(MessagesBundle.getMessage("Label_render_style"));
        // Default render style name, used when the user never opens the picker.
        renderButton.setText("C.RED");
        renderButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    VMPanelThree.this.renderButton_actionPerformed(e);
                }
            });
        titlePane.setContent(jPanel1);
        // The check box itself is the pane's title, so ticking it turns the whole theme section on
        // or off.
        titlePane.setTitle(themeCheckBox);
        titlePane.setLayout(gridBagLayout3);
        jLabel1.setText("Theme Name:");
        jPanel2.setLayout(gridBagLayout1);
        jPanel2.add(jLabel7,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(10, 10, 10, 0), 4, 1));
        jPanel2.add(renderButton,
                    new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(10, 0, 10, 10), 62, 2));
        renderPane.setContent(jPanel2);
        renderPane.setTitle(renderCheckBox);
        jPanel1.setLayout(gridBagLayout2);
        jPanel1.setBounds(new Rectangle(25, 35, 240, 145));
        jPanel1.add(renderPane,
                    new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(10, 10, 10, 10), 20,
                                           5));
        jPanel1.add(jLabel1,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(10, 10, 0, 0), 19, 6));
        jPanel1.add(themeTxt,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(10, 0, 0, 10), 84, 1));
        jPanel1.add(jLabel4,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 0, 0), 11, 1));
        jPanel1.add(geomComboBox,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 0, 10), 71, 0));
        jPanel1.add(jLabel5,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 10, 0, 0), 11, 1));
        jPanel1.add(toponameComboBox,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 0, 10), 71, 0));
        // The filler takes weighty 1.0 so spare vertical space collects under the topology row
        // instead of spreading the rows apart.
        jPanel1.add(label_Filler,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 9, 0, 0), 28, 1));
        // Negative internal padding lets the grid shrink the title pane below its preferred size
        // so the pane fits the panel.
        this.add(titlePane,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), -4,
                                        -13));
        // A null column array leaves the combo empty, and getSpatialColumn then returns null,
        // which validation rejects when a theme is requested.
        if (sptColumns != null)
        {
            for (int i = 0; i < sptColumns.length; i++)
            {
                geomComboBox.addItem(sptColumns[i]);
            }
        }
        // Order matters: the render handler runs first, then the theme handler. The theme check
        // box starts unselected, so the theme handler disables renderButton even though the render
        // box is selected.
        this.renderCheckBox_actionPerformed(null);
        this.themeCheckBox_actionPerformed(null);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a warning, cancels the event (cast
     * to Cancelable) and returns, so only one message appears at a time. The theme checks apply
     * only when a theme is requested. The render-style check depends only on renderCheckBox, even
     * while that box is disabled.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        if (themeCheckBox.isSelected())
        {
            // A name of spaces only counts as empty because of the trim.
            if (themeTxt.getText().trim().length() < 1)
            {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Undefined_theme_name"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            } else if (themeNames != null)
            {
                // The comparison is trimmed and ignores case; for example " cities " is rejected
                // when "CITIES" already exists.
                for (int i = 0; i < themeNames.length; i++)
                {
                    String theme = themeNames[i];
                    if (theme.equalsIgnoreCase(themeTxt.getText().trim()))
                    {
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
            // Null here means the combo has no items; with at least one item a selection is always
            // returned.
            if (this.getSpatialColumn() == null)
            {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Select_spatial_column"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            // The topology name is required only after isTopologyData has made the combo visible;
            // for geometry data it is skipped.
            if (toponameComboBox.isVisible())
            {
                String toponame = this.getTopologyName();
                if (toponame == null)
                {
                    JOptionPane.showMessageDialog(this,
                                                  MessagesBundle.getMessage("Select_topology_name"),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                    ((Cancelable) event).cancel();
                    return;
                }
            }
        }
        if (renderCheckBox.isSelected())
        {
            // A blank button text fails even though jbInit sets a default, because the picker may
            // replace the text.
            if (renderButton.getText() == null ||
                renderButton.getText().trim().length() == 0)
            {
                JOptionPane.showMessageDialog(this,
                                              MessagesBundle.getMessage("Undefined_render_style"),
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }

    /**
     * Trimmed; it is empty when nothing was typed.
     */
    public String getThemeName()
    {
        return themeTxt.getText().trim();
    }

    /**
     * Null when no geometry columns were supplied; otherwise the selected column name.
     */
    public String getSpatialColumn()
    {
        if (geomComboBox.getItemCount() == 0)
        {
            return null;
        }
        return (String) geomComboBox.getSelectedItem();
    }

    public boolean createTheme()
    {
        return themeCheckBox.isSelected();
    }

    /**
     * JCheckBox.setSelected does not fire ActionEvents, so the handler is called directly to
     * update which fields are enabled.
     */
    public void setCreateTheme(boolean value)
    {
        themeCheckBox.setSelected(value);
        this.themeCheckBox_actionPerformed(null);
    }

    /**
     * Enables or disables every theme field together. It is called with a null event from code, so
     * it must not use the event.
     */
    private void themeCheckBox_actionPerformed(ActionEvent e)
    {
        if (themeCheckBox.isSelected())
        {
            themeTxt.setEnabled(true);
            geomComboBox.setEnabled(true);
            renderCheckBox.setEnabled(true);
            toponameComboBox.setEnabled(true);
            // Re-derives renderButton's state from renderCheckBox instead of enabling it outright,
            // so an unticked render box keeps the button disabled.
            this.renderCheckBox_actionPerformed(null);
        } else
        {
            themeTxt.setEnabled(false);
            geomComboBox.setEnabled(false);
            renderCheckBox.setEnabled(false);
            toponameComboBox.setEnabled(false);
            renderButton.setEnabled(false);
        }
    }

    /**
     * renderButton is enabled exactly when renderCheckBox is selected; the theme handler overrides
     * this by disabling it when no theme is requested.
     */
    private void renderCheckBox_actionPerformed(ActionEvent e)
    {
        if (renderCheckBox.isSelected())
        {
            renderButton.setEnabled(true);
        } else
        {
            renderButton.setEnabled(false);
        }
    }

    public boolean renderMarkerAsLabel()
    {
        return renderCheckBox.isSelected();
    }

    public String getRenderStyle()
    {
        return renderButton.getText();
    }

    /**
     * The picker is limited to color, line and area styles. It receives renderButton itself, and
     * its return value is not used here.
     */
    private void renderButton_actionPerformed(ActionEvent e)
    {
        String[] styleFilter = new String[] { "Color", "Line", "Area" };
        StylePickerUtil.callStylePicker(renderButton, this.styManager,
                                        this.userName, styleFilter);
    }


    /**
     * Null is ignored and the previous items are kept; any other array replaces all items, and an
     * empty array leaves the combo empty.
     */
    public void setTopologyNames(String[] names)
    {
        if (names == null) return;
        toponameComboBox.removeAllItems();
        for (int i = 0; i < names.length; i++)
        {
            toponameComboBox.addItem(names[i]);
        }
    }

    /**
     * Null when the combo is empty, which validation rejects while the combo is visible.
     */
    public String getTopologyName()
    {
        if (toponameComboBox.getItemCount() < 1) return null;
        return toponameComboBox.getSelectedItem().toString();
    }

    /**
     * Hiding the topology label and combo also switches off the topology-name check in
     * wizardValidatePage.
     */
    public void isGeometryData()
    {
        jLabel5.setVisible(false);
        toponameComboBox.setVisible(false);
    }

    /**
     * Showing the combo makes a topology name mandatory at validation when a theme is requested.
     */
    public void isTopologyData()
    {
        jLabel5.setVisible(true);
        toponameComboBox.setVisible(true);
    }
}
