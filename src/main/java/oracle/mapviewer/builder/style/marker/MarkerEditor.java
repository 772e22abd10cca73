/*
 * Provides a Swing editor for marker styles that copies a StyleMarker's model into three option
 * panels (marker shape, label text and marker size) and builds a new StyleMarker back from
 * whatever those panels hold. setStyle or beginNewStyle loads a style, and updateEditorItems then
 * pushes the model into the panels. getCurrentStyleObject goes the other way, rebuilding the style
 * from a fixed SVG template plus the panel values, and updateDB writes that rebuilt definition
 * through Methods. Change listeners and modified flags are spread across every panel and nested
 * sub-panel, so the per-panel methods here must cover the same set of panels.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleMarker;

public class MarkerEditor extends SimpleStyleEditor implements StyleEditor {

  private static final Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  /**
   * Style cache of the current data source; set by either setStyle overload path or setDataSource,
   * or looked up lazily for TrueType markers in getCurrentStyleObject.
   */
  private StyleCache styleCache = null;
  private Component lastAdded = null;
  /**
   * Style being shown; getCurrentStyleObject replaces it with a freshly built instance on every
   * call.
   */
  StyleMarker style = null;
  /**
   * Data source name; it stays null until setStyle(dsrc, name) or setDataSource runs, and updateDB
   * refuses to write while it is null.
   */
  private String dataSource = null;

  private StyleManager styleMgr = null;

  private AttributePanel optionsPanel = null;
  /**
   * The names given to the three option panels are the keys used by selectOptionPanel; "Marker" is
   * selected first in jbInit.
   */
  private MarkerTypeOptionPanel markerOpPanel =  new MarkerTypeOptionPanel("Marker");
  private MarkerSizeOptionPanel markerSzPanel = new MarkerSizeOptionPanel("MarkerSize");
  private MarkerTextStyleOptionPanel markerTextPanel = new MarkerTextStyleOptionPanel("MarkerText");

  public MarkerEditor(StyleManager stymgr) {
    super();
    styleMgr = stymgr;
    try {
      // Runs while dataSource is still null, so the TrueType panel starts without a data source
      // until setStyle or setDataSource supplies one.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    optionsPanel = getAttributePanel();
    //Add marker option panel
    optionsPanel.addOptionPanel(markerOpPanel);

    //Add marker text style option panel
    optionsPanel.addOptionPanel(markerTextPanel);

    //Add marker size option panel
    optionsPanel.addOptionPanel(markerSzPanel);

    // Selects the marker-shape panel and shows its parameter panel, so the editor opens on the
    // shape settings.
    optionsPanel.getOptionsPanel().selectOptionPanel("Marker");

    //setParamenterPanel
    optionsPanel.setParameterPanel(markerOpPanel.getParameterPanel());

    markerOpPanel.getTTFPanel().setStyleMgr(styleMgr);
    markerOpPanel.getTTFPanel().setDataSource(dataSource);

    // add image load listener to look for new image loads
    markerOpPanel.getImagePanel().getImagePanel().addImageLoadListener(new ImageLoadListener() {
        // When a new image is loaded, its pixel size becomes the marker size; for example, a 32x24
        // image sets the size fields to 32 and 24.
        public void imageLoaded(ImageLoadEvent e) {
          int w = e.getWidth();
          int h = e.getHeight();
          Size2DPanel ps = markerSzPanel.getSizeParamPanel();
          ps.setSize2D(w, h);
          // The unit is cleared so the copied width and height are not read in whatever unit was
          // set before.
          ps.setUnit(null);
        }
    });
  }

  @Override
  public void addChangeListener(ChangeListener c) {
    // A null listener is ignored, so nothing is registered on any panel.
    if (c == null) {
      return;
    }
    // Nested panels are registered one by one because each one fires its own events;
    // removeChangeListeners must clear this same set of panels.
    markerOpPanel.addChangeListener(c);
    markerTextPanel.addChangeListener(c);
    markerTextPanel.getFontParamPanel().addChangeListener(c);
    markerSzPanel.getSizeParamPanel().addChangeListener(c);
    markerSzPanel.addChangeListener(c);

    markerOpPanel.getImagePanel().addChangeListener(c);
    markerOpPanel.getVectorPanel().addChangeListener(c);
    markerOpPanel.getTTFPanel().addChangeListener(c);
    super.addChangeListener(c);
  }

  @Override
  public void removeChangeListeners() {
    markerOpPanel.removeChangeListeners();
    markerTextPanel.removeChangeListeners();
    markerTextPanel.getFontParamPanel().removeChangeListeners();
    markerSzPanel.getSizeParamPanel().removeChangeListeners();
    markerSzPanel.removeChangeListeners();

    markerOpPanel.getImagePanel().removeChangeListeners();
    markerOpPanel.getVectorPanel().removeChangeListeners();
    markerOpPanel.getTTFPanel().removeChangeListeners();

    super.removeChangeListeners();
  }

  /**
   * Starts a blank style from the built-in SVG template and lets the user edit the name, which
   * begins as "M.New_Marker_Style".
   */
  public void beginNewStyle() {
    String star =
      "<?xml version=\"1.0\" standalone=\"yes\"?>\n " +
      " <svg width=\"1in\" height=\"1in\">\n " +
      " <desc/>\n " +
      "  <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n " +
      "    <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n " +
      "  </g>\n " + " </svg>";
    try {
      style = new StyleMarker(star);
    }
    catch (Exception e) {}
    setStyleName("M" + ".New_Marker_Style");
    setStyleDescription("a Marker Style");
    // updateEditorItems returns at once if the template failed to parse, because the empty catch
    // leaves style unchanged.
    updateEditorItems();
    setEditable(true);
    setStyleNameEditable(true);
  }

  /**
   * Looks up the named style in the style cache of the given data source; if any step throws,
   * including a cast of a non-marker style, it prints the trace and leaves the editor as it was.
   */
  public void setStyle(String dsrc, String styleName) {
    StyleMarker _style = null;
    String description = null;
    try {
      DataSourceI ds = DSManager.get(dsrc);
      StyleCache sc = ds.getStyleCache();
      _style = (StyleMarker) sc.get(styleName);
      styleCache = sc;
      dataSource = dsrc;
      markerOpPanel.getTTFPanel().setDataSource(dsrc);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
    setStyle(styleName, _style);
    // Styles loaded from a data source keep their name fixed; only beginNewStyle makes the name
    // editable.
    setStyleNameEditable(false);
  }

  /**
   * Shows the given style under the given name; a null style or a missing model description gives
   * an empty description.
   */
  public void setStyle(String name, Style sty) {
    this.style = (StyleMarker)sty;
    setStyleName(name);
    if (style != null) {
      MarkerStyleModel styleModel = (MarkerStyleModel)style.getModel();
      String description = styleModel.getDescription();
      if (description != null) {
        setStyleDescription(description);
      }
      else {
        setStyleDescription("");
      }
    }
    else {
      setStyleDescription("");
    }
    updateEditorItems();
  }

  public void updateEditorItems() {
    // The modified flag is saved here and restored at the end, so filling the panels from the
    // model does not count as a user edit.
    boolean oldvalue = super.isModified();
    // With no style, nothing is filled in and the modified flag is left as it is.
    if (style == null) {
      return;
    }
    MarkerStyleModel styleModel = (MarkerStyleModel)style.getModel();

    //set editors

    // marker type 5 is an image marker, 6 a TrueType marker
    if(styleModel.getMarkerType() == 5)  {
      markerOpPanel.setAsImageMarker();
    } else if(styleModel.getMarkerType() == 6) {
        markerOpPanel.setAsTTFMarker();
    }  else {
      markerOpPanel.setAsVectorMarker();
      // For other marker types, the type value itself picks the vector shape.
      markerOpPanel.setVectorMarkerShape(styleModel.getMarkerType());
    }

    // The parameter panel is set again because the marker type chosen above can change which
    // parameter panel the shape option shows.
    optionsPanel.setParameterPanel(markerOpPanel.getParameterPanel());

    setPreview(style);

    //set marker size editor
    markerSzPanel.getSizeParamPanel().setXValue(styleModel.getMarkerWidth());
    markerSzPanel.getSizeParamPanel().setYValue(styleModel.getMarkerHeight());
    markerSzPanel.getSizeParamPanel().setUnit(styleModel.getMarkerSizeUnit());

    //set marker text style editor
    Font fnt = styleModel.getLabelFont();
    if (fnt != null) {
      markerTextPanel.getFontParamPanel().setStyleFont(fnt);
      markerTextPanel.getFontParamPanel().setStyleFontSize(styleModel.getLabelFontSizeValue());
      markerTextPanel.getFontParamPanel().setStyleFontSizeUnit(styleModel.getLabelFontSizeUnit());
      markerTextPanel.getFontParamPanel().setFontColor(styleModel.getLabelFontColor());
      // Pixel offsets come from the plain offset getters; any other unit uses the size-based
      // offsets narrowed to float.
      if (styleModel.getLabelOffsetSize().isPixelUnit()) {
        markerTextPanel.getFontParamPanel().setOffsetX(styleModel.getLabelOffsetX());
        markerTextPanel.getFontParamPanel().setOffsetY(styleModel.getLabelOffsetY());
      }
      else {
        markerTextPanel.getFontParamPanel().setOffsetX((float)styleModel.getLabelOffsetSizeX());
        markerTextPanel.getFontParamPanel().setOffsetY((float)styleModel.getLabelOffsetSizeY());
      }
      markerTextPanel.getFontParamPanel().setOffsetUnit(styleModel.getLabelOffsetUnit());
    }

    //set marker option editor
    if(markerOpPanel.isImageMarkerSelected()) {
      byte[] raw = styleModel.getMarkerImageBinary();
      markerOpPanel.getImagePanel().getImagePanel().setRawImage(raw);
      String imageUrl = styleModel.getUrl();
      String imageUrlColumn = styleModel.getUrlColumn();
      // When neither a URL nor a URL column is set, the image comes only from the stored binary;
      // otherwise a fixed URL takes precedence, so url null with a column name selects the column
      // option.
      if (imageUrl==null && imageUrlColumn==null) {
          markerOpPanel.getImagePanel().setAsImageURL(false);
      } else {
          markerOpPanel.getImagePanel().setImageURL(imageUrl);
          markerOpPanel.getImagePanel().setURLColumn(imageUrlColumn);
          markerOpPanel.getImagePanel().setImageURLFormat(styleModel.getUrlMarkerImageFormat());
          markerOpPanel.getImagePanel().setAsImageURL(true);
          if (imageUrl!=null)
              markerOpPanel.getImagePanel().setURLSelected(true);
          else
              markerOpPanel.getImagePanel().setURLColumnSelected(true);
      }
    } else if( markerOpPanel.isTTFMarkerSelected() ) {
      PanelTTFMarker ttfp = markerOpPanel.getTTFPanel();
      ttfp.setTTFontName(styleModel.getTruetypeFontName());
      ttfp.setGlyphCode(styleModel.getGlyphCharCode());
      // The TrueType glyph color is stored in the vector fill color, which getCurrentStyleObject
      // writes back the same way.
      ttfp.setTTFColor(styleModel.getVectorFillColor());
      ttfp.refreshSymbol();
    }
    else {
      double[] coords = styleModel.getVector();
      markerOpPanel.getVectorPanel().setCoordinates(coords);
      if (styleModel.getVectorStrokeColor() != null) {
        markerOpPanel.getVectorPanel().setStrokeColorSelected(true);
        markerOpPanel.getVectorPanel().getStrokeColorPanel().getColorPanel().setColor(styleModel.getVectorStrokeColor());
        markerOpPanel.getVectorPanel().setStrokeWidth(styleModel.getVectorStrokeWidth());
      }
      else {
        markerOpPanel.getVectorPanel().setStrokeColorSelected(false);
        markerOpPanel.getVectorPanel().getStrokeColorPanel().getColorPanel().setColor(Color.black);
        markerOpPanel.getVectorPanel().setStrokeWidth(1.0F);
      }
      if (styleModel.getVectorFillColor() != null) {
        markerOpPanel.getVectorPanel().setFillColorSelected(true);
        markerOpPanel.getVectorPanel().getFillColorPanel().getColorPanel().setColor(styleModel.getVectorFillColor());
      }
      else {
        markerOpPanel.getVectorPanel().setFillColorSelected(false);
        markerOpPanel.getVectorPanel().getFillColorPanel().getColorPanel().setColor(Color.red);
      }
    }
    setModified(oldvalue);
  }

  /**
   * Builds a new StyleMarker from the SVG template each time and overwrites its model with the
   * panel values, so nothing from the previously loaded style carries over except through the
   * panels. The name is set last, after refreshThis.
   */
  @Override
  public Style getCurrentStyleObject() {
    String star =
      "<?xml version=\"1.0\" standalone=\"yes\"?>\n " +
      " <svg width=\"1in\" height=\"1in\">\n " +
      " <desc/>\n " +
      "  <g class=\"marker\" style=\"stroke:#000000;fill:#FF0000;width:15;height:15;font-fill:#FF0000\">\n " +
      "    <polygon points=\"138.0,123.0,161.0,198.0,100.0,152.0,38.0,198.0,61.0,123.0,0.0,76.0,76.0,76.0,100.0,0.0,123.0,76.0,199.0,76.0\"/>\n " +
      "  </g>\n " + " </svg>";
    try {
      style = new StyleMarker(star);
    }
    catch (Exception e) {}

    MarkerStyleModel styleModel = (MarkerStyleModel)style.getModel();
    //get text description
    String desc = getStyleDescription().trim();
    styleModel.setDescription(desc);

    //get marker size
    styleModel.setMarkerSize(markerSzPanel.getSizeParamPanel().getSize2D());

    //get label font
    if (markerTextPanel.getFontParamPanel().getStyleFont() != null) {
      styleModel.setLabelFont(markerTextPanel.getFontParamPanel().getStyleFont());
      styleModel.setLabelFontSizeValue(markerTextPanel.getFontParamPanel().getStyleFontSize());
      styleModel.setLabelFontSizeUnit(markerTextPanel.getFontParamPanel().getStyleFontSizeUnit());
      styleModel.setLabelFontColor(markerTextPanel.getFontParamPanel().getFontColor());
      styleModel.setLabelOffsetSizeX(markerTextPanel.getFontParamPanel().getOffsetX());
      styleModel.setLabelOffsetSizeY(markerTextPanel.getFontParamPanel().getOffsetY());
      styleModel.setLabelOffsetUnit(markerTextPanel.getFontParamPanel().getOffsetUnit());
    }

    //get others
    style.setMarkerShp(null);
    if(markerOpPanel.isImageMarkerSelected()) {
      styleModel.setMarkerType(5);
      // Stored-image mode needs a loaded image; without one, the style is returned early, before
      // refreshThis runs and before the name is set.
      if (markerOpPanel.getImagePanel().isImageUrlSelected()==false) {
          if (markerOpPanel.getImagePanel().getImagePanel().getRawImage() == null) {
            log.warning("There is no image loaded for this marker style!");
            return style;
          } else {
            styleModel.setMarkerImageBinary(markerOpPanel.getImagePanel().getImagePanel().getRawImage());
            styleModel.setUrl(null);
          }
         } else {
           if (markerOpPanel.getImagePanel().isURLSelected()) {
               String imageUrl = markerOpPanel.getImagePanel().getImageURL();
               // A null URL or one equal, ignoring case, to "dummy.gif" counts as no image URL and
               // ends the build early, as above.
               if (imageUrl == null || imageUrl.equalsIgnoreCase("dummy.gif")) {
                 log.warning("There is no valid image URL for this marker style!");
                 return style;
               } else {
                 styleModel.setUrl(imageUrl);
                 styleModel.setUrlColumn(null);
               }
           } else {
               // Column mode clears the fixed URL so only one image source stays set in the model.
               String  imageUrlColumn = markerOpPanel.getImagePanel().getURLColumn();
               styleModel.setUrl(null);
               styleModel.setUrlColumn(imageUrlColumn);
           }
           styleModel.setUrlMarkerImageFormat(markerOpPanel.getImagePanel().getImageURLFormat());
           // A loaded image is still stored alongside a URL or column source, when one is present.
           if (markerOpPanel.getImagePanel().getImagePanel().getRawImage() != null)
               styleModel.setMarkerImageBinary(markerOpPanel.getImagePanel().getImagePanel().getRawImage());
         }
    }
    else if(markerOpPanel.isVectorMarkerSelected()) {
      // The vector panel supplies the marker type, so shape and type are written together.
      styleModel.setMarkerType(markerOpPanel.getVectorPanel().getVectorMarkerType());
      styleModel.setVector(markerOpPanel.getVectorPanel().getCoordinates());
      if (markerOpPanel.getVectorPanel().isStrokeColorSelected()) {
        styleModel.setVectorStrokeColor(markerOpPanel.getVectorPanel().getStrokeColorPanel().getColorPanel().getColorWithOpacity());
        styleModel.setVectorStrokeWidth(markerOpPanel.getVectorPanel().getStrokeWidth());
      }
      else {
        styleModel.setVectorStrokeColor(null);
      }
      if (markerOpPanel.getVectorPanel().isFillColorSelected()) {
        styleModel.setVectorFillColor(markerOpPanel.getVectorPanel().getFillColorPanel().getColorPanel().getColorWithOpacity());
      }
      else {
        styleModel.setVectorFillColor(null);
      }
    }
    else if( markerOpPanel.isTTFMarkerSelected() ) {
        styleModel.setMarkerType(6);
        styleModel.setTruetypeFontName(markerOpPanel.getTTFPanel().getTTFontName());
        styleModel.setGlyphCharCode(markerOpPanel.getTTFPanel().getGlyphCode());
        styleModel.setVectorFillColor(markerOpPanel.getTTFPanel().getTTFColor());
        // TrueType markers resolve against the data source's style cache, which is fetched by name
        // if no cache has been set yet; with no cache available, the resolve step is skipped.
        if(styleCache == null) {
            styleCache = DSManager.getStyleCache(dataSource);
        }
        if (styleCache != null) {
            style.resolveStyles(styleCache, null);
        }
    }

    //refresh this
    style.refreshThis();

    // Only styles already stored in the database and tied to a data source with a cache are
    // reported to the style manager as being edited; info[1] is the second part of the data source
    // name as split by Util.
    if (styleCache != null && dataSource != null && isDBstyle() &&
        style != null) {
      String[] info = Util.breakDownDataSrc(dataSource);
      if (styleMgr != null) {
          styleMgr.styleOnEdit(info[1], getStyleName(), style);
      }
    }

    styleModel.setName(getStyleName());

    return style;
  }

  public void addStyleChangeListener(StyleChangeListener listener) {}

  public void deleteStyleChangeListener(StyleChangeListener listener) {}

  /**
   * Rebuilds the style from the panels and stores it under the trimmed, upper-cased name, for
   * example " my_star " becomes "MY_STAR". It inserts the style if it is not yet a DB style and
   * updates it otherwise, and it returns null after logging whenever a step fails.
   */
  public Style updateDB() {
    if (dataSource == null) {
      log.warning("Error in UpdateDB: data source name is null.");
      return null;
    }

    style = (StyleMarker)getCurrentStyleObject();
    if (style == null) {
      log.warning("Error in UpdateDB: current style is null.");
      return null;
    }

    MarkerStyleModel styleModel = (MarkerStyleModel)style.getModel();

    String definition = style.getDefinition();
    if (definition == null) {
      log.warning("Error in UpdateDB: style definition is null.");
      return null;
    }

    boolean isDBstyle = isDBstyle();
    String styname = getStyleName().trim().toUpperCase();
    if (styname == null || styname.length() < 1) {
      log.warning("Error in UpdateDB: style name is null.");
      return null;
    }
    String desc = getStyleDescription().trim();
    boolean update = false;
    String[] info = Util.breakDownDataSrc(dataSource);

    byte[] rawImage = null;

    // Only image markers send their binary image; every other type passes null.
    if (markerOpPanel.isImageMarkerSelected()) {
      rawImage = styleModel.getMarkerImageBinary();
    }

    if (isDBstyle == false) {
      update = Methods.insertStyle(dataSource, styname, "MARKER", desc, definition, rawImage);
      if (update) {
        // After a successful insert the style exists in the database, so its name can no longer be
        // changed here.
        setStyleNameEditable(false);
      }
    }
    else {
      update = Methods.updateStyle(dataSource, styname, "MARKER", desc, definition, rawImage);
      if (update && styleMgr != null) {
        styleMgr.updateStyle(info[1], styname, style);
      }
    }

    if (update) {
      // On success, all panels are marked unmodified and the upper-cased name is shown.
      setModified(false);
      setStyleName(styname);
      log.info("Write of " + styname + " definition was successful.");
      return style;
    }
    else {
      log.info("Write of " + styname + " definition was not successful.");
      return null;
    }
  }

  public String getDataSource() {
    return dataSource;
  }

  /**
   * A null name leaves the current cache as it is; a failed lookup clears the cache, so TrueType
   * resolving falls back to DSManager.getStyleCache.
   */
  public void setDataSource(String dataSrc) {
    this.dataSource = dataSrc;
    if (dataSource != null) {
      try {
        DataSourceI ds = DSManager.get(dataSource);
        styleCache = ds.getStyleCache();
        markerOpPanel.getTTFPanel().setDataSource(dataSrc);
      }
      catch (Exception ex) {
        styleCache = null;
      }
    }
  }

  /**
   * Reports a change if the editor itself or any of the nine panels and sub-panels is modified.
   */
  @Override
  public boolean isModified() {
    if (!super.isModified() && !markerSzPanel.isModified() &&
        !markerTextPanel.isModified() &&
        !markerSzPanel.getSizeParamPanel().isModified() &&
        !markerOpPanel.isModified() &&
        !markerOpPanel.getImagePanel().isModified() &&
        !markerOpPanel.getImagePanel().getImagePanel().isModified() &&
        !markerOpPanel.getVectorPanel().isModified() &&
        !markerOpPanel.getTTFPanel().isModified() &&
        !markerTextPanel.getFontParamPanel().isModified()) {
      return false;
    }
    return true;
  }

  /**
   * Pushes the same flag to the editor and to every panel that isModified checks, so a single call
   * clears or sets all of them.
   */
  @Override
  public void setModified(boolean value) {
    super.setModified(value);
    markerSzPanel.setModified(value);
    markerSzPanel.getSizeParamPanel().setModified(value);
    markerTextPanel.setModified(value);
    markerTextPanel.getFontParamPanel().setModified(value);
    markerOpPanel.setModified(value);
    markerOpPanel.getImagePanel().setModified(value);
    markerOpPanel.getImagePanel().getImagePanel().setModified(value);
    markerOpPanel.getVectorPanel().setModified(value);
    markerOpPanel.getTTFPanel().setModified(value);
  }
}
