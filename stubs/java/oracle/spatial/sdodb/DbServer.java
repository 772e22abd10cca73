/* Start of the database stand-in: an H2 TCP server on this machine (database orcl, compatibility mode). On first start it
   creates the database, with user MVDEMO (password mvdemo), and runs stubs/db/schema.sql. Java functions of the
   database get the connection of their session as jdbc:default:connection.
   Arguments: [port [folder]]; or system properties db.port (1521), db.dir (target/db), db.schema (stubs/db/schema.sql). */
package oracle.spatial.sdodb;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;
import org.h2.util.ScriptReader;

public class DbServer
{
  public static final String DATABASE = "orcl";
  public static final String USER = "MVDEMO";
  public static final String PASSWORD = "mvdemo";

  public static void main(String[] args) throws Exception
  {
    int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("db.port", "1521"));
    String dir = args.length > 1 ? args[1] : System.getProperty("db.dir", "target/db");
    Server server = start(port, new File(dir), new File(System.getProperty("db.schema", "stubs/db/schema.sql")));
    System.out.println("Database stand-in running: jdbc:oracle:thin:@localhost:" + server.getPort() + ":" + DATABASE
                       + ", user " + USER + ", password " + PASSWORD + " (stop with Ctrl-C)");
    synchronized (server)
    {
      server.wait();
    }
  }

  /** Starts the server on port (0: a free port) over folder dir, creating the database from schema when it is new. */
  public static Server start(int port, File dir, File schema) throws SQLException, IOException
  {
    // Java functions run with their session's connection as jdbc:default:connection (OracleDriver.defaultConnection)
    System.setProperty("h2.defaultConnection", "true");
    dir = dir.getAbsoluteFile();
    if (!new File(dir, DATABASE + ".mv.db").exists())
    {
      dir.mkdirs();
      try (Connection c = DriverManager.getConnection("jdbc:h2:" + new File(dir, DATABASE).getPath() + ";MODE=Oracle",
                                                      USER, PASSWORD);
           Reader in = new FileReader(schema, java.nio.charset.StandardCharsets.UTF_8);
           Statement st = c.createStatement())
      {
        ScriptReader r = new ScriptReader(in);
        for (String sql = r.readStatement(); sql != null; sql = r.readStatement())
          if (!sql.isBlank())
            st.execute(sql);
      }
    }
    return Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", dir.getPath()).start();
  }
}
