package oracle.spatial.edit.samples.model;

import java.awt.geom.Rectangle2D;
import java.util.Properties;

import oracle.mapviewer.share.Field;
import oracle.spatial.edit.model.AbstractDataSet;
import oracle.spatial.edit.model.EditSession;
import oracle.spatial.edit.model.JDBCDataSource;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.model.geometry.GeometrySet;
import oracle.spatial.geometry.JGeometry;

/**
 * Simple application to demonstrate the use of the data model classes with
 * geometry features.
 *
 */
public class model
{
  /**
    * Application "main" method; updates, undoes, removes, adds and saves features of a GeometrySet.
    */
  public static void main(String[] args)
  {
    // Create the JDBC data source.
    JDBCDataSource dataSource = new JDBCDataSource("mvdemo");
    
    // Initialize the connection parameters.
    Properties props = new Properties();
    // Connection settings come from the edit.* system properties, by default the local database.
    props.setProperty("username", System.getProperty("edit.user", "mvdemo"));
    props.setProperty("password", System.getProperty("edit.password", "mvdemo"));
    props.setProperty("host", System.getProperty("edit.host", "localhost"));
    props.setProperty("port", System.getProperty("edit.port", "1521"));
    props.setProperty("sid", System.getProperty("edit.sid", "orcl"));
    // Initialize the JDBC data source.
    System.out.println("Initializing JDBC data source...");
    if (!dataSource.init(props))
    {
      System.out.println("Unable to initialize the JDBC data source");
      // Exit status is zero even on failure, so callers cannot detect the error from the status
      // alone.
      System.exit(0);
    }
    System.out.println("Done.");
    EditSession session = new EditSession(dataSource);
    Rectangle2D area = new Rectangle2D.Double(0, 0, 100, 200);
    // Start the session.
    session.start(area, null);
    // Initialize the geometry data model for editing.
    GeometrySet gset = new GeometrySet();
    // Arguments are table name, key column and geometry column for the data set being edited.
    gset.init("SDOGEOMS", "I", "G");

    GeometryFeature feature = null;
    // Load the data.
    try
    {
      // READ_WRITE_SET is needed so that the updates, removals, additions and saveData below are
      // permitted.
      gset.loadData(session, AbstractDataSet.READ_WRITE_SET);
      // If feature 3 exists, get its attributes and geometry
      feature = (GeometryFeature) gset.getFeature("3");
      Field[] attrs = null;
      JGeometry geom = null;
      if (feature != null)
      {
        attrs = feature.getAttributes();
        geom = feature.getGeometry();
      }
      // Set the "D" attribute of feature 3 to "Geom3" and update it
      Field fmod = new Field("Geom3");
      fmod.setName("D");
      // The update runs even when feature 3 was not found; its result is then reassigned without
      // being checked.
      boolean update = gset.updateFeatureAttribute("3", fmod);

      // Revert feature 3 to its original value.
      if (!gset.isModified() || gset.undo() == null)
      {
        System.out.println("Undo not done");
      }
      else
      {
        System.out.println("Undo done");
      }

      // Recreate the update for feature 3 ("D" attribute updated to "Geom3")
      update = gset.updateFeatureAttribute("3", fmod);
      
      // Delete feature "30"
      gset.removeFeature("30");
      
      // Create a new feature point(50, 50) with attributes "I = 100" and "D = New point Geometry"
      JGeometry point = JGeometry.createPoint(new double[] { 50, 50 },
          gset.getGeometryDimensions(), (int) gset.getGeometrySrid());
      feature = new GeometryFeature();
      feature.setGeometry(point);
      Field[] ats = new Field[2];
      ats[0] = Field.createField("100", "double");
      ats[0].setName("I");
      ats[1] = Field.createField("New point Geometry", "string");
      ats[1].setName("D");
      feature.setAttributes(ats);
      gset.addFeature(feature);
    
      // Save data
      gset.saveData();
    }
    catch (Exception ex)
    {
      System.out.println("Exception: " + ex.getMessage());
      // The set is not held by the session, so its connection is closed here.
      try
      {
        gset.closeDataAccessConnection();
      }
      catch (Exception e)
      {
      }
      session.end();
      System.exit(1);
    }
    // End the session.
    session.end();
    System.out.println("End of program");
  }
}
