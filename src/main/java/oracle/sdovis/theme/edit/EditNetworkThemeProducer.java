/*
 * Shows network links and nodes while they are being edited. loadGeom picks the link or node
 * GeometrySet of the attached NetworkModel by the cache group's name. It falls back to the
 * superclass's stored geometry only when that set has nothing for the feature. loadNewLinks and
 * loadNewNodes append features that exist only in the edit sets. With no model set, loadGeom
 * defers to NetworkThemeProducer and the loadNew methods add nothing.
 */
package oracle.sdovis.theme.edit;

import java.sql.ResultSet;
import java.util.Vector;

import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyledFeature;
import oracle.sdovis.Theme;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.theme.NetworkThemeProducer;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.edit.model.network.NetworkModel;
import oracle.spatial.geometry.JGeometry;

public class EditNetworkThemeProducer extends NetworkThemeProducer {
  /**
   * Edits are consulted before the database; while this is null no edits apply.
   */
  private NetworkModel editModel = null;
  /**
   * Only stored and returned; this class never reads it itself.
   */
  private boolean     editingMode = false;

  public EditNetworkThemeProducer(Theme themeDef) {
    super(themeDef);
  }

  public void setNetworkModel(NetworkModel model) {
    this.editModel = model;
  }

  public NetworkModel getNetworkModel() {
    return editModel;
  }

  public boolean isEditingMode() {
    return this.editingMode;
  }

  public void setEditingMode(boolean mode) {
    this.editingMode = mode;
  }

  protected JSDOGeometry loadGeom(CacheGroup group, ResultSet rs,
                                String fid, boolean isGeographic) throws Exception {
    JGeometry jg = null;
    // A null group returns null before the model is checked, so no stored geometry is loaded
    // either.
    if (group == null) {
      return null;
    }

    if (editModel != null) {
      GeometrySet set = null;
      //pick the edit set matching the link or node cache group
      if (group.getName().indexOf("_LINK") > -1) {
        set = editModel.getLinkSet();
      } else if (group.getName().indexOf("_NODE") > -1) {
        set = editModel.getNodeSet();
      } else {
        // A group name containing neither substring returns null without trying the superclass; a
        // name containing both is matched as _LINK first.
        return null;
      }

      if (set.isRemovedFeature(fid)) {
        return null;
      } else {
        jg = set.getFeatureGeometry(fid);
        // A feature that is neither removed nor edited gets null here and falls through to the
        // stored geometry.
        if (jg != null)
          return JSDOGeometry.recast(jg);
      }
    }

    return super.loadGeom(group,rs,fid,isGeographic);
  }


  /**
   * loads the links newly created in the network model.
   *
   * @param features the vector of styled features for this theme
   */
  protected void loadNewLinks(Vector features) {
    if (features == null || editModel == null) {
      return;
    }

    // Only IDs the link set reports as new are added here; edited existing links get their
    // geometry through loadGeom.
    String [] newFeats = editModel.getLinkSet().getNewFeatures();
    if (newFeats == null || newFeats.length < 1){
      return;
    }
    String[] renderingStyles = owner.getRenderingStyles();

    // Used for every new link when the owner has no rendering styles; otherwise the first
    // rendering style is used for all of them.
    String featStyle = "C.RED";
    if (renderingStyles != null && renderingStyles.length > 0){
      featStyle = renderingStyles[0];
    }

    JGeometry jg = null;
    JSDOGeometry jsdoGeom;
    StyledFeature sfeat = null;
    for (int i =0; i < newFeats.length; i++) {
      jg = editModel.getLinkSet().getFeatureGeometry(newFeats[i]);

      // New IDs without geometry are skipped rather than added as empty features.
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


  /**
   * loads the nodes newly created in the network model.
   *
   * @param features the vector of styled features for this theme
   */
  protected void loadNewNodes(Vector features) {
    if (features == null || editModel == null) {
      return;
    }

    String [] newFeats = editModel.getNodeSet().getNewFeatures();
    if (newFeats == null || newFeats.length < 1){
      return;
    }
    String[] renderingStyles = owner.getRenderingStyles();

    // Nodes get a different default style name than links.
    String featStyle = "M.STAR";
    if (renderingStyles != null && renderingStyles.length > 0){
      featStyle = renderingStyles[0];
    }

    JGeometry jg = null;
    JSDOGeometry jsdoGeom;
    StyledFeature sfeat = null;
    for (int i =0; i < newFeats.length; i++) {
      jg = editModel.getNodeSet().getFeatureGeometry(newFeats[i]);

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
