/*
 * Builds the body of a small dialog for choosing one member style of a collection style and the
 * shape type that member applies to. The constructor gives the user name and style manager to the
 * embedded StyleNamePanel before laying out the components. jbInit then shows a default style name
 * and fills the shape combo with four fixed choices. Callers pre-fill the panel through
 * getStyleNamePanel and setShapeType, and read the result back the same way after the dialog
 * closes.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class CollectionStyleAttributePanel extends JPanel {
    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private JLabel label_Filler = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();

    /**
     * The name panel gets the user and manager before layout. A layout exception is only printed,
     * so the panel can end up partly built but still usable.
     */
    public CollectionStyleAttributePanel(String user, StyleManager stymgr) {
        stylenamePanel.setUserName(user);
        stylenamePanel.setStyleManager(stymgr);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(277, 73));
        this.setMaximumSize(new Dimension(350, 350));
        this.add(stylenamePanel,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(10, 10, 0, 6), 0, 0));
        this.add(jLabel1,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 0, 0), 0, 0));
        // The ipadx of 25 widens the combo beyond its preferred width so that the longest choice,
        // "polygon", is not cramped.
        this.add(jComboBox1,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(10, 7, 0, 0), 25, 0));
        // The filler in row 2 takes all the vertical weight, which keeps the name and shape rows
        // pinned to the top when the dialog is taller than needed.
        this.add(label_Filler,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(0, 0, 0, 0), 0, 0));
        // This default name is shown until the caller sets the name of the row being edited.
        stylenamePanel.setStyleName("C.RED");
        String[] filters = null;
        stylenamePanel.setStyleFilters(filters);

        jLabel1.setText(MessagesBundle.getMessage("Label_shape"));
        // Selection is matched by equal value, so these strings must match the shape values used
        // by the table that opens this dialog. The first item added becomes the initial selection,
        // "all".
        jComboBox1.addItem("all");
        jComboBox1.addItem("polygon");
        jComboBox1.addItem("line");
        jComboBox1.addItem("point");
    }

    public StyleNamePanel getStyleNamePanel() {
        return stylenamePanel;
    }

    /**
     * Never null, because the combo always holds its four items and one of them is selected from
     * construction on.
     */
    public String getShapeType() {
        return jComboBox1.getSelectedItem().toString();
    }

    /**
     * A null shape keeps the current selection. On a non-editable combo, a string not in the list
     * also leaves the selection unchanged.
     */
    public void setShapeType(String shape) {
        if (shape == null)
            return;
        jComboBox1.setSelectedItem(shape);
    }
}
