package oracle.spatial.edit.model.topology;

import oracle.spatial.edit.model.geometry.GeometryFeature;

// Topology node feature.
public class TopologyNodeFeature extends GeometryFeature
{

}
