/*
 * Reads annotation-text rows from a database table through a spatial query over the requested
 * extent, and turns each text element into styled features. A text element with a location becomes
 * a label feature, and a text element with a leader line also becomes a line feature. prepareData
 * does the work in this order: get a connection, optionally enter a workspace, reproject and
 * scale-check the extent, widen it for rotation, build a predefined or dynamic query, then read
 * the rows. It then reprojects and rotates the collected geometries and stores them in a
 * LocalThemeDataProducer, which the accessor methods delegate to. Text styles come from XML text
 * attributes that are unmarshalled with JAXB and mapped to StyleText in getTextStyle. Highlight
 * colors set through the setters are read by later prepareData calls.
 */
package oracle.sdovis.theme;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.LocalTheme;
import oracle.sdovis.MapMaker;
import oracle.sdovis.RSBundle;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.text.AnnotationText;
import oracle.sdovis.text.AnnotationTextElement;
import oracle.sdovis.text.jaxb.FontStyle;
import oracle.sdovis.text.jaxb.TextAttributesType;
import oracle.sdovis.text.jaxb.TextStyle;
import oracle.sdovis.text.jaxb.Textlayout;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.geometry.JGeometry;

/**
 * This producer class for Theme produces styled features for text
 * and leaderlines.
 */

public class AnnotationTextThemeProducer implements ThemeDataProducer 
{
  /**
   * Logging support
   */
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  /** The theme that uses this producer */
  protected Theme  owner = null;

  /** The theme definition associated with this producer */
  private AnnotationTextThemeDefinition def = null;

  /** The local theme that hold the features for this producer */
  private LocalThemeDataProducer features = null;

  /** The number of styled features prepared before yielding to other tasks */
  private static final int YIELD_COUNT = 20;

  /** The JAXBContext for text style */
  private JAXBContext jc = null;

  /** The JAXBUnmarshaller for text style */
  private Unmarshaller u = null;

  /**
   * When non-null, prepareData sets this color on the model of each text style it assigns to a
   * label. It is set by setTextHighlightColor and cleared by resetHighlightColors.
   */
  private Color textHighlightColor = null;

  /**
   * When non-null, prepareData clones the leader-line style and recolors the clone, so the named
   * style it looked up is not changed. Only COLOR and LINE style types are handled.
   */
  private Color leaderlineHighlightColor = null;

  /**
   * The owner's definition is cast to AnnotationTextThemeDefinition, so a theme whose definition
   * is of another type fails here with a ClassCastException.
   */
  public AnnotationTextThemeProducer(Theme owner)
  {
    this.owner = owner;
    def = (AnnotationTextThemeDefinition)owner.getDefinition();
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#prepareData(Rectangle2D, VisContext)
   */
  public int prepareData(Rectangle2D extent, VisContext context) throws DataException
  {
    double min_x, min_y, max_x, max_y;

    // reset any previously set features
    //
    clearFeatures();
	
    // The bounds are copied into locals because later steps reproject, floor or widen them. The
    // original values are kept separately for the scale ratio and for restoring the extent after
    // reprojection.
    min_x = extent.getMinX();
    min_y = extent.getMinY();
    max_x = extent.getMaxX();
    max_y = extent.getMaxY();

    // True when the definition's filter-use flag is set or any bound is infinite or NaN. In that
    // case the four SDO_FILTER placeholders are not bound when the statement runs.
    final boolean fullExtent = isFullExtent(def.getFilterUse(), min_x, min_y, max_x, max_y);
    double[] convertedMBR = null;

    Connection dbConnection = null;

    try 
    {
      // No connection exists if this call fails, so the failure is only logged and rethrown as a
      // DataException, with nothing to release.
      dbConnection = DSUtil.getDBConnection(def.getDataSourceName(), context);
    }
    catch (Exception e) 
    { 
      log.warning(e.getMessage());
      throw new DataException("cannot obtain a connection to database.");
    }

    // Picks the workspace target by precedence: a workspace date if one is set, otherwise a saved
    // point, otherwise the workspace itself.
    if (getTheme().getDecorator().getWorkspaceName() != null)
    {
      try
      {
        // Go to workspace.
        //
        //
        if(getTheme().getDecorator().getWorkspaceName() != null)
        {
          if (getTheme().getDecorator().getWorkspaceDate() != null)
          {
            Util.gotoWorkspaceDate(dbConnection, 
              getTheme().getDecorator().getWorkspaceName(), 
              getTheme().getDecorator().getWorkspaceDate(), 
              getTheme().getDecorator().getWorkspaceDateFormat(), 
              getTheme().getDecorator().getWorkspaceDateNlsParam(),
              getTheme().getDecorator().isWorkspaceDateTsWtz());
          }
          else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
          {
            Util.gotoWorkspaceSavedPoint(dbConnection, 
              getTheme().getDecorator().getWorkspaceName(), 
              getTheme().getDecorator().getWorkspaceSavedPoint());
          }
          else
          {
            Util.gotoWorkspace(dbConnection, getTheme().getDecorator().getWorkspaceName());
          }
        }
      }
      catch (Exception e)
      {
        // On failure the connection is moved back to LIVE (errors ignored) and then closed before
        // the DataException is thrown. The error message names the workspace and, if set, the date
        // or saved point that was requested.
        log.severe(e.getMessage());
        try
        {
          Util.gotoWorkspace(dbConnection, "LIVE");
        }
        catch (Exception e2)
        {
        }
        try
        {
          if (dbConnection != null)
            DSUtil.closeDBConnection(dbConnection, def.getDataSourceName());
        }
        catch (Exception e2)
        {
          log.warning(e2.getMessage());
        }
        String errMsg = "Cannot go to workspace " + getTheme().getDecorator().getWorkspaceName();
        if (getTheme().getDecorator().getWorkspaceDate() != null)
          errMsg += ", Date " + getTheme().getDecorator().getWorkspaceDate();
        else if (getTheme().getDecorator().getWorkspaceSavedPoint() != null)
          errMsg += ", Saved Point " + getTheme().getDecorator().getWorkspaceSavedPoint();
              
        throw new DataException(errMsg);
      }
    }

    // The SRS comes from the data source's cache. When it is missing, a warning is logged only for
    // a positive SRID, and geodetic stays false.
    final SRSCache srsCache = DSManager.getSRSCache(def.getDataSourceName());
    SRS srs = srsCache.get(def.getSrid());

    log.finest("Theme definition SRID: " + def.getSrid());

    boolean geodetic = false;

    if (srs != null)
    {
      geodetic = srs.isGeodetic();
      srs.getUnit();
    }
    else if (def.getSrid() > 0)
    {
      log.warning("cannot locate an SRS object for srid: " + def.getSrid());
    }

    boolean reprojected = false;
    // The unreprojected extent is used for the scale-factor denominator, for tile centering in
    // RATIO mode, and to restore min/max after the features are transformed back to the map SRID.
    final double original_min_x = min_x, original_min_y = min_y,
                 original_max_x = max_x, original_max_y = max_y;

    double scale = context.getCurrentScale();

    // Do coordinate transformation only when data does not have infinite
    // scale value.
    //
    if (context.getMasterSRID() > 0 && def.getSrid() > 0 &&
        def.getSrid() != context.getMasterSRID() && 
        def.getSrid() != 999999 &&
        scale != Double.POSITIVE_INFINITY && 
        scale != Double.NEGATIVE_INFINITY
       )
    {
      // The extent is converted from the map SRID to the theme SRID only when both SRIDs are
      // positive, they differ, the theme SRID is not 999999, and the scale is finite. A null
      // result switches back to LIVE, closes the connection, reports an error through the context
      // and returns 0 features.
      convertedMBR = Util.convertMBR(
          new double[]{ min_x, min_y, max_x, max_y }, 
          context.getMasterSRID(), def.getSrid(), dbConnection);
  
      if (convertedMBR == null)
      {
        if (getTheme().getDecorator().getWorkspaceName() != null)
        {
          try 
          { 
            Util.gotoWorkspace(dbConnection, "LIVE");
          }
          catch (Exception e) 
          {
          }
        }
        try
        {
          if (dbConnection != null)
            DSUtil.closeDBConnection(dbConnection, def.getDataSourceName());
        }
        catch (Exception e)
        {
          log.warning(e.getMessage());
        }
        context.processDataError(null,
          log, RSBundle.getMsg("MAPVIEWER-01024"));
        return 0;
      }
  
      min_x = convertedMBR[0]; min_y = convertedMBR[1];
      max_x = convertedMBR[2]; max_y = convertedMBR[3];
      // Marks that the features read below are in the theme SRID and must be transformed back to
      // the map SRID before they are stored.
      reprojected = true;
    }

    if (scale != Double.POSITIVE_INFINITY && scale != Double.NEGATIVE_INFINITY)
    {
      // This is the ratio of the converted extent's height to the original height. Example:
      // original height 10 with a converted height of 1,000,000 gives 100000, so compareScale =
      // scale * 100000. Without reprojection it is 1. A zero original height gives NaN (0/0) or
      // infinity.
      double themeScale = Math.abs(max_y - min_y) / Math.abs(original_max_y - original_min_y);
      log.finer("[Master scale] " + scale + " [Theme scale factor] " + themeScale);
      double compareScale = scale * themeScale;

      // For RATIO scale types, the scale is turned into a ratio scale at a center point. Tile
      // requests against a differing theme SRID use the master SRS with the original center and
      // reset the factor to 1. Geodetic tile requests use the center (0,0).
      if ("RATIO".equals(getTheme().getDecorator().getScaleType()))
      {
        double centerX, centerY;
        if (context.getMasterSRID() > 0 && def.getSrid() > 0 && 
          def.getSrid() != context.getMasterSRID() && context.isTileRequest())
        {
          srs = srsCache.get(context.getMasterSRID());
          centerX = (original_min_x + original_max_x) / 2.0;
          centerY = (original_min_y + original_max_y) / 2.0;
          themeScale = 1;
        }
        else
        {
          centerX = (min_x + max_x)/2;
          centerY = (min_y + max_y)/2;
        }

        if (context.isTileRequest() && srs != null && srs.isGeodetic())
        {
          centerX = 0;
          centerY = 0;
        }

        // RATIO mode needs an SRS. Without one, the workspace is reset, the connection is closed,
        // an error is reported and 0 features are returned.
        if (srs == null)
        {
          if (getTheme().getDecorator().getWorkspaceName() != null)
          {
            try
            {
              Util.gotoWorkspace(dbConnection, "LIVE");
            }
            catch (Exception e)
            {
            }
          }
          try
          {
            if (dbConnection != null)
              DSUtil.closeDBConnection(dbConnection, def.getDataSourceName());
          }
          catch (Exception e)
          {
            log.warning(e.getMessage());
          }
          context.processDataError(null,
            log, RSBundle.getMsg("MAPVIEWER-01025"));
          return 0;
        }
        compareScale = srs.getRatioScale(scale*themeScale, new Point2D.Double(centerX, centerY));
        log.finer("Ratio scale to compare: " + compareScale);
      }

      // Outside the decorator's scale limits the theme produces nothing. The connection is
      // released and 0 is returned without raising an error.
      if (!getTheme().getDecorator().withinScaleLimits(compareScale))
      {
        log.warning("Scale definition for theme " + getTheme().getName() + " is out of range.");
        if (getTheme().getDecorator().getWorkspaceName() != null)
        {
          try
          {
            Util.gotoWorkspace(dbConnection, "LIVE");
          }
          catch (Exception e)
          {
          }
        }
        try
        {
          if (dbConnection != null)
            DSUtil.closeDBConnection(dbConnection, def.getDataSourceName());
        }
        catch (Exception e)
        {
          log.warning(e.getMessage());
        }
        return 0;
      }

    }

    // For geodetic data whose window width lies strictly between 2 and 120 units, only min_x is
    // floored (10.7 becomes 10). Wider, narrower and non-geodetic windows are left as they are.
    boolean subsetGeodetic = (geodetic && (max_x - min_x) > 2. && (max_x - min_x) < 120.);
    if (subsetGeodetic)
    {
      min_x = Math.floor(min_x);
    }

    log.finest("[ "+def.getName()+" ]:  "+min_x+","+min_y+","+max_x+","+max_y);

    // Rotation
    boolean rotateRequired = false;
    // A nonzero rotation is ignored for the special extent recognised by MapMaker.isSpecial and
    // for angles outside [-360, 360]. Otherwise the search window becomes the union of itself and
    // its rotated MBR, and rotateRequired makes the geometries be rotated after loading.
    if (MapMaker.isSpecial(min_x,min_y,max_x,max_y) && context.getRotation() != 0.0 )
    {
       log.warning("Rotation is currently ignored for full extent.");
    }
    else if (context.getRotation() != 0.0 && 
        !MapMaker.isSpecial(min_x,min_y,max_x,max_y))
    {
      // check if the rotation value is between -360 to 360
      if (context.getRotation() < -360. || context.getRotation() > 360.)
      {
        log.warning("Rotation value must be in between -360 to 360 degrees. ignored");
      }
      else
      {
        double[] rotatedMBR = Util.rotateMBR(min_x, min_y, max_x, max_y, context.getRotation());

        if (rotatedMBR != null)
        {
          // Expand theme search window to account for rotation so that if a theme window
          // extent request is done, the annotation text that become included after rotation
          // can be selected.
          //
          min_x = Math.min(rotatedMBR[0], min_x);
          min_y = Math.min(rotatedMBR[1], min_y);
          max_x = Math.max(rotatedMBR[2], max_x);
          max_y = Math.max(rotatedMBR[3], max_y);
          log.finest("Rotation angle: " + context.getRotation());
          log.finest("Search window for rotation: " + min_x + "," + min_y + "," + max_x + "," + max_y);
          rotateRequired = true;
        }
        else
        {
          log.info("Rotated MBR is null. Rotation ignored.");
        }
      }
    }

    String query = null;
    // This is null for dynamic queries. For predefined queries it is a quoted literal or a column
    // expression, and it becomes the third select column.
    String metaExpression = getMetaExpression();

    if (def.isPredefined()) 
    {
      query = getPredefinedQuery(min_x, min_y, max_x, max_y, metaExpression);
    }
    else 
    {
      query = getDynamicQuery(min_x, min_y, max_x, max_y);
    }
    
    log.info("[Annotation Text query]: "+query);

    // set features
    //
    final ArrayList featureList = new ArrayList(128);
    int count = 0;

    // Built from the definition's metadata XML attributes. It is used for elements that carry no
    // usable text attributes of their own, and when the XML is absent or cannot be parsed it falls
    // back to the default text style.
    StyleText metadataTextStyle = getMetadataTextStyle();
    if (metadataTextStyle == null)
    {
      log.warning("Metadata text style is null. Set to a default text style.");
      metadataTextStyle = (StyleText) StyleFactory.getDefaultTextStyle();
    }

    // The leader-line style is looked up by name first, with StyleFactory.getDefaultStyle(2) as
    // the fallback.
    Style leaderLineStyle = null;
    if (def.getLeaderLineStyle() != null) 
      leaderLineStyle = MapMaker.getStyleWithName(def.getLeaderLineStyle(), def.getDataSourceName(), context);

    if (leaderLineStyle == null) 
      leaderLineStyle = StyleFactory.getDefaultStyle(2);

    // Assigned only when a leader-line highlight color is set and the style type is COLOR or LINE.
    // Otherwise it stays null and leader-line features carry only the style name. Any exception
    // during cloning is swallowed.
    Style leaderLineStyleToUse = null;
    try
    {
      if (leaderlineHighlightColor != null)
      {
        if (leaderLineStyle.getModel().getTypeName().equalsIgnoreCase("COLOR"))
        {
          leaderLineStyleToUse = (StyleColor)((StyleColor) leaderLineStyle).clone();
          ((StyleColor) leaderLineStyleToUse).setFillColor(leaderlineHighlightColor);
          ((StyleColor) leaderLineStyleToUse).setStrokeColor(leaderlineHighlightColor);
        }
        else if (leaderLineStyle.getModel().getTypeName().equalsIgnoreCase("LINE"))
        {
          leaderLineStyleToUse = (StyleLine)((StyleLine) leaderLineStyle).clone();
          ((LineStyleModel)leaderLineStyleToUse.getModel()).setFillColor(leaderlineHighlightColor);
        }
      }
    }
    catch (Exception e)
    {
      // ignore
    }

    // Fully transparent (alpha 0) feature style, so the location geometry of a label feature draws
    // nothing visible and only its label shows.
    final Style metadataLineStyle = new StyleColor(new Color(0,0,0,0));
    // Set when a required result column is missing. The finally block throws a DataException with
    // this message after cleanup, so the return 0 in those branches never reaches the caller.
    String fatalError = null;
    
    PreparedStatement stmt = null;
    ResultSet rset = null;

    try
    {
      // When a spatial filter is in use, parameters 1 to 4 fill the SDO_ORDINATE_ARRAY
      // placeholders built by getFilter, in the order min_x, min_y, max_x, max_y.
      stmt = dbConnection.prepareStatement(query);
      if (!fullExtent)
      {
        stmt.setDouble(1, min_x);
        stmt.setDouble(2, min_y);
        stmt.setDouble(3, max_x);
        stmt.setDouble(4, max_y);
      }

      // set fetch size from theme
      stmt.setFetchSize(owner.getFetchSize());
      log.finer("Fetch size: " + stmt.getFetchSize());
      rset = stmt.executeQuery();
      final ResultSetMetaData rsmd = rset.getMetaData();
      boolean attributesDefined = false;

      final int columnCount = rsmd.getColumnCount();
      int meta_column = 0;
      int text_column = 0;

      // Extract column information from the text definition
      //
      if (def.isPredefined())
      {
        // The predefined select list is key, text, optional metadata expression, then any
        // attribute columns. attributesDefined is true only when columns remain past those.
        // Example: key, text and meta plus one extra column gives 4 > 3.
        text_column = 2;
        if (metaExpression != null)
        {
          meta_column = 3;
          if (columnCount > 3)
            attributesDefined = true;
        }
        else
        {
          if (columnCount > 2)
            attributesDefined = true;
        }
      }
      else // dynamic text query
      {
        // Dynamic queries locate columns by case-insensitive name, with the base column alias
        // replacing the text column name. If a name occurs more than once, the last matching
        // position wins.
        String metaColumnName = def.getDefaultTextExpressionColumn();
        String textColumnName = def.getTextColumn();
        if (def.getBaseColumnAlias() != null)
          textColumnName = def.getBaseColumnAlias();
        
        for (int i=0; i<columnCount; i++)
        {
          if (textColumnName != null &&
            rsmd.getColumnName(i+1).equalsIgnoreCase(textColumnName))
              text_column = i+1;

          if (metaColumnName != null && 
            rsmd.getColumnName(i+1).equalsIgnoreCase(metaColumnName))
              meta_column = i+1;
        }

        // Without a text column no row can be parsed, so this is fatal.
        if (text_column == 0)
        {
          fatalError = "Annotation text column not found [" + getTheme().getName() + "].";
          context.processDataError(null,
            log, fatalError);
          return 0;
        }
 
        // A configured text expression column that is not in the result is also fatal. An empty or
        // null name leaves meta_column at 0 and is allowed.
        if (metaColumnName != null && metaColumnName.length()>0 && meta_column==0)
        {
          fatalError = "Text expression column ["+ metaColumnName +"] not found"+
            " ["+getTheme().getName()+"].";
          context.processDataError(null,
            log, fatalError);
          return 0;
        }

        // Example: text, meta and one other column gives columnCount 3 > 2, so attributes are
        // read. Text alone with no meta column needs at least 2 columns.
        if ((meta_column>0 && columnCount>2) || (meta_column==0 && columnCount>1))
          attributesDefined = true;
      }

      // The text column name is recomputed here because the earlier variable is scoped to the
      // dynamic branch. The same alias rule applies.
      String textColumnName = def.getTextColumn();
      if (!def.isPredefined() && def.getBaseColumnAlias() != null)
        textColumnName = def.getBaseColumnAlias();

      while (rset.next()) 
      {
        // Each row's annotation is parsed from the text column, and rows that yield no annotation
        // are skipped.
        AnnotationText annoText = JDBCUtil.loadAnnotationText(rset, textColumnName);

        if (annoText == null)
          continue;

        String id = null;
        // Feature IDs come from the key column only for predefined themes. Otherwise the ID stays
        // null.
        if (def.isPredefined() && def.getKeyColumn() != null)
          id = rset.getString(def.getKeyColumn());

        AnnotationTextElement[] elems = annoText.getElements();

        if (elems != null && elems.length > 0)
        {
          // The starting value is the definition's metadata expression, which the row's meta
          // column overrides when present.
          String annoValue = def.getMetadataExpression();
          if (meta_column > 0)
            annoValue = rset.getString(meta_column);

          for (int i=0; i<elems.length; i++)
          {
            // An element with null text inherits the last known value, and an element with text
            // becomes the new value for the elements after it. Example: element values ["A", null,
            // "B"] produce labels A, A, B.
            String elemText = elems[i].getValue();
            if (elemText == null)
              elemText = annoValue;
            else
              annoValue = elemText;

            // An element with neither text nor a leader line is dropped. An element with a leader
            // line but no text still yields a leader-line feature.
            if (elemText == null && elems[i].getLeaderLine() == null)
              continue;

            JGeometry geom = null;

            geom = elems[i].getLocation();
            // A label feature needs both a location and text.
            if (geom != null && elemText != null)
            {

              // Create new annotation text style
              //
              StyleText textStyle = getTextStyle(elems[i].getAttributes());

              // Elements without their own usable attributes share the single metadataTextStyle
              // instance rather than getting a copy.
              if (textStyle == null) 
                textStyle = metadataTextStyle;

              if (textHighlightColor != null && textStyle != null)
              {
                ((TextStyleModel)textStyle.getModel()).setColor(textHighlightColor);
              }

              // scale text
              if (!fullExtent && !Double.isNaN(def.getMapBaseScale()) &&
                  def.getMapBaseScale() > 0)
              {
                // Converts the font size at the map base scale into metres per display unit, using
                // 0.0254 metres per inch. Example: base scale 10000 and 96 DPI give ratio ≈ 2.646,
                // so a 10-unit font becomes about 26.46 "m".
                double ratio = def.getMapBaseScale() * .0254 / SRS.getDPI();
                
                float newFontSize = textStyle.getFont().getSize2D() * (float)ratio;
                
                // set consistent size units
  
                SizeDefinition layerpSizeDef = new SizeDefinition(newFontSize, "m");
  
                if (layerpSizeDef != null)
                {
                   ((TextStyleModel)textStyle.getModel()).setFontSize((float)layerpSizeDef.getValue(), 
                                                                      layerpSizeDef.getUnit());
                }
              }

              StyledFeature stf = null;
              // The label feature uses the transparent style with a forced, oriented-point label.
              // setElementPosition records the element's index within its annotation.
              stf = getNewStyledFeatureInstance();
              stf.setGeometry(JSDOGeometry.recast(geom));
              stf.setFeatureStyle(metadataLineStyle);
              stf.setLabel(elemText); 
              stf.setLabelStyle(textStyle);
              stf.setForceLabel(true);
              stf.setLabelAsOrientedPoint(true);
              stf.setDataSource(def.getDataSourceName());
              stf.setID(id);
              stf.setElementPosition(i); // zero based

              // Extra columns are copied into new Field objects for each feature, so the label and
              // leader line of one row get separate copies.
              if (attributesDefined)
              {
                fillAttributes(stf, rsmd, rset, columnCount, text_column, meta_column);
              }

              featureList.add(stf);
              count++;

              // Only label features are counted. After every 20 of them the thread yields to other
              // tasks.
              if (count%YIELD_COUNT == 0)
              {
                Thread.currentThread();
                Thread.yield();
              }
            }

            // A leader line is emitted independently of whether a label was created for this
            // element.
            JGeometry leaderLine = elems[i].getLeaderLine();
            if (leaderLine != null)
            {
              StyledFeature stf = null;
              stf = getNewStyledFeatureInstance();

              stf.setGeometry(JSDOGeometry.recast(leaderLine));
              stf.setFeatureStyle(leaderLineStyleToUse);
              stf.setFeatureStyleName(def.getLeaderLineStyle());
              stf.setDataSource(def.getDataSourceName());
              stf.setID(id);
              stf.setElementPosition(i); // zero based

              if (attributesDefined)
              {
                fillAttributes(stf, rsmd, rset, columnCount, text_column, meta_column);
              }

              featureList.add(stf);
            }

          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while querying or building features is wrapped in a DataException. The finally
      // block first returns to LIVE if needed, then closes the result set, statement and
      // connection in that order.
      log.severe(e.getMessage());
      throw new DataException(e);
    }
    finally
    {
      if (getTheme().getDecorator().getWorkspaceName() != null)
      {
        try 
        { 
          Util.gotoWorkspace(dbConnection, "LIVE");
        }
        catch (Exception e) 
        {
        }
      }
      try { if (rset != null)rset.close(); } catch (Exception e)
      { log.warning(e.getMessage()); }
      try { if (stmt != null) stmt.close(); } catch (Exception e)
      { log.warning(e.getMessage());}
      try { if (dbConnection != null)
            DSUtil.closeDBConnection(dbConnection, def.getDataSourceName()); } catch (Exception e) {}
      if (fatalError != null)
        throw new DataException(fatalError);
    }

    // Nothing matched, so 0 is returned without replacing the stored features.
    if (featureList.size() <= 0)
      return 0;

    // Each geometry with a positive SRID different from the map SRID is converted. A failed
    // conversion leaves that feature's geometry in the theme SRID. The bounds are then restored to
    // the original map-SRID extent, which is also the center used for rotation below.
    if (reprojected)
    {
      log.info("Transforming styled features SRID " + def.getSrid() + " to map SRID " + context.getMasterSRID());

      for (int i=0; i<featureList.size(); i++)
      {
        StyledFeature feat = (StyledFeature)featureList.get(i);

        JSDOGeometry geom = feat.getGeometry();
        if (geom != null && geom.getSRID() > 0 && geom.getSRID() != context.getMasterSRID())
        {
          JGeometry projected_geom = null;
          try
          {
            projected_geom = Util.processSRIDConversion(owner.getDataSourceName(), geom, context.getMasterSRID());
          }
          catch (Exception ex)
          {
            projected_geom = null;
          }

          if (projected_geom != null)
            feat.setGeometry(JSDOGeometry.recast(projected_geom));
        }
      }

      log.info("End of SRID transformation.");
      min_x = original_min_x; max_x = original_max_x;
      min_y = original_min_y; max_y = original_max_y;
    }

    // Each geometry is rotated by the context rotation around the center of the current min/max
    // window. Null results keep the unrotated geometry.
    if (rotateRequired)
    {
      log.info("Rotating styled feature geometries.");
      for (int i=0; i<featureList.size(); i++)
      {
        StyledFeature feat = (StyledFeature)featureList.get(i);

        JSDOGeometry geom = feat.getGeometry();
        if (geom == null)
          continue;

        JGeometry geomToRotate = Util.rotateGeometry(geom, (min_x+max_x)/2.0, (min_y+max_y)/2.0, context.getRotation());
        if (geomToRotate != null)
        {
          JSDOGeometry rotatedGeom = JSDOGeometry.recast(geomToRotate);
          if (rotatedGeom != null)
          {
            feat.setGeometry(JSDOGeometry.recast(rotatedGeom));
          }
        }
      }
    }

    // A new LocalThemeDataProducer holds the list, and the returned count is taken from it.
    setStyledFeatures(featureList);

    final int count_loaded = features.size();

    return count_loaded;
  }

  /**
   * Constructs a dynamic query on the text table.
   */
  protected String getDynamicQuery(double min_x, double min_y, double max_x, double max_y)
  {
    // Returns null when the definition has no query.
    String query = def.getQuery();
    if (query == null) 
      return null;
     
    // Pass-through definitions and unbounded windows use the query unchanged. Otherwise it is
    // wrapped as a subquery aliased mv_antext so the filter can refer to that alias.
    if (def.passThrough == true ||
        min_x == Double.NEGATIVE_INFINITY || min_y == Double.NEGATIVE_INFINITY || 
        max_x == Double.POSITIVE_INFINITY || max_y == Double.POSITIVE_INFINITY)
      return query;
      
    String filter = getFilter(def.getTextColumn(), def.getSrid());    
    return "SELECT * FROM ( " + query + " ) mv_antext WHERE " + filter;    
  }

  /**
   * Constructs a predfined query on the text table. The query selects
   * the primary key, metadata column names and also any extra columns
   * defined as styling attributes.
   */
  private String getPredefinedQuery(double min_x, double min_y, double max_x, double max_y, String metaExpression)
  {
    // Only the first styling rule's feature condition and attribute columns are used to build the
    // query.
    StylingRule[] rules = def.getStylingRules();

    String theFilter = null;
    if (rules != null && rules.length > 0)
    {
      theFilter = rules[0].getFeatureCond();
    }

    int idx = 0;
    String query = null;
    String dataColumnsForClause = "";

    if (rules != null && rules.length > 0)
    {
      String attrCols = rules[0].getAttributeColumns();
      if (attrCols != null && attrCols.trim().length () > 0)
        dataColumnsForClause = ","+rules[0].getAttributeColumns().trim();
    }

    // Identifiable columns are appended unless some styling rule already lists them.
    if (def != null && def.getIdentifiableColumns() != null)
    {
      Field[] identifiableColumns = def.getIdentifiableColumns();
      for (int i=0; i<identifiableColumns.length; i++)
      {
        if (!columnDefinedInStylingRules(identifiableColumns[i].getName()))
        {
          dataColumnsForClause += "," + identifiableColumns[i].getName();
        }
      }
    }

    String metaAttrs;
    if (metaExpression !=null)
      metaAttrs = "," + metaExpression;
    else
      metaAttrs = "";

    // Example: key ID, text TXT, meta 'X', extra ",A,B" and table T give "select
    // ID,mv_antext.TXT,'X',A,B from T mv_antext".
    query = "select "+ def.getKeyColumn() +",mv_antext."+ def.getTextColumn()+ 
            metaAttrs + dataColumnsForClause + " from "+ 
            def.getBaseTable()+" mv_antext";

    String filter = null;       
    // The spatial filter is added only when the filter-use flag is off and all bounds are finite.
    // The first rule's condition is ANDed with it, or is used alone when there is no filter.
    if (!def.getFilterUse() && min_x != Double.NEGATIVE_INFINITY && 
        min_y != Double.NEGATIVE_INFINITY &&
        max_x != Double.POSITIVE_INFINITY && 
        max_y != Double.POSITIVE_INFINITY)
    {
      filter = getFilter(def.getTextColumn(), def.getSrid());
    }

    if (filter != null)
    {
      query += " WHERE " + filter;

      if (theFilter != null)
        query += " AND " + theFilter;
    }
    else if (theFilter != null)
    {
      query += " WHERE " + theFilter;
    }

    return query;
  }

  /**
   * Return metadata expression for a preefined query.
   * 
   * @return a String of metadata expression
   */
  private String getMetaExpression()
  {
    // Only predefined themes have a metadata expression.
    if (!def.isPredefined())
      return null;

    String metaExpression  = def.getMetadataExpression();

    if (metaExpression != null && metaExpression.trim().length() > 0)
    {
      // The quote check runs on the untrimmed string, and the matching value is returned trimmed.
      if (metaExpression.startsWith("'") && metaExpression.endsWith("'"))
        return metaExpression.trim(); // literal
      else
      {
        // The expression counts as a column expression when any table column name occurs in it as
        // a case-insensitive substring. Otherwise it is quoted as a literal. Example: columns
        // [NAME] make "NAME||'x'" an expression, while "Park" becomes "'Park'". A null or empty
        // column list returns null.
        ArrayList tableColList = def.getTableColumns();
        if (tableColList != null && tableColList.size() > 0)
        {
          for (int i=0; i<tableColList.size(); i++)
          {
            if (metaExpression.trim().toUpperCase().indexOf(
                  ((String)tableColList.get(i)).toUpperCase()) > -1)
            {
              return metaExpression;  // treat as expression
            }
          } // end for

          return "'"+ metaExpression.trim()+"'"; // literal
        } // end if
      }  
    } // end if

    return null;
  }

  /**
   * Constructs a spatial filter clause for the given SRID.
   * @param attr Name of the spatial column
   * @param srid The SRID of the table to be queried.
   * @return An SQL fragment of the filter clause.
   */
  final String getFilter(String attr, int srid)
  {
    // Example for column GEO and SRID 8307: "MDSYS.SDO_FILTER(mv_antext.GEO.privateenvelope,
    // MDSYS.SDO_GEOMETRY(2003, 8307, NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3),
    // MDSYS.SDO_ORDINATE_ARRAY(?,?,?,?))) = 'TRUE'".
    StringBuffer filter = new StringBuffer(256);

    String geomColumnName = attr;
    if (!def.isPredefined() && def.getBaseColumnAlias() != null)
      geomColumnName = def.getBaseColumnAlias();

    filter.append("MDSYS.SDO_FILTER(mv_antext.").append(geomColumnName);
    filter.append(".privateenvelope, ");
    filter.append("MDSYS.SDO_GEOMETRY(2003, ");
    // SRID 0 is written as NULL so the query window has no coordinate system.
    if (srid == 0)
      filter.append("NULL");
    else
      filter.append(srid);
    // The element info (1, 1003, 3) describes a rectangle given by its lower-left and upper-right
    // corners, which prepareData binds as min_x, min_y, max_x, max_y.
    filter.append(", NULL, MDSYS.SDO_ELEM_INFO_ARRAY(1, 1003, 3), MDSYS.SDO_ORDINATE_ARRAY(?,?,?,?))) = 'TRUE'");

    return filter.toString();
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#destroy()
   */
  public void destroy()
  {
    // Releases the holder. The accessors below then return null, or 0 for size, until prepareData
    // or setStyledFeatures creates a new one.
    if(features!=null)
      features.destroy();
    features = null;
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#abort()
   */
  public void abort()
  {
  }
  
  private void clearFeatures()
  {
    // Empties the existing holder's list but keeps the holder, so stale features from a previous
    // call are dropped even when this call returns early.
    if(features!=null)
      features.setStyledFeatures((ArrayList)null);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getStyledFeatures()
   */
  public StyledFeature[] getStyledFeatures()
  {
    // Null before the first successful load and after destroy.
    if(features == null)
      return null;

    return features.getStyledFeatures();
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getStyledFeature(int)
   */
  public StyledFeature getStyledFeature(int i)
  {
    if(features == null)
      return null;

    return features.getStyledFeature(i);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getDataMBR()
   */
  public double[] getDataMBR()
  {
    if(features==null) return null;
    return features.getDataMBR();
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getSelectedFeaturesAsTheme(Rectangle2D, String)
   */
  public LocalTheme getSelectedFeaturesAsTheme(Rectangle2D extent, String name)
  {
    if(features==null) return null;
    return features.getSelectedFeaturesAsTheme(extent, name);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getSelectedFeatures(Rectangle2D)
   */
  public StyledFeature[] getSelectedFeatures(Rectangle2D extent)
  {
    if(features == null)
      return null;

    return features.getSelectedFeatures(extent);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#setStyledFeatures(ArrayList)
   */
  public void setStyledFeatures(ArrayList f)
  {
    // Each call replaces the holder with a new one bound to the owner theme rather than reusing
    // the old one.
    features = new LocalThemeDataProducer(getTheme());
    features.setStyledFeatures(f);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#setStyledFeatures(StyledFeature[])
   */
  public void setStyledFeatures(StyledFeature[] f)
  {
    features = new LocalThemeDataProducer(getTheme());
    features.setStyledFeatures(f);
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#size()
   */
  public int size()
  {
    // Reports 0 when no holder exists.
    return (features != null)?features.size():0;
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#postPreparation(VisContext)
   */
  public void postPreparation(VisContext context)
  {
    // setup styles...
    if(features != null)
      features.postPreparation(context);
  }

  /** 
   * Return <code>owner</code> theme
   */
  public Theme getTheme()
  {
    return owner;
  }

  /** 
   * @see oracle.sdovis.theme.ThemeDataProducer#getNewStyledFeatureInstance()
   */
  public StyledFeature getNewStyledFeatureInstance()
  {
    // This factory is used for every label and leader-line feature, so a subclass can supply its
    // own StyledFeature type.
    return new StyledFeature();
  }

  /**
   * The result decides whether the four filter coordinates are bound to the statement.
   */
  private boolean isFullExtent(boolean filterUse, double min_x, double min_y, 
                               double max_x, double max_y)
  {
    // skip spatial filter if
    // 1. the filter use flag is set.
    // 2. input search window contains NaN or infinity.
    //
    return (filterUse || Double.isInfinite(min_x) || Double.isNaN(min_x)
            || Double.isInfinite(min_y) || Double.isNaN(min_y)
            || Double.isInfinite(max_x) || Double.isNaN(max_x)
            || Double.isInfinite(max_y) || Double.isNaN(max_y));
  }

  /**
   * Returns null when the definition has no metadata attributes, and prepareData then uses the
   * default text style.
   */
  private StyleText getMetadataTextStyle()
  {
    String metaAttributes = def.getMetadataAttributes();

    if (metaAttributes == null)
      return null;

    try
    {
      // The JAXB context and unmarshaller are created on first use and reused by later calls on
      // this producer.
      if (jc == null)
      {
        jc = JAXBContext.newInstance( "oracle.sdovis.text.jaxb" );
        u = jc.createUnmarshaller();
      }

      JAXBElement je1 = null;
      StringBuffer xmlEncoding = new StringBuffer(metaAttributes);

      // The XML is expected to unmarshal to a JAXBElement wrapping TextAttributesType. A different
      // root type fails the cast and takes the null path below.
      je1 = (JAXBElement)u.unmarshal(new StreamSource(
                         new StringReader(xmlEncoding.toString())));

      TextAttributesType textAttr = (TextAttributesType)je1.getValue(); 

      return getTextStyle(textAttr); 
    }
    catch (Exception e)
    {
      // Any parse or mapping failure is printed, logged and turned into null.
      e.printStackTrace();    
      log.warning("Unable to build text style for metadata.");
    }
    
    return null;
  }

  private StyleText getTextStyle(TextAttributesType textAttr)
  {
    String family;
    float size;
    int fontStyle;
    int bold;
    Color color;
    boolean italic;
    String decoration;
    float letterSpace;

    // A missing attributes object, text style or font family returns null, and the caller then
    // falls back to the metadata style.
    if (textAttr == null)
      return null;

    TextStyle textStyle = textAttr.getTextStyle();
    if (textStyle == null)
      return null;

    family = textStyle.getFontFamily();

    if (family == null || family.length() == 0)
      return null;

    // The size is truncated to an int when the Font is built, so 10.8 becomes 10.
    size = textStyle.getFontSize();
    FontStyle fontStyleJaxb = textStyle.getFontStyle();
    italic = false;
    if (fontStyleJaxb != null && 
        fontStyleJaxb.value().equalsIgnoreCase("Italics"))
    {
      italic = true;
    }

    // A font weight of "Bold" or "400" counts as bold, compared case-insensitively.
    bold = 0;
    String fontWeight = textStyle.getFontWeight();

    if (fontWeight != null)
    {
      if (fontWeight.equalsIgnoreCase("Bold") || 
          fontWeight.equalsIgnoreCase("400"))
        bold = 1;
    }

    // Bold and italic combine into Font.BOLD | Font.ITALIC, and PLAIN is used when neither
    // applies.
    fontStyle = java.awt.Font.PLAIN;

    if (bold != 0 && italic)
      fontStyle = java.awt.Font.BOLD | java.awt.Font.ITALIC;
    else if (bold != 0)
      fontStyle = java.awt.Font.BOLD;
    else if (italic)
      fontStyle = java.awt.Font.ITALIC;

    java.awt.Font aFont = new java.awt.Font(family, fontStyle, (int)size);

    decoration = textStyle.getTextDecoration().value();
    String ls = textStyle.getLetterSpacing();
    // -1 means no letter spacing is set. An absent value, "normal" or an unparsable value leaves
    // the style's spacing untouched.
    letterSpace = (float)-1.0;

    if (ls != null && !ls.equalsIgnoreCase("normal"))
    {
      try
      {
        letterSpace = Float.parseFloat(ls);
      }
      catch (Exception e)
      {
        letterSpace = -1.0f;
      }
    }

    textStyle.getWordSpacing();

    String fill = textStyle.getFill();
    textStyle.getFillOpacity();
    // The fill is resolved as a color name, then as RGB. If both fail the text is black.
    color = getColor(fill);

    if (color == null)
      color = java.awt.Color.black;

    textStyle.getStroke();
    textStyle.getStrokeWidth();
    textStyle.getStrokeOpacity();

    Textlayout textlayout = textAttr.getTextlayout();

    // These defaults apply only when there is no text layout.
    String horizontalAlignment = "start";
    String verticalAlignment = "top";
    String multilineJustification = "left";
    float multilineSpacing = 0;

    if (textlayout != null)
    {
      horizontalAlignment = textlayout.getHorizontalAlignment(); 
      verticalAlignment = textlayout.getVerticalAlignment();
      multilineJustification = textlayout.getMultilineJustification();
      multilineSpacing = textlayout.getMultilineSpacing();
    }

    // Each call builds a new StyleText, so styles from element attributes are not shared between
    // features.
    StyleText attrTextStyle = new StyleText(aFont, color, -1.0f);

    if (letterSpace != -1.0f)
      ((TextStyleModel)attrTextStyle.getModel()).setLetterSpacing(letterSpace);

    // Line vertical alignment maps "center" to middle, with "baseline" and "bottom" mapped
    // directly. Anything else, including null, is top.
    Object value = LabelingHints.VALUE_LINE_VALIGN_TOP;

    // line vertical alignment
    if (verticalAlignment != null && verticalAlignment.equalsIgnoreCase("center"))
      value = LabelingHints.VALUE_LINE_VALIGN_MIDDLE;
    else if (verticalAlignment != null && verticalAlignment.equalsIgnoreCase("baseline"))
      value = LabelingHints.VALUE_LINE_VALIGN_BASELINE;
    else if (verticalAlignment != null && verticalAlignment.equalsIgnoreCase("bottom"))
      value = LabelingHints.VALUE_LINE_VALIGN_BOTTOM;

    LabelingHints labHints = ((TextStyleModel)attrTextStyle.getModel()).getLabelingHints();

    labHints.put(LabelingHints.KEY_LINE_VALIGN, value);

    // text horizontal alignment
    Object halignValue = LabelingHints.VALUE_OPOINT_HALIGN_START;
    // Horizontal alignment for oriented points is start unless it is "center" or "end".
    if (horizontalAlignment != null && horizontalAlignment.equalsIgnoreCase("center"))
      halignValue = LabelingHints.VALUE_OPOINT_HALIGN_CENTER;
    else if (horizontalAlignment != null && horizontalAlignment.equalsIgnoreCase("end"))
      halignValue = LabelingHints.VALUE_OPOINT_HALIGN_END;

    // text vertical alignment
    value = LabelingHints.VALUE_OPOINT_VALIGN_TOP;
    // For oriented points, "baseline" and "bottom" both map to bottom, "center" maps to middle,
    // and anything else is top.
    if (verticalAlignment != null && verticalAlignment.equalsIgnoreCase("center"))
      value = LabelingHints.VALUE_OPOINT_VALIGN_MIDDLE;
    else if (verticalAlignment != null && 
       (verticalAlignment.equalsIgnoreCase("bottom") || verticalAlignment.equalsIgnoreCase("baseline")))
      value = LabelingHints.VALUE_OPOINT_VALIGN_BOTTOM;

    labHints.put(LabelingHints.KEY_OPOINT_HALIGN, halignValue);
    labHints.put(LabelingHints.KEY_OPOINT_VALIGN, value);
    // Multiline spacing and justification are applied only when a text layout exists. "center" and
    // "right" are recognised, and anything else is left.
    if (textlayout != null)
    {
      ((TextStyleModel)attrTextStyle.getModel()).setMultilineSpacing(multilineSpacing); 

      value = LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT;
      if (multilineJustification.equalsIgnoreCase("center"))
        value = LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER; 
      else if (multilineJustification.equalsIgnoreCase("right"))
        value = LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT; 

      // set ON multi-line text combination if text layout is defined.
      labHints.put(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, value); 
    }

    ((TextStyleModel)attrTextStyle.getModel()).setTextDecoration(decoration); 

    ((TextStyleModel)attrTextStyle.getModel()).setHonorNewline(true); 

    return attrTextStyle;
  }

  /**
   * Resolves the text by color name first, then by RGB parsing. Null means neither form matched.
   */
  private Color getColor(String color)
  {
    Color awtColor = StyleUtils.getColor(color);

    if (awtColor == null)
      awtColor = StyleUtils.getColorFromRGB(color);

    return awtColor;
  }

  protected void fillAttributes(StyledFeature stf, ResultSetMetaData rsmd, ResultSet rs, int numColumns, int text_column, int meta_column) throws SQLException, IOException
  {
    // For predefined queries column 1 is the key, so attribute reading starts at column 2.
    int firstColumn = 1;

    if (def.isPredefined())
      firstColumn = 2;

    Vector renderableAttributes = new Vector();

    // Every column except the text and meta columns becomes a named, typed Field. A meta_column of
    // 0 never matches, so no column is skipped on that account.
    for (int i=firstColumn; i<numColumns+1; i++)
    {
      if (i == text_column || i == meta_column)
        continue;

      Field attributeField = null;
      String attrName = rsmd.getColumnName(i);
      int type = rsmd.getColumnType(i);
      attributeField = Util.getFieldFromResultSet(type, rs, i);
      attributeField.setName(attrName);
      attributeField.setSqlType(type);
      renderableAttributes.add(attributeField);
    }

    // Without identifiable columns every attribute is renderable.
    Field[] identifiableColumns = def.getIdentifiableColumns();
    if (identifiableColumns == null)
    {
      stf.setRenderableAttributes((Field[])renderableAttributes.toArray(new Field[renderableAttributes.size()]));
    }
    else
    {
      // Each identifiable column is matched to an attribute by case-insensitive name and takes the
      // definition's display name. It leaves the renderable list unless a styling rule uses it. A
      // column with no match leaves a null slot. Example: attributes NAME and POP, identifiable
      // NAME, and a rule on POP give identifiable [NAME] and renderable [POP].
      Field[] identifiableAttributesArray = new Field[identifiableColumns.length];
      for (int i=0; i<identifiableColumns.length; i++)
      {
        Field defColumn = identifiableColumns[i];
        String cname = defColumn.getName();
        for (int j=0; j<renderableAttributes.size(); j++)
        {
          Field attributeField = (Field)renderableAttributes.get(j);
          if (cname.equalsIgnoreCase(attributeField.getName()))
          {
            identifiableAttributesArray[i] = attributeField; 
            attributeField.setDisplayName(defColumn.getDisplayName());
            if (!columnDefinedInStylingRules(defColumn.getName()))
            {
              renderableAttributes.remove(j);
            }
            break;
          }
        }
      }

      stf.setIdentifiableAttributes(identifiableAttributesArray);
      // In this branch renderable attributes are set only when some remain.
      if (renderableAttributes.size() > 0)
        stf.setRenderableAttributes((Field[])renderableAttributes.toArray(new Field[renderableAttributes.size()]));
    }
  }

  /**
   * Checks every styling rule's attribute columns, case-insensitively. It returns false when there
   * are no rules.
   */
  private boolean columnDefinedInStylingRules(String columnName)
  {
    StylingRule[] rules = def.getStylingRules();
    if (rules == null)
      return false;

    for (int i=0; i<rules.length; i++)
    {
      String[] attrColumns = rules[i].getAttributeColumnsAsArray();
      if (attrColumns == null)
        continue;
      for (int j=0; j<attrColumns.length; j++)
      {
        if (columnName.equalsIgnoreCase(attrColumns[j]))
        {
          return true;
        }
      }
    }
    return false;
  }

  /** 
   * Get the text highlight color for this theme.
   * @return a color object, or null has been set.
   */
  public Color getTextHighlightColor()
  {
    // Read by prepareData on the next load. Already prepared features keep their colors.
    return textHighlightColor;
  }

  /**
   * Set the text highlight color for this theme.
   * @param color a color object
   * @return void
   */
  public void setTextHighlightColor(Color color)
  {
    // A null color turns text highlighting off for later loads.
    textHighlightColor = color;
  }

  /** 
   * Get the leaderline highlight color for this theme.
   * @return a color object, or null has been set.
   */
  public Color getLeaderLineHighlightColor()
  {
    // Read by prepareData on the next load to decide whether to clone and recolor the leader-line
    // style.
    return leaderlineHighlightColor;
  }

  /**
   * Set the leaderline highlight color for this theme.
   * @param color a color object
   * @return void
   */
  public void setLeaderLineHighlightColor(Color color)
  {
    // A null color turns leader-line highlighting off for later loads.
    leaderlineHighlightColor  = color;
  }

  /**
   * Reset all highlight color.
   * @return void
   */
  public void resetHighlightColors()
  {
    // Both highlights are cleared together, so the next prepareData uses unmodified styles.
    textHighlightColor = null;
    leaderlineHighlightColor = null;
  }
}
