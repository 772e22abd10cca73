/*
 * Lets the user pick one of the application's known databases from a combo box and browse its map
 * metadata in a navigator tree below it. The combo is filled once from the global database-name
 * combo. Each selection change runs databaseCombo_actionPerformed, which finds the matching
 * DBConnection, or loads it after asking, and hands its metadata and style manager to the
 * navigator. Callers read the chosen data source and the selected tree node, or its parent,
 * through the getters, and can listen to the tree's selection model.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.MapBuilder;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.style.StyleManager;

public class OpenDatabasePanel extends JPanel {
  private JLabel jLabel1 = new JLabel();
  private JComboBox databaseCombo = new JComboBox();
  private MapViewerNavigator mvNavi = new MapViewerNavigator();
  public JScrollPane scrollPane = new JScrollPane(mvNavi);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set while the constructor adds items, so the handler ignores the action events the combo fires
   * as items arrive; adding the first item to an empty combo selects it.
   */
  private boolean fillingCombo = false;

  public OpenDatabasePanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    JComboBox applCombo = GlobalContext.getDBNamesComboBox();
    String selectedDatabase = null;
    // Copies every item of the global combo except the last two: with five items, indexes 0 to 2
    // are copied. With two items or fewer nothing is copied and this combo stays empty.
    if (applCombo != null && applCombo.getItemCount() > 2) {
      selectedDatabase = applCombo.getSelectedItem().toString();
      fillingCombo = true;
      for (int i = 0; i < applCombo.getItemCount() - 2; i++)
        databaseCombo.addItem(applCombo.getItemAt(i).toString());
      fillingCombo = false;
      // Selects the database chosen in the global combo and then loads its navigator content
      // directly; a null event is fine because the handler never reads it.
      databaseCombo.setSelectedItem(selectedDatabase);
      databaseCombo_actionPerformed(null);
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(304, 259));
    jLabel1.setText("Database:");
    databaseCombo.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          databaseCombo_actionPerformed(e);
        }
      });
    mvNavi.setBounds(new Rectangle(15, 50, 270, 195));
    this.add(scrollPane,
             new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(10, 10, 5,
                                                                        10), 0,
                                    0));
    this.add(databaseCombo,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 0, 0, 10), 0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 10), 0, 0));
  }

  private void databaseCombo_actionPerformed(ActionEvent e) {
    // Skips work while the combo is being filled and when it is empty, where getSelectedItem would
    // give null.
    if (fillingCombo || databaseCombo.getItemCount() == 0)
      return;
    String selItem = databaseCombo.getSelectedItem().toString();
    DBConnection dbConn =
        (DBConnection)((MapBuilder)GlobalContext.getMainApplication()).getDBConnections().get(selItem);
    // No open connection exists for this name yet, so the user is asked whether to load it.
    if (dbConn == null) {
      String message =
        MessagesBundle.getFormattedMessage("load_Datasource_question", selItem);
      int sel =
        JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Load_datasource"),
                                      JOptionPane.YES_NO_OPTION);
      // The Yes answer equals OK_OPTION, since both are 0. Declining, or a failed load below, puts
      // the selection back on the data source the navigator already shows.
      if (sel != JOptionPane.OK_OPTION) {
        databaseCombo.setSelectedItem(mvNavi.getMapViewerMetadata().getDataSource());
        return;
      }
      // load connection
      if (!((MapBuilder)GlobalContext.getMainApplication()).loadConnection(selItem)) {
        databaseCombo.setSelectedItem(mvNavi.getMapViewerMetadata().getDataSource());
        return;
      }
      // Looked up again because a successful loadConnection is expected to have added the
      // connection to the map.
      dbConn =
          (DBConnection)((MapBuilder)GlobalContext.getMainApplication()).getDBConnections().get(selItem);
      mvNavi.setMetadata(dbConn.getMapViewerMetadata());

      // The first element returned by Util.breakDownDataSrc is the key into the style manager map.
      String[] info = Util.breakDownDataSrc(selItem);
      StyleManager stymgr =
        (StyleManager)((MapBuilder)GlobalContext.getMainApplication()).getStyleManagers().get(info[0]);
      mvNavi.setStyleManager(stymgr);
    } else {
      mvNavi.setMetadata(dbConn.getMapViewerMetadata());
      String[] info = Util.breakDownDataSrc(selItem);
      StyleManager stymgr =
        (StyleManager)((MapBuilder)GlobalContext.getMainApplication()).getStyleManagers().get(info[0]);
      mvNavi.setStyleManager(stymgr);
    }
  }

  /**
   * Returns null when no databases were copied, otherwise the combo's current text.
   */
  public String getDataSource() {
    if (databaseCombo.getItemCount() == 0)
      return null;
    else
      return databaseCombo.getSelectedItem().toString();
  }

  public String getSelectedNode() {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)mvNavi.getLastSelectedPathComponent();
    if (node == null)
      return null;
    else
      return node.toString();
  }

  /**
   * Returns the label of the selected node's parent, or null when nothing is selected or the
   * selected node has no parent.
   */
  public String getParentNode() {
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)mvNavi.getLastSelectedPathComponent();
    if (node == null)
      return null;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
    if (parent == null)
      return null;
    else
      return parent.toString();
  }

  public TreeSelectionModel getTreeSelectionModel() {
    return mvNavi.getSelectionModel();
  }
}
