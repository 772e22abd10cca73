package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.mapviewer.builder.basemap.MapEditor;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.style.Style;

/**
 * This is an panel that contains a Editor syntax panel, a XML preview
 * panel, and a map preview panel in the tab format.
 */
public class EditorPanel extends JPanel
{
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JPanel editorPane = new JPanel();
  private JPanel editPane = new JPanel();
  private JScrollPane editscrollPane = new JScrollPane(editPane);
  private XMLPanel xmlPane = new XMLPanel();
  private JScrollPane xmlscrollPane = new JScrollPane(xmlPane);
  /**
   * Stays null until setPreviewPanel is called; the preview tab at index 2 exists only after that
   * call.
   */
  private PreviewPanel previewPane = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * default constructor for this object
   */
  public EditorPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
    editPane.setBounds(new Rectangle(0, 0, 10, 10));
    xmlPane.setBounds(new Rectangle(0, 0, 10, 10));
    editorPane.setLayout(new GridBagLayout());
    editorPane.add(editscrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    tabbedPane.addTab(MessagesBundle.getMessage("Editor_tab"), editorPane);
    tabbedPane.addTab(MessagesBundle.getMessage("Xml_tab"),xmlscrollPane);
    // The internal padding of 412 by 345 gives the tab pane its minimum starting size.
    this.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 412, 345));
    // Views are refreshed on mouse clicks on the tabs, so a tab changed another way, such as by
    // keyboard, shows stale XML or preview.
    tabbedPane.addMouseListener(new MouseAdapter() {

        public void mouseClicked(MouseEvent e)
        {
          jTabbedPane1_mouseClicked(e);
        }
    });
  }

  /**
   * set the editor component
   * @param editor - the JPanel that serves as an editor
   */
  public void setEditorComponent(JPanel editor)
  {
      editscrollPane.setViewportView(editor);
      // The XML tab is filled at once, so it matches the new editor even before its tab is
      // clicked.
      setXML(editor);
  }
  
  /**
   * set the preview pane for this editor
   * @param preview
   */
  public void setPreviewPanel(PreviewPanel preview)
  {
    tabbedPane.addTab(MessagesBundle.getMessage("Preview"),preview);
    previewPane = preview;
  
  }
  
  /**
   * get the prview map panel of this object
   * @return the preview panel, or null if none was set
   */
  public PreviewPanel getPreviewPanel()
  {
    return previewPane;
  }
  
  /**
   *  catch the mouse click event on the tabs of this panel and display the different views of the object.
   *  Passes the MapDefintion
   *  object to the XMLPanel and PreviewPanel when operation is requested.
   *
   * @param e the mouse event that is fired by tabs on this panel
   */
  private void jTabbedPane1_mouseClicked(MouseEvent e)
    {
      int index = tabbedPane.getSelectedIndex();
      // The tab order is fixed: 0 is the editor, 1 is the XML view and 2 is the preview, which is
      // added last by setPreviewPanel.
      if (index == 1)
      {
        Component comp = editscrollPane.getViewport().getView();
        setXML(comp);
      }
      else if (index == 2)
      {
        Component comp = editscrollPane.getViewport().getView();
        if (comp instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)comp;
          MapDefinition mdef = edt.getCurrentMapObject();
          if (mdef != null)
          {
            // Only map and theme editors have a preview; for other editors the preview keeps its
            // earlier content.
            previewPane.setMapDefinition(mdef);
          }
        }
        else if (comp instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)comp;
          ThemeDefinition mdef = edt.getCurrentThemeObject();
          if (mdef != null)
          {
            previewPane.setThemeDefinition(mdef);
          }
        }
      }
  }
  
  /**
   * display the xml definitions of the object
   * @param comp
   */
  private void setXML(Component comp)
  {
    // Cleared first so that an editor of another type, or one with no current object, leaves the
    // XML view empty instead of showing the previous definition.
    xmlPane.setText("");
    if (comp instanceof StyleEditor)
    {
      StyleEditor edt = (StyleEditor)comp;
      Style sty = edt.getCurrentStyleObject();
      if (sty != null)
      {
        String def = sty.getDefinition();
        xmlPane.setText(def);
      }
    }
    else if (comp instanceof MapEditor)
    {
      MapEditor edt = (MapEditor)comp;
      MapDefinition mdef = edt.getCurrentMapObject();
      if (mdef != null)
      {
        xmlPane.setText(mdef.getDefinition());
      }
    }
    else if (comp instanceof ThemeEditor)
    {
      ThemeEditor edt = (ThemeEditor)comp;
      ThemeDefinition mdef = edt.getCurrentThemeObject();
      if (mdef != null)
      {
        xmlPane.setText(mdef.getDefinition());
      }
    }
    else if (comp instanceof TTFontEditor)
    {
      TTFontEditor ttfed = (TTFontEditor)comp;
      TruetypeFont ttf = ttfed.getCurrentTTFont();
      if (ttf != null)
        xmlPane.setText(ttf.toXMLString());
    }

  }
  
  /**
   * get the component that functions as the editor.
   * @return JComponent that is an editor
   */
  public Component getEditorPanel()
  {
    return editscrollPane.getViewport().getView();
  }
  
}
