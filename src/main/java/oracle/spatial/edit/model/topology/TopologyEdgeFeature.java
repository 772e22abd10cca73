package oracle.spatial.edit.model.topology;

import oracle.spatial.edit.model.geometry.GeometryFeature;

// Topology edge feature.
public class TopologyEdgeFeature extends GeometryFeature 
{

}
