/*
 * Presents a small form for one legend entry: a style name, its width and height, and a label
 * text. The Select button opens the style picker with the StyleManager and user given to the
 * constructor, and copies any non-null result into the style field. Callers fill the form through
 * the setters and read it back through the getters. The numeric getters turn blank or unparseable
 * text into 32, so they always return an int.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class LegendItemsPanel extends JPanel {
    private JLabel styleLabel = new JLabel();
    private JTextField styleField = new JTextField();
    private JButton styleButton = new JButton();
    private JLabel widthLabel = new JLabel();
    private JTextField widthField = new JTextField();
    private JLabel heightLabel = new JLabel();
    private JTextField heightField = new JTextField();
    private JLabel legendLabel = new JLabel();
    private JTextField legendField = new JTextField();

    /**
     * Both values are kept only to be passed to the style picker when Select is pressed; neither
     * is checked for null here.
     */
    private StyleManager stymgr = null;
    private String user = null;

    public LegendItemsPanel(StyleManager stymgr, String user) {
        this.stymgr = stymgr;
        this.user = user;
        // Any exception while building the layout is printed and swallowed, so the constructor
        // still returns a panel, possibly only partly built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());
        setSize(new Dimension(320, 128));
        setPreferredSize(new Dimension(450, 140));
        styleLabel.setText("Legend Style:");
        styleButton.setText("Select");
        styleButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    styleButton_actionPerformed(e);
                }
            });
        widthLabel.setText("Style Width:");
        heightLabel.setText("Style Height:");
        legendLabel.setText("Legend Label:");
        // Four rows share one grid: labels in column 0 are anchored to the right, and text fields
        // in column 1 get weightx 1.0 so they take all extra width. Only the style row has a third
        // cell, which holds the button.
        add(styleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 10, 0, 10), 0, 0));
        add(styleField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 0, 10), 0,
                                               0));
        add(styleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 0, 0, 10), 0,
                                                0));
        add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 10, 0, 10), 0, 0));
        add(widthField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 0, 10), 0,
                                               0));
        add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 10), 0, 0));
        add(heightField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 10), 0,
                                                0));
        add(legendLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 10), 0, 0));
        add(legendField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 10), 0,
                                                0));
    }

    /**
     * Surrounding whitespace is trimmed, so a field holding only spaces reads back as an empty
     * string.
     */
    public String getStyle() {
        return styleField.getText().trim();
    }

    /**
     * A null style clears the field instead of being passed to setText.
     */
    public void setStyle(String style) {
        if (style == null)
            styleField.setText("");
        else
            styleField.setText(style);
    }

    /**
     * Parses with the default-locale NumberFormat, which reads the leading number and ignores
     * trailing text: "48px" gives 48, and "12.7" gives 12 through intValue. In an English locale,
     * "1,234" gives 1234. Empty text, or text that does not start with a number, yields 32.
     */
    public int getStyleWidth() {
        String text = widthField.getText();
        if (text == null || text.length() ==0)
            return 32;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(text).intValue();
        } catch (Exception e) {
            return 32;
        }
    }

    /**
     * Formats with the same default-locale NumberFormat, so the text round-trips through
     * getStyleWidth: in an English locale 1234 is shown as "1,234" and parses back to 1234.
     */
    public void setStyleWidth(int width) {
        NumberFormat nf = NumberFormat.getInstance();
        widthField.setText(nf.format(width));
    }

    /**
     * Uses the same parsing, truncation and fallback of 32 as getStyleWidth, applied to the height
     * field.
     */
    public int getStyleHeight() {
        String text = heightField.getText();
        if (text == null || text.length() ==0)
            return 32;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(text).intValue();
        } catch (Exception e) {
            return 32;
        }
    }

    /**
     * Formats with grouping, like setStyleWidth, so getStyleHeight reads the same value back.
     */
    public void setStyleHeight(int height) {
        NumberFormat nf = NumberFormat.getInstance();
        heightField.setText(nf.format(height));
    }

    /**
     * Trimmed like getStyle; a blank label reads back as an empty string.
     */
    public String getLabel() {
        return legendField.getText().trim();
    }

    /**
     * A null label clears the field.
     */
    public void setLabel(String label) {
        if (label == null)
            legendField.setText("");
        else
            legendField.setText(label);
    }

    /**
     * The picker is opened with no parent component and a null last argument. A null return leaves
     * the current style text unchanged.
     */
    private void styleButton_actionPerformed(ActionEvent e) {
        String style = StylePickerUtil.callStylePicker(null, stymgr, user, null);
        if (style != null)
            setStyle(style);
    }
}
