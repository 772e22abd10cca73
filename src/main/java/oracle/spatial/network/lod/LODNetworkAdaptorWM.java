/*
 * Extends the network adaptor with one call that compares two named versions and networks,
 * returning id arrays keyed by string.
 */
package oracle.spatial.network.lod;

import java.util.HashMap;

import oracle.spatial.network.NetworkMetadata;

interface LODNetworkAdaptorWM extends LODNetworkAdaptor
{

  HashMap<String, long[]> getNetworkDiff(
    NetworkMetadata nmd, String level1VersionName, String level2VersionName,
    String network1name, String network2name)
    throws LODNetworkException;

}
