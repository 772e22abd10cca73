/*
 * Reads style and TrueType font rows from the ALL_SDO_STYLES dictionary view through JDBC and
 * turns them into style objects, font objects or plain row records. Each lookup opens its own
 * connection from the data source, runs a parameterised query, loads the matching row into this
 * object's fields through updateLocalData and closes the result set, statement and connection in
 * finally blocks. The getters then expose whichever row was loaded last, so the fields are state
 * shared between lookups on the same instance. Writing is refused: update, insert and delete
 * always throw.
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.StyleStore;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.Util;

public class AllStyleTable extends StyleTable implements StyleStore {
   private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
   /**
    * These fields hold the most recently loaded row and are overwritten by every call to
    * updateLocalData.
    */
   String mOwner = null;
   String mName = null;
   int mType = 0;
   String mDescription = null;
   StringBuffer mSVGData = null;
   byte[] mImageData = null;
   JSDOGeometry mGeometry = null;
   private Clob mCLOBSVG;
   private Blob mBLOBImage;

   @Override
   public int getType() {
      return this.mType;
   }

   @Override
   public String getDescription() {
      return this.mDescription;
   }

   @Override
   public String getName() {
      return this.mName;
   }

   /**
    * mUser is inherited from StyleTable and serves as the owner when a name carries no owner
    * prefix.
    */
   public String getLogin() {
      return this.mUser;
   }

   @Override
   public StringBuffer getDefinition() {
      return this.mSVGData;
   }

   @Override
   public byte[] getImageData() {
      return this.mImageData;
   }

   @Override
   public JSDOGeometry getGeometry() {
      return this.mGeometry;
   }

   public AllStyleTable(String dataSource, String user) throws SQLException {
      // Only the data source and the view name are passed on to StyleTable.
      super(dataSource, "ALL_SDO_STYLES");
   }

   @Override
   public Style getStyleObject(String styleName) throws DataException {
      if (styleName == null) {
         return null;
      } else {
         String user = this.mUser;
         // A name of the form "owner:name" names the owner explicitly.
         if (styleName.indexOf(58) > 0) {
            int separator = styleName.indexOf(58);
            String owner = styleName.substring(0, separator);
            return this.getStyleObject(styleName.substring(separator + 1, styleName.length()), owner, false);
         } else {
            return this.getStyleObject(styleName, user, true);
         }
      }
   }

   public Style getStyleObject(String styleName, String owner, boolean useCurrentSchema) throws DataException {
      if (styleName == null) {
         return null;
      } else {
         Connection connection = null;
         PreparedStatement statement = null;
         ResultSet rs = null;

         try {
            connection = DSUtil.getDBConnection(this.mDataSource, null);
            String schema = owner;
            // With useCurrentSchema the session's current schema takes precedence, and owner is
            // only the fallback when no schema is returned.
            if (useCurrentSchema) {
               schema = Util.getCurrentSchema(connection, null);
               if (schema == null) {
                  schema = owner;
               }
            }

            statement = connection.prepareStatement("select * from all_sdo_styles where name=? and owner=?");
            // Both values are upper-cased, so the lookup does not depend on the case the caller
            // used.
            statement.setString(1, styleName.toUpperCase());
            statement.setString(2, schema.toUpperCase());
            rs = statement.executeQuery();
            // Only the first matching row is used.
            if (rs.next()) {
               this.updateLocalData(rs);
            } else {
               log.warning("Cannot find style named " + styleName + " of " + owner + " in all_sdo_styles");
               return null;
            }
         } catch (SQLException e) {
            // SQL failures are wrapped in DataException; the finally block still closes the
            // resources.
            e.printStackTrace();
            throw new DataException(e);
         } finally {
            try {
               if (rs != null) {
                  rs.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (statement != null) {
                  statement.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (connection != null) {
                  connection.close();
               }
            } catch (SQLException e) {
               ;
            }

         }

         // These fields come from the row loaded above and are read after the connection has
         // closed, which works because updateLocalData has already copied the CLOB and BLOB
         // contents into memory.
         String description = this.mDescription;
         // A null definition means reading the CLOB failed in updateLocalData.
         if (this.getDefinition() == null) {
            log.warning("Cannot read definition of style named " + styleName + " of " + owner + " in all_sdo_styles");
            return null;
         }
         // StyleFactory builds the concrete style from the numeric type code, the definition text
         // and the optional image bytes; a null result is returned as it is.
         Style style = StyleFactory.createStyleObject(this.mType, this.getDefinition().toString(), this.mImageData);
         if (style != null) {
            style.getModel().setDescription(description);
         }

         return style;
      }
   }

   @Override
   public TruetypeFont getTTFont(String fontName) throws DataException {
      if (fontName == null) {
         return null;
      } else {
         String user = this.mUser;
         // A name of the form "owner:name" names the owner explicitly.
         if (fontName.indexOf(58) > 0) {
            int separator = fontName.indexOf(58);
            user = fontName.substring(0, separator);
            fontName = fontName.substring(separator + 1, fontName.length());
         }

         return this.getTTFont(fontName, user);
      }
   }

   @Override
   public TruetypeFont getTTFont(String fontName, String owner) throws DataException {
      // A null font name or owner gives null without touching the database.
      if (fontName != null && owner != null) {
         Connection connection = null;
         PreparedStatement statement = null;
         ResultSet rs = null;

         try {
            // The type condition limits matches to font rows.
            String sql = "select * from all_sdo_styles where name=? and type='TTF' and owner=?";
            connection = DSUtil.getDBConnection(this.mDataSource, null);
            statement = connection.prepareStatement(sql);
            statement.setString(1, fontName.toUpperCase());
            statement.setString(2, owner.toUpperCase());
            rs = statement.executeQuery();
            if (rs.next()) {
               this.updateLocalData(rs);
            } else {
               log.warning("Cannot find TTF font named " + fontName + " of " + owner + " in " + this.mTableName);
               return null;
            }
         } catch (SQLException e) {
            e.printStackTrace(System.err);
            throw new DataException(e);
         } finally {
            try {
               if (rs != null) {
                  rs.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (statement != null) {
                  statement.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (connection != null) {
                  connection.close();
               }
            } catch (SQLException e) {
               ;
            }

         }

         TruetypeFont font = new TruetypeFont();
         // The font record is filled from the fields just loaded, so it reflects this query's row.
         font.setName(this.mName);
         font.setDescription(this.mDescription);
         font.setFontData(this.mImageData);

         try {
            // The constant 0 is Font.TRUETYPE_FONT. When the row had no image, or one under 5
            // bytes, mImageData is null, the stream constructor throws, and the catch below turns
            // that into a DataException.
            font.setFont(Font.createFont(0, new ByteArrayInputStream(this.mImageData)));
            return font;
         } catch (Exception e) {
            e.printStackTrace(System.err);
            throw new DataException(e);
         }
      } else {
         return null;
      }
   }

   @Override
   protected void finalize() {
      try {
         // Releases whatever StyleTable holds; close errors are ignored because nothing can act on
         // them here.
         super.close();
      } catch (SQLException e) {
         ;
      }

   }

   /**
    * Columns are read by name, so the query must return these columns; every caller here uses
    * select *.
    */
   protected void updateLocalData(ResultSet rs) throws SQLException {
      this.mName = rs.getString("NAME");
      this.mOwner = rs.getString("OWNER");
      // The type text from the row is mapped to the numeric code that StyleFactory expects.
      this.mType = StyleUtils.getTypeCodeFromName(rs.getString("TYPE"));
      this.mDescription = rs.getString("DESCRIPTION");
      this.mCLOBSVG = rs.getClob("DEFINITION");
      this.mBLOBImage = rs.getBlob("IMAGE");

      try {
         // CLOB positions start at 1 and the length is cast to int, so the whole definition is
         // read as one string. A read failure leaves the definition null, which getStyleObject
         // reports as unreadable.
         this.mSVGData = new StringBuffer(this.mCLOBSVG.getSubString(1L, (int)this.mCLOBSVG.length()));
      } catch (SQLException e) {
         e.printStackTrace();
         this.mSVGData = null;
      }

      if (this.mBLOBImage == null) {
         this.mImageData = null;
      } else {
         try {
            // Images shorter than 5 bytes are treated as absent.
            if (this.mBLOBImage.length() < 5L) {
               this.mImageData = null;
               return;
            }

            this.mImageData = this.mBLOBImage.getBytes(1L, (int)this.mBLOBImage.length());
         } catch (SQLException e) {
            e.printStackTrace();
            this.mImageData = null;
         }
      }

   }

   @Override
   protected void updateLocalData() throws SQLException {
      // This form reads from mResultSet, the result set held by StyleTable.
      this.updateLocalData(this.mResultSet);
   }

   @Override
   public int update() throws SQLException {
      // The view is read-only through this class; all three write methods throw.
      throw new SQLException("update not supported on ALL_SDO_STYLES");
   }

   @Override
   public int insert() throws SQLException {
      throw new SQLException("insert not supported on ALL_SDO_STYLES");
   }

   @Override
   public int delete() throws SQLException {
      throw new SQLException("delete not supported on ALL_SDO_STYLES");
   }

   public List getStyleNames(String type) {
      ArrayList names = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      Connection connection = null;

      try {
         connection = DSUtil.getDBConnection(this.mDataSource, null);
         // No connection gives null rather than an empty list.
         if (connection == null) {
            return null;
         }

         names = new ArrayList();
         String user = this.mUser;
         // Names come back sorted, and owner is bound to mUser exactly as stored, without
         // upper-casing.
         statement = connection.prepareStatement(type == null ? "select name from all_sdo_styles where owner=? order by name" : "select name from all_sdo_styles where owner=? and type=? order by name");
         statement.setString(1, user);
         if (type != null) {
            statement.setString(2, type);
         }

         // Each row's single column is appended until the result set is exhausted.
         for(rs = statement.executeQuery(); rs.next(); names.add(rs.getString(1))) {
            ;
         }
      } catch (Exception e) {
         log.severe(e.getMessage());
         return names;
      } finally {
         try {
            if (rs != null) {
               rs.close();
            }
         } catch (SQLException e) {
            log.severe(e.getMessage());
         }

         try {
            if (statement != null) {
               statement.close();
            }
         } catch (SQLException e) {
            log.severe(e.getMessage());
         }

         try {
            if (connection != null) {
               connection.close();
            }
         } catch (SQLException e) {
            ;
         }

      }

      return names;
   }

   public StyleRowData getStyleData(String styleName) throws DataException {
      if (styleName == null) {
         return null;
      } else {
         String user = this.mUser;
         // A name of the form "owner:name" names the owner explicitly.
         if (styleName.indexOf(58) > 0) {
            int separator = styleName.indexOf(58);
            String owner = styleName.substring(0, separator);
            return this.getStyleData(styleName.substring(separator + 1, styleName.length()), owner, false);
         } else {
            return this.getStyleData(styleName, user, true);
         }
      }
   }

   public StyleRowData getStyleData(String styleName, String owner, boolean useCurrentSchema) throws DataException {
      if (styleName == null) {
         return null;
      } else {
         Connection connection = null;
         PreparedStatement statement = null;
         ResultSet rs = null;

         try {
            connection = DSUtil.getDBConnection(this.mDataSource, null);
            String schema = owner;
            if (useCurrentSchema) {
               schema = Util.getCurrentSchema(connection, null);
               if (schema == null) {
                  schema = owner;
               }
            }

            statement = connection.prepareStatement("select * from all_sdo_styles where name=? and owner=?");
            statement.setString(1, styleName.toUpperCase());
            statement.setString(2, schema.toUpperCase());
            rs = statement.executeQuery();
            if (rs.next()) {
               this.updateLocalData(rs);
               // Builds a plain record from the loaded row; definition is null when the CLOB could
               // not be read, and image is null when it is absent or shorter than 5 bytes.
               StyleRowData data = new StyleRowData();
               data.name = this.mName;
               data.description = this.mDescription;
               data.definition = this.mSVGData == null ? null : this.mSVGData.toString();
               data.geometry = this.mGeometry;
               data.image = this.mImageData;
               return data;
            }

            // Reached only when no row matched; the result is null, not an exception.
            log.warning("Cannot find style named " + styleName + " of " + owner + " in all_sdo_styles");
            return null;
         } catch (SQLException e) {
            e.printStackTrace();
            throw new DataException(e);
         } finally {
            try {
               if (rs != null) {
                  rs.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (statement != null) {
                  statement.close();
               }
            } catch (SQLException e) {
               ;
            }

            try {
               if (connection != null) {
                  connection.close();
               }
            } catch (SQLException e) {
               ;
            }

         }
      }
   }
}
