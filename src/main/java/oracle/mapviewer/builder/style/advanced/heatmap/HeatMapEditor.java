/*
 * Edits one heat map style for the map builder by showing it in a single heatmap option panel,
 * alongside a data source name and that source's style cache. A style comes in fresh through
 * beginNewStyle, or from a data source's cache through setStyle, and from then on the parameter
 * panel holds the working copy. getCurrentStyleObject pulls the edited style back from that panel
 * and, for a database style, reports the edit to the style manager. updateDB builds on it to
 * insert or update the stored definition and then clear the modified flags. The editor counts as
 * modified when its own flag or either panel's flag is set.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.AdvancedStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.HeatMapStyle;

public class HeatMapEditor extends AdvancedStyleEditor implements StyleEditor
{
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Working style, replaced from the parameter panel on every call to getCurrentStyleObject.
     */
    HeatMapStyle style = null;
    /**
     * Data source name; updateDB refuses to write while it is null, and element 1 of
     * Util.breakDownDataSrc on it is the key given to the style manager.
     */
    String dataSource = null;
    int selectedRow = -1;
    /**
     * Cache of the current data source, set by setStyle or setDataSource and reset to null when
     * setDataSource cannot look the source up.
     */
    private StyleCache styleCache = null;
    private StyleManager styleMgr = null;

    //Component components
    private AttributePanel optionsPanel = null;
    private LabelOptionPanel heatmapOpPanel = new LabelOptionPanel("Heatmap");
    private HeatMapParameterPanel heatmapPanel = new HeatMapParameterPanel();



    /**
     * Exceptions from jbInit are printed and swallowed, so the constructor always returns an
     * editor.
     */
    public HeatMapEditor(StyleManager stymgr, MapViewerMetadata mvMeta )
    {
        styleMgr = stymgr;
        heatmapPanel.setMetadata(mvMeta);

        try
        {
            jbInit();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        optionsPanel = getAttributePanel();

        heatmapOpPanel.setText(MessagesBundle.getMessage("Label_heatmap_basic"));
        heatmapOpPanel.addParameterPanel(heatmapPanel);
        optionsPanel.addOptionPanel(heatmapOpPanel);
        // Selects the only option panel by the same key passed to its constructor, then shows its
        // parameter panel.
        optionsPanel.getOptionsPanel().selectOptionPanel("Heatmap");
        optionsPanel.setParameterPanel(heatmapOpPanel.getParameterPanel());
    }

    /**
     * add a ChangeListener
     * @param c the change listener
     */
    public void addChangeListener(ChangeListener c)
    {
        // A null listener is ignored; otherwise it is registered on both panels and the base
        // editor, so edits in any of them reach it.
        if (c == null)
        {
            return;
        }
        heatmapOpPanel.addChangeListener(c);
        heatmapPanel.addChangeListener(c);

        super.addChangeListener(c);
    }
    /**
     * remove all the change listeners
     */
     public void removeChangeListeners()
    {
        heatmapOpPanel.removeChangeListeners();
        heatmapPanel.removeChangeListeners();

        super.removeChangeListeners();
    }

     public void beginNewStyle()
    {
        // Starts an unsaved style with two colour stops, white then blue, and leaves the name
        // editable because nothing has been stored yet.
        HeatMapStyleModel hmModel = new HeatMapStyleModel();
        style = new HeatMapStyle(hmModel);
        Color[] colors = new Color[2];
        colors[0] = Color.white;
        colors[1] = Color.blue;
        hmModel.setColorStops(colors);
        heatmapPanel.setStyle(style);
        setStyleName("V.New_HeatMap_Style");
        setStyleDescription("a Heat Map Style");
        setEditable(true);
        setStyleNameEditable(true);
    }


    public void setStyle(String dataSrc, String styleName)
    {
        HeatMapStyle _style = null;
        try
        {
            // A missing style or any lookup error returns with the editor unchanged, including
            // dataSource and styleCache; a cached style of another type fails the cast and is
            // caught the same way.
            DataSourceI ds = DSManager.get(dataSrc);
            StyleCache sc = ds.getStyleCache();

            _style = (HeatMapStyle) sc.get(styleName);
            if (_style == null)
                return;

            this.styleCache = sc;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        // The data source is recorded only after the lookup and cast succeeded.
        this.dataSource = dataSrc;
        setStyle(styleName, (Style) _style);
    }


    public void setStyle(String name, Style sty)
    {
        // The flag is read before the setters below run, and loaded styles keep their name fixed;
        // sty must be a HeatMapStyle or the cast throws.
        boolean oldvalue = super.isModified();
        setStyleName(name);
        setStyleNameEditable(false);
        this.style = (HeatMapStyle) sty;
        StyleModel model = style.getModel();
        setStyleDescription(model.getDescription());
        heatmapPanel.setStyle(sty);

        // restore the modified state from before loading the style
        setModified(oldvalue);
    }


    public Style getCurrentStyleObject()
    {
        this.style = heatmapPanel.getHeatMapStyle();
        // The style manager hears of the edit only when a cache and data source are known and the
        // base editor reports a database style.
        if ((this.styleCache != null) && (this.dataSource != null) &&
            this.isDBstyle() && (this.style != null))
        {
            String[] info = Util.breakDownDataSrc(this.dataSource);

            if (styleMgr != null)
            {
                styleMgr.styleOnEdit(info[1], getStyleName(), style);
            }
        }

        // The model name is overwritten from the editor's name field on every call, so the
        // returned style carries the current name.
        StyleModel model = style.getModel();
        model.setName(getStyleName());

        return (Style) style;
    }



  public boolean isModified()
  {
    /*. Return true if the data or the properties of this object have changed */
    if (!super.isModified() && !heatmapOpPanel.isModified() && !heatmapPanel.isModified())
      return false;
    else
      return true;
  }


  public void setModified(boolean v)
  {
      // Pushes the flag to both panels so a later isModified, which combines all three, agrees
      // with v.
      super.setModified(v);
      heatmapOpPanel.setModified(v);
      heatmapPanel.setModified(v);
  }



  /**
   * Style change listeners are accepted and discarded; only listeners added through
   * addChangeListener are notified.
   */
  public void addStyleChangeListener(StyleChangeListener listener)
  {
  }


  public void deleteStyleChangeListener(StyleChangeListener listener)
  {
  }

    /**
     * update to the database if possible.
     * @return the written style, or null if the database was not updated.
     */
public Style updateDB()
    {
        if (this.dataSource == null)
        {
            log.warning("Error in updateDB: data source name is null.");
            return null;
        }

        this.style = (HeatMapStyle)this.getCurrentStyleObject();
        if (this.style == null)
        {
            log.warning("Error in updateDB: current style is null.");
            return null;
        }

        String definition = this.style.getDefinition();
        if (definition == null)
        {
            log.warning("Error in updateDB: style definition is null.");
            return null;
        }

        boolean isDBstyle = this.isDBstyle();
        // Names are stored trimmed and upper-cased, for example " heat_a " becomes "HEAT_A", and a
        // blank name is rejected by the length test.
        String styname = getStyleName().trim().toUpperCase();
        if ((styname == null) || (styname.length() < 1))
        {
            log.warning("Error in UpdateDB: style name is null.");
            return null;
        }

        String desc = getStyleDescription().trim();
        boolean update = false;
        String[] info = Util.breakDownDataSrc(this.dataSource);
        // isDBstyle chooses between inserting a new definition and updating an existing one; both
        // write the type ADVANCED with the trimmed description.
        if (!isDBstyle) //insert a new style into database
        {
            update = Methods.insertStyle(this.dataSource, styname,
                                         "ADVANCED", desc,
                                         definition, null);
            if (update)
            {
                // After a successful insert the name is locked, matching styles loaded from a
                // cache.
                this.setStyleNameEditable(false);
            }
        }
        else  //update style in database
        {
            update = Methods.updateStyle(this.dataSource, styname,
                                         "ADVANCED", desc,
                                         definition, null);
            //update style cache
            if (update)
            {
                // Only updates refresh the manager's cached copy, keyed by element 1 of the split
                // data source name.
                if (styleMgr!=null)
                    styleMgr.updateStyle(info[1], styname, (Style) this.style);
            }
        }

        if (update)
        {
            // On success the editor and both panels are marked unmodified and the stored
            // upper-case name is shown.
            this.setModified(false);
            this.setStyleName(styname);
            log.info("Write of " + styname + " definition was successful.");
            return (Style) this.style;
        }
        else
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
        // The name is kept even when the lookup fails; the cache then becomes null and
        // getCurrentStyleObject stops notifying the style manager, while a null name leaves the
        // previous cache in place.
        this.dataSource = dataSrc;
        if (this.dataSource != null)
        {
            try
            {
                DataSourceI ds = DSManager.get(dataSource);
                this.styleCache = ds.getStyleCache();
            }
            catch (Exception ex)
            {
                this.styleCache = null;
            }
        }
    }



}
