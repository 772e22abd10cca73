/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.spatial.network.lod;

class LODNetworkAdaptorSDOClosure
{

}
