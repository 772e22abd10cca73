package oracle.sdovis.theme.edit;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.mapviewer.share.Field;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.theme.PredGeomThemeProducer;
import oracle.sdovis.util.I18nUtil;
import oracle.sdovis.util.Util;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.geometry.JGeometry;

/**
 * The class is used to produce themes of predefined geometries used in editing
 * system. It extendes PredGeomThemeProducer, many methods are inherited.
 *
 */
public class EditGeomThemeProducer extends PredGeomThemeProducer {
   private GeometrySet editSet = null;
   private boolean     editingMode = false;

  /**
   * a sole constructor
   * @param themeDef Theme definition that one wants to work on
   */
  public EditGeomThemeProducer (Theme themeDef) {
    super(themeDef, null);
  }

  public void setGeometrySet(GeometrySet geomSet) {
    editSet = geomSet;
  }

  public GeometrySet getGeometrySet() {
    return editSet;
  }

  public boolean isEditingMode() {
    return this.editingMode;
  }

  public void setEditingMode(boolean mode) {
    this.editingMode = mode;
  }


  /**
   * reloads feature geometry from the GeometrySet. Overrides this method in
   * PredGeomThemeProducer.
   *
   * @param group definition of the CacheGroup where the geometry is stored
   * @param rs reference to a ResultSet containing geometry
   * @param fid feature ID
   * @param isGeographic flag indicating if the data is geographic
   */
  protected JSDOGeometry loadGeom(CacheGroup group, ResultSet rs,
                                String fid, boolean isGeographic) throws Exception {
    // A feature removed in the edit set yields null so it is not drawn; a feature the set knows
    // but has no geometry for falls back to the stored row.
    JGeometry jg = null;
    if (editSet != null) {
      if (editSet.isRemovedFeature(fid)) {
        return null;
      } else {
        jg = editSet.getFeatureGeometry(fid);
        if (jg != null)
          return JSDOGeometry.recast(jg);
      }
    }

    return super.loadGeom(group,rs,fid,isGeographic);
  }

  /**
   * loads the label text, style and the translated text from <code>rs</code>.
   * Override this method in PredGeomTheme Producer
   * @param rs <code>ResultSet</code> object
   * @param feat Feature object
   * @param rsmd Metadata of <code>rs</code>
   * @throws SQLException
   */
  protected void loadLabel(ResultSet rs, StyledFeature feat,
                           ResultSetMetaData rsmd,
                           ResourceBundle rb) throws SQLException {
    // Column 4 of the row names the label attribute and column 5 holds the label style; an edited
    // value for that attribute replaces the stored label.
    Field f = null;
    if (editSet != null) {
      AbstractFeature af = editSet.getFeature(feat.getID());
      if (af != null) {
        f = af.getAttribute(rsmd.getColumnName(4));
        if (f != null) {
          String labelTxt = null;
          if (f.getValue() != null)
            labelTxt = f.getValue().toString();
          feat.setLabel(labelTxt);
          feat.setLabelStyleName(rs.getString(5));
          if (labelTxt != null && rb != null) {
            feat.setTranslatedLabel(I18nUtil.getTranslation(labelTxt,rb));
          }
          return;
        }
      }
    }
    super.loadLabel(rs,feat,rsmd,rb);
  }

  public void loadAttributeData(ResultSet rs, StyledFeature feature, int offset,
                                ResultSetMetaData rsmd) throws SQLException, IOException {


    // Attribute columns run from 8 through offset inclusive, so the list holds offset-7 fields,
    // e.g. offset 10 gives columns 8, 9 and 10.
    AbstractFeature af = null;
    if (editSet != null) {
      af = editSet.getFeature(feature.getID());
    }

    // set attributes data
    Vector flist = new Vector(offset-7);
    Field f = null;

    // iterator through columns in the ResultSet, to see if there is a match in the feature
    String colName = "";
    int colType = 0;
    for (int i =8; i < offset+1; i++) {
      f = null;
      colName = rsmd.getColumnName(i);
      colType =  rsmd.getColumnType(i);
      if (af != null) {
        // An edited value wins over the stored column; it is cloned so that renaming it below
        // leaves the edit set's copy unchanged.
        f = af.getAttribute(colName);
      }
      if (f == null) {
         f = Util.getFieldFromResultSet(colType,rs,i);
      } else {
          f = (Field)f.clone();
      }

      f.setName(colName);
      f.setSqlType(colType);
      flist.add(f);
    }

    // Each identifiable column is matched by name ignoring case, and it is dropped from the
    // renderable list unless a styling rule uses it.
    Field [] attrs = def.getIdentifiableColumns();
    if (attrs==null){
      feature.setRenderableAttributes( (Field[])flist.toArray(new Field[flist.size()]));
    } else {
      Field [] identifiers = new Field[attrs.length];
      for (int j=0; j < attrs.length; j++){
        colName = attrs[j].getName();
        for (int k=0; k < flist.size(); k++){
          Field tf = (Field)flist.get(k);
          if (colName.equalsIgnoreCase(tf.getName()) ){
            identifiers[j] = tf;
            tf.setDisplayName(attrs[j].getDisplayName());
            if (!columnDefinedInStylingRules(attrs[j].getName()))
              flist.remove(k); //remove the ID column from the list of renderable attributes
            break;
          }
        }
      }
      // An identifiable column with no match in the row leaves a null slot in this array.
      feature.setIdentifiableAttributes(identifiers);

      if (flist.size() > 0)
        feature.setRenderableAttributes((Field[])flist.toArray(new Field[flist.size()]));
    }
  }

  /**
   * loads the features newly created in the GeometrySet.
   * Overrides this method in PredGeomThemeProducer
   *
   * @param features the vector of styled features for this theme
   */
  protected void loadNewFeatures(Vector features) {

    // New features are those with no stored row yet; each gets the theme's first rendering style,
    // or C.RED when the theme has none.
    if (features == null || editSet == null) {
      return;
    }

    String [] newFeats = editSet.getNewFeatures();
    if (newFeats == null || newFeats.length < 1){
      return;
    }
    String[] renderingStyles = owner.getRenderingStyles();

    String featStyle = "C.RED";
    if (renderingStyles != null && renderingStyles.length > 0){
      featStyle = renderingStyles[0];
    }

    JGeometry jg = null;
    JSDOGeometry jsdoGeom;
    StyledFeature sfeat = null;
    // An ID with no geometry in the set is skipped rather than added empty.
    for (int i =0; i < newFeats.length; i++) {
      jg = editSet.getFeatureGeometry(newFeats[i]);

      if (jg == null) {
        continue;
      }

      jsdoGeom = JSDOGeometry.recast(jg);

      sfeat = getNewStyledFeatureInstance();
      sfeat.setGeometry(jsdoGeom);
      sfeat.setID(newFeats[i]);
      sfeat.setDataSource(def.getDataSourceName());
      sfeat.setFeatureStyleName(featStyle);
      features.add(sfeat);

    }
  }

}
