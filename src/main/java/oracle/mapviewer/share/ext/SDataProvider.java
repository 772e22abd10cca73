package oracle.mapviewer.share.ext;

import java.awt.geom.Rectangle2D;
import java.util.Properties;

import oracle.mapviewer.share.Field;

/**
 * SDataProvider defines the interface that needs to be implemented by a
 * custom spatial data provider: one that serves geometries with their
 * attributes from outside the database (for example shapefiles).
 */
public interface SDataProvider
{
  /**
   * returns the names of the parameters init accepts.
   */
  String[] getInitParameterNames();

  /**
   * returns the names of the parameters a data set request accepts.
   */
  String[] getRuntimeParameterNames();

  /**
   * initializes the data provider with the registration parameters.
   *
   * @return true if the provider has been successfully initialized
   */
  boolean init(Properties params);

  /**
   * returns the spatial objects inside the extent (all of them for a full
   * extent), with the attribute fields named in flist.
   *
   * @return the data set, or null if there is no result
   */
  SDataSet buildDataSet(Rectangle2D extent, String[] flist, Properties runtime);

  /**
   * returns the attributes the data has, as fields with names and types.
   */
  Field[] getAttributeList(Properties runtime);

  /**
   * returns the extent of the data.
   */
  Rectangle2D getDataExtents(Properties runtime);

  /**
   * builds a spatial index on the data.
   *
   * @return true on success
   */
  boolean buildSpatialIndex(Properties runtime);
}
