/*
 * Edits one pie chart style by placing a PieChartParameterPanel inside the attribute panel of
 * AdvancedStyleEditor and converting between that panel and PieChartStyle objects. A style is
 * loaded either from a data source's style cache or directly, then pushed into the parameter
 * panel. getCurrentStyleObject rebuilds it from the panel on demand. updateDB writes the rebuilt
 * definition back to the data source as an ADVANCED style, inserting it when it is not yet a
 * database style and updating it otherwise. The modified flag and change listeners are spread
 * across the editor, the option panel and the parameter panel, so the overrides for them act on
 * all three.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.PieChartStyle;

/**
 * A PieChartEditor object is the panel where slices of the selected
 * pie chart style are viewed and edited.
 */
public class PieChartEditor extends AdvancedStyleEditor
                          implements StyleEditor
{
  private static final Logger     log          = 
                              LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  PieChartStyle style = null;
  String dataSource = null;
  int selectedRow = -1;
  private EditorMouseMotionListener mouseListener = null;

  /**
   * Set only when a data source lookup succeeds; getCurrentStyleObject notifies the style manager
   * only while both this and dataSource are set.
   */
  private StyleCache styleCache = null;
  private StyleManager styleMgr = null;
  private AttributePanel optionsPanel = null;
  
  private LabelOptionPanel piechartOpPanel = 
    new LabelOptionPanel("Piechart");  
  
  private PieChartParameterPanel piePanel = new PieChartParameterPanel();

  public PieChartEditor(StyleManager stymgr)
  {
    styleMgr = stymgr;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Component initialization
   *
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    optionsPanel = getAttributePanel();
    
    piechartOpPanel.setText(MessagesBundle.getMessage("Basic_pie"));
    piechartOpPanel.addParameterPanel(piePanel);

    // The option panel is selected by the same "Piechart" key given to the LabelOptionPanel
    // constructor.
    optionsPanel.addOptionPanel(piechartOpPanel);
    optionsPanel.getOptionsPanel().selectOptionPanel("Piechart");
    optionsPanel.setParameterPanel(piechartOpPanel.getParameterPanel());

  }

  @Override
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;
    // The listener is attached to all three so that edits in either sub-panel reach it.
    piechartOpPanel.addChangeListener(c);
    piePanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  @Override
  public void removeChangeListeners()
  {
    piechartOpPanel.removeChangeListeners();
    piePanel.removeChangeListeners();
    super.removeChangeListeners();
  }
  
  /**
   * A new style starts with a placeholder name that stays editable until a successful insert in
   * updateDB locks it.
   */
  public void beginNewStyle()
  {
    style = new PieChartStyle();
    setStyleName("V.New_PieChart_Style");
    setStyleDescription("a Pie Chart Style");

    setEditable(true);
    setStyleNameEditable(true);
  }

  public void setStyle(String dataSrc, String styleName)
  {
    PieChartStyle _style = null;
    try
    {
      // Any failure here, including a cached style that is not a PieChartStyle, leaves the editor
      // unchanged; dataSource is recorded only after a style has been found.
      DataSourceI ds = DSManager.get(dataSrc);
      StyleCache sc = ds.getStyleCache();
      _style = (PieChartStyle)sc.get(styleName);
      if (_style == null)
        return;
      styleCache = sc;
      
    } catch (Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    dataSource = dataSrc;
    setStyle(styleName, _style);
  }

  public void setStyle(String name, Style sty)
  {
    // Loading a style must not count as a user edit, so the flag captured before the panel is
    // filled is restored afterwards, undoing the change events the panel raises while loading.
    boolean oldvalue = super.isModified();
   
    setStyleName(name);
    setStyleNameEditable(false);
    style = (PieChartStyle)sty;
    StyleModel model = style.getModel();
    
    setStyleDescription(model.getDescription());    
    piePanel.setStyle(sty);
    setModified(oldvalue);
  }

  @Override
  public Style getCurrentStyleObject()
  {
    // Rebuilds the style from the panel's current table and radius, replacing whatever was loaded.
    style = piePanel.getPieChartStyle();

    if (styleCache != null && dataSource != null)
    {
      if (isDBstyle())
      {
        if (style != null)
        {
          // breakDownDataSrc splits the data source name, and element 1 is the part passed to the
          // style manager.
          String [] info = Util.breakDownDataSrc(dataSource);
          if (styleMgr != null)
            styleMgr.styleOnEdit(info[1], getStyleName(), style);
        }
      }
    } 
    StyleModel model = style.getModel();
    // The name on the returned model comes from the editor's name field, not from the panel.
    model.setName(getStyleName());
    return style;
  }
  
  @Override
  public boolean isModified()
  {
    // Any one of the three components being dirty makes the whole editor dirty.
    if (super.isModified() || piechartOpPanel.isModified() || piePanel.isModified())
      return true;

    return false;
  }
  
  @Override
  public void setModified(boolean v)
  {
    super.setModified(v);
    piechartOpPanel.setModified(v);    
    piePanel.setModified(v);
  }

  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }

  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }
 
  public Style updateDB()
  {
    if(dataSource == null)
    {
      log.warning("Error in updateDB: data source name is null.");
      return null;
    }
    
    // Each check below logs a warning and returns null on missing input, so a null result means
    // nothing was written.
    style = (PieChartStyle)getCurrentStyleObject();
    if (style == null)
    {
      log.warning("Error in updateDB: current style is null.");
      return null;      
    }
    
    String definition = style.getDefinition();
    if (definition == null)
    {
      log.warning("Error in updateDB: style definition is null.");
      return null;
    }
    boolean isDBstyle = isDBstyle();
    // The name is trimmed and upper-cased; " my_pie " becomes "MY_PIE", and that form is put back
    // into the editor after a successful write.
    String styname = getStyleName().trim().toUpperCase();
    if(styname == null || styname.length() < 1)
    {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }

    String desc = getStyleDescription().trim();
    boolean update = false;
    String [] info = Util.breakDownDataSrc(dataSource);
    // A style not yet in the database is inserted and its name then locked; an existing one is
    // updated and the style manager's copy refreshed.
    if (!isDBstyle) 
    {
      update = Methods.insertStyle(dataSource, styname, "ADVANCED",
                                   desc, definition, null);
      if (update)
        setStyleNameEditable(false);
    } else
    {
      update = Methods.updateStyle(dataSource, styname, "ADVANCED",
                                   desc, definition, null);
      if (update && styleMgr != null)
        styleMgr.updateStyle(info[1], styname, style);
    }

    // Only a successful write clears the modified flag of all three components.
    if (update)
    {
      setModified(false);
      setStyleName(styname);
      log.info("Write of " + styname + " definition was successful.");
      return style;
    } else
    {
      log.info("Write of " + styname + " definition was not successful.");
      return null;
    }    
  }
  
  public String getDataSource() 
  {
    return dataSource;   
  }

  public void setDataSource(String dataSrc)
  {
    dataSource = dataSrc;
    // A null data source leaves the previous styleCache in place; a failed lookup clears it.
    if (dataSource != null)
    {
      try
      {
        DataSourceI ds = DSManager.get(dataSource);
        styleCache = ds.getStyleCache();
      } catch (Exception ex)
      {
        styleCache = null;
      }
    }
  }

}
