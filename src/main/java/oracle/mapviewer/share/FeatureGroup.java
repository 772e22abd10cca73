package oracle.mapviewer.share;

import oracle.sdovis.StyledFeature;

/**
 * The features of one theme as a query returned them: the theme's name and,
 * for each feature, its key, geometry and attributes.
 */
public class FeatureGroup
{
  private String name;
  private StyledFeature[] features;

  public FeatureGroup(String name, StyledFeature[] features)
  {
    this.name = name;
    this.features = features == null ? new StyledFeature[0] : features;
  }

  public String getName()
  {
    return name;
  }

  public int size()
  {
    return features.length;
  }

  public StyledFeature getFeature(int i)
  {
    return features[i];
  }
}
