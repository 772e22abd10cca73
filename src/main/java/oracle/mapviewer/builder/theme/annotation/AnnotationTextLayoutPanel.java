/*
 * Edits the layout part of annotation text attributes: horizontal and vertical alignment,
 * multi-line justification and multi-line spacing, as label/field pairs in grid rows 0 to 3. Each
 * combo box offers a fixed list of upper-case keywords, and the spacing is a locale-formatted
 * number in a text field. One modified flag is raised by any combo action or typed key, and is
 * read and cleared from outside through isModified and setModified.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class AnnotationTextLayoutPanel extends JPanel {
    /**
     * Shared dirty flag, set by all three combo listeners and the spacing field's key listener;
     * only setModified clears it.
     */
    private boolean modified = false;
    private JLabel mlinespacingLabel = new JLabel();
    private JTextField mlinespacingTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JLabel hallignLabel = new JLabel();
    private JComboBox hallignCombo = new JComboBox<>();
    private JLabel vallignLabel = new JLabel();
    private JComboBox vallignCombo = new JComboBox<>();
    private JLabel mlinejustLabel = new JLabel();
    private JComboBox mlinejustCombo = new JComboBox<>();
    private Vector changeListeners = new Vector();

    /**
     * Any exception while building the components is printed and swallowed, so the panel is still
     * created, possibly incomplete.
     */
    public AnnotationTextLayoutPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(319, 128));
        this.setPreferredSize(new Dimension(275, 335));
        // The empty filler in row 4 has vertical weight 1.0, so it takes all spare height and
        // keeps rows 0 to 3 packed at the top.
        this.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.VERTICAL,
                                                      new Insets(0, 0, 0, 0), 0,
                                                      0));
        mlinespacingLabel.setText(MessagesBundle.getMessage("Label_multiline_spacing"));
        this.add(mlinespacingLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                           ,
                                                           GridBagConstraints.EAST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(5, 5, 0,
                                                                      0), 0, 0));
        // Starts as "0", the same text setMultilineSpacing writes for negative input.
        mlinespacingTxt.setText("0");
        // Horizontal fill with weight 1.0 lets the field stretch with the panel, while the right
        // inset of 50 keeps a margin; the three combo boxes use the same column-1 constraints.
        this.add(mlinespacingTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                         ,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(10, 10, 0,
                                                                    50), 0, 0));
        hallignLabel.setText(MessagesBundle.getMessage("Label_horizontal_align"));
        // The listener is attached before the items, so the first addItem, which selects that item
        // in the empty combo box, already fires it. Later setSelectedItem calls that change the
        // selection fire it too, so the flag does not mark only user edits.
        hallignCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        modified = true;
                    }
                });
        // The first item added becomes the initial selection: START here, TOP and LEFT in the
        // other two combo boxes.
        hallignCombo.addItem("START");
        hallignCombo.addItem("CENTER");
        hallignCombo.addItem("END");
        this.add(hallignLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(5, 5, 0, 0),
                                                      0, 0));
        this.add(hallignCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(10, 10, 0, 50),
                                                      0, 0));
        vallignLabel.setText(MessagesBundle.getMessage("Label_vertical_align"));
        vallignCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        modified = true;
                    }
                });
        vallignCombo.addItem("TOP");
        vallignCombo.addItem("CENTER");
        vallignCombo.addItem("BASELINE");
        vallignCombo.addItem("BOTTOM");
        this.add(vallignLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.EAST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(5, 5, 0, 0),
                                                      0, 0));
        this.add(vallignCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(10, 10, 0, 50),
                                                      0, 0));
        mlinejustLabel.setText(MessagesBundle.getMessage("Label_multiline_justification"));
        mlinejustCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        modified = true;
                    }
                });
        mlinejustCombo.addItem("LEFT");
        mlinejustCombo.addItem("CENTER");
        mlinejustCombo.addItem("RIGHT");
        this.add(mlinejustLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.EAST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(5, 5, 0, 0),
                                                        0, 0));
        this.add(mlinejustCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                        ,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(10, 10, 0,
                                                                   50), 0, 0));
        // Only keyTyped marks a change, so keys that produce no character, such as arrows, do not.
        // Text set through setMultilineSpacing fires no key event and leaves the flag alone.
        mlinespacingTxt.addKeyListener(new KeyListener() {
                    public void keyPressed(KeyEvent e) {
                    }

                    public void keyReleased(KeyEvent e) {
                    }

                    public void keyTyped(KeyEvent e) {
                        modified = true;
                    }
                });
    }

    /**
     * Returns the flag unchanged; reading it does not reset it.
     */
    public boolean isModified() {
        if (this.modified)
            return true;
        return false;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * Negative spacing is shown as "0". Other values are formatted with the default locale's
     * NumberFormat, which groups digits and keeps at most three fraction digits. For example, 1.5f
     * gives "1.5" in an English locale and "1,5" in a German one, and 1234.5678f gives
     * "1,234.568".
     */
    public void setMultilineSpacing(float spacing) {
        NumberFormat nf = NumberFormat.getInstance();
        if (spacing < 0)
            mlinespacingTxt.setText("0");
        else
            mlinespacingTxt.setText(nf.format(spacing));
    }

    /**
     * Parses with the same locale rules as the setter. Empty text, negative values and unparsable
     * text all give 0.0f. Because parse reads the longest valid prefix, in an English locale
     * "2.5cm" yields 2.5f, while "cm" throws and falls back to 0.
     */
    public float getMultilineSpacing() {
        String text = mlinespacingTxt.getText();
        if (text == null || text.length() == 0)
            return 0.0f;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            float spacing = nf.parse(text).floatValue();
            if (!(spacing < 0))
                return spacing;
            else
                return 0.0f;
        } catch (Exception e) {
        }
        return 0.0f;
    }

    /**
     * Returns the selected keyword; the combo box is filled at construction, so there is always a
     * selection to read.
     */
    public String getHorizontalAllignment() {
        return hallignCombo.getSelectedItem().toString();
    }

    /**
     * Null is ignored; otherwise the value is upper-cased so "center" matches CENTER. A value not
     * in the list, such as "MIDDLE", leaves the selection unchanged because the combo box is not
     * editable.
     */
    public void setHorizontalAllignment(String allignment) {
        if (allignment == null)
            return;
        hallignCombo.setSelectedItem(allignment.toUpperCase());
    }

    public String getVerticalAllignment() {
        return vallignCombo.getSelectedItem().toString();
    }

    /**
     * Same rules as the horizontal setter, checked against TOP, CENTER, BASELINE and BOTTOM.
     */
    public void setVerticalAllignment(String allignment) {
        if (allignment == null)
            return;
        vallignCombo.setSelectedItem(allignment.toUpperCase());
    }

    public String getMultilineJustification() {
        return mlinejustCombo.getSelectedItem().toString();
    }

    /**
     * Same rules, checked against LEFT, CENTER and RIGHT.
     */
    public void setMultilineJustification(String justification) {
        if (justification == null)
            return;
        mlinejustCombo.setSelectedItem(justification.toUpperCase());
    }

}
