/*
 * Edits the wing lines of a line style by wrapping one PanelLine with fences turned off. Style
 * loading, the line model and the modified flag are all passed straight through to that PanelLine.
 * Edits inside the PanelLine arrive as mouse motion events and are forwarded as state changes of
 * this panel. Change listeners are registered both on the PanelLine's colour panel and on this
 * panel, so colour edits reach them directly.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.Style;

/**
 * The wing (parallel) lines of a line style: their colour, width and dash pattern, edited in a
 * PanelLine without a fence.
 */
public class WingLineParameterPanel extends ParameterPanel
{
  private PanelLine linePanel = new PanelLine();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public WingLineParameterPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(480, 160));
    linePanel.setBorderTitle(MessagesBundle.getMessage("Label_wing_line"));
    linePanel.setFenceAllowed(false);
    // PanelLine reports its edits as a mouseMoved(null) to its motion listeners.
    linePanel.addMouseMotionListener(new MouseMotionAdapter()
                                     {
                                       public void mouseMoved(MouseEvent e)
                                       {
                                         // Any motion event from linePanel becomes a change
                                         // notification to this panel's listeners, including the
                                         // mouseMoved(null) it sends for an edit.
                                         fireStateChanged();
                                       }
                                     } );
    this.add(linePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Shows the wing lines of a line style; a style without them disables the panel.
   */
  @Override
  public void setStyle(Style style)
  {
    // A null style returns early, so the line shown before stays as it is.
    if (style == null)
      return;
    linePanel.setStyle(style, 1);
  }

  public LineModel getLineModel()
  {
    return linePanel.getLineModel();
  }

  @Override
  public boolean isModified()
  {
    return linePanel.isModified();
  }

  @Override
  public void setModified(boolean value)
  {
    linePanel.setModified(value);
  }

  @Override
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    // The colour panel fires colour changes itself, so the listener goes there too. This panel
    // fires only for the edits forwarded from mouseMoved.
    linePanel.getColorPanel().addChangeListener(c);
    super.addChangeListener(c);
  }

  @Override
  public void removeChangeListeners()
  {
    // Clears both lists filled by addChangeListener, so no listener stays on either one.
    linePanel.getColorPanel().removeChangeListeners();
    super.removeChangeListeners();
  }
}
