package oracle.mapviewer.builder.style;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Lets the user pick one of a database user's styles from a list of names with their icons.
 */
public class StylePickerUtil
{
  /**
   * Style types offered when the caller gives no filter.
   */
  private static final String[] ALL_TYPES =
    { "Color", "Line", "Marker", "Area", "Text", "Advanced" };

  private StylePickerUtil()
  {
  }

  public static String callStylePicker(Component parent, StyleManager stymgr,
                                       String user, String[] styleTypes)
  {
    return callStylePicker(parent, stymgr, user, styleTypes, false);
  }

  /**
   * Shows the styles of the given types (any case; null means all) owned by the user, loading
   * those not loaded yet, and returns the picked name, or null when the user cancels or there is
   * nothing to pick. When parent is a button, the picked name also becomes its text.
   * With showPreview the dialog draws the selected style below the list.
   */
  public static String callStylePicker(Component parent, StyleManager stymgr,
                                       String user, String[] styleTypes,
                                       boolean showPreview)
  {
    if (stymgr == null || user == null) return null;
    String[] types = styleTypes != null ? styleTypes : ALL_TYPES;

    final DefaultListModel model = new DefaultListModel();
    final UserStyles usty = loadTypes(stymgr, user, types);
    if (usty != null)
    {
      for (int i = 0; i < types.length; i++)
      {
        String[] names = usty.getStyleNames(types[i]);
        if (names == null) continue;
        for (int j = 0; j < names.length; j++)
        {
          model.addElement(new String[] { names[j], types[i] });
        }
      }
    }
    if (model.isEmpty())
    {
      JOptionPane.showMessageDialog(parent, MessagesBundle.getMessage("No_styles"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return null;
    }

    final JList list = new JList(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new DefaultListCellRenderer()
                         {
                           public Component getListCellRendererComponent(JList l, Object value,
                                     int index, boolean selected, boolean focus)
                           {
                             String[] item = (String[]) value;
                             super.getListCellRendererComponent(l, item[0], index, selected, focus);
                             setIcon(usty.getIcon(item[0], item[1]));
                             return this;
                           }
                         } );
    list.setSelectedIndex(0);
    final JPanel panel = new JPanel(new BorderLayout(0, 5));
    JScrollPane scroll = new JScrollPane(list);
    scroll.setPreferredSize(new Dimension(260, 240));
    panel.add(scroll, BorderLayout.CENTER);
    if (showPreview)
    {
      final PreviewPanel preview = new PreviewPanel();
      preview.setPreferredSize(new Dimension(176, 78));
      panel.add(preview, BorderLayout.SOUTH);
      ListSelectionListener sel = new ListSelectionListener()
                                  {
                                    public void valueChanged(ListSelectionEvent e)
                                    {
                                      String[] item = (String[]) list.getSelectedValue();
                                      preview.setStyle(item == null ? null :
                                                       usty.getStyle(item[0], item[1]));
                                    }
                                  };
      list.addListSelectionListener(sel);
      sel.valueChanged(null);
    }
    // A double click picks the item at once, as if OK were pressed.
    list.addMouseListener(new MouseAdapter()
                          {
                            public void mouseClicked(MouseEvent e)
                            {
                              if (e.getClickCount() == 2)
                              {
                                JOptionPane pane = (JOptionPane) SwingUtilities.
                                  getAncestorOfClass(JOptionPane.class, panel);
                                if (pane != null) pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
                              }
                            }
                          } );

    int res = JOptionPane.showConfirmDialog(parent, panel, MessagesBundle.getMessage("Label_style"),
                                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    String[] item = (String[]) list.getSelectedValue();
    if (res != JOptionPane.OK_OPTION || item == null) return null;
    if (parent instanceof AbstractButton) ((AbstractButton) parent).setText(item[0]);
    return item[0];
  }

  /**
   * Loads from the database each requested type whose styles the manager does not hold yet.
   */
  private static UserStyles loadTypes(StyleManager stymgr, String user, String[] types)
  {
    for (int i = 0; i < types.length; i++)
    {
      UserStyles usty = stymgr.getUserStyles(user);
      if (usty == null || usty.getStyleLoadStatus(types[i]) != UserStyles.LOAD_STATUS_LOADED)
        stymgr.loadStyles(user, types[i]);
    }
    return stymgr.getUserStyles(user);
  }
}
