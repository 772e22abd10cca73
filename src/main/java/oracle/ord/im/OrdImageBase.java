/*
 * Maps the database object type ORDSYS.ORDIMAGE to a Java object that keeps its eight attribute
 * values in a MutableStruct, and wraps each of the type's server-side methods and static
 * procedures in a callable statement. The connection is either given directly (constructor,
 * setConnection, toDatum, or taken from a fetched STRUCT in create) or opened lazily from a
 * DataSource that is set directly or looked up through JNDI. Every call method gets the connection
 * through getConnection, binds this object and its arguments, executes, and reads the out
 * parameters. On an SQLException it tries once more, but only while a data source is set: it drops
 * the old connection and opens a new one first. Methods that return OrdImage hand back a new
 * object built from the out value and leave this object's attributes as they were. Single-element
 * arrays act as in/out holders: element 0 is sent and then replaced by what the server returns.
 */
package oracle.ord.im;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.BFILE;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;
import oracle.xdb.XMLType;

public class OrdImageBase implements ORAData, ORADataFactory, CustomDatum {
	/**
	 * release runs first, so any held connection reference and the previous data source are
	 * dropped without being closed; the next getConnection opens a fresh connection from the new
	 * source.
	 */
	void setDataSource(DataSource dataSource) throws SQLException {
		this.release();
		this.__dataSource = dataSource;
	}

	/**
	 * InitialContext is loaded by name and lookup is called reflectively, so JNDI is resolved only
	 * at run time. The name gets the prefix java:comp/env/, so a location of jdbc/img is looked up
	 * as java:comp/env/jdbc/img.
	 */
	void setDataSourceLocation(String location) throws SQLException {
		try {
			Class contextClass = Class.forName("javax.naming.InitialContext");
			Object context = contextClass.newInstance();
			DataSource dataSource = (DataSource) contextClass.getMethod("lookup", String.class).invoke(context,
					"java:comp/env/" + location);
			this.setDataSource(dataSource);
		} catch (Exception e) {
			// Every failure becomes an SQLException carrying only the message text: a missing
			// class, a failed lookup, or a result that is not a DataSource (a ClassCastException).
			// The cause is not attached.
			throw new SQLException("Error initializing DataSource at " + location + ": " + e.getMessage());
		}
	}

	/**
	 * Lazily caches one connection. A held connection always wins over the data source. When
	 * neither is set it returns null, and the call methods then fail with a NullPointerException
	 * at prepareCall rather than an SQLException, so their retry path never runs.
	 */
	Connection getConnection() throws SQLException {
		if (this.__onn != null) {
			return this.__onn;
		} else {
			if (this.__dataSource != null) {
				this.__onn = this.__dataSource.getConnection();
			}

			return this.__onn;
		}
	}

	/**
	 * Only clears the two references and closes nothing; whoever opened the connection still owns
	 * closing it.
	 */
	void release() throws SQLException {
		this.__onn = null;
		this.__dataSource = null;
	}

	/**
	 * Closes the held connection only while a data source is set. Close errors are swallowed, and
	 * the reference is cleared so that the next getConnection asks the data source for a new
	 * connection. With no data source it does nothing and keeps the reference.
	 */
	void closeConnection() {
		if (this.__dataSource != null) {
			try {
				if (this.__onn != null) {
					this.__onn.close();
				}
			} catch (SQLException e) {
				;
			}

			this.__onn = null;
		}

	}

	/**
	 * Like setDataSource, this clears the current data source, so closeConnection never closes a
	 * connection the caller supplied.
	 */
	void setConnection(Connection connection) throws SQLException {
		this.release();
		// The connection is only stored here; nothing is opened or checked until a call method
		// uses it.
		this.__onn = connection;
	}

	/**
	 * java.sql.Types codes for the eight attribute slots, in the same order as the getter indices:
	 * STRUCT (2002) for the source at 0, INTEGER (4) for height, width and content length at 1 to
	 * 3, and VARCHAR (12) for the four strings at 4 to 7. Reordering slots means changing every
	 * getter and setter index as well.
	 */
	protected static int[] _sqlType = new int[] { 2002, 4, 4, 4, 12, 12, 12, 12 };
	/**
	 * Per-slot factories for converting attribute values. Only slot 0 is filled, by the static
	 * initializer with OrdSource's factory, so that the nested source object is converted; the
	 * other slots stay null.
	 */
	protected static ORADataFactory[] _factory = new ORADataFactory[8];
	/**
	 * Holds the attribute values read and written by the get_ and set_ accessors. create and
	 * setValueFrom replace it as a whole; after setValueFrom two objects share one struct, so a
	 * set_ on either is seen by both.
	 */
	protected MutableStruct _struct;
	/**
	 * Prototype whose create method is used as the ORAData factory. Its create always builds a new
	 * OrdImage for each non-null datum and never fills the prototype itself.
	 */
	protected static final OrdImageBase _OrdImageBaseFactory;
	protected static final CustomDatumFactory _OrdImageBaseCustomDatumFactory;
	/**
	 * The statements and toDatum spell this type name as literals rather than using this constant,
	 * so changing the constant alone changes none of them.
	 */
	public static final String _SQL_NAME = "ORDSYS.ORDIMAGE";
	/**
	 * 2002 is java.sql.Types.STRUCT, the same code used for slot 0 of _sqlType.
	 */
	public static final int _SQL_TYPECODE = 2002;
	/**
	 * The connection every call method runs on. It can come from a caller, from a fetched STRUCT
	 * in create, or from the data source through getConnection.
	 */
	protected Connection __onn = null;
	/**
	 * While non-null, it enables the one retry in each call method and lets closeConnection
	 * actually close the connection.
	 */
	protected DataSource __dataSource = null;

	public static ORADataFactory getORADataFactory() {
		return _OrdImageBaseFactory;
	}

	/**
	 * The CustomDatum factory built in the static initializer; it delegates to the ORAData
	 * prototype and casts the result.
	 */
	public static CustomDatumFactory getFactory() {
		return _OrdImageBaseCustomDatumFactory;
	}

	/**
	 * With init false nothing is assigned and _struct keeps its current value. With true, the
	 * struct starts with eight null attributes.
	 */
	protected void _init_struct(boolean init) {
		if (init) {
			this._struct = new MutableStruct(new Object[8], _sqlType, _factory);
		}

	}

	/**
	 * No connection is set, so one has to be supplied through setConnection, setDataSource,
	 * setDataSourceLocation or toDatum before any call method runs.
	 */
	OrdImageBase() {
		this._init_struct(true);
	}

	/**
	 * The connection is stored directly without release; the data source is still null here, so
	 * retries stay disabled.
	 */
	OrdImageBase(Connection connection) {
		this._init_struct(true);
		this.__onn = connection;
	}

	/**
	 * Each value goes into its slot in index order 0 to 7. Null arguments are stored as null
	 * attributes, and nothing is sent to the database.
	 */
	OrdImageBase(OrdSource source, Integer height, Integer width, Integer contentLength, String format,
			String contentFormat, String compressionFormat, String mimeType) throws SQLException {
		this._init_struct(true);
		this.set_Source(source);
		this.set_Height(height);
		this.set_Width(width);
		this.set_ContentLength(contentLength);
		this.set_Format(format);
		this.set_ContentFormat(contentFormat);
		this.set_CompressionFormat(compressionFormat);
		this.set_MimeType(mimeType);
	}

	/**
	 * Passing a different connection than the one held calls release, which also drops the data
	 * source; after that, retries are disabled and closeConnection stops closing. Passing the held
	 * connection keeps both. The struct is then converted under the ORDSYS.ORDIMAGE type name.
	 */
	public Datum toDatum(Connection connection) throws SQLException {
		if (this.__onn != connection) {
			this.release();
		}

		this.__onn = connection;
		return this._struct.toDatum(connection, "ORDSYS.ORDIMAGE");
	}

	/**
	 * Same logic as the Connection overload, for callers holding the driver's OracleConnection
	 * type.
	 */
	public Datum toDatum(OracleConnection connection) throws SQLException {
		if (this.__onn != connection) {
			this.release();
		}

		this.__onn = connection;
		return this._struct.toDatum(connection, "ORDSYS.ORDIMAGE");
	}

	/**
	 * Delegates with a null target, so each non-null datum yields a new OrdImage and a null datum
	 * yields null.
	 */
	public ORAData create(Datum datum, int sqlType) throws SQLException {
		return this.create((OrdImageBase) null, datum, sqlType);
	}

	/**
	 * Context is copied before value. setContextFrom releases first, so this object takes the
	 * other's connection but not its data source, and it loses its own data source.
	 */
	void setFrom(OrdImageBase other) throws SQLException {
		this.setContextFrom(other);
		this.setValueFrom(other);
	}

	protected void setContextFrom(OrdImageBase other) throws SQLException {
		this.release();
		this.__onn = other.__onn;
	}

	/**
	 * Copies the struct reference, not the values, so both objects then read and write the same
	 * attribute storage.
	 */
	protected void setValueFrom(OrdImageBase other) {
		this._struct = other._struct;
	}

	/**
	 * For a null datum, the supplied target is released (if any) and null is returned. Otherwise
	 * the datum must be a STRUCT, or the cast throws ClassCastException. Its values are wrapped in
	 * a new MutableStruct, and the target takes the STRUCT's own connection without release, so a
	 * supplied target keeps whatever data source it had.
	 */
	protected ORAData create(OrdImageBase target, Datum datum, int sqlType) throws SQLException {
		if (datum == null) {
			if (target != null) {
				target.release();
			}

			return null;
		} else {
			if (target == null) {
				target = new OrdImage();
			}

			target._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
			target.__onn = ((STRUCT) datum).getJavaSqlConnection();
			return target;
		}
	}

	/**
	 * Returns the locally held attribute with no database call; slot 0 is converted through the
	 * OrdSource factory in _factory.
	 */
	OrdSource get_Source() throws SQLException {
		return (OrdSource) this._struct.getAttribute(0);
	}

	void set_Source(OrdSource value) throws SQLException {
		this._struct.setAttribute(0, value);
	}

	/**
	 * The Integer cast relies on slot 1 being typed INTEGER in _sqlType; the same holds for width
	 * at 2 and content length at 3.
	 */
	Integer get_Height() throws SQLException {
		return (Integer) this._struct.getAttribute(1);
	}

	void set_Height(Integer value) throws SQLException {
		this._struct.setAttribute(1, value);
	}

	Integer get_Width() throws SQLException {
		return (Integer) this._struct.getAttribute(2);
	}

	void set_Width(Integer value) throws SQLException {
		this._struct.setAttribute(2, value);
	}

	Integer get_ContentLength() throws SQLException {
		return (Integer) this._struct.getAttribute(3);
	}

	void set_ContentLength(Integer value) throws SQLException {
		this._struct.setAttribute(3, value);
	}

	/**
	 * Slots 4 to 7 are typed VARCHAR in _sqlType, which the String casts in this and the next
	 * three getters rely on.
	 */
	String get_Format() throws SQLException {
		return (String) this._struct.getAttribute(4);
	}

	void set_Format(String value) throws SQLException {
		this._struct.setAttribute(4, value);
	}

	String get_ContentFormat() throws SQLException {
		return (String) this._struct.getAttribute(5);
	}

	void set_ContentFormat(String value) throws SQLException {
		this._struct.setAttribute(5, value);
	}

	String get_CompressionFormat() throws SQLException {
		return (String) this._struct.getAttribute(6);
	}

	void set_CompressionFormat(String value) throws SQLException {
		this._struct.setAttribute(6, value);
	}

	String get_MimeType() throws SQLException {
		return (String) this._struct.getAttribute(7);
	}

	void set_MimeType(String value) throws SQLException {
		this._struct.setAttribute(7, value);
	}

	/**
	 * Runs the object's CLEARLOCAL method and returns the resulting copy; this object's attributes
	 * are not updated. The cast means it only works on an OrdImage instance: on a plain
	 * OrdImageBase, such as the factory prototype, it throws ClassCastException before any
	 * database work.
	 */
	OrdImage nullO() throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .CLEARLOCAL(); END;");
			// The object is both an in and an out value of parameter 1, so whatever the
			// server-side method changes in it comes back in the same slot.
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.executeUpdate();
			// The out value is turned into a new OrdImage through the ORAData factory, which gives
			// it the STRUCT's connection.
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			// A failure to close after a successful call is ignored, so the result already read is
			// still returned.
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				// the call is repeated once only when the connection comes from a data source
				if (this.__dataSource == null) {
					throw e;
				}

				// Dropping the old connection before getConnection makes the data source hand out
				// a new one for the repeated call.
				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .CLEARLOCAL(); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs DELETECONTENT on a copy of the object and returns the copy as the server left it.
	 * Callers have to use the returned object, because this object's attributes still describe the
	 * content as it was before.
	 */
	OrdImage _deleteContent() throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .DELETECONTENT(); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .DELETECONTENT(); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Calls the static ORDSYS.ORDIMAGE.EXPORT procedure without binding this object; only its
	 * connection is used. ctx must be a non-null array of at least one element, whose element 0 is
	 * sent as a binary in/out value and then replaced by the returned bytes. The Blob and the
	 * three source strings are in-only.
	 */
	void _export(byte[][] ctx, Blob content, String sourceType, String sourceLocation, String sourceName)
			throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN ORDSYS.ORDIMAGE.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
			stmt.registerOutParameter(1, OracleTypes.BINARY);
			// A null ctx[0] is sent as a typed binary NULL rather than being skipped, since the
			// parameter is still registered as an out parameter.
			if (ctx[0] == null) {
				stmt.setNull(1, OracleTypes.BINARY);
			} else {
				stmt.setBytes(1, ctx[0]);
			}

			if (content == null) {
				stmt.setNull(2, OracleTypes.BLOB);
			} else {
				stmt.setBlob(2, content);
			}

			if (sourceType == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, sourceType);
			}

			if (sourceLocation == null) {
				stmt.setNull(4, OracleTypes.VARCHAR);
			} else {
				stmt.setString(4, sourceLocation);
			}

			if (sourceName == null) {
				stmt.setNull(5, OracleTypes.VARCHAR);
			} else {
				stmt.setString(5, sourceName);
			}

			stmt.executeUpdate();
			// ctx[0] is only overwritten after execution succeeds, so a repeated call after a
			// failure sends the same context as the first attempt.
			ctx[0] = stmt.getBytes(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN ORDSYS.ORDIMAGE.EXPORT(:1 ,:2 ,:3 ,:4 ,:5 ); END;");
				stmt.registerOutParameter(1, OracleTypes.BINARY);
				if (ctx[0] == null) {
					stmt.setNull(1, OracleTypes.BINARY);
				} else {
					stmt.setBytes(1, ctx[0]);
				}

				if (content == null) {
					stmt.setNull(2, OracleTypes.BLOB);
				} else {
					stmt.setBlob(2, content);
				}

				if (sourceType == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, sourceType);
				}

				if (sourceLocation == null) {
					stmt.setNull(4, OracleTypes.VARCHAR);
				} else {
					stmt.setString(4, sourceLocation);
				}

				if (sourceName == null) {
					stmt.setNull(5, OracleTypes.VARCHAR);
				} else {
					stmt.setString(5, sourceName);
				}

				stmt.executeUpdate();
				ctx[0] = stmt.getBytes(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

	}

	/**
	 * Member form of EXPORT: the object goes in and out as parameter 1 and the ctx holder as
	 * parameter 2, while the three source strings are in-only. It returns a new OrdImage and
	 * updates ctx[0]; on any failure ctx[0] is left as it was.
	 */
	OrdImage _export(byte[][] ctx, String sourceType, String sourceLocation, String sourceName) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.registerOutParameter(2, OracleTypes.BINARY);
			if (ctx[0] == null) {
				stmt.setNull(2, OracleTypes.BINARY);
			} else {
				stmt.setBytes(2, ctx[0]);
			}

			if (sourceType == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, sourceType);
			}

			if (sourceLocation == null) {
				stmt.setNull(4, OracleTypes.VARCHAR);
			} else {
				stmt.setString(4, sourceLocation);
			}

			if (sourceName == null) {
				stmt.setNull(5, OracleTypes.VARCHAR);
			} else {
				stmt.setString(5, sourceName);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			// Both out values are read before the statement is closed, because reading from a
			// closed statement is not allowed in JDBC.
			ctx[0] = stmt.getBytes(2);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .EXPORT(:2 ,:3 ,:4 ,:5 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.registerOutParameter(2, OracleTypes.BINARY);
				if (ctx[0] == null) {
					stmt.setNull(2, OracleTypes.BINARY);
				} else {
					stmt.setBytes(2, ctx[0]);
				}

				if (sourceType == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, sourceType);
				}

				if (sourceLocation == null) {
					stmt.setNull(4, OracleTypes.VARCHAR);
				} else {
					stmt.setString(4, sourceLocation);
				}

				if (sourceName == null) {
					stmt.setNull(5, OracleTypes.VARCHAR);
				} else {
					stmt.setString(5, sourceName);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				ctx[0] = stmt.getBytes(2);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Calls the object's GETBFILE function. The return value is parameter 1 and the object is an
	 * in-only parameter 2, so nothing about the object comes back. A null result is returned as
	 * null.
	 */
	BFILE _getBFILE() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		BFILE result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
			stmt.registerOutParameter(1, OracleTypes.BFILE);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getBFILE(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETBFILE(); END;");
				stmt.registerOutParameter(1, OracleTypes.BFILE);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getBFILE(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Asks the server for GETCOMPRESSIONFORMAT on the object as bound, unlike
	 * get_CompressionFormat, which only reads the local attribute; the two can differ if the
	 * server computes the value. SQL NULL comes back as null.
	 */
	String nullS() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCOMPRESSIONFORMAT(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCOMPRESSIONFORMAT(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Returns the Blob from GETCONTENT as read by getBlob, or null when the server returns NULL.
	 */
	Blob nullB() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		Blob result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENT(); END;");
			stmt.registerOutParameter(1, OracleTypes.BLOB);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getBlob(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENT(); END;");
				stmt.registerOutParameter(1, OracleTypes.BLOB);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getBlob(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Same function-call pattern as nullS, here for GETCONTENTFORMAT.
	 */
	String nullS1() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENTFORMAT(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENTFORMAT(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETCONTENTLENGTH. getInt reads SQL NULL as 0 and there is no wasNull check, so a NULL
	 * length and a length of 0 both come back as Integer 0.
	 */
	Integer _getContentLength() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		Integer result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
			stmt.registerOutParameter(1, OracleTypes.INTEGER);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = new Integer(stmt.getInt(1));
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETCONTENTLENGTH(); END;");
				stmt.registerOutParameter(1, OracleTypes.INTEGER);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = new Integer(stmt.getInt(1));
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls the static GETDICOMMETADATA function on a BFILE and an options string. The result is
	 * registered with type code 2007 and type name SYS.XMLTYPE and read back through XMLType's
	 * factory. This object is not bound.
	 */
	XMLType _getDicomMetadata(BFILE content, String options) throws SQLException {
		OracleCallableStatement stmt = null;

		XMLType result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.GETDICOMMETADATA(:2 ,:3 ); END;");
			stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
			// A null content is sent as a typed BFILE NULL, keeping parameter 2 typed as BFILE for
			// the server.
			if (content == null) {
				stmt.setNull(2, OracleTypes.BFILE);
			} else {
				stmt.setBFILE(2, content);
			}

			if (options == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, options);
			}

			stmt.executeUpdate();
			result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.GETDICOMMETADATA(:2 ,:3 ); END;");
				stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
				if (content == null) {
					stmt.setNull(2, OracleTypes.BFILE);
				} else {
					stmt.setBFILE(2, content);
				}

				if (options == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, options);
				}

				stmt.executeUpdate();
				result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Member form of GETDICOMMETADATA: the object is in-only parameter 2 and the options string is
	 * parameter 3. The XMLType result is parameter 1.
	 */
	XMLType _getDicomMetadata(String options) throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		XMLType result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETDICOMMETADATA(:3 ); END;");
			stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			if (options == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, options);
			}

			stmt.executeUpdate();
			result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETDICOMMETADATA(:3 ); END;");
				stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				if (options == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, options);
				}

				stmt.executeUpdate();
				result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Uses the same statement text as the BFILE overload; only the bind type of parameter 2
	 * differs, BLOB here.
	 */
	XMLType _getDicomMetadata(Blob content, String options) throws SQLException {
		OracleCallableStatement stmt = null;

		XMLType result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.GETDICOMMETADATA(:2 ,:3 ); END;");
			stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
			if (content == null) {
				stmt.setNull(2, OracleTypes.BLOB);
			} else {
				stmt.setBlob(2, content);
			}

			if (options == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, options);
			}

			stmt.executeUpdate();
			result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.GETDICOMMETADATA(:2 ,:3 ); END;");
				stmt.registerOutParameter(1, 2007, "SYS.XMLTYPE");
				if (content == null) {
					stmt.setNull(2, OracleTypes.BLOB);
				} else {
					stmt.setBlob(2, content);
				}

				if (options == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, options);
				}

				stmt.executeUpdate();
				result = (XMLType) stmt.getORAData(1, XMLType.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETFILEFORMAT on the object; SQL NULL gives null.
	 */
	String nullS2() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETFILEFORMAT(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETFILEFORMAT(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETHEIGHT. As in _getContentLength, SQL NULL reads as 0, because getInt is used with
	 * no wasNull check.
	 */
	Integer nullI() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		Integer result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETHEIGHT(); END;");
			stmt.registerOutParameter(1, OracleTypes.INTEGER);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = new Integer(stmt.getInt(1));
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETHEIGHT(); END;");
				stmt.registerOutParameter(1, OracleTypes.INTEGER);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = new Integer(stmt.getInt(1));
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETMIMETYPE on the object as bound, separately from the local attribute read by
	 * get_MimeType.
	 */
	String nullS3() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETMIMETYPE(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETMIMETYPE(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETSOURCE and returns its value as a String, unlike get_Source, which returns the
	 * locally held OrdSource object.
	 */
	String _getSource() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCE(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCE(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETSOURCELOCATION on the object; SQL NULL gives null.
	 */
	String nullS4() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCELOCATION(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETSOURCENAME on the object; SQL NULL gives null.
	 */
	String nullS5() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCENAME(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETSOURCETYPE on the object; SQL NULL gives null.
	 */
	String nullS6() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		String result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
			stmt.registerOutParameter(1, OracleTypes.VARCHAR);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getString(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETSOURCETYPE(); END;");
				stmt.registerOutParameter(1, OracleTypes.VARCHAR);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getString(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETUPDATETIME. getTimestamp returns null for SQL NULL, so an unset time comes back as
	 * null rather than a default date.
	 */
	Timestamp nullT() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		Timestamp result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
			stmt.registerOutParameter(1, OracleTypes.TIMESTAMP);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getTimestamp(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETUPDATETIME(); END;");
				stmt.registerOutParameter(1, OracleTypes.TIMESTAMP);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getTimestamp(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls GETWIDTH, with the same NULL-as-0 reading as nullI.
	 */
	Integer nullI1() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		Integer result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETWIDTH(); END;");
			stmt.registerOutParameter(1, OracleTypes.INTEGER);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = new Integer(stmt.getInt(1));
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := :2 .GETWIDTH(); END;");
				stmt.registerOutParameter(1, OracleTypes.INTEGER);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = new Integer(stmt.getInt(1));
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Runs IMPORT on the object, passing the context by name. The object comes back as a new
	 * OrdImage and ctx[0] receives the returned context, so the ctx array must hold at least one
	 * element.
	 */
	OrdImage nullOb(byte[][] ctx) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .IMPORT(CTX => :2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.registerOutParameter(2, OracleTypes.BINARY);
			if (ctx[0] == null) {
				stmt.setNull(2, OracleTypes.BINARY);
			} else {
				stmt.setBytes(2, ctx[0]);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			ctx[0] = stmt.getBytes(2);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .IMPORT(CTX => :2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.registerOutParameter(2, OracleTypes.BINARY);
				if (ctx[0] == null) {
					stmt.setNull(2, OracleTypes.BINARY);
				} else {
					stmt.setBytes(2, ctx[0]);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				ctx[0] = stmt.getBytes(2);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Calls the static ORDSYS.ORDIMAGE.INIT function and returns the new object it builds. It
	 * neither casts nor binds this, so it also works on a plain OrdImageBase; it only needs a
	 * connection.
	 */
	OrdImage nullO1() throws SQLException {
		OracleCallableStatement stmt = null;

		OrdImage result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.INIT(); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			stmt.executeUpdate();
			result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := ORDSYS.ORDIMAGE.INIT(); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				stmt.executeUpdate();
				result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls ISLOCAL through SYS.SQLJUTL.BOOL2INT so that a numeric value comes back over JDBC,
	 * which is then read as BIT. getBoolean gives false for 0 and for SQL NULL.
	 */
	boolean nullb() throws SQLException {
		OrdImageBase self = this;
		OracleCallableStatement stmt = null;

		boolean result;
		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
			stmt.registerOutParameter(1, OracleTypes.BIT);
			if (self == null) {
				stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(2, self);
			}

			stmt.executeUpdate();
			result = stmt.getBoolean(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 := SYS.SQLJUTL.BOOL2INT(:2 .ISLOCAL()); END;");
				stmt.registerOutParameter(1, OracleTypes.BIT);
				if (self == null) {
					stmt.setNull(2, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(2, self);
				}

				stmt.executeUpdate();
				result = stmt.getBoolean(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

		return result;
	}

	/**
	 * Calls the static ORDSYS.ORDIMAGE.PROCESS on a Blob, with named parameters. imageBlob is a
	 * holder of at least one element: element 0 is sent in and replaced by the returned locator
	 * after success; command is in-only.
	 */
	void nullvBS(Blob[] imageBlob, String command) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN ORDSYS.ORDIMAGE.PROCESS(IMAGEBLOB => :1 ,COMMAND => :2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.BLOB);
			if (imageBlob[0] == null) {
				stmt.setNull(1, OracleTypes.BLOB);
			} else {
				stmt.setBlob(1, imageBlob[0]);
			}

			if (command == null) {
				stmt.setNull(2, OracleTypes.VARCHAR);
			} else {
				stmt.setString(2, command);
			}

			stmt.executeUpdate();
			imageBlob[0] = stmt.getBlob(1);
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN ORDSYS.ORDIMAGE.PROCESS(IMAGEBLOB => :1 ,COMMAND => :2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.BLOB);
				if (imageBlob[0] == null) {
					stmt.setNull(1, OracleTypes.BLOB);
				} else {
					stmt.setBlob(1, imageBlob[0]);
				}

				if (command == null) {
					stmt.setNull(2, OracleTypes.VARCHAR);
				} else {
					stmt.setString(2, command);
				}

				stmt.executeUpdate();
				imageBlob[0] = stmt.getBlob(1);
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}

	}

	/**
	 * Runs PROCESS with a command on the object itself and returns the processed copy; this object
	 * keeps its old attributes.
	 */
	OrdImage nullOS(String command) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .PROCESS(COMMAND => :2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			if (command == null) {
				stmt.setNull(2, OracleTypes.VARCHAR);
			} else {
				stmt.setString(2, command);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .PROCESS(COMMAND => :2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				if (command == null) {
					stmt.setNull(2, OracleTypes.VARCHAR);
				} else {
					stmt.setString(2, command);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs SETLOCAL and returns the changed copy; the local flag in this object stays as it was.
	 */
	OrdImage nullO2() throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETLOCAL(); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETLOCAL(); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs SETMIMETYPE with the value bound to the named parameter MIME. A null mimeType is sent
	 * as a VARCHAR NULL, and the result comes back as a new OrdImage.
	 */
	OrdImage nullOS1(String mimeType) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			if (mimeType == null) {
				stmt.setNull(2, OracleTypes.VARCHAR);
			} else {
				stmt.setString(2, mimeType);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETMIMETYPE(MIME => :2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				if (mimeType == null) {
					stmt.setNull(2, OracleTypes.VARCHAR);
				} else {
					stmt.setString(2, mimeType);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs SETPROPERTIES with no arguments. The properties the server fills in are only visible in
	 * the returned object.
	 */
	OrdImage _setProperties() throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETPROPERTIES(); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETPROPERTIES(); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Overload that passes one string as the single argument to SETPROPERTIES; a null description
	 * is sent as a VARCHAR NULL.
	 */
	OrdImage _setProperties(String description) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETPROPERTIES(:2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			if (description == null) {
				stmt.setNull(2, OracleTypes.VARCHAR);
			} else {
				stmt.setString(2, description);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETPROPERTIES(:2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				if (description == null) {
					stmt.setNull(2, OracleTypes.VARCHAR);
				} else {
					stmt.setString(2, description);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs SETSOURCE, passing the three strings by parameter name, so the order of the bind
	 * indices does not depend on the procedure's declared argument order. Each null string is sent
	 * as a VARCHAR NULL.
	 */
	OrdImage nullOSSS(String sourceType, String sourceLocation, String sourceName) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection
					.prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			if (sourceType == null) {
				stmt.setNull(2, OracleTypes.VARCHAR);
			} else {
				stmt.setString(2, sourceType);
			}

			if (sourceLocation == null) {
				stmt.setNull(3, OracleTypes.VARCHAR);
			} else {
				stmt.setString(3, sourceLocation);
			}

			if (sourceName == null) {
				stmt.setNull(4, OracleTypes.VARCHAR);
			} else {
				stmt.setString(4, sourceName);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection
						.prepareCall("BEGIN :1 .SETSOURCE(SOURCE_TYPE => :2 ,SOURCE_LOCATION => :3 ,SOURCE_NAME => :4 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				if (sourceType == null) {
					stmt.setNull(2, OracleTypes.VARCHAR);
				} else {
					stmt.setString(2, sourceType);
				}

				if (sourceLocation == null) {
					stmt.setNull(3, OracleTypes.VARCHAR);
				} else {
					stmt.setString(3, sourceLocation);
				}

				if (sourceName == null) {
					stmt.setNull(4, OracleTypes.VARCHAR);
				} else {
					stmt.setString(4, sourceName);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs SETUPDATETIME with the given time; a null time is sent as a TIMESTAMP NULL. The updated
	 * object comes back as a new OrdImage.
	 */
	OrdImage _setUpdateTime(Timestamp time) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			if (time == null) {
				stmt.setNull(2, OracleTypes.TIMESTAMP);
			} else {
				stmt.setTimestamp(2, time);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall("BEGIN :1 .SETUPDATETIME(:2 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				if (time == null) {
					stmt.setNull(2, OracleTypes.TIMESTAMP);
				} else {
					stmt.setTimestamp(2, time);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	/**
	 * Runs WRITETOSOURCE with named parameters. ctx and numBytes are in/out holders of at least
	 * one element each, while startPos and buffer are in-only. After success, ctx[0] and
	 * numBytes[0] hold what the server returned in those parameters.
	 */
	OrdImage nullObIIb(byte[][] ctx, Integer startPos, Integer[] numBytes, byte[] buffer) throws SQLException {
		OracleCallableStatement stmt = null;

		try {
			Connection connection = this.getConnection();
			OrdImage image = (OrdImage) this;
			stmt = (OracleCallableStatement) connection.prepareCall(
					"BEGIN :1 .WRITETOSOURCE(CTX => :2 ,STARTPOS => :3 ,NUMBYTES => :4 ,BUFFER => :5 ); END;");
			stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			if (image == null) {
				stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
			} else {
				stmt.setORAData(1, image);
			}

			stmt.registerOutParameter(2, OracleTypes.BINARY);
			if (ctx[0] == null) {
				stmt.setNull(2, OracleTypes.BINARY);
			} else {
				stmt.setBytes(2, ctx[0]);
			}

			if (startPos == null) {
				stmt.setNull(3, OracleTypes.INTEGER);
			} else {
				// startPos is unboxed here; the null case was routed to setNull just above, so
				// this never unboxes null.
				stmt.setInt(3, startPos);
			}

			stmt.registerOutParameter(4, OracleTypes.INTEGER);
			if (numBytes[0] == null) {
				stmt.setNull(4, OracleTypes.INTEGER);
			} else {
				stmt.setInt(4, numBytes[0]);
			}

			if (buffer == null) {
				stmt.setNull(5, OracleTypes.BINARY);
			} else {
				stmt.setBytes(5, buffer);
			}

			stmt.executeUpdate();
			OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
			ctx[0] = stmt.getBytes(2);
			// Unlike the other integer reads, wasNull is checked right after getInt, so a SQL NULL
			// count becomes null instead of 0.
			numBytes[0] = new Integer(stmt.getInt(4));
			if (stmt.wasNull()) {
				numBytes[0] = null;
			}

			try {
				stmt.close();
			} catch (Exception ignored) {
				;
			}

			return result;
		} catch (SQLException e) {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (this.__dataSource == null) {
					throw e;
				}

				this.closeConnection();
				Connection connection = this.getConnection();
				OrdImage image = (OrdImage) this;
				stmt = (OracleCallableStatement) connection.prepareCall(
						"BEGIN :1 .WRITETOSOURCE(CTX => :2 ,STARTPOS => :3 ,NUMBYTES => :4 ,BUFFER => :5 ); END;");
				stmt.registerOutParameter(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				if (image == null) {
					stmt.setNull(1, OracleTypes.STRUCT, "ORDSYS.ORDIMAGE");
				} else {
					stmt.setORAData(1, image);
				}

				stmt.registerOutParameter(2, OracleTypes.BINARY);
				if (ctx[0] == null) {
					stmt.setNull(2, OracleTypes.BINARY);
				} else {
					stmt.setBytes(2, ctx[0]);
				}

				if (startPos == null) {
					stmt.setNull(3, OracleTypes.INTEGER);
				} else {
					stmt.setInt(3, startPos);
				}

				stmt.registerOutParameter(4, OracleTypes.INTEGER);
				if (numBytes[0] == null) {
					stmt.setNull(4, OracleTypes.INTEGER);
				} else {
					stmt.setInt(4, numBytes[0]);
				}

				if (buffer == null) {
					stmt.setNull(5, OracleTypes.BINARY);
				} else {
					stmt.setBytes(5, buffer);
				}

				stmt.executeUpdate();
				OrdImage result = (OrdImage) stmt.getORAData(1, OrdImage.getORADataFactory());
				ctx[0] = stmt.getBytes(2);
				numBytes[0] = new Integer(stmt.getInt(4));
				if (stmt.wasNull()) {
					numBytes[0] = null;
				}

				try {
					stmt.close();
				} catch (Exception ignored) {
					;
				}

				return result;
			} catch (SQLException retryError) {
				if (stmt != null) {
					stmt.close();
				}
				throw e;
			}
		}
	}

	static {
		try {
			// Slot 0 is filled before any struct is built, the prototype's included, so the source
			// attribute can be converted from the start.
			_factory[0] = OrdSource.getORADataFactory();
			_OrdImageBaseFactory = new OrdImageBase();
			// The CustomDatum factory casts whatever the ORAData prototype creates, which is an
			// OrdImage or null, and OrdImage inherits CustomDatum from this class.
			_OrdImageBaseCustomDatumFactory = new CustomDatumFactory() {
				public CustomDatum create(Datum datum, int sqlType) throws SQLException {
					return (CustomDatum) OrdImageBase.getORADataFactory().create(datum, sqlType);
				}
			};
		} catch (Throwable t) {
			// Any throwable during class setup propagates unchanged; rethrow's declared return
			// type only lets the statement be written as a throw.
			throw rethrow(t);
		}
	}

	// rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as-is,
		// checked exceptions included, without being wrapped or declared.
		throw (T) thrown;
	}
}
