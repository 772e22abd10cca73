/*
 * Lets JDBC read and write the database collection MDSYS.SDO_EDGE_ARRAY, whose elements are
 * SdoNumberArray objects. It does this by wrapping a JPublisher MutableArray. The shared factory's
 * create turns a fetched ARRAY datum into a new wrapper. toDatum converts back under the SQL type
 * name, and the other accessors pass straight through to the wrapped array.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * SdoEdgeArray is a collection of SdoNumberArrays.
 */
public class SdoEdgeArray implements ORAData, ORADataFactory {
	public static final String _SQL_NAME = "MDSYS.SDO_EDGE_ARRAY";
	/**
	 * 2003 is the JDBC Types.ARRAY code, the same value given to MutableArray below.
	 */
	public static final int _SQL_TYPECODE = 2003;

	MutableArray _array;

	/**
	 * A shared instance returned as the factory; callers use it only for create, which builds a
	 * new object on each call.
	 */
	private static final SdoEdgeArray _SdoEdgeArrayFactory = new SdoEdgeArray();

	public static ORADataFactory getORADataFactory() {
		return _SdoEdgeArrayFactory;
	}

	/* constructors */
	public SdoEdgeArray() {
		this((SdoNumberArray[]) null);
	}

	public SdoEdgeArray(SdoNumberArray[] a) {
		// Elements are built through SdoNumberArray's factory, so each one reads back as an
		// SdoNumberArray.
		_array = new MutableArray(2003, a, SdoNumberArray.getORADataFactory());
	}

	/* ORAData interface */
	@Override
	public Datum toDatum(Connection c) throws SQLException {
		return _array.toDatum(c, _SQL_NAME);
	}

	/* ORADataFactory interface */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// A SQL NULL collection becomes a Java null; sqlType is not consulted, and a non-null
		// datum must be an ARRAY or the cast throws.
		if (d == null)
			return null;
		SdoEdgeArray a = new SdoEdgeArray();
		a._array = new MutableArray(2003, (ARRAY) d,
				SdoNumberArray.getORADataFactory());
		return a;
	}

	public int length() throws SQLException {
		return _array.length();
	}

	public int getBaseType() throws SQLException {
		return _array.getBaseType();
	}

	public String getBaseTypeName() throws SQLException {
		return _array.getBaseTypeName();
	}

	public ArrayDescriptor getDescriptor() throws SQLException {
		return _array.getDescriptor();
	}

	/*
	 * array accessor methods
	 */
	public SdoNumberArray[] getArray() throws SQLException {
		// The destination is sized to the current length, so the cast yields a typed
		// SdoNumberArray[].
		return (SdoNumberArray[]) _array.getObjectArray(new SdoNumberArray[_array
				.length()]);
	}

	public SdoNumberArray[] getArray(long index, int count) throws SQLException {
		// sliceLength sizes the destination for the slice of up to count elements starting at
		// index.
		return (SdoNumberArray[]) _array.getObjectArray(index, new SdoNumberArray[_array
				.sliceLength(index, count)]);
	}

	public void setArray(SdoNumberArray[] a) throws SQLException {
		_array.setObjectArray(a);
	}

	public void setArray(SdoNumberArray[] a, long index) throws SQLException {
		_array.setObjectArray(a, index);
	}

	public SdoNumberArray getElement(long index) throws SQLException {
		return (SdoNumberArray) _array.getObjectElement(index);
	}

	public void setElement(SdoNumberArray a, long index) throws SQLException {
		_array.setObjectElement(a, index);
	}

	public String toString() {
		String result = "MDSYS.SDO_EDGE_ARRAY(";
		try {
			SdoNumberArray[] a = getArray();
			for (int i = 0; i < a.length; i++) {
				// String concatenation prints a null element as "null".
				result += a[i];
				if (i + 1 < a.length) {
					result += ",";
				}
			}
			result += ")";
		} catch (java.sql.SQLException e) {
			// On failure the whole text, prefix included, is replaced by the exception's text.
			result = e.toString();
		}
		return result;
	}
}
