/*
 * Reads and writes the rows of a style table on a data source. A lookup by name copies one row
 * into the fields and builds a Style or a TrueType font from them. Insert, update and delete bind
 * the fields set through the setters to statements keyed by the upper-cased name. Each lookup
 * opens and closes its own connection, and each write opens one and calls close() when done,
 * committing first when auto-commit is off. All these calls share the fields, so whatever was read
 * or set last is what the next write stores.
 */
package oracle.sdovis.style;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.DBTable;

/**
 * A style table of the user's schema (such as USER_SDO_STYLES): NAME, TYPE,
 * DESCRIPTION, DEFINITION (XML), IMAGE. The current row is copied into this
 * object by next(); the setters fill the row that insert() and update() write.
 */
public class StyleTable extends DBTable {
   private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

   private String name;
   private String type;
   private String description;
   private StringBuffer definition;
   private byte[] image;
   private JSDOGeometry geometry;

   public StyleTable(String dataSource, String tableName) {
      super(dataSource, tableName);
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /** The type code of the current row (see StyleUtils). */
   public int getType() {
      // Maps the stored type name to its code; the name is whatever the last row read or setType
      // left.
      return StyleUtils.getTypeCodeFromName(type);
   }

   /** Sets the type by name, e.g. COLOR or MARKER. */
   public void setType(String type) {
      this.type = type;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public StringBuffer getDefinition() {
      return definition;
   }

   public void setDefinition(StringBuffer definition) {
      this.definition = definition;
   }

   public byte[] getImageData() {
      return image;
   }

   public void setImage(byte[] image) {
      this.image = image;
   }

   public JSDOGeometry getGeometry() {
      return geometry;
   }

   /**
    * The style of the name (upper-cased), built from its row; null when there is no such row.
    */
   public Style getStyleObject(String styleName) throws DataException {
      if (styleName == null) {
         return null;
      }
      // readRow upper-cases the key, so a lowercase name finds a row that insert stored, since
      // insert upper-cases too.
      if (!readRow("select * from " + mTableName + " where name=?", styleName)) {
         log.warning("Cannot find style named " + styleName + " in " + mTableName);
         return null;
      }
      // Uses the type, definition and image that readRow has just copied into the fields.
      Style style = StyleFactory.createStyleObject(getType(), definition.toString(), image);
      if (style != null) {
         style.getModel().setDescription(description);
      }
      return style;
   }

   public TruetypeFont getTTFont(String fontName) throws DataException {
      return getTTFont(fontName, null);
   }

   /**
    * The TrueType font stored under the name (a row of type TTF whose image holds the font).
    * The owner is not used: the table is the user's own.
    */
   public TruetypeFont getTTFont(String fontName, String owner) throws DataException {
      if (fontName == null) {
         return null;
      }
      // Only rows typed TTF match, so a style with the same name is not returned here.
      if (!readRow("select * from " + mTableName + " where name=? and type='TTF'", fontName)) {
         log.warning("Cannot find TTF font named " + fontName + " in " + mTableName);
         return null;
      }
      TruetypeFont font = new TruetypeFont();
      font.setName(name);
      font.setDescription(description);
      font.setFontData(image);
      // Any exception while building the font from the image bytes is rethrown as a DataException.
      try {
         font.setFont(Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(image)));
      } catch (Exception e) {
         throw new DataException(e);
      }
      return font;
   }

   /**
    * Runs a one-parameter query on a fresh connection and copies only the first matching row into
    * the fields, returning whether one was found. When none is found, the fields keep their
    * earlier values. Errors on close are ignored so that they cannot replace the result or the
    * first error.
    */
   private boolean readRow(String sql, String key) throws DataException {
      Connection conn = null;
      PreparedStatement stmt = null;
      try {
         conn = DSUtil.getDBConnection(mDataSource, null);
         stmt = conn.prepareStatement(sql);
         stmt.setString(1, key.toUpperCase());
         ResultSet rs = stmt.executeQuery();
         boolean found = rs.next();
         if (found) {
            copyRow(rs);
         }
         rs.close();
         return found;
      } catch (SQLException e) {
         throw new DataException(e);
      } finally {
         try {
            if (stmt != null) {
               stmt.close();
            }
            if (conn != null) {
               conn.close();
            }
         } catch (SQLException e) {
         }
      }
   }

   private void copyRow(ResultSet rs) throws SQLException {
      name = rs.getString("NAME");
      type = rs.getString("TYPE");
      description = rs.getString("DESCRIPTION");
      Clob clob = rs.getClob("DEFINITION");
      definition = clob == null ? null : new StringBuffer(clob.getSubString(1L, (int)clob.length()));
      Blob blob = rs.getBlob("IMAGE");
      // An empty BLOB is read as no image, the same as a null column.
      image = blob == null || blob.length() == 0 ? null : blob.getBytes(1L, (int)blob.length());
   }

   /**
    * Lets the base class's cursor fill the fields from its current row, with the same mapping as a
    * lookup.
    */
   protected void updateLocalData() throws SQLException {
      copyRow(mResultSet);
   }

   /**
    * Inserts the row set through the setters; the name is stored upper-cased.
    */
   public int insert() throws SQLException {
      // Each write puts its own connection into the shared mConnection, and close() in the finally
      // runs even when the statement fails.
      mConnection = DSUtil.getDBConnection(mDataSource, null);
      try {
         initInsertStatement();
         // Parameters follow the column order of initInsertStatement; the name is upper-cased to
         // match the lookups.
         mInsertStatement.setString(1, name.toUpperCase());
         mInsertStatement.setString(2, type);
         mInsertStatement.setString(3, description);
         mInsertStatement.setString(4, definition == null ? null : definition.toString());
         mInsertStatement.setBytes(5, image);
         int n = mInsertStatement.executeUpdate();
         // Commits only when auto-commit is off, since with it on each statement is committed by
         // itself.
         if (!mConnection.getAutoCommit()) {
            mConnection.commit();
         }
         return n;
      } finally {
         close();
      }
   }

   /**
    * Updates the type, description, definition and image of the row of this name.
    */
   public int update() throws SQLException {
      mConnection = DSUtil.getDBConnection(mDataSource, null);
      try {
         initUpdateStatement();
         mUpdateStatement.setString(1, type);
         mUpdateStatement.setString(2, description);
         mUpdateStatement.setString(3, definition == null ? null : definition.toString());
         mUpdateStatement.setBytes(4, image);
         // The name is the last parameter because the WHERE placeholder follows the four SET ones;
         // the count is 0 when no row has this name.
         mUpdateStatement.setString(5, name.toUpperCase());
         int n = mUpdateStatement.executeUpdate();
         if (!mConnection.getAutoCommit()) {
            mConnection.commit();
         }
         return n;
      } finally {
         close();
      }
   }

   /**
    * Deletes the row of this name.
    */
   public int delete() throws SQLException {
      mConnection = DSUtil.getDBConnection(mDataSource, null);
      try {
         initDeleteStatement();
         // Deletes by the upper-cased name, so it removes what insert stored under any case of
         // that name.
         mDeleteStatement.setString(1, name.toUpperCase());
         int n = mDeleteStatement.executeUpdate();
         if (!mConnection.getAutoCommit()) {
            mConnection.commit();
         }
         return n;
      } finally {
         close();
      }
   }

   protected void initDeleteStatement() throws SQLException {
      // Prepared once and reused while the field is set; the table name is concatenated in, and
      // only the name is bound.
      if (mDeleteStatement == null) {
         mDeleteStatement = mConnection.prepareStatement("DELETE FROM " + mTableName + " WHERE name = ?");
      }
   }

   protected void initInsertStatement() throws SQLException {
      if (mInsertStatement == null) {
         mInsertStatement = mConnection.prepareStatement("INSERT INTO " + mTableName +
            " (NAME, TYPE, DESCRIPTION, DEFINITION, IMAGE) VALUES (?, ?, ?, ?, ?)");
      }
   }

   protected void initUpdateStatement() throws SQLException {
      if (mUpdateStatement == null) {
         mUpdateStatement = mConnection.prepareStatement("UPDATE " + mTableName +
            " SET TYPE = ?, DESCRIPTION = ?, DEFINITION = ?, IMAGE = ? WHERE name = ?");
      }
   }
}
