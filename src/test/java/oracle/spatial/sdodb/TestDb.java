package oracle.spatial.sdodb;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sdovis.ds.DSManager;

import org.h2.tools.Server;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The database stand-in for a test: started on a free port over a temporary folder with the
 * schema of stubs/db, and stopped afterwards together with the data sources registered on it.
 */
public class TestDb extends ExternalResource
{
  private final TemporaryFolder dir = new TemporaryFolder();
  private final List<String> dataSources = new ArrayList<String>();
  private Server server;

  @Override
  protected void before() throws Throwable
  {
    dir.create();
    server = DbServer.start(0, dir.getRoot(), new File("stubs/db/schema.sql"));
  }

  @Override
  protected void after()
  {
    for (String ds : dataSources)
      DSManager.remove(ds);
    server.stop();
    dir.delete();
  }

  public int port()
  {
    return server.getPort();
  }

  /** A plain H2 connection to the user's schema, for setting up data. */
  public Connection connect() throws SQLException
  {
    return DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port() + "/" + DbServer.DATABASE
                                       + ";MODE=Oracle;SCHEMA=" + DbServer.USER, DbServer.USER, DbServer.PASSWORD);
  }

  /** Registers the database with the engine's DSManager under the name ds, as the programs do. */
  public void register(String ds) throws Exception
  {
    DSManager.registerOracleJdbcDS(ds, "localhost", String.valueOf(port()), DbServer.DATABASE,
                                   DbServer.USER, DbServer.PASSWORD, "thin", 3);
    dataSources.add(ds);
  }
}
