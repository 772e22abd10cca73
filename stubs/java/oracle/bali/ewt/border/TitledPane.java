/* Stand-in for the Swing toolkit's oracle.bali.ewt.border.TitledPane: a panel whose title (text or any component, such as a check box) sits on the top line of a frame drawn around its content. */
package oracle.bali.ewt.border;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class TitledPane extends JPanel
{
  private Component _title;
  private Component _content;
  private boolean _ownLayout;

  public TitledPane()
  {
    super.setLayout(new PaneLayout());
    _ownLayout = true;
    setBorder(new FrameBorder());
  }

  /**
   * The pane places its title and content itself; other layouts are not taken.
   */
  public void setLayout(LayoutManager layout)
  {
    if (!_ownLayout)
      super.setLayout(layout);
  }

  public void setTitle(String title)
  {
    setTitle(new JLabel(title));
  }

  public void setTitle(Component title)
  {
    _title = _replace(_title, title);
  }

  public void setContent(Component content)
  {
    _content = _replace(_content, content);
  }

  public Component getContent()
  {
    return _content;
  }

  private Component _replace(Component old, Component c)
  {
    if (old != null)
      remove(old);
    if (c != null)
      add(c);
    revalidate();
    repaint();
    return c;
  }

  private int _titleHeight()
  {
    return (_title == null) ? 0 : _title.getPreferredSize().height;
  }

  private class PaneLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return _size(true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return _size(false);
    }

    private Dimension _size(boolean preferred)
    {
      Insets in = getInsets();
      Dimension c = (_content == null) ? new Dimension() :
        (preferred ? _content.getPreferredSize() : _content.getMinimumSize());
      Dimension t = (_title == null) ? new Dimension() : _title.getPreferredSize();
      int width = Math.max(c.width, t.width + _TITLE_INDENT) + in.left + in.right;
      return new Dimension(width, Math.max(in.top, t.height) + c.height + in.bottom);
    }

    public void layoutContainer(Container parent)
    {
      Insets in = getInsets();
      int top = Math.max(in.top, _titleHeight());
      if (_title != null)
      {
        Dimension t = _title.getPreferredSize();
        _title.setBounds(in.left + _TITLE_INDENT, 0, Math.min(t.width, Math.max(0, getWidth() - in.left - in.right - _TITLE_INDENT)), t.height);
      }
      if (_content != null)
        _content.setBounds(in.left, top, Math.max(0, getWidth() - in.left - in.right), Math.max(0, getHeight() - top - in.bottom));
    }
  }

  /**
   * An etched frame whose top edge runs through the middle of the title.
   */
  private class FrameBorder extends AbstractBorder
  {
    public Insets getBorderInsets(Component c)
    {
      return new Insets(Math.max(_titleHeight(), 6) + 2, 6, 6, 6);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
      int top = y + _titleHeight() / 2;
      g.setColor(UIManager.getColor("controlShadow"));
      g.drawRect(x + 2, top, width - 5, height - top - 3);
      g.setColor(UIManager.getColor("controlLtHighlight"));
      g.drawRect(x + 3, top + 1, width - 5, height - top - 3);
    }
  }

  private static final int _TITLE_INDENT = 8;
}
