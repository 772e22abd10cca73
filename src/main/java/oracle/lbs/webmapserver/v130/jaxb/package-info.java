/**
 * JAXB binding of the WMS 1.3.0 capabilities document and service exception
 * report that the WMS 1.3.0 front writes: the service metadata, the
 * operations, and the layer tree with extents, coordinate systems, styles and
 * metadata links. The documents are written without a namespace, as their
 * root elements are.
 */
package oracle.lbs.webmapserver.v130.jaxb;
