/* Stand-in part of the help system (oracle.help): the window of a Help, with the contents, index and search navigators at the left and the topic's HTML page at the right. */
package oracle.help;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.io.InputStream;
import java.net.URL;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.help.library.helpset.HelpSet;
import oracle.help.navigator.Navigator;

class HelpWindow extends JFrame
{
  private final HelpSet _book;
  private final JEditorPane _page = new JEditorPane();
  private final JTabbedPane _tabs = new JTabbedPane();

  HelpWindow(HelpSet book)
  {
    super(book.getTitle());
    _book = book;
    _page.setEditable(false);
    _page.setContentType("text/html");
    _page.addHyperlinkListener(e -> {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
        showPage(e.getURL());
    });

    List<String> ids = book.getTopicIDs();
    _tabs.addTab("Contents", new JScrollPane(_topicList(ids)));
    List<String> sorted = new ArrayList<String>(ids);
    sorted.sort(Comparator.comparing(id -> book.getTopicTitle(id).toLowerCase()));
    _tabs.addTab("Index", new JScrollPane(_topicList(sorted)));
    _tabs.addTab("Search", _searchPanel());

    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _tabs, new JScrollPane(_page));
    split.setDividerLocation(220);
    getContentPane().add(split);
    setSize(new Dimension(800, 560));
  }

  HelpSet getBook()
  {
    return _book;
  }

  void showPage(URL page)
  {
    try
    {
      _page.setPage(page);
    }
    catch (Exception e)
    {
      showMessage("Cannot open " + page + ": " + e.getMessage());
    }
  }

  void showMessage(String text)
  {
    _page.setText("<html><body><p>" + text + "</p></body></html>");
  }

  void showNavigator(Navigator navigator)
  {
    _tabs.setSelectedIndex(navigator.getKind());
  }

  private JList<String> _topicList(List<String> ids)
  {
    final JList<String> list = new JList<String>(ids.toArray(new String[0]));
    list.setCellRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus)
      {
        return super.getListCellRendererComponent(l, _book.getTopicTitle((String)value), index, selected, focus);
      }
    });
    list.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!e.getValueIsAdjusting() && list.getSelectedValue() != null)
          showPage(_book.getTopicURL(list.getSelectedValue()));
      }
    });
    return list;
  }

  /**
   * A word field; Enter lists the topics whose page contains it.
   */
  private Component _searchPanel()
  {
    final JTextField field = new JTextField();
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(field, BorderLayout.NORTH);
    field.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String word = field.getText().trim().toLowerCase();
        List<String> found = new ArrayList<String>();
        for (String id : _book.getTopicIDs())
        {
          try (InputStream in = _book.getTopicURL(id).openStream())
          {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ");
            if (word.length() > 0 && text.toLowerCase().contains(word))
              found.add(id);
          }
          catch (Exception ex)
          {
            // An unreadable page is not a match.
          }
        }
        BorderLayout layout = (BorderLayout)panel.getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null)
          panel.remove(layout.getLayoutComponent(BorderLayout.CENTER));
        panel.add(new JScrollPane(_topicList(found)), BorderLayout.CENTER);
        panel.revalidate();
      }
    });
    return panel;
  }
}
