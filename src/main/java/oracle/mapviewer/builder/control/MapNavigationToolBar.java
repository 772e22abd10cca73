/*
 * Builds a Swing toolbar for a map preview: navigation buttons (refresh, pan, zoom, identify,
 * stop) followed by an Options menu, with a coverage panel on a second row. The zoom, pan and
 * identify toggles share one ButtonGroup. Their private handlers record the chosen mode in the
 * action field, which callers read through getCurrentAction and which clearToggleButtons resets.
 * Outside code hooks in by adding ActionListeners per button name or to all buttons at once, and
 * by reading or setting the check and radio items of the Options and Legend menus. jbInit runs
 * once from the constructor and builds the groups, menus and internal handlers that the other
 * methods rely on.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class MapNavigationToolBar extends JToolBar {
    /**
     * Button names accepted, case-insensitively, by setButtonEnabled, addActionListener4Button and
     * removeActionListener. They are also set as each button's action command, so a shared
     * listener can tell which button fired from ActionEvent.getActionCommand. IDENTIFY may also be
     * given as "id".
     */
    public static final String ZOOMIN = "zoomin";
    public static final String ZOOMOUT = "zoomout";
    public static final String ZOOMBOX = "zoombox";
    public static final String ZOOMALL = "zoomall";
    public static final String PAN = "pan";
    public static final String IDENTIFY = "identify";
    public static final String STOP = "stop";
    public static final String REFRESH = "refresh";
    /**
     * refresh and stop are plain JButtons and are not in buttonGroup; the other six buttons are
     * toggles whose selection marks the current mode.
     */
    protected JButton refresh = new JButton(Icons.getIcon("run.png"));
    protected JButton stop = new JButton(Icons.getIcon("stop.png"));
    protected JToggleButton zoomIn = new JToggleButton(Icons.getIcon("zoomin.gif"));
    protected JToggleButton zoomOut = new JToggleButton(Icons.getIcon("zoomout.gif"));
    protected JToggleButton zoomBox = new JToggleButton(Icons.getIcon("zoombox.gif"));
    protected JToggleButton zoomAll = new JToggleButton(Icons.getIcon("zoomall.png"));
    protected JToggleButton id = new JToggleButton(Icons.getIcon("identify.gif"));
    protected JToggleButton pan = new JToggleButton(Icons.getIcon("pan.gif"));
    /**
     * Exposed to outside code through getCoveragePane.
     */
    protected MapCoveragePanel coverPane = new MapCoveragePanel();
    /**
     * All eight buttons in one Object array for the bulk methods, so each loop casts. A cast to
     * AbstractButton fits every entry, while a cast to JToggleButton throws for refresh and stop.
     */
    protected Object[] buttons = {refresh, zoomIn, zoomOut, zoomBox, zoomAll, id, pan, stop};
    /**
     * Placed only in buttonGroup and never on the toolbar. A grouped toggle stays selected when
     * setSelected(false) is called on it, so clearToggleButtons selects this hidden button
     * instead, which makes the group drop the visible one.
     */
    private JToggleButton clearButton = new JToggleButton();
    /**
     * Name of the current mode, one of the constants above, or null when no mode is chosen. Only
     * the mode handlers and clearToggleButtons write it.
     */
    protected String action = null;
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected JMenuBar menuBar = new JMenuBar();
    protected JMenu menuOption = new JMenu(MessagesBundle.getMessage("Options_menu"));
    protected JCheckBoxMenuItem enableAA =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Enable_aa"));
    protected JCheckBoxMenuItem showScaleBar =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_scale_bar"));
    protected JCheckBoxMenuItem showNorthArrow =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show_north_arrow"));
    protected JCheckBoxMenuItem keepThemesOrder =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Keep_themes_order"));
    protected JCheckBoxMenuItem fastLoading =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Fast_geometry_loading"));
    protected JCheckBoxMenuItem upsideDownLabels =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Allow_upside_down_linelabels"));

    protected JMenuItem clearCachedGeom = new JMenuItem(MessagesBundle.getMessage("Clear_cached_geometries"));

    protected JMenuItem rotateGeom =
        new JMenuItem(MessagesBundle.getFormattedMessage("change_rotation_value", "0"));

    protected JMenuItem backgroundColor = new JMenuItem(MessagesBundle.getMessage("Background_color"));

    protected JMenuItem languageResource = new JMenuItem(MessagesBundle.getMessage("Language_resources"));

    protected JMenu legendMenu = new JMenu(MessagesBundle.getMessage("Legend"));

    protected JCheckBoxMenuItem legendShow =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Show"));
    protected JMenu legendProfile = new JMenu(MessagesBundle.getMessage("Profile"));
    protected JCheckBoxMenuItem smallProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_small"));
    protected JCheckBoxMenuItem mediumProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_medium"));
    protected JCheckBoxMenuItem largeProfile =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Profile_large"));
    protected JMenu legendLocation = new JMenu(MessagesBundle.getMessage("Location"));
    protected JCheckBoxMenuItem nLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_north"));
    protected JCheckBoxMenuItem sLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_south"));
    protected JCheckBoxMenuItem wLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_west"));
    protected JCheckBoxMenuItem eLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_east"));
    protected JCheckBoxMenuItem cLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_center"));
    protected JCheckBoxMenuItem nwLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northwest"));
    protected JCheckBoxMenuItem swLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southwest"));
    protected JCheckBoxMenuItem neLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_northeast"));
    protected JCheckBoxMenuItem seLocation =
        new JCheckBoxMenuItem(MessagesBundle.getMessage("Location_southeast"));
    /**
     * Each group makes its menu items behave as radio items, so at most one profile and one
     * location is checked at a time. The getters depend on this and fall back to a fixed value
     * when nothing is checked.
     */
    protected ButtonGroup bgProfile = new ButtonGroup();
    protected ButtonGroup bgLocation = new ButtonGroup();
    /**
     * When false, the private mode handlers return at once, so clicks no longer update action.
     * Swing still selects the clicked toggle, so getCurrentAction can then disagree with the
     * pressed button.
     */
    protected boolean enableActions = true;

    /**
     * An Exception from jbInit is printed and swallowed, so construction returns normally even if
     * the toolbar is only partly built.
     */
    public MapNavigationToolBar() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the button groups, tooltips and action commands, the grid layout, the Options and
     * Legend menus with their default states, and the private click handlers.
     */
    protected void jbInit() throws Exception {
        this.setSize(new Dimension(399, 24));
        // Only the six toggles are disabled here, because the JToggleButton cast in
        // setButtonsEnabled fails for refresh and stop. stop is disabled further down, so refresh
        // starts out as the only enabled button.
        this.setButtonsEnabled(false);
        // Replaces the group made by the field initializer. Every toggle and the hidden
        // clearButton join this group, so selecting any one of them deselects the others.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(zoomIn);
        buttonGroup.add(zoomOut);
        buttonGroup.add(zoomBox);
        buttonGroup.add(zoomAll);
        buttonGroup.add(pan);
        buttonGroup.add(id);
        buttonGroup.add(clearButton);
        this.setRollover(true);
        refresh.setToolTipText(MessagesBundle.getMessage("Button_refreshpreview_tooltip"));
        // Each action command equals its public name constant, so the string a listener receives
        // matches a name the lookup methods accept.
        refresh.setActionCommand(REFRESH);
        zoomIn.setToolTipText(MessagesBundle.getMessage("Button_zoomin_tooltip"));
        zoomIn.setActionCommand(ZOOMIN);
        zoomOut.setToolTipText(MessagesBundle.getMessage("Button_zoomout_tooltip"));
        zoomOut.setActionCommand(ZOOMOUT);
        zoomBox.setToolTipText(MessagesBundle.getMessage("Button_zoombox_tooltip"));
        zoomBox.setActionCommand(ZOOMBOX);
        zoomAll.setToolTipText(MessagesBundle.getMessage("Button_zoomall_tooltip"));
        zoomAll.setActionCommand(ZOOMALL);
        pan.setToolTipText(MessagesBundle.getMessage("Button_pan_tooltip"));
        pan.setActionCommand(PAN);
        id.setToolTipText(MessagesBundle.getMessage("Button_identify_tooltip"));
        id.setActionCommand(IDENTIFY);
        stop.setToolTipText(MessagesBundle.getMessage("Button_stop_tooltip"));
        stop.setActionCommand(STOP);
        this.setLayout(gridBagLayout1);
        // The coverage fields have a row of their own under the buttons, as wide as the toolbar, so
        // a narrow preview does not cut their values.
        this.add(coverPane,
                 new GridBagConstraints(0, 1, 9, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 10),
                                        0, 0));
        // The GridBagConstraints arguments are gridx, gridy, gridwidth, gridheight, weightx,
        // weighty, anchor, fill, insets, ipadx and ipady. The buttons sit in row 0 from column 1
        // on. The 10-pixel right inset on refresh and the 20-pixel one on stop set those two apart
        // from their neighbours, and the menu bar takes column 8.
        this.add(refresh,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 10), 0,
                                        0));
        this.add(pan,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomIn,
                 new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomOut,
                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
        this.add(zoomBox,
                 new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

        this.add(id,
                 new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

        this.add(stop,
                 new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(2, 2, 0, 20), 0, 0));

        this.add(menuBar,
                 new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 0),
                                        0, 0));
        menuBar.add(menuOption);
        menuOption.add(backgroundColor);
        menuOption.add(rotateGeom);
        menuOption.add(clearCachedGeom);
        menuOption.add(enableAA);
        menuOption.add(fastLoading);
        menuOption.add(upsideDownLabels);
        menuOption.add(languageResource);
        // The Legend submenu is filled here but attached to Options further down, after
        // languageResource, so it appears below that item.
        legendMenu.add(legendShow);
        legendMenu.add(legendProfile);
        legendMenu.add(legendLocation);
        legendProfile.add(smallProfile);
        legendProfile.add(mediumProfile);
        legendProfile.add(largeProfile);
        // The profile items join bgProfile after being placed in the menu. Medium is the first
        // choice, the same value setLegendProfile falls back to.
        bgProfile.add(smallProfile);
        bgProfile.add(mediumProfile);
        bgProfile.add(largeProfile);
        mediumProfile.setSelected(true);
        legendLocation.add(nLocation);
        legendLocation.add(sLocation);
        legendLocation.add(wLocation);
        legendLocation.add(eLocation);
        legendLocation.add(cLocation);
        legendLocation.add(nwLocation);
        legendLocation.add(swLocation);
        legendLocation.add(neLocation);
        legendLocation.add(seLocation);
        // South-west is the first choice here, the same value setLegendLocation and
        // getLegendLocation fall back to.
        bgLocation.add(nLocation);
        bgLocation.add(sLocation);
        bgLocation.add(wLocation);
        bgLocation.add(eLocation);
        bgLocation.add(cLocation);
        bgLocation.add(nwLocation);
        bgLocation.add(swLocation);
        bgLocation.add(neLocation);
        bgLocation.add(seLocation);
        swLocation.setSelected(true);
        menuOption.add(legendMenu);
        menuOption.add(keepThemesOrder);
        menuOption.add(showNorthArrow);
        menuOption.add(showScaleBar);
        // Default check states. keepThemesOrder starts disabled and fastLoading and
        // upsideDownLabels start enabled, the same state that usedWithBasemap(false) sets.
        enableAA.setSelected(true);
        showScaleBar.setSelected(true);
        showNorthArrow.setSelected(false);
        keepThemesOrder.setSelected(false);
        fastLoading.setSelected(true);
        upsideDownLabels.setSelected(false);
        keepThemesOrder.setEnabled(false);
        fastLoading.setEnabled(true);
        upsideDownLabels.setEnabled(true);
        stop.setEnabled(false);
        // Each listener forwards to a private handler. stop gets no internal handler, so only
        // listeners added from outside react to it.
        refresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refresh_actionPerformed(e);
                }
            });
        zoomIn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    zoomIn_actionPerformed(e);
                }
            });
        zoomOut.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    zoomOut_actionPerformed(e);
                }
            });
        zoomBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    zoomBox_actionPerformed(e);
                }
            });
        zoomAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    zoomAll_actionPerformed(e);
                }
            });

        pan.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pan_actionPerformed(e);
                }
            });

        id.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    id_actionPerformed(e);
                }
            });
    }

    /**
     * Only enables or disables the rotation item. usedInEditing also sets this item, so whichever
     * call comes later decides.
     */
    public void setRotationEnabled(boolean value) {
        rotateGeom.setEnabled(value);
    }

    /**
     * Returns the panel object itself, so callers update the coverage row in place.
     */
    public MapCoveragePanel getCoveragePane() {
        return coverPane;
    }

    /**
     * Returns the mode set by the last click that was handled. It is null before any such click
     * and after clearToggleButtons.
     */
    public String getCurrentAction() {
        return this.action;
    }

    /**
     * These getters and setters only read or change the check state of menu items. Nothing in this
     * class reacts to the change, so applying it to the map is up to the caller.
     */
    public boolean isAAOn() {
        return enableAA.isSelected();
    }

    public void setAAOn(boolean on) {
        enableAA.setSelected(on);
    }

    public boolean showScaleBar() {
        return showScaleBar.isSelected();
    }

    public void setShowScaleBar(boolean show) {
        showScaleBar.setSelected(show);
    }

    public boolean showNorthArrow() {
        return showNorthArrow.isSelected();
    }

    public void setShowNorthArrow(boolean show) {
        showNorthArrow.setSelected(show);
    }

    public boolean keepThemesOrder() {
        return keepThemesOrder.isSelected();
    }

    public void setKeepThemesOrder(boolean keep) {
        keepThemesOrder.setSelected(keep);
    }

    public boolean fastGeometryLoading() {
        return fastLoading.isSelected();
    }

    public void setFastGeometryLoading(boolean fast) {
        fastLoading.setSelected(fast);
    }

    public boolean upsideDownLabels() {
        return upsideDownLabels.isSelected();
    }

    public void setUpsideDownLabels(boolean down) {
        upsideDownLabels.setSelected(down);
    }

    /**
     * Walks all eight buttons, but the JToggleButton cast throws ClassCastException for refresh
     * and stop, and the empty catch skips them. Only the six toggles change; setButtonEnabled
     * reaches the other two.
     */
    public void setButtonsEnabled(boolean v) {
        for (int i = 0; i < buttons.length; i++) {
            try {
                JToggleButton btn = (JToggleButton)buttons[i];
                btn.setEnabled(v);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Enabled/disable the button
     *
     * @param button
     *            - the button name
     * @param v -
     *            true to enable;false to disable
     */
    public void setButtonEnabled(String button, boolean v) {
        // Matches the name case-insensitively against the constants, with "id" as an extra name
        // for identify. A null or unknown name fails every test, prints a message to standard
        // error and changes nothing.
        if (REFRESH.equalsIgnoreCase(button))
            refresh.setEnabled(v);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.setEnabled(v);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.setEnabled(v);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.setEnabled(v);
        else if (PAN.equalsIgnoreCase(button))
            pan.setEnabled(v);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.setEnabled(v);
        else if ("id".equalsIgnoreCase(button) || IDENTIFY.equalsIgnoreCase(button))
            id.setEnabled(v);
        else if (STOP.equalsIgnoreCase(button))
            stop.setEnabled(v);
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * Deselects the toggles and clears the mode. The cast skips refresh and stop just as in
     * setButtonsEnabled.
     */
    public void clearToggleButtons() {
        for (int i = 0; i < buttons.length; i++) {
            try {
                JToggleButton btn = (JToggleButton)buttons[i];
                btn.setSelected(false);
            } catch (Exception e) {
            }
        }
        // The loop alone leaves the grouped selection in place. Selecting the hidden member makes
        // the group deselect whichever toggle was on, so no visible button stays pressed.
        clearButton.setSelected(true);
        // With action null, the next click on any mode counts as a change, even a click on the
        // mode that was active before.
        this.action = null;
    }

    /**
     * Adds the same listener to all eight buttons, refresh and stop included, since AbstractButton
     * fits every entry; the listener can tell them apart by action command. Swing keeps duplicate
     * listeners, so adding one twice makes each click report twice.
     */
    public void addActionListenerToAllButtons(ActionListener al) {
        for (int i = 0; i < buttons.length; i++) {
            AbstractButton btn = (AbstractButton)buttons[i];
            btn.addActionListener(al);
        }
    }

    /**
     * Removes the listener from each of the eight buttons. A button that never had it is left
     * unchanged.
     */
    public void removeActionListenerFromAllButtons(ActionListener al) {
        for (int i = 0; i < buttons.length; i++) {
            AbstractButton btn = (AbstractButton)buttons[i];
            btn.removeActionListener(al);
        }
    }


    /**
     * Uses the same name matching as setButtonEnabled: case-insensitive, "id" for identify, and a
     * message on standard error for a null or unknown name.
     */
    public void addActionListener4Button(String button,
                                         ActionListener al) {
        if (REFRESH.equalsIgnoreCase(button))
            refresh.addActionListener(al);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.addActionListener(al);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.addActionListener(al);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.addActionListener(al);
        else if (PAN.equalsIgnoreCase(button))
            pan.addActionListener(al);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.addActionListener(al);
        else if ("id".equalsIgnoreCase(button) || IDENTIFY.equalsIgnoreCase(button))
            id.addActionListener(al);
        else if (STOP.equalsIgnoreCase(button))
            stop.addActionListener(al);
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * Works on a single named button, unlike removeActionListenerFromAllButtons, and reports an
     * unknown name to standard error.
     */
    public void removeActionListener(String button,
                                     ActionListener al) {
        if (REFRESH.equalsIgnoreCase(button))
            refresh.removeActionListener(al);
        else if (ZOOMIN.equalsIgnoreCase(button))
            zoomIn.removeActionListener(al);
        else if (ZOOMOUT.equalsIgnoreCase(button))
            zoomOut.removeActionListener(al);
        else if (ZOOMBOX.equalsIgnoreCase(button))
            zoomBox.removeActionListener(al);
        else if (PAN.equalsIgnoreCase(button))
            pan.removeActionListener(al);
        else if (ZOOMALL.equalsIgnoreCase(button))
            zoomAll.removeActionListener(al);
        else if ("id".equalsIgnoreCase(button) || IDENTIFY.equalsIgnoreCase(button))
            id.removeActionListener(al);
        else if (STOP.equalsIgnoreCase(button))
            stop.removeActionListener(al);
        else
            System.err.println("invalid button named specified.");
    }

    /**
     * A null listener is ignored rather than passed to the menu item; the three methods below
     * apply the same check.
     */
    public void addClearCachedGeometryAction(ActionListener al) {
        if (al == null)
            return;
        clearCachedGeom.addActionListener(al);
    }

    public void addRotateGeometryAction(ActionListener al) {
        if (al == null)
            return;
        this.rotateGeom.addActionListener(al);
    }

    public void addBackgroundColorAction(ActionListener al) {
        if (al == null)
            return;
        this.backgroundColor.addActionListener(al);
    }

    public void addLanguageResourceAction(ActionListener al) {
        if (al == null)
            return;
        this.languageResource.addActionListener(al);
    }

    /**
     * With a base map, keepThemesOrder can be changed while fastLoading and upsideDownLabels
     * cannot; otherwise the reverse holds. Check states are left as they are. usedInEditing also
     * sets the enabled state of fastLoading and upsideDownLabels, so whichever call comes later
     * wins.
     */
    public void usedWithBasemap(boolean isbmap) {
        if (isbmap) {
            keepThemesOrder.setEnabled(true);
            fastLoading.setEnabled(false);
            upsideDownLabels.setEnabled(false);
        } else {
            keepThemesOrder.setEnabled(false);
            fastLoading.setEnabled(true);
            upsideDownLabels.setEnabled(true);
        }
    }

    private void refresh_actionPerformed(ActionEvent e) {
    }

    /**
     * If zoom-in is already the mode, nothing changes; setSelected(true) re-asserts the toggle the
     * click already selected through the group. Example: with action PAN, a zoom-in click sets
     * action to ZOOMIN, and a second zoom-in click leaves it unchanged.
     */
    private void zoomIn_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null || (action != null && !action.equals(ZOOMIN))) {
            action = ZOOMIN;
            zoomIn.setSelected(true);
        }
    }

    /**
     * Same pattern as the zoom-in handler, recording ZOOMOUT.
     */
    private void zoomOut_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null ||
            (action != null && !action.equals(ZOOMOUT))) {
            action = ZOOMOUT;
            zoomOut.setSelected(true);
        }
    }

    /**
     * Same pattern, recording PAN.
     */
    private void pan_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null || (action != null && !action.equals(PAN))) {
            action = PAN;
            pan.setSelected(true);
        }
    }

    /**
     * Handler for the id toggle. It records IDENTIFY, the same string the toggle carries as its
     * action command.
     */
    private void id_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null || (action != null && !action.equals(IDENTIFY))) {
            action = IDENTIFY;
            id.setSelected(true);
        }
    }

    /**
     * Same pattern, recording ZOOMBOX.
     */
    private void zoomBox_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null ||
            (action != null && !action.equals(ZOOMBOX))) {
            action = ZOOMBOX;
            zoomBox.setSelected(true);
        }
    }

    /**
     * zoomAll is a grouped toggle too, so choosing it is recorded as a lasting mode like the
     * others, not as a one-off command.
     */
    private void zoomAll_actionPerformed(ActionEvent e) {
        if (!this.enableActions)
            return;
        if (action == null ||
            (action != null && !action.equals(ZOOMALL))) {
            action = ZOOMALL;
            zoomAll.setSelected(true);
        }
    }


    /**
     * Relabels the rotation item from a localized pattern filled with the given angle text; the
     * initial label used "0". The text is inserted exactly as given, with no number formatting.
     */
    public void setRotationMenuItemText(String angle) {
        this.rotateGeom.setText(MessagesBundle.getFormattedMessage("change_rotation_value",
                                                                   angle));
    }

    public void setShowLegend(boolean show) {
        this.legendShow.setSelected(show);
    }

    public boolean showLegend() {
        return this.legendShow.isSelected();
    }

    /**
     * Maps the checked profile to its name. Only small and medium are tested, so any other state,
     * including none checked, returns LARGE.
     */
    public String getLegendProfile() {
        if (smallProfile.isSelected()) {
            return "SMALL";
        } else if (mediumProfile.isSelected()) {
            return "MEDIUM";
        } else {
            return "LARGE";
        }
    }

    /**
     * Uses the same test order as getLegendProfile, with codes 0 for small, 1 for medium and 2 for
     * anything else, so the two agree as long as both keep that order.
     */
    public int getLegendProfileCode() {
        if (smallProfile.isSelected()) {
            return 0;
        } else if (mediumProfile.isSelected()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Null, or any name other than SMALL or LARGE compared case-insensitively, selects medium. For
     * example, "Large" picks large and "huge" picks medium. Selecting one item unchecks the others
     * through bgProfile.
     */
    public void setLegendProfile(String profile) {
        if (profile == null) {
            this.mediumProfile.setSelected(true);
            return;
        }
        if (profile.equalsIgnoreCase("SMALL")) {
            this.smallProfile.setSelected(true);
        } else if (profile.equalsIgnoreCase("LARGE")) {
            this.largeProfile.setSelected(true);
        } else {
            this.mediumProfile.setSelected(true);
        }
    }

    /**
     * Returns the first checked location in menu order. If none is checked it returns SOUTH_WEST,
     * the initial choice.
     */
    public String getLegendLocation() {
        if (nLocation.isSelected()) {
            return "NORTH";
        } else if (sLocation.isSelected()) {
            return "SOUTH";
        } else if (wLocation.isSelected()) {
            return "WEST";
        } else if (eLocation.isSelected()) {
            return "EAST";
        } else if (cLocation.isSelected()) {
            return "CENTER";
        } else if (nwLocation.isSelected()) {
            return "NORTH_WEST";
        } else if (swLocation.isSelected()) {
            return "SOUTH_WEST";
        } else if (neLocation.isSelected()) {
            return "NORTH_EAST";
        } else if (seLocation.isSelected()) {
            return "SOUTH_EAST";
        } else {
            return "SOUTH_WEST";
        }
    }

    /**
     * Null or an unrecognised name selects south-west. Names must use the underscore form:
     * "north_west" picks the north-west item, while "NORTHWEST" falls through to south-west.
     */
    public void setLegendLocation(String location) {
        if (location == null) {
            this.swLocation.setSelected(true);
            return;
        }
        if (location.equalsIgnoreCase("NORTH")) {
            nLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("SOUTH")) {
            sLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("WEST")) {
            wLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("EAST")) {
            eLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("CENTER")) {
            cLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("NORTH_WEST")) {
            nwLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("SOUTH_WEST")) {
            swLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("NORTH_EAST")) {
            neLocation.setSelected(true);
        } else if (location.equalsIgnoreCase("SOUTH_EAST")) {
            seLocation.setSelected(true);
        } else {
            swLocation.setSelected(true);
        }
    }

    /**
     * Disabling a menu only stops the user from opening it. Getters such as showLegend still read
     * the states of its items.
     */
    public void disableLegendMenu() {
        this.legendMenu.setEnabled(false);
    }

    public void enableLegendMenu() {
        this.legendMenu.setEnabled(true);
    }

    public void enableOptionsMenu() {
        this.menuOption.setEnabled(true);
    }

    public void disableOptionsMenu() {
        this.menuOption.setEnabled(false);
    }

    /**
     * Sets the flag the mode handlers check. The buttons themselves stay enabled; the comment on
     * the enableActions field describes the effect on clicks.
     */
    public void enableActions(boolean enable) {
        this.enableActions = enable;
    }

    /**
     * Usage when the map is running in editor mode
     */

    public void usedInEditing(boolean edit) {
        // Editing mode disables the listed items and checks keepThemesOrder. Leaving it re-enables
        // those items but leaves keepThemesOrder checked. Neither branch changes whether
        // keepThemesOrder is enabled; usedWithBasemap controls that.
        if (edit) {
            fastLoading.setEnabled(false);
            upsideDownLabels.setEnabled(false);
            clearCachedGeom.setEnabled(false);
            rotateGeom.setEnabled(false);
            legendMenu.setEnabled(false);
            keepThemesOrder.setSelected(true);
        } else {
            fastLoading.setEnabled(true);
            upsideDownLabels.setEnabled(true);
            clearCachedGeom.setEnabled(true);
            rotateGeom.setEnabled(true);
            legendMenu.setEnabled(true);
        }
    }
}
