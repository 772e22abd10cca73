package oracle.spatial.edit.model.topology;

import oracle.spatial.edit.model.geometry.GeometryFeature;

// Topology face feature.
public class TopologyFaceFeature extends GeometryFeature
{

}
