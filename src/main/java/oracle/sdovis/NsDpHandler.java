package oracle.sdovis;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.NsDpInfo;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.RenderingRule;
import oracle.mapviewer.share.ext.NSDataProvider;
import oracle.mapviewer.share.ext.NSDataSet;
import oracle.mapviewer.share.ext.NSRow;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.theme.ThemeDefinition;
import oracle.sdovis.theme.VectorThemeDefinition;

/**
 * Handles non-spatial data processing (external data join).
 */
public class NsDpHandler {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  // NSDP definition
  private NsDpInfo def;

  private boolean prepared;

  private NSDataSet data;

  private NSDataLoader thread;

  private String keyColumn = null;

  /**
   * Constructor - stores the NSDP definition.
   *
   * @param theDef
   */
  public NsDpHandler(NsDpInfo theDef) {
    def = theDef;
  }

  /*
   forward a thread that get NS data (e.g. chart data) from NSDP to reduce overall waiting time.
  */
  public void startThread() {
    thread = new NSDataLoader();
    thread.start();
  }

  /**
   * Wait until the retrieval of the NSD in the forwarded thread is done.
   *
   * @return true if NS data retrieval is done, false with unretrievable data.
   * @throws Exception
   */
  public boolean waitForThread() throws Exception {
    // no thread has been started
    if (thread == null) return false;

    thread.join(5 * 60 * 1000); // wait for 5 min at most.
    if (thread.isAlive()) return false;
    if (thread.getException() == null) {
      return true;
    } else {
      throw thread.getException();
    }
  }

  public void destroy() {
    synchronized (this) {
      if (thread != null) {
        thread.interrupt();
        thread = null;
      }

      if (data != null) data.close();
    }
  }

  /**
   * @param def the def to set
   */
  public void setDef(NsDpInfo def) {
    this.def = def;
  }

  /**
   * @return the def
   */
  public NsDpInfo getDef() {
    return def;
  }

  /**
   * @param data the data to set
   */
  public void setData(NSDataSet data) {
    this.data = data;
  }

  /**
   * @return the data
   */
  public NSDataSet getData() {
    return data;
  }

  /** Retrieve NSD in its own thread. */
  public class NSDataLoader extends Thread {
    Exception ex;
    NSDataSet nsdata;

    @Override
    public void run() {
      if (def.isProcessed()) return;

      NSDataProvider nsdp = NSDataProviderMgr.getProvider(def.getDpId());
      if (nsdp == null) { // cannot find NSD provider
        ex = new Exception("cannot find NS data provider for: " + def.getDpId());

        return;
      }

      try {
        long startTime = System.currentTimeMillis();

        Properties dpParams = def.getDpParams();
        Hashtable contextObjects = def.getContextObjects();
        if (contextObjects == null) contextObjects = new Hashtable(11);
        Enumeration en = dpParams.propertyNames();
        while (en.hasMoreElements()) {
          String name = (String) en.nextElement();
          contextObjects.put(name, (String) dpParams.get(name));
        }

        log.finest("NsDpHandler: begin building NS data set...");
        nsdata = nsdp.buildDataSet(contextObjects);
        synchronized (NsDpHandler.this) {
          if (thread == this) {
            data = nsdata;
          } else if (nsdata != null) {
            nsdata.close();
            nsdata = null;
          }
        }

        log.finest(
            "Time spent getting NSDP data: " + (System.currentTimeMillis() - startTime) + "ms.");
      } catch (Exception e) {
        ex = e;
        log.log(Level.SEVERE, e.getMessage(), e);
        nsdata = null;
      } finally {
        prepared = true;
      }
    }

    public Exception getException() {
      return ex;
    }

    public NSDataSet getNSDataSet() {
      return nsdata;
    }
  }

  /*
   * Does the NS data join on the referenced theme (if not processed yet).
   */
  public void doDataJoin(VisContext context) {
    // already processed? no second try for failed join
    if (def.isProcessed()) return;

    Theme theme = context.getThemeList().getLastMatchingTheme(def.getTheme());
    if (theme == null) {
      log.severe("NSDataHandler: cannot find referenced theme: " + def.getTheme());
      def.setProcessed(true);

      return;
    }

    // determine the name of the theme key column (e.g. for mapping between
    // theme keys and NSRow key values)
    ThemeDefinition themeDef = theme.getDefinition();
    if (themeDef instanceof VectorThemeDefinition) {
      keyColumn = ((VectorThemeDefinition) themeDef).getKeyColumn();
    }

    try {
      StyledFeature[] dataSet = doJoin(theme.getStyledFeatures(), data, def.getCustomRenderStyle());

      // overwrite styled features inside producer.
      if (dataSet != null && dataSet.length > 0) {
        theme.getProducer().setStyledFeatures(dataSet);
      } else {
        log.info("NSDataHandler: no matching feature found.");

        if (!def.isShowUnmatched()) { // set an empty dataset to cancel spatial features
          StyledFeature[] dataSetEmpty = new StyledFeature[0];
          theme.getProducer().setStyledFeatures(dataSetEmpty);
        }
      }
    } catch (Exception e) {
      log.severe("NSDataHandler: failure joining theme: " + def.getTheme());
      log.log(Level.SEVERE, e.getMessage(), e);
    } finally {
      // mark processed to avoid subsequent re-processing
      def.setProcessed(true);
    }
  }

  /**
   * Actually match non-spatial data rows to spatial features (styled), and combine them into new
   * styled features.
   *
   * @param sfa Feature array of spatial data.
   * @param nsds Non-spatial data set.
   * @param styleOverride optional style that overrides all style information.
   * @return New styled features.
   */
  private StyledFeature[] doJoin(StyledFeature[] sfa, NSDataSet nsds, String styleOverride) {
    long startTime = System.currentTimeMillis();

    if (sfa == null) { // empty spatial data
      log.severe("No renderable features found during NSDP join.");

      return new StyledFeature[0];
    }

    if (nsds == null) { // empty non-spatial data
      log.severe("No non-spatial data found during NSDP join.");

      return new StyledFeature[0];
    }

    int sfCnt = sfa.length;

    // NSRow cnt is determined by the non-spatial dataset
    // since not all retrieved spatial features may
    // have corresponding non-spatial data
    int nsCnt = nsds.size();

    // new list of styled features combining spatial and non-spatial
    // data that will replace the theme's feature list
    Vector sfl = new Vector();

    Hashtable nsrowHash = new Hashtable((int) (nsCnt * 1.2)); // preserve 20% growth

    NSRow[] nsra = nsds.getRows();
    if (nsra == null) // empty rows
    nsra = new NSRow[0];

    // populate hash using the value of the primary key field of each NSRow.
    for (int i = 0; i < nsra.length; i++) {
      NSRow nsRow = nsra[i];
      Field key = nsRow.getKeyAttribute();

      if (key == null) { // row has no key
        log.warning("cannot find a primary key attribute.");
      } else { // use NSDP key value as hash key
        String keyStr = "" + key.getValue();
        if (nsrowHash.put(keyStr.toUpperCase(), nsRow) != null) {
          log.warning("duplicate NSRow found: " + keyStr);
        }
      }
    }

    String joinColumn = def.getJoinColumnSpatial();
    for (int i = 0; i < sfCnt; i++) {
      StyledFeature sf = sfa[i];

      String featKey = findKeyValue(sf, joinColumn);

      if (featKey == null) { // cannot find a key value
        log.info("cannot find a key value in the styled feature.");
      } else {
        NSRow nsRow = (NSRow) nsrowHash.get(featKey.toUpperCase());
        if (nsRow == null) { // no row for this feature

          if (i == 0) // write log message only if the first feature is unmatched
          log.finer("Cannot find any matching NSRow for key (from spatial table): " + featKey);
        } else { // feature and rows match
          // modify feature according to non-spatial row:
          modifyFeature(sf, nsRow, styleOverride);

          // retrieve and set possible NSDP meta object
          sf.setNsdpMetaInfo(nsds.getMetadata());

          // check for feature format object in NSDP object
          RenderingRule[] frs = nsds.getCustomRenderingRules();
          if ((frs != null) && (frs.length > 0)) {
            sf.setFeatureStyleName(frs[0].getStyleName());
            sf.setRenderingRules(frs);
          }

          sfl.add(sf);
        }
      }
    }

    log.finest(
        "Time spent on NSDP join:"
            + (System.currentTimeMillis() - startTime)
            + "ms. Matches found: "
            + sfl.size()
            + ".");

    // unmatched features should be included as well.
    if (def.isShowUnmatched()) return sfa; // return the complete styled
    else
      return (StyledFeature[])
          sfl.toArray(new StyledFeature[sfl.size()]); // return the list of matched features
  }

  private String findKeyValue(StyledFeature sf, String key) {
    if (key.equalsIgnoreCase(keyColumn)) // return the theme key column value
      return sf.getID();

    String keyValue = null;

    Field[] iaFlds = sf.getIdentifiableAttributes();
    Field[] raFlds = sf.getRenderableAttributes();
    String label = sf.getLabel();

    // attempt (1) check identifiable fields (non-spatial derived, not
    // styling related fields) for key attribute with given name.
    if (iaFlds != null && iaFlds.length > 0) {
      Field f;
      for (int i = 0; i < iaFlds.length; i++) {
        f = iaFlds[i];
        if (f != null
            && (key.equalsIgnoreCase(f.getName()) || key.equalsIgnoreCase(f.getDisplayName()))) {
          keyValue = ((f + "")).toUpperCase(); // remove case-specific matching by
          // capitalizing
          break;
        }
      }
    }

    // attempt (2) check all attributes (some may be styling related) for
    // key attribute with given name.
    if (keyValue == null && raFlds != null && raFlds.length > 0) { // search all
      // attribute
      Field f;
      for (int i = 0; i < raFlds.length; i++) {
        f = raFlds[i];
        if (f != null
            && (key.equalsIgnoreCase(f.getName()) || key.equalsIgnoreCase(f.getDisplayName()))) {
          keyValue = ((f + "")).toUpperCase(); // remove case-specific matching by
          // capitalizing
          break;
        }
      }
    }

    // fall back: use the label (if existing)
    if (keyValue == null && label != null) {
      keyValue = label;
    }

    // fall back: use the feature ID.
    if (keyValue == null) {
      keyValue = sf.getID();
    }

    return keyValue;
  }

  /**
   * Modify provided styled feature with non-spatial attribute values. Apply style attributes
   * including label text.
   */
  private void modifyFeature(StyledFeature sf, NSRow nsRow, String styleOverride) {
    // add styling related attributes to the styled feature
    // remove key attribute and label text attribute from set
    int replaceIdx = nsRow.size() - 1; // key is not among the style
    // attributes
    if (nsRow.getLabelAttribute() != null) // labelText id is also not transferred to map feature
    replaceIdx--;

    // get feature's identifiable attributes
    Field[] iaFlds = sf.getIdentifiableAttributes();

    // temporarily store all existing identifiable and any other identifiable
    // attributes
    Vector vecIdAttrs = new Vector();
    if (iaFlds != null && iaFlds.length > 0) { // add spatial attributes
      for (int i = 0; i < iaFlds.length; i++) vecIdAttrs.add(iaFlds[i]);
    }

    // remove primary key column field from the NSRow style fields.
    // the label text field also needs to be excluded from the style field list.
    int idx = 0;
    Field newF;
    Field[] raFlds = new Field[replaceIdx];
    Field labelF = null;
    for (int i = 0; i < nsRow.size(); i++) {
      Field f = nsRow.get(i);
      if (!f.isKey() && !f.isLabelText()) {
        newF = (Field) f.clone();
        raFlds[idx++] = newF;
      } else { // store for later addition to identifiable attributes
        if (f.isLabelText()) {
          labelF = f;
        }

        vecIdAttrs.add(f); // the key field is still recorded in the identifiable fields.
      }
    }

    sf.setRenderableAttributes(raFlds);
    // also add the key and label text field to the identifiable
    sf.setIdentifiableAttributes((Field[]) vecIdAttrs.toArray(new Field[vecIdAttrs.size()]));

    if (styleOverride != null && styleOverride.length() > 0) { // substitute styled feature's style
      sf.setFeatureStyle(null);
      sf.setFeatureStyleName(styleOverride);
    }

    if (labelF != null) { // change the label (text) of the styled feature
      sf.setLabel(labelF.getString());
    }
  }
}
