package oracle.mapviewer.builder;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.TreeEventManager;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.DBConnection;
import oracle.mapviewer.builder.util.DuplicatePanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.style.Style;

/**
 * Handles navigator tree events for base maps, map caches, themes and styles. Each menu action is
 * held as an ActionListener field that forwards to a matching *_actionPerformed handler. These
 * fields stay null until the matching create*ActionListeners method has run.
 */
public class MapViewerNavigatorEvents extends TreeEventManager
{
  // menuItems
  private ActionListener newBaseMap = null;                     // New Map with connection
  private ActionListener openBaseMap = null;                    // Open Map
  private ActionListener duplicateBaseMap = null;               // Duplicate Map  
  private ActionListener previewBaseMap = null;                 // Preview Map
  private ActionListener copyxmlBaseMap = null;                 // Copy Map XML
  private ActionListener deleteBaseMap = null;                  // delete Map
  private ActionListener newCacheMap = null;                    // New Cache Map with connection
  private ActionListener renameBaseMap = null;                  // Rename Map

  private ActionListener newMapCache = null;                    // New Map Cache
  private ActionListener openMapCache = null;                   // Open Map Cache
  private ActionListener buildApp = null;                       // App Builder
  private ActionListener deleteMapCache = null;                 // Delete Map Cache
  private ActionListener renameMapCache = null;                 // Rename Map Cache

  private ActionListener newAnnoTheme = null;                   // New Annotation theme
  private ActionListener newCustomGeomTheme = null;             // New Custom Geom theme
  private ActionListener newGeomTheme = null;                   // New Geom theme
  private ActionListener newGeorTheme = null;                   // New Geor theme
  private ActionListener newImgTheme = null;                    // New Image theme
  private ActionListener newNetTheme = null;                    // New Network theme
  private ActionListener newTopoTheme = null;                   // New Topology theme
  private ActionListener newWfsTheme = null;                    // New WFS theme
  private ActionListener newWmsTheme = null;                    // New WMS theme
  private ActionListener newWmtsTheme = null;                    // New WMTS theme

  private ActionListener openTheme = null;                      // open Theme
  private ActionListener duplicateTheme = null;                 // Duplicate Theme
  private ActionListener previewTheme = null;                   // Preview Theme
  private ActionListener copyxmlTheme = null;                   // Copy Theme XML
  private ActionListener deleteTheme = null;                    // delete Theme
  private ActionListener renameTheme = null;                    // Rename Theme

  private ActionListener newAdvStyle = null;                      // New advanced style
  private ActionListener newAreaStyle = null;                     // New Area style
  private ActionListener newColorStyle = null;                    // New Color style
  private ActionListener newLineStyle = null;                     // New Line style
  private ActionListener newMarkerStyle = null;                   // New Marker style
  private ActionListener newTextStyle = null;                     // New Text style
  private ActionListener openStyle = null;                      // open Style
  private ActionListener duplicateStyle = null;                 // Duplicate Style
  private ActionListener copyxmlStyle = null;                   // Copy Style XML
  private ActionListener deleteStyle = null;                    // delete Style
  private ActionListener renameStyle = null;                    // Rename Style              


  /**
   * Duplicates the selected style or TrueType font, either within its own data source or into
   * another one picked in the dialog. Does nothing without a selected node that has a parent,
   * because the style type is worked out from the parent's category entry.
   */
  public void duplicateStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;
    TreeNode parent = node.getParent();
    if (parent == null)
      return;

    // Open Duplicate Message dialog    
    DuplicatePanel dupPanel = new DuplicatePanel();
    // The dialog offers every connected database as a target, and the current navigator data
    // source is preselected.
    dupPanel.setDatabaseNames (((MapBuilder) 
                                GlobalContext.getMainApplication()
                               ).getDatabaseNames()
                              );
    dupPanel.setTargetDatabase(getNavigatorTree().getMapViewerMetadata().
                                                  getDataSource());
    String title = MessagesBundle.getMessage("Duplicate_style");
    // TrueType fonts live under the same handler, so only the dialog title changes for them.
    if (parent.toString().equals(
                 getNavigatorTree().TTFONT_ENTRY))
      title = MessagesBundle.getMessage("Duplicate_truetypefont");

    OlafDialog dupDialog = new OlafDialog(title, dupPanel);
    dupDialog.setHelpTopic("duplicate_metadata");
    dupDialog.setSize(280, 190);
    
    dupDialog.show();

    if (!dupDialog.isCancelled())
    {
      String name = dupPanel.getDuplicateName();
      // A null name gets a message and nothing is duplicated; the wait cursor is never set on this
      // path.
      if (name == null)
      {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage(
                                        "Empty_duplicate_name"));
      }
      else
      {
        // The wait cursor stays on until the branch below finishes, whether it succeeds, fails or
        // is refused.
        GlobalContext.getMainApplication()
                     .setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String dsrc = getNavigatorTree().getMapViewerMetadata().getDataSource();
        String [] info = Util.breakDownDataSrc(dsrc);
        // The user name is element 1 of the broken-down data source string. It is used as the
        // owner key in the style manager.
        String userName = info[1];
        StyleManager stymgr = getNavigatorTree().getStyleManager();
        String targetDsrc = dupPanel.getTargetDatabase();
        // styleType stays null when the parent matches none of the category entries, and it is
        // passed on as null.
        String styleType = null;
        if (parent.toString().equals(
                     getNavigatorTree().ADVANCEDSTYLE_ENTRY))
        {
          styleType = "ADVANCED";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().AREASTYLE_ENTRY))
        {
          styleType = "AREA";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().COLORSTYLE_ENTRY))
        {
          styleType = "COLOR";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().LINESTYLE_ENTRY))
        {
          styleType = "LINE";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().MARKERSTYLE_ENTRY))
        {
          styleType = "MARKER";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TEXTSTYLE_ENTRY))
        {
          styleType = "TEXT";
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TTFONT_ENTRY))
        {
          styleType = "TTF";
        }
        // Both the data source and the style name compare case-insensitively, so "Roads" copied to
        // "ROADS" in the same source is refused as a same-name duplicate.
        if (dsrc.equalsIgnoreCase(targetDsrc) &&
            node.toString().equalsIgnoreCase(name))
        {
          JOptionPane.showMessageDialog(
                          (MapBuilder) GlobalContext.getMainApplication(),
                         MessagesBundle.getMessage("Same_duplicate_name"),
                         MessagesBundle.getMessage("Warning_message"),
                         JOptionPane.WARNING_MESSAGE);
        }
        else if (Methods.duplicateStyle(dsrc, node.toString(), targetDsrc, name))
        {
          // Same source: the new node goes into this navigator tree and opens in the editor. It
          // takes the source style's definition when a style manager is available, and null
          // otherwise.
          if (dsrc.equalsIgnoreCase(targetDsrc))
          {
            Style style = null;
            if (stymgr != null)
              style = stymgr.getUserStyle(userName, node.toString());
            DefaultMutableTreeNode newStyle =
              getNavigatorTree().addStyle(userName, name,
                                          styleType, style);
            if (newStyle != null)
              editStyle(newStyle);
          }
          else
          {
            DBConnection dbconn = ((MapBuilder)
               GlobalContext.getMainApplication()).getDBConnection(targetDsrc);
            if (dbconn != null)
            {
              dbconn.getMapViewerMetadata().addStyle(name.toUpperCase(),
                                                     styleType);
              StyleManager stm = (StyleManager) 
                                  ((MapBuilder)GlobalContext.getMainApplication())
                                   .getStyleManagers().get(targetDsrc);
              if (stm != null)
              {
                String [] tginfo = Util.breakDownDataSrc(targetDsrc);
                String username = tginfo[1];
                // The owner here comes from the target data source, not the source one.
                stm.addStyle(username, name.toUpperCase(), styleType);  
              }
            }
          }
        }
        else
        {
          JOptionPane.showMessageDialog(
                                 (MapBuilder) GlobalContext.getMainApplication(),
                                 ErrorMessagesBundle.getMsg("MAPVIEWER-02054"),
                                 MessagesBundle.getMessage("Error_message"),
                                 JOptionPane.ERROR_MESSAGE);
        }
        GlobalContext.getMainApplication().setCursor(Cursor.getDefaultCursor());
      }
    }
    // The dialog is disposed on every path that reaches this point, including cancel and the
    // refusals.
    dupDialog.dispose();
  }

  /**
   * Copying style XML is not available here; any selected node only produces a warning dialog.
   */
  public void copyxmlStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage(
                                    "Copy_xml_not_implemented"),
                                  MessagesBundle.getMessage(
                                   "Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);

  }

  /**
   * Deletes the selected style or TrueType font after a yes/no confirmation. The database delete
   * runs first. The style manager, tree, open editor, metadata and stored preferences are updated
   * only when it succeeds.
   */
  public void deleteStyle_actionPerformed(ActionEvent e)
  {
    DefaultMutableTreeNode node  = (DefaultMutableTreeNode) 
                                   getTree().getLastSelectedPathComponent();
    if (node == null)
      return;

    TreeNode parent = node.getParent();
    String message = MessagesBundle.getFormattedMessage("delete_Style_question", node.toString());
    String title = MessagesBundle.getMessage("Delete_style");
    if (parent.toString().equals(
                 getNavigatorTree().TTFONT_ENTRY))
    {
      message =
        MessagesBundle.getFormattedMessage("delete_Truetypefont_question", node.toString());
      title = MessagesBundle.getMessage("Delete_truetypefont");
    }
    int sel = JOptionPane.showConfirmDialog(
                            GlobalContext.getMainApplication(),
                            message, title,
                            JOptionPane.YES_NO_OPTION);
    // Closing the dialog without choosing counts as "no".
    if (sel == -1/*JOptionPane.CLOSED_OPTION*/ || 
        sel == JOptionPane.NO_OPTION)
      return;
    String datasource = getNavigatorTree().getMapViewerMetadata().
                                           getDataSource();
    String [] info = Util.breakDownDataSrc(datasource);
    String userName = info[1];
    if (Methods.deleteStyle(datasource, node.toString()))
    {
      StyleManager stymgr = getNavigatorTree().getStyleManager();
      // The node's name is still read after removeNodeFromParent below. Detaching the node does
      // not change its user object, so later steps get the same name.
      stymgr.deleteUserStyle(userName, node.toString());
      ((DefaultTreeModel) getTree().getModel()).removeNodeFromParent(node);
      ((MapBuilder) GlobalContext.getMainApplication()).closeEditorPanel(node.toString());
      if (parent != null)
      {
        // The style type passed to the metadata comes from the parent category. A parent matching
        // no category leaves the metadata unchanged.
        if (parent.toString().equals(
                     getNavigatorTree().ADVANCEDSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "ADVANCED");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().AREASTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "AREA");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().COLORSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "COLOR");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().LINESTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "LINE");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().MARKERSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "MARKER");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TEXTSTYLE_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "TEXT");
        }
        else if (parent.toString().equals(
                      getNavigatorTree().TTFONT_ENTRY))
        {
          getNavigatorTree().getMapViewerMetadata().deleteStyle(node.toString(),
                                                  "TTF");
        }
      }

      // clear metadata node from preferences
      GlobalContext.getPreferences().clearMetadataPreferences(datasource, 
                                                              "STYLE",
                                                              node.toString());
    }
    else
    {
      JOptionPane.showMessageDialog((MapBuilder)
            GlobalContext.getMainApplication(),
            ErrorMessagesBundle.getMsg("MAPVIEWER-02055"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Return the node path
   */
  private String getNodePath(DefaultMutableTreeNode node)
  {
    if (node == null)
      return null;

    String path = "";
    TreeNode [] tnode = node.getPath();
    // Index 0 is the root, so a 3-element path yields 2 segments.
    for (int i=1; i<tnode.length; i++) // start from 1 to skip the root node
    {
      path += ("/" +  tnode[i].toString());
    }
    return path;
  }

  /**
   * Whether the selection should be changed when a mouse event
   * is received.
   * @return true if the selection should be modified, false otherwise.
   */
  private boolean shouldChangeTreeSelection(MouseEvent e)
  {
    // With no selection or a single selected node, the selection is always replaced.
    if (getTree().getSelectionCount() <= 1)
      return (true);
    DefaultMutableTreeNode mouseNode =
      (DefaultMutableTreeNode) getTree().getPathForLocation(e.getX(), e.getY()).
        getLastPathComponent();
    TreePath [] paths = getTree().getSelectionPaths();
    // Nodes are compared by identity. A click on any node already in the selection keeps the whole
    // selection, and a click elsewhere replaces it.
    for (int i = 0; i < paths.length; ++i)
    {
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) paths[i].
        getLastPathComponent();
      if (mouseNode == selNode)
        return (false);
    }
    return (true);
  }

  /**
   * Creates the listeners for base map and map cache menu items. newCacheMap and newMapCache are
   * separate fields with separate handlers.
   */
  private void createBaseMapActionListeners()
  {
    newBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newBaseMap_actionPerformed(e);
      }
    };
    openBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openBaseMap_actionPerformed(e);
      }
    };

    duplicateBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateBaseMap_actionPerformed(e);
      }
    };

    previewBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewBaseMap_actionPerformed(e);
      }
    };

    copyxmlBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlBaseMap_actionPerformed(e);
      }
    };

    deleteBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteBaseMap_actionPerformed(e);
      }
    };

    newCacheMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newCacheMap_actionPerformed(e);
      }
    };

    openMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openMapCache_actionPerformed(e);
      }
    };

    buildApp = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        buildApp_actionPerformed(e);
      }
    };

    deleteMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteMapCache_actionPerformed(e);
      }
    };

    newMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newMapCache_actionPerformed(e);
      }
    };

    renameBaseMap = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameBaseMap_actionPerformed(e);
      }
    };

    renameMapCache = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameMapCache_actionPerformed(e);
      }
    };
  }

  /**
   * Creates the listeners for theme menu items, one new* listener per theme kind plus the shared
   * open, duplicate, preview, copy, delete and rename actions.
   */
  private void createThemeActionListeners()
  {
    newAnnoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAnnoTheme_actionPerformed(e);
      }
    };
    newCustomGeomTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newCustomGeomTheme_actionPerformed(e);
      }
    };
    newGeomTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newGeomTheme_actionPerformed(e);
      }
    };
    newGeorTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newGeorTheme_actionPerformed(e);
      }
    };
    newImgTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newImgTheme_actionPerformed(e);
      }
    };
    newNetTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newNetTheme_actionPerformed(e);
      }
    };
    newTopoTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newTopoTheme_actionPerformed(e);
      }
    };
    newWfsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWfsTheme_actionPerformed(e);
      }
    };
    newWmsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWmsTheme_actionPerformed(e);
      }
    };

    newWmtsTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newWmtsTheme_actionPerformed(e);
      }
    };

    openTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openTheme_actionPerformed(e);
      }
    };
    duplicateTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateTheme_actionPerformed(e);
      }
    };
    previewTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        previewTheme_actionPerformed(e);
      }
    };
    copyxmlTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlTheme_actionPerformed(e);
      }
    };
    deleteTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteTheme_actionPerformed(e);
      }
    };
    renameTheme = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameTheme_actionPerformed(e);
      }
    };
  }

  /**
   * Creates the listeners for style menu items, one new* listener per style kind plus open,
   * duplicate, copy, delete and rename. Duplicate and delete also serve TrueType font nodes, which
   * those handlers detect from the parent entry.
   */
  private void createStyleActionListeners()
  {
    newAdvStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAdvStyle_actionPerformed(e);
      }
    };
    newAreaStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newAreaStyle_actionPerformed(e);
      }
    };
    newColorStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newColorStyle_actionPerformed(e);
      }
    };
    newLineStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newLineStyle_actionPerformed(e);
      }
    };
    newMarkerStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newMarkerStyle_actionPerformed(e);
      }
    };
    newTextStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        newTextStyle_actionPerformed(e);
      }
    };

    openStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openStyle_actionPerformed(e);
      }
    };
    duplicateStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        duplicateStyle_actionPerformed(e);
      }
    };
    copyxmlStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        copyxmlStyle_actionPerformed(e);
      }
    };
    deleteStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteStyle_actionPerformed(e);
      }
    };
    renameStyle = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        renameStyle_actionPerformed(e);
      }
    };
  }
}
