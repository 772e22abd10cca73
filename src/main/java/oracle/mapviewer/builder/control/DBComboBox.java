/*
 * Builds a rollover toolbar that places a fixed "Database:" label, a database combo box and a
 * delete-icon button in one row of a grid bag layout. Only the combo box has horizontal weight, so
 * it takes any extra width while the label and button keep their preferred sizes.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * DBComboBox
 * A toolbar with a combo box for choosing a database
 *
 */
public class DBComboBox extends JToolBar
{
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox_dbs = new JComboBox();
    private JButton jButton_add = new JButton();
    private JButton jButton_delete = new JButton();
    private JButton jButton_edit = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Static, so the icon is loaded once when the class initializes and shared by every instance.
     */
    private static ImageIcon deletei = Icons.getIcon("delete.png");


  public DBComboBox()
  {
    // Layout errors are only printed; construction still completes.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(250, 23));
    jLabel1.setText("Database:");
    jButton_delete.setIcon(deletei);

    this.add(jButton_delete, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 4, 0, 0), 0, 0));
    this.add(jComboBox_dbs, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 3, 3), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(4, 3, 3, 0), 0, 0));

    this.setRollover(true);
  }

}
